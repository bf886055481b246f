/*
 * A result set over a stored result data file. The file is loaded into a DbBuffer through
 * PJFCommunicator, and its columns are described by a given list of column descriptors. It is
 * either built directly from a file and descriptors, or configured later through initialize, where
 * the first argument is the file path.
 */
package jet.universe.resultfile;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.datasource.JRColDesc;
import jet.datasource.JRResultSetException;
import jet.ie.PJFCommunicator;

public class RResultFileResultSet extends XResultFileResultSet {

  public RResultFileResultSet() {
  }

  public RResultFileResultSet(File dataFile, Vector colDescs) throws
      JRResultSetException {

    DbBuffer buffer = initDataBuffer(dataFile);
    init(buffer, colDescs);

  }

  /**
   * 由用户自定义的数据源来进行初始化。
   * @param colDescs JRColDesc[]
   * @param args String[]
   * @throws JRResultSetException
   */
  public void initialize(JRColDesc[] colDescs, String[] args) throws
      JRResultSetException {

    // args[0] must name the data file, so an empty array or a null first argument is rejected.
    if ( (args.length < 1) || (args[0] == null)) {
      throw new JRResultSetException(JResource.getMessage(
          "CAT_CQR_EXCP_7", getClass().getName()));
    }

    DbBuffer buffer = initDataBuffer(new File(args[0]));

    Vector vSqlColDescs = new Vector();

    int sz = colDescs.length;
    // The loop starts at 1, so colDescs[0] is not copied. With four descriptors, entries 1 to 3
    // become three DbColDesc values.
    for (int i = 1; i < sz; i++) {
      vSqlColDescs.addElement(new DbColDesc(colDescs[i].colName,
                                            colDescs[i].sqlType,
                                            colDescs[i].precision,
                                            colDescs[i].scale,
                                            colDescs[i].nullable));
    }

    init(buffer, vSqlColDescs);
  }

  protected void initResultSet() {
    super.initResultSet();
    // The record count is read from the loaded buffer after the base class has set up the result
    // set.
    iRcdCount = dbBuffer.countRecords();
  }

  protected DbBuffer initDataBuffer(File dataFile) throws
      JRResultSetException {

    Hashtable hashtable = new Hashtable();

    DbBuffer buffer = null;
    try {
      buffer = new PJFCommunicator(dataFile.getPath()).getDbBuffer(0);

    }
    catch (IOException e) {
      String msg = e.getMessage();

      // An IOException with a null message is reported with an empty string in its place.
      throw new JRResultSetException(JResource.getMessage(
          "CAT_CQR_EXCP_1", msg != null ? msg : ""));
    }

    return buffer;

  }
}
