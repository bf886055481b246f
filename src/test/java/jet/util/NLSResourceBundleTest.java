package jet.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/**
 * The national language texts of a report, as stored in and read back from its resource file.
 */
class NLSResourceBundleTest {
	@Test
	void aTextWhoseKeyEndsInABlankIsFoundAfterStoringAndLoading() throws Exception {
		NLSResourceBundle bundle = new NLSResourceBundle();
		// The key's trailing blank is part of it: "Total " must be found after storing and
		// loading, not "Total".
		bundle.put("LABEL", "Total ", "Summe");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bundle.storeWithEncoding(out, "UTF-8");
		NLSResourceBundle again = new NLSResourceBundle();
		again.load(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("Summe", again.get("LABEL", "Total "));
	}
}
