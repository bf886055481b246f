/*
 * Loads report and catalog object trees from files or streams and saves them back, choosing the
 * format from the file name's suffix. Each loader instance holds one resolved file name and its
 * File. The load methods send ".rpt" to text parsing, ".cls.xml", ".cat.xml" and ".csd" to the XML
 * or schema readers, and everything else to the binary JetCReader. They then set up the tree's
 * naming system and, if asked, initialize it. When the class-wide EnginePerformance is set, it
 * takes over every stream load. The format version found by the last load is kept on the instance
 * and read back through getVersion.
 */
package jet.jetc;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import jet.JResource;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.convertrpt.CrystalConverter;
import jet.export.xml.LoadXSDException;
import jet.export.xml.ObjectToXML;
import jet.export.xml.XMLToObject;
import jet.export.xml.XSDToObject;
import jet.jetc.util.JetCManager;
import jet.universe.JetUUniverse;
import jet.util.EnginePerformance;

public class ReportLoader {
	/**
	 * Full path used by every load; the two-path constructors prefix it with the directory, and an
	 * empty value makes the file-based loads return null.
	 */
	String fileName = "";
	/**
	 * File form of fileName, handed to the cache manager and JetCReader and set as a universe's
	 * full file name.
	 */
	private File sourceFile;
	/**
	 * Shared by all loaders; when non-null, every stream load is delegated to it and the local
	 * reading code is skipped.
	 */
	private static EnginePerformance cacheManager;
	/**
	 * Directory part given to the two-path constructors.
	 */
	String append = "";
	/**
	 * Format version of the last file loaded, set by LoadFromText or taken from JetCReader; it
	 * stays 0 until a load sets it.
	 */
	int cacheLoadedCatalogs;
	/**
	 * Passed to JetCReader when reading binary files.
	 */
	private boolean editable = false;

	/**
	 * Reads the first line once only to find the version, then reopens the file for JetCParser. A
	 * first line starting with "class" keeps the assumed version. A numeric one such as "65550"
	 * becomes the version, and because it exceeds the assumed one, that line is skipped on the
	 * second read. Any other first line is reported as a Crystal report or as unreadable. Parser,
	 * I/O and reflection failures are all wrapped in ReadFailureException together with the file
	 * name.
	 */
	public JetObject LoadFromText(String fileName) throws ReadFailureException {
		try {
			String line1 = "";
			BufferedReader f;
			// version assumed when the first line carries no version number
			cacheLoadedCatalogs = 65540;
			f = new BufferedReader(new FileReader(fileName));
			line1 = f.readLine().trim();
			f.close();
			if (!line1.startsWith("class")) {
				try {
					cacheLoadedCatalogs = Integer.parseInt(line1);
				} catch (NumberFormatException e) {
					// CrystalConverter may write a message into radix; a non-empty one becomes the
					// exception text.
					StringBuffer radix = new StringBuffer();
					boolean isCrystal = CrystalConverter.isCrystalRpt(fileName, radix);
					if (isCrystal) {
						throw new ReadFailureException(JResource.getMessage("RPT_CRY", new Object[]{fileName}));
					}
					if (radix.length() > 0) {
						throw new ReadFailureException(radix + "");
					}
					throw new ReadFailureException(JResource.getMessage("RPT_23", new Object[]{fileName}));
				}
			}
			DataInputStream  stream = new DataInputStream(new FileInputStream(fileName));
			try {
				// newer versions carry the version number on the first line
				if (cacheLoadedCatalogs > 65540) {
					stream.readLine();
				}
				return new JetCParser(stream).parse(cacheLoadedCatalogs);
			} finally {
				stream.close();
			}
		} catch (ParseException e) {
			throw new ReadFailureException(fileName + ":" + e.getMessage());
		} catch (IOException e) {
			throw new ReadFailureException(fileName + ":" + e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new ReadFailureException(fileName + JResource.getMessage("JET_10") + e.getMessage());
		} catch (InstantiationException e) {
			throw new ReadFailureException(fileName + JResource.getMessage("JET_11") + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new ReadFailureException(fileName + JResource.getMessage("JET_12") + e.getMessage());
		}
	}

	public static void setJetCManager(EnginePerformance manager) {
		cacheManager = manager;
	}

	public static EnginePerformance getJetCManager() {
		return cacheManager;
	}

	/**
	 * Writes the tree through b2t to the given stream.
	 */
	public static void saveToText(final JetObject root, String fileName, OutputStream out) {
		b2t.save(root, out, fileName);
	}

	public ReportLoader() {
	}

	/**
	 * Joins filePath and fileName with exactly one separator, so "/data" or "/data/" with "a.cls"
	 * both give "/data/a.cls". A path that is only the separator is joined as well, except on
	 * Windows, where it is left off.
	 */
	public ReportLoader(String filePath, String fileName) {
		this.append = filePath;
		this.fileName = fileName;
		if (this.append != null && this.append.length() != 0 && (!this.append.equals(File.separator) || System.getProperty("os.name").indexOf("Windows") == -1)) {
			this.fileName = this.append + (this.append.endsWith(File.separator) ? "" : File.separator) + this.fileName;
		}
		sourceFile = new File(this.fileName);
	}
	
	public ReportLoader(String fileName) {
		this.fileName = fileName;
		sourceFile = new File(this.fileName);
	}

	/**
	 * Same as the one-argument form, but also sets the editable flag passed to JetCReader.
	 */
	public ReportLoader(String fileName, boolean editable) {
		this.fileName = fileName;
		sourceFile = new File(this.fileName);
		this.editable = editable;
	}
	/**
	 * Unlike the two-argument constructor, a path equal to the separator is never prefixed here,
	 * on any system.
	 */
	public ReportLoader(String filePath, String fileName, boolean editable) {
		this.append = filePath;
		this.fileName = fileName;
		if (this.append != null && this.append.length() != 0 && !this.append.equals(File.separator)) {
			this.fileName = this.append + (this.append.endsWith(File.separator) ? "" : File.separator) + this.fileName;
		}
		sourceFile = new File(this.fileName);
		this.editable = editable;
	}

	public JetObject loadNoInit() throws ReadFailureException {
		return loadObject(false);
	}

	/**
	 * The check ignores case, so "A.RPT" and "b.Cls" both count.
	 */
	public static boolean isReportName(String fileName) {
		final String name = fileName.toLowerCase();
		return (name.endsWith(".cls".toLowerCase()) || name.endsWith(".rpt".toLowerCase()));
	}

	public JetObject loadNoInit(Locale locale) throws ReadFailureException {
		return loadObject(false, locale);
	}

	public JetObject loadNoInit(Locale locale, String userId) throws ReadFailureException {
		return loadObject(false, locale, userId);
	}

	public int getVersion() {
		return cacheLoadedCatalogs;
	}

	/**
	 * Goes through the single-flag loadObject, so no locale or user id reaches the cache manager.
	 */
	public JetObject load() throws ReadFailureException {
		return loadObject(true);
	}

	/**
	 * The locale reaches only the cache manager; without one, the stream is read by
	 * loadObject(InputStream, boolean) and the locale is dropped.
	 */
	public JetObject loadReport(InputStream in, boolean init, Locale locale) throws ReadFailureException {
		if (cacheManager != null) {
			return cacheManager.loadObject(sourceFile, in, init, locale);
		}
		return loadObject(in, init);
	}

	/**
	 * The save overloads hand the tree straight to a new JetCWriter, either for a stream or for a
	 * named file, with or without a license key.
	 */
	public static void save(final JetObject root, OutputStream out, String fileName, 
			byte[] licenseKey) throws WriteFailureException {
		new JetCWriter().write(root, out, fileName, licenseKey);
	}

	public static void save(final JetObject root, OutputStream out, String filePath) throws WriteFailureException {
		new JetCWriter().write(root, out, filePath);
	}

	public static void save(final JetObject root, final String filePath, 
			String fileName, byte[] licenseKey) throws WriteFailureException {
		new JetCWriter().write(root, fileName, filePath, licenseKey);
	}

	/**
	 * An existing file is deleted before writing and is refused if read-only. The format follows
	 * the suffix: ".rpt" is written as text, ".cls.xml" and ".cat.xml" as XML, and anything else
	 * in binary form, which is made in memory before the old file goes, so a failed write leaves
	 * it whole. Existence is checked on fileName alone.
	 */
	public static String save(final JetObject root, final String filePath, final String fileName) 
		throws WriteFailureException {
		final File file = new File(fileName);
		if (file.exists()) {
			if (!file.canWrite()) {
				throw new WriteFailureException("The file " + fileName + " is read-only.\n"
						+ "To save it, you need to uncheck its Read-only attribute, "
						+ "or click File > Save As to save it with another name.");
			}
		}
		ByteArrayOutputStream binary = new ByteArrayOutputStream();
		if (!fileName.endsWith(".rpt") && !fileName.endsWith(".cls.xml") && !fileName.endsWith(".cat.xml")) {
			new JetCWriter().write(root, binary, filePath);
		}
		file.delete();
		if(fileName.endsWith(".rpt"))  {
			try {
				saveToText(root, filePath, fileName);
			} catch (IOException e) {
				throw new WriteFailureException(fileName+":"+e.getMessage());
			}
		} else if(fileName.endsWith(".cls.xml")  || fileName.endsWith(".cat.xml")) {
			try {
				new ObjectToXML(root, fileName, null);
			} catch (IOException x) {
				throw new WriteFailureException(fileName+":"+x.getMessage());
			}
		} else {
			try {
				FileOutputStream out = new FileOutputStream(fileName);
				binary.writeTo(out);
				out.close();
			} catch (IOException e) {
				// The IOException message is replaced by a resource message naming the file.
				throw new WriteFailureException(JResource.getMessage("JET_6", fileName));
			}
		}
		return fileName;
	}

	/**
	 * Builds a new JetCManager, gives the catalog and report caches the same size, and turns
	 * caching on for both; the instance is not stored in cacheManager.
	 */
	public static void setCacheSize(int cacheSize) {
		JetCManager manager = new JetCManager();
		manager.setCatCacheSize(cacheSize);
		manager.setRptCacheSize(cacheSize);
		manager.cacheLoadedCatalogs(true);
		manager.cacheLoadedReports(true);
	}

	public JetObject loadObject() throws ReadFailureException {
		return loadObject(false);
	}

	/**
	 * An empty fileName gives null. A ".rpt" name goes through LoadFromText, where init has no
	 * effect. Any other name is opened as a stream for loadObject(InputStream, boolean) and closed
	 * afterwards, and a close failure also ends as ReadFailureException.
	 */
	public JetObject loadObject(boolean init) throws ReadFailureException {
		JetObject obj = null;
		if (fileName.equals(""))
			return null;
		if (fileName.endsWith(".rpt")) {
			try {
			 obj = LoadFromText(fileName);
			} catch (ReadFailureException ex) {
				throw ex;
			}
		} else {
			FileInputStream in = null;
			try {
				in = new FileInputStream(fileName);
				obj = loadObject(in, init);
			} catch (FileNotFoundException fex) {
				// A missing file is reported with a resource message rather than the exception
				// text.
				throw new ReadFailureException(JResource.getMessage("JET_1", fileName));
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ex) {
						throw new ReadFailureException(JResource.getMessage("JET_8", fileName));
					}
				}
			}
		}
		return obj;
	}
    public JetObject loadObject(
        boolean init,
        Locale locale)
        throws ReadFailureException
    {
        // An empty userId is passed when none is given.
        return loadObject(init, locale, "");
    }



    /**
     * Same flow as loadObject(boolean), but the stream branch passes locale and userId on to the
     * four-argument stream load.
     */
    public JetObject loadObject(boolean init, Locale locale, String userId) throws ReadFailureException
    {
        JetObject obj = null;
        if (fileName.equals(""))
            return null;
        if (fileName.endsWith(".rpt"))
        {
            try
            {
                obj = LoadFromText(fileName);
            } 
            catch(ReadFailureException ex){
            	throw ex;
            }
        } else
        {
            FileInputStream in = null;
            try
            {
                in = new FileInputStream(fileName);

                obj = loadObject(in, init, locale, userId);
            } catch (FileNotFoundException fex)
            {
                throw new ReadFailureException(JResource.getMessage("JET_1", fileName));
            } finally
            {
                if (in != null)
                {
                    try
                    {
                        in.close();
                    } catch (IOException ex)
                    {
                       throw new ReadFailureException(JResource.getMessage("JET_8", fileName));
                    }
                }
            }
        }
        return obj;
    }
	/**
	 * With a cache manager, the whole load is its job, including any naming and initialization.
	 * Otherwise XML and schema files are read from fileName, and other files through JetCReader
	 * from in, whose version replaces the stored one.
	 */
	public JetObject loadObject(InputStream in, boolean init) throws ReadFailureException {
		if (cacheManager != null) {
			return cacheManager.loadObject(sourceFile, in, init);
		}
		JetObject root = null;
		JetCReader reader = null;
		boolean metaInf = fileName.endsWith(".csd") || fileName.endsWith(".cls.xml") || fileName.endsWith(".cat.xml");

		if (metaInf) {
			try {
				if(fileName.endsWith(".csd")) {
					root = XSDToObject.toObject(fileName);
				} else {
					root = XMLToObject.toObject(fileName);
				}
			} catch (LoadXSDException e) {
				throw new ReadFailureException(e.getMessage());
			}
		} else {
			reader = new JetCReader(sourceFile.toString(), editable);
			root = reader.read(new DataInputStream(in));
			cacheLoadedCatalogs = reader.getVersion();
		}
		// Only rootable trees get refer, the naming system and initialization; other objects are
		// returned as read.
		if (root != null && root instanceof JetRootable) {
			((JetRootable) root).refer();
			// files older than version 65549 use the old naming system
			if (reader != null && reader.getVersion() < 65549) {
				root.createNamingSystemB();
			} else {
				// For example, a binary file of version 65548 gets createNamingSystemB, while one
				// of version 65549, or an XML file (which has no reader), gets
				// createNamingSystem(true).
				root.createNamingSystem(true);
			}
			if (init) {
				// The universe's file is set before afterNewTree runs over the tree.
				if(root instanceof JetUUniverse) 
					((JetUUniverse) root).setFullFileName(sourceFile);
				JetObject.afterNewTree(root);
			}
		}
		return root;
	}

	public JetObject loadObject(InputStream in, boolean init, Locale locale) throws ReadFailureException {
    	return loadObject(in, init, locale, "");
	}

	/**
	 * Mirrors loadObject(InputStream, boolean), but the cache manager also gets locale and userId,
	 * and ".csd" is not singled out, so such a file goes to JetCReader.
	 */
	public JetObject loadObject(InputStream in, boolean init, Locale locale, String userId) throws ReadFailureException {
		if (cacheManager != null) {
			return cacheManager.loadObject(sourceFile, in, init, locale, userId);
		}
		JetObject root = null;
		JetCReader reader = null;
		boolean metaInf = fileName.endsWith(".cls.xml") || fileName.endsWith(".cat.xml");
		if (metaInf) {
			try {
				root = XMLToObject.toObject(fileName);
			} catch (LoadXSDException e) {
				throw new ReadFailureException(e.getMessage());
			}
		} else {
			reader = new JetCReader(sourceFile.toString(), editable);
			root = reader.read(new DataInputStream(in));
			cacheLoadedCatalogs = reader.getVersion();
		}
		if (root != null && root instanceof JetRootable) {
			((JetRootable) root).refer();
			if (reader != null && reader.getVersion() < 65549) {
				root.createNamingSystemB();
			} else {
				root.createNamingSystem(true);
			}
			if (init) {
				if(root instanceof JetUUniverse) 
					((JetUUniverse) root).setFullFileName(sourceFile);
				JetObject.afterNewTree(root);
			}
		}
		return root;
	}

	/**
	 * Does nothing when no cache manager is set.
	 */
	public static void clearMem() {
          if (cacheManager!=null) cacheManager.clearMem();
	}
	
	/**
	 * Returns the parent directory of fileName ending in a separator; for example, "/r/a.cls"
	 * gives "/r/".
	 */
	public String getFilePath() {
		File f = new File(fileName);
		String s = f.getParent();
		if (!s.endsWith(File.separator))
			s = s + File.separator;
		return s;
	}

	public static void saveToText(JetObject root, String filePath, String fileName) throws IOException {
		b2t.save(root, "", fileName);
	}

	public String getFileName() {
		return fileName;
	}
}
