/*
 * Detects the operating system family from the os.name property and counts CPUs by a method chosen
 * for that family. Windows NT and 2000 use a registry export read back from a file, other
 * non-Windows systems use uname -X or /proc/cpuinfo, and any other Windows gives 1. The count is
 * taken once during class initialization and again on every getCPUs call, which overwrites it.
 * regedit exports the key into cpu.reg under Env.temporaryPath, and readRegistryValue reads the
 * value back. Exceptions are logged rather than thrown.
 */
package jet.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import jet.Env;
import jet.log.JRLogger;

public class SystemTools {

    public static final String OS_WIN = "WINDOWS";
    public static final String OS_WIN_NT = "WINDOWS NT";
    public static final String OS_WINNT = "WINDOWS NT WINDOWS 2000 WINDOWS XP";
    public static final String OS_WIN_2k = "WINDOWS 2000";
    private static final String osName = System.getProperty("os.name").toUpperCase();

    /**
     * Searches the constant for the OS name, so this is true when the whole upper-cased name is
     * one of the listed names, such as WINDOWS XP.
     */
    public static boolean isWinNT = (OS_WINNT.indexOf(osName) >= 0);
    /**
     * Any OS name without WINDOWS counts as Unix-like.
     */
    public static boolean isUnixOS = (osName.indexOf(OS_WIN) < 0);
    public static boolean isWin_NT = (osName.indexOf(OS_WIN_NT) >= 0);
    public static boolean isWin2k = (osName.indexOf(OS_WIN_2k) >= 0);
    private static int cpuCount = 0;
    private static JRLogger logger;
    private static Class systemToolsClass;
    static
    {
        logger = (JRLogger)JRLogger.getLogger((systemToolsClass != null ? systemToolsClass : (systemToolsClass = classForName("jet.util.SystemTools"))).getName());
    }
    /**
     * Static blocks run in textual order, so the logger is set before the counting methods here
     * can log; placed earlier, logging would hit a null logger.
     */
    static
    {
    	if (isWin_NT) 
    		cpuCount = getCpusOnWinNT();
    	else if (isWin2k)
    		cpuCount = getCPUsOnWin2k();
        else if (isUnixOS)
          cpuCount = getCpusOnUnix();
        else
          cpuCount = 1;
    }

	
	private static int countCpusFromProc(){
		int count = 0;
		try{
			// Counts lines that start with processor; the count drops to 0 if cat exits with a
			// nonzero status.
			Process p = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			
				{
					BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));               
					String row = null;
					while ((row = reader.readLine()) !=null)
					  {
						if(row.startsWith("processor"))
							count ++;
					  } 
					reader.close();
				}
				if (p.waitFor() != 0)
					count = 0;
		}
		catch (Exception e) {
			if(logger.isErrorEnabled()) logger.error("",e);
		}
		  return count;
	}
  
  private static int getCpusOnWinNT() {
	int count = 1;
	String Path = "";
	String JetReportHome = Env.temporaryPath;
	if (JetReportHome != null) Path = JetReportHome;
    File regPath = null;
	try{
      String key = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
	  String KeyFile = Path + "cpu.reg";
      // The exported file is read back as ISO-8859-1 text here, while getCPUsOnWin2k reads the
      // same file as Unicode.
      exportRegistry(key, KeyFile);		
      String valueName = "\"NUMBER_OF_PROCESSORS\"=";
      regPath = new File(KeyFile);
 	  String value = readRegistryValue(KeyFile, valueName, "8859_1");
      if (value != null) {
    	  // A value that is not a number throws here; the catch logs it and 1 is returned.
    	  count = new Integer(value).intValue();
      } 
      else {
        // Only when the value is missing and java.version compares at or below 1.3 as a string
        // (1.2.2 yes, 1.3.1 or 1.4.2 no) is the Unicode reader of getCPUsOnWin2k tried.
        if ( "1.3".compareTo( System.getProperty("java.version") ) >= 0) 
          return getCPUsOnWin2k();
      }
	}
	catch (Exception e) {
		if(logger.isErrorEnabled()) logger.error("",e);
	}
    return count;
  }
 
  private static void exportRegistry(String regEntry, String Filename) throws IOException {
    // Builds regedit -e with the file and key each in double quotes, then waits for it to exit. An
    // interrupt ends the wait without notice, and the exit status is not checked.
    String sCmd = "regedit -e \"";
    sCmd += Filename + "\"" + " " + "\"" + regEntry + "\"";
    Process process = Runtime.getRuntime().exec(sCmd);
    try {
      process.waitFor();
    } catch (InterruptedException e) {
    }
  }
  
  static private String stripQuotes(String s)
  {
    int len = s.length();
    int firstq = 0;
    // Removes one pair of double quotes only when the string has at least two characters and both
    // starts and ends with one; a quoted 4 becomes 4.
    if (len >= 2){
      if (s.charAt(firstq)=='"' && s.charAt(len-1)=='"')
        s = s.substring(firstq+1, len-1);
    }
    return s;
  }

  /**
   * Recomputes on every call, running the external commands again, and stores the result in
   * cpuCount.
   */
  public static synchronized int getCPUs() {
	  if (isWin_NT) 
	    	cpuCount = getCpusOnWinNT();
	  else if (isWin2k)
	    	cpuCount = getCPUsOnWin2k();
          else if (isUnixOS)
        	  cpuCount = getCpusOnUnix();
          else
        	  cpuCount = 1;
	  return cpuCount;
  }
  
  /*
   * Strips surrounding quotes and drops each separator character that escapes the next one.
   **/
  private static String unescape(String s){
    int i = 0, len = s.length(); 
    char c;
    StringBuffer sbuf = new StringBuffer();
    s = stripQuotes(s);
    len = s.length();
    while (i<len){
      c = s.charAt(i);
      // File.separatorChar serves as the escape character, a backslash on Windows, so a doubled
      // backslash in the file becomes one.
      if(c==File.separatorChar)
        sbuf.append(s.charAt(++i));
      else      
        sbuf.append(c);
      i++;
    }
    return sbuf.toString();
  }	
    private static Class classForName(String s)
    {
        Class class1;
        try {
            class1 = Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
        return class1;
    }
  
  
  public static int getCPUsOnWin2k(){
    int count = 1;
    String Path = "";
    String JetReportHome = Env.temporaryPath;
    if (JetReportHome != null) Path = JetReportHome;
    String KeyFile = Path + "cpu.reg";
    try{
      String key = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
      exportRegistry(key, KeyFile);
      String value = readRegistryValue(KeyFile, "\"NUMBER_OF_PROCESSORS\"=", "Unicode");
      if (value != null) count = new Integer(value).intValue();
    }
    catch(Exception e){
    	if(logger.isErrorEnabled()) logger.error("",e);
    }
    return count;
  }
  
  private static int getCpusOnUnix() {
    int count = 1;
    try {
		// The uname -X output is loaded as key=value properties and NumCPU read from it. If uname
		// fails or lacks NumCPU, /proc/cpuinfo is counted instead, which can give 0.
		Process process = Runtime.getRuntime().exec("uname -X");
      if (process.waitFor() == 0) {
        InputStream in = process.getInputStream();
        Properties props = new Properties();
        props.load(in);
        in.close();
        if (props.get("NumCPU")!=null)
          count = (new Integer ((String)props.get("NumCPU"))).intValue();
        else
          count = countCpusFromProc();
      }
      else
        count = countCpusFromProc();
    }
    catch (Exception e) {
    	if(logger.isErrorEnabled()) logger.error("",e);
    }
    return count;
  }

  private static String readRegistryValue(String regFile, String navn, String Charset) throws Exception {

    String a = null;
    BufferedReader tekstlinje = null;
    File regPath = new File(regFile);
    if (regPath.exists()) {
      try {
        tekstlinje 		= new BufferedReader(new InputStreamReader(new FileInputStream(regFile),Charset));           
        String sLine 	= null;
        while ((sLine = tekstlinje.readLine()) != null){
          // Matching ignores case because both the wanted prefix and each line are upper-cased.
          // The value is everything after the first '=' of the first matching line. Null is
          // returned when the file is missing or no line matches.
          navn = navn.toUpperCase();
          if (sLine.toUpperCase().startsWith(navn)) {
            a = sLine.substring(sLine.indexOf("=") + 1, sLine.length()) ;
            a = unescape(a);
            break;
          }
        }
      }
      catch (Exception e) {
      	if(logger.isErrorEnabled()) logger.error("",e);
      }
      finally {
        if (tekstlinje != null) tekstlinje.close();
      }
    }
    return a;
  }
}
