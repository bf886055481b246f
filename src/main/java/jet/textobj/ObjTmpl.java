/*
 * Builds and holds the per-type templates from which text objects are made: a static registry maps
 * each type name to its template, and each template collects property descriptors, lays them out
 * and then creates instances. Set-up follows a fixed order: construct the template, register it,
 * call addProp for each property, then call afterAddProp. The order matters because afterAddProp
 * gives every property its bit word, bit offset and slot index, and it computes the array sizes
 * that makeInst allocates. makeInst creates the instance class by reflection and gives it fresh
 * arrays of those sizes plus the template's property map.
 */
package jet.textobj;

import java.util.Hashtable;

import jet.log.JRLogger;
import jet.util.CharBuf;
import jet.util.HashVector;
import jet.util.ObjBuf;

import org.apache.log4j.Category;

/// データ型
///
/// 各Objのブルーブリントです 
/// integer型 bitvect型 ObjPtrVect型 charbuf型のデータスロットを持ちます。
public class ObjTmpl {
  /**
   * Properties whose type is 2, kept in the order they were added; afterAddProp lays them out
   * after the toggles and gives each one an int slot in the same sequence as the value properties.
   */
  ObjBuf flagProps  = new ObjBuf();
  /**
   * Properties whose type is 1; afterAddProp lays them out first, two bits each.
   */
  ObjBuf toggleProps  = new ObjBuf();
  /**
   * Properties whose type is 4; each takes one bit and one int slot, numbered after the flag
   * properties.
   */
  ObjBuf valueProps = new ObjBuf();
  /**
   * Properties whose type is 8; the position of each in this list becomes its index into the
   * instance's object slots.
   */
  ObjBuf objProps  = new ObjBuf();
  /**
   * Properties whose type is 16; the position of each in this list becomes its index into the
   * instance's character-buffer slots.
   */
  ObjBuf destCharsProps = new ObjBuf();

  /**
   * Array sizes computed by afterAddProp and read by makeInst; they stay 0 until afterAddProp has
   * run.
   */
  short bitWords = 0;
  short intSlotCount = 0;
  short objSlotCount = 0;
  short charsSlotCount = 0;

  /**
   * The first type-16 property added; addProp rejects a second one unless the template is named
   * kwd.
   */
  CharsProp destCharsProp = null;
  /**
   * Every added property keyed by name, whatever its type; makeInst hands this same map to every
   * instance rather than a copy.
   */
  HashVector props = new HashVector();
  
  /** タイプの名前 */
  String name;
  
  /**
   * Display or mapping name that makeInst copies into each instance.
   */
  String mappingName;
  
  /**
   * Initial dirty state that makeInst copies into each instance.
   */
  boolean dirty;
  
  /**
   * Fully qualified class that makeInst instantiates by reflection, so that class needs an
   * accessible no-argument constructor.
   */
  String className;

  /** ObjVect / DestVect 用、格納する要素の Obj 名です */
  String subObjName = null;
  
  private static JRLogger logger = 
    (JRLogger)JRLogger.getLogger(ObjTmpl.class.getName());
  
  /**
   * Registry of every template keyed by its name; the static makeInst(String) looks names up here,
   * and putting a second template under the same name would replace the first.
   */
  public static final Hashtable objTmpls  = new Hashtable();
 
  static {
    { 
      // Each block below builds one template, registers it before adding properties (the registry
      // holds the same object, so later additions still show), and ends with afterAddProp so its
      // layout is fixed before any instance is made.
      ObjTmpl otp = new ObjTmpl("chars", 
                                "chars", false, CharsObj.class.getName());
      objTmpls.put(otp.name, otp);

      // chars has a single type-16 property, so it gets one character-buffer slot.
      otp.addProp(new CharsProp("chars", "chars", 1000, 2));
      otp.afterAddProp();
    }
     
    { 
      // kwd is the only template allowed more than one type-16 property; addProp checks this name
      // explicitly.
      ObjTmpl otp = new ObjTmpl("kwd", 
                                "kwd", false, KwdObj.class.getName());
      objTmpls.put(otp.name, otp);
      
      otp.addProp(new ValueProp("param", "param", 1000, 0, 0, 1));
      otp.addProp(new CharsProp("bdata", "bdata", 1000, 0));

      otp.addProp(new ToggleProp("hasparam","hasparam", 1001, 0));

      otp.addProp(new CharsProp("img", "img", 1000, 0));

      otp.addProp(new ObjProp("secfmt", "secfmt", 1005, 0));
      otp.addProp(new ObjProp("parfmt", "parfmt", 1005, 0));

      otp.addProp(new ObjProp("chrfmt", "Char Format", 1005, 2));
     
      otp.afterAddProp();

    } 
     
    { 
      ObjTmpl otp = new ObjTmpl("tabdef", 
                                "Tab Definition", false, Obj.class.getName());
      objTmpls.put(otp.name, otp);
      
      otp.addProp(new FlagProp("tabstyle", "Tab Style", 
                               1001, 2, 
                               FlagPropTbl.getFlagPropTbl("tabstyle"), 0));
      
      otp.addProp(new FlagProp("tablead", "Tab Leader", 
                               1001, 2, 
                               FlagPropTbl.getFlagPropTbl("tablead"), 0));
      
      otp.addProp(new FlagProp("tabkind", "Tab Kind", 
                               1001, 2, 
                               FlagPropTbl.getFlagPropTbl("tabkind")));
      
      otp.afterAddProp();
    } 

    { 
      // A collection template: it declares no properties of its own, and subObjName tells each
      // instance which template name its elements use.
      ObjTmpl otp = new ObjTmpl("tabdefs", 
                                "Tab Defintions", true, ObjVect.class.getName());
      objTmpls.put(otp.name, otp);
      otp.subObjName = "tabdef";
      otp.afterAddProp();
    } 
    
    
    { 
      ObjTmpl otp = new ObjTmpl("apoctl", 
                                "apoctl", false, Obj.class.getName());
      objTmpls.put(otp.name, otp);
      
      otp.addProp(new ValueProp("absw", 
                                "absw", 1000, 2, 20));
      otp.addProp(new ValueProp("absh", 
                                "absh", 1000, 2, 20));
      
      otp.addProp(new FlagProp("hframe", "hframe", 1001, 2,
                               FlagPropTbl.getFlagPropTbl("hframe")));

      otp.addProp(new FlagProp("hdist", "hdist", 1001, 2,
                               FlagPropTbl.getFlagPropTbl("hdist")));
      
      otp.addProp(new FlagProp("vframe", "vframe", 1001, 2,
                                FlagPropTbl.getFlagPropTbl("vframe")));

      otp.addProp(new FlagProp("vdist", "vdist", 1001, 2,
                               FlagPropTbl.getFlagPropTbl("vdist")));

      
      otp.addProp(new FlagProp("abslock", "abslock", 
                               1001, 2));
      
      otp.addProp(new FlagProp("nowrap", "nowrap", 
                               1001, 2));
      
      otp.addProp(new ValueProp("dxfrtext", 
                                "dxfrtext", 1000, 2, 1));
      otp.addProp(new ValueProp("dfrmtxtx", 
                                "dfrmtxtx", 1000, 2, 1));
      otp.addProp(new ValueProp("dfrmtxty", 
                                "dfrmtxty", 1000, 2, 1));
      otp.addProp(new ValueProp("dropcapli", 
                                "dropcapli", 1000, 2, 1));
      otp.addProp(new ValueProp("dropcapt", 
                                "dropcapt", 1000, 2, 1));
      otp.afterAddProp();
    } 
    
    {
      ObjTmpl otp = new ObjTmpl("brdr", "brdr", false, Dest.class.getName());
      objTmpls.put(otp.name, otp);
      otp.addProp(new FlagProp("brdrk", "brdrk",
                                  1001, 2, 
                                  FlagPropTbl.getFlagPropTbl("brdrk")));
      
      otp.addProp(new ValueProp("brdrw", 
                                "brdrw", 1000, 2, 1));
      otp.addProp(new ValueProp("brsp", 
                                "brsp", 1000, 2, 1));
      otp.addProp(new ValueProp("brdrcf", 
                                "brdrcf", 1000, 2, 1));
      otp.afterAddProp();
    }

    { 
      ObjTmpl otp = new ObjTmpl("brdrdef", "brdrdef", false, Obj.class.getName());
      objTmpls.put(otp.name, otp);
      otp.addProp(new FlagProp("brdrseg","brdrseg", 
                               1001, 2, 
                               FlagPropTbl.getFlagPropTbl("brdrseg") ));
      
      otp.addProp(new ObjProp("brdr", "brdr", 1005, 2));
      otp.afterAddProp();

    }
    
    { 
      ObjTmpl otp = new ObjTmpl("shading", "shading", false, Obj.class.getName());
      objTmpls.put(otp.name, otp);

      otp.addProp(new FlagProp("pat","pat", 1001, 2 ));
      otp.addProp(new ValueProp("chcfpat", "chcfpat", 1000, 2, 1));
      otp.addProp(new ValueProp("chcbpat", "chcbpat", 1000, 2, 1));

      otp.afterAddProp();

    }
    { 
      ObjTmpl otp = new ObjTmpl("docfmt", 
                                "Documentation Format", false, Obj.class.getName());
      objTmpls.put(otp.name, otp);
      otp.addProp(new ValueProp("deftab", 
                                "Default Tab", 1000, 2, 720, 20));
      
      otp.addProp(new ValueProp("paperw", "Paper Width", 1000, 0, 12240, 20));
      otp.addProp(new ValueProp("paperh", "Paper Height", 1000, 0, 15840, 20));
      
      otp.addProp(new ValueProp("margl", "Left Margin", 1000, 2, 100, 20));
      otp.addProp(new ValueProp("margr", "Right Margin", 1000, 2, 100, 20));
      otp.addProp(new ValueProp("margt", "Top Margin", 1000, 2, 100, 20));
      otp.addProp(new ValueProp("margb", "Bottom Margin", 1000, 2, 100, 20));
      
      
      otp.addProp(new FlagProp("txtvalign", "Text Vertical Alignment",
                               1001, 2, 
                               FlagPropTbl.getFlagPropTbl("txtvalign")));
 
      otp.addProp(new ValueProp("docbk", "Background", 
                                    1003, 2, -1, 1));
      
      otp.afterAddProp();
    }

    
    
    { 
      ObjTmpl otp = new ObjTmpl("secfmt", "secfmt", false, Obj.class.getName());
      objTmpls.put(otp.name, otp);

      otp.addProp(new FlagProp("sectd", "sectd", 1001, 0));
      
      otp.afterAddProp();
    } 
    
    { ObjTmpl otp = new ObjTmpl("parfmt", "Para Format", false, Obj.class.getName());
      objTmpls.put(otp.name, otp);
      
      otp.addProp(new FlagProp("pard", "pard", 1001, 0));
      
      otp.addProp(new FlagProp("paraalign", "para alignment", 1001, 2, 
                               FlagPropTbl.getFlagPropTbl("paraalign")));
      otp.addProp(new ValueProp("fi", "First-line indent", 1000, 2, 0, 20));
      otp.addProp(new ValueProp("li", "Left indent", 1000, 2, 0, 20));
      otp.addProp(new ValueProp("ri", "Right indent", 1000, 2, 0, 20));
      
      otp.addProp(new ValueProp("sb", "Space before", 1000, 0, 0, 20));
      otp.addProp(new ValueProp("sa", "Space after", 1000, 0, 0, 20));
      
      // Unlike the other value properties here, line spacing takes a table from ValuePropTbl.
      otp.addProp(new ValueProp("sl", "Line spacing", 
                                7873, 2, 
                                ValuePropTbl.getValuePropTbl("sl"), 240));

      otp.addProp(new ValueProp("slmult", "Line spacing multiple", 
                                    1000, 0, 1, 1));
      
      otp.addProp(new ObjProp("tabdefs", "tabdefs", 1005, 0, true));
      otp.addProp(new ObjProp("apoctl", "apoctl", 1005, 0, true));
      otp.addProp(new ObjProp("brdrdef", "brdrdef", 1005, 0, true));
      otp.addProp(new ObjProp("shading", "shading", 1005, 0, true));
      
      otp.afterAddProp();
    } 
    
    { ObjTmpl otp = new ObjTmpl("chrfmt", "Char Format", false, Obj.class.getName());
      objTmpls.put(otp.name, otp);
      otp.addProp(new ToggleProp("b","Bold", 1001, 2));
      otp.addProp(new ToggleProp("caps","All capitals", 1001, 2));
      
      otp.addProp(new ValueProp("f","Font", 1002, 2, 
                                1));
      otp.addProp(new ValueProp("fs","Font size", 1000, 2, 18, 2));
      otp.addProp(new ToggleProp("i","Italic", 1001, 2));
      otp.addProp(new ToggleProp("strike","Strikeout", 1001, 2));
      otp.addProp(new ToggleProp("strikedl","Double strikeout", 1001, 0));
 
      otp.addProp(new ToggleProp("ul", "Underline", 1001, 2));
      
      otp.addProp(new ValueProp("cf", "Foreground color", 1003, 2, 0, 1));
      
      otp.addProp(new ValueProp("cb", "Background color", 
                                    1003, 2, -1, 1));
      
      
      otp.afterAddProp();
    } 
    
    {
      // fonttbl, filetbl and colortbl follow the same collection pattern as tabdefs; each names
      // its element template through subObjName.
      ObjTmpl otp = new ObjTmpl("fonttbl", "fonttbl", false, DestVect.class.getName());
      objTmpls.put(otp.name, otp);
      otp.subObjName = "fontinfo";
      otp.afterAddProp();
    }

    { 
      ObjTmpl otp = new ObjTmpl("fontinfo", "Font Information", false, Obj.class.getName());
      objTmpls.put(otp.name, otp);
      
      otp.addProp(new ValueProp("f", "Font Number", 1002, 2, 0));
      otp.addProp(new FlagProp("fontfamily", "Font Family", 1001, 2,
                               FlagPropTbl.getFlagPropTbl("fontfamily")));
      otp.addProp(new CharsProp("fontname", "Font Name", 1000, 2));
      otp.afterAddProp();
    } 
    {
      ObjTmpl otp = new ObjTmpl("filetbl", "filetbl", true, DestVect.class.getName());
      objTmpls.put(otp.name, otp);
      otp.subObjName = "file";
      otp.afterAddProp();
    }
    {
      ObjTmpl otp = new ObjTmpl("file", "file", false, Dest.class.getName());
      objTmpls.put(otp.name, otp);
      
      otp.addProp(new ValueProp("fid", "fid", 1000, 2, 1));
      otp.addProp(new ValueProp("frelative", "frelative", 1000, 2, 1));
      otp.addProp(new CharsProp("filename", "filename", 1000, 2));
      
      otp.afterAddProp();
    }
    

    { 
      ObjTmpl otp = new ObjTmpl("colortbl", "colortbl", false, DestVect.class.getName());
      objTmpls.put(otp.name, otp);
      otp.subObjName = "colordef";
      otp.afterAddProp();
    }
    
    { 
      ObjTmpl otp = new ObjTmpl("colordef", "colordef", false, Obj.class.getName());
      objTmpls.put(otp.name, otp);
      otp.addProp(new ValueProp("red", "Red", 1000, 2, 0, 1));
      otp.addProp(new ValueProp("green", "Green", 1000, 2, 0, 1));
      otp.addProp(new ValueProp("blue", "Blue", 1000, 2, 0, 1));

      otp.afterAddProp();
    } 
    
    { 
      ObjTmpl otp = new ObjTmpl("pict", "pict", false, PictDest.class.getName());
      objTmpls.put(otp.name, otp);

      otp.addProp(new ObjProp("brdr", "brdr", 1005, 0));
      otp.addProp(new ObjProp("shading", "shading", 1005, 0));
      otp.addProp(new FlagProp("picttype", "picttype", 
                               1001, 0, 
                               FlagPropTbl.getFlagPropTbl("picttype")));
      
      otp.addProp(new ValueProp("wbmbitspixel", "wbmbitspixel", 1000, 0, 1));
      otp.addProp(new ValueProp("wbmplanes", "wbmplanes", 1000, 0, 1));
      otp.addProp(new ValueProp("wbmwidthbytes", "wbmwidthbytes", 1000, 0, 1));
      otp.addProp(new ValueProp("picw", "picw", 1000, 0, 1));
      otp.addProp(new ValueProp("pich", "pich", 1000, 0, 1));
      otp.addProp(new ValueProp("picwgoal", "picwgoal", 1000, 2, 1));
      otp.addProp(new ValueProp("pichgoal", "pichgoal", 1000, 2, 1));
      otp.addProp(new ValueProp("picscalex", "picscalex", 1000, 2, 1));
      otp.addProp(new ValueProp("picscaley", "picscaley", 1000, 2, 1));
      otp.addProp(new ValueProp("picscaled", "picscaled", 1000, 0, 1));
      
      otp.addProp(new ValueProp("piccropt", "piccropt", 1000, 0, 0, 1));
      otp.addProp(new ValueProp("piccropb", "piccropb", 1000, 0, 0, 1));
      otp.addProp(new ValueProp("piccropr", "piccropr", 1000, 0, 0, 1));
      otp.addProp(new ValueProp("piccropl", "piccropl", 1000, 0, 0, 1));
     
      otp.addProp(new FlagProp("picbmp", "picbmp", 1001, 0));

      otp.addProp(new ValueProp("picbpp", "picbpp", 1000, 0, 1));

      otp.addProp(new CharsProp("data", "data", 1000, 0));

      otp.afterAddProp();
      
    }    

    { 
      ObjTmpl otp = new ObjTmpl("field", "field", false, FieldDest.class.getName());
      objTmpls.put(otp.name, otp);
      otp.addProp(new FlagProp("fieldmod", "fieldmod", 1001, 0,
                               FlagPropTbl.getFlagPropTbl("fieldmod")));
      otp.addProp(new ObjProp("fldinst", "fldinst", 1005, 0));
      otp.addProp(new ObjProp("fldrslt", "fldrslt", 1005, 0));
      
      otp.afterAddProp();
    } 
    
    { 
      ObjTmpl otp = new ObjTmpl("fldinst", "fldinst", false, TextDest.class.getName());
      objTmpls.put(otp.name, otp);
      otp.addProp(new FlagProp("fldalt","fldalt", 1001, 2));
      
      otp.afterAddProp();
    } 
    
    { 
      ObjTmpl otp = new ObjTmpl("fldrslt", "fldrslt", false, TextDest.class.getName());
      objTmpls.put(otp.name, otp);
      otp.afterAddProp();
    } 
    
    { 
      ObjTmpl otp = new ObjTmpl("doc", "Document", false, DocObj.class.getName());
      objTmpls.put(otp.name, otp);
     
      otp.addProp(new ObjProp("docfmt", "Doc Format", 1005, 2,true));
      otp.afterAddProp();
    }
     
    { 
      ObjTmpl otp = new ObjTmpl("sec", "Section", false, SecObj.class.getName());
      objTmpls.put(otp.name, otp);

      otp.addProp(new ObjProp("secfmt", "Section Format", 1005, 0,true));
      otp.afterAddProp();
    }

    { 
      ObjTmpl otp = new ObjTmpl("par", "Paragraph", false, ParObj.class.getName());
      objTmpls.put(otp.name, otp);
      otp.addProp(new ObjProp("parfmt", "Para Format", 1005, 2,true));
      otp.afterAddProp();
    }
    
    { 
      ObjTmpl otp = new ObjTmpl("chr", "Character", false, ChrObj.class.getName());
      objTmpls.put(otp.name, otp);
      otp.addProp(new ObjProp("chrfmt", "Char Format", 1005, 2,true));
      otp.afterAddProp();
    }
        
    { 
      ObjTmpl otp = new ObjTmpl("rtf", 
                                "Textobj Format", false, RtfDest.class.getName());
      objTmpls.put(otp.name, otp);

      otp.addProp(new ValueProp("deff", "Default Font", 1002, 2, 0, 0));
      otp.addProp(new ObjProp("fonttbl", "Font Table", 1005, 0, true));
      otp.addProp(new ObjProp("filetbl", "File Table", 1005, 0));
      otp.addProp(new ObjProp("colortbl", "Color Tbale", 1005, 0, true));
      
      otp.afterAddProp();
    }
    
    { 
      ObjTmpl otp = new ObjTmpl("caret", "Caret", false, Caret.class.getName());
      objTmpls.put(otp.name, otp);
      otp.afterAddProp();
    }
          
    { 
      // Shares the deff property and the format object properties with doc, parfmt and chrfmt, but
      // it is created as a plain Obj.
      ObjTmpl otp = new ObjTmpl("insp", "Textobj Format", false, Obj.class.getName());
      objTmpls.put(otp.name, otp);

      otp.addProp(new ValueProp("deff", "Default Font", 1002, 2, 0, 0));
      otp.addProp(new ObjProp("docfmt", "Document Format", 1005, 2, true));
      otp.addProp(new ObjProp("parfmt", "Paragraph Format", 1005, 2, true));
      otp.addProp(new ObjProp("chrfmt", "Char Format", 1005, 2, true));
      otp.addProp(new ObjProp("pict", "Picture Size", 1005, 0, true));
      
      otp.afterAddProp();
    } 
    
  }// static
 
  /**
   * @param name tag name in RTF
   */
  public ObjTmpl(String name, String mappingName, boolean dirty, String className) {
    // Only stores the identifying fields; the layout counters keep their zero defaults until
    // afterAddProp runs.
    this.name        = name;
    this.mappingName = mappingName;
    this.dirty = dirty;
    this.className = className;
  }
 
  public final String getMappingName() { return mappingName; }

  /**
   * Adds the property to the by-name map and to the list for its type; the order of calls decides
   * the order within each list, and afterAddProp later turns that order into bit positions and
   * slot indexes.
   */
  public void addProp(Prop prop) {
    // Type codes are single bit values (1, 2, 4, 8, 16); any other value throws
    // IllegalArgumentException, and in that case nothing is added to the map.
    switch(prop.type) {
      case 1:
        props.put(prop.name, prop);
        toggleProps.add(prop);
      break;
      case 2:
        flagProps.add(prop);
        props.put(prop.name, prop);
      break;
      case 4:
        valueProps.add(prop);
        props.put(prop.name, prop);
      break;
      case 8:
        objProps.add(prop);
        props.put(prop.name, prop);
      break;
      case 16:
        destCharsProps.add(prop);
        props.put(prop.name, prop);
        // A type-16 property is put in the map and list before the ambiguity check, so when the
        // exception is thrown the rejected property is already recorded.
        if (destCharsProp == null) destCharsProp = (CharsProp)prop;
        else if (!name.equals("kwd")) {
          throw new IllegalArgumentException("ambigrous between non dest " +
                                             "CharsProp '" + destCharsProp.name +
                                           " and " + prop.name + " in " +
                                           "ObjTmpl " + name);
        }
      break;
      default:
        throw new IllegalArgumentException("Unknown Prop type:" + prop.type);
    }
  }
  
  /**
   * Creates a new instance of className and fills it from this template; call it only after
   * afterAddProp, or the arrays are sized from the zero defaults.
   */
  public Obj makeInst() {
    Obj obj = null;

    try {
    // Class.forName followed by newInstance uses the no-argument constructor; if either step
    // fails, the exception is logged only when error logging is enabled.
    obj = (Obj)Class.forName(className).newInstance();
   } catch(Exception _e) {
      if (logger.isErrorEnabled()) {
        ((Category)logger).error("", _e);
      }
    }
      
    obj.name = name;
    obj.mappingName = mappingName;
    obj.dirty      = dirty;
    obj.template    = this;
    // Each instance gets new, zero-filled arrays: bits holds the packed toggle, flag and presence
    // bits, intSlots holds the flag and value properties, and objSlots and charsSlots are indexed
    // by each property's order.
    obj.bits       = new int[bitWords];
    obj.intSlots    = new int[intSlotCount];
    obj.objSlots   = new Obj[objSlotCount];
    obj.charsSlots = new CharBuf[charsSlotCount];
    // The reference is shared, so every instance of a type sees one property map.
    obj.props      = props;
    

    // Collection instances need the element template name so they know what to create for their
    // entries.
    if (obj instanceof ObjVect) {
      ((ObjVect)obj).subObjName = subObjName;
    }


    if (obj instanceof DestVect) {
      ((DestVect)obj).subObjName = subObjName;
    }

    return obj;
  }

  /**
   * Looks up a registered template by name and delegates to its makeInst; an unknown name throws
   * IllegalArgumentException instead of returning null.
   */
  public static Obj makeInst(String name) {
    ObjTmpl ot = (ObjTmpl)objTmpls.get(name);
    if (ot == null) 
      throw new IllegalArgumentException("unknown Obj name " + name);
    return (ot.makeInst());
  }

  /**
   * Packs all properties into 32-bit words in a fixed sequence (toggles, flags, values, object
   * properties, character properties) and sets the instance sizes. For each property, sizeHint is
   * its word index and kind is its first bit in that word. A field starts a new word as soon as it
   * would reach bit 31, so bit 31 is never used.
   */
  public void afterAddProp() {
    // ic is the next free bit in the current word, iw is the current word index, and inc is the
    // next int slot, shared by the flag and value properties.
    byte ic = 0;
    short inc = 0;
    short iw = 0;
    
   
    // Each toggle takes two bits and gets order 2. Example: toggles go in at bits 0, 2, …, 28; a
    // sixteenth one would find 30 + 2 >= 32, so it starts word 1 at bit 0, which means a word
    // holds at most 15 toggles.
    for (short j = 0; j < toggleProps.size(); j++) {
      Prop op = (Prop)toggleProps.objAt(j);
      if (ic+2 >= 32) {
        ic = 0;
        ++iw;
      } 
      op.sizeHint = iw;
      op.kind  = ic;
      op.order = 2;
      ic += 2;
    } 
    
    for (short j = 0; j < flagProps.size(); j++) {
      FlagProp op = (FlagProp)flagProps.objAt(j);
     
      // fetch width depending on FlagProp number. 
      byte width = 0;
      // width is the bit length of the table size. Example: 5 entries shift 5, 2, 1, 0, which
      // gives width 3; 4 entries also give 3; an empty table gives 0.
      if (op.table != null) {
        int kindNum = op.table.entries.size();
        while (width < 32) {
          if (kindNum == 0)  break ;
          kindNum >>= 1; // 1/2
          width++;
        }
      }
      
      else {
        // A flag without a table is treated as one bit wide.
        width = 1;
      }
     
      // A flag takes width + 1 bits, one more than its value width. Example: width 3 at ic 0 takes
      // bits 0 to 3 and leaves ic at 4.
      if (ic + width + 1 >= 32) {
        ic = 0;
        ++iw;
      } 
      op.sizeHint = iw;
      op.kind = ic;
     
      // order stores the value width here, while group holds the int slot; the flag properties
      // therefore use these fields differently from the value properties.
      op.order = (short)width;/* FlagPropの幅を示す */
      op.group = inc;

      inc++;
      ic += (width + 1);
    } 
    
    // Each value property takes one bit and the next int slot, which is stored in order. Example:
    // with 3 flags before them, the first value property gets slot 3.
    for (short j = 0; j < valueProps.size(); j++) {
      Prop op = (Prop)valueProps.objAt(j);

      if (ic + 1  >= 32) {/* Valuepropは1ビットを示します*/
        ic = 0;
        ++iw;
      } 
      op.sizeHint = iw;
      op.kind = ic;
      
      ic++;
      
      op.order = inc;
      inc++;

    } 
    
    // Object and character properties also take one bit each, but their order is their index in
    // their own list, which is also their index into objSlots or charsSlots.
    objSlotCount = (short)objProps.size();

    for (short j = 0; j < objProps.size(); j++) {
     
      Prop op = (ObjProp)objProps.objAt(j);
      op.order = j;
     
      if (ic + 1  >= 32) {/* OBJ_widthは1ビット */
        ic = 0;
        ++iw;
      } 
      op.sizeHint = iw;
      op.kind = ic;
      ic++;
      
    }
    
    // As with the object properties, the count equals the list size, so every index in charsSlots
    // has a matching property.
    charsSlotCount = (short)destCharsProps.size();
    for (short j = 0; j < destCharsProps.size(); j++) {
      Prop op = (Prop)destCharsProps.objAt(j);
      op.order = j;

      if (ic + 1  >= 32) {/* BDATA_widthは1ビット */
        ic = 0;
        ++iw;
      } 
      op.sizeHint = iw;
      op.kind = ic;
      ic++;
    }
    
    // iw is the index of the last word touched, so the count is one more than that; a template
    // without properties still gets one word.
    bitWords = (short)(iw + 1);
    // The count is one more than the number of int slots handed out. Example: 3 flags and 2 value
    // properties leave inc at 5, so there are 6 int slots.
    intSlotCount   = (short)(inc + 1) ;
  }// afterAddProp

  public final String getName() { return name; }
}// ObjTmpl
