/*
 * Stores the folder-specific columns of each folder in a versioned table whose rows share their id
 * with a row of the node table, and reads folders back by joining the two tables on that id.
 * Creating a folder first takes an id from the node table, inserts the node row, then inserts the
 * matching folder row here. Construction creates the table if needed, registers it with the
 * database and moves rows out of the two older folder table versions. Every public instance method
 * is synchronized on this table; failures are logged and reported as false or null, except in the
 * two query methods, which throw.
 */
package jet.server.db.resource;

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

public class FolderTableImpl extends TableImpl implements Table, FolderTable {
	/**
	 * Table name suffixes: version is the current one, and the two older ones name tables that the
	 * constructor migrates and drops.
	 */
	public static final int oldversion  = 1;
	public static final int oldversion2 = 2;
	public static final int version     = 3;

	/**
	 * Physical table name built from version, for example FOLDERS_3.
	 */
	private static final String folderTableName = "FOLDERS_" + version;
	/**
	 * The order of this array fixes the index used by fields(n) and by the values arrays below;
	 * index 0 is the id shared with the node table.
	 */
	private static final String columnNames[]    = {"id", "realPath", "ownerName",
													"maxVersionAmount", "archiveNewVersion", 
												    "enableArchivePolicy", "is_Shared", "enableDynamicResource"};

	/**
	 * Supplies new ids, the common node columns and the partner table for the join; set once in
	 * the constructor.
	 */
	private NodeTableImpl nodeTable = null;

	private FolderTableImpl(Database database, NodeTableImpl nodeTable) throws InstantiationException, SQLException{
		super(database, folderTableName);
		this.nodeTable = nodeTable;
		// Fields are appended in columnNames order, so their positions must stay aligned with that
		// array, with joinedFields and with toFolderRecord.
		append(new FieldImpl(getName(), columnNames[0], JDBCType.INTEGER, 0, 1, 0));
		append(new FieldImpl(getName(), columnNames[1], JDBCType.VARCHAR, 256, 0, 0));
		append(new FieldImpl(getName(), columnNames[2], JDBCType.VARCHAR, 32, 0, 0));
		append(new FieldImpl(getName(), columnNames[3], JDBCType.INTEGER, 0, 1, 0));
		append(new FieldImpl(getName(), columnNames[4], JDBCType.BIT, 0, 1, 0));
		append(new FieldImpl(getName(), columnNames[5], JDBCType.BIT, 0, 1, 0));
		append(new FieldImpl(getName(), columnNames[6], JDBCType.BIT, 0, 1, 0));
		append(new FieldImpl(getName(), columnNames[7], JDBCType.BIT, 0, 1, 0));

		// The table is created only when the database does not list it yet, and is then registered
		// with the database.
		if(!database.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl)database).append(this);

		// Each old table found is copied row by row, then emptied, dropped and unregistered, in
		// that order; if both old versions exist, version 1 rows are copied before version 2 rows.
		final String oldName1 = "FOLDERS_" + oldversion;
		if (database.tables().contains(oldName1)) {
			Table oldt = database.tables(oldName1);
			copyFromOldVersion1(oldt);
			oldt.delete(""); 
			adapter.dropTable(oldt);
			((DatabaseImpl)database).remove(oldt);
		}
		final String oldName2 = "FOLDERS_" + oldversion2;
		if (database.tables().contains(oldName2)) {
			Table oldt = database.tables(oldName2);
			copyFromOldVersion2(oldt);
			oldt.delete(""); 
			adapter.dropTable(oldt);
			((DatabaseImpl)database).remove(oldt);
		}
	}

	/**
	 * Removes every row using an empty filter; returns false when the delete count is zero or
	 * less, or when the delete throws.
	 */
	public synchronized boolean deleteAll(){
		try{
			if(super.delete("") <= 0)
				return false;
		}catch(SQLException e){
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
			return false;
		}
		return true;
	}

	/**
	 * Takes a fresh id from the node table and builds a FolderRecord with it, inserts the node row
	 * through nodeTable.addRecord, and only if that succeeds inserts the folder row with the same
	 * id. Returns the record on success, and null when id allocation, the node insert or the
	 * folder insert fails.
	 */
	public synchronized FolderRecord addRecord(String name, String creatorName, Date createTime, int parentID, 
										 int aclID, String description, String realPath, 
										 String ownerName, int maxVersionAmount, 
										 boolean archiveNewVersion, 
										 boolean enableArchivePolicy,
										 boolean isShared,
										 boolean enableDynamicResource){
		FolderRecord record = null;
		try{
			record = new FolderRecord(nodeTable.nextRecordID(), name, creatorName, createTime, parentID, 
										aclID, description, realPath, ownerName, maxVersionAmount, 
										archiveNewVersion, enableArchivePolicy, isShared, enableDynamicResource);
		}catch(SQLException e){
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
			return null;
		}

		if(nodeTable.addRecord(record)){
			// Slot indexes follow columnNames order, so slot 0 receives the id shared with the
			// node row.
			FieldValue values[] = super.fields().values();

			values[0].setValue(new Integer(record.getID()));
			values[1].setValue(realPath);
			values[2].setValue(ownerName);
			values[3].setValue(new Integer(maxVersionAmount));
			values[4].setValue(new Boolean(archiveNewVersion));
			values[5].setValue(new Boolean(enableArchivePolicy));
			values[6].setValue(new Boolean(isShared));
			values[7].setValue(new Boolean(enableDynamicResource));
			try{
				super.insert(values);
			}catch(SQLException e){
				if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
					ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
				return null;
			}
			return record;
		}
		return null;
	}

	/**
	 * Rewrites only the realPath column of the row with the given id, for example with the filter
	 * WHERE id=7 for id 7; returns true whenever the update does not throw, even if no row has
	 * that id.
	 */
	public synchronized boolean updateRealPath(int id, String realPath){
		FieldValue values[] = new FieldValue[1];
		values[0] = super.fields(1).createFieldValue();
		values[0].setValue(realPath);
		StringBuffer buff = new StringBuffer();
		buff.append("WHERE ").append(super.fields(0).getName()).append("=").append(id);
		try{
			super.update(values, buff.toString());
		}catch(SQLException e){
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
			return false;
		}
		return true;
	}

	/**
	 * Updates realPath, maxVersionAmount and the four flag columns of one row, leaving id and
	 * ownerName unchanged. The slots are looked up by column name, so their order here does not
	 * need to match the table's column order.
	 */
	public synchronized boolean updateAll(int id, String realPath, int maxVersionAmount, boolean archiveNewVersion, 
										  boolean enableArchivePolicy, boolean isShared, boolean enableDynamicResource){
		FieldValue values[] = new FieldValue[6];
		values[0] = super.fields(columnNames[1]).createFieldValue();
		values[1] = super.fields(columnNames[3]).createFieldValue();
		values[2] = super.fields(columnNames[4]).createFieldValue();
		values[3] = super.fields(columnNames[5]).createFieldValue();
		values[4] = super.fields(columnNames[6]).createFieldValue();
		values[5] = super.fields(columnNames[7]).createFieldValue();

		values[0].setValue(realPath);
		values[1].setValue(new Integer(maxVersionAmount));
		values[2].setValue(new Boolean(archiveNewVersion));
		values[3].setValue(new Boolean(enableArchivePolicy));
		values[4].setValue(new Boolean(isShared));
		values[5].setValue(new Boolean(enableDynamicResource));
		try{
			StringBuffer buff = new StringBuffer();
			buff.append("WHERE ").append(super.fields(0).getName()).append("=").append(id);
			super.update(values, buff.toString());
		}catch(SQLException e){
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
			return false;
		}
		return true;
	}

	/**
	 * Deletes only the folder row; the node row with the same id is not touched here. Returns true
	 * only when at least one row was deleted.
	 */
	public synchronized boolean deleteRecord(int id){	
		StringBuffer buff = new StringBuffer();
		buff.append("WHERE ").append(super.fields(0).getName()).append("=").append(id);	
		try{
			if(super.delete(buff.toString()) > 0)
				return true;
		}catch(SQLException e){
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
		}
		return false;
	}

	/**
	 * Wraps the private constructor, logging either construction exception and returning null
	 * instead of throwing.
	 */
	public static FolderTableImpl newInstance(Database database, NodeTableImpl nodeTable) {
		try{	
			return new FolderTableImpl(database, nodeTable);
		}catch(SQLException e) {
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
		}catch(InstantiationException e){
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
		}
		return null;
	}

	/**
	 * Column list for the join: the eight node columns followed by the seven folder columns other
	 * than id, so positions 0 to 14 here are exactly the indexes that toFolderRecord reads.
	 */
	private Field[] joinedFields() {
		Field fields[] = new Field[15];
		fields[0] = nodeTable.fields(0); /* id */
		fields[1] = nodeTable.fields(1); /* name */
		fields[2] = nodeTable.fields(2); /* creatorName */
		fields[3] = nodeTable.fields(3); /* createTime */
		fields[4] = nodeTable.fields(4); /* parentID */
		fields[5] = nodeTable.fields(5); /* nodeType */
		fields[6] = nodeTable.fields(6); /* aclID */
		fields[7] = nodeTable.fields(7); /* description */
		fields[8] = super.fields(1);     /* realPath */
		fields[9] = super.fields(2);     /* ownerName */
		fields[10] = super.fields(3);    /* maxVersionAmount */
		fields[11] = super.fields(4);    /* archiveNewVersion */
		fields[12] = super.fields(5);    /* enableArchivePolicy */
		fields[13] = super.fields(6);    /* is_Shared */
		fields[14] = super.fields(7);    /* enableDynamicResource */
		return fields;
	}

	/**
	 * Join predicate that equates the node id with the folder id, using fully qualified names so
	 * the two id columns can be told apart.
	 */
	private String buildJoinCondition() {
		StringBuffer buff = new StringBuffer();
		buff.append(nodeTable.fields(0).getFullyQualifiedName()).append("=").append(super.fields(0).getFullyQualifiedName());
		return buff.toString();
	}

	/**
	 * Reads columns by position in joinedFields order; createTime is stored as a long count of
	 * milliseconds and rebuilt into a Date, so a stored value of 0 gives the epoch.
	 */
	private FolderRecord toFolderRecord(Recordset rs) throws SQLException {
		FolderRecord frecord = new FolderRecord();
		frecord.recordID 	= rs.getInt(0);
		frecord.name 		= rs.getString(1);
		frecord.creatorName = rs.getString(2);
		frecord.createTime  = new Date(rs.getLong(3));
		frecord.parentID 	= rs.getInt(4);
		frecord.nodeType 	= rs.getByte(5);
		frecord.aclID 		= rs.getInt(6);
		frecord.description = rs.getString(7);
		frecord.realPath 	= rs.getString(8);
		frecord.ownerName 	= rs.getString(9);
		frecord.maxVersionAmount = rs.getInt(10);
		frecord.archiveNewVersion    = rs.getBoolean(11);
		frecord.enableArchivePolicy  = rs.getBoolean(12);
		frecord.shared = rs.getBoolean(13);
		frecord.enableDynamicResource = rs.getBoolean(14);
		return frecord;
	}

	/**
	 * Selects every node row that has a matching folder row, so nodes without folder data are left
	 * out. The table order, nodeTable then this, mirrors the field order. An exception thrown
	 * while reading rows propagates to the caller.
	 */
	public synchronized Vector getAllFolders() throws SQLException{
		StringBuffer buff = new StringBuffer();
		buff.append("WHERE ").append(buildJoinCondition());
		Table tables[] = new Table[2];
		tables[0] = nodeTable;
		tables[1] = this;
		Recordset rs = adapter.select(joinedFields(), tables, buff.toString(), true);
		Vector vResult = new Vector();
		while(rs.next()) {
			FolderRecord frecord = toFolderRecord(rs);
			vResult.addElement(frecord);
		}
		rs.close();
		return vResult;
	}

	/**
	 * Adds an id filter to the join condition; returns null when no folder row has that id, and
	 * otherwise the first matching row.
	 */
	public synchronized FolderRecord getFolderByID(int id) throws SQLException{
		StringBuffer buff = new StringBuffer();
		buff.append("WHERE ").append(buildJoinCondition()).append(" AND ")
			.append(super.fields(0).getFullyQualifiedName()).append("=").append(id);
		Table tables[] = new Table[2];
		tables[0] = nodeTable;
		tables[1] = this;
		Recordset rs = adapter.select(joinedFields(), tables, buff.toString(), true);
		FolderRecord frecord = null;
		if(rs.next())
			frecord = toFolderRecord(rs);
		rs.close();
		return frecord;
	}

	/**
	 * Copies each version 1 row into the current layout by column name; the old sharing column is
	 * read as shared, and enableDynamicResource, which is absent there, is set to false.
	 */
	private void copyFromOldVersion1(Table src) throws SQLException {
		Table dest = this;
		Recordset rs = src.query(src.fields().toArray(), null, false);
		FieldValue destValues[] = null;
		while (rs.next()) {
			destValues = dest.fields().values();
			destValues[0].setValue(rs.getValue("id"));
			destValues[1].setValue(rs.getValue("realPath"));
			destValues[2].setValue(rs.getValue("ownerName"));
			destValues[3].setValue(rs.getValue("maxVersionAmount"));
			destValues[4].setValue(rs.getValue("archiveNewVersion"));
			destValues[5].setValue(rs.getValue("enableArchivePolicy"));			
			destValues[6].setValue(rs.getValue("shared"));
			destValues[7].setValue(new Boolean(false));
			dest.insert(destValues);
		}
		rs.close();
	}

	/**
	 * Same copy for version 2 rows, whose sharing column is read as is_shared;
	 * enableDynamicResource is again set to false.
	 */
	private void copyFromOldVersion2(Table src) throws SQLException {
		Table dest = this;
		Recordset rs = src.query(src.fields().toArray(), null, false);
		FieldValue destValues[] = null;
		while (rs.next()) {
			destValues = dest.fields().values();
			destValues[0].setValue(rs.getValue("id"));
			destValues[1].setValue(rs.getValue("realPath"));
			destValues[2].setValue(rs.getValue("ownerName"));
			destValues[3].setValue(rs.getValue("maxVersionAmount"));
			destValues[4].setValue(rs.getValue("archiveNewVersion"));
			destValues[5].setValue(rs.getValue("enableArchivePolicy"));			
			destValues[6].setValue(rs.getValue("is_shared"));
			destValues[7].setValue(new Boolean(false));
			dest.insert(destValues);
		}
		rs.close();
	}

}
