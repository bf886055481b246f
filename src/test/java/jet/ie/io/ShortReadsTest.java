package jet.ie.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.file.Path;

import jet.Env;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Result data read from a stream that, like a pipe or a network stream, hands over fewer bytes
 * than asked for in one read: the values come out whole and the fields after them in line.
 */
class ShortReadsTest {
	@TempDir
	Path tmp;

	/** Delivers at most one byte a read. */
	private static InputStream trickle(byte[] bytes) {
		// Every multi-byte value then takes several reads, and each read call returns short.
		return new FilterInputStream(new ByteArrayInputStream(bytes)) {
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 1));
			}
		};
	}

	@Test
	void aDecimalIsReadWholeAndTheNextFieldInLine() throws Exception {
		PJFDataInput in = new PJFDataInput(trickle(new byte[] {0, 2, 0x04, (byte) 0xD2, 0, 7}));
		assertEquals(new BigDecimal("12.34"), in.readBigDecimal(2));
		// The next field lines up only if the decimal consumed exactly its own bytes.
		assertEquals(7, in.readShort());
	}

	@Test
	void aStreamIsBufferedUntilTheValueIsThere() throws Exception {
		// temporaryPath is a shared static, so it is restored in finally for other tests to see
		// the old value.
		String path = Env.temporaryPath;
		Env.temporaryPath = tmp.toString() + File.separator;
		try {
			RAStreamInput in = new RAStreamInput(trickle(new byte[] {1, 2, 3, 4, 0, 0, 0, 9}), 8);
			assertEquals(0x01020304, in.readInt());
			assertEquals(9, in.readInt());
			in.close();
		} finally {
			Env.temporaryPath = path;
		}
	}
}
