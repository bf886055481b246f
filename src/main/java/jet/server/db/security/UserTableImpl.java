/*
 * Stores user accounts in one database table and converts its rows to and from two in-memory user
 * forms. The private constructor, reached only through newInstance, fills the shared twenty-entry
 * column array and creates the table when the DataTable reports it absent. Every other method
 * reads column names from that array by fixed index: index 0 is the user name matched in each
 * WHERE clause, and index 5 is the password. Writes build parallel arrays of column names and
 * string values for DataTable.addRecord or updRecord. Reads request a ResultSet, map rows with
 * toUserRecord, toUser or toNameAndPassword, close it in a finally block, and log and return null
 * on a caught SQLException.
 */
package jet.server.db.security;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.db.ColumnDescImpl;
import jet.server.db.DBToolkit;
import jet.server.db.DataTable;
import jet.server.intf.security.User;
import jet.server.jrc.security.UserImpl;
import jet.server.log.ServiceLogger;

/**
 * Its state is the DataTable handle plus the static column array, which all instances share and
 * which each construction rebuilds; most public methods are synchronized on the instance.
 */
public class UserTableImpl implements UserTable {

    /**
     * Appended to the table name, so version 1 gives USERS_1; a different value makes the
     * constructor look for, and if needed create, a table under the new name.
     */
    public static final int version = 1;
    /**
     * Passed to every DataTable call, so all reads and writes from this instance target the same
     * versioned table.
     */
    private final String tableName = "USERS_" + version;
    // the database
    private DataTable table = null;
    // the columns
    private static ColumnDescImpl[] columns = null;

    /**
     * Closes the DataTable that every other method reads and writes through.
     */
    @Override
    public synchronized void close() {
        table.close();
    }

    /**
     * Builds a UserImpl from the ResultSet's current row by looking up each of the twenty column
     * names in order, so the row must carry all of them, as the "*" query in getAllSecurityUsers
     * does. If any read throws SQLException, the error is logged and null is returned, and the
     * caller skips that row.
     */
    private synchronized User toUser(final ResultSet rs) {
        final UserImpl dbRec = new UserImpl();
        final ColumnDescImpl[] cols = UserTableImpl.columns;
        try {
            // Values are read by column name rather than by position, so the order of columns in
            // the select does not matter, only their presence.
            dbRec.setName(rs.getString(cols[0].getColName()));
            dbRec.setFullName(rs.getString(cols[1]
                    .getColName()));
            dbRec.setDescription(rs.getString(cols[2]
                    .getColName()));
            dbRec.setEmail(rs.getString(cols[3].getColName()));
            // createTime is stored as epoch milliseconds in a BIGINT column and wrapped in a Date
            // here; a stored 1500 becomes a Date 1.5 seconds after the epoch.
            dbRec.setCreateTime(new Date(rs.getLong(cols[4]
                    .getColName())));
            dbRec.setPassword(rs.getString(cols[5]
                    .getColName()));
            // BIT columns are read with getBoolean, matching the "true"/"false" text that the
            // write methods send.
            dbRec.setBuildin(rs.getBoolean(cols[6]
                    .getColName()));
            dbRec.setEnableNullPS(rs.getBoolean(cols[7]
                    .getColName()));
            dbRec.setMinPSLength(rs.getInt(cols[8]
                    .getColName()));
            // lastModifyTime goes through getLong, which returns 0 for SQL NULL under JDBC, so a
            // NULL value becomes a Date at the epoch rather than null.
            dbRec.setLastModifyTime(new Date(rs
                    .getLong(cols[9].getColName())));
            dbRec.setNeverExpire(rs.getBoolean(cols[10]
                    .getColName()));
            dbRec.setExpireTime(rs.getInt(cols[11]
                    .getColName()));
            dbRec.setAccountDisable(rs.getBoolean(cols[12]
                    .getColName()));
            dbRec.setAccessEventSuc(rs.getBoolean(cols[13]
                    .getColName()));
            dbRec.setAccessEventFail(rs.getBoolean(cols[14]
                    .getColName()));
            dbRec.setManagementEventSuc(rs.getBoolean(cols[15]
                    .getColName()));
            dbRec.setManagementEventFail(rs.getBoolean(cols[16]
                    .getColName()));
            dbRec.setNoAudit(rs.getBoolean(cols[17]
                    .getColName()));
            dbRec.setAuthType(rs.getInt(cols[18].getColName()));
            dbRec.setLdapType(rs.getInt(cols[19].getColName()));
        } catch (SQLException e) {
            // Returning null here rather than a half-filled UserImpl lets the loop in
            // getAllSecurityUsers drop the row.
            ServiceLogger.logError(e);
            return null;
        }
        return dbRec;
    }

    // Updates the user's event flags
    @Override
	public synchronized boolean updataEvent(String name, boolean accessEventSuc, boolean accessEventFail,
                                            boolean managementEventSuc, boolean managementEventFail, boolean noAudit) {
        // Touches only the five audit-flag columns, indexes 13 to 17. cols[i] and values[i] form a
        // pair, so the two arrays must stay in the same order.
        final String[] cols = new String[5];
        final String[] values = new String[5];
        cols[0] = UserTableImpl.columns[13].getColName();
        cols[1] = UserTableImpl.columns[14].getColName();
        cols[2] = UserTableImpl.columns[15].getColName();
        cols[3] = UserTableImpl.columns[16].getColName();
        cols[4] = UserTableImpl.columns[17].getColName();
        // String.valueOf turns each flag into "true" or "false", the same form addRecord writes.
        values[0] = String.valueOf(accessEventSuc);
        values[1] = String.valueOf(accessEventFail);
        values[2] = String.valueOf(managementEventSuc);
        values[3] = String.valueOf(managementEventFail);
        values[4] = String.valueOf(noAudit);
        // The name is passed through DBToolkit.encStringForSQL before being joined into the WHERE
        // clause. The boolean from DataTable.updRecord is returned unchanged.
        return table.updRecord(tableName, cols, values, "WHERE "
                + UserTableImpl.columns[0].getColName() + "="
                + DBToolkit.encStringForSQL(name), true);
    }

    /**
     * initColumns must run before hasTable and createTable because createTable reads the static
     * column array. If creation fails it is only logged, and the instance is still built.
     */
    private UserTableImpl(final DataTable dt) throws SQLException {
        table = dt;
        initColumns();
        if (!dt.hasTable(tableName)) {
            final ColumnDescImpl[] cols = UserTableImpl.columns;
            if (!dt.createTable(tableName, cols)) {
                // The message is built and logged only when ServiceLogger accepts ERROR at the
                // considerable level.
                if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
                    ServiceLogger.logError("create table " + tableName
                            + "error!", ServiceLogger.LEVEL_CONSIDERABLE);
            }
        }
    }

    /**
     * Inserts one full row and returns a UserRecord built from the arguments, or null when
     * DataTable.addRecord returns false. createTime and lastModifyTime must be non-null because
     * getTime is called on both.
     */
    @Override
	public synchronized jet.server.db.security.UserRecord addRecord(String name,
                                                                    String fullName,
                                                                    String description,
                                                                    String email,
                                                                    Date createTime,
                                                                    String password,
                                                                    boolean builtin,
                                                                    boolean enableNullPS,
                                                                    int minPSLength,
                                                                    Date lastModifyTime,
                                                                    boolean neverExpire,
                                                                    int expireTime,
                                                                    boolean accountDisable,
                                                                    boolean accessEventSuc,
                                                                    boolean accessEventFail,
                                                                    boolean managementEventSuc,
                                                                    boolean managementEventFail,
                                                                    boolean noAudit,
                                                                    int authType,
                                                                    int ldapType) {
		// The returned record is built from the arguments, not read back from the table, so it
		// holds the unencoded strings and the Date arguments as given.
		jet.server.db.security.UserRecord record = new jet.server.db.security.UserRecord(name, fullName,
                                                                                                                                                 description, email, createTime,
                                                                                                                                                 password, builtin,
                                                                                                                                                 enableNullPS, minPSLength,
                                                                                                                                                 lastModifyTime,
                                                                                                                                                 neverExpire,
                                                                                                                                                 expireTime,
                                                                                                                                                 accountDisable,
                                                                                                                                                 accessEventSuc,
                                                                                                                                                 accessEventFail,
                                                                                                                                                 managementEventSuc,
                                                                                                                                                 managementEventFail,
                                                                                                                                                 noAudit, authType,
                                                                                                                                                 ldapType);
        // Twenty slots, one per column. cols[i] is columns[i], so values[i] must follow the column
        // order defined in initColumns.
        final String[] cols = new String[20];
        final String[] values = new String[20];
        cols[0] = UserTableImpl.columns[0].getColName();
        cols[1] = UserTableImpl.columns[1].getColName();
        cols[2] = UserTableImpl.columns[2].getColName();
        cols[3] = UserTableImpl.columns[3].getColName();
        cols[4] = UserTableImpl.columns[4].getColName();
        cols[5] = UserTableImpl.columns[5].getColName();
        cols[6] = UserTableImpl.columns[6].getColName();
        cols[7] = UserTableImpl.columns[7].getColName();
        cols[8] = UserTableImpl.columns[8].getColName();
        cols[9] = UserTableImpl.columns[9].getColName();
        cols[10] = UserTableImpl.columns[10].getColName();
        cols[11] = UserTableImpl.columns[11].getColName();
        cols[12] = UserTableImpl.columns[12].getColName();
        cols[13] = UserTableImpl.columns[13].getColName();
        cols[14] = UserTableImpl.columns[14].getColName();
        cols[15] = UserTableImpl.columns[15].getColName();
        cols[16] = UserTableImpl.columns[16].getColName();
        cols[17] = UserTableImpl.columns[17].getColName();
        cols[18] = UserTableImpl.columns[18].getColName();
        cols[19] = UserTableImpl.columns[19].getColName();

        // The name is always encoded. fullName, description and email stay null when null, so
        // encStringForSQL is never called with null for them.
        values[0] = DBToolkit.encStringForSQL(name);
        values[1] = fullName == null ? null : DBToolkit.encStringForSQL(fullName);
        values[2] = description == null ? null
                : DBToolkit.encStringForSQL(description);
        values[3] = email == null ? null : DBToolkit.encStringForSQL(email);
        // Both time values become millisecond text; a Date 1.5 seconds after the epoch is written
        // as "1500", the form toUser and toUserRecord read back with getLong.
        values[4] = String.valueOf(createTime.getTime());
        // The password follows the same null rule as the other optional strings.
        values[5] = (password == null ? null : DBToolkit
                .encStringForSQL(password));
        // Booleans are written as "true" or "false" into BIT columns, and ints as decimal text.
        values[6] = String.valueOf(builtin);
        values[7] = String.valueOf(enableNullPS);
        values[8] = String.valueOf(minPSLength);
        values[9] = String.valueOf(lastModifyTime.getTime());
        values[10] = String.valueOf(neverExpire);
        values[11] = String.valueOf(expireTime);
        values[12] = String.valueOf(accountDisable);
        values[13] = String.valueOf(accessEventSuc);
        values[14] = String.valueOf(accessEventFail);
        values[15] = String.valueOf(managementEventSuc);
        values[16] = String.valueOf(managementEventFail);
        values[17] = String.valueOf(noAudit);
        values[18] = String.valueOf(authType);
        values[19] = String.valueOf(ldapType);
        // Only the DataTable result decides between the prepared record and null.
        if (table.addRecord(tableName, cols, values, true))
            return record;
        else
            return null;
    }

    /**
     * Deletes the rows whose name column equals the encoded name and returns DataTable's boolean.
     */
    @Override
	public synchronized boolean deleteRecord(String name) {
        return table.delRecord(tableName, "WHERE "
                + UserTableImpl.columns[0].getColName() + "="
                + DBToolkit.encStringForSQL(name), true);
    }

    /**
     * Maps each user name to its UserRecord over every row. Because Hashtable.put replaces the
     * value, a later row with the same name wins, and rows that toUserRecord cannot convert are
     * left out.
     */
    @Override
	public synchronized Hashtable getUserNameAndUser() {
        final Hashtable hashRec = new Hashtable();
        ResultSet rs = table.getResultSet(tableName, "*", "", false);
        try {
            // rs is dereferenced without a null check, so this relies on getResultSet returning a
            // ResultSet.
            while (rs.next()) {
                final jet.server.db.security.UserRecord rec = toUserRecord(rs);
                if (rec != null) {
                    final String s = rec.getName();
                    hashRec.put(s, rec);
                }
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            // The finally block still closes the ResultSet before this null reaches the caller.
            return null;
        } finally {
            // Errors while closing are logged and swallowed, so they cannot replace the map or the
            // null already chosen.
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        return hashRec;

    }

    /**
     * Selects only the name and password columns. toNameAndPassword reads just those two by name,
     * so the narrowed select is enough for it, unlike toUserRecord.
     */
    @Override
	public synchronized Hashtable getUserNameAndPassword() {
        String whichCols = UserTableImpl.columns[0].getColName()
                + "," + UserTableImpl.columns[5].getColName();
        ResultSet rs = table.getResultSet(tableName, whichCols, "", true);
        final Hashtable hashRec = new Hashtable();
        try {
            while (rs.next()) {
                String[] str = new String[2];
                str = toNameAndPassword(rs);
                // Keys are names and values are the stored password text; for duplicate names the
                // last row read overwrites earlier ones.
                hashRec.put(str[0], str[1]);
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            return null;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        return hashRec;
    }

    /**
     * Asks for the column "name", the same name given to columns[0], and reads it by position 1.
     * Names that come back null are skipped.
     */
    @Override
	public synchronized Vector getAllUsersName() {
        final Vector vRet = new Vector();
        ResultSet rs = table.getResultSet(tableName, "name", "", false);
        try {
            while (rs.next()) {
                final String s = rs.getString(1);
                if (s != null) {
                    vRet.add(s);
                }
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            return null;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        // The list keeps the order in which the ResultSet returned the rows.
        return vRet;

    }

    /**
     * The only way to get an instance. It returns null when the constructor throws SQLException,
     * logging it only when the considerable error level is enabled, so callers must check for
     * null.
     */
    public static UserTableImpl newInstance(final DataTable dt) {
        UserTableImpl UserT = null;
        try {
            UserT = new UserTableImpl(dt);
        } catch (SQLException e) {
            if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
                ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
            return null;
        }
        return UserT;
    }

    /**
     * Mirrors toUser but fills the database-side UserRecord. Both time columns stay raw epoch
     * milliseconds instead of becoming Dates, and the audit setters are setAccessedEventSuc and
     * setAccessedEventFail. It needs every column in the row and returns null after logging any
     * SQLException.
     */
    private synchronized jet.server.db.security.UserRecord toUserRecord(final ResultSet rs) {
		jet.server.db.security.UserRecord dbRec = new jet.server.db.security.UserRecord();
        final ColumnDescImpl[] cols = UserTableImpl.columns;
        try {
            dbRec.setName(rs.getString(cols[0].getColName()));
            dbRec.setFullName(rs.getString(cols[1]
                    .getColName()));
            dbRec.setDescription(rs.getString(cols[2]
                    .getColName()));
            dbRec.setEmail(rs.getString(cols[3].getColName()));
            // The long is passed straight through; a stored 1500 stays 1500.
            dbRec.setCreateTime(rs.getLong(cols[4]
                    .getColName()));
            dbRec.setPassword(rs.getString(cols[5]
                    .getColName()));
            dbRec.setBuiltin(rs.getBoolean(cols[6]
                    .getColName()));
            dbRec.setEnableNullPS(rs.getBoolean(cols[7]
                    .getColName()));
            dbRec.setMinPSLength(rs.getInt(cols[8]
                    .getColName()));
            dbRec.setLastModifyTime(rs
                    .getLong(cols[9].getColName()));
            dbRec.setNeverExpire(rs.getBoolean(cols[10]
                    .getColName()));
            dbRec.setExpireTime(rs.getInt(cols[11]
                    .getColName()));
            dbRec.setAccountDisable(rs.getBoolean(cols[12]
                    .getColName()));
            dbRec.setAccessedEventSuc(rs.getBoolean(cols[13]
                    .getColName()));
            dbRec.setAccessedEventFail(rs.getBoolean(cols[14]
                    .getColName()));
            dbRec.setManagementEventSuc(rs.getBoolean(cols[15]
                    .getColName()));
            dbRec.setManagementEventFail(rs.getBoolean(cols[16]
                    .getColName()));
            dbRec.setNoAudit(rs.getBoolean(cols[17].getColName()));
            dbRec.setAuthType(rs.getInt(cols[18].getColName()));
            dbRec.setLdapType(rs.getInt(cols[19].getColName()));
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            return null;
        }
        return dbRec;
    }

    /**
     * Returns a two-element array, name first and password second, read by column name, so it
     * works with the two-column select in getUserNameAndPassword. On SQLException it logs and
     * returns null.
     */
    private synchronized String[] toNameAndPassword(ResultSet rs) {
        final String[] saRet = new String[2];
        final ColumnDescImpl[] cols = UserTableImpl.columns;
        try {
            saRet[0] = rs.getString(cols[0].getColName());
            saRet[1] = rs.getString(cols[5].getColName());
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            return null;
        }
        return saRet;
    }

    /**
     * Defines the table layout. The position of each entry in this array is the index every other
     * method uses, so reordering or inserting entries shifts the meaning of indexes such as 5 and
     * 13 to 19 across the class. The static field is replaced with a new array on each call.
     */
    private void initColumns() {
        columns = new ColumnDescImpl[20];
        // The key column used in every WHERE clause. Its third argument is 32, while the other
        // VARCHAR text columns pass 128.
        columns[0] = new ColumnDescImpl("name", Types.VARCHAR,
                                                                                         32, false, true, false,
                                                                                         true);
        columns[1] = new ColumnDescImpl("fullName",
                                                                                              Types.VARCHAR,
                                                                                              128, true, false,
                                                                                              false, false);
        columns[2] = new ColumnDescImpl("description",
                                                                                                 Types.VARCHAR,
                                                                                                 128, true, false,
                                                                                                 false, false);
        columns[3] = new ColumnDescImpl("email",
                                                                                       Types.VARCHAR, 128, true,
                                                                                       false, false, false);
        // BIGINT holding epoch milliseconds, written from Date.getTime in addRecord and read with
        // getLong.
        columns[4] = new ColumnDescImpl("createTime",
                                                                                            Types.BIGINT, 0, false,
                                                                                            false, false, false);
        // Password text column at index 5, the column read by toNameAndPassword and rewritten by
        // updatePassword.
        columns[5] = new ColumnDescImpl("password",
                                                                                          Types.VARCHAR, 32, true,
                                                                                          false, false, false);
        // Index 6, set only through addRecord; neither update method includes it.
        columns[6] = new ColumnDescImpl("builtin",
                                                                                         Types.BIT, 0, false,
                                                                                         false, false, true);
        columns[7] = new ColumnDescImpl("enableNullPS",
                                                                                                      Types.BIT, 0,
                                                                                                      false, false,
                                                                                                      false, false);
        columns[8] = new ColumnDescImpl("minPSLength",
                                                                                             Types.INTEGER, 0, true,
                                                                                             false, false, false);
        // lastModifyTime, index 9, is rewritten by updateAttibutes on each attribute change.
        columns[9] = new ColumnDescImpl("lastModifyTime",
                                                                                                Types.BIGINT, 0,
                                                                                                true, false, false,
                                                                                                false);
        columns[10] = new ColumnDescImpl("neverExpire",
                                                                                             Types.BIT, 0, true, false,
                                                                                             false, false);
        columns[11] = new ColumnDescImpl("expireTime",
                                                                                            Types.INTEGER, 0, false,
                                                                                            false, false, false);
        columns[12] = new ColumnDescImpl("accountDisable",
                                                                                                 Types.BIT, 0, false,
                                                                                                 false, false, false);
        // Indexes 13 to 17 hold the five audit flags, the only columns updataEvent changes.
        columns[13] = new ColumnDescImpl("accessEventSuc",
                                                                                                  Types.BIT, 0, false,
                                                                                                  false, false, false);
        columns[14] = new ColumnDescImpl("accessEventFail",
                                                                                                   Types.BIT, 0, false,
                                                                                                   false, false, false);
        columns[15] = new ColumnDescImpl("managementEventSuc",
                                                                                                    Types.BIT, 0, false,
                                                                                                    false, false,
                                                                                                    false);
        columns[16] = new ColumnDescImpl("managementEventFail",
                                                                                                     Types.BIT, 0,
                                                                                                     false, false,
                                                                                                     false, false);
        columns[17] = new ColumnDescImpl("noAudit", Types.BIT,
                                                                                         0, false, false, false,
                                                                                         false);
        // The two integer columns at indexes 18 and 19 are the last two entries that addRecord and
        // updateAttibutes write.
        columns[18] = new ColumnDescImpl("authType",
                                                                                          Types.INTEGER, 0, false,
                                                                                          false, false, false);
        columns[19] = new ColumnDescImpl("ldapType",
                                                                                          Types.INTEGER, 0, true, false,
                                                                                          false, false);
    }

    /**
     * Passes a null WHERE clause to delRecord, so no name filter is applied, unlike deleteRecord.
     */
    @Override
	public synchronized boolean deleteAll() {
        return table.delRecord(tableName, null, true);
    }

    /**
     * Rewrites eleven descriptive and policy columns for one name. It leaves the name, createTime,
     * password, builtin and the audit flags unchanged. lastModifyTime must be non-null because
     * getTime is called on it.
     */
    @Override
	public synchronized boolean updateAttibutes(String name, String fullName,
                                                String description, String email, boolean enableNullPS,
                                                int minPSLength, Date lastModifyTime, boolean neverExpire,
                                                int expireTime, boolean accountDisable, int authType,int ldaptype) {
        final String[] cols = new String[11];
        final String[] values = new String[11];
        // cols indexes do not line up with columns indexes here: cols[3] is columns[7]
        // (enableNullPS) and cols[9] is columns[18] (authType). Each values entry must match its
        // cols entry, not its columns index.
        cols[0] = UserTableImpl.columns[1].getColName();
        cols[1] = UserTableImpl.columns[2].getColName();
        cols[2] = UserTableImpl.columns[3].getColName();
        cols[3] = UserTableImpl.columns[7].getColName();
        cols[4] = UserTableImpl.columns[8].getColName();
        cols[5] = UserTableImpl.columns[9].getColName();
        cols[6] = UserTableImpl.columns[10].getColName();
        cols[7] = UserTableImpl.columns[11].getColName();
        cols[8] = UserTableImpl.columns[12].getColName();
        cols[9] = UserTableImpl.columns[18].getColName();
        cols[10] = UserTableImpl.columns[19].getColName();
        // Null optional strings stay null, as in addRecord.
        values[0] = fullName == null ? null : DBToolkit.encStringForSQL(fullName);
        values[1] = description == null ? null
                : DBToolkit.encStringForSQL(description);
        values[2] = email == null ? null : DBToolkit.encStringForSQL(email);
        values[3] = String.valueOf(enableNullPS);
        values[4] = String.valueOf(minPSLength);
        values[5] = String.valueOf(lastModifyTime.getTime());
        values[6] = String.valueOf(neverExpire);
        values[7] = String.valueOf(expireTime);
        values[8] = String.valueOf(accountDisable);
        values[9] = String.valueOf(authType);
        values[10] = String.valueOf(ldaptype);
        // Matched on the encoded name, with DataTable's boolean returned as is.
        return table.updRecord(tableName, cols, values, "WHERE "
                + UserTableImpl.columns[0].getColName() + "="
                + DBToolkit.encStringForSQL(name), true);
    }

    /**
     * Looks up one user by exact name with a full-column select, so toUserRecord has every column
     * it reads.
     */
    @Override
	public synchronized jet.server.db.security.UserRecord getUserRecordbyUN(String name) {
        String whichColumns = "*";
        String whereClause = "WHERE "
                + UserTableImpl.columns[0].getColName() + " = "
                + DBToolkit.encStringForSQL(name);
        ResultSet rs = table.getResultSet(tableName, whichColumns,
                                                                 whereClause, true);
        jet.server.db.security.UserRecord resRec = null;
        try {
            // Only the first matching row is converted. No row leaves the result null, and so does
            // a row that toUserRecord fails on.
            if (rs.next()) {
                resRec = toUserRecord(rs);
            }
        } catch (SQLException e) {
            // An exception from rs.next is logged and reported as null, the same result as no
            // match.
            resRec = null;
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        return resRec;
    }

    /**
     * Same read loop as getUserNameAndUser, but the result is a list in ResultSet order, so rows
     * sharing a name all stay.
     */
    @Override
	public synchronized Vector getAllUsers() {
        final Vector<Object> vRet = new Vector<Object>();
        ResultSet rs = table.getResultSet(tableName, "*", "", false);
        try {
            while (rs.next()) {
                jet.server.db.security.UserRecord rec = toUserRecord(rs);
                if (rec != null) {
                    vRet.add(rec);
                }
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            return null;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        return vRet;
    }

    /**
     * Reads every row with toUser, so callers get UserImpl objects with Date times rather than
     * UserRecords with raw millisecond values. Rows that fail to convert are skipped, and a
     * SQLException from the loop is logged and gives null.
     */
    @Override
	public Vector getAllSecurityUsers() {
        final Vector<User> vRet = new Vector<User>();
        ResultSet rs = table.getResultSet(tableName, "*", "", false);
        try {
            while (rs.next()) {
                User user = toUser(rs);
                if (user != null) {
                    vRet.add(user);
                }
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            return null;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        return vRet;
    }

    /**
     * Rewrites only the password column for the given name. The new password is encoded the same
     * way as the name, and DataTable's boolean is returned.
     */
    @Override
	public synchronized boolean updatePassword(String name, String password) {
        final String[] cols = new String[1];
        final String[] values = new String[1];
        cols[0] = UserTableImpl.columns[5].getColName();
        values[0] = DBToolkit.encStringForSQL(password);
        return table.updRecord(tableName, cols, values, "WHERE "
                + UserTableImpl.columns[0].getColName() + "="
                + DBToolkit.encStringForSQL(name), true);
    }
}
