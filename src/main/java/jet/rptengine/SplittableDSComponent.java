package jet.rptengine;

import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

/**
 * A laid out component that can be split over pages: split cuts it at the available height of a
 * page and returns the height used there, getSplittedComponentInPage returns the part in a page.
 */
public interface SplittableDSComponent {
	/**
	 * page is a page that split has already cut the component into.
	 */
	public JRVisiableResult getSplittedComponentInPage(int page);

	/**
	 * Returns the height used in currPage; the rest moves on to later pages.
	 */
	public int split(int currPage, int availHeight, boolean setFirstTime) throws UserException;

	/** the bottom of the component's part in its last page */
	public int getEndYOfLastPage();
}
