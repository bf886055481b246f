/*
 * Declares a two-argument compare over Objects plus equals; it shares a name with
 * java.util.Comparator but is a separate type.
 */
package jet.server.intf.security;

public interface Comparator {
	public boolean equals(Object right);
	public int compare(Object element1,Object element2);
}
