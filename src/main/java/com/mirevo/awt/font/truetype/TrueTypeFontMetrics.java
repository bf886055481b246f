/*
 * Adapts an OpenTypeFont to AWT FontMetrics and adds PDF font-descriptor values. Pixel metrics
 * scale hhea and hmtx values by pixelScale, from the JMFont's resolution and point size. PDF
 * metrics use getScale(1, 72) * 1000, that is thousandths of an em. The Font passed in must be a
 * JMFont whose implementation font is an OpenTypeFont. Most results round up by adding 0.9999
 * before truncating.
 */
package com.mirevo.awt.font.truetype;

import com.mirevo.awt.JFontMetrics;
import com.mirevo.awt.font.JMFont;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

public class TrueTypeFontMetrics
        extends  FontMetrics
        implements JFontMetrics {
    private OpenTypeFont font;
    private JMFont       jmFont;

    public int getCapHeight() {
        int capHeight = -1;
        int index = font.getGlyphIndex('H');

        if (index >= 0) {
            // Adding 0.9999 and truncating rounds positive values up, so 733.2 becomes 734;
            // negative values are truncated toward zero.
            capHeight = ((int) (0.9999 +
                    (font.getGlyphByIndex(index).yMax * font.getScale(
                            1, 72.0F) * 1000)));
        }

        return capHeight;
    }

    public int getAscent() {
        return (int) (0.9999 + (font.hhea.ascender * pixelScale()));
    }

    public int getDescent() {
        return (int) (0.9999 +
                (Math.abs(font.hhea.descender) * pixelScale()));
    }

    /**
     * Half the line height times tan(|italicAngle| / 180), or 0 when there is no post table or the
     * angle is 0.
     */
    private final double italicOffset() {
        if ((font.post != null) && (font.post.italicAngle != 0)) {
            return ((getHeight() / 2.0) *
            Math.tan(Math.abs(font.post.italicAngle) / 180.0));
        }

        return 0;
    }

    public TrueTypeFontMetrics(Font font) {
        super(font);

        jmFont = (JMFont) font;
        this.font = (OpenTypeFont) jmFont.getImplFont();
    }

    private float pixelScale() {
        return (font.getScale(jmFont.getResolution(), jmFont.getPoints()));
    }

    public float getAvgWidth() {
        float scale = pixelScale();

        return (font.os2.version * scale);
    }

    public int getLeading() {
        return ((int) (0.9999 +
                (Math.abs(font.hhea.lineGap) * pixelScale())));
    }

    /**
     * Sums the unrounded advances, adds one italic offset for the whole run, and then rounds width
     * + offset + 0.5.
     */
    public int charsWidth(char[] text, int offset, int len) {
        double width = 0;

        for (int i = offset; i < offset + len; i++) {
            width += charAdvance(text[i]);
        }

        return (int) Math.round(width + italicOffset() + .5);
    }

    /**
     * Height is lineGap + ascender + |descender|, scaled and rounded up; for example, 2288 units
     * at 0.0078125 is 17.875, which becomes 18.
     */
    public int getHeight() {
        return ((int) (0.9999 +
                ((double) (Math.abs(font.hhea.lineGap) + font.hhea.ascender +
                Math.abs(font.hhea.descender)) *
                pixelScale())));
    }

    public int getPDFAscent() {
        return (int) (0.9999 +
                (font.hhea.ascender * font.getScale(1, 72.0F) * 1000));
    }

    public int getPDFDescent() {
        // Keeps the sign of hhea.descender, unlike getDescent, which uses its absolute value.
        return (int) (0.9999 +
                (font.hhea.descender * font.getScale(1, 72.0F) * 1000));
    }

    /**
     * The four Rectangle arguments carry xMin, yMin, xMax and yMax, not a width and height.
     * Returns null when the head table was not loaded.
     */
    public Rectangle getFontBBox() {
        Rectangle rect = null;

        if (font.head != null) {
            rect = new Rectangle(
                    ((int) (0.9999 +
                    (font.head.xMin * font.getScale(1, 72.0F) * 1000))),
                            (int) (0.9999 +
                    (font.head.yMin * font.getScale(1, 72.0F) * 1000)),
                            (int) (0.9999 +
                    (font.head.xMax * font.getScale(1, 72.0F) * 1000)),
                            (int) (0.9999 +
                    (font.head.yMax * font.getScale(1, 72.0F) * 1000)));
        }

        return rect;
    }

    public int getStemV() {
        int stemV = -1;

        if (font.getGlyphIndex('E') >= 0) {
        }

        return 100;
    }

    /**
     * Unlike charsWidth, each single char gets the full italic offset added before rounding up.
     */
    public int charWidth(char mc) {
        return ((int) (0.9999 + (charAdvance(mc) + italicOffset())));
    }

    /**
     * Uses hhea.advanceWidthMax when hmtx is missing or the glyph index lies past its arrays.
     */
    private final double charAdvance(char mc) {
        int maxpIndex = font.getGlyphIndex(mc);

        if ((font.hmtx != null) &&
                (font.hmtx.leftSideBearings.length > maxpIndex)) {
            return (font.hmtx.advanceWidths[maxpIndex] * pixelScale());
        }

        return (font.hhea.advanceWidthMax * pixelScale());
    }

    /**
     * Starts as nonsymbolic (0x20) and adds fixed-pitch and italic from post. With OS/2, panose[1]
     * outside {0, 1, 11, 12, 13} adds serif. panose[0] == 3 adds script; any other value swaps
     * nonsymbolic for symbolic.
     */
    public int getFlags() {
        int flags = 0;

        // nonsymbolic
        flags |= 0x20;

        if (font.post != null) {
            if (font.post.isFixedPitch) {
                // fixed pitch
                flags |= 1;
            }

            if (font.post.italicAngle != 0) {
                // italic
                flags |= 0x40;
            }
        }

        if (font.os2 != null) {
            if ((font.os2.panose[1] != 0) && (font.os2.panose[1] != 1) &&
                    (font.os2.panose[1] != 11) && (font.os2.panose[1] != 12) &&
                    (font.os2.panose[1] != 13)) {
                // serif
                flags |= 2;
            }

            if (font.os2.panose[0] == 3) {
                // script
                flags |= 8;
            } else {
                // symbolic instead of nonsymbolic
                flags |= 4;
                flags &= ~0x20;
            }
        }

        return flags;
    }

    public int getItalicAngle() {
        int angle = 0;

        if (font.post != null) {
            // italicAngle is rounded to the nearest whole degree; 0 when there is no post table.
            angle = Math.round(font.post.italicAngle);
        }

        return angle;
    }
}
