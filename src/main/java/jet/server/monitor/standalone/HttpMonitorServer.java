package jet.server.monitor.standalone;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.RequestDispatcher;

import jet.cs.ExProperties;
import jet.server.log.ServiceLogger;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.monitor.jrmon.log.MonitorLogger;
import jet.util.AsciiProperties;

import server.servlet.ServletLoader;
import server.servlet.http.HttpResponse;
import server.servlet.http.HttpServerBase;
import server.servlet.http.JRequestDispatcherImpl;

/**
 * A server to run as a standalone server after optional initialization. <br>
 * <p/>
 * HttpServer receives HTTP protocol requests and forwards them to
 * HttpServerHandler threads or standalone servlets.
 */
public class HttpMonitorServer extends HttpServerBase {

    private Properties mappings = null;

    static boolean restarting = false;

    /**
     * start a new handler, add it to pool of handlers.
     * @see server.servlet.http.HttpServerBase#startHandler()
     */
    public void startHandler() {
        HttpMonitorServerHandler handler = new HttpMonitorServerHandler(this);
        this.handlerThreads.addElement(handler);
        new Thread(handlers, handler).start();
    }

    public Properties getMappings() {
        if (mappings == null) {
            // Loaded only on first use; if the file is missing, an empty table is cached and never
            // reloaded.
            mappings = new AsciiProperties();
            try {
                String mapping = MonitorEnv.getHomePath() + "bin" +
                        File.separator + "mapping.properties";
                mappings.load(new FileInputStream(mapping));
            } catch (IOException ex) {
                ServiceLogger.logError("mapping.properties not found!");
                ServiceLogger.logError(ex);
            }
        }
        return mappings;
    }

    /**
     * Create a new HttpMonitorServer object.
     * @param props properties
     * @param noInit true if this server instance uses only interface methods and requires no initialization
     */
    public HttpMonitorServer(ExProperties props, boolean noInit) {
        super(props);
        // The log path must be set before the error log is opened from these props.
        props.setProperty("monitor.server.log.path", MonitorEnv.getHomePath() + MonitorLogger.getLogLocation());
        ServiceLogger.initErrorLog(props);
        // Defaults in force while loadProperties runs; the configured values are read again
        // afterwards.
        maxHandlers = 100;
        maxConnections = 150;
        loadProperties(props, noInit);
        maxHandlers = serverProps.getProperty("httpserver.max.handlers",
                100);
        maxConnections = serverProps.getProperty("httpserver.max.connections",
                150);
        // There can be no more handlers than connections, for example 200 handlers with 150
        // connections becomes 150.
        if (maxHandlers > maxConnections)
            maxHandlers = maxConnections;
        this.mimeTypeTable = MonitorEnv.getMimeTypeTable();
        this.htmlPath = MonitorEnv.getWebPath();
        HttpResponse.outputEncoding = MonitorEnv.getOutputEncoding();
    }

    /**
     * Common application level quit method.
     */
    public void quitWithoutExit() {
        super.quit();
        ServiceLogger.closeAll();
    }


    /**
     * This server needs to be restart.
     */
    public void needRestart() {
        restarting = true;
        RestartWaiter waiter = new RestartWaiter(this);
        new Thread(waiter).start();
    }

    /**
     * Load server properties from files or ExProperties. The user
     * specified ExProperties will override the default properties.
     * @param props ExProperties properties that will override the default properties
     * @param noInit true if this server instance does not need to be initilaized.
     */
    public void loadProperties(ExProperties props, boolean noInit) {
        if (!noInit) {
            MonitorEnv.check();
        }
        this.servPropName = MonitorEnv.getServPropName();
        serverProps = MonitorEnv.getServerProperties();
        // Caller-supplied properties override the values from the server property file.
        serverProps.merge(props);
        // get all host addresses for this server
        useAllHosts = serverProps.getProperty("httpserver.host.all", true);
        hostName = serverProps.getProperty("httpserver.host.name");
        if (hostName == null)
            hostName = "*"; // all host
        if (useAllHosts || hostName.equals("*")) {
            try {
                InetAddress localhost = InetAddress.getLocalHost();
                String name = localhost.getHostName();
                if (name == null)
                    name = localhost.getHostAddress();
                hostAddrs = InetAddress.getAllByName(name);
            } catch (UnknownHostException e) {
                System.err.println("Unknown host address " + e.getMessage());
            }

            // we need to add loopback address for this host too
            // in order to access this host ip "127.0.0.1"
            try {
                InetAddress loopbackAddr = InetAddress.getByName("127.0.0.1");
                // Added only when the host's own addresses do not hold it already (a host name
                // that resolves to 127.0.0.1), so that no address is bound twice.
                if (hostAddrs == null || !Arrays.asList(hostAddrs).contains(loopbackAddr)) {
                    if (hostAddrs != null) {
                        int len = hostAddrs.length;
                        InetAddress[] tmp = new InetAddress[len + 1];
                        System.arraycopy(hostAddrs, 0, tmp, 0, len);
                        hostAddrs = tmp;
                    } else
                        hostAddrs = new InetAddress[1];
                    // The loopback address goes into the last slot, whether the array was grown
                    // or newly created.
                    hostAddrs[hostAddrs.length - 1] = loopbackAddr;
                }
            } catch (UnknownHostException e) {
                System.err.println("Unknown loopback address " + e.getMessage());
            }
        } else {
            // Host names may be separated by spaces, tabs or semicolons; duplicate addresses are
            // dropped and unknown names are skipped.
            StringTokenizer tokens = new StringTokenizer(hostName, " \t;");
            Vector addrs = new Vector();
            while (tokens.hasMoreElements()) {
                String token = tokens.nextToken();
                try {
                    InetAddress addr = InetAddress.getByName(token);
                    if (!addrs.contains(addr))
                        addrs.addElement(addr);
                } catch (UnknownHostException e) {
                    System.err.println("Unknown host address " + token);
                }
                hostAddrs = new InetAddress[addrs.size()];
                addrs.copyInto(hostAddrs);
            }
        }

        // get the port number for service
        port = serverProps.getProperty("service.port", 8848);
        // Written back so that saveProperties stores the effective port, 8848 when none is
        // configured.
        serverProps.setProperty("service.port", port);
        maxHandlers = serverProps.getProperty("httpserver.max.handlers",
                maxHandlers);
        timeout = serverProps.getProperty("httpserver.timeout",
                timeout);
        servletPropFile = serverProps.getProperty("servlet.property",
                System.getProperty("monitor.home", ".") + File.separator + "bin" + File.separator + "servlet.properties");
        // A bare file name without a separator is resolved under the monitor home's bin directory.
        if (servletPropFile.indexOf(File.separator) == -1)
            servletPropFile = (System.getProperty("monitor.home",
                    ".") + File.separator + "bin" + File.separator +
                    servletPropFile);
        serverProps.setProperty("servlet.property", servletPropFile);
        loadServletProps();
        saveProperties();

    }

    protected String getThreadGroupName() {
        return "Monitor Service";
    }

    /**
     * Common application level quit method.
     */
    public void quit() {
        super.quit();
        ServiceLogger.closeAll();
        System.exit(0);
    }

    protected int getServicePort() {
        return port;
    }

    /**
     * The method for a Thread to start the standalone server.
     * @see server.servlet.http.HttpServerBase#start()
     */
    public void start() {
        super.start();
    }

    public void initLoader() {
        loader = new ServletLoader(".");

    }

    class RestartWaiter implements Runnable {
        HttpMonitorServer server;

        RestartWaiter(HttpMonitorServer server) {
            this.server = server;
        }

        public void run() {
            // Runs on its own thread, so needRestart returns before the shutdown begins.
            server.restart();
        }
    } // for RestartWaiter


    public void restart() {

        shutdown();

        // The replacement server starts with empty overrides and skips environment checks, so only
        // the saved properties take effect.
        ExProperties props = new ExProperties();

        HttpMonitorServer server = new HttpMonitorServer(props, true);

        server.start();

        restarting = false;

    }


    public RequestDispatcher getRequestDispatcher(String fname) {
        return new JRequestDispatcherImpl(fname);
    }

    public String getRealPath(String path) {
        String realPath = MonitorEnv.getWebPath();
        // The web root gets exactly one separator before the request path; for example "/a/b.htm"
        // becomes web root + "a" + separator + "b.htm".
        if (!realPath.endsWith(File.separator))
            realPath += File.separator;

        path = path.replace('/', File.separatorChar);
        if (path.startsWith(File.separator))
            path = path.substring(1);
        realPath += path;
        return realPath;
    }
}
