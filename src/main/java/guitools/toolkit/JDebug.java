package guitools.toolkit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Static debug output helper. It extends RuntimeException so that WARNING(String) can print a
 * message with the stack trace of the call site.
 */
public class JDebug extends RuntimeException{

    //
    //	Debug External.
    //
	public static final boolean isExternal = true;

    //
    //	Debug Level
    // Used in the method, setDebugLevel(int level).
    //
	public static final int DBG_NONE = 0x00;
	/**
	 * Levels are bit flags tested with &, so they combine with |.
	 */
	public static final int DBG_INFO = 0x01;
	public static final int DBG_ERROR = 0x04;


	// The version information.
	private static final String ASSERT = "The Java VM version : " + System.getProperty("java.version");
	private static String INFO = "Internal Version";

	// The all levels value.
	protected static int DBG_LEVEL = DBG_NONE;
	
	private static boolean debugStreamSet = false;

	public static final boolean DEBUG = true;

	protected static final String strTRACE = "";
	protected static final String strWARN = "";
	protected static final String strINFO = "";
	protected static final String strASSERT = "";
	
	private final static PrintStream TRACE = System.err;
	private static PrintStream WARNING = System.err;


	public JDebug(String message){super(message);}

	public JDebug(){}

	public static void Endless(){
		TRACE("Unfinished code");
	}

	/**
	 * Get the external stream.
	 */
	public static PrintStream getExternalStream(){
		return WARNING;
	}
	/**
	 *  Write the infotmation of the exception to the WARNING.
	 *  The method called printStackTrace() of object
	 * 'e' would be calling.
	 *	@param	e
	 *		The exception instance.
	 */
	public static synchronized void WARNING(Throwable e){
		if(DEBUG){
			// Output appears only when the DBG_ERROR bit is set in DBG_LEVEL.
			if((DBG_LEVEL & DBG_ERROR) != 0){
				WARNING.println(new StringBuffer("===")
						.append("Java Exception").append('\n')
						.append(ASSERT()).toString());
				e.printStackTrace(WARNING);
			}
		}
	}
	
	public static void WARNING(String message){
		WARNING(new JDebug(message));
	}

	public static void WARNING(String info, Throwable e){
		if(DEBUG){
			if((DBG_LEVEL & DBG_ERROR) != 0){
				WARNING.println(new StringBuffer("===")
						.append("Java Exception").append('\n')
						.append(ASSERT()).toString());
				WARNING.println(info);
				e.printStackTrace(WARNING);
			}
		}
	}


	/**
	 * <p> DEBUG information. </p>
	 */
	public static void TRACE(){
		TRACE("");
	}

	/**
	 * <p>DEBUG information.</p>
	 */
	public static void TRACE(String info) {
		TRACE(new Exception(info), 5);
    }

	/**
	 * Tracing does nothing in this version.
	 */
	public static void TRACE(Throwable e, int depth){
	}

	public static void setDebugLevel(int level){
		// Force the debug mode.
  		if((DBG_INFO & level) == DBG_INFO)
  			level |= DBG_ERROR;
		DBG_LEVEL = level;
	}

	private static String ASSERT(){
		return (ASSERT + "\n" + INFO);
	}

	public static int getDebugLevel(){
		return DBG_LEVEL;
	}


	/**
	 *
	 * @returns The debug version is Debug Internal or Debug External.
	 */
	public static boolean isExternal(){
		return isExternal;
	}

	/**
	 * Write the debug infomation to the WARNING stream.
	 * @param title		The infomation title.
	 * @param className The class name.
	 * @param info		The infoamtion string.
	 * @param level		The debug level.
	 */
	public static synchronized void OUTMSG(String title, String className,
										   String info, int level){
		if(DEBUG){
			// Prints when any bit of level is also set in DBG_LEVEL.
			if((DBG_LEVEL & level) != 0){
				WARNING.println(new StringBuffer("===")
						.append(title).append('\n')
						.append(ASSERT()).append('\n')
						.append("Class: ").append(className).toString());
				WARNING.println(info);
			}
		}
	}

	public static void setReportVersion(String versionItem){
		if(DEBUG){
			// The text becomes the second line of every printed header.
			INFO = versionItem;
		}
	}

	/**
	 * Assertions do nothing in this version.
	 * @param jValue The assert value.
	 */
	public static void ASSERT(boolean jValue, String info){
	}

	/**
	 * Assertions do nothing in this version.
	 * @param jValue The assert value.
	 */
	public static void ASSERT(boolean jValue){
		ASSERT(jValue, "");
	}

	/**
	 * Formats the values as a string.
	 * @param info The infomation string.
	 * @param valries The values.
	 */
	public static String ary(String info, Object[] valries){
		String result = info + ":[";
		// The loop body is empty and the update clause appends each value and a comma, so {1, 2}
		// gives "info:[1,2,]".
		for(int i = 0; i < valries.length;
			result = result.concat(String.valueOf(valries[i]) + ",")
			, i++){}
		result += "]";
		return result;
	}

	/**
	 * Formats the values as a string.
	 * @param info The infomation string.
	 * @param valries The values.
	 */
	public static String ary(String info, int[] valries){
		// A null array gives "null" without the info prefix; values are separated by "|", so {1,
		// 2} gives "info:[1|2|]".
		if(valries == null)
			return "null";
		String result = info + ":[";
		for(int i = 0; i < valries.length;
			result = result.concat(valries[i] + "|")
			, i++){}
		result += "]";
		return result;
	}

	/**
	 * Information output does nothing in this version.
	 */
	public static void INFO(boolean value, String info, int level){
	}

	public static void INFO(String info){
		INFO(false, info, DBG_INFO);
	}

   /**
	* When the first time to invoke this method (setPrintStream), the stream to be
	* diffrent from standard output (system.out) and standard error (System.err) would
	* be set.
	*/
	public static boolean setPrintStream(PrintStream reportStream){
		if(DEBUG){
			boolean isMayBeOK = false;
			if(reportStream != null && reportStream != WARNING){

				// System.out and System.err are switched to at once without using up the one-time
				// setting; the equals check below then makes the call return false.
				if(reportStream.equals(System.out) || reportStream.equals(System.err)){
					isMayBeOK = true;
					if(isMayBeOK)
						WARNING = reportStream;
					int i = DBG_INFO;
				}
				if(reportStream.equals(WARNING)){
					return (false);
				}
				// Only the first other stream is accepted; later ones are refused with a message
				// on the current stream when DBG_ERROR is on.
				if(debugStreamSet){
					OUTMSG("setPrintStream",
						"guitools.toolkit.JDebug",
						"Can not reset the debug stream. You can run continuely." + reportStream,
						DBG_ERROR);
					return false;
				}
				debugStreamSet = true;
				WARNING = reportStream;
				return true;
			}
		}
		return false;
	}
	
	public static boolean isSetDebugStream(){
		return debugStreamSet;
	}

	public static String paramString() {
		// The report always starts with "External".
		String Version = "External ";

		if ((DBG_LEVEL & DBG_ERROR) != 0)
			Version += "Error ";
		if ((DBG_LEVEL & DBG_INFO) != 0)
			Version += "Debug ";

		Version += "Version";
		return (Version);
	}

	public static boolean setFile(File file){
    	try{
    		FileOutputStream fos = new FileOutputStream(file);
    		setPrintStream(new PrintStream(fos));
    		return true;
    	}catch(IOException _e){}
    	return false;
    }

}
