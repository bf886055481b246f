/*
 * Keeps version data (resource ID, version number and expiration time) in the table
 * VERSIONNODES_2, one row per version, keyed by an id that it shares with a row in a separate node
 * table. Reads join the two tables on that id and map the eleven selected columns into a
 * VersionNodeRecord through readRecord, whose column positions must match selectFields. Adding a
 * version writes the node row first, with an id taken from the node table, and then the row in
 * this table, while the delete methods remove rows from this table only. Construction through
 * newInstance creates the table if it is absent and moves the rows over from VERSIONNODES_1. Every
 * public instance method is synchronized on the instance.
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
import jet.util.IntKeyHashtable;

public class VersionNodeTableImpl extends TableImpl implements Table, VersionNodeTable
{
	/**
	 * The value 2 builds the live table name VERSIONNODES_2, and oldversion names the table that
	 * the constructor copies from and then drops.
	 */
	public static final int version = 2;
	public static final int oldversion = 1;
	private static final String versionTableName = new StringBuffer().append("VERSIONNODES_").append(version).toString();
	/**
	 * The indexes given to super.fields(n) throughout follow this order: 0 is id, 1 is resourceID,
	 * 2 is versionNumber and 3 is expirationTime.
	 */
	private final static String[] columnNames = {"id", "resourceID", "versionNumber", "expirationTime"};
	/**
	 * Set once by the constructor, this table supplies new ids and the name, creator and other
	 * descriptive columns, and it is the partner in every join.
	 */
	private NodeTableImpl nodeTable = null;

	/**
	 * Returns true only if at least one row was removed, and false when nothing matched or an
	 * SQLException was logged.
	 */
	public synchronized boolean deleteRecordsByResource(int resourceID)
	{
		StringBuffer sb = new StringBuffer();
		// The unqualified column name is used because this table is the only one in the delete
		// statement.
		sb.append("WHERE ").append(super.fields(1).getName()).append("=").append(resourceID);
		try
		{
			if(super.delete(sb.toString()) <= 0)
				return false;
			else
				return true;
		}
		catch (SQLException e)
		{
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
			return false;
		}
	}

	/*This will return the earliest record in the DB for the
	passed in resourceID*/
	public synchronized VersionNodeRecord getEarliestVersion(int resourceID)
	{
		StringBuffer sb = new StringBuffer();
		VersionNodeTableImpl versionTable = this;
		sb.append("WHERE ").append(super.fields(1).getFullyQualifiedName()).append("=").append(resourceID);
		Table[] tables;
		Recordset recordset;
		VersionNodeRecord entity = null;
		int versionNumber = -1;
		try
		{
			// Step one finds the smallest versionNumber among this resource's rows, and step two
			// reads the joined row that has that number.
			versionNumber = super.queryMinValue(columnNames[2],
												sb.toString(),
												true).intValue();
			tables = new Table[2];
			tables[0] = nodeTable;
			tables[1] = versionTable;
			// The buffer is cleared so that the second WHERE clause does not carry the first one's
			// text.
			sb.delete(0, sb.length());
			sb.append("WHERE ").append(joinCondition());
			sb.append(" AND ");
			sb.append(super.fields(1).getFullyQualifiedName()).append("=").append(resourceID);
			sb.append(" AND ");
			sb.append(super.fields(2).getFullyQualifiedName()).append("=").append(versionNumber);
			recordset = adapter.select(selectFields(), tables, sb.toString(), true);

			if(recordset.next())
				entity = readRecord(recordset);

			recordset.close();
		}
		catch (SQLException e)
		{
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
			// Null is also returned when the join matches no row.
			return null;
		}
		return entity;
	}

	/*IntKeyHashtable will have only vector
	vector has all records belongs to each resouceID
	and separated from other resourceID*/
	public synchronized IntKeyHashtable getAllVersions() throws SQLException
	{
		Table[] tables = new Table[2];
		tables[0] = nodeTable;
		tables[1] = this;
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ").append(joinCondition());
		// Ordering by resourceID puts each resource's rows next to one another, so the loop can
		// start a new Vector whenever the id changes. For rows with resourceIDs 4, 4 and 7: the
		// first row finds the marker -1 changed and starts a vector, the second row is appended to
		// it, the third puts 4 to [a, b] and starts [c], and after the loop 7 is put to [c].
		sb.append(" ORDER BY ");
		sb.append(super.fields(1).getFullyQualifiedName());
		Recordset recordset = adapter.select(selectFields(), tables, sb.toString(), true);
		IntKeyHashtable versionTable = new IntKeyHashtable();
		VersionNodeRecord entity;
		int resourceID = -1;
		Vector versionRecords = null;

		while(recordset.next())
		{
			entity = readRecord(recordset);
			if(resourceID != entity.getResourceID())
			{
				if(resourceID != -1)
					versionTable.put(resourceID, versionRecords);
				resourceID = entity.getResourceID();
				versionRecords = new Vector();
			}
			versionRecords.addElement(entity);
		}
		// With no rows, versionRecords stays null and an empty table is returned.
		if(versionRecords != null)
			versionTable.put(resourceID, versionRecords);
		recordset.close();

		return versionTable;
	}

	/*This will return the record for the passed in ID*/
	public synchronized VersionNodeRecord getVersionByID(int id) throws SQLException
	{
		Table[] tables = new Table[2];
		tables[0] = nodeTable;
		tables[1] = this;
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ").append(joinCondition());
		sb.append(" AND ");
		// Field 0 of this table is the id that joinCondition equates with the node id, so the
		// query selects one version. The query is the same as the one built by getRecord(int).
		sb.append(super.fields(0).getFullyQualifiedName()).append("=").append(id);
		Recordset recordset = adapter.select(selectFields(), tables, sb.toString(), true);
		VersionNodeRecord entity = null;

		if(recordset.next())
		{
			entity = readRecord(recordset);
		}
		recordset.close();

		return entity;
	}


	public synchronized Vector getExpiredVersions() throws SQLException
	{
		Table[] tables = new Table[2];
		tables[0] = nodeTable;
		tables[1] = this;
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ").append(joinCondition());
		sb.append(" AND ");
		// A row counts as expired when its stored expirationTime is less than the current
		// System.currentTimeMillis() value, so a row whose time equals the clock is kept.
		sb.append(super.fields(3).getName()).append("<").append(System.currentTimeMillis());
		Recordset recordset = adapter.select(selectFields(), tables, sb.toString(), true);
		Vector versionRecords = new Vector();

		if(recordset != null)
		{
			while(recordset.next())
				versionRecords.addElement(readRecord(recordset));
		}
		recordset.close();
		return versionRecords;
	}

	/*This returns all records for the passed in resourceID*/
	public synchronized Vector getRecordsByResource(int resourceID) throws SQLException
	{
		Table[] tables = new Table[2];
		tables[0] = nodeTable;
		tables[1] = this;
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ").append(joinCondition());
		sb.append(" AND ");
		sb.append(super.fields(1).getFullyQualifiedName()).append("=").append(resourceID);
		Recordset recordset = adapter.select(selectFields(), tables, sb.toString(), true);
		Vector result = new Vector();

		while(recordset.next())
			result.addElement(readRecord(recordset));

		recordset.close();
		return result;
	}

	/*This will return the number of version nodes for the given resourceID*/
	public synchronized int getVersionNodeAmount(int resourceID)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ").append(super.fields(1).getFullyQualifiedName()).append("=").append(resourceID);
		try
		{
			// The method counts versionNumber values for the resource and returns -1 on an
			// SQLException, which keeps an error apart from a real count of zero.
			return super.queryCountValue(columnNames[2], sb.toString(), true);
		}
		catch (SQLException e)
		{
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
			return -1;
		}
	}

	/**
	 * The constructor is private and is reached through newInstance. The four fields are appended
	 * before createTable so that the new table gets these columns, and the table is registered
	 * with the database before the old table is handled.
	 */
	private VersionNodeTableImpl(Database database, NodeTableImpl nodeTable)
		throws InstantiationException, SQLException
	{
		super(database, versionTableName);
		this.nodeTable = nodeTable;
		super.append(new FieldImpl(getName(), columnNames[0], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), columnNames[1], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), columnNames[2], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), columnNames[3], JDBCType.BIGINT, 0, 1, 0));

		if (!database.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) database).append(this);

		// The rows are copied first, and only then is the old table emptied, dropped and removed
		// from the database's list.
		String oldName = new StringBuffer().append("VERSIONNODES_").append(oldversion).toString();
		if(database.tables().contains(oldName))
		{
			Table oldVNT = database.tables(oldName);
			copyRecords(oldVNT);
			oldVNT.delete("");
			adapter.dropTable(oldVNT);
			((DatabaseImpl) database).remove(oldVNT);
		}
	}

	public synchronized VersionNodeRecord addRecord(String name,
													String creatorName,
													Date createTime,
													int parentID,
													int nodeType,
													String description,
													int resourceID,
													int versionNumber,
													long expirationTime)
	{
		VersionNodeRecord entity = null;
		try
		{
			// The id comes from the node table so that both rows carry the same id, which
			// joinCondition relies on.
			entity = new VersionNodeRecord(this.nodeTable.nextRecordID(),
										   name,
										   creatorName,
										   createTime,
										   parentID,
										   nodeType,
										   description,
										   resourceID,
										   versionNumber,
										   expirationTime);
		}
		catch (SQLException e)
		{
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
			return null;
		}
		// If the node row cannot be added, null is returned and no row is written here.
		if(nodeTable.addRecord(entity))
		{
			// The values come in the same column order as columnNames, so slots 0 to 3 line up
			// with id, resourceID, versionNumber and expirationTime.
			FieldValue fieldValues[] = super.fields().values();
			fieldValues[0].setValue(new Integer(entity.getID()));
			fieldValues[1].setValue(new Integer(resourceID));
			fieldValues[2].setValue(new Integer(versionNumber));
			fieldValues[3].setValue(new Long(expirationTime));
			try
			{
				super.insert(fieldValues);
			}
			catch (SQLException e)
			{
				if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
					ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
				return null;
			}
			return entity;
		}
		return null;
	}

	/**
	 * Equates field 0 of the node table with this table's id, and every joined query begins its
	 * WHERE clause with it.
	 */
	private String joinCondition()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(nodeTable.fields(0).getFullyQualifiedName()).append("=");
		sb.append(super.fields(0).getFullyQualifiedName());
		return sb.toString();
	}

	/**
	 * Removes only this table's row for the id and returns false when no row matched or on an
	 * error.
	 */
	public synchronized boolean deleteRecord(int id)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ").append(super.fields(0).getName()).append("=").append(id);
		try
		{
			if(super.delete(sb.toString()) <= 0)
				return false;
			return true;
		}
		catch (SQLException e)
		{
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
			return false;
		}
	}

	/**
	 * Logs any construction failure and returns null, so callers have to check the result.
	 */
	public static VersionNodeTableImpl newInstance(Database database, NodeTableImpl nodeTable)
	{
		try
		{
			return new VersionNodeTableImpl(database, nodeTable);
		}
		catch (SQLException e)
		{
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
		}
		catch (InstantiationException e)
		{
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
		}
		return null;
	}

	/**
	 * Slots 0 to 7 are node table fields 0 to 7, and slots 8 to 10 are this table's resourceID,
	 * versionNumber and expirationTime. This table's own id is left out because the join makes it
	 * equal to slot 0.
	 */
	private Field[] selectFields()
	{
		Field[] fields = new Field[11];
		fields[0] = nodeTable.fields(0);
		fields[1] = nodeTable.fields(1);
		fields[2] = nodeTable.fields(2);
		fields[3] = nodeTable.fields(3);
		fields[4] = nodeTable.fields(4);
		fields[5] = nodeTable.fields(5);
		fields[6] = nodeTable.fields(6);
		fields[7] = nodeTable.fields(7);

		fields[8] = super.fields(1);
		fields[9] = super.fields(2);
		fields[10] = super.fields(3);
		return fields;
	}

	private synchronized VersionNodeRecord readRecord(Recordset recordset)
		throws SQLException
	{
		VersionNodeRecord entity = new VersionNodeRecord();
		// Columns are read by position, so they must follow the order set in selectFields.
		// createTime is stored as a long in milliseconds and turned into a Date here, and nodeType
		// is read as a byte.
		entity.recordID = recordset.getInt(0);
		entity.name = recordset.getString(1);
		entity.creatorName = recordset.getString(2);
		entity.createTime = new Date(recordset.getLong(3));
		entity.parentID = recordset.getInt(4);
		entity.nodeType = recordset.getByte(5);
		entity.aclID = recordset.getInt(6);
		entity.description = recordset.getString(7);

		entity.resourceID = recordset.getInt(8);
		entity.versionNumber = recordset.getInt(9);
		entity.expirationTime = recordset.getLong(10);

		return entity;
	}

	public synchronized VersionNodeRecord getRecord(int resourceID, int versionNumber)throws SQLException
	{
		Table[] tables = new Table[2];
		tables[0] = nodeTable;
		tables[1] = this;
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ").append(joinCondition());
		sb.append(" AND ");
		sb.append(super.fields(1).getFullyQualifiedName()).append("=").append(resourceID);
		sb.append(" AND ");
		sb.append(super.fields(2).getFullyQualifiedName()).append("=").append(versionNumber);
		Recordset recordset = adapter.select(selectFields(), tables, sb.toString(), true);
		VersionNodeRecord entity = null;

		if(recordset.next())
		{
			entity = readRecord(recordset);
		}
		recordset.close();

		return entity;
	}

	public synchronized boolean deleteAll()
	{
		try
		{
			// An empty condition deletes every row, the same form the constructor uses to empty
			// the old table. False is returned when the table was already empty.
			if(super.delete("") <= 0)
				return false;
			else
				return true;
		}
		catch (SQLException e)
		{
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
			return false;
		}
	}

	public synchronized VersionNodeRecord getRecord(int id)throws SQLException
	{
		Table[] tables = new Table[2];
		tables[0] = nodeTable;
		tables[1] = this;
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ").append(joinCondition());
		sb.append(" AND ");
		sb.append(super.fields(0).getFullyQualifiedName()).append("=").append(id);
		Recordset recordset = adapter.select(selectFields(), tables, sb.toString(), true);
		VersionNodeRecord entity = null;

		if(recordset.next())
		{
			entity = readRecord(recordset);
		}
		recordset.close();

		return entity;
	}

	/*get the latest ID by getting the max ID for the resourceID*/
	public synchronized int getLatestVersionID(int resourceID)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ").append(super.fields(1).getFullyQualifiedName()).append("=").append(resourceID);
		try
		{
			// Takes the maximum of the id column, not of versionNumber, among the resource's rows,
			// and returns -1 on an error.
			return super.queryMaxValue(columnNames[0], sb.toString(), true).intValue();
		}
		catch (SQLException e)
		{
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
			return -1;
		}
	}

	private void copyRecords(Table oldTable)throws SQLException
	{
		// A null condition reads every row of the old table, and each row's field values are
		// inserted as they are, so the old table's columns must match this table's order.
		Recordset oldRecords = oldTable.query(oldTable.fields().toArray(), null, false);
		while(oldRecords.next())
			super.insert(oldRecords.fields());
		oldRecords.close();
	}

	public synchronized boolean deleteExpiredVersions() throws SQLException
	{
		StringBuffer sb = new StringBuffer();
		// Uses the same less-than test as getExpiredVersions, so it removes the rows that method
		// would list at the same moment. Only this table's rows are deleted.
		sb.append("WHERE ").append(super.fields(3).getName());
		sb.append("<").append(System.currentTimeMillis());
		try
		{
			if(super.delete(sb.toString()) <= 0)
				return false;
			else
				return true;
		}
		catch (SQLException e)
		{
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
			return false;
		}
	}

   /**
	*Sets a new expiration time for a version node.
	*@param id The id of the node(aka: version).
	*@param expirationTime The new expiration time.
	*/
	public synchronized boolean updateExpirationTime(int id, long expirationTime)
	{
		// The one-element array built from field 3 makes the update set only expirationTime. True
		// is returned whenever no SQLException occurs, whether or not a row had the id.
		FieldValue[] values = new FieldValue[1];
		values[0] = super.fields(3).createFieldValue();
		values[0].setValue(new Long(expirationTime));
		StringBuffer buffer = new StringBuffer();
		buffer.append("WHERE ").append(super.fields(0).getName()).append("=").append(id);
		try
		{
			super.update(values, buffer.toString());
		}
		catch(SQLException e)
		{
			if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
			return false;
		}
		return true;
	}


}
