package jet.server.db.version;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.db.core.WorkspaceManager;
import jet.server.intf.version.CatalogVersionTable;
import jet.server.intf.version.ReportVersionTable;
import jet.server.jrc.JRDataService;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The catalog and report version tables of the HSQLDB system tables of a realm: the version
 * amount that the version controller compares with the snapshot limit.
 */
class CatalogVersionTableImplTest {
	@TempDir
	Path tmp;

	@Test
	void theVersionAmountCountsTheVersionsOfTheResource() throws Throwable {
		String oldPath = ServerEnv.propertiesPath;
		ServerEnv.propertiesPath = tmp.toString() + File.separator;
		ServerEnv.initEmptyServerProps();
		WorkspaceManager.destroy();
		Properties p = new Properties();
		p.setProperty(WorkspaceManager.ACTIVE_WORKSPACE, "realmV");
		WorkspaceManager.createInstance(p);
		JRDataService data = new JRDataService("realmV");
		try {
			CatalogVersionTable t = data.getCatalogVersionTable();
			ReportVersionTable r = data.getReportVersionTable();
			for (int i = 0; i < 3; i++) {
				assertEquals(i + 1, t.addRecord("v" + i, 7, "admin", 1700000000000L, "admin", 1700000000000L, "/a/c.cat"));
				assertEquals(i + 1, r.addRecord("v" + i, 7, "admin", 1700000000000L, "admin", 1700000000000L, "/a/r.cls"));
			}
			assertEquals(3, t.getVersionAmount(7));
			assertEquals(0, t.getVersionAmount(8));
			assertEquals(3, r.getVersionAmount(7));
			assertEquals(0, r.getVersionAmount(8));
		} finally {
			data.destroy();
			WorkspaceManager.destroy();
			ServerEnv.propertiesPath = oldPath;
		}
	}

	@Test
	void aSerializedCatalogVersionRecordKeepsItsCommonFields() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(new CatalogVersionRecord(3, "v3", 7, "admin", 1700000000000L, "bob", 1700000001000L, "/a/c.cat"));
		}
		CatalogVersionRecord r = (CatalogVersionRecord) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))
				.readObject();
		assertEquals(3, r.getVersionID());
		assertEquals("v3", r.getVersionName());
		assertEquals(7, r.getResourceID());
		assertEquals("admin", r.getCreator());
		assertEquals(1700000000000L, r.getCreatedTime());
		assertEquals("bob", r.getModifier());
		assertEquals(1700000001000L, r.getModifiedTime());
		assertEquals("/a/c.cat", r.getCatalogFile());
	}
}
