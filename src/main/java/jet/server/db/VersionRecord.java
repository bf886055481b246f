/*
 * Holds one report-version row as an array of typed column values indexed by the column constants.
 * Typed getters cast each slot to its DbValue subtype, and setRecord overwrites every slot in
 * place. A record gets its values either by cloning a caller's array or through Java
 * deserialization. During deserialization, readObject rebuilds the slots in exactly the order
 * writeObject emits them, so the two methods must change together. Records can be ordered by
 * creation time through compareWith.
 */
package jet.server.db;

import java.io.IOException;
import java.sql.SQLException;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;

public class VersionRecord implements java.io.Serializable {
    /**
     * Named column positions start at 1; slot 0 has no constant, yet serialization still writes it
     * as a boolean.
     */
    public static final int VERSION_ID_COL = 1;
    public static final int CATFILE_COL = 2;
    public static final int RPTFILE_COL = 3;
    public static final int PARAMFILE_COL = 4;
    public static final int RESULTFILE_COL = 5;
    public static final int CREATEDATE_COL = 6;
    public static final int SUBMITUSER_COL = 7;
    public static final int EXPIRE_COL = 8;
    public static final int EXPIREDATE_COL = 9;
    public static final int VERSION_NAME = 10;
    public static final int LAUNCH_TYPE = 11;
    public static final int TASK_ID = 12;
    public static final int RESULT_FORMATS = 13;
    /**
     * Must be non-null, and each slot must already hold the subtype its getter casts to, such as
     * DbChar at CATFILE_COL, or calls throw NullPointerException or ClassCastException.
     */
    DbValue[] values = null;

    public int getVersionId() throws SQLException {
        return ((DbInteger) values[VERSION_ID_COL]).get();
    }

    public String getParamFile() throws SQLException {
        // Checked before the cast so an SQL null column comes back as a Java null.
        if (values[PARAMFILE_COL].isNull()) {
            return null;
        }
        return ((DbChar) values[PARAMFILE_COL]).get();
    }

    public String toString() {
        try {
            return "Version[" + String.valueOf(getVersionId()) + "] + //";
        } catch (SQLException ex) {
            // Used when the version id cannot be read.
            return "Version[unknow]";
        }
    }

    public VersionRecord(DbValue[] vs) {
        values = new DbValue[vs.length];
        for (int i = 0; i < vs.length; ++i) {
            // Each value is cloned, so later changes to the caller's objects, or setRecord on this
            // record, do not affect the other side; vs must contain no null elements.
            values[i] = (DbValue) vs[i].clone();
        }
    }

    /**
     * Leaves values null, so any getter or setRecord called on a record built this way throws
     * NullPointerException.
     */
    public VersionRecord() {
    }

    public String getCatFile() throws SQLException {
        return ((DbChar) values[CATFILE_COL]).get();
    }

    public java.util.Date getGenerateTime() throws SQLException {
        return ((DbTimestamp) values[CREATEDATE_COL]).toUtilDate();
    }

    public boolean getExpire() throws SQLException {
        return ((jet.connect.DbBit) values[EXPIRE_COL]).get();
    }

    public int getLaunchType() throws SQLException {
        return ((jet.connect.DbInteger) values[LAUNCH_TYPE]).get();
    }

    public DbValue[] getValues() throws SQLException {
        // Returns the record's own array, so changing its elements changes this record.
        return values;
    }

    public java.util.Date getExpirationTime() throws SQLException {
        // An unset expiration date maps to a Java null rather than a Date.
        if (values[EXPIREDATE_COL].isNull()) {
            return null;
        }
        return ((DbTimestamp) values[EXPIREDATE_COL]).toUtilDate();
    }

    /**
     * Rebuilds the column values in the order written by writeObject.
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The length is read first so the array can be sized before any slot is filled; if it is
        // larger than RESULT_FORMATS + 1, the extra slots stay null.
        values = new DbValue[in.readInt()];
        // Slot 0 and the version id are read as a boolean and an int to match the first two
        // writes.
        values[0] = new DbBit(in.readBoolean());
        values[1] = new DbInteger(in.readInt());
        values[CATFILE_COL] = new DbChar((String) in.readObject());
        values[RPTFILE_COL] = new DbChar((String) in.readObject());
        values[PARAMFILE_COL] = new DbChar((String) in.readObject());
        values[RESULTFILE_COL] = new DbChar((String) in.readObject());
        // Creation time is carried as epoch milliseconds.
        values[CREATEDATE_COL] = new DbTimestamp(new java.sql.Timestamp(in.readLong()));
        values[SUBMITUSER_COL] = new DbChar((String) in.readObject());
        values[EXPIRE_COL] = new DbBit(in.readBoolean());
        // Long.MIN_VALUE marks a null expiration date, as writeObject writes it.
        long expireDate = in.readLong();
        values[EXPIREDATE_COL] = expireDate == Long.MIN_VALUE ? new DbTimestamp()
                : new DbTimestamp(new java.sql.Timestamp(expireDate));
        values[VERSION_NAME] = new DbChar((String) in.readObject());
        values[LAUNCH_TYPE] = new DbInteger(in.readInt());
        values[TASK_ID] = new DbChar((String) in.readObject());
        // A null result-formats column was written as 0, so it comes back as a non-null 0, which
        // getResultFormats reports the same way.
        values[RESULT_FORMATS] = new DbBigInt(in.readLong());
    }

    /**
     * Writes the column values one by one; readObject reads them back in the same order.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        // Length goes first so readObject can allocate the array.
        out.writeInt(values.length);
        out.writeBoolean(((DbBit) values[0]).get());
        out.writeInt(((jet.connect.DbInteger) values[1]).get());
        out.writeObject(((DbChar) values[CATFILE_COL]).get());
        out.writeObject(((DbChar) values[RPTFILE_COL]).get());
        // A null parameter file is sent as a null object instead of going through get.
        if (values[PARAMFILE_COL].isNull()) {
            out.writeObject(null);
        } else {
            out.writeObject(((DbChar) values[PARAMFILE_COL]).get());
        }
        out.writeObject(((DbChar) values[RESULTFILE_COL]).get());
        // The long from DbTimestamp.get is read back by readLong and wrapped in a new Timestamp.
        out.writeLong(((DbTimestamp) values[CREATEDATE_COL]).get());
        out.writeObject(((DbChar) values[SUBMITUSER_COL]).get());
        out.writeBoolean(((jet.connect.DbBit) values[EXPIRE_COL]).get());
        // A null EXPIREDATE is written as Long.MIN_VALUE, which readObject reads back as null.
        if (values[EXPIREDATE_COL].isNull()) {
            out.writeLong(Long.MIN_VALUE);
        } else {
            out.writeLong(((DbTimestamp) values[EXPIREDATE_COL]).get());
        }
        out.writeObject(((DbChar) values[VERSION_NAME]).get());
        out.writeInt(((jet.connect.DbInteger) values[LAUNCH_TYPE]).get());

        out.writeObject(((DbChar) values[TASK_ID]).get());
        // A null result-formats column is written as 0, the same value getResultFormats returns
        // for null.
        if (values[RESULT_FORMATS].isNull()) {
            out.writeLong(0);
        } else {
            out.writeLong(((jet.connect.DbBigInt) values[RESULT_FORMATS]).get());
        }
    }

    /**
     * Overwrites every column through the existing DbValue objects, so values must already hold
     * the matching subtypes; each object argument passed as null sets its column to SQL null,
     * while the primitive arguments are always set. The method is synchronized on the record; the
     * getters are not.
     */
    public synchronized void setRecord(int vid, String catFile, String rptFile, String paramFile,
            String resultFile, long resultFormats, java.util.Date generateTime, String submitUser,
            boolean expire, java.util.Date expirationTime, String versionName, int launchType,
            String taskId) throws SQLException {
        ((DbInteger) values[VERSION_ID_COL]).set(vid);
        if (catFile != null) {
            ((DbChar) values[CATFILE_COL]).set(catFile);
        } else {
            ((DbChar) values[CATFILE_COL]).setNull();
        }
        if (rptFile != null) {
            ((DbChar) values[RPTFILE_COL]).set(rptFile);
        } else {
            ((DbChar) values[RPTFILE_COL]).setNull();
        }
        if (paramFile != null) {
            ((DbChar) values[PARAMFILE_COL]).set(paramFile);
        } else {
            ((DbChar) values[PARAMFILE_COL]).setNull();
        }
        if (resultFile != null) {
            ((DbChar) values[RESULTFILE_COL]).set(resultFile);
        } else {
            ((DbChar) values[RESULTFILE_COL]).setNull();
        }
        ((DbBigInt) values[RESULT_FORMATS]).set(resultFormats);
        // Dates are stored as epoch milliseconds from getTime.
        if (generateTime != null) {
            ((DbTimestamp) values[CREATEDATE_COL]).set(generateTime.getTime());
        } else {
            ((DbTimestamp) values[CREATEDATE_COL]).setNull();
        }
        if (submitUser != null) {
            ((DbChar) values[SUBMITUSER_COL]).set(submitUser);
        } else {
            ((DbChar) values[SUBMITUSER_COL]).setNull();
        }
        ((jet.connect.DbBit) values[EXPIRE_COL]).set(expire);
        if (expirationTime != null) {
            ((DbTimestamp) values[EXPIREDATE_COL]).set(expirationTime.getTime());
        } else {
            ((DbTimestamp) values[EXPIREDATE_COL]).setNull();
        }
        if (versionName != null) {
            ((DbChar) values[VERSION_NAME]).set(versionName);
        } else {
            ((DbChar) values[VERSION_NAME]).setNull();
        }
        ((jet.connect.DbInteger) values[LAUNCH_TYPE]).set(launchType);

        if (taskId != null) {
            ((DbChar) values[TASK_ID]).set(taskId);
        } else {
            ((DbChar) values[TASK_ID]).setNull();
        }
    }

    public String getSubmitUser() throws SQLException {
        return ((DbChar) values[SUBMITUSER_COL]).get();
    }

    public long getResultFormats() throws SQLException {
        // A null column reads as 0, matching what a serialized copy produces.
        if (values[RESULT_FORMATS].isNull()) {
            return 0;
        }
        return ((jet.connect.DbBigInt) values[RESULT_FORMATS]).get();
    }

    public String getVersionName() throws SQLException {
        // Returns a Java null for an SQL null name instead of calling get.
        if (values[VERSION_NAME].isNull()) {
            return null;
        }
        return ((DbChar) values[VERSION_NAME]).get();
    }

    public String getTaskId() throws SQLException {
        // Same null handling as the version name.
        if (values[TASK_ID].isNull()) {
            return null;
        }
        return ((DbChar) values[TASK_ID]).get();
    }

    public boolean equalsTo(int vid) throws SQLException {
        // Returns true only when vid equals the stored version id; a read failure propagates as
        // SQLException.
        if (vid != getVersionId()) {
            return false;
        }
        return true;
    }

    /**
     * Orders records by creation time: with this record created at 1000 ms and t at 2000 ms,
     * before is true and the result is -1, equal times give 0, and later times give 1.
     */
    public int compareWith(VersionRecord t) throws ClassCastException {
        try {
            java.util.Date thisDate = getGenerateTime();
            java.util.Date thatDate = t.getGenerateTime();
            if (thisDate.equals(thatDate)) {
                return 0;
            } else if (thisDate.before(thatDate)) {
                return -1;
            } else {
                return 1;
            }
        } catch (Exception ex) {
            // Any exception, including a SQLException from either getter or a NullPointerException
            // from a null t, is rethrown as ClassCastException, the only exception the signature
            // declares.
            throw new ClassCastException("Can't compare VersionRecord with SQLException!");
        }
    }

    public String getResultFile() throws SQLException {
        return ((DbChar) values[RESULTFILE_COL]).get();
    }

    public String getReportFile() throws SQLException {
        return ((DbChar) values[RPTFILE_COL]).get();
    }

}
