package jet.server.jrc.resource.nls;

import java.util.List;
import java.util.Vector;

/**
 * The NLSSorter class use merge sort to sort specific objects. It's stable
 * sort, don't modify the array content you want to sort. Otherwise, the array
 * elements may be changed to an unexpected state.
 */
public class NLSSorter {
	/**
	 * Sorts the list of objects according to the ordering specified by
	 * the given Comparator
	 * @param list the list need to be sorted.
	 * @param c the Comparator used to compare list elements.
	 */
	public static void sort(List list, NLSComparator c){
		// Sorts a copy and writes it back by index, so the list must support set but need not
		// support structural change.
		Object[] arr;
		arr = list.toArray();
		sort(arr, c);
		for(int i = 0; i < arr.length; i++){
			list.set(i,arr[i]);
		}
	}

	/**
	 * Sorts the vector of objects according to the ordering specified by
	 * the given Comparator
	 * @param list the vector need to be sorted.
	 * @param c the Comparator used to compare vector elements.
	 */
	public static void sort(Vector list, NLSComparator c){
		Object[] arr;
		arr = list.toArray();
		sort(arr, c);
		for(int i = 0; i < arr.length; i++){
			list.setElementAt(arr[i], i);
		}
	}
	/**
	 * Sorts the array of objects according to the ordering specified by
	 * the given Comparator, or by natural ordering if it is null.
	 * @param array the array need to be sorted.
	 * @param c the Comparator used to compare array elements.
	 */
	public static void sort(Object[] array, NLSComparator c){
		
		// The clone is the scratch array: the merge alternates between it and the caller's array,
		// and the final result lands in the caller's array.
		Object[] copy = array.clone();
		// A null comparator means the elements must be Comparable to each other.
		if(c == null)
			naturalMergeSort(copy, array, 0, array.length);
		else
			comparatorMergeSort(copy, array, 0, array.length, c);
		
	}
	
	private static void swap(Object[] array, int i, int j){
		Object t = array[i];
		array[i] = array[j];
		array[j] = t;
	}
		
	/**
	 * Merge sorts the specified range using the natural ordering of the elements.
	 * @param src the source array.
	 * @param dest the array into which the sorted range is stored.
	 * @param from the initial index of the range to be sorted,
     *        inclusive
	 * @param to the final index of the range to be sorted, exclusive.
	 */
	private static void naturalMergeSort(Object[] src, Object[] dest, int from, int to){
		
		final int len = to-from;
		
		// Ranges under 7 elements are insertion sorted in place in dest, which is cheaper than
		// recursing further. Swapping only on a strict greater-than keeps equal elements in order.
		if(len < 7){
			for(int i = from; i < to; i++){
				for(int j = i; j > from && ((Comparable)dest[j-1]).compareTo((Comparable)dest[j]) > 0; j--)
					swap(dest, j, j-1);
			}
			return;
		}
		
		// Shift halves the sum; for from 0 and to 10, mid is 5.
		int mid = ( from + to ) >> 1;
		// Source and destination are swapped on recursion, so each half ends sorted in src, ready
		// to merge back into dest.
		naturalMergeSort(dest, src, from, mid);
		naturalMergeSort(dest, src, mid, to);
		// If the left half's last element is not greater than the right half's first, the halves
		// are already in order and are copied without merging.
		if(((Comparable)src[mid-1]).compareTo((Comparable)src[mid]) <= 0){
			System.arraycopy(src, from, dest, from, len);
			return;
		}
		for(int i = from, p = from, q = mid; i < to; i++){
			// Takes from the right only when strictly smaller, so on ties the left element goes
			// first and the sort stays stable.
			if(q < to && (p >= mid || ((Comparable)src[p]).compareTo(src[q]) > 0))
				dest[i] = src[q++];
			else
				dest[i] = src[p++];
		}
	}
	
	/**
	 * Merge sorts the specified range using the given Comparator.
	 * @param src the source array.
	 * @param dest the array into which the sorted range is stored.
	 * @param from the initial index of the range to be sorted,
     *        inclusive
	 * @param to the final index of the range to be sorted, exclusive.
     * @param c the Comparator to determine the order of the sort.
	 */
	private static void comparatorMergeSort(Object[] src, Object[] dest, int from, int to, NLSComparator c){
		
		final int len = to-from;
		
		// Same insertion sort cutoff as the natural ordering version.
		if(len < 7){
			for(int i = from; i < to; i++){
				for(int j = i; j > from && c.compare(dest[j-1], dest[j]) > 0; j--)
					swap(dest, j, j-1);
			}
			return;
		}
		
		int mid = ( from + to ) >> 1;
		comparatorMergeSort(dest, src, from, mid, c);
		comparatorMergeSort(dest, src, mid, to, c);
		// Shortcut when the two sorted halves already meet in order.
		if(c.compare(src[mid-1], src[mid]) <= 0){
			System.arraycopy(src, from, dest, from, len);
			return;
		}
		for(int i = from, p = from, q = mid; i < to; i++){
			// Strict greater-than keeps equal elements in their original order.
			if(q < to && (p >= mid || c.compare(src[p], src[q]) > 0))
				dest[i] = src[q++];
			else
				dest[i] = src[p++];
		}
	}
}
