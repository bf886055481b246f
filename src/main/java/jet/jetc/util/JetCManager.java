/*
 * Keeps a reference-counted cache of report and catalog objects read from files, keyed by file,
 * locale and style. Every load goes through loadObjectCached, which waits while another thread
 * loads the same key, returns a cached object if its file has not been modified since it was
 * registered, and otherwise reads the file with JetCReader and hands the result to store. store
 * applies per-kind caps and makes room by evicting an entry that nobody references and that is not
 * pinned. The public cache* methods pin objects in loadedObjects, and the uncache* methods drop
 * entries through release. The cache table also serves as the monitor for all waiting and
 * notifying.
 */
package jet.jetc.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.Env;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.export.style.StyleLoader;
import jet.export.xml.LoadXSDException;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.report.JetRptReportPanel;
import jet.universe.JetUUniverse;
import jet.util.EnginePerformance;
import jet.util.FontSets;
import jet.util.HashVector;

public class JetCManager implements EnginePerformance {
	/**
	 * Pinned objects by key, filled by loadFiles and loadStyledFiles; findUnused never evicts a
	 * key found here, and release removes it.
	 */
	private Hashtable loadedObjects;
	/**
	 * Every cached object by key. It is also the lock and wait/notify monitor shared by the
	 * getters, loadObjectCached and store.
	 */
	private HashVector cache;
	/**
	 * Per-kind views of cache, used for the size caps and the name listings; register adds to one
	 * of them and release removes from both.
	 */
	private HashVector catalogCache;
	private HashVector reportCache;
	/**
	 * File to its lastModified value at register time; loadObjectCached reuses a cached object
	 * only while the file is not newer than this.
	 */
	private Hashtable fileTimestamps;
	/**
	 * Style name to the lastModified value of that style's file, recorded at register time.
	 */
	private Hashtable styleTimestamps;
	/**
	 * Keys currently being loaded, so a second loader of the same key waits in loadObjectCached.
	 */
	private Vector pendingKeys;

	/**
	 * When false, register refuses unforced reports (catalogs for catalogsLoaded), so only iForce
	 * loads from cacheReports and its relatives are cached.
	 */
	private boolean reportsLoaded = false;
	private boolean catalogsLoaded = false;
	private Locale locale = Locale.getDefault();
	/**
	 * Style used when none is given; blank style names are shown as this, and uncacheStyleGroup
	 * never reloads it.
	 */
	private String defaultStyle = "None";
	/**
	 * Caps on catalogCache and reportCache; store compares each with its table's size, and with
	 * both at zero isCacheEnabled turns caching off.
	 */
	private int catCacheSize = 0;
	private int rptCacheSize = 0;

	/**
	 * Resolves this class through classForName and keeps it in jetCManagerClass, so the logger is
	 * named after this class.
	 */
	private static JRLogger debug = (JRLogger) JRLogger.getLogger((JetCManager.jetCManagerClass == null ? (JetCManager.jetCManagerClass = JetCManager.classForName("jet.jetc.util.JetCManager")) : JetCManager.jetCManagerClass).getName());
	/**
	 * Static and set before the loop, so catalog classes are instantiated at most once per class
	 * loader, even when some of them fail.
	 */
	private static Vector catalogClasses = null;
	private static boolean reportRefCached = false;
	private static boolean engineRefCached = false;

	public JetCManager() {
		catalogCache = new HashVector();
		reportCache = new HashVector();
		cache = new HashVector();
		loadedObjects = new Hashtable();
		fileTimestamps = new Hashtable();
		pendingKeys = new Vector();
		styleTimestamps = new Hashtable();

		// Each new instance registers itself with ReportLoader.
		ReportLoader.setJetCManager(this);
	}

	public void clearMem() {
	}

	/**
	 * A new cap is accepted only if it exceeds the current entry count; with 3 catalogs cached, 3
	 * is ignored but 5 is taken, so the cap never drops to or below what is stored.
	 */
	public void setCatCacheSize(int size) {
		if(size > catalogCache.size())  catCacheSize = size;
	}

	public void setRptCacheSize(int size) {
		if(size > reportCache.size())  rptCacheSize = size;
	}

	private final boolean isCacheEnabled() {
		//  The cache is used only when the combined cache size is positive.
		if(catCacheSize + rptCacheSize <= 0)  return false;
		else  return true;
	}

	public Vector getCachedCatNames()  {
		Vector v = null;
		// Returns a snapshot copy taken under the cache lock, so callers can iterate it while
		// other threads change the cache.
		synchronized (cache) {
			v = (Vector) catalogCache.clone();
		}  // end of sync(cache)

		return v;
	}

	public Vector getCachedRptNames()  {
		Vector v = null;
		synchronized (cache) {
			v = (Vector) reportCache.clone();
		}  // end of sync(cache)

		return v;
	}

	public Vector getCachedRptNamesWithStls()  {
		Vector returnV = new Vector();
		CacheKey key = null;
		String rptN = null;

		synchronized (cache)  {
			Enumeration enuKey = reportCache.keys();
			while (enuKey.hasMoreElements()) {
				key = (CacheKey) enuKey.nextElement();
				rptN = key.getStyleName();
				// Entries with a blank style are listed under defaultStyle; the "(style)" suffix
				// is the form loadStyledFiles and uncacheWithStyles parse.
				if(rptN == null || rptN.trim().length() <= 0)  rptN = defaultStyle;

				returnV.add(key.toString() + "(" + rptN + ")");
			}
		}  // end of sync(cache)

		return returnV;
	}

	private void notifyCache() {
		synchronized (cache) {
			try {
				// The caller must hold the monitor to call notify, hence the synchronized block;
				// it wakes a single waiter, and loadObjectCached's timed wait covers any waiter it
				// misses.
				cache.notify();
			} catch (Exception ex) {
			}
		}  // end of sync(cache)

		return ;
	}

	/**
	 *   Instantiates the Java classes referred by catalogs so that they
	 *              are loaded in advance.
	 */
	public void cacheCatalogRefClass()  {
		if(catalogClasses != null)  return;

		if(debug.isDebugEnabled())  debug.debug("Caching catalog referred java classes...");

		String [] cNameArray = {"jet.connect.Db", "jet.connect.DbBigInt", "jet.connect.DbBinary",
			"jet.connect.DbBit", "jet.connect.DbChar", "jet.connect.DbColDesc", "jet.connect.DbDate",
			"jet.connect.DbDecimal", "jet.connect.DbDouble", "jet.connect.DbTime", "jet.connect.DbTimestamp",
			"jet.controls.JetBoolean", "jet.controls.JetColumnName", "jet.controls.JetEnumeration",
			"jet.controls.JetNumber", "jet.controls.JetPassword", "jet.controls.JetReference",
			"jet.controls.JetString", "jet.controls.JetStringList", "jet.formula.AggDesc", "jet.formula.Average",
			"jet.formula.DataTypeDef", "jet.formula.fBinaryArray", "jet.formula.fBoolArray",
			"jet.formula.fBoolRange", "jet.formula.fCurArray", "jet.formula.fCurRange", "jet.formula.fCurrency",
			"jet.formula.fDateArray", "jet.formula.fDateRange", "jet.formula.fDateTimeArray",
			"jet.formula.fDateTimeRange", "jet.formula.fImage", "jet.formula.fImageArray", "jet.formula.fIntArray",
			"jet.formula.fIntRange", "jet.formula.fNumArray", "jet.formula.fNumRange",
			"jet.formula.FormulaClassLoader", "jet.formula.FormulaInfo", "jet.formula.fStrArray",
			"jet.formula.fStrRange", "jet.formula.fText", "jet.formula.fTimeArray", "jet.formula.fTimeRange",
			"jet.formula.ParamDesc", "jet.formula.SqlwNode", "jet.formula.SymbolInfo", "jet.formula.VarsTable",
			"jet.universe.JetUBuildInClassNode", "jet.universe.JetUConnection", "jet.universe.JetUDatabase",
			"jet.universe.JetUDocNode", "jet.universe.JetUField", "jet.universe.JetUFileQuery",
			"jet.universe.JetUFileQueryField", "jet.universe.JetUFldQueryField", "jet.universe.JetUFmlQueryField",
			"jet.universe.JetUFormula", "jet.universe.JetUJDBCConnection", "jet.universe.JetUJdbcSupportInfo",
			"jet.universe.JetUJDBCTypeInfo", "jet.universe.JetUParameter", "jet.universe.JetUProcedure",
			"jet.universe.JetUProcField", "jet.universe.JetUProcParameter", "jet.universe.JetUQuery",
			"jet.universe.JetUSummary", "jet.universe.JetUTable", "jet.universe.JetUTableView",
			"jet.universe.JetUUDSField", "jet.universe.JetUUniverse", "jet.universe.JetUUserDataSource",
			"jet.universe.JetUUserDefinedClassNode", "jet.universe.JetUView", "jet.universe.JetUWhereFormula",
			"jet.universe.JetUWherePortion", "jet.universe.SupportedSQLType", "jet.universe.UDebug",
			"jet.universe.UMapTable", "jet.universe.engine.UFakeColumn", "jet.universe.engine.UFakeTable",
			"jet.universe.engine.UFileQueryEngine", "jet.universe.engine.UProcedureEngine",
			"jet.universe.engine.UPsqlQueryEngine", "jet.universe.engine.UQueryEngine",
			"jet.universe.engine.UUDSEngine", "jet.universe.psql.JetFileQuery", "jet.universe.psql.JetStmtSelCol",
			"jet.universe.psql.JetRptPsqlQuery", "jet.universe.psql.JetPsqlQuery", "jet.universe.psql.JetPsqlTable",
			"jet.universe.psql.JetPsqlSelColumn", "jet.universe.psql.JetPsqlColumn", "jet.universe.psql.JetPsqlJoin",
			"jet.universe.psql.JetPsqlCondition", "jet.universe.psql.JetPsqlAndCondition",
			"jet.universe.psql.FileQuery", "jet.universe.psql.RptPsqlFormulaColumn",
			"jet.universe.psql.BadFileQueryException", "jet.universe.psql.JetSCGroup", "jet.universe.psql.JoinsImpl",
			"jet.universe.psql.RptPsqlFormulaColumn", "jet.universe.psql.RptPsqlNameFinder",
			"jet.universe.psql.RptPsqlTools", "jet.universe.psql.WhereClauseParser", "jet.util.TreeIterater",
			"toolkit.db.DbTools", "toolkit.db.PsqlColumn", "toolkit.db.PsqlJoin", "toolkit.db.PsqlQuery",
			"toolkit.db.PsqlSelColumn", "toolkit.db.PsqlTable", "toolkit.db.sql.Token", "toolkit.db.sql.CritNode",
			"toolkit.db.sql.TKTreeNode", "toolkit.db.sql.Predicate", "toolkit.db.sql.PredicateComparison",
			"toolkit.db.sql.RowValueConstructor", "toolkit.db.sql.RowValueConstructorElement",
			"toolkit.db.sql.ValueExpression", "toolkit.db.sql.NumericValueExpression", "toolkit.db.sql.Term",
			"toolkit.db.sql.Factor", "toolkit.db.sql.NumericPrimary", "toolkit.db.sql.ValueExpressionPrimary",
			"toolkit.db.sql.Literal", "toolkit.db.sql.CompOprt", "toolkit.db.StmtSelCol",
			"jet.universe.psql.RptPsqlQuery"};

		int cacheSize = cNameArray.length;
		Class tmpC = null;
		Object tmpO = null;
		Vector errors = null;
		Constructor [] constructors = null;
		// Failures are collected only in debug mode, so every use of errors below is guarded by
		// the same check.
		if(debug.isDebugEnabled())  errors = new Vector(0);
		catalogClasses = new Vector();

		for(int i = 0; i < cacheSize; ++i) {
			/*
			 *  Referred classes without a public no-argument constructor
			 *  are skipped instead of being instantiated.
			 */
			try {
				tmpC = Class.forName(cNameArray[i]);

				boolean canInstance = false;
				// getConstructors returns only public constructors, so a class whose no-argument
				// constructor is not public is treated as not instantiable.
				int len = (constructors = tmpC.getConstructors())==null ? 0 : constructors.length;
				Class [] paramC = null;
				for(int j = 0; j < len; ++j) {
					paramC = constructors[j].getParameterTypes();
					if(paramC == null  ||  paramC.length == 0) {
						canInstance = true;
						break;
					}
				}  // end of for(j==0)

				// The instances are kept in the static vector; abstract classes or a failing
				// constructor throw here and fall into the catch.
				if(canInstance)  catalogClasses.addElement(tmpC.newInstance());
				else {
					if(debug.isDebugEnabled())  errors.addElement(cNameArray[i]);
				}
			} catch(Exception ex) {
				if(debug.isDebugEnabled())  errors.addElement(cNameArray[i]);
			}
		}  // end of for(i==0)

		// Lists every class that was skipped or failed, one per debug line.
		if(debug.isDebugEnabled() && errors.size() > 0) {
			debug.debug("");
			debug.debug("!!! !!! !!! !!! Failed Classes !!! !!! !!! !!! !!! !!!");
			Object obj = null;
			int size = errors.size();
			for(int j = 0; j < size; ++j)  debug.debug((String) errors.elementAt(j));
		}
	}

	public void cacheReportRefClass() {
		// The flag is set only after the class loads, so a failed attempt is logged and retried on
		// the next call; cacheEngineRefClass follows the same pattern with its own flag.
		if(reportRefCached)  return;

		Object tmpOne = null;

		try {
			tmpOne = Class.forName("jet.bean.JREngine");
			reportRefCached = true;
		} catch(Exception ex) {
			if(debug.isErrorEnabled())  debug.error("", ex);
		}
	}

	public void cacheEngineRefClass() {
		if(engineRefCached)  return;

		Object tmpOne = null;

		try {
			tmpOne = Class.forName("jet.bean.JREngine");
			engineRefCached = true;
		} catch(Exception ex) {
			if(debug.isErrorEnabled())  debug.error("", ex);
		}
	}

	public void loadFonts()  {
		FontSets.preLoadAllFonts();
	}

	private void uncacheStyleGroup(String style) {
		// Blank names and the default style (any case) are left alone.
		if(style == null || style.trim().length() <= 0 || style.trim().equalsIgnoreCase(defaultStyle))  return;

		// Drops the loaded group so the next line reads it again from the file; for style "Blue"
		// the path is Env.templatePath + "Blue_stl.xsd". Load errors are only logged.
		if(StyleLoader.loadedGroups.containsKey(style))  StyleLoader.loadedGroups.remove(style);
		StyleLoader sl = new StyleLoader();

		try {
			sl.loadStyleGroup(Env.templatePath + style + "_stl.xsd");
		} catch(LoadXSDException ex) {
			if(debug.isErrorEnabled())  debug.error("", ex);
		}
	}

	public void uncacheReports(Vector names) {
		uncacheObjects(names, true);
	}

	public void uncacheReportsWithStls(Vector names) {
		uncacheWithStyles(names, true);
	}

	private final void uncacheWithStyles(Vector names, boolean clean) {
		CacheKey key = null;
		File file = null;
		File keyFile = null;
		String styleKey = null;
		String sKeyVal = null;
		String name = null;
		int start = -1;
		String style = null;
		int cacheSize = 0;
		int size = names.size();
		for(int i = 0; i < size; ++i) {
			name = (String) names.elementAt(i);
			// Each name has the form "path.cls(style)". For "a/r.cls(Blue)", start is 3, the file
			// is "a/r.cls" and the style is "Blue".
			start = name.lastIndexOf(".cls(");
			sKeyVal = name.substring(0, start + 4);
			style = name.substring(name.lastIndexOf(".cls(") + 5, name.lastIndexOf(")"));
			file = new File(sKeyVal);
			cacheSize = cache.size();

			for(int j = 0; j < cacheSize; ++j) {
				key = (CacheKey) cache.elementAt(j);
				keyFile = key.getFile();
				styleKey = key.getStyleName();
				// Blank style names on keys are compared as defaultStyle, matching how
				// getCachedRptNamesWithStls lists them.
				if(styleKey.trim().length() <= 0)  styleKey = defaultStyle;

				// With clean false, pinned entries are kept; both public callers pass true.
				if(keyFile.equals(file) && (loadedObjects.get(key) == null || clean)) {
					if(style.equalsIgnoreCase(styleKey)) {
						release(key);
						// Only the first matching key is released, and the loop stops at once
						// because release has just changed cache.
						break;
					}  // end of if(style)
				}  // end of if(keyFile)
			}  // end of for(j==0)
		}  // end of for(i==0)
	}

	public final void uncacheObjects(Vector objectIds, boolean clean) {
		CacheKey key = null;
		File file = null;
		Object val = null;
		int cacheSize = 0;

		int size = objectIds.size();
		for(int i =0; i < size ; ++i) {
			val = objectIds.elementAt(i);
			// Accepts either CacheKey objects or path strings; every key for that file is
			// released, whatever its locale or style.
			if(val instanceof CacheKey)  file = ((CacheKey)val).getFile();
			else  file = new File((String) val);

			cacheSize = cache.size();

			// Walks backwards so each release, which removes a key from cache, leaves the indices
			// still to be visited unchanged.
			for(int j = cacheSize - 1; j >= 0; --j) {
				key = (CacheKey) cache.elementAt(j);
				if(key.getFile().equals(file) && (loadedObjects.get(key) == null || clean))
					release(key);
			}  // end of for(j==size)
		}  // end of for(i==0)

	}

	public Hashtable cacheCatalogs(Vector catalogs) {
		// Raises the cap to the list length so every requested catalog fits, then loads each one
		// with iForce set so it is cached even when catalogsLoaded is false.
		if(catalogs.size() > catCacheSize)  setCatCacheSize(catalogs.size());
		return loadFiles(catalogs);
	}

	public Hashtable cacheReports(Vector reports) {
		if(reports.size() > rptCacheSize)  setRptCacheSize(reports.size());
		return loadFiles(reports);
	}

	public Hashtable cacheReportsWithStls(Vector reports) {
		if(reports.size() > rptCacheSize)  setRptCacheSize(reports.size());
		return loadStyledFiles(reports);
	}

	public void cacheLoadedReports(boolean isLoaded)  {
		reportsLoaded = isLoaded;
		// Passes a copy because release removes keys from reportCache while the loop runs; clean
		// is false, so pinned reports stay.
		if(!reportsLoaded)  uncacheObjects((Vector) reportCache.clone(), false);
	}

	public void cacheLoadedCatalogs(boolean isLoaded)  {
		catalogsLoaded = isLoaded;
		if(!catalogsLoaded)  uncacheObjects((Vector) catalogCache.clone(), false);
	}

	/**
	 * Returns only failures, mapping each path to its exception; an empty table means every file
	 * loaded.
	 */
	private Hashtable loadFiles(Vector fileNames) {
		File file = null;
		Hashtable returnings = new Hashtable();
		JetObject obj = null;
		CacheKey key = null;

		for(int i = 0; i < fileNames.size(); ++i) {
			file = new File((String)fileNames.elementAt(i));
			key = new CacheKey(file, locale, defaultStyle);
			FileInputStream fis = null;

			try {
				fis = new FileInputStream(file);
				obj = loadObjectDefault(file, fis, true, true);
				// The object is pinned only if store actually placed it in the cache; it may have
				// been turned away for lack of room.
				if(cache.get(key) != null) {
					loadedObjects.put(key, obj);
				}
			} catch(Exception ex) {
				returnings.put(fileNames.elementAt(i), ex);
			} finally {
				if(fis != null) {
					try {
						// The stream is closed here whether or not the read succeeded.
						fis.close();
					} catch(Exception ex) {
					}
				}
			}
		}

		return returnings;
	}

	private Hashtable loadStyledFiles(Vector fileNames) {
		Hashtable s = new Hashtable();
		File file = null;
		JetObject obj = null;
		CacheKey key = null;
		String property = null;
		String styleN = null;
		int start = -1;
		int end = -1;

		for(int i = 0; i < fileNames.size(); ++i) {
			property = (String) fileNames.elementAt(i);
			// Each entry must end in "(style)": "r.cls(Blue)" gives the file "r.cls" and the style
			// "Blue". This parsing sits outside the try, so an entry without parentheses throws
			// instead of being reported in the table.
			start = property.lastIndexOf("(");
			end = property.lastIndexOf(")");
			styleN = property.substring(start + 1, end);
			property = property.substring(0, start);
			file = new File(property);
			key = new CacheKey(file, locale, styleN);
			FileInputStream fis = null;

			try {
				fis = new FileInputStream(file);
				obj = loadObjectCached(file, fis, true, true, locale, styleN);
				if(cache.get(key) != null) {
					loadedObjects.put(key, obj);
				}  // end of if(cache.get(key))
			}  // end of try
			catch(Exception ex) {
				s.put(fileNames.elementAt(i), ex);
			} finally {
				if(fis != null) {
					try {
						fis.close();
					} catch(Exception ex) {
					}
				}
			}
		}  // end of for(i==0)

		return s;
	}

	/**
	 * Uses the manager's locale and default style and does not force caching, so register's
	 * loaded-flags still apply.
	 */
	public JetObject loadObject(File file, InputStream is, boolean isRemote) throws ReadFailureException {
		return loadWithLocale(file, is, isRemote, false, locale);
	}

	public JetObject loadObject(File file, InputStream is, boolean isRemote, Locale locale) throws ReadFailureException {
		return loadObjectCached(file, is, isRemote, false, locale, defaultStyle);
	}

	public JetObject loadObject(File file, InputStream is, boolean isRemote, Locale locale, String style) throws ReadFailureException {
		return loadObjectCached(file, is, isRemote, false, locale, style);
	}

	private JetObject loadObjectDefault(File file, InputStream is, boolean isRemote, boolean iForce) throws ReadFailureException {
		return loadWithLocale(file, is, isRemote, iForce, locale);
	}

	private JetObject loadWithLocale(File f, InputStream is, boolean isRemote, boolean iForce, Locale l) throws ReadFailureException {
		return loadObjectCached(f, is, isRemote, iForce, l, defaultStyle);
	}

	/**
	 * Returns the cached object, or a freshly read one, after calling refer() on it. Objects that
	 * are not JetRootable, and null reads, are returned without being cached.
	 */
	private JetObject loadObjectCached(File file, InputStream is, boolean isRemote, boolean iForce, Locale l, String s) throws ReadFailureException {
		JetCReader reader = null;
		Object obj = null;
		JetObject returnObj = null;
		JetRootable rootable = null;

		CacheKey key = new CacheKey(file, l, s);
		try {
			if(isCacheEnabled()) {
				boolean wait = false;
				synchronized (cache) {
					// The 500 ms timeout makes a waiter re-check pendingKeys even if no notify
					// arrives.
					while (pendingKeys.contains(key)) {
						try {
							wait = true;
							cache.wait(500);
						} catch (Exception ex) {
						}
					}
				}  // end of sync(cache)

				// A thread that waited passes the wakeup on to other waiters; only a thread that
				// did not wait marks the key as pending.
				if (wait) {
					notifyCache();
				} else {
					pendingKeys.addElement(key);
				}

				long fileStamp = file.lastModified();
				Long timestamp = (Long) fileTimestamps.get(file);
				// Pinned objects are looked up first, then the general cache under its lock.
				returnObj = (JetObject) loadedObjects.get(key);
				if(returnObj == null) {
					synchronized (cache) {
						returnObj = (JetObject) cache.get(key);
					}
				}  // end of if(returnObj == null)

				//  Reload the style group when its XSD is not older than the recorded timestamp
				File stlXSD = key.getStyleFile();
				long stlTimeStamp = stlXSD.lastModified();
				Long stlTimestamp = null;
				if(styleTimestamps.containsKey(s))  stlTimestamp = (Long) styleTimestamps.get(s);
				if(styleTimestamps.containsKey(s) && stlTimeStamp >= stlTimestamp)  uncacheStyleGroup(s);

				// A cached object is reused only if the file has not changed since register
				// recorded its timestamp; otherwise it falls through to a fresh read.
				if(returnObj != null && fileStamp <= timestamp.longValue()) {
					rootable = (JetRootable) returnObj;
					rootable.refer();
					return returnObj;
				}
			}

			// Every fresh read reloads the style group first.
			uncacheStyleGroup(s);
			reader = new JetCReader(file.toString());
			reader.setEditable();

			DataInputStream dis = new DataInputStream(is);
			returnObj = reader.read(dis);
			if(returnObj == null)  return null;

			if(returnObj instanceof JetRootable) {
				rootable = (JetRootable) returnObj;
				rootable.refer();

				// The reader's version selects which naming-system builder runs; older files take
				// createNamingSystemB.
				if(reader.getVersion() < 65549) {
					returnObj.createNamingSystemB();
				} else {
					returnObj.createNamingSystem(true);
				}  // end of else {if(reader.getVersion())}

				// Remote loads also set a universe's full file name and run afterNewTree on the
				// new tree.
				if(isRemote) {
					if(returnObj instanceof JetUUniverse)
						((JetUUniverse)returnObj).setFullFileName(file);
					JetObject.afterNewTree(returnObj);
				}  // end of if(isRemote)

				if(isCacheEnabled())
					store(rootable, key, iForce);
			}  // end of if(obj)

		} finally {
			// Always clears the pending mark, even when the read throws, so threads waiting on
			// this key can go on.
			if(isCacheEnabled()) {
				pendingKeys.removeElement(key);
			}
		}

		return returnObj;
	}

	/**
	 * Returns the first key whose object has no references and is not pinned, or null; the order
	 * follows kind.keys().
	 */
	private final Object findUnused(HashVector kind) {
		Object eleKey = null;
		Object unhitKey = null;
		JetRootable rootable = null;

		Enumeration elements = kind.keys();
		while(elements.hasMoreElements()) {
			eleKey = elements.nextElement();
			rootable = (JetRootable) kind.get(eleKey);

			//  entry should be released if no one is using it and
			//  it is not kept in the loadedObjects table.

			if(rootable.getRefCount() == 0 && loadedObjects.get(eleKey) == null) {
				unhitKey = eleKey;
				break;
			}
		}

		return unhitKey;
	}

	private final void register(JetRootable rootable, CacheKey key, boolean iForce)  {
		// Unforced loads are cached only while the matching loaded-flag is set; the early return
		// still wakes any waiter.
		if(!iForce) {
			if(rootable instanceof JetRptReportPanel && !reportsLoaded) {
				notifyCache();
				return;
			} else if(rootable instanceof JetUUniverse && !catalogsLoaded) {
				notifyCache();
				return;
			}
		}

		File file = key.getFile();
		// Records the file and style timestamps that loadObjectCached compares against on later
		// loads.
		fileTimestamps.put(file, new Long(file.lastModified()));
		styleTimestamps.put(key.getStyleName(), new Long(key.getStyleFile().lastModified()));

		cache.put(key, rootable);
		rootable.setCached(true);
		if(rootable instanceof JetRptReportPanel) {
			reportCache.put(key, rootable);
		} else if(rootable instanceof JetUUniverse) {
			catalogCache.put(key, rootable);
		}
		notifyCache();
	}

	private final void store(JetRootable rootable, CacheKey key, boolean iForce) {
		JetRootable oldObject = null;

		synchronized (cache) {
			oldObject = (JetRootable)cache.get(key);
			// Replacing an existing key needs no room check: the old entry is released and the new
			// one takes its place.
			if(oldObject != null) {
				release(key);
				register(rootable, key, iForce);
				return;
			}
		}  // end of sync(cache)

		Object unhitKey = null;
		boolean noneUsed = false;
		if(rootable instanceof JetRptReportPanel) {

			// At the cap, one unused entry must be evicted first. With rptCacheSize 2 and both
			// cached reports still referenced, findUnused returns null and the third report is
			// returned uncached; with a cap of 0 and an empty table the same happens.
			if(reportCache.size() == rptCacheSize) {
				unhitKey = findUnused(reportCache);
			} else{
				noneUsed = true;
			}
		} else if(rootable instanceof JetUUniverse) {

			if(catalogCache.size() == catCacheSize) {
				unhitKey = findUnused(catalogCache);
			} else {
				noneUsed = true;
			}
		}

		// Objects that are neither reports nor universes leave both variables unset and are never
		// registered.
		if(unhitKey != null) {
			release((CacheKey)unhitKey);
			register(rootable, key, iForce);
		} else if(noneUsed) {
			register(rootable, key, iForce);
		}

		notifyCache();
	}

	private final void release(CacheKey eleKey) {
		JetObject rootable = (JetObject) cache.get(eleKey);
		JetRootable r = null;
		if(rootable == null)  return;

		if(rootable instanceof JetRootable)  r = (JetRootable)rootable;

		// The key is removed from every table, including the pinned one.
		loadedObjects.remove(eleKey);
		cache.remove(eleKey);
		catalogCache.remove(eleKey);
		reportCache.remove(eleKey);
		fileTimestamps.remove(eleKey);
		if(r != null) {
			r.setCached(false);
			// An object still referenced elsewhere is only marked as uncached; its memory is
			// cleared once no references remain.
			if(r.getRefCount() == 0)  r.clearMem();
		}
	}

	public void uncacheCatalogs(Vector names) {
		uncacheObjects(names, true);
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so it can be called
	 * from the static field initializer above.
	 */
	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Has no initializer, so the value stored while the logger is initialized is not overwritten
	 * afterwards.
	 */
	private static Class jetCManagerClass;
}
