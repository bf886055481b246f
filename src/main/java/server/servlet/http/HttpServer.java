/*
 * Configures and runs the main HTTP service. The constructor merges the given properties into the
 * server properties through loadProperties, resolves bind addresses and limits, then copies MIME,
 * shutdown, HTML path and encoding settings from ServerEnv. initLoader creates the servlet loader,
 * loads the auto-start servlets and keeps the JRServlet that each HttpServerHandler from
 * startHandler reads in its constructor, so it must run before handlers start. URL mappings come
 * lazily from mapping.properties and drive the handler's dispatch. needRestart runs restart on a
 * separate thread, which shuts this instance down and builds a replacement that takes over the
 * admin server and the display mode.
 */
package server.servlet.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;

import jet.Env;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.gui.ControlDlg;
import jet.server.log.ServiceLogger;
import jet.server.servlets.JRServlet;
import jet.util.AsciiProperties;
import jet.util.JHelp;

import server.servlet.ServletLoader;

public class HttpServer extends HttpServerBase
{
    /**
     * True means no control panel dialog. setBackground(false) opens one, and restart carries the
     * mode over to the new server.
     */
    protected boolean background = true;
    private JRServlet jrServlet;
    private HttpAdminServer adminServer;
    ControlDlg controlDlg;
    private static boolean mirevoAwt;
    private Properties mappings;
    /**
     * Set by needRestart and cleared only after the replacement server has started. If building it
     * throws, the flag stays true.
     */
    static boolean restarting;

    public void startHandler()
    {
        HttpServerHandler handler = new HttpServerHandler(this);
        this.handlerThreads.addElement(handler);
        new Thread(this.handlers, handler).start();
    }

    public Properties getMappings()
    {
        // Loaded once from bin/mapping.properties under Env.homePath. If the file cannot be read,
        // the error is logged and the empty table is cached and returned on every later call, so
        // the file is not read again.
        if (this.mappings == null)
        {
            this.mappings = new AsciiProperties();
            try
            {
                String mpf = Env.homePath + "bin" + File.separator +
                        "mapping.properties";
                this.mappings.load(new FileInputStream(mpf));
            }
            catch (IOException ex)
            {
                ServiceLogger.logError("mapping.properties not found!");
                ServiceLogger.logError(ex);
            }
        }
        return this.mappings;
    }

    public void setBackground(boolean background)
    {
        // no control panel when running under the JToolkit AWT
        if (mirevoAwt) {
            return;
        }
        // Returns early only when the mode is unchanged and a dialog exists, so
        // setBackground(false) with no dialog yet still opens the panel.
        if ((background == this.background) && (this.controlDlg != null))
        {
            return;
        }

        this.background = background;

        if (background)
        {
            if (this.controlDlg != null)
            {
                this.controlDlg.exit();
                this.controlDlg = null;
            }
        }
        else {
            startControlPanel();
        }
    }

    public HttpServer(ExProperties props, boolean restart) throws Exception
    {
        super(props);
        // These defaults are set before loadProperties because it reads httpserver.max.handlers
        // with the current value as its fallback.
        super.maxHandlers = 100;
        super.maxConnections = 150;


        loadProperties(props, restart);
        super.maxHandlers = super.serverProps.getProperty("httpserver.max.handlers", 100);
        super.maxConnections = super.serverProps.getProperty("httpserver.max.connections", 150);
        // Handlers are capped at the connection limit: max.handlers 200 with max.connections 150
        // gives 150 handlers.
        if (super.maxHandlers > super.maxConnections) {
            super.maxHandlers = super.maxConnections;
        }
        super.mimeTypeTable = ServerEnv.getMimeTypeTable();
        super.shutdownTimeout = ServerEnv.getShutdownTimeout();
        super.htmlPath = ServerEnv.htmlPath;
        JRequestDispatcherImpl.useOldForwardMethod = ServerEnv.isUseOldForwardMethod();
        HttpResponse.outputEncoding = ServerEnv.getOutputEncoding();
    }

    JRServlet getJrServlet()
    {
        return jrServlet;
    }

    public void quitWithoutExit()
    {
        super.quit();
        ServiceLogger.closeAll();
    }

    /**
     * Returns at once; the shutdown and rebuild happen on the RestartWaiter thread.
     */
    public void needRestart()
    {
        restarting = true;

        RestartWaiter restarter = new RestartWaiter(this);
        new Thread(restarter).start();
    }

    public void loadProperties(ExProperties props, boolean restart)
            throws Exception
    {
        boolean isPropSet = false;

        if (!restart)
        {
            ServerEnv.check();
        }
        else
        {
            ServerEnv.recheck();
        }

        super.servPropName = ServerEnv.getServPropName();
        super.serverProps = ServerEnv.getServerProps();
        // Caller-supplied properties are merged into the stored server properties. restart passes
        // an empty ExProperties, so a restart relies on the stored values.
        super.serverProps.merge(props);
        if (props.size() > 0) {
            isPropSet = true;
        }
        super.useAllHosts = super.serverProps.getProperty("httpserver.host.all", true);
        super.hostName = super.serverProps.getProperty("httpserver.host.name");
        if (super.hostName == null) {
            super.hostName = "*";
        }
        if ((super.useAllHosts) || (super.hostName.equals("*"))) {
            try
            {
                InetAddress addr = InetAddress.getLocalHost();
                String name = addr.getHostName();
                if (name == null) {
                    name = addr.getHostAddress();
                }
                super.hostAddrs = InetAddress.getAllByName(name);
            }
            catch (UnknownHostException e)
            {
                System.err.println("Unknown host address " + e.getMessage());
            }
            try {
                InetAddress localAddr = InetAddress.getByName("127.0.0.1");
                boolean found = false;
                if (super.hostAddrs == null) {
                    super.hostAddrs = new InetAddress[1];
                    super.hostAddrs[super.hostAddrs.length - 1] = localAddr;
                } else {
                    for (int i = 0; i < super.hostAddrs.length; i++) {
                        if (super.hostAddrs[i].equals(localAddr)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        int len = super.hostAddrs.length;
                        InetAddress[] newAddrs = new InetAddress[len + 1];
                        System.arraycopy(super.hostAddrs, 0, newAddrs, 0, len);
                        super.hostAddrs = newAddrs;
                        super.hostAddrs[super.hostAddrs.length - 1] = localAddr;
                    }
                }
            }
            catch (UnknownHostException e) {
                System.err.println("Unknown loopback address " + e.getMessage());
            }
        }
        else {
            // Otherwise the host name is a list split on space, tab or ';'. Each token is
            // resolved, duplicate addresses are dropped, and unknown hosts are logged and skipped,
            // so "a;b a" yields at most two addresses.
            StringTokenizer st = new StringTokenizer(super.hostName, " \t;");
            Vector addrs = new Vector();
            while (st.hasMoreElements()) {
                String host = st.nextToken();
                try {
                    InetAddress haddr = InetAddress.getByName(host);
                    if (!addrs.contains(haddr)) {
                        addrs.addElement(haddr);
                    }
                } catch (UnknownHostException e) {
                    System.err.println("Unknown host address " + host);
                }
                // Rebuilt after each token, so after the loop it holds every distinct resolved
                // address in token order. With no tokens at all, hostAddrs is left as it was.
                super.hostAddrs = new InetAddress[addrs.size()];
                addrs.copyInto(super.hostAddrs);
            }

        }

        // Each fallback is the current field value, so an unset key keeps the value the
        // constructor or base class gave it.
        super.port = super.serverProps.getProperty("httpserver.port", super.port);
        super.adminport = super.serverProps.getProperty("httpserver.admin.port", super.adminport);
        super.backlog = super.serverProps.getProperty("httpserver.backlog", super.backlog);
        super.maxHandlers = super.serverProps.getProperty("httpserver.max.handlers", super.maxHandlers);
        super.timeout = super.serverProps.getProperty("httpserver.timeout", super.timeout);
        super.name = super.serverProps.getProperty("httpserver.name", super.name);
        super.verbose = super.serverProps.getProperty("server.verbose", false);
        // Defaults to bin/servlet.properties under the reporthome system property, or under the
        // working directory when that property is unset.
        super.servletPropFile = super.serverProps.getProperty("httpserver.servlet.propfile", System.getProperty("reporthome", ".") + File.separator + "bin" + File.separator + "servlet.properties");
        loadServletProps();
        saveProperties();
    }

    protected String getThreadGroupName()
    {
        return "Server Service";
    }

    public Enumeration getInitParameterNames()
    {
        return getAppInitParameters().keys();
    }

    /**
     * Unlike quitWithoutExit, this ends the JVM once the service has stopped and the logs are
     * closed.
     */
    public void quit()
    {
        super.quit();

        ServiceLogger.closeAll();

        System.exit(0);
    }

    protected int getServicePort()
    {
        return super.port;
    }

    public void start()
    {
        super.start();
    }

    /**
     * Registers this server and the admin server as attributes before any servlet loads, then
     * loads each auto-start servlet. If several are JRServlet instances, the last one is kept. The
     * loader is created even with no auto-start servlets, in which case jrServlet stays null.
     */
    public void initLoader() {
        setAttribute(ServerEnv.ID_SERVER, this);
        setAttribute(ServerEnv.ID_ADMINSERVER, this.adminServer);
        super.loader = new ServletLoader(".");
        Servlet servlet;
        if (super.autoStartedServlets == null) return;
        for (int i = 0; i < super.autoStartedServlets.length; i++) {
            servlet = getServletEx(super.autoStartedServlets[i]);
            if ((servlet instanceof JRServlet))
                this.jrServlet = ((JRServlet) servlet);
        }
    }

    /**
     * Stops this instance and closes a foreground dialog. It then builds a new server with restart
     * = true and an empty property set, links it and the admin server both ways, starts it and
     * reapplies this instance's background mode. Any exception is logged and leaves restarting
     * true.
     */
    public void restart() {
        shutdown();

        if (!this.background) {
            this.controlDlg.exit();
            this.controlDlg = null;
        }
        ExProperties props = new ExProperties();
        try {
            HttpServer server = new HttpServer(props, true);
            this.adminServer.setServer(server);
            server.setAdminServer(this.adminServer);
            server.start();
            restarting = false;
            server.setBackground(this.background);
        } catch (Exception err) {
            ServiceLogger.logError(err);
        }
    }

    public void setAdminServer(HttpAdminServer admin) {
        this.adminServer = admin;
    }

    public HttpAdminServer getAdminServer()
    {
        return this.adminServer;
    }

    public RequestDispatcher getRequestDispatcher(String path)
    {
        return new JRequestDispatcherImpl(path);
    }

    public String getInitParameter(String name)
    {
        return (String)getAppInitParameters().get(name);
    }

    public void startControlPanel()
    {
        JHelp.initHelp();
        this.controlDlg = new ControlDlg(this, this.adminServer);
        this.controlDlg.show();
    }

    /**
     * Builds a one-level view of htmlPath: names without a dot are taken as directories "/name/",
     * and others as "/name". If list() returns null, four fixed directory entries are used
     * instead. Entries under the requested path are cut to their next segment, so for path "/" the
     * entries "/admin/" and "/index.htm" are returned as they are. An entry equal to the path is
     * skipped, so "/admin/" yields an empty set.
     */
    public Set getResourcePaths(String path)
    {
        HashSet dirsContents = new HashSet();
        Set files = new HashSet();

        String buf_str = new String("");

        String pathName = path;

        String[] fileList = new String[200];

        try
        {
            fileList = new File(this.htmlPath).list();
        }
        catch (Exception e1)
        {

        }
        if (fileList != null)
        {
            for (int i = 0; i < fileList.length; i++)
            {
                if (fileList[i].indexOf('.') < 0)
                    buf_str = "/" + fileList[i] + "/";
                else {
                    buf_str = "/" + fileList[i];
                }
                files.add(buf_str);
            }
        }
        else
        {
            files.add("/mirevo/");

            files.add("/admin/");

            files.add("/adhoc/");

            files.add("/dhtmljsp/");
        }
        buf_str = "";

        fileList = new String[files.size()];

        files.toArray(fileList);

        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].startsWith(pathName))
            {
                if (fileList[i].compareTo(pathName) == 0) {
                    continue;
                }
                String tstring = fileList[i].substring(pathName.length());
                // A slash in the remainder means a deeper entry, which is returned as a directory
                // ending in '/'.
                int third_delim_idx = tstring.indexOf('/');
                if (third_delim_idx < 0) {
                    buf_str = pathName + tstring;
                }
                else {
                    buf_str = pathName + tstring.substring(0, third_delim_idx) +
                            "/";
                }

                if (!dirsContents.contains(buf_str)) {
                    dirsContents.add(buf_str);
                }

            }

        }

        return dirsContents;
    }

    /**
     * mirevoAwt becomes true only when the awt.toolkit system property names the JToolkit class
     * and Class.forName finds it. Any failure leaves it false.
     */
    static
    {
        mirevoAwt = false;
        if ((System.getProperty("awt.toolkit") != null) &&
                (System.getProperty("awt.toolkit").equals("com.mirevo.awt.JToolkit")))
            try
            {
                Class.forName("com.mirevo.awt.JToolkit");
                mirevoAwt = true;
            } catch (Exception e) {
            }
        restarting = false;
    }
    /**
     * Lets needRestart return immediately while restart runs on its own thread.
     */
    class RestartWaiter
            implements Runnable
    {
        HttpServer server;

        RestartWaiter(HttpServer server)
        {
            this.server = server;
        }

        public void run()
        {
            this.server.restart();
        }
    }
}
