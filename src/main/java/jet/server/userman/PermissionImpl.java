package jet.server.userman;

import java.security.acl.Permission;

/**
 * An instance of this class is the most basic permission for realm,Users ,groups
 *
 */

public class PermissionImpl implements Permission{
   /* Name of the permission */
   protected String name;

   /*
    * Return a string representation of the object
    */
   public String toString(){
      return "PermissionImpl:" + hashCode() + " " + name;
   }

   public PermissionImpl(String name){
      this.name = name;
   }
   
   /*
    * Indicates whether some other object is "equal to" this one
    */
   public boolean equals(Object o){
      // Equality ignores case, but hashCode is not overridden, so equal permissions may land in
      // different hash buckets.
      if(o instanceof PermissionImpl){
         return name.equalsIgnoreCase(((PermissionImpl)o).getName());
      }
      else{
         return false;
      }
   }

   /**
    * Get the name of the permission
    */
   public String getName(){
      return name;
   }
}
