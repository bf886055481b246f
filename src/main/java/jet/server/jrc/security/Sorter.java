/*
 * Provides a stable merge sort for Vectors and arrays, ordered by a security Comparator or, when
 * that is null, by the elements' Comparable ordering. The Vector form copies to an array, sorts
 * it, and writes the result back in place. The array form clones the array as a scratch buffer,
 * and the recursive merges swap the roles of the two arrays at each level. Ranges shorter than
 * seven elements use insertion sort, and two halves that are already in order are copied rather
 * than merged.
 */
package jet.server.jrc.security;

import java.util.Vector;

import jet.server.intf.security.Comparator;

public class Sorter {

  public static void sort(Vector v, Comparator c)
  {
     // Writing back with setElementAt keeps the same Vector instance, so existing references see
     // the sorted order.
     Object[] tmp = v.toArray();
     sort(tmp,c);
     for (int i = 0; i < tmp.length; i++)
        v.setElementAt(tmp[i], i);
  }

  public static void sort(Object[] a, Comparator c) {
    // The scratch copy must start with the same elements as the target, because each recursion
    // level reads from one array and writes into the other.
    Object aux[] = a.clone();
    if (c==null)
    mergeSort(aux, a, 0, a.length);
    else
    mergeSortWithComparator(aux, a, 0, a.length, c);
  }

  private static void swap(Object x[], int a, int b) {
    Object t = x[a];
    x[a] = x[b];
    x[b] = t;
}
  // merge sort by natural ordering; small ranges use insertion sort
  private static void mergeSort(Object src[], Object dest[], int low, int high)
  {
    int length = high - low;

    // Ranges of 0 to 6 elements are insertion-sorted directly in dest, swapping backward until the
    // neighbor is not greater.
    if  (length < 7) {
        for (int i=low; i<high; i++)
      for (int j=i; j>low &&
             (((Comparable)dest[j-1]).compareTo((Comparable)dest[j])>0); j--)
          swap (dest, j, j-1);
        return;
    }

    int mid = (low + high) >> 1;
    // The arguments are swapped, so each half ends up sorted in src, ready to be merged back into
    // dest.
    mergeSort(dest, src, low, mid);
    mergeSort(dest, src, mid, high);
    // When the left half's last element is not greater than the right half's first, the halves are
    // already in order. For example, [1,2,3,4] and [5,6,7] are copied in one arraycopy call.
    if (((Comparable)src[mid-1]).compareTo((Comparable)src[mid]) <= 0) {
    System.arraycopy(src, low, dest, low, length);
    return;
    }
      int p = low, q = mid;
      for (int i = low; i<high; i++) {
    // Using <= takes from the left half on ties, which keeps equal elements in their original
    // order.
    if  (q>=high || p<mid && ((Comparable)src[p]).compareTo(src[q]) <= 0)
        dest[i] = src[p++];
    else
        dest[i] = src[q++];
    }
    }
  // merge sort using the given comparator; small ranges use insertion sort
  private static void mergeSortWithComparator(Object src[], Object dest[], int low, int high, Comparator c)
  {

      // Follows the same scheme as mergeSort, except that every comparison goes through c.compare,
      // so the elements need not be Comparable.
      int length = high - low;

      if  (length < 7) {
          for (int i=low; i<high; i++)
      for (int j=i; j>low && c.compare(dest[j-1], dest[j])>0; j--)
          swap (dest, j, j-1);
      return;
      }

      int mid = (low + high) >> 1;
      mergeSortWithComparator(dest, src, low, mid, c);
      mergeSortWithComparator(dest, src, mid, high, c);
      if (c.compare(src[mid-1], src[mid]) <= 0) {
      System.arraycopy(src, low, dest, low, length);
      return;
      }
      int p = low, q = mid;
      for (int i = low; i<high; i++) {
      if  (q>=high || p<mid && c.compare(src[p],src[q]) <= 0)
          dest[i] = src[p++];
      else
          dest[i] = src[q++];
      }
      }

}
