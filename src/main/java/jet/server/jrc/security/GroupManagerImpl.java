package jet.server.jrc.security;

import java.util.Enumeration;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.jacl.BaseGroup;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.intf.security.Group;
import jet.server.intf.security.GroupManager;
import jet.server.log.ServiceLogger;

/**
 * <code>GroupManagerImpl</code> Provides a group management interface
 * for groups administration.
 * It validates requests and delegates the data operations to
 * <code>GroupDataManager</code>. The <code>AclManager</code> is used to
 * remove the ACL entries of a group when the group is removed.
 */
public class GroupManagerImpl implements GroupManager{
    private GroupDataManager dataManager=null;
    private jet.server.jrc.security.AclManager aclManager=null;
    /**
     * @param dataObj <code>GroupDataManager</code>
     */
    public GroupManagerImpl(GroupDataManager dataObj) {
        this.dataManager=dataObj;
    }

    /**
     * Sets the ACL manager used when groups are removed.
     * @param aclManager the ACL manager.
     */
    public void setAclManager(AclManager aclManager)
    {
        this.aclManager=aclManager;
    }


    /**
     * Get all existing groups.
     * @return Enumeration All groups.
     */
    public Enumeration getAllGroups() {
        return dataManager.getAllGroups();
    }

    /**
     * Get all existing group names.
     * @return Enumeration All group names list.
     */
    public Enumeration getAllGroupNames() {
        return dataManager.getAllGroupNames();
    }

    /**
     * Get a specific group by its name.
     * @param groupName Name of the group to lookup
     * @return Group The group with that name.
     * @throws NoSuchGroupException if the group does not exist.
     */
    public Group getGroup(String groupName) throws NoSuchGroupException{
        return this.dataManager.getGroup(groupName);
    }

    /**
     * Validates the <code>name</code> attribute of the specified  object.
     * That is safe to assume that the based <code>name</code> is not null.
     * The permission are
     * A--Z
     * a--z
     * 0--9
     * _
     * space
     * ,
     * "."
     * @param name String to be tested
     * @return boolean,true if valid name else not.
     */
    public boolean isValidName(String name)
    {
        char c;
        // An empty string passes this loop and counts as valid; addNewGroup rejects empty names
        // before calling it.
        for(int i=0;i<name.length();i++)
        {
            c=name.charAt(i);
            // Only ASCII letters and digits pass; accented or other non-ASCII letters are
            // rejected.
            if ((c<'0' || c>'9') && (c<'a' || c>'z') && (c<'A' || c>'Z') && c!='_' && c!=',' && c!='.' && c!=' ')
            {
                return false;
            }
        }
        return true;
    }
    /**
     * Creates a new group from parameters of name, description and type.
     * @param groupName Name of the new group
     * @param groupDescription Description of the new group
     * @param type Type of the new group
     * @return null if success or reason string on failure.
     */
    public String addNewGroup(String groupName,
                                 String groupDescription,int type)
            throws GroupExistsException{

        // Null and empty names are rejected before isValidName, which would throw on null.
        if (groupName==null || groupName.length()==0) {
            return JSvrResource.getMessage("SECURITY_ERR_73_GROUP_NAME_NULL");
        }
        if(!isValidName(groupName))
        {
            // This message is a literal and is not taken from the resource bundle like the other
            // errors.
            return "Invalid group name:"+groupName+"\n"+"Valid name can contains only '_0-9a-zA-Z , . and blackspace'";
        }
        return this.dataManager.addNewGroup(groupName,groupDescription,type);
    }

    /**
     * Removes a group that has no parent groups, sub groups, users or roles,
     * together with its ACL entries.
     * @param groupName Name of the group to remove.
     * @return null if success or reason string on failure.
     * @throws InUseException if the group is still in use.
     */
    public String removeGroup(String groupName) throws
                          NoSuchGroupException,InUseException{
        // The cast assumes every cached Group is also a BaseGroup; a different Group type makes
        // this throw ClassCastException.
        BaseGroup group=(BaseGroup)getGroup(groupName);


        int subGroupCount=group.getSubGroupNames().size();
        int parentGroupCount=group.getParentGroupNames().size();
        int userCount=group.getUserNames().size();
        int roleCount=group.getRoleNames().size();

        // A group is removable only when it has no links of any kind, checked in this order, so
        // the first matching reason is the one reported.
        if(parentGroupCount>0)
        {
            throw new InUseException(JSvrResource.getMessage
                                     ("SECURITY_ERR_74_HAVE_PARENT_GROUP",
                                      groupName));
        }
        if(subGroupCount>0)
        {
            throw new InUseException(JSvrResource.getMessage
                                     ("SECURITY_ERR_75_HAVE_SUB_GROUP",
                                      groupName));
        }
        if(userCount>0)
        {
            throw new InUseException(JSvrResource.getMessage
                                     ("SECURITY_ERR_79_HAVE_SUB_USER",
                                      groupName));
        }
        if(roleCount>0)
        {
            throw new InUseException(JSvrResource.getMessage
                      ("SECURITY_ERR_94_REMOVE_GROUP_HAVE_ROLE",groupName));
        }

        // Remove the group's entries from every ACL.
        Enumeration entries=this.aclManager.getAllAclID();
        while(entries.hasMoreElements())
        {
            String id=(String)entries.nextElement();
            int aclId;
            try
            {
                // ACL ids are kept as strings; an id that is not a number is logged and skipped so
                // one bad id does not stop the cleanup.
                aclId=Integer.parseInt(id);
            }
            catch(NumberFormatException ex)
            {
                ServiceLogger.logError(ex);
                continue;
            }
            try
            {
                // A group missing from a given ACL is the normal case and is ignored; a vanished
                // ACL is only logged.
                this.aclManager.removeAclEntry(aclId,group);
                this.aclManager.removeExtendAclEntry(groupName,(byte)3);
            }
            catch(NoSuchAclEntryException ex)
            {
            }
            catch(NoSuchAclException ex)
            {
                ServiceLogger.logError(ex);
            }
        }
        // ACL entries are removed before the group record, so a database failure here leaves the
        // group with its ACL entries already gone.
        return dataManager.removeGroup(groupName);
    }

    /**
     * Removes a sub group from the specified parent group.
     * @param subGroupName Name of the group to remove
     * @param parentGroupName Name of the group to remove from
     * @return null if success or reason string on failure.
     * @throws NoSuchGroupException if one of the groups does not exist.
     */
    public String removeGroupFromParentGroup(String subGroupName,
                                           String parentGroupName) throws
            NoSuchGroupException{

       return dataManager.removeGroupFromParentGroup(subGroupName,parentGroupName);
    }
    /**
     * Adds <code>subGroupName</code> to <code>parentGroupName</code>.
     * Fails if both names are equal, if the parent group is a descendant of
     * the sub group, or if the sub group is already a child of the parent group.
     * @param subGroupName Name of the group to operate on
     * @param parentGroupName Name of the parent group to put the group into
     * @return null if success or reason string on failure.
     * @throws NoSuchGroupException if one of the groups does not exist.
     */
    public String addGroupIntoParentGroup(String subGroupName, String
                                           parentGroupName) throws
            NoSuchGroupException{
       // Called only for its exception, so a missing sub group fails with NoSuchGroupException
       // before any checks run.
       getGroup(subGroupName);

       Group pgValue=getGroup(parentGroupName);
       BaseGroup pgDAO=(BaseGroup)pgValue;

       // A group cannot be its own parent; this comparison is case sensitive.
       if(subGroupName.equals(parentGroupName))
       {
           return JSvrResource.getMessage
                           ("SECURITY_ERR_76_SAME_PARENT_GROUP_NAME");
       }
       // Refuses links that would create a cycle: if the parent already sits below the sub group,
       // adding it would make the hierarchy loop.
       if(isInGroupPosterity(subGroupName,parentGroupName))
       {// The parent group is a descendant of the sub group
           return JSvrResource.getMessage
                           ("SECURITY_ERR_77_IN_GROUP_POSTERITY",
                            new String[]{parentGroupName,subGroupName});
       }
       // Checks only the parent's list; GroupDataManager also checks the sub group's parent list
       // before writing.
       Vector vect=pgDAO.getSubGroupNames();
       for(int i=0;i<vect.size();i++)
       {
          String item=(String)vect.elementAt(i);
          if(subGroupName.equals(item))
          {
              return JSvrResource.getMessage
                              ("SECURITY_ERR_78_IS_GROUP_SON",
                               new String[]{parentGroupName,subGroupName});
          }
       }
       return dataManager.addGroupIntoParentGroup(subGroupName,parentGroupName);
    }

    /**
     * Recursive method deduces if <code>parentGroupName</code> is in
     * <code>subGroupName</code> branch.
     * @param subGroupName Name of sub group
     * @param parentGroupName Name of the group to look for
     */
    private synchronized boolean isInGroupPosterity(String subGroupName,String parentGroupName)
    {
        BaseGroup userObject=null;
        Vector vect=null;
        String groupName=null;
        try
        {
            // An unknown group has no descendants, so the search ends with false for that branch.
            userObject=(BaseGroup)getGroup(subGroupName);
        }
        catch(NoSuchGroupException ex)
        {
            return false;
        }
        vect=userObject.getSubGroupNames();
        for(int i=0;i<vect.size();i++)
        {
            groupName=(String)vect.elementAt(i);
            // This comparison ignores case, unlike the cache lookup and the same-name check, so
            // names differing only in case are treated as matching here.
            if(parentGroupName.equalsIgnoreCase(groupName))
            {
               return true;
            }
            else
            {
                // Depth-first recursion over sub groups; it terminates only because cycles are
                // refused when links are added.
                try
                {
                   //for checking its grandson is parentGroup
                   if(isInGroupPosterity(getGroup(groupName).getName(),
                                         parentGroupName))
                   {
                      return true;
                   }
                }
                catch(NoSuchGroupException ex)
                {}
            }
        }
        return false;
    }

}
