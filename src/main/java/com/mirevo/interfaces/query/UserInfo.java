package com.mirevo.interfaces.query;

import java.util.Vector;

/**
 * A named user with a title, an email, role names and security filters. Setters and adders report
 * success as a boolean.
 */
public interface UserInfo {
    Vector getRoles();

    boolean addSecuFilterInfo(SecurityFilterInfo paramSecurityFilterInfo);

    boolean setUser(String paramString);

    String getUser();

    Vector getSecuFilterInfos();

    boolean setTitle(String paramString);

    String getTitle();

    boolean addRoles(Vector paramVector);

    boolean setEmail(String paramString);

    String getEmail();

    boolean addRole(String paramString);
}
