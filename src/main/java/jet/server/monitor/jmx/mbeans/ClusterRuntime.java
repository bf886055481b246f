/*
 * JMX MBean that exposes a MonitorServer's cluster view: whether clustering is on, the cluster
 * name, the predefined member servers and their status, and an operation to stop a server. The
 * constructor binds the management interface and the backing MonitorServer, and each getter and
 * operation then delegates to that server. The getDescription and getParameterName overrides
 * supply the text and parameter names that JMX clients see in the MBeanInfo, matched by attribute
 * or operation name without regard to case.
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

import jet.server.api.cluster.Member;
import jet.server.monitor.api.MonitorServer;
import jet.server.monitor.api.ServerStatus;
import jet.server.monitor.api.jmx.mbeans.ClusterRuntimeMBean;
import jet.server.monitor.jmx.exception.InstantiateFailedException;
import jet.server.monitor.jmx.utils.MBeanConstants;
import jet.server.monitor.jrmon.JRMonitorServer;
import jet.server.monitor.jrmon.MonitorEnv;

public class ClusterRuntime extends StandardMBean implements ClusterRuntimeMBean, MBeanConstants, Serializable {
	private static final long serialVersionUID = 438788676640413698L;

	private MonitorServer monitorServer;

	/**
	 * Interface Class resolved on the first construction and reused by later ones.
	 */
	private static Class clusterRuntimeMBeanClass;

	public void stopServer(String host, int port) {
		monitorServer.stopServer(host, port);
	}

	public String getDescription(MBeanInfo info) {
		return "This <B><code>ClusterRuntime</code></B> MBean provides the ability to expose "
				+ "JREntServer Cluster's attributes and operations.";
	}

	/**
	 * Names are matched case-insensitively; unknown attributes fall back to the StandardMBean
	 * default, which returns the description already in the info.
	 */
	public String getDescription(MBeanAttributeInfo info) {
		String description = "";
		String attributeName = info.getName();
		if ("ClusterEnable".equalsIgnoreCase(attributeName)) {
			description = "Judge whether the JREntServer is a Cluster enable or not?";
		} else if ("ClusterName".equalsIgnoreCase(attributeName)) {
			description = "The JREntServer Cluster\\'s name.";
		} else if ("PredefinedServers".equalsIgnoreCase(attributeName)) {
			description = "All of the predefined JREntServer Members within the Cluster.";
		} else if ("PredefinedServerStatus".equalsIgnoreCase(attributeName)) {
			description = "All of the predefined JREntServer Status infos within the Cluster.";
		} else {
			description = getDescription((MBeanFeatureInfo) info);
		}
		return description;
	}

	public String getDescription(MBeanConstructorInfo info) {
		return "The Constructor of <code>ClusterRuntime</code> with the specified underlying"
				+ " managed object of <code>MonitorServer</code> or without any arguments.";
	}

	public String getDescription(MBeanConstructorInfo info, MBeanParameterInfo param, int sequence) {
		return "The underlying managed object instance of <code>MonitorServer</code>.";
	}

	public String getDescription(MBeanOperationInfo info) {
		String description = "";
		String operationName = info.getName();
		if ("getServerStatus".equalsIgnoreCase(operationName)) {
			description = "Get the SeverStatus according to the Server\\'s host and port.";
		} else if ("stopServer".equalsIgnoreCase(operationName)) {
			description = "Stop a JREntServer within the Cluster according to its host address and RMI port value.";
		} else {
			description = getDescription((MBeanFeatureInfo) info);
		}
		return description;
	}

	/**
	 * For getServerStatus and stopServer, parameter 0 is the host and 1 the port, and any other
	 * position yields an empty string; other operations keep the parameter's own description.
	 */
	public String getDescription(MBeanOperationInfo info, MBeanParameterInfo param, int sequence) {
		String description = "";
		String operationName = info.getName();
		if ("getServerStatus".equalsIgnoreCase(operationName) || "stopServer".equalsIgnoreCase(operationName)) {
			if (sequence == 0) {
				description = "The specified JREntServer\\'s host address.";
			} else if (sequence == 1) {
				description = "The specified JREntServer\\'s RMI port value.";
			}
		} else {
			description = param.getDescription();
		}
		return description;
	}

	/**
	 * InstantiateFailedException must be unchecked, since this constructor can throw it through
	 * this(null) without declaring it.
	 */
	public ClusterRuntime() throws NotCompliantMBeanException {
		this(null);
	}

	public ClusterRuntime(MonitorServer monitorServer) throws InstantiateFailedException, NotCompliantMBeanException {
		// StandardMBean checks here that this object implements ClusterRuntimeMBean, and throws
		// NotCompliantMBeanException otherwise.
		super(clusterRuntimeMBeanClass != null ? clusterRuntimeMBeanClass
				: (clusterRuntimeMBeanClass = loadClass("jet.server.monitor.api.jmx.mbeans.ClusterRuntimeMBean")));
		if (monitorServer != null) {
			this.monitorServer = monitorServer;
		} else {
			// With no server given, the HTTP monitor server from MonitorEnv is used; if that is
			// also null, construction fails below.
			this.monitorServer = MonitorEnv.getHttpMonitorServer();
		}
		if (this.monitorServer == null) {
			throw new InstantiateFailedException("There occurs an error to create ClusterRuntime MBean, "
					+ "Can't obtain the underlying managed objects");
		} else {
			return;
		}
	}

	public boolean isClusterEnable() {
		return monitorServer.isCluster();
	}

	public String getClusterName() {
		return monitorServer.getClusterName();
	}

	public ServerStatus[] getPredefinedServerStatus() {
		// Copies the cluster monitor's Vector into an array; the cast means this getter works only
		// when the backing server is a JRMonitorServer, and each element must be a ServerStatus.
		Vector v = ((JRMonitorServer) monitorServer).getClusterMonitor().getAllServerStatus();
		int size = v.size();
		ServerStatus serverStatus[] = new ServerStatus[size];
		for (int i = 0; i < size; i++) {
			serverStatus[i] = (ServerStatus) v.elementAt(i);
		}

		return serverStatus;
	}

	/**
	 * The constructor's single parameter is always named monitorServer, whatever its position.
	 */
	public String getParameterName(MBeanConstructorInfo info, MBeanParameterInfo param, int sequence) {
		return "monitorServer";
	}

	public String getParameterName(MBeanOperationInfo info, MBeanParameterInfo param, int sequence) {
		String operationName = info.getName();
		String parameterName = "";
		if ("getServerStatus".equalsIgnoreCase(operationName) || "stopServer".equalsIgnoreCase(operationName)) {
			if (sequence == 0) {
				parameterName = "host";
			} else if (sequence == 1) {
				parameterName = "port";
			}
		} else {
			parameterName = param.getName();
		}
		return parameterName;
	}

	/**
	 * A missing interface class is rethrown as NoClassDefFoundError, so it surfaces as an Error
	 * rather than a checked exception.
	 */
	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	public ServerStatus getServerStatus(String host, int port) {
		return monitorServer.getServerStatus(host, port);
	}

	public Member[] getPredefinedServers() {
		return monitorServer.getPredefinedServers();
	}

	/**
	 * Builds one line per predefined member in the form
	 * serverName=...,serverHost=...,serverPort=...,serverType=...,serverStatus=..., using the live
	 * status looked up by the member's host and port.
	 */
	public String[] getPredefinedServersToString() {
		Member members[] = monitorServer.getPredefinedServers();
		String predefinedServers[] = new String[members.length];
		Object serverStatus = null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < members.length; i++) {
			// Clears the shared buffer so that each entry holds only its own member's fields.
			sb.setLength(0);
			// The member's port is a string, and a non-numeric value throws NumberFormatException;
			// for example, port "8888" becomes 8888 for the lookup.
			serverStatus = monitorServer.getServerStatus(members[i].getHost(),
					Integer.parseInt(members[i].getPort()));
			sb.append("serverName").append("=").append(((ServerStatus) (serverStatus)).getName()).append(",")
					.append("serverHost").append("=").append(((ServerStatus) (serverStatus)).getHost()).append(",")
					.append("serverPort").append("=").append(((ServerStatus) (serverStatus)).getPort()).append(",")
					.append("serverType").append("=").append(((ServerStatus) (serverStatus)).getType()).append(",")
					.append("serverStatus").append("=").append(((ServerStatus) (serverStatus)).getStatus());
			predefinedServers[i] = sb.toString();
		}

		return predefinedServers;
	}
}
