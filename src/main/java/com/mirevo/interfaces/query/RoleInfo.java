/*
 * Declares a role record that holds its name, its member users and its SecurityFilterInfo entries
 * in untyped Vectors.
 */
package com.mirevo.interfaces.query;

import java.util.Vector;

public interface RoleInfo {
    Vector getUsers();

    boolean addSecuFilterInfo(SecurityFilterInfo secu);

    boolean setRole(String role);

    String getRole();

    Vector getSecuFilterInfos();

    boolean addUser(String user);
}
