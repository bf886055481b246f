package jet.util;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Export and settings entry points of a report engine. Each export reports success through its
 * boolean result.
 */
public interface EngineExecuter
{
	/**
	 * Writes HTML to sHtmlFilePath and returns true on success, like exportToPdf and exportToText.
	 */
	public boolean exportToHtml(String sHtmlFilePath, boolean bPagination, boolean bSingleFile, boolean bNavigationBar, boolean bToolBar, boolean bTitleBar, boolean bTableBorder, int iResolution);

		/**
		* Exports the report to PDF format.<br>
		* @param sPdfFilePath Output file name.<br>
		* @return True means the export is successful.<br>
		*/
	public boolean exportToPdf(String sPdfFilePath);

	/**
	 * Sets the locale.
	 */
	public void setLocale(Locale locale);

	public void setLocale(String language);

	/**
	 * Locale overloads take either a language alone or a language with a country.
	 */
	public void setLocale(String language, String country);

	/**
	 * Gets a parameter's value according to its name.<br>
	 */
	public java.lang.String getParamValue(String sName);

	/**
	 * Gets the unique identification of this report.<br>
	 */
	public java.lang.String getUID();

	/**
	 * Set the default time zone for a report engine.
	 */
	public void setTimeZone(TimeZone namedTimeZone);

	/**
	 * Set the default time zone for a report engine.<br>
	 */
	public void setTimeZone(String sTimeZoneID);

	/**
	* Exports the report to text format.<br>
	* @param sFile Target text file name.<br>
	* @param bIsHeader Whether exporting header or not.<br>
	* @param bIsFooter Whether exporting footer or not.<br>
	* @param cSplitter Splitter.<br>
	* @return True means the export is successful.<br>
	*/
	public boolean exportToText(String sFile, boolean bIsHeader, boolean bIsFooter, char cSplitter);
}
