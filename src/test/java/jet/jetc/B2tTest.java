package jet.jetc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import jet.controls.JetObject;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptTextObject;
import jet.util.TreeIterater;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B2tTest {
	@TempDir
	Path tmp;

	/**
	 * The conversion as b2t.main runs it after its environment check ("in -o out"): the binary
	 * report read for editing and written as text, which loads back with its fields.
	 */
	@Test
	void aBinaryReportIsWrittenAsTextThatLoadsBack() throws Exception {
		File cls = SampleReports.write(tmp.toFile(), "sample");
		JetCReader reader = new JetCReader();
		reader.setEditable();
		JetObject report = reader.read(cls.getPath());
		report.createNamingSystem();
		File rpt = new File(tmp.toFile(), "sample.rpt");
		try (OutputStream os = new FileOutputStream(rpt)) {
			b2t.save(report, os, report.getInstName());
		}
		JetObject back = new ReportLoader(rpt.getPath()).loadNoInit();
		assertEquals("sample", back.getInstName());
		assertEquals("DBField=A DBField1=B", SampleReports.fields(back));
	}

	/** Saving under a name without ".rpt" writes name.rpt and leaves a file of the bare name alone. */
	@Test
	void savingWithoutTheExtensionKeepsAFileOfTheBareName() throws Exception {
		File cls = SampleReports.write(tmp.toFile(), "sample");
		JetCReader reader = new JetCReader();
		reader.setEditable();
		JetObject report = reader.read(cls.getPath());
		report.createNamingSystem();
		File bare = new File(tmp.toFile(), "sample");
		try (OutputStream os = new FileOutputStream(bare)) {
			os.write("notes".getBytes());
		}
		assertEquals("sample.rpt", b2t.save(report, tmp.toFile().getPath() + File.separator, "sample"));
		assertTrue(bare.exists());
		assertEquals("sample", new ReportLoader(new File(tmp.toFile(), "sample.rpt").getPath()).loadNoInit().getInstName());
	}

	/** Rich text whose RTF has a backslash where the writer cuts it into quoted chunks loads back unchanged. */
	@Test
	void richTextCutAtABackslashLoadsBack() throws Exception {
		File cls = SampleReports.write(tmp.toFile(), "sample");
		JetCReader reader = new JetCReader();
		reader.setEditable();
		JetObject report = reader.read(cls.getPath());
		report.createNamingSystem();
		JetRptTextObject text = new JetRptTextObject();
		text.setEditable();
		text.rtfProp.set("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fswiss Arial;}}\\pard\\plain\\f0\\fs20 "
				+ "Hello there, this is a longer rich text lin\\par more\\par}");
		((JetRptPageHeaderPanel) report.nameToObject("PageHeaderPanel")).add(text);
		report.createNamingSystem();
		String rtf = text.rtfProp.toUnitString();
		assertEquals('\\', rtf.charAt(159));
		assertEquals("sample.rpt", b2t.save(report, tmp.toFile().getPath() + File.separator, "sample"));
		JetObject back = new ReportLoader(new File(tmp.toFile(), "sample.rpt").getPath()).loadNoInit();
		TreeIterater objects = new TreeIterater(back, false, true);
		Object o;
		while ((o = objects.next()) != null && !(o instanceof JetRptTextObject))
			;
		assertEquals(rtf, ((JetRptTextObject) o).rtfProp.toUnitString());
	}

	/** A rich-text object that holds no text yet is left at its default and loads back empty. */
	@Test
	void anEmptyRichTextObjectLoadsBack() throws Exception {
		File cls = SampleReports.write(tmp.toFile(), "sample");
		JetCReader reader = new JetCReader();
		reader.setEditable();
		JetObject report = reader.read(cls.getPath());
		report.createNamingSystem();
		JetRptTextObject text = new JetRptTextObject();
		text.setEditable();
		((JetRptPageHeaderPanel) report.nameToObject("PageHeaderPanel")).add(text);
		report.createNamingSystem();
		assertEquals("sample.rpt", b2t.save(report, tmp.toFile().getPath() + File.separator, "sample"));
		JetObject back = new ReportLoader(new File(tmp.toFile(), "sample.rpt").getPath()).loadNoInit();
		assertNull(((JetRptTextObject) back.nameToObject(text.getInstName())).rtfProp.toUnitString());
	}
}
