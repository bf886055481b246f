package jet.server.schedule;

import jet.server.api.ServerInfo;
import jet.server.jrc.security.Realm;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;

public class JRServerInfo implements ServerInfo, java.io.Serializable {

    private java.util.Properties propsTask = null;
	//the request URL
	String requestURL = null;

	//IP address of the remote client.
	String remoteAddress = null;

    public JRServerInfo(java.util.Properties properties) {
        propsTask = properties;
    }

    /**
     * @param userName String
     */
    public java.util.Vector getUserGroups(String userName) throws jet.server.api.RptServerException {
        // Roles are collected from every realm, with duplicates dropped and the first-seen order
        // kept.
        java.util.Vector groups = new java.util.Vector();
        java.util.Enumeration realmNames = Realm.getRealmNames();
        java.util.Vector realmList = new java.util.Vector();
        while (realmNames.hasMoreElements()) {
            try {
                realmList = UserDataToolkit.getSecurityService( (String)realmNames.nextElement()).getRolesNameByUser(userName);
            }
            catch (jet.server.api.exception.NoSuchUserException rnse) {
                // A realm that does not know the user is logged, not thrown; the other realms are
                // still asked.
                ServiceLogger.logError(rnse);
                continue;
            }
            int len = realmList.size();
            for (int i = 0; i < len; i++) {
                String roleName = (String) realmList.elementAt(i);
                if (!groups.contains(roleName)) {
                    groups.addElement(roleName);
                }
            }
        }
        return groups;
    }

    /**
     * @return java.util.Properties
     */
    public java.util.Properties getTaskProperties() {
        // Returns the Properties object passed to the constructor, not a copy.
        return propsTask;
    }

    /**
     * @return java.util.Properties
     */
    public java.util.Properties getScheduleProperties() {
        // Returns the same object as getTaskProperties.
        return propsTask;
    }

	 public String getRequestURL() throws jet.server.api.RptServerException {
		return  this.requestURL;
	 }

	 /**
	  * @param requestURL java.lang.String
	  */
	 public void setRequestURL(String requestURL) {
		this.requestURL = requestURL;
	 }
    
     protected void finalize() throws Throwable {
        // Drops only this wrapper's hold; the Properties given to the constructor are shared with
        // the task's schedule, so they are left as they are.
        if (propsTask != null) {
            propsTask = null;
        }
    }

	/**
	 * @param remoteAddr java.lang.String
	 */
	 public void setRemoteAddr(String remoteAddr) {
		this.remoteAddress = remoteAddr;
	 }

	 /**
	  * @return the IP address of the remote client
	  */
	 public String getRemoteAddress() throws jet.server.api.RptServerException {
		return this.remoteAddress;
	 }

}
