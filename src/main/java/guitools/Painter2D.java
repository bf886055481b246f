package guitools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * The Java 2D side of Painter: lines, boxes, arcs, ovals and rounded boxes drawn with strokes of
 * fractional width, and text drawn with the fractional metrics setting of Painter. Line and
 * border styles are those of Painter: 0 none, 1 solid, 2 dashed (10 on, 5 off), 3 dotted (dots
 * as long as the line is wide, 5 off) and 4 dash-dot. A border lies inside the bounds of its
 * shape. The graphics must be a Graphics2D.
 */
public class Painter2D
{
	/**
	 * Dash and gap lengths are in user-space units, like the stroke width.
	 */
	private static final float DASH = 10f;
	private static final float GAP = 5f;

	/**
	 * The stroke of a line or border of the given width and style, or null for no line.
	 */
	static Stroke createStroke(float width, int style)
	{
		// A width of zero or less draws nothing, not the thinnest line BasicStroke would give.
		if (width <= 0)
			return null;
		switch (style) {
		case 1:
			return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
		case 2:
			// The miter limit 10 is BasicStroke's default; phase 0 starts every pattern at the
			// line's first point.
			return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {DASH, GAP}, 0f);
		case 3:
			// The dot is as long as the line is wide, so with butt caps a 2-wide dotted line draws
			// 2 by 2 squares 5 apart.
			return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {width, GAP}, 0f);
		case 4:
			// Dash-dot: 10 on, 5 off, a dot as long as the width, 5 off.
			return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {DASH, GAP, width, GAP}, 0f);
		default:
			return null;
		}
	}

	/**
	 * Fills the shape, then draws the border along the shape made by inset (moved half the
	 * border width inside). The border is left out when its colour equals the fill.
	 */
	private static void paintShape(Graphics g, Shape fill, Shape border, Color fillColor, Color borderColor, float borderWidth, int borderStyle)
	{
		Graphics2D g2 = (Graphics2D) g;
		if (fillColor != null) {
			g2.setColor(fillColor);
			g2.fill(fill);
		}
		// A border in the fill colour would lie wholly over the fill and not show, so it is
		// skipped.
		if (borderStyle != 0 && borderColor != null && !borderColor.equals(fillColor)) {
			Stroke stroke = createStroke(borderWidth, borderStyle);
			if (stroke != null) {
				Stroke old = g2.getStroke();
				g2.setColor(borderColor);
				g2.setStroke(stroke);
				g2.draw(border);
				// Only the stroke is restored; the graphics keeps the last colour set here.
				g2.setStroke(old);
			}
		}
	}

	public static void drawLine(Graphics g, float x1, float y1, float x2, float y2, Color c, float width, int linetype)
	{
		if (c == null)
			return;
		Stroke stroke = createStroke(width, linetype);
		if (stroke == null)
			return;
		Graphics2D g2 = (Graphics2D) g;
		Stroke old = g2.getStroke();
		g2.setColor(c);
		g2.setStroke(stroke);
		g2.draw(new Line2D.Float(x1, y1, x2, y2));
		g2.setStroke(old);
	}

	public static void drawBox(Graphics g, float x, float y, float wid, float hgt, Color fillColor, Color borderColor, float borderWidth, int borderStyle)
	{
		// The border rectangle is inset by half the width so the stroke's outer edge lies on the
		// bounds: x 10, width 100, border 4 gives a rectangle from 12 to 108 whose stroke covers
		// 10 to 110.
		float h = borderWidth / 2;
		paintShape(g, new Rectangle2D.Float(x, y, wid, hgt),
			new Rectangle2D.Float(x + h, y + h, wid - borderWidth, hgt - borderWidth),
			fillColor, borderColor, borderWidth, borderStyle);
	}

	public static void drawArc(Graphics g, float x, float y, float wid, float hgt, Color fillColor, Color borderColor, float borderWidth, int borderStyle, int startAngle, int sweepAngle)
	{
		float h = borderWidth / 2;
		// The fill is a pie, the border an open arc, so the two radii are not stroked.
		paintShape(g, new Arc2D.Float(x, y, wid, hgt, startAngle, sweepAngle, Arc2D.PIE),
			new Arc2D.Float(x + h, y + h, wid - borderWidth, hgt - borderWidth, startAngle, sweepAngle, Arc2D.OPEN),
			fillColor, borderColor, borderWidth, borderStyle);
	}

	public static void drawOval(Graphics g, float x, float y, float w, float h, Color fillColor, Color borderColor, float borderWidth, int borderStyle)
	{
		float i = borderWidth / 2;
		paintShape(g, new Ellipse2D.Float(x, y, w, h),
			new Ellipse2D.Float(x + i, y + i, w - borderWidth, h - borderWidth),
			fillColor, borderColor, borderWidth, borderStyle);
	}

	public static void drawRoundBox(Graphics g, float x, float y, float wid, float hgt, Color fillColor, Color borderColor, float borderWidth, int borderStyle, float radius)
	{
		float h = borderWidth / 2;
		// The corner radius shrinks by the same half width so inner and outer corners stay
		// concentric; it never goes below 0.
		paintShape(g, new RoundRectangle2D.Float(x, y, wid, hgt, radius, radius),
			new RoundRectangle2D.Float(x + h, y + h, wid - borderWidth, hgt - borderWidth, Math.max(radius - h, 0), Math.max(radius - h, 0)),
			fillColor, borderColor, borderWidth, borderStyle);
	}

	/**
	 * Draws the text in the rectangle as Painter lays it out, with antialiased glyphs.
	 */
	public static void drawText(Graphics g, Rectangle r, int spacing, String str, Font font, Color c, boolean wrap, boolean underlined, boolean strikethrough, int align, int additionalAlignment, char split)
	{
		Graphics2D g2 = (Graphics2D) g;
		// The previous hint is put back afterwards; when it was null the hint stays on.
		Object old = g2.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		Painter.drawText(g, r, spacing, str, font, c, wrap, underlined, strikethrough, align, additionalAlignment, split, false);
		if (old != null)
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, old);
	}

	/**
	 * Draws one line of text at the baseline x, y with the current font, with fractional metrics
	 * as Painter.isPrecise says.
	 */
	public static void drawText(Graphics g, String str, int x, int y)
	{
		// Null or empty text draws nothing and leaves the hints alone.
		if (str == null || str.length() == 0)
			return;
		Graphics2D g2 = (Graphics2D) g;
		Object old = g2.getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS);
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
			Painter.isPrecise() ? RenderingHints.VALUE_FRACTIONALMETRICS_ON : RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		g2.drawString(str, (float) x, (float) y);
		if (old != null)
			g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, old);
	}
}
