package chart.graphics;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * How a chart area is filled: a plain colour (ChartColorPattern), a texture (ChartTexturePattern),
 * a gradient (ChartGradientPattern) or an image (ChartCustomizedPattern).
 */
public interface ChartFillPattern extends Cloneable
{
	/**
	 * Fills the shape with this pattern.
	 */
	public void fill(Graphics2D g, Shape s);

	/**
	 * Fills the shape with this pattern made lighter by the given amount, to mark it.
	 */
	public void highLightFill(Graphics2D g, Shape s, int amount);

	/**
	 * The paint that fills the given bounds with this pattern.
	 */
	public Paint getPaint(Graphics2D g, Rectangle2D rect);

	/**
	 * The transparency, from 0 (opaque). ChartFillPatternTools stores it in percent with three
	 * digits.
	 */
	public float getAlpha();

	public void setAlpha(float alpha);

	/**
	 * Public here so that a pattern can be copied through this type.
	 */
	public Object clone();
}
