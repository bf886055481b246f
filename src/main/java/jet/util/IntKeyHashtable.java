package jet.util;

import java.util.Vector;

/** This IntKeyHashtable uses integers as the key */
public class IntKeyHashtable {

	/** The hash table data. */
	private transient IntKeyHashNode[] table;

	/** The total number of entries in the hash table. */
	private transient int count;

	/** Rehashes the table when count reaches this threshold. */
	private int threshold;

	/** The load factor for the hashtable. */
	private float loadFactor;

	/**
	 * Returns the value to which the specified key is mapped in this IntKeyHashtable.
	 * 
	 * @param key a key in the hashtable.
	 * @return the value to which the key is mapped in this hashtable; <code>null</code> if the key is not mapped to
	 *         any value in this hashtable.
	 * @see jet.util.IntKeyHashtable#put(int, java.lang.Object)
	 */

	public synchronized Object get(int key) {

		IntKeyHashNode tab[] = table;
		// Masking the sign bit keeps the index non-negative for negative keys. Key 208 in 103
		// buckets lands in bucket 2.
		int index = (key & 0x7FFFFFFF) % tab.length;
		IntKeyHashNode e;

		for (e = tab[index]; e != null; e = e.next) {
			if (e.key == key)
				return e.value;
		}
		return null;
	}

	/**
	 * Maps the specified <code>key</code> to the specified <code>value</code>. The value cannot be
	 * <code>null</code>.
	 * <p>
	 * The value can be retrieved by calling the <code>get</code> method with a key that is equal to the original key.
	 * 
	 * @param key the hashtable key.
	 * @param value the value.
	 * @return the previous value of the specified key in this hashtable, or <code>null</code> if it did not
	 *         have one.
	 * @exception NullPointerException if the value is <code>null</code>.
	 * @see jet.util.IntKeyHashtable#get(int)
	 */

	public synchronized Object put(int key, Object value) {
		// Make sure the value is not null
		if (value == null)
			throw new NullPointerException();

		// Makes sure the key is not already in the hashtable.
		IntKeyHashNode tab[] = table;
		int index = (key & 0x7FFFFFFF) % tab.length;
		IntKeyHashNode e;

		for (e = tab[index]; e != null; e = e.next) {
			if (e.key == key) {
				Object old = e.value;
				e.value = value;
				return old;
			}
		}

		// The check runs only for a new key, because replacing a key returns above. After rehash
		// the index and tab computed above are stale, so put starts over on the new table.
		if (count >= threshold) {
			// Rehash the table if the threshold is exceeded
			rehash();
			return put(key, value);
		}

		// Creates the new entry.
		e = new IntKeyHashNode();
		e.key = key;
		e.value = value;
		// New nodes go to the head of their bucket chain.
		e.next = tab[index];
		tab[index] = e;
		count++;

		return null;
	}

	/**
	 * Returns a rather long string representation of this hashtable.
	 */

	public synchronized String toString() {
		StringBuffer buff = new StringBuffer("");
		// An empty table prints as an empty string, not "[]".
		if (count == 0)
			return buff.toString();

		IntKeyHashNode p;

		buff.append("[");

		for (int i = 0; i < table.length; i++) {

			if (table[i] == null)
				continue;

			p = table[i];

			do {
				// A value that is this table prints via Object.toString, which stops toString from
				// recursing into itself.
				buff.append("[").append(p.key).append(",").append(p.value == this ? super.toString() : p.value)
						.append("]");
				// Every entry is followed by a comma, including the last one.
				buff.append(",");
				p = p.next;
			} while (p != null);

		}

		buff.append("]");

		return buff.toString();
	}

	/**
	 * Constructs a new, empty hashtable with the specified initial capacity and the specified load factor.
	 * 
	 * @param initialCapacity the initial capacity of the hashtable.
	 * @param loadFactor defines the threshold for rehashing the hashtable into a bigger one.
	 * @exception IllegalArgumentException if the initial capacity is less than or equal to zero.
	 * @exception IllegalArgumentException if the load factor is less than or equal to zero.
	 */

	public IntKeyHashtable(int initialCapacity, float loadFactor) {

		if ((initialCapacity <= 0) || (loadFactor <= 0.0))
			throw new IllegalArgumentException();

		this.loadFactor = loadFactor;

		table = new IntKeyHashNode[initialCapacity];
		// The product is truncated. Capacity 103 at 0.618 gives 63, and capacity 1 gives 0, so the
		// first put there rehashes to 3 buckets.
		threshold = (int) (initialCapacity * loadFactor);
	}

	/**
	 * Constructs a new, empty hashtable with the specified initial capacity.
	 * 
	 * @param initialCapacity the initial capacity of the hashtable.
	 * @exception IllegalArgumentException if the initial capacity is less than or equal to zero.
	 */

	public IntKeyHashtable(int initialCapacity) {
		this(initialCapacity, 0.618f);
	}

	/**
	 * Constructs a new, empty hashtable with a default capacity and load factor.
	 */

	public IntKeyHashtable() {
		this(103, 0.618f); // Default: capacity = 103, loadFactor = 0.618
	}

	/**
	 * Tests if some key maps into the specified value in this hashtable. This operation is more expensive than the
	 * <code>containsKey</code> method.
	 * 
	 * @param value a value to search for.
	 * @return <code>true</code> if and only if some key maps to the <code>value</code> argument in this hashtable as
	 *         determined by the equals method; <code>false</code> otherwise.
	 * @exception NullPointerException if the value is <code>null</code>.
	 * @see jet.util.IntKeyHashtable#containsKey(int)
	 */

	public synchronized boolean contains(Object value) {

		if (value == null)
			throw new NullPointerException();

		IntKeyHashNode tab[] = table;
		for (int i = 0; i < tab.length; i++) {
			for (IntKeyHashNode e = tab[i]; e != null; e = e.next) {
				// Values are never null, because put rejects null, so calling equals on them is
				// always possible.
				if (e.value.equals(value))
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns the number of keys in this hashtable.
	 * 
	 * @return the number of keys in this hashtable.
	 */

	public int size() {
		return count;
	}

	/**
	 * Tests if the specified IntKeyHashtable key is in this hashtable.
	 * 
	 * @param key possible key.
	 * @return <code>true</code> if and only if the specified key is in this hashtable; <code>false</code> otherwise.
	 * @see jet.util.IntKeyHashtable#contains(Object)
	 */

	public synchronized boolean containsKey(int key) {

		IntKeyHashNode tab[] = table;
		int index = (key & 0x7FFFFFFF) % tab.length;
		for (IntKeyHashNode e = tab[index]; e != null; e = e.next) {
			if (e.key == key)
				return true;
		}
		return false;
	}

	/**
	 * Returns a vector of the values in this hashtable.
	 * 
	 * @return a vector of the values in this hashtable, or <code>null</code> if it is empty.
	 * @see jet.util.IntKeyHashtable#keys()
	 * @see jet.util.IntKeyHashtable#getKeys(Object)
	 */

	public synchronized Vector elements() {
		Vector vec = null;
		IntKeyHashNode p;

		// Returns null when empty, not an empty Vector. keys does the same, while getKeys returns
		// an empty IntVector.
		if (count == 0)
			return vec;

		vec = new Vector();

		for (int i = 0; i < table.length; i++) {

			if (table[i] == null)
				continue;

			p = table[i];

			do {
				vec.addElement(p.value);
				p = p.next;
			} while (p != null);

		}

		return vec;
	}

	/**
	 * Returns a vector of the keys in this hashtable.
	 * 
	 * @return a vector of the keys in this hashtable, or <code>null</code> if it is empty.
	 * @see jet.util.IntKeyHashtable#elements()
	 * @see jet.util.IntKeyHashtable#getKeys(Object)
	 */

	public synchronized IntVector keys() {
		IntVector vec = null;
		IntKeyHashNode p;

		if (count == 0)
			return vec;

		vec = new IntVector();

		for (int i = 0; i < table.length; i++) {

			if (table[i] == null)
				continue;

			p = table[i];

			do {
				vec.addElement(p.key);
				p = p.next;
			} while (p != null);

		}
		return vec;
	}

	/**
	 * Clears this hashtable so that it contains no keys.
	 */

	public synchronized void clear() {
		for (int index = table.length; --index >= 0;)
			table[index] = null;
		count = 0;
	}

	/**
	 * Returns a vector of all the keys in this IntKeyHashtable whose value is value. <br>
	 * Note: This is an O(n) search. Uses equals.
	 * 
	 * @param value a value to search for.
	 * @see jet.util.IntKeyHashtable#keys()
	 * @see jet.util.IntKeyHashtable#elements()
	 */

	public synchronized IntVector getKeys(Object value) {

		if (value == null)
			throw new NullPointerException();

		IntVector vec = new IntVector(5);
		IntKeyHashNode tab[] = table;

		for (int i = 0; i < tab.length; i++) {
			for (IntKeyHashNode e = tab[i]; e != null; e = e.next) {
				if (e.value.equals(value))
					vec.addElement( e.key);
			}
		}

		return vec;
	}

	/**
	 * Rehashes the content of the table into a bigger table. This method is called automatically when the hashtable's
	 * number of keys reaches its threshold.
	 */

	protected void rehash() {
		int oldCapacity = table.length;
		IntKeyHashNode oldTable[] = table;

		// 2n+1 keeps the capacity odd. 103 grows to 207 with threshold 127 at 0.618.
		int newCapacity = oldCapacity * 2 + 1;
		IntKeyHashNode newTable[] = new IntKeyHashNode[newCapacity];

		threshold = (int) (newCapacity * loadFactor);
		table = newTable;

		for (int i = 0; i < oldCapacity; i++) {
			// Nodes are relinked rather than copied. Chain order within a bucket can change.
			for (IntKeyHashNode old = oldTable[i]; old != null;) {
				IntKeyHashNode e = old;
				old = old.next;

				int index = (e.key & 0x7FFFFFFF) % newCapacity;
				e.next = newTable[index];
				newTable[index] = e;
			}
		}
	}

	/**
	 * Returns <tt>true</tt> if this map contains no key-value mappings.
	 * 
	 * @return <tt>true</tt> if this map contains no key-value mappings.
	 */

	public boolean isEmpty() {
		return count == 0;
	}

	/**
	 * Creates a shallow copy of this IntKeyHashtable. All the structure of the IntKeyHashtable itself is copied, but
	 * the values are not cloned. This is a relatively expensive operation.
	 * 
	 * @return a clone of the IntKeyHashtable.
	 */

	public synchronized Object clone() {
		// The constructor recomputes threshold from the same length and load factor, so it matches
		// this table.
		IntKeyHashtable t = new IntKeyHashtable(table.length, loadFactor);

		for (int i = 0; i < table.length; i++) {
			t.table[i] = (table[i] != null) ? (IntKeyHashNode) table[i].clone() : null;
		}
		t.count = count;

		return t;
	}

	/**
	 * Remove the key and it's object.
	 * 
	 * @param key the key that needs to be removed.
	 * @return the object to which the key had been mapped in this hash table, or null if the key did not have a mapping.
	 */

	public synchronized Object remove(int key) {

		int index = (key & 0x7FFFFFFF) % table.length;

		IntKeyHashNode p = table[index];
		// pp trails p so a match in the middle of a chain can be unlinked.
		IntKeyHashNode pp = null;

		while (p != null) {

			if (p.key == key) {

				if (pp != null)
					pp.next = p.next;
				else
					table[index] = p.next;

				count--;

				return p.value;
			}
			pp = p;
			p = p.next;
		}

		return null; // No such key
	}

}
