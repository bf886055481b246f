package jet.server.jrserver.cfg;

import java.util.Hashtable;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationCache;
import jet.server.log.ServiceLogger;

/**
 * Each setter writes its value into the shared server properties and pushes it to the running
 * engine, but nothing reaches disk until saveProperties is called.
 */
public class JRConfigurationCache implements ConfigurationCache {
	private ExProperties properties = null;
	private String servPropName = null;

	/** unload selected reports off cache */
	public void unloadReports(Vector names) {
                ServerEnv.enginePerform.uncacheReports(names);
	}

	/** Setting maximum catalog cache size */
	public void setMaxCacheCatalogSize(int size) {
		// The property is updated before the engine, so a failure in setCatCacheSize still leaves
		// the new size to be saved.
		properties.setProperty("performance.catpoolsize", size);
                ServerEnv.enginePerform.setCatCacheSize(size);
	}

	/**Maximum catalog cache size */
	public int getMaxCacheCatalogSize() {
		// Falls back to 10 when the key is absent.
		return properties.getProperty("performance.catpoolsize", 10);
	}

	/** Setting maximum report cache size */
	public void setMaxCacheReportSize(int size) {
		properties.setProperty("performance.rptpoolsize", size);
                ServerEnv.enginePerform.setRptCacheSize(size);
	}

	/**Maximum report cache size */
	public int getMaxCacheReportSize() {
		return properties.getProperty("performance.rptpoolsize", 10);
	}

	/** Constructor */
	public JRConfigurationCache() {
		loadProperties();
	}

	/** Unload selected catalogs off cache */
	public void unloadCatalogs(Vector names) {
                ServerEnv.enginePerform.uncacheCatalogs(names);
	}

	/** Set cached reports */
	public boolean setCachedReports(Vector names) {
                // Dereferences names only to throw NullPointerException early on a null list; the
                // size itself is unused.
                names.size();
                Hashtable failedRpts = ServerEnv.enginePerform.cacheReports(names);
                // True only when the engine reports no failures; a null result counts as success.
                // The failed names are discarded.
                if (failedRpts != null && failedRpts.size() > 0) return false;
		return true;
	}

	/** Returns cached reports */
	public Vector getCachedReports() {
		// Returns null, not an empty Vector, when the engine gives no list; callers must check.
		Vector cached = null;
                Vector obj = ServerEnv.enginePerform.getCachedRptNames();
                if (obj != null){
                   int length = obj.size();
                   cached = new Vector(4);
                   for (int i=0; i < length; i++)
                       cached.addElement(obj.elementAt(i).toString());
                }
		return cached;
	}
        
	/** unload selected reports with styles off cache */
	public void unloadReportsWithStyles(Vector names) {
                ServerEnv.enginePerform.uncacheReportsWithStls(names);
	}

	/** Loading properties for the current configuration */
	public void loadProperties() {
		try {
			// If loading fails, properties stays null and every later getter or setter here throws
			// NullPointerException.
			properties = ServerEnv.getServerProps();
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		// Read outside the try, so the save target is known even when the properties could not be
		// loaded.
		servPropName = ServerEnv.getServPropName();
	}

        /**Setting enables catalog cache, true - enable, false - disable*/
	public void setEnableCacheCatelog(boolean enable) {
		properties.setProperty("performance.cachecat", enable);
                ServerEnv.enginePerform.cacheLoadedCatalogs(enable);
	}

	/**Gets value designating whether engine supports catalog cache */
	public boolean getEnableCacheCatelog() {
		// A missing key means the catalog cache is enabled.
		return properties.getProperty("performance.cachecat", true);
	}

	/**Setting cached catalogs */
	public boolean setCachedCatalogs(Vector names) {
                names.size();
                Hashtable failedCats =  ServerEnv.enginePerform.cacheCatalogs(names);
                if (failedCats != null && failedCats.size() > 0) return false;
		return true;
	}

	/** Getting cached catalogs */
	public Vector getCachedCatalogs() {
		Vector cached = null  ;
                Vector obj = ServerEnv.enginePerform.getCachedCatNames();
                if (obj != null){
                   int length = obj.size();
                   cached = new Vector(4);
                   for (int i=0; i < length; i++)
                       cached.addElement(obj.elementAt(i).toString());
                }

		return cached;
	}

        /**Setting enables report cache, true - enable, false - disable*/
	public void setEnableCacheReport(boolean enable) {
		properties.setProperty("performance.cacherpt", enable);
                ServerEnv.enginePerform.cacheLoadedReports(enable);
	}

	/**Gets value designating whether engine supports report cache */
	public boolean getEnableCacheReport() {
		// A missing key means the report cache is enabled.
		return properties.getProperty("performance.cacherpt", true);
	}

	/** Set report cached with styles*/
	public boolean setCachedReportsWithStyles(Vector names) {
                names.size();
                Hashtable failedRpts = ServerEnv.enginePerform.cacheReportsWithStls(names);
                if (failedRpts != null && failedRpts.size() > 0) return false;
		return true;
	}

	/** Returns report cached with styles */
	public Vector getCachedReportsWithStyles() {
		Vector cached = null;
                Vector obj = ServerEnv.enginePerform.getCachedRptNamesWithStls();
                if (obj != null){
                   int length = obj.size();
                   cached = new Vector(4);
                   for (int i=0; i < length; i++)
                       cached.addElement(obj.elementAt(i).toString());
                }
		return cached;
	}

	/** Saving properties for the current configuration */
	public void saveProperties() {
		try {
			// Writes to the file named at load time; errors are only logged, so callers cannot
			// tell that saving failed.
			properties.save(servPropName, null);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
}
