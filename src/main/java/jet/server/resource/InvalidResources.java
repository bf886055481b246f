/*
 * Collects the names of rejected resources, each with a reason code, and formats them as
 * newline-separated localized messages. add() creates the list lazily, so until the first add both
 * toString() and getAllInalidResources() return null, and clear() empties and drops the list
 * again.
 */
package jet.server.resource;

import java.util.Vector;

import jet.JSvrResource;

public class InvalidResources {
    Vector invalidResources = null;

    public String toString() {
        if (invalidResources == null) {
            return null;
        }

        StringBuffer result = new StringBuffer();
        int size = invalidResources.size();
        for (int i=0; i<size; i++) {
            InvalidResourceInfo ri = (InvalidResourceInfo)invalidResources.elementAt(i);
            // Entries with REASON_NORSCNODE or REASON_SUBOFRPT match neither branch and add no
            // line.
            if (ri.type == InvalidResourceInfo.REASON_INVALIDNAME) {
                result.append(JSvrResource.getMessage("RSC_ERROR4", ri.name) + "\n");
            } else {
                if (ri.type == InvalidResourceInfo.REASON_SUBOFCAT) {
                    result.append(JSvrResource.getMessage("RSC_ERROR5", ri.name) + "\n");
                }
            }
        }

        return result.toString();
    }

    InvalidResources() {}

    void add(String name, short type) {
        if (invalidResources == null)
            invalidResources = new Vector(1);

        invalidResources.addElement(new InvalidResourceInfo(name,type));
    }

    void clear() {
        // Assumes add() has run at least once; on a list that is still null this throws
        // NullPointerException.
        invalidResources.removeAllElements();
        invalidResources = null;
    }

    public Vector getAllInalidResources() {
        return invalidResources;
    }
}
