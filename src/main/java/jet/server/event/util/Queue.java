package jet.server.event.util;

/**
 * This is a simple unbounded FIFO queue, backed by a circular array
 * that grows when it is full.
 *
 */
public final class Queue {
  /** Array with the actual elements. */
  private transient Object[] elements;

  /** Number of elements in this queue. */
  private int count;

  /** Initial value of the capacity field. */
  private int initialCapacity;

  /** Actual number of slots in the {@link #elements elements} array. */
  private int capacity;

  /** Index in {@link #elements elements} where the next element is inserted. */
  private transient int tail;

  /** Index in {@link #elements elements} of the next element to remove. */
  private transient int head;

  /**
   * Creates a queue with the given initial capacity.
   * @throws IllegalArgumentException If maxSize is 0 or negative.
   */
  public Queue(int maxSize) {
    count = 0;
    head = 0;
    tail = 0;
    if (maxSize < 1) {
      throw new IllegalArgumentException(
        new StringBuffer()
          .append("The maxSize argument (")
          .append(maxSize)
          .append(")")
          .append(" is not a positive integer.")
          .toString()
      );
    }
    initialCapacity = maxSize;
    capacity = maxSize;
    elements = new Object[maxSize];
  }

  /** Returns the number of elements in this queue. */
  public int size() {
    return count;
  }

  /** Returns the current capacity of this queue. */
  public int getMaxSize() {
    return capacity;
  }

  /** Enqueues <i>value</i> at the rear of this queue. */
  public void enqueue(Object value) {
    elements[tail] = value;
    ++count;
    // Tail wraps modulo capacity; meeting head after an insert means the array is full, so it
    // grows at once.
    tail = (tail + 1) % capacity;
    if (tail == head) {
      Object[] temp = elements;
      // Grows by about half: 32 becomes 49, then 74.
      int newCapacity = (capacity * 3) / 2 + 1;
      elements = new Object[newCapacity];

      // Copies head to end first, then the wrapped front, so the elements stay in FIFO order from
      // index 0.
      System.arraycopy(temp, head, elements, 0, capacity - head);
      System.arraycopy(temp, 0, elements, capacity - head, tail);
      head = 0;
      // The old capacity equals the element count here, so tail points just past the last copied
      // element.
      tail = capacity;
      capacity = newCapacity;
    }
  }

  /**
   * Removes the Object at the front if this queue. If the queue is empty
   * an IndexOutOfBoundsException is thrown.
   */
  public Object dequeue() {
    if (count == 0) {
      throw new IndexOutOfBoundsException(
          new StringBuffer()
              .append("Index: ")
              .append(head)
              .append(", Size: ")
              .append(count)
              .toString()
      );
    }
    Object result = elements[head];
    // Clearing the slot drops the reference so the removed element can be collected.
    elements[head] = null;              // To help GC
    --count;
    head = (head + 1) % capacity;
    return result;
  }

  /**
   * Clear this queue, removing all elements. This also resets the
   * capacity of this queue back to the initial size specified at
   * construction time.
   */
  public void clear() {
    // Shrinks back to the initial capacity rather than keeping the grown array.
    elements = new Object[initialCapacity];
    capacity = initialCapacity;
    count = 0;
    tail = 0;
    head = 0;
  }

  /** Returns true if this queue is empty (i.e. its size == 0) */
  public boolean isEmpty() {
    if (count != 0) {
      return false;
    } else {
      return true;
    }
  }
}
