package jet.server.monitor.jrmon.log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

import jet.server.monitor.jrmon.MonitorEnv;

/**
 * This provides the monitor logger
 */
public class MonitorLogger {

	/**
	 * Falls back to standard error if the static block cannot open the log file.
	 */
	private static PrintStream logStream = null; 
	private static String logFileName = "error.log";
	private static String append = "logs";

	// get the log stream
	static{
		try{
			StringBuffer sb = null;
			// The home path is joined to the folder name without a separator, so it must end with
			// one for the folder to sit inside it.
			String path = MonitorEnv.getHomePath() + append;
			File fLog = new File(path);
			if(!fLog.isDirectory()){ // create the path
				fLog.mkdirs();
			}
			fLog = new File(path + File.separator + logFileName);
			if(fLog.exists()){
				// read all the error logs
				sb = new StringBuffer();
				BufferedReader br = new BufferedReader(new FileReader(fLog));
				String line = null;
				while( (line = br.readLine()) != null){
					sb.append(line);
					sb.append(System.getProperty("line.separator"));
				}
			}else{
				// create the log file
				fLog.createNewFile();
			}
			// Opening the stream truncates the file, so the old content is read first and written
			// back here to keep earlier entries.
			logStream = new PrintStream(new FileOutputStream(fLog));
			if(sb != null){
				logStream.println(sb.toString());
			}
		}catch(FileNotFoundException e){
			// Falls back to standard error so later log calls still have a stream.
			logStream = System.err;
			logStream.println("Can't find the log file and path.");
		}catch(IOException e){
			logStream = System.err;
			System.err.println("Write log file error!");
		}
	}
	
	/**
	 * log message
	 * @param msg
	 */
	public static void log(String msg){
		logStream.println(msg);
	}
	
	/**
	 * log throwable
	 * @param e
	 */
	public static void log(Throwable e){
		log("[" + new Date(System.currentTimeMillis()) + "] " + e.getLocalizedMessage());
		e.printStackTrace(logStream);
	}
	
	/**
	 * set log file info
	 * @param fileName
	 */
	public static void setLogFile(String fileName){
		// Takes effect only before the class is first used, because the static block opens the
		// file once.
		logFileName = fileName;
	}
	
	/**
	 * get log file info
	 * @return
	 */
	public static String getLogFile(){
		return logFileName;
	}
	
	/**
	 * set log path info
	 * @param appendPath
	 */
	public static void setLogLocation(String appendPath){
		// Like setLogFile, this is read only by the static block at class load.
		append = appendPath;
	}
	
	/**
	 * get log path
	 * @return
	 */
	public static String getLogLocation(){
		return append;
	}
}
