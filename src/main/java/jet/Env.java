/*
 * Keeps process-wide configuration in static fields: a home directory, paths derived from it and
 * from bin/report.ini, and helpers that map file names to type codes and base names. checkEnv
 * resolves the home path (from its argument, then the reporthome and install.root system
 * properties, then a class-path search in getReportHome) and fills in the other paths. setRoot
 * instead derives the temp, template, help, bin, lib and DataManager paths straight from a given
 * root and reads no file. Because all this state is static and shared, later calls to setRoot or
 * the setters overwrite what checkEnv stored.
 */
package jet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

import jet.log.JRLogger;
import jet.util.AsciiProperties;
import jet.util.TempFile;

import org.apache.log4j.Category;

/**
 * The class holds static values used for configuration
 * management.
 */
public  class Env {
    /* Indicate it is Unix environment if it is true */
    public static boolean isSolaris = false;
    /**
     * System property that checkEnv reads first when it is called with a null home path.
     */
    public final static String homePathProperty = "reporthome";
    /**
     * Second system property, read only when the reporthome lookup leaves homePath null.
     */
    public final static String installroot = "install.root";
    /* JET properties */
    public final static String reportini = "report.ini";
    /**
     * Marker file that getReportHome expects beside report.ini, under the same home directory.
     */
    protected final static String dataFileName = "jslc.dat";
     /**
      * Keys that checkEnv looks up in report.ini.
      */
     public final static String tempPathString = "tempPath";
    public final static String templatePathString = "templatePath";
    public final static String helpPathString = "helpPath";
    public final static String binPathString = "bin";           //Bin subdirectory under homePath
    public final static String fontPathString = "font";         //Font subdirectory under homePath
    public final static String browserPathString = "browserPath";
    public final static String dmPathString = "dmPath";
    public final static String REG_CLASS_STRING = "RegisterDialogIntf";
    public final static String alwaysShowDMRecordString = "alwaysShowDMRecord";
    // constants for internal file type
    public final static String JetFileExtension = ".cls";
    public final static String TplFileExtension = ".jcls";
    public  final static String CatFileExtension = ".cat";
    public  final static String JetTextFileExtension = ".rpt";
    public  final static String UniveserseFileExtension = ".unv";
    public  final static String rptSchemaExt = ".xsd";
    public  final static String catSchemaExt = ".csd";

     // constants for external XML file type
    public   final static String xmlExt = ".xml";
    /**
     * checkEnv's callers strip a trailing .xml before type matching, so getFileType treats a
     * .pre.xml name the same as a .pre name.
     */
    public   final static String xmlPreJoinExtension   = ".pre.xml";
    public   final static String xmlCatFileExtension = ".cat.xml";
    public   final static String xmlClsFileExtension = ".cls.xml";
    public   final static String xmlAclExt = ".acl.xml";
    public   final static String xmlOdfFileExt = ".odf.xml";
    // extension
    public   final static String SELFRPT = ".clx";
    public   final static String preJoinFileExt    = ".pre";
    public   final static String odfFileExt = ".odf";

    /**
     * Set by checkEnv or setRoot, and in both cases given a trailing File.separator.
     */
    public   static String temporaryPath = null;
    public   static String templatePath = null;
    public   static String helpPath = null;
    public   static String binPath = null;

   /**
       * The home path as it was given, before being made canonical.
   */
    public   static String originalHomePath = null;

    /**
       * This path is obtained by resolving relative path relative to
       * originalHomePath.
     */
    public   static String homePath = null;

    public   static String firstCat = null;

    /**
       * The lib path under the home path.
     */
    public  static String libPath = null;

    /**
     * checkEnv sets this to homePath, or to user.home when the MultiUser system property is
     * "true".
     */
    public  static  String userPath = null;

    /**
     * Taken from report.ini as it stands, with no separator added.
     */
    public  static String browserPath = null;
        /** Path of DataManager */
    public   static String dmPath = null;
    /**
     * Value of the RegisterDialogIntf key in report.ini, stored as read.
     */
    public  static String regClass = null;

    /** Should DataManager dialog always be shown even if no record set there? */
    public  static boolean alwaysShowDMRecord = false;

     /** Path of font directory */
    public   static String fontPath = null;

    //For file type
    public   final  static int CATALOG = 1;
    /**
     * getFileType returns only CATALOG, REPORT, PREJOIN, ODF or 0; CLSREPORT, RPTREPORT and
     * SELCONTAINRPT are accepted only by getFileName.
     */
    public   final  static int PREJOIN = 2;
    public   final  static int CLSREPORT = 3;
    public   final  static int RPTREPORT = 4;
    public   final  static int SELCONTAINRPT = 5;
    public   final  static int REPORT = 6;
    public   final  static int ODF = 7;

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(Env.class.getName());
    /**
     * The instance exists only so getFilePath can reach this class's class loader for resource
     * lookups.
     */
    private static final ResourceLoader resourceLoader = new ResourceLoader();
    private static class ResourceLoader {
        // This is used only to get its class loader
        ResourceLoader()
        {
        }
    }


   static {
           // Matches Unix-like OS names case-insensitively, so "Linux" also sets isSolaris; a name
           // such as "Windows 10" matches no substring and leaves it false.
           String os = System.getProperty("os.name").toLowerCase();
           if(os.indexOf("solaris") >= 0 || os.indexOf("linux") >= 0 ||
              os.indexOf("sun") >= 0 || os.indexOf("hp-ux") >= 0 ||
              os.indexOf("svr4") >= 0 || os.indexOf("aix") >= 0 ||
              os.indexOf("bsd") >= 0 || os.indexOf("irix") >= 0 || os.indexOf("osf1") >= 0)
                isSolaris = true;
   }


   /**
    * Strips one trailing .xml, then returns the name without the extension for isType, or null if
    * the name does not end in it. For example, ("a.cat.xml", CATALOG) becomes "a.cat" and then
    * "a". An unknown type code logs a warning and returns null.
    */
   public static String getFileName(String fileName, int isType) {
        String ext = null;
        String label = null;
        switch(isType) {
            case SELCONTAINRPT: ext = SELFRPT; break;
            case REPORT: ext = JetFileExtension; break;
            case CLSREPORT: ext = JetFileExtension; break;
            case RPTREPORT: ext = JetTextFileExtension; break;
            case CATALOG: ext = CatFileExtension; break;
            case PREJOIN: ext = preJoinFileExt ; break;
            case ODF: ext = odfFileExt; break;
         }
         if( fileName.toLowerCase().endsWith(xmlExt) ) {
            fileName = fileName.substring(0, fileName.length() - xmlExt.length());
         }
         if(ext == null) {
            if (logger.isWarnEnabled())
            	((Category) logger).warn("", new IllegalArgumentException("Unkown file type :" + isType));
        }
        else {
            // Each extension chosen above has four characters, the same length as .xml, so
            // removing xmlExt.length() characters strips exactly the matched extension.
            if(fileName.toLowerCase().endsWith(ext)) {
                label = fileName.substring(0, fileName.length() - xmlExt.length()) ;
            }else if(isType == REPORT) {
                // A REPORT name ending in .clx or .rpt fails the .cls test above and is cut at its
                // last dot, so "sales.rpt" gives "sales".
                if(fileName.toLowerCase().endsWith(SELFRPT) || fileName.toLowerCase().endsWith(JetTextFileExtension)) {
                    label = fileName.substring(0, fileName.lastIndexOf('.'));
                }
            }
        }
        return label;
   }

   /**
    * Matches the last extension case-insensitively after removing one trailing .xml. For example,
    * "x.CLS.xml" becomes "x.CLS", whose extension ".cls" gives REPORT. A name with no extension,
    * or one not listed here, gives 0.
    */
   public static int getFileType(String fileName) {
        //Check extension
        if(fileName.toLowerCase().endsWith(xmlExt)) {
            fileName = fileName.substring(0, fileName.length() - xmlExt.length());
        }
        int result = 0;
        String ext = getFileExt(fileName);
        if(ext != null &&ext.length() > 0) {
            ext = ext.toLowerCase();
            if(ext.equals(CatFileExtension)) {
               result = CATALOG;
            }
            else if(ext.equals(SELFRPT) || ext.equals(JetTextFileExtension) || ext.equals(JetFileExtension))
                result = REPORT;
            else if(ext.equals(preJoinFileExt))
                result = PREJOIN;
            else if(ext.equals(odfFileExt))
                result = ODF;
        }
        return result;
   }

    /**
  * Sets the system root path and reads the other paths from report.ini.
  *
  * @param    originalHomePath    the home path, or null to look it up
  *
  * @return   null on success, otherwise an error message
  *
  */
 public synchronized static String checkEnv(String originalHomePath) {
        if(!is116())
        {
        }

	// With no argument, the home path comes from reporthome, then install.root, then a class-path
	// search; each later source is tried only while homePath is still null.
	if(originalHomePath == null)
 	{
            String reportHome = System.getProperty(homePathProperty);
            if ( reportHome != null) {
                try {
                    Env.originalHomePath = reportHome;
                    // originalHomePath keeps the raw value, and homePath gets the canonical form.
                    // On an IOException the error is only logged, so homePath keeps its earlier
                    // value.
                    Env.homePath = new File(Env.originalHomePath).getCanonicalPath();
                }
                catch (IOException e) {
                	if (logger.isErrorEnabled()) 
                		((Category) logger).error("", e);
               }
            }

            if(Env.homePath == null)
            {
                reportHome = System.getProperty(installroot);
                if ( reportHome != null) {
                    try {
                        Env.originalHomePath = reportHome;
                        Env.homePath = new File(Env.originalHomePath).getCanonicalPath();
                    }
                    catch (IOException e) {
                		if (logger.isErrorEnabled()) 
                			((Category) logger).error("", e);
                    }
                }
            }

            // Last resort: find the home path from resources on the class path.
            if(Env.homePath == null || Env.homePath.trim().length() == 0)
            {
                Env.homePath = getReportHome();
                Env.originalHomePath = Env.homePath;
            }

            // A null here means every lookup failed. The message is returned rather than thrown.
            if (Env.homePath == null) {
                return logoResource.ProductName
                + " system properties have not been defined yet. \nTry \"java -D" + homePathProperty
                + "=path ...\"";
            }
        }
        else {
     	    try {
    	        Env.originalHomePath = originalHomePath;
    	        Env.homePath = new File(Env.originalHomePath).getCanonicalPath();
    	    }
            catch (IOException e) {
    		if (logger.isErrorEnabled()) 
    			((Category) logger).error("", e);
            }
        }

	// Adds the trailing separator that the concatenations below rely on. This also overwrites
	// originalHomePath with the canonical form.
	if(Env.homePath.endsWith(File.separator) == false)
 	{
            Env.homePath = Env.homePath + File.separator;
            Env.originalHomePath = Env.homePath;
        }
	String binFile = Env.homePath + binPathString + File.separator + reportini;
	Env.binPath = Env.homePath + binPathString + File.separator;
	Env.libPath = Env.homePath + "lib" + File.separator;
        // A font path set earlier through setFontPath is kept.
        if(Env.fontPath == null)
            Env.fontPath = Env.homePath + fontPathString + File.separator;
	// Any exception from here on, such as a missing report.ini or a temp directory that cannot be
	// created, returns the "corrupted" message. Fields assigned before the failure keep their new
	// values.
	try {
	    java.io.FileInputStream is = new FileInputStream(binFile);
	    AsciiProperties report_ini = new AsciiProperties();
            report_ini.load(is);

	    Env.temporaryPath  = report_ini.getProperty(tempPathString);
	    // A blank value falls back to homePath + "temp".
	    if(Env.temporaryPath.trim().equals(""))
        {
		Env.temporaryPath = Env.homePath + "temp";
	    }
	    if(Env.temporaryPath.endsWith(File.separator) == false)
	    {
	        Env.temporaryPath	= Env.temporaryPath + File.separator;
	    }
        File dir = new File(Env.temporaryPath);
	    if(!dir.isDirectory( ))
	    {
		    // mkdir creates only the last directory level, so the parent must already exist.
		    dir.mkdir( );
	    }
	    // Creating and deleting a test file checks that the temp directory can be used. If
	    // creating it throws, the catch below reports the failure.
	    TempFile tempFile = new TempFile(Env.temporaryPath, "test");
	    File realTempFile = tempFile.createTempFile();
	    realTempFile.delete();

	    // Read only when not already set, so a template path from setRoot or an earlier checkEnv
	    // survives. The help path, by contrast, is always overwritten.
	    if(Env.templatePath == null) {
	        Env.templatePath = report_ini.getProperty(templatePathString);
	        if(Env.templatePath.trim().equals("")) {
	            Env.templatePath = Env.homePath + "template";
	        }
	        if(Env.templatePath.endsWith(File.separator) == false)
	            Env.templatePath	= Env.templatePath + File.separator;
	    }

	    Env.helpPath = report_ini.getProperty(helpPathString);
	    if(Env.helpPath.trim().equals("")) {
	        Env.helpPath = Env.homePath + "help";
	    }

	    if(Env.helpPath.endsWith(File.separator) == false)
	        Env.helpPath	= Env.helpPath + File.separator;
	        
        Env.browserPath = report_ini.getProperty(browserPathString);
        Env.dmPath = report_ini.getProperty(dmPathString);
		// A missing or blank value defaults to homePath + "dmPath" + separator.
		if(Env.dmPath != null && Env.dmPath.trim().length() > 0){
			if(Env.dmPath.endsWith(File.separator) == false)
				Env.dmPath	= Env.dmPath + File.separator;
		}else
        	Env.dmPath = Env.homePath + dmPathString + File.separator;
	    Env.regClass = report_ini.getProperty(REG_CLASS_STRING);
		// Boolean.valueOf is true only for "true" in any letter case; a missing key or any other
		// text gives false.
		Env.alwaysShowDMRecord = Boolean.valueOf(report_ini.getProperty(alwaysShowDMRecordString)).booleanValue();

	    is.close();
	    Env.userPath = Env.homePath;

	    // In multi-user mode each user's files go under the user's home directory instead of the
	    // shared home.
	    if("true".equalsIgnoreCase(System.getProperty("MultiUser")))
	    {
		Env.userPath = System.getProperty("user.home");
		if(Env.userPath.endsWith(File.separator) == false)
	            Env.userPath = Env.userPath + File.separator;
	    }
	} catch (Exception e) {
            return(binFile + " is corrupted. Make sure it's in correct format.");
	}
	return null;
    }

    /**
      * return font path
      * @return font path
      */
    public static String getFontPath() {
        // Derives the font path lazily once a home path exists. It stays null if neither path is
        // known.
        if(Env.fontPath == null && Env.homePath != null)
            Env.fontPath = Env.homePath + fontPathString + File.separator;

        return Env.fontPath;
    }

    /**
      * set font path to any path.
      */
    public static void setFontPath(String fontPaths) {
        Env.fontPath = fontPaths;
    }

    /**
     * Only names ending in .xml are handled; any other name returns null.
     */
    public static String getXMLFileName(String fileName, int isType) {
        if ( fileName.toLowerCase().endsWith( xmlExt) ) {
            return getFileName( fileName, isType );
        }
        else {
            return null;
        }
    }

    /**
     * Rebuilds most paths from newRoot without reading report.ini; fontPath, userPath, browserPath
     * and regClass are left untouched. Unlike checkEnv, homePath is canonicalised after the
     * separator is added, so it may lack a trailing separator. If canonicalisation fails, the
     * upper-cased newRoot is used instead.
     */
    public static void setRoot(String newRoot)
    {
        if(!newRoot.endsWith(File.separator))
            newRoot = newRoot + File.separator;

        Env.temporaryPath  = newRoot + "temp" + File.separator;
        Env.templatePath = newRoot + "template" + File.separator;
        Env.helpPath = newRoot + "help" + File.separator;

        Env.binPath = newRoot + binPathString + File.separator;
        try {
            Env.originalHomePath = newRoot;
            Env.homePath = new File(Env.originalHomePath).getCanonicalPath();
        }
        catch (IOException e) {
            Env.homePath = newRoot.toUpperCase();
            Env.originalHomePath = Env.homePath;
        }
        Env.libPath = newRoot + "lib" + File.separator;
        Env.dmPath = newRoot + dmPathString + File.separator;
    }
    public static void main( String[] args )
    {
        // Runs only the class-path home lookup, which logs its result.
        getReportHome();
    }
    public static void setDataManagerPath(String customDMPath)
    {
        Env.dmPath = customDMPath;
    }

    public static String delXMLExt( String fileName ) {
        if( fileName.toLowerCase().endsWith( xmlExt ) ) {
            fileName = fileName.substring(0, fileName.length() - xmlExt.length());
        }
        return fileName;
    }
	
	/**
	 * Returns a cached homePath if there is one. Otherwise it looks up bin/report.ini and
	 * bin/jslc.dat as class-path resources and takes the URL path before the first "bin" as the
	 * home; for example, ".../app/bin/report.ini" gives ".../app/". If jslc.dat is missing or sits
	 * under a different prefix, the result is null.
	 */
	public static String getReportHome() {
		if (Env.homePath != null)
			return Env.homePath;
		//Find the path that contains both report.ini and jslc.dat
		String actualHomePath = null;
		String filePath = getFilePath("bin"+File.separator+reportini);		
		if (filePath != null) {			
			int index = filePath.indexOf("bin");
			actualHomePath = filePath.substring(0, index);
			filePath = getFilePath("bin"+File.separator+dataFileName);
			
			if(filePath == null	|| !(filePath.substring(0, filePath.indexOf("bin"))).equals(actualHomePath)) {
				actualHomePath = null;
			}
		}
		if (logger.isErrorEnabled()) {
			((Category) logger).error("getReportHome \nReportHome: "+ actualHomePath);
		}
		return actualHomePath;
	}

    public static void setTemporaryPath(String newTempPath)
    {
        Env.temporaryPath = newTempPath;
    }

    public static String getFilePath(String internalPath)
    {
        // Returns the URL's path part, or null when the resource is not found.
        URL url = resourceLoader.getClass().getClassLoader().getResource(internalPath);
        String ret = null;
        if(url != null)
            ret = url.getPath();
     	return ret;
    }
    public static boolean is116()
    {
        // Compares version strings lexically against "1.1.6", or "1.1" for a Microsoft vendor. For
        // example, "1.1.6".compareTo("1.8.0") is negative, so 1.8.0 returns true.
        String version = System.getProperty("java.version");
        String vendor = System.getProperty("java.vendor");

        String Mversion = null;
        if(vendor.lastIndexOf("Microsoft") == -1) {
            Mversion = "1.1.6";
        }
        else {
           Mversion = "1.1";
        }

        if(Mversion.compareTo(version) > 0)
            return false;
        else
            return true;
    }
    /**
     * Method getFileExt
     *
     * @param    fileName            Will cause a java.lang.NullPointerException if null
     *
     */
    public static String getFileExt(String fileName) {
        // For a name ending in .xml, returns everything from the dot before .xml, so "a.cat.xml"
        // gives ".cat.xml". If that part has no dot, as in "a.xml", it falls back to the last dot
        // and returns ".xml". A name with no dot returns null.
        String ext = null;
        int index = -1;
        if( fileName.toLowerCase().endsWith(xmlExt) ) {
            index = fileName.substring(0, fileName.length() - xmlExt.length()).lastIndexOf('.');
            if(index > -1) {
                ext = fileName.substring(index);
            }
        }
        if(ext == null) {
            index = fileName.lastIndexOf(".");
            if(index > -1) {
                ext = fileName.substring(index);
            }
        }
        return ext;
    }
}
