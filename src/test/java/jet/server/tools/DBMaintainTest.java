package jet.server.tools;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import jet.Env;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The maintenance tool run as its main is run, in a report home without a licence file: the
 * environment check refuses it before any database is touched (no key is made here).
 */
class DBMaintainTest {
	@TempDir
	Path tmp;

	@Test
	void backupStopsAtTheEnvironmentCheckWithoutALicence() throws Exception {
		Files.createDirectories(tmp.resolve("bin"));
		// the shipped report.ini, so that the check goes on to the licence file
		try (java.io.InputStream in = DBMaintainTest.class.getClassLoader().getResourceAsStream("reporthome/bin/report.ini")) {
			Files.copy(in, tmp.resolve("bin").resolve("report.ini"));
		}
		File backup = tmp.resolve("systables.bak").toFile();
		String oldHome = Env.homePath;
		Properties oldSys = (Properties) System.getProperties().clone();
		try {
			Env.homePath = tmp.toString() + File.separator;
			RuntimeException e = assertThrows(RuntimeException.class,
					() -> DBMaintain.main(new String[] { "-Bsystables:" + backup.getPath() }));
			assertTrue(e.getMessage() != null && e.getMessage().contains("jslc.dat"), e.getMessage());
			// the options were handed on before the check
			assertTrue(backup.getPath().equals(System.getProperty("backup.systables")));
			assertFalse(backup.exists());
		} finally {
			Env.homePath = oldHome;
			System.setProperties(oldSys);
		}
	}
}
