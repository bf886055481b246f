package jet.universe.resultfile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.datasource.JRColDesc;
import jet.datasource.JRResultSetException;
import jet.util.RAFile;

/**
 * Result set over a query result file that UResultFile wrote: the data file, its description
 * file (data file name + ".desc") and, for each long, LOB or array column n, a blob file (data
 * file name + ".col" + n). As a user data source it takes the data file path as its first
 * argument.
 */
public class UResultFileResultSet extends XResultFileResultSet {

  /**
   * For use as a user data source; initialize must run before any row is read.
   */
  public UResultFileResultSet() {
  }

  /**
   * colDescs are the DbColDescs of the columns wanted, by name.
   */
  public UResultFileResultSet(File dataFile, Vector colDescs) throws JRResultSetException {
    init(initDataBuffer(dataFile), colDescs);
  }

  /**
   * Called as a user data source: args[0] is the data file path; colDescs count from 1.
   */
  public void initialize(JRColDesc[] colDescs, String[] args) throws JRResultSetException {
    // A missing path fails before any file is opened.
    if ((args.length < 1) || (args[0] == null)) {
      throw new JRResultSetException(JResource.getMessage(
          "CAT_CQR_EXCP_7", getClass().getName()));
    }
    Vector vSqlColDescs = new Vector();
    // Starts at 1: element 0 of colDescs is never used.
    for (int i = 1; i < colDescs.length; i++) {
      vSqlColDescs.addElement(new DbColDesc(colDescs[i].colName,
                                            colDescs[i].sqlType,
                                            colDescs[i].precision,
                                            colDescs[i].scale,
                                            colDescs[i].nullable));
    }
    init(initDataBuffer(new File(args[0])), vSqlColDescs);
  }

  protected UDbBuffer initDataBuffer(File dataFile) throws JRResultSetException {
    try {
      // The description file is read only for the record model and is closed even when reading
      // fails.
      RandomAccessFile desc = new RAFile(dataFile.getPath() + UResultFile.DESCRIPTION_FILE_EXTENSION, "r");
      URecordModel model;
      try {
        model = URecordModel.read(desc);
      }
      finally {
        desc.close();
      }
      // Without a model the buffer has no columns.
      if (model == null)
        model = new URecordModel(new DbColDesc[0]);
      DbColDesc[] cols = model.getColDescs();
      Hashtable blobFiles = new Hashtable();
      // The blob file suffix is the column's position in the description file: column 2 of "data"
      // is read from "data" + BLOB_FILE_EXTENSION + "2". The files are keyed by the column's
      // description.
      for (int i = 0; i < cols.length; i++) {
        int type = cols[i].getSqlType();
        if (type == Types.LONGVARCHAR || type == Types.LONGVARBINARY || type == Types.CLOB
            || type == Types.BLOB || cols[i].isArray()) {
          blobFiles.put(cols[i], new RAFile(dataFile.getPath() + UResultFile.BLOB_FILE_EXTENSION + i, "r"));
        }
      }
      UDbBuffer buffer = new UDbBuffer(model, dataFile, blobFiles);
      // Loaded here, before init, because init takes the row count from the buffer.
      buffer.Read();
      return buffer;
    }
    catch (IOException e) {
      // A null message becomes the empty string.
      String msg = e.getMessage();
      throw new JRResultSetException(JResource.getMessage(
          "CAT_CQR_EXCP_1", msg != null ? msg : ""));
    }
  }
}
