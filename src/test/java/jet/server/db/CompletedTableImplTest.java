package jet.server.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.db.core.WorkspaceManager;
import jet.server.jrc.JRDataService;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The completed-task table of the HSQLDB system tables of a realm, opened by its data service: a
 * record written as the task manager writes it is read back by task, by report and by user, and
 * removed by its record id.
 */
class CompletedTableImplTest {
	@TempDir
	Path tmp;

	private String oldPath;
	private JRDataService data;

	@BeforeEach
	void setUp() throws Throwable {
		oldPath = ServerEnv.propertiesPath;
		// The path is a static field, so it is saved here and put back in tearDown; it ends with
		// the separator and points at the temporary folder for this test.
		ServerEnv.propertiesPath = tmp.toString() + File.separator;
		ServerEnv.initEmptyServerProps();
		// Drops any workspace left in this JVM so the one created next has realmC as its active
		// workspace.
		WorkspaceManager.destroy();
		Properties p = new Properties();
		p.setProperty(WorkspaceManager.ACTIVE_WORKSPACE, "realmC");
		WorkspaceManager.createInstance(p);
		data = new JRDataService("realmC");
	}

	@AfterEach
	void tearDown() {
		// The data service is closed before the workspace it belongs to is destroyed.
		data.destroy();
		WorkspaceManager.destroy();
		ServerEnv.propertiesPath = oldPath;
	}

	@Test
	void recordsAreWrittenReadBackAndRemoved() throws Exception {
		CompletedTable t = data.getCompletedTable();
		// A fixed time, so the Date read back can be compared with equals.
		Date done = new Date(1700000000000L);
		t.addRecord("task1", "/a/c.cat", "/a/r.cls", "", "/a/r.pdf", done, "bob", true, new long[] { 1, 1 },
				"", "jet.server.schedule.jrtasks.RunRptTask", 3, "rec1", 1, "ok");
		t.addRecord("task2", "/a/c.cat", "/a/s.cls", "", "", done, "carl", false, new long[] { 0, 0 },
				"engine failed", "jet.server.schedule.jrtasks.RunRptTask", -1, "rec2", 1, "");
		// Both records are committed before any of them is read back.
		t.commit();

		Vector byTask = t.getCompletedTaskRecordsByTaskID("task1");
		assertEquals(1, byTask.size());
		CompletedTaskRecordImpl r = (CompletedTaskRecordImpl) byTask.elementAt(0);
		assertEquals("/a/r.cls", r.getReportFile());
		assertEquals("bob", r.getSubmitter());
		assertTrue(r.isSuccessful());
		assertEquals(done, r.getCompletedTime());
		assertEquals("jet.server.schedule.jrtasks.RunRptTask", r.getTaskClass());

		// The failed record is found by its submitter; its error text comes back as written.
		CompletedTaskRecordImpl failed = (CompletedTaskRecordImpl) t.getCompletedTaskRecordsByUser("carl").elementAt(0);
		assertFalse(failed.isSuccessful());
		assertEquals("engine failed", failed.getErrorMessage());
		assertEquals(1, t.getCompletedTaskRecordsByReport("/a/c.cat", "/a/s.cls").size());
		assertEquals(2, t.getAllCompletedTaskRecordsVector().size());

		// The record is removed by the id read back from the table, not by the "rec2" given to
		// addRecord.
		assertTrue(t.removeCompletedTaskRecord(failed.getCompletedRecordID()));
		assertEquals(0, t.getCompletedTaskRecordsByUser("carl").size());
		assertEquals(1, t.getAllCompletedTaskRecordsVector().size());
	}
}
