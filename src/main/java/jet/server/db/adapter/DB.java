package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.Connector;
import jet.server.db.core.IDGenerator;

/**
 * Base of the database adapters: runs SQL through the connector of the database and reads
 * query results into Recordsets. The adapters build the SQL of their database; what is the same
 * for all of them (string literals, identities, plain statements) is here.
 */
public abstract class DB implements DBAdapter
{
	/**
	 * Both are set through the setters; the statement methods need connector set before use.
	 */
	protected Connector connector;
	protected IDGenerator idGen;

	public void setConnector(Connector connector)
	{
		this.connector = connector;
	}

	public void setIDGenerator(IDGenerator idGen)
	{
		this.idGen = idGen;
	}

	public int getID(Table table, Field field) throws SQLException
	{
		// Without a generator this throws rather than hand out an id.
		if (idGen == null)
			throw new SQLException("No ID generator for " + table.getName());
		return idGen.getID(table, field);
	}

	public void setID(Table table, Field field, int id) throws SQLException
	{
		if (idGen == null)
			throw new SQLException("No ID generator for " + table.getName());
		idGen.setID(table, field, id);
	}

	/**
	 * A string literal: in single quotes, quotes inside doubled; null gives NULL.
	 */
	public String formatValue(String str)
	{
		if (str == null)
			return "NULL";
		// The two extra chars are for the quotes. Example: it's gives 'it''s'.
		StringBuffer sb = new StringBuffer(str.length() + 2);
		sb.append('\'');
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			if (c == '\'')
				sb.append('\'');
			sb.append(c);
		}
		sb.append('\'');
		return sb.toString();
	}

	public String formatValue(java.sql.Date date)
	{
		// Dates, times and timestamps go in as string literals of their toString form (yyyy-mm-dd,
		// hh:mm:ss, yyyy-mm-dd hh:mm:ss.f).
		return formatValue(date.toString());
	}

	public String formatValue(java.sql.Time time)
	{
		return formatValue(time.toString());
	}

	public String formatValue(java.sql.Timestamp timestamp)
	{
		return formatValue(timestamp.toString());
	}

	public String formatValue(boolean bool)
	{
		// These are unquoted keywords, not string literals.
		return bool ? "TRUE" : "FALSE";
	}

	/**
	 * The schema of the user's tables: the user, where the database has schemas.
	 */
	public String getDefaultSchema(String user, DatabaseMetaData metaData)
	{
		try
		{
			// A metadata error counts as no schema and gives null.
			if (metaData != null && metaData.supportsSchemasInTableDefinitions())
				return user;
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public boolean execute(String sql) throws SQLException
	{
		// Each call takes a connection from the connector and closes the statement, then the
		// connection, even on failure.
		Connection c = connector.getConnection();
		try
		{
			Statement st = c.createStatement();
			try
			{
				return st.execute(sql);
			}
			finally
			{
				st.close();
			}
		}
		finally
		{
			c.close();
		}
	}

	public int executeUpdate(String sql) throws SQLException
	{
		Connection c = connector.getConnection();
		try
		{
			Statement st = c.createStatement();
			try
			{
				return st.executeUpdate(sql);
			}
			finally
			{
				st.close();
			}
		}
		finally
		{
			c.close();
		}
	}

	/**
	 * Runs the query. With setType Recordset.LINKED the rows are read from the database as the
	 * recordset is walked (closing it frees the connection); otherwise they are all read at once.
	 */
	public Recordset executeQuery(Field[] fields, String sql, int setType) throws SQLException
	{
		Connection c = connector.getConnection();
		Statement st = null;
		try
		{
			st = c.createStatement();
			ResultSet rs = st.executeQuery(sql);
			// The linked recordset takes over rs, st and c; it frees them when walked past the end
			// or closed.
			if (setType == Recordset.LINKED)
				return new RecordsetImpl(fields, rs, st, c);
			// The rows are copied first, so everything can be closed before returning.
			RecordsetImpl r = new RecordsetImpl(fields, rs, null, null);
			rs.close();
			st.close();
			c.close();
			return r;
		}
		catch (SQLException e)
		{
			// Closing the statement also closes its result set, so the connection is freed on any
			// failure, including one while reading the rows.
			if (st != null)
				st.close();
			c.close();
			throw e;
		}
	}

	public Recordset select(Field[] fields, Table[] tables, String condition, boolean distinct) throws SQLException
	{
		// A plain select reads all rows at once.
		return select(fields, tables, condition, distinct, Recordset.CACHED);
	}

	/**
	 * Inserts each row (an array of FieldValues) of the list; returns the rows inserted.
	 */
	public int insert(Table table, List rows) throws SQLException
	{
		int count = 0;
		// Stops at the first SQLException; rows inserted before it are not undone here.
		for (int i = 0; i < rows.size(); i++)
			count += insert(table, (FieldValue[]) rows.get(i));
		return count;
	}

	/**
	 * The rows of a query. Before the first row, next must be called, as with JDBC. Columns are
	 * found by index (from 0, the order of the fields queried) or by field name.
	 */
	static final class RecordsetImpl implements Recordset
	{
		private Field[] fields;
		private String[] labels;
		private Vector rows;
		/**
		 * -1 is before the first row, as in JDBC.
		 */
		private int pos = -1;
		private ResultSet linked;
		private Statement statement;
		private Connection connection;
		private Object[] current;

		RecordsetImpl(Field[] fields, ResultSet rs, Statement st, Connection c) throws SQLException
		{
			this.fields = fields;
			ResultSetMetaData md = rs.getMetaData();
			int n = md.getColumnCount();
			labels = new String[n];
			for (int i = 0; i < n; i++)
				labels[i] = md.getColumnLabel(i + 1);
			// No statement means a cached set: all rows are read now.
			if (st == null)
			{
				rows = new Vector();
				while (rs.next())
					rows.addElement(readRow(rs, n));
			}
			else
			{
				linked = rs;
				statement = st;
				connection = c;
			}
		}

		private static Object[] readRow(ResultSet rs, int n) throws SQLException
		{
			Object[] row = new Object[n];
			for (int i = 0; i < n; i++)
				row[i] = rs.getObject(i + 1);
			return row;
		}

		public int getSetType()
		{
			// Once closed, a linked set reports CACHED.
			return linked != null || statement != null ? LINKED : CACHED;
		}

		public int columns()
		{
			return labels.length;
		}

		/** The number of rows; for a linked set, those read so far. */
		public int rows()
		{
			// Example: after three next calls that gave true on a linked set, this gives 3.
			return rows != null ? rows.size() : pos + 1;
		}

		public boolean next()
		{
			if (rows != null)
			{
				if (pos + 1 >= rows.size())
				{
					// Past the end, pos stays at the size, so further next calls give false and
					// delete does nothing.
					pos = rows.size();
					current = null;
					return false;
				}
				current = (Object[]) rows.elementAt(++pos);
				return true;
			}
			// A linked set that was closed gives no more rows.
			if (linked == null)
				return false;
			try
			{
				if (linked.next())
				{
					current = readRow(linked, labels.length);
					pos++;
					return true;
				}
			}
			catch (SQLException e)
			{
				// A read error closes the set and is thrown unchecked, since next declares no
				// SQLException.
				current = null;
				close();
				throw new RuntimeException(e);
			}
			// At the end the statement and connection are freed at once, without waiting for
			// close.
			current = null;
			close();
			return false;
		}

		/**
		 * Back to the start of a cached set: the next call of next gives the first row, as the
		 * backup reads a table (first, then next row by row).
		 */
		public boolean first()
		{
			// Only a cached set can go back; a linked or empty one gives false.
			if (rows == null || rows.isEmpty())
				return false;
			pos = -1;
			current = null;
			return true;
		}

		/**
		 * Drops the current row from a cached set.
		 */
		public void delete()
		{
			if (rows != null && current != null && pos < rows.size())
			{
				rows.removeElementAt(pos);
				// Stepping back makes the following next return the row that moved into the freed
				// slot. Example: rows A, B, C, delete at B, then next gives C.
				pos--;
				current = null;
			}
		}

		public void close()
		{
			try
			{
				if (linked != null)
					linked.close();
				if (statement != null)
					statement.close();
				// Close errors are ignored, and the fields are cleared so a second close does
				// nothing.
				if (connection != null)
					connection.close();
			}
			catch (SQLException e)
			{
			}
			linked = null;
			statement = null;
			connection = null;
		}

		private int index(String name)
		{
			// Fields come first, by name or display name, but only those with a column. Then come
			// labels, whole or after the last dot, so "T.NAME" matches "name". Case is ignored and
			// the first match wins.
			for (int i = 0; fields != null && i < fields.length && i < labels.length; i++)
			{
				if (fields[i].getName().equalsIgnoreCase(name) || fields[i].getDispName().equalsIgnoreCase(name))
					return i;
			}
			for (int i = 0; i < labels.length; i++)
			{
				if (labels[i].equalsIgnoreCase(name))
					return i;
				int dot = labels[i].lastIndexOf('.');
				if (dot != -1 && labels[i].substring(dot + 1).equalsIgnoreCase(name))
					return i;
			}
			return -1;
		}

		private Object raw(int column) throws SQLException
		{
			// There is no current row before the first next, past the end or after delete.
			if (current == null)
				throw new SQLException("No current row");
			if (column < 0 || column >= current.length)
				throw new SQLException("No column " + column);
			return current[column];
		}

		private Object raw(String name) throws SQLException
		{
			int i = index(name);
			if (i < 0)
				throw new SQLException("No column " + name);
			return raw(i);
		}

		public Object getValue(int i)
		{
			try
			{
				return raw(i);
			}
			catch (SQLException e)
			{
				// An error gives null, the same as a NULL value.
				return null;
			}
		}

		public Object getValue(String s)
		{
			try
			{
				return raw(s);
			}
			catch (SQLException e)
			{
				return null;
			}
		}

		/**
		 * The values of the current row, one per field queried.
		 */
		public FieldValue[] fields()
		{
			// Fields beyond the columns read are dropped; with no current row the values are
			// created but left unset.
			int n = fields == null ? 0 : Math.min(fields.length, labels.length);
			FieldValue[] values = new FieldValue[n];
			for (int i = 0; i < n; i++)
			{
				values[i] = fields[i].createFieldValue();
				if (current != null)
					values[i].setValue(current[i]);
			}
			return values;
		}

		public FieldValue fields(int i)
		{
			FieldValue[] all = fields();
			// Each call builds the values of all fields.
			return i >= 0 && i < all.length ? all[i] : null;
		}

		public FieldValue fields(String s)
		{
			int i = index(s);
			return i < 0 ? null : fields(i);
		}

		private static String str(Object o)
		{
			return o == null ? null : o.toString();
		}

		private static Number num(Object o) throws SQLException
		{
			// NULL reads as 0 and a boolean as 1 or 0. Text is parsed as a double, so " 4.7 "
			// gives 4 with getInt.
			if (o == null)
				return Integer.valueOf(0);
			if (o instanceof Number)
				return (Number) o;
			if (o instanceof Boolean)
				return Integer.valueOf(((Boolean) o).booleanValue() ? 1 : 0);
			try
			{
				return Double.valueOf(o.toString().trim());
			}
			catch (NumberFormatException e)
			{
				throw new SQLException("Not a number: " + o);
			}
		}

		private static boolean bool(Object o)
		{
			if (o == null)
				return false;
			if (o instanceof Boolean)
				return ((Boolean) o).booleanValue();
			if (o instanceof Number)
				return ((Number) o).intValue() != 0;
			String s = o.toString().trim();
			// Only "true" (any case) or "1" is true; "yes" and "2" are false, but the number 2 is
			// true.
			return s.equalsIgnoreCase("true") || s.equals("1");
		}

		private static java.util.Date date(Object o) throws SQLException
		{
			if (o == null)
				return null;
			if (o instanceof java.util.Date)
				return (java.util.Date) o;
			// A number counts as epoch milliseconds. Text has to be in Timestamp form, so a
			// date-only string fails.
			if (o instanceof Number)
				return new java.util.Date(((Number) o).longValue());
			try
			{
				return java.sql.Timestamp.valueOf(o.toString().trim());
			}
			catch (IllegalArgumentException e)
			{
				throw new SQLException("Not a date: " + o);
			}
		}

		public String getString(int i) throws SQLException { return str(raw(i)); }
		public String getString(String s) throws SQLException { return str(raw(s)); }
		public int getInt(int i) throws SQLException { return num(raw(i)).intValue(); }
		public int getInt(String s) throws SQLException { return num(raw(s)).intValue(); }
		public long getLong(int i) throws SQLException { return num(raw(i)).longValue(); }
		public long getLong(String s) throws SQLException { return num(raw(s)).longValue(); }
		public short getShort(int i) throws SQLException { return num(raw(i)).shortValue(); }
		public short getShort(String s) throws SQLException { return num(raw(s)).shortValue(); }
		public byte getByte(int i) throws SQLException { return num(raw(i)).byteValue(); }
		public byte getByte(String s) throws SQLException { return num(raw(s)).byteValue(); }
		public float getFloat(int i) throws SQLException { return num(raw(i)).floatValue(); }
		public float getFloat(String s) throws SQLException { return num(raw(s)).floatValue(); }
		public double getDouble(int i) throws SQLException { return num(raw(i)).doubleValue(); }
		public double getDouble(String s) throws SQLException { return num(raw(s)).doubleValue(); }
		public boolean getBoolean(int i) throws SQLException { return bool(raw(i)); }
		public boolean getBoolean(String s) throws SQLException { return bool(raw(s)); }

		public byte[] getBytes(int i) throws SQLException { return bytes(raw(i)); }
		public byte[] getBytes(String s) throws SQLException { return bytes(raw(s)); }

		private static byte[] bytes(Object o)
		{
			if (o == null)
				return null;
			if (o instanceof byte[])
				return (byte[]) o;
			// Values that are not bytes are encoded in the platform default charset.
			return o.toString().getBytes();
		}

		public java.sql.Date getDate(int i) throws SQLException { java.util.Date d = date(raw(i)); return d == null ? null : new java.sql.Date(d.getTime()); }
		public java.sql.Date getDate(String s) throws SQLException { java.util.Date d = date(raw(s)); return d == null ? null : new java.sql.Date(d.getTime()); }
		public java.sql.Time getTime(int i) throws SQLException { java.util.Date d = date(raw(i)); return d == null ? null : new java.sql.Time(d.getTime()); }
		public java.sql.Time getTime(String s) throws SQLException { java.util.Date d = date(raw(s)); return d == null ? null : new java.sql.Time(d.getTime()); }
		public java.sql.Timestamp getTimestamp(int i) throws SQLException { java.util.Date d = date(raw(i)); return d == null ? null : new java.sql.Timestamp(d.getTime()); }
		public java.sql.Timestamp getTimestamp(String s) throws SQLException { java.util.Date d = date(raw(s)); return d == null ? null : new java.sql.Timestamp(d.getTime()); }
	}
}
