/*
 * Compares two objects as Strings, alphabetically and ignoring letter case.
 */
package jet.server.jrc.security;

public class NameComparator implements jet.server.intf.security.Comparator {
  
  public int compare(Object o1, Object o2)
  {
    String str1 = (String)o1;
    return str1.compareToIgnoreCase((String)o2);
  }
  
}
