package jet.bean;
import java.awt.Frame;
import java.io.Externalizable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import jet.ReportEnv;
import jet.connect.DbBuffer;
import jet.datastream.Communicator;
import jet.exception.EngineStopRuntimeException;
import jet.exception.InvalidParameterException;
import jet.export.excel.NewExcelExport;
import jet.log.JRLogger;
import jet.report.JetRptReportPanel;
import jet.report.fax.FaxException;
import jet.report.fax.JRFax;
import jet.report.xls.ExportToXlsBiff8;
import jet.rptengine.EngineListener1;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.FinishedListener;
import jet.rptengine.JReportEngine;
import jet.server.api.ServerInfo;
import jet.server.api.engine.ReportEngine;
import jet.thinviewer.print.JReportPrintListener;
import jet.thinviewer.print.JReportPrinter;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.EngineExecuter;
import jet.util.StopObject;
import jet.util.tokenChecker;

/**
 * Bean front end over a report engine: loads and runs a report, saves the result and exports it to
 * Excel, fax or printer. Results are reported through statusMessage ("OK", "Error!", "Busy" or a
 * license or binding text) and errorMessage rather than thrown.
 */
public class JREngine implements Externalizable, JReportPrintListener, EngineListener1, EngineExecuter,
		FinishedListener, ExportFinishListener, tokenChecker, ReportEngine {
	public static final int ENGINE_CONSTANT;

	private static String clsName;

	private static JRLogger logger;

	private String fatalMessage = "";

	private String reportName = "";
	private String sourceName = "";
	private String loadReportState = "no";

	private String driverName = null;

	private boolean running = false;

	private String statusMessage = "No Report Load";

	private String errorMessage = "";

	private boolean printFlag = false;

	private Frame frame;

	private SheetContainer sheetContainer;

	private boolean prepared = false;

	private boolean appenderEnabled = true;

	private JReportEngine reportEngine = null;

	private String cachedKey = null;

	private boolean finished = false;

	private JetUUniverse universe = null;

	private Vector resultFiles;

	private PrintStream logStream = null;

	private int vectorIndex = -1;

	private int retryLimit = 5;

	private Locale locale = Locale.getDefault();

	private String clientName;

	private int[] indexes;

	static CPUToken cpuToken;

	/**
	 * 1 while a CPU-token bracketed operation runs, -1 otherwise; set only when cpuToken is
	 * present.
	 */
	private int tokenState = -1;

	long createTime;

	long runTime;

	boolean dhtml;

	int exitCode;

	private boolean allowFFP = false;

	private boolean runnableMode = false;

	private StopObject stopObject;

	private ServerInfo serverInfo = null;

	private String bindUniverse = null;

	private boolean cpuEnabled = true;

	private DbBuffer dbBuffer;

	private String wherePortionName = null;

	private String wherePortionString = null;

	private JetRptReportPanel reportPanel = null;

	/**
	 * Holds the report name the current engine was built for; prepareEngine rebuilds whenever this
	 * differs from reportName.
	 */
	private String dataSource = "";

	private JetUUniverse dataUniverse = null;

	private JetRptReportPanel dataPanel = null;

	private String licenseMessage = null;

	/**
	 * Saves the current result under strFileName. Returns false without touching statusMessage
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

		Communicator localObject = this.getCommunicator(false);
		if (localObject != null) {
			try {
				// Cleared before writing so the engine is not seen as running while the file is
				// saved.
				this.running = false;
				// save to a resource file
				localObject.saveTo(strFileName);
				flag = true;
				this.statusMessage = "OK";
			}
			catch (IOException exp) {
				this.statusMessage = "Error!";
				addAppender(exp);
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

		Communicator localObject = this.getCommunicator(false);
		if (localObject != null) {
			try {
				this.running = false;
				// save to a resource file
				reLayout(localObject, newlayout).saveTo(strFileName);
				flag = true;
				this.statusMessage = "OK";
			}
			catch (IOException exp) {
				this.statusMessage = "Error!";
				addAppender(exp);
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
				if (!openUniverse()) return false;

				if (!initDataset()) return false;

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
				this.reportEngine = createReportEngine(this.universe, this.reportPanel);

				// Driver and where portions go onto the freshly created engine; a reused engine
				// keeps its earlier values.
				if (this.driverName != null) reportEngine.initDriver(this.driverName);
				
				if (this.wherePortionName != null) reportEngine
						.setWherePortionName(this.wherePortionName);
				if (this.wherePortionString != null) reportEngine
						.setWherePortionString(this.wherePortionString);
			}

			return addReferParamToVsortParams();

		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
			this.statusMessage = "Error!";
		}
		return false;
	}

	private void clearEngine() {

		try {
			this.reportEngine.clearMem();
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}
		finally {
			// Runs even if clearMem throws, so a cleared engine is never reused and the
			// data-source match in prepareEngine no longer holds.
			this.reportEngine = null;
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

		// A stopped engine exports nothing and leaves statusMessage as it was.
		if (stopObject.isStopped()) {
			errorMessage = this.toString() + " engine be stoped.";
			return false;
		}
		final Communicator communicator = this.getCommunicator();

		this.running = false;
		// Faxing always uses the re-laid-out communicator.
		Communicator communicator2 = this.reLayout(communicator, true);

		final JRFax jRFax = new JRFax(communicator2, strFileName, strTitle,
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
		} catch (FaxException localException) {
			this.statusMessage = "Error!";
			this.logError(localException);
			return false;
		}
		final boolean b = jRFax.getFlag();
		// On a false flag statusMessage is left unchanged; callers must check the return value.
		if (b) {
			this.statusMessage = "OK";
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
		Communicator communicator2 = this.reLayout(communicator, true);

		// This shorter form passes false for boxesAsImages.
		final JRFax jRFax = new JRFax(communicator2, strFileName, strTitle,
				fromPage, toPage, strFaxNumber, toRow, toCol, maxNum, bcolor,
				bWaitResponse, bAdvDefault, false, strLogin);
		try {
			jRFax.send();
		} catch (EngineStopRuntimeException ex) {
			errorMessage = this.toString() + " engine be stoped.";
			return false;
		} catch (FaxException localException) {
			this.statusMessage = "Error!";
			this.logError(localException);
			return false;
		}
		final boolean b = jRFax.getFlag();
		if (b) {
			this.statusMessage = "OK";
		}

		return b;
	}

	public boolean exportToXls(final String folder, String name,
			final int wrapTextType, final boolean isBiff8,
			final int exportByAutoFilter, final boolean matchPrintPage) {
		boolean ret = false;
		Communicator localObject;
		try {
			// The communicator is built from the folder and the current page indexes and is
			// cleared after the export; an I/O failure while building it yields false.
			localObject = this.getCommunicator(folder, this.indexes);

			ret = exportToXls(localObject, name, wrapTextType, isBiff8,
					exportByAutoFilter, matchPrintPage);

			localObject.clearMem();
		}
		catch (IOException localException) {
			if (logger.isErrorEnabled()) {
				logger.error("", localException);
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

				if (this.checkResultFiles(this.resultFiles)) {
					this.statusMessage = "OK";
					ok = true;
				}

			} catch (FileNotFoundException ex) {
				this.logError(ex);
			} catch (Exception ex) {
				this.statusMessage = "Error!";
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
		catch (IOException localException) {
			if (logger.isErrorEnabled()) logger.error("", localException);
			return false;
		}
	}

	public boolean exportToXls(String name, final int wrapTextType,
			final boolean isBiff8, final int exportByAutoFilter,
			final boolean matchPrintPage) {
		boolean ret = false;
		Communicator localObject = this.getCommunicator();
		if (localObject != null) {
			ret = this.exportToXls(localObject, name, wrapTextType, isBiff8,
					exportByAutoFilter, matchPrintPage);
		}
		return ret;
	}

	public boolean exportToXls(String name, final int wrapTextType,
			final boolean isBiff8, final int exportByAutoFilter,
			final boolean matchPrintPage, final boolean wordWrap) {
		boolean ret = false;
		Communicator localObject = this.getCommunicator();
		if (localObject != null) {
			ret = this.exportToXls(localObject, name, wrapTextType, isBiff8,
					exportByAutoFilter, matchPrintPage, wordWrap);
		}
		return ret;
	}

	/**
	 * Requires a loaded engine; reportEngine is null before loading and after clearEngine.
	 */
	public int getGroupingCount() {
		return this.reportEngine.getGroupingCount();
	}

	public boolean exportToXls(final String folder, String name,
			final int wrapTextType, final boolean isBiff8,
			final int exportByAutoFilter) {
		boolean ret = false;
		Communicator localObject;
		try {
			localObject = this.getCommunicator(folder, this.indexes);

			ret = exportToXls(localObject, name, wrapTextType, isBiff8,
					exportByAutoFilter, false);

			localObject.clearMem();
		}
		catch (IOException localException) {
			if (logger.isErrorEnabled()) logger.error("", localException);
		}
		return ret;
	}

	public boolean exportToXls(final String folder, String name,
			final int wrapTextType, final boolean isBiff8) {
		boolean ret = false;
		Communicator localObject;
		try {
			localObject = this.getCommunicator(folder, this.indexes);

			ret = this.exportToXls(localObject, name, wrapTextType, isBiff8, 0,
					false);

			localObject.clearMem();
		}
		catch (IOException localException) {
			if (logger.isErrorEnabled()) logger.error("", localException);
		}
		return ret;
	}

	public boolean exportToXls(final String folder, final String name,
			final int wrapTextType) {
		boolean ret = false;
		Communicator localObject;
		try {
			localObject = this.getCommunicator(folder, this.indexes);

			ret = exportToXls(localObject, name, wrapTextType);

			localObject.clearMem();
		}
		catch (IOException localException) {
			if (logger.isErrorEnabled()) logger.error("", localException);
		}
		return ret;
	}

	public boolean exportToXls(final String folder, String name) {
		boolean ret = false;
		Communicator localObject;
		try {
			localObject = this.getCommunicator(folder, this.indexes);

			ret = exportToXls(localObject, name);

			localObject.clearMem();
		}
		catch (IOException localException) {
			if (logger.isErrorEnabled()) logger.error("", localException);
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

		Communicator localObject = this.getCommunicator();
		if (localObject != null) {
			ret = this.exportToXls(localObject, name);
		}
		return ret;
	}

	public boolean exportToXls(final String name, final int wrapTextType) {
		boolean ret = false;

		Communicator localObject = this.getCommunicator();
		if (localObject != null) {
			ret = this.exportToXls(localObject, name, wrapTextType, false, 0,
					false);
		}
		return ret;
	}

	public boolean exportToXls(String name, int wrapTextType, boolean isBiff8) {
		boolean ret = false;

		Communicator localObject = this.getCommunicator();
		if (localObject != null) {
			ret = this.exportToXls(localObject, name, wrapTextType, isBiff8, 0,
					false);
		}
		return ret;
	}

	public boolean exportToXls(String name, final int wrapTextType,
			final boolean isBiff8, final int exportByAutoFilter) {
		boolean ret = false;

		Communicator localObject = this.getCommunicator();
		if (localObject != null) {
			ret = this.exportToXls(localObject, name, wrapTextType, isBiff8,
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
			if (this.checkResultFiles(this.resultFiles)) {
				this.statusMessage = "OK";
				ok = true;
			}

		} catch (EngineStopRuntimeException ex) {
			this.errorMessage = this.toString() + " engine be stoped.";
			return false;
		} catch (FileNotFoundException ex) {
			this.logError(ex);
		} catch (Exception ex) {
			this.statusMessage = "Error!";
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
		this.reset();
		try {
			saveRunnableResult(name);
		} catch (Exception ex) {
			return false;
		}
		finally {
			// Runs on success and failure alike.
			afterNewTree();
		}
		return true;
	}

	public boolean runReportWithRunnableResult(String name, boolean newlayout) {
		runnableMode = true;
		this.reset();
		try {
			saveRunnableResult(name, newlayout);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		finally {
			afterNewTree();
		}
		return true;
	}

	public void setServerInfo(ServerInfo serverInfo) {
		this.serverInfo = serverInfo;
	}

	public Hashtable getParamDescs() {
		if (reportEngine != null) {
			return reportEngine.getParamDescs();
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
			if (this.statusMessage != null && this.statusMessage.equals("OK")) {
				this.loadReportState = loadReport;
			}
		}
	}

	public boolean loadReport() throws InvalidParameterException, Exception {
		return loadReport(false);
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
		this.statusMessage = "Busy";
		this.beginRun();

		// With CPU use disabled the run is refused and statusMessage carries the bindUniverse text
		// instead.
		if (!cpuEnabled) {
			this.statusMessage = this.bindUniverse;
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

			this.statusMessage = this.licenseMessage;
			return;
		}

		// Leaves any earlier run before loading again.
		this.exit();
		try {
			if (this.loadReport()) {

				String newSaveName = this.defaultFileName();
				// The result is saved under the default name with ".rst" added once, e.g. "sales"
				// becomes "sales.rst".
				if (!newSaveName.endsWith(".rst")) newSaveName += ".rst";
				if (this.save(newSaveName)) {
					// If loadReport returns false, statusMessage stays "Busy".
					this.statusMessage = "OK";
				}
			}
		} catch (Exception ex) {
			this.statusMessage = "Error!";
			this.errorMessage = ex.getMessage();
			if (logger.isErrorEnabled()) {
				logger.error("", ex);
			}
		}
	}

	public void printReport(Object printerName, Object pageRange, boolean isLandscape,
			boolean alignWidth, boolean bWait, boolean bCheckCpu,
			String parameter, String printPageInfo) {

		Communicator s = getCommunicator();

		if (s != null) {
			// Created on first print and reused as the owner of later print dialogs.
			if (this.frame == null) {
				this.frame = new Frame();
			}
			// Cleared before each print; with no communicator nothing is printed and the flag is
			// left as it was.
			this.printFlag = false;
			JReportPrinter.print(this.frame, s, printerName, isLandscape, pageRange,
					alignWidth, true, this, bWait, false, bCheckCpu, parameter, printPageInfo);
		}
	}

	public ServerInfo getServerInfo() {
		return this.serverInfo;
	}
}
