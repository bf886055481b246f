package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.MiscTools;

/**
 * A report object drawn as a box: border width, the line style of each side, border color and a
 * shadow. As elsewhere, bN/cN/iN hold the fixed value, bF says whether a formula drives it and cF
 * names that formula. Border width and line styles are always fixed values.
 */
abstract public class JetRptBox extends JRObjectTemplate {

    /**
     * The default border is one pixel, stored in units.
     */
    public int iNBorderWidth = Unit.convertPixelToUnit(1);
    public int iNTopLine;
    public int iNBottomLine;
    public int iNLeftLine;
    public int iNRightLine;
    public Color cNBorderColor = Color.black;
    public Color cNShadowColor = Color.black;
    public boolean bNShadow = false;
    public boolean bFShadow = false;
    public boolean bFBorderColor = false;
    public boolean bFShadowColor = false;
    public String cFShadow;
    public String cFBorderColor;
    public String cFShadowColor;

    public JetRptLineWidth borderWidth;
    public JetRptBorderStyle top;
    public JetRptBorderStyle bottom;
    public JetRptBorderStyle left;
    public JetRptBorderStyle right;
    public JetColor borderColor;
    public JetBoolean drawShadow;
    public JetColor shadowColor;

    private boolean primPropsLoaded = false;
    private Hashtable primPropMap = new Hashtable();
    /**
     * The same ids as the box properties of JetRptTextObject.
     */
    private static Hashtable propIds = new Hashtable();

    static {
        // These ids are the case labels of every switch below. Changing one here means changing it
        // there too.
        propIds.put("Shadow", new Integer(29));
        propIds.put("BorderWidth", new Integer(31));
        propIds.put("TopLine", new Integer(33));
        propIds.put("BottomLine", new Integer(34));
        propIds.put("LeftLine", new Integer(35));
        propIds.put("RightLine", new Integer(36));
        propIds.put("BorderColor", new Integer(42));
        propIds.put("ShadowColor", new Integer(96));
    }

    public JetRptBox() {
        // One for each property writePrim writes after the superclass's.
        primProSize += 8;
        addPropertyGroup("Border");
    }

    /**
     * Border width and line styles ignore result because no formula can drive them.
     */
    public int getBorderWidth(JRObjectResult result) {
        return iNBorderWidth;
    }

    public int getTopLine(JRObjectResult result) {
        return iNTopLine;
    }

    public int getBottomLine(JRObjectResult result) {
        return iNBottomLine;
    }

    public int getLeftLine(JRObjectResult result) {
        return iNLeftLine;
    }

    public int getRightLine(JRObjectResult result) {
        return iNRightLine;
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

    public boolean getShadow(JRObjectResult result) {
        // A formula-driven value passes the fixed value as the default.
        return !bFShadow ? bNShadow : result.getBoolean(cFShadow, bNShadow);
    }

    public boolean getShadow(JRObjectResult result, Record record) {
        return !bFShadow ? bNShadow : result.getBoolean(cFShadow, record, bNShadow);
    }

    public Color getBorderColor(JRObjectResult result) {
        return !bFBorderColor ? cNBorderColor : result.getColor(cFBorderColor, cNBorderColor);
    }

    public Color getBorderColor(JRObjectResult result, Record record) {
        return !bFBorderColor ? cNBorderColor : result.getColor(cFBorderColor, record, cNBorderColor);
    }

    public Color getShadowColor(JRObjectResult result) {
        return !bFShadowColor ? cNShadowColor : result.getColor(cFShadowColor, cNShadowColor);
    }

    public Color getShadowColor(JRObjectResult result, Record record) {
        return !bFShadowColor ? cNShadowColor : result.getColor(cFShadowColor, record, cNShadowColor);
    }

    /**
     * Builds the editable box properties with the defaults of the plain fields.
     */
    public void setEditable() {
        super.setEditable();
        borderWidth = new JetRptLineWidth(this, "BorderWidth");
        top = new JetRptBorderStyle(this, "TopLine");
        bottom = new JetRptBorderStyle(this, "BottomLine");
        left = new JetRptBorderStyle(this, "LeftLine");
        right = new JetRptBorderStyle(this, "RightLine");
        borderColor = new JetColor(this, "BorderColor");
        drawShadow = new JetBoolean(this, "Shadow");
        shadowColor = new JetColor(this, "ShadowColor");

        // Only the border width comes from its field. Colors start black, shadow starts false and
        // line styles start at None, whatever the fields hold.
        borderWidth.setUnitValue(iNBorderWidth);
        borderColor.set(Color.black);
        drawShadow.set(false);
        shadowColor.set(Color.black);

        addPropertyToGroup("BorderWidth", "Border");
        addPropertyToGroup("TopLine", "Border");
        addPropertyToGroup("BottomLine", "Border");
        addPropertyToGroup("LeftLine", "Border");
        addPropertyToGroup("RightLine", "Border");
        addPropertyToGroup("Shadow", "Border");
        addPropertyToGroup("BorderColor", "Border");
        addPropertyToGroup("ShadowColor", "Border");
    }

    /**
     * Copies one edited property into its primitive field; other names go to the superclass.
     */
    public void toPrimitive(String prop) {
        Integer id = (Integer) propIds.get(prop);
        // shadowColor is created last in setEditable.
        if (id == null || shadowColor == null) {
            super.toPrimitive(prop);
            return;
        }
        String chBy = null;
        switch (id.intValue()) {
        case 29:
            bNShadow = drawShadow.get();
            // A null formula name means the value is fixed and clears the formula flag.
            cFShadow = (String) drawShadow.getChangeByObject();
            bFShadow = cFShadow != null;
            chBy = cFShadow;
            break;
        case 31:
            iNBorderWidth = borderWidth.getUnit();
            break;
        case 33:
            iNTopLine = top.intValue();
            break;
        case 34:
            iNBottomLine = bottom.intValue();
            break;
        case 35:
            iNLeftLine = left.intValue();
            break;
        case 36:
            iNRightLine = right.intValue();
            break;
        case 42:
            cNBorderColor = borderColor.get();
            cFBorderColor = (String) borderColor.getChangeByObject();
            bFBorderColor = cFBorderColor != null;
            chBy = cFBorderColor;
            break;
        case 96:
            cNShadowColor = shadowColor.get();
            cFShadowColor = (String) shadowColor.getChangeByObject();
            bFShadowColor = cFShadowColor != null;
            chBy = cFShadowColor;
            break;
        }
        // Only properties that follow a formula are registered through addPrimByF.
        if (chBy != null)
            addPrimByF(chBy, id.intValue());
    }

    /**
     * Line style names map to Solid 1, Dashed 2, Dotted 3, DashDot 4, Double 5, anything else to
     * 0; colors are parsed by MiscTools.
     */
    public void setPrimUnit(String name, String value) {
        Integer id = (Integer) propIds.get(name);
        if (id == null) {
            super.setPrimUnit(name, value);
            return;
        }
        // Shadow and BorderWidth reach the default case and are parsed by the superclass.
        switch (id.intValue()) {
        case 33:
            iNTopLine = lineStyle(value);
            break;
        case 34:
            iNBottomLine = lineStyle(value);
            break;
        case 35:
            iNLeftLine = lineStyle(value);
            break;
        case 36:
            iNRightLine = lineStyle(value);
            break;
        case 42:
            cNBorderColor = MiscTools._mapStringToColor(value);
            break;
        case 96:
            cNShadowColor = MiscTools._mapStringToColor(value);
            break;
        default:
            super.setPrimUnit(name, value);
        }
    }

    private static int lineStyle(String value) {
        // Matching is case sensitive, so "solid" gives 0. A null value throws.
        if (value.equals("Solid"))
            return 1;
        else if (value.equals("Dashed"))
            return 2;
        else if (value.equals("Dotted"))
            return 3;
        else if (value.equals("DashDot"))
            return 4;
        else if (value.equals("Double"))
            return 5;
        return 0;
    }

    public void setInt(String name, int value, int unitType) {
        Integer id = (Integer) propIds.get(name);
        if (id == null) {
            super.setInt(name, value, unitType);
            return;
        }
        switch (id.intValue()) {
        case 29:
            // Any nonzero value turns the shadow on.
            bNShadow = value != 0;
            break;
        case 31:
            // Only the border width is converted from unitType. Line styles are stored as given,
            // and colors go to the superclass.
            iNBorderWidth = Unit.upgrade(value, unitType, true);
            break;
        case 33:
            iNTopLine = value;
            break;
        case 34:
            iNBottomLine = value;
            break;
        case 35:
            iNLeftLine = value;
            break;
        case 36:
            iNRightLine = value;
            break;
        default:
            super.setInt(name, value, unitType);
        }
    }

    /**
     * Shadow, BorderColor and ShadowColor can follow a formula, which is registered through
     * addPrimByF.
     */
    public void setChangeBy(String name, String valueFunc) {
        Integer id = (Integer) propIds.get(name);
        // An unknown name gives 0, which reaches the default case.
        int fieldId = id == null ? 0 : id.intValue();
        switch (fieldId) {
        case 29:
            bFShadow = true;
            cFShadow = valueFunc;
            break;
        case 42:
            bFBorderColor = true;
            cFBorderColor = valueFunc;
            break;
        case 96:
            bFShadowColor = true;
            cFShadowColor = valueFunc;
            break;
        default:
            super.setChangeBy(name, valueFunc);
            return;
        }
        // The default case returns first, so only this class's formula properties are registered
        // here.
        addPrimByF(valueFunc, fieldId);
    }

    /**
     * Built once per instance from the superclass map plus the box ids.
     */
    public Hashtable getPrimProp() {
        // The map is built on the first call. Later calls return the same table.
        if (!primPropsLoaded) {
            primPropsLoaded = true;
            primPropMap = super.getPrimProp();
            primPropMap.putAll(propIds);
        }
        return primPropMap;
    }

    /**
     * Writes the box properties after the superclass's, in a fixed order; a name already in
     * primMap keeps its key, a new one takes the next key.
     */
    public short writePrim(short startKey, HashVector primMap, DataOutput out) throws IOException {
        // A one-element array lets key() move the counter forward.
        short[] next = {super.writePrim(startKey, primMap, out)};
        WriterTool.writePrimBool(key(primMap, "Shadow", next), bFShadow, bNShadow, cFShadow, out);
        WriterTool.writePrimUnit(key(primMap, "BorderWidth", next), false, iNBorderWidth, null, out, 4);
        WriterTool.writePrimUnit(key(primMap, "TopLine", next), false, iNTopLine, null, out, 3);
        WriterTool.writePrimUnit(key(primMap, "BottomLine", next), false, iNBottomLine, null, out, 3);
        WriterTool.writePrimUnit(key(primMap, "LeftLine", next), false, iNLeftLine, null, out, 3);
        WriterTool.writePrimUnit(key(primMap, "RightLine", next), false, iNRightLine, null, out, 3);
        WriterTool.writePrimColor(key(primMap, "BorderColor", next), bFBorderColor, cNBorderColor, cFBorderColor, out);
        WriterTool.writePrimColor(key(primMap, "ShadowColor", next), bFShadowColor, cNShadowColor, cFShadowColor, out);
        return next[0];
    }

    /**
     * The key of name in primMap; a name not there yet takes next[0], which then moves on.
     */
    private static Short key(HashVector primMap, String name, short[] next) {
        Short k = (Short) primMap.get(name);
        if (k == null) {
            // The name takes the current value before the counter moves. For example, next 10
            // gives key 10 and leaves next at 11.
            k = new Short(next[0]++);
            primMap.put(name, k);
        }
        return k;
    }
}
