package jet.server.schedule.jrtasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A parameter file read back line by line, as a scheduled task's parameters are stored.
 */
class JRTUtilTest {
	@TempDir
	Path tmp;

	@Test
	void aLineStartingAtTheSecondChunkAfterAnEmptyLineIsReadOnItsOwn() throws Exception {
		// With its "a=", the first line is 256 characters long, so the empty line and "b=2" start
		// after the first 256 characters.
		char[] x = new char[254];
		Arrays.fill(x, 'x');
		Path file = tmp.resolve("r.param");
		Files.write(file, ("a=" + new String(x) + "\n\nb=2\n").getBytes());
		// Each key maps to the list of its values, so a single value is compared as a one-element
		// list.
		Hashtable values = JRTUtil.getAnalysisParamValues(file.toFile());
		assertEquals(Arrays.asList(new String(x)), values.get("a"));
		assertEquals(Arrays.asList("2"), values.get("b"));
	}
}
