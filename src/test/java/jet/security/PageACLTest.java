package jet.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The page security of a report result (which pages each user or role may see), written with
 * the result (JRReportEngine) and read back.
 */
class PageACLTest {
	@Test
	void writtenTableReadsBackAndLooksUpTheFirstKnownName() throws Exception {
		PageACL acl = new PageACL();
		acl.put("admin", new int[] {1, 2, 3});
		acl.put("r\u00f4le", new int[] {});
		int[] many = new int[700];
		for (int i = 0; i < many.length; i++)
			many[i] = i * 3 - 5;
		acl.put("sales", many);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		acl.write(out);
		byte[] bytes = out.toByteArray();

		PageACL back = new PageACL();
		back.read(new ByteArrayInputStream(bytes));
		assertArrayEquals(new int[] {1, 2, 3}, back.get("admin"));
		assertArrayEquals(new int[] {}, back.get("r\u00f4le"));
		assertArrayEquals(many, back.get("sales"));
		assertArrayEquals(many, back.get(new String[] {"guest", "sales", "admin"}));
		assertNull(back.get(new String[] {"guest"}));

		// a cut file is an error, not a shorter table
		assertThrows(EOFException.class,
				() -> new PageACL().read(new ByteArrayInputStream(Arrays.copyOf(bytes, bytes.length - 2))));
		// another format leaves the table empty
		PageACL other = new PageACL();
		other.read(new ByteArrayInputStream(new byte[] {0, 0, 0, 9, 0, 0, 0, 1}));
		assertTrue(other.isEmpty());
	}
}
