package jet.report;

/**
 * Footer band of a break container (report, page or group). Break containers list their footers
 * after nested containers and details.
 */
public class JetRptFooterPanel extends JetRptSection {

	/**
	 * The no-argument form leaves the choice of properties to JetRptSection.
	 */
	public JetRptFooterPanel() {
		super();
	}

	/**
	 * A simple footer has only the label and bottom line properties.
	 */
	public JetRptFooterPanel(boolean simpleSection) {
		super(simpleSection);
	}
}
