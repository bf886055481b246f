/*
 * Command-line launcher for the monitor server. It turns options into an ExProperties set, starts
 * an HttpMonitorServer with that set, then initializes the monitor environment from the same
 * properties and prints the port the server listens on. Any usage problem ends in help(), which
 * prints usage to stderr and exits the JVM with status 1.
 */
package jet.server.monitor;

import java.io.PrintStream;

import jet.cs.ExProperties;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.monitor.standalone.HttpMonitorServer;

import server.servlet.http.HttpServerBase;

/**
 * <p>Title: JReport Enterprise</p>
 * <p>Enterprise Monitor Server.
 */

public class JREntMonServer {

  /**
   * Never returns normally, because System.exit(1) ends the JVM. The exit status is 1 even when
   * help was asked for with -?.
   */
  protected static void help() {
    PrintStream  e = System.err;
    e.println("Usage: java jet.server.monitor.JREntMonServer [options]");
    e.println("Options:");
    e.println("  -?:               print this help messages");
    e.println("  -servlet name:    specify monitor servlet property file name.");
    e.println("  -server name:     specify monitor server property file name.");
    e.println("  -adminhost host:  specify admin Server's host IP address.");
    e.println("  -adminport port:  specify admin Server's RMI port.");
    e.println("  -serviceport num: specify monitor server to listen and service port.");
    e.println("  -webroot root:    specify monitor server's web root directory.");
    System.exit(1);
  }

  /**
   * The main class, start HTTP Service
   * @param argv String[]
   */
  public static void main(String[] argv) {
    ExProperties prop = new ExProperties();

    boolean bOptionError = false;
    try {
      int    i;
      String arg;
      if(argv.length > 0) {
        // Options that take a value advance i inside the loop, so the value is consumed and the
        // loop's own i++ moves on to the next option; for example {-adminport, 1099} sets
        // admin.server.port=1099 in one pass.
        for(i = 0; i < argv.length; i++) {
          arg = argv[i];
          // Only -? is matched case-sensitively; every other option uses equalsIgnoreCase, so
          // -SERVER is accepted.
          if(arg.equals("-?")) {
            help();
            return;
          }
          else if(arg.equalsIgnoreCase("-servlet")) {
            i++;
            prop.setProperty("servlet.property", argv[i]);
          }
          else if(arg.equalsIgnoreCase("-server")) {
            i++;
            prop.setProperty("server.property", argv[i]);
            // server.property and web.root also become JVM system properties, while the other
            // options are kept only in prop.
            System.setProperty("server.property", argv[i]);
          }
          else if(arg.equalsIgnoreCase("-adminhost")) {
            i++;
            prop.setProperty("admin.server.host", argv[i]);
          }
          else if(arg.equalsIgnoreCase("-adminport")) {
            i++;
            prop.setProperty("admin.server.port", argv[i]);
          }
          else if(arg.equalsIgnoreCase("-serviceport")) {
            i++;
            prop.setProperty("service.port", argv[i]);
          }
          else if(arg.equalsIgnoreCase("-webroot")) {
            i++;
            prop.setProperty("web.root", argv[i]);
            System.setProperty("web.root", argv[i]);
          }
          else {
            // An unknown option does not stop parsing; the remaining arguments are still read, and
            // help() runs after the loop.
            System.err.println("java command has bad option: " + arg);
            bOptionError = true;
          }
        }
      }
    }
    catch(ArrayIndexOutOfBoundsException e) {
      // Reached when an option that needs a value comes last, as in {-serviceport}: i becomes 1,
      // argv[1] throws, and help() exits.
      help();
    }

    if(bOptionError) {
      help();
    }

    HttpMonitorServer serv = new HttpMonitorServer(prop, false);
    serv.start();

    // Set after the HTTP server has started and before initMon is called, so initialization runs
    // with isInternalServer=true.
    System.setProperty("isInternalServer", "true");
    System.out.println("There are Internal HTTP Server starting for service.");
    System.out.println("JReport Monitor Server is starting...\n");

    jet.server.monitor.jrmon.MonitorEnv.initMon(prop);

    // The cast to HttpServerBase supplies getPort, the port of the server started above.
    System.out.println("JReport Monitor Server is ready for service [listening to port: "
        + ((HttpServerBase)serv).getPort() +"]");
  }
}
