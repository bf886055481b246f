/*
 * Adapts a user authenticator to the ExSecurityData lookup interface, exposing users only: getUser
 * and getAllUsers build BaseUserImpl objects that carry just a name, taken from the names the
 * authenticator lists for the privilege URI fixed at construction. Role and group lookups return
 * null or an empty Vector. Every call enumerates the authenticator's names again, and nothing is
 * cached between calls.
 */
package jet.server.jrc.security;

import java.util.Enumeration;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.secinfo.BaseUserImpl;
import jet.server.intf.security.ExSecurityData;
import jet.server.userman.UserAuthenticator;

public class SecurityDataImpl2 implements ExSecurityData {

    private UserAuthenticator userAuthenticator;
    private String privilegeUri = null;


    public SecurityDataImpl2(UserAuthenticator authenticator, String type) {
        userAuthenticator = authenticator;
        privilegeUri = type;
    }


    // not impl
    public BaseRole getRole(String s) {
        return null;
    }

    /**
     * Scans the authenticator's name enumeration in order and returns a new user holding only the
     * name on the first equal entry. For names [a, b] and "b", the match comes on the second
     * element. A null argument or a name with no match yields null.
     */
    public BaseUser getUser(String userName) {
        if (userName == null) 
            return null;
        
        for (Enumeration e = userAuthenticator.getUserNames(privilegeUri); e.hasMoreElements();) {
            Object name = e.nextElement();
            if (name.equals(userName)) {
                BaseUserImpl baseUser = new BaseUserImpl();
                baseUser.setName(userName);
                return baseUser;
            }
        }

        return null;
    }

    // not impl
    public Vector getAllRoles(String s) {
        return new Vector();
    }

    // not impl
    public BaseGroup getGroup(String groupName) {
        return null;
    }

    /**
     * The argument serves only as a null guard and is otherwise ignored, so every name the
     * authenticator lists becomes a user, in enumeration order.
     */
    public Vector getAllUsers(String s) {
        Vector allUsrVector = new Vector();
        if (s == null)
            return allUsrVector;

        for (Enumeration e = userAuthenticator.getUserNames(privilegeUri); e.hasMoreElements();) {
            // The cast assumes the enumeration yields Strings; any other element type throws
            // ClassCastException.
            String userName = (String) e.nextElement();
            BaseUserImpl bUser = new BaseUserImpl();
            bUser.setName(userName);
            allUsrVector.add(bUser);
        }
        return allUsrVector;
    }

    // not impl
    public Vector getAllGroups(String s) {
        return new Vector();
    }

}
