package jet.bean;
import java.awt.Frame;
import java.io.Externalizable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JFrame;
import jet.JResource;
import jet.connect.DbBuffer;
import jet.cs.jacl.SecurityData;
import jet.datasource.JRExternalQueryRunner;
import jet.datastream.Communicator;
import jet.exception.EngineStopRuntimeException;
import jet.export.xml.ExportToXML;
import jet.log.JRLogger;
import jet.log.JRMemoryAppender;
import jet.ps.PSTransfer;
import jet.report.JetRptReportPanel;
import jet.rptengine.EngineListener1;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.FinishedListener;
import jet.rptengine.JReportEngine;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.api.engine.ReportEngine;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.thinviewer.print.JReportPrintListener;
import jet.universe.DataCollection;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.Converter;
import jet.util.EngineExecuter;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;
import jet.util.StopObject;
import jet.util.tokenChecker;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;

/**
 * Because this class is Externalizable, it must keep a public no-arg constructor for
 * deserialization, including if other constructors are added.
 */
public class JREngine extends java.lang.Object implements Externalizable, JReportPrintListener, EngineListener1, EngineExecuter, FinishedListener, ExportFinishListener, tokenChecker, ReportEngine{

	/**
	 * GROUP is 0x10 (16), so it occupies a different bit from LAYOUT (1) if the two are combined.
	 */
	public static final int LAYOUT=1;
	public static final int GROUP=0x10;
	/**
	 * Verbosity levels are 0, 1 and 4, not consecutive.
	 */
	public static final int vOff=0;

	public static final int vDebug=1;

	public static final int vError=4;

	public static final int LANDSCAPE=0;
	public static final int PORTRAIT=1;
	/**
	 * The mail and file format codes run from 0 to 10 but are not declared in numeric order. Only
	 * their values matter, so any new code must not reuse one of them.
	 */
	public static final int RSTFILEMAIL= 4;
	public static final int HTMLMAIL= 0;
	public static final int HTMLFILEMAIL= 2;
	public static final int PDFFILEMAIL= 3;
	public static final int PLAINTXTMAIL= 1;
	public static final int SDFTEXTMAIL=5;
	public static final int PSFILEMAIL = 6;
	public static final int XLSFILEMAIL = 7;
	public static final int RTFFILEMAIL = 8;
	public static final int XMLFILEMAIL = 9;
	public static final int DHTMLFILEMAIL = 10;
	public static final int FORMAT_DEFAULT=0;
	public static final int FORMAT_GIF=1;
	public static final int FORMAT_JPEG=2;
	public static final int IE = 0;

	public static final int NETSCAPE = 1;
	public static final int VISIBLE = 0;
	public static final int HIDDEN = 1;
	public static final int KEEPORIGIN=0;
	public static final int NOWORDWRAP=1;
	public static final int WORDWRAPALL=2;
	public static final int EXPORTSHAPE=1;
	public static final int NOEXPORTSHAPE=0;

	/**
	 * GB and BIG5 reuse the Converter constants, so they always match Converter's values.
	 */
	public static final int GB=Converter.GB2312;

	public static final int BIG5=Converter.BIG5;

	private static String defaultMessage = "";
	/**
	 * Read once when the class loads. A later change to the system property does not reach new
	 * engines.
	 */
	private static String fileEncoding = System.getProperty("file.encoding");
	private static JRLogger logger;
	private static Logger[] rootLoggers;

	private String fatalMessage = "";

	private String reportName = "";

	private String currentUniverse = "";    
	private String resourceQuery = "";     
	private String parameterInfo = "";    
	private String universePath = "";    
	private String mailAddress = "no";     
	private String driverName = null; 

	private boolean running = false;
	private String reportStatus = "No Report Load";	
	private String lastError = "";	

	
	private boolean portChecked = false;
 	private String printJobStatus = "No print job";	

 	private Thread exceptionThread = null;
 	private Frame parentFrame;
 	private JFrame warningFrame = null;
 	private SheetContainer printDate;
	private boolean printTime = false;
	private boolean printUserName = false;

	private boolean adding = false;
	private boolean addAppender = true;
	private JReportEngine reportEngine = null;
	private Vector fileQueries;

	protected JRExternalQueryRunner ueqRunner = null;
	private String finishedListenerKey = null;
	private String listenerKey = null;
	private String referParamToVsortParams = null;
	private String referedParameters = null;
	private ResultSet refreshResultSet = null;
	private Connection initConnection = null;
	private boolean newTreeCreated = false;
	private JetUUniverse runUniverse = null;

	private Vector applyList, preRunList, binPath, buildTokens;

	private Vector cacheLoadedCatalogs;
	private PrintStream reportStream = null;
	private int changedIndex = -1;

	private int pageSpacing = 5;

	private Locale locale = Locale.getDefault();
	/**
	 * Each engine starts with the JVM's file encoding captured above.
	 */
	private String encoding =fileEncoding;
	private TimeZone timeZone = TimeZone.getDefault();

	private String classLabel;

	private String currentStlGroup = "None";

	private boolean memoryCleared = false;

	private String referedBy = null;

	private int indexes[] = null;

	private static int closeCount=0;
	
	static int compareCount=0;
	
	static long configLogTime=0L;

	static CPUToken cpuToken;

	private int pendingIndex = -1;
	private int copyCount;
	private int processTime;

	private boolean timestampEnabled;

	private String debug = null;

	private String copyName = null;

	private String deleteName = null;

	static int deleteWhereCount = 0;
	int disposeCount=0;
	
	long processNLSTime = 0;
	long elementTime =0;

	private static String reportLabel = JResource.getLabel("JReport");

	JetUDatabase database;

	JetUJDBCConnection jdbcConnection;

	private ExportToXML xmlExporter = null;

	boolean ignoreCase;

	private Connection errorConnection = null;

	private ArrayList existingList;

	int exitCode;

	Vector exportList;

	private int htmlEncoding = Converter.UNKNOWN;

	private int mailEncoding = Converter.UNKNOWN;

	private boolean exportToXML = false;

	private ArrayList faultList = new ArrayList();

	private boolean fetchEnabled = false;
	private static SecurityData securityData = null;

	private SecurityContext securityContext;
	private static JRMemoryAppender memoryAppender;

	private String freeText;

	private String bufferText;

	private boolean generateQueryResultFile = false;
	private static ConsoleAppender consoleAppender;

	private static String databaseNames;
	private static String printerNames;
	private static String reportNames;

	static final Object threadsLock = new Object();
	static final Object engineLock = new Object();

	private StopObject stopObject;

	private static boolean sharedFlag;

	private boolean printerAvailable = false;
	private ServerInfo serverInfo = null;
	private String wherePortion = "";
	private String booleanFields = "";
	private String groupFields = "";
	private String bindUniverseName = null;

	private boolean cpuEnabled = true;
	Throwable cpuError = null;
	Throwable caughtError = null;

	private boolean cellEnabled = true;

	/**
	 * The initial capacity is 3; the table still grows as entries are added.
	 */
	Hashtable childTable = new Hashtable(3);

	private boolean classEnabled = false;

	Hashtable columnTable;
	Vector columnList = null;

	private DbBuffer dbBuffer;

	private String connectionName = null;
	private String connectionInfo = null;

	private JRCatalog catalog = null;
	private String universeName = "";
	private JetRptReportPanel reportPanel = null;
	private JetRptReportPanel dataPanel = null;
	private String dataSourceName = "";
	private JetUUniverse dataUniverse = null;
	private JetRptReportPanel databasePanel = null;
	private String dateText = "";
	private String dbBufferName = null;
	String debugLevel = null;

	private DataCollection defaultData;

	private RuntimeInfo defaultRuntime = new EngineRuntimeInfo();

	private ConnectionInfoProvider connectionProvider = null;

	Hashtable detailsFields = null;

	private static Class jetRptArcShapeClass, jetRptChartCoordinatepaperClass, jetRptChartLabelClass,
		jetRptChartLegendClass, jetRptChartPlatformClass, jetRptCTAggFieldClass, jetRptCTAggInfoClass,
		jetRptCTCrossTabClass, jetRptCTDBFieldClass, jetRptCTHdDBFieldClass, jetRptCTHdTextFieldClass,
		jetRptOvalShapeClass, jetRptSubReportClass, jetRptTextObjectClass, jetRptParameterFieldClass,
		jetRptRoundBoxShapeClass, chartDefineClass, chartDataToolClass, jetRptDataSourceClass,
		jetRptDBFieldClass, jetRptDetailPanelClass, jetRptGroupFooterPanelClass,
		jetRptGroupHeaderPanelClass, jetRptGroupPanelClass, jetRptGTBoxClass, jetRptLineClass,
		jetRptMediaFieldClass, jetRptPageFooterPanelClass, jetRptPageHeaderPanelClass,
		jetRptPagePanelClass, jetRptPictureClass, jetRptReportFooterPanelClass,
		jetRptReportHeaderPanelClass, jetRptReportPanelClass, jetRptSystemFieldClass,
		jetRptTextFieldClass, engineClass, jrMemoryAppenderClass;

	static {
		// Load the report element classes up front; failures are ignored.
		try {
			// Each field is still null when this block runs, so every branch calls loadClass. All
			// loads share one try, so the first failure leaves that field and every later one
			// null.
			Class cls = jetRptArcShapeClass;
			jetRptArcShapeClass = cls != null ? cls : (jetRptArcShapeClass = JREngine
				.loadClass("jet.report.JetRptArcShape"));
			cls = jetRptChartCoordinatepaperClass;
			jetRptChartCoordinatepaperClass = cls != null ? cls : (jetRptChartCoordinatepaperClass = JREngine
				.loadClass("jet.report.JetRptChartCoordinatepaper"));
			cls = jetRptChartLabelClass;
			jetRptChartLabelClass = cls != null ? cls : (jetRptChartLabelClass = JREngine
				.loadClass("jet.report.JetRptChartLabel"));
			cls = jetRptChartLegendClass;
			jetRptChartLegendClass = cls != null ? cls : (jetRptChartLegendClass = JREngine
				.loadClass("jet.report.JetRptChartLegend"));
			cls = jetRptChartPlatformClass;
			jetRptChartPlatformClass = cls != null ? cls : (jetRptChartPlatformClass = JREngine
				.loadClass("jet.report.JetRptChartPlatform"));
			cls = jetRptCTAggFieldClass;
			jetRptCTAggFieldClass = cls != null ? cls : (jetRptCTAggFieldClass = JREngine
				.loadClass("jet.report.JetRptCTAggField"));
			cls = jetRptCTAggInfoClass;
			jetRptCTAggInfoClass = cls != null ? cls : (jetRptCTAggInfoClass = JREngine
				.loadClass("jet.report.JetRptCTAggInfo"));
			cls = jetRptCTCrossTabClass;
			jetRptCTCrossTabClass = cls != null ? cls : (jetRptCTCrossTabClass = JREngine
				.loadClass("jet.report.JetRptCTCrossTab"));
			cls = jetRptCTDBFieldClass;
			jetRptCTDBFieldClass = cls != null ? cls : (jetRptCTDBFieldClass = JREngine
				.loadClass("jet.report.JetRptCTDBField"));
			cls = jetRptCTHdDBFieldClass;
			jetRptCTHdDBFieldClass = cls != null ? cls : (jetRptCTHdDBFieldClass = JREngine
				.loadClass("jet.report.JetRptCTHdDBField"));
			cls = jetRptCTHdTextFieldClass;
			jetRptCTHdTextFieldClass = cls != null ? cls : (jetRptCTHdTextFieldClass = JREngine
				.loadClass("jet.report.JetRptCTHdTextField"));
			cls = jetRptOvalShapeClass;
			jetRptOvalShapeClass = cls != null ? cls : (jetRptOvalShapeClass = JREngine
				.loadClass("jet.report.JetRptOvalShape"));
			cls = jetRptSubReportClass;
			jetRptSubReportClass = cls != null ? cls : (jetRptSubReportClass = JREngine
				.loadClass("jet.report.JetRptSubReport"));
			cls = jetRptTextObjectClass;
			jetRptTextObjectClass = cls != null ? cls : (jetRptTextObjectClass = JREngine
				.loadClass("jet.report.JetRptTextObject"));
			cls = jetRptParameterFieldClass;
			jetRptParameterFieldClass = cls != null ? cls : (jetRptParameterFieldClass = JREngine
				.loadClass("jet.report.JetRptParameterField"));
			cls = jetRptRoundBoxShapeClass;
			jetRptRoundBoxShapeClass = cls != null ? cls : (jetRptRoundBoxShapeClass = JREngine
				.loadClass("jet.report.JetRptRoundBoxShape"));
			cls = chartDefineClass;
			chartDefineClass = cls != null ? cls : (chartDefineClass = JREngine
				.loadClass("jet.report.ChartDefine"));
			cls = chartDataToolClass;
			chartDataToolClass = cls != null ? cls : (chartDataToolClass = JREngine
				.loadClass("jet.datastream.ChartDataTool"));
			cls = jetRptDataSourceClass;
			jetRptDataSourceClass = cls != null ? cls : (jetRptDataSourceClass = JREngine
				.loadClass("jet.report.JetRptDataSource"));
			cls = jetRptDBFieldClass;
			jetRptDBFieldClass = cls != null ? cls : (jetRptDBFieldClass = JREngine
				.loadClass("jet.report.JetRptDBField"));
			cls = jetRptDetailPanelClass;
			jetRptDetailPanelClass = cls != null ? cls : (jetRptDetailPanelClass = JREngine
				.loadClass("jet.report.JetRptDetailPanel"));
			cls = jetRptGroupFooterPanelClass;
			jetRptGroupFooterPanelClass = cls != null ? cls : (jetRptGroupFooterPanelClass = JREngine
				.loadClass("jet.report.JetRptGroupFooterPanel"));
			cls = jetRptGroupHeaderPanelClass;
			jetRptGroupHeaderPanelClass = cls != null ? cls : (jetRptGroupHeaderPanelClass = JREngine
				.loadClass("jet.report.JetRptGroupHeaderPanel"));
			cls = jetRptGroupPanelClass;
			jetRptGroupPanelClass = cls != null ? cls : (jetRptGroupPanelClass = JREngine
				.loadClass("jet.report.JetRptGroupPanel"));
			cls = jetRptGTBoxClass;
			jetRptGTBoxClass = cls != null ? cls : (jetRptGTBoxClass = JREngine
				.loadClass("jet.report.JetRptGTBox"));
			cls = jetRptLineClass;
			jetRptLineClass = cls != null ? cls
				: (jetRptLineClass = JREngine.loadClass("jet.report.JetRptLine"));
			cls = jetRptMediaFieldClass;
			jetRptMediaFieldClass = cls != null ? cls : (jetRptMediaFieldClass = JREngine
				.loadClass("jet.report.JetRptMediaField"));
			cls = jetRptPageFooterPanelClass;
			jetRptPageFooterPanelClass = cls != null ? cls : (jetRptPageFooterPanelClass = JREngine
				.loadClass("jet.report.JetRptPageFooterPanel"));
			cls = jetRptPageHeaderPanelClass;
			jetRptPageHeaderPanelClass = cls != null ? cls : (jetRptPageHeaderPanelClass = JREngine
				.loadClass("jet.report.JetRptPageHeaderPanel"));
			cls = jetRptPagePanelClass;
			jetRptPagePanelClass = cls != null ? cls : (jetRptPagePanelClass = JREngine
				.loadClass("jet.report.JetRptPagePanel"));
			cls = jetRptPictureClass;
			jetRptPictureClass = cls != null ? cls : (jetRptPictureClass = JREngine
				.loadClass("jet.report.JetRptPicture"));
			cls = jetRptReportFooterPanelClass;
			jetRptReportFooterPanelClass = cls != null ? cls : (jetRptReportFooterPanelClass = JREngine
				.loadClass("jet.report.JetRptReportFooterPanel"));
			cls = jetRptReportHeaderPanelClass;
			jetRptReportHeaderPanelClass = cls != null ? cls : (jetRptReportHeaderPanelClass = JREngine
				.loadClass("jet.report.JetRptReportHeaderPanel"));
			cls = jetRptReportPanelClass;
			jetRptReportPanelClass = cls != null ? cls : (jetRptReportPanelClass = JREngine
				.loadClass("jet.report.JetRptReportPanel"));
			cls = jetRptSystemFieldClass;
			jetRptSystemFieldClass = cls != null ? cls : (jetRptSystemFieldClass = JREngine
				.loadClass("jet.report.JetRptSystemField"));
			cls = jetRptTextFieldClass;
			jetRptTextFieldClass = cls != null ? cls : (jetRptTextFieldClass = JREngine
				.loadClass("jet.report.JetRptTextField"));
		} catch (Throwable ex) {
		}

		// This load is outside the try above, so anything thrown here or below fails class
		// initialization as a whole.
		logger = (JRLogger) JRLogger.getLogger((engineClass != null ? engineClass : (engineClass=loadClass("jet.bean.JREngine"))).getName());
		rootLoggers = JRLogger.getJRRootLoggers();
		// The appender is renamed after its class via AppenderSkeleton.setName.
		memoryAppender = JRMemoryAppender.getMemoryAppender();
		((AppenderSkeleton) memoryAppender).setName((jrMemoryAppenderClass != null ? jrMemoryAppenderClass : (jrMemoryAppenderClass=loadClass("jet.log.JRMemoryAppender"))).getName());
	}

	/**
	 * A null value throws NullPointerException. The comparison ignores case, so a name that
	 * differs only in case does not replace the stored one.
	 */
	public void setReportName(String value)
	{
		if(!value.equalsIgnoreCase(reportName))
		{
			reportName = value;
		}
	}

	/**
	 * With a panel present, this refreshes the cached group name from it. Without one, it returns
	 * the last cached name, or "None" if none was ever read.
	 */
	public String getCurrStlGrpName()
	{
		if(reportPanel!=null)
			currentStlGroup = reportPanel.stlGroup.get();
		return currentStlGroup;
	}

	/**
	 * Uses the engine's current indexes to pick pages. clearMem runs only after a normal return,
	 * so an unchecked exception during export skips it. An IOException is logged and reported as
	 * false.
	 */
	public boolean exportToPS(String resourceName, String psFile, boolean fullPage)
	{
		try
		{
		Communicator communicator = getCommunicator(resourceName,indexes);
		boolean flag = exportToPS(communicator, psFile, fullPage);
		communicator.clearMem();
		return flag;
		}
		catch (IOException e)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("", e);
			}
			return false;
		}
	}

	/**
	 * If no communicator is available, this returns false without setting lastError or
	 * reportStatus.
	 */
	public boolean exportToPS(String psFile, boolean fullPage)
	{
		boolean flag =false;
		Communicator communicator = getCommunicator();
		if(communicator != null)
			flag = exportToPS(communicator, psFile, fullPage);
		return flag;
	}

	/**
	 * Builds the output path without an extension. An empty universePath gives just
	 * baseFileName(). If the last path element is empty, or the path does not end with it, the
	 * path is treated as a directory. For example, "data/" has the name "data" but ends with "/",
	 * so the result is the checked directory plus the separator plus baseFileName(). "data/sales"
	 * ends with "sales", so it is used as it is.
	 */
	private String defaultFileName()
	{
		String universePath = this.universePath;
		String pathname = "";
		if(universePath.equals(""))
			pathname = baseFileName();
		else
		{
			File file = new File(universePath);
			String name = file.getName();
			if(name.equals("") || !universePath.endsWith(name))
				pathname = check(universePath) + File.separator + baseFileName();
			else
				pathname = universePath;
		}
		return pathname;
	}

	public String getReportName() {
		return reportName;
	}

	/**
	 * Same as the three-argument form, with fullPage fixed to false.
	 */
	public boolean exportToPS(String resourceName, String psFile)
	{
		try
		{
			Communicator communicator = getCommunicator(resourceName,indexes);
		boolean flag = exportToPS(communicator, psFile, false);
		communicator.clearMem();
		return flag;
		}
		catch (IOException e)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("", e);
			}
			return false;
		}
	}

	public boolean exportToPS(String psFile)
	{
		boolean flag =false;
		Communicator communicator=getCommunicator(); 
		if(communicator != null)
			flag = exportToPS(communicator, psFile, false);
		return flag;
	}

	/**
	 * A stopped engine is rejected before any file name is chosen or layout work starts. The same
	 * message is set when the stop arrives during layout.
	 */
	private boolean exportToPS(Communicator communicator, String pss, boolean fullpageLinux)
	{
		boolean result=false;

		if(stopObject.isStopped())
		{
			lastError= toString() + " engine be stoped.";
			return false;
		}

		try
		{
			// An empty name falls back to the default path plus ".ps", so the file lands beside
			// the universe path when one is set.
			if( pss.equals("") )
			{
				pss = defaultFileName() + ".ps";
			}
			// running is cleared before the relayout starts.
			running = false;	
			// The PostScript writer gets the relaid-out communicator that reLayout returns, not
			// the one passed in.
			Communicator copyCommunicator = reLayout(communicator, true);
			PSTransfer pst = new PSTransfer(pss, copyCommunicator,fullpageLinux);
			pst.publishBackground();

			// Success depends on the output file check after publishing, not on publishBackground
			// returning. reportStatus is set to "OK" only then; on failure it keeps its previous
			// value.
			result = checkOutputFile(pss);
			if(result)
			{
				reportStatus = "OK";
			}
		}
		catch(EngineStopRuntimeException ese)
		{
			lastError= toString() + " engine be stoped.";
			return false;
		}
		catch (FileNotFoundException e)
		{
			logError(e);
		}
		catch (IOException e)
		{
			// Unlike the FileNotFoundException path, other I/O errors overwrite reportStatus with
			// the JET_4 message.
			reportStatus = JResource.getMessage("JET_4",e.getMessage());
			if (logger.isErrorEnabled())
			{
				logger.error("", e);
			}
		}
		return result;
	}

	public JetUUniverse getCurUniverse(){
		return runUniverse;
	}

	public int getProcessTime() {
		return processTime;
	}


	public void setCatalogBean(JRCatalog catalog) {
		this.catalog = catalog;
	}

}
