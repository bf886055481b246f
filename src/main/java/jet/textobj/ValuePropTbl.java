/*
 * Builds, once at class load, a registry of lookup tables that turn an integer property value into
 * a display string, with one table per property name such as deflang, fcharset or sl. The static
 * block creates each table, registers it in tables under getPropName, and then fills it through
 * addItem, which keys every ValuePropTblItem by its int value in items. Callers fetch a table with
 * getValuePropTbl and then ask getDescription or getMappingName for a value; both go through
 * getItem and return null when no item has that value. For example,
 * getValuePropTbl("fprq").getMappingName(2) reaches the item added as 2 and yields varpitch.
 */
package jet.textobj;

import jet.util.HashVector;

public class ValuePropTbl {
  // this object correlates prop value, prop name and prop explanation.
  String propName;
  /**
   * Maps a boxed Integer of each item's value to the item; addItem and getItem box the int the
   * same way, so a lookup succeeds only with exactly the value the item was created with.
   */
  HashVector items = new HashVector();
  /**
   * Shared registry of all tables by property name; within this class it is filled only by the
   * static block and read by getValuePropTbl.
   */
  static HashVector tables = new HashVector();
  /**
   * Working variable of the static block: each new table is assigned here, registered and filled,
   * and the next assignment starts the next table; after class loading it still refers to the last
   * table built, sl.
   */
  static ValuePropTbl table;
  static {
    // Each table is registered under its name right after it is constructed and before any item is
    // added; the following addItem calls all target it until table is reassigned.
    table = new ValuePropTbl("deflang");  tables.put(table.getPropName(),table);
    // deflang maps language codes to language names; 1024 has its own item, so
    // getDescription(1024) gives No language rather than null.
    table.addItem(new ValuePropTblItem(1024,  "No language", "No language"));
    table.addItem(new ValuePropTblItem(1052,       "Albanian", "Albanian"));
    table.addItem(new ValuePropTblItem(1025,  "Arabic", "Arabic"));
    table.addItem(new ValuePropTblItem(1057,  "Bahasa", "Bahasa"));
    table.addItem(new ValuePropTblItem(2067,  "Belgian Dutch", "Belgian Dutch"));
    table.addItem(new ValuePropTblItem(2060,  "Belgian French", "Belgian French"));
    table.addItem(new ValuePropTblItem(1046,  "Brazilian Portuguese", "Brazilian Portuguese"));
    table.addItem(new ValuePropTblItem(1026,  "Bulgarian", "Bulgarian"));
    table.addItem(new ValuePropTblItem(1027,  "Catalan", "Catalan"));
    table.addItem(new ValuePropTblItem(1050,  "Croato-Serbian (Latin)", "Croato-Serbian (Latin)"));
    table.addItem(new ValuePropTblItem(1029,  "Czech", "Czech"));
    table.addItem(new ValuePropTblItem(1030,  "Danish", "Danish"));
    table.addItem(new ValuePropTblItem(1043,  "Dutch", "Dutch"));
    table.addItem(new ValuePropTblItem(3081,  "English (Australian)", "English (Australian)"));
    table.addItem(new ValuePropTblItem(2057,  "English (U.K.)", "English (U.K.)"));
    // Lookups do not depend on insertion order: getDescription(1033) finds English (U.S.) through
    // its key even though the codes in this table are not sorted.
    table.addItem(new ValuePropTblItem(1033,  "English (U.S.)", "English (U.S.)"));
    table.addItem(new ValuePropTblItem(1035,  "Finnish", "Finnish"));
    table.addItem(new ValuePropTblItem(1036,  "French", "French"));
    table.addItem(new ValuePropTblItem(3084,  "French (Canadian)", "French (Canadian)"));
    table.addItem(new ValuePropTblItem(1031,  "German", "German"));
    table.addItem(new ValuePropTblItem(1032,  "Greek", "Greek"));
    table.addItem(new ValuePropTblItem(1037,  "Hebrew", "Hebrew"));
    table.addItem(new ValuePropTblItem(1038,  "Hungarian", "Hungarian"));
    table.addItem(new ValuePropTblItem(1039,  "Icelandic", "Icelandic"));
    table.addItem(new ValuePropTblItem(1040,  "Italian", "Italian"));
    table.addItem(new ValuePropTblItem(1041,  "Japanese", "Japanese"));
    table.addItem(new ValuePropTblItem(1042,  "Korean", "Korean"));
    table.addItem(new ValuePropTblItem(1044,  "Norwegian (Bokmal)", "Norwegian (Bokmal)"));
    table.addItem(new ValuePropTblItem(2068,  "Norwegian (Nynorsk)", "Norwegian (Nynorsk)"));
    table.addItem(new ValuePropTblItem(1045,  "Polish", "Polish"));
    table.addItem(new ValuePropTblItem(2070,  "Portuguese", "Portuguese"));
    table.addItem(new ValuePropTblItem(1047,  "Rhaeto-Romanic", "Rhaeto-Romanic"));
    table.addItem(new ValuePropTblItem(1048,  "Romanian", "Romanian"));
    table.addItem(new ValuePropTblItem(1049,  "Russian", "Russian"));
    table.addItem(new ValuePropTblItem(2074,  "Serbo-Croatian (Cyrillic)", "Serbo-Croatian (Cyrillic)"));
    table.addItem(new ValuePropTblItem(2052,  "Simplified Chinese", "Simplified Chinese"));
    table.addItem(new ValuePropTblItem(1051,  "Slovak", "Slovak"));
    table.addItem(new ValuePropTblItem(1034,  "Spanish (Castilian)", "Spanish (Castilian)"));
    table.addItem(new ValuePropTblItem(2058,  "Spanish (Mexican)", "Spanish (Mexican)"));
    table.addItem(new ValuePropTblItem(1053,  "Swedish", "Swedish"));
    table.addItem(new ValuePropTblItem(4108,  "Swiss French", "Swiss French"));
    table.addItem(new ValuePropTblItem(2055,  "Swiss German", "Swiss German"));
    table.addItem(new ValuePropTblItem(2064,  "Swiss Italian", "Swiss Italian"));
    table.addItem(new ValuePropTblItem(1054,  "Thai", "Thai"));
    table.addItem(new ValuePropTblItem(1028,  "Traditional Chinese", "Traditional Chinese"));
    table.addItem(new ValuePropTblItem(1055,  "Turkish", "Turkish"));
    table.addItem(new ValuePropTblItem(1056,  "Urdu", "Urdu"));
    // These last entries, 1072, then 1078 down to 1073, then 1061, are added out of numeric order;
    // that has no effect because every item is keyed by its own value.
    table.addItem(new ValuePropTblItem(1072,  "Sesotho (Sotho)", "Sesotho (Sotho)"));
    table.addItem(new ValuePropTblItem(1078,  "Afrikaans", "Afrikaans"));
    table.addItem(new ValuePropTblItem(1077,  "Zulu", "Zulu"));
    table.addItem(new ValuePropTblItem(1076,  "Xhosa", "Xhosa"));
    table.addItem(new ValuePropTblItem(1075, "Venda", "Venda"));
    table.addItem(new ValuePropTblItem(1074, "Tswana", "Tswana"));
    table.addItem(new ValuePropTblItem(1073, "Tsonga", "Tsonga"));
    table.addItem(new ValuePropTblItem(1061, "Farsi (Persian)", "Farsi (Persian)"));

    // fcharset maps character set numbers to their constant names; for example getMappingName(204)
    // returns CYRILLIC_CHARSET.
    table = new ValuePropTbl("fcharset");  tables.put(table.getPropName(),table);
    table.addItem(new ValuePropTblItem(0         ,"ANSI_CHARSET","ANSI_CHARSET"));
    table.addItem(new ValuePropTblItem(2         ,"SYMBOL_CHARSET","SYMBOL_CHARSET"));
    table.addItem(new ValuePropTblItem(128       ,"SHIFTJIS_CHARSET","SHIFTJIS_CHARSET"));
    table.addItem(new ValuePropTblItem(161       ,"GREEK_CHARSET","GREEK_CHARSET"));
    table.addItem(new ValuePropTblItem(162       ,"TURKISH_CHARSET","TURKISH_CHARSET"));
    table.addItem(new ValuePropTblItem(177       ,"HEBREW_CHARSET","HEBREW_CHARSET"));
    table.addItem(new ValuePropTblItem(178       ,"ARABICSIMPLIFIED_CHARSET","ARABICSIMPLIFIED_CHARSET"));
    table.addItem(new ValuePropTblItem(179       ,"ARABICTRADITIONAL_CHARSET","ARABICTRADITIONAL_CHARSET"));
    table.addItem(new ValuePropTblItem(180       ,"ARABICUSER_CHARSET","ARABICUSER_CHARSET"));
    table.addItem(new ValuePropTblItem(181       ,"HEBREWUSER_CHARSET","HEBREWUSER_CHARSET"));
    table.addItem(new ValuePropTblItem(186       ,"This is unknown fcharset","This is unknown fcharset"));
    table.addItem(new ValuePropTblItem(204       ,"CYRILLIC_CHARSET","CYRILLIC_CHARSET"));
    table.addItem(new ValuePropTblItem(238       ,"EASTERNEUROPE_CHARSET","EASTERNEUROPE_CHARSET"));
    table.addItem(new ValuePropTblItem(254       ,"PC437_CHARSET","PC437_CHARSET"));
    table.addItem(new ValuePropTblItem(255       ,"OEM_CHARSET","OEM_CHARSET"));
    table.addItem(new ValuePropTblItem(186       ,"OEM_CHARSET","OEM_CHARSET"));
    // fprq has only the three values 0 to 2; for any other value getItem finds no item, so
    // getDescription takes its null branch.
    table = new ValuePropTbl("fprq");  tables.put(table.getPropName(),table);
    table.addItem(new ValuePropTblItem(0         ,"defpitch","defpitch"));
    table.addItem(new ValuePropTblItem(1         ,"fixpitch","fixpitch"));
    table.addItem(new ValuePropTblItem(2         ,"varpitch","varpitch"));
    // cpg keys code page numbers; getDescription(850) gives IBM multilingual, while
    // getDescription(1252) gives null because no item has that value.
    table = new ValuePropTbl("cpg");   tables.put(table.getPropName(),table);
    table.addItem(new ValuePropTblItem(437   ,"United States IBM","United States IBM"));
    table.addItem(new ValuePropTblItem(708   ,"Arabic (ASMO 708)","Arabic (ASMO 708)"));
    table.addItem(new ValuePropTblItem(709   ,"Arabic (ASMO 449+, BCON V4)","Arabic (ASMO 449+, BCON V4)"));
    table.addItem(new ValuePropTblItem(710   ,"Arabic (transparent Arabic)","Arabic (transparent Arabic)"));
    table.addItem(new ValuePropTblItem(711   ,"Arabic (Nafitha Enhanced)","Arabic (Nafitha Enhanced)"));
    table.addItem(new ValuePropTblItem(720   ,"Arabic (transparent ASMO)","Arabic (transparent ASMO)"));
    table.addItem(new ValuePropTblItem(819   ,"Windows 3.1 (United States and Western Europe)","Windows 3.1 (United States and Western Europe)"));
    table.addItem(new ValuePropTblItem(850   ,"IBM multilingual","IBM multilingual"));
    table.addItem(new ValuePropTblItem(852   ,"Eastern European","Eastern European"));
    table.addItem(new ValuePropTblItem(860   ,"Portuguese","Portuguese"));
    table.addItem(new ValuePropTblItem(862   ,"Hebrew","Hebrew"));
    table.addItem(new ValuePropTblItem(863   ,"French Canadian","French Canadian"));
    table.addItem(new ValuePropTblItem(864   ,"Arabic","Arabic"));
    table.addItem(new ValuePropTblItem(865   ,"Norwegian","Norwegian"));
    table.addItem(new ValuePropTblItem(866   ,"Soviet Union","Soviet Union"));
    table.addItem(new ValuePropTblItem(932   ,"Japanese","Japanese"));
    table.addItem(new ValuePropTblItem(1250  ,"Windows 3.1 (Eastern European)","Windows 3.1 (Eastern European)"));
    table.addItem(new ValuePropTblItem(1251  ,"Windows 3.1 (Cyrillic)","Windows 3.1 (Cyrillic)"));

    // proptype maps the type codes 3, 5, 7, 11 and 30 to type names; values between them, such as
    // 4, have no entry.
    table = new ValuePropTbl("proptype");  tables.put(table.getPropName(),table);
    table.addItem(new ValuePropTblItem(3         ,"Integer","Integer"));
    table.addItem(new ValuePropTblItem(5         ,"Real","Real"));
    table.addItem(new ValuePropTblItem(7         ,"Date","Date"));
    table.addItem(new ValuePropTblItem(11        ,"Boolean","Boolean"));
    table.addItem(new ValuePropTblItem(30        ,"Text","Text"));

    // revprop, and revbar below, each use consecutive values from 0, so for revbar
    // getDescription(3) is outside and 4 finds nothing.
    table = new ValuePropTbl("revprop");  tables.put(table.getPropName(),table);
    table.addItem(new ValuePropTblItem(0        ,"no properties shown","no properties shown"));
    table.addItem(new ValuePropTblItem(1        ,"Bold","Bold"));
    table.addItem(new ValuePropTblItem(2        ,"Italic","Italic"));
    table.addItem(new ValuePropTblItem(3        ,"Underline","Underline"));
    table.addItem(new ValuePropTblItem(4        ,"double underline","double underline"));

    table = new ValuePropTbl("revbar");   tables.put(table.getPropName(),table);
    table.addItem(new ValuePropTblItem(0        ,"no marking","no marking"));
    table.addItem(new ValuePropTblItem(1        ,"left margin","left margin"));
    table.addItem(new ValuePropTblItem(2        ,"right margin","right margin"));
    table.addItem(new ValuePropTblItem(3        ,"outside","outside"));

    // doctype covers 0 to 2, with 0 as General Document.
    table = new ValuePropTbl("doctype");      tables.put(table.getPropName(),table);
    table.addItem(new ValuePropTblItem(0         ,"General Document","General Document"));
    table.addItem(new ValuePropTblItem(1         ,"Letter","Letter"));
    table.addItem(new ValuePropTblItem(2         ,"E-mail","E-mail"));

    // viewkind runs from 0 to 5, with 0 meaning None; getDescription(5) gives Online Layout view.
    table = new ValuePropTbl("viewkind");    tables.put(table.getPropName(),table);
    table.addItem(new ValuePropTblItem(0         ,"None","None"));
    table.addItem(new ValuePropTblItem(1         ,"Page Layout view","Page Layout view"));
    table.addItem(new ValuePropTblItem(2         ,"Outline view","Outline view"));
    table.addItem(new ValuePropTblItem(3         ,"Master Document view","Master Document view"));
    table.addItem(new ValuePropTblItem(4         ,"Normal view","Normal view"));
    table.addItem(new ValuePropTblItem(5         ,"Online Layout view","Online Layout view"));

    // viewzk covers 0 to 2; 2 gives Best fit.
    table = new ValuePropTbl("viewzk");      tables.put(table.getPropName(),table);
    table.addItem(new ValuePropTblItem(0         ,"None","None"));
    table.addItem(new ValuePropTblItem(1         ,"Full page","Full page"));
    table.addItem(new ValuePropTblItem(2         ,"Best fit","Best fit"));

    // fet covers 0 to 2, and the single value 0 stands for both footnotes only and nothing at all.
    table = new ValuePropTbl("fet");        tables.put(table.getPropName(),table);
    table.addItem(new ValuePropTblItem(0          ,"Footnotes only or nothing at all","Footnotes only or nothing at all"));
    table.addItem(new ValuePropTblItem(1          ,"Endnotes only","Endnotes only"));
    table.addItem(new ValuePropTblItem(2          ,"Footnotes and endnotes both","Footnotes and endnotes both"));

    // pgbrdropt has only the values 8, 32 and 40, each with a full sentence as both mapping name
    // and description; any other option value, for example 0, gets null.
    table = new ValuePropTbl("pgbrdropt");    tables.put(table.getPropName(),table);
    table.addItem(new ValuePropTblItem(8  ,"Page border measure from text. Always display in front option is set to off.",
                                                    "Page border measure from text. Always display in front option is set to off." ));
    table.addItem(new ValuePropTblItem(32 ,"Page border measure from edge of page. Always display in front option is set to on.",
                                                    "Page border measure from edge of page. Always display in front option is set to on.")) ;
    table.addItem(new ValuePropTblItem(40 ,"Page border measure from edge of page. Always display in front option is set to off.",
                                                    "Page border measure from edge of page. Always display in front option is set to off."));

    // levelnfc covers 0 to 7 and then jumps to 22, 23 and 255; a value such as 10 has no item,
    // while 255 yields No number.
    table = new ValuePropTbl("levelnfc");    tables.put(table.getPropName(),table);
    table.addItem(new ValuePropTblItem(0    ,"Arabic (1, 2, 3)","Arabic (1, 2, 3)"));
    table.addItem(new ValuePropTblItem(1    ,"Uppercase Roman numeral (I, II, III)","Uppercase Roman numeral (I, II, III)"));
    table.addItem(new ValuePropTblItem(2    ,"Lowercase Roman numeral (i, ii, iii)","Lowercase Roman numeral (i, ii, iii)"));
    table.addItem(new ValuePropTblItem(3    ,"Uppercase letter (A, B, C)","Uppercase letter (A, B, C)"));
    table.addItem(new ValuePropTblItem(4    ,"Lowercase letter (a, b, c)","Lowercase letter (a, b, c)"));
    table.addItem(new ValuePropTblItem(5    ,"Ordinal number (1st, 2nd, 3rd)","Ordinal number (1st, 2nd, 3rd)"));
    table.addItem(new ValuePropTblItem(6    ,"Cardinal text number (One, Two Three)","Cardinal text number (One, Two Three)"));
    table.addItem(new ValuePropTblItem(7    ,"Ordinal text number (First, Second, Third)","Ordinal text number (First, Second, Third)"));
    table.addItem(new ValuePropTblItem(22   ,"Arabic with leading zero (01, 02, 03, ..., 10, 11)",
                                                      "Arabic with leading zero (01, 02, 03, ..., 10, 11)"));
    table.addItem(new ValuePropTblItem(23   ,"Bullet (no number at all)","Bullet (no number at all)"));
    table.addItem(new ValuePropTblItem(255  ,"No number","No number"));

    // leveljc covers 0 to 2: left, center and right.
    table = new ValuePropTbl("leveljc"); tables.put(table.getPropName(),table);
    table.addItem(new ValuePropTblItem(0   ,"Left justified","Left justified"));
    table.addItem(new ValuePropTblItem(1   ,"Center justified","Center justified"));
    table.addItem(new ValuePropTblItem(2   ,"Right justified","Right justified"));

    // levelold adds 1 before 0; that order does not matter because each item is keyed by its
    // value.
    table = new ValuePropTbl("levelold");    tables.put(table.getPropName(),table);
    table.addItem(new ValuePropTblItem(1   ,"Word 6.0 or 7.0","Word 6.0 or 7.0"));
    table.addItem(new ValuePropTblItem(0   ,"Word 97","Word 97"));

    // levelprev, levelprevspace, levellegal and levelnorestart each hold only the values 0 and 1,
    // so they work as two-way flags and any other value finds no item.
    table = new ValuePropTbl("levelprev");   tables.put(table.getPropName(),table);
    table.addItem(new ValuePropTblItem(1  ,"this level includes the text from the previous level","this level includes the text from the previous level"));
    table.addItem(new ValuePropTblItem(0  ,"this level not include the text from the previous level","this level not include the text from the previous level"));

    table = new ValuePropTbl("levelprevspace"); tables.put(table.getPropName(),table);
    table.addItem(new ValuePropTblItem(1   ,"this level includes the indentation from the previous level",
                                                     "this level includes the indentation from the previous level"));
    table.addItem(new ValuePropTblItem(0   ,"this level not include the indentation from the previous level",
                                                     "this level not include the indentation from the previous level"));

    // levelfollow maps 0 to Tab, 1 to Space and 2 to Nothing.
    table = new ValuePropTbl("levelfollow"); tables.put(table.getPropName(),table);
    table.addItem(new ValuePropTblItem(0   ,"Tab","Tab"));
    table.addItem(new ValuePropTblItem(1   ,"Space","Space"));
    table.addItem(new ValuePropTblItem(2   ,"Nothing","Nothing"));

    table = new ValuePropTbl("levellegal");   tables.put(table.getPropName(),table);
    table.addItem(new ValuePropTblItem(1,"any list numbers from previous levels should be converted to arabic numbers",
                                                   "any list numbers from previous levels should be converted to arabic numbers"));
    table.addItem(new ValuePropTblItem(0,"they should be left with the format specified by their own level's definition",
                                                  "they should be left with the format specified by their own level's definition"));

    table = new ValuePropTbl("levelnorestart");   tables.put(table.getPropName(),table);
    table.addItem(new ValuePropTblItem(1,"this level does not restart its count each time a number of a higher level is reached",
                                                   "this level does not restart its count each time a number of a higher level is reached"));
    table.addItem(new ValuePropTblItem(0,"this level does restart its count each time a number of a higher level is reached.",
                                                   "this level does restart its count each time a number of a higher level is reached."));
    // sl maps three line-spacing values: 360 is 1.5 times 240 and 480 is twice 240, matching
    // Single, 1.5 lines and Double; an intermediate value such as 300 has no item.
    table = new ValuePropTbl("sl");     tables.put(table.getPropName(),table);
    table.addItem(new ValuePropTblItem(240 ,"Single","Single"));
    table.addItem(new ValuePropTblItem(360 ,"1.5 lines","1.5 lines"));
    table.addItem(new ValuePropTblItem(480 ,"Double","Double"));
  }
  /**
   * Looks a table up by the name it was registered under in the static block, for example "cpg";
   * the result is cast back from the untyped HashVector.
   */
  public static ValuePropTbl getValuePropTbl(String propName) {
    return (ValuePropTbl)tables.get(propName);
  }
  /**
   * Returns null instead of throwing when the value has no item, so callers must check; otherwise
   * it reads the item's description. Example: getValuePropTbl("leveljc").getDescription(1) gives
   * Center justified.
   */
  public String getDescription(int value) {
    ValuePropTblItem item = getItem(value);
    if(item == null)
      return null;
    return item.getDescription();
  }
  /**
   * Boxes value as an Integer to match the keys that addItem stored; the cast relies on items
   * holding only ValuePropTblItem objects, and addItem is the only method in this class that puts
   * into it.
   */
  public ValuePropTblItem getItem(int value) {
    return (ValuePropTblItem)items.get(new Integer(value));
  }
  /**
   * Only stores the name; the constructor does not add the table to tables, so a table built
   * outside the static block is not reachable through getValuePropTbl unless it is registered
   * separately.
   */
  public ValuePropTbl(String propName) {
    this.propName = propName;
  }
  /**
   * Uses the same lookup and null rule as getDescription but returns the mapping name; in every
   * table built here both strings are identical, so the two methods give equal text for any known
   * value.
   */
  public String getMappingName(int value) {
    ValuePropTblItem item = getItem(value);
    if (item == null)
      return null;

    return item.getMappingName();
  }
  /**
   * Returns the items field itself, so anything a caller adds through it changes this table's
   * lookups.
   */
  public HashVector getValues() {
    return items;
  }
  /**
   * Keys the item by getValue alone; the table name plays no part, so the same value can carry
   * different meanings in different tables, as 0 does in fprq and doctype.
   */
  public void addItem(ValuePropTblItem item) {
    items.put(new Integer(item.getValue()),item);
  }
  public String getPropName() {
    return propName;
  }
}
