/*
 * Builds the trailing part of the output file: the directory entries and the block allocation
 * chains. prepare must run before writeTo. It sizes the document, directory, BAT and XBAT block
 * counts from the workbook stream size, and it patches these counts and the BAT block numbers into
 * the header. writeTo then emits the directory blocks and packs each block range's chain into the
 * shared 512-byte buffer, ending with any XBAT blocks.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class WorkbookFooter
  implements DataConstants
{
  /**
   * A 512-byte table block holds 128 four-byte entries. An XBAT block keeps its last entry for the
   * link to the next block, which leaves 127 entries, so XBATCHAINOFFSET is 508.
   */
  public static int BLOCKSPERBAT = 128;
  public static int BLOCKSPERXBAT = BLOCKSPERBAT - 1;

  public static int XBATCHAINOFFSET = BLOCKSPERXBAT * 4;
  int documentBlocks;
  int directoryBlocks;
  int batCount;
  int xbatCount;
  int batStart;
  int xbatStart;
  /**
   * The write position in buffer carries across writeBlockRange calls, so chains pack back to back
   * and a block is flushed only when full.
   */
  int offset = 0;

  byte[] buffer = new byte[512];

  DirectoryProperty directory = new RootProperty();

  /**
   * Stores value little-endian into buffer at index and returns the byte count so callers can
   * advance offset.
   */
  int putBlock(int index, int value, int bytes)
  {
    int count = index + bytes;

    long temp = value;

    for (int i = index; i < count; i++) {
      this.buffer[i] = (byte)(int)(temp & 0xFF);
      temp >>= 8;
    }

    return bytes;
  }

  void writeTo(OutputStream out) throws IOException
  {
    this.directory.writeTo(out);

    // Each directory block holds four entries, and the rest of the last block is filled with blank
    // properties; for example, 6 entries in 2 blocks leave 2 blanks.
    int count = this.directoryBlocks * 4 - this.directory.count();
    if (count != 0) {
      Property p = new Property();
      for (int i = 0; i < count; i++) {
        p.writeTo(out);
      }
    }

    // Chains follow the layout order: document blocks, then directory blocks, then the BAT blocks.
    writeBlockRange(out, 0, this.documentBlocks - 1);
    writeBlockRange(out, this.documentBlocks, this.batStart - 1);
    writeBlockRange(out, this.batStart, this.xbatStart - 1);

    if (this.xbatCount > 0) {
      writeBlockRange(out, this.xbatStart, this.xbatStart + this.xbatCount - 1);
    }

    if (this.offset < 512) {
      for (int i = this.offset; i < 512; i += 4) {
        this.offset += putBlock(this.offset, -1, 4);
      }

      out.write(this.buffer);
    }

    // XBAT blocks list the BAT block numbers beyond the first 109. A full block gets a link to the
    // next XBAT block at byte 508, and the final block is padded with -1 and ends with -2.
    if (this.xbatCount > 0) {
      this.offset = 0;

      int next = 1;

      for (int i = this.batStart + 109; i < this.batStart + this.batCount; i++) {
        this.offset += putBlock(this.offset, i, 4);
        if (this.offset >= XBATCHAINOFFSET) {
          putBlock(XBATCHAINOFFSET, this.xbatStart + next++, 4);
          out.write(this.buffer);
          this.offset = 0;
        }

      }

      for (int i = this.offset; i < 508; i += 4) {
        this.offset += putBlock(this.offset, -1, 4);
      }

      putBlock(XBATCHAINOFFSET, -2, 4);
      out.write(this.buffer);
    }
  }

  /**
   * Each entry for block i holds i + 1, and the last entry holds -2; for example, begin 0 and end
   * 2 yields 1, 2, -2, while begin equal to end yields just -2.
   */
  void writeBlockRange(OutputStream out, int begin, int end)
    throws IOException
  {
    int i = begin;

    while (i < end) {
      this.offset += putBlock(this.offset, i + 1, 4);

      if (this.offset >= 512) {
        out.write(this.buffer);

        this.offset = 0;
      }

      i++;
    }

    this.offset += putBlock(this.offset, -2, 4);

    if (this.offset >= 512) {
      out.write(this.buffer);

      this.offset = 0;
    }
  }

  /**
   * Blocks are laid out as document, directory, BAT, then XBAT, which fixes batStart and
   * xbatStart. batCount is estimated twice because the BAT must also map its own blocks: 20
   * document blocks and 1 directory block give 21/128+1 = 1, then 22/128+1 = 1.
   */
  int prepare(ArrayList sheetInfos, GlobalWorksheet globalWorksheet, WorkbookHeader header, String name) {
    int prevBatCount = 0;
    int prevXbatCount = 0;

    int ntotal = globalWorksheet.prepareOutput(sheetInfos, name);

    this.directory.add(new DocumentProperty("Workbook", ntotal < 4096 ? 4096 : ntotal));
    this.directory.sort();

    this.documentBlocks = ((ntotal < 4096 ? 4096 : ntotal) + 512 - 1) / 512;
    this.directoryBlocks = (this.directory.count() + 3) / 4;
    this.batCount = ((this.documentBlocks + this.directoryBlocks) / BLOCKSPERBAT + 1);

    this.batCount = ((this.documentBlocks + this.directoryBlocks + this.batCount) / BLOCKSPERBAT + 1);

    this.batStart = (this.documentBlocks + this.directoryBlocks);

    header.writeInt(48, this.documentBlocks, 4);

    // At most 109 BAT block numbers fit in the header array, which starts at byte 76.
    int count = this.batCount < 109 ? this.batCount : 109;
    int offset = 76;

    for (int i = 0; i < count; i++) {
      offset += header.writeInt(offset, this.batStart + i, 4);
    }

    if (this.batCount > 109) {
      this.xbatCount = ((this.batCount - 109 + BLOCKSPERXBAT - 1) / BLOCKSPERXBAT);

      // XBAT blocks need BAT entries too, so the two estimates repeat until neither changes.
      while ((this.batCount != prevBatCount) || (this.xbatCount != prevXbatCount))
      {
        prevBatCount = this.batCount;
        prevXbatCount = this.xbatCount;

        this.batCount = ((this.documentBlocks + this.directoryBlocks + this.xbatCount + this.batCount) / BLOCKSPERBAT + 1);

        this.xbatCount = ((this.batCount - 109 + BLOCKSPERXBAT - 1) / BLOCKSPERXBAT);
      }

      this.xbatStart = (this.batStart + this.batCount);

      header.writeInt(72, this.xbatCount, 4);
      header.writeInt(68, this.xbatStart, 4);
    } else {
      this.xbatStart = (this.batStart + this.batCount);
    }

    header.writeInt(44, this.batCount, 4);

    return ntotal;
  }
}
