package jet.server.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.jacl.JPrivilege;
import jet.server.ServerBehindCheck;
import jet.server.ServerEnv;
import jet.server.db.ResultVersionRecordImpl;
import jet.server.db.VersionLimitTableImpl;
import jet.server.db.VersionTableImpl;
import jet.server.db.core.WorkspaceManager;
import jet.server.jrc.JRDataService;
import jet.server.jrc.security.PermissionUtil;
import jet.server.userman.AclEntryImpl;
import jet.server.userman.AclImpl;
import jet.server.userman.OldDataLoader;
import jet.server.userman.Permissions;
import jet.server.userman.Realm;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.UserDataToolkit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The V5.2-to-V6 migration reading the records of the old HSQLDB system tables of a realm (the
 * version limits and result versions that main copies into the new tables); then its main run as
 * a user runs it (a child JVM: main ends it) from an old home made with the V5.2 classes into the
 * shipped report home, whose system tables are read as the server reads them.
 */
class MigrationV52toV6Test {
	@TempDir
	static Path tmp;
	private static Path home;
	private static ServerBehindCheck.Result run;

	/**
	 * The old home: realm defaultRealm with its built-ins and realm sales made before them, each
	 * with alice, who may browse and run /rows.cls; in defaultRealm a result version of hers with
	 * its files in history, its report in jreports; a template, no fonts.
	 */
	@BeforeAll
	static void migrate() throws Exception {
		Path old = Files.createDirectories(tmp.resolve("v52"));
		String realms = ServerEnv.realmsPath;
		// Realms are saved under the old home while it is being made, and the path is restored in
		// the finally block.
		ServerEnv.realmsPath = old.resolve("realm") + File.separator;
		try {
			for (String name : new String[] {"defaultRealm", "sales"}) {
				SharedPasswordRealm r = new SharedPasswordRealm(name);
				Realm.add(r);
				// Only defaultRealm gets its built-ins here; sales must get them when the
				// migration loads it.
				if (name.equals("defaultRealm"))
					UserDataToolkit.initRealm(r);
				r.createUser("alice", "alicepw");
				AclImpl acl = (AclImpl) r.makeAcl("rptacl", null);
				AclEntryImpl e = new AclEntryImpl("alice");
				e.setRealmName(name);
				e.addPermission(Permissions.getPermission(Permissions.P_BROWSER));
				e.addPermission(Permissions.getPermission(Permissions.P_RPT_RUN));
				acl.addEntry(null, e);
				r.makeResource("/rows.cls", 0).setAcl(acl);
				r.save();
				// Removed once saved, so the realm stays on disk in the old home and not
				// registered in this JVM.
				Realm.remove(name);
			}
		} finally {
			ServerEnv.realmsPath = realms;
		}
		String url = "jdbc:hsqldb:" + old.resolve("properties") + File.separator + "systable";
		// Creates the old result version tables of defaultRealm; closed before the direct
		// connection writes to them.
		VersionTableImpl.newInstance(url, "sa", "", "defaultRealm").close();
		try (Connection c = DriverManager.getConnection(url, "sa", "")) {
			// ResultFile '1/alice100' matches the history/1/alice100.* files written below, and
			// CreatedTime 1000000000000 ms must come through as it is.
			c.createStatement().execute("INSERT INTO RESULTVERSION_defaultRealm_1 (VersionId, VersionName, CatFile, RptFile,"
					+ " ResultFile, Submitter, ResultFormats, CreatedTime, ExpirationTime, LaunchType, Expire)"
					+ " VALUES (1, 'v1', '/demo.cat', 'rows.cls', '1/alice100', 'alice', 3, 1000000000000, 1000000000000, 1, false)");
			// SHUTDOWN closes the file database before the child JVM opens it.
			c.createStatement().execute("SHUTDOWN");
		}
		Files.createDirectories(old.resolve("history/1"));
		// One-byte files; the tests check only that they exist and where they end up.
		Files.write(old.resolve("history/1/alice100.rst"), new byte[1]);
		Files.write(old.resolve("history/1/alice100.html"), new byte[1]);
		Files.createDirectories(old.resolve("jreports"));
		Files.write(old.resolve("jreports/rows.cls"), new byte[1]);
		// A template but no fonts folder, as aMissingFontFolderIsSkippedAndTheTemplatesAreCopied
		// expects.
		Files.createDirectories(old.resolve("template"));
		Files.write(old.resolve("template/a_stl.xsd"), new byte[1]);

		home = ServerBehindCheck.layOutReportHome(tmp);
		// The target home first, then the old home.
		run = ServerBehindCheck.runMain(tmp, null, MigrationV52toV6.class.getName(), home.toString(), old.toString());
		assertEquals(0, run.exit, run.output);
	}

	/** The rows of a query on the migrated system tables of defaultRealm, one line a row. */
	private static String query(String sql) throws Exception {
		// The migrated system tables of defaultRealm.
		String url = "jdbc:hsqldb:" + home.resolve("properties").resolve("systable.defaultRealm");
		String rows = "";
		try (Connection c = DriverManager.getConnection(url, "sa", "")) {
			ResultSet rs = c.createStatement().executeQuery(sql);
			while (rs.next())
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					rows += rs.getString(i) + (i < rs.getMetaData().getColumnCount() ? "|" : "\n");
			// SHUTDOWN closes the database, so the next query or child JVM opens it afresh.
			c.createStatement().execute("SHUTDOWN");
		}
		return rows;
	}

	@Test
	void aMissingFontFolderIsSkippedAndTheTemplatesAreCopied() throws Exception {
		assertTrue(Files.exists(home.resolve("template/a_stl.xsd")), run.output);
	}

	/** The settings of both realms' databases go to the target home, not to /null/bin. */
	@Test
	void theDatabaseSettingsGoToTheTargetHome() throws Exception {
		String config = new String(Files.readAllBytes(home.resolve("bin/dbconfig.xml")));
		assertTrue(config.contains(home.resolve("properties").resolve("systable.sales").toString()), config);
		assertTrue(config.contains(home.resolve("properties").resolve("systable.defaultRealm").toString()), config);
	}

	@Test
	void aResultVersionKeepsItsCreatorTimeAndFiles() throws Exception {
		String version = query("SELECT CREATOR, CREATEDTIME, RESULTFILE FROM RESULTVERSION_2");
		// The result file keeps the old history folder "1/".
		assertTrue(version.startsWith("alice|1000000000000|1/"), version);
		// the version's node, whose creator and time the list of result versions shows
		assertEquals("alice|1000000000000\n", query("SELECT CREATORNAME, CREATETIME FROM NODES_2 WHERE NODETYPE=3"
				+ " AND PARENTID IN (SELECT ID FROM RESOURCENODES_2 WHERE RESOURCETYPE=3)"));
		// The third column: RESULTFILE.
		String file = version.trim().split("\\|")[2];
		String realPath = query("SELECT REALPATH FROM RESOURCENODES_2 WHERE RESOURCETYPE=3").trim();
		// The version resolves to history/<result file> in the target home, with its .html beside
		// it.
		assertEquals(home.resolve("history").resolve(file).toString(), realPath);
		assertTrue(Files.exists(Paths.get(realPath + ".html")), realPath);
	}

	/** The version's report, not in the target home, is made from the old home's report file. */
	@Test
	void theReportOfAResultVersionGetsTheOldReportFile() throws Exception {
		String file = query("SELECT REPORTFILE FROM REPORTVERSION_2").trim();
		assertTrue(file.endsWith("rows.cls") && Files.exists(home.resolve("history").resolve(file)), file + run.output);
	}

	/** A V5.2 Browse lets the user see the report: VISIBLE as well as READ. */
	@Test
	void anOldBrowseGivesVisible() throws Exception {
		int code = Integer.parseInt(query("SELECT PERMISSIONS FROM ACLENTRIES_2 WHERE PRINCIPAL_NAME='alice'").trim());
		// The code must hold both VISIBLE and READ.
		assertTrue(PermissionUtil.checkPermissionCode(code, JPrivilege.VISIBLE), String.valueOf(code));
		assertTrue(PermissionUtil.checkPermissionCode(code, JPrivilege.READ), String.valueOf(code));
	}

	/** Realm sales gets its built-ins when it loads, which looks it up by name. */
	@Test
	void oldRealmsLoadWithoutErrors() {
		assertFalse(run.output.contains("NoSuchRealmException"), run.output);
	}

	/**
	 * The old security loader run into the migrated home (its users are there already), then the
	 * system tables opened as the server opens them: the old users' tables are copied over the
	 * ones that are there.
	 */
	@Test
	void oldUsersLoadedIntoAHomeInUseOpenWithTheServer() throws Throwable {
		ServerBehindCheck.Result r = ServerBehindCheck.runMain(tmp, null, OldDataLoader.class.getName(),
				tmp.resolve("v52").toString(), home.toString());
		assertEquals(0, r.exit, r.output);
		String path = ServerEnv.propertiesPath;
		// Point the workspace at the migrated home; the old path and a destroyed WorkspaceManager
		// are restored in the finally block.
		ServerEnv.propertiesPath = home.resolve("properties") + File.separator;
		ServerEnv.initEmptyServerProps();
		// Any workspace left from earlier is destroyed before one with defaultRealm active is
		// made.
		WorkspaceManager.destroy();
		Properties p = new Properties();
		p.setProperty(WorkspaceManager.ACTIVE_WORKSPACE, "defaultRealm");
		WorkspaceManager.createInstance(p);
		JRDataService data = new JRDataService("defaultRealm");
		try {
			assertNotNull(data.getUserTable(), r.output);
			assertNotNull(data.getRoleTable(), r.output);
			assertNotNull(data.getUserTable().getUserRecordbyUN("alice"));
			Vector roles = data.getUserProfileTable().getParentRolesName("alice");
			// "everyone" at most once: the first and last index are equal, and both are -1 when it
			// is absent.
			assertEquals(roles.indexOf("everyone"), roles.lastIndexOf("everyone"), roles.toString());
		} finally {
			data.quit();
			WorkspaceManager.destroy();
			ServerEnv.propertiesPath = path;
		}
	}

	@Test
	void readsTheOldVersionLimitAndResultVersionRecords() throws Exception {
		// Its own old and new homes, apart from the home migrated in @BeforeAll.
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
			// One report is named without a folder and one with a full path; the limits are 3 and
			// 5.
			Object[][] rows = { { "/a/b/c.cat", "r1.cls", "admin", 3 }, { "/a/b/c.cat", "/x/r2.cls", "admin", 5 } };
			for (Object[] r : rows) {
				for (int i = 0; i < r.length; i++)
					ps.setObject(i + 1, r[i]);
				ps.executeUpdate();
			}
			ps = c.prepareStatement("INSERT INTO RESULTVERSION_realmA_1 (VersionId, VersionName, CatFile, RptFile,"
					+ " ResultFile, TaskId, Submitter, ResultFormats, CreatedTime, LaunchType, Expire)"
					+ " VALUES (1, 'v1', '/a/b/c.cat', '/a/b/r1.cls', 'res1.pdf', 't1', 'admin', 0, ?, 1, false)");
			// A created time of 1000000 ms, which must come back unchanged.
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
