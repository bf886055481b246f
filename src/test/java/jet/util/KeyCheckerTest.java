package jet.util;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The licence check stays in force: a made-up key is refused.
 */
class KeyCheckerTest {
	@Test
	void madeUpKeysAreRefused(@TempDir Path dir) {
		// Neither a key-shaped string nor plain text is accepted, nor a path with no file behind
		// it.
		assertFalse(KeyChecker.check("someone", "0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF"));
		assertFalse(KeyChecker.check("someone", "not a key"));
		assertFalse(KeyChecker.check(dir.resolve("missing.dat").toString()));
	}
}
