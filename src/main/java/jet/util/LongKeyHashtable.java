/*
 * Synchronized map from primitive long keys to non-null objects, with chains of LongKeyHashNode in
 * each bucket. A key's bucket is the key with its sign bit cleared, modulo the table length, so
 * negative keys still give a valid index. put grows the table through rehash once count reaches
 * threshold, then retries; get, containsKey and remove each walk one chain. size and isEmpty read
 * count without locking.
 */
package jet.util;

public class LongKeyHashtable
{
    private transient LongKeyHashNode table[];
    private transient int count;
    /**
     * Capacity times loadFactor, truncated; 103 * 0.618 gives 63.
     */
    private int threshold;
    private float loadFactor;
    
    public synchronized Object get(long key)
    {
        // With 103 buckets, key 206 lands in bucket 0 and key 207 in bucket 1.
        int index = (int)((key & 0x7FFFFFFFFFFFFFFFL) % table.length);
        for (LongKeyHashNode e = table[index]; e != null; e = e.next)
            if (e.key == key)
                return e.value;
        
        return null;
    }
    
    /**
     * An existing key has its value replaced and the old one returned without growth; a new key
     * goes to the head of its chain and null is returned.
     */
    public synchronized Object put(long key, Object value)
    {
        if(value == null)
            throw new NullPointerException();
        int index = (int)((key & 0x7FFFFFFFFFFFFFFFL) % table.length);
        LongKeyHashNode e = table[index];
        do
        {
            if(e == null)
                break;
            if(e.key == key)
            {
                Object obj = e.value;
                e.value = value;
                return obj;
            }
            e = e.next;
        } while(true);
        if(count >= threshold)
        {
            rehash();
            // The retry recomputes the bucket for the new table length.
            return put(key, value);
        } else
        {
            e = new LongKeyHashNode();
            e.key = key;
            e.value = value;
            e.next = table[index];
            table[index] = e;
            count++;
            return null;
        }
    }
    
    /**
     * A capacity or load factor of zero or below throws IllegalArgumentException.
     */
    public LongKeyHashtable(int capacity, float f)
    {
        
        if(capacity > 0 && !(f <= 0.0))
        {
            loadFactor = f;
            table = new LongKeyHashNode[capacity];
            threshold = (int)((float)capacity * loadFactor);
        } else
        {
            throw new IllegalArgumentException();
        }
    }
    
    public LongKeyHashtable(int capacity)
    {
        this(capacity, 0.618f);
    }
    
    public LongKeyHashtable()
    {
        this(103, 0.618f);
    }
    
    /**
     * Searches values rather than keys across every chain with equals; a null argument throws.
     */
    public synchronized boolean contains(Object value)
    {
        if(value == null)
            throw new NullPointerException();
        for(int i = 0; i < table.length; i++)
        {
            for(LongKeyHashNode e = table[i]; e != null; e = e.next)
                if(e.value.equals(value))
                    return true;
            
        }
        
        return false;
    }
    
    public int size()
    {
        return count;
    }
    
    public synchronized boolean containsKey(long key)
    {
        int index = (int)((key & 0x7FFFFFFFFFFFFFFFL) % table.length);
        for (LongKeyHashNode e = table[index]; e != null; e = e.next)
        {
            if (e.key == key)
                return true;
        }
        return false;
    }

    /**
     * Capacity and threshold stay as they are; only the buckets are emptied.
     */
    public synchronized void clear()
    {
        for(int i = 0; i < table.length; i++)
            table[i] = null;
        
        count = 0;
    }
    
    /**
     * Grows to twice the capacity plus one, so 103 becomes 207 with threshold 127, and relinks the
     * existing nodes without new allocation.
     */
    protected void rehash()
    {
        int oldCapacity = table.length;
        LongKeyHashNode oldMap[] = table;
            
        int newCapacity = oldCapacity * 2 + 1;
        LongKeyHashNode newMap[] = new LongKeyHashNode[newCapacity];
        
        threshold = (int)((float)newCapacity * loadFactor);
        table = newMap;
        for(int j = 0; j < oldCapacity; j++)
        {
            LongKeyHashNode old = oldMap[j];
            while(old != null) 
            {
                LongKeyHashNode e = old;
                old = old.next;
                
                int index = (int)((e.key & 0x7FFFFFFFFFFFFFFFL) % newCapacity);
                e.next = newMap[index];
                newMap[index] = e;
            }
        }
    }
    
    public boolean isEmpty()
    {
        return count == 0;
    }
    
    /**
     * The copy has the same length, so its threshold comes out the same; chains are copied node by
     * node while values are shared.
     */
    public synchronized Object clone()
    {
        LongKeyHashtable t = new LongKeyHashtable(table.length, loadFactor);
        for(int i = 0; i < table.length; i++)
            t.table[i] = table[i] != null ? (LongKeyHashNode)table[i].clone() : null;
        
        t.count = count;
        return t;
    }

    /**
     * When the match is first in its chain, the bucket head moves past it; returns the removed
     * value, or null when the key is absent.
     */
    public synchronized Object remove(long key)
    {
        int index = (int)((key & 0x7FFFFFFFFFFFFFFFL) % table.length);
        LongKeyHashNode e = table[index];
        LongKeyHashNode prev = null;
        do
        {
            if(e == null)
                break;
            if(e.key == key)
            {
                if(prev != null)
                    prev.next = e.next;
                else
                    table[index] = e.next;
                count--;
                return e.value;
            }
            prev = e;
            e = e.next;
        } while(true);
        return null;
    }
}
