package jet.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * The in-place sort that the group engine (Group.sortGroup) and the data stream run over their
 * lists.
 */
class QuickSorterTest {
	/**
	 * Ordered by value, so equal values compare as 0.
	 */
	private static class Num implements QuickSortableNode {
		final int v;

		Num(int v) {
			this.v = v;
		}

		public int compareTo(QuickSortableNode x) {
			return Integer.compare(v, ((Num) x).v);
		}
	}

	private static class List implements QuickSortableVector {
		final Num[] items;

		List(int[] values) {
			items = new Num[values.length];
			for (int i = 0; i < values.length; i++)
				items[i] = new Num(values[i]);
		}

		public int size() {
			return items.length;
		}

		public QuickSortableNode nodeAt(int i) {
			return items[i];
		}

		/**
		 * The sorter reorders only through swap; nodeAt gives what it compares.
		 */
		public void swap(int i, int j) {
			Num t = items[i];
			items[i] = items[j];
			items[j] = t;
		}

		public boolean sortComplete(int first, int last) {
			return true;
		}

		int[] values() {
			int[] v = new int[items.length];
			for (int i = 0; i < v.length; i++)
				v[i] = items[i].v;
			return v;
		}
	}

	@Test
	void sortsAscendingDescendingAndWithinARange() {
		// A fixed seed keeps the data the same each run; 500 values from 0 to 49 give many equal
		// keys.
		Random r = new Random(7);
		int[] values = new int[500];
		for (int i = 0; i < values.length; i++)
			values[i] = r.nextInt(50);
		int[] sorted = values.clone();
		Arrays.sort(sorted);

		List asc = new List(values);
		new QuickSorter(asc, QuickSorter.ASCENDING).sort();
		assertArrayEquals(sorted, asc.values());

		List desc = new List(values);
		new QuickSorter(desc, QuickSorter.DESCENDING).sort();
		int[] reversed = new int[sorted.length];
		for (int i = 0; i < sorted.length; i++)
			reversed[i] = sorted[sorted.length - 1 - i];
		assertArrayEquals(reversed, desc.values());

		List part = new List(new int[] {9, 5, 3, 8, 1, 0});
		QuickSorter s = new QuickSorter(part, QuickSorter.ASCENDING);
		// Both ends inclusive: positions 1 to 4 (5, 3, 8, 1) become 1, 3, 5, 8, while 9 and 0
		// stay.
		s.setRange(1, 4);
		s.sort();
		assertArrayEquals(new int[] {9, 1, 3, 5, 8, 0}, part.values());
	}
}
