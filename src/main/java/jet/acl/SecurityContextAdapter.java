package jet.acl;

import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;

/**
 * An adapter class for SecurityContext to JAcl.
 */
public class SecurityContextAdapter implements SecurityData
{
    private SecurityContext context = null;
    private Hashtable roleTable = new Hashtable();;
    private SimpleUser currentUser = null;
    
public SecurityContextAdapter(SecurityContext context) 
{
    this.context = context;
    init();
}

//get role according to the given role name.
public BaseRole getRole(String name)
{
    return (SimpleRole)roleTable.get(name);
}

//get user according to the given user name.
public BaseUser getUser(String name)
{
    // Only the context's own user is known, so any other name yields null. A null name throws
    // NullPointerException.
    if(name.equals(currentUser.getName()))
        return currentUser;
    else
        return null;
}

//get user group according to the given user group name.
public BaseGroup getGroup(String name)
{
    return null;
}

/**
 * Builds the single known user from the context, plus one role per distinct role name holding only
 * that user. A null role list gives no roles, and repeated names are skipped.
 */
public void init()
{
    currentUser = new SimpleUser(context.getUserName(),context.getEmail(),context.getSalutation());
    Vector roles = context.getRoles();
    int length = roles == null ? 0 : roles.size();
    String roleName = null;
    for(int i = 0 ; i < length ; ++i)
    {
        roleName = (String)roles.elementAt(i);
        if(!(currentUser.isHaveParentRole(roleName)))
        {
            currentUser.addParentRole(roleName);
            SimpleRole role = new SimpleRole(roleName);
            role.addSubUser(currentUser.getName());
            roleTable.put(role.getName(),role);
        }
    }
}
}
