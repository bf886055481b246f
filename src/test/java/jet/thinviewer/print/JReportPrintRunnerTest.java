package jet.thinviewer.print;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.security.Permission;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command line of the print runner, headless: only the cases that end before any window. */
class JReportPrintRunnerTest {
	@TempDir
	Path tmp;

	/**
	 * Carries the status of a blocked System.exit out of main as an exception, so the test JVM
	 * keeps running.
	 */
	private static class Exit extends SecurityException {
		final int status;

		Exit(int status) {
			this.status = status;
		}
	}

	private static int run(String... args) {
		PrintStream out = System.out, err = System.err;
		SecurityManager old = System.getSecurityManager();
		// This manager allows every permission but exit, which it turns into Exit.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
		try {
			JReportPrintRunner.main(args);
			// -1 marks a main that returned without calling exit.
			return -1;
		} catch (Exit e) {
			return e.status;
		} finally {
			// Restores the manager and the streams that main may have replaced, even when the call
			// throws.
			System.setSecurityManager(old);
			System.setOut(out);
			System.setErr(err);
		}
	}

	/** No argument, or a report file that does not exist: the runner ends with status 1. */
	@Test
	void withoutAnExistingReportFileTheRunnerEndsWithOne() {
		assertEquals(1, run());
		assertEquals(1, run(new File(tmp.toFile(), "missing.cls").getPath()));
	}
}
