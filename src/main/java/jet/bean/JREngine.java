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
import jet.logoResource;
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
import guitools.toolkit.JDebug;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import jet.Env;
import jet.controls.JetBoolean;
import jet.exception.InvalidParameterException;
import jet.groupengine.GroupModel;
import jet.ie.DRstReader;
import jet.ie.DRstSaver;
import jet.ie.PJFWriter;
import jet.log.JRLoggingEvent;
import jet.report.JReportNLSSupport;
import jet.report.html.ExportECSSToHtml;
import jet.rptengine.JCommunicator;
import jet.universe.JetUStyleGroup;
import jet.util.DHTMLDataEngine;
import jet.util.EngineInfo;
import jet.util.StringTools;
import org.apache.log4j.spi.LoggingEvent;
import java.util.Enumeration;
import jet.controls.JetObject;
import jet.export.text.NormalText;
import jet.export.text.SDFText;
import jet.formula.ParamDesc;
import jet.groupengine.Group;
import jet.ie.PJFCommunicator;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.security.PageACL;
import jet.security.PageFilter;
import jet.server.api.RptServerException;
import jet.udo.UDOManager;
import jet.util.NLSResourceBundle;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import jet.ReportEnv;
import jet.exception.EngingPreinitException;
import jet.swingviewer.print.JReportSwingPrintViewer_JDK14;
import jet.util.AsciiProperties;
import guitools.MsgBox;
import jet.Resource;
import jet.export.xml.XSSerializer;
import jet.groupengine.DataBuffer;
import jet.log.JRPatternLayout;
import jet.report.JetRptDataSource;
import jet.rptengine.EngineListener;
import org.apache.log4j.FileAppender;
import org.apache.log4j.HTMLLayout;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.xml.XMLLayout;
import jet.report.html.ExportToDhtml;
import jet.report.html.ExportToDhtml1;
import jet.report.html.ExportToHtml0;
import jet.report.pdf.itext.ExportToPDF;
import jet.util.SystemTools;
import jet.util.ThreadErrorListener;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptSection;
import jet.report.JetRptSubReport;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.util.LocaleUtil;
import jet.util.TreeIterater;
import jet.connect.DbValue;
import jet.datastream.DSSubStream;
import jet.universe.JetUReportDoc;
import jet.universe.exception.UniverseFileException;
import jet.util.ResultFile;
import java.awt.print.Pageable;
import jet.jetc.util.JetCManager;
import jet.log.JRLoggingUtil;
import jet.report.mail.mailconfig;
import jet.universe.JetUJdbcSupportInfo;
import org.apache.log4j.Level;
import org.apache.log4j.NDC;
import toolkit.db.gui.JdbcDatabase;
import java.util.AbstractList;
import java.util.Iterator;
import jet.report.html.ExportToHtml;
import jet.report.html.ExportToHtml1;
import jet.export.excel.NewExcelExport;
import jet.report.fax.FaxException;
import jet.report.fax.JRFax;
import jet.report.xls.ExportToXlsBiff8;
import jet.thinviewer.print.JReportPrinter;
import java.util.MissingResourceException;
import jet.exception.StopEngineException;
import jet.formula.JavaFormula;
import jet.swingviewer.print.JReportSwingPrintViewer_JDK12;
import jet.swingviewer.print.JReportSwingPrinter;
import jet.swingviewer.print.NoSuchPrintAttributeException;
import jet.report.JRObjectTemplate;
import jet.report.rtf.ExportToRtf;
import jet.rptengine.EngineRefreshListener;
import jet.universe.JetUStyleNode;
import jet.report.mail.mail;
import org.w3c.dom.Element;
import java.awt.Rectangle;
import java.util.Properties;
import jet.connect.DbBit;
import jet.datastream.DataStream;
import jet.export.style.StyleLoader;
import jet.export.xml.LoadXSDException;
import jet.universe.JetUDBTreeNode;
import toolkit.db.gui.ConnectionsBroker;

/**
 * Because this class is Externalizable, it must keep a public no-arg constructor for
 * deserialization, including if other constructors are added.
 */
public class JREngine extends java.lang.Object implements Externalizable, JReportPrintListener, EngineListener, EngineListener1, EngineExecuter, FinishedListener, ExportFinishListener, tokenChecker, ReportEngine{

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

	/**
	 * Makes sure the crosstab aggregate field class is loaded, as the static block does for all
	 * the report element classes (a load failure there leaves the field null).
	 */
	private static void ensureAggFieldClass() {
		if (jetRptCTAggFieldClass == null)
			jetRptCTAggFieldClass = loadClass("jet.report.JetRptCTAggField");
	}

	/**
	 * The class of the given name; a missing class is a NoClassDefFoundError.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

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
		loggers = JRLogger.getJRRootLoggers();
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
	 * Builds the output path without an extension. An empty result file (setResultFile) gives just
	 * baseFileName(). If the last path element is empty, or the path does not end with it, the
	 * path is treated as a directory. For example, "data/" has the name "data" but ends with "/",
	 * so the result is the checked directory plus the separator plus baseFileName(). "data/sales"
	 * ends with "sales", so it is used as it is.
	 */
	/** The folder of path, made when it does not exist, without a trailing separator. */
	private String check(String path)
	{
		File dir = new File(path);
		if (!dir.exists())
			dir.mkdirs();
		return dir.getPath();
	}

	/** The folder of a file name: its parent folder, or the current folder for a bare name. */
	private String normalizePath(String name)
	{
		File parent = new File(name).getAbsoluteFile().getParentFile();
		return parent == null ? "." : parent.getPath();
	}

	private String defaultFileName()
	{
		String universePath = this.resultFile;
		String pathname = "";
		if(universePath.equals(""))
			pathname = reportBaseName();
		else
		{
			File file = new File(universePath);
			String name = file.getName();
			if(name.equals("") || !universePath.endsWith(name))
				pathname = check(universePath) + File.separator + reportBaseName();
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
			result = checkFileExists(pss);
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

static private String clsName;

static private String DEBUG;

//Main Report Name
private String catalogPath = "";

private String parameters = "";

private String statusText = "No Report Load";

private String errorMessage = "";

private SheetContainer sheetContainer;

private boolean added = false;

private boolean appenderEnabled = true;

private String referParam = null;

private JetUUniverse universe = null;

private Vector exportResults;

private Vector cachedCatalogs;

private Locale checkLocale = Locale.getDefault();

private String styleGroupName = "None";

/**
 * -1 while no CPU token is held and 1 during an HTML export.
 */
private int tokenState = -1;


int engineID;

private ArrayList tempFiles;

private int exportType = Converter.UNKNOWN;

private ArrayList loadedObjects = new ArrayList();

Hashtable nlsTable;

private String wherePortionName = null;

private String wherePortionString = null;

private String m_reportName = "";

private JetRptReportPanel currentReportPanel = null;

String userName = null;


public String getSQL()
	{
		running = false;
		try
		{
			// && binds tighter than ||, so the engine is rebuilt when the names differ, or when
			// both catName and currentReportPanel are set.
			if (!m_reportName.equals(reportName) || catName != null && currentReportPanel != null)
			{
				if (!loadReport())
				{
					return statusText;
				}
				if (!ensureLoaded())
				{
					return statusText;
				}
				if (sheetContainer != null)
				{
					// The where portions are read before the engine is created, so the checks
					// below apply them to the new engine.
					String instName = reportPanel.getInstName();
					wherePortionName = sheetContainer.getNamedWherePortion(instName);
					wherePortionString = sheetContainer.getWherePortion(instName);
				}
				engine = createReportEngine(universe, reportPanel);
				if (driverName != null)
				{
					engine.initDriver(driverName);
				}
				if (wherePortionName != null)
				{
					engine.setWherePortionName(wherePortionName);
				}
				if (wherePortionString != null)
				{
					engine.setWherePortionString(wherePortionString);
				}
			}

			// When this returns false, nothing is fetched and the method falls through to return
			// "" with statusText unchanged.
			if (applyParamValues())
			{
				String bql = engine.getSqlStatement();
				try
				{
					engine.clearMem();
				}
				catch (Exception ex)
				{
					if (logger.isErrorEnabled())
					{
						logger.error("", ex);
					}
				}
				finally
				{
					// The engine is released after every successful fetch. Clearing m_reportName
					// makes the name check fail on the next call, so for a non-empty reportName a
					// fresh engine is built.
					engine = null;
					m_reportName = "";
				}
				statusText = "OK";
				return bql;
			}
		}
		catch (Exception e)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("", e);
			}
			statusText = "Error!";
		}
		return "";
	}

	
	public boolean exportHtmlBodyToStream(OutputStream out,
										  OutputStream chartOut,
										  boolean homogenized,
										  boolean showHeader,
										  boolean showFooter,
										  boolean charsetIsUTF8,
										  int overflowType,
										  boolean tight,
										  int htmlType, 
										  int chartPattern,
										  int chartVersion,
										  String forms)
	{
		boolean success = false;
		Communicator c = this.getCommunicator();
		long b = 0;
		// Taking the token is paired with the release below, which passes the elapsed
		// milliseconds. tokenState is 1 while held and -1 after.
		if (cpuToken != null)
		{
			cpuToken.checkToken(this, 0, true);
			tokenState = 1;
			b = System.currentTimeMillis();
		}
		try
		{
			running = false;
			ExportECSSToHtml exportECSS = new ExportECSSToHtml(c);
			exportECSS.setSeparator(showHeader, showFooter);
			exportECSS.setAbsoluteFontSize(charsetIsUTF8);
			exportECSS.setBrowser(overflowType);
			exportECSS.setResolution(htmlType);
			exportECSS.setOverflowType(chartPattern);
			exportECSS.setChartFormat(chartVersion);
			exportECSS.setChartApplet(homogenized);
			exportECSS.setNoMargin(tight);
			// exportResults is replaced only when the export completes, so after a failure it
			// still holds the previous results.
			List tmps = exportECSS.exportHtmlBodyToStream(out, chartOut, forms);
			this.exportResults = new Vector(tmps);
			statusText = "OK";
			success = true;
		}
		catch (IOException e)
		{
			// An IOException goes through logError, which logs the message text. Other exceptions
			// are logged with an empty message.
			logError(e);
		}
		catch (Exception e)
		{
			statusText = "Error!";
			if (logger.isErrorEnabled())
			{
				logger.error("", e);
			}
			this.errorMessage = e.getMessage();
		}
		// The release runs after success and after either caught exception, since both catch
		// blocks fall through to it.
		if (cpuToken != null)
		{
			long e = System.currentTimeMillis() - b;
			cpuToken.checkToken(this, e, false);
			tokenState = -1;
		}
		return success;
	}


	/**
		* Save the data buffer to the file
		* @param path String
		* @return boolean whether doing success
		*/
	public boolean saveRunnableResult(String path)
	{
		Communicator c = getCommunicator();
		return saveRunnableResult(c, path);
	}


	/**
		* Save the data buffer to the file, and then layout the report in the file
		* @param path String
		* @param layout boolean
		* @return boolean
		*/
	public boolean saveRunnableResult(String path, boolean layout)
	{
		Communicator c = getCommunicator();
		return saveRunnableResult(c, path, layout);
	}


	public boolean saveRunnableResult(Communicator c, String path)
	{
		DRstSaver saver;
		JCommunicator jc;
		boolean success = false;
		// A null communicator returns false without touching any file.
		if (c != null)
		{
			saver = new DRstSaver(path, reportName);
			jc = (JCommunicator)c;
			int reportCount = jc.reportCount();
			Vector v = new Vector();
			for (int i = 0; i < reportCount; i++)
			{
				v.add(jc.getReportEngine(i).getReportPanel());
			}
			saver.setReportPanels(v);
			saver.setUniverse(getCurUniverse());
			Vector cqrs = new Vector();
			Vector engines = new Vector();
			for (int i = 0; i < reportCount; i++) engines.add(jc.getReportEngine(i).getQueryEngine());
			// Without detail fields, apply runs on the first report panel. If there are no
			// reports, v.get(0) throws and the method returns false before anything is written.
			if (detailsFields == null || detailsFields.size() == 0)
			{
				try
				{
					collectDetailsFields((JetRptReportPanel)v.get(0));
				}
				catch (Exception ex)
				{
					return false;
				}
			}

			saver.setCQRs(detailsFields);
			saver.setQueryEngine(engines);
			saver.setParameters(this.getParamFile());
			try
			{
				// The root model is saved and put back around the DHTML step, so the data buffer
				// keeps the same root model afterwards.
				GroupModel rootModel = engine.getDataBuffer().getRootModel();
				boolean isDHTML = new DHTMLDataEngine().processPredefineFS(this);
				engine.getDataBuffer().setRootModel(rootModel);
				if (isDHTML)
				{
					jc = getJCommunicator();
				}
			}
			catch (Exception e)
			{
				// A failure here is only logged and the file is still written. The status text
				// changes only when the failure came from a stop request.
				if (stopObject.isStopped())
				{
					statusText = "engine be stopped";
				}
				JDebug.WARNING(e);
			}
			try
			{
				// The PJF data goes to path + ".tmp" first, because prepareNewVersion reads that
				// file. For example, "out.rst" uses "out.rst.tmp". Keep this order.
				PJFWriter.getNewInstance(path + ".tmp", jc).write();
				saver.prepareNewVersion(path + ".tmp");
				saver.write();
				saver.clear();
				success = true;
			}
			catch (Exception e)
			{
				if (stopObject.isStopped())
				{
					statusText = "engine be stopped";
				}
				JDebug.WARNING(e);
			}
		}
		return success;
	}


	private void logError(Exception e)
	{
		statusText = "Error!";
		errorMessage = e.getMessage();
		if (logger.isErrorEnabled())
		{
			logger.error(errorMessage, e);
		}
	}

	/**
	 * Reading the status changes state. It may reset statusText and running, appends one block per
	 * logged error on every call, and turns the appender off once errors exist.
	 */
	public String getStatus()
	{
		int size = 0;
		final String JUMP_LINE = "\n";
		final String LINE_SEPARATOR = "=========";
		Vector errors = getErrors();
		if (errors != null)
		{
			size = errors.size();
		}
		// A running engine whose status is not "OK" (for example "Error!") is reset to "No Report
		// Load" and marked as not running.
		if (running == true && statusText.equals("OK") == false)
		{
			statusText = "No Report Load";
			running = false;
		}
		if (size > 0)
		{
			statusText += "\n\nThe following error occurred while running the report:\n\n";
		}
		for (int i = 0; i < size; i++)
		{
			// Each entry must be a JRLoggingEvent, or this cast throws ClassCastException. A blank
			// message falls back to the message of the attached throwable.
			LoggingEvent loggingEvent = (JRLoggingEvent)errors.elementAt(i);
			if (!StringTools.nullOrAllSpaces((String)loggingEvent.getMessage()))
			{
				statusText += LINE_SEPARATOR + loggingEvent.getMessage() + JUMP_LINE + JUMP_LINE;
			}
			else if (loggingEvent.getThrowableInformation() != null)
			{
				statusText += LINE_SEPARATOR + loggingEvent.getThrowableInformation().getThrowable().getMessage() + JUMP_LINE + JUMP_LINE;
			}
		}
		if (statusText == null)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Trace info \nPrompt info is a null string");
			}
			statusText = "";
			running = true;
		}
		else if (!statusText.equals("No Report Load"))
		{
			running = true;
		}
		if (size > 0)
		{
			appenderEnabled = false;
		}
		return statusText;
	}


	public String getUID()
	{
		return runtimeUid;
	}


	public void setUID(String UID)
	{
		runtimeUid = UID;
	}



	/**
	 * Save the data buffer to the file, and then layout the report in the file
	 * @param c Communicator
	 * @param path String
	 * @param layout boolean
	 * @return boolean
	 */
	public boolean saveRunnableResult(Communicator c, String path, boolean layout)
	{
		DRstSaver saver;
		JCommunicator jc;
		boolean success = false;
		saver = new DRstSaver(path, this.reportName);
		// Precondition: c must not be null. This form has no guard, so a null c fails at
		// reportCount with a NullPointerException.
		jc = (JCommunicator)c;
		int reportCount = jc.reportCount();
		Vector v = new Vector();
		for (int i = 0; i < reportCount; i++)
		{
			v.add(jc.getReportEngine(i).getReportPanel());
		}
		saver.setReportPanels(v);
		saver.setUniverse(this.getCurUniverse());

		Vector cqrs = new Vector();
		Vector engines = new Vector();
		for (int i = 0; i < reportCount; i++) engines.add(jc.getReportEngine(i).getQueryEngine());
		if (this.detailsFields == null || this.detailsFields.size() == 0)
		{
			try
			{
				collectDetailsFields((JetRptReportPanel)v.get(0));
			}
			catch (Exception ex)
			{
				return false;
			}
		}

		saver.setCQRs(this.detailsFields);
		saver.setQueryEngine(engines);
		saver.setParameters(this.getParamFile());
		try
		{
			GroupModel rootModel = engine.getDataBuffer().getRootModel();
			boolean isDHTML = new DHTMLDataEngine().processPredefineFS(this);
			engine.getDataBuffer().setRootModel(rootModel);
			if (isDHTML)
			{
				jc = this.getJCommunicator();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// dbBuffer is taken from the first report only when none is cached yet. A later save keeps
		// the earlier buffer.
		if (dbBuffer == null)
		{
			dbBuffer = jc.getDbBuffer(0);
		}
		// The relayout result replaces jc before writing, so the layout flag decides what goes
		// into the file.
		jc = (JCommunicator)this.reLayout(jc, layout);
		try
		{
			PJFWriter.getNewInstance(path + ".tmp", jc).write();
			saver.prepareNewVersion(path + ".tmp");
			saver.write();
			saver.clear();
			success = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return success;
	}


	/**
		* Re-Run the report according to input file
		* @param path String
		* @return boolean
		*/
	public boolean setReRunResult(String path)
	{
		DRstReader loader = new DRstReader(path);
		Hashtable reportPanels;
		JetUUniverse universe;
		JetRptReportPanel panel;
		try
		{
			// Fields assigned before a failing step keep their new values, so reportName or
			// parameters may already reflect the new file when false is returned.
			loader.openRST();
			reportPanels = loader.getReportPanels();
			universe = loader.getUniverse();
			setResultFileDrivers(reportPanels, loader.getCatchedRestFiles());
			reportName = loader.getMainReportName();
			// The panel is looked up under the main report name, so the saved panels must be keyed
			// by that name.
			panel = (JetRptReportPanel)reportPanels.get(reportName);
			parameters = loader.getParameters();
			tempFiles = loader.getTempFile();
			loader.clear();
			// Stored in this order: main panel, the panel table, then the universe.
			loadedObjects.add(panel);
			loadedObjects.add(reportPanels);
			loadedObjects.add(universe);
			return true;
		}
		catch (Exception e)
		{
			// An IOException from clear is ignored, so the status reports the original failure.
			try
			{
				loader.clear();
			}
			catch (IOException ex1)
			{
			}
			statusText = "Error!";
			errorMessage = e.getMessage();
			JDebug.WARNING(e);
			return false;
		}
	}


	private RuntimeInfo runtimeInfo = new EngineRuntimeInfo();


	public RuntimeInfo getRuntimeInfo()
	{
		return runtimeInfo;
	}


	/**
	 * Gets the engine information.
	 * @param info set values in info
	 */
	public void getEngineInfo(EngineInfo info)
	{
		// The engine ID is always filled in. Thread and engine details are added only when an
		// engine exists.
		info.setEngineID(engineID);
		if (engine != null)
		{
			info.setAllThreads(engine.getAllThreads());
			engine.getEngineInfo(info);
		}
	}


	/**
	 * Using string to initialize parameters
	 * @param params parameter-name->parameter-text
	 */
	public void initParamsWithString(Hashtable params, Locale loc)
		throws InvalidParameterException
	{
		// Without an engine, the parameters are ignored and nothing is thrown.
		if (engine != null)
		{
			engine.initParamsWithString(params, loc);
		}
	}



	/**
	 * Stop the Report Engine
	 */
	public void stopReport()
	{
		// This only raises the stop flag. The running work has to check it; the save methods use
		// it to set "engine be stopped".
		stopObject.setStopped(true);
	}


	/**
	 * Save the current report to a text file
	 * @param filename Target File name
	 * @param keepFormat boolean
	 * @param keepHeader boolean
	 * @param customSeparator char customize column separator
	 * @return boolean true if success, or false
	 */
	public boolean exportToText(String filename,
								boolean keepFormat,
								boolean keepHeader,
								char customSeparator)
	{
		boolean success = false;
		Communicator c = getCommunicator();
		if (c != null)
		{
			// Defaults: no margins (-1), no text qualifier, page width -1, paging on, absolute
			// width on, and the stream closed.
			success = exportToText(c, filename, keepFormat, keepHeader, customSeparator, -1, -1, false, -1, true, true, true);
		}
		return success;
	}


	/**
	 * Save the current report to a text file
	 * @param filename Target File name
	 * @param keepFormat boolean false, customize Character at cell, true, one-to-one visual
	 * @param customSeparator char customize column separator
	 * @param leftMargin int customize left margin
	 * @param rightMargin int customize right margin
	 * @return boolean true if success, or false
	 */
	public boolean exportToText(String filename,
								boolean keepFormat,
								boolean keepHeader,
								char customSeparator,
								int leftMargin,
								int rightMargin,
								boolean textQualifier,
								int pageWidth,
								boolean paging,
								boolean absoluteWidth,
								boolean closeStream)
	{
		boolean success = false;
		Communicator c = getCommunicator();
		if (c != null)
		{
			success = exportToText(c, filename, keepFormat, keepHeader, customSeparator, leftMargin, rightMargin, textQualifier, pageWidth, paging, absoluteWidth, closeStream);
		}
		return success;
	}


	/**
	 * Save the sheetIndex-th sheet's report to target file.
	 * @param filename String
	 * @param keepFormat boolean
	 * @param customSeparator char
	 * @param leftMargin int
	 * @param rightMargin int
	 * @param pageWidth int
	 * @param paging boolean
	 * @param absoluteWidth boolean
	 * @param closeStream boolean
	 * @return boolean whether success or not
	 */
	public boolean exportToText(String sheetIndex, String filename,
								boolean keepFormat,
								boolean keepHeader,
								char customSeparator,
								int leftMargin,
								int rightMargin,
								boolean textQualifier,
								int pageWidth,
								boolean paging,
								boolean absoluteWidth,
								boolean closeStream)
	{
		Communicator c;
		boolean success;
		try
		{
			// A communicator is built for this sheet alone and its memory is cleared after the
			// export. An IOException returns false.
			c = getCommunicator(sheetIndex, indexes);
			success = exportToText(c, filename, keepFormat, keepHeader, customSeparator, leftMargin, rightMargin, textQualifier, pageWidth, paging, absoluteWidth, closeStream);
			c.clearMem();
			return success;
		}
		catch (IOException ex)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("", ex);
			}
		}
		return false;
	}


	/**
	 * Save the current report to a text file
	 * @param filename Target File name
	 * @param keepFormat boolean false, customize Character at cell, true, one-to-one visual
	 * @param customSeparator char customize column separator
	 * @param leftMargin int customize left margin
	 * @param rightMargin int customize right margin
	 * @return boolean true if success, or false
	 */
	public boolean exportToText(String filename,
								boolean keepFormat,
								boolean keepHeader,
								char customSeparator,
								int leftMargin,
								int rightMargin,
								boolean textQualifier,
								int pageWidth,
								boolean paging,
								boolean absoluteWidth)
	{
		boolean success = false;
		Communicator c = getCommunicator();
		if (c != null)
		{
			success = exportToText(c, filename, keepFormat, keepHeader, customSeparator, leftMargin, rightMargin, textQualifier, pageWidth, paging, absoluteWidth, true);
		}
		return success;
	}


	/**
	 * Applies national language support and the style group to the report panel,
	 * then configures the report engine, creating a new one first when newEngine is set.
	 * @param newEngine boolean whether to create a new report engine
	 * @param b long start time used for the CPU token
	 */
	void prepareEngine(boolean newEngine, long b)
	{

		// Earlier language substitutions recorded in nlsTable are undone before new ones are
		// applied, so repeated runs do not stack translations.
		if (((JetBoolean)reportPanel.nameToProperty("nationalLanguageSupport")).get())
		{
			if (checkLocale == null)
			{
				checkLocale = Locale.getDefault();
			}
			try
			{
				if (nlsTable != null)
				{
					JReportNLSSupport.undoProcessNLS(nlsTable);
				}
				else
				{
					nlsTable = new Hashtable();
				}
				JReportNLSSupport.doProcessNLS(reportPanel, reportName, checkLocale, nlsTable);
			}
			catch (IOException ex)
			{
				if (logger.isErrorEnabled())
				{
					logger.warn(ex);
				}
			}
		}
		// The token is released with the time since b, before the engine is created. b is then
		// restarted for the next timed stretch.
		if (cpuToken != null)
		{
			long e = System.currentTimeMillis() - b;
			cpuToken.checkToken(this, e, false);
			tokenState = -1;
		}
		// A null style group name is taken from the panel. A blank name or "None" (any case)
		// leaves group null, and setStyleGroup(null) then clears any style group.
		if (styleGroupName == null)
		{
			styleGroupName = reportPanel.stlGroup.get();
		}
		JetUStyleGroup group = null;
		if (styleGroupName != null && styleGroupName.trim().length() > 0 && !styleGroupName.trim().equalsIgnoreCase("None"))
		{
			group = loadGroup(styleGroupName);
			setStyle(reportPanel, group);
		}

		b = System.currentTimeMillis();
		if (newEngine)
		{
			engine = createReportEngine(universe, reportPanel);
		}
		if (engine != null)
		{
			engine.setStyleGroup(group);
			// The modified date comes from catalogPath when it is non-empty, otherwise from
			// reportName. File.lastModified gives 0 for a missing file, which is the epoch date.
			engine.getSystemVariable().setModifiedDate(new Date(new File((catalogPath != null && catalogPath.length() != 0) ? catalogPath : reportName).lastModified()));
			if (userName != null)
			{
				engine.setUserName(userName);
			}
			if (ueqRunner != null)
			{
				engine.setExternalQueryRunner(ueqRunner);
			}
		}
		// The driver is set only on a newly created engine. A reused engine keeps its earlier
		// driver.
		if (newEngine && driverName != null)
		{
			initDriver(driverName);
		}
		// The where portions are applied after engine creation and driver setup, so a new engine
		// receives them too.
		if (engine != null)
		{
			if (wherePortionName != null)
			{
				engine.setWherePortionName(wherePortionName);
			}
			if (wherePortionString != null)
			{
				engine.setWherePortionString(wherePortionString);
			}
		}
	}




	/**
	 * Save the 'sheetName' named sheet's report to target file.
	 * @param sheetName String
	 * @param filename String
	 * @param keepFormat boolean
	 * @param keepHeader boolean
	 * @param customSeparator char
	 * @param leftMargin int
	 * @param rightMargin int
	 * @param paging boolean
	 * @param absoluteWidth boolean,
	 * @return boolean
	 */
	public boolean exportToText(String sheetName, String filename,
								boolean keepFormat,
								boolean keepHeader,
								char customSeparator,
								int leftMargin,
								int rightMargin,
								boolean paging,
								boolean absoluteWidth)
	{

		Communicator c;
		boolean success;
		try
		{
			c = getCommunicator(sheetName, indexes);
			success = exportToText(c, filename, keepFormat, keepHeader, customSeparator, leftMargin, rightMargin, false, -1, paging, absoluteWidth, true);
			c.clearMem();
			return success;
		}
		catch (IOException ex)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("", ex);
			}
			return false;
		}
	}


	/**
	 * Save the 'sheetIndex'-th sheet's report to target file.
	 * @param sheetIndex String
	 * @param filename String
	 * @param keepFormat boolean
	 * @return boolean  whether success
	 */
	public boolean exportToText(String sheetIndex, String filename,
								boolean keepFormat)
	{
		Communicator c;
		boolean success;
		try
		{
			c = getCommunicator(sheetIndex, indexes);
			// No header, and a space as the column separator, plus the same defaults as the other
			// short forms.
			success = exportToText(c, filename, keepFormat, false, ' ', -1, -1, false, -1, true, true, true);
			c.clearMem();
			return success;
		}
		catch (IOException ex)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("", ex);
			}
			return false;
		}
	}


	/**
	 * Save the 'sheetIndex'-th sheet's report to target file.
	 * @param sheetIndex String
	 * @param filename String
	 * @param keepFormat boolean
	 * @param leftMargin int
	 * @param rightMargin int
	 * @return boolean  whether success
	 */
	public boolean exportToText(String sheetIndex, String filename,
								boolean keepFormat,
								int leftMargin,
								int rightMargin)
	{
		Communicator c;
		boolean success;
		try
		{
			c = getCommunicator(sheetIndex, indexes);
			success = this.exportToText(c, filename, keepFormat, false, ' ', leftMargin, rightMargin, false, -1, true, true, true);
			c.clearMem();
			return success;
		}
		catch (IOException ex)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("", ex);
			}
			return false;
		}
	}


	/**
	 * Save the 'sheetIndex'-th sheet's report to target file.
	 * @param sheetIndex String
	 * @param filename String
	 * @param keepFormat boolean
	 * @param keepHeader boolean
	 * @param customSeparator char
	 * @return boolean  whether success
	 */
	public boolean exportToText(String sheetIndex, String filename,
								boolean keepFormat,
								boolean keepHeader,
								char customSeparator)
	{
		Communicator c;
		boolean success;
		try
		{
			c = getCommunicator(sheetIndex, indexes);
			success = exportToText(c, filename, keepFormat, keepHeader, customSeparator, -1, -1, false, -1, true, true, true);
			c.clearMem();
			return success;
		}
		catch (IOException ex)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("", ex);
			}
			return false;
		}
	}


	/**
	 * Save the 'sheetIndex'-th sheet's report to target file.
	 * @param sheetIndex String
	 * @param filename String
	 * @param keepFormat boolean
	 * @param keepHeader boolean
	 * @param customSeparator char
	 * @param leftMargin int
	 * @param rightMargin int
	 * @return boolean  whether success
	 */
	public boolean exportToText(String sheetIndex, String filename,
								boolean keepFormat,
								boolean keepHeader,
								char customSeparator,
								int leftMargin,
								int rightMargin)
	{

		Communicator c;
		boolean success;
		try
		{
			c = getCommunicator(sheetIndex, indexes);
			success = exportToText(c, filename, keepFormat, keepHeader, customSeparator, leftMargin, rightMargin, false, -1, true, true, true);
			c.clearMem();
			return success;
		}
		catch (IOException ex)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("", ex);
			}
			return false;
		}
	}


	/**
	 * Save the 'sheetIndex'-th sheet's report to target file.
	 * @param sheetIndex String
	 * @param filename String
	 * @param keepFormat boolean
	 * @param keepHeader boolean
	 * @param customSeparator char
	 * @param leftMargin int
	 * @param rightMargin int
	 * @param textQualifier boolean
	 * @param pageWidth int
	 * @return boolean  whether success
	 */
	public boolean exportToText(String sheetIndex, String filename,
								boolean keepFormat,
								boolean keepHeader,
								char customSeparator,
								int leftMargin,
								int rightMargin,
								boolean textQualifier,
								int pageWidth)
	{

		Communicator c;
		boolean success;
		try
		{
			c = getCommunicator(sheetIndex, indexes);
			success = exportToText(c, filename, keepFormat, keepHeader, customSeparator, leftMargin, rightMargin, textQualifier, pageWidth, true, true, true);
			c.clearMem();
			return success;
		}
		catch (IOException ex)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("", ex);
			}
			return false;
		}
	}


	/**
	 * Save the 'sheetIndex'-th sheet's report to target file.
	 * @param sheetIndex String
	 * @param filename String
	 * @param keepFormat boolean
	 * @param keepHeader boolean
	 * @param customSeparator char
	 * @param leftMargin int
	 * @param rightMargin int
	 * @param textQualifier boolean
	 * @param pageWidth int
	 * @param paging boolean
	 * @param absoluteWidth boolean
	 * @return boolean  whether success
	 */
	public boolean exportToText(String sheetIndex, String filename,
								boolean keepFormat,
								boolean keepHeader,
								char customSeparator,
								int leftMargin,
								int rightMargin,
								boolean textQualifier,
								int pageWidth,
								boolean paging,
								boolean absoluteWidth)
	{

		Communicator c;
		boolean success;
		try
		{
			c = getCommunicator(sheetIndex, indexes);
			success = exportToText(c, filename, keepFormat, keepHeader, customSeparator, leftMargin, rightMargin, textQualifier, pageWidth, paging, absoluteWidth, true);
			c.clearMem();
			return success;
		}
		catch (IOException ex)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("", ex);
			}
			return false;
		}
	}


	/**
	 * Save the current report to a text file
	 * @param filename Target File name
	 * @param keepFormat boolean
	 * @return boolean true if success, or false
	 */
	public boolean exportToText(String filename, boolean keepFormat)
	{
		boolean success = false;
		Communicator c = getCommunicator();
		if (c != null)
		{
			success = exportToText(c, filename, keepFormat, false, ' ', -1, -1, false, -1, true, true, true);
		}
		return success;
	}


	/**
	 * Save the current report to a text file
	 * @param filename Target File name
	 * @param keepFormat boolean
	 * @param leftMargin int customize left margin
	 * @param rightMargin int customize right margin
	 * @return boolean true if success, or false
	 */
	public boolean exportToText(String filename, boolean keepFormat, int leftMargin, int rightMargin)
	{
		boolean success = false;
		Communicator c = getCommunicator();
		if (c != null)
		{
			success = exportToText(c, filename, keepFormat, false, ' ', leftMargin, rightMargin, false, -1, true, true, true);
		}
		return success;
	}


	/**
	 * Save the current report to a text file
	 * @param filename Target File name
	 * @param keepFormat boolean
	 * @param keepHeader boolean
	 * @param customSeparator char customize column separator
	 * @param leftMargin int customize left margin
	 * @param rightMargin int customize right margin
	 * @return boolean true if success, or false
	 */
	public boolean exportToText(String filename, boolean keepFormat, boolean keepHeader, char customSeparator, int leftMargin, int rightMargin)
	{
		boolean success = false;
		Communicator c = getCommunicator();
		if (c != null)
		{
			success = exportToText(c, filename, keepFormat, keepHeader, customSeparator, leftMargin, rightMargin, false, -1, true, true, true);
		}
		return success;
	}


	/**
	 * Save the current report to a text file
	 * @param filename Target File name
	 * @param keepFormat boolean false, customize Character at cell, true, one-to-one visual
	 * @param customSeparator char customize column separator
	 * @param leftMargin int customize left margin
	 * @param rightMargin int customize right margin
	 * @param textQualifier, ture is mean quote content with double-quote, false is using defalte
	 * @param pageWidth, you can change the page width, only when keepFormat=ture started work
	 * @return boolean true if success, or false
	 */
	public boolean exportToText(String filename, boolean keepFormat, boolean keepHeader, char customSeparator, int leftMargin, int rightMargin, boolean textQualifier, int pageWidth)
	{
		boolean success = false;
		Communicator c = getCommunicator();
		if (c != null)
		{
			success = exportToText(c, filename, keepFormat, keepHeader, customSeparator, leftMargin, rightMargin, textQualifier, pageWidth, true, true, true);
		}
		return success;
	}

	
	/**
	 * Set temp folder.
	 * @param folder temp folder.
	 */
	public void setTempPath(String folder) {
		// This is static, so it changes the temp folder for every engine. A trailing separator is
		// added so file names can be appended directly, e.g. "/tmp" becomes "/tmp/" on Unix. A
		// null folder throws here.
		Env.temporaryPath = folder;
		if (!Env.temporaryPath.endsWith(File.separator)) {
			Env.temporaryPath += File.separator;
		}
		if (logger.isDebugEnabled()) { logger.debug("Trace info\ntemporaryPath is "+Env.temporaryPath); }
	}

	
	/**
	 * Return temp folder.
	 * @return temp folder.
	 */
	public String getTempPath() {
		return Env.temporaryPath;
	}

	public static final int DEFAULT_FILE_BASE = 0; // no piece gives its value; nothing in the project reads it


	private static JRLogger log = logger;

	private static Logger[] errorLoggers;

	private String queryResourceName = "";

	private String parametersName = "";

	private boolean appendEnabled = true;

	private JReportEngine engine = null;

	private Vector exportResult;

	private String clearOption = "None";


	private int[] pageIds;


	private boolean noWait;

	boolean useNoCacheLoader;


	private int mailFormat = Converter.UNKNOWN;


	private boolean xmlExport = false;


	private DbBuffer cacheBuffer;


	private JetRptReportPanel currentReport = null;

	private JetRptReportPanel cachedReport = null;

	private String loadedReportName = "";

	private JetRptReportPanel pendingReport = null;


	/**
	 * Exports the laid-out report as text. With ptm, NormalText writes fromPage..toPage using
	 * columnwidth. Otherwise SDFText writes records using separator, format, signature and email.
	 * Returns true only when the written file passes checkExportedFile. After a stop request it
	 * returns false with errorMessage set.
	 */
	private boolean exportToText(Communicator com, String filename, boolean ptm, boolean format, char separator, int fromPage, int toPage, boolean landscape, int columnwidth, boolean signature,
			boolean email, boolean encoding) {
		boolean result = false;
		long time = 0;

		if (stopObject.isStopped()) {
			this.errorMessage = toString() + " engine be stoped.";
			return false;
		}

		// The CPU token is checked before the export. The second check below reports the elapsed
		// milliseconds. tokenState is 1 while the export runs and -1 after. A null cpuToken skips
		// both checks.
		if (cpuToken != null) {
			cpuToken.checkToken(this, 0L, true);
			tokenState = 1;
			time = System.currentTimeMillis();
		}

		try {
			// An empty name falls back to the default base name plus ".txt".
			if (filename.equals(""))
				filename = defaultFileName() + ".txt";
			running = false;

			com = reLayout(com, false);
			if (ptm)
				NormalText.export(com, filename, fromPage, toPage, landscape, columnwidth, encoding); 
			else
				new SDFText().export(com, filename, separator, format, landscape, signature, email, encoding);

			if (checkFileExists(filename)) {
				result = true;
				statusText = "OK";
			}
		} catch (EngineStopRuntimeException ex) {
			errorMessage = toString() + " engine be stoped.";
			return false;
		} catch (FileNotFoundException ex) {
			logError(ex);
		} catch (IOException ex) {
			// A stop request is told apart from a real I/O failure in statusText.
			if (stopObject.isStopped()) {
				statusText = "cancelled when report Running ";
			} else {
				statusText = "Error!";
			}
			this.errorMessage = ex.getMessage();
			if (log.isErrorEnabled())
				log.error("", ex);
		}

		if (cpuToken != null) {
			time = System.currentTimeMillis() - time;
			cpuToken.checkToken(this, time, false);
			tokenState = -1;
		}

		return result;
	}


	public boolean loadReport() throws Exception {
		running = false;

		// A pending report takes precedence over reportName and replaces the current panel.
		// loadedReportName is cleared, so a later load by name always reloads. pendingReport
		// itself stays set, so every later call returns here again.
		if (pendingReport != null) {
			if (currentReport != null)
				currentReport.free();
			loadedReportName = "";
			currentReport = pendingReport;
			return true;
		}

		if (reportName.equals("")) {
			statusText = "Please set report name first!";
			return false;
		}

		// The file is read only when reportName differs from the name last loaded. Repeated calls
		// with the same name reuse currentReport.
		if (!loadedReportName.equals(reportName)) {
			// UDOs are registered only when loadedReportName is empty. A registration failure is
			// ignored, so loading still goes on.
			if (loadedReportName.equals("")) {
				try {
					UDOManager.RegisterUDO(Env.libPath + "udo.ini");
				} catch (Exception e) {
					// ignored
				}
			}
			// If the read throws, currentReport still holds the previous panel, which is neither
			// freed nor replaced. The previous panel is freed only after the new one is in place.
			JetRptReportPanel previousReport = currentReport; // backup
			try {
				Locale saveLoc = locale;
				if (saveLoc == null) {
					saveLoc = Locale.getDefault();
				}
				// The no-cache path ignores locale and clearOption. It also keeps a deep copy of
				// the loaded panel in cachedReport.
				if(dhtmlMode)
				{
					LoaderNoCache loaderNoCache = new LoaderNoCache(reportName);
					currentReport = (JetRptReportPanel) loaderNoCache.loadNoInit();
					currentReport.setPath(loaderNoCache.getFilePath());
					cachedReport = (JetRptReportPanel)currentReport.deepDup();
				}
				else{
					ReportLoader loader = new ReportLoader(reportName);
					currentReport = (JetRptReportPanel) loader.loadNoInit(saveLoc, clearOption);
					currentReport.setPath(loader.getFilePath());					
				}
			} catch (ReadFailureException e) {
				this.logError(e);
				statusText = "Error: Cannot open the report \"" + reportName + "\"!";
				return false;
			}
			if (bindUniverse(currentReport)) {

			} else {
				currentReport.getDataSource().setUniverse(universe);
				JetObject.afterNewTree(currentReport);
			}
			if (previousReport != null) {
				previousReport.free();
			}

			// Recording the name here, and only on success, makes the next call with the same name
			// skip the reload.
			this.loadedReportName = this.reportName;
		}
		return true;
	}


	/**
	 * Loads the report (see loadReport) and takes it as the panel that the engine runs and that
	 * the parameters and fields are read from.
	 */
	private boolean ensureLoaded() throws Exception {
		if (!loadReport())
			return false;
		reportPanel = currentReport;
		return true;
	}


	/**
	 * Loads the catalog and then the report. A failure is logged and gives false, with the
	 * status text set.
	 */
	private boolean prepareReport() {
		try {
			return loadCatalogAndReport() && ensureLoaded();
		} catch (Exception e) {
			this.logError(e);
			statusText = "Error!";
			return false;
		}
	}


	/**
	 * True only when getSortParameter returns a non-empty list. Any failure is logged, recorded as
	 * a load error in statusText, and gives false.
	 */
	public boolean hasReportParam() {
		try {
			Vector result = this.getSortParameter();
			if (result != null && result.size() > 0) {
				return true;
			}
		} catch (Exception e) {
			if (log.isErrorEnabled())
				log.error("", e);
			running = false;
			statusText = "Error: Cannot open the report \"" + reportName + "\"!";
		}
		return false;
	}


	public Group getRoot() {
		try {
			if (engine != null)
				return (Group) engine.fetch();
		} catch (Exception e) {
			JDebug.WARNING(e);
		}
		return null;
	}


	/**
	 * With null pages the whole file is read. Otherwise only the listed page ids pass through the
	 * filter.
	 */
	public Communicator getCommunicator(String filename, int[] pages) throws IOException {
		Communicator result = new PJFCommunicator(filename);
		if (pages != null) {
			result = new PageFilter(result, pages);
		}
		return result;
	}


	/**
	 * Only a colon marks a path as absolute. Any other path is appended to the current template
	 * path. For example, "/opt/t/" plus "sub" gives "/opt/t/sub/", so repeated calls keep nesting.
	 * A trailing separator is always ensured. Env is static, so every instance sees the change.
	 */
	public void setTemplatePath(String path) {
		if (path.indexOf(":") == -1) // no absolute path
		{
			Env.templatePath = Env.templatePath + path;
		} else {
			Env.templatePath = path;
		}
		if (!Env.templatePath.endsWith(File.separator))
			Env.templatePath += File.separator;
		if (log.isDebugEnabled())
			log.debug("Trace info\n" + "temporaryPath is " + Env.templatePath);
	}


	public String getTemplatePath() {
		return Env.templatePath;
	}


	/**
	 * Same rules as setTemplatePath, applied to Env.helpPath.
	 */
	public void setHelpPath(String path) {
		if (path.indexOf(":") == -1) // no absolute path
		{
			Env.helpPath = Env.helpPath + path;
		} else {
			Env.helpPath = path;
		}
		if (!Env.helpPath.endsWith(File.separator))
			Env.helpPath += File.separator;
		if (log.isDebugEnabled())
			log.debug("Trace info\n" + "temporaryPath is " + Env.helpPath);
	}


	public String getHelpPath() {
		return Env.helpPath;
	}

	
	public Communicator getCommunicator() {
		return this.getCommunicator(true);    //需要使用过滤器
		
	}


	/**
	 * Returns null when there is no engine or appending is disabled. Throws
	 * EngineStopRuntimeException when the stop object is set. With filter true and security on,
	 * pages are limited by the page ACL.
	 */
	public Communicator getCommunicator(boolean filter) {
		if (stopObject.isStopped()) {
			String msg = this.toString() + " engine be stoped.";
			this.errorMessage = msg;
			throw new EngineStopRuntimeException(msg);
		}
		if (engine != null && appendEnabled == true) {
			Communicator com = engine.getCommunicator();
			// The wait applies when security is on and a user is set, or when noWait is false and
			// the engine has a communicator. Otherwise the communicator comes back at once, with
			// no wait and no page filtering.
			if (engine.hasSecurity() && userName != null || noWait == false && com != null) {
				synchronized (com) {
					// This polls every 500 ms until the engine finishes or isFFP() is true. An
					// interrupt is only logged and the loop goes on waiting.
					while (!com.isEngineFinished() && !engine.isFFP()) {
						try {
							com.wait(500);
						} catch (InterruptedException e) {
						    if (log.isErrorEnabled())
							    log.error("", e);
						}
					}
				}
				// Stop is checked again because a stop request can arrive during the wait. It
				// throws instead of handing out a partial communicator.
				if (stopObject.isStopped()) {
					String msg = this.toString() + " engine be stoped.";
					this.errorMessage = msg;
					throw new EngineStopRuntimeException(msg);
				}
				if (filter && engine != null && engine.hasSecurity()) {
					PageACL acl = getPageACL();
					if (acl != null) {
						int[] pages = null;
						if (this.serverInfo != null) {
							Vector groups = null;
							try {
								groups = serverInfo.getUserGroups(userName);
							} catch (RptServerException e) {
								groups = new Vector();
							}
							// The user name goes at index 0, ahead of its groups, so the ACL
							// lookup sees the user and every group together. If fetching groups
							// fails, the user name alone is looked up.
							groups.insertElementAt(userName, 0);
							String[] groupNames = new String[groups.size()];
							groups.copyInto(groupNames);
							pages = acl.get(groupNames);
						} else {
							pages = acl.get(userName);
						}
						// A null page list from the ACL becomes an empty filter, which shows no
						// pages rather than all of them.
						if (pages != null) {
							com = new PageFilter(com, pages);
						} else {
							com = new PageFilter(com, new int[] {});
						}
					}
				}
			}
			return com;
		} else {
			return null;
		}
	}


	/**
	 * Uses the live communicator with page filtering. When none is available, nothing is exported
	 * and the result is false.
	 */
	public boolean exportToXML(String filename, boolean printCursor, String schemaFilename) throws ClassNotFoundException {
		boolean result = false;

		Communicator com = getCommunicator();
		if (com != null)
			result = exportToXML(com, filename, printCursor, schemaFilename);

		return result;
	}


	/**
	 * Reads the report from the result file resultFile, limited to pageIds when they are set, and
	 * exports it to filename. The communicator's memory is cleared after the export. An
	 * IOException is logged and gives false.
	 */
	public boolean exportToXML(String resultFile, String filename, boolean printCursor, String schemaFilename) throws ClassNotFoundException {
		boolean result = false;

		try {
			Communicator com = getCommunicator(resultFile, pageIds);
			result = exportToXML(com, filename, printCursor, schemaFilename);
			com.clearMem();
		} catch (IOException e) {
			if (log.isErrorEnabled())
				log.error("", e);
		}

		return result;
	}


	/**
	 * True when both tables have the same size and every key of param2 maps, in param1, to an
	 * equal ParamDesc. Equal size plus one-way key coverage is enough. Two empty tables count as
	 * the same.
	 */
	private boolean sameParameters(Hashtable param1, Hashtable param2) {
		boolean result = true;

		if (param1.size() == param2.size()) {
			for (Enumeration params = param2.keys(); params.hasMoreElements();) {
				Object key = params.nextElement();
				ParamDesc pd1 = (ParamDesc) param2.get(key);
				ParamDesc pd2 = (ParamDesc) param1.get(key);
				if (pd2 == null || pd1.equals(pd2) == false) {
					result = false;
					break;
				}
			}
		} else
			result = false;

		return result;
	}


	/**
	 * Requires a loaded engine, and assumes its communicator is a JCommunicator.
	 */
	public JCommunicator getJCommunicator() {
		return (JCommunicator) (engine.getCommunicator());
	}


	public boolean exportToXML(String filename, boolean printCursor, boolean hasHistory) throws ClassNotFoundException {
		return exportToXML(filename, printCursor, null);
	}


	public boolean exportToXML(String filename, String schemaFilename, boolean printCursor, boolean hasHistory) throws ClassNotFoundException {
		return exportToXML(filename, printCursor, schemaFilename);
	}


	/**
	 * filename is the XML file written; schemaFilename an existing schema, or null for a new one.
	 * The DOM check fails fast with a localized message when org.w3c.dom is not on the classpath.
	 * Success requires every file in exportResult to pass checkExportedFiles.
	 */
	private boolean exportToXML(Communicator com, String filename, boolean printCursor, String schemaFilename) throws ClassNotFoundException {
		boolean result = false;

		if (stopObject.isStopped()) {
			this.errorMessage = toString() + " engine be stoped.";
			return false;
		}

		try {
			Class.forName("org.w3c.dom.Document");
		} catch (ClassNotFoundException ex) {
			throw new ClassNotFoundException(JResource.getMessage("RPT_XML3"));
		}

		try {
			running = false;
			com = this.reLayout(com, false);
			exportResult = ExportToXML.export(com, filename, printCursor, schemaFilename);
			if (checkParameterFiles(exportResult)) {
				statusText = "OK";
				result = true;
			}
		} catch (EngineStopRuntimeException ex) {
			errorMessage = toString() + " engine be stoped.";
			return false;
		} catch (FileNotFoundException ex) {
			logError(ex);
		} catch (IOException ex) {
			if (log.isErrorEnabled())
				log.error("", ex);
			if (stopObject.isStopped()) {
				statusText = "cancelled when report Running ";
			} else {
				statusText = "Error!";
			}
			result = false;
		}
		return result;
	}


	/**
	 * Method is used to export a document to a specified data format and then
	 * to email all recipients.
	 * 
	 * @param mailFrom
	 *            String from of email
	 * @param mailTo
	 *            String to of email
	 * @param cc
	 *            String
	 * @param bcc
	 *            String
	 * @param subject
	 *            String
	 * @param message
	 *            String
	 * @param archive
	 *            boolean true-compress file
	 * @param mailFormat
	 *            int export format
	 * @param marginHtml
	 *            boolean no margin for HTML, PDF, PS and RTF
	 * @param charWidth
	 *            int
	 * @param charHeight
	 *            int
	 * @param printModePDF
	 *            boolean
	 * @param compressImage
	 *            int
	 * @param onlyXMLData
	 *            boolean
	 * @param xsdFilename
	 *            String
	 * @param reserved
	 *            boolean
	 * @param transparentImg
	 *            boolean transparent image?
	 * @param compressText
	 *            boolean
	 * @param tableFormat
	 *            boolean
	 * @param wordWrap
	 *            int
	 * @param beat8
	 *            boolean
	 * @param excelPageRange
	 *            int
	 * @param tocConfig
	 *            boolean
	 * @param drillDownConfig
	 *            boolean
	 * @param encoding
	 *            String
	 * @throws Exception
	 */
	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth,
			int charHeight, boolean printModePDF, int compressImage, boolean onlyXMLData, String xsdFilename, boolean reserved, boolean transparentImg, boolean compressText, boolean tableFormat,
			int wordWrap, boolean beat8, int excelPageRange, boolean tocConfig, boolean drillDownConfig, String encoding) throws Exception {
		// marginHtml controls the margin setting for HTML, PDF, PS and RTF alike.
		MailInformation para = new MailInformation();

		para.setMailFrom(mailFrom);
		para.setMailTo(mailTo);
		para.setCarbonCopy(cc);
		para.setBlindCarbonCopy(bcc);
		para.setSubject(subject);
		para.setComments(message);
		para.setArchiveCompress(archive);
		// update the setting
		para.setMailFormat(mailFormat, true);
		para.setNoMarginHtml(marginHtml);
		para.setNoMarginPDF(marginHtml);
		para.setNoMarginPS(marginHtml);
		para.setNoMarginRTF(marginHtml);
		para.setCharWidth(charWidth);
		para.setCharHeight(charHeight);
		para.setPrintModePDF(printModePDF);
		para.setCompressImage(compressImage);
		para.setOnlyDataXML(onlyXMLData);
		para.setXSDFile(xsdFilename);
		para.setTransparentImage(transparentImg);
		para.setCompressText(compressText);
		para.setTableFormatHtml(tableFormat);
		para.setWordWrap(wordWrap);
		para.setIsBiff8(beat8);
		para.setExcelParam(excelPageRange);
		para.setToc(tocConfig);
		para.setDrill(drillDownConfig);
		para.setEncoding(encoding);
		this.exportToMail(para);
	}


	/**
	 * Overloads without a sender pass null for mailFrom.
	 */
	public void exportToMail(String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat) throws Exception {
		this.exportToMail(null, mailTo, cc, bcc, subject, message, archive, mailFormat);
	}


	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat) throws Exception {
		this.exportToMail(mailFrom, mailTo, cc, bcc, subject, message, archive, mailFormat, true);
	}


	public void exportToMail(String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml) throws Exception {
		this.exportToMail(null, mailTo, cc, bcc, subject, message, archive, mailFormat, marginHtml);
	}


	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml) throws Exception {
		// A value of -1 for char width and height leaves them to MailInformation.
		this.exportToMail(mailFrom, mailTo, cc, bcc, subject, message, archive, mailFormat, marginHtml, -1, -1);
	}


	public void exportToMail(String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth, int charHeight)
			throws Exception {
		this.exportToMail(null, mailTo, cc, bcc, subject, message, archive, mailFormat, marginHtml, charWidth, charHeight);
	}


	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth,
			int charHeight) throws Exception {
		MailInformation para = new MailInformation();
		para.setMailFrom(mailFrom);
		para.setMailTo(mailTo);
		para.setCarbonCopy(cc);
		para.setBlindCarbonCopy(bcc);
		para.setSubject(subject);
		para.setComments(message);
		para.setArchiveCompress(archive);
		para.setMailFormat(mailFormat, true);
		para.setNoMarginHtml(marginHtml);
		para.setNoMarginPDF(marginHtml);
		para.setNoMarginPS(marginHtml);
		para.setNoMarginRTF(marginHtml);
		para.setCharWidth(charWidth);
		para.setCharHeight(charHeight);
		this.exportToMail(para);
	}


	public void exportToMail(String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth, int charHeight,
			boolean printModePDF) throws Exception {
		// 20 is the compressImage value used when the caller gives none.
		this.exportToMail(mailTo, cc, bcc, subject, message, archive, mailFormat, marginHtml, charWidth, charHeight, printModePDF, 20);
	}


	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth,
			int charHeight, boolean printModePDF) throws Exception {
		this.exportToMail(mailFrom, mailTo, cc, bcc, subject, message, archive, mailFormat, marginHtml, charWidth, charHeight, printModePDF, 20);
	}


	public Hashtable getParamToSubRpt() {
		if (engine != null)
			return engine.getParamToSubRpt();
		else
			return null;
	}


	public void exportToMail(String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth, int charHeight,
			boolean printModePDF, int compressImage) throws Exception {
		this.exportToMail(null, mailTo, cc, bcc, subject, message, archive, mailFormat, marginHtml, charWidth, charHeight, printModePDF, compressImage);
	}


	public void setCacheBuffer(DbBuffer cache) {
		cacheBuffer = cache;
	}


	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth,
			int charHeight, boolean printModePDF, int compressImage) throws Exception {
		// Defaults for the longer form are onlyXMLData true, no XSD file, reserved true and
		// transparent images true. The next overloads add compressText false, then tableFormat
		// false.
		this.exportToMail(mailFrom, mailTo, cc, bcc, subject, message, archive, mailFormat, marginHtml, charWidth, charHeight, printModePDF, compressImage, true, null, true, true);
	}


	/**
	 * The locale list is looked up by reportName. path is used only as the entry to move to the
	 * front. If path is absent, clsName is promoted instead. A null lookup gives an empty Vector.
	 */
	public Vector getAvailableLocales(String path) {
		Vector locales = NLSResourceBundle.getAvailableLocales(this.reportName);
		if (locales != null) {
			int idx;
			if ((idx = locales.indexOf(path)) != -1) {
				locales.removeElementAt(idx);
				locales.insertElementAt(path, 0);
			} else if ((idx = locales.indexOf(clsName)) != -1) {
				locales.removeElementAt(idx);
				locales.insertElementAt(clsName, 0);
			}
		} else {
			locales = new Vector();
		}
		return locales;
	}


	/**
	 * This form sets no sender, and it is the only one that sets keepHeadFoot.
	 */
	public void exportToMail(String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth, int charHeight,
			boolean printModePDF, int compressImage, boolean reserved, boolean onlyXMLData, boolean keepHeadFoot) throws Exception {
		MailInformation para = new MailInformation();
		para.setMailTo(mailTo);
		para.setCarbonCopy(cc);
		para.setBlindCarbonCopy(bcc);
		para.setSubject(subject);
		para.setComments(message);
		para.setArchiveCompress(archive);
		// update the setting
		para.setMailFormat(mailFormat, true);
		para.setNoMarginHtml(marginHtml);
		para.setNoMarginPDF(marginHtml);
		para.setNoMarginPS(marginHtml);
		para.setNoMarginRTF(marginHtml);
		para.setCharWidth(charWidth);
		para.setCharHeight(charHeight);
		para.setPrintModePDF(printModePDF);
		para.setCompressImage(compressImage);
		para.setOnlyDataXML(onlyXMLData);
		para.setKeepHeadFoot(keepHeadFoot);
		this.exportToMail(para);
	}


	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth,
			int charHeight, boolean printModePDF, int compressImage, boolean onlyXMLData, String xsdFilename, boolean reserved) throws Exception {
		this.exportToMail(mailFrom, mailTo, cc, bcc, subject, message, archive, mailFormat, marginHtml, charWidth, charHeight, printModePDF, compressImage, onlyXMLData, xsdFilename, reserved,
				false);
	}


	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth,
			int charHeight, boolean printModePDF, int compressImage, boolean onlyXMLData, String xsdFilename, boolean reserved, boolean transparentImg) throws Exception {
		this.exportToMail(mailFrom, mailTo, cc, bcc, subject, message, archive, mailFormat, marginHtml, charWidth, charHeight, printModePDF, compressImage, onlyXMLData, xsdFilename, reserved,
				transparentImg, false);
	}


	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth,
			int charHeight, boolean printModePDF, int compressImage, boolean onlyXMLData, String xsdFilename, boolean reserved, boolean transparentImg, boolean compressText) throws Exception {
		this.exportToMail(mailFrom, mailTo, cc, bcc, subject, message, archive, mailFormat, marginHtml, charWidth, charHeight, printModePDF, compressImage, onlyXMLData, xsdFilename, reserved,
				transparentImg, compressText, false);
	}


	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth,
			int charHeight, boolean printModePDF, int compressImage, boolean onlyXMLData, String xsdFilename, boolean reserved, boolean transparentImg, boolean compressText, boolean tableFormat)
			throws Exception {
		MailInformation para = new MailInformation();
		para.setMailFrom(mailFrom);
		para.setMailTo(mailTo);
		para.setCarbonCopy(cc);
		para.setBlindCarbonCopy(bcc);
		para.setSubject(subject);
		para.setComments(message);
		para.setArchiveCompress(archive);
		// update the setting
		para.setMailFormat(mailFormat, true);
		para.setNoMarginHtml(marginHtml);
		para.setNoMarginPDF(marginHtml);
		para.setNoMarginPS(marginHtml);
		para.setNoMarginRTF(marginHtml);
		para.setCharWidth(charWidth);
		para.setCharHeight(charHeight);
		para.setPrintModePDF(printModePDF);
		para.setCompressImage(compressImage);
		para.setOnlyDataXML(onlyXMLData);
		para.setXSDFile(xsdFilename);
		para.setTransparentImage(transparentImg);
		para.setCompressText(compressText);
		para.setTableFormatHtml(tableFormat);
		this.exportToMail(para);
	}


	public static final int DEFAULT_TIMEOUT = 0; // no piece gives its value; nothing in the project reads it


	private String errorText = "";

	private String reportFile = "";

	private String queryResource = "";

	private String parameterFile = "";

	private String resultFile = "";


	private String finishedListener = null;

	private ResultSet userResultSet = null;

	private Vector rtfFiles;

//rtf文件名字
	private Vector xmlFiles;

//xml文件名字
	private String defaultGroup;


	long createTime;

	long runTime;

	int  dhtmlLevel;


	private int exportFormat=Converter.UNKNOWN;

  
	private static String allPrinters;


	static final Object lock = new Object();


	private StopObject stopFlag;

	private String loadStatus = null;

	private boolean licenseCheck = true;

	Hashtable children = new Hashtable(3);

	private String licenseMessage = null;


	/**
	 * set status busy
	 * trace info
	 */
	private void startEngine(){
		
        // Clears any earlier stop request so it cannot end this run.
        stopFlag.setStopped(false);
		if(logger.isDebugEnabled()){
			// runTime is set only when debug logging is on.
			runTime = System.currentTimeMillis();
			Timestamp createdAt = new Timestamp(createTime);
			String prefix = toString() + '@';
			logger.debug("Trace info \n" + prefix + "create engine at@" + createdAt);
			Timestamp runAt = new Timestamp(runTime);
			logger.debug("Trace info \n" + prefix + "run report with out rst at@" + runAt
					+ "@initiate engine time@" + (runTime - createTime) + "ms");
		}
                running = false;
		statusText = "Busy";
		resetState();
		
		// With the licence check off, the status shown is the stored load status and nothing is
		// loaded here.
		if(licenseCheck == false){			
			statusText = loadStatus;
			return;
		}
        
		int LicenseReports = ReportEnv.getR();
		
		if(logger.isDebugEnabled())
		logger.debug("Trace info \nLicenseReports: "+LicenseReports);
		
		// A limit of 0 means no limit. With a limit of 2 and 3 open reports, the status is set to
		// the licence message and no report is loaded.
		if((LicenseReports != 0)&&(countOpenReports() > LicenseReports)){			
			licenseMessage = "The license you have acquired for "+
							  ReportEnv.getProdNameFromKey() + 
							  " supports up to "+LicenseReports + " Report(s).  " +
							  "You cannot run the product in your computer " +
							  "which has "+countOpenReports()+" Report(s).";
			statusText = licenseMessage;
			return;
		}

		exit();
		try{
			// Status becomes "OK" only on a true result; a false result leaves it at "Busy".
			if(loadReportForRsd() == true)
					statusText = "OK";			
		}catch(Exception ex){
			statusText = "Error!";
			errorMessage = ex.getMessage();
			if(logger.isErrorEnabled())
			logger.error("", ex);
			ex.printStackTrace();
		}
	}


	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, 
				String subject, String comments, boolean compressed, int format, 
				boolean noMargin, int charWidth, int charHeight, boolean printByPostScript, 
				int imageResolution, boolean transText, String xsdName, boolean outputIteration, 
				boolean transparentImage, boolean compressText, boolean tableFormatHtml, int wordWrap) throws Exception{				
		MailInformation mailInfo = new MailInformation();
		mailInfo.setMailFrom(mailFrom);
		mailInfo.setMailTo(mailTo);
		mailInfo.setCarbonCopy(cc);
		mailInfo.setBlindCarbonCopy(bcc);
		mailInfo.setSubject(subject);
		mailInfo.setComments(comments);
		mailInfo.setArchiveCompress(compressed);
		// The same noMargin flag is applied to HTML, PDF, PS and RTF output below.
		mailInfo.setMailFormat(format,true);
		mailInfo.setNoMarginHtml(noMargin);
		mailInfo.setNoMarginPDF(noMargin);
		mailInfo.setNoMarginPS(noMargin);
		mailInfo.setNoMarginRTF(noMargin);
		mailInfo.setCharWidth(charWidth);
		mailInfo.setCharHeight(charHeight);
		mailInfo.setPrintModePDF(printByPostScript);
		mailInfo.setCompressImage(imageResolution);
		mailInfo.setOnlyDataXML(transText);
		mailInfo.setXSDFile(xsdName);
		mailInfo.setTransparentImage(transparentImage);
		mailInfo.setCompressText(compressText);
		mailInfo.setTableFormatHtml(tableFormatHtml);
		mailInfo.setWordWrap(wordWrap);
		exportToMail(mailInfo);
	}

	
	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, 
			String subject, String comments, boolean compressed, int format, 
			boolean noMargin, int charWidth, int charHeight, boolean printByPostScript, 
			int imageResolution, boolean transText, String xsdName, boolean outputIteration, 
			boolean transparentImage, boolean compressText, boolean tableFormatHtml, int wordWrap,boolean isBiff8) throws Exception{				
		MailInformation mailInfo = new MailInformation();
		mailInfo.setMailFrom(mailFrom);
		mailInfo.setMailTo(mailTo);
		mailInfo.setCarbonCopy(cc);
		mailInfo.setBlindCarbonCopy(bcc);
		mailInfo.setSubject(subject);
		mailInfo.setComments(comments);
		mailInfo.setArchiveCompress(compressed);
		mailInfo.setMailFormat(format,true);
		mailInfo.setNoMarginHtml(noMargin);
		mailInfo.setNoMarginPDF(noMargin);
		mailInfo.setNoMarginPS(noMargin);
		mailInfo.setNoMarginRTF(noMargin);
		mailInfo.setCharWidth(charWidth);
		mailInfo.setCharHeight(charHeight);
		mailInfo.setPrintModePDF(printByPostScript);
		mailInfo.setCompressImage(imageResolution);
		mailInfo.setOnlyDataXML(transText);
		mailInfo.setXSDFile(xsdName);
		mailInfo.setTransparentImage(transparentImage);
		mailInfo.setCompressText(compressText);
		mailInfo.setTableFormatHtml(tableFormatHtml);
		mailInfo.setWordWrap(wordWrap);
		mailInfo.setIsBiff8(isBiff8);
		exportToMail(mailInfo);
	}


	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, 
			String subject, String comments, boolean compressed, int format, 
			boolean noMargin, int charWidth, int charHeight, boolean printByPostScript, 
			int imageResolution, boolean transText, String xsdName, boolean outputIteration, 
			boolean transparentImage, boolean compressText, boolean tableFormatHtml, int wordWrap, 
			boolean isBiff8,int excelParam) throws Exception{				
		MailInformation mailInfo = new MailInformation();
		mailInfo.setMailFrom(mailFrom);
		mailInfo.setMailTo(mailTo);
		mailInfo.setCarbonCopy(cc);
		mailInfo.setBlindCarbonCopy(bcc);
		mailInfo.setSubject(subject);
		mailInfo.setComments(comments);
		mailInfo.setArchiveCompress(compressed);
		mailInfo.setMailFormat(format,true);
		mailInfo.setNoMarginHtml(noMargin);
		mailInfo.setNoMarginPDF(noMargin);
		mailInfo.setNoMarginPS(noMargin);
		mailInfo.setNoMarginRTF(noMargin);
		mailInfo.setCharWidth(charWidth);
		mailInfo.setCharHeight(charHeight);
		mailInfo.setPrintModePDF(printByPostScript);
		mailInfo.setCompressImage(imageResolution);
		mailInfo.setOnlyDataXML(transText);
		mailInfo.setXSDFile(xsdName);
		mailInfo.setTransparentImage(transparentImage);
		mailInfo.setCompressText(compressText);
		mailInfo.setTableFormatHtml(tableFormatHtml);
		mailInfo.setWordWrap(wordWrap);
		mailInfo.setIsBiff8(isBiff8);
		mailInfo.setExcelParam(excelParam);
		exportToMail(mailInfo);
	}


	//得到所有打印机
	public static Vector getAllPrinters(String pathOfRenderserver){
		Vector pp=new Vector();
		try{
			// On a JDK 1.4 compatible runtime the printer list comes from the print service, not
			// the ini file.
			if(isJDK14Compatible()){
				pp=getAllPrinters();
				return pp;
			}
			
			if(!pathOfRenderserver.endsWith(File.separator))
				pathOfRenderserver=pathOfRenderserver+File.separator;
					
			// Example: "/opt/rs" gives "/opt/rs/bin/printers.ini"; its "printer" key holds a
			// comma-separated list.
			String buff = pathOfRenderserver + "bin" +File.separator+ "printers.ini";
			
			FileInputStream fin = new FileInputStream(buff);
			AsciiProperties prop = new AsciiProperties();
			prop.load(fin);
			String str=prop.getProperty("printer");
			StringTokenizer st = new StringTokenizer(str, ",");
			while (st.hasMoreTokens()) {
				String printer_i = st.nextToken();
				pp.addElement(printer_i);
			}	
			return pp;
		}
		catch (Exception e) {
			// Any failure, including a missing file or key, returns whatever was collected so far,
			// possibly empty.
			return pp;
		}
		
		
	}

	//for jdk 1.4
	public static Vector getAllPrinters(){

		Vector pp= new Vector();
		String[] nowp=JReportSwingPrintViewer_JDK14.getAvailablePrinter();
		// Not compatible: an empty list is returned.
		if(isJDK14Compatible()){
			for(int i=0;i<nowp.length;i++){
				pp.add(nowp[i]);
			}
			return pp;	
		}
		return pp;
	}


	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, 
			String subject, String comments, boolean compressed, int format, 
			boolean noMargin, int charWidth, int charHeight, boolean printByPostScript, 
			int imageResolution, boolean transText, String xsdName, boolean outputIteration, 
			boolean transparentImage, boolean compressText, boolean tableFormatHtml, int wordWrap, 
			boolean isBiff8,int excelParam,boolean toc,boolean drilldown) throws Exception{				
		MailInformation mailInfo = new MailInformation();
		mailInfo.setMailFrom(mailFrom);
		mailInfo.setMailTo(mailTo);
		mailInfo.setCarbonCopy(cc);
		mailInfo.setBlindCarbonCopy(bcc);
		mailInfo.setSubject(subject);
		mailInfo.setComments(comments);
		mailInfo.setArchiveCompress(compressed);
		mailInfo.setMailFormat(format,true);
		mailInfo.setNoMarginHtml(noMargin);
		mailInfo.setNoMarginPDF(noMargin);
		mailInfo.setNoMarginPS(noMargin);
		mailInfo.setNoMarginRTF(noMargin);
		mailInfo.setCharWidth(charWidth);
		mailInfo.setCharHeight(charHeight);
		mailInfo.setPrintModePDF(printByPostScript);
		mailInfo.setCompressImage(imageResolution);
		mailInfo.setOnlyDataXML(transText);
		mailInfo.setXSDFile(xsdName);
		mailInfo.setTransparentImage(transparentImage);
		mailInfo.setCompressText(compressText);
		mailInfo.setTableFormatHtml(tableFormatHtml);
		mailInfo.setWordWrap(wordWrap);
		mailInfo.setIsBiff8(isBiff8);
		mailInfo.setExcelParam(excelParam);
		mailInfo.setToc(toc);
		mailInfo.setDrill(drilldown);
		exportToMail(mailInfo);
	}


	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, 
			String subject, String comments, boolean compressed, int format, 
			boolean noMargin, int charWidth, int charHeight, boolean printByPostScript, 
			int imageResolution, boolean transText, String xsdName, boolean outputIteration, 
			boolean transparentImage, boolean compressText, boolean tableFormatHtml, int wordWrap, 
			boolean isBiff8,boolean toc,boolean drilldown,String fileName) throws Exception{				
		// Delegates with excelParam fixed at 0.
		exportToMail(mailFrom, mailTo, cc, bcc, subject, comments, compressed, format, noMargin, charWidth,
				charHeight, printByPostScript, imageResolution, transText, xsdName, outputIteration,
				transparentImage, compressText, tableFormatHtml, wordWrap, isBiff8, 0, toc, drilldown, fileName);
	}


	/**
	 * Entries already in dest with the same key are replaced; children is empty afterwards.
	 */
	private void moveChildrenTo(Hashtable dest){
		Enumeration e = children.keys();
		for(; e.hasMoreElements();){
			Object obj = e.nextElement();
			dest.put(obj, children.get(obj));
		}
		children.clear();
	}


	/**
	 * Returns null when no engine exists. The caller's table is cloned so removing the referenced
	 * parameters leaves it unchanged.
	 */
	private Hashtable collectParameterMap(Hashtable parameters, boolean isTemplate){
		Hashtable hshParamDescs = new Hashtable();
		ParamDesc paramDesc = null;
		Enumeration enum1 = null;
		int i = 0;
		Vector vsecondlyrFuncParams = null;
		ParamDesc tmpdesc = null;

		if(engine == null) return null;

		Hashtable clone = (Hashtable)parameters.clone();
		Vector vfirstlyFuncParams = ParamDesc.getReferPara(parameters);
		for(i = 0; i < vfirstlyFuncParams.size(); i++) {
			paramDesc = (ParamDesc)vfirstlyFuncParams.get(i);
			
			String tmpName = paramDesc.getName().toUpperCase();
			// Parameters returned by getReferPara are dropped from the top level, and the result
			// is keyed by upper-case name.
			if(clone.containsKey(tmpName)) clone.remove(tmpName);
		}
		enum1 = clone.keys();
		while(enum1.hasMoreElements()){
			paramDesc = (ParamDesc)clone.get(enum1.nextElement());
			hshParamDescs.put(paramDesc.getName().toUpperCase(), paramDesc);
			if(isTemplate == false){
				vsecondlyrFuncParams = new Vector();
				// Except for templates, the parameters returned by getFirstShowParamDescs for each
				// value are added as well; a later entry with the same upper-case name replaces an
				// earlier one.
				ParamDesc.getFirstShowParamDescs(parameters, vsecondlyrFuncParams, paramDesc, paramDesc.getStrValue());
				for(int j = 0; j < vsecondlyrFuncParams.size(); j++){
					tmpdesc = (ParamDesc)vsecondlyrFuncParams.get(j);
					hshParamDescs.put(tmpdesc.getName().toUpperCase(), tmpdesc);
				}
			}
		}
		return hshParamDescs;
	}

	 
	 public void exportToMail(String mailTo, String cc, String bcc, 
		 String subject, String comments, boolean compressed, boolean xmlFormat, String xsdName) throws Exception{
		 exportToMail(null, mailTo, cc, bcc, subject, comments, compressed, xmlFormat, xsdName);
	 }


	 public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, 
	 	String subject, String comments, boolean compressed, boolean transText, String xsdName) throws Exception{				
		MailInformation mailInfo = new MailInformation();
		mailInfo.setMailFrom(mailFrom);
		mailInfo.setMailTo(mailTo);
		mailInfo.setCarbonCopy(cc);
		mailInfo.setBlindCarbonCopy(bcc);
		mailInfo.setSubject(subject);
		mailInfo.setComments(comments);
		mailInfo.setArchiveCompress(compressed);
		mailInfo.setMailFormat(9, true);
		mailInfo.setXSDFile(xsdName);
		exportToMail(mailInfo);
	}

	

	/**
	 * With no communicator nothing is sent and the status is left unchanged.
	 */
	public void exportToMail(MailInformation mailInfo) throws Exception{
		Communicator com = getCommunicator();
		if(com != null){
			sendMailInfo(com, mailInfo);
			finishExport();
		}
	 }


	public void exportToMultiMail(MailInfoTool mailInfoTool) throws Exception{
		// Returns without sending when no engine exists or appending is disabled.
		if(engine == null || appendEnabled != true) return;
		Communicator com = engine.getCommunicator();
		PageACL pageACL = null;
		int[] pages = null;
		
		// Page-level mailing is done only for reports with security; otherwise nothing is sent.
		if(engine.hasSecurity()){
			synchronized(com){
				// The page ACL is read only after the engine has finished, so this polls every 500
				// ms. An interrupt is logged and the wait goes on.
				while(com.isEngineFinished() == false){
					try{
						com.wait(500);
					}catch(InterruptedException ex){
						if(logger.isErrorEnabled())
						logger.error("", ex);
					}
				}
			}
			pageACL = getPageACL();
			if(pageACL != null){
				Enumeration keys = pageACL.keys();
				while(keys.hasMoreElements()){
					String curGroup = (String)keys.nextElement();
					pages = pageACL.get(curGroup);
					
					// A MailInformation set up for the group takes precedence; the MailInfo form
					// is used only when none exists.
					MailInformation curMailInfo = mailInfoTool.getMailInformation(curGroup);
					//不为null 进行发送 为null检测另外的mailInfo
					
					if(null!=curMailInfo){
						// A group with no page list still gets a filter, built over an empty page
						// array.
						sendMailInfo(pages!=null ? new PageFilter(com,pages) : new PageFilter(com,new int[0]), curMailInfo);
						continue;
					}
					MailInfo curMailInfo1 = mailInfoTool.getMailInfo(curGroup);
					if(null != curMailInfo1){
						
						PageFilter pageFilter = pages!=null ? new PageFilter(com,pages) : new PageFilter(com,new int[0]) ;
						MailInformation tmpMailInfo = new MailInformation();
						tmpMailInfo.setMailTo(curMailInfo1.mailTo);
						tmpMailInfo.setCarbonCopy(curMailInfo1.carbonCopy);
						tmpMailInfo.setBlindCarbonCopy(curMailInfo1.blindCarbonCopy);
						tmpMailInfo.setSubject(curMailInfo1.subject);
						tmpMailInfo.setComments(curMailInfo1.comments);
						tmpMailInfo.setArchiveCompress(curMailInfo1.archiveCompress);
						tmpMailInfo.setMailFormat(curMailInfo1.mailFormat,true);
						tmpMailInfo.setNoMarginHtml(curMailInfo1.noMargin);
						tmpMailInfo.setNoMarginPDF(curMailInfo1.noMargin);
						tmpMailInfo.setNoMarginPS(curMailInfo1.noMargin);
						tmpMailInfo.setNoMarginRTF(curMailInfo1.noMargin);
						tmpMailInfo.setCharWidth(curMailInfo1.charWidth);
						tmpMailInfo.setCharHeight(curMailInfo1.charHeight);
						tmpMailInfo.setPrintModePDF(curMailInfo1.printModePDF);
						tmpMailInfo.setCompressImage(curMailInfo1.compressImage);
						tmpMailInfo.setOnlyDataXML(curMailInfo1.onlyDataXML);
						tmpMailInfo.setXSDFile(curMailInfo1.xsdFile);
						// Settings are copied field by field from MailInfo; head and foot are
						// always kept on this path.
						tmpMailInfo.setKeepHeadFoot(true);	
						sendMailInfo(pageFilter,tmpMailInfo);
					}
				}
			}
		}
	}

	 
	public Dimension getAppletSize(){
		// Requires an engine to have been created.
		return engine.getAppletSize();
	}

	
    public void setDHTMLLevel(int level){
    	dhtmlLevel = level;
    }

    
    public int getDHTMLLevel(){
    	// A created engine's level takes precedence over the stored one.
    	if(engine != null)
    		return engine.getDHTMLLevel();
    	return dhtmlLevel;
    }

	
	/**
	 * Marks the export as finished.
	 */
	private void finishExport(){ 
		running = false;
		statusText = "Export OK!";
	}


	

	public void addReferedParameters(Hashtable hshAllParameters,
										Hashtable hshChangeParams,
										Vector vsortParams){
		Enumeration enum1 = null;
		ParamDesc tmpParamDesc = null;

		// A null change map is a no-op; only parameters that import others add their references.
		if(hshChangeParams == null) return;
		enum1 = hshChangeParams.elements();
		while(enum1.hasMoreElements()){
			tmpParamDesc = (ParamDesc)enum1.nextElement();
			if(tmpParamDesc.getImportParams().size() != 0)
				tmpParamDesc.addReferParamToVsortParams(hshAllParameters, hshChangeParams, vsortParams);
		}
	}


	public boolean preinitEngine() throws EngingPreinitException{
		if(engine != null)
			return engine.preinitEngine();
		return false;
	}


	public int[] getPages(){
		PageACL pageACL = getPageACL();

		return getPages(pageACL);
	}


	public int[] getPages(PageACL pageACL){
		// Null when there is no server information or no ACL.
		if (serverInfo == null)
			return null;
		if (pageACL == null)			
			return null;

		Vector userGroups = null;
		try{
			userGroups = serverInfo.getUserGroups(defaultGroup);
		}catch(RptServerException ex){
			userGroups = new Vector();
		}

		// The default group is always looked up first; if the group lookup fails, it is the only
		// group used.
		userGroups.insertElementAt(defaultGroup, 0);
		String[] groupz = new String[userGroups.size()];
		userGroups.copyInto(groupz);
		return pageACL.get(groupz);
	}


	private boolean checkFileExists(String fileName) throws FileNotFoundException{
		File f = new File(fileName);
		// A directory is also rejected; the method never returns false, it throws instead.
		if(f.exists() == false || f.isFile() == false)
			throw new FileNotFoundException(fileName + " not exists!") ;
		return true;
	}


	private boolean checkParameterFiles(Vector vsortFiles) throws FileNotFoundException{
		// Stops at the first missing file.
		for(int i = 0; i < vsortFiles.size(); i++)
			checkFileExists((String)vsortFiles.elementAt(i));
		return true;
	}

	 
	public void setUserResultSet(ResultSet rs){
		userResultSet = rs;
	}


	/**
	 * The field order here must match readExternal; only these five fields are written.
	 */
	public void writeExternal(ObjectOutput out) throws IOException{
		out.writeObject(errorText);
		out.writeObject(reportName);
		out.writeObject(reportFile);
		out.writeObject(parameterFile);
		out.writeObject(mailAddress);
	}


	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException{
		errorText = (String)in.readObject();
		reportName = (String)in.readObject();
		reportFile = (String)in.readObject();
		parameterFile = (String)in.readObject();
		// mailAddress is not assigned directly; the value goes through setLoadReport.
		setLoadReport((String)in.readObject());
	}


	public String getResultFile(){
		return resultFile;
	}


	public void setResultFile(String file){
		resultFile = file;
	}


	public Vector getAllRtfFile(){
		return rtfFiles;
	}


	public Vector getAllXMLFile(){
		return xmlFiles;
	}

	
	/**
	 * Reads parameterFile line by line as name=value pairs, looks each name up in cloneMap, and
	 * applies its value.
	 */
	private boolean loadParameters(Hashtable cloneMap, Vector paramSettin) throws Exception{
		try{
			BufferedReader inS =  new BufferedReader(new FileReader(parameterFile));
			StringBuffer strBuffer = new StringBuffer();
			String name = "";
			String line = null;
			String tmpp = "";
			// The two-backslash sequence that escapes an '=' inside a parameter name.
			String condition = "\\\\";
			int lineNumber = 0;
			while(true){
				line = inS.readLine();
				if(line == null) break;
				try{
					StringTokenizer st = new StringTokenizer(line, "=");
					while(st.hasMoreTokens()){
						tmpp = st.nextToken();
						// a name ending with an escaped backslash goes on after '=' in the next token
						if(tmpp.endsWith(condition) == true){
							// Example: "a\\=b=1" splits into "a\\", "b" and "1"; the two
							// backslashes are dropped and the name becomes "a=b" with value "1".
							name = name + tmpp.substring(0, tmpp.length() - 2) + "=";
							continue;
						}
						String paramName = name + tmpp;
						name = "";
						strBuffer.setLength(0);
						if(st.hasMoreTokens() == true){
							// StringTokenizer drops every '=', so the rest of the tokens are
							// joined back with '=': "x=1=2" gives the value "1=2". A name with no
							// '=' gets an empty value.
							strBuffer.append(st.nextToken());
							while(st.hasMoreTokens()) strBuffer.append("=").append(st.nextToken());
							int Lens = strBuffer.length();
							// a value ending with a single backslash continues on the next line
							if(strBuffer.charAt(Lens - 1) == '\\' && strBuffer.charAt(Lens - 2) != '\\'){
								strBuffer.setLength(Lens - 1);
								line = "";
								while((line = inS.readLine()) != null){
									strBuffer.append('\n').append(line);
									Lens = strBuffer.length();
									// Continuation goes on while each appended line also ends in a
									// single backslash; end of file ends it with the text gathered
									// so far.
									if(strBuffer.charAt(Lens - 1) == '\\' && strBuffer.charAt(Lens - 2) != '\\'){
										strBuffer.setLength(Lens - 1);
									}else{
										// A doubled trailing backslash ends the value and is kept
										// as one literal backslash, so "c:\\" is stored as "c:\".
										if(strBuffer.charAt(Lens - 1) == '\\' && strBuffer.charAt(Lens - 2) == '\\') strBuffer.setLength(Lens - 1);
										break;
									}
								}
							}else if(strBuffer.charAt(Lens - 1) == '\\' && strBuffer.charAt(Lens - 2) == '\\') strBuffer.setLength(Lens - 1);
						}
						paramName = paramName.trim();
						line = strBuffer.toString();
						ParamDesc paramDesc = findParamDesc(cloneMap, paramName);
						if(paramDesc == null){
							if(logger.isDebugEnabled())
							logger.debug("Trace info \nnot found parameter name:"+paramName);
							statusText = "Error: The unknown parameter name:"+ paramName +"!";
							// An unknown name only ends work on this line; the following lines are
							// still read, and the method returns true unless a later value is
							// rejected.
							break;
						}
						// A rejected value stops reading at once and makes the whole load return
						// false.
						if(assignParamValue(paramDesc, line, paramSettin) == false){
							statusText = "Error: The parameter "+ paramName +" error!";
							return false;
						}
						// Only the first name=value pair on a line is used; blank lines give no
						// tokens and are skipped.
						break;
					}
				}catch(NoSuchElementException ex){
				}
			}
			inS.close();
			return true;
		}catch(IOException exception) {
			if(logger.isDebugEnabled())
			logger.debug("Trace info \nParameter file name:"+parameterFile);
			statusText = "Error in opening parameter file: "+parameterFile;
			logError(exception);
			return false;
		}
	}

	private String reportHome = "";

	private String catName = "";

	private String serverIp = "";

	private String printStatus = "No print job";

	private boolean parameterFlag = false;

	private boolean useUserName = false;

	private boolean throwException = false;

	private Vector engineListeners;

	private String listenerName = null;

	private String paramToVsort = null;


	private boolean fetchSupport = false;

 
	private int hashIndex = -1;

	private int priority = Thread.NORM_PRIORITY;


	private String clientName;

	private boolean singleThread;


	private int[] communicatorOptions;


	private static int openReports = 0;

	private boolean pipeEnabled;


	private String productName = logoResource.ProductName;


	static int instanceCount = 0;

	int id;

	long startTime;

	long runStartTime;

	boolean dhtmlEnabled;


	private Connection connection = null;

	int exitStatus;

	
	private int encodingFrom = Converter.UNKNOWN;

	private int encodingTo = Converter.UNKNOWN;

	private String instanceId;

	private boolean initialized;

	private static String logFileName;

	private static String logLayoutType;

	private static String logPattern;

	private static boolean appendFlag;

	Throwable fault = null;



	private DbBuffer buffer;

	
	private String namedWherePortion = null;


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
		statusText = "Busy";
		resetState();
		
		if (!licenseValid){
			statusText = licenseMessage;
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
			statusText = this.licenseMessage;
			return;
		}
		
		exit();
		
		try {
			if (loadReport()) {
				statusText = "OK";
			}
		} catch (Exception e) {
			statusText = "Error!";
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

	
	public JREngine(String uid, String key) {
		this();
		runtimeUid = uid;
		runtimeKey = key;
	}

	
	/**
	 * A null caller ID selects the no-caller path of key validation.
	 */
	public JREngine(String uid, String key, boolean noUserName) {
		this(uid, key, null, noUserName);
	}

	
	public JREngine(String uid, String key, String callerId, boolean noUserName) {
		this(noUserName);
		runtimeUid = uid;
		runtimeKey = key;
		runtimeKeyInfo = callerId;
	}







	/**
	 * Only DHTML runs yield a buffer; every other case returns null. The DataBuffer is freed
	 * before returning, so the caller gets the DbBuffer alone.
	 */
	public DbBuffer getBuffer() {
		if (engine != null && engine.isDHTML() ) {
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
			
			DataBuffer bf = engine.getDataBuffer();			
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
	 * Sets licenseValid and licenseMessage, which runEngine and getSortParameter read before doing
	 * any work. Without a caller ID the check runs in mode 5 and the product number must also match;
	 * with one, the ID must be one of two accepted values and the check runs in mode 4.
	 */
	private void validateKey(String prodName, String keyCode, String callerId) {

		if (prodName != null && prodName.trim().equals("examplevendor")){
			if (keyCode != null && (keyCode.trim().equals("KRKUCVIFASFS2ITMAKQOUAHI6KUCUYCIFQSXNIH1UGCDQLC") || keyCode.trim().equals("QH3B6H3BKE16WQEWK3CN1FORL3CXY4JTNGACBNMD5QQW3OB"))){
				licenseValid = false;
				licenseMessage = "This is a VOID key.  You can not use it again.";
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
				licenseValid = false;
				licenseMessage = (String)status[1];
				return;
			}
	
			// A matching check result alone is not enough; the product number must be 64, 97 or
			// 101.
			if (ReportEnv.getPN() != 64 && ReportEnv.getPN() != 97 && ReportEnv.getPN() != 101){
				licenseValid = false;
				licenseMessage = "It is not a valid Server Engine key.  Please check the key or contact " + JResource.getLabel("Sale") + " for assistance.";
				return;
			}
			
			licenseValid = true;
			licenseMessage = null;			
		} else {
			
			if (!callerId.equals("Pasdf56q890weB2s5fC43fDE") && !callerId.equals("89Sfdswer470eGs190dfew324C")){
				licenseValid = false;
				licenseMessage = "Invalid caller ID!";
				return;
			}
			
			Object[] status = ReportEnv.check(this, prodName, keyCode, 4);
			int id2 = ((Integer)status[0]).intValue();
			int id1 = this.hashCode() % 126342217 + 126344669;
			
			if (id1 != id2){
				MsgBox.promptError(ReportEnv.frame, (String)status[1]);
				licenseValid = false;
				licenseMessage = (String)status[1];
				return;
			}
			
			licenseValid = true;
			licenseMessage = null;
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
        if (finishedListener!=null || listenerName!=null || sortParams!=null || referedParameters!=null) {
            engine.setConnection(finishedListener, listenerName, sortParams, referedParameters);
            needConnection = false;
        }
        // The provider is used only when nothing else supplied a connection, the universe database
        // for the report's source has one, and findConnection succeeds.
        if (this.getConnectionInfoProvider() != null && needConnection
                && universe.getDatabase(
                        engine.getReportPanel().getRptDataSource().sNSourceName).getConnection() != null
                && this.openConnection(universe, engine) != null) {
            engine.setConnection(this.connection);
        }
        engine.setFetchSupportInfo(fetchSupportInfo);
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
		if (engine != null) {
			engine.removeListener(listener);
		}
	}


	public Vector getSortParameter() throws Exception{
		// A failed key validation leaves licenseMessage set, and no sort parameters are returned.
		if (licenseMessage != null) return null;
		try {
			if (!loadCatalogAndReport()) return null;

			if (!ensureLoaded()) return null;

			statusText = "OK";

			return reportPanel.getSortParameters();
		} catch (Exception e) {
			statusText = "Error!";
			serverIp = e.getMessage();
			this.logError(e);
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
			loadCatalogAndReport();
			if (universe != null) return universe.saveWherePortion(name, nuitkaDBSource, qryName, whereString);
		} catch (Exception e){
		}			
		return false;
	}

	
	public boolean saveWherePortion(String name, String nuitkaDBSource, String qryName, Vector whereString) {
		try {
			loadCatalogAndReport();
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
			loadCatalogAndReport();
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
					statusText = "Error: Cannot open the report \"" + this.reportName + "\"!";
				}			
			}
			return universe.saveWherePortion(name, sourceName, qryName, whereString);
		}
		return false;
	}


	public boolean saveWherePortion(String name, Vector whereString) {
		try {
			loadCatalogAndReport();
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
					statusText = "Error: Cannot open the report \"" + this.reportName + "\"!";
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
		if(prepareEngine()){
			jcnd=engine.getInnerJoinCnd();
			
		}
		clearEngine();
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

    private String parameterString = "";



    private boolean ready = false;

    private Vector errorListeners;

    private Vector dhtmlResult;

    private Vector pdfResult;

    private Vector resultVector;

    private Locale engineLocale = Locale.getDefault();

    /** The encoding handed to the engine with parameter values: by default the platform's, which ParamDesc also starts with, so nothing is re-encoded. */
    private static final String DEFAULT_PARAM_DESC_OPTION = System.getProperty("file.encoding");

    private String paramDescOption = DEFAULT_PARAM_DESC_OPTION;

    /**
     * When false, PDF export blocks until the source communicator reports its engine finished.
     */
    private boolean noWaitForEngine;

    /**
     * Static, so shared by every JREngine in the JVM: the CPU count, the time it was last read,
     * and the flex CPU token.
     */
    static int cpuCount;

    static long lastCpuCheck;

    private String runtimeUid = null;

    private String runtimeKey = null;

    private String runtimeKeyInfo = null;

    private int convertFromEncoding = Converter.UNKNOWN;

    private int convertToEncoding = Converter.UNKNOWN;

    /**
     * Last uid, key and key info handed to validateKey; checkLicense revalidates only when one of
     * them differs.
     */
    private String checkedUid = "";

    private String checkedKey = "";

    private String checkedKeyInfo = "";

    private boolean licenseValid = true;


    /**
     * Exports the report read from the given data source to a DHTML file.
     */
    public boolean exportToDhtml(String datasource, String out) {
        try {
            // The communicator built from the data source belongs to this call and is cleared
            // after the export. An IOException while building it is logged and returned as false
            // without changing statusText.
            Communicator communicator = getCommunicator(datasource, communicatorOptions);
            // Defaults used: bHasImageMap false, bHasCellSeperator true, bHasTitle false,
            // noPaddingSet, setWidth and shrinkCol true, xy 0, no link removal or click sort,
            // title derived from the report name, resolution -1, overflowType 1.
            boolean result = exportToDhtml(communicator, out, false, true, false, true, true, true, 0, false,
                    false, null, -1, 1);
            communicator.clearMem();
            return result;
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
            return false;
        }

    }


    /**
     * Exports the report read from the given data source to a DHTML file.
     */
    public boolean exportToDhtml(String datasource, String out, boolean bHasImageMap,
                                 boolean bHasCellSeperator, boolean bHasTitle, boolean noPaddingSet, boolean setWidth, boolean shrinkCol,
                                 int xy) {
        try {
            Communicator communicator = getCommunicator(datasource, communicatorOptions);
            boolean result = exportToDhtml(communicator, out, bHasImageMap, bHasCellSeperator,
                    bHasTitle, noPaddingSet, setWidth, shrinkCol, xy, false, false, null, -1, 1);
            communicator.clearMem();
            return result;
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
            return false;
        }
    }


    /**
     * Exports the report read from the given data source to a DHTML file.
     */
    public boolean exportToDhtml(String datasource, String out, boolean bHasImageMap,
                                 boolean bHasCellSeperator, boolean bHasTitle, boolean noPaddingSet, boolean setWidth, boolean shrinkCol,
                                 int xy, boolean removeAllLinks) {
        try {
            Communicator communicator = getCommunicator(datasource, communicatorOptions);
            boolean result = exportToDhtml(communicator, out, bHasImageMap, bHasCellSeperator,
                    bHasTitle, noPaddingSet, setWidth, shrinkCol, xy, removeAllLinks, false, null, -1, 1);
            communicator.clearMem();
            return result;
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
            return false;
        }
    }


    /**
     * Exports the report read from the given data source to a DHTML file.
     */
    public boolean exportToDhtml(String datasource, String out, boolean bHasImageMap,
                                 boolean bHasCellSeperator, boolean bHasTitle, boolean noPaddingSet, boolean setWidth, boolean shrinkCol,
                                 int xy, boolean removeAllLinks, boolean clickSort) {
        try {
            Communicator communicator = getCommunicator(datasource, communicatorOptions);
            boolean result = exportToDhtml(communicator, out, bHasImageMap, bHasCellSeperator,
                    bHasTitle, noPaddingSet, setWidth, shrinkCol, xy, removeAllLinks, clickSort, null, -1, 1);
            communicator.clearMem();
            return result;
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
            return false;
        }
    }


    /**
     * Exports the report read from the given data source to a DHTML file.
     */
    public boolean exportToDhtml(String datasource, String out, boolean bHasImageMap,
                                 boolean bHasCellSeperator, boolean bHasTitle, boolean noPaddingSet, boolean setWidth, boolean shrinkCol,
                                 int xy, boolean removeAllLinks, boolean clickSort, int resolution) {
        try {
            Communicator communicator = getCommunicator(datasource, communicatorOptions);
            boolean result = exportToDhtml(communicator, out, bHasImageMap, bHasCellSeperator,
                    bHasTitle, noPaddingSet, setWidth, shrinkCol, xy, removeAllLinks, clickSort, null, resolution, 1);
            communicator.clearMem();
            return result;
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
            return false;
        }
    }


    /**
     * Exports the report read from the given data source to a DHTML file with the given title.
     */
    public boolean exportToDhtml(String datasource, String out, boolean bHasImageMap,
                                 boolean bHasCellSeperator, boolean bHasTitle, boolean noPaddingSet, boolean setWidth,
                                 boolean shrinkCol, int xy, boolean removeAllLinks, boolean clickSort, String title) {
        try {
            Communicator communicator = getCommunicator(datasource, communicatorOptions);
            boolean result = exportToDhtml(communicator, out, bHasImageMap, bHasCellSeperator,
                    bHasTitle, noPaddingSet, setWidth, shrinkCol, xy, removeAllLinks, clickSort, title, -1, 1);
            communicator.clearMem();
            return result;
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
            return false;
        }
    }


    /**
     * Exports the current report to a DHTML file.
     */
    public boolean exportToDhtml(String out) {
        boolean result = false;
        // A null communicator means nothing is exported and false is returned with status
        // untouched. This shared communicator is not cleared afterwards.
        Communicator communicator = getCommunicator();
        if (communicator != null)
            result = exportToDhtml(communicator, out, false, true, false, true, true, true, 0, false, false,
                    null, -1, 1);
        return result;

    }


    /**
     * Exports the current report to a DHTML file.
     */
    public boolean exportToDhtml(String out, boolean bHasImageMap,
                                 boolean bHasCellSeperator, boolean bHasTitle, boolean noPaddingSet, boolean setWidth, boolean shrinkCol,
                                 int xy) {
        boolean result = false;
        Communicator communicator = getCommunicator();
        if (communicator != null)
            result = exportToDhtml(communicator, out, bHasImageMap, bHasCellSeperator, bHasTitle,
                    noPaddingSet, setWidth, shrinkCol, xy, false, false, null, -1, 1);
        return result;
    }


    /**
     * Exports the current report to a DHTML file.
     */
    public boolean exportToDhtml(String out, boolean bHasImageMap,
                                 boolean bHasCellSeperator, boolean bHasTitle, boolean noPaddingSet, boolean setWidth,
                                 boolean shrinkCol, int xy, boolean removeAllLinks) {
        boolean result = false;
        Communicator communicator = getCommunicator();
        if (communicator != null)
            result = exportToDhtml(communicator, out, bHasImageMap, bHasCellSeperator, bHasTitle,
                    noPaddingSet, setWidth, shrinkCol, xy, removeAllLinks, false, null, -1, 1);
        return result;
    }


    /**
     * Exports the current report to a DHTML file.
     */
    public boolean exportToDhtml(String out, boolean bHasImageMap,
                                 boolean bHasCellSeperator, boolean bHasTitle, boolean noPaddingSet, boolean setWidth,
                                 boolean shrinkCol, int xy, boolean removeAllLinks, boolean clickSort) {
        boolean result = false;
        Communicator communicator = getCommunicator();
        if (communicator != null)
            result = exportToDhtml(communicator, out, bHasImageMap, bHasCellSeperator, bHasTitle,
                    noPaddingSet, setWidth, shrinkCol, xy, removeAllLinks, clickSort, null, -1, 1);
        return result;
    }


    /**
     * Initializes the driver of the report engine.
     */
    public void initDriver(String sDBPools) {
        if (engine != null) {
            engine.initDriver(sDBPools);
        } // if
    }


    /**
     * Exports the current report to a DHTML file.
     */
    public boolean exportToDhtml(String out, boolean bHasImageMap,
                                 boolean bHasCellSeperator, boolean bHasTitle, boolean noPaddingSet, boolean setWidth,
                                 boolean shrinkCol, int xy, boolean removeAllLinks, boolean clickSort, int resolution) {
        boolean result = false;
        Communicator communicator = getCommunicator();
        if (communicator != null)
            result = exportToDhtml(communicator, out, bHasImageMap, bHasCellSeperator, bHasTitle,
                    noPaddingSet, setWidth, shrinkCol, xy, removeAllLinks, clickSort, null, resolution, 1);
        return result;
    }


    /**
     * Exports the current report to a DHTML file with the given title.
     */
    public boolean exportToDhtml(String out, boolean bHasImageMap,
                                 boolean bHasCellSeperator, boolean bHasTitle, boolean noPaddingSet, boolean setWidth,
                                 boolean shrinkCol, int xy, boolean removeAllLinks, boolean clickSort, String title) {
        boolean result = false;
        Communicator communicator = getCommunicator();
        if (communicator != null)
            result = exportToDhtml(communicator, out, bHasImageMap, bHasCellSeperator, bHasTitle,
                    noPaddingSet, setWidth, shrinkCol, xy, removeAllLinks, clickSort, title, -1, 1);
        return result;

    }


    /**
     * Return the query fields available to the report's data source, or null.
     *
     * @return Enumeration for avaible query fields
     */
    public Enumeration getAvailableQueryFields() {
        // Catalog and report are loaded as a run loads them; a failure leaves its status and
        // null is returned when there is no universe.
        prepareReport();
        if (universe != null) {
            if (engine != null) {
                JetRptDataSource datasource = engine.getReportPanel().getDataSource();
                String queryName = datasource.sNQueryName;
                String sourceName = datasource.sNSourceName;

                return universe.getAvailableQueryFields(sourceName, queryName);
            } else {
                // Without a running engine, the report is loaded without initialization just to
                // read its data source's source and query names.
                try {
                    JetRptDataSource datasource = ((JetRptReportPanel) new ReportLoader(reportName)
                            .loadNoInit()).getDataSource();
                    String queryName = datasource.sNQueryName;
                    String sourceName = datasource.sNSourceName;

                    return universe.getAvailableQueryFields(sourceName, queryName);
                } catch (ReadFailureException e) {
                    if (log.isErrorEnabled()) {
                        log.error("", e);
                    }
                    // A report that cannot be read sets running to false and an error status, then
                    // falls through to return null.
                    running = false;
                    statusText = "Error: Cannot open the report \"" + reportName + "\"!";
                }
            }
        }
        return null;
    }


    /**
     * Checks the runtime uid and key and the number of licensed CPUs.
     */
    private synchronized void checkLicense() {
        // A non-null token from checkHomeEnv is itself the failure message and skips the uid and key
        // checks entirely.
        String token = checkHomeEnv(reportHome);
        if (token != null) {
            licenseValid = false;
            licenseMessage = token;
        } else {
            // A blank uid or key fails here without updating the checked values.
            if (runtimeUid == null || runtimeUid.trim().length() == 0) {
                licenseValid = false;
                licenseMessage = "Beginning with Version 4.0, users must have a runtime uid and key in order to call "
                        + productName
                        + " Engine Bean.  Please read "
                        + JResource.getLabel("EngineBeanURL")
                        + " file for usage or contact "
                        + JResource.getLabel("Sale") + " for assistance.";
            } else if (runtimeKey == null || runtimeKey.trim().length() == 0) {
                licenseValid = false;
                licenseMessage = "Please enter the runtime key information.";
            } else {
                // A null key info is stored back as "" so repeated calls without key info compare
                // equal to checkedKeyInfo and skip revalidation.
                if (runtimeKeyInfo == null)
                    runtimeKeyInfo = "";
                // keys changed
                if (!(checkedUid.equals(runtimeUid)
                        && checkedKey.equals(runtimeKey) && checkedKeyInfo
                        .equals(runtimeKeyInfo))) {
                    // if changed the keys, then check
                    checkedUid = (runtimeUid == null) ? "" : runtimeUid;
                    // The values are recorded before validateKey runs, so the same uid, key and
                    // key info are validated once. Until one of them changes, later calls skip
                    // this block and leave licenseValid and licenseMessage as this attempt set
                    // them.
                    checkedKey = (runtimeKey == null) ? "" : runtimeKey;
                    checkedKeyInfo = (runtimeKeyInfo == null) ? "" : runtimeKeyInfo;
                    validateKey(runtimeUid, runtimeKey, runtimeKeyInfo);

                    // The CPU checks run only right after a key passes validation, not on every
                    // call. The CPU count is re-read when lastCpuCheck is 0 (never read) or older
                    // than 3,600,000 ms, and that reading is shared by all engines.
                    if (licenseValid) { // valid KEY
                        // check current CPUs
                        if (lastCpuCheck == 0 || System.currentTimeMillis() - lastCpuCheck > 60 * 60 * 1000) {
                            // re-read the CPU count at most once an hour
                            cpuCount = SystemTools.getCPUs();
                            lastCpuCheck = System.currentTimeMillis();
                        }
                        boolean flexCPU = ReportEnv.isFlexCPU();
                        int licCPU = ReportEnv.getCPU();

                        if (log.isDebugEnabled())
                            log.debug("Trace info\n" + (flexCPU ? "Flex CPU(s) is " : ". Max CPU(s) is ")
                                    + cpuCount + " License is " + licCPU);

                        if (flexCPU) {
                            // check the flex CPUs
                            if (cpuToken == null && cpuCount > 1) {
                                // cpuToken is static and assigned only here, so it is built once
                                // for the JVM and only on a machine with more than one CPU. While
                                // it is null the export methods skip their token checks.
                                cpuToken = CPUToken.buildToken(licCPU, cpuCount, this);
                            }
                        } else {
                            // A licCPU of 0 skips the count limit. Example: licCPU 2 with cpuCount
                            // 4 marks the license invalid, while cpuCount 2 passes.
                            if (licCPU != 0 && cpuCount > licCPU) {
                                // more CPUs than the license allows
                                licenseValid = false;
                                licenseMessage = "The license you have acquired for "
                                        + ReportEnv.getProdNameFromKey() + " supports up to " + licCPU
                                        + " CPU(s). You cannot run the product in your computer which has "
                                        + cpuCount + " CPU(s).";
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * All DHTML overloads end here. With a CPU token, the run is bracketed by checkToken(this, 0,
     * true) before and checkToken(this, elapsedMs, false) after, with tokenState 1 in between.
     * Exceptions are caught inside, so the closing call is reached on both success and failure.
     */
    private boolean exportToDhtml(Communicator communicator, String out, boolean bHasImageMap,
                                  boolean bHasCellSeperator, boolean bHasTitle, boolean noPaddingSet, boolean setWidth,
                                  boolean shrinkCol, int xy, boolean removeAllLinks, boolean clickSort, String title,
                                  int resolution, int overflowType) {
        boolean result = false;
        long t0 = 0;
        if (cpuToken != null) {
            cpuToken.checkToken(this, 0, true);
            tokenState = 1;
            t0 = System.currentTimeMillis();
        }
        try {
            // Only an empty out gets the default name. A null out throws inside the try and ends
            // as statusText "Error!".
            if (out.equals("")) {
                out = defaultFileName();
            }
            running = false;
            // The bare file name is taken from out as given, before resolvePath may rewrite the
            // path.
            String file = new File(out).getName();

            out = resolvePath(out);
            if (log.isDebugEnabled())
                log.debug("Trace info \n" + "Html file path:" + out + ", file name:" + file);

            Communicator newCommunicator = reLayout(communicator, false);

            ExportToHtml0 htmlUtil = null;
            if (bHasTitle) {
                htmlUtil = new ExportToDhtml1(newCommunicator, out, file, bHasImageMap, bHasCellSeperator,
                        removeAllLinks, clickSort);
                ((ExportToDhtml1) htmlUtil).setReportHome(reportHome);
            } else {
                htmlUtil = new ExportToDhtml(newCommunicator, out, file, bHasImageMap, bHasCellSeperator,
                        removeAllLinks, clickSort);
                ((ExportToDhtml) htmlUtil).setReportHome(reportHome);
            }
            htmlUtil.setSeparator(noPaddingSet, setWidth);
            htmlUtil.setAbsoluteFontSize(shrinkCol);
            htmlUtil.setBrowser(xy);
            htmlUtil.setResolution(resolution);
            htmlUtil.setOverflowType(overflowType);
            // A title is derived only when none was passed. ".cls" is tried before ".rpt" and
            // matched anywhere in the name, not just at the end; the directory part is then
            // dropped using the platform separator. Example on a '/' system: "/r/sales.cls" gives
            // "sales", and "a.cls.rpt" gives "a".
            if (title == null) {
                if (reportName.lastIndexOf(".cls") != -1)
                    title = reportName.substring(0, reportName.lastIndexOf(".cls"));
                else if (reportName.lastIndexOf(".rpt") != -1)
                    title = reportName.substring(0, reportName.lastIndexOf(".rpt"));
                else
                    title = reportName;
                if (title.lastIndexOf(File.separatorChar) != -1)
                    title = title.substring(title.lastIndexOf(File.separatorChar) + 1, title.length());
            }
            htmlUtil.setTitle(title);

            dhtmlResult = htmlUtil.publish();
            // A publish that does not succeed returns false and leaves statusText as it was.
            if (checkParameterFiles(dhtmlResult)) {
                statusText = "OK";
                result = true;
            }
        } catch (FileNotFoundException ex) {
            logError(ex);
        } catch (Exception ex) {
            // The stop flag decides whether a failure is reported as a cancel or as an error;
            // errorMessage takes the exception text in both cases.
            if (stopObject.isStopped())
                statusText = "cancelled when report Running ";
            else
                statusText = "Error!";
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
            errorMessage = ex.getMessage();
        }

        if (cpuToken != null) {
            long t = System.currentTimeMillis() - t0;
            cpuToken.checkToken(this, t, false);
            tokenState = -1;
        }
        return result;
    }


    /**
     * Exports the current report to a PDF file.
     *
     * @param out,         the PDF file path.
     * @param bmpAllPages, export all pages or not.
     * @param bUseVector,  use vector mode for charts or not.
     */
    public boolean exportToPdf(String out, boolean bmpAllPages, boolean bUseVector) {
        boolean result = false;
        Communicator communicator = getCommunicator();
        if (communicator != null)
            result = exportToPdf(communicator, out, bmpAllPages, bUseVector, 20, false, false, false,
                    null);
        return result;
    }


    /**
     * Exports the report read from the given data source to a PDF file.
     *
     * @param datasource,  the data source of the report.
     * @param out          , the PDF file path.
     * @param bUseVector,  use vector mode for charts or not.
     * @param bmpAllPages, export all pages or not,
     */
    public boolean exportToPdf(String datasource, String out, boolean bmpAllPages,
                               boolean bUseVector) {
        try {
            // Same ownership as the other data-source overloads: the communicator is cleared after
            // export, and a failure to build it yields false.
            Communicator communicator = getCommunicator(datasource, communicatorOptions);
            boolean result = exportToPdf(communicator, out, bmpAllPages, bUseVector, 20, false, false, false,
                    null);
            communicator.clearMem();
            return result;
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
            return false;
        }

    }


    /**
     * Sets the source and target encodings for conversion.
     */
    public void setConvertEncoding(int convertFromEncoding, int convertToEncoding) {
        this.convertToEncoding = convertToEncoding;
        this.convertFromEncoding = convertFromEncoding;
    }


    /**
     * Returns the target encoding for conversion.
     */
    public int getConvertToEncoding() {
        return convertToEncoding;
    }


    /**
     * Passes the given pools to the report engine's getDrivers.
     *
     * @param sDBPools, the connected pools
     * @return always null
     */
    public Vector getDrivers(String sDBPools) {
        if (engine != null) {
            engine.getDrivers(sDBPools);
        } // if
        return null;
    }


    /**
     * Exports the current report to a PDF file.
     *
     * @param out,         the PDF file path.
     * @param bmpAllPages, export all pages or not,
     * @param bUseVector,  use vector mode for charts or not.
     * @param useBmpFont,  use bitmap font or not
     */
    public boolean exportToPdf(String out, boolean bmpAllPages, boolean bUseVector,
                               boolean useBmpFont) {
        boolean result = false;
        Communicator communicator = getCommunicator();
        if (communicator != null)
            result = exportToPdf(communicator, out, bmpAllPages, bUseVector, useBmpFont ? 20 : -1,
                    false, false, false, null);
        return result;
    }


    /**
     * Exports the current report to a PDF file.
     *
     * @param out,          the PDF file path.
     * @param bmpAllPages,  export all pages or not,
     * @param bUseVector,   use vector mode for charts or not.
     * @param bmpFontHigh,  bitmap font size, 20 is default
     * @param encryptPages, encrypt pdf pages.
     */
    public boolean exportToPdf(String out, boolean bmpAllPages, boolean bUseVector, int bmpFontHigh,
                               boolean encryptPages) {
        boolean result = false;
        Communicator communicator = getCommunicator();
        if (communicator != null)
            result = exportToPdf(communicator, out, bmpAllPages, bUseVector, bmpFontHigh,
                    encryptPages, false, false, null);
        return result;
    }


    /**
     * Exports the current report to a PDF file.
     *
     * @param out,          the PDF file path.
     * @param bmpAllPages,  export all pages or not,
     * @param bUseVector,   use vector mode for charts or not.
     * @param bmpFontHigh,  bitmap font size, 20 is default
     * @param encryptPages, encrypt pdf pages.
     */
    public boolean exportToPdf(String out, boolean bmpAllPages, boolean bUseVector, int bmpFontHigh,
                               boolean encryptPages, boolean usePdfa, boolean password) {
        boolean result = false;
        Communicator communicator = getCommunicator();
        if (communicator != null)
            result = exportToPdf(communicator, out, bmpAllPages, bUseVector, bmpFontHigh,
                    encryptPages, usePdfa, password, null);
        return result;
    }


    /**
     * Exports the report read from the given data source to a PDF file.
     *
     * @param out,         the PDF file path.
     * @param bmpAllPages, export all pages or not,
     * @param bUseVector,  use vector mode for charts or not.
     * @param useBmpFont,  use bitmap font or not
     */
    public boolean exportToPdf(String datasource, String out, boolean bmpAllPages,
                               boolean bUseVector, boolean useBmpFont) {
        try {
            Communicator communicator = getCommunicator(datasource, communicatorOptions);
            boolean result = exportToPdf(communicator, out, bmpAllPages, bUseVector,
                    useBmpFont ? 20 : -1, false, false, false, null);
            communicator.clearMem();
            return result;
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
            return false;
        }
    }


    /**
     * Exports the report read from the given data source to a PDF file.
     *
     * @param datasource,   the data source of the report.
     * @param out,          the PDF file path.
     * @param bmpAllPages,  export all pages or not,
     * @param bUseVector,   use vector mode for charts or not.
     * @param bmpFontHigh,  bitmap font size, 20 is default
     * @param encryptPages, encrypt pdf pages.
     */
    public boolean exportToPdf(String datasource, String out, boolean bmpAllPages,
                               boolean bUseVector, int bmpFontHigh, boolean encryptPages) {
        try {
            Communicator communicator = getCommunicator(datasource, communicatorOptions);
            boolean result = exportToPdf(communicator, out, bmpAllPages, bUseVector, bmpFontHigh,
                    encryptPages, false, false, null);
            communicator.clearMem();
            return result;
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
            return false;
        }
    }


    /**
     * Exports the report read from the given data source to a PDF file.
     *
     * @param out,          the PDF file path.
     * @param bmpAllPages,  export all pages or not,
     * @param bUseVector,   use vector mode for charts or not.
     * @param bmpFontHigh,  bitmap font size, 20 is default
     * @param encryptPages, encrypt pdf pages.
     */
    public boolean exportToPdf(String datasource, String out, boolean bmpAllPages,
                               boolean bUseVector, int bmpFontHigh, boolean encryptPages, boolean usePdfa, boolean password) {
        try {
            Communicator communicator = getCommunicator(datasource, communicatorOptions);
            boolean result = exportToPdf(communicator, out, bmpAllPages, bUseVector, bmpFontHigh,
                    encryptPages, usePdfa, password, null);
            communicator.clearMem();
            return result;
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
            return false;
        }
    }


    /**
     * Exports the given communicator's report to a PDF file. An empty 'out' is replaced by the
     * default file name with the suffix '.pdf'.
     *
     * @param out,          the PDF file path.
     * @param bmpAllPages,  export all pages or not,
     * @param bUseVector,   use vector mode for charts or not.
     * @param bmpFontHigh,  bitmap font size, 20 is default
     * @param encryptPages, encrypt pdf pages.
     */
    private boolean exportToPdf(Communicator srcCommunicator, String out, boolean bmpAllPages,
                                boolean bUseVector, int bmpFontHigh, boolean encryptPages, boolean usePdfa,
                                boolean password, String pdfOption) {
        long t0 = 0;
        // A stopped engine fails at once, before any token check, so no token bracket is opened.
        if (stopObject.isStopped()) {
            errorMessage = this.toString() + " engine be stoped.";
            return false;
        }
        if (cpuToken != null) {
            cpuToken.checkToken(this, 0, true);
            tokenState = 1;
            t0 = System.currentTimeMillis();
        }
        boolean result = false;
        try {
            // An empty out becomes the default name plus ".pdf"; the DHTML path adds no suffix.
            if (out.equals("")) {
                out = defaultFileName() + ".pdf";
            }
            running = false;

            // wait(500) releases the monitor and re-checks at least every half second even if
            // nobody calls notify. Interrupts and other exceptions from wait are ignored, and the
            // loop keeps waiting until isEngineFinished is true.
            if (!noWaitForEngine) {// wait until the engine has finished
                synchronized (srcCommunicator) {
                    while (!srcCommunicator.isEngineFinished()) {
                        try {
                            srcCommunicator.wait(500);
                        } catch (Exception e) {
                        }
                    }
                }
            }
            Communicator communicator = reLayout(srcCommunicator, true);

            ExportToPDF pdfUtil = new ExportToPDF(communicator, out, bmpAllPages, bmpFontHigh,
                    false, usePdfa, password, null);
            pdfUtil.setVectorExportChart(bUseVector);
            pdfResult = pdfUtil.publish();
            if (checkParameterFiles(pdfResult)) {
                result = true;
                statusText = "OK";
            }
        } catch (EngineStopRuntimeException ex) {
            errorMessage = this.toString() + " engine be stoped.";
            return false;
        } catch (FileNotFoundException ex) {
            logError(ex);
        } catch (IOException ex) {
            // FileNotFoundException is an IOException, so its catch has to stay first. Only other
            // I/O failures arrive here, reported through the JET_4 resource message with the
            // exception text.
            statusText = JResource.getMessage("JET_4", ex.getMessage());
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
        } catch (Exception ex) {
            // Unlike the DHTML path, nothing is logged and errorMessage is not set here; only
            // statusText records the failure.
            if (stopObject.isStopped())
                statusText = "cancelled when generating pdf files";
            else
                statusText = "errors when generating pdf files";
        }

        if (cpuToken != null) {
            long t = System.currentTimeMillis() - t0;
            cpuToken.checkToken(this, t, false);
            tokenState = -1;
        }
        return result;
    }


    /**
     * Adds each engine parameter description whose key is missing from params. This modifies the
     * caller's table, and values it already holds win. Returns the engine's afterInitParameter
     * result. With no engine, or when that call throws, it returns false; in the throwing case the
     * exception is passed to every error listener first.
     */
    public boolean initParamsWithDesc(Hashtable params, Locale locale) throws InvalidParameterException {
        boolean bReturn = false;
        if (engine != null) {
            // add the engine's parameter descriptions that are not given
            Hashtable paramDescs = engine.getParamDescs();
            Enumeration enumData = paramDescs.keys();
            while (enumData.hasMoreElements()) {
                Object key = enumData.nextElement();
                if (!params.containsKey(key))
                    params.put(key, paramDescs.get(key));
            }
            engine.initParamsWithDesc(params, locale, paramDescOption);
            try {
                return engine.afterInitParameter(this);
            } catch (Exception oe) {
                if (errorListeners != null) {
                    for (int i = 0, n = errorListeners.size(); i < n; i++)
                        ((ThreadErrorListener) errorListeners.elementAt(i)).ThreadException(
                                Thread.currentThread(), oe);
                }
            }
        } // if
        return bReturn;
    }

    private static String defaultLocale;

    
    private static String defaultEncoding;

 //$NON-NLS-1$

    // engine stop message
    private String stopMessage = "";

 //$NON-NLS-1$

    private boolean rebuildFlag = false;

 //$NON-NLS-1$

    private Thread engineThread = null;


    private Frame frame;


    private JFrame dialogFrame = null;


    private boolean printTimeEnabled = false;


    private boolean usernameEnabled = false;


    private boolean loaded = false;


    private String finishedListenerName = null;

    private String referParamName = null;

    private String referedParams = null;

    private boolean newTree = false;


    private String pendingClassName;


    private boolean clearMem;


    private int[] reportIndexes;


    private boolean busy = false;

	
	/**
	 * This function is to export current report to a pdf file with default
	 * setting.
	 * @param fileName The filename of the report.
	 * @param outStream The OutputStream of the pdf file.
	 * @return <code>true</code> if succeed to export; otherwise, return
	 * <code>false</code>.
	 */
	public boolean exportToPdf(String fileName, OutputStream outStream)
	{
		try
		{
			// A communicator built from a file name belongs to this call alone. It is cleared
			// after the export, and a failure to build it is logged and returns false.
			Communicator communicator = getCommunicator(fileName, reportIndexes);
			boolean result = exportToPdf(communicator, outStream, false, false, 20, false, false, null);
			communicator.clearMem();
			return result;
		}
		catch (IOException e)
		{
            if (logger.isErrorEnabled())
            {
                logger.error("", e); //$NON-NLS-1$
            }
		}
		return false;
	}


    /**
     * This function is to export current report to a pdf file with default
     * setting.
     * @param outStream The OutputStream of the pdf file.
     * @return <code>true</code> if succeed to export; otherwise, return
     * <code>false</code>.
     */
    public boolean exportToPdf(OutputStream outStream)
    {
        boolean result = false;
		// The current report's communicator is used and left in memory. With no current
		// communicator, the result is false.
		Communicator communicator = getCommunicator();
		if (communicator != null) {
			result = exportToPdf(communicator, outStream, false, false, 20,
					false, false, null);
		}
        return result;
    }


    /**
     * This function is to export current report to a pdf file with default
     * setting.
     * @param outStream The OutputStream of the pdf file.
     * @param pdfBookmark Add bookmarks automatically or not. <code>true</code>
     * meant adding bookmarks automatically; <code>false</code> meant not.
     * @return <code>true</code> if succeed to export; otherwise, return
     * <code>false</code>.
     */
    public boolean exportToPdf(OutputStream outStream, boolean pdfBookmark)
    {
        boolean result = false;
		Communicator communicator = getCommunicator();
		if (communicator != null) {
			result = exportToPdf(communicator, outStream, pdfBookmark, false,
					20, false, false, null);
		}
        return result;
    }


    /**
     * This function is to export the given report to a pdf file.
     * @param fileName The file name of the report.
     * @param outStream The OutputStream of the pdf file.
     * @param pdfBookmark Add bookmarks automatically or not.
     * @return <code>true</code> if succeed to export; otherwise, return
     * <code>false</code>.
     */
    public boolean exportToPdf(String fileName, OutputStream outStream, boolean pdfBookmark)
    {
        try
        {
            // A communicator built from a file name belongs to this call alone. It is cleared
            // after the export, and a failure to build it is logged and returns false.
            Communicator communicator = getCommunicator(fileName, reportIndexes);
            boolean result = exportToPdf(communicator, outStream, pdfBookmark, false, 20, false, false, null);
            communicator.clearMem();
            return result;
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
            {
                logger.error("", e); //$NON-NLS-1$
            }
        }
        return false;
    }


    /**
     * This function is to export current report to a pdf file with default
     * setting.
     * @param outStream The OutputStream of the pdf file.
     * @param pdfBookmark Add bookmarks automatically or not. <code>true</code>
     * meant adding bookmarks automatically; <code>false</code> meant not.
     * @param vectorExportChart Export chart as vector or as bitmap
     * @return <code>true</code> if succeed to export; otherwise, return
     * <code>false</code>.
     */
    public boolean exportToPdf(OutputStream outStream, 
                               boolean pdfBookmark, boolean vectorExportChart)
    {
        boolean result = false;
		Communicator communicator = getCommunicator();
		if (communicator != null)
		{
			result = exportToPdf(communicator, outStream, pdfBookmark,
					vectorExportChart, 20, false, false, null);
		}
        return result;
    }


    public boolean exportToPdf(String fileName, OutputStream outStream,
                               boolean pdfBookmark, boolean vectorExportChart)
    {
        try
        {
            // A communicator built from a file name belongs to this call alone. It is cleared
            // after the export, and a failure to build it is logged and returns false.
            Communicator communicator = getCommunicator(fileName, reportIndexes);
            boolean result = exportToPdf(communicator, outStream, pdfBookmark,
                                         vectorExportChart, 20, false, false, null);
            communicator.clearMem();
            return result;
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
            {
                logger.error("", e); //$NON-NLS-1$
            }
        }
        return false;
    }


    public boolean exportToPdf(OutputStream outStream, boolean pdfBookmark,
                               boolean vectorExportChart, boolean resample)
    {
        boolean result = false;
		Communicator communicator = getCommunicator();
		if (communicator != null)
		{
			result = exportToPdf(communicator, outStream, pdfBookmark,
					vectorExportChart, resample ? 20 : -1, false, false, null);
		}
        return result;
    }


    /**
     * This function is to export the given report to a pdf file.
     * @param templeteName The file name of the report.
     * @param outStream The OutputStream of the pdf file.
     * @param pdfBookmark Add bookmarks automatically or not. <code>true</code>
     * meant adding bookmarks automatically; <code>false</code> meant not.
     * @param vectorExportChart Export chart as vector or as bitmap
     * @param resample <code>true</code> uses a resample percent of 20,
     * <code>false</code> passes -1.
     * @return <code>true</code> if succeed to export; otherwise, return
     * <code>false</code>.
     */
    public boolean exportToPdf(String templeteName, OutputStream outStream,
                               boolean pdfBookmark, 
                               boolean vectorExportChart, boolean resample)
    {
        try
        {
            Communicator communicator = getCommunicator(templeteName, reportIndexes);
            boolean result = exportToPdf(communicator,
                                         outStream,
                                         pdfBookmark,
                                         vectorExportChart,
                                         resample ? 20 : -1,
                                         false,
                                         false, 
                                         null);
            communicator.clearMem();
            return result;
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
            {
                logger.error("", e); //$NON-NLS-1$
            }
        }
        return false;
    }


    /**
     * This function is to export interface to a pdf file with some setting.
     * @param outStream The OutputStream of the pdf file.
     * @param pdfBookmark Add bookmarks automatically or not. <code>true</code>
     * meant adding bookmarks automatically; <code>false</code> meant not.
     * @param vectorExportChart Export chart as vector or as bitmap
     * @param precentRes Resample low-resolution precent of bitmap.
     * @param bmLowResolution Create low-resolution bitmap.
     * @return <code>true</code> if succeed to export; otherwise, return
     * <code>false</code>.
     */
    public boolean exportToPdf(OutputStream outStream, boolean pdfBookmark,
                               boolean vectorExportChart, int precentRes,
                               boolean bmLowResolution)
    {
        boolean result = false;
		Communicator communicator = getCommunicator();
		if (communicator != null)
		{
			result = exportToPdf(communicator, outStream, pdfBookmark,
					vectorExportChart, precentRes, bmLowResolution, false, null);
		}
        return result;
    }


    public void setEncoding(String _encoding)
    {
    	// A null encoding is ignored and the previous value is kept.
    	if (_encoding != null)
    	{
    		this.encoding = _encoding;
    	}
    }

	
    public static String getDefaultEncoding()
    {
        return defaultEncoding;
    }

    
    public static void setDefaultEncoding(String defaultEncoding)
    {
        JREngine.defaultEncoding = defaultEncoding;
    }


    
    public boolean exportToPdf(String fileName, OutputStream output, boolean bookmark,
            boolean exportChartAsVector, int percentRes,
            boolean useLowBitMap)
    {
        try
        {
            Communicator communicator = getCommunicator(fileName, reportIndexes);
            boolean result = exportToPdf(communicator,
                                         output,
                                         bookmark,
                                         exportChartAsVector,
                                         percentRes,
                                         useLowBitMap,
                                         false, 
                                         null);
            communicator.clearMem();
            return result;
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
            {
                logger.error("", e); //$NON-NLS-1$
            }
        }
        return false;
    }

    
    public boolean exportToPdf(String fileName, OutputStream output, boolean bookmark,
            boolean exportChartAsVector, int percentRes,
            boolean useLowBitMap, boolean encrypt)
    {
        try
        {
            Communicator communicator = getCommunicator(fileName, reportIndexes);
            boolean result = exportToPdf(communicator, output, bookmark,
                    exportChartAsVector, percentRes,
                    useLowBitMap, encrypt, null);
            communicator.clearMem();
            return result;
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
            {
                logger.error("", e); //$NON-NLS-1$
            }
        }
        return false;
    }


    public boolean exportToPdf(OutputStream output, boolean bookmark,
            boolean exportChartAsVector, int percentRes,
            boolean useLowBitMap, boolean encrypt)
    {
    	boolean ret = false;
    	Communicator communicator = getCommunicator();
    	if(communicator != null)
    	{
    		ret = exportToPdf(communicator, output, bookmark,
                   exportChartAsVector, percentRes,
                   useLowBitMap, encrypt, null);
    	}
    	return ret;
    }


    public boolean exportToPdf(String fileName, OutputStream output, boolean bookmark,
            boolean exportChartAsVector, int percentRes,
            boolean useLowBitMap, boolean encrypt, String pwd)
    {
        try
        {
            Communicator communicator = getCommunicator(fileName, reportIndexes);
            boolean result = exportToPdf(communicator, output, bookmark,
                                         exportChartAsVector, percentRes,
                                         useLowBitMap, encrypt, pwd);
            communicator.clearMem();
            return result;
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
            {
                logger.error("", e); //$NON-NLS-1$
            }
        }
        return false;
    }


    public boolean exportToPdf(OutputStream output, boolean bookmark,
            boolean exportChartAsVector, int percentRes,
            boolean useLowBitMap, boolean encrypt, String pwd)
    {
    	boolean ret = false;
    	Communicator communicator = getCommunicator();
    	if(communicator != null)
    	{
    		ret = exportToPdf(communicator, output, bookmark,
                   exportChartAsVector, percentRes,
                   useLowBitMap, encrypt, pwd);
    	}
    	return ret;
    }


    /**
     * This function is to set locale.
     * @param locale  The locale.
     */
    public void setLocale( Locale locale )
    {
        this.locale = locale;
        // Without a built engine, the locale is only stored here.
        if( engine != null )
        {
            engine.setLocale( locale );
        }
    }

    
    /**
     * This function is to set locale.
     * @param localeName  The locale name.
     */
    public void setLocale( String localeName )
    {
        // Without a built engine, the locale is only stored here.
        this.locale = LocaleUtil.getLocalebyId( localeName );
        if( engine != null )
        {
            engine.setLocale( locale );
        }
    }


    /**
     * This function is to set locale.
     * @param language 	   The country language value.
     * @param country      The country value.
     */
    public void setLocale( String language , String country )
    {
        // Without a built engine, the locale is only stored here.
        this.locale = new Locale( language , country );
        if( engine != null )
        {
            engine.setLocale( locale );
        }
    }

    
    /**
     * This function is to get the locale.
     * @return The locale.
     */
    public Locale getLocale()
    {
        return this.locale;
    }

    
    /**
     * This function is to get default locale.
     * @return The default locale.
     */
    public static String getDefaultLocale()
    {
        return defaultLocale;
    }

    
    /**
     * This function is to set default locale.
     * @param defaultLocale The default locale.
     */
    public static void setDefaultLocale( String defaultLocale )
    {
        JREngine.defaultLocale = defaultLocale;
    }

    
    //====================================================================

    /**
     * Set the sheet container.
     */
    public void setSheetContainer( SheetContainer sContainer )
    {
        sheetContainer = sContainer;
    }

    
    //====================================================================

    /**
     * Add listener to report engine.
     */
    public void addEngineListener( EngineListener engineListener )
    {
        if( engineListeners == null )
        {
            // The list is created only when the first listener arrives.
            engineListeners = new Vector( 3 );
        }
        // Listeners are compared with equals(), so adding the same listener twice registers it
        // once.
        if( !engineListeners.contains( engineListener ) )
        {
            engineListeners.addElement( engineListener );
        }
    }


    // Waits for the engine to finish unless clearMem is set, then relayouts
    // the communicator and publishes it as PDF.
    private boolean exportToPdf(Communicator communicator, OutputStream outStream, boolean pdfBookmark,
                                boolean vectorExportChart, int precentRes, boolean bmLowResolution,
                                boolean encrypt, String pwd)
    {
        // A null stream returns false before the stop check and before any token is taken or any
        // state changes.
        if (outStream == null)
        {
            return false;
        }
        boolean result;
        long startTime = 0;

		// A stopped engine exports nothing.
		if (stopObject.isStopped())
		{
			stopMessage = toString() + " engine be stoped."; //$NON-NLS-1$
			return false;
		}
		
        // The token is taken with a time of 0 and then given back below with the elapsed
        // milliseconds. tokenState stays 1 for that whole span.
        if (cpuToken != null)
        {
            cpuToken.checkToken(this, 0, true);
            tokenState = 1;
            startTime = System.currentTimeMillis();
        }
        
        result = false;
        try
        {
            // running is cleared before the wait and the export, so it is false while the PDF is
            // being produced.
            running = false;
            // With clearMem set, the wait is skipped and the relayout starts at once, whether or
            // not the engine has finished.
            if (!clearMem)
            {
				// Holding the communicator's monitor is required for wait(); the loop polls every
				// 500 ms, so it also notices completion if no notify ever arrives. Interruptions
				// and other exceptions from wait() are swallowed, so the only way out is the
				// engine reporting that it has finished.
				synchronized (communicator) {
					while (!communicator.isEngineFinished()) {
						try {
							communicator.wait(500);
						}
						catch (Exception e) {						
						}
					} 
				}
            }
            // The relayout may hand back a different communicator, and the PDF is built from that
            // one, not from the argument.
            communicator = reLayout(communicator, true);
            ExportToPDF pdf = new ExportToPDF(communicator,
                                              outStream,
                                              false,
                                              precentRes,
                                              false, pdfBookmark, null);
            pdf.setVectorExportChart(vectorExportChart);
            pdf.publish();
            result = true;
        }
		catch (EngineStopRuntimeException e) 
		{
			stopMessage = toString() + " engine be stoped."; //$NON-NLS-1$
			return false;

		}
        catch (FileNotFoundException e)
        {
            logError(e);
        }
        catch (IOException e)
        {
            errorMessage = JResource.getMessage("JET_4", e.getMessage()); //$NON-NLS-1$
            if (logger.isErrorEnabled())
            {
                logger.error("", e); //$NON-NLS-1$
            }
        }
        catch (Exception e)
        {
			// A general failure is reported as cancelled rather than as an error when the stop
			// object says the engine was stopped during generation.
			if (stopObject.isStopped())
			{
				errorMessage = "cancelled when generating pdf files"; //$NON-NLS-1$
			}
			else
			{
				errorMessage = "errors when generating pdf files"; //$NON-NLS-1$
			}
        }
        // The elapsed time is measured from the moment the token was taken. For example, a token
        // taken at 1000 ms and given back at 4500 ms reports 3500.
        if (cpuToken != null)
        {
            long time = System.currentTimeMillis() - startTime;
            cpuToken.checkToken(this, time, false);
            tokenState = -1;
        }
        return result;
    }


    /**
     * Rebuild communicator, used for high/low precision convert.
     * @param lowPrecisionToHigh convert mode
     * @return communicator
     */
    
    private Communicator rebuildCommunicator(boolean lowPrecisionToHigh)
    {
        Communicator ms = null;
        // The data buffer is fetched once from the engine and then kept, so later rebuilds restart
        // from the same buffered data.
        if (dbBuffer == null)
        {
            dbBuffer = engine.getDataBuffer().getDbBuffer();
        }

        // Both the bean's runtime info and the engine's runtime info get the same precision, so
        // the two never disagree after a rebuild.
        runtimeInfo.setHighPrecision(lowPrecisionToHigh);
		engine.getRuntimeInfo().setHighPrecision(lowPrecisionToHigh);
        // The relayout flag is on only while the engine restarts and the communicator is read. It
        // is switched off again before returning.
        engine.setRelayout(true);
        engine.restart(dbBuffer, 1);
        ms = getCommunicator();
        engine.setRelayout(false);

        return ms;
    }


    /**
     * Ensure high precision.
     * @param c communicator
     * @return communicator
     */
    private Communicator ensureHighPrecision(Communicator c)
    {
        // A rebuild happens only when the precision has to change. When it does, the engine's
        // current communicator is returned, not c.
        if (c.getRuntimeInfo().isHighPrecision())
        {
            return c;
        }
        else
        {
            return rebuildCommunicator(true);
        }
    }


    public boolean afterRun()
    {
        boolean result = false;
        if (engine != null)
        {
            try
            {
                // Without a report engine, nothing runs and the result is false.
                result = engine.afterRun(this);
            }
            catch (Exception e)
            {
                // A failure in the engine is passed to every registered listener, and afterRun
                // then returns false. Each listener must also implement ThreadErrorListener, or
                // the cast throws.
                if (engineListeners != null)
                {
					int n = engineListeners.size();
					for (int i = 0; i < n; i++)
					{
						((ThreadErrorListener) engineListeners.elementAt(i)).ThreadException(
                                                              Thread.currentThread(),
                                                              e);
					}
                }
            }
        }
        return result;
    }


    /**
     * Convert to low precision.
     * @param c communicator
     * @return communicator
     */
    private Communicator toLowPrecision(Communicator c)
    {
        // Only a high-precision communicator is rebuilt; a low-precision one is returned as it is.
        if (c.getRuntimeInfo().isHighPrecision())
        {
            return rebuildCommunicator(false);
        }
        else
        {
            return c;
        }
    }

    
    public boolean saveWherePortion(String fileID, String columnName, String sqlValues)
    {
        // Any failure, including loading the universe, makes this return false.
        try
        {
            loadCatalogAndReport();
            if (universe != null)
            {
                return universe.saveWherePortion(fileID, null, columnName, sqlValues );
            }
        }
		catch ( Exception e ) {}
        return false;
    }

    
    public boolean saveWherePortion(String fileId, String controlName, Vector columns)
    {
        // Any failure, including loading the universe, makes this return false.
        try
        {
            loadCatalogAndReport();
            if (universe != null)
            {
                return universe.saveWherePortion(fileId, controlName, columns );
            }
        }
		catch ( Exception e ) {}
        return false;        
    }

    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // The name and instance id identify this engine in stop messages.
        return getClass().getName() + '@' + instanceId;
    }


    public boolean canSaveRSD()
    {
    	boolean result = true;
		try
		{
			// The report can be saved as RSD only if the universe and the report both load, and
			// none of the following hold for the data source: it is hierarchical, its query has
			// the SQL statement creator enabled, or the report contains a query component.
			result = loadCatalogAndReport() && prepareEngine();
			if (result)
			{
                JetRptDataSource dataSource = reportPanel.getDataSource();
                String datasourceName = dataSource.sNSourceName;
                String queryName = dataSource.sNQueryName;
				JetUQueriable queriable = universe.getQueriableByResourceName(datasourceName, queryName);
				// A null queriable still passes this test, because instanceof is false for null.
				result = !(queriable instanceof JetUHierDataSource);
				if (result && queriable != null)
				{
					JetUQuery query = universe.GetQueryByResourceName(datasourceName, queryName);
					if (query != null)
					{
						result = !query.enableSQLStmtCreator.get();
					}					
				}
				if (result)
				{
					// The scan stops at the first object that fails a rule, since result is part
					// of the loop condition.
					TreeIterater iter = new TreeIterater(reportPanel, false);
					JetObject subObj = null;
					while (result && (subObj = (JetObject) iter.next()) != null)
					{
						result = !(subObj instanceof JetRptQueryComponent);
						
						if (result && subObj instanceof JetRptSubReport)
                        {
                            JetRptSubReport subReport = (JetRptSubReport) subObj;
                            String subReportName = subReport.sNReport;
                            String parent = reportPanel.getPath();
                            // Sub-report names are resolved against the main report's directory.
                            // Only one level of sub-reports is checked here; deeper ones are not
                            // followed.
                            File sFile = new File(parent, subReportName);
                            JetRptReportPanel subReportPanel = (JetRptReportPanel) (new LoaderNoCache(sFile.getParent(), sFile
                                    .getName())).loadNoInit();
                            dataSource = subReportPanel.getDataSource();
                            datasourceName = dataSource.sNSourceName;
                            queryName = dataSource.sNQueryName;
                            
                            queriable = universe.getQueriableByResourceName(datasourceName, queryName);
                            result = !(queriable instanceof JetUHierDataSource);
                            
                            if (result)
                            {
                                JetUQuery query = universe.GetQueryByResourceName(datasourceName, queryName);
                                if (query != null)
                                {
                                    result = !query.enableSQLStmtCreator.get();
                                }                                    
                            }
							
							if (result)
							{
								TreeIterater it = new TreeIterater(subReportPanel, false);
								JetObject subSubObj = null;
								while (result && (subSubObj = (JetObject) it.next()) != null)
								{
									result = !(subSubObj instanceof JetRptQueryComponent);
								}
							}
								
						}
					}
				}
			}
		}
		catch (Exception e)
		{
            // An exception leaves result at whatever value it held when the failure happened.
            if (logger.isErrorEnabled())
            {
                logger.error( "" , e ); //$NON-NLS-1$
            }
		}
    	return result;
    }


    private Hashtable buildDataSourceMap()
	{
		Hashtable map = new Hashtable();
		Vector v = null;
		// Each key maps to a result-file query URL built from the path of the first File in its
		// vector. Keys with a null or empty vector are left out, and a null detailsFields gives an
		// empty map.
		if (detailsFields != null)
		{
			Enumeration e = detailsFields.keys();
			while (e.hasMoreElements())
			{
				Object key = e.nextElement();
				v = (Vector) detailsFields.get(key);
				if (v != null && v.size() > 0)
				{
					map.put(key, "jrquery:/jet.universe.resultfile.UResultFileResultSet;" + ((File) v.get(0)).getPath()); //$NON-NLS-1$
				}
			}
			return map;
		}
		return map;
	}

	
    private void collectSubReportPanels( JetRptReportPanel rptPanel, Vector subReportpanels , String path )
    throws Exception
    {
        Enumeration enumer = rptPanel.getSections().elements();
        while( enumer.hasMoreElements() )
        {
            Vector subReports = getSubReports((JetRptSection) enumer.nextElement() );
            collectReportPanels(subReportpanels, subReports , path);
        }
    }


    private Vector getSubReports( JetRptSection section ) throws Exception
    {
        Vector subReports = new Vector();
        Vector componentPanels = section.getChildren();
        int i = componentPanels.size();
        // Children are scanned from the last one back, so sub-reports come out in reverse child
        // order.
        while (--i >= 0)
        {
            Object object = componentPanels.elementAt(i);
            if (object instanceof JetRptSubReport)
            {
                subReports.addElement(object);
            }
        }
        return subReports;
    }


    void collectReportPanels( Vector reportpanels , Vector hash , String path )
    throws Exception
    {
        int k = hash.size();
        while( --k >=0 )
        {
            JetRptSubReport subReport = (JetRptSubReport) hash.elementAt(k);
            String rptName = subReport.sNReport;
            // The path is joined directly to the sub-report name, so it must already end with a
            // separator.
            String subReportName = path + rptName;
            JetRptReportPanel rptpanel = (JetRptReportPanel) new ReportLoader(subReportName).loadNoInit();
            // contains() relies on equals(), so a panel equal to one already listed is added only
            // once. Its own sub-reports are still collected again.
            if ( !reportpanels.contains( rptpanel ))
            {
            	reportpanels.add(rptpanel);
            }
            // This recursion descends through every level of nested sub-reports.
            collectSubReportPanels(rptpanel, reportpanels, path);
        }
	}


    /**
     * Sets the named where portion.
     * @param whereName the named where portion
     */
    public void setNamedWherePortion( String whereName )
    {
        this.namedWherePortion = whereName;
    }


	public boolean exportToRst(String fileName, String rstFile)
	{
		boolean result = false;
		try
		{
            // The communicator built for this file is cleared after writing, and a failure to
            // build it returns false.
            Communicator communicator = getCommunicator(fileName, reportIndexes);
			result = saveReport(communicator, rstFile);
			communicator.clearMem();
		}
		catch (IOException e)
		{
            if (logger.isErrorEnabled())
            {
                logger.error("", e); //$NON-NLS-1$
            }
		}
		return result;
    }

    
    /**
     * Export the current report result to an rst file.
	 *<pre>{@code
		jetEngine.exportToRst("D:\\saleinfo.rst"); 
	 * }</pre>
     * @param rstFile File to store exported report contents 
     * @return Success or not
     */
    public boolean exportToRst(String rstFile)
    {
        boolean result = false;
		// The current report's communicator is written and left in memory. With no current
		// communicator, the result is false.
		Communicator communicator = getCommunicator();
		if (communicator != null)
		{
			result = saveReport(communicator, rstFile);
		}
        return result;
    }


    /**
     * Modify the where portion of the current report's query.
     */
    public boolean modifyWherePortion( String fileName, String newState )
    {
    	try
		{
    		// A failure to load the universe is ignored here; only a null universe stops the
    		// change.
    		loadCatalogAndReport();
		}
		catch (Exception e) {		
		}
        
    	if( universe != null )
		{             
			String queryName = ""; //$NON-NLS-1$
            String resName = ""; //$NON-NLS-1$
            
			// If no report is set, or the report cannot be read, empty query and resource names
			// are passed on to the universe.
			if( reportName != null && !reportName.equals("") ) //$NON-NLS-1$
			{
			    try
				{
					JetRptReportPanel loader = (JetRptReportPanel) (new ReportLoader(reportName)).loadNoInit();
                    JetRptDataSource dataSource = loader.getDataSource();
					queryName = dataSource.sNQueryName;
					resName = dataSource.sNSourceName;
				}
				catch (ReadFailureException e)
                {
                    if (logger.isErrorEnabled())
                    {
                        logger.error("", e); //$NON-NLS-1$
                    }
                    // A report that cannot be read also clears the running flag and records an
                    // error message, but the change is still attempted.
                    running = false;
                    errorMessage = "Error: Cannot open the report \"" + reportName + "\"!"; //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
            return universe.modifyWherePortion(fileName, resName, queryName, newState);
		}
		
		return false; 
	}


    /**
     * Modify the where portion of the current report's query.
     */
    public boolean modifyWherePortion( String fileName, Vector newState )
    {
    	try
		{
    		// A failure to load the universe is ignored here; only a null universe stops the
    		// change.
    		loadCatalogAndReport();
		}
		catch (Exception e) {		
		}
        
    	if( universe != null )
		{             
			String queryName = ""; //$NON-NLS-1$
            String resName = ""; //$NON-NLS-1$
            
			// If no report is set, or the report cannot be read, empty query and resource names
			// are passed on to the universe.
			if( reportName != null && !reportName.equals("") ) //$NON-NLS-1$
			{
			    try
				{
					JetRptReportPanel loader = (JetRptReportPanel) (new ReportLoader(reportName)).loadNoInit();
                    JetRptDataSource dataSource = loader.getDataSource();
					queryName = dataSource.sNQueryName;
					resName = dataSource.sNSourceName;
				}
				catch (ReadFailureException e)
                {
                    if (logger.isErrorEnabled())
                    {
                        logger.error("", e); //$NON-NLS-1$
                    }
                    // A report that cannot be read also clears the running flag and records an
                    // error message, but the change is still attempted.
                    running = false;
                    errorMessage = "Error: Cannot open the report \"" + reportName + "\"!"; //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
            return universe.modifyWherePortion(fileName, resName, queryName, newState);
		}
		
		return false; 
        
    }


	/**
	 * Set the connection parameters; empty strings are stored as
	 * <code>null</code>.
	 */
	public void setConnection(String connectionName, String userName,
			String password, String tableName, boolean ignoreError)
	{
		if (connectionName != null && connectionName.length() == 0)
		{
			connectionName = null;
		}
        
		if (userName != null && userName.length() == 0)
		{
			userName = null;
		}
        
		if (password != null && password.length() == 0)
		{
			password = null;
		}
        
		if( tableName != null && tableName.length() == 0 )
		{
			tableName = null;
		}
		
        // The parameters are stored after the empty-to-null conversion, so only non-empty values
        // or null ever reach these fields.
        this.finishedListener = connectionName;
        this.listenerName = userName;
        this.sortParams = password;
        this.referedParameters = tableName;
        this.newTree = ignoreError;
	}

    private String paramValues = "";

    private String paramNames = "";

    private String catalogName = "";

    private boolean preinitDone = false;

    private boolean userNameSet = false;

    private boolean throwOnError = false;

    private String sortParams = null;

    private boolean keepConnection = false;

    private Vector runList;

    private int hashCount = -1;

    private int pollLimit = 5;

    private boolean clearMemory;

    private String duplicateName = null;

    private ExportToXML exporter = null;

    boolean dhtmlMode;

    private boolean allowFFP = false;

    private String bindError = null;

    private boolean enabled = true;

    private boolean idle = true;

    Hashtable childReports = new Hashtable(3);

    private String loadedUniverse = "";

    private JetRptReportPanel report = null;

    private JetRptReportPanel dataReport = null;

    private JetUUniverse preloadedUniverse = null;

    private DataCollection dataCollection;


    public void setConnection(Connection conn, boolean keepConnection) {
        this.connection = conn;
        this.keepConnection = keepConnection;
    }


    /**
     * Returns null when no engine is available; the engine is cleared either way.
     */
    public String getWhereCondition() {
        String result = null;
        if (this.prepareEngine())
            result = this.engine.getWhereCnd();
        this.clearEngine();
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
            if (this.checkFileExists(fileName)) {
                handleResult = true;
                this.statusText = "OK";
            }
        } catch (FileNotFoundException e1) {
            handleResult = false;
            this.logError(e1);
        } catch (IOException e5) {
            this.statusText = "Error!";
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
            this.statusText = this.bindError;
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
                return this.saveCatalogIfNeeded(this.universe);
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
                    return this.saveCatalogIfNeeded(this.universe);
                }
            }
        }
        if ((this.catName != null) && (!this.catName.equals(""))) {
            // Reload only when the name differs from the one last loaded or the cached universe
            // has lost its database.
            if (!this.loadedUniverse.equals(this.catName) || this.universe.getDatabase() == null) {
                JetUUniverse oldUniverse = this.universe;
                try {
                    synchronized (lock) {
                        this.universe = JetUUniverse.LoadUniverse(this.catName);
                        this.universe.setSingleThread(this.clearMemory);
                        if (oldUniverse != null)
                            oldUniverse.free();
                        // Set only after a successful load, so a failed load is tried again on the
                        // next call.
                        this.loadedUniverse = this.catName;
                        this.saveCatalogIfNeeded(this.universe);
                    }
                } catch (ReadFailureException exp) {
                    this.recordError(exp);
                    this.statusText = "Error: Cannot open the catalog \""
                            + this.catName + "\"!";
                    return false;
                } catch (UniverseFileException exp1) {
                    this.recordError(exp1);
                    this.statusText = "Error!";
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
                this.statusText = "Error: Cannot open the report \""
                        + this.reportName + "\"!";
                return false;
            }
            if (this.report != null) {
                synchronized (lock) {
                    // The newly loaded report is kept only when it is bundled with its own universe;
                    // otherwise it is freed and the previous report is restored.
                    if (this.bindUniverse(this.report)) {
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
        this.statusText = "Please set catalog name first!";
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
        this.lastError = exp.getMessage();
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
            this.statusText = "Invalid User ID or Password";
        } else if (strDatabaseName == null) {
            this.statusText = "Invalid data source name";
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
                    this.statusText = "OK";
                } else {
                    this.statusText = "There is no connection in the catalog.";
                }
            } else {
                this.statusText = "There is no database named "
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
        if (this.engine != null)
            return this.engine.getRecordLength();
        if (this.loadCatalogAndReport() && this.prepareEngine()) {
            this.engine = this.createReportEngine(this.universe,
                    this.report, false);
            this.report = null;
            return this.engine.getRecordLength();
        }
        this.report = null;
        return -1;
    }


    public void setUnvAndRpt(JetUUniverse uuniverse, JetRptReportPanel report) {
        this.preloadedUniverse = uuniverse;
        this.pendingReport = report;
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
                Vector groupParams = this.engine.getGroupParams();
                if (groupParams != null) {
                    if (this.engine.getGroupParams().contains(param.name.toUpperCase())) {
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
            if (!this.engine.beforeRun(this)) {
                this.statusText = "Error: beforeRun error!";
                handleResult = false;
                return handleResult;
            }
            if (this.preinitEngine()) {
                this.preinitDone = true;
                Hashtable paramHash = this.getParamDescs();
                Vector groupFields = this.engine.getAvlGroupFields();
                // Inline name=value pairs take precedence; loadParameters is used only when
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
                            this.statusText = "Error: The unknown format in Parameter values!";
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
                            this.statusText = "Error: The unknown format in Parameter values!!";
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
                            this.statusText = "Error: The parameter name \""
                                    + paramName + "\" error!";
                        } else if (!this.assignParamValue(param, paramEqualValue, groupFields)) {
                            this.statusText = "Error: The parameter " + paramName + " error!";
                            handleResult = false;
                            return handleResult;
                        }
                    }
                } else if ((this.paramNames != null) && (!this.paramNames.equals(""))) {
                    handleResult = this.loadParameters(paramHash, groupFields);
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
            this.statusText = "Error: Prepare engine error!";
            handleResult = false;
            return handleResult;
        }
        return handleResult;
    }


    public Communicator getReportCommunicator() {
        Communicator reportCommunicator = null;
        this.running = false;
        this.statusText = "Busy";
        this.resetState();
        if (!this.enabled) {
            this.statusText = this.bindError;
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
                    this.statusText = this.licenseMessage;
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
                this.statusText = "Error!";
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

	private String paramFile				= "";

	private boolean fetchSupportInfo		= false;

	private String sid;

	boolean keepUniverse;

	private Connection datasourceConnection	= null;

	private String freeName;

	private String configFile;

	private static Logger[] loggers;


	// Fills the values of the parameters that import them by SQL.
	private void loadParamValues(Vector vector, ParamDesc desc)
	{
		if(vector == null)
			return;
		// With a given parameter, the passed vector is replaced by that parameter's dependents
		// that import parameters themselves. Without one, the passed vector is used as it is.
		vector = desc != null ? getDependentParams(desc, getParamDescs()):vector;
		Vector vectors[] = new Vector[2];
		int len = vector.size();
		for(int p = 0; p < len; p++)
		{
			ParamDesc pd = (ParamDesc)vector.elementAt(p);
			// A changed parameter reloads every dependent, even those that already have values. On
			// a full load, only parameters with no values yet are filled.
			if(desc != null || !pd.isValuesNotEmpty())
			{
				try
				{
					String importSql = pd.getImportSql();
					// Parameters without import SQL keep their current values.
					if((importSql == null) || (importSql.trim().length() == 0))
						continue;
					if(dataCollection == null)
						dataCollection = new DataCollection();
					Vector columns = pd.getColumns();
					// A null column list gives an empty array, so no columns are passed.
					String[] cls = new String[columns == null ? 0 : columns.size()];
					for(int l = cls.length; --l >= 0;)
						cls[l] = (String)columns.elementAt(l);

					// The connection is chosen in this order: the initial connection, then the
					// resolved connection, then the universe's own query when no override is set,
					// and last the universe connection with the overrides applied.
					if(initConnection != null)
					{
						JdbcDatabase jdbcDatabase = new JdbcDatabase(initConnection);
						JetUJdbcSupportInfo itf = new JetUJdbcSupportInfo();
						itf.fetchJDBCSupportInfo(initConnection);
						JetUJDBCConnection conn = (JetUJDBCConnection)universe.getDatabase(pd.getDataSource()).getConnection();
						vectors = dataCollection.getResultSet(jdbcDatabase,
							itf.getExtraNameChar(), itf.getExtraKeywords(),
							itf.getQuoteChar(), conn.getQualifiedNamePattern(),
							universe, pd.getDataSource(), pd.getColumn(),
							cls, pd.isDistinct(), pd.getFormat(), true, pd, getParamDescs());
					}
					else
					if(openConnection(universe, engine) != null)
					{
						JdbcDatabase jdbcDatabase = new JdbcDatabase(datasourceConnection);
						JetUJdbcSupportInfo itf = new JetUJdbcSupportInfo();
						itf.fetchJDBCSupportInfo(openConnection(universe, engine));
						JetUJDBCConnection conn = (JetUJDBCConnection)universe.getDatabase(pd.getDataSource()).getConnection();
						vectors = dataCollection.getResultSet(jdbcDatabase,
							itf.getExtraNameChar(), itf.getExtraKeywords(),
							itf.getQuoteChar(), conn.getQualifiedNamePattern(),
							universe, pd.getDataSource(), pd.getColumn(),
							null, pd.isDistinct(), pd.getFormat(), true, pd, getParamDescs());
					}
					else
					if(dbUrl == null && dbUid == null && 
						dbPswd == null && dbDriver == null)
						vectors = dataCollection.getResultSet(universe, pd, getParamDescs());
					else
					{
						JetUJDBCConnection conn = (JetUJDBCConnection)universe.getDatabase(pd.getDataSource()).getConnection();
						JdbcDatabase jdbcDatabase = new JdbcDatabase(conn.getURL(), conn.getUID(), conn.getPSWD(), conn.getJdbcDriver());
						// Each override replaces only its own part of the universe connection, so
						// a caller can change the user alone and keep the URL and driver.
						if(dbUrl != null)
							jdbcDatabase.setUrl(dbUrl);
						if(dbUid != null)
							jdbcDatabase.setUid(dbUid);
						if(dbPswd != null)
							jdbcDatabase.setPswd(dbPswd);
						if(dbDriver != null)
							jdbcDatabase.setJdbcDriver(dbDriver);
						JetUJdbcSupportInfo itf = conn.getSupportInfo();
						String extraNameChar = itf.getExtraNameChar();
						String extraKeywords = itf.getExtraKeywords();
						String quoteChar = itf.getQuoteChar();
						int pattern = conn.getQualifiedNamePattern();
						vectors = dataCollection.getResultSet(jdbcDatabase, extraNameChar, 
							extraKeywords, quoteChar, pattern, universe, pd.getDataSource(), 
							pd.getColumn(), cls, pd.isDistinct(), pd.getFormat(), true, pd, getParamDescs());
					}
					pd.setValues(vectors[0], Locale.getDefault());
					// When the result holds only one vector, the shown values are the same as the
					// values.
					pd.setShowValues(vectors.length > 1 ? vectors[1] : vectors[0]);
					// An empty result clears the current value to an empty string.
					if(vectors[0].isEmpty())
						pd.setValue("", Locale.getDefault());
					if(vectors[0] != null && !vectors[0].isEmpty())
						pd.setDefaultIndex(0);
				}
				catch(Exception e)
				{
					// A failure on one parameter is only logged, and the loop goes on with the
					// next one. The status records that the engine was stopped if that caused it.
					if(stopObject.isStopped())
						statusText = "engine be stopped";
					JDebug.WARNING(e);
				}
			}
		}
	}


	public JetRptReportPanel getReportPanel()
	{
		if(engine != null)
			return engine.getReportPanel();
		else
			return null;
	}


	// Returns the parameters linked to the given one that import parameters themselves.
	private Vector getDependentParams(ParamDesc paramDesc, Hashtable allParams)
	{
		Vector dependents = new Vector();
		Hashtable referers = new Hashtable();
		collectReferers(referers, paramDesc, allParams);
		sortParamDependencies(dependents, referers, paramDesc);
		int i = 0;
		do
		{
			if(i >= dependents.size())
				break;
			// The parameter itself is removed by a case-insensitive name match, and only its first
			// occurrence is removed.
			if(((ParamDesc)dependents.get(i)).getName().toUpperCase().equals(paramDesc.getName().toUpperCase()))
			{
				dependents.remove(i);
				break;
			}
			i++;
		} while(true);
		for(int j = 0; j < dependents.size(); j++)
		{
			Vector importParams = ((ParamDesc)dependents.get(j)).getImportParams();
			if(importParams == null || importParams.isEmpty())
				dependents.remove(j--);
		}

		return dependents;
	}


	public void setHasToken(int flag)
	{
		tokenState = flag;
	}


	public CPUToken getToken()
	{
		return token;
	}


	public void setFetchSupportInfo(boolean flag)
	{
		fetchSupportInfo = flag;
	}


	public static void setLogInfo(String[] ss, boolean flag)
	{
		// The array needs at least three elements, or this throws ArrayIndexOutOfBoundsException.
		logFilePath = logFileName = ss[0];
		logLayoutType = ss[1];
		logPattern = ss[2];
		appendFlag = flag;
	}


	// Moves the parameters of the table into the vector one by one, each time taking one
	// whose list of dependencies is empty and removing it from the lists of the others.
	private void sortParamDependencies(Vector sorted, Hashtable referers, ParamDesc paramDesc)
	{
		ParamDesc pd = null;
		ParamDesc other = null;
		Vector vd = null;
		boolean flag = true;
		// Takes one entry whose dependency list is null or empty. Inserting it at position 0 means
		// the vector ends up in the reverse of the picking order.
		for(Enumeration enumeration = referers.keys(); enumeration.hasMoreElements();)
		{
			pd = (ParamDesc)enumeration.nextElement();
			Vector v = (Vector)referers.get(pd);
			if(v == null || v.isEmpty())
			{
				referers.remove(pd);
				sorted.add(0, pd);
				flag = false;
				break;
			}
		}
	
		if(referers.size() > 0)
		{
			// When no entry is free, the current parameter's name is removed from every list
			// before trying again.
			if(flag)
			{
				for(Enumeration enumeration2 = referers.keys(); enumeration2.hasMoreElements();)
				{
					ParamDesc pd2 = (ParamDesc)enumeration2.nextElement();
					Vector v2 = (Vector)referers.get(pd2);
					if(v2 != null && !v2.isEmpty())
					{
						for(int j = 0; j < v2.size(); j++)
						{
							String paramName2 = ((ParamDesc)v2.get(j)).getName().toUpperCase();
							if(paramDesc.getName().toUpperCase().equals(paramName2))
								v2.remove(j);
						}
					}
				}
				sortParamDependencies(sorted, referers, paramDesc);
			}
			else
			{
				// The picked parameter is removed from the other lists, so its dependents can
				// become free on the next pass.
				for(Enumeration enumeration1 = referers.keys(); enumeration1.hasMoreElements();)
				{
					ParamDesc pd1 = (ParamDesc)enumeration1.nextElement();
					Vector v1 = (Vector)referers.get(pd1);
					if(v1 != null && !v1.isEmpty())
					{
						for(int i = 0; i < v1.size(); i++)
						{
							String paramName1 = ((ParamDesc)v1.get(i)).getName().toUpperCase();
							if(pd.getName().toUpperCase().equals(paramName1))
								v1.remove(i);
						}
					}
				}
				sortParamDependencies(sorted, referers, pd);
			}
		}
	}


	public void configMailServer(String serverIP, String MyMailAddress, int port)
	{
		mailconfig.SMTPServerIP = serverIP;
		mailconfig.MyMailAddress = MyMailAddress;
		mailconfig.SMTPServerPort = port;
	}


	private void clearDetailsFields()
	{
		if(detailsFields != null)
		{
			for(Enumeration enumeration = detailsFields.elements(); enumeration.hasMoreElements();)
			{
				Vector vector = (Vector)enumeration.nextElement();
				if(vector != null)
				{
					for(int j = 0; j < vector.size(); j++)
					{
						File file = (File)vector.get(j);
						if(file.exists());
					}

				}
			}
		}
		detailsFields = null;
	}


	public void setLogLevel(int level)
	{
		for(int i = 0; i < loggers.length; i++)
			loggers[i].setLevel(Level.toLevel(level));
	}


	public Vector getStyleGroupNames()
	{
		return JetUUniverse.getStyleGroupNameList();
	}


	public static void setCacheSize(int catalogCacheSize)
	{
		// The catalog and report caches get the same size.
		setCacheSize(catalogCacheSize, catalogCacheSize);
	}


	public boolean hasPageSecurity()
	{
		if(engine != null)
			return engine.hasSecurity();
		// With no report name, or a report that fails to load, pages count as secured. A load
		// failure also sets running to false and records the error in the status.
		if(reportName != null && !reportName.equals(""))
		{
			try
			{
				Object obj = new ReportLoader(reportName).loadNoInit();
				return ((JetRptReportPanel)obj).isSecurity();
			}
			catch(ReadFailureException e)
			{
				if(logger.isErrorEnabled()) logger.error("", e);
				running = false;
				statusText = new StringBuffer().append("Error: Cannot open the report \"").append(reportName).append("\"!").toString();
			}
			return true;
		}
		else
		{
			return true;
		}
	}


	public static void setCacheSize(int catalogCacheSize, int reportCacheSize)
	{
		JetCManager man = new JetCManager();
		man.setCatCacheSize(catalogCacheSize);
		man.setRptCacheSize(reportCacheSize);
		man.cacheLoadedCatalogs(true);
		man.cacheLoadedReports(true);
	}


	public void setParamFile(String paramFile)
	{
		this.paramFile = paramFile;
	}


	public String getParamFile()
	{
		return paramFile;
	}


	public void setConfigFile(String configFile)
	{
		this.configFile = configFile;
	}


	public void finished()
	{
		// Releases the token held for the report engine and clears the logging context of this
		// thread.
		finishedFlag = false;
		if(token != null)
			token.release(engine);
		JRLoggingUtil.removeNDC();
	}


	public Vector paramValueChanged(String paramName, String paramValue)
	{
		try
		{
			return getReportParams(debugLevel, paramName, paramValue, true);
		}
		catch(Exception e)
		{
			JDebug.WARNING(e);
		}
		return null;
	}


	public String getVersion()
	{
		String version = ReportEnv.getVersion();
		// "X version 2.1" gives productName + " Engine Bean version 2.1". A null productName is
		// appended as "null".
		int len = version.indexOf("version");
		if(len != -1)
			return new StringBuffer().append(productName).append(" Engine Bean ").append(version.substring(len)).toString();
		else
			return ReportEnv.getVersion();
	}


	boolean beforeRun() throws Exception
	{
		boolean ok = false;
		if(engine != null)
		{
			try
			{
				ok = engine.beforeRun(this);
			}
			catch(Exception e)
			{
				// Every registered listener is told of the failure before it is rethrown. With no
				// listeners, the exception ends here and false is returned.
				if(fileQueries != null)
				{
					int size = fileQueries.size();
					for(int l = 0; l < size; l++)
					{
						ThreadErrorListener listener = (ThreadErrorListener)fileQueries.elementAt(l);
						listener.ThreadException(Thread.currentThread(), e);
					}
					throw e;
				}
			}
		}
		return ok;
	}


	public Pageable ExportToPageable()
	{
		Communicator c = getCommunicator();
		if(c != null)
			synchronized(c)
			{
				// Polls every 500 ms until the engine finishes. An interrupt is logged and the
				// wait goes on. With no communicator, null is returned at once.
				do
				{
					if(c.isEngineFinished())
						break;
					try
					{
						c.wait(500L);
					}
					catch(InterruptedException e)
					{
						if(logger.isErrorEnabled()) logger.error("", e);
					}
				} while(true);
			}
		return c;
	}


	public void setShowInfoLevel(int level)
	{
		// Bit 1 takes precedence over bit 4. Level 5 gives DEBUG, 4 gives ERROR, and 0 or 2 gives
		// FATAL.
		if((level & 1) == 1)
		{
			for(int l = 0; l < loggers.length; l++)
				loggers[l].setLevel(Level.DEBUG);

		}
		else
		if((level & 4) == 4)
		{
			for(int l = 0; l < loggers.length; l++)
				loggers[l].setLevel(Level.ERROR);

		}
		else
		{
			for(int l = 0; l < loggers.length; l++)
				loggers[l].setLevel(Level.FATAL);

		}
		if(!JRLogger.hasConsoleOrFileAppender())
		{
			PatternLayout pLayout = new JRPatternLayout();
			pLayout.setConversionPattern(JRPatternLayout.DEF_PATTERN);
			// A single shared console appender is created once. It is added only when no console
			// or file appender exists.
			if(consoleAppender == null)
				consoleAppender = new ConsoleAppender(pLayout);
			for(int l = 0; l < loggers.length; l++)
				loggers[l].addAppender(consoleAppender);

		}
	}


	public void runReportInRptSystem() throws Exception
	{
		running = false;
		statusText = "Busy";
		stopObject.setStopped(false);
		try
		{
			loadReport();
			// The status becomes "OK" only when save returns true. Otherwise it stays "Busy".
			if(save(defaultFileName()))
			{
				statusText = "OK";
			}
		}
		catch(Exception e)
		{
			statusText = "Error!";
			lastError = e.getMessage();
			logError(e);
		}
	}


	public void setSID(String sid)
	{
		this.sid = sid;
	}


	public String getSID()
	{
		return sid;
	}


    public synchronized void exit()
	{
		long s = 0L;
		// The token is checked with zero time and state 1 here. The elapsed time since s is
		// reported when the token is released at the end.
		if(token != null)
		{
			if(engine != null)
				token.release(engine);
			token.checkToken(this, 0L, true);
			tokenState = 1;
			s = System.currentTimeMillis();
		}
		JReportNLSSupport.undoProcessNLS(columnMap);
		stopReport();
		if(engine != null)
		{
			Communicator c = getJCommunicator();
			if(c != null)
			{
				if(engineThread != null)
				{
					try
					{
						// Waits for the engine thread before freeing memory it may still use.
						engineThread.join();
					}
					catch(InterruptedException e)
					{
						if(logger.isErrorEnabled()) logger.error("", e);
					}
				}
				if(c instanceof JCommunicator)
					((JCommunicator)c).untilTimeoutFinished(600000L);
				Thread alivethreads[] = engine.getAllThreads();
				if(alivethreads != null && alivethreads.length > 0)
				{
					for(int l = 0; l < alivethreads.length; l++)
					{
						if(alivethreads[l].isAlive())
						{
							JDebug.OUTMSG("Trace info", "", (new StringBuffer()).append(toString()).append("@alive thread is@").append(alivethreads[l].toString()).toString(), 1);
							try
							{
								alivethreads[l].stop();
							}
							catch(Throwable ee)
							{
								JDebug.WARNING(ee);
                            }
						}
					}
				}
				// With keepUniverse set, the loaded universe data stays in memory for reuse.
				if(!keepUniverse)
					c.clearMem();
			}
			else
			{
				try
				{
					engine.clearMem();
				}
				catch(Exception e) { }
				if(universe != null)
				{
					try
					{
						if(!keepUniverse)
						{
							universe.free();
							universe = null;
						}
					}
					catch(Exception e)
					{
						// The reference is dropped even when free fails, so exit does not try to
						// free it again.
						universe = null;
						if(logger.isErrorEnabled()) logger.error("", e);
					}
				}
				if(reportPanel != null)
				{
					reportPanel.free();
					reportPanel = null;
				}
			}
			curUniverse = "";
			dataSource = "";
			engine = null;
		}
		try
		{
			if(ownerFrame != null)
				ownerFrame.dispose();
		}
		catch(Exception e)
		{
			if(logger.isErrorEnabled()) logger.error("", e);
		}
		synchronized(lock)
		{
			// openCount is shared by all engines, so it changes only under the static lock.
			openCount--;
		}
		if(logger.isDebugEnabled())
		{
			long ct = System.currentTimeMillis();
			Timestamp ts = new Timestamp(ct);
			StringBuffer sb = new StringBuffer();
			sb.append("Trace info \n");
			sb.append(this.toString());
			sb.append("@exit at" );
			sb.append("@").append(ts);
			sb.append("@spend time");
			sb.append("@").append(ct - startTime).append("ms");
			logger.debug(sb.toString());
		}
		if(token != null)
		{
			long s1 = System.currentTimeMillis();
			s1 -= s;
			token.checkToken(this, s1, false);
			tokenState = -1;
			token.release(this);
		}
		// Pops this engine's logging context and releases its memory appender entry.
		memoryAppender.releaseEngine(NDC.pop());
		JRLoggingUtil.removeNDC();
		if(datasourceConnection != null)
			try
			{
				if(logger.isDebugEnabled())
				logger.debug((new StringBuffer()).append("release the connection which is created from datasource.xml \n connection info: ").append(datasourceConnection.toString()).toString());
				// Only a connection resolved from datasource.xml is closed here. A connection
				// supplied by the caller is left open.
				datasourceConnection.close();
			}
			catch(Exception e)
			{
				if(logger.isErrorEnabled()) logger.error("release the connection which is created from datasource.xml failed! ", e);
			}
		// Clears the stop flag so the next run is not seen as stopped.
		stopObject.setStopped(false);
	}


	private void collectDetailsFields(JetRptReportPanel rpt) throws Exception
	{
		detailsFields = new Hashtable();
		Vector hpanels = new Vector();
		Vector vtemp = new Vector();
		String path = rpt.getPath();
		// File queries of the main report are collected only when no driver name is set. Those of
		// subreports are always collected.
		if(driverName == null || driverName.length() == 0)
			vtemp = createQueryResultFiles(rpt, path);
		Object obj = null;
		if(vtemp.size() > 0)
			detailsFields.put(rpt.getInstName(), vtemp);
		collectSubReportPanels(rpt, hpanels, path);
		for(int i = 0; i < hpanels.size(); i++)
		{
			JetRptReportPanel drpt = (JetRptReportPanel)hpanels.get(i);
			Vector vt = createQueryResultFiles(drpt, path);
			if(vt.size() > 0)
				detailsFields.put(drpt.getInstName(), vt);
		}

	}


	public void setExternalQueryRunner(JRExternalQueryRunner runner)
	{
		ueqRunner = runner;
	}

	private JFrame window					= null;

	private Frame ownerFrame;

	private String curUniverse				= "";

	private String dataSource				= "";

	private boolean finishedFlag;

	Hashtable columnMap;

	private String dbUrl					= null;

	private String dbUid					= null;

	private String dbPswd					= null;

	private String dbDriver					= null;

	private DbBuffer communicatorBuffer;

	int disposeFlag;

	private ResultSet lastResultSet			= null;

	private boolean useAppender				= true;

	private Vector pendingParams;

	private static int openCount;

	static CPUToken token;

	private static String logInfoFirst;

	private static String logInfoSecond;

	private static String logInfoThird;

	private static boolean logInfoFlag;

	private String description = "";

	private boolean prepared = false;

	private boolean succeeded = true;

	private Vector listeners;

	private Vector runItems;

	private Vector pathItems;

	private Vector tokenItems;

	private Vector catalogItems;

	private boolean lowMemory;

	/* Page numbers used when exporting from a report file */
	private int[] pageNumbers;

	private int waitState = -1;

	private String engineKey = null;

	int engineId;

	private String ndcName;

	private static String logFilePath;


	private String lastHomePath = "";

	private String envStatus = null;

	Hashtable fieldTable = null;


	private static Class aggFieldClass;


	/**
	 * Saves the catalog when one of its FML files is missing or out of date.
	 * If saving fails, the backup of the catalog file is restored.
	 */
	private boolean saveCatalogIfNeeded(JetUUniverse universe)
	{
		// Returns true when nothing needs saving, including when the catalog has no databases.
		boolean ok = true;
		AbstractList dbList = universe.getAllDatabases();
		int mustSave = 0;
		JetUDatabase o;
		String dbName;
		File fmlFile;
		// Stops at the first database whose FML file is missing or does not match, or at any
		// database when the catalog itself is flagged for saving.
		for (Iterator it = dbList.iterator(); it.hasNext();)
		{
			o = (JetUDatabase)it.next();
			dbName = o.getResourceName();
			fmlFile = universe.getFMLFile(dbName);
			if (fmlFile.exists()){
				if (universe.isFMLFileMatch(fmlFile, dbName)){
					if (!universe.isNeedSaveCatalog()){
						continue;
					}
				}
			}
			mustSave = 1;
			break;
		}
		if (mustSave != 0){
			String name = universe.getFullFileName();
			try {
				String prefix = name.toLowerCase();
				// The suffix check ignores case. A file name ending in neither ".cat" nor
				// ".cat.xml" is never saved, and ok stays true.
				if (prefix.endsWith(".cat")){
					ok = universe.Save(universe.getFilePath(),universe.getName()+".cat");
				}else if (prefix.endsWith(".cat.xml")){
					ok = universe.Save(universe.getFilePath(),universe.getName()+".cat.xml");
				}
			} catch (Exception ex) {
				// On a failed save the result comes from restoreBackup, so a restored backup still
				// returns true.
				ok = restoreBackup(name);
				JDebug.WARNING(ex);
			}
		}

		return ok;
	}


	/**
	 * True only while waitState is 0. The export sets it to 1 while holding the CPU token and back
	 * to -1 afterwards.
	 */
	public boolean inWait(){
		if (waitState !=0) return false;
		else return true;
	}


	/**
	 * Export current report to HTML format.
	 *
	 * @param        htmlFileName     html file to save, an empty name uses the default file name
	 * @param        xlsCompatible    true = export with ExportToHtml1, false = export with ExportToHtml
	 * @param        showLine         first page separator setting
	 * @param        lightLine        second page separator setting
	 * @param        absoluteFontSize true = use absolute font sizes
	 * @param        explorer         browser type
	 * @return boolean               true = No error occurred.
	 *                               false = Error occurred
	 */
	public boolean exportToHtml(String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer){
		boolean rtVal = false;
		Communicator communicator = getCommunicator();
		if(communicator != null){
			// Returns false when there is no current communicator.
			rtVal = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, false,false,null,-1,1,0);
		}
		return rtVal;
	}


	/**
	 * Export the given report file to HTML format.
	 *
	 * @param        rptFileName     Report file name
	 * @param        htmlFileName    Html file name
	 * @return boolean false if an error occurd
	 */
	public boolean exportToHtml(String rptFileName,String htmlFileName)
	{
		try {
			// Uses the page numbers from setPageNumbers. The communicator's memory is cleared
			// after the export.
			Communicator communicator = getCommunicator(rptFileName,pageNumbers);
			boolean result = exportToHtml(communicator, htmlFileName, false, true, false, true, true, true, 0, false,false,null,-1,1,0);
			communicator.clearMem();
			return result;
		} catch (IOException ex) {
			if (logger.isErrorEnabled()) (logger).error("", ex) ;
			return false;
		}
	}


	/**
	 * Export current report file to HTML format.
	 *
	 * @param        htmlFileName    Html file name
	 * @return boolean false if error occurd
	 */
	public boolean exportToHtml(String htmlFileName){
		boolean rtVal = false;
		Communicator communicator = getCommunicator();
		if (communicator!=null)	{
			rtVal = exportToHtml(communicator, htmlFileName, false, true, false, true, true, true, 0, false,false,null,-1,1,0);
		}
		return rtVal;

	}


	public boolean exportToHtml(String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer, boolean doExportImage, boolean pngFormat, String title, int resolution, int overflowType, int chartFormat){
		boolean rtVal = false;
		Communicator communicator = getCommunicator();
		if(communicator != null){
			rtVal = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, doExportImage,pngFormat,title,resolution,overflowType,chartFormat);
		}
		return rtVal;
	}


	public String getPrintStatus()
	{
		// Reading resets the status to "No report load" unless it is "Busy", so a later call sees
		// the reset value.
		String rtVal = printStatus;
		if (!printStatus.equals("Busy"))
			printStatus = "No report load";
		return rtVal;
	}

	/**
	 * Set print's working state
	 */
	public void setPrintStatus()
	{
		this.printStatus = "Printing";
	}


	/**
	 * Restarts the report engine with the given data buffer and report panel.
	 *
	 * @return boolean false if the run did not succeed
	 */
	public boolean dhtml(DbBuffer dbbuffer,JetRptReportPanel rp)
	{
		// Clears any earlier stop request, so a stopped engine can be restarted.
		stopObject.setStopped(false);

		ensureAggFieldClass();
		reportPanel = rp;
		// Casts the nationalLanguageSupport property to JetBoolean without a check.
		boolean nls = ((JetBoolean)reportPanel.nameToProperty("nationalLanguageSupport")).get();
		if (nls)
		{
			if (locale == null)
				locale = Locale.getDefault();
			try
			{
				JReportNLSSupport.doProcessNLS(reportPanel, reportName, locale,null);
			}
			catch (IOException e)
			{
				if (logger.isErrorEnabled()) (logger).error("", e) ;
			}
		}
		// A style group is applied only when its trimmed name is non-empty and not "None" (case
		// ignored). It is set on both the panel and the engine before the restart.
		if (styleGroupName!=null) {
			if (styleGroupName.trim().length()>0){
				if (!styleGroupName.trim().equalsIgnoreCase("None")){
					JetUStyleGroup sg = null;
					sg = loadGroup(styleGroupName);
					setStyle(reportPanel,sg);
					engine.setStyleGroup(sg);
				}
			}
		}
		engine.restart(dbbuffer, rp);

		succeeded = getJCommunicator().isSuccess();
		if (succeeded)
		{
			reportStatus = "OK!";
			return true;
		}
		reportStatus = "Error!";
		// The CPU token is released only on failure.
		if (cpuToken!=null)
			cpuToken.release(engine);
		return false;
	}


	public boolean dhtml(DbBuffer dbbuffer,Group group,JetRptReportPanel rp)
	{
		stopObject.setStopped(false);

		// With a null panel, the group models keep their creators and no style group is applied.
		if(rp!=null){
			reportPanel = rp;
			GroupModel groupModel = group.getGroupModel();
			groupModel.setModelCreater(rp);
			Vector gp = rp.getGroupPanels();
			int groupIndex = 0;
			// The n-th model after the first gets the n-th group panel. The panel list must have
			// at least as many entries as there are following models, or elementAt throws.
			while ((groupModel = groupModel.nextGroupModel()) != null){
				groupModel.setModelCreater(gp.elementAt(groupIndex++));
			}

			if (styleGroupName!=null) {
				if (styleGroupName.trim().length()>0){
					if (!styleGroupName.trim().equalsIgnoreCase("None")){
						JetUStyleGroup sg = null;
						sg = loadGroup(styleGroupName);
						setStyle(reportPanel,sg);
						engine.setStyleGroup(sg);
					}
				}
			}
		}
		ensureAggFieldClass();
		engine.restart(dbbuffer, group, rp);

		succeeded = getJCommunicator().isSuccess();
		if (succeeded)
		{
			reportStatus = "OK!";
			return true;
		}
		reportStatus = "Error!";
		if (cpuToken!=null)
			cpuToken.release(engine);
		return false;
	}


	public Vector getDetailsFields() throws Exception
	{
		Vector vector = new Vector();
		// Returns null, not an empty vector, when the report cannot be prepared or loaded.
		if (!prepareReport())
			return null;
		else if (!ensureLoaded())
			return null;
		else
		{
			reportPanel.getDetailsFields(vector);
			return vector;
		}
	}


	/**
	 * Restarts the report engine with the given data buffer and page index,
	 * without a report panel.
	 */
	public boolean dhtml(DbBuffer dbbuffer,int pageIndex)
	{
		stopObject.setStopped(false);

		ensureAggFieldClass();
		engine.restart(dbbuffer, pageIndex);

		succeeded = getJCommunicator().isSuccess();
		if (succeeded)
		{
			reportStatus = "OK!";
			return true;
		}
		reportStatus = "Error!";
		if (cpuToken!=null)
			cpuToken.release(engine);
		return false;
	}


	public boolean exportToHtml(String rptFileName, String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer)
	{
		try {
			Communicator communicator = getCommunicator(rptFileName,pageNumbers);
			boolean result = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, false,false,null,-1,1,0);
			communicator.clearMem();
			return result;
		} catch (IOException ex) {
			if (logger.isErrorEnabled()) (logger).error("", ex) ;
			return false;
		}
	}



	/**
	 * Sets the report result pages used when exporting from a report file.
	 *
	 * @param pageNumbers page numbers, may be null
	 */
	public void setPageNumbers(int[] pageNumbers){
		// Applies to every export overload that takes a report file name.
		this.pageNumbers = pageNumbers;
	}


	/**
	 * @return the page numbers set by setPageNumbers
	 */
	public int[] getPageNumbers(){
		return pageNumbers;
	}


	public boolean exportToHtml(String rptFileName, String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer,boolean doExportImage,boolean pngFormat)
	{
		try {
			Communicator communicator = getCommunicator(rptFileName,pageNumbers);
			boolean result = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, doExportImage,pngFormat,null,-1,1,0);
			communicator.clearMem();
			return result;
		} catch (IOException ex) {
			if (logger.isErrorEnabled()) (logger).error("", ex) ;
			return false;
		}
	}


	public boolean exportToHtml(String rptFileName, String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer,boolean doExportImage,boolean pngFormat,int resolution){
		try {
			Communicator communicator = getCommunicator(rptFileName,pageNumbers);
			boolean result = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, doExportImage,pngFormat,null,resolution,1,0);
			communicator.clearMem();
			return result;
		} catch (IOException ex) {
			if (logger.isErrorEnabled()) (logger).error("", ex) ;
			return false;
		}
	}


	public boolean exportToHtml(String rptFileName, String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer,boolean doExportImage){
		try {
			Communicator communicator = getCommunicator(rptFileName,pageNumbers);
			boolean result = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, doExportImage,false,null,-1,1,0);
			communicator.clearMem();
			return result;
		} catch (IOException ex) {
			if (logger.isErrorEnabled()) (logger).error("", ex) ;
			return false;
		}
	}


	public boolean exportToHtml(String rptFileName, String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer, boolean doExportImage,boolean pngFormat,String title){
		try {
			Communicator communicator = getCommunicator(rptFileName,pageNumbers);
			boolean rpt = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, doExportImage,pngFormat,title,-1,1,0);
			communicator.clearMem();
			return rpt;
		} catch (IOException ex) {
			if (logger.isErrorEnabled()) (logger).error("", ex) ;
			return false;
		}
	}



	public boolean exportToHtml(String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer, boolean doExportImage){
		boolean rtVal = false;
		Communicator communicator = getCommunicator();
		if(communicator != null){
			rtVal = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, doExportImage,false,null,-1,1,0);
		}
		return rtVal;
	}


	public boolean exportToHtml(String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer, boolean doExportImage,boolean pngFormat){
		boolean rtVal = false;
		Communicator communicator = getCommunicator();
		if(communicator != null){
			rtVal = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, doExportImage,pngFormat,null,-1,1,0);
		}
		return rtVal;
	}


	public boolean exportToHtml(String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer, boolean doExportImage, boolean pngFormat, int resolution){
		boolean rtVal = false;
		Communicator communicator = getCommunicator();
		if(communicator != null){
			rtVal = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, doExportImage, pngFormat,null,resolution,1,0);
		}
		return rtVal;
	}


	public boolean exportToHtml(String rptFileName, String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer, boolean doExportImage, boolean pngFormat, String title, int resolution, int overflowType, int chartFormat){
		try {
			Communicator communicator = getCommunicator(rptFileName,pageNumbers);
			boolean result = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, doExportImage,pngFormat,title,resolution,overflowType,chartFormat);
			communicator.clearMem();
			return result;
		} catch (IOException ex) {
			if (logger.isErrorEnabled()) (logger).error("", ex) ;
			return false;
		}
	}


	public void initLogger()
	{
		// loggers[0] decides for all loggers. They are reconfigured only when its level is FATAL
		// or unset.
		if (loggers[0].getLevel() == Level.FATAL || loggers[0].getLevel() == null)
		{
			int debugLevel = JDebug.getDebugLevel();

			// A log file path takes precedence over the debug level. Every logger is set to DEBUG
			// and writes only to that file.
			if (JREngine.logFilePath != null)
			{
				FileAppender appender = createFileAppender();
				for (int i=0; i<loggers.length; i++)
				{
					loggers[i].setLevel(Level.DEBUG);
					loggers[i].removeAllAppenders();
					loggers[i].addAppender(appender);
				}
			}
			else
			{
				// Bit 1 is tested before bit 4, so debugLevel 5 gives DEBUG, 4 gives ERROR, and 2
				// leaves the levels unchanged.
				if ((debugLevel & 1)==1)
				{
					for (int i=0; i<loggers.length; i++)
					{
						loggers[i].setLevel(Level.DEBUG);
					}
				}
				else if ((debugLevel & 4) == 4)
				{
					for (int i=0; i<loggers.length; i++)
					{
						loggers[i].setLevel(Level.ERROR);
					}
				}
				// Console logging is configured only when the debug level is non-zero and no
				// console appender exists yet.
				if (debugLevel != 0 && consoleAppender == null)
					JRLoggingUtil.configLog(true);
			}
		}
		if (loggers[0].getLevel() == null)
		{
			for (int i=0; i<loggers.length; i++)
			{
				loggers[i].setLevel(Level.FATAL);
			}
		}
		// At FATAL every appender is removed, so only the memory appender added below receives
		// output.
		if (loggers[0].getLevel() == Level.FATAL)
		{
			for (int i=0; i<loggers.length; i++)
			{
				loggers[i].removeAllAppenders();
			}
		}
		if(!instanceId.equals(NDC.get())){
			JRLoggingUtil.setNDC(instanceId);
		}
		for (int i=0; i<loggers.length; i++)
		{
			loggers[i].addAppender(memoryAppender);
		}
		// The memory appender is registered under the NDC set just above, which ties the captured
		// log to this engine's name.
		memoryAppender.registerEngine(NDC.get());
	}


	public boolean exportToHtml(String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer, boolean doExportImage,boolean pngFormat,String title){
		boolean rtVal = false;
		Communicator communicator = getCommunicator();
		if(communicator != null){
			rtVal = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, doExportImage, pngFormat,title,-1,1,0);
		}
		return rtVal;
	}



	/**
	 * Checks the stop flag before taking the CPU token, so a stopped engine returns without
	 * waiting for one.
	 */
	private boolean exportToHtml(Communicator communicator, String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer,boolean doExportImage, boolean pngFormat, String title,int resolution,int overflowType,int chartFormat){
		boolean rtVal = false;
		long span = 0;

		if(stopObject.isStopped()){
			lastError = this.toString() + " engine be stoped.";
			return false;
		}
		/* Hold the CPU token while exporting */
		if(cpuToken!=null){
			// Takes the CPU token and marks the engine as waiting (waitState 1) until the matching
			// release below, which passes the time spent.
			cpuToken.checkToken(this, 0 ,true);
			waitState=1;
			span = System.currentTimeMillis();
		}

		try {

			if(htmlFileName.equals("")){
				htmlFileName = defaultFileName()+".html";
			}
			this.running = false;
			// The bare file name is taken before resolvePath, so the exporter gets both the bare
			// name and the resolved path.
			String fileName = (new File(htmlFileName)).getName();
			htmlFileName = resolvePath(htmlFileName);
			if(logger.isDebugEnabled()) (logger).debug("Trace info \nHtml file path:" + htmlFileName + ", file name:" + fileName);

			communicator = reLayout(communicator,false);

			ExportToHtml0 export = null;
			if(xlsCompatible){
				export = new ExportToHtml1(communicator, htmlFileName,fileName,wholePage,headerFooter, doExportImage,pngFormat);
			}else{
				export = new ExportToHtml(communicator, htmlFileName,fileName,wholePage,headerFooter, doExportImage,pngFormat);
			}
			export.setSeparator(showLine,lightLine);
			export.setAbsoluteFontSize(absoluteFontSize);
			export.setBrowser(explorer);
			export.setResolution(resolution);
			export.setOverflowType(overflowType);
			export.setChartFormat(chartFormat);
			// A null title is derived from reportName: text from the last ".cls" (checked first)
			// or ".rpt" is cut, then everything up to the last File.separatorChar. On Unix
			// "dir/sales.cls" gives "sales". The extension match finds the last occurrence
			// anywhere in the name, not only at the end.
			if (title==null){
				title = this.reportName;
				if (this.reportName.lastIndexOf(".cls")!=-1){
					title = this.reportName.substring(0,this.reportName.lastIndexOf(".cls"));
				}else if(this.reportName.lastIndexOf(".rpt")!=-1){
					title = this.reportName.substring(0,this.reportName.lastIndexOf(".rpt"));
				}
				if (title.lastIndexOf(File.separatorChar)!=-1) {
					title = title.substring(title.lastIndexOf(File.separatorChar)+1,title.length());
				}
			}
			export.setTitle(title);
			exportResults = export.publish();
			// Success needs published results. With none, false is returned and reportStatus keeps
			// its earlier value.
			if(checkParameterFiles(exportResults)){
				reportStatus = "OK";
				rtVal = true;
			}
		} catch (EngineStopRuntimeException escp) {
			lastError = this.toString() + " engine be stoped.";
			return false;
		}catch(FileNotFoundException fnfe){
			rtVal = false;
			this.logError(fnfe);
		}catch (Exception ex) {

			rtVal = false;
			// A failure after a stop request is reported as a cancellation rather than an error.
			if (stopObject.isStopped()){
				this.reportStatus = "cancelled when report Running ";
			}else{
				this.reportStatus="Error!";
			}
			if(logger.isErrorEnabled()) (logger).error("", ex) ;
			this.lastError = ex.getMessage();
		}

		if(cpuToken!=null){
			span = System.currentTimeMillis()-span;
			cpuToken.checkToken(this, span, false);
			waitState=-1;
		}


		return rtVal;
	}



	/**
	 * Restores a file from its ".backup" copy unless the file exists and is not empty.
	 */
	private boolean restoreBackup(String name)
	{
		File bak = new File(name + ".backup");
		File file = new File(name);
		boolean ok = true;
		// An existing non-empty file is kept and the backup is ignored. An empty file is deleted,
		// so the rename below can replace it.
		if (file.exists())
		{
			if (file.length()>0){
				return ok;
			}else{
				file.delete();
			}
		}

		// Returns true when there is no backup, even if the file is missing.
		if (bak.exists())
			ok = bak.renameTo(file);
		return ok;
	}


	/**
	 * Checks the environment of the report home, caching the result per home path.
	 * @param path String report home, empty for Env.homePath
	 * @return String result of the environment check, or an error message
	 */
	private String checkHomeEnv(String path){
		String rtVal = "";

		if(path.equals("")){
			path = Env.homePath;
		}
		String temp = Env.temporaryPath;

		if(path == null || path.equals("")){
			rtVal = "Error: Please set report home first!";
		}else{
			// The check runs again only when the home path changes, compared without case.
			// Otherwise the cached envStatus is returned.
			if(!this.lastHomePath.equalsIgnoreCase(path)){
				this.lastHomePath = path;
				if (engineKey ==null || engineKey.trim().length()==0  || engineKey.equals("Pasdf56q890weB2s5fC43fDE") || engineKey.equals("89Sfdswer470eGs190dfew324C"))
					envStatus = Env.checkEnv(path);
				else
					envStatus = Env.checkEnv(path);
			}
			// Env.temporaryPath is written back with its value from before the check, unless that
			// value was null.
			Env.temporaryPath = temp!=null? temp:Env.temporaryPath;
			rtVal = envStatus;
		}

		return rtVal;
	}


	/**
	 * Get boolean columns
	 * @return the available boolean fields, or null on failure
	 */
	public Vector getBooleanColumns()
	{
		try
		{
			if (!prepareReport())
				return null;
			else if (!ensureLoaded())
				return null;
			// Replaces the current engine with a new one. Stored listeners are added in
			// order, with this object added last.
			engine = new JReportEngine(universe, reportPanel, lowMemory,stopObject);
			engine.setID(engineId);
			engine.setStart(startTime);
			if (this.driverName!=null){
				initDriver(driverName);
			}
			if (listeners!=null){
				int size = listeners.size();
				for (int i = 0;i<size;i++){
					engine.addListener((EngineListener)listeners.elementAt(i));
				}
			}
			engine.addListener(this);

			this.preinitEngine();
			return engine.getAvlBooleanFields();
		}
		catch (Exception e)
		{
			if (logger.isErrorEnabled()) (logger).error("", e) ;
		}
		// Any failure is logged and gives null.
		return null;
	}


	/**
	 * Points the data driver of each report panel to the result file listed for it
	 * @param reports Report panels by id
	 * @param cats Result file names by report id
	 */
	private void setResultFileDrivers(Hashtable reports, Hashtable cats)
	{
		Enumeration en = reports.keys();
		while (en.hasMoreElements())
		{
			// Every report id must have an entry in cats with at least one file, or this throws.
			// Only the first file is used.
			String rid = (String)en.nextElement();
			JetRptReportPanel rp = (JetRptReportPanel)reports.get(rid);
			String[] files = (String[]) cats.get(rid);
			rp.sNDataDriver = "jrquery:/jet.universe.resultfile.UResultFileResultSet;" + files[0];
		}
	}


	/**
	 * Static, so the value is shared by all engines.
	 */
	public static void setSecurityData(SecurityData js){
		securityData = js;
	}

	public static final int ENGINE_CONSTANT = 0; // no piece gives its value; nothing in the project reads it

	private String sourceName = "";

	private String loadReportState = "no";


	private boolean printFlag = false;


	private String cachedKey = null;


	private boolean finished = false;


	private Vector resultFiles;


	private PrintStream logStream = null;


	private int vectorIndex = -1;


	private int retryLimit = 5;


	boolean dhtml;


	private boolean runnableMode = false;




	/**
	 * Saves the current result under strFileName. Returns false without touching statusText
	 * when there is no communicator. The token check-in passes 0 ms, and the check-out passes the
	 * elapsed time, e.g. 1,000 to 1,350 reports 350 ms.
	 */
	public boolean save(String strFileName) throws Exception {
		boolean flag = false;
		long l = 0L;

		if (cpuToken != null) {
			cpuToken.checkToken(this, 0L, true);
			tokenState = 1;
			l = System.currentTimeMillis();
		}

		Communicator communicator = this.getCommunicator(false);
		if (communicator != null) {
			try {
				// Cleared before writing so the engine is not seen as running while the file is
				// saved.
				this.running = false;
				// save to a resource file
				communicator.saveTo(strFileName);
				flag = true;
				this.statusText = "OK";
			}
			catch (IOException exp) {
				this.statusText = "Error!";
				logError(exp);
			}
		}

		if (cpuToken != null) {
			long l1 = System.currentTimeMillis();
			cpuToken.checkToken(this, l1 - l, false);
			tokenState = -1;
		}
		return flag;
	}


	/**
	 * 
	 * @param strFileName
	 *            java.lang.String
	 * @param newlayout
	 *            bool
	 */
	public boolean save(String strFileName, boolean newlayout) throws Exception {
		boolean flag = false;
		long l = 0L;

		if (cpuToken != null) {
			cpuToken.checkToken(this, 0L, true);
			tokenState = 1;
			l = System.currentTimeMillis();
		}

		Communicator communicator = this.getCommunicator(false);
		if (communicator != null) {
			try {
				this.running = false;
				// save to a resource file
				reLayout(communicator, newlayout).saveTo(strFileName);
				flag = true;
				this.statusText = "OK";
			}
			catch (IOException exp) {
				this.statusText = "Error!";
				logError(exp);
			}
		}

		if (cpuToken != null) {
			long l1 = System.currentTimeMillis();
			cpuToken.checkToken(this, l1 - l, false);
			tokenState = -1;
		}
		return flag;
	}


	public void setClientName(String clientName) {
		this.clientName = clientName;
	}


	public String getClientName() {
		return this.clientName;
	}


	// report file name without directory and ".cls" extension
	private String reportBaseName() {
		// Strips the directory and cuts at the last ".cls", e.g. "rpt/sales.cls" gives "sales" and
		// "a.cls.cls" gives "a.cls".
		String s = new File(this.reportName).getName();
		int i = s.lastIndexOf(".cls");
		if (i != -1) {
			s = s.substring(0, i);
		}
		return s;
	}


	public JetUUniverse getUniverse() {
		// Returns the process-wide current universe, not the universe field of this engine.
		return JetUUniverse.GetCurrentUniverse();
	}


	public boolean isDHTML() {
		return this.dhtml;
	}


	private boolean prepareEngine() {
		this.running = false;
		String instName;

		try {
			// Rebuild the engine when the data source changed or a data
			// universe and panel are set.
			if (!dataSource.equals(this.reportName) || (dataUniverse != null
					&& this.dataPanel != null)) {
				// The universe and dataset must be ready before reportPanel is read for where
				// portions below.
				if (!loadCatalogAndReport()) return false;

				if (!ensureLoaded()) return false;

				// reportPanel must be set whenever sheetContainer is, or getInstName fails and the
				// call returns false.
				if (sheetContainer != null) {
					instName = reportPanel.getInstName();
					this.wherePortionName = sheetContainer
							.getNamedWherePortion(instName);
					this.wherePortionString = this.sheetContainer
							.getWherePortion(instName);
				}

				// new ReportEngine
				this.engine = createReportEngine(this.universe, this.reportPanel);

				// Driver and where portions go onto the freshly created engine; a reused engine
				// keeps its earlier values.
				if (this.driverName != null) engine.initDriver(this.driverName);
				
				if (this.wherePortionName != null) engine
						.setWherePortionName(this.wherePortionName);
				if (this.wherePortionString != null) engine
						.setWherePortionString(this.wherePortionString);
			}

			return applyParamValues();

		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
			this.statusText = "Error!";
		}
		return false;
	}


	private void clearEngine() {

		try {
			this.engine.clearMem();
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}
		finally {
			// Runs even if clearMem throws, so a cleared engine is never reused and the
			// data-source match in prepareEngine no longer holds.
			this.engine = null;
			this.dataSource = "";
		}
	}


	public boolean exportToFax(String strFileName, String strTitle,
			final int fromPage, final int toPage, final String strFaxNumber,
			final int toRow, final int toCol, final int maxNum,
			final boolean bcolor, boolean bWaitResponse, boolean bAdvDefault,
			final boolean boxesAsImages, String companyName,
			String device, String strLogin, String strPwd, String strSubject,
			String strAddressType, String sBillingCodeType,
			String sBillingCode, final boolean noHeaderOnImages,
			final boolean expo_filter_loop, final boolean alignWidth,
			final boolean fitExportPage) throws Exception {

		// A stopped engine exports nothing and leaves statusText as it was.
		if (stopObject.isStopped()) {
			errorMessage = this.toString() + " engine be stoped.";
			return false;
		}
		final Communicator communicator = this.getCommunicator();

		this.running = false;
		// Faxing always uses the re-laid-out communicator.
		Communicator relaidOut = this.reLayout(communicator, true);

		final JRFax jRFax = new JRFax(relaidOut, strFileName, strTitle,
				fromPage, toPage, strFaxNumber, toRow, toCol, maxNum, bcolor,
				bWaitResponse, bAdvDefault, boxesAsImages, companyName,
				device, strLogin, strPwd, strSubject, strAddressType,
				sBillingCodeType, sBillingCode, noHeaderOnImages,
				expo_filter_loop, alignWidth, fitExportPage);
		try {
			jRFax.send();
		} catch (EngineStopRuntimeException ex) {
			errorMessage = this.toString() + " engine be stoped.";
			return false;
		} catch (FaxException e) {
			this.statusText = "Error!";
			this.logError(e);
			return false;
		}
		final boolean b = jRFax.getFlag();
		// On a false flag statusText is left unchanged; callers must check the return value.
		if (b) {
			this.statusText = "OK";
		}

		return b;
	}


	public boolean exportToFax(String strFileName, String strTitle,
			final int fromPage, final int toPage, final String strFaxNumber,
			final int toRow, final int toCol, final int maxNum,
			final boolean bcolor, boolean bWaitResponse, boolean bAdvDefault,
			String strLogin) throws Exception {

		if (stopObject.isStopped()) {
			errorMessage = this.toString() + " engine be stoped.";
			return false;
		}
		final Communicator communicator = this.getCommunicator();

		this.running = false;
		Communicator relaidOut = this.reLayout(communicator, true);

		// This shorter form passes false for boxesAsImages.
		final JRFax jRFax = new JRFax(relaidOut, strFileName, strTitle,
				fromPage, toPage, strFaxNumber, toRow, toCol, maxNum, bcolor,
				bWaitResponse, bAdvDefault, false, strLogin);
		try {
			jRFax.send();
		} catch (EngineStopRuntimeException ex) {
			errorMessage = this.toString() + " engine be stoped.";
			return false;
		} catch (FaxException e) {
			this.statusText = "Error!";
			this.logError(e);
			return false;
		}
		final boolean b = jRFax.getFlag();
		if (b) {
			this.statusText = "OK";
		}

		return b;
	}


	public boolean exportToXls(final String folder, String name,
			final int wrapTextType, final boolean isBiff8,
			final int exportByAutoFilter, final boolean matchPrintPage) {
		boolean ret = false;
		Communicator communicator;
		try {
			// The communicator is built from the folder and the current page indexes and is
			// cleared after the export; an I/O failure while building it yields false.
			communicator = this.getCommunicator(folder, this.indexes);

			ret = exportToXls(communicator, name, wrapTextType, isBiff8,
					exportByAutoFilter, matchPrintPage);

			communicator.clearMem();
		}
		catch (IOException e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}
		return ret;
	}


	public boolean exportToXls(final String folder, String name,
			final int wrapTextType, final boolean isBiff8,
			final int exportByAutoFilter, final boolean matchPrintPage,
			final boolean wordWrap) {

		try {
			Communicator cm = this.getCommunicator(folder, indexes);
			boolean ok = false;
			long long1 = 0L;
			if (JREngine.cpuToken != null) {
				JREngine.cpuToken.checkToken(this, 0L, true);
				this.tokenState = 1;
				long1 = System.currentTimeMillis();
			}

			try {
				if (name.equals("")) {
					name = defaultFileName();
					name += ".xls";
				}
				running = false;

				String fileName = new File(name).getName();
				String path = normalizePath(name);
				if (logger.isDebugEnabled()) {
					logger.debug("Trace info \nXls file path:" + path
							+ ", file name:" + fileName);
				}

				// Unlike the private variant, this path exports the communicator without re-laying
				// it out.
				if (isBiff8) {//Biff8
					ExportToXlsBiff8 b8 = new ExportToXlsBiff8(
							cm, path, fileName, wrapTextType);
					this.resultFiles = b8.publish();
				} else {
					ExcelParameter argxls = new ExcelParameter(wordWrap,
							isBiff8, exportByAutoFilter);

					argxls.setWordWrapType(wrapTextType);

					NewExcelExport pe = new NewExcelExport(cm, path, fileName,
							argxls);
					this.resultFiles = pe.publish();
				}

				if (this.checkParameterFiles(this.resultFiles)) {
					this.statusText = "OK";
					ok = true;
				}

			} catch (FileNotFoundException ex) {
				this.logError(ex);
			} catch (Exception ex) {
				this.statusText = "Error!";
				if (logger.isErrorEnabled()) logger.error("", ex);

				this.errorMessage = ex.getMessage();
			}

			if (JREngine.cpuToken != null) {
				long long2 = System.currentTimeMillis();
				JREngine.cpuToken.checkToken(this, long2 - long1, false);
				this.tokenState = -1;
			}

			// Not reached when getCommunicator throws; then no token was taken.
			cm.clearMem();
			return ok;
		}
		catch (IOException e) {
			if (logger.isErrorEnabled()) logger.error("", e);
			return false;
		}
	}


	public boolean exportToXls(String name, final int wrapTextType,
			final boolean isBiff8, final int exportByAutoFilter,
			final boolean matchPrintPage) {
		boolean ret = false;
		Communicator communicator = this.getCommunicator();
		if (communicator != null) {
			ret = this.exportToXls(communicator, name, wrapTextType, isBiff8,
					exportByAutoFilter, matchPrintPage);
		}
		return ret;
	}


	public boolean exportToXls(String name, final int wrapTextType,
			final boolean isBiff8, final int exportByAutoFilter,
			final boolean matchPrintPage, final boolean wordWrap) {
		boolean ret = false;
		Communicator communicator = this.getCommunicator();
		if (communicator != null) {
			ret = this.exportToXls(communicator, name, wrapTextType, isBiff8,
					exportByAutoFilter, matchPrintPage, wordWrap);
		}
		return ret;
	}


	/**
	 * Requires a loaded engine; engine is null before loading and after clearEngine.
	 */
	public int getGroupingCount() {
		return this.engine.getGroupingCount();
	}


	public boolean exportToXls(final String folder, String name,
			final int wrapTextType, final boolean isBiff8,
			final int exportByAutoFilter) {
		boolean ret = false;
		Communicator communicator;
		try {
			communicator = this.getCommunicator(folder, this.indexes);

			ret = exportToXls(communicator, name, wrapTextType, isBiff8,
					exportByAutoFilter, false);

			communicator.clearMem();
		}
		catch (IOException e) {
			if (logger.isErrorEnabled()) logger.error("", e);
		}
		return ret;
	}


	public boolean exportToXls(final String folder, String name,
			final int wrapTextType, final boolean isBiff8) {
		boolean ret = false;
		Communicator communicator;
		try {
			communicator = this.getCommunicator(folder, this.indexes);

			ret = this.exportToXls(communicator, name, wrapTextType, isBiff8, 0,
					false);

			communicator.clearMem();
		}
		catch (IOException e) {
			if (logger.isErrorEnabled()) logger.error("", e);
		}
		return ret;
	}


	public boolean exportToXls(final String folder, final String name,
			final int wrapTextType) {
		boolean ret = false;
		Communicator communicator;
		try {
			communicator = this.getCommunicator(folder, this.indexes);

			ret = exportToXls(communicator, name, wrapTextType);

			communicator.clearMem();
		}
		catch (IOException e) {
			if (logger.isErrorEnabled()) logger.error("", e);
		}
		return ret;
	}


	public boolean exportToXls(final String folder, String name) {
		boolean ret = false;
		Communicator communicator;
		try {
			communicator = this.getCommunicator(folder, this.indexes);

			ret = exportToXls(communicator, name);

			communicator.clearMem();
		}
		catch (IOException e) {
			if (logger.isErrorEnabled()) logger.error("", e);
		}
		return ret;
	}


	private boolean exportToXls(Communicator pipe, String name) {
		return exportToXls(pipe, name, 0);
	}


	private boolean exportToXls(Communicator pipe, String name,
			int wrapTextType) {
		return exportToXls(pipe, name, wrapTextType, false, 0, false);
	}


	public boolean exportToXls(final String name) {
		boolean ret = false;

		Communicator communicator = this.getCommunicator();
		if (communicator != null) {
			ret = this.exportToXls(communicator, name);
		}
		return ret;
	}


	public boolean exportToXls(final String name, final int wrapTextType) {
		boolean ret = false;

		Communicator communicator = this.getCommunicator();
		if (communicator != null) {
			ret = this.exportToXls(communicator, name, wrapTextType, false, 0,
					false);
		}
		return ret;
	}


	public boolean exportToXls(String name, int wrapTextType, boolean isBiff8) {
		boolean ret = false;

		Communicator communicator = this.getCommunicator();
		if (communicator != null) {
			ret = this.exportToXls(communicator, name, wrapTextType, isBiff8, 0,
					false);
		}
		return ret;
	}


	public boolean exportToXls(String name, final int wrapTextType,
			final boolean isBiff8, final int exportByAutoFilter) {
		boolean ret = false;

		Communicator communicator = this.getCommunicator();
		if (communicator != null) {
			ret = this.exportToXls(communicator, name, wrapTextType, isBiff8,
					exportByAutoFilter, false);
		}
		return ret;
	}


	private boolean exportToXls(final Communicator communicator,
			final String name, final int wrapTextType,
			final boolean useBlankAsSeparator, final int exportByAutoFilter,
			final boolean matchPrintPage) {
		return exportToXls(communicator, name, wrapTextType,
				useBlankAsSeparator, exportByAutoFilter, matchPrintPage, true);
	}


	public boolean isAllowFFP() {
		return allowFFP;
	}


	private boolean exportToXls(final Communicator communicator,
			String name, final int wrapTextType,
			final boolean useBlankAsSeparator, final int exportByAutoFilter,
			final boolean matchPrintPage, final boolean wordWrap) {
		boolean ok = false;
		// The stop check precedes the token check-in so a stopped engine takes no CPU token.
		if (this.stopObject.isStopped()) {
			this.errorMessage = this.toString() + " engine be stoped.";
			return false;
		}
		long long1 = 0L;
		if (JREngine.cpuToken != null) {
			JREngine.cpuToken.checkToken(this, 0L, true);
			this.tokenState = 1;
			long1 = System.currentTimeMillis();
		}

		try {
			// An empty name falls back to the default file name plus ".xls", e.g. "sales" becomes
			// "sales.xls".
			if (name.equals("")) {
				name = defaultFileName();
				name += ".xls";
			}
			running = false;

			String fileName = new File(name).getName();
			String path = normalizePath(name);
			if (logger.isDebugEnabled()) {
				logger.debug("Trace info \nXls file path:" + path
						+ ", file name:" + fileName);
			}

			Communicator newDvm = reLayout(communicator, true);

			// useBlankAsSeparator selects the Biff8 exporter; in the other branch it is therefore
			// always false.
			if (useBlankAsSeparator) {//Biff8

				ExportToXlsBiff8 b8 = new ExportToXlsBiff8(
						newDvm, path, fileName, wrapTextType);

				this.resultFiles = b8.publish();
			} else {

				ExcelParameter argxls = new ExcelParameter(wordWrap,
						useBlankAsSeparator, exportByAutoFilter);

				argxls.setWordWrapType(wrapTextType);

				NewExcelExport pe = new NewExcelExport(newDvm, path, fileName,
						argxls);
				this.resultFiles = pe.publish();
			}

			// Success requires checkResultFiles to accept the published files, not just the
			// absence of an exception.
			if (this.checkParameterFiles(this.resultFiles)) {
				this.statusText = "OK";
				ok = true;
			}

		} catch (EngineStopRuntimeException ex) {
			this.errorMessage = this.toString() + " engine be stoped.";
			return false;
		} catch (FileNotFoundException ex) {
			this.logError(ex);
		} catch (Exception ex) {
			this.statusText = "Error!";
			if (logger.isErrorEnabled()) logger.error("", ex);

			this.errorMessage = ex.getMessage();
		}

		if (JREngine.cpuToken != null) {
			long long2 = System.currentTimeMillis();
			JREngine.cpuToken.checkToken(this, long2 - long1, false);
			this.tokenState = -1;
		}

		return ok;
	}


	public boolean runReportWithRunnableResult(String name) {
		// Set before reset so the reset and the run see runnable mode.
		runnableMode = true;
		this.resetState();
		try {
			saveRunnableResult(name);
		} catch (Exception ex) {
			return false;
		}
		finally {
			// Runs on success and failure alike.
			afterRun();
		}
		return true;
	}


	public boolean runReportWithRunnableResult(String name, boolean newlayout) {
		runnableMode = true;
		this.resetState();
		try {
			saveRunnableResult(name, newlayout);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		finally {
			afterRun();
		}
		return true;
	}


	public void setServerInfo(ServerInfo serverInfo) {
		this.serverInfo = serverInfo;
	}


	public Hashtable getParamDescs() {
		if (engine != null) {
			return engine.getParamDescs();
		}
		else {
			return null;
		}
	}


	public String getLoadReport() {
		return this.loadReportState;
	}


	public void setLoadReport(String loadReport) {
		// "no" in any case only records the state; any other value runs the report and is recorded
		// only when the run ends with status "OK". A null argument throws.
		if (loadReport.equalsIgnoreCase("no")) {
			this.loadReportState = loadReport;
		}
		else {
			this.runReport();
			if (this.statusText != null && this.statusText.equals("OK")) {
				this.loadReportState = loadReport;
			}
		}
	}


	public void runReport(boolean wait) {
		if (wait) {
			this.runReport();
		}
		else {
			// Without waiting, the report is only prepared, not run.
			this.prepareReport();
		}
	}


	public void runReport() {
		// Clears a stop left from an earlier run so this run is not aborted.
		this.stopObject.setStopped(false);
		if (logger.isDebugEnabled()) {
			runTime = System.currentTimeMillis();
			Timestamp time1, time2;
			time1 = new Timestamp(createTime);
			String name = this.toString() + '@';
			logger
					.debug("Trace info \n" + name + "create engine at@"
							+ time1);
			time2 = new Timestamp(runTime);
			// Logs the time between creation and this run, e.g. created at 1,000 and run at 1,250
			// gives "250ms".
			logger.debug("Trace info \n" + name + "run report at@" + time2
					+ "@initiate engine time@" + (runTime - createTime) + "ms");
		}
		this.running = false;
		this.statusText = "Busy";
		this.resetState();

		// The report home, the runtime uid and key and the licensed CPUs are checked first; a
		// refused run carries the licence message as its status.
		checkLicense();
		if (!licenseValid) {
			this.statusText = this.licenseMessage;
			return;
		}

		int licReports = ReportEnv.getR();
		if (logger.isDebugEnabled()) {
			logger.debug("Trace info \n" + "LicenseReports: " + licReports);
		}
		// A license count of 0 means no limit; with a limit of 3 and 4 open reports the run is
		// refused.
		if (licReports != 0 && countOpenReports() > licReports) {

			this.licenseMessage = "The license you have acquired for "
					+ ReportEnv.getProdNameFromKey()
					+ " supports up to " + licReports
					+ " Report(s).  You cannot run the product in your computer "
					+ "which has " + countOpenReports() + " Report(s).";

			this.statusText = this.licenseMessage;
			return;
		}

		// Leaves any earlier run before loading again.
		this.exit();
		try {
			if (this.loadReport(false)) {

				String newSaveName = this.defaultFileName();
				// The result is saved under the default name with ".rst" added once, e.g. "sales"
				// becomes "sales.rst".
				if (!newSaveName.endsWith(".rst")) newSaveName += ".rst";
				if (this.save(newSaveName)) {
					// A failed load keeps the status text that the load set.
					this.statusText = "OK";
				}
			}
		} catch (Exception ex) {
			this.statusText = "Error!";
			this.errorMessage = ex.getMessage();
			if (logger.isErrorEnabled()) {
				logger.error("", ex);
			}
		}
	}


	public void printReport(Object printerName, Object pageRange, boolean isLandscape,
			boolean alignWidth, boolean bWait, boolean bCheckCpu,
			String parameter, String printPageInfo) {

		Communicator communicator = getCommunicator();

		if (communicator != null) {
			// Created on first print and reused as the owner of later print dialogs.
			if (this.frame == null) {
				this.frame = new Frame();
			}
			// Cleared before each print; with no communicator nothing is printed and the flag is
			// left as it was.
			this.printFlag = false;
			JReportPrinter.print(this.frame, communicator, printerName, isLandscape, pageRange,
					alignWidth, true, this, bWait, false, bCheckCpu, parameter, printPageInfo);
		}
	}


	public ServerInfo getServerInfo() {
		return this.serverInfo;
	}

    private static String debugText;

    private String lastMessage = "";

    private boolean printing = false;

    private JFrame printFrame = null;

    private boolean usePrintTime = false;

    private boolean reportReady = false;

    private boolean success = true;

    private String referKey = null;

    private JetUUniverse cachedUniverse = null;

    private String loadState = "None";

    private boolean skipWait;

    /**
     * Both timings are in milliseconds and are set only after a successful non-pipeline load.
     */
    private int ioTime;

    private boolean timed;

    private String debugName = null;

    long loadTime;

    boolean hasDHTMLLevel;

    Vector subReportPanel;

    /**
     * Entries prepared in advance for the next load, read by fixed position in loadReport.
     */
    private ArrayList pendingPanels = new ArrayList();

    private static ConsoleAppender appender;

    Throwable error = null;

    Throwable fetchError = null;

    private boolean waitEnabled = true;

    private boolean laidOut = false;

    private JetRptReportPanel firstPanel = null;

    private JetRptReportPanel backupReport = null;

    private JetRptReportPanel secondPanel = null;


    public boolean loadReport(boolean reRunSave)
        throws InvalidParameterException, Exception
    {
        // Clears any stop request left from an earlier run. The stop checks below would otherwise
        // end this load at once.
        stopObject.setStopped(false);
        if(cpuToken != null)
            cpuToken.register(this);
        if(logger.isDebugEnabled())
        {
            loadTime = System.currentTimeMillis();
            Timestamp timestamp1 = new Timestamp(createTime);
            String prefix = (new StringBuffer()).append(toString()).append('@').toString();
            logger.debug((new StringBuffer()).append("Trace info\n").append(prefix).append("create engine at@").append(timestamp1).toString());
            timestamp1 = new Timestamp(loadTime);
            logger.debug((new StringBuffer()).append("Trace info\n").append(prefix).append("load report at@").append(timestamp1).append("@initiate engine time@").append(loadTime - createTime).append("ms").append(timestamp1).toString());
        }
        running = false;
        statusText = "Busy";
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
                statusText = "Please set report name first!";
                // Every early return that follows registration must give the token back and set
                // tokenState to -1, so hasToken reports false.
                if(cpuToken != null)
                {
                    cpuToken.checkToken(this, 0L, false);
                    tokenState = -1;
                }
                return false;
            }
            JReportEngine previousEngine = engine;
            // Same source as the loaded report and no data catalog or second panel. The existing
            // engine is reused, and only a missing communicator triggers prepareEngine. Listeners
            // are not added again on this path.
            if(dataSource.equals(reportName) && (dataUniverse == null || secondPanel == null))
            {
                if(engine != null && engine.getCommunicator() == null)
                    prepareEngine(false, l);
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
                    if(!loadCatalogAndReport())
                    {
                        if(cpuToken != null)
                        {
                            cpuToken.checkToken(this, 0L, false);
                            tokenState = -1;
                        }
                        return false;
                    }
                    if(!ensureLoaded())
                    {
                        if(cpuToken != null)
                        {
                            cpuToken.checkToken(this, 0L, false);
                            tokenState = -1;
                        }
                        return false;
                    }
                }
                prepareEngine(true, l);
                // The engine is now made for this report: a next load of it reruns this engine
                // (see above) instead of making one on the panel that the old engine frees.
                dataSource = reportName;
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
            if(applyParamValues())
            {
                success = true;
                if(cpuToken != null && engine != null)
                    engine.setToken(cpuToken);
                // prepareEngine may have replaced the engine. The memory of the previous engine's
                // communicator is then cleared, but only when the engine object actually changed.
                if(previousEngine != null && previousEngine != engine)
                {
                    Communicator previousCommunicator = previousEngine.getCommunicator();
                    if(previousCommunicator != null)
                        previousCommunicator.clearMem();
                }
                Object obj = null;
                if(reRunSave && engine != null)
                    engine.setReRunSave(true);
                if(engine != null)
                {
                    if(pendingPanels != null && pendingPanels.size() > 0)
                    {
                        driverName = firstPanel.sNDataDriver;
                        // The pending list is read by position: index 0 is the report panel, 1 the
                        // Hashtable of subreport panels and 2 the catalog. It is cleared right
                        // after, so the next load goes through loadCatalogAndReport and ensureLoaded again.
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
                    statusText = "Pipe line...";
                    return true;
                }
                if(success)
                {
                    statusText = "OK!";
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
                    if(logger.isDebugEnabled())
                    {
                        long l1 = System.currentTimeMillis();
                        Timestamp timestamp2 = new Timestamp(l1);
                        String prefix = (new StringBuffer()).append(toString()).append('@').toString();
                        logger.debug((new StringBuffer()).append("Trace info\n").append(prefix).append("end load report at@").append(timestamp2).append('\n').append(prefix).append("get result set and fetch data@").append(timestamp2).append("@spend time@").append(ioTime).append("ms").append(prefix).append("process data and lay out contents@").append(timestamp2).append("@spend time@").append(processTime).append("ms").toString());
                    }
                    return true;
                }
                statusText = "Error!";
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
            // applyParamValues failed. The exception carries the current status into the catch
            // below, which then overwrites status with "Error!" and keeps the old status text in
            // lastMessage.
            throw new Exception(statusText);
        }
        catch(Exception e)
        {
            // Only InvalidParameterException reaches the caller. Every other failure is logged and
            // reported as a false return.
            if(e instanceof InvalidParameterException)
                throw (InvalidParameterException)e;
            statusText = "Error!";
            lastMessage = e.getMessage();
            logError(e);
            return false;
        }
    }


    public boolean runReport(JetRptReportPanel reportPanel, Vector callerParams)
        throws EngingPreinitException, InvalidParameterException, MissingResourceException, IOException, Exception
    {
        stopObject.setStopped(false);
        if(logger.isDebugEnabled())
        {
            loadTime = System.currentTimeMillis();
            Timestamp timestamp = new Timestamp(createTime);
            String prefix = (new StringBuffer()).append(toString()).append('@').toString();
            logger.debug((new StringBuffer()).append("Trace info \n").append(prefix).append("create engine at@").append(timestamp).toString());
            timestamp = new Timestamp(loadTime);
            logger.debug((new StringBuffer()).append("Trace info \n").append(prefix).append("run report at@").append(timestamp).append("@initiate engine time@").append(loadTime - createTime).append("ms").toString());
        }
        resetState();
        // resetState has just run. A failed bind leaves ready false, and its message becomes the
        // status.
        if(!ready)
        {
            statusText = bindError;
            return false;
        }
        running = false;
        // A top-level report with no driver and no print-time data is only laid out again. No
        // engine is created or started.
        if(reportPanel.getLevel() == 0 && driverName == null)
        {
            laidOut = false;
            if(!usePrintTime)
            {
                laidOut = true;
                reLayout(runtimeInfo.isHighPrecision());
                return true;
            }
            JetUUniverse currentCatalog = JetUUniverse.GetCurrentUniverse();
            if(currentCatalog == null)
            {
                statusText = (new StringBuffer()).append("Error: Cannot open the catalog \"").append(catName).append("\"!").toString();
                return false;
            }
            // Taken before createReportEngine, so these are the previous engine's parameters. They
            // are compared against the new ones later.
            Hashtable previousParams = getParamDescs();
            JReportEngine previousEngine = engine;
            engine = createReportEngine(currentCatalog, reportPanel);
            if(hasDHTMLLevel)
            {
                engine.setDHTMLLevel(dhtmlLevel);
                if(dhtmlLevel == 16)
                    engine.setSubReportPanel(subReportPanel);
            }
            if(!beforeRun())
            {
                statusText = "Error: beforeRun error!";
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
                moveSubReportReturnValues(previousParams, engine);
                if(previousParams.size() != 0)
                {
                    if(!initParamsFromSheet(previousParams, true))
                    {
                        moveChildrenTo(previousParams);
                        if(callerParams != null && callerParams.size() != 0)
                        {
                            // Walks the caller's values from last to first and applies each
                            // default value only to a parameter the report already declares.
                            for(int l = callerParams.size(); --l >= 0;)
                            {
                                String name = ((ParamDesc)callerParams.elementAt(l)).getName();
                                if(previousParams.get(name) != null)
                                {
                                    ParamDesc desc = (ParamDesc)previousParams.get(name);
                                    desc.setValue(((ParamDesc)callerParams.elementAt(l)).getDefaultValue(), Locale.getDefault());
                                    previousParams.put(name, desc);
                                }
                            }

                            if(!initParamsWithDesc(previousParams, Locale.getDefault()))
                                return false;
                        } else
                        {
                            // With no caller values and parameters equal to the previous run's,
                            // the new engine is dropped and the previous engine is restored. It is
                            // not started again.
                            if(sameParameters(previousParams, getParamDescs()))
                            {
                                engine = previousEngine;
                                laidOut = true;
                                return true;
                            }
                            if(!initParamsWithDesc(getParamDescs(), Locale.getDefault()))
                                return false;
                        }
                    }
                } else
                {
                    moveChildrenTo(previousParams);
                }
            }
            engine.getRuntimeInfo().setHighPrecision(runtimeInfo.isHighPrecision());
            engine.start();
            Communicator communicator = previousEngine.getCommunicator();
            if(communicator != null)
                communicator.clearMem();
        } else
        {
            JReportEngine previousEngine = engine;
            JetUUniverse currentCatalog = JetUUniverse.GetCurrentUniverse();
            if(currentCatalog == null)
            {
                statusText = (new StringBuffer()).append("Error: Cannot open the catalog \"").append(catName).append("\"!").toString();
                return false;
            }
            Hashtable previousParams = getParamDescs();
            engine = createReportEngine(currentCatalog, reportPanel);
            if(hasDHTMLLevel)
            {
                engine.setDHTMLLevel(dhtmlLevel);
                if(dhtmlLevel == 16)
                    engine.setSubReportPanel(subReportPanel);
            }
            if(!beforeRun())
            {
                statusText = "before run error!";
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
                Hashtable newParams = getParamDescs();
                // A cloned copy of the new parameters is made before registerListeners, and that
                // copy is what initParamsWithDesc receives.
                Object clonedParams = new Hashtable(5);
                Hashtable hashtable5 = null;
                for(Enumeration enumeration = newParams.keys(); enumeration.hasMoreElements();)
                {
                    Object key = enumeration.nextElement();
                    ((Hashtable) (clonedParams)).put(key, (ParamDesc)((ParamDesc)newParams.get(key)).clone());
                }

                moveSubReportReturnValues(newParams, engine);
                if(newParams.size() != 0)
                {
                    if(previousParams != null)
                    {
                        // keep previous values for parameters that are still similar
                        Hashtable mergedParams = new Hashtable(5);
                        Enumeration enumeration1 = newParams.keys();
                        while(enumeration1.hasMoreElements())
                        {
                            Object key = enumeration1.nextElement();
                            Object previousDesc = previousParams.get(key);
                            if(previousDesc == null)
                            {
                                mergedParams.put(key, newParams.get(key));
                                continue;
                            }
                            if(((ParamDesc)newParams.get(key)).isSimilar((ParamDesc)previousDesc))
                            {
                                mergedParams.put(key, previousDesc);
                                continue;
                            }
                            mergedParams.put(key, newParams.get(key));
                        }

                        newParams = mergedParams;
                    } else
                    if(callerParams != null && callerParams.size() != 0)
                    {
                        for(int k = callerParams.size(); --k >= 0;)
                        {
                            String name = ((ParamDesc)callerParams.elementAt(k)).getName();
                            // If the name is not found as given, the assignment inside the
                            // condition leaves name upper-cased, so both puts below use the
                            // upper-case key. If it is found, name keeps its original case.
                            if(newParams.get(name) != null || newParams.get(name = name.toUpperCase()) != null)
                                newParams.put(name, (ParamDesc)callerParams.elementAt(k));
                            if(((Hashtable) (clonedParams)).get(name) != null)
                                ((Hashtable) (clonedParams)).put(name, (ParamDesc)callerParams.elementAt(k));
                        }

                    }
                    if(!initParamsFromSheet(newParams, false))
                    {
                        moveChildrenTo(newParams);
                        if(((Hashtable) (clonedParams)).size() > 0)
                        {
                            if(previousEngine != null)
                            {
                                Communicator previousCommunicator = previousEngine.getCommunicator();
                                if(previousCommunicator != null)
                                    previousCommunicator.clearMem();
                            }
                            // This path uses the engine's locale. The level-0 path uses the JVM
                            // default locale.
                            boolean flag = initParamsWithDesc(((Hashtable) (clonedParams)), locale);
                            if(!flag)
                                return flag;
                        } else
                        {
                            return false;
                        }
                    }
                } else
                {
                    moveChildrenTo(((Hashtable) (clonedParams)));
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


    public static Vector getAllMediaTray(String printerName)
        throws NoSuchPrintAttributeException
    {
        Vector vector = new Vector();
        // Returns an empty list when the runtime is not JDK 1.4 compatible.
        if(isJDK14Compatible())
            return JReportSwingPrintViewer_JDK14.getAvailableMediaTray(printerName);
        else
            return vector;
    }


    public RptInfo getRptInfo()
    {
        RptInfo rptinfo = new RptInfo();
        // Requires a created engine. A missing user name is reported as an empty string.
        JavaFormula javaformula = engine.getJavaFormula();
        String s = javaformula.__sys__USERNAME.get();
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
        return cachedReport;
    }


    /**
     * Returns a directory for a path. "/data/a.cls" gives "/data". With a trailing separator,
     * "/data/rpt/" gives "/data/rpt". A bare name without a parent gives user.dir.
     */
    private String resolvePath(String path)
    {
        File file = new File(path);
        String dir;
        if(path.endsWith(file.getName()))
            dir = file.getParent();
        else
            dir = (new StringBuffer()).append(file.getParent()).append(File.separator).append(file.getName()).toString();
        if(dir != null)
            return dir;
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

	private String paramsSource = "";

	private boolean optionEnabled = false;


	private Thread workerThread = null;


	private boolean hasParameters = false;

	private String referParamKey = null;

	private String referedKey = null;

	
	private String styleName = "None";


	Throwable lastCause = null;

	private JetRptReportPanel loadedPanel = null;

	Vector columns = null;


	/**
	 * 获取指定字段的取值列表
	 * 
	 * @param paramsSource
	 *            传给报表引擎的用户名
	 * @param filterField
	 *            过滤用的字段名
	 * @param filterValue
	 *            过滤用的字段值
	 * @param getAllRelatedField
	 *            是否取所有相关字段的取值列表
	 * @return 获取指定字段的取值列表
	 */
	public Vector getReportParams(String paramsSource, String filterField,
			String filterValue, boolean getAllRelatedField) throws Exception {
		Vector result = null;
		ParamDesc currentDesc = null;
		if (filterField != null) {
			// When no name matches, the loop leaves currentDesc on the last column inspected, and
			// it stays null only when columns is empty or null.
			for (int i = 0, size = columns == null ? 0 : columns.size(); i < size; i++) {
				currentDesc = (ParamDesc) columns.elementAt(i);
				if (currentDesc.name.equalsIgnoreCase(filterField))
					break;
			}
		} else if ((!getAllRelatedField) && (columns != null)) {
			Enumeration en = getParamDescs().elements();
			while (en.hasMoreElements()) {
				ParamDesc tmp = (ParamDesc) en.nextElement();
				tmp.clearReferedBy();
			}
		}
		// A null filter value falls back to the matched parameter's default, so the related lists
		// are looked up as if the default had been chosen.
		if ((filterValue == null) && (currentDesc != null))
			filterValue = currentDesc.getDefaultValue();
		// In the first-level case the returned fields are merged into columns, skipping any
		// already present by equals, and only the fetched list is returned.
		if (!getAllRelatedField) {
			result = this.getReportParams(paramsSource, currentDesc,
					filterValue, false);
			for (int i = 0, size = result.size(); i < size; i++) {
				Object tmp = result.elementAt(i);
				if (!columns.contains(tmp)) {
					columns.add(tmp);
				}
			}
			return result;
		}
		if ((filterField != null) && (columns != null)) {
			if (currentDesc.IsParameters() || currentDesc.isReferedBy()) {
				if (currentDesc.IsParameters()) {
					Vector filterFields = getReportParams(paramsSource,
							currentDesc, currentDesc.getValue().toString(),
							true);
					int temp = columns.size();
					// 从后向前删除每个旧的关联字段，temp 记录最后检查到的位置
					for (int i = (filterFields == null ? 0 : filterFields.size()) - 1; i >= 0; i--) {
						ParamDesc filterTemp = (ParamDesc) filterFields
								.elementAt(i);
						for (int j = columns.size() - 1; j >= 0; j--) {
							temp = j;
							if (((ParamDesc) columns.elementAt(j)).name
									.equalsIgnoreCase(filterTemp.name)) {
								columns.removeElementAt(j);
								break;
							}
						}
					}
					Vector tempResult = getReportParams(paramsSource,
							currentDesc, filterValue, false);
					// The new value is stored only after the related fields for it have been
					// fetched.
					currentDesc.setValue(filterValue, null);
					// Inserting back to front at one fixed index keeps the fetched order. For
					// example, [A, B, C] goes in as C, then B before C, then A before B, giving A,
					// B, C at temp.
					for (int i = (tempResult == null ? 0 : tempResult.size()) - 1; i >= 0; i--) {// 将重新查得的字段插入到原来删除的位置
						columns.insertElementAt(tempResult.elementAt(i), temp);
					}
				} else {
					getReportParams(paramsSource, currentDesc, filterValue,
							false);
				}
			}
			// This hands back the shared columns vector itself, so later calls that edit columns
			// also change what this caller holds.
			result = columns;
		} else
			result = getReportParams(paramsSource);

		return result;
	}


	public Vector getReportParams(String paramSource, boolean isOther)
			throws Exception {
		running = false;
		this.userName = paramSource;
		try {
			Hashtable oldParams = null;
			// The engine is built only on the first call. Later calls reuse it and just re-read
			// its parameter table.
			if (engine == null) {
				if (!prepareReport()) {
					return null;
				}
				if (!ensureLoaded()) {
					return null;
				}
				engine = createReportEngine(universe, reportPanel, false);
				if (driverName != null) {
					initDriver(driverName);
				}

				if (listeners != null) {
					int size = listeners.size();
					for (int i = 0; i < size; i++) {
						engine
								.addListener((EngineListener) listeners
								.elementAt(i));
					}
				}
				// User listeners are registered before this object, so they hear each event first.
				engine.addListener(this);// 注册报表监听器
				if (preinitEngine()) {
					oldParams = getParamDescs();
					hasParameters = true;
				}
			} else {
				oldParams = getParamDescs();

				hasParameters = (oldParams != null)
						&& (oldParams.size() > 0);
			}
			Vector paramsVector = new Vector();
			if (hasParameters) {
				if (ParamDesc.hasNestedPara(oldParams))
					oldParams = collectParameterMap(oldParams, isOther);

				Hashtable newParams = new Hashtable(oldParams.size());

				Vector orderv = reportPanel.getSortParameters();

				addReferedParameters(getParamDescs(), oldParams, orderv);

                moveSubReportReturnValues(oldParams, engine);

                // Parameters named in the panel's sort order come first. Keys are upper-cased to
                // match, and names that have no descriptor are skipped.
                if (orderv != null) {
					for (int i = 0, count = orderv.size(); i < count; i++) {
						String paraTemp = ((String) orderv.elementAt(i))
								.toUpperCase();
						Object ob = oldParams.get(paraTemp);
						if (ob != null) {
							newParams.put(paraTemp, ob);
							paramsVector.addElement(ob);
						}
					}
				}

				{
					// The rest follow in Hashtable enumeration order, which carries no defined
					// sequence.
					Enumeration paramKeys = oldParams.keys();
					while (paramKeys.hasMoreElements()) {
						String key = (String) paramKeys.nextElement();
						Object tmp = newParams.get(key);
						if (tmp == null)
							paramsVector.addElement(oldParams.get(key));
					}
				}

				// 过滤掉引用其他参数的列
				Vector temp = new Vector(paramsVector);
				paramsVector.clear();
				for (int i = 0; i < temp.size(); i++) {
					ParamDesc currentDesc = (ParamDesc) temp.elementAt(i);
					if (!currentDesc.isColumn()) {
						paramsVector.addElement(currentDesc);
					} else if (!currentDesc.isReferOther()) {
						paramsVector.add(currentDesc);
					}
				}
				// 将被引用的参数追加到列表末尾
				for (int i = 0; i < paramsVector.size(); i++) {
					ParamDesc currentDesc = (ParamDesc) paramsVector
							.elementAt(i);
					if (currentDesc.isReferedBy()) {
						Vector referedBy = currentDesc.getReferedBy();
						for (int j = 0; j < referedBy.size(); j++) {
							ParamDesc referDesc = (ParamDesc) referedBy
									.elementAt(j);
							paramsVector.addElement(referDesc);
						}
					}
				}
				columns = paramsVector;
				loadParamValues(paramsVector, null);
			}
			statusText = "OK";
			columns = paramsVector;
			return paramsVector;
		} catch (Exception e) {
			statusText = "Error!";
			errorMessage = e.getMessage();
			recordError(e);
			children.clear();
		}
		return null;
	}


	public Vector getReportParams(String paramSource) throws Exception {
		return getReportParams(paramSource, false);
	}


	public void setStyle(JetRptReportPanel root, JetUStyleGroup group) {
		TreeIterater itor = new TreeIterater(root, false);
		JetObject jo;
		while ((jo = (JetObject) itor.next()) != null) {
			// Templates whose trimmed style name is not in the group keep their own look. A null
			// group applies nothing.
			if ((jo instanceof JRObjectTemplate) && (group != null)) {
				JetUStyleNode node = group
						.getStyleByName(((String) ((JRObjectTemplate) jo).style
						.getObject()).trim());
				if (node != null) {
					node.apply((JRObjectTemplate) jo);
				}
			}
		}
	}


	public Vector getReportParams() throws Exception {
		return getReportParams(null, false);
	}


	public Vector getReportParams(String paramSource, ParamDesc currentDesc,
			String filterValue, boolean getAllRelatedField) throws Exception {
		// A null descriptor means the full parameter list, built with isOther set.
		if (currentDesc == null)
			return getReportParams(paramSource, true);

		Hashtable params = getParamDescs();
		Vector result = new Vector();

		if (currentDesc.IsParameters()) {
			if (filterValue != null) {
				result = ParamDesc.getFirstLevelRelatedParamByValue(params,
						currentDesc, filterValue);
			} else {
				result = ParamDesc.getFirstLevelRelatedParamByValue(params,
						currentDesc, currentDesc.getDefaultValue());
			}
			// Related fields found through the reference table but missing from the result are put
			// at its front.
			if ((!getAllRelatedField) && (result != null)
					&& (!result.isEmpty())) {
				Hashtable htable = ParamDesc.changedVectorToHash(result);
				addReferedParameters(params, htable, new Vector());
				Enumeration en = htable.elements();
				while (en.hasMoreElements()) {
					Object obj = en.nextElement();
					if (!result.contains(obj)) {
						result.insertElementAt(obj, 0);
					}
				}
				loadParamValues(result, null);
				return result;
			}
		} else {
			if (currentDesc.isReferedBy())
				currentDesc.getReferByParame(result, currentDesc, params);
			else
				result = currentDesc.getReferedBy();
			if ((result == null) || (result.isEmpty()))
				return result;
			// This uses the JVM default locale, not the engine's locale field.
			currentDesc.setValue(filterValue, Locale.getDefault());
			loadParamValues(result, currentDesc);
		}
		return result;
	}

	

	/**
	 * 将内存中生成的union输出为xml文件
	 * 
	 * @param path
	 *            union文件名
	 * @param encoding
	 *            :e.g "GB2312"
	 */
	public boolean exportToXMLObject(String path, boolean simple, String encoding) {
		Communicator intputObject;
		try {
			// The communicator read from the file is released after export whether it succeeded or
			// not. An IOException is logged and gives false.
			intputObject = getCommunicator(path, pageIndexes);
			boolean ok = createXmlExporter(intputObject, simple, encoding);
			intputObject.clearMem();// 释放输入流，减少内存占用
			return ok;
		} catch (IOException e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}

		return false;
	}


	/**
	 * 将内存中生成的union输出为xml文件
	 * 
	 * @param encoding
	 *            :e.g "GB2312"
	 */
	public boolean exportToXMLObject(boolean simple, String encoding) {
		boolean ok = false;
		Communicator intputObject = getCommunicator();
		if (intputObject != null) {
			ok = createXmlExporter(intputObject, simple, encoding);
		}

		return ok;
	}


	private boolean createXmlExporter(Communicator intputObject, boolean simple,
			String encoding) {
		// The XML path uses the wrapper without layout. The exporter is kept in xmlExporter rather
		// than returned.
		intputObject = reLayout(intputObject, false);

		xmlExporter = new ExportToXML(intputObject, simple, encoding);
		return true;
	}


	public int getFetchingCount() {
		// Valid only once the engine exists. Before the first run or parameter load engine
		// is null.
		return engine.getFetchingCount();
	}


	public int getPagingCount() {
		return engine.getPagingCount();
	}


	/**
	 * 精度与要求不一致时重新生成 union
	 * 
	 * @param highPrecision
	 *            是否使用高精度模式输出
	 */
	public Communicator reLayout(boolean highPrecision) {
		Communicator com = getCommunicator();
		// A new communicator is built only when its precision differs from the requested one.
		if (com.getRuntimeInfo().isHighPrecision() != highPrecision)
			return rebuildCommunicator(highPrecision);
		else
			return com;
	}


	public Communicator reLayout(Communicator comm, boolean isSave) {
		// With no engine yet the communicator is returned unwrapped. The data buffer is taken from
		// the engine once and then reused.
		if (engine == null)
			return comm;

		if (dbBuffer == null)
			dbBuffer = engine.getDataBuffer().getDbBuffer();

		return isSave ? ensureHighPrecision(comm) : toLowPrecision(comm);
	}


	/**
	 * @see jet.server.api.engine.ReportEngine#setTimeZone(java.util.TimeZone)
	 */
	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
		if (engine != null) {
			engine.setTimeZone(timeZone);
		}
	}


	/**
	 * @see jet.server.api.engine.ReportEngine#setTimeZone(java.lang.String)
	 */
	public void setTimeZone(String timeZoneString) {
		// TimeZone.getTimeZone gives GMT for an unknown ID rather than failing.
		timeZone = TimeZone.getTimeZone(timeZoneString);
		if (engine != null) {
			engine.setTimeZone(timeZone);
		}
	}


	/**
	 * @see jet.server.api.engine.ReportEngine#getTimeZone()
	 */
	public TimeZone getTimeZone() {
		return timeZone;
	}


	/**
	 * @see jet.server.api.engine.ReportEngine#waitForEngineFinish()
	 */
	public void waitForEngineFinish() {
		running = false;
		statusText = "OK";
		Communicator intputObject = getCommunicator();
		// Returns at once when there is no output or memory was already cleared.
		if (intputObject == null || clearMem)
			return;
		// It polls every 500 ms under the communicator's monitor, so a notify on it wakes the wait
		// early. Interrupts are swallowed and the wait keeps going until the engine reports
		// finished.
		synchronized (intputObject) {
			while (!intputObject.isEngineFinished()) {
				try {
					intputObject.wait(500);
				} catch (Exception e) {
				}
			}
		}

	}


	/**
	 * 以rtf格式导出报表
	 * 
	 * @param rptFileName
	 *            rtf文件名
	 * @return 导出成功时返回true 失败时返回false
	 */
	public boolean exportToRtf(String rptFileName, boolean noSpace) {
		boolean result = false;
		Communicator input = getCommunicator();
		if (input != null) {
			result = exportToRtf(input, rptFileName, noSpace);
		}
		return result;
	}


	/**
	 * 将内存中生成的union输出为rtf文件
	 * 
	 * @param union
	 *            union文件名
	 * @param rtf
	 *            rtf文件名
	 * @return 导出成功时返回true, 失败时返回false
	 */
	public boolean exportToRtf(String union, String rtf, boolean noSpace) {
		try {
			Communicator input = getCommunicator(union, pageIndexes);
			boolean result = exportToRtf(input, rtf, noSpace);
			input.clearMem();
			return result;
		} catch (IOException e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}
		return false;
	}


	/**
	 * 将内存中生成的union输出为rtf文件
	 * 
	 * @param union
	 *            union文件名
	 * @param rtf
	 *            rtf文件名
	 * @return 导出成功时返回true, 失败时返回false
	 */
	public boolean exportToRtf(String union, String rtf) {
		try {
			Communicator input = getCommunicator(union, pageIndexes);
			boolean result = exportToRtf(input, rtf, false);
			input.clearMem();
			return result;
		} catch (IOException e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}
		return false;
	}


	private boolean repaintLevel = false;


	public boolean isRepaintLevel() {
		return repaintLevel;
	}


	/**
	 * 以rtf格式导出报表
	 * 
	 * @param rtfFileName
	 *            rtf文件名
	 * @return 导出成功时返回true 失败时返回false
	 */
	public boolean exportToRtf(String rtfFileName) {
		boolean result = false;
		Communicator input = getCommunicator();
		if (input != null) {
			result = exportToRtf(input, rtfFileName, false);
		}
		return result;
	}


	private boolean exportToRtf(Communicator intputObject, String fileName,
			boolean isNoSpace) {
		boolean result = false;
		// The stop check comes before the CPU token is taken, so a stopped engine never acquires
		// it.
		if (stopObject.isStopped()) {
			errorMessage = toString() + " engine be stoped.";
			return false;
		}
		long toDo = 0;
		if (cpuToken != null) {
			cpuToken.checkToken(this, 0, true);
			tokenState = 1;
			toDo = System.currentTimeMillis();
		}

		try {
			// An empty name means the default file name with ".rtf" added.
			if (fileName.equals("")) {
				fileName = defaultFileName() + ".rtf";
			}

			running = false;
			File file = new File(fileName);
			// The short name and the resolved full path are passed separately to the exporter.
			String rtfFileName = file.getName();//取得文件名，取路径中的最后子串
			String finalFileName = resolvePath(fileName);

			if (logger.isDebugEnabled()) {

				logger.debug("Trace info " + "\n" + "Rtf file path:"
						+ finalFileName + ", file name:" + rtfFileName);
			}
			// RTF output uses the layout wrapper, unlike XML.
			intputObject = reLayout(intputObject, true);
			exportResult = (new ExportToRtf(intputObject, finalFileName,
					rtfFileName, isNoSpace)).publish();
			// Status becomes "OK" only when the export result passes the check. Otherwise it is
			// left as it was.
			if (checkParameterFiles(exportResult)) {
				statusText = "OK";
				result = true;
			}

		} catch (EngineStopRuntimeException se) {
			errorMessage = toString() + " engine be stoped.";
			return false;
		} catch (FileNotFoundException fe) {
			logError(fe);
		} catch (Exception e) {
			if (stopObject.isStopped()) {
				statusText = "cancelled when report Running ";
			} else {
				statusText = "Error!";
			}
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
			errorMessage = e.getMessage();
		}
		// The token is returned with the time spent since it was taken.
		if (cpuToken != null) {
			toDo = (System.currentTimeMillis() - toDo);
			cpuToken.checkToken(this, toDo, false);
			tokenState = -1;
		}
		return result;
	}


	private boolean localSort = false;


	public void setLocalSort(boolean isLocal) {
		localSort = isLocal;

	}


	public PageACL getPageACL() {
		if (engine == null)
			return null;
		return engine.getPageACL();
	}


	private JCommunicator runEngine(EngineRefreshListener refreshListener)
			throws Exception {
		// The token taken here must be handed back on every exit, including each early return
		// below.
		if (cpuToken != null) {
			cpuToken.checkToken(this, 0, true);
			tokenState = 1;
		}
		long wasteTime = System.currentTimeMillis();
		running = false;
		statusText = "Busy";
		try {

			if (reportName == null || reportName.length() == 0) {
				statusText = "Please set report name first!";
				if (cpuToken != null) {
					cpuToken.checkToken(this, 0, false);
					tokenState = -1;
				}
				return null;
			}

			// 之前的引擎，启动前释放其通信对象
			JReportEngine re = engine;
			// When the same report is already loaded but its universe or panel is missing,
			// preparation is skipped and the existing engine is started again.
			if (loadedReportName.equals(reportName)
					&& (loadedUniverse == null || loadedPanel == null)) {
				if (cpuToken != null) {
					long rtcost = (System.currentTimeMillis() - wasteTime);
					cpuToken.checkToken(this, rtcost, false);
					tokenState = -1;
				}
			} else {
				if (!prepareReport() || !ensureLoaded()) {
					if (cpuToken != null) {
						cpuToken.checkToken(this, 0, false);
						tokenState = -1;
					}
					return null;
				}
				if (((JetBoolean) reportPanel
						.nameToProperty("nationalLanguageSupport")).get()) {
					// A null locale falls back to the JVM default. A failure in language
					// processing is logged and the run continues.
					if (locale == null) {
						locale = Locale.getDefault();
					}
					try {
						JReportNLSSupport.doProcessNLS(reportPanel,
								reportName, locale, null);
					} catch (IOException e) {
						if (logger.isErrorEnabled()) {
							logger.error("", e);
						}
					}
				}

				// 应用样式组
				JetUStyleGroup group = null;
				// A blank name or "None" in any case means no style group, and null is then passed
				// to the engine.
				if ((styleName != null) && styleName.trim().length() > 0) {
					if (!styleName.trim().equalsIgnoreCase("None")) {
						group = loadGroup(styleName);
						setStyle(reportPanel, group);
					}
				}

				// The token covers only preparation. It is released with the elapsed time here,
				// and the new engine receives it through setToken.
				if (cpuToken != null) {
					long rtcost = (System.currentTimeMillis() - wasteTime);
					cpuToken.checkToken(this, rtcost, false);

					tokenState = -1;
				}

				engine = createReportEngine(universe, reportPanel);

				engine.setStyleGroup(group);
				engine.addFinishedListener(this);
				// The modified date comes from the universe file when one is set, otherwise from
				// the report file. A missing file gives lastModified 0, which is the epoch.
				engine.getSystemVariable().setModifiedDate(
						new Date((new File(
								(catName != null && catName
										.length() != 0) ? catName
										: reportName)).lastModified()));
				if (userName != null) {
					engine.setUserName(userName);
				}
				if (ueqRunner != null) {
					engine.setExternalQueryRunner(ueqRunner);
				}
				if (driverName != null) {
					initDriver(driverName);
				}

				if (wherePortionName != null) {
					engine.setWherePortionName(wherePortionName);
				}
				if (wherePortionString != null) {
					engine.setWherePortionString(wherePortionString);
				}

				// Listener order is user listeners, then the refresh listener, then this object.
				if (listeners != null) {
					int size = listeners.size();
					for (int i = 0; i < size; i++) {
						engine.addListener((EngineListener) listeners.elementAt(i));
					}
				}
				engine.addRefreshListener(refreshListener);
				engine.addListener(this);// 注册报表监听器
			}

			lastError = null;
			lastCause = null;
			if (applyParamValues()) {
				if (cpuToken != null) {
					engine.setToken(cpuToken);
				}
				// The previous engine's output memory is freed only once the new run is going to
				// start.
				if (re != null) {
					JCommunicator func = (JCommunicator) re
							.getCommunicator();
					if (func != null) {
						func.clearMem();
					}
				}
				ready = true;
				if (cpuToken != null) {
					engine.setToken(cpuToken);
				}
				engine.start();
				return (JCommunicator) engine.getCommunicator();
			} else
				return null;
		} catch (Exception e) {
			// On failure the token is released for the current engine and the cause is kept for
			// later reporting.
			if (cpuToken != null) {
				cpuToken.release(engine);
			}
			if (stopObject.isStopped()) {
				statusText = "cancelled when report Running ";
			} else {
				statusText = "Error!";
			}
			errorMessage = e.getMessage();
			recordError(e);
		}
		return null;
	}

	
	private int[] pageIndexes;

    private String reason = "";


    private boolean printMode = false;


    private Vector htmlFiles;

    private Vector pdfFiles;

    private Vector xlsFiles;

    private String className;

    private boolean timeFlag = false;

    private String debugLabel = null;

    long loadStartTime;


    private java.util.ArrayList faults = new java.util.ArrayList();


    Throwable stopCause = null;

    Throwable faultCause = null;

    
    private boolean waitForFinish = true;

    /**
     * This is set when startReport returns null without starting the engine because the run was
     * put off.
     */
    private boolean deferred = false;

    private JetRptReportPanel stylePanel = null;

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
    		statusText = bindError;
    		return null;
    	}
    	
    	running = false;
        JetUStyleGroup styleGroup = null;
        // The comparison against "None" is trimmed and case-insensitive. A blank or "None" name
        // passes a null style group to the engine.
        if (styleName != null && styleName.trim().length() > 0
                && !styleName.trim().equalsIgnoreCase(("None"))) {
            styleGroup = loadGroup(styleName);
            setStyle(reportPanel, styleGroup);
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

                if (!engine.beforeRun(this)) {
                    statusText = "Error: beforeRun error!";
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
                    moveSubReportReturnValues(oldTable, engine);
                    if (oldTable.size() != 0) {
                        if (!initParamsFromSheet(oldTable, true)) {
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
                                if (sameParameters(oldTable, nTable)) {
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
            if (!engine.beforeRun(this)) {
                statusText = "before run error!";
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
                moveSubReportReturnValues(inTable, engine);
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
                    if (!initParamsFromSheet(newTable, false)) {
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


    public void sendNormalMail(String from, String to, String cc, String bcc,
            String sub, String bodyMsg, boolean notify, Vector files) throws Exception {
        mail mail1 = new mail(null, null);
        mail1.send(from, to, cc, bcc, sub, bodyMsg, notify, -1, files);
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


    public void sendNormalMail(String from, String to, String cc,
            String sub, String bodyMsg, boolean notify, Vector files) throws Exception {
        mail mail1 = new mail(null, null);
        mail1.send(from, to, cc, null, sub, bodyMsg, notify, -1, files);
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
            statusText = "engine be stopped";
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

        if (logger.isDebugEnabled()) {
            loadStartTime = System.currentTimeMillis();
            Timestamp et = new Timestamp(createTime);
            String pre = toString() + '@';
            logger.debug("Trace info\n" + pre + "create engine at@" + et);
            et = new Timestamp(loadStartTime);
            logger.debug("Trace info\n" + pre + "load report at@" + et
                    + "@initiate engine time@" + (loadStartTime - createTime) + "ms" + et);
        }
        running = false;
        statusText = "Busy";
        if (cpuToken != null) {
            // The CPU token is checked with zero time and tokenState becomes 1. The early exits
            // below hand it back and reset tokenState to -1.
            cpuToken.checkToken(this, 0, true);
            tokenState = 1;
        }
        long timer = System.currentTimeMillis();

        try {
            if (reportName.equals("")) {
                statusText = "Please set report name first!";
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
                if (!loadCatalogAndReport()) {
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

                prepareEngine(true, timer);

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
                collectDetailsFields(this.reportPanel);
                engine.initDrivers(buildDataSourceMap());
            }

            // A failure here is rethrown with the current status as its message. The outer catch
            // turns that into a false return, with the status as the reason.
            if (!applyParamValues()) {
                throw new Exception(statusText);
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
            	statusText = "Pipe line...";
            	return true;
            }

            if (success) {
                statusText = "OK!";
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

                if (logger.isDebugEnabled()) {
                    long endTime = System.currentTimeMillis();
                    Timestamp et = new Timestamp(endTime);
                    String pre = toString() + '@';
                    logger.debug("Trace info\n" + pre + "end load report at@" + et + '\n'
                            + pre + "get result set and fetch data@" + et + "@spend time@"
                            + ioTime + "ms" + pre + "process data and lay out contents@"
                            + et + "@spend time@" + processTime + "ms");
                }
                return true;
            } else {
                statusText = "Error!";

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
                    statusText = "Error!";
                    reason = ex.getMessage();
                    recordError(ex);
                    throw new IllegalMonitorStateException();
                }
            }
        } catch (Exception ex) {
            // Any exception becomes a false return. The reason is the exception message, which may
            // be null.
            statusText = "Error!";
            reason = ex.getMessage();
            recordError(ex);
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

    /**
     * Name of current universe.
     */
    private String currentUniverseName = "";

    private boolean printStarted = false;

    
    private JetUUniverse boundUniverse = null;

    private int pageOrientation = -1;

    private String referredBy;

    
    /**
     * A failure in loadReport() is ignored; only a bound universe matters. The report file is reloaded on
     * each call to find its data source and query. A read failure sets the status and returns
     * null.
     */
    public Enumeration getAvailableWherePortions(){
        try{
            loadReport();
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
                statusText = "Error: Cannot open the report \"" + reportName + "\"!";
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
                htmlFile = reportBaseName() + ".html";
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
            JCommunicator communicator = runEngine(html);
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
                statusText = "cancelled when report Running ";
            } else {
                statusText = "Error!";
            }
            if (logger.isErrorEnabled()) logger.error("", ex);
            errorMessage = ex.getMessage();
            lastError = ex.getMessage();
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
            JCommunicator communicator = startReport(data, html);
            if (communicator != null) {
                if (fileName == null || fileName.length() == 0) {
                    fileName = reportBaseName() + ".html";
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
                statusText = "cancelled when report Running ";
            } else {
                statusText = "Error!";
            }
            if (logger.isErrorEnabled()) logger.error("", ex);
            errorMessage = ex.getMessage();
            lastError = ex.getMessage();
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
        return runtimeKey;
    }


    public void setKey(String key) {
        runtimeKey = key;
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
                    loadParamValues(new Vector(params.values()), null);
                    if (!keepMemory && engine != null) {
                        Communicator comm = engine.getCommunicator();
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
     * Any exception, including one from loadReport(), is swallowed, and false is returned.
     */
    public boolean saveCatalog() {
        try {
            if (loadReport()) {
                return boundUniverse.saveCatalog();
            }
        } catch (Exception ex) {}
        return false;
    }


    public boolean addFileQuery(String queryName, File file) {
        boolean success = false;
        try {
            // The universe must be bound by loadReport(); otherwise nothing happens and false is
            // returned. Exceptions are swallowed, and the status then keeps its previous text.
            if (loadReport()) {
                StringBuffer message = new StringBuffer();
                success = boundUniverse.addFileQuery(queryName, file, message);
                if (success) {
                    statusText = "OK";
                }
                // After a call that reaches the universe, the status always ends up holding the
                // universe's message, whether the add succeeded or failed.
                statusText = message.toString();
            }
        } catch (Exception ex) {}
        return success;
    }


    public boolean addFileQuery(String queryName, File file, String fileType) {
        boolean success = false;
        try {
            if (loadReport()) {
                StringBuffer message = new StringBuffer();
                success = boundUniverse.addFileQuery(queryName, fileType, file, message);
                if (success) {
                    statusText = "OK";
                }
                statusText = message.toString();
            }
        } catch (Exception ex) {}
        return success;
    }

    
    private boolean pipeStarted;

    
    private Connection dbConnection = null;

    private String wherePortions="";

    Throwable pendingError = null;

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
        lastError=ex.getMessage();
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
        if(engine!=null){
              Communicator comm = engine.getCommunicator();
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
        // A failure in loadReport() is ignored here as well. Without a bound universe the result is
        // false, or null for the SQL getters below.
        try{
            loadReport();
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
            loadReport();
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
            loadReport();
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
            loadReport();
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
        if(engine != null)
            return engine.getAvlGroupFields();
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
            catName = ""; currentUniverseName = "";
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
        statusText = "Busy";
        lastError = null;
        pendingError = null;
        appenderEnabled = true;
        // Local sort is pushed to the engine only when it is on, so a false value never overrides
        // the engine's own setting.
        if(localSort && engine != null){
        	engine.setLocalSort(localSort);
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
