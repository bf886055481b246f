/*
 * Virtual node whose instance and display prefixes both come from the localized FilterConPrefix
 * label.
 */
package jet.report;

import jet.JResource;

public class JetRptFilterContainer extends JetRptVirtualNode
{
    public String getInstancePrefix()
    {
        return JResource.getLabel("FilterConPrefix");
    }

    public String getPrefix()
    {
        return JResource.getLabel("FilterConPrefix");
    }
}
