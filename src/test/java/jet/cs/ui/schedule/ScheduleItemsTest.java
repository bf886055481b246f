package jet.cs.ui.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;

import jet.cs.ui.schedule.disk.DiskPdf;
import jet.cs.util.APIConst;

import org.junit.jupiter.api.Test;

/** Stored format options that are loaded into a sub item and saved again keep their values. */
class ScheduleItemsTest {

	private static Hashtable reload(ISubItem item, Hashtable stored) {
		item.setValues(stored);
		Hashtable saved = new Hashtable();
		item.getValues(saved);
		return saved;
	}

	private static Hashtable table(String... keysAndValues) {
		Hashtable t = new Hashtable();
		for (int i = 0; i < keysAndValues.length; i += 2)
			t.put(keysAndValues[i], keysAndValues[i + 1]);
		return t;
	}

	@Test
	void diskPdfKeepsImageCompression() {
		Hashtable saved = reload(new DiskPdf(null), table(APIConst.TAG_COMPRESS_IMAGE_PDF, "50"));
		assertEquals("50", saved.get(APIConst.TAG_COMPRESS_IMAGE_PDF));
	}
}
