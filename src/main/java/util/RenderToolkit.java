/*
 * Paints lines, outlined shapes, fill patterns, a dot grid and drop shadows on AWT graphics, and
 * turns integer colour codes into Colors. The shape methods share one sequence: turn on
 * antialiasing, inset the shape by half the line width, fill it with fc, then outline it in lc
 * with a stroke from getStroke, and finally restore the saved hints and stroke. Patterns are drawn
 * with plain one-pixel lines by two private helpers.
 */
package util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.MemoryImageSource;
import java.util.Arrays;

import javax.swing.JComponent;

public class RenderToolkit {
	public  static final short NONE_STYLE = 0;
	// ラインスタイル
	public  static final short LINE_SOLID = 1;
	public  static final short LINE_DASHED = 2;
	public  static final short LINE_DOTTED = 3;
	public  static final short LINE_DASHDOT = 4;
	public  static final short LINE_DOUBLE = 5;
	// パターン
	public static final short PATTERN_PERCENT50 = 1;
	public static final short PATTERN_HORIZONTAL = 2;
	public static final short PATTERN_VERTICAL = 3;
	public static final short PATTERN_HATCH = 4;
	public static final short PATTERN_SLASH = 5;

	/**
	 * Grid dot colour; the remaining pixels stay 0, which is fully transparent under the default
	 * ARGB model MemoryImageSource uses.
	 */
	private static final int accentRgb = new Color(0, 128, 255).getRGB();

	/**
	 * Draws nothing for a null lc; restores hints and stroke afterwards but leaves the colour set
	 * to lc.
	 */
	public static void drawLine(Graphics g, float ax, float ay, float bx, float by, Color lc, float lw, int lineStyle) {
		if(lc != null) {
			Graphics2D g2d = (Graphics2D)g;
			Stroke stroke = g2d.getStroke();
			java.awt.RenderingHints rh = g2d.getRenderingHints();

			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setColor(lc);
			g2d.setStroke(getStroke(lineStyle, lw));
			g2d.draw(new Line2D.Float(ax, ay, bx, by));
			g2d.setRenderingHints(rh);
			g2d.setStroke(stroke);
		}
	}

	/**
	 * Opaque only when the code yields a colour, so a transparent code lets the parent show
	 * through.
	 */
	public static void setBackground(JComponent c, int code) {

		Color color = determineColor(code);
		c.setBackground(color);
		c.setOpaque(color != null);
	}

	/**
	 * Draws dots, not lines, at each crossing of columns and rows span-1, 2*span-1 and so on, as
	 * one image the size of space; span must be at least 1. Span 4 over width 10 puts dots at x 3
	 * and 7.
	 */
	public static void drawGrid(Graphics g, int span, Dimension space) {
		if(space.width > 0 && space.height > 0) {
			int[] pixels = new int[space.width * space.height];
			for(int i = span - 1; i < space.width; i += span) {
				pixels[i] = accentRgb;
			}
			for(int j = span - 1; j < space.height; j += span) {
				// Row 0 is the template, and each grid row receives a copy of it.
				System.arraycopy(pixels, 0, pixels, j * space.width, space.width);
			}
			// Row 0 is itself a grid row only when span is 1, so otherwise the template is
			// cleared.
			if(span > 1) {
				Arrays.fill(pixels, 0, space.width, 0);
			}
			g.drawImage(Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(space.width, space.height, pixels, 0, space.width)), 0, 0, space.width, space.height, null);
		}
	}

	/**
	 * The half-width inset keeps the outline, which straddles the shape edge, inside the bounds: x
	 * 0, width 100 and lw 4 give an ellipse at 2 spanning 96. The outline is skipped for
	 * NONE_STYLE, a null lc, or lc equal to fc.
	 */
	public static void drawOval(Graphics g, float x, float y, float width, float height, Color fc, Color lc, float lw, int ls) {
		Graphics2D g2d = (Graphics2D)g;
		java.awt.RenderingHints rh = g2d.getRenderingHints();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		float hlw = lw / 2;

		Ellipse2D.Float el = new Ellipse2D.Float(x + hlw, y + hlw, width - hlw * 2, height - hlw * 2);

		if(fc != null) {
			g2d.setColor(fc);
			g2d.fill(el);
		}
		if(ls != NONE_STYLE && lc != null && !lc.equals(fc)) {
			float stroke_center = 1.0f;
			el.width -= stroke_center;
			el.height -= stroke_center;

			Stroke stroke = g2d.getStroke();
			g2d.setColor(lc);
			g2d.setStroke(getStroke(ls, lw));
			g2d.draw(el);
			g2d.setStroke(stroke);
		}
		g2d.setRenderingHints(rh);
	}

	/**
	 * Draws one-pixel diagonals from upper right to lower left, span apart, computing where each
	 * meets the edges of rect: first top edge to left edge, then across the middle (top to bottom
	 * if wider than tall, else right to left), then right edge to bottom edge. Span 2 sets the
	 * pixels where x+y has the corner's parity, a checkerboard.
	 */
	private static void drawDiagonalLines(Graphics g, Rectangle rect, int span) {
		final int gsx = rect.x; // グリッド左上x
		final int gsy = rect.y; // グリッド左上y
		int cx = gsx;
		int cy = gsy;
		int ex = rect.width + cx;
		int ey = rect.height + cy;

		g.drawLine(cx, cy, cx, cy); // 左上の1点を描画

		if(rect.width > rect.height) {
			while(cy + span < ey) {
				g.drawLine(cx + span, gsy, gsx, cy + span);
				cx += span;
				cy += span;
			}
			int bx = cy + span - ey + gsx;
			while(cx + span < ex) {
				g.drawLine(cx + span, gsy, bx, ey);
				cx += span;
				bx += span;
			}
			int by = cx + span - ex + gsy;
			while(by <= ey) {
				g.drawLine(ex, by, bx, ey);
				bx += span;
				by += span;
			}
		} else {
			while(cx + span < ex) {
				g.drawLine(cx + span, gsy, gsx, cy + span);
				cx += span;
				cy += span;
			}
			int by = cx + span - ex + gsy;
			while(cy + span < ey) {
				g.drawLine(ex, by, gsx, cy + span);
				cy += span;
				by += span;
			}
			int bx = cy + span - ey + gsx;
			while(bx <= ex) {
				g.drawLine(ex, by, bx, ey);
				bx += span;
				by += span;
			}
		}
	}

	/**
	 * Returns null when the top byte of code is 0xFF, the value of Unit.TRANSPARENT, and otherwise
	 * an opaque Color from the low 24 bits, since the single-int constructor ignores alpha:
	 * 0x00FF0000 gives opaque red, 0xFFFF0000 gives null.
	 */
	public static Color determineColor(int code) {
		Color c = null;
		int a = code & 0xFF000000;
		if(a != Unit.TRANSPARENT) c = new Color(code);
		return c;
	}

	/**
	 * Filling an open arc closes it with a straight chord between its ends, while the outline
	 * stays open; angles are in degrees.
	 */
	public static void drawArc(Graphics g, float x, float y, float width, float height, Color fc, Color lc, float lw, int ls, float angleStart, float angleExtent) {
		Graphics2D g2d = (Graphics2D)g;
		java.awt.RenderingHints rh = g2d.getRenderingHints();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		float hlw = lw / 2;

		Arc2D.Float arc = new Arc2D.Float(x + hlw, y + hlw, width - hlw * 2, height - hlw * 2, angleStart, angleExtent, Arc2D.OPEN);

		if(fc != null) {
			g2d.setColor(fc);
			g2d.fill(arc);
		}

		if(ls != NONE_STYLE && lc != null && !lc.equals(fc)) {
			float stroke_center = 1.0f;
			arc.width -= stroke_center;
			arc.height -= stroke_center;

			Stroke stroke = g2d.getStroke();
			g2d.setColor(lc);
			g2d.setStroke(getStroke(ls, lw));
			g2d.draw(arc);
			g2d.setStroke(stroke);
		}
		g2d.setRenderingHints(rh);
	}

	/**
	 * rt serves as both the corner arc width and height and is not reduced by the inset.
	 */
	public static void drawRoundBox(Graphics g, float x, float y, float width, float height, Color fc, Color lc, float lw, int ls, int rt) {
		Graphics2D g2d = (Graphics2D)g;
		java.awt.RenderingHints rh = g2d.getRenderingHints();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		float hlw = lw / 2;



		RoundRectangle2D.Float rect = new RoundRectangle2D.Float(x + hlw, y + hlw,
												width - hlw * 2, height - hlw * 2, rt, rt);

		if(fc != null) {
			g2d.setColor(fc);
			g2d.fill(rect);
		}
		if(ls != NONE_STYLE && lc != null && !lc.equals(fc)) {
			float stroke_center = 1.0f;
			rect.width -= stroke_center;
			rect.height -= stroke_center;

			Stroke stroke = g2d.getStroke();
			g2d.setColor(lc);
			g2d.setStroke(getStroke(ls, lw));
			g2d.draw(rect);
			g2d.setStroke(stroke);
		}
		g2d.setRenderingHints(rh);
	}

	/**
	 * Unlike the other shape methods, this one also saves and restores the caller's colour.
	 */
	public static void drawBox(Graphics g, float x, float y, float width, float height, Color fc, Color lc, float lw, int ls) {
		Graphics2D g2d = (Graphics2D)g;
		java.awt.RenderingHints rh = g2d.getRenderingHints();
		Color cl = g2d.getColor();

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		float hlw = lw / 2;

		Rectangle2D.Float rect = new Rectangle2D.Float(x + hlw, y + hlw, width - hlw * 2, height - hlw * 2);

		if(fc != null) {
			g2d.setColor(fc);
			g2d.fill(rect);
		}
		if(ls != NONE_STYLE && lc != null && !lc.equals(fc)) {
			float stroke_center = 1.0f;
			rect.width -= stroke_center;
			rect.height -= stroke_center;

			Stroke stroke = g2d.getStroke();
			g2d.setColor(lc);
			g2d.setStroke(getStroke(ls, lw));
			g2d.draw(rect);
			g2d.setStroke(stroke);
		}
		g2d.setRenderingHints(rh);
		g2d.setColor(cl);
	}

	/**
	 * Diagonals at spacing 2 give the 50% tone and at spacing 6 the slash; the others pass type
	 * bits 1, 2 or 3 to drawGridLines. An unknown pattern draws nothing but still leaves the
	 * colour set to fc.
	 */
	public static void drawPattern(Graphics g, Rectangle rb, Color fc, int pattern) {
		if(fc != null) {
			g.setColor(fc);
			switch(pattern) {
			case PATTERN_PERCENT50:
				drawDiagonalLines(g, rb, 2);
				break;
			case PATTERN_HORIZONTAL:
				drawGridLines(g, rb, 6, 1);
				break;
			case PATTERN_VERTICAL:
				drawGridLines(g, rb, 6, 2);
				break;
			case PATTERN_HATCH:
				drawGridLines(g, rb, 6, 3);
				break;
			case PATTERN_SLASH:
				drawDiagonalLines(g, rb, 6);
				break;
			}
		}
	}

	/**
	 * Bit 1 draws horizontal lines, bit 2 vertical ones. Lines start span-1 past the corner and
	 * may sit on the far edge: y 10, height 12 and span 6 give rows 15 and 21.
	 */
	private static void drawGridLines(Graphics g, Rectangle rb, int span, int type) {
		final int gsx = rb.x;	// グリッド左上x
		final int ex = rb.x + rb.width;
		final int gsy = rb.y;	// グリッド左上y
		final int ey = rb.y + rb.height;

		if((type & 1) != 0) {
			for(int y = (span + gsy) - 1; y < ey + 1; y += span) {
				g.drawLine(gsx, y, ex, y);
			}
		}
		if((type & 2) != 0) {
			for(int x = (span + gsx) - 1; x < ex + 1; x += span) {
				g.drawLine(x, gsy, x, ey);
			}
		}
	}


	/**
	 * Returns null for NONE_STYLE or unknown styles. Dotted uses dashes lw long, which are square
	 * under butt caps; dash-dot alternates 10 and lw dashes with 5 gaps; LINE_DOUBLE is one solid
	 * stroke twice lw wide.
	 */
	public static BasicStroke getStroke(int ls, float lw) {
		BasicStroke  stroke = null;
		switch(ls) {
		case LINE_SOLID:
			stroke = new BasicStroke(lw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
			break;
		case LINE_DASHED:
			stroke = new BasicStroke(lw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[]{10.0f, 5.0f}, 0.0f);
			break;
		case LINE_DOTTED:
			stroke = new BasicStroke(lw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[]{lw, 6.0f}, 0.0f);
			break;
		case LINE_DASHDOT:
			stroke = new BasicStroke(lw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[]{10.0f, 5.0f, lw, 5.0f}, 0.0f);
			break;
		case LINE_DOUBLE:
			stroke = new BasicStroke(lw * 2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
			break;
		}
		return stroke;
	}


	/**
	 * Two strips, each unit thick, outside size and shifted by unit: size 100x50 with unit 3 fills
	 * x 3..101 at y 50..52 and x 100..102 at y 3..51. Only the low 24 bits of rgb are used.
	 */
	public static void drawShadow(Graphics g, Dimension size, int rgb, int unit) {
		g.setColor(new Color(rgb));
		g.fillRect(unit, size.height, size.width - 1, unit);
		g.fillRect(size.width, unit, unit, size.height - 1);
	}
}
