package jet.cs.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The schedule list's buttons; it needs no display (no window is made). */
class ScheduleListPanelTest {

	/** Rebuilt buttons take the place of the old ones: the panel shows the table and one row of buttons, the current ones. */
	@Test
	void refreshButtonsReplacesTheOldRow() {
		ScheduleListPanel panel = new ScheduleListPanel() {
			public Vector getCatalogs(String s) { return null; }
			public Vector getCatVector(String s) { return null; }
			public Vector getReports(String s) { return null; }
			public Vector getVersions(String s, String d) { return null; }
			public Vector getAvailableLanguages(String s, String r, String d, String u) { return null; }
			public Vector getPrintersOfServer(String s) { return null; }
			public Vector getBooleanNames(String s, String r, String d) { return null; }
			public Vector getStyleGroupDisplayNames(String s, String r, String d) { return null; }
			public InputStream getParamfile(String s, String r, String d) { return null; }
			public String getJDKVersionOfServer() { return null; }
			public String getFolderPath(String s) { return null; }
			public String findDir() { return null; }
			public String selCatalog(String r, String i) { return null; }
			public String submit(Hashtable h) { return null; }
			public String findCatalog(String r) { return null; }
			public String getCatalog(String r) { return null; }
			public String getReport(String r) { return null; }
			public String getLogonUser() { return null; }
			public String getServerURL() { return null; }
			public String doBatScriptExport() { return null; }
			public boolean canExportDhtmlResult(Hashtable h) { return false; }
			public boolean hasPageSecurity(String s, String c, String r) { return false; }
			public void doRefresh() {}
			public void doRunNow() {}
			public void doDelete() {}
			public void doCopy() {}
			public void showParams(Frame f, String s, String r, String d) {}
			public void doDisable() {}
			public Properties getHT(int row) { return null; }
			public void doBatScriptImport(File f) {}
			public void doEnable() {}
			public int getMaxVersionLimit(String s, String d, String u) { return 0; }
		};
		panel.refreshButtons();
		assertEquals(2, panel.getComponentCount());
		assertSame(panel.getComponent(1), panel.btnRefresh.getParent());
	}

	/** A script that cannot be written to its file is reported, so the script dialog does not close as if it were saved. */
	@Test
	void scriptSaveThatCannotWriteIsReported(@TempDir File dir) {
		ScriptContentDlg dlg = new ScriptContentDlg(null, "echo a", dir, false);
		assertThrows(IOException.class, () -> dlg.doSave("echo b"));
	}
}
