package jet.cs.jacl;

import java.security.Principal;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Implementation of JAclEntry interface.  Maintains a list of Permission objects
 * for a given Principal.  The principal is stored by name and type and resolved
 * through the SecurityData container, so a single implementation of JAclEntry
 * can be used for different Principal types.
 */
public class JAclEntryImpl implements JAclEntry
{
   protected boolean bNegative = false;
   protected String name = null;
   protected Vector vPermission = new Vector();
   protected String realmName;

   /**
    * Only the name and type tag are kept; getPrincipal resolves the object through securityData on
    * every call.
    */
   private String principalName = "";
   private SecurityData securityData;
   /**
    * Stays -1 until setPrincipal runs; any value other than the user or role tag is handled as a
    * group.
    */
   private byte principalType = -1;


/**
 * Returns a list of all aclEntry permission entries.
 */
   public synchronized Enumeration permissions()
   {
      // Enumerates a shallow copy, so callers may add or remove permissions while iterating.
      return ((Vector)vPermission.clone()).elements();
   }
/**
 * Remove a permission from this Acl entry.
 */
   public synchronized boolean removePermission(Permission permission)
   {
      if(permission == null)
         return false;

      if(vPermission.contains(permission))
      {
         vPermission.remove(permission);
         return true;
      }

      return false;
   }

   /**
    * JAclEntryImpl constructor
    */
   public JAclEntryImpl(String newName, SecurityData newSecurityData)
   {
      name = newName;
      securityData = newSecurityData;
   }

   public int hashCode()
   {
      // The hash mixes name, negative flag and kind, e.g. a positive user "bob" hashes
      // "bobfalseUser". An unset type hashes as Group.
      if(principalType == BaseUser.PRINCIPAL_TYPE)
         return (principalName + String.valueOf(bNegative) + "User").hashCode();
      else if(principalType == BaseRole.PRINCIPAL_TYPE)
         return (principalName + String.valueOf(bNegative) + "Role").hashCode();
      else
         return (principalName + String.valueOf(bNegative) + "Group").hashCode();
   }

   /**
    * Add a Permission to this Acl entry.  If the
    * Principal should be denied access, then call the
    * setNegativePermissions() method.  A JPermission replaces
    * an existing permission of the same type unless its
    * type is -1.
    */
   public synchronized boolean addPermission(Permission pNew)
   {
      if(pNew == null)
         return false;

      if(vPermission.contains(pNew))
         return false;

      if(pNew instanceof JPermission)
      {
         JPermission p = null;

         // Type -1 is never replaced, so several such permissions can coexist.
         if(((JPermission)pNew).getType() == -1)
         {
            vPermission.add(pNew);
            return true;
         }

         // remove any permissions that match this type
         for(Enumeration e = vPermission.elements();e.hasMoreElements();)
         {
            Object o = e.nextElement();
            if(!(o instanceof JPermission))
               continue;
            p = (JPermission)o;

            if(p.typeEquals(pNew))
            {
               // Returns at once after removing, so the enumeration is never advanced over the
               // changed Vector. The replacement goes to the end.
               vPermission.remove(p);
               vPermission.add(pNew);

               return true;
            }
         }

         vPermission.add(pNew);

         return true;
      }
      else
      {
         vPermission.add(pNew);

         return true;
      }
   }
   /**
    * Function checks to see if the Acl entry matches the passed permission.
    */
   public synchronized boolean checkPermission(Permission p2)
   {
      if(p2 == null)
         return false;

      for(int i=0; i < vPermission.size(); i++)
      {
         // Every stored permission is compared as it is. Matching uses equals, not typeEquals.
         if(vPermission.elementAt(i).equals(p2))
            return true;
      }

      return false;
   }
   /**
    * Sets the JAclEntry's Principal to the requested value
    */
   public synchronized boolean setPrincipal(Principal p2)
   {
      if(p2 == null)
         return false;

      String name = p2.getName();

      // Anything that is neither a BaseUser nor a BaseRole is recorded as a group.
      if(p2 instanceof BaseUser)
      {
         principalName = name;
         principalType = BaseUser.PRINCIPAL_TYPE;

         return true;
      }
      else if(p2 instanceof BaseRole)
      {
         principalName = name;
         principalType = BaseRole.PRINCIPAL_TYPE;

         return true;
      }
      else
      {
         principalName = name;
         principalType = BaseGroup.PRINCIPAL_TYPE;

         return true;
      }
   }

   /**
    * Returns the JAclEntry's principal
    */
   public Principal getPrincipal()
   {
      if(principalType == BaseRole.PRINCIPAL_TYPE)
         return securityData.getRole(principalName);
      else if(principalType == BaseUser.PRINCIPAL_TYPE)
         return securityData.getUser(principalName);
      else
         return securityData.getGroup(principalName);
   }
   /**
    * Determines if the Acl entry is assigned should prohibit access to the
    * resource.
    */
   public boolean isNegative()
   {
      return bNegative;
   }

   /**
    * Sets this entry to be a negative permission entry.  A negative entry
    * prevents access to resources.
    */
   public synchronized void setNegativePermissions()
   {
      bNegative = true;
   }
   /**
    * Removes ALL permissions from this JAclEntry.
    */
   public void removeAllPermissions()
   {
       vPermission.clear();
   }

   public Object clone()
   {
      JAclEntryImpl newEntry = new JAclEntryImpl(name, securityData);

        // The copy shares the same permission objects. Adding them through addPermission keeps the
        // replace-by-type rule.
        if(bNegative)
         newEntry.setNegativePermissions();

      for(int i=0; i<vPermission.size(); i++)
         newEntry.addPermission((JPermission)vPermission.elementAt(i));


      // The principal is re-resolved by name, so the copy points at whatever securityData holds
      // now.
      if(principalType == BaseRole.PRINCIPAL_TYPE)
         newEntry.setPrincipal(securityData.getRole(principalName));
      else if(principalType == BaseUser.PRINCIPAL_TYPE)
         newEntry.setPrincipal(securityData.getUser(principalName));
      else
         newEntry.setPrincipal(securityData.getGroup(principalName));


      return newEntry;

   }

}
