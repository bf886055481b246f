package jet.bean;

import guitools.MsgBox;
import java.io.Externalizable;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.Resource;
import jet.connect.DbBuffer;
import jet.cs.jacl.SecurityData;
import jet.datastream.Communicator;
import jet.export.xml.ExportToXML;
import jet.export.xml.XSSerializer;
import jet.groupengine.DataBuffer;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.log.JRMemoryAppender;
import jet.log.JRPatternLayout;
import jet.report.JetRptDataSource;
import jet.report.JetRptReportPanel;
import jet.rptengine.EngineListener;
import jet.rptengine.EngineListener1;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.FinishedListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.api.engine.ReportEngine;
import jet.thinviewer.print.JReportPrintListener;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.Converter;
import jet.util.EngineExecuter;
import jet.util.StopObject;
import jet.util.tokenChecker;
import org.apache.log4j.FileAppender;
import org.apache.log4j.HTMLLayout;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.xml.XMLLayout;

/**
 * Report engine bean that checks the license, builds a JReportEngine for a report and exports its
 * result. Outcome is reported through the status field rather than by return value in most paths.
 */
public class JREngine implements Externalizable, JReportPrintListener, EngineListener1, EngineExecuter, FinishedListener, ExportFinishListener, tokenChecker, ReportEngine{
	
	private static JRLogger logger;

	private String universeName = "";

	private JRCatalog catalog = null;
	private String reportHome = "";
	private String reportName = "";
	private String catName = "";
	
	private String mailAddress = "no";
	
	private String driverName = null;

	private boolean running = false;
	private String status = "No Report Load";
	private String serverIp = "";
	private String printStatus = "No print job";
	private SheetContainer sheetContainer;
	private boolean parameterFlag = false;
	private boolean useUserName = false;
	private boolean throwException = false;
	private boolean appenderEnabled = true;

	private JReportEngine reportEngine = null;
	private Vector engineListeners;
	
	private String finishedListener = null;
	private String listenerName = null;
	private String paramToVsort = null;
	private String referedParameters = null;

	private ResultSet refreshResultSet = null;

	private Connection initConnection = null;

	private boolean fetchSupport = false;
	private JetUUniverse universe = null; 
	private int hashIndex = -1;
	private int priority = Thread.NORM_PRIORITY; 
	private Locale locale = Locale.getDefault();
	private String encoding = defaultEncoding;
	private TimeZone timeZone = TimeZone.getDefault();

	private String clientName;
	private boolean singleThread;

	private int[] communicatorOptions;

	private static int openReports = 0;

	static CPUToken cpuToken;
	private boolean pipeEnabled;

	private String productName = null;
	private String keyCode = null;
	private String callerId = null;

	static int instanceCount = 0;
	int id;
	long startTime;
	long runStartTime;

	private ExportToXML xmlExporter = null;
	boolean dhtmlEnabled;

	private Connection connection = null;
	int exitStatus;
	
	private int encodingFrom = Converter.UNKNOWN;
	private int encodingTo = Converter.UNKNOWN;
	private static SecurityData securityData;
	private SecurityContext securityContext;
	private static JRMemoryAppender memoryAppender;
	private String instanceId;
	private boolean initialized;
	private static String logFileName;
	private static String logLayoutType;
	private static String logPattern;
	
	static final Object lock = new Object();
	
	private StopObject stopObject;
	private static boolean appendFlag;
	private ServerInfo serverInfo = null;
	
	private String errorMessage = null;
	private boolean licensed = true;
	Throwable fault = null;


	private DbBuffer buffer;
	
	private String namedWherePortion = null;
	private String wherePortion = null;

	private JetRptReportPanel reportPanel = null;
	private String licenseMessage = null;

	/**
	 * The id and the open-report count share one lock, so concurrent constructions get distinct
	 * ids.
	 */
	public JREngine() {
		startTime = System.currentTimeMillis();
		synchronized(lock){
			id = instanceCount ++;
			openReports ++;
		}
		
		stopObject = new StopObject();
	
		// The instance id tags this engine's log entries so getErrors can filter them.
		instanceId = "" + hashCode();
		
		// initialized is false for every new instance, so each construction runs initLogger.
		if (!this.initialized){
			initLogger();
			this.initialized = true;
		}			
	}

	String userName = null;

	/**
	 * Order matters: the stop flag and state are reset before the license gates, and exit() runs
	 * only after both gates pass. On failure the exception message is kept in serverIp and status
	 * becomes "Error!".
	 */
	private void runEngine() {
      stopObject.setStopped(false);
	    if (logger.isDebugEnabled()) {
	      runStartTime = System.currentTimeMillis();
	      Timestamp cT = new Timestamp(startTime);
	      String header = "Trace info \n"+this.toString()+'@';
	      logger.debug(header+"create engine at@"+cT);
	      Timestamp rT = new Timestamp(runStartTime);
	      logger.debug(header+"run report with out rst at@"+rT+"@initiate engine time@"+(runStartTime-startTime)+"ms");
	    }
		running = false;
		status = "Busy";
		resetState();
		
		if (!licensed){
			status = errorMessage;
			return;
		}
		
		int licenseReports = ReportEnv.getR();
		if (logger.isDebugEnabled()) logger.debug("Trace info \nLicenseReports: "+licenseReports);
		// A limit of 0 means no limit; with a limit of 2 and 3 open reports the run stops here and
		// status carries the license message.
		if (licenseReports != 0 && this.countOpenReports() > licenseReports) {
			this.licenseMessage = "The license you have acquired for "
				+ ReportEnv.getProdNameFromKey()
				+ " supports up to " + licenseReports + " Report(s)."
				+ "  You cannot run the product in your computer "
				+ "which has " + this.countOpenReports() + " Report(s).";
			status = this.licenseMessage;
			return;
		}
		
		exit();
		
		try {
			if (loadReport()) {
				status = "OK";
			}
		} catch (Exception e) {
			status = "Error!";
			serverIp = e.getMessage();
			if (logger.isErrorEnabled()) logger.error("", e);
		}
		
	}

	/**
	 * Names are used unless noUserName is true.
	 */
	public JREngine(boolean noUserName) {
		this();
		useUserName = true;

		if (noUserName) useUserName = false;
	}
	
	public JREngine(String productName, String keyCode) {
		this();
		this.productName = productName;
		this.keyCode = keyCode;
	}
	
	/**
	 * A null caller ID selects the no-caller path of key validation.
	 */
	public JREngine(String productName, String keyCode, boolean noUserName) {
		this(productName, keyCode, null, noUserName);
	}
	
	public JREngine(String productName, String keyCode, String callerId, boolean noUserName) {
		this(noUserName);
		this.productName = productName;
		this.keyCode = keyCode;
		this.callerId = callerId;
	}






	/**
	 * Only DHTML runs yield a buffer; every other case returns null. The DataBuffer is freed
	 * before returning, so the caller gets the DbBuffer alone.
	 */
	public DbBuffer getBuffer() {
		if (reportEngine != null && reportEngine.isDHTML() ) {
			// In multi-thread mode the engine may still be filling the buffer, so this waits on
			// the communicator in 500 ms slices until it reports finished. Each wake forwards a
			// recorded fault to the communicator; exceptions are swallowed so the wait continues.
			if(!singleThread) {
			Communicator cm = getCommunicator();			
			synchronized(cm) {
			  while(!cm.isEngineFinished()) {
				try {
				  cm.wait(500);
				} catch (Exception e1) {
				}
				try {
				  if(fault!=null)
					((JCommunicator)cm).fault();
				} catch (Exception e) {
				}
			  }
			}
			}
			
			DataBuffer bf = reportEngine.getDataBuffer();			
			if(bf != null) {
				DbBuffer buffer = bf.getDbBuffer();				
				bf.freeBuffer();
				return buffer;
			}

		}

		return null;
	}


	public void setPriority(int priority) {
		this.priority = priority;
	}

	public XSSerializer getXMLSerializer() {
	    if (xmlExporter != null) {
	        return xmlExporter.getSerializer();
	    } else {
	        return null;
	    }
	}

	public String getReportHome() {
		return reportHome;
	}

	public void setReportHome(String file) {
		running = false;
		reportHome = file;
	}


	/**
	 * Sets licensed and errorMessage, which runEngine and getSortParameter read before doing any
	 * work. Without a caller ID the check runs in mode 5 and the product number must also match;
	 * with one, the ID must be one of two accepted values and the check runs in mode 4.
	 */
	private void validateKey(String prodName, String keyCode, String callerId) {

		if (prodName != null && prodName.trim().equals("examplevendor")){
			if (keyCode != null && (keyCode.trim().equals("KRKUCVIFASFS2ITMAKQOUAHI6KUCUYCIFQSXNIH1UGCDQLC") || keyCode.trim().equals("QH3B6H3BKE16WQEWK3CN1FORL3CXY4JTNGACBNMD5QQW3OB"))){
				licensed = false;
				errorMessage = "This is a VOID key.  You can not use it again.";
			}
		}

		if (callerId == null || callerId.trim().length() == 0){
			Object[] status = ReportEnv.check(this, prodName, keyCode, 5);
			// the check result must match a code derived from this instance's hash
			int id2 = ((Integer)status[0]).intValue();
			// Java's % keeps the dividend's sign, so a negative hash code gives a value below
			// 126344669; hash 126342218 gives 1 + 126344669 = 126344670.
			int id1 = this.hashCode() % 126342217 + 126344669;
	
			if (id1 != id2){
				// Without a frame the message goes to standard output instead of a dialog.
				if (ReportEnv.frame != null)
					MsgBox.promptError(ReportEnv.frame, (String)status[1]);
				else 
				     System.out.println((String)status[1]);
				licensed = false;
				errorMessage = (String)status[1];
				return;
			}
	
			// A matching check result alone is not enough; the product number must be 64, 97 or
			// 101.
			if (ReportEnv.getPN() != 64 && ReportEnv.getPN() != 97 && ReportEnv.getPN() != 101){
				licensed = false;
				errorMessage = "It is not a valid Server Engine key.  Please check the key or contact " + JResource.getLabel("Sale") + " for assistance.";
				return;
			}
			
			licensed = true;
			errorMessage = null;			
		} else {
			
			if (!callerId.equals("Pasdf56q890weB2s5fC43fDE") && !callerId.equals("89Sfdswer470eGs190dfew324C")){
				licensed = false;
				errorMessage = "Invalid caller ID!";
				return;
			}
			
			Object[] status = ReportEnv.check(this, prodName, keyCode, 4);
			int id2 = ((Integer)status[0]).intValue();
			int id1 = this.hashCode() % 126342217 + 126344669;
			
			if (id1 != id2){
				MsgBox.promptError(ReportEnv.frame, (String)status[1]);
				licensed = false;
				errorMessage = (String)status[1];
				return;
			}
			
			licensed = true;
			errorMessage = null;
		}
	}

	private JReportEngine createReportEngine(JetUUniverse universe,
			JetRptReportPanel rpt) {
		return this.createReportEngine(universe, rpt, true);
	}
	/**
	 * With doRefresh false the engine gets no CPU token; the two-argument form always passes the
	 * shared one.
	 */
	private JReportEngine createReportEngine(JetUUniverse universe,
                JetRptReportPanel rpt, boolean doRefresh) {
        JReportEngine engine = new JReportEngine(universe, rpt, this.singleThread, doRefresh ? JREngine.cpuToken : null, this.stopObject);
        engine.setID(id);
        engine.setStart(startTime);

        engine.setPipe(this.pipeEnabled);
        engine.setDHTML(dhtmlEnabled);

        // Java formulas are loaded only when neither a universe nor a catalog name is set; a load
        // failure leaves the engine without them.
        if (universeName.length() == 0 && catName.length() == 0) {
            JetRptDataSource src = rpt.getDataSource();
            try {
                engine.setJavaFormula(universe.loadJavaFormula(src.sNSourceName));
            } catch (Exception ex) {}
        }

        // Per-tab settings come from the sheet container keyed by the panel's instance name. They
        // are stored in fields, so they stay in effect for later engines built by this instance.
        if (sheetContainer != null) {
            String tabName = rpt.getInstName();
            this.initConnection = sheetContainer.getConnection(tabName);
            this.namedWherePortion = sheetContainer.getNamedWherePortion(tabName);
            this.wherePortion = sheetContainer.getWherePortion(tabName);
            if (this.namedWherePortion != null) engine.setWherePortionName(this.namedWherePortion);
            if (this.wherePortion != null) engine.setWherePortionString(this.wherePortion);
        }
        // A user result set, an initial connection or listener-based connection settings each make
        // the provider lookup below unnecessary.
        boolean needConnection = true;
        if(this.refreshResultSet != null) {
            engine.setUserResultSet(this.refreshResultSet);
            needConnection = false;
        }
        if(this.initConnection != null) {
            engine.setConnection(this.initConnection);
            needConnection = false;
        }
        if (finishedListener!=null || listenerName!=null || paramToVsort!=null || referedParameters!=null) {
            engine.setConnection(finishedListener, listenerName, paramToVsort, referedParameters);
            needConnection = false;
        }
        // The provider is used only when nothing else supplied a connection, the universe database
        // for the report's source has one, and findConnection succeeds.
        if (this.getConnectionInfoProvider() != null && needConnection
                && universe.getDatabase(
                        engine.getReportPanel().getRptDataSource().sNSourceName).getConnection() != null
                && this.findConnection(universe, engine) != null) {
            engine.setConnection(this.connection);
        }
        engine.setFetchSupportInfo(fetchSupport);
        engine.setPriority(priority);
        engine.setLocale(locale);
        engine.setEncoding(encoding);
        engine.setClientName(clientName);

        engine.setTimeZone(timeZone);
        engine.setServerInfo(serverInfo);
        engine.setSecurityData(JREngine.securityData);
        
        // Conversion is set only when both ends are known; one unknown side disables it.
        if (encodingFrom != Converter.UNKNOWN && encodingTo != Converter.UNKNOWN) {
            engine.setConvertEncoding(encodingFrom, encodingTo);
        }
        engine.setSecurityContext(this.securityContext);
        engine.setUserName(this.userName);
        return engine;
    }

	public void printStart(){
		printStatus = "Busy";
	}

	public boolean hasParameter() {
		return parameterFlag;
	}

	/**
	 * The list is dropped to null once empty, so readers must null-check it.
	 */
	public void removeEngineListener(EngineListener listener) {
		if (engineListeners != null) {
			engineListeners.removeElement(listener);
			if (engineListeners.size() == 0) engineListeners = null;
		}
		if (reportEngine != null) {
			reportEngine.removeListener(listener);
		}
	}

	public Vector getSortParameter() throws Exception{
		// A failed key validation leaves errorMessage set, and no sort parameters are returned.
		if (errorMessage != null) return null;
		try {
			if (!initialize()) return null;

			if (!verifyPattern()) return null;

			status = "OK";

			return reportPanel.getSortParameters();
		} catch (Exception e) {
			status = "Error!";
			serverIp = e.getMessage();
			this.logException(e);
		}

		return null;
	}

	public int getID(){
		return this.id;
	}
	
	
	/**
	 * Read under the same lock the constructor uses to update the count.
	 */
	int countOpenReports(){
		synchronized(lock){
			return openReports;
		}
	}

	/**
	 * Flex CPU mode forces single-thread regardless of the argument. The setting is also pushed to
	 * Resource for the whole process and to the loaded universe.
	 */
	public void setSingleThread(boolean singleThread) {
		this.singleThread = singleThread;
		if (ReportEnv.isFlexCPU()) {
		    this.singleThread = true;
		}
		if (logger.isDebugEnabled()) logger.debug("Trace info\nsingle-thread is "+this.singleThread);
		Resource.setSingleThread(this.singleThread);
		if (this.universe != null) this.universe.setSingleThread(this.singleThread);
	}
	public boolean getSingleThread() { return this.singleThread;}

	/**
	 * Defaults: portrait, no fit-to-page, separator 20, no embedding, encryption or print lock.
	 * Returns false when there is no communicator.
	 */
	public boolean exportToPdf(String file) {
		boolean succ = false;
		Communicator cm = getCommunicator();

		if (cm != null) {
			succ = exportToPdf(cm, file, false, false, 20, false, false, false, null);
		}
        return succ;
	}
	
	public boolean exportToPdf(String file,
            boolean landscape,
            boolean fitToPage,
            int seperator,
            boolean embedFonts,
            boolean encryption,
            boolean noPrinting,
            String userPassword){
		boolean succ = false;
		Communicator cm = getCommunicator();
		
		if (cm != null) {
			succ = exportToPdf(cm, file, landscape, fitToPage, seperator, embedFonts, encryption, noPrinting, userPassword);
		}
		return succ;
	}


	/**
	 * Named-report exports build their own communicator and clear its memory afterwards; an
	 * IOException is logged and gives false.
	 */
	public boolean exportToPdf(String reportName, String file, boolean landscape,
			boolean fitToPage, int seperator, boolean embedFonts, boolean encryption,
			boolean noPrinting, String userPassword){
		try {
			Communicator cm = getCommunicator(reportName, communicatorOptions);
			boolean succ = exportToPdf(cm, file, landscape, fitToPage, seperator, embedFonts, encryption, noPrinting, userPassword);
			cm.clearMem();
			return succ;
		} catch (IOException e) {
			if (logger.isErrorEnabled()) logger.error("", e);
		}
		return false;
	}

	public void setCatName(String cat) {
		String old = catName;
		catName = cat;
		if (!cat.equalsIgnoreCase(catName))
			catName = old;
	}

	public String getCatName() { return catName; }
	
	public boolean exportToPdf(String reportName, String file) {
		try {
			Communicator cm = getCommunicator(reportName, communicatorOptions);			
			boolean succ = this.exportToPdf(cm, file, false, false, 20, false, false, false, null);
			cm.clearMem();
			return succ;
		} catch (IOException e) {
			if (logger.isErrorEnabled()) logger.error("", e);
			return false;
		}
	}
	
	public boolean exportToPdf(String file, boolean landscape) {
		boolean succ = false;
		Communicator cm = getCommunicator();
		
		if (cm != null) {
			succ = exportToPdf(cm, file, landscape, false, 20, false, false, false, null);
		}
		return succ;
	}

	public boolean exportToPdf(String reportName, String file, boolean landscape) {
		try {
			Communicator cm = getCommunicator(reportName, communicatorOptions);
			boolean succ = exportToPdf(cm, file, landscape, false, 20, false, false, false, null);
			cm.clearMem();
			return succ;
		} catch (IOException e) {
			if (logger.isErrorEnabled()) logger.error("", e);
			return false;
		}
	}
	
	public void setThrowException(boolean flag) {
		this.throwException = flag;
	}
	
	public boolean getThrowException() {
		return this.throwException;
	}

	public boolean exportToDhtml(String reportName, String path, boolean wordwrap,
			   boolean showAll, boolean allPages,
			   boolean useFrame, boolean compact,
			   boolean insertAnchor, int anchorInterval,
			   boolean applet, boolean script,
			   String alternative, int start, int end) {
		try {
			Communicator cm = getCommunicator(reportName, communicatorOptions);
			boolean succ = exportToDhtml(cm, path, wordwrap, showAll, allPages, useFrame, compact, insertAnchor, anchorInterval, applet, script, alternative, start, end);
			cm.clearMem();
			return succ;
		} catch (IOException e) {
			if (logger.isErrorEnabled()) logger.error("", e);
			return false;
		}
	}
	
	public boolean exportToDhtml(String path, boolean wordwrap,
			   boolean showAll, boolean allPages,
			   boolean useFrame, boolean compact,
			   boolean insertAnchor, int anchorInterval,
			   boolean applet, boolean script,
			   String alternative, int start, int end) {
		boolean succ = false;
		Communicator cm = getCommunicator();

		if (cm != null) {
			succ = exportToDhtml(cm, path, wordwrap, showAll, allPages, useFrame, compact, insertAnchor, anchorInterval, applet, script, alternative, start, end);
		}

		return succ;
	}

	public void setWherePortion(String where) {
		this.wherePortion = where;		
	}
	
	/**
	 * Initialization failures are ignored; without a universe nothing is saved and false is
	 * returned.
	 */
	public boolean saveWherePortion(String name, String nuitkaDBSource, String qryName, String whereString) {
		try {
			initialize();
			if (universe != null) return universe.saveWherePortion(name, nuitkaDBSource, qryName, whereString);
		} catch (Exception e){
		}			
		return false;
	}
	
	public boolean saveWherePortion(String name, String nuitkaDBSource, String qryName, Vector whereString) {
		try {
			initialize();
			if (universe != null) return universe.saveWherePortion(name, nuitkaDBSource, qryName, whereString);
		} catch (Exception e){
		}			
		return false;
	}

	public void started() {
	}

	/**
	 * Query and source names stay empty when no report name is set or the report cannot be read.
	 * The save still runs with them, while status records the read error.
	 */
	public boolean saveWherePortion(String name, String whereString) {
		try {
			initialize();
		} catch (Exception e){
		}
			
		if (universe != null) {
			String qryName = "";
			String sourceName = "";
			if (this.reportName != null && !this.reportName.equals("")) {							
				try {
					JetRptReportPanel pn = (JetRptReportPanel) (new ReportLoader(
							this.reportName)).loadNoInit();
					JetRptDataSource sc = pn.getDataSource();
					qryName = sc.sNQueryName;
					sourceName = sc.sNSourceName;
				} catch (ReadFailureException e) {
					if (logger.isErrorEnabled()) logger.error("", e);
					running = false;
					status = "Error: Cannot open the report \"" + this.reportName + "\"!";
				}			
			}
			return universe.saveWherePortion(name, sourceName, qryName, whereString);
		}
		return false;
	}

	public boolean saveWherePortion(String name, Vector whereString) {
		try {
			initialize();
		} catch (Exception e){
		}
			
		if (universe != null) {
			String qryName = "";
			String sourceName = "";
			if (this.reportName != null && !this.reportName.equals("")) {							
				try {
					JetRptReportPanel pn = (JetRptReportPanel) (new ReportLoader(
							this.reportName)).loadNoInit();
					JetRptDataSource sc = pn.getDataSource();
					qryName = sc.sNQueryName;
					sourceName = sc.sNSourceName;
				} catch (ReadFailureException e) {
					if (logger.isErrorEnabled()) logger.error("", e);
					running = false;
					status = "Error: Cannot open the report \"" + this.reportName + "\"!";
				}			
			}
			return universe.saveWherePortion(name, sourceName, qryName, whereString);
		}
		return false;
	}



	/**
	 * The engine is released whether or not the conversion succeeded, so the join condition must
	 * be read before that.
	 */
	public String getJoinCondition(){
		String jcnd=null;
		if(convertVectorToHash()){
			jcnd=reportEngine.getInnerJoinCnd();
			
		}
		releaseEngine();
		return jcnd;
	}

	/**
	 * File name, layout and pattern default to the bin path log, text and the default pattern
	 * unless the static settings override them. An unknown format or an IOException returns null.
	 */
	private FileAppender createFileAppender(){


		String fileName = Env.binPath + "jrengine.log";
		String format = "text";
		String pattern = JRPatternLayout.DEF_PATTERN;

		if (logFileName != null) fileName = logFileName;
		if (logLayoutType != null) format = logLayoutType;
		if (logPattern != null) pattern = logPattern;

		FileAppender fa = null;

		if (format.equals("text")) {
			PatternLayout layout = new JRPatternLayout();
			layout.setConversionPattern(pattern);
			try {
				fa = new FileAppender(layout, fileName, appendFlag);
			} catch (IOException e) {
				logger.error("",e);
			}
		} else if (format.equals("html")) {
			HTMLLayout layout = new HTMLLayout();
			try {
				fa = new FileAppender(layout, fileName, appendFlag);
			} catch (IOException e) {
				logger.error("",e);
			}
		} else if (format.equals("xml")) {
			XMLLayout layout = new XMLLayout();
			try {
				fa = new FileAppender(layout, fileName, appendFlag);
			} catch (IOException e) {
				logger.error("",e);
			}
		}

		return fa;
	}
	
	public Vector getErrors(){
		return memoryAppender.getErrorsByID(this.instanceId);
	}

}
