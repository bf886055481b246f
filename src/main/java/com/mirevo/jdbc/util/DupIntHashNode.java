/*
 * Chain node for DupIntHashtable; clone copies the chain below it but shares the same IntCircle of
 * values.
 */
package com.mirevo.jdbc.util;

class DupIntHashNode {
    int key;
    IntCircle values;
    DupIntHashNode next;

    protected Object clone() {
        DupIntHashNode node = new DupIntHashNode();
        node.key = key;
        node.values = values;
        node.next = (next != null) ? (DupIntHashNode) next.clone() : null;
        return node;
    }
};
