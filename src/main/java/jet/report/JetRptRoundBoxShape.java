/*
 * Represents a rounded box shape, adding one unit-valued CornerFactor property to JetRptGTBox. The
 * value starts as 20 pixels converted to units. setInt can set it, or toPrimitive can copy it from
 * the editable cornerFactor once setEditable has created that property in the RoundBoxProperty
 * group. writePrim serializes it after the parent's entries.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptRoundBoxShape extends JetRptGTBox {
    public JetUnitNumber cornerFactor;
    public int iNCornerFactor;
    private boolean primPropCached;
    private Hashtable primPropTable = new Hashtable();
    private static Hashtable propertyIds = new Hashtable();

    static {
        propertyIds.put("CornerFactor", new Integer(108));
    }

    public JetRptRoundBoxShape() {
        this.primPropCached = false;
        // Default corner of 20 pixels converted to units; setEditable gives the editable property
        // the same default.
        this.iNCornerFactor = Unit.convertPixelToUnit(20);
        this.setObjectType(20);
        this.addPropertyGroup("RoundBoxProperty");
        // One extra primitive entry, CornerFactor, which writePrim adds.
        ++this.primProSize;
        this.style.setDefault(JRObjectTemplate.ROUNDBOXSHAPE_STL);
        if (this.style.getList() == null) {
            Vector list = new Vector();
            list.add(JRObjectTemplate.ROUNDBOXSHAPE_STL);
            this.style.setList(list);
        } else if (!this.style.getList().contains(JRObjectTemplate.ROUNDBOXSHAPE_STL)) {
            this.style.getList().insertElementAt(JRObjectTemplate.ROUNDBOXSHAPE_STL, 0);
        }

    }

    public void setInt(String propName, int value, int id) {
        boolean found = false;
        int key = 0;
        Integer integer = (Integer) propertyIds.get(propName);
        if (integer != null) {
            key = integer.intValue();
        } else {
            super.setInt(propName, value, id);
        }

        switch (key) {
            case 108:
                // The incoming value passes through Unit.upgrade with the id before it is stored.
                // The case falls into default with found set, so the parent is not called for
                // CornerFactor.
                this.iNCornerFactor = Unit.upgrade(value, id, false);
                found = true;
            default:
                if (!found) {
                    super.setInt(propName, value, id);
                }

        }
    }

    public String getInstancePrefix() {
        return "RoundBoxShape";
    }

    public short writePrim(short primIndex, HashVector primFieldTable, DataOutput dataout) throws IOException {
        // Parent entries are written first. CornerFactor takes a new index only when
        // primFieldTable lacks it, and it is written as a fixed unit value with no formula key.
        primIndex = super.writePrim(primIndex, primFieldTable, dataout);
        Short key = (Short) primFieldTable.get("CornerFactor");
        if (key == null) {
            key = new Short(primIndex++);
            primFieldTable.put("CornerFactor", key);
        }

        WriterTool.writePrimUnit(key.shortValue(), false, this.iNCornerFactor, null, dataout, 4);
        return primIndex;
    }

    public void setEditable() {
        super.setEditable();
        this.cornerFactor = new JetUnitNumber(this, "CornerFactor");
        this.cornerFactor.setUnitValue(Unit.convertPixelToUnit(20));
        this.addPropertyToGroup("CornerFactor", "RoundBoxProperty");
    }

    public Hashtable getPrimProp() {
        // Filled once from the parent's table with CornerFactor added, then returned unchanged.
        if (!this.primPropCached) {
            this.primPropCached = true;
            this.primPropTable = super.getPrimProp();
            this.primPropTable.put("CornerFactor", new Integer(108));
        }

        return this.primPropTable;
    }

    /**
     * Returns the stored value; the result argument is not consulted.
     */
    public int getCornerFactor(JRObjectResult result) {

        return this.iNCornerFactor;
    }

    public String getPrefix() {
        return JResource.getLabel("RoundBoxShape");
    }

    public void toPrimitive(String propName) {
        // Does nothing until setEditable has created cornerFactor; for CornerFactor it copies the
        // unit value into iNCornerFactor.
        if (this.cornerFactor != null) {
            boolean changeByFlag = false;
            String changeBy = null;
            int id = 0;
            if ((Integer) propertyIds.get(propName) == null) {
                super.toPrimitive(propName);
            } else {
                id = ((Integer) propertyIds.get(propName)).intValue();
                switch (id) {
                    case 108:
                        this.iNCornerFactor = this.cornerFactor.getUnit();
                        changeByFlag = true;

                }

                if (changeBy != null) {
                    this.addPrimByF(changeBy, id);
                }
            }

        }
    }
}
