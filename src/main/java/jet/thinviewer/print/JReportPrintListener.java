package jet.thinviewer.print;

/**
 * The JReportPrintListener interface notifies listeners when a print job has started or has ended.
 *
 */
public interface JReportPrintListener {
	/**	Invoked when printing has started.
	 */
	public void printStart();
	
	/** Invoked when printing has ended.
	 */
	public void printEnd();
}
