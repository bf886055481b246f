package chart.graphics;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Fill pattern that paints a user image. The image area is given in fractions of the bounds of
 * the filled shape; the layout is LAYOUT_TILE, LAYOUT_CENTER or LAYOUT_SCALED as in the
 * "ImageLayout" property. Alpha is the transparency, from 0 (opaque) to 1.
 */
public class ChartCustomizedPattern implements ChartFillPattern
{
	public static final int LAYOUT_TILE = 0;
	public static final int LAYOUT_CENTER = 1;
	public static final int LAYOUT_SCALED = 2;

	private Image image;
	private Rectangle2D rect;
	private int layout;
	private Component observer;
	private float alpha;
	private String imagePath;

	public ChartCustomizedPattern(Image image, Rectangle2D rect, int layout, Component observer, float alpha)
	{
		this(image, rect, layout, observer, alpha, null);
	}

	public ChartCustomizedPattern(Image image, Rectangle2D rect, int layout, Component observer, float alpha, String imagePath)
	{
		this.image = image;
		// A null rect means the whole bounds of the shape.
		this.rect = rect != null ? rect : new Rectangle2D.Float(0, 0, 1, 1);
		this.layout = layout;
		this.observer = observer;
		this.alpha = alpha;
		this.imagePath = imagePath;
	}

	public Image getImage()
	{
		return image;
	}

	public String getImagePath()
	{
		return imagePath;
	}

	public int getLayout()
	{
		return layout;
	}

	public Rectangle2D getRect()
	{
		return rect;
	}

	public float getAlpha()
	{
		return alpha;
	}

	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
	}

	/**
	 * The area of the image inside the given bounds.
	 */
	private Rectangle2D imageArea(Rectangle2D b)
	{
		// Bounds 100 x 50 at (10, 20) with rect (0.5, 0, 0.5, 1) give the area (60, 20, 50, 50).
		return new Rectangle2D.Double(b.getX() + b.getWidth() * rect.getX(), b.getY() + b.getHeight() * rect.getY(),
			b.getWidth() * rect.getWidth(), b.getHeight() * rect.getHeight());
	}

	public void fill(Graphics2D g, Shape s)
	{
		if (image == null || s == null)
			return;
		// Image.getWidth and getHeight give -1 while the size is not yet known, and then nothing
		// is drawn.
		int iw = image.getWidth(observer), ih = image.getHeight(observer);
		if (iw <= 0 || ih <= 0)
			return;
		Rectangle2D area = imageArea(s.getBounds2D());
		// Clip and composite are restored at the end, so the fill leaves g as it found it.
		Shape oldClip = g.getClip();
		Composite oldComposite = g.getComposite();
		g.clip(s);
		// The image only shows where the shape and the image area overlap.
		g.clip(area);
		if (alpha > 0f)
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, 1f - Math.min(alpha, 1f))));
		int ax = (int)Math.round(area.getX()), ay = (int)Math.round(area.getY());
		int aw = (int)Math.round(area.getWidth()), ah = (int)Math.round(area.getHeight());
		switch (layout)
		{
		case LAYOUT_CENTER:
			// An image larger than the area gets a negative offset and the clip cuts its edges.
			g.drawImage(image, ax + (aw - iw) / 2, ay + (ah - ih) / 2, observer);
			break;
		case LAYOUT_SCALED:
			g.drawImage(image, ax, ay, aw, ah, observer);
			break;
		default:
			// Tiles start at the top left of the area. The clip cuts the last row and column.
			for (int y = ay; y < ay + ah; y += ih)
				for (int x = ax; x < ax + aw; x += iw)
					g.drawImage(image, x, y, observer);
			break;
		}
		g.setComposite(oldComposite);
		g.setClip(oldClip);
	}

	/**
	 * The image is drawn as it is, the highlight amount does not change it.
	 */
	public void highLightFill(Graphics2D g, Shape s, int amount)
	{
		fill(g, s);
	}

	/**
	 * A texture of the image at its own size, or null while the image has no size.
	 */
	public Paint getPaint(Graphics2D g, Rectangle2D r)
	{
		if (image == null)
			return null;
		int iw = image.getWidth(observer), ih = image.getHeight(observer);
		if (iw <= 0 || ih <= 0)
			return null;
		BufferedImage bi = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_ARGB);
		Graphics2D big = bi.createGraphics();
		big.drawImage(image, 0, 0, observer);
		big.dispose();
		// Only LAYOUT_SCALED with given bounds stretches the texture over the image area.
		// Otherwise one tile keeps the image size, anchored at the area's corner or at the origin.
		Rectangle2D anchor = r != null ? imageArea(r) : new Rectangle(0, 0, iw, ih);
		if (r == null || layout != LAYOUT_SCALED)
			anchor = new Rectangle2D.Double(anchor.getX(), anchor.getY(), iw, ih);
		return new TexturePaint(bi, anchor);
	}

	public Object clone()
	{
		return clone(observer);
	}

	/**
	 * A copy that draws for the given component.
	 */
	public Object clone(Component parent)
	{
		// rect is copied so that the copy can change it alone; the image is shared.
		return new ChartCustomizedPattern(image, (Rectangle2D)rect.clone(), layout, parent, alpha, imagePath);
	}
}
