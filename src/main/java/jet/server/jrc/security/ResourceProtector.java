/*
 * Guards servlet resources with HTTP Basic or Digest authentication. login is the entry point: it
 * logs request headers with the Authorization value masked, then calls authenticate, which checks
 * the credentials with verifyCredentials. If that check fails, authenticate builds a
 * WWW-Authenticate challenge, and login sends it with a 401 page. The Digest path uses the session
 * to share state between the challenge and the next request: the nonce and opaque values stored
 * there, plus the session's last access time.
 */
package jet.server.jrc.security;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.server.intf.security.SecurityAdapter;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.util.Base64;

public class ResourceProtector
{
  /**
   * Starts from `<scheme> realm="<realm>"` and saves the requested URI in the session under
   * "login.path"; for Digest it appends a nonce and an opaque value and stores both in the
   * session.
   */
  private String buildChallenge(HttpServletRequest request)
  {
    String challenge = new String(authScheme + " realm=\"" + realm + "\"");

    HttpSession session = request.getSession(true);
    session.putValue("login.path",request.getRequestURI());

    challenge = new String(authScheme + " realm=\"" + realm + "\"");

    if(authScheme.equals("Digest")) {
      try {
        // verifyCredentials rebuilds this same string from the remote address, the session's last
        // access time and the fixed suffix, so the nonce matches only while both are unchanged.
        String nonce = getMD5(request.getRemoteAddr()+":"+session.getLastAccessedTime()+":"+"JetReport");
        session.putValue("login.nonce", nonce);
        challenge += ", nonce=\"" + nonce + "\"";

        String opaque = getMD5(InetAddress.getByName(null).getHostAddress());
        session.putValue("login.opaque", opaque);
        challenge += ", opaque=\"" + opaque + "\"";
      } catch (java.net.UnknownHostException e) {
        ServiceLogger.logError(e);
        e.printStackTrace();
      }

    }
    return challenge;
  }

  /**
   * Returns null when the credentials are accepted; otherwise it returns the challenge string that
   * login sends back to the client.
   */
  private String authenticate(HttpServletRequest request, StringBuffer user)
  {
    HttpSession session = request.getSession(true);
    String header = request.getHeader("Authorization");
    if(header != null && verifyCredentials(request, user))
      return null;
    else
    {
      return buildChallenge(request);
    }
  }

  public ResourceProtector(String realm)
  {
    this.realm = realm;
  }

  /**
   * Returns true when authenticated; otherwise it writes a 401 response with the challenge and
   * returns false. The username from the header is appended to user in both cases.
   */
  public boolean login(HttpServletRequest request, HttpServletResponse response, StringBuffer user)
  {
    if (ServiceLogger.isLoggable(4, 1)) {
      for (Enumeration names = request.getHeaderNames(); names.hasMoreElements(); ) {
        String name = (String) names.nextElement();
        String value = request.getHeader(name);
        // credentials are not written to the log
        if (name.equalsIgnoreCase("Authorization"))
          value = "***";
        ServiceLogger.logDebug("ResourceProtector.login @ "+name+" = "+value);
      }
    }

    String challenge = authenticate(request, user);

    if (challenge == null) {
      return true;
    }

    try {
      // Reached only on failure, so the client gets the challenge header and can retry with
      // credentials.
      response.setHeader("WWW-Authenticate", challenge);
      response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
      response.setContentType("text/html");
      PrintStream os=new PrintStream(response.getOutputStream());

      os.println("<html>");
      os.println("<head>");
      os.println("<title>Unauthorized</title>");
      os.println("</head>");
      os.println("<body>");
      os.println("<H1>401 Unauthorized</H1><h2>");
      os.println("<p>");
      os.println("</body>");
      os.println("</html>");

    } catch(IOException e) {
      ServiceLogger.logError(e);
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Appends the claimed username to user before any check, so the caller sees a name even when
   * this method returns false. Any exception is logged and treated as invalid.
   */
  private boolean verifyCredentials(HttpServletRequest request, StringBuffer user)
  {
    String authuser=null, realm=null, nonce=null, opaque=null, response=null;
    String method=request.getAuthType();
    String uri2 = request.getRequestURI();
    String header = request.getHeader("Authorization");
    boolean valid = false;
    if(header == null)
      return false;

    HttpSession session = request.getSession(true);

    try {
      if (!header.startsWith("Basic")) {
        	// With space, comma, equals and quote as delimiters, `Digest username="bob",
        	// realm="r"` yields the tokens Digest, username, bob, realm, r, so each key token is
        	// followed by its value.
        	StringTokenizer st = new StringTokenizer(header, " ,=\"");
        
	        String token;
	        String scheme = st.nextToken();
	        while(st.hasMoreTokens()) {
	          token = st.nextToken();
	          if(token.equals("username"))
	            authuser = st.nextToken();
	          else if(token.equals("realm"))
	            realm = st.nextToken();
	          else if(token.equals("nonce"))
	            nonce = st.nextToken();
	          else if(token.equals("response"))
	            response = st.nextToken();
	          else if(token.equals("opaque"))
	            opaque = st.nextToken();
	        }
        
	        user.append(authuser);
	
	        // The opaque value must match the one stored by buildChallenge before the nonce is
	        // recomputed and compared.
	        String nonce2 = (String)session.getValue("login.opaque");
	        if (nonce2 != null) {
	          if (nonce2.equals(opaque)) {
	            nonce2 = getMD5(request.getRemoteAddr()+":"+session.getLastAccessedTime()+":"+"JetReport");
	            if(nonce2.equals(nonce)) {
	              jet.server.intf.security.SecurityService securityAdapter = UserDataToolkit.getSecurityService(realm);
	              if(securityAdapter.isAdminUser(authuser)) {
	                // the response is the digest of the user's stored password, the method and the uri
	                String password = ServerUtil.decode(securityAdapter.getPassword(authuser));
	                // This stored marker value stands for an empty password when the hash is
	                // computed.
	                if (password.equals("NullPassword.example"))
	                  password = "";
	                // The expected response is MD5(HA1:nonce:HA2), where HA1 hashes user, realm
	                // and password and HA2 hashes the HTTP method and URI.
	                String ha1 = getMD5(authuser+":"+realm+":"+password);
	                String ha2 = getMD5(request.getMethod()+":"+uri2);
	                if (getMD5(ha1+":"+nonce+":"+ha2).equals(response)
	                    && System.currentTimeMillis()-session.getLastAccessedTime()<3*60*1000) {
	                  valid = true;
	                }
	              }
	            }
	          }
	        }
      } else {
        String remoteHost = request.getRemoteHost();
        // Takes everything after the first space, the Base64 credentials, and decodes them as
        // ISO-8859-1.
        String authz = header.substring(header.indexOf(' ') + 1,header.length());
        String string = null;

        try {
          string = new String(Base64.decode(authz),"8859_1");
        } catch (IOException ex) {
          ServiceLogger.logError(ex);
          return false;
        }

        // Splits at the first colon, so "ann:pa:ss" gives user "ann" and password "pa:ss"; with no
        // colon, substring throws and the outer catch returns false.
        int i = string.indexOf(':');

        String userName = string.substring(0,i);
        String passWord = string.substring(i+1,string.length());
        user.append(userName);
        SecurityAdapter securityAdapter = UserDataToolkit.securityAdapter;
        if(securityAdapter.isValidUser(this.realm, userName, passWord)) {
          // Passing the user check is not enough; the user must also be an admin and within the
          // same three-minute window.
          if(securityAdapter.isAdminUser(this.realm, userName)) {
            long lastAccessedTime = session.getLastAccessedTime();
            if(System.currentTimeMillis() - lastAccessedTime<3*60*1000) {
              valid = true;
            }
          }
        }
      }
    } catch(Exception ex) {
      ServiceLogger.logError(ex);
      valid = false;
    }

    return valid;
  }
  
  
  public static String getMD5(String in) {
    // Delegates to the static method of the same name in another class.
    return jet.server.userman.ResourceProtector.getMD5(in);
  }

  String realm;
  /**
   * Default scheme; buildChallenge adds nonce and opaque values only when this is "Digest".
   */
  String authScheme = "Basic";
  public static String SERVER = "<the server>";
}
