package jet.util;

/**
 * A pool of spare objects of one class.
 */
public class ObjectArray
{
	private Class clazz;
	private Object[] objs = new Object[8];
	private int count;

	public ObjectArray(Class clazz)
	{
		this.clazz = clazz;
	}

	public synchronized void add(Object obj)
	{
		if (count == objs.length)
		{
			Object[] n = new Object[count * 2];
			System.arraycopy(objs, 0, n, 0, count);
			objs = n;
		}
		objs[count++] = obj;
	}

	/**
	 * A spare object, or a new one of the class when none is left (null when the class cannot
	 * be made).
	 */
	public synchronized Object get()
	{
		if (count > 0)
		{
			Object o = objs[--count];
			// The slot is cleared so the pool does not hold an object it has handed out.
			objs[count] = null;
			return o;
		}
		try
		{
			// The class needs an accessible no-argument constructor; any failure gives null.
			return clazz.newInstance();
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
