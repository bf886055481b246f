package chart.graphics;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * Reads and writes the pattern lists of a chart ("PatternList" and the group pattern lists): one
 * string for each pattern, in these forms (colours as 0xRRGGBB, alpha as the transparency in
 * percent, 3 digits; points in percent of the bounds, 3 digits):
 * <ul>
 * <li>color: "c" colour alpha, e.g. "c0x0000ff000";</li>
 * <li>texture: "t" style(2 digits) foreground background alpha;</li>
 * <li>gradient: "g" style(2 digits) cyclic(0/1) start end x1 y1 x2 y2 alpha.</li>
 * </ul>
 * A whole list is written as one string with the entries separated by BEL, as the chart's
 * vector properties store it.
 */
public class ChartFillPatternTools
{
	/**
	 * The BEL character.
	 */
	public static final String DELIM = "\007";

	/**
	 * The patterns of a list of pattern strings. An entry that cannot be read gives a null pattern.
	 */
	public static ChartFillPattern[] getGroupPatterns(List list)
	{
		ChartFillPattern[] patterns = new ChartFillPattern[list.size()];
		for (int i = 0; i < patterns.length; i++) {
			Object o = list.get(i);
			// Entries are trimmed; a null entry gives a null pattern.
			patterns[i] = o == null ? null : getPattern(o.toString().trim());
		}
		return patterns;
	}

	/**
	 * The patterns as one list string, entries separated by BEL. A null pattern is written as the
	 * transparent colour.
	 */
	public static String getGroupPatternString(ChartFillPattern[] patterns)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < patterns.length; i++) {
			if (i > 0)
				sb.append(DELIM);
			sb.append(getPatternString(patterns[i]));
		}
		return sb.toString();
	}

	/**
	 * The string of one pattern.
	 */
	public static String getPatternString(ChartFillPattern p)
	{
		if (p instanceof ChartTexturePattern) {
			ChartTexturePattern t = (ChartTexturePattern)p;
			// "t", style, two colours of 8 characters and alpha: 22 characters.
			return "t" + digits(t.getPattern(), 2) + color(t.getForeground()) + color(t.getBackground()) + alpha(p);
		}
		if (p instanceof ChartGradientPattern) {
			ChartGradientPattern g = (ChartGradientPattern)p;
			Point2D.Float s = g.getStartPoint(), e = g.getEndPoint();
			// "g", style, cyclic, two colours, four points and alpha: 35 characters.
			return "g" + digits(g.getPattern(), 2) + (g.isCyclic() ? "1" : "0") + color(g.getStartColor()) + color(g.getEndColor())
				+ percent(s == null ? 0 : s.x) + percent(s == null ? 0 : s.y)
				+ percent(e == null ? 0 : e.x) + percent(e == null ? 0 : e.y) + alpha(p);
		}
		if (p instanceof ChartColorPattern && ((ChartColorPattern)p).getColor() != null)
			return "c" + color((ChartColorPattern)p) + alpha(p);
		// A null pattern, a colour pattern without colour or any other kind is written as the
		// transparent colour.
		return ChartColorPattern.TRANSPARENT;
	}

	/**
	 * The pattern of one string, or null when it cannot be read.
	 */
	public static ChartFillPattern getPattern(String s)
	{
		try {
			// An empty string throws here, which the catch turns into null.
			char kind = s.charAt(0);
			int pos = 1;
			ChartFillPattern p;
			switch (kind) {
			case 'c':
				p = new ChartColorPattern(readColor(s, pos));
				// Colour at positions 1 to 8, alpha from 9.
				pos += 8;
				break;
			case 't':
				// Style at 1 and 2, foreground from 3, background from 11, alpha from 19.
				p = new ChartTexturePattern(Integer.parseInt(s.substring(pos, pos + 2)),
					new ChartColorPattern(readColor(s, pos + 2)), new ChartColorPattern(readColor(s, pos + 10)));
				pos += 18;
				break;
			case 'g':
				// Style at 1 and 2, cyclic at 3, start colour at 4, end colour at 12, points from
				// 20, alpha from 32.
				int style = Integer.parseInt(s.substring(pos, pos + 2));
				boolean cyclic = s.charAt(pos + 2) == '1';
				ChartColorPattern start = new ChartColorPattern(readColor(s, pos + 3));
				ChartColorPattern end = new ChartColorPattern(readColor(s, pos + 11));
				pos += 19;
				Point2D.Float sp = new Point2D.Float(readPercent(s, pos), readPercent(s, pos + 3));
				Point2D.Float ep = new Point2D.Float(readPercent(s, pos + 6), readPercent(s, pos + 9));
				pos += 12;
				p = new ChartGradientPattern(style, cyclic, start, sp, end, ep);
				break;
			default:
				return null;
			}
			// The alpha is optional. Without it the pattern keeps the alpha it was built with.
			if (s.length() >= pos + 3)
				p.setAlpha(readPercent(s, pos));
			return p;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String digits(int v, int n)
	{
		// Negative values are written as 0. Longer values are not cut, and the fixed field
		// positions hold only for values below 10 to the power n.
		String s = String.valueOf(Math.max(v, 0));
		while (s.length() < n)
			s = "0" + s;
		return s;
	}

	private static String color(ChartColorPattern p)
	{
		Color c = p == null ? null : p.getColor();
		// A missing colour is written as white. The colour's own alpha is dropped.
		int rgb = c == null ? 0xffffff : c.getRGB() & 0xffffff;
		String h = Integer.toHexString(rgb);
		while (h.length() < 6)
			h = "0" + h;
		return "0x" + h;
	}

	private static String percent(float f)
	{
		// 0.5 is written as "050".
		return digits(Math.round(f * 100), 3);
	}

	private static String alpha(ChartFillPattern p)
	{
		return percent(p.getAlpha());
	}

	private static Color readColor(String s, int pos)
	{
		// Integer.decode reads the "0x" prefix. new Color(int) makes the colour opaque.
		return new Color(Integer.decode(s.substring(pos, pos + 8)).intValue());
	}

	private static float readPercent(String s, int pos)
	{
		// "050" reads as 0.5.
		return Integer.parseInt(s.substring(pos, pos + 3)) / 100f;
	}
}
