package jet.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The in-memory store that a result stream falls back to when no temporary file can be made
 * (RAStreamInput): it must write and read like the file store (RAFile).
 */
class RandomByteArrayInputOutputTest {
	@TempDir
	Path dir;

	private static void write(RandomInputOutputable io) throws IOException {
		io.writeInt(0xCAFEBABE);
		// writeUTF writes a two-byte length, then é in two bytes and 中 in three: 9 bytes of text
		// in all.
		io.writeUTF("caf\u00e9 \u4e2d");
		io.writeLong(-2L);
		io.writeDouble(1.5);
		io.writeShort(-3);
		io.writeBoolean(true);
		io.writeBytes("line one\r\nline two\n");
		// overwrite the long in place, then go on at the end
		io.seek(4 + 2 + 9);
		io.writeLong(42L);
		io.seek(io.length());
		io.writeFloat(0.25f);
	}

	private static void check(RandomInputOutputable io) throws IOException {
		io.seek(0);
		assertEquals(0xCAFEBABE, io.readInt());
		assertEquals("caf\u00e9 \u4e2d", io.readUTF());
		assertEquals(42L, io.readLong());
		assertEquals(1.5, io.readDouble(), 0);
		assertEquals(-3, io.readShort());
		assertEquals(true, io.readBoolean());
		// Both \r\n and \n end a line, and neither is part of it.
		assertEquals("line one", io.readLine());
		assertEquals("line two", io.readLine());
		assertEquals(0.25f, io.readFloat(), 0);
		// At the end, read gives -1 and readLine null.
		assertEquals(io.length(), io.getPosition());
		assertEquals(-1, io.read());
		assertNull(io.readLine());
	}

	@Test
	void writesAndReadsLikeTheFileStore() throws Exception {
		RandomByteArrayInputOutput mem = new RandomByteArrayInputOutput(4);
		write(mem);
		check(mem);
		RAFile file = new RAFile(dir.resolve("store.raf").toFile(), "rw");
		try {
			write(file);
			check(file);
		} finally {
			file.close();
		}
		mem.saveTo(dir.resolve("mem.raf").toString());
		// The memory store, saved, must equal the file store byte for byte.
		assertArrayEquals(Files.readAllBytes(dir.resolve("store.raf")), Files.readAllBytes(dir.resolve("mem.raf")));
	}
}
