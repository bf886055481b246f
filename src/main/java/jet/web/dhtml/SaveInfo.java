package jet.web.dhtml;

/**
 * The state of the save dialog of the DHTML designer: the name and folder to save to.
 */
public class SaveInfo {
	public String name;
	public String folder;

	/**
	 * Back to the state of a new instance: both fields null.
	 */
	public void clear() {
		name = null;
		folder = null;
	}
}
