/*
 * Builds font and color lookup tables from an RTF destination's "fonttbl" and "colortbl" vectors,
 * and caches ChrMtrc objects keyed by size, font index and style. The constructor fills fontAtoms
 * and colorAtoms and makes sure "deff" names a registered font. getChrMtrc then turns a source
 * object's font, bold, italic and size into one int key and builds a metric only on a cache miss.
 * getColorIndex and getFontNum add unknown entries both to the atom tables and to the
 * destination's tables, so indexes stay in step with the written RTF.
 */
package jet.textobj;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.Enumeration;

import jet.util.AtomTable;
import jet.util.FontSets;
import jet.util.IntKeyHashtable;

/**
 * creates and caches the chr metrics of the fonts and colors of an rtf dest.
 */
public class ChrMtrcTmpl
{
  RtfDest rtfDest;
  AtomTable colorAtoms = new AtomTable();
  AtomTable fontAtoms = new AtomTable();
  int defaultSize;
  int propBase;
  static Toolkit toolkit = Toolkit.getDefaultToolkit();
  static String[] allFonts = FontSets.getAllFonts();
  
  /**
   * Keyed by the packed int from getChrMtrc; the shown code only adds entries, never removes them.
   */
  IntKeyHashtable mtrcCache = new IntKeyHashtable(20);

  /**
   * get the cached chr metrics for the font, style and size of src,
   * creating them as required.
   */
  public ChrMtrc getChrMtrc(Obj src)
  {
    // Without an "f" value the destination's default font "deff" is used, which the constructor
    // makes sure is registered.
    int fontIndex = src.hasValue("f")
                  ? src.getIntValue("f") : rtfDest.getIntValue("deff");
    String fontName = getFontName(fontIndex);
    int style = 0;
    
    // Incrementing gives 1, the value of Font.BOLD, so style ends up in 0..3 once italic (2) is
    // added.
    if (src.hasValue("b") && src.getBooleanValue("b"))
      ++style;
    
    if (src.hasValue("i") && src.getBooleanValue("i"))
      style += Font.ITALIC;

    // "fs" is in half-points and is halved to points; a result of zero, e.g. fs of 1, falls back
    // to defaultSize.
    int fsInHps = src.hasValue("fs") ? src.getIntValue("fs")/2 : defaultSize;
    if (fsInHps == 0) fsInHps = defaultSize;
    // Size goes above bit 16, font index from bit 2 and style in the low two bits; e.g. 12 pt,
    // font 3, bold italic gives 786432 + 12 + 3 = 786447.
    int key = (fsInHps << 16) + (fontIndex << 2) + style;
    // Converts points at 72 per inch to the screen resolution the metric is built for.
    int fs = Unit.convertTwoRes(fsInHps, 72, Unit.getResolution());
    ChrMtrc res;
    
    if ((res = (ChrMtrc)mtrcCache.get(key)) == null)
    {
      res = new ChrMtrc(this, fontName, style, fs, 0, toolkit);      
      mtrcCache.put(key, res);
    }

    return res;
  }
  
  /**
   * templates for generating ChrMtrc objects.
   */
  public ChrMtrcTmpl(int propBase, int defaultSize, RtfDest rtfDest)
  {
    this.rtfDest = rtfDest;
    Vect fontTable = (Vect)rtfDest.getObjValue("fonttbl");
    Vect colorTable = (Vect)rtfDest.getObjValue("colortbl");
    
    this.propBase = propBase;
    this.defaultSize = defaultSize;
    
    if (fontTable != null)
      for (int i=0; i < fontTable.size(); i++)
      {
        Obj fInfo = fontTable.getSubProp(i);
        int fontIndex = fInfo.getIntValue("f");
        fontAtoms.addAtom(fontIndex, fInfo);
      }
  
    /*ensure a default font exists */    
    int deffIndex = rtfDest.getIntValue("deff");
    // If "deff" names no registered font, the first of allFonts is looked up or added (family 0,
    // fnil), and "deff" is pointed at it.
    if (fontAtoms.getName(deffIndex) == null)    
      rtfDest.setIntValue("deff", getFontNum(allFonts[0], 0));

    // Each color's position in colortbl becomes its atom, so "cf" and "cb" values index colors by
    // table order.
    colorAtoms = new AtomTable();

      for (int i=0; i < colorTable.size(); i++)
      {
        Obj cInfo = colorTable.getSubProp(i);
        Color color =  new Color(cInfo.getIntValue("red"),
                                 cInfo.getIntValue("green"),
                                 cInfo.getIntValue("blue"));
        colorAtoms.addAtom(i, color);
      }
    
  }
  
  public final Color getColor(int index) {return (Color)colorAtoms.getName(index);}
  public int getColorIndex(Color color)
  {
    // -1 means the color is not registered yet.
    int colorIndex = colorAtoms.getAtom(color);
    
    if (colorIndex == -1)
    {
      // A new color gets the next free atom and a matching colordef appended to colortbl, keeping
      // the atom equal to its table position.
      colorIndex = colorAtoms.getNextAvailableAtom();
      Obj colorDef = ObjTmpl.makeInst("colordef");
      colorDef.setIntValue("red", color.getRed());
      colorDef.setIntValue("green", color.getGreen());
      colorDef.setIntValue("blue", color.getBlue());
      ((Vect)rtfDest.getObjValue("colortbl")).addProp(colorDef);
      colorAtoms.addAtom(colorIndex, color);
    }
    
    return colorIndex;
  }
  
  public String getFontName(int fontIndex) {return mapFontinfoToAwtName((Obj)fontAtoms.getName(fontIndex));}
  public int getFontNum(String fontName, int fontfamily) {
    // Case-insensitive linear search by name; the first matching fontinfo's atom is returned.
    for (Enumeration e = fontAtoms.names();
        e.hasMoreElements();)
    {
      Obj fontInfo = (Obj) e.nextElement();
      
      if (fontName.equalsIgnoreCase(
          fontInfo.getCharsValue("fontname").toString()))
        return fontAtoms.getAtom(fontInfo);
    }
    
    // When no name matches, a fontinfo whose "f" equals the next free atom is appended to fonttbl
    // and registered.
    int index = fontAtoms.getNextAvailableAtom();
    Obj fontDef = ObjTmpl.makeInst("fontinfo");
    fontDef.setIntValue("f", index);
    fontDef.setCharsValue("fontname", fontName);
    fontDef.setIntValue(
        "fontfamily", fontfamily);
    rtfDest.getObjValue("fonttbl").addProp(fontDef);
    fontAtoms.addAtom(index, fontDef);
    return index;
  }

  public String mapFontinfoToAwtName(Obj fontInfo)
  {return fontInfo.getCharsValue("fontname").toString();}
}
