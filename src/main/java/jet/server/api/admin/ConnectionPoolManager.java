/*
 * Lists connection entries and disconnects one, identified by its ConnectionInformation.
 */
package jet.server.api.admin;

public interface ConnectionPoolManager {

	public abstract void disconnect(ConnectionInformation connInfo);

	public abstract ConnectionInformation[] getConnections();

}
