/*
 * Gives a virtual report node whose instance and type prefixes both come from the "SortConPrefix"
 * label.
 */
package jet.report;

import jet.JResource;

public class JetRptSortContainer extends JetRptVirtualNode {

    public String getInstancePrefix() {
        return JResource.getLabel("SortConPrefix");
    }

    public String getPrefix() {
        return JResource.getLabel("SortConPrefix");
    }
}
