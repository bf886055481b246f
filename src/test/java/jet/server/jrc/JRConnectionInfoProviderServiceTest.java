package jet.server.jrc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import jet.cs.CSUtil;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JRConnectionInfoProviderServiceTest {

	/**
	 * The service's state is static (and the test server's own in this JVM): it is pointed at a
	 * file of its own with an empty map while the action runs, and put back after.
	 */
	private static void withFile(Path file, Runnable action) throws Exception {
		Map<Field, Object> saved = new HashMap<>();
		// Only static fields that are not final are saved; final ones cannot be set back.
		for (Field f : JRConnectionInfoProviderService.class.getDeclaredFields())
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
				f.setAccessible(true);
				saved.put(f, f.get(null));
			}
		try {
			set("filePath", file.toString());
			set("connections", new Hashtable());
			set("loaded", Boolean.FALSE);
			set("hasUserEntry", Boolean.FALSE);
			action.run();
		} finally {
			// The saved values go back even when the action throws.
			for (Map.Entry<Field, Object> e : saved.entrySet())
				e.getKey().set(null, e.getValue());
		}
	}

	private static void set(String name, Object value) throws Exception {
		Field f = JRConnectionInfoProviderService.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/**
	 * A plain user in the file makes the service rewrite it with user and password encoded; the
	 * password of a connection that has no user is kept too.
	 */
	@Test
	void aPasswordWithoutUserOutlivesTheRewrite(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("datasource.xml");
		// Connection a has a password but no user.
		Files.write(file, ("<datasource-mapping>"
				+ "<datasource><catalog-connection-name>a</catalog-connection-name><connection-type>jdbc</connection-type>"
				+ "<url>jdbc:hsqldb:a</url><driver>org.hsqldb.jdbcDriver</driver><password>secret</password></datasource>"
				+ "<datasource><catalog-connection-name>b</catalog-connection-name><connection-type>jdbc</connection-type>"
				+ "<url>jdbc:hsqldb:b</url><driver>org.hsqldb.jdbcDriver</driver><user>u</user><password>p</password></datasource>"
				+ "</datasource-mapping>").getBytes(StandardCharsets.UTF_8));
		// The first service reads the plain file and rewrites it.
		withFile(file, () -> new JRConnectionInfoProviderService());
		// A second service with fresh state reads only the rewritten file: a keeps its password, b
		// its user.
		withFile(file, () -> {
			JRConnectionInfoProviderService s = new JRConnectionInfoProviderService();
			assertEquals("secret", s.getConnectionInfo("a").getProperty(CSUtil.TAG_DS_PSWD));
			assertEquals("u", s.getConnectionInfo("b").getProperty(CSUtil.TAG_DS_USER));
		});
	}
}
