package jet.server.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.util.Date;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;

import org.junit.jupiter.api.Test;

/**
 * A version row as the version controller sends it to a remote caller: written and read back
 * through its own serialized form.
 */
class VersionRecordTest {
	@Test
	void aNullExpirationDateStaysNullAfterSerializing() throws Exception {
		Timestamp t = new Timestamp(1700000000000L);
		VersionRecord r = new VersionRecord(new DbValue[] { new DbBit(false), new DbInteger(0), new DbChar("c"),
				new DbChar("r"), new DbChar("p"), new DbChar("f"), new DbTimestamp(t), new DbChar("u"), new DbBit(false),
				new DbTimestamp(t), new DbChar("v"), new DbInteger(0), new DbChar("t"), new DbBigInt(0) });
		r.setRecord(5, "/a/c.cat", "/a/r.cls", null, "/h/r.pdf", 1, new Date(1700000000000L), "bob", false, null,
				"v5", 1, "task5");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(r);
		}
		VersionRecord back = (VersionRecord) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))
				.readObject();
		assertNull(back.getExpirationTime());
		assertEquals("v5", back.getVersionName());
		assertEquals(new Date(1700000000000L), back.getGenerateTime());
	}
}
