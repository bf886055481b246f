package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Env;
import jet.JCliResource;
import jet.ReportEnv;
import jet.bean.JREngine;
import jet.cs.CSUtil;
import jet.formula.ParamDesc;
import jet.report.JReportUtil;
import jet.server.ServerEnv;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.JRTaskManager;
import jet.server.jrserver.JRParamInfo;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRServerEnv;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;

/**
 * All members are static and the class keeps no per-caller state, so engineCache and engineId are
 * shared by every thread in the JVM that calls these methods.
 */
public class JRTUtil {

    /**
     * Maps an id string to a JREngine that stays open between calls. Entries are added by
     * getParamValuesByValue, getReportParamsByEngine, getReportParamsWithFile and the paramFile
     * overload of getAllParamInfos. removeParamEngineById is the only method that exits and
     * removes one, so an engine stays open and held here until a caller passes its id there.
     */
    private static Hashtable engineCache = new Hashtable();

    /**
     * Id of the engine most recently put into engineCache, as the decimal text of its hashCode, or
     * the empty string before any. Every new cached engine overwrites it, so a caller reads it
     * through getParamEngineId straight after the call that created its engine.
     */
    private static String engineId = "";

    /**
     * Decides whether a request carries parameter values. The TAG_PARAM_FILE entry gives true when
     * its trimmed text is anything but false in any case, such as "true" or a path. A missing
     * entry or one like " FALSE " falls through to a scan where the first String key starting with
     * TAG_PARAM_PREFIX gives true. Keys of other types are skipped, and an empty map gives false.
     */
    public static boolean hasParameter(Hashtable paramMap) {
        String paramFileString = (String) paramMap.get(CSUtil.TAG_PARAM_FILE);
        if (paramFileString != null && paramFileString.trim().equalsIgnoreCase("false") == false)
            return true;

        int tagLen = CSUtil.TAG_PARAM_PREFIX.length();
        for (Enumeration iter = paramMap.keys(); iter.hasMoreElements();) {
            Object key = iter.nextElement();
            if (!(key instanceof String))
                continue;

            if (((String) key).startsWith(CSUtil.TAG_PARAM_PREFIX))
                return true;
        }

        return false;
    }

    /**
     * Lists the report's boolean columns for the given versions of catalog and report. The catalog
     * is resolved only when non-null and the report always, and both paths go to
     * getBooleanColumns, which opens and exits its own engine. Exceptions from path lookup or the
     * engine reach the caller; the guarded debug blocks only warn through JDebug when logging
     * itself fails.
     */
    public static Vector getBooleanNames(String uid, String catalog, int catVerNumber, String report, int rptVerNumber, JRServerEnv env)
            throws Exception {
        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getBooleanNames()" + " uid=" + uid + " report=" + report + " rptVerNumber=" + rptVerNumber
                        + " catalog=" + catalog + " catVerNumber=" + catVerNumber;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        // A null catalog leaves rCat null, and getBooleanColumns still passes it to setCatName
        // unless the report path ends in .clx.
        String rCat = null;
        if (catalog != null)
            rCat = getRealPath(uid, catalog, catVerNumber, env);
        String rRpt = getRealPath(uid, report, rptVerNumber, env);

        Vector value = getBooleanColumns(rCat, rRpt);

        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getBooleanNames()::getBooleanColumns()=" + value + " uid=" + uid + " report=" + report
                        + " rptVerNumber=" + rptVerNumber + " catalog=" + catalog + " catVerNumber=" + catVerNumber + " rptReal=" + rRpt
                        + " catReal=" + rCat;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        return value;
    }

    /**
     * Same as the versioned overload, but names are resolved through getRealPath without a version
     * number.
     */
    public static Vector getBooleanNames(String uid, String catalog, String report, JRServerEnv env) throws Exception {
        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getBooleanNames()" + " uid=" + uid + " report=" + report + " catalog=" + catalog;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        String rCat = null;
        if (catalog != null)
            rCat = getRealPath(uid, catalog, env);

        String rRpt = getRealPath(uid, report, env);

        Vector value = getBooleanColumns(rCat, rRpt);

        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getBooleanNames()::getBooleanColumns()=" + value + " uid=" + uid + " report=" + report
                        + " catalog=" + catalog + " rptReal=" + rRpt + " catReal=" + rCat;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }
        return value;
    }

    /**
     * Returns the getParamsString text as a stream for readers that expect one.
     * StringBufferInputStream delivers only the low eight bits of each char, so text outside that
     * range does not reach the reader unchanged.
     */
    public static StringBufferInputStream getParamsInputStream(String uid, String catalog, String report, JRServerEnv env) throws Exception {
        String value = getParamsString(uid, catalog, report, env);
        return (value != null) ? new StringBufferInputStream(value) : null;
    }

    public static StringBufferInputStream getParamsInputStream(String uid, String catalog, int catVerNumber, String report, int rptVerNumber,
                JRServerEnv env) throws Exception {
        String value = getParamsString(uid, catalog, catVerNumber, report, rptVerNumber, env);
        return (value != null) ? new StringBufferInputStream(value) : null;
    }

    /**
     * Asks JREngine for the printers it can see under Env.homePath. Any Throwable, an Error
     * included, is logged and the result falls back to an empty Vector, so callers never get null
     * from this method.
     */
    public static Vector getAllPrinters(String uid) {
        Vector value = null;
        try {
            value = JREngine.getAllPrinters(Env.homePath);
        } catch (Throwable th) {
            ServiceLogger.logError(th);
        }

        if (value == null)
            value = new Vector(1);
        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getAllPrinters()" + " uid=" + uid + " AllPrinters=" + value;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        return value;
    }

    /**
     * Reads the report's parameters, group fields and sort parameters from slots 0, 1 and 2 of the
     * basic getReportInfo path and formats them. checkParam is false there, so slot 0 is filled.
     * isParamInfos is false because those elements are cast straight to ParamDesc.
     */
    public static String getParamsString(String uid, String catalog, String report, JRServerEnv env) throws Exception {
        Object[] oValue = getReportInfo(uid, catalog, report, env);
        return getParamsString((Vector) oValue[0], (Vector) oValue[1], (Vector) oValue[2], false);
    }

    /**
     * Versioned form of the above, which resolves catalog and report by their version numbers
     * before loading.
     */
    public static String getParamsString(String uid, String catalog, int catVerNumber, String report, int rptVerNumber, JRServerEnv env)
            throws Exception {
        Object[] oValue = getReportInfo(uid, catalog, catVerNumber, report, rptVerNumber, env);
        return getParamsString((Vector) oValue[0], (Vector) oValue[1], (Vector) oValue[2], false);
    }

    /**
     * Builds a text block of Key:value lines, each ended by a newline. Group fields and sort
     * parameters, when non-null, come first as one JRS-GRP-COLS line and one JRS-PARAMS-ORDER
     * line, each holding a URL-encoded list. Then each parameter adds 15 lines, from Name to
     * IsReferedBy, in a fixed order. For example, two parameters with both lists present give 2 +
     * 2 × 15 = 32 lines. A null or empty params vector returns "" even when group or sort fields
     * exist.
     */
    public static String getParamsString(Vector params, Vector groupFields, Vector sortParams, boolean isParamInfos) throws Exception {
        if (params != null && params.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            if (groupFields != null) {
                buffer.append("JRS-GRP-COLS");
                buffer.append(":");
                buffer.append(CSUtil.VectorToURLEncodedString(groupFields));
                buffer.append("\n");
            }

            if (sortParams != null) {
                buffer.append("JRS-PARAMS-ORDER");
                buffer.append(":");
                buffer.append(CSUtil.VectorToURLEncodedString(sortParams));
                buffer.append("\n");
            }
            for (int i = 0, n = params.size(); i < n; i++) {
                ParamDesc param = null;
                // With isParamInfos true every element must be a JRParamInfo and its ParamDesc is
                // used; otherwise every element must already be a ParamDesc. Any other element
                // stops the method with a ClassCastException.
                if (isParamInfos) {
                    param = ((JRParamInfo) params.elementAt(i)).getParamDesc();
                } else {
                    param = (ParamDesc) params.elementAt(i);
                }

                // Only the list-valued fields Options, Limit and Values are URL-encoded. Name,
                // PromptText, Type, Value and Format are written in their plain string form, and a
                // null reference among them appears as the text null.
                buffer.append("Name").append(":").append(param.name).append("\n");
                buffer.append("PromptText").append(":").append(param.promptText).append("\n");

                buffer.append("Type").append(":").append(param.type).append("\n");
                buffer.append("IsColumn").append(":").append(param.isColumn()).append("\n");

                // A getBeColumn() result of 4 selects getShowValues(); every other value writes
                // getDisplayValues for the JVM's default locale.
                buffer.append("Options").append(":").append(
                        CSUtil.VectorToURLEncodedString((param.getBeColumn() == 4) ? param.getShowValues() : param.getDisplayValues(Locale
                                .getDefault()))).append("\n");
                buffer.append("Value").append(":").append(param.value).append("\n");
                buffer.append("Limit").append(":").append(CSUtil.VectorToURLEncodedString(param.getLimit())).append(
                        "\n");

                buffer.append("Values").append(":").append(CSUtil.VectorToURLEncodedString(param.getValues())).append(
                        "\n");

                buffer.append("Format").append(":").append(param.getFormat()).append("\n");
                buffer.append("Operation").append(":").append(String.valueOf(param.getOperation())).append("\n");
                buffer.append("Index").append(":").append(String.valueOf(param.getDefaultIndex())).append("\n");
                buffer.append("BeColumn").append(":").append(String.valueOf(param.getBeColumn())).append("\n");

                buffer.append("IsDistinct").append(":").append(String.valueOf(param.isDistinct())).append("\n");
                buffer.append("IsRequired").append(":").append(String.valueOf(param.isRequired())).append("\n");
                buffer.append("IsReferedBy").append(":").append(String.valueOf(param.isReferedBy())).append("\n");
            }

            return buffer.toString();
        }

        return "";
    }

    /**
     * Points a versioned catalog at a database. The catalog name is resolved by version, and the
     * resulting path goes to setJDBCConnectionByRealCat, which updates and saves that catalog
     * file; the path must be non-null there.
     */
    public static void setJDBCConnection(String uid, String catalog, int catVerNumber, String dbUrl, String dbUser, String dbPswd,
            String dbDriver, JRServerEnv env) throws Exception {
        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                // The password never reaches the log, where it is replaced by asterisks; URL, user
                // and driver appear as given.
                String debugMsg = "JRTUtil.setJDBCConnection()" + " uid=" + uid + " catalog=" + catalog + " catVerNumber=" + catVerNumber
                        + " url=" + dbUrl + " dbUser=" + dbUser + " dbPswd=******" + " jdbcDriver=" + dbDriver;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        setJDBCConnectionByRealCat(getRealPath(uid, catalog, catVerNumber, env), dbUrl, dbUser, dbPswd, dbDriver);
    }

    /**
     * Same as the versioned overload, for the catalog's current file.
     */
    public static void setJDBCConnection(String uid, String catalog, String dbUrl, String dbUser, String dbPswd, String dbDriver, JRServerEnv env)
            throws Exception {
        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.setJDBCConnection()" + " uid=" + uid + " catalog=" + catalog + " url=" + dbUrl + " dbUser="
                        + dbUser + " dbPswd=******" + " jdbcDriver=" + dbDriver;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        setJDBCConnectionByRealCat(getRealPath(uid, catalog, env), dbUrl, dbUser, dbPswd, dbDriver);
    }

    /**
     * Applies a changed parameter value through an engine from engineCache and returns the
     * engine's answer from paramValueChanged. A null or empty cacheId makes a new engine, records
     * its hashCode as engineId and caches it under that id, while a known cacheId reuses that
     * engine. The engine is not exited here, so it stays in the cache until removeParamEngineById.
     */
    private static Object getParamValuesByValue(String rCat, String report, String uid, String paraInfo, String dbUrl, String cacheId) throws Exception {

        JREngine engine = null;
        // reuse the cached engine for this id, or create and cache a new one
        if (cacheId == null || cacheId.length() == 0) {
            engine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "89Sfdswer470eGs190dfew324C", false);
            engineId = String.valueOf(engine.hashCode());
            engineCache.put(engineId, engine);
        } else {
            engine = (JREngine) engineCache.get(cacheId);
            if (engine == null) {
                engine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "89Sfdswer470eGs190dfew324C", false);
                engineCache.put(engineId, engine);
            }
        }

        if (engine == null)
            return null;

        // Thread mode and priority are set on every call, reused engines included, so they follow
        // the current ServerEnv values.
        engine.setSingleThread(ServerEnv.getEngineSingleThread());
        engine.setPriority(ServerEnv.getEnginePriority());

        Vector reportParamsVector = null;
        try {
            engine.setThrowException(true);
            // Report paths ending in .clx are opened without a catalog; every other report gets
            // rCat before setReportName, and the workers below keep the same order.
            if (report.endsWith(".clx") == false)
                engine.setCatName(rCat);
            engine.setReportName(report);
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "*********param info ----- " + paraInfo + "   " + dbUrl;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
            // Exceptions from these engine calls are logged and turn into a null result, and the
            // cached engine is kept either way.
            reportParamsVector = engine.paramValueChanged(paraInfo, dbUrl);
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "*********param = " + reportParamsVector;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);

            }

        } catch (Exception ex) {
            ServiceLogger.logError(ex);
        }

        return reportParamsVector;
    }

    /**
     * Tells whether the report declares any parameter, using a fresh engine that the finally block
     * exits whether hasReportParam returns or throws. A failure of exit itself is logged and does
     * not replace the result or an earlier exception.
     */
    private static boolean checkReportParam(String rCat, String report, String uid, String dbUrl, String dbDriver, String dbUser, String dbPswd)
            throws Exception {

        JREngine engine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "89Sfdswer470eGs190dfew324C", false);
        engine.setSingleThread(ServerEnv.getEngineSingleThread());
        engine.setPriority(ServerEnv.getEnginePriority());

        // The engine takes the values in the order url, user, password, driver, which differs from
        // this method's parameter order (url, driver, user, password); the values are mapped by
        // name here.
        engine.setConnection(dbUrl, dbUser, dbPswd, dbDriver, true);

        try {
            engine.setThrowException(true);
            if (report.endsWith(".clx") == false)
                engine.setCatName(rCat);
            engine.setReportName(report);

            // The return value is computed before the finally block exits the engine.
            return engine.hasReportParam();
        } finally {
            try {
                if (engine != null) {
                    engine.exit();
                    engine = null;
                }
            } catch (Throwable th) {
                ServiceLogger.logError(th);
            }
            
        }
    }

    /**
     * Opens the report with the given connection and collects eight values. Slot 0 holds the
     * parameters, 1 the available group fields, 2 the sort parameter, 3 the locales, 4 page
     * security as a Boolean, 5 the style group names, 6 canSaveRSD as a Boolean and 7 the current
     * style group name. Callers index the array by these positions. The engine is exited in
     * finally, and an exception from the engine reaches the caller with no array returned.
     */
    private static Object[] loadReportInfo(String rCat, String report, String uid, String dbUrl, String dbDriver, String dbUser, String dbPswd,
            boolean checkParam) throws Exception {
        JREngine engine = null;

        engine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "89Sfdswer470eGs190dfew324C", false);
        setConnectionInfo(engine);
        engine.setSingleThread(ServerEnv.getEngineSingleThread());
        engine.setPriority(ServerEnv.getEnginePriority());

        engine.setConnection(dbUrl, dbUser, dbPswd, dbDriver, true);

        Object[] objs = null;
        try {
            engine.setThrowException(true);
            if (report.endsWith(".clx") == false)
                engine.setCatName(rCat);
            engine.setReportName(report);
            objs = new Object[8];

            // With checkParam true the parameters are not loaded and slot 0 stays null.
            objs[0] = checkParam ? null : engine.getReportParams(uid);
            objs[1] = engine.getAvlGroupFields();
            objs[2] = engine.getSortParameter();
            // Locales are read with an empty language argument, and only for reports that
            // JReportUtil marks for national language support; other reports get an empty Vector
            // in slot 3.
            if (JReportUtil.isNationalLanguageSupport(report) == true)
                objs[3] = engine.getAvailableLocales("");
            else
                objs[3] = new Vector();
            objs[4] = new Boolean(engine.hasPageSecurity());
            objs[5] = engine.getStyleGroupNames();
            objs[6] = new Boolean(engine.canSaveRSD());
            objs[7] = engine.getCurrStlGrpName();
        } finally {
            try {
                if (engine != null) {
                    engine.exit();
                    engine = null;
                }
            } catch (Throwable th) {
                ServiceLogger.logError(th);
            }

        }

        return objs;
    }

    /**
     * Fills the same eight slots as loadReportInfo, in the same order, but sets no explicit
     * connection on the engine. The versioned getReportInfo overloads without database values use
     * it.
     */
    private static Object[] loadReportInfoBasic(String rCat, String report, String uid, boolean checkParam) throws Exception {
        JREngine engine = null;

        engine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "89Sfdswer470eGs190dfew324C", false);
        setConnectionInfo(engine);
        engine.setSingleThread(ServerEnv.getEngineSingleThread());
        engine.setPriority(ServerEnv.getEnginePriority());

        Object[] objs = null;
        try {
            engine.setThrowException(true);
            if (report.endsWith(".clx") == false)
                engine.setCatName(rCat);
            engine.setReportName(report);
            objs = new Object[8];

            objs[0] = checkParam ? null : engine.getReportParams(uid);
            objs[1] = engine.getAvlGroupFields();
            objs[2] = engine.getSortParameter();
            if (JReportUtil.isNationalLanguageSupport(report) == true)
                objs[3] = engine.getAvailableLocales("");
            else
                objs[3] = new Vector();
            objs[4] = new Boolean(engine.hasPageSecurity());
            objs[5] = engine.getStyleGroupNames();
            objs[6] = new Boolean(engine.canSaveRSD());
            objs[7] = engine.getCurrStlGrpName();
        } finally {
            try {
                if (engine != null) {
                    engine.exit();
                    engine = null;
                }
            } catch (Throwable th) {
                ServiceLogger.logError(th);
            }
            
        }

        return objs;
    }

    /**
     * Returns the report's parameters through an engine kept in engineCache and chosen by cacheId.
     * It calls getReportParams with the given URL and driver and a false last flag. A new engine
     * made for an empty cacheId gets the connection info provider before use. Exceptions are
     * logged and give null, and the engine is left open in the cache for later calls with its id.
     */
    private static Object getReportParamsByEngine(String rCat, String report, String uid, String dbUrl, String dbDriver, String cacheId)
            throws Exception {

        JREngine engine = null;
        // reuse the cached engine for this id, or create and cache a new one
        if (cacheId == null || cacheId.length() == 0) {
            // For example, a new engine whose hashCode is 5012 is stored under "5012" and engineId
            // becomes "5012"; a later call with cacheId "5012" reuses that engine and sets catalog
            // and report on it again.
            engine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "89Sfdswer470eGs190dfew324C", false);
            setConnectionInfo(engine);
            engineId = String.valueOf(engine.hashCode());
            engineCache.put(engineId, engine);
        } else {
            engine = (JREngine) engineCache.get(cacheId);
            if (engine == null) {
                engine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "89Sfdswer470eGs190dfew324C", false);
                engineCache.put(engineId, engine);
            }
        }

        if (engine == null)
            return null;

        engine.setSingleThread(ServerEnv.getEngineSingleThread());
        engine.setPriority(ServerEnv.getEnginePriority());

        Vector reportParamsVector = null;
        try {
            engine.setThrowException(true);
            if (report.endsWith(".clx") == false)
                engine.setCatName(rCat);
            engine.setReportName(report);

            reportParamsVector = engine.getReportParams(uid, dbUrl, dbDriver, false);

        } catch (Exception ex) {
            ServiceLogger.logError(ex);
        }

        return reportParamsVector;
    }

    /**
     * Like getReportParamsByEngine, but the chosen engine, new or reused, first gets a connection
     * from jdbcUrl, dbUser, dbPswd and jdbcDriver, while dbUrl and dbDriver still go to
     * getReportParams. Exceptions are logged and give null, and the engine stays cached.
     */
    private static Object getReportParamsWithFile(String rCat, String report, String uid, String dbUrl, String dbDriver, String cacheId,
            String jdbcUrl, String jdbcDriver, String dbUser, String dbPswd) throws Exception {

        JREngine engine = null;
        // reuse the cached engine for this id, or create and cache a new one
        if (cacheId == null || cacheId.length() == 0) {
            engine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "89Sfdswer470eGs190dfew324C", false);
            setConnectionInfo(engine);
            engineId = String.valueOf(engine.hashCode());
            engineCache.put(engineId, engine);
        } else {
            engine = (JREngine) engineCache.get(cacheId);
            if (engine == null) {
                engine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "89Sfdswer470eGs190dfew324C", false);
                engineCache.put(engineId, engine);
            }
        }

        if (engine == null)
            return null;

        // Set on every call, so a reused engine takes this call's connection before the report is
        // set.
        engine.setConnection(jdbcUrl, dbUser, dbPswd, jdbcDriver, true);

        engine.setSingleThread(ServerEnv.getEngineSingleThread());
        engine.setPriority(ServerEnv.getEnginePriority());

        Vector reportParamsVector = null;
        try {
            engine.setThrowException(true);
            if (report.endsWith(".clx") == false)
                engine.setCatName(rCat);
            engine.setReportName(report);

            reportParamsVector = engine.getReportParams(uid, dbUrl, dbDriver, false);

        } catch (Exception ex) {
            ServiceLogger.logError(ex);
        }

        return reportParamsVector;
    }

    /**
     * Defaults checkParam to false, so slot 0 holds the parameters.
     */
    public static Object[] getReportInfo(String uid, String catalog, int catVerNumber, String report, int rptVerNumber, JRServerEnv env,
            String dbUrl, String dbDriver, String dbUser, String dbPswd) throws Exception {
        return getReportInfo(uid, catalog, catVerNumber, report, rptVerNumber, env, dbUrl, dbDriver, dbUser, dbPswd, false);
    }

    /**
     * Resolves both names by version and loads the eight-slot array through loadReportInfo with an
     * explicit connection.
     */
    public static Object[] getReportInfo(String uid, String catalog, int catVerNumber, String report, int rptVerNumber, JRServerEnv env,
            String dbUrl, String dbDriver, String dbUser, String dbPswd, boolean checkParam) throws Exception {
        if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
            String debugMsg = "JRTUtil.getReportInfo()" + " uid=" + uid + " report=" + report + " rptVerNumber=" + rptVerNumber + " catalog="
                    + catalog + " catVerNumber=" + catVerNumber;
            ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
        }

        String rCat = null;
        if (catalog != null)
            rCat = getRealPath(uid, catalog, catVerNumber, env);
        String rRpt = getRealPath(uid, report, rptVerNumber, env);

        Object[] value = loadReportInfo(rCat, rRpt, uid, dbUrl, dbDriver, dbUser, dbPswd, checkParam);

        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                // Only slots 0 to 4 are logged.
                String debugMsg = "JRTUtil.getReportInfo()" + "::getReportParams()=" + value[0] + " getAvlGroupFields()="
                        + value[1] + " getSortParameter()=" + value[2]
                        + " getAvailableLanguages()=" + value[3] + " hasPageSecurity()="
                        + value[4] + " uid=" + uid + " report=" + report + " rptVerNumber=" + rptVerNumber
                        + " catalog=" + catalog + " catVerNumber=" + catVerNumber + " rptReal=" + rRpt + " catReal=" + rCat + " checkParam="
                        + checkParam;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        return value;
    }

    /**
     * Defaults checkParam to false and passes no database values.
     */
    public static Object[] getReportInfo(String uid, String catalog, int catVerNumber, String report, int rptVerNumber, JRServerEnv env)
            throws Exception {
        return getReportInfo(uid, catalog, catVerNumber, report, rptVerNumber, env, false);
    }

    /**
     * Versioned lookup without connection values, so it goes through loadReportInfoBasic, which
     * sets no connection on the engine.
     */
    public static Object[] getReportInfo(String uid, String catalog, int catVerNumber, String report, int rptVerNumber, JRServerEnv env,
            boolean checkParam) throws Exception {
        if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
            String debugMsg = "JRTUtil.getReportInfo()" + " uid=" + uid + " report=" + report + " rptVerNumber=" + rptVerNumber + " catalog="
                    + catalog + " catVerNumber=" + catVerNumber;
            ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
        }

        String rCat = null;
        if (catalog != null)
            rCat = getRealPath(uid, catalog, catVerNumber, env);
        String rRpt = getRealPath(uid, report, rptVerNumber, env);

        Object[] value = loadReportInfoBasic(rCat, rRpt, uid, checkParam);

        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getReportInfo()" + "::getReportParams()=" + value[0] + " getAvlGroupFields()="
                        + value[1] + " getSortParameter()=" + value[2]
                        + " getAvailableLanguages()=" + value[3] + " hasPageSecurity()="
                        + value[4] + " uid=" + uid + " report=" + report + " rptVerNumber=" + rptVerNumber
                        + " catalog=" + catalog + " catVerNumber=" + catVerNumber + " rptReal=" + rRpt + " catReal=" + rCat + " checkParam="
                        + checkParam;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        return value;
    }

    /**
     * Turns a logical directory into an absolute, canonical directory path ending with
     * CSUtil.fileSep. If the name resolves to a file, the part before the last separator is used,
     * so with / as separator /data/rpt/sales.cls becomes /data/rpt/. A null resolution, a missing
     * path and a file path without any separator each throw an Exception with the CS_ERR_35,
     * CS_ERR_34 or CS_ERR_33 message.
     */
    public static String checkRealDir(String uid, String dir, JRServerEnv env) throws Exception {
        String rDir = null;
        String localFileName = env.getRealPath(uid, dir);

        if (localFileName != null) {
            File localFile = new File(localFileName);
            if (localFile.exists()) {
                rDir = localFile.getCanonicalPath();
                if (!localFile.isDirectory()) {
                    int index = rDir.lastIndexOf(CSUtil.fileSep);
                    if (index >= 0)
                        rDir = rDir.substring(0, index);
                    else
                        throw new Exception(JCliResource.getMessage("CS_ERR_33", new String[] { localFileName, dir }));
                }

                // The trailing separator lets callers append a file name directly.
                if (rDir.endsWith(CSUtil.fileSep) == false)
                    rDir = rDir + CSUtil.fileSep;
            } else
                throw new Exception(JCliResource.getMessage("CS_ERR_34", new String[] { localFileName, dir }));
        } else
            throw new Exception(JCliResource.getMessage("CS_ERR_35", dir));

        return rDir;
    }

    /**
     * Splits one logical line of a parameter file into a key and a value and stores the value
     * under the key in paramMap, in a Vector at a position. StringTokenizer treats each run of =
     * signs as one separator and gives no empty tokens, so "k==v" reads like "k=v". The value
     * tokens are joined without the = signs between them, so "k=a=b" stores "ab". A line without =
     * stores "" with the whole line as key.
     */
    private static void parseParamLine(String line, Hashtable paramMap) {
        StringTokenizer st = new StringTokenizer(line, "=");

        String key = null;
        int paramIndex = 0;

        Vector valueVector = null;
        StringBuffer valueBuf = new StringBuffer();
        while (st.hasMoreTokens()) {
            if (key == null) {
                key = st.nextToken();

                // key=paramName
                int index = key.lastIndexOf("$");
                // The position comes from the text after the last $, and only that part is cut
                // off. For example, "city$2=NY" stores NY at index 2 of the city Vector, and
                // "a$b$3" uses key a$b at index 3. A key with no $ uses index 0, so repeated lines
                // without $ replace each other.
                if (index != -1) {
                    paramIndex = CSUtil.parseInt(key.substring(index + 1));
                    key = key.substring(0, index);
                }

                // Values of one key share a single Vector across lines, so the lines "city$0=NY"
                // and "city$1=LA" build [NY, LA].
                if (paramMap.containsKey(key)) {
                    valueVector = (Vector) paramMap.get(key);
                } else {
                    valueVector = new Vector(4);
                    paramMap.put(key, valueVector);
                }
            } else {
                String token = st.nextToken();
                int cutChars = 0;
                if (token.endsWith("\\")) {
                    if (token.endsWith("\\"))
                        cutChars = 2;
                    else
                        cutChars = 1;
                }

                valueBuf.append(token.substring(0, token.length() - cutChars));
            }
        }
        // The vector is grown with null slots so set() can place the value at paramIndex. A line
        // with no token at all, such as an empty line, leaves valueVector null and is skipped.
        if (valueVector == null)
            return;
        if (paramIndex >= valueVector.size())
            valueVector.setSize(paramIndex + 1);
        valueVector.set(paramIndex, valueBuf.toString());
    }

    /**
     * Defaults checkParam to false.
     */
    public static Object[] getReportInfo(String uid, String catalog, String report, JRServerEnv env) throws Exception {
        return getReportInfo(uid, catalog, report, env, false);
    }
    
    /**
     * Passes null for all four connection values, so loadReportInfo hands nulls to setConnection;
     * the unversioned path never uses loadReportInfoBasic.
     */
    public static Object[] getReportInfo(String uid, String catalog, String report, JRServerEnv env, boolean checkParam)
            throws Exception {
        return getReportInfo(uid, catalog, report, env, null, null, null, null, checkParam);
    }

    /**
     * Resolves the catalog, when non-null, and the report to their current files, and loads the
     * eight-slot array through loadReportInfo with the given connection values.
     */
    public static Object[] getReportInfo(String uid, String catalog, String report, JRServerEnv env, String dbUrl, String dbDriver,
            String dbUser, String dbPswd, boolean checkParam) throws Exception {
        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getReportInfo()" + " uid=" + uid + " report=" + report + " catalog=" + catalog;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        String rCat = null;
        if (catalog != null)
            rCat = getRealPath(uid, catalog, env);
        String rRpt = getRealPath(uid, report, env);

        Object[] value = loadReportInfo(rCat, rRpt, uid, dbUrl, dbDriver, dbUser, dbPswd, checkParam);

        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getReportInfo()" + "::getReportParams()=" + value[0] + " getAvlGroupFields()="
                        + value[1] + " getSortParameter()=" + value[2]
                        + " getAvailableLanguages()=" + value[3] + " hasPageSecurity()="
                        + value[4] + " uid=" + uid + " report=" + report + " catalog=" + catalog + " rptReal="
                        + rRpt + " catReal=" + rCat + " checkParam=" + checkParam;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        return value;
    }

    /**
     * Exits the engine cached under cacheId and drops the entry. A null or empty id does nothing,
     * and for an unknown id the remove changes nothing. A failure in exit is logged and the entry
     * is still removed. engineId is left as it was.
     */
    public static void removeParamEngineById(String cacheId) throws Exception {
        if (cacheId == null || cacheId.length() == 0) {
            return;
        }

        JREngine engine = (JREngine) engineCache.get(cacheId);

        try {
            if (engine != null) {
                engine.exit();
                engine = null;
            }
        } catch (Throwable th) {
            ServiceLogger.logError(th);
        }

        engineCache.remove(cacheId);

    }

    /**
     * Returns the report's parameters through getReportParamsByEngine after resolving catalog and
     * report to their current files. The engine stays cached under cacheId, or under the new
     * engineId when cacheId is null or empty, until removeParamEngineById.
     */
    public static Object getParamInfo(String uid, String catalog, String report, JRServerEnv env, String dbUrl, String dbDriver, String cacheId)
            throws Exception {
        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getReportInfo()" + " uid=" + uid + " report=" + report + " catalog=" + catalog;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        String rCat = null;
        if (catalog != null)
            rCat = getRealPath(uid, catalog, env);
        String rRpt = getRealPath(uid, report, env);
        Object value = null;
        value = getReportParamsByEngine(rCat, rRpt, uid, dbUrl, dbDriver, cacheId);

        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getReportInfo()" + "::getReportParams()=" + value + " uid=" + uid + " report=" + report + " catalog="
                        + catalog + " rptReal=" + rRpt + " catReal=" + rCat;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        return value;
    }

    /**
     * Versioned form of getParamInfo, with the same engine cache rules.
     */
    public static Object getParamInfo(String uid, String catalog, int catVerNumber, String report, int rptVerNumber, JRServerEnv env,
            String dbUrl, String dbDriver, String cacheId) throws Exception {
        if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
            String debugMsg = "JRTUtil.getReportInfo()" + " uid=" + uid + " report=" + report + " rptVerNumber=" + rptVerNumber + " catalog="
                    + catalog + " catVerNumber=" + catVerNumber;
            ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
        }

        String rCat = null;
        if (catalog != null)
            rCat = getRealPath(uid, catalog, catVerNumber, env);
        String rRpt = getRealPath(uid, report, rptVerNumber, env);

        Object value = getReportParamsByEngine(rCat, rRpt, uid, dbUrl, dbDriver, cacheId);

        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getReportInfo()" + "::getReportParams()=" + value + " uid=" + uid + " report=" + report
                        + " rptVerNumber=" + rptVerNumber + " catalog=" + catalog + " catVerNumber=" + catVerNumber + " rptReal=" + rRpt
                        + " catReal=" + rCat;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        return value;
    }

    /**
     * Versioned form that also passes a JDBC URL, driver, user and password on to
     * getReportParamsWithFile, which sets them on the cached engine before reading parameters.
     */
    public static Object getParamInfo(String uid, String catalog, int catVerNumber, String report, int rptVerNumber, JRServerEnv env,
            String dbUrl, String dbDriver, String cacheId, String jdbcUrl, String jdbcDriver, String dbUser, String dbPswd)
            throws Exception {
        if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
            String debugMsg = "JRTUtil.getReportInfo()" + " uid=" + uid + " report=" + report + " rptVerNumber=" + rptVerNumber + " catalog="
                    + catalog + " catVerNumber=" + catVerNumber;
            ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
        }

        String rCat = null;
        if (catalog != null)
            rCat = getRealPath(uid, catalog, catVerNumber, env);
        String rRpt = getRealPath(uid, report, rptVerNumber, env);

        Object value = getReportParamsWithFile(rCat, rRpt, uid, dbUrl, dbDriver, cacheId, jdbcUrl, jdbcDriver, dbUser, dbPswd);

        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getReportInfo()" + "::getReportParams()=" + value + " uid=" + uid + " report=" + report
                        + " rptVerNumber=" + rptVerNumber + " catalog=" + catalog + " catVerNumber=" + catVerNumber + " rptReal=" + rRpt
                        + " catReal=" + rCat;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        return value;
    }

    /**
     * Lists the locales that a versioned report offers for the client language passed in. It uses
     * getAvailableLocales, which opens and exits its own engine.
     */
    public static Vector getAvailableLanguages(String uid, String catalog, int catVerNumber, String report, int rptVerNumber, JRServerEnv env,
            String language) throws Exception {
        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getReportLanguage()" + " uid=" + uid + " report=" + report + " rptVerNumber=" + rptVerNumber
                        + " catalog=" + catalog + " catVerNumber=" + catVerNumber + " cliLang=" + language;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        String rCat = null;
        if (catalog != null)
            rCat = getRealPath(uid, catalog, catVerNumber, env);
        String rRpt = getRealPath(uid, report, rptVerNumber, env);

        Vector value = getAvailableLocales(rCat, rRpt, language);

        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getReportLanguage()=" + value + " uid=" + uid + " report=" + report + " rptVerNumber=" + rptVerNumber
                        + " catalog=" + catalog + " catVerNumber=" + catVerNumber + " rptReal=" + rRpt + " catReal=" + rCat;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        return value;
    }

    /**
     * Same as the versioned overload, for the current files.
     */
    public static Vector getAvailableLanguages(String uid, String catalog, String report, JRServerEnv env, String language) throws Exception {
        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getReportLanguage()" + " uid=" + uid + " report=" + report + " catalog=" + catalog + " cliLang="
                        + language;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        String rCat = null;
        if (catalog != null)
            rCat = getRealPath(uid, catalog, env);
        String rRpt = getRealPath(uid, report, env);

        Vector value = getAvailableLocales(rCat, rRpt, language);

        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getReportLanguage()=" + value + " uid=" + uid + " report=" + report + " catalog=" + catalog
                        + " rptReal=" + rRpt + " catReal=" + rCat;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        return value;
    }

    /**
     * Applies a connection to the catalog: the values given (a null or empty URL or driver, a null
     * user or password, is left as the catalog has it) are saved in the catalog file, which the
     * runs after this one load. A null rCat fails at endsWith.
     */
    public static void setJDBCConnectionByRealCat(String rCat, String dbUrl, String dbUser, String dbPswd, String dbDriver) throws Exception {
        JREngine engine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "89Sfdswer470eGs190dfew324C", false);
        setConnectionInfo(engine);
        engine.setSingleThread(ServerEnv.getEngineSingleThread());
        engine.setPriority(ServerEnv.getEnginePriority());

        engine.setThrowException(true);
        // Only a path ending in .cat is given to the engine as catalog name, while JetUUniverse
        // below loads the file whatever its ending.
        if (rCat.endsWith(".cat"))
            engine.setCatName(rCat);
        // The four values reach the engine first. A failure in exit afterwards only warns, and the
        // catalog update below still runs.
        engine.setConnection(dbUrl, dbUser, dbPswd, dbDriver);
        try {
            engine.exit();
            engine = null;
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }
        JetUUniverse universe = JetUUniverse.LoadUniverse(rCat);
        // The cast requires the catalog's database to use a JetUJDBCConnection; any other
        // connection type throws ClassCastException before anything is saved.
        JetUJDBCConnection con = (JetUJDBCConnection) universe.getDatabase().getConnection();
        if (dbUrl != null && dbUrl.length() > 0)
            con.setURL(dbUrl);
        if (dbUser != null)
            con.setUID(dbUser);
        if (dbPswd != null)
            con.setPSWD(dbPswd);
        if (dbDriver != null && dbDriver.length() > 0)
            con.setJdbcDriver(dbDriver);
        universe.Save();
    }
    
    /**
     * Gives the engine the connection info provider of the task manager on the HTTP report server.
     * The casts expect a JRRptServer and a JRTaskManager. A ClassCastException or any other
     * Exception is logged, and the engine goes on without a provider.
     */
    private static void setConnectionInfo(JREngine engine) {
        try {
            engine.setConnectionInfoProvider(((JRTaskManager) ((JRRptServer) HttpUtil.getHttpRptServer()).getTaskManager())
                    .getConnectionInfoProvider());
        } catch (Exception ex) {
            ServiceLogger.logError(ex);
        }
    }

    /**
     * Resolves catalog and report by version and asks checkReportParam, with the given connection,
     * whether the report has parameters.
     */
    public static boolean hasReportParam(String uid, String catalog, int catVerNumber, String report, int rptVerNumber, JRServerEnv env,
            String dbUrl, String dbDriver, String dbUser, String dbPswd) throws Exception {
        if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
            String debugMsg = "JRTUtil.hasReportParam()" + " uid=" + uid + " report=" + report + " rptVerNumber=" + rptVerNumber + " catalog="
                    + catalog + " catVerNumber=" + catVerNumber;
            ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
        }

        String rCat = null;
        if (catalog != null)
            rCat = getRealPath(uid, catalog, catVerNumber, env);
        String rRpt = getRealPath(uid, report, rptVerNumber, env);

        boolean value = checkReportParam(rCat, rRpt, uid, dbUrl, dbDriver, dbUser, dbPswd);

        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.hasReportParam()" + "::hasReportParam()=" + value;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        return value;
    }

    /**
     * Same check with all four connection values null.
     */
    public static boolean hasReportParam(String uid, String catalog, int catVerNumber, String report, int rptVerNumber, JRServerEnv env)
            throws Exception {
        if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
            String debugMsg = "JRTUtil.hasReportParam()" + " uid=" + uid + " report=" + report + " rptVerNumber=" + rptVerNumber + " catalog="
                    + catalog + " catVerNumber=" + catVerNumber;
            ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
        }

        String rCat = null;
        if (catalog != null)
            rCat = getRealPath(uid, catalog, catVerNumber, env);
        String rRpt = getRealPath(uid, report, rptVerNumber, env);

        boolean value = checkReportParam(rCat, rRpt, uid, null, null, null, null);

        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.hasReportParam()" + "::hasReportParam()=" + value;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        return value;
    }

    /**
     * Reads parameters from an engine already in engineCache, passing true as the last flag to
     * getReportParams where the other workers pass false. An id that is not cached returns null. A
     * null id makes Hashtable.get throw NullPointerException, which is caught and logged like an
     * engine failure, so the empty Vector made at the start is returned.
     */
    public static Vector getAllParamInfos(String cacheId, String uid, String dbUrl, String dbDriver) throws Exception {
        Vector reportParamsVector = new Vector();

        try {
            JREngine engine = (JREngine) engineCache.get(cacheId);
            if (engine == null) {
                return null;
            }
            reportParamsVector = engine.getReportParams(uid, dbUrl, dbDriver, true);

        } catch (Exception ex) {
            ServiceLogger.logError(ex);
        }

        return reportParamsVector;
    }


    /**
     * Delegates with no paramMap, so the engine gets no connection from tags.
     */
    public static Vector getAllParamInfos(String uid, String catalog, int catVerNumber, String report, int rptVerNumber, String paramFile, JRServerEnv env) throws Exception {
        return getAllParamInfos(uid,catalog,catVerNumber,report,rptVerNumber,paramFile,env,null);
    }

    /**
     * Writes each parameter value from paramValues into paramFile and returns the file's canonical
     * path. It returns null when either argument is null or any Exception occurs, which is logged.
     * Only entries with a String key starting with TAG_PARAM_PREFIX and a String value are
     * written, one line each: the key without the prefix, an =, and the value. The table is cloned
     * first, and Hashtable.clone copies the map but not its keys or values.
     */
    public static String createParamFile(File paramFile, Hashtable paramValues) throws Exception {
        if (paramFile == null || paramValues == null) return null;
        
        String value = null;
        
        paramValues = (Hashtable)paramValues.clone();

    
        Object key = null;
        Object val = null;
        
        //初始化文件
        try {
            int tagLen = CSUtil.TAG_PARAM_PREFIX.length();
            
            FileOutputStream os = new FileOutputStream(paramFile);
        
            for (Enumeration iter = paramValues.keys(); iter.hasMoreElements();) {
                key = iter.nextElement();
                if (!(key instanceof String))
                    continue;
                
                if (((String) key).startsWith(CSUtil.TAG_PARAM_PREFIX)) {
                    val = paramValues.get(key);
                    if (!(val instanceof String)) continue;
                    
                    String paramValue = (String) val;
                    // A value ending in a backslash gets one more, so C:\out\ is written as
                    // C:\out\\.
                    if (paramValue.endsWith("\\"))
                        paramValue = paramValue + "\\";
                    
                    if (paramValue != null) {
                        String leftKey = ((String) key).substring(tagLen);
                        key = "";
                        // Each = inside the key becomes two backslashes followed by =, so a=b is
                        // written as a\\=b. A run of = signs counts as one because StringTokenizer
                        // skips empty tokens, and an empty remainder gives the key "".
                        StringTokenizer st = new StringTokenizer(leftKey, "=");
                        while(st.hasMoreTokens()) {
                            if (((String)key).length() == 0)
                                 key = (String)key + st.nextToken();
                            else key = (String)key + "\\\\" + "=" + st.nextToken();
                        }
                        
                        key = (String)key + "=";
                        
                        // join multiple lines, each continued line ending with a backslash
                        StringBuffer lines = new StringBuffer();
                        BufferedReader reader = new BufferedReader(new StringReader(paramValue));
                        String line;
                        // readLine strips \n, \r\n or \r. Each line after the first is added after
                        // a backslash and a newline, and when the text so far already ends in a
                        // backslash a space goes in first. So the value lines a\ and b are written
                        // as the characters a\ \ followed by a newline and b. A single-line value
                        // is written unchanged.
                        while ((line = reader.readLine()) != null) {
                            int len = lines.length();
                            if (len == 0) {
                                lines.append(line);
                                continue;
                            }
                            if (lines.charAt(len - 1) == '\\')
                                lines.append(' ');
                            lines.append('\\').append('\n').append(line);
                        }
                        
                        // String.getBytes() uses the platform default charset, the same one that
                        // new String(byte[], ...) uses when getAnalysisParamValues reads the file
                        // back.
                        os.write(((String)key + lines.toString() + "\n").getBytes());
                    }
                }
            }
            
            os.close();
        
          
            //get paramFile path.
            value = paramFile.getCanonicalPath();
        } catch (Exception ex) {
            ServiceLogger.logError(ex);
        }
        
        if (value != null)
            paramValues.put(CSUtil.TAG_PARAM_FILE, value);
        
        return value;
    }

    /**
     * Opens a new engine on every call, caches it under its hashCode and sets engineId, so
     * getParamEngineId afterwards yields the id that getAllParamInfos(cacheId, ...) and
     * removeParamEngineById need. The catalog is resolved even when null. A given paramFile path
     * is set on the engine before the parameters are read, and a non-empty paramMap supplies the
     * connection through its JDBC tags. Exceptions are logged and leave the empty Vector as the
     * result, and the engine stays cached either way.
     */
    public static Vector getAllParamInfos(String uid, String catalog, int catVerNumber, String report, int rptVerNumber, String paramFile,
            JRServerEnv env, Hashtable paramMap) throws Exception {
        Vector reportParamsVector = new Vector();
        String rCat = getRealPath(uid, catalog, catVerNumber, env);
        String rRpt = getRealPath(uid, report, rptVerNumber, env);
        // init engine

        JREngine engine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "89Sfdswer470eGs190dfew324C", false);
        setConnectionInfo(engine);
        engineId = String.valueOf(engine.hashCode());
        engineCache.put(engineId, engine);

        if (engine == null)
            return null;

        engine.setSingleThread(ServerEnv.getEngineSingleThread());
        engine.setPriority(ServerEnv.getEnginePriority());

        try {
            engine.setThrowException(true);
            if (rRpt.endsWith(".clx") == false)
                engine.setCatName(rCat);
            engine.setReportName(rRpt);
            if (paramFile != null)
                engine.setParamFile(paramFile);

            if (paramMap != null && paramMap.size() > 0) {
                // Tags missing from paramMap reach setConnection as null.
                engine.setConnection((String)paramMap.get(CSUtil.TAG_JDBC_URL),(String)paramMap.get(CSUtil.TAG_DB_USER),(String)paramMap.get(CSUtil.TAG_DB_PSWD),(String)paramMap.get(CSUtil.TAG_JDBC_DRIVER));
            }

            reportParamsVector = engine.getReportParams(uid, false);

        } catch (Exception ex) {
            ServiceLogger.logError(ex);
        }

        return reportParamsVector;
    }
    
    
    /**
     * paramFile must be non-null, since exists() is called on it. Errors opening or reading the
     * file reach the caller as IOException.
     */
    public static Hashtable getAnalysisParamValues(File paramFile) throws IOException
    {
        // Returns null when the file does not exist, and otherwise a map from parameter name to an
        // ArrayList of values. The input stream is closed once the file has been read.
        Hashtable paramMap = null;
        //init paramFile
        if (paramFile.exists()) {
            paramMap = new Hashtable();

            FileInputStream isParamFile = new FileInputStream(paramFile);
            try {

            StringBuffer line = new StringBuffer();
            byte[] bytes = new byte[256];
            int startIdx = 0;
            int len = bytes.length;
            int byteArrayLen = 0;
            // Reads the file in 256-byte chunks and splits it into logical lines. A newline byte
            // (10) ends a line only when the byte before it is not a backslash (92), so a value
            // written by createParamFile as "a\" + newline + "b" stays one line. A newline at
            // position 0 of a chunk has no byte before it and ends a line.
            while ((byteArrayLen = isParamFile.read(bytes, startIdx, len - startIdx)) != -1) {
                byteArrayLen += startIdx;
                for (int i = 0; i < byteArrayLen; i++) {
                    // byteArrayLen counts the reserved prefix together with the bytes returned by
                    // this read.
                    if (bytes[i] == (byte)10) {
                        if (i == 0 || bytes[i-1] != (byte)92) {
                            line.append(new String(bytes, startIdx, i - startIdx));
                            parseParamLine(line.toString(), paramMap);
                            line.delete(0, line.length());
                            startIdx = i + 1;
                        }
                    }
                }
                
                int translateLen = 0;
                // Bytes after the last line end in this chunk stay in line until a later chunk
                // supplies the newline. When the file ends without a final newline, that last text
                // is still in line when read returns -1 and is never parsed; createParamFile ends
                // every line with a newline.
                if (startIdx < byteArrayLen) {
                    line.append(new String(bytes, startIdx, byteArrayLen - startIdx));
                    if (line.toString().indexOf("\\", line.length() - 1) > -1) {
                        if (line.toString().indexOf("\\", line.length() - 2) > -1)
                                translateLen = 2;
                        else translateLen = 1;
                        line.delete(line.length() - translateLen, line.length());
                        for (int i = 0; i < translateLen; i++)
                            bytes[i] = (byte)92;
                    }
                    
                }
                
                // Only 0, 1 or 2 bytes are reserved here, so each read after the first fills the
                // rest of the array starting at that offset.
                startIdx = translateLen;
            }
            } finally {
                isParamFile.close();
            }
        }
        
        // Each value Vector becomes an ArrayList without its null slots, which closes the gaps
        // that $n positions leave. For example, [null, null, NY] becomes [NY], and the remaining
        // values keep their order.
        if (paramMap != null) {
            for (Enumeration iter = paramMap.keys(); iter.hasMoreElements();) {
                Object paraKey = iter.nextElement();
                Vector valueVector = (Vector)paramMap.get(paraKey);
                ArrayList newParameters = new ArrayList();
                for(int i = 0, n = valueVector.size(); i < n; i++) {
                    if (valueVector.elementAt(i) != null) {
                 
                        newParameters.add(valueVector.elementAt(i));
                    }
                }
                paramMap.put(paraKey, newParameters);
            }
        }
        
        return paramMap;    
    }
    
    /**
     * Opens an engine on the report, reads its boolean columns and exits it; a failure in exit
     * only warns.
     */
    private static Vector getBooleanColumns(String rCat, String rRpt) throws Exception {
        JREngine engine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "89Sfdswer470eGs190dfew324C", false);
        setConnectionInfo(engine);
        engine.setSingleThread(ServerEnv.getEngineSingleThread());
        engine.setPriority(ServerEnv.getEnginePriority());

        engine.setThrowException(true);
        if (rRpt.endsWith(".clx") == false)
            engine.setCatName(rCat);
        engine.setReportName(rRpt);

        Vector value = engine.getBooleanColumns();

        try {
            engine.exit();
            engine = null;
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        return value;
    }

    /**
     * Same open, query and exit sequence, for hasPageSecurity.
     */
    private static boolean checkPageSecurity(String rCat, String report) throws Exception {
        JREngine engine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "89Sfdswer470eGs190dfew324C", false);
        setConnectionInfo(engine);
        engine.setSingleThread(ServerEnv.getEngineSingleThread());
        engine.setPriority(ServerEnv.getEnginePriority());

        engine.setThrowException(true);
        if (report.endsWith(".clx") == false)
            engine.setCatName(rCat);
        engine.setReportName(report);

        boolean value = engine.hasPageSecurity();
        try {
            engine.exit();
            engine = null;
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        return value;
    }

    /**
     * Returns engineId, which is the empty string before any cached engine exists and afterwards
     * the id of the engine that any caller cached most recently.
     */
    public static String getParamEngineId() throws Exception {
        return engineId;
    }

    /**
     * Resolves a versioned catalog and report and returns the names from getStyleGroupNames, which
     * opens and exits its own engine.
     */
    public static Vector getStyleGroupDisplayNames(String uid, String catalog, int catVerNumber, String report, int rptVerNumber, JRServerEnv env)
            throws Exception {
        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getStyleGroupDisplayNames()" + " uid=" + uid + " report=" + report + " catalog=" + catalog;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        String rCat = null;
        if (catalog != null)
            rCat = getRealPath(uid, catalog, catVerNumber, env);
        String rRpt = getRealPath(uid, report, rptVerNumber, env);

        Vector value = getStyleGroupNames(rCat, rRpt);

        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getStyleGroupNames()=" + value + " uid=" + uid + " report=" + report + " rptVerNumber=" + rptVerNumber
                        + " catalog=" + catalog + " catVerNumber=" + catVerNumber + " rptReal=" + rRpt + " catReal=" + rCat;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        return value;
    }

    /**
     * Same as the versioned overload, for the current files.
     */
    public static Vector getStyleGroupDisplayNames(String uid, String catalog, String report, JRServerEnv env) throws Exception {
        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getStyleGroupDisplayNames()" + " uid=" + uid + " report=" + report + " catalog=" + catalog;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        String rCat = null;
        if (catalog != null)
            rCat = getRealPath(uid, catalog, env);
        String rRpt = getRealPath(uid, report, env);

        Vector value = getStyleGroupNames(rCat, rRpt);

        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getStyleGroupNames()=" + value + " uid=" + uid + " report=" + report + " catalog=" + catalog
                        + " rptReal=" + rRpt + " catReal=" + rCat;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        return value;
    }

    /**
     * Resolves catalog and report by version and asks checkPageSecurity, which opens and exits its
     * own engine.
     */
    public static boolean hasPageSecurity(String uid, String catalog, int catVerNumber, String report, int rptVerNumber, JRServerEnv env)
            throws Exception {
        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.hasPageSecurity()" + " uid=" + uid + " report=" + report + " rptVerNumber=" + rptVerNumber
                        + " catalog=" + catalog + " catVerNumber=" + catVerNumber;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        String rCat = null;
        if (catalog != null)
            rCat = getRealPath(uid, catalog, catVerNumber, env);
        String rRpt = getRealPath(uid, report, rptVerNumber, env);

        boolean value = checkPageSecurity(rCat, rRpt);

        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.hasPageSecurity()" + "::hasPageSecurity()=" + value + " uid=" + uid + " report=" + report
                        + " rptVerNumber=" + rptVerNumber + " catalog=" + catalog + " catVerNumber=" + catVerNumber + " rptReal=" + rRpt
                        + " catReal=" + rCat;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        return value;
    }

    /**
     * Same as the versioned overload, for the current files.
     */
    public static boolean hasPageSecurity(String uid, String catalog, String report, JRServerEnv env) throws Exception {
        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.hasPageSecurity()" + " uid=" + uid + " report=" + report + " catalog=" + catalog;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        String rCat = null;
        if (catalog != null)
            rCat = getRealPath(uid, catalog, env);
        String rRpt = getRealPath(uid, report, env);

        boolean value = checkPageSecurity(rCat, rRpt);

        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.hasPageSecurity()" + "::hasPageSecurity()=" + value + " uid=" + uid + " report=" + report
                        + " catalog=" + catalog + " rptReal=" + rRpt + " catReal=" + rCat;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        return value;
    }

    /**
     * Resolves catalog and report to their current files and passes paraInfo and dbUrl to
     * getParamValuesByValue. The engine cached under cacheId, or a new one when cacheId is null or
     * empty, handles the changed value.
     */
    public static Object getParamInfoByValue(String uid, String catalog, String report, JRServerEnv env, String paraInfo, String dbUrl,
            String cacheId) throws Exception {
        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getReportInfo()" + " uid=" + uid + " report=" + report + " catalog=" + catalog;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        String rCat = null;
        if (catalog != null)
            rCat = getRealPath(uid, catalog, env);
        String rRpt = getRealPath(uid, report, env);
        Object value = null;

        value = getParamValuesByValue(rCat, rRpt, uid, paraInfo, dbUrl, cacheId);

        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getReportInfo()" + "::getReportParamsByValue()=" + value + " uid=" + uid + " report=" + report
                        + " catalog=" + catalog + " rptReal=" + rRpt + " catReal=" + rCat;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        return value;
    }

    /**
     * Versioned form of getParamInfoByValue, with the same engine cache rules.
     */
    public static Object getParamInfoByValue(String uid, String catalog, int catVerNumber, String report, int rptVerNumber, JRServerEnv env,
            String paraInfo, String dbUrl, String cacheId) throws Exception {
        if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
            String debugMsg = "JRTUtil.getReportInfo()" + " uid=" + uid + " report=" + report + " rptVerNumber=" + rptVerNumber + " catalog="
                    + catalog + " catVerNumber=" + catVerNumber;
            ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
        }

        String rCat = null;
        if (catalog != null)
            rCat = getRealPath(uid, catalog, catVerNumber, env);
        String rRpt = getRealPath(uid, report, rptVerNumber, env);

        Object value = getParamValuesByValue(rCat, rRpt, uid, paraInfo, dbUrl, cacheId);

        try {
            if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) {
                String debugMsg = "JRTUtil.getReportInfo()" + "::getReportParamsByValue()=" + value + " uid=" + uid + " report=" + report
                        + " rptVerNumber=" + rptVerNumber + " catalog=" + catalog + " catVerNumber=" + catVerNumber + " rptReal=" + rRpt
                        + " catReal=" + rCat;
                ServiceLogger.logDebug(debugMsg, ServiceLogger.LEVEL_TRIVIAL);
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
        }

        return value;
    }

    /**
     * Asks env for the file path of fileName for this user. It returns CSUtil.getStdName's form of
     * that path when that is non-null, and otherwise the path as env returned it.
     */
    public static String getRealPath(String uid, String fileName, JRServerEnv env) throws Exception {
        String value = env.getRealPath(uid, fileName);
        String stdName = CSUtil.getStdName(value);
        if (stdName != null)
            value = stdName;
        return value;
    }

    /**
     * Same lookup, with the version number passed to env.
     */
    public static String getRealPath(String uid, String fileName, int version, JRServerEnv env) throws Exception {
        String value = env.getRealPath(uid, fileName, version);
        String stdName = CSUtil.getStdName(value);
        if (stdName != null)
            value = stdName;
        return value;
    }

    /**
     * Returns the locales for language. The finally block exits the engine whether
     * getAvailableLocales returns or throws, and a failure in exit is only logged.
     */
    private static Vector getAvailableLocales(String rCat, String rRpt, String language) throws Exception {
        JREngine engine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "89Sfdswer470eGs190dfew324C", false);
        setConnectionInfo(engine);
        try {
            engine.setSingleThread(ServerEnv.getEngineSingleThread());
            engine.setPriority(ServerEnv.getEnginePriority());

            engine.setThrowException(true);
            if (rRpt.endsWith(".clx") == false)
                engine.setCatName(rCat);
            engine.setReportName(rRpt);

            return engine.getAvailableLocales(language);
        } finally {
            try {
                if (engine != null) {
                    engine.exit();
                    engine = null;
                }
            } catch (Throwable th) {
                ServiceLogger.logError(th);
            }
            
        }
    }

    /**
     * Same pattern as getAvailableLocales, returning the style group names.
     */
    private static Vector getStyleGroupNames(String rCat, String rRpt) throws Exception {
        JREngine engine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "89Sfdswer470eGs190dfew324C", false);
        setConnectionInfo(engine);
        try {
            engine.setSingleThread(ServerEnv.getEngineSingleThread());
            engine.setPriority(ServerEnv.getEnginePriority());

            engine.setThrowException(true);
            if (rRpt.endsWith(".clx") == false)
                engine.setCatName(rCat);
            engine.setReportName(rRpt);

            return engine.getStyleGroupNames();
        } finally {
            try {
                if (engine != null) {
                    engine.exit();
                    engine = null;
                }
            } catch (Throwable th) {
                ServiceLogger.logError(th);
            }
            
        }
    }
    
    /**
     * Returns the trimmed TAG_PARAM_FILE value, so " /tmp/p.txt " gives "/tmp/p.txt". The words
     * true and false, in any case, give null, as does a missing entry; paramTable itself must be
     * non-null.
     */
    public static String getParamFile(Hashtable paramTable) {
        String paramFile = (String) paramTable.get(CSUtil.TAG_PARAM_FILE);
        
        if (paramFile != null) {
            paramFile = paramFile.trim();
            if (paramFile.equalsIgnoreCase("true") || paramFile.equalsIgnoreCase("false"))
                paramFile = null;
        }
        
        return paramFile;
    }
    

}
