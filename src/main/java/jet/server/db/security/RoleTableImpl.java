/*
 * Keeps roles in one database table, ROLES_1, where each row holds a role name, its parent role
 * name, a builtin flag and a description. Every read and write goes through the DataTable given to
 * newInstance, and the constructor creates the table from the column list if it is missing.
 * Methods look up column names by fixed index in the static columns array (0 name, 1 parentRole, 2
 * builtin, 3 description), so they all depend on that order. Reads build the WHERE text by hand,
 * walk the ResultSet, turn rows into RoleRecord objects through toRecord and close the set in a
 * finally block.
 */
package jet.server.db.security;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.exception.NoSuchRoleException;
import jet.server.db.ColumnDescImpl;
import jet.server.db.DBToolkit;
import jet.server.db.DataTable;
import jet.server.log.ServiceLogger;

public class RoleTableImpl implements RoleTable
{
	public static final int version = 1;
	  //The name of the underlying database table implementing this list.
	private final String tableName = "ROLES_" + version;
	  //The DataTable instance to use
	private DataTable dataTable = null;
	  //The columns of the table
	private static ColumnDescImpl[] columns = null; ;

	/**
	 * Returns the name of every row, skipping null names; an empty table gives an empty Vector,
	 * while a SQLException gives null.
	 */
	public synchronized Vector getAllRolesName()
	{
		//Define fetch parameters
		String colName=columns[0].getColName();
		String sqlWhere = "";
		ResultSet results = dataTable.getResultSet(tableName,colName,sqlWhere,false);
		Vector tem = new Vector();
		try
		{
			while (results.next())
			{
				String b = results.getString(1);
				if(b!=null){
					tem.add(b);
				}
			}
		}
		catch (SQLException e)
		{
			tem=null;
			ServiceLogger.logError(e);
		}
		finally{
			try{
				if(results!=null)
					results.close();
			}
			catch(Exception e){ServiceLogger.logError(e); }
		}

		return tem;
	}
	
	/**
	 * Sets the parentRole column of the row named roleName and returns what updRecord reports. A
	 * role cannot be its own parent: ("admin", "admin") returns false before any SQL is built. The
	 * check is case-sensitive, so ("Admin", "admin") goes through.
	 */
	public synchronized boolean upDataParentRole(String roleName,String parentRole){
		boolean suc=false;
		if(roleName.equals(parentRole))
			return suc;
		String[] tempColNames = new String[1];
		String[] tempColDatas = new String[1];
		tempColNames[0] = columns[1].getColName();
		tempColDatas[0] = DBToolkit.encStringForSQL(parentRole);
		String sqlWhere =  "WHERE " + columns[0].getColName() + "=" + DBToolkit.encStringForSQL(roleName);
		suc=dataTable.updRecord(tableName,tempColNames,tempColDatas,sqlWhere,true);
		return suc;
	}
	
	public synchronized void close()
	{
		dataTable.close();
	}

	/**
	 * initColumns must run first because createTable reads the static columns array. If
	 * createTable fails, the failure is only logged and the object is still built.
	 */
	private RoleTableImpl(DataTable table) throws SQLException
	{
		dataTable = table;
		initColumns();

		  //Verify that the required table exists in the database
		if (!table.hasTable(tableName))
		{
			if (! table.createTable( tableName, columns)){
				if(ServiceLogger.isLoggable(ServiceLogger.ERROR,ServiceLogger.LEVEL_CONSIDERABLE))
					ServiceLogger.logError("create table " + tableName + "error!",ServiceLogger.LEVEL_CONSIDERABLE);
			}
		}
	}

	/**
	 * Returns a RoleRecord built from the arguments, not read back from the table, or null when
	 * the insert fails. A null parentRole is stored as null without encoding, and builtin is
	 * written as "true" or "false".
	 */
	public synchronized RoleRecord addRecord(String name,String parentRole, boolean builtin,String description)
	{
		RoleRecord role=new RoleRecord(name,parentRole, builtin,description);
		String[] tempColNames = new String[4];
		String[] tempColDatas = new String[4];
		tempColNames[0] = columns[0].getColName();
		tempColNames[1] = columns[1].getColName();
		tempColNames[2] = columns[2].getColName();
		tempColNames[3] = columns[3].getColName();
		tempColDatas[0] = DBToolkit.encStringForSQL(name);
		tempColDatas[1] = (parentRole!=null)? DBToolkit.encStringForSQL(parentRole):null;
		tempColDatas[2] = String.valueOf(builtin);
		tempColDatas[3] = DBToolkit.encStringForSQL(description);
		boolean suc= dataTable.addRecord(tableName,tempColNames, tempColDatas,true);
		if(suc)
			return role;
		return null;
	}
	
	/**
	 * If several rows share the name, the loop keeps the last one; returns null when no row
	 * matches or a SQLException occurs.
	 */
	public synchronized RoleRecord getRole(String roleName)
	{	
		String colName="*";
		String sqlWhere = "WHERE " + columns[0].getColName() + " = " + DBToolkit.encStringForSQL(roleName);
		ResultSet results = dataTable.getResultSet(tableName,colName,sqlWhere,true);
		RoleRecord role=null;
		try
		{
			while (results.next())
			{
				role=toRecord(results);
				
			}
		}
		catch (SQLException e)
		{
			role=null;
			ServiceLogger.logError(e);
		}finally{
			try{
				if(results!=null)
					results.close();
			}
			catch(Exception e){ServiceLogger.logError(e); }
		}
		
		return role;
	}
	
	/**
	 * Lists only direct children, meaning rows whose parentRole equals the argument. On
	 * SQLException it returns the rows read so far rather than null.
	 */
	public synchronized Vector getSubRoles(String parentRole)
	{	
		String colName="*";
		String sqlWhere = "WHERE " + columns[1].getColName() + " = " + DBToolkit.encStringForSQL(parentRole);
		ResultSet results = dataTable.getResultSet(tableName,colName,sqlWhere,false);
		Vector subRoles = new Vector();
		try
		{
			while (results.next())
			{
				RoleRecord role=toRecord(results);
				if(role!=null)
					subRoles.add(role);
				else
					System.out.println("Null role record!");
			}
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
		}
		finally{
			try{
				if(results!=null)
					results.close();
			}
			catch(Exception e){ServiceLogger.logError(e); }
		}
		
		return subRoles;
	}
	
	/**
	 * The constructor is private, so instances come from here; returns null instead of throwing
	 * when construction raises SQLException.
	 */
	public static RoleTableImpl newInstance(DataTable table)
	{
		try
		{
			return new RoleTableImpl(table);
		}
		catch (java.sql.SQLException e)
		{
			if(ServiceLogger.isLoggable(ServiceLogger.ERROR,ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(e,ServiceLogger.LEVEL_CONSIDERABLE);
		}
		return null;
	}

	/**
	 * Reads the one COUNT(*) value; 0 also results from an empty result or a SQLException.
	 */
	public synchronized int getRoleCount()
	{
		String colName = "COUNT(*)";
		String sqlWhere = "";
		ResultSet results = dataTable.getResultSet(tableName,colName,sqlWhere,false);
		int count = 0;
		try
		{
			if (results.next())
			{
				count = results.getInt(1);
			}
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
		}
		finally{
			try{
				if(results!=null)
					results.close();
			}
			catch(Exception e){ServiceLogger.logError(e);}
		}
		
		return count;
	}

	/**
	 * Reads columns by name, so SELECT * works whatever the column order. Only name, parentRole
	 * and builtin are copied; on SQLException it returns null, and the list methods then skip the
	 * row.
	 */
	private synchronized RoleRecord toRecord(ResultSet results)
	{
		RoleRecord record = new RoleRecord();
		ColumnDescImpl[] coldesc = columns;
		try
		{
			record.setName(results.getString(coldesc[0].getColName()));
			record.setParentRole(results.getString(coldesc[1].getColName()));
			record.setBuiltin(results.getBoolean(coldesc[2].getColName()));
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
			return null;
		}
		return record;
	}

	/**
	 * The array is static, so each new instance replaces the array shared by all instances with an
	 * equal one.
	 */
	private void initColumns()
	{
		columns = new ColumnDescImpl[4];
		columns[0] = new ColumnDescImpl("name", Types.VARCHAR,32, false, true, false, true);
		columns[1] = new ColumnDescImpl("parentRole", Types.VARCHAR,32, false, false, false, false);
		columns[2] = new ColumnDescImpl("builtin", Types.BIT, 0, false, false, false, true);
		columns[3] = new ColumnDescImpl("description", Types.VARCHAR,128, true, false, false, false);
	}
	
	/**
	 * Throws NoSuchRoleException when no row named roleName exists, but returns null if the first
	 * query throws SQLException. A null parent, or "RoleRoot" in any case, ends the chain with
	 * null. Example: a parent of "roleroot" gives null; a parent of "manager" gives manager's
	 * record, or null if that row is missing.
	 */
	public synchronized RoleRecord getParentRole(String roleName) throws NoSuchRoleException
	{	
		String colName="*";
		String sqlWhere = "WHERE " + columns[0].getColName() + " = " + DBToolkit.encStringForSQL(roleName);
		ResultSet results = dataTable.getResultSet(tableName,colName,sqlWhere,true);
		RoleRecord role = null;
		try
		{
			while (results.next())
			{
				role=toRecord(results);
			}
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
			return null;
		}finally{
			try{
				if(results!=null)
					results.close();
			}
			catch(Exception e){ServiceLogger.logError(e); }
		}
		if(role==null)
			throw new NoSuchRoleException("The role "+roleName+" is not exist!");
		String roleParent=role.getParentRole();
		if(roleParent==null || roleParent.equalsIgnoreCase("RoleRoot"))
			return null;
		else{
			sqlWhere = "WHERE " + columns[0].getColName() + " = " + DBToolkit.encStringForSQL(roleParent);
			results = dataTable.getResultSet(tableName,colName,sqlWhere,true);
			RoleRecord record = null;	
			try
			{
				while (results.next())
				{
					record=toRecord(results);
				}
			}
			catch (SQLException e)
			{
				record=null;
				ServiceLogger.logError(e);
			}finally{
				try{
					if(results!=null)
						results.close();
				}
				catch(Exception e){ServiceLogger.logError(e); }
			}
			return record;
		}
		
	}
	
	public synchronized Vector getAllRoles(){
		
		//Define fetch parameters
		String colName="*";
		String sqlWhere = "";
		ResultSet results = dataTable.getResultSet(tableName,colName,sqlWhere,false);
		Vector tem = new Vector();
		try
		{
			while (results.next())
			{
				RoleRecord b = toRecord(results);
				if(b!=null){
					tem.add(b);
				}
			}
		}
		catch (SQLException e)
		{
			tem=null;
			ServiceLogger.logError(e);
		}
		finally{
			try{
				if(results!=null)
					results.close();
			}
			catch(Exception e){ServiceLogger.logError(e); }
		}

		return tem;
	}
	
	/**
	 * Counts direct children, the same set getSubRoles lists; returns 0 on error.
	 */
	public synchronized int getSubRoleCount(String parentRole){
		String colName = "COUNT(*)";
		StringBuffer buf = new StringBuffer();
		buf.append("WHERE ");
		buf.append(columns[1].getColName());
		buf.append(" = ");
		buf.append(DBToolkit.encStringForSQL(parentRole));
		String sqlWhere = buf.toString();
		ResultSet results = dataTable.getResultSet(tableName,colName,sqlWhere,false);
		int count = 0;
		try
		{
			if (results.next())
			{
				count = results.getInt(1);
			}
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
		}
		finally{
			try{
				if(results!=null)
					results.close();
			}
			catch(Exception e){ServiceLogger.logError(e);}
		}
		
		return count;
	}
	
	/**
	 * Deletes by name only; rows whose parentRole names this role are left untouched.
	 */
	public synchronized boolean deleteRole(String roleName){
		boolean suc=false;
	
		String sqlWhere = "WHERE " + columns[0].getColName() + "=" + DBToolkit.encStringForSQL(roleName);
		suc=dataTable.delRecord(tableName,sqlWhere,true);
		return suc;
	}
}
