/*
 * Store of result version records: lookup and removal by version ID, and listings for a user
 * narrowed by catalog, by catalog and report, or by catalog, report and result name.
 * getResultVersionRecordsByCatalogReport takes the same arguments as the three-argument listing
 * under its own name. commit is called separately from removeVersion.
 */
package jet.server.api;

import java.util.Vector;

public interface ResultVersionTable {
	public void commit() throws RptServerException;

    public void removeVersion(String versionID)
            throws RptServerException;

    public ResultVersionRecord getVersion(String versionID)
            throws RptServerException;

    public Vector getResultVersionRecords(String userID, String catalog, String report)
            throws RptServerException;

    public Vector getResultVersionRecords(String userID, String catalog)
            throws RptServerException;

    public Vector getResultVersionRecords(String userID, String catalog, String report, String resultName)
            throws RptServerException;

    public Vector getResultVersionRecordsByCatalogReport(String userID, String catalog, String report)
            throws RptServerException;
}
