package toolkit.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class PsqlQueryTest {
	/**
	 * One condition row {left, op, right, logic}; the logic joins it to the next group.
	 */
	private static Vector group(String left, String op, String right, String logic) {
		Vector g = new Vector();
		g.addElement(new String[] { left, op, right, logic });
		return g;
	}

	@Test
	void aNotNegatesOnlyTheNextGroupWhenParamsAreGiven() {
		Vector groups = new Vector();
		groups.addElement(group("A", "=", "1", "AND NOT"));
		groups.addElement(group("B", "=", "2", "AND"));
		groups.addElement(group("C", "=", "3", "AND"));
		Vector params = new Vector();
		params.addElement("P");
		// The NOT is written before the next group only, so (C = 3) stays plain.
		assertEquals("(A = 1) AND NOT (B = 2) AND (C = 3)", PsqlQuery.getStringOfWPGroups(groups, params));
		((String[]) ((Vector) groups.elementAt(0)).elementAt(0))[3] = "OR NOT";
		assertEquals("(A = 1) OR NOT (B = 2) AND (C = 3)", PsqlQuery.getStringOfWPGroups(groups, params));
	}

	@Test
	void aLoadedQueryHasNoResolveErrors() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// A serialization round trip; a loaded query must give null, not an empty error list.
		out.writeObject(new PsqlQuery());
		out.close();
		PsqlQuery q = (PsqlQuery) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertNull(q.getResolveErrors());
	}
}
