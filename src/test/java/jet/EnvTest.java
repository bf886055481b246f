package jet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The report home settings: Env.checkEnv reads bin/report.ini of the home path.
 */
class EnvTest {
	@TempDir
	Path home;

	/**
	 * Env's paths are static. Clearing them keeps a value set by an earlier test from passing for
	 * one read from the ini.
	 */
	@BeforeEach
	void clear() {
		Env.templatePath = null;
		Env.homePath = null;
		Env.fontPath = null;
	}

	private void reportIni(String text) throws IOException {
		Files.createDirectories(home.resolve("bin"));
		Files.write(home.resolve("bin").resolve("report.ini"), text.getBytes("ISO-8859-1"));
	}

	@Test
	void reportIniSetsThePaths() throws IOException {
		String help = home.resolve("myhelp").toString();
		// An empty tempPath, templatePath or dmPath falls back to a directory under the home.
		// helpPath is kept as given, with a separator appended. checkEnv returns null when the ini
		// is accepted.
		reportIni("# paths\ntempPath=\ntemplatePath=\nhelpPath=" + help + "\ndmPath=\nalwaysShowDMRecord=TRUE\n");
		assertNull(Env.checkEnv(home.toString()));
		// Env keeps the home as its canonical path with a trailing separator.
		String h = home.toFile().getCanonicalPath() + File.separator;
		assertEquals(h, Env.homePath);
		assertEquals(h + "temp" + File.separator, Env.temporaryPath);
		// checkEnv creates the temp directory as well as naming it.
		assertTrue(new File(Env.temporaryPath).isDirectory());
		assertEquals(h + "template" + File.separator, Env.templatePath);
		assertEquals(help + File.separator, Env.helpPath);
		assertEquals(h + "dmPath" + File.separator, Env.dmPath);
		assertEquals(h + "bin" + File.separator, Env.binPath);
		assertTrue(Env.alwaysShowDMRecord);
	}

	@Test
	void aReportIniWithoutItsKeysIsRefused() throws IOException {
		// The other keys are missing, so checkEnv returns a message instead of null.
		reportIni("tempPath=\n");
		String msg = Env.checkEnv(home.toString());
		assertNotNull(msg);
		assertTrue(msg.endsWith("is corrupted. Make sure it's in correct format."), msg);
	}

	@Test
	void theShippedReportHomeHasAWorkingReportIni() throws IOException {
		Path shipped = Paths.get("src/main/resources/reporthome/bin/report.ini");
		assertTrue(Files.exists(shipped), "report.ini ships with the report home");
		// The shipped ini is copied into the temporary home, so the check runs against that home
		// and not the shipped one.
		reportIni(new String(Files.readAllBytes(shipped), "ISO-8859-1"));
		assertNull(Env.checkEnv(home.toString()));
	}

	@Test
	void fileTypesFollowTheExtension() {
		assertEquals(Env.REPORT, Env.getFileType("a.cls"));
		// The extension match ignores case.
		assertEquals(Env.REPORT, Env.getFileType("A.CLS.XML"));
		assertEquals(Env.CATALOG, Env.getFileType("x.cat"));
		// An unknown extension gives 0.
		assertEquals(0, Env.getFileType("x.txt"));
		assertEquals("a", Env.getFileName("a.cls.xml", Env.CLSREPORT));
		assertEquals("b", Env.getFileName("b.rpt", Env.REPORT));
		// getFileName returns null when the extension does not belong to the type.
		assertNull(Env.getFileName("b.cat", Env.REPORT));
	}
}
