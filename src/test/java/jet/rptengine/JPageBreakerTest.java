package jet.rptengine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptGroupPanel;
import jet.security.DHTMLPageACL;

import org.junit.jupiter.api.Test;

/** The page breaker's page table for secured groups. */
class JPageBreakerTest {
	private static void set(Object o, String name, Object value) throws Exception {
		Field f = JPageBreaker.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	/**
	 * DHTML: a group granted to ann alone and another granted to "ann|bob" in one grant string; each
	 * user sees only the group names of the groups that grant him (the grant table hands out "ann"
	 * before "ann|bob", so ann's groups exist when "ann|bob" is read).
	 */
	@Test
	void eachUserOfAGrantStringGetsOnlyHisOwnGroups() throws Exception {
		JReportEngine engine = new JReportEngine(null, null, true, null, null);
		engine.setDHTML(true);
		JPageBreaker breaker = new JPageBreaker();
		set(breaker, "engine", engine);
		set(breaker, "comm", new JCommunicator());
		JetRptGroupPanel panel = new JetRptGroupPanel();
		SecurityInfo alone = new SecurityInfo("ann");
		alone.add(panel, "a");
		SecurityInfo both = new SecurityInfo("ann|bob");
		both.add(panel, "b");
		Hashtable grants = new Hashtable();
		grants.put("ann", alone);
		grants.put("ann|bob", both);
		Hashtable breakPages = new Hashtable();
		breakPages.put(panel, grants);
		set(breaker, "breakPages", breakPages);

		DHTMLPageACL acl = (DHTMLPageACL) breaker.buildPageAcl();
		Vector names = new Vector();
		names.addElement("b");
		assertEquals(names, acl.getGroups("bob").get(panel));
	}
}
