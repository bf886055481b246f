package jet.server.jrc.security;

import java.security.Principal;

import jet.server.intf.security.Comparator;
import jet.server.intf.security.Group;

/**
 *  This class implements the <code>Comparator</code> interface 
 *  for comparing <code>Group</code> instances.
 *
 *
 */
public class GroupComparator implements Comparator {

    /**
     *  Compares its two Group arguments for order.  Returns a negative integer, zero, or a 
     *  positive integer as the first argument is less than, equal to, or greater than the second.<p>
     *
     *  @param o1 the first Object to be compared.
     *  @param o2 the second Object to be compared.
     *
     *  @return a negative integer, zero, or a positive integer as the first argument is less 
     *  than, equal to, or greater than the second.
     */
    public int compare(Object o1, Object o2)
    {
        Principal g1 = (Group)o1;
        Principal g2 = (Group)o2;
        // Orders groups by name, ignoring case. Both arguments must be Group instances or the cast
        // throws ClassCastException.
        return g1.getName().compareToIgnoreCase(g2.getName());
    }
}
