/*
 * Group principal that reports the names of its subgroups, parent groups, users and roles.
 */
package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

public interface BaseGroup extends Principal
{
   byte PRINCIPAL_TYPE = 3;

   public Vector getSubGroupNames();
   public Vector getParentGroupNames();
   public Vector getUserNames();
   public Vector getRoleNames();
}
