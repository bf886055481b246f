/*
 * Gives a servlet front end static access to a report server that is either created and started in
 * this JVM or reached remotely over RMI. initEnv builds the server environment once, chooses the
 * mode and fills the static settings. Most option getters then read ServerEnv in local mode, or
 * the server's web page options in remote mode. Login checks call initEnv, purge expired sessions
 * and delegate to the session manager, and checkPermission turns request parameters into a catalog
 * path for the authenticator. Other methods send whole files or one byte range and build servlet,
 * base and relative URLs. shutdownServer clears the init flags so initEnv can run again.
 */
package jet.server.api.http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

import jet.JSvrResource;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.server.ServerEnv;
import jet.server.ServerEnvBuilder;
import jet.server.api.RemoteFileService;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.cluster.Member;
import jet.server.api.exception.NoRemoteServerException;
import jet.server.api.rmi.RemoteReportServerToolkit;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.security.Realm;
import jet.server.jrserver.http.JRHttpRptServer;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;
import jet.server.util.ServerUtil;
import jet.server.util.UploadFileUtil;
import jet.util.HashVector;

import server.servlet.http.HttpResponse;

/**
 * Web服务工具类
 */
public class HttpUtil extends BaseHttpUtil {

    /**
     * Becomes true in initEnv when the "isConvertedServletPath" property equals "true", ignoring
     * case; nothing shown here sets it back to false, and it appears only in initEnv's summary
     * log.
     */
    private static boolean convertedServletPath =false;

    /**
     * getSession(false) returns null instead of creating a session, so logging a request here
     * leaves the session state untouched.
     */
    private static String getSessionId(HttpServletRequest request){
        HttpSession session = request.getSession(false);
        return session == null ? null : session.getId();
    }

    /**
     * The rptServer - remote or embedded one.
     */
    private static HttpRptServer httpRptServer = null;
    /**
     * Copied from ServerEnvBuilder.isStandalone() in initEnv. When true, getServletPath returns
     * the container's servlet path unchanged, updateServletPaths does nothing, and both log
     * helpers cast the response to HttpResponse.
     */
    private static boolean standalone = false;
    /**
     * Holds "Basic" or "Digest" after the local admin-server branch of initEnv. Remote mode stores
     * String.valueOf of the remote realm scheme, and other cluster members store the admin
     * member's value.
     */
    private static String authScheme = null;
    /**
     * After initEnv this is the canonical path of an existing directory, or null when that check
     * fails.
     */
    private static String codebase = null;
    /**
     * After initEnv this is the canonical path of an existing non-directory file, or null.
     */
    private static String defaultDoc = null;
    private static String serverClass = null;
    /**
     * Starts as true and keeps its previous value if reading the setting in initEnv throws.
     */
    private static boolean needSecurity = true;

    private static String tempDir = null;
    private static String historyDir = null;
    private static String viewerJar = null;
    private static String debugVersion = null;
    private static String errorVersion = null;
    /**
     * Set true, together with envInitialized, at the end of a successful initEnv; shutdownServer
     * clears both in its finally block, and restartServer sets only this one.
     */
    private static boolean serverReady = false;
    /**
     * While true, initEnv takes its short path and does not rebuild the environment.
     */
    private static boolean envInitialized = false;
    /**
     * Appears only in initEnv's summary log line.
     */
    private static String logFileName = "JReport.log";

    private static int closeCount = 0;

    /**
     * getRandomAccessFile evicts one entry once openFiles holds more than this many, so eviction
     * starts at the 2001st file.
     */
    private static int maxOpenFiles = 2000;
    /**
     * Maps a canonical file path to the RandomAccessFile opened for it in getRandomAccessFile.
     */
    private static HashVector openFiles = new HashVector();
    /**
     * getRandomAccessFile looks up this map before it opens a new file.
     */
    private static HashVector cachedFiles = new HashVector();

    /**
     * Set from ServerEnvBuilder.isRMIntegrate(); it chooses between the static ServerEnv settings
     * and httpRptServer.getServerEnv().getWebPageOptions() in most getters below.
     */
    private static boolean remoteMode = false;
    /**
     * Read from "jrs.remote.host" and "jrs.remote.rmiport" only in remote mode, then used by every
     * later getHttpRptServer call.
     */
    private static String remoteHost = null;
    private static String remotePort = null;
    private static RemoteFileService remoteFileService = null;
    /**
     * Filled once by doCheckLogin from the first request whose URL can be split; it stays null
     * until then.
     */
    private static String httpURL = null;



    public static boolean isRemoteServer() {
        return remoteMode;
    }

    /**
     * Restarts with the current system properties, not with the props given to initEnv. Any
     * failure is logged and rethrown, and serverReady is set true only once restart returns.
     */
    public static void restartServer() throws Throwable {
        try {
            ServiceLogger.logEvent("HttpUtil restart: " + httpRptServer,
                    1);
            httpRptServer.restart(System.getProperties());
            serverReady = true;
            ServiceLogger.logEvent("HttpUtil restarted! " + httpRptServer,
                    1);
        } catch (Throwable t) {
            ServiceLogger.logError(t);
            throw t;
        }
    }

    public static String getHttpURL() {
        return httpURL;
    }

    /**
     * Local mode reads the static ServerEnv setting for the catalog, and remote mode asks the
     * remote server's web page options. The other option getters below split the same way.
     */
    public static boolean isPublishTempToVersion(String catalog) {
        if (!remoteMode)
            return ServerEnv.isPublishTempToVersion(catalog);
        else
            return httpRptServer.getServerEnv()
                    .getWebPageOptions()
                    .isPublishTempToVersion(catalog);
    }

    /**
     * 是否显示报表端和查看端的耗费时间
     *
     * @return
     */
    public static boolean isEnableTaskDuration() {
        // Uses the same local/remote split as isPublishTempToVersion(String).
        if (!remoteMode)
            return ServerEnv.isEnableTaskDuration();
        else
            return httpRptServer.getServerEnv()
                    .getWebPageOptions()
                    .isEnableTaskDuration();
    }

    /**
     * 取得系统信息
     *
     * @return String
     */
    public static String getProductSystemInfo() {
        // Builds HTML: each line is indented by four non-breaking spaces and ended with <br>.
        String tab = "&nbsp;&nbsp;&nbsp;&nbsp;";
        String br = "<br>";
        String systemInfo = "";

        Runtime _runtime = Runtime.getRuntime();
        // totalMemory is the heap the JVM has reserved and freeMemory the unused part of it;
        // formatNumber groups the digits, so 268435456 shows as 268,435,456.
        systemInfo +=
                tab
                        + "Total memory available for objects: "
                        + formatNumber(_runtime
                        .totalMemory())
                        + " bytes ("
                        + formatNumber(_runtime.freeMemory())
                        + " bytes free)"
                        + System
                        .getProperty("line.separator") + br;

        // Thread.activeCount is an estimate of the live threads in the current thread group.
        systemInfo +=
                tab + "Active threads count: " + Thread.activeCount();
        return systemInfo;
    }

    /**
     * @param request
     * @return
     */
    public static String getLogInfoBeforeService(ServletRequest request,
                                                 ServletResponse response) {
        // Names the request/response pair by class name and hex identity hash, e.g.
        // "ReqImpl@1b6d3586->ResImpl@4554617c", so it can be matched with the line from
        // getLogInfoAfterService.
        StringBuffer sb =
                new StringBuffer(request.getClass().getName()
                        + "@"
                        + Integer.toHexString(request.hashCode())
                        + "->"
                        + response.getClass().getName()
                        + "@"
                        + Integer.toHexString(response.hashCode()));
        // A non-HTTP request only gets its protocol appended.
        if (!(request instanceof HttpServletRequest)) {
            sb.append(" " + request.getProtocol());
            return sb.toString();
        }
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        // Adds the request line, such as "GET /path HTTP/1.1", on its own tab-indented line.
        sb.append(CSUtil.LINE
                + "\t"
                + httpRequest.getMethod()
                + " "
                + httpRequest.getRequestURI()
                + " " + httpRequest.getProtocol());

        Enumeration e = httpRequest.getHeaderNames();
        String name = null;
        if (e != null) {
            while (e.hasMoreElements()) {
                name = (String) e.nextElement();
                // The Authorization header is matched without regard to case, and its value is
                // replaced by a placeholder so credentials are not written to the log.
                if (name.equalsIgnoreCase("Authorization"))
                    sb.append(CSUtil.LINE
                            + "\t"
                            + name + ":(username and password)");
                else
                    sb.append(CSUtil.LINE
                            + "\t"
                            + name + ":" + httpRequest.getHeader(name));
            }
        }
        // Only in standalone mode the response is cast to HttpResponse and its logging switched
        // on, which lets getLogInfoAfterService read the sent header back through getLog().
        if (standalone) {
            sb.append(CSUtil.LINE
                    + "\t"
                    + "(Content length:"
                    + httpRequest.getContentLength() + ")");
            ((HttpResponse) response).setLogging(true);
        }
        return sb.toString();
    }

    public static String getAuthScheme() {
        return authScheme;
    }

    /**
     * Local mode finds the UserSession for the request and takes its user ID; remote mode asks the
     * session manager for the user name directly.
     */
    public static String getUser(HttpServletRequest req) {
        String user = null;
        if (!remoteMode) {
            UserSession us =
                    httpRptServer.getHttpUserSessionManager().getUserSession(req);
            if (us != null)
                user = us.getUserID();
        } else
            user = httpRptServer.getHttpUserSessionManager().getUser(req);

        // A missing user becomes "" so access-log callers get a non-null value.
        if (user == null)
            user = "";
        return user;

    }

    /**
     * 取得系統屬性
     *
     * @return String
     */
    public static String getProductSystemProp() {
        // Same HTML layout as getProductSystemInfo, one line per system property.
        String tab = "&nbsp;&nbsp;&nbsp;&nbsp;";
        String br = "<br>";
        String systemProp = "";

        Properties p = System.getProperties();
        for (Enumeration<?> enum1 = p.keys(); enum1.hasMoreElements();) {
            // The cast assumes every system property key is a String.
            String key = (String) enum1.nextElement();
            // 过滤xx.seperator
            if (key.indexOf(".separator") < 0)
                systemProp +=
                        tab
                                + key
                                + ": "
                                + (String) p.get(key) + br;
        }
        return systemProp;
    }

    /**
     * 获取基本地址，包含pathInfo
     *
     * @param request HttpServletRequest
     * @param html boolean
     * @return String
     */
    public static String getBase(HttpServletRequest request, boolean html) {

        // Keeps pathInfo and has no "/" fallback, so it returns "" when the servlet path and the
        // path info are both empty.
        return buildBasePath(request, true, html,false);
    }

    /**
     *
     * @param request
     * @param containPathInfo true则会拼上pathinfo部分，false则不会拼上pathinfo
     * @param html
     * @param defaultRoot true则当生成的地址为空时默认返回"/"
     * @return
     */
    private static String buildBasePath(HttpServletRequest request, boolean containPathInfo, boolean html, boolean defaultRoot){

        // Builds servletPath + pathInfo with one leading "/" on each part and no trailing "/".
        // Example: servlet path "/jrserver" and path info "/a/b/" give "/jrserver/a/b".
        String pathInfo=null;
        if(containPathInfo){
            pathInfo= request.getPathInfo();

            // Removes only one trailing slash, so a path info of "/" becomes "" and is then left
            // empty.
            if (pathInfo != null && pathInfo.endsWith("/")) {
                pathInfo = pathInfo.substring(0, pathInfo.length() - 1);
            }
        }
        // A non-empty path info without a leading slash gets one, so "x" becomes "/x".
        if (pathInfo == null) {
            pathInfo = "";
        } else if(pathInfo.length()>0 && !pathInfo.startsWith("/")) {
            pathInfo = "/" + pathInfo;
        }


        // Goes through getServletPath, so outside standalone mode the result can include the
        // request URI prefix before the servlet path.
        String servletPath = getServletPath(request);

        // Same normalization as for path info: a leading "/" is added and one trailing "/"
        // removed, so "/" becomes "".
        if (servletPath == null) {
            servletPath = "";
        } else {
            if (!servletPath.startsWith("/")) {
                servletPath = "/" + servletPath;
            }
            if (servletPath.endsWith("/")) {
                servletPath = servletPath.substring(0, servletPath.length() - 1);
            }
        }

        // The "/" fallback applies only when defaultRoot is set and both parts are blank after
        // trimming.
        if(defaultRoot && servletPath.trim().length() == 0 && pathInfo.trim().length() == 0){
            return "/";
        }else{
            // With html set, each part goes through CSUtil.replWithEsc(..., false) before it is
            // joined; otherwise the raw text is joined.
            return (html ? CSUtil.replWithEsc(servletPath, false) : servletPath)
                    + (html ? CSUtil.replWithEsc(pathInfo, false) : pathInfo);
        }
    }

    /**
     * 权限验证
     *
     * @param req HttpServletRequest
     * @return boolean
     */
    public static boolean checkPermission(HttpServletRequest req) {
        // Timed-out temp-result owners are purged on every permission check, before the request is
        // examined.
        httpRptServer.getTempResultOwnerManager().removeOwnersIfTimeout();
        String cmd = null;
        // The TAG_CMD parameter comes first and the literal "cmd" parameter is the fallback; both
        // are trimmed and lowercased.
        String tmpCmd = req.getParameter(APIConst.TAG_CMD);
        if (tmpCmd != null)
            cmd = tmpCmd.trim().toLowerCase();
        else {
            cmd = req.getParameter("cmd");
            if (cmd != null)
                cmd = cmd.trim().toLowerCase();
        }

        // The path comes, in order, from TAG_PATH; else the folder of the catalog parameter; else
        // the folder of the report parameter; else "/". Example: catalog "/a/b.cat" gives "/a",
        // and a catalog without "/" falls through to report.
        String path = req.getParameter(APIConst.TAG_PATH);
        if (path == null || path.length() == 0) {
            String catalog = req.getParameter(APIConst.TAG_CATALOG);
            if (catalog != null
                    && catalog.length() > 0
                    && catalog.lastIndexOf("/") != -1) {
                path =
                        catalog.substring(0, catalog.lastIndexOf("/"));
            } else {
                String report = req.getParameter(APIConst.TAG_REPORT);
                if (report != null
                        && report.length() > 0
                        && report.lastIndexOf("/") != -1) {
                    path =
                            report.substring(0, report.lastIndexOf("/"));
                } else {
                    path = "/";
                }
            }
        }

        // For the try-view and web-view commands the full report parameter replaces the folder, so
        // permission is checked on the report itself.
        if (cmd != null
                && (cmd.equalsIgnoreCase(APIConst.CMD_TRY_VIEW) || cmd
                .equalsIgnoreCase(APIConst.CMD_WEB_VIEW))) {
            String report = req.getParameter(APIConst.TAG_REPORT);
            if (report != null) {
                path =
                        report;
            }
        }

        // decodeEsc is applied only to paths without any "/", i.e. single-segment names.
        if (path.indexOf("/") == -1)
            path = BaseHttpUtil.decodeEsc(path);

        // -1 marks a missing or unparsable version number and selects the unversioned
        // authenticator call below.
        int version_number =
                CSUtil.parseInt(req.getParameter(APIConst.TAG_VERSION_NUMBER), -1);
        if (ServiceLogger.isLoggable(3,
                3))
            ServiceLogger.logEvent("cmd="
                    + cmd
                    + " path="
                    + path + " versionNumber=" + version_number, 3);

        // The session's last access time is refreshed here; a failure is logged and does not stop
        // the permission check.
        UserSession us =
                httpRptServer.getHttpUserSessionManager().getUserSession(req);
        try {
            if (us != null)
                httpRptServer.getHttpUserSessionManager().refreshLastAccessTime(
                        us.getID());
        } catch (Throwable t) {
            ServiceLogger.logError(t);
        }

        if (ServiceLogger.isLoggable(4,
                3)) {
            ServiceLogger.logDebug("checkPermission httpRptServer:"
                    + httpRptServer, 3);
            ServiceLogger.logDebug("checkPermission httpRptServer.getHttpUserSessionManager():"
                    + httpRptServer.getHttpUserSessionManager(), 3);
            ServiceLogger.logDebug("checkPermission httpRptServer.getHttpUserSessionManager().getAuthenticator():"
                    + httpRptServer
                    .getHttpUserSessionManager()
                    .getAuthenticator(), 3);
            ServiceLogger.logDebug("checkPermission userSession:"
                    + us, 3);
        }
        // Without a session the user ID is the empty string.
        String userId = (us != null) ? us.getUserID() : "";
        // Any path under /USERFOLDERPATH is clamped to the caller's own folder. User "u1" asking
        // for "/USERFOLDERPATH/u2/r" is checked as "/USERFOLDERPATH/u1", while
        // "/USERFOLDERPATH/u1/r" is kept as is.
        if (path.startsWith("/USERFOLDERPATH")) {
            //		/USERFOLDERPATH/username
            String ownFolder = "/USERFOLDERPATH" + "/" + userId;
            if (!path.equals(ownFolder) && !path.startsWith(ownFolder + "/"))
                path = ownFolder;
        }

        // With no command parameter the HTTP method name, such as "GET", is passed as the command.
        if (!checkPermission(us.getRealm(),
                userId,
                path,
                version_number,
                (cmd == null) ? req.getMethod() : cmd))
            return false;
        return true;
    }

    /**
     * A version_number of -1 uses the authenticator's unversioned isPermissionOk, and any other
     * value uses the versioned overload.
     */
    private static boolean checkPermission(String realm,
                                           String userId,
                                           String catalog,
                                           int version_number,
                                           String cmd) {
        if (version_number == -1)
            return httpRptServer
                    .getHttpUserSessionManager()
                    .getAuthenticator()
                    .isPermissionOk(realm, userId, catalog, cmd);
        else
            return httpRptServer
                    .getHttpUserSessionManager()
                    .getAuthenticator()
                    .isPermissionOk(realm, userId, catalog, version_number, cmd);
    }

    /**
     * Same local/remote split as the other option getters, with the branches in the opposite
     * order.
     */
    public static boolean isPipeline() {
        if (remoteMode)
            return httpRptServer.getServerEnv().getWebPageOptions().isPipeline();
        else
            return ServerEnv.isPipeline();
    }

    /**
     * Creates only one rptServer. In remote mode a remote instance is used,
     * in local mode a local instance.
     *
     * @param props Properties
     */
    synchronized public static void initEnv(Properties props) {
        // Synchronized so that concurrent first requests run the one-time setup only once.
        final String REPORTHOME = "reporthome";
        final String INSTALL_ROOT="install.root";
        final String JRSCONTEXT = "jreport.context";
        final Properties prop = System.getProperties();
        //保存当前报表引擎环境
        final Properties curr = ServerEnvBuilder.servEnv;
        //只能初始化一次
        if (envInitialized) {
            prop.put(JRSCONTEXT, "");
            prop.remove(JRSCONTEXT);
            getHttpRptServer();
            return;
        }
        try {
            // A null props throws here; the outer catch logs it, and initEnv returns with
            // envInitialized still false.
            if (props == null)
                throw new IllegalArgumentException(" props = null ");
            //prepare ServerEnvBuilder.servEnv
            ServerEnvBuilder.prepare(props);
            // prepare, build and merge must run before the standalone and remote flags are read
            // from ServerEnvBuilder below.
            ServerEnvBuilder.build(props);
            ServerEnvBuilder.mergeServerProperties(props);
            standalone = ServerEnvBuilder.isStandalone();
            remoteMode = ServerEnvBuilder.isRMIntegrate();
            if (remoteMode) {
                // The remote host and RMI port are read from the environment object captured in
                // curr before prepare ran.
                remoteHost = curr.getProperty("jrs.remote.host");
                remotePort = curr.getProperty("jrs.remote.rmiport");
            }

            // "reporthome" from that environment wins, "install.root" is the fallback, and if both
            // are missing no home is set.
            String reporthome = curr.getProperty(REPORTHOME);
            if (reporthome == null)
                reporthome = System.getProperty(INSTALL_ROOT);
            if (reporthome != null)
                ServerEnvBuilder.setReporthome(reporthome);

            // A non-blank "temp_dir" wins and is published, trimmed, as the "jrs.dir.temp" system
            // property; otherwise "jrs.dir.temp" from props is used and may be null. history_dir
            // below follows the same rule.
            tempDir = props.getProperty("temp_dir");
            if (tempDir != null && tempDir.trim().length() > 0){
                System.getProperties().put("jrs.dir.temp",tempDir.trim());
            }else{
                tempDir = props.getProperty("jrs.dir.temp");
            }
            historyDir = props.getProperty("history_dir");
            if (historyDir != null && historyDir.trim().length() > 0){
                System.getProperties().put("jrs.dir.history", historyDir.trim());
            }else{
                historyDir = props.getProperty("jrs.dir.history");
            }
            // In local mode a blank "jrs.server_class" selects JRHttpRptServer. Otherwise the
            // named class is built with its no-argument constructor and must be an HttpRptServer,
            // or the cast fails into the outer catch.
            if (!remoteMode) {
                serverClass = props.getProperty("jrs.server_class");
                if (ServiceLogger.isLoggable(4, 3))
                    ServiceLogger.logDebug("HttpUtil @ initEnv: serverClass= "
                            + serverClass, 3);
                if (serverClass == null || serverClass.trim().length() == 0) {
                    httpRptServer = new JRHttpRptServer();
                } else {
                    httpRptServer =
                            (HttpRptServer)Class
                                    .forName(serverClass.trim())
                                    .newInstance();
                }

                // init(props) runs here, and start() runs only after every setting below has been
                // read.
                httpRptServer.init(props);
            } else {
                // Outside the report server's own HTTP server no server settings were read in
                // this JVM; the session manager reads its defaults from them.
                if (!"true".equals(System.getProperty(CSUtil.TAG_IS_MY_SERVER)))
                    ServerEnv.initEmptyServerProps();
                // Remote mode takes a wrapped remote server and a file service from the toolkit.
                // On a null server initEnv returns without setting envInitialized, so the next
                // doCheckLogin retries and then throws NoRemoteServerException.
                httpRptServer =
                        RemoteReportServerToolkit.getRemoteWrappedRptServer(remoteHost,
                                remotePort);
                remoteFileService =
                        RemoteReportServerToolkit.getRemoteFileService(remoteHost,
                                remotePort);
                if (httpRptServer == null)
                    return;
            }

            if (remoteMode) {
                authScheme =
                        String.valueOf(httpRptServer
                                .getServerEnv()
                                .getWebPageOptions()
                                .getActiveRealmScheme());
            } else {
                // On the cluster admin server "auth_scheme" is matched without regard to case and
                // stored as "Digest" or "Basic"; an unknown value is logged and becomes "Basic".
                if (ServerEnv.isClusterAdminServer()) {
                    authScheme = props.getProperty("auth_scheme");
                    if (authScheme != null) {
                        authScheme = authScheme.trim();
                        if (authScheme.equalsIgnoreCase("Digest"))
                            authScheme = "Digest";
                        else if (authScheme.equalsIgnoreCase("Basic"))
                            authScheme = "Basic";
                        else {
                            ServiceLogger.logError("Unknown auth_scheme: "
                                    + authScheme + "! Use the default auth_scheme: "
                                    + "Basic");
                            authScheme = "Basic";
                        }
                    } else {
                        // Without auth_scheme the active realm decides: getScheme() of 0 gives
                        // "Basic" and any other value "Digest"; a missing realm gives "Basic".
                        Realm realm = Realm.get(ServerEnv.getActiveRealm());
                        if (realm != null)
                            authScheme =
                                    realm.getScheme() == 0 ? "Basic"
                                            : "Digest";
                        else {
                            authScheme = "Basic";
                            ServiceLogger.logError("No specified auth_scheme! Use the default auth_scheme: "
                                    + "Basic");
                        }
                    }
                } else {
                    // Other members fetch the admin member's MemberMonitor over RMI, using its
                    // host and parsed port, and copy the auth scheme from its common properties; a
                    // missing or empty value becomes "Basic".
                    Member leader =
                            httpRptServer
                                    .getClusterService()
                                    .getAdminMember();
                    MemberMonitor member =
                            (MemberMonitor)RemoteObjectFactory.getRemoteObject(leader.getHost(), CSUtil.parseInt(leader
                                    .getPort()), "MemberMonitor");

                    authScheme = (String)member.getCommonProps().get(APIConst.TAG_AUTH_SCHEME);
                    if (authScheme == null || authScheme.length() == 0) {
                        authScheme = "Basic";
                        ServiceLogger.logError("Unknown auth_scheme: "
                                + authScheme + "! Use the default auth_scheme: "
                                + "Basic");
                    }
                }
            }

            // A blank default_doc becomes null. An existing non-directory becomes its canonical
            // path, and a missing one or an IOException gives null.
            defaultDoc = props.getProperty("default_doc");
            if (defaultDoc != null) {

                if (ServiceLogger.isLoggable(4, 3))
                    ServiceLogger.logDebug("HttpUtil @ JRServlet.initialize: defaultDoc= "
                            + defaultDoc, 3);
                if (defaultDoc.trim().length() != 0) {
                    try {
                        File f = new File(defaultDoc);
                        if (f.exists() && !f.isDirectory())
                            defaultDoc = f.getCanonicalPath();
                        else {
                            ServiceLogger.logDebug("HttpUtil @ Inexistent defaultDoc="
                                    + defaultDoc);
                            defaultDoc = null;
                        }
                    } catch (IOException e) {
                        ServiceLogger.logError(e);
                        defaultDoc = null;
                    }

                } else
                    defaultDoc = null;
            }
            if (ServiceLogger.isLoggable(4, 3))
                ServiceLogger.logDebug("HttpUtil @ defaultDoc="
                        + defaultDoc, 3);

            // Without a "codebase" property it defaults to the server home path followed by "lib";
            // it is kept only if it exists and is not a plain file.
            codebase = props.getProperty("codebase");
            if (codebase == null || codebase.length() == 0) {
                codebase =
                        httpRptServer.getServerEnv().getHomePath()
                                + "lib";
            }
            if (ServiceLogger.isLoggable(4, 3))
                ServiceLogger.logDebug("HttpUtil @ codebase="
                        + codebase, 3);
            try {
                File f = new File(codebase);
                if (f.exists() && !f.isFile())
                    codebase = f.getCanonicalPath();
                else {
                    ServiceLogger.logError("Inexistent codebase=" + codebase);
                    codebase = null;
                }
            } catch (IOException e) {
                ServiceLogger.logError(e);
                ServiceLogger.logError("Error in checking codebase="
                        + codebase);
                codebase = null;
            }

            // Any failure reading the security flag is logged and needSecurity keeps its earlier
            // value, true on a first run.
            try {
                if (remoteMode)
                    needSecurity = httpRptServer.getServerEnv().getWebPageOptions().needSecurity();
                else
                    needSecurity = ServerEnv.needSecurity();
            } catch (Throwable t) {
                ServiceLogger.logError(t);
            }
             String currentConvertedServletPath=props.getProperty("isConvertedServletPath");
             if(currentConvertedServletPath != null && currentConvertedServletPath.equalsIgnoreCase("true")){
                convertedServletPath =true;
             }
            //非远程模式时启动
            if (!remoteMode)
                httpRptServer.start();
            // Both flags are set last, so an exception anywhere above leaves envInitialized false
            // and the next call redoes the whole setup.
            serverReady = true;
            envInitialized = true;
        } catch (Throwable t) {
            ServiceLogger.logError(t);
        }

        // The summary log follows both success and failure; a realm lookup error is ignored and
        // leaves rName null.
        String rName = null;
        try {
            rName = httpRptServer.getResourceManager().getRealm();
        } catch (Exception e) {
        }
        if (ServiceLogger.isLoggable(3, 1))
            ServiceLogger.logEvent("HttpUtil initialed " + "\r\n\trealm: "
                    + rName + "\r\n\ttemporary directory: " + tempDir + "\r\n\thistory directory: " + historyDir + "\r\n\tdefault document: "
                    + defaultDoc + "\r\n\tserver class: " + serverClass
                    + "\r\n\tcodebase: " + codebase + "\r\n\tviewer.jar: "
                    + viewerJar + "\r\n\tauth_scheme: " + authScheme + "\r\n\tis Converted Servlet Path: "+ convertedServletPath + "\r\n\tvError: "
                    + errorVersion + "\r\n\tvDebug: " + debugVersion
                    + "\r\n\tlogFile: " + logFileName + "\r\n\tneed security: "
                    + needSecurity, 1);
    }

    /**
     * 获取文件请求基本地址，不带pathInfo
     *
     * @return String
     */
    public static String getQueryBaseNoPath(HttpServletRequest request, boolean html) {
        // Leaves out pathInfo and returns "/" when both parts are empty.
        return buildBasePath(request, false, html, true);
    }

    /**
     * 发送远程文件..
     *
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @param filePath String
     * @throws IOException
     */
    public static void sendRemoteFile(HttpServletRequest req,
                                      HttpServletResponse res,
                                      String filePath) throws IOException {

        // The remote file must exist and be non-empty; otherwise an IOException with message
        // SLT_ERR_71 naming the path is thrown before any header is set.
        if (!getRemoteFileService().exists(filePath)
                || getRemoteFileService().length(filePath) <= 0)
            throw new IOException(JSvrResource.getMessage("SLT_ERR_71",filePath));/*远程服务器文件 {0} 不可读或者不存在.*/
        String extName = "";
        // The extension keeps its dot and is taken from the last '.' of the whole path, e.g.
        // "/out/a.pdf" gives ".pdf".
        int pos = filePath.lastIndexOf('.');
        if (pos > 0) {
            extName = filePath.substring(pos);
        }
        // An unknown or blank MIME type falls back to application/octet-stream.
        String mimeType = httpRptServer.getResourceManager().getMIMEType(extName);

        if (mimeType == null || mimeType.trim().length() == 0)
            mimeType = "application/octet-stream";
        res.setStatus(HttpServletResponse.SC_OK);
        res.setContentType(mimeType);
        res.setContentLength((int) getRemoteFileService().length(filePath));

        // The stream from the remote file service is cast to FileInputStream and copied in 8 KB
        // chunks, skipping zero-length reads. A copy error is logged, and the streams are still
        // closed after the loop.
        FileInputStream fIn =
                (FileInputStream) getRemoteFileService().readFile(filePath);
        byte[] b = new byte[8192];
        int len = 0;
        OutputStream out = res.getOutputStream();
        try {
            while ((len = fIn.read(b)) >= 0)
                if (len > 0)
                    out.write(b, 0, len);
        }catch (Throwable t){
            ServiceLogger.logError(t);
        }
        fIn.close();
        out.flush();
        out.close();
        if (ServiceLogger.isLoggable(0,
                2)){
            HttpSession session = req.getSession(false);
            String sessionId = (session == null) ? null : session.getId();
            ServiceLogger.logAccessSuccessEvent("",
                    getUser(req),
                    sessionId,"HttpUtil::Response file:" + filePath
                            + " 304",
                    2);
        }

    }

    /**
     * Remote mode fetches a fresh server stub and file service on every call and replaces the
     * stored ones; local mode returns the field, which is null before initEnv and after shutdown.
     */
    public static HttpRptServer getHttpRptServer() {
        if (remoteMode) {
            httpRptServer =RemoteReportServerToolkit.getRemoteWrappedRptServer(remoteHost,remotePort);
            remoteFileService = RemoteReportServerToolkit.getRemoteFileService(remoteHost,remotePort);
        }
        return httpRptServer;
    }

    /**
     * Acts only when serverReady. The finally block runs in every case, so even a call on a server
     * that never started closes all logs, releases the builder and clears both flags; errors are
     * logged and rethrown.
     */
    public static void shutdownServer() throws Throwable {
        try {
            if (serverReady) {
                ServiceLogger.logEvent(new StringBuffer().append("HttpUtil - shutdown:").append(httpRptServer).toString(), 1);
                // a remote report server runs on when the tier in front of it stops
                if (!remoteMode)
                    httpRptServer.shutdown();
                // The field is set to null even in remote mode, so later calls need initEnv, or in
                // remote mode getHttpRptServer, to obtain a server again.
                httpRptServer=null;
                // The AWT thread cleanup runs only when the call stack shows both the context
                // listener and the Tomcat bootstrap class.
                if(isCalledFromTomcat()){
                    removeNotify();
                }
                ServiceLogger.logEvent(new StringBuffer().append("HttpUtil - shutdown completed! ").append(httpRptServer).toString(), 1);
            }
        } catch (Throwable e) {
            ServiceLogger.logError(e);
            throw e;
        } finally {
            ServiceLogger.closeAll();
            ServerEnvBuilder.release();
            envInitialized = false;
            serverReady = false;
        }
    }

    /**
     * 拷贝同前缀文件
     */
    public static void copyFilesByPrefix(String s, String s1, String s2, String s3) throws Exception {
        // Passes its four arguments unchanged to SchdTools.copyFilesByPrefix.
        SchdTools.copyFilesByPrefix(s,  s1,  s2,  s3);
    }

    /**
     * 获取文件下载基本地址
     *
     * @param request
     * @return
     */
    public static String getQueryBase(HttpServletRequest request, boolean html) {
        // Keeps pathInfo and falls back to "/" when the result would be empty.
        return buildBasePath(request,true,html,true);
    }

    /**
     * 对部分请求的处理,以文件为基准
     *
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @param f File
     * @param images Hashtable
     * @throws Exception
     */
    public static void processPartialRequest(HttpServletRequest req,
                                             HttpServletResponse res, File f, Hashtable images) throws Exception {
        // A missing file gets a 500 message. Without a Range header the whole file goes through
        // sendFile, which may answer from cache; the images argument is not read here.
        String s_ = req.getHeader("Range");
        RandomAccessFile raf = null;
        if (!f.exists()) {
            BaseHttpUtil.sendMessage(req,res, 500, JSvrResource.getMessage("SLT_ERR_35",f.getCanonicalPath()));/*file {0} in jar file not exist*/
            return;
        }
        if (s_ == null) {
            sendFile(req, res, f);
            return;
        } else {
            // Accepts "bytes=start-end" forms; a header lacking "bytes", '=' or '-' is rejected.
            // For "bytes=100-199" the start text is "100" and the end text "199".
            if (s_.indexOf("bytes") < 0)
                throw new ProtocolException(JSvrResource
                        .getMessage("SLT_ERR_36")
                );  //Invalid range header!

            int idx = s_.indexOf('=');
            if (idx < 0)
                throw new ProtocolException(JSvrResource
                        .getMessage("SLT_ERR_36")
                );  //Invalid range header!

            s_ = s_.substring(idx + 1, s_.length());

            idx = s_.indexOf('-');
            if (idx < 0)
                throw new ProtocolException(JSvrResource
                        .getMessage("SLT_ERR_36")
                );  //Invalid range header!

            int startBytes = -1, endBytes = -1;
            boolean suffixRange = false;
            // An empty start, as in "bytes=-500", marks a suffix range and sets start to 0 for
            // now.
            String st = s_.substring(0, idx).trim();
            //得到客户端请求的数据开始位置在文件中的offset
            if (st.length() == 0) {
                startBytes = 0;
                suffixRange = true;
            } else {
                try {
                    startBytes = Integer.parseInt(st);
                } catch (Throwable t) {
                    throw new ProtocolException(JSvrResource
                            .getMessage("SLT_ERR_36")
                    );  //Invalid range header!
                }
            }

            // An empty end, as in "bytes=100-", is stored as -1 and later means the end of the
            // file.
            st = s_.substring(idx + 1, s_.length()).trim();
            if (st.length() == 0)
                endBytes = -1;
            else {
                try {
                    endBytes = Integer.parseInt(st);
                } catch (Throwable t) {
                    throw new ProtocolException(JSvrResource
                            .getMessage("SLT_ERR_36")); //Invalid range header!
                }
            }
            // This rejects negative starts and end-before-start ranges. An empty start was already
            // mapped to 0 here; "bytes=-500" is turned into the last 500 bytes once the file length is known.
            if (startBytes < 0 || endBytes < -1
                    || (endBytes != -1 && endBytes < startBytes))
                throw new ProtocolException(JSvrResource
                        .getMessage("SLT_ERR_36")); //Invalid range header!
            // The file is opened, or taken from the open-file map, under its canonical path.
            String fn = null;
            try {
                fn = f.getCanonicalPath();
                raf = getRandomAccessFile(fn);
                // The file length is held as an int, and the range offsets are ints as well.
                int fileLen = (int) raf.length();
                // Suffix range: "bytes=-500" on a 2000-byte file gives 1500 to 1999, and a suffix
                // longer than the file starts at 0.
                if (suffixRange && endBytes != -1) {
                    startBytes = Math.max(0, fileLen - endBytes);
                    endBytes = fileLen - 1;
                }
                if (startBytes >= fileLen) {
                    res.setHeader("Content-Range", "bytes */" + fileLen);
                    res.sendError(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
                    if (raf != null)
                        raf.close();
                    return;
                }
                // An open or too-large end is clamped to the last byte: "bytes=1000-" on 2000
                // bytes gives 1000 to 1999, len 1000.
                if (endBytes == -1 || endBytes >= fileLen)
                    endBytes = fileLen - 1;

                int len = endBytes - startBytes + 1;
                // The whole requested range is read into one in-memory buffer.
                byte[] ebytes = new byte[len];
                //定位到发送的起始位置
                raf.seek(startBytes);
                //读入letf长度的数据，发送数据
                int letf = raf.read(ebytes, 0, len);

                // raf.read may return fewer than len bytes; that count, letf, is what is logged
                // and sent.
                if (ServiceLogger.isLoggable(0,
                        2))
                    ServiceLogger.logAccessSuccessEvent(httpRptServer
                            .getResourceManager()
                            .getRealm(), getUser(req),getSessionId(req), "Response partial data "
                                    + fn
                                    + " offset="
                                    + startBytes + " len=" + letf+" filelen="+raf.length(), 2);

                // Sends 206 with a Content-Range built from startBytes, letf and the file length.
                sendPartialResponse(req, res, ebytes, startBytes, letf, (int) raf.length(), "application/octet-stream", "chunked", true);

            } catch (IOException e) {
                ServiceLogger.logError(e);
            }
            if (raf != null)
                raf.close();

        }
    }

    /**
     * 取得JSP Group 名称
     *
     * @param webapp String
     * @return String
     */
    public static String getJSPWebAppName(String webapp) {
        // Passes the key straight to the option source; isValidMonitorLink uses it with
        // "monitor.server.web.url".
        if (remoteMode) {
            return httpRptServer
                    .getServerEnv().getWebPageOptions().getJSPWebAppName(webapp);
        } else
            return ServerEnv.getJSPWebAppName(webapp);
    }

    public static long getReportWaitTimeouts() {
        if (!remoteMode)
            return ServerEnv.getReportWaitTimeouts();
        else
            return httpRptServer.getServerEnv()
                    .getWebPageOptions()
                    .getReportWaitTimeouts();
    }

    /**
     * 验证URL是否可以连接
     *
     * @return boolean
     */
    private static boolean isUrlReachable(String urlLink) {
        // A malformed URL raises MalformedURLException, an IOException, so it returns false like a
        // failed connect. Success means connect() returned; nothing is read.
        try {
            URL url = new URL(urlLink);
            URLConnection connection = url.openConnection();
            connection.connect();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Regular login check without the admin requirement.
     */
    public static boolean checkLogin(HttpServletRequest req,
                                     HttpServletResponse res) throws TooManyUsersException,
            IOException,
            TooManyTimesException,
            RuntimeException,
            NoRemoteServerException {
        return doCheckLogin(req, res, false);
    }

    /**
     * 登录验证，adminOnly为true时还需验证管理员登录
     *
     * @param req
     * @param res
     * @param adminOnly
     * @return
     * @throws TooManyUsersException
     * @throws IOException
     * @throws TooManyTimesException
     * @throws RuntimeException
     * @throws NoRemoteServerException
     */
    private static boolean doCheckLogin(HttpServletRequest req,
                                        HttpServletResponse res,
                                        boolean adminOnly) throws TooManyUsersException,
            IOException,
            TooManyTimesException,
            RuntimeException,
            NoRemoteServerException {
        if (httpURL == null) {
            String httpUrl = HttpUtils.getRequestURL(req).substring(0);
            String prefix = req.getScheme() + "://";
            int idx = prefix.length();
            // If neither ':' nor '/' follows the host, httpURL stays null and the next request
            // tries again.
            int sep = httpUrl.indexOf(":", idx);
            if (sep == -1)
                sep = httpUrl.indexOf("/", idx);
            if (sep != -1) {
                String host = InetAddress.getLocalHost().getHostAddress();
                int sep1 = httpUrl.lastIndexOf("/");
                httpURL = prefix + host + httpUrl.substring(sep, sep1 + 1);
            }
        }

        // initEnv runs on every login check with the system properties; after the first success it
        // takes its short path.
        Properties prop = System.getProperties();
        //设置服务器参数
        initEnv(prop);
        // A missing remote server becomes NoRemoteServerException, and expired sessions are purged
        // before any credentials are checked.
        if (remoteMode && httpRptServer == null)
            throw new NoRemoteServerException("Can't find the remote server! host name="
                    + remoteHost + ", RMI port=" + remotePort);
        // check session timeout
        httpRptServer
                .getHttpUserSessionManager()
                .removeExpiredUserSessions(req);

        // Request parameters are copied into a Properties; getParameter gives the first value of a
        // repeated parameter.
        Properties props = new Properties();
        Enumeration enum1 = req.getParameterNames();
        String name = null;
        while (enum1.hasMoreElements()) {
            name = (String) enum1.nextElement();
            props.put(name, req.getParameter(name));
        }

        if (ServiceLogger.isLoggable(4,
                3)) {
            ServiceLogger.logDebug("checkLogin httpRptServer:"
                    + httpRptServer, 3);
            ServiceLogger.logDebug("checkLogin httpRptServer.getHttpUserSessionManager():"
                    + httpRptServer.getHttpUserSessionManager(), 3);
            ServiceLogger.logDebug("checkLogin httpRptServer.getResourceManager():"
                    + httpRptServer.getResourceManager(), 3);
        }

        // adminOnly adds an admin check before the regular one. Either failure sends an
        // unauthorized response with authScheme and the realm, and returns false.
        if (adminOnly) {
            if (!httpRptServer
                    .getHttpUserSessionManager()
                    .checkAdminLogin(req,
                            httpRptServer
                                    .getResourceManager()
                                    .getRealm(),
                            props)) {

                httpRptServer.getHttpUserSessionManager().sendUnauthorizedResponse(req,
                        res,
                        authScheme,
                        httpRptServer.getResourceManager().getRealm());
                return false;
            }
        }
        if (!httpRptServer
                .getHttpUserSessionManager()
                .checkLogin(req,
                        httpRptServer.getResourceManager().getRealm(),
                        props)) {
            httpRptServer.getHttpUserSessionManager().sendUnauthorizedResponse(req,
                    res,
                    authScheme,
                    httpRptServer.getResourceManager().getRealm());
            return false;
        }
        // After a successful login the session's last access time is refreshed; a failure is only
        // logged.
        UserSession us =
                httpRptServer.getHttpUserSessionManager().getUserSession(req);
        try {
            if (us != null)
                httpRptServer.getHttpUserSessionManager().refreshLastAccessTime(us.getID());
        } catch (Throwable t) {
            ServiceLogger.logError(t);
        }

        return true;
    }

    /**
     * 获取上传文件属性
     */
    public static Properties getUploadFileProperties(HttpServletRequest req, String saveDir)
            throws IOException {
        // Delegates to UploadFileUtil with the same arguments.
        return UploadFileUtil.getUploadFileProperties(req, saveDir);
    }

    /**
     * 停止AWT事件线程
     */
    private static void killAwtEventThreads() {
        // Sizes the array from activeCount, so threads started after that are not listed;
        // enumerate fills at most threads.length slots, leaving the rest null.
        ServiceLogger.logDebug("killAWTEventThread()");

        Thread threads[] = new Thread[Thread.activeCount()];
        Thread.enumerate(threads);
        Thread th = null;
        for (int i = 0; i < threads.length; i++) {
            try {
                th = threads[i];
                if (th != null) {
                    String name = th.getName();
                    // Threads are picked by name, ignoring case; each is interrupted, then
                    // stopped, and a failure on one is logged so the loop goes on.
                    if (name.equalsIgnoreCase("AWT-EventQueue-0")
                            || name.equalsIgnoreCase("AWT-Shutdown")) {
                        ServiceLogger.logDebug("Stop thread: " + name);
                        th.interrupt();
                        th.stop();
                        ServiceLogger.logDebug("Successed to stop thread: "
                                + name);
                    }
                }
            } catch (Throwable t) {
                ServiceLogger.logError(t);
            }
        }
    }

    /**
     * 格式数值 : 666,666,666
     *
     * @param l 数值
     * @return String
     */
    private static String formatNumber(long l) {
        // Puts commas every three digits from the right. For 1234567, len is 7: inserting at 4
        // gives "1234,567", then at 1 gives "1,234,567".
        StringBuffer sb = new StringBuffer("" + l);
        int len = sb.length();
        if (len > 3) {
            for (int i = len - 3; i > 0; i -= 3)
                sb.insert(i, ",");
        }
        return sb.toString();
    }

    /**
     * 获取WebApp url地址
     *
     * @param req
     * @param webUrl
     * @return
     */
    public static String getWebAppUrl(HttpServletRequest req, String webUrl) {
        //判断参数是否开启，以相对路径访问WebApp中的资源
        String urlPrefix = "";
        // In relative mode the result climbs from the servlet path to the web app. Example:
        // servlet path "/app/jrserver" and webUrl "app/web" give "../web".
        if (useRelativeWebAppUrl()) {
            String rptPath = getServletPath(req);
            // A JSP servlet path is cut to its folder, e.g. "/app/x.jsp" becomes "/app".
            if (rptPath.endsWith(".jsp"))
                rptPath = rptPath.substring(0, rptPath.lastIndexOf("/"));

            String webAppRoot = webUrl;
            if (!webAppRoot.startsWith("/"))
                webAppRoot = "/" + webAppRoot;

            // normalizePath collapses repeated slashes and drops a trailing one, so both paths
            // compare segment by segment.
            String webAppPath = normalizePath(webAppRoot);
            String reportPath = normalizePath(rptPath);

            int idx;
            // Removes the shared leading segments: with "/app/web" and "/app/jrserver", "/app"
            // matches and leaves "/web" and "/jrserver", then "/web" has no further '/' and the
            // loop ends.
            while ((idx = webAppPath.indexOf("/", 1)) != -1) {
                if (reportPath.startsWith(webAppPath.substring(0, idx))) {
                    reportPath = reportPath.substring(idx);
                    webAppPath = webAppPath.substring(idx);
                } else {
                    break;
                }
            }
            int i = 0;
            // A report path of "/" adds no "../", so the result is a path relative to the current
            // folder.
            if (reportPath.equals("/"))
                reportPath = "";
            // Adds one "../" per '/' left in the report path: "/jrserver" gives "../".
            while ((i = reportPath.indexOf("/", i)) != -1) {
                urlPrefix += "../";
                i++;
            }

            return urlPrefix + webAppPath.substring(1);

        } else {
            // Outside relative mode the web URL is returned as an absolute path with a leading
            // "/".
            String webAppRoot = webUrl;
            if (!webAppRoot.startsWith("/"))
                webAppRoot = "/" + webAppRoot;

            return webAppRoot;
        }
    }

    /**
     * 发送文件
     */
    public static void sendFile(HttpServletRequest req,
                                HttpServletResponse res, File f) throws IOException {
        // The file must exist and be non-empty, must not be a directory, and must be readable,
        // each failure giving its own IOException message.
        String mimeType;
        if (!f.exists() || f.length() <= 0)
            throw new IOException(JSvrResource
                    .getMessage("SLT_ERR_71",f.getName())
            ); //Fail to send file for the file {0} is unreadable or is not exised.
        if (f.isDirectory())
            throw new IOException(JSvrResource
                    .getMessage("SLT_ERR_72",f.getName())
            ); //for {0} Is a directory or URL is invalid
        if (!f.canRead())
            throw new IOException(JSvrResource
                    .getMessage("SLT_ERR_73",f.getName())
            ); //The file {0} unreadable or is not exised";
        String path = f.getName();
        String extName = "";
        // The extension comes from the file name only and keeps its dot; pos > 0 means a name such
        // as ".cfg" has none.
        int pos = path.lastIndexOf('.');
        if (pos > 0) {
            extName = path.substring(pos);
        }
        mimeType = httpRptServer.getResourceManager().getMIMEType(extName);
        if (mimeType == null || mimeType.trim().length() == 0)
            mimeType = "application/octet-stream";

        // When ServerUtil.isFileNotModified reports the file unchanged, no body is written here
        // and the access log records 304.
        boolean shouldUseCache = ServerUtil.isFileNotModified(f, req, res);
        if (!shouldUseCache) {
            res.setStatus(HttpServletResponse.SC_OK);
            res.setContentType(mimeType);
            res.setContentLength((int) f.length());
            FileInputStream fIn = new FileInputStream(f);
            byte[] b = new byte[8192];
            int len = 0;
            OutputStream out = res.getOutputStream();
            try {
                // Copies in 8 KB chunks; a copy error is logged and the streams are still closed.
                while ((len = fIn.read(b)) >= 0)
                    if (len > 0)
                        out.write(b, 0, len);
            }catch (Throwable t){
                ServiceLogger.logError(t);
            }
            fIn.close();
            out.flush();
            out.close();
        }
        if (ServiceLogger.isLoggable(0,
                2)){
            HttpSession session = req.getSession(false);
            String sessionId = (session == null) ? null : session.getId();
            ServiceLogger.logAccessSuccessEvent(httpRptServer
                            .getResourceManager()
                            .getRealm(),
                    getUser(req),sessionId,
                    "HttpUtil::Response file:" + f.getCanonicalPath()
                            + (shouldUseCache ? " 304"
                            : " 200"),
                    2);
        }

    }

    /**
     * 获取文件传输远程服务
     *
     * @return
     */
    public static RemoteFileService getRemoteFileService() {
        return remoteFileService;
    }

    /**
     * 获取文件下载基本地址不带路径
     *
     * @param request
     * @param html
     * @return
     */
    public static String getBaseNoPath(HttpServletRequest request, boolean html) {
        // Leaves out pathInfo and has no "/" fallback, so it may return "".
        return buildBasePath(request, false,html,false);
    }

    /**
     * Only static members, so instances are not needed.
     */
    private HttpUtil() {

    }

    /**
     * Outside standalone mode the servlet path is widened to include the part of the request URI
     * before it. Example: URI "/ctx/jrserver/x" and servlet path "/jrserver" give "/ctx/jrserver".
     */
    public static String getServletPath(HttpServletRequest request) {
        String servletPath = request.getServletPath();
        // In standalone mode the container value is returned untouched, null included.
        if(standalone){//standalone模式直接使用servletPath
            return servletPath;
        }

        if (servletPath == null) {
            servletPath = "";
        } else {
            if (!servletPath.startsWith("/"))
                servletPath = "/" + servletPath;
            if (servletPath.endsWith("/")) {
                servletPath = servletPath.substring(0,servletPath.length()-1);
            }
        }

        String requestUri = request.getRequestURI();
        // With no request URI only the normalized servlet path is returned.
        if (requestUri == null || requestUri.length()<=0)
            return servletPath;

        if (!requestUri.startsWith("/")) {
            requestUri = "/" + requestUri;
        }
        if (requestUri.endsWith("/")) {
            requestUri = requestUri.substring(0,requestUri.length()-1);
        }

        if (requestUri.length() > 0 && servletPath.length()!=0) {
            int idx ;
            // The match ignores case and uses the first occurrence in the URI.
            idx = requestUri.toLowerCase().indexOf(servletPath.toLowerCase());
            // An index of 0 or 1 means nothing sits before the servlet path, so it stays
            // unchanged.
            if (idx  > 1) {
                servletPath = requestUri.substring(0,idx + servletPath.length());
            }

        }
        return servletPath;
    }

    /**
     * 是否显示些用来屏蔽版本升级差异的后缀名，如".xml"
     * @return
     */
    public static boolean isShowNameWithPostfix(){
        // Any error while reading the option is logged and the result is false.
        boolean showNameWithPostfix = false;
        try {
            if (remoteMode)
                showNameWithPostfix =  httpRptServer.getServerEnv().getWebPageOptions().isShowNameWithPostfix();
            else
                showNameWithPostfix =  ServerEnv.isShowNameWithPostfix();
        } catch (Throwable t) {
            ServiceLogger.logError(t);
            showNameWithPostfix =  false;
        }
        return showNameWithPostfix;
    }

    public static void updateServletPaths(ServletContext context, HttpServletRequest request) {
        /**
         * 不是 RM 独立的,也不是远程集成
         */
        if (standalone )return;
        // Only local, non-standalone servers update the paths, once per ServletContext; the
        // context attribute marks that it was done.
        if (!isRemoteServer()) {
            if (context.getAttribute("jreport_servlet_paths_updated") == null) {
                ServerEnv.updateServletPaths(request);
                context.setAttribute("jreport_servlet_paths_updated", "true");
            }
        }
    }

    /**
     * Opens read-only. A missing file makes the RandomAccessFile constructor throw an IOException
     * before the map changes.
     */
    private static RandomAccessFile getRandomAccessFile(String f) throws IOException {
        RandomAccessFile raf = null;
        String fn = f;

        raf = (RandomAccessFile) cachedFiles.get(fn);
        if (raf == null) {
            raf = new RandomAccessFile(fn, "r");
            // Past maxOpenFiles, the entry at position 0 of openFiles is removed and closed before
            // the new one is stored.
            if (openFiles.size() > maxOpenFiles) {
                RandomAccessFile old =
                        (RandomAccessFile) openFiles
                                .get(openFiles.elementAt(0));
                openFiles.remove(openFiles.elementAt(0));
                old.close();
            }
            openFiles.put(fn, raf);
        }
        return raf;
    }

    /**
     * 获取缺省页面
     */
    public static String getDefaultDoc() {
        return defaultDoc;
    }

    /**
     * Same local/remote split as the other option getters.
     */
    public static boolean isShowVersionParamContents() {
        if (remoteMode) {
            return httpRptServer
                    .getServerEnv()
                    .getWebPageOptions()
                    .isShowVersionParamContents();
        } else
            return ServerEnv.isShowVersionParamContents();

    }

    /**
     * Only status, Content-Range, content type and length are set before the buffer is written.
     * Example: start 1000, len 1000, total 2000 gives "bytes 1000-1999/2000".
     */
    private static void sendPartialResponse(HttpServletRequest req,
                                            HttpServletResponse res,
                                            byte[] buf,
                                            int start,
                                            int len,
                                            int contentLen,
                                            String mimeType,
                                            String tansferEncoding,
                                            boolean cache) throws Exception {
        res.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT);
        res.setHeader("Content-Range", "bytes " + start + "-" + (start
                + len - 1) + "/" + contentLen);
        res.setContentType(mimeType);
        res.setContentLength(len);
        res.getOutputStream().write(buf, 0, len);
    }

    /**
     * JR许可信息
     *
     * @return String
     */
    public static String getProductLicense() {

        // The separator given to ReportEnv starts every later license line on a new HTML line with
        // the same indent.
        String licenseInfo =
                "&nbsp;&nbsp;&nbsp;&nbsp;" +
                ReportEnv.getProductLicense("<br>&nbsp;&nbsp;&nbsp;&nbsp;");
        return licenseInfo;
    }

    /**
     * JR版本信息
     *
     * @return String
     */
    public static String getProductVersionInfo() {
        // Built from fixed literals, not from values read at runtime.
        return "&nbsp;&nbsp;&nbsp;&nbsp;" + "Version " + 7 + "." + 3
                + "." + 0 + " (Build " + 732 + ")";
    }

    /**
     * 为true，需要进行登录
     *
     * @return
     */
    public static boolean isSecure() {
        // Holds the value fixed by the last initEnv, true by default.
        return needSecurity;
    }

    /**
     * Catalog-independent form of the same option, with the same local/remote split.
     */
    public static boolean isPublishTempToVersion() {
        if (!remoteMode)
            return ServerEnv.isPublishTempToVersion();
        else
            return httpRptServer.getServerEnv()
                    .getWebPageOptions()
                    .isPublishTempToVersion();
    }

    /**
     * Requires an admin login in addition to the regular login check.
     */
    static public boolean checkAdminLogin(HttpServletRequest req,
                                          HttpServletResponse res) throws TooManyUsersException,
            IOException,
            TooManyTimesException,
            RuntimeException,
            NoRemoteServerException {
        return doCheckLogin(req, res, true);
    }

    /**
     * 验证监控服务器地址是否可以连接
     *
     * @return boolean
     */
    public static boolean isValidMonitorLink() {
        // Looks up the URL configured under "monitor.server.web.url" through getJSPWebAppName,
        // then tries to connect to it.
        return isUrlReachable(getJSPWebAppName("monitor.server.web.url"));
    }

    /**
     * 是否需要显示监控的图标，并链接到监控服务器
     *
     * @return boolean
     */
    public static boolean isEnableMonitorLink() {
        // Reads ServerEnv in both modes; there is no remote branch.
        return ServerEnv.isEnableMonitorLink();
    }

    /**
     * Runs only from shutdownServer, when the container is shutting the web app down.
     */
    private static void removeNotify() {
        ServiceLogger.logDebug("HttpUtil.doRemoveNotify()");
        killAwtEventThreads();
        ServiceLogger.logDebug("HttpUtil.doRemoveNotify() finish");
    }

    /**
     * 使用相对路径
     * @return
     */
    public static boolean useRelativeWebAppUrl() {
        // Local mode reads ServerEnv.useRelativeAppUrl, and remote mode reads the web page
        // options.
        if (remoteMode)
            return
                    httpRptServer
                            .getServerEnv()
                            .getWebPageOptions()
                            .useRelativeWebAppUrl();
        else
            return ServerEnv.useRelativeAppUrl();
    }

    /**
     * 根据调用栈判断是否由tomcat容器回调(含JRServerContextListener和Bootstrap)
     * @return
     */
    private static boolean isCalledFromTomcat(){

        final String tomcatListenerClass="jet.server.servlets.JRServerContextListener";
        final String tomcatBoot="org.apache.catalina.startup.Bootstrap";

        // An exception is thrown and caught at once just to capture the current call stack as
        // text.
        try{throw new Exception();}catch(Exception e){
            String stackTrace = new String();
            StringWriter stringWriter = new StringWriter();
            PrintWriter pw = new PrintWriter(stringWriter);
            e.printStackTrace(pw);

            stackTrace = stringWriter.toString();

            ServiceLogger.logDebug("Call stack trace is:\n"+stackTrace);

            // Both class names must appear in the stack: the context listener alone or the
            // bootstrap alone gives false.
            if(stackTrace.indexOf(tomcatListenerClass) >= 0 && stackTrace.indexOf(tomcatBoot) >= 0){
                return true;
            }else{
                return false;
            }
        }

    }

    /**
     * 是否启用动态资源
     * @return
     */
    public static boolean isEnableDynamicResource(){
        // Same local/remote split as the other option getters.
        if (!remoteMode)
            return ServerEnv.isEnableDynamicResource();
        else
            return httpRptServer.getServerEnv()
                    .getWebPageOptions()
                    .isEnableDynamicResource();
    }

    /**
     * Starts with the same class@hash pair as getLogInfoBeforeService so the two log lines can be
     * matched.
     */
    public static String getLogInfoAfterService(ServletRequest request,
                                                ServletResponse response) {

        StringBuffer sb =
                new StringBuffer(request.getClass().getName()
                        + "@"
                        + Integer.toHexString(request.hashCode())
                        + "->"
                        + response.getClass().getName()
                        + "@"
                        + Integer.toHexString(response.hashCode()));
        // A non-HTTP response only gets its toString appended.
        if (!(response instanceof HttpServletResponse)) {
            sb.append(response.toString());
            return sb.toString();
        }
        if (standalone) {
            try {
                // Standalone only: finishing the response fills its log buffer, which is decoded
                // as ISO-8859-1 so every byte maps to one character.
                HttpResponse res = (HttpResponse) response;
                //stand alone mode
                res.finish();
                byte[] content = res.getLog();
                BufferedReader contents =
                        new BufferedReader(new InputStreamReader(new ByteArrayInputStream(content),
                                "8859_1"));
                String line = null;
                // Each header line is appended tab-indented; the first blank line ends the
                // headers, so a placeholder replaces the body and reading stops.
                while ((line = contents.readLine()) != null) {
                    sb.append(CSUtil.LINE + "\t" + line);
                    if (line.length() == 0) {
                        sb.append(CSUtil.LINE + "\t" + "(Contents...)");
                        break;
                    }
                }
            } catch (IOException e) {
                ServiceLogger.logError(e);
            }
        }
        return sb.toString();
    }

    /**
     * Rebuilds the path from its non-empty segments, e.g. "//a///b/" becomes "/a/b", and "/" or ""
     * becomes "".
     */
    private static String normalizePath(String path) {
        final String prefix = "/";
        StringTokenizer st = new StringTokenizer(path, prefix);

        StringBuffer sb = new StringBuffer();
        while (st.hasMoreTokens()) {
            sb.append(prefix).append(st.nextToken());
        }
        return sb.toString();
    }

    /**
     * 取得JR Servlet路径
     *
     * @return String
     */
    public static String getJRServletPath() {
        // Same local/remote split as the other option getters.
        if (remoteMode)
            return httpRptServer
                    .getServerEnv()
                    .getWebPageOptions()
                    .getJRServletPath();
        else
            return ServerEnv.getJRServletPath();
    }
}
