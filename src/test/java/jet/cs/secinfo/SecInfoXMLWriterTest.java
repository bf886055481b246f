package jet.cs.secinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** What the writer puts out is read back by SecInfoXMLReader with the same names. */
class SecInfoXMLWriterTest {

	@Test
	void namesWithQuoteAndAmpersandReadBack() throws Exception {
		BaseUserImpl user = new BaseUserImpl();
		// A quote and an ampersand both need escaping in XML, and the reader must undo it so the
		// name comes back exactly as set.
		user.setName("a\"b&c");
		user.setEmail("");
		user.addGroup("R&D");
		BaseGroupImpl group = new BaseGroupImpl();
		group.setName("R&D");
		Vector users = new Vector(), groups = new Vector();
		users.add(user);
		groups.add(group);

		StringWriter out = new StringWriter();
		// The first Vector holds the users and the third the groups, matching the reader's users
		// and groups below; the second is left empty.
		new SecInfoXMLWriter(new Vector[] {users, new Vector(), groups}).writeXMLToWriter(out);

		SecInfoXMLReader reader = new SecInfoXMLReader();
		reader.ReaderInputStream(new ByteArrayInputStream(out.toString().getBytes("UTF-8")));
		BaseUserImpl read = (BaseUserImpl) reader.users.elementAt(0);
		assertEquals("a\"b&c", read.getName());
		// The user's group reference and the group's own name must read back the same.
		assertEquals("R&D", read.getGroupNames().elementAt(0));
		assertEquals("R&D", ((BaseGroupImpl) reader.groups.elementAt(0)).getName());
	}
}
