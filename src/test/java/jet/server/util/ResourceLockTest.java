package jet.server.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The lock on a report home (ServerEnvBuilder.checkHomeLock): a ".lock" file inside the folder
 * that only one holder can lock at a time; giving it up lets the next one take it.
 */
class ResourceLockTest {
	@TempDir
	Path tmp;

	@Test
	void homeIsLockedByOneHolderAtATime() throws Exception {
		Path home = Files.createDirectories(tmp.resolve("home"));
		String path = home.toAbsolutePath().toString();
		ResourceLock first = ResourceLock.newResourceLock(path);
		// The same path string gives back the same lock object.
		assertSame(first, ResourceLock.newResourceLock(path));
		assertTrue(first.tryLock());
		assertTrue(Files.exists(home.resolve(".lock")));
		// another holder of the same lock file (the same folder named with a trailing separator)
		ResourceLock other = ResourceLock.newResourceLock(path + File.separator);
		try {
			assertFalse(other.tryLock());
			first.destory();
			assertTrue(other.tryLock());
		} finally {
			// Both are given up whatever the asserts did, so the .lock file is released before the
			// temp folder is removed.
			other.destory();
			first.destory();
		}
	}
}
