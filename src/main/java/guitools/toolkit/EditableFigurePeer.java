/*
 * Editable figure peer: bounds queries by type, and painting a figure into given bounds.
 */
package guitools.toolkit;

import java.awt.Graphics;
import java.awt.Rectangle;

public interface EditableFigurePeer extends EditablePeer, FigurePeer {
	void getRealBounds(Rectangle bounds, int type);
	void paintFigure(Graphics g, Rectangle bounds, int type);
	void getLogBounds(Rectangle bounds, int coor_type);
}
