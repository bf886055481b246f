package jet.web.toolkit;

/**
 * A text label of a DHTML page, with its size and font.
 */
public class Label {
	String text;
	/**
	 * A value of -1 leaves that entry out of the style, so the browser default applies.
	 */
	int width = -1;
	int height = -1;
	int fontSize = -1;
	/** 0 normal, 1 bold. */
	int fontWeight;

	public Label(String text) {
		this.text = text;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setFontWeight(int fontWeight) {
		this.fontWeight = fontWeight;
	}

	/** The CSS of the label. */
	String style() {
		StringBuffer sb = new StringBuffer();
		if (width >= 0)
			sb.append("width:").append(width).append("px;");
		if (height >= 0)
			sb.append("height:").append(height).append("px;");
		if (fontSize >= 0)
			sb.append("font-size:").append(fontSize).append("px;");
		// Any value above 0 gives bold; values are not checked against 0 and 1.
		if (fontWeight > 0)
			sb.append("font-weight:bold;");
		return sb.toString();
	}

	String getText() {
		return text;
	}
}
