package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Buffers a string column. On file each row is a 4-byte length followed by exactly precision
 * bytes, so every record has the same width.
 */
public class DbStringColumnBuffer extends DbColumnBuffer {
  String[] values;
  byte[] mem = null;
  boolean utf8 = false;

  public DbStringColumnBuffer(DbColDesc colDesc, int size) {
    super(colDesc, size);
    values = new String[size];
    String enc = colDesc.getEncodingName();
    if (enc.equals("UTF8"))
      utf8 = true;
    // mem stays zero-filled and supplies the padding; its length is the column precision.
    mem = new byte[colDesc.getPrecision()];
  }

  /**
   * writeValueToFile
   *
   * @param fout DataOutput
   */
  protected void writeValueToFile(DataOutput fout) throws IOException {
    int prec = colDesc.getPrecision();
    for (int i = 0; i < values.length; i++) {
      if (isNull(i)) {
        fout.writeInt(0);
        // A null row writes length 0 and a full record of padding, so the row positions still line
        // up.
        fout.write(mem);
      } else {
        if (values[i] == null)
          values[i] = "";

        byte[] bStr;
        try {
          if (utf8) {
            bStr = values[i].getBytes("UTF8");
          } else {
            bStr = values[i].getBytes("8859_1");
          }
        } catch (Exception ex) {
          bStr = new byte[0];
        }

        // Example: with precision 10 and 4 encoded bytes, it writes 4, the bytes, then 6 padding
        // bytes. Encodings of precision bytes or more are cut to at most precision bytes, on a
        // character boundary for UTF8, and padded to the full record.
        if (bStr.length < prec) {
          fout.writeInt(bStr.length);
          fout.write(bStr);
          fout.write(mem, 0, prec - bStr.length);
        } else {
          int n = prec;
          while (utf8 && n > 0 && n < bStr.length && (bStr[n] & 0xC0) == 0x80)
            n--;
          fout.writeInt(n);
          fout.write(bStr, 0, n);
          fout.write(mem, 0, prec - n);
        }
      }
    }
  }

  /**
   * getBuffer
   *
   * @return String[]
   */
  public String[] getBuffer() {
    return values;
  }

  /**
   * updateCell
   *
   * @param row int
   * @param c DbValue
   */
  public void updateCell(int row, DbValue c) {
    values[row] = ((DbChar) c).get();
    // This limit counts characters, while writeValueToFile limits encoded bytes.
    if (values[row] != null && values[row].length() > mem.length)
      values[row] = values[row].substring(0, mem.length);
  }

  /**
   * refreshFromCell
   *
   * @param row int
   * @param c DbValue
   */
  public void refreshFromCell(int row, DbValue c) {
    ((DbChar) c).set(values[row]);
  }

  /**
   * clearMem
   */
  public void clearMem() {
    super.clearMem();
    values = null;
    mem = null;
  }

  /**
   * readValueFromFile
   *
   * @param fin DataInput
   */
  protected void readValueFromFile(DataInput fin) throws IOException {
    int prec = colDesc.getPrecision();
    byte[] value;
    int size;
    value = new byte[prec];

    for (int i = 0; i < values.length; i++) {
      size = fin.readInt();
      // The whole padded record is always consumed, so the stream stays aligned for the next row.
      fin.readFully(value);

      // Null rows and zero-length values both read back as an empty string.
      if (isNull(i) || size == 0)
        values[i] = "";
      else if (utf8)
        values[i] = new String(value, 0, size, "UTF8");
      else
        values[i] = new String(value, 0, size, "8859_1");
    }
  }
}
