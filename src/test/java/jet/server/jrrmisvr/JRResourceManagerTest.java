package jet.server.jrrmisvr;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.util.Hashtable;

import jet.server.api.rmi.RemoteResourceManager;

import org.junit.jupiter.api.Test;

/**
 * The client's resource manager over a remote resource manager whose connection fails.
 */
class JRResourceManagerTest {
	private static Object failing(Class type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, m, a) -> {
			throw new RemoteException("connection refused");
		});
	}

	@Test
	void settingPermissionsOverABrokenConnectionFails() {
		Hashtable[] perms = { new Hashtable() };
		JRResourceManager client = new JRResourceManager((RemoteResourceManager) failing(RemoteResourceManager.class));
		assertThrows(RuntimeException.class, () -> client.setPermissions("admin", "/SampleReports", 0, perms));
		jet.server.jrserver.JRResourceManager member = new jet.server.jrserver.JRResourceManager("", "",
				(jet.server.intf.jrs.RemoteResourceManager) failing(jet.server.intf.jrs.RemoteResourceManager.class));
		assertThrows(RuntimeException.class, () -> member.setPermissions("admin", "/SampleReports", 0, perms));
	}
}
