package jet.thinviewer;

import jet.connect.Record;

/**
 * Told when the user clicks a field of the viewer, with the record of its section.
 */
public interface ClickActionListener {
	/**
	 * record is the record of the section the clicked field belongs to.
	 */
	public void clickOnField(Record record);
}
