/*
 * Tracks report tasks from a remote monitor service in four tables keyed by task id (waiting,
 * running, finished and failed) and answers counts, averages and per-user queries over them.
 * Events arrive through addTask, whose index picks submit, start, finish or fail handling; each
 * handler moves a task to the next table and shifts remote timestamps by serverTimeOffset into
 * local clock time. start measures that offset and launches a TaskMonitorThread, which calls
 * update on a timer to prune old finished tasks. The constructors that take a service call init,
 * which creates the tables; with the no-argument constructor, init must be called before any table
 * is used. A type 2 task submitted under an id already in a table gets a '_uid_n' suffix counted
 * in uidCounters, and later events that carry the plain id reach it through findTaskByUid.
 */
package jet.server.monitor.jrmon.task;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.task.TaskInfo;
import jet.server.monitor.api.task.TaskMonitor;
import jet.server.monitor.jrmon.JRMonitorService;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.monitor.jrmon.log.MonitorLogger;

public class JRTaskMonitor implements TaskMonitor{

    /**
     * FAILED_INFO
     */
    public static final String FAILED_INFO = "failedInfo";

    /**
     * Cast to JRMonitorService in stopTask and start to reach the remote service, so those methods
     * need that implementation.
     */
    private MonitorService service = null;

    /**
     * Refresh period in milliseconds that TaskMonitorThread reads once at construction; after its
     * first sleep the thread uses MonitorEnv's value, clamped to 2000..10000, instead.
     */
    private int interval = 2000;
    /**
     * Age limit in milliseconds for finished tasks; update overwrites it from MonitorEnv's minute
     * setting on every run, so a value from setDuration holds only until the next update.
     */
    private int duration = 0x2bf20;
    /**
     * update uses this as the cap on the size of finishedTasks and rereads it from MonitorEnv on
     * every run.
     */
    private int maxFailedTasks = 50;
    private boolean started = false;
    /**
     * Maps an exact user name to an Integer count of that user's tasks that reached finished;
     * addFinishedTask increments it whether or not collectStats is set.
     */
    private Hashtable submitCountByUser = new Hashtable();
    private Hashtable waitingTasks;
    private Hashtable finishedTasks;
    private Hashtable failedTasks;
    /**
     * Maps a plain task id to the highest '_uid_n' suffix issued for it; findTaskByUid probes
     * suffixes 1 through that number.
     */
    private Hashtable uidCounters;
    /**
     * When true, addFinishedTask adds to the time totals and finishedCount; every constructor and
     * init set it to true.
     */
    private boolean collectStats;
    private long totalProcessTime;
    private long totalWaitTime;
    private int finishedCount;
    private TaskMonitorThread monitorThread;
    /**
     * Local clock minus remote server clock in milliseconds, added to each remote timestamp; it
     * stays 0 when the remote time could not be read.
     */
    private long serverTimeOffset;

    private Hashtable runningTasks;
    /**
     * getDuration
     *
     * @return int
     */
    public int getDuration() {
        return duration;
    }

    /**
     * stop
     */
    public void stop() {
        // Needs a prior start, because monitorThread is created there; the thread sees the flag
        // only after its current sleep and check.
        monitorThread.stopRun();
        started = false;
    }

    /**
     * getAllFailedTasks
     *
     * @return Vector
     */
    public Vector getAllFailedTasks() {
        Vector tasks = new Vector();

        // Copies the table while holding its lock, so the caller gets a snapshot it can iterate
        // while events keep changing the table.
        synchronized (failedTasks)
        {
            for (Enumeration e = failedTasks.elements(); e.hasMoreElements(); tasks.addElement(e.nextElement()))
                ;
        }

        return tasks;
    }

    /**
     * getTask
     *
     * @param taskId
     *            String
     * @return TaskInfo
     */
    public TaskInfo getTask(String taskId) {
        TaskInfo task = null;
        // Searches waiting, then running, then finished by exact id; failed tasks are not
        // searched, and null is returned when no table matches.
        if (waitingTasks.get(taskId) != null)
            task = (TaskInfo) waitingTasks.get(taskId);
        else if (runningTasks.get(taskId) != null)
            task = (TaskInfo) runningTasks.get(taskId);
        else
            task = (TaskInfo) finishedTasks.get(taskId);
        return task;
    }

    /**
     * stopTask
     *
     * @param task
     *            TaskInfo
     */
    public void stopTask(TaskInfo task) {
        if (task != null)
        {
            String taskID = task.getTaskID();
            // Removes the id only from the first of these tables that holds it; an entry in
            // failedTasks is left in place.
            if (waitingTasks.containsKey(taskID))
            {
                waitingTasks.remove(taskID);
            }
            else if (runningTasks.containsKey(taskID))
            {
                runningTasks.remove(taskID);
            }
            else if (finishedTasks.containsKey(taskID))
            {
                finishedTasks.remove(taskID);
            }
            // The remote service knows the task by its plain id, so the local suffix is cut off
            // first, e.g. 'r7_uid_2' becomes 'r7'.
            int uidSplash = taskID.indexOf("_uid_");
            if (uidSplash != -1)
                taskID = taskID.substring(0, uidSplash);
            // A task of type Task_Type[1] is sent as 1 and any other type as 2; a remote failure
            // is logged, not thrown, and the local removal stands.
            try
            {
                ((JRMonitorService)this.service).getRemoteMonitorService().stopTask(taskID,
                        task.getTaskType().equals(JRTaskInfo.Task_Type[1]) ? 1 : 2);
            }
            catch (Exception e)
            {
                jet.server.monitor.jrmon.log.MonitorLogger.log(e);
            }
        }
        else
        {
            MonitorLogger.log("This task has been finished now! So it can't be stoped.");
        }
    }

    /**
     * addRunningTask
     *
     * @param task
     *            TaskInfo
     */
    public void addRunningTask(TaskInfo task) {
        // Removing an absent id does nothing, so a task that was never waiting is still recorded
        // as running.
        waitingTasks.remove(task.getTaskID());
        runningTasks.put(task.getTaskID(), task);
    }

    /**
     * addFinishedTask
     *
     * @param task
     *            TaskInfo
     */
    public void addFinishedTask(TaskInfo task) {
        runningTasks.remove(task.getTaskID());
        finishedTasks.put(task.getTaskID(), task);
        // Totals are long milliseconds and are divided by finishedCount in the average getters.
        if (collectStats)
        {
            // Process time is finish minus start and wait time is start minus submit, all shifted
            // into local time; e.g. submit 1000, start 1500 and finish 4000 add 2500 and 500.
            totalProcessTime += task.getFinishedTime() - task.getStartedTime();
            totalWaitTime += task.getStartedTime() - task.getSubmittedTime();
            finishedCount++;
        }
        // Counts by exact user name, while the per-user getters match case-insensitively, so 'Bob'
        // and 'bob' are counted apart here.
        String userName = task.getUserName();
        int submitCount = 0;
        if (submitCountByUser.get(userName) != null)
            submitCount = ((Integer) submitCountByUser.get(userName)).intValue();
        submitCountByUser.put(userName, new Integer(++submitCount));
    }

    /**
     * getWaitingRptNums
     *
     * @return int
     */
    public int getWaitingRptNums() {
        return waitingTasks.size();
    }

    /**
     * getAvgWaitTimeByRpt
     *
     * @return int
     */
    public int getAvgWaitTimeByRpt() {
        // The totals cover every task finished since init, including tasks later pruned by update;
        // integer division, e.g. 1000 ms over 3 tasks gives 333, and 0 before any task finishes.
        return finishedCount == 0 ? 0 : (int) (totalWaitTime / finishedCount);
    }

    /**
     * getRunningTasksByUser
     *
     * @param userName
     *            String
     * @return Vector
     */
    public Vector getRunningTasksByUser(String userName) {
        Vector tasks = new Vector();
        TaskInfo task = null;
        synchronized (runningTasks)
        {
            for (Enumeration e = runningTasks.elements(); e.hasMoreElements();)
            {
                task = (TaskInfo) e.nextElement();
                if (task.getUserName().equalsIgnoreCase(userName))
                    tasks.addElement(task);
            }

        }
        return tasks;
    }

    /**
     * getFinishedTasksByUser
     *
     * @param userName
     *            String
     * @return Vector
     */
    public Vector getFinishedTasksByUser(String userName) {
        Vector tasks = new Vector();
        TaskInfo task = null;
        synchronized (finishedTasks)
        {
            for (Enumeration e = finishedTasks.elements(); e.hasMoreElements();)
            {
                task = (TaskInfo) e.nextElement();
                if (task.getUserName().equalsIgnoreCase(userName))
                    tasks.addElement(task);
            }

        }
        return tasks;
    }

    /** Finished tasks of the user within the last interval minutes. */
    public Vector getFinishedTasksByUser(String userName, int interval) {
        Vector tasks = new Vector();
        TaskInfo task = null;
        synchronized (finishedTasks)
        {
            for (Enumeration e = finishedTasks.elements(); e.hasMoreElements();)
            {
                task = (TaskInfo) e.nextElement();
                // This interval parameter is in minutes and hides the field; e.g. 5 keeps tasks
                // that finished less than 300000 ms ago.
                if (task.getUserName().equalsIgnoreCase(userName) && System.currentTimeMillis()
                        - task.getFinishedTime() < interval * 60 * 1000)
                    tasks.addElement(task);
            }

        }
        return tasks;
    }

    /**
     * addFailedTask
     *
     * @param task
     *            TaskInfo
     */
    public void addFailedTask(TaskInfo task) {
        // After this a failed task sits only in failedTasks, whichever table held it before.
        waitingTasks.remove(task.getTaskID());
        runningTasks.remove(task.getTaskID());
        finishedTasks.remove(task.getTaskID());
        failedTasks.put(task.getTaskID(), task);
    }

    /**
     * Clean the hashtable.
     */
    public void update() {

        // The setting is in minutes, e.g. 30 becomes 1800000 ms; both limits are reread on every
        // call, replacing any value from setDuration.
        duration = MonitorEnv.getMaxTimeSaveReport() * 60 * 1000;
        maxFailedTasks = MonitorEnv.getMaxNumberSaveReport();

        // Both limits at zero turn pruning off; a zero in only one disables just that rule.
        if (duration == 0 && maxFailedTasks == 0)
            return;
        if (duration > 0)
        {
            TaskInfo task = null;
            String id = null;
            synchronized (finishedTasks)
            {
                for (Enumeration e = finishedTasks.keys(); e.hasMoreElements();)
                {
                    id = (String) e.nextElement();
                    task = (TaskInfo) finishedTasks.get(id);
                    // Drops a finished task once its local finish time is older than duration.
                    if (System.currentTimeMillis() - task.getFinishedTime() > duration)
                        finishedTasks.remove(id);
                }

            }
        }
        if (maxFailedTasks > 0)
        {
            synchronized (finishedTasks)
            {
                // Removes the entry with the earliest finish time until the table is no larger
                // than the cap; e.g. cap 50 with 53 entries removes the three oldest.
                for (; finishedTasks.size() > maxFailedTasks; finishedTasks.remove(findOldestFinishedTaskId()))
                    ;
            }
        }
    }

    /**
     * addTask
     *
     * @param index
     *            int
     * @param properties
     *            Properties
     */
    public void addTask(int index, Properties properties) {
        TaskInfo task = null;
        // index picks the event: 0 submit or status change while waiting, 1 start or status change
        // while running, 2 finish, 3 fail; other values are ignored. Numeric properties are parsed
        // without a check, so a missing or non-numeric taskStatus, taskType or time throws
        // NumberFormatException.
        switch (index)
        {
        case 0:
            task = (TaskInfo) waitingTasks.get(properties.getProperty("taskID"));
            int resultTaskType = Integer.parseInt(properties.getProperty("taskStatus"));
            // A status 3 event for an id that is not waiting is dropped instead of creating a
            // task.
            if (task == null && resultTaskType == 3)
                return;
            // Statuses 1 and 2 always build a new task even when the id is already waiting, so a
            // repeat submit replaces the entry or, for type 2, gets a suffixed id.
            if (task == null || resultTaskType == 1
                    || resultTaskType == 2)
            {
                task = new JRTaskInfo(properties.getProperty("taskID"), properties.getProperty("rptName"),
                        Integer.parseInt(properties.getProperty("taskType")), properties.getProperty("serverName"),
                        Long.parseLong(properties.getProperty("submitTime")), properties
                                .getProperty("rptSource"), properties.getProperty("userName"));
                // Only type 2 tasks are renamed; other types keep the remote id and overwrite any
                // waiting entry with it.
                if (Integer.parseInt(properties.getProperty("taskType")) == 2)
                    ((JRTaskInfo) task).setTaskID(uniqueTaskId(properties.getProperty("taskID")));
                // The remote submit time is shifted into local time and replaces the one the
                // constructor stored.
                long submittedTime = Long.parseLong(properties.getProperty("submitTime")) + serverTimeOffset;
                ((JRTaskInfo) task).setSubmittedTime(submittedTime);
                addWaitingTask(task);
            }
            ((JRTaskInfo) task).setTaskStatus(resultTaskType);
            break;

        case 1:
            String taskID = properties.getProperty("taskID");
            int taskStatus = Integer.parseInt(properties.getProperty("taskStatus"));
            // Statuses 4 and 5 mark the start and move the task from waiting to running; any other
            // status only updates a task that is already running.
            if (taskStatus == 5 || taskStatus == 4)
            {
                task = (TaskInfo) waitingTasks.get(taskID);
                // A suffixed task is reached through its plain id; the lowest suffix present in
                // the table wins.
                if (task == null)
                    task = findTaskByUid(waitingTasks, taskID);
                if (task != null)
                {
                    ((JRTaskInfo) task).setRunHost(properties.getProperty("runHost"));
                    // A missing or malformed port is stored as -1 so the event is not lost.
                    try
                    {
                        ((JRTaskInfo) task).setRunPort(Integer.parseInt(properties.getProperty("runPort")));
                    }
                    catch (NumberFormatException e)
                    {
                        ((JRTaskInfo) task).setRunPort(-1);
                    }
                    long startTime = Long.parseLong(properties.getProperty("startTime")) + serverTimeOffset;
                    ((JRTaskInfo) task).setStartedTime(startTime);
                    ((JRTaskInfo) task).setTaskStatus(taskStatus);
                    addRunningTask(task);
                }
            }
            else
            {
                task = (TaskInfo) runningTasks.get(taskID);
                if (task == null)
                    task = findTaskByUid(runningTasks, taskID);
                if (task != null)
                    ((JRTaskInfo) task).setTaskStatus(taskStatus);
            }
            break;

        case 2:
            String finishedTaskID = properties.getProperty("taskID");
            // Only a running task can finish; a finish event for a task that is still waiting or
            // unknown is ignored.
            task = (TaskInfo) runningTasks.get(finishedTaskID);
            if (task == null)
                task = findTaskByUid(runningTasks, finishedTaskID);
            if (task != null)
            {
                ((JRTaskInfo) task).setRunHost(properties.getProperty("runHost"));
                try
                {
                    ((JRTaskInfo) task).setRunPort(Integer.parseInt(properties.getProperty("runPort")));
                }
                catch (NumberFormatException e)
                {
                    ((JRTaskInfo) task).setRunPort(-1);
                }
                long endTime = Long.parseLong(properties.getProperty("finishTime")) + serverTimeOffset;
                ((JRTaskInfo) task).setFinishedTime(endTime);
                // A missing or malformed page count is stored as -1.
                try
                {
                    ((JRTaskInfo) task).setReportPages(Integer.parseInt(properties.getProperty("rptPages")));
                }
                catch (NumberFormatException ne)
                {
                    ((JRTaskInfo) task).setReportPages(-1);
                }
                ((JRTaskInfo) task).setResultFileName(properties.getProperty("rstFileName"));
                ((JRTaskInfo) task).setReason(properties.getProperty("reason"));
                ((JRTaskInfo) task).setEngineInfo(properties.getProperty("engineInfo"));
                ((JRTaskInfo) task).setTaskStatus(Integer.parseInt(properties.getProperty("taskStatus")));
                addFinishedTask(task);
            }
            break;

        case 3:
            String failedTaskID = properties.getProperty("taskID");
            // Tries exact ids in finished, running and waiting, then suffixed ids in waiting,
            // running and finished; the first hit is marked failed and moved.
            task = (TaskInfo) finishedTasks.get(failedTaskID);
            if (task == null)
            {
                task = (TaskInfo) runningTasks.get(failedTaskID);
                if (task == null)
                {
                    task = (TaskInfo) waitingTasks.get(failedTaskID);
                    if (task == null)
                    {
                        task = findTaskByUid(waitingTasks, failedTaskID);
                        if (task == null)
                        {
                            task = findTaskByUid(runningTasks, failedTaskID);
                            if (task == null)
                                task = findTaskByUid(finishedTasks, failedTaskID);
                        }
                    }
                }
            }
            if (task != null)
            {
                ((JRTaskInfo) task).setFailedInfo(properties.getProperty("failedInfo"));
                ((JRTaskInfo) task).setTaskStatus(Integer
                        .parseInt(properties.getProperty("taskStatus")));
                ((JRTaskInfo) task).setFailedToRun();
                addFailedTask(task);
            }
            break;

        default:
            return;
        }
    }

    /**
     * setInterval
     *
     * @param interval
     *            int
     */
    public void setInterval(int interval) {
        this.interval = interval;

    }

    /**
     * getInterval
     *
     * @return int
     */
    public int getInterval() {

        return interval;
    }

    /**
     * start
     */
    public void start() {
        int i = 0;
        // Up to five tries to read the remote clock; the loop stops early once a nonzero time
        // arrives, and a RemoteException counts as a failed try.
        for (serverTimeOffset = 0; serverTimeOffset == 0 && i++ < 5;)
            try
            {
                this.serverTimeOffset = ((JRMonitorService)this.service).getRemoteMonitorService().getServerCurrentTime();
            }
            catch (RemoteException e)
            {
                serverTimeOffset = 0;
            }
        // Turns the remote time into an offset, e.g. local 10000 and remote 9400 give 600. If
        // every try failed the offset stays 0 and remote times are used unshifted.
        serverTimeOffset = serverTimeOffset == 0 ? 0 : System.currentTimeMillis() - serverTimeOffset;
        // The thread reads interval and service in its constructor, so setInterval after this
        // point does not reach the running thread.
        monitorThread = new TaskMonitorThread(this);
        monitorThread.start();
        started = true;
    }

    /**
     * restart
     */
    public void restart() {
        // Needs a prior start; clears all tables and statistics, measures the offset again and
        // starts a new thread, while the old thread exits after its current cycle.
        monitorThread.stopRun();
        init();
        start();
    }

    /**
     * getWaitingTasksByUser
     *
     * @param userName
     *            String
     * @return Vector
     */
    public Vector getWaitingTasksByUser(String userName) {
        Vector tasks = new Vector();
        TaskInfo task = null;
        synchronized (waitingTasks)
        {
            for (Enumeration e = waitingTasks.elements(); e.hasMoreElements();)
            {
                task = (TaskInfo) e.nextElement();
                if (task.getUserName().equalsIgnoreCase(userName))
                    tasks.addElement(task);
            }

        }
        return tasks;
    }

    /**
     * getAvgSubmitRptNumsByUser
     *
     * @return int
     */
    public int getAvgSubmitRptNumsByUser() {
        int submitCount = 0;
        int avgCount = 0;
        // Averages over users with at least one finished task, using integer division; e.g. counts
        // 3, 4 and 6 give 4.
        synchronized (submitCountByUser)
        {
            for (Enumeration e = submitCountByUser.keys(); e.hasMoreElements();)
            {
                submitCount += ((Integer) submitCountByUser.get((String) e.nextElement())).intValue();
                avgCount++;
            }

        }
        return avgCount == 0 ? 0 : submitCount / avgCount;
    }

    /**
     * getAllWaitingTasks
     *
     * @return Vector
     */
    public Vector getAllWaitingTasks() {
        Vector tasks = new Vector();
        synchronized (waitingTasks)
        {
            for (Enumeration e = waitingTasks.elements(); e.hasMoreElements(); tasks.addElement(e.nextElement()))
                ;
        }
        return tasks;
    }

    /**
     * getAvgProcessTimeByRpt
     *
     * @return int
     */
    public int getAvgProcessTimeByRpt() {
        return finishedCount == 0 ? 0 : (int) (totalProcessTime / finishedCount);
    }

    /**
     * getRptNumsSubmittedByUser
     *
     * @param userName
     *            String
     * @return int
     */
    public int getRptNumsSubmittedByUser(String userName) {
        // Counts only finished tasks, keyed by exact user name.
        return ((Integer) submitCountByUser.get(userName)).intValue();
    }

    /**
     * getRunningRptNums
     *
     * @return int
     */
    public int getRunningRptNums() {
        return runningTasks.size();
    }

    /**
     * getFinishedRptNums
     *
     * @return int
     */
    public int getFinishedRptNums() {
        // Copies the finished table only to take its size.
        return getAllFinishedTasks().size();
    }

    /** Number of reports finished within the last interval minutes. */
    public int getFinishedRptNums(int interval) {
        int num = 0;
        TaskInfo task = null;
        synchronized (finishedTasks)
        {
            for (Enumeration e = finishedTasks.elements(); e.hasMoreElements();)
            {
                task = (TaskInfo) e.nextElement();
                if (System.currentTimeMillis() - task.getFinishedTime() < interval * 60 * 1000)
                    num++;
            }

        }
        return num;
    }

    /**
     * getFinishedRptPages
     *
     * @return int
     */
    public int getFinishedRptPages() {
        int pages = 0;
        synchronized (finishedTasks)
        {
            // Sums getTotalPages over every finished task, each of which must be a JRTaskInfo for
            // the cast.
            Vector tasks = getAllFinishedTasks();
            for (int i = 0; i < tasks.size();)
                pages += ((JRTaskInfo) (TaskInfo) tasks.elementAt(i++)).getTotalPages();

        }
        return pages;
    }

    /**
     * Returns the id unchanged when no table holds it exactly, otherwise appends '_uid_n'. Trace:
     * the first 'r7' returns 'r7'; while it waits, a second finds a count of 1 and no counter and
     * yields 'r7_uid_1'; a third finds counter 1 and yields 'r7_uid_2'.
     */
    private String uniqueTaskId(String taskID) {
        // Each table counts keys that start with the id, but only when it holds the id itself; the
        // largest count is kept.
        int maxCount = countPrefixMatches(waitingTasks, taskID);
        int tempCount = countPrefixMatches(runningTasks, taskID);
        if (maxCount < tempCount)
            maxCount = tempCount;
        tempCount = countPrefixMatches(finishedTasks, taskID);
        if (maxCount < tempCount)
            maxCount = tempCount;
        // No table holds the plain id, so the counter is cleared, unless a suffixed entry still
        // remains, and numbering restarts at the next collision.
        if (maxCount == 0)
        {
            if (uidCounters.get(taskID) != null && findTaskByUid(waitingTasks, taskID) == null
                    && findTaskByUid(runningTasks, taskID) == null && findTaskByUid(finishedTasks, taskID) == null)
                uidCounters.remove(taskID);
            return taskID;
        }
        // Once a counter exists it sets the suffix, so numbers keep rising even after earlier
        // suffixed tasks leave the tables.
        if (uidCounters.get(taskID) != null)
            maxCount = ((Integer) uidCounters.get(taskID)).intValue() + 1;
        String uniqueID = (new StringBuffer(String.valueOf(taskID))).append("_uid_").append(maxCount).toString();
        // the counter is kept under the original task id
        uidCounters.put(taskID, new Integer(maxCount));
        return uniqueID;
    }

    /** Pages of reports finished within the last interval minutes. */
    public int getFinishedRptPages(int interval) {
        int pages = 0;
        TaskInfo task = null;
        synchronized (finishedTasks)
        {
            for (Enumeration e = finishedTasks.elements(); e.hasMoreElements();)
            {
                task = (TaskInfo) e.nextElement();
                if (System.currentTimeMillis() - task.getFinishedTime() < interval * 60 * 1000)
                    pages += ((JRTaskInfo) task).getTotalPages();
            }

        }
        return pages;
    }

    /**
     * addWaitingTask
     *
     * @param task
     *            TaskInfo
     */
    public void addWaitingTask(TaskInfo task) {
        // Replaces any task already stored under the same id.
        waitingTasks.put(task.getTaskID(), task);
    }

    /**
     * JRTaskMonitor
     */
    public JRTaskMonitor() {
        // Leaves every table null; init has to run before any method uses them.
        waitingTasks = null;
        runningTasks = null;
        finishedTasks = null;
        failedTasks = null;
        uidCounters = null;
        collectStats = true;
        totalProcessTime = 0;
        totalWaitTime = 0;
        finishedCount = 0;
        monitorThread = null;
        serverTimeOffset = 0L;
    }

    /**
     * isStarted
     *
     * @return boolean
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * JRTaskMonitor
     *
     * @param service
     *            MonitorService
     */
    public JRTaskMonitor(MonitorService service) {
        waitingTasks = null;
        runningTasks = null;
        finishedTasks = null;
        failedTasks = null;
        uidCounters = null;
        collectStats = true;
        totalProcessTime = 0;
        totalWaitTime = 0;
        finishedCount = 0;
        monitorThread = null;
        serverTimeOffset = 0L;
        this.service = service;
        // The refresh period comes from the service's default.
        interval = service.getDefaultInterval();
        init();
    }

    /**
     * JRTaskMonitor
     *
     * @param service
     *            MonitorService
     * @param interval
     *            int
     */
    public JRTaskMonitor(MonitorService service, int interval) {

        waitingTasks = null;
        runningTasks = null;
        finishedTasks = null;
        failedTasks = null;
        uidCounters = null;
        collectStats = true;
        totalProcessTime = 0;
        totalWaitTime = 0;
        finishedCount = 0;
        monitorThread = null;
        serverTimeOffset = 0L;
        this.service = service;
        this.interval = interval;
        init();
    }

    /**
     * Probes taskID_uid_1 up to the recorded counter and returns the first one present; returns
     * null when the id has no counter or none of its suffixes is in the table.
     */
    private TaskInfo findTaskByUid(Hashtable tasks, String taskID) {
        TaskInfo task = null;
        if (uidCounters.containsKey(taskID))
        {
            int counter = ((Integer) uidCounters.get(taskID)).intValue();
            for (int x = 1; x <= counter; x++)
            {
                task = (TaskInfo) tasks.get((new StringBuffer(String.valueOf(taskID))).append("_uid_").append(x)
                        .toString());
                if (task != null)
                    return task;
            }

        }
        return task;
    }

    /**
     * Returns 0 unless the table holds the exact id; otherwise counts every key that starts with
     * it, the id itself included.
     */
    private int countPrefixMatches(Hashtable tasks, String taskID) {
        Enumeration keys = null;
        String key = null;
        int cnt = 0;
        if (tasks.containsKey(taskID))
        {
            for (keys = tasks.keys(); keys.hasMoreElements();)
            {
                key = (String) keys.nextElement();
                if (key.startsWith(taskID))
                    cnt++;
            }

        }
        return cnt;
    }

    /**
     * getAllRunningTasks
     *
     * @return Vector
     */
    public Vector getAllRunningTasks() {
        Vector tasks = new Vector();
        synchronized (runningTasks)
        {
            for (Enumeration e = runningTasks.elements(); e.hasMoreElements(); tasks.addElement(e.nextElement()))
                ;
        }
        return tasks;
    }

    /**
     * getAllFinishedTasks
     *
     * @return Vector
     */
    public Vector getAllFinishedTasks() {
        Vector tasks = new Vector();
        TaskInfo info = null;
        synchronized (finishedTasks)
        {
            // The task is added in the update clause, after the body has read it.
            for (Enumeration e = finishedTasks.elements(); e.hasMoreElements(); tasks.addElement(info))
                info = (TaskInfo) e.nextElement();

        }
        return tasks;
    }

    /** Tasks finished within the last interval minutes. */
    public Vector getAllFinishedTasks(int interval) {
        Vector tasks = new Vector();
        TaskInfo task = null;
        synchronized (finishedTasks)
        {
            for (Enumeration e = finishedTasks.elements(); e.hasMoreElements();)
            {
                task = (TaskInfo) e.nextElement();
                if (System.currentTimeMillis() - task.getFinishedTime() < interval * 60 * 1000)
                    tasks.addElement(task);
            }

        }
        return tasks;
    }

    /**
     * Any finished task can be chosen; the one with the earliest finish time is returned.
     */
    private String findOldestFinishedTaskId() {
        String id = "";
        TaskInfo info = null;
        long finishTime = Long.MAX_VALUE;
        String tmpID = "";
        for (Enumeration e = finishedTasks.keys(); e.hasMoreElements();)
        {
            tmpID = (String) e.nextElement();
            info = (TaskInfo) finishedTasks.get(tmpID);
            // Strict less-than keeps the first task enumerated among equal finish times.
            if (info.getFinishedTime() < finishTime)
            {
                id = tmpID;
                finishTime = info.getFinishedTime();
            }
        }

        return id;
    }

    /**
     * getMonitorService()
     *
     * @return MonitorService
     */
    public MonitorService getMonitorService() {
        return service;
    }

    /**
     * getFailedTasksByUser()
     * @param userName
     *            String
     * @return Vector
     */
    public Vector getFailedTasksByUser(String userName) {
        Vector tasks = new Vector();
        TaskInfo task = null;
        synchronized (failedTasks)
        {
            for (Enumeration e = failedTasks.elements(); e.hasMoreElements();)
            {
                task = (TaskInfo) e.nextElement();
                if (task.getUserName().equalsIgnoreCase(userName))
                    tasks.addElement(task);
            }

        }
        return tasks;
    }

    /**
     * init() 初始化方法。
     */
    public void init() {
        // Drops every tracked task, the per-user counts and the uid counters; the started flag and
        // the thread are left alone.
        waitingTasks = new Hashtable();
        runningTasks = new Hashtable();
        finishedTasks = new Hashtable();
        failedTasks = new Hashtable();
        submitCountByUser = new Hashtable();
        uidCounters = new Hashtable();
        collectStats = true;
        totalProcessTime = 0;
        totalWaitTime = 0;
        finishedCount = 0;
    }

    /**
     * setDuration
     *
     * @param duration
     *            int
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
}
