/*
 * Sets up the detail panel of a data object: a section whose default height is convertSize(60),
 * which the editor control later takes up. It also makes the detail-panel style the default and
 * places it in the style list, and it supplies localized labels.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;

public class JetRptCompDetailPanel extends JetRptSection {
    public JetRptCompDetailPanel() {
        super(true);
        setObjectType(519);
        iNHeight = JRObjectTemplate.convertSize(60);
		style.setDefault(JRObjectTemplate.DETAILPANEL_STL);
		// Creates the list when absent; otherwise the style is inserted at the front only if it is
		// missing.
		if (style.getList() == null) {
			Vector vList = new Vector();
			vList.add(JRObjectTemplate.DETAILPANEL_STL);
			style.setList(vList);
		} else if (!style.getList().contains(JRObjectTemplate.DETAILPANEL_STL)) {
			style.getList().insertElementAt(JRObjectTemplate.DETAILPANEL_STL, 0);
		}
    }

    public String getInstancePrefix() {
        return "DataObjectDetailPanel";
    }

    public void setEditable() {
		super.setEditable();
		// The editor height control takes the panel's current iNHeight, which starts at the
		// constructor default.
		height.setUnitValue(iNHeight);
    }

    public String getPrefix() {
        return JResource.getLabel("DetailPanel");
    }
}
