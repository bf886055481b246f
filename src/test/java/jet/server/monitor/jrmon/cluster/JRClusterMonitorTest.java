package jet.server.monitor.jrmon.cluster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Properties;

import jet.server.jrc.JRMemberTable;
import org.junit.jupiter.api.Test;

class JRClusterMonitorTest {

	@Test
	void aServerIsLabelledAlikeWhenFirstSeenAndWhenItRestarts() {
		JRClusterMonitor monitor = new JRClusterMonitor();
		Properties start = new Properties();
		start.setProperty("serverName", "s1");
		start.setProperty("serverHost", "localhost");
		start.setProperty("serverPort", "8888");
		start.setProperty("serverType", String.valueOf(JRMemberTable.SLAVE_SERVER));
		start.setProperty("startTime", "1");

		monitor.addServerStatus(0, start);
		assertEquals(1, monitor.getAllSlaveServers().size());
		// The same properties again, as a restarting server sends them, must find the first entry
		// and not add a second.
		monitor.addServerStatus(0, start);
		assertEquals(1, monitor.getAllSlaveServers().size());
	}
}
