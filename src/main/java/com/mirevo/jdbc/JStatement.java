package com.mirevo.jdbc;

import java.sql.SQLException;

/**
 * Base of the driver's statements: a statement that offers none of java.sql.Statement until a
 * subclass does; every method throws UnsupportedException.
 */
public abstract class JStatement implements java.sql.Statement {
    public <T> T unwrap(Class<T> arg0) throws SQLException { if (arg0.isInstance(this)) return arg0.cast(this); throw new SQLException("Not a wrapper for " + arg0.getName()); }
    public boolean isWrapperFor(Class<?> arg0) throws SQLException { return arg0.isInstance(this); }
    public void close() throws SQLException { throw new UnsupportedException(); }
    public java.sql.ResultSet executeQuery(String arg0) throws SQLException { throw new UnsupportedException(); }
    public int executeUpdate(String arg0) throws SQLException { throw new UnsupportedException(); }
    public int getMaxFieldSize() throws SQLException { throw new UnsupportedException(); }
    public void setMaxFieldSize(int arg0) throws SQLException { throw new UnsupportedException(); }
    public int getMaxRows() throws SQLException { throw new UnsupportedException(); }
    public void setMaxRows(int arg0) throws SQLException { throw new UnsupportedException(); }
    public void setEscapeProcessing(boolean arg0) throws SQLException { throw new UnsupportedException(); }
    public int getQueryTimeout() throws SQLException { throw new UnsupportedException(); }
    public void setQueryTimeout(int arg0) throws SQLException { throw new UnsupportedException(); }
    public void cancel() throws SQLException { throw new UnsupportedException(); }
    public java.sql.SQLWarning getWarnings() throws SQLException { throw new UnsupportedException(); }
    public void clearWarnings() throws SQLException { throw new UnsupportedException(); }
    public void setCursorName(String arg0) throws SQLException { throw new UnsupportedException(); }
    public boolean execute(String arg0) throws SQLException { throw new UnsupportedException(); }
    public java.sql.ResultSet getResultSet() throws SQLException { throw new UnsupportedException(); }
    public int getUpdateCount() throws SQLException { throw new UnsupportedException(); }
    public boolean getMoreResults() throws SQLException { throw new UnsupportedException(); }
    public void setFetchDirection(int arg0) throws SQLException { throw new UnsupportedException(); }
    public int getFetchDirection() throws SQLException { throw new UnsupportedException(); }
    public void setFetchSize(int arg0) throws SQLException { throw new UnsupportedException(); }
    public int getFetchSize() throws SQLException { throw new UnsupportedException(); }
    public int getResultSetConcurrency() throws SQLException { throw new UnsupportedException(); }
    public int getResultSetType() throws SQLException { throw new UnsupportedException(); }
    public void addBatch(String arg0) throws SQLException { throw new UnsupportedException(); }
    public void clearBatch() throws SQLException { throw new UnsupportedException(); }
    public int[] executeBatch() throws SQLException { throw new UnsupportedException(); }
    public java.sql.Connection getConnection() throws SQLException { throw new UnsupportedException(); }
    public boolean getMoreResults(int arg0) throws SQLException { throw new UnsupportedException(); }
    public java.sql.ResultSet getGeneratedKeys() throws SQLException { throw new UnsupportedException(); }
    public int executeUpdate(String arg0, int arg1) throws SQLException { throw new UnsupportedException(); }
    public int executeUpdate(String arg0, int[] arg1) throws SQLException { throw new UnsupportedException(); }
    public int executeUpdate(String arg0, String[] arg1) throws SQLException { throw new UnsupportedException(); }
    public boolean execute(String arg0, int arg1) throws SQLException { throw new UnsupportedException(); }
    public boolean execute(String arg0, int[] arg1) throws SQLException { throw new UnsupportedException(); }
    public boolean execute(String arg0, String[] arg1) throws SQLException { throw new UnsupportedException(); }
    public int getResultSetHoldability() throws SQLException { throw new UnsupportedException(); }
    public boolean isClosed() throws SQLException { throw new UnsupportedException(); }
    public void setPoolable(boolean arg0) throws SQLException { throw new UnsupportedException(); }
    public boolean isPoolable() throws SQLException { throw new UnsupportedException(); }
    public void closeOnCompletion() throws SQLException { throw new UnsupportedException(); }
    public boolean isCloseOnCompletion() throws SQLException { throw new UnsupportedException(); }
}
