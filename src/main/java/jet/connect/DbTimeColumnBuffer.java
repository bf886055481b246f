package jet.connect;

/**
 * Keeps time cells in the inherited long buffer; only the casts to DbTime are specific to this
 * class.
 */
public class DbTimeColumnBuffer extends DbLongColumnBuffer {
  /**
   * Constructor
   *
   * @param size int
   */
  public DbTimeColumnBuffer(DbColDesc colDesc, int size) {
    super(colDesc, size);
  }

  /**
   * updateCell
   *
   * @param row int
   * @param c DbValue
   */
  public void updateCell(int row, DbValue c) {
    buffer[row] = ((DbTime) c).get();
  }

  /**
   * refreshFromCell
   *
   * @param row int
   * @param c DbValue
   */
   public void refreshFromCell(int row, DbValue c) {
    ((DbTime) c).set(buffer[row]);
  }
}
