/*
 * Breaks one wrapped text field into page-sized pieces. forField reads the field's template (font
 * style and size, border thickness on each side, shadow), wraps the text into lines at the inner
 * width, and builds a splitter that holds those lines. split is then called once per page with the
 * vertical offset already placed. It creates a new field of the same kind that covers the next
 * range of lines. computeLineLayout does the pixel arithmetic and keeps lastEndLine between calls,
 * so pieces must be asked for in page order, starting from offset zero.
 */
package jet.rptengine;

import com.mirevo.awt.JFont;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.DSOtherField;
import jet.datastream.DSSystemField;
import jet.report.JRObjectTemplate;
import jet.util.FontSets;

class JDSFieldSplitter implements PainterConstants
{

	/**
	 * Field whose text is split; its locale, time zone, template, width and line break positions
	 * are copied into every piece.
	 */
	DSField sourceField;
    
    /**
     * Wrapped sub-strings built by forField; their count drives all the line arithmetic in
     * computeLineLayout.
     */
    private Vector lines;
    private Font font;
    private int alignment;
    /**
     * Pixels of top border, and of bottom border plus shadow, placed above and below the text
     * block.
     */
    private int aboveHeight;
    private int belowHeight;
    /**
     * Index of the last line placed by the previous committed piece; -1 until one is committed,
     * which also marks the next piece as the first rather than a continuation.
     */
    private int lastEndLine = -1;

    // returns {used height in pixels, end line of the previous piece, end line of this piece}
    private int[] computeLineLayout(Vector lines, Font font, int alignment, int aboveHeight, int belowHeight, int startY, int fieldHeight, int pageHeight, boolean setFirstTime)
    {
        // On a continuation piece (lastEndLine >= 0) the line count is limited to the lines after
        // lastEndLine, and the top offset is removed again, so only the line heights count toward
        // the used height.
        int nSubLines = lines.size();

        int ret[] = new int[3];
        ret[1] = -1;
        ret[2] = -1;
        // startOfCurLine is the same array as ret, not a copy.
        int[] startOfCurLine = ret;

        boolean bMinorLine = (lastEndLine < 0 ? false : true);
        FontMetrics fm0 = font instanceof JFont
                          ? ((JFont) font).getFontMetrics()
                          : Toolkit.getDefaultToolkit().getFontMetrics(font);

        // Max ascent decides whether even one line's glyph tops fit; the full height, leading
        // included, is the step per line.
        int iNFontHeight = fm0.getMaxAscent();
        int fontHeight = fm0.getHeight();

        int currY = 0;
        // Leading is dropped once because no gap follows the last line, e.g. 5 lines of height 12
        // with leading 2 give 58.
        int fontContentHeight = fontHeight * nSubLines - fm0.getLeading();
        currY += aboveHeight;

        int increaseY = 0;
        // Alignment codes 1,2,3,10 put all the slack (field height minus borders minus text)
        // below, 4,5,6,11 split it in half, and 7,8,9,12 put it all above; other codes add none.
        // Example: field 80, borders 2 and 3, text 58 give slack 17, so code 4 makes currY 2+8 =
        // 10 and increaseY 8, with integer halving dropping one pixel.
        switch (alignment)
        {
        case 1:
        case 2:
        case 3:
        case 10:
            increaseY = Math.max(0, fieldHeight - aboveHeight - belowHeight - fontContentHeight);
            break;

        case 4:
        case 5:
        case 6:
        case 11:
            currY += Math.max(0, (fieldHeight - aboveHeight - belowHeight - fontContentHeight) / 2);
            increaseY = Math.max(0, (fieldHeight - aboveHeight - belowHeight - fontContentHeight) / 2);
            break;

        case 7:
        case 8:
        case 9:
        case 12:
            currY += Math.max(0, fieldHeight - aboveHeight - belowHeight - fontContentHeight);
            increaseY = 0;
            break;
        }

        // If the text would start at or past the page bottom, the whole page height is reported as
        // used and no lines are taken.
        if (currY >= (startY + pageHeight))//not able to show a line of text
        {
            startOfCurLine[0] = pageHeight;
        } else if (currY + iNFontHeight >= (startY + pageHeight)) //to show part of text
        {
            // Only the tops of the glyphs fit here: the offset becomes the used height, no lines
            // are assigned, and both end lines stay -1.
            if (currY < 0)
            {
                currY = 0;
            }

            if (nSubLines == 0)
            {
                startOfCurLine[0] = pageHeight;
            } else
            {
                startOfCurLine[0] = currY;
            }
        } else //able to show more than a line of text
        {
            startOfCurLine[0] = currY;
            startOfCurLine[1] = this.lastEndLine;

            int nLineRest = 0;

            // Continuation pages get the whole page for lines, while the first piece loses its top
            // offset.
            if (startY > 0)
                nLineRest = (pageHeight) / fontHeight;
            else
            {
                nLineRest = (pageHeight - currY) / fontHeight;
            }

            int nLines = 0;
            if (bMinorLine)
            {
                nLines = Math.min(nLineRest, nSubLines - 1 - this.lastEndLine);
            } else
            {
                nLines = Math.min(nLineRest, nSubLines);
            }

            startOfCurLine[0] += fontHeight * nLines;

            if (bMinorLine)
            {
                startOfCurLine[0] -= currY;
            }

            // The first piece turns the count into a zero-based index; a continuation keeps a
            // count, which becomes an index when the previous end line is added below.
            if (!bMinorLine)
                nLines--;

            startOfCurLine[2] = nLines;


            if (startOfCurLine[1] > 0 && !setFirstTime)
            {
                startOfCurLine[2] += startOfCurLine[1];
            }

            // When the last line is reached, the bottom border and the slack below the text are
            // each added if they still fit. The height is then capped at what remains of the field
            // below startY.
            if ((startOfCurLine[1] + nLines == nSubLines - 1) ||
                nLines == nSubLines - 1)
            {
                if ((startOfCurLine[0] + belowHeight < (startY + pageHeight)))
                {
                    startOfCurLine[0] += belowHeight;
                }

                if (startOfCurLine[0] + increaseY < (startY + pageHeight))
                    startOfCurLine[0] += increaseY;

                startOfCurLine[0] = Math.min(startOfCurLine[0], fieldHeight - startY);
            }
        }

        // With setFirstTime true the layout is computed without advancing lastEndLine, so the next
        // call starts from the same line.
        if (!setFirstTime)
        {
            this.lastEndLine = startOfCurLine[2];
        }

        return startOfCurLine;
    }

    JDSFieldSplitter(DSField comp, Vector lines, Font font, int alignment, int aboveHeight, int belowHeight)
    {
        sourceField      = comp;

        this.lines       = lines;
        this.font        = font;
        this.alignment   = alignment;

        this.aboveHeight = aboveHeight;
        this.belowHeight = belowHeight;
    }

    public DSField split(int startY, int pageHeight, boolean setFirstTime)
    {
        DSField dsField = null;

        // Creates an empty piece of the same concrete kind from the object type; system and other
        // fields carry their value across.
        switch (sourceField.getObjectType())
        {
        case 257 :
            dsField = new JDSField();
            break;

        case 258 :
            dsField = new JDSDBField();
            break;

        case 260 :
            dsField = new JDSSystemField(((DSSystemField) sourceField).getValue());
            break;

        case 261 :
            dsField = new JDSOtherField(((DSOtherField) sourceField).getValue());
            break;
        }

        dsField.setLocale(sourceField.getLocale());
        dsField.setTimeZone(sourceField.getTimeZone());

        dsField.setTemplate(sourceField.getTemplate());
        dsField.setStretchHeight(sourceField.getStretchHeight());
        dsField.setStartYPos(startY);

        // The layout works in pixels, so the offset, the field height and the page height are
        // converted from units first.
        int units[] =
            computeLineLayout(lines, font,
                                            alignment,
                                            aboveHeight,
                                            belowHeight,
                                            Unit.convertUnitToPixel(startY),
                                            Unit.convertUnitToPixel(sourceField.getHeight()),
                                            Unit.convertUnitToPixel(pageHeight),
                                            setFirstTime);


        int[][] line_break_posList = sourceField.getLineBreakPos();

        // Without stored break positions, one range spanning the whole adjusted text is used.
        if (line_break_posList == null)
        {
            line_break_posList = new int[1][2];
            line_break_posList[0][0] = 0;

            line_break_posList[0][1] = Painter.adjustString(sourceField.toString()).length();
        }

        // Only the first piece (startY 0) also reserves the top border height.
        dsField.setHeight(Unit.convertPixelToUnit(units[0] +
                                                              (startY == 0 ? aboveHeight : 0)));


        dsField.setWidth(sourceField.getWidth());

        dsField.setLineBreakPos(line_break_posList);

        // The start line is one past the previous end; when no line was assigned (end -1) the
        // start is left as returned.
        int start = units[1];

        if (units[2] >= 0)
            start++;

        dsField.setStartLine(start);
        dsField.setEndLine(units[2]);


        dsField.setTemplateIndex((short) ((JRObjectTemplate) sourceField.getTemplate()).getTemplateIndex());

        return dsField;
    }

    static JDSFieldSplitter forField(DSField field)
    {
        // Style bits combine, so bold and italic together give Font.BOLD | Font.ITALIC.
        int bold = 0;
        if (field.getTemplate().getBold(field))
        {
            bold = bold | Font.BOLD;
        }

        if (field.getTemplate().getItalic(field))
        {
            bold = bold | Font.ITALIC;
        }

        int fontSize = field.getTemplate().getFontSize(field);
        Font font = FontSets.getFont(field.getTemplate().getFontFace(field),
                                      bold,
                                      Unit.convertUnitToPixel(fontSize));
        int borderWidth = Unit.convertUnitToPixel(field.getTemplate().getBorderWidth(field));

        int topLine = field.getTemplate().getTopLine(field);
        int bottomLine = field.getTemplate().getBottomLine(field);
        int leftLine = field.getTemplate().getLeftLine(field);
        int rightLine = field.getTemplate().getRightLine(field);
        int shadowWidth = 3;
        int aboveHeight = 0;
        int belowHeight = 0;
        int sideWidth = 0;
        // Each drawn border adds one border width, or three when its line code is 5; a shadow adds
        // 3 pixels both to the side width and to the bottom.
        if (leftLine != 0)
        {
            sideWidth += (borderWidth * (leftLine == 5 ? 3 : 1));
        }

        if (rightLine != 0)
        {
            sideWidth += (borderWidth * (rightLine == 5 ? 3 : 1));
        }

        if (topLine != 0)
        {
            aboveHeight += (borderWidth * (topLine == 5 ? 3 : 1));
        }

        if (bottomLine != 0)
        {
            belowHeight += (borderWidth * (bottomLine == 5 ? 3 : 1));
        }

        if (field.getTemplate().getShadow(field))
        {
            sideWidth += shadowWidth;
            belowHeight += shadowWidth;
        }

        Vector lines = new Vector();
        Rectangle bounds = field.getUnitBounds();
        // Converted in place, so the width below is in pixels.
        Unit.convertUnitToPixel(bounds);//bounds converted to pixels in place

        int currentFontSize = Unit.convertPixelToUnit(font.getSize());
        int width = bounds.width;
        // If FontSets supplied a smaller font than was asked for, the wrap width shrinks in the
        // same ratio, e.g. width 200 with size 9 of 12 becomes 150.
        if (currentFontSize < fontSize)
        {
            width = bounds.width * currentFontSize / fontSize;
        }

        // Object type 260 with field type 14 passes ',' to the line wrapper as an extra break
        // character.
        if (field.getObjectType() == 260 &&
            field.getTemplate().getFieldType(field) == 14)
        {
            Painter.layoutText(lines,
                               field.getText(), width - sideWidth, font, ',');
        } else
        {
            Painter.layoutText(lines,
                               field.getText(), width - sideWidth, font);
        }

        JDSFieldSplitter fieldSplitter =
            new JDSFieldSplitter(field,
                                 lines,        //sub-strings after line-wrapping
                                 font,         //actual font applied
                                 field.getTemplate().getAlignment(field), //alignment
                                 aboveHeight,  //height of above part for alignment
                                 belowHeight); //height of bottom part for alignment

        return fieldSplitter;
    }

}
