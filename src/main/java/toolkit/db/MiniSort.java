package toolkit.db;

import java.util.Vector;

/**
 * Sorts a Vector by the order of a SortCompareInterface (isExchangeSortOrder). The sort is an
 * insertion sort, so elements that need no exchange keep their order.
 */
public class MiniSort {
	private Vector v;
	private SortCompareInterface comp;
	private boolean reverse;
	private boolean inPlace;

	public MiniSort(Vector v, SortCompareInterface comp) {
		this(v, comp, false, true);
	}

	/**
	 * @param reverse sort in the opposite order
	 * @param inPlace sort v itself; otherwise a copy is sorted and v is left as it is
	 */
	public MiniSort(Vector v, SortCompareInterface comp, boolean reverse, boolean inPlace) {
		this.v = v;
		this.comp = comp;
		this.reverse = reverse;
		this.inPlace = inPlace;
	}

	/**
	 * The sorted Vector.
	 */
	public Vector getResult() {
		if (v == null)
			return null;
		// Vector.clone copies the list but not its elements, so a copy sorts the same objects.
		Vector r = inPlace ? v : (Vector)v.clone();
		for (int i = 1; i < r.size(); i++) {
			Object x = r.elementAt(i);
			int j = i;
			// Shifting stops at the first element that need not be exchanged with x. Equal
			// elements keep their order.
			while (j > 0 && exchange(r.elementAt(j - 1), x)) {
				r.setElementAt(r.elementAt(j - 1), j);
				j--;
			}
			r.setElementAt(x, j);
		}
		return r;
	}

	private boolean exchange(Object before, Object after) {
		// With reverse, the arguments are swapped rather than the answer negated, so pairs that
		// need no exchange either way still stay put.
		return reverse ? comp.isExchangeSortOrder(after, before) : comp.isExchangeSortOrder(before, after);
	}

	/**
	 * Sorts v itself and returns it.
	 */
	public static Vector sort(Vector v, SortCompareInterface comp) {
		return new MiniSort(v, comp).getResult();
	}
}
