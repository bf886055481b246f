package jet.server.userman;

import guitools.toolkit.JDebug;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.resource.ResourceInfo;
import jet.util.Base64;

/**
 * Guards server pages with HTTP Basic or Digest authentication against one realm. authScheme
 * decides which challenge is sent.
 */
public class ResourceProtector {
   public static String serverName = "<the server>";
   
   ResourceInfo resourceInfo;
   
   /** 
    * MD5 Digest
    */
   private static MessageDigest md5Digest = null;
   
   /**
    * Get MD5 digest engine
    */
   static {
   	// If MD5 is unavailable, md5Digest stays null and the first getMD5 call throws.
   	try {
			md5Digest = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
		} catch (NoSuchAlgorithmException ee) {
			JDebug.WARNING(ee);
		}
   }
   
   /**
    * Process login request and ask the user for password
    * when found out he hasn't been authenticated.
    * 
    * @param request
    * @param response
    * @param user (to pass the information about user's authentication)
    * @return true - login is OK, otherwise false.
    */
   public boolean login(HttpServletRequest request, HttpServletResponse response, StringBuffer user) {
   	// Headers are read and logged only when important-level debug logging is on.
   	if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_IMPORTANT)) {
   		//dump header information
   	   Enumeration enumer = request.getHeaderNames();
   	   while(enumer.hasMoreElements()) {
   		   String key = (String)enumer.nextElement();
   		   String value = request.getHeader(key);
   		   ServiceLogger.logDebug("ResourceProtector.login @ " + key + " = " + value);
   	   }
   	}
   	   	
      // null means the user is authenticated; any other value is the challenge to send back.
      String authorization = authenticate(request, user);
      
      if (authorization == null) {
         return true;
      } else {
         try {
            // Header and status are set before the body, because writing the stream may commit the
            // response.
            response.setHeader("WWW-Authenticate", authorization); //$NON-NLS-1$
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            response.setContentType("text/html"); //$NON-NLS-1$
            PrintStream ps = new PrintStream(response.getOutputStream());
            ps.println("<html>"); //$NON-NLS-1$
            ps.println("<head>"); //$NON-NLS-1$
            ps.println("<title>" + "Unauthorized" + "</title>"); //$NON-NLS-1$ //$NON-NLS-2$
            ps.println("</head>"); //$NON-NLS-1$
            ps.println("<body>"); //$NON-NLS-1$
            ps.println("<H1>" + "401 Unauthorized" + "</H1><h2>"); //$NON-NLS-1$ //$NON-NLS-2$
            ps.println("<p>"); //$NON-NLS-1$
            ps.println("</body>"); //$NON-NLS-1$
            ps.println("</html>"); //$NON-NLS-1$
         } catch (IOException ee) {
            ServiceLogger.logError(ee);
            ee.printStackTrace();
         }
      }
      // Also reached after a failure writing the 401 body.
      return false;
   }   
   
   /**
    * Return resource information related to this user
    * @return ResourceInfo
    */
   public ResourceInfo getResourceInfo() {
      return resourceInfo;
   }
   
   /** HTTP authorization scheme */
   String authScheme = "Basic"; //$NON-NLS-1$

   /** realm name */
   String realmName;
   
   /** realms configuration file */
   String realmsPath;
   
   public ResourceProtector(String realmName) {
      this.realmsPath = ServerEnv.realmsPath;
      this.realmName = realmName;
      
      this.resourceInfo = new ResourceInfoImpl(realmName);
   }   

   public ResourceProtector(String realmsPath, String realmName) {
      this.realmsPath = realmsPath;
      this.realmName = realmName;
      
      this.resourceInfo = new ResourceInfoImpl(realmsPath, realmName);
   }   
   
   /**
    * Check the user's request and send back challenge if the user is unathenticated.
    * @param request
    * @return Authorization string - if not null, please send it back to the browser 
    */
   private String authenticate(HttpServletRequest request, StringBuffer user) { 
      // Ensures a session exists, because the login path, nonce and opaque are kept in it.
      request.getSession(true);

      String authorizationHeader = request.getHeader("Authorization"); //$NON-NLS-1$
      // Without an Authorization header no check is made and a fresh challenge is sent.
      if (authorizationHeader != null && checkCredentials(request, user)) {
         return null;
      } else {
         return createChallenge(request);
      }
   }
   
   /**
    * Build the challenge string and store the login path
    * (and for Digest the nonce and opaque values) in the session.
    * @param request
    * @return challenge for the WWW-Authenticate header
    */
   private String createChallenge(HttpServletRequest request) {
      // For example, scheme "Basic" and realm "admin" give: Basic realm="admin".
      String authorization = new StringBuffer(authScheme).append(" realm=\"").append(realmName).append("\"").toString();  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$

      HttpSession session = request.getSession(true);
      
      String uri = request.getRequestURI();
      // Stored so the Digest check hashes the challenged path, not the URI of the answering
      // request.
      session.putValue("login.path", uri); //$NON-NLS-1$
      
      if (authScheme.equals("Digest")) { //$NON-NLS-1$
      	try {
	         //Apply a nonce -> set into session and authorization string.
	         String nonce = new StringBuffer().append(request.getRemoteAddr()).append(":") //$NON-NLS-1$
	         						.append(session.getLastAccessedTime()).append(":") //$NON-NLS-1$
	         						.append("JetReport")
	         						.toString();
	         nonce = getMD5(nonce);
	         session.putValue("login.nonce", nonce); //$NON-NLS-1$
	         authorization += ", nonce=\"" + nonce + "\""; //$NON-NLS-1$ //$NON-NLS-2$
	         
	         //Apply a opaque string -> set into session and authorization string
	         String opaque = getMD5(InetAddress.getByName(null).getHostAddress());
	         session.putValue("login.opaque", opaque); //$NON-NLS-1$
	         authorization += ", opaque=\"" + opaque + "\""; //$NON-NLS-1$ //$NON-NLS-2$
      	} catch (UnknownHostException e) {
      		ServiceLogger.logError(e);
      		e.printStackTrace();
      	}
      }

      return authorization;
   }
   
   /**
    * Check credential.
    * @param request
    */
   private boolean checkCredentials(HttpServletRequest request, StringBuffer user) {
      // Returns true only for a valid admin user with login permission on this URI; any exception
      // yields false.
      String uri = request.getRequestURI();
      String userPass = request.getHeader("Authorization"); //$NON-NLS-1$
      String userName = null;
      
      if (userPass == null) {
         return false;
      }
      
      HttpSession session = request.getSession(true);
      try {
      	if (userPass.startsWith("Basic")) { //$NON-NLS-1$
      		//Basic
      		request.getRemoteHost();
      		// Drops the scheme word and the following space, leaving the Base64 text.
      		userPass = userPass.substring(userPass.indexOf(' ') + 1,
                     userPass.length());
	      
		         String password = null;
		         try {
		            userPass = new String(Base64.decode(userPass), "8859_1"); //$NON-NLS-1$
		         } catch (IOException ee) {
		         	ServiceLogger.logError(ee);
		            return false;
		         }
		      
		         // Splits at the first colon, so a password may contain colons. Text without a
		         // colon throws and ends as false through the outer catch.
		         userName = userPass.substring(0, userPass.indexOf(':'));
		         password = userPass.substring(userPass.indexOf(':') + 1,
		                     userPass.length());
		
				   // The name is appended before verification, so the caller gets it even on
				   // failure.
				   user.append(userName);
		         if (UserDataToolkit.authenticator.isValidAdminUser(realmName, userName, password)) {
		            long lastAccessedTime = session.getLastAccessedTime();
		            
		            // 180000 ms is 3 minutes since the session was last accessed.
		            if ((System.currentTimeMillis() - lastAccessedTime) < 180000L) {
		               return UserDataToolkit.authenticator.isPermissionOk(realmName, userName, uri, CSUtil.CMD_LOGIN);
		            }
		         }
      	} else {
      		//Digest
      		String nonce = null;
      		String response = null;
      		String opaque = null;
      		
      		// Space, comma, equals sign and quote all delimit. A quoted value containing any of
      		// them is split into several tokens.
      		StringTokenizer tokenizer = new StringTokenizer(userPass, " ,=\""); //$NON-NLS-1$
      		
      		//first token: Digest
      		tokenizer.nextToken();
      		
      		//following tokens are pairs of key and value
      		while (tokenizer.hasMoreTokens()) {
      			// An unlisted key's value is read as the next key. Parsing relies on the listed
      			// keys arriving as key/value pairs.
      			String key = tokenizer.nextToken();
      			
      			if (key.equals("username")) { //$NON-NLS-1$
      				userName = tokenizer.nextToken();
      			} else if (key.equals("realm")) { //$NON-NLS-1$
      				// the protector's own realm is used; the value is only skipped
      				tokenizer.nextToken();
      			} else if (key.equals("nonce")) { //$NON-NLS-1$
      				nonce = tokenizer.nextToken();
      			} else if (key.equals("response")) { //$NON-NLS-1$
      				response = tokenizer.nextToken();
      			} else if (key.equals("opaque")) { //$NON-NLS-1$
      				opaque = tokenizer.nextToken();
      			}
      		}
      		
      		user.append(userName);
		         	boolean result = false;
		         	boolean result2 = false;
		         	// Both opaque and nonce must equal the values stored when the challenge was
		         	// made.
		         	String opaque2 = (String)session.getValue("login.opaque"); //$NON-NLS-1$
		         	
		         	//get opaque string and verify it
		         	if (opaque2  != null && opaque2.equals(opaque)) {
	         			result = true; 
		         	}
		         	
		         	//get nonce and verify it
		         	String nonce2 = (String)session.getValue("login.nonce"); //$NON-NLS-1$
		         	
		         	if (nonce2 != null && nonce2.equals(nonce)) {
		         		result2 = true;
		         	}		         	

		         if (result && result2) {
		         	//authenticate user
		         	UserImpl userObj = (UserImpl)Realm.get(realmName).getUser(userName);
		         	// A missing user gives an empty password.
		         	String password = (userObj != null) ? userObj.passwordInfo.getName() : ""; //$NON-NLS-1$
		         	
		         	// HA1 is MD5(user:realm:password), HA2 is MD5(method:login path), and the
		         	// expected response is MD5(HA1:nonce:HA2), with no qop or cnonce.
		         	String ha1str = new StringBuffer().append(userName).append(":") //$NON-NLS-1$
		         				.append(realmName).append(":").append(password).toString(); //$NON-NLS-1$
		         	String ha1 = getMD5(ha1str);
		         	String ha2 = new StringBuffer().append(request.getMethod())
		         					.append(":").append((String)session.getValue("login.path")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
		         	ha2 = getMD5(ha2);
		         	String ha3 = getMD5((new StringBuffer()).append(ha1).append(":") //$NON-NLS-1$
		         					.append((String)session.getValue("login.nonce")).append(":")  //$NON-NLS-1$//$NON-NLS-2$
		         					.append(ha2)
		         					.toString());
		         	
		         	long lastAccessedTime = session.getLastAccessedTime();
		            boolean result3 = UserDataToolkit.authenticator.isValidAdminUser(realmName, userName, password);
		            boolean result4 = ha3.equals(response);
		            // Applies the same 3-minute window as the Basic path.
		            boolean result5 = (System.currentTimeMillis() - lastAccessedTime) < 180000L;
		            
		            if (result3 && result4 && result5) {
		               return UserDataToolkit.authenticator.isPermissionOk(realmName, userObj.getName(), uri, CSUtil.CMD_LOGIN);
		            }
		         }		      
      	}
      } catch (Exception ie) {
      	ServiceLogger.logError(ie);
      }
      return false;
   }
   
   /**
    * Get the MD5 string of a String.
    * @param str - original string.
    * @return String - MD5 string.
    */
   public static String getMD5(String str) {
   	byte[] hash;
   	// A MessageDigest holds state, so the shared instance is locked for each digest(), which also
   	// resets it.
   	synchronized (md5Digest) {
	   	try {
				hash = md5Digest.digest(str.getBytes("8859_1")); //$NON-NLS-1$
			} catch (UnsupportedEncodingException e) {
				// Falls back to the platform default charset.
				hash = md5Digest.digest(str.getBytes());
			}
   	}
		
		StringBuffer value = new StringBuffer(hash.length * 2);
		for (int i = 0; i < hash.length; i++) {
			// Masking with 0xff maps signed bytes to 0–255, and one-digit values get a leading
			// zero. For example, 0x0a becomes "0a", giving 32 characters for MD5.
			String hex = Integer.toHexString(hash[i] & 0xff);
			if (hex.length() == 1) {
				value.append('0');
			}
			value.append(hex);
		}
		
		return value.toString();
   }
}
