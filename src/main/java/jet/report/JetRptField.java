/*
 * Holds the text-formatting state shared by report fields and moves it between a report template
 * and a text-object character format. Each formatting property keeps a plain value (bN, iN, sN, cN
 * fields) and, for most, a flag plus an expression name (bF, cF fields); the JRObjectResult
 * getters return the plain value unless the flag is set. Values arrive by integer code through
 * setInt, setPrimUnit and setChangeBy, or from editor properties through toPrimitive, and leave
 * through writePrim. The chrfmt name tables let getInst, getRslt and propsUpdated keep two ChrObj
 * copies in step and notify the FieldDest owner.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.TextobjFieldable;
import jet.ie.WriterTool;
import jet.textobj.ChrObj;
import jet.textobj.ExtGraphics;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.Obj;
import jet.textobj.RtfDest;
import jet.util.CharBuf;
import jet.util.FontSets;
import jet.util.HashVector;
import jet.util.MiscTools;

abstract public class JetRptField extends JetRptBox
        implements Field, TextobjFieldable {
     /**
      * Plain values used when a property is not driven by an expression. iNFontSize is in the unit
      * that copyJetPropToTxt divides by 80 to get the character-format size, and iNAlignment and
      * iNPatternStyle hold the codes listed in setPrimUnit.
      */
     public String sNFontFace = "Default";
     public int iNFontSize;
     public int iNAlignment;
     public int iNPatternStyle;
     public boolean bNBold = false;
     public boolean bNItalic = false;
     public boolean bNStrikeOut = false;
     public boolean bNUnderline = false;
     /**
      * Each bF flag says whether the matching property takes its value from the expression named
      * in the cF field with the same suffix; setChangeBy sets a flag to true, and toPrimitive sets
      * it to whether the editor reports a change-by object.
      */
     public boolean bFFontFace = false;
     public boolean bFBold = false;
     public boolean bFItalic = false;
     public boolean bFStrikeOut = false;
     public boolean bFUnderline = false;
     public boolean bFPatternColor = false;
     public boolean bFForeground = false;
     /**
      * Expression names handed to the JRObjectResult by the getters; a getter reads one only while
      * the matching bF flag is true.
      */
     public String cFFontFace;
     public String cFBold;
     public String cFItalic;
     public String cFStrikeOut;
     public String cFUnderline;
     public String cFPatternColor;
     public String cFForeground;
    /**
     * Guards the one-time build of primProps in getPrimProp; once true, later calls return the
     * same table without adding entries again.
     */
    private boolean primPropsLoaded = false;
     /**
      * Replaced in getPrimProp by the table the superclass returns, so this initial empty table is
      * discarded on first use.
      */
     private Hashtable primProps = new Hashtable();
     // 屬性名稱對應到屬性代碼
     private static Hashtable propIds = new Hashtable();
     /**
      * Both colours default to black; setPrimUnit and toPrimitive overwrite them, and
      * getPatternColor and getForeground return them whenever no expression drives the colour.
      */
     public Color cNPatternColor = Color.black;
     public Color cNForeground = Color.black;
    /**
     * Fixed lists of comparison operator and logical connective strings; LOGIC holds END alongside
     * AND and OR.
     */
    public static final String[] JOINOP = {"=", ">", ">=", "<", "<=", "<>"};
    public static final String[] LOGIC = {"AND", "OR", "END"};
    private Color foreColor;
    private String formatValue;
    private Font font;
    private boolean fontByOther;
    private boolean formatByOther;
    private boolean foreByOther;
     /**
      * Sizing defaults: max width 0, auto-fit and word wrap off, TransWhileToHtml on, the same
      * defaults the editor properties get in setEditable.
      */
     public int iNMaxWidth = 0;
     public boolean bNAutoFit = false;
     public boolean bNWordWrap = false;
     public boolean bNTransWhileToHtml = true;
     public boolean bFAutoFit = false;
     public boolean bFWordWrap = false;
     public boolean bFTransWhileToHtml = false;
     public boolean bFFormat = false;
     public String cFAutoFit;
     public String cFWordWrap;
     public String cFTransWhileToHtml;
     public String sNFormat = "";
     public String cFFormat;
     /**
      * Editor-side properties, null until setEditable creates them; toPrimitive copies their
      * values back into the plain fields above and does nothing while transWhileToHtml is still
      * null.
      */
     public JetColor patternColor;
     public JetColor fontColor;
     public JetFont fontName;
     public JetUnitNumber fontSize;
     public JetBoolean bold;
     public JetBoolean italic;
     public JetBoolean strikeout;
     public JetBoolean underline;
     public JetEnumeration align;
     public JetEnumeration patternStyle;
     public JetStringList format;
     public JetUnitNumber maxWidth;
     public JetBoolean autoFit;
     public JetBoolean wordWrap;
     public JetBoolean transWhileToHtml;
    /**
     * Set only through setTextobjFieldable and read back by isTextobjFieldable.
     */
    boolean textobjFieldable = false;
     /**
      * Link and hyperlink switches are created with each instance; the constructor marks the link
      * transient, and isLinkable reports whether it holds anything.
      */
     public JetLink link = new JetLink(this, "Link");
     public JetBoolean enableHyperlinkOnPDF = new JetBoolean(this, "EnableHyperlinkOnPDF", true);
     public JetBoolean enableHyperlinkOnExcel = new JetBoolean(this, "EnableHyperlinkOnExcel", true);
     public JetBoolean enableHyperlinkOnHTML = new JetBoolean(this, "EnableHyperlinkOnHTML", true);
     /**
      * Detail-report settings kept as named properties; only DetailReport is placed in the Others
      * group, and the constructor gives it the detail-report editor.
      */
     public JetString detailRpt = new JetString(this, "DetailReport");
     public JetString detailJoin = new JetString(this, "DetailJoin");
     public JetString joinOp = new JetString(this, "JoinOP");
     public JetString masterJoin = new JetString(this, "MasterJoin");
     public JetVector detailCols = new JetVector(this, "DetailCols");
     public JetVector ops = new JetVector(this, "Operators");
     public JetVector masterCols = new JetVector(this, "MasterCols");
     public JetVector logics = new JetVector(this, "Logics");
     public JetBoolean sameEnc = new JetBoolean(this, "SameEncode", true);
    /**
     * Text-object side of the field: txtOwner receives fieldUpdated notifications, rtf is passed
     * to every property read and write on the character objects, inst holds the instruction text
     * and rslt the result text; both ChrObj values stay null until first requested or rebuilt.
     */
    private FieldDest txtOwner;
    private boolean fixedField = false;
    private RtfDest rtf;
    private ChrObj inst;
    private ChrObj rslt;

    // The id to identify JetField
    public static final String JET_FIELD_INST_HEADER = "JetField_";
    // Jet屬性名稱對應到文字檔屬性名稱
    static Hashtable jetToTxt;
    // 文字檔屬性名稱對應到Jet屬性名稱
    static Hashtable txtToJet;

    /**
     * 重新建立欄位的指令物件。
     */
    void updateInst() {
        // Always builds a fresh object instead of editing the old one, so properties set directly
        // on a previous inst are lost; the text embeds the current RTF id between the header and
        // the backslash-asterisk marker, in the form getJetRtfId parses back.
        this.inst = ChrObj.newChrObj(null,
                new CharBuf(JET_FIELD_INST_HEADER + rtfId.get() + " \\* "));
        // Only properties the new object already has get values, because copyJetPropToTxt checks
        // hasProp before setting each one.
        copyJetPropsToTxt(this, inst, rtf);
    }

    /**
     * Max width, alignment, font size and pattern style have no expression flag, so these getters
     * ignore the result object and return the plain value.
     */
    public int getMaxWidth(JRObjectResult res) {
        return iNMaxWidth;
    }
    /**
     * 將文字檔的屬性的名稱，傳換成Jet的屬性名稱
     */
    public static String getJetPropName(String p) {
        // Returns null for names addPropNameMapping never registered; only the eight chrfmt names
        // from the static block are known.
        return (String) JetRptField.txtToJet.get(p);
    }
    /**
     * 將Jet的屬性的名稱，傳換成文字檔的屬性名稱
     */
    public static String getTxtPropName(String p) {
        // Reverse lookup over the same pairing; null for any name other than Background,
        // Foreground, FontFace, FontSize, Bold, Italic, StrikeOut and Underline.
        return (String) JetRptField.jetToTxt.get(p);
    }
    /**
     * 取得粗體。
     */
    public boolean getBold(JRObjectResult res) {
        // Pattern shared by every paired getter here: with the flag off the stored value wins and
        // res is never dereferenced, so it may be null in that case; with the flag on, res
        // resolves the named expression and the plain value is handed over as the fallback.
        if (bFBold == false)
            return bNBold;
        else {
            return res.getBoolean(cFBold, bNBold);
        }
    }
    /**
     * 取得填滿類別。
     */
    public int getPatternStyle(JRObjectResult res) {
        return iNPatternStyle;
    }
    /**
     * 取得粗體。
     */
    public boolean getBold(JRObjectResult res, Record rec) {
        // The Record overload passes the record along to res as well, with the same plain-value
        // fallback.
        if (bFBold == false)
            return bNBold;
        else {
            return res.getBoolean(cFBold, rec, bNBold);
        }
    }
    public ChrObj getInst() {
        // Lazy build: the instruction object is created on first request and then reused until
        // updateInst or propsUpdated replaces it.
        if (inst == null) {
            updateInst();
            // On this lazy path the font-size entry is halved and stored back as a decimal string,
            // so an integer value of 24 becomes "12.0"; updateInst called from refreshField or
            // propsUpdated skips this step.
            if (inst.hasProp("chrfmt.fs")) {
                String fz = inst.getIntValue("chrfmt.fs") / 2.0 + "";
                inst.setPropValue("chrfmt.fs", fz, rtf);
            }
        }
        return inst;
    }
    /**
     * The ChBy methods report whether a property is expression-driven; font size and alignment
     * have no flag, so those two always return false.
     */
    public boolean getFontFaceChBy() {
        return bFFontFace;
    }
    public boolean getFontSizeChBy() {
        return false;
    }
    public boolean getBoldChBy() {
        return bFBold;
    }
    public boolean getForegroundChBy() {
        return bFForeground;
    }
    public Dimension getSize() {
        return null;
    }
    public void setSize(Dimension size) {
    }

    /**
     * Reads the RTF id back out of instruction text built by updateInst: the digits between the
     * JetField_ header and the first space-backslash-asterisk. For "JetField_12 \* " the span is
     * "12" and the result 12. Text without the marker throws StringIndexOutOfBoundsException, and
     * non-digits in the span throw NumberFormatException.
     */
    public static int getJetRtfId(String text) {
        int index = text.indexOf(" \\*");
        return Integer.valueOf(text.substring(
            text.indexOf(JET_FIELD_INST_HEADER) + JET_FIELD_INST_HEADER.length(), 
            index)).intValue();
    }
    /**
     * 取得斜體。
     */
    public boolean getItalic(JRObjectResult res) {
        if (bFItalic == false)
            return bNItalic;
        else {
            return res.getBoolean(cFItalic, bNItalic);
        }
    }
    /**
     * 取得斜體。
     */
    public boolean getItalic(JRObjectResult res, Record rec) {
        if (bFItalic == false)
            return bNItalic;
        else {
            return res.getBoolean(cFItalic, rec, bNItalic);
        }
    }
    public Object clone() {
        // Cloning is delegated to dup, so whatever dup copies is what a clone gets.
        return dup();
    }
    /**
     * 根據文字檔的屬性設定格式來設定Jet Field的屬性
     */
    public static void copyTxtPropsToJet(Obj inst, JetObject jf, RtfDest rtf) {
        // Walks every registered chrfmt name, so a text property absent from the map is never
        // copied into the field; each single copy skips names the object does not have.
        Enumeration e = txtToJet.keys();
        while (e.hasMoreElements())
            copyTxtPropToJet(inst, (String) e.nextElement(), jf, rtf);
    }
    /**
     * 取得刪除線。
     */
    public boolean getStrikeOut(JRObjectResult res) {
        if (bFStrikeOut == false)
            return bNStrikeOut;
        else {
            return res.getBoolean(cFStrikeOut, bNStrikeOut);
        }
    }
    /**
     * 取得刪除線。
     */
    public boolean getStrikeOut(JRObjectResult res, Record rec) {
        if (bFStrikeOut == false)
            return bNStrikeOut;
        else {
            return res.getBoolean(cFStrikeOut, rec, bNStrikeOut);
        }
    }
    public void refreshField() {
        // Rebuilds both objects eagerly and notifies the owner with false, meaning no format
        // change is reported; txtOwner must be set first or the notification throws a
        // NullPointerException.
        updateInst();
        updateRslt();
        txtOwner.fieldUpdated(false);
    }
    public boolean getFormatByOther() {
        return formatByOther;
    }
    /**
     * 取得自動換行。
     */
    public boolean getWordWrap(JRObjectResult res) {
        if (bFWordWrap == false)
            return bNWordWrap;
        else {
            return res.getBoolean(cFWordWrap, bNWordWrap);
        }
    }
    /**
     * 取得自動換行。
     */
    public boolean getWordWrap(JRObjectResult res, Record rec) {
        if (bFWordWrap == false)
            return bNWordWrap;
        else {
            return res.getBoolean(cFWordWrap, rec, bNWordWrap);
        }
    }
    public void setInt(String propname, int value, int unit) {
        boolean match = false;
        // Only codes 20 to 28 are handled here: FontSize and MaxWidth go through Unit.upgrade with
        // the given unit, and the boolean codes treat any non-zero value as true. A name listed in
        // propIds with another code, such as Alignment (37), is ignored; the superclass sees only
        // names absent from propIds.
        if (propIds.get(propname) != null) {
            switch (((Integer) propIds.get(propname)).intValue()) {
            case 20:
                iNFontSize = Unit.upgrade(value, unit, true);
                match = true;
                break;
            case 21:
                bNBold = (value != 0);
                match = true;
                break;
            case 22:
                bNItalic = (value != 0);
                match = true;
                break;
            case 23:
                bNStrikeOut = (value != 0);
                match = true;
                break;
            case 24:
                bNUnderline = (value != 0);
                match = true;
                break;
            case 25:
                iNMaxWidth = Unit.upgrade(value, unit, false);
                match = true;
                break;
            case 26:
                bNAutoFit = (value != 0);
                match = true;
                break;
            case 27:
                bNWordWrap = (value != 0);
                match = true;
                break;
            case 28:
                bNTransWhileToHtml = (value != 0);
                match = true;
                break;
            }
        } else if (match == false) {
            super.setInt(propname, value, unit);
        }
    }

    public short writePrim(
        short lastID, HashVector proIDHash, DataOutput output)
            throws IOException {
        // Superclass properties are written first and return the next free id, so ids for this
        // class continue from there.
        lastID = super.writePrim(lastID, proIDHash, output);
        short pid;
        // Each property gets a short id from proIDHash: an unseen name takes lastID and advances
        // it, a seen name reuses its id without consuming one. With an empty table and super
        // returning 50, FontFace gets 50, Format, the thirteenth, gets 62, and 63 is returned.
        Short pid1 = (Short) proIDHash.get("FontFace");
        if (pid1 == null) {
            pid = lastID;
            lastID++;
            pid1 = new Short(pid);
            proIDHash.put("FontFace", pid1);
        }
        WriterTool.writePrimString(pid1, bFFontFace, sNFontFace, cFFontFace, output);
        Short pid2 = (Short) proIDHash.get("FontSize");
        if (pid2 == null) {
            pid = lastID;
            lastID++;
            pid2 = new Short(pid);
            proIDHash.put("FontSize", pid2);
        }
        // Font size, alignment and pattern style are written with false and null for the
        // expression part, since they carry no flag.
        WriterTool.writePrimUnit(pid2, false, iNFontSize, null, output, 4);
        Short pid3 = (Short) proIDHash.get("Bold");
        if (pid3 == null) {
            pid = lastID;
            lastID++;
            pid3 = new Short(pid);
            proIDHash.put("Bold", pid3);
        }
        WriterTool.writePrimBool(pid3, bFBold, bNBold, cFBold, output);
        Short pid4 = (Short) proIDHash.get("Italic");
        if (pid4 == null) {
            pid = lastID;
            lastID++;
            pid4 = new Short(pid);
            proIDHash.put("Italic", pid4);
        }
        WriterTool.writePrimBool(pid4, bFItalic, bNItalic, cFItalic, output);
        Short pid5 = (Short) proIDHash.get("StrikeOut");
        if (pid5 == null) {
            pid = lastID;
            lastID++;
            pid5 = new Short(pid);
            proIDHash.put("StrikeOut", pid5);
        }
        WriterTool.writePrimBool(pid5, bFStrikeOut, bNStrikeOut, cFStrikeOut, output);
        Short pid6 = (Short) proIDHash.get("Underline");
        if (pid6 == null) {
            pid = lastID;
            lastID++;
            pid6 = new Short(pid);
            proIDHash.put("Underline", pid6);
        }
        WriterTool.writePrimBool(pid6, bFUnderline, bNUnderline, cFUnderline, output);
        // Write order here does not follow the numeric codes, and MaxWidth and AutoFit are not
        // written; the thirteen properties written match the amount the constructor adds to
        // primProSize.
        Short pid27 = (Short) proIDHash.get("WordWrap");
        if (pid27 == null) {
            pid = lastID;
            lastID++;
            pid27 = new Short(pid);
            proIDHash.put("WordWrap", pid27);
        }
        WriterTool.writePrimBool(pid27, bFWordWrap, bNWordWrap, cFWordWrap, output);
        Short pid28 = (Short) proIDHash.get("TransWhileToHtml");
        if (pid28 == null) {
            pid = lastID;
            lastID++;
            pid28 = new Short(pid);
            proIDHash.put("TransWhileToHtml", pid28);
        }
        WriterTool.writePrimBool(    pid28, bFTransWhileToHtml, bNTransWhileToHtml, cFTransWhileToHtml, output);
        Short pid7 = (Short) proIDHash.get("Alignment");
        if (pid7 == null) {
            pid = lastID;
            lastID++;
            pid7 = new Short(pid);
            proIDHash.put("Alignment", pid7);
        }
        WriterTool.writePrimUnit(pid7, false, iNAlignment, null, output, 3);
        Short pid8 = (Short) proIDHash.get("PatternStyle");
        if (pid8 == null) {
            pid = lastID;
            lastID++;
            pid8 = new Short(pid);
            proIDHash.put("PatternStyle", pid8);
        }
        WriterTool.writePrimUnit(pid8, false, iNPatternStyle, null, output, 3);
        Short pid9 = (Short) proIDHash.get("PatternColor");
        if (pid9 == null) {
            pid = lastID;
            lastID++;
            pid9 = new Short(pid);
            proIDHash.put("PatternColor", pid9);
        }
        WriterTool.writePrimColor(pid9, bFPatternColor, cNPatternColor, cFPatternColor, output);
        Short pid10 = (Short) proIDHash.get("Foreground");
        if (pid10 == null) {
            pid = lastID;
            lastID++;
            pid10 = new Short(pid);
            proIDHash.put("Foreground", pid10);
        }
        WriterTool.writePrimColor(pid10, bFForeground, cNForeground, cFForeground, output);
        Short pid30 = (Short) proIDHash.get("Format");
        if (pid30 == null) {
            pid = lastID;
            lastID++;
            pid30 = new Short(pid);
            proIDHash.put("Format", pid30);
        }
        WriterTool.writePrimString(pid30, bFFormat, sNFormat, cFFormat, output);
        return lastID;
    }
    public Font getFont() {
        return font;
    }

    void updateRslt(){
        // Result text is the format string itself, or the placeholder [Null Field] when it is null
        // or empty, with the current formatting copied onto it.
        String val = sNFormat;
        if (val == null || val.length() == 0)
            val = "[Null Field]";
        this.rslt = ChrObj.newChrObj(null, new CharBuf(val));
        copyJetPropsToTxt(this, rslt, rtf);
     }
    public boolean getItalicChBy() {
        return bFItalic;
    }
    /**
     * 設定文字檔的元件。
     */
    public void setTxtOwner(FieldDest txtOwner) {
        this.txtOwner = txtOwner;
    }
    /**
     * 取得文字機的元件。
     */
    public FieldDest getTxtOwner() {
        return this.txtOwner;
    }
    public boolean getTransWhileToHtml(JRObjectResult res) {
        if (bFTransWhileToHtml == false)
            return bNTransWhileToHtml;
        else {
            return res.getBoolean(cFTransWhileToHtml, bNTransWhileToHtml);
        }
    }
    public boolean getTransWhileToHtml(JRObjectResult res, Record rec) {
        if (bFTransWhileToHtml == false)
            return bNTransWhileToHtml;
        else {
            return res.getBoolean(cFTransWhileToHtml, rec, bNTransWhileToHtml);
        }
    }
    /**
     * 取得對齊方式。
     */
    public int getAlignment(JRObjectResult res) {
        return iNAlignment;
    }
    /**
     * 取得文字顏色。
     */
    public Color getForeground(JRObjectResult res) {
        if (bFForeground == false)
            return cNForeground;
        else {
            return res.getColor(cFForeground, cNForeground);
        }
    }
    /**
     * 取得文字顏色。
     */
    public Color getForeground(JRObjectResult res, Record rec) {
        if (bFForeground == false)
            return cNForeground;
        else {
            return res.getColor(cFForeground, rec, cNForeground);
        }
    }
    public ChrObj getRslt() {
        if (rslt == null) {
            updateRslt();
            // Same lazy build and one-time font-size halving as getInst, applied to the result
            // object.
            if (rslt.hasProp("chrfmt.fs")) {
                String fz = rslt.getIntValue("chrfmt.fs") / 2.0 + "";
                rslt.setPropValue("chrfmt.fs", fz, rtf);
            }
        }
        return rslt;
    }
    public void setTextobjFieldable(boolean textobjFieldable) {
        this.textobjFieldable = textobjFieldable;
    }
    
    public boolean isFixedField() {
        return fixedField;
    }
    /**
     * 根據文字檔的屬性設定格式來設定單一Jet Field的屬性 取出對應的nvpair字串， 檢查後指定到對應的Jet屬性上。
     */
    public static final
    void copyTxtPropToJet(Obj inst, String txtName, JetObject jf, RtfDest rtf) {
        // Precondition: jf must be a JetRptTextField, since every branch casts to it, and txtName
        // should be a key of txtToJet, otherwise jetName is null and the name comparisons throw.
        String jetName = (String) JetRptField.txtToJet.get(txtName);
        // Names the character object lacks leave the field untouched, including the
        // transparent-background case below.
        if (inst.hasProp(txtName) == false)
            return ;
        String nvValue = inst.getPropValue(txtName, rtf);
        if (nvValue != null && nvValue.length() > 0) {
            // 設定屬性
            if (txtName.equals("chrfmt.fs")) {
                // An integer size is scaled by 80, the inverse of copyJetPropToTxt, so "10"
                // becomes 800. A decimal such as the "12.0" form getInst writes fails the integer
                // parse, is truncated to 12 and converted by Unit.convertPixelToUnit instead.
                try {
                    int iii = Integer.parseInt(nvValue);
                    ((JetRptTextField) jf).iNFontSize = iii * 80;
                }
                catch (NumberFormatException e) {
                    ((JetRptTextField) jf).iNFontSize = Unit.convertPixelToUnit((int) Double.parseDouble(nvValue));
                }
            }
            else if (jetName.equals("FontFace")) {
                ((JetRptTextField) jf).sNFontFace = toFontFaceName(nvValue);
            }
            else if (jetName.equals("Background")) {
                ((JetRptTextField) jf).cNBackground = MiscTools._mapStringToColor(nvValue);
            }
            else if (jetName.equals("Italic")) {
                // Booleans are read leniently: any value starting with t or T counts as true, and
                // everything else, including "yes", as false.
                if (nvValue.toLowerCase().startsWith("t"))
                    ((JetRptTextField) jf).bNItalic = true;
                else
                    ((JetRptTextField) jf).bNItalic = false;
            }
            else if (jetName.equals("Bold")) {
                if (nvValue.toLowerCase().startsWith("t"))
                    ((JetRptTextField) jf).bNBold = true;
                else
                    ((JetRptTextField) jf).bNBold = false;
            }
            else if (jetName.equals("Foreground")) {
                // When the foreground is already expression-driven, the text value is kept as the
                // expression name instead of being parsed as a colour.
                if (!((JetRptTextField) jf).bFForeground)
                    ((JetRptTextField) jf).cNForeground = MiscTools._mapStringToColor(nvValue);
                else
                    ((JetRptTextField) jf).cFForeground = nvValue;
            }
            else if (jetName.equals("StrikeOut")) {
                if (nvValue.toLowerCase().startsWith("t"))
                    ((JetRptTextField) jf).bNStrikeOut = true;
                else
                    ((JetRptTextField) jf).bNStrikeOut = false;
                ((JetRptTextField) jf).cFStrikeOut = nvValue;
            }
            else if (jetName.equals("Underline")) {
                if (nvValue.toLowerCase().startsWith("t"))
                    ((JetRptTextField) jf).bNUnderline = true;
                else
                    ((JetRptTextField) jf).bNUnderline = false;
            }
        }
        else {
            // An empty or null value matters only for names ending in cb, the background: it
            // resets the background to transparent, while other empty values leave the field as it
            // was.
            if (txtName.endsWith("cb")) {
                ((JetRptTextField) jf).cNBackground = MiscTools._mapStringToColor("Transparent");
            }
        }
    }
    public void ownerUpdated() {
    }
    public void propsUpdated(Vector names) {
        // Without an owner nothing is rebuilt or patched, so an existing inst or rslt keeps its
        // old properties until refreshField or a rebuild.
        if (this.txtOwner == null)
            return ;
        boolean need = false;
        boolean formatUpdated = false;
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.elementAt(i);
            // A mapped formatting name is patched onto existing objects one property at a time; a
            // missing object is built whole instead, which already carries the change.
            if (JetRptField.jetToTxt.get(name) != null) {
                need = true;
                if (inst == null)
                    updateInst();
                else
                    copyJetPropToTxt(this, name, inst, rtf);
                if (rslt == null) {
                    updateRslt();
                }
                else
                    copyJetPropToTxt(this, name, rslt, rtf);
            }
            else if (name.equalsIgnoreCase("Format")) {
                formatUpdated = true;
                need = true;
                updateRslt();
            } else if (name.equalsIgnoreCase("RTFID")) {
                need = true;
                updateInst();
            }
        }
        // The owner is notified once per batch, only if at least one relevant name was seen;
        // formatUpdated is true if any name in the batch was Format.
        if (need) {
            this.txtOwner.fieldUpdated(formatUpdated);
        }
    }
    public boolean getAutoFit(JRObjectResult res) {
        if (bFAutoFit == false)
            return bNAutoFit;
        else {
            return res.getBoolean(cFAutoFit, bNAutoFit);
        }
    }
    public boolean getAutoFit(JRObjectResult res, Record rec) {
        if (bFAutoFit == false)
            return bNAutoFit;
        else {
            return res.getBoolean(cFAutoFit, rec, bNAutoFit);
        }
    }
    public String getFormat() {
        return this.formatValue;
    }
    /**
     * 取得格式字串
     */
    public String getFormat(JRObjectResult res) {
        if (bFFormat == false)
            return sNFormat;
        else {
            return res.getString(cFFormat, sNFormat);
        }
    }
    /**
     * 取得格式字串
     */
    public String getFormat(JRObjectResult res, Record rec) {
        if (bFFormat == false)
            return sNFormat;
        else {
            return res.getString(cFFormat, rec, sNFormat);
        }
    }
    /**
     * 根據Jet Field的屬性來設定文字檔的屬性
     */
    public static void copyJetPropsToTxt(DSTemplatible jf, Obj inst, RtfDest rtf) {
        // Applies every registered mapping; copyJetPropToTxt casts jf to JetRptField, so the
        // DSTemplatible passed in must be one.
        Enumeration e = jetToTxt.keys();
        while (e.hasMoreElements())
            copyJetPropToTxt(jf, (String) e.nextElement(), inst, rtf);
    }
    public boolean getFontByOther() {
        return fontByOther;
    }
    public Hashtable getPrimProp() {
        // Built on first call and cached; the codes added are the same pairs as in propIds.
        if (primPropsLoaded == false) {
            primPropsLoaded = true;
            primProps = super.getPrimProp();
            primProps.put("FontFace", new Integer(30)); 
            primProps.put("FontSize", new Integer(20));
            primProps.put("Bold", new Integer(21));
            primProps.put("Italic", new Integer(22));
            primProps.put("StrikeOut", new Integer(23));
            primProps.put("Underline", new Integer(24));
            primProps.put("Alignment", new Integer(37));
            primProps.put("PatternStyle", new Integer(38));
            primProps.put("PatternColor", new Integer(39));
            primProps.put("Foreground", new Integer(40));
            primProps.put("MaxWidth", new Integer(25));
            primProps.put("AutoFit", new Integer(26));
            primProps.put("WordWrap", new Integer(27));
            primProps.put("TransWhileToHtml", new Integer(28));
            primProps.put("Format", new Integer(41));
        }
        return primProps;
    }
    /**
     * Same flag-or-expression rule for the font face; the returned name is not checked against
     * installed fonts here, unlike in setPrimUnit.
     */
    public String getFontFace(JRObjectResult res) {
        if (bFFontFace == false)
            return sNFontFace;
        else {
            return res.getString(cFFontFace, sNFontFace);
        }
    }
    /**
     * 取得字型名稱。
     */
    public String getFontFace(JRObjectResult res, Record rec) {
        if (bFFontFace == false)
            return sNFontFace;
        else {
            return res.getString(cFFontFace, rec, sNFontFace);
        }
    }
    /**
     * 取得底線。
     */
    public boolean getUnderline(JRObjectResult res) {
        if (bFUnderline == false)
            return bNUnderline;
        else {
            return res.getBoolean(cFUnderline, bNUnderline);
        }
    }
    /**
     * 取得底線。
     */
    public boolean getUnderline(JRObjectResult res, Record rec) {
        if (bFUnderline == false)
            return bNUnderline;
        else {
            return res.getBoolean(cFUnderline, rec, bNUnderline);
        }
    }
    public void toPrimitive(String propname) {
        // Nothing happens until setEditable has created the editor properties; transWhileToHtml is
        // the last one it creates, so a non-null value means all are present.
        if (this.transWhileToHtml != null) {
            int index = 0;
            boolean match = false;
            String value = null;
            int propint = -1;
            Integer propobj = (Integer) propIds.get(propname);
            // Names without a code are handed to the superclass.
            if (propobj == null) {
                super.toPrimitive(propname);
                return ;
            }
            propint = propobj.intValue();
            switch (((Integer) propIds.get(propname)).intValue()) {
            case 20:
                // Numeric and enumeration properties copy only the value; the others also read the
                // editor's change-by object, set the flag from whether it is non-null, and keep
                // its text for addPrimByF.
                iNFontSize = fontSize.getUnit();
                match = true;
                break;
            case 21:
                bNBold = bold.get();
                cFBold = (String) bold.getChangeByObject();
                bFBold = cFBold != null;
                if (bFBold) {
                    value =  cFBold;
                }
                match = true;
                break;
            case 22:
                bNItalic = italic.get();
                cFItalic = (String) italic.getChangeByObject();
                bFItalic = cFItalic != null;
                if (bFItalic) {
                    value =  cFItalic;
                }
                match = true;
                break;
            case 23:
                bNStrikeOut = strikeout.get();
                cFStrikeOut = (String) strikeout.getChangeByObject();
                bFStrikeOut = cFStrikeOut != null;
                if (bFStrikeOut) {
                    value =  cFStrikeOut;
                }
                match = true;
                break;
            case 24:
                bNUnderline = underline.get();
                cFUnderline = (String) underline.getChangeByObject();
                bFUnderline = cFUnderline != null;
                if (bFUnderline) {
                    value =  cFUnderline;
                }
                match = true;
                break;
            case 25:
                iNMaxWidth = maxWidth.getUnit();
                match = true;
                break;
            case 26:
                bNAutoFit = autoFit.get();
                cFAutoFit = (String) autoFit.getChangeByObject();
                bFAutoFit = cFAutoFit != null;
                if (bFAutoFit) {
                    value =  cFAutoFit;
                }
                match = true;
                break;
            case 27:
                bNWordWrap = wordWrap.get();
                cFWordWrap = (String) wordWrap.getChangeByObject();
                bFWordWrap = cFWordWrap != null;
                if (bFWordWrap) {
                    value =  cFWordWrap;
                }
                match = true;
                break;
            case 28:
                bNTransWhileToHtml = transWhileToHtml.get();
                cFTransWhileToHtml = (String) transWhileToHtml.getChangeByObject();
                bFTransWhileToHtml = cFTransWhileToHtml != null;
                if (bFTransWhileToHtml) {
                    value =  cFTransWhileToHtml;
                }
                match = true;
                break;
            case 30:
                sNFontFace = fontName.get();
                cFFontFace = (String) fontName.getChangeByObject();
                bFFontFace = cFFontFace != null;
                if (bFFontFace) {
                    value =  cFFontFace;
                }
                match = true;
                break;
            case 37:
                iNAlignment = align.intValue();
                match = true;
                break;
            case 38:
                iNPatternStyle = patternStyle.intValue();
                match = true;
                break;
            case 39:
                match = true;
                cNPatternColor = patternColor.get();
                cFPatternColor = (String) patternColor.getChangeByObject();
                bFPatternColor = cFPatternColor != null;
                if (bFPatternColor) {
                    value =  cFPatternColor;
                }
                break;
            case 40:
                cNForeground = fontColor.get();
                cFForeground = (String) fontColor.getChangeByObject();
                bFForeground = cFForeground != null;
                match = true;
                if (bFForeground) {
                    value =  cFForeground;
                }
                break;
            case 41:
                sNFormat = format.get();
                cFFormat = (String) format.getChangeByObject();
                bFFormat = cFFormat != null;
                if (bFFormat) {
                    value =  cFFormat;
                }
                match = true;
                break;
            }
            // addPrimByF runs only when the property is now expression-driven, with the expression
            // text and the code, for example Bold's expression with 21.
            if (value != null) {
                addPrimByF(value, propint);
            }
        }
    }
    public boolean isTextobjFieldable() {
        return textobjFieldable;
    }
    public boolean getUnderlineChBy() {
        return bFUnderline;
    }
    static {
        // Codes used by every switch in this class; getPrimProp repeats the same pairs.
        propIds.put("FontFace", new Integer(30));
        propIds.put("FontSize", new Integer(20));
        propIds.put("Bold", new Integer(21));
        propIds.put("Italic", new Integer(22));
        propIds.put("StrikeOut", new Integer(23));
        propIds.put("Underline", new Integer(24));
        propIds.put("Alignment", new Integer(37));
        propIds.put("PatternStyle", new Integer(38));
        propIds.put("PatternColor", new Integer(39));
        propIds.put("Foreground", new Integer(40));
        propIds.put("MaxWidth", new Integer(25));
        propIds.put("AutoFit", new Integer(26));
        propIds.put("WordWrap", new Integer(27));
        propIds.put("TransWhileToHtml", new Integer(28));
        propIds.put("Format", new Integer(41));
        // Eight properties have a character-format counterpart; Background is among them though
        // its value lives in the inherited cNBackground.
        jetToTxt = new Hashtable();
        txtToJet = new Hashtable();
        addPropNameMapping("Background", "chrfmt.cb");
        addPropNameMapping("Foreground", "chrfmt.cf");
        addPropNameMapping("FontFace", "chrfmt.f");
        addPropNameMapping("FontSize", "chrfmt.fs");
        addPropNameMapping("Bold", "chrfmt.b");
        addPropNameMapping("Italic", "chrfmt.i");
        addPropNameMapping("StrikeOut", "chrfmt.strike");
        addPropNameMapping("Underline", "chrfmt.ul");
    }
    /**
     * 登記Jet屬性名稱與文字檔屬性名稱的雙向對應。
     */
    static void addPropNameMapping(String jetName, String txtName) {
        // Both directions are stored, so registering a name twice overwrites the earlier pairing
        // in each table.
        jetToTxt.put(jetName, txtName);
        txtToJet.put(txtName, jetName);
    }
    public boolean getStrikeOutChBy() {
        return bFStrikeOut;
    }
    public boolean getAlignmentChBy() {
        return false;
    }
    public void paint(ExtGraphics g) {
    }
    public JetRptField() {
        // Adds this class's thirteen written properties to the superclass count and sets defaults
        // before any editor exists: no border lines, the template default font size, and alignment
        // 5, CenterCenter in setEditable's list.
        primProSize += 13;
        iNPatternStyle = 0;
        iNTopLine = 0;
        iNBottomLine = 0;
        iNLeftLine = 0;
        iNRightLine = 0;
        iNFontSize = JRObjectTemplate.DEFAULT_FONTSIZE;
        iNAlignment = 5;
        setObjectType(256);
        addPropertyGroup("Pattern");
        addPropertyGroup("TextFormat");
        addPropertyGroup("Others");
        addPropertyToGroup("Link", "Others");
        addPropertyToGroup("EnableHyperlinkOnPDF", "Others");
        addPropertyToGroup("EnableHyperlinkOnExcel", "Others");
        addPropertyToGroup("EnableHyperlinkOnHTML", "Others");
        // The link editor is transient, as are AutoFit and MaxWidth in setEditable.
        link.setTransient(true);
        addPropertyToGroup("DetailReport", "Others");
        detailRpt.setEditorType(JetProperty.DETAIL_REPORT_EDITOR);
    }
    public Color getForeColor() {
        return foreColor;
    }
    /**
     * 取得填滿背景顏色。
     */
    public Color getPatternColor(JRObjectResult res) {
        if (bFPatternColor == false)
            return cNPatternColor;
        else {
            return res.getColor(cFPatternColor, cNPatternColor);
        }
    }
    /**
     * 取得填滿背景顏色。
     */
    public Color getPatternColor(JRObjectResult res, Record rec) {
        if (bFPatternColor == false)
            return cNPatternColor;
        else {
            return res.getColor(cFPatternColor, rec, cNPatternColor);
        }
    }
    public void setPrimUnit(String propname, String value) {
        boolean match = false;
        if (propIds.get(propname) != null) {
            switch (((Integer) propIds.get(propname)).intValue()) {
            case 30:
                match = true;
                sNFontFace = toFontFaceName( value );
                // A face is accepted if it starts with * or exactly matches a name from
                // FontSets.getAllFonts(); the loop stops at the first match, and anything else,
                // after legacy-name mapping, falls back to Default.
                boolean finded =  sNFontFace.startsWith("*");
                String [] fs =  FontSets.getAllFonts();
                for ( int ia=0; !finded && ia<fs.length; ia++ ) {
                    if ( sNFontFace.equals( fs[ia] )) {
                        finded = true;
                    }
                }
                if ( ! finded )
                    sNFontFace = "Default";
                
                break;
            case 37:
                match = true;
                String pos = value;
                // Names map to the same codes the Alignment enumeration uses; any other text,
                // including CenterCenter and misspellings, yields 5. For example JustifyCenter
                // gives 11.
                if (value.equals("LeftTop"))
                    pos = "1";
                else if (value.equals("CenterTop"))
                    pos = "2";
                else if (value.equals("RightTop"))
                    pos = "3";
                else if (value.equals("JustifyTop"))
                    pos = "10";
                else if (value.equals("LeftCenter"))
                    pos = "4";
                else if (value.equals("RightCenter"))
                    pos = "6";
                else if (value.equals("JustifyCenter"))
                    pos = "11";
                else if (value.equals("LeftBottom"))
                    pos = "7";
                else if (value.equals("CenterBottom"))
                    pos = "8";
                else if (value.equals("RightBottom"))
                    pos = "9";
                else if (value.equals("JustifyBottom"))
                    pos = "12";
                else
                    pos = "5";
                // pos is always one of the digit strings above, so this parse cannot fail.
                iNAlignment = Integer.parseInt(pos);
                break;
            case 38:
                match = true;
                // Unknown names, including None, give 0, the code of the enumeration's None entry.
                if (value.equals("Percent50"))
                    iNPatternStyle = 1;
                else if (value.equals("Horizontal"))
                    iNPatternStyle = 2;
                else if (value.equals("Vertical"))
                    iNPatternStyle = 3;
                else if (value.equals("Hatch"))
                    iNPatternStyle = 4;
                else if (value.equals("Slash"))
                    iNPatternStyle = 5;
                else
                    iNPatternStyle = 0;
                break;
            case 39:
                match = true;
                // Colours are parsed by MiscTools._mapStringToColor; codes 20 to 28 have no case
                // in this switch, so those names do nothing and are not passed to the superclass.
                cNPatternColor = MiscTools._mapStringToColor(value);
                break;
            case 40:
                match = true;
                cNForeground = MiscTools._mapStringToColor(value);
                break;
            case 41:
                match = true;
                sNFormat = value;
                break;
            }
        } else if (match == false) {
            super.setPrimUnit(propname, value);
        }
    }

   public void setEditable() {
       super.setEditable();
        // Each editor property is bound to this object under the name propIds uses, so toPrimitive
        // can copy it back; the enumerations below use the same codes as setPrimUnit.
        patternColor = new JetColor(this, "PatternColor", Color.black, false);
        fontColor = new JetColor(this, "Foreground", Color.black);
        fontName = new JetFont(this, "FontFace");
        fontSize = new JetUnitNumber(this, "FontSize");
        bold = new JetBoolean(this, "Bold", false);
        italic = new JetBoolean(this, "Italic", false);
        strikeout = new JetBoolean(this, "StrikeOut", false);
        underline = new JetBoolean(this, "Underline", false);
        align = new JetEnumeration(this, "Alignment");
        patternStyle = new JetEnumeration(this, "PatternStyle");
        format = new JetStringList(this, "Format");
        maxWidth = new JetUnitNumber(this, "MaxWidth", 0);
        autoFit = new JetBoolean(this, "AutoFit", false);
        wordWrap = new JetBoolean(this, "WordWrap", false);
        transWhileToHtml = new JetBoolean(this, "TransWhileToHtml", true);
        patternStyle.add("None", new Integer(0));
        patternStyle.add("Percent50", new Integer(1));
        patternStyle.add("Horizontal", new Integer(2));
        patternStyle.add("Vertical", new Integer(3));
        patternStyle.add("Hatch", new Integer(4));
        patternStyle.add("Slash", new Integer(5));
        patternStyle.set(new Integer(0));

        // Border lines start at 0 in the editor as well, mirroring the constructor.
        top.set(new Integer(0));
        bottom.set(new Integer(0));
        left.set(new Integer(0));
        right.set(new Integer(0));
        fontSize.setUnitValue(JRObjectTemplate.DEFAULT_FONTSIZE);
        align.add("LeftTop", new Integer(1));
        align.add("CenterTop", new Integer(2));
        align.add("RightTop", new Integer(3));
        align.add("JustifyTop", new Integer(10));
        align.add("LeftCenter", new Integer(4));
        align.add("CenterCenter", new Integer(5));
        align.add("RightCenter", new Integer(6));
        align.add("JustifyCenter", new Integer(11));
        align.add("LeftBottom", new Integer(7));
        align.add("CenterBottom", new Integer(8));
        align.add("RightBottom", new Integer(9));
        align.add("JustifyBottom", new Integer(12));
        // Selects CenterCenter, code 5, matching iNAlignment's constructor default.
        align.set("CenterCenter");

        // Properties join a group only if that group exists; TextFormat and Pattern are created in
        // the constructor, while Color is not created in this class.
        if (this.getProperty( "TextFormat" ) != null) {
	        addPropertyToGroup("FontFace", "TextFormat");
	        addPropertyToGroup("FontSize", "TextFormat");
	        addPropertyToGroup("Bold", "TextFormat");
	        addPropertyToGroup("Italic", "TextFormat");
	        addPropertyToGroup("StrikeOut", "TextFormat");
	        addPropertyToGroup("Underline", "TextFormat");
	        addPropertyToGroup("Alignment", "TextFormat");
	        addPropertyToGroup("Format", "TextFormat");
	        addPropertyToGroup("AutoFit", "TextFormat");
	        addPropertyToGroup("MaxWidth", "TextFormat");
	        addPropertyToGroup("WordWrap", "TextFormat");
	        addPropertyToGroup("TransWhileToHtml", "TextFormat");
        }
        if (this.getProperty("Color") != null)
            addPropertyToGroup("Foreground", "Color");
        if (this.getProperty("Pattern") != null) {
            addPropertyToGroup("PatternColor", "Pattern");
            addPropertyToGroup("PatternStyle", "Pattern");
        }
        autoFit.setTransient(true);
        maxWidth.setTransient(true);
        // Position and size may be driven by expressions.
        x.setCanChangeByOthers(true);
        y.setCanChangeByOthers(true);
        width.setCanChangeByOthers(true);
        height.setCanChangeByOthers(true);
    }
    public boolean isLinkable() {
        return !link.isEmpty();
    }
    public void setChangeBy(String propname, String value) {
        boolean match = false;
        int propfid = 0;
        // Names with a code record the expression and raise the flag; codes 20, 25, 37 and 38 have
        // no case, so FontSize, MaxWidth, Alignment and PatternStyle are ignored here. Names
        // without a code go to the superclass.
        if (propIds.get(propname) != null) {
            propfid = ((Integer) propIds.get(propname)).intValue();
            switch (propfid) {
            case 30:
                match = true;
                bFFontFace = true;
                cFFontFace = value;
                break;
            case 21:
                match = true;
                bFBold = true;
                cFBold = value;
                break;
            case 22:
                match = true;
                bFItalic = true;
                cFItalic = value;
                break;
            case 23:
                match = true;
                bFStrikeOut = true;
                cFStrikeOut = value;
                break;
            case 24:
                match = true;
                bFUnderline = true;
                cFUnderline = value;
                break;
            case 26:
                match = true;
                bFAutoFit = true;
                cFAutoFit = value;
                break;
            case 27:
                match = true;
                bFWordWrap = true;
                cFWordWrap = value;
                break;
            case 28:
                match = true;
                bFTransWhileToHtml = true;
                cFTransWhileToHtml = value;
                break;
            case 39:
                match = true;
                bFPatternColor = true;
                cFPatternColor = value;
                break;
            case 40:
                match = true;
                bFForeground = true;
                cFForeground = value;
                break;
            case 41:
                match = true;
                bFFormat = true;
                cFFormat = value;
                break;
            }
        } else if (match == false) {
            super.setChangeBy(propname, value);
        }
        // addPrimByF runs on every call, including ignored names and superclass names; for the
        // latter propfid is still 0.
        addPrimByF(value, propfid);
    }
    public int getFontSize(JRObjectResult res) {
        return iNFontSize;
    }
    public void setRtf(RtfDest rtf) {
        this.rtf = rtf;
    }
    public RtfDest getRtf() {
        return rtf;
    }
    /**
     * 取出對應的nvpair字串， 檢查後指定到對應的文字檔上。
     */
    static final
    public void copyJetPropToTxt(
        DSTemplatible jf,
        String jetName,
        Obj inst,
        RtfDest rtf) {
        // Precondition: jetName must be one of the mapped names, since txtName is used without a
        // null check, and jf must be a JetRptField.
        String txtName = (String) JetRptField.jetToTxt.get(jetName);
        String nvValue;
        if (txtName.equals("chrfmt.fs")) {
            // Integer division drops fractions: 800 gives "10", but 850 also gives "10", so a
            // round trip through copyTxtPropToJet returns 800.
            nvValue = Integer.toString(((JetRptField) jf).iNFontSize / 80);
        }
        else if (jetName.equals("FontFace")) {
            nvValue = ((JetRptField) jf).sNFontFace;
        }
        else if (jetName.equals("Background")) {
            // A null background is written as Transparent, the same value copyTxtPropToJet uses
            // for an empty background.
            if (((JetRptField) jf).cNBackground == null) {
                nvValue = "Transparent";
            }
            else {
                nvValue = MiscTools.mapColorToString(((JetRptField) jf).cNBackground);
            }
        }
        else if (jetName.equals("Italic")) {
            if (((JetRptField) jf).bNItalic == false)
                nvValue = "false";
            else
                nvValue = "true";
        }
        else if (jetName.equals("Bold")) {
            if (((JetRptField) jf).bNBold == false)
                nvValue = "false";
            else
                nvValue = "true";
        }
        else if (jetName.equals("Foreground")) {
            nvValue = MiscTools.mapColorToString(((JetRptField) jf).cNForeground);
        }
        else if (jetName.equals("StrikeOut")) {
            if (((JetRptField) jf).bNStrikeOut == false)
                nvValue = "false";
            else
                nvValue = "true";
        }
        else if (jetName.equals("Underline")) {
            if (((JetRptField) jf).bNUnderline == false)
                nvValue = "false";
            else
                nvValue = "true";
        }
        else {
            nvValue = jf.getPropertyByName(jetName).toString();
        }
        // Only properties the character object already has are updated; nothing new is added to
        // it.
        if (nvValue != null && inst.hasProp(txtName)) {
            // 設定屬性
            inst.setPropValue(txtName, nvValue, rtf);
        }
    }
    public boolean getForeByOther() {
        return foreByOther;
    }
    public JetProperty getLinkProperty() {
        return this.link;
    }

    private static String toFontFaceName( String v ) {
        // Maps TimesRoman, Helvetica and Courier, ignoring case, to the logical names Serif,
        // SansSerif and Monospaced; any other name comes back unchanged, and a null name throws
        // because equalsIgnoreCase is called on it.
        String rst = v;
        if ( v.equalsIgnoreCase( "TimesRoman" ) ) {
        	rst = "Serif";
        }
        else if ( v.equalsIgnoreCase( "Helvetica" ) ) {
        	rst = "SansSerif";
        }
        else if ( v.equalsIgnoreCase( "Courier" ) ) {
        	rst = "Monospaced";
        }
        
        return rst;
    }
}
