package jet.datasource.hds;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The element tree of an XML data source (HDSElementNode): the text of an element and the leaves
 * that a record's columns are fetched from (DataHandler).
 */
class HDSElementNodeTest {
	/**
	 * Makes a node of that name and, when parent is not null, appends it as the parent's last
	 * child.
	 */
	private static HDSElementNode node(HDSElementNode parent, String name) {
		HDSElementNode n = new HDSElementNode(name);
		if (parent != null)
			parent.appendChild(n);
		return n;
	}

	/**
	 * Joins the nodes' full paths with commas, in the vector's order.
	 */
	private static String paths(Vector nodes) {
		String s = "";
		for (int i = 0; i < nodes.size(); i++)
			s += (i > 0 ? "," : "") + ((HDSElementNode) nodes.elementAt(i)).getFullPath();
		return s;
	}

	@Test
	void textAfterABlankChunkIsKeptAsIs() {
		HDSElementNode n = node(null, "name");
		n.value = new Vector();
		n.setData("  ");
		n.setData("Smith");
		// The blank chunk must neither be joined to the text nor trim it; the last value is
		// exactly "Smith".
		assertEquals("Smith", n.value.lastElement());
	}

	/** A column found deeper in the tree does not make the next column be passed over. */
	@Test
	void theNextColumnIsFoundAfterOneFoundBelow() {
		HDSElementNode r = node(null, "r");
		node(node(r, "a"), "b");
		node(r, "c");
		// Column names are dotted paths from the root.
		Vector names = new Vector(java.util.List.of("r.a.b", "r.c"));
		assertEquals("r.a.b,r.c", paths(r.getSpecLeaves(names, new Vector())));
	}

	/** Every leaf of an array column is collected, and only that column's name is used up. */
	@Test
	void allLeavesOfAnArrayAndTheOtherColumnsAreFound() {
		HDSElementNode r = node(null, "r");
		HDSElementNode p = node(r, "p");
		node(p, "x");
		node(p, "x");
		node(node(r, "q"), "y");
		// The names are given in a different order from the tree; the leaves come back in tree
		// order, both x leaves of p first.
		Vector names = new Vector(java.util.List.of("r.q.y", "r.p.x"));
		assertEquals("r.p.x,r.p.x,r.q.y", paths(r.getSpecLeaves(names, new Vector())));
	}
}
