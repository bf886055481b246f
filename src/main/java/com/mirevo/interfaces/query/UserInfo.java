/*
 * Declares a user record with name, title, email, role names and SecurityFilterInfo entries;
 * setters and adders return boolean, and collections come back as untyped Vectors.
 */
package com.mirevo.interfaces.query;

import java.util.Vector;

public interface UserInfo {
    Vector getRoles();

    boolean addSecuFilterInfo(SecurityFilterInfo secu);

    boolean setUser(String user);

    String getUser();

    Vector getSecuFilterInfos();

    boolean setTitle(String title);

    String getTitle();

    boolean addRoles(Vector roles);

    boolean setEmail(String email);

    String getEmail();

    boolean addRole(String role);
}
