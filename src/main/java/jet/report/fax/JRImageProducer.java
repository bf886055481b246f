/*
 * Supplies rendered report pages by zero-based index, plus their count.
 */
package jet.report.fax;

import java.awt.Image;

public interface JRImageProducer {
	public Image getImage(int pageIndex);
	public int getPageNumber();
}
