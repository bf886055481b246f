package guitools.toolkit;

/**
 * Something whose text can be searched by a FindDlg.
 */
public interface Find
{
	/**
	 * Finds and selects the next match.
	 * @return false when there is no further match
	 */
	public boolean findNext(String findWhat, boolean wholeWord, boolean matchCase, boolean backward);

	/**
	 * The search has ended.
	 */
	public void endFind();
}
