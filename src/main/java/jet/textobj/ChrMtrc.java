/*
 * Holds the metrics of one font, chosen by name, style and size, and measures text in it. The
 * constructor reads leading, ascent, descent and their maxima either from JFont metrics or from
 * AWT metrics, and derives height as maxAscent plus maxDescent. Width methods delegate to
 * TextBreaker with the screen resolution read at construction. charsWidth may instead measure with
 * a font sized to PDF units. Colors come from the template.
 */
package jet.textobj;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontMetrics;

import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

import jet.util.FontSets;
import jet.util.HeadlessHelper;
import jet.util.TextBreaker;

public class ChrMtrc {
    private FontMetrics awtMetrics;
    private JFontMetrics jMetrics;
    public Font font;
    public String fontname;
    public int fontsize;
    public int fontstyle;
    public int leading;
    public int ascent;
    public int descent;
    public int maxAscent;
    public int maxDescent;
    public int maxAdvance;
    public int height;
    /**
     * Screen resolution from Unit, passed to TextBreaker by stringWidth and both charWidth
     * methods.
     */
    private int resolution;
    public ChrMtrcTmpl mtrcTmpl;

    /**
     * While false, charsWidth computes the PDF-sized font; scaledFont stays null unless the
     * PDF-unit size comes out larger.
     */
    boolean unitsAdjusted = false;
    Font     scaledFont = null;

    /**
     * Constructor. Retrieves metrics of the font with
     * the specified name, style and size.
     */
    public ChrMtrc(ChrMtrcTmpl mtrcTmplArg,
                   String fontArg,
                   int fontstyleArg,
                   int fontsizeArg,
                   int resolution_,
                   Toolkit toolkit) {

        mtrcTmpl = mtrcTmplArg;
        fontname = fontArg;
        fontsize = fontsizeArg;
        fontstyle = fontstyleArg;

        // A JFont is measured with its own metrics, using the font itself as the font environment;
        // any other font goes through HeadlessHelper.
        font = FontSets.getFont(fontArg, fontstyleArg, fontsizeArg);
        if(font instanceof JFont) {
            jMetrics = (JFontMetrics)
                ((JFont)font).
                    getFontMetrics((JFontEnv)font);
            leading = jMetrics.getLeading();
            ascent = jMetrics.getAscent();
            descent = jMetrics.getDescent();
            maxAscent = jMetrics.getMaxAscent();
            maxDescent = jMetrics.getMaxDescent();
            maxAdvance = jMetrics.getMaxAdvance();
        }
        else {
            awtMetrics = HeadlessHelper.getFontMetrics(font);
            leading = awtMetrics.getLeading();
            ascent = awtMetrics.getAscent();
            descent = awtMetrics.getDescent();
            maxAscent = awtMetrics.getMaxAscent();
            maxDescent = awtMetrics.getMaxDescent();
            maxAdvance = awtMetrics.getMaxAdvance();
        }

        // Line height is built from the maxima; leading is not included.
        height = maxAscent + maxDescent;        
        resolution = Unit.getResolution();
    }

    public final Color getColor(int index) {
        return mtrcTmpl.getColor(index);
    }

    /**
     * Measures the specified string.
     */
    public int stringWidth(String str) {
        return TextBreaker.charsWidth(str, font, resolution);
    }

    /**
     * Measures the specified chars, using a font scaled to PDF units
     * when the PDF unit size is larger than the plain one.
     */
    public int charsWidth(char[] chars, int ofs, int length) {
        // Converts the pixel size to units, then round-trips those units through PDF pixels. When
        // the round trip yields more units, a font at the matching PDF pixel size is looked up.
        if(!unitsAdjusted) {
            int unit = Unit.convertPixelToUnit(fontsize);
            int rightUnit = PDFUnit.convertPixelToUnit(PDFUnit.convertUnitToPixel(unit));
            if(rightUnit > unit) {
                int rightPixel = PDFUnit.convertUnitToPixel(rightUnit);
                scaledFont = FontSets.getFont(fontname, fontstyle, rightPixel);
            }
        }

        String jChars = String.valueOf(chars, ofs, length);
        int toReturn;

        // With a scaled font the width is measured in PDF pixels and converted to screen pixels
        // through inches. Neither branch passes resolution to TextBreaker.
        if(scaledFont != null) {
            toReturn = Unit.convertInchToPixel(
                PDFUnit.convertPixelToInch(
                    TextBreaker.charsWidth(jChars, scaledFont)));
        }
        else toReturn = TextBreaker.charsWidth(jChars, font);



        return toReturn;
    }

    /**
     * Measures the specified unicode char.
     */
    public int charWidth(int c) {
        // c is cast to char, so only its low 16 bits are measured.
        return TextBreaker.charsWidth(String.valueOf((char)c), font, resolution);
    }

    /**
     * Measures the specified char.
     */
    public int charWidth(char ch) {
        return TextBreaker.charsWidth(String.valueOf(ch), font, resolution);
    }
}
