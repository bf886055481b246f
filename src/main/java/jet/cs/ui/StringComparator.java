/*
 * Orders objects, cast to String, alphabetically while ignoring letter case.
 */
package jet.cs.ui;

import java.util.Comparator;

class StringComparator implements Comparator {
  public int compare(Object obj, Object obj1) {
    return ( (String) obj).compareToIgnoreCase( (String) obj1);
  }
}
