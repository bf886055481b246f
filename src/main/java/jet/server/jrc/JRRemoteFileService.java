package jet.server.jrc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;

import jet.cs.CSUtil;
import jet.server.api.RemoteFileService;
import jet.server.intf.jrs.RemoteFileAccess;
import jet.server.rmi.RemoteObjectFactory;
import jet.util.WildcardMatcher;

/**
 * Client-side file service that works directly on the local file system when the target host is
 * this machine, and otherwise forwards every call to a RemoteFileAccess stub obtained over RMI.
 */
public class JRRemoteFileService implements RemoteFileService {
	private RemoteFileAccess remoteAccess = null;
    private final int BUFFER_SIZE = 512000;
	private boolean isLocal = false;
	private String fileSeparator = File.separator;
	private StringBuffer pathBuffer = new StringBuffer();
	
	public boolean exists(String path) throws java.rmi.RemoteException {
		return isLocal?new File(path).exists():remoteAccess.exists(path);
	}
	/**
	 * Times within one minute count as equal, so an existing copy whose timestamp differs by less
	 * than 60,000 ms and whose length matches is not transferred again.
	 */
	private boolean isSameTime(long t1,long t2)
	{
		if(Math.abs(t1-t2) < 1000*60)
		{
			return true;
		}
		return false;
	}
	public String getParent(String path) throws java.rmi.RemoteException{
	    //path is full route name
        return isLocal ? new File(path).getParent() : remoteAccess.getParent(path);
	}
	/**
	 * constructor /f
	 * @param host Host name for the Jet Server.
	 * @param port Port no. for service in the Jet Server.
	 * @return No return value. Create an instance of <CODE>JRRemoteFileService</CODE>
	 *	as a remote file service component.
	 */
	public JRRemoteFileService(String host, int port) throws Exception
	{
	    //判断是否是本机
	    InetAddress inet = null;
	    try{
		    inet =InetAddress.getLocalHost();
	    }catch(java.net.UnknownHostException e){
		    System.out.println("Warning:"+e.getMessage());
	    }
	    // A null host, "localhost", or a match on this machine's host name or address selects
	    // local mode; if the local host cannot be resolved, the service always goes remote.
	    if(inet!=null && ( host==null || host.equalsIgnoreCase("localhost") || inet.getHostName().equalsIgnoreCase(host) ||
			      inet.getHostAddress().equals(host) )){
		isLocal = true;
	    }
	    else{
		    remoteAccess =(RemoteFileAccess)RemoteObjectFactory.getRemoteObject(host,port,"RemoteFileService");
		    // The separator is held per instance, so a remote host's separator affects only
		    // getRemoteFileSeparator and path joining of this service.
		    fileSeparator = remoteAccess.getFileSeparator();
	    }
	}
	/**
	 * Read a remote file as a input stream.
	 * @param path Remote file name (full route name).
	 * @return No return value. Create <CODE>InputStream</CODE> to read 
	 * the remote file. 
	 */
	public InputStream readFile(String path) throws IOException {
		return isLocal? new FileInputStream(path) : (InputStream) new JRInputStream(remoteAccess, path);
	}
	/**
	 * Write an input stream into a remote file.
	 * @param in Input <CODE>InputStream</CODE> object. This value is a stream to be written
	 * into the remote file <CODE>fn</CODE>. 
	 * @param fn Remote file name (full route name) as an output stream.
	 */
	public void writeFile(InputStream in, String fn) throws IOException
	{
		byte[] buf = new byte[BUFFER_SIZE];
		int cnt=0;
		if(isLocal){
			FileOutputStream fo = new FileOutputStream(fn);
			while ((cnt=in.read(buf, 0, BUFFER_SIZE))!=-1)
			{
				fo.write(buf, 0, cnt);
			}
			in.close();
			fo.close();
			return;
		}
		remoteAccess.openForWrite(fn);
		while ((cnt=in.read(buf, 0, BUFFER_SIZE))!=-1)
		{
			remoteAccess.write(buf, 0, cnt, fn);
		}
		in.close();
		remoteAccess.close();
	}

    /**
     * list the files based on a wildcard, include *.*, *
     */
    public String[] list(String path,String wild)throws IOException{
        return  isLocal ? (new File(path)).list(new WildcardMatcher(wild,false)) : remoteAccess.list(path,wild);
    }
	/**
	 * Copy a file or a folder to local from remote.
	 * @param remotePathFileName The full name of a file or a folder in the server side.
	 * If its name contains the character '*' or '?' as a match string, all files in the folder
	 * that matches the string are read. If the parameter indicates a folder, all files 
	 * in the folder are read.
	 * @param localPathFileName Full name in the client side. This value can also indicate a folder.
	 */
	public synchronized void copyFromRemote(String remotePathFileName, String localPathFileName)
		throws IOException 
	{
		copyFromRemote(remotePathFileName,localPathFileName,true);
	}
	
	/**
	 * Copy a file or a folder to local from remote.
	 * @param remotePathFileName A full name of a file or a folder in the server side. If its name
	 * contains the character '*' or '?' as a match string, all files in the folder that matches
	 * the string are read. If the parameter indicates a folder, all files in the folder are read.
	 * @param localPathFileName Full name in the client side. This value can also indicate a folder.
	 * @param subfolders If true, all files in the subfolders of the path in the parameter <CODE>remotePathFileName</CODE>
	 * are read.
	 */

	public synchronized void copyFromRemote(String remotePathFileName, String localPathFileName,boolean subfolders)
		throws IOException
	{
	    String remotePath = null, localPath = null;
	    boolean isFolder=false;
	    String[] f;
	    String fullPathName;
	    // A '*' or '?' anywhere makes the source a match list: the parent folder is copied,
	    // filtered by the last name segment.
	    if(remotePathFileName.indexOf("*")!=-1 || remotePathFileName.indexOf("?")!=-1){//matchlist
	        remotePath = CSUtil.getPathAndName(remotePathFileName)[0];
	        if(localPathFileName.indexOf("*")!=-1 || localPathFileName.indexOf("?")!=-1)
                localPath = CSUtil.getPathAndName(localPathFileName)[0];
	        else
	        	localPath = localPathFileName;
	        isFolder = true;
	    }
	    else{//not matchlist
	        remotePath = remotePathFileName;
	        localPath = localPathFileName;
	        isFolder = isDirectory(remotePathFileName);
	    }
	    
	    if (!exists(remotePath)) {
            throw new IOException ("File not found "+remotePath);
        }
        
	    File dirOrFile;
	    if(isFolder){
	       	//localPath (localpath[0])可能是一个文件或不存在,如果是文件，就从文件中分出路径 
	    	if(!localPath.endsWith(File.separator))	
	    	    localPath +=File.separator;
		    // isDirectory and mkdir are called with the local flag here because localPath is
		    // always on the client side, even in remote mode.
		    if(!isDirectory(localPath,true) && !mkdir(localPath,true)){//本地文件夹可能还没创建
	        	throw new IOException("Fail to create folder "+localPath);   
	    	}
	    	//为了复制到windows的系统，假如源文件名中含有*或者？
	    	if(isLocal){
		   		 dirOrFile = new File(remotePath);
		    	 // When the remote path holds no wildcard it is a plain folder and every entry is
		    	 // listed.
		    	 if(remotePath.equals(remotePathFileName)) //使windows显示多个文件夹，unix显示*
		         	f = dirOrFile.list(null);//not include subfolder
		     	 else
		         	f = dirOrFile.list(new WildcardMatcher(getName(remotePathFileName),false));
		    	
	    	}
	    	else{
		    	if(remotePath.equals(remotePathFileName)) //使windows显示多个文件夹，unix显示*
		         	f = remoteAccess.list(remotePathFileName,"*");//not include subfolder
		     	 else
		         	f = remoteAccess.list(remotePath,getName(remotePathFileName)); //not include subfolder
			}       
	    }
	    else{//not directory
	        // A local target ending in a separator names a folder, and the remote file name is
	        // appended to it.
	        if(localPath.endsWith(File.separator)){
	            String lfile = localPath + getName(remotePathFileName);
	            if(!isInsideFolder(localPath, lfile))
	                throw new IOException("Invalid file name "+lfile);
	            downloadFile( remotePath,lfile);
	        }
	        else
	        	downloadFile( remotePath,localPath);
	        return;
	    }
        // Uses the remote separator, because list() returns bare names that must be joined onto
        // the server path.
        if(!remotePath.endsWith(fileSeparator)) remotePath +=fileSeparator;
	    for(int i=0;i<f.length;i++){
		    String s = f[i];
	        // pathBuffer is an instance field reused on every iteration; it is cleared before each
	        // join, and the methods using it are synchronized.
	        pathBuffer.delete(0,pathBuffer.length());
	        fullPathName = pathBuffer.append(remotePath).append(s).toString();
	        pathBuffer.delete(0,pathBuffer.length());
	    	String lfile = pathBuffer.append(localPath).append(s).toString();
	        // A listed name that resolves outside the local target folder, such as one containing
	        // "..", aborts the copy instead of writing elsewhere.
	        if(!isInsideFolder(localPath, lfile))
	            throw new IOException("Invalid file name "+s);
	        if(!isDirectory(fullPathName)){ 
	        	downloadFile(fullPathName, lfile);
	        }
	        else
	        if(subfolders) copyFromRemote( fullPathName,lfile);
	    }
	}

	/**
	 * Compares canonical paths, which resolves ".." and links; the separator is added to the base
	 * so that "/a/bc" does not count as inside "/a/b".
	 */
	private static boolean isInsideFolder(String folder, String file) throws IOException {
	    String base = new File(folder).getCanonicalPath();
	    if(!base.endsWith(File.separator)) base += File.separator;
	    return new File(file).getCanonicalPath().startsWith(base);
	}

	/**
	 * Get the time at which the file or folder was last modified. 
	 * @param path File name or path name (full route name).
	 * @return The time the file or folder was last modified, measured in milliseconds 
	 * since January 1, 1970.
	 */
	public long lastModified(String path) throws java.rmi.RemoteException{
		return (isLocal ? new File(path).lastModified():remoteAccess.lastModified(path));
	}

	/**
	 * Get the file's path name in a server computer.
	 * @return String Returns the remote home path, or null for a local service.
	 */
	public String getRemoteHomePath() throws java.rmi.RemoteException{	
		String path = null;
		return (isLocal?path:remoteAccess.remoteHomePath());
	}

	/**
	 * 下载remote文件到本地，如果本地文件已经存在，且时间，大小与remote一致，则不理睬
     */
    private synchronized void downloadFile(String remoteFile, String localfile)throws IOException{
        byte[] buf = new byte[BUFFER_SIZE];
        int cnt=0;
        File f2 = new File(localfile);
        if(isLocal){
        	File f1 = new File(remoteFile);
        	// A missing or empty source is skipped silently, so zero-length files are never copied
        	// in local mode.
        	if(!f1.exists() || f1.length()==0) return;
	        if(f2.exists()){
	            if(  f1.length() == f2.length() && isSameTime(f1.lastModified(),f2.lastModified()) ) 
	    	        return;
	        }
	        else if( !f2.getParentFile().exists()){
		        f2.getParentFile().mkdirs();
	        }
	        FileInputStream fi = new FileInputStream(remoteFile);
            FileOutputStream fo = new FileOutputStream(localfile);
	        while ((cnt=fi.read(buf, 0, BUFFER_SIZE))!=-1)
	        {
                fo.write(buf, 0, cnt);
	        }
	        fi.close();
            fo.close();
            if(System.getProperty("java.version").compareTo("1.2")>=0)
                f2.setLastModified(f1.lastModified());
            return;
	    }//end if local
    //下面是读远程文件
        if(f2.exists()){
            if(  remoteAccess.length(remoteFile) == f2.length() && 
                 isSameTime(remoteAccess.lastModified(remoteFile),f2.lastModified()) ){ 
    	        // The skip path also closes the remote handle, keeping open and close paired for
    	        // the shared remote session.
    	        remoteAccess.close();
	            return;
	        }
        }
        else if( !f2.getParentFile().exists()){
	        f2.getParentFile().mkdirs();
        }
	    try{
            final int fSize = remoteAccess.openForRead(remoteFile);
	        FileOutputStream fo = new FileOutputStream(localfile);
	        byte [] b;
	        // The first chunk is capped at the file size, so a file smaller than 512,000 bytes is
	        // read in a single request.
	        int bufLen = (BUFFER_SIZE > fSize)?fSize:BUFFER_SIZE;
	        int start = 0;
            while ((b=remoteAccess.read(start,bufLen,remoteFile)).length!=0)
            {
		        fo.write(b);
		        start += bufLen;
		        // Shrinks the last request to the remainder; with fSize 1,200,000 the requests are
		        // 512,000, 512,000 and 176,000 bytes. The loop ends when the server returns an
		        // empty array.
		        if(start+bufLen>fSize) bufLen = fSize - start;
            }
           	fo.close();
            // This is a string comparison of the version, and setLastModified exists only from 1.2
            // on. Copying the timestamp lets the one-minute check skip the next transfer.
            if(System.getProperty("java.version").compareTo("1.2")>=0){
                long ll = remoteAccess.lastModified(remoteFile);
                f2.setLastModified(ll);
            }
	    }catch(IOException e){
	        throw e;
        }finally{
        	// Runs on success and on failure, so the read handle opened by openForRead is always
        	// released.
        	remoteAccess.close();
        }
    }
	/**
	 * Judge if the file name specified in parameter <CODE>path</CODE> is a folder.
	 * @param path File name or path name (full route name).
	 * @return The boolean value. Returns true (boolean) if <CODE>path</CODE> is a folder. 
	 * Otherwise, returns <CODE>false</CODE>.
	 */
	public boolean isDirectory(String path) throws java.rmi.RemoteException{
	 	return isDirectory(path,isLocal);
	}
    private boolean isDirectory(String path,boolean isLocalFlag)throws java.rmi.RemoteException{
        if(isLocalFlag){
            return (new File(path)).isDirectory();
        }
        else
        	return remoteAccess.isDirectory(path);
    }
	/**
	 * Get the file separator of the remote computer.
	 * @return String Returns the remote file separator string.
	 */
	public String getRemoteFileSeparator() throws java.rmi.RemoteException{
		return fileSeparator;
	}

	/**
	 * Get the file name.
	 * @param fn String value. File name or path name (full route name).
	 * @return String Returns just the file name. If <CODE>fn</CODE> is a folder, returns 
	 * just the last folder name. If the argument <CODE>fn</CODE> represents only a file 
	 * name in the current path, returns just the file name.
	 */
	public String getName(String fn) throws java.rmi.RemoteException{
		return isLocal ? new File(fn).getName() : remoteAccess.getName(fn);
	}
	private boolean mkdir(String dirName,boolean isLocalFlag)throws java.rmi.RemoteException{
        if(isLocalFlag){
	        File dir = new File(dirName);
	        // Returns false when the path already exists, so callers must check isDirectory first.
	        return (!dir.exists())?dir.mkdirs():false;
        }
        else{
	        return remoteAccess.mkdir(dirName);
	    }
    }   
	private boolean mkdir(String dirName)throws java.rmi.RemoteException{
		return mkdir(dirName,isLocal);
	}

    /**
     * Copy the files from the local to a remote server side.
	 * @param localFilePathname Full path name in the client side. This value can also 
	 * indicate a folder. Example : <CODE>"/mytmp"</CODE>.
	 * @param remoteFilePathname A full name of a file or a folder in the server side. 
	 * If its name contains the character '*' or '?' as a match string, all files in the 
	 * folder that matches the string are written. If the parameter indicates a folder, 
	 * all files in the folder are written.
     */
    public synchronized  void copyToRemote(String localFilePathname , String remoteFilePathname)
        throws IOException
    {
	    copyToRemote(localFilePathname,remoteFilePathname,true);     
	}
    public synchronized  void copyToRemote(String localFilePathname , String remoteFilePathname,
                                boolean recursive)
        throws IOException
    {
	    String [] f;
	    String remotePath;
	    boolean isFolder = false;
	    File sepFile = null, localmain=null; 
	    int pathPos = -2;
        if(localFilePathname.indexOf("*")!=-1 || localFilePathname.indexOf("?")!=-1){
            localmain = new File(localFilePathname);
            sepFile = new File(localmain.getParent());
            if(!sepFile.exists()){
               throw new IOException("File not found "+localmain.getParent());
            }
            // pathPos stays -2 when the name has no wildcard, and that marks the listing as
            // unfiltered.
            pathPos = localFilePathname.lastIndexOf(File.separator);
            remotePath = remoteFilePathname;
            if(remotePath.indexOf("*")!=-1 || remotePath.indexOf("?")!=-1)
            	remotePath = CSUtil.getPathAndName(remotePath)[0];
            isFolder = true;
        }
        else{
            sepFile = new File(localFilePathname);
            if(!sepFile.exists()){
               throw new IOException("File not found "+localFilePathname);
            }
	        remotePath = remoteFilePathname;
            isFolder = sepFile.isDirectory();
        }
	    if( isFolder ){
            if( !remotePath.endsWith(fileSeparator))
                remotePath += fileSeparator;
            if( !isDirectory(remotePath) ){
               if(!mkdir(remotePath))
                   throw new IOException("Fail to create folder "+remotePath);
            }
	        if(pathPos==-2){//已路径为/结束,无*或?
                f = sepFile.list(null);//not include subfolder
            }
	        else{//路径为xx/yy/*或xx/yy/bb*形
			    // The text after the last separator is the pattern; for xx/yy/bb* it is bb*.
			    f = sepFile.list(new WildcardMatcher(localFilePathname.substring(pathPos+1),false));
		    }
            String ls = sepFile.getAbsolutePath();
            if(!ls.endsWith(File.separator)) ls += File.separator;
	        for(int i=0;i<f.length;i++){
				if(!(new File(ls+f[i])).isDirectory()){ 
					uploadFile(ls+f[i],remotePath+f[i]);
				}
				else if(recursive){
					copyToRemote( 
							ls+f[i]+File.separator,//local folder 
							remotePath+f[i]+File.separator);//remote folder
				} 
	        }
        }//end isFolder
	    else{
	        // A remote target ending in the separator is a folder, so the local file name is
	        // appended to it.
	        if(remotePath.endsWith(fileSeparator))
	            remotePath = remotePath + sepFile.getName();
			uploadFile(localFilePathname,remotePath);
	    }
    }
     public boolean delete(String fileName) throws java.rmi.RemoteException{
         return isLocal ? new File(fileName).delete() :  remoteAccess.delete(fileName);
     }
     private synchronized void uploadFile(String localfile,String remoteFile)throws IOException{
         byte[] buf = new byte[BUFFER_SIZE];
	     int nreads=0;
	     // The input is opened before the skip check, so a missing local file throws
	     // FileNotFoundException here.
	     FileInputStream fin = new FileInputStream(localfile);
	     File ff = new File(localfile);
         if(isLocal){
	        File f2 = new File(remoteFile);
    	    // In local mode the skip test compares the source against the destination path; a
    	    // missing destination has length 0, so it never matches a nonempty source.
    	    if(ff.exists() && f2.length() == ff.length() 
    	            && isSameTime(f2.lastModified(),ff.lastModified()) ){
    	        	fin.close();
    	        	return;
	        }
		    FileOutputStream fo = new FileOutputStream(remoteFile);
            while ((nreads=fin.read(buf, 0, BUFFER_SIZE))!=-1)
            {
                fo.write(buf, 0, nreads);
            }
            fin.close();
            fo.close();
            if(System.getProperty("java.version").compareTo("1.2")>=0)
                f2.setLastModified(ff.lastModified());
            return;   
         }//end Local
         if(ff.exists()&& remoteAccess.length(remoteFile) == ff.length() 
 	            && isSameTime(remoteAccess.lastModified(remoteFile),ff.lastModified()) ){
	        	fin.close();
	        	remoteAccess.close();
		        return;
	     }
         // The open, write and close sequence must stay in this order because the remote side
         // tracks a single open file per session.
         remoteAccess.openForWrite(remoteFile);
         while ((nreads=fin.read(buf, 0, BUFFER_SIZE))!=-1){
              remoteAccess.write(buf, 0, nreads, remoteFile);
         }
         fin.close();
         remoteAccess.close();
         if(System.getProperty("java.version").compareTo("1.2")>=0){
             final long ll = ff.lastModified();
             remoteAccess.setLastModified(remoteFile,ll);
         }
    }
    public long length(String file)throws java.rmi.RemoteException{
        return isLocal? (new File(file)).length() :remoteAccess.length(file);
    }

    
}
