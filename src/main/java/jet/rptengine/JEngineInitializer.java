/*
 * Prepares a report's query engine before the report runs. The report panel's object tree is
 * walked to collect every query column the report uses (mappingFlds), to record which section each
 * formula or summary is computed in (formulaToSection), and to gather group, sort and sub report
 * parameter data. preinitEngine drives this work. On its first call it fills these collections,
 * loads the Java formula object, checks the columns against the universe query and works out
 * column level security. Whenever columns were found, it then builds the query engine with
 * connection, where portion, driver and record security settings, copies the engine's parameter
 * descriptors into paramsBuff and fills column parameters by running import classes or querying
 * the data source. Setters for connection, where portion, security context, user name and drivers
 * have to be called before preinitEngine to take effect, and the initParamsWith* methods need
 * paramsBuff, which exists only after the engine has been built.
 */
package jet.rptengine;

import com.mirevo.interfaces.query.RecordSecurity;
import com.mirevo.interfaces.query.SecurityFilterInfo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.JResource;
import jet.acl.ACLException;
import jet.acl.JetAcl;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.bean.EngSInfo;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.cs.jacl.SecurityData;
import jet.datasource.JRExternalQueryRunner;
import jet.datasource.LoadUserDataSourceException;
import jet.datastream.RecordLocation;
import jet.exception.EngingPreinitException;
import jet.exception.FormulaRingException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.report.ChartDefine;
import jet.report.JRObjectTemplate;
import jet.report.JetChartProperty;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHDSDataSource;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptParameterField;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSystemVariable;
import jet.report.SubReportLinks;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.udos.JHyperLinkTmpl;
import jet.universe.DataCollection;
import jet.universe.JetUDBField;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.dsdriver.UDSDriverManager;
import jet.universe.engine.UHDSEngine;
import jet.universe.engine.UQueryEngine;
import jet.universe.engine.UUDSEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.MappingFldInvalidToQuery;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SecurityEntryException;
import jet.universe.exception.SubLinkError;
import jet.util.DbValueComparer;
import jet.util.ImportParamValues;
import jet.util.RLSTools;
import jet.util.StopObject;
import jet.util.StringTools;
import jet.util.TreeIterater;

import org.apache.log4j.Category;

import timer.Clocker;

import toolkit.db.gui.JdbcDatabase;

/**
 * Holds the per-report state that is shared between the tree walk, the security checks, engine
 * creation and parameter loading. Most fields are filled by preinitEngine or by setters that
 * callers run before it.
 */
public class JEngineInitializer implements EngineInitializer, RecordLocation {
    /**
     * Copied from the panel's bNCompressIfNoRecord on the first preinitEngine call.
     */
    public boolean bCompressNoRecord;
    /**
     * Copied from the panel's sNNoRecordTip on the first preinitEngine call.
     */
    public String norRecordTip;
    protected JetRptReportPanel reportPanel;
    protected JetUUniverse universe;
    /**
     * Query name taken from the report data source on the first preinitEngine call; every universe
     * lookup in this class is keyed by it together with dataSourceName.
     */
    protected String uQueryName;
    /**
     * Data source name from the report data source; when it is null, checkMappingFields falls back
     * to the universe overload that takes only the query name.
     */
    protected String dataSourceName;
    /**
     * Overrides the panel's sNDataDriver in initUDBEngine, and is itself replaced by a matching
     * driverUrls entry; preinitEngine sets it back to null after each successful run, so it has to
     * be set again before the next call.
     */
    protected String driverUrl = null;
    /**
     * When both whereName and whereString are set, initUDBEngine passes only whereName to the
     * engine.
     */
    protected String whereName = null; //used by engine.setWherePortionName(String)
    protected String whereString = null; //used by engine.setWherePortionString(String)
    /**
     * Created on first need in loadParamValues and reused for every column parameter that is
     * loaded afterwards.
     */
    protected DataCollection collection;
    /**
     * Holds the report user name, which is read for record and column security, for the formula
     * user variable and by the engine.
     */
    private JetRptSystemVariable systemVariable = new JetRptSystemVariable();
    /**
     * Null until initUDBEngine runs; getSqlStatement and getParamsBuff are called on it, so both
     * rely on preinitEngine having built it.
     */
    protected UQueryEngine engine = null;
    /**
     * When set, the engine uses this connection, and loadParamValues queries column parameter
     * values through it instead of the universe connection.
     */
    private Connection connection = null;
    private ResultSet userResultSet = null;
    private EngSInfo engSInfo = null;
    private boolean fetchSupportInfo = false;
    /**
     * Kept here so an engine built later still receives it; see setExternalQueryRunner.
     */
    protected JRExternalQueryRunner jreqRunner = null;

    /**
     * Parameter names that act as group-by fields or report level sort fields; preinitEngine
     * replaces an empty vector with null before handing it to UQueryEngine.createEngine.
     */
    protected Vector groupParams;
    protected Vector sortParams;
    /**
     * Every column name the report refers to, each name held once; the engine is created over
     * exactly these, and when the vector is empty preinitEngine builds no engine at all.
     */
    protected Vector mappingFlds = new Vector();
    protected Vector subLink = null;
    //formula name -> JetRptSection, or a Vector of sections
    protected Hashtable formulaToSection = new Hashtable();
    /**
     * Set after the first successful preinitEngine, so the tree walk, formula loading and column
     * security check run once, while the engine and its parameters are rebuilt on every call.
     */
    protected boolean bInitialized = false;
    /**
     * Maps parameter names to ParamDesc; it is replaced by engine.getParamsBuff() in each
     * preinitEngine run and stays null before the first run.
     */
    protected Hashtable paramsBuff = null; //name - ParamDesc
    /**
     * Either a shallow copy of paramsBuff made by initParamWherePreinit or the caller's table
     * given to initParamsWithDesc or initParamsWithValues.
     */
    protected Hashtable paramDescs = null;
    /**
     * Parameters whose values still have to be read from the data source: promptImportValues
     * clones paramsBuff into it and removes the imported names, and loadParamValues walks it and
     * then resets it to null.
     */
    protected Hashtable paramstemp = null;
    /**
     * Group-by names that do not resolve to universe parameters; cleared at the start of each
     * prepareMappingFields.
     */
    private Vector nonParamGroupFields = new Vector(3);
    //formula
    protected JavaFormula javaFormula = null;

    /**
     * The four connection overrides below: if any of them is non-null, initUDBEngine calls
     * engine.setConnection with all four, and loadParamValues replaces only the non-null parts of
     * the universe connection.
     */
    protected String strURL = null;
    protected String strUID = null;
    protected String strPSWD = null;
    protected String strJdbcDriver = null;

    /**
     * Upper-cased main column names of the JetRptSubReturnValue objects met during the tree walk.
     */
    protected Vector subRptReturnValues = new Vector(3); //for subLinks
    boolean singleThread;
    /**
     * Sub report name to the available group fields of that sub report; only the first column
     * parameter link of each sub report fills it.
     */
    protected Hashtable subRptAvlGrp = new Hashtable();
    /**
     * Column parameter name to the name of the first sub report that links it as a column;
     * preinitEngine leaves these names out of the main report's own import list.
     */
    protected Hashtable paramToSubRpt = new Hashtable();
    /**
     * Sub report name to its paramListAuto flag; a false flag makes preinitEngine run the sub
     * report's import class.
     */
    protected Hashtable subRptParmLAuto = new Hashtable();
    /**
     * Sub report name to the class name of its ImportParamValues implementation.
     */
    protected Hashtable subRptImpParmVal = new Hashtable();

    /**
     * Sub report name to the main column names of all its parameter links, column and non-column
     * alike, in tree order.
     */
    Hashtable subRptParamColumns = new Hashtable();
    /**
     * Parameter named in a sub report's row level security policy, mapped to that sub report's
     * data source name; the first sub report to name a parameter keeps it.
     */
    Hashtable paramDataSources = new Hashtable();

    /**
     * Printed after '@' by toString, so log lines of different engines can be told apart.
     */
    int engineId;
    /**
     * Creation time, taken only when debug logging is on and printed in initUDBEngine's trace.
     */
    protected long start;
    protected long startRun;
    /**
     * Set by setStart; the trace output in this class reads start, not this field.
     */
    protected long estart;
    //fields whose format starts with UTF8
    Vector utf8Fields = new Vector();
    /**
     * True once the data source has record security with either a RecordSecurity object or a
     * security column; passed to engine.setReportRLS.
     */
    protected boolean hasReportRLS;
    Hashtable hdsFields; //fields of the HDS data source, keyed in upper case
    /**
     * Static, so setSecurityData on any instance replaces the data for every instance.
     */
    static SecurityData securityData;
    protected SecurityContext secCxt = null; //CLS
    /**
     * Columns that the permission manager denies, chosen from collectAllFields; it is a new empty
     * vector on each first preinitEngine run.
     */
    protected Vector deniedFlds = null; //CLS
    protected boolean isDenyAll = false; //CLS
    /**
     * True when columns are denied or all are denied and the manager does not allow all columns;
     * it is also forced true when the ACL check fails or when there is no usable user name.
     */
    protected boolean doCLS = false; //CLS
    /**
     * Built during the column security check in preinitEngine and reused by initUDBEngine to read
     * the row level policy without building a second manager.
     */
    PermissionManager permissionManager = null;
    /**
     * preinitEngine reads it between steps and returns false as soon as it reports stopped, so it
     * has to be non-null before preinitEngine runs.
     */
    StopObject stopObject;
    /**
     * Report instance name to driver URL; the entry for this report's instance name takes
     * precedence over driverUrl.
     */
    protected Hashtable driverUrls = null;
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(JEngineInitializer.class
            .getName());
    /**
     * Logging context captured in the constructor.
     */
    protected String logKey;
    ServerInfo serverInfo;
    /**
     * When true, initUDBEngine sets no record security filters and no row level policy and leaves
     * accessDenied unchanged.
     */
    boolean burst = false;
    boolean accessDenied = false; //RLS without permission
    //formula wheres passed to the HDS engine
    Hashtable formulaWheres;
    /**
     * Fetched from the connection in preinitEngine only when a connection is set and a column
     * parameter of this report is pending; loadParamValues reads it on its connection path without
     * import SQL.
     */
    private JetUJdbcSupportInfo jdbcSupportInfo;
    //comma separated names of the loaded reports, to stop recursion
    private String loadedReportNames;

    /**
     * For each parent column whose ParamDesc is in column state 1, installs subRptValues as its
     * values and moves it to state 2; names missing from paramsBuff and descriptors in other
     * states are left alone, and a failing setValues is logged while the loop goes on. A null
     * value vector changes nothing.
     */
    void setColumnValues(Vector subRptValues, String[] parentColumns) {
        if (subRptValues == null) {
            return;
        }
        int iValuesSize = subRptValues.size();
        int len = parentColumns.length;
        ParamDesc desc;
        while (--len >= 0) {
            desc = (ParamDesc) paramsBuff.get(parentColumns[len]);
            if (desc == null) {
                continue;
            }
            if (desc.getBeColumn() == 1) {
                try {
                    desc.setValues(subRptValues, null);
                    desc.setBeColumn(2);
                } catch (InvalidParameterException e) {
                	if (logger.isErrorEnabled())
                		logger.error("", e);
                }
            }
        }
    }

    //imports parameter values through the given ImportParamValues class
    void promptImportValues(String importSlots, String[] columns)
            throws InvalidParameterException, ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        // A missing class name means nothing to import, and then paramstemp is not created, so
        // loadParamValues walks the whole paramsBuff.
        if (importSlots == null || importSlots.length() == 0) {
            return;
        }
        // The class is created through its no-argument constructor; reflection failures propagate
        // to preinitEngine, which wraps them in EngingPreinitException.
        ImportParamValues prompt = (ImportParamValues) Class.forName(
                importSlots).newInstance();
        // The result maps parameter names to value vectors; the names have to be keys of
        // paramsBuff, because the ParamDesc is looked up without a null check.
        Hashtable newParamValues = prompt.promptValues(columns);
        // paramstemp is built from the full paramsBuff on the first call and kept by later calls.
        // Each key with a non-null value vector is removed, so loadParamValues later skips it.
        if (paramstemp == null)
            paramstemp = (Hashtable) paramsBuff.clone();
        // A null result leaves the full clone in paramstemp, so loadParamValues still queries
        // every pending column parameter.
        if (newParamValues == null) {
            return;
        }
        java.util.Enumeration keys = newParamValues.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Vector values = (Vector) newParamValues.get(key);
            if (values != null) {
                paramstemp.remove(key);
            }
            ParamDesc desc = (ParamDesc) paramsBuff.get(key);
            boolean isValueEmpty = values.isEmpty();
            boolean isParameterColumn = desc.isColumn();
            // An empty vector for a column parameter keeps its old values; as its key was already
            // removed from paramstemp, loadParamValues will not load it either.
            if (isParameterColumn && isValueEmpty) {
                continue;
            }
            // State 4 descriptors take a vector of vectors: element 0 holds the values and an
            // optional element 1 the shown values, which are used only when both have the same
            // size. For example [[1,2],[A,B]] shows A and B, while [[1,2],[A]] shows 1 and 2; a
            // flat vector raises a ClassCastException, which is logged and leaves the descriptor
            // unchanged.
            if (desc.getBeColumn() == 4 && !isValueEmpty) {
                try {
                    Vector showValues = null;
                    Vector values1 = (Vector) values.elementAt(0);
                    if (values.size() > 1) {
                        showValues = (Vector) values.elementAt(1);
                    }
                    desc.setValues(values1, null);
                    desc.setShowValues(showValues != null
                            && values1.size() == showValues.size() ? showValues
                            : values1);
                } catch (ClassCastException e) {
                	if (logger.isErrorEnabled())
                		logger.error("", e);
                }
            } else {
                // Other states take the flat vector; state 1 moves to 3, and setColumnValues acts
                // only on state 1, so the group field values that preinitEngine installs after
                // importing do not overwrite these.
                desc.setValues(values, null);
                if (desc.getBeColumn() == 1)
                    desc.setBeColumn(3);
            }
            // The first imported value becomes the default whenever any value arrived.
            if (!isValueEmpty)
                desc.setDefaultIndex(0);
        }
    }

    public void setID(int id) {
        this.engineId = id;
    }

    /**
     * Stores the value in estart, which is separate from the start field used for the creation
     * trace.
     */
    public void setStart(long ms) {
        this.estart = ms;
    }

    public Hashtable getSubRptAvlGrp() {
        return subRptAvlGrp;
    }

    public Vector getGroupParams() {
        return this.groupParams;
    }

    public void setStopObject(StopObject stopObj) {
    }

    public StopObject getStopObject() {
        return this.stopObject;
    }

    public JetRptSystemVariable getSystemVariable() {
        return this.systemVariable;
    }

    public void setBurst(boolean isBurst) {
        this.burst = isBurst;
    }

    /**
     * Takes precedence over the panel's driver only until the next successful preinitEngine, which
     * clears driverUrl.
     */
    public void initDriver(String strUrl) {
        this.driverUrl = strUrl;
    }

    /**
     * Same list as getAvlGroupFields, narrowed to BIT typed resources that are also mapping
     * fields.
     */
    public Vector getAvlBooleanFields() {
        return getAvlGroupFields(true);
    }

    /**
     * Walks the whole report tree once to fill mappingFlds, formulaToSection, groupParams, the sub
     * report tables and paramDataSources, and marks DB field values that must not be cached.
     * Throws UserException when a DB field is bound to a universe parameter or a parameter field
     * is bound to a formula. The page header and footer lists have to hold at least one section
     * each.
     */
    private void prepareMappingFields() throws UserException {
        long start = 0;
        if (logger.isDebugEnabled()) {
            start = System.currentTimeMillis();
            Timestamp t = new Timestamp(start);
            String info = "Trace info\n@prepare mapping fields at@" + t;
            logger.debug(info);
        }
        // These collections are rebuilt from scratch on each call, while the sub report tables
        // keep their first entries.
        nonParamGroupFields.removeAllElements();
        if (groupParams == null) {
            groupParams = new Vector(3);
        }
        if (sortParams == null) {
            sortParams = new Vector(3);
        }
        mappingFlds.removeAllElements();
        paramDataSources.clear();
        formulaToSection.clear();
        // Formulas whose record location is 1 or 2 are computed in the first page header or footer
        // section; see mapFieldToSection.
        JetRptSection headSection = (JetRptSection) reportPanel.getPage()
                .getHeaders()
                .firstElement();
        JetRptSection footSection = (JetRptSection) reportPanel.getPage()
                .getFooters()
                .firstElement();
        JetObject jetObject; //properties couldn't be null
        TreeIterater ti = new TreeIterater(reportPanel, false);
        boolean editable = reportPanel.isEditable();
        while ((jetObject = (JetObject) ti.next()) != null) {
            //don't visit the objects of sub report queries
            if (jetObject.getParent() instanceof JetRptQueryComponent
                    && !(jetObject instanceof JetRptSubLink)) {
                ti.skipBranch();
                continue;
            }
            // Formula names from getPrimByF are mapped for non-editable reports, upper-cased and
            // tied to this object's section.
            if (!editable) {
                Vector fs = jetObject.getPrimByF();
                if (fs != null) {
                    int count = fs.size();
                    for (int i = 0; i < count; i++) {
                        mapFieldToSection(jetObject, dataSourceName,
                                uQueryName,
                                ((String) fs.elementAt(i)).toUpperCase(),
                                headSection, footSection);
                    }
                }
            }
            Hashtable properties = jetObject.getProperties();
            //only collect main column fields, the sub columns are the same
            if (jetObject instanceof JetRptSubReturnValue)
                subRptReturnValues.addElement(((JetRptSubReturnValue) jetObject).sNMainColumn.toUpperCase());
            Enumeration enu = properties.keys();
            while (enu.hasMoreElements()) {
                Object colName = enu.nextElement();
                JetProperty curValue = (JetProperty) properties.get(colName);
                // Inside query components only properties driven by another object are read; their
                // plain column properties belong to the sub report query.
                if (jetObject instanceof JetRptQueryComponent
                        && !curValue.isChangeByOther())
                    continue;
                //formula objects
                if (curValue.isChangeByOther()) {
                    mapFieldToSection(
                            jetObject,
                            dataSourceName,
                            uQueryName,
                            ((String) curValue.getChangeByObject())
                                    .toUpperCase(),
                            headSection, footSection);
                } else if (curValue instanceof JetColumnable) {
                    // Column name property: an empty name is skipped, while a non-empty one
                    // becomes a mapping field tied to this object's section.
                    if (curValue instanceof JetColumnName) {
                        String column = curValue.toString();
                        if (column == null || column.length() == 0)
                            continue;
                        JetContainable parent = jetObject.getParent();
                        //collect the parameter columns of the sub reports
                        if (jetObject instanceof JetRptParamLink && parent instanceof JetRptSubReport) {
                            String sNReport = ((JetRptSubReport) parent).sNReport;
                            // iNIsColumn above zero marks a link that binds a parameter to a
                            // column.
                            if (((JetRptParamLink) jetObject).iNIsColumn > 0) {
                                //only the first sub report of a column is recorded
                                if (paramToSubRpt.get(column) == null) {
                                    paramToSubRpt.put(column, sNReport);
                                }
                                // The first column link of each sub report records that sub
                                // report's group fields, list-auto flag and import class; later
                                // links of the same sub report only add columns below.
                                if (subRptAvlGrp.get(sNReport) == null) {
                                    subRptAvlGrp.put(sNReport, ((JetRptSubReport) parent).vAvlGroupFields
                                            .get());
                                    subRptParmLAuto.put(sNReport, ((JetRptSubReport) parent).paramListAuto);
                                    subRptImpParmVal
                                            .put(sNReport,
                                                    ((JetRptSubReport) parent).importParamValues
                                                            .get());
                                }
                            }
                            // Every parameter link adds its main column, so a sub report may list
                            // the same column more than once.
                            Vector paramColumns = (Vector) subRptParamColumns.get(sNReport);
                            if (paramColumns == null) {
                                paramColumns = new Vector();
                                subRptParamColumns.put(sNReport, paramColumns);
                            }
                            paramColumns
                                    .addElement(((JetRptParamLink) jetObject).sNMainColumn);
                        }
                        mapFieldToSection(jetObject, dataSourceName,
                                uQueryName, column, headSection, footSection);
                    } else if (curValue instanceof JetVector) {
                        // Vector property: each element is upper-cased; only the property named
                        // "Value" ties the column to this object's section, while the others pass
                        // a null object, which makes mapFieldToSection only add the column to
                        // mappingFlds.
                        Vector values = ((JetVector) curValue).get();
                        int iCount = values.size();
                        for (int k = 0; k < iCount; k++) {
                            String column = values.elementAt(k)
                                    .toString()
                                    .toUpperCase();
                            if (column == null || column.length() == 0)
                                continue;
                            if (curValue.getName().equals("Value")) {
                                mapFieldToSection(jetObject, dataSourceName,
                                        uQueryName, column, null, null);
                            } else {
                                mapFieldToSection(null, dataSourceName,
                                        uQueryName, column, null, null);
                            }
                        }
                    } else if (curValue instanceof JetLink)
                    {
                        // Linked report: the main columns of the link that are valid for this
                        // query are mapped, then the parameter links found in the target report
                        // and its own linked reports.
                        if (((JetLink) curValue).linkReport()) //Link report
                        {
                            //Up fields
                            SubReportLinks sl = ((JetLink) curValue).getLink();
                            if (sl != null && sl.links != null) {
                                int linkCount = sl.links.size();
                                for (int i = 0; i < linkCount; i++) {
                                    String column = ((JetRptSubLink) sl.links
                                            .elementAt(i)).sNMainColumn;
                                    // Link columns that the query cannot supply are skipped rather
                                    // than raising an error in checkMappingFields.
                                    if (!isQueryField(column))
                                        continue;
                                    mapFieldToSection(jetObject,
                                            dataSourceName, uQueryName,
                                            column, headSection, footSection);
                                }
                                //Down fields
                                loadedReportNames = new String(reportPanel.getInstName() + ",");
                                Vector downFields = this.collectSubReportFields(sl.rptName);
                                int subColumnCount = downFields.size();
                                for (int i = 0; i < subColumnCount; i++) {
                                    String column = ((JetRptSubLink) downFields.elementAt(i)).sNMainColumn;
                                    if (!isQueryField(column))
                                        continue;
                                    mapFieldToSection(jetObject, dataSourceName, uQueryName, column, headSection, footSection);
                                }
                            }
                        } else {
                            // Plain link: its column is mapped when the name is non-empty.
                            String colName1 = ((JetLink) curValue).getColumnName();
                            if (colName1.length() > 0)
                                mapFieldToSection(jetObject, dataSourceName,
                                        uQueryName, colName1, headSection,
                                        footSection);
                        }
                    } else if (curValue instanceof JetChartProperty) {
                        // Chart property: x and y are mapped, and z only for a 3D chart; a chart
                        // without an x column is skipped.
                        ChartDefine cd = (ChartDefine) (((JetChartProperty) curValue)
                                .getObject());
                        if (cd == null || cd.x == null)
                            continue;
                        mapFieldToSection(jetObject, dataSourceName,
                                uQueryName, cd.x, headSection, footSection);
                        mapFieldToSection(jetObject, dataSourceName,
                                uQueryName, cd.y, headSection, footSection);
                        if (cd.b3D)
                            mapFieldToSection(jetObject, dataSourceName,
                                    uQueryName, cd.z, headSection, footSection);
                    }
                }
                else if (curValue instanceof JetImgProperty) {
                    // Image property: a value without ':' is resolved against the universe path of
                    // the report data source, and one with ':' against an empty base.
                    String ds = "";
                    if (((JetImgProperty) curValue).get().indexOf(":") == -1) {
                        ds = reportPanel.getRptDataSource().getUniversePath();
                    }
                    ((JetImgProperty) curValue).getResource(ds);
                }

            }
            // DB field: formula values that depend on more than the current record are not saved,
            // and a field bound to a universe parameter raises ENG_OBJ_MISMATCH.
            if (jetObject instanceof JetRptDBField) {
                JetRptDBField field = (JetRptDBField) jetObject;
                String fldName = field.sNColumnName;
                JetUDBTreeNode res = universe.getResourceByName(dataSourceName,
                        uQueryName, fldName);
                // The format check ignores letter case, so "utf8" and "UTF8" are both collected.
                if (field.sNFormat.toUpperCase().startsWith("UTF8")) {
                    utf8Fields.addElement(fldName.toUpperCase());
                }
                boolean isBeRecycle = false;
                // For a cached field in a detail panel of a main report engine, the panel's
                // recycle status is worked out once, on the first such field seen in it.
                if (field.cacheValue.get() && !(this instanceof JSubReportEngine) &&
                        jetObject.getParent() instanceof JetRptDetailPanel) {
                    JetRptDetailPanel panel = (JetRptDetailPanel) jetObject
                            .getParent();
                    if (!panel.isRefreshed()) {
                        DSObjectRecycler.setRecycleStatus(panel);
                        panel.setRefreshed(true);
                    }
                    isBeRecycle = panel.canBeRecycled();
                }
                // A field is not saved when its panel can be recycled, when caching is off or when
                // bFFormat is set; a sub report engine also tells the field's creator, and
                // continue skips the formula check below.
                if (isBeRecycle || !field.cacheValue.get() || field.bFFormat) {
                    field.setSaved(false);
                    if (this instanceof JSubReportEngine) {
                        Object queryEntity = ((JReportEngine) this).communicator
                                .getCreator(field);
                        if (queryEntity != null
                                && queryEntity instanceof JFieldCreater)
                            ((JFieldCreater) queryEntity).setBeSave(false);
                    }
                    continue;
                }
                // only cache formula field
                if (res instanceof JetUFormula)
                {
                    boolean isGlobal = false;
                    try {
                        JetRptFormula rptFormula = ((JetUFormula) res)
                                .getRptFormula();
                        isGlobal = rptFormula.isGlobal()
                                || rptFormula.isSumFormula()
                                || rptFormula.usePageVars()
                                || rptFormula.isNextPrev();
                    } catch (NullPointerException e) {
                    }
                    if (isGlobal) {
                        field.setSaved(false);
                        if (this instanceof JSubReportEngine) {
                            Object queryEntity = ((JReportEngine) this).communicator
                                    .getCreator((JetRptDBField) jetObject);
                            if (queryEntity != null
                                    && queryEntity instanceof JFieldCreater)
                                ((JFieldCreater) queryEntity).setBeSave(false);
                        }
                    }
                } else if (res instanceof JetUParameter)
                    throw new UserException(JResource.getMessage(
                            "ENG_OBJ_MISMATCH", res.getResourceName()));
            } else if (jetObject instanceof JetRptParameterField)
            {
                JetUDBTreeNode res = universe.getResourceByName(dataSourceName,
                        uQueryName,
                        ((JetRptParameterField) jetObject).sNParameter);
                // A parameter field bound to a formula is reported as an object mismatch.
                if (res instanceof JetUFormula)
                    throw new UserException(JResource.getMessage(
                            "ENG_OBJ_MISMATCH", res.getResourceName()));
            } else if (jetObject instanceof JetRptGroupFilter) {
                // The second expression of a group filter may start with '@' or ':'; for example
                // "@P1" becomes "P1", which is mapped only when the universe resolves it.
                String exp2_import = ((JetRptGroupFilter) jetObject).exp2.get();
                if (exp2_import.startsWith("@") || exp2_import.startsWith(":"))
                    exp2_import = exp2_import.substring(1);
                if (universe.getResourceByName(dataSourceName, uQueryName,
                        exp2_import) != null)
                    mapFieldToSection(jetObject, dataSourceName, uQueryName,
                            exp2_import, headSection, footSection);
            } else if (jetObject instanceof JetRptGroupPanel)
            {
                // For groups other than the report panel, a group-by that is a universe parameter
                // goes into groupParams, and any other into nonParamGroupFields.
                JetRptGroupPanel pnl = (JetRptGroupPanel) jetObject;
                JetUResourceEntity res;
                if (!(pnl instanceof JetRptReportPanel)) {
                    res = universe.getResourceByName(dataSourceName,
                            uQueryName, pnl.sNGroupBy);
                    if (res != null && res instanceof JetUParameter) {
                        groupParams.addElement(pnl.sNGroupBy);
                    } else {
                        nonParamGroupFields.addElement(pnl.sNGroupBy);
                    }
                }
                // Report level sort fields that are parameters join groupParams, while other
                // report sort fields and every group sort field are tied to the first header of
                // their panel.
                Vector vSortBy = ((JetVector) pnl.nameToProperty("SortBy"))
                        .get();
                if (jetObject instanceof JetRptReportPanel) {
                    int iCount = vSortBy.size();
                    for (int i = 0; i < iCount; i++) {
                        //sort fields in upper case
                        String strReource = vSortBy.elementAt(i)
                                .toString()
                                .toUpperCase();
                        res = universe.getResourceByName(dataSourceName,
                                uQueryName, strReource);
                        if (res != null && res instanceof JetUParameter) {
                            groupParams.addElement(strReource);
                        } else {
                            addFormulaSection(strReource,
                                    (JetRptSection) pnl.getHeaders()
                                            .elementAt(0));
                        }
                    }
                } else {
                    int iCount = vSortBy.size();
                    for (int i = 0; i < iCount; i++) {
                        addFormulaSection(vSortBy.elementAt(i)
                                        .toString()
                                        .toUpperCase(), (JetRptSection) pnl
                                .getHeaders()
                                .elementAt(0));
                    }
                }
            } else if (jetObject instanceof JetRptSubReport) {
                // Sub report with row level security: the parameters named in its policy are
                // mapped against the sub report's own data source and query, so the main engine
                // fetches them for the sub report.
                JetRptSubReport subRpt = (JetRptSubReport) jetObject;
                String securityDS = subRpt.sourceName.get();
                String securityQ = subRpt.queryName.get();
                String securityAgent = subRpt.security.get();
                String userName = systemVariable.getUserName();
                Object ret = null;
                JetUDatabase d = null;
                // A blank source name selects the universe's default database.
                if (StringTools.nullOrAllSpaces(securityDS)) {
                    d = universe.getDatabase();
                } else {
                    d = universe.getDatabase(securityDS);
                }
                JetPolicy policy = null;
                PermissionManager pmanager = null;
                // Without a security context, the manager is built from the user name and the
                // shared securityData; with one, it is built from the context.
                try {
                    if (this.secCxt == null) {
                        if (!StringTools.nullOrAllSpaces(userName)
                                && securityAgent != null && d != null) {
                            pmanager = new PermissionManager(d, userName, securityAgent,
                                    securityData);
                        }
                    } else {
                        pmanager = new PermissionManager(d, securityAgent, secCxt);
                    }
                    if (pmanager.isValidRLS()) {
                        policy = pmanager.getRLSPolicy();
                    }
                } catch (Exception e) {
                }
                // Any exception while building the manager or reading the policy leaves the policy
                // null, and then the sub report adds no parameters.
                if (policy != null) {
                    Vector v = RLSTools.getParamsInPolicy(d, securityQ, policy);
                    int paramCount = v.size();
                    for (int i = 0; i < paramCount; i++) {
                        String param = (String) v.elementAt(i);
                        mapFieldToSection(jetObject, securityDS, securityQ, param,
                                headSection, footSection);
                        if (!paramDataSources.containsKey(param)) {
                            paramDataSources.put(param, securityDS);
                        }
                    }
                }
            }
        }
        if (logger.isDebugEnabled()) {
            long end = System.currentTimeMillis();
            Timestamp t = new Timestamp(end);
            StringBuffer sb = new StringBuffer(this.toString());
            sb.append('@');
            String endInfo = sb.toString() + "end preparative mapping fields at@" + t + "@spend time@"
                    + (end - start) + "ms";
            String info = "Trace info\n" + endInfo;
            logger.debug(info);
        }
    }

    /**
     * Loads the named report from this report's directory without initializing it, and returns its
     * JetRptSubLink objects whose sub column names a parameter of the loaded report's data source,
     * after first collecting those of the reports it links. A load failure, or a report name
     * already in loadedReportNames, yields an empty vector, which stops the recursion on cyclic
     * links.
     */
    private Vector collectSubReportFields(String rptName) {
        Vector columns = new Vector();
        JetRptReportPanel panelRef = null;
        try {
            String runtimeRpt = this.getRptPath()
                    + rptName;
            ReportLoader loader = new ReportLoader(runtimeRpt);
            panelRef = (JetRptReportPanel) loader.loadNoInit();
            //return empty vector when there's recursive subreport.
            if (this.loadedReportNames.indexOf(panelRef.getInstName()) != -1) {
                return columns;
            }
            // The loaded report is appended to the guard list before its own links are followed.
            loadedReportNames = loadedReportNames + panelRef.getInstName() + ",";
        } catch (Exception e) {
            return columns;
        }

        // Sub columns are looked up in the loaded report's data source, not in this report's.
        JetRptDataSource dataSource = panelRef.getDataSource();
        TreeIterater ti = new TreeIterater(panelRef, false);
        JetObject jetObject; //properties couldn't be null
        while ((jetObject = (JetObject) ti.next()) != null) {
            //don't visit the objects of sub report queries
            if (jetObject.getParent() instanceof JetRptQueryComponent
                    && !(jetObject instanceof JetRptSubLink)) {
                ti.skipBranch();
                continue;
            }
            Hashtable properties = jetObject.getProperties();
            Enumeration enu = properties.keys();
            while (enu.hasMoreElements()) {
                Object colName = enu.nextElement();
                JetProperty curValue = (JetProperty) properties.get(colName);
                if (curValue instanceof JetLink) {
                    if (((JetLink) curValue).linkReport()) { //Link report
                        SubReportLinks sl = ((JetLink) curValue).getLink();
                        if (sl != null && sl.links != null) {
                            // Results from nested linked reports come first, followed by this
                            // level's parameter links.
                            columns.addAll(this.collectSubReportFields(sl.rptName));
                            int linkCount = sl.links.size();
                            for (int i = 0; i < linkCount; i++) {
                                JetRptSubLink subLink = ((JetRptSubLink) sl.links
                                        .elementAt(i));
                                if (universe.getMaterialByName(dataSource.sNSourceName,
                                        subLink.sNSubColumn) instanceof JetUParameter)
                                    columns.addElement(subLink);
                            }
                        }
                    }
                }
            }
        }
        return columns;
    }

    /**
     * Gathers every column the report displays or groups by, to be checked for column level
     * security: parameter and DB fields, chart group and value columns, crosstab aggregate fields,
     * formula driven area properties, hyperlink display formulas and group-by names. addNonBlank
     * drops blank names and exact duplicates.
     */
    private Vector collectAllFields() {
        Vector all = new Vector();
        JetObject jetObject; //properties couldn't be null
        TreeIterater ti = new TreeIterater(reportPanel, false);
        while ((jetObject = (JetObject) ti.next()) != null) {
            String colName = null;
            if (jetObject instanceof JetRptParameterField) {
                colName = ((JetRptParameterField) jetObject).sNParameter;
            } else if (jetObject instanceof JetRptDBField) {
                colName = ((JetRptDBField) jetObject).sNColumnName;
            } else if (jetObject instanceof JetRptChartPlatform) {
                JetRptChartPlatform cp = (JetRptChartPlatform) jetObject;
                // Chart columns are upper-cased, while names from the other kinds of object keep
                // their case.
                Vector col = cp.group1.get();
                col.addAll(cp.group2.get());
                col.addAll(cp.value.get());
                int sz = col.size();
                for (int i = 0; i < sz; i++) {
                    colName = ((String) col.elementAt(i)).toUpperCase();
                    addNonBlank(all, colName);
                }
            } else if (jetObject instanceof JetRptCTCrossTab) {
                Vector children = ((JetRptCTCrossTab) jetObject).getChildren();
                for (int i = 0, sz = children.size(); i < sz; i++) {
                    JetObject anyChild = (JetObject) children.elementAt(i);
                    // A child that is not an aggregate info leaves colName as it was, and the
                    // repeat is dropped by addNonBlank.
                    if (anyChild instanceof JetRptCTAggInfo)
                        colName = ((JetRptCTAggInfo) anyChild).sNRelativeField;
                    addNonBlank(all, colName);
                }
            }
            else if (jetObject instanceof JetRptArea) {
                JetRptArea area = (JetRptArea) jetObject;
                if (area.name.isChangeByOther()) {
                    colName = area.name.getChangeByObjectName();
                    addNonBlank(all, colName);
                }
                if (area.boundaryColor.isChangeByOther()) {
                    colName = area.boundaryColor.getChangeByObjectName();
                    addNonBlank(all, colName);
                }
                if (area.fillColor.isChangeByOther()) {
                    colName = area.fillColor.getChangeByObjectName();
                    addNonBlank(all, colName);
                }
            }
			//hyperlink
			else if (jetObject instanceof JHyperLinkTmpl) {
				JHyperLinkTmpl tmpl = (JHyperLinkTmpl) jetObject;
				if (tmpl.displayValue.isChangeByOther()) {
					// The hyperlink formula name is upper-cased and trimmed before it is added.
					colName = tmpl.displayValue.getChangeByObjectName().toUpperCase().trim();
					if (colName.length() > 0)
						addNonBlank(all, colName);
				}
			}
			else if (jetObject instanceof JetRptGroupPanel) {
				JetRptGroupPanel pnl = (JetRptGroupPanel) jetObject;
				colName = pnl.sNGroupBy.toUpperCase();
			}
			// Adds the name set by the parameter, DB field or group branches; for the other
			// branches it repeats their last name, and for objects of no listed kind colName is
			// null and nothing is added.
			addNonBlank(all, colName);
        }
        return all;
    }

    /**
     * Sets each parameter from its string form; keys must match paramsBuff keys exactly and extra
     * keys are ignored. Every parameter needs a value: with paramsBuff holding P1 and P2 and
     * newValues holding only P1 as "5", P1 is set and then ENG_LOSEPARAM is thrown. A null table
     * with parameters present throws as well, and an empty paramsBuff returns at once.
     */
    public void initParamsWithString(Hashtable newValues, Locale locale) throws InvalidParameterException {
        if (paramsBuff.isEmpty())
            return;
        Hashtable oldPstemp = (Hashtable) paramsBuff.clone();
        if (newValues != null) {
            Enumeration keys = oldPstemp.keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                String newValue = (String) newValues.get(key);

                if (newValue == null)
                    continue;
                // Removing the key from the clone marks the parameter as supplied; whatever stays
                // in the clone counts as missing.
                oldPstemp.remove(key);
                ParamDesc desc = (ParamDesc) paramsBuff.get(key);
                desc.setValue(newValue, locale);
            }
        }
        if (oldPstemp.size() != 0)
            throw new InvalidParameterException(JResource.getMessage("ENG_LOSEPARAM"));
    }

    /**
     * Driver strings registered for the scheme of the given URL.
     */
    public Vector getDrivers(String url) {
        return UDSDriverManager.getDriverStringsByScheme(url);
    }

    /**
     * Same as the two-argument form, except that each supplied descriptor gets the encoding before
     * its string is parsed.
     */
    public void initParamsWithString(Hashtable newValues, Locale locale, String encoding) throws InvalidParameterException {
        if (paramsBuff.isEmpty())
            return;
        Hashtable oldPstemp = (Hashtable) paramsBuff.clone();
        if (newValues != null) {
            Enumeration keys = oldPstemp.keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                String newValue = (String) newValues.get(key);
                if (newValue == null)
                    continue;
                oldPstemp.remove(key);
                ParamDesc desc = (ParamDesc) paramsBuff.get(key);
                desc.setEncoding(encoding);
                desc.setValue(newValue, locale);
            }
        }
        if (oldPstemp.size() != 0)
            throw new InvalidParameterException(JResource.getMessage("ENG_LOSEPARAM"));
    }

    public Hashtable getDrivers() {
        return driverUrls;
    }

    /**
     * Takes the value field of each supplied ParamDesc; the caller's table becomes paramDescs even
     * when the missing-parameter exception follows.
     */
    public void initParamsWithDesc(Hashtable newValues, Locale locale) throws InvalidParameterException {
        if (paramsBuff.isEmpty())
            return;
        Hashtable oldPstemp = (Hashtable) paramsBuff.clone();
        if (newValues != null) {
            Enumeration keys = oldPstemp.keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                ParamDesc newValue = (ParamDesc) newValues.get(key);
                if (newValue == null)
                    continue;
                oldPstemp.remove(key);
                ParamDesc desc = (ParamDesc) paramsBuff.get(key);
                desc.setValue(newValue.value, locale);
            }
            paramDescs = newValues;
        }
        if (oldPstemp.size() != 0)
            throw new InvalidParameterException(JResource.getMessage("ENG_LOSEPARAM"));
    }

    /**
     * Same as initParamsWithDesc, with the encoding set on each supplied descriptor before its
     * value.
     */
    public void initParamsWithDesc(Hashtable newValues, Locale locale, String encoding) throws InvalidParameterException {
        if (paramsBuff.isEmpty())
            return;
        Hashtable oldPstemp = (Hashtable) paramsBuff.clone();
        if (newValues != null) {
            Enumeration keys = oldPstemp.keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                ParamDesc newValue = (ParamDesc) newValues.get(key);
                if (newValue == null)
                    continue;
                oldPstemp.remove(key);
                ParamDesc desc = (ParamDesc) paramsBuff.get(key);
                desc.setEncoding(encoding);
                desc.setValue(newValue.value, locale);
            }
            paramDescs = newValues;
        }
        if (oldPstemp.size() != 0)
            throw new InvalidParameterException(JResource.getMessage("ENG_LOSEPARAM"));
    }

    /**
     * Reports whether any pending descriptor is in column state 4 and does not refer to another
     * parameter; preinitEngine then reads the driver capabilities that loadParamValues needs on
     * its connection path.
     */
    private boolean hasOwnColumnParam() {
        Enumeration enu = (paramstemp == null) ? paramsBuff.elements() :
                paramstemp.elements();
        while (enu.hasMoreElements()) {
            ParamDesc desc = (ParamDesc) enu.nextElement();
            if (desc.getBeColumn() == 4 && !desc.isReferOther())
                return true;
        }
        return false;
    }

    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(super.toString());
        buff.append('@');
        buff.append(this.engineId);
        return buff.toString();
    }

    /**
     * Builds and initializes the query engine over mappingFlds. Connection, where portion, driver,
     * record security and cache settings have to be applied before engine.initialize(), and the
     * external query runner is attached after it. Row level security can set accessDenied, which
     * is raised when a restricted user gets no filter or policy.
     */
    protected void initUDBEngine() throws CannotFindEntity,
            CannotFindFrmlRefFld, FormulaHasGrammarError,
            CannotUseGlobalVarInFrmlWhere, FormulaRingException,
            ParseFormulaFailedException, QueryWhereFormulaGrammarError,
            FldNotFoundInQuery, CannotFindQuery, SubLinkError,
            LoadUserDataSourceException, SecurityEntryException {
        long start = 0;
        if (logger.isDebugEnabled()) {
            Timestamp t = new Timestamp(this.start);
            StringBuffer sb = new StringBuffer(this.toString());
            sb.append('@');
            String str = sb.toString();
            String info = "Trace info\n" + str + "create at@" + t;
            logger.debug(info);
            start = System.currentTimeMillis();
            t = new Timestamp(start);
            info = "Trace info\n" + str + "initiate database engine at@" + t;
            logger.debug(info);
        }

        // The factory picks the engine type; the UUDSEngine and UHDSEngine checks below depend on
        // its choice.
        engine = UQueryEngine.createEngine(universe, dataSourceName, uQueryName, mappingFlds,
                groupParams, subLink, false);

        engine.setSecurityContext(secCxt);
        engine.setRptUserName(systemVariable.getUserName());
        if (userResultSet != null) {
            engine.setUserResultSet(userResultSet);
        }
        engine.setFetchSupportInfo(this.fetchSupportInfo);
        // A Connection and string overrides can both be given; the string settings are applied
        // after the Connection.
        if (this.connection != null) {
            engine.setConnection(connection);
        }
        if (strURL != null || strUID != null || strPSWD != null
                || strJdbcDriver != null) {
            engine.setConnection(strURL, strUID, strPSWD, strJdbcDriver);
        }
        // A named universe where portion takes precedence over a where string.
        if (whereName != null) //use universe query's where
        {
            engine.setWherePortionName(whereName);
        } else if (whereString != null)
        {
            engine.setWherePortionString(whereString);
        }
        // A per-report entry in driverUrls replaces driverUrl for this and later calls until
        // preinitEngine clears it.
        if (driverUrls != null) {
            String _driverUrl = (String) driverUrls.get(reportPanel.getInstName());
            if (_driverUrl != null)
                driverUrl = _driverUrl;
        }

        if (this.driverUrl == null)
            engine.setDSDriver(reportPanel.sNDataDriver);
        else
            engine.setDSDriver(this.driverUrl);

        // Bundles the connection settings for a UUDSEngine, the only engine type that receives it
        // here.
        engSInfo = new EngSInfo(this.connection,
                this.serverInfo,
                this.whereString,
                this.whereName,
                this.strURL,
                this.strUID,
                this.strPSWD, this.strJdbcDriver);

        if (engine instanceof UUDSEngine) {
            ((UUDSEngine) engine).setInstance(engSInfo);
        }

        JetRptDataSource dataSource = reportPanel.getDataSource();
        // HDS engines get the data source's formula wheres when there are any, and the HDS field
        // table is copied with upper-cased keys so lookups by upper-cased column names match.
        if ((engine instanceof UHDSEngine)) {
            formulaWheres = dataSource.getFormulaWheres();
            if (formulaWheres != null && formulaWheres.size() > 0)
                ((UHDSEngine) engine).setFormulaWhere(formulaWheres);
            JetRptHDSDataSource hds = dataSource.getHDSDS();
            if (hds != null) {
                Hashtable fields = hds.getFields();
                if (fields != null && fields.size() > 0) {
                    hdsFields = new Hashtable();
                    Enumeration keys = fields.keys();
                    while (keys.hasMoreElements()) {
                        String key = (String) keys.nextElement();
                        Object value = fields.get(key);
                        hdsFields.put(key.toUpperCase(), value);
                    }
                }
            }
        }
        if (dataSource.hasRecSec()) {
            RecordSecurity rs = dataSource.getRecordSecurity();
            String userName = systemVariable.getUserName();
            if (userName == null)
                userName = "";
            String secColumn = dataSource.getFunc();
            // Record security applies when a RecordSecurity object or a security column is
            // present; otherwise the ACL row level security below is used.
            if (rs != null || (secColumn != null && secColumn.length() > 0)) //Data security
            {
                hasReportRLS = true;
                Vector v = new Vector(3);
                // In burst mode no filter is set, and engine.setRecSec is not called at all.
                if (!this.burst) {
                    // With no RecordSecurity object, the only filter is the security column IN the
                    // user name.
                    if (rs == null)
                    {
                        DbValueComparer comparer = new DbValueComparer();
                        comparer.columnName = secColumn.toUpperCase();
                        comparer.value = new DbChar(userName);
                        comparer.operator = DbValueComparer.getOperatorForName("IN");
                        v.addElement(comparer);
                    } else if (!rs.isAdmin(userName)) //Data Security
                    {
                        // For a non-admin user the column filter comes first, then one comparer
                        // per security entry of the user; an admin gets an empty filter vector and
                        // keeps access.
                        if (secColumn != null && secColumn.length() > 0) {
                            DbValueComparer comparer = new DbValueComparer();
                            comparer.columnName = secColumn.toUpperCase();
                            comparer.value = new DbChar(userName);
                            comparer.operator = DbValueComparer
                                    .getOperatorForName("IN");
                            v.addElement(comparer);
                        }
                        Vector secuByUser = rs.getSecuByUser(userName);
                        int len = (secuByUser == null) ? 0 : secuByUser.size();
                        for (int k = 0; k < len; k++) {
                            SecurityFilterInfo sfi = (SecurityFilterInfo) secuByUser
                                    .elementAt(k);
                            DbValueComparer comparer = new DbValueComparer();
                            comparer.columnName = sfi.getColumn().toUpperCase();
                            // The comparer value type follows the column's SQL type, read through
                            // JReportEngine, so this path expects the instance to be a
                            // JReportEngine.
                            comparer.value = DbValue
                                    .makeDbValue(((JReportEngine) this)
                                            .getSQLType(comparer.columnName));
                            //date, timestamp and time values are parsed with the format of the connection
                            if (comparer.value instanceof DbDateTime) {
                                String pattern;
                                if (comparer.value instanceof DbDate) {
                                    pattern = ((JetUJDBCConnection) universe
                                            .getDatabase(dataSourceName)
                                            .getConnection()).getDateFormat();
                                } else if (comparer.value instanceof DbTimestamp) {
                                    pattern = ((JetUJDBCConnection) universe.getDatabase(dataSourceName).getConnection()).getTimestampFormat();
                                } else {
                                    pattern = ((JetUJDBCConnection) universe
                                            .getDatabase(dataSourceName)
                                            .getConnection()).getTimeFormat();
                                }
                                DateFormat format = new SimpleDateFormat(
                                        pattern);
                                try {
                                    String value = sfi.getValue();
                                    // Surrounding quotes are removed before parsing, so 'abc'
                                    // becomes abc; a value that does not parse with the
                                    // connection's pattern raises an Error carrying the raw value.
                                    if (value.startsWith("'")
                                            || value.startsWith("\"")) {
                                        value = value.substring(1,
                                                value.length() - 1);
                                    }
                                    ((DbDateTime) comparer.value).set(format.parse(
                                            value).getTime());
                                } catch (Exception e) {
                                    throw new Error(JResource
                                            .getMessage("GROUPFILTER_1", sfi
                                                    .getValue()));
                                }
                            } else {
                                // Values of types other than date and time are set from the raw
                                // string.
                                comparer.value.setValue(sfi.getValue());
                            }
                            //convert the operator
                            comparer.operator = DbValueComparer
                                    .getOperatorForNameLeft(sfi
                                            .getOperator());
                            v.addElement(comparer);
                        }
                        if (v.size() == 0)//SQL filter is NULL , access denied.
                            accessDenied = true;
                    }
                    engine.setRecSec(v);
                }
            } else {
                // ACL row level security: the permission manager from the column security step is
                // reused when present, and otherwise built from the user name or the security
                // context.
                JetAcl acl = dataSource.getAcl();
                if (acl.isValidRLS()) {
                    JetPolicy policy = null;
                    try {
                        if (permissionManager != null) {
                            policy = permissionManager.getRLSPolicy();
                        } else if (this.secCxt == null) {
                            permissionManager = new PermissionManager(acl, userName, securityData);
                        } else {
                            permissionManager = new PermissionManager(acl, secCxt);
                        }
                        if (permissionManager != null) {
                            policy = permissionManager.getRLSPolicy();
                        }
                    } catch (Exception e) {
                        // Failures are logged and leave policy null, which denies access to a
                        // restricted user below.
                        if (logger.isErrorEnabled())
                            logger.error("", e);
                    }
                    // Restriction applies outside burst mode to non-admin users, checked by user
                    // name without a context and by the context otherwise; merged groups become
                    // the engine's policy, and an empty merge or a missing policy denies access.
                    if (!this.burst
                            && (this.secCxt == null && !acl.isAdminUser(userName)
                            || this.secCxt != null && !acl.isAdmin(secCxt))) {
                        if (policy != null) {
                            Vector groups = RLSTools.mergeSCGroups(policy);
                            if (groups.size() > 0) {
                                engine.setSecPolicy(groups);
                            } else {
                                accessDenied = true;
                            }
                        } else {
                            accessDenied = true;
                        }
                    }
                }
            }
        }
        // Set even when it is false, so the engine sees the current state after a rebuild.
        engine.setReportRLS(hasReportRLS);
        if (this instanceof JSubReportEngine) {
            // Only sub report engines pass their cache flag.
            engine.setCache(((JSubReportEngine) this).isCache());
        }
        engine.initialize();
        if (jreqRunner != null) {
            engine.setExternalQueryRunner(jreqRunner);
        }
        if (logger.isDebugEnabled()) {
            long end = System.currentTimeMillis();
            Timestamp t = new Timestamp(end);
            StringBuffer sb = new StringBuffer(this.toString());
            sb.append('@');
            String str = sb.toString();
            String endInfo = "end initiating database engine at@" + t + "@spend time@" + (end - start) + "ms";
            String info = "Trace info\n" + str + endInfo;
            logger.debug(info);
        }
    }

    /**
     * Stored for engines built later and pushed into the current engine when one exists.
     */
    public void setExternalQueryRunner(JRExternalQueryRunner r) {
        jreqRunner = r;
        if (engine != null)
            engine.setExternalQueryRunner(jreqRunner);
    }

    public JRExternalQueryRunner getExternalQueryRunner() {
        return jreqRunner;
    }

    /**
     * The fields are compared by reference, and assigning all four gives the same state either
     * way; any non-null value makes initUDBEngine use the string based connection.
     */
    public void setConnection(String url, String uid, String pswd,
                              String jdbcDriver) {
        if (this.strURL != url || this.strUID != uid || this.strPSWD != pswd
                || this.strJdbcDriver != jdbcDriver) {
            this.strURL = url;
            this.strUID = uid;
            this.strPSWD = pswd;
            this.strJdbcDriver = jdbcDriver;
        }
    }

    /**
     * A connection set here is used by the engine and by loadParamValues, and it makes
     * preinitEngine fetch JDBC support info.
     */
    public void setConnection(Connection con) {
        this.connection = con;
    }

    public Connection getConnection() {
        return connection;
    }

    public Hashtable getParamToSubRpt() {
        return paramToSubRpt;
    }

    /**
     * Adds colName to mappingFlds once, then, for report templates only, records in
     * formulaToSection the section where the named summary or formula must be computed. Chart
     * summaries go to a group header chosen from the chart's level settings, and formulas go to
     * the page header, page footer or the enclosing section.
     */
    private final void mapFieldToSection(JetObject rptObject,
                                         String dataSource, String queryName,
                                         String colName, JetRptSection headSection,
                                         JetRptSection footSection) {
        if (!mappingFlds.contains(colName))
            mappingFlds.addElement(colName);
        if ((rptObject == null) || !(rptObject instanceof JRObjectTemplate))
            return;
        JetUResourceEntity res = universe.getResourceByName(dataSource, queryName, colName);
        JetRptSection section = null;
        // Summary in a chart: with level set, it is computed in the chart's own section; otherwise
        // it is placed relative to the group structure around the chart.
        if (res instanceof JetUSummary && rptObject instanceof JetRptChartPlatform) {
            if (((JetRptChartPlatform) rptObject).level.get()) {
                section = (JetRptSection) rptObject.getParent();
            } else {
                JetRptBreakContainer container = (JetRptBreakContainer) ((JetRptSection) rptObject.getParent())
                        .getParent();
                // A chart in a report panel section is treated as if it sat in the first group,
                // when one exists.
                if (container instanceof JetRptReportPanel
                        && container.nextBreakContainer() != null) {
                    container = container.nextBreakContainer();
                }
                // Charts inside parallel groups get no section.
                if (container instanceof JetRptParallelGroupPanel) {
                    return;
                }
                JetRptBreakContainer nextContainer = container
                        .nextBreakContainer();
                // Example: a chart in the report panel with groups G1, G2 and G3 takes G1 as its
                // container. A by-one-group chart then uses G2's first header, or its own section
                // when no deeper group exists, and any other chart uses G3's; a parallel group in
                // the way leaves no section.
                if (((JetRptChartPlatform) rptObject).isByOneGroup()) {
                    if (nextContainer == null) {
                        section = (JetRptSection) rptObject.getParent();
                    } else if (!(nextContainer instanceof JetRptParallelGroupPanel)) {
                        section = (JetRptSection) nextContainer.getHeaders().elementAt(0);
                    }
                } else {
                    if (nextContainer != null
                            && !(nextContainer instanceof JetRptParallelGroupPanel))
                        nextContainer = nextContainer.nextBreakContainer();
                    if (nextContainer != null
                            && !(nextContainer instanceof JetRptParallelGroupPanel))
                        section = (JetRptSection) nextContainer.getHeaders()
                                .elementAt(0);
                }
            }
            if (section != null) {
                addFormulaSection(colName, section);
            }
        } else if (res instanceof JetUFormula || res instanceof JetUFmlQueryField) {
            // Formula placement: record location 1 means the page header, 2 the page footer, and
            // any other value the nearest enclosing section; a column met first on the way up
            // yields no section.
            switch (((JRObjectTemplate) rptObject).iNRecordLocation) {
                case 1:
                    section = headSection;
                    break;
                case 2:
                    section = footSection;
                    break;
                default:
                    while (!(rptObject instanceof JetRptSection) && !(rptObject instanceof JetRptColumn)) {
                        rptObject = (JetObject) rptObject.getParent();
                    }
                    if (rptObject instanceof JetRptColumn)
                        section = null;
                    else
                        section = (JetRptSection) rptObject;
                    break;
            }
            if (section != null) {
                addFormulaSection(colName, section);
            }
        }
    }

    /**
     * Shallow clone, so paramDescs and paramsBuff share the same ParamDesc objects.
     */
    protected void initParamWherePreinit() {
        this.paramDescs = (Hashtable) this.paramsBuff.clone();
    }

    /**
     * Requires an engine built by preinitEngine.
     */
    public String getSqlStatement() {
        return engine.getSqlStatement();
    }

    public void setWherePortionString(String _whereString) {
        this.whereString = _whereString;
    }

    /**
     * Replaces the static data shared by every instance and hands it to this report's data source.
     */
    public void setSecurityData(SecurityData data) {
        this.securityData = data;
        JetRptDataSource dataSource = reportPanel
                .getDataSource();
        dataSource.secSecData(data);
    }

    /**
     * Returns true when the query engine has bind parameters; false means no parameters, no
     * mapping fields, or a stop request. A stop request returns early without setting bInitialized
     * or clearing driverUrl. Any Throwable is logged as fatal and rethrown as
     * EngingPreinitException.
     */
    public boolean preinitEngine() throws EngingPreinitException {
        long start = 0;
        if (logger.isDebugEnabled()) {
            start = System.currentTimeMillis();
            String strTimestamp = new Timestamp(start).toString();
            String logInfo = "Trace info\n" + this.toString() + "@prepare engine at@" + strTimestamp;
            logger.debug(logInfo);
        }

        // Times the whole preparation for the clocker output at the end.
        Clocker clocker = new Clocker();
        clocker.reset();

        boolean isRemote = false;
        try {
            if (this.stopObject.isStopped())
                return isRemote; //false
            //the first time the engine is prepared
            if (!bInitialized) {
                JetRptDataSource dataSource = reportPanel.getDataSource();
                this.bCompressNoRecord = reportPanel.bNCompressIfNoRecord;
                this.norRecordTip = reportPanel.sNNoRecordTip;
                this.uQueryName = dataSource.sNQueryName;
                this.dataSourceName = dataSource.sNSourceName;
                this.groupParams = new Vector(3);
                this.sortParams = new Vector(3);
                // Needs dataSourceName and uQueryName to be set first, because every resource
                // lookup in the walk uses them.
                this.prepareMappingFields();

                if (this.stopObject.isStopped())
                    return isRemote; //false
                // Empty vectors become null before initUDBEngine hands them to the engine factory.
                if (this.groupParams.size() == 0) {
                    this.groupParams = null;
                }
                if (this.sortParams.size() == 0) {
                    this.sortParams = null;
                }
                //formula
                String userName = systemVariable.getUserName();
                if (this.javaFormula == null) {
                    this.javaFormula = universe
                            .loadJavaFormula(this.dataSourceName);
                }
                this.javaFormula.REPORT_NAME = this.reportPanel.getInstName();
                this.javaFormula.__sys__USERNAME.set(userName);
                // Throws when the query name is missing or a mapping field is invalid for the
                // query.
                this.checkMappingFields();
                if (this.stopObject.isStopped())
                    return isRemote; //false
                deniedFlds = new Vector();
                JetAcl acl = dataSource.getAcl();
                if (acl != null && acl.isValidCLS()) {
                    // Column security is worked out only with a user name and either no context or
                    // a context that carries a user name; otherwise every column is denied.
                    if (!StringTools.nullOrAllSpaces(userName) && (this.secCxt == null|| !StringTools.nullOrAllSpaces(this.secCxt.getUserName()))) {
                        try {
                            if (this.secCxt == null) {
                                if (!StringTools.nullOrAllSpaces(userName)&& !acl.isAdminUser(userName)) {
                                    permissionManager = new PermissionManager(
                                            acl, userName, securityData);
                                }
                            } else {
                                if (!acl.isAdmin(secCxt)) {
                                    permissionManager = new PermissionManager(
                                            acl, secCxt);
                                }
                            }
                            if (permissionManager != null) {
                                this.isDenyAll = permissionManager.isDenyAllColumns();
                                // The denied list is computed only when the manager neither allows
                                // nor denies all columns.
                                if ((!permissionManager.isAllowAllColumns() && !this.isDenyAll))
                                    deniedFlds = permissionManager.getDeniedColumns(this
                                                    .collectAllFields());
                                doCLS = (deniedFlds.size() > 0
                                        || this.isDenyAll
                                ) && !permissionManager.isAllowAllColumns();
                            }
                        } catch (ACLException e) {
                            // An ACL failure denies every column.
                            doCLS = true;
                            this.isDenyAll = true;
                        	if (logger.isErrorEnabled())
                        		logger.error("", e);

                        }
                    } else {
                        doCLS = true;
                        this.isDenyAll = true;
                    }
                }
            }
            // Runs on every call, so the engine and its parameters are rebuilt each time while the
            // tree walk is not repeated.
            if (mappingFlds.size() != 0) {
                initUDBEngine();
                if (this.stopObject.isStopped())
                    return isRemote; //false
                int bindCount = 0;
                this.paramsBuff = engine.getParamsBuff();
                int bindSize = this.paramsBuff.size();
                // Bind parameters mean the report needs parameter values.
                isRemote = (bindSize != 0);
                if (isRemote) {
                    // sub report engines don't import parameter values here
                    if (!(this instanceof JSubReportEngine)) {
                        // Collects the main report's own parameters, leaving out those that belong
                        // to sub reports. For example, with three parameters of which one is a sub
                        // report column, both arrays end up holding the two own names.
                        int iOwnParamCount = 0;
                        String[] strDatas = new String[bindSize];
                        //parameters of the query engine which don't belong to a sub report
                        Enumeration enu = this.paramsBuff.keys();
                        while (enu.hasMoreElements()) {
                            String key = (String) enu.nextElement();
                            if (paramToSubRpt.get(key) != null)
                                continue;
                            strDatas[iOwnParamCount++] = key;
                        }
                        String[] strPData = new String[iOwnParamCount];
                        System.arraycopy(strDatas, 0, strPData, 0, iOwnParamCount);
                        if (iOwnParamCount < bindSize) {
                            strDatas = new String[iOwnParamCount];
                            System.arraycopy(strPData, 0, strDatas, 0, iOwnParamCount);
                        }
                        //prompt import values
                        if (!reportPanel.bNParaListAuto) {
                            promptImportValues(reportPanel.importParamValues.get(),
                                    strDatas);
                        }
                        // Each sub report's column parameters not in state 4 move to state 1, its
                        // import class runs when its list is not automatic, and then
                        // setColumnValues fills the remaining state 1 parameters with that sub
                        // report's group fields.
                        enu = subRptParamColumns.keys();
                        while (enu.hasMoreElements()) {
                            String sNReport = (String) enu.nextElement();
                            Vector paramColumns = (Vector) subRptParamColumns.get(sNReport);
                            String[] subRptParamCols = new String[paramColumns.size()];
                            int subPColumnCount = subRptParamCols.length;
                            while (--subPColumnCount >= 0) {
                                String col = (String) paramColumns
                                        .elementAt(subPColumnCount);
                                subRptParamCols[subPColumnCount] = col;
                                if (paramToSubRpt.get(col) != null && paramsBuff.get(col) != null) {
                                    ParamDesc desc = (ParamDesc) paramsBuff.get(col);
                                    if (desc.getBeColumn() != 4) {
                                        desc.setBeColumn(1);
                                    }
                                }
                            }
                            //prepare the parameters of the sub report
                            JetBoolean subRptParamListAutro = (JetBoolean) subRptParmLAuto.get(sNReport);
                            if (subRptParamListAutro != null
                                    && !subRptParamListAutro.get()) {
                                String[] tmpCols = new String[subRptParamCols.length];
                                System.arraycopy(subRptParamCols, 0, tmpCols, 0,
                                        subRptParamCols.length);
                                String impSlot = (String) subRptImpParmVal.get(sNReport);
                                promptImportValues(impSlot, tmpCols);
                            }
                            setColumnValues((Vector) subRptAvlGrp.get(sNReport),
                                    subRptParamCols);
                        }
                        // Own parameters still in state 1 receive this report's available group
                        // fields.
                        setColumnValues(getAvlGroupFields(), strPData);
                        //read the driver capabilities
                        if (connection != null && this.hasOwnColumnParam()) {
                            jdbcSupportInfo = new JetUJdbcSupportInfo();
                            jdbcSupportInfo.fetchJDBCSupportInfo(connection);
                        }

                        if (this.stopObject.isStopped())
                            return isRemote; //false
                        //load the values of column parameters from the data source
                        loadParamValues();
                    }
                    // Runs for sub report engines too, after values are loaded, so paramDescs
                    // reflects the imported and queried values.
                    initParamWherePreinit();
                }
            }
        } catch (Throwable e) {
        	if (logger.isFatalEnabled())
        		logger.fatal("", e);
            throw new EngingPreinitException(e);
        }
        // Reached only when no stop request cut the run short.
        this.bInitialized = true;
        // The driver override lasts for one run.
        this.driverUrl = null;

        clocker.output("Prepare Initializing Engine");
        if (logger.isDebugEnabled()) {
            long end = System.currentTimeMillis();
            String strTimestamp = new Timestamp(end).toString();
            StringBuffer logInfo = new StringBuffer("Trace info\n");
            logInfo.append(this.toString());
            logInfo.append('@');
            logInfo.append("end preparative engine at@");
            logInfo.append(strTimestamp);
            logInfo.append("@spend time@");
            logInfo.append(end - start);
            logInfo.append("ms");
            logger.debug(logInfo.toString());
        }

        return isRemote;
    }

    /**
     * Fills each pending column parameter (state 4, not referring to another) with values queried
     * through DataCollection, then resets paramstemp to null so later calls walk the whole
     * paramsBuff. A supplied Connection is used first; without it the universe connection is used,
     * with any non-null URL, user, password or driver overriding its parts. Import SQL selects the
     * DataCollection calls that receive the descriptor and paramsBuff.
     */
    void loadParamValues() throws SQLException, ClassNotFoundException,
            InvalidParameterException {
        Enumeration enu = (paramstemp == null) ? this.paramsBuff.elements() :
                this.paramstemp.elements();
        while (enu.hasMoreElements()) {
            ParamDesc desc = (ParamDesc) enu.nextElement();
            Vector columns = desc.getColumns();
            // The column array is built before the state check and is passed to the import-SQL
            // calls.
            String[] cols = new String[columns == null ? 0 : columns.size()];
            int len = cols.length;
            while (--len >= 0) {
                cols[len] = (String) columns.elementAt(len);
            }
            Vector[] rs;
            if (desc.getBeColumn() != 4
                    || desc.isReferOther()) {
                continue;
            }
            if (collection == null) {
                collection = new DataCollection();
            }

            String dataSource = desc.getDataSource();
            if (connection != null) {
                JdbcDatabase database = new JdbcDatabase(connection);
                // With import SQL, the support info is read fresh from the connection; without it,
                // the copy fetched by preinitEngine is used.
                String importSql = desc.getImportSql();
                if ((importSql != null) && importSql.trim().length() != 0) {
                    //import using sql
                    JetUJDBCConnection conn = (JetUJDBCConnection) this.universe
                            .getDatabase(dataSourceName)
                            .getConnection();
                    JetUJdbcSupportInfo supportInfo = new JetUJdbcSupportInfo();
                    supportInfo.fetchJDBCSupportInfo(this.connection);
                    String extraNameChars = supportInfo.getExtraNameChar();
                    String extraKeywords = supportInfo.getExtraKeywords();
                    String quoteChar = supportInfo.getQuoteChar();
                    int patten = conn.getQualifiedNamePattern();
                    rs = collection.getResultSet(database,
                            extraNameChars,
                            extraKeywords,
                            quoteChar, patten,
                            universe, dataSource, desc.getColumn(), cols,
                            desc.isDistinct(), desc.getFormat(), true, desc,
                            paramsBuff);
                } else {
                    int patten = ((JetUJDBCConnection) this.universe
                            .getDatabase(dataSourceName)
                            .getConnection())
                            .getQualifiedNamePattern();
                    rs = collection.getResultSet(database,
                            this.jdbcSupportInfo.getExtraNameChar(),
                            this.jdbcSupportInfo.getExtraKeywords(),
                            this.jdbcSupportInfo.getQuoteChar(), patten,
                            universe, dataSource, desc.getColumn(),
                            desc.getColumns(), desc.isDistinct(),
                            desc.getFormat());
                }

            } else
            {
                // No overrides: values come straight from the universe data source.
                if ((strURL == null) && (strUID == null) && (strPSWD == null)
                        && (strJdbcDriver == null)) {
                    String importSql = desc.getImportSql();

                    if ((importSql != null) && importSql.trim().length() != 0) {
                        rs = collection.getResultSet(universe, desc, null);
                    } else {
                        rs = collection.getResultSet(universe, dataSource,
                                desc.getColumn(), desc.getColumns(), desc
                                        .isDistinct(), desc.getFormat());
                    }
                } else {
                    // Overrides: a JDBC database is built from the universe connection and its
                    // non-null overrides, and the universe's stored support info supplies the
                    // quoting settings.
                    JetUJDBCConnection unvconn = (JetUJDBCConnection) this.universe
                            .getDatabase(dataSourceName)
                            .getConnection();
                    JdbcDatabase database = new JdbcDatabase(unvconn.getURL(),
                            unvconn.getUID(), unvconn.getPSWD(),
                            unvconn.getJdbcDriver());
                    if (strURL != null)
                        database.setUrl(strURL);
                    if (strUID != null)
                        database.setUid(strUID);
                    if (strPSWD != null)
                        database.setPswd(strPSWD);
                    if (strJdbcDriver != null)
                        database.setJdbcDriver(strJdbcDriver);
                    JetUJdbcSupportInfo supportInfo = unvconn
                            .getSupportInfo();
                    String extraNameChars = supportInfo.getExtraNameChar();
                    String extraKeywords = supportInfo.getExtraKeywords();
                    String quoteChar = supportInfo.getQuoteChar();
                    int patten = unvconn.getQualifiedNamePattern();
                    String importSql = desc.getImportSql();
                    if ((importSql != null) && importSql.trim().length() != 0) {
                        //import using sql
                        rs = collection.getResultSet(database,
                                extraNameChars,
                                extraKeywords,
                                quoteChar, patten,
                                universe, dataSource, desc.getColumn(), cols,
                                desc.isDistinct(), desc.getFormat(), true, desc,
                                paramsBuff);
                    } else {
                        rs = collection.getResultSet(this.universe, database,
                                dataSource, desc.getColumn(),
                                desc.getColumns(),
                                desc.isDistinct(), desc.getFormat());
                    }
                }
            }
            //values (first vector) and shown values (second vector)
            desc.setValues(rs[0], Locale.getDefault());
            // When only one vector comes back, the values are shown as they are.
            desc.setShowValues(rs.length > 1 ? rs[1] : rs[0]);
            // The first value becomes the default whenever any value was found.
            if (!rs[0].isEmpty()) {
                desc.setDefaultIndex(0);
            }
        }
        if (this.paramstemp != null)
            this.paramstemp = null;
    }

    /**
     * Directory of this report, used to load linked reports by name.
     */
    public String getRptPath() {
        return reportPanel.getPath();
    }

    public void setWherePortionName(String _name) {
        this.whereName = _name;
    }

    /**
     * Names are upper-cased before lookup, so paramsBuff keys are expected in upper case; null
     * before the engine exists.
     */
    public ParamDesc getParameter(String paramName) {
        if (paramsBuff != null) {
            return (ParamDesc) paramsBuff.get(paramName.toUpperCase());
        }
        return null;
    }

    /**
     * Same as initParamsWithString, but the caller's table also becomes paramDescs.
     */
    public void initParamsWithValues(Hashtable newValues, Locale locale) throws InvalidParameterException {
        if (paramsBuff.isEmpty())
            return;
        Hashtable oldPstemp = (Hashtable) paramsBuff.clone();
        if (newValues != null) {
            Enumeration keys = oldPstemp.keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                String newValue = (String) newValues.get(key);
                if (newValue == null)
                    continue;
                oldPstemp.remove(key);
                ParamDesc desc = (ParamDesc) paramsBuff.get(key);
                desc.setValue(newValue, locale);
            }
            paramDescs = newValues;
        }
        if (oldPstemp.size() != 0)
            throw new InvalidParameterException(JResource.getMessage("ENG_LOSEPARAM"));
    }

    public Vector getSubRptReturnValues() {
        return this.subRptReturnValues;
    }

    public void setUserResultSet(ResultSet rs) {
        userResultSet = rs;
    }

    public JetRptReportPanel getReportPanel() {
        return reportPanel;
    }

    public Hashtable getSubRptImpParmVal() {
        return this.subRptImpParmVal;
    }

    /**
     * Captures the logging context, and with debug on the creation time that initUDBEngine later
     * prints.
     */
    protected JEngineInitializer() {
        logKey = JRLoggingUtil.getNDC();
        if (logger.isDebugEnabled()) {
            this.start = System.currentTimeMillis();
        }
    }

    public JEngineInitializer(JetUUniverse universe,
                              JetRptReportPanel reportPanel) {
        this();
        this.reportPanel = reportPanel;
        this.universe = universe;
    }

    public JEngineInitializer(JetUUniverse universe,
                              JetRptReportPanel reportPanel, boolean singleThread) {
        this(universe, reportPanel);
        this.singleThread = singleThread;
    }

    public void setFetchSupportInfo(boolean fetchSupportInfo) {
        this.fetchSupportInfo = fetchSupportInfo;
    }

    public boolean getFetchSupportInfo() {
        return this.fetchSupportInfo;
    }

    /**
     * Group-able resources of the report query; see the overload.
     */
    public Vector getAvlGroupFields() {
        return getAvlGroupFields(false);
    }

    /**
     * Lists the query's DB fields, formula query fields and summarizable formulas in the
     * universe's order. With mustBoolean, only BIT typed resources that are also mapping fields
     * are kept.
     */
    public Vector getAvlGroupFields(boolean mustBoolean) {
        Vector v = new Vector();
        Vector all = universe.getAvailableResourceEntitys(
                dataSourceName, uQueryName);
        int c = all.size();
        for (int i = 0; i < c; i++) {
            JetUResourceEntity res = (JetUResourceEntity) all.elementAt(i);
            if (mustBoolean
                    && (res.getColDesc().getSqlType() != java.sql.Types.BIT
                    //BIT
                    || !mappingFlds.contains(res.getResourceName()
                    .toUpperCase()))) {
                continue;
            }
            if (res instanceof JetUDBField) {
                v.addElement(res.getResourceName());
            } else if (res instanceof JetUFmlQueryField) {
                v.addElement(res.getResourceName());
            } else if (res instanceof JetUFormula) {
                if (((JetUFormula) res).canSummary()) {
                    v.addElement(res.getResourceName());
                }
            }
        }
        return v;
    }

    /**
     * Asks the query whether it can supply the field; any exception counts as false after being
     * printed and logged.
     */
    private boolean isQueryField(String fldName) {
        Exception error = null;
        boolean ret = false;
        JetUQueriable uQueriable = universe.getQueriableByResourceName(
                dataSourceName, uQueryName);
        try {
            if (uQueriable.isFieldValidToQuery(universe, fldName,
                    dataSourceName)) {
                ret = true;
            } else {
                ret = false;
            }
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
            if (logger.isErrorEnabled())
            	logger.error("", e);
        }
        return ret;
    }

    public void setServerInfo(ServerInfo info) {
        this.serverInfo = info;
    }

    public Hashtable getParamDescs() {
        return this.paramDescs;
    }

    public ServerInfo getServerInfo() {
        return this.serverInfo;
    }

    /**
     * Stores a single section for a formula's first placement and switches to a Vector on the
     * second; for example F maps to S1, then to [S1, S2], and a repeated section is stored again.
     */
    private final void addFormulaSection(String fName, JetRptSection section) {
        Object old = formulaToSection.get(fName);
        if (old == null) {
            formulaToSection.put(fName, section);
        } else {
            Vector v = null;
            if (!(old instanceof Vector)) {
                v = new Vector();
                formulaToSection.put(fName, v);
                v.addElement(old);
            } else {
                v = (Vector) old;
            }
            v.addElement(section);
        }
    }

    /**
     * Skips null or whitespace-only names and exact, case-sensitive duplicates; names are stored
     * untrimmed.
     */
    private void addNonBlank(Vector all, String col) {
        if (col != null && col.trim().length() > 0) {
            if (!all.contains(col))
                all.add(col);
        }
    }

    /**
     * Fails with CannotFindQuery when no query name is set; otherwise the universe checks every
     * mapping field against the query.
     */
    private void checkMappingFields() throws CannotFindQuery,
            InvalidEntityException, MappingFldInvalidToQuery {
        if (this.uQueryName == null || this.uQueryName.equals("")) {
            throw new CannotFindQuery("");
        }
        // 是否有数据源;
        if (this.dataSourceName != null)
            universe.checkIfMappingFldsValidToQuery(
                    this.dataSourceName, this.uQueryName, this.mappingFlds);
        else
            universe.checkIfMappingFldsValidToQuery(this.uQueryName,
                    this.mappingFlds);
    }

    public Hashtable getParameters() {
        return this.paramsBuff;
    }

    public void initDrivers(Hashtable descs) {
        this.driverUrls = descs;
    }

    /**
     * Has to be set before preinitEngine, because it decides how permission managers are built and
     * how admin rights are checked.
     */
    public void setSecurityContext(SecurityContext secCxt) {
        this.secCxt = secCxt;
    }

    /**
     * The name feeds record and column security, the formula user variable and the engine, and is
     * also pushed to the report data source.
     */
    public void setUserName(String userName) {
        systemVariable.setUserName(userName);
        if (reportPanel != null)
            reportPanel.getDataSource().setRptUserName(userName);
    }
}
