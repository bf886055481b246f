package jet.report.rtf;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.imageio.ImageIO;

import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

/**
 * Exports the pages of a report to one RTF file. Each field becomes a paragraph framed at its
 * place on the page, with its font, colours, alignment and borders; pictures are framed PNG
 * images, and the backgrounds of sections and other containers are drawn as filled rectangles.
 * Without margins the printable area starts at the page corner.
 */
public class ExportToRtf {
    private Communicator communicator;
    private String outputDir;
    private String fileName;
    private boolean noMargin;

    /**
     * A face's index here is its \f number in the font table.
     */
    private Vector fonts = new Vector();
    /**
     * A colour's \cf number is its index plus 1, because the colour table starts with an empty
     * auto entry.
     */
    private Vector colors = new Vector();
    /**
     * The body is built before anything is written, since the font and colour tables must come
     * first and are only complete after every page.
     */
    private StringBuffer body = new StringBuffer();
    /** The top left corner of the printable area on the page, in twips. */
    private int originX;
    private int originY;

    public ExportToRtf(Communicator communicator, String outputDir, String fileName, boolean noMargin) {
        this.communicator = communicator;
        this.outputDir = outputDir;
        // ".rtf" is added unless the name already ends with it, ignoring case, so "Report.RTF"
        // stays as given.
        this.fileName = fileName.toLowerCase().endsWith(".rtf") ? fileName : fileName + ".rtf";
        this.noMargin = noMargin;
    }

    /** Writes the file and returns its path. */
    public Stack publish() throws IOException {
        synchronized (communicator) {
            // Polls every 500 ms until the engine is finished. An interrupt restores the flag and
            // stops waiting, and export goes on with the pages there are.
            while (!communicator.isEngineFinished()) {
                try {
                    communicator.wait(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        DataStream dataStream = (DataStream) communicator.getDataStream(0);
        Rectangle pageArea = dataStream.getPageArea();
        Rectangle printable = dataStream.getPrintableArea();
        // Frames are placed relative to the page, so this offset moves them into the printable
        // area.
        originX = noMargin ? 0 : twips(printable.x);
        originY = noMargin ? 0 : twips(printable.y);

        CommEnumeration pages = new CommEnumeration(communicator);
        boolean first = true;
        while (pages.hasMoreElements()) {
            DSPage page = (DSPage) pages.nextElement();
            // A page break goes between pages, never before the first.
            if (!first) {
                body.append("\\page\n");
            }
            first = false;
            for (int i = 0; i < page.size(); i++) {
                writeObject(page.getObject(i), 0, 0);
            }
        }

        File file = new File(outputDir, fileName);
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "US-ASCII");
        try {
            out.write("{\\rtf1\\ansi\\" + EncodingTable.getRtfEncoding(communicator.getEncoding()) + "\\deff0\n");
            out.write("{\\fonttbl");
            for (int i = 0; i < fonts.size(); i++) {
                out.write("{\\f" + i + "\\fnil " + escape((String) fonts.elementAt(i)) + ";}");
            }
            out.write("}\n{\\colortbl;");
            for (int i = 0; i < colors.size(); i++) {
                Color c = (Color) colors.elementAt(i);
                out.write("\\red" + c.getRed() + "\\green" + c.getGreen() + "\\blue" + c.getBlue() + ";");
            }
            out.write("}\n");
            out.write("\\paperw" + twips(pageArea.width) + "\\paperh" + twips(pageArea.height));
            if (noMargin) {
                out.write("\\margl0\\margr0\\margt0\\margb0");
            } else {
                // The right and bottom margins are clamped at 0 when the printable area reaches
                // past the page.
                out.write("\\margl" + twips(printable.x) + "\\margt" + twips(printable.y) + "\\margr"
                        + Math.max(0, twips(pageArea.width - printable.x - printable.width)) + "\\margb"
                        + Math.max(0, twips(pageArea.height - printable.y - printable.height)));
            }
            out.write("\n");
            out.write(body.toString());
            out.write("}\n");
        } finally {
            out.close();
        }
        Stack files = new Stack();
        files.push(file.getPath());
        return files;
    }

    private static int twips(int units) {
        // 1440 twips per inch, e.g. half an inch is 720.
        return (int) Math.round(Unit.convertUnitToInch(units) * 1440);
    }

    /** Writes an object whose container starts at (x, y) twips within the printable area. */
    private void writeObject(JRObjectResult object, int x, int y) throws IOException {
        // Follows chains of references to the data they stand for.
        while (object instanceof DSReference) {
            object = ((DSReference) object).getRefData();
        }
        if (!(object instanceof JRVisiableResult) || object.getTemplate().getInvisible(object)) {
            return;
        }
        JRVisiableResult result = (JRVisiableResult) object;
        int left = x + twips(result.getX());
        int top = y + twips(result.getY());
        int width = twips(result.getWidth());
        int height = twips(result.getHeight());
        // Objects with no width or height are skipped, containers with all their children.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (result instanceof DSField) {
            writeField((DSField) result, left, top, width, height);
        } else if (result instanceof DSPicture) {
            writePicture((DSPicture) result, left, top, width, height);
        } else if (result instanceof DSContainer) {
            Color background = result.getTemplate().getBackground(result);
            if (background != null) {
                writeRectangle(new ShapeInfo(left, top, width, height, null, background, 0, 0, 0));
            }
            Vector children = ((DSContainer) result).getChildren();
            // children lie below the part of the container shown before this page
            int childTop = top - twips(result.getStartYPos());
            for (int i = 0; children != null && i < children.size(); i++) {
                writeObject((JRObjectResult) children.elementAt(i), left, childTop);
            }
        }
    }

    private int font(String face) {
        // A null or empty face becomes Arial, and a leading "*" is dropped, so "*Foo" and "Foo"
        // share one entry.
        String f = face == null || face.length() == 0 ? "Arial" : face.startsWith("*") ? face.substring(1) : face;
        int i = fonts.indexOf(f);
        if (i < 0) {
            fonts.addElement(f);
            i = fonts.size() - 1;
        }
        return i;
    }

    /** The colour table index of a colour (from 1). */
    private int color(Color c) {
        // Alpha is dropped, so colours differing only in alpha share one table entry.
        Color k = new Color(c.getRed(), c.getGreen(), c.getBlue());
        int i = colors.indexOf(k);
        if (i < 0) {
            colors.addElement(k);
            i = colors.size() - 1;
        }
        return i + 1;
    }

    private void frame(int left, int top, int width, int height) {
        // A negative \absh gives the frame an exact height; \nowrap keeps other text from flowing
        // around the frame.
        body.append("\\pard\\plain\\pvpg\\phpg\\posx").append(originX + left).append("\\posy").append(originY + top)
                .append("\\absw").append(width).append("\\absh-").append(height).append("\\nowrap");
    }

    private void writeField(DSField field, int left, int top, int width, int height) {
        frame(left, top, width, height);
        BorderInfo border = new BorderInfo(new int[] {field.getTemplate().getTopLine(field),
            field.getTemplate().getLeftLine(field), field.getTemplate().getBottomLine(field),
            field.getTemplate().getRightLine(field)}, field.getTemplate().getBorderWidth(field),
            field.getTemplate().getBorderColor(field));
        String[] sides = {"\\brdrt", "\\brdrl", "\\brdrb", "\\brdrr"};
        for (int i = 0; i < 4; i++) {
            if (border.sides[i] > 0) {
                // The border width is kept within 1 to 75 twips.
                body.append(sides[i]).append("\\brdrs\\brdrw").append(Math.max(1, Math.min(75, twips(border.width))));
                if (border.color != null) {
                    body.append("\\brdrcf").append(color(border.color));
                }
            }
        }
        Color background = field.getTemplate().getBackground(field);
        if (background != null) {
            body.append("\\shading10000\\cfpat").append(color(background));
        }
        int align = field.getTemplate().getAlignment(field);
        // Alignments of 10 and above are justified. Below that, (align - 1) % 3 gives left,
        // centre, right, e.g. 1 is left, 2 centre, 3 right, 4 left again.
        int h = align >= 10 ? 3 : (align - 1) % 3;
        body.append(h == 1 ? "\\qc" : h == 2 ? "\\qr" : h == 3 ? "\\qj" : "\\ql");
        body.append("{\\f").append(font(field.getTemplate().getFontFace(field)));
        // font sizes are kept in 1/5760 inch; RTF takes half points
        body.append("\\fs").append(Math.max(2, Math.round(field.getTemplate().getFontSize(field) * 144 / 5760.0f)));
        Color foreground = field.getTemplate().getForeground(field);
        if (foreground != null) {
            body.append("\\cf").append(color(foreground));
        }
        if (field.getTemplate().getBold(field)) {
            body.append("\\b");
        }
        if (field.getTemplate().getItalic(field)) {
            body.append("\\i");
        }
        if (field.getTemplate().getUnderline(field)) {
            body.append("\\ul");
        }
        if (field.getTemplate().getStrikeOut(field)) {
            body.append("\\strike");
        }
        body.append(' ').append(escape(field.toString())).append("}\\par\n");
    }

    private void writePicture(DSPicture picture, int left, int top, int width, int height) throws IOException {
        Image image = picture.getTemplate().getImg(picture);
        if (image == null) {
            return;
        }
        int w = image.getWidth(null), h = image.getHeight(null);
        if (w <= 0 || h <= 0) {
            return;
        }
        // An RGB image on white, so transparent parts come out white.
        BufferedImage buffered = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = buffered.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);
        g.drawImage(image, 0, 0, null);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(buffered, "png", png);
        frame(left, top, width, height);
        // \picw and \pich are in pixels; the goals in twips scale the image to the frame.
        body.append("{\\pict\\pngblip\\picw").append(w).append("\\pich").append(h).append("\\picwgoal").append(width)
                .append("\\pichgoal").append(height).append('\n');
        byte[] bytes = png.toByteArray();
        for (int i = 0; i < bytes.length; i++) {
            // Two hex digits per byte, with a line break after every 64 bytes.
            body.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16)).append(Character.forDigit(bytes[i] & 0xF, 16));
            if (i % 64 == 63) {
                body.append('\n');
            }
        }
        body.append("}\\par\n");
    }

    /** A filled rectangle drawn behind the text. */
    private void writeRectangle(ShapeInfo shape) {
        Color fill = shape.backgroundColor;
        // Positioned relative to the page with the same origin as the frames; \dodhgt0 puts the
        // rectangle beneath the others.
        body.append("{\\*\\do\\dobxpage\\dobypage\\dodhgt0\\dprect\\dpx").append(originX + shape.x).append("\\dpy")
                .append(originY + shape.y).append("\\dpxsize").append(shape.width).append("\\dpysize").append(shape.height)
                .append("\\dplinehollow\\dpfillfgcr").append(fill.getRed()).append("\\dpfillfgcg").append(fill.getGreen())
                .append("\\dpfillfgcb").append(fill.getBlue()).append("\\dpfillpat1}\n");
    }

    /** The text with RTF's special characters escaped, lines broken, and others as \\u. */
    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '{' || c == '}') {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append("\\line ");
            } else if (c == '\r') {
                continue;
            } else if (c == '\t') {
                sb.append("\\tab ");
            } else if (c < 0x20) {
                continue;
            } else if (c > 0x7E) {
                sb.append("\\u").append((int) (short) c).append('?');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
