package jet.client.api;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.ParamCanceledException;
import jet.cs.ParseParamValuesException;
import jet.cs.ui.ParamsDialog;
import jet.cs.ui.ParamsTookit;

/**
 * JRClient是客户端API逻辑外观，它含有Client Api所有功能的执行和控制的静态方法。
 *
 */

public class JRClient {
   static String proxyPassword;
   private static boolean useHttps;
   private static boolean proxyPasswordSet;

    /**
     * 向Server发送任务相关命令：删除计划任务、停止任务或删除已完成的任务。
     * @param frame 主窗口
     * @param serverUrl Server参数
     * @param action 命令类型：0 删除计划任务，1 停止任务，2 删除已完成的任务
     * @param value 任务ID
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    private static void executeCatalogVersionCommand(Frame frame, String serverUrl
		    														 , int action, String value)
        throws MalformedURLException, IOException, JRResponseException
    {
    	String url = "?" + CSUtil.TAG_CMD + "=";
    	// An action outside 0 to 2 sends the command tag with an empty value and no id.
    	switch(action){
    	case 0: //Delete schedule
    		url += CSUtil.CMD_DEL_SCHEDULE + "&" + CSUtil.TAG_TASK_ID + "=" + CSUtil.replWithEsc(value);
    		break;
    	case 1: //Stop Task
    		url += CSUtil.CMD_STOP_TASK + "&" + CSUtil.TAG_TASK_ID + "=" + CSUtil.replWithEsc(value);
    		break;
    	case 2:
    		// Deleting a completed task identifies it with TAG_ID rather than TAG_TASK_ID.
    		url += CSUtil.CMD_DEL_COMPLETED + "&" + CSUtil.TAG_ID + "=" + CSUtil.replWithEsc(value);
    		break;
    	}
    	URLConnection conn = openConnection(frame, APIUtil.formatServerURL(serverUrl), url);
        APIUtil.checkResponseOK(conn);
        close(conn);
    }
    /**
     * 取得布尔名称列表。
     * @param frame
     * @param serverUrl
     * @return
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    public static Vector getBooleanNames(Frame frame, String serverUrl)
    	throws MalformedURLException, IOException, JRResponseException
    {
    	return getBooleanNames(frame, serverUrl, null);
    }

    /**
     * 取得布尔名称列表。
     * 从Hashtable中取catalog、报表及其版本参数加入请求。
     * @param frame
     * @param serverUrl
     * @param hash
     * @return
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    public static Vector getBooleanNames(Frame frame, String serverUrl, Hashtable hash)
    	throws MalformedURLException, IOException, JRResponseException    {
    	Hashtable params = putCommand(null, CSUtil.CMD_GET_BOOLEAN_NAMES);

    	// Only catalog, report and the two version keys are copied, and each only when present.
    	// Other entries in hash are ignored.
    	if(hash != null){
    		String catalog = (String) hash.get(CSUtil.TAG_CATALOG);
    		if(catalog != null)
    			params.put(CSUtil.TAG_CATALOG, catalog);
    		String report = (String) hash.get(CSUtil.TAG_REPORT);
    		if(report != null)
    			params.put(CSUtil.TAG_REPORT, report);
    		String catVersion = (String) hash.get(CSUtil.TAG_CAT_VERSION);
    		if(catVersion != null)
    			params.put(CSUtil.TAG_CAT_VERSION, catVersion);
    		String rptVersion = (String) hash.get(CSUtil.TAG_RPT_VERSION);
    		if(rptVersion != null)
    			params.put(CSUtil.TAG_RPT_VERSION, rptVersion);
    		}

    	URLConnection conn = requestConnection(frame, serverUrl, params);
        APIUtil.checkResponseOK(conn);
        int contLen = conn.getContentLength();
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String line = null;
        int tot = 0;
        try {
            // Reads until the declared content length is reached, or to end of stream when the
            // length is unknown (negative). Each line counts as its length plus 2, which assumes
            // CRLF line ends. For example, with a length of 10 and lines "abc" and "defg", tot
            // becomes 5 and then 11, so reading stops after the second line.
            while((contLen < 0 || tot < contLen) && (line = reader.readLine()) != null) {
                tot += line.length() + 2;
                // Lines are joined with no separator, so the parsed string is the body with its
                // line breaks removed.
                sb.append(line);
            }
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch(Exception e) { }
            }
        }
    	return CSUtil.parseURLEncodedStringToVector(sb.toString());
    }
    private static Hashtable putCommand(Hashtable hash, String cmd){
    	// A null table gets a new one. A null cmd leaves any existing command entry untouched.
    	if(hash == null)hash = new Hashtable();
    	if(cmd!=null)
    		hash.put(CSUtil.TAG_CMD, cmd);
    	return hash;
    }
    public static void setProxyPassword(String pass){
    	proxyPassword = pass;
    	// A null password is stored as an empty string. The set flag becomes true either way.
    	if(pass==null)proxyPassword = "";
    	proxyPasswordSet = true;
    }
    /**
     * 取一个版本的参数值字串。
     * @param frame 主窗口
     * @param serverUrl Server参数
     * @param versionId 版本ID
     * @return
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    protected static String getVersionParamValuesString(Frame frame, String serverUrl, String versionId)
    	throws MalformedURLException, IOException, JRResponseException {
    	String query = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_VER_PARAM
    		+ "&" + CSUtil.TAG_VERSION_ID + "=" + CSUtil.replWithEsc(versionId);
    	return requestString(frame, buildResourceUrl(serverUrl, query));
    }
    /**
     * 取一个结果版本的参数值字串。
     * @param frame 主窗口
     * @param serverUrl Server参数
     * @param versionId 版本ID
     * @param rptName 报表名
     * @return
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    protected static String getVersionParamValuesString(Frame frame, String serverUrl, String versionId
    													 , String rptName)
    	throws MalformedURLException, IOException, JRResponseException {
    	String query = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_VER_PARAM
    		+ "&" + CSUtil.TAG_VERSION_ID + "=" + CSUtil.replWithEsc(versionId)
    		+ "&" + CSUtil.TAG_RESULT_TYPE + "=" + CSUtil.TAG_RESULT
    		+ "&" + CSUtil.TAG_REPORT + "=" + rptName;
    	return requestString(frame, buildResourceUrl(serverUrl, query));
    }
    /**
     * 用Hashtable中的参数取版本的参数值字串。hash为null时返回null。
     * @param frame 主窗口
     * @param serverUrl Server参数
     * @param hash 请求参数
     * @return
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    protected static String getVersionParamValuesString(Frame frame, String serverUrl, Hashtable hash)
        throws MalformedURLException, IOException, JRResponseException
    {
    	if(hash == null)return null;
        // Writes the command into the caller's table, replacing any command already there.
        hash.put(CSUtil.TAG_CMD, CSUtil.CMD_GET_VER_PARAM);
    	String query = CSUtil.makeQuery(hash);
    	return requestString(frame, buildResourceUrl(serverUrl, query));
    }
    /**
     * 取一个报表的所有结果的版本
     * @param frame 主窗口
     * @param serverUrl Server参数
     * @return
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    public static Vector getResultVersions(Frame frame, String serverUrl)
    	throws MalformedURLException, IOException, JRResponseException {
    	ResourcePathInfo rpi = getResourcePathInfo(frame, serverUrl);
    	// Uses the path info of the current resource as the report path.
    	return getResultVersions(frame, serverUrl, rpi.getPathInfo());
    }
    /**
     * 取代理服务器的主机名。
     * @return
     */
    public static String getProxyHost(){
    	String host;
    	// The property read follows useHttps. The result is null when that property is not set.
    	if(useHttps)
    		host = System.getProperty("https.proxyHost");
    	else
    		host = System.getProperty("http.proxyHost");
    	return host;
    }
    /**
     * 取一个报表的所有结果的版本
     * @param frame 主窗口
     * @param serverUrl Server参数
     * @param nodeId 报表路径
     * @return
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    public static Vector getResultVersions(Frame frame, String serverUrl, String nodeId)
        throws MalformedURLException, IOException, JRResponseException
    {
        Vector vec = new Vector();
        // A null nodeId is sent as an empty path and report.
        if(nodeId == null)nodeId = "";
        String query =
        	"?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_RESULT_VERSIONS
        	+ "&" + CSUtil.TAG_PATH + "=" + nodeId
        	+ "&" + CSUtil.TAG_REPORT + "=" + nodeId;
        BufferedReader reader = null;
        try {
            // The whole query is escaped after it is built, keeping the listed characters. The
            // same nodeId is sent as both the path and the report value.
            URLConnection conn = openConnection(frame, serverUrl, CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\"\\"));
            APIUtil.checkResponseOK(conn);
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = reader.readLine();
            // The first line must hold the record count. A missing or non-numeric first line makes
            // parseInt throw NumberFormatException.
            int count = Integer.parseInt(line);
            // Stops early if the body has fewer lines than the count. Lines that
            // parseVersionRecord turns into null are dropped, so the result can be shorter than
            // count.
            for(int i = 0; i < count; i ++) {
                line = reader.readLine();
                if(line == null) {
                    break;
                }
                VersionRecord vr = parseVersionRecord(line);
                if(vr != null) {
                    vec.addElement(vr);
                }
            }
            reader.close();
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch(Exception e) { }
            }
        }
        return vec;
    }
    /**
     * 调整调试信息日志的打印。
     * @param filePath 文件路径
     * @return
     */
    public static boolean setLogFile(String filePath)
    {
    	boolean isOk = true;
    	// A null path sends debug output back to System.out.
    	if(filePath == null){
    		JDebug.setPrintStream(System.out);
    		return isOk;
    	}
    	// An empty path writes JReport.log to the working directory. A path ending in a backslash
    	// gets JReport.log appended, so "C:\logs\" becomes "C:\logs\JReport.log". Only backslash
    	// is treated as a separator.
    	if(filePath.equals(""))filePath = "JReport.log";
    	else {
    		int pos = filePath.lastIndexOf("\\");
    		String fileName = filePath.substring(pos+1, filePath.length());
    		if(fileName.equals(""))filePath = filePath.substring(0, pos) + "\\" + "JReport.log";
    	}
    	try {
			JDebug.setPrintStream(new PrintStream(new FileOutputStream(filePath)));
		} catch (IOException e) {
			// Returns false when the file cannot be opened, and the current debug stream is left
			// in place.
			isOk = false;
			JDebug.WARNING(e);
		}
		return isOk;
    }
    /**
     * 保存一个资源节点的属性的更改。
     * @param frame
     * @param serverUrl
     * @param hashVal
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    public static void saveResourceProp(Frame frame, String serverUrl, Hashtable hashVal)
        throws MalformedURLException, IOException, JRResponseException {
    	if(hashVal == null)hashVal = new Hashtable();
        // Modifies the caller's table by setting the save command in it.
        hashVal.put(CSUtil.TAG_CMD, CSUtil.CMD_SAVE_NODE_PROP);
    	URLConnection conn = requestConnection(frame, serverUrl, hashVal);
        APIUtil.checkResponseOK(conn);
        close(conn);
    }
	/**显示参数值提示对话框，返回Hashtable
	 * @param frame
	 * @param serverUrl
	 * @return
	 * @throws ParseParamValuesException
	 * @throws ParamCanceledException
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static Hashtable getParamValues(Frame frame, String serverUrl)
		throws ParseParamValuesException,
			ParamCanceledException,
			MalformedURLException,
			IOException,
			JRResponseException {
		return getParamValues(frame, serverUrl, null);
	}

	/**如果是动态参数，则显示参数值提示对话框，返回Hastable
	 * @param frame 主窗口
	 * @param serverUrl Server参数
	 * @param defValues 已设定的参数
	 * @return Hashtable
	 * @throws ParseParamValuesException
	 * @throws ParamCanceledException
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static Hashtable getParamValues(Frame frame
							, String serverUrl
							, String defValues)
		throws ParseParamValuesException,
			ParamCanceledException,
			MalformedURLException,
			IOException,
			JRResponseException {
		return getParamValues(frame, serverUrl, defValues, null);
	}
	public static Hashtable getParamValues(Frame frame
			, String serverUrl
			, String defValues
			, Locale locale)
		throws ParseParamValuesException
		, ParamCanceledException
		, MalformedURLException
		, IOException
		, JRResponseException {
		return getParamValues(frame, serverUrl, defValues, locale, null);
	}
	public static Hashtable getParamValues(Frame frame
			, String serverUrl
			, String defValues
			, Locale locale
			, Hashtable rptHash)
		throws ParseParamValuesException
		, ParamCanceledException
		, MalformedURLException
		, IOException
		, JRResponseException {
		Hashtable paramValues = null;
		Vector vec = null, bolNames = null, colVec = null;
		//Check to see if user has permission to view the report
		if(rptHash == null)
			rptHash = new Hashtable();
		// The permission check runs before any parameter descriptions are fetched or shown.
		checkPermission(frame, serverUrl, rptHash);
		Vector[] vecs = getParamDescAndGrpCols(frame, serverUrl, rptHash);
		// Without descriptions, paramCount stays 0 and the method returns null.
		if(vecs != null){
			vec = vecs[0];
			bolNames = vecs[1];
			colVec = vecs[2];
		}
		int paramCount = (vec == null?0:vec.size());
		if(paramCount > 0){
			// With no preset values the user is prompted. Otherwise the given values go through
			// checkPrivilege without any UI.
			if (defValues == null) {
				String rptName = (String) rptHash.get(CSUtil.TAG_REPORT);
				ParamsTookit.setServerURL(serverUrl);
				Vector vec1 = ParamsTookit.getReportParams(serverUrl, rptHash);
				// Without a caller frame, a temporary Frame owns the dialog and is disposed
				// afterwards.
				Frame _frame = (frame == null?new Frame():frame);
				ParamsDialog dialog = new ParamsDialog(_frame
					, (rptName == null?"":rptName), vec1, colVec, true,
					(locale == null?Locale.getDefault():locale));
				// The engine is removed before the cancel check, so it is removed on cancel as
				// well.
				ParamsTookit.removeParamEngine();
				if(frame == null) _frame.dispose();
				if (dialog.isCanceled())
					throw new ParamCanceledException(
						JCliResource.getMessage("CLI_ERR_3"), dialog);
				else
					paramValues = dialog.getParamValues();
			} else {
				paramValues = checkPrivilege(defValues, vec);
			}
		}//end of if(paramcount > 0)
		// Null when the report has no parameters.
		return paramValues;
	}
	private static void putReportParams(Hashtable params,  String wp, String namedWp, String wc
			, String dbUser, String dbPswd, String jdbcURL
			, String jdbcDriverName, boolean getJDBCInfo
			, String language, String country, String encoding
			, String styleGroup, String taskListenerClass)
		throws MalformedURLException, IOException, JRResponseException{
		// wp and namedWp are skipped when empty. The other optional values are skipped only when
		// null, so an empty string is still sent.
		if(wp != null && wp.length() > 0) params.put(CSUtil.TAG_WP, wp);
		if(namedWp != null && namedWp.length() > 0)
			params.put(CSUtil.TAG_NAMED_WP, namedWp);
		if(wc != null)
			params.put(CSUtil.TAG_WC, wc);
		if(dbUser != null)
			params.put(CSUtil.TAG_DB_USER, dbUser);
		if(dbPswd != null)
			params.put(CSUtil.TAG_DB_PSWD, dbPswd);
		if(jdbcURL != null)
			params.put(CSUtil.TAG_JDBC_URL, jdbcURL);
		if (jdbcDriverName != null)
			params.put(CSUtil.TAG_JDBC_DRIVER, jdbcDriverName);
		// The JDBC info flag is always sent, as "true" or "false".
		params.put(CSUtil.TAG_JDBC_GET_SUPPORT_INFO, String.valueOf(getJDBCInfo));
		if (language != null)
			params.put(CSUtil.TAG_REPORT_LANGUAGE, language);
		if (country != null)
			params.put(CSUtil.TAG_REPORT_COUNTRY, country);
		if (encoding != null)
			params.put(CSUtil.TAG_REPORT_ENCODING, encoding);
		if (styleGroup != null)
			params.put(CSUtil.TAG_STYLE_GROUP, styleGroup);
		// The listener flag and class are set together and only for a non-empty class name.
		if(taskListenerClass != null && taskListenerClass.length() != 0){
			params.put(CSUtil.TAG_HAS_TASK_LISTENER, String.valueOf(true));
			params.put(CSUtil.TAG_TASK_LISTENER_CLASS, taskListenerClass);
		}
	}
	/**判断当前连接的Server上是否存在给定的catalog
	 * @param frame 主窗口
	 * @param serverName
	 * @param catalogName
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws JRResponseException
	 */
	public static boolean isCatalogExits(Frame frame,String serverName,String catalogName )
		throws MalformedURLException, IOException, JRResponseException{
		// A null server name returns false without contacting the server.
		if(serverName==null) {
            JDebug.INFO("Please input invlid host, when you call UiKit.isCatalogExits()");
            return false;
        }
		NodeInfo ni = getNodeInfo(frame, serverName, catalogName);
		return ni.isCatalog();
	}
    /**设置结果的最大值。
	 * @param frame 主窗口
	 * @param serverUrl    服务器地址
	 * @param isFlag       设置最大值开关，true/false
	 * @param maxDay       最大值
	 * @throws MalformedURLException
	 */
    public static void setResultMaxVersionLimit(Frame frame, String serverUrl, boolean isFlag,int maxDay)
            throws MalformedURLException, JRResponseException {
	String url = "?" + CSUtil.TAG_CMD + "="
					+ CSUtil.CMD_SUBMIT_MAXVERSION
					+ "&" + CSUtil.TAG_NEED_MAXVERSION + "="
					+ String.valueOf(isFlag)
					+ "&" + CSUtil.TAG_MAXVERSION + "="
					+ String.valueOf(maxDay);
	URLConnection conn = null;
	try {
		conn = openConnection(frame, serverUrl, CSUtil.replWithEsc(url, ".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(conn);
	} catch (Throwable t){
		JDebug.WARNING(t);
	} finally {
		if (conn != null){
			try { close(conn); } catch (Throwable t) {JDebug.WARNING(t);}
		}
	}
    }
    /**获取当前结果的最大值。
     * @param frame 主窗口
     * @param serverUrl    服务器地址
     * @param userID       用户ID
     * @return     最大值，int
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    public static int getResultMaxVersionLimit(Frame frame,String serverUrl,String userID)
            throws MalformedURLException, IOException, JRResponseException {
        int maxV = 0;
        String cmd = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_MAXVERSION;
        String url = cmd + "&" + CSUtil.TAG_UID + "=" + userID;
        BufferedReader reader = null;
        try {
            URLConnection conn = openConnection(frame, serverUrl,
                CSUtil.replWithEsc(url, ".=_-|;&<>$/:?\""));
            APIUtil.checkResponseOK(conn);
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = reader.readLine();
            if(line != null) {
                maxV = CSUtil.parseInt(line, 0);
            }else{
            	maxV = 0;
            }
            // Reads and discards the rest of the body, so the whole response is consumed before
            // the reader is closed.
            while((line = reader.readLine()) != null){}
            reader.close();
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch(Exception e) {  }
            }
        }
        return maxV;
    }
    /**设置结果的最大值。
	 * @param frame 主窗口
	 * @param serverUrl    服务器地址
	 * @param isFlag   设置最大值开关，true/false
	 * @param maxDay   最大值
	 * @throws MalformedURLException
	 */
    public static void setMaxVersionLimit(Frame frame, String serverUrl, boolean isFlag,int maxDay)
            throws MalformedURLException, JRResponseException {
	setResultMaxVersionLimit(frame, serverUrl, isFlag, maxDay);
    }
    /**设置结果的最大值。
	 * @param frame 主窗口
	 * @param serverUrl    服务器地址
	 * @param isFlag       设置最大值开关，true/false
	 * @param maxDay       最大值
	 * @param params       Hash类型参数
	 * @throws MalformedURLException
	 */
    public static void setResultMaxVersionLimit(Frame frame, String serverUrl, boolean isFlag
    											, int maxDay, Hashtable params)
            throws MalformedURLException, JRResponseException {
	// params must not be null. The path is added to the request only when the table holds one.
	String path = (String)params.get(CSUtil.TAG_PATH);
	String url = "?" + CSUtil.TAG_CMD + "="
					+ CSUtil.CMD_SUBMIT_MAXVERSION
					+ "&" + CSUtil.TAG_NEED_MAXVERSION + "="
					+ String.valueOf(isFlag)
					+ "&" + CSUtil.TAG_MAXVERSION + "="
					+ String.valueOf(maxDay);
	if(path != null)
		url += "&" + CSUtil.TAG_PATH + "=" + path;
	URLConnection conn = null;
	try {
		conn = openConnection(frame, serverUrl, CSUtil.replWithEsc(url, ".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(conn);
	} catch (Throwable t){
		JDebug.WARNING(t);
	} finally {
		if (conn != null){
			try { close(conn); } catch (Throwable t){JDebug.WARNING(t);}
		}
	}
    }
    /**获取当前结果的最大值。
     * @param frame 主窗口
     * @param serverUrl    服务器地址
     * @param userID       用户ID
     * @return     最大值，int
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    public static int getMaxVersionLimit(Frame frame,String serverUrl,String userID)
            throws MalformedURLException, IOException, JRResponseException {
        return getResultMaxVersionLimit(frame, serverUrl, userID);
    }
    /**获取当前结果的最大值。
     * @param frame 主窗口
     * @param serverUrl    服务器地址
     * @param userID       用户ID
     * @param params       Hash类型参数
     * @return int
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    public static int getResultMaxVersionLimit(Frame frame,String serverUrl,String userID
    											, Hashtable params)
            throws MalformedURLException, IOException, JRResponseException {
        int maxV = 0;
        String path = (String)params.get(CSUtil.TAG_PATH);
        String cmd = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_MAXVERSION;
        String url = cmd + "&" + CSUtil.TAG_UID + "=" + userID;
        url += "&" + CSUtil.TAG_PATH + "=" + path;
        BufferedReader reader = null;
        try {
            URLConnection conn = openConnection(frame, serverUrl,
                CSUtil.replWithEsc(url, ".=_-|;&<>$/:?\""));
            APIUtil.checkResponseOK(conn);
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = reader.readLine();
            if(line != null) {
                maxV = CSUtil.parseInt(line, 0);
            }
            // Discards any remaining lines after the first, as in the overload without params.
            while((line = reader.readLine()) != null){}
            reader.close();
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch(Exception e) {  }
            }
        }
        return maxV;
    }
    /**
     * 取一个资源节点的属性。
     * @param frame 主窗口
     * @param serverUrl Server参数
     * @param nodeId 节点路径
     * @return
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    public static NodeProp getNodeProperties(Frame frame, String serverUrl, String nodeId)
        throws MalformedURLException, IOException, JRResponseException
    {
        NodeProp np = null;
        Vector vec = new Vector();
        // A null nodeId is sent as an empty path.
        if(nodeId == null)nodeId = "";
        String query =
        	"?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_NODE_PROP
        	+ "&" + CSUtil.TAG_PATH + "=" + nodeId;
        BufferedReader reader = null;
        try {
            URLConnection conn = openConnection(frame, serverUrl, CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\""));
            APIUtil.checkResponseOK(conn);
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = reader.readLine();
            // Only the first line of the body is parsed into the properties.
            np = parseNodeProp(line);
            reader.close();
        } catch(Exception e) {
        	e.printStackTrace();
        	JDebug.WARNING(e);
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch(Exception e) { }
            }
        }
        return np;
    }
    private static Hashtable buildRunAndViewParams(Hashtable hash){
    	hash = putCommand(hash, CSUtil.CMD_RUN_AND_VIEW);
    	// Run-and-view always uses this task class and result type 0, overwriting any values the
    	// caller put in the table.
    	hash.put(CSUtil.TAG_TASK_CLASS, "jet.server.schedule.jrtasks.ViewRptTask");
    	hash.put(CSUtil.TAG_RESULT_TYPE, String.valueOf(0));
    	return hash;
    }
	/**指定是否显示登陆对话框，false显示登陆对话; true不显示登陆对话框.
	 * @param noLoginDialog Telling to show LogonDialog or not.
	 */
	public static void setNoLoginDialog(boolean noLoginDialog)
	{
		// true suppresses the login dialog; false lets it be shown.
		JRClient.noLoginDialog = noLoginDialog;
	}
    private static boolean noLoginDialog;
    static JRClient instance;
}
