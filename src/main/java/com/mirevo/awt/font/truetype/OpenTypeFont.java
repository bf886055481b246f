/*
 * Reads a TrueType/OpenType font from random-access input and turns text into outline shapes. The
 * constructor parses the table directory into tag-keyed offset, length and checksum triples, then
 * loads the header, metric, name, location, post and OS/2 tables. Glyph outlines are read lazily.
 * A string becomes glyphs by mapping each char through the cmap subtables to a glyph index.
 * Composite glyphs are expanded recursively, and each simple glyph's quadratic contours become
 * moveTo/lineTo/quadTo calls, with the pen advanced by horizontal metrics. With headersOnly only
 * the directory and name table are loaded, so glyph, metric and OS/2 methods have no data behind
 * them.
 */
package com.mirevo.awt.font.truetype;

import com.mirevo.awt.BezierTool;
import com.mirevo.awt.ExPolygon;
import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontHeader;
import com.mirevo.awt.JGraphics;
import com.mirevo.awt.JShape;
import com.mirevo.awt.JShape2D;
import com.mirevo.awt.JShapeble;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.IOException;
import java.util.Locale;

import jet.util.IntKeyHashtable;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

public class OpenTypeFont implements JFont {
    /**
     * Each tag is the 32-bit big-endian value that init reads from a table-directory entry and
     * uses as the key into tableDirectory.
     */
    protected static final int TAG_CMAP = 0x636d6170;
    protected static final int TAG_HEAD = 0x68656164;
    protected static final int TAG_NAME = 0x6E616D65;
    protected static final int TAG_GLYF = 0x676c7966;
    protected static final int TAG_MAXP = 0x6d617870;
    protected static final int TAG_PREP = 0x70726570;
    protected static final int TAG_HMTX = 0x686d7478;
    protected static final int TAG_KERN = 0x6b65726e;
    protected static final int TAG_HDMX = 0x68646d78;
    protected static final int TAG_LOCA = 0x6C6F6361;
    protected static final int TAG_POST = 0x706f7374;
    protected static final int TAG_OS2 = 0x4F532F32;
    protected static final int TAG_CVT = 0x63767420;
    protected static final int TAG_GASP = 0x67617370;
    protected static final int TAG_VDMX = 0x56444D58;
    protected static final int TAG_VMTX = 0x766d7478;
    protected static final int TAG_VHEA = 0x76686561;
    protected static final int TAG_HHEA = 0x68686561;
    protected static final int TAG_TYP1 = 0x74797031;
    protected static final int TAG_BSLN = 0x62736c6e;
    protected static final int TAG_GSUB = 0x47535542;
    protected static final int TAG_DSIG = 0x44534947;
    protected static final int TAG_FPGM = 0x6670676D;
    protected static final int TAG_FVAR = 0x66766172;
    protected static final int TAG_GVAR = 0x67766172;
    protected static final int TAG_CFF = 0x43464620;
    protected static final int TAG_MMSD = 0x4D4D5344;
    protected static final int TAG_MMFX = 0x4D4D4658;
    protected static final int TAG_BASE = 0x42415345;
    protected static final int TAG_GDEF = 0x47444546;
    protected static final int TAG_GPOS = 0x47504F53;
    protected static final int TAG_JSTF = 0x4A535446;
    protected static final int TAG_EBDT = 0x45424454;
    protected static final int TAG_EBLC = 0x45424C43;
    protected static final int TAG_EBSC = 0x45425343;
    protected static final int TAG_LTSH = 0x4C545348;
    protected static final int TAG_PCLT = 0x50434c54;
    protected static final int TAG_ACNT = 0x61636e74;
    protected static final int TAG_AVAR = 0x61766172;
    protected static final int TAG_BDAT = 0x62646174;
    protected static final int TAG_BLOC = 0x626c6f63;
    protected static final int TAG_CVAR = 0x63766172;
    protected static final int TAG_FEAT = 0x66656174;
    protected static final int TAG_FDSC = 0x66647363;
    protected static final int TAG_FMTX = 0x666D7478;
    protected static final int TAG_JUST = 0x6a757374;
    protected static final int TAG_LCAR = 0x6c636172;
    protected static final int TAG_MORT = 0x6d6f7274;
    protected static final int TAG_OPBD = 0x6d6f7274;
    protected static final int TAG_PROP = 0x70726f70;
    protected static final int TAG_TRAK = 0x7472616b;
    private RandomInputable input = null;
    /**
     * Maps each tag to long[]{offset, length, checksum}; outputCondensedForm depends on that index
     * order.
     */
    IntKeyHashtable tableDirectory = null;
    cmap[] cmaps;
    head head;
    hhea hhea;
    hmtx hmtx;
    maxp maxp;
    name nameTable;
    OS2 os2;
    post post;
    /**
     * Sized by glyf.make in init; each slot stays null until getGlyphByIndex first reads that
     * glyph.
     */
    private glyf[] glyphs;
    loca loca;
    private boolean headersOnly = false;
    /**
     * Glyph index to unscaled, unpositioned polygons; filled only by the non-2D branch of draw.
     */
    private IntKeyHashtable polygonCache = new IntKeyHashtable();

    /**
     * Copies the first i0 entries of l, then all of r starting at i0. Callers pass i0 equal to l's
     * length, so the result is an exact concatenation. For example, after a 2-part glyph and then
     * a 1-part glyph, i0 = 1 + 1 = 2 and the result holds 3 shapes.
     */
    private static JShapeble[] concatGlyphs(JShapeble[] l, JShapeble[] r, int i0) {
        JShapeble[] result = new JShapeble[(l != null ? l.length : 0) + r.length];

        if (l != null) {
            System.arraycopy(l, 0, result, 0, i0);
        }

        System.arraycopy(r, 0, result, i0, r.length);

        return result;
    }

    public void writeTo(RandomOutputable output) throws IOException {
        this.outputCondensedForm(output);
    }

    /**
     * Stores the pair at index 2*pos and returns the array, which may be a new one, so callers
     * must reassign it. buildShape raises pos by at most one per call, so a single doubling always
     * makes room.
     */
    private float[] setPoint(float[] points, int pos, float x, float y) {
        float[] result = points;

        if (points.length < (pos * 2 + 2)) {
            result = new float[points.length * 2];
            System.arraycopy(points, 0, result, 0, points.length);
        }

        result[pos * 2] = x;
        result[pos * 2 + 1] = y;

        return result;
    }

    public void setFontEnv(JFontEnv env) {}

    public void draw(Graphics g, String text, float x, float y) {
        // The Graphics' current font must implement JFontEnv, because resolution and point size
        // come from it.
        JFontEnv env = (JFontEnv) g.getFont();
        boolean is2D = JGraphics.is2D(g);

        if (is2D) {
            // Java2D path: shapes are built already scaled and placed at (x, y), then filled.
            JShapeble[] shapes = getGlyphs(is2D, text, env.getResolution(),
                    env.getPoints(), x, y);

            if (shapes == null) {
                return;
            }

            for (int i = 0; i < shapes.length; i++) {
                ((Graphics2D) g).fill(((JShape2D) shapes[i]).impl);
            }
        } else {
            // Plain Graphics path: each glyph is built once at the origin with unit scale. It is
            // flattened to polygons by BezierTool and cached. On every draw the cached polygons
            // are duplicated before zooming, so the cache stays unscaled.
            int count = text.length();
            float dx = x;
            float scale = getScale(env.getResolution(), env.getPoints());

            for (int i = 0; i < count; i++) {
                char ch = text.charAt(i);
                int glyphIndex = getGlyphIndex(ch);
                ExPolygon[] polygons = (ExPolygon[]) polygonCache.get(glyphIndex);

                if (polygons == null) {
                    JShapeble[] shapes = buildGlyphs(false, glyphIndex, 0.0F,
                            0.0F, 1.0F, 1.0F, null);

                    polygons = new ExPolygon[shapes.length];

                    for (int j = 0; j < shapes.length; j++) {
                        polygons[j] = BezierTool.getPolygon((JShape) shapes[j],
                                g, 3);
                    }

                    polygonCache.put(glyphIndex, polygons);
                }

                for (int j = 0; j < polygons.length; j++) {
                    ExPolygon poly = polygons[j].dup();

                    poly.zoom(scale);
                    poly.fill(g, dx, y);
                }

                // Moves the pen by the scaled advance width, so successive glyphs sit side by side
                // on the same baseline y.
                dx += glyphAdvance(glyphIndex, scale);
            }
        }
    }

    public OpenTypeFont(RandomInputable inputStream) throws IOException {
        this(inputStream, false);
    }

    /**
     * Closing the input makes later lazy glyph reads and outputCondensedForm fail; close errors
     * are swallowed.
     */
    public void unload() {
        try {
            input.close();
        } catch (Throwable e) {
        }
    }

    /**
     * Any parse failure in init surfaces here as an IOException, leaving the object unusable.
     */
    public OpenTypeFont(RandomInputable inputStream, boolean headersOnly)
            throws IOException {
        this.input = inputStream;
        this.headersOnly = headersOnly;

        this.init();
    }

    /**
     * Builds a 256-entry width table in thousandths of an em, since getScale(1, 72) equals
     * 1/unitsPerEm. For example, an advance of 1024 with unitsPerEm 2048 gives 500. Slots below
     * os2.lastCharIndex are left at 0.
     */
    public int[] getWidths() {
        int[] widthCache = new int[256];
        boolean isAsiaFont = isAsiaFont();

        for (int i = os2.lastCharIndex; i < 256; i++) {
            int glyphIndex = getGlyphIndex((char) i);

            if (isAsiaFont || (glyphIndex == 0)
                    || (hmtx.leftSideBearings.length <= glyphIndex))
            {
                // Asia fonts, unmapped chars (glyph 0) and glyph indexes past the hmtx arrays all
                // get os2.version scaled the same way.
                widthCache[i] = (int) (os2.version * getScale(1, 72.0f) * 1000.0);
            } else {
                widthCache[i] = (int) (hmtx.advanceWidths[glyphIndex]
                        * getScale(1, 72.0f) * 1000.0);
            }
        }

        return widthCache;
    }

    /**
     * Substring test on name ID 2, so a subfamily such as "Bold Italic" yields ITALIC | BOLD.
     */
    public int getStyle() {
        int flag = 0;
        String subFamily = nameTable.getName(2);

        if (subFamily.indexOf("Italic") != -1) {
            flag |= Font.ITALIC;
        }

        if (subFamily.indexOf("Bold") != -1) {
            flag |= Font.BOLD;
        }

        return flag;
    }

    /**
     * Picks a name-ID-1 record for the platform derived from os.name. The first record on that
     * platform is kept as a fallback, and a record in the default locale's language replaces it
     * and ends the search. Returns "" when nothing matches or there is no name table.
     */
    public String getFontName() {
        String name = "";

        if (nameTable == null) {
            return name;
        }

        int platformId = OS2.getPlatform(System.getProperty("os.name"));
        int languageId = OS2.getLauguage(platformId, Locale.getDefault());

        for (int i = 0; i < nameTable.count; i++) {
            NameRecord record = nameTable.records[i];

            if ((record.nameId == 1) && (record.platformId == platformId) &&
                    ((record.languageId == languageId) ||
                            (name.length() == 0))) {
                name = record.text;

                if (record.languageId == languageId) {
                    break;
                }
            }
        }

        return name;
    }

    /**
     * Converts font units to pixels: pointSize * dpi / 72 pixels per em, divided by unitsPerEm.
     * For example, 12 pt at 96 dpi with unitsPerEm 2048 gives 16 / 2048 = 0.0078125.
     */
    public final float getScale(int dpi, float pointSize) {
        return ((pointSize * dpi) / (72 * head.unitsPerEm));
    }

    public FontMetrics getFontMetrics() {
        // Always throws; metrics need resolution and size, so callers must use the JFontEnv
        // overload.
        throw new Error("Can not access this method");
    }

    public FontMetrics getFontMetrics(JFontEnv env) {
        // The env is cast to Font here, and TrueTypeFontMetrics then casts it to JMFont.
        return new TrueTypeFontMetrics((Font) env);
    }

    public glyf getGlyphByIndex(int idx) {
        // Out-of-range indexes fall back to glyph 0.
        if ((idx < 0) || (idx >= glyphs.length)) {
            idx = 0;
        }

        glyf table = glyphs[idx];

        if (table == null) {
            // The read is synchronized on this, the same lock outputCondensedForm holds, because
            // both move the shared input position. On IOException the slot stays null and the read
            // is retried on the next call.
            synchronized (this) {
                try {
                    table = glyf.readGlyf(this, idx, input);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }

            glyphs[idx] = table;
        }

        return table;
    }

    /**
     * Tries the cmap subtables in order and keeps the first nonzero index. It returns 0 when every
     * subtable misses, and -1 only when there are no subtables.
     */
    public final int getGlyphIndex(char ch) {
        int result = -1;

        for (int i = 0; i < cmaps.length; i++) {
            result = cmaps[i].getGlyphIndex(ch);

            if (result != 0) {
                break;
            }
        }

        return result;
    }

    /**
     * res and size go through getScale to give one uniform scale. An empty string returns null.
     */
    public JShapeble[] getGlyphs(boolean isG2D, String text, int res,
                                 float size, float x, float y) {
        int len = text.length();
        JShapeble[] result = null;
        float sy = getScale(res, size);
        int offset = 0;

        for (int i = 0; i < len; i++) {
            int glyp = getGlyphIndex(text.charAt(i));
            JShapeble[] sub = buildGlyphs(isG2D, glyp, x, y, sy, sy, null);

            result = concatGlyphs(result, sub, i + offset);
            // Accumulates each glyph's extra shape count, so i + offset always equals the current
            // length of result.
            offset += sub.length - 1;

            x += glyphAdvance(glyp, sy);
        }

        return result;
    }

    /**
     * Entries are glyph indices, not chars, and size is applied directly as the scale factor
     * without getScale.
     */
    public JShapeble[] getGlyphs(boolean isG2D, int[] text, float size,
                                 float x, float y) {
        JShapeble[] result = null;
        int offset = 0;

        for (int i = 0; i < text.length; i++) {
            int glyp = text[i];
            JShapeble[] sub = buildGlyphs(isG2D, glyp, x, y, size, size, null);

            result = concatGlyphs(result, sub, i + offset);
            offset += sub.length - 1;

            x += glyphAdvance(glyp, size);
        }

        return result;
    }

    public JFontHeader getFontHeader() {
        JFontHeader result = new JFontHeader(this);

        result.setSubType("True Type");
        result.setBaseFont(nameTable.getPostName());
        // First and last char match the range getWidths fills.
        result.setFirstChar(os2.lastCharIndex);
        result.setLastChar(255);
        result.setEncoding(nameTable.records[0].encodingId);

        return result;
    }

    /**
     * Writes a reduced font file holding 9 tables, or 10 when OS/2 is present, in a fixed order.
     * It copies the input's 4-byte version, then a fresh directory, then the raw table bytes.
     * Every table named in condensedOrder must be present in tableDirectory.
     */
    public synchronized void outputCondensedForm(RandomOutputable output)
            throws IOException {
        this.input.seek(0L);
        output.writeInt(input.readInt());

        boolean withOS2 = tableDirectory.containsKey(TAG_OS2);
        int condensedCount = (withOS2) ? 10 : 9;
        output.writeShort(condensedCount);

        // Binary-search header fields for up to 8 entries: searchRange 16 * 8 = 128 and
        // entrySelector log2(8) = 3. rangeShift is 16 * 10 - 128 = 32 with OS/2, or 16 without.
        int log2OfMax = 3;
        int range = 128;
        int rangeShift = 16 * condensedCount - range;

        output.writeShort(range);
        output.writeShort(log2OfMax);
        output.writeShort(rangeShift);

        int[] condensedOrder = null;

        if (withOS2) {
            condensedOrder = new int[] {
                    TAG_HEAD, TAG_HHEA, TAG_HMTX, TAG_MAXP, TAG_NAME, TAG_POST,
                    TAG_OS2, TAG_CMAP, TAG_GLYF, TAG_LOCA
                };
        } else {
            condensedOrder = new int[] {
                    TAG_HEAD, TAG_HHEA, TAG_HMTX, TAG_MAXP, TAG_NAME, TAG_POST,
                    TAG_CMAP, TAG_GLYF, TAG_LOCA
                };
        }

        // Tables are packed back to back after the 12-byte header and the 16-byte directory
        // entries, so with 10 tables the first starts at 172.
        long offset = 12 + 16 * condensedCount;

        for (int i = 0; i < condensedCount; i++) {
            long[] dir = (long[]) tableDirectory.get(condensedOrder[i]);

            output.writeInt(condensedOrder[i]);
            // Directory entry order is tag, checksum (dir[2]), new offset, length (dir[1]); the
            // checksum is copied unchanged because the bytes are copied unchanged.
            output.writeInt((int) (0xFFFFFFFF & dir[2]));
            output.writeInt((int) (0xFFFFFFFF & offset));
            output.writeInt((int) (0xFFFFFFFF & dir[1]));
            offset += dir[1];
        }

        // Tables larger than the 1024-byte buffer are streamed in chunks; smaller ones are read in
        // one readFully.
        int rbs = 1024;
        byte[] buff = new byte[rbs];

        for (int i = 0; i < condensedCount; i++) {
            long[] dir = (long[]) tableDirectory.get(condensedOrder[i]);

            this.input.seek(dir[0]);

            if (dir[1] > rbs) {
                long count;
                long pos = 0;

                for (count = 0; count < (dir[1] / rbs); count++) {
                    this.input.read(buff);
                    output.write(buff, 0, rbs);
                }

                // Remainder after the whole chunks; for example, a 2500-byte table copies two
                // 1024-byte chunks and then 452 bytes.
                count = (int) (dir[1] - (count * rbs));

                this.input.read(buff, 0, (int) count);
                output.write(buff, 0, (int) count);
            } else {
                this.input.readFully(buff, 0, (int) dir[1]);
                output.write(buff, 0, (int) dir[1]);
            }
        }
    }

    public JShapeble[] getGlyph(boolean isG2D, char ch, int res, int size,
                                float x, float y) {
        // Converts a single char at an integer point size, through the same scaling as the string
        // overload.
        float sy = getScale(res, size);

        return buildGlyphs(isG2D, getGlyphIndex(ch), x, y, sy, sy, null);
    }

    public String getPSName() {
        return nameTable.getPostName();
    }

    public String getBaseName() {
        return nameTable.getBasePSName();
    }

    private JShapeble[] buildGlyphs(boolean isG2D, int glyphIndex, float x,
                                    float y, float sx, float sy,
                                    comGlyf cpt) {
        return buildGlyphs(isG2D, glyphIndex, x, y, sx, sy, cpt, 0);
    }

    /**
     * A negative contour count marks a composite glyph, which recurses into each component. A
     * depth above the glyph count ends the recursion with an empty array, so cyclic component
     * references terminate. A simple glyph gives exactly one shape.
     */
    private JShapeble[] buildGlyphs(boolean isG2D, int glyphIndex, float x,
                                    float y, float sx, float sy,
                                    comGlyf cpt, int depth) {
        if (depth > glyphs.length) {
            return new JShapeble[0];
        }

        JShapeble[] result = null;
        glyf glyf = getGlyphByIndex(glyphIndex);

        if (glyf.numberOfContours < 0) {
            // The parent component's scale is folded in before the loop; cpt is then reused to
            // carry each child component down.
            if (cpt != null) {
                sx *= cpt.getXScale();
                sy *= cpt.getYScale();
            }

            int offset = 0;
            int count = glyf.components.size();

            for (int i = 0; i < count; i++) {
                cpt = (comGlyf) glyf.components.elementAt(i);
                JShapeble[] sub = buildGlyphs(isG2D, cpt.glyphIndex, x, y, sx,
                        sy, cpt, depth + 1);

                result = concatGlyphs(result, sub, i + offset);
                offset += sub.length - 1;
            }
        } else {
            result = new JShapeble[1];
            result[0] = buildShape(isG2D, glyf, x, y, sx, sy, cpt);
        }

        return result;
    }

    /**
     * Walks each contour, whose end is endPtsOfContours[i] + 1 as an exclusive bound, and stops at
     * the first end that is not past its start or exceeds the available points. Font y points up,
     * so y is subtracted from the baseline. A component's own transform replaces plain scaling
     * when cpt is set.
     */
    private JShapeble buildShape(boolean isG2D, glyf glyf, float x,
                                 float y, float sx, float sy,
                                 comGlyf cpt) {
        JShapeble result = null;

        if (isG2D) {
            result = new JShape2D();
        } else {
            result = new JShape();
        }

        int start = 0;

        // Pending points since the last on-curve point: slot 0 holds that on-curve point, and
        // later slots hold off-curve controls.
        float[] onCurves = new float[8];
        int numPoints = Math.min(glyf.flags.length,
                Math.min(glyf.xCoords.length, glyf.yCoords.length));

        for (int i = 0; (i < glyf.numberOfContours)
                && (i < glyf.endPtsOfContours.length); i++) {
            int end = glyf.endPtsOfContours[i] + 1;

            if ((end <= start) || (end > numPoints)) {
                break;
            }

            int onIndex = 0;

            int mask = 0xFF;
            float lastOnX;
            float lastOnY;

            int nextFlag = (glyf.flags[start]) & mask;

            // The contour's first point is treated as on-curve and starts a subpath with moveTo.
            lastOnX = x +
                    ((cpt == null) ? (glyf.xCoords[start] * sx)
                                   : cpt.getX(sx, glyf.xCoords[start],
                            glyf.yCoords[start]));

            lastOnY = y -
                    ((cpt == null) ? (glyf.yCoords[start] * sy)
                                   : cpt.getY(sy, glyf.xCoords[start],
                            glyf.yCoords[start]));

            result.moveTo(lastOnX, lastOnY);

            onCurves = setPoint(onCurves, onIndex, lastOnX, lastOnY);
            onIndex++;

            int flag = 0;
            float last1X;
            float last1Y;

            // Runs one step past the last point; at j == end it revisits the first point, which
            // closes the contour.
            for (int j = start + 1; j < end + 1; j++) {
                if (j == end) {
                    flag = (glyf.flags[start]) & mask;
                    last1X = x +
                            ((cpt == null)
                                    ? (glyf.xCoords[start] * sx)
                                    : cpt.getX(sx, glyf.xCoords[start],
                                    glyf.yCoords[start]));

                    last1Y = y -
                            ((cpt == null)
                                    ? (glyf.yCoords[start] * sy)
                                    : cpt.getY(sy, glyf.xCoords[start],
                                    glyf.yCoords[start]));
                } else {
                    flag = (glyf.flags[j]) & mask;
                    last1X = x +
                            ((cpt == null) ? (glyf.xCoords[j] * sx)
                                           : cpt.getX(sx, glyf.xCoords[j],
                                    glyf.yCoords[j]));

                    last1Y = y -
                            ((cpt == null) ? (glyf.yCoords[j] * sy)
                                           : cpt.getY(sy, glyf.xCoords[j],
                                    glyf.yCoords[j]));
                }

                // Bit 0 of the flag marks an on-curve point, which flushes the pending segment.
                if ((flag & 0x1) != 0) {
                    // No pending controls, so a straight line.
                    if (onIndex == 1) {
                        result.lineTo(last1X, last1Y);

                        onIndex = 0;
                    } else {
                        // Consecutive off-curve points imply on-curve midpoints between them. With
                        // on, A, B pending (onIndex 3), the loop emits quad(A to mid(A,B)). The
                        // index then becomes 4, which gives quad(B to the new point).
                        if (onIndex != 2) {
                            float[] mid = null;
                            int index = 0;

                            for (index = 1; index < (onIndex - 1); index++) {
                                int idx = index * 2;

                                mid = midpoint(onCurves[idx], onCurves[idx + 1],
                                        onCurves[idx + 2], onCurves[idx + 3]);

                                result.quadTo(onCurves[idx], onCurves[idx + 1],
                                        mid[0], mid[1]);
                            }

                            index = index * 2;
                            result.quadTo(onCurves[index], onCurves[index + 1],
                                    last1X, last1Y);

                            onIndex = 0;
                        } else {
                            // Exactly one control point makes a single quadratic segment.
                            result.quadTo(onCurves[2], onCurves[3], last1X,
                                    last1Y);

                            onIndex = 0;
                        }
                    }
                }

                // After an on-curve flush onIndex is 0, so this point becomes slot 0, the anchor
                // for the next segment; an off-curve point is appended instead.
                onCurves = setPoint(onCurves, onIndex, last1X, last1Y);
                onIndex++;
            }

            // The next contour starts at this contour's exclusive end.
            start = end;
        }

        return result;
    }

    public boolean isAsiaFont() {
        return nameTable.isAsiaFont();
    }

    private void init() throws IOException {
        // Skips the 4-byte sfnt version; the directory header continues with numTables and three
        // search fields, followed by 16-byte entries.
        this.input.seek(4L);

        int i = IOTool.readUSHORT(this.input); // numTables

        IOTool.readUSHORT(this.input); // searchRange
        IOTool.readUSHORT(this.input); // entrySelector
        IOTool.readUSHORT(this.input); // rangeShift

        boolean error = false;

        try {
            tableDirectory = new IntKeyHashtable((int) Math.ceil(i / .75));

            for (int j = 0; j < i; j++) {
                int tag = (int) IOTool.readULONG(this.input);
                long check = IOTool.readULONG(this.input);
                long offset = IOTool.readULONG(this.input);
                long length = IOTool.readULONG(this.input);

                tableDirectory.put(tag, new long[] { offset, length, check });
            }

            // head, hhea, hmtx and maxp are read before loca and glyf, which follow them in the
            // non-headersOnly path.
            if (!headersOnly) {
                cmaps = cmap.make((long[]) tableDirectory.get(TAG_CMAP),
                        input);

                head = new head();
                head.read(this, input);

                hhea = new hhea();
                hhea.read(this, input);

                hmtx = new hmtx();
                hmtx.read(this, input);

                maxp = new maxp();
                maxp.read(this, input);
            }

            // The name table is read in both modes; in headersOnly mode loading ends here.
            nameTable = new name();
            nameTable.read(this, input);

            if (headersOnly) {
                return;
            }

            loca = new loca();
            loca.read(this, input);

            post = new post();
            post.read(this, input);

            glyphs = glyf.make(this, input);

            // OS/2 is optional, so os2 stays null without it, while getWidths and getFontHeader
            // read it directly.
            if (tableDirectory.containsKey(TAG_OS2)) {
                os2 = new OS2();
                os2.read(this, input);
            }
        } catch (Throwable e) {
            error = true;
        }

        if (error) {
            throw new IOException("Font file corrupted or bad format.");
        }
    }

    /**
     * For example, (0,0) and (10,4) give (5,2).
     */
    private static float[] midpoint(float x0, float y0, float x1, float y1) {
        float deltaX = x1 - x0;
        float deltaY = y1 - y0;

        float[] result = new float[2];

        result[0] = x0 + (deltaX / 2.0f);
        result[1] = y0 + (deltaY / 2.f);

        return result;
    }

    /**
     * A negative index, or one beyond the hmtx arrays, falls back to hhea.advanceWidthMax.
     */
    private final float glyphAdvance(int glyphIndex, float scale) {
        return ((glyphIndex < 0) || (hmtx.leftSideBearings.length <= glyphIndex))
                ? (hhea.advanceWidthMax * scale)
                : (this.hmtx.advanceWidths[glyphIndex] * scale);
    }

    public String getMapFontName() {
        return nameTable.getMapName();
    }
}
