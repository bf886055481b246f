/*
 * Turns request parameters or files on disk into resource descriptions for the resource tree.
 * Before it builds a description, it copies the report or catalog and the files it refers to into
 * a user's archive directory. createResourceInfo handles one request, choosing by node type: 0 for
 * a report, 1 for a result, 2 for a catalog. The importResources overloads walk a directory,
 * classify each entry by name, build its description through createInfoFromFile and add it through
 * the tree manager. Report copying recurses into subreports and records the paths in progress on a
 * static stack shared by all callers, so a report reached again along the same chain is not copied
 * twice.
 */
package jet.server.jrc.resource;

import com.mirevo.util.ReportUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.util.APIConst;
import jet.server.ServerEnv;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResultInfo;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.util.RefResource;
import jet.util.WildcardMatcher;

public class ResourceToolkit {
	/**
	 * Cached history directory. It stays null until getHistDir resolves it or setHistDir sets it.
	 */
	private static String histDir = null;
	private static String reportHome = Env.homePath;
	/**
	 * Paths of the reports that copyReportFile is copying right now, including outer reports whose
	 * subreports are still in progress.
	 */
	private static Stack copyingStack = new Stack();
	
	/**
	 * Returns null only when the realm has no resource.alias file. A failed load is logged, and
	 * the partly filled properties are still returned. When a resource root is configured, it
	 * replaces any "/" entry read from the file.
	 */
	public static ExProperties getResources(String id){
		String path = ServerEnv.realmsPath + id + File.separator + "resource.alias";
		ExProperties p = new ExProperties();
		File f = new File(path);
		if (!f.exists()) return null;
		try{
			p.load(path);
		}catch(Exception e){
			if(ServiceLogger.isLoggable(2, 3)){
				ServiceLogger.logError(e, 3);
			}
		}
		if(ServerEnv.getResourceRoot() != null){
			p.setProperty("/", ServerEnv.getResourceRoot());
		}
		return p;
	}
	
	/**
	 * Copies the fonts a report uses into the server font path. The first list is read from the
	 * report's directory and the second from fontDir. A null report name does nothing, and
	 * exceptions are logged rather than thrown.
	 */
	private static void copyFontFiles(String rootDir, String rptFileName, String fontDir) {
		if(rptFileName == null){
			return;
		}
		
		try {
			Vector v = RefResource.getFontFilesWithoutEnv(rptFileName, fontDir);
			if (v != null && !v.isEmpty()) {
				copyFilesToDir(rootDir, v, Env.getFontPath(), "");
			}
			v = RefResource.getFontFiles(rptFileName, fontDir);
			if (v != null && !v.isEmpty()) {
				Vector v2 = new Vector();
				for (int i = 0; i < v.size(); i++) {
					// copyFilesToDir keeps only the bare file name of each entry, so this prefix
					// does not change which file is read; the source directory is fontDir itself.
					v2.addElement(fontDir+File.separator+v.elementAt(i));
				}
				if (!v2.isEmpty()) {
					copyFilesToDir(fontDir, v2, Env.getFontPath(), "");
				}
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
		
	/**
	 * Copies a catalog's referenced files into the user's archive and returns the archive path
	 * joined with the catalog's base name. For example, "/data/sales.cat" with the archive
	 * "/arch/u1" returns "/arch/u1/sales.cat". Copy errors are logged, and the path is returned
	 * anyway.
	 */
	private static String copyToArchive(String rootDir, String userName, ResourceTreeManagerImpl rtmc) {
		String archivePath = (rtmc.getVersionService()).getArchivePath(userName);
		if (!archivePath.endsWith(File.separator)) {
			archivePath += File.separator;
		}
		int pos;
		// rootDir must contain a separator: with none, lastIndexOf gives -1 and the substring
		// below throws.
		pos = rootDir.lastIndexOf(File.separator);
		String baseName;
		baseName = rootDir.substring(pos + 1);
		
		rootDir = rootDir.substring(0, pos);
		
		try {
			Vector v;
			
			v = RefResource.getCatRefFiles(rootDir + File.separator + baseName);
			if (v != null) {
				copyFileList(rootDir, archivePath, v);
			}
			
			// When RefResource reports a HierDataSource, the extra files come from scanning the
			// catalog's directory for .cls files (see collectHdsFiles).
			if (RefResource.hasHierDataSource(rootDir+File.separator+baseName)) {
				Vector targetFiles = new Vector();
				v = collectHdsFiles(rootDir+File.separator+baseName);
				if (v != null) {
					copyFileList(rootDir, archivePath, v);
				}
			}
		} catch (Exception e) {
			if(ServiceLogger.isLoggable(2, 2)){
				ServiceLogger.logError(e, 2);
			}
		}			
		return archivePath+baseName;
	}

	/**
	 * Each entry of v is reduced to its bare name, looked up in rootDir and copied under the same
	 * name to attrName/objName. Names missing from rootDir are skipped, and a null rootDir copies
	 * nothing. For example, attrName "/home" with objName "template" gives the target
	 * "/home/template".
	 */
	private static void copyFilesToDir(String rootDir, Vector v, String attrName, String objName) {
		String target;
		if (attrName.endsWith(File.separator)) {
			target = attrName + objName;
		} else {
			target = attrName + File.separator + objName;
		}
		if (rootDir != null) {
			File s = new File(rootDir);
			
			String name;
			for (int i = 0; i < v.size(); i++) {
				name = CSUtil.getFileNameOnly((String)(v.elementAt(i)));
				
				File f = new File(s, name);
				if (f.exists()) {
					SchdTools.copyFile(f, new File(target, name));
				}
			}
			
		}
	}
	
	/**
	 * Copies the style files found by extension under path into the home directory's template
	 * subdirectory. A null path does nothing, and an IOException is logged.
	 */
	public static void saveStyleFiles(String path) {
		if(path == null) return;
		try {
			Vector v = new Vector();
			
			Vector stylefile = RefResource.getStyleFilesByExt(path);
			if(stylefile != null && stylefile.size() > 0){
				copyFilesToDir(path, stylefile, Env.homePath, "template");
			}
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}		
	}
	
	/**
	 * A result's expiry as the request gives it: TAG_EXPIRED_TIME (and TAG_EXPIRE_METHOD) when
	 * expiry is asked for; without it none, and the result expires in 100 years.
	 */
	static void setExpiry(ResultInfo info, Hashtable params) {
		// When a time is given, 1 is the fallback handed to CSUtil.parseInt for the expiry method;
		// method 0 marks the no-expiry case below.
		Date expiretime = (Date)params.get(APIConst.TAG_EXPIRED_TIME);
		info.setExpire(expiretime != null);
		if (expiretime != null) {
			info.setExpireationTime(expiretime);
			info.setExpireationMethod(CSUtil.parseInt((String)params.get(APIConst.TAG_EXPIRE_METHOD), 1));
		} else {//set default expiration time as 100 years later
			info.setExpireationMethod(0);
			GregorianCalendar cal = new GregorianCalendar();
			cal.add(Calendar.YEAR, 100);
			info.setExpireationTime(cal.getTime());
		}
	}

	/**
	 * Returns null when the type is missing, the name is blank or invalid, or a report or catalog
	 * source is not an existing regular file. A type other than 0, 1 or 2 also yields null.
	 */
	public static ResourceInfo createResourceInfo(Hashtable params, String userName, ResourceTreeManagerImpl rtmc) throws UnknownResource {
		// -1 is the fallback when TAG_NODE_TYPE cannot be parsed, and it rejects the request.
		byte type = (byte) CSUtil.parseInt((String)params.get(APIConst.TAG_NODE_TYPE), -1);
		if(type == -1) return null;
		String name = (String) params.get(APIConst.TAG_NODE_NAME);
		if (name == null || name.trim().length() == 0 ||!CSUtil.isValidNodeName(name)) {
			return null;
		}
		if(params != null){
			// Style files are copied before the type-specific checks, so they are copied even when
			// this method later returns null.
			saveStyleFiles((String)params.get(APIConst.TAG_DEPLOY_LOCAL_STYLE_DIR));
		}
		ResourceInfo info = null;
		switch(type) {
		case 0:
			info = new ReportInfoImpl();
			info.setName(name);
			
			// The deploy-from-file path takes precedence; TAG_REPORT is used only when that path
			// is blank.
			String rptFileName = (String) params.get(APIConst.TAG_DEPLOY_FROM_FILE);
			if (rptFileName == null || rptFileName.trim().length() == 0) {
				rptFileName = (String) params.get(APIConst.TAG_REPORT);
			}
			if (rptFileName == null || rptFileName.trim().length() == 0) {
				return null;
			}
			File file = new File(rptFileName);
			if (!file.exists() || !file.isFile()) {
				return null;
			}
			// An ad hoc report whose XML type is 1 keeps its original path and is not copied. Any
			// other report is copied with its dependencies by copyReportFile, which returns the
			// archive path to store.
			if(params.get(CSUtil.TAG_REPORT_FROM_ADHOC) != null && ReportUtil.getXMLType(rptFileName) == 1) {
				((ReportInfoImpl) info).setReportFile(rptFileName);
			} else {
				((ReportInfoImpl) info).setReportFile(copyReportFile(rptFileName, userName, null, (String)params.get(APIConst.TAG_DEPLOY_LOCAL_FONT_DIR), rtmc));
			}
			break;
		case 1:
			info = new ResultInfoImpl();
			info.setName(name);
			
			// A blank or absent catalog leaves the catalog id at -1.
			int catalogid = -1;
			String catalog = (String) params.get(APIConst.TAG_CATALOG);
			if (catalog != null && catalog.trim().length() != 0) {
				catalogid = rtmc.getNodeByPath(catalog).getID();
			}
			((ResultInfoImpl) info).setCatalogReourceId(catalogid);
			// Here TAG_REPORT is a path in the resource tree, resolved to a node id, not a file
			// path as in the report case.
			int rptId = rtmc.getNodeByPath((String) params.get(APIConst.TAG_REPORT)).getID();
			((ResultInfoImpl) info).setReportResourceId(rptId);
			((ResultInfoImpl) info).setParamFile((String) params.get(APIConst.TAG_PARAM_FILE));
			((ResultInfoImpl) info).setResultFile((String) params.get(APIConst.TAG_RESULT));
			
			// When absent, result formats default to 0, report amount to -1, launch type to 0 and
			// both version numbers to 0.
			long types= CSUtil.parseLong((String)params.get(APIConst.TAG_RESULT_TYPE),0L);
			((ResultInfoImpl) info).setResultFormats(types);
			((ResultInfoImpl) info).setReportAmount(CSUtil.parseInt((String)params.get(CSUtil.TAG_RESULT_REPORT_AMOUNT), -1));
			
			((ResultInfoImpl) info).setLaunchType(CSUtil.parseInt((String)params.get(APIConst.TAG_LAUNCH_TYPE), 0));
			((ResultInfoImpl) info).setTaskId((String)params.get(APIConst.TAG_TASK_ID));
			
			setExpiry((ResultInfoImpl) info, params);
			((ResultInfoImpl) info).setSpecifiedFolder((String)params.get(APIConst.TAG_ARCHIVE_SPECIFIED_DESTINATION));
			((ResultInfoImpl) info).setCatalogVerNum(CSUtil.parseInt((String) params.get(APIConst.TAG_CAT_VERSION),0));
			((ResultInfoImpl) info).setReportVerNum(CSUtil.parseInt((String) params.get(APIConst.TAG_RPT_VERSION),0));
			
			break;
		case 2:
			info = new CatalogInfoImpl();
			info.setName(name);
			
			// Same precedence as for reports: the deploy-from-file path first, then TAG_CATALOG.
			String catFileName = (String) params.get(APIConst.TAG_DEPLOY_FROM_FILE);
			if (catFileName == null || catFileName.trim().length() == 0) {
				catFileName = (String) params.get(APIConst.TAG_CATALOG);
			}
			
			if (catFileName == null || catFileName.trim().length() == 0) {
				return null;
			}
			File catFile = new File(catFileName);
			if (!catFile.exists() || !catFile.isFile()) {
				return null;
			}
			((CatalogInfoImpl) info).setCatalog(copyToArchive(catFileName, userName, rtmc));
		}
		
		return info;
	}
	/**
	 * The node name is the file's base name. Names ending in .cat become catalogs and everything
	 * else becomes a report, each copied into the user's archive first.
	 */
	private static ResourceInfo createInfoFromFile(String fileName, String userName, String fontDir, ResourceTreeManagerImpl rtmc) {
		String name = fileName.substring(fileName.lastIndexOf(File.separator)+1);
		ResourceInfo info = null;
		
		if(name.endsWith(".cat")) {
			String resFile = copyToArchive(fileName, userName, rtmc);
			info = new CatalogInfoImpl();
			info.setName(name);
			((CatalogInfoImpl)info).setCatalog(resFile);
		} else {
			String resFile = copyReportFile(fileName, userName, null, fontDir, rtmc);
			info = new ReportInfoImpl();
			info.setName(name);
			((ReportInfoImpl)info).setReportFile(resFile);
		}
		
		return info;
	}
	
	public static void setReportHome(String home){
		reportHome = home;
	}
	
	public static void setHistDir(String path){
		histDir = path;
	}
	
	/**
	 * Resolved once: the shared history directory when one is configured, otherwise the home path
	 * plus "history". A trailing separator is ensured on every call, so "/opt/app" yields
	 * "/opt/app/history/".
	 */
	protected static String getHistDir() {
		if (histDir == null) {
			if(ServerEnv.isSharedHistDir()){
				histDir = ServerEnv.getSharedHistDir();
			}else{
	    		String homepath = Env.homePath;
	    		//no shared history directory, use default history directory
				if (!homepath.endsWith(File.separator)) {
					homepath += File.separator;
				}
				
				histDir = homepath+"history";
			}
		}
		
		if (!histDir.endsWith(File.separator)) {
			histDir += File.separator;
		}
		
		return histDir;
	}
	
	/**
	 * Delegates with merge false.
	 */
	public static void importResources(File path, Folder folder, boolean bRecursive, boolean overwrite, ResourceTreeManagerImpl rtmc, String userName){
		importResources(path, folder, bRecursive, overwrite, false, rtmc, userName);
	}
	
	public static void importResources(File path, Folder folder, boolean bRecursive, boolean overwrite, boolean merge, ResourceTreeManagerImpl rtmc, String userName) {
		// Delegates with isSpecialPath false and no params, so no style or font directory is
		// applied.
		importResources(path, folder, bRecursive, overwrite, false, rtmc, userName, false, null);
	}
	/**
	 * Imports the catalogs and reports in path into folder. Each subdirectory becomes a subfolder,
	 * reusing an existing one, and is descended only when bRecursive is set. With isSpecialPath,
	 * subdirectories are not made into folders and go through the file checks instead. A failure
	 * on one entry is logged, and the loop goes on to the next.
	 */
	public static void importResources(File path, Folder folder, boolean bRecursive, boolean overwrite, boolean merge, ResourceTreeManagerImpl rtmc, String userName, boolean isSpecialPath, Hashtable params) {

		if (!path.exists() || !path.isDirectory()) {
			return;
		}
		
		String[] files = path.list();
		
		Folder subfolder = null;
		Vector v = null;
		if(params != null){
			saveStyleFiles((String)params.get(APIConst.TAG_DEPLOY_LOCAL_STYLE_DIR));
		}
		// This font directory is passed to every report copy, including those in nested folders.
		String fontDir = params == null ? null : (String)params.get(APIConst.TAG_DEPLOY_LOCAL_FONT_DIR);
		for (int i = 0; i < files.length; i++) {
			boolean isCat = false;
			boolean isRpt = false;
			File file = new File(path, files[i]);
			try{
				if (file.isDirectory() && !isSpecialPath) {
					Hashtable nodeParams = new Hashtable();
					nodeParams.put(APIConst.TAG_NODE_NAME, files[i]);
					try {
						// Reset so that a subfolder from an earlier iteration is not reused when
						// addSubFolder throws.
						subfolder = null;
						subfolder = rtmc.addSubFolder(folder, nodeParams, userName);
					} catch (NodeExistsException ex) {//don't overwrite the folder if it exists
						// if the folder already exists, reuse it
						Node n = folder.getChild(files[i]) ;
						// An existing child is reused only when its node type is 1; any other
						// child with that name leaves subfolder null, and the directory is
						// skipped.
						if ( n != null ){
							if ( n.getNodeType() == 1 )
								subfolder = (Folder)n ;
						}
					}
					if (subfolder != null && bRecursive) {
						importResources(file, subfolder, bRecursive, overwrite, merge, rtmc, userName, false, params);
					}
				}
				else {
					// Catalogs are matched first, by name. Other files count as reports by name,
					// or when their XML type reads as 1.
					if (CSUtil.isCatalogFile(files[i])) {
						isCat = true;
					} else if (CSUtil.isOrdinaryReportFile(files[i]) || ReportUtil.getXMLType(file.getCanonicalPath()) == 1) {
						isRpt = true;
					}
					if (!isCat && !isRpt) {
						continue;
					}
					// Without overwrite, an existing child of the same name is kept and the file
					// is skipped.
					if (!overwrite && folder.hasChild(files[i]) ){
						continue;
					}
					Hashtable nodeParams = new Hashtable();
					nodeParams.put(APIConst.TAG_NODE_NAME, files[i]);
					// Type "2" for a catalog and "0" for a report match the cases in
					// createResourceInfo.
					if (isCat) {
						nodeParams.put(APIConst.TAG_NODE_TYPE, String.valueOf(2));
					} else {
						nodeParams.put(APIConst.TAG_NODE_TYPE, String.valueOf(0));
					}
					ResourceInfo resInfo = null;			
					resInfo = createInfoFromFile(file.getCanonicalPath(), userName, fontDir, rtmc);
					rtmc.addResource(folder, nodeParams, resInfo, userName);
				}
			}catch(Exception e){
				if(ServiceLogger.isLoggable(2, 3)){
					ServiceLogger.logError(e, 3);
				}
			}
		}			
	}
	
	/**
	 * Same as the directory import above, with overwrite set to true.
	 */
	public static void importResources(File path, Folder folder, boolean bRecursive, ResourceTreeManagerImpl rtmc, String userName) {
		importResources(path, folder, bRecursive, true, rtmc, userName);
	}
	
	/**
	 * Imports only the files directly inside path; subdirectories and any entry whose name equals
	 * excludeDirName, ignoring case, are skipped. Unlike the other overloads, there is no
	 * existing-child check, and the file's own path is passed as the font directory.
	 */
	static public void importResources(File path, Folder folder, String excludeDirName, ResourceTreeManagerImpl rtmc, String userName) {
		
		if (!path.exists() || !path.isDirectory()) {
			return;
		}
		
		String[] files = path.list();
		
		for (int i = 0; i < files.length; i++) {
			boolean isCat = false;
			boolean isRpt = false;
			File file = new File(path, files[i]);
			try{
				if (!file.isDirectory() && !files[i].equalsIgnoreCase(excludeDirName)) {
					if (CSUtil.isCatalogFile(files[i])) {
						isCat = true;
					} else if (CSUtil.isOrdinaryReportFile(files[i]) || ReportUtil.getXMLType(file.getCanonicalPath()) == 1) {
						isRpt = true;
					}
					if (!isCat && !isRpt) {
						continue;
					}

					Hashtable nodeParams = new Hashtable();
					nodeParams.put(APIConst.TAG_NODE_NAME, files[i]);
					if (isCat) {
						nodeParams.put(APIConst.TAG_NODE_TYPE, String.valueOf(2));
					} else {
						nodeParams.put(APIConst.TAG_NODE_TYPE, String.valueOf(0));
					}
					ResourceInfo resInfo = null;			
					resInfo = createInfoFromFile(file.getCanonicalPath(), userName, file.getCanonicalPath(), rtmc);
					rtmc.addResource(folder, nodeParams, resInfo, userName);
				}
			}catch(Exception e){
				if(ServiceLogger.isLoggable(2, 3)){
					ServiceLogger.logError(e, 3);
				}
			}
		}			
	}
	
	/**
	 * Asks RefResource for the files each .cls file in the entry's directory adds for the entry,
	 * and appends the results in listing order without removing duplicates. An exception for any
	 * one .cls file aborts the whole collection.
	 */
	private static Vector collectHdsFiles(String entry)
	        throws Exception
	    {
	        Vector rtnVector = new Vector();
	        String path, file;
	        int pos;
	        Vector v;
	        
	        pos = entry.lastIndexOf(File.separator);
	        path = entry.substring(0, pos);
	        File dir = new File(path);
	        if(dir.exists() && dir.isDirectory()) {	        	
	        	String[] list = dir.list();
	        	file = null;
	            for (int i = 0; i < list.length; i++) {                
	                file = list[i];
	                if(file != null && file.endsWith(".cls")){
	                	file = path + File.separator + file;
	                	v = null;
	                	try {
	                		v = RefResource.getHdsFiles(entry, file);
	                	} catch (Exception e) {
	                		throw e;
	                	}
	                	if (v != null && v.size() > 0) {
	                		for (int j = 0; j < v.size(); j++) {
	                			rtnVector.addElement(v.elementAt(j));
	                		}
	                	}
	                }
	            }
	        }
	        
	        return rtnVector;
	    }	

	/**
	 * Copies a report and its referenced, NLS, font and style files into archivePath, which
	 * defaults to the user's archive path. Subreports are copied recursively into the same
	 * directory. Returns archivePath plus the report's base name, even when copying failed.
	 */
	private static String copyReportFile(String rptFileName, String userName, String archivePath, String fontDir, ResourceTreeManagerImpl rtmc) {
		String rptName = null;
		String dirName = null;
		int pos;
		
		if(archivePath == null){
			archivePath = (rtmc.getVersionService()).getArchivePath(userName);
		}
		if (!archivePath.endsWith(File.separator)) {
			archivePath += File.separator;
		}
		pos = rptFileName.lastIndexOf(File.separator);
		rptName = rptFileName.substring(pos + 1);
		dirName = rptFileName.substring(0, pos);
		
		//avoid loop link when copy subreports
		if(!copyingStack.empty()){
			for(int i = 0; i < copyingStack.size(); i++){
				if(((String)copyingStack.get(i)).equals(rptFileName)){
					ServiceLogger.logDebug("ResourceToolkit.copyRptToHistDir, "+
						"for deployment."+
						"\nReport \""+
						rptFileName+
						"\" has already been copied."+
						" -- Maybe cause by loop link."+
						"\nIgnore copy this time."+
						"\nreturn value=" + 
						(archivePath+rptName)
					); 
		            return archivePath+rptName;
				}
			}
		}
		// Every exception in the copy below is caught, so the pop at the end runs for each push
		// and the stack stays balanced.
		copyingStack.push(rptFileName);
		
		try {
			if (rptFileName.endsWith(".cls") || rptFileName.endsWith(".rpt") || rptFileName.endsWith(".clx")) {
				SchdTools.copyFile(new File(rptFileName), new File(archivePath, rptName));
				Vector v = RefResource.getRptRefFiles(rptFileName);
				if (v != null) {
					copyFileList(dirName, archivePath, v);
				}
			
				v = RefResource.getNlsFilesWithoutEnv(rptFileName);
				
				if (v != null && v.size() > 0) {
					copyFileList(dirName, archivePath, v);
				}
			
				copyFontFiles(dirName, rptFileName, fontDir);
			
				v = RefResource.getStyleFilesWithoutEnv(rptFileName);
				if (v != null && v.size() > 0) {
					copyFilesToDir(dirName, v, Env.homePath, "template");
				}
			
				v = RefResource.getSubreportFiles(rptFileName);
				if (v != null && v.size() > 0) {
					for (int i = 0; i < v.size(); i++) {
						String subFileName = dirName + File.separator + (String)v.elementAt(i) ;
						// Subreport names that resolve outside the report's own directory are
						// skipped.
						if (!isInsideDir(dirName, new File(subFileName))) {
							continue;
						}
						copyReportFile(subFileName, userName, archivePath, fontDir, rtmc );
					}
				}
			} else if (rptFileName.endsWith(".xpt") || rptFileName.endsWith(".xpt.xml")) {
				// Copies every file in the directory that matches the base name before ".xpt"
				// followed by ".*". For example, "sales.xpt.xml" gives the pattern "sales.*".
				String tname = rptName.substring(0, rptName.lastIndexOf(".xpt"));
				WildcardMatcher wm = new WildcardMatcher(tname+".*", false, 2);
				File dir = new File(dirName);
				String[] list = dir.list(wm);
				File sf, df;
				for (int i = 0; i < list.length; i++) {
					sf = new File(dir, list[i]);
					df = new File(archivePath, list[i]);
					SchdTools.copyFile(sf ,df);
				}
			} else {	
				// Any other extension copies only the file itself, without references.
				File sf = new File(rptFileName);
				File df = new File(archivePath, rptName);
				SchdTools.copyFile(sf, df);
			}
		} catch (Exception e1) {
			if(ServiceLogger.isLoggable(2, 2)){
				ServiceLogger.logError(e1, 2);
			}
		}
		copyingStack.pop();
		return archivePath+rptName;
	}
	
	/**
	 * Copies each listed name from dirName to the same relative name under archivePath. A name
	 * whose source or target resolves outside its directory, such as "../x", is skipped.
	 */
	private static void copyFileList(String dirName, String archivePath, Vector v) {
		if (v == null) {
			return;
		}
		
		int size = v.size();
		
		String name;
		File src, dist;
		for (int i = 0; i < size; i++) {
			name = (String) v.elementAt(i);
			src = new File(dirName, name);
			dist = new File(archivePath, name);
			if (!isInsideDir(dirName, src) || !isInsideDir(archivePath, dist)) {
				continue;
			}
			SchdTools.copyFile(src, dist);				
		}
	}		

	/**
	 * Compares canonical paths with a trailing separator on both sides, so the directory itself
	 * counts as inside, but "/a/bc" is not inside "/a/b". When a canonical path cannot be
	 * resolved, the file counts as outside.
	 */
	private static boolean isInsideDir(String dir, File f) {
		try {
			String base = new File(dir, ".").getCanonicalPath();
			String p = f.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return (p + File.separator).startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

}
