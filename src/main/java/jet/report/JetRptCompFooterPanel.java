/*
 * Sets up the footer panel of a data object. It makes the data-object footer style the default,
 * adds that style at the front of the style list when missing, and supplies the panel's labels.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;

public class JetRptCompFooterPanel extends JetRptFooterPanel {

    public JetRptCompFooterPanel() {
        super(true);
        setObjectType(516);
		style.setDefault(JRObjectTemplate.DATAOBJFOOTERPANEL_STL);
		if (style.getList() == null) {
			Vector vList = new Vector();
			vList.add(JRObjectTemplate.DATAOBJFOOTERPANEL_STL);
			style.setList(vList);
		} else if (!style.getList().contains(JRObjectTemplate.DATAOBJFOOTERPANEL_STL)) {
			style.getList().insertElementAt(JRObjectTemplate.DATAOBJFOOTERPANEL_STL, 0);
		}
    }

    public String getInstancePrefix() {
        return "DataObjectFooterPanel";
    }

    public String getPrefix() {
        return JResource.getLabel("DataObjectFooterPanel");
    }
}
