/*
 * Exports a finished report result to a BIFF8 Excel workbook through Apache POI. publish waits for
 * the report engine, then walks each page through exportPage, exportSection and the subreport,
 * crosstab and text-object exporters. These push cumulative origins on offsetStack and turn each
 * visible field or hyperlink into a TxtBlock with a cached cell style. After each page,
 * layoutBlocks groups that page's blocks into rows; after all pages, writeSheets assigns shared
 * columns by x position and writes the cells, moving whole pages onto new numbered sheets when one
 * fills. The index tables, block lists and style cache are instance state that publish creates, so
 * the export methods need publish to have set them up first.
 */
package jet.report.xls;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.FontMetrics;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;
import jet.util.FontSets;

import org.apache.log4j.Category;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExportToXlsBiff8 {
    public static final String EXP = ".xls";
    public static final int ALIGNLEFT = 0;
    public static final int ALIGNCENTER = 1;
    public static final int ALIGNRIGHT = 2;
    public static final int ALIGNJUSTIFY = 3;
    /**
     * Values for wordWrapMode, read by resolveWrap: KEEPORIGIN keeps each text's own wrap flag,
     * NOWORDWRAP turns wrapping off and WORDWRAPALL turns it on for every style.
     */
    public static final int KEEPORIGIN = 0;
    public static final int NOWORDWRAP = 1;
    public static final int WORDWRAPALL = 2;
    private static JRLogger logger;
    /**
     * Maps a font face name to the face name written into the workbook. The static block seeds it,
     * and getFontName adds faces as it resolves them; being static, it is shared by every
     * exporter.
     */
    static final Hashtable fontNames;
    /**
     * Border style lookup keyed by a width class letter A, B or C followed by the template's line
     * style 0 to 5. Each value is a POI border style code, so the same line style turns heavier as
     * the class moves from A to C.
     */
    static final Hashtable borderWidths;
    /**
     * Cumulative origins of the containers being exported. The top entry is added to each child's
     * own x and y, so every push in an export method is matched by a pop before it returns.
     */
    Stack offsetStack;
    /**
     * One entry per page; layoutBlocks fills it with a Vector per row, each holding the TxtBlocks
     * of that row.
     */
    private Vector pageCells;
    /**
     * Blocks gathered from the page being exported; layoutBlocks empties it once they are sorted
     * into rows.
     */
    private Vector textBlocks;
    /**
     * Keyed by "x*width" across all pages. It holds the first TxtBlock seen for each key until
     * writeSheets replaces every value with its Integer column number.
     */
    Hashtable columnIndex;
    /**
     * Keyed by "y*height" for the current page only. It holds a TxtBlock per key until
     * layoutBlocks swaps in Integer row numbers, reads them back and clears the table.
     */
    Hashtable rowIndex;
    String outputDir;
    String fileName;
    int wordWrapMode;
    Communicator communicator;
    /**
     * Maps a style key string, built from font, wrap, alignment, color and border settings, to the
     * HSSFCellStyle made for it, so equal settings share one workbook style.
     */
    Hashtable styleCache;
    HSSFWorkbook workbook;
    /**
     * Class object used for the logger name, loaded on demand in the static block.
     */
    private static Class ownClass;

    /**
     * Turns a field into a text block at its absolute position. The offset on top of offsetStack
     * is added to the field's x, and to its y as measured against the container's startY; the
     * field's string value becomes the cell text.
     */
    void drawField(DSField field, int startY) {
        Offset offset = (Offset)this.offsetStack.peek();
        int x = field.getX() + offset.dx;
        int y = this.computeY(field, startY) + offset.dy;
        int width = field.getWidth();
        int height = field.getHeight();
        field.getTemplate().getProperties();
        this.drawText(x, y, width, height, field.toString(), field);
    }

    /**
     * Splits text into lines that each fit within maxWidth pixels under the given metrics; text of
     * one character, or text that already fits, comes back as one line. For example, with every
     * glyph 10 pixels wide and maxWidth 55, "ab cd efgh" yields "ab ", "cd " and "efgh": each pass
     * takes the widest fitting prefix and cuts after the last space in it.
     */
    public Vector lineBreaker(String text, int maxWidth, FontMetrics metrics) {
        Vector lines = new Vector();
        if (text.length() > 1 && metrics.stringWidth(text) > maxWidth) {
            // getWidths gives the advance widths of the first 256 characters, so their sum divided
            // by 256 is the average glyph width in whole pixels.
            int[] widths = metrics.getWidths();
            int totalWidth = 0;

            int count;
            for(count = 0; count < widths.length; ++count) {
                totalWidth += widths[count];
            }

            // first guess of how many characters fit, from the average glyph width
            count = (int)((double)maxWidth / (double)(totalWidth / 256));

            // If that average rounds down to 0, the double division gives infinity and the int
            // cast gives Integer.MAX_VALUE, so each pass then starts from the whole remaining
            // text.
            do {
                int length = text.length();
                int end;
                // The guess is clamped to the remaining length. The two loops below then grow the
                // prefix while it is narrower than maxWidth and shrink it while it is wider,
                // leaving end at the longest prefix that fits.
                if (count < length) {
                    end = count;
                } else {
                    end = length;
                }

                for(String head = text.substring(0, end); metrics.stringWidth(head) < maxWidth && end < length; head = text.substring(0, end)) {
                    ++end;
                }

                for(String head = text.substring(0, end); metrics.stringWidth(head) > maxWidth && end > 0; head = text.substring(0, end)) {
                    --end;
                }

                // fitEnd keeps the widest fitting cut, used when the prefix holds no break
                // character.
                int fitEnd = end;

                boolean trailingFits;
                // Moves end back until the character just before the cut is a break character, so
                // a word is not split. If the prefix holds none, end reaches 0 and the fitting cut
                // is restored.
                for(trailingFits = true; end > 0 && !this.isBreakChar(text.charAt(end - 1)); --end) {
                }

                if (end == 0) {
                    end = fitEnd;
                }

                int breakEnd = end;
                trailingFits = true;
                int trailEnd = end;

                // Extends the cut over following trailing characters, such as spaces, dashes and
                // closing punctuation, so they stay on this line instead of starting the next.
                // Whitespace may overflow maxWidth; any other trailing character that would
                // overflow stops the extension and sets trailingFits to false.
                while(trailEnd < text.length()) {
                    if (!this.isTrailingChar(text.charAt(trailEnd))) {
                        break;
                    }

                    ++trailEnd;

                    String head;
                    // Because of the break, this loop body runs at most once; it only tests
                    // whether the added character overflowed.
                    for(head = text.substring(0, trailEnd); metrics.stringWidth(head) > maxWidth && !Character.isWhitespace(text.charAt(trailEnd - 1)); head = text.substring(0, trailEnd)) {
                        --trailEnd;
                        trailingFits = false;
                        break;
                    }

                    if (!trailingFits) {
                        break;
                    }
                }

                if (trailingFits) {
                    end = trailEnd;
                } else {
                    // When a trailing character cannot fit, the cut moves back from breakEnd to a
                    // position whose own character is a break character, which then starts the
                    // next line. If none is found, the cut stays at breakEnd.
                    end = breakEnd;

                    while(end > 0 && !this.isBreakChar(text.charAt(end))) {
                        --end;
                    }

                    if (end <= 0) {
                        end = breakEnd;
                    }
                }

                // A cut of 0 would make no progress, so every pass takes at least one character.
                if (end == 0) {
                    end = 1;
                }

                lines.addElement(text.substring(0, end));
                text = text.substring(end);
            } while(metrics.stringWidth(text) > maxWidth && text.length() > 1);

            // The loop stops once the remainder fits or is a single character; a non-empty
            // remainder becomes the last line.
            if (text.length() > 0) {
                lines.addElement(text);
            }
        } else {
            lines.addElement(text);
        }

        return lines;
    }

    // groups the collected text blocks of one page into rows by their y position and height
    void layoutBlocks(Vector rows) {
        int row = 0;
        // Insertion-sorts the one representative block per "y*height" key into ascending y, with
        // ties in ascending height. The inner loop skips past every entry that sorts before or
        // equal to the new block.
        TxtBlock[] sorted = new TxtBlock[this.rowIndex.size()];
        int count = 0;
        Enumeration blocks = this.rowIndex.elements();

        TxtBlock block;
        int i;
        while(blocks.hasMoreElements()) {
            block = (TxtBlock)blocks.nextElement();

            for(i = 0; i < count && (block.y >= sorted[i].y && (block.y != sorted[i].y || block.height >= sorted[i].height)); ++i) {
            }

            System.arraycopy(sorted, i, sorted, i + 1, count - i);
            sorted[i] = block;
            ++count;
        }

        // Rows are assigned greedily. A block joins the current row while its y is below limit,
        // the top of the shortest block so far in that row plus half its height; otherwise it
        // opens the next row. For example, keys (0,20), (5,10) and (30,20) give limit 10: 5 joins
        // row 0 and limit becomes 5+5=10, then 30 starts row 1.
        if (sorted.length != 0) {
            int limit = sorted[0].y + sorted[0].height / 2;
            int minHeight = sorted[0].height;
            this.rowIndex.put(String.valueOf(sorted[0].y) + '*' + String.valueOf(sorted[0].height), new Integer(row));

            for(i = 0; i < count; ++i) {
                if (sorted[i].y < limit) {
                    this.rowIndex.put(String.valueOf(sorted[i].y) + '*' + String.valueOf(sorted[i].height), new Integer(row));
                    if (sorted[i].height < minHeight) {
                        limit = sorted[i].y + sorted[i].height / 2;
                        minHeight = sorted[i].height;
                    }
                } else {
                    this.rowIndex.put(String.valueOf(sorted[i].y) + '*' + String.valueOf(sorted[i].height), new Integer(++row));
                    limit = sorted[i].y + sorted[i].height / 2;
                    minHeight = sorted[i].height;
                }
            }

            // One row Vector is made for each row number from 0 to row. Every block of the page,
            // not only the key representatives, is then filed into the row its y*height key was
            // given.
            for(i = 0; i <= row; ++i) {
                rows.addElement(new Vector());
            }

            for(i = 0; i < this.textBlocks.size(); ++i) {
                block = (TxtBlock)this.textBlocks.elementAt(i);
                ((Vector)rows.elementAt((Integer)this.rowIndex.get(String.valueOf(block.y) + '*' + String.valueOf(block.height)))).addElement(block);
            }

            // Clearing here readies both for the next page; rowIndex is per page, while
            // columnIndex keeps growing across pages.
            this.rowIndex.clear();
            this.textBlocks.removeAllElements();
        }
    }

    /**
     * Exports each top-level object of a page in order, following reference objects to their data.
     * Only exportable objects whose type has bit 512 set are walked as sections; other top-level
     * objects produce no cells.
     */
    void exportPage(DSPage page) {
        for(int i = 0; i < page.size(); ++i) {
            JRObjectResult object = page.getObject(i);

            // type 8192 is a reference, follow it to the referenced result
            int type;
            for(type = object.getObjectType(); type == 8192; type = object.getObjectType()) {
                object = ((DSReference)object).getRefData();
            }

            if (this.createCell(object) && (type & 512) == 512) {
                this.exportSection((DSSection)object, 0);
            }
        }

    }

    /**
     * Uses word-wrap mode 0, which keeps each text's own wrap setting.
     */
    public ExportToXlsBiff8(Communicator communicator, String outputDir, String fileName) {
        this(communicator, outputDir, fileName, 0);
    }

    public ExportToXlsBiff8(Communicator communicator, String outputDir, String fileName, int wordWrapMode) {
        this.communicator = communicator;
        this.outputDir = outputDir;
        // 46 is '.', so ".xls" is appended only when the name has no dot anywhere: "report"
        // becomes "report.xls", while "q1.data" is kept as it is.
        this.fileName = fileName.indexOf(46) == -1 ? fileName + ".xls" : fileName;
        this.wordWrapMode = wordWrapMode;
    }

    private Color backgroundOf(JRObjectResult result) {
        Object value = null;
        return result.getTemplate().getBackground(result);
    }

    // maps a color to an index of the workbook palette
    short colorIndex(Color color, boolean isBackground) {
        // Exact RGB matches map to fixed palette indices. A null color gives 9, an unmatched
        // background falls back to 22, and an unmatched foreground gets Short.MAX_VALUE. The
        // result goes into every style key, so two colors with the same index give the same key.
        short index = 0;
        if (color != null) {
            if (color.equals(Color.red)) {
                index = 10;
            } else if (color.equals(Color.green)) {
                index = 17;
            } else if (color.equals(new Color(255, 255, 255))) {
                index = 9;
            } else if (color.equals(new Color(255, 0, 0))) {
                index = 10;
            } else if (color.equals(new Color(0, 255, 0))) {
                index = 17;
            } else if (color.equals(Color.blue)) {
                index = 12;
            } else if (color.equals(Color.yellow)) {
                index = 13;
            } else if (color.equals(Color.pink)) {
                index = 14;
            } else if (color.equals(Color.cyan)) {
                index = 15;
            } else if (color.equals(new Color(0, 0, 128))) {
                index = 18;
            } else if (color.equals(new Color(128, 128, 0))) {
                index = 19;
            } else if (color.equals(new Color(128, 0, 128))) {
                index = 20;
            } else if (color.equals(new Color(0, 128, 128))) {
                index = 21;
            } else if (color.equals(new Color(192, 192, 192))) {
                index = 22;
            } else if (color.equals(new Color(128, 128, 128))) {
                index = 23;
            } else if (color.equals(new Color(153, 51, 102))) {
                index = 61;
            } else if (color.equals(new Color(204, 255, 255))) {
                index = 41;
            } else if (color.equals(new Color(102, 0, 102))) {
                index = 20;
            } else if (color.equals(new Color(0, 204, 255))) {
                index = 40;
            } else if (color.equals(new Color(153, 51, 102))) {
                index = 61;
            } else if (color.equals(new Color(204, 255, 204))) {
                index = 42;
            } else if (color.equals(new Color(255, 255, 153))) {
                index = 43;
            } else if (color.equals(new Color(153, 204, 255))) {
                index = 44;
            } else if (color.equals(new Color(255, 153, 204))) {
                index = 45;
            } else if (color.equals(new Color(204, 153, 255))) {
                index = 46;
            } else if (color.equals(new Color(255, 204, 153))) {
                index = 47;
            } else if (color.equals(new Color(51, 102, 255))) {
                index = 48;
            } else if (color.equals(new Color(51, 204, 204))) {
                index = 49;
            } else if (color.equals(new Color(153, 204, 0))) {
                index = 50;
            } else if (color.equals(new Color(255, 204, 0))) {
                index = 51;
            } else if (color.equals(new Color(255, 153, 0))) {
                index = 52;
            } else if (color.equals(new Color(255, 102, 0))) {
                index = 53;
            } else if (color.equals(new Color(102, 102, 153))) {
                index = 54;
            } else if (color.equals(new Color(150, 150, 150))) {
                index = 55;
            } else if (color.equals(new Color(0, 51, 102))) {
                index = 56;
            } else if (color.equals(new Color(51, 153, 102))) {
                index = 57;
            } else if (color.equals(new Color(0, 51, 0))) {
                index = 58;
            } else if (color.equals(new Color(51, 51, 0))) {
                index = 59;
            } else if (color.equals(new Color(153, 51, 0))) {
                index = 60;
            } else if (color.equals(new Color(51, 51, 153))) {
                index = 62;
            } else if (color.equals(new Color(51, 51, 51))) {
                index = 63;
            } else if (isBackground) {
                index = 22;
            } else {
                index = Short.MAX_VALUE;
            }
        } else {
            index = 9;
        }

        return index;
    }

    /**
     * Looks the face up in fontNames. On a miss or an empty entry, it asks FontSets for a plain
     * 16-point font of that face, takes its English font name and stores it, so later calls for
     * the same face hit the table.
     */
    public static String getFontName(String face) {
        String name = (String)fontNames.get(face);
        if (name == null || name.length() == 0) {
            name = FontSets.getFont(face, 0, 16).getFontName(Locale.ENGLISH);
            fontNames.put(face, name);
        }

        return name;
    }

    /**
     * A cut may follow whitespace, a paragraph separator (Character type 14), or any character
     * above U+4E00 and below U+9FFF, the CJK Unified Ideographs range, where text can break
     * between ideographs.
     */
    private boolean isBreakChar(char c) {
        int type = Character.getType(c);
        return Character.isWhitespace(c) || type == 14 || c > 19968 && c < '\u9fff';
    }

    /**
     * Walks a section's children with the section's origin pushed on offsetStack; a root section
     * starts a fresh offset, while a nested one builds on the enclosing offset. Children are
     * visited from last to first, references are followed to their data, and createCell filters
     * out hidden and non-exported ones before dispatching by type.
     */
    void exportSection(DSSection section, int startY) {
        this.offsetStack.push(this.offsetStack.isEmpty() ? new Offset(section.getX(), this.computeY(section, startY)) : new Offset((Offset)this.offsetStack.peek(), section.getX(), this.computeY(section, startY)));
        // Children measure their y against this section's start position, passed down as startY.
        int childStartY = section.getStartYPos();
        Vector children = section.getChildren();

        for(int i = children.size() - 1; i >= 0; --i) {
            JRObjectResult child = (JRObjectResult)children.elementAt(i);

            int type;
            for(type = child.getObjectType(); type == 8192; type = child.getObjectType()) {
                child = ((DSReference)child).getRefData();
            }

            if (this.createCell(child)) {
                // Types with bit 32 set are containers: 33 and 37 are exported as subreports, 34
                // as a crosstab and 36 as a text object, and any other such type is skipped.
                if ((type & 32) == 32) {
                    switch(type) {
                        case 33:
                        case 37: {
                            child.getTemplate();
                            this.exportSubReport((DSSubReport)child, childStartY);
                            break;
                        }
                        case 34:
                            this.exportCrossTab((DSCrossTab)child, childStartY);
                            break;
                        case 36:
                            this.exportTextObj((DSTextObj)child, childStartY);
                    }
                } else if ((type & 256) == 256 && ((DSField)child).getStartLine() == 0) {
                    // A field with bit 256 set is drawn only when its start line is 0. Hyperlink
                    // results go to exportText, which reads them through their named properties.
                    this.drawField((DSField)child, childStartY);
                } else if (child instanceof JHyperLinkRslt) {
                    this.exportText((JRVisiableResult)child, childStartY);
                }
            }
        }

        // Popping restores the parent's origin; without it, later siblings would be shifted by
        // this section's offset.
        this.offsetStack.pop();
    }

    /**
     * Any mode other than 1 or 2, including the default 0, returns the template's flag unchanged.
     */
    boolean resolveWrap(boolean wordWrap) {
        boolean wrap = wordWrap;
        if (this.wordWrapMode == 2) {
            wrap = true;
        } else if (this.wordWrapMode == 1) {
            wrap = false;
        }

        return wrap;
    }

    /**
     * Runs the whole export and returns a stack holding the one written file path. It blocks until
     * the engine reports it is finished, rebuilds all working state, exports and lays out one page
     * at a time, then writes every sheet and saves the workbook under outputDir.
     */
    public Stack publish() throws IOException {
        Communicator lock = this.communicator;
        // Waiting on the communicator's monitor with a 500 ms timeout rechecks isEngineFinished
        // about every half second, even if no notify arrives. An interrupt is logged and the wait
        // goes on.
        synchronized(lock) {
            while(!this.communicator.isEngineFinished()) {
                try {
                    this.communicator.wait(500L);
                } catch (InterruptedException e) {
                    if (logger.isErrorEnabled()) {
                        ((Category)logger).error("", e);
                    }
                }
            }
        }

        // All per-export state is created fresh here, so nothing from an earlier publish call
        // carries over.
        this.pageCells = new Vector();
        this.textBlocks = new Vector();
        this.offsetStack = new Stack();
        this.columnIndex = new Hashtable();
        this.rowIndex = new Hashtable();
        this.styleCache = new Hashtable();
        this.workbook = new HSSFWorkbook();
        CommEnumeration pages = new CommEnumeration(this.communicator);

        while(pages.hasMoreElements()) {
            try {
                // The row vector for this page is added before exporting, so layoutBlocks fills
                // lastElement, the entry of the page just walked. A failure on one page is
                // printed, and the next page still gets its own entry.
                this.pageCells.addElement(new Vector());
                this.exportPage((DSPage)pages.nextElement());
                this.layoutBlocks((Vector)this.pageCells.lastElement());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The file is opened before the sheets are built. On an IOException from building or
        // writing, the stream is closed before the exception is rethrown.
        FileOutputStream stream = new FileOutputStream(new File(this.outputDir, this.fileName));

        Stack result;
        try {
            this.writeSheets();
            this.workbook.write(stream);
            stream.close();
        } catch (IOException e) {
            if (stream != null) {
                stream.close();
            }

            throw e;
        }

        result = new Stack();
        result.push(this.outputDir + File.separatorChar + this.fileName);
        return result;
    }

    /**
     * Builds a text block for a hyperlink result from its named properties instead of the template
     * getters. Its style key covers font, wrap, alignment and foreground color, and a new font and
     * style are created only the first time that key appears.
     */
    private void exportText(JRVisiableResult result, int startY) {
        Offset offset = (Offset)this.offsetStack.peek();
        int x = result.getX() + offset.dx;
        int y = this.computeY(result, startY) + offset.dy;
        int width = result.getWidth();
        int height = result.getHeight();
        result.getTemplate().getProperties();
        result.toString();
        String fontName = getFontName(result.getTemplate().getFontFace(result));
        // Report units are converted to inches and multiplied by Unit.getResolution(), then
        // truncated to a short used as the font height in points.
        short fontSize = (short)((int)(Unit.convertUnitToInch((Integer)result.getPropertyByName("fontSize").getObject()) * (double)Unit.getResolution()));
        boolean bold = (Boolean)result.getPropertyByName("fontBold").getObject();
        boolean italic = (Boolean)result.getPropertyByName("fontItalic").getObject();
        Color foreground = (Color)result.getPropertyByName("foreground").getObject();
        Color background = (Color)result.getPropertyByName("background").getObject();
        boolean wordWrap = (Boolean)result.getPropertyByName("WordWrap").getObject();
        String displayValue = (String)result.getPropertyByName("displayValue").getObject();
        int alignment = result.getTemplate().getAlignment(result);
        String styleKey = fontName.trim() + "*" + fontSize + "*" + (bold ? "1" : "0") + (italic ? "1" : "0") + (wordWrap ? "1" : "0") + alignment + this.colorIndex(foreground, false);
        if (this.styleCache.isEmpty() || !this.styleCache.containsKey(styleKey)) {
            HSSFFont font = this.workbook.createFont();
            font.setFontHeightInPoints(fontSize);
            font.setFontName(fontName);
            font.setItalic(italic);
            font.setBoldweight(bold ? (short)700 : (short)190);
            font.setColor(this.colorIndex(foreground, false));
            HSSFCellStyle style = this.workbook.createCellStyle();
            style.setFillForegroundColor(this.colorIndex(background, true));
            // Fill pattern 1 is POI's solid foreground, which shows the fill color. With no
            // background, the fill index is still set, but no pattern is applied.
            if (background != null) {
                style.setFillPattern((short)1);
            }

            style.setWrapText(this.resolveWrap(wordWrap));
            int align;
            // Alignments below 10 cycle left, center, right: (alignment - 1) % 3 maps 1, 4 and 7
            // to 0, 2, 5 and 8 to 1, and 3, 6 and 9 to 2. An alignment of 10 or more, or 0, whose
            // Java remainder is -1, falls to the default branch and is justified.
            if (alignment < 10) {
                align = (alignment - 1) % 3;
            } else {
                align = 3;
            }

            // POI alignment codes 1, 2, 3 and 5 are left, center, right and justify.
            switch(align) {
                case 0:
                    style.setAlignment((short)1);
                    break;
                case 1:
                    style.setAlignment((short)2);
                    break;
                case 2:
                    style.setAlignment((short)3);
                    break;
                default:
                    style.setAlignment((short)5);
            }

            style.setFont(font);
            this.styleCache.put(styleKey, style);
        }

        // Every result adds one block, but the row and column tables keep only the first block
        // seen for each y*height or x*width key, because they serve only to assign row and column
        // numbers.
        this.textBlocks.addElement(new TxtBlock(x, y, width, height, displayValue, result, styleKey, fontSize));
        String key = String.valueOf(y) + '*' + String.valueOf(height);
        if (this.rowIndex.get(key) == null) {
            this.rowIndex.put(key, new TxtBlock(x, y, width, height, displayValue, result, styleKey, fontSize));
        }

        key = String.valueOf(x) + '*' + String.valueOf(width);
        if (this.columnIndex.get(key) == null) {
            this.columnIndex.put(key, new TxtBlock(x, y, width, height, displayValue, result, styleKey, fontSize));
        }

    }

    /**
     * Follows exportText's flow for fields, but reads every attribute through the template
     * getters. It falls back to fieldBackground when the template has no background, and adds four
     * borders to the style.
     */
    void drawText(int x, int y, int width, int height, String text, DSField field) {
        String fontName = getFontName(field.getTemplate().getFontFace(field));
        // Inches times 72 gives the size in points; the fraction is dropped, so 10.8 points
        // becomes 10.
        short fontSize = (short)((int)(Unit.convertUnitToInch(field.getTemplate().getFontSize(field)) * 72.0));
        boolean bold = field.getTemplate().getBold(field);
        boolean italic = field.getTemplate().getItalic(field);
        Color foreground = field.getTemplate().getForeground(field);
        Color templateBackground = field.getTemplate().getBackground(field);
        boolean wordWrap = field.getTemplate().getWordWrap(field);
        Color background;
        if (templateBackground == null) {
            background = this.fieldBackground(field);
        } else {
            background = templateBackground;
        }

        int alignment = field.getTemplate().getAlignment(field);
        Color borderColor = field.getTemplate().getBorderColor(field);
        // Inches times 1440 gives twips. For example, a 1-point line is 20 twips and lands in
        // class B, while under 20 twips is A and over 35 is C.
        short borderWidth = (short)((int)(Unit.convertUnitToInch(field.getTemplate().getBorderWidth(field)) * 1440.0));
        // thin, medium or thick border class, combined with the line style to look up the cell border
        String borderClass = borderWidth < 20 ? "A" : (borderWidth > 35 ? "C" : "B");
        // The full key chains the font part, the four border codes from borderWidths, the border
        // color index and the background index, so fields that differ only in borders or fill get
        // separate styles.
        String fontKey = fontName.trim() + "*" + fontSize + "*" + (bold ? "1" : "0") + (italic ? "1" : "0") + (wordWrap ? "1" : "0") + alignment + this.colorIndex(foreground, false);
        String topKey = fontKey + "*" + borderWidths.get(borderClass + field.getTemplate().getTopLine(field));
        String bottomKey = topKey + borderWidths.get(borderClass + field.getTemplate().getBottomLine(field));
        String leftKey = bottomKey + borderWidths.get(borderClass + field.getTemplate().getLeftLine(field));
        String styleKey = leftKey + borderWidths.get(borderClass + field.getTemplate().getRightLine(field));
        styleKey = styleKey + this.colorIndex(borderColor, false) + "*" + this.colorIndex(background, true);
        if (this.styleCache.isEmpty() || !this.styleCache.containsKey(styleKey)) {
            HSSFFont font = this.workbook.createFont();
            font.setFontHeightInPoints(fontSize);
            font.setFontName(fontName);
            font.setItalic(italic);
            font.setBoldweight(bold ? (short)700 : (short)190);
            font.setColor(this.colorIndex(foreground, false));
            HSSFCellStyle style = this.workbook.createCellStyle();
            style.setFillForegroundColor(this.colorIndex(background, true));
            if (background != null) {
                style.setFillPattern((short)1);
            }

            style.setWrapText(this.resolveWrap(wordWrap));
            int align;
            if (alignment < 10) {
                align = (alignment - 1) % 3;
            } else {
                align = 3;
            }

            switch(align) {
                case 0:
                    style.setAlignment((short)1);
                    break;
                case 1:
                    style.setAlignment((short)2);
                    break;
                case 2:
                    style.setAlignment((short)3);
                    break;
                default:
                    style.setAlignment((short)5);
            }

            // All four sides share the template's one border color. Each side's style comes from
            // borderWidths with the same width class but its own line style.
            style.setTopBorderColor(this.colorIndex(borderColor, false));
            style.setBottomBorderColor(this.colorIndex(borderColor, false));
            style.setLeftBorderColor(this.colorIndex(borderColor, false));
            style.setRightBorderColor(this.colorIndex(borderColor, false));
            style.setBorderTop(((Integer)borderWidths.get(borderClass + field.getTemplate().getTopLine(field))).shortValue());
            style.setBorderBottom(((Integer)borderWidths.get(borderClass + field.getTemplate().getBottomLine(field))).shortValue());
            style.setBorderLeft(((Integer)borderWidths.get(borderClass + field.getTemplate().getLeftLine(field))).shortValue());
            style.setBorderRight(((Integer)borderWidths.get(borderClass + field.getTemplate().getRightLine(field))).shortValue());
            style.setFont(font);
            this.styleCache.put(styleKey, style);
        }

        // The cell text here is the string the caller passes in, which drawField takes from the
        // field's toString.
        this.textBlocks.addElement(new TxtBlock(x, y, width, height, text, field, styleKey, fontSize));
        String key = String.valueOf(y) + '*' + String.valueOf(height);
        if (this.rowIndex.get(key) == null) {
            this.rowIndex.put(key, new TxtBlock(x, y, width, height, text, field, styleKey, fontSize));
        }

        key = String.valueOf(x) + '*' + String.valueOf(width);
        if (this.columnIndex.get(key) == null) {
            this.columnIndex.put(key, new TxtBlock(x, y, width, height, text, field, styleKey, fontSize));
        }

    }

    // assigns columns by x position and width, then writes all rows, starting a new sheet before 32700 rows are exceeded
    private void writeSheets() {
        new StringBuffer();
        int column = 0;
        this.workbook.createCellStyle();
        // Column assignment mirrors layoutBlocks: the representative blocks are insertion-sorted
        // by x, then by width.
        TxtBlock[] sorted = new TxtBlock[this.columnIndex.size()];
        int count = 0;
        Enumeration blocks = this.columnIndex.elements();

        TxtBlock block;
        int i;
        while(blocks.hasMoreElements()) {
            block = (TxtBlock)blocks.nextElement();

            for(i = 0; i < count && (block.x >= sorted[i].x && (block.x != sorted[i].x || block.width >= sorted[i].width)); ++i) {
            }

            System.arraycopy(sorted, i, sorted, i + 1, count - i);
            sorted[i] = block;
            ++count;
        }

        // A block joins the current column while its x is before limit, the left edge of the
        // narrowest block so far in that column plus a third of its width. For example, (0,90),
        // (20,60) and (100,40) give limit 30: 20 joins column 0 and limit becomes 40, then 100
        // opens column 1.
        if (sorted.length != 0) {
            int limit = sorted[0].x + sorted[0].width / 3;
            int minWidth = sorted[0].width;
            this.columnIndex.put(String.valueOf(sorted[0].x) + '*' + String.valueOf(sorted[0].width), new Integer(column));

            for(i = 0; i < count; ++i) {
                if (sorted[i].x < limit) {
                    this.columnIndex.put(String.valueOf(sorted[i].x) + '*' + String.valueOf(sorted[i].width), new Integer(column));
                    if (sorted[i].width < minWidth) {
                        limit = sorted[i].x + sorted[i].width / 3;
                        minWidth = sorted[i].width;
                    }
                } else {
                    this.columnIndex.put(String.valueOf(sorted[i].x) + '*' + String.valueOf(sorted[i].width), new Integer(++column));
                    limit = sorted[i].x + sorted[i].width / 3;
                    minWidth = sorted[i].width;
                }
            }
        }

        int rowNumber = 0;
        short sheetCount = 1;
        int sheetStart = 0;
        // column now holds the highest column number, so arrays of column + 1 cover every column;
        // with no blocks at all, they keep size 1.
        short[] columnWidths = new short[column + 1];
        HSSFSheet sheet = this.workbook.createSheet("1");

        for(int page = 0; page < this.pageCells.size(); ++page) {
            Vector rows = (Vector)this.pageCells.elementAt(page);
            if (!rows.isEmpty()) {
                // A whole page moves to a new sheet, named by its count ("2", "3", ...), when its
                // rows would take the current sheet past 32700, so a page is never split across
                // sheets. Through sheetStart, row numbers restart from 0 on each new sheet.
                if (rowNumber - sheetStart + rows.size() > 32700) {
                    ++sheetCount;
                    sheetStart = rowNumber;
                    sheet = this.workbook.createSheet((new Integer(sheetCount)).toString());
                }

                for(i = 0; i < rows.size(); ++i) {
                    Vector rowBlocks = (Vector)rows.elementAt(i);
                    // Empty row vectors create no sheet row and do not advance rowNumber.
                    if (!rowBlocks.isEmpty()) {
                        HSSFRow row = sheet.createRow((short)(rowNumber - sheetStart));
                        ++rowNumber;
                        TxtBlock[] cellBlocks = new TxtBlock[column + 1];

                        for(int k = 0; k < rowBlocks.size(); ++k) {
                            block = (TxtBlock)rowBlocks.elementAt(k);
                            int x = block.x;
                            // Each block's x*width key was given a column number above, so blocks
                            // from every page line up in the same columns.
                            int columnNumber = (Integer)this.columnIndex.get(String.valueOf(x) + '*' + String.valueOf(block.width));
                            cellBlocks[columnNumber] = block;
                            HSSFCell cell = row.createCell((short)columnNumber);
                            // For the GB family, MS950 and Big5 encodings, the cell gets encoding
                            // 1, POI's UTF-16 cell encoding, so the text is stored as Unicode.
                            if (this.communicator.getEncoding().startsWith("GB") || this.communicator.getEncoding().equals("MS950") || this.communicator.getEncoding().equals("Big5")) {
                                cell.setEncoding((short)1);
                            }

                            cell.setCellValue(block.text);
                            cell.setCellStyle((HSSFCellStyle)this.styleCache.get(block.style));
                            // The width estimate uses only the text before the first newline,
                            // multiplied by block.alignment, and each column keeps its largest
                            // estimate. For example, a first line of 12 characters with
                            // block.alignment 10 gives 120.
                            int textLength = block.text.indexOf("\n") == -1 ? block.text.length() : block.text.indexOf("\n");
                            if ((short)(textLength * block.alignment) > columnWidths[columnNumber]) {
                                columnWidths[columnNumber] = (short)(textLength * block.alignment);
                            }
                        }
                    }
                }
            }
        }

        // Each estimate is scaled by 1.38 and by 20, so 120 becomes 3312 in the units
        // setColumnWidth takes.
        for(short col = 0; col < (short)columnWidths.length; ++col) {
            sheet.setColumnWidth(col, (short)((int)(1.38D * (double)columnWidths[col] * 20.0D)));
        }

    }

    /**
     * Finds a fill for a field whose template has none. Inside a crosstab (parent type 34), the
     * first grid cell whose bgRect contains the field's x and y supplies its fill color. If that
     * cell has none, or no cell matches, the enclosing containers' background is used.
     */
    private Color fieldBackground(DSField field) {
        Color color = null;
        JRObjectResult parent = (JRObjectResult)field.getParent();
        if (parent.getObjectType() == 34) {
            List gridInfos = ((DSCrossTab)field.getParent()).getGridInfos();

            for(int i = 0; i < gridInfos.size(); ++i) {
                CTGridInfo info = (CTGridInfo)gridInfos.get(i);
                if (info.bgRect.contains(field.getX(), field.getY())) {
                    if (info.fillColor != null) {
                        color = info.fillColor;
                    }
                    break;
                }
            }

            if (color == null) {
                color = this.containerBackground(field);
            }
        } else {
            color = this.containerBackground(field);
        }

        return color;
    }

    /**
     * Looks at most two levels up: the parent container's template background, then, if that is
     * null, the grandparent's when it too is a DSContainer. Parents that are not containers give
     * null.
     */
    private Color containerBackground(JRVisiableResult result) {
        Color color = null;
        if (result.getParent() != null) {
            Containable parent = result.getParent();
            if (parent instanceof DSContainer) {
                JRObjectResult container = (DSContainer)parent;
                color = this.backgroundOf(container);
                if (color == null && container.getParent() != null) {
                    parent = container.getParent();
                    if (parent instanceof DSContainer) {
                        color = this.backgroundOf((JRObjectResult)parent);
                    }
                }
            }
        }

        return color;
    }

    /**
     * Walks a subreport's children from last to first under a pushed offset, following references.
     * Only exportable children with bit 512 set are exported, as sections measured against the
     * subreport's start position. It peeks offsetStack, so it needs an offset already pushed by an
     * enclosing section.
     */
    void exportSubReport(DSSubReport report, int startY) {
        this.offsetStack.push(new Offset((Offset)this.offsetStack.peek(), report.getX(), this.computeY(report, startY)));
        int childStartY = report.getStartYPos();
        Vector children = report.getChildren();

        for(int i = children.size() - 1; i >= 0; --i) {
            JRObjectResult child = (JRObjectResult)children.elementAt(i);

            int type;
            for(type = child.getObjectType(); type == 8192; type = child.getObjectType()) {
                child = ((DSReference)child).getRefData();
            }

            if (this.createCell(child) && (type & 512) == 512) {
                this.exportSection((DSSection)child, childStartY);
            }
        }

        this.offsetStack.pop();
    }

    // y relative to the enclosing container; results continued from an earlier page start at 0
    int computeY(JRVisiableResult result, int startY) {
        // For example, a nested result with start position 0, y 150 and container startY 100 gets
        // 50.
        return result.getParent() instanceof DSPage ? result.getY() : (result.getStartYPos() == 0 ? result.getY() - startY : 0);
    }

    /**
     * Characters that may hang at a line end: whitespace and Character types 14 (paragraph
     * separator), 20 (dash punctuation), 22 (end punctuation) and 24 (other punctuation).
     */
    private boolean isTrailingChar(char c) {
        int type = Character.getType(c);
        return Character.isWhitespace(c) || type == 20 || type == 22 || type == 24 || type == 14;
    }

    /**
     * Wraps Class.forName for the static initializer, turning the checked ClassNotFoundException
     * into NoClassDefFoundError.
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Children are visited first to last, and only visible fields (bit 256) are drawn; here,
     * unlike exportSection, neither createCell nor reference following is applied. Like the other
     * nested exporters, it peeks an offset pushed by an enclosing container.
     */
    void exportTextObj(DSTextObj textObj, int startY) {
        this.offsetStack.push(new Offset((Offset)this.offsetStack.peek(), textObj.getX(), this.computeY(textObj, startY)));
        int childStartY = textObj.getStartYPos();
        Vector children = textObj.getChildren();

        for(int i = 0; i < children.size(); ++i) {
            JRObjectResult child = (JRObjectResult)children.elementAt(i);
            int type = child.getObjectType();
            if (!child.getTemplate().getInvisible(child) && (type & 256) == 256) {
                this.drawField((DSField)child, childStartY);
            }
        }

        this.offsetStack.pop();
    }

    /**
     * Draws every child as a field, in order, under the crosstab's offset. Each child is cast to
     * DSField, so a child of any other class raises ClassCastException.
     */
    void exportCrossTab(DSCrossTab crossTab, int startY) {
        this.offsetStack.push(new Offset((Offset)this.offsetStack.peek(), crossTab.getX(), this.computeY(crossTab, startY)));
        int childStartY = crossTab.getStartYPos();
        Vector children = crossTab.getChildren();

        for(int i = 0; i < children.size(); ++i) {
            this.drawField((DSField)((JRObjectResult)children.elementAt(i)), childStartY);
        }

        this.offsetStack.pop();
    }

    /**
     * A result yields output only if it is a JRVisiableResult, is visible, and its template
     * enables XLS export. Its type must also not be 18, 19, 20, 22, 23, 128 or 129, and a
     * subreport (33 or 37) is dropped when it reports an error. Non-visual results return false
     * without their template being read.
     */
    private boolean createCell(JRObjectResult result) {
        boolean export = result instanceof JRVisiableResult;
        if (export) {
            export = !result.getTemplate().getInvisible(result) && result.getTemplate().getExportToXLS(result);
            if (export) {
                switch(result.getObjectType()) {
                    case 18:
                    case 19:
                    case 20:
                    case 22:
                    case 23:
                    case 128:
                    case 129:
                        export = false;
                        break;
                    case 33:
                    case 37:
                        export = !((DSSubReport)result).isError();
                        break;
                    default:
                        break;
                }
            }
        }

        return export;
    }

    static {
        // The logger is named after this class, whose Class object is loaded once and kept in
        // ownClass.
        logger = (JRLogger)JRLogger.getLogger((ownClass != null ? ownClass : (ownClass = loadClass("jet.report.xls.ExportToXlsBiff8"))).getName());
        // Seeds the face table with Java logical names and a few classic faces; any other face is
        // resolved and added by getFontName.
        fontNames = new Hashtable();
        fontNames.put("Default", "Arial");
        fontNames.put("Dialog", "Arial");
        fontNames.put("SansSerif", "Arial");
        fontNames.put("Serif", "Times New Roman");
        fontNames.put("Monospaced", "Courier New");
        fontNames.put("Helvetica", "sansserif");
        fontNames.put("TimesRoman", "serif");
        fontNames.put("Courier", "Courier New");
        fontNames.put("DialogInput", "Courier New");
        fontNames.put("ZapfDingbats", "WingDings");
        // The values are POI border styles. Line style 0 gives no border in every class; 1 gives
        // thin, medium or thick; 2 gives dashed, or medium dashed for B and C. 3 gives
        // dash-dot-dot and 4 dash-dot, each in a medium form for B and C, and 5 gives double in
        // every class.
        borderWidths = new Hashtable();
        borderWidths.put("A0", new Integer(0));
        borderWidths.put("B0", new Integer(0));
        borderWidths.put("C0", new Integer(0));
        borderWidths.put("A1", new Integer(1));
        borderWidths.put("B1", new Integer(2));
        borderWidths.put("C1", new Integer(5));
        borderWidths.put("A2", new Integer(3));
        borderWidths.put("B2", new Integer(8));
        borderWidths.put("C2", new Integer(8));
        borderWidths.put("A3", new Integer(11));
        borderWidths.put("B3", new Integer(12));
        borderWidths.put("C3", new Integer(12));
        borderWidths.put("A4", new Integer(9));
        borderWidths.put("B4", new Integer(10));
        borderWidths.put("C4", new Integer(10));
        borderWidths.put("A5", new Integer(6));
        borderWidths.put("B5", new Integer(6));
        borderWidths.put("C5", new Integer(6));
    }
}
