/*
 * Routes server log messages to seven ServiceLog channels held in static fields, each reached by
 * an int selector or a name. init fills in missing configuration keys with defaults and builds
 * each channel, closing the stream of any earlier channel first; initErrorLog rebuilds only the
 * error channel. The log methods pick a channel, check that its log is a TraceLog, then write and
 * flush, and TraceLog applies the level filter. The error and dump methods fall back to standard
 * output while their field is null. setDebug works before or after init, because init replays a
 * pending request once the channels exist.
 */
package jet.server.log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.sql.Timestamp;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.intf.security.SecurityAdapter;
import jet.server.jrc.security.UserDataToolkit;

/**
 * This class contains essentially static
 * member data. <P>
 */
public class ServiceLogger {
  /**
   * One channel per log type. All are null until init runs, and closeAll nulls the ones it closes;
   * the log methods test for that null state.
   */
  private static ServiceLog accessLog;
  private static ServiceLog manageLog;
  private static ServiceLog errorLog;
  private static ServiceLog eventLog;
  private static ServiceLog debugLog;
  private static ServiceLog engineLog;
  private static ServiceLog dumpLog;

  /**
   * Selectors accepted by getLog(int) and isLoggable, and passed on to the security adapter's
   * audit check; any value outside 0 to 6 makes getLog throw IllegalArgumentException.
   */
  public static final int ACCESS = 0;
  public static final int MANAGE = 1;
  public static final int ERROR = 2;
  public static final int EVENT = 3;
  public static final int DEBUG = 4;
  public static final int ENGINE = 5;
  public static final int DUMP = 6;

  public static final int VIAWEBDESG = 6; //DUMP
  /**
   * getLog(int) has no case for 7, so isLoggable(VIAWEBCAT, level) throws
   * IllegalArgumentException.
   */
  public static final int VIAWEBCAT = 7;

  /**
   * Higher means more detail. An entry is written when the channel level is at least the entry
   * level, so a channel at LEVEL_NONE accepts only level 0 entries and one at LEVEL_TRIVIAL
   * accepts all four.
   */
  public static final int LEVEL_NONE = 0;
  public static final int LEVEL_IMPORTANT = 1;
  public static final int LEVEL_CONSIDERABLE = 2;
  public static final int LEVEL_TRIVIAL = 3;

  /**
   * Records a setDebug call made before init, so init can apply it once the channels exist.
   */
  private static boolean debugRequested = false;
  /**
   * Set at the end of init. setDebug touches the channels only when this is true, because before
   * that they are null.
   */
  private static boolean initialized = false;

  protected ServiceLogger() {}

  /**
   * Example: with the access channel at level 1, isLoggable(ACCESS, LEVEL_TRIVIAL) compares 1 >= 3
   * and returns false. A null channel, as before init, gives false.
   */
  public static boolean isLoggable(int log, int level) {
    ServiceLog slog = getLog(log);
    if (slog != null) {
      return (slog.getLevel() >= level);
    } else {
      return false;
    }
  }

  /**
   * The access and manage helpers default to LEVEL_IMPORTANT and all end in logAuditEvent, which
   * picks the channel from the selector and records the outcome as true or false.
   */
  public static void logAccessFailEvent(String user, String report, String id,
                                        String desc) {
    logAccessFailEvent(user, report, id, desc, LEVEL_IMPORTANT);
  }

  public static void logAccessFailEvent(String user, String report, String id,
                                        String desc, int level) {
    logAuditEvent(user, report, id, ServiceLogger.ACCESS, false, desc, level);
  }

  public static void logAccessSuccessEvent(String user, String report,
                                           String id, String desc) {
    logAccessSuccessEvent(user, report, id, desc, LEVEL_IMPORTANT);
  }

  public static void logAccessSuccessEvent(String user, String report,
                                           String id, String desc, int level) {
    logAuditEvent(user, report, id, ServiceLogger.ACCESS, true, desc, level);
  }

  public static void logManageFailEvent(String user, String report,
                                        String desc) {
    logManageFailEvent(user, report, desc, LEVEL_IMPORTANT);
  }

  public static void logManageFailEvent(String user, String report,
                                        String desc, int level) {
    // Manage events pass no session id, so their message reads sid:null.
    logAuditEvent(user, report, null, ServiceLogger.MANAGE, false, desc, level);
  }

  public static void logManageSuccessEvent(String user, String report,
                                           String desc) {
    logManageSuccessEvent(user, report, desc, LEVEL_IMPORTANT);
  }

  public static void logManageSuccessEvent(String user, String report,
                                           String desc, int level) {
    logAuditEvent(user, report, null, ServiceLogger.MANAGE, true, desc, level);
  }

  public static void logError(String desc) {
    logError(desc, LEVEL_IMPORTANT);
  }

  /**
   * While errorLog is null, as before init or after closeAll, the text goes to standard output
   * through append.
   */
  public static void logError(String desc, int level) {
    if (errorLog == null) {
      append(desc);
      return;
    }
    // A channel whose log is not a TraceLog writes nothing, and there is no fallback in that case.
    if (errorLog.getLog() instanceof TraceLog) {
      TraceLog el = (TraceLog) errorLog.getLog();
      if (el != null) {
        el.write(level, desc);
        // Each entry is flushed before returning, so it reaches the stream without waiting for the
        // channel's buffer or flush interval.
        el.flush();
      } else {
        append(desc);
      }
    }
  }

  public static void logError(Throwable e) {
    logError(e, LEVEL_IMPORTANT);
  }

  public static void logError(Throwable e, int level) {
    // A null throwable also goes to logThrowable, which then prints only a bracketed timestamp.
    if (errorLog == null || e == null) {
      logThrowable(e);
      return;
    }
    if (errorLog.getLog() instanceof TraceLog) {
      TraceLog el = (TraceLog) errorLog.getLog();
      if (el != null) {
        el.write(level, e);
        el.flush();
      } else {
        logThrowable(e);
      }
    }
  }

  public static void logEvent(String desc) {
    logEvent(desc, LEVEL_IMPORTANT);
  }

  public static void logEvent(String desc, int level) {
    // Unlike logError, the event, engine and debug methods drop the message when their channel is
    // null.
    if (eventLog == null) {
      return;
    }
    if (eventLog.getLog() instanceof TraceLog) {
      TraceLog el = (TraceLog) eventLog.getLog();
      if (el != null) {
        el.write(level, desc);
        el.flush();
      }
    }
  }

  public static void logDump(String desc) {
    logDump(desc, LEVEL_IMPORTANT);
  }

  public static void logDump(String desc, int level) {
    // Same fallback as logError: with no dump channel, the text is printed to standard output.
    if (dumpLog == null) {
      append(desc);
      return;
    }
    if (dumpLog.getLog() instanceof TraceLog) {
      TraceLog el = (TraceLog) dumpLog.getLog();
      if (el != null) {
        el.write(level, desc);
        el.flush();
      } else {
        append(desc);
      }
    }
  }

  public static void logDump(Throwable e) {
    logDump(e, LEVEL_IMPORTANT);
  }

  public static void logDump(Throwable t, int level) {
    // A null throwable is dropped here, whereas logError prints a bare timestamp for it.
    if (t == null) {
      return;
    }
    if (dumpLog == null) {
      logThrowable(t);
      return;
    }
    if (dumpLog.getLog() instanceof TraceLog) {
      TraceLog el = (TraceLog) dumpLog.getLog();
      if (el != null) {
        el.write(level, t);
        el.flush();
      } else {
        logThrowable(t);
      }
    }
  }

  public static void logEngine(String desc) {
    logEngine(desc, LEVEL_IMPORTANT);
  }

  public static void logEngine(String desc, int level) {
    if (engineLog == null) {
      return;
    }
    if (engineLog.getLog() instanceof TraceLog) {
      TraceLog el = (TraceLog) engineLog.getLog();
      if (el != null) {
        el.write(level, desc);
        el.flush();
      }
    }
  }

  public static void logDebug(String desc) {
    logDebug(desc, LEVEL_IMPORTANT);
  }

  public static void logDebug(String desc, int level) {
    if (debugLog == null) {
      return;
    }
    if (debugLog.getLog() instanceof TraceLog) {
      TraceLog el = (TraceLog) debugLog.getLog();
      if (el != null) {
        el.write(level, desc);
        el.flush();
      }
    }
  }

  public static void logViaWebCat(String desc) {
    logViaWebCat(desc, LEVEL_IMPORTANT);
  }

  public static void logViaWebCat(String desc, int level) {}

  public static void logViaWebCat(Throwable e, int level) {}

  public static void logViaWebDesg(String desc) {}

  public static void logViaWebDesg(String desc, int level) {}
  
  public static void logViaWebDesg(Throwable e, int level) {}

  /**
   * Before init only the flag is set; init calls this method again at its end.
   */
  public static void setDebug() {
    debugRequested = true;
    if (initialized) {
      // LEVEL_TRIVIAL is the highest level, so entries of every level from 0 to 3 pass the filter.
      accessLog.setLevel(LEVEL_TRIVIAL);
      try {
        // An IOException from switching the destination is ignored and setup goes on with the file
        // name.
        if (!accessLog.getDestination().equals("file")) {
          accessLog.setDestination("file");
        }
      } catch (java.io.IOException ioe) {
      }
      // A blank file name gets a default, and a name from the configuration is kept.
      if (accessLog.getFileName() == null || accessLog.getFileName().length() == 0) {
        accessLog.setFileName("access.log");
      }

      manageLog.setLevel(LEVEL_TRIVIAL);
      try {
        if (!manageLog.getDestination().equals("file")) {
          manageLog.setDestination("file");
        }
      } catch (java.io.IOException ioe) {
      }
      if (manageLog.getFileName() == null || manageLog.getFileName().length() == 0) {
        manageLog.setFileName("manage.log");
      }

      errorLog.setLevel(LEVEL_TRIVIAL);
      try {
        if (!errorLog.getDestination().equals("file")) {
          errorLog.setDestination("file");
        }
      } catch (java.io.IOException ioe) {
      }
      if (errorLog.getFileName() == null || errorLog.getFileName().length() == 0) {
        errorLog.setFileName("error.log");
      }

      eventLog.setLevel(LEVEL_TRIVIAL);
      try {
        if (!eventLog.getDestination().equals("file")) {
          eventLog.setDestination("file");
        }
      } catch (java.io.IOException ioe) {
      }
      if (eventLog.getFileName() == null || eventLog.getFileName().length() == 0) {
        eventLog.setFileName("event.log");
      }

      debugLog.setLevel(LEVEL_TRIVIAL);
      try {
        if (!debugLog.getDestination().equals("file")) {
          debugLog.setDestination("file");
        }
      } catch (java.io.IOException ioe) {
      }
      if (debugLog.getFileName() == null || debugLog.getFileName().length() == 0) {
        debugLog.setFileName("debug.log");
      }

      engineLog.setLevel(LEVEL_TRIVIAL);
      try {
        if (!engineLog.getDestination().equals("file")) {
          engineLog.setDestination("file");
        }
      } catch (java.io.IOException ioe) {
      }
      if (engineLog.getFileName() == null || engineLog.getFileName().length() == 0) {
        // The engine channel falls back to performance.log, the same name init gives its rolling
        // file.
        engineLog.setFileName("performance.log");
      }

      dumpLog.setLevel(LEVEL_TRIVIAL);
      try {
        if (!dumpLog.getDestination().equals("file")) {
          dumpLog.setDestination("file");
        }
      } catch (java.io.IOException ioe) {
      }
      if (dumpLog.getFileName() == null || dumpLog.getFileName().length() == 0) {
        dumpLog.setFileName("dump.log");
      }

      // start debugging with fresh log files
      freshFile(dumpLog);
      // Files are truncated only after all seven channels have been switched, so each one reopens
      // under its final destination and name.
      freshFile(accessLog);
      freshFile(manageLog);
      freshFile(eventLog);
      freshFile(errorLog);
      freshFile(debugLog);
      freshFile(engineLog);
    }
  }

  /**
   * Deletes the log's file under ServerEnv.logsPath, where the logs write, and opens the log
   * again on a new file at its "file" destination.
   */
  private static void freshFile(ServiceLog log) {
    // The stream is flushed and closed first, so pending output lands in the old file and no
    // handle is held while it is deleted.
    closeOutputStream(log);
    log.setFileName(log.getFileName());
    new File(ServerEnv.logsPath, log.getFileName()).delete();
    try {
      // An IOException while reopening is ignored, leaving the channel as configureLog left it.
      log.configureLog(true);
    } catch (IOException e) {
    }
  }

  /**
   * Example: getLog(DUMP) and getLog(VIAWEBDESG) both return the dump channel, since both are 6.
   */
  public static ServiceLog getLog(int log) {
    switch (log) {
      case ACCESS:
        return accessLog;
      case MANAGE:
        return manageLog;
      case ERROR:
        return errorLog;
      case EVENT:
        return eventLog;
      case DEBUG:
        return debugLog;
      case ENGINE:
        return engineLog;
      case DUMP:
        return dumpLog;
    }
    throw new IllegalArgumentException("Unknown type = " + log);
  }

  /**
   * Names match case-sensitively. An unknown non-null name returns null here, where the int
   * overload throws.
   */
  public static ServiceLog getLog(String log) {
    if ("access".equals(log)) {
      return accessLog;
    } else if ("manage".equals(log)) {
      return manageLog;
    } else if ("error".equals(log)) {
      return errorLog;
    } else if ("event".equals(log)) {
      return eventLog;
    } else if ("debug".equals(log)) {
      return debugLog;
    } else if ("engine".equals(log)) {
      return engineLog;
    } else if (log.equals("dump")) {
      return dumpLog;
    }
    return null;
  }

  private static void append(String desc) {
    /*
     * Fallback to stdout with timestamp information
     * when no log is available.
     */
    long tm = System.currentTimeMillis();
    Timestamp timestamp = new Timestamp(tm);
    // A null message prints nothing. Otherwise the line is the bracketed Timestamp text, then
    // LogError, then the message.
    if (desc != null) {
      System.out.println("[" + timestamp + "] LogError " + desc);
    }
  }

  private static void logThrowable(Throwable e) {
    /*
     * Fallback to stdout with timestamp information
     * when no log is available.
     */
    long tm = System.currentTimeMillis();
    Timestamp timestamp = new Timestamp(tm);
    // The header line goes first and the stack trace follows on the same stream, so the two stay
    // together on standard output.
    if (e != null) {
      System.out.println("[" + timestamp + "] LogError ");
      e.printStackTrace(System.out);
    } else {
      System.out.println("[" + timestamp + "]");
    }
  }

  // change the user and object names to "-" whenever they are blank
  public static void logAuditEvent(String user, String report, String id,
                                   int log, boolean success, String desc,
                                   int level) {
    // Blank means null or only whitespace; for example, a user of three spaces becomes "-".
    if (user == null || user.trim().length() == 0) {
      user = "-";
    }
    if (report == null || report.trim().length() == 0) {
      report = "-";
    }
    // don't perform audit checking if the user is anonymous
    if (!user.equals("-") && !report.equals("-")) {
      // The security adapter is asked only when both names are real. If either was blank, the
      // event is written without an audit check.
      SecurityAdapter intf = UserDataToolkit.securityAdapter;
      try {
        // False means auditing is off for this user, report, channel and outcome, so nothing is
        // written. A RemoteException also drops the event.
        if (!intf.getAuditState(user, report, log, success)) {
          // must keep silent
          return;
        }
      } catch (RemoteException e) {
        // eat it
        return;
      }
    }

    // Example: user admin, report sales, id 42, desc opened and success true give admin:sales
    // (sid:42), then a newline, two spaces, "opened" and true.
    String msg = user + ":" + report + " (sid:" + id + ")\n  \"" + desc
                 + "\" " + success;
    TraceLog auditLog = null;
    // Any selector other than MANAGE, including ERROR or DUMP, writes to the access channel. Both
    // fields are read without a null check, so init must have run.
    if (log == ServiceLogger.MANAGE) {
      if (manageLog.getLog() instanceof TraceLog) {
        auditLog = (TraceLog) manageLog.getLog();
      }
    } else {
      if (accessLog.getLog() instanceof TraceLog) {
        auditLog = (TraceLog) accessLog.getLog();
      }
    }
    // Level filtering happens inside TraceLog.write, after the audit check has already passed.
    if (auditLog != null) {
      auditLog.write(level, msg);
      auditLog.flush();
    }
  }

  /**
   * Fills the same error defaults as init and rebuilds only the error channel. It leaves the other
   * channels and the initialized flag as they are.
   */
  public static void initErrorLog(ExProperties props) {
    String prefix = null;
    String defValue = null;

    prefix = "log.error.destination";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "rolling_logfile");
    }
    prefix = "log.error.rolling_logfile.filename";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "error.log");
    }
    prefix = "log.error.rolling_logfile.rollover";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (1000 * 1024));
    }
    prefix = "log.error.rolling_logfile.buffer";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (10 * 1024));
    }
    prefix = "log.error.rolling_logfile.flush";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (10 * 60 * 1000));
    }
    prefix = "log.error.level";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, LEVEL_IMPORTANT);
    }
    prefix = "log.error.formatclass";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "jet.server.log.TraceLog");
    }
    // The old error channel's stream is flushed and closed before the replacement is built,
    // releasing its file before the new ServiceLog opens one.
    closeOutputStream(errorLog);
    errorLog = new ServiceLog("error", props, "\\");
  }

  /**
   * Each channel follows the same steps: fill missing keys under log.<name>., close the previous
   * stream, then build a new ServiceLog from props. A key is set only when absent, so configured
   * values win, and the caller's props keep the defaults afterwards.
   */
  public static void init(ExProperties props) {

    String dirSeparator;
    // Handed to every ServiceLog built here; initErrorLog passes the same literal directly.
    dirSeparator = "\\";

    String prefix = null;
    String defValue = null;
    //
    // Debug log first
    //
    prefix = "log.debug.destination";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      // Debug defaults to the plain file destination, while the other channels default to
      // rolling_logfile. Both filename keys get debug.log, so either destination has a name.
      props.setProperty(prefix, "file");
    }
    prefix = "log.debug.file.filename";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "debug.log");
    }
    prefix = "log.debug.level";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      // This default fills log.debug.level first, so the later LEVEL_IMPORTANT default for the
      // same key finds a value and is skipped. Debug output is therefore off unless configured.
      props.setProperty(prefix, LEVEL_NONE);
    }

    prefix = "log.debug.rolling_logfile.filename";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "debug.log");
    }
    prefix = "log.debug.rolling_logfile.rollover";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      // 1000 * 1024 = 1024000, 10 * 1024 = 10240 and 10 * 60 * 1000 = 600000 are the rollover,
      // buffer and flush defaults that each channel here receives.
      props.setProperty(prefix, "" + (1000 * 1024));
    }
    prefix = "log.debug.rolling_logfile.buffer";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (10 * 1024));
    }
    prefix = "log.debug.rolling_logfile.flush";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (10 * 60 * 1000));
    }
    prefix = "log.debug.level";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, LEVEL_IMPORTANT);
    }
    prefix = "log.debug.formatclass";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "jet.server.log.TraceLog");
    }
    closeOutputStream(debugLog);
    debugLog = new ServiceLog("debug", props, dirSeparator);
    //
    // Access log
    //
    prefix = "log.access.destination";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "rolling_logfile");
    }

    prefix = "log.access.rolling_logfile.filename";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "access.log");
    }

    prefix = "log.access.rolling_logfile.rollover";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (1000 * 1024));
    }
    prefix = "log.access.rolling_logfile.buffer";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (10 * 1024));
    }
    prefix = "log.access.rolling_logfile.flush";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (10 * 60 * 1000));
    }
    prefix = "log.access.level";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, LEVEL_IMPORTANT);
    }
    prefix = "log.access.formatclass";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "jet.server.log.TraceLog");
    }
    closeOutputStream(accessLog);
    // Access and manage are the two channels that logAuditEvent writes to.
    accessLog = new ServiceLog("access", props, dirSeparator);

    //
    // Manage log
    //
    prefix = "log.manage.destination";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "rolling_logfile");
    }

    prefix = "log.manage.rolling_logfile.filename";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "manage.log");
    }

    prefix = "log.manage.rolling_logfile.rollover";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (1000 * 1024));
    }
    prefix = "log.manage.rolling_logfile.buffer";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (10 * 1024));
    }
    prefix = "log.manage.rolling_logfile.flush";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (10 * 60 * 1000));
    }
    prefix = "log.manage.level";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, LEVEL_IMPORTANT);
    }
    prefix = "log.manage.formatclass";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "jet.server.log.TraceLog");
    }
    closeOutputStream(manageLog);
    manageLog = new ServiceLog("manage", props, dirSeparator);

    prefix = "log.error.destination";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "rolling_logfile");
    }

    prefix = "log.error.rolling_logfile.filename";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "error.log");
    }

    prefix = "log.error.rolling_logfile.rollover";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (1000 * 1024));
    }
    prefix = "log.error.rolling_logfile.buffer";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (10 * 1024));
    }
    prefix = "log.error.rolling_logfile.flush";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (10 * 60 * 1000));
    }

    prefix = "log.error.level";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, LEVEL_IMPORTANT);
    }
    prefix = "log.error.formatclass";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "jet.server.log.TraceLog");
    }
    closeOutputStream(errorLog);
    errorLog = new ServiceLog("error", props, dirSeparator);

    //
    // Event log
    //
    prefix = "log.event.destination";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "rolling_logfile");
    }

    prefix = "log.event.rolling_logfile.filename";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "event.log");
    }

    prefix = "log.event.rolling_logfile.rollover";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (1000 * 1024));
    }
    prefix = "log.event.rolling_logfile.buffer";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (10 * 1024));
    }
    prefix = "log.event.rolling_logfile.flush";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (10 * 60 * 1000));
    }
    prefix = "log.event.level";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, LEVEL_IMPORTANT);
    }
    prefix = "log.event.formatclass";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "jet.server.log.TraceLog");
    }
    closeOutputStream(eventLog);
    eventLog = new ServiceLog("event", props, dirSeparator);

    //
    // Engine log
    //
    prefix = "log.engine.destination";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "rolling_logfile");
    }

    prefix = "log.engine.rolling_logfile.filename";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "performance.log");
    }

    prefix = "log.engine.rolling_logfile.rollover";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (1000 * 1024));
    }
    prefix = "log.engine.rolling_logfile.buffer";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (10 * 1024));
    }
    prefix = "log.engine.rolling_logfile.flush";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (10 * 60 * 1000));
    }

    prefix = "log.engine.level";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      // Engine output is off by default, like debug.
      props.setProperty(prefix, LEVEL_NONE);
    }
    prefix = "log.engine.formatclass";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "jet.server.log.TraceLog");
    }
    closeOutputStream(engineLog);
    engineLog = new ServiceLog("engine", props, dirSeparator);

    //
    // Dump log
    //
    prefix = "log.dump.destination";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "rolling_logfile");
    }
    prefix = "log.dump.rolling_logfile.filename";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "dump.log");
    }
    prefix = "log.dump.level";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, LEVEL_IMPORTANT);
    }
    // Dump also fills the file.filename key, so a switch to the file destination, as setDebug
    // does, still finds dump.log.
    prefix = "log.dump.file.filename";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "dump.log");
    }
    prefix = "log.dump.rolling_logfile.rollover";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (1000 * 1024));
    }
    prefix = "log.dump.rolling_logfile.buffer";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (10 * 1024));
    }
    prefix = "log.dump.rolling_logfile.flush";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "" + (10 * 60 * 1000));
    }
    prefix = "log.dump.formatclass";
    defValue = props.getProperty(prefix, null);
    if (defValue == null) {
      props.setProperty(prefix, "jet.server.log.TraceLog");
    }
    closeOutputStream(dumpLog);
    dumpLog = new ServiceLog("dump", props, dirSeparator);

    // Set only once all seven channels exist, so a pending setDebug request sees non-null fields.
    initialized = true;
    if (debugRequested) {
      setDebug();
    }
  }

  /**
   * Each field closed here is then set to null. After that, logError and logDump print to standard
   * output and logEvent and logDebug drop messages until init runs again.
   */
  public static void closeAll() {
    if (debugLog != null) {
      debugLog.close();
      debugLog = null;
    }
    if (accessLog != null) {
      accessLog.close();
      accessLog = null;
    }
    if (manageLog != null) {
      manageLog.close();
      manageLog = null;
    }

    if (errorLog != null) {
      errorLog.close();
      errorLog = null;
    }

    if (eventLog != null) {
      eventLog.close();
      eventLog = null;
    }
    if (dumpLog != null) {
      dumpLog.close();
      dumpLog = null;
    }
  }


  /**
   * Releases the stream under a channel's log but keeps the ServiceLog object. A null channel, log
   * or stream is skipped, and an IOException is ignored.
   */
  public static void closeOutputStream(ServiceLog logger) {
    try {
      if (logger != null && logger.getLog() != null) {
        OutputStream os = logger.getLog().getOutputStream();
        if (os != null) {
          // Flushing before close pushes buffered entries into the file.
          os.flush();
          os.close();
        }
      }
    } catch (IOException e) {}
  }
}
