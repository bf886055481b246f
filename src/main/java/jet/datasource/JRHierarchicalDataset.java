package jet.datasource;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Hierarchical counterpart of a JDBC result set, with typed getters by column index and a
 * JDBC-style wasNull. It has no argument-free next: next is called with a branch name. getMetaData
 * returns the description of branches and leaves.
 */
public interface JRHierarchicalDataset {
	Timestamp getTimestamp(int i);

	void close();

	int getInt(int i);

	Date getDate(int i);

	String getString(int i);

	Time getTime(int i);

	JRHierarchicalDatasetMetaData getMetaData();

	Array getArray(int i);

	boolean getBoolean(int i);

	byte getByte(int i);

	float getFloat(int i);

	long getLong(int i);

	boolean next(String branchName);

	boolean wasNull();

	byte[] getBytes(int i);

	BigDecimal getBigDecimal(int i);

	InputStream getBinaryStream(int i);

	short getShort(int i);

	double getDouble(int i);
}
