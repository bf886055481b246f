/*
 * Writes frames as a GIF89a stream: header, logical screen descriptor and an optional global color
 * table. Then each sub-image gets an optional graphic control extension, an image descriptor, an
 * optional local color table and LZW data, and the trailer ends the stream. encode decides once
 * whether all frames can share one global palette. If they cannot, split cuts each frame into
 * SubFrames whose pixels fit a palette of at most 256 entries built by buildPalette. SubFrame
 * carries position, size, code size, delay, index bytes and the palette array between these steps.
 * All methods are static and keep no state between calls.
 */
package com.mirevo.image.encoder.gif;

import com.mirevo.image.encoder.ImageFrame;
import com.mirevo.util.LZWTools;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 * GIF-89a Encoder.
 */
public class GIFEncoder {
    /**
     * DataOutput to write header
     */
    private static void writeHeader(DataOutput os) throws IOException {
        // Writes the six ASCII bytes of the GIF89a signature and version; writeBytes keeps the low
        // byte of each char.
        String GIF = "GIF"; //$NON-NLS-1$
        String VERSION = "89a"; //$NON-NLS-1$
        StringBuffer buf = new StringBuffer();
        buf.append(GIF);
        buf.append(VERSION);
        os.writeBytes(buf.toString());
    }


    /**
     * Not instantiable; every entry point is static.
     */
    private GIFEncoder() {
    }

    /**
     * encode
     */
    public static void encode(DataOutput out, Vector frames) throws IOException {
        // header
        writeHeader(out);

        // desc.
        int pageWidth = 0;
        // The logical screen must cover every frame, so its size is the largest x + width and y +
        // height over all frames.
        int pageHeight = 0;
        boolean unified = true;
        int bitdepth = 0;
        ColorModel model = null;
        for (int i = 0; i < frames.size(); i++) {
            ImageFrame frame = (ImageFrame) frames.elementAt(i);
            pageWidth = Math.max(frame.x + frame.width, pageWidth);
            pageHeight = Math.max(frame.y + frame.height, pageHeight);
            if (unified) {
                if (model == null) {
                    model = frame.model;
                } else {
                    // Once one model differs from the first, unified stays false and no further
                    // comparison is made.
                    unified = model.equals(frame.model);
                }
            }
            bitdepth = Math.max(frame.model.getPixelSize(), bitdepth);
        }
        // A single global table is only possible when all frames share one color model of at most
        // 8 bits per pixel, e.g. one 8-bit indexed model; otherwise every sub-image carries a
        // local table.
        boolean useGlobalTable = unified & bitdepth <= 8;
        // Also used as the color resolution field when there is no global table, e.g. 24-bit
        // frames give 8 and 1-bit frames give 2.
        int globalPalSize = clampCodeSize(bitdepth);
        // page descriptor
        writeScreenDescriptor(out, pageWidth, pageHeight, globalPalSize,
                (useGlobalTable ? globalPalSize : 0), 0, 0, useGlobalTable,
                false);

        // 24/32-bit images always splitted, global table is used anyway if
        // possible (all following frames have the same palette), # of colors
        // indexable = 2^bitdepth
        for (int i = 0; i < frames.size(); i++) {
            // split frames (only >1 for 24/32)
            Vector children = split((ImageFrame) frames.elementAt(i),
                    useGlobalTable);
            for (int j = 0; j < children.size(); j++) {
                SubFrame subFrame = (SubFrame) children.elementAt(j);

                // global table
                if (i == 0 && j == 0 && useGlobalTable) {
                    // Taken from the very first sub-image and written once, before any image data;
                    // it fits the later frames only because they all share one model.
                    writeColorTable(out, subFrame.codeSize,
                            (byte[]) subFrame.palette[0], // reds
                            (byte[]) subFrame.palette[1], // greens
                            (byte[]) subFrame.palette[2]); // blues
                }

                // graphic control
                int transparent = ((Integer) subFrame.palette[3]).intValue();
                // The extension is emitted only when there is a delay or a transparent index; the
                // delay is divided by 100 rounding up, e.g. 150 gives 2 and 1 gives 1.
                if (subFrame.delay > 0 || transparent != -1) {
                    writeGraphicControl(out, 0, (int) ((subFrame.delay + 99) / 100), // 1/100s
                            transparent, false);
                }

                // image descriptor
                writeImageDescriptor(out, subFrame.x, subFrame.y,
                        subFrame.width, subFrame.height, subFrame.codeSize,
                        !useGlobalTable, // use a local color table?
                        false, false);

                // local table
                if (!useGlobalTable) {
                    writeColorTable(out, subFrame.codeSize,
                            (byte[]) subFrame.palette[0], // reds
                            (byte[]) subFrame.palette[1], // greens
                            (byte[]) subFrame.palette[2]); // blues
                }

                // image data
                out.write(subFrame.codeSize); // code size
                byte[] tmp = LZWTools.compressDataForGIF89(subFrame.indices,
                        subFrame.codeSize);
                // GIF data blocks hold at most 255 bytes, each prefixed by its length, e.g. 600
                // compressed bytes become blocks of 255, 255 and 90; the zero written after the
                // loop ends the sequence.
                for (int x = 0; x < tmp.length; x += 255) {
                    int size = Math.min(255, tmp.length - x);
                    out.write(size);
                    out.write(tmp, x, size);
                }
                out.write(0);
            }
        }
        // trailer
        writeTrailer(out);
    }

    /**
     * Little-endian 16-bit value as GIF requires, e.g. 300 is written as 0x2C then 0x01.
     */
    private static void writeShort(DataOutput os, int b) throws IOException {
        os.writeByte(0xff & b);
        os.writeByte(0xff & (b >> 8));
    }

    /**
     * build palette
     */
    private static byte[] buildPalette(ColorModel model, Object pixels,
                                       int pageWidth, Object[] palette, int off) {
        // Fills the caller's four-slot palette with reds, greens, blues and the transparent index
        // as an Integer (-1 for none), and returns one index byte per pixel starting at off; the
        // length returned tells split how far the sub-image reaches.
        byte[] tmpReds = null;
        byte[] tmpGreens = null;
        byte[] tmpBlues = null;
        byte[] tmpPixels = null;

        int bitdepth = model.getPixelSize();

        // init
        int transparent = -1;

        // Deep or non-indexed models get a palette collected from the pixels themselves, up to 256
        // colors; an IndexColorModel of at most 8 bits reuses its own map instead.
        if (bitdepth > 8 || !(model instanceof IndexColorModel)) {
            // A sub-image starting mid-row may only run to that row's end, e.g. pageWidth 100 and
            // off 250 give delta 50 and width 50; one starting at a row start may run through all
            // remaining pixels.
            int delta = off % pageWidth;
            int cnt = 0;
            int prevExtra = 0;
            int width = 0;

            if (delta == 0) {
                // at a row start: all remaining pixels
                if (pixels instanceof byte[]) {
                    width = ((byte[]) pixels).length - off;
                } else {
                    width = ((int[]) pixels).length - off;
                }
            } else {
                width = pageWidth - delta;
            }

            int maxColors = 256;
            int trgb = -1;

            // remaining: # of entries left in the color table
            int remaining = maxColors;
            // parent holds colors of rows already completed and child the new colors of the
            // current row; keeping them apart lets endSubframe drop a partial row and still keep a
            // table for the whole rows before it.
            IntKeyHashtable parent = new IntKeyHashtable(maxColors);
            IntKeyHashtable child = new IntKeyHashtable(maxColors);

            while (cnt < width) {
                // start from @off
                int argb;
                if (pixels instanceof byte[]) {
                    argb = ((byte[]) pixels)[off + cnt];
                } else {
                    argb = ((int[]) pixels)[off + cnt];
                }
                // Color channels are multiplied by alpha/255, so a partly transparent pixel
                // becomes a darker opaque color, e.g. red 200 at alpha 128 becomes 100.
                int alpha = model.getAlpha(argb);

                // check if this color is transparent
                if (alpha != 0) {
                    // not transparent
                    int rgb = ((0xff & (model.getRed(argb) * alpha / 255)) << 16)
                            | ((0xff & (model.getGreen(argb) * alpha / 255)) << 8)
                            | (0xff & (model.getBlue(argb) * alpha / 255));

                    // A color seen in an earlier row or in this row takes no new slot; a new one
                    // is added to child only while free slots remain.
                    if (!parent.containsKey(rgb) && !child.containsKey(rgb)) {
                        // not added yet
                        if (child.size() < remaining) {
                            child.put(rgb, parent);
                        } else {
                            cnt = endSubframe(parent, child, off, cnt, pageWidth);
                            break;
                        }
                    }
                } // else: break here if no room for the transparency
                else if (trgb == -1) {
                    // The first fully transparent pixel reserves one slot for the transparent
                    // entry, lowering the limit to 255; since alpha is 0 here every channel scales
                    // to 0, so that entry is black.
                    if (child.size() < remaining) {
                        trgb = ((0xff & (model.getRed(argb) * alpha / 255)) << 16)
                                | ((0xff & (model.getGreen(argb) * alpha / 255)) << 8)
                                | (0xff & (model.getBlue(argb) * alpha / 255));
                        remaining--;
                        maxColors--;
                    } else {
                        cnt = endSubframe(parent, child, off, cnt, pageWidth);
                        break;
                    }
                }

                cnt++;
                // at the image boundary, look into next scan line
                if ((off + cnt) % pageWidth == 0) {
                    // At each row end, the row's new colors move into parent and the free count is
                    // recomputed, so a later overflow can rewind to this boundary.
                    IntVector v2 = child.keys();
                    if (v2 != null) {
                        for (int i = 0; i < v2.size(); i++) {
                            parent.put(v2.elementAt(i), parent);
                        }
                        child.clear();
                        remaining = maxColors - parent.size();
                    }
                }
            }

            // read RGB table
            IntVector rgbTable = parent.keys();
            tmpPixels = new byte[cnt];

            for (int i = 0; i < cnt; i++) {
                int color;
                if (pixels instanceof byte[]) {
                    color = ((byte[]) pixels)[off + i];
                } else {
                    color = ((int[]) pixels)[off + i];
                }
                int alpha = model.getAlpha(color);

                // check if this color is transparent
                if (alpha != 0) {
                    // not transparent
                    tmpPixels[i] = (byte) rgbTable.indexOf(((0xff & (model
                            .getRed(color) * alpha / 255)) << 16)
                            | ((0xff & (model.getGreen(color) * alpha / 255)) << 8)
                            | (0xff & (model.getBlue(color) * alpha / 255)));
                } else {
                    // Transparent pixels get the index just past the opaque colors, which is the
                    // slot filled with trgb below, e.g. 10 opaque colors put transparency at index
                    // 10.
                    tmpPixels[i] = (byte) rgbTable.size();
                }
            }

            // put back a palette
            int palSize = rgbTable.size() + ((trgb != -1) ? 1 : 0);
            tmpReds = new byte[palSize];
            tmpGreens = new byte[palSize];
            tmpBlues = new byte[palSize];

            for (int i = 0; i < rgbTable.size(); i++) {
                int rgb = rgbTable.elementAt(i);
                tmpReds[i] = (byte) ((0xff0000 & rgb) >> 16);
                tmpGreens[i] = (byte) ((0xff00 & rgb) >> 8);
                tmpBlues[i] = (byte) (0xff & rgb);
            }
            if (trgb != -1) {
                transparent = palSize - 1;
                tmpReds[palSize - 1] = (byte) ((0xff0000 & trgb) >> 16);
                tmpGreens[palSize - 1] = (byte) ((0xff00 & trgb) >> 8);
                tmpBlues[palSize - 1] = (byte) (0xff & trgb);
            }
        } else {
            // dup 8 bit palette
            IndexColorModel cmodel = (IndexColorModel) model;
            // The model's map is copied whole and the pixel bytes are used unchanged as indices;
            // the map size can be smaller than the 2^codeSize entries written later, and
            // writeColorTable pads the gap.
            int psize = cmodel.getMapSize();
            tmpReds = new byte[psize];
            tmpGreens = new byte[psize];
            tmpBlues = new byte[psize];

            cmodel.getReds(tmpReds);
            cmodel.getGreens(tmpGreens);
            cmodel.getBlues(tmpBlues);

            transparent = cmodel.getTransparentPixel();

            // The model's transparent index is kept only if that entry is fully transparent.
            if (transparent != -1 && cmodel.getAlpha(transparent) != 0) {
                transparent = -1;
            }

            tmpPixels = (byte[]) pixels;
        }

        palette[0] = tmpReds;
        palette[1] = tmpGreens;
        palette[2] = tmpBlues;
        palette[3] = new Integer(transparent);

        return tmpPixels;
    }

    /**
     * The color table is full: ends the subframe and returns its pixel count. If the table fills
     * within the first row, the subframe ends mid-row. Otherwise cnt rewinds to the row start so
     * only parent colors are used, e.g. width 100, off 0, cnt 250 becomes 200.
     */
    private static int endSubframe(IntKeyHashtable parent, IntKeyHashtable child, int off, int cnt,
            int pageWidth) {
        if (parent.isEmpty()) {
            // table full within the first row: keep the
            // colors collected so far
            IntVector v1 = child.keys();
            for (int k = 0; k < v1.size(); k++) {
                parent.put(v1.elementAt(k), parent);
            }
        } else {
            // fallback, keep what's left (parent) in the
            // color table, compromise on the rest
            cnt -= ((off + cnt) % pageWidth);
        }
        // child is emptied in both cases; in the first case its colors were already moved to
        // parent, so a palette built from parent alone covers every pixel up to the returned
        // count.
        child.clear();
        return cnt;
    }

    private static void writeTrailer(DataOutput os) throws IOException {
        // 0x3b marks the end of the GIF stream.
        os.writeByte(0x3b);
    }

    /**
     * splits a frame into sub frames, each with its own palette
     *
     * @return <code>Vector</code>
     */
    private static Vector split(ImageFrame frame, boolean reduced) {
        Vector subframes = new Vector();
        // Without a shared palette the frame is cut into consecutive runs of pixels, each a
        // sub-image with its own palette; off advances by however many pixels buildPalette
        // indexed.
        if (!reduced) {
            int off = 0;
            int prevExtra = 0;
            int len;
            if (frame.pixels instanceof byte[]) {
                len = ((byte[]) frame.pixels).length;
            } else {
                len = ((int[]) frame.pixels).length;
            }

            while (off < len) {
                // make a child frame
                SubFrame subFrame = new SubFrame();
                // x and y follow from the run's first pixel, e.g. frame width 100 and off 250 give
                // x + 50 and y + 2.
                subFrame.x = frame.x + (off % frame.width);
                subFrame.y = frame.y + (off / frame.width);
                subFrame.palette = new Object[4];

                subFrame.indices = buildPalette(frame.model, frame.pixels,
                        frame.width, subFrame.palette, off);

                // Smallest code size, starting from 2, whose table holds the palette, e.g. 5
                // colors give 3 and 200 colors give 8.
                while ((1 << subFrame.codeSize) < ((byte[]) subFrame.palette[0]).length) {
                    subFrame.codeSize++;
                }

                off += subFrame.indices.length;

                // A run either stays within one row or covers whole rows, so height is the row
                // count rounded up and width is the last row's length, e.g. 300 indices at width
                // 100 give height 3 and width 100, while 30 give height 1 and width 30.
                subFrame.height = (subFrame.indices.length + frame.width - 1)
                        / frame.width;
                subFrame.width = subFrame.indices.length
                        - (subFrame.height - 1) * frame.width;

                // Only the last sub-image of a frame carries the delay, so the pause comes after
                // the whole frame has been drawn.
                if (off == len) {
                    subFrame.delay = frame.delay;
                }

                // add it
                subframes.addElement(subFrame);
            }
            return subframes;
        } else {
            // With the global table the frame stays one sub-image; its code size is the pixel
            // depth clamped to 2..8.
            SubFrame subFrame = new SubFrame();
            subFrame.x = frame.x;
            subFrame.y = frame.y;
            subFrame.width = frame.width;
            subFrame.height = frame.height;
            subFrame.delay = frame.delay;
            subFrame.codeSize = clampCodeSize(frame.model.getPixelSize());
            subFrame.palette = new Object[4];
            subFrame.indices = buildPalette(frame.model, frame.pixels,
                    frame.width, subFrame.palette, 0);
            subframes.addElement(subFrame);
            return subframes;
        }
    }

    /**
     * e.g. 1 gives 2, 4 stays 4 and 24 gives 8.
     */
    private static int clampCodeSize(int bitsPerPixel) {
        // bitsPerPixel must be >= 2 and <=8
        return Math.min(Math.max(bitsPerPixel, 2), 8);
    }

    /**
     * write a Graphic Control Extension
     */
    private static void writeGraphicControl(DataOutput out, int disposal,
                                            int delay, int transparent, boolean userInput) throws IOException {
        // Extension introducer 0x21, graphic control label 0xf9 and block size 4, as GIF89a
        // defines them; the packed byte carries the disposal bits and transparency flag, followed
        // by the delay, the transparent index (0 when none) and a block terminator.
        out.writeByte(0x21);
        out.writeByte(0xf9);
        out.writeByte(0x04);
        out.writeByte((0x00 << 5) | // reserved
                (disposal << 2) | // disposal method
                ((userInput ? 1 : 0) << 1) | // user input
                ((transparent != -1 ? 1 : 0) << 0)); // transparency
        writeShort(out, delay);
        out.writeByte(0xff & ((transparent != -1) ? transparent : 0));
        out.writeByte(0); // end (empty)
    }

    /**
     * write an Image Descriptor
     */
    private static void writeImageDescriptor(DataOutput out, int left, int top,
                                             int width, int height, int codeSize, boolean useLocalTable,
                                             boolean interlace, boolean sorted) throws IOException {
        // 0x2c starts an image; the low three bits of the packed byte give the local table size as
        // 2^codeSize entries, e.g. code size 8 stores 7, and are 0 when the global table is used.
        out.writeByte(0x2c);
        writeShort(out, left);
        writeShort(out, top);
        writeShort(out, width);
        writeShort(out, height);
        out.writeByte((useLocalTable ? 0x80 : 0x00) | // local color table
                (interlace ? 0x40 : 0x00) | // interlace?
                (sorted ? 0x20 : 0x00) | // sorted?
                ((useLocalTable ? codeSize - 1 : 0) << 0)); // bits per pixel
    }

    /**
     * write a Screen Descriptor.
     */
    private static void writeScreenDescriptor(DataOutput out, int width,
                                              int height, int bclr, int size, int bgidx, int apr,
                                              boolean table, boolean sort) throws IOException {
        writeShort(out, width);
        writeShort(out, height);
        // e.g. with a table, bclr 8 and size 8 give 0x80 | 0x70 | 0x07 = 0xF7; without a table
        // only the color resolution bits remain.
        out.writeByte((table ? 0x80 : 0x00) | // global color table
                ((bclr - 1) << 4) | // color resolution
                (sort ? 0x08 : 0x00) | // sorted?
                (table ? ((size - 1) << 0) : 0)); // bits per pixel in table
        out.writeByte(bgidx);
        out.writeByte(apr);
    }

    /**
     * write a color table
     */
    private static void writeColorTable(DataOutput os, int size, byte[] reds,
                                        byte[] greens, byte[] blues) throws IOException {
        // Always writes exactly 2^size entries as GIF expects; shorter palettes are padded with
        // black, e.g. size 3 and 5 colors add three zero triples, and longer palettes are cut.
        for (int i = 0; i < (1 << size); i++) {
            if (reds.length > i) {
                os.writeByte(reds[i]);
                os.writeByte(greens[i]);
                os.writeByte(blues[i]);
            } else {
                os.writeByte(0);
                os.writeByte(0);
                os.writeByte(0);
            }
        }
    }
}
