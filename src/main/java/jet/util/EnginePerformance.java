/*
 * Declares the operations a report engine exposes for its caches and object loading: caching and
 * uncaching reports, catalogs and reports with Stls from Vectors, setting report and catalog cache
 * sizes, listing what is cached, preloading reference classes and fonts, clearing memory, and
 * reading a JetObject from a file or stream.
 */
package jet.util;

import jet.jetc.ReadFailureException;

/**
 * This class is used for internal use.
 */
public interface EnginePerformance
{
public void cacheLoadedCatalogs(boolean cacheAllCatalogs);


public void uncacheReports(java.util.Vector vector);


public void setCatCacheSize(int size);

public java.util.Vector getCachedRptNamesWithStls();


public java.util.Hashtable cacheReportsWithStls(java.util.Vector vector);

public void uncacheCatalogs(java.util.Vector vector);


public void cacheCatalogRefClass();


public void cacheReportRefClass();


public void cacheEngineRefClass();


public java.util.Vector getCachedRptNames();


public java.util.Hashtable cacheReports(java.util.Vector vector);


public java.util.Hashtable cacheCatalogs(java.util.Vector vector);

public void loadFonts();

public void setRptCacheSize(int size);

/**
 * The three overloads read the same file or stream, adding first a locale and then an encoding;
 * any of them can throw ReadFailureException.
 */
public jet.controls.JetObject loadObject(java.io.File file, java.io.InputStream is, boolean synchLangRes) throws ReadFailureException;

public jet.controls.JetObject loadObject(java.io.File file, java.io.InputStream is, boolean synchLangRes, java.util.Locale locale) throws ReadFailureException;
public jet.controls.JetObject loadObject(java.io.File file, java.io.InputStream is, boolean synchLangRes, java.util.Locale locale,String encoding) throws ReadFailureException;

public java.util.Vector getCachedCatNames();


public void cacheLoadedReports(boolean cacheAllReports);


public void clearMem();


public void uncacheReportsWithStls(java.util.Vector vector);
}
