package jet.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts jet.server.JREntServer the way its own main does, in a child JVM with the build's JDK flags
 * (main ends the JVM with System.exit), from a report home laid out from the shipped files.
 * Without a licence file (bin/jslc.dat) the start stops at the licence check: no key is made here.
 */
class JREntServerTest {
	@TempDir
	Path tmp;

	private ServerBehindCheck.Result runServer(Path home, String... args) throws Exception {
		return ServerBehindCheck.runMain(tmp, home, JREntServer.class.getName(), args);
	}

	@Test
	void questionMarkPrintsTheOptions() throws Exception {
		ServerBehindCheck.Result r = runServer(null, "-?");
		assertEquals(1, r.exit, r.output);
		assertTrue(r.output.contains("print this help message"), r.output);
		assertTrue(r.output.contains("-cleanup"), r.output);
	}

	@Test
	void startFromReportHomeStopsAtTheLicenceCheckWithoutAKey() throws Exception {
		Path home = ServerBehindCheck.layOutReportHome(tmp);
		int port = ServerBehindCheck.freePort();
		int adminPort = ServerBehindCheck.freePort();
		ServerBehindCheck.Result r = runServer(home, "-p", String.valueOf(port), "-ap", String.valueOf(adminPort));
		// Report home found and report.ini read (Env.checkEnv makes the temp folder), then
		// ReportEnv.checkEnv refuses for want of the licence file, and main exits with 1.
		assertTrue(Files.isDirectory(home.resolve("temp")), r.output);
		String licence = home.toRealPath() + File.separator + "bin" + File.separator + "jslc.dat";
		assertTrue(r.output.contains("The " + licence
				+ " is missing or corrupted and the system initialization is failed."), r.output);
		assertEquals(1, r.exit, r.output);
		assertTrue(!r.output.contains("is ready for service"), r.output);
		// Nothing serves on the given ports.
		assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", port).close());
		assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", adminPort).close());
	}
}
