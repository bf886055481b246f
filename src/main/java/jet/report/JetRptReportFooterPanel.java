/*
 * Represents the report footer panel, adding one boolean, ToBottom, to what JetRptFooterPanel
 * carries. The value is held in bNToBottom. Once setChangeBy or toPrimitive supplies a key, it is
 * read from a JRObjectResult under cFToBottom, with bNToBottom as the fallback. setEditable
 * creates the editable toBottom property, toPrimitive copies it back, and writePrim serializes
 * ToBottom after the parent's entries.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptReportFooterPanel extends JetRptFooterPanel {
    public JetBoolean toBottom;
    public boolean bNToBottom = false;
    public boolean bFToBottom = false;
    public String cFToBottom;
    private boolean primPropCached = false;
    private Hashtable primPropTable = new Hashtable();
    /**
     * Maps ToBottom to id 102.
     */
    private static Hashtable propertyIds = new Hashtable();

    static {
        propertyIds.put("ToBottom", new Integer(102));
    }

    /**
     * Returns the fixed value unless bFToBottom is set; then the result is asked for the boolean
     * under cFToBottom.
     */
    public boolean getToBottom(JRObjectResult result) {
        return !this.bFToBottom ? this.bNToBottom : result.getBoolean(this.cFToBottom, this.bNToBottom);
    }

    public boolean getToBottom(JRObjectResult result, Record record) {
        return !this.bFToBottom ? this.bNToBottom : result.getBoolean(this.cFToBottom, record, this.bNToBottom);
    }

    public JetRptReportFooterPanel() {
        // One extra primitive entry, ToBottom, which writePrim adds.
        ++this.primProSize;
        this.setObjectType(516);
        this.style.setDefault(JRObjectTemplate.RPTFOOTERPANEL_STL);
        if (this.style.getList() == null) {
            Vector list = new Vector();
            list.add(JRObjectTemplate.RPTFOOTERPANEL_STL);
            this.style.setList(list);
        } else if (!this.style.getList().contains(JRObjectTemplate.RPTFOOTERPANEL_STL)) {
            this.style.getList().insertElementAt(JRObjectTemplate.RPTFOOTERPANEL_STL, 0);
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

        // For ToBottom, case 102 sets found and falls into default, so the parent is not called;
        // any non-zero value means true.
        switch (key) {
            case 102:
                this.bNToBottom = value != 0;
                found = true;
            default:
                if (!found) {
                    super.setInt(propName, value, id);
                }

        }
    }

    public String getInstancePrefix() {
        return "ReportFooterPanel";
    }

    public short writePrim(short primIndex, HashVector primFieldTable, DataOutput dataout) throws IOException {
        // Parent entries come first. ToBottom reuses its index from primFieldTable if it is
        // already there; otherwise it takes primIndex and advances it by one.
        primIndex = super.writePrim(primIndex, primFieldTable, dataout);
        Short key = (Short) primFieldTable.get("ToBottom");
        if (key == null) {
            key = new Short(primIndex++);
            primFieldTable.put("ToBottom", key);
        }

        WriterTool.writePrimBool(key.shortValue(), this.bFToBottom, this.bNToBottom, this.cFToBottom, dataout);
        return primIndex;
    }

    public void setEditable() {
        super.setEditable();
        this.toBottom = new JetBoolean(this, "ToBottom", false);
        this.addPropertyToGroup("ToBottom", "Others");
    }

    public void setChangeBy(String propName, String value) {
        boolean found = false;
        int key = 0;
        Integer integer = (Integer) propertyIds.get(propName);
        if (integer != null) {
            key = integer.intValue();
        } else {
            super.setChangeBy(propName, value);
        }

        // A ToBottom key marks the value result-driven and, through the fall-through into default,
        // is registered with addPrimByF under id 102.
        switch (key) {
            case 102:
                this.bFToBottom = true;
                this.cFToBottom = value;
                found = true;
            default:
                if (!found) {
                    super.setChangeBy(propName, value);
                } else {
                    this.addPrimByF(value, key);
                }

        }
    }

    public Hashtable getPrimProp() {
        // Filled once from the parent's table with ToBottom added, then returned unchanged.
        if (!this.primPropCached) {
            this.primPropCached = true;
            this.primPropTable = super.getPrimProp();
            this.primPropTable.put("ToBottom", new Integer(102));
        }

        return this.primPropTable;
    }

    public String getPrefix() {
        return JResource.getLabel("ReportFooterPanel");
    }

    public void toPrimitive(String propName) {
        // Does nothing until setEditable has created toBottom. A non-null change-by object makes
        // the value result-driven and is passed to addPrimByF; a null one clears bFToBottom.
        if (this.toBottom != null) {
            boolean changeByFlag = false;
            String changeBy = null;
            int id = 0;
            if ((Integer) propertyIds.get(propName) == null) {
                super.toPrimitive(propName);
            } else {
                id = ((Integer) propertyIds.get(propName)).intValue();
                switch (id) {
                    case 102:
                        this.bNToBottom = this.toBottom.get();
                        this.cFToBottom = (String) this.toBottom.getChangeByObject();
                        changeByFlag = true;
                        this.bFToBottom = this.cFToBottom != null;
                        if (this.bFToBottom) {
                            changeBy = this.cFToBottom;
                        }
                }

                if (changeBy != null) {
                    this.addPrimByF(changeBy, id);
                }
            }

        }
    }
}
