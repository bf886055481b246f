/*
 * Doubly linked list of ints kept in one flat int array. Record r occupies three slots starting at
 * r*stride, holding the value, the slot offset of its predecessor and the slot offset of its
 * successor. Live records always fill records 0 to elementCount-1, while head and tail give list
 * order, so list order and storage order can differ. Inserts put the new record at the end of
 * storage and relink it; removals unlink a record and then move the last record into the gap.
 */
package jet.util;

import java.util.NoSuchElementException;

public class intChain
{

    /**
     * Slots per record; prev and next are the offsets of the two link slots within a record.
     */
    static int stride = 3;
    public static int DEFAULT_SIZE;
    public static int DEFAULT_CAPACITYINCREMENT;
    public static int prev = 1;
    public static int next = 2;
    private int elementCount;
    private int data[];
    /**
     * head and tail are record numbers while the link slots hold slot offsets, so the code
     * converts between them with * stride and / stride.
     */
    private int head;
    private int tail;
    private int capacityIncrement;

    public final synchronized int capacity()
    {
        return data.length / stride;
    }

    public synchronized int lastElement()
    {
        if(elementCount == 0)
            throw new NoSuchElementException();
        else
            return data[tail * stride];
    }

    public synchronized int firstElement()
    {
        if(elementCount == 0)
            throw new NoSuchElementException();
        else
            return data[head * stride];
    }

    /**
     * Scans records in storage order and returns the slot offset, not the list position, of the
     * first record holding value. With duplicates, which one removeElement removes therefore
     * depends on storage order.
     */
    private int indexOfValue(int value)
    {
        int found = -1;
        for(int slot = 0; slot < elementCount * stride; slot += stride)
            if(data[slot] == value)
            {
                found = slot;
                break;
            }

        return found;
    }

    /**
     * Adds capacityIncrement records and keeps existing slots in place, so stored offsets stay
     * valid.
     */
    private void grow()
    {
        int oldData[] = data;
        data = new int[oldData.length + capacityIncrement * stride];
        System.arraycopy(oldData, 0, data, 0, oldData.length);
    }

    public String toString()
    {
        String text = "";
        for(int i = 0; i < elementCount; i++)
        {
            int slot = i * stride;
            text = text + "[" + i + "," + data[slot] + "," + data[slot + prev] + "," + data[slot + next] + "]";
        }

        return text;
    }

    public intChain(int initialCapacity, int increment)
    {
        elementCount = 0;
        head = 0;
        tail = 0;
        capacityIncrement = increment;
        data = new int[initialCapacity * stride];
    }

    public intChain(int initialCapacity)
    {
        this(initialCapacity, DEFAULT_CAPACITYINCREMENT);
    }

    public intChain()
    {
        this(DEFAULT_SIZE, DEFAULT_CAPACITYINCREMENT);
    }

    /**
     * index -1 or elementCount appends at the tail, 0 prepends, and any other index links the new
     * record in front of the node now at that position. An empty list just stores the value at
     * record 0, relying on head and tail both being 0 at that point; that record's old links are
     * not read because traversal is bounded by elementCount.
     */
    public synchronized void insertElementAt(int value, int index)
    {
        if(index > elementCount)
            throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
        if(elementCount == 0)
            data[0] = value;
        else
        {
            if(elementCount == data.length / stride)
                grow();
            int slot = elementCount * stride;
            data[slot] = value;
            if(index == -1 || index == elementCount)
            {
                int tailSlot = tail * stride;
                data[slot + prev] = tailSlot;
                data[tailSlot + next] = slot;
                tail = elementCount;
            } else
            if(index == 0)
            {
                int headSlot = head * stride;
                data[slot + next] = headSlot;
                data[headSlot + prev] = slot;
                head = elementCount;
            } else
            {
                int nextSlot = nodeAt(index);
                int prevSlot = data[nextSlot + prev];
                data[slot + prev] = prevSlot;
                data[slot + next] = nextSlot;
                data[prevSlot + next] = slot;
                data[nextSlot + prev] = slot;
            }
        }
        elementCount++;
    }

    public synchronized int removeLastElement()
    {
        if(elementCount == 0)
            throw new NoSuchElementException();
        else
            return removeNode(tail * stride);
    }

    public synchronized boolean removeElement(int value)
    {
        int slot = indexOfValue(value);
        if(slot != -1)
        {
            removeNode(slot);
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Returns values in storage order, not list order: after addElement(5) and then
     * insertElementAt(7, 0) the list is 7, 5, but this returns {5, 7}.
     */
    public int[] elements()
    {
        int values[] = new int[elementCount];
        for(int i = 0; i < elementCount; i++)
            values[i] = data[i * stride];

        return values;
    }

    public final synchronized int size()
    {
        return elementCount;
    }

    public void addElement(int value)
    {
        insertElementAt(value, -1);
    }

    public synchronized int removeFirstElement()
    {
        if(elementCount == 0)
            throw new NoSuchElementException();
        else
            return removeNode(head * stride);
    }

    /**
     * Follows index links from head and returns a slot offset; callers check the bound.
     */
    private int nodeAt(int index)
    {
        int slot = head * stride;
        for(int k = 0; k < index; k++)
            slot = data[slot + next];

        return slot;
    }

    /**
     * First unlinks the record by moving head or tail or by splicing its neighbours, then refills
     * the freed slot with the last record and repoints whatever referred to it. Example with list
     * 0, 1, 2 stored in that order, removing record 0: head becomes record 1, record 2 is copied
     * into slot 0, record 1's next is set to 0 and tail becomes 0. With one element nothing is
     * relinked, since the sole record sits at 0.
     */
    private int removeNode(int slot)
    {
        int value = data[slot];
        if(elementCount != 1)
        {
            int lastSlot = (elementCount - 1) * stride;
            int headSlot = head * stride;
            int tailSlot = tail * stride;
            if(slot == headSlot)
            {
                headSlot = data[slot + next];
                head = headSlot / stride;
            } else
            if(slot == tailSlot)
            {
                tailSlot = data[slot + prev];
                tail = tailSlot / stride;
            } else
            {
                data[data[slot + prev] + next] = data[slot + next];
                data[data[slot + next] + prev] = data[slot + prev];
            }
            // move the last slot into the freed one to keep storage compact
            if(slot != lastSlot)
            {
                data[slot] = data[lastSlot];
                data[slot + prev] = data[lastSlot + prev];
                data[slot + next] = data[lastSlot + next];
                // headSlot and tailSlot already reflect the unlinking above; the third branch
                // covers a moved record that is the only one left.
                if(lastSlot == headSlot && lastSlot != tailSlot)
                {
                    data[data[slot + next] + prev] = slot;
                    head = slot / stride;
                } else
                if(lastSlot == tailSlot && lastSlot != headSlot)
                {
                    data[data[slot + prev] + next] = slot;
                    tail = slot / stride;
                } else
                if(lastSlot == tailSlot || lastSlot == headSlot)
                    head = tail = slot / stride;
                else
                {
                    data[data[slot + next] + prev] = slot;
                    data[data[slot + prev] + next] = slot;
                }
            }
        }
        elementCount--;
        return value;
    }

    public synchronized int removeElementAt(int index)
    {
        if(index >= elementCount)
        {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
        } else
        {
            int slot = nodeAt(index);
            return removeNode(slot);
        }
    }

    static 
    {
        DEFAULT_SIZE = 10;
        DEFAULT_CAPACITYINCREMENT = 10;
    }
}
