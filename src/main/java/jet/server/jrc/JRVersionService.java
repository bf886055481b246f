/*
 * Exposes resource version operations by handing almost every call to a VersionControllerImpl,
 * which the constructor builds over the given data service and version root. Only
 * publishResultToVersion has logic of its own: it copies a temporary result's files into the
 * archive folder for a context path, writes the run parameters to a .param file, and returns
 * Properties that describe the archived node. clearMem releases the controller and the data
 * service, and the delegating methods need the controller, so they are usable only before
 * clearMem.
 */
package jet.server.jrc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.server.intf.jrs.VersionService;
import jet.server.intf.resource.ResourceInfo;
import jet.server.jrc.version.VersionControllerImpl;
import jet.server.jrc.version.VersionFolderManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.util.IntKeyHashtable;

/**
 * The implementation class of interface VersionService,act as resource version 
 * context handler
 */
public class JRVersionService implements VersionService{
	/**
	 * Holds all version state for this service; it is set once in the constructor and set to null
	 * by clearMem.
	 */
	private VersionControllerImpl versionController = null;
	private JRDataService dataService=null;
	private String nodeDesc=null;
	private String nodeName="";

	public ResourceInfo getLatestVersion(int resID, int resType){
		return versionController.getLatestVersion(resID, resType);
	}

	public void adjustVersion(int resourceID, int resourceType, int snapshotNumber){
		versionController.adjustVersions(resourceID, resourceType, snapshotNumber);
	}

	public int addVersion(ResourceInfo resourceinfo, int resID, String versionComment){
		return versionController.addVersion(resourceinfo, resID, versionComment);
	}

	public ResourceInfo getVersionByID(int versionID, int resType){
		return versionController.getVersionByID(versionID, resType);
	}

	public void expireDynamicResultDelete(){
		versionController.expireDynamicResultDelete();
	}

	public void chgVerFldNum(int folderCount){
		versionController.chgVerFldNum(folderCount);
	}

	/**
	 * versionRoot configures the controller's folder manager, which publishResultToVersion later
	 * reaches through getVersionFolderManager to build the archived paths.
	 */
	public JRVersionService(JRDataService dm, String versionRoot){
		dataService=dm;
		versionController = new VersionControllerImpl(dataService);
		versionController.setVersionFolderManager(versionRoot);
	}

	public int getDynamicResultVersionId(String resName, int versionNumber){
		return versionController.getDynamicResultVersionId(resName, versionNumber);
	}

	public IntKeyHashtable getVersions(int resID, int resType){
		return versionController.getVersions(resID, resType);
	}

	public ResourceInfo getVersion(int resID, int versionID, int resType){
		return versionController.getVersion(resID, versionID, resType);
	}

	public boolean removeVersionByID(int versionID, int resType){
		return versionController.removeVersionByID(versionID, resType);
	}

	public void setSchedulingService(JRSchedulingService schService){
		versionController.setSchedulingService(schService);
	}

	/**
	 * Returns node properties (type, name, description, catalog, report, result formats, result
	 * path and, when parameters exist, the param file path) for a result already produced in dir;
	 * file copy and param write failures are logged, not thrown, so a Properties is always
	 * returned.
	 */
	public Properties publishResultToVersion(String catalogPath, String reportPath, String resultFile, String dir, String paramDir, Properties param, String contextPath){
		String folder="";
		// A relative report path is resolved against the catalog's directory: catalogPath
		// "/a/b/c.cat" and reportPath "r.cls" give "/a/b/r.cls"; a catalog path with no "/" gives
		// index -1, so the report path is left as it was.
		if(reportPath != null){
			if(!reportPath.startsWith("/")){
				if(catalogPath != null){
					int i = catalogPath.lastIndexOf("/");
					reportPath = catalogPath.substring(0, i + 1) + reportPath;
				}
			}
		}

		Properties info = new Properties();
		// The context path serves as the key of the archive folder, so results from different
		// contexts land in different folders.
		String folder1 = getArchivePath(contextPath);
		String dir1 = "";
		String childFold = resultFile;
		// find the result file name
		if(childFold.indexOf(File.separator)>=0){
			childFold = childFold.substring(childFold.lastIndexOf(File.separator)+1);
		}
		if(childFold.indexOf(".")>=0){
			childFold = childFold.substring(0,childFold.lastIndexOf("."));
		}
		if(childFold.indexOf("_")>=0){
			childFold = childFold.substring(0,childFold.lastIndexOf("_"));
		}
		
		try{
			// childFold acts as the filter for which files in dir are copied; after an IOException
			// the method still goes on and describes the archive path.
			VersionFolderManager.copyAllFilesWithFilter(dir,folder1,childFold);
		}catch(IOException e){
			ServiceLogger.logError(e);
		}

		// JRResultFiles reads this folder below to find out which result formats exist.
		String realPath = folder1 + File.separator + childFold;

		File file1 = null;
		FileOutputStream os = null;
		String fileName = null;
		String extName=CSUtil.getExtName(resultFile);	
		try{
			// Each parameter becomes one "key=value" line in paramDir/<childFold>.param, with the
			// value turned into text by string concatenation and the bytes encoded in the platform
			// default charset.
			if(param != null){
				fileName = childFold + ".param";
				file1 = new File(paramDir, fileName);								
				os = new FileOutputStream(file1);
				file1 = null;				
				Enumeration e1 = param.keys();
				while(e1.hasMoreElements()){
					String key = (String)e1.nextElement();
					Object value = param.get(key);
					os.write((key+ "=" + value + "\n").getBytes());
				}
				os.close();
			}else{
				// A null fileName keeps the param file entry out of the returned properties.
				fileName = null;				
			}
		}catch(IOException e){
			if(os != null){
				try{
					os.close();														
				}catch(IOException e2){
					ServiceLogger.logError(e2, 3);
				}
			}				
			ServiceLogger.logError(e, 3);
		}
		JRResultFiles files = new JRResultFiles(realPath, extName);
		info.put(APIConst.TAG_NODE_TYPE, String.valueOf(1));
		info.put(APIConst.TAG_NODE_NAME, childFold);
		info.put(CSUtil.TAG_NODE_DESC, "result from temp result");
		if(catalogPath != null) info.put(CSUtil.TAG_CATALOG, catalogPath);
		info.put(CSUtil.TAG_REPORT, reportPath);	
		info.put(CSUtil.TAG_RESULT_TYPE, String.valueOf(files.getResultFormats()));
		
		if(fileName != null && fileName.length() != 0){
			folder = (getVersionFolderManager()).getFileWithoutHistDir(fileName);
			info.put(CSUtil.TAG_PARAM_FILE, folder);
		}

		// folder is reused here: it now holds the archived result path rather than the param file
		// path.
		folder = (getVersionFolderManager()).getArchiveRstByRealPath(realPath, contextPath);
		info.put(CSUtil.TAG_RESULT, folder);
		return info;
	}

	public String getArchivePath(String userId){
		return versionController.getArchivePath(userId);
	}

	public VersionFolderManager getVersionFolderManager(){
		return versionController.getVersionFolderManager();
	}

	public boolean removeVersions(int resID, int resType){
		return versionController.removeVersions(resID, resType);
	}

	public boolean removeVersion(int resourceID, int versionID, int resourceType){
		return versionController.removeVersion(resourceID, versionID, resourceType);
	}

	public void removeResultsByCatalog(int resourceID){
		versionController.removeResultsByCatalog(resourceID);
	}

	public Vector getResultByCatalog(int catalogId){
		return versionController.getResultByCatalog(catalogId);
	}

	/**
	 * A second call does no harm because the controller is checked for null first.
	 */
	public void clearMem(){
		if(versionController != null){
			versionController.clearMem();
			versionController = null;
		}
		this.dataService=null;
	}

	public Vector getResultByReport(int reportId){
		return versionController.getResultByReport(reportId);
	}

	public void updateVersion(ResourceInfo resourceinfo, int resID, int versionID, String versionComment){
		versionController.updateVersion(resourceinfo, resID, versionID, versionComment);
	}

}
