package guitools.gridbox;

/**
 * Notified per click; state is the row's value after toggling.
 */
public interface CheckColumnListener {
	void checkStateChanged (int nRow, boolean state); 
}
