package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Date;

/**
 * A point in time, kept as milliseconds since 1970; its text form is that number.
 */
public class JetDate extends JetProperty
{
	public JetDate()
	{
		super();
		defaultValue = new Long(0);
	}

	public JetDate(JetObject owner, String name)
	{
		super(owner, name);
		defaultValue = new Long(0);
	}

	public long get()
	{
		Object v = getObject();
		// A Number or a Date is read as milliseconds; anything else, null included, gives 0.
		if (v instanceof Number)
			return ((Number) v).longValue();
		if (v instanceof Date)
			return ((Date) v).getTime();
		return 0;
	}

	public void set(long time)
	{
		Object old = value;
		value = new Long(time);
		isnull = false;
		propertyChanged(new PropertyChangeEvent(this, name, old, value));
		propertyChanged();
	}

	public void set(String s)
	{
		// Blank text leaves the value unchanged; text that is no whole number throws
		// NumberFormatException.
		if (s != null && s.trim().length() != 0)
			set(Long.parseLong(s.trim()));
	}

	public String toString()
	{
		return String.valueOf(get());
	}
}
