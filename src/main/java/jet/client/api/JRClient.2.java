package jet.client.api;

import guitools.MsgBox;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.Provider;
import java.security.Security;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import jet.JCliResource;
import jet.client.api.misc.JReportClientRunner;
import jet.cs.CSUtil;
import jet.cs.ParamCanceledException;
import jet.cs.ParseParamValuesException;
import jet.cs.ui.ParamsDialog;
import jet.cs.ui.ParamsTookit;
import jet.cs.util.APIConst;

public class JRClient {
    static JRClient CMD_CHECK_PERMISSION;
    private static boolean CMD_CHECK_PRIVILEGE;
    private static boolean CMD_DELETE_RESOURCE;
    private static boolean CMD_DEL_ALL_COMPLETED;
    private static boolean CMD_DEL_COMPLETED;

    /**
     * Fills a blank catalog or report in props from the path info parsed out of serverURL, then
     * writes both back under the CSUtil tags. It returns null when the catalog is null, exactly
     * "/", or does not end in ".cat" once a trailing slash is cut. props must not be null, and it
     * is changed in place.
     */
    private static ResourcePathInfo CMD_CHECK_PERMISSION(Frame frame,
            String serverURL, java.util.Hashtable props)
            throws MalformedURLException, IOException, JRResponseException {
        ResourcePathInfo resourcePathInfo = JRClient.getResourcePathInfo(frame,
                serverURL);
        String catalog = (String) props.get(APIConst.TAG_CATALOG);
        if (catalog == null || catalog.trim().length() == 0) {
            catalog = resourcePathInfo.getCatalog();
        }
        String report = (String) props.get(APIConst.TAG_REPORT);
        if (report == null || report.trim().length() == 0) {
            report = resourcePathInfo.getReport();
        }
        if (catalog == null || catalog.equals("/")) {
        } else {
            // The trailing slash is cut before the ".cat" test, so "/a/sales.cat/" is accepted as
            // "/a/sales.cat".
            if (catalog.endsWith("/")) {
                catalog = catalog.substring(0, catalog.length() - 1);
            }
            if (!catalog.endsWith(".cat")) {
                return null;
            }
            if (catalog != null) {
                props.put(CSUtil.TAG_CATALOG, catalog);
            }
            if (report != null) {
                if (report.indexOf("/") < 0) {
                    // A bare report name is resolved against the catalog's folder. For example,
                    // catalog "/a/b/sales.cat" with report "r1.cls" becomes "/a/b/r1.cls".
                    props.put(CSUtil.TAG_REPORT, catalog.substring(0, catalog.lastIndexOf("/") + 1) + report);
                } else {
                    props.put(CSUtil.TAG_REPORT, report);
                }
            }
            return resourcePathInfo;
        }
        return null;
    }

    private static java.util.Hashtable CMD_CHECK_PRIVILEGE(String values, Vector descs)
            throws ParseParamValuesException {
        return CSUtil.parseParamValues(values, descs);
    }

    public static Vector getParamVector(Frame frame, String serverURL,
            String values) throws ParseParamValuesException,
            ParamCanceledException, MalformedURLException, IOException,
            JRResponseException {
        return getParamVector(frame, serverURL, values, (Locale) null);
    }

    public static Vector getParamVector(Frame frame, String serverURL,
            String values, Locale loc) throws ParseParamValuesException,
            ParamCanceledException, MalformedURLException, IOException,
            JRResponseException {
        return getParamVector(frame, serverURL, values, loc, null);
    }

    public static Vector getParamVector(Frame frame, String serverURL,
            String values, Locale loc, java.util.Hashtable props)
            throws ParseParamValuesException, ParamCanceledException,
            MalformedURLException, IOException, JRResponseException {
        Vector paramDescs = null;
        Vector descAndGrpCols[] = null;
        Vector groupCols = null;
        Vector paramVector = null;
        // A fresh table is made so that the path step below has somewhere to write the catalog and
        // report.
        if (props == null) {
            props = new java.util.Hashtable();
        }
        // The return value is ignored. The call only serves to put the catalog and report into
        // props before the parameter descriptions are fetched with the same table.
        CMD_CHECK_PERMISSION(frame, serverURL, props);
        descAndGrpCols = getParamDescAndGrpCols(frame, serverURL, props);
        if (descAndGrpCols != null) {
            paramDescs = descAndGrpCols[0];
            groupCols = descAndGrpCols[2];
        }
        // When there are no parameter descriptions, no dialog is shown and no values are parsed.
        if ((paramDescs == null ? 0 : paramDescs.size()) > 0) {
            // With values null the user is asked through a dialog. Otherwise the text is parsed
            // against the descriptions with no UI.
            if (values == null) {
                String reportTitle = null;
                try {
                    reportTitle = APIUtil.parseReportURL(serverURL)[1];
                } catch (Exception e) {
                }
                ParamsTookit.setServerURL(serverURL);
                // The descriptions fetched above are replaced by the ones from ParamsTookit, and
                // the dialog shows these. The group columns still come from the first fetch.
                paramDescs = ParamsTookit.getReportParams(serverURL, props);
                // When the caller gives no frame, a temporary owner frame is made and disposed
                // here. A caller's frame is never disposed.
                Frame paramsFrame = frame == null ? new Frame() : frame;
                ParamsDialog paramsDlg = new ParamsDialog(paramsFrame,
                        reportTitle == null ? "" : reportTitle, paramDescs,
                        groupCols, true, loc == null ? Locale.getDefault()
                                : loc);
                // The parameter engine is removed before the cancel check, so it is removed on
                // cancel too.
                ParamsTookit.removeParamEngine();
                if (frame == null) {
                    paramsFrame.dispose();
                }
                // Cancelling throws rather than returning, and the exception carries the dialog so
                // the caller can inspect it.
                if (paramsDlg.isCanceled()) {
                    throw new ParamCanceledException(JCliResource
                            .getMessage("CLI_ERR_3"), paramsDlg);
                }
                paramVector = paramsDlg.getParamsVector();
            } else {
                paramVector = CSUtil.parseParamValuesToVector(values, paramDescs);
            }
        }
        // The result is never null, and an empty Vector means the report has no parameters.
        if (paramVector == null) {
            return new Vector(1);
        } else {
            return paramVector;
        }
    }

    public static Vector getParamVector(Frame frame, String serverURL)
            throws ParamCanceledException, MalformedURLException, IOException,
            JRResponseException {
        return getParamVector(frame, serverURL, (Locale) null);
    }

    /**
     * This variant always prompts when the report has parameters. It does not fill catalog or
     * report from the URL and passes null props to ParamsTookit.
     */
    public static Vector getParamVector(Frame frame, String serverURL, Locale loc)
            throws ParamCanceledException, MalformedURLException, IOException,
            JRResponseException {
        Vector paramDescs = null;
        Vector descAndGrpCols[] = null;
        Vector groupCols = null;
        Vector paramVector = null;
        descAndGrpCols = getParamDescAndGrpCols(frame, serverURL);
        if (descAndGrpCols != null) {
            paramDescs = descAndGrpCols[0];
            groupCols = descAndGrpCols[2];
        }
        if ((paramDescs == null ? 0 : paramDescs.size()) > 0) {
            String reportTitle = null;
            try {
                reportTitle = APIUtil.parseReportURL(serverURL)[1];
            } catch (Exception e) {
            }
            ParamsTookit.setServerURL(serverURL);
            paramDescs = ParamsTookit.getReportParams(serverURL, null);
            Frame paramsFrame = frame == null ? new Frame() : frame;
            ParamsDialog paramsDlg = new ParamsDialog(paramsFrame,
                    reportTitle == null ? "" : reportTitle, paramDescs,
                    groupCols, true, loc == null ? Locale.getDefault() : loc);
            ParamsTookit.removeParamEngine();
            if (frame == null) {
                paramsFrame.dispose();
            }
            if (paramsDlg.isCanceled()) {
                throw new ParamCanceledException(JCliResource
                        .getMessage("CLI_ERR_3"), paramsDlg);
            }
            paramVector = paramsDlg.getParamsVector();
        }
        if (paramVector == null) {
            return new Vector(1);
        } else {
            return paramVector;
        }
    }

    /* Exports the schedule tasks to a file on the server */
    public static void exportTasks(String serverURL, String fileName,
            String data) throws MalformedURLException, IOException,
            JRResponseException {
        serverURL = APIUtil.formatServerURL(serverURL);
        // Any query already on the URL is cut so that the command parameters start a new query. A
        // "?" at index 0 is not cut.
        int arg = serverURL.indexOf("?");
        if (arg > 0) {
            serverURL = serverURL.substring(0, arg);
        }
        StringBuffer _commandURL = new StringBuffer(serverURL);
        _commandURL.append("?").append(CSUtil.TAG_CMD).append("=");
        _commandURL.append(CSUtil.CMD_EXPORT_SCHEDULE_TO_FILE);
        // Only the data is escaped with replWithEsc, and fileName goes into the URL as given.
        _commandURL.append("&exportfile=").append(fileName);
        _commandURL.append("&d1=").append(CSUtil.replWithEsc(data));
        URL commandURL = new URL(_commandURL.toString());
        URLConnection conn = CMD_GET_ALL_USERS(null, getConnection(commandURL), true, true);
        APIUtil.checkResponseOK(conn);
        close(conn);
    }

    public static Hashtable getVersionProperties(Frame frame, String serverUrl,
            Hashtable props) throws IOException, JRResponseException {
        BufferedReader reader = null;
        Hashtable retVal = new Hashtable();
        String cmd = null;
        Hashtable infoTable = null;
        String tmpStr;
        // Types 0 and 4 read report version properties, type 1 result properties, and types 2 and
        // 3 result-document properties. props must not be null.
        int type = CSUtil.parseInt((String) props.get("type"));
        if (type == 0 || type == 4) {
            cmd = APIConst.CMD_GET_RPT_VER_PROP;
        } else if (type == 1) {
            cmd = APIConst.CMD_GET_RST_VER_PROP;
        } else if (type == 2 || type == 3) {
            cmd = APIConst.CMD_GET_RSTDOC_VER_PROP;
        }
        String query = APIUtil.makeQuery(props);

        URLConnection connection = CMD_EXPORT_SCHEDULE_TO_FILE(frame, serverUrl, "?"
                + APIConst.TAG_CMD + "=" + cmd + "&" + query);
        APIUtil.checkResponseOK(connection);
        reader = new BufferedReader(new InputStreamReader(connection
                .getInputStream()));
        try {
            String line;
            // Only the first response line is parsed. An empty response gives an empty table.
            if ((line = reader.readLine()) != null) {
                infoTable = CSUtil.parseQuery(line);
                tmpStr = (String) infoTable.get("USER_PERMISSION");
                // Surrounding braces are stripped, so "{a,b}" becomes "a,b". Values without both
                // braces pass through unchanged.
                if (tmpStr != null && tmpStr.startsWith("{")
                        && tmpStr.endsWith("}")) {
                    tmpStr = tmpStr.substring(1, tmpStr.length() - 1);
                }
                retVal.put("USER_PERMISSION", CMD_DEL_COMPLETED(
                        APIConst.TAG_USER_PERMISSION, tmpStr));
                tmpStr = (String) infoTable.get("ROLE_PERMISSION");
                if (tmpStr != null && tmpStr.startsWith("{")
                        && tmpStr.endsWith("}")) {
                    tmpStr = tmpStr.substring(1, tmpStr.length() - 1);
                }
                retVal.put("ROLE_PERMISSION", CMD_DEL_COMPLETED(
                        APIConst.TAG_ROLE_PERMISSION, tmpStr));
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }

        return retVal;
    }

    public static void deleteCatVersion(Frame frame, String serverUrl,
            String verId, String verLabel, Properties props)
            throws MalformedURLException, IOException, JRResponseException {
        if (props == null)
            props = new Properties();

        // A null label becomes empty so that the text "null" is not sent as the catalog.
        if (verLabel == null) {
            verLabel = "";
        }
        // verId is escaped on its own, and then the whole query passes through replWithEsc again
        // with the listed characters. verLabel only goes through the outer pass.
        URLConnection connection = CMD_EXPORT_SCHEDULE_TO_FILE(frame, serverUrl, CSUtil
                .replWithEsc("?" + CSUtil.TAG_CMD + "="
                        + CSUtil.CMD_DEL_CAT_VER + "&" + CSUtil.TAG_VERSION_ID
                        + "=" + CSUtil.replWithEsc(verId) + "&"
                        + CSUtil.TAG_CATALOG + "=" + verLabel, ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(connection);
        close(connection);
    }

    public static void saveVersionProperties(Frame frame, String serverUrl,
            Hashtable props) throws IOException, JRResponseException {
        String cmd = null;
        // This changes the caller's table. Type 0 drops the result and uses the report as the
        // path. Type 1 does the same and also sets resultInReportProp. Types 2 and 3 drop the
        // report and use the result as the path.
        int type = CSUtil.parseInt((String) props.get("type"));
        if (type == 0) {
            cmd = APIConst.CMD_SAVE_RPT_VER_PROP;
            props.remove(APIConst.TAG_RESULT);
            String reportTitle = (String) props.get(APIConst.TAG_REPORT);
            props.put(APIConst.TAG_PATH, reportTitle);
        } else if (type == 1) {
            cmd = APIConst.CMD_SAVE_RST_VER_PROP;
            props.remove(APIConst.TAG_RESULT);
            String reportTitle = (String) props.get(APIConst.TAG_REPORT);
            props.put("resultInReportProp", "true");
            props.put(APIConst.TAG_PATH, reportTitle);
        } else if (type == 2 || type == 3) {
            cmd = APIConst.CMD_SAVE_RSTDOC_VER_PROP;
            props.remove(APIConst.TAG_REPORT);
            String reportTitle = (String) props.get(APIConst.TAG_RESULT);
            props.put(APIConst.TAG_PATH, reportTitle);
        }
        String query = APIUtil.makeQuery(props);

        URLConnection connection = CMD_EXPORT_SCHEDULE_TO_FILE(frame, serverUrl, "?"
                + APIConst.TAG_CMD + "=" + cmd + "&" + query);
        APIUtil.checkResponseOK(connection);
        close(connection);
    }

    public static InputStream getSelectedFolderComment(Frame frame,
            String serverUrl) throws IOException, JRResponseException {
        Hashtable realCmdTable = null;
        realCmdTable = CMD_GET_CAT_RPTS(null, CSUtil.CMD_GET_FOLDER_FILES);
        URLConnection connection = CMD_GET_ACTIVE(frame, serverUrl, realCmdTable);
        APIUtil.checkResponseOK(connection);
        // The open stream is returned, and the caller must close it.
        return connection.getInputStream();
    }

    /**
     * The two parts are joined with no separator, so queryStatement must begin with "?".
     */
    private static String CMD_DELETE_RESOURCE(String head, String queryStatement) {
        return new StringBuffer().append(head).append(queryStatement).toString();
    }

    public static boolean getSSL() {
        return CMD_CHECK_PRIVILEGE;
    }

    /**
     * This only acts when the value changes. The flag is stored before the provider is loaded, so
     * it reads true even when loading fails and false is returned. Turning SSL off only clears the
     * flag, and the provider and handler property added earlier stay in place.
     */
    public static boolean setSSL(boolean bEnabled) {
        boolean succ = true;
        if (CMD_CHECK_PRIVILEGE != bEnabled) {
            CMD_CHECK_PRIVILEGE = bEnabled;
            if (bEnabled) {
                try {

                    Security.addProvider((Provider) Class.forName(
                            "com.sun.net.ssl.internal.ssl.Provider")
                            .newInstance());
                    Properties systemProps = System.getProperties();
                    // The handler package is set as a JVM-wide system property, which affects
                    // every URL opened afterwards in this process, not just this client's.
                    systemProps.put("java.protocol.handler.pkgs",
                            "com.sun.net.ssl.internal.www.protocol");
                    System.setProperties(systemProps);

                } catch (ClassNotFoundException cnfe) {
                    MsgBox.promptError(new Frame(), JCliResource
                            .getMessage("CS_MSG_182"));
                    succ = false;
                } catch (InstantiationException ie) {
                    System.out.println(ie.getMessage());
                    succ = false;
                } catch (IllegalAccessException iae) {
                    System.out.println(iae.getMessage());
                    succ = false;
                }
            }
        }
        return succ;
    }

    /**
     * Deletes the temporary result files on servers.
     * 
     * @param url
     * @param tempFiles
     */
    public static void deleteTempResult(Frame frame, String url,
            String tempFiles) {
        URLConnection conn = null;
        try {
            StringBuffer cmdUrl = new StringBuffer();
            cmdUrl.append("?").append(CSUtil.TAG_CMD).append("=")
                    .append(CSUtil.CMD_REMOVE_TEMP_RESULT).append("&").append(
                            CSUtil.TAG_FILE).append("=").append(
                            CSUtil.replWithEsc(tempFiles));
            // url is used as given, with no formatting or query stripping, and the command is
            // appended straight after it.
            URL cmd = new URL(CMD_DELETE_RESOURCE(url, cmdUrl.toString()));
            URLConnection c = getConnection(cmd);
            conn = CMD_GET_ALL_USERS(frame, c, true, true);
            APIUtil.checkResponseOK(conn);
        } catch (Throwable t) {
            JDebug.WARNING(t);
        } finally {
            if (conn != null) {
                try {
                    close(conn);
                } catch (Throwable t) {
                    JDebug.WARNING(t);
                }
            }
        }
    }

    /**
     * Connects the URL, writing the given data to it if there is any.
     * 
     * @param conn
     * @throws IOException
     */

    private static void connect(URLConnection conn, String out)
            throws IOException {

        CMD_GET_BOOLEAN_NAMES(conn);
        if (out != null && out.length() > 0) {
            // doOutput has to be set before getOutputStream(), or URLConnection refuses to hand
            // out the stream. An empty or null body sends nothing.
            conn.setDoOutput(true);
            OutputStreamWriter writer = new OutputStreamWriter(conn
                    .getOutputStream());
            writer.write(out);
            writer.close();
        }

        // Reading a header field makes the request go out and the response headers come in. It
        // must follow the body write, because an output stream cannot be obtained once the
        // response has been read.
        conn.getHeaderField(0);

        CMD_DEL_ALL_COMPLETED(conn);

    }

    // Called once a connection has been made; does nothing.
    private static void CMD_DEL_ALL_COMPLETED(URLConnection conn) {
    }

    /**
     * Returns the printers defined in the server.
     * 
     * @param serverUrl
     * @return the parsed printer list.
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    public static Vector getPrintersOfServer(Frame frame, String serverUrl)
            throws MalformedURLException, IOException, JRResponseException {
        Hashtable realCmdTable = null;
        realCmdTable = CMD_GET_CAT_RPTS(null, CSUtil.CMD_GET_PRINTERS);
        URLConnection connection = CMD_GET_ACTIVE(frame, serverUrl, realCmdTable);

        APIUtil.checkResponseOK(connection);
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                connection.getInputStream()));
        try {
            String line;
            // getContentLength() is -1 when the server sends no length, and then every line is
            // read. Otherwise reading stops once the counted size reaches the length.
            int n = connection.getContentLength();
            int size = 0;
            while ((n < 0 || (size < n))
                    && (line = reader.readLine()) != null) {
                // Each line counts its characters plus 2 for the CRLF that readLine() strips. For
                // example, "a=1" and "b=2" count 5 + 5 = 10, so with a length of 10 reading stops
                // after two lines. The lines are joined with no separator.
                size += line.length() + 2;// \r\n
                sb.append(line);
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
                ;
            }
        }
        return CSUtil.parseURLEncodedStringToVector(sb.toString());
    }

    /**
     * Exports a version result to the given destination.
     * 
     * @return the failed flags of the exports
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    public static boolean[] exportVersionResult(String serverUrl,
            String fileSource, String formatString,
            String fileDest, String fileName, String userName, String password,
            String locale, String useCustomFontset, String noOfPages,
            boolean includeHeader, boolean includeFooter, char csvDelimeter,
            boolean csvIsContext, boolean useCurFormat, boolean autoAdjust,
            boolean autoWrap, boolean zipOutput, boolean exportOption,
            int pageSize, boolean landscape, boolean genPrintable,
            int startPage, int endPage, boolean includeHiddenCols,
            boolean includeHiddenRows, boolean includeGraphs,
            boolean fixedRow, boolean changePageOrient)
            throws MalformedURLException, IOException, JRResponseException {
        // This calls the overload that takes verbose, with removeEmptyRows false, maxEmptyRows -1,
        // and both pdfIntermediateImage and verbose true.
        return exportVersionResult(serverUrl, fileSource,
                formatString, fileDest, fileName, userName, password, locale,
                useCustomFontset, noOfPages, includeHeader, includeFooter,
                csvDelimeter, csvIsContext, useCurFormat, autoAdjust, autoWrap,
                zipOutput, exportOption, pageSize, landscape, genPrintable,
                startPage, endPage, includeHiddenCols, includeHiddenRows,
                includeGraphs, false, -1, fixedRow, changePageOrient,
                true, true);
    }

    /**
     * serverUrl is used as given, and only the version file name is escaped.
     */
    public static String makeViewVersionURL(String serverUrl, String versionFile) {
        StringBuffer cmdUrl = new StringBuffer();
        cmdUrl.append(serverUrl).append("?").append(CSUtil.TAG_CMD).append("=")
                .append(CSUtil.CMD_GET_VER_RESULT).append("&").append(
                        CSUtil.TAG_FILE).append("=").append(
                        CSUtil.replWithEsc(versionFile));
        return cmdUrl.toString();
    }

    public static boolean[] exportVersionResult(String serverUrl,
            String fileSource, String formatString,
            String fileDest, String fileName, String userName, String password,
            String locale, String useCustomFontset, String noOfPages,
            boolean includeHeader, boolean includeFooter, char csvDelimeter,
            boolean csvIsContext, boolean useCurFormat, boolean autoAdjust,
            boolean autoWrap, boolean zipOutput, boolean exportOption,
            int pageSize, boolean landscape, boolean genPrintable,
            int startPage, int endPage, boolean includeHiddenCols,
            boolean includeHiddenRows, boolean includeGraphs,
            boolean fixedRow) throws MalformedURLException,
            IOException, JRResponseException {
        // The same defaults as above apply, and changePageOrient is also passed as true.
        return exportVersionResult(serverUrl, fileSource,
                formatString, fileDest, fileName, userName, password, locale,
                useCustomFontset, noOfPages, includeHeader, includeFooter,
                csvDelimeter, csvIsContext, useCurFormat, autoAdjust, autoWrap,
                zipOutput, exportOption, pageSize, landscape, genPrintable,
                startPage, endPage, includeHiddenCols, includeHiddenRows,
                includeGraphs, false, -1, fixedRow, true, true);
    }

    public static boolean[] exportVersionResult(String serverUrl,
            String fileSource, String formatString,
            String fileDest, String fileName, String userName, String password,
            String locale, String useCustomFontset, String noOfPages,
            boolean includeHeader, boolean includeFooter, char csvDelimeter,
            boolean csvIsContext, boolean useCurFormat, boolean autoAdjust,
            boolean autoWrap, boolean zipOutput, boolean exportOption,
            int pageSize, boolean landscape, boolean genPrintable,
            int startPage, int endPage, boolean includeHiddenCols,
            boolean includeHiddenRows, boolean includeGraphs,
            boolean removeEmptyRows, int maxEmptyRows, boolean fixedRow,
            boolean changePageOrient, boolean pdfIntermediateImage,
            boolean verbose) throws MalformedURLException,
            IOException, JRResponseException {
        return exportVersionResult(serverUrl, fileSource,
                formatString, fileDest, fileName, userName, password, locale,
                useCustomFontset, noOfPages, includeHeader, includeFooter,
                csvDelimeter, csvIsContext, useCurFormat, autoAdjust, autoWrap,
                zipOutput, exportOption, pageSize, landscape, genPrintable,
                false, startPage, endPage, includeHiddenCols, includeHiddenRows,
                includeGraphs, false, -1, fixedRow, changePageOrient,
                pdfIntermediateImage, verbose, false);
    }

    public static boolean[] exportVersionResult(String serverUrl,
            String fileSource, String formatString,
            String fileDest, String fileName, String userName, String password,
            String locale, String useCustomFontset, String noOfPages,
            boolean includeHeader, boolean includeFooter, char csvDelimeter,
            boolean csvIsContext, boolean useCurFormat, boolean autoAdjust,
            boolean autoWrap, boolean zipOutput, boolean exportOption,
            int pageSize, boolean landscape, boolean genPrintable,
            int startPage, int endPage, boolean includeHiddenCols,
            boolean includeHiddenRows, boolean includeGraphs,
            boolean removeEmptyRows, int maxEmptyRows, boolean fixedRow,
            boolean changePageOrient, boolean pdfIntermediateImage)
            throws MalformedURLException, IOException, JRResponseException {
        // verbose is passed as false.
        return exportVersionResult(serverUrl, fileSource,
                formatString, fileDest, fileName, userName, password, locale,
                useCustomFontset, noOfPages, includeHeader, includeFooter,
                csvDelimeter, csvIsContext, useCurFormat, autoAdjust, autoWrap,
                zipOutput, exportOption, pageSize, landscape, genPrintable,
                startPage, endPage, includeHiddenCols, includeHiddenRows,
                includeGraphs, false, -1, fixedRow, changePageOrient,
                pdfIntermediateImage, false);
    }

    public static boolean[] exportVersionResult(String serverUrl,
            String fileSource, String formatString,
            String fileDest, String fileName, String userName, String password,
            String locale, String useCustomFontset, String noOfPages,
            boolean includeHeader, boolean includeFooter, char csvDelimeter,
            boolean csvIsContext, boolean useCurFormat, boolean autoAdjust,
            boolean autoWrap, boolean zipOutput, boolean exportOption,
            int pageSize, boolean landscape, boolean genPrintable,
            int startPage, int endPage, boolean includeHiddenCols,
            boolean includeHiddenRows, boolean includeGraphs,
            boolean removeEmptyRows, int maxEmptyRows, boolean fixedRow,
            boolean changePageOrient, boolean pdfIntermediateImage,
            boolean verbose, boolean keepOpen)
            throws MalformedURLException, IOException, JRResponseException {
        // scaleToFit and terminateOnError are passed as false.
        return exportVersionResult(serverUrl, fileSource,
                formatString, fileDest, fileName, userName, password, locale,
                useCustomFontset, noOfPages, includeHeader, includeFooter,
                csvDelimeter, csvIsContext, useCurFormat, autoAdjust, autoWrap,
                zipOutput, exportOption, pageSize, landscape, genPrintable,
                false, startPage, endPage, includeHiddenCols, includeHiddenRows,
                includeGraphs, removeEmptyRows, maxEmptyRows, fixedRow,
                changePageOrient, pdfIntermediateImage, verbose, keepOpen, false);
    }
    
    public static boolean[] exportVersionResult(String serverUrl,
						   String fileSource, String formatString,
						   String fileDest, String fileName, String userName,
						   String password, String locale,
						   String useCustomFontset, String noOfPages,
						   boolean includeHeader, boolean includeFooter,
						   char csvDelimeter, boolean csvIsContext,
						   boolean useCurFormat, boolean autoAdjust,
						   boolean autoWrap, boolean zipOutput,
						   boolean exportOption, int pageSize, boolean landscape,
						   boolean genPrintable, boolean scaleToFit, int startPage,
						   int endPage,  boolean includeHiddenCols,
						   boolean includeHiddenRows, boolean includeGraphs,
						   boolean removeEmptyRows,int  maxEmptyRows,
						   boolean fixedRow,
						   boolean changePageOrient,boolean pdfIntermediateImage,
						   boolean verbose,boolean keepOpen,boolean terminateOnError
						   ) throws MalformedURLException,
								       IOException, JRResponseException {
	// The export runs against the view URL of fileSource, not against fileSource directly.
	Vector exportParams = JReportClientRunner.getExportList(makeViewVersionURL(serverUrl,fileSource),formatString, fileDest, fileName, userName,
                                                   password, locale, useCustomFontset, noOfPages,
                                                   includeHeader, includeFooter, String.valueOf(csvDelimeter),
                                                   csvIsContext, useCurFormat, autoAdjust,
                                                   autoWrap, zipOutput, exportOption, pageSize, landscape,
                                                   genPrintable,scaleToFit,startPage,endPage,
                                                   includeHiddenCols,includeHiddenRows,includeGraphs,removeEmptyRows, maxEmptyRows,
                                                   fixedRow,changePageOrient,pdfIntermediateImage,
                                                   verbose,keepOpen,terminateOnError
                                                   );
	// The failed flags are taken from the export list before the download runs. The list is
	// removed only after the download returns.
	boolean[] exportFailedIDs = JReportClientRunner.getExportFailedIDs(exportParams);
	JReportClientRunner.download(exportParams);
	JReportClientRunner.removeExportList(exportParams);
	return exportFailedIDs;
    }

}
