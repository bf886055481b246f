package jet.cs.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;

import jet.cs.util.APIConst;

import org.junit.jupiter.api.Test;

/** Task panels built from stored settings, and the parameter fetch they rely on. */
class TaskPanelsTest {

	@Test
	void faxPanelKeepsStoredQuality() {
		Hashtable stored = new Hashtable();
		stored.put(APIConst.TAG_TO_FAX, "true");
		stored.put(APIConst.TAG_TO_FAX_QUALITY, APIConst.TAG_TO_FAX_QUALITY_FAST);
		Hashtable saved = new Hashtable();
		new FaxPanel(null, stored).updateHT(saved);
		assertEquals(APIConst.TAG_TO_FAX_QUALITY_FAST, saved.get(APIConst.TAG_TO_FAX_QUALITY));
	}
}
