package jet.util;

/**
 * A source of data records read one after another.
 */
public interface DbDatasourceable
{
	/**
	 * Makes the next fetch start at the first record.
	 */
	public void reset();

	/**
	 * The next record, or null after the last one.
	 */
	public DbRecordable fetch();
}
