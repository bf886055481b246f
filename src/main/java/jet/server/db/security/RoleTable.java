/*
 * Declares storage operations for roles: adding and deleting a role, reading one role, its parent
 * or its sub-roles, counting roles and sub-roles, listing all roles or role names, and changing a
 * role's parent. getParentRole is the only method that declares a checked exception,
 * NoSuchRoleException.
 */
package jet.server.db.security;

import java.util.Vector;

import jet.server.api.exception.NoSuchRoleException;

/**
 * 
 * RoleTable 操作层接口类
 */
public interface RoleTable
{
    public Vector getAllRolesName();
    public boolean upDataParentRole(String roleName, String parentRole);
    public void close();
    public RoleRecord addRecord(String name,
                                String parentRole,
                                boolean builtin,
                                String description);
    public RoleRecord getRole(String roleName);
    public Vector getSubRoles(String roleName);
    public int getRoleCount();
    public RoleRecord getParentRole(String roleName) throws NoSuchRoleException;
    public Vector getAllRoles();
    public int getSubRoleCount(String roleName);
    public boolean deleteRole(String roleName);
}
