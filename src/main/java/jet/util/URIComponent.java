/*
 * Holds one piece of a parsed URI: literal text, or a parameter name when flagged.
 */
package jet.util;

class URIComponent
{
	private boolean parameter;
	private String text;

	public boolean isParameter()
	{
		return (parameter);
	}

	public URIComponent(String text, boolean parameter)
	{
		this.text = text;
		this.parameter = parameter;
	}

	public String getComponent()
	{
		return (text);
	}
}
