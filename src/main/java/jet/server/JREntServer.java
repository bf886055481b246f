/*
 * Starts the report HTTP server and its administration server from the command line. main maps
 * options into an ExProperties handed to HttpServer, or into system properties, then sets logging
 * and the debug level. It then builds HttpServer, builds the HttpAdminServer from that server's
 * properties, starts both, and registers a listener for SCM events and a shutdown hook. The static
 * httpServer, adminServer and localOnly are shared by main, printEnv, handleSCMEvent and
 * shutdownServer, and they hold nothing until main has built the servers.
 */
package jet.server;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.PrintStream;
import java.util.Hashtable;

import jet.JSvrResource;
import jet.ReportEnv;
import jet.cs.ExProperties;
import jet.logoResource;
import jet.server.log.ServiceLogger;
import jet.server.util.SCMEvent;
import jet.server.util.SCMEventListener;
import jet.server.util.SCMEventManager;
import jet.util.NullStream;

import server.servlet.http.HttpAdminServer;
import server.servlet.http.HttpServer;
import server.servlet.http.HttpServerBase;

public class JREntServer implements SCMEventListener {

	private static boolean localOnly = false;

	private static HttpServer httpServer = null;

	private static HttpAdminServer adminServer = null;

	/**
	 * Only event ID 1 acts, stopping the HTTP server without exiting the JVM; the other IDs are
	 * just logged.
	 */
	public void handleSCMEvent(SCMEvent event) {

		int id = event.getID();

		switch (id) {
			case 2: // shutdown
				ServiceLogger.logDebug("*********RECEIVED JS_SHUTDOWN EVENT.");
				break;

			case 1: // service stopped
				ServiceLogger.logDebug("*********RECEIVED JS_SERVICE_STOPPED EVENT.");
				ServiceLogger.logDebug("*********Stopping " + httpServer);
				httpServer.quitWithoutExit();
				break;

			case 4: // logoff
				ServiceLogger.logDebug("*********RECEIVED JS_LOGOFF EVENT.");
				break;

			case 3: // close
				ServiceLogger.logDebug("*********RECEIVED JS_CLOSE EVENT.");
				break;

			default:
				ServiceLogger.logDebug("*********Unrecognized Event ID=" + id);
		}
	}

	//Main help function

	protected static void help() {

		// Usage goes to standard error and the JVM exits with status 1, so the caller's following
		// statements do not run.
		PrintStream err = System.err;

		err.println("Usage: srun [options]");

		err.println("Options:");

		err.println("  -?                print this help message");

		err.println("  -p port           the port number to listen on");

		err.println("  -ap adminport    " +

			"the port number administration tools used");

		err.println("  -realm realmname  " + "active realm");

		err.println("  -l backlog        maximum queue length for incoming connection indications");

		err.println("  -m max            maximum number of connection handlers");

		err.println("  -t timeout        connection timeout in milliseconds");

		err.println("  -s filename       servlet property file name");

		err.println("  -web directory    web service root directory");

		err.println("  -v                verbose output");

		err.println("  -env              print environment");

		err.println("  -silent           output nothing");

		err.println("  -log[:< file>]     output " +

			logoResource.ProductName + " Engine message to < file>" +

			" or <reporthome>/logs/report.log");

		err.println("  -a,-admin         run administration GUI");

		err.println("  -local            administration on local host only");

		err.println("  -vDebug           enable " + logoResource.ProductName +

			" Engine output debug message");

		err.println("  -vError           enable " + logoResource.ProductName +

			" Engine output error message");

		err.println("  -logall           set all log levels to TRIVIAL and enable " +

			logoResource.ProductName + " Engine log");

		err.println("  -jrs.admin.server");

		err.println("       [host:port]" +

			"  admin server's host and RMI port");

		err.println("  -cleanup          " + "check integrality of server data and cleanup invalid data");

		System.exit(1);
	}

	public static void main(String[] args) {

		ExProperties props = new ExProperties();

		boolean showGui = true;

		boolean optionsOK = true, printEnv = false;

		boolean enableLogFile = false;

		String logFile = "JReport.log";

		int debugLevel = 0;

		try {

			// Options that take a value read it with args[++i]; a missing value throws
			// ArrayIndexOutOfBoundsException, which is caught below to print help. Unknown options
			// only clear optionsOK, so every bad option is reported before help runs.
			for (int i = 0; i < args.length; i++) {

				String opt = args[i];

				if (opt.equals("-?")) //help

				{

					help();

					return;

				} else if (opt.equalsIgnoreCase("-p")) {

					// Option names are matched ignoring case, so -p and -P are alike; the values
					// are stored unparsed.
					props.put("httpserver.port", args[++i]);

				} else if (opt.equalsIgnoreCase("-ap")) {

					props.put("httpserver.admin.port", args[++i]);

				} else if (opt.equalsIgnoreCase("-realm")) {

					props.put("server.realm.active", args[++i]);

				} else if (opt.equalsIgnoreCase("-l")) {

					props.put("httpserver.backlog", args[++i]);

				} else if (opt.equalsIgnoreCase("-m")) {

					props.put("httpserver.max.handlers", args[++i]);

				} else if (opt.equalsIgnoreCase("-t")) {

					props.put("httpserver.timeout", args[++i]);

				} else if (opt.equalsIgnoreCase("-d")) {

					props.put("servlet.dir", args[++i]);

				} else if (opt.equalsIgnoreCase("-web")) {

					String webDir = args[++i];

					File dir = new File(webDir);

					// A path that is missing, not a directory or unreadable exits with status 1
					// before ServerEnv is given it.
					if (!dir.isDirectory()) {

						System.out.println(webDir + " is not a directory!");

						System.exit(1);

					} else if (!dir.exists()) {

						System.out.println(webDir + " does not exist!");

						System.exit(1);

					} else if (!dir.canRead()) {

						System.out.println(webDir + " can not be read!");

						System.exit(1);

					}

					ServerEnv.setWebDir(webDir);

				} else if (opt.equalsIgnoreCase("-r")) {

					props.put("document.dir", args[++i]);

				} else if (opt.equalsIgnoreCase("-s")) {

					props.put("httpserver.servlet.propfile", args[++i]);

				} else if (opt.equalsIgnoreCase("-v")) {

					props.put("server.verbose", "true");

				} else if (opt.equalsIgnoreCase("-a") ||

					opt.equalsIgnoreCase("-admin")) {

					showGui = false;

				} else if (opt.equalsIgnoreCase("-env")) {

					printEnv = true;

				} else if (opt.equalsIgnoreCase("-silent")) {

					// Both standard streams are replaced by a discarding stream, so help text
					// printed later is lost too.
					System.setOut(new PrintStream(new NullStream()));

					System.setErr(new PrintStream(new NullStream()));

				} else if (opt.equalsIgnoreCase("-local")) {

					localOnly = true;

				} else if (opt.equalsIgnoreCase("-vError")) {

					// debugLevel is a bit set: -vError sets 4 and -vDebug sets 1, so using both
					// gives 5 in either order, the same as -logall.
					debugLevel |= 4;

				} else if (opt.equalsIgnoreCase("-vDebug")) {

					debugLevel |= 1;

				} else if (opt.equalsIgnoreCase("-logall")) {

					// This branch must stay ahead of the -log prefix test below, which would also
					// accept -logall. logFile becomes null here when reporthome is unset.
					debugLevel |= 1 | 4;

					enableLogFile = true;

					System.getProperties().put("logall", "true");

					logFile = System.getProperty("reporthome");

					if (logFile != null) {

						if (!logFile.endsWith(File.separator))

							logFile += File.separator;

						logFile += "logs" + File.separator + "report.log";

					}

					ServiceLogger.setDebug();

				} else if (opt.toUpperCase().startsWith("-log".toUpperCase())) {

					// Plain -log writes to reporthome/logs/report.log, or keeps the initial
					// relative logFile name when reporthome is unset.
					if (opt.equalsIgnoreCase("-log")) {

						enableLogFile = true;

						String home = System.getProperty("reporthome");

						if (home != null) {

							if (!home.endsWith(File.separator))

								home += File.separator;

							logFile = home + "logs" + File.separator + "report.log";

						}

					} else {

						try {

							// -log:path uses the text after the colon, so "-log:out.txt" gives
							// out.txt; any other character after -log, as in -logx, marks the
							// options bad.
							if (opt.charAt("-log".length()) == ':') {

								logFile = opt.substring("-log".length() + 1);

								enableLogFile = true;

							} else

								optionsOK = false;

						} catch (Exception ex) {

							optionsOK = false;

						}

					}

				} else if (opt.equalsIgnoreCase("-jrs.admin.server")) {

					Hashtable prop = System.getProperties();

					prop.put("jrs.admin.server", args[++i]);

				} else if (opt.startsWith("-Rsystables:")) {

					// These -R prefixes are matched case-sensitively, unlike the options above,
					// and the rest of the argument is stored in a system property.
					System.getProperties().put("restore.systables",

						opt.substring("-Rsystables:".length()));

				} else if (opt.startsWith("-Rprofiling:")) {

					System.getProperties().put("restore.profiling",

						opt.substring("-Rprofiling:".length()));

				} else if (opt.equalsIgnoreCase("-cleanup")) {

					System.getProperties().put("check.systables", "true");

				} else {

					System.err.println("Bad option:" + opt);

					optionsOK = false;

				}

			}

		} catch (ArrayIndexOutOfBoundsException aioobe) {

			help();

		}

		if (!optionsOK)

			help();

		// mkdir creates only the logs directory itself, so reporthome must already exist for it to
		// appear.
		if (enableLogFile) {

			String home = System.getProperty("reporthome");

			if (home != null) {

				if (home.endsWith(File.separator) == false)

					home += File.separator;

				home = home + "logs";

				File dir = new File(home);

				if (!dir.exists())

					dir.mkdir();

			}

			ServerEnv.setLogName(logFile);

		}

		// Applied before HttpServer is constructed.
		JDebug.setDebugLevel(debugLevel);

		try {

			// Startup exits with status 1 if the HTTP server cannot be built.
			httpServer = new HttpServer(props, false);

		} catch (Exception e) {

			// The licence refusal printed its message where it refused (no logs path is set
			// then); a message built after the check is printed here.
			if (ServerEnv.logsPath != null)
				System.err.println(e.getMessage());
			System.exit(1);

		}

		// The admin server is built from the HTTP server's own property set and linked back to it;
		// local-only mode is applied before start is called.
		HttpAdminServer admin = new HttpAdminServer(((HttpServerBase) httpServer).getServerPorps(), httpServer);

		httpServer.setAdminServer(admin);

		admin.setLocalOnly(localOnly);

		adminServer = admin;

		httpServer.start();

		admin.start();

		// -a or -admin makes this false; the call comes after both servers have been started.
		httpServer.setBackground(showGui);

		System.out.println(ReportEnv.getProductionName() + " Version "

			+ 7 + "." + 3 + "." + 0

			+ " (Build " + 732 + ")"

			+ (ReportEnv.updates != 0 ? "; Update: " + ReportEnv.updates : "")

			+ (ReportEnv.servicepack != 0 ? "; Service Pack: " + ReportEnv.servicepack : ""));

		System.out.println("");

		// printEnv reads the constructed httpServer, so it can only run after construction.
		if (printEnv) {
			printEnv();

			System.out.println("");

		}

		System.out.println(JSvrResource.getMessage("SERVER_OK"));

		System.out.println("");

		System.out.println(ReportEnv.getProductionName() + " is ready for service.");

		JREntServer siie = new JREntServer();

		SCMEventManager.getInstance().addSCMEventListener(siie);

		ServiceLogger.logDebug("*********scm.addSCMEventListener=" + siie);

		// A failure to register the hook is logged and startup continues.
		try {
			ShutdownThread.registerShutdownHook();
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

	protected static void printEnv() {

		System.out.println("Java VM: " + System.getProperty("java.version"));

		System.out.println("Java home: " + System.getProperty("java.home"));

		System.out.println("Server port: " + ServerEnv.getPort());

		System.out.println("Administration port: " + ServerEnv.getAdminPort());

		System.out.println("Active realm: " + ServerEnv.getActiveRealm());

		System.out.println("Maximum connection handlers: " +

			((HttpServerBase) httpServer).getMaxHandlers());

		System.out.println("Connection timeout(ms): " +

			((HttpServerBase) httpServer).getTimeout());

		System.out.println("Maximum connection queue length: " +

			((HttpServerBase) httpServer).getBacklog());

		if (localOnly)

			System.out.println("Administration on local host only");

	}

	/**
	 * Synchronized, and each field is nulled after it is quit, so a repeated call quits nothing
	 * again.
	 */
	public static synchronized void shutdownServer() {

		if (httpServer != null) {

			httpServer.quitWithoutExit();

			httpServer = null;

		}

		if (adminServer != null) {

			adminServer.quit();

			adminServer = null;

		}

	}

}
