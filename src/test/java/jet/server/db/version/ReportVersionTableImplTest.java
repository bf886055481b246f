package jet.server.db.version;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.db.core.WorkspaceManager;
import jet.server.intf.version.ReportVersionTable;
import jet.server.jrc.JRDataService;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The report version table of the HSQLDB system tables of a realm: the version amount that the
 * version controller compares with the snapshot limit.
 */
class ReportVersionTableImplTest {
	@TempDir
	Path tmp;

	@Test
	void theVersionAmountCountsTheVersionsOfTheResource() throws Throwable {
		String oldPath = ServerEnv.propertiesPath;
		ServerEnv.propertiesPath = tmp.toString() + File.separator;
		ServerEnv.initEmptyServerProps();
		WorkspaceManager.destroy();
		Properties p = new Properties();
		p.setProperty(WorkspaceManager.ACTIVE_WORKSPACE, "realmR");
		WorkspaceManager.createInstance(p);
		JRDataService data = new JRDataService("realmR");
		try {
			ReportVersionTable t = data.getReportVersionTable();
			for (int i = 0; i < 3; i++)
				assertEquals(i + 1, t.addRecord("v" + i, 7, "admin", 1700000000000L, "admin", 1700000000000L, "/a/r.cls"));
			assertEquals(3, t.getVersionAmount(7));
			assertEquals(0, t.getVersionAmount(8));
		} finally {
			data.destroy();
			WorkspaceManager.destroy();
			ServerEnv.propertiesPath = oldPath;
		}
	}
}
