/*
 * Base for editable figures whose bounds may have negative width or height. paintFigure and
 * getLogBounds normalise such rectangles, and a zero side is drawn as a line. Figures start
 * without corner marks and paint none; subclasses supply shape painting and coordinate storage.
 */
package guitools.toolkit;

import guitools.PainterConstants;

import java.awt.Graphics;
import java.awt.Rectangle;

public abstract class EditableFigure extends EComponent implements EditableFigurePeer, PainterConstants {
	public void getRealBounds(Rectangle bounds, int type) {}

	public EditableFigure() {
		super();
		setCurPosMarks(0);
	}

	/**
	 * A zero width or height draws a single line; otherwise negative sides are flipped so drawRect
	 * gets a positive size.
	 */
	public void paintFigure(Graphics g, Rectangle bounds, int type) {
		if (bounds.width == 0)
			g.drawLine(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height);
		else if (bounds.height == 0)
			g.drawLine(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y);
		else
			g.drawRect((bounds.width < 0 ? bounds.x + bounds.width : bounds.x),
					   (bounds.height < 0 ? bounds.y + bounds.height : bounds.y),
					   (bounds.width < 0 ? -bounds.width : bounds.width),
					   (bounds.height < 0 ? -bounds.height : bounds.height));
	}

	public abstract void paintInterior(Graphics g);

	public void addNotify() {
		super.addNotify();
		if (tpb instanceof EditablePaintBoard) {
			addMouseListener((EditablePaintBoard)tpb);
			addMouseMotionListener((EditablePaintBoard)tpb);
		}
	}

	public void paintMarks(Graphics g) {}

	public abstract void paintShape(Graphics g);

	/**
	 * Normalises in place, e.g. (10,10,-4,6) becomes (6,10,4,6).
	 */
	public void getLogBounds(Rectangle bounds, int coor_type) {
		bounds.x = (bounds.width < 0 ? bounds.x + bounds.width : bounds.x);
		bounds.y = (bounds.height < 0 ? bounds.y + bounds.height : bounds.y);
		bounds.width = (bounds.width < 0 ? -bounds.width : bounds.width);
		bounds.height = (bounds.height < 0 ? -bounds.height : bounds.height);
	}

	public abstract void setCoordinates(int x, int y, int w, int h);
	public abstract Rectangle getCoordinates();

	public void removeNotify() {
		if (tpb instanceof EditablePaintBoard) {
			removeMouseListener((EditablePaintBoard)tpb);
			removeMouseMotionListener((EditablePaintBoard)tpb);
		}
		super.removeNotify();
	}


}
