package jet.acl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Record level security read from a text ACL (AclTextReader) and checked per user
 * (PermissionManager), as the catalog's security does.
 */
class PermissionManagerTest {
	@TempDir
	Path dir;

	/**
	 * This is a tab-separated ACL with a header line. "carol|dave" names two users on one row;
	 * bob's row leaves every other field empty.
	 */
	private JetAcl acl() throws Exception {
		Path f = dir.resolve("region.txt");
		Files.write(f, ("User\tRole\tColumn\tOperator\tValue\n"
				+ "alice\tsales\tREGION\t=\tEast\n"
				+ "bob\t\t\t\t\n"
				+ "carol|dave\tsales\t\t\t\n").getBytes("UTF-8"));
		// The one-argument form reads this layout: tabs between fields, "|" between users.
		return AclTextReader.readAcl(f.toString());
	}

	@Test
	void usersGetTheirOwnAndTheirRolesConditions() throws Exception {
		JetAcl acl = acl();
		assertNotNull(acl.getUser("alice"));
		assertNotNull(acl.getUser("dave"));
		assertNotNull(acl.getRole("sales"));
		assertTrue(acl.isValidRLS());
		// The rows set only row-level conditions, so there is no column-level security.
		assertFalse(acl.isValidCLS());

		PermissionManager alice = new PermissionManager(acl, "alice");
		assertTrue(alice.isValidRLS());
		assertNotNull(alice.getRLSPolicy());
		// The policy text joins column, operator and value without spaces.
		assertTrue(alice.getRLSPolicy().toString().contains("REGION=East"), alice.getRLSPolicy().toString());

		// carol has no condition of her own: the role's condition applies to her
		PermissionManager carol = new PermissionManager(acl, "carol");
		// The sales condition comes from alice's row, which names the role beside her.
		assertNotNull(carol.getRLSPolicy());
		assertTrue(carol.getRLSPolicy().toString().contains("REGION=East"));

		// bob has neither: no policy
		assertNull(new PermissionManager(acl, "bob").getRLSPolicy());
		// a user the ACL does not know gets none either
		assertNull(new PermissionManager(acl, "mallory").getRLSPolicy());
	}

	/** A quoted value keeps the delimiter it holds; an empty item among the users is passed over. */
	@Test
	void quotedValuesAndEmptyUserItemsAreRead() throws Exception {
		Path f = dir.resolve("city.csv");
		Files.write(f, ("User,Role,Column,Operator,Value\n"
				+ "alice||erin,,CITY,=,\"Portland, OR\"\n").getBytes("UTF-8"));
		// After the path come the delimiter between users, the field delimiter and the quote
		// character. "alice||erin" has an empty item between the two names.
		JetAcl acl = AclTextReader.readAcl(f.toString(), "|", ",", "\"");
		assertNotNull(acl.getUser("erin"));
		String policy = new PermissionManager(acl, "alice").getRLSPolicy().toString();
		assertTrue(policy.contains("CITY=Portland, OR"), policy);
	}

	/** An empty field inside quotes stays empty; a quote left open runs to the end of the line. */
	@Test
	void quotedEmptyFieldAndUnclosedQuoteAreRead() throws Exception {
		Path f = dir.resolve("city.csv");
		Files.write(f, ("User,Role,Column,Operator,Value\n"
				+ "alice,,CITY,=,\"A,,B\"\n"
				+ "erin,,CITY,=,\"Portland\n").getBytes("UTF-8"));
		JetAcl acl = AclTextReader.readAcl(f.toString(), "|", ",", "\"");
		String policy = new PermissionManager(acl, "alice").getRLSPolicy().toString();
		// The double comma inside the quotes stays as it stands.
		assertTrue(policy.contains("CITY=A,,B"), policy);
		policy = new PermissionManager(acl, "erin").getRLSPolicy().toString();
		assertTrue(policy.contains("CITY=Portland"), policy);
	}

	@Test
	void switchedOffOrAbsentSecurityGivesNoPolicy() throws Exception {
		JetAcl acl = acl();
		// RLS is switched off after the ACL has been read.
		acl.setRLSEnabled(false);
		PermissionManager m = new PermissionManager(acl, "alice");
		assertFalse(m.isValidRLS());
		assertNull(m.getRLSPolicy());
		// column level security is not on: asking for it is an error
		assertThrows(ACLException.class, () -> m.isAllowAllColumns());
		// No row of this ACL makes alice an admin.
		assertFalse(PermissionManager.isAdmin(acl, "alice"));
	}
}
