package jet.client.api;

import guitools.MsgBox;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;
import jet.JCliResource;
import jet.client.api.misc.JReportClientRunner;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;

public class JRClient
{
	private static final String USER_AGENT = CSUtil.USER_AGENT_JRCLIENT_API;
	static JRAuth auth = new JRAuth();
	static final Hashtable authInfos;
	private static boolean flag;
	private static boolean usePost;
	
	public static boolean[] exportTempResultEx(String serverUrl, String reportName, Hashtable requestInfo, boolean keepLocalFiles) throws MalformedURLException, IOException, JRResponseException
	{
		String urlStr = makeViewTempResultURL(serverUrl, reportName);
        String js = (String)requestInfo.get(APIConst.TAG_RST);
		String html = (String)requestInfo.get(APIConst.TAG_HTML);
        String pdf = (String)requestInfo.get(APIConst.TAG_PDF);
        String txt = (String)requestInfo.get(APIConst.TAG_TEXT);
        String excel = (String)requestInfo.get(APIConst.TAG_EXCEL);
        String ps = (String)requestInfo.get(APIConst.TAG_PS);
        String rtf = (String)requestInfo.get(APIConst.TAG_RTF);
        String xml = (String)requestInfo.get(APIConst.TAG_XML);
		
        boolean isNormalText = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_IS_NORMAL_TEXT), true);
        boolean isRepeat = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_IS_REPEAT), false);
        String delimiter = (String)requestInfo.get(APIConst.TAG_DELIMITER);
        boolean isMultiFiles = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_IS_MULTI_FILES), true);
        boolean isChartApplet = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_IS_CHART_APPLET), false);
        boolean hasLink = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_HAS_HYPERLINK), true);
        boolean hasPageBar = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_HAS_PAGE_NUMBER), true);
        boolean useTable = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_USE_TABLE), false);

        // For HTML
        boolean relativeFontSize = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_RELATIVE_FONT_SIZE), false);
        int webBrowser = CSUtil.parseInt((String)requestInfo.get(APIConst.TAG_WEB_BROWSER), 0);
        boolean drillDown = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_DRILLDOWN), false);
        boolean noMargin = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_NO_MARGIN_HTML), false);
        boolean isDhtmlHtml = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_IS_DHTML), false);
        int sheetCol = CSUtil.parseInt((String)requestInfo.get(APIConst.TAG_CHAR_WIDTH), -1);
        int sheetRow = CSUtil.parseInt((String)requestInfo.get(APIConst.TAG_CHAR_HEIGHT), -1);

        // For PDF
        boolean noMarginPDF = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_NO_MARGIN_PDF), false);

        // For PS
        boolean noMarginPS = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_NO_MARGIN_PS), false);

        // For RTF
        boolean noMarginRTF = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_NO_MARGIN_RTF), false);

        // For PDF
        boolean isPrintModePDF = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_PRINT_MODE_PDF), false);
        int compressImgPDF = CSUtil.parseInt((String)requestInfo.get(APIConst.TAG_COMPRESS_IMAGE_PDF), 20);
        
        boolean xmlMultiFiles = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_IS_XML_MULTI_FILES), false);
        
        boolean isOnlyData = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_IS_ONLY_DATA), true);
        boolean isQuoteMark = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_IS_QUOTEMARK), false);
        boolean hasHeadFoot = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_HASHEADFOOT), false);
        
        boolean transparent = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_GIF_TRANSPARENT_PDF), false);
        boolean isTxtCompress = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_TXT_COMPRESS), false);
        int wrapExcel = CSUtil.parseInt((String)requestInfo.get(APIConst.TAG_WORDWRAP_EXCEL), 0);
        String xsdFile = (String)requestInfo.get(APIConst.TAG_XSDFILE);
        boolean excel2000 = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_EXCEL2000), false);
        
        boolean isPDFToc = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_TOC_PDF), false);
        boolean isDrillDownPDF = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_DRILLDOWN_PDF), false);
        
        // For HTML resolution export
        int dpi = CSUtil.parseInt((String)requestInfo.get(APIConst.TAG_HTML_RESOLUTION), -1);
        boolean driver = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_TXT_WINDOWS), true);
        // Decide Overflow 
        int overflow = CSUtil.parseInt((String)requestInfo.get( APIConst.TAG_TEXT_OVERFLOW), 0);
        
        boolean hasShapes = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_HAS_SHAPES), false);
        boolean isCSV = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_IS_CSV), false);
        boolean isTAB = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_IS_TAB), false);
        // Absent keys fall back to the defaults above, e.g. compressImgPDF 20 and
        // sheetCol/sheetRow -1.
        Vector vect = JReportClientRunner.getExportList(urlStr, js, html, pdf, txt, excel, ps, rtf, xml,
				isNormalText, isRepeat, delimiter, isMultiFiles, isChartApplet,
				hasLink, hasPageBar, useTable, relativeFontSize, webBrowser, drillDown, noMargin, isDhtmlHtml, sheetCol, sheetRow,
				noMarginPDF, noMarginPS, noMarginRTF, isPrintModePDF, compressImgPDF,
                isOnlyData, isQuoteMark, hasHeadFoot, transparent,
                isTxtCompress, keepLocalFiles, wrapExcel, xsdFile,
				excel2000, isPDFToc, isDrillDownPDF, dpi,
				driver, overflow, hasShapes, isCSV, isTAB, null);
	
		// The failed flags are read before the list is downloaded and removed.
		boolean[] failed = JReportClientRunner.getExportFailedIDs(vect);
		JReportClientRunner.download(vect);
		JReportClientRunner.removeExportList(vect);
		return failed;
	}
	
	protected static String getScheduleParamValuesString(Frame ownerFrame, String servletURL, String taskName) throws MalformedURLException, IOException, JRResponseException
	{
		StringBuffer query = new StringBuffer();
		query.append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_GET_SCHD_PARAM).append("&")
		.append(CSUtil.TAG_TASK_ID).append("=").append(CSUtil.replWithEsc(taskName));

		return readResponseText(ownerFrame, buildCommandURL(servletURL, query.toString()));
	}
	
	private static String readResponseText(Frame ownerFrame, String str) throws MalformedURLException, IOException, JRResponseException
	{
		StringBuffer result = new StringBuffer();
		URLConnection conn = openConnection(ownerFrame, str);
		
		APIUtil.checkResponseOK(conn);
		
		BufferedReader isReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		int contentLength = conn.getContentLength();

		int totalBytesRead = 0;
		String oneLine = null;
		// Reading stops at end of stream or once the counted size reaches the content length. A
		// length of -1 means read to the end. Each line counts its characters plus 2. For example,
		// with length 10, "abc" (5) and "defg" (6) reach 11 and stop. Lines are rejoined with "\n"
		// whatever terminator the server used.
		while(contentLength < 0 || totalBytesRead < contentLength)
		{
			if( (oneLine = isReader.readLine()) == null )
				break;

			// two bytes for \r\n, plus string length
			totalBytesRead += oneLine.length() + 2;

			result.append(oneLine);
			result.append("\n");
		}

		isReader.close();

		return result.toString();
	}
	
	public static void deleteScheduled(Frame ownerFrame, String servletURL, String taskName) throws MalformedURLException, IOException, JRResponseException
	{
		handleScheduledTask(ownerFrame, servletURL, 0, taskName);
	}

    public static void advancedDeploy(Frame frame, String servletURL, Hashtable table) throws IOException, JRResponseException
    {
        // This adds entries to the caller's table before deploying.
        table.put(CSUtil.IS_ADVANCE_DEPLOY, "true");
        table.put(APIConst.TAG_NODE_TYPE, String.valueOf(3));
        deployNode(frame, servletURL, table);
    }
    
	private static String[] getFileListOfType(Frame ownerFrame, String servletURL, String tReport, String tVersion, String possibleYtype) throws IOException, JRResponseException
	{
		String result[] = null;
		Hashtable ht = makeCommandTable(null, CSUtil.CMD_GET_FILE_LIST_OF_THIS_TYPE);
		ht.put(CSUtil.TAG_REPORT, tReport);
		ht.put(APIConst.TAG_VERSION_NUMBER, tVersion);
		ht.put(CSUtil.TAG_RESULT_TYPE, possibleYtype);
		
		URLConnection conn = sendRequest(ownerFrame, servletURL, ht);
		APIUtil.checkResponseOK(conn);

		boolean servletReturnsAString = false;
		if ((possibleYtype.equalsIgnoreCase("html")) || (possibleYtype.equalsIgnoreCase("gif")) || (possibleYtype.equalsIgnoreCase("jpg")) ||
				(possibleYtype.equalsIgnoreCase("jar")))
			servletReturnsAString = true;

		BufferedReader is = new BufferedReader(new InputStreamReader(conn.getInputStream()));

		String line = null;
		try
		{
			line = is.readLine();
		}
		catch(IOException ex)
		{
			JDebug.WARNING(ex);
			JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		// The first response line is the entry count. The following lines are the names.
		int retrieved = Integer.parseInt(line);

		// For html, gif, jpg and jar an array of exactly the count is built, even for 0 or 1. For
		// other types a count of 0 returns null.
		if ((retrieved > 1) || (servletReturnsAString))
		{
			result = new String[retrieved];
			for(int i = 0; i < retrieved; ++i)
			{
				try
				{
					// A line that fails to read shows an error dialog and leaves that slot null.
					result[i] = is.readLine();
				}
				catch(IOException e)
				{
					JDebug.WARNING(e);
					JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		else if (retrieved == 1)
		{
			result = new String[1];
			result[0] = is.readLine();
		}

		close(conn);
		return result;
	}

	public static URLConnection openConnection(Frame ownerFrame, String urlStr) throws MalformedURLException, IOException
	{
		// The URL must contain '?'. Only the part before it is escaped; the query is appended
		// unchanged.
		int index = urlStr.indexOf("?");
		urlStr = CSUtil.replWithEsc(urlStr.substring(0, index), ".=_-|;&<>$/:?\"")+urlStr.substring(index);
		return openConnection(ownerFrame, new URL(urlStr));
	}
	
	public static URLConnection openConnection(Frame ownerFrame, URL serverURL) throws IOException
	{
		return openConnection(ownerFrame, getConnection(serverURL));
	}
	
	public static URLConnection openConnection(Frame ownerFrame, URLConnection connection) throws IOException
	{
		// Defaults to locatedInEclipse = true.
		return openConnection(ownerFrame, connection, true);
	}
	
	public static URLConnection openConnection(Frame ownerFrame, URLConnection connection, boolean locatedInEclipse) throws IOException
	{
		return connectWithAuth(ownerFrame, connection, locatedInEclipse, false);
	}

	private static void prepareConnection(URLConnection connection)
	{
	}
	
	/**
	 * Connects with optional request rewriting. When usePost is set and the connection is already
	 * a POST, the query string is moved into a form-encoded POST body. If the server then reports
	 * a wait as required or recommended, the user is asked, and the request may be resent with
	 * isWait=true. The connection that was actually connected is returned.
	 */
	private static URLConnection connectWithAuth(Frame ownerFrame, URLConnection connection, boolean locatedInEclipse, boolean directCall)
		throws IOException
    {
    	URLConnection tempConnection = connection;

		String contentStr = null;
    	String url = null;
    	
    	if(usePost && connection instanceof HttpURLConnection 
    			&& "POST".equalsIgnoreCase(((HttpURLConnection)connection).getRequestMethod()))
    	{
	    	// Move the query string of the URL into the POST body.
	    	url = ((HttpURLConnection)connection).getURL().toString();
	    	int index = url.indexOf("?");
	    	if(index>0)
	    	{
	    		String str = url.substring(0, index);
	    		HttpURLConnection postConnection = (HttpURLConnection)new jet.net2.URL( new URL(str) ).openConnection();
	    		postConnection.setRequestMethod("POST");
	    		setUserAgent(postConnection);
	    		postConnection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
	    		contentStr = url.substring(index+1);
	    		tempConnection = postConnection;
	    	}
    	}

		// The auth entry is keyed by the connection that is really connected (the POST
		// replacement, if one was built). It exists only while connect runs and is removed right
		// after.
		authInfos.put(tempConnection, new AuthInfo(ownerFrame, locatedInEclipse, directCall));

    	connect(tempConnection, contentStr);

    	authInfos.remove(tempConnection);

		if ((isWaitRequired(tempConnection)) || (isWaitRecommended(tempConnection)))
        {
            int retCode;
            String url1;

            if (isWaitRequired(tempConnection))
                url = JCliResource.getMessage("CS_MSG_147");
            else
                url = JCliResource.getMessage("CS_MSG_148");

            // A temporary frame is created only when no owner was given, and it is disposed so it
            // is not left open.
            Window owner = ownerFrame == null ? new Frame() : ownerFrame;
            MsgBox msgBox = new MsgBox(owner, JCliResource.getMessage("CS_MSG_158"), url,
                    1);
            if (ownerFrame == null)
            {
                owner.dispose();
            }
            retCode = msgBox.getRetCode();
            // A return code of 0 resends the request. Any other code shows an error and returns
            // the first connection.
            if (retCode == 0)
            {
                // The resent body is built from the original connection's response, one line per
                // parameter joined with '&'. For example, the lines "a=1" and "b=2" become
                // "a=1&b=2&isWait=true".
                BufferedReader instream = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;

                contentStr = "";
                url1 = connection.getURL().toString();
                url1 = url1.substring(0, url1.indexOf('?'));

                while ((line = instream.readLine()) != null)
                {
                    contentStr += (line + "&");
                }

                // If the server already sent isWait=true, only the trailing '&' is dropped, so the
                // flag is never added twice.
                if (contentStr.indexOf("isWait=true") >= 0)
                {
                    contentStr = contentStr.substring(0, contentStr.length() - 1);
                }
                else
                {
                    contentStr += "isWait=true";
                }
                connection = getConnection(new URL(url1));

                tempConnection = connection;

                if (connection instanceof HttpURLConnection)
                {
                    ((HttpURLConnection) connection).setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    tempConnection = connection;
                }

                connect(tempConnection, contentStr);

                return tempConnection;
            }
            else
            {
                owner = ownerFrame == null ? new Frame() : ownerFrame;
                if (isWaitRequired(tempConnection))
                {
                    MsgBox.promptError(owner, JCliResource.getMessage("CS_MSG_149"));
                }
                else
                {
                    MsgBox.promptError(owner, JCliResource.getMessage("CS_MSG_150"));
                }
                
                if (ownerFrame == null)
                {
                    owner.dispose();
                }

                return tempConnection;
            }
        }
        else
        {
            return tempConnection;
        }
    }

	/**
	 * Every connection gets the User-Agent header. With usePost, HTTP connections are switched to
	 * POST, which makes connectWithAuth move the query into the body.
	 */
	public static URLConnection getConnection(URL serverURL) throws IOException
	{
		URLConnection conn = new jet.net2.URL( serverURL ).openConnection();
		if(conn!=null)
            setUserAgent(conn);

		if(usePost && conn instanceof HttpURLConnection)
		{
			((HttpURLConnection)conn).setRequestMethod( "POST" );
		}
		return conn;
	}

	public static String submitTask(Frame ownerFrame, String servletURL, Hashtable postData) throws MalformedURLException, IOException, JRResponseException
	{
		StringBuffer query = new StringBuffer();
		query.append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_SUBMIT_SCHEDULE).append("&");
		query.append(CSUtil.makeNoHeadQuery(postData));

		URLConnection conn = sendCommand(ownerFrame, servletURL, query.toString());

		APIUtil.checkResponseOK(conn);
		
		String result = null;

		BufferedReader is = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		int contentLength = conn.getContentLength();
		int totalBytesRead = 0;
		String line = "";

		// Only the first line of the response is used.
		if(contentLength < 0 || totalBytesRead < contentLength)
		{
			line = is.readLine();
			if (line != null)
			{
				totalBytesRead += line.length() + 2;
				result = line;
			}
		}

		close(conn);

		return result;
	}

	public static String runTask(Frame ownerFrame, String servletURL, Hashtable postData) throws MalformedURLException, IOException, JRResponseException
	{
		StringBuffer query = new StringBuffer();
		query.append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_RUN_TASK).append("&");
		query.append(CSUtil.makeNoHeadQuery(postData));

		// Unlike submitTask, the servlet URL is passed through formatServerURL first.
		URLConnection conn = sendCommand(ownerFrame, APIUtil.formatServerURL(servletURL), query.toString());

		APIUtil.checkResponseOK(conn);
		
		String result = null;
		
		BufferedReader is = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		int contentLength = conn.getContentLength();
		int totalBytesRead = 0;
		String line = "";

		// Only the first line of the response is used.
		if(contentLength < 0 || totalBytesRead < contentLength)
		{
			line = is.readLine();
			if (line != null)
			{
				totalBytesRead += line.length() + 2;
				result = line;
			}
		}

		close(conn);

		return result;
	}
	
	public static void deleteAllCompleted(Frame ownerFrame, String servletURL) throws MalformedURLException, IOException, JRResponseException
	{
		String str = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_DEL_ALL_COMPLETED;
		URLConnection conn = sendCommand(ownerFrame, APIUtil.formatServerURL(servletURL), str);

		APIUtil.checkResponseOK(conn);

		close(conn);
	}
	// Support folders of repository.
	public static InputStream getFoldersInputStream(Frame ownerFrame, String serverURL) throws MalformedURLException, IOException, JRResponseException, TimeoutException
	{
		Hashtable hash = makeCommandTable(null, CSUtil.CMD_REFRESH_FOLDERS);
		URLConnection conn = sendRequest(ownerFrame, serverURL, hash);
		APIUtil.checkResponseOK(conn);
		
		// The caller owns the returned stream and must close it.
		return conn.getInputStream();
	}

	private static Vector sendDeployUploadCommand(String strCmd, String ticket, File userfile, String filterName, String zipName)
				throws IOException
	{
		// A null command sends nothing and returns null.
		if(strCmd==null)
			return null;

		System.gc();

		// Post method
		HttpURLConnection con = (HttpURLConnection)new jet.net2.URL( new URL(ticket) ).openConnection();
		con.setRequestMethod( "POST" );
		setUserAgent(con);
		
		// The header declares the boundary with its first two dashes removed. For example, millis
		// 255 gives "ff" appended to the dash run.
		String boundary = "-----------------------------"
								+ Long.toHexString(System.currentTimeMillis());
		con.setRequestProperty("Content-Type",
								"multipart/form-data; boundary=" + boundary.substring(2));

		con.setDoOutput(true);
		strCmd = strCmd.trim();
		// The command is trimmed and matched case-insensitively. Commands other than CreateFolder
		// and ReadFile only open and close the connection.
		if(strCmd.equalsIgnoreCase("CreateFolder"))
		{
			con.setRequestProperty("DeployUploadCmd", strCmd);

			BufferedReader is = new BufferedReader(new InputStreamReader(con.getInputStream()));
			Vector retVal = new Vector();
			// CreateFolder sends no body and returns the first two response lines, either of which
			// may be null.
			retVal.add(0, is.readLine());
			retVal.add(1, is.readLine());

			is.close();

			return retVal;
		}
		else if(strCmd.equalsIgnoreCase("ReadFile"))
		{
			// check filter name
			if(filterName==null)
			{
				// With no filter name the zip entry is named by the platform file separator.
				filterName = File.separator;
			}

			// set header
			con.setRequestProperty("DeployUploadCmd", strCmd + zipName);

			// send file
			FileInputStream fis = new FileInputStream( userfile );
			BufferedInputStream bis	= new BufferedInputStream( fis );
			byte[] bytes = new byte[ 1024 ];
			int ret = 0;

			ZipEntry zipEntry = new ZipEntry(filterName);
			ZipOutputStream zipOs = new ZipOutputStream(con.getOutputStream());
			zipOs.putNextEntry(zipEntry);
			
			// Copies in chunks of up to 1024 bytes until read returns -1.
			while( (ret=bis.read(bytes, 0, 1024) )>=0 )
			{
				zipOs.write( bytes, 0, ret );
			}

			// Closing the zip stream finishes the entry and closes the connection output.
			zipOs.close();
			bis.close();
			fis.close();
		}

		close(con);

		return null;
	}
	
	public static Vector getSubFileDirInfo(Frame ownerFrame, String serverURL, String nodeID) throws MalformedURLException, IOException, JRResponseException
	{
		return getSubNodesInfo(ownerFrame, serverURL, nodeID);
	}
	
	public static NodeInfo getNodeReferInfo(Frame ownerFrame, String serverURL, String nodeID) throws MalformedURLException, IOException, JRResponseException
	{
		return getNodeInfo(ownerFrame, serverURL, nodeID);
	}
	
	public static void deleteRstDocVersion(Frame ownerFrame, String servletURL, String versionID, String targetPath) throws MalformedURLException, IOException, JRResponseException
	{
		// A null target path is sent as an empty value.
		if(targetPath == null) targetPath = "";
		StringBuffer query = new StringBuffer();
		query.append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_DEL_RSTDOC_VER);
		query.append("&").append(CSUtil.TAG_VERSION_ID).append("=").append(versionID);
		query.append("&").append(CSUtil.TAG_RESULT).append("=").append(targetPath);
		
		// The whole query is escaped with the same kept-character set that openConnection uses for
		// the URL base.
		URLConnection conn = sendCommand(ownerFrame, servletURL, CSUtil.replWithEsc(query.toString(), ".=_-|;&<>$/:?\""));

		APIUtil.checkResponseOK(conn);

		close(conn);
	}	
}
