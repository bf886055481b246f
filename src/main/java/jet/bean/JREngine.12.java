package jet.bean;
import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JFrame;
import jet.connect.DbBuffer;
import jet.datastream.Communicator;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.exception.StopEngineException;
import jet.export.xml.ExportToXML;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.report.JetRptReportPanel;
import jet.rptengine.EngineListener;
import jet.rptengine.EngineListener1;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.FinishedListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.server.api.SecurityContext;
import jet.server.api.engine.ReportEngine;
import jet.swingviewer.print.JReportSwingPrintViewer_JDK12;
import jet.swingviewer.print.JReportSwingPrintViewer_JDK14;
import jet.swingviewer.print.JReportSwingPrinter;
import jet.swingviewer.print.NoSuchPrintAttributeException;
import jet.thinviewer.print.JReportPrintListener;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.EngineExecuter;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;
import jet.util.StopObject;
import jet.util.tokenChecker;
import org.apache.log4j.Category;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;

public class JREngine implements Externalizable, JReportPrintListener, EngineListener1, EngineExecuter, FinishedListener, ExportFinishListener, tokenChecker, ReportEngine
{
    public static final int DEFAULT_TIMEOUT;
    private static String debugText;
    private static JRLogger logger;
    private static Logger[] loggers;
    private String reportName = "";
    private String universeName = "";
    private String driverName = null;
    private boolean running = false;
    private String status = "No Report Load";
    private String lastMessage = "";
    private boolean printing = false;
    private String printStatus = "No print job";
    private JFrame printFrame = null;
    private boolean usePrintTime = false;
    private boolean reportReady = false;
    private boolean success = true;
    private JReportEngine engine = null;
    private Vector listeners;
    private String listenerKey = null;
    private String referKey = null;
    private JetUUniverse cachedUniverse = null;
    private Locale locale = Locale.getDefault();
    private TimeZone timeZone = TimeZone.getDefault();
    private String loadState = "None";
    private boolean skipWait;
    static CPUToken cpuToken;
    /**
     * -1 means no CPU token is held, 1 means loadReport holds one.
     */
    private int tokenState = -1;
    /**
     * Both timings are in milliseconds and are set only after a successful non-pipeline load.
     */
    private int ioTime;
    private int processTime;
    private boolean timed;
    private String debugName = null;
    long createTime;
    long loadTime;
    private ExportToXML exporter = null;
    boolean hasDHTMLLevel;
    int dhtmlLevel;
    Vector subReportPanel;
    private boolean allowFFP = false;
    /**
     * Entries prepared in advance for the next load, read by fixed position in loadReport.
     */
    private ArrayList pendingPanels = new ArrayList();
    private SecurityContext securityContext;
    private static ConsoleAppender appender;
    private StopObject stopObject;
    private String bindError = null;
    private boolean ready = true;
    Throwable error = null;
    Throwable fetchError = null;
    private boolean waitEnabled = true;
    private boolean laidOut = false;
    private DbBuffer buffer;
    private JetRptReportPanel firstPanel = null;
    private JetRptReportPanel backupReport = null;
    private String dataSource = "";
    private JetUUniverse dataUniverse = null;
    private JetRptReportPanel secondPanel = null;
    private RuntimeInfo runtimeInfo = new EngineRuntimeInfo();
    private static Class chartDataToolClass;

    public boolean loadReport(boolean flag)
        throws InvalidParameterException, Exception
    {
        // Clears any stop request left from an earlier run. The stop checks below would otherwise
        // end this load at once.
        stopObject.setStopped(false);
        if(cpuToken != null)
            cpuToken.register(this);
        if(((Category)logger).isDebugEnabled())
        {
            loadTime = System.currentTimeMillis();
            Timestamp timestamp1 = new Timestamp(createTime);
            String s4 = (new StringBuffer()).append(toString()).append('@').toString();
            ((Category)logger).debug((new StringBuffer()).append("Trace info\n").append(s4).append("create engine at@").append(timestamp1).toString());
            timestamp1 = new Timestamp(loadTime);
            ((Category)logger).debug((new StringBuffer()).append("Trace info\n").append(s4).append("load report at@").append(timestamp1).append("@initiate engine time@").append(loadTime - createTime).append("ms").append(timestamp1).toString());
        }
        running = false;
        status = "Busy";
        if(cpuToken != null)
        {
            // The token is taken before any work. tokenState 1 marks it as held until it is
            // released by a later checkToken(false).
            cpuToken.checkToken(this, 0L, true);
            tokenState = 1;
        }
        long l = System.currentTimeMillis();
        try
        {
            if(reportName.equals(""))
            {
                status = "Please set report name first!";
                // Every early return that follows registration must give the token back and set
                // tokenState to -1, so hasToken reports false.
                if(cpuToken != null)
                {
                    cpuToken.checkToken(this, 0L, false);
                    tokenState = -1;
                }
                return false;
            }
            JReportEngine jreportengine = engine;
            // Same source as the loaded report and no data catalog or second panel. The existing
            // engine is reused, and only a missing communicator triggers prepareLoad. Listeners
            // are not added again on this path.
            if(dataSource.equals(reportName) && (dataUniverse == null || secondPanel == null))
            {
                if(engine != null && engine.getCommunicator() == null)
                    prepareLoad(false, l);
                else
                if(cpuToken != null)
                {
                    long elapsed = System.currentTimeMillis() - l;
                    cpuToken.checkToken(this, elapsed, false);
                    tokenState = -1;
                }
            } else
            {
                if(pendingPanels != null && pendingPanels.size() > 0)
                {
                    firstPanel = (JetRptReportPanel)pendingPanels.get(0);
                    cachedUniverse = (JetUUniverse)pendingPanels.get(2);
                } else
                {
                    if(!openUniverse())
                    {
                        if(cpuToken != null)
                        {
                            cpuToken.checkToken(this, 0L, false);
                            tokenState = -1;
                        }
                        return false;
                    }
                    if(!checkReport())
                    {
                        if(cpuToken != null)
                        {
                            cpuToken.checkToken(this, 0L, false);
                            tokenState = -1;
                        }
                        return false;
                    }
                }
                prepareLoad(true, l);
                if(engine != null)
                {
                    if(listeners != null)
                    {
                        for(int i = 0; i < listeners.size(); i++)
                            engine.addListener((EngineListener)listeners.elementAt(i));

                    }
                    engine.addListener(this);
                }
            }
            error = null;
            fetchError = null;
            if(stopObject.isStopped())
            {
                lastMessage = (new StringBuffer()).append(toString()).append(" engine be stoped.").toString();
                error = new StopEngineException();
                return false;
            }
            if(addReferParams())
            {
                success = true;
                if(cpuToken != null && engine != null)
                    engine.setToken(cpuToken);
                // prepareLoad may have replaced the engine. The memory of the previous engine's
                // communicator is then cleared, but only when the engine object actually changed.
                if(jreportengine != null && jreportengine != engine)
                {
                    Communicator communicator1 = jreportengine.getCommunicator();
                    if(communicator1 != null)
                        communicator1.clearMem();
                }
                Object obj = null;
                if(flag && engine != null)
                    engine.setReRunSave(true);
                if(engine != null)
                {
                    if(pendingPanels != null && pendingPanels.size() > 0)
                    {
                        driverName = firstPanel.sNDataDriver;
                        // The pending list is read by position: index 0 is the report panel, 1 the
                        // Hashtable of subreport panels and 2 the catalog. It is cleared right
                        // after, so the next load goes through openUniverse and checkReport again.
                        engine.setSubReportPanel((Hashtable)pendingPanels.get(1));
                        engine.setReRun(true);
                        pendingPanels.clear();
                    }
                    engine.getRuntimeInfo().setHighPrecision(runtimeInfo.isHighPrecision());
                    engine.setAllowFFP(allowFFP);
                    engine.start();
                }
                if(stopObject.isStopped())
                {
                    lastMessage = (new StringBuffer()).append(toString()).append(" engine be stoped.").toString();
                    error = new StopEngineException();
                    return false;
                }
                boolean flag1 = engine == null ? false : engine.isFFP();
                // Blocks only when waiting is enabled and the engine is not in pipeline mode.
                if(waitEnabled && !flag1)
                {
                    Communicator communicator = getCommunicator();
                    if(!skipWait)
                        synchronized(communicator)
                        {
                            // poll until the engine has finished, signalling a fetch error to the communicator
                            while(!communicator.isEngineFinished())
                            {
                                try
                                {
                                    communicator.wait(500L);
                                }
                                catch(Exception exception) { }
                                try
                                {
                                    if(fetchError != null)
                                        ((JCommunicator)communicator).fault();
                                }
                                catch(Exception exception1) { }
                            }

                        }
                    // Only a JCommunicator reports an outcome. Any other communicator leaves
                    // success at the true set above.
                    if(communicator instanceof JCommunicator)
                        success = ((JCommunicator)communicator).isSuccess();
                }
                // In pipeline mode the method returns at once without waiting for the engine, and
                // the CPU token is not released here.
                if(flag1)
                {
                    status = "Pipe line...";
                    return true;
                }
                if(success)
                {
                    status = "OK!";
                    if(cpuToken != null)
                        cpuToken.release(engine);
                    if(stopObject.isStopped())
                    {
                        lastMessage = (new StringBuffer()).append(toString()).append(" engine be stoped.").toString();
                        error = new StopEngineException();
                        return false;
                    }
                    ioTime = engine.getIOTime();
                    // Time spent outside I/O. For example, 1200 ms elapsed since start with ioTime
                    // 300 gives processTime 900.
                    processTime = (int)(System.currentTimeMillis() - l) - ioTime;
                    if(((Category)logger).isDebugEnabled())
                    {
                        long l1 = System.currentTimeMillis();
                        Timestamp timestamp2 = new Timestamp(l1);
                        String s5 = (new StringBuffer()).append(toString()).append('@').toString();
                        ((Category)logger).debug((new StringBuffer()).append("Trace info\n").append(s5).append("end load report at@").append(timestamp2).append('\n').append(s5).append("get result set and fetch data@").append(timestamp2).append("@spend time@").append(ioTime).append("ms").append(s5).append("process data and lay out contents@").append(timestamp2).append("@spend time@").append(processTime).append("ms").toString());
                    }
                    return true;
                }
                status = "Error!";
                if(cpuToken != null)
                    cpuToken.release(engine);
                // Up to 3 waits of 500 ms each, so at most about 1.5 seconds, for the engine to
                // set error. The loop stops early once it is set.
                if(!skipWait)
                    synchronized(this)
                    {
                        // give the engine a short while to report its error
                        for(int j = 0; j < 3; j++)
                        {
                            try
                            {
                                wait(500L);
                            }
                            catch(Exception exception2) { }
                            if(error != null)
                                break;
                        }

                    }
                return false;
            }
            // addReferParams failed. The exception carries the current status into the catch
            // below, which then overwrites status with "Error!" and keeps the old status text in
            // lastMessage.
            throw new Exception(status);
        }
        catch(Exception keepResult)
        {
            // Only InvalidParameterException reaches the caller. Every other failure is logged and
            // reported as a false return.
            if(keepResult instanceof InvalidParameterException)
                throw (InvalidParameterException)keepResult;
            status = "Error!";
            lastMessage = keepResult.getMessage();
            logError(keepResult);
            return false;
        }
    }

    public boolean runReport(JetRptReportPanel jetrptreportpanel, Vector vector)
        throws EngingPreinitException, InvalidParameterException, MissingResourceException, IOException, Exception
    {
        stopObject.setStopped(false);
        if(((Category)logger).isDebugEnabled())
        {
            loadTime = System.currentTimeMillis();
            Timestamp timestamp = new Timestamp(createTime);
            String s1 = (new StringBuffer()).append(toString()).append('@').toString();
            ((Category)logger).debug((new StringBuffer()).append("Trace info \n").append(s1).append("create engine at@").append(timestamp).toString());
            timestamp = new Timestamp(loadTime);
            ((Category)logger).debug((new StringBuffer()).append("Trace info \n").append(s1).append("run report at@").append(timestamp).append("@initiate engine time@").append(loadTime - createTime).append("ms").toString());
        }
        resetState();
        // resetState has just run. A failed bind leaves ready false, and its message becomes the
        // status.
        if(!ready)
        {
            status = bindError;
            return false;
        }
        running = false;
        // A top-level report with no driver and no print-time data is only laid out again. No
        // engine is created or started.
        if(jetrptreportpanel.getLevel() == 0 && driverName == null)
        {
            laidOut = false;
            if(!usePrintTime)
            {
                laidOut = true;
                reLayout(runtimeInfo.isHighPrecision());
                return true;
            }
            JetUUniverse jetuuniverse = JetUUniverse.GetCurrentUniverse();
            if(jetuuniverse == null)
            {
                status = (new StringBuffer()).append("Error: Cannot open the catalog \"").append(universeName).append("\"!").toString();
                return false;
            }
            // Taken before createReportEngine, so these are the previous engine's parameters. They
            // are compared against the new ones later.
            Hashtable hashtable = getParamDescs();
            JReportEngine jreportengine = engine;
            engine = createReportEngine(jetuuniverse, jetrptreportpanel);
            if(hasDHTMLLevel)
            {
                engine.setDHTMLLevel(dhtmlLevel);
                if(dhtmlLevel == 16)
                    engine.setSubReportPanel(subReportPanel);
            }
            if(!beforeRun())
            {
                status = "Error: beforeRun error!";
                return false;
            }
            if(listeners != null)
            {
                for(int j = 0; j < listeners.size(); j++)
                    engine.addListener((EngineListener)listeners.elementAt(j));

            }
            engine.addListener(this);
            if(preinitEngine())
            {
                registerListeners(hashtable, engine);
                if(hashtable.size() != 0)
                {
                    if(!checkChartData(hashtable, true))
                    {
                        moveChildrenTo(hashtable);
                        if(vector != null && vector.size() != 0)
                        {
                            // Walks the caller's values from last to first and applies each
                            // default value only to a parameter the report already declares.
                            for(int l = vector.size(); --l >= 0;)
                            {
                                String s3 = ((ParamDesc)vector.elementAt(l)).getName();
                                if(hashtable.get(s3) != null)
                                {
                                    ParamDesc paramdesc1 = (ParamDesc)hashtable.get(s3);
                                    paramdesc1.setValue(((ParamDesc)vector.elementAt(l)).getDefaultValue(), Locale.getDefault());
                                    hashtable.put(s3, paramdesc1);
                                }
                            }

                            if(!initParamsWithDesc(hashtable, Locale.getDefault()))
                                return false;
                        } else
                        {
                            // With no caller values and parameters equal to the previous run's,
                            // the new engine is dropped and the previous engine is restored. It is
                            // not started again.
                            if(compareParams(hashtable, getParamDescs()))
                            {
                                engine = jreportengine;
                                laidOut = true;
                                return true;
                            }
                            if(!initParamsWithDesc(getParamDescs(), Locale.getDefault()))
                                return false;
                        }
                    }
                } else
                {
                    moveChildrenTo(hashtable);
                }
            }
            engine.getRuntimeInfo().setHighPrecision(runtimeInfo.isHighPrecision());
            engine.start();
            Communicator communicator = jreportengine.getCommunicator();
            if(communicator != null)
                communicator.clearMem();
        } else
        {
            JReportEngine jreportengine1 = engine;
            JetUUniverse jetuuniverse1 = JetUUniverse.GetCurrentUniverse();
            if(jetuuniverse1 == null)
            {
                status = (new StringBuffer()).append("Error: Cannot open the catalog \"").append(universeName).append("\"!").toString();
                return false;
            }
            Hashtable hashtable1 = getParamDescs();
            engine = createReportEngine(jetuuniverse1, jetrptreportpanel);
            if(hasDHTMLLevel)
            {
                engine.setDHTMLLevel(dhtmlLevel);
                if(dhtmlLevel == 16)
                    engine.setSubReportPanel(subReportPanel);
            }
            if(!beforeRun())
            {
                status = "before run error!";
                return false;
            }
            if(driverName != null)
                initDriver(driverName);
            // usePrintTime stays false unless preinitEngine succeeds. It decides whether the next
            // call for a top-level report only lays it out again.
            usePrintTime = false;
            if(listeners != null)
            {
                for(int i = 0; i < listeners.size(); i++)
                    engine.addListener((EngineListener)listeners.elementAt(i));

            }
            engine.addListener(this);
            if(preinitEngine())
            {
                usePrintTime = true;
                Hashtable hashtable4 = getParamDescs();
                // A cloned copy of the new parameters is made before registerListeners, and that
                // copy is what initParamsWithDesc receives.
                Object obj = new Hashtable(5);
                Hashtable hashtable5 = null;
                for(Enumeration enumeration = hashtable4.keys(); enumeration.hasMoreElements();)
                {
                    Object obj2 = enumeration.nextElement();
                    ((Hashtable) (obj)).put(obj2, (ParamDesc)((ParamDesc)hashtable4.get(obj2)).clone());
                }

                registerListeners(hashtable4, engine);
                if(hashtable4.size() != 0)
                {
                    if(hashtable1 != null)
                    {
                        // keep previous values for parameters that are still similar
                        Hashtable hashtable2 = new Hashtable(5);
                        Enumeration enumeration1 = hashtable4.keys();
                        while(enumeration1.hasMoreElements())
                        {
                            Object obj3 = enumeration1.nextElement();
                            Object obj1 = hashtable1.get(obj3);
                            if(obj1 == null)
                            {
                                hashtable2.put(obj3, hashtable4.get(obj3));
                                continue;
                            }
                            if(((ParamDesc)hashtable4.get(obj3)).isSimilar((ParamDesc)obj1))
                            {
                                hashtable2.put(obj3, obj1);
                                continue;
                            }
                            hashtable2.put(obj3, hashtable4.get(obj3));
                        }

                        hashtable4 = hashtable2;
                    } else
                    if(vector != null && vector.size() != 0)
                    {
                        for(int k = vector.size(); --k >= 0;)
                        {
                            String s1 = ((ParamDesc)vector.elementAt(k)).getName();
                            // If the name is not found as given, the assignment inside the
                            // condition leaves s1 upper-cased, so both puts below use the
                            // upper-case key. If it is found, s1 keeps its original case.
                            if(hashtable4.get(s1) != null || hashtable4.get(s1 = s1.toUpperCase()) != null)
                                hashtable4.put(s1, (ParamDesc)vector.elementAt(k));
                            if(((Hashtable) (obj)).get(s1) != null)
                                ((Hashtable) (obj)).put(s1, (ParamDesc)vector.elementAt(k));
                        }

                    }
                    if(!checkChartData(hashtable4, false))
                    {
                        moveChildrenTo(hashtable4);
                        if(((Hashtable) (obj)).size() > 0)
                        {
                            if(jreportengine1 != null)
                            {
                                Communicator communicator1 = jreportengine1.getCommunicator();
                                if(communicator1 != null)
                                    communicator1.clearMem();
                            }
                            // This path uses the engine's locale. The level-0 path uses the JVM
                            // default locale.
                            boolean flag = initParamsWithDesc(((Hashtable) (obj)), locale);
                            if(!flag)
                                return flag;
                        } else
                        {
                            return false;
                        }
                    }
                } else
                {
                    moveChildrenTo(((Hashtable) (obj)));
                }
            }
            // The modified date comes from the catalog file on disk. File.lastModified gives 0 for
            // a missing file, which gives the epoch date.
            engine.getSystemVariable().setModifiedDate(new Date((new File(JetUUniverse.GetCurrentUniverse().getFullFileName())).lastModified()));
            engine.getRuntimeInfo().setHighPrecision(runtimeInfo.isHighPrecision());
            engine.start();
        }
        return true;
    }

    public void printReport()
    {
        printReport(null, null, true, false, false);
    }

    public void printReport(Object obj, Object obj1, boolean flag, boolean flag1, boolean flag2)
    {
        printReport(obj, obj1, flag, flag1, flag2, false);
    }

    public void printReport(Object obj, Object obj1, boolean flag, boolean flag1, boolean flag2, boolean flag3)
    {
        printReport(obj, obj1, flag, flag1, flag2, flag3, null);
    }

    public void printEnd()
    {
        printStatus = "Ok";
    }

    public void printReport(Object obj, Object obj1, boolean flag, boolean flag1, boolean flag2, boolean flag3, 
            String s)
    {
        printReport(obj, obj1, flag, flag1, flag2, flag3, s, null);
    }

    public void printReport(Object obj, boolean flag, Object obj1, boolean flag1, JReportPrintListener jreportprintlistener, int i, 
            String s, Vector vector, String s1)
        throws NoSuchPrintAttributeException
    {
        Communicator communicator = getCommunicator();
        // Nothing is printed when no communicator exists yet. The print frame is created once and
        // reused for later jobs.
        if(communicator != null)
        {
            if(printFrame == null)
                printFrame = new JFrame();
            printing = false;
            try
            {
                // If the printer classes cannot be loaded, printing falls back to the older
                // viewer. Most options are dropped there.
                JReportSwingPrinter.printInSameProcess(printFrame, communicator, obj, flag, obj1, flag1, jreportprintlistener, i, true, false, s, vector, s1);
            }
            catch(NoClassDefFoundError noclassdeffounderror)
            {
                JReportSwingPrintViewer_JDK12.print(printFrame, communicator, null, true, null, flag1, null, false, false, s);
            }
        }
    }

    public static Vector getAllMediaTray(String s)
        throws NoSuchPrintAttributeException
    {
        Vector vector = new Vector();
        // Returns an empty list when the runtime is not JDK 1.4 compatible.
        if(isJDK14Compatible())
            return JReportSwingPrintViewer_JDK14.getAvailableMediaTray(s);
        else
            return vector;
    }

    public RptInfo getRptInfo()
    {
        RptInfo rptinfo = new RptInfo();
        // Requires a created engine. A missing user name is reported as an empty string.
        JavaFormula javaformula = engine.getJavaFormula();
        String s = (String)javaformula.__sys__USERNAME.get();
        rptinfo.setUserName(s != null ? s : "");
        Communicator communicator = getCommunicator();
        rptinfo.setPageNum(communicator.getPageNum());
        rptinfo.setRecordNum(((JCommunicator)communicator).getRecNum());
        // The print date text, a space and the print time text must together match the pattern
        // Timestamp.valueOf accepts, or it throws IllegalArgumentException.
        rptinfo.setPrintStart(Timestamp.valueOf((new StringBuffer()).append(javaformula.__sys__PRINTDATE.getDate().toString()).append(' ').append(javaformula.__sys__PRINTTIME.getTime()).toString()));
        rptinfo.setPrintEnd(new Timestamp(System.currentTimeMillis()));
        return rptinfo;
    }

    public JetRptReportPanel getBackupReport()
    {
        return backupReport;
    }

    /**
     * Returns a directory for a path. "/data/a.cls" gives "/data". With a trailing separator,
     * "/data/rpt/" gives "/data/rpt". A bare name without a parent gives user.dir.
     */
    private String resolvePath(String s)
    {
        File file = new File(s);
        String s1;
        if(s.endsWith(file.getName()))
            s1 = file.getParent();
        else
            s1 = (new StringBuffer()).append(file.getParent()).append(File.separator).append(file.getName()).toString();
        if(s1 != null)
            return s1;
        else
            return System.getProperty("user.dir");
    }

    public void setSecurityContext(SecurityContext securitycontext)
    {
        securityContext = securitycontext;
    }

    public int getIOTime()
    {
        return ioTime;
    }

    public void setSubReportPanel(Vector vector)
    {
        subReportPanel = vector;
    }

    /**
     * True only after loadReport has taken the token and before it is given back.
     */
    public boolean hasToken()
    {
        if(tokenState <= 0)
            return false;
        else
            return true;
    }

    public Hashtable getSubRptAvlGrp()
    {
        // Null until an engine has been created.
        if(engine != null)
            return engine.getSubRptAvlGrp();
        else
            return null;
    }

}
