/*
 * Reads and writes the performance.* preload settings in the server property file named by
 * ServerEnv.getServPropName. The constructor loads the file. Each setter reloads it, sets one key
 * and saves the whole set, so keys changed in the file since the last load are kept. Getters read
 * only the in-memory set, without reloading, and the boolean flags default to true. Catalog and
 * report name lists are stored as comma-joined strings and split back into Vectors.
 */
package jet.server.jrserver.cfg;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationPerformance;
import jet.server.log.ServiceLogger;

/**
 * This concrete class implements ConfigurationPerformance
 */
public class JRConfigurationPerformance implements ConfigurationPerformance {

	private ExProperties properties = new ExProperties();
	private String serverPropName = ServerEnv.getServPropName();
	/**
	 * Becomes true after the first successful load and is never reset, so a later failed reload
	 * still allows saving.
	 */
	private boolean loaded = false;

	/**
	 * Writes the whole property set to the server property file; errors are only logged. Nothing
	 * is written while the file could not be loaded.
	 */
	public void saveProperty() {
		if (!loaded)
			return;
		try {
			properties.save(serverPropName, null);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	public JRConfigurationPerformance() {
		this.loadProperties();
	}

	public void setPreloadCatalogClass(boolean preload) {
		// Reloading first keeps other keys edited in the file since the last load from being
		// overwritten with stale values.
		loadProperties();
		properties.setProperty("performance.preloadcatcls", preload);
		saveProperty();
	}

	public boolean getPreloadCatalogClass() {
		// A missing key yields true.
		return properties.getProperty("performance.preloadcatcls", true);
	}

	public void setPreloadReportClass(boolean preload) {
		loadProperties();
		properties.setProperty("performance.preloadrptcls", preload);
		saveProperty();
	}

	public boolean getPreloadReportClass() {
		return properties.getProperty("performance.preloadrptcls", true);
	}

	public void setPreloadEngineClass(boolean preload) {
		loadProperties();
		properties.setProperty("performance.preloadenginecls", preload);
		saveProperty();
	}

	public boolean getPreloadEngineClass() {
		return properties.getProperty("performance.preloadenginecls", true);
	}

	public void loadProperties() {
		try {
			// A failure is only logged and leaves loaded as it was.
			properties.load(serverPropName);
			loaded = true;
		} catch (Exception exc) {
			ServiceLogger.logError(exc);
		}
	}

	public void setEnablePreloadFont(boolean enable) {
		loadProperties();
		properties.setProperty("performance.loadfont", enable);
		saveProperty();
	}

	public boolean getEnablePreloadFont() {
		return properties.getProperty("performance.loadfont", true);
	}

	public void setPreloadCatalogsName(Vector nameList) {
		// Each name is followed by a comma, so [a, b] becomes "a,b,", and an empty Vector stores
		// "". Elements must be Strings or the cast throws ClassCastException.
		String newValue = "";
		for (int i = 0; i < nameList.size(); i++)
			newValue += (String) nameList.elementAt(i) + ",";
		loadProperties();
		properties.setProperty("performance.preloadedcats", newValue);
		saveProperty();
	}

	public Vector getPreloadCatalogsName() {
		String value = properties.getProperty("performance.preloadedcats");
		Vector preloadedCatalogs = new Vector();
		// Blank values give an empty Vector. StringTokenizer skips the trailing comma and empty
		// fields, so "a,,b," gives [a, b].
		if (value == null || value.trim().length() <= 0)
			return preloadedCatalogs;
		StringTokenizer tokens = new StringTokenizer(value, ",");
		while (tokens.hasMoreTokens())
			preloadedCatalogs.addElement(tokens.nextToken());
		return preloadedCatalogs;
	}

	public void setPreloadReportsName(Vector nameList) {
		String newValue = "";
		for (int i = 0; i < nameList.size(); i++)
			newValue += (String) nameList.elementAt(i) + ",";
		loadProperties();
		properties.setProperty("performance.preloadedrpts", newValue);
		saveProperty();
	}

	public Vector getPreloadReportsName() {
		Vector preloadedReports = new Vector();
		String value = properties.getProperty("performance.preloadedrpts");
		if (value == null || value.trim().length() <= 0)
			return preloadedReports;
		// Splits like the catalog list; "x,y," gives [x, y].
		StringTokenizer tokens = new StringTokenizer(value, ",");
		while (tokens.hasMoreTokens())
			preloadedReports.addElement(tokens.nextToken());
		return preloadedReports;
	}

}
