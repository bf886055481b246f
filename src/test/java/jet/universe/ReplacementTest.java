package jet.universe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.jetc.SampleReports;
import jet.report.JetRptDBField;
import jet.report.JetRptTextField;
import jet.util.TreeIterater;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReplacementTest {
	@TempDir
	Path tmp;

	/**
	 * A replacement in place, with a class named by its abbreviation, as main's six-argument form
	 * runs it: the column is renamed in the saved report and the original is kept as a .bak file.
	 */
	@Test
	void aColumnIsReplacedInTheSavedReport() throws Exception {
		File cls = SampleReports.write(tmp.toFile(), "sample");
		Replacement r = new Replacement();
		// Source and target are the same file; the class, its property, then the old value B and
		// the new value A.
		r.replace(cls.getPath(), cls.getPath(), r.getClass("DBField"), "ColumnName", "B", "A");
		// Only DBField1 held B; DBField already held A and is unchanged.
		assertEquals("DBField=A DBField1=A", SampleReports.fields(new ReportLoader(cls.getPath(), true).loadNoInit()));
		File bak = new File(cls.getPath() + ".bak");
		assertTrue(bak.isFile());
		// The .bak file holds the report as it was before the replace.
		assertEquals("DBField=A DBField1=B", SampleReports.fields(new ReportLoader(bak.getPath() , true).loadNoInit()));
	}

	/**
	 * A commands file in its usage's form: the labels' Text and Foreground are set where they hold
	 * the old values; the DB fields, not named by the class, keep their foreground.
	 */
	@Test
	void aLabelsTextAndForegroundAreReplacedFromACommandsFile() throws Exception {
		File cls = SampleReports.write(tmp.toFile(), "sample");
		File cmds = new File(tmp.toFile(), "cmds.txt");
		// Each line gives class, property, old value and new value; a quoted value may hold spaces
		// and backslash-escaped quotes.
		Files.write(cmds.toPath(), "Label Text Hello \"New \\\"Title\\\"\"\nLabel Foreground 0x000000 0xff0000\n".getBytes("ISO-8859-1"));
		new Replacement().replace(cls.getPath(), cls.getPath(), cmds.getPath());
		StringBuffer s = new StringBuffer();
		TreeIterater objects = new TreeIterater(new ReportLoader(cls.getPath(), true).loadNoInit(), false, true);
		// Collects each label and DB field with its foreground, and a label's text too, in report
		// order.
		for (Object o; (o = objects.next()) != null;)
			if (o instanceof JetRptTextField || o instanceof JetRptDBField)
				s.append(((JetObject) o).getInstName()).append(' ').append(((JetObject) o).nameToProperty("Foreground")).append(o instanceof JetRptTextField ? " " + ((JetRptTextField) o).text.get() : "").append('|');
		// Only the label's foreground went from black to 0xFF0000, written in upper case; its text
		// lost the escapes.
		assertEquals("Label 0xFF0000 New \"Title\"|DBField 0x000000|DBField1 0x000000|", s.toString());
	}

	@Test
	void aBlankLineInTheCommandsFileIsSkipped() throws Exception {
		File cls = SampleReports.write(tmp.toFile(), "sample");
		File cmds = new File(tmp.toFile(), "cmds.txt");
		// The file opens with an empty line; the command after it must still apply.
		Files.write(cmds.toPath(), "\nDBField ColumnName B A\n".getBytes("ISO-8859-1"));
		new Replacement().replace(cls.getPath(), cls.getPath(), cmds.getPath());
		// DBField1's B became A, as with the same command given as arguments.
		assertEquals("DBField=A DBField1=A", SampleReports.fields(new ReportLoader(cls.getPath(), true).loadNoInit()));
	}
}
