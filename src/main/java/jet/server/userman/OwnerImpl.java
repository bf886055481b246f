package jet.server.userman;

import java.security.Principal;
import java.security.acl.LastOwnerException;
import java.security.acl.NotOwnerException;
import java.security.acl.Owner;
import java.util.Vector;

/**
 * An instance of this class handles owners on certain objects.
 *
 */

public class OwnerImpl implements Owner {
   Vector owners = new Vector();

   public OwnerImpl(){
   }

   /**
    * Create an owner list.
    * @param owner Not used.
    */
   public OwnerImpl(Principal owner){
   }

   /**
    * Check if a given principal is an owner of this object.
    * @return true if he is an owner.
    */
   public synchronized boolean isOwner(Principal owner){
      return owners.contains(owner.getName());
   }

   /**
    * Add an owner to this owners list.
    * @param caller The current owner issuing this call.
    * @param newOwner New owner.
    * @return true if succeed.
    * @exception NotOwnerException Thrown if caller does not own this object.
    */
   public synchronized boolean addOwner(Principal caller,
                                        Principal newOwner)throws NotOwnerException {
      if(!owners.contains(caller.getName()))
         throw new NotOwnerException();
      if(owners.contains(newOwner.getName())){
         return false;
      }
      owners.addElement(newOwner.getName());
      return true;
   }
   
   /**
    * Remove an owner from this owners list.
    * @param caller The current owner issuing this call.
    * @param newOwner Owner to be deleted
    * @return true if succeed.
    * @exception NotOwnerException Thrown if caller does not own this object.
    * @exception LastOwnerException Thrown if only one owner is left.
    */
   public synchronized boolean deleteOwner(Principal caller,
                                           Principal newOwner)throws NotOwnerException, LastOwnerException {
      if(!owners.contains(caller.getName()))
         throw new NotOwnerException();
      // An owner can never be removed while only one remains, even a name that is not in the list.
      if(owners.size() == 1)
         throw new LastOwnerException();
      if(!owners.contains(newOwner.getName())){
         return false;
      }
      owners.removeElement(newOwner.getName());
      return true;
   }
    
   /**
    * Get the count of the current owners.
    */
   public int getCount(){
      return owners.size();
   }
}
