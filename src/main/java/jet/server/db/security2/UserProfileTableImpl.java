/*
 * Stores user-to-role assignments in USERPROFILES_2, one row per user name and role name pair.
 * newInstance runs the constructor, which declares both columns, creates the table when absent and
 * registers it with the database. If USERPROFILES_1 exists, the constructor copies its pairs over,
 * empties it, drops it and removes it from the database. Lookups, counts and deletes build WHERE
 * clauses on one or both columns with adapter.formatValue, log any SQLException and return null,
 * false, zero or a partial result in its place. getAllRecords reads the whole table into a
 * user-to-roles map and a role-to-users map.
 */
package jet.server.db.security2;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

public class UserProfileTableImpl extends TableImpl implements Table, UserProfileTable {


    public static final int VERSION = 2;

    public static final int OLDVERSION = 1;

    public static final String TABLENAME = "USERPROFILES_" + VERSION;

    /**
     * addRecord and copyFromTable fill the FieldValue array by these same indexes, so this order
     * must match the order of the appends in the constructor.
     */
    final static String[] fieldNames = new String[] {
            "user_name", "role_name"
    };

    private UserProfileTableImpl(final Database database) throws InstantiationException, SQLException {
        super(database, TABLENAME);
        super.append(new FieldImpl(this.getName(), fieldNames[0], JDBCType.VARCHAR, 32, 0, 0));
        super.append(new FieldImpl(this.getName(), fieldNames[1], JDBCType.VARCHAR, 32, 0, 0));
        if (!database.tables().contains(super.getName())) {
            adapter.createTable(this);
        }
        ((DatabaseImpl) database).append(this);
        // migrate rows from the previous table version, then drop it
        final String oldTableName = "USERPROFILES_" + OLDVERSION;
        // The old table is copied before it is emptied and dropped; if copyFromTable throws, the
        // constructor stops with the old table still in place and newInstance returns null.
        if (database.tables().contains(oldTableName)) {
            Table oldUserTable = database.tables(oldTableName);
            copyFromTable(oldUserTable);
            // All rows are deleted before the drop, and the table object is then removed from the
            // database it was registered with.
            oldUserTable.delete("");
            adapter.dropTable(oldUserTable);
            ((DatabaseImpl) database).remove(oldUserTable);
        }
    }


    /**
     * Performs no duplicate check of its own, which is why copyFromTable calls getRecord first.
     * Returns null if insert throws.
     */
    public synchronized UserProfileRecord addRecord(String userName, String roleName) {
        final UserProfileRecord pr = new UserProfileRecord(userName, roleName);
        final FieldValue[] fvs = super.fields().values();
        fvs[0].setValue(pr.getUserName());
        fvs[1].setValue(pr.getRoleName());
        try {
            super.insert(fvs);
            return pr;
        } catch (final SQLException err) {
            ServiceLogger.logError(err);
            return null;
        }
    }

    /**
     * Removes every row for the user, whatever its role; true for any non-negative result of
     * delete.
     */
    public synchronized boolean deleteRecord(String userName) {
        final StringBuffer sb = new StringBuffer();
        sb.append("WHERE ").append(super.fields(fieldNames[0]).getName()).append("=").append(adapter.formatValue(userName));
        try {
            if (super.delete(sb.substring(0)) >= 0) {
                return true;
            }
        } catch (final SQLException err) {
            ServiceLogger.logError(err);
        }
        return false;
    }

    /**
     * Removes only the rows matching both names.
     */
    public synchronized boolean deleteRecord(String userName, String roleName) {
        final StringBuffer sb = new StringBuffer();
        sb.append("WHERE ");
        sb.append(super.fields(fieldNames[0]).getName()).append("=").append(adapter.formatValue(userName));
        sb.append(" AND ");
        sb.append(super.fields(fieldNames[1]).getName()).append("=").append(adapter.formatValue(roleName));
        try {
            if (super.delete(sb.toString()) >= 0) {
                return true;
            }
        } catch (final SQLException err) {
            ServiceLogger.logError(err);
        }
        return false;
    }

    /**
     * Removes every row for the role, across all users.
     */
    public synchronized boolean deleteRecordByRoleName(String roleName) {
        final StringBuffer sb = new StringBuffer();
        sb.append("WHERE ");
        sb.append(super.fields(fieldNames[1]).getName()).append("=").append(adapter.formatValue(roleName));
        try {
            if (super.delete(sb.toString()) >= 0) {
                return true;
            }
        } catch (final SQLException err) {
            ServiceLogger.logError(err);
        }
        return false;
    }

    /**
     * Runs only during construction while the old table exists.
     */
    private void copyFromTable(final Table table) throws SQLException {
        Recordset rs = table.query(table.fields().toArray(), null, false);
        for ( ; rs.next(); ) {
            final FieldValue[] fvs = super.fields().values();
            // Old columns are named userName and roleName, while the new ones are user_name and
            // role_name. A pair that is already here is not added again.
            if (getRecord((String) rs.fields("userName").getValue(), (String) rs.fields("roleName").getValue()) != null)
                continue;
            fvs[0].setValue(rs.fields("userName").getValue());
            fvs[1].setValue(rs.fields("roleName").getValue());
            super.insert(fvs);
        }

        // After copying, the admin and everyone pair is added if missing, even when the old table
        // held no rows.
        if (getRecord("admin", "everyone")==null) {
            addRecord("admin", "everyone");
        }

        rs.close();
    }

    /**
     * Filters on user_name and returns the value from queryCountValue for that clause, or 0 if it
     * throws; getParentRolesCount builds the same clause.
     */
    public synchronized int getSubUsersCount(final String userName) {
        final StringBuffer sb = new StringBuffer();
        sb.append("WHERE ").append(super.fields(fieldNames[0]).getName()).append("=").append(adapter.formatValue(userName));
        int count = 0;
        try {
            count = super.queryCountValue(userName, sb.toString(), false);
        } catch (final SQLException err) {
            ServiceLogger.logError(err);
        }
        return count;
    }

    /**
     * Returns the role names of every row for the user. The result is null only if the query
     * itself throws, and holds the roles read so far if a later read throws.
     */
    public synchronized Vector getParentRolesName(String userName) {
        final StringBuffer sb = new StringBuffer();
        sb.append("WHERE ").append(super.fields(fieldNames[0]).getName()).append("=").append(adapter.formatValue(userName));
        // Only role_name is requested, and it is read from each row.
        final Field[] field = new Field[1];
        field[0] = fields(fieldNames[1]);
        Vector roles = null;
        Recordset rs = null;
        try {
            rs = super.query(field, sb.substring(0), false);
            roles = new Vector();
            while (rs.next()) {
                roles.add(rs.getString(fieldNames[1]));
            }
        } catch (final SQLException err) {
            ServiceLogger.logError(err);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (final Exception err) {
                ServiceLogger.logError(err);
            }
        }
        return roles;
    }

    /**
     * Returns null when the constructor throws SQLException or InstantiationException, so callers
     * must check for null; the error is logged only when that level is enabled.
     */
    public static UserProfileTableImpl newInstance(final Database database) {
        UserProfileTableImpl table = null;
        try {
            table = new UserProfileTableImpl(database);
        } catch (final SQLException err) {
            if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE)) {
                ServiceLogger.logError(err, ServiceLogger.LEVEL_CONSIDERABLE);
            }
        } catch (final InstantiationException err) {
            if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE)) {
                ServiceLogger.logError(err, ServiceLogger.LEVEL_CONSIDERABLE);
            }
        }
        return table;
    }

    public synchronized int getParentRolesCount(final String userName) {
        final StringBuffer sb = new StringBuffer();
        sb.append("WHERE ").append(super.fields(fieldNames[0]).getName()).append("=").append(adapter.formatValue(userName));
        int count = 0;
        try {
            count = super.queryCountValue(userName, sb.substring(0), false);
        } catch (final SQLException err) {
            ServiceLogger.logError(err);
        }
        return count;
    }

    /**
     * Returns one record per row whose role_name matches, each carrying both names; null if the
     * query throws, a partial list if a later read fails.
     */
    public synchronized Vector getSubUsers(String roleName) {
        final StringBuffer sb = new StringBuffer();
        sb.append("WHERE ").append(super.fields(fieldNames[1]).getName()).append("=").append(adapter.formatValue(roleName));

        Vector users = null;
        Recordset rs = null;
        try {
            rs = super.query(fields().toArray(), sb.substring(0), false);
            users = new Vector();
            while (rs.next()) {
                UserProfileRecord upr = new UserProfileRecord(rs.getString(fieldNames[0]),
                        rs.getString(fieldNames[1]));
                users.add(upr);
            }
        } catch (final SQLException err) {
            ServiceLogger.logError(err);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (final Exception err) {
                ServiceLogger.logError(err);
            }
        }
        return users;
    }

    /**
     * Index 0 maps user name to its role names, index 1 maps role name to its user names.
     */
    public Hashtable[] getAllRecords() {
        // Worked example: rows (u1, r1), (u1, r2), (u2, r1) give index 0 = {u1: [r1, r2], u2:
        // [r1]} and index 1 = {r1: [u1, u2], r2: [u1]}. Duplicate rows add duplicate entries to
        // the vectors. On SQLException the whole result is null.
        final Hashtable[] allUserRoles = new Hashtable[2];
        allUserRoles[0] = new Hashtable();
        allUserRoles[1] = new Hashtable();
        Recordset rs = null;
        try {
            rs = super.query(fields().toArray(), null, false);
            while (rs.next()) {
                final String userName = rs.getString(fieldNames[0]);
                final String roleName = rs.getString(fieldNames[1]);
                // Each row goes into both maps, and a vector is created the first time a name is
                // seen.
                final Vector roles = (Vector) allUserRoles[0].get(userName);
                final Vector users = (Vector) allUserRoles[1].get(roleName);
                if (roles != null) {
                    roles.add(roleName);
                } else {
                    Vector r = new Vector();
                    r.add(roleName);
                    allUserRoles[0].put(userName, r);
                }
                if (users != null) {
                    users.add(userName);
                } else {
                    Vector r = new Vector();
                    r.add(userName);
                    allUserRoles[1].put(roleName, r);
                }
            }
            return allUserRoles;
        } catch (final SQLException err) {
            ServiceLogger.logError(err);
            return null;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (final Exception err) {
                ServiceLogger.logError(err);
            }
        }
    }

    /**
     * 根据用户名和角色名查询记录
     * @param userName  用户名
     * @param roleName  角色名
     * @return 匹配的记录，没有则为 null
     */
    public synchronized UserProfileRecord getRecord(String userName, String roleName) {
        // Only the first matching row becomes a record; null comes back both when no row matches
        // and when the query throws.
        final StringBuffer sb = new StringBuffer();
        sb.append("WHERE ");
        sb.append(super.fields(fieldNames[0]).getName()).append("=").append(adapter.formatValue(userName));
        sb.append(" AND ");
        sb.append(super.fields(fieldNames[1]).getName()).append("=").append(adapter.formatValue(roleName));
        Recordset rs = null;
        try {
            rs = super.query(fields().toArray(), sb.toString(), true);
            if (rs.next()) {
                return new UserProfileRecord(rs.getString(fieldNames[0]),
                        rs.getString(fieldNames[1]));
            } else {
                return null;
            }
        } catch (final SQLException err) {
            ServiceLogger.logError(err);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (final Exception err) {
                ServiceLogger.logError(err);
            }
        }
        // Reached only after an SQLException was logged.
        return null;
    }
}
