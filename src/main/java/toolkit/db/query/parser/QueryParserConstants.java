package toolkit.db.query.parser;

/**
 * The token kinds of the query grammar and their images, in the generated shape the parser and
 * its token manager share. Kinds 1 to 4 are white space; kind 69 is a name, quoted ones
 * included; the keywords are matched ignoring case. The kinds marked unused are never returned by
 * the token manager.
 */
public interface QueryParserConstants {

  /**
   * Kind 0 is also the index of "<EOF>" in tokenImage. ParseException stops printing tokens at
   * this kind.
   */
  int EOF = 0;
  int IDENTIFIER = 69;
  int UNSIGNED_NUMERIC_LITERAL = 61;
  int CHARACTER_STRING_LITERAL = 63;
  int PERIOD = 80;
  int AT_SIGN = 81;
  int COLON = 82;
  int ALL = 5;
  int AND = 6;
  int ANY = 7;
  int AS = 8;
  int ASC = 9;
  int BY = 11;
  int COLLATE = 12;
  int CROSS = 13;
  int DATE = 14;
  int DAY = 15;
  int DISTINCT = 18;
  int ESCAPE = 19;
  int EXISTS = 20;
  int FALSE = 21;
  int FROM = 22;
  int FULL = 23;
  int GROUP = 24;
  int HAVING = 25;
  int HOUR = 26;
  int IN = 27;
  int INNER = 28;
  int INTERVAL = 29;
  int IS = 30;
  int JOIN = 31;
  int LEFT = 32;
  int LIKE = 33;
  int MATCH = 34;
  int MINUTE = 35;
  int MODULE = 36;
  int MONTH = 37;
  int NATURAL = 38;
  int NOT = 39;
  int NULL = 40;
  int ON = 41;
  int OR = 42;
  int ORDER = 43;
  int OUTER = 44;
  int OVERLAPS = 45;
  int PARTIAL = 46;
  int RIGHT = 47;
  int SECOND = 48;
  int SELECT = 49;
  int SOME = 50;
  int TIME = 51;
  int TIMESTAMP = 52;
  int TO = 53;
  int TRUE = 54;
  int UNION = 55;
  int UNIQUE = 56;
  int UNKNOWN = 57;
  int USING = 58;
  int WHERE = 59;
  int YEAR = 60;

  /**
   * This is the lexical state, not a token kind. The DEFAULT keyword has kind 16, as do BETWEEN at
   * 10 and DESC at 17, and none of them has a constant here.
   */
  int DEFAULT = 0;

  /**
   * Indexed by token kind, so the order must match the constants: index 69 is "<IDENTIFIER>", 80
   * is ".", 81 is "@" and 82 is ":".
   */
  String[] tokenImage = {
    "<EOF>",
    "<WHITE_SPACE>",
    "<WHITE_SPACE>",
    "<WHITE_SPACE>",
    "<WHITE_SPACE>",
    "\"ALL\"",
    "\"AND\"",
    "\"ANY\"",
    "\"AS\"",
    "\"ASC\"",
    "\"BETWEEN\"",
    "\"BY\"",
    "\"COLLATE\"",
    "\"CROSS\"",
    "\"DATE\"",
    "\"DAY\"",
    "\"DEFAULT\"",
    "\"DESC\"",
    "\"DISTINCT\"",
    "\"ESCAPE\"",
    "\"EXISTS\"",
    "\"FALSE\"",
    "\"FROM\"",
    "\"FULL\"",
    "\"GROUP\"",
    "\"HAVING\"",
    "\"HOUR\"",
    "\"IN\"",
    "\"INNER\"",
    "\"INTERVAL\"",
    "\"IS\"",
    "\"JOIN\"",
    "\"LEFT\"",
    "\"LIKE\"",
    "\"MATCH\"",
    "\"MINUTE\"",
    "\"MODULE\"",
    "\"MONTH\"",
    "\"NATURAL\"",
    "\"NOT\"",
    "\"NULL\"",
    "\"ON\"",
    "\"OR\"",
    "\"ORDER\"",
    "\"OUTER\"",
    "\"OVERLAPS\"",
    "\"PARTIAL\"",
    "\"RIGHT\"",
    "\"SECOND\"",
    "\"SELECT\"",
    "\"SOME\"",
    "\"TIME\"",
    "\"TIMESTAMP\"",
    "\"TO\"",
    "\"TRUE\"",
    "\"UNION\"",
    "\"UNIQUE\"",
    "\"UNKNOWN\"",
    "\"USING\"",
    "\"WHERE\"",
    "\"YEAR\"",
    "<UNSIGNED_NUMERIC_LITERAL>",
    "<UNUSED>",
    "<CHARACTER_STRING_LITERAL>",
    "<UNUSED>",
    "<UNUSED>",
    "<UNUSED>",
    "<UNUSED>",
    "\"*\"",
    "<IDENTIFIER>",
    "\",\"",
    "\".*\"",
    "\"(\"",
    "\")\"",
    "\"=\"",
    "\"<>\"",
    "\"<\"",
    "\">\"",
    "\"<=\"",
    "\">=\"",
    "\".\"",
    "\"@\"",
    "\":\"",
    "\"+\"",
    "\"-\"",
    "\"||\"",
    "\"/\"",
    "\"!=\"",
  };
}
