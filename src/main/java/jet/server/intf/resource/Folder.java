/*
 * Declares a tree node that holds child Nodes by name, with settings for version caps and
 * archiving. Most child operations come in two forms, one taking a User and one without.
 */
package jet.server.intf.resource;

import java.util.Vector;

import jet.server.api.exception.NoPrivilegeException;
import jet.server.intf.security.User;

public interface Folder extends Node {

    int getMaxVersionAmount();

    Node getChild(String childName);

    boolean isFakeFolder();

    boolean hasChild(String childName);

    /**
     * Only the removal form that takes a User declares NoPrivilegeException; the form without a
     * User declares none.
     */
    boolean removeChild(Node node, User user) throws NoPrivilegeException;

    boolean removeChild(Node node);

    void addChild(Node node, User user);

    void addChild(Node node);

    Vector getChildren(User user);

    Vector getChildren();

    boolean isArchiveNewVersion();

    boolean isEnableDynamicResource();

    String getRealPath();

    boolean isEnableArchivePolicy();
}
