package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Hashtable;

import util.RandomAccessStream;

/**
 * The workbook globals of an Excel (BIFF8) file: the tables that the sheets refer to by index
 * (fonts, number formats, cell formats, the colour palette, shared strings, pictures, the
 * references of formulas to sheets) and the records written ahead of the sheets, among them one
 * BOUNDSHEET per sheet with the stream position of its BOF.
 */
public class GlobalWorksheet implements DataConstants {
    /** The first index of a number format that is not built in. */
    static final int FIRST_USER_FORMAT = 164;

    /**
     * The index in this array is the format number. The null slots 5 to 8 never match, since
     * equals(null) is false.
     */
    private static final String[] BUILTIN_FORMATS = {"General", "0", "0.00", "#,##0", "#,##0.00", null, null, null,
        null, "0%", "0.00%", "0.00E+00", "# ?/?", "# ??/??", "m/d/yy", "d-mmm-yy", "d-mmm", "mmm-yy", "h:mm AM/PM",
        "h:mm:ss AM/PM", "h:mm", "h:mm:ss", "m/d/yy h:mm"};

    String fileName;
    /** Whether the labels of the sheets go into the shared string table. */
    boolean shareLabel;
    Sst sst;

    Palette palette = new Palette();
    private boolean paletteChanged;

    private ArrayList fonts = new ArrayList();
    /**
     * Keys are the written bytes of a font (see key), so equal fonts share one index.
     */
    private Hashtable fontIndexes = new Hashtable();
    private ArrayList xfs = new ArrayList();
    private Hashtable xfIndexes = new Hashtable();
    private ArrayList formats = new ArrayList();
    private Hashtable formatIndexes = new Hashtable();
    /**
     * Only strings added with reuse set are entered here.
     */
    private Hashtable stringIndexes = new Hashtable();

    MsoDrawingGroup drawingGroup;
    private int pictureCount;
    /**
     * Maps the MD5 digest of a picture, as a string, to its number from 1.
     */
    private Hashtable pictureIndexes = new Hashtable();

    private SupBook supBook;
    private ExternSheet externSheet;

    /** The records of the globals, as prepareOutput lays them out. */
    private ArrayList records;

    public GlobalWorksheet(String fileName) {
        this.fileName = fileName;
        // the four fonts every workbook starts with; index 4 is never used
        for (int i = 0; i < 4; i++)
            fonts.add(new BFont());
        // Only the default font is entered here, so a request for it gets 0 and no fifth copy is
        // added.
        fontIndexes.put(key(new BFont()), new Integer(0));
        // 15 style formats and the default cell format (15)
        xfs.add(new Xf((short) 0, (short) 0, (short) 0xFFF5, (short) 0x20, (short) 0, (short) 0, (short) 0, 0,
            (short) 0x20C0));
        for (int i = 1; i < 15; i++) {
            // Styles 1 and 2 use font 1, styles 3 and 4 use font 2, and the rest use font 0.
            short font = (short) (i < 3 ? 1 : i < 5 ? 2 : 0);
            xfs.add(new Xf(font, (short) 0, (short) 0xFFF5, (short) 0x20, (short) 0xF400, (short) 0, (short) 0, 0,
                (short) 0x20C0));
        }
        // The default cell format becomes index 15. The style formats are not entered in
        // xfIndexes, so getXfIndex never returns 0 to 14.
        getXfIndex(new Xf());
    }

    public void setShareLabel(boolean shareLabel) {
        this.shareLabel = shareLabel;
    }

    // ---- colours ----

    /** Takes a colour (0xRRGGBB) into the palette; makePalette fits them into its 56 slots. */
    public void addColor(int rgb) {
        palette.markUsed(rgb & 0xFFFFFF);
        paletteChanged = true;
    }

    /** Fits the colours added into the palette; called once they are all added. */
    public void makePalette() {
        palette.fitPalette();
    }

    /** The palette index of a colour; a colour never added gets the nearest one in the palette. */
    public int getColorIndex(int rgb) {
        rgb &= 0xFFFFFF;
        Object ci = palette.indexByColor.get(new Integer(rgb));
        if (ci != null)
            return ((ColorIndex) ci).value;
        int best = 0;
        long bestDist = Long.MAX_VALUE;
        // Finds the nearest colour by squared RGB distance; on a tie the lower slot wins.
        for (int i = 0; i < palette.paletteColors.length; i++) {
            int c = palette.paletteColors[i];
            long dr = ((c >> 16) & 0xFF) - ((rgb >> 16) & 0xFF);
            long dg = ((c >> 8) & 0xFF) - ((rgb >> 8) & 0xFF);
            long db = (c & 0xFF) - (rgb & 0xFF);
            long d = dr * dr + dg * dg + db * db;
            if (d < bestDist) {
                bestDist = d;
                best = i;
            }
        }
        // paletteColors[0] is palette index 8.
        return best + 8;
    }

    // ---- fonts, cell formats, number formats ----

    private static String key(Biff b) {
        RandomAccessStream s = new RandomAccessStream();
        try {
            b.output(s);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage());
        }
        // Each byte becomes one char from 0 to 255, so two keys are equal exactly when the written
        // bytes are.
        int n = s.getPointer();
        byte[] bytes = s.close();
        char[] c = new char[n];
        for (int i = 0; i < n; i++)
            c[i] = (char) (bytes[i] & 0xFF);
        return new String(c);
    }

    /** The index of the font, added when it is new (index 4 does not exist in BIFF). */
    public int getFontIndex(BFont font) {
        String k = key(font);
        Integer i = (Integer) fontIndexes.get(k);
        if (i == null) {
            fonts.add(new BFont(font));
            int n = fonts.size() - 1;
            // BIFF has no font 4: the fifth font (n is 4) gets 5, and the sixth gets 6.
            i = new Integer(n < 4 ? n : n + 1);
            fontIndexes.put(k, i);
        }
        return i.intValue();
    }

    /** The index of the cell format, added when it is new. */
    public int getXfIndex(Xf xf) {
        String k = key(xf);
        Integer i = (Integer) xfIndexes.get(k);
        if (i == null) {
            xfs.add(new Xf(xf));
            i = new Integer(xfs.size() - 1);
            xfIndexes.put(k, i);
        }
        return i.intValue();
    }

    /** The index of a number format: a built-in one, or one added from 164 on. */
    public short getFormatIndex(String pattern, String encoding) {
        if (pattern == null || pattern.length() == 0)
            return 0;
        for (int i = 0; i < BUILTIN_FORMATS.length; i++)
            if (pattern.equals(BUILTIN_FORMATS[i]))
                return (short) i;
        // The text format "@" is built in at 49.
        if (pattern.equals("@"))
            return 49;
        Short s = (Short) formatIndexes.get(pattern);
        if (s == null) {
            // The first pattern added gets 164 and the next 165. Only the encoding of the first
            // request for a pattern is kept.
            s = new Short((short) (FIRST_USER_FORMAT + formats.size()));
            formats.add(new Format(s.shortValue(), pattern, encoding));
            formatIndexes.put(pattern, s);
        }
        return s.shortValue();
    }

    // ---- shared strings ----

    public void insertSST() {
        if (sst == null)
            sst = new Sst();
    }

    /**
     * Adds a string to the shared string table and returns its index plus one; with reuse set, a
     * string already in the table is not added again.
     */
    public int addString(BUnicode text, boolean reuse) {
        insertSST();
        String s = text.toString();
        if (reuse) {
            Integer i = (Integer) stringIndexes.get(s);
            if (i != null)
                return i.intValue() + 1;
        }
        sst.strings.addElement(text);
        int index = sst.strings.size() - 1;
        // Without reuse, the string is added again each time and never entered, so a later call
        // with reuse will not find it.
        if (reuse)
            stringIndexes.put(s, new Integer(index));
        return index + 1;
    }

    // ---- pictures ----

    /**
     * Makes sure the workbook has a drawing group, as a sheet needs once it holds a shape. Until a
     * picture is added, the group holds no pictures.
     */
    public void initDrawingGroup() {
        if (drawingGroup == null)
            drawingGroup = new MsoDrawingGroup(drawingGroupBytes());
    }

    /** The drawing group without pictures: its Dgg, options and split menu colours. */
    private static byte[] drawingGroupBytes() {
        short[] dgg = dggHeader();
        short[] trailer = dggTrailer();
        // The body is the 32-byte Dgg record plus the trailer of 25 shorts, which makes 82 bytes;
        // the array is 90 bytes with the container header.
        int body = 32 + trailer.length * 2;
        byte[] b = new byte[8 + body];
        int p = 0;
        p = putShort(b, p, 0x000F);
        p = putShort(b, p, 0xF000);
        // The 32-bit length goes out as two little-endian shorts, low half first.
        p = putShort(b, p, body & 0xFFFF);
        p = putShort(b, p, body >>> 16);
        // dgg[4..19] is the Dgg record, an 8-byte header and 24 bytes of data; the picture store
        // after it is left out.
        for (int i = 4; i < 20; i++)
            p = putShort(b, p, dgg[i]);
        for (int i = 0; i < trailer.length; i++)
            p = putShort(b, p, trailer[i]);
        return b;
    }

    private static int putShort(byte[] b, int p, int v) {
        b[p] = (byte) v;
        b[p + 1] = (byte) (v >>> 8);
        return p + 2;
    }

    /** The group header up to the first picture: container, Dgg with one cluster, picture store. */
    private static short[] dggHeader() {
        // Holds 24 shorts of group header and 34 for one picture entry, which pictureHeader fills
        // from 24.
        short[] h = new short[58];
        h[0] = 0x000F;
        h[1] = (short) 0xF000;
        h[4] = 0x0000;
        h[5] = (short) 0xF006;
        h[6] = 24;
        h[8] = 0x0402; // spidMax
        h[10] = 2; // clusters + 1
        h[12] = 2; // shapes saved
        h[14] = 1; // drawings saved
        h[16] = 1; // cluster: drawing 1
        h[18] = 2; // shapes in it
        // The picture count sits in bits 4 and up, so 0x1F means one picture; getPictureIndex
        // rewrites it.
        h[20] = 0x001F; // picture store, one picture
        h[21] = (short) 0xF001;
        return h;
    }

    /** The default shape options and split menu colours that end the drawing group. */
    private static short[] dggTrailer() {
        return new short[] {0x0033, (short) 0xF00B, 0x12, 0, 0x00BF, 0x0008, 0x0008, 0x0181, 0x0041, 0x0800,
            0x01C0, 0x0040, 0x0800, 0x0040, (short) 0xF11E, 0x10, 0, 0x000D, 0x0800, 0x000C, 0x0800, 0x0017,
            0x0800, 0x00F7, 0x1000};
    }

    /** Fills the picture entry (BSE and BLIP header of a JPEG) from position at of h. */
    private static void pictureHeader(short[] h, int at, byte[] uid) {
        h[at] = 0x0052;
        h[at + 1] = (short) 0xF007;
        h[at + 4] = 0x0505;
        for (int i = 0; i < 8; i++)
            h[at + 5 + i] = (short) ((uid[2 * i] & 0xFF) | ((uid[2 * i + 1] & 0xFF) << 8));
        h[at + 13] = 0x00FF;
        h[at + 16] = 1; // references
        h[at + 22] = 0x46A0;
        h[at + 23] = (short) 0xF01D;
        for (int i = 0; i < 8; i++)
            h[at + 26 + i] = h[at + 5 + i];
    }

    /**
     * The number (from 1) of a picture (JPEG or PNG bytes) in the drawing group, added when it is
     * new.
     */
    public int getPictureIndex(byte[] image) {
        byte[] uid;
        try {
            // Equal bytes give the same digest, so the same picture is stored once and keeps one
            // number.
            uid = MessageDigest.getInstance("MD5").digest(image);
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage());
        }
        // Each digest byte becomes one char with a high byte of 0, so the key is exact.
        String k = new String(uid, 0);
        Integer known = (Integer) pictureIndexes.get(k);
        if (known != null)
            return known.intValue();
        pictureCount++;
        // A group that is absent, or still held as raw bytes, is rebuilt around the first picture
        // at offset 24; otherwise the entry is appended.
        if (drawingGroup == null || drawingGroup.rawData != null) {
            short[] h = dggHeader();
            pictureHeader(h, 24, uid);
            drawingGroup = new MsoDrawingGroup(h, image, dggTrailer());
        } else {
            short[] h = new short[34];
            pictureHeader(h, 0, uid);
            drawingGroup.addRecord(h, image);
            // Keeps the store's count current, so 3 pictures give 0x3F.
            drawingGroup.header[20] = (short) ((pictureCount << 4) | 0xF);
        }
        pictureIndexes.put(k, new Integer(pictureCount));
        return pictureCount;
    }

    // ---- references of formulas ----

    /**
     * Gives formulas references to the sheets 0 to lastSheet of this workbook (one XTI per sheet,
     * in order).
     */
    public void addRecofFormula(int lastSheet) {
        int n = lastSheet + 1;
        supBook = new SupBook((short) n, new byte[] {1, 4});
        Xti[] xtis = new Xti[n];
        for (int i = 0; i < n; i++)
            xtis[i] = new Xti((short) 0, (short) i, (short) i);
        externSheet = new ExternSheet((short) n, xtis);
    }

    // ---- output ----

    /**
     * Lays out the globals for the sheets and sets the position of each sheet in the stream.
     * Returns the size of the whole workbook stream.
     */
    public int prepareOutput(ArrayList sheetInfos, String name) {
        int sheetCount = sheetInfos.size();
        records = new ArrayList();
        records.add(new Bof(Bof.WORKBOOK, (short) 0xDBB, 0xC1));
        records.add(new InterfaceHDR((short) 0x4B0));
        records.add(new Mms());
        records.add(new InterfaceEND());
        // Records the name of the user running the export, which is empty when the property is
        // unset.
        records.add(new WriteAccess(System.getProperty("user.name", "")));
        records.add(new Dsf());
        TabId tabId = new TabId();
        short[] tabs = new short[sheetCount];
        for (int i = 0; i < sheetCount; i++)
            tabs[i] = (short) (i + 1);
        tabId.setTabIndex(tabs);
        records.add(tabId);
        records.add(new FngroupCount((short) 0x0E));
        records.add(new WindowProtect());
        records.add(new Protect());
        records.add(new PassWord());
        records.add(new Prot4REV());
        records.add(new Prot4REVPass());
        records.add(new Window1((short) 0x168, (short) 0x1E, (short) 0x3B58, (short) 0x2328, (short) 0x38, (short) 0,
            (short) 0, (short) 1, (short) 0x258));
        records.add(new Backup());
        records.add(new HideOBJ());
        records.add(new Precision());
        records.add(new RefreshAll());
        records.add(new BookBool());
        records.addAll(fonts);
        records.addAll(formats);
        records.addAll(xfs);
        records.add(new Style((short) 0x8000, (byte) 0, (byte) 0));
        // The palette is written only after addColor.
        if (paletteChanged)
            records.add(palette);
        records.add(new UseSelfs());
        BoundSheet[] bounds = new BoundSheet[sheetCount];
        for (int i = 0; i < sheetCount; i++) {
            SheetInfo si = (SheetInfo) sheetInfos.get(i);
            BoundSheet bs = new BoundSheet();
            String sheetName = si.getName();
            // An unnamed sheet is called Sheet1, Sheet2 and so on by its place.
            bs.setSheetname(sheetName == null ? "Sheet" + (i + 1) : sheetName, "Cp1252");
            // The length depends on the name and must be set before the lengths are summed below.
            bs.length = 8 + bs.nameLength;
            bounds[i] = bs;
            records.add(bs);
        }
        // These are present only after addRecofFormula.
        if (supBook != null) {
            records.add(supBook);
            records.add(externSheet);
        }
        if (drawingGroup != null)
            records.add(drawingGroup);
        if (sst != null) {
            records.add(sst);
            records.add(new Extsst((short) 8));
        }
        records.add(new Eof());

        // Every global record must be in the list before this sum, since the first sheet starts
        // right after them.
        int total = 0;
        for (int i = 0; i < records.size(); i++)
            total += ((Biff) records.get(i)).getLength();
        for (int i = 0; i < sheetCount; i++) {
            // Globals of 2000 bytes and a first sheet of 5000 put the second sheet at 7000.
            bounds[i].position = total;
            total += sheetLength((SheetInfo) sheetInfos.get(i));
        }
        return total;
    }

    /** The size of a sheet: counted from its records, or that of the file it was swapped to. */
    private static int sheetLength(SheetInfo si) {
        if (si.sheet != null)
            return si.sheet.totalLength();
        try {
            RandomAccessFile f = si.taf;
            // A sheet with neither records nor a file counts as 0 bytes.
            return f == null ? 0 : (int) f.length();
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /** Writes the globals laid out by prepareOutput; tmp is the buffer records are written through. */
    public void writeRecords(OutputStream out, RandomAccessStream tmp) throws IOException {
        for (int i = 0, n = records.size(); i < n; i++) {
            Biff b = (Biff) records.get(i);
            // Each record is written from the start of the reused buffer.
            tmp.seek(0);
            if (b instanceof Sst) {
                // the table writes its strings to the stream itself
                ((Sst) b).out = out;
                b.output(tmp);
                ((Sst) b).out = null;
            } else {
                // output returns the byte count, which write copies from the buffer to out.
                tmp.write(b.output(tmp), out);
            }
        }
        tmp.seek(0);
    }

    /** Drops the tables, once the workbook is written. */
    public void clearReferences() {
        // The palette, file name and share flag are kept. records is dropped, so prepareOutput has
        // to run again before writeRecords.
        fonts.clear();
        fontIndexes.clear();
        xfs.clear();
        xfIndexes.clear();
        formats.clear();
        formatIndexes.clear();
        stringIndexes.clear();
        pictureIndexes.clear();
        sst = null;
        drawingGroup = null;
        records = null;
        supBook = null;
        externSheet = null;
    }
}
