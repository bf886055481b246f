/*
 * Treats every User principal as a member and reports the realm's whole roster. members() lists
 * each name from the realm named by realmName, and getMemberCount counts realm.users. Any
 * exception is swallowed, so members() keeps whatever it gathered and getMemberCount returns zero.
 */
package jet.server.userman;

import java.security.Principal;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.api.exception.NoSuchUserException;

public class WorldGroupImpl extends GroupImpl {

  public WorldGroupImpl()
  {
    super();
  }

  public WorldGroupImpl(String name)
  {
    super(name);
  }

  public boolean isMember(Principal principal) {
    return principal instanceof User;
  }

  public Enumeration members() {
    Vector v = new Vector();

    try {
      Realm realm = Realm.get(this.realmName);

      for (Enumeration e = realm.getUserNames();
           e.hasMoreElements();) {
        String username = (String)e.nextElement();
        Object p = null;
        try {
          // A name with no matching user is looked up as a group instead, so groups can appear
          // among the members.
          p = realm.getUser(username);
        } catch (NoSuchUserException ex) {
          p = realm.getGroup(username);
        }
        v.addElement(p);
      }
    } catch (Exception e) {}

    return v.elements();
  }

  public int getMemberCount() {
    int ret = 0;

    try {
      Realm realm = Realm.get(this.realmName);
      ret = realm.users.size();
    } catch (Exception e) {}

    return ret;
  }

}
