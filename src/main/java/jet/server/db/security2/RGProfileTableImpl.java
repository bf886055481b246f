/*
 * Stores pairs of role name and group name as rows of a two-column table and answers lookups in
 * either direction. The private constructor, reached only through newInstance, declares the two
 * columns, creates the table when the database does not list it yet, and registers it with the
 * database. Each lookup, count or delete builds a WHERE clause from a column name and a value
 * passed through the adapter's formatValue, then hands it to the inherited query, queryCountValue
 * or delete. Failures are logged and turned into null, false or 0 rather than thrown.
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

/**
 * 用户组与角色中间表
 */

public class RGProfileTableImpl extends TableImpl implements Table,RGProfileTable {
	/** 表版本 */
	public static final int VERSION = 1;
	/**
	 * Resolves to "RGPROFILES_1", so the version is part of the physical table name.
	 */
	public static final String TABLENAME = "RGPROFILES" + "_" + VERSION;

	/**
	 * Column names shared by every method: index 0 is the role column and index 1 the group
	 * column, the same order in which the constructor appends the fields.
	 */
	static final String[] columnNames = new String[2];

	static {
		columnNames[0] = "role_name";
		columnNames[1] = "group_name";
	}

	/* 实现接口的close方法 */
	public void close() {
		return;
	}

	/**
	 * Reads every row once and builds two indexes: element 0 maps each role name to a Vector of
	 * its group names, element 1 maps each group name to a Vector of its role names. Rows
	 * (admin,g1) and (admin,g2) give {admin=[g1,g2]} and {g1=[admin], g2=[admin]}. Duplicate rows
	 * add duplicate entries, and an SQLException makes the result null.
	 */
	@Override
	public Hashtable[] getAllRecords( ) {
		Hashtable[] hashtables = new Hashtable[2];
		hashtables[0] = new Hashtable();
		hashtables[1] = new Hashtable();
		Recordset rs = null;
		try {
			rs = super.query( super.fields().toArray(),  null, false );
			while (rs.next()) {
				String role_name = rs.getString( columnNames[0] );
				String group_name = rs.getString( columnNames[1] );
				Vector vg = (Vector) hashtables[0].get( role_name );
				Vector vr = (Vector) hashtables[1].get( group_name );

				if ( vg != null )
					vg.add( group_name );
				else {
					vg = new Vector();
					vg.add( group_name );
					hashtables[0].put( role_name, vg );
				}
				if ( vr != null )
					vr.add( role_name );
				else {
					vr = new Vector();
					vr.add( role_name );
					hashtables[1].put( group_name, vr );
				}
			}
		} catch (SQLException e) {
			hashtables = null;
			ServiceLogger.logError( e );
		} finally {
			// The recordset is closed whether or not the loop failed; an error while closing is
			// only logged, so the maps already built are still returned.
			try {
				if ( rs != null )
					rs.close();
			} catch (Exception e) {
				ServiceLogger.logError( e );
			}
		}
		return hashtables;
	}

	/**
	 * Counts over the role column, among rows whose group column equals groupName; both no match
	 * and a failed query give 0.
	 */
	public int getRolesCount ( String groupName ) {
		StringBuffer sql = new StringBuffer();
		sql.append( "WHERE " ).append( super.fields( columnNames[1] ).getName() ).append( "=" ).append( adapter.formatValue( groupName ) );

		int roleCounts = 0;
		try {
			roleCounts = super.queryCountValue( columnNames[0], sql.toString(), false );
		} catch (SQLException e) {
			ServiceLogger.logError( e );
		}

		return roleCounts;
	}

	/**
	 * The append order fixes the value positions that addRecord fills. The table is created only
	 * when the database does not already list it, and is then registered with the DatabaseImpl.
	 */
	private RGProfileTableImpl(Database db) throws SQLException,InstantiationException {
		super( db, TABLENAME );

		super.append( new FieldImpl( this.getName(), columnNames[0], JDBCType.VARCHAR, 32, 0, 0 ) );
		super.append( new FieldImpl( this.getName(), columnNames[1], JDBCType.VARCHAR, 32, 0, 0 ) );

		if ( ! db.tables().contains( super.getName() ) )
			adapter.createTable( this );

		((DatabaseImpl)db).append( this );
	}

	/**
	 * Inserts one role-group pair and returns it as a record, or null if the insert throws; no
	 * check for an identical existing pair is made here.
	 */
	public RGProfileRecord addRecord ( String rolename, String groupname ) {
		RGProfileRecord rec = new RGProfileRecord( rolename, groupname );
		FieldValue[] fvs = super.fields().values();

		fvs[0].setValue( rec.getRoleName() );
		fvs[1].setValue( rec.getGroupName() );

		try {
			super.insert( fvs );
			return rec;
		} catch (SQLException e) {
			ServiceLogger.logError( e );
			return null;
		}
	}

	/**
	 * Deletes the rows that match both names. Any non-negative result from delete, including zero
	 * rows, counts as success. A negative result or an SQLException gives false.
	 */
	public boolean deleteRecord (String rolename, String groupname) {
		StringBuffer sql = new StringBuffer();
		sql.append( "WHERE " ).append( super.fields( columnNames [0] ).getName() ).append( "=" ).append( adapter.formatValue( rolename ) ).append( " AND " )
				.append( super.fields( columnNames [1] ).getName() ).append( "=" ).append( adapter.formatValue( groupname ) );

		try {
			if (super.delete( sql.toString() ) < 0)
				return false;
			else
				return true;
		} catch (SQLException e) {
			ServiceLogger.logError( e );
		}

		return false;
	}

	/**
	 * Removes every pair for the role, whatever the group, with the same true/false rule as
	 * deleteRecord.
	 */
	public boolean deleteRecordByRoleName(String rolename) {
		StringBuffer sql = new StringBuffer();
		sql.append( "WHERE " ).append( super.fields( columnNames[0] ).getName() ).append( "=" ).append( adapter.formatValue( rolename ) );

		try {
			if (super.delete( sql.toString() ) < 0)
				return false;
			else
				return true;
		} catch (SQLException e) {
			ServiceLogger.logError( e );
		}

		return false;
	}

	/**
	 * Any SQLException or InstantiationException from the constructor is logged when ERROR at
	 * LEVEL_CONSIDERABLE is loggable and yields null, so callers must check for null.
	 */
	public static RGProfileTableImpl newInstance(Database db)
	{
		try {
			return new RGProfileTableImpl(db);
		}
		catch (SQLException e) {
			if ( ServiceLogger.isLoggable( ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE ) )
				ServiceLogger.logError( e, ServiceLogger.LEVEL_CONSIDERABLE );
		} catch (InstantiationException e) {
			if ( ServiceLogger.isLoggable( ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE ) )
				ServiceLogger.logError( e, ServiceLogger.LEVEL_CONSIDERABLE );
		}

		return null;
	}

	synchronized private RGProfileRecord mapRecord(Recordset rs) throws SQLException {
		RGProfileRecord rec = new RGProfileRecord();
		rec.setRoleName( rs.getString( columnNames[0] ) );
		rec.setGroupName( rs.getString( columnNames[1] ) );
		return rec;
	}
	
	/**
	 * Selects only the group column. An empty Vector means no pair matched; null means the query
	 * threw before the Vector was made.
	 */
	public Vector getGroupNamesByRole( String roleName ) {
		StringBuffer sql = new StringBuffer();
		sql.append( "WHERE " ).append( super.fields( columnNames[0] ).getName() ).append( "=" ).append( adapter.formatValue( roleName ) );

		Vector v = null;
		Recordset rs = null;
		Field[] fields = new Field[] { fields( columnNames[1] ) };
		
		try {
			rs = super.query( fields, sql.toString(), false );
			v = new Vector();
			while ( rs.next() )
				v.add( rs.getString( columnNames[1] ) );
		} catch (SQLException e) {
			ServiceLogger.logError( e );
		} finally {
			try {
				if ( rs != null )
					rs.close();
			} catch (Exception e) {
				ServiceLogger.logError( e );
			}
		}
		return v;
	}

	/**
	 * The loop overwrites rec, so when several rows match, the last one read is returned; with no
	 * match, or on SQLException, the result is null.
	 */
	public RGProfileRecord getRecord (String rolename, String groupname)
	{
		StringBuffer sql = new StringBuffer();
		sql.append( "where " ).append( super.fields( columnNames [0] ).getName() ).append( " = " ).append( adapter.formatValue( rolename ) ).append( " AND " )
				.append( super.fields( columnNames [1] ).getName() ).append( " = " ).append( adapter.formatValue( groupname ) );

		RGProfileRecord rec = null;
		Recordset rs = null;
		try {
			rs = super.query( super.fields().toArray(), sql.toString(), true );
			while ( rs.next() ) {
				rec = mapRecord( rs );
			}
		} catch (SQLException e) {
			rec = null;
			ServiceLogger.logError( e );
		} finally {
			try {
				if ( rs != null )
					rs.close();
			} catch (Exception e) {
				ServiceLogger.logError( e );
			}
		}

		return rec;
	}

	/**
	 * Mirror of getGroupNamesByRole: empty when no pair matches, null when the query fails.
	 */
	public Vector getRoleNamesByGroup(String groupname) {
		StringBuffer sql = new StringBuffer();
		sql.append( "WHERE " ).append( super.fields( columnNames [1] ).getName() ).append( "=" ).append( adapter.formatValue( groupname ) );

		Vector v = null;
		Recordset rs = null;
		Field[] fields = new Field[] { fields( columnNames [0] ) };
		
		try {
			rs = super.query( fields, sql.toString(), false );
			v = new Vector();
			while ( rs.next() ) {
				v.add( rs.getString( columnNames[0] ) );
			}
		} catch (SQLException e) {
			ServiceLogger.logError( e );
		} finally {
			try {
				if ( rs != null )
					rs.close();
			} catch (Exception e) {
				ServiceLogger.logError( e );
			}
		}

		return v;
	}

	/**
	 * Mirror of getRolesCount with the columns swapped; 0 on no match or failure.
	 */
	public int getGroupsCount (String rolename) {
		StringBuffer sql = new StringBuffer();
		sql.append( "WHERE " ).append( super.fields( columnNames[0] ).getName() ).append( "=" ).append( adapter.formatValue( rolename ) );

		int groupCounts = 0;
		try {
			groupCounts = super.queryCountValue( columnNames[1], sql.toString(), false );
		} catch (SQLException e) {
			ServiceLogger.logError( e );
		}

		return groupCounts;
	}

	/**
	 * Removes every pair for the group; true for any non-negative delete result.
	 */
	public boolean deleteRecordByGroupName( String groupname ) {
		StringBuffer sql = new StringBuffer();
		sql.append( "WHERE " ).append( super.fields( columnNames[1] ).getName() ).append( "=" ).append( adapter.formatValue( groupname ) );

		try {
			if (super.delete( sql.toString() ) < 0)
				return false;
			else
				return true;
		} catch (SQLException e) {
			ServiceLogger.logError( e );
		}

		return false;
	}
}
