package guitools;

/**
 * Told when the selection of a DropdownCombo has changed.
 */
public interface SelChangedListener
{
	/**
	 * @param source the combo whose selection changed
	 * @param oldValue the text selected before
	 */
	public void selChanged(Object source, Object oldValue);
}
