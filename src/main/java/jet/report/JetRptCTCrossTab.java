/*
 * Holds the layout settings of a crosstab report object and moves them between their stored,
 * written and edited forms. Each setting lives in a plain N-prefixed field. setInt, setPrimUnit
 * and setChangeBy fill these fields from loaded data, writePrim writes them out, and the getters
 * read them at run time, asking the JRObjectResult only when a property is bound to a name.
 * setEditable creates editor controls for the same settings, and toPrimitive copies a control's
 * value back into the plain fields. getArchitecture sorts the child objects into header, text and
 * aggregate lists by depth.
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
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.MiscTools;

public class JetRptCTCrossTab extends JetRptDataContainer {
    public static final String TOTAL_STRING = "Total";
    public JetBoolean suppressRowHeader = new JetBoolean(this, "SuppressRowHeader");
    public JetBoolean suppressColumnHeader = new JetBoolean(this, "SuppressColumnHeader");
    public JetUnitNumber bGap = new JetUnitNumber(this, "BlockGap",  4 * Unit.GRID);
    /**
     * Plain values used whenever no name binding applies. Both gaps start at one grid unit, and
     * the boundary starts at -1.
     */
    public int iNHorizontalGap = Unit.GRID, iNVerticalGap = Unit.GRID, iNBoundaryValue = -1;
    public boolean bNHasBorder = true, bNVerticalLayout = true, bNRowTotalOnTop = false, bNColumnTotalOnLeft = false, bNRepeatRowHeader = false, bNAvoidOrphanHeader = false;
    public Color cNBorderColor = Color.black;
    /**
     * Set by setChangeBy or toPrimitive when a property is bound to a name, which is kept in the
     * matching cF string. Only border, border colour, vertical layout and boundary can be bound
     * this way; the other settings are always read from their plain fields.
     */
    public boolean bFHasBorder = false, bFBorderColor = false, bFVerticalLayout = false, bFBoundaryValue = false;
    public String cFHasBorder, cFBorderColor, cFBoundaryValue, cFVerticalLayout;

    public boolean isGroupListener() {
        return true;
    }

    public boolean getRowTotalOnTop(JRObjectResult jobjectresult) {
        return bNRowTotalOnTop;
    }

    public boolean getAvoidOrphanHeader(JRObjectResult jobjectresult) {
        return bNAvoidOrphanHeader;
    }

    public int getVerticalGap(JRObjectResult jobjectresult) {
        return iNVerticalGap;
    }

    /**
     * With no binding this returns the stored value. Otherwise it asks the result for the int
     * named by cFBoundaryValue and passes the stored value as the last argument.
     */
    public int getBoundaryValue(JRObjectResult jobjectresult) {
        if (!bFBoundaryValue) {
            return iNBoundaryValue;
        }
        return jobjectresult.getInt(cFBoundaryValue, true, iNBoundaryValue);
    }

    /**
     * Works like the one-argument form, but also hands the record to the result, so the bound name
     * is read against that record.
     */
    public int getBoundaryValue(JRObjectResult jobjectresult, Record record) {
        if (!bFBoundaryValue) {
            return iNBoundaryValue;
        }
        return jobjectresult.getInt(cFBoundaryValue, true, record, iNBoundaryValue);
    }

    /**
     * Adds ten to primProSize, matching the ten extra properties that writePrim emits after the
     * superclass ones. It also makes the crosstab style the default and ensures it appears in the
     * style list.
     */
    public JetRptCTCrossTab() {
        setObjectType(34);
        primProSize += 10;
        addPropertyGroup("CrossTabProperty");
        addPropertyToGroup("BlockGap", "CrossTabProperty");
        addPropertyToGroup("SuppressRowHeader", "CrossTabProperty");
        addPropertyToGroup("SuppressColumnHeader", "CrossTabProperty");

        suppressRowHeader.setCanChangeByOthers(false);
        suppressColumnHeader.setCanChangeByOthers(false);

        this.style.setDefault(JRObjectTemplate.CTCROSSTAB_STL);

        // A null list gets a new one holding only the crosstab style. An existing list that lacks
        // it gets the style inserted at the front. A list that already has it is left alone, so
        // the style is never listed twice.
        if (this.style.getList() == null) {
            Vector stlString = new Vector();
            stlString.add(JRObjectTemplate.CTCROSSTAB_STL);
            this.style.setList(stlString);
        } else if (!this.style.getList().contains(JRObjectTemplate.CTCROSSTAB_STL)) {
            this.style.getList().insertElementAt(JRObjectTemplate.CTCROSSTAB_STL, 0);
        }
    }

    /**
     * Maps property names to the integer keys used by the switch statements in setInt,
     * setPrimUnit, setChangeBy and toPrimitive. getPrimProp publishes the same pairs, so the two
     * must change together.
     */
    static private Hashtable _mapStringToColor = new Hashtable();
    static {

        _mapStringToColor.put("HorizontalGap", new Integer(86));
        _mapStringToColor.put("VerticalGap", new Integer(87));
        _mapStringToColor.put("Hasborder", new Integer(88));
        _mapStringToColor.put("BorderColor", new Integer(42));
        _mapStringToColor.put("VerticalLayout", new Integer(89));
        _mapStringToColor.put("BoundaryValue", new Integer(90));
        _mapStringToColor.put("RowTotalOnTop", new Integer(91));
        _mapStringToColor.put("ColumnTotalOnLeft", new Integer(92));
        _mapStringToColor.put("RepeatRowHeader", new Integer(93));
        _mapStringToColor.put("AvoidOrphanHeader", new Integer(94));
    }

    /**
     * Stores a loaded numeric property for a mapped name. Gaps pass through Unit.upgrade with the
     * given oType, booleans become true for any non-zero v, and the boundary is kept unchanged.
     * Names that no case handles, BorderColor included, are sent to super.setInt.
     */
    public void setInt(String propName, int v, int oType) {
        int i = 0;
        boolean handled = false;
        Integer tmp = (Integer) _mapStringToColor.get(propName);
        if (tmp != null) {
            i = tmp.intValue();
        } else {
            super.setInt(propName, v, oType);
        }

        switch (i) {
        case 86: //HorizontalGap
            iNHorizontalGap = Unit.upgrade(v, oType, false);
            handled = true;
            break;

        case 87: //VerticalGap
            iNVerticalGap = Unit.upgrade(v, oType, false);
            handled = true;
            break;

        case 88: //Hasborder
            bNHasBorder = (v != 0);
            handled = true;
            break;

        case 89: //VerticalLayout
            bNVerticalLayout = (v != 0);
            handled = true;
            break;

        case 90: //BoundaryValue
            iNBoundaryValue = v;
            handled = true;
            break;

        case 91: //RowTotalOnTop
            bNRowTotalOnTop = (v != 0);
            handled = true;
            break;

        case 92: //ColumnTotalOnLeft
            bNColumnTotalOnLeft = (v != 0);
            handled = true;
            break;

        case 93: //RepeatRowHeader
            bNRepeatRowHeader = (v != 0);
            handled = true;
            break;

        case 94: //AvoidOrphanHeader
            bNAvoidOrphanHeader = (v != 0);
            handled = true;
            break;

        default:

        }

        if (!handled) {
            super.setInt(propName, v, oType);
        }
    }

    /**
     * Only BorderColor is handled here, by turning the string into a Color with MiscTools. Every
     * other name is passed to the superclass.
     */
    public void setPrimUnit(String propName, String v) {
        int i = 0;
        boolean handled = false;
        Integer tmp = (Integer) _mapStringToColor.get(propName);
        if (tmp != null) {
            i = tmp.intValue();
        } else {
            super.setPrimUnit(propName, v);
        }

        switch (i) {
        case 42: //BorderColor
            cNBorderColor = MiscTools._mapStringToColor(v);
            handled = true;
            break;

        default:

        }

        if (!handled) {
            super.setPrimUnit(propName, v);
        }
    }

    public String getInstancePrefix() {
        return "CTCrossTab";
    }

    /**
     * Writes the ten crosstab properties after the superclass ones. The shared HashVector h maps
     * property names to indices: a name already present reuses its index, and a new name takes the
     * current index, which is then incremented. For example, if super returns 10 and h holds none
     * of these names, they get 10 through 19 and 20 is returned.
     */
    public short writePrim(short index, HashVector h, DataOutput dataoutput) throws IOException {
        index = super.writePrim(index, h, dataoutput);

        Short HorizontalGapIndex = (Short) h.get("HorizontalGap");
        if (HorizontalGapIndex == null) {
            HorizontalGapIndex = new Short(index++);
            h.put("HorizontalGap", HorizontalGapIndex);
        }
        WriterTool.writePrimUnit(HorizontalGapIndex.shortValue(), false, iNHorizontalGap, null, dataoutput, 4);

        Short VerticalGapIndex = (Short) h.get("VerticalGap");
        if (VerticalGapIndex == null) {
            VerticalGapIndex = new Short(index++);
            h.put("VerticalGap", VerticalGapIndex);
        }
        WriterTool.writePrimUnit(VerticalGapIndex.shortValue(), false, iNVerticalGap, null, dataoutput, 4);

        Short HasborderIndex = (Short) h.get("Hasborder");
        if (HasborderIndex == null) {
            HasborderIndex = new Short(index++);
            h.put("Hasborder", HasborderIndex);
        }
        // Only border, border colour, vertical layout and boundary are written with their binding
        // flag and name. The two gaps and the four header and total flags always go out as
        // unbound.
        WriterTool.writePrimBool(HasborderIndex.shortValue(), bFHasBorder, bNHasBorder, cFHasBorder, dataoutput);

        Short BorderColorIndex = (Short) h.get("BorderColor");
        if (BorderColorIndex == null) {
            BorderColorIndex = new Short(index++);
            h.put("BorderColor", BorderColorIndex);
        }
        WriterTool.writePrimColor(BorderColorIndex.shortValue(), bFBorderColor, cNBorderColor, cFBorderColor, dataoutput);

        Short VerticalLayoutIndex = (Short) h.get("VerticalLayout");
        if (VerticalLayoutIndex == null) {
            VerticalLayoutIndex = new Short(index++);
            h.put("VerticalLayout", VerticalLayoutIndex);
        }
        WriterTool.writePrimBool(VerticalLayoutIndex.shortValue(), bFVerticalLayout, bNVerticalLayout, cFVerticalLayout, dataoutput);

        Short BoundaryValueIndex = (Short) h.get("BoundaryValue");
        if (BoundaryValueIndex == null) {
            BoundaryValueIndex = new Short(index++);
            h.put("BoundaryValue", BoundaryValueIndex);
        }
        WriterTool.writePrimUnit(BoundaryValueIndex.shortValue(), bFBoundaryValue, iNBoundaryValue, cFBoundaryValue, dataoutput, 5);

        Short RowTotalOnTopIndex = (Short) h.get("RowTotalOnTop");
        if (RowTotalOnTopIndex == null) {
            RowTotalOnTopIndex = new Short(index++);
            h.put("RowTotalOnTop", RowTotalOnTopIndex);
        }
        WriterTool.writePrimBool(RowTotalOnTopIndex.shortValue(), false, bNRowTotalOnTop, null, dataoutput);

        Short ColumnTotalOnLeftIndex = (Short) h.get("ColumnTotalOnLeft");
        if (ColumnTotalOnLeftIndex == null) {
            ColumnTotalOnLeftIndex = new Short(index++);
            h.put("ColumnTotalOnLeft", ColumnTotalOnLeftIndex);
        }
        WriterTool.writePrimBool(ColumnTotalOnLeftIndex.shortValue(), false, bNColumnTotalOnLeft, null, dataoutput);

        Short RepeatRowHeaderIndex = (Short) h.get("RepeatRowHeader");
        if (RepeatRowHeaderIndex == null) {
            RepeatRowHeaderIndex = new Short(index++);
            h.put("RepeatRowHeader", RepeatRowHeaderIndex);
        }
        WriterTool.writePrimBool(RepeatRowHeaderIndex.shortValue(), false, bNRepeatRowHeader, null, dataoutput);

        Short AvoidOrphanHeaderIndex = (Short) h.get("AvoidOrphanHeader");
        if (AvoidOrphanHeaderIndex == null) {
            AvoidOrphanHeaderIndex = new Short(index++);
            h.put("AvoidOrphanHeader", AvoidOrphanHeaderIndex);
        }
        WriterTool.writePrimBool(AvoidOrphanHeaderIndex.shortValue(), false, bNAvoidOrphanHeader, null, dataoutput);

        return index;
    }

    /**
     * Builds a CrosstabArchitecture from the children. DB and text headers go into X or Y lists
     * according to isXheader, each placed at its depth. AggInfo children go into colInfos at their
     * index. Every other child is grouped under an "xdepth,ydepth" key at its index within that
     * group; for example, xdepth 1 and ydepth 0 give "1,0".
     */
    public CrosstabArchitecture getArchitecture() {
        Vector dsVec = this.getChildren();
        Vector fieldsInX = new Vector();
        Vector textsInX = new Vector();
        Vector fieldsInY = new Vector();
        Vector textsInY = new Vector();
        Vector colInfos = new Vector();
        Hashtable aggInfos = new Hashtable();

        // Classifies all children based on their types and depths.
        for (int i = 0; i < dsVec.size(); i++) {
            Object apObj = dsVec.elementAt(i);
            if (apObj instanceof JetRptCTHdDBField) {
                JetRptCTHdDBField dbField = (JetRptCTHdDBField) apObj;
                boolean isX = dbField.isXheader.get();
                int depth = dbField.depth.get();
                if (isX) {
                    // Vector.add(int, Object) throws when the position exceeds the current size.
                    // So in every list the children must arrive in an order where no depth skips
                    // ahead, such as 0 then 1. Inserting at a position already used shifts the
                    // later entries up.
                    fieldsInX.add(depth, apObj);
                } else {
                    fieldsInY.add(depth, apObj);
                }
            } else if (apObj instanceof JetRptCTHdTextField) {
                JetRptCTHdTextField textField = (JetRptCTHdTextField) apObj;
                boolean isX = textField.isXheader.get();
                int depth = textField.depth.get();
                if (isX) {
                    textsInX.add(depth, apObj);
                } else {
                    textsInY.add(depth, apObj);
                }
            } else if (apObj instanceof JetRptCTAggInfo) {
                JetRptCTAggInfo colInfo = (JetRptCTAggInfo) apObj;
                int depth = colInfo.index.get();
                colInfos.add(depth, apObj);
            } else {
                // Any child that is not one of the three types above must be a JetRptCTAggField,
                // or this cast throws ClassCastException.
                JetRptCTAggField sample = (JetRptCTAggField) apObj;
                String key = sample.xdepth.get() + "," + sample.ydepth.get();
                Vector v = (Vector) aggInfos.get(key);
                if (v == null) {
                    v = new Vector();
                    aggInfos.put(key, v);
                }
                v.add(sample.index.get(), apObj);
            }
        }
        return new CrosstabArchitecture(fieldsInX, textsInX, fieldsInY, textsInY, colInfos, aggInfos);
    }

    /**
     * Creates the editor controls, whose defaults match the initial values of the plain fields, so
     * a fresh object shows the same settings either way. Until this runs the controls are null,
     * which toPrimitive checks.
     */
    public void setEditable() {
        super.setEditable();
        hGap = new JetUnitNumber(this, "HorizontalGap",  Unit.GRID);
        vGap = new JetUnitNumber(this, "VerticalGap",  Unit.GRID);
        hasborder = new JetBoolean(this, "Hasborder", true);
        borderColor = new JetColor(this, "BorderColor",  Color.black);
        verticalLayout = new JetBoolean(this, "VerticalLayout", true);
        boundaryValue = new JetNumber(this, "BoundaryValue", -1);
        rowTotalOnTop = new JetBoolean(this, "RowTotalOnTop", false);
        columnTotalOnLeft = new JetBoolean(this, "ColumnTotalOnLeft", false);
        repeatRowHeader = new JetBoolean(this, "RepeatRowHeader", false);
        avoidOrphanHeader = new JetBoolean(this, "AvoidOrphanHeader", false);

        width.setEditFlag(0);
        height.setEditFlag(0);
        addPropertyToGroup("HorizontalGap", "CrossTabProperty");
        addPropertyToGroup("VerticalGap", "CrossTabProperty");
        addPropertyToGroup("Hasborder", "CrossTabProperty");
        addPropertyToGroup("BorderColor", "CrossTabProperty");
        addPropertyToGroup("VerticalLayout", "CrossTabProperty");
        addPropertyToGroup("BoundaryValue", "CrossTabProperty");
        addPropertyToGroup("RowTotalOnTop", "CrossTabProperty");
        addPropertyToGroup("ColumnTotalOnLeft", "CrossTabProperty");
        addPropertyToGroup("RepeatRowHeader", "CrossTabProperty");
        addPropertyToGroup("AvoidOrphanHeader", "CrossTabProperty");

        // setCanChangeByOthers(false) is called on six of the ten controls. The two gaps, the
        // border flag and the border colour are not given this call.
        verticalLayout.setCanChangeByOthers(false);
        boundaryValue.setCanChangeByOthers(false);
        rowTotalOnTop.setCanChangeByOthers(false);
        columnTotalOnLeft.setCanChangeByOthers(false);
        repeatRowHeader.setCanChangeByOthers(false);
        avoidOrphanHeader.setCanChangeByOthers(false);
    }

    /**
     * Editor controls, null until setEditable runs.
     */
    public JetUnitNumber hGap, vGap;
    public JetBoolean hasborder, verticalLayout, rowTotalOnTop, columnTotalOnLeft, repeatRowHeader, avoidOrphanHeader;
    public JetColor borderColor;
    public JetNumber boundaryValue;

    public boolean getColumnTotalOnLeft(JRObjectResult jobjectresult) {
        return bNColumnTotalOnLeft;
    }

    /**
     * Returns the stored flag unless the property is bound. When bound, the result is asked for
     * the boolean named by cFHasBorder, with the stored flag as the last argument.
     */
    public boolean getHasBorder(JRObjectResult jobjectresult) {
        if (!bFHasBorder) {
            return bNHasBorder;
        }
        return jobjectresult.getBoolean(cFHasBorder, bNHasBorder);
    }

    /**
     * Built once by getPrimProp and returned on every later call.
     */
    private Hashtable primPropCache = new Hashtable();
    private boolean primPropLoaded = false;

    /**
     * On the first call this takes the superclass table and adds the ten crosstab name-to-key
     * pairs, the same ones held in _mapStringToColor. primPropLoaded stops later calls from
     * rebuilding it, so they return the cached table.
     */
    public Hashtable getPrimProp() {
        if (!this.primPropLoaded) {
            this.primPropLoaded = true;
            primPropCache = super.getPrimProp();

            primPropCache.put("HorizontalGap", new Integer(86));
            primPropCache.put("VerticalGap", new Integer(87));
            primPropCache.put("Hasborder", new Integer(88));
            primPropCache.put("BorderColor", new Integer(42));
            primPropCache.put("VerticalLayout", new Integer(89));
            primPropCache.put("BoundaryValue", new Integer(90));
            primPropCache.put("RowTotalOnTop", new Integer(91));
            primPropCache.put("ColumnTotalOnLeft", new Integer(92));
            primPropCache.put("RepeatRowHeader", new Integer(93));
            primPropCache.put("AvoidOrphanHeader", new Integer(94));
        }
        return primPropCache;
    }

    /**
     * Per-record form of getHasBorder, passing the record along with the bound name.
     */
    public boolean getHasBorder(JRObjectResult jobjectresult, Record record) {
        if (!bFHasBorder) {
            return bNHasBorder;
        }
        return jobjectresult.getBoolean(cFHasBorder, record, bNHasBorder);
    }

    public boolean getBorderColorChBy() {
        return bFBorderColor;
    }

    /**
     * Binds one of the four bindable properties to the name v. It sets that property's flag and
     * name field, then registers the pair through addPrimByF with the property's key. A mapped
     * name with no case here, such as a gap, goes to the superclass instead of being registered.
     */
    public void setChangeBy(String propName, String v) {
        int i = 0;
        boolean handled = false;
        Integer tmp = (Integer) _mapStringToColor.get(propName);
        if (tmp != null) {
            i = tmp.intValue();
        } else {
            super.setChangeBy(propName, v);
        }

        switch (i) {
        case 42: //BorderColor
            bFBorderColor = true;
            cFBorderColor = v;
            handled = true;
            break;

        case 88: //Hasborder
            bFHasBorder = true;
            cFHasBorder = v;
            handled = true;
            break;

        case 89: //VerticalLayout
            bFVerticalLayout = true;
            cFVerticalLayout = v;
            handled = true;
            break;

        case 90: //BoundaryValue
            bFBoundaryValue = true;
            cFBoundaryValue = v;
            handled = true;
            break;

        }

        if (!handled) {
            super.setChangeBy(propName, v);
        } else {
            addPrimByF(v, i);
        }
    }

    public int getHorizontalGap(JRObjectResult jobjectresult) {
        return iNHorizontalGap;
    }

    /**
     * An unbound colour is returned directly. A bound one is looked up by cFBorderColor, with the
     * stored colour passed along.
     */
    public Color getBorderColor(JRObjectResult jobjectresult) {
        if (!bFBorderColor) {
            return cNBorderColor;
        }
        return jobjectresult.getColor(cFBorderColor, cNBorderColor);
    }

    public Color getBorderColor(JRObjectResult jobjectresult, Record record) {
        if (!bFBorderColor) {
            return cNBorderColor;
        }
        return jobjectresult.getColor(cFBorderColor, record, cNBorderColor);
    }

    public String getPrefix() {
        return jet.JResource.getLabel("CTCrossTab");
    }

    public boolean getRepeatRowHeader(JRObjectResult jobjectresult) {
        return bNRepeatRowHeader;
    }

    public boolean getVerticalLayout(JRObjectResult jobjectresult) {
        if (!bFVerticalLayout) {
            return bNVerticalLayout;
        }
        return jobjectresult.getBoolean(cFVerticalLayout, bNVerticalLayout);
    }

    public boolean getVerticalLayout(JRObjectResult jobjectresult, Record record) {
        if (!bFVerticalLayout) {
            return bNVerticalLayout;
        }
        return jobjectresult.getBoolean(cFVerticalLayout, record, bNVerticalLayout);
    }

    /**
     * Copies one editor control back into the plain fields after an edit.
     */
    public void toPrimitive(String propName) {

        // avoidOrphanHeader is the last control setEditable creates. A null here means the object
        // was never made editable, so there is nothing to copy.
        if (avoidOrphanHeader == null) {
            return;
        }

        boolean handled = false;
        String changeBy = null;
        int key = 0;

        // Names outside the map belong to the superclass, so this returns right after delegating.
        Integer tmp = (Integer) _mapStringToColor.get(propName);
        if (tmp == null) {
            super.toPrimitive(propName);
            return;
        }
        key = tmp.intValue();

        switch ( ( (Integer) _mapStringToColor.get(propName)).intValue()) {
        // For the four bindable properties the binding name is read from the control. A non-null
        // name sets the flag and is later passed to addPrimByF; a null name clears the flag.
        case 42: //BorderColor
            this.cNBorderColor = borderColor.get();
            this.cFBorderColor = (String) borderColor.getChangeByObject();
            this.bFBorderColor = (cFBorderColor != null);
            if (bFBorderColor) {
                changeBy = this.cFBorderColor;
            }
            handled = true;
            break;

        case 86: //HorizontalGap
            // The gaps use getUnit because they are unit controls, while the boundary takes its
            // plain number through get.
            this.iNHorizontalGap = this.hGap.getUnit();
            handled = true;
            break;

        case 87: //VerticalGap
            this.iNVerticalGap = this.vGap.getUnit();
            handled = true;
            break;

        case 88: //Hasborder
            this.bNHasBorder = this.hasborder.get();
            this.cFHasBorder = (String) hasborder.getChangeByObject();
            this.bFHasBorder = (cFHasBorder != null);
            if (bFHasBorder) {
                changeBy = this.cFHasBorder;
            }
            handled = true;
            break;

        case 89: //VerticalLayout
            this.bNVerticalLayout = this.verticalLayout.get();
            this.cFVerticalLayout = (String) verticalLayout.getChangeByObject();
            this.bFVerticalLayout = (cFVerticalLayout != null);
            if (bFVerticalLayout) {
                changeBy = this.cFVerticalLayout;
            }
            handled = true;
            break;

        case 90: //BoundaryValue
            this.iNBoundaryValue = this.boundaryValue.get();
            this.cFBoundaryValue = (String) boundaryValue.getChangeByObject();
            this.bFBoundaryValue = (cFBoundaryValue != null);
            if (bFBoundaryValue) {
                changeBy = this.cFBoundaryValue;
            }
            handled = true;
            break;

        case 91: //RowTotalOnTop
            this.bNRowTotalOnTop = this.rowTotalOnTop.get();
            handled = true;
            break;

        case 92: //ColumnTotalOnLeft
            this.bNColumnTotalOnLeft = this.columnTotalOnLeft.get();
            handled = true;
            break;

        case 93: //RepeatRowHeader
            this.bNRepeatRowHeader = this.repeatRowHeader.get();
            handled = true;
            break;

        case 94: //AvoidOrphanHeader
            this.bNAvoidOrphanHeader = this.avoidOrphanHeader.get();
            handled = true;
            break;

        default:

        }

        // Only bound properties are registered. The six settings without a binding never set
        // changeBy.
        if (changeBy != null) {
            addPrimByF(changeBy, key);
        }
    }

}
