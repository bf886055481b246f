/*
 * Describes a report resource: it marks itself with resource type 2 and keeps one report file
 * path, which it returns both as the report file and as the real path. getResult always returns
 * null.
 */
package jet.server.jrc.resource;

import jet.server.intf.resource.ReportInfo;
import jet.server.intf.resource.Resource;

public class ReportInfoImpl extends ResourceInfoImpl implements ReportInfo
{
	
	protected String reportFile = null;
	
	public String toString() {
		return "ReportInfoImpl["+super.represent()+", reportFile="+reportFile+"]";
	}
	
	
 	public ReportInfoImpl(){
		setResourceType(2);
	}	

	public String getReportFile()
	{
		return reportFile;
	}
	
	public String getRealPath()
	{
		return this.reportFile;
	}
	
	public void setReportFile(String file){
		reportFile = file;
	}
	
	public Resource getResult() {
		return null;
	}
}
