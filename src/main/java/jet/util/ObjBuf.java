package jet.util;

/**
 * A growable array of objects with insertion, replacement and splitting by index.
 */
public class ObjBuf
{
	private Object[] data;
	private int count;

	public ObjBuf()
	{
		this(8);
	}

	public ObjBuf(int capacity)
	{
		// A capacity of zero or less gives the default of 8.
		data = new Object[capacity > 0 ? capacity : 8];
	}

	private void ensure(int len)
	{
		if (len > data.length)
		{
			// Growth at least doubles, so n appends copy the array only about log2 n times.
			Object[] n = new Object[Math.max(len, data.length * 2)];
			System.arraycopy(data, 0, n, 0, count);
			data = n;
		}
	}

	public int size()
	{
		return count;
	}

	public Object objAt(int index)
	{
		if (index < 0 || index >= count)
			throw new ArrayIndexOutOfBoundsException(index);
		return data[index];
	}

	public void add(Object obj)
	{
		append(obj);
	}

	/**
	 * Adds obj at the end.
	 */
	public void append(Object obj)
	{
		ensure(count + 1);
		data[count++] = obj;
	}

	/**
	 * Adds obj right after the given index.
	 */
	public void append(Object obj, int index)
	{
		// append(obj, -1) puts obj first; index must be below size.
		insert(obj, index + 1);
	}

	/**
	 * Adds obj in front of all others.
	 */
	public void insert(Object obj)
	{
		insert(obj, 0);
	}

	/**
	 * Adds obj at pos, moving the objects from pos on one place up.
	 */
	public void insert(Object obj, int pos)
	{
		if (pos < 0 || pos > count)
			throw new ArrayIndexOutOfBoundsException(pos);
		ensure(count + 1);
		// When pos equals count, nothing is moved.
		System.arraycopy(data, pos, data, pos + 1, count - pos);
		data[pos] = obj;
		count++;
	}

	public void replace(Object obj, int pos)
	{
		if (pos < 0 || pos >= count)
			throw new ArrayIndexOutOfBoundsException(pos);
		data[pos] = obj;
	}

	public Object remove(int pos)
	{
		Object o = objAt(pos);
		System.arraycopy(data, pos + 1, data, pos, count - pos - 1);
		// The freed slot is cleared so the buffer no longer holds the object.
		data[--count] = null;
		return o;
	}

	public void removeAll()
	{
		for (int i = 0; i < count; i++)
			data[i] = null;
		count = 0;
	}

	public int indexOf(Object obj)
	{
		return indexOf(obj, 0);
	}

	/**
	 * The first index from startFrom on that holds obj itself, or -1.
	 */
	public int indexOf(Object obj, int startFrom)
	{
		for (int i = startFrom < 0 ? 0 : startFrom; i < count; i++)
			if (data[i] == obj)
				return i;
		return -1;
	}

	/**
	 * Moves the objects from splitPoint on into a new buffer, which is returned.
	 */
	public ObjBuf split(int splitPoint)
	{
		// splitPoint must lie from 0 to size; the new buffer has room for the moved objects plus
		// one.
		ObjBuf rest = new ObjBuf(count - splitPoint + 1);
		for (int i = splitPoint; i < count; i++)
		{
			rest.append(data[i]);
			data[i] = null;
		}
		count = splitPoint;
		return rest;
	}
}
