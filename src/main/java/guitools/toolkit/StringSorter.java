/*
 * Sorts a String array in place with a recursive quicksort that uses the middle element as pivot.
 * It can optionally compare upper-cased copies so that case is ignored, while the stored strings
 * stay unchanged.
 */
package guitools.toolkit;

public class StringSorter {

  public static void sortString (String[] ar) {
    sortString (ar, 0, ar.length - 1, false);
  }
  
  public static void sortString (String[] ar, boolean ignore) {
    sortString (ar, 0, ar.length - 1, ignore);
  }

  /**
   * Sorts indices start to end inclusive; when end is not above start nothing happens, so an empty
   * array returns at once. Example: [b, a, c] pivots on a, swaps b and a, then recurses on indices
   * 1 to 2.
   */
  public static void sortString (String[] ar, int start, int end, boolean ignore) {
    int i = start;
    int k = end;

    if (end > start) {
      String tempi = ar[(start + end) / 2];
      if (ignore)
        tempi = tempi.toUpperCase();

      while (i <= k) {
        String temp = (ignore ? ar[i].toUpperCase() : ar[i]);
        while (i < end && temp.compareTo (tempi) < 0) {
          i ++;
          temp = (ignore ? ar[i].toUpperCase() : ar[i]);
        }
        temp = (ignore ? ar[k].toUpperCase() : ar[k]);

        while (k > start && temp.compareTo (tempi) > 0) {
          k --;
          temp = (ignore ? ar[k].toUpperCase() : ar[k]);
        }
         
        if (i <= k) {
          swap (ar, i, k);
          i ++;
          k --;
        }
      }

      if (start < k)
        sortString (ar, start, k, ignore);

      if (i < end)
       sortString (ar, i, end, ignore);

    }
  }

  private static void swap (String[] ar, int i, int k) {
    String temp = ar[i];
    ar[i] = ar[k];
    ar[k] = temp;
  }
}
