/*
 * Line-break element: a GUIText whose text is a single newline. It paints only while selected, as
 * a highlight box over its full height with the selected part of the text.
 */
package html;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;

public class GUIBreak extends GUIText {

	public GUIBreak(Hyperlinkable listener, Font font, String name) {
		super(listener, font, name, "\n");
	}
	
	public void paint(Graphics g) {
		// With no selection nothing is painted.
		if (selectionLength > 0) {
			Font font = getFont();
			FontMetrics fm = g.getFontMetrics(font);
			Dimension d = getSize();
			g.setColor(SystemColor.textHighlight);
			g.fillRect(selectionX, 0, selectionWidth, d.height);
			g.setColor(SystemColor.textHighlightText);
			g.drawString(text.substring(selectionStart, selectionStart + selectionLength),
				selectionX, fm.getAscent());
		}
	}
}
