/*
 * Coordinates report task execution on one server node. Scheduled tasks submitted through runTask
 * become LaunchableObj instances, each run on its own thread and tracked in runningLaunchables.
 * On-demand runs (runReport, runReportWithTimeouts, runReportNotWaitResult) build a ViewRptTask
 * through makeTask and register it with the on-demand report manager. When start finds a positive
 * queue size, maxRunningTasks caps the running launchables; extra submissions wait in waitingQueue
 * until terminated or cancelTask frees a slot. Lifecycle steps go to the Tracker task status and
 * are posted as Properties events on the server event queue. Callers construct the manager, call
 * start before running tasks, and call stop or quit at shutdown.
 */
package jet.server.jrc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.JCliResource;
import jet.bean.JREngine;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.CustomTaskIntf;
import jet.cs.TaskIntf;
import jet.cs.util.APIConst;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.ExportedFileList;
import jet.server.api.OndemandReportRecord;
import jet.server.api.RptServerException;
import jet.server.api.SecurityContext;
import jet.server.api.SecurityContextFactory;
import jet.server.api.TooManyReportsException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.ReportMember;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.intf.jrs.ClusterListener;
import jet.server.intf.jrs.MemberManager;
import jet.server.intf.jrs.ReportEngine;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.jrs.TaskManager;
import jet.server.jrc.track.EngineInfoImpl;
import jet.server.jrc.track.Tracker;
import jet.server.jrserver.JRExportedFileList;
import jet.server.jrserver.JROndemandReportManager;
import jet.server.jrserver.JROndemandReportRecord;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRRunReportTimeoutException;
import jet.server.jrserver.JRTaskCancellationException;
import jet.server.log.ServiceLogger;
import jet.server.schedule.InternalStorableTask;
import jet.server.schedule.InternalTask;
import jet.server.schedule.Launchable;
import jet.server.schedule.LaunchableObj;
import jet.server.schedule.SchdTools;
import jet.server.schedule.StartListener;
import jet.server.schedule.Task;
import jet.server.schedule.TerminationListener;
import jet.server.schedule.jrtasks.ExportInATypeTask;
import jet.server.schedule.jrtasks.ExportTask;
import jet.server.schedule.jrtasks.HtmlPipeFileNames;
import jet.server.schedule.jrtasks.JRTask;
import jet.server.schedule.jrtasks.MonitorThread;
import jet.server.schedule.jrtasks.PublishRptTask;
import jet.server.schedule.jrtasks.RunAndViewTermLsn;
import jet.server.schedule.jrtasks.RunRptTask;
import jet.server.schedule.jrtasks.RunRptTaskRoot;
import jet.server.schedule.jrtasks.UpdateRptTask;
import jet.server.schedule.jrtasks.ViewRptTask;
import jet.server.schedule.jrtasks.ViewTestRptTask;
import jet.server.util.Queue;
import jet.server.util.ThreadQueueController;

/**
 * Acts as the TerminationListener of every launchable it starts, so terminated is called back when
 * those finish. It is registered as a ClusterListener only when the local cluster member is admin;
 * registeredMember and removeMember then resize the task limit.
 */
public class JRTaskManager implements TaskManager, TerminationListener, ClusterListener {
	/**
	 * Task type written as TASK_TYPE in waiting-task events: on-demand report runs pass ON_DEMAND
	 * and runTask passes SCHEDULED.
	 */
	public static final int ON_DEMAND = 1;
	public static final int SCHEDULED = 2;

	/**
	 * Event topic and event types posted by postEventToQueue. FINISH_TASK and FAILED_TASK are
	 * posted with event flag 1, the other two with 0.
	 */
	public static final String TASK_TOPIC = "TaskManager";
	public static final int SUBMIT_TASK = 0;
	public static final int START_TASK = 1;
	public static final int FINISH_TASK = 2;
	public static final int FAILED_TASK = 3;

	/**
	 * Status codes stored as strings under TASK_STATUS. The shown code itself posts SUBMITED,
	 * UNLAUNCH, RUNNING, COMPLETED and FAILED.
	 */
	public static final int SUBMITED = 1;
	public static final int UNLAUNCH = 2;
	public static final int TASK_QUEUE = 3;
	public static final int RUNNING = 4;
	public static final int INIT_ENGINE = 5;
	public static final int LOAD_REPORT = 6;
	public static final int EXPORTING = 7;
	public static final int EXIT_ENGINE = 8;
	public static final int COMPLETED = 9;
	public static final int FAILED = 10;

	/**
	 * Keys of the runtimes Properties posted to the event queue. Values go through Properties.put,
	 * so each must be non-null.
	 */
	public static final String TASK_ID = "taskID";
	public static final String RPT_NAME = "rptName";
	public static final String TASK_TYPE = "taskType";
	public static final String TASK_STATUS = "taskStatus";
	public static final String SERVER_NAME = "serverName";
	public static final String RUN_HOST = "runHost";
	public static final String RUN_PORT = "runPort";
	public static final String SUBMIT_TIME = "submitTime";
	public static final String START_TIME = "startTime";
	public static final String FINISH_TIME = "finishTime";
	public static final String RPT_PAGES = "rptPages";
	public static final String RPT_SOURCE = "rptSource";
	public static final String RST_FILE_NAME = "rstFileName";
	public static final String USER_NAME = "userName";
	public static final String REASON = "reason";
	public static final String ENGINE_INFO = "engineInfo";
	public static final String FAILED_INFO = "failedInfo";

	/**
	 * Receives a completion record for every finished non-internal launchable and is handed to
	 * InternalStorableTask instances built by makeTask.
	 */
	private JRDataService dataService = null;

	/**
	 * The constructor sets this and lrptMan to the same manager; quit nulls both.
	 */
	protected JROndemandReportManager ondemandManager = null;

	/**
	 * Maps an on-demand ID to its ViewRptTask. Entries are added by registerOndemand and dropped
	 * by completeOndemand or deleteOndemandReport.
	 */
	Hashtable ondemandTasks = null;

	/**
	 * Maps an on-demand ID to the RunRptThread running it. There is an entry only when
	 * registerOndemand received a thread, so synchronous runReport calls have none.
	 */
	Hashtable ondemandThreads = null;

	/**
	 * Termination listener that the synchronous on-demand paths call directly once runReport
	 * returns on the caller's thread.
	 */
	protected RunAndViewTermLsn ravtLsn = null;

	protected JROndemandReportManager lrptMan = null;

	private DelTempFileThread tempFileThread = null;

	private Hashtable specifiedDestinations = new Hashtable(); // ids of tasks whose runTask caller waits for them to end

	/**
	 * Maps each running LaunchableObj to its Thread. Its size is compared with maxRunningTasks.
	 * runTask, startQueuedTasks and terminated add or remove entries while holding this table's
	 * monitor, so the limit check and the insert act as one step.
	 */
	private Hashtable runningLaunchables = new Hashtable(); // running Launchables

	private JRResourceManager resourceManager = null;

	/**
	 * Replaced with a fresh MonitorThread by several notify methods when null; stop sets it to
	 * null.
	 */
	private MonitorThread monitorThread = new MonitorThread();

	private SendConcurrentReportsThread sendReportsThread = null; // a thread for broadcasting concurrent reports within
																																// the cluster.

	private ReportMember localMember = null;

	private MemberManager memberManager = null;

	/**
	 * Set in start from the server environment when a cluster service exists. It decides whether
	 * decRptEngineRef publishes the local concurrent-report count.
	 */
	private boolean launchConcurrentReports = false;

	private boolean started = false;

	/**
	 * Created by start only when the configured queue size is positive; null means no queue
	 * control. getActiveReportsInQueue and getQueuingReports call it without a null check, so they
	 * need that configuration.
	 */
	private ThreadQueueController queueController = null;

	/**
	 * Queue size read from ServerEnv in start; -1 until then.
	 */
	private int queueSize = -1;

	/**
	 * Engine objects counted against the license limit. Its monitor also guards concurrentReports.
	 */
	private final Vector engines = new Vector();

	/**
	 * Task objects registered through incRptTaskRef; getTask searches them in insertion order.
	 */
	private final Vector activeResults = new Vector();

	/**
	 * Maps an HTML pipeline name to its HtmlPipeFileNames.
	 */
	private Hashtable pipelineFileNames = new Hashtable();

	/**
	 * Maps a result file's bare name to its TempRstInfo. Entries are written by prepareRslt and
	 * completeRslt and read by the readiness and error-message checks.
	 */
	private Hashtable tempResultInfos = new Hashtable();

	private Vector startListeners = new Vector();

	private Vector terminationListeners = new Vector();

	private JRClusterService clusterService = null;

	/**
	 * Properties of scheduled submissions that arrived while every slot was taken;
	 * startQueuedTasks turns them into launchables.
	 */
	private Queue waitingQueue = new Queue();

	/**
	 * -1 means no limit, so runTask never queues. start computes it from the queue size, and
	 * member registration and removal shift it by each member's concurrent-report count.
	 */
	private int maxRunningTasks = -1;

	private JREngineManager engineManager = null;

	private SchedulingService schedulingService = null;

	/**
	 * Counts reports admitted through incThreadQueueController and decremented in decRptEngineRef;
	 * read and written under the engines monitor.
	 */
	private int concurrentReports = 0;

	/**
	 * Loaded in start from the class named by a system property; getSecurityContext returns null
	 * while it is unset.
	 */
	private SecurityContextFactory securityContextFactory = null;

	private ConnectionInfoProvider connectionInfoProvider = null;

	/**
	 * Serializes stopOndemandThread, so two stops of on-demand threads never run at once.
	 */
	private Object lock = new Object();

	private DurationCheckingThread durationChecker = null;

	/**
	 * Task classes resolved once by classForName and reused; their names are written as
	 * TAG_TASK_CLASS before makeTask instantiates them.
	 */
	private static Class exportInATypeTaskClass;

	private static Class exportTaskClass;

	private static Class viewRptTaskClass;

	private static Class viewTestRptTaskClass;

	/**
	 * Adds the listener at most once (by equals), under the same monitor that
	 * removeTerminationListener takes.
	 */
	public void addTerminationListener(TerminationListener t) {
		synchronized (this) {
			if (!terminationListeners.contains(t)) {
				terminationListeners.addElement(t);
			}
		}
	}

	/**
	 * to get whether the report is a HTML pipeline report
	 */
	public boolean isHtmlPipeLine(String htmName) {
		// Returns false for a null or empty name, or when no pipeline is registered under it.
		if (htmName != null && htmName.length() > 0) {
			HtmlPipeFileNames fnames = (HtmlPipeFileNames) pipelineFileNames.get(htmName);
			if (fnames != null) {
				return fnames.isHtmlPipeLine();
			}
		}
		return false;
	}

	/**
	 * mark a temp result out
	 */
	public void prepareRslt(String frmName) {
		// Prunes expired entries first. It then registers a fresh entry, so isTempResultReady
		// reports false for this name until completeRslt stamps a completion time.
		cleanExpiredResults();
		if (frmName != null) {
			tempResultInfos.put(frmName, new TempRstInfo());
		}
	}

	/**
	 * Notifies the report manager, then stamps the completion time and stores the result under the
	 * entry's own lock, which isTempResultReady and getRunRptErrMsg read. A non-Boolean result is
	 * later returned as an error message. With no entry (never prepared, or already expired), only
	 * the notification happens.
	 */
	public void completeRslt(String frmName, Object rst) {
		if (frmName != null) {
			// The existing note covers the null check; without it a run finishing after quit would
			// throw here before the entry was updated.
			if (lrptMan != null) // null after quit: a run that outlived its server ends without it
				lrptMan.notifyCompleted(frmName);
			TempRstInfo tinfo = (TempRstInfo) tempResultInfos.get(frmName);
			if (tinfo != null) {
				synchronized (tinfo) {
					tinfo.completedTime = System.currentTimeMillis();
					tinfo.result = rst;
				}
			}
		}
	}

	/**
	 * Drops entries whose creation time is older than SchdTools.TIMEOUT, completed or not. After
	 * that, isTempResultReady treats the name as ready.
	 */
	private void cleanExpiredResults() {
		for (Enumeration e = tempResultInfos.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			TempRstInfo tinfo = (TempRstInfo) tempResultInfos.get(key);
			if (tinfo != null && System.currentTimeMillis() - tinfo.createdTime > SchdTools.TIMEOUT) {
				tempResultInfos.remove(key);
			}
		}
	}

	/**
	 * Called periodically for scheduled launchables. A task is skipped when it has no task, no
	 * positive duration, no start time, has not yet run past its duration, or was already handled.
	 * Example: a duration property of 5 minutes is stored by makeTask as 300000 ms. Started at
	 * time S and checked at S+301000, the task exceeds its limit and is acted on once.
	 */
	public void checkActiveTaskDuration() {
		for (Enumeration e = runningLaunchables.keys(); e.hasMoreElements();) {
			LaunchableObj lobj = (LaunchableObj) e.nextElement();
			TaskIntf task = lobj.getTask();
			if (task == null)
				continue;

			long start = lobj.getStartTime();
			// makeTask stores this value as a Long in milliseconds, so the cast holds for tasks
			// built there.
			long duration = ((Long) task.getValue(CSUtil.TAG_TASK_DURATION)).longValue();
			if (duration <= 0 || start <= 0 || System.currentTimeMillis() - start <= duration
					|| ((JRTask) task).hasHandledDuration())
				continue;

			((JRTask) task).setHandledDuration(true);
			boolean auto_cancel = ((Boolean) task.getValue(CSUtil.TAG_AUTO_CANCEL_TASK)).booleanValue();

			// stopExec asks the task to end, then cancelTask interrupts, joins and, if needed,
			// stops its thread.
			if (auto_cancel) {
				task.stopExec();
				cancelTask(lobj);
				ServiceLogger.logEvent("Cancelled Schedule Task, task ID:" + task.getId() + ", report: "
						+ ((RunRptTaskRoot) task).getReport() + ", catalog: " + ((RunRptTaskRoot) task).getCatalog()
						+ ", started time: " + new Date(start));
			}
			boolean to_notify = ((Boolean) task.getValue(CSUtil.TAG_NOTIFY_DURATION)).booleanValue();
			// Without a notify address the mail is skipped; continue only moves on to the next
			// launchable.
			if (to_notify) {
				String notify_mail = (String) task.getValue(CSUtil.TAG_NOTIFY_MAIL);
				if (notify_mail == null || notify_mail.length() <= 0)
					continue;

				StringBuffer sb = new StringBuffer(" Task Type: Schedule Run");
				sb.append("\nTask ID: ").append(task.getId());
				sb.append("\nReport: ").append(((RunRptTaskRoot) task).getReport());
				sb.append("\nCatalog:").append(((RunRptTaskRoot) task).getCatalog());
				sb.append("\nTask Status: ").append(((JRTask) task).getStatus());
				sb.append("\nTask Start Time: ").append(new Date(start));
				sb.append("\nNotify Time: ").append(new Date(System.currentTimeMillis()));
				// Integer division by 60000 reports whole minutes: 90000 ms prints as 1.
				sb.append("\nDuration: ").append(duration / (60 * 1000)).append(" minute(s)");
				sb.append("\nActive: ").append(auto_cancel ? "false, the task has been auto canceled" : "true, the task still running");
				sb.append("\nDescription: ");
				sb.append("Running this report will require more time than the specified minutes in 'Duration'!");

				CSMail mail = new CSMail(notify_mail, null, null, "Task Timeout Notification", sb.toString(), false);
				((JRTask) task).execTimeoutNotification(mail);
			}
		}
	}

	/**
	 * Returns false for null or for a launchable not in runningLaunchables. Otherwise it marks the
	 * launchable as failed and cancelled with a localized message, lets it prepare for the stop,
	 * interrupts its thread and waits up to 3 seconds. If the thread is still alive, it calls
	 * Thread.stop.
	 */
	public boolean cancelTask(Launchable l) {
		if (l == null)
			return false;

		Thread t = (Thread) runningLaunchables.get(l);
		if (t == null)
			return false;

		l.setRuntimeErrorHappened();
		l.setCanceled();

		l.setMessage(JCliResource.getMessage("CS_ERR_52") + "!");
		l.beforeStopLaunch(t);
		t.interrupt();
		try {
			t.join(3000);
		} catch (InterruptedException ex) {
			ServiceLogger.logError(ex, 3);
		}

		if (t.isAlive()) {
			ServiceLogger.logDebug("thread: " + t.getName() + ", call stop()!!!", 2);
			t.stop();
		} else {
			ServiceLogger.logDebug("thread: " + t.getName() + ", need not call stop()!!!", 2);
		}

		// With a task limit, queued work is started under the runningLaunchables monitor, which
		// startQueuedTasks needs. The entry itself is removed later by terminated.
		if (maxRunningTasks > 0) {
			synchronized (runningLaunchables) {
				startQueuedTasks();
			}
		}
		return true;
	}

	/**
	 * This method should be called before the program is terminated, to stop all threads
	 */
	public void quit() throws Exception {
		// stop runs first so the background threads end before their managers are nulled. The temp
		// directory is cleared only while the resource manager is still present.
		stop();
		if (resourceManager != null)
			SchdTools.deleteTempFiles(resourceManager.getTempDir());
		// After these are nulled, completeRslt and completeOndemand skip their manager calls, and
		// methods that use resourceManager or dataService directly must not be called.
		lrptMan = null;
		ravtLsn = null;
		resourceManager = null;
		clusterService = null;
		if (dataService != null)
			dataService = null;
		localMember = null;
		memberManager = null;
		engineManager = null;
		ondemandManager = null;
		if (sendReportsThread != null) {
			sendReportsThread.clearMem();
			sendReportsThread = null;
		}
		Tracker.getInstance().release();
		started = false;
	}

	/**
	 * When a ScheduledTask or OndemandReport terminates, this function will be called.
	 *
	 * @param obj
	 *            the task object
	 * @exception java.lang.Exception
	 *                when fails to terminate, throws a exception
	 */
	public void terminated(Object obj) throws Exception {
		// Callback from each launchable this class started. It frees its slot, releases any
		// runTask caller waiting on it, and for non-internal tasks runs notifications and writes a
		// completion record.
		TaskIntf task = null;

		try {
			if (obj instanceof LaunchableObj) {
				// Removal and queue refill share the monitor runTask holds, so the slot count
				// cannot change between the size check and the start of queued work.
				synchronized (runningLaunchables) {
					runningLaunchables.remove(obj);

					if (maxRunningTasks > 0) {
						startQueuedTasks();
					}
				}
				LaunchableObj lobj = (LaunchableObj) obj;
				int lntype = lobj.getLaunchType();
				task = lobj.getTask();
				// Stays -1 unless the task is an update or publish task.
				int versionId = -1;
				if (task instanceof UpdateRptTask) {
					versionId = ((UpdateRptTask) task).getVersionID();
				} else if (task instanceof PublishRptTask) {
					versionId = ((PublishRptTask) task).getVersionID();
				}
				String taskId = task.getId();
				// Removing the mark ends the one-second polling loop of a runTask caller waiting
				// for this task.
				clearSpecifiedDestination(taskId);
				String engMsgs = null;
				String taskName = null;
				String catalogName = null;
				String reportName = null;
				String paramFile = null;
				String reportVersionPath = "";
				long[] succInfo = null;
				if (task instanceof RunRptTaskRoot) {
					engMsgs = ((RunRptTaskRoot) task).getEngMsgs();
					taskName = ((RunRptTaskRoot) task).getTaskName();
					catalogName = ((RunRptTaskRoot) task).getCatalog();
					reportName = ((RunRptTaskRoot) task).getReport();
					paramFile = ((RunRptTaskRoot) task).getParamFile();
					if (task instanceof RunRptTask) {
						succInfo = ((RunRptTask) task).getSuccInfo();
						// The version path is the task's version-file text followed directly by
						// its disk-file text.
						reportVersionPath += ((RunRptTask) task).getToVersionFiles();
						reportVersionPath += ((RunRptTask) task).getToDiskFiles();
					}
				}

				// Internal tasks get no notification and no completion record.
				if (!(task instanceof InternalTask)) {
					// This timestamp is taken when termination is handled and is stored as the
					// record's submit time.
					Date submitTime = new Date();

					String userName = "";
					if (lobj.getTask() instanceof RunRptTaskRoot)
						userName = ((RunRptTaskRoot) lobj.getTask()).getUid();
					// Success needs no error on either the task or the launchable.
					boolean success = (!task.hasError() && !lobj.hasError()) ? true : false;
					String failedMessage = task.getErrorMsg();
					String lmsg = lobj.getMessage();
					// The task's error comes first and the launchable's message is appended after
					// "\n\r"; when only one exists, that one is used.
					if (failedMessage == null) {
						failedMessage = lmsg;
					} else {
						if (lmsg != null) {
							failedMessage = failedMessage + "\n\r" + lmsg;
						}
					}
					String failedInfo = task.getClass().getName();
					String taskDetailId = "" + submitTime.getTime() + "-" + SchdTools.random.nextInt();

					String extFailedMessage = null;

					// The outcome picks the success or failure notification flag. Text returned by
					// the notification is added to the message below.
					if (success) {
						if (((JRTask) task).getSuccessNotify()) {
							extFailedMessage = ((JRTask) task).execNotification(success, failedMessage);
						}
					} else {
						if (((JRTask) task).getFailNotify()) {
							extFailedMessage = ((JRTask) task).execNotification(success, failedMessage);
						}
					}

					if (extFailedMessage != null) {
						if (failedMessage == null) {
							failedMessage = extFailedMessage;
						} else {
							failedMessage = failedMessage + "\n\r" + extFailedMessage;
						}
					}

					// Any non-blank message, including notification text on a successful run, is
					// posted as a failure to the Tracker and the event queue.
					if (failedMessage != null && failedMessage.trim().length() != 0) {
						String sequenceId = null;
						if (task instanceof RunRptTaskRoot) {
							sequenceId = ((RunRptTaskRoot) task).getSequenceID();
						}
						addFailedTaskToMonitor(sequenceId, taskId, failedMessage);
					}

					// Keeps only the name after the last separator, e.g. "/data/p.prm" becomes
					// "p.prm" on a "/" system; null stays null.
					String fname = paramFile;
					if (paramFile != null) {
						fname = paramFile.substring(paramFile.lastIndexOf(File.separator) + 1);
					}
					// The final completion record, which pairs success with the merged message,
					// the task class name and the launch type.
					dataService.getCompletedTable().addRecord(taskId, catalogName, reportName, fname, reportVersionPath, submitTime,
							userName, success, succInfo, failedMessage, failedInfo, versionId, taskDetailId, lntype, engMsgs, taskName);
				}
			}
		} catch (Exception ex) {
			// The failure is logged and rethrown to the launchable; the finally block below still
			// runs.
			ServiceLogger.logError(ex);
			throw ex;
		} finally {
			// Timing context is posted for every launchable whose task was read, even when
			// recording failed.
			if (obj != null && obj instanceof Launchable) {
				if (task != null) {
					sendTaskContext(task);
					task = null;
				}
			}
		}
	}

	/**
	 * Returns false when there is no queue controller. Once active plus waiting reports reach the
	 * license maximum, only a special user gets true. Example: maximum 10 and count 10 gives false
	 * for ordinary users.
	 */
	public boolean isRunningQueue() {
		if (queueController == null) {
			return false;
		}
		if (queueController.getActiveAndWaitReportsCount() >= JRTask.getMaxReports()) {
			if (ServerEnv.isSpecialUser()) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	public void postEventToQueue(int taskType, Properties runtimes) {
		// Submit and start events get flag 0; finish and failure events get 1. A remote failure is
		// logged and not rethrown.
		int eventFlag = taskType != SUBMIT_TASK && taskType != START_TASK ? 1 : 0;
		try {
			ServerEnv.getEventQueue().postEvent(TASK_TOPIC, taskType, runtimes, eventFlag);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Needs a queue controller, i.e. start must have run with a positive queue size.
	 */
	public int getActiveReportsInQueue() {
		return queueController.getActiveReportsCount();
	}

	/**
	 * Raises the limit by the new member's concurrent-report allowance, e.g. 25 plus 4 gives 29,
	 * but only when queue control is on.
	 */
	public synchronized void registeredMember(ReportMember member) {
		if (queueController != null) {
			int conReports = member.getMaxConcurrentReports();
			maxRunningTasks += conReports;
		}
	}

	/**
	 * Publishes the local member's current count through the member manager; a remote failure is
	 * only logged.
	 */
	protected void sendConcurrentReports() {
		try {
			memberManager.modifyConcurrentReports(localMember);
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
		}
	}

	public void removePipelineFilenames(String htmName) {
		if (htmName != null && htmName.length() > 0) {
			pipelineFileNames.remove(htmName);
		}
	}

	/**
	 * Null is ignored. Duplicates are kept, and decRptTaskRef removes one occurrence per call.
	 */
	public void incRptTaskRef(Object obj) {
		synchronized (activeResults) {
			if (obj != null) {
				activeResults.addElement(obj);
			}
		}
	}

	/**
	 * Notifies start listeners from last to first, under the same monitor that addStartListener
	 * and removeStartListener use.
	 */
	private synchronized void fireStarted(Object obj) {
		Object[] eventListeners = null;
		for (int i = startListeners.size() - 1; i >= 0; --i) {
			((StartListener) startListeners.elementAt(i)).started(obj);
		}
	}

	/**
	 * Binds an on-demand run to bookkeeping before its thread starts. It prepares the temp result
	 * entry, copies parameter properties, resolves versions, registers the record, and stores the
	 * task and optional thread under the returned on-demand ID.
	 */
	private String registerOndemand(String user, String catalog, String report, ViewRptTask task, RunRptThread taskThread,
			Hashtable params, boolean forceWait) throws Exception {
		String taskId = task.getId();
		String rstName = (String) ((Task) task).getValue("rstName");

		// The entry must exist before the run can finish, or completeRslt would find nothing to
		// stamp.
		prepareRslt(rstName);
		// Only result type 0 gets a query string; for other types null is registered.
		int resultType = CSUtil.getResultType((String) params.get(APIConst.TAG_RESULT_TYPE), -1);
		String query = null;
		if (resultType == 0) {
			query = buildResultQuery(catalog, report, rstName, params);
		}
		Properties prop = null;
		prop = new Properties();

		// Only keys starting with the parameter prefix are passed on, and their values must be
		// Strings for the cast to hold.
		Enumeration keys = params.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (key.startsWith(APIConst.TAG_PARAM_PREFIX)) {
				prop.put(key, (String) params.get(key));
			}
		}
		// The registration flag is the inverse of auto-archive.
		boolean autoArchive = CSUtil.getBoolean(((String) params.get(CSUtil.TAG_AUTO_ARCHIVE)));

		// A missing or unparseable version defaults to -1, then to the latest stored version. The
		// catalog lookup is skipped when the catalog is null.
		int catVerNum = CSUtil.parseInt(((String) params.get(CSUtil.TAG_CAT_VERSION)), -1);
		if (catVerNum == -1 && catalog != null) {
			catVerNum = resourceManager.getLatestVersionNumber(catalog);
		}
		int rptVerNum = CSUtil.parseInt(((String) params.get(CSUtil.TAG_RPT_VERSION)), -1);
		if (rptVerNum == -1) {
			rptVerNum = resourceManager.getLatestVersionNumber(report);
		}
		String resultLoc = (String) params.get(CSUtil.TAG_RESULT);

		String ondemandID = ondemandManager.registerOndemandReport(taskId, user, catalog, catVerNum, report, rptVerNum, prop,
				query, !autoArchive, rstName, resultLoc);
		// The task learns its on-demand ID so later duration checks and deletion can find it in
		// both maps.
		task.setOndemandID(ondemandID);
		ondemandTasks.put(ondemandID, task);
		if (taskThread != null) {
			ondemandThreads.put(ondemandID, taskThread);
		}
		// Waiting runs are also registered as large reports, and large reports past their timeout
		// are pruned at the same time.
		if (forceWait) {
			lrptMan.registerLargeReport(user, catalog, report, rstName, prop, query, taskThread, task);
			lrptMan.removeLargeReportIfTimeout();
		}
		return ondemandID;
	}

	/**
	 * Synchronized shortcut that checks with no task, which goes to the sleeping branch below when
	 * a special user's active queue is full.
	 */
	public synchronized boolean canRunReport() {
		return canRunReport(null);
	}

	/**
	 * Without queue control, the check is the count of engines against the license maximum:
	 * maximum 5 and 5 engines gives false. With queue control, ordinary users always pass. Special
	 * users pass while the active queue has room. Once it is full, a view task that is not waiting
	 * is refused, and a waiting one passes. Any other task passes after a ten-minute sleep when
	 * the combined count is at the maximum, and immediately otherwise.
	 */
	public boolean canRunReport(RunRptTaskRoot theTask) {
		if (this.queueController == null) {
			int maxReports = JRTask.getMaxReports();

			if (maxReports > 0 && engines.size() >= maxReports) {
				ServiceLogger
						.logError("You have exceeded the number of concurrent reports of your license! So you can't run report now!");
				return false;
			}
			return true;
		} else {
			if (!ServerEnv.isSpecialUser()) {
				return true;
			}
			if (ServiceLogger.isLoggable(4, 3)) {
				ServiceLogger.logDebug(
						"Run task status :  active queue is full=" + this.queueController.isFullActive() + " wait and active size="
								+ this.queueController.getActiveAndWaitReportsCount(),
						3);
			}
			if (!this.queueController.isFullActive()) {
				return true;
			} else { // active queue is full ,so check the JRTask.getMaxReports() number
				if (theTask instanceof ViewRptTask && !((RunRptTask) theTask).isWait()) { // can't run the report
					ServiceLogger
							.logError("You have exceeded the number of concurrent reports of your license! So you can't run report now!");
					ServiceLogger
							.logError("Your active and wait queue size is:" + this.queueController.getActiveAndWaitReportsCount());
					return false;
				} else { // start to check JRTask.getMaxReports()
					if (JRTask.getMaxReports() > 0 && this.queueController.getActiveAndWaitReportsCount() >= JRTask.getMaxReports()) {
						if (theTask instanceof ViewRptTask && ((RunRptTask) theTask).isWait()) {
							return true;
						} else {
							// sleep 600 seconds
							try {
								// Blocks the caller for 600000 ms (10 minutes). An interrupt ends
								// the sleep early, is swallowed, and the method still returns
								// true.
								Thread.sleep(600000);
								if (ServiceLogger.isLoggable(4, 1)) {
									ServiceLogger.logDebug("theTask begin to sleep 10minutes");
								}
							} catch (InterruptedException ex) {
							}
							return true;
						}
					} else {
						return true;
					}
				}
			}
		}
	}

	/**
	 * Creates the monitor if stop cleared it, and ignores tasks that lack a catalog or report
	 * name.
	 */
	public void addMonitorThreadRunningReport(ViewRptTask task) {
		if (monitorThread == null) {
			monitorThread = new MonitorThread();
		}
		if (((RunRptTaskRoot) task).getCatalog() == null || ((RunRptTaskRoot) task).getReport() == null) {
			return;
		}

		monitorThread.notifyAddRunningReport(((RunRptTaskRoot) task).getLaunchType(), ((RunRptTaskRoot) task).getTaskClass(),
				new Date(), ((RunRptTask) task).getSubmitTime(), ((RunRptTaskRoot) task).getUid(),
				((RunRptTaskRoot) task).getCatalog(), ((RunRptTaskRoot) task).getReport(),
				((RunRptTaskRoot) task).getParamFile(), ((Task) task).getId(), ((RunRptTaskRoot) task).getRunName(),
				((RunRptTaskRoot) task).getRunPort(), ((RunRptTaskRoot) task).getPublishType());
	}

	/**
	 * Uses the current monitor without creating one, so it must not be called after stop has
	 * nulled it.
	 */
	public void addMonitorThreadRunningReport(int lntype, String mode, Date startTime, Date submitTime, String uid,
			String cat, String rpt, String param, String taskID, String runName, String runPort, String publishType) {
		getMonitorRunning().notifyAddRunningReport(lntype, mode, startTime, submitTime, uid, cat, rpt, param, taskID, runName,
				runPort, publishType);
	}

	/**
	 * try to export the result to a type. If succeed, return the file name, if not , return null
	 *
	 * @param uid
	 * @param refFilePath
	 * @param props
	 * @return
	 * @throws RptServerException
	 */
	public String exportResultToOneFormat(String uid, String refFilePath, Properties props) throws RptServerException {
		// Returns null for null input or a missing file. The uid is written into the caller's
		// properties. Any failure during export is logged and wrapped in RptServerException.
		if (props == null || refFilePath == null) {
			return null;
		}
		if (uid != null) {
			props.put(CSUtil.TAG_UID, uid);
		}
		File file = new File(refFilePath);
		try {
			if (file.exists()) {
				return this.exportResultInAType(file.getCanonicalPath(), props);
			}
		} catch (Throwable t) {
			ServiceLogger.logError(t);
			throw new RptServerException(t.getMessage(), t);
		}
		return null;
	}

	/**
	 * Builds an unescaped name=value query. Example, using the constants' values as keys: applet
	 * type 2, no frame, not a server applet page, catalog c, report r, temp file x gives
	 * TAG_RESULT_TYPE=0&TAG_APPLET_TYPE=2&TAG_CATALOG=c&TAG_REPORT=r&TAG_TEMP_FILE=x.
	 */
	private String buildResultQuery(String catalog, String report, String rptName, Hashtable params) {
		String query = null;

		query = APIConst.TAG_RESULT_TYPE + "=" + 0;
		int appletType = CSUtil.parseInt(((String) params.get(APIConst.TAG_APPLET_TYPE)), -1);
		if (appletType >= 0) {
			query += "&" + APIConst.TAG_APPLET_TYPE + "=" + appletType;
		}
		String theFrame = (String) params.get(APIConst.TAG_FRAMEAPPLET);
		if (theFrame != null) {
			query += "&" + APIConst.TAG_FRAMEAPPLET + "=" + theFrame;
		}

		// Added only when true; a missing or false value leaves it out.
		boolean isJrsApplet = APIUtil.getBoolean((String) params.get("jrs.isjrsapltpg"), false);
		if (isJrsApplet) {
			query += "&" + "jrs.isjrsapltpg" + "=" + isJrsApplet;
		}

		query += "&" + APIConst.TAG_CATALOG + "=" + catalog;
		query += "&" + APIConst.TAG_REPORT + "=" + report;
		query += "&" + APIConst.TAG_TEMP_FILE + "=" + rptName;

		return query;
	}

	public MonitorThread getMonitorRunning() {
		return this.monitorThread;
	}

	public void setMonitorRunning(MonitorThread monitor) {
		this.monitorThread = monitor;
	}

	/**
	 * Mark a failed Task
	 */
	public void addFailedTaskToMonitor(String taskID, String failedInfo) {
		// assertCheck only logs. A null taskID or failedInfo still reaches Properties.put, which
		// throws NullPointerException.
		assertCheck(new String[] { taskID, failedInfo });
		Properties runtimes = new Properties();
		runtimes.put(TASK_ID, taskID);
		runtimes.put(FAILED_INFO, failedInfo);
		runtimes.put(TASK_STATUS, String.valueOf(FAILED));
		postEventToQueue(FAILED_TASK, runtimes);
	}

	/**
	 * Records the failure in the Tracker first, then posts the event.
	 */
	public void addFailedTaskToMonitor(String sequenceId, String taskID, String failedInfo) {
		Tracker.getInstance().getTaskStatus().addFailedTask(sequenceId, taskID, failedInfo);
		addFailedTaskToMonitor(taskID, failedInfo);
	}

	/**
	 * to export a result file to an external type.
	 *
	 * @param result
	 *            path of the result file
	 * @param prop
	 *            Properties
	 * @return the name of the exported result
	 */
	public String exportResultInAType(String result, Properties prop) throws Throwable {
		// Runs an export synchronously on the caller's thread. The "exportResultInAType" flag
		// makes makeTask skip version lookup, and setThrow(true) lets export failures reach the
		// caller. The result path and task class are written into the caller's properties.
		if (prop == null || result == null) {
			return null;
		}
		prop.put(CSUtil.TAG_RESULT, result);

		// Resolves the export task class once and caches it in the static field.
		prop.put(CSUtil.TAG_TASK_CLASS,
				(exportInATypeTaskClass != null ? exportInATypeTaskClass
						: (exportInATypeTaskClass = classForName("jet.server.schedule.jrtasks.ExportInATypeTask"))).getName());
		prop.put("exportResultInAType", String.valueOf(true));

		ExportInATypeTask task = (ExportInATypeTask) makeTask(prop);

		if (task != null) {
			((ExportTask) task).setThrow(true);
			((ExportTask) task).export();
			return task.getResultName();
		} else {
			return null;
		}
	}

	public synchronized void removeStartListener(StartListener t) {
		startListeners.removeElement(t);
	}

	public void setRefreshed(String fnames, boolean refreshed) {
		if (fnames != null && fnames.length() > 0) {
			HtmlPipeFileNames fs = (HtmlPipeFileNames) pipelineFileNames.get(fnames);
			if (fs != null) {
				fs.setRefreshed(refreshed);
			}
		}
	}

	/**
	 * Copies the current running launchables into a new Vector that later starts and ends do not
	 * change.
	 */
	public Vector getActiveTasks() {
		Vector vect = new Vector();
		LaunchableObj tmpObj = null;
		for (Enumeration e = runningLaunchables.keys(); e.hasMoreElements();) {
			tmpObj = (LaunchableObj) e.nextElement();
			if (tmpObj != null) {
				vect.addElement(tmpObj);
			}
		}
		return vect;
	}

	public synchronized void addStartListener(StartListener t) {
		if (!startListeners.contains(t)) {
			startListeners.addElement(t);
		}
	}

	/**
	 * Returns a live enumeration over the running launchables, not a copy.
	 */
	public Enumeration getAll() {
		return runningLaunchables.keys();
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an Error that callers catching only
	 * Exception do not handle.
	 */
	private static Class classForName(String clsName) {
		try {
			return Class.forName(clsName);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	public int getQueuingReports() {
		return queueController.getWaitReportsCount();
	}

	/**
	 * Overwrites any submit time with now, sets the uid when given, then uses the main runTask
	 * path.
	 */
	public String runTask(String uid, Properties props) throws Exception {
		props.put("TS_tsk_submit", new Long(System.currentTimeMillis()));
		if (uid != null) {
			props.put(CSUtil.TAG_UID, uid);
		}
		return runTask(props);
	}

	public void init() {
	}

	/**
	 * Keeps an existing submit time, assigns a Tracker sequence ID, and either queues the
	 * submission or starts it on a new thread. When the command equals CMD_RUN_TASK
	 * (case-insensitive), it blocks until the task ends.
	 */
	public String runTask(Properties props) throws Exception {
		if (!props.containsKey("TS_tsk_submit")) {
			props.put("TS_tsk_submit", new Long(System.currentTimeMillis()));
		}
		String taskId = null;
		String sequenceId = String.valueOf(Tracker.getSequenceId());
		props.put("sequence_ID", sequenceId);
		String rptName = props.getProperty(APIConst.TAG_REPORT);
		String cmd = (String) props.get(APIConst.TAG_CMD);
		boolean waitTask = cmd != null && cmd.equalsIgnoreCase(APIConst.CMD_RUN_TASK);
		synchronized (runningLaunchables) {
			// if the task queue is full, enqueue the task.
			if (maxRunningTasks > 0 && runningLaunchables.size() >= maxRunningTasks) {
				taskId = (String) props.get(APIConst.TAG_TASK_ID);
				if (taskId == null) {
					taskId = SchdTools.getIdBase();
				}
				props.put(APIConst.TAG_TASK_ID, taskId);
				if (waitTask)
					markSpecifiedDestination(taskId);
				waitingQueue.put(props);
				addWaitingTaskToMonitor(sequenceId, taskId, rptName, JRTaskManager.SCHEDULED,
						ServerEnv.getHostName(), System.currentTimeMillis(), props.getProperty(APIConst.TAG_CATALOG),
						props.getProperty(APIConst.TAG_UID), JRTaskManager.UNLAUNCH);
			} else {
				// The entry is put before the thread starts. Even if the task ends at once,
				// terminated waits for this monitor, so it cannot remove the entry before it is
				// added.
				LaunchableObj launchable = null;
				launchable = createLaunchable(props);

				addWaitingTaskToMonitor(sequenceId, launchable.getTask().getId(), rptName, JRTaskManager.SCHEDULED,
						ServerEnv.getHostName(), System.currentTimeMillis(), props.getProperty(APIConst.TAG_CATALOG),
						props.getProperty(APIConst.TAG_UID), JRTaskManager.SUBMITED);

				launchable.setUid(((String) props.get(CSUtil.TAG_UID)));
				launchable.addTerminationListener(this);
				if (waitTask)
					markSpecifiedDestination(launchable.getTask().getId());

				// Listener, uid and wait mark are all set before the thread starts, so its
				// termination is always seen.
				Thread thread = new Thread(launchable);
				runningLaunchables.put(launchable, thread);
				thread.start();

				fireStarted(launchable);
				taskId = launchable.getTask().getId();
			}
		}
		// Polls once a second with no upper bound until terminated or startQueuedTasks removes the
		// mark. The mark is then cleared again in case it was re-added.
		if (waitTask) {
			// wait until the task is finished.
			while (!isSpecifiedDestinationFree(taskId)) {
				Thread.yield();
				Thread.sleep(1000);
			}
			clearSpecifiedDestination(taskId);
		}
		return taskId;
	}

	/**
	 * A null or empty ID is ignored.
	 */
	private void clearSpecifiedDestination(String taskId) {
		if (taskId != null && taskId.length() > 0) {
			specifiedDestinations.remove(taskId);
		}
	}

	/**
	 * A null or empty ID is reported as free, since it can never have been marked.
	 */
	private boolean isSpecifiedDestinationFree(String taskId) {
		Object slot = null;
		if (taskId != null && taskId.length() > 0) {
			slot = specifiedDestinations.get(taskId);
		}
		if (slot != null) {
			return false;
		}
		return true;
	}

	/**
	 * Tells the manager the run completed, when it still exists, and drops the task and thread
	 * entries.
	 */
	public void completeOndemand(String ondemandID) {
		if (ondemandID != null) {
			if (ondemandManager != null)
				ondemandManager.notifyOndemandCompleted(ondemandID);
			ondemandTasks.remove(ondemandID);
			ondemandThreads.remove(ondemandID);
		}
	}

	/**
	 * Like exportResultToOneFormat, but runs a general ExportTask and wraps its export list. It
	 * returns null when the file is missing or the export produced no list.
	 */
	public ExportedFileList exportResult(String uid, String refFilePath, Properties props) throws RptServerException {

		if (props == null || refFilePath == null) {
			return null;
		}

		if (uid != null) {
			props.put(CSUtil.TAG_UID, uid);
		}

		JRExportedFileList rtnFLst = null;

		File file = new File(refFilePath);
		try {
			if (file.exists()) {
				props.put(CSUtil.TAG_RESULT, file.getCanonicalPath());
				props.put(CSUtil.TAG_TASK_CLASS,
						(exportTaskClass != null ? exportTaskClass : (exportTaskClass = classForName("jet.server.schedule.jrtasks.ExportTask")))
								.getName());

				ExportTask task = (ExportTask) makeTask(props);

				if (task != null) {
					task.setThrow(true);
					task.export();
					Object[] lst = task.getExportList();
					if (lst != null) {
						rtnFLst = new JRExportedFileList(lst);
					}
				}
			}
		} catch (Throwable e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e.getMessage(), e);
		}
		return rtnFLst;
	}

	/**
	 * On-demand counterpart of checkActiveTaskDuration, timed from the report record's start time.
	 * Every ID in ondemandTasks must still have a record, because rd is used without a null check.
	 * Auto-cancelled tasks stay in ondemandTasks, but their thread entry is removed and their
	 * record is marked cancelled.
	 */
	public void checkOndemandDuration() {
		for (Enumeration e = ondemandTasks.keys(); e.hasMoreElements();) {
			String id = (String) e.nextElement();
			ViewRptTask task = (ViewRptTask) ondemandTasks.get(id);
			OndemandReportRecord rd = ondemandManager.getOndemandReportRecord(id);
			if (rd.isCompleted() || rd.isCancelled() || ((JRTask) task).hasHandledDuration())
				continue;

			long start = rd.getStartedTime();
			long duration = ((Long) task.getValue(CSUtil.TAG_TASK_DURATION)).longValue();

			if (duration <= 0 || System.currentTimeMillis() - start <= duration)
				continue;

			((JRTask) task).setHandledDuration(true);
			boolean to_notify = ((Boolean) task.getValue(CSUtil.TAG_NOTIFY_DURATION)).booleanValue();
			boolean auto_cancel = ((Boolean) task.getValue(CSUtil.TAG_AUTO_CANCEL_TASK)).booleanValue();

			if (auto_cancel) {
				// Removing the thread entry and passing it to stopOndemandThread ends the thread
				// at most once.
				stopOndemandThread(task, (RunRptThread) ondemandThreads.remove(id));
				((JROndemandReportRecord) rd).setDuration(duration);
				((JROndemandReportRecord) rd).setCancelled(true);

				ServiceLogger.logEvent("Cancelled ondemand report: " + ((RunRptTaskRoot) task).getReport() + ", catalog: "
						+ ((RunRptTaskRoot) task).getCatalog() + ", started time: " + new Date(start));
			}
			if (to_notify) {
				String notify_mail = (String) task.getValue(CSUtil.TAG_NOTIFY_MAIL);
				if (notify_mail == null || notify_mail.length() <= 0)
					continue;

				StringBuffer sb = new StringBuffer(" Task Type: Ondemand Run");
				sb.append("\nTask ID: ").append(((Task) task).getId());
				sb.append("\nReport: ").append(((RunRptTaskRoot) task).getReport());
				sb.append("\nCatalog:").append(((RunRptTaskRoot) task).getCatalog());
				sb.append("\nTask Status: ").append(((JRTask) task).getStatus());
				sb.append("\nTask Start Time: ").append(new Date(start));
				sb.append("\nNotify Time: ").append(new Date(System.currentTimeMillis()));
				sb.append("\nDuration: ").append(duration / (60 * 1000)).append(" minute(s)");
				sb.append("\nActive: ").append(auto_cancel ? "false, the task has been auto canceled" : "true, the task still running");
				// Unlike the scheduled mail, this one also reports the task's temp result path.
				sb.append("\nTemp Result: ").append(task.getResult());
				sb.append("\nDescription: ");
				sb.append("Running this report will require more time than the specified minutes in 'Duration'!");

				CSMail mail = new CSMail(notify_mail, null, null, "Task Timeout Notification", sb.toString(), false);
				((JRTask) task).execTimeoutNotification(mail);
			}
		} // end for
	}

	/**
	 * Needs start to have run, since tempFileThread is used before its null check. It stops the
	 * background threads, forcibly stops the temp file thread if it is still alive, and then nulls
	 * the monitor and temp thread references.
	 */
	public void stop() throws Exception {
		tempFileThread.stopRun();
		monitorThread.destroy();
		if (durationChecker != null) {
			durationChecker.stopRun();
		}
		if (sendReportsThread != null) {
			sendReportsThread.stop();
		}
		if (started) {
			started = false;
		}
		if (tempFileThread != null && tempFileThread.isAlive()) {
			try {
				tempFileThread.stop();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}

		monitorThread = null;
		tempFileThread = null;
	}

	/**
	 * Admission goes through the queue controller when there is one; without it every report is
	 * admitted. Each admitted report raises concurrentReports under the engines monitor.
	 */
	public boolean incThreadQueueController(Object obj) {
		boolean rtn = true;
		if (queueController != null) {
			rtn = queueController.queueUp(obj);
		}
		if (rtn == true) {
			synchronized (engines) {
				concurrentReports++;
			}
		}
		return rtn;
	}

	/**
	 * Ignores null or empty names; a later call with the same name replaces the earlier file set.
	 */
	public void addPipelineFilenames(String htmName, HtmlPipeFileNames fileNames) {
		if (htmName != null && htmName.length() > 0) {
			pipelineFileNames.put(htmName, fileNames);
		}
	}

	/**
	 * A RunRptTaskRoot matches by its run task ID; any other TaskIntf matches by its own ID. The
	 * first match in insertion order wins, and null means none.
	 */
	public TaskIntf getTask(String taskID) {
		synchronized (activeResults) {
			Object rslt = null;
			for (int i = 0, n = activeResults.size(); i < n; i++) {
				rslt = activeResults.elementAt(i);
				if (rslt instanceof RunRptTaskRoot && ((RunRptTaskRoot) rslt).getRunTaskId().equals(taskID)) {
					return (RunRptTaskRoot) rslt;
				}
				if (rslt instanceof TaskIntf && ((TaskIntf) rslt).getId().equals(taskID)) {
					return (TaskIntf) rslt;
				}
			}
			return null;
		}
	}

	/**
	 * Stores a timestamp only as a presence marker; isSpecifiedDestinationFree checks existence,
	 * not the value.
	 */
	private void markSpecifiedDestination(String taskId) {
		if (taskId != null && taskId.length() > 0) {
			specifiedDestinations.put(taskId, new java.util.Date());
		}
	}

	/**
	 * Returns true for a null name or a name with no entry, so waitTempResultReady returns at once
	 * for unknown or expired results.
	 */
	public boolean isTempResultReady(String frmName) {
		if (frmName != null) {
			// recorded under the file's bare name; runReportNotWaitResult hands out its full path
			TempRstInfo tinfo = (TempRstInfo) tempResultInfos.get(new File(frmName).getName());
			if (tinfo != null) {
				synchronized (tinfo) {
					// The completion time is only set by completeRslt, and it counts as ready once
					// it is non-negative.
					if (tinfo.completedTime >= 0) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Polls every 2 seconds until ready, then returns the run's error text, or null on success.
	 */
	public String waitTempResultReady(String frmName) throws InterruptedException {
		while (!isTempResultReady(frmName)) {
			Thread.currentThread();
			Thread.sleep(2000);
		}
		return getRunRptErrMsg(frmName);
	}

	/**
	 * Removes the first equal element; null is ignored.
	 */
	public void decRptTaskRef(Object obj) {
		synchronized (activeResults) {
			if (obj != null) {
				activeResults.removeElement(obj);
			}
		}
	}

	/**
	 * Removes the task and its thread, stops both, and drops the pipeline file names if the task
	 * was an HTML pipeline.
	 */
	public void deleteOndemandReport(String ondemandID) {
		ViewRptTask task = (ViewRptTask) ondemandTasks.remove(ondemandID);
		stopOndemandThread(task, (RunRptThread) ondemandThreads.remove(ondemandID));
		if (task != null && task.isHtmlPipeLine()) { // end pipeline
			removePipelineFilenames(((RunRptTask) task).getHtmName());
		}
		ondemandTasks.remove(ondemandID);
	}

	/**
	 * With security enabled, only launchables whose uid equals the caller's, ignoring case, can be
	 * stopped, so each launchable's uid must be non-null. Without security, any matching task is
	 * stopped. Every launchable carrying the ID is cancelled.
	 */
	public boolean stopActiveTaskByUser(String taskID, String uid) {
		boolean stopped = false;
		LaunchableObj l = null;
		Thread thread = null;

		Enumeration e = runningLaunchables.keys();
		while (e.hasMoreElements()) {
			l = (LaunchableObj) e.nextElement();
			if (!ServerEnv.needSecurity() || l.getUid().equalsIgnoreCase(uid)) {
				TaskIntf task = l.getTask();
				if (task != null && task.getId().equals(taskID)) {
					task.stopExec();
					cancelTask(l);
					stopped = true;
				}
			}
		}
		return stopped;
	}

	public JRResourceManager getResourceManager() {
		return resourceManager;
	}

	/**
	 * Returns null for an unknown pipeline name or a null or empty one.
	 */
	public String getFilenames(String pipelineName, int idx) {
		String fname = null;
		if (pipelineName != null && pipelineName.length() > 0) {
			HtmlPipeFileNames fs = (HtmlPipeFileNames) pipelineFileNames.get(pipelineName);
			if (fs != null) {
				fname = fs.getFilename(idx);
			}
		}
		return fname;
	}

	public void setDataService(JRDataService dataService) {
		this.dataService = dataService;
	}

	public JRDataService getDataService() {
		return dataService;
	}

	public SchedulingService getSchedulingService() {
		return schedulingService;
	}

	public void setSchedulingService(SchedulingService schedulingService) {
		this.schedulingService = schedulingService;
	}

	/**
	 * decRptEngineRef removes the JREngine unwrapped from a JRReportEngine, so the element added
	 * here must be that JREngine for the removal and the count drop to happen. concurrentReports
	 * is raised by incThreadQueueController, not here.
	 */
	public void incRptEngineRef(Object obj) {
		if (obj != null) {
			engines.addElement(obj);
		}
	}

	/**
	 * Needs a monitor, since stop nulls it and this method does not recreate it.
	 */
	public void notifyAddQueueToMonitor(String id, long queueTime) {
		monitorThread.notifyAddQueueReport(id, queueTime);
	}

	/**
	 * Uses the local host address, or "localhost" when the lookup fails, together with the active
	 * RMI port.
	 */
	public void addRunningTaskToMonitor(String taskID, long startTime) {
		String runHost = "";
		try {
			runHost = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception ex) {
			runHost = "localhost";
		}
		addRunningTaskToMonitor(taskID, runHost, String.valueOf(ServerEnv.getActiveRMIPort()), startTime);
	}

	public void addRunningTaskToMonitor(String sequenceId, String taskID, long startTime) {
		String runHost = "";
		try {
			runHost = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception ex) {
			runHost = "localhost";
		}
		addRunningTaskToMonitor(sequenceId, taskID, runHost, String.valueOf(ServerEnv.getActiveRMIPort()), startTime);
	}

	/**
	 * Must run before tasks or stop. It creates the temp-file thread and, in a cluster that must
	 * publish counts with an unlimited license and deferred updates, a broadcast thread. It then
	 * loads the mail config, sizes the queue and task limit, initializes the Tracker, loads an
	 * optional security factory and creates the duration checker.
	 */
	public void start() throws Exception {
		tempFileThread = new DelTempFileThread(getTempDir(), this);
		if (clusterService != null) {
			launchConcurrentReports = ServerEnv.mustSendConcurrentReports();
			if (launchConcurrentReports && JRTask.getMaxReports() == 0 && ServerEnv.updateReportsImmediately() == false) {
				sendReportsThread = new SendConcurrentReportsThread(this);
			}
		}
		try {
			// A failed mail config load is logged and the default configuration stays in use;
			// start continues.
			SchdTools.setMailConfig(SchdTools.loadMailConfig());
		} catch (Throwable t) {
			ServiceLogger.logError("Error in loading the mail configuration. Using the default mail configuration.");
			ServiceLogger.logError(t);
		}
		queueSize = ServerEnv.getQueueSize();
		if (queueSize > 0) {
			if (ServerEnv.hasClusterLicense()) {
				// Example: queue size 10 gives (10+15)*4 = 100 running tasks with a cluster
				// license, and 10+5 = 15 without.
				maxRunningTasks = (queueSize + 15) * 4;
			} else {
				maxRunningTasks = queueSize + 5;
			}
			queueController = new ThreadQueueController(this, queueSize);
		} else {
			// maxRunningTasks keeps its earlier value, -1 at first, so runTask does not queue.
			queueController = null;
		}
		Tracker.getInstance().init(queueController, waitingQueue,
				localMember == null ? false : localMember.isAdmin(), clusterService);
		// Instantiates the class named by this system property with its no-argument constructor; a
		// failure is logged and the factory stays null.
		if (System.getProperty("com.mirevo.securityContextFactory") != null) {
			try {
				this.securityContextFactory = (SecurityContextFactory) Class
						.forName(System.getProperty("com.mirevo.securityContextFactory")).newInstance();
			} catch (Throwable e) {
				ServiceLogger.logError(e);
			}
		}

		if (System.getProperty("com.mirevo.securityContextFactory") != null) {
			try {
				this.securityContextFactory = (SecurityContextFactory) Class
						.forName(System.getProperty("com.mirevo.securityContextFactory")).newInstance();
			} catch (Throwable e) {
				ServiceLogger.logError(e);
			}
		}

		// The checker exists only when task duration checks are on and the check cycle is
		// positive.
		if (ServerEnv.isEnableTaskDuration() && ServerEnv.getTimeoutsCheckCycle() > 0) {
			durationChecker = new DurationCheckingThread(this);
		}
		started = true;
	}

	public void addRunningTaskToMonitor(String taskID, String runHost, String runPort, long startTime) {
		addRunningTaskToMonitor(taskID, runHost, runPort, startTime, RUNNING);
	}

	/**
	 * Needs the resource manager, which quit nulls.
	 */
	public String getTempDir() {
		return resourceManager.getTempDir();
	}

	public void addRunningTaskToMonitor(String sequenceId, String taskID, String runHost, String runPort,
			long startTime) {
		addRunningTaskToMonitor(sequenceId, taskID, runHost, runPort, startTime, RUNNING);
	}

	/**
	 * Mark a running Task
	 */
	public void addRunningTaskToMonitor(String taskID, String runHost, String runPort, long startTime, int status) {
		// Posts a START_TASK event with the given status; RUNNING is what the shorter overloads
		// pass.
		assertCheck(new String[] { taskID, runHost, runPort });
		Properties runtimes = new Properties();
		runtimes.put(TASK_ID, taskID);
		runtimes.put(RUN_HOST, runHost);
		runtimes.put(RUN_PORT, runPort);
		runtimes.put(START_TIME, String.valueOf(startTime));
		runtimes.put(TASK_STATUS, String.valueOf(status));
		postEventToQueue(START_TASK, runtimes);
	}

	public void addRunningTaskToMonitor(String sequenceId, String taskID, String runHost, String runPort,
			long startTime, int status) {
		// Records in the Tracker first, then posts the event.
		Tracker.getInstance().getTaskStatus().addRunningTask(sequenceId, taskID, runHost, runPort, startTime, status);
		addRunningTaskToMonitor(taskID, runHost, runPort, startTime, status);
	}

	/**
	 * Mark a finished Task
	 */
	public void addFinishedTaskToMonitor(String taskID, String runHost, String runPort, long finishTime, int rptPages,
			String rstFileName, String reason, String engineInfo) {
		// All six strings go through Properties.put, so each must be non-null even though
		// assertCheck only logs.
		assertCheck(new String[] { taskID, runHost, runPort, rstFileName, reason, engineInfo });
		Properties runtimes = new Properties();
		runtimes.put(TASK_ID, taskID);
		runtimes.put(RUN_HOST, runHost);
		runtimes.put(RUN_PORT, runPort);
		runtimes.put(FINISH_TIME, String.valueOf(finishTime));
		runtimes.put(RPT_PAGES, String.valueOf(rptPages));
		runtimes.put(RST_FILE_NAME, rstFileName);
		runtimes.put(REASON, reason);
		runtimes.put(ENGINE_INFO, engineInfo);
		runtimes.put(TASK_STATUS, String.valueOf(COMPLETED));
		postEventToQueue(FINISH_TASK, runtimes);
	}

	public synchronized void removeTerminationListener(TerminationListener t) {
		terminationListeners.removeElement(t);
	}

	public void addFinishedTaskToMonitor(String sequenceId, String taskID, String runHost, String runPort,
			long finishTime, int rptPages, String rstFileName, String reason, String engineInfo) {
		// Records in the Tracker first, then posts the FINISH_TASK event.
		Tracker.getInstance().getTaskStatus().addFinishedTask(sequenceId, taskID, runHost, runPort, finishTime, rptPages,
				rstFileName, reason, engineInfo);
		addFinishedTaskToMonitor(taskID, runHost, runPort, finishTime, rptPages, rstFileName, reason, engineInfo);
	}

	/**
	 * On-demand run bounded in time. With duration checks on and a duration shorter than the
	 * timeout (or no timeout), it first waits for the duration, then handles cancellation and
	 * mail, then waits for what remains of the timeout. Otherwise a positive timeout is waited on
	 * directly, and with none the report runs on the caller's thread. It returns the result path
	 * or throws the run's failure.
	 */
	public String runReportWithTimeouts(String uid, String catalog, String report, Properties props, long timeouts)
			throws RptServerException, TooManyReportsException, Throwable {
		props = prepareProperties(uid, catalog, report, props);
		boolean autoArchive = CSUtil.getBoolean(((String) props.get(CSUtil.TAG_AUTO_ARCHIVE)));
		// Auto-archive sends the result to the user's archive path. Otherwise a blank location
		// defaults to the temp directory, and location type "1" is set in both cases.
		if (autoArchive) {
			props.put(CSUtil.TAG_ARCHIVE_SPECIFIED_DESTINATION, resourceManager.getRemoteHistDir());
			props.put(CSUtil.TAG_RESULT_LOCATION, resourceManager.getArchivePath(uid));
			props.put(APIConst.TAG_RESULT_LOCATION_TYPE, String.valueOf(1));
		} else {
			String resultLoc = props.getProperty(CSUtil.TAG_RESULT_LOCATION);
			if (resultLoc == null || resultLoc.trim().length() == 0) {
				props.put(CSUtil.TAG_RESULT_LOCATION, getTempDir());
				props.put(APIConst.TAG_RESULT_LOCATION_TYPE, String.valueOf(1));
			}
		}
		props.put(CSUtil.TAG_TASK_CLASS,
				(viewRptTaskClass != null ? viewRptTaskClass
						: (viewRptTaskClass = classForName("jet.server.schedule.jrtasks.ViewRptTask"))).getName());
		String sequenceId = String.valueOf(Tracker.getSequenceId());
		props.put("sequence_ID", sequenceId);
		ViewRptTask task = (ViewRptTask) makeTask(props);
		if (task != null) {
			((JRTask) task).setJRTaskManager(this);
			String result = null;
			// Type 1 takes getHtmlResult, type 7 getXmlResult, and any other type getResult.
			if (task.getResultType() == 1) {
				result = task.getHtmlResult();
			} else if (task.getResultType() == 7) {
				result = task.getXmlResult();
			} else {
				result = task.getResult();
			}

			// The bare file name keys the temp result registry that prepareRslt and completeRslt
			// use.
			String rstName = new File(result).getName();

			((Task) task).putValue("rstName", rstName);
			addWaitingTaskToMonitor(sequenceId, ((Task) task).getId(), report, JRTaskManager.ON_DEMAND,
					ServerEnv.getHostName(), System.currentTimeMillis(), catalog, uid, JRTaskManager.SUBMITED);

			((JRTask) task).setStatus("Wait in queue");

			long duration = ((Long) ((Task) task).getValue(CSUtil.TAG_TASK_DURATION)).longValue();
			// Example: a duration of 60000 ms and a timeout of 300000 ms take this branch. A
			// timeout of 0 also takes it, but then the second wait is skipped and an unfinished
			// run returns its path while still running.
			if (ServerEnv.isEnableTaskDuration() && duration > 0 && (duration < timeouts || timeouts <= 0)) {
				((RunRptTaskRoot) task).setThrow(true);
				RunRptThread t = new RunRptThread(this, task);
				String ondemandID = registerOndemand(uid, catalog, report, task, t, props, true);
				t.start();
				// The wait ends on the thread's notify or on the timeout, whichever comes first;
				// the minimum is 250 ms.
				synchronized (t) {
					t.wait(duration < 250 ? 250 : duration);
					Thread.yield();
				}

				// The run is still going, so the thread is told to send mail when it finishes, and
				// the duration counts as handled so the periodic checker skips it.
				if (!t.isFinished()) {
					t.setSendEmail(true);
					OndemandReportRecord rd = ondemandManager.getOndemandReportRecord(ondemandID);
					((JRTask) task).setHandledDuration(true);
					boolean auto_cancel = ((Boolean) ((Task) task).getValue(CSUtil.TAG_AUTO_CANCEL_TASK)).booleanValue();
					if (auto_cancel) {
						stopOndemandThread(task, t);
						((JROndemandReportRecord) rd).setDuration(duration);
						((JROndemandReportRecord) rd).setCancelled(true);

						ServiceLogger.logEvent("Cancelled ondemand report: " + ((RunRptTaskRoot) task).getReport() + ", catalog: "
								+ ((RunRptTaskRoot) task).getCatalog() + ", started time: " + new Date(rd.getStartedTime()));
					}
					boolean to_notify = ((Boolean) ((Task) task).getValue(CSUtil.TAG_NOTIFY_DURATION)).booleanValue();
					if (to_notify) {
						String notify_mail = (String) ((Task) task).getValue(CSUtil.TAG_NOTIFY_MAIL);
						if (notify_mail != null && notify_mail.length() > 0) {
							StringBuffer sb = new StringBuffer(" Task Type: Ondemand Run");
							sb.append("\nTask ID: ").append(((Task) task).getId());
							sb.append("\nReport: ").append(((RunRptTaskRoot) task).getReport());
							sb.append("\nCatalog:").append(((RunRptTaskRoot) task).getCatalog());
							sb.append("\nTask Status: ").append(((JRTask) task).getStatus());
							sb.append("\nTask Start Time: ").append(new Date(rd.getStartedTime()));
							sb.append("\nNotify Time: ").append(new Date(System.currentTimeMillis()));
							sb.append("\nDuration: ").append(duration / (60 * 1000)).append(" minute(s)");
							sb.append("\nActive: ").append(auto_cancel ? "false, the task has been auto canceled" : "true, the task still running");
							sb.append("\nDescription: ");
							sb.append("Running this report will require more time than the specified minutes in 'Duration'!");

							CSMail mail = new CSMail(notify_mail, null, null, "Task Timeout Notification", sb.toString(), false);
							((JRTask) task).execTimeoutNotification(mail);
						}
					}
					// Cancellation is thrown only after the notification mail is sent.
					if (auto_cancel)
						throw new JRTaskCancellationException("Task cancelled", task);

					// Example: with timeouts 300000 and duration 60000, the second wait is 240000
					// ms. If the run is still unfinished, a timeout exception is thrown with the
					// thread left running.
					if (timeouts > duration) {
						synchronized (t) {
							t.wait(timeouts - duration);
						}
						if (!t.isFinished()) {
							t.setSendEmail(true);
							throw new JRRunReportTimeoutException(rstName, t, task);
						}
					}
				}
				// A failure captured on the worker thread is rethrown on the caller's thread.
				if (t.getThrowable() != null) {
					throw t.getThrowable();
				} else
					t = null;
			} else {
				// A positive timeout is waited on for at least 1000 ms: 500 becomes 1000.
				if (timeouts > 0) {
					((RunRptTaskRoot) task).setThrow(true);
					RunRptThread t = new RunRptThread(this, task);
					registerOndemand(uid, catalog, report, task, t, props, true);
					t.start();
					synchronized (t) {
						t.wait(timeouts < 1000 ? 1000 : timeouts);
					}
					if (!t.isFinished()) {
						t.setSendEmail(true);
						throw new JRRunReportTimeoutException(rstName, t, task);
					}
					if (t.getThrowable() != null) {
						throw t.getThrowable();
					} else
						t = null;
				} else {
					((RunRptTaskRoot) task).setThrow(true);
					RunRptTask runInstance = (RunRptTask) task;
					runInstance.runReport();
					ravtLsn.terminated(task);
				}
			}

			// An error recorded on the task becomes a plain Exception carrying its message.
			if (((RunRptTaskRoot) task).hasError()) {
				throw new Exception(((RunRptTaskRoot) task).getErrorMsg());
			} else {
				task = null;
			}
			// After an archived run, the archive location tree is copied into the temp directory
			// as well.
			if (CSUtil.getBoolean(((String) props.get(CSUtil.TAG_AUTO_ARCHIVE)))) {
				copyAllFiles((String) props.get(CSUtil.TAG_RESULT_LOCATION), getTempDir());
			}
			return result;
		} else {
			task = null;
		}
		return null;
	}

	/**
	 * Returns the stored result's text when it is neither null nor a Boolean; otherwise null.
	 */
	public String getRunRptErrMsg(String frmName) {
		String errMsg = null;
		if (frmName != null) {
			TempRstInfo tinfo = (TempRstInfo) tempResultInfos.get(new File(frmName).getName());
			if (tinfo != null && tinfo.result != null && !(tinfo.result instanceof Boolean)) {
				errMsg = tinfo.result.toString();
			}
		}
		return errMsg;
	}

	public void setConnectionInfoProvider(ConnectionInfoProvider connectionInfoProvider) {
		this.connectionInfoProvider = connectionInfoProvider;
	}

	public ConnectionInfoProvider getConnectionInfoProvider() {
		return connectionInfoProvider;
	}

	/**
	 * Launch type defaults to 0 when absent. The TaskIntf cast means only task classes
	 * implementing it can be launched.
	 */
	private LaunchableObj createLaunchable(Properties props) throws Exception {
		TaskIntf task = (TaskIntf) makeTask(props);
		if (task == null) {
			throw new Exception(JCliResource.getMessage("CS_ERR_54") + " " + runningLaunchables);
		} else {
			LaunchableObj launchable = new LaunchableObj(task, 0L);
			String lntype = (String) props.get(CSUtil.TAG_LAUNCH_TYPE);
			launchable.setLaunchType(lntype == null ? 0 : CSUtil.parseInt(lntype));
			return launchable;
		}
	}

	/**
	 * Same as stopActiveTaskByUser, but with no uid check.
	 */
	public boolean stopActiveTask(String taskID) {
		boolean stopped = false;

		LaunchableObj l = null;
		Thread thread = null;

		Enumeration e = runningLaunchables.keys();
		while (e.hasMoreElements()) {
			l = (LaunchableObj) e.nextElement();
			TaskIntf task = l.getTask();
			if (task != null && task.getId().equals(taskID)) {
				task.stopExec();
				cancelTask(l);
				stopped = true;
			}
		}
		return stopped;
	}

	/**
	 * The same report manager serves as both the on-demand and large-report manager. In a cluster,
	 * the admin member registers this object with the member manager, so it follows member joins
	 * and leaves.
	 */
	public JRTaskManager(JRResourceManager resourceManager, JRClusterService clusterService,
			JROndemandReportManager lrptMan) {
		this.ondemandManager = lrptMan;
		this.lrptMan = lrptMan;
		ondemandTasks = new Hashtable();
		ondemandThreads = new Hashtable();

		ravtLsn = new RunAndViewTermLsn(this);
		this.resourceManager = resourceManager;
		this.clusterService = clusterService;
		if (clusterService != null) {
			memberManager = clusterService.getMemberManager();
			localMember = (ReportMember) clusterService.getLocalMember();
			if (localMember.isAdmin()) {
				((JRMemberManager) memberManager).addClusterListener(this);
			}
		}
	}

	/**
	 * Builds a task by reflection from TAG_TASK_CLASS. Unless only exporting, it first resolves
	 * versions and the report path and writes them back into the properties. It then seeds the
	 * task's timing and duration values, which the duration checks and sendTaskContext read.
	 */
	public Object makeTask(Properties prop) throws Exception {
		boolean onlyExportAType = CSUtil.getBoolean(((String) prop.get("exportResultInAType")), false);

		String report = (String) prop.get(CSUtil.TAG_REPORT);
		String catalog = (String) prop.get(CSUtil.TAG_CATALOG);
		if (report != null && catalog != null) {
			int catVer = CSUtil.parseInt(((String) prop.get(CSUtil.TAG_CAT_VERSION)), -1);
			int rptVer = CSUtil.parseInt(((String) prop.get(CSUtil.TAG_RPT_VERSION)), -1);
			if (!onlyExportAType) {
				// Resolved versions are written back, so later readers such as registerOndemand
				// see explicit numbers.
				if (catVer == -1 && prop.get(CSUtil.TAG_CATALOG) != null) {
					catVer = resourceManager.getLatestVersionNumber((String) prop.get(CSUtil.TAG_CATALOG));
					prop.put(CSUtil.TAG_CAT_VERSION, String.valueOf(catVer));
				}

				String moveReportname = (String) prop.get(CSUtil.TAG_REPORT);
				String cat = (String) prop.get(CSUtil.TAG_CATALOG);
				// A report name without "/" is placed in the catalog's folder. Example: catalog
				// "/a/b/c.cat" with report "r.cls" becomes "/a/b/r.cls". A catalog without "/"
				// gives an empty folder, so the name is unchanged.
				if (moveReportname != null && moveReportname.indexOf("/") == -1) {
					if (cat != null) {
						int index = cat.lastIndexOf("/");
						String folder = cat.substring(0, index + 1);
						moveReportname = folder + moveReportname;
					}
					prop.put(CSUtil.TAG_REPORT, moveReportname);
				}

				if (rptVer == -1) {
					rptVer = resourceManager.getLatestVersionNumber((String) prop.get(CSUtil.TAG_REPORT));
					prop.put(CSUtil.TAG_RPT_VERSION, String.valueOf(rptVer));
				}
			}
		}

		String taskClass = (String) prop.get(CSUtil.TAG_TASK_CLASS);
		if (taskClass != null && taskClass.trim().length() != 0) {
			// Each task receives a clone of the properties, so its own put and remove calls do not
			// change the caller's table.
			Object obj = Class.forName(taskClass.trim()).newInstance();
			if (obj instanceof JRTask) {
				((JRTask) obj).setJRTaskManager(this);
			}

			if (obj instanceof CustomTaskIntf) {
				((CustomTaskIntf) obj).init((Properties) prop.clone());
			}

			if (obj instanceof InternalStorableTask) {
				((InternalStorableTask) obj).init((Properties) prop.clone());
				((InternalStorableTask) obj).setDataService(dataService);
			}

			TaskIntf task = (TaskIntf) obj;

			// The submit time moves from the properties into the task values, defaulting to now
			// when absent.
			Long TS_tsk_submit = (Long) prop.remove("TS_tsk_submit");
			if (TS_tsk_submit == null) {
				TS_tsk_submit = new Long(System.currentTimeMillis());
			}
			task.putValue("TS_tsk_submit", TS_tsk_submit);
			// Tasks of the ViewRptTask class are tagged 0 and all others 1.
			if (taskClass.trim()
					.equals((viewRptTaskClass != null ? viewRptTaskClass
							: (viewRptTaskClass = classForName("jet.server.schedule.jrtasks.ViewRptTask"))).getName())) {
				task.putValue("VI_tsk_type", new Integer(0));
			} else {
				task.putValue("VI_tsk_type", new Integer(1));
			}

			// Queue length at creation is the waiting submissions plus the controller's active and
			// waiting count, or just the waiting submissions without a controller.
			int runningReports = (queueController == null ? 0 : queueController.getActiveAndWaitReportsCount());
			long queueLength = (long) waitingQueue.size() + runningReports;

			task.putValue("NC_que_length", new Long(queueLength));
			// sendTaskContext later reads TS_tsk_submit, TS_eng_start and TC_eng_total back as
			// Longs. These initial values keep that arithmetic defined when an engine never
			// updates them.
			task.putValue("TS_eng_start", new Long(System.currentTimeMillis()));
			task.putValue("TS_eng_exits", new Long(System.currentTimeMillis()));
			task.putValue("TC_eng_total", new Long(0));
			task.putValue("TC_eng_load", new Long(0));
			task.putValue("TC_eng_export", new Long(0));
			task.putValue("TC_eng_other", new Long(0));
			task.putValue("NC_rpt_pages", new Long(0));
			task.putValue("NC_rpt_formats", new Long(0));
			task.putValue("NC_eng_concurrent", new Long(0));
			task.putValue("VS_rpt_name", "null");
			// The duration property is in minutes and stored in milliseconds: "5" becomes 300000.
			// A missing or unparseable value gives 0, which turns off both duration checks.
			task.putValue(CSUtil.TAG_TASK_DURATION, new Long(CSUtil.parseLong(
					prop.getProperty(CSUtil.TAG_TASK_DURATION), 0) * 60 * 1000));
			task.putValue(CSUtil.TAG_NOTIFY_DURATION, new Boolean(CSUtil.getBoolean(
					prop.getProperty(CSUtil.TAG_NOTIFY_DURATION), false)));
			if (prop.getProperty(CSUtil.TAG_NOTIFY_MAIL) != null) {
				task.putValue(CSUtil.TAG_NOTIFY_MAIL, prop.getProperty(CSUtil.TAG_NOTIFY_MAIL));
			}
			task.putValue(CSUtil.TAG_AUTO_CANCEL_TASK, new Boolean(CSUtil.getBoolean(
					prop.getProperty(CSUtil.TAG_AUTO_CANCEL_TASK), false)));
			return obj;
		} else {
			// Without a task class, the exception message includes the whole property table.
			throw new Exception(JCliResource.getMessage("CS_ERR_32") + " " + prop);
		}
	}

	/**
	 * Iterates a clone so engines can be added or removed during the dump; only JREngine entries
	 * are reported.
	 */
	public void dumpEnginesInfo() {
		ServiceLogger.logDebug("dump ReportEngine instant information to dump.log");
		StringBuffer info = new StringBuffer("dump ReportEngine instant information... ");
		Vector vcParam = (Vector) this.engines.clone();
		int size = vcParam.size();
		for (int i = 0; i < size; i++) {
			Object obj = vcParam.elementAt(i);
			if (obj instanceof JREngine) {
				EngineInfoImpl iInfo = new EngineInfoImpl();
				((JREngine) obj).getEngineInfo(iInfo);
				info.append("\n\t").append(iInfo);
			}
		}
		Tracker.dump(info.toString());
	}

	/**
	 * Starts an on-demand run on its own thread and returns the result's full path at once.
	 * Callers can poll isTempResultReady with that path, which reduces it to the bare name.
	 */
	public String runReportNotWaitResult(String uid, String catalog, String report, Properties props)
			throws RptServerException, TooManyReportsException {
		props = prepareProperties(uid, catalog, report, props);
		String result = null;
		boolean autoArchive = CSUtil.getBoolean(((String) props.get(CSUtil.TAG_AUTO_ARCHIVE)));
		if (autoArchive) {
			props.put(CSUtil.TAG_ARCHIVE_SPECIFIED_DESTINATION, resourceManager.getRemoteHistDir());
			props.put(CSUtil.TAG_RESULT_LOCATION, resourceManager.getArchivePath(uid));
			props.put(APIConst.TAG_RESULT_LOCATION_TYPE, String.valueOf(1));
		} else {
			String resultLoc = props.getProperty(CSUtil.TAG_RESULT_LOCATION);
			if (resultLoc == null || resultLoc.trim().length() == 0) {
				props.put(CSUtil.TAG_RESULT_LOCATION, getTempDir());
				props.put(APIConst.TAG_RESULT_LOCATION_TYPE, String.valueOf(1));
			}
		}

		props.put(CSUtil.TAG_TASK_CLASS,
				(viewRptTaskClass != null ? viewRptTaskClass
						: (viewRptTaskClass = classForName("jet.server.schedule.jrtasks.ViewRptTask"))).getName());
		String sequenceId = String.valueOf(Tracker.getSequenceId());
		props.put("sequence_ID", sequenceId);
		try {
			ViewRptTask task = (ViewRptTask) makeTask(props);
			String rstName = null;

			if (task.getResultType() == 1) {
				rstName = task.getHtmlResult();
			} else if (task.getResultType() == 7) {
				rstName = task.getXmlResult();
			} else {
				rstName = task.getResult();
			}
			((Task) task).putValue("rstName", new File(rstName).getName());
			// "isWait" picks the view task's waiting mode, which canRunReport uses when the active
			// queue is full.
			boolean isWait = CSUtil.getBoolean((String) props.get("isWait"), false);
			if (task != null) {
				((JRTask) task).setJRTaskManager(this);
				addWaitingTaskToMonitor(sequenceId, ((Task) task).getId(), report, JRTaskManager.ON_DEMAND,
						ServerEnv.getHostName(), System.currentTimeMillis(), catalog, uid, JRTaskManager.SUBMITED);
				((RunRptTask) task).setWait(isWait);
				RunRptThread t = new RunRptThread(this, task);
				// Registration runs before the thread starts, so the temp result entry exists
				// before completeRslt can be called.
				registerOndemand(uid, catalog, report, task, t, props, false);
				t.start();
				result = rstName;
			}
		} catch (Exception ex) {
			// Any failure in building or registering the run is wrapped in RptServerException.
			throw new RptServerException(ex.getMessage(), ex);
		}
		return result;
	}

	/**
	 * Creates the monitor if needed; a null ID is ignored.
	 */
	public void delToMonitorRunningReport(String OnDemandID) {
		if (monitorThread == null) {
			monitorThread = new MonitorThread();
		}
		if (OnDemandID != null) {
			monitorThread.notifyDelRunningReport(OnDemandID);
		}
	}

	/**
	 * Reverses registeredMember by subtracting the leaving member's allowance, only while queue
	 * control is on.
	 */
	public synchronized void removeMember(ReportMember member) {
		if (queueController != null) {
			int conReports = member.getMaxConcurrentReports();
			maxRunningTasks -= conReports;
		}
	}

	/**
	 * Unlike the other lazy notify methods, this one also stores the new monitor through
	 * setMonitorRunning.
	 */
	public void addToMonitorFinishedReport(String Catalog, String taskID, int launchType, String taskClass, String user,
			String report, String runName, String runHost, String runPort, Vector formats, Vector devfiles,
			int reportPages, String engineInfo, long TC_tsk_total, long TC_tsk_waited, long TC_eng_total,
			long TC_eng_load, String publishType, String reportParam, String taskName) {
		if (monitorThread == null) {
			monitorThread = new MonitorThread();
			setMonitorRunning(monitorThread);
		}
		monitorThread.notifyaddFinishedReport(Catalog, taskID, launchType, taskClass, user, report, runName, runHost,
				runPort, formats, devfiles, reportPages, engineInfo, TC_tsk_total, TC_tsk_waited, TC_eng_total,
				TC_eng_load, publishType, reportParam, taskName);
	}

	/**
	 * Copies a directory tree recursively, creating missing subdirectories and overwriting
	 * same-named files. A source that is not a directory copies nothing. Each file is read into a
	 * buffer sized by available() and written in one call.
	 */
	public void copyAllFiles(String old, String newa_path) throws IOException {
		File srcDir = new File(old);
		if (srcDir.isDirectory()) {
			File[] files = srcDir.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (!files[i].isDirectory()) {
					FileInputStream input = new FileInputStream(files[i].toString());
					FileOutputStream output = new FileOutputStream(newa_path + File.separator + files[i].getName());
					byte[] b = new byte[input.available()];
					input.read(b);
					output.write(b);
					input.close();
					output.close();
				} else {
					String dirName = newa_path + File.separator + files[i].getName();
					File temp = new File(dirName);
					if (!temp.exists()) {
						temp.mkdir();
					}
					copyAllFiles(files[i].getPath(), dirName);
				}
			}
		}
	}

	/**
	 * Read under the engines monitor, which all writes of the count use.
	 */
	public int getConCurrentReports() {
		synchronized (engines) {
			return concurrentReports;
		}
	}

	public void notifyAddRunPort(String key, String runHost, String runPort) {
		if (monitorThread == null) {
			monitorThread = new MonitorThread();
		}
		monitorThread.notifyAddRunPort(key, runHost, runPort);
	}

	/**
	 * Serialized by lock. stopExec lets the task end on its own; the thread is then interrupted,
	 * given up to 3 seconds to end, and stopped if still alive. A null task or a dead or null
	 * thread is skipped.
	 */
	private void stopOndemandThread(ViewRptTask task, RunRptThread t) {
		synchronized (lock) {
			if (task != null) {
				task.stopExec();
			}
			if (t != null && t.isAlive()) {
				t.interrupt();
				try {
					t.join(3000);
				} catch (InterruptedException ex) {
					ServiceLogger.logError(ex, 2);
				}
				if (t.isAlive()) {
					ServiceLogger.logDebug("thread: " + t.getName() + ", call stop()!!!",
							2);
					t.stop();
				} else {
					ServiceLogger.logDebug("thread: " + t.getName() + ", need not call stop()!!!",
							2);
				}
				t = null;
			}
		}
	}

	/**
	 * Count of scheduled submissions waiting for a slot.
	 */
	public int getWaitingReports() {
		return waitingQueue.size();
	}

	/**
	 * Callers must hold the runningLaunchables monitor. It fills free slots from the waiting
	 * queue: a limit of 15 with 13 running and 5 waiting starts 2.
	 */
	private void startQueuedTasks() {
		while (waitingQueue.size() > 0 && runningLaunchables.size() < maxRunningTasks) {
			Properties queued = (Properties) waitingQueue.pull();
			try {
				LaunchableObj l = createLaunchable(queued);
				l.addTerminationListener(this);
				Thread thread = new Thread(l);
				thread.start();
				runningLaunchables.put(l, thread);
				fireStarted(l);
			} catch (Exception e) {
				// A submission that fails to build is not retried. Its wait mark is cleared so a
				// blocked runTask caller returns, a failure is posted, and the loop moves on.
				ServiceLogger.logError(e);
				String queuedId = (String) queued.get(APIConst.TAG_TASK_ID);
				clearSpecifiedDestination(queuedId);
				addFailedTaskToMonitor(queued.getProperty("sequence_ID"), queuedId, e.toString());
			}
		}
	}

	/**
	 * prepare the properties for the task runtimes.
	 *
	 * @param userName
	 *            String
	 * @param catalog
	 *            String
	 * @param report
	 *            String
	 * @param props
	 *            Properties @return Properties
	 */
	private Properties prepareProperties(String userName, String catalog, String report, Properties props)
			throws RptServerException {
		Properties prop = props;
		if (prop == null) {
			prop = new Properties();
		}
		if (userName != null) {
			prop.put(CSUtil.TAG_UID, userName);
		}
		if (catalog != null) {
			prop.put(CSUtil.TAG_CATALOG, catalog);
		}
		if (report != null) {
			prop.put(CSUtil.TAG_REPORT, report);
		}
		return prop;
	}

	/**
	 * Tells the queue controller of the release for any argument, null included. The count drops
	 * and, in a cluster, is published at once or via the broadcast thread, but only when a
	 * JREngine unwrapped from a JRReportEngine was actually present.
	 */
	public void decRptEngineRef(Object obj) {
		if (queueController != null) {
			queueController.notifyRelease(obj);
		}
		if (obj != null) {
			JREngine theEngine = null;
			if (obj instanceof JRReportEngine) {
				theEngine = ((JRReportEngine) obj).getJREngine();
			}

			if (theEngine != null) {
				synchronized (engines) {
					if (engines.removeElement(theEngine)) {
						concurrentReports--;
						if (clusterService != null && launchConcurrentReports) {
							localMember.setConcurrentReports(concurrentReports);
							if (sendReportsThread == null) {
								sendConcurrentReports();
							} else {
								sendReportsThread.decreaseReports();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Runs an on-demand report on the caller's thread. It is registered without a thread, so
	 * checkOndemandDuration can mark it but has no thread to stop. It returns the result path or
	 * throws with the task's error message.
	 */
	public String runReport(String uid, String catalog, String report, Properties props)
			throws TooManyReportsException, Throwable {
		props = prepareProperties(uid, catalog, report, props);
		String resultLoc = props.getProperty(CSUtil.TAG_RESULT_LOCATION);
		if (resultLoc == null || resultLoc.trim().length() == 0) {
			props.put(CSUtil.TAG_RESULT_LOCATION, getTempDir());
			props.put(APIConst.TAG_RESULT_LOCATION_TYPE, String.valueOf(1));
		}

		props.put(CSUtil.TAG_TASK_CLASS,
				(viewRptTaskClass != null ? viewRptTaskClass
						: (viewRptTaskClass = classForName("jet.server.schedule.jrtasks.ViewRptTask"))).getName());
		String sequenceId = String.valueOf(Tracker.getSequenceId());
		props.put("sequence_ID", sequenceId);
		ViewRptTask task = (ViewRptTask) makeTask(props);
		if (task != null) {
			((JRTask) task).setJRTaskManager(this);
			String rstName = null;
			if (task.getResultType() == 1) {
				rstName = task.getHtmlResult();
			} else if (task.getResultType() == 7) {
				rstName = task.getXmlResult();
			} else {
				rstName = task.getResult();
			}

			((Task) task).putValue("rstName", new File(rstName).getName());
			addWaitingTaskToMonitor(sequenceId, ((Task) task).getId(), report, JRTaskManager.ON_DEMAND,
					ServerEnv.getHostName(), System.currentTimeMillis(), catalog, uid, JRTaskManager.SUBMITED);
			((RunRptTaskRoot) task).setThrow(true);
			registerOndemand(uid, catalog, report, task, null, props, false);
			((RunRptTask) task).runReport();
			ravtLsn.terminated(task);
			if (((RunRptTaskRoot) task).hasError()) {
				String msg = ((RunRptTaskRoot) task).getErrorMsg();
				task = null;
				throw new Exception(msg);
			} else {
				task = null;
				return rstName;
			}
		} else {
			task = null;
			return null;
		}
	}

	/**
	 * Runs a test report synchronously with no on-demand registration and no termination listener,
	 * returning the task's run time or throwing its error.
	 */
	public long runTestReport(Properties prop) throws Exception {
		String resultLoc = prop.getProperty(CSUtil.TAG_RESULT_LOCATION);
		if (resultLoc == null || resultLoc.trim().length() == 0) {
			prop.put(CSUtil.TAG_RESULT_LOCATION, getTempDir());
			prop.put(APIConst.TAG_RESULT_LOCATION_TYPE, String.valueOf(1));
		}

		prop.put(CSUtil.TAG_TASK_CLASS,
				(viewTestRptTaskClass != null ? viewTestRptTaskClass
						: (viewTestRptTaskClass = classForName("jet.server.schedule.jrtasks.ViewTestRptTask"))).getName());
		String sequenceId = String.valueOf(Tracker.getSequenceId());
		prop.put("sequence_ID", sequenceId);
		ViewTestRptTask task = (ViewTestRptTask) makeTask(prop);
		((JRTask) task).setJRTaskManager(this);
		addWaitingTaskToMonitor(sequenceId, ((Task) task).getId(), ((RunRptTaskRoot) task).getReport(),
				JRTaskManager.ON_DEMAND, ServerEnv.getHostName(), System.currentTimeMillis(),
				((RunRptTaskRoot) task).getCatalog(), ((RunRptTaskRoot) task).getUid(), JRTaskManager.SUBMITED);

		((RunRptTaskRoot) task).setThrow(true);
		((RunRptTask) task).runReport();
		if (((RunRptTaskRoot) task).hasError()) {
			throw new Exception(((RunRptTaskRoot) task).getErrorMsg());
		} else {
			return task.getRunTime();
		}

	}

	public void afterLoadReport(ReportEngine reportEngine) {
	}

	/**
	 * Completes the task's timing figures and posts them under "TaskContext". Example: submit
	 * 1000, engine start 1300, engine total 500 and now 2000 give total 1000, waited 300 and other
	 * 200. A remote failure is only logged.
	 */
	public synchronized void sendTaskContext(TaskIntf task) {
		Hashtable context = task.getTaskContext();

		// Status 1 means no error and 0 means failure.
		context.put("VI_tsk_status", new Integer(task.hasError() ? 0 : 1));

		long TS_tsk_submit = ((Long) context.get("TS_tsk_submit")).longValue();
		long now = System.currentTimeMillis();
		long TC_tsk_total = now - TS_tsk_submit;
		context.put("TC_tsk_total", new Long(TC_tsk_total));

		long TS_eng_start = ((Long) context.get("TS_eng_start")).longValue();
		long TC_tsk_waited = TS_eng_start - TS_tsk_submit;
		context.put("TC_tsk_waited", new Long(TC_tsk_waited));

		long TC_eng_total = ((Long) context.get("TC_eng_total")).longValue();
		long TC_tsk_other = TC_tsk_total - TC_tsk_waited - TC_eng_total;
		context.put("TC_tsk_other", new Long(TC_tsk_other));
		context.put("TS_tsk_complete", new Long(now));
		try {
			ServerEnv.getEventQueue().postEvent("TaskContext", 0, context, 0);
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
		}
	}

	public ClusterService getClusterService() {
		return clusterService;
	}

	/**
	 * Logs the index of each null entry at debug level when enabled; it never throws or changes
	 * the values.
	 */
	public void assertCheck(String[] values) {
		if (ServiceLogger.isLoggable(4, 3)) {
			for (int i = 0; i < values.length; i++) {
				if (values[i] == null) {
					ServiceLogger.logDebug("Property " + i + " is null!", 3);
				}
			}
		}
	}

	public void setEngineManager(JREngineManager engineManager) {
		this.engineManager = engineManager;
	}

	public JREngineManager getEngineManager() {
		return engineManager;
	}

	/**
	 * Returns false for an unknown, null or empty pipeline name.
	 */
	public boolean canAutoRefresh(String pipelineName) {
		if (pipelineName != null && pipelineName.length() > 0) {
			HtmlPipeFileNames fnames = (HtmlPipeFileNames) pipelineFileNames.get(pipelineName);
			if (fnames != null) {
				return fnames.canAutoRefresh();
			}
		}
		return false;
	}

	/**
	 * Optional fields are left out when null; taskID must be non-null because Properties.put
	 * rejects null values.
	 */
	public void addWaitingTaskToMonitor(String taskID, String rptName, int taskType, String serverName, long submitTime,
			String rptSource, String userName, int taskStatus) {
		assertCheck(new String[] { taskID, rptName, serverName, rptSource, userName });
		Properties runtimes = new Properties();
		runtimes.put(TASK_ID, taskID);
		if (rptName != null)
			runtimes.put(RPT_NAME, rptName);
		runtimes.put(TASK_TYPE, String.valueOf(taskType));
		if (serverName != null)
			runtimes.put(SERVER_NAME, serverName);
		runtimes.put(SUBMIT_TIME, String.valueOf(submitTime));
		if (rptSource != null)
			runtimes.put(RPT_SOURCE, rptSource);
		if (userName != null)
			runtimes.put(USER_NAME, userName);
		runtimes.put(TASK_STATUS, String.valueOf(taskStatus));
		postEventToQueue(SUBMIT_TASK, runtimes);
	}

	public void addWaitingTaskToMonitor(String sequenceId, String taskID, String rptName, int taskType,
			String serverName, long submitTime, String rptSource, String userName, int taskStatus) {
		// Records in the Tracker first, then posts the SUBMIT_TASK event.
		Tracker.getInstance().getTaskStatus().addWaitingTask(sequenceId, taskID, rptName, taskType, serverName,
				submitTime, rptSource, userName, taskStatus);
		addWaitingTaskToMonitor(taskID, rptName, taskType, serverName, submitTime, rptSource, userName, taskStatus);
	}

	/**
	 * Returns null when start loaded no factory.
	 */
	public SecurityContext getSecurityContext(String userName, String catalog,
			String report, int objType) {
		if (securityContextFactory == null) {
			return null;
		}
		return securityContextFactory.getSecurityContext(userName, catalog, report, objType);
	}
}
