package jet.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class JetLinkTest {
	/** A stored link with a pair reads back on a Java whose version is a bare number ("17"). */
	@Test
	void aLinkWithAPairIsReadOnAJavaVersionWithoutDots() {
		JetRptSubLink link = new JetRptSubLink();
		link.sNMainColumn = "A";
		link.sNSubColumn = "B";
		Vector links = new Vector();
		links.addElement(link);
		// Stored under the real java.version, read back under "17".
		String stored = JetLink.getString("sub.cls", links);
		String version = System.getProperty("java.version");
		// The property is global, so it is restored in finally.
		System.setProperty("java.version", "17");
		try {
			Vector back = new Vector();
			assertEquals("sub.cls", JetLink.setAsString(stored, back)[0]);
			assertEquals(1, back.size());
			assertEquals("A", ((JetRptSubLink) back.elementAt(0)).sNMainColumn);
			assertEquals("B", ((JetRptSubLink) back.elementAt(0)).sNSubColumn);
		} finally {
			System.setProperty("java.version", version);
		}
	}
}
