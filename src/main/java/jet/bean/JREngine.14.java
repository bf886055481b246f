package jet.bean;
import java.awt.Frame;
import java.io.Externalizable;
import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import jet.connect.DbBuffer;
import jet.datastream.Communicator;
import jet.exception.EngineStopRuntimeException;
import jet.exception.StopEngineException;
import jet.export.xml.ExportToXML;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.log.JRLoggingEvent;
import jet.report.JetRptReportPanel;
import jet.report.mail.mail;
import jet.rptengine.EngineListener;
import jet.rptengine.EngineListener1;
import jet.rptengine.EngineRefreshListener;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.FinishedListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.server.api.engine.ReportEngine;
import jet.thinviewer.print.JReportPrintListener;
import jet.universe.JetUStyleGroup;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.EngineExecuter;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;
import jet.util.StopObject;
import jet.util.tokenChecker;
import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * <p>
 * <code>Java</code> reporting and analysis module -- engine definition
 * </p>
 */
public class JREngine implements Externalizable, JReportPrintListener,
        EngineListener1, EngineExecuter, FinishedListener, ExportFinishListener,
        tokenChecker, ReportEngine {
    public static final int DEFAULT_TIMEOUT;
    private static String debugText;
    private static JRLogger logger;
    private static Logger[] loggers;

    private String reportName = "";
    private String driverName = null;
    private boolean running = false;
    private String status = "No Report Load";
    private String reason = "";
    private Frame frame;

    private boolean printMode = false;

    private boolean added = false;

    private boolean success = true;

    private JReportEngine engine = null;

    private Vector listeners;

    private String listenerKey = null;
    private String referParam = null;

    private Vector htmlFiles;
    private Vector pdfFiles;
    private Vector xlsFiles;
    private Locale locale = Locale.getDefault();
    private TimeZone timeZone = TimeZone.getDefault();
    private String className;

    //default style group is none
    private String styleName = "None";
    private boolean skipWait = false;

    static CPUToken cpuToken;

    /**
     * -1 means no CPU token is held for a load, and 1 means one was taken in loadReportForRsd.
     */
    private int tokenState = -1;

    private int ioTime;
    private int processTime;
    private boolean timeFlag = false;
    private String debugLabel = null;
    long createTime;
    long loadStartTime;
    private ExportToXML xmlExporter = null;
    private ArrayList tempFiles;
    private boolean allowFFP = false;

    private java.util.ArrayList faults = new java.util.ArrayList();

    private StopObject stopObject;
    private String bindError = null;

    private boolean ready = true;

    Throwable stopCause = null;
    Throwable faultCause = null;
    
    private boolean waitForFinish = true;
    /**
     * This is set when startReport returns null without starting the engine because the run was
     * put off.
     */
    private boolean deferred = false;
    private DbBuffer dbBuffer;
    private JetRptReportPanel stylePanel = null;
    private String dataSource = "";
    private JetUUniverse universe = null;
    private JetRptReportPanel reportPanel = null;
    private RuntimeInfo defaultRuntimeInfo = new EngineRuntimeInfo();
    
    /**
     * Starts the report engine and gets the communicator which obtains the report
     * 
     * @param paramDescs
     *            parameter values to apply
     * @param timer
     *            refresh listener added to the engine
     * 
     * @throws Exception
     *             raise exception when happened errors
     * 
     * @return report communicator, or null when the run is deferred or fails
     */
    private JCommunicator startReport(Vector paramDescs,
            EngineRefreshListener timer) throws Exception {
    	// When binding failed, the run stops here and the bind error becomes the status.
    	resetState();
    	if(!ready) {
    		status = bindError;
    		return null;
    	}
    	
    	running = false;
        JetUStyleGroup styleGroup = null;
        // The comparison against "None" is trimmed and case-insensitive. A blank or "None" name
        // passes a null style group to the engine.
        if (styleName != null && styleName.trim().length() > 0
                && !styleName.trim().equalsIgnoreCase(("None"))) {
            styleGroup = loadGroup(styleName);
            setStyle(stylePanel, styleGroup);
        }

        // The print path is used only for a top-level report without a driver. Setting a result
        // set through setResultSet always forces the rebuild branch. reportPanel must be non-null
        // here.
        if (reportPanel.getLevel() == 0 && driverName == null) {
            deferred = false;
            if (printMode) {
            	Hashtable oldTable=null;
                // The parameters are read before createReportEngine replaces the engine, so they
                // are the previous run's values.
                oldTable = getParamDescs();
                
                JReportEngine oldEngine = engine;

                engine = createReportEngine(universe, reportPanel);
                
                engine.setStyleGroup(styleGroup);

                if (!initReport()) {
                    status = "Error: beforeRun error!";
                    return null;
                }
                if (listeners != null) {
                    int count = listeners.size();
                    for (int t = 0; t < count; t++)
                        engine.addListener((EngineListener) listeners.elementAt(t));
                }
                engine.addListener(this);
                engine.addRefreshListener(timer);
                if (preinitEngine()) {
                    attachListeners(oldTable, engine);
                    if (oldTable.size() != 0) {
                        if (!handleChartData(oldTable, true)) {
                            moveChildrenTo(oldTable);
                            if (paramDescs != null && paramDescs.size() != 0) {
                                int len = paramDescs.size();
                                // This walks the passed values from last to first. When a name
                                // appears twice, the earlier entry in the vector is written last
                                // and wins. Names not in the old table are ignored.
                                while (--len >= 0) {
                                    String name = ((ParamDesc) paramDescs.elementAt(len)).getName();
                                    if (oldTable.get(name) != null) {
                                        ParamDesc nobj = (ParamDesc) oldTable.get(name);
                                        nobj.setValue(((ParamDesc) paramDescs.elementAt(len))
                                                .getValueMeaning(), Locale.getDefault());
                                        oldTable.put(name, nobj);
                                    }
                                }
                                if (!initParamsWithDesc(oldTable, Locale.getDefault()))
                                    return null;
                            } else {
                                Hashtable nTable = getParamDescs();
                                // If the parameters changed and none were passed in, the previous
                                // engine is put back and the run is deferred. The new engine is
                                // then never started, and null is returned from the end of the
                                // method.
                                if (checkParamChanges(oldTable, nTable)) {
                                    engine = oldEngine;
                                    deferred = true;
                                } else if (!initParamsWithDesc(getParamDescs(), Locale
                                        .getDefault()))
                                    return null;
                            }
                        }
                    } else {
                        moveChildrenTo(oldTable);
                    }

                }
                // The previous communicator's cached data is dropped only when the new engine is
                // really started.
                if (!deferred) {
                    // clear old communicator cached data
	            Communicator oldComm = oldEngine.getCommunicator();
	            if (oldComm != null)
	                oldComm.clearMem();
	                
	            engine.start();
	            return (JCommunicator) engine.getCommunicator();
	        }
            } else
                deferred = true;
        } else {
        	JReportEngine oldEngine = engine;
        	// These are the previous engine's parameters, read before the engine is replaced. They
        	// are used below to carry earlier values over.
        	Hashtable params = getParamDescs();
            
        	engine = createReportEngine(universe, reportPanel);            
            
            engine.setStyleGroup(styleGroup);
            if (!initReport()) {
                status = "before run error!";
                return null;
            }
            if (driverName != null) {
                initDriver(driverName);
            }
            // printMode stays false while the engine is set up and becomes true only if
            // preinitEngine succeeds. After that, a later level-0 run with no driver takes the
            // print path above.
            printMode = false;
            if (listeners != null) {
                int count = listeners.size();
                for (int t = 0; t < count; t++)
                    engine.addListener((EngineListener) listeners.elementAt(t));
            }
            engine.addListener(this);
            engine.addRefreshListener(timer);
            if (preinitEngine()) {
                printMode = true;
                Hashtable inTable = getParamDescs();
                // These are cloned copies of the new engine's parameters, taken before
                // attachListeners runs.
                Hashtable oldTable = new Hashtable(5);
                Object key = null;
                for (Enumeration keys = inTable.keys(); keys.hasMoreElements();) {
                    key = keys.nextElement();
                    oldTable.put(key, (ParamDesc) ((ParamDesc) inTable.get(key)).clone());
                }
                attachListeners(inTable, engine);
                if (inTable.size() != 0) {
                    Hashtable newTable;
                    if (params != null) {
                        newTable = new Hashtable(5);
                        for (Enumeration keys = inTable.keys(); keys.hasMoreElements();) {
                            Object name = keys.nextElement();
                            Object obj = params.get(name);
                            if (obj == null) {
                                newTable.put(name, inTable.get(name));
                            } else if (((ParamDesc) inTable.get(name)).isSimilar((ParamDesc) obj)) {
                                newTable.put(name, obj);
                            } else {
                                newTable.put(name, inTable.get(name));
                            }
                        }
                    } else
                        newTable = inTable;
                    if (!handleChartData(newTable, false)) {
                        moveChildrenTo(newTable);
                        if (oldTable.size() <= 0)
                            return null;
                        // clear old communicator cached data
                        if (oldEngine != null) {
	                        Communicator oldComm = oldEngine.getCommunicator();
	                        if (oldComm != null)
	                            oldComm.clearMem();
                        }
                            
                        if (initParamsWithDesc(oldTable, locale))
                            return null;
                    }
                } else {
                    moveChildrenTo(oldTable);
                }
            }

            // File.lastModified() gives 0 for a missing file, so the modified date then falls back
            // to the epoch.
            engine.getSystemVariable().setModifiedDate(
                    new Date(new File(universe.getFullFileName()).lastModified()));
            engine.start();
            return (JCommunicator) engine.getCommunicator();
        }
        return null;
    }

    public Vector getAllHtmlFile() {
        return htmlFiles;
    }

    public Vector getAllPdfFile() {
        return pdfFiles;
    }

    public Vector getAllXlsFile() {
        return xlsFiles;
    }

    public void clearDhtmlTempFile() {
        if (tempFiles != null) {
            for (int i = 0; i < tempFiles.size(); i++) {
                File tf = new File(((String) tempFiles.get(i)));
                if (tf.exists()) {
                    tf.delete();
                }
            }
        } else
            return;
        // The list is dropped after one pass, so a second call does nothing. A file that cannot be
        // deleted stays on disk and is no longer tracked.
        tempFiles = null;
    }
    public String getReason() {
        return reason;
    }

    public boolean xmlHasNextPage() {
        if (xmlExporter != null)
            return xmlExporter.hasNextPage();
        else
            return false;
    }

    public void setResultSet(String rs) {
    	// Setting a driver here makes startReport take the rebuild branch and call initDriver.
    	driverName = "jrquery:/jet.universe.resultfile.UResultFileResultSet;"+rs;
    }
    
    public String getResultSet(String sql){
    	// The sql argument is not used. This returns the whole driver string built by
    	// setResultSet, or null if none was set.
    	return driverName;
    }
    
    public Element publishXMLNextPage() {
        if (xmlExporter != null)
            return xmlExporter.publishNextPage();
        else
            return null;
    }

    public void sendNormalMail(String smtpServer, String from, String to, String cc,
            String sub, String bodyMsg, boolean notify, Vector files) throws Exception {
        mail mail1 = new mail(null, null);
        mail1.send(smtpServer, from, to, cc, sub, bodyMsg, notify, -1, files);
    }

    private void sendMailInfo(Communicator comm, MailInformation mailInfo) throws Exception {
        mail mail1 = new mail(comm, this.reportName);
        RuntimeInfo runtime = comm.getRuntimeInfo();
        // formats needing the other precision are held back from the first mail
        // and sent afterwards with a second layout; bit n stands for format n
        if (runtime != null) {
            // Bit n of precision marks mail format n as held back from the first mail. For
            // example, with high precision and formats 3, 0 and 2 requested, precision = 1 | 4 =
            // 5. The first mail carries 3, and the second mail, laid out again, carries 0 and 2.
            int precision = 0;
            if (runtime.isHighPrecision()) {
                if (mailInfo.getMailFormat(3)
                        || mailInfo.getMailFormat(8)
                        || (mailInfo.getMailFormat(4) && mailInfo.isPrecise(4))
                        || mailInfo.getMailFormat(7)
                        || mailInfo.getMailFormat(6)) {
                    if (mailInfo.getMailFormat(0)) {
                        precision |= 1 << 0;
                        mailInfo.setMailFormat(0, false);
                    }
                    if (mailInfo.getMailFormat(2)) {
                        precision |= 1 << 2;
                        mailInfo.setMailFormat(2, false);
                    }
                    if (mailInfo.getMailFormat(10)) {
                        precision |= 1 << 10;
                        mailInfo.setMailFormat(10, false);
                    }
                    if (mailInfo.getMailFormat(4) && !mailInfo.isPrecise(4)) {
                        precision |= 1 << 4;
                        mailInfo.setMailFormat(4, false);
                    }
                    if (mailInfo.getMailFormat(9)) {
                        precision |= 1 << 9;
                        mailInfo.setMailFormat(9, false);
                    }
                    if (mailInfo.getMailFormat(1)) {
                        precision |= 1 << 1;
                        mailInfo.setMailFormat(1, false);
                    }
                    if (mailInfo.getMailFormat(5)) {
                        precision |= 1 << 5;
                        mailInfo.setMailFormat(5, false);
                    }
                }
                // The held-back flags are turned back on only after setMailInformation has been
                // given the reduced set for the first mail.
                mail1.setMailInformation(mailInfo);
                if (precision != 0) {
                    //reset mailformat
                    if ((precision & (1 << 0)) != 0)
                        mailInfo.setMailFormat(0, true);
                    if ((precision & (1 << 2)) != 0)
                        mailInfo.setMailFormat(2, true);
                    if ((precision & (1 << 10)) != 0)
                        mailInfo.setMailFormat(10, true);
                    if ((precision & (1 << 4)) != 0)
                        mailInfo.setMailFormat(4, true);
                    if ((precision & (1 << 9)) != 0)
                        mailInfo.setMailFormat(9, true);
                    if ((precision & (1 << 1)) != 0)
                        mailInfo.setMailFormat(1, true);
                    if ((precision & (1 << 5)) != 0)
                        mailInfo.setMailFormat(5, true);

                    // The formats already sent in the first mail are cleared, so the second mail
                    // carries only the held-back ones.
                    mailInfo.setMailFormat(3, false);
                    mailInfo.setMailFormat(8, false);
                    mailInfo.setMailFormat(7, false);
                    mailInfo.setMailFormat(6, false);

                    // Format 4 counts on either side depending on isPrecise(4). If it was not held
                    // back, it went out in the first mail and is cleared here so it is not sent
                    // twice.
                    if ((precision & (1 << 4)) == 0)
                        mailInfo.setMailFormat(4, false);
                    mail1.setNextInformation(reLayout(comm, false), mailInfo);
                }
                mail1.send();
            } else {
                // This is the mirror of the high-precision case: formats 3, 8, 7, 6 and precise 4
                // are held back whenever any of 2, 10, 9, 1, 5 or imprecise 4 is requested.
                if (mailInfo.getMailFormat(2)
                        || mailInfo.getMailFormat(10)
                        || (mailInfo.getMailFormat(4) && !mailInfo.isPrecise(4))
                        || mailInfo.getMailFormat(9)
                        || mailInfo.getMailFormat(1)
                        || mailInfo.getMailFormat(5)) {

                    if (mailInfo.getMailFormat(3)) {
                        precision |= 1 << 3;
                        mailInfo.setMailFormat(3, false);
                    }
                    if (mailInfo.getMailFormat(8)) {
                        precision |= 1 << 8;
                        mailInfo.setMailFormat(8, false);
                    }
                    if (mailInfo.getMailFormat(4) && mailInfo.isPrecise(4)) {
                        precision |= 1 << 4;
                        mailInfo.setMailFormat(4, false);
                    }
                    if (mailInfo.getMailFormat(7)) {
                        precision |= 1 << 7;
                        mailInfo.setMailFormat(7, false);
                    }
                    if (mailInfo.getMailFormat(6)) {
                        precision |= 1 << 6;
                        mailInfo.setMailFormat(6, false);
                    }
                }
                mail1.setMailInformation(mailInfo);
                if (precision != 0) {
                    //reset mailformat
                    if ((precision & (1 << 3)) != 0)
                        mailInfo.setMailFormat(3, true);
                    if ((precision & (1 << 8)) != 0)
                        mailInfo.setMailFormat(8, true);
                    if ((precision & (1 << 4)) != 0)
                        mailInfo.setMailFormat(4, true);
                    if ((precision & (1 << 7)) != 0)
                        mailInfo.setMailFormat(7, true);
                    if ((precision & (1 << 6)) != 0)
                        mailInfo.setMailFormat(6, true);

                    mailInfo.setMailFormat(0, false);
                    mailInfo.setMailFormat(2, false);
                    mailInfo.setMailFormat(10, false);

                    if ((precision & (1 << 4)) == 0)
                        mailInfo.setMailFormat(4, false);
                    mailInfo.setMailFormat(9, false);
                    mailInfo.setMailFormat(1, false);
                    mailInfo.setMailFormat(5, false);
                    mail1.setNextInformation(reLayout(comm, false), mailInfo);
                }
                mail1.send();
            }
        } else {
            // Without runtime info no split is made, and every requested format goes out in one
            // mail.
            mail1.setMailInformation(mailInfo);
            mail1.send();
        }
    }

    public void sendNormalMail(String smtpServer, String from, String to,
            String sub, String bodyMsg, boolean notify, Vector files) throws Exception {
        mail mail1 = new mail(null, null);
        mail1.send(smtpServer, from, to, sub, bodyMsg, notify, -1, files);
    }

    /**
     * Get sub panels under the current report, or null when no engine is loaded.
     */
    public Vector getSubReportPanels() {
        if (engine != null) {
            return engine.getSubReportPanels();
        } else
            return null;
    }

    public int getTotalPageNumber() {
        // The result is -1 when there is no communicator or the engine was stopped. A stop also
        // sets the status.
        int total = -1;
        try {
            Communicator comm = getCommunicator();
            if (comm != null)
                total = comm.getPageNum();
        } catch (EngineStopRuntimeException ex) {
            status = "engine be stopped";
        }
        return total;
    }

    /**
     * Loads the report and runs the engine. When loading fails it returns false,
     * and the reason can be got by getReason method
     * 
     * return load result,if it returns false, it can't load it correctly
     */
    public boolean loadReportForRsd() throws Exception {
        // The stop flag from an earlier run is cleared first, so that it cannot abort this load.
        stopObject.setStopped(false);
        if (cpuToken != null)
            cpuToken.register(this);

        if (((Category) logger).isDebugEnabled()) {
            loadStartTime = System.currentTimeMillis();
            Timestamp et = new Timestamp(createTime);
            String pre = toString() + '@';
            ((Category) logger).debug("Trace info\n" + pre + "create engine at@" + et);
            et = new Timestamp(loadStartTime);
            ((Category) logger).debug("Trace info\n" + pre + "load report at@" + et
                    + "@initiate engine time@" + (loadStartTime - createTime) + "ms" + et);
        }
        running = false;
        status = "Busy";
        if (cpuToken != null) {
            // The CPU token is checked with zero time and tokenState becomes 1. The early exits
            // below hand it back and reset tokenState to -1.
            cpuToken.checkToken(this, 0, true);
            tokenState = 1;
        }
        long timer = System.currentTimeMillis();

        try {
            if (reportName.equals("")) {
                status = "Please set report name first!";
                if (cpuToken != null) {
                    cpuToken.checkToken(this, 0, false);
                    tokenState = -1;
                }
                return false;
            }

            JReportEngine oldEngine = engine;

            // The data source and report are prepared again when the name changed or when both
            // universe and panel are already loaded. Otherwise only the elapsed time is reported
            // to the CPU token.
            if (!dataSource.equals(reportName) || (universe != null
                    && reportPanel != null)) {
                if (!prepareDataSource()) {
                    if (cpuToken != null) {
                        cpuToken.checkToken(this, 0, false);
                        tokenState = -1;
                    }
                    return false;
                }
                if (!prepareReport()) {
                    if (cpuToken != null) {
                        cpuToken.checkToken(this, 0, false);
                        tokenState = -1;
                    }   
                    return false;
                }

                logLoadTime(true, timer);

                if (engine != null) {
                    if (listeners != null) {
                        int count = listeners.size();
                        for (int t = 0; t < count; t++)
                            engine.addListener((EngineListener) listeners.elementAt(t));
                    }
                    engine.addListener(this);
                }
            } else {
                if (cpuToken != null) {
                    long temp = System.currentTimeMillis() - timer;
                    cpuToken.checkToken(this, temp, false);
                    tokenState = -1;
                }
            }

            // Causes from an earlier run are cleared so they do not show up in this run's result.
            stopCause = null;
            faultCause = null;
            
            // A stop is checked before start, after start and after a successful finish. Each time
            // it sets the reason and a StopEngineException as stopCause.
            if (stopObject.isStopped()) {
                reason = toString() + " engine be stoped.";
                stopCause = new StopEngineException();
                return false;
            }

            if (engine != null) {
                applyReportPanel(this.stylePanel);
                engine.initDrivers(getDriverParams());
            }

            // A failure here is rethrown with the current status as its message. The outer catch
            // turns that into a false return, with the status as the reason.
            if (!applyReferParams()) {
                throw new Exception(status);
            }
            
            success = true;

            if (cpuToken != null && engine != null) {
                engine.setToken(cpuToken);
            }
            JCommunicator comm = null;

            // The old communicator's cache is cleared only when prepareReport actually replaced
            // the engine.
            if (oldEngine != null && oldEngine != engine) {
                // clear old communicator cached data
                Communicator oldComm = oldEngine.getCommunicator();
                if (oldComm != null)
                    oldComm.clearMem();
            }

            
            if (engine != null) {
                // The precision setting is copied onto the new engine's runtime info before it
                // starts.
                engine.getRuntimeInfo().setHighPrecision(
                        defaultRuntimeInfo.isHighPrecision());
                engine.setAllowFFP(allowFFP);
                engine.start();
            }
                                                            
            if (stopObject.isStopped()) {
                reason = toString() + " engine be stoped.";
                stopCause = new StopEngineException();
                return false;
            }
            
            Communicator comm0 = null;
            boolean isFFP = engine == null ? false : engine.isFFP();
            // Pipe-line (FFP) runs and runs that do not wait skip the wait. An FFP run returns
            // true right away, without checking success.
            if (waitForFinish && !isFFP) {
                comm0 = getCommunicator();

                if (!skipWait) {
                    // Waits on the communicator's monitor in 500 ms slices, so a missed notify
                    // costs at most half a second. The loop ends only when isEngineFinished() is
                    // true. Interrupts and errors from fault() are swallowed, so neither of them
                    // ends the wait early.
                    synchronized (comm0) {
                        while (!comm0.isEngineFinished()) {
                            try {
                                comm0.wait(500);
                            } catch (Exception ex) {
                            }
                            try {
                                // A fault recorded while the engine is still running is passed on
                                // to the communicator once per slice, until the engine reports it
                                // has finished.
                                if (faultCause != null)
                                    ((JCommunicator) comm0).fault();
                            } catch (Exception ex) {
                            }
                        }
                    }
                }

                // success keeps its true value when the communicator is not a JCommunicator.
                if (comm0 instanceof JCommunicator) {
                    success = ((JCommunicator) comm0).isSuccess();
                }
            }
            
            if(isFFP) {
            	status = "Pipe line...";
            	return true;
            }

            if (success) {
                status = "OK!";
                if (cpuToken != null) {
                    cpuToken.release(engine);
                }

                if (stopObject.isStopped()) {
                    reason = toString() + " engine be stoped.";
                    stopCause = new StopEngineException();
                    return false;
                }

                ioTime = engine.getIOTime();
                // For example, 1200 ms elapsed with 300 ms of I/O gives a processTime of 900 ms.
                processTime = (int) (System.currentTimeMillis() - timer) - ioTime;

                if (((Category) logger).isDebugEnabled()) {
                    long endTime = System.currentTimeMillis();
                    Timestamp et = new Timestamp(endTime);
                    String pre = toString() + '@';
                    ((Category) logger).debug("Trace info\n" + pre + "end load report at@" + et + '\n'
                            + pre + "get result set and fetch data@" + et + "@spend time@"
                            + ioTime + "ms" + pre + "process data and lay out contents@"
                            + et + "@spend time@" + processTime + "ms");
                }
                return true;
            } else {
                status = "Error!";

                if (cpuToken != null) {
                    cpuToken.release(engine);
                }

                if (skipWait)
                    return false;
                // On failure this waits up to 3 × 500 ms = 1.5 s for a stop cause to be set, and
                // stops waiting as soon as one appears. The result is false either way.
                synchronized (this) {
                    for (int i = 0; i < 3; i++) {
                        try {
                            this.wait(500);
                        } catch (Exception ex) {
                        }
                        if (stopCause != null)
                            break;
                    }
                }
                try {
                    return false;
                } catch (Exception ex) {
                    status = "Error!";
                    reason = ex.getMessage();
                    recordError(ex);
                    throw new IllegalMonitorStateException();
                }
            }
        } catch (Exception ex) {
            // Any exception becomes a false return. The reason is the exception message, which may
            // be null.
            status = "Error!";
            reason = ex.getMessage();
            recordError((Exception) ex);
            return false;
        }
    }
    
    public JetUUniverse getUnv() {
        return this.universe;
    }

    //gets the throwable of the first error, if any
    public Throwable getThrowable() {
        // Only the first recorded error is looked at. The result is null when there are no errors
        // or that event has no throwable.
        Vector errors = getErrors();
        JRLoggingEvent event;
        if (errors != null && errors.size() > 0) {
            event = (JRLoggingEvent) errors.elementAt(0);
            if (event.getThrowableInformation() != null) {
                return event.getThrowableInformation().getThrowable();
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Returns if the current Java version is 1.4.0 or higher.
     */
    public static boolean isJDK14Compatible() {
        String jversion = System.getProperty("java.version");
        int index = jversion.indexOf("version");
        if (index != -1) {
            jversion = jversion.substring(index);
        }
        // This is a plain string comparison. "1.8.0_292" and "11.0.2" both sort after "1.4.0", the
        // latter because '1' sorts after '.'. A value trimmed to start at "version" begins with
        // 'v' and so also returns true.
        if (jversion.compareTo("1.4.0") < 0)
            return false;
        else
            return true;
    }
}
