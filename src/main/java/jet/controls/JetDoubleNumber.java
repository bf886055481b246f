package jet.controls;

/**
 * A number property that keeps its value as a Double.
 */
public class JetDoubleNumber extends JetNumber
{
	/**
	 * Leaves value and default as JetNumber sets them.
	 */
	public JetDoubleNumber()
	{
		super();
	}

	public JetDoubleNumber(JetObject owner, String name)
	{
		this(owner, name, 0);
	}

	public JetDoubleNumber(JetObject owner, String name, double def)
	{
		super(owner, name);
		// The value starts at 0 even when def is not 0.
		value = new Double(0);
		defaultValue = new Double(def);
	}

	/**
	 * The argument has no effect.
	 */
	public double get(boolean unused)
	{
		return doubleValue();
	}

	public String toString()
	{
		return String.valueOf(doubleValue());
	}

	public void set(String s)
	{
		// Empty text leaves the value unchanged; text that is no number throws
		// NumberFormatException.
		if (s != null && s.length() != 0)
			set(Double.parseDouble(s.trim()));
	}
}
