/*
 * Defines a report hyperlink element template in which every listed property is a Jet control
 * registered on this object, with the constructor filling in defaults, choice lists and editor
 * groups. The "Alt" text is kept apart from those controls in three plain fields: sNalt holds the
 * fixed text, cFalt the field it is changed by, and bFalt whether that field applies. setPrimUnit,
 * setChangeBy and toPrimitive fill these fields, writePrim writes them out, and getAlt reads them
 * back against a result. The alt control exists only after setEditable runs, and toPrimitive does
 * nothing before that.
 */
package jet.udos;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.report.JRObjectTemplate;
import jet.util.HashVector;

public class JHyperLinkTmpl extends JRObjectTemplate implements PainterConstants
{

    public JetString URL = new JetString(this, "URL");
    public JetBoolean enabled = new JetBoolean(this, "enabled");
    public JetColor foreground = new JetColor(this, "foreground");
    public JetBoolean visible = new JetBoolean(this, "visible");
    
    public JetColor background = new JetColor(this, "background", Color.white, true);
    public JetFont fontFace = new JetFont(this, "fontFace");
    public JetUnitNumber fontSize = new JetUnitNumber(this, "fontSize");
    public JetBoolean fontItalic = new JetBoolean(this, "fontItalic");
    public JetBoolean fontBold = new JetBoolean(this, "fontBold");
    public JetBoolean autoFit = new JetBoolean(this, "autoFit");

    //image
    public JetImgProperty displayImage = new JetImgProperty(this, "displayImage");
    public JetBoolean original = new JetBoolean(this, "original");

    public JetString name = new JetString(this, "name");

    public JetString toolTipText = new JetString(this, "toolTipText");
    public JetString displayValue = new JetString(this, "displayValue");

    /**
     * Starts with IEExecuter as its value; the constructor later supplies the full choice list of
     * two executers.
     */
    public JetStringList execClassName = new JetStringList(this,
            "ExecClassName", "jet.udos.IEExecuter");
    public JetStringList target = new JetStringList(this, "target");
    public JetBoolean enableHyperlinkOnPDF = new JetBoolean(this,
            "EnableHyperlinkOnPDF", true);
    public JetBoolean enableHyperlinkOnExcel = new JetBoolean(this,
            "EnableHyperlinkOnExcel", true);
    public JetBoolean enableHyperlinkOnHTML = new JetBoolean(this,
            "EnableHyperlinkOnHTML", true);
    public JetBoolean wordWrap = new JetBoolean(this,
            "WordWrap", false);
    public JetString htmlStyle = new JetString(this, "HtmlStyle");

    public JetEnumeration align = new JetEnumeration(this, "alignment");

    /**
     * Stays null until setEditable creates it, so toPrimitive returns early on a template that was
     * never made editable.
     */
    public JetString alt;
    /**
     * Fixed alt text, empty by default; getAlt returns it directly when no field is bound and
     * passes it along as the last argument when one is.
     */
    public String sNalt = "";
    /**
     * Name of the field the alt text is changed by; it is read only when bFalt is true.
     */
    public String cFalt;
    public boolean bFalt = false;
    /**
     * Maps the property name "Alt" to id 145, which the switch statements below test; any other
     * name gets null and is routed to the superclass.
     */
    private static Hashtable altPropertyIds = new Hashtable();

    static {
        altPropertyIds.put("Alt", new Integer(145));
    }

    /**
     * With no field binding the result is sNalt, else the result object is asked for field cFalt
     * of this record, with sNalt passed as the default argument.
     */
    public String getAlt(JRObjectResult jRObjectResult, Record record) {
        return !bFalt ? sNalt :
                jRObjectResult.getString(cFalt, record, sNalt);
    }

    /**
     * Excel 用字段，存放列号
     */
    public JetNumber columnNumber = new JetNumber(this,"ColumnNumber",0);

    /**
     * Excel 用字段，存放行号
     */
    public JetNumber rowNumber = new JetNumber(this,"RowNumber",0);




    /**
     * Only ever sets bNInvisible; when visible is true the flag is left as the superclass set it.
     */
    public void afterInit() {
        super.afterInit();
        //隐藏时设置 bNInvisible


        if (visible.get() == false) {
            bNInvisible = true;
        }
    }

    public JHyperLinkTmpl() {

        // Nine positions numbered 1 to 9 row by row from the top left, so the default LeftCenter
        // is 4.
        align.add("LeftTop", new Integer(1));
        align.add("CenterTop", new Integer(2));
        align.add("RightTop", new Integer(3));
        align.add("LeftCenter", new Integer(4));
        align.add("CenterCenter", new Integer(5));
        align.add("RightCenter", new Integer(6));
        align.add("LeftBottom", new Integer(7));
        align.add("CenterBottom", new Integer(8));
        align.add("RightBottom", new Integer(9));
        align.set("LeftCenter");

        this.addPropertyToGroup("URL", "Others");

        enabled.set(true);

        this.addPropertyToGroup("ExecClassName", "Others");
        Vector execClassNameList = new Vector(2);
        execClassNameList.addElement("jet.udos.IEExecuter");
        execClassNameList.addElement("jet.udos.RPTExecuter");
        execClassName.setList(execClassNameList);

        this.addPropertyGroup("Color");
        this.addPropertyToGroup("foreground", "Color");
        foreground.set(new Color(0, 0, 255));

        visible.set(true);
        this.addPropertyGroup("Color");
        this.addPropertyToGroup("background", "Color");
        background.set(new Color(255, 255, 255));

        this.addPropertyGroup("Font");
        this.addPropertyToGroup("fontFace", "Font");
        this.addPropertyToGroup("fontSize", "Font");
        this.addPropertyToGroup("fontItalic", "Font");
        this.addPropertyToGroup("fontBold", "Font");
        fontFace.set("Dialog");
        fontSize.set(12);
        fontItalic.set(false);
        fontBold.set(false);

        this.addPropertyGroup("Image");
        this.addPropertyToGroup("displayImage", "Image");
        original.set(false);
        this.addPropertyToGroup("original", "Image");

        this.addPropertyToGroup("autoFit", "Others");
        this.addPropertyToGroup("WordWrap", "Others");
        this.addPropertyToGroup("target", "Others");

        autoFit.set(false);

        this.addPropertyToGroup("toolTipText", "Others");
        this.addPropertyToGroup("alignment", "Others");
        this.addPropertyToGroup("displayValue", "Others");

        this.addPropertyToGroup("EnableHyperlinkOnPDF", "Others");
        this.addPropertyToGroup("EnableHyperlinkOnExcel", "Others");
        this.addPropertyToGroup("EnableHyperlinkOnHTML", "Others");
        this.addPropertyToGroup("HtmlStyle", "Others");

        // Raises the superclass count by one; writePrim writes one extra entry, Alt, after the
        // superclass entries.
        primProSize += 1;

        // The default size of 80 by 25 pixels is stored in the current unit, not in pixels.
        iNWidth = Unit.convertPixelToUnit(80);
        iNHeight = Unit.convertPixelToUnit(25);

        Vector targetList = new Vector(4);
        targetList.addElement("blank");
        targetList.addElement("self");
        targetList.addElement("parent");
        targetList.addElement("top");
        target.setList(targetList);
        // The stored choices carry no leading underscore, and the default is "self".
        target.set("self");

        this.addPropertyToGroup("ColumnNumber","Excel");
        this.addPropertyToGroup("RowNumber","Excel");
        // Both Excel positions are marked so other properties cannot change them.
        columnNumber.setCanChangeByOthers(false);
        rowNumber.setCanChangeByOthers(false);
    }

    /**
     * For "Alt" the unit string becomes the fixed alt text; for example, setPrimUnit("Alt",
     * "Logo") sets sNalt to "Logo" and never reaches the superclass, because matched turns true.
     */
    public void setPrimUnit(String property, String unit) {
        int matchProperty = 0;
        boolean matched = false;
        Integer tmpProperty = (Integer) altPropertyIds.get(property);
        if (tmpProperty != null) {
            matchProperty = tmpProperty.intValue();

        } else {
            super.setPrimUnit(property, unit);
        }
        switch (matchProperty) {

        case 145:
            sNalt = unit;
            matched = true;
            break;

        default:
            break;
        }
        if (!matched) {
            super.setPrimUnit(property, unit);
        }
    }

    public String getInstancePrefix() {
        return "JHyerLink";
    }

    /**
     * The superclass writes its entries first and returns the next free part id. Alt reuses an id
     * already stored in positions, or takes that next id and advances it: if super returns 10 and
     * positions has no "Alt", Alt gets 10 and 11 is returned. Because positions is shared across
     * calls, every template writing into the same map uses one id for Alt.
     */
    public short writePrim(short partId, HashVector positions, DataOutput dataO) throws IOException {
        short currentPartId = partId;
        currentPartId = super.writePrim(currentPartId, positions, dataO);

        Short altIds = (Short) positions.get("Alt");
        if (altIds == null) {
            altIds = new Short(currentPartId++);
            positions.put("Alt", altIds);
        }
        WriterTool.writePrimString(altIds, bFalt, sNalt, cFalt, dataO);

        return currentPartId;

    }

    /**
     * Creates the alt control and shows it in the Image group; toPrimitive depends on this having
     * run.
     */
    public void setEditable() {
        super.setEditable();
        alt = new JetString(this, "Alt");
        this.addPropertyToGroup("Alt", "Image");
    }

    /**
     * For "Alt" this binds the alt text to field fname, sets bFalt, and registers the field under
     * id 145 through addPrimByF.
     */
    public void setChangeBy(String property, String fname) {
        int matchProperty = 0;
        boolean matched = false;
        Integer tmpProperty = (Integer) altPropertyIds.get(property);
        if (tmpProperty != null) {
            matchProperty = tmpProperty.intValue();

        } else {
            super.setChangeBy(property, fname);
        }
        switch (matchProperty) {
        case 145:
            bFalt = true;
            cFalt = fname;
            matched = true;
            break;
        default:
            break;
        }
        if (!matched) {
            super.setChangeBy(property, fname);
        } else {
            addPrimByF(fname, matchProperty);
        }

    }

    /**
     * Always true, so the preferred size is taken from the renderer.
     */
    public boolean isGetPreferredSizeFromRender() {
        return true;

    }

    /**
     * Unlike getInstancePrefix's fixed text, this reads the current UDOName property and returns
     * its string form.
     */
    public String getPrefix() {
        return nameToProperty("UDOName").toString();

    }

    /**
     * Copies the alt control's value and its change-by object into the plain fields, so bFalt
     * follows whether a field is bound, and registers that field. Any other property is passed to
     * the superclass, but only once alt exists; before setEditable every call is a no-op.
     */
    public void toPrimitive(String property) {
        if (alt == null) {
            return;
        }
        int matchProperty = 0;
        boolean matched = false;
        String fname = null;
        Integer tmpProperty = (Integer) altPropertyIds.get(property);
        if (tmpProperty != null) {
            matchProperty = tmpProperty.intValue();

        } else {
            super.toPrimitive(property);
            return;
        }
        switch (matchProperty) {
        case 145:
            sNalt = alt.get();
            // The change-by object must be a String or null, or this cast throws
            // ClassCastException.
            cFalt = (String) alt.getChangeByObject();
            bFalt = (cFalt != null);
            matched = true;
            if (bFalt) {
                fname = cFalt;
            }
            break;
        default:
            break;
        }

        if (fname != null) {
            this.addPrimByF(fname, matchProperty);
        }

    }

    /**
     * Same rule as the record overload, but the field is read without a record.
     */
    public String getAlt(JRObjectResult jRObjectResult) {
        return !bFalt ? sNalt :
                jRObjectResult.getString(cFalt, sNalt);
    }
}
