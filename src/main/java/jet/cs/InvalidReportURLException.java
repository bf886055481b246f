package jet.cs;

import jet.JCliResource;

/**
 * This is an exception representing a malformed report url.
 */
public class InvalidReportURLException extends Exception {
	/**
	 * This is constructor method for defining a malformed report url exception.
	 * @param reportURL The report-url which produces the exception message.
	 */
	public InvalidReportURLException(String reportURL) {
		// The message comes from the CS_ERR_3 resource with the URL filled in.
		super(buildMessage(reportURL));
		// The field's null initializer runs right after super(), before this line, so the value
		// set here is kept.
		this.reportURL = reportURL;
	}

	private String reportURL = null;

	/** Produce a formatted exception message.
	 * @param reportURL The report-url.
	 */
	private static String buildMessage(String reportURL) {
	    return JCliResource.getMessage("CS_ERR_3", reportURL);
	}

	/** Retrieve the erroneous report url. */
	public String getReportURL() {
		return reportURL;
	}
}
