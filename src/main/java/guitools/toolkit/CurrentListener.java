package guitools.toolkit;

/**
 * Told when the current item of a drop-down list (such as the list of a GifChoice) changes or
 * the list is hidden.
 */
public interface CurrentListener {
	/**
	 * @param show true while the list is shown
	 * @param current the trigger of the current item, or null
	 */
	public void currentState(boolean show, ActionTrigger current);
}
