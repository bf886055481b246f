/*
 * Decodes uncompressed Windows BMP images into AWT MemoryImageSource pixel producers. loadFromBMP
 * checks the "BM" signature and skips the rest of the 14-byte file header. The constructor then
 * calls decodeImage, which reads the 40-byte info header, loads a palette into the shared palette
 * field for 1, 4 and 8 bit images, and hands the rest of the stream to the matching per-depth row
 * reader. Each reader fills rows bottom-up, because BMP stores the last screen row first, and
 * accounts for rows padded to a multiple of four bytes. Read errors after the file header are
 * logged and give a partly filled or null image rather than an exception.
 */
package jet.util;

import java.awt.Color;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jet.log.JRLogger;

public class BitmapReader {
    /**
     * Colors indexed by pixel value. decodeImage sets it before a palette-based row reader runs;
     * it stays null for 24-bit images.
     */
    Color[]             palette;
    /**
     * The decoded image. It stays null when the header is rejected or the depth is unsupported,
     * and loadFromBMP treats that as failure.
     */
    MemoryImageSource   memImgSrc = null;
    /**
     * Stream positioned just past the file header. decodeImage and the readers consume it in
     * sequence, so the header, palette and rows must be read in that order.
     */
    DataInput           input;
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(BitmapReader.class.getName());

    /**
     * Assembles four bytes least-significant first, as BMP stores them; e.g. bytes 28 00 00 00
     * give 40. A top byte of 0x80 or more yields a negative int, which decodeImage rejects for
     * dimensions and color counts.
     */
    private static final int readDwordLE(DataInput input) throws IOException {
        return input.readUnsignedByte() + (input.readUnsignedByte() << 8) +
               (input.readUnsignedByte() << 16) + (input.readUnsignedByte() << 24);
    }

    /**
     * Two-byte little-endian read; the result is always in 0..65535.
     */
    private static final int readWordLE(DataInput input) throws IOException {
        return input.readUnsignedByte() + (input.readUnsignedByte() << 8);
    }

    /**
     * Falls back to opaque black for any index the palette does not cover, e.g. pixel value 200
     * against a 16-entry palette from clrUsed=16. Malformed pixel data therefore cannot cause an
     * ArrayIndexOutOfBoundsException.
     */
    private int paletteRGB(int index) {
        if(palette == null || index < 0 || index >= palette.length || palette[index] == null)
            return Color.black.getRGB();
        return palette[index].getRGB();
    }

    private MemoryImageSource decodeImage() {
        MemoryImageSource memImgSrc = null;

        try {
            int size;
            int width;
            int height;
            int planes;
            int bitCount;
            int comp;
            int sizeimage;
            int x_ppm;
            int y_ppm;
            int clrUsed;
            int clrImportant;

            // Fields are read in info-header order. planes, sizeimage, the two resolutions and
            // clrImportant are read only to advance the stream past them.
            size          = readDwordLE(input);
            width         = readDwordLE(input);
            height        = readDwordLE(input);
            planes        = readWordLE(input);
            bitCount      = readWordLE(input);
            comp          = readDwordLE(input);
            sizeimage     = readDwordLE(input);
            x_ppm         = readDwordLE(input);
            y_ppm         = readDwordLE(input);
            clrUsed       = readDwordLE(input);
            clrImportant  = readDwordLE(input);

            // Only uncompressed data (compression 0) is handled; any other compression value
            // yields null.
            if(comp != 0)
                return null;

            // Negative sizes are rejected, along with sizes whose pixel count or 4*width exceed
            // the int range; e.g. 50000 x 50000 = 2.5e9 fails. This lets the readers allocate int
            // pixel buffers without overflow.
            if(width < 0 || height < 0 || clrUsed < 0 ||
               (long) width * height > Integer.MAX_VALUE ||
               (long) width * 4 > Integer.MAX_VALUE)
                return null;

            // Only a 40-byte header is accepted. For other header sizes, and for depths other than
            // 1, 4, 8 or 24, memImgSrc stays null. The palette directly follows the header, so it
            // must be read before the pixel rows.
            if(size == 40)
                switch(bitCount) {
                    case 1:
                        palette  = readPalette(bitCount, clrUsed, input);
                        memImgSrc = read1BppImage(width, height, input);
                        break;
                    case 4:
                        palette  = readPalette(bitCount, clrUsed, input);
                        memImgSrc = read4BppImage(width, height, input);
                        break;
                    case 8:
                        palette  = readPalette(bitCount, clrUsed, input);
                        memImgSrc = read8BppImage(width, height, input);
                        break;
                    case 24:
                        memImgSrc = readRgb24Image(width, height, input);
                        break;
                }
        }
        catch(IOException IOE) {
            // Only header reads can reach this point, because the palette and row readers catch
            // their own errors. The method then returns null, which makes loadFromBMP fail.
            if(logger.isErrorEnabled())
                logger.error("", IOE);
        }

        return memImgSrc;
    }

    /**
     * Each byte holds two pixels, high nibble first. bytesPerLine rounds up, so width 5 needs 3
     * bytes. Here padding is the full padded row length (4 bytes for width 5), so the inner loop
     * reads the pad bytes too while the x < width test discards them.
     */
    private MemoryImageSource read4BppImage(int width, int height, DataInput input) {
        int[]              gfxData;
        int                padding      = 0;
        int                bytesPerLine = width%2 == 0 ? (width/2) : (width/2 + 1);

        gfxData = new int[width * height];
        if((bytesPerLine%4) != 0)
            padding = ((bytesPerLine + 3)/4)*4;
        else
            padding = bytesPerLine;

        try {
            for(int li = height - 1; li >=0; li--) {
                int x = 0;

                for(int pi = 0; pi < padding; pi++) {
                    int colorVal = input.readUnsignedByte();
                    // shift 1 then 0 takes the high nibble, then the low one; byte 0xA3 gives
                    // indices 10 and 3.
                    for(int shift = 1; shift >= 0; shift--)
                        if(x < width)
                            gfxData[width*li + x++] = paletteRGB((colorVal & (0x0F << (shift * 4))) >> (shift * 4));
                }
            }
        }
        catch(IOException IOE) {
            if(logger.isErrorEnabled())
                logger.error("", IOE);
        }

        return new MemoryImageSource(width, height, gfxData, 0, width);
    }

    /**
     * One byte per pixel. Unlike the 1 and 4 bit readers, padding here ends up as only the extra
     * bytes per row: width 5 rounds to 8, so 3 bytes are skipped after each row.
     */
    private MemoryImageSource read8BppImage(int width, int height, DataInput input) {
        int[]              gfxData;
        int                padding;
        int                bytesPerLine = width;

        gfxData = new int[width * height];
        if((bytesPerLine%4) != 0)
            padding = ((bytesPerLine + 3)/4)*4;
        else
            padding = bytesPerLine;
        padding -= bytesPerLine;

        try {
            // li counts down, so the first stored row fills the bottom row of the pixel array.
            for(int li = height - 1; li >= 0; li--) {
                for(int pi = 0; pi < width; pi++) {
                    int colorIndex = input.readUnsignedByte();
                    gfxData[width*li + pi] = paletteRGB(colorIndex);
                }

                input.skipBytes(padding);
            }
        }
        catch(IOException IOE) {
            if(logger.isErrorEnabled())
                logger.error("", IOE);
        }

        return new MemoryImageSource(width, height, gfxData, 0, width);
    }

    /**
     * Eight pixels per byte, most significant bit first. Width 10 needs 2 bytes, padded to 4, and
     * all 4 are read per row; bits past the width are dropped by the x < width test.
     */
    private MemoryImageSource read1BppImage(int width, int height, DataInput input) {
        int[]              gfxData;
        int                colorIndex   = 0;
        int                padding      = 0;
        int                bytesPerLine = width%8 == 0 ? (width/8) : (width/8 + 1);

        gfxData = new int[width * height];
        if((bytesPerLine%4) != 0)
            padding = ((bytesPerLine + 3)/4)*4;
        else
            padding = bytesPerLine;

        try {
            for(int li = height - 1; li >= 0; li--) {
                int x = 0;

                for(int pi = 0; pi < padding; pi++) {
                    int colorVal = input.readUnsignedByte();
                    // Bit 7 is the leftmost pixel. Byte 0x80 gives index 1 followed by seven 0s,
                    // each looked up in the two-entry palette.
                    for(int shift = 7; shift >= 0; shift--)
                        if(x < width)
                            gfxData[width*li + x++] = paletteRGB((colorVal & (0x01 << shift)) >> shift);
                }
            }
        }
        catch(IOException IOE) {
            if(logger.isErrorEnabled())
                logger.error("", IOE);
        }

        return new MemoryImageSource(width, height, gfxData, 0, width);
    }

    /**
     * Pixels are stored as blue, green, red byte triples with no palette. Width 5 gives 15 bytes,
     * padded to 16, so 1 byte is skipped per row.
     */
    private MemoryImageSource readRgb24Image(int width, int height, DataInput input) {
        int[]              gfxData;
        int                padding      = 0;
        int                bytesPerLine = width*3;

        gfxData = new int[width * height];
        if((bytesPerLine%4) != 0)
            padding = ((bytesPerLine + 3)/4)*4;
        else
            padding = bytesPerLine;

        padding -= bytesPerLine;

        try {
            for(int li = height - 1; li >= 0; li--) {
                for(int pi = 0; pi < width; pi++) {
                    int b = input.readUnsignedByte();
                    int g = input.readUnsignedByte();
                    int r = input.readUnsignedByte();
                    // Packs the pixel as opaque ARGB, the layout of the default RGB color model
                    // that this MemoryImageSource constructor uses.
                    gfxData[width*li + pi] = 0xFF000000|((r & 0xFF) << 16)|((g & 0xFF) << 8)|(b & 0xFF);
                }
                input.skipBytes(padding);
            }
        }
        catch(IOException IOE) {
            if(logger.isErrorEnabled())
                logger.error("", IOE);
        }

        return new MemoryImageSource(width, height, gfxData, 0, width);
    }

    /**
     * Each entry is 4 bytes: blue, green, red and an ignored reserved byte. clrUsed 0 means the
     * full 2^bitCount entries. All clrUsed entries are read so the stream reaches the pixel data,
     * but at most 2^bitCount are kept; e.g. clrUsed 300 at 8 bits reads 300 entries and keeps 256.
     */
    private Color[] readPalette(int bitCount, int clrUsed, DataInput input) {
        Color[]            palette;
        int                maxColors  = 1 << bitCount;
        int                numColors  = 0;

        if(clrUsed == 0)
            numColors = (1 << bitCount);
        else
            numColors = clrUsed;

        palette = new Color[Math.min(numColors, maxColors)];

        try {
            for(int i = 0; i < numColors; i++) {
                int b, g, r;

                b = input.readUnsignedByte();
                g = input.readUnsignedByte();
                r = input.readUnsignedByte();
                input.readUnsignedByte();
                if(i < palette.length)
                    palette[i] = new Color(r,g,b);
            }
        }
        catch(IOException IOE) {
            if(logger.isErrorEnabled())
                logger.error("", IOE);
        }

        return palette;
    }

    /**
     * Decoding happens eagerly here, so input must already be past the 14-byte file header, as
     * loadFromBMP arranges.
     */
    public BitmapReader(DataInput input) {
        this.input   = input;
        memImgSrc = decodeImage();
    }

    public MemoryImageSource getMemImgSrc() {
        return memImgSrc;
    }

    /**
     * Checks the little-endian signature, where 'B' then 'M' read as one word give 0x4D42. It then
     * discards the file size, two reserved words and the pixel data offset. The offset is never
     * used, because the palette and pixels are read straight after the info header.
     */
    public static BitmapReader loadFromBMP(DataInput input) {
        int bType;

        try {
            bType = readWordLE(input);
            if(bType != ((int) 'B') + (((int) 'M') << 8))
                return null;
            readDwordLE(input);
            readWordLE(input);
            readWordLE(input);
            readDwordLE(input);
        }
        catch(IOException E) {
            return null;
        }

        BitmapReader bitmapReader = new BitmapReader(input);
        // A null image means the header was unsupported or malformed, so the reader is discarded.
        if(bitmapReader.memImgSrc == null)
            return null;

        return bitmapReader;
    }

    /**
     * Because decoding is eager, it has already finished when the finally block closes the file. A
     * missing file or a failure to open it returns null.
     */
    public static BitmapReader loadFromBMP(File bmpFile) {
        FileInputStream bmpFileIS = null;
        DataInput       input     = null;

        if(!bmpFile.exists())
            return null;

        try {
            bmpFileIS = new FileInputStream(bmpFile);
            input     = new DataInputStream(new BufferedInputStream(bmpFileIS));

            return BitmapReader.loadFromBMP(input);
        }
        catch(java.io.IOException IOE) {
        }
        finally {
            if(bmpFileIS != null)
                try { bmpFileIS.close(); }
                catch(IOException IOE) {}
        }

        return null;
    }
}
