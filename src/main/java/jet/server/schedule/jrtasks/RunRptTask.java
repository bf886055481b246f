/*
 * Runs one scheduled report through a report engine and publishes the results in the formats and
 * places its task properties ask for. init and initToDisk read the properties into option,
 * destination and path-type fields. run calls runReport, which does beforeRun (optional user
 * TaskListener, monitor registration), then runingReport (retries _runReport: initEngine,
 * loadReport, then the subclass's export), then always afterRun (listener callback, engineExit,
 * cleanup). Each exportToXxx helper resolves a target through getValidFile and checkRealDir, calls
 * the engine, and updates the shared allSucc and allFailure flags, error text, the paired input
 * and result file vectors, and the export counters. saveToVersion either registers the results as
 * a version or deletes the result folder.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.OutputStream;
import java.net.SocketException;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.JCliResource;
import jet.JSvrResource;
import jet.ReportEnv;
import jet.bean.ExportRefreshListener;
import jet.cs.CSUtil;
import jet.cs.FileNameFromTemplate;
import jet.cs.TaskSuccInfo;
import jet.cs.util.APIConst;
import jet.datasource.JRExternalQueryRunner;
import jet.exception.EngingPreinitException;
import jet.report.JetRptReportPanel;
import jet.rptengine.ExportFinishListener;
import jet.server.ServerEnv;
import jet.server.api.PageSecurityException;
import jet.server.api.RptServerException;
import jet.server.api.SecurityContext;
import jet.server.api.TaskListener;
import jet.server.api.TaskListenerException;
import jet.server.api.TooManyReportsException;
import jet.server.api.http.BaseHttpUtil;
import jet.server.intf.jrs.ReportEngine;
import jet.server.jrc.JRReportEngine;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.SchdTools;
import jet.universe.JetUUniverse;

/**
 * Subclasses supply export(), which picks which exportToXxx helpers run. This base class keeps
 * every per-format option in fields filled by initToDisk, and the helpers read them or take them
 * as arguments.
 */
public abstract class RunRptTask extends RunRptTaskRoot implements
		ExportFinishListener, ExportRefreshListener, HtmlPipeFileNames {
	protected String rsdDir = null; // for storing folder
	protected String rsdName = null; // for storing file name

	protected String rstDir = null; // for storing folder
	protected String rstName = null; // for storing file name

	protected String htmDir = null; // for storing folder
	protected String htmName = null; // for storing file name

	protected boolean isChartApplet = true; // for exporting to HTML ,use applet
											// to display chart in HTML
	protected boolean isMultiFiles = true; // for exporting to HTML ,generate
											// multi-pages
	protected boolean hasHyperlink = true;
	/**
	 * These HTML defaults are replaced by initToDisk, which applies its own defaults when a
	 * property is missing. For example, useTable falls back to false there, not to the true shown
	 * here.
	 */
	protected boolean hasPageNumber = true;
	protected boolean drilldown = false;
	protected boolean useTable = true;
	protected boolean relFontSize = false;
	/**
	 * initToDisk reparses browser with default 0 and overflow with default 1, and exportToHtml
	 * passes both to the engine unchanged.
	 */
	protected int browser = 0;
	protected int overflow = 1;
	/**
	 * A value of -1 is the default when the property is missing. exportToHtml passes chartFormat
	 * only to the plain HTML engine call, not to the DHTML or pipeline calls.
	 */
	protected int chartFormat = -1;
	/**
	 * A value of -1 is the default. The short exportToHtml overloads also pass -1 for the
	 * resolution.
	 */
	protected int htmResolution = -1;
	protected boolean noMarginHtml = false;
	protected boolean isDhtml = false;

	protected String pdfDir = null; // for storing folder
	protected String pdfName = null; // for storing file name

	protected boolean noMarginPdf = false; // for export to PDF
	protected boolean printModePdf = false; // for export to PDF
	/**
	 * initToDisk overwrites this starting value of 20 with the parsed property or -1. toProperties
	 * writes "-1" whenever the value is zero or less.
	 */
	protected int compressImagePdf = 20;
	protected boolean gifTransparent = false; // for export to PDF
	protected boolean isToc = false;
	protected boolean isDrilldown = false;
	protected String pdfPassword = null;

	protected String txtDir = null; // for storing folder
	protected String txtName = null; // for storing file name

	protected boolean isNormalText = false;
	protected boolean isCsv = false; // is export csv
	protected boolean isRepeat = false;
	protected boolean isTab = false;
	protected String delimiter = null;
	protected int charWidth = -1;
	protected int charHeight = -1;

	protected boolean isQuoteMark = true;
	protected boolean hasHeadFoot = true;
	protected boolean forWindows = true;
	protected boolean bTxtCompress = false;

	/**
	 * An int, not a boolean. It is parsed with default 0 and passed unchanged as the engine's
	 * word-wrap argument for Excel export.
	 */
	protected int isWordWrap = 0;
	protected boolean excel2000 = false;
	protected boolean hasShapes = true;
	protected boolean isMatchLayout = true;

	protected String xlsDir = null; // for storing folder
	protected String xlsName = null; // for storing file name

	protected String psDir = null; // for storing folder
	protected String psName = null; // for storing file name

	protected boolean noMarginPs = false;

	protected String rtfDir = null; // for storing folder
	protected String rtfName = null; // for storing file name

	protected boolean noMarginRtf = false;

	// for export xml
	protected String xmlDir = null;
	protected String xmlName = null;
	protected boolean isOnlyData = false;
	protected String xsdFile = null;

	protected String tiffDir = null;
	protected String tiffName = null;
	protected String svgDir = null;
	protected String svgName = null;
	/**
	 * When true, checkRealDir takes a directory string as a file system path as given, instead of
	 * resolving it as a logical path through the resource manager. Each export helper ORs it with
	 * that format's toDiskXxxType == 1 for the length of the call, then restores it.
	 */
	protected boolean isRealDir = false;

	// the real file including the folder
	protected String rsdf = null;
	/**
	 * Each exportToXxx call overwrites its field with getValidFile's result, which is null when no
	 * usable target exists. getOnlyExportToCSV and the getters read these values after the
	 * exports.
	 */
	protected String rstf = null;
	protected String htmf = null;
	protected String pdff = null;
	protected String txtf = null;
	protected String xlsf = null;
	protected String psf = null;
	protected String rtff = null;
	protected String xmlf = null;

	// wait flag
	boolean waitFlag = false;

	// used by FileNameFromTemplate
	protected String catName = null;
	/**
	 * Used with catName as the catalog and report names passed to FileNameFromTemplate when
	 * getValidFile expands a file name template.
	 */
	protected String rptName = null;

	/**
	 * Set in init, so run times taken from this field measure from task initialisation. submitTime
	 * is parsed from the task properties.
	 */
	protected long startRunTime = 0;
	protected long submitTime = 0;

	// olap
	protected boolean olap = false;
	protected JetUUniverse unvs = null;
	protected JetRptReportPanel report = null;

	/**
	 * Every failed export clears allSucc and every successful export clears allFailure. getStauts
	 * reads the pair: both still true means nothing was exported, and both false means mixed
	 * results.
	 */
	protected boolean allSucc = true; // initially, set to 'State: all
										// successful'
	protected boolean allFailure = true; // initially, set to true

	// will publish to disk
	protected boolean isToDisk = false;
	/**
	 * Filled from TAG_TO_* flags for ordinary tasks, or from a non-null dir and name pair for
	 * PublishToDiskTask. exportToDisk reads them to pick formats.
	 */
	protected boolean isToDiskRsd = false;
	protected boolean isToDiskRst = false;
	protected boolean isToDiskHtml = false;
	private boolean isToDiskXml = false;
	protected boolean isToDiskPdf = false;
	private boolean isToDiskPs = false;
	protected boolean isToDiskTxt = false;
	protected boolean isToDiskXls = false;
	private boolean isToDiskRtf = false;
	protected boolean isToDiskTiff = false;
	protected boolean isToDiskSvg = false;

	// path type, 1 means a real path
	protected int toDiskRsdType = 0;
	/**
	 * A value of 1 makes that format's export treat its directory as a real file system path. Any
	 * other value, including the default 0, keeps the current isRealDir.
	 */
	protected int toDiskRstType = 0;
	protected int toDiskHtmlType = 0;
	protected int toDiskXmlType = 0;
	protected int toDiskPdfType = 0;
	protected int toDiskPsType = 0;
	protected int toDiskTxtType = 0;
	protected int toDiskXlsType = 0;
	protected int toDiskRtfType = 0;
	protected int toDiskTiffType = 0;
	protected int toDiskSvgType = 0;

	// user publish dest
	public boolean isWillPublishToDisk = false;
	public boolean isWillPublishToVersion = false;

	// user repository results
	private String toDiskFiles = "";
	protected String toVersionFiles = "";

	// record the success information
	protected TaskSuccInfo succInfo = null;

	// for export html
	protected boolean isHtmlBodyStream = false;
	/**
	 * For the stream form of HTML export. The two output streams come straight from the property
	 * table as objects, not as strings.
	 */
	protected String htmlExportPath = null;
	protected OutputStream htmlBodyOut = null;
	protected OutputStream cssOut = null;

	// for fax
	protected int faxQuality = 0;// 1 = normal, 2 = fast
	protected boolean isFaxIncludeCover = true;
	// include cover
	protected String faxTo = null;
	protected String toFaxNum = null;
	protected String faxDate = null;
	protected String faxSubject = null;
	protected String faxComments = null;
	protected String faxFrom = null;
	protected String faxFromCompanyName = null;
	protected String faxFromPhone = null;
	// options
	protected boolean faxIsUrgent = false;
	protected boolean faxIsForReview = false;
	protected boolean faxNeedComment = false;
	protected boolean faxNeedReply = false;

	/**
	 * Set in init from TAG_MAIL_TO_REFERUSER. When true, loadReport skips processPageAcl, so an
	 * empty or missing page set raises no PageSecurityException.
	 */
	private boolean skipPageAcl = false;

	// high precision results
	protected boolean highPrecisionRst = false;
	/**
	 * init reads all six high-precision flags. exportToDisk compares the disk flags against its
	 * highPrecision argument to decide on which of its two passes RSD and RST are written.
	 */
	protected boolean highPrecisionRsd = false;
	// for publish to disk
	protected boolean highPrecisionDiskRst = false;
	protected boolean highPrecisionDiskRsd = false;
	// for publish to version
	protected boolean highPrecisionVerRst = false;
	protected boolean highPrecisionVerRsd = false;

	/**
	 * Filled on first use by getRealCat and getRealRpt. A null result is retried on the next call,
	 * because the test is only for null.
	 */
	private String realCatalog = null; // real path of catalog
	private String realReport = null; // real path of report;

	// for monitor & management
	private long pageCount = 0;
	/**
	 * exportCount grows once per export helper call, whether or not the export succeeded.
	 * exportTime adds each call's elapsed milliseconds. runReport publishes both along with
	 * pageCount and loadTime.
	 */
	private long exportCount = 0;
	private long loadTime = 0;
	private long exportTime = 0;
	/**
	 * addFiles appends to both vectors together, so equal indices pair a requested dir+name with
	 * the file actually written. beforeEngineExit and engineExit report them.
	 */
	protected Vector inputFileVec = new Vector();
	protected Vector resultFileVec = new Vector();
	protected jet.server.api.TaskListener listener = null;

	// collected properties
	protected String properties = "";
	// add for customized publishing
	protected String[] fdFile = new String[2]; // customized file path
	// 0 - folder path
	// 1 - file name
	protected int archiveLocation = 0;
	/**
	 * Read by setArchivePolicy only when the archive policy is enabled. maxVersion is read only
	 * when archiveNewVer is missing or parses as true, because getBoolean defaults to true there.
	 */
	protected String archiveNewVer = null;
	protected String maxVersion = null;

	protected String verResultDir = null;
	protected boolean enableArchivePolicy = false;
	/**
	 * Only set for public-folder archiving (location 2), and added to the version properties by
	 * addResultVersion when present.
	 */
	protected Hashtable[] permissionValues = null;
	protected String userSpecifyPath = null;
	protected String hisPath = "";
	protected String reportDir = "";
	protected String resultFolder = "";
	protected JRResultFiles resultFiles = null;
	protected String verName = null;

	// result version
	protected int expireDays = -1;
	/**
	 * Only set through setExpireTime. saveToVersion computes its own expiry date from expireDays
	 * instead.
	 */
	protected Date exprTime = null;
	/**
	 * Read by initToVersion with default 1, and sent by addResultVersion only when an expiry date
	 * exists.
	 */
	protected int expireationMethod = 1;
	protected int verId = -1;

	// launch type of the schedule
	private int launchType = 0;
	/**
	 * Holds only the base name of the param file, set by readScheduleInfo. deleteResultFiles looks
	 * for it directly under the report history directory.
	 */
	private String paramFileName = "";
	protected boolean hasErrorToVersion = false;

	protected boolean isToEmail = false;
	protected boolean isToPrint = false;
	protected boolean isToVersion = false;
	protected boolean isToFax = false;

	protected boolean isToVersionRst = false;
	protected boolean isToVersionRsd = false;
	protected boolean isToVersionHtml = false;
	protected boolean isToVersionXml = false;
	protected boolean isToVersionPdf = false;
	protected boolean isToVersionPs = false;
	protected boolean isToVersionTxt = false;
	protected boolean isToVersionXls = false;
	protected boolean isToVersionRtf = false;
	protected boolean isToVersionTiff = false;
	protected boolean isToVersionSvg = false;

	public String getRstFile() {
		return rstf;
	}

	public String getRtfFile() {
		return rtff;
	}

	/**
	 * Fills launchType and paramFileName, which deleteResultFiles needs, so saveToVersion calls it
	 * first. The local launchType hides the field until it is assigned at the end. An exception is
	 * only logged and leaves the fields as they were.
	 */
	private void readScheduleInfo() {
		try {
			Hashtable scheduleProp = serverInfo.getScheduleProperties();
			int launchType = 0;
			if (scheduleProp != null) {
				String launchTypeStr = (String) scheduleProp
						.get(CSUtil.TAG_LAUNCH_TYPE);
				launchType = CSUtil.parseInt(launchTypeStr, 0);
			}
			this.launchType = launchType;

			String pFileName = getParamFile();
			if (pFileName != null) {
				String fileSep = File.separator;
				// When no separator is present, lastIndexOf gives -1, so the substring starts at 0
				// and keeps the whole name. With "/" as separator, "/hist/a/x.param" becomes
				// "x.param".
				pFileName = pFileName
						.substring(pFileName.lastIndexOf(fileSep) + 1);
			}
			paramFileName = pFileName;
		} catch (Exception e) {
			// just print
			ServiceLogger.logError(e);
		}
	}

	public String getRtfName() {
		return rtfName;
	}

	public int getVersionID() {
		return verId;
	}

	public boolean isHtmlPipeLine() {
		return false;
	}

	/**
	 * Synchronized so one task's engine setup does not interleave with another call on the same
	 * object. The monitor states recorded across a run rise in order: 3 and 5 here, 6 in
	 * loadReport, 7 in _runReport, and 8 in afterRun.
	 */
	protected synchronized void initEngine() throws Exception {

		setStatus("Init Engine");

		// A missing engine manager stops the task with TaskCanceledException before any engine is
		// created. runingReport then records it as an error.
		if (getJRTaskManager().getEngineManager() == null) // its server has quit (a restart or shut down)
			throw new TaskCanceledException("Task cancelled!");
		createReportEngine(isLocal());
		reportEngine.setTaskID(getId());
		reportEngine.setSequenceID(sequenceID);

		// The task is listed as waiting before the engine is created and as running right after,
		// so the monitor shows it at the stage where engine creation blocks.
		getJRTaskManager().addWaitingTaskToMonitor(getSequenceID(), getId(),
				"", 0, "", System.currentTimeMillis(), "", "", 3);

		reportEngine.createJREngine(ReportEnv.getuid(), ReportEnv.gp(),
				"ENGINE_KEY_PLACEHOLDER", false);

		getJRTaskManager().addRunningTaskToMonitor(getSequenceID(), getId(),
				getRunName() == null ? "" : getRunName(),
				getRunPort() == null ? "-1" : getRunPort(),
				System.currentTimeMillis(), 5);

		// setAllowFFP asks getOnlyExportToCSV, which reads the directory, name and file fields.
		// Those must already be set by init when this runs.
		setAllowFFP();

		int cCount = getJRTaskManager().getConCurrentReports();
		putValue("NC_eng_concurrent", new Long(cCount));

		String logMsg = "****** Information about loading engine ******\r\n"
				+ "start a engine instance for running report" + "(engine:"
				+ reportEngine + ")";
		logEngine(1, logMsg);

		reportEngine.setSingleThread(ServerEnv.getEngineSingleThread());
		reportEngine.setPriority(ServerEnv.getEnginePriority());

		// A language with a country builds a full Locale. A language alone is passed as a string,
		// and no language leaves the engine's locale unchanged.
		if (getLanguage() != null) {
			if (getCountry() != null) {
				reportEngine.setLocale(new Locale(getLanguage(), getCountry()));
			} else {
				reportEngine.setLocale(getLanguage());
			}
		}

		if (getTimeZone() != null) {
			TimeZone tz = TimeZone.getTimeZone(timeZoneID);
			reportEngine.setTimeZone(tz);
		}

		// Falls back to the server's default engine encoding, so the engine always gets an
		// explicit encoding.
		if (getEncoding() != null)
			reportEngine.setEncoding(getEncoding());
		else
			reportEngine.setEncoding(ServerEnv.getEngineDefaultEncoding());

		if (hasConvertEncoding()) {
			reportEngine.setConvertEncoding(getFromEncoding(), getToEncoding());
		}

		if (getStyleGroup() != null && hasStyleGroup()) {
			reportEngine.setStyleGroup(getStyleGroup());
		}

		reportEngine.setUserName(getUid());
		if (getRemoteHost() != null) {
			reportEngine.setClientName(getRemoteHost());
		}
		reportEngine.setConnectionInfoProvider(getJRTaskManager()
				.getConnectionInfoProvider());

		reportEngine.setConnection(getDBJdbcUrl(), getDBUser(),
				getDBPassword(), getDBJdbcDriver(), isGetJDBCSupportInfo());
		// isLocal() is true in each case that casts to JRReportEngine here (user connection, OLAP
		// and external query), so createReportEngine was asked for a local engine. The user
		// connection is set after the JDBC settings.
		if (getUserDBConnection() != null) {
			((JRReportEngine) this.reportEngine).setConnection(
					getUserDBConnection(), isGetJDBCSupportInfo());
		}
		// With exceptions turned on, engine failures reach runingReport as exceptions rather than
		// only as a status.
		reportEngine.setThrowException(true);

		// The engine reports progress to the listener registered under this task's run id.
		reportEngine.addEngineListener(getRunTaskId()); // adds engine listener
														// to monitor the
														// progress

		reportEngine.setServerInfo(this.serverInfo);

		// OLAP tasks hand the engine the universe and report panel read in init. Other tasks name
		// the catalog and report with their version numbers.
		if (olap)
			((JRReportEngine) reportEngine).setUnvAndRpt(unvs, report);
		else
			reportEngine.setReportName(uid, cat, catVerNum, rpt, rptVerNum);

		if (paramFile != null) {
			reportEngine.setParamFile(paramFile);
		}

		if (paramValues != null) {
			reportEngine.setParamValues(paramValues);
		}

		// supports named where portions
		if (namedWherePortion != null && namedWherePortion.length() != 0)
			reportEngine.setNamedWherePortion(namedWherePortion);

		if (wherePortion != null && wherePortion.length() != 0)
			reportEngine.setWherePortion(wherePortion);

		// An eqID with no registered runner is skipped silently, and the engine runs without an
		// external query runner.
		if (eqID != null) { // external data source
			JRExternalQueryRunner runner = ExternalQueriableManager
					.get(eqID);
			if (runner != null) {
				((JRReportEngine) reportEngine)
						.setExternalQueryRunner(runner);
			}
		}

		SecurityContext sc = getJRTaskManager().getSecurityContext(
				ServerEnv.getActiveRealm(), uid, rpt, rptVerNum);
		if (sc != null) {
			reportEngine.setSecurityContext(sc);
		}

		// RSD output needs DHTML mode switched on before loading. loadReport makes the matching
		// choice by calling loadReport(true).
		if (isToVersionRsd || isToDiskRsd)
			reportEngine.setDHTML(true);
	}

	/**
	 * Any Throwable from the logger is downgraded to a warning, so a logging failure cannot abort
	 * the task. logDebug and logError follow the same pattern.
	 */
	protected void logEngine(int level, String message) {
		try {
			if (ServiceLogger.isLoggable(ServiceLogger.ENGINE, level))
				ServiceLogger.logEngine(message, level);
		} catch (Throwable e) {
			JDebug.WARNING(e);
		}
	}

	public Date getStartRunTime() {
		return new Date(startRunTime);
	}

	/**
	 * Registers the results as a version only if the task has no errors and no version-publishing
	 * error. Otherwise, or if registration throws, it deletes the result folder and param file. An
	 * expireDays of 7 gives an expiry seven days after now; 0 or less stores no expiry.
	 */
	protected void saveToVersion() {
		setStatus("Save to Version");
		readScheduleInfo();
		if (!hasError() && !hasErrorToVersion) {
			Date expiredTime = null;
			int expireDays = getExpireDays();
			if (expireDays > 0) {
				GregorianCalendar calendar = new GregorianCalendar();
				calendar.add(Calendar.DATE, expireDays);
				expiredTime = calendar.getTime();
			}
			try {
				Hashtable scheduleProp = serverInfo.getScheduleProperties();
				int scheduleLaunchType = 0;
				if (scheduleProp != null) {
					scheduleLaunchType = CSUtil.parseInt((String) scheduleProp
							.get(CSUtil.TAG_LAUNCH_TYPE), 0);
				}
				String pFileName = getParamFile();
				if (pFileName != null) {
					pFileName.substring(pFileName.lastIndexOf(File.separator) + 1);
				}
				// addResultVersion wraps every failure in a RuntimeException. The catch below logs
				// it and removes the result files, so a failed registration leaves no orphaned
				// folder.
				addResultVersion(expiredTime, scheduleLaunchType);
			} catch (Exception e) {
				ServiceLogger.logError(e);
				deleteResultFiles(reportDir, resultFolder, paramFileName,
						launchType);
			}
			return;
		}
		deleteResultFiles(reportDir, resultFolder, paramFileName, launchType);
	}

	/**
	 * A listener class that cannot be loaded or instantiated turns hasListener off silently and
	 * the task goes on. A listener whose beforeRun returns false stops the task with a
	 * TaskListenerException, which is also recorded as an error.
	 */
	protected void beforeRun() throws Exception {
		if (hasListener) {
			logDebug(3, "Start running user implemented task listener: "
					+ listenerClass);
			try {
				listener = (TaskListener) Class.forName(listenerClass)
						.newInstance();
			} catch (Exception e) {
				hasListener = false;
			}
			if (hasListener) {
				// The success flag is removed from the task properties before the listener's
				// beforeRun sees them.
				serverInfo.getTaskProperties().remove(CSUtil.TAG_IS_SUCCESSFUL);
				if (!listener.beforeRun(serverInfo)) {
					logDebug(3,
							"TaskListener.beforeRun @ return false, then task stop.");
					TaskListenerException e = new TaskListenerException(
							JCliResource.getMessage("CS_ERR_70", listenerClass));
					appendError(SchdTools.getStackTraceString(e));
					throw e;
				}
			}
		}
		// Paired with decRptTaskRef and delToMonitorRunningReport in afterRun. It runs only after
		// the listener check has passed.
		getJRTaskManager().incRptTaskRef(this);
		getJRTaskManager().addMonitorThreadRunningReport(getLaunchType(),
				getTaskClass(), new Date(), getSubmitTime(), getUid(),
				getCatalog(), getReport(), getParamFile(), getId(),
				getRunName(), getRunPort(), getPublishType());
	}

	/**
	 * Meant to be called once per precision pass. HTML, text and XML are written only on the false
	 * pass. PDF, Excel, PS and RTF are written only on the true pass. RSD and RST are written on
	 * the pass that matches their own disk precision flag. Calling it with false and then true
	 * writes each enabled format once.
	 */
	protected void exportToDisk(boolean highPrecision) throws Exception {
		boolean isRealDir = this.isRealDir;
		try {
			// The disk paths are forced to logical resolution for this publish. Each helper can
			// still widen it through its path type, and the finally block restores the caller's
			// value.
			this.isRealDir = false;
			setStatus("Export To Disk");
			if (isToDiskHtml && !highPrecision) {
				setSucc(TaskSuccInfo.DISK_HTML_FORMAT, exportToHtml(isDhtml, htmDir, htmName,
						isChartApplet, isMultiFiles, useTable, hasHyperlink,
						hasPageNumber, relFontSize, browser, drilldown,
						noMarginHtml, htmResolution, overflow, true,
						chartFormat));
				if (htmf != null && htmf.length() != 0) {
					String file = htmf;
					// For multi-file HTML, the recorded name has "_1" inserted before its
					// extension, using CSUtil's name and extension split.
					if (isMultiFiles) {
						file = CSUtil.removeExtName(file) + "_1"
								+ CSUtil.getExtName(file);
					}
					// toDiskFiles is a running list of written files, each followed by ";". For
					// example "a.rsd;b.pdf;".
					toDiskFiles = toDiskFiles + file + ";";
				}
			}
			if (isToDiskRsd && highPrecisionDiskRsd == highPrecision) {
				setSucc(TaskSuccInfo.DISK_RSD_FORMAT, exportToRsd(rsdDir, rsdName, highPrecisionDiskRsd,
						true));
				if (rsdf != null && rsdf.length() != 0) {
					toDiskFiles = toDiskFiles + rsdf + ";";
				}
			}
			if (isToDiskRst && highPrecisionDiskRst == highPrecision) {
				// A report under page ACL is never saved as RST to disk. An error is recorded
				// instead, and no success flag is set for DISK_RST_FORMAT.
				if (reportEngine.isPageAcl()) {
					appendError(JCliResource.getMessage("CS_MSG_141"));
				} else {
					setSucc(TaskSuccInfo.DISK_RST_FORMAT, exportToRst(rstDir, rstName,
							highPrecisionDiskRst));
					if (rstf != null && rstf.length() != 0) {
						toDiskFiles = toDiskFiles + rstf + ";";
					}
				}
			}
			if (isToDiskPdf && highPrecision) {
				setSucc(TaskSuccInfo.DISK_PDF_FORMAT, exportToPdf(pdfDir, pdfName, noMarginPdf,
						printModePdf, compressImagePdf, gifTransparent, isToc,
						isDrilldown, pdfPassword, true));
				if (pdff != null && pdff.length() != 0) {
					toDiskFiles = toDiskFiles + pdff + ";";
				}
			}
			if (isToDiskTxt && !highPrecision) {
				// For CSV text, ".csv" is added unless already present, so "sales" becomes
				// "sales.csv". The field itself changes, so later calls see the new name.
				if (!isNormalText && isCsv && !txtName.endsWith(".csv")) {
					txtName = txtName + ".csv";
				}
				setSucc(TaskSuccInfo.DISK_TEXT_FORMAT, exportToText(txtDir, txtName, isNormalText,
						isRepeat, delimiter, charWidth, charHeight,
						bTxtCompress, isQuoteMark, hasHeadFoot, forWindows,
						isTab, true));
				if (txtf != null && txtf.length() != 0) {
					toDiskFiles = toDiskFiles + txtf + ";";
				}
			}
			if (isToDiskXls && highPrecision) {
				setSucc(TaskSuccInfo.DISK_EXCEL_FORMAT, exportToXls(xlsDir, xlsName, isWordWrap,
						excel2000, hasShapes, isMatchLayout, true));
				if (xlsf != null && xlsf.length() != 0) {
					toDiskFiles = toDiskFiles + xlsf + ";";
				}
			}
			if (isToDiskPs && highPrecision) {
				setSucc(TaskSuccInfo.DISK_PS_FORMAT, exportToPs(psDir, psName, noMarginPs, true));
				if (psf != null && psf.length() != 0) {
					toDiskFiles = toDiskFiles + psf + ";";
				}
			}
			if (isToDiskRtf && highPrecision) {
				setSucc(TaskSuccInfo.DISK_RTF_FORMAT, exportToRtf(rtfDir, rtfName, noMarginRtf, true));
				if (rtff != null && rtff.length() != 0) {
					toDiskFiles = toDiskFiles + rtff + ";";
				}
			}
			if (isToDiskXml && !highPrecision) {
				setSucc(TaskSuccInfo.DISK_XML_FORMAT, exportToXml(xmlDir, xmlName, isOnlyData, xsdFile,
						true));
				if (xmlf != null && xmlf.length() != 0) {
					toDiskFiles = toDiskFiles + xmlf + ";";
				}
			}
		} finally {
			this.isRealDir = isRealDir;
		}
	}

	/**
	 * Writes HTML body and CSS to caller-supplied streams instead of to a file. The log text and
	 * addFiles use htmf as left by the last exportToHtml call, because no target file is resolved
	 * here.
	 */
	protected boolean exportHtmlBodyToStream(OutputStream bodyStream,
			OutputStream cssStream, boolean isChartApplet,
			boolean hasHyperlink, boolean hasPageNumber, boolean relFontSize,
			int browser, boolean noMarginHtml, int htmResolution,
			int overflow, int chartFormat, String exportPath) throws Exception {
		long start = System.currentTimeMillis();
		boolean ret = false;
		try {
			String vstr = htmf + " report=" + realReport + " isChartApplet="
					+ isChartApplet + " isMultiFiles=" + isMultiFiles
					+ " hasHyperlink=" + hasHyperlink + " hasPageNumber="
					+ hasPageNumber + " noMarginHtml=" + noMarginHtml
					+ " isDhtml=" + isDhtml + " drilldown=" + drilldown
					+ " useTable=" + useTable + " relativeFontSize="
					+ relFontSize + " browser=" + browser + " resolution="
					+ htmResolution + " overflow=" + overflow + " jrengine="
					+ reportEngine;
			// The engine's font-size argument is the inverse of relFontSize. Every HTML path in
			// this class passes !relFontSize.
			ret = reportEngine.exportHtmlBodyToStream(bodyStream, cssStream,
					isChartApplet, hasHyperlink, hasPageNumber, !relFontSize,
					browser, noMarginHtml, htmResolution, overflow,
					chartFormat, exportPath);
			if (!ret) {
				brokenAllSucc();
				appendError(JCliResource.getMessage("CS_ERR_39") + ": "
						+ reportEngine.getStatus() + "\n "
						+ reportEngine.getReason());
			} else {
				brokenAllFailure();
				addFiles(htmDir + htmName, htmf);
			}
			logDebug(3, "Exported to HTML: " + vstr);
			logEngine(3, "Exported to HTML: " + vstr);
		} catch (Exception e) {
			// processRemoteException rethrows remote errors caused by a socket failure. Those skip
			// the counters below and reach runingReport's retry loop. Any other exception is
			// recorded as error text, and the method returns false.
			if (e instanceof RemoteException) {
				processRemoteException((RemoteException) e);
			}
			appendError(SchdTools.getStackTraceString(e));
		}
		exportCount++;
		exportTime += System.currentTimeMillis() - start;
		return ret;
	}

	protected void logDebug(int level, String message) {
		try {
			if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, level))
				ServiceLogger.logDebug(message, level);
		} catch (Throwable e) {
			JDebug.WARNING(e);
		}
	}

	protected boolean exportToXml(String dir, String name, boolean isOnlyData,
			String xsdFile) throws Exception {
		return exportToXml(dir, name, isOnlyData, xsdFile, false);
	}

	/**
	 * Common pattern for the file export helpers. The current isRealDir is saved and widened by
	 * the format's path type. getValidFile resolves the target; if it returns null, the engine is
	 * never called and false is returned. The engine call's result updates the success flags, the
	 * error text and the file vectors. The counters are updated and isRealDir is restored at the
	 * end.
	 */
	protected boolean exportToXml(String dir, String name, boolean isOnlyData,
			String xsdFile, boolean checkShared) throws Exception {

		long start = System.currentTimeMillis();
		boolean ret = false;
		boolean isRealDir = this.isRealDir;
		// With isRealDir false and toDiskXmlType 1, this call treats dir as a real path. A later
		// call with type 0 is back to logical resolution.
		this.isRealDir = this.isRealDir || toDiskXmlType == 1;

		xmlf = getValidFile(dir, name);
		if (xmlf != null) {
			try {
				String vstr = xmlf + " report=" + realReport + " isOnlyData="
						+ isOnlyData + " xsdFile=" + xsdFile + " jrengine="
						+ reportEngine;
				logDebug(3, "Start exporting to Xml: " + vstr);

				boolean checkSharePath = false;
				// Only a logical directory is checked for sharing, and only when the caller asks.
				// The resource manager's answer goes to the engine as its first argument.
				if (checkShared && !this.isRealDir) {
					checkSharePath = getJRTaskManager().getResourceManager()
							.getPathInfo(getUid(), dir).isShared();
				}

				ret = reportEngine.exportToXML(checkSharePath, xmlf,
						isOnlyData, xsdFile);

				// A false result clears allSucc and records the engine's status and reason under
				// CS_ERR_63. A true result clears allFailure and pairs dir+name with the file
				// written.
				if (!ret) {
					brokenAllSucc();
					appendError(JCliResource.getMessage("CS_ERR_63") + ": "
							+ reportEngine.getStatus() + "\n "
							+ reportEngine.getReason());
				} else {
					brokenAllFailure();
					// record the user input and export out file
					addFiles(dir + name, xmlf);
				}

				logDebug(3, "Exported to Xml: " + vstr);
			} catch (Exception ex) {
				if (ex instanceof RemoteException) {
					processRemoteException((RemoteException) ex);
				}
				appendError(SchdTools.getStackTraceString(ex));
			}
		}

		exportCount++;
		exportTime += System.currentTimeMillis() - start;
		this.isRealDir = isRealDir;
		return ret;
	}

	/**
	 * Never returns null, so callers can split or append the result directly.
	 */
	public String getToDiskFiles() {
		if (toDiskFiles == null)
			return "";
		return toDiskFiles;
	}

	public String getToVersionFiles() {
		if (toVersionFiles == null)
			return "";
		return toVersionFiles;
	}

	public String getRealCat() throws Exception {
		if (realCatalog == null && this.cat != null) {
			realCatalog = JRTUtil.getRealPath(this.uid, this.cat,
					this.getJRTaskManager().getResourceManager());
		}
		return realCatalog;
	}

	protected boolean exportToPs(String dir, String name, boolean noMarginPs)
			throws Exception {
		return exportToPs(dir, name, noMarginPs, false);
	}

	/**
	 * Retries _runReport after RemoteException, clearing the error text each time. The check
	 * retries++ > 3 is false for retries 0 to 3, so the fifth failure is rethrown and _runReport
	 * runs at most five times. Each attempt goes through initEngine again. The rethrown exception
	 * falls into the Throwable catch below.
	 */
	protected void runingReport() throws Throwable {
		logDebug(3, "Start running the task: " + this);
		boolean finished = false;
		int retries = 0;
		try {
			while (!finished) {
				try {
					_runReport();
					finished = true;
				} catch (RemoteException rex) {
					// retry a few times on remote failures
					if (retries++ > 3) {
						throw rex;
					}
					removeError();
				}
			}
			return;
		} catch (RptServerException rse) {
			appendError(rse.getMessage());
		} catch (Throwable othex) {
			Throwable error = othex;
			// A stopped thread is turned into an ordinary Exception with a fixed message, and that
			// exception replaces the ThreadDeath.
			if (error instanceof ThreadDeath) {
				throw new Exception("Task had been stopped!");
			}
			// An OutOfMemoryError wrapped in EngingPreinitException is unwrapped, so the memory
			// check below sees it and the error text shows the real cause.
			if (error instanceof EngingPreinitException) {
				logDebug(3, "EngingPreinitException.getException()="
						+ SchdTools.getStackTraceString(((EngingPreinitException) error)
								.getException()));
				if (((EngingPreinitException) error).getException() instanceof OutOfMemoryError) {
					error = ((EngingPreinitException) error).getException();
				}
			}
			if (error instanceof OutOfMemoryError) {
				releaseMemory();
			}
			appendError(SchdTools.getStackTraceString(error));
			// Other failures propagate to the caller only when isThrowExcp is set, after the stack
			// trace has already been recorded.
			if (isThrowExcp) {
				throw error;
			}
		}
	}

	/**
	 * Called by _runReport after the report has loaded. Subclasses choose the formats and
	 * destinations here.
	 */
	protected abstract void export() throws Exception;

	protected boolean exportToPs(String dir, String name, boolean noMarginPs,
			boolean checkShared) throws Exception {

		long start = System.currentTimeMillis();
		boolean ret = false;
		boolean isRealDir = this.isRealDir;
		this.isRealDir = this.isRealDir || toDiskPsType == 1;

		psf = getValidFile(dir, name);
		if (psf != null) {
			try {
				String vstr = psf + " report=" + realReport + " noMarginPs="
						+ noMarginPs + " jrengine=" + reportEngine;
				logDebug(3, "Start exporting to Ps: " + vstr);

				boolean checkSharePath = false;
				if (checkShared && !this.isRealDir) {
					checkSharePath = getJRTaskManager().getResourceManager()
							.getPathInfo(getUid(), dir).isShared();
				}

				// Same flow as exportToXml, but writes PostScript through the engine. Failures are
				// recorded under CS_ERR_43.
				ret = reportEngine.exportToPS(checkSharePath, psf, noMarginPs);

				if (!ret) {
					brokenAllSucc();
					appendError(JCliResource.getMessage("CS_ERR_43") + ": "
							+ reportEngine.getStatus() + "\n "
							+ reportEngine.getReason());
				} else {
					brokenAllFailure();
					// record the user input and export out file
					addFiles(dir + name, psf);
				}

				logDebug(3, "Exported to Ps: " + vstr);
			} catch (Exception ex) {
				if (ex instanceof RemoteException) {
					processRemoteException((RemoteException) ex);
				}
				appendError(SchdTools.getStackTraceString(ex));
			}
		}

		exportCount++;
		exportTime += System.currentTimeMillis() - start;
		this.isRealDir = isRealDir;
		return ret;
	}

	protected boolean exportToText(String dir, String name,
			boolean isNormalText, boolean isRepeat, String delimiter,
			int charWidth, int charHeight, boolean bTxtCompress,
			boolean isQuoteMark, boolean hasHeadFoot, boolean forWindows,
			boolean isTab) throws Exception {
		return exportToText(dir, name, isNormalText, isRepeat, delimiter,
				charWidth, charHeight, bTxtCompress, isQuoteMark, hasHeadFoot,
				forWindows, isTab, false);
	}

	/**
	 * The delimiter is the first character of delimiter, or a space when it is null or empty.
	 * isTab overrides it with "%09" decoded, which is the tab character. Failures are recorded
	 * under CS_ERR_41.
	 */
	protected boolean exportToText(String dir, String name,
			boolean isNormalText, boolean isRepeat, String delimiter,
			int charWidth, int charHeight, boolean bTxtCompress,
			boolean isQuoteMark, boolean hasHeadFoot, boolean forWindows,
			boolean isTab, boolean checkShared) throws Exception {

		long start = System.currentTimeMillis();
		boolean ret = false;
		boolean isRealDir = this.isRealDir;
		this.isRealDir = this.isRealDir || toDiskTxtType == 1;

		txtf = getValidFile(dir, name);
		if (txtf != null) {
			try {
				char delim = ' ';
				if (delimiter != null && delimiter.length() > 0) {
					delim = delimiter.charAt(0);
				}
				if (isTab) {
					delim = BaseHttpUtil.decodeEsc("%09").charAt(0);
				}
				String vstr = txtf + " report=" + realReport
						+ " isNormalText=" + isNormalText + " isRepeat="
						+ isRepeat + " delimiter=" + delim + " tab delimited="
						+ isTab + " quotemark=" + isQuoteMark
						+ " hasHeadFoot=" + hasHeadFoot + " forWindows="
						+ forWindows + " bTxtCompress= " + bTxtCompress
						+ " charWidth=" + charWidth + " charHeight="
						+ charHeight + " jrengine=" + reportEngine;
				logDebug(3, "Start exporting to Text: " + vstr);

				boolean checkSharePath = false;
				if (checkShared && !this.isRealDir) {
					checkSharePath = getJRTaskManager().getResourceManager()
							.getPathInfo(getUid(), dir).isShared();
				}

				// The engine gets the single delimiter character worked out above, not the
				// delimiter string. The -1 argument is passed unchanged on every call.
				ret = reportEngine.exportToText(checkSharePath, txtf,
						isNormalText, isRepeat, delim, charWidth, charHeight,
						bTxtCompress, -1, isQuoteMark, hasHeadFoot, forWindows);

				if (!ret) {
					brokenAllSucc();
					appendError(JCliResource.getMessage("CS_ERR_41") + ": "
							+ reportEngine.getStatus() + "\n "
							+ reportEngine.getReason());
				} else {
					brokenAllFailure();
					// record the user input and export out file
					addFiles(dir + name, txtf);
				}

				logDebug(3, "Exported to Text: " + vstr);
			} catch (Exception ex) {
				if (ex instanceof RemoteException) {
					processRemoteException((RemoteException) ex);
				}
				appendError(SchdTools.getStackTraceString(ex));
			}
		}

		exportCount++;
		exportTime += System.currentTimeMillis() - start;
		this.isRealDir = isRealDir;
		return ret;
	}

	/**
	 * Runs from runReport's finally block after success or failure. Monitor and reference
	 * bookkeeping comes first. Then, if an engine exists, the listener's afterRun runs.
	 * engineExit, temp mail file removal and dropping the engine happen in nested finally blocks,
	 * so they run even when the listener throws.
	 */
	protected void afterRun() throws RemoteException {
		getJRTaskManager().addRunningTaskToMonitor(getSequenceID(), getId(),
				"", "-1", -1L, 8);

		getJRTaskManager().delToMonitorRunningReport(getId());
		getJRTaskManager().decRptTaskRef(this);

		// add result location and value
		addRunTimeValueToProperties(serverInfo.getTaskProperties());

		if (reportEngine != null) {
			try {
				// The engine's host, port and temporary mail locations are put into the task
				// properties before the listener's afterRun, so the listener can read them from
				// serverInfo.
				if (hasListener && listener != null) {
					// some run time information
					if (reportEngine != null) {
						String execHost = reportEngine.getLocalHost();
						String execPort = reportEngine.getLocalPort();
						String mailRstFile = reportEngine.getTempMailFile();
						String mailRstDir = reportEngine.getTempMailDir();

						boolean isLocal = reportEngine.isLocal();
						Hashtable taskProperties = serverInfo
								.getTaskProperties();
						if (taskProperties == null) {
							taskProperties = new Properties();
						}

						if (execHost != null)
							taskProperties.put(APIConst.TAG_EXEC_HOST,
									execHost);
						if (execPort != null)
							taskProperties.put(APIConst.TAG_EXEC_PORT,
									execPort);
						taskProperties.put(APIConst.TAG_IS_LOCAL,
								isLocal + "");

						if (mailRstDir != null)
							taskProperties.put(APIConst.TAG_MAIL_RST_DIR,
									mailRstDir);
						if (mailRstFile != null) {
							taskProperties.put(APIConst.TAG_MAIL_RST_FILE,
									mailRstFile);
						}
					}
					listener.afterRun(serverInfo);
				}
			} catch (RemoteException e) {
				// A RemoteException from the listener is passed on after the finally blocks have
				// run. Any other Throwable is only logged.
				throw e;
			} catch (Throwable e) {
				ServiceLogger.logError(e);
			} finally {
				try {
					engineExit();
				} catch (RptServerException e) {
					ServiceLogger.logError(e);
				} finally {
					// The temporary RST file is deleted only for email tasks, and before the
					// engine reference is dropped, because deleting it needs the engine.
					if (isToEmail)
						reportEngine.deleteTempRstFile(); // the Temp rst file
															// for mail
															// processing
					reportEngine = null; // help GC
					if (ServerEnv.exeGC)
						System.gc();
				}
			}// end of finally
		}

		logDebug(3, "End of running the task: " + this);
	}

	/**
	 * getPageAcl is called first so that isPageAcl reflects the report's page rules. Under page
	 * ACL, a null page list raises SVR_ERR_1 and an empty list raises SVR_ERR_2. Either one ends
	 * loadReport and, through runingReport, the task.
	 */
	protected void processPageAcl() throws PageSecurityException, RemoteException {
		reportEngine.getPageAcl();
		if (reportEngine.isPageAcl()) {
			int[] pgNums = reportEngine.getPages();
			logDebug(3, "RunRptTask::pgNums " + pgNums);
			if (pgNums == null) {
				throw new PageSecurityException(JSvrResource
						.getMessage("SVR_ERR_1"));
			} else {
				if (pgNums.length == 0) {
					throw new PageSecurityException(JSvrResource
							.getMessage("SVR_ERR_2"));
				}
			}
		}

	}

	/**
	 * Writes the export options back into a property table in the keys initToDisk reads. Null
	 * directories and names are left out, and a false boolean option such as noMarginHtml removes
	 * its key, so a missing key reads as false.
	 */
	public Properties toProperties(Properties pp) {
		Properties p = super.toProperties(pp);
		if (p == null)
			p = new Properties();
		if (rstDir != null)
			p.put(CSUtil.TAG_RST_DIR, rstDir);
		if (rstName != null)
			p.put(CSUtil.TAG_RST, rstName);
		if (htmDir != null)
			p.put(CSUtil.TAG_HTML_DIR, htmDir);
		if (htmName != null)
			p.put(CSUtil.TAG_HTML, htmName);
		if (pdfDir != null)
			p.put(CSUtil.TAG_PDF_DIR, pdfDir);
		if (pdfName != null)
			p.put(CSUtil.TAG_PDF, pdfName);
		if (txtDir != null)
			p.put(CSUtil.TAG_TEXT_DIR, txtDir);
		if (txtName != null)
			p.put(CSUtil.TAG_TEXT, txtName);
		p.put(CSUtil.TAG_IS_NORMAL_TEXT, String.valueOf(isNormalText));
		p.put(CSUtil.TAG_IS_CSV, String.valueOf(isCsv));
		p.put(CSUtil.TAG_IS_REPEAT, String.valueOf(isRepeat));
		p.put(CSUtil.TAG_IS_TAB, String.valueOf(isTab));
		if ((delimiter != null) && (delimiter.length() > 0))
			p.put(CSUtil.TAG_DELIMITER, delimiter);
		p.put(CSUtil.TAG_IS_QUOTEMARK, String.valueOf(isQuoteMark));
		p.put(CSUtil.TAG_HASHEADFOOT, String.valueOf(hasHeadFoot));
		p.put(CSUtil.TAG_TXT_WINDOWS, String.valueOf(forWindows));
		p.put(CSUtil.TAG_TXT_COMPRESS, String.valueOf(bTxtCompress));
		if (xlsDir != null)
			p.put(CSUtil.TAG_EXCEL_DIR, xlsDir);
		if (xlsName != null)
			p.put(CSUtil.TAG_EXCEL, xlsName);
		p.put(APIConst.TAG_WORDWRAP_EXCEL, String.valueOf(isWordWrap));
		p.put(APIConst.TAG_EXCEL2000, String.valueOf(excel2000));
		p.put(APIConst.TAG_HAS_SHAPES, String.valueOf(hasShapes));
		p.put(APIConst.TAG_IS_MATCH_LAYOUT, String.valueOf(isMatchLayout));
		if (psDir != null)
			p.put(CSUtil.TAG_PS_DIR, psDir);
		if (psName != null)
			p.put(CSUtil.TAG_PS, psName);
		if (rtfDir != null)
			p.put(CSUtil.TAG_RTF_DIR, rtfDir);
		if (rtfName != null)
			p.put(CSUtil.TAG_RTF, rtfName);
		if (xmlDir != null)
			p.put(CSUtil.TAG_XML_DIR, xmlDir);
		if (xmlName != null)
			p.put(CSUtil.TAG_XML, xmlName);
		p.put(CSUtil.TAG_IS_CHART_APPLET, String.valueOf(isChartApplet));
		p.put(CSUtil.TAG_IS_MULTI_FILES, String.valueOf(isMultiFiles));
		p.put(CSUtil.TAG_HAS_HYPERLINK, String.valueOf(hasHyperlink));
		p.put(CSUtil.TAG_HAS_PAGE_NUMBER, String.valueOf(hasPageNumber));
		p.put(CSUtil.TAG_DRILLDOWN, String.valueOf(drilldown));
		p.put(CSUtil.TAG_USE_TABLE, String.valueOf(useTable));
		p.put(CSUtil.TAG_RELATIVE_FONT_SIZE, String.valueOf(relFontSize));
		p.put(CSUtil.TAG_WEB_BROWSER, String.valueOf(browser));
		p.put(CSUtil.TAG_TEXT_OVERFLOW, String.valueOf(overflow));
		p.put(CSUtil.TAG_HTML_RESOLUTION, String.valueOf(htmResolution));
		if (noMarginHtml)
			p.put(CSUtil.TAG_NO_MARGIN_HTML, "true");
		else
			p.remove(CSUtil.TAG_NO_MARGIN_HTML);
		if (isDhtml)
			p.put(CSUtil.TAG_IS_DHTML, "true");
		else
			p.remove(CSUtil.TAG_IS_DHTML);
		if (noMarginPdf)
			p.put(CSUtil.TAG_NO_MARGIN_PDF, "true");
		else
			p.remove(CSUtil.TAG_NO_MARGIN_PDF);
		if (printModePdf)
			p.put(CSUtil.TAG_PRINT_MODE_PDF, "true");
		else
			p.remove(CSUtil.TAG_PRINT_MODE_PDF);
		// Any value of zero or less is stored as "-1". For example, 0 and -5 both round-trip as
		// -1.
		if (compressImagePdf > 0)
			p.put(CSUtil.TAG_COMPRESS_IMAGE_PDF, String
					.valueOf(compressImagePdf));
		else
			p.put(CSUtil.TAG_COMPRESS_IMAGE_PDF, "-1");
		if (this.pdfPassword != null)
			p.put(CSUtil.TAG_PASSWORD_PDF, pdfPassword);
		if (gifTransparent)
			p.put(CSUtil.TAG_GIF_TRANSPARENT_PDF, "true");
		else
			p.remove(CSUtil.TAG_GIF_TRANSPARENT_PDF);
		if (noMarginPs)
			p.put(CSUtil.TAG_NO_MARGIN_PS, "true");
		else
			p.remove(CSUtil.TAG_NO_MARGIN_PS);
		if (noMarginRtf)
			p.put(CSUtil.TAG_NO_MARGIN_RTF, "true");
		else
			p.remove(CSUtil.TAG_NO_MARGIN_RTF);
		// A width or height of zero or less removes the key, so initToDisk reads it back as its
		// default of -1.
		if (charWidth > 0)
			p.put(CSUtil.TAG_CHAR_WIDTH, String.valueOf(charWidth));
		else
			p.remove(CSUtil.TAG_CHAR_WIDTH);
		if (charHeight > 0)
			p.put(CSUtil.TAG_CHAR_HEIGHT, String.valueOf(charHeight));
		else
			p.remove(CSUtil.TAG_CHAR_HEIGHT);
		p.put(CSUtil.TAG_IS_ONLY_DATA, String.valueOf(isOnlyData));
		if (xsdFile != null)
			p.put(APIConst.TAG_XSDFILE, xsdFile);

		return p;
	}

	public int getExpireationMethod() {
		return expireationMethod;
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an Error. initToDisk's catch-free
	 * call then fails outright if the named class is missing.
	 */
	private static Class loadClass(String className) {
	    try {
	      return Class.forName(className);
	    } catch (ClassNotFoundException e) {
	      throw new NoClassDefFoundError(e.getMessage());
	    }
	}
	
	public void exportRefreshed(int taskID) {
	}
	public String getFilename(int taskID) {
	    return null;
	}

	public void setRefreshed(boolean isRefreshed) {

	}

	protected void logError(int level, String message) {
		try {
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, level))
				ServiceLogger.logError(message, level);
		} catch (Throwable e) {
			JDebug.WARNING(e);
		}
	}

	public String getProperties() {
		return properties;
	}

	protected boolean exportToRsd(String dir, String name,
			boolean highPrecision) throws Exception {
		return exportToRsd(dir, name, highPrecision, false);
	}

	/**
	 * Same flow as exportToXml, but calls save with false as its third argument. exportToRst
	 * passes true there. Both record failures under CS_ERR_38.
	 */
	protected boolean exportToRsd(String dir, String name,
			boolean highPrecision, boolean checkShared) throws Exception {

		long start = System.currentTimeMillis();
		boolean ret = false;
		boolean isRealDir = this.isRealDir;
		this.isRealDir = this.isRealDir || toDiskRsdType == 1;

		rsdf = getValidFile(dir, name);
		if (rsdf != null) {
			try {
				String vstr = rsdf + " report=" + realReport + " jrengine="
						+ reportEngine;
				logDebug(3, "Start saving the result: " + vstr);

				boolean checkSharePath = false;
				if (checkShared && !this.isRealDir) {
					checkSharePath = getJRTaskManager().getResourceManager()
							.getPathInfo(getUid(), dir).isShared();
				}

				ret = reportEngine.save(checkSharePath, rsdf, false,
						highPrecision);

				if (!ret) {
					brokenAllSucc();
					appendError(JCliResource.getMessage("CS_ERR_38") + ": "
							+ reportEngine.getStatus() + "\n "
							+ reportEngine.getReason());
				} else {
					brokenAllFailure();
					// record the user input and export out file
					addFiles(dir + name, rsdf);
				}

				logDebug(3, "Saved the result: " + vstr);
				logEngine(3, "Saved the result: " + vstr);
			} catch (Exception ex) {
				if (ex instanceof RemoteException) {
					processRemoteException((RemoteException) ex);
				}
				appendError(SchdTools.getStackTraceString(ex));
			}
		}

		exportCount++;
		exportTime += System.currentTimeMillis() - start;
		this.isRealDir = isRealDir;
		return ret;
	}

	protected boolean isSupportToRST() {
		return true;
	}

	public void exportFault(java.lang.Throwable exp) {
	}

	/**
	 * Only a remote error whose detail is a SocketException is rethrown. The caller records every
	 * other remote error as text, and the task goes on.
	 */
	protected void processRemoteException(RemoteException rex) throws Exception {
		if (rex.detail instanceof SocketException) {
			throw rex;
		}
	}

	/**
	 * export to html
	 * 
	 * @param dir
	 *            html dir
	 * @param name
	 *            html file name
	 * @param isChartApplet
	 *            if you use chartapplet
	 * @param isMultiFiles
	 *            the html type multi files or single files
	 * @param useTable
	 *            use the table to control the page layout
	 * @param hasHyberLink
	 *            if you want the link
	 * @param hasPageNumber
	 *            if you want the page number
	 * @param relFontSize
	 *            if you want the relative fontsize
	 * @param browser
	 *            the browser
	 * @param drilldown
	 *            the drilldown
     * @param noMarginHtml if no margin
     * @throws Exception
	 */
	protected boolean exportToHtml(String dir, String name,
			boolean isChartApplet, boolean isMultiFiles, boolean useTable,
			boolean hasHyberLink, boolean hasPageNumber, boolean relFontSize,
			int browser, boolean drilldown, boolean noMarginHtml)
			throws Exception {
		// The short overloads fill in defaults and forward to the full exportToHtml: isDhtml
		// false, resolution -1, overflow 1, chartFormat -1 and checkShared false, unless they take
		// those arguments.
		return exportToHtml(false, dir, name, isChartApplet, isMultiFiles,
				useTable, hasHyberLink, hasPageNumber, relFontSize, browser,
				drilldown, noMarginHtml, false);
	}

	protected boolean exportToHtml(String dir, String name,
			boolean isChartApplet, boolean isMultiFiles, boolean useTable,
			boolean hasHyberLink, boolean hasPageNumber, boolean relFontSize,
			int browser, boolean drilldown, boolean noMarginHtml,
			boolean isHtmlPipe) throws Exception {
		return exportToHtml(false, dir, name, isChartApplet, isMultiFiles,
				useTable, hasHyberLink, hasPageNumber, relFontSize, browser,
				drilldown, noMarginHtml, isHtmlPipe);
	}

	protected boolean exportToHtml(boolean isDhtml, String dir, String name,
			boolean isChartApplet, boolean isMultiFiles, boolean useTable,
			boolean hasHyberLink, boolean hasPageNumber, boolean relFontSize,
			int browser, boolean drilldown, boolean noMarginHtml,
			int chartFormat) throws Exception {
		// Fills resolution -1 and overflow 1, and forwards the chart format.
		return exportToHtml(isDhtml, dir, name, isChartApplet, isMultiFiles,
				useTable, hasHyberLink, hasPageNumber, relFontSize, browser,
				drilldown, noMarginHtml, -1, 1, chartFormat);
	}

	protected boolean exportToHtml(boolean isDhtml, String dir, String name,
			boolean isChartApplet, boolean isMultiFiles, boolean useTable,
			boolean hasHyberLink, boolean hasPageNumber, boolean relFontSize,
			int browser, boolean drilldown, boolean noMarginHtml,
			int htmResolution, int overflow, int chartFormat) throws Exception {

		return exportToHtml(isDhtml, dir, name, isChartApplet, isMultiFiles,
				useTable, hasHyberLink, hasPageNumber, relFontSize, browser,
				drilldown, noMarginHtml, false, htmResolution, overflow,
				chartFormat);
	}

	protected boolean exportToHtml(boolean isDhtml, String dir, String name,
			boolean isChartApplet, boolean isMultiFiles, boolean useTable,
			boolean hasHyberLink, boolean hasPageNumber, boolean relFontSize,
			int browser, boolean drilldown, boolean noMarginHtml,
			int htmResolution, int overflow, boolean checkShared,
			int chartFormat) throws Exception {

		return exportToHtml(isDhtml, dir, name, isChartApplet, isMultiFiles,
				useTable, hasHyberLink, hasPageNumber, relFontSize, browser,
				drilldown, noMarginHtml, false, htmResolution, overflow,
				checkShared, chartFormat);
	}

	protected boolean exportToHtml(boolean isDhtml, String dir, String name,
			boolean isChartApplet, boolean isMultiFiles, boolean useTable,
			boolean hasHyberLink, boolean hasPageNumber, boolean relFontSize,
			int browser, boolean drilldown, boolean noMarginHtml,
			boolean isHtmlPipe) throws Exception {

		// The pipeline form, with resolution -1, overflow 1 and chartFormat -1.
		return exportToHtml(isDhtml, dir, name, isChartApplet, isMultiFiles,
				useTable, hasHyberLink, hasPageNumber, relFontSize, browser,
				drilldown, noMarginHtml, isHtmlPipe, -1, 1, -1);
	}

	/**
	 * export to html, this method is used for pipeline
	 * 
	 * @param isChartApplet
	 *            if you use chartapplet
	 * @param isMultiFiles
	 *            the html type is multi file or single file
	 * @param useTable
	 *            does use the table to control page layout
	 * @param hasHyberLink
	 *            if need the link
	 * @param hasPageNumber
	 *            if the html need the page number
	 * @param relFontSize
	 *            is the real font size
	 * @param browser
	 *            the browser
	 * @param drilldown
	 *            the drilldown
	 * @param noMarginHtml
	 *            if exists the left margin
	 * @param isHtmlPipe
	 *            if use the html pipe line
	 * @return true, if success
	 * @throws Exception
	 */
	protected boolean exportToHtml(boolean isDhtml, String dir, String name,
			boolean isChartApplet, boolean isMultiFiles, boolean useTable,
			boolean hasHyberLink, boolean hasPageNumber, boolean relFontSize,
			int browser, boolean drilldown, boolean noMarginHtml,
			boolean isHtmlPipe, int htmResolution, int overflow, int chartFormat)
			throws Exception {

		return exportToHtml(isDhtml, dir, name, isChartApplet, isMultiFiles,
				useTable, hasHyberLink, hasPageNumber, relFontSize, browser,
				drilldown, noMarginHtml, isHtmlPipe, htmResolution, overflow,
				false, chartFormat);
	}
	
	/**
	 * Three engine paths. DHTML export, and plain HTML export (the only one passing chartFormat)
	 * both write htmf. The pipeline path starts a refreshable HTML pipeline and registers this
	 * task with the manager under name. All three share the success flags, error CS_ERR_39 and
	 * counters.
	 */
	protected boolean exportToHtml(boolean isDhtml, String dir, String name,
	        boolean isChartApplet, boolean isMultiFiles, boolean useTable,
	        boolean hasHyberLink, boolean hasPageNumber, boolean relFontSize,
	        int browser, boolean drilldown, boolean noMarginHtml,
	        boolean isHtmlPipe, int htmResolution, int overflow,
	        boolean checkShared,int chartFormat) throws Exception {

	    long start = System.currentTimeMillis();
	    boolean ret = false;
	    boolean isRealDir = this.isRealDir;
	    this.isRealDir = this.isRealDir || toDiskHtmlType == 1;
	    htmf = getValidFile(dir, name);
	    if (htmf != null) {
	        try {
	            String vstr = htmf + " report=" + realReport + " isChartApplet=" + isChartApplet + " isMultiFiles=" + isMultiFiles
	            + " hasHyperlink=" + hasHyberLink + " hasPageNumber=" + hasPageNumber + " noMarginHtml=" + noMarginHtml 
	            + " isDhtml=" + isDhtml + " drilldown=" + drilldown + " useTable=" + useTable + " relativeFontSize=" + relFontSize
	            + " browser=" + browser + " resolution=" + htmResolution + " overflow="+overflow+" jrengine=" + reportEngine;

	            boolean checkSharePath = false;
	            if (checkShared && !this.isRealDir) {
	                checkSharePath = getJRTaskManager().getResourceManager()
	                		.getPathInfo(getUid(), dir).isShared();
	            }
	            
	            if (!isHtmlPipe) {
	                if (isDhtml)
	                    ret = reportEngine.exportToDhtml(checkSharePath, htmf, isChartApplet, isMultiFiles,
	                    useTable, hasHyberLink, hasPageNumber, !relFontSize, browser, drilldown, noMarginHtml, htmResolution, overflow);
	                else
	                    ret = reportEngine.exportToHtml(checkSharePath, htmf, isChartApplet, isMultiFiles,
	                    useTable, hasHyberLink, hasPageNumber, !relFontSize, browser, drilldown, noMarginHtml, htmResolution, overflow,chartFormat);
	            } else {
	                // The pipeline is given name with the open-pipeline command added as a query,
	                // e.g. "r.htm?" + TAG_CMD + "=" + CMD_OPEN_PIPELINE_HTML, plus this task's run
	                // id.
	                ret = reportEngine.htmlPipe(htmf, isChartApplet, useTable, hasHyberLink, hasPageNumber, !relFontSize,
	                        browser, drilldown, noMarginHtml, htmResolution,
	                        name + "?" + CSUtil.TAG_CMD + "="
	                        + CSUtil.CMD_OPEN_PIPELINE_HTML, getRunTaskId());
	                // Only a started pipeline registers the refresh listener and the pipeline file
	                // name with the manager, and then asks the engine for file name 0.
	                if (ret) {
	                    reportEngine.addRefreshListener(getRunTaskId());
	                    getJRTaskManager().addPipelineFilenames(name, this);
	                    reportEngine.getFilename(0);
	                }
	            }

	            if (!ret) {
	                brokenAllSucc();
	                appendError(JCliResource.getMessage("CS_ERR_39")
	                        + ": " + reportEngine.getStatus() + "\n "
	                        + reportEngine.getReason());
	            } else {
	                brokenAllFailure();
	                addFiles(dir + name, htmf);
	            }
	            logDebug(3, "Exported to HTML: " + vstr);
	            logEngine(3, "Exported to HTML: " + vstr);
	        } catch (Exception e) {
	            if (e instanceof RemoteException) {
	                processRemoteException((RemoteException) e);
	            }
	            appendError(SchdTools.getStackTraceString(e));
	        }
	    }
	    
	    exportCount++;
	    exportTime += System.currentTimeMillis() - start;
	    this.isRealDir = isRealDir;
	    return ret;
	}

	/**
	 * add user input and the significant export out file
	 * 
	 * @param inputFile
	 *            user input file name
	 * @param resultFile
	 *            exported out file name
	 */
	protected void addFiles(String inputFile, String resultFile) {
		inputFileVec.addElement(inputFile);
		resultFileVec.addElement(resultFile);
	}

	/**
	 * Joins the labels in a fixed order (email, disk, version, print) with ", ". Email and print
	 * alone give the two labels with one comma. Fax adds nothing, and no target leaves an empty
	 * string.
	 */
	public void setPublishType() {
		String pubType = "";
		if (isToEmail)
			pubType = pubType + JCliResource.getMessage("CS_MSG_201");
		if (isToDisk) {
			if (!pubType.equals(""))
				pubType = pubType + ", ";
			pubType = pubType + JCliResource.getMessage("CS_MSG_204");
		}
		if (isToVersion) {
			if (!pubType.equals(""))
				pubType = pubType + ", ";
			pubType = pubType + JCliResource.getMessage("CS_MSG_203");
		}
		if (isToPrint) {
			if (!pubType.equals(""))
				pubType = pubType + ", ";
			pubType = pubType + JCliResource.getMessage("CS_MSG_202");
		}

		super.publishType = pubType;
	}

	public ReportEngine getReportEngine() {
		return reportEngine;
	}

	public String getXmlDir() {
		return xmlDir;
	}

	public boolean isRealDir() {
		return isRealDir;
	}

	/**
	 * allSucc is tested first. If no export ran, both flags are still true and the result is "All
	 * successful". One success and one failure clear both flags, giving "Part successful".
	 */
	protected String getStauts() {
		if (allSucc)
			return "All successful";
		else if (allFailure)
			return "All failure";
		else
			return "Part successful";
	}

	public long getLongStartRunTime() {
		return startRunTime;
	}

	public String getVersionName() {
		return verName;
	}

	public String getHtmDir() {
		return htmDir;
	}

	public String getPdfDir() {
		return pdfDir;
	}

	public void setIsRealDir(boolean isRealDir) {
		this.isRealDir = isRealDir;
	}

	/**
	 * Turns a directory into a canonical real path ending with a separator. A logical path must
	 * start with "/" and is resolved through the resource manager; a real path is used as given. A
	 * null result throws CS_ERR_35, a missing directory throws CS_ERR_34, and an existing plain
	 * file is replaced by its parent folder.
	 */
	public String checkRealDir(String orgDir) throws Exception {
		File dirFile = null;
		String realPath = orgDir;
		if (!isRealDir) {
			if (!realPath.startsWith("/")) {
				throw new Exception(JCliResource.getMessage(
						"CS_ERR_67", new String[] { realPath,
								orgDir }));
			}

			realPath = this.getJRTaskManager().getResourceManager().getRealPath(
					this.uid, orgDir);
			// support schedule run without history folder
			if (isWillPublishToDisk) {
				if(realPath==null || realPath.length()==0){
					realPath = ensureResultDir(orgDir);			
				}
			}
		}
		if (realPath != null) {
			if (!realPath.endsWith(File.separator)) {
				realPath += File.separator;
			}
			dirFile = new File(realPath);

			if (dirFile.exists()) {
				String canonicalPath = dirFile.getCanonicalPath();
				// An existing plain file is cut back at its last separator to its parent folder.
				// If the canonical path has no separator at all, CS_ERR_33 is thrown.
				if (!dirFile.isDirectory()) {
					int index = canonicalPath.lastIndexOf(CSUtil.fileSep);
					if (index < 0) {
						throw new Exception(JCliResource.getMessage(
								"CS_ERR_33", new String[] {
										realPath, orgDir }));
					}
					canonicalPath = canonicalPath.substring(0, index);
				}

				if (!canonicalPath.endsWith(CSUtil.fileSep)) {
					canonicalPath += CSUtil.fileSep;
				}

				return canonicalPath;
			} else {
				throw new Exception(JCliResource
						.getMessage("CS_ERR_34", new String[] {
								realPath, orgDir }));
			}
		} else {
			throw new Exception(JCliResource.getMessage("CS_ERR_35",
					orgDir));
		}
	}

	public void sendEmail(boolean isToEmail) throws Throwable {
	}

	public String getPSFile() {
		return psf;
	}

	/**
	 * Runs only when a param file exists and deleting it is enabled. The local file is removed
	 * first, then the engine is told to drop its copy.
	 */
	protected void deleteParamFile() throws RemoteException {
		if (paramFile != null && deleteParamFile) {
			File temp = new File(paramFile);
			temp.delete();
			reportEngine.deleteParamFile();
		}
	}

	/**
	 * An empty directory sends getValidFile to its second branch, which returns the templated name
	 * alone.
	 */
	protected String getValidFile(String name) {
		return getValidFile("", name);
	}
	
	/**
	 * get the valid file to export outfile
	 *
	 * @param dir
	 *            the dir to store exported file
	 * @param name
	 *            the exported file name
	 * @return the real file path, or null
	 */
	protected String getValidFile(String dir, String name) {
		String file = null;
		if ((dir != null) && (dir.trim().length() > 0) && (name != null)
				&& (name.trim().length() > 0)) {
			try {
				file = checkRealDir(dir);
			} catch (Exception ex) {
				file = null;
				this.setErrorId(true);
				appendError(ex.toString());
			}
			if (file != null) {
				String tmpName = FileNameFromTemplate.getFileNameFromTemplate(
						file, name, catName, rptName);
				// Drops one separator where both sides supply one. With "/" as separator, "/out/"
				// and "/a.pdf" join to "/out/a.pdf", not "/out//a.pdf".
				if (file.endsWith(File.separator)
						&& (tmpName.indexOf(File.separator) == 0)) {
					file = file + tmpName.substring(1);
				} else {
					file = file + tmpName;
				}
			}
		} else if ((dir != null) && (dir.trim().length() == 0) && (name != null)
				&& (name.trim().length() > 0)) {
			file = "";
			String tmpName = FileNameFromTemplate.getFileNameFromTemplate(file,
					name, catName, rptName);
			// file is "" here, so this test is false and the result is the templated name alone.
			if (file.endsWith(File.separator)
					&& (tmpName.indexOf(File.separator) == 0)) {
				file = file + tmpName.substring(1);
			} else {
				file = file + tmpName;
			}
		}

		return file;
	}

	/**
	 * Defaults to expireDays -1, which saveToVersion treats as no expiry, and to expiration method
	 * 1. A missing version name stays null.
	 */
	protected void initToVersion(Properties p) {
		this.expireDays = SchdTools.getIntValueOfKey(p, CSUtil.TAG_EXPIRE_DAYS,
				-1);

		this.expireationMethod = SchdTools.getIntValueOfKey(p,
				CSUtil.TAG_EXPIRE_METHOD, 1);

		this.verName = (String) p.get(CSUtil.TAG_VER_NAME);
	}

	protected boolean exportToXls(String dir, String name, int wordwrap,
			boolean excel2000, boolean hasShapes, boolean matchLayout)
			throws Exception {

		return exportToXls(dir, name, wordwrap, excel2000, hasShapes,
				matchLayout, false);
	}

	/**
	 * Same flow as exportToXml, passing the word-wrap int and layout flags to the engine. Failures
	 * are recorded under CS_ERR_42.
	 */
	protected boolean exportToXls(String dir, String name, int wordwrap,
			boolean excel2000, boolean hasShapes, boolean matchLayout,
			boolean checkShared) throws Exception {

		long start = System.currentTimeMillis();
		boolean ret = false;
		boolean isRealDir = this.isRealDir;
		this.isRealDir = this.isRealDir
				|| toDiskXlsType == 1;

		xlsf = getValidFile(dir, name);
		if (xlsf != null) {
			try {
				String vstr = xlsf + " report=" 
					+ realReport + " WordWrap=" + wordwrap
					+ " excel2000=" + excel2000 + " hasShapes=" + hasShapes
					+ " matchLayout=" + matchLayout
					+ " jrengine=" + reportEngine;
				logDebug(3, "Start exporting to Excel: "
						+ vstr);

				boolean checkSharePath = false;
				if (checkShared && !this.isRealDir) {
					checkSharePath = getJRTaskManager()
							.getResourceManager().getPathInfo(getUid(), dir)
							.isShared();
				}
				
				ret = reportEngine.exportToXls(checkSharePath, xlsf, wordwrap, excel2000, 
						hasShapes, matchLayout);

				if (!ret) {
					brokenAllSucc();
					appendError(JCliResource
							.getMessage("CS_ERR_42")
							+ ": " + reportEngine.getStatus() + "\n "
							+ reportEngine.getReason());
				} else {
					brokenAllFailure();
					// record the user input and export out file
					addFiles(dir + name, xlsf);
				}

				logDebug(3, "Exported to Excel: " + vstr);
			} catch (Exception ex) {
				if (ex instanceof RemoteException) {
					processRemoteException((RemoteException) ex);
				}
				appendError(SchdTools.getStackTraceString(ex));				
			}
		}

		exportCount++;
		exportTime += System.currentTimeMillis() - start;
		this.isRealDir = isRealDir;
		return ret;
	}

	/**
	 * The finally block always runs afterRun and then publishes the timing counters. TC_eng_other
	 * is what remains of the total: with a total of 5000 ms, load 1200 and export 3000, other is
	 * 800. A TooManyReportsException is recorded as error text and logged at trivial level.
	 */
	public void runReport() {
		long startTS = System.currentTimeMillis();
		putValue("TS_eng_start", new Long(startTS));
		try {
			beforeRun();
			runingReport();
		} catch (TooManyReportsException tme) {
			appendError(tme.getMessage());
			ServiceLogger.logError(tme, ServiceLogger.LEVEL_TRIVIAL);
		} catch (Throwable othex) {
			ServiceLogger.logError(othex);
		} finally {
			try {
				afterRun();
			} catch (Exception ex) {
				ServiceLogger.logError(ex, ServiceLogger.LEVEL_TRIVIAL);
			}
			long endTS = System.currentTimeMillis();
			putValue("TS_eng_exits", new Long(endTS));
			long total = endTS - startTS;
			putValue("TC_eng_total", new Long(total));
			putValue("TC_eng_load", new Long(loadTime));
			putValue("TC_eng_export", new Long(exportTime));
			long other = total - loadTime - exportTime;
			putValue("TC_eng_other", new Long(other));
			putValue("NC_rpt_pages", new Long(pageCount));
			putValue("NC_rpt_formats", new Long(exportCount));
			putValue("VS_rpt_name", rpt);
		}
	}

	/**
	 * The order matters. The engine must exist before loading, and export() needs a loaded report.
	 * A RemoteException from any step makes runingReport repeat all three.
	 */
	protected void _runReport() throws Exception {

		setStatus("Run Report");

		initEngine();
		loadReport();

		getJRTaskManager().addRunningTaskToMonitor(getSequenceID(), getId(),
				"", "-1", -1L, 7);

		export();
	}

	/**
	 * Loads the report, records pageCount, runs the manager's after-load hook, and checks page ACL
	 * unless skipPageAcl is set. Any exception during loading becomes a RptServerException with
	 * CS_ERR_37, which runingReport records without rethrowing. loadTime covers the whole method,
	 * including the ACL check.
	 */
	protected void loadReport() throws Exception {

		setStatus("Load Report");

		getJRTaskManager().addRunningTaskToMonitor(getSequenceID(), getId(),
				"", "-1", -1L, 6);

		long start = System.currentTimeMillis();
		boolean ret = false;
		Hashtable engineProperties = null;

		String log = realReport + " catalog="+ realCatalog
			+ " paramFile="+ paramFile + " language=" + getLanguage() 
			+ " country=" + getCountry() + " encoding=" + getEncoding()
			+ " fromEncoding=" + getFromEncoding() + " toEncoding="+getToEncoding()
			+ " styleGroup=" + getStyleGroup()
			+ " whereClause=" + whereClause
			+ " namedWherePortion=" + namedWherePortion
			+ " wherePortion=" + wherePortion
			+ " jrengine=" + reportEngine;
		logDebug(3, "Start loading the report: " + log);
		logEngine(3, "Start loading the report: " + log);

		try {
			if (isToVersionRsd || isToDiskRsd)
				ret = reportEngine.loadReport(true);
			else
				ret = reportEngine.loadReport();
			logEngine(3, "Loaded the report: " + log);
			// initial page number
			engineProperties = reportEngine.getJREngineProperty();
			// totalPageNumber must be an integer string. A missing or non-numeric value throws
			// inside this try, so the task fails as a load error.
			pageCount = Integer.parseInt((String) engineProperties.get("totalPageNumber"));
		} catch (Throwable othex) {
			ServiceLogger.logError(othex);
			String msg = JCliResource.getMessage("CS_ERR_37") + ": "
					+ reportEngine.getStatus() + "\n "
					+ reportEngine.getReason();
			throw new RptServerException(msg, othex);
		}
		if (!ret) {
			// the status was read with the engine's properties: a second read changes it
			String msg = JCliResource.getMessage("CS_ERR_37") + ": "
					+ engineProperties.get("status") + "\n "
					+ reportEngine.getReason();
			throw new RptServerException(msg);
		} else {
			try {
				// A failing after-load hook is only warned about, and the task goes on.
				manager.afterLoadReport(reportEngine);
			} catch (Throwable at) {
				JDebug.WARNING(at);
			}
		}

		logDebug(3, "Loaded the report: " + log);

        if (!skipPageAcl)
		    processPageAcl();

		loadTime = System.currentTimeMillis() - start;
	}

	/**
	 * get the property has shape or not
	 *
	 * @return if has shape or not
	 */
	public boolean hasShapes() {
		return hasShapes;
	}

	protected void finalize() throws Throwable {
		super.finalize();
	}

	public boolean canAutoRefresh() {
		return false;
	}

	public long getLongSubmitTime() {
		return submitTime;
	}

	public void setExpireTime(java.util.Date expireTime) {
		this.exprTime = expireTime;
	}

	public Date getExpireTime() {
		return exprTime;
	}

	public void addProperties(String name) {
		properties = properties + "\r\n" + name;
	}

	public int getExpireDays() {
		return expireDays;
	}

	/**
	 * Defaults checkShared to false.
	 */
	protected boolean exportToPdf(String dir, String name, boolean noMarginPdf,
			boolean printModePdf, int compressImagePdf, boolean gifTransparent,
			boolean isToc, boolean isDrilldown, String pdfPassword)
			throws Exception {

		return exportToPdf(dir, name, noMarginPdf, printModePdf,
				compressImagePdf, gifTransparent, isToc, isDrilldown,
				pdfPassword, false);
	}

	/**
	 * Same flow as exportToXml, passing compression, TOC, drill-down and the password to the
	 * engine. The log text leaves the password out. Failures are recorded under CS_ERR_40.
	 */
	protected boolean exportToPdf(String dir, String name, boolean noMarginPdf,
			boolean printModePdf, int compressImagePdf, boolean gifTransparent,
			boolean isToc, boolean isDrilldown, String pdfPassword,
			boolean checkShared) throws Exception {

		long start = System.currentTimeMillis();
		boolean ret = false;
		boolean isRealDir = this.isRealDir;
		this.isRealDir = this.isRealDir
				|| toDiskPdfType == 1;

		pdff = getValidFile(dir, name);
		if (pdff != null) {
			try {
				String vstr = pdff + " report=" 
					+ realReport + " noMarginPdf=" + noMarginPdf
					+ " printModePdf=" + printModePdf + " compressImagePdf="
					+ compressImagePdf + " gifTransparent=" + gifTransparent
					+ " isToc=" + isToc + " isDrilldown=" + isDrilldown
					+ " jrengine=" + reportEngine;
				logDebug(3, "Start exporting to PDF: "
						+ vstr);

				boolean checkSharePath = false;
				if (checkShared && !this.isRealDir) {
					checkSharePath = getJRTaskManager()
							.getResourceManager().getPathInfo(getUid(), dir)
							.isShared();
				}
				
				ret = reportEngine.exportToPdf(checkSharePath, pdff, noMarginPdf, printModePdf,
						compressImagePdf, gifTransparent, isToc, isDrilldown,
						pdfPassword);

				if (!ret) {
					brokenAllSucc();
					appendError(JCliResource
							.getMessage("CS_ERR_40")
							+ ": " + reportEngine.getStatus() + "\n "
							+ reportEngine.getReason());
				} else {
					brokenAllFailure();
					// record the user input and export out file
					addFiles(dir + name, pdff);
				}

				logDebug(3, "Exported to PDF: " + vstr);
			} catch (Exception ex) {
				if (ex instanceof RemoteException) {
					processRemoteException((RemoteException) ex);
				}
				appendError(SchdTools.getStackTraceString(ex));				
			}
		}

		exportCount++;
		exportTime += System.currentTimeMillis() - start;
		this.isRealDir = isRealDir;
		return ret;
	}

	public String getTxtName() {
		return txtName;
	}

	public String getXmlName() {
		return xmlName;
	}

	public void setWait(boolean f) {
		waitFlag = f;
	}

	// initial the fax info
	protected void initToFax(Properties p) {
		isToFax = CSUtil.getBoolean((String) p.get(APIConst.TAG_TO_FAX),
				false);
		if (isToFax) {
			String quality = (String) p.get(APIConst.TAG_TO_FAX_QUALITY);
			if (quality != null) {
				if (quality.trim().equals(APIConst.TAG_TO_FAX_QUALITY_NORMAL)) {
					faxQuality = 1;
				} else if (quality.trim().equals(APIConst.TAG_TO_FAX_QUALITY_FAST)) {
					faxQuality = 2;
				}
			}

			toFaxNum = (String) p.get(APIConst.TAG_TO_FAX_TO_FAX_NUMBER);

			isFaxIncludeCover = CSUtil.getBoolean((String) p.get(
					APIConst.TAG_TO_FAX_IS_INCLUDE_COVER), true);
			if (isFaxIncludeCover) {
				faxTo = (String) p.get(APIConst.TAG_TO_FAX_TO);
				faxFrom = (String) p.get(APIConst.TAG_TO_FAX_FROM);
				faxDate = (String) p.get(APIConst.TAG_TO_FAX_DATE);
				faxSubject = (String) p.get(APIConst.TAG_TO_FAX_SUBJECT);
				faxComments = (String) p.get(APIConst.TAG_TO_FAX_COMMENTS);
				faxFromCompanyName = (String) p.get(
						APIConst.TAG_TO_FAX_FROM_COMPANY_NAME);
				faxFromPhone = (String) p.get(
						APIConst.TAG_TO_FAX_FROM_PHONE);

				faxIsUrgent = CSUtil.getBoolean((String) p.get(
						APIConst.TAG_TO_FAX_URGENT), false);
				faxIsForReview = CSUtil.getBoolean((String) p.get(
						APIConst.TAG_TO_FAX_FOR_REVIEW), false);
				faxNeedComment = CSUtil.getBoolean((String) p.get(
						APIConst.TAG_TO_FAX_PLEASE_COMMENT), false);
				faxNeedReply = CSUtil.getBoolean((String) p.get(
						APIConst.TAG_TO_FAX_PLEASE_REPLY), false);
			}
		}
	}

	/**
	 * Records the history dir as reportDir and reads the archive target. Location 1 is my folder,
	 * and location 2 is a public folder with permissions. It then splits the user's archive path
	 * at its last separator, sets resultFolder, and returns the last segment twice. For "/h/u/123"
	 * it gives verResultDir "/h/u" and resultFolder "/123", and returns "/123/123".
	 */
	protected String setArchivePolicy(Properties p) {
		this.reportDir = getJRTaskManager().getResourceManager().getHistDir();
		
		// get publish type
		archiveLocation = CSUtil.parseInt((String) p.get(
				CSUtil.TAG_ARCHIVE_LOCATION), 0);
		if (archiveLocation == 1)// MY FOLDER
			fdFile = CSUtil.getLogicalFolderAndName((String) p.get(
					CSUtil.TAG_ARCHIVE_MY_DESTINATION));
		else if (archiveLocation == 2)// PUBLIC FOLDER
		{
			// set archive dest flag
			fdFile = CSUtil.getLogicalFolderAndName((String) p.get(
					CSUtil.TAG_ARCHIVE_PUBLIC_DESTINATION));
			permissionValues = (Hashtable[]) p.get(CSUtil.TAG_PERMISSION_VALUES);
		}
		userSpecifyPath = (String) p.get(CSUtil.TAG_RESULT_LOCATION);
		String filePath = null;
		String folderPath = getJRTaskManager().getResourceManager()
				.getArchivePath(getUid());
		hisPath = folderPath;
		int folderIndex = folderPath.lastIndexOf(File.separator);
		verResultDir = folderPath.substring(0, folderIndex);
		filePath = folderPath.substring(folderIndex);

		// filePath starts at the last separator and contains no other separator, so tmpPath equals
		// filePath.
		String tmpPath = filePath.substring(filePath.lastIndexOf(File.separator));

		String resultPath = filePath + tmpPath; //add name patter to the end of path
		enableArchivePolicy = CSUtil.getBoolean((String) p.get(
				CSUtil.TAG_ENABLE_ARCHIVE_POLICY), false);
		if (enableArchivePolicy) {
			archiveNewVer = (String) p.get(CSUtil.TAG_ARCHIVE_NEW_VERSION);
			if (CSUtil.getBoolean(archiveNewVer, true)) {
				maxVersion = (String) p.get(CSUtil.TAG_MAXVERSION);
			}
		}
		resultFolder = filePath;
		return resultPath;
	}

	public String getRealRpt() throws Exception {
		if (realReport == null && this.rpt != null) {
			realReport = JRTUtil.getRealPath(this.uid, this.rpt,
					this.getJRTaskManager().getResourceManager());
		}
		return realReport;
	}

	public boolean isMultiFiles() {
		return isMultiFiles;
	}

	/**
	 * True for OLAP, a user-supplied connection, an external query, or printing. initEngine passes
	 * this to createReportEngine.
	 */
	public boolean isLocal() {
		return olap || getUserDBConnection() != null || eqID != null
				|| ifPrint;
	}

	/**
	 * export to Rtf format
	 *
	 * @param dir
	 *            the dir store exported file
	 * @param name
	 *            the rtf file name
	 * @param noMarginRtf
	 *            if no margin
	 * @return true, if success
	 * @throws Exception
	 */
	protected boolean exportToRtf(String dir, String name, boolean noMarginRtf)
			throws Exception {

		return exportToRtf(dir, name, noMarginRtf, false);
	}

	/**
	 * export to Rtf format
	 *
	 * @param dir
	 *            the dir store exported file
	 * @param name
	 *            the rtf file name
	 * @param noMarginRtf
	 *            if no margin
	 * @return true, if success
	 * @throws Exception
	 */
	protected boolean exportToRtf(String dir, String name, boolean noMarginRtf,
			boolean checkShared) throws Exception {

		// Same flow as exportToXml, writing RTF through the engine. Failures are recorded under
		// CS_ERR_59.
		long start = System.currentTimeMillis();
		boolean ret = false;
		boolean isRealDir = this.isRealDir;
		this.isRealDir = this.isRealDir
				|| toDiskRtfType == 1;

		rtff = getValidFile(dir, name);
		if (rtff != null) {
			try {
				String vstr = rtff + " report=" 
					+ realReport + " noMarginRtf=" + noMarginRtf
					+ " jrengine=" + reportEngine;
				logDebug(3, "Start exporting to Rtf: "
						+ vstr);

				boolean checkSharePath = false;
				if (checkShared && !this.isRealDir) {
					checkSharePath = getJRTaskManager()
							.getResourceManager().getPathInfo(getUid(), dir)
							.isShared();
				}
				
				ret = reportEngine.exportToRtf(checkSharePath, rtff, noMarginRtf);

				if (!ret) {
					brokenAllSucc();
					appendError(JCliResource
							.getMessage("CS_ERR_59")
							+ ": " + reportEngine.getStatus() + "\n "
							+ reportEngine.getReason());
				} else {
					brokenAllFailure();
					// record the user input and export out file
					addFiles(dir + name, rtff);
				}

				logDebug(3, "Exported to Rtf: " + vstr);
			} catch (Exception ex) {
				if (ex instanceof RemoteException) {
					processRemoteException((RemoteException) ex);
				}
				appendError(SchdTools.getStackTraceString(ex));				
			}
		}

		exportCount++;
		exportTime += System.currentTimeMillis() - start;
		this.isRealDir = isRealDir;
		return ret;
	}
	
	/**
	 * release the memory and gc
	 */
	private void releaseMemory() {
		// exit jrengine first
		if (reportEngine != null) {
			try {
				reportEngine.stopEngineReport();
				reportEngine.engineExit();
				logEngine(3, "jrengine exited with exception!" + "(engine:"
						+ reportEngine + ")");
			} catch (RemoteException e1) {
			}
		}
		System.gc();
		Runtime rt = Runtime.getRuntime();

		// retry gc a few times while free memory is low
		for (int i = 0; rt.freeMemory() < 1000000L; i++) {
			try {
				System.gc();
				if (i > 5)
					break;
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * True only when non-normal text (delimited output) is the sole target. For version publishing
	 * it checks the resolved file fields; otherwise it checks the directory and name pairs. Any
	 * other format present gives false. initEngine sends the result to the engine through
	 * setAllowFFP.
	 */
	protected boolean getOnlyExportToCSV() {
		if (isWillPublishToVersion) {
			if (rstf != null && rstf.length() != 0)
				return false;
			else if (htmf != null && htmf.length() != 0)
				return false;
			else if (pdff != null && pdff.length() != 0)
				return false;
			else if (xlsf != null && xlsf.length() != 0)
				return false;
			else if (psf != null && psf.length() != 0)
				return false;
			else if (rtff != null && rtff.length() != 0)
				return false;
			else if (xmlf != null && xmlf.length() != 0)
				return false;
			else if (txtf != null && txtf.length() != 0 && !isNormalText)
				return true;
			else
				return false;
		} else {
			if (rstDir != null && rstName != null)
				return false;
			else if (rsdDir != null && rsdName != null)
				return false;
			else if (htmDir != null && htmName != null)
				return false;
			else if (pdfDir != null && pdfName != null)
				return false;
			else if (xlsDir != null && xlsName != null)
				return false;
			else if (psDir != null && psName != null)
				return false;
			else if (rtfDir != null && rtfName != null)
				return false;
			else if (xmlDir != null && xmlName != null)
				return false;
			else if (txtDir != null && txtName != null && !isNormalText)
				return true;
			else
				return false;
		}
	}

	/**
	 * Returns early when there is no engine or it has no properties. Otherwise it reports the
	 * finished report to the monitor, with the paired file vectors, the page count and the
	 * engine's reason.
	 */
	protected void beforeEngineExit() throws RemoteException, RptServerException {
		Hashtable engineProperties = reportEngine == null ? null
				: reportEngine.getJREngineProperty();

		if (engineProperties == null)
			return;

		getJRTaskManager().addToMonitorFinishedReport(getId(),
				getTaskClass(), getLaunchType(), getUid(),
				serverInfo.getRemoteAddress(), getCatalog(), getReport(),
				getParamFile(), getParamValues(), inputFileVec, resultFileVec,
				engineProperties == null ? 0 : Integer
						.parseInt((String) engineProperties
								.get("totalPageNumber")),
				engineProperties == null ? "" : (String) engineProperties
						.get("reason"), getLongSubmitTime(),
				getLongStartRunTime(), System.currentTimeMillis(),
				getWaitTime(), getRunName(), getRunPort(), getPublishType());
	}

	/**
	 * override to get fields
	 */
	public String toString() {
		StringBuffer str = new StringBuffer(super.toString());

		// disk result
		str.append("\r\nrstDir=").append(rstDir).append(" rstName=")
				.append(rstName).append("\r\nhtmDir=").append(htmDir).append(
						" htmName=").append(htmName).append(
						" isMultipleFiles=").append(isMultiFiles).append(
						" isAppletChart=").append(isChartApplet).append(
						" hasHyperlink=").append(hasHyperlink).append(
						" hasPageNumber=").append(hasPageNumber).append(
						" drilldown=").append(drilldown).append(" useTable=")
				.append(useTable).append(" relativeFontSize=").append(
						relFontSize).append(" browser=").append(browser)
				.append(" overflow=").append(overflow).append(" noMarginHtml=").append(noMarginHtml)
				.append(" htmResolution=").append(htmResolution).append(" isDhtml=").append(isDhtml)
				.append("\r\npdfDir=").append(pdfDir).append(" pdfName=")
				.append(pdfName).append(" noMarginPdf=").append(noMarginPdf)
				.append(" printModePdf=").append(printModePdf).append(
						" compressImagePdf=").append(compressImagePdf).append(
						" gifTransparent=").append(gifTransparent).append(
						"\r\ntxtDir=").append(txtDir).append(" txtName=")
				.append(txtName).append(" isNormalText=").append(isNormalText)
				.append(" isCsv=").append(isCsv).append(" isRepeat=").append(
						isRepeat).append(" delimiter=").append(delimiter)
				.append(" tab delimited=").append(isTab)
				.append(" bTxtCompress= ").append(bTxtCompress).append(" isQuoteMark=").append(
						isQuoteMark).append(" hasHeadFoot=").append(hasHeadFoot)
				.append(" forWindows=").append(forWindows).append(" charWidth=")
				.append(charWidth).append(" charHeight=").append(charHeight)
				.append("\r\nxlsDir=").append(xlsDir).append(" xlsName=")
				.append(xlsName).append(" WordWrap=").append(isWordWrap)
				.append(" excel2000=").append(excel2000).append(" hasShapes=")
				.append(hasShapes).append("\r\npsDir=").append(psDir).append(
						" psName=").append(psName).append(" noMarginPs=")
				.append(noMarginPs).append("\r\nrtfDir=").append(rtfDir)
				.append(" rtfName=").append(rtfName).append(" noMarginRtf=")
				.append(noMarginRtf).append("\r\nxmlDir=").append(xmlDir)
				.append(" xmlName=").append(xmlName).append(" isOnlyData=")
				.append(isOnlyData).append(" xsdFile=").append(xsdFile).append(
						"\r\nisRealPath=").append(isRealDir);

		return str.toString();
	}

	public String getRsdFile() {
		return rsdf;
	}

	public String getTxtFile() {
		return txtf;
	}

	public String getRtfDir() {
		return rtfDir;
	}

	public String getRstDir() {
		return rstDir;
	}

	public String getExcelFile() {
		return xlsf;
	}

	public java.util.Date getSubmitTime() {
		return new Date(submitTime);
	}

	public String getXlsName() {
		return xlsName;
	}

	public String getPsName() {
		return psName;
	}

	public String getHtmName() {
		return htmName;
	}

	public String getPdfName() {
		return pdfName;
	}

	public String getXmlFile() {
		return xmlf;
	}

	protected boolean exportToRst(String dir, String name,
			boolean highPrecision) throws Exception {
		return exportToRst(dir, name, highPrecision, false);
	}

	/**
	 * Same flow as exportToXml, but calls save with true as its third argument, where exportToRsd
	 * passes false.
	 */
	protected boolean exportToRst(String dir, String name,
			boolean highPrecision, boolean checkShared) throws Exception {

		long start = System.currentTimeMillis();
		boolean ret = false;
		boolean isRealDir = this.isRealDir;
		this.isRealDir = this.isRealDir || toDiskRstType == 1;

		rstf = getValidFile(dir, name);
		if (rstf != null) {
			try {
				String vstr = rstf + " report=" + realReport + " jrengine="
						+ reportEngine;
				logDebug(3, "Start saving the result: " + vstr);

				boolean checkSharePath = false;
				if (checkShared && !this.isRealDir) {
					checkSharePath = getJRTaskManager().getResourceManager()
							.getPathInfo(getUid(), dir).isShared();
				}

				ret = reportEngine.save(checkSharePath, rstf, true,
						highPrecision);

				if (!ret) {
					brokenAllSucc();
					appendError(JCliResource.getMessage("CS_ERR_38") + ": "
							+ reportEngine.getStatus() + "\n "
							+ reportEngine.getReason());
				} else {
					brokenAllFailure();
					// record the user input and export out file
					addFiles(dir + name, rstf);
				}

				logDebug(3, "Saved the result: " + vstr);
				logEngine(3, "Saved the result: " + vstr);
			} catch (Exception ex) {
				if (ex instanceof RemoteException) {
					processRemoteException((RemoteException) ex);
				}
				appendError(SchdTools.getStackTraceString(ex));
			}
		}

		exportCount++;
		exportTime += System.currentTimeMillis() - start;
		this.isRealDir = isRealDir;
		return ret;
	}

	/**
	 * Returns before printing, and before timing counts, when the task is not a print task. useJDK
	 * == -1 uses the engine's simple print and counts it as success. Otherwise the engine's
	 * boolean result decides. The elapsed time is added to exportTime, but exportCount does not
	 * change.
	 */
	protected void exportToPrint() throws RemoteException, TaskCanceledException {
		setStatus("Export to Print");
		long start = System.currentTimeMillis();
		if (!ifPrint) {
			return;
		}
		String com = reportEngine.getCom();
		String log = " report=" + rpt + " catalog=" + cat + " paramFile="
				+ paramFile + " whereClause=" + whereClause
				+ " namedWherePortion=" + namedWherePortion
				+ " wherePortion=" + wherePortion + " Communicator=" + com
				+ " printer=" + printer + " useJDK= " + useJDK
				+ " printAttr=" + printAttr + " printCustomAttr="
				+ printCustomAttr + " jrengine=" + reportEngine;
		logDebug(3, "Before JReportPrinter.print(...)! " + log);
		boolean ret;
		if (useJDK == -1) {
			reportEngine.print(printer);
			ret = true;
		} else {
			ret = reportEngine.print(useJDK, printAttr, printCustomAttr,
					printer);
		}
		logDebug(3, "After JReportPrinter.print(...)! " + log);
		setSucc(TaskSuccInfo.PRINTER_FORMAT, ret);
		if (!ret) {
			brokenAllSucc();
			appendError(JCliResource.getMessage("CS_ERR_219") + ": " + ret
					+ "\n " + reportEngine.getPrintReason());
		}
		exportTime += System.currentTimeMillis() - start;
	}

	/**
	 * Null unless initToDisk created succInfo, which happens only for PublishToDiskTask.
	 */
	public long[] getSuccInfo() {
		if (succInfo != null) {
			return succInfo.getSuccInfo();
		}
		return null;
	}

	// removes the result folder and, for launch types 0 and 1, the param file
	private void deleteResultFiles(String baseDir, String folder,
			String paramFileName, int launchType) {
		try {
			// Deletes each entry of baseDir/folder and then the folder itself. An empty or
			// unreadable listing goes straight to deleting the folder. Any exception is logged,
			// not thrown.
			String folderPath = baseDir + File.separator + folder;
			File folderFile = new File(folderPath);
			if (folderFile.exists() && folderFile.isDirectory()) {
				String prefix = folderPath + File.separator;
				String[] names = folderFile.list();
				if (names != null && names.length > 0) {
					for (int i = 0; i < names.length; i++) {
						String filePath = prefix + names[i];
						new File(filePath).delete();
					}
					folderFile.delete();
				} else {
					folderFile.delete();
				}
			}
			if ((launchType == 0 || launchType == 1) && paramFileName != null) {
				String paramPath = baseDir + File.separator + paramFileName;
				// Only a name ending in ".param" is deleted, so a blank or other param file name
				// never removes a file.
				if (paramPath.endsWith(".param")) {
					File paramFile = new File(paramPath);
					if (paramFile.exists()) {
						paramFile.delete();
					}
				}
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Versions with archive location 0 are stored under the report. Other locations are stored as
	 * a resource named fdFile[1] in folder fdFile[0]. verId stays -1 if the returned version ID is
	 * not numeric. Errors are recorded as task errors and passed on to the caller.
	 */
	private void addResultVersion(Date expiredTime, int launchType) {
		Hashtable versionProps = new Properties();
		String user = getUid();
		String reportPath = getReport();
		try {
			versionProps.put(APIConst.TAG_NODE_TYPE, String.valueOf(1));
			versionProps.put(APIConst.TAG_NODE_NAME,
					CSUtil.getNameWithoutExt(getRealRpt()));
			versionProps.put(CSUtil.TAG_NODE_DESC, "");
			if (getCatalog() != null) {
				versionProps.put(CSUtil.TAG_CATALOG, getCatalog());
			}
			versionProps.put(CSUtil.TAG_REPORT, getReport());
			if (getParamFile() != null) {
				String pFile = getParamFile();
				String fileWithoutHistDir = getJRTaskManager()
						.getResourceManager().getFileWithoutHistDir(pFile);
				versionProps.put(CSUtil.TAG_PARAM_FILE, fileWithoutHistDir);
			}
			String sharedPrefix;
			// verResultDir is set only by setArchivePolicy. Without it, the shared prefix from
			// resultFiles is used alone. resultFiles must be set before this runs, since it is
			// also read for the result formats.
			if (verResultDir == null) {
				sharedPrefix = resultFiles.getSharedPrefix();
			} else {
				sharedPrefix = verResultDir + resultFiles.getSharedPrefix();
			}
			String archiveRst = getJRTaskManager().getResourceManager()
					.getArchiveRstByRealPath(sharedPrefix, user);
			versionProps.put(CSUtil.TAG_RESULT, archiveRst);
			if (expiredTime != null) {
				versionProps.put(CSUtil.TAG_EXPIRED_TIME, expiredTime);
				versionProps.put(CSUtil.TAG_EXPIRE_METHOD,
						String.valueOf(getExpireationMethod()));
			}
			versionProps.put(CSUtil.TAG_CAT_VERSION, String.valueOf(catVerNum));
			versionProps.put(CSUtil.TAG_RPT_VERSION, String.valueOf(rptVerNum));
			versionProps.put(APIConst.TAG_LAUNCH_TYPE, String.valueOf(launchType));
			versionProps.put(APIConst.TAG_TASK_ID, getId());
			versionProps.put(CSUtil.TAG_ENABLE_ARCHIVE_POLICY,
					String.valueOf(enableArchivePolicy));
			if (enableArchivePolicy) {
				if (archiveNewVer != null) {
					versionProps.put(CSUtil.TAG_ARCHIVE_NEW_VERSION, archiveNewVer);
				}
				if (maxVersion != null) {
					versionProps.put(CSUtil.TAG_MAXVERSION, maxVersion);
				}
			}
			if (permissionValues != null) {
				versionProps.put(CSUtil.TAG_PERMISSION_VALUES, permissionValues);
			}
			// A public-folder archive with a null or empty folder is stored at "/".
			if (archiveLocation == 2) {
				if (fdFile[0] == null) {
					fdFile[0] = "/";
				} else if (fdFile[0].length() == 0) {
					fdFile[0] = "/";
				}
			}
			versionProps.put(CSUtil.TAG_ARCHIVE_SPECIFIED_DESTINATION,
					getJRTaskManager().getResourceManager().getHistDir());
			versionProps.put(CSUtil.TAG_RESULT_TYPE,
					String.valueOf(resultFiles.getResultFormats()));
			if (archiveLocation == 0) {
				verId = CSUtil.parseInt(getJRTaskManager().getResourceManager()
						.addResultInReport(user, reportPath, versionProps)
						.getVersionID(), -1);
			} else {
				versionProps.put(APIConst.TAG_NODE_NAME, fdFile[1]);
				verId = CSUtil.parseInt(getJRTaskManager().getResourceManager()
						.addResource(user, fdFile[0], versionProps)
						.getVersionID(), -1);
			}
		} catch (Exception e) {
			appendError(SchdTools.getStackTraceString(e));
			// The error is recorded as task error text and then wrapped unchecked, so
			// saveToVersion's catch can delete the result files.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs beforeEngineExit first, so the monitor receives the finished report while the engine
	 * still has its properties. It then builds the result summary, adds a finished entry only when
	 * there was no error, and exits the engine.
	 */
	protected void engineExit() throws RemoteException, RptServerException {
		setStatus("Engine exit");

		beforeEngineExit();

		String log = " report=" + 
			realReport + " catalog=" + realCatalog + " paramFile=" + paramFile
				+ " whereClause=" + whereClause + " namedWherePortion="
				+ namedWherePortion + " wherePortion=" + wherePortion
				+ " jrengine=" + reportEngine;

		logDebug(3, "Before jrengine.exit()! " + log);

		Hashtable engineProperties = reportEngine == null ? null
				: reportEngine.getJREngineProperty();
		StringBuffer resultInfo = new StringBuffer("");
		String publishInfo = getPublishType();
		if (publishInfo != null && publishInfo.trim().length() > 0) {
			resultInfo.append("[").append(publishInfo).append("]");
		}
		// Vector.toString lists the results in brackets. Publish types "P" and one file a.pdf give
		// "[P][a.pdf]".
		if (resultFileVec.size() > 0)
			resultInfo.append(resultFileVec.toString());
		if (!hasError()) {
			getJRTaskManager().addFinishedTaskToMonitor(getSequenceID(),
					getId(), getRunName() == null ? "" : getRunName(),
					getRunPort() == null ? "-1" : getRunPort(),
					System.currentTimeMillis(),
					engineProperties == null ? 0 : Integer
							.parseInt((String) engineProperties
									.get("totalPageNumber")),
					resultInfo.toString(),
					engineProperties == null ? "" : (String) engineProperties
							.get("reason"),
					engineProperties == null ? ""
							: (String) engineProperties
									.get("status"));
		}

		if (reportEngine != null) {
			reportEngine.engineExit();
		}

		logDebug(3, "After jrengine.exit()! " + log);
		logEngine(3, "After jrengine.exit()! " + log);
	}

	public void exit() {
	}

	protected void brokenAllSucc() {
		allSucc = false;
	}

	/**
	 * Format codes are TaskSuccInfo's *_FORMAT constants, as used above.
	 */
	protected void setSucc(int fmt, boolean succ) {
		if (succInfo != null) {
			succInfo.setSucc(fmt, succ);
		}
	}

	/**
	 * getXlsDir
	 *
	 * @return java.lang.String
	 */
	public String getXlsDir() {
		return xlsDir;
	}

	public String getPsDir() {
		return psDir;
	}

	public boolean isCsv() {
		return isCsv;
	}

	public boolean isNormalText() {
		return isNormalText;
	}

	/**
	 * Builds a folder under the resource root from a logical path and creates it, along with any
	 * missing parents, if absent. With root "/srv/res/" and orgDir "/pub/out/" on a "/" system, it
	 * returns "/srv/res/pub/out" with no trailing separator; checkRealDir then appends one.
	 */
	private String ensureResultDir(String orgDir ){
		String realPath=orgDir;
		String root=ServerEnv.getResourceRoot();
		if(root.endsWith(File.separator)){
			root=root.substring(0,root.length()-1);
		}
		realPath=realPath.replace('/',File.separator.charAt(0));
		realPath=root+realPath;
		if(realPath.endsWith(File.separator)){
			realPath=realPath.substring(0,realPath.length()-1);
		}

		File f=new File(realPath);
		if(!f.exists()){
			f.mkdirs();		
		}
		return realPath;			
	}

	public void stopReport() {

	}

	public boolean isWait() {
		return waitFlag;
	}

	/**
	 * run report task
	 */
	public void run() {
		runReport();
	}

	/**
	 * Order matters. super.init comes first, then initToDisk, then initToFax. The precision flags
	 * below are read after initToDisk, so the disk RST and RSD precision flags set there are
	 * overwritten by the CSUtil keys read here.
	 */
	public void init(Properties p) throws Exception {
		super.init(p);

		initToDisk(p);
		initToFax(p);

		unvs = (JetUUniverse) p.get("olap.universe");
		report = (JetRptReportPanel) p.get("olap.report");
		// OLAP mode needs both the universe and the report panel. If either one is missing, the
		// catalog and report names are used.
		olap = unvs != null && report != null;

		startRunTime = System.currentTimeMillis();
		submitTime = CSUtil.parseLong((String) p.get(
				CSUtil.TAG_SUBMIT_TIME));

		// A failure to resolve the real report path is only logged. getRealRpt retries later
		// because realReport stays null.
		try {
			getRealRpt();
		} catch (Exception ex) {
			// just print error, since the logical path may be wrong
			ServiceLogger.logError(ex);
		}

		// page ACL is skipped when mailing to the referred user
		this.skipPageAcl = CSUtil.getBoolean((String) p.get(CSUtil.TAG_MAIL_TO_REFERUSER),
				false);

		highPrecisionRst = CSUtil.getBoolean((String) p.get(CSUtil.TAG_RST_HIGH_PRECISION),false);
		highPrecisionRsd = CSUtil.getBoolean((String) p.get(CSUtil.TAG_RSD_HIGH_PRECISION),false);

		highPrecisionDiskRst = CSUtil.getBoolean((String) p.get(CSUtil.TAG_DISK_RST_HIGH_PRECISION),
				false);

		highPrecisionDiskRsd = CSUtil.getBoolean((String) p.get(CSUtil.TAG_DISK_RSD_HIGH_PRECISION),
				false);

		highPrecisionVerRst = CSUtil.getBoolean((String) p.get(CSUtil.TAG_VERSION_RST_HIGH_PRECISION),
				false);

		highPrecisionVerRsd = CSUtil.getBoolean((String) p.get(CSUtil.TAG_VERSION_RSD_HIGH_PRECISION),
				false);
	}

	/**
	 * Reads every export option with its default, and turns blank directories and names into null
	 * so getValidFile skips them. It then picks the per-format disk flags: PublishToDiskTask
	 * derives them from dir and name pairs and gets a TaskSuccInfo. Other tasks read the TAG_TO_*
	 * flags, and only when publishing to disk.
	 */
	protected void initToDisk(Properties p) {
		// disk
		isWordWrap = CSUtil.parseInt((String) p.get(
				APIConst.TAG_WORDWRAP_EXCEL), 0);
		excel2000 = CSUtil.getBoolean((String) p.get(APIConst.TAG_EXCEL2000),
				false);
		hasShapes = CSUtil.getBoolean((String) p.get(APIConst.TAG_HAS_SHAPES),
				false);
		isMatchLayout = CSUtil.getBoolean((String) p.get(
				APIConst.TAG_IS_MATCH_LAYOUT), false);
		isWillPublishToDisk = CSUtil.getBoolean((String) p.get(
				APIConst.TAG_TO_DISK), false);
		isWillPublishToVersion = CSUtil.getBoolean((String) p.get(
				APIConst.TAG_TO_VERSION), false);

		// txt
		isNormalText = CSUtil.getBoolean((String) p.get(
				CSUtil.TAG_IS_NORMAL_TEXT), true);
		isCsv = CSUtil.getBoolean((String) p.get(CSUtil.TAG_IS_CSV), false);
		isRepeat = CSUtil.getBoolean((String) p.get(CSUtil.TAG_IS_REPEAT),
				false);
		isTab = CSUtil.getBoolean((String) p.get(CSUtil.TAG_IS_TAB), false);
		delimiter = (String) p.get(CSUtil.TAG_DELIMITER);
		isQuoteMark = CSUtil.getBoolean((String) p.get(
				CSUtil.TAG_IS_QUOTEMARK), false);
		hasHeadFoot = CSUtil.getBoolean((String) p.get(
				CSUtil.TAG_HASHEADFOOT), false);
		forWindows = CSUtil.getBoolean((String) p.get(CSUtil.TAG_TXT_WINDOWS),
				false);
		bTxtCompress = CSUtil.getBoolean(
				(String) p.get(CSUtil.TAG_TXT_COMPRESS), false);

		// html
		isMultiFiles = CSUtil.getBoolean(
				(String) p.get(CSUtil.TAG_IS_MULTI_FILES), true);
		// wait flag, default false
		waitFlag = CSUtil.getBoolean((String) p.get("isWait"), false);
		isChartApplet = CSUtil.getBoolean(
				(String) p.get(CSUtil.TAG_IS_CHART_APPLET), false);
		hasHyperlink = CSUtil.getBoolean(
				(String) p.get(CSUtil.TAG_HAS_HYPERLINK), true);
		hasPageNumber = CSUtil.getBoolean(
				(String) p.get(CSUtil.TAG_HAS_PAGE_NUMBER), true);
		drilldown = CSUtil.getBoolean(
				(String) p.get(CSUtil.TAG_DRILLDOWN), false);
		useTable = CSUtil.getBoolean(
				(String) p.get(CSUtil.TAG_USE_TABLE), false);
		relFontSize = CSUtil.getBoolean((String) p.get(
				CSUtil.TAG_RELATIVE_FONT_SIZE), false);
		browser = CSUtil.parseInt((String) p.get(CSUtil.TAG_WEB_BROWSER), 0);
		overflow = CSUtil.parseInt((String) p.get(CSUtil.TAG_TEXT_OVERFLOW), 1);

		rstDir = (String) p.get(CSUtil.TAG_RST_DIR);
		rstName = (String) p.get(CSUtil.TAG_RST);

		catName = (String) p.get(CSUtil.TAG_CATALOG);
		rptName = (String) p.get(CSUtil.TAG_REPORT);
		// Return the decimal format for chart
		chartFormat = CSUtil.parseInt((String) p.get(CSUtil.TAG_FORMAT_CHART), -1);
		htmResolution = CSUtil.parseInt((String) p.get(CSUtil.TAG_HTML_RESOLUTION), -1);
		noMarginHtml = CSUtil.getBoolean((String) p.get(CSUtil.TAG_NO_MARGIN_HTML), false);
		isDhtml = CSUtil.getBoolean((String) p.get(CSUtil.TAG_IS_DHTML), false);
		// pdf
		noMarginPdf = CSUtil.getBoolean((String) p.get(CSUtil.TAG_NO_MARGIN_PDF),
				false);
		printModePdf = CSUtil.getBoolean((String) p.get(CSUtil.TAG_PRINT_MODE_PDF),
				false);
		gifTransparent = CSUtil.getBoolean((String) p.get(
				CSUtil.TAG_GIF_TRANSPARENT_PDF), false);
		compressImagePdf = CSUtil.parseInt(
				(String) p.get(CSUtil.TAG_COMPRESS_IMAGE_PDF), -1);
		isToc = CSUtil.getBoolean((String) p.get(CSUtil.TAG_TOC_PDF), false);

		isDrilldown = CSUtil.getBoolean(
				(String) p.get(CSUtil.TAG_DRILLDOWN_PDF), false);
		pdfPassword = (String) p.get(CSUtil.TAG_PASSWORD_PDF);

		// ps
		noMarginPs = CSUtil.getBoolean(
				(String) p.get(CSUtil.TAG_NO_MARGIN_PS), false);

		// Rtf
		noMarginRtf = CSUtil.getBoolean(
				(String) p.get(CSUtil.TAG_NO_MARGIN_RTF), false);

		// txt
		charWidth = CSUtil.parseInt((String) p.get(CSUtil.TAG_CHAR_WIDTH), -1);
		charHeight = CSUtil.parseInt((String) p.get(CSUtil.TAG_CHAR_HEIGHT), -1);

		// print
		if (printer != null && printer.trim().length() == 0) {
			printer = null;
		}
		rsdDir = (String) p.get(APIConst.TAG_RSD_DIR);
		rsdName = (String) p.get(APIConst.TAG_RSD);

		if (rsdDir != null && rsdDir.trim().length() == 0) {
			rsdDir = null;
		}
		if (rsdName != null && rsdName.trim().length() == 0) {
			rsdName = null;
		}
		if (rstDir != null && rstDir.trim().length() == 0) {
			rstDir = null;
		}
		if (rstName != null && rstName.trim().length() == 0) {
			rstName = null;
		}
		htmDir = (String) p.get(CSUtil.TAG_HTML_DIR);
		htmName = (String) p.get(CSUtil.TAG_HTML);
		if (htmDir != null && htmDir.trim().length() == 0) {
			htmDir = null;
		}
		if (htmName != null && htmName.trim().length() == 0) {
			htmName = null;
		}
		pdfDir = (String) p.get(CSUtil.TAG_PDF_DIR);
		pdfName = (String) p.get(CSUtil.TAG_PDF);
		if (pdfDir != null && pdfDir.trim().length() == 0) {
			pdfDir = null;
		}
		if (pdfName != null && pdfName.trim().length() == 0) {
			pdfName = null;
		}
		txtDir = (String) p.get(CSUtil.TAG_TEXT_DIR);
		txtName = (String) p.get(CSUtil.TAG_TEXT);
		if (txtDir != null && txtDir.trim().length() == 0) {
			txtDir = null;
		}
		if (txtName != null && txtName.trim().length() == 0) {
			txtName = null;
		}
		xlsDir = (String) p.get(CSUtil.TAG_EXCEL_DIR);
		xlsName = (String) p.get(CSUtil.TAG_EXCEL);
		if (xlsDir != null && xlsDir.trim().length() == 0) {
			xlsDir = null;
		}
		if (xlsName != null && xlsName.trim().length() == 0) {
			xlsName = null;
		}
		psDir = (String) p.get(CSUtil.TAG_PS_DIR);
		psName = (String) p.get(CSUtil.TAG_PS);
		if (psDir != null && psDir.trim().length() == 0) {
			psDir = null;
		}
		if (psName != null && psName.trim().length() == 0) {
			psName = null;
		}
		rtfDir = (String) p.get(CSUtil.TAG_RTF_DIR);
		rtfName = (String) p.get(CSUtil.TAG_RTF);
		if (rtfDir != null && rtfDir.trim().length() == 0) {
			rtfDir = null;
		}
		if (rtfName != null && rtfName.trim().length() == 0) {
			rtfName = null;
		}

		xmlDir = (String) p.get(CSUtil.TAG_XML_DIR);
		xmlName = (String) p.get(CSUtil.TAG_XML);
		if (xmlDir != null && xmlDir.trim().length() == 0) {
			xmlDir = null;
		}
		if (xmlName != null && xmlName.trim().length() == 0) {
			xmlName = null;
		}
		isOnlyData = CSUtil.getBoolean(
				(String) p.get(CSUtil.TAG_IS_ONLY_DATA), false);
		xsdFile = (String) p.get(APIConst.TAG_XSDFILE);

		tiffDir = (String) p.get(APIConst.TAG_DISK_TIFF_DIR);
		tiffName = (String) p.get(APIConst.TAG_DISK_TIFF_FILE);

		svgDir = (String) p.get(APIConst.TAG_DISK_SVG_DIR);
		svgName = (String) p.get(APIConst.TAG_DISK_SVG_FILE);

		isHtmlBodyStream = CSUtil.getBoolean((String) p.get(
				CSUtil.TAG_HTML_IS_BODY_STREAM), false);
		htmlExportPath = p.getProperty(CSUtil.TAG_HTML_EXPORT_PATH);
		htmlBodyOut = (OutputStream) p.get(CSUtil.TAG_HTML_BODY_OUTSTREAM);
		cssOut = (OutputStream) p.get(CSUtil.TAG_HTML_CSS_OUTSTREAM);
		isToDisk = CSUtil.getBoolean((String) p.get(APIConst.TAG_TO_DISK),
				false);

		// Compares class names, so only an instance whose class is exactly PublishToDiskTask takes
		// the dir and name route below.
		boolean isPublishToDiskTask = this.getClass().getName()
				.equalsIgnoreCase(loadClass("jet.server.schedule.jrtasks.PublishToDiskTask").getName());
		/**
		 * when publishing to disk, the status of every format is recorded
		 */
		if (isToDisk && !isPublishToDiskTask) {
			isToDiskRsd = CSUtil.getBoolean((String) p.get(APIConst.TAG_TO_RSD),
					false);
			isToDiskRst = CSUtil.getBoolean((String) p.get(APIConst.TAG_TO_RST),
					false);
			isToDiskHtml = CSUtil.getBoolean((String) p.get(
					APIConst.TAG_TO_HTML), false);
			isToDiskXml = CSUtil.getBoolean((String) p.get(APIConst.TAG_TO_XML),
					false);
			isToDiskPdf = CSUtil.getBoolean((String) p.get(APIConst.TAG_TO_PDF),
					false);
			isToDiskPs = CSUtil.getBoolean((String) p.get(APIConst.TAG_TO_PS),
					false);
			isToDiskTxt = CSUtil.getBoolean((String) p.get(
					APIConst.TAG_TO_TEXT), false);
			isToDiskXls = CSUtil.getBoolean((String) p.get(
					APIConst.TAG_TO_EXCEL), false);
			isToDiskRtf = CSUtil.getBoolean((String) p.get(APIConst.TAG_TO_RTF),
					false);
			isToDiskTiff = CSUtil.getBoolean(
					(String) p.get(APIConst.TAG_TO_DISK_TIFF), false);
			isToDiskSvg = CSUtil.getBoolean(
					(String) p.get(APIConst.TAG_TO_DISK_SVG), false);
		}
		highPrecisionDiskRst = CSUtil.getBoolean((String) p.get(APIConst.TAG_DISK_RST_HIGH_PRECISION),
				false);

		highPrecisionDiskRsd = CSUtil.getBoolean((String) p.get(APIConst.TAG_DISK_RSD_HIGH_PRECISION),
				false);
		toDiskRsdType = CSUtil.parseInt((String) p.get(
				APIConst.TAG_TO_DISK_RSD_PATH_TYPE), 0);
		toDiskRstType = CSUtil.parseInt((String) p.get(
				APIConst.TAG_TO_DISK_RST_PATH_TYPE), 0);
		toDiskHtmlType = CSUtil.parseInt((String) p.get(
				APIConst.TAG_TO_DISK_HTML_PATH_TYPE), 0);
		toDiskXmlType = CSUtil.parseInt((String) p.get(
				APIConst.TAG_TO_DISK_XML_PATH_TYPE), 0);
		toDiskPdfType = CSUtil.parseInt((String) p.get(
				APIConst.TAG_TO_DISK_PDF_PATH_TYPE), 0);
		toDiskPsType = CSUtil.parseInt((String) p.get(
				APIConst.TAG_TO_DISK_PS_PATH_TYPE), 0);
		toDiskTxtType = CSUtil.parseInt((String) p.get(
				APIConst.TAG_TO_DISK_TEXT_PATH_TYPE), 0);
		toDiskXlsType = CSUtil.parseInt((String) p.get(
				APIConst.TAG_TO_DISK_EXCEL_PATH_TYPE), 0);
		toDiskRtfType = CSUtil.parseInt((String) p.get(
				APIConst.TAG_TO_DISK_RTF_PATH_TYPE), 0);
		toDiskTiffType = CSUtil.parseInt((String) p.get(
				APIConst.TAG_TO_DISK_TIFF_PATH_TYPE), 0);
		toDiskSvgType = CSUtil.parseInt((String) p.get(
				APIConst.TAG_TO_DISK_SVG_PATH_TYPE), 0);

		// A format is enabled only when both its directory and name survived the blank-to-null
		// step above. TIFF and SVG are not enabled here.
		if (isPublishToDiskTask) {
			if (rsdDir != null && rsdName != null)
				isToDiskRsd = true;
			if (rstDir != null && rstName != null)
				isToDiskRst = true;
			if (htmDir != null && htmName != null)
				isToDiskHtml = true;
			if (xmlDir != null && xmlName != null)
				isToDiskXml = true;
			if (pdfDir != null && pdfName != null)
				isToDiskPdf = true;
			if (psDir != null && psName != null)
				isToDiskPs = true;
			if (txtDir != null && txtName != null)
				isToDiskTxt = true;
			if (xlsDir != null && xlsName != null)
				isToDiskXls = true;
			if (rtfDir != null && rtfName != null)
				isToDiskRtf = true;
			succInfo = new TaskSuccInfo();
		}
	}

	/**
	 * Passes getOnlyExportToCSV's answer to the engine during initEngine, before the report loads.
	 */
	protected void setAllowFFP() throws Exception {

		reportEngine.setAllowFFP(this.getOnlyExportToCSV());
	}

	/**
	 * getHtmFile
	 *
	 * @return java.lang.String
	 */
	public String getHtmFile() {
		return htmf;
	}

	public String getPdfFile() {
		return pdff;
	}

	public String getTxtDir() {
		return txtDir;
	}

	protected void brokenAllFailure() {
		allFailure = false;
	}

	public String getRstName() {
		return rstName;
	}
}
