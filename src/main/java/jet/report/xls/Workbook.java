/*
 * Assembles a workbook from worksheets and streams it out as the header, the global records, each
 * sheet's records, padding and the footer. The worksheets array is a fixed-size cache, while
 * sheetInfos keeps one SheetInfo per added sheet in index order. Once the array is full,
 * findLeastRecentlyUsed evicts a slot, first saving a dirty sheet through its SheetInfo to
 * tempStream and tempDir. getWorksheet returns a cached sheet or reloads one into an evicted slot.
 * output must come after all adds, and free leaves the object unusable.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import util.RandomAccessStream;

public class Workbook
  implements DataConstants
{
  String name;
  WorkbookHeader header = new WorkbookHeader();
  Worksheet[] worksheets;
  WorkbookFooter footer = new WorkbookFooter();

  ArrayList sheetInfos = new ArrayList(4);
  GlobalWorksheet globalWorksheet;

  int count;
  RandomAccessStream tempStream = new RandomAccessStream();

  String tempDir;

  /**
   * footer.prepare runs first because it fills the header fields and returns ntotal, the byte size
   * of the workbook stream, which the padding below depends on.
   */
  public void output(OutputStream out) throws IOException
  {
    int size = this.sheetInfos.size();
    int ntotal = this.footer.prepare(this.sheetInfos, this.globalWorksheet, this.header, this.name);

    this.header.writeTo(out);
    this.globalWorksheet.writeRecords(out, this.tempStream);

    for (int i = 0; i < size; i++) {
      Worksheet worksheet = getWorksheet(i);

      worksheet.writeRecords(out, this.tempStream);
      // Rewinds the shared temp stream so the next sheet's writeRecords reuses it from the start.
      this.tempStream.seek(0);
    }

    // Pads to at least 4096 bytes with zeros, matching the 4096 floor that prepare uses for the
    // document size; for example, ntotal 3000 gets 1096 zero bytes.
    if (ntotal < 4096) {
      for (int i = 0; i < 4096 - ntotal; i++) {
        out.write(0);
      }
    } else if ((ntotal >= 4096) && (ntotal % 512 != 0)) {
      int count = 512 - ntotal % 512;

      for (int i = 0; i < count; i++) {
        out.write(255);
      }
    }

    this.footer.writeTo(out);
  }

  /**
   * A non-positive initSize falls back to 4 cache slots.
   */
  public Workbook(String filename, int initSize, String tmpDir) throws IOException
  {
    int floor = initSize;
    if (floor <= 0) {
      floor = 4;
    }

    this.worksheets = new Worksheet[floor];
    this.name = filename;
    this.globalWorksheet = new GlobalWorksheet(filename);
    this.tempDir = tmpDir;
  }

  public Workbook(String filename, String tmpDir)
    throws IOException
  {
    this(filename, 4, tmpDir);
  }

  /**
   * Afterwards header, globalWorksheet and footer are null, so output can no longer run.
   */
  public void free() throws IOException
  {
    this.tempStream.close();

    this.header = null;
    this.globalWorksheet.clearReferences();
    this.globalWorksheet = null;

    int i = this.sheetInfos.size();
    while (--i >= 0) {
      ((SheetInfo)this.sheetInfos.get(i)).release();
    }

    i = this.count;
    while (--i >= 0) {
      this.worksheets[i].clear();
      this.worksheets[i] = null;
    }

    this.footer = null;
  }

  /**
   * sheetIndex is the position in sheetInfos, so indices run 0, 1, 2 in add order. Once every slot
   * is used, the new sheet replaces the evicted one and count stays equal to the array length.
   */
  public void add(Worksheet worksheet) throws IOException
  {
    worksheet.sheetIndex = this.sheetInfos.size();

    if (this.count < this.worksheets.length) {
      this.worksheets[this.count] = worksheet;
      this.sheetInfos.add(new SheetInfo(worksheet));
      this.count += 1;
    } else {
      this.worksheets[findLeastRecentlyUsed()] = worksheet;

      this.sheetInfos.add(new SheetInfo(worksheet));
    }
  }

  /**
   * Returns null for an index at or past sheetInfos.size(). Otherwise it scans the cached slots,
   * and on a miss it reloads the sheet through its SheetInfo into the slot that
   * findLeastRecentlyUsed frees.
   */
  public Worksheet getWorksheet(int index) throws IOException
  {
    if (index < this.sheetInfos.size()) {
      int i = this.count;
      while (--i >= 0) {
        if (this.worksheets[i].sheetIndex == index) {
          return this.worksheets[i];
        }
      }
    } else {
      return null;
    }

    return ((SheetInfo)this.sheetInfos.get(index)).input(this.tempStream, this.worksheets[findLeastRecentlyUsed()], index);
  }

  public GlobalWorksheet getGlobalWorksheet()
  {
    return this.globalWorksheet;
  }

  // Picks the cached worksheet unused for the longest time and frees its slot,
  // saving it first if it was modified.
  int findLeastRecentlyUsed() throws IOException
  {
    // Starts at the last slot so that a candidate exists even when no elapsed time exceeds zero.
    // The descending scan with a strict comparison keeps the higher index on ties.
    int candidate = this.count - 1;
    long maximum = 0L;
    long now = System.currentTimeMillis();

    int i = this.count;
    while (--i >= 0) {
      long elapsed = now - this.worksheets[i].lastModified;
      if (elapsed > maximum) {
        maximum = elapsed;
        candidate = i;
      }
    }

    Worksheet worksheet = this.worksheets[candidate];

    // A dirty sheet is written out through writeSheet, while a clean one only has its SheetInfo's
    // sheet reference cleared.
    if (worksheet.dirty)
      ((SheetInfo)this.sheetInfos.get(worksheet.sheetIndex)).writeSheet(this.tempStream, this.tempDir);
    else {
      ((SheetInfo)this.sheetInfos.get(worksheet.sheetIndex)).sheet = null;
    }

    return candidate;
  }
}
