package chart.util;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formatting and measuring helpers for chart labels.
 */
public class ChartRenderTools
{
	/**
	 * The value as label text with at most scale digits after the point, and fewer where the
	 * digits would pass precision significant digits (the digits before the point are always
	 * kept), rounded half up; trailing zeros after the point are left out. A scale or precision
	 * below 0 sets no limit.
	 */
	public static String truncate(double value, int scale, int precision)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
			return String.valueOf(value);
		// BigDecimal.valueOf goes through Double.toString, so 0.1 keeps one digit and not the
		// binary expansion.
		BigDecimal bd = BigDecimal.valueOf(value);
		int decimals = scale;
		// A precision of 0 sets no limit either.
		if (precision > 0) {
			// Digits before the point: 123.456 has precision 6 and scale 3, so 3. With scale 5 and
			// precision 4, one decimal is left and the text is "123.5".
			int intDigits = bd.signum() == 0 ? 0 : bd.precision() - bd.scale();
			int left = Math.max(0, precision - intDigits);
			decimals = decimals < 0 ? left : Math.min(decimals, left);
		}
		if (decimals >= 0 && bd.scale() > decimals)
			bd = bd.setScale(decimals, RoundingMode.HALF_UP);
		// A value that rounds to zero, such as -0.001 with two decimals, is written as "0" and not
		// "0.00".
		if (bd.signum() == 0)
			return "0";
		String s = bd.toPlainString();
		// Zeros are only stripped after a point, so "100" stays.
		if (s.indexOf('.') >= 0) {
			int end = s.length();
			while (s.charAt(end - 1) == '0')
				end--;
			if (s.charAt(end - 1) == '.')
				end--;
			s = s.substring(0, end);
		}
		return s;
	}

	/**
	 * The bounds of the text drawn in the font, with its baseline at y 0.
	 */
	public static Rectangle2D getStringBounds(String text, FontRenderContext context, Font font)
	{
		// TextLayout does not take an empty string, so the font measures it.
		if (text == null || text.length() == 0)
			return font.getStringBounds("", context);
		return new TextLayout(text, font, context).getBounds();
	}
}
