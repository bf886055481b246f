/*
 * Maps each int key to an IntCircle holding that key's distinct int values, using separate
 * chaining in an array of buckets. Keys are placed by (key & 0x7FFFFFFF) % table.length, and put
 * grows the array through rehash when the number of keys reaches threshold. Each circle keeps a
 * cursor, so get returns the values of a key in turn, while getFirst and reStartValue move that
 * cursor back. Circles returned by put, getAll, elements and remove are the stored ones, not
 * copies.
 */
package com.mirevo.jdbc.util;

import java.util.Vector;

import jet.util.IntVector;

public class DupIntHashtable {
    private transient DupIntHashNode table[];
    /**
     * Counts keys, not values; adding a value to an existing key leaves it unchanged.
     */
    private transient int count;
    private int threshold;
    private float loadFactor;

    public synchronized int get(int key) {
        // Masking the sign bit keeps the index non-negative: key -1 becomes 2147483647, which
        // lands in bucket 82 of the default 103.
        int hash = (key & 0x7FFFFFFF) % table.length;
        for (DupIntHashNode n = table[hash]; n != null; n = n.next)
            if (n.key == key) {
                // Advances the key's cursor, so repeated calls cycle through its values and wrap
                // back to the first.
                return n.values.next();
            }
        return -1;
    }

    /**
     * Returns the existing circle when the key is already present, adding value only if absent so
     * duplicates are dropped, and returns null when a new key was inserted.
     */
    public synchronized IntCircle put(int key, int value) {
        int hash = (key & 0x7FFFFFFF) % table.length;

        for (DupIntHashNode n = table[hash]; n != null; n = n.next) {
            if (n.key == key) {
                IntCircle old = n.values;
                if (!old.contains(value))
                    old.addElement(value);
                return old;
            }
        }

        // Growth is checked only for new keys and before insertion: with the defaults threshold is
        // (int)(103 * 0.618) = 63, so the 64th key triggers rehash to 207 buckets (threshold 127)
        // and the call repeats against the larger table.
        if (count >= threshold) {
            rehash();
            return put(key, value);
        } else {
            DupIntHashNode e = new DupIntHashNode();
            e.key = key;
            IntCircle circle = new IntCircle();
            circle.addElement(value);
            e.values = circle;
            e.next = table[hash];
            table[hash] = e;
            count++;
        }

        return null;
    }

    /**
     * Renders [[key,values],...] with a trailing comma after each pair, each circle shown by its
     * own toString, or an empty string when there are no keys.
     */
    public synchronized String toString() {
        StringBuffer str = new StringBuffer("");
        if (count != 0) {
            str.append("[");
            for (int i = 0; i < table.length; i++) {
                DupIntHashNode node = table[i];
                if (node != null) {
                    do {
                        str.append("[").append(node.key).append(",").append(node.values).append("],");
                        node = node.next;
                    } while (node != null);
                }
            }
            str.append("]");
        }
        return str.toString();
    }

    public DupIntHashtable(int initialCapacity, float loadFactor) {
        if ((initialCapacity <= 0) || (loadFactor <= 0.0))
            throw new IllegalArgumentException();

        this.loadFactor = loadFactor;
        table = new DupIntHashNode[initialCapacity];
        threshold = (int) (initialCapacity * loadFactor);
    }

    public DupIntHashtable(int initialCapacity) {
        this(initialCapacity, 0.618f);
    }

    public DupIntHashtable() {
        this(103, 0.618f);
    }

    public synchronized boolean contains(int value) {
        for (int i = 0; i < table.length; i++) {
            for (DupIntHashNode n = table[i]; n != null; n = n.next)
                if (n.values.contains(value))
                    return true;
        }

        return false;
    }

    public int size() {
        return count;
    }

    public synchronized boolean containsKey(int key) {
        int hash = (key & 0x7FFFFFFF) % table.length;
        for (DupIntHashNode n = table[hash]; n != null; n = n.next) {
            if (n.key == key)
                return true;
        }
        return false;
    }

    /**
     * Returns null rather than an empty Vector when there are no keys; order follows bucket index,
     * then chain order.
     */
    public synchronized Vector elements() {
        Vector vector = null;
        if (count != 0) {
            vector = new Vector();

            for (int i = 0; i < table.length; i++) {
                DupIntHashNode node = table[i];
                if (node != null) {
                    do {
                        vector.addElement(node.values);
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
                DupIntHashNode node = table[i];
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

    public synchronized int getFirst(int key) {
        int hash = (key & 0x7FFFFFFF) % table.length;
        for (DupIntHashNode node = table[hash]; node != null; node = node.next) {
            if (node.key == key) {
                // first() sets the cursor to 1, so a following get on this key returns its second
                // value, or wraps to the first when there is only one.
                return node.values.first();
            }
        }
        return -1;
    }

    /**
     * Sets every circle's cursor to 0 so the next get on any key starts from its first value.
     */
    public void reStartValue() {
        for (int i = 0; i < table.length; i++) {
            for (DupIntHashNode e = table[i]; e != null; e = e.next) {
                e.values.reStart();
            }
        }
    }

    public synchronized IntCircle getAll(int key) {
        int hash = (key & 0x7FFFFFFF) % table.length;
        for (DupIntHashNode n = table[hash]; n != null; n = n.next) {
            if (n.key == key)
                return n.values;
        }
        return null;
    }

    public synchronized void clear() {
        for (int i = 0; i < table.length; i++)
            table[i] = null;
        count = 0;

    }

    /**
     * Capacity becomes 2n + 1 and the existing nodes are relinked, not copied; each is pushed onto
     * the front of its new chain, so relative order within a bucket may reverse.
     */
    protected void rehash() {
        int oldCapacity = table.length;
        DupIntHashNode oldTable[] = table;
        int newCapacity = oldCapacity * 2 + 1;
        DupIntHashNode newTable[] = new DupIntHashNode[newCapacity];

        threshold = (int) (newCapacity * loadFactor);
        table = newTable;

        for (int i = 0; i < oldCapacity; i++) {
            for (DupIntHashNode old = oldTable[i]; old != null; ) {
                DupIntHashNode e = old;
                old = old.next;

                int index = (e.key & 0x7FFFFFFF) % newCapacity;
                e.next = newTable[index];
                newTable[index] = e;
            }
        }
    }

    /**
     * Scans every bucket, so cost grows with the whole table; returns null instead of an empty
     * circle when no key holds value.
     */
    public synchronized IntCircle getKeys(int value) {
        IntCircle circle = new IntCircle();
        for (int i = 0; i < table.length; i++)
            for (DupIntHashNode n = table[i]; n != null; n = n.next) {
                if (n.values.contains(value))
                    circle.addElement(n.key);
            }

        if (circle.size() > 0)
            return circle;
        else return null;
    }

    public boolean isEmpty() {
        if (count != 0) return false;
        return true;
    }

    /**
     * Node chains are copied, but each copied node points at the same IntCircle, so values added
     * or cursors moved through either table show in both.
     */
    public synchronized Object clone() {
        DupIntHashtable t = new DupIntHashtable(table.length, loadFactor);
        for (int i = 0; i < table.length; i++) {
            t.table[i] = (table[i] != null) ? (DupIntHashNode) table[i].clone() : null;
        }
        t.count = count;
        return t;
    }

    /**
     * Returns the removed key's circle, or null when the key is absent.
     */
    public synchronized IntCircle remove(int key) {
        int hash = (key & 0x7FFFFFFF) % table.length;
        DupIntHashNode e = table[hash];
        for (DupIntHashNode prev = null; e != null; prev = e, e = e.next) {
            if (e.key == key) {
                if (prev != null) {
                    prev.next = e.next;
                } else {
                    table[hash] = e.next;
                }
                count--;
                return e.values;
            }
        }
        return null;
    }


}
