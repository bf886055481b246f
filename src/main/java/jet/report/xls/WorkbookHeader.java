/*
 * Holds the 512-byte header block that is written first in the file. The constructor fills in the
 * signature, the fixed fields and placeholders. WorkbookFooter.prepare later overwrites the BAT
 * count, the directory start, the XBAT fields and the BAT array through writeInt. writeTo emits
 * the bytes as they stand, so prepare must run before it.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;

class WorkbookHeader
  implements DataConstants
{
  public static final int HEADERLENGTH = 512;
  public static final long SIGNATURE = -2226271756974174256L;
  public static final int BATCOUNTOFFSET = 44;
  public static final int PROPERTYSTARTOFFSET = 48;
  public static final int SBATSTARTOFFSET = 60;
  public static final int XBATSTARTOFFSET = 68;
  public static final int XBATCOUNTOFFSET = 72;
  public static final int BATARRAYOFFSET = 76;
  public static final int MAXBATSINHEADER = 109;

  private byte[] bytes = new byte[512];

  int writeLong(int ofs, long value)
  {
    int count = ofs + 8;

    long temp = value;

    for (int i = ofs; i < count; i++) {
      this.bytes[i] = (byte)(int)(temp & 0xFF);
      temp >>= 8;
    }

    return 8;
  }

  /**
   * Stores the low bytes of value little-endian and returns the width so callers can chain
   * offsets; for example, 62 with a width of 2 becomes 3E 00.
   */
  int writeInt(int ofs, int value, int bytes)
  {
    int count = ofs + bytes;
    long temp = value;

    for (int i = ofs; i < count; i++) {
      this.bytes[i] = (byte)(int)(temp & 0xFF);
      temp >>= 8;
    }

    return bytes;
  }

  void writeTo(OutputStream out) throws IOException {
    out.write(this.bytes);
  }

  WorkbookHeader() {
    int offset = writeLong(0, -2226271756974174256L);

    for (int i = 0; i < 4; i++) {
      offset += writeInt(offset, 0, 4);
    }

    offset += writeInt(offset, 62, 2);
    offset += writeInt(offset, 3, 2);
    offset += writeInt(offset, 65534, 2);
    offset += writeInt(offset, 9, 2);
    offset += writeInt(offset, 6, 4);
    offset += writeInt(offset, 0, 4);
    offset += writeInt(offset, 0, 4);
    // Offsets 44 through 72 are passed explicitly and agree with the running offset, which ends at
    // 76, where the BAT array begins.
    offset += writeInt(44, 0, 4);
    offset += writeInt(48, -2, 4);
    offset += writeInt(offset, 0, 4);
    offset += writeInt(offset, 4096, 4);
    offset += writeInt(60, -2, 4);
    offset += writeInt(offset, 1, 4);
    offset += writeInt(68, -2, 4);
    offset += writeInt(72, 0, 4);

    // The BAT array and the rest of the block start as 0xFF bytes, which read as -1 entries
    // wherever prepare doesn't fill them.
    for (int i = offset; i < 512; i++)
      this.bytes[i] = -1;
  }
}
