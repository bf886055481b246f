package jet.ie.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;

import jet.Env;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Lines read from a buffered stream come from the current position, also after a seek back. */
class RAStreamInputTest {
	@TempDir
	Path tmp;

	@Test
	void aLineIsReadFromThePositionAfterASeek() throws Exception {
		String path = Env.temporaryPath;
		Env.temporaryPath = tmp.toString() + File.separator;
		try {
			byte[] bytes = "ab\rcd\nef".getBytes("ISO-8859-1");
			RAStreamInput in = new RAStreamInput(new ByteArrayInputStream(bytes), bytes.length);
			assertEquals("ab", in.readLine());
			assertEquals("cd", in.readLine());
			in.seek(0);
			assertEquals("ab", in.readLine());
			assertEquals('c', in.readByte());
			in.seek(6);
			assertEquals("ef", in.readLine());
			assertNull(in.readLine());
			in.close();
		} finally {
			Env.temporaryPath = path;
		}
	}
}
