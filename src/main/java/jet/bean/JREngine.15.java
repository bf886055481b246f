package jet.bean;
import java.awt.Rectangle;
import java.io.Externalizable;
import java.io.File;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JFrame;

import jet.Env;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.controls.JetObject;
import jet.datastream.Communicator;
import jet.datastream.DSSubStream;
import jet.datastream.DataStream;
import jet.exception.InvalidParameterException;
import jet.export.style.StyleLoader;
import jet.export.xml.LoadXSDException;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.report.JetRptReportPanel;
import jet.report.html.ExportToHtml;
import jet.report.html.ExportToHtml0;
import jet.report.html.ExportToHtml1;
import jet.rptengine.EngineListener1;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.FinishedListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.server.api.engine.ReportEngine;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.swingviewer.print.JReportSwingPrintViewer_JDK12;
import jet.swingviewer.print.JReportSwingPrinter;
import jet.swingviewer.print.NoSuchPrintAttributeException;
import jet.thinviewer.print.JReportPrintListener;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUStyleGroup;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.Converter;
import jet.util.EngineExecuter;
import jet.util.StopObject;
import jet.util.tokenChecker;

import toolkit.db.gui.ConnectionsBroker;

/**
 * Generates reports without a GUI component, so the server
 * side can use this bean to generate reports.
 */

public class JREngine implements Externalizable,JReportPrintListener,
    EngineListener1,EngineExecuter,FinishedListener,ExportFinishListener,tokenChecker,ReportEngine
{
    
    public static final int DEFAULT_TIMEOUT;
    public static final int DEFAULT_FILE_BASE;
    private static JRLogger logger;
    /**
     * Current report filename
     */
    private String reportName = "";
    /**
     * Name of current universe.
     */
    private String currentUniverseName = "";
    /**
     * Current database query driver name.
     */
    private String driverName = null;
    /**
     * A flag indicate the thread is running.
     */
    private boolean running = false;
    /**
     * current status message.
     */
    private String statusMessage = "No Report Load";
    /**
     * Error message
     */
    private String errorMessage = "";
    private boolean printStarted = false;

    private Thread exceptionThread = null;
    
    private JFrame printFrame = null;
    
    private SheetContainer  sheetContainer;
    
    private boolean added = false;
    
    private boolean appenderEnabled = true;
    
    /**
     * reference to current report engine.
     */
    private JReportEngine reportEngine = null;
    
    /**
     *  FileQuery linked to the report
     */
    private Vector fileQueries;
    
    private JetUUniverse boundUniverse = null;
    private int pageOrientation = -1;
    private Locale locale = Locale.getDefault();
    private TimeZone timeZone = TimeZone.getDefault();
    private String className;
    private String styleGroupName = "None";
    private boolean clearMemory=false;
    private String referredBy;
    static CPUToken cpuToken;
    
    /**
     * A failure in add() is ignored; only a bound universe matters. The report file is reloaded on
     * each call to find its data source and query. A read failure sets the status and returns
     * null.
     */
    public Enumeration getAvailableWherePortions(){
        try{
            add();
        }catch(Exception ex){
        }
        if( boundUniverse != null){
            try{
                ReportLoader rl = new ReportLoader(reportName);
                JetRptReportPanel arp = (JetRptReportPanel)rl.loadNoInit();
                return boundUniverse.getAvailableWherePortions(arp.getDataSource().sNSourceName,arp.getDataSource().sNQueryName);
            }
            catch(ReadFailureException ex){
                if( logger.isErrorEnabled()) logger.error("",ex);
                running = false;
                statusMessage = "Error: Cannot open the report \"" + reportName + "\"!";
            }
        }
        return null;
    }

    public Filenames htmlPipe(String htmlFile, boolean htmlOption, boolean useHtml1Exporter, boolean firstSeparator,
            boolean secondSeparator, boolean absoluteFontSize, int browser, boolean htmlOption2, boolean htmlOption3,
            String url, ExportFinishListener listener) {
        // The shorter overloads pass a null last page and a resolution of -1.
        return htmlPipe(htmlFile, htmlOption, useHtml1Exporter, firstSeparator, secondSeparator, absoluteFontSize,
                browser, htmlOption2, htmlOption3, url, null, listener, -1);
    }

    public Filenames htmlPipe(String htmlFile, boolean htmlOption, boolean useHtml1Exporter, boolean firstSeparator,
            boolean secondSeparator, boolean absoluteFontSize, int browser, boolean htmlOption2, boolean htmlOption3,
            String url, String lastPage, ExportFinishListener listener) {
        return htmlPipe(htmlFile, htmlOption, useHtml1Exporter, firstSeparator, secondSeparator, absoluteFontSize,
                browser, htmlOption2, htmlOption3, url, lastPage, listener, -1);
    }

    public Filenames htmlPipe(String htmlFile, boolean htmlOption, boolean useHtml1Exporter, boolean firstSeparator,
            boolean secondSeparator, boolean absoluteFontSize, int browser, boolean htmlOption2, boolean htmlOption3,
            String url, String lastPage, ExportFinishListener listener, int resolution) {
        // The engine is registered with the CPU token only when one has been set; otherwise the
        // export runs without it.
        if (cpuToken != null) {
            cpuToken.register(this);
        }
        // These flags are set before the try block, so they stay set even when the export fails or
        // never starts.
        pipeStarted = true;
        setSingleThread(false);
        try {
            // A null or empty target falls back to the default file name plus ".html". This must
            // run before the split below, which reads htmlFile.
            if (htmlFile == null || htmlFile.length() == 0) {
                htmlFile = getDefaultFileName() + ".html";
            }
            running = false;
            // The split uses the platform separator and its last occurrence, so "out/rep/a.html"
            // on a '/' system gives path "out/rep" and name "a.html". A name with no separator is
            // written to the process working directory ("user.dir").
            int separatorIndex = htmlFile.lastIndexOf(File.separator);
            String fileName;
            String filePath;
            if (separatorIndex != -1) {
                fileName = htmlFile.substring(separatorIndex + 1, htmlFile.length());
                filePath = htmlFile.substring(0, separatorIndex);
            } else {
                fileName = htmlFile;
                filePath = System.getProperty("user.dir");
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Trace info \nHtml file path:" + filePath + ", file name:" + fileName);
            }
            ExportToHtml0 html;
            if (useHtml1Exporter) {
                html = new ExportToHtml1(null, filePath, fileName, htmlOption, true, htmlOption2, htmlOption3);
            } else {
                html = new ExportToHtml(null, filePath, fileName, htmlOption, true, htmlOption2, htmlOption3);
            }
            // A null communicator means the export never starts. No status or error is set on that
            // path, and the method returns null.
            JCommunicator communicator = checkToken(html);
            if (communicator != null) {
                html.setURL(url);
                if (lastPage != null) {
                    html.setLastPage(lastPage);
                }
                html.addListener(this);
                if (listener != null) {
                    html.addListener(listener);
                }
                html.setSeparator(firstSeparator, secondSeparator);
                html.setAbsoluteFontSize(absoluteFontSize);
                html.setBrowser(browser);
                html.setResolution(resolution);
                // title is the report file name without folder and extension
                String title;
                // ".cls" is checked before ".rpt", and both use the last occurrence. So
                // "rep/x.cls.rpt" yields "rep/x", and after the folder strip below it yields "x".
                if (reportName.lastIndexOf(".cls") != -1) {
                    title = reportName.substring(0, reportName.lastIndexOf(".cls"));
                } else if (reportName.lastIndexOf(".rpt") != -1) {
                    title = reportName.substring(0, reportName.lastIndexOf(".rpt"));
                } else {
                    title = reportName;
                }
                if (title.lastIndexOf(File.separatorChar) != -1) {
                    title = title.substring(title.lastIndexOf(File.separatorChar) + 1, title.length());
                }
                html.setTitle(title);
                return html.start(communicator);
            }
        } catch (Exception ex) {
            // A failure after a stop request is reported as a cancellation rather than an error.
            // Either way the exception is kept in lastError and its message in errorMessage, and
            // the caller gets null.
            if (stopObject.isStopped()) {
                statusMessage = "cancelled when report Running ";
            } else {
                statusMessage = "Error!";
            }
            if (logger.isErrorEnabled()) logger.error("", ex);
            errorMessage = ex.getMessage();
            lastError = ex;
        }
        return null;
    }

    public Filenames htmlPipe(String filePath, String fileName, boolean htmlOption, boolean useHtml1Exporter,
            boolean firstSeparator, boolean secondSeparator, boolean absoluteFontSize, int browser,
            boolean htmlOption2, boolean htmlOption3, Vector data, String uri, String url) {
        // These overloads pass no last page and olap false; only the full version below sets both.
        return htmlPipe(filePath, fileName, htmlOption, useHtml1Exporter, firstSeparator, secondSeparator,
                absoluteFontSize, browser, htmlOption2, htmlOption3, data, uri, url, null, false);
    }

    public Filenames htmlPipe(String filePath, String fileName, boolean htmlOption, boolean useHtml1Exporter,
            boolean firstSeparator, boolean secondSeparator, boolean absoluteFontSize, int browser,
            boolean htmlOption2, boolean htmlOption3, Vector data, String uri, String url, String lastPage) {
        return htmlPipe(filePath, fileName, htmlOption, useHtml1Exporter, firstSeparator, secondSeparator,
                absoluteFontSize, browser, htmlOption2, htmlOption3, data, uri, url, lastPage, false);
    }

    public Filenames htmlPipe(String filePath, String fileName, boolean htmlOption, boolean useHtml1Exporter,
            boolean firstSeparator, boolean secondSeparator, boolean absoluteFontSize, int browser,
            boolean htmlOption2, boolean htmlOption3, Vector data, String uri, String url, boolean olap) {
        return htmlPipe(filePath, fileName, htmlOption, useHtml1Exporter, firstSeparator, secondSeparator,
                absoluteFontSize, browser, htmlOption2, htmlOption3, data, uri, url, null, olap);
    }

    public Filenames htmlPipe(String filePath, String fileName, boolean htmlOption, boolean useHtml1Exporter,
            boolean firstSeparator, boolean secondSeparator, boolean absoluteFontSize, int browser,
            boolean htmlOption2, boolean htmlOption3, Vector data, String uri, String url, String lastPage,
            boolean olap) {
        pipeStarted = true;
        setSingleThread(false);
        try {
            ExportToHtml0 html;
            if (useHtml1Exporter) {
                html = new ExportToHtml1(null, filePath, fileName, htmlOption, true, htmlOption2, htmlOption3);
            } else {
                html = new ExportToHtml(null, filePath, fileName, htmlOption, true, htmlOption2, htmlOption3);
            }
            JCommunicator communicator = createCommunicator(data, html);
            if (communicator != null) {
                if (fileName == null || fileName.length() == 0) {
                    fileName = getDefaultFileName() + ".html";
                }
                running = false;
                if (filePath == null || filePath.length() == 0) {
                    filePath = System.getProperty("user.dir");
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("Trace info \nHtml file path:" + filePath + ", file name:" + fileName);
                }
                html.setURL(url);
                html.setURI(uri);
                if (lastPage != null) {
                    html.setLastPage(lastPage);
                }
                // In OLAP mode the engine does not listen to the exporter. Only the exporter's
                // olap flag is set, so finish callbacks to this bean do not happen.
                if (!olap) {
                    html.addListener(this);
                } else {
                    html.setOlap(true);
                }
                html.setSeparator(firstSeparator, secondSeparator);
                html.setAbsoluteFontSize(absoluteFontSize);
                html.setBrowser(browser);
                // title is the report file name without folder and extension
                String title;
                if (reportName.lastIndexOf(".cls") != -1) {
                    title = reportName.substring(0, reportName.lastIndexOf(".cls"));
                } else if (reportName.lastIndexOf(".rpt") != -1) {
                    title = reportName.substring(0, reportName.lastIndexOf(".rpt"));
                } else {
                    title = reportName;
                }
                if (title.lastIndexOf(File.separatorChar) != -1) {
                    title = title.substring(title.lastIndexOf(File.separatorChar) + 1, title.length());
                }
                html.setTitle(title);
                return html.start(communicator);
            }
        } catch (Exception ex) {
            if (stopObject.isStopped()) {
                statusMessage = "cancelled when report Running ";
            } else {
                statusMessage = "Error!";
            }
            if (logger.isErrorEnabled()) logger.error("", ex);
            errorMessage = ex.getMessage();
            lastError = ex;
        }
        return null;
    }

    /**
     * Configures the log file. null uses the default configuration, an empty
     * name uses "JReport.log", a folder gets "JReport.log" inside it.
     * @return true - success. false - fail.
     */
    public boolean setLogFile(String logFile) {
        boolean success = true;
        try {
            if (logFile == null) {
                JRLoggingUtil.configLog();
            } else if (logFile.equals("")) {
                JRLoggingUtil.configLog("JReport.log");
            } else {
                // A path whose text does not end with its own last name element is treated as a
                // folder. For example, "logs/" has the name "logs" and does not end with it, so it
                // becomes "<checked folder>/JReport.log". "logs/app.log" ends with "app.log" and
                // is used as given. A bare "logs" is taken as a file name.
                if (!logFile.endsWith(new File(logFile).getName())) {
                    logFile = check(logFile) + File.separator + "JReport.log";
                }
                JRLoggingUtil.configLog(logFile);
            }
        } catch (Throwable ex) {
            logger.error("", ex);
            success = false;
        }
        return success;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Takes parameter values from the sheet container and initializes the parameters with them.
     * @param keepMemory false - clears the memory of the current communicator first.
     */
    boolean initParamsFromSheet(Hashtable params, boolean keepMemory) {
        if (sheetContainer != null) {
            int i = 0;
            // Every key of params must be a String, since each one is cast when the name array is
            // built.
            String[] names = new String[params.size()];
            Enumeration keys = params.keys();
            while (keys.hasMoreElements()) {
                names[i++] = (String) keys.nextElement();
            }
            // Without a sheet container, or when it returns no values, nothing is applied and the
            // result is false.
            Hashtable values = sheetContainer.getParameters(names);
            if (values != null) {
                Enumeration valueKeys = values.keys();
                try {
                    while (valueKeys.hasMoreElements()) {
                        String name = (String) valueKeys.nextElement();
                        String value = (String) values.get(name);
                        // A name coming back from the sheet must be a key in params. A null value
                        // leaves that parameter unchanged, and values are parsed with the JVM
                        // default locale, not this bean's locale.
                        if (value != null) {
                            ((ParamDesc) params.get(name)).setValue(value, Locale.getDefault());
                        }
                    }
                    // Values are applied before the communicator memory is cleared and before
                    // initialization. The initialization therefore sees the sheet values.
                    applyParams(params);
                    if (!keepMemory && reportEngine != null) {
                        Communicator comm = reportEngine.getCommunicator();
                        if (comm != null) {
                            comm.clearMem();
                        }
                    }
                    return initParamsWithDesc(params, Locale.getDefault());
                } catch (InvalidParameterException ex) {
                    if (logger.isErrorEnabled()) logger.error("", ex);
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Any exception, including one from add(), is swallowed, and false is returned.
     */
    public boolean saveCatalog() {
        try {
            if (add()) {
                return boundUniverse.saveCatalog();
            }
        } catch (Exception ex) {}
        return false;
    }

    public boolean addFileQuery(String queryName, File file) {
        boolean success = false;
        try {
            // The universe must be bound by add(); otherwise nothing happens and false is
            // returned. Exceptions are swallowed, and the status then keeps its previous text.
            if (add()) {
                StringBuffer message = new StringBuffer();
                success = boundUniverse.addFileQuery(queryName, file, message);
                if (success) {
                    statusMessage = "OK";
                }
                // After a call that reaches the universe, the status always ends up holding the
                // universe's message, whether the add succeeded or failed.
                statusMessage = message.toString();
            }
        } catch (Exception ex) {}
        return success;
    }

    public boolean addFileQuery(String queryName, File file, String fileType) {
        boolean success = false;
        try {
            if (add()) {
                StringBuffer message = new StringBuffer();
                success = boundUniverse.addFileQuery(queryName, fileType, file, message);
                if (success) {
                    statusMessage = "OK";
                }
                statusMessage = message.toString();
            }
        } catch (Exception ex) {}
        return success;
    }
    
    private boolean pipeStarted;    
    private String key = null;
    static int deleteWhereCount=0;
    private Connection dbConnection = null;
    
    private int convertFromEncoding = Converter.UNKNOWN;
    
    private StopObject stopObject;
    private boolean localSort=false;
    private String wherePortions="";
    private String groupFields = "";
    Throwable lastError = null;
    Throwable pendingError = null;
    private DbBuffer dbBuffer;

    private JRCatalog catalog=null;
    /**
     * Current universe name.
     */
    private String currentUniverse="";

    /**
     * Current reportPanel
     */
    private JetRptReportPanel reportPanel=null;
    
    /**
     * The ID of user connected to this viewbean.
     */
    String userName = null;
    /**
     * Provides information about a Connection by its resource name.
     */
    private ConnectionInfoProvider connectionInfoProvider = null;
    
    public void setConnectionInfoProvider(ConnectionInfoProvider connectionInfoProvider)
    {
        this.connectionInfoProvider = connectionInfoProvider;
    }
    public ConnectionInfoProvider getConnectionInfoProvider()
    {
        return connectionInfoProvider;
    }
    
    
    /**
     * Both error fields are set before notify(), so a thread waiting on this bean finds the error
     * when it wakes. notify() wakes a single waiter.
     */
    public void ThreadException(Thread t,Throwable ex)
    {
        lastError=ex;
        pendingError = ex;
        synchronized(this)
        {
            try
            {
                this.notify();
            }catch(Exception e){}        
        }        
    }

    
    /**
     * get page orientation of current report page.
     * @return 0 - landscape. 1 - portrait.
     */
    public int getPageOrientation() {
        // Width greater than height gives 0 (landscape); a square page counts as portrait. For
        // example, 1100x850 gives 0 and 850x1100 gives 1. Without an engine or communicator, the
        // last computed value is returned, which is -1 before any computation.
        if(reportEngine!=null){
              Communicator comm = reportEngine.getCommunicator();
              if(comm != null){
                      DataStream ds = (DataStream)(comm.getDataStream(0));
                      Rectangle pageArea = ds.getPageArea();
                      if(pageArea.width>pageArea.height)
                          pageOrientation = 0;
                      else
                           pageOrientation = 1;
               }
        }
        return pageOrientation;
    }

   

    /**
     * delete where portion with the specified name in all tables.
     * @return true - success. false - fail.
     */
    public boolean  deleteWherePortion(String wherePortion){
        // A failure in add() is ignored here as well. Without a bound universe the result is
        // false, or null for the SQL getters below.
        try{
            add();
        }catch(Exception ex){
        }
        if( boundUniverse !=null)
            return boundUniverse.deleteWherePortion(wherePortion);
        return false;
    }

    /**
     * delete where portion with the specified name in the specified table.
     * @return true - success. false - fail.
     */
    public boolean  deleteWherePortion(String wherePortion,String table){
        try{
            add();
        }catch(Exception ex){
        }
        if( boundUniverse !=null)
            return boundUniverse.deleteWherePortion(wherePortion,table);
        return false;
    }

    /**
     * get the SQL of the where portion with the specified name.
     * @return the SQL, or null when no universe is bound.
     */
    public String  getWherePortionsSQL(String wherePortion){
        try{
            add();
        }catch(Exception ex){
        }
        if( boundUniverse !=null)
            return boundUniverse.getWherePortion(wherePortion);
        return null;
    }
    
    /**
     * get the SQL of the where portion with the specified name for the specified table.
     * @return the SQL, or null when no universe is bound.
     */
    public String  getWherePortionsSQL(String wherePortion,String table){
        try{
            add();
        }catch(Exception ex){
        }
        if( boundUniverse !=null)
            return boundUniverse.getWherePortion(wherePortion,table);
        return null;
    }

    /**
     * A connection is made only when a provider is set, the report's data source has a connection
     * node, and the provider knows its resource name. The connection is also kept in dbConnection.
     * A failure is logged and the result is null.
     */
    private Connection openConnection(JetUUniverse universe,JReportEngine engine)
    {
        ConnectionInfoProvider connectionInfoProvider = getConnectionInfoProvider();
        if(connectionInfoProvider!=null)
        {
          JetUDBTreeNode naming  = universe.getDatabase(engine.getReportPanel().getRptDataSource().sNSourceName).getConnection();
          if(naming != null)
          {
            Properties connectionInfo = connectionInfoProvider.getConnectionInfo(naming.getResourceName());
            if(connectionInfo != null)
            {
                try
                {
                    dbConnection = ConnectionsBroker.getConnection(connectionInfo);
                    return dbConnection;
                }
                catch(Throwable ex)
                {
                    if( logger.isErrorEnabled()) logger.error("create connection failed from datasource.xml.",ex);
                }
            }
          }
        }
        return null;
    }
    
    
    /**
     * Nothing is printed when no communicator exists. The frame is created once and reused as the
     * owner of later print dialogs.
     */
    public void printReportJDK14(boolean showDialog,boolean preview,JReportPrintListener listener,String pageRanges,Vector pmAttr, Vector dmAttr,String jobName) throws NoSuchPrintAttributeException
    {
            Communicator c = getCommunicator();
            if(c != null)
            {
                if( printFrame == null)
                    printFrame=new JFrame();

                 printStarted = false;
                 try
                 {
                     JReportSwingPrinter.printJDK14(printFrame,c,showDialog,preview,listener,true,pageRanges,pmAttr,dmAttr,jobName);
                 }
                 catch (NoClassDefFoundError er) //JDK1.2
                 {
                      // The fallback printer receives the page ranges and the preview flag, but
                      // not the listener, the print or document attributes, the dialog flag, or
                      // the job name.
                      JReportSwingPrintViewer_JDK12.print(printFrame,c,null,true,null,preview,null,false,true,pageRanges);
                 }
            }
    }
    
    public void setDataDriver(String driverName)
    {
        this.driverName = driverName;
    }
    public String getDataDriver()
    {
        return driverName;
    }

    public JetRptReportPanel getRpt()
    {
        return reportPanel;
    }

    
    public Vector getAvlGroupFields()
    {
        if(reportEngine != null)
            return reportEngine.getAvlGroupFields();
        else
            return null;
    }
    
    /**
     * Only bundled reports carry their own universe. Its catalog file is placed beside the report
     * file, named after the universe; for example, "/r/sales.cls" with universe "U" gives
     * "/r/U.cat".
     */
    private boolean bindUniverse(JetRptReportPanel panel)
    {
        if( panel.isBundled())
        {
            boundUniverse = panel.getDataSource().getBindUniverse();
            JetUUniverse.setUniverse(boundUniverse);
            JetObject.afterNewTree(boundUniverse);
            boundUniverse.setFullFileName(new File(new File(reportName).getParent(),boundUniverse.name.get()+".cat"));
            boundUniverse.setSingleThread(clearMemory);
            // The names of any previously selected universe are cleared, because the bundled one
            // now takes their place.
            currentUniverse = ""; currentUniverseName = "";
            panel.getDataSource().setUniverse(boundUniverse);
            // The panel's tree is refreshed after its data source points to the bound universe,
            // and the universe's own tree is refreshed before that.
            JetObject.afterNewTree(panel);
            return true;
        }
        return false;
    }
    /**
     * get converting type.
     * @return the converting type, its default value is Converter.UNKNOWN
     */
        public int getConvertFromEncoding(){
            return convertFromEncoding;
        }
        
        /**
         * Keys are matched ignoring case, and the first match in Hashtable order wins. That order
         * is unspecified, so two keys differing only in case may return either one. Returns null
         * when no key matches.
         */
        private ParamDesc findParamDesc(Hashtable params, String key)
        {
            ParamDesc p = null;
            Enumeration en = params.keys();
            String k;
            while(en.hasMoreElements())
            {
                k = (String)(en.nextElement());
                if(key.equalsIgnoreCase( k))
                {
                    p = (ParamDesc)(params.get(k));
                    break;
                }
            }
            return p;
        }
            
    public void setStyleGroup(String groupName){
        styleGroupName = groupName;
    }
    
    /**
     * load a group of styles by name, from the current universe,
     * the loaded groups or the template path.
     * @param groupName the name of the specified group.
     * @return the loaded group.
     */
    public JetUStyleGroup loadGroup(String groupName)
    {
        // The search order is: the current universe (or the bound one when none is current), then
        // groups already loaded globally, then a template file. For example, group "Blue" is read
        // from Env.templatePath + "Blue_stl.xsd". A load failure is logged, and null is returned.
        JetUStyleGroup group = null;
        JetUUniverse universe = JetUUniverse.GetCurrentUniverse();
         if(universe == null)
            universe = boundUniverse;
         if (universe!=null && universe.root!=null)
            group = universe.root.getGroupByName(groupName);
         if(group == null) //search for global style
	     group = (JetUStyleGroup)(StyleLoader.loadedGroups.get(groupName));
	  if(group == null)
	  {
            StyleLoader sl = new StyleLoader();

            try
            {
                group = sl.loadStyleGroup(Env.templatePath+groupName+"_stl.xsd");
            }
            catch(LoadXSDException ex)
            {
                if( logger.isErrorEnabled()) logger.error("",ex);
            }
         }
         return group;
    }
    
    public boolean getBooleanReturnValue(String p) {
        // The value is read from the last record of the first data stream, with the field name
        // upper-cased. The cell must be a DbBit, and a communicator must exist.
        DSSubStream ds = (DSSubStream)(getCommunicator().getDataStream(0));
        DbBit bit = (DbBit)(ds.getLastRecord().getCell(p.toUpperCase() ));
        return bit.get();
    }
    
    /**
     * Resets state.
     */
    void resetState() {
        running = false;
        // "Busy" marks a run in progress, while running stays false. Both error fields are
        // cleared, so errors from a previous run are not reported again.
        statusMessage = "Busy";
        lastError = null;
        pendingError = null;
        appenderEnabled = true;
        // Local sort is pushed to the engine only when it is on, so a false value never overrides
        // the engine's own setting.
        if(localSort && reportEngine != null){
        	reportEngine.setLocalSort(localSort);
        }
    }

    /**
     * Sets user name.
     */
    public void setUserName(String userName) {
        this.userName = userName;
        // The same name is also recorded as the referrer.
        referredBy = userName;
    }

}
