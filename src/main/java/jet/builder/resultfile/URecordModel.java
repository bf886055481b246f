/*
 * DbRecordModel that also keeps a record count and can write or read its column descriptors and
 * that count on a data stream. write emits the column count, then each column's name, SQL type,
 * precision, scale, nullable, flag and encoding name, then the record count. read consumes exactly
 * that order, so the two methods must change together.
 */
package jet.builder.resultfile;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;

public class URecordModel extends DbRecordModel
{
  private int recordCount;

  public void setRecordCount(int iCount)
  {
    this.recordCount = iCount;
  }

  public int getRecordCount()
  {
    return this.recordCount;
  }

  public URecordModel(DbColDesc colDescs[])
  {
    this(colDescs, null);
  }

  public URecordModel(DbColDesc colDescs[], Groupable master)
  {
    super(colDescs, master);
  }

  public static URecordModel read(DataInput in) throws IOException
  {
    int nColumns = in.readInt();
    URecordModel recordModel = null;
    // A stored column count of zero yields null, and no record count is read. write likewise emits
    // only the zero in that case.
    if (nColumns != 0)
    {
      DbColDesc colDescs[] = new DbColDesc[nColumns];
      for (int i = 0; i < colDescs.length; i++)
      {
        // Java evaluates arguments left to right, so the name and the four ints are read in the
        // order write emits them.
        colDescs[i] = new DbColDesc(in.readUTF(), in.readInt(), in.readInt(),
                                    in.readInt(), in.readInt());
        colDescs[i].setFlag(in.readInt());
        colDescs[i].setEncodingName(in.readUTF());
      }
      recordModel = new URecordModel(colDescs);
      recordModel.setRecordCount(in.readInt());
    }
    return recordModel;
  }

  public void write(DataOutput out) throws IOException
  {
    DbColDesc colDescs[] = getColDescs();
    out.writeInt(colDescs.length);
    if (colDescs.length != 0)
    {
      for (int i = 0; i < colDescs.length; i++)
      {
        out.writeUTF(colDescs[i].getColName());
        out.writeInt(colDescs[i].getSqlType());
        out.writeInt(colDescs[i].getPrecision());
        out.writeInt(colDescs[i].getScale());
        out.writeInt(colDescs[i].getNullable());
        out.writeInt(colDescs[i].getFlag());
        out.writeUTF(colDescs[i].getEncodingName());
      }
      out.writeInt(recordCount);
    }
  }
}
