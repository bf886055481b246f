package jet.log;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Appender;
import org.apache.log4j.Category;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 *
 *        This class extends org.apache.log4j.Logger.
 *        It adds logging with a reason.
 */

public class JRLogger extends org.apache.log4j.Logger {

	/** the name of this class followed by a dot */
	static String PREFIX = JRLogger.class.getName() + ".";
	/**
	 * Shared by getLogger and getInstance, so loggers first created through this class are
	 * JRLogger instances.
	 */
	private static JRLoggerFactory loggerFactory = new JRLoggerFactory();
	/**
	 * Maps each registered module name to its log4j logger. registerLogger adds at most one entry
	 * per name.
	 */
	private static Hashtable rootLoggers = new Hashtable();
	public final static boolean isExternal = true;

    public final static boolean JDEBUG = false;
	public final static boolean UOUTMSG = true;
    public final static boolean UDEBUG = false;
    public final static boolean UDEBUG_INFO = false;

    public final static int DBG_NONE = 0;
    public final static int DBG_INFO = 1;
    public final static int DBG_ERROR = 4;
    public final static boolean UDEBUG_ASSERT = false;
    protected final static String strASSERT = "";

    /**
     * Assigning this field directly does not change any logger level. Only setDebugLevel applies
     * it to the root loggers.
     */
    public static int debugLevel = DBG_NONE;

	/** registers the root loggers */
	static {
		// These run at class initialisation, so the root loggers exist before any call to
		// getJRRootLoggers.
		registerLogger("jet");
		registerLogger("com.mirevo");
	    registerLogger("chart");
	    registerLogger("guitools");
	    registerLogger("toolkit");
	    registerLogger("timer");
	}

    /**
     * Logs a message with the given priority and reason.
     */
    public void log(Priority priority, Object message,
                    Throwable exception, String reason) {
        // The repository-wide threshold is checked first. A disabled priority returns without
        // building an event.
        if (repository.isDisabled(priority.toInt()))
            return;

        if (priority.isGreaterOrEqual(this.getEffectiveLevel()))
            forcedLog(Level.class.getName(),
                      priority, message, exception, reason);
    }

    /**
     * Overriding forcedLog() method to support JRReport-specific logging
     * reason.
     */
    protected void forcedLog(String fqcn, Priority level, Object message, 
			     Throwable t) {
	// Every event from a JRLogger is a JRLoggingEvent, even when no reason is given. The reason is
	// then the empty string. JRMemoryAppender keeps only this event type.
	callAppenders(new JRLoggingEvent(fqcn, this, level, message, t, ""));
    }

    /**
     * Logs unconditionally with a JRReport-specific logging reason.
     */
    protected 
	void forcedLog(String fqcn, Priority level, Object message, Throwable t, 
		       String reason) {
	callAppenders(new JRLoggingEvent(fqcn, this, level, message, t, reason));
    }

    /**
     * Check whether this Logger is enabled for a WARN level message.
     */
    public boolean isWarnEnabled() {
    	return isEnabledFor(Level.WARN);
	}


    /**
     * Logs a FATAL message with the given reason.
     */
    public void fatal(Object message, Throwable t, String reason) {
        if (repository.isDisabled(Priority.FATAL_INT))
            return;

        if (Level.FATAL.isGreaterOrEqual(this.getEffectiveLevel()))
	    	forcedLog(Level.class.getName(), 
			  Level.FATAL, message, t, reason);
    }

   /**
    * Return all the root loggers.
    * @return jet's loggers
    */
	public static Logger[] getJRRootLoggers() {
		 // The array is a snapshot. Modules registered later do not appear in an array already
		 // returned.
		 Logger[] returnValue = new Logger[rootLoggers.size()];
		 rootLoggers.values().toArray(returnValue);
		 return returnValue;
	}

	public JRLogger(String name){
		super (name);
    }
    /**
     * Check whether this Logger is enabled for a FATAL level
     * message.
     * This function is intended to lessen the computational cost of
     * disabled log debug statements.
     *
     * @return boolean - true if this logger is enabled for level FATAL.
     */
    public boolean isFatalEnabled()
    {
      return isEnabledFor(Level.FATAL);
    }

    /**
     *  Does nothing.
     */
    public void assert_ (boolean b , String msg) {
    }

    /**
     * Register log4j's logger.
     */
	public static synchronized void registerLogger(String module) {
		// Registering the same module twice does nothing.
		if (rootLoggers.get (module) == null) {
			// This uses log4j's default factory, so a logger that did not already exist is created
			// as a plain Logger, not a JRLogger.
			Category rootLogger = Logger.getLogger(module);
			// Events under these names do not reach the log4j root logger's appenders. Only
			// appenders attached to these loggers output them.
			rootLogger.setAdditivity(false);
			rootLoggers.put(module, rootLogger);
		}
	}
    /**
     * Check whether this Logger is enabled for an ERROR Level message.
     * <p>This function is intended to lessen the computational cost of
     * disabled log debug statements.
     *
     * @return boolean True if this Logger is enabled for level ERROR.
     */
    public boolean isErrorEnabled()
    {
      return isEnabledFor(Level.ERROR);
    }

    /**
     * Check whether external logging is being used.
     */
    public static boolean isExternal() {
        return isExternal;
    }

    /**
     * Activates jet logging.
     * @param debugLevel the debugging level to set
     */
    public static void setDebugLevel(int debugLevel) {

        JRLogger.debugLevel = debugLevel;
		Logger tempLoggers [] = getJRRootLoggers ();

		// DBG_NONE maps to OFF, DBG_INFO to DEBUG and DBG_ERROR to ERROR. Any other value, for
		// example 2, also maps to DEBUG.
		switch (JRLogger.debugLevel) {
        	case JRLogger.DBG_NONE:
				for (int i = 0; i < tempLoggers.length; i++)
					tempLoggers[i].setLevel(Level.OFF);
                break;

        	case JRLogger.DBG_INFO:
				for (int i = 0; i < tempLoggers.length; i++)
					tempLoggers[i].setLevel(Level.DEBUG);
                break;

            case JRLogger.DBG_ERROR:
				for (int i = 0; i < tempLoggers.length; i++)
					tempLoggers[i].setLevel(Level.ERROR);
                break;

            default:
				for (int i = 0; i < tempLoggers.length; i++)
					tempLoggers[i].setLevel(Level.DEBUG);
                break;
        }
    }

	/**
	 * Returns the logger with the specified name.
	 *
	 * @param name the name of the logger to search for
	 *
	 * @return the corresponding logger with the input name
	 */
	public static Logger getLogger(String name) {

		// A logger that already exists under this name is returned as it is, whatever its class.
		return Logger.getLogger(name, loggerFactory);
	}

	/**
	 * Returns the default root logger; the name is not used.
	 *
	 * @return the default root logger
	 */
	public static Logger getRootLogger(String name) {

		return Logger.getRootLogger ();
	}

	public JRMemoryAppender getJRMemoryAppender () {

		// The lookup is by the name getMemoryAppender gives the appender, which is the full class
		// name. The result is null when the appender is not attached to this logger itself.
		return (JRMemoryAppender)getAppender(JRMemoryAppender.class.getName ());
	}

	public static boolean hasConsoleOrFileAppender () {

		boolean result = false;
		// Only one root logger is inspected: whichever the table returns first. Its order does not
		// follow registration order.
		Category rootLogger = getJRRootLoggers ()[0];

		for (Enumeration apps = rootLogger.getAllAppenders ();
			apps.hasMoreElements ();)	{

			Appender appender = (Appender)apps.nextElement ();
			if (appender instanceof ConsoleAppender ||
				appender instanceof FileAppender) {

				result = true;
				break;
			}
		}
		return result;
	}

	public static String ary(String o, Object ary[]) {
	        // Example: ary("x", {1, 2}) gives "x:[1,2,]", with a trailing comma.
	        String indent = o + ":[";
	        for(int i=0; i<ary.length; i++)
        	        indent += ary[i] + ",";
	        indent += "]";

        return indent;
	}

	public static String ary(String msg, int[] ary) {
        // A null array yields "null" without the message. Example: ary("x", {1, 2}) gives
        // "x:[1|2|]".
        if (ary == null)
            return "null";
        String indent = msg + ":[";
        for(int i=0; i<ary.length; i++)
            indent += ary[i] + "|";
        indent += "]";
        return indent;
    }

	public static void removeAllConsoleAppenders () {

		// Both ConsoleAppender and FileAppender instances are removed, from every registered root
		// logger.
		for (int j=0; j < getJRRootLoggers ().length; j++) {

			Category rootLogger = getJRRootLoggers ()[j];
			for (Enumeration apps = rootLogger.getAllAppenders ();
				apps.hasMoreElements ();)	{

				Appender appender = (Appender)apps.nextElement ();
				if (appender instanceof ConsoleAppender ||
					appender instanceof FileAppender) {

					rootLogger.removeAppender(appender);
				}
			}
		}
	}

    /**
     * Logs an ERROR message with the given reason.
     */
    public void error(Object message, Throwable t, String reason) {
        if (repository.isDisabled(Priority.ERROR_INT))
            return;

        if (Level.ERROR.isGreaterOrEqual(this.getEffectiveLevel()))
	    	forcedLog(Level.class.getName(), 
			  Level.ERROR, message, t, reason);
    }

	/**
	 * Returns the logger with the specified name, created by the jet factory.
	 */
	public static Category getInstance(String name) {

		// Same lookup as getLogger, but returned as a Category.
		return Logger.getLogger(name, loggerFactory);
	}

}
