/*
 * Turns HTML color strings into AWT colors by a case-sensitive lookup among sixteen lowercase
 * names, then a '#'-prefixed hex RGB fallback. create wraps the result in an instance whose color
 * stays null when neither matches, while getColor(String) returns the Color directly and also
 * accepts null.
 */
package html;

import java.awt.Color;
import java.util.Hashtable;

public class HTMLColor {
	/**
	 * The sixteen basic HTML colors.
	 */
	public static final Color Black = new Color(0x000000),
			Silver = new Color(0xC0C0C0),
			Gray = new Color(0x808080),
			White = new Color(0xFFFFFF),
			Maroon = new Color(0x800000),
			Red = new Color(0xFF0000),
			Purple = new Color(0x800080),
			Fuchsia = new Color(0xFF00FF),
			Green = new Color(0x008000),
			Lime = new Color(0x00FF00),
			Olive = new Color(0x808000),
			Yellow = new Color(0xFFFF00),
			Navy = new Color(0x000080),
			Blue = new Color(0x0000FF),
			Teal = new Color(0x008080),
			Aqua = new Color(0x00FFFF);

	/**
	 * Filled once by the static block below; keys are exact lowercase names, so "Red" or "RED"
	 * misses and falls through to the hex check.
	 */
	private static final Hashtable namedColors = new Hashtable();

	static {
		namedColors.put("black", Black);
		namedColors.put("silver", Silver);
		namedColors.put("gray", Gray);
		namedColors.put("white", White);
		namedColors.put("maroon", Maroon);
		namedColors.put("red", Red);
		namedColors.put("purple", Purple);
		namedColors.put("fuchsia", Fuchsia);
		namedColors.put("green", Green);
		namedColors.put("lime", Lime);
		namedColors.put("olive", Olive);
		namedColors.put("yellow", Yellow);
		namedColors.put("navy", Navy);
		namedColors.put("blue", Blue);
		namedColors.put("teal", Teal);
		namedColors.put("aqua", Aqua);
	}

	/**
	 * Always returns a new instance; a null str makes Hashtable.get throw NullPointerException,
	 * unlike getColor(String).
	 */
	public static HTMLColor create(String str) {
		HTMLColor color = new HTMLColor();

	  // look for named color
		color.color = (Color)namedColors.get(str);

		// if not found, check for hex value
		if (color.color == null) {
			// A bare "#" or non-hex digits make parseInt throw.
			// "#FF8000" gives red 255, green 128, blue 0, fully opaque.
			if (str.length() > 0 && str.charAt(0) == '#')
				color.color = new Color(Integer.parseInt(str.substring(1), 16));
		}
		return color;
	}

	/**
	 * Yields null for null, empty or unmatched input; "#FFFFFFFF" exceeds int range and throws
	 * NumberFormatException.
	 */
	public static Color getColor(String str) {
		Color color = str == null ? null : (Color)namedColors.get(str);

	  // if not found, check for hex value
		if (color == null && str != null && str.length() > 0 && str.charAt(0) == '#')
			color = new Color(Integer.parseInt(str.substring(1), 16));
		return color;
	}

	/**
	 * Package-visible; null when create matched neither a name nor a hex value.
	 */
	Color color;

	public Color getColor() { return color; }
}
