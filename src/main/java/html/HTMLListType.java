package html;

/**
 * The marker styles of list items. Ordered lists (OL TYPE) use 0 decimal, 1 lower letters, 2
 * upper letters, 3 lower Roman, 4 upper Roman; unordered lists (UL TYPE) use 5 disc, 6 square,
 * 7 circle.
 */
public class HTMLListType {
	public static final int DECIMAL = 0;
	public static final int LOWER_ALPHA = 1;
	public static final int UPPER_ALPHA = 2;
	public static final int LOWER_ROMAN = 3;
	public static final int UPPER_ROMAN = 4;
	public static final int DISC = 5;
	public static final int SQUARE = 6;
	public static final int CIRCLE = 7;

	/**
	 * The style of a TYPE attribute value; a missing or unknown value gives decimal for ordered
	 * and disc for unordered lists.
	 */
	public static int getType(String type, boolean unordered) {
		// Unordered lists compare without case, and a null type simply matches nothing, because
		// equalsIgnoreCase of null is false.
		if (unordered) {
			if ("square".equalsIgnoreCase(type))
				return SQUARE;
			if ("circle".equalsIgnoreCase(type))
				return CIRCLE;
			return DISC;
		}
		// The null check must come first, since the equals calls below would throw on null.
		if (type == null)
			return DECIMAL;
		// Ordered types are case-sensitive: "a" and "A" give different styles.
		if (type.equals("a"))
			return LOWER_ALPHA;
		if (type.equals("A"))
			return UPPER_ALPHA;
		if (type.equals("i"))
			return LOWER_ROMAN;
		if (type.equals("I"))
			return UPPER_ROMAN;
		return DECIMAL;
	}
}
