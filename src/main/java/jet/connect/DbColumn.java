/*
 * Base for per-column storage: makeDbColumn builds the storage for a column descriptor, and
 * subclasses move values between DbValue holders and their own storage by row or index, reset, and
 * save or load their contents through DataOutput and DataInput.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;

abstract public class DbColumn {
	DbColDesc colDesc;
	static byte unitFlag = 1;
	abstract public void updateCell(int row,DbValue value);
	abstract public void updateValue(int idx,DbValue edit);
	abstract public boolean  isNull(int idx);
	abstract public void refreshFromCell(int row,DbValue output);
	abstract public void refreshValue(int idx,DbValue store);
	abstract public void reset();
	abstract public void writeToFile(DataOutput os) throws IOException;
	abstract public void readFromFile(DataInput is) throws IOException;
	
	public DbColDesc getColDesc() { return colDesc; }
	
	/**
	 * Subclasses call this first and then drop their own arrays, as the buffer classes' clearMem
	 * does.
	 */
	public void clearMem() {
		colDesc = null;
	}
	public DbColumn(DbColDesc d) { colDesc = d; }

	public static DbColumn makeDbColumn(DbColDesc d,int rowCount) {
		DbColumn ret = null;
		// Flags win over the SQL type: a constant column is checked first, then groupable or
		// group-level, then array; only when none is set does sqlType choose the buffer.
		if(d.isConstant()) ret = new DbConstantColumn(d);
		else if(d.isGroupable() || d.isGroupLevel()) ret = new DbGroupColumnBuffer(d);
		else if(d.isArray()) ret = new DbArrayColumnBuffer(d,rowCount);
		else switch(d.sqlType) {
			case Types.TINYINT:
				ret = new DbByteColumnBuffer(d,rowCount); break;
			case Types.SMALLINT:
				ret = new DbShortColumnBuffer(d,rowCount); break;
			case Types.INTEGER:
				ret = new DbIntegerColumnBuffer(d,rowCount); break;
			case Types.BIGINT:
				ret = new DbLongColumnBuffer(d,rowCount); break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				ret = new DbBigDecimalColumnBuffer(d,rowCount); break;
			case Types.CHAR:
			case Types.VARCHAR:
				ret = new DbStringColumnBuffer(d,rowCount); break;
			case Types.LONGVARCHAR:
			case Types.CLOB:
				ret = new DbLongVarCharColumnBuffer(d,rowCount); break;
			case Types.BINARY:
				ret = new DbBinaryColumnBuffer(d,rowCount); break;
			case Types.LONGVARBINARY:
			case Types.BLOB:
				ret = new DbLongVarBinaryColumnBuffer(d,rowCount); break;
			case Types.FLOAT:
			case Types.REAL:
				ret = new DbFloatColumnBuffer(d,rowCount); break;
			case Types.DOUBLE:
				ret = new DbDoubleColumnBuffer(d,rowCount); break;
			case Types.DATE:
				ret = new DbDateColumnBuffer(d,rowCount); break;
			case Types.TIME:
				ret = new DbTimeColumnBuffer(d,rowCount); break;
			case Types.TIMESTAMP:
				ret = new DbTimestampColumnBuffer(d,rowCount); break;
			case Types.BIT:
				ret = new DbBooleanColumnBuffer(d,rowCount); break;
		}
		// Types not listed in the switch, such as VARBINARY, leave ret null and the method returns
		// null; results that are DbColumnBuffer subclasses get one flag byte per row.
		if(ret instanceof DbColumnBuffer)
			((DbColumnBuffer)ret).flags = new byte[rowCount];
		return ret;
	}
}
