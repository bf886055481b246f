package guitools;

/**
 * A simple wrapper class to implement the thread that will send the 
 * selChanged signal to the interested listeners. 
 */
class DropdownCombo_PostSelActionThread extends Thread {
	private SelChangedListener sel;

	private Object generator;

	private String selChanged;

	DropdownCombo_PostSelActionThread(SelChangedListener selListener,
			Object component, String old) {
		this.sel = selListener;
		generator = component;
		selChanged = old;

	}

	/**
	 * Calls selChanged on this thread with the combo and the text from before the commit.
	 */
	public void run() {
		sel.selChanged(generator, selChanged);
	}
}
