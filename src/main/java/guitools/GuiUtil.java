package guitools;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * Small drawing and comparing helpers shared by the GUI code: etched 3D lines and frames, dotted
 * focus rectangles, text in a box, and null-safe comparisons.
 */
public class GuiUtil {

	/**
	 * The face colour of controls, and the light colour of their 3D edges.
	 */
	public static final Color BACKGROUND = SystemColor.control;
	public static final Color BRIGHT_BACKGROUND = SystemColor.controlLtHighlight;
	public static final Color DARK_BACKGROUND = SystemColor.controlShadow;

	public static boolean isWindows() {
		String s = System.getProperty("os.name");
		// False when the property is missing.
		return s != null && s.startsWith("Windows");
	}

	/**
	 * The nearest enclosing Frame of the component, or a new unshown Frame when there is none.
	 */
	public static Frame getFrame(Component comp) {
		return UIResource.getFrame(comp);
	}

	/**
	 * Heights are used as they are given.
	 */
	public static int getRealHeight(int h) {
		return h;
	}

	/**
	 * True if both are null or equal.
	 */
	public static boolean areEqual(Object o1, Object o2) {
		if (o1 == null)
			return o2 == null;
		return o1.equals(o2);
	}

	/**
	 * True if both are null or equal when case is ignored.
	 */
	public static boolean areEqualIgnoreCase(String s1, String s2) {
		if (s1 == null)
			return s2 == null;
		return s1.equalsIgnoreCase(s2);
	}

	/**
	 * Draws an etched line of the given length from x, y: a shadow line and a bright line beside
	 * it. Etched in when raised is true, out otherwise.
	 */
	public static void draw3DLine(int x, int y, int length, boolean horizontal, boolean raised, Graphics g) {
		Color old = g.getColor();
		// When raised, the shadow line comes first. A horizontal line at y 10 is then dark on row
		// 10 and bright on row 11.
		Color first = raised ? DARK_BACKGROUND : BRIGHT_BACKGROUND;
		Color second = raised ? BRIGHT_BACKGROUND : DARK_BACKGROUND;
		if (horizontal) {
			g.setColor(first);
			// length counts pixels, so a length of 5 from x 0 ends at x 4.
			g.drawLine(x, y, x + length - 1, y);
			g.setColor(second);
			g.drawLine(x, y + 1, x + length - 1, y + 1);
		} else {
			g.setColor(first);
			g.drawLine(x, y, x, y + length - 1);
			g.setColor(second);
			g.drawLine(x + 1, y, x + 1, y + length - 1);
		}
		g.setColor(old);
	}

	/**
	 * Draws a 3D frame of the given bounds, raised or sunken.
	 */
	public static void draw3DRect(int x, int y, int width, int height, boolean raised, Graphics g) {
		Color old = g.getColor();
		// When raised, the top and left edges get the light colour and the bottom and right the
		// dark; when sunken, the other way round.
		g.setColor(raised ? BRIGHT_BACKGROUND : DARK_BACKGROUND);
		g.drawLine(x, y, x + width - 1, y);
		g.drawLine(x, y, x, y + height - 1);
		g.setColor(raised ? DARK_BACKGROUND : BRIGHT_BACKGROUND);
		g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		g.setColor(old);
	}

	/**
	 * Draws a dotted rectangle, as the focus mark of an item.
	 */
	public static void drawDotRect(Graphics g, int x, int y, int width, int height) {
		int right = x + width - 1, bottom = y + height - 1;
		// Dots every second pixel, so x 0 with width 5 gives dots at 0, 2 and 4.
		for (int i = x; i <= right; i += 2) {
			g.drawLine(i, y, i, y);
			g.drawLine(i, bottom, i, bottom);
		}
		for (int j = y; j <= bottom; j += 2) {
			g.drawLine(x, j, x, j);
			g.drawLine(right, j, right, j);
		}
	}

	/**
	 * Draws the text in the box x, y, width, height with the current colour. The text is centred
	 * in the box when center is true, else it starts at the left and sits at the top.
	 */
	public static void drawString(String text, int x, int y, int width, int height, boolean center, Graphics g) {
		if (text == null)
			return;
		FontMetrics fm = g.getFontMetrics();
		// When not centred, the baseline is one ascent below y, so the top of the text meets the
		// top of the box. Width and height are then unused.
		int tx = x, ty = y + fm.getAscent();
		if (center) {
			// With a box width of 100 and a text width of 40, tx is x plus 30. A text wider than
			// the box starts left of x.
			tx = x + (width - fm.stringWidth(text)) / 2;
			// Centres the line height in the box, then moves down by the ascent to reach the
			// baseline.
			ty = y + (height - fm.getHeight()) / 2 + fm.getAscent();
		}
		g.drawString(text, tx, ty);
	}

	/**
	 * The width of the text in the font of g, plus the given margin; 0 for a null text or graphics.
	 */
	public static int getWidthOfString(Graphics g, String text, int margin) {
		if (g == null || text == null)
			return 0;
		return g.getFontMetrics().stringWidth(text) + margin;
	}
}
