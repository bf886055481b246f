/*
 * Minimal BaseUser with a name, email, title and a duplicate-free list of parent role names;
 * SecurityContextAdapter fills it from the context's user details and roles. Groups are not kept.
 */
package jet.acl;

import java.util.Vector;

import jet.cs.jacl.BaseUser;

/**
 * A simple user class for SecurityContextAdapter.
 */
public class SimpleUser implements BaseUser
{
    private String name = null;
    private String email = null;
    private String title = null;
    
    /**
     * Role names in insertion order; addParentRole never stores duplicates.
     */
    private Vector parentRoles = new Vector();

public SimpleUser(String name, String email, String title) 
{
    this.name = name;
    this.email = email;
    this.title = title;
}

//add parent role into current user.
public void addParentRole(String parentRoleName)
{
    // Duplicate names are ignored, so adding "R" twice leaves one entry.
    if(!(parentRoles.contains(parentRoleName)))
        parentRoles.add(parentRoleName);
}

public int getParentRolesCount()
{
    return parentRoles.size();
}

//get the title of current user.
public java.lang.String getTitle()
{
    return title;
}

public void setTitle(java.lang.String title) 
{
    this.title = title;
}

public Vector getParentRoleNames()
{
    // The live list, not a copy; callers that change it change this user's roles.
    return parentRoles;
}

public String getName()
{
    return name;
}

public void setName(String name)
{
    this.name = name;
}

public Vector getGroupNames()
{
    // Null rather than an empty Vector, so callers must check before iterating.
    return null;
}

//get current user's email.
public String getEmail()
{
    return email;
}

public void setEmail(String email)
{
    this.email = email;
}

public void removeParentRole(String parentRoleName)
{
    parentRoles.remove(parentRoleName);
}

public boolean isHaveParentRole(String parentRoleName)
{
    return parentRoles.contains(parentRoleName);
}
}
