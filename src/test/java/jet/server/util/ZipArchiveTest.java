package jet.server.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The environment package of ServerEnvBuilder: a folder is packed with compress(dir, "/", true)
 * and its "workspace/" part unpacked again with expand, which keeps files already there.
 */
class ZipArchiveTest {
	@TempDir
	Path tmp;

	@Test
	void packedWorkspaceExpandsWithoutItsPrefix() throws Exception {
		Path ws = tmp.resolve("workspace");
		Files.createDirectories(ws.resolve("bin"));
		Files.write(ws.resolve("bin/server.properties"), "a=1".getBytes(StandardCharsets.ISO_8859_1));
		Files.write(ws.resolve("top.txt"), "top".getBytes(StandardCharsets.ISO_8859_1));
		String jar = tmp.resolve("env.jar").toString();

		ZipArchive za = new ZipArchive();
		za.open(jar, "w");
		// The entries are written under the folder's name, "workspace/", which the expand below
		// strips.
		za.compress(ws.toString(), "/", true);
		za.close();

		Path out = tmp.resolve("out");
		Files.createDirectories(out);
		// A file already in place before expanding, which must not be overwritten.
		Files.write(out.resolve("top.txt"), "kept".getBytes(StandardCharsets.ISO_8859_1));
		za.open(jar, "r");
		// Only entries under workspace/ are unpacked, with that prefix cut, so
		// bin/server.properties lands directly in out; false keeps top.txt as it is.
		za.expand("workspace/", out.toString(), false);
		za.close();

		assertEquals("a=1", new String(Files.readAllBytes(out.resolve("bin/server.properties")), StandardCharsets.ISO_8859_1));
		assertEquals("kept", new String(Files.readAllBytes(out.resolve("top.txt")), StandardCharsets.ISO_8859_1));
		assertFalse(Files.exists(out.resolve("workspace")));
	}
}
