package jet.controls;

import java.beans.PropertyChangeEvent;

/**
 * A property that holds raw bytes; it is stored as bytes in report files.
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
		return v == null ? EMPTY : (byte[]) v;
	}

	public void set(byte[] bytes)
	{
		Object old = value;
		value = bytes;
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

	public String toString()
	{
		return "";
	}
}
