package guitools;

import java.awt.List;

/**
 * A List that keeps its items in alphabetical order, ascending or descending; an added item
 * goes to its place whatever index is given.
 */
public class SortedList extends List
{
	private boolean ascending;

	public SortedList(boolean ascending)
	{
		super();
		this.ascending = ascending;
	}

	public void add(String item)
	{
		// The index is ignored; the item goes to its sorted place.
		add(item, -1);
	}

	public void add(String item, int index)
	{
		int count = getItemCount();
		int pos = 0;
		while (pos < count) {
			// A linear scan; an item equal to existing ones goes after them in either order.
			int c = getItem(pos).compareTo(item);
			if (ascending ? c > 0 : c < 0)
				break;
			pos++;
		}
		super.add(item, pos);
	}

	public void addItem(String item)
	{
		add(item);
	}
}
