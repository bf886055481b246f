package jet.server.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

import jet.server.ServerEnv;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The name of a result replaced in its HTML page, as a published version's page is rewritten.
 */
class SchdToolsTest {
	@TempDir
	Path tmp;

	@BeforeAll
	static void serverProps() {
		// Empty server properties are set up once for the class, before any test calls SchdTools.
		ServerEnv.initEmptyServerProps();
	}

	@Test
	void aNameIsReplacedInAPageWithChineseText() throws Exception {
		Path page = tmp.resolve("r.html");
		// The page is written and read back in the platform default charset, so the non-ASCII text
		// around the name must come back byte for byte.
		Files.write(page, "<p>销售报表</p><img src=\"r_1.png\"><p>第一页</p>".getBytes(Charset.defaultCharset()));
		SchdTools.replaceStringInFile(page.toString(), "r_1", "v3_1");
		assertEquals("<p>销售报表</p><img src=\"v3_1.png\"><p>第一页</p>", new String(Files.readAllBytes(page), Charset.defaultCharset()));
	}
}
