/*
 * Stores access-control entries, each a principal name, a principal type byte and a permissions
 * integer, in a versioned table and offers add, delete, update and lookup over them. newInstance
 * runs the constructor, which defines the three columns, creates the table if the database lacks
 * it and registers it. It then moves rows from the version 1 table, adding one to each principal
 * type, and drops that table. Queries build WHERE text from the fields at positions 0 and 1 and
 * read rows through readRecord by position. Failures are logged and returned as null or false, not
 * thrown.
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

/**
 * Extend Acl Table Impl
 */
public class ExtendAclEntryTableImpl extends TableImpl implements Table,ExtendAclEntryTable {


	public final static int version = 2;
	public final static int old_version = 1;
	/**
	 * Evaluates to EXTENDACLENTRIES_2; the migration below derives the old name the same way from
	 * old_version.
	 */
	private final static String TABLE_NAME = "EXTENDACLENTRIES_"
			+version;
	
	/**
	 * The order matters: readRecord reads by position and addRecord fills values[0..2], both
	 * relying on fields being appended in this order.
	 */
	static String[] columnNames = new String[3];
	static {		
		columnNames[0] = "PRINCIPAL_NAME";
		columnNames[1] = "PRINCIPAL_TYPE";
		columnNames[2] = "PERMISSIONS";
	}
	
	public Vector getExtendAclEntryRecordsByPrincipaltype(byte principaltype){

		Recordset recordset = null;
		Vector vector = new Vector();
		StringBuffer whereClause = new StringBuffer();
		
		whereClause.append("WHERE ");
		// Field 1 is PRINCIPAL_TYPE; the byte is appended as an unquoted decimal, so type 3 yields
		// "WHERE PRINCIPAL_TYPE = 3".
		whereClause.append(super.fields(1).getName());
		whereClause.append(" = ");
		whereClause.append(principaltype);
		
		try{			
			
			recordset = super.query(super.fields().toArray(), whereClause
					.toString(), false);
			
			while(recordset.next()){
				ExtendAclEntryRecord record = readRecord(recordset);
				if (record != null)
					vector.add(record);
				else {
					System.out.println("Null ExtendAclEntryRecord ");
				}
			}			
			
		} catch(SQLException e){
			// Null tells callers the query failed, while an empty Vector means no entry has that
			// type.
			vector = null;
			ServiceLogger.logError(e);
		} finally {
			// A failure while closing is only logged, so it cannot replace the Vector already
			// built.
			try {
				if (recordset != null)
					recordset.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		
		return vector;		
		
	}
	
	private ExtendAclEntryTableImpl(Database db) throws SQLException, InstantiationException {
		super(db, TABLE_NAME);
		super.append(new FieldImpl(getName(), columnNames[0], JDBCType.VARCHAR,
				64, 5, 0));
		super.append(new FieldImpl(getName(), columnNames[1], JDBCType.TINYINT, 0,
				5, 0));
		super.append(new FieldImpl(getName(), columnNames[2], JDBCType.INTEGER, 0,
				1, 0));
		// The table is created only when absent, so rows from earlier runs survive a restart.
		if (!db.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl)db).append(this);		
		
		//check older version
		String oldTabname = "EXTENDACLENTRIES_"
				+old_version;
		// Migration runs only while the version 1 table exists; once it is dropped, later
		// constructions skip this block.
		if(db.tables().contains(oldTabname)){
			Table oldtable = db.tables(oldTabname);
			// Copying comes before emptying and dropping the old table; an SQLException from
			// copyRecords leaves the constructor, so the old table stays and newInstance returns
			// null.
			copyRecords(oldtable);
			oldtable.delete("");
			adapter.dropTable(oldtable);
			((DatabaseImpl)db).remove(oldtable);
		}
		
	}
	
	public synchronized ExtendAclEntryRecord addRecord(String principalName, byte principalType, int permissions){
		FieldValue[] values;
		ExtendAclEntryRecord record;
		
		// The record is built before the insert but returned only if the insert succeeds,
		// otherwise null.
		record = new ExtendAclEntryRecord(principalName,principalType, permissions);
		values = super.fields().values();
		values[0].setValue(principalName);		//principal name
		// Wrapped as Byte to match the TINYINT column.
		values[1].setValue(new Byte(principalType));	
		values[2].setValue(new Integer(permissions));	
		try {
			super.insert(values);
			return record;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	/**
	 * Matches on both name and type; the name goes through adapter.formatValue while the type is
	 * appended as a number.
	 */
	public synchronized boolean deleteRecord(String principalName, byte principalType){
		StringBuffer whereClause;
		
		whereClause = new StringBuffer();
		whereClause.append("WHERE ");
		whereClause.append(super.fields(0).getName());
		whereClause.append(" = ");
		whereClause.append(adapter.formatValue(principalName));
		whereClause.append(" AND ");	
		whereClause.append(super.fields(1).getName());
		whereClause.append(" = ");
		whereClause.append(principalType);		
		try {
			// Any non-negative count is success, so deleting zero matching rows still returns
			// true.
			if (super.delete(whereClause.toString()) < 0)
				return false;
			else
				return true;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}		
	}
	
	public synchronized boolean updatePermissions(String principalName, byte principalType, int permissions){
		// A single value for PERMISSIONS is passed, so the update sets only that column for the
		// matching name and type.
		FieldValue[] values = new FieldValue[1];
		values[0] = fields(ExtendAclEntryTableImpl.columnNames[2]).createFieldValue();		
		values[0].setValue(new Integer(permissions));
		
		StringBuffer whereClause;
		
		whereClause = new StringBuffer();
		whereClause.append("WHERE ");
		whereClause.append(super.fields(0).getName());
		whereClause.append(" = ");
		whereClause.append(adapter.formatValue(principalName));
		whereClause.append(" AND ");	
		whereClause.append(super.fields(1).getName());
		whereClause.append(" = ");
		whereClause.append(principalType);		
		try {
			// As in deleteRecord, an update touching zero rows still returns true.
			if (super.update(values,whereClause.toString()) < 0)
				return false;
			else
				return true;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}		
	}
	
	/**
	 * Returns null when the constructor throws; the error is logged only if ERROR at
	 * LEVEL_CONSIDERABLE is loggable.
	 */
	public static ExtendAclEntryTableImpl newInstance(Database db) {
		ExtendAclEntryTableImpl instance = null;
		
		try {
			instance = new ExtendAclEntryTableImpl(db);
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
	
	private ExtendAclEntryRecord readRecord(Recordset recordset) throws SQLException {
		ExtendAclEntryRecord record = new ExtendAclEntryRecord();	
		// Positions 0 to 2 match the field order passed to query by the callers.
		record.setPrincipalName(recordset.getString(0));
		record.setPrincipalType(recordset.getByte(1));
		record.setPermissions(recordset.getInt(2)); // FOR PERMISSIONS
		return record;
	}	
	
	/**
	 * copies the records of the old table version, shifting the principal type by one
	 */
	private void copyRecords(Table oldTable) throws SQLException {
		Recordset recordset;
		FieldValue[] values;

		// The old table is read by column name, so its column positions need not match this
		// version.
		recordset = oldTable.query(oldTable.fields().toArray(), null, false);

		while (recordset.next()) {
			values = super.fields().values();
			values[0].setValue(recordset.fields(columnNames[0]).getValue()); // set principal name
			// The old type is read as an Integer and raised by one, so an old type 2 is stored as
			// 3.
			int protype = ((Integer)recordset.fields(columnNames[1]).getValue()).intValue()+1;
			values[1].setValue(new Integer(protype)); //set type
			values[2].setValue(recordset.fields(columnNames[2]).getValue()); // set PERMISSIONS
			super.insert(values);
		}
		recordset.close();
	}	
	
	public Vector getExtendAclEntryRecords(){
		
		Recordset recordset = null;
		Vector vector = new Vector();

		try {
			// Same flow as the principal-type lookup but over every row.
			recordset = super.query(super.fields().toArray(), "", false);

			while (recordset.next()) {
				ExtendAclEntryRecord record = readRecord(recordset);
				if (record != null)
					vector.add(record);
				else {
					System.out.println("Null ExtendAclEntryRecord ");
				}
			}
		} catch (SQLException e) {
			vector = null;
			ServiceLogger.logError(e);
		} finally {
			try {
				if (recordset != null)
					recordset.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		
		return vector;
		
	}
	
	public ExtendAclEntryRecord getExtendAclEntryRecord(String principalName, byte principalType){
		StringBuffer whereClause = new StringBuffer();
		Recordset recordset = null;
		ExtendAclEntryRecord record = null;
		
		whereClause.append("WHERE ");
		whereClause.append(super.fields(0).getName());
		whereClause.append(" = ");
		whereClause.append(adapter.formatValue(principalName));
		whereClause.append(" AND ");	
		whereClause.append(super.fields(1).getName());
		whereClause.append(" = ");
		whereClause.append(principalType);	
		
		try{
			recordset = super.query(super.fields().toArray(),whereClause.toString() , false);			
			// If several rows match, the last one read is returned; if none, the result stays
			// null.
			while(recordset.next()){
				record = readRecord(recordset);				
			}
		}catch(SQLException e){
			record = null;
			ServiceLogger.logError(e);
			
		}finally {
			try {
				if (recordset != null)
					recordset.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}		
		return record;
	}
	
}
