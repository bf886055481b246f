/*
 * Runs the administration HTTP service on its own admin port, alongside a main HttpServer.
 * Construction loads security realms, then server and admin servlet properties, then fixes the
 * handler and connection limits and copies global settings from ServerEnv. initLoader, called
 * separately, publishes both servers as attributes and starts the auto-started servlets, keeping
 * the RcServlet among them. setLocalOnly switches the running service between loopback-only and
 * all host addresses, and listensAt applies the same rule at start.
 */
package server.servlet.http;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.Servlet;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.jrc.security.Realm;
import jet.server.jrc.security.SharedPasswordRealm2;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.servlets.RcServlet;

import server.servlet.ServletLoader;

public class HttpAdminServer extends HttpServerBase {
	/**
	 * Set by initLoader; null until then, or if no auto-started servlet is an RcServlet.
	 */
	private RcServlet rcServlet;

	private HttpServer server;
	/**
	 * Read by listensAt and toggled by setLocalOnly; it starts false, so all host addresses are
	 * served.
	 */
	private boolean localOnly = false;

	public void setServer(HttpServer server){
		(this.server) = server;
	}

	public HttpServer getServer()
	{
		return (this.server);
	}
	/**
		 * Starts a new admin request handler thread.
		 */
		public void startHandler() {
			// The handler is recorded in handlerThreads before its thread starts, so setLocalOnly
			// can reach its socket.
			HttpAdminServerHandler handler = new HttpAdminServerHandler(this);
			handlerThreads.addElement(handler);
			new Thread(handlers, handler).start();
		}
     /**
	 * Server class constructor.
	 */
 	public HttpAdminServer (ExProperties props,
				    HttpServer server) {
        super(props);
        this.serverProps = props;
	    this.server = server;

	    loadRealms();

		this.loadProperties();

		// These run after loadProperties, so the fixed limits of 50 handlers and 80 connections
		// replace any values read from httpserver.max.handlers and httpserver.max.connections.
		this.maxHandlers = 50;
		this.maxConnections = 80;
		this.mimeTypeTable = ServerEnv.getMimeTypeTable();
        this.shutdownTimeout = ServerEnv.getShutdownTimeout();
        this.htmlPath = ServerEnv.htmlPath;

		// Both assignments set static fields, so the values are shared process-wide rather than
		// held by this server.
		JRequestDispatcherImpl.useOldForwardMethod = ServerEnv.isUseOldForwardMethod();
		HttpResponse.outputEncoding = ServerEnv.getOutputEncoding();
		}


	/**
	 * Load the properties from the server properties file.
	 */
	public void loadProperties() {
		// hosts info
		useAllHosts = serverProps.getProperty("httpserver.host.all", true);
		hostName = serverProps.getProperty("httpserver.host.name");
		// With all hosts on, no name, or "*", the server uses every address of the local host name
		// plus 127.0.0.1. Otherwise the name is a list of hosts separated by spaces, tabs or
		// semicolons.
		if (useAllHosts || hostName == null || hostName.equals("*")) {
			hostName = "*";
			try{
	  		InetAddress addr = InetAddress.getLocalHost();
	    	String hostname = addr.getHostName();
			// Use IP as last chance
			if(hostname == null)
				hostname = addr.getHostAddress();
        	hostAddrs = InetAddress.getAllByName(hostname);
			}
			catch(UnknownHostException ex){
				System.err.println("Unknown host address " + ex.getMessage());
			}
			try{
				InetAddress loopback = InetAddress.getByName("127.0.0.1");
				boolean found = false;
				if (hostAddrs != null) {
					for (int i = 0; i < hostAddrs.length; i++) {
						if (hostAddrs[i].equals(loopback)) {
							found = true;
							break;
						}
					}
					if (!found) {
						int newlen = hostAddrs.length + 1;
						InetAddress[] copyOfhostAddrs = new InetAddress[newlen];
						System.arraycopy(hostAddrs, 0, copyOfhostAddrs, 0, (newlen - 1));
						hostAddrs = copyOfhostAddrs;
						hostAddrs[hostAddrs.length-1] = loopback;
					}
				}
				else {
					hostAddrs = new InetAddress[1];
					hostAddrs[hostAddrs.length-1] = loopback;
				}
			}
			catch(UnknownHostException ex){
				System.err.println("Unknown loopback address " + ex.getMessage());
			}
	  	}
  		else
  		{
			// Unknown hosts are reported and skipped, and duplicates are kept once. An empty list
			// leaves hostAddrs unchanged, because the array is rebuilt only inside the loop.
			StringTokenizer stok = new StringTokenizer(hostName, " \t;");
			Vector addrs = new Vector();
			while(stok.hasMoreElements())
			{
				String p = stok.nextToken();
				try{
					InetAddress addr = InetAddress.getByName(p);
					if(!addrs.contains(addr))
						addrs.addElement(addr);
				}
				catch(UnknownHostException ex){
					System.err.println("Unknown host address " + p );
				}
				hostAddrs = new InetAddress[addrs.size()];
				addrs.copyInto(hostAddrs);
			}
	  	}

		// Each read passes the current field value as the default, except the admin port, whose
		// default is 8889.
		port = serverProps.getProperty("httpserver.port", port);
		adminport = serverProps.getProperty("httpserver.admin.port", 8889);
		backlog = serverProps.getProperty("httpserver.backlog", backlog);
		maxHandlers = serverProps.getProperty("httpserver.max.handlers", maxHandlers);
		maxConnections =  serverProps.getProperty("httpserver.max.connections", maxConnections);
		// For example, 100 handlers with 80 connections becomes 80 handlers.
		if(maxHandlers > maxConnections){
			maxHandlers = maxConnections;
		}
		timeout = serverProps.getProperty("httpserver.timeout", timeout);
        name = serverProps.getProperty("httpserver.name", name);
        verbose = serverProps.getProperty("server.verbose", false);
	    // The default path is reporthome/bin/admin.properties, where reporthome comes from the
	    // system property, or "." when it is unset.
	    servletPropFile = serverProps.getProperty("httpserver.servlet.admin.propfile",
			System.getProperty("reporthome", ".")+File.separator+"bin"+File.separator+"admin.properties");
	    loadServletProps();
	  }

	/**
	 * Get the name associated with the ThreadGroup that is created for this
	 * Server.
	 *
	 * @return A String containing the name to be used for this server's
	 *         ThreadGroup.
	 */
	protected String getThreadGroupName() {
		return "Admin Service";
  	}

    public RcServlet getRcServlet()
    {
        return this.rcServlet;
    }

   /**
    * Each subdirectory of realmsPath becomes a SharedPasswordRealm2 named after it, loaded from
    * its realm.properties, and is registered for the admin pages (jet.server.userman). Paths are concatenated, so realmsPath must end with a separator. A
    * failure or an empty directory falls back to default user data. Realms added before a failure
    * stay registered.
    */
   private void loadRealms() {
	   JDebug.INFO("Loading property files...");
		Realm.clearAll();


		String realmsPath = ServerEnv.realmsPath;
		File root = new File(realmsPath);
	 	String[] files = root.list();

		// File.list returns null when the path is not a readable directory, so a missing realms
		// directory also takes the default branch.
		if(files != null && files.length > 0){
				try{
				for(int i = 0; i < files.length; i++){
					File temp = new File(realmsPath + files[i]);
					if(temp.isDirectory()){
						SharedPasswordRealm2 realm = new SharedPasswordRealm2(files[i]);

						Realm.add(realm);
						realm.load(realmsPath + files[i] + File.separator + "realm.properties");
						// the same realm for the admin pages
						jet.server.userman.UserDataToolkit.loadRealm(realm.getName());

					}
				}
			}
			catch(Exception e){
				ServiceLogger.logError(e);

				JDebug.WARNING(e);
				JDebug.INFO("Loading property files failed!  Using default...");
				UserDataToolkit.initUserData();
			}

		}
		else{
			JDebug.INFO("Loading property files failed!  Using default...");
			UserDataToolkit.initUserData();
		}
   }

    /**
     * Does nothing if the flag is unchanged. Turning it on closes the listening sockets of
     * handlers not bound to 127.0.0.1. It also closes and drops connections and handlers whose
     * peer is remote, walking each list backwards so removals do not skip entries. Turning it off
     * starts a ServiceHandler on the admin port for each non-loopback address and reports all
     * failures as one error.
     */
    public void setLocalOnly(boolean flag) {
      try {
		if( localOnly == flag)
		{
		  return;
		}
		localOnly = flag;
		InetAddress loopback = InetAddress.getByName("127.0.0.1");

        if(flag)
		{
            for (int i = 0; i < serviceHandlers.size(); i++) {
                ServiceHandler sh = (ServiceHandler) serviceHandlers.elementAt(i);
                if(!sh.getHostAddr().equals(loopback)){
                    try {
                        sh.serverSocket.close();
                    } catch (IOException e) {
                        fireError(e);
                    }
                }
            }
			synchronized (sockets) {
			    // iterate the connections list and close the ones
			    // not coming from the loopback address
			    for (int i = sockets.size() - 1;  i >= 0; --i) {
                    Socket sk = (Socket) sockets.elementAt(i);
                    if (!sk.getInetAddress().equals(loopback)) {
                        // close the non-local connection immediately
                        sockets.removeElementAt(i);
                        try {
                            sk.close();
                        }
						catch (IOException e) { }
                    }
                }
           }

		   synchronized (handlerThreads) {
		        for (int i = handlerThreads.size() -1; i >= 0 ; --i)
		        {
                    HttpServerHandlerBase h = (HttpServerHandlerBase) handlerThreads.elementAt(i);
                    Socket sk = h.socket;
                    if (sk != null) {
                        if (!sk.getInetAddress().equals(loopback)) {
                            // close the non-local connection immediately
                            try {
                                sk.close();
                            } catch (Throwable t) {

                            }
                            handlerThreads.removeElement(h);
                        }
                    }
                }
            }

        }
		else
		{
            String errMessage = "";
            for(int i=0;i < hostAddrs.length;i++){
                // if the address is not the loop address create a server for it
                if(!loopback.equals(hostAddrs[i])){
                    ServiceHandler sh;
                    sh = null;
                    try {
                        sh = new ServiceHandler(this, getServicePort(), backlog, hostAddrs[i]);
                        serviceHandlers.addElement(sh);
                        new Thread(serviceHandlerGroup, sh).start();
                    } catch (IOException e) {
                        errMessage += "FAILURE on starting service at address:" +
                        hostAddrs[i] + " port:" +getServicePort() + ", Error:" + e.getMessage() + "\n";
                    }
                    if (sh != null)
                    fireServiceStarted(sh, null);
                }
            }
            // errMessage stays the "" literal unless a failure appends to it, so this reference
            // test detects any failure.
            if(errMessage != "") {
                errMsg = new Exception(errMessage);
                fireError(errMsg);
            }
        }
      }
      catch (UnknownHostException ex) {
      fireError(ex);
      }
 	}

	/** Set local only before the start (-local), the start listens at the loopback address alone. */
	protected boolean listensAt(InetAddress addr) {
		return !localOnly || "127.0.0.1".equals(addr.getHostAddress());
	}

	/**
	 * returns the service port for administration service
	 *
	 * @return an integer specifying the service port
	 */
	protected int getServicePort(){
		return adminport;
	}

	/**
	 * Initializes the servlet loader
	 */
	public void initLoader(){
		setAttribute(ServerEnv.ID_SERVER, server);
      	setAttribute(ServerEnv.ID_ADMINSERVER, this);
     	// Servlet classes not found on the system class path are read from the current working
     	// directory.
     	loader = new ServletLoader(".");
		if(autoStartedServlets != null)
		{
			for(int i = 0; i < autoStartedServlets.length; i++)
			{
				// If several auto-started servlets are RcServlets, the last one is kept.
				Servlet srv = getServletEx(autoStartedServlets[i]);
				if(srv instanceof RcServlet)
				    this.rcServlet = (RcServlet)srv;
			}
		}
	}
}
