/*
 * Server side of the version controller. It stores report result versions through a
 * VersionManager, registers the expirable ones with an ExpirationManager, and deletes their files
 * on disk when they are removed. publishResultToVersion copies result files from a temporary
 * folder into a new path named by the ResultFolderManager and writes a .param file, then records
 * the version through addVersion. Each removal goes through removeVersion(VersionRecord): the
 * record is dropped, then the expiration entry, then the files. setVersionDir must be called
 * before results are published, because it creates the ResultFolderManager; it also starts a
 * thread that every 15 minutes trims each report to its maximum count through adjustVersions.
 */
package jet.server.db;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.JCliResource;
import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.PrefixFilenameFilter;
import jet.server.ServerEnv;
import jet.server.jrc.JRSchedulingService;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.ResultFolderManager;
import jet.server.schedule.SchdTools;
import jet.server.schedule.TimeLaunchableObj;

public class VersionControllerImpl extends UnicastRemoteObject implements VersionController, Runnable{
    /**
     * Pause before each trimming pass in run, in milliseconds: 900000 ms is 15 minutes.
     */
    final static int CHECK_STATUS_INTERVAL = 900000 ;     
	VersionManager versionManager;
	ExpirationManager expirationManager;
	VersionAmountRecordContainerImpl amountContainer;
    /**
     * Root folder of stored versions, null until setVersionDir. It is prepended to relative record
     * paths when foldered results are deleted, and it resolves param files.
     */
    String versionDir = null;
    JRSchedulingService schedulingService = null;
	ResultFolderManager resultFolderManager = null;
    /**
     * Set by shutdown and checked by run before and after each sleep, so the trimming loop ends at
     * its next check rather than at once.
     */
    boolean shutdownRequested = false;
    /**
     * The thread is not interrupted, so it may finish its current sleep before it sees the flag;
     * the resources behind versionManager and amountContainer are released straight away.
     */
    public void shutdown(){
    	shutdownRequested = true;
    	this.versionManager.I.close();
    	this.amountContainer.disconnect();
    }
    public VersionAmountRecordContainer getVersionAmountContainer(){
    	return this.amountContainer;
    }
	/**
	 * Besides storing the root, this builds the ResultFolderManager with the per-subfolder limit
	 * from ServerEnv and starts the low-priority trimming thread. Calling it twice starts two
	 * trimming loops.
	 */
	public void setVersionDir(String versionDir){
		this.versionDir = versionDir;
		this.resultFolderManager = new ResultFolderManager(versionDir, ServerEnv.getMaxVersionAmountPerSubfolder());
		 Thread cManagerThread = new Thread(this);
		 cManagerThread.setPriority(Thread.MIN_PRIORITY);
		 cManagerThread.start(); 
	}

	/**
	 * Creates the managers but starts no thread; trimming waits for setVersionDir. The version2
	 * flag is passed to VersionManager as is.
	 */
	public VersionControllerImpl(JRSchedulingService schedulingService, boolean version2) throws RemoteException {
		super();
		this.schedulingService = schedulingService;
		this.versionManager = new VersionManager(version2);
		this.expirationManager = new ExpirationManager(this, schedulingService);
		this.amountContainer = new VersionAmountRecordContainerImpl();
	}

	public boolean isCommitted(){
		return this.versionManager.I.isCommitted();
	}
	public long getLastModify(){
		return this.versionManager.I.getLastModify();
	}
	/**
	 * Strips one trailing slash from the catalog path, except for the root "/", so "/a/b/" and
	 * "/a/b" query the same versions; the other filters go to VersionManager unchanged.
	 */
	public Vector getVersions(String catalogFile, String reportFile, String paramFile, Date generateTime, String submitter, int launchType, String taskId) throws RemoteException{
		String catFile = catalogFile;
		if(catFile != null 
			&& !catFile.equals("/")
			&& catFile.endsWith("/")){
				catFile = catFile.substring(0, catFile.length()-1);
		}
		return this.versionManager.getVersions(catFile, reportFile, paramFile, generateTime, submitter, launchType, taskId);
	}
	public void publishResultToVersion(String catalogFile, String reportFile, String resultFileName, String tmpResultFolder, String versionFolder, Properties props, String userTaskId)
	throws  java.rmi.RemoteException{

		 // reportCol is the report file name without its extension, and the folder manager returns
		 // the next result path for it; a null answer fails the whole call with CS_ERR_47 before
		 // any file is touched.
		 String reportCol = CSUtil.getNameWithoutExt(reportFile);
		 String resultFn = resultFolderManager.getNextResultName(reportCol);
		 if(resultFn == null){
		 	throw new ServerException(JCliResource.getMessage("CS_ERR_47"));//$NON-NLS-1$
		 }
		 // resultCol is the last path segment including its leading separator, so appending it
		 // names a file inside that folder: ".../rep/r5" becomes ".../rep/r5/r5".
		 String resultCol = resultFn.substring(resultFn.lastIndexOf(File.separator));

         resultFn = resultFn+resultCol;
		 
		 String rstFn = CSUtil.getNameWithoutExt(resultFileName);
		 String rstExt = CSUtil.getExtName(resultFileName);
		 // resultColl supplies the shared prefix and format flags that addVersion stores for the
		 // new version.
		 JRResultFiles resultColl = new JRResultFiles(resultFn, rstExt);

		 /********************************************************
		  *  Save result
		  *******************************************************/
		 // Copy result files
		 int sp = rstFn.indexOf('_');
		 // Only the part of the temporary name before the first underscore is used as the prefix,
		 // so a result named "abc_1.pdf" gathers every file whose name starts with "abc".
		 if( sp != -1){
		 	rstFn = rstFn.substring(0, sp);
		 }
		 // Each copied file keeps the text after the prefix but takes the new path as its stem:
		 // with prefix "abc" and result path "rep/r5/r5", the file "abc_2.html" becomes
		 // versionFolder + "rep/r5/r5_2.html".
		 String rstPrefix = versionFolder+resultFn;
		 int detailStartIndex = rstFn.length();
		 PrefixFilenameFilter filter = new PrefixFilenameFilter(rstFn);
		 // tmpResultFolder is joined to the listed names by plain concatenation, so it must end
		 // with a separator.
		 String[] detailFiles = new File(tmpResultFolder).list(filter);
		 int dfCount = detailFiles.length;
		 if (dfCount>0)
		 {
		 	for (int i=0; i<dfCount; i++)
		 	{
		 		String dfFn = rstPrefix+detailFiles[i].substring(detailStartIndex);
		 		SchdTools.copyFile(new File(tmpResultFolder + detailFiles[i]), new File(dfFn));
				// Inside each copied HTML page, occurrences of the old prefix are replaced by the
				// new last name segment, for example "abc" becomes "r5".
				if (CSUtil.getExtName(detailFiles[i]).equals(".html")){//$NON-NLS-1$
					SchdTools.replaceStringInFile(dfFn, rstFn,
						resultFn.substring(resultFn.lastIndexOf(File.separator)+1, resultFn.length()));
				}
		 	}
		 }

		 /********************************************************
		  *  Save param file
		  *******************************************************/

		 String paramFile = null;
		 FileOutputStream outStream = null;
		 try{
			// The parameter file is written only when props is given; otherwise the version is
			// recorded with a null param file.
			if (props != null )
			{ 
				// paramFile stays relative to versionFolder, for example "rep/r5/r5.param", and
				// that relative name is what the version record stores.
				paramFile = resultFn+".param";//$NON-NLS-1$
				File outFile= new File(versionFolder, paramFile);
				outStream = new FileOutputStream(outFile);
				for (Enumeration e = props.keys(); e.hasMoreElements() ;) 
				{
					String key = (String) e.nextElement();
					// Each entry becomes one key=value line in the platform default charset,
					// written without the escaping that Properties.store would apply.
					String str = key + "=" + props.get(key) + "\n";//$NON-NLS-1$//$NON-NLS-2$
					outStream.write(str.getBytes());
				}
				outStream.close();
			}
		 }catch(IOException e)
		 {
            // On a write failure the stream is closed quietly, and the error is logged and
            // rethrown as a ServerException, so no version is recorded.
            if( outStream!= null){
				try{
					outStream.close();
				}catch(IOException e2){
				}
			}
		    ServiceLogger.logError(e, ServiceLogger.LEVEL_TRIVIAL);
			throw new ServerException("", e);
		 }

		 String rsFn = resultFn+rstExt;
         
		 String rstFile = tmpResultFolder + CSUtil.getNameWithoutExt(resultFileName)+ ".rst";//$NON-NLS-1$
		 File rsFl = new File(rstFile);
		 if (rsFl.exists())  
         {              
			 String rstTarget = resultFn+".rst";
         }

		 // The published version is stored as non-expirable, with launch type 0 and no task id.
		 addVersion(catalogFile, reportFile, paramFile, resultColl.getSharedPrefix(), 
		 	resultColl.getResultFormats(), new Date(), userTaskId,
		 		false, null, null, 0, null);
		
	}
	public VersionRecord getVersion(int versionId) throws RemoteException{
		return this.versionManager.getVersion(versionId);
	}
	public Vector getVersions() throws RemoteException{
		return this.versionManager.getVersions();
	}
	public ResultFolderManager getResultFolderManager(){
		return resultFolderManager;
	}
	/**
	 * An unknown id is ignored: getVersion returns null and nothing is removed or logged.
	 */
	public void removeVersion(int versionId) throws RemoteException{
		VersionRecord vRec = getVersion(versionId);
		if( vRec != null){
			removeVersion(vRec);
		}
	}
	/**
	 * remove one push version 
	 * @param vRec
	 */
	public void removeVersion(VersionRecord vRec){
		// The record's fields are copied into locals first, so that both log messages at the end
		// can report them whichever later step fails.
		String catalogFile = null;
		String reportFile  = null;
		String version = null;
		long formatFlags = 0;
		String paramFile = null;
		Date generateTime = null;
		Date expirationTime = null;
		int versionId = -1;
		int launchType = -1;
		String taskId = null;
		String resultFolder = null;

		// A failed field read is logged but does not stop the removal. The unread values keep
		// their defaults, so a formatFlags of 0 sends the record down the classic-file path.
		try {
			catalogFile = vRec.getCatFile();
			reportFile = vRec.getReportFile();
			version = vRec.getResultFile();
			formatFlags = vRec.getResultFormats();
			paramFile = vRec.getParamFile();
			generateTime = vRec.getGenerateTime();
			expirationTime = vRec.getExpirationTime();
			launchType = vRec.getLaunchType();
			taskId = vRec.getTaskId();
		} catch (SQLException e1) {
			//Don't fail now.
			ServiceLogger.logError(e1);
		}
		 
		try{
			// The database record is removed first, then the expiration entry. A SQLException from
			// either skips all file deletion and logs the failure instead.
			versionId = vRec.getVersionId();
			// remove record from Database
			versionManager.removeVersion(vRec);
			expirationManager.removeVersion(versionId);
			String versionFolder = null;
            // formatFlags picks the layout. For a foldered result "rep/r5/r5.pdf", versionFolder
            // becomes "rep/r5" and resultFolder becomes "rep", the parent whose result count is
            // lowered after deletion.
            if( formatFlags == 0 ){
                // classic result: Catalog/Report/Version.ext with Version_*.html beside it
        		versionFolder = version;
            }else{
                // result folder: Catalog/Report/Version/Version.ext
                int p = version.lastIndexOf(File.separator);
                if(p!= -1){
                    versionFolder = version.substring(0, p);
                    p = versionFolder.lastIndexOf(File.separator);
                    if( p != -1){
                    	resultFolder = versionFolder.substring(0, p);
                    }
                }else{
                	versionFolder = version;
                }
            }
            // File cleanup errors of every kind are logged and swallowed, so the removal is still
            // reported as successful.
            if( versionFolder != null && versionFolder.length() > 0){
				  try{
                    if( formatFlags != 0 ){
                        // Only the foldered path gets versionDir prepended. The whole result
                        // folder is deleted in one call.
                        if( this.versionDir != null){
                        	versionFolder = this.versionDir + versionFolder;
                        }
						SchdTools.deleteDir(versionFolder);
						if( resultFolder != null){
						    this.resultFolderManager.decreaseResultAmount(resultFolder);
						}
				    }else{
                    	// For a classic result, the directory part of the path locates the folder.
                    	// With no separator, the files are looked up in versionDir, or in the
                    	// empty relative path when versionDir is unset.
                    	int p0 = versionFolder.lastIndexOf(File.separator);
                    	File folder = null;
                    	if (p0<0) 
                    	{
                    		if( this.versionDir != null){
                    			folder = new File(this.versionDir);
                    		}else{
                    			folder = new File("");
                    		}
                    	} else {
                    		folder = new File(versionFolder.substring(0, p0));
                    	}
            		
                    	// The stem is versionFolder without its extension. The file named exactly
                    	// by the stem is deleted, then the stem_ section files, then every stem.*
                    	// file except the .param file.
                    	String fnPrefix0 = CSUtil.getNameWithoutExt(versionFolder);

			        	File f = new File(folder, fnPrefix0);
			        	if( f.exists()){
			        		f.delete();
			        	}
			        	//remove section files
			        	String[] vrtFiles = folder.list(new PrefixFilenameFilter(fnPrefix0+"_"));//$NON-NLS-1$
			        	int vcount = 0;
			        	if( vrtFiles != null){
			        		vcount = vrtFiles.length;
			        		for(int i=0; i<vcount; i++){
			        			File fr = new File(folder, vrtFiles[i]);
                				fr.delete();
			        		}
			        	}
	                
			        	//delete other result files, the param file is kept
			        	vrtFiles = folder.list(new PrefixFilenameFilter(fnPrefix0+"."));//$NON-NLS-1$
			        	if( vrtFiles != null){
			        		vcount = vrtFiles.length;
			        		for(int i=0; i<vcount; i++){
                				String tn = vrtFiles[i];
                				if(CSUtil.getExtName(tn).equalsIgnoreCase(".param")){
                					continue;
                				}
			        			File fr = new File(folder, vrtFiles[i]);
                				fr.delete();
                            }
			        	}
				    }
                    
				    // delete param file
				    if( !ServerEnv.isRetainVersionParamFile() && paramFile != null){
	                    if( launchType == 8){
	                    	Vector<TimeLaunchableObj> tvct = schedulingService.getScheduler().getAllLaunchables();
	                    	int tcount = tvct.size();
	                    	int t = tcount-1;
	                    	// The scan runs backwards; t reaches -1 only when no launchable's task
	                    	// id matches, ignoring case, and also when the scheduler holds none.
	                    	for(; t>=0; t--){
	                    		TimeLaunchableObj tobj = (TimeLaunchableObj)tvct.elementAt(t);
	                    		if( tobj.getTaskId().equalsIgnoreCase(taskId)){
	                    			//schedule exists
	                    			break;
	                    		}
	                    	}
	                    	if( t < 0){
	                        	// This runs after the record was removed from the database, so the
	                        	// version being removed is not counted here.
	                        	Vector<VersionRecord> vct = getVersions(null, null, null, null, null, 8, taskId);
	                        	if( vct == null || vct.size() == 0){
				        			 File paramF = new File(versionDir, paramFile);
				        			 if( paramF.exists()){
                                        paramF.delete();
				        			 }
	                        	} 
	                    	}
	                    } else{
	        			  File paramF = new File(versionDir, paramFile);
	        			  if( paramF.exists()){
                               paramF.delete();
	        			  }
	                    }
		            }
		            }catch(Throwable t){
		               ServiceLogger.logError(t);
	                }
            }
		 	 ServiceLogger.logEvent(
		 	 	"The report version has been removed successfully.\n"+//$NON-NLS-1$
			 	"ID: "+versionId+"\n"+//$NON-NLS-1$//$NON-NLS-2$
			 	"Catalog: "+catalogFile+"\n"+//$NON-NLS-1$//$NON-NLS-2$
			 	"Report: "+reportFile+"\n"+//$NON-NLS-1$//$NON-NLS-2$
			 	"ParameterFile: "+paramFile+"\n"+//$NON-NLS-1$//$NON-NLS-2$
			 	"Result: "+ version+"\n"+//$NON-NLS-1$//$NON-NLS-2$
			 	"ResultFormats: "+formatFlags+"\n"+//$NON-NLS-1$//$NON-NLS-2$
			 	"CreateTime: "+generateTime+"\n"+//$NON-NLS-1$//$NON-NLS-2$
			 	"ExpiredTime: "+expirationTime+"\n"+//$NON-NLS-1$//$NON-NLS-2$
			 	"LaunchType: "+launchType+"\n"+//$NON-NLS-1$//$NON-NLS-2$
                "TaskId: "+taskId
			 	, ServiceLogger.LEVEL_CONSIDERABLE);
		}catch(SQLException e){			
		 	 ServiceLogger.logError(e);
			 ServiceLogger.logEvent(
			 	"Failed to remove report version.\n"+//$NON-NLS-1$
			 	"ID: "+versionId+"\n"+//$NON-NLS-1$//$NON-NLS-2$
			 	"Catalog: "+catalogFile+"\n"+//$NON-NLS-1$//$NON-NLS-2$
			 	"Report: "+reportFile+"\n"+//$NON-NLS-1$//$NON-NLS-2$
			 	"ParameterFile: "+paramFile+"\n"+//$NON-NLS-1$//$NON-NLS-2$
			 	"Result: "+ version+"\n"+//$NON-NLS-1$//$NON-NLS-2$
			 	"ResultFormats: "+formatFlags+"\n"+//$NON-NLS-1$//$NON-NLS-2$
			 	"CreateTime: "+generateTime+"\n"+//$NON-NLS-1$//$NON-NLS-2$
			 	"ExpiredTime: "+expirationTime+"\n"+//$NON-NLS-1$//$NON-NLS-2$
			 	"LaunchType: "+launchType+"\n"+//$NON-NLS-1$//$NON-NLS-2$
                "TaskId: "+taskId
			 	, ServiceLogger.LEVEL_IMPORTANT);
		}
	}
	/**
	 * Trims every report that has an amount record, and a failure on one report is logged without
	 * stopping the loop. The method is synchronized on this object, as commit is, so a trimming
	 * pass and a commit never overlap.
	 */
	private synchronized void adjustAllVersions(){
		Vector vct = this.amountContainer.getVersionAmountRecords();
		if(vct == null || vct.size() == 0){
			return;
		}
		Enumeration ee = vct.elements();
		while(ee.hasMoreElements()){
			VersionAmountRecord rRec = (VersionAmountRecord)ee.nextElement();
			try{
			    adjustVersions(rRec.getCatFile(), rRec.getReportFile(), null);
			}catch(Exception e){
                ServiceLogger.logError(e);
			}
		}
	}

	/**
	 * Reads every version of the report regardless of submitter. When the container's maximum is
	 * positive and exceeded, the lowest version by compareWith is removed once per surplus
	 * version: with a maximum of 3 and 5 versions, two are removed. Each removed record is also
	 * dropped from the vector, so the vector returned holds the versions kept.
	 */
	public Vector adjustVersions(String catalogFile, String reportFile, String submitter)  throws RemoteException {
		// get current versions
		Vector versions = null;
		versions = this.getVersions(catalogFile, reportFile, null, null, null, -1, null);
		int max = this.amountContainer.getMaxAmount(catalogFile, reportFile);
		int count = versions.size();
		if( max > 0 
				&& count > max){
			// remove min versions
			int tmpCount = count - max;
			for(int j=0; j<tmpCount; j++){
				VersionRecord mRec = min(versions);
				if( mRec != null){
					removeVersion(mRec);
					versions.removeElement(mRec);
				}
			}
		}
		return versions;
	}
	/**
	 * Any failure from the underlying commit is logged and rethrown as a ServerException.
	 */
	public synchronized void commit() throws RemoteException{
		try {
			versionManager.I.commit();
		} catch (Exception e) {
			ServiceLogger.logError(e, ServiceLogger.LEVEL_TRIVIAL);
			throw new ServerException("", e);
		}
	}
	/**
	 * The loop sleeps before each pass, so the first trimming happens one interval after
	 * setVersionDir. Interrupts are ignored, and the flag is checked again before trimming.
	 */
	public void run() {
		while(!shutdownRequested){
			try {
				Thread.sleep(CHECK_STATUS_INTERVAL);
			} catch (InterruptedException e) {
			}
			if(!shutdownRequested)
		    	adjustAllVersions();
		}            
	}
	/**
	 * A linear scan that keeps the element compareWith ranks lowest, keeping the earliest on ties.
	 * A null or empty vector gives null.
	 */
	private VersionRecord min(Vector versions){
		if( versions == null
				|| versions.size() == 0){
			return null;
		}
    	Enumeration ee = versions.elements();
    	VersionRecord min = (VersionRecord)ee.nextElement();
    	VersionRecord ttmp = null;
    	while(ee.hasMoreElements()){
    		ttmp = (VersionRecord)ee.nextElement();
    		if(ttmp.compareWith(min) < 0){
    			min = ttmp;
    		}
    	}
		return min;
	}
	/**
	 * Applies the same trailing-slash trim as getVersions before storing, so later lookups match.
	 * Only a stored record marked expirable is handed to ExpirationManager with its expiration
	 * time. Success is logged with the untrimmed catalog path; a SQLException is logged and
	 * rethrown as a ServerException.
	 */
	public VersionRecord addVersion (String catalogFile, String reportFile, String paramFile, String resultFile, long formatFlags, Date generateTime, String submitter, boolean expirable, Date expirationTime, String owner, int launchType, String taskId) throws RemoteException {
		try{	
			String catFile  = catalogFile;
			if(catFile != null 
					&& !catFile.equals("/")
					&& catFile.endsWith("/")){
					catFile = catFile.substring(0, catFile.length()-1);
			}
			VersionRecord vRec = this.versionManager.addVersion(catFile, reportFile, paramFile, resultFile,formatFlags,generateTime,submitter, expirable,expirationTime,owner, launchType, taskId);
			if( vRec != null && expirable ){
				this.expirationManager.addVersion(vRec.getVersionId(), expirationTime);
			}
            
		 	 ServiceLogger.logEvent(
    		 	 JSvrResource.getMessage("VERSION_CONTROL_ADDSUCCEED",           //$NON-NLS-1$
    					 new String[]{catalogFile, reportFile, (expirationTime==null)?"null":expirationTime.toString()}), //$NON-NLS-1$
    		          2);

		 	return vRec;
		}catch(SQLException e){			
		 	 ServiceLogger.logError(
		 			 JSvrResource.getMessage("VERSION_CONTROL_ADDFAILED",           //$NON-NLS-1$
		 					 new String[]{catalogFile, reportFile, (expirationTime==null)?"null":expirationTime.toString()}), //$NON-NLS-1$
		            1);
		 	 ServiceLogger.logError(e, ServiceLogger.LEVEL_TRIVIAL);
			 throw new ServerException("", e);
		}
	}

}
