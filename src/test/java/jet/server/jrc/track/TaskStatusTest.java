package jet.server.jrc.track;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The task counters across a restart in the same JVM: the shut down releases the tracker, the next run counts again. */
class TaskStatusTest {
	@Test
	void aTaskIsCountedAfterTheTrackerWasReleased() {
		// as JRTaskManager.quit does at a restart or a shut down, twice
		Tracker.getInstance().release();
		// A second release must still leave getInstance giving a tracker that counts.
		Tracker.getInstance().release();
		TaskStatus status = Tracker.getInstance().getTaskStatus();
		status.addWaitingTask("i29", "p", "r.cls", 1, "t", 1, "/r.cls", "", 1);
		assertEquals(1, status.getWaitingOnDemandReports());
		// The failed task leaves the waiting count, which falls back to 0.
		status.addFailedTask("i29", "p", "The task has been stoped!");
		assertEquals(0, status.getWaitingOnDemandReports());
	}
}
