/*
 * Stores dynamic-node rows in the DYNAMICNODE_1 table, one row per node name, with its root, real
 * path, node type, flags, ACL id, description and version limit. The constructor defines the nine
 * columns, creates the table when the database lacks it and registers the instance, and
 * newInstance wraps that construction. The public methods build WHERE conditions on NAME (field 0)
 * or ROOT (field 1), run them through the inherited insert, delete, query and update calls, and
 * map rows to DynamicNodeRecord objects. Every public method is synchronized on the instance, and
 * SQL failures are logged and turned into false, -1, null or an empty result rather than thrown.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.DBToolkit;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

public class DynamicNodeTableImpl extends TableImpl implements Table, DynamicNodeTable {

	private static final String TABLE_NAME = "DYNAMICNODE_"+ 1;

	//name, root, realPath, nodeType, enableArchivePolicy, deleted, aclID, description, maxVersionAmount
	private static final String[] COLUMN_NAMES = new String[]{
		"NAME", "ROOT", "REALPATH", "NODETYPE", "ENABLEARCHIVEPOLICY",
		"DELETED", "ACLID", "DESCRIPTION", "MAXVERSIONAMOUNT" 
	};

	/**
	 * Fields must be appended in exactly this order, because addRecord fills values[0..8] by
	 * position and other methods pick columns by index: 0 NAME, 1 ROOT, 6 ACLID, 7 DESCRIPTION, 8
	 * MAXVERSIONAMOUNT.
	 */
	private DynamicNodeTableImpl(Database db) throws InstantiationException, SQLException {
		super(db, TABLE_NAME);
		super.append(new FieldImpl(getName(), COLUMN_NAMES[0], JDBCType.VARCHAR, 128, 1, 0));//name
		super.append(new FieldImpl(getName(), COLUMN_NAMES[1], JDBCType.VARCHAR, 128, 1, 0));//root
		super.append(new FieldImpl(getName(), COLUMN_NAMES[2], JDBCType.VARCHAR, 256, 1, 0));//realpath
		super.append(new FieldImpl(getName(), COLUMN_NAMES[3], JDBCType.TINYINT, 0, 1, 0));//node type
		super.append(new FieldImpl(getName(), COLUMN_NAMES[4], JDBCType.BIT, 0, 1, 0));//enable archive policy
		super.append(new FieldImpl(getName(), COLUMN_NAMES[5], JDBCType.BIT, 0, 1, 0));//deleted
		super.append(new FieldImpl(getName(), COLUMN_NAMES[6], JDBCType.INTEGER, 0, 0, 0));//ACLID
		super.append(new FieldImpl(getName(), COLUMN_NAMES[7], JDBCType.VARCHAR, 256, 0, 0));//Description
		super.append(new FieldImpl(getName(), COLUMN_NAMES[8], JDBCType.INTEGER, 0, 0, 0));//MaxVersionAmount

		// Table creation runs only when the database's table list lacks the name, so an existing
		// table is reused as it is.
		if(!db.tables().contains(super.getName()))
			adapter.createTable(this);

		((DatabaseImpl)db).append(this);
	}

	public synchronized boolean addRecord(String name, String root, 
			String realpath, byte nodeType, boolean enableArchivePolicy, 
			boolean deleted, int aclID, String description, int maxVersionAmount) {
		try {
			// Primitive arguments are boxed before setValue; each values[i] lines up with the
			// field appended at the same position in the constructor.
			FieldValue[] values = super.fields().values();

			values[0].setValue(name);
			values[1].setValue(root);
			values[2].setValue(realpath);
			values[3].setValue(new Byte(nodeType));
			values[4].setValue(new Boolean(enableArchivePolicy));
			values[5].setValue(new Boolean(deleted));
			values[6].setValue(new Integer(aclID));
			values[7].setValue(description);
			values[8].setValue(new Integer(maxVersionAmount));

			super.insert(values);

			// True means the insert raised no SQLException; false is returned only after a logged
			// failure.
			return true;
		} catch (SQLException e) {
			if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);

			return false;
		}
	}

	/**
	 * Returns true whenever the delete raises no exception, including when no row has that name,
	 * unlike deleteRecordsByRoot, which also needs a positive count.
	 */
	public synchronized boolean deleteRecord(String name) {
		try {
			super.delete("WHERE "+super.fields(0).getName()+"="+
					DBToolkit.encStringForSQL(name));

			return true;
		} catch (SQLException e) {
			if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
			{
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
			}

			return false;
		}
	}

	public synchronized boolean deleteRecordsByRoot(String root) {
		String condition= "WHERE "+super.fields(1).getName()+" = "+
				DBToolkit.encStringForSQL(root);
		try {
			// Returns true only when the delete reports more than zero rows, so a root with no
			// rows gives false just as an SQL failure does.
			if(super.delete(condition)>0)
				return true;
			else
				return false;
		} catch (SQLException e) {
			if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);

			return false;
		}
	}

	public synchronized boolean deleteAll() {
		try {
			// The condition passed is an empty string; the result is true only for a positive
			// deleted-row count, so an already empty table returns false.
			if(super.delete("")>0)
				return true;
			else
				return false;
		} catch (SQLException e) {
			if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);

			return false;
		}
	}

	/**
	 * Returns the first row matching the name as a DynamicNodeRecord, or null when nothing matches
	 * or the query fails; the while loop returns on its first pass, so at most one row is read.
	 */
	public synchronized Object getRecord(String name) {
		Recordset rs = null;
		String condition= " WHERE "+super.fields(0).getName()+" = "+
			DBToolkit.encStringForSQL(name);

		try {
			rs = super.query(fields().toArray(), condition, true);
			while(rs.next()) {
				return new DynamicNodeRecord(
						rs.getString(COLUMN_NAMES[0]),
						rs.getString(COLUMN_NAMES[1]),
						rs.getString(COLUMN_NAMES[2]),
						rs.getByte(COLUMN_NAMES[3]),
						rs.getBoolean(COLUMN_NAMES[4]),
						rs.getBoolean(COLUMN_NAMES[5]),
						rs.getInt(COLUMN_NAMES[6]),
						rs.getString(COLUMN_NAMES[7]),
						rs.getInt(COLUMN_NAMES[8]));				
			}
			return null;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return null;
		} finally {
			try {
				if(rs!=null)
					rs.close();
				rs = null;
			} catch (Exception e) {
				ServiceLogger.logError(
						e);
			}
		}
	}

	/**
	 * Fetches every column but checks only whether a first row exists; a query failure is logged
	 * and reported as false, the same as a missing node.
	 */
	public synchronized boolean isNodeExists(String name) {
		Recordset rs = null;
		String condition = " WHERE " + super.fields(0).getName() + " = " +
			DBToolkit.encStringForSQL(name);

		try {
			rs = super.query(fields().toArray(), condition, true);
			if (rs.next()) {
				return true;
			}
			return false;
		}
		catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
				}
				rs = null;
			}
			catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
	}

	/**
	 * Collects every row whose ROOT equals the argument into a Vector of DynamicNodeRecord,
	 * returned as Object; if the query fails part way, the rows gathered so far are still
	 * returned.
	 */
	public synchronized Object getRecordsByRoot(String root) {
		Vector results = new Vector();
		Recordset rs = null;
		String condition = " WHERE " + super.fields(1).getName() + "=" +
			DBToolkit.encStringForSQL(root);
		try {
			rs = super.query(fields().toArray(), condition, true);
			while (rs.next()) {
				DynamicNodeRecord record = new DynamicNodeRecord(
					rs.getString(COLUMN_NAMES[0]),
					rs.getString(COLUMN_NAMES[1]),
					rs.getString(COLUMN_NAMES[2]),
					rs.getByte(COLUMN_NAMES[3]),
					rs.getBoolean(COLUMN_NAMES[4]),
					rs.getBoolean(COLUMN_NAMES[5]),
					rs.getInt(COLUMN_NAMES[6]),
					rs.getString(COLUMN_NAMES[7]),
					rs.getInt(COLUMN_NAMES[8])
					);
				results.addElement(record);
			}
		}
		catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
				}
				rs = null;
			}
			catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return results;
	}

	/**
	 * @see jet.server.db.resource.DynamicNodeTable#getMaxVersionAmount(java.lang.String)
	 */
	public synchronized int getMaxVersionAmount(String name) {
		Recordset rs = null;
		String condition = " WHERE " + super.fields(0).getName() + " = " +
			DBToolkit.encStringForSQL(name);

		try {
			// Returns MAXVERSIONAMOUNT from the first matching row; -1 means no row or an SQL
			// error, so a stored value of -1 reads the same as a missing node.
			rs = super.query(fields().toArray(), condition, true);
			while (rs.next()) {
				return rs.getInt(COLUMN_NAMES[8]);
			}
			return -1;
		}
		catch (SQLException e) {
		   ServiceLogger.logError(e);
		   return -1;
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
				}
				rs = null;
			}
			catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
	}

	public synchronized int getAclID(String name) {
		Recordset rs = null;
		String condition = " WHERE " + super.fields(0).getName() + " = " +
			DBToolkit.encStringForSQL(name);
		try {
			// Same lookup pattern as getMaxVersionAmount but reads ACLID; -1 covers both no
			// matching row and a failed query.
			rs = super.query(fields().toArray(), condition, true);
			while (rs.next()) {
				return rs.getInt(COLUMN_NAMES[6]);
			}
			return -1;
		} catch (SQLException e) {
			ServiceLogger.logError(
					e);
			return -1;
		} finally {
			try {
				if(rs!=null)
					rs.close();
				rs = null;
			} catch (Exception e) {
				ServiceLogger.logError(
						e);
			}
		}

	}

	public synchronized Vector getAllRecords() {
		Vector results = new Vector();
		Recordset rs = null;

		try {
			// A null condition is passed, so no WHERE clause is added; on an SQL error the rows
			// read so far are returned.
			rs = super.query(super.fields().toArray(), null, true);
			while (rs.next()) {
				results.addElement(new DynamicNodeRecord(
						rs.getString(COLUMN_NAMES[0]),
						rs.getString(COLUMN_NAMES[1]),
						rs.getString(COLUMN_NAMES[2]),
						rs.getByte(COLUMN_NAMES[3]),
						rs.getBoolean(COLUMN_NAMES[4]),
						rs.getBoolean(COLUMN_NAMES[5]),
						rs.getInt(COLUMN_NAMES[6]),
						rs.getString(COLUMN_NAMES[7]),
						rs.getInt(COLUMN_NAMES[8])));
			}
		}
		catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		finally {
			try {
				if(rs!=null)
					rs.close();
				rs = null;
			} catch (Exception e) {
				ServiceLogger.logError(
						e);
			}
		}
		return results;
	}

	public synchronized boolean updateAcl(String name,int aclID) {
		FieldValue[] values = new FieldValue[1];
		// Only a value for field 6 (ACLID) is built, so the update changes that single column in
		// rows matching the name; true is returned even when no row matches.
		values[0] = super.fields(6).createFieldValue();
		values[0].setValue(new Integer(aclID));

		StringBuffer expression = new StringBuffer();
		expression.append("WHERE ").append(super.fields(0).getName())
		.append("=")
		.append(DBToolkit.encStringForSQL(name));

		try {
			super.update(values,expression.toString());
			return true;
		} catch (SQLException e) {
			if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
			return false;
		}
	}

	public synchronized boolean updateDescription(String name, String description) {
		FieldValue[] values = new FieldValue[1];
		// Builds a one-column update of DESCRIPTION (field 7) for rows with this name; the result
		// reflects only whether an SQLException occurred.
		values[0] = super.fields(7).createFieldValue();
		values[0].setValue(description);

		StringBuffer expression = new StringBuffer();
		expression.append("WHERE ").append(super.fields(0).getName())
		.append("=")
		.append(DBToolkit.encStringForSQL(name));

		try {
			super.update(values,expression.toString());
			return true;
		} catch (SQLException e) {
			if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);

			return false;
		}
	}

	public synchronized boolean updateMaxVersionAmount(String name, int maxVersionAmount) {
		FieldValue[] values = new FieldValue[1];
		// Builds a one-column update of MAXVERSIONAMOUNT (field 8) for rows with this name, with
		// the same true-unless-exception result as the other update methods.
		values[0] = super.fields(8).createFieldValue();
		values[0].setValue(new Integer(maxVersionAmount));

		StringBuffer expression = new StringBuffer();
		expression.append("WHERE ").append(super.fields(0).getName())
		.append("=")
		.append(DBToolkit.encStringForSQL(name));

		try {
			super.update(values,expression.toString());
			return true;
		} catch (SQLException e) {
			if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);

			return false;
		}
	}

	/**
	 * Returns null when construction fails with SQLException or InstantiationException, so callers
	 * must check for null before using the table.
	 */
	public static DynamicNodeTableImpl newInstance(Database db) {
		try {
			return new DynamicNodeTableImpl(db);
		} catch (SQLException e) {
			if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
		} catch (InstantiationException e) {
			if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
		}

		return null;
	}
}
