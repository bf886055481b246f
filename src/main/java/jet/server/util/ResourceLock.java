package jet.server.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Hashtable;

/**
 * A lock on a file or directory that holds across processes: it is an operating system lock on
 * a lock file (the file's name plus ".lock", or ".lock" inside a directory). One ResourceLock per
 * path in a process.
 */
public class ResourceLock {
	/**
	 * Keyed by the path string as given, so two spellings of one path get two objects. Read and
	 * written only under the class lock.
	 */
	private static Hashtable locks = new Hashtable();

	private File lockFile;
	private RandomAccessFile raf;
	private FileLock lock;

	private ResourceLock(String path) {
		File f = new File(path);
		// A directory gets its lock file inside it; any other path gets one beside it, e.g.
		// "data/a.db" is locked through "data/a.db.lock".
		lockFile = f.isDirectory() ? new File(f, ".lock") : new File(path + ".lock");
	}

	public static synchronized ResourceLock newResourceLock(String path) {
		ResourceLock l = (ResourceLock) locks.get(path);
		if (l == null) {
			l = new ResourceLock(path);
			locks.put(path, l);
		}
		return l;
	}

	private FileChannel channel() throws IOException {
		if (raf == null) {
			// getParentFile is null for a bare file name, and then no folders are made.
			if (lockFile.getParentFile() != null)
				lockFile.getParentFile().mkdirs();
			raf = new RandomAccessFile(lockFile, "rw");
		}
		return raf.getChannel();
	}

	/**
	 * Waits until the lock is had.
	 */
	public synchronized void lock() {
		// A second channel lock from this JVM on the same file would throw
		// OverlappingFileLockException, so a held lock is kept.
		if (lock != null)
			return;
		try {
			lock = channel().lock();
		} catch (IOException e) {
			throw new RuntimeException("Cannot lock " + lockFile + ": " + e.getMessage());
		}
	}

	/**
	 * Takes the lock if no one holds it; true when this process holds it afterwards.
	 */
	public synchronized boolean tryLock() {
		if (lock != null)
			return true;
		try {
			lock = channel().tryLock();
		} catch (OverlappingFileLockException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
		// tryLock gives null when another process holds the lock.
		return lock != null;
	}

	/**
	 * Gives the lock up and forgets it.
	 */
	public synchronized void destory() {
		try {
			if (lock != null)
				lock.release();
			if (raf != null)
				raf.close();
		} catch (IOException e) {
		}
		// Cleared even when release or close failed, so a later lock() opens the file again.
		lock = null;
		raf = null;
		synchronized (ResourceLock.class) {
			// Removed by value, so the next newResourceLock for the path builds a fresh object.
			locks.values().remove(this);
		}
	}
}
