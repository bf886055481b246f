package jet.bean;

/**
 * Told while an export runs: each refreshed page, and the fault that ends it.
 */
public interface ExportRefreshListener {
	public void exportRefreshed(int page);

	/**
	 * After a fault the export has ended, so no further pages are reported.
	 */
	public void exportFault(Throwable ex);
}
