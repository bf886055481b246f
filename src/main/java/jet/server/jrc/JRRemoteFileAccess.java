package jet.server.jrc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.Env;
import jet.server.ServerEnv;
import jet.server.intf.jrs.RemoteFileAccess;
import jet.server.log.ServiceLogger;
import jet.util.WildcardMatcher;

/**
 * <p>Title: リモートファイルアクセス実装クラス</p>
 * <p>Description: サーバ上のファイルのアップロード/ダウンロードを提供する。</p>
 */
public class JRRemoteFileAccess extends UnicastRemoteObject implements RemoteFileAccess{

	/**
	 * Creating an instance exports it through the UnicastRemoteObject constructor, so it can take
	 * remote calls; a failed export surfaces as this RemoteException.
	 */
	public JRRemoteFileAccess() throws RemoteException{
		super();
	}

	/**
	 * 指定パスのファイルの存在確認をおこなう。
	 * @param path チェックされるパス
	 * @return  存在すればtrue
	 */
	public boolean exists(String path) {
		if(ServerEnv.isTest(3))ServiceLogger.logDebug("RemoteFileAccess.exists:" + path);
		File f = new File(path);
		return f.exists();
	}

	/**
	 * 接続を終了
	 */
	public void close() throws IOException{
		if(ServerEnv.isTest(3))ServiceLogger.logDebug("RemoteFileAccess.close:");
	}

	/**
	 * 書き込みのために接続を開く
	 * @param path 出力のフルパス
	 * @throws IOException
	 */
	public void openForWrite(String path) throws IOException{
		if(ServerEnv.isTest(3))ServiceLogger.logDebug("RemoteFileAccess.openForWrite:" + path);
		// The directory is everything before the last separator; a path without one makes
		// lastIndexOf return -1, substring throws, and the error is logged and rethrown as a
		// RemoteException.
		try {
			// ディレクトリが存在しない場合作成
			File dir = new File(path.substring(0, path.lastIndexOf(File.separator)));
			if(!dir.exists())
				dir.mkdirs();
			
			// ファイルが存在する場合削除
			File f = new File(path);
			// Any old file is removed because write always appends; without this, a new upload
			// would be added after the previous content.
			if(f.exists()){
				f.delete();
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
			throw new RemoteException("", e);
		}
	}

	/**
	 * 読み込みのために接続を開く
	 * @param path 接続するファイルのフルパス
	 * @return ファイルサイズ
	 * @throws IOException
	 */
	public int openForRead(String path) throws IOException{
		if(ServerEnv.isTest(3))ServiceLogger.logDebug("RemoteFileAccess.openForRead:" + path);
		// Nothing is actually opened or held here, which is why close has nothing to release; a
		// missing file gives length 0 rather than an error.
		try {
			File f = new File(path);
			return (int)f.length();
		} catch (Exception e) {
			ServiceLogger.logError(e);
			throw new RemoteException("", e);
		}
	}

	/**
	 * 指定のディレクトリ配下にあるファイル名の配列を戻します。
	 * @param dirPath ディレクトリのパス
	 * @param filter フォルダ（ファイル）フィルタ
	 * @return ファイル・ディレクトリ名の配列
	 */
	public String[] list(String dirPath, String filter){
		if(ServerEnv.isTest(3))ServiceLogger.logDebug("RemoteFileAccess.list:" + dirPath + " filter=" + filter);
		File dirFile = new File(dirPath);
		WildcardMatcher wm = new WildcardMatcher(filter, false);
		// File.list returns null when dirPath is not a readable directory, and that null is passed
		// back to the caller.
		return dirFile.list(wm);
	}

	/**
	 * ファイルへの書き込み
	 * @param buf 書き込みデータ
	 * @param off バッファの開始位置
	 * @param len 書き込むバイト数
	 * @param path 出力のフルパス
	 * @throws IOException,RemoteException
	 */	
	public synchronized void write(byte[] buf, int off, int len, String path) throws IOException, RemoteException{
		if(ServerEnv.isTest(3))ServiceLogger.logDebug("RemoteFileAccess.write:" + path + " off=" + off + " length=" + len);
		
		FileOutputStream out = null ;
		// Each call opens, appends and closes the file, so chunks must be sent in order.
		// synchronized keeps two calls on this instance from interleaving.
		try {
			// 追記モード で 出力ストリームをオープン
			out = new FileOutputStream(path, true);
			out.write(buf, off, len);
		} catch (IOException e) {
			ServiceLogger.logError(e);
			throw e;
		} catch (Exception e) {
			ServiceLogger.logError(e);
			throw new RemoteException("", e);
		} finally {
			if ( out != null )
				out.close() ;
		}
	}

	/**
	 * ファイルを読み込みバイト配列で戻す
	 * @param off 開始位置
	 * @param len 読み込むバイト数
	 * @param path ファイルパス
	 * @return 読み込んだデータ
	 * @throws IOException
	 */
	public synchronized byte[] read(long off, int len, String path) throws IOException{
		if(ServerEnv.isTest(3))ServiceLogger.logDebug("RemoteFileAccess.read:" + path + " startoff=" + off + " length=" + len);
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			byte[] buf = null;
			// A zero length returns an empty array without opening a seek, so the offset is
			// ignored.
			if (len != 0) {
				buf = new byte[len];
				// Every call reopens the file and skips from its start, so chunks can be read in
				// any order.
				in.skip(off);
				in.read(buf, 0, len);				
			}
			else{
				buf = new byte[0];
			}
			return buf;
		} catch (IOException e) {
			ServiceLogger.logError(e);
			throw e;
		} catch (Exception e) {
			ServiceLogger.logError(e);
			throw new RemoteException("", e);
		} finally{
			if (in != null) {
				in.close();			
			}
		}
	}

	/**
	 * ディレクトリか否かを返す
	 * @param path 対象ファイルのパス
	 * @return ディレクトリならtrue
	 */
	public boolean isDirectory(String path) {
		if(ServerEnv.isTest(3))ServiceLogger.logDebug("RemoteFileAccess.isDirectory:" + path);
		File f = new File(path);
		return f.isDirectory();
	}

	/**
	 * ホームパスを返す
	 * @return ホームパス
	 */
	public String remoteHomePath(){
		if(ServerEnv.isTest(3))ServiceLogger.logDebug("RemoteFileAccess.remoteHomePath:" + Env.homePath);
		return Env.homePath;
	}

	/**
	 * 指定したファイルの名前部分を返す
	 * @param path 対象ファイルのパス
	 * @return 名前部分
	 */
	public String getName(String path){
		File f = new File(path);
		return f.getName();
	}

	/**
	 * ディレクトリを作成する。
	 * @param path 作成するディレクトリのフルパス
	 * @return 作成に成功すればtrue
	 * @throws RemoteException
	 */
	public boolean mkdir(String path) throws RemoteException{
		File f = new File(path);
		// mkdirs also creates missing parents; it returns false if the directory already exists.
		return f.mkdirs();
	}

	/**
	 * 指定したファイルを削除する。
	 * @param path 削除するファイルのフルパス
	 * @return 成功すればtrue 
	 */
	public boolean delete(String path){
		if(ServerEnv.isTest(3))ServiceLogger.logDebug("RemoteFileAccess.delete:" + path);
		File f = new File(path);
		// File.delete returns false for a directory that is not empty or a path that does not
		// exist.
		return f.delete();
	}

	/**
	 * ファイルの最終修正日時を返す
	 * @param path 対象ファイルのフルパス
	 * @return ＵＮＩＸ時間形式
	 */
	public long lastModified(String path){
		if(ServerEnv.isTest(3))ServiceLogger.logDebug("RemoteFileAccess.lastModified:" + path);
		File f = new File(path);
		return f.lastModified();
	}
	
	/**
	 * ファイルの最終修正日を設定する。
	 * @param path 対象ファイルのフルパス
	 * @param time ＵＮＩＸ時間形式
	 * @return 成功時はtrue
	 */
	public boolean setLastModified(String path, long time){
		if(ServerEnv.isTest(3))ServiceLogger.logDebug("RemoteFileAccess.setLastModified:" + path + " time=" + time);
		File f = new File(path);
		return f.setLastModified(time);
	}
	
	/**
	 * ファイルのサイズを返す
	 * @param path 対象ファイルのフルパス
	 * @return ファイルサイズ
	 */
	public long length(String path){
		if(ServerEnv.isTest(3))ServiceLogger.logDebug("RemoteFileAccess.length:" + path);
		File f = new File(path);
		return f.length();
	}

	/**
	 * ファイルシステムのパスセパレータを返す
	 * @return ファイルシステムのパスセパレータ
	 */
	public String getFileSeparator(){
		return File.separator;
	}

	/**
	 * 指定したパスの親パスを返す
	 * @param path 対象ファイルのフルパス
	 * @return 親パス
	 */
	public String getParent(String path) {
		File f = new File(path);
		return f.getParent();
	}
}
