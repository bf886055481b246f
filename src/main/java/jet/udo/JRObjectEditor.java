package jet.udo;

import jet.report.JRObjectTemplate;

/**
 * A component that edits a report object in the designer.
 */
public interface JRObjectEditor
{
	/**
	 * The report object this component edits.
	 */
	public JRObjectTemplate getReportPeer();
}
