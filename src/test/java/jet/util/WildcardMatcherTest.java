package jet.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File name patterns, as the server lists the style files of a folder (RefResource:
 * "*_stl.xsd", case-sensitive, files only).
 */
class WildcardMatcherTest {
	@Test
	void listsTheMatchingFilesOfAFolder(@TempDir Path dir) throws Exception {
		String[] files = {"a_stl.xsd", "b_stl.xsd", "c.xsd", "D_STL.XSD", "e_stl.xsd.bak"};
		for (int i = 0; i < files.length; i++)
			Files.write(dir.resolve(files[i]), new byte[0]);
		Files.createDirectory(dir.resolve("f_stl.xsd"));
		// Case-sensitive and files only: D_STL.XSD, the folder f_stl.xsd, c.xsd and the .bak name
		// are left out.
		String[] names = dir.toFile().list(new WildcardMatcher("*_stl.xsd", true, 2));
		// File.list gives no set order, so the names are sorted before comparing.
		Arrays.sort(names);
		assertArrayEquals(new String[] {"a_stl.xsd", "b_stl.xsd"}, names);

		// without case: the upper case name too; with folders: the folder too
		names = dir.toFile().list(new WildcardMatcher("*_stl.xsd", false, 6));
		Arrays.sort(names);
		assertArrayEquals(new String[] {"D_STL.XSD", "a_stl.xsd", "b_stl.xsd", "f_stl.xsd"}, names);

		// ? stands for exactly one character, * for any run, dots included.
		assertTrue(WildcardMatcher.matchWildcard("report1.cls", "report?.cls", false));
		assertFalse(WildcardMatcher.matchWildcard("report12.cls", "report?.cls", false));
		assertTrue(WildcardMatcher.matchWildcard("a.b.c", "*.c", false));
	}
}
