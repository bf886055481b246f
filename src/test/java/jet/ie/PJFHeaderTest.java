package jet.ie;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

import jet.datastream.RandomByteArrayOutputStream;
import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;
import jet.util.RandomByteArrayInputOutput;

/**
 * The head of a result file (.rst): what PJFWriter.writeHeaders puts with PJFHeaderWriter is what
 * PJFCommunicator reads back with PJFHeaderReader at the current version, field for field, and
 * the reader stops where the writer stopped.
 */
class PJFHeaderTest {
	@Test
	void headerWrittenIsTheHeaderRead() throws Exception {
		PJFHeaderWriter w = new PJFHeaderWriter();
		w.isIe = true;
		w.noBackground = false;
		w.backgroundRgb = 0xff336699;
		w.language = "de".getBytes();
		w.country = "CH".getBytes();
		StringBuffer enc = new StringBuffer("UTF-8");
		enc.setLength(16);
		w.encodingBytes = enc.toString().getBytes();
		StringBuffer tz = new StringBuffer("Europe/Zurich");
		tz.setLength(25);
		w.timeZoneBytes = tz.toString().getBytes();
		w.excelBufSize = 4096;
		w.rowsPerSheet = 500;
		w.rootLabel = "Sales";
		w.preDefinedCol = true;
		w.embFonts = "Dialog";
		w.colWidthList = "10,20";

		RandomByteArrayOutputStream bytes = new RandomByteArrayOutputStream(128);
		PJFDataOutput out = new PJFDataOutput(bytes);
		w.write(out);
		out.writeInt(0x5a5a5a5a);
		out.flush();

		PJFHeaderReader r = new PJFHeaderReader();
		PJFDataInput in = new PJFDataInput(new ByteArrayInputStream(bytes.toByteArray()));
		r.read(in);
		assertEquals("PJF", new String(r.tag));
		assertEquals(PJFAux.PJF_VER_NO, r.version);
		assertEquals(w.revisionNo, r.revisionNo);
		assertEquals(w.fileId, r.fileId);
		assertEquals(w.created / 1000, r.created / 1000);
		assertTrue(r.ie);
		assertFalse(r.transparent);
		assertEquals(0xff336699, r.backgroundColor);
		assertEquals("de", new String(r.language));
		assertEquals("CH", new String(r.country));
		assertEquals("UTF-8", new String(r.encoding).trim());
		assertEquals("Europe/Zurich", new String(r.timeZoneId).trim());
		assertEquals(4096, r.excelBufSize);
		assertEquals(500, r.rowsPerSheet);
		assertEquals("Sales", r.rootLabel);
		assertTrue(r.preDefinedCol);
		assertEquals("Dialog", r.embFonts);
		assertEquals("10,20", r.colWidthList);
		assertEquals(0x5a5a5a5a, in.readInt(), "the reader ends where the writer ended");
	}

	/** An embedded font is read byte by byte with its zero bytes, as Font.createFont may read it. */
	@Test
	void fontStreamReadsZeroBytes() throws Exception {
		RandomByteArrayInputOutput io = new RandomByteArrayInputOutput();
		io.write(new byte[] {7, 0, 9}, 0, 3);
		io.seek(0);
		FontInputStream in = new FontInputStream(io, 3);
		assertEquals(7, in.read());
		assertEquals(2, in.available());
		assertEquals(0, in.read());
		assertEquals(9, in.read());
		assertEquals(-1, in.read());
	}
}
