/*
 * Declares the calls that link users and roles to admin status and SecurityFilterInfo entries,
 * returning UserInfo or RoleInfo objects or untyped Vector collections.
 */
package com.mirevo.interfaces.query;

import java.util.Vector;

public interface RecordSecurity {
    boolean isAdmin(String user);

    RoleInfo addRoleSecu(String role, SecurityFilterInfo secu);

    RoleInfo getRoleInfo(String role);

    Vector getSecuByRole(String role);

    Vector getSecuByUser(String user);

    UserInfo getUserInfo(String user);

    UserInfo addUser(String user);

    UserInfo addUserSecu(String user, SecurityFilterInfo secu);

    Vector getAdmin();

    UserInfo addUserRole(String user, String role);
}
