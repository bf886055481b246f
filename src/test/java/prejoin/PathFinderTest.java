package prejoin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class PathFinderTest {
	private static Join join(String from, String to) {
		return new Join(from, "id", "=", to, from + "_id", 0, false);
	}

	@Test
	void pathJoinsEveryTableOfAChain() {
		Vector joins = new Vector();
		joins.addElement(join("A", "B"));
		joins.addElement(join("B", "C"));
		// One path, holding both joins, links all three tables.
		Path[] paths = new PathFinder().getPaths(joins, new String[] {"A", "B", "C"});
		assertEquals(1, paths.length);
		assertEquals(2, paths[0].getJoins().length);
		assertTrue(paths[0].contains((Join) joins.elementAt(0)) >= 0);
		assertTrue(paths[0].contains((Join) joins.elementAt(1)) >= 0);
	}

	@Test
	void tablesWithoutJoinsGiveNoPath() {
		// No joins give an empty array, not null.
		Path[] paths = new PathFinder().getPaths(new Vector(), new String[] {"A", "B"});
		assertEquals(0, paths.length);
	}

	@Test
	void aPathWhoseRequestedTablesItCannotJoinIsGivenBack() {
		Path p = new Path("p");
		p.addJoin(join("A", "B"));
		p.addJoin(join("C", "D"));
		// p holds A and C only in separate parts, A-B and C-D; with no join between them the same
		// object p comes back.
		assertSame(p, new PathFinder().getPaths(p, new String[] {"A", "C"}, new Vector()));
	}
}
