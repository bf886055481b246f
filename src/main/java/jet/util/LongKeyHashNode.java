/*
 * Entry of a bucket chain; clone copies the value reference and clones the rest of the chain, so
 * copies share values but no nodes.
 */
package jet.util;

class LongKeyHashNode {
    long key;
    Object value;
    LongKeyHashNode next;
    protected Object clone() {
        LongKeyHashNode node = new LongKeyHashNode();
        node.key = this.key;
        node.value = this.value;
	node.next = next != null? (LongKeyHashNode)next.clone() : null;
        return node;
    }
}
