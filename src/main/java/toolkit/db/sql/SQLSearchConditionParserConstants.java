package toolkit.db.sql;

/**
 * The token kinds of the search condition grammar and their images, in the generated shape the
 * parser and its token manager share. Kinds the grammar does not use have no constant and show
 * as "<UNUSED>" in tokenImage.
 */
public interface SQLSearchConditionParserConstants {

    /**
     * Each kind's number is its index in tokenImage (EQUALS is 14, and tokenImage[14] is "="), so
     * the numbers and the array order must change together.
     */
    int EOF = 0;
    int SPACE = 1;
    int TAB = 2;
    int NEWLINE = 3;
    int RETURN = 4;
    int FORMFEED = 5;
    int LINE_COMMENT = 6;
    int BLOCK_COMMENT = 7;
    int EQUALS = 14;
    int LPAREN = 15;
    int RPAREN = 16;
    int COMMA = 17;
    int DOT = 18;
    int AT = 19;
    int ASTERISK = 20;
    int PLUS = 21;
    int MINUS = 22;
    int SLASH = 23;
    int GREATER = 24;
    int GREATER_EQUALS = 25;
    int NOT_EQUALS = 26;
    int LESS = 27;
    int LESS_EQUALS = 28;
    int OUTER_JOIN = 29;
    int CONCAT = 30;
    /**
     * One kind for AVG, MAX, MIN and SUM. The word actually read is in the token's image.
     */
    int SET_FUNCTION = 31;
    int ALL = 32;
    int AND = 33;
    int AT_KEYWORD = 34;
    int BETWEEN = 36;
    int COLLATE = 37;
    int COUNT = 38;
    int CONVERT = 39;
    int DISTINCT = 40;
    int DEFAULT_KEYWORD = 41;
    int ESCAPE = 42;
    int FALSE = 43;
    int FULL = 44;
    int IN = 45;
    int IS = 46;
    int LIKE = 47;
    int LOCAL = 48;
    int MATCH = 49;
    int MODULE = 52;
    int NOT = 53;
    int NULL = 54;
    int OR = 55;
    int OVERLAPS = 56;
    int LEFT = 58;
    int RIGHT = 59;
    int TRUE = 60;
    int UNKNOWN = 61;
    int UNIQUE = 62;
    int EXISTS = 63;
    int PARTIAL = 64;
    int SOME = 65;
    int ANY = 66;
    /**
     * These three kinds are made when N, B or X, in either case, is followed directly by a single
     * quote.
     */
    int NATIONAL_STRING_LITERAL = 67;
    int BIT_STRING_LITERAL = 68;
    int HEX_STRING_LITERAL = 69;
    int DATETIME_LITERAL = 70;
    /**
     * Also matched with white space after the brace and in any case, e.g. "{ FN". Only "{fn" is
     * consumed, so the function and its '}' come as later tokens.
     */
    int FUNCTION_ESCAPE = 78;
    int STRING_LITERAL = 79;
    int NUMERIC_LITERAL = 80;
    int IDENTIFIER = 81;
    int QUESTION_MARK = 84;
    int RBRACE = 85;

    /**
     * This is the lexical state, not a token kind, and shares 0 with EOF. The keyword DEFAULT is
     * DEFAULT_KEYWORD (41).
     */
    int DEFAULT = 0;

    /**
     * Indexed by kind. Quoted entries are the exact text of the token; entries in angle brackets
     * name a class of tokens.
     */
    String[] tokenImage = {
        "<EOF>",
        "\" \"",
        "\"\\t\"",
        "\"\\n\"",
        "\"\\r\"",
        "\"\\f\"",
        "<LINE_COMMENT>",
        "<BLOCK_COMMENT>",
        "<UNUSED>",
        "<UNUSED>",
        "<UNUSED>",
        "<UNUSED>",
        "<UNUSED>",
        "<UNUSED>",
        "\"=\"",
        "\"(\"",
        "\")\"",
        "\",\"",
        "\".\"",
        "\"@\"",
        "\"*\"",
        "\"+\"",
        "\"-\"",
        "\"/\"",
        "\">\"",
        "\">=\"",
        "\"<>\"",
        "\"<\"",
        "\"<=\"",
        "\"(+)\"",
        "\"||\"",
        "<SET_FUNCTION>",
        "\"ALL\"",
        "\"AND\"",
        "\"AT\"",
        "<UNUSED>",
        "\"BETWEEN\"",
        "\"COLLATE\"",
        "\"COUNT\"",
        "\"CONVERT\"",
        "\"DISTINCT\"",
        "\"DEFAULT\"",
        "\"ESCAPE\"",
        "\"FALSE\"",
        "\"FULL\"",
        "\"IN\"",
        "\"IS\"",
        "\"LIKE\"",
        "\"LOCAL\"",
        "\"MATCH\"",
        "<UNUSED>",
        "<UNUSED>",
        "\"MODULE\"",
        "\"NOT\"",
        "\"NULL\"",
        "\"OR\"",
        "\"OVERLAPS\"",
        "<UNUSED>",
        "\"LEFT\"",
        "\"RIGHT\"",
        "\"TRUE\"",
        "\"UNKNOWN\"",
        "\"UNIQUE\"",
        "\"EXISTS\"",
        "\"PARTIAL\"",
        "\"SOME\"",
        "\"ANY\"",
        "<NATIONAL_STRING_LITERAL>",
        "<BIT_STRING_LITERAL>",
        "<HEX_STRING_LITERAL>",
        "<DATETIME_LITERAL>",
        "<UNUSED>",
        "<UNUSED>",
        "<UNUSED>",
        "<UNUSED>",
        "<UNUSED>",
        "<UNUSED>",
        "<UNUSED>",
        "\"{fn\"",
        "<STRING_LITERAL>",
        "<NUMERIC_LITERAL>",
        "<IDENTIFIER>",
        "<UNUSED>",
        "<UNUSED>",
        "\"?\"",
        "\"}\"",
    };
}
