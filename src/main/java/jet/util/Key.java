package jet.util;

import jet.connect.DbValue;

/**
 * The sort key of one record: its index and the values of its sort columns.
 */
public class Key
{
	public int recordIndex;
	public DbValue[] values;

	public Key(int recordIndex, DbValue[] values)
	{
		this.recordIndex = recordIndex;
		this.values = values;
	}

	/**
	 * Compares column by column; flags[i] true sorts column i ascending, false descending.
	 * Gives -1, 0 or 1.
	 */
	public int compare(Key k, boolean[] flags)
	{
		// Only the shorter key's length is compared; keys equal that far give 0.
		int n = Math.min(values.length, k.values.length);
		for (int i = 0; i < n; i++)
		{
			int c = values[i].compareTo((QuickSortableNode) k.values[i]);
			if (c != 0)
			{
				c = c < 0 ? -1 : 1;
				// A column beyond flags, or null flags, sorts ascending.
				if (flags != null && i < flags.length && !flags[i])
					c = -c;
				return c;
			}
		}
		return 0;
	}
}
