/*
 * Numbered list label: a GUIText whose text becomes the item's number or letter, chosen by style
 * and index. The text and suffix are painted right-aligned in a box 40 pixels wide and one line
 * high. An underline is drawn for style bit 4 or a link, and a strike line for bit 8.
 */
package html;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class GUINumLbl extends GUIText {
	int numberStyle;
	/**
	 * Drawn after the number.
	 */
	String suffix = ".  ";
	public GUINumLbl(Hyperlinkable listener, Font font, String text, int style, int index) {
		super(listener, font, text, null);
		setFont(font);
		numberStyle = style;
		// setLabel reads numberStyle, so the style must be set first.
		setLabel(index);
	}
	
	public void paint(Graphics g) {
		if (text != null) {
			Dimension d = getSize();
			FontMetrics fm;
			int style;
			Font font;
			char ch =  text.length() > 0 ? text.charAt(0) : ' ';
			font = getFont();
			g.setColor(getForeground());
			g.setFont(font);
			style = font.getStyle();
			// 下線
			if ((style & 4) == 4 || href != null) {
				g.drawLine(0, d.height - 3, d.width - 1, d.height - 3);
			}
			fm = g.getFontMetrics(font);
			// The x position makes the suffix end at the right edge; the baseline is ascent plus
			// descent minus four times the leading.
			g.drawString(text + suffix, d.width - fm.stringWidth(text + suffix),
				fm.getAscent() + fm.getDescent() - (fm.getLeading() << 2));
			// 取り消し線
			if ((style & 8) == 8) {
				// The line sits at two thirds of the height, e.g. row 10 in a 15-pixel box.
				g.drawLine(0, (int)(d.height / 3.0 * 2.0), d.width - 1, (int)(d.height / 3.0 * 2.0));
			}
		}
	}
	
	protected void dump(String head) {
		System.out.println(head + this);
	}

	public Dimension getPreferredSize() {
		Dimension d = new Dimension();
		Font font = this.getFont();
		if (font != null) {
			FontMetrics fm = getToolkit().getFontMetrics(font);
			d.width = 40;
			d.height = fm.getAscent() + fm.getDescent();
		}
		return d;
	}
	private void setLabel(int index) {
		switch(numberStyle) {
			case 0:
			case 3:
			case 4:
				// Styles 0, 3 and 4 are decimal. 1 and 2 are letters counted from index 1, e.g. 3
				// gives "c". Other styles keep the constructor text.
				text = Integer.toString(index);
				break;
			case 1:
				text = "" + ((char)('a' + index - 1));
				break;
			case 2:
				text = "" + ((char)('A' + index - 1));
				break;
		}
	}
}
