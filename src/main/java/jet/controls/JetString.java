/*
 * A String property whose default is "" unless another default is given. Setting null, or a
 * DbValue that is null or SQL NULL, marks the property null so get falls back to the default. Each
 * set fires both kinds of change notification.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

import jet.connect.DbValue;
import jet.convert.StringInfo;

public class JetString extends JetProperty implements StringInfo
{
	private Vector propertyChoices = null;

	public JetString()
	{
		super();
		defaultValue ="";
	}
	public JetString(JetObject owner, String name)
	{
		super(owner,name);
		defaultValue ="";
	}
	public JetString(JetObject owner, String name, String def)
	{
		super(owner,name);
		defaultValue = def;
	}

	public void set(String val)
	{
		setValue(val);
	}
	/**
	 * isnull simply tracks whether newObj is null, so setting a value and then null restores the
	 * default in get.
	 */
	void setValue(String newObj)
	{
		Object old = value;
		value = newObj;
		isnull = (value == null)?true:false;

		propertyChanged(new PropertyChangeEvent(this, name, old, value));
		propertyChanged();
	}

	public int[] getMatchingSqlType()
	{
		int iTypes[] = new int[3];
		iTypes[0] = java.sql.Types.CHAR;
		iTypes[1] = java.sql.Types.VARCHAR;
		iTypes[2] = java.sql.Types.LONGVARCHAR;
		return iTypes;
	}
	public String get()
	{
		return (String) (isnull?defaultValue:value);
	}

	public void set(DbValue val)
	{
		setValue(val);
	}

	public String toString()
	{
		return get();
	}

	void setValue(DbValue val)
	{
		if (val == null || val.isNull())
			setValue((String)null);
		else
			setValue(val.toString());
	}

	/**
	 * This list is filled only by setPropertyChoice.
	 */
	public Vector getPropertyChoice()
	{
		return propertyChoices;
	}

	public void setPropertyChoice(Vector vector)
	{
		propertyChoices = vector;
	}
}
