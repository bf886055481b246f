package guitools.list;

/**
 * Thread that, once started, calls selectionChanged on one listener with one list, so the callback
 * runs outside the starting thread.
 */
class SelChangedThread extends Thread {
	SingleColList selectionChanged;
	SingleColListActionListener listener;
	
	SelChangedThread(SingleColList selectionChanged,SingleColListActionListener listener) {
		this.selectionChanged = selectionChanged;
		this.listener = listener;
	}
	public void run() {
		listener.selectionChanged(selectionChanged);	
	}
}
