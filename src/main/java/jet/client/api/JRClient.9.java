package jet.client.api;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import jet.client.api.misc.JReportClientRunner;
import jet.client.api.misc.ScriptFileSubmitView;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.util.EncodingSupport;

public class JRClient{
	
	public static Vector getActive(Frame parentFrame, String url) throws MalformedURLException, IOException, JRResponseException {
		// Type 1 selects the active-task listing. Each line becomes an Active.
		return CMD_GET_FOLDER_FILES(parentFrame, url, 1);
		
	}
	
	public static void stopActive(Frame parentFrame, String url, String activeID) throws MalformedURLException, IOException, JRResponseException {
		CMD_GET_CATALOG_VERSIONS(parentFrame, url, 1, activeID);		
	}


	/**
	 * Releases a connection without ever throwing. The jet.net2 connection is released by closing
	 * its input stream, and a standard HTTP connection is disconnected. Every Throwable is
	 * swallowed.
	 */
	public static void close(URLConnection con) {
		try {
			if (con instanceof jet.net2.www.protocol.http.HttpURLConnection) {
				InputStream io = con.getInputStream();
				io.close();
			} else if (con instanceof HttpURLConnection) {
				((HttpURLConnection) con).disconnect();
			}
		} catch (Throwable e) {}
	}

	static JRClient CMD_CHECK_PERMISSION;

	private static boolean CMD_CHECK_PRIVILEGE;

	private static boolean CMD_DEL_CAT_VER;

	public static boolean isEnableDuration(Frame parentFrame, String baseURL) throws IOException, JRResponseException {
		String URL = new StringBuffer().append(APIConst.TAG_CMD).append("=").append(APIConst.CMD_IS_ENABLE_DURATION).toString();
		URLConnection con = CMD_EXPORT_SCHEDULE_TO_FILE(parentFrame, baseURL, CSUtil.replWithEsc(new StringBuffer().append("?").append(URL).toString(),".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(con);
		BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
		try{
			String line;
			boolean enable = false;
			// Only the first line is read. An empty body leaves the result false.
			if((line = reader.readLine()) != null){
				enable = CSUtil.getBoolean(line);
			}
			reader.close();
			return enable;
		}finally{
			if(reader != null ){
				try{
					reader.close();
				}
				catch(Exception ex){}
			}
		}
	}
	
	public static String sendCmdRunAndViewEx(Frame parentFrame, String url, Hashtable params) throws MalformedURLException, IOException, JRResponseException {
		// A null params is replaced with an empty table, so the callees always receive a table.
		Hashtable info = params == null ? new Hashtable() : params;
		ResourcePathInfo rpInfo = CMD_CHECK_PERMISSION(parentFrame, url, info);
		if (rpInfo != null) {
			// Keeps everything before the servlet path, then appends the servlet path and the
			// report name from info. For example, "/app/svc/old" with servlet path "/svc" and
			// report "/a.cls" becomes "/app/svc/a.cls". The URL must contain the servlet path, or
			// substring gets -1 and throws.
			url = url.substring(0, url.indexOf(rpInfo.getServletPath())) + rpInfo.getServletPath() + info.get(CSUtil.TAG_REPORT);
		}
		Hashtable ht = CMD_GET_CURRENT_USER(info);
		return runReport(parentFrame, url, ht);
	}
	
	/**
	 * Reverses the text, then swaps each even index i with its mirror j while i < j. For example,
	 * "abcdef" reverses to "fedcba", swapping 0 and 5 gives "aedcbf", and swapping 2 and 3 gives
	 * "aecdbf".
	 */
	private static String CMD_GET_FILE_LIST_OF_THIS_TYPE(String inFile) {
		StringBuffer sb = new StringBuffer(inFile).reverse();
		for (int i = 0, j = sb.length() - 1; i < j; i++, j--) {
			if (i % 2 == 0) {
				char ch = 0;
				ch = sb.charAt(i);
				sb.setCharAt(i, sb.charAt(j));
				sb.setCharAt(j, ch);
			}
		}

		return sb.toString();
	}

	/**
	 * just import the schedule task.
	 * @param file 
	 * @param outMsgFile
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws JRResponseException
	 */
	public static String importScriptTask(File file, String outMsgFile) throws MalformedURLException, IOException, JRResponseException {
		ScriptFileSubmitView u = null;
		// A missing path or a directory returns a message instead of throwing.
		if (file.isFile()) {
			u = new ScriptFileSubmitView(file, getUser(), outMsgFile);
			return u.getOutMessage();
		}
		return new StringBuffer().append("no this file: ").append(file.toString()).toString();
	}

	public static Vector getCompleted(Frame parentFrame, String url) throws MalformedURLException, IOException, JRResponseException {
		// Type 2 selects the completed-task listing. Each line becomes a Completed.
		return CMD_GET_FOLDER_FILES(parentFrame, url, 2);
	}

	/**
	 * Type 0 lists schedules as parsed query tables, type 1 lists Active entries and type 2 lists
	 * Completed entries. Any other type sends the command tag with an empty value and adds nothing
	 * to the result.
	 */
	private static Vector CMD_GET_FOLDER_FILES(Frame parentFrame, String url, int type) throws MalformedURLException, IOException, JRResponseException {
		Vector v = new Vector();
		String query = new StringBuffer().append("?").append(CSUtil.TAG_CMD).append("=").toString();
		switch (type) {
			case 0 :
				query = new StringBuffer().append(query).append(CSUtil.CMD_GET_SCHEDULES).toString();
				break;
			case 1 :
				query = new StringBuffer().append(query).append(CSUtil.CMD_GET_ACTIVE).toString();
				break;
			case 2 :
				query = new StringBuffer().append(query).append(CSUtil.CMD_GET_COMPLETED).toString();
				break;
			default :
				break;
		}
		URLConnection con = CMD_EXPORT_SCHEDULE_TO_FILE(parentFrame, url, query);
		APIUtil.checkResponseOK(con);
		BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
		String line = null;
		int total = con.getContentLength(), leng = 0;
		// Stops once the counted characters reach the content length. A negative length means the
		// length is unknown, so the loop reads until end of stream. Each line counts its
		// characters plus 2 for the line terminator, so with a length of 12, the lines "abcd" and
		// "efgh" bring the count to 6 and then 12, and reading ends.
		while ((total < 0 || leng < total) && (line = reader.readLine()) != null) {
			leng += (line.length() + 2);
			switch (type) {
				case 0 :
					v.addElement(CSUtil.parseQuery(line));
					break;
				case 1 :
					v.addElement(new Active(CSUtil.parseQuery(line)));
					break;
				case 2 :
					v.addElement(new Completed(CSUtil.parseQuery(line)));
			}
		}
		close(con);
		return v;
	}

	public static String getJDKVersionOfServer(Frame frame, String url) throws MalformedURLException, IOException, JRResponseException {
		Hashtable ht = CMD_GET_CAT_RPTS(null, CSUtil.CMD_GET_JDKVERION);
		URLConnection con = null;
		con = CMD_GET_ACTIVE(frame, url, ht);
		APIUtil.checkResponseOK(con);
		// The version comes from a response header. If the header is absent, the result is null.
		return con.getHeaderField(CSUtil.TAG_JDKVERION);
	}

	public static Vector getScheduleFiles(Frame frame, String url) throws MalformedURLException, IOException, JRResponseException {
		Vector result = null;
		String query = new StringBuffer().append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_GET_SCHEDULE_FILES).toString();
		String rUrl = new StringBuffer().append(url).append(query).toString();
		// Built only to fail early with MalformedURLException before any connection is opened.
		new URL(rUrl);
		URLConnection con = null;
		con = openConnection(frame, rUrl);
		APIUtil.checkResponseOK(con);
		BufferedReader reader = null;
		try{
			reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
			// The first line is the entry count. An empty body makes parseInt fail with
			// NumberFormatException.
			int size = Integer.parseInt(reader.readLine());
			String file = null;
			// A count of zero or less leaves the result null rather than an empty Vector.
			if (size > 0) {
				result = new Vector(size);
				// the counter is not advanced, so every remaining line is read
				for (int i = 0; i < size && (file = reader.readLine()) != null; ) {
					result.addElement(file);
				}
			}
			reader.close();
		}finally{
			if(reader != null){
				try{
					reader.close();
				}catch(Exception ex){}
			}
		}
		return result;
	}

	public static Vector getReferUsers(Frame frame, String baseURL, String uid) throws MalformedURLException, IOException, JRResponseException {
		URLConnection con = CMD_EXPORT_SCHEDULE_TO_FILE(frame, baseURL, CSUtil.replWithEsc(new StringBuffer().append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_GET_REFER_USERS).append("&").append(CSUtil.TAG_UID).append("=").append(uid).toString(),".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(con);
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
		String s = null;
		try{
			int length = con.getContentLength();
			String line = null;
			if (length > 0) {
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} else {
				for (int i = 0; i < length && (line = reader.readLine()) != null; i += line.length() + 2) {
					sb.append(line);
				}
			}
		}finally{
			if( reader != null ){
				try{
					reader.close();
				}
				catch(Exception ex){}
			}
		}
		// Drops the first and last character of the body before splitting on commas. The body
		// therefore needs at least two characters.
		s = sb.substring(1, sb.length() - 1);
		Vector v = new Vector();
		if (s != null && s.length() > 0) {
			// Each comma-separated token is trimmed. An empty inner text gives an empty Vector.
			StringTokenizer st = new StringTokenizer(s, ",", false);
			String token = null;
			while (st.hasMoreTokens()) {
				token = st.nextToken().trim();
				v.addElement(token);				
			}
			return v;
		}
		return v;
	}

	public static Vector[] getParamDescAndGrpCols(Frame parentFrame, String url) throws MalformedURLException, IOException, JRResponseException {
		return getParamDescAndGrpCols(parentFrame,url,null);
	}

	public static Vector[] getParamDescAndGrpCols(Frame parentFrame, String url, Hashtable info) throws MalformedURLException, IOException, JRResponseException {
		Vector[] result = null;
		// A null info is replaced with an empty table. A null stream makes the result null.
		Hashtable tempInfo = info == null ? new Hashtable() : info;
		ResourcePathInfo rpInfo = CMD_CHECK_PERMISSION(parentFrame, url, tempInfo);
		if (rpInfo != null) {
			// Rewrites the URL the same way as sendCmdRunAndViewEx. The URL must contain the
			// servlet path.
			url = url.substring(0, url.indexOf(rpInfo.getServletPath())) + rpInfo.getServletPath() + tempInfo.get(CSUtil.TAG_REPORT);
		}
		InputStream reader = getParamDescStream(parentFrame, url, tempInfo);
		// No reader means no parsing, so the method returns null.
		if(reader != null){
			BufferedReader in = new BufferedReader(new InputStreamReader(reader));
			result = CMD_DEL_CAT_VER(in, null);
			in.close();
		}
		return result;
	}

	public static String getProxyPort() {
		// The proxy port is read from the https or the http system property depending on this
		// flag. The result is null when the property is unset.
		if (CMD_CHECK_PRIVILEGE) {
			return System.getProperty("https.proxyPort");
		} else {
			return System.getProperty("http.proxyPort");
		}
	}

	/**
	 * Export the specified result with the specified export types.
	 * @param baseURL
	 * @param resultFileName
	 * @param exportTypes
	 * @param isMultiVersion
	 * @return the failed flags of the export list.
	 * 
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws JRResponseException
	 */
	public static boolean[] exportVersionResultEx(String baseURL, String resultFileName, Hashtable exportTypes, boolean isMultiVersion) throws MalformedURLException, IOException, JRResponseException {
		String baseUrl = makeViewVersionURL(baseURL, resultFileName);

		// Missing keys fall back to the defaults given here. For example, image compression
		// defaults to 20 and character width and height default to -1.
		String rstFilePath = (String) exportTypes.get(APIConst.TAG_RST);

		String htmlFilePath =	(String) exportTypes.get(APIConst.TAG_HTML); 
		String pdfFilePath =	(String) exportTypes.get(APIConst.TAG_PDF); 
		String txtFilePath =	(String) exportTypes.get(APIConst.TAG_TEXT); 
		String excelFilePath =	(String) exportTypes.get(APIConst.TAG_EXCEL); 
		String psFilePath =		(String) exportTypes.get(APIConst.TAG_PS); 
		String rtfFilePath =	(String) exportTypes.get(APIConst.TAG_RTF); 
		String xmlFilePath =	(String) exportTypes.get(APIConst.TAG_XML); 

		boolean isNormalText = CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_IS_NORMAL_TEXT),true); 
		boolean isRepeatColumn = CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_IS_REPEAT),false);  
		String delimiter =  (String)exportTypes.get(APIConst.TAG_DELIMITER);  
		boolean isMultiFiles = CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_IS_MULTI_FILES),true); 
		boolean isChartApplet = CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_IS_CHART_APPLET),false);   

		boolean isHyperlink =		CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_HAS_HYPERLINK),true); 
		boolean isPageNumber =		CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_HAS_PAGE_NUMBER),true); 
		boolean isUseTable =		CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_USE_TABLE),false); 
		boolean isRelFontSize =		CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_RELATIVE_FONT_SIZE),false); 
		int	 IEorNetscape =			CSUtil.parseInt((String)exportTypes.get(APIConst.TAG_WEB_BROWSER),0);  
		boolean isDrillDown =		CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_DRILLDOWN),false);  
		boolean isNoMarginHtml =	CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_NO_MARGIN_HTML),false);  
		boolean isDhtml =			CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_IS_DHTML),false);  

		int charWidth = 	CSUtil.parseInt((String)exportTypes.get(APIConst.TAG_CHAR_WIDTH),-1); 
		int charHeight = 	CSUtil.parseInt((String)exportTypes.get(APIConst.TAG_CHAR_HEIGHT),-1); 
		boolean isNoMarginPdf = CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_NO_MARGIN_PDF),false); 
		boolean isNoMarginPs =  CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_NO_MARGIN_PS),false); 
		boolean isNoMarginRtf = CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_NO_MARGIN_RTF),false); 
		boolean isPrintMode =   CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_PRINT_MODE_PDF),false); 
		int compressImage = 	CSUtil.parseInt((String)exportTypes.get(APIConst.TAG_COMPRESS_IMAGE_PDF),20); 
		
		boolean xmlMultiFiles = CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_IS_XML_MULTI_FILES),false); 
		boolean xmlOnlydata =   CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_IS_ONLY_DATA),true); 
		boolean isQuotemark =   CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_IS_QUOTEMARK),false); 
		boolean isHasHeadFoot =   CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_HASHEADFOOT),false);  

		boolean isGifTransparent =   CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_GIF_TRANSPARENT_PDF),false); // gif 透明
		boolean isTxtCompress =   	 CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_TXT_COMPRESS),false);        // 文本压缩
		int isExcelWordWrap = 		 CSUtil.parseInt((String)exportTypes.get(APIConst.TAG_WORDWRAP_EXCEL),0);      // Excel是否折行
		String xsdFileName =	 		  (String)exportTypes.get(APIConst.TAG_XSDFILE);      			// xsd文件名
		boolean isExcelFormat2000=   CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_EXCEL2000),false);  	// Excel格式
		boolean isTOC_pdf = 				 CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_TOC_PDF),false); 		// PDF的目录
		boolean isDrillDown_pdf       = CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_DRILLDOWN_PDF),false);
		int htmlResolution = 		 CSUtil.parseInt((String)exportTypes.get(APIConst.TAG_HTML_RESOLUTION),-1);
		boolean isTxtWindows		 = CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_TXT_WINDOWS),true);
		int textOverflow		 =	CSUtil.parseInt((String)exportTypes.get(APIConst.TAG_TEXT_OVERFLOW),0);
		boolean isEnableShape		= CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_HAS_SHAPES), false);
		boolean isCsv				   = CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_IS_CSV), false);
		boolean isTab				   = CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_IS_TAB),false);
		String userPassword = (String)exportTypes.get(APIConst.TAG_PASSWORD_PDF);
	
		Vector exportList = JReportClientRunner.getExportList(
				baseUrl,
				rstFilePath,
				htmlFilePath,
				pdfFilePath,
				txtFilePath,
				excelFilePath,
				psFilePath,
				rtfFilePath,
				xmlFilePath,
				isNormalText,
				isRepeatColumn,
				String.valueOf(delimiter),
				isMultiFiles,
				isChartApplet,
				isHyperlink,
				isPageNumber,
				isUseTable,
				isRelFontSize,
				IEorNetscape,
				isDrillDown,
				isNoMarginHtml,
				isDhtml,

				charWidth,
				charHeight,
				isNoMarginPdf,
				isNoMarginPs,
				isNoMarginRtf,
				isPrintMode,
				compressImage,
				
				xmlOnlydata,
				isQuotemark,
				isHasHeadFoot,
				isGifTransparent,	
				isTxtCompress, 
				isMultiVersion, 
				isExcelWordWrap,
				xsdFileName, 
				isExcelFormat2000,
				isTOC_pdf, 
				isDrillDown_pdf,
				htmlResolution,
				isTxtWindows,
				textOverflow,
				isEnableShape,
				isCsv,
				isTab,
				userPassword);

		// Failure flags are read before the download, because the export list is removed
		// afterwards. The returned array is the per-export failure flags, not the download
		// outcome.
		boolean[] created = JReportClientRunner.getExportFailedIDs(exportList);

		JReportClientRunner.download(exportList);

		//remove all the export list.
		JReportClientRunner.removeExportList(exportList);		

		return created;
	}

	public static Vector getStyleGroupDisplayNames(Frame frame, String baseURL, String user) throws MalformedURLException, IOException, JRResponseException {
		return getStyleGroupDisplayNames(frame,baseURL,user,null);
	}
	
	public static Vector getStyleGroupDisplayNames(Frame frame, String baseURL, String user, Hashtable info) throws MalformedURLException, IOException, JRResponseException {
		// A null info is replaced with an empty table, so the permission call and the parameter
		// lookups below always have a table.
		if(info == null){
			info = new Hashtable();
		}
		ResourcePathInfo  rPathInfo = CMD_CHECK_PERMISSION(frame,baseURL,info);
		
		
		StringBuffer url = new StringBuffer();
		// add cmd
		if(info != null){
			String catalog = null;
			String report = null;
			String catVersion = null;
			String rptVersion = null;

			url.append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_GET_RPT_STYLE_GROUPS);
			
			// add userId
			if(user != null){
				// Each optional parameter is appended only when it is non-null, so absent values
				// never reach the query.
				url.append("&").append(CSUtil.TAG_UID).append("=").append(user);
			}
			
			// add catalog name
			catalog = (String)info.get(CSUtil.TAG_CATALOG);
			if(catalog != null){
				url.append("&").append(CSUtil.TAG_CATALOG).append("=").append(catalog);
			}
			
			// add report name
			report = (String)info.get(CSUtil.TAG_REPORT);
			if(report != null){
				url.append("&").append(CSUtil.TAG_REPORT).append("=").append(report);
			}

			// add cat version
			catVersion = (String)info.get(CSUtil.TAG_CAT_VERSION);
			if(catVersion != null){
				url.append("&").append(CSUtil.TAG_CAT_VERSION).append("=").append(catVersion);
			}

			// add report version
			rptVersion = (String)info.get(CSUtil.TAG_RPT_VERSION);
			if(rptVersion != null){
				url.append("&").append(CSUtil.TAG_RPT_VERSION).append("=").append(rptVersion);
			}
			
		}
		URLConnection con = CMD_EXPORT_SCHEDULE_TO_FILE(frame, baseURL, CSUtil.replWithEsc(url.toString(),".=_-|;&<>$/:?\""));
		
		APIUtil.checkResponseOK(con);// check, if error happen will throw exception
		
		// get the content
		url.delete(0, url.length()); // url store the vector string
		BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
		try{
			String line;
			int length = con.getContentLength();
			if (length > 0) {
				while ((line = in.readLine()) != null) {
					url.append(line);
				}
			} else {
				for (int i = 0; i < length && (line = in.readLine()) != null; i += line.length() + 2) {
					url.append(line);
				}
			}
		}finally{
			if(in != null ){
				try{
					in.close();
				}
				catch(Exception ex){}
			}
		}
		
		return CSUtil.parseURLEncodedStringToVector(url.toString());
	}
	
	/**
	 * whether the report still has pagesecurity
	 * 
	 * @param baseURL the server side's URL of the server;
	 * @return true if the server reports page security
	 */
	public static boolean hasPageSecurity(Frame parentFrame, String baseURL) throws MalformedURLException, IOException, JRResponseException{
		return hasPageSecurity(parentFrame,baseURL,null,null);
	}

	/**
	 * whether the report still has pagesecurity
	 * 
	 * @param baseURL the server side's URL of the server;
	 * @return true if the server reports page security
	 */
	public static boolean hasPageSecurity(Frame parentFrame, String baseURL, String reportName, String catalogName) throws MalformedURLException, IOException, JRResponseException{
		Hashtable ht = null;
		ht = CMD_GET_CAT_RPTS(null,CSUtil.CMD_HAS_PAGE_SECURITY);
		ht.put(CSUtil.TAG_CATALOG, catalogName);
		ht.put(CSUtil.TAG_REPORT, reportName);

		String line = null;
		String lastLine = null;
		int len = 0, size;
		URLConnection con = CMD_GET_ACTIVE(parentFrame, baseURL,ht);
		APIUtil.checkResponseOK(con);
		BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
		size = con.getContentLength();
		// Uses the same length-bounded read as the folder listing. Only the last line read decides
		// the answer, and an empty body yields false.
		while((size<0 || len<size) && (line = reader.readLine()) != null){
			len += (line.length() + 2);
			lastLine = line;
		}
		close(con);
		return CSUtil.getBoolean(lastLine,false);
	}
	
	
	/**
	 * get the encoding names supported.
	 * 
	 * @return an string array containing all the supported encoding.
	 */
	public static String[] getSupportedEncodingNames(){
		return EncodingSupport.getSupportedEncodingNames();
	}
}
