package html;

/**
 * Told when the page shown by an HTMLBrowser scrolls.
 */
public interface ScrollListener {
	/**
	 * Carries no scroll position or event object.
	 */
	public void scrolled();
}
