/*
 * Maps int keys to single int values with separate chaining, using bucket index (key & 0x7FFFFFFF)
 * % table.length. put replaces an existing key's value and grows the array via rehash once the key
 * count reaches threshold. Lookups report a missing key as -1. Reverse lookups by value (contains,
 * getKey, getKeys) scan every bucket.
 */
package com.mirevo.jdbc.util;

import jet.util.IntVector;

public class IntHashtable {

    private transient IntHashNode table[];
    private transient int count;

    private int threshold;
    private float loadFactor;

    /**
     * Returns -1 when the key is absent; containsKey distinguishes that from a stored -1.
     */
    public synchronized int get(int key) {
        int hash = (key & 0x7FFFFFFF) % table.length;
        for (IntHashNode n = table[hash]; n != null; n = n.next)
            if (n.key == key)
                return n.value;
        return -1;
    }

    /**
     * Returns the replaced value for an existing key, or -1 when a new key was added.
     */
    public synchronized int put(int key, int value) {
        int hash = (key & 0x7FFFFFFF) % table.length;

        for (IntHashNode n = table[hash]; n != null; n = n.next) {
            if (n.key == key) {
                int old = n.value;
                n.value = value;
                return old;
            }
        }

        // Growth happens only for new keys and before insertion; a table created with capacity 1
        // has threshold (int)(0.618) = 0, so its first put rehashes to 3 buckets (threshold 1)
        // before storing.
        if (count >= threshold) {
            rehash();
            return put(key, value);
        } else {
            IntHashNode e = new IntHashNode();
            e.key = key;
            e.value = value;
            e.next = table[hash];
            table[hash] = e;
            count++;
        }

        return -1;
    }

    /**
     * Produces [[key,value],...] with a trailing comma per pair, or an empty string for an empty
     * table.
     */
    public synchronized String toString() {
        StringBuffer str = new StringBuffer("");
        if (count != 0) {
            str.append("[");
            for (int i = 0; i < table.length; i++) {
                IntHashNode node = table[i];
                if (node != null) {
                    do {
                        str.append("[").append(node.key).append(",").append(node.value).append("],");
                        node = node.next;
                    } while (node != null);
                }
            }
            str.append("]");
        }
        return str.toString();
    }

    public IntHashtable(int initialCapacity, float loadFactor) {
        // Rejects a zero or negative capacity or load factor; threshold is the truncated product,
        // for example 103 * 0.618 gives 63.
        if ((initialCapacity <= 0) || (loadFactor <= 0.0))
            throw new IllegalArgumentException();

        this.loadFactor = loadFactor;
        table = new IntHashNode[initialCapacity];
        threshold = (int) (initialCapacity * loadFactor);
    }

    public IntHashtable(int initialCapacity) {
        this(initialCapacity, 0.618f);
    }

    public IntHashtable() {
        this(103, 0.618f);
    }

    public synchronized boolean contains(int value) {
        for (int i = 0; i < table.length; i++) {
            for (IntHashNode n = table[i]; n != null; n = n.next)
                if ((n.value == value))
                    return true;
        }

        return false;
    }

    public int size() {
        return count;
    }

    public synchronized boolean containsKey(int key) {
        int hash = (key & 0x7FFFFFFF) % table.length;
        for (IntHashNode n = table[hash]; n != null; n = n.next) {
            if (n.key == key)
                return true;
        }
        return false;
    }

    /**
     * Returns null when empty; values appear in bucket order, once per key, so a value stored
     * under several keys repeats.
     */
    public synchronized IntVector elements() {
        IntVector vector = null;
        if (count != 0) {
            vector = new IntVector();

            for (int i = 0; i < table.length; i++) {
                IntHashNode node = table[i];
                if (node != null) {
                    do {
                        vector.addElement(node.value);
                        node = node.next;
                    } while (node != null);
                }
            }
        }

        return vector;
    }

    public synchronized IntVector keys() {
        IntVector vector = null;

        if (count != 0) {
            vector = new IntVector();
            for (int i = 0; i < table.length; i++) {
                IntHashNode node = table[i];
                if (node != null) {
                    do {
                        vector.addElement(node.key);
                        node = node.next;
                    } while (node != null);
                }
            }
        }

        return vector;
    }

    /**
     * Returns the key of the first match in bucket order, or -1 when no entry holds value.
     */
    public synchronized int getKey(int value) {
        for (int i = 0; i < table.length; i++)
            for (IntHashNode n = table[i]; n != null; n = n.next) {
                if (n.value == value)
                    return n.key;
            }

        return -1;
    }

    /**
     * Empties the buckets but keeps the current capacity and threshold.
     */
    public synchronized void clear() {
        for (int i = 0; i < table.length; i++)
            table[i] = null;
        count = 0;
    }

    public synchronized IntCircle getKeys(int value) {
        IntCircle circle = new IntCircle(2);
        for (int i = 0; i < table.length; i++)
            for (IntHashNode n = table[i]; n != null; n = n.next) {
                if (n.value == value) {
                    circle.addElement(n.key);
                    break;
                }
            }

        if (circle.size() > 0)
            return circle;
        else
            return null;
    }


    /**
     * Capacity becomes 2n + 1 (103 to 207) and each existing node is moved, not copied, to the
     * head of its new bucket's chain.
     */
    protected void rehash() {
        int oldCapacity = table.length;
        IntHashNode oldTable[] = table;
        int newCapacity = oldCapacity * 2 + 1;
        IntHashNode newTable[] = new IntHashNode[newCapacity];

        threshold = (int) (newCapacity * loadFactor);
        table = newTable;

        for (int i = 0; i < oldCapacity; i++) {
            for (IntHashNode old = oldTable[i]; old != null;) {
                IntHashNode e = old;
                old = old.next;

                int index = (e.key & 0x7FFFFFFF) % newCapacity;
                e.next = newTable[index];
                newTable[index] = e;
            }
        }
    }

    public boolean isEmpty() {
        if (count != 0) return false;
        return true;
    }

    /**
     * Copies every node chain into a table of the same capacity, so changes to the clone do not
     * reach the original.
     */
    public synchronized Object clone() {
        IntHashtable t = new IntHashtable(table.length, loadFactor);
        for (int i = 0; i < table.length; i++) {
            t.table[i] = (table[i] != null) ? (IntHashNode) table[i].clone() : null;
        }
        t.count = count;
        return t;
    }

    /**
     * Unlinks the node by pointing its predecessor, or the bucket head, at its successor; returns
     * the removed value, or -1 when the key is absent.
     */
    public synchronized int remove(int key) {
        int hash = (key & 0x7FFFFFFF) % table.length;

        IntHashNode e = table[hash];
        for (IntHashNode prev = null; e != null; prev = e, e = e.next) {
            if (e.key == key) {
                if (prev != null) {
                    prev.next = e.next;
                } else {
                    table[hash] = e.next;
                }
                count--;
                return e.value;
            }
        }
        return -1;
    }

}
