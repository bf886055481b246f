package com.mirevo.interfaces.query;

import java.util.Vector;

/**
 * Security filters kept per user and per role. Users and roles are looked up and added by name
 * string, and admin status is checked per name.
 */
public interface RecordSecurity {
    boolean isAdmin(String paramString);

    RoleInfo addRoleSecu(String paramString, SecurityFilterInfo paramSecurityFilterInfo);

    RoleInfo getRoleInfo(String paramString);

    Vector getSecuByRole(String paramString);

    Vector getSecuByUser(String paramString);

    UserInfo getUserInfo(String paramString);

    UserInfo addUser(String paramString);

    UserInfo addUserSecu(String paramString, SecurityFilterInfo paramSecurityFilterInfo);

    Vector getAdmin();

    UserInfo addUserRole(String paramString1, String paramString2);
}
