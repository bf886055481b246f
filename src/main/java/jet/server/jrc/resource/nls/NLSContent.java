package jet.server.jrc.resource.nls;

import java.util.Locale;
import java.util.Map;

/**
 * A NLSContent stores a Map of properties for a specific locale.
 * A NLSContent also stores encoding value for this properties in .properties file.
 */
class NLSContent {
	private Locale locale;
	/**
	 * Holds label, format and font category maps in the order fixed by the caller.
	 */
	private Map[] contents;
	private String encoding;

	/**
	 * Gets this NLSContent's version number.
	 * @return this NLSContent's version number.
	 */
	public int getVersionNumber() {
		return versionNumber;
	}

	/**
	 * Sets this NLSContent's version number.
	 * @param versionNumber Sets this NLSContent's version number.
	 */
	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}

	/**
	 * Version number of this NLSContent.
	 */
	private int versionNumber;

	/**
	 * Gets the report path.
	 * @return the report path.
	 */
	public String getReportPath() {
		return reportPath;
	}

	/**
	 * Sets the report path.
	 * @param reportPath the report path.
	 */
	public void setReportPath(String reportPath) {
		this.reportPath = reportPath;
	}

	/**
	 * The report path of this NLSContent.
	 */
	private String reportPath;

	/**
	 * Gets contents of this NLSContent.
	 * @return contents of this NLSContent.
	 */
	protected Map[] getContent() {
		return contents;
	}

	/**
	 * Sets Contents of this NLSContent.
	 * @param contents Contents of this NLSContent.
	 */
	protected void setContent(Map[] contents) {
		this.contents = contents;
	}

	/**
	 * Gets the encoding of this NLSContent.
	 * @return the encoding of this NLSContent.
	 */
	protected String getEncoding() {
		return encoding;
	}
	/**
	 * Constructs a NLSContent with associated Locale.
	 * @param locale Locale of this NLSContent.
	 */
	protected NLSContent(Locale locale){
		// Contents, encoding, version and report path all start null or zero until set; only the
		// locale is fixed at construction.
		this.locale = locale;
	}

	/**
	 * Sets the encoding of this NLSContent.
	 * @param encoding the encoding of this NLSContent.
	 */
	protected void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	/**
	 * The locale is the key under which NLSStorage files this content, so it should not change
	 * after storing.
	 */
	protected Locale getLocale(){
		return this.locale;
	}
}
