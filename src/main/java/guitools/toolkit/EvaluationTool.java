package guitools.toolkit;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.report.pdf.itext.PDFWriter;

/**
 * Marks the pages that an evaluation licence produces: a framed "Evaluation Version" notice,
 * drawn on the screen or a page, or written into HTML or PDF output. The callers decide whether
 * the licence is an evaluation one.
 */
public class EvaluationTool
{
	public static final String TEXT = "Evaluation Version";

	/**
	 * The colour of the notice.
	 */
	public static final Color COLOR = new Color(0x90, 0, 0);

	/**
	 * The notice is 3 inches wide and 2 inches high.
	 */
	private static final double WIDTH_INCH = 3.0;
	private static final double HEIGHT_INCH = 2.0;

	/**
	 * The name of the CSS class of the notice in HTML output.
	 */
	private static final String CSS_CLASS = "evaluationMark";

	/**
	 * Draws the notice with its top left corner at x, y.
	 */
	public static void writeEvaluation(Graphics g, int x, int y)
	{
		int w = Unit.convertInchToPixel(WIDTH_INCH);
		int h = Unit.convertInchToPixel(HEIGHT_INCH);
		Color oldColor = g.getColor();
		Font oldFont = g.getFont();
		// The font is one eighth of the notice height, but never below 8.
		Font font = new Font("SansSerif", Font.BOLD, Math.max(h / 8, 8));
		g.setFont(font);
		g.setColor(COLOR);
		g.drawRect(x, y, w, h);
		FontMetrics fm = g.getFontMetrics(font);
		// Centres the text: half the free width to the left, and the baseline at the top of a
		// vertically centred line plus its ascent.
		g.drawString(TEXT, x + (w - fm.stringWidth(TEXT)) / 2, y + (h - fm.getHeight()) / 2 + fm.getAscent());
		g.setColor(oldColor);
		// The old font is put back only when there was one.
		if (oldFont != null)
			g.setFont(oldFont);
	}

	/**
	 * Writes the notice into a PDF page, at x, y of the page (in points) shifted by the page
	 * offsets.
	 */
	public static void writeEvaluationForPdf(int x, int y, int pageWidth, int pageHeight, int offsetX, int offsetY,
			int width, int height, PDFWriter writer) throws IOException, DocumentException
	{
		int left = x + offsetX;
		int top = y + offsetY;
		// keep the notice on the page
		if (left + width > pageWidth)
			left = Math.max(0, pageWidth - width);
		if (top + height > pageHeight)
			top = Math.max(0, pageHeight - height);
		writer.drawRect(left, top, width, height, 1f, 1, COLOR);
		Font font = new Font("SansSerif", Font.BOLD, Math.max(height / 8, 8));
		writer.setFont(font, false);
		BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA_BOLD, BaseFont.WINANSI, false);
		float textWidth = bf.getWidthPoint(TEXT, font.getSize2D());
		Vector fonts = new Vector(1);
		fonts.addElement(bf);
		Vector texts = new Vector(1);
		texts.addElement(TEXT);
		// Centres the text vertically: the baseline lies half the font size below the middle.
		int baseline = top + (height + font.getSize()) / 2;
		writer.drawString(fonts, texts, left + (int) ((width - textWidth) / 2), baseline, COLOR);
	}

	/**
	 * Writes the notice into an HTML page as a framed block at the place of the rectangle (in
	 * pixels at the resolution), in the current table cell when tables are open. Its style goes
	 * to the CSS output once, under a name kept in styleNames.
	 * @param indentLevel the indent of the written line
	 * @param type 0 writes an absolutely placed block, other values a block in the flow
	 * @param browserType the browser the page is made for; a value below 0 leaves out the CSS file
	 *            and puts the style into the element
	 */
	public static void writeEvaluationForHtml(int indentLevel, Rectangle rect, int type, int resolution,
			Hashtable styleNames, Stack tableStack, PrintWriter htmlWriter, PrintWriter cssWriter, int browserType)
	{
		// 72 points per inch: resolution 96 gives a 288 by 192 block; no resolution gives 216 by
		// 144.
		double scale = resolution > 0 ? resolution / 72.0 : 1.0;
		int w = (int) Math.round(WIDTH_INCH * 72 * scale);
		int h = (int) Math.round(HEIGHT_INCH * 72 * scale);
		// Centred in the rectangle, but never left of or above it when the rectangle is smaller.
		int left = rect == null ? 0 : rect.x + Math.max(0, (rect.width - w) / 2);
		int top = rect == null ? 0 : rect.y + Math.max(0, (rect.height - h) / 2);
		String style = "border:1px solid #900000;color:#900000;font-weight:bold;text-align:center;";
		boolean inline = browserType < 0 || cssWriter == null;
		// The style goes to the CSS output only the first time the table lacks the class name.
		if (!inline && styleNames != null && !styleNames.containsKey(CSS_CLASS)) {
			styleNames.put(CSS_CLASS, style);
			cssWriter.print("\n." + CSS_CLASS + " {" + style + "}");
		}
		StringBuffer sb = new StringBuffer("\n");
		for (int i = 0; i < indentLevel; i++)
			sb.append('\t');
		sb.append("<div");
		if (!inline)
			sb.append(" class=\"").append(CSS_CLASS).append('"');
		sb.append(" style=\"");
		if (inline)
			sb.append(style);
		// An absolute position is only used outside tables; inside a table cell the block stays in
		// the flow.
		if (type == 0 && (tableStack == null || tableStack.isEmpty()))
			sb.append("position:absolute;left:").append(left).append("px;top:").append(top).append("px;");
		// A line height equal to the height centres the single line of text vertically.
		sb.append("width:").append(w).append("px;height:").append(h).append("px;line-height:").append(h).append("px\">");
		sb.append("Evaluation&nbsp;Version</div>");
		htmlWriter.print(sb.toString());
	}
}
