package jet.util;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.log.JRLogger;

/**
 * Load class from specified folder.
 * The folder supports pack files(*.jar, *.zip) only. it can't handle directories
 * or files other than package files.
 */
public final class DynamicClassManager
{
	/**
	 * Maps each package's absolute path to its ClassLoaderWrapper. The whole table is replaced on
	 * every loadClasses call, so packages removed from the folder drop out.
	 */
	private Hashtable wrappers = null;/* Cache files that contain the dynamic class */
	/**
	 * Save all dynamic classes that indexed by Class Name, 
	 * so that we can do dynamic class loading on demand.
	 */
	Hashtable classToLoader = null;

	/**
	 * Classloader that supports loading dynamic classes and keeping the upper 
	 * uniqueness.
	 */ 
	private RootClassLoader rootLoader = null;
	/**
	 * Logger instance.
	 */
	static JRLogger logger;
	/**
	 * The method jet.server.log.ServiceLogger.logError(String), looked up by
	 * reflection when the server classes are available.
	 */
	private static Method logErrorMethod = null;
	/**
	 * Singleton instance of DynamicClassManger.
	 */
	private static DynamicClassManager instance = null;

	/**
	 * Resource Entity names that are igored in duplicate dynamic class checking
	 */
	private static final String[] ignoredNames;

	/**
	 * These class caches are null when the static block starts, so the first use loads them
	 * through loadClassByName.
	 */
	private static Class classString;
	private static Class classDynamicManager;
	
	static{
		/*first, try to get report error method from jetserver*/
		try{
			// This local shadows the static logger field only inside the try block; the assignment
			// below sets the field.
			Class logger = Class.forName("jet.server.log.ServiceLogger");
			logErrorMethod = logger.getMethod("logError", new Class[]{classString!=null?classString:(classString=loadClassByName("java.lang.String"))});
		}catch(Throwable e){
			// Any failure, including the server classes being absent, leaves the method null, so
			// logError falls back to JRLogger.
			logErrorMethod = null;
		}
		logger = (JRLogger)JRLogger.getLogger(
				(classDynamicManager!=null?classDynamicManager:(classDynamicManager=loadClassByName("jet.util.DynamicClassManager"))).getName()
				);
		// ignoredNames is assigned after this line; the constructor does not read it, and
		// isIgnored only runs from loadClasses.
		instance = new DynamicClassManager();
		ignoredNames = new String[] {"META-INF/MANIFEST.MF"};
	}

	/**
	 * Loads dynamic class from specified jar from disk dynamicClassPath on demand.
	 * Classes whose names do not start with java. or javax. are searched in the
	 * dynamic libs first, then in the parent class loader.
	 *  
	 * @param className
	 * @return
	 */
	synchronized public Class getClass(String className)throws ClassNotFoundException
	{
		long now = System.currentTimeMillis();

		// Names outside java. and javax. come from the indexed packages first, so a class in a
		// package shadows one of the same name on the parent path.
		Class cls = this.rootLoader.loadClass(className);

		String tip = "getClass: " + className;
		
		return cls;
	}

	/**
	 * Reload all dynamic classes from disk based on the given path.
	 * 
	 * <p>The given path should be resovled before pass in. and it should be the directory
	 * that contains jar or zip files instead of root path of all package.
	 * 
	 * <p>Compares the File.lastModified and File.length to avoid duplicate loading.
	 * 
	 * <p>Creates a new ClassLoader for below cases:
	 * 1. not found in current wrappers
	 * 2. lastModified or length has changed. 
	 * 
	 * <p>Using old ClassLoader for below cases:
	 * 1. found in current wrappers and not modified.
	 * 
	 * <p>Warns when configured package contains package that has same class.
	 * <p>
	 * @param packageDir the directory that contains dynamic class libraries.
	 * @throws IllegalArgumentException if the packageDir is not valid path.
	 */
	synchronized public void loadClasses(String packageDir)throws IllegalArgumentException
	{
		long now = System.currentTimeMillis();

		// The path is used as given; a relative path resolves against the process working
		// directory.
		File dynamicClassDir = new File(packageDir);

		/* ensures the param: packageDir is valid */
		if(!dynamicClassDir.isDirectory())
		{
			throw new IllegalArgumentException("\"Dynamic Class Dir\" must be a valid directory path: \"" + packageDir + "\"");
		}

		/* lists all packages that configured */
		File[] packages = listPackageFiles(dynamicClassDir);

		/* cleanups the classToLoader map */
		this.classToLoader.clear();

		/* parses all valid packages to collect all packages */
		ArrayList orderedPackages = toSortedList(packages);
		// Packages arrive newest first, so for a duplicate name the most recently modified package
		// takes effect.
		this.rebuildWrappers(orderedPackages);

		/* warns duplicated classes */
		this.reportDuplicates(orderedPackages);

		String tip = "loadClasses in " + packageDir;
	}

	private DynamicClassManager()
	{
		this.wrappers = new Hashtable();
		this.classToLoader = new Hashtable();
		// The parent is the context class loader of the thread that first initializes this class.
		this.rootLoader = new RootClassLoader(Thread.currentThread().getContextClassLoader());
	}
	
	/**
	 * Logs one block per name found in more than one package. Files are listed newest first, and
	 * the first one listed is the one indexLoader kept.
	 */
	private void reportDuplicates(ArrayList orderedPackages){
		StringBuffer reporter = new StringBuffer();
		Hashtable classToAllFiles = this.collectClassNames(orderedPackages);
		int i;
		for(Enumeration keys = classToAllFiles.keys();keys.hasMoreElements();)
		{
			String className = (String)keys.nextElement(); 
			Vector allFiles = (Vector)classToAllFiles.get(className);
			int size = allFiles.size();
			if(size>1)
			{
				reporter.append("\nDuplicated Dynamic Classes: " + className + ", which contained in below files.");
				reporter.append("\nPlease check. (now the uppermost one take effect)\n");
				for(i=0 ;i<size;i++)
				{
					reporter.append("\t" + allFiles.get(i) + "\n");
				}
			}
		}
		if(reporter.length()>0)
			this.logError(reporter.toString());
	}
	/**
	 * Returns each distinct location once, in first-seen order, so the result can be shorter than
	 * classNames. Names that fail to load are logged and skipped.
	 */
	public synchronized String[] getResourceName(String[] classNames){
		Vector vLocations = new Vector();
		Class clsCurrent = null;
		String className = null;
		for(int i=0;i<classNames.length;i++)
		{
			className = classNames[i];
			if(className==null || className=="")continue;
			try
			{
				clsCurrent = this.getClass(className);
			}
			catch(ClassNotFoundException cnfe)
			{
				logger.error(cnfe);
				continue;
			}
			String location = getClassLocation(clsCurrent);
			if(!vLocations.contains(location))
				vLocations.add(location);
		}
		int currentCount = vLocations.size();
		String[] resourceNames = new String[currentCount];
		System.arraycopy(vLocations.toArray(), 0, resourceNames, 0, currentCount);
		return resourceNames;
	}
	private boolean isIgnored(String className)
	{
		for(int i=0;i<ignoredNames.length;i++)
		{
			// The comparison ignores case, so "meta-inf/manifest.mf" is skipped too.
			if(className.equalsIgnoreCase(ignoredNames[i]))
				return true;
		}
		return false;
	}
	
	/**
	 * Logs error when error happens during loading packages, 
	 * <tt>ServiceLogger.logError(String)</tt> will be called if 
	 * jetserver runtime is recoginized.
	 */
	private void logError(String msg)
	{
		if(logErrorMethod!=null)
		{
			try
			{
				logErrorMethod.invoke(this, new Object[]{msg});
			}
			catch(Throwable e)
			{
				// A failure in the reflective call goes to standard error, not to the logger.
				e.printStackTrace();
			}
		}
		else
		{
			logger.error(msg);
		}
	}

	/**
	 * Locates the jar file for the given class
	 * 
	 * @param cls Class
	 * @return jar file name
	 */
	private String getClassLocation(Class cls)
	{
		ClassLoader loader = cls.getClassLoader();

		/* locates the class resource itself */
		String className = cls.getName().replace('.', '/') + ".class";
		URL url = loader.getResource(className);

		/* fetches the raw class path and arrives location */
		String path = URLDecoder.decode(url.getPath());
		String location = "";

		String protocol = url.getProtocol();
		int port = url.getPort();
		String host = url.getProtocol();

		/* returns class location if it not exists in jars */
		if(!protocol.equals("jar") && !protocol.equals("wsjar") && !protocol.equals("zip"))
		{
			// Strips the slash before a drive letter, so "/C:/lib/classes/a/B.class" becomes
			// "C:/lib/classes/a/B.class".
			if (((path.length() >= 3) && (path.charAt(0) == '/') && (path.charAt(2) == ':'))) {
				path = path.substring(1);
			}
			host = null;
			// For a ZipClassLoader the resource path itself is the location; for other loaders the
			// class's relative path is cut off the end.
			if(loader instanceof ZipClassLoader)
			{
				location = path.replace('/', File.separatorChar);
				if(location.endsWith(File.separator))
				{
					location = location.substring(0, location.length()-1);
				}
			}
			else
			{
				// For example, "C:/lib/classes/a/B.class" minus "a/B.class" leaves
				// "C:/lib/classes/", which is returned as "C:\lib\classes" on Windows.
				location = path.substring(0, path.length() - className.length()).replace('/', File.separatorChar);
				if(location.endsWith(File.separator))
				{
					location = location.substring(0, location.length()-1);
				}
			}
			return location;
		}

		/* normalize the jar path and arrive location */
		if(path.startsWith("file:"))
		{
			/* /D:/fail/report then path.charAt(7) is ':' */
			if(path.charAt(7)==':')
				path = path.substring(6);
			else
				path = path.substring(5);
		}

		// Jar URLs put the archive path before '!', so "D:/x/y.jar!/a/B.class" gives "D:/x/y.jar".
		int excalmation = path.indexOf('!');
		if(excalmation>=0)
		{
			location = path.substring(0, path.indexOf('!')).replace('/', File.separatorChar);
		}
		else
		{
			location = path.replace('/', File.separatorChar);
		}
		return location;
	}

	/**
	 * <p>indexes all class and resource names within the loader; a name
	 * that is already indexed keeps its first loader.
	 * </p>
	 * 
	 * @param loader ClassLoader
	 * @throws ClassCastException if loader is not instance of ZipClassLoader
	 */
	private void indexLoader(ClassLoader loader)
	{
		ZipClassLoader zipLoader = (ZipClassLoader)loader;
		Vector cls = zipLoader.getClassAndResourceNames();
		for(int i=0;i<cls.size();i++){
			String clsName = (String)cls.get(i);
			// The first loader wins, so callers must index packages in priority order.
			if(!this.classToLoader.containsKey(clsName)){
				this.classToLoader.put(clsName, zipLoader);
			}
		}
	}

	/**
	 * Defines a class from the given bytes
	 * @param name class name
	 * @param bytes class bytes
	 * @return Class
	 * @throws ClassNotFoundException if define result is null
	 */
	synchronized public Class bytesToClass(String name, byte[] bytes)throws ClassNotFoundException
	{
		// Each call uses a fresh loader, so a later call can define the same class name again. The
		// class name is read from the bytes; name only labels the exception.
		Class cls = new DefineClassLoader(this.rootLoader).defineFromBytes(name, bytes);
		if(cls==null)
		{
			throw new ClassNotFoundException(name);
		}
		return cls;
	}

	/**
	 * static helper method to replace the method <tt>Class.forName()</tt>
	 * @param name
	 * @return the wanted class
	 */
	private static Class loadClassByName(String name){
		try{
			return Class.forName(name);
		}catch(ClassNotFoundException ex){
			// Turns the checked exception into an Error. In the static block's logger lookup this
			// is not caught, so it fails class initialization.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
	/**
	 * Rebuilds dynamic class loader wrappers with the give packages.
	 * 
	 * <p>Loads a new ClassLoader from file when the old wrapper is null or is
	 * out of date according to the comparation of lastModified and length.
	 * <p>
	 * <tt>rebuildWrappers</tt> should be the only operation that creates the new 
	 * ClassLoader.
	 * </p>  
	 * @param orderedPackages
	 */
	private void rebuildWrappers(ArrayList orderedPackages)
	{
		int i, count;
		File packageFile;
		Hashtable newWrappers = new Hashtable();
		String packageName;
		ClassLoaderWrapper oldWrapper ;
		ClassLoaderWrapper newWrapper;
		ClassLoader oldLoader,newLoader;
		count = orderedPackages.size();
		for(i=0;i<count;i++)
		{
			newWrapper = null;
			newLoader = null;
			packageFile = (File)orderedPackages.get(i);
			packageName = packageFile.getAbsolutePath();
			oldWrapper = (ClassLoaderWrapper)this.wrappers.get(packageName);
			// A loader is reused only when both timestamp and size match; any other change gets a
			// new loader whose parent is rootLoader.
			if(oldWrapper!=null 
					&& oldWrapper.lastModified == packageFile.lastModified() 
					&& oldWrapper.length == packageFile.length())
			{
				String tip = "ClassLoader already exist, ignore..: " + packageName;
				logger.debug(tip);

				newWrapper = oldWrapper;
				newLoader = newWrapper.loader;
			}else{
				String tip = "Loading class from package: " + packageName;
				logger.debug(tip);

				/* uses ClassLoaderFactory to obtain a configurated classloader */
				newLoader = ClassLoaderFactory.getClassLoader(packageFile, this.rootLoader); 
				newWrapper = new ClassLoaderWrapper(packageFile, newLoader);
			}
			/* index this loader */
			indexLoader(newLoader);
			newWrappers.put(packageName, newWrapper);
		}
		// The tables are swapped only after every package has loaded. If a factory call throws,
		// the old wrappers stay while classToLoader holds only the packages indexed so far.
		this.wrappers.clear();
		this.wrappers = null;
		this.wrappers = newWrappers;
	}
	/**
	 * lists all legal dynamic classes(jar file) in the dynamic class path
	 */
	private File[] listPackageFiles(final File dynamicClassPathFolder)
	{
		// Accepts only regular files ending in .jar or .zip, ignoring case; subdirectories are not
		// searched.
		File[] validFiles = dynamicClassPathFolder.listFiles(
				new FileFilter(){

					public boolean accept(File file)
					{
						String packageFileName = file.getName();
						if(file.isFile() 
								&& (	 packageFileName.toLowerCase().endsWith(".jar")
										|| packageFileName.toLowerCase().endsWith(".zip")))
						{
							String tip = "Check file in dynamic folder, valid package: " + file.getAbsolutePath();
							logger.debug(tip);

							return true;
						}
						String tip = "Check file in dynamic folder, invalid package: " + file.getAbsolutePath();
						logger.debug(tip);

						return false;
					}
				});
		return validFiles;
	}
	/**
	 * Generates a sorted list, which sorted descendingly by lastModified property of the file,
	 * from the packages parameter.
	 */
	private ArrayList toSortedList(File[] packages)
	{
		ArrayList sorted = new ArrayList(packages.length);
		for(int i=0;i<packages.length;i++){
			sorted.add(packages[i]);
		}
		Collections.sort(sorted, new Comparator()
				{
					public int compare(Object o1, Object o2)
					{
						File f1 = (File)o1;
						File f2 = (File)o2;
						// Compares by sign instead of casting the long difference to int, which
						// could overflow. For f1 at 1000 and f2 at 2000 the gap is 1000, the
						// method returns 1, and f2 sorts first. Equal timestamps keep the order
						// listFiles gave.
						long gap = f2.lastModified() - f1.lastModified();
						if(gap<0)return -1;
						if(gap==0)return 0;
						return 1;
					}
				});
		return sorted;
	}
	/**
	 * <p>collects all classes and resources with same name that exists in current 
	 * classloader.
	 * </p>
	 * <p>
	 * it skips names that are in the ignore list.
	 * </p>
	 * 
	 * @param fullPathPackageFiles the package files that will be searched. 
	 * @return a map between the collected class or resource names and the
	 * fullpath names of the package files that contain them.
	 */
	private Hashtable collectClassNames(ArrayList fullPathPackageFiles){
		Hashtable classToAllFiles = new Hashtable();
		int w = fullPathPackageFiles.size();
		Vector classes;
		for(int i=0;i<w; i++)
		{
			File packageFile = (File)fullPathPackageFiles.get(i);
			String packageName = packageFile.getAbsolutePath() ;
			// Every package in the list has an entry, because rebuildWrappers just built the table
			// from the same list.
			ClassLoaderWrapper newWrapper = (ClassLoaderWrapper)this.wrappers.get(packageName);
			ZipClassLoader loader = (ZipClassLoader)(newWrapper.loader);
			classes = loader.getClassAndResourceNames();
			for(int j=0;j<classes.size();j++){
				String className = (String)classes.get(j);
				if(this.isIgnored(className))
					continue;
				if(classToAllFiles.containsKey(className))
				{
					Vector files = (Vector)classToAllFiles.get(className);
					files.add(packageName);
				}
				else
				{
					Vector files = new Vector();
					files.add(packageName);
					classToAllFiles.put(className, files);
				}
			}
		}
		return classToAllFiles;
	}
	public static DynamicClassManager getInstance(){
		return instance;
	}

	/**
	 * Wrapper class that keeps lastModified and length of file. 
	 * It used to mark the real classes of ClassLoader 
	 * @see rebuildWrappers
	 */
	private class ClassLoaderWrapper
	{
		/**
		 * A snapshot of the file taken when the loader was made; rebuildWrappers compares the live
		 * file against it.
		 */
		long lastModified = -1;
		ClassLoader loader = null;
		long length = -1;
		ClassLoaderWrapper(File packageFile, ClassLoader loader)
		{
			this.lastModified = packageFile.lastModified();
			this.length = packageFile.length();
			this.loader = loader;
		}
	}
	/**
	 * <p>Loads the class of dynamic classes configured in the "Dynamic Class Dir".<br>
	 * 
	 * <p>In addtionally, the root class loader will also handles the duplicated dynamic classes</p>
	 * <p>
	 * There is two step to find a dynamic class:
	 * <li>search the classToLoader table firstly, unless the name starts with java. or javax.</li>
	 * <li>ask the parent class loader if it is not found there</li><br>
	 * <p>
	 *
	 */
	private class RootClassLoader extends ClassLoader
	{
		final DynamicClassManager m = DynamicClassManager.this;
		public RootClassLoader(ClassLoader loader)
		{
			super(loader);
		}
		private Class findInLoaders(String className)
		{
			Class cls = null;
			ZipClassLoader loader = (ZipClassLoader)m.classToLoader.get(className);
			if(loader!=null){
				try
				{
					cls = loader.findClass(className);
				}
				catch(ClassNotFoundException e)
				{
					// A name that is indexed but cannot be found falls through to the parent
					// instead of failing here.
					return null;
				}
			}
			return cls;
		}

		public InputStream getResourceAsStream(String name){
			// Only names indexed from a package are served from it; every other name goes to the
			// parent loader.
			ZipClassLoader loader = (ZipClassLoader)m.classToLoader.get(name);
			if(loader!=null){
				return loader.openResource(name);
			}
			return this.getParent().getResourceAsStream(name);
		}
		/**
		 * Child-first for other names: the packages are searched before the parent, while java.
		 * and javax. names always come from the parent.
		 */
		protected Class loadClass(String name,boolean bResolve)throws ClassNotFoundException
		{
			Class cls = null;
			/* tries to load classes from zip classes except that the
			 * class name starts with java. or javax.
			 */
			if(!name.startsWith("java.") && !name.startsWith("javax."))
			{
				cls = this.findInLoaders(name);
			}
			/* falls back to the parent class loader */
			if(cls==null)
			{
				cls = this.getParent().loadClass(name);
			}
			if(cls==null)
				throw new ClassNotFoundException(name);
			if(cls!=null && bResolve)
				this.resolveClass(cls);
			return cls;
		}
	}
	/**
	 * <p>
	 * Defines a class from raw class bytes.
	 * </p>
	 *  
	 *
	 */
	private class DefineClassLoader extends ClassLoader
	{
		final DynamicClassManager m = DynamicClassManager.this;
		Class defineFromBytes(String className, byte[] bytes)
		{
			Class cls = null;
			cls = this.defineClass(bytes, 0, bytes.length);
			this.resolveClass(cls);
			return cls;
		}
		public DefineClassLoader(ClassLoader loader)
		{
			super(loader);
		}
	}
}
