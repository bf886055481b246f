/*
 * Size and span data for one table cell, read from its HTMLNode's width, rowspan and colspan
 * properties. A width ending in % is a percentage and any other width is pixels. Integer.parseInt
 * throws NumberFormatException on text that is not a number.
 */
package html;

class FieldInfo {
	int rowspan, colspan;
	int width, height;
	int padding;
	HTMLNode node;

	FieldInfo() {
		super();
	}

	FieldInfo(HTMLNode mynode) {
		node = mynode;
	}

	void ensureSize(int myWidth, int myHeight) {
		String value;
		int n;
		// Padding counts on both sides, so content 50 with padding 3 needs 56.
		myWidth += padding * 2;
		myHeight += padding * 2;
		if (width < myWidth)
			width = myWidth;
		if (height < myHeight)
			height = myHeight;
		value = node.getProperty("width");
		// A pixel width raises both width and height to at least that value.
		if (value != null && value.charAt(value.length() - 1) != '%') {
			if (width < (n = Integer.parseInt(value)))
				width = n;
			if (height < n)
				height = n;
		}
	}

	int getWidthPercent() {
		String value = node.getProperty("width");
		if (value != null && value.charAt(value.length() - 1) == '%')
			return Integer.parseInt(value.substring(0, value.length() - 1));
		return 0;
	}

	void readSpans() {
		String value;
		value = node.getProperty("rowspan");
		// A missing span counts as 1.
		rowspan = value == null ? 1 : Integer.parseInt(value);
		value = node.getProperty("colspan");
		colspan = value == null ? 1 : Integer.parseInt(value);
	}

	int getFixedWidth() {
		String value = node.getProperty("width");
		if (value != null) {
			if (value.charAt(value.length() - 1) != '%') {
				return Integer.parseInt(value);
			}
		}
		return 0;
	}
}
