/*
 * Draws a list of text paragraphs on a canvas, wrapping each one through Painter.lineBreaker to
 * the width left after the margins, and computes the height that text needs. Paragraphs live in
 * one Vector that the editing methods, paint and the height methods all share. setText splits a
 * string on newlines into that Vector and getText joins it back. paint and getMinHeight walk the
 * same loop: line height plus lineGap per line and paragraphGap per paragraph, so a change to one
 * spacing rule must be mirrored in the other.
 */
package guitools;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

public class StaticText extends Canvas {
	private Vector paragraphs = new Vector();
	private int lineGap = 0;
	private int paragraphGap = 20;
	private int leftMargin = 0;
	private int rightMargin = 0;
	private int borderStyle = 0;
	private Color fontColor = Color.black;
	private Font font = null;
	public static final int B_3D = 100;
	public static final int B_PLAIN = 0;

	public void appendPar(String par) {
		addParagraph(par, -1);
	}

	public void removeAll() {
		if (paragraphs.size() > 0)
			paragraphs.removeAllElements();
	}

	public int getParNumber() {
		return paragraphs.size();
	}

	public void addParagraph(String par, int add) {
		// A negative or past-the-end index appends, which is how appendPar's -1 always adds at the
		// end; e.g. with 3 paragraphs, index 5 appends a fourth.
		if (add < 0 || add >= paragraphs.size())
			paragraphs.addElement(par);
		else
			paragraphs.insertElementAt(par, add);
	}

	/**
	 *
	 * Sets the space between two lines in pixels, default 0.
	 * @param gap int
	 */
	public void setLineGap(int gap) {
		lineGap = gap;
	}

	public void setParGap(int gap) {
		paragraphGap = gap;
	}

	public StaticText(String str) {
		setText(str);
	}

	public void paint(Graphics g) {
		Dimension dim = getSize();
		int w = dim.width;
		int h = dim.height;
		w -= (leftMargin + rightMargin);
		if (font != null)
			g.setFont(font);
		FontMetrics fontMetrics = g.getFontMetrics();
		int stHeight = fontMetrics.getHeight();
		String currentLine = null;
		StringBuffer thisWord = new StringBuffer();
		// yPos is the bottom of the current line, so the first line ends at one font height;
		// drawTextLine lifts the string by the descent to find its baseline.
		int yPos = stHeight;
		int iH = stHeight + lineGap;
		g.setColor(fontColor);
		int numPar = paragraphs.size();
		for (int iP = 0; iP < numPar; iP++) {
			Vector lines = Painter
					.lineBreaker((String) paragraphs.elementAt(iP), w,
							fontMetrics);
			int lnSize = lines.size();
			for (int i = 0; i < lnSize; i++) {
				currentLine = (String) lines.elementAt(i);
				drawTextLine(g, currentLine, yPos);
				yPos += iH;
			}
			yPos += paragraphGap;
		}
		if (borderStyle == B_3D) {
			g.setColor(Color.gray);
			g.drawLine(0, 0, 0, h - 1);
			g.drawLine(0, 0, w - 1, 0);
			g.setColor(Color.black);
			g.drawLine(1, 1, 1, h - 2);
			g.drawLine(1, 1, w - 2, 1);
			g.setColor(Color.white);
			g.drawLine(0, h - 1, w - 1, h - 1);
			g.drawLine(w - 1, 0, w - 1, h - 1);
			g.setColor(Color.lightGray);
			g.drawLine(1, h - 2, w - 2, h - 2);
			g.drawLine(w - 2, 1, w - 2, h - 2);
			w -= 4;
		} else {
			g.setColor(getBackground());
			g.drawRect(0, 0, w, h);
		}
	}

	public void setFont(Font f) {
		font = f;
	}

	public void setFontColor(Color col) {
		fontColor = col;
	}

	public void setBorderStyle(int style) {
		borderStyle = style;
	}

	/**
	 * -1 asks for the whole text at the current width; otherwise lineGap goes between lines but
	 * not after the last, e.g. 3 lines at font height 15 with lineGap 2 give 45 + 4 = 49; -1 is
	 * returned when no font can be found.
	 */
	public int getHeight(int lines) {
		if (lines == -1)
			return getMinHeight();
		// Falls back to the component font and keeps it in the field, so later paint calls use it
		// too.
		if (font == null) {
			font = getFont();
		}
		if (font != null) {
			FontMetrics fontMetrics = getFontMetrics(font);
			return fontMetrics.getHeight() * lines
					+ (lines == 0 ? 0 : (lines - 1) * lineGap);
		} else
			return -1;
	}

	/**
	 * Replays paint's layout without drawing and returns the yPos that paint reaches after the
	 * last paragraph; e.g. one paragraph of 2 lines, font height 15, lineGap 0, paragraphGap 20
	 * gives 15 + 15 + 15 + 20 = 65. A width of -1 means the current width; with no font the result
	 * is 0.
	 */
	public int getMinHeight(int thisWidth) {
		String currentLine = null;
		int stHeight;
		int yPos = 0;

		if (font == null) {
			font = getFont();
		}
		int w = thisWidth;
		if (thisWidth == -1)
			w = getSize().width;
		if (font != null) {
			if (borderStyle == B_3D)
				w -= 4;
			w -= (leftMargin + rightMargin);
			FontMetrics fontMetrics = getFontMetrics(font);
			stHeight = fontMetrics.getHeight();
			yPos = stHeight;
			int iH = stHeight + lineGap;
			int numPar = paragraphs.size();
			for (int iP = 0; iP < numPar; iP++) {
				Vector lines = Painter
						.lineBreaker((String) paragraphs.elementAt(iP), w,
								fontMetrics);
				int lnSize = lines.size();
				for (int i = 0; i < lnSize; i++) {
					currentLine = (String) lines.elementAt(i);
					yPos += (iH);
				}
				yPos += paragraphGap;
			}
		}
		return yPos;
	}

	public int getMinHeight() {
		return getMinHeight(-1);
	}

	public void removeParagraph(int par) {
		if (par < 0 || par >= paragraphs.size())
			return;
		paragraphs.removeElementAt(par);
	}

	/**
	 * 获得不带换行符的文本
	 *
	 * @return
	 */
	public String getTextInLine() {
		if (paragraphs != null) {
			String retStr = "";
			int size = paragraphs.size();
			for (int i = 0; i < size; i++) {
				String str = (String) paragraphs.elementAt(i);
				retStr = retStr.concat(str);
			}
			return retStr;
		} else
			return null;

	}

	public void setLeftMargin(int m) {
		leftMargin = m;
	}

	public void setRightMargin(int m) {
		rightMargin = m;
	}

	private void drawTextLine(Graphics g, String s, int yAxis) {
		g.setColor(fontColor);
		FontMetrics fontMetrics = g.getFontMetrics();
		// A zero left margin still leaves 2 pixels of indent.
		g.drawString(s, leftMargin == 0 ? 2 : leftMargin,
				yAxis - fontMetrics.getDescent());
	}

	/**
	 * Replaces all paragraphs; StringTokenizer skips empty tokens, so "a\n\nb" gives two
	 * paragraphs and blank lines are lost, while null leaves no text.
	 */
	public void setText(String str) {
		removeAll();
		if (str != null) {
			StringTokenizer st = new StringTokenizer(str, "\n");
			String s = "";
			while (st.hasMoreTokens()) {
				s = st.nextToken();
				paragraphs.addElement(s);
			}
		}
	}

	/**
	 * Every paragraph, the last included, is followed by a newline; passing the result back to
	 * setText restores the same paragraphs.
	 */
	public String getText() {
		if (paragraphs != null) {
			String retStr = "";
			int size = paragraphs.size();
			for (int i = 0; i < size; i++) {
				String str = (String) paragraphs.elementAt(i);
				retStr = retStr.concat(str).concat("\n");
			}
			return retStr;
		} else
			return null;
	}
}
