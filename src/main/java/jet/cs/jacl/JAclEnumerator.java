/*
 * Merges six entry tables into one Enumeration that yields the primary user, role and group
 * entries first, then the remaining user, role and group entries. Each table's enumeration is
 * created once by the constructor and drained in that order.
 */
package jet.cs.jacl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

/**
 * Class implements an Enumeration Interface so JAcl entries can be retrieved as
 * a single package of data.
 */
final class JAclEnumerator extends Object implements Enumeration
{
   JAcl acl;
   Enumeration primaryRoleEntries;
   Enumeration primaryGroupEntries;
   Enumeration primaryUserEntries;
   Enumeration userEntries;
   Enumeration roleEntries;
   Enumeration groupEntries;

   public Object nextElement()
   {
      // Holds the acl's monitor so each fetch does not run alongside other code synchronized on
      // the same acl; hasMoreElements takes no such lock.
      synchronized(acl)
      {
         // A later source is consulted only after every earlier one is empty; when all six are
         // empty this throws NoSuchElementException.
         if(primaryUserEntries.hasMoreElements())
            return primaryUserEntries.nextElement();
         else if(primaryRoleEntries.hasMoreElements())
            return primaryRoleEntries.nextElement();
         else if(primaryGroupEntries.hasMoreElements())
            return primaryGroupEntries.nextElement();
         else if(userEntries.hasMoreElements())
            return userEntries.nextElement();
         else if(roleEntries.hasMoreElements())
            return roleEntries.nextElement();
         else if(groupEntries.hasMoreElements())
            return groupEntries.nextElement();
         else
            throw new NoSuchElementException("Acl Enumerator");
      }
   }
   /**
    * JAclEnumerator constructor
    */
   JAclEnumerator(JAcl acl, Hashtable primaryUserEntries, Hashtable userEntries,
                  Hashtable primaryRoleEntries, Hashtable roleEntries,
                  Hashtable primaryGroupEntries, Hashtable groupEntries)
   {
      // Every table must be non-null, since elements() is called on each here.
      this.acl = acl;
      this.primaryUserEntries = primaryUserEntries.elements();
      this.primaryRoleEntries = primaryRoleEntries.elements();
      this.primaryGroupEntries = primaryGroupEntries.elements();
      this.userEntries = userEntries.elements();
      this.roleEntries = roleEntries.elements();
      this.groupEntries = groupEntries.elements();
   }

   public boolean hasMoreElements()
   {
      // True while any of the six sources has an element left.
      return (primaryUserEntries.hasMoreElements() || primaryRoleEntries.hasMoreElements() ||
            primaryGroupEntries.hasMoreElements() || userEntries.hasMoreElements() ||
            roleEntries.hasMoreElements() || groupEntries.hasMoreElements());
   }
}
