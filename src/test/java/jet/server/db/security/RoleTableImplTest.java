package jet.server.db.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.sql.Connection;
import java.sql.DriverManager;

import jet.server.db.DataTableImpl;

import org.junit.jupiter.api.Test;

/**
 * The old security tables as OldDataLoader fills them: the role table is made in an empty
 * HSQLDB database and holds two built-in roles.
 */
class RoleTableImplTest {
	@Test
	void theRoleTableIsMadeAndHoldsTwoBuiltInRoles() throws Exception {
		Class.forName("org.hsqldb.jdbcDriver");
		// A new in-memory database each run, so the role table is always made from empty.
		Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:roles" + System.nanoTime(), "sa", "");
		RoleTableImpl roles = RoleTableImpl.newInstance(new DataTableImpl(c));
		// Each built-in role gets a record back from addRecord.
		assertNotNull(roles.addRecord("administrators", "RoleRoot", true, "OldSecurityLoad"));
		assertNotNull(roles.addRecord("everyone", "RoleRoot", true, "OldSecurityLoad"));
		// The role is read back by its name.
		assertEquals("everyone", roles.getRole("everyone").getName());
		roles.close();
	}
}
