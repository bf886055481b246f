package jet.connect.jdbms;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;
import java.sql.Types;

import jet.connect.DbBuffer;
import jet.connect.DbValue;

/**
 * The column layout of a table of the file database. Column 0 is the delete flag of each row
 * (BIT); the table's own columns are set from 1 on. A table file starts with two ints, the offset
 * of the first page and the record count, and the pages of rows follow.
 * <p>
 * A table whose layout changed keeps both: setColumnDesc gives the layout the file was written
 * with, setNewColumnDesc the layout to move to. upgrade rewrites the file in the directory to the
 * new layout, copying each live row's values by column name.
 */
public class JDbTableDesc {
  /** Name of column 0, the delete flag. */
  public static final String DELETED = "_Deleted_";

  /** Rows a page when the table gives none (the buffer's own default). */
  private static final int DEFAULT_RECORD_PER_PAGE = 128;

  private String directory;
  private String tableName;
  private JDbColDesc[] colDescs;
  private JDbColDesc[] newColDescs;
  /**
   * initBufSize and pageSize stay -1 unless the five-argument constructor sets them.
   * expectedLength then falls back to DEFAULT_RECORD_PER_PAGE rows a page.
   */
  private int initBufSize = -1;
  private int pageSize = -1;

  public JDbTableDesc(String tableName, int columnCount) {
    this.tableName = tableName;
    colDescs = newLayout(columnCount);
  }

  /**
   * A table kept in directory whose buffer holds initBufSize rows a page and pageSize pages.
   */
  public JDbTableDesc(String directory, String tableName, int columnCount, int initBufSize, int pageSize) {
    this(tableName, columnCount);
    this.directory = directory;
    this.initBufSize = initBufSize;
    this.pageSize = pageSize;
  }

  /**
   * Every layout reserves slot 0 for the delete flag, so columnCount must be at least 1. The other
   * slots stay null until setColumnDesc or setNewColumnDesc fills them.
   */
  private static JDbColDesc[] newLayout(int columnCount) {
    JDbColDesc[] d = new JDbColDesc[columnCount];
    d[0] = new JDbColDesc(DELETED, Types.BIT, 1, 0, 0, false, "delete flag");
    return d;
  }

  public String getTableName() {
    return tableName;
  }

  /**
   * Valid indexes are 1 to columnCount - 1. Index 0 would replace the delete flag.
   */
  public void setColumnDesc(int i, String name, int sqlType, int precision, int scale, int nullable, boolean currency) {
    colDescs[i] = new JDbColDesc(name, sqlType, precision, scale, nullable, currency, null);
  }

  /**
   * Must be called before setNewColumnDesc, which writes into the array made here.
   */
  public void setNewColDescs(int columnCount) {
    newColDescs = newLayout(columnCount);
  }

  public void setNewColumnDesc(int i, String name, int sqlType, int precision, int scale, int nullable, boolean currency) {
    newColDescs[i] = new JDbColDesc(name, sqlType, precision, scale, nullable, currency, null);
  }

  /**
   * The layout tables are opened with: the new one when one is set, else the first. Each call
   * gives new copies.
   */
  public JDbColDesc[] getColDescs() {
    return copy(newColDescs != null ? newColDescs : colDescs);
  }

  private static JDbColDesc[] copy(JDbColDesc[] d) {
    JDbColDesc[] c = new JDbColDesc[d.length];
    for (int i = 0; i < d.length; i++)
      c[i] = new JDbColDesc(d[i]);
    return c;
  }

  private File tableFile() {
    return new File(directory, tableName);
  }

  private long expectedLength(JDbColDesc[] layout, int offset, int count) {
    int rpp = initBufSize > 0 ? initBufSize : DEFAULT_RECORD_PER_PAGE;
    long pages = (count + rpp - 1) / rpp;
    // Only whole pages are counted, even when the last page is part-used. For example, 300 rows at
    // 128 a page with 20-byte records and offset 8 give 3 pages and 8 + 3 * 20 * 128 = 7688 bytes.
    return offset + pages * DbBuffer.computeRecordSize(layout) * rpp;
  }

  /**
   * True when there is nothing to move: no new layout, no file or no rows, or the file's length
   * fits rows of the new layout.
   */
  public boolean isUpgraded() throws IOException {
    // A table built without a directory has no file to look at, so it counts as upgraded.
    if (newColDescs == null || directory == null)
      return true;
    File f = tableFile();
    if (!f.exists())
      return true;
    // Only the 8-byte header is read; the rows are not touched.
    DataInputStream in = new DataInputStream(new FileInputStream(f));
    int offset, count;
    try {
      offset = in.readInt();
      count = in.readInt();
    } finally {
      in.close();
    }
    if (count == 0)
      return true;
    // The check is by file length only. A file whose length happens to fit the new layout is taken
    // as already moved.
    return f.length() == expectedLength(newColDescs, offset, count);
  }

  /**
   * Rewrites the table file in the new layout: every live row, its values taken by column name;
   * columns the old layout lacks are null.
   */
  public void upgrade() throws SQLException, IOException {
    if (newColDescs == null || directory == null)
      return;
    File dir = new File(directory);
    String tempName = tableName + ".upgrade";
    File temp = new File(dir, tempName);
    // setLength(0) drops whatever an earlier run left in the temp file. The header then puts the
    // first page at byte 8, right after the two header ints, with no records.
    RandomAccessFile raf = new RandomAccessFile(temp, "rw");
    raf.setLength(0);
    raf.writeInt(8);
    raf.writeInt(0);
    raf.close();

    // The source is read with the layout the file was written in. The target takes the new layout.
    JDbConnection from = JDbConnection.connect(dir, tableName, new JDbRecordModel(copy(colDescs), 0), initBufSize, pageSize);
    JDbConnection to = JDbConnection.connect(dir, tempName, new JDbRecordModel(copy(newColDescs), 0), initBufSize, pageSize);
    JDbResultSet src = (JDbResultSet) from.select(null);
    JDbResultSet dst = (JDbResultSet) to.select(null);
    while (src.nextRecord() != -1) {
      // The loop starts at 1 so the delete flag is never copied. Only live rows reach this point,
      // so every copied row starts undeleted.
      for (int i = 1; i < newColDescs.length; i++) {
        DbValue cell = dst.getCell(i);
        int j = src.getRecordModel().indexOfCell(newColDescs[i].colName);
        // Index 0 is the delete flag, so only a column found at 1 or above gives a value. A name
        // missing from the old layout gets null.
        if (j > 0)
          cell.set(src.getCell(j));
        else
          cell.setNull();
      }
      dst.insert();
    }
    // Both connections end before the old file is deleted and the temp file is renamed to the
    // table name.
    to.disconnect();
    from.disconnect();
    File f = tableFile();
    if (!f.delete() || !temp.renameTo(f))
      throw new IOException("Cannot replace the table file " + f);
  }

  /**
   * Copies the header of the table file from (offset of the first page and record count) into
   * the file to.
   */
  public static void copyTableHeader(File from, File to) throws IOException {
    DataInputStream in = new DataInputStream(new FileInputStream(from));
    int offset, count;
    try {
      offset = in.readInt();
      count = in.readInt();
    } finally {
      in.close();
    }
    // "rw" creates the target when it is missing. Only its first 8 bytes are overwritten; the rest
    // of the file stays as it was.
    RandomAccessFile out = new RandomAccessFile(to, "rw");
    try {
      out.seek(0);
      out.writeInt(offset);
      out.writeInt(count);
    } finally {
      out.close();
    }
  }
}
