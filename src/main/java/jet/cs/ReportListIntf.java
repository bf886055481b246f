/*
 * Declares the operations a report-list client needs from a report server: listing catalogs,
 * reports, versions, printers and languages, resolving folder and catalog paths, and submitting or
 * showing parameters for a report. Most lookups take a server URL or a query string and return
 * plain Strings or raw Vectors whose element types the signatures do not fix. Methods that read
 * report definitions or submit work are declared to throw Exception, so callers must handle
 * checked failures.
 */
package jet.cs;

public abstract interface ReportListIntf
{
	public abstract java.util.Vector getCatalogs(final java.lang.String server);
	public abstract java.lang.String getCatalog(java.lang.String serverURL);
	public abstract java.util.Vector getCatVector(java.lang.String serverURL);
	public abstract java.lang.String getFolderPath(java.lang.String serverURL);
	public abstract java.lang.String findCatalog(java.lang.String catName);
	public abstract java.lang.String selCatalog(java.lang.String serverURL, java.lang.String catName);
	public abstract java.lang.String findDir();
	public abstract java.lang.String getJDKVersionOfServer();
	public abstract java.lang.String getLogonUser();
	public abstract java.lang.String getReport(java.lang.String query);
	public abstract java.util.Vector getBooleanNames(java.lang.String repName, java.lang.String query, java.lang.String reportPath) throws java.lang.Exception;
	public abstract java.util.Vector getPrintersOfServer(java.lang.String pusr);
	public abstract java.util.Vector getReports(java.lang.String serverURL);
	public abstract java.util.Vector getVersions(java.lang.String repFullName, java.lang.String pusr);
	
	public abstract boolean canExportDhtmlResult(java.util.Hashtable ar);
	
	public abstract java.util.Vector getAvailableLanguages(java.lang.String paramFile, java.lang.String pusr, java.lang.String reportPath, java.lang.String query) throws Exception;
	public abstract java.util.Vector getStyleGroupDisplayNames(java.lang.String querystr, java.lang.String serverURL, java.lang.String query) throws Exception;
	public abstract boolean hasPageSecurity(java.lang.String repName, java.lang.String query, java.lang.String reportPath) throws Exception;
	public abstract java.lang.String getServerURL();
	
	/**
	 * Takes the request as an untyped Hashtable and returns a String; any failure surfaces as a
	 * checked Exception.
	 */
	public abstract java.lang.String submit(java.util.Hashtable ar) throws 
		java.lang.Exception;
	
	public abstract int getMaxVersionLimit(java.lang.String repName, java.lang.String query, java.lang.String reportPath) throws 
		java.lang.Exception;
	public abstract java.io.InputStream getParamfile(java.lang.String repName, java.lang.String query, java.lang.String reportPath) throws 
		java.lang.Exception;
	/**
	 * Takes an AWT Frame and returns nothing, so any outcome reaches the caller only through side
	 * effects.
	 */
	public abstract void showParams(java.awt.Frame listFrame, final java.lang.String query, java.lang.String repName, java.lang.String pusr);
}
