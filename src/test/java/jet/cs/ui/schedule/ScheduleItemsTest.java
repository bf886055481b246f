package jet.cs.ui.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Hashtable;

import jet.cs.ui.schedule.disk.DiskPdf;
import jet.cs.ui.schedule.mail.MailHtml;
import jet.cs.ui.schedule.mail.MailPdf;
import jet.cs.ui.schedule.version.VersionHtml;
import jet.cs.ui.schedule.version.VersionPdf;
import jet.cs.util.APIConst;

import org.junit.jupiter.api.Test;

/** Stored format options that are loaded into a sub item and saved again keep their values. */
class ScheduleItemsTest {

	/**
	 * Round trip: load the stored values into the item, then let it write into an empty table;
	 * what comes back is what the item kept.
	 */
	private static Hashtable reload(ISubItem item, Hashtable stored) {
		item.setValues(stored);
		Hashtable saved = new Hashtable();
		item.getValues(saved);
		return saved;
	}

	/**
	 * Arguments are key, value pairs; an odd count makes the last key throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Hashtable table(String... keysAndValues) {
		Hashtable t = new Hashtable();
		for (int i = 0; i < keysAndValues.length; i += 2)
			t.put(keysAndValues[i], keysAndValues[i + 1]);
		return t;
	}

	@Test
	void diskPdfKeepsImageCompression() {
		// DiskPdf takes a constructor argument, unlike the other items; null is enough here.
		Hashtable saved = reload(new DiskPdf(null), table(APIConst.TAG_COMPRESS_IMAGE_PDF, "50"));
		assertEquals("50", saved.get(APIConst.TAG_COMPRESS_IMAGE_PDF));
	}

	@Test
	void versionPdfKeepsImageCompression() {
		Hashtable saved = reload(new VersionPdf(), table(APIConst.TAG_VERSION_COMPRESS_IMAGE_PDF, "50"));
		assertEquals("50", saved.get(APIConst.TAG_VERSION_COMPRESS_IMAGE_PDF));
	}

	@Test
	void mailPdfKeepsImageCompression() {
		Hashtable saved = reload(new MailPdf(), table(APIConst.TAG_MAIL_COMPRESS_IMAGE_PDF, "50"));
		assertEquals("50", saved.get(APIConst.TAG_MAIL_COMPRESS_IMAGE_PDF));
	}

	@Test
	void mailPdfDropsPasswordWhenUnchecked() {
		MailPdf item = new MailPdf();
		item.setValues(table(APIConst.TAG_MAIL_PDF_PWD, "secret"));
		((PdfPanel) item.getComponent(0)).chkPassword.setSelected(false);
		// The table already holds the password, so the test proves getValues removes it, not just
		// that it leaves it out.
		Hashtable saved = table(APIConst.TAG_MAIL_PDF_PWD, "secret");
		item.getValues(saved);
		// Unchecking the box after loading must drop the stored password on save.
		assertNull(saved.get(APIConst.TAG_MAIL_PDF_PWD));
	}

	@Test
	void mailHtmlKeepsHyperlinkFlag() {
		// The multi-files flag is stored as false beside the hyperlink flag, and the hyperlink
		// flag must survive the round trip.
		Hashtable saved = reload(new MailHtml(), table(APIConst.TAG_MAIL_IS_MULTI_FILES, "false",
				APIConst.TAG_MAIL_HAS_HYPERLINK, "true"));
		assertEquals("true", saved.get(APIConst.TAG_MAIL_HAS_HYPERLINK));
	}

	@Test
	void versionHtmlKeepsHyperlinkFlag() {
		Hashtable saved = reload(new VersionHtml(), table(APIConst.TAG_VERSION_IS_MULTI_FILES, "false",
				APIConst.TAG_VERSION_HAS_HYPERLINK, "true"));
		assertEquals("true", saved.get(APIConst.TAG_VERSION_HAS_HYPERLINK));
	}
}
