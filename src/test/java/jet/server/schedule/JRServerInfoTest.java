package jet.server.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.security.Realm;
import jet.server.jrc.security.UserDataToolkit;

import org.junit.jupiter.api.Test;

/**
 * The server information a scheduled task hands to its report engine.
 */
class JRServerInfoTest {
	@Test
	void aCollectedInfoLeavesTheScheduleItWasGiven() throws Throwable {
		Properties schedule = new Properties();
		schedule.put("jrs.task_class", "jet.server.schedule.jrtasks.ViewRptTask");
		new JRServerInfo(schedule).finalize();
		assertEquals("jet.server.schedule.jrtasks.ViewRptTask", schedule.get("jrs.task_class"));
	}

	@Test
	void aUserOnlyInALaterRealmGetsItsRoles() throws Exception {
		// realm "sales55" knows the user, "hr55" before it does not
		for (String realm : new String[] { "hr55", "sales55" }) {
			Realm.add(new Realm(realm));
			UserDataToolkit.htSecurityService.put(realm, Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { SecurityService.class }, (p, m, a) -> {
						if (realm.equals("hr55"))
							throw new NoSuchUserException((String) a[0]);
						Vector roles = new Vector();
						roles.add("salesmen");
						return roles;
					}));
		}
		try {
			assertEquals("[salesmen]", new JRServerInfo(new Properties()).getUserGroups("ann").toString());
		} finally {
			for (String realm : new String[] { "hr55", "sales55" }) {
				Realm.remove(realm);
				UserDataToolkit.htSecurityService.remove(realm);
			}
		}
	}
}
