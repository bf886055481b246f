package jet.server.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The commands that owners add to the resource tree's popup menu, as ResourceEditor hands them on. */
class EdCmdManTest {
	private static class Owner implements EdCmdOwner {
		final Vector got = new Vector();

		public void action(Object groupId, int command, Object data) {
			got.addElement(new Object[] {groupId, Integer.valueOf(command), data});
		}
	}

	@Test
	void commandsAreGroupedPerOwnerAndReachTheirOwner() {
		EdCmdMan man = new EdCmdMan(null);
		Owner a = new Owner(), b = new Owner();
		Object ga = man.createGrp(a);
		Object gb = man.createGrp(b);
		// b's group is still empty, as a's is: each is found as its own
		assertTrue(man.addCmd(b, "Run", 2, gb));
		assertTrue(man.addCmd(a, "Open", 1, ga));
		assertFalse(man.addCmd(a, "Run", 3, ga), "a label stands once");
		assertFalse(man.addCmd(a, "Other", 3, gb), "not a's group");

		Vector all = man.getAllCmd();
		assertEquals(2, all.size());
		// Open comes first though Run was added first.
		assertEquals("Open", ((Vector) all.elementAt(0)).elementAt(0));
		assertEquals("Run", ((Vector) all.elementAt(1)).elementAt(0));

		man.actionOn("Run", "node1");
		assertEquals(1, b.got.size());
		Object[] call = (Object[]) b.got.elementAt(0);
		// The owner gets back the very group object its command was added to.
		assertTrue(call[0] == gb);
		assertEquals(2, call[1]);
		assertEquals("node1", call[2]);
		assertEquals(0, a.got.size());

		// a cannot remove b's group.
		assertFalse(man.rmGrp(a, gb));
		assertTrue(man.rmCmd(a, "Open"));
		Object gc = man.createGrp(a);
		assertTrue(man.rmGrp(a, gc), "an empty group of a is removed, not a's other empty group");
		assertTrue(man.rmGrp(a, ga));
		// With a's groups gone only b's Run is left.
		assertEquals(1, man.getAllCmd().size());
	}
}
