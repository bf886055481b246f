package jet.report;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import jet.Env;
import jet.ReportEnv;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.jetc.JetCReader;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.log.JRPatternLayout;
import jet.util.WildcardMatcher;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.HTMLLayout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.xml.XMLLayout;

/**
 * Utility to update the name of MapDBfield, CTDBField and DBField.  <br>
 * Used for exporting the reports to XML file.
 * <p>This console program changes the name of DBFields and other objects in the given report files
 * to the type-based instance prefix, and guarantees that the names are unique.
 * </p>
 * <pre>java -Dreporthome=&lt;reportHome&gt; jet.report.UpgradeName [-options] reportfiles</pre>
 * <dl>
 * <dt>-Dreporthome=&lt;reportHome&gt;</dt>
 * <dd>Specify the JReport install path.</dd>
 * <dt>reportfiles</dt><dd>Specify the location of the existing report. If the location is not specified, user path will be used.</dd>
 * </dl>
 */
public class UpgradeName
{
  /**
   * Replaced by the "layout" value from LogConfig.properties, so console output matches the file
   * format.
   */
  private static String debugPattern = JRPatternLayout.DEF_PATTERN;
  private static JRPatternLayout consoleLayout;
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(UpgradeName.class.getName());

	/**
	 * @param jetCont the container whose children are renamed
	 * @param conNames the names already in use
	 */
  private static void applyUniqueNames(JetContainable jetCont, Vector conNames)
  {
    // Pre-order walk over one shared name list, so names are unique across the whole tree. Earlier
    // objects get the bare prefix and later ones get numbered.
    applyUniqueName((JetObject) jetCont, conNames);
    Vector ch = jetCont.getChildren();
    int total = ch.size();
    for(int i=0; i < total; i++) {
    	JetObject  jetobj = (JetObject)ch.elementAt(i);
    	if(jetobj instanceof JetContainable) {
		  	applyUniqueNames((JetContainable)jetobj, conNames);
		  }
		  else {
      	applyUniqueName(jetobj, conNames);
      }
    }
  }

	/**
	 * @param jetobj the object
	 * @return the instance prefix label of the given object
	 */
	public static String getInstancePrefix(JetObject jetobj) {
		String tl = typeLabel(jetobj);
		if (tl == null) {
			tl = jetobj.getInstancePrefix();	// default
		}
		return tl;
	}

	/**
	 * Update the name of objects including DBField to unique name in the JetRootable
	 * @param top the root to check name uniqueness
	 */
  public static void updateName(JetRootable top)
  {
		//adjust all the DBField in the JRpt to avoid repeat name.
    applyUniqueNames((JetContainable) top, new Vector());
    ((JetObject) top).createNamingSystem();
  }

  /**
   * Create a log appenders for logging.
   * @param fileName the file name of the log file.
   * @return the FileAppender.
   */
  private static FileAppender createLogAppender(String fileName) {
		String cfgFile 	= Env.binPath + "LogConfig.properties";
    String def2 = Env.binPath + "UpgradeName.log";
    String fileTemplate = JRPatternLayout.DEF_PATTERN;
    String type = "text";
    boolean bAppend = true;

    if (!fileName.equals(def2)) {
      def2 = fileName;
    }

    FileAppender logAppender = null;
    // The root logger starts silent with no appenders; main attaches appenders and sets the level
    // later.
    BasicConfigurator.configure();
    Category.getRoot().setLevel(Level.OFF);
    Logger.getRootLogger().removeAllAppenders();
    try {
      if (cfgFile != null) {
        FileInputStream in = new FileInputStream(cfgFile);
        Properties props = new Properties();
        props.load(in);
        in.close();
        type =(String)props.get("format");
        fileTemplate = (String)props.get("layout");
      	UpgradeName.debugPattern = fileTemplate;	//remember the log format for the console output
        String strBool = (String)props.get("append");
        if (strBool.equals("true")) {
          bAppend = true;
        } else {
          bAppend = false;
        }
      }
    } catch (Exception e) {
    	type = "text";
      fileTemplate = JRPatternLayout.DEF_PATTERN;
      bAppend = true;
    }

    try {
      if (type.equals("text")) {
        PatternLayout layout = new JRPatternLayout();
        layout.setConversionPattern(fileTemplate);
        // The extension is added unless it already appears after the first character: "run"
        // becomes "run.log", and "run.log" is kept.
        if(def2.indexOf(".log")>0)
          logAppender = new FileAppender(layout, def2, bAppend);
        else
          logAppender = new FileAppender(layout, def2 +".log", bAppend);

      } else if (type.equals("html")) {
        HTMLLayout layout = new HTMLLayout();
        if(def2.indexOf(".html")>0)
          logAppender = new FileAppender(layout, def2, bAppend);
        else
          logAppender = new FileAppender(layout, def2 +".html", bAppend);
      } else if (type.equals("xml")) {
        XMLLayout layout = new XMLLayout();
        if(def2.indexOf(".xml")>0)
          logAppender = new FileAppender(layout, def2, bAppend);
        else
          logAppender = new FileAppender(layout, def2 +".xml", bAppend);
      }
    } catch (IOException ex) {
      logger.error("", ex);
    }

    // Null when the format is not text, html or xml, or when the file cannot be opened.
    return logAppender;
  }

  /**
   * @param args the command line arguments
   */
  public static void main(String[] args)
  {
  	int asking=0;
		// -help anywhere wins over every other argument, even invalid ones.
		for(int i=0; i< args.length; i++) {
			if(args[i].equalsIgnoreCase("-help"))	{
				asking = 1;
				break;
			}
		}

		if(asking!=0) {
			printUsage();
			return;
		}

		boolean valid = true;
  	String	dir = null;
    boolean log = false;	//switch to output log into file
  	String logFile = "UpgradeName.log";	//default log file
    Level level        = Level.OFF;
    boolean hasLevel = false;

    Vector files = new Vector();
		String file = null;

    // Parsing stops at the first invalid argument.
    for(int i=0; i <args.length && valid; i++) {
    	if(args[i].equalsIgnoreCase("-vError")) {
	  		level = Level.ERROR;
	  		hasLevel = true;
  		} else if(args[i].equalsIgnoreCase("-vDebug")) {
	  		level = Level.DEBUG;
	  		hasLevel = true;
    	}else if(JRLogger.isExternal() && args[i].toUpperCase().startsWith("-log".toUpperCase()))	{
    		if(args[i].equalsIgnoreCase("-log")) {
    			log = true;
				} else {
					try	{
						// "-log:out" sets the log file to "out". Any other text after -log is
						// invalid.
						if(args[i].charAt("-log".length()) != ':')  {
		    			valid = false;
		    		} else {
		    			logFile = args[i].substring("-log".length()+1);
		    			log = true;
		    		}
	    		} catch(Exception e) {
	    			valid = false;
	    		}
	    	}
    	} else {
	    	file = args[i];
	    	File ff = new File(file);
	    	if(ff.exists()) {
	    		// Existing .cls files are collected by absolute path. Another existing path
	    		// becomes the directory only if no file or directory was taken before; later ones
	    		// are ignored. A missing path aborts.
	    		if(ff.isFile() && file.endsWith(".cls"))	{
	    			files.add(ff.getAbsolutePath());
	    		} else if(dir == null && files.isEmpty()) {
	    			dir = file;
	    		}
	    	} else {
  				System.out.println("Fail to find file:" + ff);
	    		valid = false;
	    	}
    	}
    }

    if(!valid) {
    	printUsage();
    	System.exit(1);
    }
    //check the running environment
		Object obj = new Object();
		ReportEnv.checkEnv(obj, null,0);

    if(ReportEnv.ie())  {
      System.out.println("This is an evaluation version.");
      System.exit(1);
    }

    // Initialize Logging
    FileAppender logAppender = createLogAppender(logFile);
    // Console output replaces all appenders and uses the same pattern as the log file.
    if (hasLevel) {
      consoleLayout = new JRPatternLayout();
      ((PatternLayout)consoleLayout).setConversionPattern(UpgradeName.debugPattern);
			ConsoleAppender ca = new ConsoleAppender(consoleLayout);
      Logger.getRootLogger().removeAllAppenders();
			Logger.getRootLogger().addAppender(ca);
		  Logger.getRootLogger().setLevel(level);
    }

		// With -log the file appender replaces the console one. The level comes from -vError or
		// -vDebug, and is OFF if neither is given.
		if(log) {
			Logger.getRootLogger().setLevel(level);
			Logger.getRootLogger().removeAllAppenders();
			Logger.getRootLogger().addAppender(logAppender);
		}

		// With no path arguments the current directory is used.
		if(files.isEmpty() && dir == null)	{//accept no file or one dir
			dir = System.getProperty("user.dir");
		}

		if(files.isEmpty()) {
			File ff = new File(dir);
			if(!ff.isFile()) { //including the files and the same level directories, not include sub directories.
				// Takes only *.cls names directly in the directory, without searching
				// subdirectories. The names are relative, so they are joined with dir below.
				String[] ss = ff.list(new WildcardMatcher("*.cls", false));
				for(int i=0; i < ss.length; i++) {
					files.addElement(ss[i]);
				}
			}
		}

		if(!files.isEmpty()) {
			int totalrpts = 0;

			JetObject.UPDATENAME = true;
			for(int i = 0; i < files.size(); i++) {
				file = (String)files.elementAt(i);
				if(dir != null && !new File(file).isAbsolute()) {
					file = new File(dir, file).getAbsolutePath();
				}

		    try {
  				System.out.println("Upgrade Name : " + file);
		    	File file1 = new File(file);
		    	new JetCReader(file1.getPath());
		    	JetObject o = new ReportLoader(file1.getAbsolutePath(), true).loadNoInit();
					// Loaded objects that are not report panels are skipped without a message and
					// are not counted.
					if(o instanceof JetRptReportPanel) {
						JetRptReportPanel top = (JetRptReportPanel)o;
		      	updateName(top);
						top.createNamingSystem();

				    String cls	=	top.getInstName();
					  // Overwrites the source file, saving under the report's instance name.
					  ReportLoader.save(top, cls, file);
			    	totalrpts++;
			    	System.out.println("\t\tOk!");
			    }
        } catch (Exception e) {
  				System.out.println("\t\tError!");
  				System.out.println("Cannot convert the file " + file + ", because of " + e);
          if (logger.isErrorEnabled()) {
            logger.error("", e);
          }
        }
			}

			System.out.println("\n" + totalrpts + " reports have been upgraded.");
		} else {
			System.out.println("Fail to find any .cls file to upgrade name.");
		}
		// Exits with 0 even when some reports failed. It exits with 1 only for bad arguments or
		// the evaluation check.
		System.exit(0);
	}

  /**
   * Print Usage to console.
   */
  private static void printUsage()
  {
    System.out.println("java -Dreporthome=<reportHome> jet.report.UpgradeName [-options] reportfiles");
		System.out.println("Usage: Update the name of DBFields in the report using the field name in catalog for exporting to XML file.");
	  System.out.println("\n     <reportHome>\t specify the JReport install path.");
		System.out.println("     reportfiles\t Specify the location of the existing report.\n\t\t\t If the location is not specified, the current user path will be used.");
    System.out.println("If the report file is created by JReport Designer that is higher than build 589, please do not use this program.");
		System.out.println("\nwhere options include:");
		System.out.println("    " + "-help" + "\t\t Print this help message.");
    System.out.println("    " + "-vDebug" + "\t\t Enable output debug message.");
    System.out.println("    " + "-vError" + "\t\t Enable output error message.");

		if(JRLogger.isExternal())	{
  		System.out.println("    " + "-log" + "[:< file>] \t Output debug message to .\\" +
    		"UpgradeName.log" + " or .\\< file>.");
    }
	}
	/**
	 * The first matching test wins, so an object passing several instanceof tests gets the
	 * earliest label. Any other type gives null.
	 */
	private static String typeLabel(JetObject jetobj) {
		String pl = null;
		if(jetobj instanceof JetRptCTHdDBField)
			pl = "CTDBField";
		else if(jetobj instanceof JetRptCTAggField) {
			pl = "CTAggField";
		} else if(jetobj instanceof JetRptMap) {
			pl = "Map";
		} else if(jetobj instanceof JetRptMapDBField) {
			pl = "MapDBField";
		}else if(jetobj instanceof JetRptMediaField) {
			pl = "MediaField";
		}else if(jetobj instanceof JetRptBarcode) {
			pl = "Barcode";
		} else if(jetobj instanceof JetRptDBField) {
			pl = "DBField";
		} else if(jetobj instanceof JetRptArea) {
			pl = "Area";
		} else if(jetobj instanceof JetRptParameterField) {
			pl = "ParameterField";
		} else if(jetobj instanceof JetRptSystemField) {
			pl = "SpecialField";
		} else if(jetobj instanceof JetRptSubReport) {
			pl = "Subreport";
		}
		return pl;
	}
	/**
	 * Updates the name of an object from <code>applyUniqueNames</code>.
	 * @param jetobj the object to rename
	 * @param conNames vector storing all the names already used in the JRpt object.
	 */
  private static void applyUniqueName(JetObject jetobj, Vector conNames)
  {
    String instname = jetobj.getInstName();
		String instname_upper = instname.toUpperCase();
		String categories = typeLabel(jetobj);
		// && binds tighter than ||, so a system field named SYSTEMFIELD... qualifies on its own.
		// An object whose name does not start with its type label keeps its name.
		if(categories != null && instname_upper.startsWith(categories.toUpperCase())
			|| (jetobj instanceof JetRptSystemField && instname_upper.startsWith("SYSTEMFIELD"))) {
			String pl = jetobj.getInstancePrefix();
			// An object already named exactly its prefix, ignoring case, is left alone, and only
			// its name is reserved below.
			if(pl != null && pl.length() > 0 && !pl.equalsIgnoreCase(instname)) {
				String instName = pl;
				if(conNames.contains(instName)) {
					int i = 1;
					// Takes the smallest free numeric suffix. With "DBField" and "DBField1" taken,
					// the result is "DBField2". The lookup is case-sensitive.
					while(conNames.contains(new StringBuffer().append(instName).append(i).toString())) {
						i++;
					}
					instName = new StringBuffer().append(instName).append(i).toString();
				}
				conNames.add(instName);

				// Nothing is renamed when the chosen name differs from the current one only in
				// case, though it is still reserved above.
				if(!instName.equalsIgnoreCase(instname) ) {
					if(logger.isDebugEnabled()) {
		        logger.debug(new StringBuffer().append("Upgrade Name\n[").append(instname).append("] upgrade to [").append(instName).append("]").toString());
					}
		    	jetobj.setInstName(instName);
				}
			} else if(pl == null || pl.length() == 0) {
				if(logger.isErrorEnabled()) {
          			logger.error(new StringBuffer().append("Upgrade Name\nFail to change the ").append(instname).append("!").toString());
				}
			}
		}
    // The old name is reserved too, even after a rename, so a later object can never take it.
    conNames.add(instname);
  }
}
