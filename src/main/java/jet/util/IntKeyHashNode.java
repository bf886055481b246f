/*
 * Holds one entry of a bucket chain; clone copies the rest of the chain recursively but shares the
 * values.
 */
package jet.util;

class IntKeyHashNode {

	int key;

	Object value;

	IntKeyHashNode next;

	protected Object clone() {
		IntKeyHashNode p = new IntKeyHashNode();
		p.key = key;
		p.value = value;
		p.next = next != null ? (IntKeyHashNode) next.clone() : null;
		return p;
	}
}
