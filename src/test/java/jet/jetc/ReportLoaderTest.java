package jet.jetc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Path;

import jet.controls.JetObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportLoaderTest {
	@TempDir
	Path tmp;

	/**
	 * A report loaded for running lacks the properties that the writer walks, so saving it fails;
	 * the report saved over stays whole.
	 */
	@Test
	void aFailedSaveLeavesTheReportWhole() throws Exception {
		File cls = SampleReports.write(tmp.toFile(), "sample");
		long length = cls.length();
		JetObject report = new ReportLoader(cls.getPath()).loadNoInit();
		assertThrows(RuntimeException.class, () -> ReportLoader.save(report, "sample", cls.getPath()));
		assertEquals(length, cls.length());
		assertEquals("DBField=A DBField1=B", SampleReports.fields(new ReportLoader(cls.getPath(), true).loadNoInit()));
	}
}
