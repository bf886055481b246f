package jet.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.Vector;

/** This class is used to enumerate the file list according to the patterns.<br>
 */
public class FileEnumerater implements Enumeration
{
	File root;
	FilenameFilter filter;
	File[] subDirs;
	int subIndex;
	File[] files;
	int fileIndex;

	/**
	 * Look-ahead: holds the file the next call will return, or null once the walk is done.
	 */
	File next;

	// Pending sub directory arrays and the index to resume each one at.
	Stack dirStack;
	/**
	 * Kept in step with dirStack; each pushed array is paired with the index of the next sibling
	 * to visit.
	 */
	IntStack indexStack;

	/**
	 * Skips levels whose subdirectories have all been visited. An empty stack sets both arrays to
	 * null, which ends findNext.
	 */
	private void popDirectory() {
		do {
			if (dirStack.empty()) {
				subDirs = null;
				files = null;
				return;
			}
			subDirs = (File[]) dirStack.pop();
			subIndex = indexStack.pop();
		} while (subIndex >= subDirs.length);
	}

	/**
	 * Required by interface Enumeration.
	 */
	public Object nextElement() {
		return nextFile();
	}


	/**
	 * Resets enumerater.
	 */
	public void reset(){
		// A missing root or a plain file gives an empty enumeration.
		if (!root.exists() || !root.isDirectory()) {
			subDirs = null;
			files = null;
			return;
		}
		dirStack = new Stack();
		indexStack = new IntStack();
		listDirectory(root);
		next = findNext();
	}

	/**
	 * FileEnumerater constructor with two params.
	 * @param root The root directory to begin in.
	 * @param filter
	 * An object that will test all file names for acceptance. If filter
	 * is null, all files are acceptable.
	 */
	public FileEnumerater(String root, FilenameFilter filter) {
		this.root = new File(root);
		this.filter = filter;
		reset();
	}

	/**
	 * FileEnumerater constructor that accepts all files.
	 * @param root The root directory to begin in.
	 */
	public FileEnumerater(String root) {
		this.root = new File(root);
		this.filter = null;
		reset();
	}

      /**
       * FileEnumerater constructor that accepts all files.
       * @param root The root directory to begin in.
       */
      public FileEnumerater(File root)
	  {
		this.root = root;
		this.filter = null;
		reset();
	  }

	/**
	 * FileEnumerater constructor with two params.
	 * @param root The root directory to begin in.
	 * @param filter
	 * An object that will test all file names for acceptance. If filter
	 * is null, all files are acceptable.
	 */
	public FileEnumerater(File root, FilenameFilter filter) {
		this.root = root;
		this.filter = filter;
		reset();
	}

	/**
	 * Required by interface Enumeration.
	 */
	public boolean hasMoreElements()
	{
		if (next == null){
			return false;
		}
		return true;
	}

	/** Returns the root directory for the enumeration.
	 */
	public File getRoot() {
		return root;
	}

	private void listDirectory(File dir) {
		if (subDirs != null) {
			dirStack.push(subDirs);
			// Saves the next sibling's index before descending, so popping resumes after the
			// directory being entered.
			indexStack.push(++subIndex);
		}
		String[] names = dir.list();
		// unreadable directories are treated as empty
		if (names == null) {
			names = new String[0];
		}
		Vector vDirs = new Vector();
		Vector vFiles = new Vector();
		for(int i=0; i<names.length; i++) {
			File x = new File(dir, names[i]);
			// Directories are always descended; the filter applies to files only.
			if (x.isDirectory()) {
				vDirs.addElement(x);
			} else {
				if (filter == null ||
					filter.accept(dir, names[i]))
				{
					vFiles.addElement(x);
				}
			}
		}
		subDirs = new File[vDirs.size()];
		vDirs.copyInto(subDirs);
		subIndex = 0;
		files = new File[vFiles.size()];
		vFiles.copyInto(files);
		fileIndex = 0;
	}

	/**
	 * Walks depth-first, and a directory's matching files come before anything in its
	 * subdirectories.
	 */
	private File findNext() {
		while ((subDirs != null) || (files != null)) {
			if (fileIndex < files.length) {
				return files[fileIndex++];
			} else if (subDirs.length > 0) {
				// A fresh listing starts at index 0, so its first subdirectory is entered
				// directly.
				listDirectory(subDirs[0]);
			} else {
				popDirectory();
				if (subDirs != null) {
					listDirectory(subDirs[subIndex]);
				}
			}
		}
		return null;
	}


	/** This function is used to find the files according to the wildcard expression.
	 */
	public static Vector findFiles(String sWildcard)
	{
		//Checks if the operating system is WindowsXX .
		boolean bSpecial = false;
		// Upper-casing lets any name containing "Windows" match, whatever its case.
		if(System.getProperty("os.name").toUpperCase().indexOf("WINDOWS")>=0)
			bSpecial = true;

		WildcardMatcher wm = new WildcardMatcher(sWildcard, !bSpecial);
		Vector v = new Vector();
		if(!bSpecial){
			// Outside Windows the walk starts at the filesystem root and visits every readable
			// directory, so it can take a long time.
			FileEnumerater fe = new FileEnumerater(File.separator, wm);
			while(fe.hasMoreElements())
				v.addElement(fe.nextFile());
			return v;
		}

		FileEnumerater fe;
		String sRoot;
		File f;
		// On Windows, each existing drive root from A: to Z: is walked in turn.
		for(int i=(int)'A';i<=(int)'Z';i++)
		{
			sRoot = (char)i+":\\";
			f = new File(sRoot);
			if(f.exists())
			{
				fe = new FileEnumerater(sRoot, wm);
				while(fe.hasMoreElements())
					v.addElement(fe.nextFile());
			}
		}
		return v;
	}

	public File nextFile() {
		File x = next;
		if (x == null) {
			// Thrown after the last file, as Enumeration requires.
			throw new NoSuchElementException();
		}
		next = findNext();

		return x;
	}


}
