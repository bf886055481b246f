/*
 * User principal that reports its parent role names, group names and email address.
 */
package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

public interface BaseUser extends Principal
{
   byte PRINCIPAL_TYPE = 1;
   String ADMINUSER = "admin";
   String GUESTUSER = "guest";

   public Vector getParentRoleNames();
   public Vector getGroupNames();
   public String getEmail();
}
