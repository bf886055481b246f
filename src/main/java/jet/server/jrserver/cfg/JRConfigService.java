/*
 * Serves as the single entry point for the admin configuration sections, handing out one section
 * object per area. Most sections are created along with this object, and each getter returns that
 * same instance on every call. The two LDAP sections are created lazily, and only on a cluster
 * admin server. isLocalRequest decides whether a request's host names this machine, after first
 * stripping any port with stripPort.
 */
package jet.server.jrserver.cfg;

import java.net.InetAddress;
import java.util.StringTokenizer;

import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.api.admin.cfg.ConfigurationCache;
import jet.server.api.admin.cfg.ConfigurationCluster;
import jet.server.api.admin.cfg.ConfigurationFax;
import jet.server.api.admin.cfg.ConfigurationLDAP;
import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.api.admin.cfg.ConfigurationLog;
import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.api.admin.cfg.ConfigurationPerformance;
import jet.server.api.admin.cfg.ConfigurationRMI;
import jet.server.api.admin.cfg.ConfigurationService;

public class JRConfigService implements ConfigService {
	private JRConfigurationService service = new JRConfigurationService();
	private JRConfigurationMail mail = new JRConfigurationMail();
	private JRConfigurationCache cache = new JRConfigurationCache();	
	private JRConfigurationPerformance performance = new JRConfigurationPerformance();
	private JRConfigurationAdvanced advanced = new JRConfigurationAdvanced();
	private JRConfigurationLog log = new JRConfigurationLog();
	private ConfigurationCluster cluster = new JRConfigurationCluster();
	private JRConfigurationFax fax = new JRConfigurationFax();
	private JRConfigurationRMI rmi = new JRConfigurationRMI();
	/**
	 * Both LDAP fields stay null until initLdap runs. On a server that is not the cluster admin
	 * server they remain null, so their getters return null and retry initLdap on every call.
	 */
	JRConfigurationLDAPServer ldapServer=null;
	ConfigurationLDAP ldap = null;
	
	public JRConfigService() {
	}
	
	public ConfigurationLog getConfigurationLog() {
		return log;
	}

	public ConfigurationMail getConfigurationMail() {
		return mail;
	}
	/**
	 * initLdap creates both LDAP sections together, so calling either getter first also fills the
	 * other.
	 */
	public ConfigurationLDAPServer getConfigurationLDAPServer() {
		if (ldapServer==null)
			initLdap();
		return ldapServer;
	}
	
	public ConfigurationCluster getConfigurationCluster() {
		return cluster;
	}

	public ConfigurationPerformance getConfigurationPerformance() {
		return performance;
	}
	
	/**
	 * Once the port is stripped, literal loopback names are accepted at once. For example,
	 * "localhost:8080" becomes "localhost" and returns true. Otherwise the host is compared with
	 * each server address. InetAddress.toString gives "name/address", so splitting on "/" lets
	 * either the name or the address match.
	 */
	public boolean isLocalRequest(String host){
		host = stripPort(host);
		if (host.equals("127.0.0.1")||host.equalsIgnoreCase("localhost"))
			return true;
		boolean res=false;
		
		InetAddress[] hostAddrs = ServerEnv.getHostAddrs();
		for (int i=0; i<hostAddrs.length; ++i) {
			String tmp=hostAddrs[i].toString();
			for(StringTokenizer st = new StringTokenizer(tmp,"/");st.hasMoreTokens();){
				String str =st.nextToken().toString();
				if (host.equalsIgnoreCase(str)){
					res=true;
					break;
				}
			}
			if (res) break;
		}
		return res;
	}

	/**
	 * Bracketed IPv6 gives the text inside the brackets: "[::1]:80" becomes "::1". A single colon
	 * marks a port: "host:80" becomes "host". Several colons mean a bare IPv6 address, which is
	 * returned unchanged, as is "[x" when there is no closing bracket.
	 */
	private static String stripPort(String host){
		String h = host.trim();
		if (h.startsWith("[")) {
			int end = h.indexOf(']');
			return end > 0 ? h.substring(1, end) : h;
		}
		int idx = h.indexOf(':');
		if (idx >= 0 && idx == h.lastIndexOf(':'))
			return h.substring(0, idx);
		return h;
	}

	public ConfigurationFax getConfigurationFax() {
		return fax;
	}

	public ConfigurationCache getConfigurationCache() {
		return cache;
	}

	public ConfigurationLDAP getConfigurationLDAP() {
		if (ldap==null)
			initLdap();
		return ldap;
		
	}
	
	/**
	 * Nothing is created outside a cluster admin server, so both fields keep their null value.
	 */
	private void initLdap(){
		if (ServerEnv.isClusterAdminServer()){
			ldapServer = new JRConfigurationLDAPServer();
			ldap = new JRConfigurationLDAP();			
		}		
	}

	public ConfigurationAdvanced getConfigurationAdvanced() {
		return advanced;
	}


	public ConfigurationRMI getConfigurationRMI() {
		return rmi;
	}

	public ConfigurationService getConfigurationService() {
		return service;
	}
}
