package jet.server.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The server information a scheduled task hands to its report engine.
 */
class JRServerInfoTest {
	@Test
	void aCollectedInfoLeavesTheScheduleItWasGiven() throws Throwable {
		Properties schedule = new Properties();
		schedule.put("jrs.task_class", "jet.server.schedule.jrtasks.ViewRptTask");
		new JRServerInfo(schedule).finalize();
		assertEquals("jet.server.schedule.jrtasks.ViewRptTask", schedule.get("jrs.task_class"));
	}
}
