/*
 * A growable list of primitive ints backed by an array: size counts the used slots, ensureCapacity
 * grows the array, and removal and clear reset freed slots to 0. Custom serialization writes the
 * capacity and then only the used values, and clone copies just the used part.
 */
package jet.export.excel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;

public class IntArrayList implements Cloneable, Serializable {
  /**
   * 版本
   */
  private static final long serialVersionUID = 1;

  private transient int[] elements;

  private int size;

  private int modCount = 0;

  /**
   * Grows to twice the old capacity, or to minCapacity when doubling falls short: capacity 30
   * needing 31 becomes 60, capacity 0 needing 1 becomes 1. Used values are copied across.
   */
  public void ensureCapacity(int minCapacity) {
    modCount++;
    int oldCapacity = elements.length;
    if (minCapacity > oldCapacity) {
      int[] oldData = elements;
      int newCapacity = (oldCapacity * 2);
      if (newCapacity < minCapacity) {
        newCapacity = minCapacity;
      }
      elements = new int[newCapacity];
      System.arraycopy(oldData, 0, elements, 0, size);
    }
  }

  public int[] toArray() {
    int[] a = new int[size];
    System.arraycopy(elements, 0, a, 0, size);
    return a;
  }

  /**
   * A too-small array is replaced by a new one of exactly size; a larger one gets 0 written just
   * after the last copied value.
   */
  public int[] toArray(int[] a) {
    if (a.length < size) {
      a = (int[]) Array.newInstance(a.getClass().getComponentType(), size);
    }
    System.arraycopy(elements, 0, a, 0, size);
    if (a.length > size) {
      a[size] = 0;
    }
    return a;
  }

  public int get(int index) {
    checkIndex(index);
    return elements[index];
  }

  public int set(int index, int element) {
    checkIndex(index);
    int oldValue = elements[index];
    elements[index] = element;
    return oldValue;
  }

  /**
   * 
   * @param initialCapacity
   *          初始容量
   */
  public IntArrayList(int initialCapacity) {
    super();
    if (initialCapacity < 0) {
      throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
    }
    this.elements = new int[initialCapacity];
  }

  /**
   * 构造函数初始容量为30个
   */
  public IntArrayList() {
    this(30);
  }

  public boolean add(int e) {
    ensureCapacity(size + 1);
    elements[size++] = e;
    return true;
  }

  /**
   * An index equal to size appends; otherwise the tail from index shifts one slot right.
   */
  public void add(int index, int element) {
    if (index > size || index < 0) {
      throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
    }

    ensureCapacity(size + 1);
    System.arraycopy(elements, index, elements, index + 1, size - index);
    elements[index] = element;
    size++;
  }

  public int removeElement(int obj) {
    int index = indexOf(obj);
    if (index >= 0) {
      return remove(index);
    }
    return obj - 1;

  }

  /**
   * Returns false only for an empty array.
   */
  public boolean addAll(int[] c) {
    int numNew = c.length;
    ensureCapacity(size + numNew);
    System.arraycopy(c, 0, elements, size, numNew);
    size += numNew;
    return numNew != 0;
  }

  public boolean contains(int key) {
    if (indexOf(key) >= 0) {
      return true;
    }
    return false;
  }

  public int size() {
    return size;
  }

  /**
   * Moves the tail after toIndex down to fromIndex and zeroes the freed slots: size 10 with range
   * [2, 5) moves 5 values and leaves size 7.
   */
  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    int numMoved = size - toIndex;
    System.arraycopy(elements, toIndex, elements, fromIndex, numMoved);

    int newSize = size - (toIndex - fromIndex);
    while (size != newSize) {
      elements[--size] = 0;
    }
  }

  /**
   * elements is transient, so after the default fields its length and then the used values are
   * written.
   */
  private synchronized void writeObject(ObjectOutputStream s) throws IOException {
    s.defaultWriteObject();
    s.writeInt(elements.length);

    for (int i = 0; i < size; i++) {
      s.writeInt(elements[i]);
    }
  }

  public int indexOf(int key) {
    if (key < Integer.MIN_VALUE || key > Integer.MAX_VALUE) {
      return -1;
    }

    for (int i = 0; i < size; i++) {
      if (elements[i] == key) {
        return i;
      }
    }

    return -1;
  }

  private void checkIndex(int index) {
    if (index >= size || index < 0) {
      throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
    }
  }

  /**
   * defaultReadObject restores size first, which sets how many values are read into an array of
   * the saved capacity.
   */
  private synchronized void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
    s.defaultReadObject();

    int arrayLength = s.readInt();
    int a[] = new int[arrayLength];
    elements = a;

    for (int i = 0; i < size; i++) {
      elements[i] = s.readInt();
    }
  }

  /**
   * Equal when sizes and used values match, whatever the capacity; a non-IntArrayList argument
   * returns false through the caught ClassCastException.
   */
  public synchronized boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o == null) {
      return false;
    }

    try {
      IntArrayList list = (IntArrayList) o;

      if (list.size() != this.size()) {
        return false;
      }

      for (int i = 0; i < size; i++) {
        if (this.elements[i] != list.elements[i]) {
          return false;
        }
      }
      return true;
    } catch (ClassCastException e) {
      return false;
    } catch (NullPointerException e) {
      return false;
    }
  }

  /**
   * Shrinks the array to exactly size; an empty list ends with a zero-length array, which
   * ensureCapacity can still grow.
   */
  public void trimToSize() {
    modCount++;
    int oldCapacity = elements.length;
    if (size < oldCapacity) {
      int oldData[] = elements;
      elements = new int[size];
      System.arraycopy(oldData, 0, elements, 0, size);
    }
  }

  public void clear() {
    modCount++;
    for (int i = 0; i < size; i++) {
      elements[i] = 0;
    }
    size = 0;
  }

  public int lastIndexOf(int key) {
    if (key < Integer.MIN_VALUE || key > Integer.MAX_VALUE) {
      return -1;
    }

    for (int i = size - 1; i >= 0; i--) {
      if (elements[i] == key) {
        return i;
      }
    }

    return -1;
  }

  public boolean isEmpty() {
    if (size != 0) {
      return false;
    }
    return true;
  }

  /**
   * The copy's array holds only the used values, and its modification count starts at 0.
   */
  public Object clone() {
    try {
      IntArrayList v = (IntArrayList) super.clone();
      v.elements = new int[size];
      System.arraycopy(elements, 0, v.elements, 0, size);
      v.modCount = 0;
      return v;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  /**
   * Shifts later values one slot left, zeroes the freed last slot and returns the removed value.
   */
  public int remove(int index) {
    checkIndex(index);
    modCount++;

    int oldValue = elements[index];

    int numMoved = size - index - 1;
    if (numMoved > 0) {
      System.arraycopy(elements, index + 1, elements, index, numMoved);
    }
    elements[--size] = 0;

    return oldValue;
  }

}
