/*
 * Turns the collected invalid alias entries into newline-separated localized messages, using
 * RSC_ERROR6 and RSC_ERROR7 in place of the inherited RSC_ERROR4 and RSC_ERROR5. Entries with any
 * other reason code add no line, and a list never filled gives null.
 */
package jet.server.resource;

import jet.JSvrResource;

public class InvalidAliases extends InvalidResources {
    public InvalidAliases() {
    }

    public String toString() {
        if (invalidResources == null)
            return null;

        StringBuffer result = new StringBuffer();
        int size = invalidResources.size();
        for (int i=0; i<size; i++) {
            InvalidResourceInfo ri = (InvalidResourceInfo)invalidResources.elementAt(i);
            if (ri.type == InvalidResourceInfo.REASON_INVALIDNAME) {
                result.append(JSvrResource.getMessage("RSC_ERROR6", ri.name) + "\n");
            } else {
                if (ri.type == InvalidResourceInfo.REASON_SUBOFCAT) {
                    result.append(JSvrResource.getMessage("RSC_ERROR7", ri.name) + "\n");
                }
            }
        }

        return result.toString();
    }

}
