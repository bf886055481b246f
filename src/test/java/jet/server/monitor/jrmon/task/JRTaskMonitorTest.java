package jet.server.monitor.jrmon.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import jet.cs.ExProperties;
import jet.server.monitor.jrmon.MonitorEnv;

import org.junit.jupiter.api.Test;

/**
 * The task monitor keeps at most the configured number of finished reports.
 */
class JRTaskMonitorTest {
	@Test
	void dropsTheOldestFinishedTaskAlsoWhenTheServerClockIsAhead() {
		ExProperties old = MonitorEnv.getProperties();
		ExProperties props = new ExProperties();
		props.setProperty(MonitorEnv.MONITOR_MAX_REPORT_SAVE_TIME, "0");
		// Keep at most one finished report.
		props.setProperty(MonitorEnv.MONITOR_MAX_REPORT_SAVE_NUMBER, "1");
		MonitorEnv.setProperties(props);
		try {
			JRTaskMonitor monitor = new JRTaskMonitor();
			monitor.init();
			// finish times a minute after the local clock, as a report server ahead of it stamps them
			long t = System.currentTimeMillis() + 60000;
			monitor.addFinishedTask(new JRTaskInfo("t1", "a.cls", 1, "s", "h", 0, t, t + 10, t + 20, 1, "src", "r1", "u", null, null));
			monitor.addFinishedTask(new JRTaskInfo("t2", "a.cls", 1, "s", "h", 0, t, t + 10, t + 30, 1, "src", "r2", "u", null, null));
			// update must end within 10 seconds even with finish times ahead of the local clock.
			assertTimeoutPreemptively(Duration.ofSeconds(10), monitor::update);
			assertEquals(1, monitor.getFinishedRptNums());
			// t2 finished last, at t + 30 against t + 20, so t1 is the one dropped.
			assertEquals("t2", ((JRTaskInfo) monitor.getAllFinishedTasks().get(0)).getTaskID());
		} finally {
			MonitorEnv.setProperties(old);
		}
	}
}
