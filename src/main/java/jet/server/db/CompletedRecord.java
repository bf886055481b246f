/*
 * Holds one completed-task row as an array of DbValue cells indexed by the column constants, and
 * converts such rows into string maps. A record clones the cells it is built from, setRecord
 * overwrites those cells in place through typed casts, and the getters read them back the same
 * way. The static toHashtable and toProperties work on any DbValue array and fill a given or new
 * table with one string per column, keyed by CSUtil tags.
 */
package jet.server.db;

import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDateTime;
import jet.connect.DbInteger;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;

public class CompletedRecord {
  /**
   * Indices run from 1 to 16 and index 0 is never read here. Arrays therefore need at least 17
   * cells for setRecord and toProperties and 15 for toHashtable, or an
   * ArrayIndexOutOfBoundsException follows.
   */
  public static final int TASK_ID_COL = 1;
  public static final int CATFILE_COL = 2;
  public static final int RPTFILE_COL = 3;
  public static final int PARAMFILE_COL = 4;
  public static final int RESULTFILE_COL = 5;
  public static final int COMPLETED_TIME_COL = 6;
  public static final int SUBMITUSER_COL = 7;
  public static final int SUCCESSFUL_COL = 8;
  public static final int ERROR_COL = 9;
  public static final int TASK_CLASS_COL = 10;
  public static final int VERSION_ID_COL = 11;
  public static final int RECORD_ID_COL = 12;
  public static final int LAUNCH_TYPE_COL = 13;
  public static final int ENG_MSG_COL = 14;
  public static final int FORMAT_EXISTS_COL = 15;
  public static final int FORMAT_SUCCESSFUL_COL = 16;

  /**
   * Package-private and handed out by getValues without copying, so outside writes change this
   * record.
   */
  DbValue[] values = null;

  /**
   * Each getter casts its cell to the type setRecord stores there; a cell of another type throws
   * ClassCastException.
   */
  public int getVersionId() throws SQLException {
    return ((DbInteger) values[VERSION_ID_COL]).get();
  }

  public String getParamFile() throws SQLException {
    return ((DbChar) values[PARAMFILE_COL]).get();
  }

  /**
   * Reuses existedTable when it is non-null, so entries from earlier calls stay unless a key is
   * overwritten, and returns it. Unlike toProperties, it leaves out both format columns. The null
   * checks matter because Hashtable.put throws NullPointerException for a null value.
   */
  public static Hashtable toHashtable(DbValue[] aValues, Hashtable existedTable) {

    Hashtable ht = (existedTable == null) ? new Hashtable() : existedTable;

    // Reads the time cell as DbDateTime and stores the default Date.toString text rather than
    // milliseconds.
    String exeDateStr = ((DbDateTime) aValues[COMPLETED_TIME_COL]).
                        toUtilDate().toString();
    if(exeDateStr != null)
      ht.put(CSUtil.TAG_EXE_DATE, exeDateStr);

    String isSuccessful = aValues[SUCCESSFUL_COL].toString();
    if(isSuccessful != null)
      ht.put(CSUtil.TAG_IS_SUCCESSFUL, isSuccessful);

    String catFileStr = aValues[CATFILE_COL].toString();
    if(catFileStr != null)
      ht.put(CSUtil.TAG_CATALOG, catFileStr);

    String rptFileStr = aValues[RPTFILE_COL].toString();
    if(rptFileStr != null)
      ht.put(CSUtil.TAG_REPORT, rptFileStr);

    String paramFileStr = aValues[PARAMFILE_COL].toString();
    if(paramFileStr != null)
      ht.put(CSUtil.TAG_PARAM_FILE, paramFileStr);

    String outputStr = aValues[RESULTFILE_COL].toString();
    if(outputStr != null)
      ht.put(CSUtil.TAG_RESULT, outputStr);

    // The launch type is stored as an int and mapped to text by CSUtil.getLaunchTypeString; the
    // tag is skipped if that mapping gives null.
    int launchType = ( (DbInteger) aValues[LAUNCH_TYPE_COL]).intValue();
    String launchTypeStr = CSUtil.getLaunchTypeString(launchType);
    if(launchTypeStr != null)
      ht.put(CSUtil.TAG_LAUNCH_TYPE, launchTypeStr);

    String taskIDStr = aValues[TASK_ID_COL].toString();
    if(taskIDStr != null)
      ht.put(CSUtil.TAG_TASK_ID, taskIDStr);

    // A display name from CustomTaskManager replaces the raw class name when one exists; any
    // exception there is swallowed and the raw class name is kept.
    String taskClass = aValues[TASK_CLASS_COL].toString();
    try {
      String displayName = CustomTaskManager.getDisplayName(taskClass);
      if (displayName != null)
        taskClass = displayName;
    }
    catch (Exception ex) {
    }
    if(taskClass != null)
    	ht.put(CSUtil.TAG_TASK_CLASS, taskClass);

    String submitUser = aValues[SUBMITUSER_COL].toString();
    if(submitUser != null)
      ht.put(CSUtil.TAG_UID, submitUser);

    String errorStr = aValues[ERROR_COL].toString();
    if(errorStr != null)
      ht.put(CSUtil.TAG_ERROR, errorStr);

    String id_str = aValues[RECORD_ID_COL].toString();
    if(id_str != null)
      ht.put(CSUtil.TAG_ID, id_str);

    String engineMsg = aValues[ENG_MSG_COL].toString();
    if(engineMsg != null)
      ht.put(CSUtil.TAG_ENG_MSG, engineMsg);

    return ht;
  }

  /**
   * Builds its own array and fills it with a clone of each cell, so the caller's array is not
   * shared; a null cell throws NullPointerException.
   */
  public CompletedRecord(DbValue[] aValues) {
    this.values = new DbValue[aValues.length];
    for(int i = 0; i < aValues.length; i++)
      this.values[i] = (DbValue) aValues[i].clone();
  }

  public String getCatFile() throws SQLException {
    return ((DbChar) values[CATFILE_COL]).get();
  }
  public String getRecordId() throws SQLException {
    return ((DbChar) values[RECORD_ID_COL]).get();
  }
  /**
   * Returns the live array, not a copy.
   */
  public DbValue[] getValues() {
    return values;
  }

  /**
   * Same mapping as toHashtable, with the same reuse of existedProp, plus the two format cells as
   * decimal strings of their long values. String.valueOf never returns null, so those two checks
   * always pass. For formats {3, 1} given to setRecord, the two tags get 3 and 1.
   */
  public static Properties toProperties(DbValue[] aValues,
                                        Properties existedProp) {
    Properties retValue = null;
    if (existedProp == null)  retValue = new Properties();
    else retValue = existedProp;

    String exeDateStr = ((DbDateTime) aValues[COMPLETED_TIME_COL]).
                        toUtilDate().toString();
    if(exeDateStr != null)
    	retValue.put(CSUtil.TAG_EXE_DATE, exeDateStr);

    String isSuccessful = aValues[SUCCESSFUL_COL].toString();
    if(isSuccessful != null)
    	retValue.put(CSUtil.TAG_IS_SUCCESSFUL, isSuccessful);

    String catFileStr = aValues[CATFILE_COL].toString();
    if(catFileStr != null)
    	retValue.put(CSUtil.TAG_CATALOG, catFileStr);

    String rptFileStr = aValues[RPTFILE_COL].toString();
    if(rptFileStr != null)
    	retValue.put(CSUtil.TAG_REPORT, rptFileStr);

    String paramFileStr = aValues[PARAMFILE_COL].toString();
    if(paramFileStr != null)
    	retValue.put(CSUtil.TAG_PARAM_FILE, paramFileStr);

    String resultFileStr = aValues[RESULTFILE_COL].toString();
    if(resultFileStr != null)
    	retValue.put(CSUtil.TAG_RESULT, resultFileStr);

    int launchType = ( (DbInteger) aValues[LAUNCH_TYPE_COL]).intValue();
    String launchTypeStr = CSUtil.getLaunchTypeString(launchType);
    if(launchTypeStr != null)
    	retValue.put(CSUtil.TAG_LAUNCH_TYPE, launchTypeStr);

    String taskIDStr = aValues[TASK_ID_COL].toString();
    if(taskIDStr != null)
    	retValue.put(CSUtil.TAG_TASK_ID, taskIDStr);

    String taskClass = aValues[TASK_CLASS_COL].toString();
    try {
      String displayName = CustomTaskManager.getDisplayName(taskClass);
      if (displayName != null)
        taskClass = displayName;
    }
    catch (Exception ex) {
    }
    if(taskClass != null)
    	retValue.put(CSUtil.TAG_TASK_CLASS, taskClass);

    String submitUser = aValues[SUBMITUSER_COL].toString();
    if(submitUser != null)
    	retValue.put(CSUtil.TAG_UID, submitUser);

    String errorStr = aValues[ERROR_COL].toString();
    if(errorStr != null)
    	retValue.put(CSUtil.TAG_ERROR, errorStr);

    String id_str = aValues[RECORD_ID_COL].toString();
    if(id_str != null)
    	retValue.put(CSUtil.TAG_ID, id_str);

    String engineMsgStr = aValues[ENG_MSG_COL].toString();
    if(engineMsgStr != null)
    	retValue.put(CSUtil.TAG_ENG_MSG, engineMsgStr);

    String formatEx_str = String.valueOf(((DbBigInt) aValues[FORMAT_EXISTS_COL]).get());
    if(formatEx_str != null)
    	retValue.put(CSUtil.TAG_FORMAT_EXISTS_COL, formatEx_str);

    String formatSucc_str = String.valueOf(((DbBigInt) aValues[FORMAT_SUCCESSFUL_COL]).get());
    if(formatSucc_str != null)
    	retValue.put(CSUtil.TAG_FORMAT_SUCCESSFUL_COL, formatSucc_str);

    return retValue;
  }

  public String getEngineMsg() throws SQLException {
    return ((DbChar) values[ENG_MSG_COL]).get();
  }
  /**
   * Synchronized on the record and writes into the existing cells, so each slot must already hold
   * the DbValue subtype cast here. completedTime must be non-null because getTime is called on it.
   * A non-null formats array needs at least two entries: index 0 goes to the exists cell and index
   * 1 to the successful cell.
   */
  public synchronized void setRecord(String taskID, String catFile,
                                     String rptFile, String paramFile,
                                     String resultFile, Date completedTime,
                                     String submitUser, boolean successful, long[] formats,
                                     String error, String taskClass, int versionId, String recordId,
                                     int launchType, String engineMsg) throws
      SQLException {
    ((DbChar) values[TASK_ID_COL]).set(taskID);
    ((DbChar) values[CATFILE_COL]).set(catFile);
    ((DbChar) values[RPTFILE_COL]).set(rptFile);
    ((DbChar) values[PARAMFILE_COL]).set(paramFile);
    ((DbChar) values[RESULTFILE_COL]).set(resultFile);

    ((DbChar) values[SUBMITUSER_COL]).set(submitUser);
    ((DbChar) values[ERROR_COL]).set(error);


    ((DbChar) values[TASK_CLASS_COL]).set(taskClass);
    ((DbInteger) values[VERSION_ID_COL]).set(versionId);
    ((DbTimestamp) values[COMPLETED_TIME_COL]).set(completedTime.getTime());
    ((DbBit) values[SUCCESSFUL_COL]).set(successful);
    // A null formats array stores 0 in both format cells, so toProperties then yields 0 for each.
    if (formats != null) {
      ((DbBigInt) values[FORMAT_EXISTS_COL]).set(formats[0]);
      ((DbBigInt) values[FORMAT_SUCCESSFUL_COL]).set(formats[1]);
    }else{
        ((DbBigInt) values[FORMAT_EXISTS_COL]).set(0L);
        ((DbBigInt) values[FORMAT_SUCCESSFUL_COL]).set(0L);
      }

    ((DbChar) values[RECORD_ID_COL]).set(recordId);
    ((DbInteger) values[LAUNCH_TYPE_COL]).set(launchType);
    ((DbChar) values[ENG_MSG_COL]).set(engineMsg);

  }

  public String getSubmitUser() throws SQLException {
    return ((DbChar) values[SUBMITUSER_COL]).get();
  }

  public Date getCompletedTime() throws SQLException {
    return ((DbTimestamp) values[COMPLETED_TIME_COL]).
            toUtilDate();
  }

  public String getTaskId() throws SQLException {
    return ((DbChar) values[TASK_ID_COL]).get();
  }

  public String getResultFile() throws SQLException {
    return ((DbChar) values[RESULTFILE_COL]).get();
  }

  public String getReportFile() throws SQLException {
    return ((DbChar) values[RPTFILE_COL]).get();
  }

}
