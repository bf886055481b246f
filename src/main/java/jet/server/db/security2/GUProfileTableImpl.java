/*
 * Keeps group-user membership pairs in the two-column table GUPROFILES_1, one row linking a group
 * name to a user name. newInstance runs the constructor, which defines both columns, creates the
 * table if missing and registers it with the database. Each lookup, count or delete by group, user
 * or both builds WHERE text from the column names, passes the values through adapter.formatValue
 * and calls TableImpl's query, delete, insert or queryCountValue. getAllRecords indexes every row
 * both ways into two Hashtables of Vectors. SQL errors are logged and turned into null, false or
 * zero. Only readRecord is synchronized; the other methods lock nothing.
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

//*****************************************************************************/
/**
 * GUProfileTableImpl  the impl of the GUProfile Table
 */
//*****************************************************************************/
public class GUProfileTableImpl extends TableImpl implements Table, GUProfileTable {
	/** table version */
	public final static int VERSION = 1;	
	/** table name */
	public static final String TABLENAME = "GUPROFILES_" + GUProfileTableImpl.VERSION;
	/** column names */
	static final String[] columnNames = new String[2];
	
	static {
		// Index 0 is the group and index 1 the user; addRecord fills values[0] and values[1] in
		// this same order.
		columnNames[0] = "group_name";
		columnNames[1] = "user_name";
	}
	
	/**
	 * delete records by group name
	 * @param groupName
	 * @return
	 * 		true if success, else false
	 */
	public boolean deleteRecordByGroupName(String groupName) {
		// Removes every membership row of the group, whichever users they name.
		StringBuffer whereClause = new StringBuffer();
		whereClause.append("WHERE ");
		whereClause.append(super.fields(GUProfileTableImpl.columnNames[0]).getName());
		whereClause.append("=");
		whereClause.append(adapter.formatValue(groupName));
		try {
			// Any non-negative count counts as success, so a group with no rows still returns
			// true.
			if (super.delete(whereClause.toString()) < 0)
				return false;
			else
				return true;
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
			return false;
		}
	}
	
	/* (non-Javadoc)
	 * @see jet.server.db.security2.GUProfileTable#close()
	 */
	public void close() {
		/** nothing */
	}
	
	/* (non-Javadoc)
	 * @see jet.server.db.security2.GUProfileTable#getUserNamesByGroup(java.lang.String)
	 */
	public Vector getUserNamesByGroup(String groupName) {
		StringBuffer whereClause = new StringBuffer();
		whereClause.append("WHERE ");
		whereClause.append(super.fields(GUProfileTableImpl.columnNames[0])
				.getName());
		whereClause.append("=");
		whereClause.append(adapter.formatValue(groupName));
		// Only the user column is selected, and values are read back by column name.
		Field[] columns = new Field[1];
		columns[0] = super.fields(GUProfileTableImpl.columnNames[1]);
		Recordset recordset = null;
		Vector usernames = null;
		try {
			recordset = super.query(columns, whereClause.toString(), false);
			// The Vector is created only after the query succeeds, so null means a failed query
			// and an empty Vector means a group without users.
			usernames = new Vector();
			while (recordset.next())
				usernames.add(recordset
						.getString(GUProfileTableImpl.columnNames[1]));
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		} finally {
			try {
				if (recordset != null)
					recordset.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}

		return usernames;
	}
	
	/* (non-Javadoc)
	 * @see jet.server.db.security2.GUProfileTable#getAllRecords()
	 */
	public Hashtable[] getAllRecords() {
		// Rows (admins, ann), (admins, bob), (staff, ann) give [0] admins to [ann, bob] and staff
		// to [ann], and [1] ann to [admins, staff] and bob to [admins].
		Hashtable[] totalRecords = new Hashtable[2];
		totalRecords[0] = new Hashtable();
		totalRecords[1] = new Hashtable();
		Recordset recordset = null;
		String col0;
		String col1;
		Vector vec1;
		Vector vec2;
		try {
			recordset = super.query(super.fields().toArray(), null, false);
			while (recordset.next()) {
				col0 = recordset
						.getString(GUProfileTableImpl.columnNames[0]);
				col1 = recordset
						.getString(GUProfileTableImpl.columnNames[1]);
				// Both maps are looked up before either is changed; a new key gets a fresh Vector
				// holding the other column's value.
				vec1 = (Vector) totalRecords[0].get(col0);
				vec2 = (Vector) totalRecords[1].get(col1);
				if (vec1 == null) {
					vec1 = new Vector();
					vec1.add(col1);
					totalRecords[0].put(col0, vec1);
				} else
					vec1.add(col1);
				if (vec2 == null) {
					vec2 = new Vector();
					vec2.add(col0);
					totalRecords[1].put(col1, vec2);
				} else
					vec2.add(col0);
			}
		} catch (SQLException ex) {
			// On failure the whole array becomes null and any partly filled maps are discarded.
			totalRecords = null;
			ServiceLogger.logError(ex);
		}finally {
			try {
				if (recordset != null)
					recordset.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}

		return totalRecords;
	}
	
	/**
	 * @param db
	 * 		an Database
	 * @throws SQLException
	 * @throws InstantiationException
	 */
	private GUProfileTableImpl(Database db) throws SQLException,
			InstantiationException {
		super(db, GUProfileTableImpl.TABLENAME);
		super.append(new FieldImpl(getName(),
				GUProfileTableImpl.columnNames[0], 
				JDBCType.VARCHAR, 32, 
				0, 0));
		super.append(new FieldImpl(getName(),
				GUProfileTableImpl.columnNames[1], 
				JDBCType.VARCHAR, 32, 
				0, 0));
		// The table is created only if the database does not list it, so existing memberships are
		// kept.
		if (!db.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) db).append(this);
	}
	
	/* (non-Javadoc)
	 * @see jet.server.db.security2.GUProfileTable#addRecord(java.lang.String, java.lang.String)
	 */
	public GUProfileRecord addRecord(String groupName, String userName) {
		GUProfileRecord record;
		FieldValue[] values;
		// Values are set from the record's getters, and the record is returned only when the
		// insert succeeds.
		record = new GUProfileRecord(groupName, userName);
		values = super.fields().values();
		
		//set group
		values[0].setValue(record.getGroupName());
		//set username
		values[1].setValue(record.getUserName());
		try {
			super.insert(values);
			return record;
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
			return null;
		}
	}
	
	/* (non-Javadoc)
	 * @see jet.server.db.security2.GUProfileTable#deleteRecord(java.lang.String, java.lang.String)
	 */
	public boolean deleteRecord(String groupName, String userName) {
		// Both columns must match, so only that one group-user pair is removed, along with any
		// duplicate rows of it.
		StringBuffer whereClause;
		whereClause = new StringBuffer();
		whereClause.append("WHERE ");
		whereClause.append(super.fields(GUProfileTableImpl.columnNames[0])
				.getName());
		whereClause.append("=");
		whereClause.append(adapter.formatValue(groupName));
		whereClause.append(" AND ");
		whereClause.append(super.fields(GUProfileTableImpl.columnNames[1])
				.getName());
		whereClause.append("=");
		whereClause.append(adapter.formatValue(userName));
		try {
			if (super.delete(whereClause.toString()) < 0)
				return false;
			else
				return true;
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
			return false;
		}
	}
	
	/**
	 * return an instance
	 * @param db
	 * @return 
	 * 		a GUProfileTableImpl instance or null
	 */
	public static GUProfileTableImpl newInstance(Database db) {

		// Returns null when construction throws; logging depends on ERROR at LEVEL_CONSIDERABLE
		// being loggable.
		GUProfileTableImpl instance = null;
		try {
			instance = new GUProfileTableImpl(db);
		} catch (SQLException ex1) {
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE)) {
				ServiceLogger.logError(ex1, ServiceLogger.LEVEL_CONSIDERABLE);
			}
		} catch (InstantiationException ex2) {
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE)) {
				ServiceLogger.logError(ex2, ServiceLogger.LEVEL_CONSIDERABLE);
			}
		}
		return instance;
	}
	
	/**
	 * Reads by column name, so it does not depend on the order of the selected columns.
	 */
	private synchronized GUProfileRecord readRecord(Recordset recordset) throws SQLException {
		GUProfileRecord record = new GUProfileRecord();
		record.setGroupName(recordset
				.getString(GUProfileTableImpl.columnNames[0])); // FOR GROUP
		record.setUserName(recordset
				.getString(GUProfileTableImpl.columnNames[1])); // FOR USER
		return record;
	}	
	
	/* (non-Javadoc)
	 * @see jet.server.db.security2.GUProfileTable#getRecord(java.lang.String, java.lang.String)
	 */
	public GUProfileRecord getRecord(String groupName,String userName) {
		// Unlike the other lookups this query passes true as its last argument; if several rows
		// match, the last one read is kept.
		StringBuffer sql = new StringBuffer();
		sql.append("where ");
		sql.append(super.fields(GUProfileTableImpl.columnNames[0]).getName());
		sql.append(" = ");
		sql.append(adapter.formatValue(groupName));
		sql.append(" AND ");
		sql.append(super.fields(GUProfileTableImpl.columnNames[1]).getName());
		sql.append(" = ");
		sql.append(adapter.formatValue(userName));
		Recordset recordset = null;
		GUProfileRecord record = null;
		try {
			recordset = super.query(super.fields().toArray(), sql.toString(),
					true);
			while (recordset.next()) {
				record = readRecord(recordset);
			}
		} catch (SQLException ex) {
			record = null;
			ServiceLogger.logError(ex);

		} finally {
			try {
				if (recordset != null)
					recordset.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return record;

	}
	
	/* (non-Javadoc)
	 * @see jet.server.db.security2.GUProfileTable#getGroupNamesByUser(java.lang.String)
	 */
	public Vector getGroupNamesByUser(String userName) {
		// Mirrors getUserNamesByGroup with the columns swapped; null means the query failed.
		StringBuffer whereClause = new StringBuffer();
		whereClause.append("WHERE ");
		whereClause.append(super.fields(GUProfileTableImpl.columnNames[1])
				.getName());
		whereClause.append("=");
		whereClause.append(adapter.formatValue(userName));
		Field[] columns = new Field[1];
		columns[0] = super.fields(GUProfileTableImpl.columnNames[0]);
		Recordset recordset = null;
		Vector groupnames = null;
		try {
			recordset = super.query(columns, whereClause.toString(), false);
			groupnames = new Vector();
			while (recordset.next())
				groupnames.add(recordset
						.getString(GUProfileTableImpl.columnNames[0]));
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);

		} finally {

			try {
				if (recordset != null)
					recordset.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return groupnames;

	}
	
	/* (non-Javadoc)
	 * @see jet.server.db.security2.GUProfileTable#getGroupsCount(java.lang.String)
	 */
	public int getGroupsCount(final String userName){
		// Counts group_name values on rows whose user matches; a failed query also returns 0, the
		// same as a user with no groups.
		StringBuffer sql = new StringBuffer();
		sql.append("WHERE ");
		sql.append(super.fields(GUProfileTableImpl.columnNames[1]).getName());
		sql.append("=");
		sql.append(adapter.formatValue(userName));
		int ret = 0;
		try {
			ret = super.queryCountValue(GUProfileTableImpl.columnNames[0],
					sql.toString(), false);
		} catch (SQLException e) {
			
			ServiceLogger.logError(e);
		}
		return ret;
	}


	/* (non-Javadoc)
	 * @see jet.server.db.security2.GUProfileTable#getUsersCount(java.lang.String)
	 */
	public int getUsersCount(final String groupName){
		// Counts user_name values on rows whose group matches; a failure again yields 0.
		StringBuffer sql = new StringBuffer();
		sql.append("WHERE ");
		sql.append(super.fields(GUProfileTableImpl.columnNames[0]).getName());
		sql.append("=");
		sql.append(adapter.formatValue(groupName));
		int ret = 0;
		try {
			ret = super.queryCountValue(GUProfileTableImpl.columnNames[1],
					sql.toString(), false);
		} catch (SQLException e) {
			
			ServiceLogger.logError(e);
		}
		return ret;
	}
	
	/* (non-Javadoc)
	 * @see jet.server.db.security2.GUProfileTable#deleteRecordByUserName(java.lang.String)
	 */
	public boolean deleteRecordByUserName(String userName){
		// Removes the user from every group; any non-negative count, zero included, returns true.
		StringBuffer whereClause = new StringBuffer();
		whereClause.append("WHERE ");
		whereClause.append(super.fields(GUProfileTableImpl.columnNames[1]).getName());
		whereClause.append("=");
		whereClause.append(adapter.formatValue(userName));
		try {
			if (super.delete(whereClause.toString()) < 0)
				return false;
			else
				return true;
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
			return false;
		}		
	}	
	
}
