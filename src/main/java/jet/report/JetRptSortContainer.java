package jet.report;

import jet.JResource;

/**
 * Virtual node whose instance and class prefixes both come from the "SortConPrefix" label.
 */
public class JetRptSortContainer extends JetRptVirtualNode {

    public String getInstancePrefix() {
        return (String)JResource.getLabel("SortConPrefix");
    }

    public String getPrefix() {
        return (String)JResource.getLabel("SortConPrefix");
    }
}
