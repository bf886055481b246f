package jet.server.userman;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;

import jet.cs.ExProperties;
import jet.server.ServerEnv;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The files of a V5.2 realm user under the realms folder: the account and the folder settings.
 */
class UserDataToolkitTest {
	@TempDir
	Path tmp;

	@Test
	void savingTheAccountKeepsTheUsersOwnCatalogs() throws Exception {
		String realms = ServerEnv.realmsPath;
		// the server's default public catalog, which a loaded server setting gives
		Field catalog = ServerEnv.class.getDeclaredField("defaultPublicCatalog");
		catalog.setAccessible(true);
		Object oldCatalog = catalog.get(null);
		// The realms folder is static, so it points at the temp folder here and is set back in the
		// finally block.
		ServerEnv.realmsPath = tmp + File.separator;
		catalog.set(null, "/demo/demo.cat");
		try {
			ExProperties folders = new ExProperties();
			folders.setProperty(UserDataToolkit.PROP_PUBLIC, "/sales/sales.cat");
			folders.setProperty(UserDataToolkit.PROP_MY, tmp.resolve("bobs").toString());
			UserDataToolkit.saveUserFolderProperties(folders, "r1", "bob");
			// Saving the account after the folder settings must leave the folder file as it was.
			UserDataToolkit.saveUserProperties(new ExProperties(), "r1", "bob");
			ExProperties saved = UserDataToolkit.checkUserFolderProperties("r1", "bob");
			assertEquals("/sales/sales.cat", saved.getProperty(UserDataToolkit.PROP_PUBLIC));
			assertEquals(tmp.resolve("bobs").toString(), saved.getProperty(UserDataToolkit.PROP_MY));
		} finally {
			ServerEnv.realmsPath = realms;
			catalog.set(null, oldCatalog);
		}
	}
}
