package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The HashVector class is an implementation which enables you to quickly
 * retrieve a value because a hashtable is used to look up the items.
 * It allows you to add the value as you would a hashtable, but the key
 * is recorded into a vector so you can display in more of a list mode that
 * the vector implementation shows.
 *
 */
public class HashVector extends Vector {
    /* This is the hashtable piece of the hashvector. */
    Hashtable table;

    /**
     * Returns the values stored in the hashtable portion of the hashvector.
     *
     * @return The enumeration of the values of the hashvector
     */
    public Enumeration Elements() {
        // Values come back in hashtable order, not in the key order of the vector.
        return table.elements();
    }

    /**
     * This inserts into the end of the hashvector.
     *
     * @param key The key for the item being added to the hashvector
     * @param value The information for the item being added to the hashvector
     */
    public void put(Object key, Object value) {
        // An existing key keeps its position; only its value is replaced.
        if (table.containsKey(key) == false) {
            addElement(key);
        }

        table.put(key, value);
    }

    /**
     * This gets the actual information for an item in the hashvector.
     *
     * @param key The key for the item being looked at
     * @return The information for the item being looked at
     */
    public Object get(Object key) {
        return table.get(key);
    }

    /**
     * This constructor creates the hashvector. The 'table' part is the actual
     * hashtable for the hashvector.
     */
    public HashVector() {
        table = new Hashtable();
    }

    /**
     * This constructor creates a hashvector of a user defined size.
     *
     * @param size The size needed for the hashvector
     */
    public HashVector(int size) {
        super(size);
        table = new Hashtable(size);
    }

    /**
     * This gets the actual information for an item in the hashvector based
     * on the position in the vector and not the key.
     *
     * @param pos The position of the item being looked at
     * @return The information for the item being looked at
     */
    public Object objAt(int pos) {
        // pos indexes the key order. Out-of-range values throw ArrayIndexOutOfBoundsException from
        // elementAt.
        return get(elementAt(pos));
    }

    /**
     * This lets you know if a key is in the hashvector.
     *
     * @param key The key to check for in the hashvector
     */
    public boolean containsKey(Object key) {
        // contains searches the key vector linearly with equals rather than the hashtable.
        return contains(key);
    }

    /**
     * This is a simple synonym of elements() in Vector.
     *
     * @return An Enumeration of the Vector's keys
     */
    public Enumeration keys() {
        return elements();
    }

    /**
     * This inserts or updates the item in the hashvector.
     *
     * @param key The key for the item being added to the hashvector.
     * @param value The information for the item being added to the hashvector.
     * @param pos The position where the item is to be added or moved.
     */
    public void putAt(Object key, Object value, int pos) {
        // A pos outside 0..size()-1 appends. When moving a key, it is removed first, so pos counts
        // in the shortened vector. Example: for [a,b,c], putAt(a, v, 2) leaves [b,c] with size 2,
        // so a is appended to give [b,c,a].
        int i = indexOf(key);

        if (i == -1) {
            if ((pos >= 0) && (pos < size())) {
                insertElementAt(key, pos);
            } else {
                addElement(key);
            }
        } else {
            if (i != pos) {
                removeElement(key);

                if ((pos >= 0) && (pos < size())) {
                    insertElementAt(key, pos);
                } else {
                    addElement(key);
                }
            } // end if
        }

        table.put(key, value);
    }

    /**
     * This clears all entries from the hashvector.
     */
    public void clear() {
        // Both the hashtable and the key vector must be cleared to stay in step.
        table.clear();
        removeAllElements();
    }

    /**
     * Return a duplicated map
     *
     * @return The duplicated map
     */
    public synchronized Object clone() {
        // The table is cloned separately so the copy does not share the map with this one. The
        // values themselves are still shared.
        HashVector t = (HashVector) super.clone();
        t.table = (Hashtable) table.clone();

        return t;
    }

    /**
     * Removes the key from both parts. Returns false when the key is absent.
     */
    public boolean remove(Object key) {
        if (containsKey(key)) {
            removeElement(key);
            table.remove(key);

            return true;
        } else {
            return false;
        }
    }
}
