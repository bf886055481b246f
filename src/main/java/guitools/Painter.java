package guitools;

import com.mirevo.awt.JFont;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Vector;

import jet.util.JavaEnv;
import jet.util.TextBreaker;

/**
 * The Painter class is used to paint text, lines, borders and shapes.
 * Graphics that support Java 2D are handed to Painter2D.
 */
public class Painter implements PainterConstants
{
	/**
	 * Default char used to mark the end of a "line".
	 * Also known as the "newline" or "break" char.
	 */
	public static char WRAPCHAR = '\n';
	/**
	 * If true, text is measured and drawn with fractional font metrics.
	 */
	private static boolean precise = true;
	
	/**
	 * Paint a line, with the specified style, from (x1, y1) to (x2, y2) and color.
	 * @param g The <code>Graphics</code> object which does the painting.
	 * @param x1 The starting X co-ordinate.
	 * @param y1 The starting Y co-ordinate.
	 * @param x2 The ending X co-ordinate.
	 * @param y2 The ending Y co-ordinate.
	 * @param c The color of the line.
	 * @param width The width of the line.
	 * @param linetype The style of the line.
	 */
	public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, Color c, int width, int linetype)
	{
		// Graphics that support Java 2D are handed to Painter2D; the others use the plain AWT
		// drawing below.
		if (JavaEnv.is2D(g))
		{
			Painter2D.drawLine(g, x1, y1, x2, y2, c, width, linetype);
		}
		else
		{
			drawDashedLine(g, x1, y1, x2, y2, c, width, linetype);
		}
	}

	/**
	 * Paint the "shape" box, filled in with the specified color.
	 * @param g The <code>Graphics</code> object which does the painting.
	 * @param x The starting X co-ordinate.
	 * @param y The starting Y co-ordinate.
	 * @param wid The width of the box.
	 * @param hgt The height of the box.
	 * @param fillColor The color with which to fill in the rectangle.
	 * @param borderColor The color of the border of the box.
	 * @param borderWidth The border width of the box.
	 * @param borderStyle The border style of the box.
	 */
	public static void drawBox(Graphics g, int x, int y, int wid, int hgt, Color fillColor, Color borderColor, int borderWidth, int borderStyle)
	{
		if (JavaEnv.is2D(g))
		{
			Painter2D.drawBox(g, x, y, wid, hgt, fillColor, borderColor, borderWidth, borderStyle);
		}
		else
		{
			drawBoxShape(g, x, y, wid, hgt, fillColor, borderColor, borderWidth, borderStyle);
		}
	}

	/**
	 * Paint the "shape" arc, filled in with the specified color.
	 * @param g The <code>Graphics</code> object which does the painting.
	 * @param x The starting X co-ordinate.
	 * @param y The starting Y co-ordinate.
	 * @param wid The width of the oval.
	 * @param hgt The height of the oval.
	 * @param fillColor The color with which to fill in the oval.
	 * @param borderColor The color of the border of the oval.
	 * @param borderWidth The border width of the oval.
	 * @param borderStyle The border style of the oval.
	 * @param startAngle The angle at which the arc starts.
	 * @param sweepAngle The number of degrees that the arc sweeps as it is being drawn.
	 */
	public static void drawArc(Graphics g, int x, int y, int wid, int hgt, Color fillColor, Color borderColor, int borderWidth, int borderStyle, int startAngle, int sweepAngle)
	{
		if (JavaEnv.is2D(g))
		{
			Painter2D.drawArc(g, x, y, wid, hgt, fillColor, borderColor, borderWidth, borderStyle, startAngle, sweepAngle);
		}
		else
		{
			drawArcShape(g, x, y, wid, hgt, fillColor, borderColor, borderWidth, borderStyle, startAngle, sweepAngle);
		}
	}

	
	/**
	 * Paint the "shape" oval, filled in with the specified color.
	 * @param g The <code>Graphics</code> object which does the painting.
	 * @param x The starting X co-ordinate.
	 * @param y The starting Y co-ordinate.
	 * @param w The width of the oval.
	 * @param h The height of the oval.
	 * @param fillColor The color with which to fill in the oval.
	 * @param borderColor The color of the border of the oval.
	 * @param borderWidth The border width of the oval.
	 * @param borderStyle The border style of the oval.
	 */
	public static void drawOval(Graphics g, int x, int y, int w, int h, Color fillColor, Color borderColor, int borderWidth, int borderStyle)
	{
		if (JavaEnv.is2D(g))
		{
			Painter2D.drawOval(g, x, y, w, h, fillColor, borderColor, borderWidth, borderStyle);
		}
		else
		{
			drawOvalShape(g, x, y, w, h, fillColor, borderColor, borderWidth, borderStyle);
		}
	}

	
	/**
	 * Paint the "shape" rounded box, filled in with the specified color.
	 * @param g The <code>Graphics</code> object which does the painting.
	 * @param x X co-ordinate.
	 * @param y Y co-ordinate.
	 * @param wid Width of the rect.
	 * @param hgt Height of the rect.
	 * @param fillColor The color with which to fill in the rectangle.
	 * @param borderColor The color of the border of the box.
	 * @param borderWidth The border width of the box.
	 * @param borderStyle The border style of the box.
	 * @param radius The radius of the corners.
	 */
	public static void drawRoundBox
	(
		Graphics g, 
		int x, int y, 
		int wid, int hgt, 
		Color fillColor, 
		Color borderColor,
		int borderWidth, 
		int borderStyle,
		int radius
	)
	{
		if (JavaEnv.is2D(g))
		{
			Painter2D.drawRoundBox(g, x, y, wid, hgt, fillColor, borderColor, borderWidth, borderStyle, radius);
		}
		else
		{
			drawRoundRectShape(g, x, y, wid, hgt, fillColor, borderColor, borderWidth, borderStyle, radius);
		}
	}

	/**
	 * Paint the "shape" of the box, with the specified border styles and width, filled in with the specified color.
	 * @param g Graphics context used to draw the border.
	 * @param clip The <code>Dimension</code> for the picture.
	 * @param bg The color with which to fill in the rectangle.
	 * @param borderColor The color of the borders.
	 * @param borderWidth The width of the borders.
	 * @param topType Top border type.
	 * @param bottomType Bottom border type.
	 * @param leftType Left border type.
	 * @param rightType Right border type.
	 * @param showShadow If <code>true</code>, then a drop-shadow will be shown.
	 * @param shadowColor The color of the drop-shadow around this box.
	 * @param shadowWidth The width of the drop-shadow around this box.
	 */
	public static void drawBorder
	(
		Graphics g, 
		Dimension clip, 
		Color bg, 
		Color borderColor, 
		int borderWidth, 
		int topType,
		int bottomType,
		int leftType,
		int rightType,
		boolean showShadow,
		Color shadowColor,
		int shadowWidth
	)
	{
		// One flag turns on both shadows and also starts each of them one shadow width in.
		drawBorder(g, clip, bg, borderColor, borderWidth, topType, bottomType, leftType, rightType, showShadow, showShadow, showShadow, showShadow, shadowColor, shadowWidth);
	}

	/**
	 * Paint the "shape" of the box, with the specified border styles and width, filled in with the specified color.
	 * Border type 0 draws no line, type 5 draws a double line.
	 * @param g Graphics context used to draw the border.
	 * @param clip The <code>Dimension</code> for the picture.
	 * @param bg The color with which to fill in the rectangle.
	 * @param borderColor The color of the borders.
	 * @param borderWidth The width of the borders.
	 * @param topType Top border type.
	 * @param bottomType Bottom border type.
	 * @param leftType Left border type.
	 * @param rightType Right border type.
	 * @param showBottomShadow If <code>true</code>, then a bottom drop-shadow will be shown.
	 * @param showRightShadow If <code>true</code>, then a right drop-shadow will be shown.
	 * @param shadowBottomOffset If <code>true</code>, then bottom shadow starts at x=shadowWidth not x=0.
	 * @param shadowRightOffset If <code>true</code>, then right shadow starts at y=shadowWidth not y=0.
	 * @param shadowColor The color of the drop-shadow around this box.
	 * @param shadowWidth The width of the drop-shadow around this box.
	 */
	public static void drawBorder
	(
		Graphics g, 
		Dimension clip, 
		Color bg, 
		Color borderColor, 
		int borderWidth, 
		int topType,
		int bottomType,
		int leftType,
		int rightType,
		boolean showBottomShadow,
		boolean showRightShadow,
		boolean shadowBottomOffset,
		boolean shadowRightOffset,
		Color shadowColor,
		int shadowWidth
	)
	{
		int w = clip.width;
		int h = clip.height;
		// The shadow strips are taken off the box first, so the fill and borders stop where the
		// shadow begins.
		if (showBottomShadow)
		{
			h -= shadowWidth;
		}
		if (showRightShadow)
		{
			w -= shadowWidth;
		}

		if (bg != null)
		{
			g.setColor(bg);
			g.fillRect(0, 0, w, h);
		}

		
		// No border is drawn when it would be the same color as the fill.
		if ((borderWidth > 0) && (borderColor != null) && !borderColor.equals(bg))
		{
			if (topType != 0)
			{
				if (topType != 5)
				{
					// (borderWidth - 1) / 2 keeps a thick top line, which grows on both sides of
					// its center, inside the box. For example, width 3 gives a center at 1 and
					// covers rows 0 to 2.
					drawLine(g, 0, (borderWidth - 1) / 2, w - 1, (borderWidth - 1) / 2, borderColor, borderWidth, topType);
				}
				else
				{
					drawLine(g, 0, (borderWidth - 1) / 2, w - 1, (borderWidth - 1) / 2, borderColor, borderWidth, 1);
					// Type 5 draws a second line of the same width 2 * borderWidth further in,
					// leaving a gap one border wide.
					drawLine(g, 0, borderWidth*2 + (borderWidth - 1) / 2, w - 1, borderWidth*2 + (borderWidth - 1) / 2, borderColor, borderWidth, 1);
				}
			}
			if (bottomType != 0)
			{
				if (bottomType != 5)
				{
					// For the bottom and right edges, borderWidth / 2 measured from the last pixel
					// keeps the line inside. For example, width 3 gives a center at h - 2.
					drawLine(g, 0, h - 1 - borderWidth / 2, w - 1, h - 1 - borderWidth / 2, borderColor, borderWidth, bottomType);
				}
				else
				{
					drawLine(g, 0, h - 1 - borderWidth / 2, w - 1, h - 1 - borderWidth / 2, borderColor, borderWidth, 1);
					drawLine(g, 0, h - 1 - borderWidth*2 - borderWidth / 2, w - 1, h - 1 - borderWidth*2 - borderWidth / 2, borderColor, borderWidth, 1);
				}
			}
			if (leftType != 0)
			{
				if (leftType != 5)
				{
					drawLine(g, (borderWidth - 1) / 2, 0, (borderWidth - 1) / 2, h - 1, borderColor, borderWidth, leftType);
				}
				else
				{
					drawLine(g, (borderWidth - 1) / 2, 0, (borderWidth - 1) / 2, h - 1, borderColor, borderWidth, 1);
					drawLine(g, borderWidth*2 + (borderWidth - 1) / 2, 0, borderWidth*2 + (borderWidth - 1) / 2, h - 1, borderColor, borderWidth, 1);
				}
			}
			if (rightType != 0)
			{
				if (rightType != 5)
				{
					drawLine(g, w - 1 - borderWidth / 2, 0, w - 1 - borderWidth / 2, h - 1, borderColor, borderWidth, rightType);
				}
				else
				{
					drawLine(g, w - 1 - borderWidth / 2, 0, w - 1 - borderWidth / 2, h - 1, borderColor, borderWidth, 1);
					drawLine(g, w - 1 - borderWidth*2 - borderWidth / 2, 0, w - 1 - borderWidth*2 - borderWidth / 2, h - 1, borderColor, borderWidth, 1);
				}
			}
		}

		if ( (showBottomShadow || showRightShadow) && (shadowColor != null) && (shadowWidth > 0))
		{
			g.setColor(shadowColor);
			if (showBottomShadow)
			{
				int start = 0;
				if (shadowBottomOffset)
				{
					start = shadowWidth;
				}
				// draw bottom shadow
				g.fillRect(start, clip.height - shadowWidth, clip.width - start, shadowWidth);
			}

			if (showRightShadow)
			{
				int start = 0;
				if (shadowRightOffset)
				{
					start = shadowWidth;
				}
				// draw right shadow
				g.fillRect(clip.width - shadowWidth, start, shadowWidth, clip.height - start);
			}
		}
	}

	/**
	 * Paint the shape of the pattern, filled in with the specified color.
	 * @param g Graphics context used to draw the pattern.
	 * @param r The region to fill with the pattern.
	 * @param color The color of the pattern
	 * @param pattern The controlling value for which pattern to use.
	 */
	public static void drawPattern(Graphics g, Rectangle r, Color color, int pattern)
	{
		if (color == null)
		{
			return;
		}
		g.setColor(color);

		// Pattern 1 draws slanted lines 2 pixels apart, 2 horizontal lines, 3 vertical lines, 4 a
		// grid and 5 slanted lines 6 pixels apart. Any other value draws nothing.
		switch (pattern)
		{
			case 1 :
			{
				Painter.drawSlantedLines(g, r, 2);
				break;
			}
			case 2 :
			{
				Painter.drawGridLines(g, r, 6, 1);
				break;
			}
			case 3 :
			{
				Painter.drawGridLines(g, r, 6, 2);
				break;
			}
			case 4 :
			{
				Painter.drawGridLines(g, r, 6, 3);
				break;
			}
			case 5 :
			{
				Painter.drawSlantedLines(g, r, 6);
				break;
			}
		}
	}
	
	/**
	 * Paint the "shape" text, with the specified color.
	 * @param g The <code>Graphics</code> object which does the painting.
	 * @param r Specifications for the bounding rectangle.
	 * @param str The <code>String</code> to paint.
	 * @param font The font used to paint the string.
	 * @param c The color of the text.
	 * @param wrap If <code>true</code>, then break up the message string into lines that fit the rectangle.
	 * @param underlined If <code>true</code>, a line is drawn under the text.
	 * @param strikethrough If <code>true</code>, then draw a line through the center of the text.
	 * @param align The alignment of the string.
	 */
	public static void drawText(Graphics g, Rectangle r, String str, Font font, Color c, boolean wrap, boolean underlined , boolean strikethrough, int align)
	{
		// The alignment is also used as the fallback for text that does not fit.
		Painter.drawText(g, r, 0, str, font, c, wrap, underlined , strikethrough, align, align, WRAPCHAR);
	}

	/**
	 * Paint the "shape" text, with the specified color.
	 * @param g The <code>Graphics</code> object which does the painting.
	 * @param r Specifications for the bounding rectangle.
	 * @param str The <code>String</code> to paint.
	 * @param font The font used to paint the string.
	 * @param c The color of the text.
	 * @param wrap If <code>true</code>, then break up the message string into lines that fit the rectangle.
	 * @param underlined If <code>true</code>, a line is drawn under the text.
	 * @param strikethrough If <code>true</code>, then draw a line through the center of the text.
	 * @param align The alignment of the string.
	 * @param split Any character which should cause a line break.
	 */
	public static void drawText(Graphics g, Rectangle r, String str, Font font, Color c, boolean wrap, boolean underlined , boolean strikethrough, int align, char split)
	{
		Painter.drawText(g, r, 0, str, font, c, wrap, underlined , strikethrough, align, align, split);
	}

	/**
	 * Paint the "shape" text, with the specified color.
	 * @param g The <code>Graphics</code> object which does the painting.
	 * @param r Specifications for the bounding rectangle.
	 * @param spacing Extra space between each line.
	 * @param str The <code>String</code> to paint.
	 * @param font The font used to paint the string.
	 * @param c The color of the text
	 * @param wrap If <code>true</code>, then break up the message string into lines that fit the rectangle.
	 * @param underlined If <code>true</code>, a line is drawn under the text.
	 * @param strikethrough If <code>true</code>, then draw a line through the center of the text.
	 * @param align The alignment of the string.
	 */
	public static void drawText(Graphics g, Rectangle r, int spacing, String str, Font font, Color c, boolean wrap, boolean underlined , boolean strikethrough, int align)
	{
		Painter.drawText(g, r, spacing, str, font, c, wrap, underlined , strikethrough, align, align, WRAPCHAR);
	}

	/**
	 * Paint the "shape" text, with the specified color.
	 * @param g The <code>Graphics</code> object which does the painting.
	 * @param r Specifications for the bounding rectangle.
	 * @param spacing Extra space between each line.
	 * @param str The <code>String</code> to paint.
	 * @param font The font used to paint the string.
	 * @param c The color of the text.
	 * @param wrap If <code>true</code>, then break up the message string into lines that fit the rectangle.
	 * @param underlined If <code>true</code>, a line is drawn under the text.
	 * @param strikethrough If <code>true</code>, then draw a line through the center of the text.
	 * @param align The alignment of the string.
	 * @param split Any character which should cause a line break.
	 */
	public static void drawText(Graphics g, Rectangle r, int spacing, String str, Font font, Color c, boolean wrap, boolean underlined , boolean strikethrough, int align, char split)
	{
		Painter.drawText(g, r, spacing, str, font, c, wrap, underlined , strikethrough, align, align, split);
	}

	/**
	 * Paint the "shape" text, with the specified color.
	 * @param g The <code>Graphics</code> object which does the painting.
	 * @param r Specifications for the bounding rectangle.
	 * @param spacing Extra space between each line.
	 * @param str The <code>String</code> to paint.
	 * @param font The font used to paint the string.
	 * @param c The color of the text
	 * @param wrap If <code>true</code>, then break up the message string into lines that fit the rectangle.
	 * @param underlined If <code>true</code>, a line is drawn under the text.
	 * @param strikethrough If <code>true</code>, then draw a line through the center of the text.
	 * @param align The alignment of the string.
	 * @param additionalAlignment The alignment used when the text does not fit the rectangle.
	 * @param split Any character which should cause a line break.
	 */
	public static void drawText(Graphics g, Rectangle r, int spacing, String str, Font font, Color c, boolean wrap, boolean underlined , boolean strikethrough, int align, int additionalAlignment, char split)
	{
		// JFont text always goes through the AWT path, even on a Java 2D graphics.
		if (!(font instanceof JFont) && JavaEnv.is2D(g))
		{
			Painter2D.drawText(g, r, spacing, str, font, c, wrap, underlined, strikethrough, align, additionalAlignment, split);
		}
		else
		{
			drawWrappedText(g, r, spacing, str, font, c, wrap, underlined , strikethrough, align, additionalAlignment, split);
		}
	}

	/**
	 * Draws a single line of text at the given baseline position with the current font.
	 * @param g The <code>Graphics</code> object which does the painting.
	 * @param str The <code>String</code> to paint.
	 * @param x The X co-ordinate.
	 * @param y The baseline Y co-ordinate.
	 */
	public static void drawText(Graphics g, String str, int x, int y)
	{
		if (str.length() > 0)
		{
			if (!(g.getFont() instanceof JFont) && JavaEnv.is2D(g))
			{
				Painter2D.drawText(g, str, x, y);
			}
			else if (g instanceof Graphics2D)
			{
				// The caller's hints are saved so that forcing fractional metrics for this string
				// does not outlast the call.
				RenderingHints hints = ((Graphics2D) g).getRenderingHints();
				if (precise)
				{
					((Graphics2D) g).setRenderingHint(
							RenderingHints.KEY_FRACTIONALMETRICS,
							RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				} else {
					((Graphics2D) g).setRenderingHint(
							RenderingHints.KEY_FRACTIONALMETRICS,
							RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
				}
				g.drawString(str, x, y);
				((Graphics2D) g).setRenderingHints(hints);
			}
			else
			{
				g.drawString(str, x, y);
			}
		}
	}
	
	/**
	 * Return true if the "precise" flag is set.
	 * @return <code>true</code>, if text is drawn with fractional font metrics.
	 */
	public static boolean isPrecise()
	{
		return precise;
	}

	/**
	 * Paints a grid of lines into some region of the graphics context.
	 * @param g Graphics context used to draw the pattern.
	 * @param r The region to fill with the pattern.
	 * @param diff The distance between the lines.
	 * @param options Bit 1 draws horizontal lines, bit 2 vertical lines.
	 */
	private static void drawGridLines(Graphics g, Rectangle r, int diff, int options)
	{
		int startX = r.x;
		int endX = r.x + r.width;

		int startY = r.y;
		int endY = r.y + r.height;

		if ((options & 1) != 0)
		{
			// The first line is diff - 1 past the start and the end is included. For example, y 0,
			// height 12 and diff 6 give lines at 5 and 11.
			for (int i = startY + diff - 1; i < endY + 1; i += diff)
			{
				g.drawLine(startX, i, endX, i);
			}
		}
		if ((options & 2) != 0)
		{
			for (int i = startX + diff - 1; i < endX + 1; i += diff)
			{
				g.drawLine(i, startY, i, endY);
			}
		}
	}

	/**
	 * Paints parallel diagonal lines into some region of the graphics context.
	 * @param g Graphics context used to draw the pattern.
	 * @param r The region to fill with the pattern.
	 * @param diff The distance between the lines.
	 */
	private static void drawSlantedLines(Graphics g, Rectangle r, int diff)
	{
		int x1,x2,y1,y2;
		int startX = r.x, startY = r.y;
		int endX = r.x + r.width;
		int endY = r.y + r.height;

		x2 = x1 = startX;
		y2 = y1 = startY;
		// The corner pixel is set on its own, since the first diagonal starts diff pixels away.
		g.drawLine(x1,y1,x1,y1);
		// The diagonals run from the top edge down to the left edge. When one edge is used up they
		// run to the opposite edge, and finally from the right edge to the bottom, with the phase
		// order depending on which side is longer.
		if (r.width > r.height)
		{
			while( y1 + diff < endY )
			{
				g.drawLine(x1 + diff, startY, startX, y1 + diff);
				x1 += diff;
				y1 += diff;
			}
			x2 = y1 + diff - endY + startX;
			while( x1 + diff < endX )
			{
				g.drawLine(x1 + diff, startY, x2, endY);
				x1 += diff;
				x2 += diff;
			}

			y2 = x1 + diff - endX + startY;
			while( y2 <= endY )
			{
				g.drawLine(endX, y2 , x2, endY);
				x2 += diff;
				y2 += diff;
			}
		}
		else
		{
			while( x1 + diff < endX )
			{
				g.drawLine(x1 + diff, startY, startX, y1 + diff);
				x1 += diff;
				y1 += diff;
			}
			y2 = x1 + diff - endX + startY;
			while( y1 + diff < endY )
			{
				g.drawLine(endX, y2, startX,  y1 + diff);
				y1 += diff;
				y2 += diff;
			}
			x2 = y1 + diff - endY + startX;
			while( x2 <= endX )
			{
				g.drawLine(endX, y2, x2, endY);
				x2 += diff;
				y2 += diff;
			}
		}
	}

	/**
	 * Set the desired "precise" flag. If this is <code>true</code>, then text is drawn with fractional font metrics.
	 * @param b
	 */
	public static void setPrecise(boolean b)
	{
		precise = b;

	}
	/**
	 * Paint the "shape" of the box, filled in with the specified color.  Used by drawBox
	 * (x, y, wid, hgt, fillColor, borderColor, borderWidth, borderStyle).
	 * @param g The <code>Graphics</code> object which does the painting.
	 * @param x The starting X co-ordinate.
	 * @param y The starting Y co-ordinate.
	 * @param wid The width of the rectangle.
	 * @param hgt The height of the rectangle.
	 * @param fillColor The color with which to fill in the rectangle.
	 * @param borderColor The color of the border.
	 * @param borderWidth The border width of the box.
	 * @param borderStyle The border style of the box.
	 */
	private static void drawBoxShape(Graphics g, int x, int y, int wid, int hgt, Color fillColor, Color borderColor, int borderWidth, int borderStyle)
	{
		if (fillColor != null)
		{
			g.setColor(fillColor);
			g.fillRect(x, y, wid, hgt);
		}

		if ((borderStyle != 0) && (borderColor != null) && !borderColor.equals(fillColor))
		{
			g.setColor(borderColor);

			int dashWidth = 10;
			int dashGap = 5;

			switch (borderStyle)
			{
			case 1:
				for (int i = 0; i < borderWidth; i++)
				{
					// Style 1 draws borderWidth one-pixel rectangles, each one pixel further
					// inside.
					g.drawRect(x + i, y + i, wid - 1 - 2 * i, hgt - 1 - 2 * i);
				}
				break;

			case 2:
				// Style 2 draws 10-pixel dashes every 15 pixels along each edge, borderWidth
				// thick.
				for (int i = 0; i < wid; i += (dashWidth + dashGap))
				{
					g.fillRect(x + i, y, dashWidth, borderWidth);
					g.fillRect(x + i, y + hgt - borderWidth, dashWidth, borderWidth);
				}
				for (int i = 0; i < hgt; i += (dashWidth + dashGap))
				{
					g.fillRect(x, y + i, borderWidth, dashWidth);
					g.fillRect(x + wid - borderWidth, y + i, borderWidth, dashWidth);
				}
				break;

			case 3:
				// Style 3 draws borderWidth squares separated by 5-pixel gaps.
				for (int i = 0; i < wid; i += (dashGap + borderWidth))
				{
					g.fillRect(x + i, y, borderWidth, borderWidth);
					g.fillRect(x + i, y + hgt - borderWidth, borderWidth, borderWidth);
				}
				for (int i = 0; i < hgt; i += (dashGap + borderWidth))
				{
					g.fillRect(x, y + i, borderWidth, borderWidth);
					g.fillRect(x + wid - borderWidth, y + i, borderWidth, borderWidth);
				}
				break;

			case 4:
				// Style 4 alternates a 10-pixel dash with a square dot, with a 5-pixel gap after
				// each.
				for (int i = 0; i < wid; i += (dashWidth + (dashGap * 2) + borderWidth))
				{
					g.fillRect(x + i, y, dashWidth, borderWidth);
					g.fillRect(x + i + dashWidth + dashGap, y, borderWidth, borderWidth);

					g.fillRect(x + i, y + hgt - borderWidth, dashWidth, borderWidth);
					g.fillRect(x + i + dashWidth + dashGap, y + hgt - borderWidth, borderWidth, borderWidth);

				}
				for (int i = 0; i < hgt; i += (dashWidth + (dashGap * 2) + borderWidth))
				{
					g.fillRect(x, y + i, borderWidth, dashWidth);
					g.fillRect(x, y + i + dashWidth + dashGap, borderWidth, borderWidth);

					g.fillRect(x + wid - borderWidth, y + i, borderWidth, dashWidth);
					g.fillRect(x + wid - borderWidth, y + i + dashWidth + dashGap, borderWidth, borderWidth);

				}
				break;

			default:
				;
			}
		}
	}

	//
	// Line drawing without Java 2D: solid (1), dashed (2), dotted (3) and dash-dot (4) lines
	//
	private static void drawDashedLine(Graphics g, int x1, int y1, int x2, int y2, Color c, int width, int linetype)
	{
		if (c != null)
		{
			// The clip is saved here and set back on every exit that draws.
			Shape s = g.getClip();

			g.setColor(c);

			// Both extents count pixels inclusively. For example, x from 3 to 7 gives absX 5.
			int absX = Math.abs(x1 - x2) + 1;
			int absY = Math.abs(y1 - y2) + 1;

			// a line not steeper than its width is drawn straight horizontal or vertical
			if ((absX > absY) && (absY <= width))
			{
				y1 = y2;
				absY = 0;
			}
			else if ((absX < absY) && (absX <= width))
			{
				x1 = x2;
				absX = 0;
			}

			if (linetype == 1)
			{
				// The thickness is spread around the line by alternating sides. Pass 1 draws at
				// offset 0, pass 2 at +1, pass 3 at -1 and pass 4 at +2, so width 3 covers -1 to
				// +1.
				for (int i = 1; i <= width; i++)
				{
					// thickness grows alternately on both sides of the line
					boolean even = (i % 2 != 0) ? false : true;
					int move = i / 2;

					if (absX > absY)
					{
						g.drawLine(
							x1, 
							(y1 + (even ? move : -move)), 
							x2, 
							(y2 + (even ? move : -move))
						);
					}
					else
					{
						g.drawLine
						(
							(x1 + (even ? move : -move)), 
							y1, 
							(x2 + (even ? move : -move)), 
							y2
						);
					}
				}
				g.setClip(s);
				return;
			}

			int dashWidth = 10;
			int dashGap = 5;
			int progress = 0;

			// startX and startY are 0 when the line runs toward smaller coordinates, which makes
			// the dash loop run from the second point.
			int startX = ( x1 >= x2 ) ? 0 : 1;
			int startY = ( y1 >= y2 ) ? 0 : 1;

			switch(linetype)
			{
			case 2 :
			{
				// The dashed pattern repeats every 15 pixels: a 10-pixel dash and a 5-pixel gap.
				progress = dashWidth + dashGap;

				for (int i = 1; i <= width; i++)
				{
					boolean even = (i % 2 != 0) ? false : true;
					int move = i / 2;

					if (absX > absY)
					{
						for (int p = (startX == 0 ? x2 : x1); p < (startX != 0 ? x2 : x1); p += progress)
						{
							// The integer division loses the fraction of the slope, so dash ends
							// on a slanted line are rounded toward the start coordinate.
							int y_prime1 = (startX != 0)
								? y1 + (p * absY / absX ) * (startY != 0 ? 1 : -1)
								: y2 + (p * absY / absX ) * (startY != 0 ? -1 : 1) ;
							
							int y_prime2 = (startX != 0)
								? y1 + ((p + dashWidth) * absY / absX ) * (startY != 0 ? 1 : -1)
								: y2 + ((p + dashWidth) * absY / absX ) * (startY != 0 ? -1 : 1) ;

							g.drawLine
							(
								p, 
								y_prime1 + ( even ? move : -move), 
								p + dashWidth, 
								y_prime2 + ( even ? move : -move)
							);
						}
					}
					else
					{
						for (int p = (startY == 0 ? y2 : y1); p < (startY != 0 ? y2 : y1); p += progress)
						{
							int x_prime1 = (startY != 0)
								? x1 + (p * absX / absY ) * (startX != 0 ? 1 : -1)
								: x2 + (p * absX / absY ) * (startX != 0 ? -1 : 1) ;
							
							int x_prime2 = (startY != 0)
								? x1 + ((p + dashWidth) * absX / absY ) * (startX != 0 ? 1 : -1)
								: x2 + ((p + dashWidth) * absX / absY ) * (startX != 0 ? -1 : 1) ;
								
							g.drawLine((x_prime1 + ( even ? move : -move)), p, (x_prime2 + ( even ? move : -move)), p + dashWidth);
						}
					}
				}
				break;
			}
			case 3 :
			{
				// Each dot is as long as the line is wide, followed by a 5-pixel gap.
				progress = width + dashGap;
				
				for (int i = 1; i <= width; i++)
				{
					boolean even = (i % 2 != 0) ? false : true;
					int move = i / 2;

					if (absX > absY)
					{
						for (int p = (startX == 0 ? x2 : x1); p < (startX != 0 ? x2 : x1); p += progress)
						{
							int y_prime1 = (startX != 0)
								? y1 + (p * absY / absX ) * (startY != 0 ? 1 : -1)
								: y2 + (p * absY / absX ) * (startY != 0 ? -1 : 1) ;
							
							int y_prime2 = (startX != 0)
								? y1 + ((p + width) * absY / absX ) * (startY != 0 ? 1 : -1)
								: y2 + ((p + width) * absY / absX ) * (startY != 0 ? -1 : 1) ;
							
							g.drawLine
							(
								p, 
								y_prime1 + ( even ? move : -move), 
								p + width, 
								y_prime2 + ( even ? move : -move)
							);
						}
					}
					else
					{
						for (int p = (startY == 0 ? y2 : y1); p < (startY != 0 ? y2 : y1); p += progress)
						{
							int x_prime1 = (startY != 0)
								? x1 + (p * absX / absY ) * (startX != 0 ? 1 : -1)
								: x2 + (p * absX / absY ) * (startX != 0 ? -1 : 1) ;
							int x_prime2 = (startY != 0)
								? x1 + ((p + width) * absX / absY ) * (startX != 0 ? 1 : -1)
								: x2 + ((p + width) * absX / absY ) * (startX != 0 ? -1 : 1) ;
							g.drawLine((x_prime1 + ( even ? move : -move)), p, (x_prime2 + ( even ? move : -move)), p + width);
						}
					}
				}
				break;
			}
			case 4 :
			{
				// The dash-dot pattern repeats every dash + gap + dot + gap. For example, width 2
				// repeats every 22 pixels.
				progress = dashWidth + (dashGap * 2) + width;
				for (int i = 1; i <= width; i++)
				{
					boolean even = (i % 2 != 0) ? false : true;
					int move = i / 2;

					if (absX > absY)
					{
						for (int p = (startX == 0 ? x2 : x1); p < (startX != 0 ? x2 : x1); p += progress)
						{
							int y_prime1 = (startX != 0)
								? y1 + (p * absY / absX ) * (startY != 0 ? 1 : -1)
								: y2 + (p * absY / absX ) * (startY != 0 ? -1 : 1) ;
							
							int y_prime2 = (startX != 0)
								? y1 + ((p + dashWidth) * absY / absX ) * (startY != 0 ? 1 : -1)
								: y2 + ((p + dashWidth) * absY / absX ) * (startY != 0 ? -1 : 1) ;
							
							// the dash
							g.drawLine(p, y_prime1 + ( even ? move : -move), p + dashWidth, y_prime2 + (even ? move : -move));

							y_prime1 = (startX != 0)
								? y1 + ((p + dashWidth + dashGap) * absY / absX ) * (startY != 0 ? 1 : -1)
								: y2 + ((p + dashWidth + dashGap) * absY / absX ) * (startY != 0 ? -1 : 1) ;
							
							y_prime2 = (startX != 0)
								? y1 + ((p + dashWidth + dashGap + width) * absY / absX ) * (startY != 0 ? 1 : -1)
								: y2 + ((p + dashWidth + dashGap + width) * absY / absX ) * (startY != 0 ? -1 : 1) ;

							// the dot
							g.drawLine(
								p + dashWidth + dashGap, 
								y_prime1 + (even ? move : -move), 
								(p + dashWidth + dashGap + width), 
								y_prime2 + (even ? move : -move)
							);
						}
					}
					else
					{
						for (int p = (startY == 0 ? y2 : y1); p < (startY != 0 ? y2 : y1); p += progress)
						{
							int x_prime1 = (startY != 0)
								? x1 + (p * absX / absY ) * (startX != 0 ? 1 : -1)
								: x2 + (p * absX / absY ) * (x2 < x1 ? 1 : -1) ;
							
							int x_prime2 = (startY != 0)
								? x1 + ((p + dashWidth) * absX / absY ) * (startX != 0 ? 1 : -1)
								: x2 + ((p + dashWidth) * absX / absY ) * (x2 < x1 ? 1 : -1) ;

							// the dash
							g.drawLine(
								x_prime1 + ( even ? move : -move), 
								p, 
								(x_prime2 + ( even ? move : -move)), 
								p + dashWidth
							);

							x_prime1 = (startY != 0)
								? x1 + ((p + dashWidth + dashGap) * absX / absY ) * (startX != 0 ? 1 : -1)
								: x2 + ((p + dashWidth + dashGap) * absX / absY ) * (startX != 0 ? -1 : 1) ;
							x_prime2 = (startY != 0)
								? x1 + ((p + dashWidth + dashGap + width) * absX / absY ) * (startX != 0 ? 1 : -1)
								: x2 + ((p + dashWidth + dashGap + width) * absX / absY ) * (startX != 0 ? -1 : 1) ;

							// the dot
							g.drawLine
							(
								x_prime1 + (even ? move : -move), 
								p + dashWidth + dashGap, 
								x_prime2 + (even ? move : -move), 
								p + dashWidth + dashGap + width
							);
						}
					}
				}
				break;
			}
			default: 
			break;
			}
			g.setClip(s);
		}
		return;
	}
    
	/**
	 * Paint the "shape" text, with the specified color.
	 * @param centered If <code>true</code>, the text is centered vertically whatever the alignment.
	 */
	public static void drawText(Graphics g, Rectangle r, String str, Font font, Color c, boolean wrap, boolean underlined , boolean strikethrough, int align, boolean centered)
	{
		Painter.drawText(g, r, 0, str, font, c, wrap, underlined , strikethrough, align, align, WRAPCHAR, centered);
	}

	/**
	 * Paint the "shape" text, with the specified color.
	 * @param centered If <code>true</code>, the text is centered vertically whatever the alignment.
	 */
	public static void drawText(Graphics g, Rectangle r, int spacing, String str, Font font, Color c, boolean wrap, boolean underlined , boolean strikethrough, int align, int additionalAlignment, char split, boolean centered)
	{
		drawTextAligned(g, r, spacing, str, font, c, wrap, underlined , strikethrough, align, additionalAlignment, split, centered);
	}

    private static boolean isBreakChar(char c)
    {
        int type = Character.getType(c);

        // Whitespace, dashes, closing and other punctuation and paragraph separators count as
        // break chars. They are pulled onto the end of a line rather than starting the next one.
        if
            (Character.isWhitespace(c) ||
                (type == Character.DASH_PUNCTUATION) ||
                (type == Character.END_PUNCTUATION) ||
                (type == Character.OTHER_PUNCTUATION) ||
                (type == Character.PARAGRAPH_SEPARATOR)
                )
        {
            return true;
        }
        
        return false;
    }

	/**
	 * Paint the "shape" text, with the specified color.
	 * @param g Graphics context used to draw the string.
	 * @param r Specifications for the bounding rectangle.
	 * @param spacing extra space between each line
	 * @param str The <code>String</code> to paint.
	 * @param f The Font used
	 * @param c The color of the text.
	 * @param wrap If <code>true</code>, then break up the message string into lines that fit the rectangle.
	 * @param underlined If <code>true</code>, a line is drawn under the text.
	 * @param strikethrough If <code>true</code>, then draw a line through the center of the text.
	 * @param align The alignment of the string.
	 * @param additionalalign The alignment used when the text does not fit the rectangle.
	 * @param split a char that splits lines
	 */
	private static void drawWrappedText(Graphics g, Rectangle r, int spacing, String str, Font f, Color c, boolean wrap, boolean underlined , boolean strikethrough, int align, int additionalalign, char split)
	{
		if ((str == null) || (str.length() <= 0) || c == null)
		{
			return;
		}

		int extraSpacing = 0;
		if (spacing > 0) {
			extraSpacing = spacing;
		}
		RenderingHints hints = null;
		if (g instanceof Graphics2D) {
			hints = ((Graphics2D) g).getRenderingHints();
			if (precise)
			{
				((Graphics2D) g).setRenderingHint(
						RenderingHints.KEY_FRACTIONALMETRICS,
						RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			} else {
				((Graphics2D) g).setRenderingHint(
						RenderingHints.KEY_FRACTIONALMETRICS,
						RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
			}
		}
        
        		
		g.setFont(f);
		java.awt.FontMetrics	fm;
		if (f instanceof com.mirevo.awt.JFont)
		{
			fm = ((com.mirevo.awt.JFont)f).getFontMetrics();
		}
		else
		{
			fm = g.getFontMetrics();
		}

		Dimension d = null;
		Vector lines = new Vector();
		if (wrap)
		{
			d = layoutText(lines, str, extraSpacing, r.width, f, split);
		}
		else
		{
			str = adjustString(str);
			lines.addElement(str);
			// Unwrapped text is a single line, as tall as ascent plus descent, with no leading.
			d = new Dimension(measureWidth(str,f), fm.getAscent() + fm.getDescent());
		}

		// Text that overflows either dimension switches to the fallback alignment for both the
		// vertical and the horizontal placement.
		if ((d.width > r.width) || (d.height > r.height))
		{
			// text larger than the space to put it
            align = additionalalign;
		}

		// Find top left of text (alignment specific)
		int y = r.y;
		// Codes 4, 5, 6 and 11 center vertically, and 7, 8, 9 and 12 align to the bottom. For
		// example, r.height 100 and text height 40 start the text 30 pixels down. Any other code
		// keeps the text at the top.
		switch (align)
		{
		case 4:
		case 5:
		case 6:
		case 11: 
			y += (r.height - d.height) / 2;
			break;

		case 7:
		case 8:
		case 9:
		case 12:
			y += (r.height - d.height);
		}

		int dy = fm.getAscent();
		int norm = fm.getHeight() + extraSpacing;

		// Draw all the lines of text
		g.setColor(c);
		// Lines starting below the rectangle are not drawn; y is the top of the next line.
		for (int line = 0; (line < lines.size()) && (y < r.y + r.height); line++)
		{
			int baseline = y + dy;
			// y moves by a full line height plus the extra spacing, even for lines that are
			// skipped.
			y = baseline + (norm - dy);
			// A line whose baseline is at or above y = 0 is skipped but still takes up its place.
			if (baseline <= 0)
			{
				continue;
			}

			String nextLine = (String) lines.elementAt(line);
			if (nextLine.length() > 0)
			{
				int w = measureWidth(nextLine,f);
				// Italic text is moved 1 pixel right.
				int startX = r.x + (f.isItalic() ? 1 : 0);

				// Codes 2, 5 and 8 center horizontally, and 3, 6 and 9 align right; any other code
				// keeps the line at the left edge.
				switch (align)
				{
				case 2:
				case 5:
				case 8:
					startX += (r.width - w) / 2;
					break;

				case 3:
				case 6:
				case 9:
					startX += (r.width - w) - 1;
					break;
				}

				// justified alignments stretch every line but the last
				if ((lines.size() > 1) && align > 9)
				{
					boolean mine = true;
					char [] c2 = nextLine.toCharArray();
					// mine stays true only for a line made entirely of spaces or newlines; such a
					// line is never stretched.
					for (int kk = 0; mine && (kk < c2.length); kk++)
					{
						mine &= ((c2[kk] == ' ') || ((c2[kk] == '\n')));
					}

					if (line == lines.size() - 1)
					{
						mine = true; // last line is not stretched
					}

					if (!mine)
					{
						int len;
						while ( ( (len = nextLine.length()) > 0) &&  (nextLine.charAt(len - 1) == ' '))
						{
							nextLine = nextLine.substring(0, nextLine.length() - 1);
						}

						while (((len = nextLine.length()) > 0) &&  (nextLine.charAt(0) == ' '))
						{
							nextLine = nextLine.substring(1);
						}

						w = measureWidth(nextLine,f);
						int firstSpace = nextLine.indexOf(' ');
                        
                        // only a line with an inner space can be stretched
						if ((firstSpace > 0) && (firstSpace < len - 1))
						{
							// fill in the leftover before the string is drawn
							int spaceSize = fm.charWidth(' ');
							// Spaces are added until the line is within one space width of the
							// rectangle. For example, r.width 200, w 170 and a 5-pixel space
							// insert 6 spaces in one pass.
							while ((w = measureWidth(nextLine,f)) < r.width - spaceSize)
							{
								nextLine = adjustJustifyString(nextLine, (r.width - w) / spaceSize);
							}
						}
					}
				}

				g.drawString(nextLine, startX+1, baseline);

				// The decoration thickness grows with the font size, with bold adding 2. For
				// example, size 12 gives 1 and bold size 18 gives 2. Sizes under 10 give 0, which
				// is raised to 1.
				int keewl = (f.getSize() + (f.isBold() ? 2 : 0)) / 10;

				keewl = Math.max(keewl, 1);

				// The decoration is 2 pixels wider than the text, matching the text drawn 1 pixel
				// right of startX.
				int sw = w + 2;

				if (underlined)
				{
					int keewlStart = baseline+2;

					// keeps the underline inside the rectangle
					if (keewlStart + keewl <= (r.height + r.y))
					{
						g.fillRect(startX, keewlStart, sw, keewl);
					}
					else
					{
						g.fillRect(startX, (r.height + r.y) - keewl, sw, keewl);
					}
				}

				if (strikethrough)
				{
					g.fillRect(startX, baseline - (fm.getAscent() / 2) + 1, sw, keewl);
				}
			}
		}
		// The caller's rendering hints are put back, so the fractional metrics setting stays local
		// to this call.
		if (g instanceof Graphics2D) {
			((Graphics2D) g).setRenderingHints(hints);
			
		}
	}

    /**
     * Paints the text like drawWrappedText, optionally centered vertically in the rectangle.
     * @param g The <code>Graphics</code> object which does the painting.
     * @param r The bounding rectangle.
     * @param spacing Extra space between each line.
     * @param str The <code>String</code> to paint.
     * @param font The font used to paint the string.
     * @param c The color of the text.
     * @param wrap If <code>true</code>, then break up the message string into lines that fit the rectangle.
     * @param underlined If <code>true</code>, a line is drawn under the text.
     * @param strikethrough If <code>true</code>, then draw a line through the center of the text.
     * @param align The alignment of the string.
     * @param additionalalign The alignment used when the text does not fit the rectangle.
     * @param split The character signalling that the text should continue on the next line.
     * @param textcenter If <code>true</code>, then the text is centered vertically in the box.
     */
    private static void drawTextAligned(Graphics g, Rectangle r, int spacing, String str, Font font, Color c, boolean wrap, boolean underlined , boolean strikethrough, int align, int additionalalign, char split, boolean textcenter)
    {
        if ((str == null) || (str.length() <= 0) || (c == null))
        {
            return;
        }

        int extraSpacing = 0;
        if (spacing > 0) {
            extraSpacing = spacing;
        }
        RenderingHints hints = null;
        if (g instanceof Graphics2D) {
            hints = ((Graphics2D) g).getRenderingHints();
            if (precise) {
                ((Graphics2D) g).setRenderingHint(
                    RenderingHints.KEY_FRACTIONALMETRICS, 
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            } else {
                ((Graphics2D) g).setRenderingHint(
                    RenderingHints.KEY_FRACTIONALMETRICS, 
                    RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
            }
        }

        g.setFont(font);
        java.awt.FontMetrics fm;
        if (font instanceof com.mirevo.awt.JFont)
        {
            fm = ((com.mirevo.awt.JFont)font).getFontMetrics();
        }
        else
        {
            fm = g.getFontMetrics();
        }

        Dimension d = null;
        Vector lines = new Vector();
        if (wrap)
        {
            d = layoutText(lines, str, extraSpacing, r.width, font, split);
        }
        else
        {
            str = adjustString(str);
            lines.addElement(str);
            d = new Dimension(measureWidth(str,font), fm.getAscent() + fm.getDescent());
        }

        if ((d.width > r.width) || (d.height > r.height))
        {
            // text larger than the space to put it
            align = additionalalign;
        }

        // Find top left of text (alignment specific)
        int y = r.y;
        
        // Vertical centering here replaces the alignment's vertical placement, while the
        // horizontal placement still follows align.
        if (textcenter)
        {
            y += (r.height - d.height) / 2;
        }
        else 
        {
            switch (align)
            {
	            case 4:
	            case 5:
	            case 6:
	            case 11: 
	                y += (r.height - d.height) / 2;
	                break;
	
	            case 7:
	            case 8:
	            case 9:
	            case 12:
	                y += (r.height - d.height);
            }
        }

        int dy = fm.getAscent();
        int norm = fm.getHeight() + extraSpacing;

        // Draw all the lines of text
        g.setColor(c);
        for (int line = 0; (line < lines.size()) && (y < r.y + r.height); line++)
        {
            int baseline = y + dy;
            y = baseline + (norm - dy);
            if (baseline <= 0)
            {
                continue;
            }

            String nextLine = (String) lines.elementAt(line);
            if (nextLine.length() > 0)
            {
                int w = measureWidth(nextLine,font);
                int startX = r.x + (font.isItalic() ? 1 : 0);

                switch (align)
                {
                case 2:
                case 5:
                case 8:
                    startX += (r.width - w) / 2;
                    break;

                case 3:
                case 6:
                case 9:
                    startX += (r.width - w) - 1;
                    break;
                }

                // justified alignments stretch every line but the last
                if ((lines.size() > 1) && align > 9)
                {
                    boolean mine = true;
                    char [] c2 = nextLine.toCharArray();
                    for (int kk = 0; mine && (kk < c2.length); kk++)
                    {
                        mine &= ((c2[kk] == ' ') || ((c2[kk] == '\n')));
                    }

                    if (line == lines.size() - 1)
                    {
                        mine = true; // last line is not stretched
                    }

                    if (!mine)
                    {
                        int len;
                        while ( ( (len = nextLine.length()) > 0) &&  (nextLine.charAt(len - 1) == ' '))
                        {
                            nextLine = nextLine.substring(0, nextLine.length() - 1);
                        }

                        while (((len = nextLine.length()) > 0) &&  (nextLine.charAt(0) == ' '))
                        {
                            nextLine = nextLine.substring(1);
                        }

                        w = measureWidth(nextLine,font);
                        int firstSpace = nextLine.indexOf(' ');
                        
                        // only a line with an inner space can be stretched
                        if ((firstSpace > 0) && (firstSpace < len - 1))
                        {
                            // fill in the leftover before the string is drawn
                            int spaceSize = fm.charWidth(' ');
                            while ((w = measureWidth(nextLine,font)) < r.width - spaceSize)
                            {
                                nextLine = adjustJustifyString(nextLine, (r.width - w) / spaceSize);
                            }
                        }
                    }
                }

                g.drawString(nextLine, startX+1, baseline);

                int keewl = (font.getSize() + (font.isBold() ? 2 : 0)) / 10;

                keewl = Math.max(keewl, 1);

                int sw = w + 2;

                if (underlined)
                {
                    int keewlStart = baseline+2;

                    // keeps the underline inside the rectangle
                    if (keewlStart + keewl <= (r.height + r.y))
                    {
                        g.fillRect(startX, keewlStart, sw, keewl);
                    }
                    else
                    {
                        g.fillRect(startX, (r.height + r.y) - keewl, sw, keewl);
                    }
                }

                if (strikethrough)
                {
                    g.fillRect(startX, baseline - (fm.getAscent() / 2) + 1, sw, keewl);
                }
            }
        }
        if (g instanceof Graphics2D) {
            ((Graphics2D) g).setRenderingHints(hints);
        }
    }

	/**
	 * Breaks the text into lines and returns the size of the laid out text.
	 * @param v A place to put each line of text as a separate String.
	 * @param message The text to lay out.
	 * @param maxWidth The width used for wrapping the message string.
	 * @param f The font used while drawing the message.
	 * @param split The character that starts a new line.
	 * @return The width and height of the laid out text.
	 * @see #layoutText
	 */
	public static Dimension layoutText(Vector v, String message, int maxWidth, Font f, char split)
	{
		return layoutText(v, message, 0, maxWidth, f, split);
	}

	/**
	 * Breaks the text into lines and returns the size of the laid out text.
	 * @param v A place to put each line of text as a separate String.
	 * @param message The text to lay out.
	 * @param maxWidth The width used for wrapping the message string.
	 * @param f The font used while drawing the message.
	 * @return The width and height of the laid out text.
	 * @see #layoutText
	 */
	public static Dimension layoutText(Vector v, String message, int maxWidth, Font f)
	{
		return layoutText(v, message, 0, maxWidth, f, WRAPCHAR);
	}

	/**
	 * Breaks the text into lines and returns the size of the laid out text.
	 * @param v A place to put each line of text as a separate String.
	 * @param message The text to lay out.
	 * @param spacing The space between successive lines.
	 * @param maxWidth The width used for wrapping the message string.
	 * @param f The font used while drawing the message.
	 * @return The width and height of the laid out text.
	 * @see #layoutText
	 */
	public static Dimension layoutText(Vector v, String message, int spacing, int maxWidth, Font f)
	{
		return layoutText(v, message, spacing, maxWidth, f, WRAPCHAR);
	}

	/**
	 * Breaks the text into lines and returns the size of the laid out text.
	 * @param v A place to put each line of text as a separate String.
	 * @param message The text to lay out.
	 * @param spacing The space between successive lines.
	 * @param maxWidth The width used for wrapping the message string.
	 * @param f The font used while drawing the message.
	 * @param split The character that starts a new line.
	 * @return The width and height of the laid out text.
	 * @see #layoutText
	 */
	public static Dimension layoutText(Vector v, String message, int spacing, int maxWidth, Font f, char split)
	{
		return layoutLines(v, message, spacing, maxWidth, f, split);
	}

	/**
	 * Splits the text at the split char, wraps each part to the given width and adds the lines to the vector.
	 * @param lines Receives the lines.
	 * @param str Message String to lay out.
	 * @param spacing The space between lines
	 * @param wrapWidth Width (in pixels) to wrap at.
	 * @param font The font used while drawing the text.
	 * @param split The character that starts a new line.
	 * @return A <code>Dimension</code> describing the width and height of the text.
	 */
	private static Dimension layoutLines(Vector lines, String str, int spacing, int wrapWidth, Font font, char split)
	{
		// With null text the width is wrapWidth and the height is 0.
		Dimension d = new Dimension(wrapWidth, 0); // returned when there is no text

		// a printable split char is kept at the end of its line
		boolean useSplit = Character.isISOControl(split) ? false : true;

		if (str != null)
		{
			str = adjustString(str);
			Vector lineSet = new Vector();
			// With a null vector the lines go into a local vector, and the caller gets only the
			// size.
			if (lines == null)
			{
				lines = new Vector();
			}

			// Split message str into "lines" at the split char
			int pos = -1;
			do
			{
				int last = pos + 1;
				pos = str.indexOf(split, last);
				if (pos >= 0)
				{
					if (useSplit)
					{
						lineSet.addElement(str.substring(last, pos + 1));
					}
					else
					{
						lineSet.addElement(str.substring(last, pos));
					}
				}
				else if  (last != str.length())
				{
					lineSet.addElement(str.substring(last));
				}
			}
			while (pos >= 0);

			FontMetrics fm = null;
			if (font instanceof JFont)
			{
				fm = ((JFont) font).getFontMetrics();
			}
			else
			{
				Toolkit tk = Toolkit.getDefaultToolkit();
				fm = tk.getFontMetrics(font);
			}

			int leading = fm.getLeading();
			int norm = fm.getHeight() + (spacing > 0 ? spacing : 0);

			// Layout each line into word wrapped "lines"
			int maxX = 0;
			for (int j = 0, n = lineSet.size(); j < n; j++)
			{
				String lineOverflow = (String) lineSet.elementAt(j);
				Vector broken = lineBreaker(lineOverflow, wrapWidth, font);
				for (int i = 0; i < broken.size(); i++)
				{
					String line = (String) broken.elementAt(i);
					int nextX = (int) TextBreaker.stringWidth(line, font, font.getSize(), precise);
					// Only lines that fit raise maxX, so a single unbreakable word wider than
					// wrapWidth does not widen the returned size.
					if (nextX <= wrapWidth)
					{
						maxX = Math.max(nextX, maxX);
					}
					lines.addElement(line);
				}
			}

			int count = lines.size();
			// The height is norm times the line count, less the trailing spacing and one leading,
			// plus two leadings back when there is more than one line and leading is at least 1.
			// For example, height 15, leading 2, spacing 0 and 3 lines give 45 - 0 - 2 + 4 = 47; a
			// single line gives 13. The count includes any lines the caller's vector already held.
			return new Dimension(maxX, (norm * count) - spacing - leading + ((count > 1) ? ((leading < 1) ? 0 : 2 * leading) : 0));
		}
		else
		{
			return d;
		}
	}
	
    private static String insertAt(String orig, int [] pos, char [] c, int times)
    {
        StringBuffer buf = new StringBuffer(orig);
        int off = 0;
        for (int i = 0; i < times; i++)
        {
            // The positions refer to the original string, so each insert is shifted by the chars
            // already inserted. For example, positions {3, 7} with two chars insert at 3 and then
            // at 9.
            buf.insert(pos[i] + off, c);
            off += c.length;
        }
        return buf.toString();
    }
    
    private static void drawArcShape(Graphics g, int x, int y, int wid, int hgt, Color fillColor,
                                     Color borderColor, int borderWidth, int borderStyle,  int startAngle, int sweepAngle)
    {
        if (fillColor != null)
        {
            g.setColor(fillColor);         
            g.fillArc(x, y, wid, hgt, startAngle, sweepAngle);
        }
        if ((borderStyle != 0) && (borderColor != null) && !borderColor.equals(fillColor))
        {
            g.setColor(borderColor);
            for (int i = 0; i < borderWidth; i++)
            {
                // Outlines are drawn one pixel smaller than the fill, because an AWT outline
                // covers one pixel more than its width and height. Each further ring moves one
                // pixel in on every side.
                g.drawArc(x+i, y+i, wid-2*i-1, hgt-2*i-1, startAngle, sweepAngle);
            }            
        }
    }

    private static void drawOvalShape(Graphics g, int x, int y, int w, int h, Color fillColor,
                               Color borderColor, int borderWidth, int borderStyle)
	{
		if (fillColor != null)
		{
			g.setColor(fillColor);         
			g.fillOval(x, y, w, h);
		}
        
		if ((borderStyle != 0) && (borderColor != null) && !borderColor.equals(fillColor))
		{
			g.setColor(borderColor);
			for (int i = 0; i < borderWidth; i++)
			{
				g.drawOval(x+i, y+i, w-2*i-1, h-2*i-1);
			}            
		}
	}

	private static int measureWidth(String str, Font f)
	{
    // The width from TextBreaker is truncated to whole pixels.
    return (int) TextBreaker.stringWidth(str, f, f.getSize(), precise);
	}
    
    private static void drawRoundRectShape(Graphics g, int x, int y, int wid, int hgt, 
                                           Color fillColor, Color borderColor, int borderWidth,
                                           int borderStyle, int radius)
    {
        if (fillColor != null)
        {
            g.setColor(fillColor);
            g.fillRoundRect(x, y, wid, hgt, radius, radius);             
        }         
        if ((borderStyle != 0) && (borderColor != null) && !borderColor.equals(fillColor))
        {
            g.setColor(borderColor);
            for (int i = 0; i < borderWidth; i++)
            {
                // The corner radius shrinks with each inner ring.
                g.drawRoundRect(x+i, y+i, wid-2*i-1, hgt-2*i-1, radius-i, radius-i);
            }                
        }
    }

	/**
	 * Draws the opaque pixels of the second image over the first one and returns the result.
	 * @param image The base image.
	 * @param overlay The image drawn on top.
	 * @return The merged image, as large as the base image.
	 */
	public static Image mergeImage(Image image, Image overlay)
	{
		// An empty component serves only as the image observer for the size queries.
		Component observer = new Component() {};
		int width = image.getWidth(observer);
		int height = image.getHeight(observer);
		int overlayWidth = overlay.getWidth(observer);
		int overlayHeight = overlay.getHeight(observer);
		// Only the area the two images share is merged; the result always has the base image's
		// size.
		int w = Math.min(width, overlayWidth);
		int h = Math.min(height, overlayHeight);
		int[] pixels = new int[width * height];
		int[] overlayPixels = new int[w * h];
		try
		{
			new PixelGrabber(image, 0, 0, width, height, pixels, 0, width).grabPixels();
			new PixelGrabber(overlay, 0, 0, w, h, overlayPixels, 0, w).grabPixels();
		}
		catch (InterruptedException e)
		{
		}
		for (int row = 0; row < h; row++)
		{
			for (int col = 0; col < w; col++)
			{
				int pixel = overlayPixels[row * w + col];
				// skip fully transparent pixels
				if ((pixel >> 24 & 0xff) != 0)
				{
					pixels[row * width + col] = pixel;
				}
			}
		}
		return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, pixels, 0, width));
	}

	/**
	 * Pads the string by inserting the given number of extra spaces at its existing spaces.
	 * @param str String to modify.
	 * @param width Number of spaces to insert.
	 * @return justified String
	 */
	public static String adjustJustifyString(String str, int width)
	{
		if (width > 0)
		{
			char [] tmp = str.toCharArray();
			Vector iv = new Vector();
			for (int i = 0; i < tmp.length; i++)
			{
				if (tmp[i] == ' ')
				{
					iv.addElement(new Integer(i));
				}
			}

			int [] ib = new int[iv.size()];
			// A lone space takes all the padding.
			if (iv.size() == 1)
			{
				int off = str.indexOf(' ');
				StringBuffer buf = new StringBuffer(str);
				for (int i = 0; i < width; i++)
				{
					buf.insert((off++), ' ');
				}
				str = buf.toString();
				return str;
			}

			for (int i = 0; i < iv.size(); i++)
			{
				ib[i] = ((Integer) iv.elementAt(i)).intValue();
			}

			// With fewer spaces than padding, every space first gets width / spaces extra chars.
			// For example, width 7 and 3 spaces insert 2 at each space and leave rem = 1.
			if (ib.length < width)
			{
				int rem = width % ib.length;
				int x = width / ib.length;
				char [] c = new char[x];
				for (int i = 0; i < c.length; i++)
				{
					c[i] = ' ';
				}

				str = insertAt(str, ib, c, ib.length);

				// spread the remaining spaces one by one
				if (rem > 0)
				{
					// The remainder goes to the first rem space positions of the already padded
					// string. These are found again because the earlier inserts moved every index.
					char [] tmp2 = str.toCharArray();
					iv = new Vector();
					for (int i = 0; i < tmp2.length; i++)
					{
						if (tmp2[i] == ' ')
						{
							iv.addElement(new Integer(i));
						}
					}

					ib = new int[iv.size()];
					for (int i = 0; i < iv.size(); i++)
					{
						ib[i] = ((Integer) iv.elementAt(i)).intValue();
					}

					c = new char[1];
					c[0] = ' ';
					str = insertAt(str, ib, c, rem);
				}
			}
			else if (ib.length >= width)
			{
				char [] c = new char[1];
				c[0] = ' ';
				str = insertAt(str, ib, c, width);
			}
		}
		return str;
	}	

	/**
	 * Returns true if a line may be broken after the character:
	 * whitespace, a paragraph separator or a CJK ideograph.
	 * @param c A character to test
	 */
	private static boolean canBreakAfter(char c)
	{
		int type = Character.getType(c);

		if
			(Character.isWhitespace(c) || 
				(type == Character.PARAGRAPH_SEPARATOR) ||
				((c > 0x4e00) && (c < 0x9fff)
				)
			)
		{
			return true;
		}
		return false;
	}
		
	/**
	 * Wraps a String into lines of the specified width.
	 * @param str String to wrap, when needed.
	 * @param maxWidth Maximum width for each line in pixels.
	 * @param font The display font.
	 * @return The lines.
	 */
	public static Vector lineBreaker(String str, int maxWidth, Font font)
	{
		TextBreaker b = new TextBreaker();
		b.setText(str);
		b.setFont(font);
		b.setMaxWidth(maxWidth);

		return b.process();
	}
    /**
     * Wraps a String into lines of the specified width.
     * @param str String to wrap, when needed.
     * @param maxWidth Maximum width for each line in pixels.
     * @param fm <code>java.awt.FontMetrics</code> describing the display font
     * @return The lines.
     */
    public static Vector lineBreaker(String str, int maxWidth, FontMetrics fm)
    {
        Vector v = new Vector();

        // Text of one char or text that already fits is returned as a single line.
        if (str.length() <= 1 || measureWidth(str,fm.getFont()) <= maxWidth)
        {
            v.addElement(str);
            return v;
        }

        // estimate the characters per line from the average char width
        int [] widths = fm.getWidths();
        int total = 0;
        for (int i = 0; i < widths.length; i++)
        {
            total += widths[i];
        }

        // The average char width comes from the first 256 char widths, using integer division, and
        // only gives a first guess at the chars per line.
        double ave = total / 256;

        int baseChunk = (int) ((double) maxWidth / ave);

        // Each pass cuts one line off the front of str. The loop ends when the rest fits or is a
        // single char.
        do
        {
            int end = str.length();
            // The guess is capped at the text length.
            int endOff = baseChunk >= end ? end : baseChunk;
            // From the guess, the cut is grown while the text is narrower than maxWidth, then
            // shrunk while it is wider.
            while ((measureWidth(str.substring(0, endOff),fm.getFont()) < maxWidth) &&
                   (endOff < end))
            {
                endOff++;
            }
            
            while ((measureWidth(str.substring(0, endOff),fm.getFont()) > maxWidth) && 
                   (endOff > 0))
            {
                endOff--;
            }

            // go back to the last char a line may be broken after
            int size = endOff;
            while ((size > 0)  && !canBreakAfter(str.charAt(size - 1)))
            {
                size--;
            }

            // With no break position before the cut, the line is broken at the width limit.
            int last = (size == 0) ? endOff : size;

            boolean hasBroken = true;

            // take following break chars onto the line while they fit
            int curpos = last;
            int len = str.length();
            // Break chars right after the cut, such as spaces or closing punctuation, are kept on
            // this line. Whitespace is kept even when it overflows.
            while ((curpos < len) && isBreakChar(str.charAt(curpos)))
            {
                curpos++;
                if ((measureWidth(str.substring(0, curpos),fm.getFont()) > maxWidth) &&
                    !Character.isWhitespace(str.charAt(curpos - 1)))
                {
                    curpos--;
                    hasBroken = false;
                    break;
                }
            }

            // A break char that does not fit makes the line end at an earlier char a line may be
            // broken after, if one exists.
            if (!hasBroken)
            {
                int index;
                for (index = last; (index > 0) && !canBreakAfter(str.charAt(index)); index--)
                {
                }
                if (index > 0)
                {
                    last = index;
                }
            }
            else
            {
                last = curpos;
            }

            // at least one char per line
            if (last == 0)
            {
                last = 1;
            }

            v.addElement(str.substring(0, last));

            str = str.substring(last);
        }
        while ((measureWidth(str,fm.getFont()) > maxWidth) && (str.length() > 1));

        if (str.length() > 0)
            v.addElement(str);
        
        return v;
    }
    
    /**
     * Removes carriage returns and replaces each tab with four spaces.
     */
    public static String adjustString(String s)
    {
        // The text is rebuilt only when it holds a tab or a carriage return. Carriage returns are
        // removed before each tab becomes four spaces.
        if ((s.indexOf('\t')) >= 0 || (s.indexOf('\r')) >= 0)
        {
            // first, carriage returns
            StringBuffer x = new StringBuffer(s.length());
            int xi = -1;
            while ((xi = s.indexOf('\r')) >= 0)
            {
                x.append(s.substring(0, xi));
                s = s.substring(xi+1);
            }
            x.append(s);
            s = x.toString();
            
            // now tabs
            x.setLength(0);
            xi = -1;
            while ((xi = s.indexOf('\t')) >= 0)
            {
                x.append(s.substring(0, xi));
                x.append("    ");
                s = s.substring(xi+1);
            }
            x.append(s);
            s = x.toString();
            x.setLength(0);
        }

        return s;
    }

}
