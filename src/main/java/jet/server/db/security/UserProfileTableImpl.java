/*
 * Stores user-to-role links in one database table, USERPROFILES_1, with two columns, userName then
 * roleName, where each row grants one role to one user. The private constructor, reached through
 * newInstance, keeps the given DataTable and creates the table from the static columns array if it
 * is missing. Queries filter on either column or on both by building the WHERE text with
 * DBToolkit.encStringForSQL, walk the ResultSet, map rows through toRecord and close the set in a
 * finally block. Counting, listing and deleting are offered from both sides: per user (parent
 * roles) and per role (sub users).
 */
package jet.server.db.security;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.db.ColumnDescImpl;
import jet.server.db.DBToolkit;
import jet.server.db.DataTable;
import jet.server.log.ServiceLogger;

public class UserProfileTableImpl implements UserProfileTable
{

    /**
     * Appended to the table name, so the table is USERPROFILES_1 while this stays 1.
     */
    public static final int version = 1;

    private final String tableName = "USERPROFILES_" + version;

    private DataTable dataTable = null;

    private static ColumnDescImpl[] columns = null;

    public synchronized void close()
    {
        dataTable.close();
    }

    /**
     * Reads the whole table once and returns two indexes: [0] maps each user name to a Vector of
     * its role names, and [1] maps each role name to a Vector of its user names. Example: the rows
     * (alice, admin), (alice, guest) and (bob, guest) give [0] = {alice=[admin, guest],
     * bob=[guest]} and [1] = {admin=[alice], guest=[alice, bob]}. A duplicate row puts the same
     * name twice in a Vector. Returns null on SQLException.
     */
    public Hashtable[] getAllRecords()
    {
        Hashtable [] hashArray=new Hashtable[2];
        String colName = "*";
        String sqlWhere = "";
        final Hashtable tempHash0 = new Hashtable();
        final Hashtable tempHash1 = new Hashtable();
        hashArray[0]=tempHash0;
        hashArray[1]=tempHash1;
        ResultSet results = dataTable.getResultSet(tableName, colName, sqlWhere,
                false);
        try
        {
            while (results.next())
            {
                // Columns are read by position, which relies on initColumns listing userName first
                // and roleName second.
                String userName = results.getString(1);
                String roleName = results.getString(2);
                final Vector tempRoleNamesV = (Vector) tempHash0.get(userName);
                final Vector tempUserNamesV = (Vector) tempHash1.get(roleName);
                // A null lookup means this is the first row for that name, so a new Vector is made
                // and stored under it.
                if (tempRoleNamesV != null)
                {
                    tempRoleNamesV.add(roleName);
                }
                else
                {
                    final Vector tempV0 = new Vector();
                    tempV0.add(roleName);
                    tempHash0.put(userName, tempV0);
                }
                if (tempUserNamesV != null)
                {
                    tempUserNamesV.add(userName);
                }
                else
                {
                    final Vector tempV1 = new Vector();
                    tempV1.add(userName);
                    tempHash1.put(roleName, tempV1);
                }
            }
        }
        catch (SQLException e)
        {
            hashArray=null;
            ServiceLogger.logError(e);
        }finally{
        	try{
        		if(results!=null)
        			results.close();
        	}
        	catch(Exception e){ServiceLogger.logError(e); }
        }

        return hashArray;
    }

    /**
     * Counts the rows whose roleName matches, which is the number of users holding that role; 0
     * when the result is empty or a SQLException occurs.
     */
    public synchronized int getSubUsersCount(String roleName)
    {
        String colName = "COUNT(*)";
        StringBuffer buf = new StringBuffer();
		buf.append("WHERE ");
		buf.append(columns[1].getColName());
		buf.append(" = ");
		buf.append(DBToolkit.encStringForSQL(roleName));
		String sqlWhere = buf.toString();
        ResultSet results = dataTable.getResultSet(tableName, colName, sqlWhere,
                false);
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
        }finally{
        	try{
        		if(results!=null)
        			results.close();
        	}
        	catch(Exception e){ServiceLogger.logError(e); }
        }

        return count;
    }

    /**
     * initColumns runs first because createTable needs the column array. A createTable failure is
     * only logged, so newInstance still returns the object.
     */
    private UserProfileTableImpl(DataTable table) throws SQLException
    {
        dataTable = table;
        initColumns();

        //Verify that the required table exists in the database
        if (!table.hasTable(tableName))
        {
            if (!table.createTable(tableName, columns))
            {
            	if(ServiceLogger.isLoggable(ServiceLogger.ERROR,ServiceLogger.LEVEL_CONSIDERABLE))
            		ServiceLogger.logError("create table " + tableName + "error!",ServiceLogger.LEVEL_CONSIDERABLE);
            }
        }
    }

    /**
     * Inserts one user-role pair and returns a record built from the arguments, or null when the
     * insert fails. Nothing here checks whether the pair already exists.
     */
    public synchronized UserProfileRecord addRecord(String userName, String roleName)
    {
    	UserProfileRecord rec=new UserProfileRecord(userName,roleName);
    	String[] tempColNames = new String[2];
        String[] tempColDatas = new String[2];
        tempColNames[0] = columns[0].getColName();
        tempColNames[1] = columns[1].getColName();
        tempColDatas[0] = DBToolkit.encStringForSQL(userName);
        tempColDatas[1] = DBToolkit.encStringForSQL(roleName);
        boolean suc= dataTable.addRecord(tableName, tempColNames, tempColDatas,
                true);
        if(suc)
			return rec;
		return null;
    }

    /**
     * Removes every role link of the user, not a single pair.
     */
    public synchronized boolean deleteRecord(String userName)
    {
    	String sqlWhere = "WHERE " + columns[0].getColName() + "="
                + DBToolkit.encStringForSQL(userName);
        return dataTable.delRecord(tableName, sqlWhere, true);
    }

    /**
     * Removes only the row matching both names; the user's other roles stay.
     */
    public synchronized boolean deleteRecord(String userName, String roleName)
    {
    	StringBuffer buf=new StringBuffer();
    	buf.append("WHERE ");
    	buf.append(columns[0].getColName());
    	buf.append("=");
    	buf.append(DBToolkit.encStringForSQL(userName));
        buf.append(" AND ");
        buf.append(columns[1].getColName());
        buf.append("=");
        buf.append(DBToolkit.encStringForSQL(roleName));
        return dataTable.delRecord(tableName, buf.toString(), true);
    }

    /**
     * Removes the link of every user to roleName.
     */
    public synchronized boolean deleteRecordByRoleName(String roleName)
    {
    	String sqlWhere =  "WHERE " + columns[1].getColName()
                + "=" + DBToolkit.encStringForSQL(roleName);
        return dataTable.delRecord(tableName, sqlWhere, true);

    }
    
    /**
     * Returns the names of all roles linked to userName: an empty Vector when there are none, and
     * null on SQLException. Rows that toRecord cannot map are reported on standard output and left
     * out.
     */
    public synchronized Vector getParentRolesName(String userName)
    {
        String colName = "*";
        String sqlWhere = "WHERE " + columns[0].getColName() + " = "
                + DBToolkit.encStringForSQL(userName);
        ResultSet results = dataTable.getResultSet(tableName, colName, sqlWhere,
                false);
        Vector allRoleNameV = new Vector();
        try
        {
            while (results.next())
            {
                UserProfileRecord record = toRecord(results);
                if (record != null)
                {
                    allRoleNameV.add(record.getRoleName());
                }
                else
                {
                    System.out
                            .println("Null UserProfileRecord with userName="
                                    + userName);
                }
            }
        }
        catch (SQLException e)
        {
        	allRoleNameV=null;
            ServiceLogger.logError(e);
        }finally{
        	try{
        		if(results!=null)
        			results.close();
        	}
        	catch(Exception e){ServiceLogger.logError(e); }
        }
        return allRoleNameV;
    }

    /**
     * The constructor is private; this returns null instead of throwing when construction raises
     * SQLException.
     */
    public static UserProfileTableImpl newInstance(DataTable table)
    {
        try
        {
            return new UserProfileTableImpl(table);
        }
        catch (java.sql.SQLException e)
        {
        	if(ServiceLogger.isLoggable(ServiceLogger.ERROR,ServiceLogger.LEVEL_CONSIDERABLE))
        		ServiceLogger.logError(e,ServiceLogger.LEVEL_CONSIDERABLE);
        }
        return null;
    }
    
    /**
     * Counts the user's rows, which is how many roles the user holds; when both calls succeed it
     * equals the size of getParentRolesName's result, and it is 0 on error.
     */
    public synchronized int getParentRolesCount(String userName)
    {
    	String colName = "COUNT(*)";
        StringBuffer buf = new StringBuffer();
		buf.append("WHERE ");
		buf.append(columns[0].getColName());
		buf.append(" = ");
		buf.append(DBToolkit.encStringForSQL(userName));
		String sqlWhere = buf.toString();
        ResultSet results = dataTable.getResultSet(tableName, colName, sqlWhere,
                false);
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
        }finally{
        	try{
        		if(results!=null)
        			results.close();
        	}
        	catch(Exception e){ServiceLogger.logError(e); }
        }

        return count;
    }

    /**
     * Maps the current row by column name; after logging a SQLException it returns null, so the
     * list methods can leave the row out.
     */
    private synchronized UserProfileRecord toRecord(ResultSet results)
    {
        UserProfileRecord record = new UserProfileRecord();
        ColumnDescImpl[] coldesc = columns;
        try
        {
        	record.setRoleName(results.getString(coldesc[1].getColName()));
        	record.setUserName(results.getString(coldesc[0].getColName()));
        }
        catch (SQLException e)
        {
            ServiceLogger.logError(e);
            return null;
        }
        return record;
    }

    /**
     * Returns one UserProfileRecord for each user linked to roleName; empty when there are none,
     * null on SQLException.
     */
    public synchronized Vector getSubUsers(String roleName)
    {
        String colName = "*";
        String sqlWhere = "WHERE " + columns[1].getColName() + " = "
                + DBToolkit.encStringForSQL(roleName);
        ResultSet results = dataTable.getResultSet(tableName, colName, sqlWhere,
                false);
        Vector userProfileRecords = new Vector();
        try
        {
            while (results.next())
            {
                UserProfileRecord record = toRecord(results);
                if (record != null)
                {
                    userProfileRecords.add(record);
                }
                else
                {
                    System.out
                            .println("Null UserProfileRecord with RoleName="
                                    + roleName);
                }
            }
        }
        catch (SQLException e)
        {
        	userProfileRecords=null;
            ServiceLogger.logError(e);
        }finally{
        	try{
        		if(results!=null)
        			results.close();
        	}
        	catch(Exception e){ServiceLogger.logError(e); }
        }
        return userProfileRecords;
    }


    /**
     * Indexes 0 and 1 are used throughout the class. The array is static, so each construction
     * replaces the array that all instances share.
     */
    private void initColumns()
    {
        columns = new ColumnDescImpl[2];
        columns[0] = new ColumnDescImpl("userName", Types.VARCHAR,32, false, false, false, false);
        columns[1] = new ColumnDescImpl("roleName", Types.VARCHAR,32, false, false, false, false);
    }
    
    /**
     * Looks for the exact pair; the loop keeps the last matching row, so duplicate rows collapse
     * into one result. Returns null when the pair is absent or a SQLException occurs, which lets
     * callers test whether the user holds the role.
     */
    public synchronized UserProfileRecord getRecord(String userName, String roleName){
    	
    	String colName = "*";
    	StringBuffer buf = new StringBuffer();
        buf.append("WHERE ");
        buf.append(columns[1].getColName());
        buf.append(" = ");
        buf.append(DBToolkit.encStringForSQL(roleName));
        buf.append(" AND ");
        buf.append(columns[0].getColName());
        buf.append(" = ");
        buf.append(DBToolkit.encStringForSQL(userName));
        
        String sqlWhere = buf.toString();
        ResultSet results = dataTable.getResultSet(tableName, colName, sqlWhere,
                true);
        UserProfileRecord record=null;
        try
        {
            while (results.next())
            {
                record = toRecord(results);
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
