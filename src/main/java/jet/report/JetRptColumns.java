/*
 * Names the column container node, returning localized labels for its instance and display
 * prefixes.
 */
package jet.report;

import jet.JResource;

public class JetRptColumns extends JetRptVirtualNode {
	public String getInstancePrefix() {
		return JResource.getLabel("ColumnConIns");
	}
	
	public String getPrefix() {
		return JResource.getLabel("ColumnContainer");
	}
}
