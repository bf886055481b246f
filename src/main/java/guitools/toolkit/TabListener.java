package guitools.toolkit;

/**
 * Told when the tab kind chosen on a TabButton changes.
 */
public interface TabListener {
	/**
	 * Gets the state of the tab kind that is now chosen.
	 */
	public void tabChanged(int state);
}
