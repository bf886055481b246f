/*
 * Sets the shared contract for folder and report nodes in the document tree, where pathSeparator
 * is the delimiter both for building locators and for splitting them apart.
 */
package jet.universe;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetContainable;

public interface JetUDocNode {
    public static final String pathSeparator = "/";

    public boolean delete(boolean removeFiles);

    public boolean containsReports();

    public boolean isMatch(String filter, boolean caseSensitive);

    public JetContainable getParent();

    public String getName();

    public void setName(String name);

    public String getLocator();

    public ObjectInfo getObjectInfo();
}
