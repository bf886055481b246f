package jet.server.userman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A V5.2 realm user's account file, written by save and read back by load.
 */
class UserImplTest {
	@TempDir
	Path tmp;

	@Test
	void theWorldGroupStaysSingleOverSavesAndLoads() throws Exception {
		String home = tmp.resolve("bob").toString();
		UserImpl bob = new UserImpl("bob", "pw");
		bob.setHomePath(home + File.separator);
		bob.save();
		// Two more load and save rounds: a world group added on each load would show as a second
		// or third entry.
		for (int i = 0; i < 2; i++) {
			bob = new UserImpl();
			assertTrue(bob.load(home));
			// A loaded user is given its home path again before it is saved.
			bob.setHomePath(home + File.separator);
			bob.save();
		}
		Vector groups = bob.getParentGroups();
		assertEquals(1, groups.size(), groups.toString());
		assertEquals(UserDataToolkit.worldGroup, groups.elementAt(0));
	}
}
