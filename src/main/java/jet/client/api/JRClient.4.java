package jet.client.api;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.util.Base64;

/**
 * JRClient
 * Sends commands to the report server.
 */
public class JRClient
{
    /**
     * This password is shared by every call in the process and replaced by setPassword.
     */
    static String password;
    private static boolean passwordSet;
    private static boolean sessionFlag;

    public static boolean checkPrivilege(Frame parent,
                                         String serverName,
                                         String user,
                                         String permissionValues) throws IOException, JRResponseException
    {
        boolean result = false;

        // The whole query, separators included, goes through replWithEsc with this character list,
        // so user and permissionValues are escaped by the same rule as the rest of the query.
        URLConnection connection = sendCommand(parent,
              serverName,
              CSUtil.replWithEsc("?" + APIConst.TAG_CMD + "=" + APIConst.CMD_CHECK_PRIVILEGE + "&" +
              APIConst.TAG_USER + "=" + user + "&" +
              APIConst.TAG_PERMISSION_VALUES + "=" + permissionValues, ".=_-|;&<>$/:?\""));
        // The status is checked before the body is read, so a failed request raises
        // JRResponseException instead of being read as false.
        APIUtil.checkResponseOK(connection);

        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        String s = null;

        try
        {
            // Only the first line is parsed. An empty body leaves the result false.
            if ((s = in.readLine()) != null)
            {
                result = CSUtil.getBoolean(s);
            }
            in.close();
        }
        finally
        {
            // The finally block closes the reader if readLine throws. Closing an already closed
            // BufferedReader has no effect. Close errors are swallowed so they cannot replace the
            // original exception.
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

        return result;
    }

   /**
    * The sendCmdRunAndView overloads each fill the next missing argument with null, or false for
    * runOnServer. The chain ends in one of the two sixteen-argument versions, one taking a
    * parameter table and one taking parameter text.
    */
   public static String sendCmdRunAndView(Frame parent, String server, Hashtable settings)
         throws MalformedURLException, IOException, JRResponseException
   {
      return sendCmdRunAndView(parent, server, settings, null, null);
   }

   public static String sendCmdRunAndView(Frame parent, String server, Hashtable settings, String catalog, String report)
         throws MalformedURLException, IOException, JRResponseException
   {
      return sendCmdRunAndView(parent, server, settings, catalog, report, null, null);
   }

   public static String sendCmdRunAndView(Frame parent, String server, Hashtable settings, String catalog, String report, String catVer, String rptVer)
         throws MalformedURLException, IOException, JRResponseException
   {
      // A null docType is inserted here, ahead of the version arguments.
      return sendCmdRunAndView(parent, server, settings, catalog, report, null, catVer, rptVer);
   }

   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          Hashtable settings,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer)
           throws MalformedURLException, IOException, JRResponseException
   {
      return sendCmdRunAndView(parent, server, settings, catalog, report, docType, catVer, rptVer, null, null);
   }

   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          Hashtable settings,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String jdbcUrl,
                                          String exportType)
           throws MalformedURLException, IOException, JRResponseException
   {
      // Null database user and password are inserted here.
      return sendCmdRunAndView(parent, server, settings, catalog, report, docType, catVer,
            rptVer, null, null, jdbcUrl, exportType);
   }

   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          Hashtable settings,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String dbUid,
                                          String dbPwd,
                                          String jdbcUrl,
                                          String exportType)
           throws MalformedURLException, IOException, JRResponseException
   {
      return sendCmdRunAndView(parent, server, settings, catalog, report, docType, catVer,
            rptVer, dbUid, dbPwd, false, jdbcUrl, exportType);
   }

   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          Hashtable settings,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String dbUid,
                                          String dbPwd,
                                          boolean runOnServer,
                                          String jdbcUrl,
                                          String exportType)
           throws MalformedURLException, IOException, JRResponseException
   {
      return sendCmdRunAndView(parent, server, settings, catalog, report, docType, catVer,
            rptVer, dbUid, dbPwd, runOnServer, jdbcUrl, exportType, null);
   }

   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          Hashtable settings,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String dbUid,
                                          String dbPwd,
                                          boolean runOnServer,
                                          String jdbcUrl,
                                          String exportType,
                                          String reportLocaleId)
           throws MalformedURLException, IOException, JRResponseException
   {
      // A null JDBC driver is inserted between jdbcUrl and exportType.
      return sendCmdRunAndView(parent, server, settings, catalog, report, docType, catVer,
            rptVer, dbUid, dbPwd, runOnServer, jdbcUrl, null, exportType, reportLocaleId);
   }

   public static void deleteVersion(Frame parent,
                                    String server,
                                    String ver,
                                    Properties settings) throws MalformedURLException, IOException,
         JRResponseException
   {
      deleteRstVersion(parent, server, ver, null, settings);
   }

   public static void deleteRptVersion(Frame parent, String server, String ver, String rptName)
         throws MalformedURLException, IOException, JRResponseException
   {
      // Concatenating null would put the literal text "null" into the request, so a missing report
      // name is sent as empty.
      if (rptName == null)
      {
         rptName = "";
      }
      // Only the version id is escaped here; rptName is sent as given.
      String request = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_DEL_RPT_VER + "&" +
         CSUtil.TAG_VERSION_ID + "=" + CSUtil.replWithEsc(ver) + "&" + CSUtil.TAG_REPORT + "=" + rptName;
      URLConnection connection = sendCommand(parent, server, request);
      APIUtil.checkResponseOK(connection);
      close(connection);
   }

   public static void deleteRptVersion(Frame parent,
                                       String server,
                                       String ver,
                                       String rptName,
                                       Properties settings)
           throws MalformedURLException, IOException, JRResponseException
   {
      if (settings == null)
      {
         settings = new Properties();
      }
      if (rptName == null)
      {
         rptName = "";
      }
      String request = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_DEL_RPT_VER + "&" +
            CSUtil.TAG_VERSION_ID + "=" + CSUtil.replWithEsc(ver) + "&" + CSUtil.TAG_REPORT + "=" + rptName;

      // Unlike the four-argument overload, the whole request, which already holds the escaped
      // version id, is passed through replWithEsc again with the character list.
      URLConnection connection = sendCommand(parent, server,
            CSUtil.replWithEsc(request, ".=_-|;&<>$/:?\""));
      APIUtil.checkResponseOK(connection);
      close(connection);
   }

   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          Hashtable settings,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String dbUid,
                                          String dbPwd,
                                          boolean runOnServer,
                                          String jdbcUrl,
                                          String jdbcDriver,
                                          String exportType,
                                          String reportLocaleId)
           throws MalformedURLException, IOException, JRResponseException
   {
      // A null read encoding is inserted before reportLocaleId.
      return sendCmdRunAndView(parent, server, settings, catalog, report, docType, catVer,
            rptVer, dbUid, dbPwd, runOnServer, jdbcUrl, jdbcDriver, exportType, null, reportLocaleId);
   }

   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          Hashtable params,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String dbUid,
                                          String dbPwd,
                                          boolean runOnServer,
                                          String jdbcUrl,
                                          String jdbcDriver,
                                          String exportType,
                                          String readEncoding,
                                          String reportLocaleId)
           throws MalformedURLException, IOException, JRResponseException
   {
      // The caller's table is cloned so the run options added below never appear in it. A null
      // table starts empty. The clone is shallow, so keys and values are shared with the caller.
      Hashtable paramCopy = params == null ? new Hashtable() : (Hashtable) params.clone();

      // This tests the caller's table, not the copy. The file flag is set only when the caller
      // passed parameters; run options added later do not trigger it.
      if (params != null && params.size() > 0)
      {
         paramCopy.put(CSUtil.TAG_PARAM_FILE, "true");
      }

      addRunParams(paramCopy, catalog, report, docType, catVer, rptVer, dbUid, dbPwd,
            runOnServer, jdbcUrl, jdbcDriver, exportType, readEncoding, reportLocaleId);

      return sendCmdRunAndViewEx(parent, server, paramCopy);
   }

   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          String paramValues,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer)
           throws MalformedURLException, IOException, JRResponseException
   {
      return sendCmdRunAndView(parent, server, paramValues, catalog, report, docType, catVer, rptVer,
            null, null);
   }

   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          String paramValues,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String jdbcUrl,
                                          String exportType)
           throws MalformedURLException, IOException, JRResponseException
   {
      return sendCmdRunAndView(parent, server, paramValues, catalog, report, docType, catVer, rptVer,
            null, null, jdbcUrl, exportType);
   }

   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          String paramValues,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String dbUid,
                                          String dbPwd,
                                          String jdbcUrl,
                                          String exportType)
           throws MalformedURLException, IOException, JRResponseException
   {
      return sendCmdRunAndView(parent, server, paramValues, catalog, report, docType, catVer, rptVer,
            dbUid, dbPwd, false, jdbcUrl, exportType);
   }

   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          String paramValues,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String dbUid,
                                          String dbPwd,
                                          boolean runOnServer,
                                          String jdbcUrl,
                                          String exportType)
           throws MalformedURLException, IOException, JRResponseException
   {
      return sendCmdRunAndView(parent, server, paramValues, catalog, report, docType, catVer, rptVer,
            dbUid, dbPwd, runOnServer, jdbcUrl, exportType, null);
   }

   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          String paramValues,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String dbUid,
                                          String dbPwd,
                                          boolean runOnServer,
                                          String jdbcUrl,
                                          String exportType,
                                          String reportLocaleId)
           throws MalformedURLException, IOException, JRResponseException
   {
      return sendCmdRunAndView(parent, server, paramValues, catalog, report, docType, catVer, rptVer,
            dbUid, dbPwd, runOnServer, jdbcUrl, null, exportType, reportLocaleId);
   }

   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          String paramValues,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String dbUid,
                                          String dbPwd,
                                          boolean runOnServer,
                                          String jdbcUrl,
                                          String jdbcDriver,
                                          String exportType,
                                          String reportLocaleId)
           throws MalformedURLException, IOException, JRResponseException
   {
      return sendCmdRunAndView(parent, server, paramValues, catalog, report, docType, catVer, rptVer,
            dbUid, dbPwd, runOnServer, jdbcUrl, jdbcDriver, exportType, null, reportLocaleId);
   }

   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          String paramValues,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String dbUid,
                                          String dbPwd,
                                          boolean runOnServer,
                                          String jdbcUrl,
                                          String jdbcDriver,
                                          String exportType,
                                          String readEncoding,
                                          String reportLocaleId)
           throws MalformedURLException, IOException, JRResponseException
   {
      Hashtable params = new Hashtable();

      // Null or empty parameter text omits the tag entirely rather than sending an empty value.
      if (paramValues != null && paramValues.length() > 0)
      {
         params.put(CSUtil.TAG_PARAM_VALUES, paramValues);
      }
      // Both table-based and text-based overloads end here. Run options are merged into the same
      // table that carries the parameters.
      addRunParams(params, catalog, report, docType, catVer, rptVer, dbUid, dbPwd,
            runOnServer, jdbcUrl, jdbcDriver, exportType, readEncoding, reportLocaleId);
      return sendCmdRunAndViewEx(parent, server, params);
   }

   /**
    * Downloads a report result and writes it to the given file.
    */
   private static void downloadResult(Frame parent,
                                      String server,
                                      String rptName,
                                      String rptVer,
                                      String exportType,
                                      String exportFile)
           throws MalformedURLException, IOException, JRResponseException, TimeoutException
   {
      Hashtable params = null;

      params = createCommandParams(null, CSUtil.CMD_GET_RPT_ANY_RST);
      params.put(CSUtil.TAG_REPORT, rptName);
      params.put(APIConst.TAG_VERSION_NUMBER, rptVer);
      params.put(CSUtil.TAG_RESULT, exportType);

      URLConnection connection = sendCommandParams(parent, server, params);
      APIUtil.checkResponseOK(connection);

      InputStream datain = connection.getInputStream();
      try
      {
         byte[] data;
         int len = -1;
         int loop = 0;
         // An existing file at exportFile is truncated before any data is written.
         FileOutputStream dataout = new FileOutputStream(exportFile);

         // The buffer is filled repeatedly. read returns -1 at end of stream, which ends the loop.
         data = new byte[65535];
         while ((len = datain.read(data)) > 0)
         {
            dataout.write(data, 0, len);
         }
         dataout.flush();
         dataout.close();
      }
      catch (Exception ex)
      {
         JDebug.WARNING(ex);
         // With a null parent, JOptionPane centres the dialog on a default frame instead of over
         // the caller's window.
         JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      }
      close(connection);
   }

   public static InputStream getParamDescStream(Frame parent, String server)
         throws MalformedURLException, IOException, JRResponseException
   {
      return getParamDescStream(parent, server, null);
   }

   /**
    * @param parent  Parent of the dialog.
    * @param server  URL of the server side.
    * @param rptInfo report information, may be null.
    * @return InputStream all the data are read from this stream.
    */
   public static InputStream getParamDescStream(Frame parent, String server, Hashtable rptInfo)
         throws MalformedURLException, IOException, JRResponseException
   {
      String catalog;
      String rptPath;
      String catVer;
      String rptVer;
      String jdbcUrl;
      String dbUid;
      String dbPwd;
      Hashtable params = null;
      URLConnection connection;

      if (rptInfo == null)
      {
         catalog = null;
         rptPath = null;
         catVer = null;
         rptVer = null;
         jdbcUrl = null;
         dbUid = null;
         dbPwd = null;
      }
      else
      {
         catalog = (String) rptInfo.get(CSUtil.TAG_CATALOG);
         rptPath = (String) rptInfo.get(CSUtil.TAG_REPORT);
         catVer = (String) rptInfo.get(CSUtil.TAG_CAT_VERSION);
         rptVer = (String) rptInfo.get(CSUtil.TAG_RPT_VERSION);
         jdbcUrl = (String) rptInfo.get(CSUtil.TAG_JDBC_URL);
         dbUid = (String) rptInfo.get(CSUtil.TAG_DB_USER);
         dbPwd = (String) rptInfo.get(CSUtil.TAG_DB_PSWD);
      }

      // Each entry is sent only when present. A null rptInfo, or one missing every key, sends the
      // bare command.
      params = createCommandParams(null, CSUtil.CMD_GET_RPT_PARAMS);
      if (catalog != null)
      {
         params.put(CSUtil.TAG_CATALOG, catalog);
      }
      if (rptPath != null)
      {
         params.put(CSUtil.TAG_REPORT, rptPath);
      }
      if (catVer != null)
      {
         params.put(CSUtil.TAG_CAT_VERSION, catVer);
      }
      if (rptVer != null)
      {
         params.put(CSUtil.TAG_RPT_VERSION, rptVer);
      }
      if (jdbcUrl != null)
      {
         // The lookups use CSUtil tag names, but the JDBC and database entries are sent under
         // APIConst names. Both sides must change together if either set of names changes.
         params.put(APIConst.TAG_JDBC_URL, jdbcUrl);
      }
      if (dbUid != null)
      {
         params.put(APIConst.TAG_DB_USER, dbUid);
      }
      if (dbPwd != null)
      {
         params.put(APIConst.TAG_DB_PSWD, dbPwd);
      }
      // This is read separately so that a null rptInfo still yields no driver rather than a
      // NullPointerException.
      String jdbcDriver = rptInfo == null ? null : (String) rptInfo.get(CSUtil.TAG_JDBC_DRIVER);
      if (jdbcDriver != null)
      {
         params.put(APIConst.TAG_JDBC_DRIVER, jdbcDriver);
      }

      connection = sendCommandParams(parent, server, params);
      APIUtil.checkResponseOK(connection);

      // The caller owns the returned stream and must close it to release the connection.
      return connection.getInputStream();
   }

   /**
    * Walks the given folder recursively and sends each file found to the server.
    * When no root folder is given, it is first created on the server.
    *
    * @param folder the folder to walk.
    */
   private static String importFolder(Frame parent,
                                      String user,
                                      String folder,
                                      Hashtable settings,
                                      String parentPath,
                                      String rootFolder)
           throws IOException, JRResponseException
   {
      // This runs on every recursive call, so a collection is requested once per directory walked.
      System.gc();

      Vector fileList = null;

      // Only the outermost call can create the root folder, because recursive calls always pass
      // the rootFolder they received. Element 1 of the reply is used as the root and element 0 is
      // returned. If the reply is null, nothing is imported.
      if (rootFolder == null || rootFolder.trim().length() == 0)
      {
         fileList = runFileCommand("CreateFolder", user, null, null, null);
         if (fileList != null)
         {
            rootFolder = (String) fileList.get(1);
         }
      }

      if (rootFolder != null)
      {
         String rootPath = rootFolder;
         File dir = new File(folder);
         if (dir != null && dir.exists())
         {
            // list the files and directories within current directory
            File[] files = dir.listFiles();
            String tempfolder;
            // A blank parent path starts from File.separator, so every entry's path is rooted at
            // the separator.
            if (parentPath == null || parentPath.trim().length() == 0)
            {
               parentPath = File.separator;
            }
            tempfolder = parentPath.trim();
            for (int i = 0; i < files.length; i++)
            {
               File file = files[i];
               String temppath = joinPath(tempfolder, file.getName(), File.separator);
               if (file.isDirectory())
               {
                  // The recursive result is ignored. With rootFolder set, the nested call never
                  // creates a folder and returns null.
                  importFolder(parent, user, file.getPath(), settings, temppath, rootFolder);
               }
               else // it's a file
               {
                  runFileCommand("ReadFile", user, file, temppath, rootPath);
               }
            }
         }
      }
      // A non-null value comes back only when this call created the root folder. A caller passing
      // an existing rootFolder gets null even after a successful import.
      if (fileList == null)
      {
         return null;
      }
      else
      {
         return (String) fileList.get(0);
      }
   }

   public static boolean[] exportTempResult(String jdbcUrl,
                                            String user,
                                            String password,
                                            String query,
                                            String header,
                                            String odbcFileName,
                                            String exportFileType,
                                            String dsnKeyWords,
                                            String dsnCmdRule,
                                            boolean useTmpFile,
                                            boolean keepTmpFile,
                                            char outputSeparator,
                                            boolean outputHeader,
                                            boolean outputQuote,
                                            boolean addDelimiters,
                                            boolean trimContent,
                                            boolean filterEmptyRecords,
                                            boolean transposeResult,
                                            int varHeaderLength,
                                            boolean varHeaderVertical,
                                            boolean appendFile,
                                            int fontSize,
                                            int varWidth,
                                            boolean columnAutoWidth,
                                            boolean landScape,
                                            boolean splitFile)
           throws MalformedURLException, IOException, JRResponseException
   {
      // This behaves exactly like the longer overload with its two trailing arguments fixed at
      // false and 20.
      return exportTempResult(jdbcUrl, user, password, query, header, odbcFileName,
            exportFileType, dsnKeyWords, dsnCmdRule, useTmpFile,
            keepTmpFile, outputSeparator, outputHeader, outputQuote, addDelimiters,
            trimContent, filterEmptyRecords, transposeResult, varHeaderLength,
            varHeaderVertical, appendFile, fontSize, varWidth,
            columnAutoWidth, landScape, splitFile, false, 20);
   }

   /**
    * Sets the password.
    *
    * @param newPwd new password.
    */
   public static void setPassword(String newPwd)
   {
      // A null password is stored as an empty string, so after any call password is never null.
      // passwordSet becomes true even for an empty password, and nothing shown resets it.
      password = newPwd;
      if (newPwd == null)
      {
         password = "";
      }
      passwordSet = true;
   }

   /**
    * Changes a password for a user.
    *
    * @param parent        parent of the dialog.
    * @param server        the URL of the Server.
    * @param user          the user id.
    * @param oldPassword   the old password.
    * @param newPassword   the new password.
    * @param confirmNewPwd the confirm password.
    */
   public static void changePassword(Frame parent,
                                     String server,
                                     String user,
                                     String oldPassword,
                                     String newPassword,
                                     String confirmNewPwd)
         throws MalformedURLException, IOException, JRResponseException
   {
      // The login runs before the request is built, so the change is sent within an established
      // session.
      login(parent, server);
      // Each credential goes through the same fixed chain: Base64, then encodeValue, then
      // replWithEsc. The server has to undo them in reverse order, so all four fields must stay
      // consistent.
      String conParam = CSUtil.TAG_CMD + "=" + CSUtil.CMD_CHANGE_PASSWORD + "&" +
              CSUtil.TAG_UID + "=" + CSUtil.replWithEsc(encodeValue(new String(Base64.encode(user)))) + "&" +
              CSUtil.TAG_PASSWORD + "=" + CSUtil.replWithEsc(encodeValue(new String(Base64.encode(oldPassword)))) + "&" +
              CSUtil.TAG_NEW_PASSWORD + "=" + CSUtil.replWithEsc(encodeValue(new String(Base64.encode(newPassword)))) + "&" +
              CSUtil.TAG_CONFIRM_NEW_PASSWORD + "=" + CSUtil.replWithEsc(encodeValue(new String(Base64.encode(confirmNewPwd))));
      URLConnection connection;
      String urlAddress = APIUtil.formatServerURL(server);
      URL destURL = new URL(urlAddress);
      connection = getConnection(destURL);
      // Over HTTP the credentials travel in a POST body. Any other connection type falls back to a
      // query string sent through sendCommand.
      if (connection instanceof HttpURLConnection)
      {
         HttpURLConnection hConn = (HttpURLConnection) connection;
         hConn.setRequestMethod("POST");
         hConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
         // Request properties must be set before getOutputStream opens the connection. Setting
         // them afterwards makes HttpURLConnection throw IllegalStateException.
         prepareRequest(hConn);
         // This communication will be post.
         hConn.setDoOutput(true);
         OutputStreamWriter out = new OutputStreamWriter(hConn.getOutputStream());
         out.write(conParam);
         out.close();
      }
      else
      {
         connection = sendCommand(parent, APIUtil.formatServerURL(server),
                 new StringBuffer().append("?").append(conParam).toString());
      }
      // Reading a header field makes the connection send the request and read the status line.
      // This happens before headers are processed and the response is checked, which matters for
      // both the POST path and the query-string path.
      connection.getHeaderField(0);
      readResponseHeaders(connection);
      APIUtil.checkResponseOK(connection);
      close(connection);
      // set password if this is for current user.
      if (user.equals(getUser()))
      {
         setPassword(newPassword);
      }
   }

   private static VersionRecord parseVersionRecord(String ver)
   {
      if (ver == null)
      {
         return null;
      }
      VersionRecord verRcd = null;
      if (!(ver.startsWith("/?vEriD?/")))
      {
         return null;
      }
      int rst_start = ver.indexOf("/?vERrT?/");
      int dt_start = ver.indexOf("/?vERdT?/");
      int dtstr_start = ver.indexOf("/?vERdTsTr?/");
      int pm_start = ver.indexOf("/?vERpM?/");
      int num_start = ver.indexOf(APIConst.TAG_VERSION_NUMBER);
      int time_start = ver.indexOf(APIConst.TAG_EXPIRED_TIME);
      int method_start = ver.indexOf(APIConst.TAG_EXPIRE_METHOD);
      int type_start = ver.indexOf(APIConst.TAG_RPT_RST_TYPES);
      int start = "/?vEriD?/".length();
      // The text must hold the four markers after the leading one in this exact order. A missing
      // marker gives indexOf -1, which fails the comparison, so absent and out-of-order markers
      // both yield null. For example, if the second marker is missing, rst_start is -1, -1 <=
      // start holds, and the result is null.
      if (rst_start <= start || dt_start <= rst_start || dtstr_start <= dt_start
              || pm_start <= dtstr_start)
      {
         return null;
      }
      // The result-types tag is optional. When it is absent (indexOf -1), the expire-method field
      // runs to the end of the string and the types field is null.
      if (type_start > 0)
      {
         // VersionRecord's constructor order differs from the text order. The segment after the
         // fourth marker goes third, ahead of the two segments that sit between the second, third
         // and fourth markers. Reordering these arguments silently swaps fields.
         verRcd = new VersionRecord(ver.substring(start, rst_start),
                 ver.substring(rst_start + "/?vERrT?/".length(), dt_start),
                 ver.substring(pm_start + "/?vERpM?/".length(), num_start),
                 ver.substring(dt_start + "/?vERdT?/".length(), dtstr_start),
                 ver.substring(dtstr_start + "/?vERdTsTr?/".length(), pm_start),
                 ver.substring(num_start + APIConst.TAG_VERSION_NUMBER.length(), time_start),
                 ver.substring(time_start + APIConst.TAG_EXPIRED_TIME.length(), method_start),
                 ver.substring(method_start + APIConst.TAG_EXPIRE_METHOD.length(), type_start),
                 ver.substring(type_start + APIConst.TAG_RPT_RST_TYPES.length()));
      }
      else
      {
         verRcd = new VersionRecord(ver.substring(start, rst_start),
                 ver.substring(rst_start + "/?vERrT?/".length(), dt_start),
                 ver.substring(pm_start + "/?vERpM?/".length(), num_start),
                 ver.substring(dt_start + "/?vERdT?/".length(), dtstr_start),
                 ver.substring(dtstr_start + "/?vERdTsTr?/".length(), pm_start),
                 ver.substring(num_start + APIConst.TAG_VERSION_NUMBER.length(), time_start),
                 ver.substring(time_start + APIConst.TAG_EXPIRED_TIME.length(), method_start),
                 ver.substring(method_start + APIConst.TAG_EXPIRE_METHOD.length()),
                 null);
      }

      return verRcd;
   }
}
