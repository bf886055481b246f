package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

import jet.convert.EnumerationInfo;

/**
 * A property that takes one of a list of named values. Each name maps to a value object (an
 * Integer code or a String); get() gives the value object and toString() the name.
 */
public class JetEnumeration extends JetProperty implements EnumerationInfo
{
	/**
	 * names and values are parallel: the choice at index i is names[i] with values[i]. add and
	 * removeAll keep them the same length.
	 */
	protected Vector names = new Vector();
	protected Vector values = new Vector();

	public JetEnumeration()
	{
		super();
		setEditorType(CHOICE_EDITOR);
	}

	public JetEnumeration(JetObject owner, String name)
	{
		super(owner, name);
		setEditorType(CHOICE_EDITOR);
	}

	/**
	 * Adds a choice. The first choice added becomes the default value.
	 */
	public void add(String name, Object val)
	{
		names.addElement(name);
		values.addElement(val);
		// Only the first add sets the default. After removeAll the next add sets it again.
		if (defaultValue == null)
			defaultValue = val;
	}

	public void add(String name, Integer val)
	{
		add(name, (Object) val);
	}

	public void add(String name, String val)
	{
		add(name, (Object) val);
	}

	public void removeAll()
	{
		names.removeAllElements();
		values.removeAllElements();
		defaultValue = null;
	}

	public Object get()
	{
		return getObject();
	}

	public int intValue()
	{
		Object v = getObject();
		if (v instanceof Number)
			return ((Number) v).intValue();
		if (v != null)
		{
			// A non-Number value is found first among values, then among names. For example, with
			// choices ("Left", "L") and ("Right", "R"), "R" gives 1. A value in neither, or null,
			// gives -1.
			int i = values.indexOf(v);
			if (i < 0)
				i = names.indexOf(v);
			return i;
		}
		return -1;
	}

	public void set(int v)
	{
		setValue(new Integer(v));
	}

	public void set(Object v)
	{
		setValue(v);
	}

	/**
	 * Takes a name of a choice; text that is no name is taken as a value itself, parsed to an
	 * Integer when the choices hold Integers.
	 */
	public void set(String s)
	{
		setValue(s);
	}

	public void setValue(String s)
	{
		setValue(nameToValue(s));
	}

	public void setValue(Object v)
	{
		// Text is mapped here too, so set(Object) with a choice name stores that choice's value.
		if (v instanceof String)
			v = nameToValue((String) v);
		Object old = value;
		value = v;
		isnull = (v == null);
		propertyChanged(new PropertyChangeEvent(this, name, old, value));
		propertyChanged();
	}

	private Object nameToValue(String s)
	{
		if (s == null)
			return null;
		int i = names.indexOf(s);
		if (i >= 0)
			return values.elementAt(i);
		// Text that is itself a value is kept as it is.
		if (values.indexOf(s) >= 0)
			return s;
		// Only when the choices hold Integers is text parsed, for example " 3 " to 3. Text that
		// does not parse is kept as a String.
		if (values.size() > 0 && values.elementAt(0) instanceof Integer)
		{
			try
			{
				return new Integer(s.trim());
			}
			catch (NumberFormatException e)
			{
			}
		}
		// The stored value may then be no choice at all. toString shows it as its own text.
		return s;
	}

	/**
	 * The name of a value, or null when the value is no choice.
	 */
	public String getName(Object v)
	{
		int i = values.indexOf(v);
		// With duplicate values, the first choice's name wins.
		return i < 0 ? null : (String) names.elementAt(i);
	}

	/**
	 * The name of the current value.
	 */
	public String getCurKey()
	{
		return getName(getV());
	}

	/**
	 * The int value of the choice named key, or -1 when there is none.
	 */
	public int getValue(Object key)
	{
		int i = names.indexOf(key);
		if (i < 0)
			return -1;
		Object v = values.elementAt(i);
		// For a value that is no Number, the index of the choice stands in. With String values,
		// the second choice gives 1.
		return v instanceof Number ? ((Number) v).intValue() : i;
	}

	public Vector getPropertyChoice()
	{
		// This is the live list, not a copy. Changing it changes the choices.
		return names;
	}

	public String toString()
	{
		Object v = getV();
		if (v == null)
			return "";
		String n = getName(v);
		return n != null ? n : v.toString();
	}
}
