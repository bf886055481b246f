package jet.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.util.FileUtil;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JReportUtilTest {
	@TempDir
	Path tmp;

	/**
	 * Copying a report to a folder as JReportUtil's main copies its resources: the picture the
	 * report names under images/ lands under images/ of the target, which did not exist before.
	 */
	@Test
	void aReportsPictureIsCopiedIntoItsFolderAtTheTarget() throws Exception {
		Files.createDirectories(tmp.resolve("src/images"));
		// Three bytes only; the file is copied, never decoded.
		Files.write(tmp.resolve("src/images/p.gif"), new byte[] {'G', 'I', 'F'});
		ReportSkeleton skeleton = new ReportSkeleton();
		JetRptPicture picture = new JetRptPicture();
		picture.setEditable();
		picture.pictureName.set("images/p.gif");
		skeleton.pageHeader.add(picture);
		skeleton.report.createNamingSystem();
		JetObject.afterNewTree(skeleton.report);
		skeleton.ds.setEditable();
		skeleton.report.setInstName("pic");
		skeleton.report.setEditable();
		skeleton.report.beforeSave();
		File cls = tmp.resolve("src/pic.cls").toFile();
		ReportLoader.save(skeleton.report, "pic", cls.getPath());

		// Picture names are relative to the report's folder.
		Vector pictures = JReportUtil.getReportResource(cls.getPath(), false)[JReportUtil.IRT_IMAGE];
		assertEquals("[images/p.gif]", String.valueOf(pictures));
		// dst/images is not created here; copyFiles must make it.
		Files.createDirectories(tmp.resolve("dst"));
		FileUtil.copyFiles(cls.getParent(), tmp.resolve("dst").toString(), pictures);
		assertTrue(Files.isRegularFile(tmp.resolve("dst/images/p.gif")), "the picture is not copied");
		// the reports of a catalog's folder are found by their extensions (.cls, .rpt, .clx)
		assertEquals("[images/p.gif]", String.valueOf(JReportUtil.getReportResource(cls.getParent(), false)[JReportUtil.IRT_IMAGE]));
	}

	/**
	 * The deep search follows subreports down, each one named relative to the report that holds
	 * it: main names sub/a.cls, which names b.cls beside it, which names c.cls.
	 */
	@Test
	void theDeepSearchFindsTheSubreportsOfNestedSubreports() throws Exception {
		Files.createDirectories(tmp.resolve("sub"));
		// Each call writes tmp/name.cls holding a subreport named relative to it.
		save("main", "sub/a.cls");
		save("sub/a", "b.cls");
		save("sub/b", "c.cls");
		save("sub/c", null);
		// Sized NUMOFIRT and filled in place, one Vector per resource type.
		Vector[] ret = new Vector[JReportUtil.NUMOFIRT];
		JReportUtil.getReportResource(tmp.resolve("main.cls").toString(), false, true, ret, null, null);
		// Listed in the order found, each named as its holder names it.
		assertEquals("[sub/a.cls, b.cls, c.cls]", String.valueOf(ret[JReportUtil.IRT_SUBREPORT]));
	}

	/** Renaming a column that a chart lists among others renames that entry and keeps the rest. */
	@Test
	void aRenamedColumnIsReplacedInAListOfColumns() {
		ReportSkeleton skeleton = new ReportSkeleton();
		JetRptChartPlatform chart = new JetRptChartPlatform();
		chart.setEditable();
		chart.value.get().addElement("A");
		chart.value.get().addElement("B");
		skeleton.pageHeader.add(chart);
		Hashtable names = new Hashtable();
		names.put("A", "X");
		JReportUtil.replaceMappingName(skeleton.report, names, null);
		assertEquals("[X, B]", String.valueOf(chart.value.get()));
	}

	private void save(String name, String subreport) throws Exception {
		ReportSkeleton skeleton = new ReportSkeleton();
		if (subreport != null) {
			JetRptSubReport sub = new JetRptSubReport();
			sub.setEditable();
			sub.report.set(subreport);
			skeleton.pageHeader.add(sub);
		}
		skeleton.report.createNamingSystem();
		JetObject.afterNewTree(skeleton.report);
		skeleton.ds.setEditable();
		// The instance name drops the folder: "sub/a" gives "a".
		String instName = new File(name).getName();
		skeleton.report.setInstName(instName);
		skeleton.report.setEditable();
		skeleton.report.beforeSave();
		ReportLoader.save(skeleton.report, instName, tmp.resolve(name + ".cls").toString());
	}
}
