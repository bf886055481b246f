package jet.server.jrc.security;

import java.security.Principal;

import jet.server.intf.security.Comparator;
import jet.server.intf.security.User;

/**
 *  This class implements the <code>Comparator</code> interface 
 *  for comparing <code>User</code> instances by name, ignoring case.
 */
public class UserComparator implements Comparator {

    public int compare(Object o1, Object o2)
    {
        Principal u1 = (User)o1;
        Principal u2 = (User)o2;
        // Case is ignored, so "Admin" equals "admin". A null name throws NullPointerException.
        return u1.getName().compareToIgnoreCase(u2.getName());
    }
}
