/*
 * Administration entry point that hands out one sub-service each for connection info, connection
 * pools, the cluster, configuration, resources, data and security.
 */
package jet.server.api.admin;

import jet.server.api.admin.cfg.ConfigService;

public interface AdminService {

	public abstract ConnectionInfoProviderService getConnectionInfoProviderService();

	public abstract ConnectionPoolManager getConnectionPoolManager();

	public abstract ClusterAdminService getClusterAdminService();

	public abstract ConfigService getConfigService();

	public abstract ResourceAdminService getResourceAdminService();

	public abstract DataManager getDataManager();

	public abstract SecurityAdminService getSecurityAdminService();
}
