package jet.server.jrserver.cfg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import jet.cs.ExProperties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The cluster settings are written into the server properties file, which other settings share.
 */
class JRConfigurationClusterTest {
	@Test
	void aSetterKeepsWhatWasSavedToTheFileSinceTheObjectWasMade(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("server.properties");
		Files.writeString(file, "httpserver.port=8888\n");
		String old = System.getProperty("servprop_file");
		// JRConfigurationCluster finds the file through servprop_file; system properties outlive
		// the test, hence the restore in finally.
		System.setProperty("servprop_file", file.toString());
		try {
			JRConfigurationCluster cluster = new JRConfigurationCluster();
			// another setting saved meanwhile
			Files.writeString(file, "httpserver.port=8888\nserver.realm.active=realmB\n");
			// The setter has to write on top of the file as it is now, or the realm line saved
			// above would be lost.
			cluster.setServerRMIPort("1130");

			ExProperties saved = new ExProperties();
			saved.load(file.toString());
			assertEquals("realmB", saved.getProperty("server.realm.active"));
			assertEquals("1130", saved.getProperty("server.rmi.port"));
		} finally {
			if (old == null)
				System.clearProperty("servprop_file");
			else
				System.setProperty("servprop_file", old);
		}
	}
}
