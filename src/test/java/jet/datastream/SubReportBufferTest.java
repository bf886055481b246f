package jet.datastream;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Path;

import jet.Env;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SubReportBufferTest {
	@TempDir
	Path tmp;

	/**
	 * Five pages through a buffer of two: pages 1 and 3 are read, then page 1 again, and the pages
	 * after it still read back as they were stored.
	 */
	@Test
	void pagesReadAgainFromTheFirstStayAsStored() {
		// Env.temporaryPath is static; it is pointed at the test's own directory, with a trailing
		// separator, and restored in finally so other tests see the old value.
		String oldTemp = Env.temporaryPath;
		Env.temporaryPath = tmp.toString() + File.separator;
		try {
			final DSTemplate template = DSTemplate.makeTemplate(33, false);
			DSDataStreamable stream = (DSDataStreamable) Proxy.newProxyInstance(DSDataStreamable.class.getClassLoader(),
					new Class[] { DSDataStreamable.class }, (proxy, m, args) -> m.getName().equals("getTemplate") ? template : null);
			// A buffer of two pages that is given five.
			SubReportBuffer buffer = new SubReportBuffer(2, stream);
			for (int i = 1; i <= 5; i++) {
				DSSubReport page = new DSSubReport();
				page.setTemplate(template);
				// The index is the only thing the assertions look at to tell the pages apart.
				page.setTemplateIndex((short) i); // tells the pages apart once they are read back
				page.setPageNumber(i);
				page.setError(true);
				buffer.cachePage(page);
			}
			assertEquals(1, buffer.getPage(1).getTemplateIndex());
			assertEquals(3, buffer.getPage(3).getTemplateIndex());
			// Going back to page 1 after page 3, then forward to 3 and 5, must still give each
			// page as stored.
			assertEquals(1, buffer.getPage(1).getTemplateIndex());
			assertEquals(3, buffer.getPage(3).getTemplateIndex());
			assertEquals(5, buffer.getPage(5).getTemplateIndex());
		} finally {
			Env.temporaryPath = oldTemp;
		}
	}
}
