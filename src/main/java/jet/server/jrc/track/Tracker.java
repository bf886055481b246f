/*
 * Runs a singleton background thread that periodically logs report-engine and task counts.
 * getInstance creates the instance and starts its DumpThread, and init must supply the thread
 * queue, waiting queue and cluster settings before local and cluster counts appear; the per-kind
 * counters always come from the owned TaskStatus. The run loop continues while the static running
 * flag holds, sleeping dumpInterval between dumps; setDump restarts it and release stops it and
 * drops references. getSequenceId hands out increasing IDs across the process.
 */
package jet.server.jrc.track;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.Member;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.util.Queue;
import jet.server.util.ThreadQueueController;

public class Tracker implements TrackerMBean, Runnable {

	/**
	 * Read by the run loop; clearing it ends the loop only after the current sleep, since nothing
	 * interrupts the thread.
	 */
	private static volatile boolean running = true;

	private static volatile long dumpInterval = 10000;

	private static long sequenceId = 0;

	private static Tracker instance = null;

	private TaskStatus taskStatus = null;

	private Map members = Collections.synchronizedMap(new HashMap());

	private ThreadQueueController threadQueue;

	private Queue queue;

	private boolean clusterEnabled;

	private ClusterService clusterService;

	private int clusterRunning = 0;

	private int clusterWaiting = 0;

	private int clusterQueuing = 0;

	//~TrackerMBean implementation---------------------------------------------
	public void setDump(boolean b) {
		// A new thread starts only when switching from false to true with an instance present;
		// setting true again while already running starts none.
		if (b && !running && instance != null) {
			new Thread(instance, "DumpThread").start();
		}
		running = b;
	}

	// adds the counts of all non-admin cluster members to the cluster totals
	private void collectClusterCounts() {
		Member[] members;
		try {
			// If members cannot be listed, the error is logged and the cluster totals stay at the
			// local counts.
			members = clusterService.getAllMembers();
		} catch (ClusterException e) {
			ServiceLogger.logError(e, 2);
			return;
		}
		for (int i = 0; i < members.length; i++) {
			if (members[i].isAdmin())
				continue;
			try {
				// Each member's MemberMonitor is looked up remotely by host and numeric port; a
				// failing member is logged and skipped while the rest are still added, and the
				// result indexes are 0 running, 1 waiting, 2 queuing.
				MemberMonitor monitor = (MemberMonitor) RemoteObjectFactory
						.getRemoteObject(members[i].getHost(), Integer
								.parseInt(members[i].getPort()),
								"MemberMonitor");
				int[] counts = monitor.getActiveAndWaiting();
				clusterRunning += counts[0];
				clusterWaiting += counts[1];
				clusterQueuing += counts[2];
			} catch (Exception e) {
				ServiceLogger.logError(e, 2);
			}
		}
	}

	public boolean isDump() {
		return running;
	}

	public void release() {
		// Stops the loop first, then clears the shared task maps; with instance null, the next
		// getInstance builds a new tracker and thread.
		setDump(false);
		taskStatus.release();
		taskStatus = null;
		instance = null;
		threadQueue = null;
		queue = null;
		clusterService = null;
	}

	public Tracker() {
		taskStatus = new TaskStatus();
		// Defaults to 60000 ms when the jreport.dump_interval system property is absent or not
		// numeric, replacing the field's initial 10000.
		setDumpInterval(Long.getLong("jreport.dump_interval", 60000)
				.longValue());
	}

	public void registerToMBeanServer() {
	}

	public TaskStatus getTaskStatus() {
		return taskStatus;
	}

	public long getDumpInterval() {
		return dumpInterval;
	}

	public void setDumpInterval(long time) {
		// Clamps to at least one second, so 200 becomes 1000.
		if (time < 1000)
			time = 1000;
		dumpInterval = time;
	}

	/**
	 * Synchronized, so each call returns a distinct value, starting at 1.
	 */
	public static synchronized long getSequenceId() {
		return ++sequenceId;
	}

	static public void dump(String msg) {
		ServiceLogger.logDump(msg);
	}

	public void dump() {
		StringBuffer sb = new StringBuffer();
		// Without init, only the task counters below are logged.
		if (threadQueue != null) {
			int running = threadQueue.getActiveReportsCount();
			int waiting = queue.size();
			int queuing = threadQueue.getWaitReportsCount();
			// Cluster totals start from the local counts and then add the non-admin members, so 2
			// local running plus members reporting 3 and 1 gives 6.
			clusterRunning = running;
			clusterWaiting = waiting;
			clusterQueuing = queuing;
			sb.append("Dumping report engines ");
			if (clusterEnabled) {
				collectClusterCounts();
				sb.append("[CLUSTER:running=").append(clusterRunning).append(
						", queuing=").append(clusterQueuing).append(
						", waiting=").append(clusterWaiting).append("], ");
			}
			sb.append("[LOCAL running=").append(running).append(", queuing=")
					.append(queuing).append(", waiting=").append(waiting)
					.append("]\n\t");
		}
		sb.append("Dumping localhost-processing task counters [OnDemand:Running=")
				.append(taskStatus.getRunningOnDemandReports()).append("; Queuing=")
				.append(taskStatus.getQueuingOnDemandReports()).append("; Waiting=")
				.append(taskStatus.getWaitingOnDemandReports()).append("], [Schedule:Running=")
				.append(taskStatus.getRunningScheduleReports()).append("; Queuing=")
				.append(taskStatus.getQueuingScheduleReports()).append("; Waiting=")
				.append(taskStatus.getWaitingScheduleReports()).append("]");
		ServiceLogger.logDump(sb.toString());
	}

	public void run() {
		while (running) {
			dump();
			try {
				// An interrupt is ignored and the loop simply checks the running flag again.
				Thread.sleep(dumpInterval);
			} catch (InterruptedException e) {
			}
		}
	}

	public void init(ThreadQueueController threadQueue, Queue queue,
			boolean clusterEnabled, ClusterService clusterService) {
		this.threadQueue = threadQueue;
		this.queue = queue;
		this.clusterEnabled = clusterEnabled;
		this.clusterService = clusterService;
	}

	public static synchronized Tracker getInstance() {
		if (instance == null) {
			instance = new Tracker();
			new Thread(instance, "DumpThread").start();
		}
		return instance;
	}
}
