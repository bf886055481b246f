/*
 * Models a report text box that holds border, shadow, auto-fit and RTF-file settings as plain
 * fields. Some settings can also be driven by a change-by name kept in a cF* string and switched
 * on by a bF* flag. Editable instances build property controls in setEditable, and toPrimitive
 * copies one named control back into the plain fields. setPrimUnit, setInt and setChangeBy instead
 * set those fields straight from name/value input. The static propIds table maps each property
 * name to the id that every switch dispatches on, and any name not in it is passed to the
 * superclass. writePrim appends these ten properties after whatever the superclass writes.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.MiscTools;

public class JetRptTextObject extends JetRptDataContainer {

    /**
     * Set true only by setEditable; removeJetObjectProp reads it to decide whether added fields
     * also lose their text-format and color entries.
     */
    boolean editable = false;
    /**
     * Defaults to one pixel converted to units; setInt and toPrimitive overwrite it.
     */
    public int iNBorderWidth = Unit.convertPixelToUnit(1);
    public boolean bNShadow = false;
    public boolean bFShadow = false;
    public String cFShadow;
    public String cFBorderColor;
    public String cFShadowColor;
    public boolean bFBorderColor = false;
    public boolean bFShadowColor = false;
    public Color cNBorderColor = Color.lightGray;
    public Color cNShadowColor = Color.lightGray;
    public String sNRtfFile = "";
    public JetRTFProperty rtfProp = new JetRTFProperty(this, "RTFProperty");
    /**
     * Border style codes, as set by setPrimUnit: 0 none, 1 Solid, 2 Dashed, 3 Dotted, 4 DashDot, 5
     * Double.
     */
    public int iNTopLine;
    public int iNBottomLine;
    public int iNLeftLine;
    public int iNRightLine;
    public boolean bNAutoFit = false;
    public boolean bFAutoFit = false;
    public String cFAutoFit;
    /**
     * Guards the one-time fill of primPropMap in getPrimProp.
     */
    private boolean primPropsLoaded = false;
    private Hashtable primPropMap = new Hashtable();
    /**
     * Name-to-id pairs shared by toPrimitive, setPrimUnit, setInt and setChangeBy; getPrimProp
     * repeats the same ten pairs, so adding a property means updating both places.
     */
    private static Hashtable propIds = new Hashtable();

    static {
        propIds.put("Shadow", new Integer(29));
        propIds.put("AutoFit", new Integer(26));
        propIds.put("BorderWidth", new Integer(31));
        propIds.put("TopLine", new Integer(33));
        propIds.put("BottomLine", new Integer(34));
        propIds.put("LeftLine", new Integer(35));
        propIds.put("RightLine", new Integer(36));
        propIds.put("BorderColor", new Integer(42));
        propIds.put("ShadowColor", new Integer(96));
        propIds.put("RTFFile", new Integer(97));
    }

    /**
     * Property controls stay null until setEditable creates them all together, which is why
     * toPrimitive can test only autoFit before using any of them.
     */
    public JetRptLineWidth borderWidth;
    public JetRptBorderStyle top;
    public JetRptBorderStyle bottom;
    public JetRptBorderStyle left;
    public JetRptBorderStyle right;
    public JetColor borderColor;
    public JetBoolean drawShadow;
    public JetColor shadowColor;
    public JetString rtfFile;
    public JetBoolean autoFit;

    /**
     * Filled in afterInit from the root report panel.
     */
    JetRptDataSource rootDataSource;

    public JetRptTextObject() {
        super();
        // Grows the primitive count by ten, one for each property this class adds to propIds and
        // writes in writePrim.
        primProSize += 10;
        this.setObjectType(36);
        // Replaces the lightGray field initializers with black for both border and shadow colors;
        // all four border sides start with no line.
        cNBorderColor = Color.black;
        iNTopLine = iNBottomLine = iNLeftLine = iNRightLine = 0;
        iNWidth = JRObjectTemplate.convertSize(300);
        iNHeight = JRObjectTemplate.convertSize(150);
        cNShadowColor = Color.black;
        addPropertyGroup("Border");
        removePropertyFromGroup("Others", "ChildStyle");

        // Makes TEXT_STL the default style and guarantees it is in the style list, either as a new
        // one-element list or inserted at the front when missing.
        style.setDefault(JRObjectTemplate.TEXT_STL);
        if(style.getList() == null) {
            Vector v = new Vector();
            v.add(JRObjectTemplate.TEXT_STL);
            style.setList(v);
        }
        else if(!style.getList().contains(JRObjectTemplate.TEXT_STL))
            style.getList().insertElementAt(JRObjectTemplate.TEXT_STL, 0);
    }
    
	public void afterInit() {
		super.afterInit();
		// The root of this object's tree must be a JetRptReportPanel, otherwise the cast throws.
		rootDataSource = ((JetRptReportPanel) JetObject.getRoot(this)).getDataSource(); 
	}

    /**
     * Border styles and width have no change-by form, so these getters ignore the result and
     * return the stored value; getBorderWidthChBy returns false to match.
     */
    public int getBottomLine(JRObjectResult result) {
        return iNBottomLine;
    }

    public int getLeftLine(JRObjectResult result) {
        return iNLeftLine;
    }

    public int getRightLine(JRObjectResult result) {
        return iNRightLine;
    }

    public int getTopLine(JRObjectResult result) {
        return iNTopLine;
    }

    public int getBorderWidth(JRObjectResult result) {
        return iNBorderWidth;
    }

    public boolean getBorderWidthChBy() {
        return false;
    }

    public boolean getBorderColorChBy() {
        return bFBorderColor;
    }

    public boolean getShadowColorChBy() {
        return bFShadowColor;
    }

    public boolean getShadowChBy() {
        return bFShadow;
    }

    /**
     * With bFShadow false the fixed bNShadow is returned; otherwise the result evaluates cFShadow
     * and falls back to bNShadow as its default.
     */
    public boolean getShadow(JRObjectResult result) {
        return !this.bFShadow ? this.bNShadow : result.getBoolean(this.cFShadow,
                this.bNShadow);
    }
    
    /**
     * Same choice as the single-argument form, but the record is passed along so the change-by
     * name is evaluated against that row.
     */
    public boolean getShadow(JRObjectResult result, Record record) {
        return !this.bFShadow ? this.bNShadow : result.getBoolean(this.cFShadow, record,
                this.bNShadow);
    }
    
    public Color getBorderColor(JRObjectResult result, Record r) {
        return !this.bFBorderColor ? this.cNBorderColor : result.getColor(this.cFBorderColor,r,
                this.cNBorderColor);
    }

    public Color getShadowColor(JRObjectResult result,Record r) {
        return !this.bFShadowColor ? this.cNShadowColor : result.getColor(
                this.cFShadowColor,r, this.cNShadowColor);
    }

    public String getPrefix() {
        return JResource.getLabel("Text");
    }

    public String getInstancePrefix() {
        return "Text";
    }

    /**
     * Only JetRptField children are accepted; anything else is not added and null is returned.
     * Accepted fields first lose the properties the container supplies itself.
     */
    public JetObject add(JetObject theObj) {
        if (theObj instanceof JetRptField) {
            JetRptField f = (JetRptField) theObj;
            removeJetObjectProp(f);
            return super.add(theObj);
        } else {
            return null;
        }
    }

    /**
     * Always strips the Border and Geometry groups from the field; when this object is editable it
     * also removes AutoFit and WordWrap from TextFormat and "Backgroup" from Color.
     */
    public void removeJetObjectProp(JetRptField f) {
        f.removePropertyGroup("Border");
        f.removePropertyGroup("Geometry");
        if (editable) {
            f.removePropertyFromGroup("TextFormat",
                    "AutoFit");
            f.removePropertyFromGroup("TextFormat",
                    "WordWrap");
            f.removePropertyFromGroup("Color",
                    "Backgroup");
        }
    }

    public Color getBorderColor(JRObjectResult result) {
        return !this.bFBorderColor ? this.cNBorderColor : result.getColor(this.cFBorderColor,
                this.cNBorderColor);
    }

    public Color getShadowColor(JRObjectResult result) {
        return !this.bFShadowColor ? this.cNShadowColor : result.getColor(
                this.cFShadowColor, this.cNShadowColor);
    }

    public boolean getAutoFit(JRObjectResult result) {
        return !this.bFAutoFit ? this.bNAutoFit : result.getBoolean(this.cFAutoFit,
                this.bNAutoFit);
    }
    
     public boolean getAutoFit(JRObjectResult result,Record r) {
         return !this.bFAutoFit ? this.bNAutoFit : result.getBoolean(this.cFAutoFit,r,
                 this.bNAutoFit);
     }

    /**
     * Must run before toPrimitive is useful, because it creates the controls that toPrimitive
     * reads; each control is created before it is given a value or added to a group.
     */
    public void setEditable() {
        super.setEditable();
        editable = true;
        borderWidth = new JetRptLineWidth(this,"BorderWidth");
        top = new JetRptBorderStyle(this, "TopLine");
        bottom = new JetRptBorderStyle(this, "BottomLine");
        left = new JetRptBorderStyle(this, "LeftLine");
        right = new JetRptBorderStyle(this, "RightLine");
        borderColor = new JetColor(this, "BorderColor");
        drawShadow = new JetBoolean(this, "Shadow");
        shadowColor = new JetColor(this, "ShadowColor");
        rtfFile = new JetString(this, "RTFFile");
        autoFit = new JetBoolean(this, "AutoFit");

        // These defaults match the constructor: black colors, no border lines, a 300 by 150
        // converted size and no shadow. borderWidth, rtfFile and autoFit get no value here.
        borderColor.set(Color.black);
        top.set(new Integer(0));
        bottom.set(new Integer(0));
        left.set(new Integer(0));
        right.set(new Integer(0));
        width.setUnitValue(JRObjectTemplate.convertSize(300));
        height.setUnitValue(JRObjectTemplate.convertSize(150));
        drawShadow.set(false);
        shadowColor.set(Color.black);

        // AutoFit goes into Others and RTFFile into no group; the rest form the Border group
        // created in the constructor.
        addPropertyToGroup("BorderWidth", "Border");
        addPropertyToGroup("TopLine", "Border");
        addPropertyToGroup("BottomLine", "Border");
        addPropertyToGroup("LeftLine", "Border");
        addPropertyToGroup("RightLine", "Border");
        addPropertyToGroup("Shadow", "Border");
        addPropertyToGroup("AutoFit", "Others");
        addPropertyToGroup("BorderColor", "Border");
        addPropertyToGroup("ShadowColor", "Border");
    }

    /**
     * Copies one control's current value into its plain field. Until setEditable has run there are
     * no controls, so the call returns without doing anything.
     */
    public void toPrimitive(String prop) {
    	if(autoFit == null)
    		return;
        boolean changed = false;
        String chBy = null;
        Integer fieldIdObj;
        int fieldId = 0;
        // Names that propIds does not know are handled wholly by the superclass.
        if ((fieldIdObj= (Integer) propIds.get(prop)) != null)
            fieldId = fieldIdObj.intValue();
        else {
            super.toPrimitive(prop);return;
        }
        switch (fieldId) {
        case 26:
            // For properties that can be changed by name, a non-null change-by object sets the
            // flag and becomes chBy; a null one clears the flag and leaves only the fixed value in
            // use.
            this.bNAutoFit = this.autoFit.get();
            cFAutoFit = (String) this.autoFit.getChangeByObject();
            this.bFAutoFit = cFAutoFit !=null;
            if(this.bFAutoFit) chBy = cFAutoFit;
            changed = true;
            break;
        case 29:
            this.bNShadow = this.drawShadow.get();
            cFShadow = (String) this.drawShadow.getChangeByObject();
            this.bFShadow = cFShadow !=null;
            if(this.bFShadow) chBy = cFShadow;
            changed = true;
            break;
        case 31:
            // Border width is read in units, the same unit that getBorderWidth returns.
            this.iNBorderWidth = this.borderWidth.getUnit();
            changed = true;
            break;
        case 33:
            this.iNTopLine = this.top.intValue();
            changed = true;
            break;
        case 34:
            this.iNBottomLine = this.bottom.intValue();
            changed = true;
            break;
        case 35:
            this.iNLeftLine = this.left.intValue();
            changed = true;
            break;
        case 36:
            this.iNRightLine = this.right.intValue();
            changed = true;
            break;
        case 42:
            this.cNBorderColor = this.borderColor.get();
            cFBorderColor = (String) this.borderColor.getChangeByObject();
            this.bFBorderColor = cFBorderColor !=null;
            if(this.bFBorderColor) chBy = cFBorderColor;
            changed = true;
            break;
        case 96:
            this.cNShadowColor = this.shadowColor.get();
            cFShadowColor = (String) this.shadowColor.getChangeByObject();
            this.bFShadowColor = cFShadowColor !=null;
            if(this.bFShadowColor) chBy = cFShadowColor;
            changed = true;
            break;
        case 97:
            this.sNRtfFile = this.rtfFile.get();
            changed = true;
            break;
        }
        // A change-by registration is made only when a name was found, and it uses the numeric
        // property id; plain-valued properties register nothing.
        if(chBy != null) addPrimByF(chBy,fieldId);
    }
     

    /**
     * There is no change-by form for the RTF file, so the result is ignored.
     */
    public String getRtfFile(JRObjectResult result) {
        return this.sNRtfFile;
    }

    /**
     * Converts a style name into a code; for example "Dashed" on TopLine gives iNTopLine = 2. Any
     * string not listed gives 0, and for the line, color and RTF cases value must be non-null.
     */
    public void setPrimUnit(String name, String value) {
        boolean isSet = false;
        Integer fieldIdObj = null;
        int fieldId = 0;
        if ((fieldIdObj= (Integer) propIds.get(name)) != null)
            fieldId = fieldIdObj.intValue();
        else {
            super.setPrimUnit(name,value);return;
        }
        switch (fieldId) {
        case 33:
            isSet = true;
            if (value.equals("Solid"))
                iNTopLine = 1;
            else if (value.equals("DashDot"))
                iNTopLine = 4;
            else if (value.equals("Dashed"))
                iNTopLine = 2;
            else if (value.equals("Double"))
                iNTopLine = 5;
            else if (value.equals("Dotted"))
                iNTopLine = 3;
            else
                iNTopLine = 0;
            break;
        case 34:
            isSet = true;
            if (value.equals("Solid"))
                iNBottomLine = 1;
            else if (value.equals("DashDot"))
                iNBottomLine = 4;
            else if (value.equals("Dashed"))
                iNBottomLine = 2;
            else if (value.equals("Double"))
                iNBottomLine = 5;
            else if (value.equals("Dotted"))
                iNBottomLine = 3;
            else
                iNBottomLine = 0;
            break;
        case 35:
            isSet = true;
            if (value.equals("Solid"))
                iNLeftLine = 1;
            else if (value.equals("DashDot"))
                iNLeftLine = 4;
            else if (value.equals("Dashed"))
                iNLeftLine = 2;
            else if (value.equals("Double"))
                iNLeftLine = 5;
            else if (value.equals("Dotted"))
                iNLeftLine = 3;
            else
                iNLeftLine = 0;
            break;
        case 36:
            isSet = true;
            if (value.equals("Solid"))
                iNRightLine = 1;
            else if (value.equals("DashDot"))
                iNRightLine = 4;
            else if (value.equals("Dashed"))
                iNRightLine = 2;
            else if (value.equals("Double"))
                iNRightLine = 5;
            else if (value.equals("Dotted"))
                iNRightLine = 3;
            else
                iNRightLine = 0;
            break;
        case 42:
            isSet = true;
            // The color string is parsed by MiscTools; there is no change-by here.
            cNBorderColor = MiscTools._mapStringToColor(value);
            break;
        case 96:
            isSet = true;
            cNShadowColor = MiscTools._mapStringToColor(value);
            break;
        case 97:
            isSet = true;
            sNRtfFile = value;
            break;
        // Known ids without a case here (AutoFit, Shadow, BorderWidth) are ignored and not passed
        // to the superclass.
        default:
        }
    }

    /**
     * Any nonzero value turns AutoFit or Shadow on. BorderWidth is converted from unitType by
     * Unit.upgrade. Other known ids are ignored.
     */
    public void setInt(String name, int value, int unitType) {
        boolean isSet = false;
        int fieldId = 0;
        if ((Integer) propIds.get(name) != null)
            fieldId = ((Integer) propIds.get(name)).intValue();
        else {
            super.setInt(name,value,unitType);return;
        }
        switch (fieldId) {
        case 26:
            isSet = true;
            bNAutoFit = value != 0;
            break;

        case 29:
            isSet = true;
            bNShadow = value != 0;
            break;
        case 31:
            isSet = true;
            iNBorderWidth = Unit.upgrade(value, unitType, true);
            break;
        default:
            break;
        }
    }

    /**
     * Turns on the flag and stores the name for AutoFit, Shadow, BorderColor and ShadowColor. For
     * the other known ids no flag changes, but addPrimByF is still called with valueFunc and the
     * id.
     */
    public void setChangeBy(String name, String valueFunc) {
        boolean isSet = false;
        int fieldId = 0;
        if ((Integer) propIds.get(name) != null)
            fieldId = ((Integer) propIds.get(name)).intValue();
        else {
            super.setChangeBy(name,valueFunc);return;
        }
        switch (fieldId) {
        case 26:
	            isSet = true;
	            bFAutoFit = true;
	            cFAutoFit = valueFunc;
	            break;

        case 29:
            isSet = true;
            bFShadow = true;
            cFShadow = valueFunc;
            break;

        case 42:
            isSet = true;
            bFBorderColor = true;
            cFBorderColor = valueFunc;
            break;
        case 96:
            isSet = true;
            bFShadowColor = true;
            cFShadowColor = valueFunc;
            break;
        default:
            break;
        }
        addPrimByF(valueFunc,fieldId);
        
    }
     
     
     
    /**
     * Built once: the map returned by the superclass is stored and these ten entries are added,
     * and later calls return that same table.
     */
    public Hashtable getPrimProp() {
        if (!primPropsLoaded) {
            primPropsLoaded = true;
            primPropMap = super.getPrimProp();
            primPropMap.put("Shadow", new Integer(29));
            primPropMap.put("AutoFit", new Integer(26));
            primPropMap.put("BorderWidth", new Integer(31));
            primPropMap.put("TopLine", new Integer(33));
            primPropMap.put("BottomLine", new Integer(34));
            primPropMap.put("LeftLine", new Integer(35));
            primPropMap.put("RightLine", new Integer(36));
            primPropMap.put("BorderColor", new Integer(42));
            primPropMap.put("ShadowColor", new Integer(96));
            primPropMap.put("RTFFile", new Integer(97));
        }
        return primPropMap;
    }

    /**
     * The superclass writes first and returns the next free key. Each of the ten names reuses its
     * key if primMap has one, or else takes count and increments it. For example, if the
     * superclass returns 40 and none of the names are mapped, Shadow gets 40, RTFFile gets 49, and
     * 50 is returned.
     */
    public short writePrim(short startKey, HashVector primMap, DataOutput out) throws IOException{
        short count = super.writePrim(startKey,primMap,out);
        Short fieldIdKey;
        fieldIdKey = (Short) primMap.get("Shadow");
        if (fieldIdKey == null) {
            fieldIdKey = new Short(count++);
            primMap.put("Shadow", fieldIdKey);
        }
        WriterTool.writePrimBool(fieldIdKey, bFShadow, bNShadow, cFShadow, out);
        fieldIdKey = (Short) primMap.get("AutoFit");
        if (fieldIdKey == null) {
            fieldIdKey = new Short(count++);
            primMap.put("AutoFit", fieldIdKey);
        }
        WriterTool.writePrimBool(fieldIdKey, bFAutoFit, bNAutoFit,
                cFAutoFit, out);
        fieldIdKey = (Short) primMap.get("BorderWidth");
        if (fieldIdKey == null) {
            fieldIdKey = new Short(count++);
            primMap.put("BorderWidth", fieldIdKey);
        }
        // Border width, the four lines and the RTF file are written with the change-by flag false
        // and no name, since these fields have no change-by form.
        WriterTool.writePrimUnit(fieldIdKey, false, iNBorderWidth, null, out,
                4);
        fieldIdKey = (Short) primMap.get("TopLine");
        if (fieldIdKey == null) {
            fieldIdKey = new Short(count++);
            primMap.put("TopLine", fieldIdKey);
        }
        WriterTool.writePrimUnit(fieldIdKey, false, iNTopLine, null, out, 3);
        fieldIdKey = (Short) primMap.get("BottomLine");
        if (fieldIdKey == null) {
            fieldIdKey = new Short(count++);
            primMap.put("BottomLine", fieldIdKey);
        }
        WriterTool.writePrimUnit(fieldIdKey, false, iNBottomLine, null, out,
                3);
        fieldIdKey = (Short) primMap.get("LeftLine");
        if (fieldIdKey == null) {
            fieldIdKey = new Short(count++);
            primMap.put("LeftLine", fieldIdKey);
        }
        WriterTool.writePrimUnit(fieldIdKey, false, iNLeftLine, null, out, 3);
        fieldIdKey = (Short) primMap.get("RightLine");
        if (fieldIdKey == null) {
            fieldIdKey = new Short(count++);
            primMap.put("RightLine", fieldIdKey);
        }
        WriterTool.writePrimUnit(fieldIdKey, false, iNRightLine, null, out, 3);

        fieldIdKey = (Short) primMap.get("BorderColor");
        if (fieldIdKey == null) {
            fieldIdKey = new Short(count++);
            primMap.put("BorderColor", fieldIdKey);
        }
        WriterTool.writePrimColor(fieldIdKey, bFBorderColor, cNBorderColor,
                cFBorderColor, out);

        fieldIdKey = (Short) primMap.get("ShadowColor");
        if (fieldIdKey == null) {
            fieldIdKey = new Short(count++);
            primMap.put("ShadowColor", fieldIdKey);
        }
        WriterTool.writePrimColor(fieldIdKey, bFShadowColor,
                cNShadowColor, cFShadowColor, out);
        fieldIdKey = (Short) primMap.get("RTFFile");
        if (fieldIdKey == null) {
            fieldIdKey = new Short(count++);
            primMap.put("RTFFile", fieldIdKey);
        }
        WriterTool
                .writePrimString(fieldIdKey, false, sNRtfFile, null, out);
        return count;
    }

}
