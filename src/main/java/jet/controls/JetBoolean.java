package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

/**
 * A true/false property; its text form is "true" or "false", and it is saved as an int (1 or 0),
 * which the report objects' setInt reads.
 */
public class JetBoolean extends JetProperty implements Integerable
{
	/**
	 * One list is shared by every boolean property, built on first use. A change made to the
	 * returned Vector shows in all of them.
	 */
	private static Vector choices;

	public JetBoolean()
	{
		super();
		defaultValue = Boolean.FALSE;
	}

	public JetBoolean(JetObject owner, String name)
	{
		this(owner, name, false);
	}

	public JetBoolean(JetObject owner, String name, boolean def)
	{
		super(owner, name);
		defaultValue = def ? Boolean.TRUE : Boolean.FALSE;
		setEditorType(CHOICE_EDITOR);
	}

	public boolean get()
	{
		return booleanValue();
	}

	/**
	 * Uses the same precedence as getObject, so a change-by value wins.
	 */
	public boolean booleanValue()
	{
		Object v = getObject();
		if (v instanceof Boolean)
			return ((Boolean) v).booleanValue();
		// A non-Boolean value, such as text from a formula, is true only when it reads "true",
		// ignoring case and spaces. "1" or "yes" give false.
		if (v != null)
			return "true".equalsIgnoreCase(v.toString().trim());
		return false;
	}

	public void set(boolean b)
	{
		setValue(b ? Boolean.TRUE : Boolean.FALSE);
	}

	public void set(Boolean b)
	{
		setValue(b);
	}

	public void set(String s)
	{
		// Null or empty text leaves the value unchanged rather than setting false.
		if (s == null || s.length() == 0)
			return;
		set("true".equalsIgnoreCase(s.trim()));
	}

	public int getInt()
	{
		return booleanValue() ? 1 : 0;
	}

	public void setInt(int value)
	{
		set(value != 0);
	}

	void setValue(Boolean b)
	{
		Object old = value;
		value = b;
		isnull = (b == null);
		propertyChanged(new PropertyChangeEvent(this, name, old, value));
		propertyChanged();
	}

	public String toString()
	{
		Object v = getV();
		// An unset value shows as "false".
		return v == null ? "false" : v.toString();
	}

	public Vector getPropertyChoice()
	{
		if (choices == null)
		{
			Vector v = new Vector(2);
			v.addElement("true");
			v.addElement("false");
			choices = v;
		}
		return choices;
	}

	public int[] getMatchingSqlType()
	{
		// Both BIT and BOOLEAN columns can feed this property.
		int iTypes[] = new int[2];
		iTypes[0] = java.sql.Types.BIT;
		iTypes[1] = java.sql.Types.BOOLEAN;
		return iTypes;
	}
}
