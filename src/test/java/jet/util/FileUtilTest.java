package jet.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file copies that JReportUtil makes when it gathers a report's resources into a folder.
 */
class FileUtilTest {
	@TempDir
	File dir;

	@Test
	void filesCopiedIntoTheirOwnFolderKeepTheirContent() throws Exception {
		File f = new File(dir, "blue_stl.xsd");
		Files.write(f.toPath(), "style".getBytes());
		Vector files = new Vector();
		files.add(f.getPath());
		// The target is the file's own folder, with and without a trailing separator: copying a
		// file onto itself must keep its content.
		for (String target : new String[] { dir.getPath(), dir.getPath() + File.separator }) {
			FileUtil.copyFiles(files, target);
			assertEquals("style", new String(Files.readAllBytes(f.toPath())), target);
		}
	}
}
