package jet.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The cross references of a catalog, kept by ReferenceResource in an HSQLDB file database.
 */
class CrossRefManagerTest {
	@TempDir
	File dir;

	CrossRefManager manager;

	CrossRefManager open(String... dataSources) throws Exception {
		manager = new CrossRefManager("cat", dir.getPath() + File.separator,
				new Vector(Arrays.asList(dataSources)), new Vector(Arrays.asList(new Integer[] { 5, 6, 11 })));
		return manager;
	}

	@AfterEach
	void exit() throws Exception {
		// Only a test that opened a manager has one to close; this runs before the temporary
		// folder is removed.
		if (manager != null)
			manager.exit();
	}

	@Test
	void aReportsReferencesInAnotherDataSourceSurviveEditingIt() throws Exception {
		// R's reference to T is in ds2; adding and saving in ds1 must leave it there.
		open("ds1", "ds2").importReferences(new Vector(Arrays.asList(new ReferRelation("ds2", "R", 11, "T", 5))));
		manager.addReference("R", 11, "U", 5, "ds1");
		manager.saveReport("R");
		assertEquals(new Vector(Arrays.asList(new ReferObject("T", 5))), manager.getReferObjects("R", 11, "ds2"));
	}
}
