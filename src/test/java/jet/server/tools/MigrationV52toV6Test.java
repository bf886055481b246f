package jet.server.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.db.ResultVersionRecordImpl;
import jet.server.db.VersionLimitTableImpl;
import jet.server.db.VersionTableImpl;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The V5.2-to-V6 migration reading the records of the old HSQLDB system tables of a realm (the
 * version limits and result versions that main copies into the new tables).
 */
class MigrationV52toV6Test {
	@TempDir
	Path tmp;

	@Test
	void readsTheOldVersionLimitAndResultVersionRecords() throws Exception {
		Path old = Files.createDirectories(tmp.resolve("old"));
		Files.createDirectories(old.resolve("properties"));
		Files.createDirectories(old.resolve("realm"));
		Path nw = Files.createDirectories(tmp.resolve("new"));
		Files.createDirectories(nw.resolve("properties"));
		Files.createDirectories(nw.resolve("realm"));
		String url = "jdbc:hsqldb:" + old.resolve("properties") + File.separator + "systable";

		// the old tables, made by their own classes and filled as V5.2 filled them
		VersionLimitTableImpl.newInstance(url, "sa", "", "realmA").close();
		VersionTableImpl.newInstance(url, "sa", "", "realmA").close();
		try (Connection c = DriverManager.getConnection(url, "sa", "")) {
			PreparedStatement ps = c.prepareStatement(
					"INSERT INTO VERSIONLIMIT_realmA_1 (CatFile, RptFile, Submitter, MaxAmount) VALUES (?, ?, ?, ?)");
			Object[][] rows = { { "/a/b/c.cat", "r1.cls", "admin", 3 }, { "/a/b/c.cat", "/x/r2.cls", "admin", 5 } };
			for (Object[] r : rows) {
				for (int i = 0; i < r.length; i++)
					ps.setObject(i + 1, r[i]);
				ps.executeUpdate();
			}
			ps = c.prepareStatement("INSERT INTO RESULTVERSION_realmA_1 (VersionId, VersionName, CatFile, RptFile,"
					+ " ResultFile, TaskId, Submitter, ResultFormats, CreatedTime, LaunchType, Expire)"
					+ " VALUES (1, 'v1', '/a/b/c.cat', '/a/b/r1.cls', 'res1.pdf', 't1', 'admin', 0, ?, 1, false)");
			ps.setLong(1, 1000000L);
			ps.executeUpdate();
			try (Statement st = c.createStatement()) {
				st.execute("SHUTDOWN");
			}
		}

		MigrationV52toV6 m = new MigrationV52toV6(old.toString(), nw.toString());
		Hashtable limits = m.getVersionAmountRecord("realmA");
		assertEquals(2, limits.size(), limits.toString());
		// a report named without a folder is taken from its catalog's folder
		assertEquals(3, limits.get("/a/b/r1.cls"));
		assertEquals(5, limits.get("/x/r2.cls"));

		Vector versions = m.getResultVersionRecordVector("realmA");
		assertEquals(1, versions.size());
		ResultVersionRecordImpl v = (ResultVersionRecordImpl) versions.elementAt(0);
		assertEquals("/a/b/r1.cls", v.getReportFile());
		assertEquals(1000000L, v.getCreatedTime().getTime());

		// a realm without old tables gives no records
		assertEquals(0, m.getVersionAmountRecord("realmB").size());

		// the result file the new version record is made from
		assertEquals("res1.pdf", v.getResultFile());
	}
}
