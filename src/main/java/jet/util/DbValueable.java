package jet.util;

/**
 * A single data value that can be compared and copied.
 */
public interface DbValueable
{
	/**
	 * Orders this value against x, so values can be sorted.
	 */
	public int compareTo(DbValueable x);

	public Object clone();
}
