package jet.server.db.security2;

import java.sql.SQLException;
import java.util.Date;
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

/**
 * An implementation that do all necessary operations for a table that was expected to store a 
 * set of unique triplets: recordID, aclRecordName and aclCreator.
 * The triplets are: <recordID, name, aclCreator> 
 */
public class AclTableImpl extends TableImpl implements Table, AclTable {
	/**
	 * Version of the old table.
	 */
	public final static int OLDVERSION = 1;	
	/**
	 * Version of this Table.
	 */
	public final static int VERSION = 2;
	private static final String TABLE_NAME = "ACLS_"+VERSION;

	//field names, indexes are from zero upwards
	final static String[] FIELD_NAMES = new String[4];	static {
		FIELD_NAMES[0] = "id";
		FIELD_NAMES[1] = "name";
		FIELD_NAMES[2] = "create_name";		// replace "creatorName"
		FIELD_NAMES[3] = "create_time";		// replace "createTime"
	}

	private AclTableImpl(Database database) throws SQLException, InstantiationException {
		super(database, TABLE_NAME);
		//fields order: columnIndex = 1, 2, 3,...
		super.append(new FieldImpl(getName(), FIELD_NAMES[0], JDBCType.INTEGER, 0, 11, 0));

		// Names longer than 64 characters do not fit, including any id suffix added by addRecord.
		super.append(new FieldImpl(getName(), FIELD_NAMES[1], JDBCType.VARCHAR, 64, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[2], JDBCType.VARCHAR, 32, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[3], JDBCType.BIGINT, 0, 0, 0));
		if (!database.tables().contains(super.getName())) {
			adapter.createTable(this); //create in database
		}
		((DatabaseImpl)database).append(this);		//presents in schema
		
		//detect an old version table
		String oldTableName = "ACLS_"+OLDVERSION;
		if(database.tables().contains(oldTableName)) {
			Table oldTable = database.tables(oldTableName);
			
			// Old ids are copied as they are, so the max id query below must run afterwards to
			// avoid reusing them.
			copyRecords(oldTable);
			
			oldTable.delete("");

			adapter.dropTable(oldTable);
			((DatabaseImpl)database).remove(oldTable);
		}
		// An empty table gives Integer.MIN_VALUE, which is changed to -1 before it seeds the id
		// counter.
		int currentMax = super.queryMaxValue(FIELD_NAMES[0], null, false).intValue();
		if(currentMax == Integer.MIN_VALUE) 
			currentMax = -1;
		adapter.setID(this,super.fields("id"),currentMax++);
	}


	public synchronized AclRecord addRecord(String name, String creatorName, Date time, boolean canAppend) {
		try {
			// The id is taken first so that it can be added to the name, for example "report" with
			// id 7 becomes "report_7".
			int aclID=adapter.getID(this, fields(FIELD_NAMES[0]));
			final AclRecord record;
			if(canAppend) {
				record = new AclRecord(aclID, name+"_"+aclID, creatorName, time);
			} else {
				record = new AclRecord(aclID, name, creatorName, time);
			}
			FieldValue[] o = super.fields().values();
			o[0].setValue(new Integer(aclID));
			o[1].setValue(record.getName());
			o[2].setValue(creatorName);
			o[3].setValue(new Long(time.getTime()));
			super.insert(o);
			return record;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return null;
		}
	
	}


	public synchronized boolean deleteRecord(int aclID) {
		StringBuffer sbQuery = new StringBuffer();
		sbQuery.append("WHERE ").append(super.fields(FIELD_NAMES[0]).getName()).append("=").append(aclID);

		try {
			// Only the acl row is removed; its entries in the entry table are left for the caller
			// to delete by aclID.
			if (super.delete(sbQuery.toString()) < 0) {
				return false;
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
		return true;
	}

	public synchronized AclRecord getRecordByID(int id) {

		StringBuffer sbQuery = new StringBuffer();
		sbQuery.append("WHERE ").append(super.fields(FIELD_NAMES[0]).getName()).append("=").append(id);

		AclRecord record = null;
		Recordset rs = null;

		try {
			rs = super.query(fields().toArray(), sbQuery.toString(), true);
			while (rs.next()) {
				record = readRecord(rs);
			}
		} catch (SQLException e) {
			record = null;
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
		return record;
		}

	/**
	 * If not existed, create a new table for the specified database and a new AclTableImpl
	 * @param database the database which a table will be add onto.
	 * @return AclTableImpl
	 */
	public static AclTableImpl newInstance(Database database) {
		AclTableImpl table = null;
		try {
			table = new AclTableImpl(database);
		} catch (SQLException e) {
			if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE)) {
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
			}
			return null;
		} catch (InstantiationException e) {
			if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE)) {
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
			}
			return null;
		}

		return table;
	}

	/**
	 * Read field values from a Recordset and create an AclRecord
	 * @param rs
	 * @return AclRecord
	 * @throws SQLException
	 */
	private synchronized AclRecord readRecord(Recordset rs) throws SQLException {
		AclRecord record = new AclRecord();
		record.setRecordID(rs.getInt(FIELD_NAMES[0]));
		record.setName(rs.getString(FIELD_NAMES[1]));
		record.setCreatorName(rs.getString(FIELD_NAMES[2]));

		Object createTime = rs.fields(FIELD_NAMES[3]).getValue();
		// A null create time leaves the record's time as null.
		if (createTime != null) {
			record.setCreateTime(((Number) createTime).longValue());
		}
		return record;
	}

	/**
	 * Copy data from old version table into current table.
	 * @param oldTable old table
	 * @throws SQLException
	 */
	private void copyRecords(Table oldTable) throws SQLException  {
		Recordset rs = oldTable.query(oldTable.fields().toArray(), null, false);
		while(rs.next()) 
		{
			FieldValue[] o = super.fields().values();
			o[0].setValue(rs.fields("id").getValue());
			o[1].setValue(rs.fields("name").getValue());
			o[2].setValue(rs.fields("creatorName").getValue());
			o[3].setValue(rs.fields("createTime").getValue());

			super.insert(o);
		}
		rs.close();
	}

	/**
	 * Get all recordIds stored in the current table.
	 * @return Vector
	 */
	public synchronized Vector getAllAclID() {
		Field[] fields = new Field[1];
		fields[0] = fields(FIELD_NAMES[0]);

		Recordset rs = null;
		Vector vector = new Vector();

		try {
			rs = super.query(fields, "", true);
			while (rs.next()) {
				// Ids are returned as Strings, not Integers.
				vector.add(String.valueOf(rs.getInt(FIELD_NAMES[0])));
			}
		} catch (SQLException e) {
			vector = null;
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
		return vector;
	}


	public synchronized AclRecord getRecordByName(String name) {

		StringBuffer sbQuery = new StringBuffer();
		sbQuery.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=").append(adapter.formatValue(name));

		AclRecord record = null;
		Recordset rs = null;

		try {
			rs = super.query(fields().toArray(), sbQuery.toString(), true);

			// Names are not forced to be unique; if several rows match, the last one read is
			// returned.
			while (rs.next()) {
				record = readRecord(rs);
			}
		} catch (SQLException e) {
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
		return record;
		}

}
