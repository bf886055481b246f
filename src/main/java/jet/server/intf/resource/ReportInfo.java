/*
 * Adds to ResourceInfo a settable report file name and a link to a result Resource.
 */
package jet.server.intf.resource;

public interface ReportInfo extends ResourceInfo
{
	String getReportFile( );

	void setReportFile( String reportFile );

	Resource getResult( );
}
