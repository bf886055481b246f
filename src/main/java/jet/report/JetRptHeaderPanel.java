package jet.report;

/**
 * Header band of a break container (report, page or group). Break containers list their headers
 * before nested containers and details, and footers after them.
 */
public class JetRptHeaderPanel extends JetRptSection {

	/**
	 * Without the flag, which properties the header gets is left to JetRptSection.
	 */
	public JetRptHeaderPanel() {
		super();
	}

	/**
	 * A simple header has only the label and bottom line properties.
	 */
	public JetRptHeaderPanel(boolean simpleSection) {
		super(simpleSection);
	}
}
