package jet.util;

/**
 * Sorts a QuickSortableVector in place with quicksort.
 */
public class QuickSorter
{
	public static final boolean ASCENDING = true;
	public static final boolean DESCENDING = false;

	private QuickSortableVector vector;
	private boolean ascending;
	private int from;
	private int to;
	private boolean stopped;

	public QuickSorter(QuickSortableVector vector, boolean ascending)
	{
		this.vector = vector;
		this.ascending = ascending;
		this.from = 0;
		// An empty vector gives to = -1, so sort does nothing.
		this.to = vector.size() - 1;
	}

	/**
	 * Sorts only the items from first to last, both included.
	 */
	public void setRange(int first, int last)
	{
		from = first;
		to = last;
	}

	public void sort()
	{
		stopped = false;
		if (from < to)
			sort(from, to);
	}

	private int compare(QuickSortableNode a, QuickSortableNode b)
	{
		int c = a.compareTo(b);
		return ascending ? c : -c;
	}

	private void sort(int lo, int hi)
	{
		final int first = lo, last = hi;
		while (lo < hi && !stopped)
		{
			int mid = (lo + hi) >>> 1;
			// The middle item is moved to the end as the pivot, so input that is already sorted
			// does not take quadratic time.
			vector.swap(mid, hi);
			QuickSortableNode pivot = vector.nodeAt(hi);
			int store = lo;
			for (int i = lo; i < hi; i++)
			{
				if (compare(vector.nodeAt(i), pivot) < 0)
				{
					if (i != store)
						vector.swap(i, store);
					store++;
				}
			}
			if (store != hi)
				vector.swap(store, hi);
			// recurse into the smaller part, loop on the larger one
			if (store - lo < hi - store)
			{
				// This keeps the recursion depth at about log2 n, for example 20 for a million
				// items.
				sort(lo, store - 1);
				lo = store + 1;
			}
			else
			{
				sort(store + 1, hi);
				hi = store - 1;
			}
		}
		// sortComplete is called for every part once it is sorted, and for the whole range last;
		// false stops all further work.
		if (!stopped && !vector.sortComplete(first, last))
			stopped = true;
	}
}
