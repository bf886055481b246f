/*
 * Stores links between a group and its sub groups as rows of two 32-character VARCHAR columns, and
 * answers lookups in both directions. Instances come only from newInstance, which runs the private
 * constructor. The constructor declares the two fields, creates the table through the inherited
 * adapter when the database does not list it yet, and registers the table with the database. Each
 * lookup, count and delete builds a WHERE part from a column name and the adapter-formatted value,
 * then passes it to the inherited query, queryCountValue or delete. SQL errors are logged through
 * ServiceLogger and never rethrown, so callers see null, false, zero or whatever rows were read
 * before the error.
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

public class GroupProfileTableImpl extends TableImpl implements Table,
		GroupProfileTable {
	public static final int VERSION = 1;
	/**
	 * With VERSION 1 the name is "GROUPPROFILES_1"; changing VERSION points every method at a
	 * table with a different name.
	 */
	public static final String TABLENAME = "GROUPPROFILES_" + VERSION;

	/**
	 * Index 0 is the parent group and index 1 the sub group; the constructor appends fields in
	 * this order, and the other methods rely on these indexes.
	 */
	static final String[] columnNames = { "group_name", "sub_group_name" };

	private GroupProfileTableImpl(Database database) throws SQLException,
			InstantiationException {

		super(database, TABLENAME);

		super.append(new FieldImpl(getName(), columnNames[0],
				JDBCType.VARCHAR, 32, 0, 0));
		super.append(new FieldImpl(getName(), columnNames[1],
				JDBCType.VARCHAR, 32, 0, 0));

		// The table is created only when the database does not list this name, so an existing
		// table keeps its rows; registration below runs in both cases.
		if (!database.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		((DatabaseImpl) database).append(this);
	}

	/**
	 * values() is indexed in the order the constructor appended the fields, so slot 0 takes the
	 * group and slot 1 the sub group. Duplicates are not checked here; the record built from the
	 * arguments is returned, or null when the insert throws.
	 */
	public GroupProfileRecord addRecord(String groupName,
			String subGroupName) {
		GroupProfileRecord record = new GroupProfileRecord(groupName,
				subGroupName);
		FieldValue[] values = super.fields().values();

		values[0].setValue(record.getGroupName());
		values[1].setValue(record.getSubGroupName());

		try {
			super.insert(values);
		} catch (SQLException error) {
			ServiceLogger.logError(error);
			return null;
		}
		return record;
	}
	
	/**
	 * A checked exception from construction is logged only if the error level is loggable at
	 * LEVEL_CONSIDERABLE, and null is returned, so callers must check for null.
	 */
	public static GroupProfileTableImpl newInstance(Database database) {

		try {
			return new GroupProfileTableImpl(database);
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
	 * Reads the row the recordset currently points at, so the caller must already have moved it
	 * with next().
	 */
	private synchronized GroupProfileRecord readRecord(Recordset rs)
			throws SQLException {
		GroupProfileRecord record = new GroupProfileRecord();

		record.setGroupName(rs.getString(columnNames[0]));
		record.setSubGroupName(rs.getString(columnNames[1]));
		return record;
	}

	/**
	 * Matches on both columns. If several rows match, the loop keeps only the last one read; no
	 * match or an SQL error returns null.
	 */
	public GroupProfileRecord getRecord(String groupName,
			String subGroupName) {
		StringBuffer sql = new StringBuffer();
		sql.append("where ").append(super.fields(columnNames[0]).getName())
				.append(" = ").append(adapter.formatValue(groupName));
		sql.append(" AND ").append(super.fields(columnNames[1]).getName())
				.append(" = ").append(adapter.formatValue(subGroupName));

		GroupProfileRecord record = null;
		Recordset rs = null;

		try {
			rs = super.query(fields().toArray(), sql.toString(), true);
			while (rs.next()) {
				record = readRecord(rs);
			}

		} catch (SQLException error) {
			record = null;
			ServiceLogger.logError(error);
		} finally {
			// Closing in finally releases the recordset after an error too; a failure while
			// closing is only logged, so it never replaces the result.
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
	 * Index 0 maps each group to its sub groups, index 1 maps each sub group
	 * to its parent groups.
	 */
	public Hashtable[] getAllRecords() {
		// For rows (A,B), (A,C) and (D,B), the loop builds result[0] = {A:[B,C], D:[B]} and
		// result[1] = {B:[A,D], C:[A]}.
		Hashtable[] result = new Hashtable[2];
		result[0] = new Hashtable();
		result[1] = new Hashtable();
		Recordset rs = null;

		try {
			// A null WHERE part reads every row of the table.
			rs = super.query(fields().toArray(), null, false);

			while (rs.next()) {
				String groupName = rs.getString(columnNames[0]);
				String subGroupName = rs.getString(columnNames[1]);
				// Both lists are looked up first; a new Vector is stored only the first time a key
				// appears, and later rows for that key append to it. A duplicate row adds its name
				// twice.
				Vector subGroups = (Vector) result[0].get(groupName);
				Vector parentGroups = (Vector) result[1].get(subGroupName);

				if (subGroups != null) {
					subGroups.add(subGroupName);
				} else {
					Vector list = new Vector();
					list.add(subGroupName);
					result[0].put(groupName, list);
				}

				if (parentGroups != null) {
					parentGroups.add(groupName);
				} else {
					Vector list = new Vector();
					list.add(groupName);
					result[1].put(subGroupName, list);
				}
			}
		} catch (SQLException error) {
			// An SQL error discards both maps, including rows already read, and returns null.
			result = null;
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

	/**
	 * Selects only the sub group column for rows whose group equals the argument. No match gives
	 * an empty Vector. If the query itself throws, the result is null, because the Vector is
	 * created only after the query succeeds; an error while reading keeps the names read so far.
	 */
	public Vector getSubGroups(String groupName) {
		StringBuffer wherePart = new StringBuffer();
		wherePart.append("WHERE ").append(super.fields(columnNames[0])
				.getName()).append("=").append(
				adapter.formatValue(groupName));
		Field[] fields = { super.fields(columnNames[1]) };

		Vector users = null;
		Recordset rs = null;

		try {
			rs = super.query(fields, wherePart.toString(), false);
			users = new Vector();

			while (rs.next()) {
				users.add(rs.getString(columnNames[1]));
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

		return users;
	}
	
	/**
	 * Reverse of getSubGroups: selects the group column where the sub group matches. It has the
	 * same null, empty and partial results.
	 */
	public Vector getParentGroupsName(String subgroupName){
		StringBuffer wherePart = new StringBuffer();
		wherePart.append("WHERE ").append(super.fields(columnNames[1])
				.getName()).append("=").append(
				adapter.formatValue(subgroupName));
		Field[] fields = { super.fields(columnNames[0]) };

		Vector groups = null;
		Recordset rs = null;

		try {
			rs = super.query(fields, wherePart.toString(), false);
			groups = new Vector();

			while (rs.next()) {
				groups.add(rs.getString(columnNames[0]));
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

		return groups;
	}
	
	/**
	 * Counts through queryCountValue on the sub group column; an SQL error is logged and returns
	 * 0, the same as no rows.
	 */
	public int getSubGroupsCount(String groupName){
		StringBuffer wherePart = new StringBuffer();
		wherePart.append("WHERE ").append(super.fields(columnNames[0])
				.getName()).append("=").append(
				adapter.formatValue(groupName));
		int count=0;
		try{
			count=super.queryCountValue(columnNames[1], wherePart.toString(), false);
		}catch(SQLException sqle){
			ServiceLogger.logError(sqle);
		}
		return count;
	}
	
	/**
	 * Counts the groups that list this name as a sub group; an SQL error is logged and returns 0.
	 */
	public int getParentGroupsCount(String subgroupName){
		StringBuffer wherePart = new StringBuffer();
		wherePart.append("WHERE ").append(super.fields(columnNames[1])
				.getName()).append("=").append(
				adapter.formatValue(subgroupName));
		int count=0;
		try{
			count=super.queryCountValue(columnNames[0], wherePart.toString(), false);
		}catch(SQLException sqle){
			ServiceLogger.logError(sqle);
		}
		return count;
	}

	/**
	 * Removes every link where this name is the parent. Deleting zero rows still returns true;
	 * only a negative count or an exception gives false.
	 */
	public boolean deleteRecordByGroupName(String groupName) {
		StringBuffer sql = new StringBuffer();
		sql.append("WHERE ").append(super.fields(columnNames[0]).getName())
				.append("=").append(adapter.formatValue(groupName));

		try {
			if (super.delete(sql.toString()) < 0) {
				return false;
			}
			return true;
		} catch (SQLException error) {
			ServiceLogger.logError(error);
			return false;
		}
	}
	
	/**
	 * Removes every link where this name is the sub group, detaching it from all its parents; the
	 * return rules match deleteRecordByGroupName.
	 */
	public boolean deleteRecordBySubGroupName(String subGroupName) {
		StringBuffer sql = new StringBuffer();
		sql.append("WHERE ").append(super.fields(columnNames[1]).getName())
				.append("=").append(adapter.formatValue(subGroupName));

		try {
			if (super.delete(sql.toString()) < 0) {
				return false;
			}
			return true;
		} catch (SQLException error) {
			ServiceLogger.logError(error);
			return false;
		}
	}

	/**
	 * Removes only the rows matching both names; as with the other deletes, zero rows deleted
	 * still counts as success.
	 */
	public boolean deleteRecord(String groupName,
			String subGroupName) {
		StringBuffer sql = new StringBuffer();
		sql.append("WHERE ").append(super.fields(columnNames[0]).getName())
				.append("=").append(adapter.formatValue(groupName));
		sql.append(" AND ").append(super.fields(columnNames[1]).getName())
		.append("=").append(adapter.formatValue(subGroupName));

		try {
			if (super.delete(sql.toString()) < 0) {
				return false;
			}
			return true;
		} catch (SQLException error) {
			ServiceLogger.logError(error);
			return false;
		}
	}
}
