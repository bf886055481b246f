/*
 * Stores parent-to-sub-role links as rows of role_name and sub_role_name and queries them in
 * either direction. Construction through newInstance defines the two columns, creates the table if
 * it is missing, and registers it. If a table named "ROLES_1" exists, its rows are then copied in,
 * after which that table is cleared with delete, dropped and unregistered. Lookup and delete
 * methods build WHERE clauses from formatValue'd names, and failures are logged and returned as
 * null, false or 0.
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

public class RoleProfileTableImpl extends TableImpl implements Table,RoleProfileTable {
	/** 表版本 */
	public static final int VERSION = 2;
	/**
	 * Resolves to "ROLEPROFILES_2".
	 */
	public static final String TABLENAME = "ROLEPROFILES" + "_" + VERSION;

	static final String[] columnNames = new String[2];

	static {
		columnNames[0] = "role_name";
		columnNames[1] = "sub_role_name";
	}

	/**
	 * Element 0 maps each parent role to its sub-roles and element 1 maps each sub-role to its
	 * parents. Rows (A,B) and (A,C) give {A=[B,C]} and {B=[A], C=[A]}. An SQLException makes the
	 * result null.
	 */
	public Hashtable[] getAllRecords( ) {
		Hashtable[] hashtables = new Hashtable[2];
		hashtables[0] = new Hashtable();
		hashtables[1] = new Hashtable();
		Recordset rs = null;
		try {
			rs = super.query( fields().toArray(),  null, false );
	    	while (rs.next()) {
	 			String role_name = rs.getString( columnNames[0] );
	 			String subrole_name = rs.getString( columnNames[1] );
				Vector<String> vg = (Vector<String>) hashtables[0].get( role_name );
				Vector<String> vr = (Vector<String>) hashtables[1].get( subrole_name );

				if ( vg != null )
					vg.add( subrole_name );
				else {
					vg = new Vector<String>();
					vg.add( subrole_name );
					hashtables[0].put( role_name, vg );
				}
				if ( vr != null )
					vr.add( role_name );
				else {
					vr = new Vector<String>();
					vr.add( role_name );
					hashtables[1].put( subrole_name, vr );
				}
			}
		} catch (SQLException e) {
			hashtables = null;
			ServiceLogger.logError( e );
		} finally {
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
	 * The new table is created and registered before copyRecords inserts into it, and the old
	 * table is dropped only after the copy returns. If the copy throws, the constructor throws,
	 * newInstance returns null, and the old table is not dropped.
	 */
	private RoleProfileTableImpl(Database db) throws SQLException, InstantiationException {
		super( db, TABLENAME );

		super.append( new FieldImpl( this.getName(), columnNames[0], JDBCType.VARCHAR, 32, 0, 0 ) );
		super.append( new FieldImpl( this.getName(), columnNames[1], JDBCType.VARCHAR, 32, 0, 0 ) );
		
		if ( ! db.tables().contains( super.getName() ) )
			adapter.createTable( this );
		
		((DatabaseImpl)db).append( this );

		/* 兼容老版本 */
		String oName = "ROLES" + "_" + 1;
		if (db.tables().contains( oName ) ) {
			Table oTable = db.tables( oName );
			copyRecords( oTable );

			oTable.delete( "" );
			adapter.dropTable( oTable );
			((DatabaseImpl)db).remove( oTable );
		}
	}

	/**
	 * Inserts one parent/sub pair and returns it, or null when the insert throws; values go into
	 * positions 0 and 1 in the constructor's column order.
	 */
	public RoleProfileRecord addRecord( String rolename, String subRolename ) {
		RoleProfileRecord rec = new RoleProfileRecord( rolename, subRolename );
		FieldValue[] fvs = super.fields().values();
		
		fvs[0].setValue( rec.getRoleName() );
		fvs[1].setValue( rec.getSubRoleName() );
		
		try {
			super.insert( fvs );
			return rec;
		} catch (SQLException e) {
			ServiceLogger.logError( e );
			return null;
		}
	}
	
	/**
	 * Matches on the sub-role column only, so it removes the links to every parent of that role.
	 * Any non-negative delete result, including zero rows, gives true.
	 */
	public boolean deleteRecord( String subRolename ) {
		StringBuffer sql = new StringBuffer();
		sql.append( "WHERE " ).append( super.fields( columnNames[1] ).getName() ).append( "=" ).append( adapter.formatValue( subRolename ) );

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
	 * Removes only the link between the two given roles, with the same true/false rule.
	 */
	public boolean deleteRecord (String rolename, String subRolename) {
		StringBuffer sql = new StringBuffer();
		sql.append( "WHERE " ).append( super.fields( columnNames [0] ).getName() ).append( "=" ).append( adapter.formatValue( rolename ) ).append( " AND " )
				.append( super.fields( columnNames [1] ).getName() ).append( "=" ).append( adapter.formatValue( subRolename ) );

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
	 * Reads sub_role_name for rows whose parent is rolename; empty Vector when none match, null if
	 * the query throws.
	 */
	public Vector getSubRoles( String rolename ) {
		StringBuffer sql = new StringBuffer();
		sql.append( "WHERE " ).append( super.fields( columnNames[0] ).getName() ).append( "=" ).append( adapter.formatValue( rolename ) );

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
	 * Removes links where rolename is the parent; rows where it is the sub-role stay.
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
	 * Matches on the sub-role column to return the parents, following the same empty/null rule as
	 * getSubRoles.
	 */
	public Vector getParentRolesName(String rolename) {
		StringBuffer sql = new StringBuffer();
		sql.append( "WHERE " ).append( super.fields( columnNames[1] ).getName() ).append( "=" ).append( adapter.formatValue( rolename ) );
		
		Vector v = null;
		Recordset rs = null;
		Field[] fields = new Field[] { fields( columnNames[0] ) };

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
	 * Any SQLException or InstantiationException, including one raised while copying the old
	 * table, is logged when that level is enabled and yields null.
	 */
	public static RoleProfileTableImpl newInstance(Database db)
	{
		try {
			return new RoleProfileTableImpl(db);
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
	
	/**
	 * Filters on the sub-role column, so the count is the number of parents of rolename; 0 on
	 * failure.
	 */
	public int getParentRolesCount ( String rolename ) {
		StringBuffer sql = new StringBuffer();
		sql.append( "WHERE " ).append( super.fields( columnNames[1] ).getName() ).append( "=" ).append( adapter.formatValue( rolename ) );

		int subRoleCounts = 0;
		try {
			subRoleCounts = super.queryCountValue( columnNames[0], sql.toString(), false );
		} catch (SQLException e) {
			ServiceLogger.logError( e );
		}

		return subRoleCounts;
	}

	/**
	 * Filters on the parent column, so the count is the number of sub-roles; 0 on failure.
	 */
	public int getSubRolesCount( String rolename ) {
		StringBuffer sql = new StringBuffer();
		sql.append( "WHERE " ).append( super.fields( columnNames[0] ).getName() ).append( "=" ).append( adapter.formatValue( rolename ) );

		int subRoleCounts = 0;
		try {
			subRoleCounts = super.queryCountValue( columnNames[1], sql.toString(), false );
		} catch (SQLException e) {
			ServiceLogger.logError( e );
		}

		return subRoleCounts;
	}

	/**
	 * Copies the current row into a record; the caller must already have moved the recordset onto
	 * a row.
	 */
	synchronized private RoleProfileRecord mapRecord(Recordset rs) throws SQLException {
		RoleProfileRecord rec = new RoleProfileRecord();
		rec.setRoleName( rs.getString( columnNames[0] ) );
		rec.setSubRoleName( rs.getString( columnNames[1] ) );
		return rec;
	}
	
	/**
	 * The last matching row wins; the result is null when no row matches or the query throws.
	 */
	public RoleProfileRecord getRecord (String rolename, String subrolename)
	{
		StringBuffer sql = new StringBuffer();
		sql.append( "where " ).append( super.fields( columnNames [0] ).getName() ).append( " = " ).append( adapter.formatValue( rolename ) ).append( " AND " )
				.append( super.fields( columnNames [1] ).getName() ).append( " = " ).append( adapter.formatValue( subrolename ) );
		
		RoleProfileRecord rec = null;
		Recordset rs = null;
		try {
			rs = super.query( fields().toArray(), sql.toString(), true );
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
	 * Reads every old row through its "parentRole" and "name" columns and inserts it as (role,
	 * sub-role). A row is skipped when its parent equals "RoleRoot" or its sub-role ends with
	 * "RoleRoot": ("RoleRoot","X") and ("A","xRoleRoot") are dropped, while ("A","B") is copied.
	 * SQLExceptions propagate to the constructor.
	 */
	private void copyRecords (Table oldTable) throws SQLException
	{
		Recordset rs = oldTable.query( oldTable.fields().toArray(), null, false );

		String role, subRole;

		while (rs.next()) {
			// A value array is fetched for each row before its positions 0 and 1 are filled.
			FieldValue[] fvs = super.fields().values();
			role = (String) rs.fields( "parentRole" ).getValue();
			subRole = (String) rs.fields( "name" ).getValue();
			fvs [0].setValue( role );
			fvs [1].setValue( subRole );

			/* 跳过与RoleRoot相关的记录 */
			if ( ! role.equals( "RoleRoot" ) && ! subRole.endsWith( "RoleRoot" ) )
				super.insert( fvs );
		}

		rs.close ();
	}

}
