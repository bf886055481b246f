package jet.client.api;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;

public class JRClient
{
	static JRClient instance;
	static String authKey;
	static String user;
	static String password;
	static String catalogName;
	private static boolean proxyUserSet;

	private static boolean postAsDefault;

	/**
	 * Returns the versions of the given catalog.
	 *
	 * @param serverUrl the URL of the server
	 * @param catalog the name of the catalog; null is treated as an empty name
	 *
	 * @return Vector      A vector of VersionRecord; empty if the versions could not be read.
	 */
	public static Vector getCatalogVersions(Frame parent, String serverUrl, String catalog) throws MalformedURLException, IOException, JRResponseException
	{
		Vector rstVec = new Vector();
		if (catalog == null)
		{
			catalog = "";
		}

		String desc = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_CATALOG_VERSIONS + "&" + CSUtil.TAG_CATALOG + "=" + catalog;
		// The whole query, including its "?" and "&" separators, goes through CSUtil.replWithEsc
		// with this character list before it is sent.
		desc = CSUtil.replWithEsc(desc, ".=_-|;&<>$/:?\"");

		BufferedReader in = null;
		try
		{
			URLConnection conn = openCommandConnection(parent, serverUrl, desc);
			APIUtil.checkResponseOK(conn);

			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String versionNumber = in.readLine();
			String aLine;

			VersionRecord rst = null;
			// The first line holds the number of records that follow. Reading stops early if the
			// stream ends first. Lines that parseVersionRecord returns null for are skipped, so
			// the vector can be shorter than this count.
			int len = Integer.parseInt(versionNumber);

			for (int i = 0; i < len; i++)
			{
				aLine = in.readLine();

				if (aLine == null)
					break;

				rst = parseVersionRecord(aLine);

				if (rst != null)
				{
					rstVec.addElement(rst);
				}
			}
			in.close();

			return rstVec;
		}
		catch (Exception ex)
		{
			// Any failure, including a count line that is not a number or a rejected response, is
			// logged here and the method falls through to return what was collected, normally an
			// empty vector.
			JDebug.WARNING(ex);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{
				}
			}
		}

		return rstVec;
	}

	public static String makeViewTempResultURL(String serverURL, String waitTag)
	{
		try
		{
			Hashtable htab = new Hashtable();
			ResourcePathInfo pi = parseResourcePath(null, serverURL, htab);

			if (pi != null)
			{
				StringBuffer sb = new StringBuffer();
				// This keeps the URL up to and including the servlet path and drops what follows
				// it. The report value from the parsed table is then appended.
				sb.append(serverURL.substring(0, serverURL.indexOf(pi.getServletPath()))).append(pi.getServletPath());

				Object obj = htab.get(CSUtil.TAG_REPORT);

				if (obj != null)
				{
					sb.append(obj.toString());
				}

				serverURL = sb.toString();
			}
		}
		catch (Exception e)
		{}

		// The wait tag is escaped because it goes into the query as the file value.
		return serverURL + "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_WAIT_TEMP_RESULT + "&" + CSUtil.TAG_FILE + "=" + CSUtil.replWithEsc(waitTag);
	}

	private static void clear()
	{
		authKey = null;
		user = "";
		password = "";
	}

	/**
	 * Appends path to serverUrl, inserting the separator unless serverUrl already ends with it.
	 */
	private static String appendPath(String serverUrl, String path, String encode)
	{
		if (serverUrl.endsWith(encode))
		{
			return serverUrl + path;
		}

		return serverUrl + encode + path;
	}

	/**
	 * Returns the real path of the specified node in the repository.
	 *
	 * @param	 server the URL of the server.
	 * @param	 name the name of the node whose real path is needed.
	 * @param	 versionNumber the version of the node.
	 * @param	 resourceType the type of the node.
	 *
	 * @return	String the first line of the server's answer.
	 *
	 */
	public static String getRealPath(Frame parent, String server, String name, int versionNumber, int resourceType) throws IOException, JRResponseException
	{
		Hashtable htab = new Hashtable();
		htab.put(APIConst.TAG_CMD, APIConst.CMD_GET_REAL_PATH);
		htab.put(APIConst.TAG_NODE_NAME, name);
		htab.put(APIConst.TAG_VERSION_NUMBER, String.valueOf(versionNumber));
		htab.put(APIConst.TAG_NODE_TYPE, String.valueOf(resourceType));

		URLConnection conn = openQueryConnection(parent, server, htab);
		APIUtil.checkResponseOK(conn);

		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line = null;
		// Only the first line of the answer is read before the connection is closed.
		line = reader.readLine();

		close(conn);

		return line;
	}

	/**
	 * Returns the parameter descriptions of the report at the given URL.
	 *
	 * @param server URL of the report on the server
	 * @param pars extra query parameters; may be null
	 *
	 * @return Vector: the descriptions, or an empty vector if there are none.
	 */
	public static Vector getParamDescVct(Frame parent, String server, Hashtable pars) throws MalformedURLException, IOException,
			JRResponseException
	{
		if (pars == null)
		{
			pars = new Hashtable();
		}

		// This is called for its effect on pars, and its return value is not used.
		parseResourcePath(parent, server, pars);

		Vector vct = null;

		Vector[] rst = getParamDescAndGrpCols(parent, server, pars);

		if (rst != null)
		{
			vct = rst[0];
		}

		// Callers always get a vector, never null.
		if (vct == null)
			return new Vector();

		return vct;
	}

	/**
	 * Return true if post is set as default method
	 *
	 * @return  boolean       Post is set as default method
	 */
	public static boolean ifUsePostAsDefaultMethod()
	{
		return postAsDefault;
	}

	/**
	 * Use get as default method.
	 *
	 */
	public static void useGetAsDefaultMethod()
	{
		postAsDefault = false;
	}

	/**
	 * Use post as default method.
	 *
	 */
	public static void usePostAsDefaultMethod()
	{
		postAsDefault = true;
	}

	/**
	 * Imports the tasks in a file. If the operation fails, a JRResponseException is thrown.
	 *
	 * @param server the URL of the server
	 * @param deployFile the file which contains the tasks to import
	 */
	public static void importTasks(String server, String deployFile) throws MalformedURLException, IOException, JRResponseException
	{
		server = APIUtil.formatServerURL(server);
		int javax;

		// Any existing query is removed before the command is appended. The test is "> 0", so a
		// "?" at index 0 is left in place.
		if ((javax = server.indexOf("?")) > 0)
		{
			server = server.substring(0, javax);
		}

		URL url = new URL(server + "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_IMPORT_SCHEDULE_FROM_FILE + "&importfile="
				+ deployFile);
		URLConnection conn = getConnection(url);

		conn = prepareConnection(null, conn, true, true);
		APIUtil.checkResponseOK(conn);

		close(conn);
	}

	public static Vector getParamDescVct(Frame parent, String serverURL) throws MalformedURLException, IOException, JRResponseException 
	{
		return getParamDescVct(parent, serverURL, null);
	}

	/**
	 * Parses a node's properties from a query string.
	 */
	private static NodeProp parseNodeProp(String resProp)
	{
		NodeProp res = null;

		if (resProp != null)
		{
			Hashtable htab = CSUtil.parseQuery(resProp);
			String reposFolder = (String) htab.get(APIConst.TAG_REPORT);
			String desc = (String) htab.get(APIConst.TAG_NODE_TYPE);
			String createTime = (String) htab.get(APIConst.TAG_NODE_DESC);
			String modifyTime = (String) htab.get(APIConst.TAG_NODE_REAL_PATH);
			boolean isArchive = CSUtil.getBoolean((String) htab.get(APIConst.TAG_ENABLE_ARCHIVE_POLICY), false);
			boolean typeId = CSUtil.getBoolean((String) htab.get(APIConst.TAG_ARCHIVE_NEW_VERSION), false);
			// Missing flags default to false and a missing maximum version defaults to -1.
			int realPath = CSUtil.parseInt((String) htab.get(APIConst.TAG_MAXVERSION), -1);
			boolean viewerOk = CSUtil.getBoolean((String) htab.get(APIConst.TAG_DEFINE_PERMISSION), false);
			// The permission values are themselves escaped query strings, so they are unescaped
			// and parsed into nested tables.
			Hashtable userPermission = CSUtil.parseQuery(CSUtil.convertEscapes((String) htab.get("USER_PERMISSION")));
			Hashtable rolePermission = CSUtil.parseQuery(CSUtil.convertEscapes((String) htab.get("ROLE_PERMISSION")));
			boolean canWriteParam = CSUtil.getBoolean((String) htab.get(APIConst.TAG_NODE_SHARE), false);
			boolean culture = CSUtil.getBoolean((String) htab.get(APIConst.TAG_ENABLE_DYNAMIC_RESOURCE), false);
			res = new NodeProp(reposFolder, desc, createTime, modifyTime, isArchive, typeId, realPath, viewerOk, userPermission, rolePermission, canWriteParam,
					culture);
		}

		return res;
	}

	private static void deployResource(Frame parent, String server, Hashtable param) throws IOException,
			JRResponseException
	{
		boolean isDeployLocally = CSUtil.getBoolean((String) param.get(APIConst.TAG_IS_DEPLOY_LOCALLY), false);

		String deployFile = (String) param.get(APIConst.TAG_DEPLOY_FROM_FILE);
		int typeId = CSUtil.parseInt((String) param.get(APIConst.TAG_NODE_TYPE));
		boolean isDeployFoldersWithContents = CSUtil.getBoolean(
				(String) param.get(APIConst.TAG_FOLDER_WITH_CONTENTS), true);
		boolean isDeployOnlySubfolders = CSUtil.getBoolean((String) param.get(APIConst.TAG_ONLY_DEPLOY_FILES_AND_SUBFOLDERS), false);
		boolean isDeployOnlyFiles = CSUtil.getBoolean((String) param.get(APIConst.TAG_ONLY_DEPLOY_FILES), false);

		// For types 0 and 2 the deploy path becomes the parent folder of the given file.
		if (typeId == 0 || typeId == 2)
		{
			File file = new File(deployFile);
			deployFile = file.getParentFile().getPath();
		}

		// A file is uploaded only for a remote deploy with a non-blank path. Type 3 uploads only
		// when one of the three folder flags is set, and the folder-with-contents flag defaults to
		// true.
		if (!isDeployLocally && deployFile != null && deployFile != null && deployFile.trim().length() > 0)
		{
			if (typeId != 3 || (isDeployFoldersWithContents || isDeployOnlySubfolders || isDeployOnlyFiles))
			{
				String deployKey = uploadDeployFile(parent, server, deployFile, param, "", null);
				// The key returned by the upload is passed with the import command, so the server
				// can find the uploaded content.
				param.put(APIConst.TAG_DEPLOY_KEY, deployKey);
			}
		}

		param.put("FileSeparator", File.separator);
		param.put(APIConst.TAG_CMD, APIConst.CMD_IMPORT_RESOURCE);
		param.put(CSUtil.TAG_IS_PLAIN, "true");

		// A caller's advance-deploy value is kept. Only a missing value defaults to "false".
		if (param.get(CSUtil.IS_ADVANCE_DEPLOY) == null)
		{
			param.put(CSUtil.IS_ADVANCE_DEPLOY, "false");
		}

		// Parameters go in a form-encoded POST body rather than the URL, so the deploy table can
		// be large.
		HttpURLConnection conn = (HttpURLConnection) new jet.net2.URL(new URL(server)).openConnection();
		conn.setRequestMethod("POST");
		setUserAgent(conn);

		conn.setRequestProperty(APIConst.TAG_CMD, APIConst.CMD_IMPORT_RESOURCE);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setDoOutput(true);

		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
		out.write(CSUtil.makeNoHeadQuery(param));
		// The body has to be fully written and the writer closed before the response is checked,
		// because reading the response status ends the request.
		out.close();

		APIUtil.checkResponseOK(conn);

		close(conn);
	}

	/**
	 * Deploys a resource to the server using the settings in pars.
	 * If the operation fails, a JRResponseException is thrown.
	 *
	 * @param server the URL of the server
	 * @param pars the deploy settings
	 */
	public static void deploy(Frame parent, String server, Hashtable pars) throws IOException, JRResponseException
	{
		// This overwrites any advance-deploy value in the caller's table. deployResource also adds
		// its own keys to the same table.
		pars.put(CSUtil.IS_ADVANCE_DEPLOY, "false");
		deployResource(parent, server, pars);
	}

	/**
	 * Opens a connection to log onto the server with the user and password
	 * set before.
	 *
	 * @param server the URL of the server
	 */
	public static void login(Frame parent, String server) throws MalformedURLException, IOException, JRResponseException
	{
		String rightServerURL = null;

		if (server != null && server.trim().length() > 0)
		{
			rightServerURL = APIUtil.formatServerURL(server);
			int javax;

			if ((javax = rightServerURL.indexOf("?")) > 0)
			{
				rightServerURL = rightServerURL.substring(0, javax);
			}
		}

		URLConnection conn = openConnection(parent, rightServerURL + "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_LOGIN);
		APIUtil.checkResponseOK(conn);
		close(conn);
	}

	/**
	 * Logs out the current user if there is one, sets the given user and
	 * password and logs onto the server.
	 *
	 */
	public static void login(Frame parent, String server, String name, String password) throws MalformedURLException, IOException,
			JRResponseException
	{
		// Logout is attempted only when a user is already stored. A failed logout is logged and
		// ignored, so the new login still goes ahead.
		if (user == null || user.equals(""))
		{
			
		}
		else
		{
			try
			{
				logout(server);
			}
			catch (Exception e)
			{
			       JDebug.WARNING(e);	
			}
		}

		// The new credentials must be stored before the one-argument login runs, because that
		// login uses the user and password set before.
		setUser(name);
		setPassword(password);

		login(parent, server);
	}

	/**
	 * Opens a connection to the server URL with the given command query appended.
	 */
	private static URLConnection openCommandConnection(Frame parent, String server, String desc) throws MalformedURLException,
			IOException
	{
		desc = makeCommandURL(server, desc);
		return openConnection(parent, desc);
	}

	/**
	 * Opens a connection to the server with the given command parameters.
	 */
	private static URLConnection openQueryConnection(Frame parent, String server, Hashtable cmd) throws MalformedURLException,
			IOException
	{
		return openCommandConnection(parent, server, CSUtil.makeQuery(cmd));
	}

	/**
	 * Sets jdbc connection.
	 *
	 * @param jdbcURL the URL of JDBC; ignored if null or empty
	 * @param jdbcUser the user of JDBC; ignored if null
	 * @param jdbcPswd the password of JDBC; ignored if null
	 * @param jdbcDriver the driver of JDBC; ignored if null or empty
	 */
	public static void setJDBCConnection(Frame parent, String server, String jdbcURL, String jdbcUser, String jdbcPswd,
			String jdbcDriver) throws MalformedURLException, IOException, JRResponseException
	{
		Hashtable pairs = makeCommandTable(null, CSUtil.CMD_SET_JDBC_CONNECTION);

		// An empty URL or driver is not sent, but an empty user or password is sent.
		if (jdbcURL != null && jdbcURL.length() > 0)
		{
			pairs.put(CSUtil.TAG_JDBC_URL, jdbcURL);
		}

		if (jdbcDriver != null && jdbcDriver.length() > 0)
		{
			pairs.put(CSUtil.TAG_JDBC_DRIVER, jdbcDriver);
		}

		if (jdbcUser != null)
		{
			pairs.put(CSUtil.TAG_DB_USER, jdbcUser);
		}

		if (jdbcPswd != null)
		{
			pairs.put(CSUtil.TAG_DB_PSWD, jdbcPswd);
		}

		URLConnection conn = openQueryConnection(parent, server, pairs);
		APIUtil.checkResponseOK(conn);
		close(conn);
	}

	/**
	 *  Retrieves all the roles the specified user has .
	 */
	public static Vector getAllRoles(Frame parent, String server, String userType) throws MalformedURLException, IOException,
			JRResponseException
	{
		String desc = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_ALL_ROLES + "&" + CSUtil.TAG_UID + "=" + userType;

		desc = CSUtil.replWithEsc(desc, ".=_-|;&<>$/:?\"");

		URLConnection conn = openCommandConnection(parent, server, desc);

		APIUtil.checkResponseOK(conn);

		BufferedReader in = null;
		StringBuffer sb = new StringBuffer();
		in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

		String aLine = null;
		try
		{
			final int len = conn.getContentLength();

			// without a known length read to the end, else read up to the length
			if (len <= 0)
			{
				while ((aLine = in.readLine()) != null)
				{
					sb.append(aLine);
				}
			}
			else
			{
				for (int i = 0; i < len; )
				{
					aLine = in.readLine();

					if (aLine == null)
						break;

					sb.append(aLine);
					// Each line counts as its characters plus two for a CR LF terminator, checked
					// against the content length. For example, lines "[a" and "b]" count 4 each,
					// so 8 in all, and reading stops once 8 is reached.
					i += aLine.length() + 2;
				}
			}
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{}
			}
		}

		// strip the enclosing brackets of the list
		String zip = sb.substring(1, sb.length() - 1);
		Vector userVct = new Vector();

		if (zip != null && zip.length() > 0)
		{
			// The list is split on commas and each name is trimmed, so a body of "[admin, guest]"
			// gives "admin" and "guest". An empty list "[]" gives an empty vector.
			StringTokenizer st = new StringTokenizer(zip, ",", false); //$NON-NLS-1$
			String eachUser = null;

			while (st.hasMoreTokens())
			{
				eachUser = st.nextToken();
				userVct.addElement(eachUser.trim());
			}
		}

		return userVct;
	}

	public static Vector getResultDocVersions(Frame parent, String server, String path) throws MalformedURLException,
			IOException, JRResponseException
	{
		Vector rstVec = new Vector();
		if (path == null)
		{
			path = "";
		}

		String desc = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_RESULT_DOC_VERSIONS + "&" + CSUtil.TAG_PATH + "="
				+ path + "&" + CSUtil.TAG_RESULT + "=" + path;
		desc = CSUtil.replWithEsc(desc, ".=_-|;&<>$/:?\"");

		BufferedReader in = null;
		try
		{
			URLConnection conn = openCommandConnection(parent, server, desc);
			APIUtil.checkResponseOK(conn);

			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String versionNumber = in.readLine();
			String aLine;

			int len = Integer.parseInt(versionNumber);

            VersionRecord rst = null;
			for (int i = 0; i < len; i++)
			{
				aLine = in.readLine();
				if (aLine == null)
					break;
				
				rst = parseVersionRecord(aLine);
				if(rst != null)
				{
					rstVec.addElement(rst);	
				}
			}

			in.close();

			return rstVec;
		}
		finally
		{

			// Unlike getCatalogVersions there is no catch, so a bad count line or a failed
			// response reaches the caller as an exception.
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Logs the current user out of the server and clears the stored
	 * authentication key, user and password.
	 *
	 * @param server the URL of the server
	 */
	public static void logout(String server) throws MalformedURLException, IOException, JRResponseException
	{
		server = APIUtil.formatServerURL(server);
		int javax;

		if ((javax = server.indexOf("?")) > 0)
		{
			server = server.substring(0, javax);
		}

		String desc = server + "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_LOGOUT;

		try
		{
			URLConnection conn = prepareConnection(null, getConnection(new URL(desc)), true, true);
			APIUtil.checkResponseOK(conn);

			// Cached authentication for authKey can only be dropped on the jet.net2 connection
			// type.
			if (conn instanceof jet.net2.www.protocol.http.HttpURLConnection)
			{
				((jet.net2.www.protocol.http.HttpURLConnection) conn).removeAuthInfoFromCache(authKey);
			}
			close(conn);
		}
		finally
		{
			// Credentials are cleared even when the logout request fails. catalogName and the
			// proxy-user flag are left as they are.
			clear();
		}
	}

	public static boolean hasResultFiles(Frame parent, String server, String fileID, String fileType, String waitTime, String waitInterval)
			throws MalformedURLException, IOException, JRResponseException, TimeoutException
	{
		String[] names = getResultFileNames(parent, server, fileID, fileType, waitTime);

		// Any non-null result counts, even an empty array.
		if (names == null)
		{
			return false;
		}

		return true;
	}

	public static String getCurrentUser(Frame parent, String server)
	{
		String currentUser = null;
		try
		{
			String rightURL = server;

			int javax;
			if ((javax = rightURL.indexOf("?")) > 0)
			{
				rightURL = rightURL.substring(0, javax);
			}

			String desc = rightURL + "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_CURRENT_USER;
			URLConnection conn = openConnection(parent, desc);

			APIUtil.checkResponseOK(conn);

			// The user name comes from a response header, not the body. The result is null if the
			// header is absent or any of the caught errors occurs.
			currentUser = conn.getHeaderField(CSUtil.TAG_CURRENT_USER);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (ProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (JRResponseException e)
		{
			e.printStackTrace();
		}

		return currentUser;
	}

	public static void setProxyUser(String catalog)
	{
		catalogName = catalog;

		// A null catalog is stored as an empty name. The proxy-user flag is set either way.
		if (catalog == null)
		{
			catalogName = "";
		}

		proxyUserSet = true;
	}

	public static boolean isWaitUser(String server) throws MalformedURLException, IOException, JRResponseException
	{
		String rightServerURL = APIUtil.formatServerURL(server);
		int javax;

		if ((javax = rightServerURL.indexOf("?")) > 0)
		{
			rightServerURL = rightServerURL.substring(0, javax);
		}

		String desc = rightServerURL + "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_IS_WAIT_USER;

		URLConnection conn = prepareConnection(null, getConnection(new URL(desc)), true, true);

		APIUtil.checkResponseOK(conn);

		BufferedReader in = null;

		in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String aLine = in.readLine();

		if (aLine == null)
		{
			return false;
		}
		else
		{
			// Only the first line is examined, and a substring match is enough.
			if (aLine.indexOf("isWaitUser=true") >= 0)
			{
				return true;
			}
		}

		return false;
	}
}
