package jet.util;

import java.util.NoSuchElementException;

public class intChain
{

    static int stride = 3;
    public static int DEFAULT_SIZE;
    public static int DEFAULT_CAPACITYINCREMENT;
    public static int prev = 1;
    public static int next = 2;
    private int elementCount;
    private int data[];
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

    private int indexOfValue(int i)
    {
        int j = -1;
        for(int k = 0; k < elementCount * stride; k += stride)
            if(data[k] == i)
            {
                j = k;
                break;
            }

        return j;
    }

    private void grow()
    {
        int ai[] = data;
        data = new int[ai.length + capacityIncrement * stride];
        System.arraycopy(ai, 0, data, 0, ai.length);
    }

    public String toString()
    {
        String s = "";
        for(int i = 0; i < elementCount; i++)
        {
            int j = i * stride;
            s = s + "[" + i + "," + data[j] + "," + data[j + prev] + "," + data[j + next] + "]";
        }

        return s;
    }

    public intChain(int i, int j)
    {
        elementCount = 0;
        head = 0;
        tail = 0;
        capacityIncrement = j;
        data = new int[i * stride];
    }

    public intChain(int i)
    {
        this(i, DEFAULT_CAPACITYINCREMENT);
    }

    public intChain()
    {
        this(DEFAULT_SIZE, DEFAULT_CAPACITYINCREMENT);
    }

    public synchronized void insertElementAt(int i, int j)
    {
        if(j > elementCount)
            throw new ArrayIndexOutOfBoundsException(j + " >= " + elementCount);
        if(elementCount == 0)
            data[0] = i;
        else
        {
            if(elementCount == data.length / stride)
                grow();
            int k = elementCount * stride;
            data[k] = i;
            if(j == -1 || j == elementCount)
            {
                int l = tail * stride;
                data[k + prev] = l;
                data[l + next] = k;
                tail = elementCount;
            } else
            if(j == 0)
            {
                int i1 = head * stride;
                data[k + next] = i1;
                data[i1 + prev] = k;
                head = elementCount;
            } else
            {
                int j1 = nodeAt(j);
                int k1 = data[j1 + prev];
                data[k + prev] = k1;
                data[k + next] = j1;
                data[k1 + next] = k;
                data[j1 + prev] = k;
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

    public synchronized boolean removeElement(int i)
    {
        int j = indexOfValue(i);
        if(j != -1)
        {
            removeNode(j);
            return true;
        } else
        {
            return false;
        }
    }

    public int[] elements()
    {
        int ai[] = new int[elementCount];
        for(int i = 0; i < elementCount; i++)
            ai[i] = data[i * stride];

        return ai;
    }

    public final synchronized int size()
    {
        return elementCount;
    }

    public void addElement(int i)
    {
        insertElementAt(i, -1);
    }

    public synchronized int removeFirstElement()
    {
        if(elementCount == 0)
            throw new NoSuchElementException();
        else
            return removeNode(head * stride);
    }

    private int nodeAt(int i)
    {
        int j = head * stride;
        for(int k = 0; k < i; k++)
            j = data[j + next];

        return j;
    }

    private int removeNode(int i)
    {
        int j = data[i];
        if(elementCount != 1)
        {
            int k = (elementCount - 1) * stride;
            int l = head * stride;
            int i1 = tail * stride;
            if(i == l)
            {
                l = data[i + next];
                head = l / stride;
            } else
            if(i == i1)
            {
                i1 = data[i + prev];
                tail = i1 / stride;
            } else
            {
                data[data[i + prev] + next] = data[i + next];
                data[data[i + next] + prev] = data[i + prev];
            }
            // move the last slot into the freed one to keep storage compact
            if(i != k)
            {
                data[i] = data[k];
                data[i + prev] = data[k + prev];
                data[i + next] = data[k + next];
                if(k == l && k != i1)
                {
                    data[data[i + next] + prev] = i;
                    head = i / stride;
                } else
                if(k == i1 && k != l)
                {
                    data[data[i + prev] + next] = i;
                    tail = i / stride;
                } else
                if(k == i1 || k == l)
                    head = tail = i / stride;
                else
                {
                    data[data[i + next] + prev] = i;
                    data[data[i + prev] + next] = i;
                }
            }
        }
        elementCount--;
        return j;
    }

    public synchronized int removeElementAt(int i)
    {
        if(i >= elementCount)
        {
            throw new ArrayIndexOutOfBoundsException(i + " >= " + elementCount);
        } else
        {
            int j = nodeAt(i);
            return removeNode(j);
        }
    }

    static 
    {
        DEFAULT_SIZE = 10;
        DEFAULT_CAPACITYINCREMENT = 10;
    }
}
