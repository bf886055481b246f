package guitools;

import java.awt.Graphics;

/**
 * The owner of a Movingbar, which may draw on the bar when it is painted.
 */
public interface MovingbarPainter
{
	/**
	 * @param bar the bar being painted
	 * @param g the graphics of the bar
	 * @param offset how far the bar is being dragged from where the drag started, in pixels
	 */
	public void paint(Movingbar bar, Graphics g, int offset);
}
