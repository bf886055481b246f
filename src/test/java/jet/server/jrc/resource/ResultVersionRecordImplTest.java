package jet.server.jrc.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.Properties;

import jet.cs.CSUtil;

import org.junit.jupiter.api.Test;

class ResultVersionRecordImplTest {

	/** A version record whose result has no files yet gives its own version id, not its task's. */
	@Test
	void aRecordWithoutResultFilesGivesItsVersionId() {
		// The record's id "12" and its task "task7" differ, so the property read back shows which
		// of the two toProperties gives.
		ResultVersionRecordImpl r = new ResultVersionRecordImpl("12", "v", 3, "/c.cat", "/r.cls", null, null, "task7",
				"admin", 0L, new Date(), null, 0, "/r.cls", 0, 1);
		Properties p = r.toProperties(null);
		assertEquals("12", p.get(CSUtil.TAG_VERSION_ID));
	}
}
