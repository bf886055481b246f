package jet.bean;

import java.io.Externalizable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import jet.ReportEnv;
import jet.connect.DbBuffer;
import jet.connect.DbValue;
import jet.datastream.Communicator;
import jet.datastream.DSSubStream;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.export.xml.ExportToXML;
import jet.formula.ParamDesc;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.report.JetRptDataSource;
import jet.report.JetRptReportPanel;
import jet.rptengine.EngineListener1;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.FinishedListener;
import jet.rptengine.JReportEngine;
import jet.server.api.engine.ReportEngine;
import jet.thinviewer.print.JReportPrintListener;
import jet.universe.DataCollection;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUReportDoc;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;
import jet.util.EngineExecuter;
import jet.util.ResultFile;
import jet.util.StopObject;
import jet.util.tokenChecker;

public class JREngine implements Externalizable, JReportPrintListener, EngineListener1, EngineExecuter, FinishedListener, ExportFinishListener, tokenChecker, ReportEngine {
    public static final int DEFAULT_FILE_BASE;
    private static String clsName;
    private static JRLogger logger;
    private String reportName = "";
    private String currentUniverse = "";
    private String paramValues = "";
    private String paramNames = "";
    private String catalogName = "";
    private boolean running = false;
    private String statusMessage = "No Report Load";
    private String errorMessage = "";
    private boolean preinitDone = false;
    private boolean userNameSet = false;
    private boolean throwOnError = false;
    private boolean appendEnabled = true;
    private JReportEngine reportEngine = null;
    private Vector fileQueries;
    private String finishedListener = null;
    private String listenerName = null;
    private String sortParams = null;
    private String referedParameters = null;
    private Connection connection = null;
    private boolean keepConnection = false;
    private JetUUniverse universe = null;
    private Vector runList;
    private int hashCount = -1;
    private int pollLimit = 5;
    private Locale locale = Locale.getDefault();
    private boolean clearMemory;
    private String duplicateName = null;
    JetUDatabase database;
    JetUJDBCConnection jdbcConnection;
    private ExportToXML exporter = null;
    boolean dhtmlMode;
    int exitCode;
    private boolean allowFFP = false;
    private String freeText;
    static final Object lock;
    private StopObject stopObject;
    private String bindError = null;
    private boolean enabled = true;
    Throwable lastError = null;
    private boolean idle = true;
    Hashtable childReports = new Hashtable(3);
    private DbBuffer buffer;
    private String connectionName = null;
    private JRCatalog catalog = null;
    private String loadedUniverse = "";
    private JetRptReportPanel report = null;
    private JetRptReportPanel dataReport = null;
    private String dataSourceName = "";
    private JetUUniverse preloadedUniverse = null;
    private JetRptReportPanel reportPanel = null;
    private String licenseMessage = null;
    private DataCollection dataCollection;

    public void setConnection(Connection conn, boolean keepConnection) {
        this.connection = conn;
        this.keepConnection = keepConnection;
    }

    /**
     * Returns null when no engine is available; the poll counter is reset either way.
     */
    public String getWhereCondition() {
        String result = null;
        if (this.ensureEngine())
            result = this.reportEngine.getWhereCnd();
        this.resetPollCounter();
        return result;
    }

    private boolean saveReport(Communicator communi, String fileName) {
        boolean handleResult = false;
        // A stopped engine refuses to save and leaves only an error message.
        if (this.stopObject.isStopped()) {
            this.errorMessage = this.toString() + " engine be stoped.";
            return false;
        }
        try {
            // An empty name falls back to the default file name plus ".rst".
            if (fileName.equals("")) {
                fileName = this.defaultFileName();
                fileName = fileName + ".rst";
            }
            this.running = false;
            communi.saveTo(fileName);
            // Success requires that the saved file can be loaded back, not just written.
            if (this.loadResultFile(fileName)) {
                handleResult = true;
                this.statusMessage = "OK";
            }
        } catch (FileNotFoundException e1) {
            handleResult = false;
            this.logError(e1);
        } catch (IOException e5) {
            this.statusMessage = "Error!";
            if (logger.isErrorEnabled())
                logger.error("", e5);
            this.errorMessage = e5.getMessage();
            handleResult = false;
        }
        return handleResult;
    }

    private boolean loadCatalogAndReport() throws Exception {
        this.running = false;
        this.resetState();
        if (!this.enabled) {
            this.statusMessage = this.bindError;
            return false;
        }
        // Sources are tried in order: preloaded universe, catalog, named universe file, then a
        // report file. A preloaded universe replaces the current one, which is freed, and
        // loadedUniverse is cleared so a later named load reads the file again.
        if (this.preloadedUniverse != null) {
            if (this.universe != null)
                this.universe.free();
            this.loadedUniverse = "";
            // The lock is static, so universe swaps and beforeRun are serialized across all engine
            // instances.
            synchronized (lock) {
                this.universe = this.preloadedUniverse;
                this.universe.setSingleThread(this.clearMemory);
                return this.beforeRun(this.universe);
            }
        }
        if (this.catalog != null) {
            // If the catalog gives no universe, the current one stays in place and the
            // named-universe and report steps are tried next.
            JetUUniverse oldUniverse = this.universe;
            synchronized (lock) {
                this.universe = this.catalog.getUniverse();
                if (this.universe != null) {
                    this.universe.setSingleThread(this.clearMemory);
                    if (oldUniverse != null)
                        oldUniverse.clearMem();
                    this.loadedUniverse = "";
                    return this.beforeRun(this.universe);
                }
            }
        }
        if ((this.currentUniverse != null) && (!this.currentUniverse.equals(""))) {
            // Reload only when the name differs from the one last loaded or the cached universe
            // has lost its database.
            if (!this.loadedUniverse.equals(this.currentUniverse) || this.universe.getDatabase() == null) {
                JetUUniverse oldUniverse = this.universe;
                try {
                    synchronized (lock) {
                        this.universe = JetUUniverse.LoadUniverse(this.currentUniverse);
                        this.universe.setSingleThread(this.clearMemory);
                        if (oldUniverse != null)
                            oldUniverse.free();
                        // Set only after a successful load, so a failed load is tried again on the
                        // next call.
                        this.loadedUniverse = this.currentUniverse;
                        this.beforeRun(this.universe);
                    }
                } catch (ReadFailureException exp) {
                    this.recordError(exp);
                    this.statusMessage = "Error: Cannot open the catalog \""
                            + this.currentUniverse + "\"!";
                    return false;
                } catch (UniverseFileException exp1) {
                    this.recordError(exp1);
                    this.statusMessage = "Error!";
                    this.errorMessage = exp1.getMessage();
                    return false;
                }
            }
            return true;
        } else if ((this.reportName != null) || (this.reportName.length() == 0)) {
            JetRptReportPanel oldReport = this.report;
            try {
                Locale loc = locale == null ? Locale.getDefault() : locale;
                // In DHTML mode the report is read without the loader cache, and a deep copy is
                // kept as dataReport.
                if (this.dhtmlMode) {
                    LoaderNoCache loader = new LoaderNoCache(this.reportName);
                    this.report = (JetRptReportPanel) loader.loadNoInit();
                    this.report.setPath(loader.getFilePath());
                    this.dataReport = (JetRptReportPanel) this.report.deepDup();
                } else {
                    ReportLoader loader = new ReportLoader(this.reportName);
                    this.report = (JetRptReportPanel) loader.loadNoInit(loc);
                    this.report.setPath(loader.getFilePath());
                }
            } catch (ReadFailureException exp2) {
                this.recordError(exp2);
                this.statusMessage = "Error: Cannot open the report \""
                        + this.reportName + "\"!";
                return false;
            }
            if (this.report != null) {
                synchronized (lock) {
                    // The newly loaded report is kept only when it has a chart definition;
                    // otherwise it is freed and the previous report is restored.
                    if (this.isChartDefine(this.report)) {
                        if (oldReport != null)
                            oldReport.free();
                        this.dataSourceName = this.reportName;
                        return true;
                    } else {
                        this.report.free();
                        this.report = oldReport;
                    }
                }
            }
        }
        if (this.universe != null) {
            String name = report.getDataSource().sNSourceName;
            this.database = this.universe.getDatabase(name);
            this.jdbcConnection = (JetUJDBCConnection) this.database
                    .getConnection();
        }
        // Reached whenever nothing above returned, so this path always reports failure.
        this.statusMessage = "Please set catalog name first!";
        return false;
    }

    public JetUJDBCConnection getConnection() {
        return this.jdbcConnection;
    }

    /**
     * Logs and stores the error. It is rethrown only when throwOnError is set; otherwise the
     * caller goes on to set a status and return false.
     */
    private void recordError(Exception exp) throws Exception {
        if (logger.isErrorEnabled())
            logger.error("", exp);
        this.lastError = exp;
        if (this.throwOnError)
            throw exp;
    }

    public void setConnection(String finishedListener, String listenerName,
            String sortParams, String referedParameters) {
        // Empty strings become null so later code needs only a null check.
        if ((finishedListener != null) && (finishedListener.length() == 0))
            finishedListener = null;
        if ((listenerName != null) && (listenerName.length() == 0))
            listenerName = null;
        if ((sortParams != null) && (sortParams.length() == 0))
            sortParams = null;
        if ((referedParameters != null) && (referedParameters.length() == 0))
            referedParameters = null;
        this.finishedListener = finishedListener;
        this.listenerName = listenerName;
        this.sortParams = sortParams;
        this.referedParameters = referedParameters;
    }

    public void setConnection(String proc_name, String class_name) {
        if ((proc_name != null) && (proc_name.length() == 0))
            proc_name = null;
        if ((class_name != null) && (class_name.length() == 0))
            class_name = null;
        // This overload sets only listenerName and sortParams; finishedListener and
        // referedParameters keep their values.
        this.listenerName = proc_name;
        this.sortParams = class_name;
    }

    public void setConnection(Connection conn) {
        this.connection = conn;
    }

    public void modifyUserInfo(String strUserID, String strPassword,
            String strDatabaseName) {
        this.running = false;
        if ((strUserID == null) || (strPassword == null)) {
            this.statusMessage = "Invalid User ID or Password";
        } else if (strDatabaseName == null) {
            this.statusMessage = "Invalid data source name";
        } else {
            JetUJDBCConnection con = null;
            // The universe is loaded on demand; an exception here ends the call without setting a
            // status message.
            if (this.universe == null) {
                try {
                    this.loadCatalogAndReport();
                } catch (Exception e) {
                    return;
                }
            }
            // Only the user ID and password on the catalog's connection object change; later runs
            // on this universe use them.
            JetUDatabase db = this.universe.getDatabase(strDatabaseName);
            if (db != null) {
                con = (JetUJDBCConnection) db.getConnection();
                if (con != null) {
                    con.setUID(strUserID);
                    con.setPSWD(strPassword);
                    this.statusMessage = "OK";
                } else {
                    this.statusMessage = "There is no connection in the catalog.";
                }
            } else {
                this.statusMessage = "There is no database named "
                        + strDatabaseName;
            }
        }
    }

    /**
     * Passes an empty database name to the three-argument form.
     */
    public void modifyUserInfo(String str, String str1) {
        this.modifyUserInfo(str, str1, "");
    }

    /**
     * Maps each parameter to a copy of its referer list, recursing only into referers whose
     * upper-cased names are keys of ht. The starting parameter must have a referer list; for
     * referers, a missing list becomes an empty vector.
     */
    private void collectReferers(Hashtable res, ParamDesc param, Hashtable ht) {
        Vector referParams = (Vector) param.getReferedBy().clone();
        // The containsKey check keeps the first list stored for a parameter reached along several
        // paths.
        if (!res.containsKey(param))
            res.put(param, referParams);
        ParamDesc referParam = null;
        for (int i = 0; i < referParams.size(); i++) {
            referParam = (ParamDesc) referParams.get(i);
            Vector vec = referParam.getReferedBy() == null ? new Vector()
                    : (Vector) referParam.getReferedBy().clone();
            if (ht.containsKey(referParam.getName().toUpperCase())) {
                if (referParam.isReferedBy())
                    this.collectReferers(res, referParam, ht);
                if (!res.containsKey(referParam))
                    res.put(referParam, vec);
            }
        }
    }

    public void closeLog() {

    }

    public void setAllowFFP(boolean b) {
        this.allowFFP = b;
    }

    /**
     * Returns an empty vector when the report names its own data driver. Otherwise the result file
     * is named after the report instance under path, and the vector, seeded with that file, is
     * handed to generateQueryResultFile.
     */
    Vector createQueryResultFiles(JetRptReportPanel report, String path) throws Exception {
        JetUQueriable queryDef = null;
        String instanceName = null;
        Vector queries = new Vector();
        String driver = report.sNDataDriver;
        if ((driver != null) && (driver.length() != 0))
            return queries;
        JetRptDataSource source = report.getDataSource();
        instanceName = report.getInstName();
        String sourceName = source.sNSourceName;
        String queryName = source.sNQueryName;
        queryDef = this.universe.getQueriableByResourceName(sourceName,
                queryName);
        File file = new File(path, instanceName);
        queries.add(file);
        new ResultFile(this.universe, queryDef, file)
                .generateQueryResultFile(queries);
        return queries;
    }

    /**
     * Reuses an existing engine; otherwise builds one. The report field is cleared on both paths,
     * and -1 is returned when loading or preparation fails.
     */
    public int getRecordLength() throws Exception {
        if (this.reportEngine != null)
            return this.reportEngine.getRecordLength();
        if (this.loadCatalogAndReport() && this.prepareEngine()) {
            this.reportEngine = this.createReportEngine(this.universe,
                    this.report, false);
            this.report = null;
            return this.reportEngine.getRecordLength();
        }
        this.report = null;
        return -1;
    }

    public void setUnvAndRpt(JetUUniverse uuniverse, JetRptReportPanel report) {
        this.preloadedUniverse = uuniverse;
        this.reportPanel = report;
    }

    /**
     * Matches the name case-insensitively; returns null when the parameter is absent or the lookup
     * throws.
     */
    public String getParamValue(String paraName) {
        String paraValue = null;
        try {
            Vector ps = this.getReportParams();
            if (ps != null) {
                for (int i = 0; i < ps.size(); i++) {
                    ParamDesc pd = (ParamDesc) ps.get(i);
                    if (pd.name.equalsIgnoreCase(paraName)) {
                        paraValue = pd.value;
                        break;
                    }
                }
        } else
            return paraValue;
        } catch (Exception e1) {
            return paraValue;
        }
        return paraValue;
    }

    /**
     * Non-column parameters always accept the value. A column parameter is rejected only when the
     * value matches none of the available group fields (case-insensitive) and the engine lists the
     * parameter's upper-cased name among its group parameters.
     */
    private boolean assignParamValue(ParamDesc param, String value, Vector avlGroupFields) {
        boolean handleResult = true;
        if (param.isColumnCal()) {
            boolean find = false;
            int index;
            for (index = 0; index < avlGroupFields.size(); index++) {
                String field = (String) avlGroupFields.elementAt(index);
                if (field.equalsIgnoreCase(value)) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                Vector groupParams = this.reportEngine.getGroupParams();
                if (groupParams != null) {
                    if (this.reportEngine.getGroupParams().contains(param.name.toUpperCase())) {
                        handleResult = false;
                        return handleResult;
                    }
                }
            }
            param.value = value;
            if (logger.isDebugEnabled()) {
                logger.debug("Trace info \nset column parameter, name:" + param.name + ",value:" + value);
            }
            return handleResult;
        } else {
            param.value = value;
            if (logger.isDebugEnabled()) {
                logger.debug("Trace info \nset parameter, name:" + param.name + ",value:" + value);
            }
            return handleResult;
        }
    }

    public DbValue getReturnValue(String colName) {
        // Reads the last record of the first data stream; the column name is upper-cased before
        // the lookup.
        DSSubStream subs = (DSSubStream) this.getCommunicator().getDataStream(0);
        return subs.getLastRecord().getCell(colName.toUpperCase());
    }

    /**
     * Moves entries of res whose upper-cased names are among the subreport return values into
     * childReports.
     */
    private void moveSubReportReturnValues(Hashtable res, JReportEngine report) {
        Vector groups = report.getSubRptReturnValues();
        Enumeration ns = res.keys();
        while (ns.hasMoreElements()) {
            String pname = (String) ns.nextElement();
            if (groups.contains(pname.toUpperCase()))
                this.childReports.put(pname, res.get(pname));
        }
        // Removal runs over childReports after the first loop ends, so res is not changed while
        // its keys are enumerated; any key already in childReports is removed from res as well.
        ns = this.childReports.keys();
        while (ns.hasMoreElements())
            res.remove(ns.nextElement());
    }

    /**
     * Returns null when no universe could be loaded; otherwise maps each report file to its
     * description.
     */
    public Hashtable getRptDescs() throws Exception {
        JetUReportDoc rptDoc = null;
        Hashtable fileAndDescs = null;
        this.loadCatalogAndReport();
        if (this.universe != null) {
            Vector docs = this.universe.getDocumentTree().getAllReports();
            int count = docs.size();
            fileAndDescs = new Hashtable(count);
            for (int i = 0; i < count; i++) {
                rptDoc = (JetUReportDoc) docs.elementAt(i);
                fileAndDescs.put(rptDoc.getFile(), rptDoc.getDesc());
            }
        }
        return fileAndDescs;
    }

    public void setDHTML(boolean b) {
        this.dhtmlMode = b;
    }

    private boolean applyParamValues() throws InvalidParameterException, Exception {
        // Cleared first so that preinitDone is true only when preinitEngine succeeded during this
        // call.
        this.preinitDone = false;
        boolean handleResult = true;
        try {
            if (!this.prepareRun()) {
                this.statusMessage = "Error: beforeRun error!";
                handleResult = false;
                return handleResult;
            }
            if (this.preinitEngine()) {
                this.preinitDone = true;
                Hashtable paramHash = this.getParamDescs();
                Vector groupFields = this.reportEngine.getAvlGroupFields();
                // Inline name=value pairs take precedence; applyNamedParams is used only when
                // paramValues is empty.
                if (!this.paramValues.equals("")) {
                    // Parameter values are "name=value" pairs separated by commas;
                    // a backslash escapes a following ',' or '='.
                    String lastToken = "";
                    boolean hasEscape = false;
                    String escape = "\\";
                    String devide = ",";
                    // Delimiters come back as tokens so a comma can be told apart from text, and a
                    // token ending in a backslash marks the next comma as literal. Example:
                    // "a=1\,2,b=3" yields the pairs "a=1,2" and "b=3".
                    StringTokenizer stringTok = new StringTokenizer(this.paramValues, devide, true);
                    while (stringTok.hasMoreTokens()) {
                        String tempValue = stringTok.nextToken();
                        String value;
                        // Strip the escape and keep accumulating; hasEscape makes the following
                        // comma token part of the value instead of a separator.
                        if (tempValue.endsWith(escape)) {
                            tempValue = tempValue.substring(0, tempValue.length() - 1);
                            lastToken = lastToken + tempValue;
                            hasEscape = true;
                            continue;
                        } else if (tempValue.equals(devide)) {
                            if (hasEscape) {
                                hasEscape = false;
                                lastToken = lastToken + devide;
                                continue;
                            } else {
                                value = lastToken;
                                lastToken = "";
                                hasEscape = false;
                            }
                        } else {
                            lastToken = lastToken + tempValue;
                            hasEscape = false;
                            // The last token has no trailing comma, so it has to close the final
                            // pair itself.
                            if (stringTok.hasMoreTokens())
                                continue;
                            value = lastToken;
                            lastToken = "";
                            hasEscape = false;
                        }
                        int i = value.indexOf("=");
                        String buff = null;
                        if ((i == -1)) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("Trace info \nnot found '='.");
                            }
                            this.statusMessage = "Error: The unknown format in Parameter values!";
                            handleResult = false;
                            return handleResult;
                        } else
                            buff = value.substring(0, i);
                        // A backslash before '=' keeps the '=' in the name. Example: "x\=y=5"
                        // gives the name "x=y" and the value "5".
                        while (buff.endsWith(escape)) {
                            buff = buff.substring(0, buff.length() - 1);
                            buff = buff + "=";
                            value = value.substring(i + 1, value.length());
                            i = value.indexOf("=");
                            buff = buff + value.substring(0, i);
                        }
                        if (buff.equals("")) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("Trace info \nnot found parameter name.");
                            }
                            this.statusMessage = "Error: The unknown format in Parameter values!!";
                            handleResult = false;
                            return handleResult;
                        }
                        String paramName = buff.trim();
                        String paramEqualValue = value.substring(i + 1, value.length());
                        ParamDesc param = this.findParamDesc(paramHash, paramName);
                        // An unknown name only sets the status message; the remaining pairs are
                        // still applied and the method can still return true.
                        if (param == null) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("Trace info \nnot found parameter name:" + paramName);
                            }
                            this.statusMessage = "Error: The parameter name \""
                                    + paramName + "\" error!";
                        } else if (!this.assignParamValue(param, paramEqualValue, groupFields)) {
                            this.statusMessage = "Error: The parameter " + paramName + " error!";
                            handleResult = false;
                            return handleResult;
                        }
                    }
                } else if ((this.paramNames != null) && (!this.paramNames.equals(""))) {
                    handleResult = this.applyNamedParams(paramHash, groupFields);
                    if (!handleResult) {
                        return handleResult;
                    }
                }
                // Runs whatever the source of values, including none, so parameters left unset
                // still go through initParamsWithDesc.
                handleResult = this.initParamsWithDesc(paramHash, this.locale);
                if (!handleResult) {
                    return handleResult;
                }
            }
        } catch (EngingPreinitException exp) {
            this.recordError(exp);
            this.statusMessage = "Error: Prepare engine error!";
            handleResult = false;
            return handleResult;
        }
        return handleResult;
    }

    public Communicator getReportCommunicator() {
        Communicator reportCommunicator = null;
        this.running = false;
        this.statusMessage = "Busy";
        this.resetState();
        if (!this.enabled) {
            this.statusMessage = this.bindError;
            return null;
        } else {
            int allUsers = ReportEnv.getUsers();
            if (logger.isDebugEnabled()) {
                logger.debug("Trace info \nLicenseUsers: " + allUsers);
            }
            // A user count of 0 means no limit is checked. The run is refused only when open
            // reports exceed the licensed count.
            if (allUsers != 0) {
                int openReports = this.countOpenReports();
                if (openReports > allUsers) {
                    this.licenseMessage = "The license you have acquired for "
                            + ReportEnv.getProdNameFromKey()
                            + " supports up to "
                            + allUsers
                            + " User(s).  You cannot run the product in your computer "
                            + "which has " + this.countOpenReports() + " User(s).";
                    this.statusMessage = this.licenseMessage;
                    if (logger.isDebugEnabled()) {
                        logger.debug("Trace info \nerrorRptHomeInfo: "
                                + this.licenseMessage);
                    }
                    return reportCommunicator;
                }
            }
            // exit() runs before the new report is loaded.
            this.exit();
            try {
                if (this.loadReport()) {
                    reportCommunicator = this.getCommunicator();
                }
            } catch (Exception e) {
                this.statusMessage = "Error!";
                this.errorMessage = e.getMessage();
                if (logger.isErrorEnabled()) {
                    logger.error("", e);
                }
            } finally {
                // The engine is marked idle again whether loading succeeds or throws.
                this.idle = true;
            }
            return reportCommunicator;
        }
    }

    public String getParamValues() {
        return this.paramValues;
    }

    public void setParamValues(String newParamValues) {
        this.paramValues = newParamValues;
    }

}
