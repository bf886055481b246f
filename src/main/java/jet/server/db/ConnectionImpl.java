package jet.server.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class ConnectionImpl
{
    private ConnectionPool pool;
    private java.sql.Connection connection;
    private int usedCount = 0;

    public Statement createStatement() throws SQLException
    {
	return connection.createStatement();
    }
    
    public java.sql.Statement createStatement(int paramInt1, int paramInt2)
	throws SQLException
    {
	return connection.createStatement(paramInt1, paramInt2);
    }

    public java.sql.Statement createStatement(int paramInt1, int paramInt2,
	int paramInt3) throws SQLException
    {
	return null;
    }

    public boolean isReadOnly() throws SQLException
    {
	return connection.isReadOnly();
    }

    public java.sql.CallableStatement prepareCall(String sql)
	throws SQLException 
    {
	return connection.prepareCall(sql);
    }

    public java.sql.CallableStatement prepareCall(String sql, int paramInt1,
	int paramInt2) throws SQLException
    {
	return null;
    }

    public java.sql.CallableStatement prepareCall(String sql, int paramInt1,
	int paramInt2, int paramInt3) throws SQLException
    {
	return null;
    }

    public void incrCount()
    {
	this.usedCount++;
    }

    public void setAutoCommit(boolean paramBoolean) throws SQLException
    {
	connection.setAutoCommit(paramBoolean);
    }

    public boolean getAutoCommit() throws SQLException
    {
	return connection.getAutoCommit();
    }

    public void setCatalog(String paramString) throws SQLException
    {
	connection.setCatalog(paramString);
    }

    public String getCatalog() throws SQLException
    {
	return connection.getCatalog();
    }

    public void commit() throws SQLException
    {
	connection.commit();
    }
    public boolean isClosed() throws SQLException
    {
	return connection.isClosed();
    }

    public void setReadOnly(boolean paramBoolean) throws java.sql.SQLException
    {
	connection.setReadOnly(paramBoolean);
    }
    
    public String nativeSQL(String paramString) throws SQLException
    {
	return connection.nativeSQL(paramString);
    }

    public void close() throws SQLException
    {
	pool.returnConnection(this);
    }

    public void setTransactionIsolation(int paramInt) throws SQLException
    {
	connection.setTransactionIsolation(paramInt);
    }

    public int getTransactionIsolation() throws java.sql.SQLException
    {
	return connection.getTransactionIsolation();
    }

    private ConnectionImpl(java.sql.Connection con, ConnectionPool pool)
    {
	this.connection = con;
	this.pool = pool;
    }

    public PreparedStatement prepareStatement(String sql)
	throws SQLException
    {
	return connection.prepareStatement(sql);
    }

    public PreparedStatement prepareStatement(String sql, int paramInt1,
	int paramInt2) throws SQLException
    {
	return null;
    }

    public PreparedStatement prepareStatement(String sql, int paramInt1,
	int paramInt2, int paramInt3) throws SQLException
    {
	return null;
    }

    public PreparedStatement prepareStatement(String sql,
	int paramInt) throws SQLException
    {
	return null;
    }

    public PreparedStatement prepareStatement(String sql,
	int[] paramArrayOfInt) throws SQLException
    {
	return null;
    }

    public PreparedStatement prepareStatement(String sql,
	String[] paramArrayOfString) throws SQLException
    {
	return null;
    }

    public java.sql.DatabaseMetaData getMetaData() throws SQLException
    {
	return connection.getMetaData();
    }

    public void setHoldability(int paramInt)
    {
    }

    public int getHoldability()
    {
	return 0;
    }

    public void rollback() throws SQLException
    {
	connection.rollback();
    }

    public java.util.Map getTypeMap() throws SQLException
    {
	return null;
    }

    public void setTypeMap(java.util.Map map) throws SQLException
    {
    }

    public void clearWarnings() throws SQLException
    {
	connection.clearWarnings();
    }

    public static ConnectionImpl getConnection( java.sql.Connection con, ConnectionPool pool)
    {
	return new ConnectionImpl(con, pool) ;
    }

    public java.sql.Connection getConnection()
    {
	return connection;
    }

    public int getUsedCount()
    {
	return usedCount;
    }

    public java.sql.SQLWarning getWarnings() throws SQLException {
	return connection.getWarnings();
    }

}
