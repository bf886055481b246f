/*
 * Hands out one accessor object per configuration area, such as logging, mail, LDAP, clustering,
 * caching and RMI, so a caller reaches every settings group from this one entry point.
 */
package jet.server.api.admin.cfg;

public interface ConfigService {
	ConfigurationLog getConfigurationLog();
    ConfigurationMail getConfigurationMail();
    ConfigurationLDAPServer getConfigurationLDAPServer();
    ConfigurationCluster getConfigurationCluster();
    ConfigurationPerformance getConfigurationPerformance();
    /**
     * The only member that takes an argument and returns a flag rather than a configuration
     * object; it judges a client string the caller supplies.
     */
    boolean isLocalRequest(String client);
    ConfigurationFax getConfigurationFax();
    ConfigurationCache getConfigurationCache();
    ConfigurationLDAP getConfigurationLDAP();
    ConfigurationAdvanced getConfigurationAdvanced();
    ConfigurationRMI getConfigurationRMI();
    ConfigurationService getConfigurationService();
}
