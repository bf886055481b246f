/*
 * Static helpers for the client API. Most of them pass straight through to CSUtil for URL
 * building, escaping and query parsing. The rest read HTTP status lines, server headers and task
 * tables here. getResponseCode reads the status from HttpURLConnection or parses header field 0;
 * isResponseOK, checkResponseOK and JRResponseException build on it. getErrorMessage joins the
 * status line, the URL and the server's JRS-MESSAGE text. The task helpers read a Hashtable keyed
 * by CSUtil tags and give null when the table is null.
 */
package jet.client.api;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Properties;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;
import jet.cs.InvalidReportURLException;

/**
 *
 * APIUtil is a set of utility methods used by the client API classes.
 * Most of them delegate to CSUtil.
 *
 */
public class APIUtil {

	public static String makeReportURL(String serverName, String path, String reportName)
	{
		return CSUtil.makeReportURL(serverName, path, reportName);
	}

	public static boolean isResponseOK(URLConnection URLConn) throws IOException
	{
		int code = getResponseCode(URLConn);
		return (code == HttpURLConnection.HTTP_OK);
	}

	public static void checkResponseOK(URLConnection URLConn)
		throws IOException, JRResponseException
	{
		if (!isResponseOK(URLConn))
			throw new JRResponseException(URLConn);
	}

	public static String addURLPath(String baseURL, String path)
	{
		return CSUtil.addURLPath(baseURL, path);
	}

    /**
     * No instances are made; every member is static.
     */
    private APIUtil(){}

	public static int getResponseCode(URLConnection URLConn) throws IOException
	{
	    // An HTTP connection reports its code directly; any other connection type falls through to
	    // parsing the raw status line.
	    if (URLConn instanceof HttpURLConnection)
	    	return ((HttpURLConnection)URLConn).getResponseCode();

	    String statusMsg = URLConn.getHeaderField(0);
	    int p;
	    try {
    	    // Starts at the first space and skips every following space, then takes three
    	    // characters as the code: "HTTP/1.0 200 OK" stops at index 9 and parses "200" into
    	    // 200.
    	    for(p=statusMsg.indexOf(' ');statusMsg.charAt(p) == ' ';p++);
    	    return Integer.parseInt(statusMsg.substring(p, p+3));
	    } catch(Exception e) {
	        // A null header, a line with no space, a line too short, or non-digit characters all
	        // end up here as -1, which never equals HTTP_OK.
	        return -1;
	    }
	}

	public static String escapeURLPath(String param)
	{
		return CSUtil.escapeURLPath(param);
	}

	public static String escapeURLPathWhenNeed(String param)
	{
		return CSUtil.escapeURLPathWhenNeed(param);
	}

	public static String getTaskDisplayName(Hashtable taskInfo)
	{
		// The class name is read from the table under CSUtil.TAG_TASK_CLASS; a null table or a
		// missing entry gives null.
		String taskClass = APIUtil.getTaskClass(taskInfo);

		if (taskClass == null)
			return null;

		try {
			// If the display-name lookup throws anything, the raw class name is returned instead.
			taskClass = CustomTaskManager.getDisplayName(taskClass);
		} catch (Throwable t) {/* lets taskClass stand */}

		return taskClass;
	}

	public static String getResponseMessage(URLConnection URLConn)
	{
		String statusMsg = URLConn.getHeaderField(0);
		try {
	    	int p;
    	    // Finds the code the same way as getResponseCode, then skips the code and one space:
    	    // "HTTP/1.0 404 Not Found" gives p = 9 and returns "Not Found". A missing or short
    	    // header returns null.
    	    for(p=statusMsg.indexOf(' ');statusMsg.charAt(p) == ' ';p++);
    	    return statusMsg.substring(p + 4).trim();
    	} catch (Exception e) {}

		return null;
	}
	
	public static String getJRServerErrorMessage(URLConnection URLConn)
	{
		String error = URLConn.getHeaderField("JRS-MESSAGE");

		// Escapes in the header value are converted by CSUtil; when the header is absent, null is
		// returned.
		if (error != null)
			error = CSUtil.convertEscapes(error);

		return error;
	}
	
	public static String [] getHostAndPath(String url)
	{
		return CSUtil.getHostAndPath(url);
	}

	public static String makeQuery(Hashtable params)
	{
		return CSUtil.makeNoHeadQuery(params);
	}

	public static String[] parseReportURL(String reportURL)
		throws InvalidReportURLException
	{
		return CSUtil.parseReportURL(reportURL);
	}

	public static String formatServerURL(String url)
	{
		return CSUtil.formatServerURL(url);
	}

    /**
     * Creates the error message using provided URL connection
     * @param URLConn
     * @return error message
     */
	public static String getErrorMessage(URLConnection URLConn)
	{
		StringBuffer err = new StringBuffer(URLConn.getHeaderField(0));
		err.append("\nURL: ").append(URLConn.getURL().toString());
		// The label from CLI_ERR_1 is always appended, so the text ends with ": " followed by
		// nothing when the server sent no JRS-MESSAGE.
		err.append("\n").append(JCliResource.getMessage("CLI_ERR_1")).append(": ");
		String error = getJRServerErrorMessage(URLConn);
		if (error != null)
			err.append(error);

		return err.toString();
	}

	public static String getTaskID(Hashtable taskInfo)
	{
		// A null table gives null rather than an exception.
		if (taskInfo == null)
			return null;

		return (String)taskInfo.get(CSUtil.TAG_TASK_ID);
	}

	/**
	 * Parses http query, e.g. a=b&c=d
	 */
	public static Properties parseQuery(String s)
	{
		return CSUtil.parseQuery(s);
	}

	/**
	 * gets the task class name if it available, otherwise returns null.
	 */
	public static String getTaskClass(Hashtable taskInfo)
	{
		if (taskInfo == null)
			return null;

		return (String)taskInfo.get(CSUtil.TAG_TASK_CLASS);
	}

	public static boolean needEscape(String s)
	{
		return CSUtil.needEscape(s);
	}

}
