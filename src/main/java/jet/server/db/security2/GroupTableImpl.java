/*
 * Stores groups in a versioned table with four columns (name, builtin flag, description and
 * integer type) and maps rows to and from GroupRecord. newInstance runs the private constructor,
 * which declares the fields, creates the table only when the database lacks it, and registers it
 * with the database. Every instance method is synchronized, so calls on one table object run one
 * at a time. SQL errors are logged and never rethrown, and surface as null, false or a partial
 * list.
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

public class GroupTableImpl extends TableImpl implements Table, GroupTable {

	public static final int VERSION = 1;

	private static final String TABLENAME = "GROUPS_" + VERSION;

	/**
	 * The order fixes the indexes used by addRecord and readRecord. These strings are the stored
	 * column names, so changing one would not match a table that already exists.
	 */
	static final String[] columnNames = { "name", "buildin", "description",
			"group_type" };

	private GroupTableImpl(Database database) throws InstantiationException,
			SQLException {

		super(database, TABLENAME);
		// create columns
		super.append(new FieldImpl(getName(), columnNames[0],
				JDBCType.VARCHAR, 32, 9, 0));
		super.append(new FieldImpl(getName(), columnNames[1], JDBCType.BIT, 0,
				1, 0));
		super.append(new FieldImpl(getName(), columnNames[2],
				JDBCType.VARCHAR, 32, 0, 0));
		super.append(new FieldImpl(getName(), columnNames[3],
				JDBCType.INTEGER, 0, 1, 0));

		// An existing table is reused with its rows; only a missing one is created.
		if (!database.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		((DatabaseImpl) database).append(this);
	}

	public synchronized GroupRecord addRecord(String name, boolean builtin,
			String description, int type) {
		GroupRecord record = new GroupRecord(name, builtin, description, type);
		FieldValue[] values = super.fields().values();

		values[0].setValue(record.getName());
		// The flag and type are stored as Boolean and Integer objects in slots 1 and 3, matching
		// the BIT and INTEGER fields appended in the constructor.
		values[1].setValue(new Boolean(record.isBuiltin()));
		values[2].setValue(record.getDescription());
		values[3].setValue(new Integer(type));
		try {
			super.insert(values);
		} catch (SQLException error) {
			ServiceLogger.logError(error);
			return null;
		}
		return record;
	}

	/**
	 * Reads every row with an empty WHERE part and collects the non-null names in the order the
	 * recordset returns them. Unlike getAllGroups, an SQL error returns null instead of a partial
	 * list.
	 */
	public synchronized Vector getAllGroupsName() {
		FieldValue[] fv = { fields(columnNames[0]).createFieldValue() };
		Recordset rs = null;
		Vector result = new Vector();
		String name = null;
		try {
			rs = super.query(fields().toArray(), "", true);

			while (rs.next()) {
				name = rs.getString(columnNames[0]);
				if (name != null)
					result.add(name);
			}

		} catch (SQLException error) {
			ServiceLogger.logError(error);
			result = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception error) {
				ServiceLogger.logError(error);
			}
		}
		return result;
	}

	/**
	 * A checked exception from construction is logged when loggable at LEVEL_CONSIDERABLE and
	 * yields null, so callers must check the result.
	 */
	public static GroupTableImpl newInstance(Database database) {

		try {
			return new GroupTableImpl(database);
		} catch (SQLException err) {
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE)) {
				ServiceLogger.logError(err, ServiceLogger.LEVEL_CONSIDERABLE);
			}
		} catch (InstantiationException err) {
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE)) {
				ServiceLogger.logError(err, ServiceLogger.LEVEL_CONSIDERABLE);
			}
		}

		return null;
	}

	/**
	 * Maps the recordset's current row; callers advance it with next() first.
	 */
	private synchronized GroupRecord readRecord(Recordset rs)
			throws SQLException {
		GroupRecord record = new GroupRecord();

		record.setName(rs.getString(columnNames[0]));
		record.setBuiltin(rs.getBoolean(columnNames[1]));
		record.setDescription(rs.getString(columnNames[2]));
		record.setType(rs.getInt(columnNames[3]));

		return record;
	}

	/**
	 * Deletes every row with this name. Zero rows deleted still returns true; only a negative
	 * count or an exception gives false.
	 */
	public synchronized boolean deleteGroup(String name) {
		StringBuffer sql = new StringBuffer();
		sql.append("WHERE ").append(super.fields(columnNames[0]).getName())
				.append("=").append(adapter.formatValue(name));

		try {
			if (super.delete(sql.substring(0)) < 0) {
				return false;
			}
			return true;
		} catch (SQLException error) {
			ServiceLogger.logError(error);
			return false;
		}
	}

	/**
	 * Returns the last matching row read. It returns null when none match or when the query fails
	 * before any row is read.
	 */
	public synchronized GroupRecord getGroup(String name) {
		StringBuffer sql = new StringBuffer();
		sql.append("WHERE ").append(super.fields(columnNames[0]).getName())
				.append("=").append(adapter.formatValue(name));

		GroupRecord record = null;
		Recordset rs = null;

		try {
			rs = super.query(fields().toArray(), sql.substring(0), true);
			while (rs.next()) {
				record = readRecord(rs);
			}

		} catch (SQLException error) {
			ServiceLogger.logError(error);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception error) {
				ServiceLogger.logError(error);
			}
		}

		return record;
	}

	/**
	 * An SQL error keeps the records read so far, so an empty Vector can mean either no rows or an
	 * early failure.
	 */
	public synchronized Vector getAllGroups() {

		GroupRecord record = null;

		Vector result = new Vector();
		Recordset rs = null;

		try {
			rs = super.query(fields().toArray(), "", true);

			while (rs.next()) {
				record = readRecord(rs);
				if (record != null) {
					result.add(record);
				}
			}
		} catch (SQLException error) {
			ServiceLogger.logError(error);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception error) {
				ServiceLogger.logError(error);
			}
		}

		return result;
	}

}
