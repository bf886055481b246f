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
		// Tab is the default field delimiter and "|" separates list entries; an empty Role cell
		// means no role.
		Files.write(f, ("User\tRole\tColumn\tOperator\tValue\tEmail\n"
				+ "alice\t\tREGION\t=\tEast\talice@x\n"
				+ "bob|carol\tsales\tREGION\t=\tWest\t\n"
				+ "dan\t\t\t\t\t\n").getBytes("UTF-8"));
		JetRecordSecurity rs = RSTextReader.read(f.toString()).convert();

		Vector alice = rs.getSecuByUser("alice");
		assertEquals(1, alice.size());
		// A predicate is column, operator, value.
		assertArrayEquals(new String[] {"REGION", "=", "East"}, ((JetSecuFilterInfo) alice.elementAt(0)).getPredicate());
		assertEquals("alice@x", rs.getUserInfo("alice").getEmail());

		// bob and carol get the filter through their role
		Vector carol = rs.getSecuByUser("carol");
		assertEquals(1, carol.size());
		assertArrayEquals(new String[] {"REGION", "=", "West"}, ((JetSecuFilterInfo) carol.elementAt(0)).getPredicate());
		// Both get the same filters.
		assertEquals(carol.toString(), rs.getSecuByUser("bob").toString());

		// a user without a filter is an administrator: nothing is filtered
		assertTrue(rs.isAdmin("dan"));
		assertTrue(rs.getSecuByUser("dan").isEmpty());
	}

	/** A quoted value keeps the field delimiter it holds. */
	@Test
	void quotedValueKeepsTheDelimiter(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("secu.csv");
		Files.write(f, ("User,Column,Operator,Value\n"
				+ "alice,CITY,=,\"Portland, OR\"\n").getBytes("UTF-8"));
		// Field delimiter ",", list separator "|", quote character "\"".
		Vector alice = RSTextReader.read(f.toString(), ",", "|", "\"").convert().getSecuByUser("alice");
		assertArrayEquals(new String[] {"CITY", "=", "Portland, OR"}, ((JetSecuFilterInfo) alice.elementAt(0)).getPredicate());
	}

	/** A quote left open runs to the end of the line instead of failing the read. */
	@Test
	void unclosedQuoteEndsWithTheLine(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("secu.txt");
		Files.write(f, ("User\tColumn\tOperator\tValue\n"
				+ "alice\tCITY\t=\t\"Portland\n").getBytes("UTF-8"));
		Vector alice = RSTextReader.read(f.toString()).convert().getSecuByUser("alice");
		assertArrayEquals(new String[] {"CITY", "=", "Portland"}, ((JetSecuFilterInfo) alice.elementAt(0)).getPredicate());
	}

	/** A quoted entry of a list cell keeps the list separator it holds. */
	@Test
	void quotedListEntryKeepsTheSeparator(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("secu.txt");
		Files.write(f, ("User\tTitle\n"
				+ "alice|bob\tClerk|\"Head|Sales\"\n").getBytes("UTF-8"));
		assertEquals("Head|Sales", RSTextReader.read(f.toString()).convert().getUserInfo("bob").getTitle());
	}
}
