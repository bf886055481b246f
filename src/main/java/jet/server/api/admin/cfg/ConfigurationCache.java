/*
 * Controls in-memory caching of catalogs and reports: size limits, on/off switches, and the lists
 * of cached items, which can be replaced, read back or unloaded by id.
 */
package jet.server.api.admin.cfg;

import java.util.Vector;

public interface ConfigurationCache {

	void unloadReports(Vector reportIds);
	void setMaxCacheCatalogSize(int maxCacheCatalogSize);
	int getMaxCacheCatalogSize();
	void setMaxCacheReportSize(int maxCacheReportSize);
	int getMaxCacheReportSize();
	
	void unloadCatalogs(Vector catalogIds);
	/**
	 * The three list setters return a boolean, while the size and enable setters return void, so
	 * only list replacement reports an outcome.
	 */
	boolean setCachedReports(Vector reports);
	Vector getCachedReports();
	
	void unloadReportsWithStyles(Vector report_styles);
	
	void loadProperties();

	void setEnableCacheCatelog(boolean enabled);
	boolean getEnableCacheCatelog();

	boolean setCachedCatalogs(Vector cachedCatalogs);
	Vector getCachedCatalogs();
	
	void setEnableCacheReport(boolean enabled);
	boolean getEnableCacheReport();
	
	boolean setCachedReportsWithStyles(Vector cachedReportsWithStyles);
	Vector getCachedReportsWithStyles();
	
	/**
	 * Pairs with loadProperties to move these settings to and from their persisted form.
	 */
	void saveProperties();
}
