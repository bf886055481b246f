package jet.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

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

	/** Class path of this JVM, also the entries the launcher added through its own class loader. */
	private static String classPath() {
		Set<String> entries = new LinkedHashSet<>();
		for (ClassLoader l = JREntServerTest.class.getClassLoader(); l != null; l = l.getParent())
			if (l instanceof URLClassLoader)
				for (URL u : ((URLClassLoader) l).getURLs())
					try {
						entries.add(Paths.get(u.toURI()).toString());
					} catch (URISyntaxException | IllegalArgumentException e) {
						// not a file: skip
					}
		for (String e : System.getProperty("java.class.path").split(File.pathSeparator))
			entries.add(e);
		return String.join(File.pathSeparator, entries);
	}

	/** Runs JREntServer's main in a child JVM (the build's module flags taken from this JVM); bounded wait. */
	private Result runServer(Path home, String... args) throws Exception {
		List<String> cmd = new ArrayList<>();
		cmd.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		List<String> jvmArgs = ManagementFactory.getRuntimeMXBean().getInputArguments();
		for (int i = 0; i < jvmArgs.size(); i++) {
			String a = jvmArgs.get(i);
			if (a.startsWith("--patch-module") || a.startsWith("--add-exports") || a.startsWith("--add-opens")) {
				cmd.add(a);
				if (!a.contains("=") && i + 1 < jvmArgs.size())
					cmd.add(jvmArgs.get(++i));
			}
		}
		cmd.add("-Djava.awt.headless=true");
		if (home != null)
			cmd.add("-Dreporthome=" + home);
		cmd.add("-cp");
		cmd.add(classPath());
		cmd.add(JREntServer.class.getName());
		for (String a : args)
			cmd.add(a);
		File out = tmp.resolve("out.txt").toFile();
		Process p = new ProcessBuilder(cmd).directory(tmp.toFile()).redirectErrorStream(true)
				.redirectOutput(out).start();
		try {
			assertTrue(p.waitFor(120, TimeUnit.SECONDS), "server start did not end in 120 s");
			return new Result(p.exitValue(), new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
		} finally {
			p.destroyForcibly();
			p.waitFor(10, TimeUnit.SECONDS);
		}
	}

	private static class Result {
		final int exit;
		final String output;

		Result(int exit, String output) {
			this.exit = exit;
			this.output = output;
		}
	}

	@Test
	void questionMarkPrintsTheOptions() throws Exception {
		Result r = runServer(null, "-?");
		assertEquals(1, r.exit, r.output);
		assertTrue(r.output.contains("print this help message"), r.output);
		assertTrue(r.output.contains("-cleanup"), r.output);
	}

	@Test
	void startFromReportHomeStopsAtTheLicenceCheckWithoutAKey() throws Exception {
		Path home = ServerBehindCheck.layOutReportHome(tmp);
		int port = ServerBehindCheck.freePort();
		int adminPort = ServerBehindCheck.freePort();
		Result r = runServer(home, "-p", String.valueOf(port), "-ap", String.valueOf(adminPort));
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
