/*
 * Represents the report header panel. It adds no properties to JetRptHeaderPanel, only object type
 * 513, its prefixes, and the report header default style, which goes to the front of the style
 * list when missing.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;

public class JetRptReportHeaderPanel extends JetRptHeaderPanel {
    public JetRptReportHeaderPanel() {
        this.setObjectType(513);
        this.style.setDefault(JRObjectTemplate.RPTHEADERPANEL_STL);
        if (this.style.getList() == null) {
            Vector list = new Vector();
            list.add(JRObjectTemplate.RPTHEADERPANEL_STL);
            this.style.setList(list);
        } else if (!this.style.getList().contains(JRObjectTemplate.RPTHEADERPANEL_STL)) {
            this.style.getList().insertElementAt(JRObjectTemplate.RPTHEADERPANEL_STL, 0);
        }

    }

    public String getInstancePrefix() {
        return "ReportHeaderPanel";
    }

    public String getPrefix() {
        return JResource.getLabel("ReportHeaderPanel");
    }
}
