package guitools;

/**
 * Told about the changes of a TopableContainer's window.
 */
public interface TopableContainerListener
{
	/**
	 * onTop is the new value of the flag.
	 */
	public void alwaysOnTopChanged(TopableContainer container, boolean onTop);

	/**
	 * The container's window is closing.
	 */
	public void closing(TopableContainer container);
}
