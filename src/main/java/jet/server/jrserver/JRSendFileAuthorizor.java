/*
 * Decides whether a requested file path may be sent to a user by running a fixed sequence of
 * checks where the first match decides. Null or blank paths and paths ending in .java or .jsp are
 * refused outright. Next come paths under the temp or history directory, then on a remote server
 * any path ending in the user's name plus ".xml". After that come user .xml files under the realm
 * directory and three named jars under the home lib directory. Each decision is logged at debug
 * level when that level is enabled.
 */
package jet.server.jrserver;

import java.util.StringTokenizer;

import jet.server.api.SendFileAuthorizor;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;

public class JRSendFileAuthorizor implements SendFileAuthorizor {

    public JRSendFileAuthorizor() {
    }

    public boolean isAuthorized(java.lang.String user, java.lang.String pathInfo, HttpRptServer httpServerObj) {
        String path = pathInfo;
        if (path == null)
            return false;
        if (path.trim().length() == 0)
            return false;
        // Runs before every directory rule, so a .jsp or .java file inside the temp directory is
        // still refused.
        if (path.endsWith(".java") || path.endsWith(".jsp")) {
            if (ServiceLogger.isLoggable(4, 3))
                ServiceLogger.logDebug((new StringBuffer()).append("sendfile pathInfo authorized failed:").append(path).append("  user:").append(user).toString(), 3);
            return false;
        }
        String f1 = httpServerObj.getResourceManager().getTempDir();
        String f2 = httpServerObj.getResourceManager().getHistDir();
        // containsDir also refuses any path holding a ".." segment, so this rule and the later
        // directory rules cannot be escaped by stepping upward.
        if (containsDir(path, f1)) {
            if (ServiceLogger.isLoggable(4, 3))
                ServiceLogger.logDebug((new StringBuffer()).append("sendfile pathInfo authorized successfully:").append(path).append("  user:").append(user).toString(), 3);
            return true;
        }
        if (containsDir(path, f2)) {
            if (ServiceLogger.isLoggable(4, 3))
                ServiceLogger.logDebug((new StringBuffer()).append("sendfile pathInfo authorized successfully:").append(path).append("  user:").append(user).toString(), 3);
            return true;
        }
        // This rule checks no directory, only the name ending and the absence of "..". For user
        // "bob", "/any/where/bob.xml" is accepted when the server is remote.
        if (HttpUtil.isRemoteServer() && path.endsWith((new StringBuffer()).append(user).append(".xml").toString()) && !hasParentSegment(path)) {
            if (ServiceLogger.isLoggable(4, 3))
                ServiceLogger.logDebug((new StringBuffer()).append("sendfile pathInfo authorized successfully:").append(path).append("  user:").append(user).toString(), 3);
            return true;
        }
        String f3 = httpServerObj.getResourceManager().getRealmDir();
        if (containsDir(path, f3) && path.endsWith((new StringBuffer()).append(user).append(".xml").toString())) {
            if (ServiceLogger.isLoggable(4, 3))
                ServiceLogger.logDebug((new StringBuffer()).append("sendfile pathInfo authorized successfully:").append(path).append("  user:").append(user).toString(), 3);
            return true;
        } else {
            // The home path is joined to "lib" with no separator added, so this matches only when
            // the home path already ends with one.
            String f4 = (new StringBuffer()).append(httpServerObj.getServerEnv().getHomePath()).append("lib").toString();
            // Only these three jar names are accepted inside the lib directory.
            if (containsDir(path, f4) && (path.endsWith("viewer12.jar") || path.endsWith("log4j-1.2.8.jar") || path.endsWith("udo12.jar"))) {
                if (ServiceLogger.isLoggable(4, 3))
                    ServiceLogger.logDebug((new StringBuffer()).append("sendfile pathInfo authorized successfully:").append(path).append("  user:").append(user).toString(), 3);
                return true;
            } else {
                if (ServiceLogger.isLoggable(4, 3))
                    ServiceLogger.logDebug((new StringBuffer()).append("sendfile pathInfo authorized failed:").append(path).append("  user:").append(user).toString(), 3);
                return false;
            }
        }
    }

    /**
     * Looks only at the first place dir occurs in path, not only at its start, and needs a
     * boundary after it. For dir "/tmp", "/tmp/a" passes, "/tmpx/a" fails, and "/tmpx/tmp/a" also
     * fails because the first match at 0 is followed by 'x'. A null dir never matches.
     */
    private static boolean containsDir(String path, String dir) {
        int i = dir == null ? -1 : path.indexOf(dir);
        if (i == -1)
            return false;
        int end = i + dir.length();
        if (end < path.length() && !dir.endsWith("/") && !dir.endsWith("\\") && path.charAt(end) != '/' && path.charAt(end) != '\\')
            return false;
        return !hasParentSegment(path);
    }

    /**
     * Splits on both slash kinds and trims each token, so "a/../b" and "a\ .. \b" are caught but
     * "a..b" is not.
     */
    private static boolean hasParentSegment(String path) {
        StringTokenizer st = new StringTokenizer(path, "/\\");
        while (st.hasMoreTokens()) {
            if ("..".equals(st.nextToken().trim()))
                return true;
        }
        return false;
    }
}
