package jet.server.api;

import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.VersionAmountLimitTable;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;
import jet.server.ServerEnv;
import jet.server.db.VersionAmountRecordContainer;
import jet.server.db.VersionLimitTable;
import jet.server.log.ServiceLogger;
import jet.server.api.rmi.RemoteVersionAmountLimitTable;

/**
 * The limits on the number of versions kept per resource.
 */
public interface VersionAmountLimitTable {
	int getVersionAmount(String folderName, String resourceID, String resourceType) throws RptServerException;

	void commit() throws RptServerException;
}
