package jet.thinviewer;

import jet.datastream.DSPage;
import jet.datastream.DataStream;

/**
 * Shows drill-down and table-of-contents pages of the viewer, each on a card of its own.
 */
public interface JetRptDrillDown {
	/**
	 * Adds a card for a drill-down page, titled by title.
	 */
	public void addDrillDownCard(DSPage page, String title, String groupValue, DataStream dataStream);

	/**
	 * Adds a card for a table-of-contents page grouped by groupBy.
	 */
	public void addTableContentsCard(DSPage page, String groupBy, String groupName, DataStream dataStream);
}
