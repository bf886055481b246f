package jet.datastream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

public class DSTemplateTest {
	/** A template of one custom (type 8) property whose bytes hold the given value. */
	private static DSTemplate read(Object value) throws Exception {
		ByteArrayOutputStream obj = new ByteArrayOutputStream();
		try (ObjectOutputStream oos = new ObjectOutputStream(obj)) {
			oos.writeUTF("C");
			oos.writeBoolean(false);
			oos.writeObject(value);
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		out.writeShort(1);
		out.writeShort(8);
		out.writeUTF("Custom");
		out.writeBoolean(false);
		out.writeBoolean(false);
		out.writeInt(obj.size());
		out.write(obj.toByteArray());
		DSTemplate t = new DSTemplate(0);
		t.readProperties(new DataInputStream(new ByteArrayInputStream(buf.toByteArray())), null);
		return t;
	}

	@Test
	void aCustomPropertyKeepsItsTextValue() throws Exception {
		assertEquals("a;b", read("a;b").getPropertyByName("Custom").getObject());
	}

	@Test
	void aCustomPropertyBuildsNoOtherObject() throws Exception {
		assertNull(read(new Point(1, 2)).getPropertyByName("Custom").getObject());
	}
}
