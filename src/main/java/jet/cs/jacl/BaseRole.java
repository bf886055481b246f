/*
 * Role principal that reports the names of its users, parent roles, subroles and groups.
 */
package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

public interface BaseRole extends Principal
{
   /**
    * Type code 2 marks role principals in JAclEntryImpl.
    */
   byte PRINCIPAL_TYPE = 2;
   String EVERYONEROLE = "everyone";
   String ADMINROLE = "administrators";

   public Vector getSubUserNames();
   public Vector getParentRoleNames();
   public Vector getSubRoleNames();
   public Vector getGroupNames();
}
