package jet.util;

/**
 * A column description that is known by its column name.
 */
public interface ColumnIndexable
{
	/**
	 * The name a column is looked up and matched by.
	 */
	public String getColName();
}
