package jet.rptengine;

/**
 * Told how an export ended: stopReport when the report was stopped, exit when the export is done.
 */
public interface ExportFinishListener {
	/**
	 * Called when the report was stopped; exit is called when the export is done.
	 */
	public void stopReport();

	public void exit();
}
