/*
 * Keeps a growable list of ints whose first elementCount slots of elementData are valid.
 * ensureCapacity grows the array by capacityIncrement, or by doubling when that is not positive,
 * and never below the requested minimum. Inserts and removals shift the tail with
 * System.arraycopy, and the searches scan only the valid slots.
 */
package jet.util;

import java.util.NoSuchElementException;

public class IntVector {

	protected int elementData[];

	protected int elementCount;

	protected int capacityIncrement;

	/**
	 * This returns the backing array itself, including the unused slots past size().
	 */
	public int[] getAllElements() {
		return elementData;
	}

	public final synchronized void ensureCapacity(int minCapacity) {

		int oldCapacity = elementData.length;

		if (minCapacity > oldCapacity) {
			int oldData[] = elementData;
			// Example: capacity 10 with increment 0 grows to 20, and with increment 5 to 15; a
			// minCapacity of 30 overrides both.
			int newCapacity = (capacityIncrement > 0) ? (oldCapacity + capacityIncrement) : (oldCapacity * 2);
			if (newCapacity < minCapacity) {
				newCapacity = minCapacity;
			}

			elementData = new int[newCapacity];
			System.arraycopy(oldData, 0, elementData, 0, elementCount);
		}
	}

	public final int capacity() {
		return elementData.length;
	}

	/**
	 * anArray must hold at least elementCount values.
	 */
	public final synchronized void copyInto(int anArray[]) {

		int i = elementCount;

		while (i-- > 0) {
			anArray[i] = elementData[i];
		}
	}

	public final synchronized int firstElement() {

		if (elementCount == 0) {
			throw new NoSuchElementException();
		}

		return elementData[0];
	}

	public final synchronized int lastElement() {

		if (elementCount == 0) {
			throw new NoSuchElementException();
		}

		return elementData[elementCount - 1];
	}

	public final synchronized String toString() {

		int max = size() - 1;
		StringBuffer buf = new StringBuffer();
		int i;

		buf.append("[");

		for (i = 0; i <= max; i++) {
			buf.append(elementAt(i));
			if (i < max) {
				buf.append(", ");
			}
		}

		buf.append("]");

		return buf.toString();
	}

	public IntVector(int initialCapacity, int capacityIncrement) {
		super();
		elementData = new int[initialCapacity];
		this.capacityIncrement = capacityIncrement;
	}

	public IntVector(int initialCapacity) {
		this(initialCapacity, 0);
	}

	public IntVector() {
		this(10);
	}

	public final synchronized void insertElementAt(int obj, int index) {

		// An index equal to elementCount appends at the end; a larger one throws.
		if (index >= elementCount + 1) {
			throw new ArrayIndexOutOfBoundsException(index + " > " + elementCount);
		}

		ensureCapacity(elementCount + 1);
		System.arraycopy(elementData, index, elementData, index + 1, elementCount - index);
		elementData[index] = obj;
		elementCount++;
	}

	public final synchronized boolean removeElement(int obj) {

		int i = indexOf(obj);

		if (i >= 0) {
			removeElementAt(i);
			return true;
		}

		return false;
	}

	public final boolean contains(int elem) {

		if (indexOf(elem, 0) < 0)
			return false;
		else
			return true;
	}

	public final int size() {
		return elementCount;
	}

	public final synchronized void removeAllElements() {
		elementCount = 0;
	}

	public final int indexOf(int elem) {
		return indexOf(elem, 0);
	}

	public final synchronized int indexOf(int elem, int index) {

		for (int i = index; i < elementCount; i++) {
			if (elem == elementData[i]) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A negative index passes the first check; the array access then fails and is rethrown with a
	 * "< 0" message.
	 */
	public final synchronized int elementAt(int index) {

		if (index >= elementCount) {
			throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
		}

		try {
			return elementData[index];
		} catch (ArrayIndexOutOfBoundsException ex) {
			throw new ArrayIndexOutOfBoundsException(index + " < 0");
		}
	}

	public final synchronized void setElementAt(int obj, int index) {

		if (index >= elementCount) {
			throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
		}

		elementData[index] = obj;
	}

	public final synchronized void addElement(int obj) {
		ensureCapacity(elementCount + 1);
		elementData[elementCount++] = obj;
	}

	public final synchronized void trimToSize() {

		int oldCapacity = elementData.length;

		if (elementCount < oldCapacity) {
			int oldData[] = elementData;
			elementData = new int[elementCount];
			System.arraycopy(oldData, 0, elementData, 0, elementCount);
		}
	}

	/**
	 * Shrinking only lowers the count. Growing within capacity exposes whatever values those slots
	 * already hold.
	 */
	public final synchronized void setSize(int newSize) {

		if (newSize > elementCount) {
			ensureCapacity(newSize);
		}

		elementCount = newSize;
	}

	public final int lastIndexOf(int elem) {
		return lastIndexOf(elem, elementCount - 1);
	}

	public final synchronized int lastIndexOf(int elem, int index) {

		if (index >= elementCount) {
			throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
		}

		// This scans backward from index toward 0 and returns the first match.
		for (int i = index; i >= 0; i--) {
			if (elem == elementData[i]) {
				return i;
			}
		}

		return -1;
	}

	public synchronized void addElements(IntVector fromV, boolean keepDuplicates) {

		int i = 0;
		int elem;

		for (i = 0; i < fromV.elementCount; i++) {
			elem = fromV.elementAt(i);

			// With keepDuplicates true, only values not already present are added; with false,
			// every value is appended.
			if ((keepDuplicates) && (!contains(elem))) {
				addElement(elem);
			} else if (!keepDuplicates) {
				addElement(elem);
			}

		}

	}

	public final boolean isEmpty() {
		if (elementCount != 0)
			return false;
		return true;
	}

	public final synchronized void removeElementAt(int index) {

		if (index >= elementCount) {
			throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
		} else if (index < 0) {
			throw new ArrayIndexOutOfBoundsException(index);
		}

		// j counts the elements after index that shift left by one.
		int j = elementCount - index - 1;

		if (j > 0) {
			System.arraycopy(elementData, index + 1, elementData, index, j);
		}

		elementCount--;
	}

	/**
	 * Creates a shallow copy of this Vector. All the structure of the Vector is copied; the elements themselves are not
	 * cloned. This is a relatively expensive operation.
	 * 
	 * @return a clone of the vector as described above.
	 */

	public synchronized Object clone() {

		// The clone's capacity equals elementCount, so it carries no spare slots.
		IntVector v = new IntVector(elementCount, capacityIncrement);
		System.arraycopy(elementData, 0, v.elementData, 0, elementCount);
		v.elementCount = elementCount;
		return v;
	}

}
