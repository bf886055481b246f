/*
 * Record model with its own record count, which a table's header sets, each insert raises, and
 * commit writes back.
 */
package jet.connect.jdbms;

import jet.connect.DbRecordModel;

public class JDbRecordModel extends DbRecordModel {
  private int recordCount;

  public void setRecordCount(int count){
    recordCount = count;
  }

  public int getRecordCount(){
    return recordCount;
  }

  public JDbRecordModel(JDbColDesc[] colDesc, int recordCount){
    super(colDesc, false);
    this.recordCount = recordCount;
  }

   public void incRecordCount(){
    recordCount++;
  }

}
