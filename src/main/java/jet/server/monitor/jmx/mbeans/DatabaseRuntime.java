/*
 * A JMX standard MBean that exposes the database connection pool of one monitored server. It holds
 * a DatabaseMonitor, which it gets either directly or by looking up the monitor service for a host
 * and port, and it forwards connection listing and disconnect requests to that monitor. Host and
 * port are fixed at construction. The overridden StandardMBean hooks supply readable parameter
 * names and descriptions in place of the defaults carried by the MBeanParameterInfo. The
 * no-argument constructor always throws, so an instance exists only when a monitor was found.
 */
package jet.server.monitor.jmx.mbeans;

import java.io.Serializable;
import java.util.Properties;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanFeatureInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;

import jet.server.monitor.api.database.DatabaseMonitor;
import jet.server.monitor.api.jmx.mbeans.DatabaseRuntimeMBean;
import jet.server.monitor.jmx.exception.InstantiateFailedException;
import jet.server.monitor.jmx.exception.InvalidArgumentsException;
import jet.server.monitor.jmx.utils.MBeanConstants;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.monitor.jrmon.database.JRDatabaseMonitor;

/**
 * This class implements the <code>DatabaseRuntimeMBean</code> Management
 * interface. Applications that need to manage JREntServer Database Connection
 * should extend a MBean for this specific resource type. Custom MBeans type
 * names must be suffixed by the string <code>MBean</code>.
 * <p>
 * jmx监控   数据库连接池  
 */
public class DatabaseRuntime extends StandardMBean implements
		DatabaseRuntimeMBean, MBeanConstants, Serializable {

	private static final long serialVersionUID = -5570049518868406404L;

	/**
	 * Set once per instance: in the monitor constructor it is read from the monitor's own service,
	 * and in the host/port constructor it is the argument.
	 */
	private String host;

	private int port;

	/**
	 * Non-null in every constructed instance, because both real constructors throw when it would
	 * be null; every operation delegates to it.
	 */
	private DatabaseMonitor databaseMonitor;

	/**
	 * Default constructor (not applicable for Standard MBeans).
	 * 
	 * @throws InvalidArgumentsException
	 *             Will throw this Exception.
	 */
	public DatabaseRuntime() throws InvalidArgumentsException,
			NotCompliantMBeanException {
		// Java requires the super call first, so the interface is checked for compliance before
		// the exception below is thrown.
		super(DatabaseRuntimeMBean.class);
		throw new InvalidArgumentsException(
				"Can't construct DatabaseRuntime MBean, "
						+ "Please specify the host and port as parameter!");
	}

	/**
	 * Constructor <code>DatabaseRuntime</code> specified the underlying managed
	 * <code>DatabaseMonitor</code> object.
	 * 
	 * @param databaseMonitor
	 *            The <code>DatabaseMonitor</code> object.
	 * @throws InstantiateFailedException
	 *             Will throw this Exception.
	 * @throws NotCompliantMBeanException
	 *             Will throw this Exception.
	 */
	public DatabaseRuntime(DatabaseMonitor databaseMonitor)
			throws InstantiateFailedException, NotCompliantMBeanException {
		super(DatabaseRuntimeMBean.class);
		// Checked before the cast below so a null argument gives InstantiateFailedException rather
		// than a NullPointerException.
		if (databaseMonitor == null) {
			throw new InstantiateFailedException(
					"There occurs an error to create DatabaseRuntime MBean, "
							+ "Can't obtain the underlying managed objects");
		}
		this.databaseMonitor = databaseMonitor;
		// Requires the JRDatabaseMonitor implementation; a DatabaseMonitor of any other class
		// makes this cast throw ClassCastException.
		this.host = ((JRDatabaseMonitor) databaseMonitor).getMonitorService()
				.getHost();
		this.port = ((JRDatabaseMonitor) databaseMonitor).getMonitorService()
				.getPort();
	}

	/**
	 * Constructor <code>DatabaseRuntime</code> specified the host and port
	 * values.
	 * 
	 * @param host
	 *            The JREntServer's host value (IP Address).
	 * @param port
	 *            The JREntServer's Port value.
	 * @throws InstantiateFailedException
	 *             Will throw this Exception.
	 * @throws NotCompliantMBeanException
	 *             Will throw this Exception.
	 */
	public DatabaseRuntime(String host, int port)
			throws InstantiateFailedException, NotCompliantMBeanException {
		super(DatabaseRuntimeMBean.class);
		this.host = host;
		this.port = port;
		// Host and port are stored before the lookup, but the object is discarded anyway if the
		// monitor is null.
		this.databaseMonitor = MonitorEnv.getHttpMonitorServer()
				.getMonitorService(host, port).getDatabaseMonitor();
		if (this.databaseMonitor == null) {
			throw new InstantiateFailedException(
					"There occurs an error to create DatabaseRuntime MBean, "
							+ "Can't obtain the underlying managed objects");
		}
	}

	/**
	 * @see DatabaseRuntimeMBean#getHost()
	 */
	public String getHost() {
		return this.host;
	}

	/**
	 * @see DatabaseRuntimeMBean#getPort()
	 */
	public int getPort() {
		return this.port;
	}

	/**
	 * @see DatabaseRuntimeMBean#disconnect(java.lang.String)
	 */
	public void disconnect(String connectionInfoID) {
		// Unknown identifiers are handled however the monitor handles them; nothing is checked
		// here.
		this.databaseMonitor.disconnect(connectionInfoID);
	}

	/**
	 * @see DatabaseRuntimeMBean#getConnectionProperties()
	 */
	public Properties[] getConnectionProperties() {
		return this.databaseMonitor.getConnectionProperties();
	}

	/**
	 * @see javax.management.StandardMBean#getParameterName(javax.management.MBeanConstructorInfo, 
	 *      javax.management.MBeanParameterInfo, int)
	 */
	public String getParameterName(MBeanConstructorInfo info,
			MBeanParameterInfo paramInfo, int sequence) {
		// A constructor parameter of any type other than String or DatabaseMonitor at position 0
		// keeps this empty name.
		String paramName = "";
		String className = paramInfo.getType();
		// Position 0 is the first parameter of both one-argument and two-argument constructors, so
		// its type tells them apart: String is host, DatabaseMonitor is databaseMonitor.
		if (sequence == 0) {
			if (String.class.getName().equalsIgnoreCase(className)) {
				paramName = "host";
			} else if (DatabaseMonitor.class.getName()
					.equalsIgnoreCase(className)) {
				paramName = "databaseMonitor";
			}
		} else if (sequence == 1) {
			// Only the (String, int) constructor has a second parameter.
			paramName = "port";
		} else {
			paramName = paramInfo.getName();
		}
		return paramName;
	}

	/**
	 * @see javax.management.StandardMBean#getParameterName(javax.management.MBeanOperationInfo, 
	 *      javax.management.MBeanParameterInfo, int)
	 */
	public String getParameterName(MBeanOperationInfo info,
			MBeanParameterInfo paramInfo, int sequence) {
		String paramName = "";
		String name = info.getName();
		// Only the first parameter of disconnect is renamed; every other operation parameter keeps
		// its default name.
		if (sequence == 0 && "disconnect".equalsIgnoreCase(name)) {
			paramName = "connectionInfoID";
		} else {
			paramName = paramInfo.getName();
		}
		return paramName;
	}

	/**
	 * @see DatabaseRuntimeMBean#getAllConnectionsToString()
	 */
	public String[] getAllConnectionsToString() {
		// Produces one comma-separated key=value line per connection, for example
		// "id=7,user=sa,url=...,...,currentShareCount=0"; an empty connection array gives an empty
		// result array.
		Properties[] connectionProperties = this.databaseMonitor
				.getConnectionProperties();
		String[] array = new String[connectionProperties.length];
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < connectionProperties.length; i++) {
			// The buffer is reused across iterations, so it must be cleared or each line would
			// contain all the previous ones.
			buf.setLength(0);
			Properties property = connectionProperties[i];
			// Output keys are camel-case forms of the Properties keys; a missing key appends the
			// text "null", because StringBuffer.append(String) does that for a null argument.
			buf.append("id").append("=").append(
					property.getProperty("id")).append(",")
					.append("user").append("=").append(
							property.getProperty("User")).append(",").append(
							"url").append("=").append(
							property.getProperty("URL")).append(",").append(
							"expiringTime").append("=").append(
							property.getProperty("Expiring_Time")).append(",")
					.append("idleExpiringTime").append("=").append(
							property.getProperty("Idle_Expiring_Time"))
					.append(",").append("maxConnectionCount")
					.append("=").append(
							property.getProperty("Maximal_Connection_Count"))
					.append(",").append("maxShareCount").append(
							"=").append(
							property.getProperty("Maximal_Share_Count")).append(
							",").append("attempt").append("=").append(
							property.getProperty("Attempt")).append(",").append(
							"interval").append("=").append(
							property.getProperty("Interval")).append(",").append(
							"lastUserConnectingTime").append("=")
					.append(property.getProperty("Last_User_Connecting_Time"))
					.append(",").append("currentIdleTime").append(
							"=").append(
							property.getProperty("Current_Idle_Time")).append(
							",").append("currentShareCount")
					.append("=").append(
							property.getProperty("Current_Share_Count"));
			array[i] = buf.toString();
		}
		return array;
	}

	/**
	 * @see javax.management.StandardMBean#getDescription(javax.management.MBeanInfo)
	 */
	public String getDescription(MBeanInfo info) {
		return "This <B><code>DatabaseRuntime</code></B> MBean provides "
				+ "the ability to expose JREntServer "
				+ "Database Connection's attributes and operations.";
	}

	/**
	 * @see javax.management.StandardMBean#getDescription(javax.management.MBeanAttributeInfo)
	 */
	public String getDescription(MBeanAttributeInfo info) {
		String description = "";
		String attributeName = info.getName();
		// The name is compared case-insensitively, so "connectionproperties" also matches.
		if ("ConnectionProperties".equalsIgnoreCase(attributeName)) {
			description = "All currently active Database Connection contents.";
		} else {
			// The cast selects the base MBeanFeatureInfo overload at compile time; without it this
			// method would call itself forever.
			description = getDescription((MBeanFeatureInfo) info);
		}
		return description;
	}

	/**
	 * @see javax.management.StandardMBean#getDescription(javax.management.MBeanOperationInfo)
	 */
	public String getDescription(MBeanOperationInfo info) {
		String description = "";
		String operationName = info.getName();
		if ("disconnect".equalsIgnoreCase(operationName)) {
			description = "Disconnect a Database Connection according to "
					+ "its Database Connection identifier.";
		} else {
			description = getDescription((MBeanFeatureInfo) info);
		}
		return description;
	}

	/**
	 * @see javax.management.StandardMBean#getDescription(javax.management.MBeanConstructorInfo)
	 */
	public String getDescription(MBeanConstructorInfo info) {
		// Every constructor gets this same text, whatever its parameters.
		return "The Constructor of <code>DatabaseRuntime</code> with "
				+ "the specified host and port or the underlying managed objects. "
				+ "Without any arguments will throw exceptions.";
	}

	/**
	 * @see javax.management.StandardMBean#getDescription(
	 *      javax.management.MBeanOperationInfo,
	 *      javax.management.MBeanParameterInfo, int)
	 */
	public String getDescription(MBeanOperationInfo info,
			MBeanParameterInfo paramInfo, int sequence) {
		String description = "";
		String name = info.getName();
		if (sequence == 0 && "disconnect".equalsIgnoreCase(name)) {
			description = "The specified Database Connection identifier "
					+ "assigned to identify a Database Connection.";
		} else {
			description = paramInfo.getDescription();
		}
		return description;
	}

	/**
	 * @see javax.management.StandardMBean#getDescription(
	 *      javax.management.MBeanConstructorInfo,
	 *      javax.management.MBeanParameterInfo, int)
	 */
	public String getDescription(MBeanConstructorInfo info,
			MBeanParameterInfo paramInfo, int sequence) {
		String description = "";
		String className = paramInfo.getType();
		// Uses the same position and type rules as getParameterName, so each name is paired with
		// its matching description.
		if (sequence == 0) {
			if (String.class.getName().equalsIgnoreCase(className)) {
				// The "\\'" escape puts a literal backslash before the apostrophe in the resulting
				// text.
				description = "The specified JREntServer\\'s host value (IP Address).";
			} else if (DatabaseMonitor.class.getName().equalsIgnoreCase(
					className)) {
				description = "The underlying managed object of DatabaseMonitor";
			}
		} else if (sequence == 1) {
			description = "The specified JREntServer\\'s RMI port value.";
		} else {
			description = paramInfo.getDescription();
		}
		return description;
	}
}
