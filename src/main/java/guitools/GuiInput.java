package guitools;

/**
 * A component that edits a value as a string, such as the editor of a grid row. Implementations
 * are Components.
 */
public interface GuiInput
{
	public void addValueChangeListener(ValueChangeListener listener);

	public void removeValueChangeListener(ValueChangeListener listener);

	public void addValueAcceptedListener(ValueAcceptedListener listener);

	public void removeValueAcceptedListener(ValueAcceptedListener listener);

	/**
	 * The edited value, or null when there is none.
	 */
	public String getValue();

	public void setValue(String value);

	/**
	 * The preferred height, or -1 to take the height it is given.
	 */
	public int getPreferedHeight();

	/**
	 * The preferred width, or -1 to take the width it is given.
	 */
	public int getPreferedWidth();

	/**
	 * True if the input uses the key itself, so its container must not act on it.
	 */
	public boolean isHandleKey(int keyCode);
}
