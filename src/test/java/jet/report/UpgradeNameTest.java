package jet.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.jetc.SampleReports;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpgradeNameTest {
	@TempDir
	Path tmp;

	/**
	 * The upgrade as UpgradeName.main runs it on each report after its environment check: the
	 * report loaded for editing, its DB fields renamed after their columns, saved over itself.
	 */
	@Test
	void theUpgradeRenamesTheDbFieldsAfterTheirColumns() throws Exception {
		File cls = SampleReports.write(tmp.toFile(), "sample");
		// Before the upgrade, each field shows as name=column. The names are the generated DBField
		// and DBField1 over columns A and B.
		assertEquals("DBField=A DBField1=B", SampleReports.fields(new ReportLoader(cls.getPath(), true).loadNoInit()));
		// UPDATENAME is a static flag shared by every test in the JVM. It is put back in finally,
		// so a failing load or save cannot leave it switched on.
		boolean old = JetObject.UPDATENAME;
		JetObject.UPDATENAME = true;
		try {
			JetRptReportPanel top = (JetRptReportPanel) new ReportLoader(cls.getAbsolutePath(), true).loadNoInit();
			UpgradeName.updateName(top);
			// The naming system is rebuilt after the rename and before the save, so the saved
			// report carries the new names.
			top.createNamingSystem();
			ReportLoader.save(top, top.getInstName(), cls.getPath());
		} finally {
			JetObject.UPDATENAME = old;
		}
		// After the save and a fresh load, each field is named after its column.
		assertEquals("A=A B=B", SampleReports.fields(new ReportLoader(cls.getPath(), true).loadNoInit()));
	}
}
