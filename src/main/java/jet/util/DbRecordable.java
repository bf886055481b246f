package jet.util;

/**
 * A data record whose values are read by column index.
 */
public interface DbRecordable
{
	/**
	 * The value in column i of this record.
	 */
	public DbValueable getValue(int i);
}
