/*
 * Switches for preloading engine, catalog and report classes and fonts at startup, plus the
 * catalog and report names to preload.
 */
package jet.server.api.admin.cfg;

import java.util.Vector;

public interface ConfigurationPerformance {
	void setPreloadCatalogClass(boolean b);
	boolean getPreloadCatalogClass();
	void setPreloadReportClass(boolean b);
	boolean getPreloadReportClass();
	void setPreloadEngineClass(boolean b);
	boolean getPreloadEngineClass();
	void loadProperties();
	void setEnablePreloadFont(boolean b);
	boolean getEnablePreloadFont();

	/**
	 * The names travel as raw Vectors, so the element type is not fixed by the signature.
	 */
	void setPreloadCatalogsName(Vector preloadCatalogs);
	Vector getPreloadCatalogsName();
	void setPreloadReportsName(Vector preloadReports);
	Vector getPreloadReportsName();

}
