/*
 * Runs an HTTP server front end and also serves as its servlet context. run opens one
 * ServiceHandler listener per host address and then loops: it makes sure a handler thread is idle,
 * takes a socket from the pool that enqueueSocket fills, and puts it on the bounded connections
 * queue that getConnection drains. The counters avail, total and aliveSockets, together with the
 * sockets pool, are guarded by this object's monitor, while the queue uses its own monitor. Every
 * lifecycle event and error goes out through the fire* methods to the registered ServerListeners,
 * and the server itself is one of them and writes to ServiceLogger. shutdown sets stopping, closes
 * the listeners and sockets, and waits for processStop to finish on the run thread.
 */
package server.servlet.http;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.userman.JReportImplementation;
import jet.server.userman.UserDataToolkit;
import jet.server.util.MIMETypeTable;
import jet.server.util.TypeUtil;
import jet.util.AsciiProperties;

import server.servlet.ServletLoader;
import server.servlet.util.Queue;
import server.servlet.util.QueueEmptyException;
import server.servlet.util.QueueFullException;

/**
 * Base class of the HTTP server: accepts sockets, hands the connections to
 * handler threads and acts as the servlet context.
 */
public abstract class HttpServerBase implements Runnable, javax.servlet.ServletContext, ServerListener {

	/**
	 * Joined with SERVER_VERSION, this forms both the default name and the Server header of the
	 * busy response.
	 */
	public static final String SERVER_NAME = "JRServer";
	public static final String SERVER_VERSION = "2.0 Technology Preview";

	/**
	 * Created in run with capacity maxHandlers; putConnection adds to it and getConnection removes
	 * from it, each while holding the queue's own monitor.
	 */
	protected Queue connections;
	/** variables about threads */
	protected ThreadGroup handlers;
	/**
	 * shutdown treats each element as an HttpServerHandlerBase, closes its socket and removes it,
	 * while holding this Vector's lock.
	 */
	protected Vector handlerThreads = new Vector();

	/**
	 * Caps how many handlers run starts through startHandler, and also sets the capacity of the
	 * connections queue.
	 */
	protected int maxHandlers = 0;
	/**
	 * enqueueSocket admits a socket only while total + aliveSockets is below this value; while it
	 * stays 0, every socket gets the busy response.
	 */
	protected int maxConnections = 0;
	/**
	 * Counts the sockets pooled in sockets that accept has not yet taken; enqueueSocket increments
	 * it and accept decrements it, both under this monitor.
	 */
	protected int aliveSockets = 0;
	// server is busy http head and content bytes
	public static byte busyHead[] = new byte[256];
	/**
	 * These placeholder arrays are replaced by the static initializer with the encoded head and
	 * body of the 503 response.
	 */
	public static byte busyContent[] = new byte[512];

	/** Values for attributes */
	protected int timeout = 500;
	/**
	 * The listeners bind to getServicePort(), not to this field; the field feeds getPort, the
	 * service log lines and loadDefProps.
	 */
	protected int port = 8888;
	protected int adminport = 8889;
	protected int backlog = 50;
	/**
	 * Number of handlers waiting in getConnection that run has not yet claimed; getConnection
	 * raises it and run lowers it before each accept.
	 */
	protected int avail;
	/**
	 * Number of handlers started by run; getConnection lowers it, together with avail, when a
	 * handler times out without receiving a connection.
	 */
	protected int total;
	protected String name = SERVER_NAME + "/" + SERVER_VERSION;
	/**
	 * Read through keys such as servlet.<name>.code, servlet.<name>.initArgs, context-param.<key>
	 * and autostart.servlet.
	 */
	protected Properties servletProps = new AsciiProperties();
	protected String servletPropFile;
	protected ServletLoader loader;

	protected boolean verbose = false;

	protected SessionContextImpl sessionContext = new SessionContextImpl();

	/**
	 * Filled by loadServletProps from the space-separated autostart.servlet value; stays null if
	 * that key is missing.
	 */
	protected String[] autoStartedServlets;

	protected String servPropName;
	protected ExProperties serverProps;

	protected boolean useAllHosts;
	protected String hostName;
	protected boolean ssl = false;
	/**
	 * run opens one listener for each address for which listensAt returns true, so this must be
	 * set before run.
	 */
	protected java.net.InetAddress hostAddrs[];

	protected Vector serviceHandlers = new Vector();
	/** socket pool */
	protected Vector sockets = new Vector();
	protected Thread serverThread;
	protected ThreadGroup serviceHandlerGroup;
	/**
	 * Includes the server itself from the constructor onward; every fire* method calls the
	 * listeners in the order they were registered.
	 */
	private Vector serverListeners = new Vector();
	/**
	 * run moves this to ServerPreparetoStarting and then to ServerStarted; processStop sets one of
	 * the two stopped values.
	 */
	protected int state = ServerNotStarted;
	protected Exception errMsg = null;
	/**
	 * Set by shutdown and cleared at the start of run; it ends both the accept wait and the run
	 * loop.
	 */
	boolean stopping;
	/**
	 * Total time budget in milliseconds for waitForHandlers, shared across all of its waits.
	 */
	private long handlerWaitTimeout = 15000;

	public static final int ServerNotStarted = 0;
	public static final int ServerPreparetoStarting = 1;
	public static final int ServerStarted = 2;
	public static final int ServerStopped = 3;
	public static final int ServerStoppedWithError = 4;

	protected java.util.Hashtable htAttr = new java.util.Hashtable();
	/**
	 * Set last by processStop; shutdown polls it every 100 ms before returning.
	 */
	private boolean stopCompleted = false;
	protected MIMETypeTable mimeTypeTable = null;
	/**
	 * When positive, shutdown starts a ServerThread watcher with this value and marks it finished
	 * once the sockets are closed.
	 */
	protected int shutdownTimeout = 0;

	/**
	 * Root directory used by getRealPath, and therefore by getResource and getResourceAsStream.
	 */
	protected String htmlPath = null;

	// builds the "503 Service Unavailable" response sent when the server is busy
	static {
		// Content-Length is the character count of the body, which is all ASCII, so it equals the
		// encoded byte count. The Date header is fixed at class load time, and the empty line
		// after it ends the head.
		String status = "503 Service Unavailable";
		StringBuffer content = new StringBuffer(100);
		content.append("<html><head><title>");
		content.append(status);
		content.append("</title></head>\n");
		content.append("<h1>");
		content.append(status);
		content.append("</h1><body>\n");
		content.append("<pre>\n");
		content.append("Server is busy now, please try again later!");
		content.append("\n</pre>\n");
		content.append("<p>");
		content.append("</body></html>\n");
		int length = content.length();
		StringBuffer head = new StringBuffer(100);
		head.append("HTTP/1.0 " + status);
		head.append("\nServer: " + SERVER_NAME + "/" + SERVER_VERSION);
		head.append("\nContent-Type: text/html");
		head.append("\nContent-Length: " + length);
		head.append("\nConnection: close");
		head.append("\nDate: " + new Date());
		head.append("\n\n");
		try {
			busyHead = head.toString().getBytes();
			busyContent = content.toString().getBytes();
		} catch (Exception e) {
		}
	}

	/**
	 * Being private, this constructor cannot be used by subclasses, so they must go through the
	 * ExProperties one.
	 */
	private HttpServerBase() {
	}

	/**
	 * Create a default HttpServerBase
	 */
	public HttpServerBase(ExProperties props) {
		// Registering itself makes the logging listener methods below receive every event this
		// server fires.
		addServerListener(this);
	}

	public void fireServiceStarted(ServiceHandler handler, Object detail) {
		for (int i = 0; i < serverListeners.size(); i++)
			((ServerListener) serverListeners.elementAt(i)).serviceStarted(handler, detail);
	}

	public void serviceStarted(ServiceHandler handler, Object detail) {
		// Logs the port field, even though the listener may be bound to getServicePort().
		ServiceLogger.logEvent("Service started. Address at:" + handler.getHostAddr() + ":" + port + "." + (detail != null ? detail
				: ""));
	}

	public void serviceStopped(ServiceHandler handler, Object detail) {
		ServiceLogger.logEvent("Service stopped. Address at:" + handler.getHostAddr() + ":" + port + "." + (detail != null ? detail
				: ""));
	}

	public void fireServiceStopped(ServiceHandler handler, Object detail) {
		for (int i = 0; i < serverListeners.size(); i++)
			((ServerListener) serverListeners.elementAt(i)).serviceStopped(handler, detail);
	}

	public void serverStarted(HttpServerBase server, Object detail) {
		ServiceLogger.logEvent("Server started." + (detail != null ? detail : ""));
	}

	public void fireServerStarted(Object detail) {
		for (int i = 0; i < serverListeners.size(); i++)
			((ServerListener) serverListeners.elementAt(i)).serverStarted(this, detail);
	}

	public void serverStopped(HttpServerBase server, Object detail) {
		ServiceLogger.logEvent("Server stopped." + (detail != null ? detail : ""));
	}

	public void fireServerStopped(Object detail) {
		for (int i = 0; i < serverListeners.size(); i++)
			((ServerListener) serverListeners.elementAt(i)).serverStopped(this, detail);
	}

	/**
	 * Write the error message to the log
	 */
	public void error(HttpServerBase server, Object detail) {
		// Only Exception details are logged, so a String detail such as the one run fires when no
		// address is available is ignored by this listener.
		if (detail instanceof Exception) {
			ServiceLogger.logError((Exception) detail);
			((Exception) detail).printStackTrace(System.err);
		}
	}

	/**
	 * Pass the error to all server listeners
	 */
	public void fireError(Object detail) {
		for (int i = 0; i < serverListeners.size(); i++)
			((ServerListener) serverListeners.elementAt(i)).error(this, detail);
	}

	/**
	 * Write the warning message to the log
	 */
	public void warning(HttpServerBase server, Object detail) {
		if (detail instanceof Exception) {
			// Same as error except for the extra level argument passed to ServiceLogger; message
			// below passes 3.
			ServiceLogger.logError((Exception) detail, 2);
			((Exception) detail).printStackTrace(System.err);
		}
	}

	public void fireWarning(Object detail) {
		for (int i = 0; i < serverListeners.size(); i++)
			((ServerListener) serverListeners.elementAt(i)).warning(this, detail);
	}

	/**
	 * Write the fatal error message to the log
	 */
	public void fatalError(HttpServerBase server, Object detail) {
		if (detail instanceof Exception) {
			ServiceLogger.logError((Exception) detail);
			((Exception) detail).printStackTrace(System.err);
		}
	}

	public void fireFatalError(Object detail) {
		for (int i = 0; i < serverListeners.size(); i++)
			((ServerListener) serverListeners.elementAt(i)).fatalError(this, detail);
	}

	public void message(HttpServerBase server, Object detail) {
		if (detail instanceof Exception) {
			ServiceLogger.logError((Exception) detail, 3);
			((Exception) detail).printStackTrace(System.err);
		}
	}

	public void fireMessage(Object detail) {
		for (int i = 0; i < serverListeners.size(); i++)
			((ServerListener) serverListeners.elementAt(i)).message(this, detail);
	}

	public ServletContext getContext(String uripath) {
		// Not supported; every call throws.
		throw new RuntimeException("Unsupported method");
	}

	public java.util.Enumeration getServlets() {
		// Uses loader, which stays unset until start calls initLoader.
		return loader.getServlets();
	}

	public java.util.Enumeration getServletNames() {
		return loader.getServletNames();
	}

	public void addServerListener(ServerListener sl) {
		if (!serverListeners.contains(sl)) {
			serverListeners.addElement(sl);
		}
	}

	public void removeServerListener(ServerListener sl) {
		if (serverListeners.contains(sl)) {
			serverListeners.removeElement(sl);
		}
	}

	public String getInitParameter(String arg) {
		return null;
	}

	public java.util.Enumeration getInitParameterNames() {
		return null;
	}

	public Servlet getServlet(String arg) {
		// When no servlet.<arg>.code entry exists, arg itself is handed to the loader. initArgs
		// may be null. A ServletException is printed and turned into a null result.
		String path = servletProps.getProperty("servlet." + arg + ".code");
		String initArgs = servletProps.getProperty("servlet." + arg + ".initArgs");
		try {
			return path == null ? loader.loadServlet(arg, new HttpServletConfig(this, initArgs, arg)) : loader.loadServlet(path,
					new HttpServletConfig(this, initArgs, path));
		} catch (javax.servlet.ServletException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Servlet getServletEx(String arg) {
		return this.getServlet(arg);
	}

	public Servlet getServletByClassName(String className) {
		Enumeration it = servletProps.propertyNames();
		String s;
		while (it.hasMoreElements()) {
			s = (String) it.nextElement();
			// Returns the first match found in enumeration order; the value is never null because
			// every key comes from propertyNames.
			if (s.startsWith("servlet.") && s.endsWith(".code") && servletProps.getProperty(s).equals(className)) {
				// Removes the 8-character "servlet." prefix and the 5-character ".code" suffix, so
				// "servlet.report.code" gives the name "report".
				return getServlet(s.substring(8, s.length() - 5));
			}
		}
		return null;
	}

	public Enumeration getServletsEx() {
		return this.getServlets();
	}

	public Enumeration getServletNamesEx() {
		return getServletNames();
	}

	/**
	 * Implemented by subclasses to create the ServletLoader.
	 */
	public abstract void initLoader();

	public void log(String arg) {
		ServiceLogger.logEvent(arg);
	}

	public void log(Exception exception, String msg) {
	}

	public void log(String s, Throwable throwable) {
		ServiceLogger.logError(throwable);
	}

	/**
	 * Example: with htmlPath "/srv/html", the argument "/a/b.html" becomes "/srv/html/a/b.html".
	 * Any ".." segment makes the result null.
	 */
	public String getRealPath(String arg) {
		String startDir = htmlPath;
		if (startDir.endsWith(java.io.File.separator) == false) {
			startDir = startDir + java.io.File.separator;
		}
		arg = arg.replace('/', java.io.File.separatorChar);
		if (hasParentSegment(arg))
			return null;
		if (arg.startsWith(java.io.File.separator))
			arg = arg.substring(1);
		return startDir + arg;
	}

	private static boolean hasParentSegment(String path) {
		// Splits on both "/" and the platform separator, and only an exact ".." token matches, so
		// a name such as "..x" passes.
		StringTokenizer tokenizer = new StringTokenizer(path, "/" + File.separator);
		while (tokenizer.hasMoreTokens()) {
			if ("..".equals(tokenizer.nextToken()))
				return true;
		}
		return false;
	}

	public String getServerInfo() {
		return name;
	}

	public SessionContextImpl getSessionContext() {
		return this.sessionContext;
	}

	public String getServletContextName() {
		return null;
	}

	public String getServPropName() {
		return servPropName;
	}

	public String getServletPropFile() {
		return this.servletPropFile;
	}

	public ExProperties getServerPorps() {
		return serverProps;
	}

	/**
	 * Return attribute name list.
	 */
	public java.util.Enumeration getAttributeNames() {
		return htAttr.keys();
	}

	/**
	 * Example: the entry "context-param.title = Sales " becomes key "title" and value "Sales";
	 * keys without the prefix are skipped.
	 */
	public java.util.Hashtable getAppInitParameters() {
		java.util.Hashtable ht = new java.util.Hashtable();
		String context_param = "context-param.";
		String key;
		String value = "";
		java.util.Enumeration en = servletProps.propertyNames();
		while (en.hasMoreElements()) {
			key = (String) en.nextElement();
			if (!key.startsWith(context_param))
				continue;
			value = servletProps.getProperty(key).trim();
			ht.put(key.substring(context_param.length()).trim(), value);
		}
		return ht;
	}

	public RequestDispatcher getNamedDispatcher(String name) {
		return null;
	}

	public RequestDispatcher getRequestDispatcher(String name) {
		throw new RuntimeException("Unsupported method");
	}

	/**
	 * Returns null for paths that getRealPath rejects and for directories; it does not check that
	 * the file exists, so a missing file fails only when opened.
	 */
	public URL getResource(String path) {
		try {
			String realPath = getRealPath(path);
			if (realPath == null || new File(realPath).isDirectory())
				return null;

			URL url = null;
			String version = System.getProperty("java.version");
			// java.version is compared as a string, so "1.3.1" sorts below "1.4" and gets the
			// URLSH handler when ServerEnv enables it.
			if (ServerEnv.getUseURLHandler() && version != null && version.compareTo("1.4") < 0)
				url = new URL(null, "file:" + realPath, new URLSH());
			else
				url = new URL("file:" + realPath);
			return url;
		} catch (MalformedURLException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * A missing or unreadable file ends as a null result, because the IOException from openStream
	 * is caught.
	 */
	public java.io.InputStream getResourceAsStream(String path) {
		try {
			URL url = getResource(path);
			if (url == null)
				return null;
			return url.openStream();
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		return null;

	}

	public Set getResourcePaths(String arg) {
		return null;
	}

	/**
	 * Maps a "/"-separated path below the html directory to a file path;
	 * falls back to the html directory when the path does not start with "/"
	 * or does not exist.
	 */
	private String resolveHtmlPath(String path) {
		// Example: "/docs/img" becomes ServerEnv.htmlPath + sep + "docs" + sep + "img". A path
		// that does not exist falls back to the root, which means its listing is the root's.
		String resolved = ServerEnv.htmlPath;
		String separator = File.separator;
		if (!path.startsWith("/") || hasParentSegment(path)) {
			return resolved;
		}
		StringTokenizer tokenizer = new StringTokenizer(path, "/");
		while (tokenizer.hasMoreTokens()) {
			if (!resolved.endsWith(separator)) {
				resolved = resolved + separator;
			}
			resolved = resolved + tokenizer.nextToken();
		}
		if (new File(resolved).exists()) {
			return resolved;
		}
		return ServerEnv.htmlPath;
	}

	/**
	 * Lists only direct children, each prefixed with arg plus "/". Example: "/docs" holding a.html
	 * and a directory img gives "/docs/a.html" and "/docs/img/". A missing or empty directory
	 * gives an empty set.
	 */
	public Set getResoucePaths(String arg) {
		String fileSeparator = "/";
		String previousName = arg;
		String currentName = arg;
		if (previousName.endsWith(fileSeparator) == false) {
			previousName = previousName + fileSeparator;
		}
		String startDir = resolveHtmlPath(arg);
		HashSet result = new HashSet();
		File dirObj = new File(startDir);
		File[] list = dirObj.listFiles();
		if (list == null || list.length <= 0) {
			return result;
		}
		File fileObj;
		int i;
		for (i = 0; i < list.length; i++) {
			fileObj = list[i];
			if (fileObj.isDirectory()) {
				currentName = previousName + fileObj.getName() + fileSeparator;
			} else {
				currentName = previousName + fileObj.getName();
			}

			result.add(currentName);
		}
		return result;
	}

	public void setAttribute(String name, Object object) {
		// htAttr is a Hashtable, so a null name or value throws NullPointerException.
		htAttr.put(name, object);
	}

	public Object getAttribute(String arg) {
		return htAttr.get(arg);
	}

	public void removeAttribute(String arg) {
		htAttr.remove(arg);
	}

	public void saveProperties() {
		try {
			// A failure is printed and logged, but the caller is not told about it.
			serverProps.save(servPropName, null);
		} catch (IOException e) {
			System.err.println("Could not save server propfile due to '" + e.getMessage() + "'");
			ServiceLogger.logError("Could not save server propfile due to '" + e.getMessage() + "'");
		}
	}

	/**
	 * Fills the server properties with default values.
	 */
	protected void loadDefProps() {
		// Copies the current field values as defaults, so it needs serverProps set and reflects
		// any changes already made to the fields.
		serverProps.setProperty("httpserver.port", port);
		serverProps.setProperty("httpserver.admin.port", adminport);
		serverProps.setProperty("httpserver.backlog", backlog);
		serverProps.setProperty("httpserver.timeout", timeout);
		serverProps.setProperty("httpserver.name", name);
		serverProps.setProperty("httpserver.max.handlers", maxHandlers);
		serverProps.setProperty("server.realm.active", "defaultRealm");
		if (UserDataToolkit.authenticator instanceof JReportImplementation) {
			serverProps.setProperty("resource.undefine.free", "true");
		}
		serverProps.setProperty("httpserver.host.all", "true");
		serverProps.setProperty("httpserver.servlet.propfile", System.getProperty("reporthome", ".") + File.separator + "bin"
				+ File.separator + "servlet.properties");
		serverProps.setProperty("httpserver.servlet.admin.propfile", System.getProperty("reporthome", ".") + File.separator
				+ "bin" + File.separator + "admin.properties");
	}

	/**
	 * The port each ServiceHandler binds to in run and the one printSettings shows.
	 */
	protected abstract int getServicePort();

	/** return server port */
	public int getPort() {
		return port;
	}

	public int getState() {
		return state;
	}

	public int getMaxConnections() {
		return maxConnections;
	}

	public int getMaxHandlers() {
		return maxHandlers;
	}

	public int getTimeout() {
		return timeout;
	}

	public int getBacklog() {
		return backlog;
	}

	/** return active parameter */
	public boolean useAllHosts() {
		return useAllHosts;
	}

	/** return server address */
	public InetAddress[] getHostAddrs() {
		return hostAddrs;
	}

	/** return server host name */
	public String getHostName() {
		return hostName;
	}

	public int getMinorVersion() {
		return 1;
	}

	public int getMajorVersion() {
		return 2;
	}

	/**
	 * return ServiceHandlers
	 */
	public Vector getServiceHandlers() {
		return serviceHandlers;
	}

	/**
	 * The extension keeps its dot, so "report.pdf" looks up ".pdf". A name with no dot, or whose
	 * only dot comes first such as ".profile", looks up "". The table is loaded on the first call.
	 */
	public String getMimeType(String file) {
		if (file == null)
			return null;

		String fixedName = "";
		int p = file.lastIndexOf('.');
		if (p > 0)
			fixedName = file.substring(p);

		if (mimeTypeTable == null)
			mimeTypeTable = MIMETypeTable.getDefaultMIMETypeTable();

		return mimeTypeTable.getMimeType(fixedName);
	}

	/**
	 * read properties files which save servlet infomation
	 */
	protected void loadServletProps() {
		// A missing or unreadable file leaves servletProps and autoStartedServlets unchanged. A
		// load failure is printed, and the stream is still closed.
		File servlet = new File(servletPropFile);
		if (servlet.exists() && servlet.canRead()) {
			try {
				FileInputStream in = new FileInputStream(servlet);
				try {
					servletProps.load(in);
					String autoStarts = servletProps.getProperty("autostart.servlet", null);
					if (autoStarts != null) {
						autoStartedServlets = TypeUtil.stringToArray(autoStarts, " ");
					}
				} catch (IOException e) {
					System.err.println("Could not load servlet properites file");
				}

				in.close();
			} catch (IOException e1) {
				ServiceLogger.logError(e1);
			}
		}
	}

	/**
	 * just print some config messages
	 */
	protected void printSettings() {
		java.io.PrintStream out = System.err;
		out.println(SERVER_NAME + " starting with settings:");
		out.println("  port = " + getServicePort());
		out.println("  max handlers = " + maxHandlers);
		out.println("  backlog = " + this.backlog);
		out.println("  timeout = " + timeout);
		out.println("  servlet propfile = " + servletPropFile);
	}

	/**
	 * Blocks on this monitor until the pool has a socket or stopping is set, and takes the newest
	 * socket. notifyAll wakes other waiters on the monitor. Returns null once stopping is set.
	 */
	public synchronized Socket accept() throws IOException {
		while (!stopping) {
			int size = sockets.size();
			if (size > 0) {
				Socket s = (Socket) sockets.lastElement();
				sockets.removeElementAt(size - 1);
				aliveSockets--;
				this.notifyAll();
				return s;
			} else {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
		}
		return null;
	}

	/** will kill the server thread... */
	public void quit() {
		shutdown();
	}

	/**
	 * initLoader must run before the thread starts, because run, processStop and getServlet use
	 * loader.
	 */
	public void start() {
		if (verbose)
			printSettings();
		initLoader();
		new Thread(this).start();
	}

	/**
	 * Destroys the servlets, closes the pooled sockets and reports the
	 * server as stopped.
	 */
	protected void processStop() {
		// Each servlet is destroyed on its own, so one that fails is logged and the rest are still
		// destroyed.
		Enumeration servlets = loader.getServlets();
		while (servlets.hasMoreElements()) {
			try {
				((Servlet) servlets.nextElement()).destroy();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		for (int i = 0; i < sockets.size(); i++) {
			try {
				((Socket) sockets.elementAt(i)).close();
			} catch (IOException e) {
				ServiceLogger.logError(e);
			}
		}
		sockets.removeAllElements();
		System.gc();
		// Any error left from startup or the run loop makes the final state
		// ServerStoppedWithError.
		state = errMsg != null ? ServerStoppedWithError : ServerStopped;
		fireServerStopped(errMsg);
		synchronized (this) {
			// Wakes waitForHandlers, which is waiting on this monitor for state to leave
			// ServerStarted.
			notifyAll();
		}
		JDebug.INFO("stop server OK");
		stopCompleted = true;
	}

	/**
	 * wait for all instances to close
	 */
	private void waitForHandlers() {
		// Each wait uses only the time left in the budget. Example: if 10 s have passed after a
		// wake-up, the next wait lasts 5000 ms. The loop ends when the budget runs out or nothing
		// is running any more.
		long timeoutvalue = handlerWaitTimeout;
		long startTime = System.currentTimeMillis();
		while (state == ServerStarted || serviceHandlers.size() > 0) {
			synchronized (this) {
				try {
					this.wait(timeoutvalue);
				} catch (InterruptedException e) {
				}
			}
			timeoutvalue = handlerWaitTimeout - (System.currentTimeMillis() - startTime);
			if (timeoutvalue < 0)
				break;
		}
	}

	/** place a connection on the list of connections waiting to be served */
	protected void putConnection(Object conn) {
		try {
			synchronized (connections) {
				connections.add(conn);
				// Wakes one handler blocked on the queue monitor in getConnection.
				connections.notify();
			}
		} catch (QueueFullException e) {
			// The Queue is bounded by maxHandlers, so an overflow is an internal error
			throw new InternalError("putConnection, connection queue overflow");
		}
	}

	/**
	 * called by the ServiceHandler threads to get a connection ie a connected
	 * socket
	 */
	public Object getConnection() {
		// First reports this handler as idle by raising avail and notifying run, then waits up to
		// timeout ms (500 by default) for a queued connection.
		long timeout;
		// notify my parent that I am available
		synchronized (this) {
			timeout = (long) this.timeout;
			avail++;
			notify();
		}

		// obtain a new connection (or timeout)
		long startTime = System.currentTimeMillis();
		long timeoutleft = 0;
		synchronized (connections) {
			while (timeoutleft < timeout && connections.empty()) {
				try {
					// Each wait is shortened by the time already spent; for example, after an
					// empty wake-up at 200 ms it waits at most 300 ms more.
					connections.wait(timeout - timeoutleft);
				} catch (InterruptedException e) {
				}
				timeoutleft = (System.currentTimeMillis() - startTime);
			}
			try {
				return connections.remove();
			} catch (QueueEmptyException e) {
			}
		}
		// Only reached when the queue is still empty: the handler stops counting, so run can start
		// a replacement when needed.
		synchronized (this) {
			total--;
			avail--;
		}
		return null;
	}

	protected abstract String getThreadGroupName();

	/** subclasses that use different connection handling classes */
	public abstract void startHandler();

	/** stops the services, closes the sockets and waits until the server has stopped */
	protected void shutdown() {
		// errMsg below becomes an Exception only when closing a listener failed.
		String msg = "";
		// The order matters: stopping first, then the listeners, the pooled sockets and the
		// handler sockets are closed, then the wait for processStop.
		stopping = true;
		ServerThread checkThread = null;
		if (shutdownTimeout > 0) {
			checkThread = new ServerThread(this, shutdownTimeout);
			checkThread.start();
		}
		if (state == ServerStarted) {
			// Iterates over a copy so that changes to serviceHandlers during the loop do not shift
			// its indices.
			Vector clone = (Vector) serviceHandlers.clone();
			for (int i = 0; i < clone.size(); i++) {
				// Reset for each handler so that each serviceStopped event carries only that
				// handler's own close failure.
				errMsg = null;
				ServiceHandler handler = (ServiceHandler) clone.elementAt(i);
				try {
					handler.serverSocket.close();
				} catch (IOException e) {
					errMsg = e;
					msg += ("Close " + handler.address + " failed due to '" + e.getMessage() + "'. ");
				}
				synchronized (this) {
					// Wakes threads waiting on this monitor, such as run, accept and
					// waitForHandlers.
					notifyAll();
				}
				fireServiceStopped(handler, errMsg);
			}
			clone = null;
		}

		synchronized (sockets) {
			// Walks backward so that removing an element does not move the ones not yet visited.
			for (int i = sockets.size() - 1; i >= 0; i--) {
				try {
					Socket s = (Socket) sockets.elementAt(i);
					sockets.removeElementAt(i);
					s.close();
				} catch (IOException e) {
				}
			}
		}
		synchronized (handlerThreads) {
			for (int i = handlerThreads.size() - 1; i >= 0; i--) {
				HttpServerHandlerBase handler = (HttpServerHandlerBase) handlerThreads.elementAt(i);

				try {
					// Every failure is swallowed so the remaining handlers are still closed.
					handler.socket.close();
				} catch (Throwable e) {
				}
				handlerThreads.removeElement(handler);
			}
		}
		if (msg.length() > 0) {
			errMsg = new Exception(msg);
		} else
			errMsg = null;

		if (shutdownTimeout > 0) {
			// Tells the watcher that the closing phase is done.
			checkThread.setFinished(true);
			synchronized (checkThread) {
				checkThread.notifyAll();
			}
		}
		waitForHandlers();

		removeServerListener(this);
		// wait until processStop has finished
		while (!stopCompleted) {
			try {
				Thread.currentThread().sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Whether the start opens a listener at the address: at every one of hostAddrs. */
	protected boolean listensAt(InetAddress addr) {
		// Subclasses can override this to skip addresses; here every address in hostAddrs gets a
		// listener.
		return true;
	}

	void enqueueSocket(Socket s) {
		synchronized (this) {
			// Example: with maxConnections 10, total 6 and aliveSockets 4, the check 10 < 10 fails
			// and the client gets the 503 response.
			if (total + aliveSockets < maxConnections) {
				sockets.addElement(s);
				aliveSockets++;
				notifyAll();
			} else {
				// too many connections: answer with the server busy response
				try {
					OutputStream out = s.getOutputStream();
					// The head ends with an empty line after the Date line, and the content follows.
					out.write(busyHead);
					out.write(busyContent);
					out.close();
					s.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ServiceLogger.logError("503: Server is busy now!");
			}
		}
	}

	public void run() {
		errMsg = null;
		state = ServerPreparetoStarting;

		// Queue and thread groups are created again on every run, and the counters for a new start
		// begin from their current values.
		connections = new Queue(maxHandlers);
		handlers = new ThreadGroup(SERVER_NAME + "-");
		serviceHandlerGroup = new ThreadGroup(getThreadGroupName());
		serviceHandlers.removeAllElements();
		stopping = false;
		String msg = "";

		ServiceHandler loopHandler;
		for (int a = 0; a < hostAddrs.length; a++) {
			if (!listensAt(hostAddrs[a]))
				continue;
			loopHandler = null;
			try {
				loopHandler = new ServiceHandler(this, getServicePort(), backlog, hostAddrs[a]);
				serviceHandlers.addElement(loopHandler);
				new Thread(serviceHandlerGroup, loopHandler).start();
			} catch (IOException e) {
				msg += "FAILURE on starting service at address:" + hostAddrs[a] + " port:" + getServicePort() + ", Error:"
				+ e.getMessage() + "\n";
			}
			if (loopHandler != null)
				fireServiceStarted(loopHandler, null);
		}

		// This reference comparison works because msg remains the same "" literal unless a failure
		// message is appended, which creates a new string.
		if (msg != "") {
			errMsg = new Exception(msg);
			fireError(errMsg);
		}

		// Stops at once if no listener was created or none of their threads is still active.
		if (serviceHandlers.size() == 0 || serviceHandlerGroup.activeCount() == 0) {
			fireError("No host address is available.");
			processStop();
			return;
		}

		errMsg = null;
		state = ServerStarted;
		fireServerStarted(null);
		while (!stopping) { // loop until server quit

			synchronized (this) {
				// Keeps an idle handler available before each accept: if none is idle and fewer
				// than maxHandlers have been started, it starts one, then waits for
				// getConnection's notify and claims that handler.
				while (avail <= 0) {
					if (total < maxHandlers) {
						startHandler();
						total++;
					}
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
				avail--;
			}

			Socket socket = null;
			try {
				// accept blocks until enqueueSocket adds a socket, and putConnection then hands it
				// to the claimed handler.
				socket = accept();
				putConnection(socket);
			} catch (IOException e) {
				// Outside of a stop, the socket is closed and the error is reported and recorded,
				// and the loop continues.
				if (!stopping) {
					if (socket != null)
						try {
							socket.close();
						} catch (IOException ie) {
						}
					fireError(e);
					errMsg = e;
				}
			}
		}
		// Leaving the loop because of a stop clears errMsg, so processStop reports ServerStopped
		// unless errMsg is set again.
		if (stopping)
			errMsg = null;
		processStop();
	}

}
