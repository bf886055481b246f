/*
 * Builds the JMX ObjectNames used by the monitoring MBeans and holds one shared MBeanServer and
 * one shared HTML adaptor as static singletons. Each name starts with "JREntServer_" plus the
 * MBeanServer's default domain, so every name-building call goes through getMBeanServer first.
 * That method uses a server injected with setMBeanServer, or on first use finds one: through the
 * class named by the system property jrs.externalMBeanServerProvider, or else through
 * MBeanServerFinderImpl. The adaptor is likewise injected or created on demand, and
 * getHtmlAdaptorObjectName reads its port, so the adaptor must exist before that call.
 */
package jet.server.monitor.jmx.utils;

import com.sun.jdmk.comm.CommunicatorServer;
import com.sun.jdmk.comm.HtmlAdaptorServer;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import jet.server.monitor.jmx.mbeans.ClusterRuntime;
import jet.server.monitor.jmx.mbeans.DatabaseRuntime;
import jet.server.monitor.jmx.mbeans.ServerRuntime;
import jet.server.monitor.jmx.mbeans.TaskRuntime;
import jet.server.monitor.jmx.mbeans.UserSessionRuntime;

/**
 * jmx 的一些通用方法
 * 
 */
public class MBeanUtils {

	/**
	 * Null until injected or until getMBeanServer finds a server, and it stays null while every
	 * lookup fails.
	 */
	private static MBeanServer mBeanServer = null;

	/**
	 * Null until setHtmlAdaptor or getHtmlAdaptor supplies one; the port key of the adaptor's name
	 * is read from it.
	 */
	private static HtmlAdaptorServer htmlAdaptor = null;

	/**
	 * For example, with default domain "DefaultDomain" and adaptor port 8082 this yields
	 * "JREntServer_DefaultDomain:type=Adaptor,name=Html Adaptor,port=8082"; unlike the
	 * createObjectName methods it prints the error and returns null instead of throwing.
	 */
	public static ObjectName getHtmlAdaptorObjectName() {
		StringBuffer sb = new StringBuffer();
		sb.append("JREntServer_" + getMBeanServer().getDefaultDomain()).append(
				":type=").append("Adaptor").append(",").append(
				"name=Html Adaptor").append(",").append("port=").append(
				((CommunicatorServer) htmlAdaptor).getPort());
		try {
			return new ObjectName(sb.toString());
		} catch (Exception e) {
			e.printStackTrace(System.err);
			return null;
		}
	}

	/**
	 * 构建集群MBean的ObjectName对象
	 * 
	 * @param runtime
	 *            运行时对象
	 * @return 集群MBean的ObjectName对象
	 * @throws MalformedObjectNameException
	 */
	public static ObjectName createObjectName(ClusterRuntime runtime)
			throws MalformedObjectNameException {
		StringBuffer sb = new StringBuffer();
		// Cluster names are keyed only by cluster name; a value containing characters such as ','
		// or '=' makes the ObjectName constructor throw MalformedObjectNameException to the
		// caller.
		sb.append("JREntServer_" + getMBeanServer().getDefaultDomain()).append(
				":type=").append("Cluster").append(",").append("name=")
				.append(runtime.getClusterName());
		return new ObjectName(sb.toString());
	}

	/**
	 * 构建服务器MBean的ObjectName对象
	 * 
	 * @param runtime
	 *            运行时对象
	 * @return 服务器MBean的ObjectName对象
	 * @throws MalformedObjectNameException
	 */
	public static ObjectName createObjectName(ServerRuntime runtime)
			throws MalformedObjectNameException {
		StringBuffer sb = new StringBuffer();
		// The Server, Task, UserSession and Database names differ only in the type key; host
		// "srv1" and port 8888 give "JREntServer_<domain>:type=Server,host=srv1,port=8888".
		sb.append("JREntServer_" + getMBeanServer().getDefaultDomain()).append(
				":type=").append("Server").append(",").append("host=").append(
				runtime.getHost()).append(",").append("port=").append(
				runtime.getPort());
		return new ObjectName(sb.toString());
	}

	/**
	 * 构建任务MBean的ObjectName对象
	 * 
	 * @param runtime
	 *            运行时对象
	 * @return 任务MBean的ObjectName对象
	 * @throws MalformedObjectNameException
	 */
	public static ObjectName createObjectName(TaskRuntime runtime)
			throws MalformedObjectNameException {
		StringBuffer sb = new StringBuffer();
		sb.append("JREntServer_" + getMBeanServer().getDefaultDomain()).append(
				":type=").append("Task").append(",").append("host=").append(
				runtime.getHost()).append(",").append("port=").append(
				runtime.getPort());
		return new ObjectName(sb.toString());
	}

	/**
	 * 构建用户会话MBean的ObjectName对象
	 * 
	 * @param runtime
	 *            运行时对象
	 * @return 用户会话MBean的ObjectName对象
	 * @throws MalformedObjectNameException
	 */
	public static ObjectName createObjectName(UserSessionRuntime runtime)
			throws MalformedObjectNameException {
		StringBuffer sb = new StringBuffer();
		sb.append("JREntServer_" + getMBeanServer().getDefaultDomain()).append(
				":type=").append("UserSession").append(",").append("host=")
				.append(runtime.getHost()).append(",").append("port=").append(
						runtime.getPort());
		return new ObjectName(sb.toString());
	}

	/**
	 * 构建数据库MBean的ObjectName对象
	 * 
	 * @param runtime
	 *            运行时对象
	 * @return 数据库MBean的ObjectName对象
	 * @throws MalformedObjectNameException
	 */
	public static ObjectName createObjectName(DatabaseRuntime runtime)
			throws MalformedObjectNameException {
		StringBuffer sb = new StringBuffer();
		sb.append("JREntServer_" + getMBeanServer().getDefaultDomain()).append(
				":type=").append("Database").append(",").append("host=").append(
				runtime.getHost()).append(",").append("port=").append(
				runtime.getPort());
		return new ObjectName(sb.toString());
	}

	/**
	 * 设置访问 HTML 协议模型的 MBean
	 * 
	 * @param server
	 *            MBean对象
	 */
	public static void setHtmlAdaptor(HtmlAdaptorServer server) {
		// Replaces any existing adaptor, so later getHtmlAdaptor calls return this one and create
		// nothing.
		htmlAdaptor = server;
	}

	/**
	 * 获得访问 HTML 协议模型的 MBean
	 * 
	 * @return 访问 HTML 协议模型的 MBean
	 */
	public static HtmlAdaptorServer getHtmlAdaptor() {
		// Double-checked creation: the outer test skips the lock once an adaptor exists, and the
		// inner test stops two racing threads from both creating one. If construction throws, null
		// is returned and the next call tries again.
		if (htmlAdaptor == null) {
			synchronized (MBeanUtils.class) {
				if (htmlAdaptor == null) {
					try {
						htmlAdaptor = new HtmlAdaptorServer();
					} catch (Throwable e) {
						e.printStackTrace(System.err);
					}
				}
			}
		}
		return htmlAdaptor;
	}
	
	public static HtmlAdaptorServer getHtmlAdaptor(int port) {
		// The port is set on the shared instance, so it changes the port seen by every holder of
		// the adaptor.
		htmlAdaptor = getHtmlAdaptor();
		htmlAdaptor.setPort(port);
		return htmlAdaptor;
	}

	/**
	 * 设置 MBeanServer 对象
	 * 
	 * @param server
	 *            由监控范围外部引入的 MBeanServer 对象
	 */
	public static void setMBeanServer(MBeanServer server) {
		mBeanServer = server;
	}

	/**
	 * 获得 MBeanServer 对象
	 * 
	 * @return MBeanServer 对象
	 */
	public static MBeanServer getMBeanServer() {
		if (mBeanServer == null) {
			synchronized (MBeanUtils.class) {
				if (mBeanServer == null) {
					// The provider class needs a no-argument constructor and a no-argument
					// getMBeanServer method; both are called by reflection, and any failure is
					// printed and leaves the field null so a later call retries.
					String className = System
							.getProperty("jrs.externalMBeanServerProvider");
					if (className != null) {
						try {
							Class clazz = Class.forName(className);
							mBeanServer = (MBeanServer) clazz
									.getMethod("getMBeanServer", null).invoke(
											clazz.newInstance(), null);
							if (mBeanServer != null) {
								System
										.out
										.println("Successfully obtain an external MBeanServer Agent: "
														+ className);
							} else {
								System
										.out
										.println("Failed to obtain an external MBeanServer Agent: "
														+ className);
							}
						} catch (Exception e) {
							e.printStackTrace(System.err);
						}
					} else {
						try {
							// Without the property, discovery falls to the MBeanServerFinderImpl
							// singleton.
							mBeanServer = MBeanServerFinderImpl.getInstance()
									.getMBeanServer();
						} catch (Throwable e) {
							e.printStackTrace(System.err);
						}
					}
				}
			}
		}
		// Can be null when every lookup failed, and then the createObjectName methods fail on
		// getDefaultDomain.
		return mBeanServer;
	}
}
