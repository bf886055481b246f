package jet.rcdsecurity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Record security of a report's data source read from a text file (RSTextReader), turned into
 * its users and roles (RcdSecuStore.convert, as JetRptDataSource does) and asked for a user's
 * filters (as the engine does when it runs the report).
 */
class RSTextReaderTest {
	@Test
	void usersGetTheFiltersOfTheirRowsAndRoles(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("secu.txt");
		Files.write(f, ("User\tRole\tColumn\tOperator\tValue\tEmail\n"
				+ "alice\t\tREGION\t=\tEast\talice@x\n"
				+ "bob|carol\tsales\tREGION\t=\tWest\t\n"
				+ "dan\t\t\t\t\t\n").getBytes("UTF-8"));
		JetRecordSecurity rs = RSTextReader.read(f.toString()).convert();

		Vector alice = rs.getSecuByUser("alice");
		assertEquals(1, alice.size());
		assertArrayEquals(new String[] {"REGION", "=", "East"}, ((JetSecuFilterInfo) alice.elementAt(0)).getPredicate());
		assertEquals("alice@x", rs.getUserInfo("alice").getEmail());

		// bob and carol get the filter through their role
		Vector carol = rs.getSecuByUser("carol");
		assertEquals(1, carol.size());
		assertArrayEquals(new String[] {"REGION", "=", "West"}, ((JetSecuFilterInfo) carol.elementAt(0)).getPredicate());
		assertEquals(carol.toString(), rs.getSecuByUser("bob").toString());

		// a user without a filter is an administrator: nothing is filtered
		assertTrue(rs.isAdmin("dan"));
		assertTrue(rs.getSecuByUser("dan").isEmpty());
	}
}
