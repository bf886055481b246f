/*
 * Registers and unregisters the monitoring MBeans in the shared MBeanServer, and runs the HTML
 * protocol adaptor that serves them over HTTP. registerAllMBeans registers one ClusterRuntime,
 * then starts a thread per predefined cluster member. That thread registers ServerRuntime at once,
 * and TaskRuntime, UserSessionRuntime and DatabaseRuntime once that server reports it is starting.
 * unregisterAllMBeans builds the same MBeans again only to derive their ObjectNames, then removes
 * those that are registered. The static addShutdownHook flag pairs the two: registration is
 * skipped while it is set, unregistration while it is clear.
 */
package jet.server.monitor.jmx.utils;

import com.sun.jdmk.comm.CommunicatorServer;
import com.sun.jdmk.comm.HtmlAdaptorServer;

import javax.management.ObjectName;

import jet.server.api.cluster.Member;
import jet.server.monitor.jmx.mbeans.ClusterRuntime;
import jet.server.monitor.jmx.mbeans.DatabaseRuntime;
import jet.server.monitor.jmx.mbeans.ServerRuntime;
import jet.server.monitor.jmx.mbeans.TaskRuntime;
import jet.server.monitor.jmx.mbeans.UserSessionRuntime;
import jet.server.monitor.jrmon.MonitorEnv;

public class MBeanFactory {

	private static MBeanFactory instance = null;
	private static boolean addShutdownHook = false;
	
	/**
	 * The outer test avoids locking once the instance exists. The inner test, under the class
	 * lock, stops two racing first callers from both constructing an instance.
	 */
	public static MBeanFactory getInstance() {
        if(instance == null) {
        	synchronized(MBeanFactory.class) {
                if(instance == null) {
                	instance = new MBeanFactory();
                }
        	}
        }
        return instance;
	}
	
	private MBeanFactory() {}
	
	public boolean startHtmlAdaptorServer() {
		CommunicatorServer commServer = (CommunicatorServer)MBeanUtils.getHtmlAdaptor();
		// Reuses the port of the adaptor that MBeanUtils already holds.
		return startHtmlAdaptorServer(commServer.getPort());
	}
	
    public boolean startHtmlAdaptorServer(int port) {
        final HtmlAdaptorServer hadaptor = MBeanUtils.getHtmlAdaptor(port);
        final ObjectName adaptorName = MBeanUtils.getHtmlAdaptorObjectName();

        boolean ret = false;
        // create the html adaptor server and register into
        // the mbean server
        try {
            // An already registered adaptor name returns true without starting the adaptor again
            // or adding another shutdown hook.
            if(MBeanUtils.getMBeanServer().isRegistered(adaptorName)) return true;
            
            System.out.println("Creating a new HTML protocol adaptor and registering into MBeanServer...");

            MBeanUtils.getMBeanServer().registerMBean(hadaptor, adaptorName);
            // ret becomes true only after registration succeeds. On any exception it stays false,
            // so the adaptor is neither started nor hooked.
            ret = true;
        } catch (final Exception e) {
            System.err.println("\n\t>>>Cannot create HTML protocol adaptor !");
            e.printStackTrace(System.err);
        } 
        
        // Registering the adaptor does not open its port; start() must be called explicitly.
        if(ret) {
            // you start the HtmlAdaptorServer it will not start automatically
            hadaptor.start();
            System.out.println("HTML adaptor has been successfully started to listen port " + hadaptor.getPort() + "\n");
            
            // add to Runtime Shutdown Hook
            try {
                // At JVM shutdown the hook first unregisters the runtime MBeans, which does
                // nothing unless registerAllMBeans set the flag. It then removes the adaptor if it
                // is still registered. Failures are printed, not thrown.
                Runtime.getRuntime().addShutdownHook(new Thread(){
                    public void run () {
                        MBeanFactory.this.unregisterAllMBeans();
                        if(hadaptor != null) {
                            if(MBeanUtils.getMBeanServer().isRegistered(adaptorName)){
                                try {
                                    MBeanUtils.getMBeanServer().unregisterMBean(adaptorName);
                                    
                                    System.out.println("<<<Unregistered HtmlAdaptorServer from MBeanServer successfully...!");
                                } catch (Exception e) {
                                    System.err.println("\t<<<Can't to unregistered HtmlAdaptorServer from MBeanServer!");
                                    e.printStackTrace(System.err);
                                }
                            }
                        }
                }});
            } catch (Throwable e) {
                // addShutdownHook throws IllegalStateException if the JVM is already shutting
                // down. The error is printed and true is still returned, because the adaptor is
                // running.
                e.printStackTrace();
            }
        }
        return ret;
    }

    public void unregisterAllMBeans() {
    	if(!addShutdownHook) return;
        try {
            // ClusterRuntime
            {
                // These new instances are never registered. They only supply the ObjectNames to
                // remove and, for ClusterRuntime, the list of predefined members.
                final ClusterRuntime clusterRuntime = new ClusterRuntime();
                ObjectName clusterRuntimeObjectName = MBeanUtils.createObjectName(clusterRuntime);
                if(MBeanUtils.getMBeanServer().isRegistered(clusterRuntimeObjectName))
                    MBeanUtils.getMBeanServer().unregisterMBean(clusterRuntimeObjectName);
                // remove other MBeans from the MBeanServer
                final Member[] members = clusterRuntime.getPredefinedServers();
                for(int i=0; i<members.length; i++){
                    final String host = members[i].getHost();
                    // The member port arrives as a string. A non-numeric value makes parseInt
                    // throw NumberFormatException, which ends the whole loop in the outer catch.
                    final int port = Integer.parseInt(members[i].getPort());
                    
                    // Each constructor here may throw, for example UserSessionRuntime when no
                    // UserMonitor can be obtained. The exception skips the remaining MBeans and
                    // members, leaving them registered.
                    ServerRuntime serverRuntime = new ServerRuntime(host, port);
                    ObjectName serverRuntimeObjectName = MBeanUtils.createObjectName(serverRuntime);
                    if(MBeanUtils.getMBeanServer().isRegistered(serverRuntimeObjectName))
                        MBeanUtils.getMBeanServer().unregisterMBean(serverRuntimeObjectName);
                    
                    // TaskRuntime
                    TaskRuntime taskRuntime = new TaskRuntime(host, port);
                    ObjectName taskRuntimeObjectName = MBeanUtils.createObjectName(taskRuntime);
                    if(MBeanUtils.getMBeanServer().isRegistered(taskRuntimeObjectName))
                        MBeanUtils.getMBeanServer().unregisterMBean(taskRuntimeObjectName);
                    
                    // UserSessionRuntime
                    UserSessionRuntime userSessionRuntime = new UserSessionRuntime(host, port);
                    ObjectName userSessionRuntimeObjectName = MBeanUtils.createObjectName(userSessionRuntime);
                    if(MBeanUtils.getMBeanServer().isRegistered(userSessionRuntimeObjectName))
                        MBeanUtils.getMBeanServer().unregisterMBean(userSessionRuntimeObjectName);
                    
                    DatabaseRuntime databaseRuntime = new DatabaseRuntime(host, port);
                    ObjectName databaseRuntimeObjectName = MBeanUtils.createObjectName(databaseRuntime);
                    if(MBeanUtils.getMBeanServer().isRegistered(databaseRuntimeObjectName))
                        MBeanUtils.getMBeanServer().unregisterMBean(databaseRuntimeObjectName);
                }
            }
            System.out.println("<<<Unregistered all MBeans from MBeanServer successfully...!");
        }catch (Exception e) {
            System.err.println("\t<<<Can't destroy the MBean: " + e);
            e.printStackTrace(System.err);
        }
        // The flag is cleared even when an exception cut unregistration short, so a later
        // registerAllMBeans call is not skipped.
        addShutdownHook = false;
    }

    public void registerAllMBeans() {
        if(addShutdownHook) return;
        try {
        	System.out.println("Starting to create all MBeans and register into MBeanServer...");
        	// ClusterRuntime
            {
                final ClusterRuntime clusterRuntime = new ClusterRuntime();
                ObjectName clusterRuntimeObjectName = MBeanUtils.createObjectName(clusterRuntime);
                if(!MBeanUtils.getMBeanServer().isRegistered(clusterRuntimeObjectName))
                    MBeanUtils.getMBeanServer().registerMBean(clusterRuntime, clusterRuntimeObjectName);
                
                final Member[] members = clusterRuntime.getPredefinedServers();
                // One thread per member keeps a server that is slow to start from holding up the
                // other members or this call.
                for(int i=0; i<members.length; i++){
                	// using thread to wait longer time for the Server's start
                	Thread thread = createRegistrationThread(members[i].getHost(), Integer.parseInt(members[i].getPort()));
                	thread.start();
                }
            }
        } catch (Exception e) {
            System.err.println("\t>>>Can't create the MBean: " + e);
            e.printStackTrace(System.err);
        }
        // The flag is set even after a partial failure, and before the member threads finish. An
        // unregisterAllMBeans call can therefore overlap with threads that are still registering.
        addShutdownHook = true;
    }
    
    /**
     * 创建注册Server到MBeanServer中的线程
     * @param host
     * @param port
     */
    private Thread createRegistrationThread(final String host, final int port) {
    	// ServerRuntime is registered immediately. The other three wait until isStarting reports
    	// true for this host and port, polling every 10 seconds with no upper limit. Any
    	// exception, including InterruptedException from sleep, ends the thread and leaves the
    	// remaining MBeans unregistered.
    	return new Thread(){
            public void run () {
                try {
                	// ServerRuntime
                	ServerRuntime serverRuntime = new ServerRuntime(host, port);
                    ObjectName serverRuntimeObjectName = MBeanUtils.createObjectName(serverRuntime);
                    if(!MBeanUtils.getMBeanServer().isRegistered(serverRuntimeObjectName))
                        MBeanUtils.getMBeanServer().registerMBean(serverRuntime, serverRuntimeObjectName);
                    
                    // the other Runtime MBeans depend on the started JREntServer
                    while(!MonitorEnv.getHttpMonitorServer().isStarting(host, port)) {
                    	sleep(10000);
                    }
                	
                    // TaskRuntime
                    TaskRuntime taskRuntime = new TaskRuntime(host, port);
                    ObjectName taskRuntimeObjectName = MBeanUtils.createObjectName(taskRuntime);
                    if(!MBeanUtils.getMBeanServer().isRegistered(taskRuntimeObjectName))
                        MBeanUtils.getMBeanServer().registerMBean(taskRuntime, taskRuntimeObjectName);
                    
                    // UserSessionRuntime
                    UserSessionRuntime userSessionRuntime = new UserSessionRuntime(host, port);
                    ObjectName userSessionRuntimeObjectName = MBeanUtils.createObjectName(userSessionRuntime);
                    if(!MBeanUtils.getMBeanServer().isRegistered(userSessionRuntimeObjectName))
                        MBeanUtils.getMBeanServer().registerMBean(userSessionRuntime, userSessionRuntimeObjectName);
                    
                    // DatabaseRuntime
                    DatabaseRuntime databaseRuntime = new DatabaseRuntime(host, port);
                    ObjectName databaseRuntimeObjectName = MBeanUtils.createObjectName(databaseRuntime);
                    if(!MBeanUtils.getMBeanServer().isRegistered(databaseRuntimeObjectName))
                        MBeanUtils.getMBeanServer().registerMBean(databaseRuntime, databaseRuntimeObjectName);
                    
                } catch (Exception e) {
                    System.err.println("\t<<<Can't destroy the MBean: " + e);
                    e.printStackTrace(System.err);
                }
        }};
    }
}
