package guitools;

/**
 * Decides whether a text may stand in a ValidationEditor.
 */
public interface ValidationRule
{
	/**
	 * The text can be null, as setText(null) passes it here.
	 */
	public boolean isValid(String text);
}
