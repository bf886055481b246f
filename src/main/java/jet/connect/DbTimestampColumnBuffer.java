package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Adds a per-row nanos array to the long buffer. On file, all long values come first, then all
 * nanos ints, in row order.
 */
public class DbTimestampColumnBuffer extends DbLongColumnBuffer {
  int nanos[];

  /**
   * Constructor
   *
   * @param size int
   */
  public DbTimestampColumnBuffer(DbColDesc colDesc, int size) {
    super(colDesc, size);
    nanos = new int[size];
  }

  /**
   * writeValueToFile
   *
   * @param fout DataOutput
   */
  protected void writeValueToFile(DataOutput fout) throws IOException {
    // Must keep the same order as readValueFromFile: the inherited block first, then one int per
    // row.
    super.writeValueToFile(fout);

    for (int i = 0; i < nanos.length; i++)
      fout.writeInt(nanos[i]);
  }

  /**
   * updateCell
   *
   * @param row int
   * @param c DbValue
   */
  public void updateCell(int row, DbValue c) {
    // nanos is stored per row next to the long value, so sub-millisecond precision survives the
    // buffer.
    buffer[row] = ((DbTimestamp) c).get();
    nanos[row] = ((DbTimestamp) c).getNanos();
  }

  /**
   * getNanos
   *
   * @return int[]
   */
  public int[] getNanos() {
    return nanos;
  }

  /**
   * refreshFromCell
   *
   * @param row int
   * @param c DbValue
   */
  public void refreshFromCell(int row, DbValue c) {
    ((DbTimestamp) c).set(buffer[row]);
    ((DbTimestamp) c).setNanos(nanos[row]);
  }

  /**
   * clearMem
   */
  public void clearMem() {
    super.clearMem();
    nanos = null;
  }

  /**
   * readValueFromFile
   *
   * @param fin DataInput
   */
  protected void readValueFromFile(DataInput fin) throws IOException {
    super.readValueFromFile(fin);
    // nanos must already be allocated with the row count; after clearMem it is null.
    for (int i = 0; i < nanos.length; i++)
      nanos[i] = fin.readInt();
  }
}
