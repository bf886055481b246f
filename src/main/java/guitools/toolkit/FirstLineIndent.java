package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;

/**
 * The first line indent marker of a ParagraphRuler: a triangle pointing down. Its mouse events
 * are handled by the parent ruler.
 * @see ParagraphRuler
 */
public class FirstLineIndent extends Component {

	public void addNotify() {
		super.addNotify();
		// The parent must be a ParagraphRuler, which handles this marker's mouse events.
		ParagraphRuler ruler = (ParagraphRuler)getParent();
		// Added here and removed in removeNotify, so the ruler gets the events only while the
		// marker is displayed.
		addMouseListener(ruler);
		addMouseMotionListener(ruler);
	}

	/**
	 * The triangle: a square top edge, pointing down to the middle.
	 */
	protected Polygon getPolygon() {
		// Width 9 gives the points (0,0), (8,0), (8,4), (4,8), (0,4).
		Dimension dim = getSize();
		int middle = dim.width >> 1;
		int w = dim.width - 1;
		Polygon p = new Polygon();
		p.addPoint(0, 0);
		p.addPoint(w, 0);
		p.addPoint(w, w - middle);
		p.addPoint(middle, w);
		p.addPoint(0, w - middle);
		return p;
	}

	public void paint(Graphics g) {
		Polygon p = getPolygon();
		g.setColor(Color.lightGray);
		g.fillPolygon(p);
		g.setColor(Color.black);
		g.drawPolygon(p);
		g.setColor(Color.white);
		// White top and left edges give the marker a raised look.
		g.drawLine(p.xpoints[0] + 1, p.ypoints[0] + 1, p.xpoints[1] - 1, p.ypoints[1] + 1);
		g.drawLine(p.xpoints[0] + 1, p.ypoints[0] + 1, p.xpoints[4] + 1, p.ypoints[4]);
	}

	public void removeNotify() {
		// Runs before super.removeNotify, while the parent is still set.
		ParagraphRuler ruler = (ParagraphRuler)getParent();
		removeMouseListener(ruler);
		removeMouseMotionListener(ruler);
		super.removeNotify();
	}
}
