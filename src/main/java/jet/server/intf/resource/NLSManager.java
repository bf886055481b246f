/*
 * Declares per-report national-language-support operations: saving and reading Map arrays of
 * category content for a Locale and encoding, listing locales and encodings, and testing whether a
 * report supports NLS. Each report-scoped method names its target by user name, path type and
 * path, and declares UnknownResource and NoPrivilegeException. Three of them also declare
 * IOException, and getAvailableContentsFromReport declares ReadFailureException instead.
 */
package jet.server.intf.resource;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import jet.jetc.ReadFailureException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;

public interface NLSManager
{
	/**
	 * Category indexes are 0, 1 and 2, fixed at compile time, so their values are inlined into
	 * callers and changing them requires recompiling those callers.
	 */
	static public final int IDX_CATEGORY_LABEL_TEXT = 0;
	static public final int IDX_CATEGORY_FORMAT_TEXT = 1;
	static public final int IDX_CATEGORY_FONT_TEXT = 2;

	void saveReportNLS( String userName, int pathType, Locale loc, String encoding, Map[] categoryMaps, String reportPath ) throws UnknownResource, NoPrivilegeException, IOException;

	Map[] getAvailableCategoryContents( String userName, int pathType, Locale loc, String reportPath ) throws UnknownResource, NoPrivilegeException, IOException;

	/**
	 * Unlike the report-scoped methods, the locale and encoding listings take no user or path and
	 * declare no checked exceptions.
	 */
	Locale[] getAvailableLocales();

	String[] getAvailableEncoding();

	String getEncoding( String userName, int pathType, Locale loc, String reportPath ) throws UnknownResource, NoPrivilegeException, IOException;

	Locale[] getAvailableLocalesOfReport( String userName, int pathType, String reportPath ) throws UnknownResource, NoPrivilegeException;

	Map[] getAvailableContentsFromReport( String userName, int pathType, String path ) throws UnknownResource, NoPrivilegeException, ReadFailureException;

	boolean isNationalLanguageSupport( String userName, int pathType, String reportPath ) throws UnknownResource, NoPrivilegeException;
}
