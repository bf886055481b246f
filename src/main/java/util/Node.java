package util;

/**
 * A node of a tree: it keeps its children in order and knows its parent.
 */
public class Node {
	/**
	 * The children; only the first length entries are used.
	 */
	protected Node[] nodes = new Node[4];
	protected int length = 0;
	protected Node parent = null;

	/**
	 * Appends n as the last child and makes this node its parent.
	 */
	public void add(Node n) {
		// The array is full, so its size doubles: 4 slots grow to 8, then 16.
		if (length == nodes.length) {
			Node[] nn = new Node[length * 2];
			System.arraycopy(nodes, 0, nn, 0, length);
			nodes = nn;
		}
		nodes[length++] = n;
		n.parent = this;
	}

	/**
	 * Children are compared by identity and only the first match is removed; a node that is no
	 * child leaves the tree as it was.
	 */
	public void remove(Node n) {
		for (int i = 0; i < length; i++) {
			if (nodes[i] == n) {
				// The later children move one place left so the order is kept; the freed last slot
				// is then cleared.
				System.arraycopy(nodes, i + 1, nodes, i, length - i - 1);
				nodes[--length] = null;
				n.parent = null;
				return;
			}
		}
	}

	public void removeAll() {
		for (int i = 0; i < length; i++) {
			nodes[i].parent = null;
			nodes[i] = null;
		}
		length = 0;
	}

	/**
	 * A new array holding the children in order.
	 */
	public Node[] getNodes() {
		Node[] r = new Node[length];
		System.arraycopy(nodes, 0, r, 0, length);
		return r;
	}

	public Node getNode(int i) {
		// The index is checked against length, not against the array size, so unused slots are
		// never returned.
		if (i < 0 || i >= length)
			throw new ArrayIndexOutOfBoundsException(i);
		return nodes[i];
	}

	public int getNodeCount() {
		return length;
	}

	public Node getParent() {
		return parent;
	}

	/**
	 * Only the parent link is set; the parent's list of children is not touched.
	 */
	public void setParent(Node parent) {
		this.parent = parent;
	}
}
