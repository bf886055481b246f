/*
 * Keeps a realm's scheduled report tasks and exposes them as a remote scheduling service. Each
 * submission arrives as a query string or as Properties and is cleaned, then handled by launch
 * type. Type 0 runs at once through the TaskManager, type 1 becomes a one-time TimeLaunchableObj
 * and type 8 becomes a repeating RepeatLaunchableObj, both added to the Scheduler. Each change is
 * saved through saveSchedules, either at once or later by CommitRunner calling commit(), depending
 * on ServerEnv.isCommitInThread. start must run first, because it builds the scheduler and reloads
 * the realm's task, index and schedule files; stop saves and shuts it down. The dirtyTaskIds list
 * is shared by the mutating methods and handed to each save.
 */
package jet.server.jrc;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.JCliResource;
import jet.JSvrResource;
import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.cs.CSUtil;
import jet.cs.CustomTaskIntf;
import jet.cs.Schedule;
import jet.cs.TaskIntf;
import jet.cs.ui.CSGuiUtil;
import jet.cs.util.APIConst;
import jet.server.ServerEnv;
import jet.server.api.Permissions;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.jrs.TaskManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRActiveTaskRecord;
import jet.server.jrserver.JRResourceManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.AccessSchedule;
import jet.server.schedule.CommitRunner;
import jet.server.schedule.Committer;
import jet.server.schedule.CustomTask;
import jet.server.schedule.ExeTimeInfo;
import jet.server.schedule.JetLch;
import jet.server.schedule.JetSchds;
import jet.server.schedule.LaunchableObj;
import jet.server.schedule.RepeatLaunchableObj;
import jet.server.schedule.Repeatable;
import jet.server.schedule.SchdTools;
import jet.server.schedule.Scheduler;
import jet.server.schedule.TimeLaunchable;
import jet.server.schedule.TimeLaunchableObj;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.schedule.jrtasks.RunRptTaskRoot;
import jet.util.WildcardMatcher;

/**
 * Implements Committer so a CommitRunner can call commit() from its own thread; every other public
 * method works on the scheduler built in start.
 */
public class JRSchedulingService extends UnicastRemoteObject implements SchedulingService, Committer{
	/**
	 * Created in start only when commit-in-thread is on, so it stays null otherwise; each
	 * notifyCommit call is guarded by the same ServerEnv flag.
	 */
	private CommitRunner commitRunner = null;
	private Scheduler scheduler = null;
	private TaskManager taskManager = null;
	/**
	 * Realm name and realm directory are copied from the resource manager in the constructor;
	 * saveSchedules and loadSchedules join them as realmDir/realm/realm to form the base name of
	 * the schedule files.
	 */
	private String realm = null;
	private String realmDir = null;
	private JRResourceManager resourceManager;
	/**
	 * Set at the end of start and cleared in stop, so a second stop call does nothing.
	 */
	private boolean running = false;
	/**
	 * Ids of tasks changed since the last save; entries are added only when not already present,
	 * passed to AccessSchedule.save, and cleared only after that save succeeds.
	 */
	private Vector dirtyTaskIds = new Vector();

	/**
	 * Reads a schedule file with one query per line and submits each line as a new task, returning
	 * SLT_PG_214 with the file name when at least one submit returned a non-blank id, otherwise
	 * SLT_PG_211.
	 */
	public String loadScheduledFromFile(String sSchFileName) {
		String ret = "";

		if (sSchFileName == null || sSchFileName.length() == 0) {
			return JSvrResource.getMessage("SLT_PG_211");
		}

		// Drops the last extension so the file is always looked up as .sch, e.g. "weekly.txt"
		// becomes "weekly" and then "weekly.sch"; a name with no dot is kept as given.
		if (sSchFileName.lastIndexOf(".") >= 0) {
			sSchFileName = sSchFileName.substring(0, sSchFileName.lastIndexOf("."));
		}

		// scheduleFile returns null when the name resolves outside the schedule directory, in
		// which case nothing is read and the SLT_PG_211 message is returned.
		File file = scheduleFile(sSchFileName + ".sch");

		if (file != null && file.exists()) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(file.getCanonicalPath()));
				String str = null;
				while ((str = br.readLine()) != null) {
					// Each line has its own try block, so a line that fails to parse or submit is
					// logged and the remaining lines are still loaded.
					try {
						Hashtable props = CSUtil.parseQuery(str);
						// Removing the task id keeps submit from treating the line as a
						// modification that would first cancel an existing task with that id.
						props.remove(CSUtil.TAG_TASK_ID);

						String sRet = submit(CSUtil.makeNoHeadQuery(props));
						if (sRet != null && sRet.trim().length() > 0)
							ret = "All loaded";
					} catch (Throwable e) {
						ServiceLogger.logError(e);
						JDebug.WARNING(e);
					}
				}
				br.close();

			} catch (Throwable e) {
				ServiceLogger.logError(e);
				JDebug.WARNING(e);
			}
		}

		if (ret != null && ret != "") {
			return JSvrResource.getMessage("SLT_PG_214", (Object) (sSchFileName + ".sch"));
		} else {
			return JSvrResource.getMessage("SLT_PG_211");
		}

	}

	/**
	 * Order matters: the commit runner is stopped first so no background save runs alongside the
	 * final saveSchedules, then the restart mark is set and the scheduler is shut down.
	 */
	public void stop() throws Exception {
		if (running) {
			if (commitRunner != null)
				commitRunner.stop();
			saveSchedules();
			AccessSchedule.setRestart();
			scheduler.shutdown();
			running = false;
		}
	}

	/**
	 * Walks the launchables from last to first, so the result is in reverse scheduler order, and
	 * keeps only those whose task class implements CustomTaskIntf.
	 */
	public Vector getScheduledTasks() {
		Vector propsVec = new Vector();

		Vector launchables = scheduler.getAllLaunchables();

		int i, n = launchables.size();

		for (i = n - 1; i >= 0; i--) {
			TimeLaunchableObj launchable = (TimeLaunchableObj) launchables.elementAt(i);
			if (isCustomTaskIntf(launchable.getTask())) {
				propsVec.addElement(SchdTools.toProperties(launchable));
			}
		}
		return propsVec;
	}

	/**
	 * Copies each listed schedule by resubmitting its properties without the task id, after
	 * checking submit permission on its report through the HTTP authenticator. Ids not found in
	 * the scheduler are skipped without a message. A refused or failed copy adds the id and the
	 * SLT_PG_213 message, each followed by CRLF, to the result, which falls back to SLT_PG_210
	 * when nothing failed.
	 */
	public String copySchedules(String[] taskIds, String uid) {
		String ret = null;
		String permissionName = CSUtil.CMD_SUBMIT_SCHEDULE;
		if (taskIds == null || taskIds.length == 0) {
			return JSvrResource.getMessage("SLT_PG_209");
		}

		int n = taskIds.length;

		for (int i = 0; i < n; i++) {
			TimeLaunchableObj tlo = getScheduler().getTimeLaunchable(taskIds[i]);
			if (tlo != null) {
				try {
					Hashtable props = SchdTools.toProperties(tlo);
					props.remove(CSUtil.TAG_TASK_ID);
					String reportName = (String) props.get(CSUtil.TAG_REPORT);
					String copySchdStr = null;
					boolean hasPermission =
						HttpUtil
							.getHttpRptServer()
							.getHttpUserSessionManager()
							.getAuthenticator()
							.isPermissionOk(realm, uid, reportName, permissionName);
					// Without permission nothing is submitted; the id is only added to the failure
					// text.
					if (!hasPermission) {
						//when some of the schedules can't be copied, then add the schedule-id
						//to the result message
						if (ret == null)
							ret = taskIds[i] + "\r\n" + JSvrResource.getMessage("SLT_PG_213") + "\r\n";
						else
							ret = ret + taskIds[i] + "\r\n" + JSvrResource.getMessage("SLT_PG_213") + "\r\n";
					} else {
						copySchdStr = CSUtil.makeNoHeadQuery(props);
						submit(copySchdStr);
					}

				} catch (Throwable e) {
					//when some of the schedules can't be copied, then add the schedule-id
					//to the result message
					if (ret == null)
						ret = taskIds[i] + "\r\n" + JSvrResource.getMessage("SLT_PG_213") + "\r\n";
					else
						ret = ret + taskIds[i] + "\r\n" + JSvrResource.getMessage("SLT_PG_213") + "\r\n";
					ServiceLogger.logError(e);
					JDebug.WARNING(e);
				}
			}
		}

		if (ret == null)
			ret = JSvrResource.getMessage("SLT_PG_210");

		return ret;

	}

	/**
	 * Enables each listed schedule the user may enable, checked through the security adapter with
	 * -1 as its fourth argument. Unknown ids are skipped, and exceptions are logged without
	 * touching the result text. The result is SLT_PG_222 when no message was built.
	 */
	public String enableSchedules(String[] taskIds, String uid) {
		String ret = null;
		String permissionName = CSUtil.CMD_ENABLE_SCHEDULE;
		if (taskIds == null || taskIds.length == 0) {
			return JSvrResource.getMessage("SLT_PG_209");
		}

		int n = taskIds.length;

		for (int i = 0; i < n; i++) {
			TimeLaunchableObj tlo = getScheduler().getTimeLaunchable(taskIds[i]);
			if (tlo != null) {
				try {
					Hashtable props = SchdTools.toProperties(tlo);
					props.remove(CSUtil.TAG_TASK_ID);
					String reportName = (String) props.get(CSUtil.TAG_REPORT);
					boolean permitted = UserDataToolkit
						.securityAdapter
						.isPermissionOk(realm, uid, reportName, -1, permissionName);
					// If schedule expired, remove it.
					if (permitted && tlo.getExeTime() < System.currentTimeMillis()) {
						boolean b = removeScheduledTask(taskIds[i]);
						if (b) {
							ret = taskIds[i] + "\r\n" + JSvrResource.getMessage("SLT_PG_385") + "\r\n";
						}
						continue;
					}
					// Short-circuit order: enableScheduledTask runs only when permission was
					// granted, so a refused user never changes the task.
					if (!permitted || !enableScheduledTask(taskIds[i])) {
						if (ret == null) {
							if ((String) props.get(CSUtil.TAG_IS_ENABLED) != "true") {
								ret =
									taskIds[i]
										+ "\r\n"
										+ JSvrResource.getMessage("SLT_PG_213")
										+ "\r\n";
							}
						} else {
							if ((String) props.get(CSUtil.TAG_IS_ENABLED) != "true") {
								ret =
									ret
										+ taskIds[i]
										+ "\r\n"
										+ JSvrResource.getMessage("SLT_PG_213")
										+ "\r\n";
							}
						}
						continue;
					}
				} catch (Throwable e) {
					ServiceLogger.logError(e);
					JDebug.WARNING(e);
				}
			}
		}

		if (ret == null)
			ret = JSvrResource.getMessage("SLT_PG_222");
		return ret;
	}

	/**
	 * Disables each listed schedule under the CMD_DISABLE_SCHEDULE permission, returning collected
	 * id and SLT_PG_213 pairs for refused or failed ones, or SLT_PG_223 when nothing was
	 * collected.
	 */
	public String disableSchedules(String[] taskIds, String uid) {
		String ret = null;
		String permissionName = CSUtil.CMD_DISABLE_SCHEDULE;
		if (taskIds == null || taskIds.length == 0) {
			return JSvrResource.getMessage("SLT_PG_209");
		}

		int n = taskIds.length;

		for (int i = 0; i < n; i++) {
			TimeLaunchableObj tlo = getScheduler().getTimeLaunchable(taskIds[i]);
			if (tlo != null) {
				try {
					Hashtable props = SchdTools.toProperties(tlo);
                    props.remove(CSUtil.TAG_TASK_ID);
					String reportName = (String) props.get(CSUtil.TAG_REPORT);

					// disableScheduledTask runs only after the permission check passes, and
					// returns false for tasks that are already disabled.
					if (!UserDataToolkit.securityAdapter.isPermissionOk(realm, uid, reportName, -1, permissionName)
						|| !disableScheduledTask(taskIds[i])) {
						if (ret == null) {
							if ((String) props.get(CSUtil.TAG_IS_ENABLED) != "false") {
								ret =
									taskIds[i]
										+ "\r\n"
										+ JSvrResource.getMessage("SLT_PG_213")
										+ "\r\n";
							}
						} else {
							if ((String) props.get(CSUtil.TAG_IS_ENABLED) != "false") {
								ret =
									ret
										+ taskIds[i]
										+ "\r\n"
										+ JSvrResource.getMessage("SLT_PG_213")
										+ "\r\n";
							}
						}
						continue;
					}
				} catch (Throwable e) {
					ServiceLogger.logError(e);
					JDebug.WARNING(e);
				}
			}
		}

		if (ret == null)
			ret = JSvrResource.getMessage("SLT_PG_223");
		return ret;
	}

	/**
	 * Returns false both when the script is absent and when the name resolves outside the schedule
	 * directory.
	 */
	public synchronized boolean isScriptFileExist(String scriptName) throws RemoteException {
		File file = scheduleFile(scriptName + ".script");

		if (file != null && file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	//===============================================================
	public synchronized void saveSchedules() {
		// Builds the JetLch list to persist; createJetLaunchable also appends the matching index
		// entries to idxEntryVec, so both lists are filled in the same pass.
		Vector idxEntryVec = new Vector();
		Vector jetLaunchableVec = new Vector();

		Vector vec = scheduler.getRepeatables();
		// Each scheduler vector is locked while it is walked so the scheduler cannot change it
		// during the copy.
		synchronized (vec) {
			int k;
			int n = vec.size();
			for (k = 0; k < n; k++) {
				Object launchableObj = vec.elementAt(k);
				if (launchableObj instanceof TimeLaunchable)
					jetLaunchableVec.addElement(((TimeLaunchableObj) launchableObj).createJetLaunchable(idxEntryVec));
			}
		}

		vec = scheduler.getTimeLaunchables();
		synchronized (vec) {
			int k;
			int n = vec.size();
			for (k = 0; k < n; k++) {
				TimeLaunchableObj tlObj = (TimeLaunchableObj) vec.elementAt(k);
				if (tlObj instanceof TimeLaunchable) {
					JetLch jetLch = tlObj.createJetLaunchable(idxEntryVec);
					// A one-time launchable may yield no JetLch, and is then left out of the saved
					// list.
					if (jetLch != null) {
						jetLaunchableVec.addElement(jetLch);
					}
				}
			}
		}

		// Forms the base path, e.g. realmDir "/data/realms" and realm "admin" give
		// "/data/realms/admin/admin" when fileSep is "/"; loadSchedules reads the same base name.
		String path = realmDir;
		if (!path.endsWith(CSUtil.fileSep)) {
			path = path + CSUtil.fileSep;
		}
		path = path + realm + CSUtil.fileSep + realm;

		try {
			new AccessSchedule(path).save(idxEntryVec, jetLaunchableVec, dirtyTaskIds);
			// Cleared only after a successful save, so after a failure the same ids are sent again
			// on the next save.
			dirtyTaskIds.removeAllElements();
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
			JDebug.WARNING(ex);
		}
	}

	//===============================================================

	public synchronized boolean removeScheduledTask(String schedId) {
		// Returns false when no task has this id; otherwise cancels it in the scheduler and
		// persists, immediately or through the commit runner.
		TimeLaunchableObj tlObj = getTask(schedId);

		if (tlObj == null || !(tlObj instanceof TimeLaunchableObj))
			return false;
		getScheduler().cancel(tlObj);
		if (ServerEnv.isCommitInThread())
			commitRunner.notifyCommit();
		else
			saveSchedules();
		return true;
	}

	public boolean stopActiveScheduledTask(String schedId) {

		return taskManager.stopActiveTask(schedId);
	}

	public Scheduler getScheduler() {
		return scheduler;
	}

	/**
	 * Searches the repeating launchables first and then the one-time ones, returning the first
	 * whose task id equals schedId; a null id returns null.
	 */
	public TimeLaunchableObj getTask(String schedId) {

		if (schedId == null)
			return null;

		TimeLaunchableObj tlObj = null;
		Vector vec = scheduler.getRepeatables();
		int i, n = vec.size();
		for (i = 0; i < n; i++) {
			tlObj = (TimeLaunchableObj) vec.elementAt(i);
			if (tlObj.getTaskId().equals(schedId))
				return tlObj;
		}

		vec = scheduler.getTimeLaunchables();
		// Only this second scan holds the vector's lock while iterating.
		synchronized (vec) {
			n = vec.size();
			for (i = 0; i < n; i++) {
				tlObj = (TimeLaunchableObj) vec.elementAt(i);
				if (tlObj.getTaskId().equals(schedId))
					return tlObj;
			}
		}

		return null;
	}

	public CommitRunner getCommitRunner() {
		return commitRunner;
	}

	/**
	 * Resolves a name inside the schedule path by plain concatenation, so the path is expected to
	 * end with a separator. The file is returned only if its canonical path starts with the
	 * canonical schedule directory plus a separator; e.g. "../other.sch" resolves outside and
	 * gives null. An empty base means the current directory, and an IOException is logged and also
	 * gives null.
	 */
	private File scheduleFile(String name) {
		String base = resourceManager.getSchedulePath();
		File file = new File(base + name);
		try {
			String dir = new File(base.length() == 0 ? "." : base).getCanonicalPath();
			if (!dir.endsWith(File.separator)) {
				dir = dir + File.separator;
			}
			if (file.getCanonicalPath().startsWith(dir)) {
				return file;
			}
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Accepts any directory entry whose name ends with the given suffix, e.g. ".script".
	 */
	private static FilenameFilter filter(final String extension) {
		return new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return new File(name).getName().endsWith(extension);
			}
		};
	}

	public JRResourceManager getResourceManager() {
		return resourceManager;
	}
	/**
	 * Checks that the user may write every enabled disk output to its target path.
	 * @param uid the user who submitted
	 * @param props task properties
	 * @throws RptServerException
	 */
	private void checkOutputPermissions(String uid, Properties props) throws RptServerException {
		boolean b;
		String outPath;
		int pathType;
		// Nothing is checked unless output to disk is turned on.
		b = CSUtil.getBoolean((String) props.get(APIConst.TAG_TO_DISK), false);
		if (!b) {
			return;
		}
		
		try {
			b = CSUtil.getBoolean((String) props.get(APIConst.TAG_TO_RST), false);
			if (b) {
				outPath = (String) props.get(APIConst.TAG_RST_DIR);
				pathType = CSUtil.parseInt((String) props.get(APIConst.TAG_TO_DISK_RST_PATH_TYPE), 0);
				// Write permission is checked only when the path type is 0; other path types pass
				// for every format without a check.
				if (pathType == 0 && !resourceManager.checkPermission(uid, outPath, Permissions.P_WRITE)) {
					String msg = "Can not write Result file to path: " + outPath;
					throw new RptServerException(msg, new NoPrivilegeException(msg));
				}
			}

			b = CSUtil.getBoolean((String) props.get(APIConst.TAG_TO_HTML), false);
			if (b) {
				outPath = (String) props.get(APIConst.TAG_HTML_DIR);
				pathType = CSUtil.parseInt((String) props.get(APIConst.TAG_TO_DISK_HTML_PATH_TYPE), 0);
				if (pathType == 0 && !resourceManager.checkPermission(uid, outPath, Permissions.P_WRITE)) {
					String msg = "Can not write Html file to path: " + outPath;
					throw new RptServerException(msg, new NoPrivilegeException(msg));
				}
			}

			b = CSUtil.getBoolean((String) props.get(APIConst.TAG_TO_PDF), false);
			if (b) {
				outPath = (String) props.get(APIConst.TAG_PDF_DIR);
				pathType = CSUtil.parseInt((String) props.get(APIConst.TAG_TO_DISK_PDF_PATH_TYPE), 0);
				if (pathType == 0 && !resourceManager.checkPermission(uid, outPath, Permissions.P_WRITE)) {
					String msg = "Can not write Pdf file to path: " + outPath;
					throw new RptServerException(msg, new NoPrivilegeException(msg));
				}
			}

			b = CSUtil.getBoolean((String) props.get(APIConst.TAG_TO_TEXT), false);
			if (b) {
				outPath = (String) props.get(APIConst.TAG_TEXT_DIR);
				pathType = CSUtil.parseInt((String) props.get(APIConst.TAG_TO_DISK_TEXT_PATH_TYPE), 0);
				if (pathType == 0 && !resourceManager.checkPermission(uid, outPath, Permissions.P_WRITE)) {
					String msg = "Can not write Text file to path: " + outPath;
					throw new RptServerException(msg, new NoPrivilegeException(msg));
				}
			}

			b = CSUtil.getBoolean((String) props.get(APIConst.TAG_TO_EXCEL), false);
			if (b) {
				outPath = (String) props.get(APIConst.TAG_EXCEL_DIR);
				pathType = CSUtil.parseInt((String) props.get(APIConst.TAG_TO_DISK_EXCEL_PATH_TYPE), 0);
				if (pathType == 0 && !resourceManager.checkPermission(uid, outPath, Permissions.P_WRITE)) {
					String msg = "Can not write Excel file to path: " + outPath;
					throw new RptServerException(msg, new NoPrivilegeException(msg));
				}
			}

			b = CSUtil.getBoolean((String) props.get(APIConst.TAG_TO_PS), false);
			if (b) {
				outPath = (String) props.get(APIConst.TAG_PS_DIR);
				pathType = CSUtil.parseInt((String) props.get(APIConst.TAG_TO_DISK_PS_PATH_TYPE), 0);
				if (pathType == 0 && !resourceManager.checkPermission(uid, outPath, Permissions.P_WRITE)) {
					String msg = "Can not write PostScript file to path: " + outPath;
					throw new RptServerException(msg, new NoPrivilegeException(msg));
				}
			}

			b = CSUtil.getBoolean((String) props.get(APIConst.TAG_TO_RTF), false);
			if (b) {
				outPath = (String) props.get(APIConst.TAG_RTF_DIR);
				pathType = CSUtil.parseInt((String) props.get(APIConst.TAG_TO_DISK_RTF_PATH_TYPE), 0);
				if (pathType == 0 && !resourceManager.checkPermission(uid, outPath, Permissions.P_WRITE)) {
					String msg = "Can not write Rich Text Format file to path: " + outPath;
					throw new RptServerException(msg, new NoPrivilegeException(msg));
				}
			}

			b = CSUtil.getBoolean((String) props.get(APIConst.TAG_TO_XML), false);
			if (b) {
				outPath = (String) props.get(APIConst.TAG_XML_DIR);
				pathType = CSUtil.parseInt((String) props.get(APIConst.TAG_TO_DISK_XML_PATH_TYPE), 0);
				if (pathType == 0 && !resourceManager.checkPermission(uid, outPath, Permissions.P_WRITE)) {
					String msg = "Can not write xml file to path: " + outPath;
					throw new RptServerException(msg, new NoPrivilegeException(msg));
				}
			}

		} catch (Exception e) {
			ServiceLogger.logError(e);
			JDebug.WARNING(e);
			// A permission failure is rethrown as it is, while any other exception is wrapped, so
			// callers only ever see RptServerException.
			if (e instanceof RptServerException) {
				throw (RptServerException) e;
			} else {
				throw new RptServerException(e.getMessage(), e);
			}
		}
	}

	/**
	 * @param uid : the user who submitted
	 * @param props : parameters
	 * @return the result of submitting the task
	 * @throws RptServerException 
	 */
	public String submitScheduledTask(String uid, Properties props) throws RptServerException {
		// Validates the request, prepares it and submits it. When versioning is on, archive
		// location 0 needs write permission on the report, and location 2 needs write permission
		// on the public document. Other archive locations get no versioning check.
		int archiveLocation = CSUtil.parseInt((String)props.get(CSUtil.TAG_ARCHIVE_LOCATION), 0);
		boolean check = CSUtil.getBoolean((String)props.get(APIConst.TAG_TO_VERSION), false);
		if (check) {
			String rptName;
			String docName;
			String[] splits;
			switch (archiveLocation) {
				case 0 :
					rptName = (String) props.get(CSUtil.TAG_REPORT);
					try {
						// The report check is made only when a report name is present and
						// HttpUtil.isSecure() is true.
						if (rptName != null && HttpUtil.isSecure()) {
							boolean b = resourceManager.checkPermission(uid, rptName, Permissions.P_WRITE);
							if (!b) {
								String msg = "Can not add result version of report " + rptName;
								throw new RptServerException(msg, new NoPrivilegeException(msg));
							}
						}
					} catch (Exception e) {
						throw new RptServerException(e.getMessage(), e);
					}
					break;
				case 2 :
					docName = (String) props.get(CSUtil.TAG_ARCHIVE_PUBLIC_DESTINATION);
					splits = CSUtil.getLogicalFolderAndName(docName);
					// splits[1] holds the document name part; an empty name makes the destination
					// unknown and is rejected before any permission check.
					if (splits[1] == null || splits[1].length() == 0) {
						String msg = "Can not add result doc " + docName;
						throw new RptServerException(msg, new UnknownResource(msg));
					}
					boolean docDenied = false;
					try {
						boolean b = resourceManager.checkPermission(uid, docName, Permissions.P_WRITE);
						docDenied = !b;
					} catch (Exception e) {
						try {
							String pfld = splits[0];
							if (pfld == null || pfld.length() == 0) {
								pfld = "/";
							}
							boolean b = resourceManager.checkPermission(uid, pfld, Permissions.P_WRITE);
							if (!b) {
								String msg = "Can not add result doc in folder " + pfld;
								throw new RptServerException(msg, new NoPrivilegeException(msg));
							}
						} catch (Exception e1) {
							if (e1 instanceof RptServerException) {
								throw (RptServerException)e1;
							}
							throw new RptServerException(e1.getMessage(), e1);
						}
					}
					if (docDenied) {
						String msg = "Can not add version of result doc " + docName;
						throw new RptServerException(msg, new NoPrivilegeException(msg));
					}
					break;
			}
		}
		// Output checks run after the versioning checks and before any property is removed or a
		// parameter file is created, so a refused request leaves no parameter file behind.
		checkOutputPermissions(uid, props);

		//Remove Unused Properties from Scheduler
		SchdTools.removeUnusedTaskProps(props);

		try {
			// Must run before submit so the parameter file path is stored in props and saved with
			// the task.
			createParameterFile(getResourceManager().getHistDir(), props);
		} catch (Exception ex) {
			throw new RptServerException("Can't create parameter file", ex);
		}

		if (uid != null)
			props.put(CSUtil.TAG_UID, uid);
		// Expire method 1 turns an absolute expiry date into a day count from today. The old Date
		// constructor takes year minus 1900 and a zero-based month. For example, today 10 March
		// with expiry 15 March gives 5 * 86400000 ms / 86400000 = 5, and a past date gives a
		// negative count.
		if (CSUtil.parseInt((String) props.get(CSUtil.TAG_EXPIRE_METHOD), -1) == 1) {
			int year = CSUtil.parseInt((String) props.get(CSUtil.TAG_EXPIRE_YEAR), 1900) - 1900;
			int month = CSUtil.parseInt((String) props.get(CSUtil.TAG_EXPIRE_MONTH), 1) - 1;
			int day = CSUtil.parseInt((String) props.get(CSUtil.TAG_EXPIRE_DATE), 0);

			Date deadLine = new Date(year, month, day);
			Date now = new Date(System.currentTimeMillis());

			Date today = new Date(now.getYear(), now.getMonth(), now.getDate());

			long expiredays = (deadLine.getTime() - today.getTime()) / (1000 * 60 * 60 * 24);

			props.put(CSUtil.TAG_EXPIRE_DAYS, String.valueOf(expiredays));
		}

		try {
			return submit(props);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			JDebug.WARNING(ex);
			throw new RptServerException(ex.getMessage(), ex);
		}
	}

	/**
	 * After stop, every collaborator reference is dropped, so this instance cannot be used again.
	 */
	public void quit() throws Exception {
		stop();
		this.commitRunner = null;
		this.scheduler = null;
		this.taskManager = null;
		this.resourceManager = null;
	}

	/**
	 * Stops a running instance of the launchable's task by id, reporting false when the task
	 * manager throws.
	 */
	public boolean cancelTask(TimeLaunchableObj launchable) {
		try {
			return taskManager.stopActiveTask(launchable.getTaskId());
		} catch (Exception exp) {

			ServiceLogger.logError(exp);

			return false;
		}
	}

	/**
	 * Decides by loading the named class and building an instance with its no-arg constructor; a
	 * blank name or any load or construction failure gives false. Each call therefore creates an
	 * object of that class.
	 */
	public boolean isCustomTaskIntf(Properties props) {
		String clsName = (String) props.get(CSUtil.TAG_TASK_CLASS);

		if (clsName == null || clsName.trim().length() == 0) {
			return false;
		}

		try {
			Class cls = Class.forName(clsName.trim());
			Object obj = cls.newInstance();

			if (obj instanceof CustomTaskIntf) {
				return true;
			} else {
				return false;
			}
		} catch (Exception exp) {

			return false;
		}
	}

	/**
	 * Writes the listed tasks to a .sch file, replacing any earlier content, with one query per
	 * line that keeps each task id, unlike the copy and load paths. Errors are only logged, and
	 * the SLT_PG_212 message with the file name is returned either way.
	 */
	public String saveScheduledToFile(String[] taskIds, String schFileName, boolean isString) {
		String ret = "";

		if (taskIds == null || taskIds.length == 0) {
			return JSvrResource.getMessage("SLT_PG_209");
		}

		if (schFileName == null || schFileName.length() == 0) {
			return JSvrResource.getMessage("SLT_PG_211");
		}

		if (schFileName.lastIndexOf(".") >= 0) {
			schFileName = schFileName.substring(0, schFileName.lastIndexOf("."));
		}

		try {
			File schFile = scheduleFile(schFileName + ".sch");
			if (schFile == null) {
				// An unresolvable name is turned into an IOException so it goes through the same
				// logging path as write errors.
				throw new IOException("Invalid schedule file name: " + schFileName);
			}
			PrintWriter out =
				new PrintWriter(new BufferedWriter(new FileWriter(schFile, false)));

			TimeLaunchableObj tlo = null;

			int n = taskIds.length;

			for (int i = 0; i < n; i++) {
				tlo = getScheduler().getTimeLaunchable(taskIds[i]);
				if (tlo != null) {
					Hashtable props = SchdTools.toProperties(tlo);

					String query = CSUtil.makeNoHeadQuery(props);
					if (query != null && query.trim().length() != 0)
						out.println(query);
				}
			}
			out.close();

		} catch (Throwable e) {
			ServiceLogger.logError(e);
			JDebug.WARNING(e);
		}

		return JSvrResource.getMessage("SLT_PG_212", (Object) (schFileName + ".sch"));

	}

	/**
	 * The scheduler must exist before loadSchedules, because loading adds each launchable to it;
	 * the commit runner is created only after loading finishes.
	 */
	public void start() throws Exception {
		scheduler = new Scheduler(this);

		loadSchedules();

		running = true;
		if (ServerEnv.isCommitInThread())
			commitRunner = new CommitRunner(this);
	}

	/**
	 * Returns the scheduled custom tasks owned by uid, compared without case, or every such task
	 * when uid is an admin; as in getScheduledTasks the order is reversed.
	 */
	public Vector getScheduledTasksByUser(String uid) throws java.rmi.RemoteException{
		Vector propsVec = new Vector();
		Vector launchables = scheduler.getAllLaunchables();

		int i, n = launchables.size();

		for (i = n - 1; i >= 0; i--) {
			TimeLaunchableObj launchable = (TimeLaunchableObj) launchables.elementAt(i);
			if ((uid.equalsIgnoreCase(launchable.getUid()) || resourceManager.isAdminUser(uid))) {
				Properties props = launchable.getTask();
				// Removes the TAG_SCHD_PROPS key from the nested table stored under that same key;
				// this changes the launchable's own task properties in place.
				Hashtable jetProps = (Properties) props.get((Object) CSUtil.TAG_SCHD_PROPS);
				if (jetProps != null) {
					jetProps.remove((Object) CSUtil.TAG_SCHD_PROPS);
				}

				if (isCustomTaskIntf(props)) {
					propsVec.addElement(SchdTools.toProperties(launchable));
				}
			}
		}
		return propsVec;
	}

	/**
	 * Deletes each listed schedule when the authenticator grants CMD_DEL_SCHEDULE for its report;
	 * a refusal, a missing task or an exception adds the id and SLT_PG_213 to the result, which
	 * defaults to SLT_PG_215.
	 */
	public String deleteSchedules(String[] taskIds, String uid) {
		String ret = null;
		String permissionName = CSUtil.CMD_DEL_SCHEDULE;

		if (taskIds == null || taskIds.length == 0) {
			return JSvrResource.getMessage("SLT_PG_209");
		}

		int n = taskIds.length;

		for (int i = 0; i < n; i++) {
			TimeLaunchableObj tlo = getScheduler().getTimeLaunchable(taskIds[i]);
			if (tlo != null) {
				try {
					Hashtable props = SchdTools.toProperties(tlo);
					props.remove(CSUtil.TAG_TASK_ID);
					String reportName = (String) props.get(CSUtil.TAG_REPORT);
					boolean hasPermission =
						HttpUtil
							.getHttpRptServer()
							.getHttpUserSessionManager()
							.getAuthenticator()
							.isPermissionOk(realm, uid, reportName, permissionName);
					// removeScheduledTask runs only when permission was granted, and its false
					// result counts as a failure.
					if (!hasPermission || !removeScheduledTask(taskIds[i])) {
						//when some of the schedules can't be deleted, then add the schedule-id
						//to the result message
						if (ret == null)
							ret =
								taskIds[i]
									+ "\r\n"
									+ JSvrResource.getMessage("SLT_PG_213")
									+ "\r\n";
						else
							ret =
								ret
									+ taskIds[i]
									+ "\r\n"
									+ JSvrResource.getMessage("SLT_PG_213")
									+ "\r\n";
					}
				} catch (Throwable e) {
					//when some of the schedules can't be deleted, then add the schedule-id
					//to the result message
					if (ret == null)
						ret =
							taskIds[i]
								+ "\r\n"
								+ JSvrResource.getMessage("SLT_PG_213")
								+ "\r\n";
					else
						ret =
							ret
								+ taskIds[i]
								+ "\r\n"
								+ JSvrResource.getMessage("SLT_PG_213")
								+ "\r\n";
					ServiceLogger.logError(e);
					JDebug.WARNING(e);
				}
			}
		}
		if (ret == null) {
			ret = JSvrResource.getMessage("SLT_PG_215");
		}

		return ret;
	}

	/**
	 * Rebuilds the scheduler from the realm files. For each numbered base name it reads the .tsk
	 * and _int.tsk history entries into a map keyed by task id, then builds launchables from the
	 * .sch file using that map. Afterwards it may replay saved .act files as immediate runs.
	 */
	public synchronized void loadSchedules() throws Exception {
		Hashtable historyID2Task = new Hashtable();

		String path = realmDir;
		if (!path.endsWith(CSUtil.fileSep)) {
			path = path + CSUtil.fileSep;
		}
		String realmPath = path;
		path = path + realm + CSUtil.fileSep + realm;

		AccessSchedule access = new AccessSchedule(path);
		String filePath;

		// A count of zero still reads the unnumbered base files once, so a realm with only the
		// base files still loads.
		int fileNum = access.loadSum();
		if (fileNum == 0)
			fileNum++;
		for (int i = 0; i < fileNum; ++i) {
			// Index 0 uses the base name and later indexes append the number, e.g. index 2 reads
			// "<base>2.tsk", "<base>2_int.tsk" and "<base>2.sch".
			if (i == 0)
				filePath = path;
			else
				filePath = path + String.valueOf(i);

			String idxFileName = filePath + ".tsk";
			File idxFile = new File(idxFileName);
			File idxBakFile = new File(idxFileName + ".bak");
			boolean idxFileLoaded = false;
			boolean idxFileCopied = false;
			if (idxFile.exists()) {
				try {
					BufferedReader br =
						new BufferedReader(new FileReader(idxFile.getCanonicalPath()));
					String str = null;
					Hashtable props;
					String paramFile;
					String id;
					while ((str = br.readLine()) != null) {
						try {
							// Parse the line into a hashtable
							props = CSUtil.parseQuery(str);
							// Keeps only the parameter file's name and joins it to the current
							// history directory, e.g. "/old/hist/q1_7.param" becomes histDir +
							// "q1_7.param".
							paramFile = (String) props.get(CSUtil.TAG_PARAM_FILE);
							if (paramFile != null) {
								props.put(
									CSUtil.TAG_PARAM_FILE,
									getResourceManager().getHistDir()
										+ CSUtil.getFileNameOnly(paramFile));
							}

							id = (String) props.get(CSUtil.TAG_TASK_ID);

							// Lines without a task id are ignored; a later line with the same id
							// replaces the earlier entry in the map.
							if (id != null) {
								idxFileLoaded = true;
								historyID2Task.put(id, props);
							}
						} catch (Throwable e) {
							ServiceLogger.logError(e);
							JDebug.WARNING(e);
						}
					}
					br.close();

					// Backup index file if it has already been loaded.
					if (!idxFileCopied && idxFileLoaded) {
						idxBakFile.delete();
						SchdTools.copyFile(idxFile, idxBakFile);
					}

				} catch (Throwable e) {
					ServiceLogger.logError(e);
					JDebug.WARNING(e);
				}
			}

			String intIdxFileName = filePath + "_int.tsk";
			File intIdxFile = new File(intIdxFileName);
			File intIdxBakFile = new File(intIdxFileName + ".bak");
			boolean intIdxFileLoaded = false;
			boolean intIdxFileCopied = false;
			if (intIdxFile.exists()) {
				try {
					BufferedReader br =
						new BufferedReader(new FileReader(intIdxFile.getCanonicalPath()));
					String str = null;
					Hashtable props;
					String id;
					while ((str = br.readLine()) != null) {
						try {
							// Parse the line into a hashtable
							props = CSUtil.parseQuery(str);
							id = (String) props.get(CSUtil.TAG_TASK_ID);

							// Entries from the _int file share the same map, so an id here
							// replaces one read from the .tsk file.
							if (id != null) {
								intIdxFileLoaded = true;
								historyID2Task.put(id, props);
							}
						} catch (Throwable e) {
							ServiceLogger.logError(e);
							JDebug.WARNING(e);
						}
					}
					br.close();

					// Backup index file if it has already been loaded.
					if (!intIdxFileCopied && intIdxFileLoaded) {
						intIdxBakFile.delete();
						SchdTools.copyFile(intIdxFile, intIdxBakFile);
					}

				} catch (Throwable e) {
					ServiceLogger.logError(e);
					JDebug.WARNING(e);
				}
			}

			String schFileName = filePath + ".sch";
			File schFile = new File(schFileName);
			File schBakFile = new File(schFileName + ".bak");
			boolean schFileLoaded = false;
			boolean schFileCopied = false;
			if (schFile.exists()) {
				// The object-format loader is used when "<base>.idx" does not exist; otherwise
				// each .sch line is read as a query. The check always uses the unnumbered base
				// name.
				File chkFile = new File(path + ".idx");
				if (!chkFile.exists())
				{
					JetSchds jetSchds = JetSchds.loadFromFile(schFile.getCanonicalPath());

					if (jetSchds != null) {
						Vector children = ((JetSet) jetSchds).getChildren();
						JetObject jetObj;
						TimeLaunchableObj launObj;
						int j, n = children.size();
						for (j = 0; j < n; j++) {
							jetObj = (JetObject) children.elementAt(j);
							if (jetObj instanceof JetLch) {
								launObj = ((JetLch) jetObj).createLaunchableObj(historyID2Task);
								if (launObj != null) {
									scheduler.addLaunchableObj(launObj);
									// Each launchable loaded through this branch is enabled
									// regardless of its saved state.
									launObj.setEnabled(true);
									schFileLoaded = true;
								}
							}
						}
						jetSchds.clearMem();
					}

					// Backup schedule file if it has already been loaded.
					if (!schFileCopied && schFileLoaded) {
						schBakFile.delete();
						// In this branch the .sch file is renamed rather than copied, so it is not
						// found by name on the next load.
						schFile.renameTo(schBakFile);
					}

				} else {
					try {
						BufferedReader br =
							new BufferedReader(new FileReader(schFile.getCanonicalPath()));
						String str = null;
						Hashtable props = null;
						String taskClassName = null;

						TimeLaunchableObj launObj;
						while ((str = br.readLine()) != null) {
							try {
								// Parse the line into a hashtable
								props = CSUtil.parseQuery(str);
								taskClassName = (String) props.get(CSUtil.TAG_TASK_CLASS);
								launObj = null;

								// Each line names a JetLch class that is instantiated, initialised
								// from the line and asked for its launchable; lines with no class,
								// or a class that is not a JetLch, add nothing.
								if (taskClassName != null) {
									Object tempObj =
										Class.forName(taskClassName.trim()).newInstance();

									if (tempObj instanceof JetLch) {
										JetLch object = (JetLch) tempObj;

										object.init(props);
										launObj = object.createLaunchableObj(historyID2Task);
										if (launObj != null) {
											scheduler.addLaunchableObj(launObj);
											schFileLoaded = true;
										}
									}
								}
							} catch (Throwable e) {
								ServiceLogger.logError(e);
								JDebug.WARNING(e);
							}
						}
						br.close();

						// Backup schedule file if it has already been loaded.
						if (!schFileCopied && schFileLoaded) {
							schBakFile.delete();
							SchdTools.copyFile(schFile, schBakFile);
						}

					} catch (Throwable e) {
						ServiceLogger.logError(e);
						JDebug.WARNING(e);
					}
				}
			}
		}
		// Optional restore: each .act file in realm/schedule holds one query line that is forced
		// to launch type 0, submitted to run at once, and then deleted.
		if (ServerEnv.isRestoreFromFile()) {
			String actDir = realmPath + realm + CSUtil.fileSep + "schedule" + CSUtil.fileSep;

			File dir = new File(actDir);
			BufferedReader br;
			String line;
			String[] actFiles = null;
			if (dir.exists()) {
				actFiles = dir.list(new WildcardMatcher("*.act", false));
				for (int i = 0; i < actFiles.length; i++) {
					br = new BufferedReader(new FileReader(actDir + actFiles[i]));
					line = br.readLine();
					br.close();
					Properties props = CSUtil.parseQuery(line);
					props.put(CSUtil.TAG_LAUNCH_TYPE, String.valueOf(0));
					submit(props);
					new File(actDir + actFiles[i]).delete();
				}
			}
		}
	}

	/**
	 * Committer callback used by the commit runner; it simply performs a full save.
	 */
	public void commit() {
		saveSchedules();
	}

	/**
	 * Parses the query string into Properties and delegates, logging any failure before rethrowing
	 * it unchanged.
	 */
	public String submit(String reqStr) throws Exception {
		Properties props = null;
		try {
			props = CSUtil.parseQuery(reqStr);
			return submit(props);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			JDebug.WARNING(ex);
			throw ex;
		}
	}

	/**
	 * Returns the scheduled task id, or the task manager's result for immediate runs; a null props
	 * returns null, and a task the scheduler does not accept also gives null.
	 */
	public String submit(Properties props) throws Exception {
		String id2ret = null;
		if (props == null)
			return id2ret;

		// If current task is modifying, then remove origin one.
		String tempid = (String) props.get(CSUtil.TAG_TASK_ID);
		// A task id in the request marks an edit, so the old task is cancelled and saved before
		// the new one is built.
		if (tempid != null)
			removeScheduledTask(tempid);

		// Drop output directory and flag properties that are blank.
		String temp_dir = (String) props.get(CSUtil.TAG_RST_DIR);
		String temp_flag = (String) props.get(CSUtil.TAG_RST);
		// For each of the eight output formats, a directory or flag value that is empty or all
		// whitespace is removed so later code treats it as absent.
		if (temp_dir != null && temp_dir.trim().length() == 0) {
			props.remove(CSUtil.TAG_RST_DIR);
		}
		if (temp_flag != null && temp_flag.trim().length() == 0) {
			props.remove(CSUtil.TAG_RST);
		}

		temp_dir = (String) props.get(CSUtil.TAG_HTML_DIR);
		temp_flag = (String) props.get(CSUtil.TAG_HTML);
		if (temp_dir != null && temp_dir.trim().length() == 0) {
			props.remove(CSUtil.TAG_HTML_DIR);
		}
		if (temp_flag != null && temp_flag.trim().length() == 0) {
			props.remove(CSUtil.TAG_HTML);
		}

		temp_dir = (String) props.get(CSUtil.TAG_PDF_DIR);
		temp_flag = (String) props.get(CSUtil.TAG_PDF);
		if (temp_dir != null && temp_dir.trim().length() == 0) {
			props.remove(CSUtil.TAG_PDF_DIR);
		}
		if (temp_flag != null && temp_flag.trim().length() == 0) {
			props.remove(CSUtil.TAG_PDF);
		}

		temp_dir = (String) props.get(CSUtil.TAG_TEXT_DIR);
		temp_flag = (String) props.get(CSUtil.TAG_TEXT);
		if (temp_dir != null && temp_dir.trim().length() == 0) {
			props.remove(CSUtil.TAG_TEXT_DIR);
		}
		if (temp_flag != null && temp_flag.trim().length() == 0) {
			props.remove(CSUtil.TAG_TEXT);
		}

		temp_dir = (String) props.get(CSUtil.TAG_EXCEL_DIR);
		temp_flag = (String) props.get(CSUtil.TAG_EXCEL);
		if (temp_dir != null && temp_dir.trim().length() == 0) {
			props.remove(CSUtil.TAG_EXCEL_DIR);
		}
		if (temp_flag != null && temp_flag.trim().length() == 0) {
			props.remove(CSUtil.TAG_EXCEL);
		}

		temp_dir = (String) props.get(CSUtil.TAG_PS_DIR);
		temp_flag = (String) props.get(CSUtil.TAG_PS);
		if (temp_dir != null && temp_dir.trim().length() == 0) {
			props.remove(CSUtil.TAG_PS_DIR);
		}
		if (temp_flag != null && temp_flag.trim().length() == 0) {
			props.remove(CSUtil.TAG_PS);
		}

		temp_dir = (String) props.get(CSUtil.TAG_RTF_DIR);
		temp_flag = (String) props.get(CSUtil.TAG_RTF);
		if (temp_dir != null && temp_dir.trim().length() == 0) {
			props.remove(CSUtil.TAG_RTF_DIR);
		}
		if (temp_flag != null && temp_flag.trim().length() == 0) {
			props.remove(CSUtil.TAG_RTF);
		}

		temp_dir = (String) props.get(CSUtil.TAG_XML_DIR);
		temp_flag = (String) props.get(CSUtil.TAG_XML);
		if (temp_dir != null && temp_dir.trim().length() == 0) {
			props.remove(CSUtil.TAG_XML_DIR);
		}
		if (temp_flag != null && temp_flag.trim().length() == 0) {
			props.remove(CSUtil.TAG_XML);
		}

		tempid = (String) props.get(CSUtil.TAG_TASK_ID);
		// The id is marked dirty here, before the launch type is checked or anything is built.
		if (tempid != null && !dirtyTaskIds.contains(tempid))
			dirtyTaskIds.addElement(tempid);

		try {
			TimeLaunchableObj launchable = null;
			String launchTypeStr = (String) props.get(CSUtil.TAG_LAUNCH_TYPE);

			// A missing launch type defaults to 0, an immediate run; a parsed value of -1 is
			// rejected with CS_ERR_55 and the raw text.
			int launchType =
				launchTypeStr == null ? 0 : CSUtil.parseInt(launchTypeStr);

			if (launchType == -1) {
				throw new Exception(JCliResource.getMessage("CS_ERR_55") + ": " + launchTypeStr);
			}

			String uid = (String) props.get(CSUtil.TAG_UID);

			long exeMiliseconds = -1;
			int dateTimes[] = null;
			GregorianCalendar gCal = null;
			String errText = null;

			switch (launchType) {

				case 0 :
					// An immediate run goes straight to the task manager and is neither scheduled
					// nor saved.
					return runTask(props);
				case 1 :
					// The getExeTime array supplies year, month, day, hour, minute and second in
					// Calendar.set order; a blank time zone uses the server default.
					dateTimes = SchdTools.getExeTime(props);
					String timeZone = (String) props.get(CSUtil.TAG_TIMEZONE);
					if (timeZone != null && timeZone.trim().length() > 0) {
						gCal = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
					} else {
						gCal = new GregorianCalendar();
					}
					gCal.set(
						dateTimes[0],
						dateTimes[1],
						dateTimes[2],
						dateTimes[3],
						dateTimes[4],
						dateTimes[5]);

					exeMiliseconds = gCal.getTime().getTime();

					// TAG_ILEIE parsing to 1 sets the skip-expired flag passed to ExeTimeInfo.
					boolean skipExpiredDate = (CSUtil.parseInt((String) props.get(CSUtil.TAG_ILEIE)) == 1);

					launchable =
						new TimeLaunchableObj(
							props,
							new ExeTimeInfo(exeMiliseconds, (String) props.get(CSUtil.TAG_TIMEZONE), 0L, skipExpiredDate));

					break;

				case 8 :
					Schedule schForLch = new Schedule((String) props.get(CSUtil.TAG_TIMEZONE));
					// setSchedule returns null on success or error text, and only a null result
					// creates the repeating launchable.
					errText = schForLch.setSchedule(props);
					if (errText == null) {
						launchable = new RepeatLaunchableObj(props, schForLch);
					}
					break;
			}

			// Any launch type other than 0, 1 and 8, or a failed repeat schedule, leaves no
			// launchable and ends with CS_ERR_56 plus either the properties or the schedule error.
			if (launchable == null) {
				if (errText == null) {
					throw new Exception(JCliResource.getMessage("CS_ERR_56") + "! " + props);

				} else {
					throw new Exception(JCliResource.getMessage("CS_ERR_56") + "! " + errText);
				}
			}

			launchable.setUid(uid);

			if (launchable != null) {
				{ // submit
					if (submit(launchable))
						id2ret = launchable.getTaskId();
				}
			}

		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			JDebug.WARNING(ex);
			throw ex;
		}

		return id2ret;
	}

	/**
	 * Rejects a one-time, non-repeating launchable whose time has passed, with a message giving
	 * that time in its own zone. Otherwise any task with the same id is replaced and the change is
	 * saved, even when the scheduler declines the add.
	 */
	public synchronized boolean submit(TimeLaunchableObj launchable) throws Exception {
		boolean isAdded = false;
		if (launchable != null) {
			{ // submit
				if (launchable instanceof TimeLaunchable
					&& !(launchable instanceof Repeatable)
					&& launchable.isExeTimeExpired()) {

					Calendar gCal = launchable.getGC();
					throw new Exception(
						CSGuiUtil.toDateTimeString(gCal.getTime(), gCal.getTimeZone().getID())
							+ " expired!");
				}
				removeTaskById(launchable.getTaskId());
				isAdded = scheduler.addLaunchableObj(launchable);
			}

			if (ServerEnv.isCommitInThread())
				commitRunner.notifyCommit();
			else
				saveSchedules();
		}
		return isAdded;
	}

	/**
	 * Returns the script text, or null when the name resolves outside the schedule directory; read
	 * errors surface as RemoteException.
	 */
	public synchronized String loadScriptFromFile(String scriptName) throws RemoteException {
		File file = scheduleFile(scriptName + ".script");
		if (file == null) {
			return null;
		}
		try {
			return CSUtil.readStringFromFile(file);
		} catch (java.io.IOException e) {
			throw new RemoteException(e.getMessage(), e);
		}
	}

	/**
	 * Creates a parameter file only when the task has parameters and names none yet. For report
	 * "sales/q1.cls" the file is created in historyDir with prefix "q1_" and suffix ".param", and
	 * its path is stored back into props.
	 */
	public void createParameterFile(String historyDir, Properties props) throws Exception {

		if (JRTUtil.hasParameter(props)) {
			if (JRTUtil.getParamFile(props) == null) {

				String rptName = CSUtil.getFileNameWithoutDir((String) props.get(CSUtil.TAG_REPORT));

				String tempParamFileName =
					CSUtil.getNameWithoutExt(rptName);

				String paramFileName = JRTUtil.createParamFile(SchdTools.createTempFile(historyDir, tempParamFileName + "_", ".param"), props);

				props.put(CSUtil.TAG_PARAM_FILE, paramFileName);
			}
		}
	}

	/**
	 * Deletes the script when it exists inside the schedule directory; a name resolving outside it
	 * is ignored.
	 */
	public synchronized void delScriptFile(String scriptName) throws RemoteException {
		File file = scheduleFile(scriptName + ".script");
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	public boolean stopActiveScheduledTaskByUser(String schedId, String uid) {
		return taskManager.stopActiveTaskByUser(schedId, uid);
	}

	/**
	 * Removes the task from the scheduler without saving, unlike removeScheduledTask; the submit
	 * that calls it saves afterwards.
	 */
	private void removeTaskById(String tid) throws Exception {
		if (tid != null) {
			TimeLaunchableObj tlObj = getTask(tid);
			if (tlObj != null)
				scheduler.removeLaunchableObj(tlObj);
		}
	}

	/**
	 * The UnicastRemoteObject superclass constructor exports the object for RMI; realm and realm
	 * directory are read once here and used by every later load and save.
	 */
	public JRSchedulingService(
		TaskManager taskManager,
		JRResourceManager resourceManager)
		throws java.rmi.RemoteException {
		this.taskManager = taskManager;
		this.resourceManager = resourceManager;
		realm = resourceManager.getRealm();
		realmDir = resourceManager.getRealmDir();
	}

	/**
	 * Snapshots the task manager's running jobs as records and keeps only CustomTask jobs; report,
	 * catalog, log, publish type and parameter file are filled only for RunRptTaskRoot tasks and
	 * are null otherwise.
	 */
	public Vector getActiveScheduledTasks() {

		Vector actRecordVec = new Vector();

		Vector jobVec = CSUtil.toVector(taskManager.getAll());

		if (jobVec != null) {

			LaunchableObj launchable = null;
			int i, n = jobVec.size();
			for (i = 0; i < n; i++) {
				launchable = (LaunchableObj) jobVec.elementAt(i);
				TaskIntf task = launchable.getTask();

				if (task instanceof CustomTask) {
					String log = null;
					String jet = null;
					String rpt = null;
					String publishType = null;
					String paramFileName = null;

					if (task instanceof RunRptTaskRoot) {
						RunRptTaskRoot rptTask = (RunRptTaskRoot) task;

						log = rptTask.getEngMsgs();
						jet = rptTask.getCatalog();
						rpt = rptTask.getReport();
						publishType = rptTask.getPublishType();
						paramFileName = rptTask.getParamFile();
					}

					actRecordVec.addElement(
						new JRActiveTaskRecord(
							new Date(launchable.getStartTime()),
							log,
							launchable.getUid(),
							task.getId(),
							task.getClass().getName(),
							launchable.getLaunchType(),
							jet,
							rpt,
							paramFileName,
							publishType));
				}
			}
		}

		return actRecordVec;
	}

	/**
	 * Returns false without writing when the name resolves outside the schedule directory;
	 * otherwise returns the write helper's result.
	 */
	public synchronized boolean saveScriptToFile(String script, String scriptName) throws RemoteException {
		File file = scheduleFile(scriptName + ".script");
		if (file == null) {
			return false;
		}
		return CSUtil.writeStringToFile(script, file);
	}

	/**
	 * Lists script names without their extension, cutting at the first ".script", e.g.
	 * "daily.script" gives "daily".
	 */
	public synchronized String[] getScriptsList() throws RemoteException {
		File dir = new File(resourceManager.getSchedulePath());
		String[] scriptsName = dir.list(filter(".script"));
		String[] scripts = new String[scriptsName.length];
		for (int i = 0; i < scriptsName.length; i++) {
			scripts[i] = scriptsName[i].substring(0, scriptsName[i].indexOf(".script"));
		}
		return scripts;
	}

	/**
	 * Records the last run result only for repeating tasks and marks the id dirty without saving;
	 * the flag is written by the next save.
	 */
	public void setLastSuccess(String schedId, boolean success) {
		TimeLaunchableObj tlObj = getTask(schedId);

		if (tlObj == null || !(tlObj instanceof RepeatLaunchableObj))
			return;

		((RepeatLaunchableObj) tlObj).setSuccessful(success);
		if (!dirtyTaskIds.contains(schedId))
			dirtyTaskIds.addElement(schedId);
	}

	/**
	 * Same records as getActiveScheduledTasks, limited to jobs owned by uid, compared without
	 * case, unless uid is an admin, and with the task name added.
	 */
	public Vector getActiveScheduledTasksByUser(String uid) {
		Vector actRecordVec = new Vector();
		Vector jobVec = CSUtil.toVector(taskManager.getAll());

		if (jobVec != null) {
			LaunchableObj launchable = null;
			int i, n = jobVec.size();
			for (i = 0; i < n; i++) {
				launchable = (LaunchableObj) jobVec.elementAt(i);
				if (!(uid.equalsIgnoreCase(launchable.getUid()) || resourceManager.isAdminUser(uid))) {
					continue;
				}

				TaskIntf task = launchable.getTask();

				if (task instanceof CustomTask) {
					String log = null;
					String jet = null;
					String rpt = null;
					String taskName = null;
					String publishType = null;
					String paramFileName = null;

					if (task instanceof RunRptTaskRoot) {
						RunRptTaskRoot rptTask = (RunRptTaskRoot) task;
						log = rptTask.getEngMsgs();
						taskName = rptTask.getTaskName();
						jet = rptTask.getCatalog();
						rpt = rptTask.getReport();
						publishType = rptTask.getPublishType();
						paramFileName = rptTask.getParamFile();

						String historyDir = resourceManager.getHistDir();
						if (paramFileName != null) {
							// When the history directory appears in the parameter path, the path's
							// first historyDir.length() characters are dropped, e.g. histDir "/h/"
							// and "/h/q1_5.param" give "q1_5.param".
							int p = paramFileName.indexOf(historyDir);
							if (p >= 0)
								paramFileName = paramFileName.substring(historyDir.length());
						}

					}
					actRecordVec.addElement(
						new JRActiveTaskRecord(
							new Date(launchable.getStartTime()),
							log,
							launchable.getUid(),
							task.getId(),
							task.getClass().getName(),
							launchable.getLaunchType(),
							jet,
							rpt,
							paramFileName,
							publishType,
							taskName));
				}
			}
		}
		return actRecordVec;
	}

	public Properties getScheduledTask(String schedId) {
		TimeLaunchableObj tlo = getTask(schedId);
		if (tlo == null)
			return null;

		return SchdTools.toProperties(tlo);
	}

	/**
	 * Returns true when the task was enabled or was removed for having expired, and false when it
	 * is unknown or already enabled; enabling marks it dirty, resumes launching and saves.
	 */
	public synchronized boolean enableScheduledTask(String schedId) {
		TimeLaunchableObj tlObj = getTask(schedId);
		if (tlObj == null) {
			return false;
		} else if (tlObj.getExeTime() < System.currentTimeMillis()) {
			removeScheduledTask(schedId);
			return true;
		} else if (tlObj.isEnabled()) {
			return false;
		}

		if (!dirtyTaskIds.contains(schedId))
			dirtyTaskIds.addElement(schedId);

		if (tlObj == null || !(tlObj instanceof TimeLaunchableObj))
			return false;
		tlObj.setEnabled(true);
		scheduler.continueLaunch(tlObj);

		if (ServerEnv.isCommitInThread())
			commitRunner.notifyCommit();
		else
			saveSchedules();
		return true;
	}

	/**
	 * Mirrors enableScheduledTask: an unknown or already disabled task gives false; otherwise the
	 * task is marked dirty, its launching is stopped and the change is saved.
	 */
	public synchronized boolean disableScheduledTask(String schedId) {
		TimeLaunchableObj tlObj = getTask(schedId);
		if (tlObj == null || !tlObj.isEnabled())
			return false;
		if (!dirtyTaskIds.contains(schedId))
			dirtyTaskIds.addElement(schedId);

		if (tlObj == null || !(tlObj instanceof TimeLaunchableObj))
			return false;
		tlObj.setEnabled(false);
		scheduler.stopLaunch(tlObj);

		if (ServerEnv.isCommitInThread())
			commitRunner.notifyCommit();
		else
			saveSchedules();
		return true;
	}

	/**
	 * Runs the task at once through the task manager and returns its result, or null after logging
	 * a failure.
	 */
	public String runTask(Properties props) {
		try {
			return taskManager.runTask(null, props);
		} catch (Exception exc) {
			ServiceLogger.logError(exc);
			return null;
		}
	}

	/**
	 * Joins each found task's properties, without the parameter file entry, into one script with
	 * each task wrapped in <task> and </task>; unknown ids are skipped and null is returned when
	 * none were found.
	 */
	public String saveScheduledToScriptFile(String[] taskIds) {
		String script = null;
		if (taskIds == null || taskIds.length == 0) {
			return JSvrResource.getMessage("SLT_PG_209");
		}

		TimeLaunchableObj tlo = null;

		int n = taskIds.length;

		for (int i = 0; i < n; i++) {
			tlo = getScheduler().getTimeLaunchable(taskIds[i]);
			if (tlo == null)
				continue;
			Hashtable props = SchdTools.toProperties(tlo);
			props.remove(CSUtil.TAG_PARAM_FILE);
			if (script == null)
				script =
					CSUtil.makeQueryToRow(
						props,
						"<" + "task" + ">",
						"<" + "/" + "task" + ">");
			else
				script =
					script
						+ CSUtil.makeQueryToRow(
							props,
							"<" + "task" + ">",
							"<" + "/" + "task" + ">");
		}
		return script;
	}
}
