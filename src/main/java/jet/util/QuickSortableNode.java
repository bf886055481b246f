package jet.util;

/**
 * An element that QuickSorter can order.
 */
public interface QuickSortableNode
{
	/**
	 * Negative, zero or positive as this is less than, equal to or greater than x.
	 */
	public int compareTo(QuickSortableNode x);
}
