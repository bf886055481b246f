/*
 * Base for read-only, forward-only result sets built outside a JDBC driver. A core set of
 * index-based getters stays abstract for subclasses: String, int, long, short, byte, float,
 * double, boolean, Date, Time, Timestamp, BigDecimal with scale, and binary stream. So do next,
 * wasNull, close and initialize. Nearly every other ResultSet method is given a body that returns
 * null, zero or false, or does nothing. Name-based getters do not look names up, so reads must go
 * by column index through the abstract getters. initialize is how a subclass receives one
 * JRColDesc per column together with the column names.
 */
package jet.datasource;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLXML;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Methods a subclass overrides here may declare JRResultSetException instead of SQLException. Java
 * allows that only for a subtype of the inherited checked exception or for an unchecked one.
 */
public abstract class JRResultSet implements ResultSet {
	public void updateClob(int i, Clob clob) throws SQLException {
	}

	public void updateClob(String s, Clob clob) throws SQLException {
	}

	/**
	 * This is one of the abstract index getters that make up the real reading path; the String and
	 * Calendar overloads next to it do not call it.
	 */
	public abstract Time getTime(int i) throws JRResultSetException;

	/**
	 * Does no lookup by name and returns null, so name access works only where a subclass
	 * overrides it.
	 */
	public Time getTime(String s) throws JRResultSetException {
		return null;
	}

	/**
	 * The Calendar is ignored and null is returned, even though getTime(int) is implemented by
	 * subclasses.
	 */
	public Time getTime(int i, Calendar calendar) throws SQLException {
		return null;
	}

	public Time getTime(String s, Calendar calendar) throws SQLException {
		return null;
	}

	/**
	 * Positioning other than next is not supported: last, first, previous, absolute and relative
	 * return false, and beforeFirst and afterLast do nothing.
	 */
	public boolean last() throws SQLException {
		return false;
	}

	/**
	 * Unlike getBinaryStream, the ASCII and Unicode stream getters are not abstract and return
	 * null unless overridden.
	 */
	public InputStream getAsciiStream(int i) throws JRResultSetException {
		return null;
	}

	public InputStream getUnicodeStream(int i) throws JRResultSetException {
		return null;
	}

	public InputStream getAsciiStream(String s) throws JRResultSetException {
		return null;
	}

	public InputStream getUnicodeStream(String s) throws JRResultSetException {
		return null;
	}

	/**
	 * Update methods in this class have empty bodies, so a call succeeds without error and the
	 * value is discarded.
	 */
	public void updateCharacterStream(int i, Reader reader, int j)
			throws SQLException {
	}

	public void updateCharacterStream(String s, Reader reader, int i)
			throws SQLException {
	}

	/**
	 * No row is ever added; moveToInsertRow and insertRow both do nothing.
	 */
	public void insertRow() throws SQLException {
	}

	public void deleteRow() throws SQLException {
	}

	public void updateArray(int i, Array array) throws SQLException {
	}

	public void updateArray(String s, Array array) throws SQLException {
	}

	public void updateString(int i, String s) throws SQLException {
	}

	public void updateString(String s, String s1) throws SQLException {
	}

	public abstract int getInt(int i) throws JRResultSetException;

	/**
	 * Returns 0 for any name, which a caller cannot tell apart from a stored zero.
	 */
	public int getInt(String s) throws JRResultSetException {
		return 0;
	}

	public boolean absolute(int i) throws SQLException {
		return false;
	}

	public boolean relative(int i) throws SQLException {
		return false;
	}

	public boolean isLast() throws SQLException {
		return false;
	}

	public abstract boolean getBoolean(int i) throws JRResultSetException;

	public abstract byte getByte(int i) throws JRResultSetException;

	public boolean getBoolean(String s) throws JRResultSetException {
		return false;
	}

	public byte getByte(String s) throws JRResultSetException {
		return 0;
	}

	/**
	 * Warnings are not kept: clearing does nothing and getWarnings returns null.
	 */
	public void clearWarnings() throws JRResultSetException {
	}

	public boolean previous() throws SQLException {
		return false;
	}

	/**
	 * No Statement is linked to this result set, so callers get null.
	 */
	public Statement getStatement() throws SQLException {
		return null;
	}

	public Reader getCharacterStream(int i) throws SQLException {
		return null;
	}

	public Reader getCharacterStream(String s) throws SQLException {
		return null;
	}

	public void updateAsciiStream(int i, InputStream inputstream, int j)
			throws SQLException {
	}

	public void updateAsciiStream(String s, InputStream inputstream, int i)
			throws SQLException {
	}

	public void updateRef(int i, Ref ref) throws SQLException {
	}

	public void updateRef(String s, Ref ref) throws SQLException {
	}

	public abstract float getFloat(int i) throws JRResultSetException;

	public float getFloat(String s) throws JRResultSetException {
		return 0.0F;
	}

	public void updateTimestamp(int i, Timestamp timestamp) throws SQLException {
	}

	public void updateTimestamp(String s, Timestamp timestamp)
			throws SQLException {
	}

	public void updateTime(int i, Time time) throws SQLException {
	}

	public void updateTime(String s, Time time) throws SQLException {
	}

	/**
	 * Not abstract, unlike getBinaryStream, so byte-array reads give null unless a subclass
	 * overrides this.
	 */
	public byte[] getBytes(int i) throws JRResultSetException {
		return null;
	}

	public byte[] getBytes(String s) throws JRResultSetException {
		return null;
	}

	public void moveToInsertRow() throws SQLException {
	}

	public void updateBigDecimal(int i, BigDecimal bigdecimal)
			throws SQLException {
	}

	public void updateBigDecimal(String s, BigDecimal bigdecimal)
			throws SQLException {
	}

	public void updateBinaryStream(int i, InputStream inputstream, int j)
			throws SQLException {
	}

	public void updateBinaryStream(String s, InputStream inputstream, int i)
			throws SQLException {
	}

	public int getConcurrency() throws SQLException {
		return 0;
	}

	public void updateDouble(int i, double d) throws SQLException {
	}

	public void updateDouble(String s, double d) throws SQLException {
	}

	public Ref getRef(int i) throws SQLException {
		return null;
	}

	public Ref getRef(String s) throws SQLException {
		return null;
	}

	public URL getURL(int i) throws SQLException {
		return null;
	}

	public URL getURL(String s) throws SQLException {
		return null;
	}

	public Blob getBlob(int i) throws SQLException {
		return null;
	}

	public Blob getBlob(String s) throws SQLException {
		return null;
	}

	public void updateByte(int i, byte b) throws SQLException {
	}

	public void updateByte(String s, byte b) throws SQLException {
	}

	public String getCursorName() throws JRResultSetException {
		return null;
	}

	public void afterLast() throws SQLException {
	}

	/**
	 * The direction is ignored; getFetchDirection returns 0 whatever was set.
	 */
	public void setFetchDirection(int i) throws SQLException {
	}

	public int getFetchDirection() throws SQLException {
		return 0;
	}

	public void updateObject(int i, Object obj, int j) throws SQLException {
	}

	public void updateObject(int i, Object obj) throws SQLException {
	}

	public void updateObject(String s, Object obj, int i) throws SQLException {
	}

	public void updateObject(String s, Object obj) throws SQLException {
	}

	public boolean rowUpdated() throws SQLException {
		return false;
	}

	public void updateRow() throws SQLException {
	}

	public abstract long getLong(int i) throws JRResultSetException;

	public long getLong(String s) throws JRResultSetException {
		return 0L;
	}

	public boolean isFirst() throws SQLException {
		return false;
	}

	/**
	 * The scale-taking form is the abstract one. getBigDecimal(int) without a scale returns null
	 * and does not delegate here, so callers must pass a scale.
	 */
	public abstract BigDecimal getBigDecimal(int i, int j)
			throws JRResultSetException;

	public BigDecimal getBigDecimal(String s, int i) throws JRResultSetException {
		return null;
	}

	/**
	 * Returns null rather than forwarding to the two-argument getter.
	 */
	public BigDecimal getBigDecimal(int i) throws SQLException {
		return null;
	}

	public BigDecimal getBigDecimal(String s) throws SQLException {
		return null;
	}

	public short getShort(String s) throws JRResultSetException {
		return 0;
	}

	public abstract short getShort(int i) throws JRResultSetException;

	public abstract Timestamp getTimestamp(int i) throws JRResultSetException;

	public Timestamp getTimestamp(String s) throws JRResultSetException {
		return null;
	}

	public Timestamp getTimestamp(int i, Calendar calendar) throws SQLException {
		return null;
	}

	public Timestamp getTimestamp(String s, Calendar calendar)
			throws SQLException {
		return null;
	}

	public void updateFloat(int i, float f) throws SQLException {
	}

	public void updateFloat(String s, float f) throws SQLException {
	}

	public abstract Date getDate(int i) throws JRResultSetException;

	public Date getDate(String s) throws JRResultSetException {
		return null;
	}

	public Date getDate(int i, Calendar calendar) throws SQLException {
		return null;
	}

	public Date getDate(String s, Calendar calendar) throws SQLException {
		return null;
	}

	public void updateBytes(int i, byte bs[]) throws SQLException {
	}

	/**
	 * Returns null; column descriptors reach a subclass through initialize instead of being
	 * exposed as metadata.
	 */
	public ResultSetMetaData getMetaData() throws JRResultSetException {
		return null;
	}

	public void updateBytes(String s, byte bs[]) throws SQLException {
	}

	public void cancelRowUpdates() throws SQLException {
	}

	public Clob getClob(int i) throws SQLException {
		return null;
	}

	public Clob getClob(String s) throws SQLException {
		return null;
	}

	/**
	 * JDBC rule: reports whether the last index getter read SQL NULL, so it is meaningful only
	 * after such a read.
	 */
	public abstract boolean wasNull() throws JRResultSetException;

	public void updateNull(int i) throws SQLException {
	}

	public void updateNull(String s) throws SQLException {
	}

	public int getRow() throws SQLException {
		return 0;
	}

	public void moveToCurrentRow() throws SQLException {
	}

	public abstract InputStream getBinaryStream(int i)
			throws JRResultSetException;

	public InputStream getBinaryStream(String s) throws JRResultSetException {
		return null;
	}

	public SQLWarning getWarnings() throws JRResultSetException {
		return null;
	}

	public double getDouble(String s) throws JRResultSetException {
		return 0.0D;
	}

	/**
	 * Defaults to null; getObject(int, Class) below builds on this result.
	 */
	public Object getObject(int i) throws JRResultSetException {
		return null;
	}

	public Object getObject(String s) throws JRResultSetException {
		return null;
	}

	/**
	 * Returns 0 for every name. JDBC columns are numbered from 1, so the result matches no real
	 * column.
	 */
	public int findColumn(String s) throws JRResultSetException {
		return 0;
	}

	public abstract double getDouble(int i) throws JRResultSetException;

	public Object getObject(int i, Map map) throws SQLException {
		return null;
	}

	public Object getObject(String s, Map map) throws SQLException {
		return null;
	}

	/**
	 * Setup hook: one JRColDesc per column, giving type, precision, scale and nullability, paired
	 * with the column names array.
	 */
	public abstract void initialize(JRColDesc colDescs[], String colNames[])
			throws JRResultSetException;

	public boolean rowInserted() throws SQLException {
		return false;
	}

	/**
	 * This abstract getter is also what getNString(int) reads through.
	 */
	public abstract String getString(int i) throws JRResultSetException;

	public String getString(String s) throws JRResultSetException {
		return null;
	}

	public Array getArray(int i) throws SQLException {
		return null;
	}

	public Array getArray(String s) throws SQLException {
		return null;
	}

	public int getType() throws SQLException {
		return 0;
	}

	public boolean isAfterLast() throws SQLException {
		return false;
	}

	public void updateBlob(int i, Blob blob) throws SQLException {
	}

	public void updateBlob(String s, Blob blob) throws SQLException {
	}

	/**
	 * Abstract: releasing the subclass's data is left to the subclass.
	 */
	public abstract void close() throws JRResultSetException;

	public void refreshRow() throws SQLException {
	}

	public void updateBoolean(int i, boolean flag) throws SQLException {
	}

	public void updateBoolean(String s, boolean flag) throws SQLException {
	}

	public void updateLong(int i, long l) throws SQLException {
	}

	public void updateLong(String s, long l) throws SQLException {
	}

	public boolean rowDeleted() throws SQLException {
		return false;
	}

	public void updateShort(int i, short value) throws SQLException {
	}

	public void updateShort(String s, short value) throws SQLException {
	}

	public boolean isBeforeFirst() throws SQLException {
		return false;
	}

	public void beforeFirst() throws SQLException {
	}

	public boolean first() throws SQLException {
		return false;
	}

	public void setFetchSize(int i) throws SQLException {
	}

	public int getFetchSize() throws SQLException {
		return 0;
	}

	/**
	 * The only cursor movement subclasses provide; every other move method above is inert.
	 */
	public abstract boolean next() throws JRResultSetException;

	public void updateInt(int i, int j) throws SQLException {
	}

	public void updateDate(int i, Date d) throws SQLException {
	}

	public void updateInt(String s, int i) throws SQLException {
	}

	public void updateDate(String s, Date d) throws SQLException {
	}

	/*
	 * JDBC 4 methods, in the same way: the N-variants read through the plain getters, the rest
	 * return null, zero or false, and updates do nothing.
	 */
	public String getNString(int i) throws SQLException {
		// Delegates to the abstract getString(int), so N-prefixed reads return the same text as
		// plain ones.
		return getString(i);
	}

	public String getNString(String s) throws SQLException {
		// Delegates to getString(String), which returns null unless a subclass overrides it.
		return getString(s);
	}

	public Reader getNCharacterStream(int i) throws SQLException {
		// getCharacterStream returns null by default, so this does too unless it is overridden.
		return getCharacterStream(i);
	}

	public Reader getNCharacterStream(String s) throws SQLException {
		return getCharacterStream(s);
	}

	public <T> T getObject(int i, Class<T> type) throws SQLException {
		// getObject(i) returns null here, and Class.cast passes null through, so the result is
		// null for any type. If getObject is overridden, a non-null value of another type throws
		// ClassCastException.
		return type.cast(getObject(i));
	}

	public <T> T getObject(String s, Class<T> type) throws SQLException {
		return type.cast(getObject(s));
	}

	public RowId getRowId(int i) throws SQLException {
		return null;
	}

	public RowId getRowId(String s) throws SQLException {
		return null;
	}

	public NClob getNClob(int i) throws SQLException {
		return null;
	}

	public NClob getNClob(String s) throws SQLException {
		return null;
	}

	public SQLXML getSQLXML(int i) throws SQLException {
		return null;
	}

	public SQLXML getSQLXML(String s) throws SQLException {
		return null;
	}

	public int getHoldability() throws SQLException {
		return 0;
	}

	/**
	 * Always returns false and does not track calls to close.
	 */
	public boolean isClosed() throws SQLException {
		return false;
	}

	public void updateRowId(int i, RowId x) throws SQLException {
	}

	public void updateRowId(String s, RowId x) throws SQLException {
	}

	public void updateNString(int i, String x) throws SQLException {
	}

	public void updateNString(String s, String x) throws SQLException {
	}

	public void updateNClob(int i, NClob x) throws SQLException {
	}

	public void updateNClob(String s, NClob x) throws SQLException {
	}

	public void updateSQLXML(int i, SQLXML x) throws SQLException {
	}

	public void updateSQLXML(String s, SQLXML x) throws SQLException {
	}

	public void updateNCharacterStream(int i, Reader reader, long l) throws SQLException {
	}

	public void updateNCharacterStream(String s, Reader reader, long l) throws SQLException {
	}

	public void updateNCharacterStream(int i, Reader reader) throws SQLException {
	}

	public void updateNCharacterStream(String s, Reader reader) throws SQLException {
	}

	public void updateAsciiStream(int i, InputStream inputstream, long l) throws SQLException {
	}

	public void updateAsciiStream(String s, InputStream inputstream, long l) throws SQLException {
	}

	public void updateAsciiStream(int i, InputStream inputstream) throws SQLException {
	}

	public void updateAsciiStream(String s, InputStream inputstream) throws SQLException {
	}

	public void updateBinaryStream(int i, InputStream inputstream, long l) throws SQLException {
	}

	public void updateBinaryStream(String s, InputStream inputstream, long l) throws SQLException {
	}

	public void updateBinaryStream(int i, InputStream inputstream) throws SQLException {
	}

	public void updateBinaryStream(String s, InputStream inputstream) throws SQLException {
	}

	public void updateCharacterStream(int i, Reader reader, long l) throws SQLException {
	}

	public void updateCharacterStream(String s, Reader reader, long l) throws SQLException {
	}

	public void updateCharacterStream(int i, Reader reader) throws SQLException {
	}

	public void updateCharacterStream(String s, Reader reader) throws SQLException {
	}

	public void updateBlob(int i, InputStream inputstream, long l) throws SQLException {
	}

	public void updateBlob(String s, InputStream inputstream, long l) throws SQLException {
	}

	public void updateBlob(int i, InputStream inputstream) throws SQLException {
	}

	public void updateBlob(String s, InputStream inputstream) throws SQLException {
	}

	public void updateClob(int i, Reader reader, long l) throws SQLException {
	}

	public void updateClob(String s, Reader reader, long l) throws SQLException {
	}

	public void updateClob(int i, Reader reader) throws SQLException {
	}

	public void updateClob(String s, Reader reader) throws SQLException {
	}

	public void updateNClob(int i, Reader reader, long l) throws SQLException {
	}

	public void updateNClob(String s, Reader reader, long l) throws SQLException {
	}

	public void updateNClob(int i, Reader reader) throws SQLException {
	}

	public void updateNClob(String s, Reader reader) throws SQLException {
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Unwraps only to this object itself: if it is an instance of iface, such as ResultSet or
		// JRResultSet, it is returned cast, and any other type gets an SQLException.
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("Not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Uses the same isInstance test as unwrap, so a true result here means unwrap will
		// succeed.
		return iface.isInstance(this);
	}
}
