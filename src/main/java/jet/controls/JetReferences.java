/*
 * An ordered list of distinct JetObjects held in a JetObject array (value) whose first count slots
 * are live. Each added object registers the owner as a referencer. Text input is split on
 * JetVector.DELIM, but only once the owner's parent isAfterInit. Before that it waits in
 * pendingValue until setReference applies it.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class JetReferences extends JetProperty
{
	String pendingValue;
	/**
	 * Number of live entries; slots from count up to the array length are not part of the list.
	 */
	int count;

	public JetReferences()
	{
		value = new JetObject[4];
	}

	public JetReferences(JetObject owner, String name)
	{
		super(owner, name);
		value = new JetObject[4];
	}

	public JetObject getObject(String instName)
	{
		return getObject(indexOf(instName));
	}
	public final boolean isChangeByOther()
	{
		return false;
	}
	/**
	 * The bound check uses the array length, not count.
	 */
	public JetObject getObject(int index)
	{
		JetObject[] v = (JetObject[]) value;
		if (v == null)
			return null;
		if (index >= 0 && index < v.length)
			return v[index];
		return null;
	}
	/**
	 * After the shift, the array shrinks when under half full; for example, 8 slots with count
	 * dropping to 3 becomes 4 slots.
	 */
	private void remove(int index)
	{
		if (index < 0 || index >= count)
			return;
		JetObject[] v = (JetObject[]) value;
		if (index < count - 1)
		{
			System.arraycopy(v, index + 1, v, index, count - index - 1);
		}
		count--;

		if (count < v.length / 2)
		{
			JetObject[] n = new JetObject[count + 1];
			System.arraycopy(v, 0, n, 0, count);
			v = n;
		}
		value = v;
	}
	/**
	 * Does nothing when nothing is pending or the parent is still not initialized.
	 */
	public void setReference()
	{
		if (pendingValue == null)
			return;

		if (getParent().isAfterInit())
		{
			setValue(pendingValue);
			pendingValue = null;
		}
	}
	public void set(String instances)
	{
		setValue(instances);
	}

	/**
	 * Appends without clearing, walking the names from last to first, so {"a","b"} adds b and then
	 * a. Names that do not resolve are skipped.
	 */
	public void set(String[] names)
	{
		if (names == null || names.length == 0)
			return;

		for (int i = names.length; --i>=0;)
		{
			addReference(owner.nameToObject(names[i]));
		}

	}
	public void set(JetObject obj)
	{
		addReference(obj);
	}

	/**
	 * Once initialized, the list is rebuilt from scratch. The loop ends when nextToken throws
	 * NoSuchElementException, and that is also where isnull is cleared. Repeated names are added
	 * only once.
	 */
	private void setValue(String instances)
	{
		StringTokenizer st = new StringTokenizer(instances, JetVector.DELIM);
		if (getParent().isAfterInit())
		{
			clear();
			try
			{
				while (true)
				{
					String token = st.nextToken();
					addReference(owner.nameToObject(token));
				}

			}
			catch (NoSuchElementException e)
			{
				isnull = false;
			}
		}
		else
		{
			// not yet initialized: kept until setReference()
			pendingValue = instances;
		}

	}

	/**
	 * Returns a new array holding just the live entries.
	 */
	public JetObject[] get()
	{
		JetObject[] v = new JetObject[count];
		System.arraycopy(value, 0, v, 0, count);
		return v;
	}

	public String toString()
	{
		String ret = "";
		JetObject[] objs = get();
		if (objs == null)
			return ret;

		for (int i = 0; i < count; i++)
		{
			ret += objs[i].getInstName();
			if (i != count - 1)
				ret += JetVector.DELIM;
		}

		return ret;

	}
	private void add(JetObject obj)
	{
		insert(obj, count);
	}
	public boolean isIn(String instName)
	{
		return isIn(owner.nameToObject(instName));
	}

	public boolean isIn(JetObject obj)
	{
		JetObject[] v = (JetObject[]) value;
		if (v == null)
			return false;

		for (int i = count; --i >= 0;)
		{
			if (v[i] == obj)
				return true;
		}

		return false;
	}

	/**
	 * Rejects an index outside 0..count. A full array doubles, and an index equal to count
	 * appends.
	 */
	private boolean insert(JetObject obj, int index)
	{
		if (index < 0 || index > count)
			return false;

		JetObject[] v = (JetObject[]) value;
		if (v == null)
			v = new JetObject[4];
		if (v.length == count)
		{
			JetObject[] n = new JetObject[count + count];
			System.arraycopy(v, 0, n, 0, count);
			v = n;
		}

		if (index == count)
		{
			v[count++] = obj;
		}
		else
		{
			System.arraycopy(v, index, v, index + 1, count - index);
			v[index] = obj;
			count++;
		}

		value = v;
		return true;
	}

	/**
	 * Ignores null or absent objects; otherwise the owner is dropped as referencer before removal.
	 */
	public void removeReference(JetObject obj)
	{
		if (obj == null)
			return;

		if (isIn(obj))
		{
			obj.removeReferencer(owner);
			remove(obj);
		}
	}

	public int indexOf(JetObject obj)
	{
		JetObject[] objs = get();
		if (objs == null)
			return -1;

		for (int i = count; --i >= 0;)
		{
			if (objs[i] == obj)
			{
				return i;
			}

		}
		return -1;
	}

	/**
	 * Compares by instance name, scanning from the end.
	 */
	public int indexOf(String name)
	{
		JetObject[] objs = (JetObject[]) value;
		for (int i = count; --i >= 0;)
		{
			if (objs[i].getInstName().equals(name))
				return i;
		}
		return -1;
	}

	/**
	 * The old array is cloned first so listeners receive the state before the change. Null or
	 * already present objects are ignored and fire nothing.
	 */
	private void addReference(JetObject v)
	{
		if (v == null || isIn(v))
			return;
		JetObject[] old = ((JetObject[]) value).clone();
		v.addReferencer(owner);
		add(v);
		propertyChanged(new PropertyChangeEvent(this, name, old, value));
		propertyChanged();
	}

	private void clear()
	{
		value = new JetObject[4];
		count = 0;
	}

	public String[] getRefNames()
	{
		JetObject[] objs = get();
		if (objs == null)
			return null;

		String[] names = new String[objs.length];
		for (int i = names.length; --i >= 0;)
		{
			names[i] = objs[i].getInstName();
		}

		return names;
	}
	public int getLength()
	{
		return count;
	}

	private void remove(JetObject obj)
	{
		remove(indexOf(obj));
	}

	public String getRefName(int i)
	{
		if (i >= 0 && i < count)
		{

			JetObject ret = getObject(i);
			if (ret == null)
				return null;

			return ret.getInstName();
		}
		return null;
	}
}
