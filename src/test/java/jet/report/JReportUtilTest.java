package jet.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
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

		Vector pictures = JReportUtil.getReportResource(cls.getPath(), false)[JReportUtil.IRT_IMAGE];
		assertEquals("[images/p.gif]", String.valueOf(pictures));
		Files.createDirectories(tmp.resolve("dst"));
		FileUtil.copyFiles(cls.getParent(), tmp.resolve("dst").toString(), pictures);
		assertTrue(Files.isRegularFile(tmp.resolve("dst/images/p.gif")), "the picture is not copied");
		// the reports of a catalog's folder are found by their extensions (.cls, .rpt, .clx)
		assertEquals("[images/p.gif]", String.valueOf(JReportUtil.getReportResource(cls.getParent(), false)[JReportUtil.IRT_IMAGE]));
	}
}
