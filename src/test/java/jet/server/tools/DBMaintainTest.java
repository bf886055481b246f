package jet.server.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import jet.Env;
import jet.server.ServerBehindCheck;
import jet.server.ServerEnv;
import jet.server.api.db.DBManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The maintenance tool run as its main is run, in a report home without a licence file: the
 * environment check refuses it before any database is touched (no key is made here). Behind the
 * check, in a child JVM (the tool ends its JVM): a backup, then a restore that the next opening of
 * the system tables finds.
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
		// The tool sets backup.systables, and all system properties are restored in the finally
		// block.
		Properties oldSys = (Properties) System.getProperties().clone();
		try {
			Env.homePath = tmp.toString() + File.separator;
			RuntimeException e = assertThrows(RuntimeException.class,
					() -> DBMaintain.main(new String[] { "-Bsystables:" + backup.getPath() }));
			// The refusal names the licence file jslc.dat.
			assertTrue(e.getMessage() != null && e.getMessage().contains("jslc.dat"), e.getMessage());
			// the options were handed on before the check
			assertTrue(backup.getPath().equals(System.getProperty("backup.systables")));
			// The check came before any backup was written.
			assertFalse(backup.exists());
		} finally {
			Env.homePath = oldHome;
			System.setProperties(oldSys);
		}
	}

	/**
	 * DBMaintain with one option (-Bsystables:file or -Rsystables:file) from the point its
	 * environment check has passed (the check itself is not run): the option as a system property,
	 * the paths and server settings that ServerEnv.checkDBEnv sets, the backup that backup() makes,
	 * then the tool's end.
	 */
	public static void main(String[] args) throws Exception {
		// "-Bsystables:" and "-Rsystables:" are both 12 characters long, so one substring serves
		// both options.
		String file = args[0].substring("-Bsystables:".length());
		System.setProperty(args[0].startsWith("-R") ? "restore.systables" : "backup.systables", file);
		System.setProperty("dbmaintain", "true");
		String error = Env.checkEnv(System.getProperty("reporthome"));
		if (error != null)
			throw new IllegalStateException(error);
		// A separator is added only where the home path lacks one.
		String base = Env.originalHomePath.endsWith(File.separator) ? Env.originalHomePath : Env.originalHomePath + File.separator;
		ServerEnv.propertiesPath = base + "properties" + File.separator;
		ServerEnv.realmsPath = base + "realm" + File.separator;
		ServerEnv.resourceRootPath = base + "jreports" + File.separator;
		ServerEnv.logsPath = base + "logs" + File.separator;
		ServerEnv.htmlPath = base + "public_html" + File.separator;
		ServerEnv.getServerProps();
		// With -R nothing is called here; the restore comes from DBMaintain.end(), whose output
		// the test checks for "Restore end".
		if (args[0].startsWith("-B"))
			DBManager.getDefaultWorkspace().databases("systables").backup(file);
		DBMaintain.end();
	}

	@Test
	void aRestoreIsWrittenOutBeforeTheToolEnds() throws Exception {
		Path home = ServerBehindCheck.layOutReportHome(tmp);
		String backup = tmp.resolve("systables.bak").toString();
		// Run in a child JVM, because the tool ends the JVM it runs in.
		ServerBehindCheck.Result r = ServerBehindCheck.runMain(tmp, home, DBMaintainTest.class.getName(), "-Bsystables:" + backup);
		assertEquals(0, r.exit, r.output);
		Class.forName("org.hsqldb.jdbcDriver");
		String url = "jdbc:hsqldb:" + home.resolve("properties").resolve("systable.defaultRealm");
		try (Connection c = DriverManager.getConnection(url, "sa", "")) {
			// guest is deleted after the backup, so a guest found after the restore proves the
			// restore. SHUTDOWN closes the file database before the child opens it.
			c.createStatement().execute("DELETE FROM USERS_2 WHERE NAME='guest'");
			c.createStatement().execute("SHUTDOWN");
		}
		r = ServerBehindCheck.runMain(tmp, home, DBMaintainTest.class.getName(), "-Rsystables:" + backup);
		assertEquals(0, r.exit, r.output);
		assertTrue(r.output.contains("Restore end"), r.output);
		try (Connection c = DriverManager.getConnection(url, "sa", "")) {
			ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM USERS_2 WHERE NAME='guest'");
			rs.next();
			assertEquals(1, rs.getInt(1), "the restored user");
			// The restore keeps exactly one root node.
			rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM NODES_2 WHERE PARENTID=-1");
			rs.next();
			assertEquals(1, rs.getInt(1), "the root node");
			c.createStatement().execute("SHUTDOWN");
		}
	}
}
