/*
 * A JMX standard MBean for one monitored server. Status attributes come from a ServerStatus
 * obtained at construction, report and session counters come from a remote MonitorCounter reached
 * over RMI, and stop is forwarded to the HTTP monitor server. The constructor builds the RMI URL
 * of the monitor server's proxy and a counter name keyed by host and port, then tries a first
 * lookup. A failed lookup does not stop construction: each counter getter retries and returns 0
 * until a counter is found, and after that the counter is cached. The overridden StandardMBean
 * hooks supply parameter names and attribute and operation descriptions.
 */
package jet.server.monitor.jmx.mbeans;

import java.io.Serializable;
import java.rmi.Naming;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanFeatureInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;

import jet.server.monitor.api.MonitorCounter;
import jet.server.monitor.api.ServerStatus;
import jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean;
import jet.server.monitor.jmx.exception.InstantiateFailedException;
import jet.server.monitor.jmx.exception.InvalidArgumentsException;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.rmi.RemoteObjectProxy;

/**
 * This class implements the <code>ServerRuntimeMBean</code> Management
 * interface. Applications that need to manage JREntServer resource should
 * extend a MBean for this specific resource type. Custom MBeans type names
 * must be suffixed by the string <code>MBean</code>. A constructor is
 * specified and takes specified <code>host</code> and <code>port</code> value.
 */
public class ServerRuntime extends StandardMBean implements ServerRuntimeMBean,
		Serializable {

	private static final long serialVersionUID = 6754258981506231192L;

	/**
	 * Non-null in every constructed instance; host, port, status, type and name are all read from
	 * it on each call.
	 */
	private ServerStatus serverStatus;

	/**
	 * Null until a lookup succeeds. After that it is never cleared, because lookupMonitorCounter
	 * only reassigns it while it is null.
	 */
	private MonitorCounter monitorCounter;

	/**
	 * The RMI URL of the proxy on the monitor server; for example, monitor host "mon" with RMI
	 * port 1099 gives "//mon:1099/" followed by the fixed proxy name.
	 */
	private String bindName;

	private String rmiName;

	/**
	 * Default constructor (not applicable for Standard MBeans).
	 * 
	 * @throws InvalidArgumentsException
	 *             Will throw this Exception.
	 */
	public ServerRuntime() throws InvalidArgumentsException,
			NotCompliantMBeanException {
		super(ServerRuntimeMBean.class);
		// Thrown unconditionally, so a management client cannot create this MBean without
		// arguments.
		throw new InvalidArgumentsException(
				"Can't construct ServerRuntime MBean, "
						+ "Please specify the host and port as parameter!");
	}

	/**
	 * Constructor <code>ServerRuntime</code> specified <code>serverStatus</code>
	 * 
	 * @param serverStatus
	 *            Represent server's Status
	 */
	public ServerRuntime(ServerStatus serverStatus)
			throws NotCompliantMBeanException {
		// Only the host and port of the argument are used; a fresh ServerStatus is fetched by the
		// two-argument constructor, and a null argument fails here with NullPointerException.
		this(serverStatus.getHost(), serverStatus.getPort());
	}

	/**
	 * Constructor <code>ServerRuntime</code> specified <code>host</code> and
	 * <code>port</code> value.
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
	public ServerRuntime(String host, int port)
			throws InstantiateFailedException, NotCompliantMBeanException {
		super(ServerRuntimeMBean.class);
		MonitorEnv.getHttpMonitorServer().getMonitorService(host, port);
		this.serverStatus = MonitorEnv.getHttpMonitorServer().getServerStatus(
				host, port);
		// Both names must be built before the lookup below, which reads them.
		this.bindName = "//" + MonitorEnv.getMonitorServerHostName() + ":"
				+ MonitorEnv.getMonitorServerRMIPort() + "/"
				+ "JReportRemoteObjectProxy";
		this.rmiName = MonitorEnv.getMonitorCounterName() + "_" + host + "_"
				+ port;
		// The result is not checked, because a missing counter is tolerated; only a missing
		// ServerStatus aborts construction.
		this.lookupMonitorCounter();
		if (this.serverStatus == null) {
			throw new InstantiateFailedException(
					"There occurs an error to create ServerRuntime MBean, "
							+ "Can't obtain the underlying managed objects");
		}
	}

	/**
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getHost()
	 */
	public String getHost() {
		return this.serverStatus.getHost();
	}

	/**
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getPort()
	 */
	public int getPort() {
		return this.serverStatus.getPort();
	}

	/**
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getStatus()
	 */
	public String getStatus() {
		return this.serverStatus.getStatus();
	}

	/**
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getType()
	 */
	public String getType() {
		return this.serverStatus.getType();
	}

	/**
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getName()
	 */
	public String getName() {
		return this.serverStatus.getName();
	}

	/**
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getWaitingRptNums()
	 */
	public int getWaitingRptNums() throws Exception {
		// The assignment refreshes the cache through lookupMonitorCounter, which tries RMI again
		// only while no counter is cached; while none is reachable the attribute reads 0 instead
		// of failing. The other counter getters follow the same pattern.
		if ((this.monitorCounter = this.lookupMonitorCounter()) == null) {
			return 0;
		}
		// Once the counter is cached, a remote failure here propagates as an exception instead of
		// being turned into 0.
		return this.monitorCounter.getWaitingRptNums();
	}

	/**
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getRunningRptNums()
	 */
	public int getRunningRptNums() throws Exception {
		if ((this.monitorCounter = this.lookupMonitorCounter()) == null) {
			return 0;
		}
		return this.monitorCounter.getRunningRptNums();
	}

	/**
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getFinishedRptNums()
	 */
	public int getFinishedRptNums() throws Exception {
		if ((this.monitorCounter = this.lookupMonitorCounter()) == null) {
			return 0;
		}
		return this.monitorCounter.getFinishedRptNums();
	}

	/**
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getFinishedRptPages()
	 */
	public int getFinishedRptPages() throws Exception {
		if ((this.monitorCounter = this.lookupMonitorCounter()) == null) {
			return 0;
		}
		return this.monitorCounter.getFinishedRptPages();
	}

	/**
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getAvgProcessTimeByRpt()
	 */
	public int getAvgProcessTimeByRpt() throws Exception {
		if ((this.monitorCounter = this.lookupMonitorCounter()) == null) {
			return 0;
		}
		return this.monitorCounter.getAvgProcessTimeByRpt();
	}

	/**
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getAvgWaitTimeByRpt()
	 */
	public int getAvgWaitTimeByRpt() throws Exception {
		if ((this.monitorCounter = this.lookupMonitorCounter()) == null) {
			return 0;
		}
		return this.monitorCounter.getAvgWaitTimeByRpt();
	}

	/**
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getValidUserSessionNums()
	 */
	public int getValidUserSessionNums() throws Exception {
		if ((this.monitorCounter = this.lookupMonitorCounter()) == null) {
			return 0;
		}
		return this.monitorCounter.getValidUserSessionNums();
	}

	/**
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getAvgRptNumsSubmittedByUser()
	 */
	public int getAvgRptNumsSubmittedByUser() throws Exception {
		if ((this.monitorCounter = this.lookupMonitorCounter()) == null) {
			return 0;
		}
		return this.monitorCounter.getAvgRptNumsSubmittedByUser();
	}

	/**
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#getCurrentConnectionNums()
	 */
	public int getCurrentConnectionNums() throws Exception {
		if ((this.monitorCounter = this.lookupMonitorCounter()) == null) {
			return 0;
		}
		return this.monitorCounter.getCurrentConnectionNums();
	}

	/**
	 * @see jet.server.monitor.api.jmx.mbeans.ServerRuntimeMBean#stop()
	 */
	public void stop() {
		// Uses the host and port held by serverStatus, which are the ones given at construction.
		MonitorEnv.getHttpMonitorServer().stopServer(
				this.serverStatus.getHost(), this.serverStatus.getPort());
	}

	/**
	 * Lookup remote <code>MonitorCounter</code> object
	 * 
	 * @return The MonitorCounter object
	 */
	private MonitorCounter lookupMonitorCounter() {
		// Once a counter is cached it is returned without any remote call.
		if (this.monitorCounter == null) {
			try {
				RemoteObjectProxy proxy = (RemoteObjectProxy) Naming
						.lookup(this.bindName);
				// A new authentication string is requested for each lookup attempt.
				this.monitorCounter = (MonitorCounter) proxy.getRemoteObject(
						rmiName, RemoteObjectFactory.getRandomAuthString());
			} catch (Exception e) {
				this.monitorCounter = null;
			}
		}
		return this.monitorCounter;
	}

	/**
	 * @see javax.management.StandardMBean#getParameterName(
	 *      javax.management.MBeanConstructorInfo,
	 *      javax.management.MBeanParameterInfo, int)
	 */
	public String getParameterName(MBeanConstructorInfo info,
			MBeanParameterInfo paramInfo, int sequence) {
		String paramName = "";
		// Positions 0 and 1 match the parameters of the (String, int) constructor.
		if (sequence == 0) {
			paramName = "host";
		} else if (sequence == 1) {
			paramName = "port";
		} else {
			paramInfo.getName();
		}
		return paramName;
	}

	/**
	 * @see javax.management.StandardMBean#getParameterName(
	 *      javax.management.MBeanOperationInfo,
	 *      javax.management.MBeanParameterInfo, int)
	 */
	public String getParameterName(MBeanOperationInfo info,
			MBeanParameterInfo paramInfo, int sequence) {
		// No operation parameter is renamed; stop takes no parameters.
		return paramInfo.getName();
	}

	/**
	 * @see javax.management.StandardMBean#getDescription(javax.management.MBeanInfo)
	 */
	public String getDescription(MBeanInfo info) {
		return "This <B><code>ServerRuntime</code></B> MBean provides "
				+ "the ability to expose JREntServer\'s attributes and operations.";
	}

	/**
	 * @see javax.management.StandardMBean#getDescription(
	 *      javax.management.MBeanAttributeInfo)
	 */
	public String getDescription(MBeanAttributeInfo info) {
		String description = "";
		String attributeName = info.getName();
		// Attribute names match the getter names without "get" and are compared
		// case-insensitively.
		if ("Name".equalsIgnoreCase(attributeName)) {
			description = "The JREntServer\\'s alias name.";
		} else if ("Host".equalsIgnoreCase(attributeName)) {
			description = "The JREntServer\\'s Host address (IP address).";
		} else if ("Port".equalsIgnoreCase(attributeName)) {
			description = "The JREntServer\\'s RMI Port value.";
		} else if ("Status".equalsIgnoreCase(attributeName)) {
			description = "The JREntServer\\'s status value.";
		} else if ("Type".equalsIgnoreCase(attributeName)) {
			description = "The JREntServer\\'s type value.";
		} else if ("WaitingRptNums".equalsIgnoreCase(attributeName)) {
			description = "The number of currently Waiting Reports.";
		} else if ("RunningRptNums".equalsIgnoreCase(attributeName)) {
			description = "The number of currently Running Reports.";
		} else if ("FinishedRptNums".equalsIgnoreCase(attributeName)) {
			description = "The number of Completed Reports within the "
					+ "specified monitored duration.";
		} else if ("FinishedRptPages".equalsIgnoreCase(attributeName)) {
			description = "The total number of Completed Reports\\' "
					+ "pages within the specified monitored duration.";
		} else if ("AvgProcessTimeByRpt".equalsIgnoreCase(attributeName)) {
			description = "Average processed time value of all "
					+ "Completed Reports.";
		} else if ("AvgWaitTimeByRpt".equalsIgnoreCase(attributeName)) {
			description = "Average waited time value of all "
					+ "Completed Reports.";
		} else if ("ValidUserSessionNums".equalsIgnoreCase(attributeName)) {
			description = "The number of currently valid User Sessions.";
		} else if ("AvgRptNumsSubmittedByUser".equalsIgnoreCase(attributeName)) {
			description = "Average number of Reports "
					+ "submitted by every users.";
		} else if ("CurrentConnectionNums".equalsIgnoreCase(attributeName)) {
			description = "The number of Connections "
					+ "currently active in Database Connection Pool.";
		} else {
			// The cast selects the base MBeanFeatureInfo overload; without it this method would
			// call itself recursively.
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
		// stop is the only operation with its own description.
		if ("stop".equalsIgnoreCase(operationName)) {
			description = "Stop the JREntServer associated "
					+ "with this ServerRuntime MBean.";
		} else {
			description = getDescription((MBeanFeatureInfo) info);
		}
		return description;
	}

	/**
	 * @see javax.management.StandardMBean#getDescription(javax.management.MBeanConstructorInfo)
	 */
	public String getDescription(MBeanConstructorInfo info) {
		// The same text is returned for every constructor.
		return "The Constructor of <code>ServerRuntime</code> "
				+ "with the specified host and port. "
				+ "Without any arguments will throw exceptions.";
	}

	/**
	 * @see javax.management.StandardMBean#getDescription(
	 *      javax.management.MBeanOperationInfo,
	 *      javax.management.MBeanParameterInfo, int)
	 */
	public String getDescription(MBeanOperationInfo info,
			MBeanParameterInfo paramInfo, int sequence) {
		// Operation parameters keep whatever description their MBeanParameterInfo carries.
		return paramInfo.getDescription();
	}

	/**
	 * @see javax.management.StandardMBean#getDescription(
	 *      javax.management.MBeanConstructorInfo,
	 *      javax.management.MBeanParameterInfo, int)
	 */
	public String getDescription(MBeanConstructorInfo info,
			MBeanParameterInfo paramInfo, int sequence) {
		String description = "";
		// Follows the same positions as getParameterName, so host and port get matching
		// descriptions.
		if (sequence == 0) {
			description = "The specified JREntServer\\'s host address.";
		} else if (sequence == 1) {
			description = "The specified JREntServer\\'s RMI port value.";
		} else {
			paramInfo.getDescription();
		}
		return description;
	}
}
