/*
 * Runs one report task on a JREngine for a remote caller, mostly by handing each setting or action
 * straight to that engine. createJREngine must run first; nearly every other method dereferences
 * jrengine without a null check. File exports pick a write path: the caller's path when the target
 * folder is shared, or a local name from the base class, with a copy back through fileService
 * afterwards when the engine is remote. The cancelled flag is checked before and after each engine
 * call. Engine callbacks go on to super.taskListener, and temporary mail files and folders are
 * tracked for later deletion.
 */
package jet.server.jrc;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.bean.ExportRefreshListener;
import jet.bean.Filenames;
import jet.bean.JREngine;
import jet.bean.MailInformation;
import jet.cs.CSUtil;
import jet.datasource.JRExternalQueryRunner;
import jet.datastream.Communicator;
import jet.report.JetRptReportPanel;
import jet.rptengine.EngineMsgListener;
import jet.rptengine.ExportFinishListener;
import jet.security.PageACL;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.api.UserMailList;
import jet.server.api.http.HttpUtil;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.intf.jrs.ReportEngine;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.track.Tracker;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRMailInfoTool;
import jet.server.schedule.jrtasks.JRSFax;
import jet.server.schedule.jrtasks.TaskCanceledException;
import jet.swingviewer.print.JReportSwingPrinter;
import jet.swingviewer.print.NoSuchPrintAttributeException;
import jet.thinviewer.print.JReportPrinter;
import jet.universe.JetUUniverse;
import jet.util.WildcardMatcher;

/**
 * Relies on members inherited from RemoteEngineBase: isLocal, fileService, rscMan, manager,
 * localManager, taskListener, isSharedDir, getLocalName, copyFiles and decRptEngineRef.
 */
public class JRReportEngine extends RemoteEngineBase
	implements EngineMsgListener, ReportEngine, ExportFinishListener, ExportRefreshListener {

	/**
	 * Null until createJREngine succeeds. Only getJREngineProperty and engineExit check for null
	 * before using it.
	 */
	protected JREngine jrengine = null;
	/**
	 * Filled only by getPageAcl. isPageAcl tests it for null and writeACL writes it out.
	 */
	private PageACL pageAcl = null;
	/**
	 * Result of htmlPipe. getFilename, getFilenames, addRefreshListener and filenamesExit all read
	 * it, so htmlPipe must run before them.
	 */
	private Filenames filenames = null;
	/**
	 * Local folder of the htmlPipe target, ending in a separator. Set only when that target is not
	 * in a shared folder; createJREngine's parameter of the same name does not touch it.
	 */
	private String tempPath = null;
	/**
	 * Caller-side folder of the htmlPipe target, ending in a separator. getFilename appends page
	 * file names to it to build copy destinations.
	 */
	private String remoteDir = null;
	/**
	 * Local path of the page file that getFilename copied most recently. exportRefreshed copies it
	 * again when page 0 refreshes.
	 */
	private String remotePath = null;
	/**
	 * Remote destination paired with remotePath.
	 */
	private String remoteFile = null;
	/**
	 * True when the htmlPipe target is in a shared folder. In that case getFilename returns bare
	 * names without copying, and isSharedTemp reports this value.
	 */
	private boolean append = false;
	/**
	 * Set by setParamFile only for a local engine with an unshared path. deleteParamFile deletes
	 * this file.
	 */
	private String paramFile = null;
	/**
	 * Mail output files recorded by setTempMailFile. getTempMailFile returns the first one, and
	 * deleteTempRstFile deletes each one.
	 */
	private Vector tempFiles = new Vector();
	/**
	 * Mail folders the caller supplied. getTempMailDir reports them, but deleteTempRstFile leaves
	 * them alone.
	 */
	private Vector tempMailDirs = new Vector();
	/**
	 * Mail folders this class created in exportToMail(MailInformation). deleteTempRstFile deletes
	 * them recursively.
	 */
	private Vector tempDirs = new Vector();

	/**
	 * Construction time in milliseconds since the epoch.
	 */
	long createdAt = System.currentTimeMillis();
	/**
	 * Cached by getCom. Both print methods use this field rather than asking the engine again, so
	 * they do nothing until getCom has run.
	 */
	private Communicator communicator = null;

	/**
	 * Resolved report path from setReportName; the htmlPipe debug log shows it.
	 */
	String reportPath = null;
	/**
	 * Catalog path resolved by setReportName for non-.clx reports.
	 */
	String catalogPath = null;
	/**
	 * Kept by setServerInfo so exportToMultiMail can look up the matching mail list.
	 */
	private ServerInfo serverInfo = null;
	
	/**
	 * Written only by engineExit(boolean). Once it is true, every guarded method throws
	 * TaskCanceledException. A cancel that arrives during a long engine call is seen only when the
	 * call returns.
	 */
	private boolean cancelled = false;

	/**
	 * Message of the last NoSuchPrintAttributeException caught in print(int, Vector, Vector,
	 * String).
	 */
	private String printReason;

	public int getIOTime() {
		return jrengine.getIOTime();
	}

	/**
	 * Creates the remote task listener only if none exists yet. A RemoteException is swallowed, so
	 * the listener may stay null. Registers this object on filenames, so htmlPipe must have run;
	 * refresh events then reach exportRefreshed.
	 */
	public void addRefreshListener(String listenerName) {
		try {
			if (super.taskListener == null)
				super.taskListener = super.manager.createRemoteTaskListener(listenerName);
		} catch (RemoteException e) {
		}
		filenames.addListener(this);
	}

	/**
	 * Forces a .ps extension; for example "/out/r" becomes "/out/r.ps". workerDir is the folder
	 * part from CSUtil.getPathAndName plus a separator, and it is the destination folder for the
	 * copy back. The shared-folder test uses the path as passed in, before the extension is added.
	 */
	public boolean exportToPS(boolean hasShareFolderForTask, String absTargetPath, boolean drilldown) throws TaskCanceledException,RemoteException {
		String targetPath = withExtension(absTargetPath, "ps");
		String[] ret = CSUtil.getPathAndName(targetPath);
		String workerDir = ret[0] + CSUtil.fileSep;

		String clientDir = null;
		boolean isClientSharable = hasShareFolderForTask;
		if (!isClientSharable)
			isClientSharable = super.isSharedDir(absTargetPath);
		// A shared folder lets the engine write straight to the caller's path. Otherwise it writes
		// to a local name that is mapped from that path.
		String engineTargetPath = isClientSharable ? targetPath : super.getLocalName(targetPath);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		
		boolean ret0 = jrengine.exportToPS(engineTargetPath, drilldown);
		
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		
		try {
			// Copies only after a successful export on a remote engine that wrote locally. The
			// copy keeps the file name and places it in workerDir. A copy failure becomes a
			// RemoteException with an empty message and the original as its cause.
			if (ret0 && !super.isLocal && !isClientSharable) {
				String fileName = new File(targetPath).getName();
				super.fileService.copyToRemote(engineTargetPath,
						workerDir + fileName);
			}
		} catch (Exception e) {
			throw new RemoteException("", e);
		}
		return ret0;
	}

	/**
	 * Resolves the real report path through rscMan. For reports not ending in .clx it also
	 * resolves a catalog path and gives it to the engine before the report name. Any failure other
	 * than a cancel is logged and swallowed, which leaves reportPath and the engine's report
	 * unchanged.
	 */
	public void setReportName(String folder, String rptName, String version)
		throws TaskCanceledException {
		try {
			if (cancelled)
				throw new TaskCanceledException("Task cancelled!");

			String absolutePath = super.rscMan.getRptRealPath(
				folder,
				rptName,
				version,
				true);

			// Paths ending in .clx skip the catalog step, so catalogPath keeps its earlier value.
			if (!absolutePath.endsWith(".clx")) {
				if (cancelled)
					throw new TaskCanceledException("Task cancelled!");

				String catPath = super.rscMan.getRealPath(folder, rptName);
				catalogPath = catPath;
				jrengine.setCatName(catPath);
			}

			jrengine.setReportName(absolutePath);
			reportPath = absolutePath;

		} catch (TaskCanceledException ex) {
			throw ex;
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Same flow as the other overload. The report path comes from folder, version and platform,
	 * and the catalog path from folder, rptName and storeType. The storeType parameter is used
	 * only for the catalog lookup.
	 */
	public void setReportName(
		String folder,
		String rptName,
		int storeType,
		String version,
		int platform)
		throws TaskCanceledException {
		try {
			if (cancelled)
				throw new TaskCanceledException("Task cancelled!");

			String absolutePath =
				super.rscMan.getRptRealPath(folder, version, platform);
			if (!absolutePath.endsWith(".clx")) {
				if (cancelled)
					throw new TaskCanceledException("Task cancelled!");

				String catPath =
					super.rscMan.getRealPath(folder, rptName, storeType);
				catalogPath = catPath;
				jrengine.setCatName(catPath);
			}
			jrengine.setReportName(absolutePath);
			reportPath = absolutePath;

		} catch (TaskCanceledException ex) {
			throw ex;
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Returns null before createJREngine. Otherwise it returns a snapshot with every numeric and
	 * boolean value turned into a string. Hashtable rejects null values, so the engine's status
	 * must not be null here.
	 */
	public Hashtable getJREngineProperty() {
		if (jrengine == null)
			return null;

		Hashtable table = new Hashtable();
		table.put("SingleThread", String.valueOf(jrengine.getSingleThread()));
		table.put("SID", String.valueOf(jrengine.getSID()));
		table.put(
			"totalPageNumber",
			String.valueOf(jrengine.getTotalPageNumber()));
		table.put("reason", String.valueOf(jrengine.getReason()));
		table.put("IOTime", String.valueOf(jrengine.getIOTime()));
		table.put(
			"processTime",
			String.valueOf(jrengine.getProcessTime()));
		table.put("status", jrengine.getStatus());

		return table;
	}

	/**
	 * Stores the engine's page ACL in pageAcl and returns nothing. Call it before isPageAcl or
	 * writeACL.
	 */
	public void getPageAcl() {
		pageAcl = jrengine.getPageACL();

	}

	/**
	 * A shared path goes to the engine unchanged. An unshared path on a remote engine is first
	 * copied down to its local name. On a local engine it is only recorded in paramFile for
	 * deleteParamFile, while the engine still receives the local name. Copy failures are wrapped
	 * in a RemoteException.
	 */
	public void setParamFile(String paramRealPath) throws RemoteException {
		boolean isClientSharable = super.isSharedDir(paramRealPath);
		String engineParamFile = super.getLocalName(paramRealPath);
		if (!isClientSharable) {
			engineParamFile = super.getLocalName(paramRealPath);
			try {
				if (!super.isLocal)
					super.fileService.copyFromRemote(
						paramRealPath,
						engineParamFile);
				else
					paramFile = paramRealPath;
			} catch (Exception e) {
				throw new RemoteException("", e);
			}
		} else {
			engineParamFile = paramRealPath;
		}
		jrengine.setParamFile(engineParamFile);
	}

	public JREngine getJREngine() {

		return jrengine;
	}

	// -- listener callback
	public void finished() {
		try {
			super.taskListener.finished();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setSingleThread(boolean singleThread) {
		jrengine.setSingleThread(singleThread);
	}

	/**
	 * Short form: no comparison, no custom font, null font name.
	 */
	public boolean exportToPdf(
		boolean hasShareFolderForTask,
		String absTargetPath,
		boolean linkAnchor,
		boolean addDest,
		int pageOption,
		boolean embedFonts)
		throws TaskCanceledException, RemoteException {
		return exportToPdf(
			hasShareFolderForTask,
			absTargetPath,
			linkAnchor,
			addDest,
			pageOption,
			embedFonts,
			false,
			false,
			null);
	}

	/**
	 * Unlike the PS and text exports, no extension is added here. The engine may produce several
	 * PDF files; on a remote, unshared target each file listed by getAllPdfFile is copied to
	 * absTargetPath.
	 */
	public boolean exportToPdf(
		boolean hasShareFolderForTask,
		String absTargetPath,
		boolean linkAnchor,
		boolean addDest,
		int pageOption,
		boolean embedFonts,
		boolean compareFlag,
		boolean useCustomizeFont,
		String fontName)
		throws TaskCanceledException, RemoteException {

		String clientDir = null;
		boolean isClientSharable = hasShareFolderForTask;
		if (!isClientSharable)
			isClientSharable = super.isSharedDir(absTargetPath);

		String engineTargetPath =
			isClientSharable ? absTargetPath : super.getLocalName(absTargetPath);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		boolean ret0 =
			jrengine.exportToPdf(
				engineTargetPath,
				linkAnchor,
				addDest,
				pageOption,
				embedFonts,
				compareFlag,
				useCustomizeFont,
				fontName);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");

		if (ret0 && !super.isLocal && !isClientSharable) {
			super.copyFiles(jrengine.getAllPdfFile(), absTargetPath);
		}
		return ret0;
	}

	public int getProcessTime() {
		return jrengine.getProcessTime();
	}

	public void setThrowException(boolean throwException) {
		jrengine.setThrowException(throwException);
	}

	public void setWherePortion(String where) {
		jrengine.setWherePortion(where);
	}

	/**
	 * Same write-then-copy flow as exportToPdf. A null is passed to the engine between needRight
	 * and exportType, and every file in getAllHtmlFile is copied back.
	 */
	public boolean exportToDhtml(
		boolean hasShareFolderForTask,
		String absTargetPath,
		boolean cutByPage,
		boolean cutByRow,
		boolean cutByTotalRow,
		boolean overCutByTotalRow,
		boolean headerOnEveryPage,
		boolean withTitle,
		int align,
		boolean multiRows,
		boolean needRight,
		int exportType,
		int maxUnitInPage)
		throws TaskCanceledException, RemoteException {

		String clientDir = null;
		boolean isClientSharable = hasShareFolderForTask;
		if (!isClientSharable)
			isClientSharable = super.isSharedDir(absTargetPath);
		String engineTargetPath =
			isClientSharable ? absTargetPath : super.getLocalName(absTargetPath);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		boolean ret0 =
			jrengine.exportToDhtml(
				engineTargetPath,
				cutByPage,
				cutByRow,
				cutByTotalRow,
				overCutByTotalRow,
				headerOnEveryPage,
				withTitle,
				align,
				multiRows,
				needRight,
				null,
				exportType,
				maxUnitInPage);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		if (ret0 && !super.isLocal && !isClientSharable) {
			super.copyFiles(jrengine.getAllHtmlFile(), absTargetPath);
		}
		return ret0;

	}

	/**
	 * Forwards the start event; a RemoteException here is dropped without logging.
	 */
	public void started() {
		try {
			super.taskListener.started();
		} catch (RemoteException e) {
		}
	}

	/**
	 * Writes into streams the caller owns, so no path mapping or copying is needed; only the
	 * cancel checks wrap the engine call.
	 */
	public boolean exportHtmlBodyToStream(
		OutputStream bodyStream,
		OutputStream headStream,
		boolean printAllPages,
		boolean varingHeightFlag,
		boolean printMethodFlag,
		boolean rawFormat,
		int size,
		boolean multiRows,
		int arrangeHorzScr,
		int withTitle,
		int rows,
		String extraOption)
		throws TaskCanceledException, RemoteException {
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		boolean ret0 =
			jrengine.exportHtmlBodyToStream(
				bodyStream,
				headStream,
				printAllPages,
				varingHeightFlag,
				printMethodFlag,
				rawFormat,
				size,
				multiRows,
				arrangeHorzScr,
				withTitle,
				rows,
				extraOption);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		return ret0;

	}

	public String getStatus() {
		return jrengine.getStatus();
	}

	public void setTimeZone(TimeZone timeZone) throws RemoteException {
	}

	public void setTimeZone(String timezone) throws RemoteException {
	}

	/**
	 * Same flow as exportToPdf, copying every file from getAllRtfFile on a remote, unshared
	 * target.
	 */
	public boolean exportToRtf(
		boolean hasShareFolderForTask,
		String absTargetPath,
		boolean isText)
		throws TaskCanceledException, RemoteException {
		String clientDir = null;
		boolean isClientSharable = hasShareFolderForTask;
		if (!isClientSharable)
			isClientSharable = super.isSharedDir(absTargetPath);
		String engineTargetPath =
			isClientSharable ? absTargetPath : super.getLocalName(absTargetPath);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		boolean ret0 = jrengine.exportToRtf(engineTargetPath, isText);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		if (ret0 && !super.isLocal && !isClientSharable) {
			super.copyFiles(jrengine.getAllRtfFile(), absTargetPath);
		}
		return ret0;

	}

	public void setConvertEncoding(int fromEncoding, int toEncoding) {
		jrengine.setConvertEncoding(fromEncoding, toEncoding);
	}

	/**
	 * Passes the engine's stop notice on to the task listener. stopEngineReport is the method that
	 * tells the engine itself to stop.
	 */
	public void stopReport() {
		try {
			super.taskListener.stopReport();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Delegates with needZeroRightStyle set to true.
	 */
	public boolean exportToText(
		boolean hasShareFolderForTask,
		String absTargetPath,
		boolean addPageFooter,
		boolean multiByte,
		char fillChar,
		int maxHeight,
		int maxWidth,
		boolean wrap,
		int maxPage,
		boolean preferWrap,
		boolean noFormatPaging)
		throws TaskCanceledException, RemoteException {
		return exportToText(
			hasShareFolderForTask,
			absTargetPath,
			addPageFooter,
			multiByte,
			fillChar,
			maxHeight,
			maxWidth,
			wrap,
			maxPage,
			preferWrap,
			noFormatPaging,
			true);
	}

	/**
	 * Keeps a .csv path as it is and otherwise forces .txt. For example, "/out/a" becomes
	 * "/out/a.txt", while "/out/a.csv" and "/out/a.TXT" stay unchanged. After that it runs the
	 * same write, cancel-check and copy-back steps as exportToPS.
	 */
	public boolean exportToText(
		boolean hasShareFolderForTask,
		String absTargetPath,
		boolean addPageFooter,
		boolean multiByte,
		char fillChar,
		int maxHeight,
		int maxWidth,
		boolean wrap,
		int maxPage,
		boolean preferWrap,
		boolean noFormatPaging,
		boolean needZeroRightStyle)
		throws TaskCanceledException, RemoteException {

		String targetPath = absTargetPath;
		if (absTargetPath == null || !absTargetPath.endsWith(".csv"))
			targetPath = withExtension(absTargetPath, "txt");
		String[] ret = CSUtil.getPathAndName(targetPath);
		String workerDir = ret[0] + CSUtil.fileSep;

		String clientDir = null;
		boolean isClientSharable = hasShareFolderForTask;
		if (!isClientSharable)
			isClientSharable = super.isSharedDir(absTargetPath);
		String engineTargetPath = isClientSharable ? targetPath : super.getLocalName(targetPath);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		boolean ret0 = jrengine.exportToText(
			engineTargetPath,
			addPageFooter,
			multiByte,
			fillChar,
			maxHeight,
			maxWidth,
			wrap,
			maxPage,
			preferWrap,
			noFormatPaging,
			needZeroRightStyle);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");

		try {
			if (ret0 && !super.isLocal && !isClientSharable) {
				String fileName = new File(targetPath).getName();
				super.fileService.copyToRemote(engineTargetPath,
					workerDir + fileName);
			}
		} catch (Exception e) {
			throw new RemoteException("", e);
		}
		return ret0;
	}

	/**
	 * Forwards the engine's exit event to the task listener.
	 */
	public void exit() {
		try {
			super.taskListener.exit();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setEncoding(String encoding) {
		jrengine.setEncoding(encoding);
	}

	/**
	 * Asks localManager for a run slot first. If the slot is refused, jrengine stays null and a
	 * TaskCanceledException is thrown. The connection provider comes from the HTTP report server's
	 * task manager; if that lookup fails it is only logged, and the engine is still created and
	 * registered.
	 */
	public void createJREngine(
		String pDTypePath,
		String pDSourcePath,
		String tempPath,
		boolean isSharedTemp) throws TaskCanceledException {
		boolean _report_can_be_opened = super.localManager.incThreadQueueController(this);
		if (_report_can_be_opened) {
			jrengine = new JREngine(pDTypePath, pDSourcePath, tempPath, isSharedTemp);
			try {
				JRRptServer rptServer = (JRRptServer) HttpUtil
						.getHttpRptServer();
				JRTaskManager taskManager = (JRTaskManager) rptServer
						.getTaskManager();	
				jrengine.setConnectionInfoProvider(taskManager
						.getConnectionInfoProvider());
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
			StringBuffer engineLog = new StringBuffer("Engine enqueue: [engineID=");
			engineLog.append(jrengine.getID()).append("; sequenceID=");
			// A failure to read the sequence ID only leaves it out of the tracker line.
			try {
				engineLog.append(super.getSequenceID());
			}
			catch(Throwable throwe) {}
			engineLog.append("]");			
			Tracker.dump(engineLog.toString());//记录引擎开始
			// Registers the engine with localManager. engineExit and filenamesExit release it
			// through decRptEngineRef.
			super.localManager.incRptEngineRef(jrengine);
		}
		else
			throw new TaskCanceledException("Task cancelled!");
	}

	/**
	 * Null unless htmlPipe ran with an unshared target.
	 */
	public String getTempPath() throws RemoteException {
		return tempPath;
	}

	/**
	 * Does nothing once the engine has been cancelled, so a cancelled engine is not released a
	 * second time. Otherwise it releases the engine with the cancel flag left false.
	 */
	public void engineExit() {
		if (cancelled)
			return;
		
		engineExit(false);
	}

	/**
	 * Detaches this listener and then shuts the engine down, logging any Throwable. Passing true
	 * sets cancelled, so later guarded calls throw. The engine reference is released and
	 * taskListener is cleared even when jrengine is null.
	 */
	public void engineExit(boolean canceled) {
		if (jrengine != null) {
			jrengine.removeEngineListener(this);
			try {				
				jrengine.exit();
			} catch (Throwable ex) {
				ServiceLogger.logError(ex);
			}
			
			this.cancelled = canceled;
		}
		
		super.decRptEngineRef();
		super.taskListener = null;
		
	}

	public void setLocale(Locale locale) {
		jrengine.setLocale(locale);
	}

	public void setLocale(String language) {
		jrengine.setLocale(language);
	}

	/**
	 * Returns the first recorded mail file, or null when none has been recorded.
	 */
	public String getTempMailFile() {
		String ret = null;
		if (tempFiles.size() > 0)
			ret = (String) tempFiles.elementAt(0);
		return ret;
	}

	/**
	 * Deletes only the folders this class created (tempDirs) and the recorded mail files; caller
	 * folders stay. The vectors are not cleared, so calling this again simply retries, and missing
	 * files are skipped.
	 */
	public void deleteTempRstFile() throws RemoteException {
		int size = tempDirs.size();
		for (int i = 0; i < size; i++)
			SchdTools.deleteDir((String) tempDirs.elementAt(i));

		size = tempFiles.size();
		for (int i = 0; i < size; i++) {
			File file = new File((String) tempFiles.elementAt(i));
			if (file.exists())
				file.delete();
		}
	}

	/**
	 * Creates the remote task listener if needed, then registers this object on the engine so its
	 * callbacks reach the listener.
	 */
	public void addEngineListener(String listenerName) throws RemoteException {
		if (super.taskListener == null)
			super.taskListener = super.manager.createRemoteTaskListener(listenerName);
		jrengine.addEngineListener(this);
	}

	public String getReason() {
		return jrengine.getReason();
	}

	/**
	 * A page of -1 selects the last page. In shared mode the bare name is returned; otherwise the
	 * local and remote paths are built from tempPath and remoteDir and kept for exportRefreshed. A
	 * name without a dot makes substring throw, which the caller receives as a RemoteException.
	 */
	public String getFilename(int page) throws RemoteException {
		try {
			String filename = null;
			if (page != -1)
				filename = filenames.getFilename(page);
			else
				filename = filenames.getLastPage();

			if (append)
				return filename;

			String filePath = tempPath + filename;
			String fileBridge = remoteDir + filename;

			remotePath = filePath;
			remoteFile = fileBridge;

			// A remote engine copies the page file and then its companions. These are the local
			// files whose names start with the page's base name. For "p3.html", "p3_1.png" is
			// copied, while "p3.css", names containing "tmp", and names with no dot or a leading
			// dot are skipped.
			if (!super.isLocal) {
				super.fileService.copyToRemote(filePath, fileBridge);
				String fileSub = filename.substring(0, filename.lastIndexOf("."));
				String[] files = new File(tempPath).list(new WildcardMatcher(fileSub + "*", false));
				if (files.length > 1) {
					for (int i = 0; i < files.length; i++) {
						//  not "xx.css"
						if (files[i].lastIndexOf(".") > 0 && files[i].lastIndexOf("css") < 0 && files[i].lastIndexOf("tmp") < 0) {
							if (!files[i].equalsIgnoreCase(filename)) {
								filePath = tempPath + files[i];
								fileBridge = remoteDir + files[i];

								super.fileService.copyToRemote(filePath, fileBridge);
							}
						}
					}
				}
			}

			return filename;
		} catch (Exception ex) {
			throw new RemoteException("", ex);
		}

	}

	/**
	 * True only after getPageAcl has stored a non-null ACL.
	 */
	public boolean isPageAcl() {
		if (pageAcl == null)
			return false;
		else
			return true;
	}

	/**
	 * Caches the engine's communicator for the print methods and returns its string form.
	 */
	public String getCom() {
		this.communicator = jrengine.getCommunicator();
		return this.communicator.toString();
	}

	/**
	 * Appends the file; getTempMailFile returns only the first one recorded.
	 */
	public void setTempMailFile(String tempFile) {
		tempFiles.addElement(tempFile);
	}

	/**
	 * Forwards an engine message to the task listener, logging a RemoteException.
	 */
	public void engineMassage(String msg) {
		try {
			super.taskListener.engineMassage(msg);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Appends "." and the extension unless the path already ends with it.
	 */
	private String withExtension(String path, String ext) {
		// The test is case-insensitive and ignores the dot: "a.PS" and "aps" both stay unchanged
		// for "ps", while "a" becomes "a.ps".
		if (path.toLowerCase().endsWith(ext.toLowerCase()))
			return path;
		else
			return new StringBuffer(path).append(".").append(ext).toString();
	}

	/**
	 * Sends through the engine, with no cancel checks.
	 */
	public void sendNormalMail(
		String from,
		String to,
		String cc,
		String subject,
		String body,
		boolean compress,
		Vector attachments)
		throws Exception {
		jrengine.sendNormalMail(from, to, cc, subject, body, compress, attachments);
	}

	/**
	 * Same as the other overload, with a bcc list added.
	 */
	public void sendNormalMail(
		String from,
		String to,
		String cc,
		String bcc,
		String subject,
		String body,
		boolean compress,
		Vector attachments)
		throws Exception {
		jrengine.sendNormalMail(from, to, cc, bcc, subject, body, compress, attachments);
	}

	/**
	 * Same write-then-copy flow as exportToPdf, copying each file from getAllXMLFile.
	 */
	public boolean exportToXML(
		boolean hasShareFolderForTask,
		String absTargetPath,
		boolean addDest,
		String encoding)
		throws TaskCanceledException, RemoteException, ClassNotFoundException {
		String clientDir = null;
		boolean isClientSharable = hasShareFolderForTask;
		if (!isClientSharable)
			isClientSharable = super.isSharedDir(absTargetPath);
		String engineTargetPath =
			isClientSharable ? absTargetPath : super.getLocalName(absTargetPath);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		boolean ret0 = jrengine.exportToXML(engineTargetPath, addDest, encoding);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		if (ret0 && !super.isLocal && !isClientSharable) {
			super.copyFiles(jrengine.getAllXMLFile(), absTargetPath);
		}
		return ret0;
	}

	public boolean exportToXML(
		boolean hasShareFolderForTask,
		String absTargetPath,
		boolean addDest)
		throws TaskCanceledException, RemoteException, ClassNotFoundException {
		// Passes a null encoding, leaving the choice to the engine.
		return exportToXML(hasShareFolderForTask, absTargetPath, addDest, null);
	}

	/**
	 * Uses the engine's current communicator rather than the cached field. If there is none,
	 * nothing is sent and no error is raised.
	 */
	public void sendFax(
		int sendMode,
		boolean isClose,
		String host,
		String name,
		String password,
		String smtpPort,
		String domain,
		String fromNumber,
		String number,
		String coverPage,
		boolean attachCover,
		boolean highResolution,
		boolean useHtml,
		boolean deleteAfterSend)
		throws RemoteException, Exception {
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		if (jrengine.getCommunicator() != null) {
			JRSFax.sendFax(
				jrengine.getCommunicator(),
				1,
				sendMode,
				isClose,
				host,
				name,
				password,
				smtpPort,
				domain,
				fromNumber,
				number,
				coverPage,
				attachCover,
				highResolution,
				useHtml,
				deleteAfterSend);
			if (cancelled)
				throw new TaskCanceledException("Task cancelled!");
		}
	}

	/**
	 * Passes the runner straight to the engine.
	 */
	public void setExternalQueryRunner(JRExternalQueryRunner runner) {
		jrengine.setExternalQueryRunner(runner);
	}

	public void setConnection(
		String jdbcUrl,
		String jdbcDriver,
		String user,
		String password,
		boolean charset)
		throws RemoteException {
		jrengine.setConnection(jdbcUrl, jdbcDriver, user, password, charset);
	}

	/**
	 * Hands an open JDBC connection to the engine; this class does not close it.
	 */
	public void setConnection(Connection conn, boolean charset) {
		jrengine.setConnection(conn, charset);
	}

	public void setNamedWherePortion(String wherePortionName) {
		jrengine.setNamedWherePortion(wherePortionName);
	}

	/**
	 * Prints through the communicator that getCom cached and silently does nothing if it is null.
	 * The form-file flag is on exactly when svFormFile is non-null.
	 */
	public void print(String svFormFile) throws TaskCanceledException {
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		if (communicator != null) {
			JReportPrinter.print(
				null,
				communicator,
				false,
				null,
				true,
				false,
				(svFormFile == null) ? false : true,
				true,
				null,
				svFormFile);
			if (cancelled)
				throw new TaskCanceledException("Task cancelled!");
		}
	}

	/**
	 * A vendor of 2 uses printJDK14; any other value uses printInSameProcess and passes the vendor
	 * along. It returns false when no communicator is cached or a print attribute is missing, in
	 * which case getPrintReason gives the message. A cancel after printing throws instead of
	 * returning.
	 */
	public boolean print(
		int vendor,
		Vector pageNumber,
		Vector pageRanger,
		String svFormFile)
		throws TaskCanceledException {
			boolean printed = false;
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		try {
			if (communicator != null) {

				if (vendor == 2) {
					JReportSwingPrinter.printJDK14(
									  				null,
									  				communicator,
									  				false,
									  				true,
									  				null,
									  				true,
									  				null,
									  				pageNumber,
									  				pageRanger,
									  				svFormFile);
				} else {									    
					JReportSwingPrinter.printInSameProcess(
									  				null,
									  				communicator,
											        null,
											        false,
											        null,
											        true,
											        null,
											        vendor,
											        true,
											        false,
											        null,
											        pageNumber,
											        svFormFile);
				}
				if (cancelled)
					throw new TaskCanceledException("Task cancelled!");
				printed = true;
			}
		} 
		catch(NoSuchPrintAttributeException nosuchae) {
				printed = false;
				ServiceLogger.logError(nosuchae);
				setPrintReason(nosuchae.getMessage());
		}
		
		return printed;
	}

	/**
	 * Sends mail through the engine between the two cancel checks.
	 */
	public void exportToMail(
		String host,
		String smtpPort,
		String sender,
		String pwd,
		String srplyToUser,
		String subject,
		boolean mimeMail,
		int embedImg,
		boolean isMultiMail,
		int exportFmt,
		int maxPage,
		boolean attachRST,
		int maxPageForRST,
		boolean attachRSD,
		String printLevel,
		boolean needSign,
		boolean isSended,
		boolean printAllPage)
		throws Exception {
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		jrengine.exportToMail(
			host,
			smtpPort,
			sender,
			pwd,
			srplyToUser,
			subject,
			mimeMail,
			embedImg,
			isMultiMail,
			exportFmt,
			maxPage,
			attachRST,
			maxPageForRST,
			attachRSD,
			printLevel,
			needSign,
			isSended,
			printAllPage);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
	}

	/**
	 * Adds useDataSaver to the engine call; otherwise the same as the shorter overload.
	 */
	public void exportToMail(
		String host,
		String smtpPort,
		String sender,
		String pwd,
		String srplyToUser,
		String subject,
		boolean mimeMail,
		int embedImg,
		boolean isMultiMail,
		int exportFmt,
		int maxPage,
		boolean attachRST,
		int maxPageOfRST,
		boolean attachRSD,
		String printLevel,
		boolean needSign,
		boolean isSended,
		boolean printAllPage,
		boolean useDataSaver)
		throws Exception {
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		jrengine.exportToMail(
			host,
			smtpPort,
			sender,
			pwd,
			srplyToUser,
			subject,
			mimeMail,
			embedImg,
			isMultiMail,
			exportFmt,
			maxPage,
			attachRST,
			maxPageOfRST,
			attachRSD,
			printLevel,
			needSign,
			isSended,
			printAllPage,
			useDataSaver);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
	}

	/**
	 * The fullest mail overload; it adds compression, key protection, watermark and image options
	 * for the engine.
	 */
	public void exportToMail(
		String host,
		String smtpPort,
		String sender,
		String pwd,
		String srplyToUser,
		String subject,
		boolean mimeMail,
		int embedImg,
		boolean isMultiMail,
		int exportFmt,
		int maxPage,
		boolean attachRST,
		int maxPageOfRST,
		boolean attachRSD,
		String printLevel,
		boolean needSign,
		boolean isSended,
		boolean printAllPage,
		boolean useDataSaver,
		int compressedMode,
		boolean protectKey,
		boolean forcePrintWarterMark,
		boolean organImg,
		String organImgName)
		throws Exception {
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		jrengine.exportToMail(
			host,
			smtpPort,
			sender,
			pwd,
			srplyToUser,
			subject,
			mimeMail,
			embedImg,
			isMultiMail,
			exportFmt,
			maxPage,
			attachRST,
			maxPageOfRST,
			attachRSD,
			printLevel,
			needSign,
			isSended,
			printAllPage,
			useDataSaver,
			compressedMode,
			protectKey,
			forcePrintWarterMark,
			organImg,
			organImgName);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
	}
	/**
	 * Tries the mail-list factory for serverInfo, so setServerInfo should run first. A failure is
	 * logged at level 3, and a null result falls back to UserDataToolkit's default list. The
	 * parsed query and that list make up the JRMailInfoTool the engine uses.
	 */
	public void exportToMultiMail(String query) throws Exception {
		UserMailList mailList = null;
		try {
			mailList =
				UserDataToolkit.getMailListFactory().getInstance(
					serverInfo);
		} catch (Throwable e) {
			ServiceLogger.logError(e, 3);
		}
		if (mailList == null) {
			mailList = UserDataToolkit.getMailList();
		}
		JRMailInfoTool mailTool = new JRMailInfoTool(CSUtil.parseQuery(query), mailList);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		jrengine.exportToMultiMail(mailTool);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");

	}
	/**
	 * Same lookup and fallback as the one-argument form, then attaches mailInfo to the tool before
	 * the engine runs.
	 */
	public void exportToMultiMail(String query, MailInformation mailInfo)
		throws Exception {
		UserMailList mailList = null;
		try {
			mailList =
				UserDataToolkit.getMailListFactory().getInstance(
					serverInfo);
		} catch (Throwable e) {
			ServiceLogger.logError(e, 3);
		}
		if (mailList == null) {
			mailList = UserDataToolkit.getMailList();
		}
		JRMailInfoTool mailTool =
			new JRMailInfoTool(CSUtil.parseQuery(query), mailList);
		mailTool.setMailInfomation(mailInfo);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		jrengine.exportToMultiMail(mailTool);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
	}

	/**
	 * The local tempPath shadows the field. With no folder set, a new folder is made under the
	 * server temp folder using a prefix from SchdTools. Its canonical path is written back into
	 * mailInfo and recorded for deletion; a folder the caller gave is only recorded.
	 */
	public void exportToMail(MailInformation mailInfo) throws Exception {
		String tempPath = mailInfo.getFolder();

		if (!(tempPath != null && tempPath.length()!=0)) {
			String svTempPath = super.rscMan.getTempDir();
			File tempDir =
				new File(svTempPath + SchdTools.getTempFilePrefix());
			tempDir.mkdir();
			tempPath = tempDir.getCanonicalPath();
			mailInfo.setFolder(tempPath);
			setTempMailDir(tempPath, true);
		} else {
			setTempMailDir(tempPath, false);
		}

		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");

		jrengine.exportToMail(mailInfo);

		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");

		// Output that was not mailed is recorded so getTempMailFile can return it and
		// deleteTempRstFile can remove it.
		if (!mailInfo.isSentMail())
			setTempMailFile(mailInfo.getFilename());
	}

	/**
	 * Forwards an export failure to the task listener.
	 */
	public void exportFault(Throwable ex) {
		try {
			super.taskListener.exportFault(ex);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Same as exportToDhtml, plus the js value handed to the engine.
	 */
	public boolean exportToHtml(
		boolean hasShareFolderForTask,
		String absTargetPath,
		boolean cutByPage,
		boolean cutByRow,
		boolean cutByTotalRow,
		boolean overCutByTotalRow,
		boolean headerOnEveryPage,
		boolean withTitle,
		int align,
		boolean multiRows,
		boolean needRight,
		int exportType,
		int maxUnitInPage,
		int js)
		throws TaskCanceledException, RemoteException {
		String clientDir = null;
		boolean isClientSharable = hasShareFolderForTask;
		if (!isClientSharable)
			isClientSharable = super.isSharedDir(absTargetPath);
		String engineTargetPath =
			isClientSharable ? absTargetPath : super.getLocalName(absTargetPath);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		boolean ret0 =
			jrengine.exportToHtml(
				engineTargetPath,
				cutByPage,
				cutByRow,
				cutByTotalRow,
				overCutByTotalRow,
				headerOnEveryPage,
				withTitle,
				align,
				multiRows,
				needRight,
				null,
				exportType,
				maxUnitInPage,
				js);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		if (ret0 && !super.isLocal && !isClientSharable) {
			super.copyFiles(jrengine.getAllHtmlFile(), absTargetPath);
		}
		return ret0;

	}

	public void setAllowFFP(boolean flag) throws RemoteException {
		jrengine.setAllowFFP(flag);
	}

	/**
	 * Tells the engine itself to stop, as opposed to the stopReport callback.
	 */
	public void stopEngineReport() {
		jrengine.stopReport();
	}

	public void setUnvAndRpt(JetUUniverse unv, JetRptReportPanel panel) {
		jrengine.setUnvAndRpt(unv, panel);
	}

	/**
	 * Maps each page index from 0 to size-1 to its file name. Requires htmlPipe to have set
	 * filenames.
	 */
	public HashMap getFilenames() throws RemoteException {
		int size = filenames.size();
		HashMap map = new HashMap(size);
		for (int i = 0; i < size; i++) {
			map.put(new Integer(i), filenames.getFilename(i));
		}
		return map;
	}

	/**
	 * Makes sure a task listener exists. An unshared target makes the engine write to the local
	 * name and records remoteDir and tempPath, the folder parts including the last separator, for
	 * getFilename. A shared target only sets append. Returns true exactly when the engine hands
	 * back a Filenames object.
	 */
	public boolean htmlPipe(
		String absTargetPath,
		boolean combinePages,
		boolean needRightStyle,
		boolean hasHyperlink,
		boolean hasPageNumber,
		boolean absolutePosition,
		int browseType,
		boolean drilldown,
		boolean noMarginHtml,
		int resolution,
		String jrssvrUrl,
		String listenerName)
		throws Exception {
		boolean ret = false;
		boolean sharedFlag = super.isSharedDir(absTargetPath);
		if (super.taskListener == null)
			super.taskListener = super.manager.createRemoteTaskListener(listenerName);

		String targetPath = absTargetPath;
		if (!sharedFlag) {
			targetPath = super.getLocalName(absTargetPath);
			remoteDir =
				absTargetPath.substring(
					0,
					absTargetPath.lastIndexOf(CSUtil.fileSep) + 1);
			tempPath =
				targetPath.substring(
					0,
					targetPath.lastIndexOf(CSUtil.fileSep) + 1);

			append = false;

		} else
			append = true;

		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");

		// The engine receives this extended URL and also the plain jrssvrUrl; this object is
		// passed as the export listener.
		String url = new StringBuffer().append(jrssvrUrl).append("&op=92&pgnum=").toString();
		filenames = jrengine.htmlPipe(
			targetPath,
			combinePages,
			needRightStyle,
			hasHyperlink,
			hasPageNumber,
			absolutePosition,
			browseType,
			drilldown,
			noMarginHtml,
			url,
			jrssvrUrl,
			this,
			resolution);

		try {
			// Any Throwable from debug logging is only warned about, so logging cannot fail the
			// pipe.
			if (ServiceLogger.isLoggable(4, 3)) {
				ServiceLogger.logDebug("Start HtmlPipe to: "
						+ targetPath + " report=" + reportPath
						+ " isChartApplet=" + combinePages + " hasHyperlink="
						+ hasHyperlink + " hasPageNumber=" + hasPageNumber
						+ " noMarginHtml=" + noMarginHtml + " drilldown="
						+ drilldown + " useTable=" + needRightStyle
						+ " browser=" + browseType + " resolution="
						+ resolution + " jrengine=" + jrengine + " absolute="
						+ absolutePosition + " url =" + jrssvrUrl,
						3);
			}
		} catch (Throwable e) {
			JDebug.WARNING(e);
		}

		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");

		if (filenames != null)
			ret = true;

		return ret;
	}

	/**
	 * Needs getPageAcl to have stored a non-null ACL.
	 */
	public void writeACL(String filename) throws Exception {
		pageAcl.write(new FileOutputStream(filename));
	}

	/**
	 * Stops the page producer from htmlPipe and releases the engine reference, the counterpart to
	 * engineExit for piped exports.
	 */
	public void filenamesExit() {
		if (filenames != null)
			filenames.exit();

		super.decRptEngineRef();
	}

	public void setDHTML(boolean dhtml) throws RemoteException {
		jrengine.setDHTML(dhtml);
	}

	/**
	 * Reports whether the last htmlPipe target was shared.
	 */
	public boolean isSharedTemp() throws RemoteException {
		return append;
	}

	/**
	 * With hasRstFormat the engine saves the result as .rst; otherwise it saves the runnable
	 * result as .rsd, so "/out/r" becomes "/out/r.rst" or "/out/r.rsd". The shared-folder test,
	 * cancel checks and copy back into workerDir follow exportToPS.
	 */
	public boolean save(boolean hasShareFolderForTask, String absTargetPath, boolean hasRstFormat) throws Exception {
		boolean isClientSharable = hasShareFolderForTask;
		if (!isClientSharable)
			isClientSharable = super.isSharedDir(absTargetPath);

		if (hasRstFormat)
			absTargetPath = withExtension(absTargetPath, "rst");
		else
			absTargetPath = withExtension(absTargetPath, "rsd");
		String[] ret = CSUtil.getPathAndName(absTargetPath);
		String workerDir = ret[0] + CSUtil.fileSep;

		String engineTargetFile = super.getLocalName(absTargetPath);
		engineTargetFile = isClientSharable ? absTargetPath : engineTargetFile;
		boolean ret0 = false;
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");

		if(hasRstFormat)
       ret0 = jrengine.save(engineTargetFile);
		else
			 ret0 = jrengine.saveRunnableResult(engineTargetFile);

		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");

		try {
			if (ret0 && !super.isLocal && !isClientSharable) {
				String fileName = new File(absTargetPath).getName();
				super.fileService.copyToRemote(engineTargetFile, workerDir + fileName);
			}
		} catch (Exception e) {
			throw new RemoteException("", e);
		}
		return ret0;
	}

	/**
	 * Passes encrypt on to the engine. Unlike the other save it has no cancel checks, so it still
	 * runs after engineExit(true).
	 */
	public boolean save(
		boolean hasShareFolderForTask,
		String absTargetPath,
		boolean hasRstFormat,
		boolean encrypt)
		throws Exception {
		boolean isClientSharable = hasShareFolderForTask;
		if (!isClientSharable)
			isClientSharable = super.isSharedDir(absTargetPath);
		
		absTargetPath = hasRstFormat ? withExtension(absTargetPath, "rst") : withExtension(absTargetPath, "rsd");
		
		String[] ret = CSUtil.getPathAndName(absTargetPath);
		String workerDir = ret[0] + CSUtil.fileSep;
		String engineTargetFile = super.getLocalName(absTargetPath);
		engineTargetFile = isClientSharable ? absTargetPath : engineTargetFile;
		boolean ret0 = false;
		
		if(hasRstFormat)
		  ret0 = jrengine.save(engineTargetFile, encrypt);
		else
			 ret0 = jrengine.saveRunnableResult(engineTargetFile, encrypt);
		try {
			if (ret0 && !super.isLocal && !isClientSharable) {
				String fileName = new File(absTargetPath).getName();
				super.fileService.copyToRemote(
					engineTargetFile,
					workerDir + fileName);
			}
		} catch (Exception e) {
			throw new RemoteException("", e);
		}
		return ret0;
	}

	/**
	 * Prefers the first folder the caller supplied, then the first folder this class created, and
	 * returns null if there is neither.
	 */
	public String getTempMailDir() {
		String ret = null;
		if (tempMailDirs.size() > 0)
			ret = (String) tempMailDirs.elementAt(0);
		else if (tempDirs.size() > 0)
			ret = (String) tempDirs.elementAt(0);
		return ret;
	}

	/**
	 * bRecord marks a folder this class created, which deleteTempRstFile later removes. Folders
	 * recorded with false are only reported.
	 */
	public void setTempMailDir(String tempDir, boolean bRecord) {
		if (bRecord)
			tempDirs.addElement(tempDir);
		else
			tempMailDirs.addElement(tempDir);
	}

	public void setParamValues(String cgiParams) {
		jrengine.setParamValues(cgiParams);
	}

	public void setClientName(String clientName) {
		jrengine.setClientName(clientName);
	}

	public int[] getPages() {
		return jrengine.getPages();
	}

	/**
	 * On page 0 with a remote engine and an unshared target, the file that getFilename copied most
	 * recently is copied again. If getFilename never ran, both paths are null and the copy error
	 * is logged. The event is then forwarded either way.
	 */
	public void exportRefreshed(int page) {
		if (page == 0 && !super.isLocal && !append) {
			try {
				super.fileService.copyToRemote(remotePath, remoteFile);
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}

		}

		try {
			super.taskListener.exportRefreshed(page);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Deletes only the file recorded for a local, unshared parameter path.
	 */
	public void deleteParamFile() {
		if (paramFile != null)
			new File(paramFile).delete();
	}

	public String getPrintReason() throws RemoteException {
		return printReason;
	}
	private void setPrintReason(String str) {
		printReason = str;
	}
	
	public void setConnectionInfoProvider(ConnectionInfoProvider conInfoProvider)
		throws RemoteException {
			jrengine.setConnectionInfoProvider(conInfoProvider);
	}
	/**
	 * Sends the thread as its string form, or null, since the Thread object itself is not passed
	 * to the remote listener.
	 */
	public void ThreadException(Thread thread, Throwable error) {
		try {
			if(thread != null)
				super.taskListener.ThreadException(thread.toString(), error);
			else
			    super.taskListener.ThreadException(null, error);
		}
		catch (RemoteException e) {
			ServiceLogger.logError(e);
		}		
		
	}
	
	public boolean isHighPrecision() {
		return jrengine.getRuntimeInfo().isHighPrecision();
	}

	/**
	 * This chain of overloads fills in defaults: option 0, splitSheet false, exportBorder true,
	 * keepFormat true.
	 */
	public boolean exportToXls(boolean hasShareFolderForTask, String absTargetPath)
			throws TaskCanceledException, RemoteException {
		return exportToXls(hasShareFolderForTask, absTargetPath, 0);
	}

	public boolean exportToXls(boolean hasShareFolderForTask, String absTargetPath, int option)
			throws TaskCanceledException, RemoteException {
		return exportToXls(hasShareFolderForTask, absTargetPath, option, false);
	}

	public boolean exportToXls(boolean hasShareFolderForTask, String absTargetPath, int option, boolean splitSheet)
			throws TaskCanceledException, RemoteException {
		return exportToXls(hasShareFolderForTask, absTargetPath, option, splitSheet, true);
	}

	public boolean exportToXls(boolean hasShareFolderForTask, String absTargetPath, int option,
			boolean splitSheet, boolean exportBorder) throws TaskCanceledException,
			RemoteException {
		return exportToXls(hasShareFolderForTask, absTargetPath, option, splitSheet, exportBorder, true);
	}
	/**
	 * Forces a .xls extension and maps exportBorder to 1 or 0 for the engine. On a remote,
	 * unshared target every file from getAllXlsFile is copied to the original absTargetPath.
	 */
	public boolean exportToXls(boolean hasShareFolderForTask, String absTargetPath, int option,
			boolean splitSheet, boolean exportBorder, boolean keepFormat)
			throws TaskCanceledException, RemoteException {
		String targetPath = withExtension(absTargetPath, "xls");
		String clientDir = null;
		boolean isClientSharable = hasShareFolderForTask;
		if (!isClientSharable)
			isClientSharable = super.isSharedDir(absTargetPath);
		String engineTargetPath = isClientSharable ? targetPath : super
				.getLocalName(targetPath);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		boolean ret0 = jrengine.exportToXls(engineTargetPath, option, splitSheet, exportBorder ? 1
						: 0, false, keepFormat);
		if (cancelled)
			throw new TaskCanceledException("Task cancelled!");
		if (ret0 && !super.isLocal && !isClientSharable) {
			super.copyFiles(jrengine.getAllXlsFile(), absTargetPath);
		}
		return ret0;
	}

	public JRReportEngine(JRResourceManager rscM, EngineManager manager)
			throws RemoteException {
		super(rscM, manager);
	}

	public JRReportEngine(String hostName, String engineName, JRResourceManager rscM)
			throws RemoteException {
		super(hostName, engineName, rscM);
	}

	public void setPriority(int priority) {
		jrengine.setPriority(priority);
	}

	/**
	 * Sets the engine's server info and keeps a copy for the mail-list lookup in
	 * exportToMultiMail.
	 */
	public void setServerInfo(ServerInfo si) {
		jrengine.setServerInfo(si);
		this.serverInfo = si;
	}

	/**
	 * Loads without reload. Any exception, including the cancel exception, is logged and then
	 * rethrown.
	 */
	public boolean loadReport() throws Exception {
		try {
			boolean ret = false;
			if (cancelled)
				throw new TaskCanceledException("Task cancelled!");
			ret = jrengine.loadReport(false);
			if (cancelled)
				throw new TaskCanceledException("Task cancelled!");

			return ret;
		} catch (Exception e) {
			ServiceLogger.logError(e);
			throw e;
		}
	}

	/**
	 * Same as loadReport(), but passes the caller's reload flag to the engine.
	 */
	public boolean loadReport(boolean reload) throws Exception {
		try {
			boolean ret = false;

			if (cancelled)
				throw new TaskCanceledException("Task cancelled!");

			ret = jrengine.loadReport(reload);

			if (cancelled)
				throw new TaskCanceledException("Task cancelled!");

			return ret;
		} catch (Exception e) {
			ServiceLogger.logError(e);
			throw e;
		}
	}

	public boolean hasPageSecurity() {
		return jrengine.hasPageSecurity();
	}

	public void setStyleGroup(String styleGroup) {
		jrengine.setStyleGroup(styleGroup);
	}

	public boolean getBooleanReturnValue(String value) {
		return jrengine.getBooleanReturnValue(value);
	}

	public void setSecurityContext(SecurityContext scontext){
		jrengine.setSecurityContext(scontext);
	}

	public void setUserName(String qname){
	    jrengine.setUserName(qname);
	}

}
