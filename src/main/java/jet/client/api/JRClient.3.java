package jet.client.api;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import jet.JCliResource;
import jet.client.api.misc.JReportClientRunner;
import jet.cs.CSUtil;
import jet.cs.Param;
import jet.cs.util.APIConst;

/**
 * All state here is static, so the authorization and user are shared by every caller in the same
 * JVM.
 */
public class JRClient
{
	/**
	 * A concrete link to User-Agent header.
	 */
	private static final String USER_AGENT = CSUtil.USER_AGENT_JRCLIENT_API;
	
	/**
	 * Authorization information of the current session.
	 * @see jet.client.api.JRAuth
	 */
	static JRAuth jrAuth = new JRAuth();
	
	static JRClient instance;
	
	static String user;
	
	private static boolean userChanged;
	
	private static boolean catVersionDeleted;
	private static boolean completedDeleted;
	
	public static void deleteCompleted(Frame owner, String app, String token) throws MalformedURLException, IOException, JRResponseException {
		deleteTasks(owner, app, 2, token);
	}

    private static void setUserAgent(URLConnection connection) {
        // The header looks like "JRViewer/1.00 <USER_AGENT>/1.11".
        connection.setRequestProperty("User-Agent",
			new StringBuffer().append("JRViewer").append("/1.00 ")
			.append(USER_AGENT).append("/").append("1.11").toString());
    }
	
	/**
	 * Exports a report version to the local disk and returns the flags of the failed exports.
	 */
	public static boolean[] exportVersionResult(final String app, final String catalog, final String folder, final String user,
		final String password, final String outputFormat, final String outputFileName, final String pageNumbers, final String parameters,
		final String locale, final boolean isPrintPageBorder, final boolean isRetainMasterPage, final char dataOnlyType,
		final boolean chartAnimation, final boolean xDrawing, final boolean xSERIES_as_HREF, final boolean encodingURL, final boolean isHidingOverflowedText,
		final boolean isExpRangeNumbersAsNumericTypeInXlsx, final int htmlExportTarget, 
		final boolean isRemovingImagesFromHtml, final boolean isHtmlHighResolution, final boolean isHtmlBlankIfNaN, final int forceFitToPage,
		final int forceAlphaFormat, final boolean isFullFormatHtml, final boolean exportGroupSeparator, final boolean exportGroupBorder,
		final boolean isCenteringHorizontally, final int fixedQuality, final boolean isTextLineBreaksAsOneLine, final boolean insertPageBreaks,
		final boolean convertLineChart, final boolean bypassEmptyCell, final boolean isAutofitColumnHeight) 	throws MalformedURLException, IOException, JRResponseException 
	{
		boolean[] failedIDs = null;
		Vector v = JReportClientRunner.getExportList(makeViewVersionURL(app, catalog), folder, user, password,
				outputFormat, outputFileName, pageNumbers, parameters, locale, isPrintPageBorder, isRetainMasterPage,
				String.valueOf(dataOnlyType), chartAnimation, xDrawing, xSERIES_as_HREF, encodingURL, isHidingOverflowedText,
				isExpRangeNumbersAsNumericTypeInXlsx, htmlExportTarget, isRemovingImagesFromHtml, isHtmlHighResolution, 
				isHtmlBlankIfNaN, forceFitToPage, forceAlphaFormat, isFullFormatHtml, exportGroupSeparator, exportGroupBorder, isCenteringHorizontally,
				fixedQuality, isTextLineBreaksAsOneLine, insertPageBreaks, convertLineChart, bypassEmptyCell, isAutofitColumnHeight);
		// The failed flags are read from the export list before download. The list is removed only
		// after download returns.
		failedIDs = JReportClientRunner.getExportFailedIDs(v);
		JReportClientRunner.download(v);
		JReportClientRunner.removeExportList(v);
		return failedIDs;
	}
	
	private static Vector[] parseParamDescriptions(BufferedReader in, Hashtable cmd) throws IOException {
		return Param.parseParamDescStream(in, cmd);
	}
	
	public static boolean[] exportVersionResult(final String app, final String catalog, final String folder, final String user,
		final String password, final String outputFormat, final String outputFileName, final String pageNumbers, final String parameters,
		final boolean isPrintPageBorder, final boolean isRetainMasterPage, final char dataOnlyType,
		final boolean chartAnimation, final boolean xDrawing, final boolean xSERIES_as_HREF, final boolean encodingURL, final boolean isHidingOverflowedText,
		final boolean isExpRangeNumbersAsNumericTypeInXlsx, final int htmlExportTarget, final boolean isRemovingImagesFromHtml) 	
		throws MalformedURLException, IOException, JRResponseException 
	{
		return exportVersionResult(
			app,catalog,folder,user,password,outputFormat,outputFileName,pageNumbers,null,
			isPrintPageBorder,isRetainMasterPage,dataOnlyType,chartAnimation,
			xDrawing,xSERIES_as_HREF,encodingURL,isHidingOverflowedText,isExpRangeNumbersAsNumericTypeInXlsx,
			htmlExportTarget,isRemovingImagesFromHtml,false,-1,-1,false,false,false,false,-1);
	}
	
	public static boolean[] exportVersionResult(final String app, final String catalog, final String folder, final String user,
		final String password, final String outputFormat, final String outputFileName, final String pageNumbers,final String parameters,
		final boolean isPrintPageBorder, final boolean isRetainMasterPage, final char dataOnlyType,
		final boolean chartAnimation, final boolean xDrawing, final boolean xSERIES_as_HREF, final boolean encodingURL, final boolean isHidingOverflowedText,
		final boolean isExpRangeNumbersAsNumericTypeInXlsx,final int htmlExportTarget,final boolean isRemovingImagesFromHtml,
		final boolean isHtmlHighResolution,final int forceFitToPage, final int forceAlphaFormat, final boolean exportGroupSeparator,
		final boolean exportGroupBorder, final boolean isCenteringHorizontally) 	
		throws MalformedURLException, IOException, JRResponseException 
	{
		// Forwards with isSmartGrid false and fixedQuality -1.
		return exportVersionResult(
			app,catalog,folder,user,password,outputFormat,outputFileName,pageNumbers,parameters,
			isPrintPageBorder,isRetainMasterPage,dataOnlyType,chartAnimation,
			xDrawing,xSERIES_as_HREF,encodingURL,isHidingOverflowedText,isExpRangeNumbersAsNumericTypeInXlsx,
			htmlExportTarget,isRemovingImagesFromHtml,isHtmlHighResolution,forceFitToPage,forceAlphaFormat,
			exportGroupSeparator,exportGroupBorder,isCenteringHorizontally,false,-1);
	}
	
	public static boolean[] exportVersionResult(final String app, final String catalog, final String folder, final String user,
		final String password, final String outputFormat, final String outputFileName, final String pageNumbers,final String parameters,
		final boolean isPrintPageBorder, final boolean isRetainMasterPage, final char dataOnlyType,
		final boolean chartAnimation, final boolean xDrawing, final boolean xSERIES_as_HREF, final boolean encodingURL, final boolean isHidingOverflowedText,
		final boolean isExpRangeNumbersAsNumericTypeInXlsx,final int htmlExportTarget,final boolean isRemovingImagesFromHtml,
		final boolean isHtmlHighResolution,final int forceFitToPage, final int forceAlphaFormat, final boolean exportGroupSeparator,
		final boolean exportGroupBorder,final boolean isCenteringHorizontally, final boolean isSmartGrid, final int fixedQuality) 	
		throws MalformedURLException, IOException, JRResponseException 
	{
		return exportVersionResult(
			app,catalog,folder,user,password,outputFormat,outputFileName,pageNumbers,parameters,null,
			isPrintPageBorder,isRetainMasterPage,dataOnlyType,chartAnimation,
			xDrawing,xSERIES_as_HREF,encodingURL,isHidingOverflowedText,isExpRangeNumbersAsNumericTypeInXlsx,
			htmlExportTarget,isRemovingImagesFromHtml,isHtmlHighResolution,forceFitToPage,forceAlphaFormat,
			exportGroupSeparator,exportGroupBorder,isCenteringHorizontally,isSmartGrid,fixedQuality,
			false,false,true,true);
	}
	
	public static boolean[] exportVersionResult(final String app, final String catalog, final String folder, final String user,
		final String password, final String outputFormat, final String outputFileName, final String pageNumbers,
		final boolean isPrintPageBorder, final boolean isRetainMasterPage, final char dataOnlyType,
		final boolean chartAnimation, final boolean xDrawing, final boolean xSERIES_as_HREF, final boolean encodingURL) 	
		throws MalformedURLException, IOException, JRResponseException 
	{
		// Omitted options are filled with false, 0 for htmlExportTarget, -1 for forceFitToPage,
		// forceAlphaFormat and fixedQuality, and null parameters.
		return exportVersionResult(
			app,catalog,folder,user,password,outputFormat,outputFileName,pageNumbers,null,
			isPrintPageBorder,isRetainMasterPage,dataOnlyType,chartAnimation,
			xDrawing,xSERIES_as_HREF,encodingURL,false,false,0,
			false,false,-1,-1,false,false,false,false,-1);
	}
	
	public static boolean[] exportVersionResult(final String app, final String catalog, final String folder, final String user,
		final String password, final String outputFormat, final String outputFileName, final String pageNumbers, final String parameters,
		final String locale, final boolean isPrintPageBorder, final boolean isRetainMasterPage, final char dataOnlyType,
		final boolean chartAnimation, final boolean xDrawing, final boolean xSERIES_as_HREF, final boolean encodingURL, final boolean isHidingOverflowedText,
		final boolean isExpRangeNumbersAsNumericTypeInXlsx,final int htmlExportTarget,
		final boolean isRemovingImagesFromHtml, final boolean isHtmlHighResolution,final boolean isHtmlBlankIfNaN,final int forceFitToPage, 
		final int forceAlphaFormat, final boolean isFullFormatHtml, final boolean exportGroupSeparator, final boolean exportGroupBorder,
		final boolean isCenteringHorizontally, final int fixedQuality, final boolean isTextLineBreaksAsOneLine, final boolean insertPageBreaks,
		final boolean convertLineChart, final boolean bypassEmptyCell, final boolean isAutofitColumnHeight,
		final boolean isHtmlLabelOnBottom,final boolean isHtmlTagIgnorable,
		final int layoutModel, final String exportGroup, final boolean noFooterIfContain)
	throws MalformedURLException, IOException, JRResponseException
	{
		boolean[] failedIDs = null;
		Vector v = JReportClientRunner.getExportList(makeViewVersionURL(app, catalog), folder, user, password,
				outputFormat, outputFileName, pageNumbers, parameters, locale, isPrintPageBorder, isRetainMasterPage,
				String.valueOf(dataOnlyType), chartAnimation, xDrawing, xSERIES_as_HREF,  encodingURL, isHidingOverflowedText,
				isExpRangeNumbersAsNumericTypeInXlsx, htmlExportTarget,
				isRemovingImagesFromHtml, isHtmlHighResolution,isHtmlBlankIfNaN,forceFitToPage, forceAlphaFormat, isFullFormatHtml,
				exportGroupSeparator, exportGroupBorder, isCenteringHorizontally, fixedQuality, insertPageBreaks, convertLineChart,
				bypassEmptyCell, isAutofitColumnHeight, isHtmlLabelOnBottom, isHtmlTagIgnorable, layoutModel, exportGroup, noFooterIfContain);
		failedIDs = JReportClientRunner.getExportFailedIDs(v);
		JReportClientRunner.download(v);
		JReportClientRunner.removeExportList(v);
		return failedIDs;
	}
	
	public static boolean[] exportVersionResult(final String app, final String catalog, final String folder, final String user,
		final String password, final String outputFormat, final String outputFileName, final String pageNumbers, 
		final String parameters, final String locale,
		final boolean isPrintPageBorder, final boolean isRetainMasterPage, final char dataOnlyType,
		final boolean chartAnimation, final boolean xDrawing, final boolean xSERIES_as_HREF, final boolean encodingURL, final boolean isHidingOverflowedText,
		final boolean isExpRangeNumbersAsNumericTypeInXlsx,final int htmlExportTarget,
		final boolean isRemovingImagesFromHtml, final boolean isHtmlHighResolution,final boolean isHtmlBlankIfNaN,final int forceFitToPage, 
		final int forceAlphaFormat, final boolean isFullFormatHtml, final boolean exportGroupSeparator, final boolean exportGroupBorder,
		final boolean isCenteringHorizontally, final int fixedQuality, final boolean isTextLineBreaksAsOneLine, final boolean insertPageBreaks,
		final boolean convertLineChart, final boolean bypassEmptyCell, final boolean isAutofitColumnHeight,
		final boolean isHtmlLabelOnBottom,final boolean isHtmlTagIgnorable,final int layoutModel, final String exportGroup, final boolean noFooterIfContain,
		final boolean isAporsetOptimize,final boolean isUseLabelInHTML, final int htmlFullFormatOption)
	throws MalformedURLException, IOException, JRResponseException
	{
		boolean[] failedIDs = null;
		Vector v = JReportClientRunner.getExportList(makeViewVersionURL(app, catalog), folder, user, password,
				outputFormat, outputFileName, pageNumbers, parameters, locale, isPrintPageBorder, isRetainMasterPage,
				String.valueOf(dataOnlyType), chartAnimation, xDrawing, xSERIES_as_HREF,  encodingURL, isHidingOverflowedText,
				isExpRangeNumbersAsNumericTypeInXlsx, htmlExportTarget,
				isRemovingImagesFromHtml, isHtmlHighResolution,isHtmlBlankIfNaN,forceFitToPage, forceAlphaFormat, isFullFormatHtml,
				exportGroupSeparator, exportGroupBorder, isCenteringHorizontally, fixedQuality, insertPageBreaks, convertLineChart,
				bypassEmptyCell, isAutofitColumnHeight, isHtmlLabelOnBottom, isHtmlTagIgnorable, layoutModel, exportGroup, noFooterIfContain,
				isAporsetOptimize, isUseLabelInHTML, htmlFullFormatOption);
		failedIDs = JReportClientRunner.getExportFailedIDs(v);
		JReportClientRunner.download(v);
		JReportClientRunner.removeExportList(v);
		return failedIDs;
	}
	
	public static boolean[] exportVersionResult(final String app, final String catalog, final String folder, final String user,
		final String password, final String outputFormat, final String outputFileName, final String pageNumbers, final String parameters,
		final String locale, final boolean isPrintPageBorder, final boolean isRetainMasterPage, final char dataOnlyType,
		final boolean chartAnimation, final boolean xDrawing, final boolean xSERIES_as_HREF, final boolean encodingURL, final boolean isHidingOverflowedText,
		final boolean isExpRangeNumbersAsNumericTypeInXlsx,final int htmlExportTarget,
		final boolean isRemovingImagesFromHtml, final boolean isHtmlHighResolution,final boolean isHtmlBlankIfNaN,final int forceFitToPage, 
		final int forceAlphaFormat, final boolean isFullFormatHtml, final boolean exportGroupSeparator, final boolean exportGroupBorder,
		final boolean isCenteringHorizontally, final int fixedQuality, final boolean isTextLineBreaksAsOneLine, final boolean insertPageBreaks,
		final boolean convertLineChart, final boolean bypassEmptyCell, final boolean isAutofitColumnHeight,
		final boolean isHtmlLabelOnBottom,final boolean isHtmlTagIgnorable,final int layoutModel, final String exportGroup, final boolean noFooterIfContain,
		final boolean isAporsetOptimize,final boolean isUseLabelInHTML, final int htmlFullFormatOption, final boolean collapsingGroup, 
        final int initialColumnWidth, final boolean wrappingTextInHTML, final boolean pageIndependent,
        final boolean alternatePageHeaderAndFooterByPageNumber)
	throws MalformedURLException, IOException, JRResponseException
	{
		boolean[] failedIDs = null;
		Vector v = JReportClientRunner.getExportList(makeViewVersionURL(app, catalog), folder, user, password,
				outputFormat, outputFileName, pageNumbers, parameters, locale, isPrintPageBorder, isRetainMasterPage,
				String.valueOf(dataOnlyType), chartAnimation, xDrawing, xSERIES_as_HREF,  encodingURL, isHidingOverflowedText,
				isExpRangeNumbersAsNumericTypeInXlsx, htmlExportTarget,
				isRemovingImagesFromHtml, isHtmlHighResolution,isHtmlBlankIfNaN,forceFitToPage, forceAlphaFormat, isFullFormatHtml,
				exportGroupSeparator, exportGroupBorder, isCenteringHorizontally, fixedQuality, insertPageBreaks, convertLineChart,
				bypassEmptyCell, isAutofitColumnHeight, isHtmlLabelOnBottom, isHtmlTagIgnorable, layoutModel, exportGroup, noFooterIfContain,
				isAporsetOptimize, isUseLabelInHTML, htmlFullFormatOption, collapsingGroup, initialColumnWidth, wrappingTextInHTML,
				pageIndependent, alternatePageHeaderAndFooterByPageNumber, null);
		failedIDs = JReportClientRunner.getExportFailedIDs(v);
		JReportClientRunner.download(v);
		JReportClientRunner.removeExportList(v);
		return failedIDs;
	}
	
	/**
	 * Checks whether the generated temporary output file is ready or not.
	 */
	public static boolean isTempResultReady(final Frame owner, String app, String fname) throws MalformedURLException, IOException, JRResponseException {
		boolean isReady = false;
		URLConnection connection = null;
		Hashtable cmd = createCommand(null, CSUtil.CMD_IS_TEMP_RESULT_READY);
		cmd.put(CSUtil.TAG_FILE, fname);
		connection = openCommandConnection(owner, app, cmd);

		// 202 (Accepted) means the file is still being produced. Any other status goes through
		// checkResponseOK before the file is reported ready.
		if (APIUtil.getResponseCode(connection) == 202) {
			// If SC_ACCEPTED is sent, tempory file is not generated yet
			close(connection);
		} else {
			APIUtil.checkResponseOK(connection);
			close(connection);
			isReady = true;
		}
		return isReady;
	}
	
	/** Returns requesting user ID.
	 */
	public static String getUser() {
		return user;
	}
	
	/** Specifies/changes requesting user ID.
	 */
	public static void setUser(String user) {
		JRClient.user = user;
		// Null is stored as "", so getUser returns "" rather than null after this call.
		if(user==null)	JRClient.user = "";
		// The flag is set on every call, even when the same user is set again.
		userChanged = true;
	}
	
	/**
	 * Waits until the generated temporary output file is transfered to the Web server.
	 * If it is not ready, this method sleeps for 0.5 sec and retries to connect to the
	 * server. If timeout-in-millis got elapsed, this method throws an exception.
	 */
	public static void waitTempResultReady(final Frame owner, String app, String fname) throws MalformedURLException,
		IOException, JRResponseException, TimeoutException {
		waitTempResultReady(owner, app, fname, 0);
	}

	/**
	 * Waits until the generated temporary output file is transfered to the Web server.
	 * If it is not ready, this method sleeps for 0.5 sec and retries to connect to the
	 * server. If timeout-in-millis got elapsed, this method throws an exception.
	 */
	public static void waitTempResultReady(final Frame owner, String app, String fname, int timeout_ms)
		throws MalformedURLException, IOException, JRResponseException, TimeoutException
	{
		// A timeout_ms of zero or less disables the limit, and the loop then polls until the file
		// is ready.
		long st_time = System.currentTimeMillis();
		do {
			if (isTempResultReady(owner, app, fname)) {
				return;
			} else {
				// A failed or interrupted sleep is only printed, and polling continues.
				try {
					Thread.sleep(500);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			// The elapsed time is checked only after a sleep, so the wait can run past the limit
			// by up to one poll. With timeout_ms 1200, polls happen at about 0, 500 and 1000 ms,
			// and the exception is thrown at about 1500 ms.
			if (timeout_ms > 0 && System.currentTimeMillis() - st_time > timeout_ms) {
				throw new TimeoutException(JCliResource.getMessage("CLI_ERR_4"));
			}
		} while (true);
	}
	
	/**
	 * Turns a permission string into a table keyed "<name>$<forName>.<action>" with the value
	 * "true". A null or blank string gives an empty table. Any exception while parsing is logged,
	 * and the entries collected so far are returned.
	 */
	private static Hashtable parsePermissions(String name, String permStr) {
		
		Hashtable permissions = new Hashtable();
		try{
			if( permStr == null || permStr.trim().length() == 0 )return permissions;
			// The appended comma lets the last entry match "]]," like every other entry, so it
			// needs no special case.
			permStr = permStr + ",";
			
			// Entries are split on "]],", so each entry must end with its permission list's
			// closing "]]". For example "admin=[JPermission[read : -1], JPermission[write : -1]]"
			// is one entry.
			int endIdx = permStr.indexOf("]],");
			if( endIdx < 0 ) endIdx = permStr.length();
			// indexOf points at the first ']' of "]],". Adding 2 puts the end on the comma, so the
			// entry keeps its "]]" and drops the separator.
			if( endIdx > 0 ) endIdx = endIdx + 2;
			
			String permPart = permStr.substring( 0, endIdx ).trim();
			// Skips past the separating comma. When nothing is left, endIdx is 0 and the remainder
			// stays empty.
			permStr = permStr.substring( endIdx > 0 ? endIdx + 1 : endIdx );
			
			while( permPart != null && permPart.length() > 0 ) {	
							
				int equalIdx = permPart.indexOf( "=" );
				// Everything before the first '=' is the grantee name. Trimming the remainder each
				// round keeps leading spaces out of it.
				String forName = permPart.substring(0,equalIdx);
				String permsStr = permPart.substring(equalIdx+1).trim();
				// Removes the outer '[' and ']' of the list. "[JPermission[read : -1],
				// JPermission[write : -1]]" becomes "JPermission[read : -1], JPermission[write :
				// -1]".
				permsStr = permsStr.substring(1,permsStr.length()-1 );

				StringTokenizer permTokens = new StringTokenizer( permsStr, ",");
				while( permTokens.hasMoreTokens() ) {
					String temp = permTokens.nextToken().trim();
					
					// Only these exact token texts are recognised, and any other token is ignored.
					// With name "rpt" and grantee "admin", a read token yields the key
					// "rpt$admin.read".
					if( temp.equals("JPermission[read : -1]") )
						permissions.put( name + "$" + forName +  "." + "read", "true" );
					else if( temp.equals("JPermission[write : -1]") )
						permissions.put( name + "$" + forName +  "." + "write", "true" );					
					else if( temp.equals("JPermission[delete : -1]") )
						permissions.put( name + "$" + forName +  "." + "delete", "true" );
					else if( temp.equals("JPermission[visible : -1]") )
						permissions.put( name + "$" + forName +  "." + "visible", "true" );
					else if( temp.equals("JPermission[execute : -1]") )
						permissions.put( name + "$" + forName +  "." + "execute", "true" );
					else if( temp.equals("JPermission[schedule : -1]") )
						permissions.put( name + "$" + forName +  "." + "schedule", "true" );
					else if( temp.equals("JPermission[grant : -1]") )
						permissions.put( name + "$" + forName +  "." + "grant", "true" );
				}
								
				// Same split as before the loop. Once the remainder is empty, permPart becomes ""
				// and the loop ends.
				endIdx = permStr.indexOf("]],");
				if( endIdx < 0 ) endIdx = permStr.length();
				if( endIdx > 0 ) endIdx = endIdx + 2;
				
				permPart = permStr.substring( 0, endIdx ).trim();
				permStr = permStr.substring( endIdx > 0 ? endIdx + 1 : endIdx );
			
			}
		}catch( Exception ex ){ JDebug.WARNING(ex);  ex.printStackTrace();		
		}
		return permissions;
	}
	
	/**
	 * Returns whether the server reports the given user as an admin user.
	 */
	public static boolean isAdminUser(final Frame owner, String app, String user) throws IOException, JRResponseException {
		String cmd = new StringBuffer().append("?").append(APIConst.TAG_CMD).append("=").append(
			APIConst.CMD_IS_ADMIN_USER).append("&").append(APIConst.TAG_USER).append("=").append(user).toString();
		// The whole query is passed to replWithEsc, including the "?", "=" and "&" separators and
		// the user value. getAvailableLanguages uses the same character list.
		cmd = CSUtil.replWithEsc(cmd, ".=_-|;&<>$/:?\"");
		URLConnection connection = openQueryConnection(owner, app, cmd);
		APIUtil.checkResponseOK(connection);
		boolean ret = false;
		BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		String line = null;
		try {
			// Only the first response line is read. An empty body yields false.
			if ((line = in.readLine()) != null) {
				ret = CSUtil.getBoolean(line);
			}
			in.close();
		} finally {
			// Closing again here covers a readLine failure. A second close of an already closed
			// reader is harmless.
			if (in != null) {
				try { in.close(); } catch (Exception ie) {}
			}
		}
		return ret;
	}
	/**
	 * Enables this client to be able to communicate with the specified server.
	 */
	public static void connect(final Frame owner, final String host, final int port, final String contextAndServlet,
		final boolean useSSL, String user, String passwd) 	
		throws MalformedURLException, IOException, JRResponseException
	{
		// A blank host is rejected before SSL mode or the URL is touched.
		if(host==null || host.trim().length()==0) {
			throw new IllegalArgumentException(JCliResource.getMessage("CLI_ERR_100_HOSTISNULL"));
		}
		// SSL mode is set before the URL is built. The scheme below follows the same flag.
		setSSL(useSSL);
		String protocol = "http";
		if (useSSL) {
			protocol = "https";
		}
		String uri = (contextAndServlet == null) ? "" : contextAndServlet;
		if (!uri.startsWith("/")) {
			uri = new StringBuffer().append("/").append(uri).toString();
		}
			
		URL url = new URL(protocol, host, port, uri);
		// A null or empty user logs in without credentials, and the password is then not used.
		if(user!=null && !user.equals("")) {
			login(owner, url.toString(), user, passwd);
		} else {
			login(owner, url.toString());
		}
	}
	
	public static Vector getScheduled(final Frame owner, String app)
		throws MalformedURLException, IOException, JRResponseException
	{
		return getTasks(owner, app, 0);	
	}
	
	public static void enableScheduled(final Frame owner, String app, String taskId) 
		throws MalformedURLException, IOException, JRResponseException
	{
		// Only the task ID is escaped. Unlike most calls here, app is passed through
		// formatServerURL first.
		String query = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_ENABLE_SCHEDULE +  "&" + CSUtil.TAG_TASK_ID + "=" + CSUtil.replWithEsc(taskId);		
		URLConnection connection = openQueryConnection(owner, APIUtil.formatServerURL(app), query);
		APIUtil.checkResponseOK(connection);
		close(connection);
	}
	
	public static void disableScheduled(final Frame owner, String app, String taskId)
		throws MalformedURLException, IOException, JRResponseException
	{
		// Identical to enableScheduled except for the command sent.
		String query = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_DISABLE_SCHEDULE +  "&" + CSUtil.TAG_TASK_ID + "=" + CSUtil.replWithEsc(taskId);		
		URLConnection connection = openQueryConnection(owner, APIUtil.formatServerURL(app), query);
		APIUtil.checkResponseOK(connection);
		close(connection);
	}
	
	protected static JRAuth getJRAuth() {
		return jrAuth;
	}
	
	public static Vector getAvailableLanguages(final Frame owner, String app)
		throws MalformedURLException, IOException, JRResponseException
	{
		return getAvailableLanguages(owner, app, null);
	}
	
	public static Vector getAvailableLanguages(final Frame owner, String app, String catalog)
		throws MalformedURLException, IOException, JRResponseException
	{
		return getAvailableLanguages(owner, app, catalog, null);
	}
	
	public static Vector getAvailableLanguages(final Frame owner, String app, String catalog, Hashtable pars)
		throws MalformedURLException, IOException, JRResponseException
	{
		// A null table is replaced so the lookups below always have a table to read.
		if(pars==null) pars = new Hashtable();
		// The folder, report and version values are read from pars after this call, so whatever it
		// stores there is sent with the query.
		resolveResourcePath(owner, app, pars);
		
		String folder = null;
		String report = null;
		String catVersion = null;
		String rptVersion = null;
		
		StringBuffer command = new StringBuffer();
		if(pars!=null) {
			command.append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_GET_RPT_LANGUAGES);
			if(catalog!=null) 	command.append("&").append(CSUtil.TAG_UID).append("=").append(catalog);
			
			folder = (String) pars.get(CSUtil.TAG_CATALOG);
			if (folder != null) {
				command.append("&").append(CSUtil.TAG_CATALOG).append("=").append(folder);
			}
			report = (String) pars.get(CSUtil.TAG_REPORT);
			if (report != null) {
				command.append("&").append(CSUtil.TAG_REPORT).append("=").append(report);
			}
			catVersion = (String) pars.get(CSUtil.TAG_CAT_VERSION);
			if (catVersion != null) {
				command.append("&").append(CSUtil.TAG_CAT_VERSION).append("=").append(catVersion);
			}
			rptVersion = (String) pars.get(CSUtil.TAG_RPT_VERSION);
			if (rptVersion != null) {
				command.append("&").append(CSUtil.TAG_RPT_VERSION).append("=").append(rptVersion);
			}
		}
		URLConnection connection = openQueryConnection(owner, app, CSUtil.replWithEsc(command.toString(),
			".=_-|;&<>$/:?\""));
		// The buffer is cleared so it can be reused to collect the response body.
		command.delete(0, command.length());
		
		APIUtil.checkResponseOK(connection);

		BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		int size = connection.getContentLength();
		String line = null;
		try {
			// With a known positive length, all lines are read to the end of the stream. Lines are
			// joined without separators before the URL-encoded list is parsed.
			if(size>0) {
				while((line = in.readLine())!=null) {
					command.append(line);
				}
			} else {
				int cnt = 0;
				while(cnt<size && (line = in.readLine())!=null) {
					command.append(line);
					cnt += line.length()+2;	// to take into account of the line feeder code.
				}
			}
		} finally {
			if(in!=null) {
				try { in.close(); } catch(Exception ie) {}
			}
		}
		return CSUtil.parseURLEncodedStringToVector(command.toString());
	}
}
