/*
 * A string property whose inspector text hides the value, showing one asterisk per character, so
 * "abc" appears as "***".
 */
package jet.controls;

public class JetPassword extends JetString
{
	public JetPassword()
	{
		super();
	}

	public JetPassword(JetObject owner, String name)
	{
		super(owner, name);
	}

	public JetPassword(JetObject owner, String name, String num)
	{
		super(owner, name, num);
	}
	public String getInspValue()
	{
		String value = get();
		// Null comes back only when the value and the default are both null.
		if (value == null)
			return null;

		StringBuffer sb = new StringBuffer(value);
		int len = sb.length();
		for (int i = 0; i < len; i++)
			sb.setCharAt(i, '*');
		return sb.toString();
	}
}
