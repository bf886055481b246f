/*
 * Chain node for IntHashtable holding one key and value; clone copies the rest of the chain too.
 */
package com.mirevo.jdbc.util;

class IntHashNode {

    int key;
    int value;
    IntHashNode next;

    protected Object clone() {
        IntHashNode node = new IntHashNode();
        node.key = key;
        node.value = value;
        node.next = (next != null) ? (IntHashNode) next.clone() : null;
        return node;
    }
};
