package jet.web.dhtml;

/**
 * The state of the search dialog of the DHTML designer: the text sought, the options, and
 * where the last match was.
 */
public class SearchInfo {
	public String text;
	public boolean matchCase;
	public boolean wholeWord;
	/**
	 * -1 means no match yet; clear restores it so the next search starts from the beginning.
	 */
	public int lastPage = -1;
	public int lastIndex = -1;

	public void clear() {
		text = null;
		matchCase = false;
		wholeWord = false;
		lastPage = -1;
		lastIndex = -1;
	}
}
