package jet.server.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import jet.cs.ExProperties;
import jet.server.util.MIMETypeTable;

import org.junit.jupiter.api.Test;

/**
 * The resource tree loaded from its stored properties (resource.alias names, resource.properties
 * metadata), as the server's realm loads it.
 */
class ResourceTreeManTest {
	@Test
	void aNodeWithAStoredOrderStaysUnderItsOwnParent() throws Exception {
		ExProperties rsc = new ExProperties();
		ExProperties mtd = new ExProperties();
		for (String name : new String[] { "/", "/a", "/a-b", "/a/c" })
			rsc.setProperty(name, "");
		mtd.setProperty("/a/c.oRdiDx", 0);
		ResourceTreeMan tree = new ResourceTreeMan(MIMETypeTable.getDefaultMIMETypeTable(), rsc, mtd);

		RptResourceNode c = tree.getResourceNode("/a/c");
		assertSame(tree.getResourceNode("/a"), c.getParent());
		assertEquals(2, tree.getResourceNode("/").getRscNodes().size());
	}

	@Test
	void anAliasOutsideTheRootIsReportedAsInvalid() throws Exception {
		ExProperties rsc = new ExProperties();
		rsc.setProperty("/", "");
		ResourceTreeMan tree = new ResourceTreeMan(MIMETypeTable.getDefaultMIMETypeTable(), rsc, new ExProperties());
		ExProperties aliases = new ExProperties();
		aliases.setProperty("/", "");
		aliases.setProperty("x", "");
		AliasInfoForDefaultUser info = new AliasInfoForDefaultUser(null, "defaultRealm", "_DEFAULT", tree, aliases, new ExProperties());

		assertEquals("The alias name x is invalid.\n", info.getInvalidAliases().toString());
	}
}
