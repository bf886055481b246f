/*
 * Maintains the versioned node table, whose rows hold the columns common to folders and other
 * nodes, and hands out the ids that other tables share with it. Construction defines the columns,
 * creates and registers the table when it is missing, moves rows over from version 1 and seeds the
 * id generator from the current maximum id. Add, update and delete methods build a WHERE clause
 * from a column name and catch SQLException, logging it and returning false. Every public instance
 * method and nextRecordID are synchronized on the table instance.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Date;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

public class NodeTableImpl extends TableImpl implements Table, NodeTable {
	/**
	 * Suffix of the current table name; oldversion names the table that the constructor migrates.
	 */
	public static final int version    = 2;
	public static final int oldversion = 1;

	protected static final String tableName = "NODES_" + version;
	/**
	 * The order of this array fixes the indexes used by fields(n) throughout; for example, 4 is
	 * parentID and 7 is description.
	 */
	protected static final String colNames[] = {"id", "name", "creatorName", "createTime",
												"parentID", "nodeType", "aclID", "description"};

	/**
	 * Deletes every row whose parentID equals the argument, for example with the filter WHERE
	 * parentID=12 for 12; returns true whenever no exception occurs, including when no row
	 * matched.
	 */
	public synchronized boolean deleteRecordByParent(int parentID){
		try{
			super.delete("WHERE " + super.fields(4).getName() + "=" + parentID);
		}catch(SQLException e){
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
			return false;
		}
		return true;

	}

	private NodeTableImpl(Database database) throws InstantiationException, SQLException{
		super(database, tableName);
		// createTime is declared BIGINT because dates are stored as milliseconds taken from
		// Date.getTime().
		super.append(new FieldImpl(getName(), colNames[0], JDBCType.INTEGER, 0, 3, 0));
		super.append(new FieldImpl(getName(), colNames[1], JDBCType.VARCHAR, 64, 1, 0));
		super.append(new FieldImpl(getName(), colNames[2], JDBCType.VARCHAR, 32, 1, 0));
		super.append(new FieldImpl(getName(), colNames[3], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), colNames[4], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), colNames[5], JDBCType.TINYINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), colNames[6], JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(getName(), colNames[7], JDBCType.VARCHAR, 256, 0, 0));

		// The table is created only when the database does not list it yet, and is then registered
		// with the database.
		if(!database.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl)database).append(this);

		// Version 1 rows are copied first, and the old table is then emptied, dropped and
		// unregistered.
		final String oldName = "NODES_" + oldversion;
		if (database.tables().contains(oldName)) {
			Table oldt = database.tables(oldName);
			copyFromOldVersion1(oldt);
			oldt.delete(""); 
			adapter.dropTable(oldt);
			((DatabaseImpl)database).remove(oldt);
		}
		/*
		 * Init next id
		 */
		int maxid = super.queryMaxValue(colNames[0], null, false).intValue();
		// If the max query returns Integer.MIN_VALUE, it is replaced by -1 before the generator is
		// seeded.
		if (maxid == Integer.MIN_VALUE)
			maxid = -1;
		// The post-increment passes maxid before one is added, so the generator is seeded with the
		// current maximum: for example 41 when the largest id is 41, or -1 after the replacement
		// above.
		adapter.setID(this, fields(colNames[0]), maxid++);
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
	 * Rewrites column 1 (name) of the row with the given id; like the other update methods here,
	 * it returns true whenever no exception occurs, whether or not a row matched.
	 */
	public synchronized boolean updateName(int id, String name){
		FieldValue values[] = new FieldValue[1];
		values[0] = super.fields(1).createFieldValue();
		values[0].setValue(name);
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
	 * Sets column 6 (aclID), boxed as an Integer.
	 */
	public synchronized boolean updateAcl(int id, int aclID){
		FieldValue values[] = new FieldValue[1];
		values[0] = super.fields(6).createFieldValue();
		values[0].setValue(new Integer(aclID));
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
	 * Sets column 7 (description) of the row with the given id.
	 */
	public synchronized boolean updateDescription(int id, String description){
		FieldValue values[] = new FieldValue[1];
		values[0] = super.fields(7).createFieldValue();
		values[0].setValue(description);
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
	 * Updates name and description together in a single update call.
	 */
	public synchronized boolean updateNameAndDesc(int id, String name, String description){
		FieldValue values[] = new FieldValue[2];
		values[0] = super.fields(1).createFieldValue();
		values[1] = super.fields(7).createFieldValue();
		values[0].setValue(name);
		values[1].setValue(description);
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
	 * Overwrites name, creatorName, createTime and aclID while keeping id, parentID and nodeType;
	 * createTime must be non-null because getTime() is called on it.
	 */
	public synchronized boolean updateForReplace(int id, String name, String creatorName, Date createTime, int aclID){
		FieldValue values[] = new FieldValue[4];
		values[0] = super.fields(1).createFieldValue();
		values[1] = super.fields(2).createFieldValue();
		values[2] = super.fields(3).createFieldValue();
		values[3] = super.fields(6).createFieldValue();

		values[0].setValue(name);
		values[1].setValue(creatorName);
		values[2].setValue(new Long(createTime.getTime()));
		values[3].setValue(new Integer(aclID));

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
	 * Allocates the id itself through nextRecordID, so the caller never sees it; returns false if
	 * allocation or the insert fails. createTime must be non-null.
	 */
	public synchronized boolean addRecord(String name, String creatorName,
										Date createTime, int parentID, byte nodeType,
										int aclID, String description){
		FieldValue values[] = super.fields().values();
		try{
			values[0].setValue(new Integer(nextRecordID()));
		}catch(SQLException e){
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
			return false;
		}
		values[1].setValue(name);
		values[2].setValue(creatorName);
		values[3].setValue(new Long(createTime.getTime()));
		values[4].setValue(new Integer(parentID));
		values[5].setValue(new Byte(nodeType));
		values[6].setValue(new Integer(aclID));
		values[7].setValue(description);
		try{
			super.insert(values);
		}catch(SQLException e){
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
			return false;
		}
		return true;
	}

	/**
	 * Inserts a record whose id the caller already obtained, as FolderTableImpl does through
	 * nextRecordID; the record and its createTime must be non-null.
	 */
	public synchronized boolean addRecord(NodeRecord record){
		FieldValue values[] = super.fields().values();
		values[0].setValue(new Integer(record.getID()));
		values[1].setValue(record.getName());
		values[2].setValue(record.getCreatorName());
		values[3].setValue(new Long(record.getCreateTime().getTime()));
		values[4].setValue(new Integer(record.getParentID()));
		values[5].setValue(new Byte(record.getNodeType()));
		values[6].setValue(new Integer(record.getAclID()));
		values[7].setValue(record.getDescription());
		try{
			super.insert(values);
		}catch(SQLException e){
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
			return false;
		}
		return true;
	}

	/**
	 * Unlike the folder table's factory, this one lets construction exceptions propagate to the
	 * caller.
	 */
	public static NodeTableImpl newInstance(Database database) throws InstantiationException, SQLException{
		return new NodeTableImpl(database);
	}

	/**
	 * Asks the adapter for the next value of the id column; the folder table calls this as well,
	 * so folder ids come from the same sequence as node ids.
	 */
	protected synchronized int nextRecordID() throws SQLException {
		return adapter.getID(this, fields(colNames[0]));
	}

	/**
	 * Deletes by id and returns true even when no row had that id.
	 */
	public synchronized boolean deleteRecord(int id){
		try{
			super.delete("WHERE " + super.fields(0).getName() + "=" + id);
		}catch(SQLException e){
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
			return false;
		}
		return true;
	}
	
	/**
	 * Inserts each old row's values as they stand, relying on the version 1 columns matching the
	 * current ones in count and order.
	 */
	private void copyFromOldVersion1(Table src) throws SQLException {
		Table dest = this;
		Recordset rs = src.query(src.fields().toArray(), null, false);
		while (rs.next()) {
			dest.insert(rs.fields());
		}
		rs.close();
	}
}
