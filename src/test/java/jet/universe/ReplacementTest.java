package jet.universe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import jet.jetc.ReportLoader;
import jet.jetc.SampleReports;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReplacementTest {
	@TempDir
	Path tmp;

	/**
	 * A replacement in place, with a class named by its abbreviation, as main's six-argument form
	 * runs it: the column is renamed in the saved report and the original is kept as a .bak file.
	 */
	@Test
	void aColumnIsReplacedInTheSavedReport() throws Exception {
		File cls = SampleReports.write(tmp.toFile(), "sample");
		Replacement r = new Replacement();
		r.replace(cls.getPath(), cls.getPath(), r.getClass("DBField"), "ColumnName", "B", "A");
		assertEquals("DBField=A DBField1=A", SampleReports.fields(new ReportLoader(cls.getPath(), true).loadNoInit()));
		File bak = new File(cls.getPath() + ".bak");
		assertTrue(bak.isFile());
		assertEquals("DBField=A DBField1=B", SampleReports.fields(new ReportLoader(bak.getPath() , true).loadNoInit()));
	}
}
