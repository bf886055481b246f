/*
 * Draws one string on a Graphics2D through an AttributedString that carries the font's family,
 * size, bold and italic style, with the font ascent as baseline.
 */
package html;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

import jet.util.JavaEnv;

class DrawString {
	/**
	 * 文字列を出力
	 */
	static void drawText(Graphics g, Font font, FontMetrics fm, String s) {
		char ch;
		int style;
		ch = s.length() > 0 ? s.charAt(0) : ' ';
		// Drawing happens only when JavaEnv.IS_JAVA2 is true, whatever the style.
		if ((style = font.getStyle()) != Font.PLAIN || JavaEnv.IS_JAVA2) {
			if (JavaEnv.IS_JAVA2) {
				// フォント指定
				AttributedString attr = new AttributedString(s);
				attr.addAttribute(TextAttribute.FAMILY, font.getFamily());
				attr.addAttribute(TextAttribute.SIZE, new Float(font.getSize2D()));
				if ((style & Font.BOLD) != 0) attr.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
				if ((style & Font.ITALIC) != 0) attr.addAttribute(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
				((Graphics2D)g).drawString(attr.getIterator(),
					(ch == 'W' || ch == 'V' || ch == 'v') ? 1 : 0, fm.getAscent());
			}
		}
	}
}
