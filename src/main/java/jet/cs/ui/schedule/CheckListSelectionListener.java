package jet.cs.ui.schedule;

/**
 * Told when an item of a check list is checked or unchecked.
 */
public interface CheckListSelectionListener {
	public void checkListValueChanged(Object obj);
}
