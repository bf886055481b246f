package jet.server.api;

/**
 * The limits on the number of versions kept per resource.
 */
public interface VersionAmountLimitTable {
	/**
	 * A limit is kept for each combination of folder, resource id and resource type.
	 */
	int getVersionAmount(String folderName, String resourceID, String resourceType) throws RptServerException;

	void setVersionAmount(String folderName, String resourceID, String resourceType, int amount) throws RptServerException;

	void disableVersionAmount(String folderName, String resourceID, String resourceType) throws RptServerException;

	void commit() throws RptServerException;
}
