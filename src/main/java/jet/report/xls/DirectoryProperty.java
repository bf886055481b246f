package jet.report.xls;

import util.Node;

/**
 * Directory entry whose children are kept sorted by name and linked through fixed byte offsets in
 * each child entry.
 */
public class DirectoryProperty extends Property
{
	public DirectoryProperty(String name) 
	{
		super(name);
		
		// fill in properties specific to directory entries
		putLittleEndian(66, 1, 1);		// entry type
		putLittleEndian(67, 1, 1);		// node colour
	}
	
	/**
	 * Writes link indices into bytes 68 and 72 of the children and byte 76 of this entry. For 5
	 * children, mid is 3: children[2] and children[1] get 1 and 0 at byte 68, children[3] gets 4
	 * at byte 72, and this entry gets 3 at byte 76.
	 */
	void relink(Property[] children) {
		// With no children, nothing is written, not even byte 76.
		if(children.length > 0) {
			int mid = (children.length / 2) + 1;
			// left
			for(int i = mid; --i > 0; ) {
				children[i].putLittleEndian(68, i-1, 4);
			}
			// right
			for(int i = mid; i < children.length - 1; i++) {
				children[i].putLittleEndian(72, i + 1, 4);
			}
		
			putLittleEndian(76, mid, 4);
		}
	}

 	/**
 	 * Sorts the child nodes and relinks them.
 	 */

	public void sort() 
	{
		// Insertion sort: each node goes into the already sorted prefix at the index found by
		// add(children, node, size).
		Node[] nodes = getNodes();
		Property[] children = new Property[nodes.length];
		
		// fill the children array with nodes in sorted order
		int size = 0;
		for(int i = 0; i < nodes.length; i++) {
			Property node = (Property)nodes[i];
			int ii = add(children, node, size);

			// make room for the new node by shifting the nodes after the insertion point
			if(ii < size) {
				// Shift the tail right by one so slot ii is free. The array has nodes.length
				// slots, so it never overflows.
				System.arraycopy(children, ii, children, ii+1, size - ii);
			}

			// put node into array
			children[ii] = node;
			size++;
		}

		// The children are re-added in name order, so later getNodes() calls see the sorted order.
		removeAll();
		for(int i = 0; i < nodes.length; i++) {
			// This is the one-argument add inherited from the base class, not the array insert
			// below.
			add(children[i]);
		}
		
		// link the sorted children
		relink(children);    

 	}


	/** 
	 * Add a node to the open space.
	 *
	 * @param nodes		the array to which the node is added.
	 * @param n				the node to add.
	 * @param open		the next empty slot in the array.
	 *
	 * @return					the index in the array that the new node was inserted.
	 * 									Note. this is an array insert, not an append.
	 */

	int add(Property[] nodes, Property n, int open) 
	{
		// Binary search over nodes[0..open). The first and last entries are checked first so that
		// appends and prepends need no search.
		Property node;
		// An empty prefix means the node goes into slot 0.
		if(open == 0) return 0;

		node = nodes[0];
		if(n.name.compareTo(node.name) == -1) {
			return 0;
		}
		
		node = nodes[open-1];
		if(n.name.compareTo(node.name) == 1) {
			return open;
		}

		int start = 0;
		int end = open;
		int middle;

		while(start < end) {
			middle = (start + end)/2;
			node = nodes[middle];
			switch(Integer.signum(n.name.compareTo(node.name))) {
				case -1:
					end = middle;
					break;
				case 0:
					// On an equal name, the new node is placed before the existing one.
					return middle;
				case 1:
					start = middle + 1;
					break;
			}    
		}

		return start;
	}
}
