/*
 * Implements the same version-table interface on top of the server's resource manager, addressing
 * versions by node ID. Report lookups resolve a relative report path against the catalog's
 * directory and filter by user name. commit does nothing.
 */
package jet.server.jrserver;

import java.util.Vector;

import jet.server.api.ResultVersionRecord;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;

public class JRResultVersionTable2 implements ResultVersionTable {

    private RptServer server = null;
    
    public JRResultVersionTable2(RptServer server) {
       this.server = server;
    }
    
    public synchronized Vector getResultVersionRecordsByCatalogReport(String catalog, String report, String filter) throws RptServerException{
        // Arguments are shifted: report goes in the catalog slot, filter in the report slot and
        // catalog in the user-name slot.
        return getResultVersionRecordsByCatRpt(report, filter, catalog);
    }

    public synchronized ResultVersionRecord getVersion(String versionID) throws RptServerException{
		try {
			return server.getResourceManager().getResultVersionByNodeID(versionID);
		} catch (Exception e) {
			throw new RptServerException(e.toString(), e);
		}
    }

    public synchronized Vector getResultVersionRecords(String catalog, String report) throws RptServerException{
		return getResultVersionRecords(catalog, report, "");
    }      

    public synchronized Vector getResultVersionRecords(String catalog, String report, String languageID) throws RptServerException{
		// languageID is not used; the lookup runs with an empty user name.
		return getResultVersionRecordsByCatRpt(catalog, report, "");		
    }

    public synchronized Vector getResultVersionRecords(String owner, String catalog, String report, String lang) throws RptServerException{
		// The owner becomes the user name for the resource-manager query.
		return getResultVersionRecordsByCatRpt(catalog, report, owner);
    }

    public synchronized void removeVersion(String versionID) throws RptServerException{	
      
		try {
			// Removes by node ID with an empty first argument; only NoPrivilegeException is
			// wrapped.
			server.getResourceManager().removeVersion("", versionID);
		} catch (NoPrivilegeException e) {
			throw new RptServerException(e.toString(), e);
		}
    } 

    public synchronized void commit() throws RptServerException{
       
    } 


    public synchronized Vector getResultVersionRecordsByCatRpt(String catalog, String report, String userName) throws RptServerException{
    	// A relative report is prefixed with the catalog's directory, for example catalog
    	// "/a/b.cat" and report "r.cls" give "/a/r.cls". A null user name becomes an empty string
    	// before the query.
    	if (report != null && !report.startsWith("/") && catalog != null){
			report = catalog.substring(0, catalog.lastIndexOf("/")+1) + report;
		}
		if (userName == null)
			userName = "";
		try {
			return server.getResourceManager().getResultVersions(userName, report);
		} catch (Exception e) {
			throw new RptServerException(e.toString(), e);
		}
    }
}
