/*
 * Represents a report field bound to one column of a report data source, keeping each editable
 * property as a plain value plus an optional formula that overrides it at run time. Editor
 * properties are created by setEditable and copied into the sN, bF and cF fields by toPrimitive,
 * while setPrimUnit, setInt and setChangeBy fill the same fields directly from stored names, all
 * dispatching on the codes in propertyGroupCodes. The getters then return the plain value or ask
 * the JRObjectResult to evaluate the formula with that value as the default. writePrim serialises
 * those fields, and several lookups consult the data source's universe to tell whether the column
 * is a formula or a summary.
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
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.formula.JetRptFormula;
import jet.ie.WriterTool;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.util.HashVector;

public class JetRptDBField extends JetRptField {

    /**
     * Set by afterInit; the universe lookups below dereference its value without a null check, so
     * they expect it to be set.
     */
    public JetRptDataSourceProperty dataSource = new JetRptDataSourceProperty(this, "DataSource");
    public JetString valueDelimiter = new JetString(this, "ValueDelimiter", " LF");
    /**
     * Each property below is stored as a plain value (sN prefix), a flag telling whether a formula
     * overrides it (bF) and the formula text (cF); the getters use the formula only when the flag
     * is true.
     */
    public String sNDisplayNull = "";
    public String cFDisplayNull;
    public String sNColumnName = "";
    public String sDisColumnName;
    public String cFColumnName;
    public boolean bFDisplayNull = false;
    public boolean bFColumnName = false;
    public int iColNameEdType;
    public int iColNameEdFlag;
    public boolean bNSuppressedIfNull = false;
    public boolean bFSuppressedIfNull = false;
    public String cFSuppressedIfNull;
    public String sNNLSFile;
    private boolean editorInitialized = false;
    private Hashtable primPropertyMap = new Hashtable();
    /**
     * Maps property names to the numeric codes shared by toPrimitive, setInt, setPrimUnit and
     * setChangeBy; in each of them a name absent from the map is passed to the superclass.
     */
    private static Hashtable propertyGroupCodes = new Hashtable();
    public JetColumnName columnName;
    public JetBoolean suppressedIfNull;
    public JetString displayNull;
    public JetString attLabel = new JetString(this, "attLabel");
    public JetBoolean isModifyWidth = new JetBoolean(this, "__isModifyWidth", false);
    public JetString qualifyName = new JetString(this, "QualifyName");
    public JetString NLSFile = new JetString(this, "DataMappingFile");
    public JetReference title = new JetReference(this, "Title");
    public JetReference bind = new JetReference(this, "Bind");
    public JetReference next = new JetReference(this, "Next");
    public JetReference prev = new JetReference(this, "Prev");
    /**
     * Null until checkIsSummary first runs, then holds its answer.
     */
    Boolean summaryCache = null;
    /**
     * Returned by canSaved; starts true and is changed in this class only through setSaved.
     */
    boolean saved = true;
    public JetBoolean cacheValue = new JetBoolean(this, "CacheValue", true);
    public JetBoolean drillToDetail = new JetBoolean(this, "DrillToDetail", true);
    /**
     * Lets canSummary add DrillToDetail to the Others group only once.
     */
    private boolean summaryGroupAdded = false;

    static {
        propertyGroupCodes.put("SuppressedIfNull", new Integer(32));
        propertyGroupCodes.put("DisplayNull", new Integer(44));
        propertyGroupCodes.put("ColumnName", new Integer(45));
        propertyGroupCodes.put("DataMappingFile", new Integer(170));
    }

    public void afterInit() {
        JetRptDataSource ds = getRptDataSource();//get rptdatasource
        dataSource.setObject(ds);
        qualifyName.set(getQualifyName());
        // An anchor left unset defaults to true when the column is a universe summary with a
        // function and to false otherwise; getFunction reads the data source assigned just above,
        // so this order matters.
        if (anchor.isNull()) {
            if (getFunction() != null) {
                anchor.set(true);
            } else {
                anchor.set(false);
            }
        }
    }

    public String getColumnName(JRObjectResult env) {
        return sNColumnName;
    }

    public String getDisplayNull(JRObjectResult env) {
        // Without a formula the plain text is returned as is; with one, env evaluates
        // cFDisplayNull and is given sNDisplayNull as the default.
        return bFDisplayNull == false ? sNDisplayNull : env.getString(cFDisplayNull, sNDisplayNull);
    }

    public Hashtable getPrimProp() {
        // The map is built once: the first call swaps in the superclass map and adds three codes,
        // leaving DataMappingFile out, and later calls return that same map.
        if (editorInitialized == false) {
            editorInitialized = true;
            primPropertyMap = super.getPrimProp();
            primPropertyMap.put("SuppressedIfNull", new Integer(32));
            primPropertyMap.put("DisplayNull", new Integer(44));
            primPropertyMap.put("ColumnName", new Integer(45));
        }
        return primPropertyMap;
    }

    /**
     * Same choice as the one-argument form, but the formula is evaluated against the given child
     * record.
     */
    public String getDisplayNull(JRObjectResult env, Record child) {
        return bFDisplayNull == false ? sNDisplayNull : env.getString(cFDisplayNull, child, sNDisplayNull);
    }

    protected boolean addToDatasource() {
        return true;
    }

    public String getPrefix() {
        return JResource.getLabel("DBField");
    }

    protected String getDspFldName() {
        String sDisColumnName = null;
        // A null or empty display name falls back to the literal "DBField".
        sDisColumnName = (sDisColumnName = this.sDisColumnName) == null || sDisColumnName.length() == 0 ? "DBField" : sDisColumnName;
        return sDisColumnName;
    }

    // Caches whether the column's formula in the data source is a summary formula.
    public boolean checkIsSummary() {
        Boolean referTo = null;
        boolean bool = false;
        // The lookup runs only while summaryCache is null; this class never clears it, so a later
        // column change keeps the old answer.
        if (summaryCache == null) {
            bool = false;
            JetRptDataSource source = dataSource.get();
            // No data source, or no formula for the column, counts as not a summary.
            if (source != null) {
                JetRptFormula formula = source.getFormula(sNColumnName);
                if (formula != null) {
                    bool = formula.isSumFormula();
                }
            }
            referTo = new Boolean(bool);
            summaryCache = referTo;
        }
        return summaryCache.booleanValue();
    }

    public void toPrimitive(String labelString) {
        // displayNull is created only by setEditable, so before that call this method does
        // nothing, even for names the superclass would handle.
        if (displayNull == null) {
            return;
        }
        int intValue = 0;
        String s = null;
        boolean bool = true;
        Object tempObject;
        Integer integer = (Integer) propertyGroupCodes.get(labelString);
        // Unknown property names are handled by the superclass.
        if (integer == null) {
            super.toPrimitive(labelString);
            return;
        } else {
            intValue = integer.intValue();
        }
        switch (intValue) {
            case 32:
                // Copies the editor value and its changed-by formula; a non-null formula sets the
                // flag and is registered below through addPrimByF with code 32.
                bNSuppressedIfNull = suppressedIfNull.get();
                tempObject = (String) suppressedIfNull.getChangeByObject();
                cFSuppressedIfNull = (String) tempObject;
                bFSuppressedIfNull = tempObject != null;
                if (bFSuppressedIfNull)
                    s = (String) tempObject;
                bool = true;
                break;
            case 44:
                // Same pattern as case 32 for the null display text, registered with code 44.
                sNDisplayNull = displayNull.get();
                tempObject = (String) displayNull.getChangeByObject();
                cFDisplayNull = (String) tempObject;
                bFDisplayNull = tempObject != null;
                if (bFDisplayNull)
                    s = (String) tempObject;
                bool = true;
                break;
            case 45:
                // The column name is copied as entered, without the upper-casing setPrimUnit
                // applies, and also becomes the display name; addPrimByF registers the name itself
                // rather than a formula.
                sNColumnName = columnName.get();
                sDisColumnName = sNColumnName;
                addPrimByF(sNColumnName, 45);
                bool = false;
                break;
            case 170:
                // The mapping file path has no formula form, so nothing is registered for it.
                String value = NLSFile.get();
                sNNLSFile = value;
                break;
        }
        // Only cases 32 and 44 set s, and only when a formula is present.
        if (s != null) {
            addPrimByF(s, intValue);
        }
        return;
    }

    public void setNLSFile(String NLSFilePath) {
        NLSFile.set(NLSFilePath);
    }

    public String getNLSFile() {
        return NLSFile.get();
    }

    public boolean getSuppressedIfNull(JRObjectResult env) {
        // Same plain-or-formula choice as getDisplayNull, evaluated as a boolean.
        return bFSuppressedIfNull == false ? bNSuppressedIfNull : env.getBoolean(cFSuppressedIfNull, bNSuppressedIfNull);
    }

    public boolean getSuppressedIfNull(JRObjectResult env, Record child) {
        return bFSuppressedIfNull == false ? bNSuppressedIfNull : env.getBoolean(cFSuppressedIfNull, child, bNSuppressedIfNull);
    }

    public boolean getColumnNameChBy() {
        return bFColumnName;
    }

    public JetRptDBField() {

        primProSize += 2;

        setObjectType(258);
        sNDisplayNull = "";
        iColNameEdType = JetProperty.DBCOL_EDITOR;

        // Edit flag 2 matches the one setEditable gives the ColumnName editor.
        iColNameEdFlag = 2;
        attLabel.setTransient(true);
        isModifyWidth.setTransient(true);
        addPropertyToGroup("ValueDelimiter", "Others");
        addPropertyToGroup("CacheValue", "Others");
        cacheValue.setCanChangeByOthers(false);
        style.setDefault(JRObjectTemplate.DBFIELD_STL);
        // Makes sure the DB field style is in the style list: a missing list becomes one holding
        // only that style, and a list without it gets it at the front; a list that already
        // contains it keeps its order.
        if (style.getList() == null) {
            Vector v = new Vector();
            v.add(JRObjectTemplate.DBFIELD_STL);
            style.setList(v);
        } else
        if (!style.getList().contains(JRObjectTemplate.DBFIELD_STL)) {
            style.getList().insertElementAt(JRObjectTemplate.DBFIELD_STL, 0);
        }
    }


    public void setSaved(boolean b) {
        saved = b;
    }

    public boolean beFormula() {
        String columnName = sNColumnName;
        JetRptDataSource dataSource = this.dataSource.get();
        // The column counts as a formula only when the universe resolves source, query and column
        // to a JetUFormula; no universe or no resource gives false.
        JetUUniverse universe = dataSource.getUniverse();
        JetUResourceEntity resource = universe == null ? null : universe.getResourceByName(dataSource.sNSourceName, dataSource.sNQueryName, columnName);
        boolean isTrue = false;
        if (resource != null) {
            if (resource instanceof JetUFormula)
                isTrue = true;
            else
                isTrue = false;
        }
        return isTrue;
    }

    public String getInstancePrefix() {
        return getDspFldName();
    }

    public void setInt(String propertyName, int value, int primType) {
        boolean handled = false;
        // Only SuppressedIfNull is handled, any nonzero value meaning true; other mapped names are
        // ignored and unmapped names go to the superclass.
        if (propertyGroupCodes.get(propertyName) != null) {
            switch (((Integer) propertyGroupCodes.get(propertyName)).intValue()) {
                case 32:
                    bNSuppressedIfNull = (value != 0);
                    handled = true;
                    break;
            }
        } else if (!handled)
            super.setInt(propertyName, value, primType);
    }


    public void setPrimUnit(String propertyName, String value) {
        boolean handled = false;
        if (propertyGroupCodes.get(propertyName) != null) {
            switch (((Integer) propertyGroupCodes.get(propertyName)).intValue()) {
                case 44:
                    sNDisplayNull = value;
                    handled = true;
                    break;
                case 45:
                    // The column name is stored upper-cased while the display name keeps the given
                    // case, e.g. "custName" gives sNColumnName "CUSTNAME" and sDisColumnName
                    // "custName"; SuppressedIfNull and DataMappingFile are mapped but ignored
                    // here.
                    sNColumnName = value.toUpperCase();
                    sDisColumnName = value;
                    addPrimByF(value, 45);
                    handled = true;
                    break;
            }
        } else if (!handled)
            super.setPrimUnit(propertyName, value);
    }

    public void setEditable() {
        super.setEditable();
        columnName = new JetColumnName(this, "ColumnName");
        suppressedIfNull = new JetBoolean(this, "SuppressedIfNull", false);
        displayNull = new JetString(this, "DisplayNull");
        addPropertyToGroup("SuppressedIfNull", "Others");
        addPropertyToGroup("DisplayNull", "Others");
        displayNull.set("");
        addPropertyToGroup("ColumnName", "Others");
        columnName.setEditorType(JetProperty.DBCOL_EDITOR);
        columnName.setEditFlag(2);
        columnName.setCanChangeByOthers(false);
        suppressedIfNull.setTransient(true);
    }

    public String getGroupByFld() {
        String groupByFld = null;
        JetRptDataSource dataSource = this.dataSource.get();
        JetUUniverse universe = dataSource.getUniverse();
        if (universe != null) {
            String columnName = this.sNColumnName;
            JetUResourceEntity resource = universe.getMaterialByName(dataSource.sNSourceName, columnName);
            if (resource != null && (resource instanceof JetUSummary))
                groupByFld = ((JetUSummary) resource).groupbyFld.get();
        }
        return groupByFld;
    }


    public void setChangeBy(String propname, String ChangeBy) {
        boolean temp_handled = false;
        int changgrp = 0;
        // SuppressedIfNull, DisplayNull and ColumnName record the flag and expression;
        // DataMappingFile records nothing, and unmapped names go to the superclass.
        if (propertyGroupCodes.get(propname) != null) {
            changgrp = ((Integer) propertyGroupCodes.get(propname)).intValue();
            switch (changgrp) {
                case 32:
                    temp_handled = true;
                    bFSuppressedIfNull = true;
                    cFSuppressedIfNull = ChangeBy;
                    break;
                case 44:
                    temp_handled = true;
                    bFDisplayNull = true;
                    cFDisplayNull = ChangeBy;
                    break;
                case 45:
                    temp_handled = true;
                    bFColumnName = true;
                    cFColumnName = ChangeBy;
                    break;
            }
        } else if (!temp_handled) {
            super.setChangeBy(propname, ChangeBy);
        }
        // The expression is registered in every case; for names not in the map the code passed is
        // 0.
        addPrimByF(ChangeBy, changgrp);
    }

    public short writePrim(short s, HashVector properties, DataOutput out) throws IOException {
        short pid = super.writePrim(s, properties, out);

        // Property ids are shared through the properties map: the first object to write a name
        // allocates the next id and later objects reuse it. Example: if the superclass returns 10
        // and neither name is known, DisplayNull gets 10, ColumnName 11 and 12 is returned; if
        // both are known, 10 comes back unchanged.
        Short displayNullId = (Short) properties.get("DisplayNull");
        // Media fields skip the display-null entry entirely.
        if (!(this instanceof JetRptMediaField)) {
            if (displayNullId == null) {
                displayNullId = new Short(pid++);
                properties.put("DisplayNull", displayNullId);
            }
            WriterTool.writePrimString(displayNullId, bFDisplayNull, sNDisplayNull, cFDisplayNull, out);
        }
        Short columnNameId = (Short) properties.get("ColumnName");
        if (columnNameId == null) {
            columnNameId = new Short(pid++);
            properties.put("ColumnName", columnNameId);
        }
        // The column name is always written as a plain value with no formula, even when
        // bFColumnName is set.
        WriterTool.writePrimString(columnNameId, false, sNColumnName, null, out);

        return pid;
    }

    public String getFldName() {
        return sNColumnName;
    }

    public void setDrillToDetail(boolean flag) {
        drillToDetail.set(flag);
    }

    public boolean getDrillToDetail() {
        return drillToDetail.get();
    }

    public Vector getGroupByVector() {
        JetRptDataSource source = dataSource.get();
        if (source != null) {
            // Null when there is no data source or the column has no formula.
            JetRptFormula formula = source.getFormula(sNColumnName);
            if (formula != null) return formula.getGroupByVector();
        }
        return null;
    }

    public boolean canSummary() {
        String columnName = sNColumnName;
        JetRptDataSource dataSource = this.dataSource.get();
        JetUUniverse universe = dataSource.getUniverse();
        // Same resolution as beFormula; a resolved resource can be summarised unless it is a
        // JetUSummary or a formula whose canSummary is false, and an unresolved one cannot.
        JetUResourceEntity resource = universe == null ? null : universe.getResourceByName(dataSource.sNSourceName, dataSource.sNQueryName, columnName);
        boolean isCanSum = false;
        if (resource != null) {//if null: can not summary
            if (resource instanceof JetUSummary) {
                isCanSum = false;
            } else {
                if (!(resource instanceof JetUFormula) || ((JetUFormula) resource).canSummary()) {
                    isCanSum = true;
                } else {
                    isCanSum = false;
                }
            }
        }

        // The first time the column resolves to a summary, DrillToDetail joins the Others group,
        // once per field.
        if ((resource instanceof JetUSummary) && !summaryGroupAdded) {
            addPropertyToGroup("DrillToDetail", "Others");
            summaryGroupAdded = true;
        }
        return isCanSum;
    }

    public JetRptSection getTheParentSection() {
        JetContainable temp = this.getParent();
        // Climbs the parent chain to the nearest section; reaching the top without one throws an
        // Error instead of returning null.
        while (temp != null && !(temp instanceof JetRptSection)) {
            temp = ((JetObject) temp).getParent();
        }
        if (temp == null) {
            throw new Error("Error parent! the object is " + this);
        }
        return (JetRptSection) temp;
    }


    public String getFunction() {
        String function = null;
        JetRptDataSource dataSource = this.dataSource.get();
        JetUUniverse universe = dataSource.getUniverse();
        if (universe != null) {
            String columnName = this.sNColumnName;
            // Unlike beFormula, this uses getMaterialByName with the source name only, not the
            // query name; a function is returned only for a JetUSummary.
            JetUResourceEntity resource = universe.getMaterialByName(dataSource.sNSourceName, columnName);
            if (resource != null && (resource instanceof JetUSummary)) {
                function = ((JetUSummary) resource).function.get();
            }
        }
        return function;
    }

    public boolean canSaved() {
        return saved;
    }

    public boolean beSummary() {
        boolean isSum = false;
        String columnName = sNColumnName;
        JetRptDataSource dataSource = this.dataSource.get();
        JetUUniverse universe = dataSource.getUniverse();
        // Same resolution as beFormula, but true only for a JetUSummary.
        JetUResourceEntity resource = universe == null ? null : universe.getResourceByName(dataSource.sNSourceName, dataSource.sNQueryName, columnName);
        if (resource != null) {
            if (resource instanceof JetUSummary) isSum = true;
            else isSum = false;
        }
        return isSum;
    }

    public String getSumFldName() {
        String sumFldName = null;
        JetRptDataSource dataSource = this.dataSource.get();
        JetUUniverse universe = dataSource.getUniverse();
        if (universe != null) {
            String columnName = this.sNColumnName;
            // Same lookup as getFunction, returning the summary's field name.
            JetUResourceEntity resource = universe.getMaterialByName(dataSource.sNSourceName, columnName);
            if (resource != null && (resource instanceof JetUSummary))
                sumFldName = ((JetUSummary) resource).fldName.get();
        }
        return sumFldName;
    }

}
