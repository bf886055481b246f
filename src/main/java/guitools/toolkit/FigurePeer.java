package guitools.toolkit;

import java.awt.Graphics;

/**
 * A figure of a board that draws itself in two steps: the interior (fill and content) and then
 * the shape (its outline and border), so a viewer can draw all interiors before all shapes.
 */
public interface FigurePeer
{
	/**
	 * Fill and content, drawn before the shapes of all figures.
	 */
	public void paintInterior(Graphics g);

	/**
	 * Outline and border, drawn over the interiors.
	 */
	public void paintShape(Graphics g);
}
