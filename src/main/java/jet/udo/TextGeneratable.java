package jet.udo;

/**
 * A result object that can give itself as plain text.
 */
public interface TextGeneratable
{
	/**
	 * The text, or null when there is none.
	 */
	public String toText();
}
