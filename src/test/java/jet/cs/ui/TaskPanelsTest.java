package jet.cs.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.ReportListIntf;
import jet.cs.ui.schedule.VersionRecordForDisplay;
import jet.cs.util.APIConst;
import jet.cs.util.PrintConst;

import org.junit.jupiter.api.Test;

/** Task panels built from stored settings, and the parameter fetch they rely on. */
class TaskPanelsTest {

	@Test
	void faxPanelKeepsStoredQuality() {
		Hashtable stored = new Hashtable();
		stored.put(APIConst.TAG_TO_FAX, "true");
		stored.put(APIConst.TAG_TO_FAX_QUALITY, APIConst.TAG_TO_FAX_QUALITY_FAST);
		Hashtable saved = new Hashtable();
		new FaxPanel(null, stored).updateHT(saved);
		assertEquals(APIConst.TAG_TO_FAX_QUALITY_FAST, saved.get(APIConst.TAG_TO_FAX_QUALITY));
	}

	@Test
	void printPanelOpensWithJdk14SettingOnOlderServer() {
		Properties stored = new Properties();
		stored.put(PrintConst.TAG_PRINT_USEJDK, "2");
		new PrintPanel(stored, null, null);
	}

	@Test
	void parameterFetchFailureIsReported() {
		ParamsTookit.setServerURL("http://127.0.0.1:8919/jrserver");
		assertThrows(IOException.class, () -> ParamsTookit.getReportParams("/a.cat", -1, "/a.cls", -1, null));
	}

	@Test
	void reportPanelKeepsStoredEncoding() throws Exception {
		ReportListIntf list = (ReportListIntf) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {ReportListIntf.class}, (proxy, method, args) -> null);
		Hashtable stored = new Hashtable();
		stored.put(CSUtil.TAG_REPORT_ENCODING, "ISO-8859-1");
		Hashtable saved = new Hashtable();
		new ReportPanel(null, stored, list, false).updateHT(saved);
		assertEquals("ISO-8859-1", saved.get(CSUtil.TAG_REPORT_ENCODING));
	}

	@Test
	void reportPanelPutsResultBesideReport() throws Exception {
		Vector reports = new Vector();
		reports.add("/SampleReports/x.cls");
		ReportListIntf list = (ReportListIntf) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {ReportListIntf.class},
				(proxy, method, args) -> method.getName().equals("getReports") ? reports : null);
		Hashtable params = new Hashtable();
		new ReportPanel(null, params, list, false).updateCatRpt(null, "/SampleReports/x.cls");
		assertEquals("/SampleReports/x", params.get(CSUtil.TAG_ARCHIVE_PUBLIC_DESTINATION));
	}

	@Test
	void reportPanelKeepsStoredVersions() throws Exception {
		ReportListIntf list = (ReportListIntf) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {ReportListIntf.class}, (proxy, method, args) -> {
					Vector v = new Vector();
					switch (method.getName()) {
					case "getReports": v.add("/r/x.cls"); return v;
					case "getCatalogs": v.add("/r/x.cat"); return v;
					case "getVersions": v.add(new VersionRecordForDisplay("2", "v2")); return v;
					case "getMaxVersionLimit": return 0;
					default: return null;
					}
				});
		Hashtable stored = new Hashtable();
		stored.put(CSUtil.TAG_CATALOG, "/r/x.cat");
		stored.put(CSUtil.TAG_REPORT, "/r/x.cls");
		stored.put(CSUtil.TAG_CAT_VERSION, "2");
		stored.put(CSUtil.TAG_RPT_VERSION, "2");
		Hashtable saved = new Hashtable();
		new ReportPanel(null, stored, list, true).updateHT(saved);
		assertEquals("2", saved.get(CSUtil.TAG_CAT_VERSION));
		assertEquals("2", saved.get(CSUtil.TAG_RPT_VERSION));
	}
}
