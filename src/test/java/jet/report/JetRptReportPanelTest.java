package jet.report;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.controls.JetObject;
import jet.jetc.ReportLoader;

/**
 * The report model as the designer builds it (jet.web.editor.ReportEditor.createDefaultReport),
 * saved as the tools save it (ReportLoader.save, as UpgradeName and PropertyConverter do) and read
 * back as the engine reads it (ReportLoader.loadNoInit).
 */
public class JetRptReportPanelTest {
	@TempDir
	Path dir;

	/**
	 * Minimal RTF with a font table, a color table and a bold "customer".
	 */
	static final String RTF = "{\\rtf1{\\fonttbl{\\f0 Dialog}}{\\colortbl;}\\f0 Dear {\\b customer}\\par}";

	/** a report: report header, page (page header, detail with a label and a text object, page footer), report footer */
	static JetRptReportPanel buildReport() {
		ReportSkeleton skeleton = new ReportSkeleton();
		JetRptReportPanel report = skeleton.report;
		JetRptDataSource ds = skeleton.ds;
		JetRptDetailPanel detail = skeleton.detail;
		JetRptTextField label = new JetRptTextField();
		label.setEditable();
		label.text.set("Hello");
		detail.add(label);
		// Set in pixels; stored in the file's units.
		label.reshape(10, 20, 100, 30);
		JetRptTextObject text = new JetRptTextObject();
		text.setEditable();
		detail.add(text);
		text.rtfProp.set(RTF);
		// Naming system, then afterNewTree, before the data source and report are made editable,
		// as in SampleReports.
		report.createNamingSystem();
		JetObject.afterNewTree(report);
		ds.setEditable();
		report.setInstName("sample");
		report.setEditable();
		return report;
	}

	/**
	 * Asserts v holds exactly one instance of c and returns it.
	 */
	static Object only(Vector v, Class c) {
		Object found = null;
		for (int i = 0; i < v.size(); i++)
			if (c.isInstance(v.elementAt(i))) {
				assertNull(found, "one " + c.getName());
				found = v.elementAt(i);
			}
		assertNotNull(found, c.getName());
		return found;
	}

	private JetRptReportPanel saveAndLoad(String name) throws Exception {
		JetRptReportPanel report = buildReport();
		// beforeSave runs before every save.
		report.beforeSave();
		String file = dir.resolve(name).toString();
		// The extension picks the form: .cls binary, .rpt text.
		ReportLoader.save(report, "sample", file);
		JetObject o = new ReportLoader(file).loadNoInit();
		assertTrue(o instanceof JetRptReportPanel, name + ": " + o);
		return (JetRptReportPanel) o;
	}

	/** The job: a report with sections, panels and a field is saved (binary .cls) and read back whole. */
	@Test
	public void reportSavedAndLoadedBack() throws Exception {
		checkLoaded(saveAndLoad("sample.cls"));
	}

	/** The same report saved in the text form (.rpt) reads back whole too. */
	@Test
	public void reportSavedAsTextAndLoadedBack() throws Exception {
		checkLoaded(saveAndLoad("sample.rpt"));
	}

	private static void checkLoaded(JetRptReportPanel o) {
		JetRptReportPanel back = (JetRptReportPanel) o;
		Vector top = back.getChildren();
		only(top, JetRptReportHeaderPanel.class);
		only(top, JetRptReportFooterPanel.class);
		JetRptPagePanel page = (JetRptPagePanel) only(top, JetRptPagePanel.class);
		// The page is the report's break container.
		assertSame(page, back.nextBreakContainer());
		Vector inPage = page.getChildren();
		only(inPage, JetRptPageHeaderPanel.class);
		only(inPage, JetRptPageFooterPanel.class);
		JetRptDetailPanel detail = (JetRptDetailPanel) only(inPage, JetRptDetailPanel.class);
		// headers come before the detail, footers after it
		assertTrue(inPage.indexOf(page.getHeaders().elementAt(0)) < inPage.indexOf(detail));
		assertTrue(inPage.indexOf(page.getFooters().elementAt(0)) > inPage.indexOf(detail));
		Vector details = new Vector();
		back.getDetails(details);
		assertEquals(1, details.size());
		assertSame(detail, details.elementAt(0));

		JetRptTextField label = (JetRptTextField) only(detail.getChildren(), JetRptTextField.class);
		assertEquals("Hello", label.getText(null, null));
		// the text object keeps its RTF
		JetRptTextObject text = (JetRptTextObject) only(detail.getChildren(), JetRptTextObject.class);
		assertNotNull(text.rtfProp.get());
		String rtf = text.rtfProp.toString();
		assertTrue(rtf.contains("Dear") && rtf.contains("customer") && rtf.contains("\\b"), rtf);
		// the geometry is set in pixels and kept in the file's units
		assertEquals(guitools.toolkit.Unit.convertPixelToUnit(10), label.getX(null));
		assertEquals(guitools.toolkit.Unit.convertPixelToUnit(20), label.getY(null));
		assertEquals(guitools.toolkit.Unit.convertPixelToUnit(100), label.getWidth(null));
		assertEquals(guitools.toolkit.Unit.convertPixelToUnit(30), label.getHeight(null));
	}
}
