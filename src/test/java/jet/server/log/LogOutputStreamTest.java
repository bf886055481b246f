package jet.server.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import jet.cs.ExProperties;
import jet.server.ServerBehindCheck;
import jet.server.ServerEnv;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The log file stream: buffered output is flushed by the shared AlarmManager after the autoflush
 * interval, and a file that reaches the rollover size becomes backup .1 (older ones move up). The
 * server's logs under -logall (ServiceLogger.setDebug) start afresh in the logs folder.
 */
class LogOutputStreamTest {
	@TempDir
	Path tmp;

	@Test
	void bufferedLinesAreFlushedByTheAlarm() throws Exception {
		File f = tmp.resolve("logs/server.log").toFile();
		// Rollover size 0, a buffer of 512 and an autoflush interval of 1: "hello\n" stays in the
		// buffer until the alarm flushes it.
		LogOutputStream out = new LogOutputStream(f, 0, 512, 1);
		try {
			out.write("hello\n".getBytes(StandardCharsets.ISO_8859_1));
			assertEquals(0, f.length());
			// The alarm fires on another thread, so this waits up to 10 seconds for the file to
			// grow.
			long end = System.currentTimeMillis() + 10000;
			while (f.length() == 0 && System.currentTimeMillis() < end)
				Thread.sleep(100);
			assertEquals("hello\n", new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1));
		} finally {
			out.close();
		}
	}

	@Test
	void closeWritesTheBufferedBytes() throws Exception {
		File f = tmp.resolve("event.log").toFile();
		// No autoflush here, so only close puts the bytes into the file.
		LogOutputStream out = new LogOutputStream(f, 0, 512, 0);
		out.write("last line\n".getBytes(StandardCharsets.ISO_8859_1));
		out.close();
		assertEquals("last line\n", new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1));
	}

	@Test
	void fullFileRollsOverIntoNumberedBackups() throws Exception {
		File f = tmp.resolve("error.log").toFile();
		// An existing backup .1 has to move up to .2 when the file rolls over.
		Files.write(tmp.resolve("error.log.1"), "older".getBytes(StandardCharsets.ISO_8859_1));
		// Rollover size 10 and no buffer: the 12 bytes land at once and pass the size, so the next
		// write goes to a new file.
		LogOutputStream out = new LogOutputStream(f, 10, 0, 0);
		try {
			out.write("0123456789AB".getBytes(StandardCharsets.ISO_8859_1));
			out.write("next".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		} finally {
			out.close();
		}
		assertEquals("0123456789AB", new String(Files.readAllBytes(tmp.resolve("error.log.1")), StandardCharsets.ISO_8859_1));
		assertEquals("older", new String(Files.readAllBytes(tmp.resolve("error.log.2")), StandardCharsets.ISO_8859_1));
		assertEquals("next", new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1));
		// Only the two existing files move; no .3 is made.
		assertTrue(!Files.exists(tmp.resolve("error.log.3")));
	}

	/** -logall as JREntServer.main and then ServerEnv.check take it, in a JVM of its own. */
	public static class LogAll {
		public static void main(String[] args) {
			// setDebug comes before logsPath is set and before init, in the order of the server's
			// start.
			ServiceLogger.setDebug();
			ServerEnv.logsPath = args[0];
			ServiceLogger.init(new ExProperties());
			ServiceLogger.logEvent("fresh");
			ServiceLogger.closeAll();
			System.exit(0);
		}
	}

	@Test
	void logAllStartsTheLogsAfreshInTheLogsFolderNotInTheWorkingFolder() throws Exception {
		Path logs = Files.createDirectories(tmp.resolve("logs"));
		// An old line in the logs folder that -logall must not keep.
		Files.write(logs.resolve("event.log"), "OLD-LINE\n".getBytes(StandardCharsets.ISO_8859_1));
		// A file of the same name in the working folder, which must be left where it is.
		Files.write(tmp.resolve("event.log"), "no log of the server\n".getBytes(StandardCharsets.ISO_8859_1));
		ServerBehindCheck.Result r = ServerBehindCheck.runMain(tmp, null, LogAll.class.getName(), logs + File.separator);
		assertEquals(0, r.exit, r.output);
		assertTrue(Files.exists(tmp.resolve("event.log")), r.output);
		String event = new String(Files.readAllBytes(logs.resolve("event.log")), StandardCharsets.ISO_8859_1);
		assertTrue(event.contains("fresh") && !event.contains("OLD-LINE"), event);
	}
}
