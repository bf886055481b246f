/*
 * Holds one run of text with its parent node and wrap flag; toString adds the quoted text and its
 * length.
 */
package html;

import java.awt.Font;

 public class HTMLText extends HTMLNode {
	boolean wrap;
	int startOffset, endOffset;
	Font font;
	String text;
	public String toString() {
		return super.toString() + '\n' +
			(text == null ? "\"\"" : '"' + text + '"' + "(" + text.length() + ")");
	}
	public HTMLText(String text, HTMLNode parent, boolean wrap) {
		super(260, parent);
		this.text = text;
		this.wrap = wrap;
	}
}
