package jet.thinviewer;

/**
 * Shows the current page number of the viewer, of the total, and whether the report has ended.
 */
public interface JetRptShowPageLabel {
	/**
	 * reportEnd says whether the report has ended, as shown by the label.
	 */
	public void setCurrentPageNumber(int current, int total, boolean reportEnd);
}
