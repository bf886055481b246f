/*
 * Builds the server's admin sub-services and hands them out through the AdminService interface.
 * The constructor creates the security, config, resource, connection-pool, data and
 * connection-info services once, and each getter returns the same instance every time. The cluster
 * admin service is made only when the server has a cluster service, and it is given this object's
 * config service. Its getter can therefore return null on a server without clustering.
 */
package jet.server.jrc.admin;

import jet.server.api.admin.AdminService;
import jet.server.api.admin.ClusterAdminService;
import jet.server.api.admin.ConnectionInfoProviderService;
import jet.server.api.admin.ConnectionPoolManager;
import jet.server.api.admin.DataManager;
import jet.server.api.admin.ResourceAdminService;
import jet.server.api.admin.SecurityAdminService;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.jrc.JRClusterService;
import jet.server.jrc.JRConnectionInfoProviderService;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.cfg.JRConfigService;

public class JRAdminService
  implements AdminService
{
  private JRSecurityAdminService securityAdminService = null;
  private JRClusterAdminService clusterAdminService = null;
  private JRResourceAdminService resourceAdminService = null;
  private JRConfigService configService = null;
  private ConnectionPoolManager connectionPoolManager = null;
  private DataManager dataManager = null;
  private ConnectionInfoProviderService connectionInfoProviderService = null;

  public ConnectionInfoProviderService getConnectionInfoProviderService()
  {
    return this.connectionInfoProviderService;
  }

  public JRAdminService(JRRptServer server)
  {
    this.securityAdminService = new JRSecurityAdminService();
    // Created before the cluster admin service, which takes its configuration, advanced and mail
    // settings objects from it.
    this.configService = new JRConfigService();
    this.resourceAdminService = new JRResourceAdminService();
    this.connectionPoolManager = new JRConnectionPoolManager();
    // The cast assumes any cluster service is a JRClusterService; a null result leaves
    // clusterAdminService unset.
    JRClusterService clusterService = (JRClusterService)server.getClusterService();
    if (clusterService != null) {
      this.clusterAdminService = new JRClusterAdminService(clusterService, this.configService);
    }

    this.dataManager = new JRDataManager();
    this.connectionInfoProviderService = new JRConnectionInfoProviderService();
  }

  public ConnectionPoolManager getConnectionPoolManager()
  {
    return this.connectionPoolManager;
  }

  public ClusterAdminService getClusterAdminService()
  {
    return this.clusterAdminService;
  }

  public ConfigService getConfigService()
  {
    return this.configService;
  }

  public ResourceAdminService getResourceAdminService()
  {
    return this.resourceAdminService;
  }

  public DataManager getDataManager() {
    return this.dataManager;
  }

  public SecurityAdminService getSecurityAdminService()
  {
    return this.securityAdminService;
  }
}
