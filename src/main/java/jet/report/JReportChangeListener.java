package jet.report;

/**
 * Told when a report reloads its data source (JetRptReportPanel.setLevel with RELOAD_DATASOURCE).
 */
public interface JReportChangeListener
{
	/**
	 * report is the panel whose data source was reloaded.
	 */
	public void reportChanged(JetRptReportPanel report);
}
