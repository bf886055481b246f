package jet.util;

/**
 * A list that QuickSorter can sort in place.
 */
public interface QuickSortableVector
{
	public int size();

	public QuickSortableNode nodeAt(int i);

	/**
	 * Swaps items i and j; QuickSorter moves items only through this method.
	 */
	public void swap(int i, int j);

	/**
	 * Called each time the part from first to last is in order; returning false stops the sort.
	 */
	public boolean sortComplete(int first, int last);
}
