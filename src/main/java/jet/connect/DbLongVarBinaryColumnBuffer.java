/*
 * Stores binary cells either in a random-access file or in memory, selected by setCacheToFile. In
 * file mode the inherited long buffer holds each row's offset into bufFile, where a record is a
 * four-byte length followed by the bytes; bufFile must be set through setBufFile or createTempFile
 * before updateCell or refreshFromCell run. In memory mode setCacheToFile must be called first,
 * since it creates the rowData array.
 */
package jet.connect;

import java.io.File;
import java.io.IOException;

import jet.Env;
import jet.util.RAFile;
import jet.util.TempFile;

public class DbLongVarBinaryColumnBuffer extends DbLongColumnBuffer implements DbLongVariable {
  private RAFile bufFile;
  private File tempFile;

  private boolean createTempFile = true;
  private byte[][] rowData;
  TempFile tempFileMaker;


  public DbLongVarBinaryColumnBuffer(DbColDesc colDesc, int size) {
    super(colDesc, size);
  }

  public void setBufFile(RAFile bufFile) {
    this.bufFile = bufFile;
  }

  public void updateCell(int row, DbValue value) {
    try {
      byte bdata[] = ((DbBinary)value).get();
      if(createTempFile == true) {
        int maxSize = 0;
        // A row not written before gets a new record appended at the current end of the file.
        if(!isReady(row)) {
          buffer[row] = bufFile.length();
        } else {
          bufFile.seek(buffer[row]);
          try {
            bufFile.readInt();
          } catch(Exception e) {
          }

          if(maxSize < bdata.length) {
            buffer[row] = bufFile.length();
          }
        }

        bufFile.seek(buffer[row]);
        // сначала длина, затем бинарные данные
        bufFile.writeInt(bdata.length);
        bufFile.write(bdata);
      } else {
        rowData[row] = bdata;
      }
    } catch(java.io.IOException e) {
    }
  }

  public void setByteRow(byte data[], int row) {
    // The row index wraps by the buffer size, e.g. row 10 in a 4-row buffer writes slot 2.
    row = row % buffer.length;
    rowData[row] = data;
  }

  public RAFile createTempFile() throws java.io.IOException {
    tempFileMaker = new TempFile(Env.temporaryPath, "lonvarbin");
    tempFile = tempFileMaker.createTempFile();
    bufFile = new RAFile(tempFile, "rw");
    return bufFile;
  }

  public void setCacheToFile(boolean createTempFile) {
    this.createTempFile = createTempFile;
    // Also allocates a fresh row array of the buffer's length, dropping any bytes held in memory
    // earlier.
    rowData = new byte[buffer.length][];
  }

  public void refreshFromCell(int row, DbValue value) {
    try {
      byte[] ret_;
      if(createTempFile == true) {
        bufFile.seek(buffer[row]);
        // сначала длина, затем бинарные данные
        int maxSize = bufFile.readInt();
        byte[] data = new byte[maxSize];
        bufFile.read(data);
        ret_ = data;
      } else {
        ret_ = rowData[row];
      }
      ((DbBinary)value).set(ret_);
    } catch(IOException e) {
    }
  }

  protected void finalize() {
    if(tempFile != null)
      tempFile.delete();
  }

  public void clearMem() {
    super.clearMem();
    rowData = null;
  }

  public File getFile() {
    return tempFile;
  }

}
