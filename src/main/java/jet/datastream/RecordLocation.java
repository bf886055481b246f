package jet.datastream;

/**
 * Where the records that an object shows are taken from: its own section by default, or the
 * page header or page footer (the codes of the RecordLocation property).
 */
public interface RecordLocation
{
	/**
	 * DEFAULT is 0, the value an int holds when nothing was set.
	 */
	public static final int DEFAULT = 0;
	public static final int PAGE_HEADER = 1;
	public static final int PAGE_FOOTER = 2;
}
