package jet.cs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Output file names made from a template, as scheduled results are saved. */
class FileNameFromTemplateTest {
	@TempDir
	File dir;

	/** The running number is padded to the width of its Z's, so the next name counts on. */
	@Test
	void theRunningNumberIsPaddedToItsWidth() throws Exception {
		String name = FileNameFromTemplate.getFileNameFromTemplate(dir.getPath(), "r[ZZZZ].html", null, null);
		// The first number is 1, padded to the four digits of ZZZZ.
		assertEquals("r0001.html", name);
		// With r0001.html in place, the next call counts on to 0002.
		new File(dir, name).createNewFile();
		assertEquals("r0002.html", FileNameFromTemplate.getFileNameFromTemplate(dir.getPath(), "r[ZZZZ].html", null, null));
	}

	/** A file already there under the name is kept as a backup with its whole name. */
	@Test
	void anExistingFileIsBackedUpUnderItsWholeName() throws Exception {
		new File(dir, "sales.v2.html").createNewFile();
		// The name itself is returned for the new file.
		assertEquals("sales.v2.html", FileNameFromTemplate.getFileNameFromTemplate(dir.getPath(), "sales.v2.html[bak]", null, null));
		// "bak" goes in before the last extension only, so the earlier dot in "v2" stays.
		assertTrue(new File(dir, "sales.v2.bak.html").exists());
	}
}
