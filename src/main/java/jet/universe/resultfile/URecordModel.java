/*
 * A DbRecordModel that also carries a record count and can write its column descriptors and that
 * count to a description file and read them back. The binary layout starts with an int column
 * count. Each column then stores its name, SQL type, precision, scale, nullable flag, flag and
 * encoding name. A final int holds the record count.
 */
package jet.universe.resultfile;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;

public class URecordModel extends DbRecordModel {

  private int recordCount;

  public URecordModel(DbColDesc[] colDescs) {
    super(colDescs, (Groupable) null);
  }

  public void setRecordCount(int recordCount) {
    this.recordCount = recordCount;
  }

  public int getRecordCount() {
    return recordCount;
  }

  /**
   * This mirrors write field for field. A column count of 0 yields null, because write stores
   * nothing after a zero count.
   */
  public static URecordModel read(DataInput in) throws IOException {
    int colCount = in.readInt();
    URecordModel result=null;

    if (colCount != 0) {
      DbColDesc[] colDescs = new DbColDesc[colCount];

      for (int i = 0; i < colDescs.length; i++) {
        String colName = in.readUTF();
        int sqlType = in.readInt();
        int precision = in.readInt();
        int scale = in.readInt();
        int nullable = in.readInt();

        colDescs[i] = new DbColDesc(colName, sqlType, precision, scale, nullable);

        int flag = in.readInt();
        colDescs[i].setFlag(flag);

        String encoding = in.readUTF();
        colDescs[i].setEncodingName(encoding);
      }

      result = new URecordModel(colDescs);

      int recordCount = in.readInt();

      result.setRecordCount(recordCount);
    }

    return result;
  }

  public void write(DataOutput out) throws IOException {

    DbColDesc[] colDescs = this.getColDescs();
    out.writeInt(colDescs.length);;

    if (colDescs.length != 0) {
      for (int i = 0; i < colDescs.length; i++) {
        out.writeUTF(colDescs[i].getColName());

        out.writeInt(colDescs[i].getSqlType());
        out.writeInt(colDescs[i].getPrecision());
        out.writeInt(colDescs[i].getScale());
        out.writeInt(colDescs[i].getNullable());

        out.writeInt(colDescs[i].getFlag());
        out.writeUTF(colDescs[i].getEncodingName());
      }

      // The count is written only when there is at least one column, so a model with no columns
      // produces just the four-byte value 0.
      out.writeInt(recordCount);
    }
  }
}
