package jet.controls;

import java.beans.PropertyChangeEvent;

import jet.util.Base64;

/**
 * A property that holds raw bytes; it is stored as bytes in report files. Its text form is the
 * bytes in Base64.
 */
public class JetBytes extends JetProperty implements BytedProperty
{
	private static final byte[] EMPTY = new byte[0];

	public JetBytes()
	{
		super();
		defaultValue = EMPTY;
		setEditFlag(INTERNAL);
	}

	public JetBytes(JetObject owner, String name)
	{
		super(owner, name);
		defaultValue = EMPTY;
		setEditFlag(INTERNAL);
	}

	/**
	 * Never null; an unset property gives an empty array.
	 */
	public byte[] get()
	{
		Object v = getV();
		// The stored value must be a byte[]; any other type throws ClassCastException.
		return v == null ? EMPTY : (byte[]) v;
	}

	public void set(byte[] bytes)
	{
		Object old = value;
		value = bytes;
		// An empty array counts as null, just like no bytes.
		isnull = (bytes == null || bytes.length == 0);
		propertyChanged(new PropertyChangeEvent(this, name, old, value));
	}

	public byte[] toByteArray()
	{
		return get();
	}

	public void setByteArray(byte[] bytes)
	{
		set(bytes);
	}

	public void set(String s)
	{
		try
		{
			set(s == null || s.length() == 0 ? null : Base64.decode(s));
		}
		catch (java.io.IOException e)
		{
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	public String toString()
	{
		byte[] b = get();
		// An empty value gives "". Feeding that back into set(String) gives null, which get()
		// turns into an empty array.
		return b.length == 0 ? "" : new String(Base64.encode(b));
	}
}
