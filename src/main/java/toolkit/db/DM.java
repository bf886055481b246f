package toolkit.db;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import jet.Env;
import jet.log.JRLogger;

/**
 * Keeps .dmt record files under Env.dmPath, with one directory per type.
 */
public class DM
{
	static String basePath=Env.dmPath;
	/**
	 * Returns the fileFullName.
	 * @return String
	 */
	public synchronized static String getDMTPath(String sType,String fName)
	{
	    // basePath and sType are joined with no separator between them. The directory is created
	    // when missing, and the result of mkdirs is not checked.
	    File fl = new File(basePath+sType);
	    if(!fl.exists()){
	    	fl.mkdirs();
	    }
		return basePath+sType+ File.separator +fName+".dmt";
	}

	/**
	 * Appends a record as a new line to the DMT file.
	 * @param dmtFile
	 * @param dmtRecord
	 */
	public synchronized static void appendToDMT(String dmtFile, DMTRecord dmtRecord)
	{
		try{
			BufferedWriter bw = new BufferedWriter(new FileWriter(dmtFile,true));
			// The newline is written before the record, so each append starts its own line.
			// Failures are logged, not thrown.
			bw.newLine();
			bw.write(
				dmtRecord.getStart() + "/" +
				dmtRecord.getEnd() + "/" +
				dmtRecord.getRows() + "/" +
				dmtRecord.getReportName());
			bw.close();
			
		}catch(Throwable t){
			if( logger.isErrorEnabled() ) 
			    logger.error("", t);
		}
	}

	  
	/////////Logger support///////////////
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(DM.class.getName());
	
}
