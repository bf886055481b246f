package jet.server.jrserver.http;

import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.Authenticator;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.http.BaseHttpUtil;
import jet.server.api.http.HttpExternalAuthorized;
import jet.server.api.http.HttpUserSessionManager;
import jet.server.api.http.TooManyTimesException;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRUserSession;
import jet.server.jrserver.JRUserSessionManager;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.util.Base64;

/**
  * This class manages the HttpSessions as well as the
  * Jet UserSessions associated with the HttpSessions. It has methods
  * to login and logout users as well.
  */
public class JRHttpUserSessionManager extends JRUserSessionManager implements
        HttpUserSessionManager
{
    
    /**
     * usersession tag
     */
    public static final String TAG_JRSESSION = "jrs." + "userssn";
    /**
     * rawsession tag
     */
    public static final String TAG_RAWSESSION = "jrs." + "rawssn";

    /**
     * max Retries is defined as 5
     */
    private int maxRetries = 5;

    /**
     * registered authorization table.
     */
    private Hashtable authorizationRegistry = new Hashtable();
    /**
     * auth Lifetime Millis is defined as 24*60*60*1000
     */
    private long authLifetimeMillis = 24 * 60 * 60 * 1000;
    /**
     * max auth Entries defined as 1024
     */
    private int maxAuthEntries = 1024;
    /**
     * external Authorized
     */
    private HttpExternalAuthorized externalAuthorized = null;
    /**
     * invalidateOnLogout
     */
    private boolean invalidateOnLogout = true;

    /**
     * constructor with parameter <tt>authenticator</tt>
     * @param authenticator
     *      an <tt>Authenticator</Tt> instance is obtained.
     */
    public JRHttpUserSessionManager(Authenticator authenticator)
    {
        // The class named by system property jrs.httpExternalAuthorized is loaded here. If it
        // fails to load, the error is logged and externalAuthorized stays null, so login goes on
        // without the external hook.
        super(authenticator);
        this.invalidateOnLogout = ServerEnv.invalidateHttpSessionWhenLogout();
        String httpExternalAuth = System
                .getProperty("jrs.httpExternalAuthorized");
        if (httpExternalAuth != null && httpExternalAuth.trim().length() > 0)
        {
            try
            {
                externalAuthorized = (HttpExternalAuthorized) (Class.forName(
                        httpExternalAuth.trim()).newInstance());
            } catch (Throwable e)
            {
                ServiceLogger
                        .logError("Error in loading user's HttpExternalAuthorized class: "
                                + httpExternalAuth);
                ServiceLogger.logError(e);
            }
        }
    }

    /**
     * Get User from HttpServletRequest
     * @param httpRequest
     *      a reuqest from browser
     * @return
     *       the user name to return
     */
    public String getUser(HttpServletRequest httpRequest)
    {
        // Never returns null; a request with no session or no user gives "".
        String user = null;
        UserSession userSession = getUserSession(httpRequest);
        if (userSession != null)
            user = userSession.getUserID();
        if (user == null)
            user = "";
        return user;
    }

    /**
     * Send unauthorized response to <tt>HttpServletResponse</tt> to out stream
     * @param httpRequest
     *      a request from browser
     * @param httpResponse
     *      a  response to be written some messsages .
     * @param authType
     *      authority type for the http server access.
     * @param realm
     *      realm site in the program language
     * @throws IOException
     *       if error occurs while writting contents to <tt>HttpServletResponse</tt>
     */
    public void sendUnauthorizedResponse(HttpServletRequest httpRequest,
            HttpServletResponse httpResponse, String authType, String realm)
            throws java.io.IOException
    {
        String rid = "";
        PrintWriter out = null;

        // Makes sure a session with a RawUserSession exists, because getRawSession returns null
        // when there is none.
        decode(httpRequest);
        RawUserSession raw = getRawSession(httpRequest);
        raw.realm = realm;
        // The Digest challenge is stored in the session so the next request's nonce and opaque can
        // be matched against it.
        if (authType.equals("Digest"))
            raw.md5 = new MD5Info(httpRequest);

        // A false result means the external handler has written the response itself.
        if (externalAuthorized != null
                && !externalAuthorized.handleUnAuthenticatedRequest(
                        httpRequest, httpResponse, authType, realm))
            return;

        // MSIE gets a random realm suffix
        if (ServerEnv.isUseNewRealmName())
        {
            // The realm gets a random suffix such as "_4071", so the realm changes with each
            // challenge.
            String userAgent = httpRequest.getHeader("User-Agent");
            if (userAgent != null && userAgent.indexOf("MSIE") != -1)
                rid = "_" + randomDigits();
        }
        httpResponse.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        httpResponse.setHeader("WWW-Authenticate", raw.makeAuthHeader(rid));
        httpResponse.setContentType("text/html");
        out = ServerUtil.getResponseWriter(httpResponse);
        out.println("<html>");
        out.println("<head>");
        out.println("<title>" + JCliResource.getMessage("CS_MSG_110")
                + "</title>");
        out.println("</head>");
        out.println("<body>");
        out.println("<H1>" + "401 " + JCliResource.getMessage("CS_MSG_110")
                + "</H1><h2>");
        out.println("</body>");
        out.println("</html>");
    }

    /**
     * Retrieves a <tt>RawUserSession</tt> object from the HttpServletRequest's <tt>HttpSession</tt>
     * @param httpRequest
     *      <tt>HttpServletRequest</Tt> to get a session ID from it.
     * @return
     *      a RawUserSession object
     */
    private RawUserSession getRawSession(HttpServletRequest httpRequest)
    {
        // Retrieve the HttpSession object
        HttpSession httpSession = null;
        // Returns null when there is no session, no attribute, or the value cannot be read.
        httpSession = httpRequest.getSession(false);
        if (httpSession != null)
        {
            try
            {
                return (RawUserSession) httpSession
                        .getValue(TAG_RAWSESSION);
            } catch (Throwable e)
            {
                ServiceLogger.logError(e);
            }
        }
        return null;
    }

    /**
     * removes a HttpSession from the pool of Hashtable. using the session Id
     * @param session
     *      a HttpSession object
     */
    private void removeAuthorization(HttpSession session)
    {
        try
        {
            if (session != null)
            {
                String jid = session.getId();
                authorizationRegistry.remove(jid);
            }
        } catch (Throwable th)
        {
        }
    }

    /**
     * Logs in a user with an MD5 digest response, without waiting.
     * @return
     *      a <tt>UserSession</tt> returned
     * @throws TooManyUsersException
     *      if there are too many users logged into the server.
     */
    public UserSession loginMD5(String realm, String md5ID, String md5PWD,
            String md5Nonce, String md5URI, String method, Object session)
            throws TooManyUsersException
    {
        // Same as the full overload with isWait false.
        return loginMD5(realm, md5ID, md5PWD, md5Nonce, md5URI, method,
                session, false);
    }

    /**
     * @param httpExternalAuth
     *      external Authorized
     */
    public void setHttpExternalAuthorized(
            HttpExternalAuthorized httpExternalAuth)
    {
        this.externalAuthorized = httpExternalAuth;
    }

    /**
     * Getter of ExternalAuthorized object
     * @return <tt>externalAuthorized</tt>
     *      a HttpExternalAuthorized object is returned.
     */
    public HttpExternalAuthorized getHttpExternalAuthorized()
    {
        return externalAuthorized;
    }

    /**
     * creates a Useer session and register the session
     * @param realm
     *      a realm site
     * @param md5ID
     *      a MD5ID string
     * @param md5PWD
     *      a MD5PWD string
     * @param md5Nonce
     *      a md5Nonce string
     * @param md5URI
     *      a md5URI string
     * @param method
     *      a method string
     * @param session
     *      a session object
     * @param isWait
     *      if wait
     * @return
     *      return a right session object or null.
     * @throws TooManyUsersException
     *      if there are too many users logged into the server
     */
    public UserSession loginMD5(String realm, String md5ID, String md5PWD,
            String md5Nonce, String md5URI, String method, Object session,
            boolean isWait) throws TooManyUsersException
    {
        UserSession us = null;
        String password = null;

        try
        {
            // A RemoteException is logged and treated as no stored password.
            password = UserDataToolkit.securityAdapter.getPassword(realm, md5ID);
        } catch (RemoteException ex)
        {
            if (ServiceLogger.isLoggable(2, 3))
                ServiceLogger.logError(ex, 3);
        }
        // stored encoded, as isValidUser reads it
        password = password == null ? "" : ServerUtil.decode(password);
        // This literal stored value is hashed as an empty password.
        if (password.equals("NullPassword.example"))
            password = "";

        /* Digest response: H(HA1 ":" nonce ":" HA2). */
        String ha1 = CSUtil.getH(md5ID + ":" + realm + ":", password);
        String a2 = method + ":" + md5URI;
        String ha2 = CSUtil.getH(a2, null);
        String a3 = ha1 + ":" + md5Nonce + ":" + ha2;
        String h = CSUtil.getH(a3, null);

        // Only a matching digest reaches login, so a wrong response returns null without counting
        // a login.
        if (md5PWD.equals(h))
        {
            us = login(realm, md5ID, password, session, false, isWait);
        }
        return us;
    }

    /**
     * checkAdminLogin is to check if admin user is logged in
     * @param request
     *      a request send by browser
     * @param realm
     *      a realm site
     * @param props
     *      init the performance parameters
     * @return
     *      is if is successfull
     * @throws TooManyUsersException
     *      if there are too many users logged into the server.
     * @throws TooManyTimesException
     *      if the maximum retry time is over.
     * @throws IOException
     *      if error occurs 
     */
    public boolean checkAdminLogin(HttpServletRequest request, String realm,
            Properties props) throws TooManyUsersException,
            TooManyTimesException, IOException
    {
        UserSession us = getUserSession(request);
        if (us == null)
        {
            RawUserSession raw = getRawSession(request);
            if (raw != null)
            {
                // Five or more recorded retries on the raw session stop any further attempt.
                if (raw.retry >= maxRetries)
                    throw new TooManyTimesException(JCliResource
                            .getMessage("CS_ERR_22"));
            }
            // This flag makes the non-digest path in authenticate check isValidAdminUser before
            // logging in. The flag stays set in the caller's props.
            props.setProperty("isAdmin", "true");
            us = authenticate(request, realm, props);
            if (us != null)
            {
                extractAuthInfo(request, realm, props);
                if (!UserDataToolkit.securityAdapter.isAdminUser(realm, us
                        .getUserID()))
                {
                    // A user who authenticates but is not an admin gets no session stored, and the
                    // session is flagged so the next header is refused.
                    us = null;
                    HttpSession httpSession = request.getSession(true);
                    if (httpSession != null)
                    {
                        markSessionLoggedOut(httpSession);
                    }
                } else
                {
                    storeUserSession(request, us);
                    return true;
                }
            }
        } else
        {
            // Is user sessions allowed?
            if (us.getID() == null)
            {
                // NO ...
                throw new TooManyUsersException(JCliResource
                        .getMessage("CS_ERR_73"));
            } else
            {
                // Authenticate the admin user by calling isAdminUser()
                if (!UserDataToolkit.securityAdapter.isAdminUser(realm, us
                        .getUserID()))
                {
                    // getSession() creates a session if none exists, so the invalidate call always
                    // has a target.
                    HttpSession session = request.getSession(); // obtain the current session
                    session.invalidate(); // invalidate the session
                } else
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * mark the current session was 'logout'-ed.
     * @param httpSession
     *      a http session
     */
    private void markSessionLoggedOut(HttpSession httpSession)
    {
        // All failures are swallowed; marking is best effort and never blocks the login flow.
        try
        {
            if (httpSession != null)
            {
                try
                {
                    String jid = httpSession.getId();
                    LogoutReg logoutReg = (LogoutReg) authorizationRegistry
                            .get(jid);
                    if (logoutReg != null)
                    {
                        logoutReg.markLoggedOut();
                    }
                } catch (Throwable th)
                {
                    ServiceLogger.logError(th);
                }
            }
        } catch (Throwable th)
        {
        }
    }

    /**
     * checks if there is an active session with the HttpServletRequest using the HttpSession's Id
     * @param req
     *      a <tt>HttpServletRequest</tt>
     * @return
     *      if an active session is available.
     */
    private boolean hasActiveAuthorization(HttpServletRequest req)
    {
        boolean b = false;
        try
        {
            // Retrieve the HttpSession object
            HttpSession httpSession = null;
            httpSession = req.getSession(false);
            if (httpSession != null)
            {
                try
                {
                    String jid = httpSession.getId();
                    LogoutReg logoutReg = (LogoutReg) authorizationRegistry
                            .get(jid);
                    // True only between an explicit logout that registered the session and the
                    // first refused header after it.
                    if (logoutReg != null && !logoutReg.isLoggedOut())
                    {
                        b = true;
                    }
                } catch (Throwable th)
                {
                    ServiceLogger.logError(th);
                }
            }
        } catch (Throwable th)
        {
        }
        return b;
    }

    /**
     * register a new session for authorization.
     * @param req
     *      a <tt>HttpServletRequest</tt>
     * @param jid
     *      a session id
     */
    private void registerAuthorization(HttpServletRequest req, String jid)
    {
        try
        {
            // Nothing is recorded for JR clients, so their Authorization headers are never refused
            // after logout.
            if (jid != null && !BaseHttpUtil.isJRClient(req, null))
            {
                authorizationRegistry.put(jid, new LogoutReg());
            }
        } catch (Throwable th)
        {
        }
    }

    /**
     * clear the authorization tables.
     */
    private void purgeAuthorizations()
    {
        try
        {
            synchronized (authorizationRegistry)
            {
                // Nothing happens below 1024 entries. At or above it, entries older than 24 h
                // (86,400,000 ms) are dropped first.
                if (authorizationRegistry.size() >= maxAuthEntries)
                {
                    Enumeration enumeration = authorizationRegistry.keys();
                    while (enumeration.hasMoreElements())
                    {
                        String key = (String) enumeration.nextElement();

                        if ((System.currentTimeMillis() - ((LogoutReg) authorizationRegistry
                                .get(key)).getCreationTime()) > authLifetimeMillis)
                        {
                            authorizationRegistry.remove(key);
                        }
                    }
                    if (authorizationRegistry.size() >= maxAuthEntries)
                    {
                        // If still full, up to 512 entries are removed in Hashtable key order, not
                        // oldest first.
                        int max = maxAuthEntries / 2;
                        enumeration = authorizationRegistry.keys();
                        for (int i = 0; enumeration.hasMoreElements()
                                && i < max; i++)
                        {
                            String key = (String) enumeration.nextElement();
                            authorizationRegistry.remove(key);
                        }
                    }
                }
            }
        } catch (Throwable ee)
        {
            try
            {
                synchronized (authorizationRegistry)
                {
                    // After any error, the table is emptied entirely, but only if it is over the
                    // limit.
                    if (authorizationRegistry.size() > maxAuthEntries)
                    {
                        authorizationRegistry.clear();
                    }
                }
            } catch (Throwable eee)
            {
                eee.printStackTrace();
            }
        }
    }

    /**
     * parse the auth info
     * @param props
     *      performance parameters
     * @return
     *      an <tt>AuthInfo</tt> object is returned
     * @throws IOException
     *      if error occurs. 
     */
    private AuthInfo parseAuthInfo(Properties props) throws IOException
    {
        AuthInfo ai = null;
        String userName = null;
        String password = null;
        // Credentials come from props. An encoded Authorization value is preferred over the
        // separate uid and pwd entries.
        String auth = (String) props.get(CSUtil.TAG_AUTHORIZATION);
        if (auth != null && auth.trim().length() > 0)
        {
            String btuid = null;
            if (CSUtil.getUrlEncoding() != null)
            {
                // Decoded with the configured URL encoding, else ISO-8859-1 ("8859_1" is Java's
                // alias).
                btuid = new String(Base64.decode(auth), CSUtil.getUrlEncoding());
            }
            else
            {
                btuid = new String(Base64.decode(auth), "8859_1");
            }
            int colon = btuid.indexOf(":");
            // The split is at the first colon, so passwords may contain colons. A leading colon
            // (empty user) gives no AuthInfo.
            if (colon > 0)
            {
                userName = btuid.substring(0, colon);
                password = btuid.substring(colon + 1);
            }
        }
        else
        {
            userName = (String) props.get(CSUtil.TAG_AUTH_UID);
            password = (String) props.get(CSUtil.TAG_AUTH_PWD);
            // A user given without a password is treated as having an empty password.
            if (password == null)
                password = "";
        }

        if (userName != null)
        {
            ai = new AuthInfo();
            ai.user = userName;
            ai.password = password;
        }
        return ai;
    }

    /**
     * authenticate an valid user name and creates a new HttpSession with user's credentials.
     * @param request
     *      a request from browser
     * @param realm
     *      realm site
     * @param props
     *      performance parameters
     * @return
     *      an <tt>UserSession</tt> object is returned
     * @throws TooManyUsersException
     *      if there are too many users logged into the server
     * @throws IOException
     *      if error occurs.
     */
    private UserSession authenticate(HttpServletRequest request, String realm,
            Properties props) throws TooManyUsersException, IOException
    {
        // Retrieve the HttpSession object
        UserSession userS = null;

        String authorizedUser = null;
        // An external user takes precedence. Credential login is tried only when there is none or
        // its login fails.
        if (externalAuthorized != null)
        {
            authorizedUser = externalAuthorized.getExternalAuthorizedUser(
                    realm, request);
            if (authorizedUser != null)
            {
                userS = loginExternalAuthorized(realm, authorizedUser, request
                        .getSession(true));
            }
        }
        if (userS == null)
        {
            AuthInfo ai = extractAuthInfo(request, realm, props);

            // Only the exact string "true" enables waiting.
            String isWait = (String) props.get("isWait");
            boolean wait = false;
            if (isWait == null)
            {
                wait = false;
            } else if (isWait.equals("true"))
            {
                wait = true;
            } else
            {
                wait = false;
            }
            if (ai != null)
            {
                // MD5-digested path
                RawUserSession raw = getRawSession(request);
                // A digest is accepted only against the challenge stored in this session: the
                // nonce must match, and opaque must match if sent.
                if (raw != null && ai.digest != null && raw.md5 != null
                        && ai.user != null && ai.digest.response != null
                        && ai.digest.nonce != null
                        && ai.digest.nonce.equals(raw.md5.nonce)
                        && (ai.digest.opaque == null || ai.digest.opaque
                                .equals(raw.md5.opaque)))
                {
                    // The realm and URI come from the stored challenge, not from the realm
                    // argument.
                    userS = loginMD5(raw.realm, ai.user, ai.digest.response,
                            ai.digest.nonce, raw.md5.uri, request.getMethod(),
                            request.getSession(true), wait);
                } else
                {
                    HttpSession httpSession = request.getSession(true);
                    // Not MD5-digested path
                    if (props.getProperty("isAdmin", "false").equals("true"))
                    {
                        if (super.getAuthenticator().isValidAdminUser(realm,
                                ai.user, ai.password))
                        {
                            userS = login(realm, ai.user, ai.password,
                                    httpSession, false, wait);
                        }
                    } else
                    {
                        userS = login(realm, ai.user, ai.password, httpSession,
                                false, wait);
                    }
                    if (userS != null)
                    {
                        // A successful login clears the logout marker. A failed one flags it so
                        // the same header is refused next time.
                        removeAuthorization(httpSession);
                    } else
                    {
                        if (httpSession != null)
                        {
                            markSessionLoggedOut(httpSession);
                        }
                    }
                }
            }
        }
        return userS;
    }

    /**
     * creates a random digit string
     * @return
     *      <tt>String</tt> of four random decimal digits.
     */
    private String randomDigits()
    {
        int len = 4;
        char[] chars = new char[len];
        for (int i = 0; i < len; i++)
            chars[i] = (char) ((int) (Math.random() * 10 + '0'));
        return new String(chars);
    }

    /**
     * Removes expired Sessions (Currently Inactive sessions with time greater than the interval passed in as parameters)
     * It uses the HttpServletRequest object's Current session to obtain the current UserSession object
     * and then places this UserSession in the pool of UserSessions not expired via the putSessions(UserSession us) method
     * @param request
     *      a <tt>HttpServletRequest</tt> object
     */
    public void removeExpiredUserSessions(HttpServletRequest request)
    {
        // Sync on the session lock in the super
        try
        {
            Object lock = null;
            // Each table is scanned under its own lock. A session expires when its idle time
            // exceeds its own max inactive interval.
            synchronized (htSessions)
            {
                UserSession session = null;
                for (Enumeration e = getAllUserSessions(); e.hasMoreElements();)
                {
                    session = (UserSession) e.nextElement();
                    if ((System.currentTimeMillis() - session
                            .getLastAccessTime()) > session
                            .getMaxInactiveInterval())
                    {
                        if (externalAuthorized != null)
                        {
                            // askInvalidate is called for every expired session, even ones not
                            // externally authorized. Only externally authorized sessions can be
                            // kept by a false answer.
                            boolean tInvalid = externalAuthorized
                                    .askInvalidate(session);

                            if (!session.isExternalAuthorized() || tInvalid)
                                logout(request, session);
                        } else
                            logout(request, session);
                    }
                }
            }
            synchronized (htWaitSessions)
            {
                UserSession session = null;
                for (Enumeration e = htWaitSessions.elements(); e
                        .hasMoreElements();)
                {
                    session = (UserSession) e.nextElement();
                    if ((System.currentTimeMillis() - session
                            .getLastAccessTime()) > session
                            .getMaxInactiveInterval())
                    {
                        if (externalAuthorized != null)
                        {
                            boolean tInvalid = externalAuthorized
                                    .askInvalidate(session);

                            if (!session.isExternalAuthorized() || tInvalid)
                                logout(request, session);
                        } else
                            logout(request, session);
                    }
                }
            }

            UserSession session = getUserSession(request);
            if (session != null)
            {
                putSessions(session);
            }
        } catch (Throwable e)
        {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Retrieves UserSession object using the HttpServletRequest object's Current session
     * @param request
     *      a <tt>HttpServletRequest</tt> object
     * @return
     *      a <tt>UserSession</tt> object
     */
    public UserSession getUserSession(HttpServletRequest request)
    {
        // Retrieve the HttpSession object and declare usersession variable
        UserSession userSession = null;
        // Get the current session
        HttpSession httpSession = request.getSession(false);
        if (httpSession != null)
        {
            // an optimization
            String flag = (String) httpSession.getValue("isUserSessionValid");
            // A missing flag still triggers a registry lookup. Any value other than "true" yields
            // a new JRUserSession that is not looked up.
            if (flag == null || "true".equals(flag))
            {
                try
                {
                    // Get the usersessionid using TAG_JRSESSION as key
                    String sessionID = null;
                    sessionID = (String) httpSession.getValue(TAG_JRSESSION);
                    // Use the usersession id you obtained to look up/retrieve the usersession
                    userSession = getUserSession(sessionID);
                } catch (Throwable e)
                {
                    ServiceLogger.logError(e);
                }
            } else
            {
                userSession = new JRUserSession();
            }
        }
        return userSession;
    }

    /**
     * store a authorized user session to the current Http Session
     * @param request
     *      a <tt>HttpServletRequest</tt> object
     * @param us
     *      a <tt>UserSession</tt> object
     */
    private void storeUserSession(HttpServletRequest request, UserSession us)
    {
        HttpSession httpSession = request.getSession(true);
        try
        {
            // Get id of the userSession .. tag it using TAG_JRSESSION
            httpSession.putValue(TAG_JRSESSION, us.getID());
            httpSession.removeValue(TAG_RAWSESSION);
            httpSession.putValue("isUserSessionValid", "true");
        } catch (Throwable e)
        {
            ServiceLogger.logError(e);
        }
    }

    /**
     * stores a new RawUserSession in the request's HttpSession if none is present
     * @param req
     *      a <tt>HttpServletRequest</tt> object
     */
    private void decode(HttpServletRequest req)
    {
        // If no Raw Session available in SessionManager, store one
        if (getRawSession(req) == null)
        {
            HttpSession httpSession = req.getSession(true);
            try
            {
                httpSession.putValue(TAG_RAWSESSION, new RawUserSession());
            } catch (Throwable e)
            {
                ServiceLogger.logError(e);
            }
        }
    }

    /**
     * Checks the HttpServletRequest for a valid login based on UserSession
     * @param httpRequest
     *      a <tt>HttpServletRequest</tt> object
     * @param realm
     *      a realm site
     * @param props
     *      a <tt>Properties</tt> object
     * @return
     *      is success
     * @throws TooManyUsersException
     *      if there are too many users logged into the server
     * @throws TooManyTimesException
     *      if the maximum retry time is over.
     * @throws IOException
     *      if error occurs
     */
    public boolean checkLogin(HttpServletRequest httpRequest, String realm,
            Properties props) throws TooManyUsersException,
            TooManyTimesException, IOException
    {

        // Get a UserSession for the HttpRquest
        UserSession userSession = getUserSession(httpRequest);
        if (userSession == null)
        {
            // Get the RawSession
            RawUserSession raw = getRawSession(httpRequest);
            if (raw != null)
            {
                // Same retry limit as checkAdminLogin. It applies only while no user session is
                // bound.
                if (raw.retry >= maxRetries)
                    throw new TooManyTimesException(JCliResource
                            .getMessage("CS_ERR_22"));
            }
            // Without security, everyone is logged in as the empty user with an empty password.
            if (!super.needSecurity())
            {
                String isWait = (String) props.get("isWait");
                boolean wait = false;
                if (isWait == null)
                {
                    wait = false;
                } else if (isWait.equals("true"))
                {
                    wait = true;
                } else
                {
                    wait = false;
                }

                userSession = login(realm, "", "", userSession, false, wait);
            } else
            {
                userSession = authenticate(httpRequest, realm, props);
            }
            if (userSession != null)
            {
                storeUserSession(httpRequest, userSession);
                return true;
            }
        } else
        {
            // Is user sessions allowed?
            if (userSession.getID() == null)
            {
                // NO ...
                throw new TooManyUsersException(JCliResource
                        .getMessage("CS_ERR_73"));
            } else
            {
                return true;
            }
        }
        return false;
    }

    /**
     * logout the current session from the Http Session specified in the passed in HttpServletRequest
     * @param httpRequest
     *      a <tt>HttpServletRequest</tt> object
     */
    public void logout(HttpServletRequest httpRequest)
    {
        // Purging runs first, so the registry is bounded before logout may add a new entry.
        purgeAuthorizations();
        if (httpRequest.getSession(false) != null)
        {
            logout(httpRequest, getUserSession(httpRequest), true);
        }
    }

    /**
     * logout the current  the Http Session specified in the passed in HttpServletRequest
     * @param httpRequest
     *      a <tt>HttpServletRequest</tt> object
     * @param us
     *      a <tt>UserSession</tt>
     */
    public void logout(HttpServletRequest httpRequest, UserSession us)
    {
        // Does not record a logout marker, so the next Authorization header is accepted.
        logout(httpRequest, us, false);
    }

    /**
     * logout the current  the Http Session specified in the passed in HttpServletRequest
     * @param httpRequest
     *      a <tt>HttpServletRequest</tt> object
     * @param us
     *      a <tt>UserSession</tt>
     * @param mark
     *      if is the case.
     */
    private void logout(HttpServletRequest httpRequest, UserSession us,
            boolean mark)
    {
        if (us != null)
        {
            // The HttpSession is found through the user session ID. Without it, only the
            // server-side logout and notification run.
            HttpSession httpSession = (HttpSession) getExtObj(us.getID());
            if (httpSession != null)
            {
                try
                {
                    httpSession.removeValue(TAG_JRSESSION);
                    if (invalidateOnLogout)
                        httpSession.invalidate();
                } catch (Throwable e)
                {
                    ServiceLogger.logError(e);
                }
                // After invalidation this creates a new session. The logout marker is therefore
                // keyed by the ID the browser sends next.
                HttpSession thisHttpSession = httpRequest.getSession(true);
                // mark the session as logged out
                if (mark)
                {
                    try
                    {
                        registerAuthorization(httpRequest, thisHttpSession
                                .getId());
                    } catch (Throwable e)
                    {
                        ServiceLogger.logError(e);
                    }
                }
            }
            // A session with a null ID was never registered, so the base logout is skipped.
            if (us.getID() != null)
            {
                super.logout(us);
            }
            if (us.isExternalAuthorized() && externalAuthorized != null)
                externalAuthorized.notifyLogout(us);
        }
    }

    /**
     * extract the authorization Information from the given arguments
     * @param request
     *      a <tt>HttpServletRequest</tt> object
     * @param realm
     *      a realm site
     * @param props
     *      a Properties object
     * @return
     *      an AuthInfo object is returned
     * @throws IOException
     *      if error occurs
     */
    private AuthInfo extractAuthInfo(HttpServletRequest request, String realm,
            Properties props) throws IOException
    {
        // Extract Auth-Info

        String AUTHORIZATION = "Authorization";
        AuthInfo aInfo = null;

        String auth = request.getHeader(AUTHORIZATION);
        // a new login
        if (auth != null && auth.length() > 0)
        {
            // The first Authorization header after an explicit logout is refused once, and the
            // marker is flagged. The header after that is accepted.
            if (hasActiveAuthorization(request))
            {
                markSessionLoggedOut(request.getSession(true));
                return null;
            }

            HttpSession httpSession = request.getSession(false);
            // For a new or missing session, credentials from props must parse, or the request is
            // refused and flagged.
            if (httpSession == null || httpSession.isNew())
            {
                // The result from props stays in use when the header below gives nothing, for
                // example a Basic value without a colon.
                aInfo = parseAuthInfo(props);
                if (aInfo == null)
                {
                    markSessionLoggedOut(request.getSession(true));
                    return null;
                }
            }

            auth = auth.trim();
            int index = auth.indexOf(" ");
            // The scheme must be followed by a space. A header with no space, or one starting with
            // a space, yields nothing from the header.
            if (index > 0)
            {
                if (auth.startsWith("Basic"))
                {
                    String authoriz = auth.substring(index).trim();
                    String authedStr = null;
                    if (CSUtil.getUrlEncoding() != null)
                    {
                        authedStr = new String(Base64.decode(authoriz), CSUtil.getUrlEncoding());
                    }
                    else
                    {
                        authedStr = new String(Base64.decode(authoriz), "8859_1");
                    }
                    
                    int index2 = authedStr.indexOf(":");
                    // An empty user name (leading colon) leaves aInfo unchanged.
                    if (index2 > 0)
                    {
                        aInfo = new AuthInfo();
                        aInfo.user = authedStr.substring(0, index2);
                        aInfo.password = authedStr.substring(index2 + 1);
                    }
                } else if (auth.startsWith("Digest"))
                {
                    String userName = null;
                    String pswd = null;
                    String nonce = null;
                    String response = null;
                    String opaque = null;

                    // Assumes exactly one space after "Digest". Parameters are split on commas,
                    // and keys are matched without regard to case.
                    String digest = auth.substring(("Digest" + " ").length());
                    for (StringTokenizer toks = new StringTokenizer(digest,
                            ","); toks.hasMoreTokens();)
                    {
                        String tok = (toks.nextToken()).trim();
                        int idx = tok.indexOf("=");
                        if (idx > 0)
                        {
                            String key = tok.substring(0, idx).trim();
                            String value = tok.substring(idx + 1).trim();
                            if (key.equalsIgnoreCase("username"))
                                userName = CSUtil.removeQuotes(value);
                            else if (key.equalsIgnoreCase("realm"))
                                realm = CSUtil.removeQuotes(value);
                            else if (key.equalsIgnoreCase("nonce"))
                                nonce = CSUtil.removeQuotes(value);
                            else if (key.equalsIgnoreCase("response"))
                                response = CSUtil.removeQuotes(value);
                            else if (key.equalsIgnoreCase("opaque"))
                                opaque = CSUtil.removeQuotes(value);
                        }
                    }

                    // Missing parameters stay null. authenticate then rejects the digest path and
                    // tries a plain login with a null password.
                    MD5Info md5 = new MD5Info();
                    md5.nonce = nonce;
                    md5.opaque = opaque;
                    md5.response = response;
                    aInfo = new AuthInfo();
                    aInfo.user = userName;
                    aInfo.digest = md5;
                }
            }
            // a session reuse
        } else
        {
            aInfo = parseAuthInfo(props);
        }
        return aInfo;
    }
}
