package jet.server.jrc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;

import jet.server.ServerBehindCheck;
import jet.server.ServerEnv;
import jet.server.rmi.RemoteObjectFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JRClusterServiceTest {

	/**
	 * A member joins its cluster's admin server: the admin's cluster service made as the start
	 * makes it after the licence check (ServerEnv.initClusterServer, then prepared as
	 * JRRptServer.init prepares it) in this JVM, a member's in a child JVM (main); the admin's
	 * member list then holds the member at its RMI port.
	 */
	@Test
	void aMemberJoinsItsAdminServer(@TempDir Path dir) throws Exception {
		ServerBehindCheck.get();
		// initClusterServer is private and is called by reflection, as the start would call it.
		Method init = ServerEnv.class.getDeclaredMethod("initClusterServer");
		init.setAccessible(true);
		init.invoke(null);
		JRClusterService admin = ServerEnv.clusterServ;
		try {
			// The admin is prepared before the member starts.
			admin.setAdminServerPrepared();
			// A free port for the member's own RMI registry.
			String memberPort = String.valueOf(ServerBehindCheck.freePort());
			ServerBehindCheck.Result member = ServerBehindCheck.runMain(dir, null, JRClusterServiceTest.class.getName(),
					dir.resolve("member").toString(), ServerEnv.getClusterAdminRMIPort(), memberPort);
			// The member's output is the message, so a failure in the child JVM shows here.
			assertEquals(0, member.exit, member.output);
			assertTrue(Arrays.stream(admin.getAllMembers()).anyMatch(m -> !m.isAdmin() && memberPort.equals(m.getPort())),
					member.output);
		} finally {
			// The static cluster service is quit and cleared even on failure, so later tests do
			// not find it.
			admin.quit();
			ServerEnv.clusterServ = null;
		}
	}

	/**
	 * A member as the start makes one (args: folder, admin RMI port, own RMI port): its report
	 * home with its own server.rmi.port and RMI registry, its backup service, its cluster service
	 * given the admin server at localhost, then registered with the admin as JRRptServer.init does.
	 */
	public static void main(String[] args) throws Exception {
		Path home = ServerBehindCheck.layOutReportHome(Files.createDirectories(Paths.get(args[0])));
		Properties settings = new Properties();
		settings.setProperty("server.rmi.port", args[2]);
		settings.setProperty("server.rmiserver.enable", "true");
		// The member's own RMI port is written before its home is checked, which reads
		// bin/server.properties.
		try (OutputStream out = new FileOutputStream(home.resolve("bin/server.properties").toFile())) {
			settings.store(out, null);
		}
		ServerBehindCheck.checkedHome(home);
		// The backup service is registered before the cluster service is made.
		RemoteObjectFactory.register("BackupService", new JRBackupService(false));
		new JRClusterService(false, false, "localhost", Integer.parseInt(args[1]), Integer.parseInt(args[2]),
				ServerEnv.getLocalRMIHost(), null, null).registerLocalMember();
		// The parent reads this exit status as success.
		System.exit(0);
	}
}
