/*
 * Minimal BaseRole holding a name and a list of member user names; SecurityContextAdapter builds
 * one per role of the context user. Role hierarchies are not kept: parent and sub-role adders and
 * removers do nothing, counts are zero and checks are false.
 */
package jet.acl;

import java.util.Vector;

import jet.cs.jacl.BaseRole;

/**
 * A simple role class for SecurityContextAdapter.
 */
public class SimpleRole implements BaseRole
{
    private String name = null;
    /**
     * User names without duplicates, kept so by addSubUser.
     */
    private Vector subUserNames = new Vector();

public SimpleRole(String name) 
{
    this.name = name;
}

//parent roles are not supported.
public void addParentRole(String roleName)
{
}

//sub roles are not supported.
public void addSubRole(String roleName)
{
}

//add sub user name into current role.
public void addSubUser(String subUserName)
{
    if(!(subUserNames.contains(subUserName)))
        subUserNames.add(subUserName);
}

public int getParentRolesCount()
{
    return 0;
}

public int getSubRolesCount()
{
    return 0;
}

public Vector getParentRoleNames()
{
    // A new empty Vector on each call, so changes by callers are lost.
    return new Vector();
}

public Vector getSubRoleNames()
{
    return new Vector();
}

public Vector getSubUserNames()
{
    // The live list, not a copy; changes by callers affect this role.
    return this.subUserNames;
}

public String getName()
{
    return name;
}

public void setName(String name)
{
    this.name = name;
}

public void removeSubUser(String subUserName)
{
    subUserNames.remove(subUserName);
}

public Vector getGroupNames()
{
    // Null, not an empty Vector, so callers must check before iterating.
    return null;
}

public boolean isHaveSubRole(String roleName)
{
    return false;
}

public boolean isHaveSubUser(String subUserName)
{
    return subUserNames.contains(subUserName);
}

public boolean isHaveParentRole(String roleName)
{
    return false;
}

public int getSubUsersCount()
{
    return subUserNames.size();
}

public void removeParentRole(String parentRoleName)
{
}

public void removeSubRole(String subRoleName)
{
}
}
