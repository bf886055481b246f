/*
 * Models a report field that shows the value of a named parameter, with a display-null text and a
 * suppress-if-null flag, each either fixed or taken from a JRObjectResult under a stored key.
 * Properties arrive by name through setInt, setPrimUnit and setChangeBy. Once setEditable has
 * built the editable property objects, toPrimitive copies them back into the plain fields.
 * propertyIds maps each name this class handles to a numeric id, and setInt, setPrimUnit,
 * setChangeBy and toPrimitive pass names it lacks to JetRptField. writePrim serializes Parameter
 * and DisplayNull after the parent's entries, and the getX(result) readers choose between the
 * fixed and the result-driven value.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptParameterField extends JetRptField {
    /**
     * The data source property is marked transient in the constructor.
     */
    public JetRptDataSourceProperty dataSource = new JetRptDataSourceProperty(this, "DataSource");
    public String sNDisplayNull = "";
    public String cFDisplayNull;
    public boolean bFDisplayNull = false;
    public boolean bNSuppressedIfNull = false;
    public boolean bFSuppressedIfNull = false;
    public String cFSuppressedIfNull;
    public String sNParameter = "";
    public String sNNLSFile;
    public int iParamEdType;
    public int iParamEdFlag;
    /**
     * getPrimProp fills primPropTable only on its first call and then returns that same table;
     * this flag records that the fill has happened.
     */
    private boolean primPropCached = false;
    private Hashtable primPropTable = new Hashtable();
    /**
     * Shared by all instances; maps each property name this class handles to the id used in the
     * switch statements, getPrimProp and addPrimByF.
     */
    private static Hashtable propertyIds = new Hashtable();
    /**
     * Editable property objects; they stay null until setEditable runs, and toPrimitive does
     * nothing while displayNull is null.
     */
    public JetBoolean suppressedIfNull;
    public JetColumnName param;
    public JetString displayNull;
    public JetString NLSFile = new JetString(this, "DataMappingFile");

    public String getNLSFile() {
        return this.NLSFile.get();
    }

    static {
        propertyIds.put("SuppressedIfNull", new Integer(32));
        propertyIds.put("Parameter", new Integer(43));
        propertyIds.put("DisplayNull", new Integer(44));
        propertyIds.put("DataMappingFile", new Integer(170));
    }

    /**
     * Returns bNSuppressedIfNull unless setChangeBy or toPrimitive has set bFSuppressedIfNull;
     * then the result is asked for the boolean under cFSuppressedIfNull, with bNSuppressedIfNull
     * as its fallback.
     */
    public boolean getSuppressedIfNull(JRObjectResult result) {
        return !this.bFSuppressedIfNull ? this.bNSuppressedIfNull : result.getBoolean(this.cFSuppressedIfNull, this.bNSuppressedIfNull);
    }

    /**
     * Same choice as the method above, but the lookup is made against the given record.
     */
    public boolean getSuppressedIfNull(JRObjectResult result, Record record) {
        return !this.bFSuppressedIfNull ? this.bNSuppressedIfNull : result.getBoolean(this.cFSuppressedIfNull, record, this.bNSuppressedIfNull);
    }

    public JetRptParameterField() {
        // Two more primitive entries than the parent: Parameter and DisplayNull, which writePrim
        // adds.
        primProSize += 2;
        setObjectType(261);
        iParamEdType = JetProperty.PARAMCOL_EDITOR;
        iParamEdFlag = 2;
        sNDisplayNull = "";
        dataSource.setTransient(true);
        // Makes the parameter-field style the default and puts it at the front of the style list
        // when absent, so [A, B] becomes [PARAMETERFIELD_STL, A, B]; a list that already holds it
        // keeps its order.
        style.setDefault(JRObjectTemplate.PARAMETERFIELD_STL);
        if (style.getList() == null) {
            Vector list = new Vector();
            list.add(JRObjectTemplate.PARAMETERFIELD_STL);
            style.setList(list);
        } else if (!style.getList().contains(JRObjectTemplate.PARAMETERFIELD_STL)) {
            style.getList().insertElementAt(JRObjectTemplate.PARAMETERFIELD_STL, 0);
        }

    }

    public void setInt(String propName, int value, int id) {
        boolean found = false;
        // Only SuppressedIfNull is acted on here, and any non-zero value turns it on; names absent
        // from propertyIds go to the parent.
        if (propertyIds.get(propName) != null) {
            switch (((Integer) propertyIds.get(propName)).intValue()) {
                case 32:
                    this.bNSuppressedIfNull = value != 0;
                    found = true;
            }
        } else if (!found) {
            super.setInt(propName, value, id);
        }

    }

    public void setPrimUnit(String str, String unit) {
        boolean found = false;
        if (propertyIds.get(str) != null) {
            switch (((Integer) propertyIds.get(str)).intValue()) {
                case 43:
                    // The parameter name is stored upper-cased, so "region" becomes "REGION",
                    // while addPrimByF receives the text as given.
                    this.sNParameter = unit.toUpperCase();
                    this.addPrimByF(unit, 43);
                    found = true;
                    break;
                case 44:
                    this.sNDisplayNull = unit;
                    found = true;
            }
        } else if (!found) {
            super.setPrimUnit(str, unit);
        }

    }

    public String getInstancePrefix() {
        // Uses the parameter name as the instance prefix, falling back to "ParameterField" when it
        // is null or empty.
        String nm = this.getDspFldName();
        if (nm == null || nm.length() == 0) {
            nm = "ParameterField";
        }

        return nm;
    }

    public short writePrim(short primIndex, HashVector primFieldTable, DataOutput dataout) throws IOException {
        // Parent entries are written first. Each name takes an index from the shared
        // primFieldTable the first time it is written and reuses it afterwards; if the parent
        // returns 5 and neither name is present, Parameter gets 5, DisplayNull gets 6, and 7 is
        // returned.
        primIndex = super.writePrim(primIndex, primFieldTable, dataout);
        Short key = (Short) primFieldTable.get("Parameter");
        if (key == null) {
            key = new Short(primIndex++);
            primFieldTable.put("Parameter", key);
        }

        // Parameter is written as a fixed string with no formula key.
        WriterTool.writePrimString(key.shortValue(), false, this.sNParameter, null, dataout);
        key = (Short) primFieldTable.get("DisplayNull");
        if (key == null) {
            key = new Short(primIndex++);
            primFieldTable.put("DisplayNull", key);
        }

        WriterTool.writePrimString(key.shortValue(), this.bFDisplayNull, this.sNDisplayNull, this.cFDisplayNull, dataout);
        return primIndex;
    }

    public void setEditable() {
        super.setEditable();
        // Creates the editable property objects, before which toPrimitive returns at once.
        // SuppressedIfNull is marked transient, and Parameter gets the parameter-column editor
        // with flag 2, matching iParamEdType and iParamEdFlag set in the constructor.
        this.suppressedIfNull = new JetBoolean(this, "SuppressedIfNull", false);
        this.param = new JetColumnName(this, "Parameter");
        this.displayNull = new JetString(this, "DisplayNull");
        this.addPropertyToGroup("Parameter", "Others");
        this.addPropertyToGroup("SuppressedIfNull", "Others");
        this.suppressedIfNull.setTransient(true);
        this.param.setEditorType(JetProperty.PARAMCOL_EDITOR);
        this.param.setEditFlag(2);
        this.addPropertyToGroup("DisplayNull", "Others");
        this.displayNull.set("");
    }

    public void setChangeBy(String str, String unit) {
        boolean bMyPrp = false;
        int id = 0;
        // For SuppressedIfNull or DisplayNull, marks the value as result-driven and keeps unit as
        // the key that getSuppressedIfNull or getDisplayNull will look up; names not in
        // propertyIds go to the parent.
        if ((Integer) propertyIds.get(str) != null) {
            id = (Integer) propertyIds.get(str);
            switch (id) {
                case 32:
                    this.bFSuppressedIfNull = true;
                    this.cFSuppressedIfNull = unit;
                    bMyPrp = true;
                    break;
                case 44:
                    this.bFDisplayNull = true;
                    this.cFDisplayNull = unit;
                    bMyPrp = true;
            }
        } else if (!bMyPrp) {
            super.setChangeBy(str, unit);
        }

        // Registers unit under the property id, which stays 0 when the name is not in propertyIds.
        this.addPrimByF(unit, id);
    }

    public String getDisplayNull(JRObjectResult result) {
        return !this.bFDisplayNull ? this.sNDisplayNull : result.getString(this.cFDisplayNull, this.sNDisplayNull);
    }

    public Hashtable getPrimProp() {
        // On the first call the parent's table is taken and this class's three ids are put into
        // it; later calls return that same table.
        if (!this.primPropCached) {
            this.primPropCached = true;
            this.primPropTable = super.getPrimProp();
            this.primPropTable.put("SuppressedIfNull", new Integer(32));
            this.primPropTable.put("Parameter", new Integer(43));
            this.primPropTable.put("DisplayNull", new Integer(44));
        }

        return this.primPropTable;
    }

    public String getDisplayNull(JRObjectResult result, Record record) {
        return !this.bFDisplayNull ? this.sNDisplayNull : result.getString(this.cFDisplayNull, record, this.sNDisplayNull);
    }

    public String getPrefix() {
        return JResource.getLabel("ParameterField");
    }

    public String getDspFldName() {
        return this.sNParameter;
    }

    public String getParameter(JRObjectResult objResult) {
        return this.sNParameter;

    }

    public void toPrimitive(String propName) {
        // Copies values from the editable property objects into the plain fields; this is a no-op
        // until setEditable has created them.
        if (this.displayNull != null) {
            boolean changeByFlag = false;
            String changeBy = null;
            int id = 0;
            if ((Integer) propertyIds.get(propName) == null) {
                super.toPrimitive(propName);
            } else {
                id = ((Integer) propertyIds.get(propName)).intValue();
                switch (id) {
                    case 32:
                        this.bNSuppressedIfNull = this.suppressedIfNull.get();
                        // A non-null change-by object makes the value result-driven and is
                        // registered through addPrimByF below; a null one returns the property to
                        // its fixed value.
                        this.cFSuppressedIfNull = (String) this.suppressedIfNull.getChangeByObject();
                        changeByFlag = true;
                        this.bFSuppressedIfNull = this.cFSuppressedIfNull != null;
                        if (this.bFSuppressedIfNull) {
                            changeBy = this.cFSuppressedIfNull;
                        }
                        break;
                    case 43:
                        this.sNParameter = this.param.get();
                        this.addPrimByF(this.sNParameter, 43);
                        changeByFlag = true;
                        break;
                    case 44:
                        this.sNDisplayNull = this.displayNull.get();
                        this.cFDisplayNull = (String) this.displayNull.getChangeByObject();
                        changeByFlag = true;
                        this.bFDisplayNull = this.cFDisplayNull != null;
                        if (this.bFDisplayNull) {
                            changeBy = this.cFDisplayNull;
                        }
                        break;
                    case 170:
                        // DataMappingFile only updates sNNLSFile and registers nothing.
                        this.sNNLSFile = this.NLSFile.get();
                }

                if (changeBy != null) {
                    this.addPrimByF(changeBy, id);
                }
            }

        }
    }

    public void setNLSFile(String NLSFile) {
        this.NLSFile.set(NLSFile);
    }
}
