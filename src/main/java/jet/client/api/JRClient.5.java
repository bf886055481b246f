package jet.client.api;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import jet.JCliResource;
import jet.client.api.misc.JReportClientRunner;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;

/**
 * <p>JRClient is the class of the JReport client API. Its methods communicate with the JReport server.</p>
 */
public class JRClient
{    
    /**
     * This field shares its name with the method CMD_DELETE_RESOURCE called in
     * getActiveParamValuesString. Java keeps fields and methods in separate namespaces, so that
     * call resolves to the method.
     */
    private static boolean CMD_DELETE_RESOURCE;

    /**
	 * Returns the referred roles from the server.
     *
     * @param frame      the Frame that will be parent of the dialog
     * @param serverURL  a String of the server address
     * @param uid		 A String that contains the user ID
     *
     * @return a vector of the roles
     */
	public static Vector getReferRoles(Frame frame, String serverURL, String uid ) throws MalformedURLException, IOException, JRResponseException {
		// The query is built with uid concatenated as given. The whole query is then passed to
		// CSUtil.replWithEsc together with a character list that contains the query's own
		// separators.
		URLConnection urlConnection = CMD_EXPORT_SCHEDULE_TO_FILE(frame, serverURL, CSUtil.replWithEsc("?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_REFER_ROLES
				+ "&" + CSUtil.TAG_UID + "=" + uid, ".=_-|;&<>$/:?\""));
		// The status is checked through APIUtil.checkResponseOK before any of the body is read.
		APIUtil.checkResponseOK(urlConnection);
		StringBuffer text = new StringBuffer();
		
		// InputStreamReader without a charset decodes with the platform default charset, so
		// non-ASCII role names depend on the client platform.
		BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
		String line = null;
		try {
			// URLConnection.getContentLength returns -1 when the server sends no length, which
			// selects the read-to-end branch.
			long contentLength = urlConnection.getContentLength();
			if (contentLength < 0) {
				// length unknown: read up to the end of the stream
				while ((line = in.readLine()) != null) {
					text.append(line);
				}
			} else {
				// Each line is counted as its length plus 2, for the CRLF terminator that readLine
				// strips, and reading stops once the count reaches the Content-Length. For
				// example, with a length of 12, a first line "[a, b]" counts 8 and a second line
				// "c" brings the count to 11, so a third line is still read. The count is in
				// characters, not bytes.
				for(int i = 0; i < contentLength && (line = in.readLine()) != null; i += line.length() + 2) { 
					text.append(line);	
				} 
			}	
		    
		} finally {
			// Failures on close are ignored, so they cannot replace an exception from the read or
			// discard the roles already collected.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		
		// strip the enclosing brackets of the list
		String item = text.substring(1, text.length() - 1);
		Vector rolesVector = new Vector();
		// substring never returns null, so only the length test matters here. A body of "[]" gives
		// an empty item and an empty vector. The body must hold at least two characters, or the
		// substring above throws StringIndexOutOfBoundsException.
		if(null != item && item.length() > 0){
			// Each token is trimmed, so "[a, b]" yields "a" and "b". StringTokenizer skips empty
			// tokens, so ",," adds nothing, and a comma inside a role name splits that name.
			StringTokenizer caTokenizer = new StringTokenizer(item, ",", false);
			String token = null;
			while(caTokenizer.hasMoreTokens()){
				token = caTokenizer.nextToken().trim();		
				rolesVector.addElement(token);
			}
				
			return rolesVector;
		}else{
			return rolesVector;
		}
	}

    /**
     * Exports a temporary report result, using default values for the options not given.
     *
     * @return an array with one flag per export format, true where that export failed
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML,
        boolean editable,
        int startPage,
        int endPage,
        boolean excelToImgAndPpt,
        boolean toExcelForceMultiSheets,
        boolean isAdjustColumnsWidth,
        boolean pptScaleMode,
        int firstHeaderVisibilityPPT) throws MalformedURLException, IOException, JRResponseException {
            // Fills password with null and ends with fitPageWidthPDF false, isExpSearchCondition
            // false, isPackageMultiFiles true and plainHtml false, to reach the 33-argument
            // overload.
            return exportTempResult(serverURL, servletPath, catalog, report, dir, fileName, formats, locale, userid, null,
                    isHTMLEnabled, isExpCondition, separator, gotoView, enableToc, isAllPageCachedOnce, hyperlink,
                    xlsBackgroundImage, isIncludeParameter, xlsBorders, svgInHTML, editable, startPage, endPage,
                    excelToImgAndPpt, toExcelForceMultiSheets, isAdjustColumnsWidth, pptScaleMode,
                    firstHeaderVisibilityPPT, false, false, true, false);
    }

    /**
     * Exports a temporary report result, using default values for the options not given.
     *
     * @return an array with one flag per export format, true where that export failed
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML) throws MalformedURLException, IOException, JRResponseException {
            // Supplies editable false, both page bounds as -1, firstHeaderVisibilityPPT as -1 and
            // false for the remaining flags, to reach the 28-argument overload.
            return exportTempResult(serverURL, servletPath, catalog, report, dir, fileName, formats, locale, userid,
                    isHTMLEnabled, isExpCondition, separator, gotoView, enableToc, isAllPageCachedOnce, hyperlink,
                    xlsBackgroundImage, isIncludeParameter, xlsBorders, svgInHTML, false, -1, -1, false, false, false,
                    false, -1);
    }

    /**
     * Exports a temporary report result, using default values for the options not given.
     *
     * @return an array with one flag per export format, true where that export failed
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink) 
            throws MalformedURLException, IOException, JRResponseException {
            // Supplies a null userid, false for xlsBackgroundImage, isIncludeParameter and
            // svgInHTML, and 0 for xlsBorders.
            return exportTempResult(serverURL, servletPath, catalog, report, dir, fileName, formats, locale, null,
                    isHTMLEnabled, isExpCondition, separator, gotoView, enableToc, isAllPageCachedOnce, hyperlink,
                    false, false, 0, false);
    }

    /**
     * Exports a temporary report result, using default values for the options not given.
     *
     * @return an array with one flag per export format, true where that export failed
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        String password,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML,
        boolean editable,
        int startPage,
        int endPage,
        boolean excelToImgAndPpt,
        boolean toExcelForceMultiSheets,
        boolean isAdjustColumnsWidth,
        boolean fitPageWidthPDF,
        boolean isExpSearchCondition) 
        throws MalformedURLException, IOException, JRResponseException {        
            // Supplies pptScaleMode false and firstHeaderVisibilityPPT -1, and sets both
            // isPackageMultiFiles and plainHtml to true.
            return exportTempResult(serverURL, servletPath, catalog, report, dir, fileName, formats, locale, userid,
                    password, isHTMLEnabled, isExpCondition, separator, gotoView, enableToc, isAllPageCachedOnce,
                    hyperlink, xlsBackgroundImage, isIncludeParameter, xlsBorders, svgInHTML, editable, startPage,
                    endPage, excelToImgAndPpt, toExcelForceMultiSheets, isAdjustColumnsWidth, false, -1,
                    fitPageWidthPDF, isExpSearchCondition, true, true);
        }

    /**
     * Exports a temporary report result, using default values for the options not given.
     *
     * @return an array with one flag per export format, true where that export failed
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        String password,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML,
        boolean editable,
        int startPage,
        int endPage,
        boolean excelToImgAndPpt,
        boolean toExcelForceMultiSheets,
        boolean isAdjustColumnsWidth,
        boolean fitPageWidthPDF) 
        throws MalformedURLException, IOException, JRResponseException {        
            // Supplies pptScaleMode false and firstHeaderVisibilityPPT -1, and sets both
            // isExpSearchCondition and isPackageMultiFiles to true, to reach the 32-argument
            // overload.
            return exportTempResult(serverURL, servletPath, catalog, report, dir, fileName, formats, locale, userid,
                    password, isHTMLEnabled, isExpCondition, separator, gotoView, enableToc, isAllPageCachedOnce,
                    hyperlink, xlsBackgroundImage, isIncludeParameter, xlsBorders, svgInHTML, editable, startPage,
                    endPage, excelToImgAndPpt, toExcelForceMultiSheets, isAdjustColumnsWidth, false, -1,
                    fitPageWidthPDF, true, true);
        }

	/**
     * Sets timeout value to socket in second.
     * 
     * @param timeout timeout value of socket in second for communicating
     * with JR server
     */
    public static void setSocketTimeout(int timeout)
    {
        // Seconds are converted to milliseconds, so 30 becomes 30000. Values above 2147483
        // overflow int and wrap around.
        jet.net2.URL.setSoTimeout(1000 * timeout);
    }
    
    /**
     * Gets timeout value of socket in second.
     * 
     * @return timeout value of socket in second for communicating with 
     * JR server
     */
    public static int getSocketTimeout()
    {
        // Integer division truncates, so a stored 1500 ms reads back as 1 second. A value set
        // through setSocketTimeout without overflow reads back unchanged.
        return jet.net2.URL.getSoTimeout() / 1000;
    }
    
    /**
	 * Returns whether the current user has permission to export the report.
     *
     * @param frame      the Frame that will be parent of the dialog
     * @param serverUrl  a String of the server address
     * @param catalog	 A String that indicates which catalog the report resides in
     * @param report	 A String that indicates the report you want to export
     *
     * @return the permission of current user
     */
    public static boolean hasPermissionOk(Frame frame, String serverUrl, String catalog, String report)
            throws MalformedURLException, IOException, JRResponseException 
    {   
        String tag = null;
    	Hashtable cateReports = null;

		// The table returned here is the one that then receives the catalog and report and is sent
		// to the server.
		cateReports = CMD_GET_CAT_RPTS(cateReports, CSUtil.CMD_EXPORT_PERMISSION_IS);
    	cateReports.put(CSUtil.TAG_CATALOG, catalog);
    	cateReports.put(CSUtil.TAG_REPORT, report);
    	
        URLConnection urlConnection = CMD_GET_ACTIVE(frame, serverUrl, cateReports);
        APIUtil.checkResponseOK(urlConnection);
        
        // read results from the connection; the last line holds the answer
        BufferedReader in = new BufferedReader(new 
            InputStreamReader(urlConnection.getInputStream()));
        String inputLine ;
        long contentLength = urlConnection.getContentLength();
        long nowReadLen = 0;
        // When the length is unknown (negative), this reads to the end of the stream. Otherwise it
        // stops once the counted characters reach the length, with each line counted plus 2 for
        // its stripped terminator. tag ends up holding the last line read, or null if the body has
        // no lines.
        while ((contentLength < 0 || nowReadLen < contentLength)
     		&& (inputLine = in.readLine()) != null) {
     		nowReadLen += inputLine.length() + 2;
     		tag = inputLine;
        }       
        
        close(urlConnection);
        return CSUtil.getBoolean(tag, false);
	}

    /**
     * Exports a temporary report result, using default values for the options not given.
     *
     * @return an array with one flag per export format, true where that export failed
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        String password,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML,
        boolean editable,
        int startPage,
        int endPage,
        boolean excelToImgAndPpt,
        boolean toExcelForceMultiSheets,
        boolean isAdjustColumnsWidth,
        boolean pptScaleMode,
        int firstHeaderVisibilityPPT,
        boolean fitPageWidthPDF,
        boolean isExpSearchCondition,
        boolean isPackageMultiFiles,
        boolean plainHtml)
            throws MalformedURLException, IOException, JRResponseException {        
                // Supplies ignoreSwapFailure as false.
                return exportTempResult(serverURL, servletPath, catalog, report, dir, fileName, formats, locale, userid,
                        password, isHTMLEnabled, isExpCondition, separator, gotoView, enableToc, isAllPageCachedOnce,
                        hyperlink, xlsBackgroundImage, isIncludeParameter, xlsBorders, svgInHTML, editable, startPage,
                        endPage, excelToImgAndPpt, toExcelForceMultiSheets, isAdjustColumnsWidth, pptScaleMode,
                        firstHeaderVisibilityPPT, fitPageWidthPDF, isExpSearchCondition, isPackageMultiFiles,
                        plainHtml, false);
    }

    /**
     * Exports a temporary report result, using default values for the options not given.
     *
     * @return an array with one flag per export format, true where that export failed
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        String password,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML,
        boolean editable,
        int startPage,
        int endPage,
        boolean excelToImgAndPpt,
        boolean toExcelForceMultiSheets,
        boolean isAdjustColumnsWidth,
        boolean pptScaleMode,
        int firstHeaderVisibilityPPT,
        boolean fitPageWidthPDF,
        boolean isExpSearchCondition,
        boolean isPackageMultiFiles)
            throws MalformedURLException, IOException, JRResponseException {        
                // Supplies plainHtml as false.
                return exportTempResult(serverURL, servletPath, catalog, report, dir, fileName, formats, locale, userid,
                        password, isHTMLEnabled, isExpCondition, separator, gotoView, enableToc, isAllPageCachedOnce,
                        hyperlink, xlsBackgroundImage, isIncludeParameter, xlsBorders, svgInHTML, editable, startPage,
                        endPage, excelToImgAndPpt, toExcelForceMultiSheets, isAdjustColumnsWidth, pptScaleMode,
                        firstHeaderVisibilityPPT, fitPageWidthPDF, isExpSearchCondition, isPackageMultiFiles, false);
    }
	
	/** 
	 * Gets the active parameter values string from the server.
	 * 
	 * @param frame the Frame that will be parent of the dialog
	 * @param serverUrl a String of the server address
	 * @param paramFile the parameter file
	 * @param taskId the task ID
	 * @return value string
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws JRResponseException
	 */
	protected static String getActiveParamValuesString(Frame frame, String serverUrl, String paramFile, String taskId)
	        throws MalformedURLException, IOException, JRResponseException  {
	        // Only taskId and paramFile are passed through CSUtil.replWithEsc, each on its own, so
	        // the query's separators are left as written.
	        String getUrl = 
	            CMD_DELETE_RESOURCE(serverUrl, "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_ACTIVE_PARAM + "&" +
	                    CSUtil.TAG_TASK_ID + "=" +  CSUtil.replWithEsc(taskId) + "&" + CSUtil.TAG_PARAM_FILE + "=" + CSUtil.replWithEsc(paramFile));
	        
	        return CMD_GET_ACTIVE_PARAM(frame, getUrl);
	    }

    /**
	 * <p>Sets the HTTP and HTTPS proxy system properties.</p>
	 * 
     * @param proxyHostIn the host of the proxy
     * @param proxyPortIn the port of the proxy
     * @exception Exception if the port is not a number between 1 and 65535
     */
	public static void setProxy(String proxyHostIn, String proxyPortIn) throws Exception {
        // A null host or port is treated like an empty string, and surrounding whitespace is
        // trimmed before validation and storing.
        String proxyHost = (proxyHostIn == null ? "" : proxyHostIn.trim());
        String proxyPort = (proxyPortIn == null ? "" : proxyPortIn.trim());
        // An empty or blank port skips validation. In that case host and port are written as empty
        // strings rather than removed.
        if (proxyPort.length() != 0) {
            try {
                int i = Integer.parseInt(proxyPort);
                // Throwing inside the try sends out-of-range numbers through the same catch as a
                // NumberFormatException. So "0", "70000" and "abc" all raise the CLI_ERR_2
                // message, which carries the untrimmed original value.
                if (i <= 0 || i > 65535) {
                    throw new Throwable();
                }
            } catch (Throwable tb) {
                throw new Exception(JCliResource.getMessage("CLI_ERR_2", proxyPortIn));
            }
        }
        // The same host and port go to both the http and https keys. These are system properties,
        // so they apply to every later connection in the JVM that reads them.
        Properties props = java.lang.System.getProperties();
        props.put("http.proxyHost", proxyHost);
        props.put("http.proxyPort", proxyPort);
        props.put("https.proxyHost", proxyHost);
        props.put("https.proxyPort", proxyPort);
        java.lang.System.setProperties(props);
    }

    /**
     * Exports a temporary report result, using default values for the options not given.
     *
     * @return an array with one flag per export format, true where that export failed
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        String password,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML,
        boolean editable,
        int startPage,
        int endPage,
        boolean excelToImgAndPpt,
        boolean toExcelForceMultiSheets,
        boolean isAdjustColumnsWidth,
        boolean pptScaleMode,
        int firstHeaderVisibilityPPT,
        boolean fitPageWidthPDF,
        boolean isExpSearchCondition,
        boolean isPackageMultiFiles,
        boolean plainHtml,
        boolean ignoreSwapFailure)
            throws MalformedURLException, IOException, JRResponseException {        
                // Supplies asHtmlCanvas as false after editable and isOnePageSheet as false at the
                // end, to reach the 36-argument overload.
                return exportTempResult(serverURL, servletPath, catalog, report, dir, fileName, formats, locale, userid,
                        password, isHTMLEnabled, isExpCondition, separator, gotoView, enableToc, isAllPageCachedOnce,
                        hyperlink, xlsBackgroundImage, isIncludeParameter, xlsBorders, svgInHTML, editable, false,
                        startPage, endPage, excelToImgAndPpt, toExcelForceMultiSheets, isAdjustColumnsWidth, false, -1,
                        fitPageWidthPDF, isExpSearchCondition, isPackageMultiFiles, plainHtml, ignoreSwapFailure,
                        false);
    }

    /**
     * <p>Exports a temporary report result through the server and downloads the exported files.</p>
     *
     * @return Returns an array indicating the export result.
     * If any file is unsuccessfully exported, the value of the related position is set to true; otherwise false.
     * @throws MalformedURLException the URL has an incorrect format
     * @throws IOException the error communicating with the JReport server
     * @throws JRResponseException the error response from JReport server
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        String password,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML,
        boolean editable,
        boolean asHtmlCanvas,
        int startPage,
        int endPage,
        boolean excelToImgAndPpt,
        boolean toExcelForceMultiSheets,
        boolean isAdjustColumnsWidth,
        boolean pptScaleMode,
        int firstHeaderVisibilityPPT,
        boolean fitPageWidthPDF,
        boolean isExpSearchCondition,
        boolean isPackageMultiFiles,
        boolean plainHtml,
        boolean ignoreSwapFailure,
        boolean isOnePageSheet)
            throws MalformedURLException, IOException, JRResponseException {        
        // The separator character is sent as a one-character String.
        Vector list = JReportClientRunner.getExportList(makeViewTempResultURL(serverURL, servletPath), catalog, report,
                dir, fileName, formats, locale, userid, password, isHTMLEnabled, isExpCondition,
                String.valueOf(separator), gotoView, enableToc, isAllPageCachedOnce, hyperlink, xlsBackgroundImage,
                isIncludeParameter, xlsBorders, svgInHTML, editable, asHtmlCanvas, startPage, endPage,
                excelToImgAndPpt, toExcelForceMultiSheets, isAdjustColumnsWidth, pptScaleMode,
                firstHeaderVisibilityPPT, fitPageWidthPDF, isExpSearchCondition, isPackageMultiFiles, plainHtml,
                ignoreSwapFailure, isOnePageSheet);
    
        // The failure flags are taken from the list before download runs, so they describe the
        // export step only. removeExportList comes last because both earlier calls still read the
        // list.
        boolean[] result = JReportClientRunner.getExportFailedIDs(list);
        JReportClientRunner.download(list);   
        JReportClientRunner.removeExportList(list);             
            
        return result;                 
    } 

    /**
     * Builds the node information from the properties of a node entry.
     */
    private static NodeInfo CMD_DEL_SCHEDULE(String path, Hashtable properties) {
        // The node type is parsed as an int and narrowed to byte, so values above 127 wrap; for
        // example, 200 becomes -56. Only the name goes through CSUtil.convertEscapes, and the
        // description is passed as received. Date(long) reads lastModifiedTime as milliseconds
        // since the epoch.
        return new NodeInfo(path, CSUtil.convertEscapes((String) properties.get(APIConst.TAG_NODE_NAME)),
                (String) properties.get(APIConst.TAG_NODE_DESC),
                CSUtil.getBoolean((String) properties.get(APIConst.TAG_NODE_SHARE)),
                (byte) CSUtil.parseInt((String) properties.get(APIConst.TAG_NODE_TYPE)),
                CSUtil.getBoolean((String) properties.get("isSelf")),
                CSUtil.getBoolean((String) properties.get("hasSubnodes")),
                new Date(CSUtil.parseLong((String) properties.get("lastModifiedTime"))),
                CSUtil.getBoolean((String) properties.get("isDynamic"), false));
    }

    /**
     * <p>Exports a temporary report result through the server and downloads the exported files.</p>
     *
     * @return Returns an array indicating the export result.
     * If any file is unsuccessfully exported, the value of the related position is set to true; otherwise false.
     * @throws MalformedURLException the URL has an incorrect format
     * @throws IOException the error communicating with the JReport server
     * @throws JRResponseException the error response from JReport server
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        String password,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML,
        boolean editable,
        boolean asHtmlCanvas,
        int startPage,
        int endPage,
        boolean excelToImgAndPpt,
        boolean toExcelForceMultiSheets,
        boolean isAdjustColumnsWidth,
        boolean pptScaleMode,
        int firstHeaderVisibilityPPT,
        boolean fitPageWidthPDF,
        boolean isExpSearchCondition,
        boolean isPackageMultiFiles,
        boolean plainHtml,
        boolean ignoreSwapFailure)
            throws MalformedURLException, IOException, JRResponseException {        
        Vector list = JReportClientRunner.getExportList(makeViewTempResultURL(serverURL, servletPath), catalog, report,
                dir, fileName, formats, locale, userid, password, isHTMLEnabled, isExpCondition,
                String.valueOf(separator), gotoView, enableToc, isAllPageCachedOnce, hyperlink, xlsBackgroundImage,
                isIncludeParameter, xlsBorders, svgInHTML, editable, asHtmlCanvas, startPage, endPage,
                excelToImgAndPpt, toExcelForceMultiSheets, isAdjustColumnsWidth, pptScaleMode,
                firstHeaderVisibilityPPT, fitPageWidthPDF, isExpSearchCondition, isPackageMultiFiles, plainHtml,
                ignoreSwapFailure);
    
        // This uses the same order as the other full overloads: flags first, then download, then
        // removal of the list.
        boolean[] result = JReportClientRunner.getExportFailedIDs(list);
        JReportClientRunner.download(list);   
        JReportClientRunner.removeExportList(list);             
            
        return result;                 
    } 

	private static String runReport(Frame frame, String viewUrl, Hashtable ht)
	        throws MalformedURLException, IOException, JRResponseException {         
		URLConnection urlConnection = CMD_GET_ACTIVE(frame, viewUrl, ht);
		String rptLocation = null;
	    // A 201 Created response is accepted as it is. Any other status goes through
	    // APIUtil.checkResponseOK.
	    if (APIUtil.getResponseCode(urlConnection) != java.net.HttpURLConnection.HTTP_CREATED) {
			APIUtil.checkResponseOK(urlConnection);
	    }

	    // The location comes from the Content-Location header first. The body is scanned only when
	    // that header is absent.
	    rptLocation = urlConnection.getHeaderField("Content-Location");

	    if(rptLocation == null && urlConnection.getContent() != null){
			// no header: look for the location in the response body
			BufferedReader in = new BufferedReader(new
				InputStreamReader(urlConnection.getInputStream()));
			String inputLine ;

			String contentLocationHeader = "Content-Location";
			int cLHeaderLength = contentLocationHeader.length();
			int cLHeaderIndex;
			long contentLength = urlConnection.getContentLength();
			long nowReadLen = 0;
			while ((contentLength < 0 || nowReadLen < contentLength)
					&& (inputLine = in.readLine()) != null) {
				nowReadLen += inputLine.length() + 2;
				if ((cLHeaderIndex = inputLine.indexOf( contentLocationHeader)) >= 0) {
					// Everything after the name "Content-Location" up to the end of the line is
					// kept, including any separator that directly follows the name. It is passed
					// through CSUtil.convertEscapes before the trailing check.
					rptLocation = CSUtil.convertEscapes(inputLine.substring(cLHeaderIndex + cLHeaderLength));
					// Only a trailing `">` is dropped, so `x">` becomes `x`. Any other trailing
					// characters stay in the location.
					if(rptLocation.endsWith("\">")){
						rptLocation = rptLocation.substring(0, rptLocation.length() - 2);
					}
					// Only the first line containing the name is used, and the rest of the body is
					// not read.
					break;
				}
			}
	    }
		close(urlConnection);
		// This is null when neither the header nor the body carries a location.
		return rptLocation;
	}

    /**
     * <p>Exports a temporary report result through the server and downloads the exported files.</p>
     *
     * @return Returns an array indicating the export result.
     * If any file is unsuccessfully exported, the value of the related position is set to true; otherwise false.
     * @throws MalformedURLException the URL has an incorrect format
     * @throws IOException the error communicating with the JReport server
     * @throws JRResponseException the error response from JReport server
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        String password,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML,
        boolean editable,
        boolean asHtmlCanvas,
        int startPage,
        int endPage,
        boolean excelToImgAndPpt,
        boolean toExcelForceMultiSheets,
        boolean isAdjustColumnsWidth,
        boolean pptScaleMode,
        int firstHeaderVisibilityPPT,
        boolean fitPageWidthPDF,
        boolean isExpSearchCondition,
        boolean isPackageMultiFiles,
        boolean plainHtml,
        boolean ignoreSwapFailure,
        boolean isOnePageSheet,
        boolean enablePivotAnalyze,
        int scaleRate,
        String inputStreamFiles,
        boolean includeCellProperty)
            throws MalformedURLException, IOException, JRResponseException {
        Vector list = JReportClientRunner.getExportList(makeViewTempResultURL(serverURL, servletPath), catalog, report,
                dir, fileName, formats, locale, userid, password, isHTMLEnabled, isExpCondition,
                String.valueOf(separator), gotoView, enableToc, isAllPageCachedOnce, hyperlink, xlsBackgroundImage,
                isIncludeParameter, xlsBorders, svgInHTML, editable, asHtmlCanvas, startPage, endPage,
                excelToImgAndPpt, toExcelForceMultiSheets, isAdjustColumnsWidth, pptScaleMode,
                firstHeaderVisibilityPPT, isExpSearchCondition, isPackageMultiFiles, plainHtml, ignoreSwapFailure,
                isOnePageSheet, enablePivotAnalyze, scaleRate, inputStreamFiles, includeCellProperty);

        boolean[] result = JReportClientRunner.getExportFailedIDs(list);
        JReportClientRunner.download(list);
        JReportClientRunner.removeExportList(list);

        return result;
    }

    /**
     * <p>Exports a temporary report result through the server and downloads the exported files.</p>
     *
     * @return Returns an array indicating the export result.
     * If any file is unsuccessfully exported, the value of the related position is set to true; otherwise false.
     * @throws MalformedURLException the URL has an incorrect format
     * @throws IOException the error communicating with the JReport server
     * @throws JRResponseException the error response from JReport server
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        String password,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML,
        boolean editable,
        boolean asHtmlCanvas,
        int startPage,
        int endPage,
        boolean excelToImgAndPpt,
        boolean toExcelForceMultiSheets,
        boolean isAdjustColumnsWidth,
        boolean pptScaleMode,
        int firstHeaderVisibilityPPT,
        boolean fitPageWidthPDF,
        boolean isExpSearchCondition,
        boolean isPackageMultiFiles,
        boolean plainHtml,
        boolean ignoreSwapFailure,
        boolean isOnePageSheet,
        boolean enablePivotAnalyze,
        int scaleRate,
        String inputStreamFiles,
        boolean includeCellProperty,
        boolean convertCheckboxDropdownSlicer,
        boolean firstPageWithHeaderExcel,
        int firstHeaderVisibilityExcel)
            throws MalformedURLException, IOException, JRResponseException {
        Vector list = JReportClientRunner.getExportList(makeViewTempResultURL(serverURL, servletPath), catalog, report,
                dir, fileName, formats, locale, userid, password, isHTMLEnabled, isExpCondition,
                String.valueOf(separator), gotoView, enableToc, isAllPageCachedOnce, hyperlink, xlsBackgroundImage,
                isIncludeParameter, xlsBorders, svgInHTML, editable, asHtmlCanvas, startPage, endPage,
                excelToImgAndPpt, toExcelForceMultiSheets, isAdjustColumnsWidth, pptScaleMode,
                firstHeaderVisibilityPPT, isExpSearchCondition, isPackageMultiFiles, plainHtml, ignoreSwapFailure,
                isOnePageSheet, enablePivotAnalyze, scaleRate, inputStreamFiles, includeCellProperty,
                convertCheckboxDropdownSlicer, firstPageWithHeaderExcel, firstHeaderVisibilityExcel);

        boolean[] result = JReportClientRunner.getExportFailedIDs(list);
        JReportClientRunner.download(list);
        JReportClientRunner.removeExportList(list);

        return result;
    }

    /**
     * <p>Exports a temporary report result through the server and downloads the exported files.</p>
     *
     * @return Returns an array indicating the export result.
     * If any file is unsuccessfully exported, the value of the related position is set to true; otherwise false.
     * @throws MalformedURLException the URL has an incorrect format
     * @throws IOException the error communicating with the JReport server
     * @throws JRResponseException the error response from JReport server
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        String password,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML,
        boolean editable,
        boolean asHtmlCanvas,
        int startPage,
        int endPage,
        boolean excelToImgAndPpt,
        boolean toExcelForceMultiSheets,
        boolean isAdjustColumnsWidth,
        boolean pptScaleMode,
        int firstHeaderVisibilityPPT,
        boolean fitPageWidthPDF,
        boolean isExpSearchCondition,
        boolean isPackageMultiFiles,
        boolean plainHtml,
        boolean ignoreSwapFailure,
        boolean isOnePageSheet,
        boolean enablePivotAnalyze,
        int scaleRate,
        String inputStreamFiles,
        boolean includeCellProperty,
        boolean convertCheckboxDropdownSlicer,
        boolean firstPageWithHeaderExcel,
        int firstHeaderVisibilityExcel,
        boolean multiBlocPages,
        int imageResolution,
        boolean drawDefaultBackground,
        boolean pptAsImage,
        boolean exportVisiableSheet)
        throws MalformedURLException, IOException, JRResponseException{
        Vector list = JReportClientRunner.getExportList(makeViewTempResultURL(serverURL, servletPath), catalog, report,
                dir, fileName, formats, locale, userid, password, isHTMLEnabled, isExpCondition,
                String.valueOf(separator), gotoView, enableToc, isAllPageCachedOnce, hyperlink, xlsBackgroundImage,
                isIncludeParameter, xlsBorders, svgInHTML, editable, asHtmlCanvas, startPage, endPage,
                excelToImgAndPpt, toExcelForceMultiSheets, isAdjustColumnsWidth, pptScaleMode,
                firstHeaderVisibilityPPT, isExpSearchCondition, isPackageMultiFiles, plainHtml, ignoreSwapFailure,
                isOnePageSheet, enablePivotAnalyze, scaleRate, inputStreamFiles, includeCellProperty,
                convertCheckboxDropdownSlicer, firstPageWithHeaderExcel, firstHeaderVisibilityExcel, multiBlocPages,
                imageResolution, drawDefaultBackground, pptAsImage, exportVisiableSheet, null);

        boolean[] result = JReportClientRunner.getExportFailedIDs(list);
        JReportClientRunner.download(list);
        JReportClientRunner.removeExportList(list);

        return result;
    }

    /**
	 * Returns the report versions from server.
     *
     * @param frame      the Frame that will be parent of the dialog
     * @param serverURL  a String of the server address
     * @param path		 A String that indicates the path of a report.
     *
     * @return a vector of VersionRecord
     */
	public static Vector getReportVersions(Frame frame, String serverURL, String path)throws MalformedURLException, IOException, JRResponseException {

		Vector items = new Vector();
		// A null path is sent as an empty string. The same path fills both the path and the report
		// parameters.
		if(path == null){
			path = "";
		}

    	String urlParams = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_REPORT_VERSIONS + "&"
    			+ CSUtil.TAG_PATH + "=" + path + "&" + CSUtil.TAG_REPORT + "=" + path;
		
		BufferedReader dataInputStream = null;
		try {
			URLConnection urlConnection = CMD_EXPORT_SCHEDULE_TO_FILE(frame, serverURL, CSUtil.replWithEsc(urlParams, ".=_-|;&<>$/:?\""));
			APIUtil.checkResponseOK(urlConnection);
			
			// Without a charset, the reader decodes the records with the platform default charset.
			dataInputStream = new BufferedReader(new 
				InputStreamReader(urlConnection.getInputStream()));

			// the first line holds the number of version records that follow
			String inputLine = null;
			// A missing or non-numeric first line makes Integer.parseInt throw
			// NumberFormatException.
			int count = Integer.parseInt(dataInputStream.readLine());
			for(int i = 0; i < count; i++) {
				inputLine = dataInputStream.readLine();
				// If the body ends before count lines have been read, the records read so far are
				// returned.
				if(inputLine == null){
					break;
				}
				VersionRecord versionRecord = CMD_DEL_RST_VER(inputLine);
				// Lines that CMD_DEL_RST_VER turns into null are skipped, so the result can hold
				// fewer than count records.
				if(versionRecord != null){
					items.addElement(versionRecord);
				}
			}
			// The finally block closes the reader a second time, and closing an already closed
			// BufferedReader has no effect. If the connection or status check fails, the reader is
			// still null and nothing is closed.
			dataInputStream.close();
		} finally {
			if (dataInputStream != null) {
				try {
					dataInputStream.close();
				} catch (Exception e) {
				}
			}
		}   
		return items;
     }
}
