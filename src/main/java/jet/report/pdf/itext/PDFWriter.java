package jet.report.pdf.itext;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfAnnotation;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfOutline;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import jet.util.Tree;

/**
 * Draws the pages of a PDF file, in points from the top left corner of the page as the export
 * lays them out. Line styles are those of the report: 1 solid, 2 dashed, 3 and 4 dotted,
 * 5 double.
 */
public class PDFWriter {
    /** The document being written; null once it is closed. */
    Document document;
    private PdfWriter pdfWriter;
    private PdfContentByte cb;
    private PdfExt ext;
    private int pageHeight;
    private float fontSize = 12f;
    private int lastSize;

    private static Graphics2D measure;

    public PDFWriter(PdfExt ext, String path, Dimension pageSize, int compression, Color background, String option)
            throws IOException, DocumentException {
        // A stream opened here is closed with the document; a caller's stream is left open.
        this(ext, new FileOutputStream(path), pageSize, compression, background, option, true);
    }

    public PDFWriter(PdfExt ext, OutputStream out, Dimension pageSize, int compression, Color background,
            String option) throws IOException, DocumentException {
        this(ext, out, pageSize, compression, background, option, false);
    }

    /**
     * compression in 0..100 sets the level of stream compression (-1 keeps the writer's default);
     * option, when given, is recorded as the creator of the document.
     */
    private PDFWriter(PdfExt ext, OutputStream out, Dimension pageSize, int compression, Color background,
            String option, boolean closeStream) throws IOException, DocumentException {
        this.ext = ext;
        this.pageHeight = pageSize.height;
        // Zero margins, since the export places everything itself at page coordinates.
        document = new Document(new com.lowagie.text.Rectangle(pageSize.width, pageSize.height), 0, 0, 0, 0);
        pdfWriter = PdfWriter.getInstance(document, out);
        pdfWriter.setCloseStream(closeStream);
        if (compression >= 0 && compression <= 100) {
            // Scaled to iText's levels 0 to 9 by integer division: 50 gives 4, 100 gives 9.
            pdfWriter.setCompressionLevel(compression * 9 / 100);
        }
        // The creator has to be added before open; after that iText no longer takes document
        // information.
        if (option != null && option.length() > 0) {
            document.addCreator(option);
        }
        document.open();
        cb = pdfWriter.getDirectContent();
    }

    public void setEncoding(String encoding) {
        ext.setEncoding(encoding);
    }

    public void newPage() {
        document.newPage();
    }

    /** The bytes written since the last call. */
    public int getContentSize() {
        // The first call counts from the start of the file, as lastSize starts at 0.
        int size = pdfWriter.getCurrentDocumentSize();
        int delta = size - lastSize;
        lastSize = size;
        return delta;
    }

    public void dispose() {
        // Closing finishes the file; a second call does nothing.
        if (document != null) {
            document.close();
            document = null;
        }
    }

    private float py(float y) {
        // PDF y grows up from the bottom: on a page 842 high, y 100 becomes 742. So shapes pass
        // py(y + height), their lower edge.
        return pageHeight - y;
    }

    private void pen(float lineWidth, int lineStyle, Color color) {
        // A width of zero or less draws at 1 point.
        float w = lineWidth <= 0 ? 1 : lineWidth;
        cb.setLineWidth(w);
        cb.setColorStroke(color);
        switch (lineStyle) {
            case 2:
                // Dashes and gaps of three widths, e.g. width 2 gives 6 on, 6 off; dotted uses one
                // width each.
                cb.setLineDash(3 * w, 3 * w, 0);
                break;
            case 3:
            case 4:
                cb.setLineDash(w, w, 0);
                break;
            default:
                // Solid, for style 1, a double line and any unknown style.
                cb.setLineDash(0);
                break;
        }
    }

    public void fillRect(int x, int y, int width, int height, Color color) {
        // A null colour draws nothing; each shape keeps its state changes between saveState and
        // restoreState.
        if (color == null)
            return;
        cb.saveState();
        cb.setColorFill(color);
        cb.rectangle(x, py(y + height), width, height);
        cb.fill();
        cb.restoreState();
    }

    public void fillRect(Rectangle r, Color color) {
        fillRect(r.x, r.y, r.width, r.height, color);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight, Color color) {
        if (color == null)
            return;
        cb.saveState();
        cb.setColorFill(color);
        // iText takes one radius: half the smaller arc size, e.g. 20 and 10 give 5.
        cb.roundRectangle(x, py(y + height), width, height, Math.min(arcWidth, arcHeight) / 2f);
        cb.fill();
        cb.restoreState();
    }

    public void fillOval(int x, int y, int width, int height, Color color) {
        if (color == null)
            return;
        cb.saveState();
        cb.setColorFill(color);
        cb.ellipse(x, py(y + height), x + width, py(y));
        cb.fill();
        cb.restoreState();
    }

    /** A pie slice; angles in degrees, counter-clockwise from three o'clock, as in AWT. */
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle, Color color) {
        if (color == null)
            return;
        cb.saveState();
        cb.setColorFill(color);
        // Going from the centre, along the arc and back closes a pie slice.
        float cx = x + width / 2f, cy = py(y + height / 2f);
        cb.moveTo(cx, cy);
        cb.arc(x, py(y + height), x + width, py(y), startAngle, arcAngle);
        cb.lineTo(cx, cy);
        cb.fill();
        cb.restoreState();
    }

    public void drawLine(int x1, int y1, int x2, int y2, float lineWidth, int lineStyle, Color color) {
        if (color == null)
            return;
        cb.saveState();
        pen(lineWidth, lineStyle, color);
        if (lineStyle == 5) {
            // a double line: two thin lines on either side of the path
            float d = Math.max(lineWidth, 1);
            // Mostly horizontal lines, ties included, are doubled above and below; others left and
            // right.
            boolean horizontal = Math.abs(x2 - x1) >= Math.abs(y2 - y1);
            float dx = horizontal ? 0 : d, dy = horizontal ? d : 0;
            cb.setLineWidth(Math.max(lineWidth / 3, 0.5f));
            cb.moveTo(x1 - dx, py(y1 - dy));
            cb.lineTo(x2 - dx, py(y2 - dy));
            cb.moveTo(x1 + dx, py(y1 + dy));
            cb.lineTo(x2 + dx, py(y2 + dy));
        } else {
            cb.moveTo(x1, py(y1));
            cb.lineTo(x2, py(y2));
        }
        cb.stroke();
        cb.restoreState();
    }

    public void drawRect(int x, int y, int width, int height, float lineWidth, int lineStyle, Color color) {
        if (color == null)
            return;
        cb.saveState();
        pen(lineWidth, lineStyle, color);
        cb.rectangle(x, py(y + height), width, height);
        cb.stroke();
        cb.restoreState();
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight, float lineWidth,
            int lineStyle, Color color) {
        if (color == null)
            return;
        cb.saveState();
        pen(lineWidth, lineStyle, color);
        cb.roundRectangle(x, py(y + height), width, height, Math.min(arcWidth, arcHeight) / 2f);
        cb.stroke();
        cb.restoreState();
    }

    public void drawOval(int x, int y, int width, int height, float lineWidth, int lineStyle, Color color) {
        if (color == null)
            return;
        cb.saveState();
        pen(lineWidth, lineStyle, color);
        cb.ellipse(x, py(y + height), x + width, py(y));
        cb.stroke();
        cb.restoreState();
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle, float lineWidth,
            int lineStyle, Color color) {
        if (color == null)
            return;
        cb.saveState();
        pen(lineWidth, lineStyle, color);
        cb.arc(x, py(y + height), x + width, py(y), startAngle, arcAngle);
        cb.stroke();
        cb.restoreState();
    }

    public void drawImage(Image image, int x, int y, int width, int height) {
        if (image == null)
            return;
        try {
            com.lowagie.text.Image img = com.lowagie.text.Image.getInstance(image, null);
            // Stretched to the box; the aspect ratio is not kept.
            img.scaleAbsolute(width, height);
            img.setAbsolutePosition(x, py(y + height));
            cb.addImage(img);
        } catch (Exception e) {
            // iText's own unchecked wrapper, as its writers use for failures inside drawing calls
            throw new com.lowagie.text.ExceptionConverter(e);
        }
    }

    /**
     * A graphics drawing into the current page, with its origin at the top left corner of the
     * page and width points of room (the height reaches to the bottom of the page, beyond which
     * nothing shows); the caller disposes it.
     */
    public Graphics2D getGraphics(int width, int height) {
        // Spanning the page height keeps the graphics' y equal to the page's y from the top.
        return cb.createGraphics(width, pageHeight);
    }

    /** The size of the text drawn next. */
    public void setFont(Font font, boolean embed) {
        fontSize = font.getSize2D();
    }

    /** AWT metrics of a font, in the points the page is laid out in. */
    public static synchronized FontMetrics getFontMetrics(Font font) {
        // One shared 1 by 1 image serves all metrics; the method is synchronized since the
        // Graphics2D is shared.
        if (measure == null) {
            measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        }
        return measure.getFontMetrics(font);
    }

    /**
     * Draws the runs of a line one after another from x on the baseline; fonts holds the
     * BaseFont of each run of texts.
     */
    public void drawString(Vector fonts, Vector texts, int x, int baseline, Color color) {
        if (fonts == null || texts == null)
            return;
        float left = x;
        cb.saveState();
        if (color != null)
            cb.setColorFill(color);
        cb.beginText();
        // Runs pair by index and stop at the shorter vector.
        for (int i = 0; i < texts.size() && i < fonts.size(); i++) {
            BaseFont bf = (BaseFont) fonts.elementAt(i);
            String text = (String) texts.elementAt(i);
            cb.setFontAndSize(bf, fontSize);
            cb.setTextMatrix(left, py(baseline));
            cb.showText(text);
            // The next run starts after this one's width at fontSize, e.g. a run 30 points wide
            // moves left on by 30.
            left += bf.getWidthPoint(text, fontSize);
        }
        cb.endText();
        cb.restoreState();
    }

    private void link(PdfAction action, int x, int y, int width, int height) {
        // Annotation corners in PDF space: lower left, then upper right.
        pdfWriter.addAnnotation(new PdfAnnotation(pdfWriter, x, py(y + height), x + width, py(y), action));
    }

    /** A link to a page (from 1) of this file. */
    public void drawLocalLink(int page, int x, int y, int width, int height) {
        // FIT shows the whole page in the window.
        link(PdfAction.gotoLocalPage(page, new PdfDestination(PdfDestination.FIT), pdfWriter), x, y, width, height);
    }

    public void drawURLLink(String url, int x, int y, int width, int height) {
        link(new PdfAction(url), x, y, width, height);
    }

    /** A link to the first page of another PDF file. */
    public void drawFileLink(String file, int x, int y, int width, int height) {
        link(new PdfAction(file, 1), x, y, width, height);
    }

    /**
     * Bookmarks from a tree whose nodes hold {label, page number}; the root's own entry, when it
     * has one, is the top bookmark.
     */
    public void setOutline(Tree tree) {
        PdfOutline root = pdfWriter.getRootOutline();
        Object o = tree.getObject();
        // A root with its own entry becomes the one top bookmark; otherwise its children are the
        // top level.
        if (o instanceof String[]) {
            addOutline(root, tree);
        } else {
            Vector children = tree.getChildren();
            for (int i = 0; children != null && i < children.size(); i++)
                addOutline(root, (Tree) children.elementAt(i));
        }
    }

    private void addOutline(PdfOutline parent, Tree node) {
        String[] entry = (String[]) node.getObject();
        int page = 1;
        try {
            // Catches both a short entry and a non-numeric page.
            page = Integer.parseInt(entry[1]);
        } catch (Exception e) {
            // no page recorded: the first page
        }
        // The constructor adds the new outline under parent, so it needs no other reference.
        PdfOutline outline = new PdfOutline(parent,
                PdfAction.gotoLocalPage(page, new PdfDestination(PdfDestination.FIT), pdfWriter), entry[0]);
        Vector children = node.getChildren();
        for (int i = 0; children != null && i < children.size(); i++)
            addOutline(outline, (Tree) children.elementAt(i));
    }
}
