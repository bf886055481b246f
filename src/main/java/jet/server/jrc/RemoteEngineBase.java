/*
 * RMI-exported base for report engines that are either local, using the EngineManager passed in
 * directly, or remote, reached through a file service and an EngineManager looked up by host and
 * port. Its path helpers map file names between the local temp and history directories and the
 * remote home path; for local engines they return names unchanged. It also holds task and sequence
 * IDs and, through the JREngineManager set by setJREngineManager, reports the local host and port
 * and releases the engine reference.
 */
package jet.server.jrc;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

import jet.Env;
import jet.bean.JREngine;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.jrc.track.Tracker;
import jet.server.jrserver.JRResourceManager;
import jet.server.rmi.RemoteObjectFactory;

public class RemoteEngineBase extends UnicastRemoteObject {

	// ^ Instance Fields ...................................................................................

	protected boolean isLocal = false;
	protected JRResourceManager rscMan = null;
	protected String host = null, port = null;
	protected JRRemoteFileService fileService = null;
	protected EngineManager manager = null;

	protected JREngineManager localManager = null;

	protected RemoteTaskListener taskListener = null;

	private String taskID=null;
	private String sequenceID = null;

	/**
	 * True when the path's directory plus a separator equals the temp directory (ignoring case)
	 * and the temp directory is shared, or when it lies under the history directory and that
	 * directory is shared.
	 */
	protected boolean isSharedDir(String path){
		String []s=CSUtil.getPathAndName(path);
		s[0]=s[0]+CSUtil.fileSep;
		if(s[0].equalsIgnoreCase(rscMan.getTempDir())&&ServerEnv.isSharedTempDir()){
			return true;
		}else if(ServerEnv.isSharedHistDir()&&s[0].startsWith(rscMan.getHistDir())){
			return true;
		}else{
			return false;
		}
	}

	// ^ Constructors ......................................................................................

	public RemoteEngineBase(JRResourceManager rscMan, EngineManager manager) throws RemoteException{
		this.rscMan = rscMan;
		this.isLocal = true;
		this.manager = manager;
	}

	/**
	 * Any failure building the file service or looking up the remote manager, including a
	 * non-numeric port, is rethrown as a RemoteException.
	 */
	public RemoteEngineBase(String ip, String port, JRResourceManager rscMan) throws RemoteException{
		this.rscMan = rscMan;
		this.isLocal = false;
		this.host = ip;
		this.port = port;

		try {
			fileService = new JRRemoteFileService(ip, Integer.parseInt(port));
		} catch (Exception ex) {
			throw new java.rmi.RemoteException("", ex);
		}

		try {
			manager = (EngineManager) RemoteObjectFactory.getRemoteObject(ip, Integer.parseInt(port), "EngineManager");
		} catch (Exception ex1) {
			throw new java.rmi.RemoteException("", ex1);
		}
	}

	// ^ Public Instance Methods ...........................................................................

	public String getLocalHistName(String fileName){
		if(isLocal){
			return fileName;
		}

		String tempFile = null;
		int separator = fileName.lastIndexOf(CSUtil.fileSep);
		if(separator >= 0){
			tempFile = rscMan.getHistDir() + fileName.substring(separator + 1);
		}
		return tempFile;
	}

	/**
	 * Replaces the first Env.homePath-length characters with the remote home path, e.g. home
	 * "/opt/app" and "/opt/app/hist/a.pdf" give the remote home plus "/hist/a.pdf"; fileName must
	 * begin with the local home path.
	 */
	public String getRemoteName(String fileName) throws RemoteException{
		if(isLocal){
			return fileName;
		}
		String remoteHistDir = fileService.getRemoteHomePath();
		int pos = Env.homePath.length();
		remoteHistDir += fileName.substring(pos);
		return remoteHistDir;
	}

	public String getHost(){
		return host;
	}

	public String getLocalHost() throws RemoteException{
		if(localManager == null){
			return null;
		}else{
			return localManager.getHost();
		}
	}

	/**
	 * Logs a trace line with the engine ID (available only for JRReportEngine instances) and the
	 * sequence ID, then needs setJREngineManager to have been called before the reference is
	 * released.
	 */
	public void decRptEngineRef(){
		JREngine engine = null;
		StringBuffer sb=new StringBuffer();
		if (this instanceof JRReportEngine){
			engine = ((JRReportEngine) this).getJREngine();
		}
		if(engine instanceof JREngine){
			sb.append("Engine dequeue: [engineID=").append(engine.getID());
		}else{
			sb.append("Engine dequeue: [engine=null");
		}
		sb.append("; sequenceID=");
		// Any failure reading the sequence ID only leaves it out of the trace line.
		try{
			sb.append(getSequenceID());
		}catch(Throwable e){}
		sb.append("]");
		Tracker.dump(sb.toString());
		localManager.decRptEngineRef(this);
	}

	public void setJREngineManager(JREngineManager lm){
		localManager = lm;
	}

	/**
	 * Copies each local file into destFile's directory under its own base name, e.g. "/l/a.gif"
	 * with destFile "/r/tmp/out.pdf" goes to "/r/tmp/a.gif"; it uses fileService, which only the
	 * remote constructor creates.
	 */
	protected void copyFiles(List files, String destFile) throws RemoteException{
		String []s=CSUtil.getPathAndName(destFile);
		s[0]=s[0]+CSUtil.fileSep;
		try{
			if(files != null){
				for(int i=0; i<files.size(); i++){
	  				String localFileName = (String)files.get(i);
					File f = new File(localFileName);
					String file = f.getName();
					fileService.copyToRemote(localFileName, s[0] + file);
				}
			}
		}catch(Exception e){
			throw new RemoteException("", e);
		}
	}

	/**
	 * Same mapping as getLocalHistName, but into the local temp directory.
	 */
	public String getLocalName(String fileName){
		if(isLocal){
			return fileName;
		}

		String tempFile = null;
		int separator = fileName.lastIndexOf(CSUtil.fileSep);
		if(separator >= 0){
			tempFile = rscMan.getTempDir() + fileName.substring(separator + 1);
		}
		return tempFile;

	} 
	public void setSequenceID(String ID) throws RemoteException {
	
		sequenceID = ID;
	}
	public String getSequenceID() throws RemoteException {
		
		return sequenceID;
	}

	public void setTaskID(String taskID) throws RemoteException {

		this.taskID = taskID;
	}
	public String getTaskID() throws RemoteException {
		
		return taskID;
	}


	public boolean isLocal(){
		return isLocal;
	}
	public String getPort(){
		return port;
	}

	public String getLocalPort() throws RemoteException{
		if(localManager == null){
			return null;
		}else{
			return localManager.getPort();
		}
	}

}
