package jet.log;

import java.io.FileInputStream;
import java.util.Properties;

import jet.Env;

import org.apache.log4j.Category;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.HTMLLayout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.xml.XMLLayout;

/**
 *
 * This class uses log4j internally. log4j's configuration is hidden
 * from its client.
 * This class provides the logging related services offered by jet.
 */

public class JRLoggingUtil {

    /**
     * configLog(String) overwrites this with the layout read from the config file.
     */
    static String DEF_PATTERN = JRPatternLayout.DEF_PATTERN;

    /**
     * Remove an NDC context string.
     */
    public static void removeNDC() {
	NDC.remove();
    }

  /**
   * (Re)Initialize the Jet JRLogger by reading the LogConfig.properties
   * configuration file.
   */
    public static void configLog(String filename) {
    	// Both the config file and the default log file are located under Env.binPath.
    	String configFile = Env.binPath + "LogConfig.properties";
    	String fileName = Env.binPath + "Jreport.log";
    	String layout = JRPatternLayout.DEF_PATTERN;
		String format = "text";
		boolean appending = true;
		// A null filename keeps the default log path.
		if(filename != null) {
			if (!filename.equals(fileName))
				fileName = filename;
		}
		
		FileInputStream inputStream = null;
		Properties p = null;
		FileAppender appender = null;
		// Appenders are removed from every root logger before the config is read. If creating the
		// file appender then fails, no appender remains.
		Logger loggers[] = JRLogger.getJRRootLoggers();
                for (int j = 0; j < loggers.length; j++) {
                        Category cat = loggers[j];
			cat.removeAllAppenders();
                }

		try {
			if (configFile != null) {
				inputStream = new FileInputStream(configFile);
	    		p =  new Properties ();
	    		p.load(inputStream);
	    		inputStream.close();
	    		// Any exception while reading, such as a missing file or an absent append key,
	    		// resets to text format, the default pattern and appending.
	    		format = p.getProperty("format", "text");
	    		layout = (String)p.get("layout");
	    		// This changes the class-wide pattern for later readers of DEF_PATTERN too.
	    		DEF_PATTERN = layout;
	    		if(((String)p.get("append")).equals("true"))
	    			appending = true;
	    		else
	    			appending = false;
			}
		}
    	catch (Exception e ) {
        	format = "text";
        	layout = JRPatternLayout.DEF_PATTERN;
        	appending = true;
        	// config file is not found
		}

		// Only "text", "html" and "xml" are recognised. Any other format leaves the appender null.
		if(format.equals("text")) {

			JRPatternLayout textLayout = new JRPatternLayout ();
    		textLayout.setConversionPattern (layout);


			try {
				// The extension is added only when absent. Example: "out" becomes "out.log", while
				// "run.log" is kept.
				if (fileName.indexOf(".log") > 0)
				appender =
					new FileAppender (textLayout, fileName, appending);
				else
				appender =
					new FileAppender (textLayout, fileName+".log", appending);
			} 
			catch (Exception e ) {
			}
		}

		else if (format.equals("html")) {
			HTMLLayout htmlLayout = new HTMLLayout ();

			try {
				if (fileName.indexOf(".html") > 0)
				appender =
					new FileAppender (htmlLayout, fileName, appending);
				else
				appender =
					new FileAppender (htmlLayout, fileName+".html", appending);
			} 
			catch (Exception e ) {

			}
		}
		else if (format.equals("xml")) {
    		XMLLayout xmlLayout = new XMLLayout ();


			try {
				if (fileName.indexOf(".xml")> 0)
				appender =
					new FileAppender (xmlLayout, fileName, appending);
				else
				appender =
					new FileAppender (xmlLayout, fileName+".xml", appending);
			} 
			catch (Exception e ) {

			}
		}

		Logger tempLoggers[] = JRLogger.getJRRootLoggers();

		// On failure all root loggers are turned OFF before the exception is thrown.
		if (appender == null) {

			LogLog.warn (":Fail to create log file!");
			for (int i = 0; i < tempLoggers.length; i++)
			  tempLoggers[i].setLevel (Level.OFF);

			throw new RuntimeException ("Failed to create file appenders");
		}

		// A single FileAppender instance is shared by all root loggers.
		for (int i = 0; i < tempLoggers.length; i++)
		  tempLoggers[i].addAppender (appender);
	}
    
  /**
     * (Re)Initialize the Jet JRLogger by reading the LogConfig.properties
     * configuration file, keeping the existing appenders.
   */
     public static void configLog() {

        // The appenders are kept, so each call adds one more ConsoleAppender and each event is
        // printed once more.
        configLog(false);
     }	

  /**
   * (Re)Initialize the Jet JRLogger by reading the LogConfig.properties
   * configuration file and adding a console appender.
   */
    public static void configLog(boolean clearOld) {

	String configFile = Env.binPath + "LogConfig.properties";
	String layout = JRPatternLayout.DEF_PATTERN;

	FileInputStream inputStream = null;
	Properties p = null;


        try {
            if (configFile != null) {
		inputStream = new FileInputStream(configFile);
		p =  new Properties ();
		p.load(inputStream);
		inputStream.close();
		layout = (String)p.get("layout");
            }
        }
        catch (Exception e ) {
        	layout = JRPatternLayout.DEF_PATTERN;

             // config file is not found
        }

	JRPatternLayout textLayout = new JRPatternLayout ();
	textLayout.setConversionPattern (layout);

	// A single ConsoleAppender instance is shared by all root loggers.
	ConsoleAppender appender = new ConsoleAppender (textLayout);

	Logger loggers[] = JRLogger.getJRRootLoggers ();

        for (int j = 0; j < loggers.length; j++) {
	   Category cat = loggers[j];
	   if (clearOld)
		cat.removeAllAppenders();
	   cat.addAppender (appender);
	}


    }

  /**
   * Clear the NDC (thread-specific) context string.
   */
  public static void clearNDC() {
     NDC.clear();
  }


 /**
   * Return the diagnostic context for the current thread.
   */
  public static String getNDC() {
  
      // Returns null when the current thread's context is empty.
      return NDC.get();
  }

 /**
  * Execute this method before any logging method calls occur
  * in order to set the pageId in the diagnostic context.
  */
 public static void setNDC(String pageID) {
  
  	// Clearing first leaves the pushed pageID as the whole context. NDC.get then returns exactly
  	// that ID, which JRMemoryAppender uses as the engine key.
  	NDC.clear();
  	NDC.push(pageID);
 }
}
