/*
 * Cursor over a table's records that also serves as the editable current record, with cell 0 as
 * the delete flag. nextRecord loads records in turn and skips deleted ones and any that the where
 * clause rejects. insert, delete and deleteAll set the flag and write through the model's buffer.
 */
package jet.connect.jdbms;

import java.io.IOException;
import java.sql.SQLException;

import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;

public class JDbResultSet extends DbRecord implements JResultSet{
  JDbWhere whereClause;


  public synchronized void close() throws SQLException{
  }

  public int getRecordCount(){
    return ((JDbRecordModel)getRecordModel()).getRecordCount();
  }

  /**
   * Index of the next record that nextRecord examines.
   */
  int cursor = 0;

  public JDbResultSet(DbRecordModel dbRecordModel){
    super(dbRecordModel);
    DbColDesc[] colDescs = dbRecordModel.getColDescs();
    cells = new DbValue[colDescs.length];
    for(int i = 0; i < colDescs.length; i++){
      cells[i] = DbValue.makeDbValue(colDescs[i]);
    }
  }

  public synchronized int insert() throws SQLException {
    // the first cell holds the delete flag
    ((DbBit)(Object)cells[0]).set(false);
    getRecordModel().getDbBuffer().addRecord(this);
    ((JDbRecordModel)getRecordModel()).incRecordCount();
    return getRecordIndex();
  }

  public void setWhere(JDbWhere where){
    whereClause = where;
    cursor = 0;
    setRecordIndex(cursor);
  }

  /**
   * Example: with 3 records, where record 0 is deleted and record 1 matches, it returns 1 and
   * leaves cursor at 2; once cursor reaches the count it returns -1.
   */
  public int nextRecord(){
    int rc = ((JDbRecordModel)getRecordModel()).getRecordCount();
    int thisCursor;
      while(cursor<rc){
        setRecordIndex(cursor);
        refresh(true);
        if(((DbBit)(Object)getCell(0)).get()){
          cursor++;
        }else{
          if(whereClause==null || whereClause.isTrue(this)) break;
          cursor++;
        }
      }
      if(cursor<rc){
        thisCursor = cursor;
        cursor++;
        return thisCursor;
      }else{
        return -1;
      }
  }

  public synchronized void deleteAll() throws SQLException{
    while(nextRecord()!=-1){
      ((DbBit)(Object)getCell(0)).set(true);
      update();
    }
  }

  /**
   * Marks the current record deleted and moves to the next live match; the record count is not
   * lowered.
   */
  public synchronized void delete() throws SQLException{
      ((DbBit)(Object)getCell(0)).set(true);
      update();
      nextRecord();
  }

  public synchronized void commit() throws SQLException, IOException {
    getRecordModel().getDbBuffer().refreshAllToFile();
  }

  public void setCursor(int cursor) { this.cursor = cursor; }
}
