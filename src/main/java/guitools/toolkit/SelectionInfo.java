package guitools.toolkit;

/**
 * One component chosen by a selection on an EditablePaintBoard, with the status it is to get.
 */
public class SelectionInfo {
	/**
	 * The chosen component.
	 */
	public EditablePeer target;

	/**
	 * The status to give it (see EditablePeer.setStatus).
	 */
	public int state;
}
