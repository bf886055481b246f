package jet.server.userman;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.IOException;
import java.security.Principal;
import java.security.acl.Group;
import java.util.Enumeration;
import java.util.Vector;

import jet.cs.EncodeExProperties;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchUserException;

/**
 * An instance of this class represents a group of {@link jet.server.userman.UserImpl users and/or groups} of users.
 */

public class GroupImpl implements Group
{
    /* group name */
    protected String name;

    /* description */
    protected String description = "";

    /* time created */
    protected long timeCreation;

    /* administrator or not */
    protected boolean bAdministrator = false;

    /* realm to define this group */
    protected String realmName;

    /* between him and all groups he belongs to */
    protected Vector parentGroups = new Vector();

    /* between him and all his members */
    protected Vector children = new Vector();

    //to control if it is ldap authentication
    protected boolean ldapFlag = false;

    /**
     * Cached Class object used as the lock in loadFromFile, so every load of a group file is
     * serialised on one shared monitor rather than on an instance.
     */
    private static Class   groupImplClass;
    
    

    /*
     * Get the description of the group.
     */
    public synchronized String getDescription()
    {
        // A null description is reported as an empty string, so getProperties always writes a
        // non-null value.
        if(description == null){ 
            return "";
        }
        else{
            return description;
        }
    }

    /*
     * Set the description of the group.
     */
    public synchronized void setDescription(String des){
        description = des;
    }


    /*
     * list the invalid principal, we will remove this principal in the group member list
     */
    public synchronized Enumeration listDisappearedPrincipal(){
        // A name counts as disappeared only when the realm has neither a user nor a group by that
        // name; any exception, including a realm that is not a SharedPasswordRealm, skips the name
        // silently.
        Vector v = new Vector();
        boolean blnNoUser = false;
        boolean blnNoGroup = false;
        for(int i = 0; i < children.size(); i++){
            String name = (String)children.elementAt(i);
            blnNoUser = false;
            blnNoGroup = false;
            try{
                Realm realm = Realm.get(realmName);
                if(!((SharedPasswordRealm)realm).isUserExist(name))
                    blnNoUser = true;
                if(!realm.isGroupExist(name))
                    blnNoGroup = true;
                    
                if(blnNoUser && blnNoGroup){
                    v.addElement(name);
                    blnNoUser = false;
                    blnNoGroup = false;
                }
            } 
            catch(Exception ex){ }
        }
        return v.elements();
    }
    
    /**
     * Only the parent's name is recorded, and a repeated call adds a duplicate entry.
     */
    public synchronized void insertIntoGroup(Group group){
        parentGroups.addElement(group.getName());
    }

    /*
     * Return a string representation of the object
     */
    public String toString(){
        return "Group@" + hashCode() + " " + name;
    }

    public GroupImpl(){
        timeCreation = System.currentTimeMillis();
    }


    /**
     * Create a group with the given name.
     */
    public GroupImpl(String name){
        this.name = name;
        timeCreation = System.currentTimeMillis();
    }

    /**
     * get the ldapFlag.
     */
    public boolean getLdapFlag()
    {
        return ldapFlag;
    }

    /**
     * set the ldapFlag.
     */
    public void setLdapFlag(boolean ldapFlag)
    {
        this.ldapFlag = ldapFlag;
    }

    /**
     * Get all groups that have this group as a member.
     * @return the groups containing this group
     */
    public synchronized Vector getParentGroups(){
        // The live internal Vector is returned, so changes made by the caller alter this group's
        // parent list directly.
        return parentGroups;
    }

    /**
     * Remove a member from the group.
     * @param user The user to be removed from the group.
     * @return  true if he is a member and the operation succeed;
     *         false if he is not a member.
     */
    public synchronized boolean removeMember(Principal user) {
        // Both the test and the removal below compare names ignoring case, so "Sales" removes a
        // child stored as "sales".
        if(!isMember(user)) {
            return false;
        }

        for(int i = 0; i < children.size(); i++){
            String element = (String)children.elementAt(i);
            if(element.equalsIgnoreCase(user.getName())) {
                children.removeElement(element);
                break;
            }
        }

        // The back link in the member is dropped too, keeping the two directions of the relation
        // in step; the casts assume User members are UserImpl and Group members are GroupImpl.
        if(user instanceof User) {
            ((UserImpl)user).removeFromGroup(this);
        }
        else {
            if(user instanceof Group) {
                ((GroupImpl)user).removeFromGroup(this);
            }
        }

        return true;
    }

    /* Is the user/group a member of this group? True if yes.
     * @param user User/Group to be examined
     *@return true if yes; false if not.
     */
    public synchronized boolean isMember(Principal user) {
        // Comparison is by name and ignores case; a null principal name throws
        // NullPointerException.
        for(int i = 0; i < children.size(); i++) {
            String element = (String)children.elementAt(i);
            if(element.equalsIgnoreCase(user.getName())){
                return true;  //it is a member
            }
        }
        return false;
    }

    /**
     * Set the realm this group belongs to.
     */
    public synchronized void setRealmName(Realm realm){
        realmName = realm.getName();
    }

    public synchronized void setRealmName(String name){
        realmName = name;
    }

    /**
     * Get the realm name this group belongs to.
     */
    public synchronized String getRealmName(){
        return realmName;
    }

    /**
     * Returns null when the file is missing or when anything fails while reading, including an
     * unknown "class" value or a class that is not a GroupImpl.
     */
    static Group loadFromFile(String sFile){
        Class c; 
        if(groupImplClass != null){
            c = groupImplClass;
        } else {
            c = classForName("jet.server.userman.GroupImpl");
            groupImplClass = c;
        }
        synchronized(c){
            File file = new File(sFile);
            if(!file.exists()) {
                return null;
            }

            try {
                EncodeExProperties prop = new EncodeExProperties();
                prop.load(file);
                // The stored "class" property picks the concrete subclass, which needs a public
                // no-argument constructor; timeCreation is not read back, so it becomes the load
                // time.
                GroupImpl group = (GroupImpl)Class.forName(prop.getProperty("class", "jet.server.userman.GroupImpl")).newInstance();
                group.name = prop.getProperty("name", "");
                group.description = prop.getProperty("description", "");
                // Reads key "administrator", while getProperties writes "Administrator"; whether
                // the two match depends on how EncodeExProperties treats key case.
                group.bAdministrator = prop.getProperty("administrator", false);
                int count = prop.getProperty("group.count", 0);
                int i;

                // Entries are read as group.0 to group.(count-1); empty or absent entries are
                // skipped, so a count that is too large does no harm.
                for(i = 0; i < count; i++) {
                    String str = prop.getProperty("group." + i,"");

                    if(str.length() > 0) {
                        group.parentGroups.addElement(str);
                    }
                }

                count = prop.getProperty("child.count", 0);

                for(i = 0; i < count; i++) {
                    String str = prop.getProperty("child." + i, "");

                    if(str.length() > 0) {
                        group.children.addElement(str);
                    }
                }

                return group;
            }
            catch(Exception ex) {
                return null;
            }
        }
    }

    /**
     * Set whether the group is an administrators group.
     */
    public synchronized void setAdministrator(boolean administrator) {
        bAdministrator = administrator;
    }

    /**
     * An IOException is rethrown as an unchecked exception, so a failed save reaches the caller.
     */
    public synchronized void save(String sFile)	{
        try {
            getProperties().save(sFile, "");
        } 
        catch(IOException ex) {
            throw new RuntimeException("Cannot save group file " + sFile, ex);
        }
    }

    /**
     * Add a member to this group.
     * Accept <tt>Principal</tt> rather than <tt>User</tt> type so that
     * group hierarchy can be maintained.
     * @return  true if the operation succeed.
     *         false if he is already a member or it is a group to build circle
     */
    public synchronized boolean addMember(Principal user){
        // Cycle guard: a group may not join itself, nor join a group that is already among its own
        // descendants. For example, if A contains B, then B.addMember(A) returns false.
        if(user instanceof Group){
            if(name.equals(user.getName())){
                return false;
            }
            // The check on the candidate walks its children recursively through the realm.
            if(((GroupImpl)user).isDescendant(name)){
                return false;
            }
        }
        if(isMember(user)){
            return false; // he is already a member
        }
        // The name is stored first, then the back link is set on the member, which mirrors
        // removeMember.
        children.addElement(user.getName());
        if(user instanceof User){ // judge if he is just a user
            ((UserImpl)user).insertIntoGroup(this);
        }
        else{
            if(user instanceof Group)
                ((GroupImpl)user).insertIntoGroup(this);
        }
        return true;
    }


    /**
     * Print the contents of the hierarchy.
     * Used for debugging purposes.
     */
    public void dump(){
        JDebug.INFO( this + 
                     "\n    children:" + children ); 
    }


    /*
     * Return the properties of the object.
     */
    public synchronized EncodeExProperties getProperties() throws IOException {
        // Keys written here are the ones loadFromFile reads, apart from the case of
        // "Administrator" and the "Creation" value, which is not read back.
        EncodeExProperties ps = new EncodeExProperties();

        ps.setProperty("class", getClass().getName());
        ps.setProperty("name", name);
        ps.setProperty("description", getDescription());
        ps.setProperty("Administrator", bAdministrator);
        ps.setProperty("Creation", timeCreation);
        ps.setProperty("group.count", parentGroups.size());

        int i;

        for(i = 0; i < parentGroups.size(); i++) {
            ps.setProperty("group." + i,
                           (String)parentGroups.elementAt(i));
        }

        ps.setProperty("child.count", children.size());

        for(i = 0; i < children.size(); i++) {
            ps.setProperty("child." + i,
                           (String)children.elementAt(i));
        }

        return ps;
    }

    /**
     * Return the name of the group.
     * Every object that serves as a principal must have a name
     * as returned by this method.
     */
    public synchronized String getName(){
        return name;
    }

    public synchronized void setName(String newName){
        name = newName;
    }

    
    static private Class classForName(String className) {
        try {
            return Class.forName(className);
        } 
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        } 
    }
    /**
     *Remove this group from the parentGroups
     */
    public synchronized void removeFromGroup(Group group){
        // Removal matches the exact name, unlike the case-insensitive matching on children.
        parentGroups.removeElement(group.getName()); // groupname is key
    }

    /**
     * Return an enumeration that can iterate through all
     * the members of this group.
     */
    public synchronized Enumeration members(){
        //new Vector for returns just valid elements
        Vector v = new Vector();
        // Names the realm cannot resolve as either a user or a group are left out without any
        // error, so the number of results can be smaller than children.size().
        for(int i = 0; i < children.size(); i++){
            String name = (String)children.elementAt(i);
            try{
                Realm realm = Realm.get(realmName);
                Object user = null;
                try{
                    // A user is tried first; a group is looked up only when no user has that name,
                    // so a user hides a group of the same name.
                    user = realm.getUser(name);
                } catch (NoSuchUserException ex){
                    user = realm.getGroup(name);
                }
                v.addElement(user);
            }catch(Exception e){
                //do nothing
            }
        }
        return v.elements();
    }

    /**
     * Return the count of children.
     */
    public synchronized int getMemberCount(){
        // Counts only members the realm still resolves, giving the same number as iterating
        // members().
        int n = children.size();
        int count = 0;
        for(int i = 0; i < n; i++){
            String name = (String)children.elementAt(i);
            try{
                Realm realm = Realm.get(realmName);
                try{
                    realm.getUser(name);
                } catch (NoSuchUserException ex){
                    realm.getGroup(name);
                }
                //if Exception don't accur
                count++;
            }catch(Exception ex){
                //some of user/group has been removed
            }
        }
        return count;
    }
    
    /**
     * Find whether the group is descendant of the given group.
     * @return true if the group is one of decendants of the parent.
     */
    public synchronized boolean isDescendant(String parent){
        try{
            Realm realm = Realm.get(realmName);
        
            int n = children.size();
        
            // recursively visit all the child groups
            for(int i = 0; i < n; i++) {
                String child = (String)children.elementAt(i);
                //it is himself
                if(parent.equalsIgnoreCase(child))	{
                    return true;
                }
                try{
                    GroupImpl group = (GroupImpl)realm.getGroup(child);
                    //if the parent is in this group
                    if(group.isDescendant(parent)){
                        return true;
                    }
                } catch (NoSuchGroupException ex){
                    // some of the group/user were deleted
                }
            }
            return false;
        }catch(Exception ex){
            return false;
        }
    }
    
    /**
     * Return whether the group is an administrator.
     * The administrator has associated privileges with it since it is
     * a special group (that is, adminstrators)
     */
    public synchronized boolean isAdministrator(){
        return bAdministrator;
    }
}
