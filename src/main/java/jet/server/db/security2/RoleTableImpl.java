/*
 * Stores roles in the ROLES_2 table, one row per role with its name, built-in flag, description
 * and integer type. newInstance runs the constructor, which declares the four columns, creates the
 * table when it is absent, registers it with the database and then copies rows over from ROLES_1
 * if that table exists. The lookup and update methods build a WHERE clause on the name column with
 * adapter.formatValue. They log any SQLException and return null, false or a partial result
 * instead of throwing. Each public instance method is synchronized on the table object.
 */
package jet.server.db.security2;

import java.sql.SQLException;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

public class RoleTableImpl extends TableImpl implements Table, RoleTable {


    /**
     * Suffix of the current table name; OLDVERSION is the suffix of the table whose rows are
     * copied in by the constructor.
     */
    public static final int VERSION = 2;

    public static final int OLDVERSION = 1;

    private final static String tableName = "ROLES_" + VERSION;

    /**
     * addRecord and copyFromTable fill the FieldValue array by these same indexes, so this order
     * must match the order of the appends in the constructor.
     */
    final static String[] fieldNames = new String[]{
            "name", "buildin", "description", "role_type"
    };

    private RoleTableImpl(final Database database) throws InstantiationException, SQLException {
        super(database, tableName);
        // The columns are appended before createTable, which is handed this table object.
        super.append(new FieldImpl(this.getName(), fieldNames[0], JDBCType.VARCHAR, 32, 9, 0));
        super.append(new FieldImpl(this.getName(), fieldNames[1], JDBCType.BIT, 0, 1, 0));
        super.append(new FieldImpl(this.getName(), fieldNames[2], JDBCType.VARCHAR, 32, 0, 0));
        super.append(new FieldImpl(this.getName(), fieldNames[3], JDBCType.INTEGER, 0, 1, 0));
        if (!database.tables().contains(super.getName())) {
            adapter.createTable(this);
        }
        ((DatabaseImpl) database).append(this);
        // copy rows from the previous table version, if present
        final String oldTableName = "ROLES_" + OLDVERSION;
        // ROLES_1 is never dropped here, so its rows are read on every construction; those whose
        // name is already in ROLES_2 are skipped.
        if (database.tables().contains(oldTableName)) {
            copyFromTable(database.tables(oldTableName));
        }
    }


    /**
     * Builds the record first, then copies its values into a fresh FieldValue array by column
     * index. The role type is written straight from the argument. On SQLException the error is
     * logged and null is returned, so null means no row was stored.
     */
    public synchronized RoleRecord addRecord(final String name, final boolean buildin, final String description, final int roleType) {
        final RoleRecord rr = new RoleRecord(name, buildin, description, roleType);
        final FieldValue[] fvs = super.fields().values();
        fvs[0].setValue(rr.getName());
        fvs[1].setValue(new Boolean(rr.isBuiltin()));
        fvs[2].setValue(rr.getDescription());
        fvs[3].setValue(new Integer(roleType));
        try {
            super.insert(fvs);
            return rr;
        } catch (final SQLException err) {
            ServiceLogger.logError(err);
            return null;
        }
    }

    public synchronized RoleRecord getRole(final String name) {
        final StringBuffer sb = new StringBuffer();
        sb.append("WHERE ").append(super.fields(fieldNames[0]).getName()).append("=").append(adapter.formatValue(name));
        RoleRecord rr = null;
        Recordset rs = null;
        try {
            rs = super.query(this.fields().toArray(), sb.substring(0), true);
            // If several rows share the name, the loop leaves the last one in rr; with no row, or
            // on SQLException, the result is null.
            while (rs.next()) {
                rr = readRecord(rs);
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
        return rr;
    }

    /**
     * Returns null when the constructor throws SQLException or InstantiationException, so callers
     * must check for null; the error is logged only when that level is enabled.
     */
    public static RoleTableImpl newInstance(final Database database) {
        RoleTableImpl table = null;
        try {
            table = new RoleTableImpl(database);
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

    private synchronized RoleRecord readRecord(final Recordset rs) throws SQLException {
        final RoleRecord rr = new RoleRecord();
        rr.setName(rs.getString(fieldNames[0]));
        rr.setBuiltin(rs.getBoolean(fieldNames[1]));
        rr.setDescription(rs.getString(fieldNames[2]));
        rr.setType(rs.getInt(fieldNames[3]));
        return rr;
    }

    /**
     * Called only from the constructor; a null condition reads every row of the old table.
     */
    private void copyFromTable(final Table table) throws SQLException {
        Recordset rs = table.query(table.fields().toArray(), null, false);
        for ( ; rs.next(); ) {
            // a role whose name is already here keeps its record
            if (getRole((String) rs.fields("name").getValue()) != null)
                continue;
            final FieldValue[] fvs = super.fields().values();
            fvs[0].setValue(rs.fields("name").getValue());
            // The old column is read as builtin, while this table's column is named buildin.
            fvs[1].setValue(rs.fields("builtin").getValue());
            fvs[2].setValue(rs.fields("description").getValue());
            // Each copied role gets type 0 rather than a value read from the old row.
            fvs[3].setValue(new Integer(0));
            super.insert(fvs);
        }
        rs.close();
    }

    /**
     * On SQLException the roles read so far are returned, possibly none.
     */
    public synchronized Vector getAllRoles() {
        final Vector roles = new Vector();
        Recordset rs = null;
        try {
            rs = super.query(this.fields().toArray(), "", true);
            while (rs.next()) {
                final RoleRecord rr = readRecord(rs);
                if (rr != null) {
                    roles.add(rr);
                }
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
     * Returns true for any non-negative result from delete, and false when it is negative or
     * throws.
     */
    public synchronized boolean deleteRole(final String name) {
        final StringBuffer sb = new StringBuffer();
        sb.append("WHERE ").append(super.fields(fieldNames[0]).getName()).append("=").append(adapter.formatValue(name));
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
     * Unlike getAllRoles, returns null rather than a partial list when the query or a read throws;
     * rows with a null name are left out.
     */
    public synchronized Vector getAllRolesName() {
        final Vector roles = new Vector();
        final FieldValue[] nameValues = new FieldValue[1];
        nameValues[0] = fields(fieldNames[0]).createFieldValue();
        Recordset rs = null;
        try {
            rs = super.query(this.fields().toArray(), "", true);
            while (rs.next()) {
                final String name = rs.getString(fieldNames[0]);
                if (name != null) {
                    roles.add(name);
                }
            }
            return roles;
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

}
