package jet.universe;

import jet.connect.DbColDesc;
import jet.connect.DbValue;

/**
 * Tells whether the engine can hold values of a column's SQL type.
 */
public class SupportedSQLType
{
	/**
	 * True when a value cell can be made for the column (see DbValue.makeDbValue).
	 */
	public static boolean isSupported(DbColDesc desc)
	{
		// A null cell from makeDbValue means the type cannot be held.
		return DbValue.makeDbValue(desc) != null;
	}
}
