/*
 * Exposes one monitored server's user sessions to JMX as a StandardMBean. Every read, timeout or
 * remove call is forwarded to a UserMonitor that is fixed at construction. That monitor is either
 * looked up by host and port through the monitoring environment or passed in directly. Session
 * lists come back either as UserSession arrays or as one comma-separated key=value string per
 * session, built by formatSessions. The getDescription and getParameterName overrides replace the
 * default metadata StandardMBean derives from the management interface, so consoles show readable
 * texts and the names host, port, userMonitor, userID and sessionID.
 */
package jet.server.monitor.jmx.mbeans;

import java.io.Serializable;
import java.util.Vector;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanFeatureInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;

import jet.server.api.UserSession;
import jet.server.monitor.api.jmx.mbeans.UserSessionRuntimeMBean;
import jet.server.monitor.api.user.UserMonitor;
import jet.server.monitor.jmx.exception.InstantiateFailedException;
import jet.server.monitor.jmx.exception.InvalidArgumentsException;
import jet.server.monitor.jmx.utils.MBeanConstants;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.monitor.jrmon.user.JRUserMonitor;

/**
 * This <B>UserSessionRuntime</B> MBean provides the ability to expose JREntServer UserSession's attributes and operations.
 */
public class UserSessionRuntime extends StandardMBean implements UserSessionRuntimeMBean, MBeanConstants, Serializable {

    private static final long serialVersionUID = 7431996307397523538L;

    /**
     * read-only UserSessionRuntime's Server's host 
     */
    private String host;
    
    /**
     * read-only UserSessionRuntime's Server's port 
     */
    private int port;
    
    /**
     * The underlying managed object
     */
    private UserMonitor userMonitor;
    
    /**
     * Exists only to give a no-argument constructor. It still hands the interface to StandardMBean
     * first, then always throws InvalidArgumentsException, so the MBean cannot be created without
     * a host and port.
     */
    public UserSessionRuntime() throws InvalidArgumentsException, NotCompliantMBeanException {
    	super(UserSessionRuntimeMBean.class);
    	throw new InvalidArgumentsException("Can't construct UserSessionRuntime MBean, Please specify the host and port as parameter!");
    }

    /**
     * Host and port are stored before the lookup. The monitor is resolved through the HTTP monitor
     * server's service for that address. A null monitor aborts construction, so no instance exists
     * without its managed object.
     */
    public UserSessionRuntime(String host, int port) throws InstantiateFailedException, NotCompliantMBeanException {
        super(UserSessionRuntimeMBean.class);
        this.host = host;
        this.port = port;
        this.userMonitor = MonitorEnv.getHttpMonitorServer().getMonitorService(host, port).getUserMonitor();
        if(this.userMonitor == null) throw new InstantiateFailedException("There occurs an error to create UserSessionRuntime MBean, Can't obtain the underlying managed objects");
    }
    
    /**
     * The null check runs before any field is set. Host and port are read back from the monitor's
     * own service, which requires the argument to be a JRUserMonitor; any other implementation
     * makes the cast throw ClassCastException.
     */
    public UserSessionRuntime(UserMonitor userMonitor) throws InstantiateFailedException, NotCompliantMBeanException {
        super(UserSessionRuntimeMBean.class);
        // for spec validation here
        if(userMonitor == null) throw new InstantiateFailedException("There occurs an error to create UserSessionRuntime MBean, Can't obtain the underlying managed objects");
    	this.userMonitor = userMonitor;
    	this.host = ((JRUserMonitor)userMonitor).getMonitorService().getHost();
    	this.port = ((JRUserMonitor)userMonitor).getMonitorService().getPort();
    }
    
    public String getHost() {
        return this.host;
    }
    
    public int getPort() {
        return this.port;
    }
    
    /**
     * Get the active UserSessions in JREntServer
     * @return all UserSessions' appropriate formatted info as String[] array
     */
    public String[] getAllUserSessionsToString() {
    	// Returns the same session set as getAllUserSessions, with each entry rendered as one
    	// key=value line by formatSessions.
    	return formatSessions(userMonitor.getAllUserSessions());
    }
    
    /**
     * Get the active UserSessions in JREntServer
     * @return all UserSessions as UserSession[] array
     */
    public UserSession[] getAllUserSessions() {
    	// Copies the Vector element by element into a typed array. An empty Vector yields a
    	// zero-length array, and an element that is not a UserSession raises ClassCastException.
    	Vector sessions = userMonitor.getAllUserSessions();
    	int size = sessions.size();
    	UserSession[] userSessions = new UserSession[size];
    	for(int i = 0; i < size; i++) {
            userSessions[i] = (UserSession)sessions.elementAt(i);
    	}
        return userSessions;
    }
    
    /**
     * Format the given UserSessions
     * @return all UserSessions in Vector as String[] array
     */
    private String[] formatSessions(Vector sessions) {
        // Sizes the array up front so that index i always matches sessions.elementAt(i), keeping
        // the output in the Vector's order.
        String[] userSessions = new String[sessions.size()];
        StringBuffer buffer = new StringBuffer();
        UserSession us;
        for(int i=0; i < userSessions.length; i++) {
            // One StringBuffer is reused for every session, so it must be emptied first or each
            // string would contain all earlier sessions.
            buffer.setLength(0);
            us = (UserSession) sessions.elementAt(i);
            // Yields, for example,
            // sessionID=a,userID=b,createdTime=…,lastAccessedTime=…,httpSessionID=c,authentication=internal.
            // The httpSessionID part costs one extra monitor lookup per session. Authentication
            // reads external only when isExternalAuthorized is true.
            buffer.append("sessionID").append("=").append(us.getID())
            .append(",").append("userID").append("=")
            .append(us.getUserID())
            .append(",").append("createdTime").append("=")
            .append(us.getCreationTime())
            .append(",").append("lastAccessedTime").append("=")
            .append(us.getLastAccessTime())
            .append(",").append("httpSessionID").append("=")
            .append(userMonitor.getHttpSessionID(us.getID()))
            .append(",").append("authentication").append("=")
            .append(us.isExternalAuthorized() ? "external" : "internal");
            
            userSessions[i] = buffer.toString();
        }
        return userSessions;
    }

    /**
     * the default value of UserSession's timeout.
     * @return UserSession's timeout
     */
    public int getSessionTimeout() {
    	return userMonitor.getSessionTimeout();
    }
    
    /**
     * set UserSession's each timeout.
     * @param period
     */
    public void setSessionTimeout(int period) {
    	// Passes the period straight to the monitor; no range check is made here.
    	userMonitor.setSessionTimeout(period);
    }
    
    /**
     * Get all currently active UserSessions according to the specified User
     * @param userID
     * @return all UserSessions' appropriate formatted info as String[] array
     */
    public String[] getUserSessionsToStringByUser(String userID) {
    	return formatSessions(userMonitor.getUserSessionsByUser(userID));
    }
    
    /**
     * Get all currently active UserSessions according to the specified User
     * @param userID
     * @return all UserSessions as UserSession[] array
     */
    public UserSession[] getUserSessionsByUser(String userID) {
    	// Uses the same Vector-to-array copy as getAllUserSessions, limited to the sessions the
    	// monitor returns for userID.
    	Vector sessions = userMonitor.getUserSessionsByUser(userID);
    	int size = sessions.size();
    	UserSession[] userSessions = new UserSession[size];
    	for(int i = 0; i < size; i++) {
            userSessions[i] = (UserSession)sessions.elementAt(i);
    	}
        return userSessions;
    }
    
    /**
     * Remove all UserSessions of the associated JREntServer
     */
    public void removeAllUserSessions() {
    	userMonitor.removeAllUserSessions();
    }

    /**
     * Remove the UserSession by its sessionID
     * @param sessionID
     */
    public void removeUserSessionBySessionID(String sessionID) {
    	userMonitor.removeUserSessionBySessionID(sessionID);
    }
    
    /**
     * Remove all UserSessions associated to the specified userID
     * @param userID
     */
    public void removeUserSessionsByUserID(String userID) {
    	userMonitor.removeUserSessionsByUserID(userID);
    }
    
    /**
     * Get the HttpSession's ID associated with the specified UserSession's ID
     * @param sessionID UserSession's ID
     * @return HttpSession'ID
     */
    public String getHttpSessionID(String sessionID) {
    	return userMonitor.getHttpSessionID(sessionID);
    }
    
    /**
     * Customizes the MBean metadata
     * @see StandardMBean
     */
    public String getDescription(MBeanInfo info) {
        return "This <B><code>UserSessionRuntime</code></B> MBean provides the ability to expose JREntServer UserSession's attributes and operations.";
    }
    
    /**
     * Customizes the MBean metadata
     * @see StandardMBean
     */
    public String getDescription(MBeanAttributeInfo info) {
        // Attribute names are matched ignoring case. StandardMBean names attributes after their
        // getters, so getSessionTimeout/setSessionTimeout appear as SessionTimeout and
        // getAllUserSessions as AllUserSessions. Host, Port and any other attribute fall back to
        // the default.
        String descrip = "";
        String attr = info.getName();
        if("SessionTimeout".equalsIgnoreCase(attr)) {
            descrip = "The UserSession\\'s default timeout value of JREntServer.";
        }
        else if("AllUserSessions".equalsIgnoreCase(attr)) {
            descrip = "All currently active UserSessions of JREntServer.";
        }
        else {
            // The cast to MBeanFeatureInfo selects the inherited StandardMBean overload, so this
            // call does not recurse into this method.
            descrip = getDescription((MBeanFeatureInfo)info);
        }
        return descrip;
    }
    
    /**
     * Customizes the MBean metadata
     * @see StandardMBean
     */
    public String getDescription(MBeanConstructorInfo info) {
        return "The Constructor of <code>UserSessionRuntime</code> with the specified host and port or the underlying managed objects. Without any arguments will throw exceptions.";
    }

    /**
     * Customizes the MBean metadata
     * @see StandardMBean
     */
    public String getDescription(MBeanConstructorInfo info, MBeanParameterInfo param, int seq){
        // Parameters are labelled by position. At position 0 the type tells the constructors
        // apart: String for host and port, UserMonitor for the monitor. Position 1 only occurs in
        // the host/port constructor. A position-0 parameter of neither type gets an empty string.
        String descrip = "";
        String type = param.getType();
        if(seq == 0){
            if(String.class.getName().equalsIgnoreCase(type)){
                descrip = "The specified JREntServer\\'s host value (IP Address).";
            }
            else if(UserMonitor.class.getName().equalsIgnoreCase(type)){
                descrip = "The underlying managed object of UserMonitor";
            }
        }
        else if(seq == 1){
            descrip = "The specified JREntServer\\'s RMI port value.";
        }
        else {
            // No constructor of this class has a third parameter, so this branch keeps the
            // parameter's own description for any such case.
            descrip = param.getDescription();
        }
        return descrip;
    }

    /**
     * Customizes the MBean metadata
     * @see StandardMBean
     */
    public String getDescription(MBeanOperationInfo info) {
        String descrip = "";
        String oper = info.getName();
        // Only the single-argument operations are named here. getUserSessionsToStringByUser and
        // any other operation fall through to the inherited default description.
        if("getUserSessionsByUser".equalsIgnoreCase(oper)){
            descrip = "Get all currently active UserSessions according to the specified User.";
        }
        else if("removeUserSessionBySessionID".equalsIgnoreCase(oper)){
            descrip = "Remove the UserSession by its sessionID.";
        }
        else if("removeUserSessionsByUserID".equalsIgnoreCase(oper)){
            descrip = "Remove all UserSessions associated to the specified userID.";
        }
        else if("removeAllUserSessions".equalsIgnoreCase(oper)){
            descrip = "Remove all UserSessions of the associated JREntServer.";
        }
        else if("getHttpSessionID".equalsIgnoreCase(oper)){
            descrip = "Get the HttpSession\\'s ID associated with the specified UserSession\\'s ID.";
        }
        else {
            descrip = getDescription((MBeanFeatureInfo)info);
        }
        return descrip;
    }

    /**
     * Customizes the MBean metadata
     * @see StandardMBean
     */
    public String getDescription(MBeanOperationInfo op, MBeanParameterInfo param, int seq){
        String descrip = "";
        
        String oper = op.getName();

        // Custom text is given only at position 0 for the four listed operations. For any other
        // operation, such as getUserSessionsToStringByUser, descrip stays an empty string rather
        // than the parameter's default.
        if(seq == 0){
            if("getUserSessionsByUser".equalsIgnoreCase(oper)){
                descrip = "The specified User ID.";
            }
            else if("removeUserSessionBySessionID".equalsIgnoreCase(oper)){
                descrip = "The specified UserSession\\'s ID";
            }
            else if("removeUserSessionsByUserID".equalsIgnoreCase(oper)){
                descrip = "The specified User ID";
            }
            else if("getHttpSessionID".equalsIgnoreCase(oper)){
                descrip = "The specified UserSession\\'s ID";
            }
        }
        else {
            descrip = param.getDescription();
        }
        return descrip;
    }

    /**
     * Customizes the MBean metadata
     * @see StandardMBean
     */
    public String getParameterName(MBeanConstructorInfo getConsParam, MBeanParameterInfo param, int seq){
        String descrip = "";
        String type = param.getType();
        // Mirrors the constructor description logic. String at position 0 becomes host,
        // UserMonitor becomes userMonitor, and position 1 becomes port; an unmatched position-0
        // type yields an empty name.
        if(seq == 0){
            if(String.class.getName().equalsIgnoreCase(type)){
                descrip = "host";
            }
            else if(UserMonitor.class.getName().equalsIgnoreCase(type)){
                descrip = "userMonitor";
            }
        }
        else if(seq == 1){
            descrip = "port";
        }
        else {
            descrip = param.getName();
        }
        return descrip;
    }

    /**
     * Customizes the MBean metadata
     * @see StandardMBean
     */
    public String getParameterName(MBeanOperationInfo op, MBeanParameterInfo param, int seq){
        String descrip = "";
        
        String oper = op.getName();

        // At position 0, user-based operations get userID and session-based ones get sessionID.
        // Any other operation at position 0 gets an empty name; later positions keep the default
        // name.
        if(seq == 0){
            if("getUserSessionsByUser".equalsIgnoreCase(oper)
                 || "removeUserSessionsByUserID".equalsIgnoreCase(oper)){
                descrip = "userID";
            }
            else if("removeUserSessionBySessionID".equalsIgnoreCase(oper)
                         || "getHttpSessionID".equalsIgnoreCase(oper)){
                descrip = "sessionID";
            }
        }
        else {
            descrip = param.getName();
        }
        return descrip;
    }
    
}
