/*
 * Runs a remote-control servlet that turns HTTP requests into named actions and hands them to
 * handler classes. init reads class names from rc.properties in the bin folder, asks each class
 * for its actions, and maps each upper-cased action name to that class. doGet and doPost take the
 * action from a "button…" or "image….x/.y" parameter name; for GET with no such parameter, the
 * action comes from the URL path instead. dispatch enforces the session limit and login, then runs
 * built-in actions such as logout, gc, local on/off, shutdown and restart before dispatchAction
 * creates the mapped handler. GET also serves files from the images and help folders. The shared
 * state is the tracked session list, the referer prefix and the initialized flag, and no request
 * is served until init has finished.
 */
package jet.server.servlets;

import guitools.toolkit.JDebug;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

import jet.Env;
import jet.JSvrResource;
import jet.server.EventListener;
import jet.server.JREntServer;
import jet.server.ServerEnv;
import jet.server.ServerEnvBuilder;
import jet.server.api.http.HttpUtil;
import jet.server.intf.security.SecurityAdapter;
import jet.server.jrc.security.ResourceProtector;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.rc.ActionProcessor;
import jet.server.rc.HomeProcessor;
import jet.server.rc.RcToolkit;
import jet.server.util.ServerUtil;

public class RcServlet extends HttpServlet {
	
	
	/**
	 * Session attribute under which checkLogin stores the StringBuffer holding the logged-in user
	 * name.
	 */
	public static final String USER_KEY = "rcUser";
	/**
	 * Once the tracked sessions reach this count, dispatch answers 503 to every request, including
	 * those from sessions already logged in, because the check comes before the session lookup.
	 */
	protected int maxSession = 250;
	/**
	 * Sessions that passed checkLogin; destroy sets it to null, which is why every use checks for
	 * null first.
	 */
	protected Vector sessions = new Vector();
	/**
	 * Idle limit in milliseconds (3 × 60 × 1000 = 180000); removeExpiredSessions drops a session
	 * idle longer than this, so its next request must log in again.
	 */
	protected long checkTime = 3 * 60 * 1000;
	/**
	 * Handlers whose processEvent is running; destroy waits up to 15 seconds for this to empty.
	 */
	protected Vector handlers = new Vector();
	/**
	 * URI prefix that doGet strips to get the resource path; fixed for the admin server, otherwise
	 * the shortest request URI seen so far.
	 */
	protected String referer = null;
	
	private ServletContext servletContext;
	private boolean isAdminServer;
	/**
	 * Set only after rc.properties has been read completely and resourceProtector exists; until
	 * then both doGet and doPost answer with sendInitError.
	 */
	private boolean initialized = false;
	/**
	 * Raised by each init and lowered by destroy; sendInitError uses it to tell "never
	 * initialized" from "initialization failed".
	 */
	private int initCount = 0;

	/**
	 * Upper-cased action name to handler Class, filled by init and read by dispatchAction.
	 */
	protected Hashtable htProcessor = new Hashtable();
	
    private ResourceProtector resourceProtector = null;

    /**
     * Set from Env.getReportHome() in init, so it stays null when that call returns null, even if
     * a fallback home property is found.
     */
    String reportHome = "";
    boolean active = false;
    
     /** 
     * Process POST request
     */
    protected void doPost (HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException {

		// Any Throwable is only logged here, so a failing request ends without this method writing
		// anything more to the response.
		try{
			if (!initialized) {
				sendInitError(resp);
				return;
			}
			updateReferer(req);
			JDebug.INFO("");
			
			Properties requestProps = new Properties();
			// Copies every parameter into requestProps and returns the action name; without a
			// button or image parameter the POST is logged and ends with no response body.
			String action = extractAction(req, requestProps);
			if (action == null) {
				ServiceLogger.logError("RcServlet Expect ACTION name/value!");
				JDebug.INFO("Expect ACTION name/value!");
				return;
			}
			dispatch(action, requestProps, req, resp);
		}
		catch (Throwable t) {
			ServiceLogger.logError(t);
		}
    }
    
    /**
     * Writes a fixed confirmation inside a small HTML table via RcToolkit, with the server name as
     * title and the static referer that updateReferer last published.
     */
    public void responseGCMessage(HttpServletRequest req, HttpServletResponse resp, boolean adminServer) throws IOException {
    	String htmlContent;
    	
    	
        htmlContent = "Garbage Collect OK!";
  		
  		String header="";
  		
  		header+=" &nbsp;<table border=\"0\" width=\"100%\" height=\"64\">";
  		header+="  <tr>";
  		header+="   <td width=\"100%\" height=\"16\" align=\"left\"><small><font face=\"Arial\">&nbsp;&nbsp; "+htmlContent+"</font></small></td>";
  		header+="  </tr>";
  		header+="  <tr>";
  		header+="   </td>";
  		header+="  </tr>";
  		header+=" </table>";
  		header+="</form>";

		
		
        RcToolkit.writeResponse(
    			resp,
    			ActionProcessor.getReferer(),
    			adminServer,
                header, 
                JSvrResource.getMessage("SERVERNAME"));

    }
    
    /**
     * Removes and invalidates the caller's session under the servlet lock, then stops the server
     * and ends the JVM; false is returned only if an Exception is thrown first, so the caller can
     * fall back to the home action.
     */
    private boolean shutdown(HttpServletRequest req) {
		synchronized (this) {
			HttpSession session = req.getSession(true);
			if (sessions != null) {
				sessions.removeElement(session);
			}
			session.invalidate();
		}
		try{
			JREntServer.shutdownServer();
			ServiceLogger.logEvent("RcServlet host:" 
            		+ req.getHeader("Host") + " user:" + req.getRemoteUser()
            		+ " Shutdown server");
			System.exit(0);
			return true;
		}
		catch(Exception e){
			ServiceLogger.logError(e);
		}
		return false;
    }

    private void dispatch(
    	String action,
    	Properties requestProps, 
    	HttpServletRequest req, HttpServletResponse resp
    ) 
    	throws IOException
    {
    	// The header loop always runs; only the debug log call inside it depends on the log level.
    	Enumeration keys = req.getHeaderNames();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = req.getHeader(key);
			if (ServiceLogger.isLoggable(4, 1) == true){
				ServiceLogger.logDebug("RcServlet.dispatch @ " + key + " = " + value);
			}
		}
		
		if (ServiceLogger.isLoggable(4, 1) == true){
			ServiceLogger.logDebug("RcServlet.dispatch @ action = " + action);
		}
		
		if (action == null) {
			return;
		}
		
		if (isAdminServer && action.equalsIgnoreCase("localshutdown")) {
			String requestURL = HttpUtils.getRequestURL(req).toString();
			int locIdx = requestURL.indexOf("://");
			if (locIdx > 0
				&&requestURL.substring(locIdx+3).startsWith("127.0.0.1")
				&& "127.0.0.1".equals(req.getRemoteAddr())) {
				if(shutdown(req)) {
					return;
				}
			}
			action = HomeProcessor.IDS_REQUEST_HOME;
		}
		
		// Pruning first keeps idle sessions from counting against maxSession.
		removeExpiredSessions();
		
		if (sessions != null && sessions.size() >= this.maxSession) {
			ServiceLogger.logEvent("RcServlet Server overloads: "
								   + "maxSession=" + maxSession, 2);
			resp.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE,
						   "Server overloads.  Please retry later."); 
			return;
		}
		
		// getSession(true) creates a session when none exists; a session not yet tracked must pass
		// checkLogin, and on false dispatch stops with whatever checkLogin produced.
		HttpSession session = req.getSession(true);
		if (sessions != null && !sessions.contains(session)) {
			if ( ! checkLogin(session,req,resp) )
				return;
		}
		
		// A missing or zero login counter makes this write the logout message page, and processing
		// still continues with the action below.
		Integer nCounter = (Integer) session.getValue("RcServlet.login.counter");
		if (nCounter == null) {
			printLogoutMessage(req, resp, this.isAdminServer);
		}
		else if (nCounter.intValue() == 0)
		{
			printLogoutMessage(req, resp, this.isAdminServer);
		}
		
		// Logout writes the message, drops the session from tracking and invalidates it under the
		// lock; an invalidate failure (such as an already invalid session) is only logged.
		if (action.equalsIgnoreCase("Logout")
		) {
			synchronized (this) {
				printLogoutMessage(req, resp, this.isAdminServer);
				if (sessions != null) {
					sessions.removeElement(session);
				}
				try{
					session.invalidate();
				}
				catch(Throwable e){
					ServiceLogger.logError(e);
				}
				ServiceLogger.logEvent("RcServlet host:" + req.getHeader("Remote_Addr") + "/" 
		                               + req.getHeader("Host") + " user:" + req.getRemoteUser()
		                               + " Logout");
			}
			return;
		}
		else if (action.equalsIgnoreCase("gc"))
		{
			// Unlike Logout, gc does not return, so after the confirmation the action "gc" still
			// goes on to dispatchAction's handler lookup.
			System.gc();
			System.gc();
			System.gc();
			System.runFinalization();
			responseGCMessage(req, resp, this.isAdminServer);
		}
		
		// Calls setLocalOnly on the admin server object by reflection, passing true for "localon"
		// (ends with "n") and false for "localoff"; a reflection failure falls back to home, but a
		// missing attribute throws past these catches to the doGet/doPost catch.
		if (action.equalsIgnoreCase("localon")
			||action.equalsIgnoreCase("localoff")) {
			try {
				Object httpAdminSvr = servletContext.getAttribute(ServerEnv.ID_ADMINSERVER);
					httpAdminSvr.getClass().getMethod("setLocalOnly", new Class[] { boolean.class })
					.invoke(httpAdminSvr, new Object[] {
						new Boolean(action.endsWith("n"))
					});
					
				ServiceLogger.logEvent("RcServlet local " + (action.endsWith("n")?"on":"off"));
				return;
			} catch(NoSuchMethodException e) {
				ServiceLogger.logError(e);
			} catch (IllegalAccessException e) {
				ServiceLogger.logError(e);
			} catch (InvocationTargetException e) {
				ServiceLogger.logError(e);
			}

			action = HomeProcessor.IDS_REQUEST_HOME;
		}
		
		// These actions exist only on the admin server; elsewhere they reach dispatchAction
		// unchanged.
		if (isAdminServer) {
			if (action.equalsIgnoreCase("shutdown")) {
				printLogoutMessage(req, resp, this.isAdminServer);
				if(shutdown(req)) {
					return;
				}
				action = HomeProcessor.IDS_REQUEST_HOME;
			}
			else if (action.equalsIgnoreCase("admin")) {
				// On success, "admin" returns without writing a response.
				if( startAdminTool()) {
					return;
				}
				action = HomeProcessor.IDS_REQUEST_HOME;
			}
			else if (action.equals("Restart")) {
				restartServer();
				action = HomeProcessor.IDS_REQUEST_HOME;
			}else if (action.equals("jspRestart")) {
				restartServer();
				HttpUtil.getHttpRptServer().getAdminService().getSecurityAdminService().setCurRealm(null);
	            String htmlContent = "<script>top.location.reload()</script>";	
	            RcToolkit.writeResponse(
	                    		resp,
	                    		ActionProcessor.getReferer(),
	                    		isAdminServer,
	                            htmlContent, 
	                            JSvrResource.getMessage("SERVERNAME"));
			}
		}
		
    	dispatchAction(action, requestProps, req, resp);
    }
    
    /**
     * Counts login attempts in the session: failures one to three raise the counter from 0 to 3,
     * and the fourth failure, seeing 3, sends 403 and invalidates the session, so the next request
     * starts again at 0. On success the user is stored, the counter is raised and the session is
     * tracked.
     */
    private boolean checkLogin( HttpSession session, 
    							HttpServletRequest req, 
    							HttpServletResponse resp)
    	throws IOException {
		
		Integer nCounter = (Integer) session.getValue("RcServlet.login.counter");
		if (nCounter == null) {
			nCounter = new Integer(0);
			session.putValue("RcServlet.login.counter", new Integer(0));
		}
				
    	StringBuffer user = new StringBuffer();
        if (resourceProtector.login(req, resp, user) == false) {
            ServiceLogger.logEvent("RcServlet host:" + req.getHeader("Remote_Addr") + "/" 
            			+ req.getHeader("Host") + " login failed: retry="
            			+ nCounter.intValue(), 3);
        	// Reached on the fourth failed attempt.
        	if (nCounter.intValue() == 3) {
        		resp.sendError(HttpServletResponse.SC_FORBIDDEN);
        		session.invalidate();
        	}
        	else {
        		session.putValue("RcServlet.login.counter", new Integer(nCounter.intValue() + 1));
        	}
        	
        	return false;
    	}
    	    	
    	ServiceLogger.logEvent("RcServlet host:" + req.getHeader("Remote_Addr") + "/" + req.getHeader("Host")
    						   + " RemoteUser:" + req.getRemoteUser() 
                               + " User:" + user.toString() + " login");
    	
    	session.putValue(USER_KEY, user);
    	session.putValue("RcServlet.login.counter", new Integer(nCounter.intValue() + 1));
        if (sessions != null) {
			sessions.addElement(session);
		}

        String agent = req.getHeader("User-Agent");
        
		// Because && binds tighter than ||, a User-Agent containing "CommandSender" skips the
		// expiry check. For others, an expired password writes a warning and returns false,
		// although the session is already tracked and later requests skip checkLogin.
		if(agent != null && agent.indexOf("CommandSender") >=0
			|| !checkExpire(resp,ServerEnv.getActiveRealm(), user.toString())) {
			return true;
		}else{
			return false;
		}
    }
    
    /**
     * Asks the security adapter whether the user's password has expired; a RemoteException is
     * logged and counts as not expired. When expired, it writes a page with an OK button.
     */
    private boolean checkExpire(HttpServletResponse resp,String realmName,String uname){
    	SecurityAdapter sa = UserDataToolkit.securityAdapter;
		boolean bExpire = false;
        try {
        	bExpire = sa.checkExpire(realmName,uname);
		} catch (RemoteException e) {
			if(ServiceLogger.isLoggable(2, 3) == true){
				ServiceLogger.logError(e,3);
			}
		}
		if(bExpire) {
			try {
	            String header="&nbsp;<form method=\"POST\">";
	            header+=" <table border=\"0\" width=\"100%\" height=\"64\">";
	            header+="  <tr>";
	            header+="   <td width=\"100%\" height=\"16\" align=\"left\"><small><font face=\"Arial\">";
	            header+="   &nbsp;&nbsp; Your password has expired.  Please change a new one.</font></small></td>";
	            header+="  </tr>";
	            header+="  <tr>";
	            header+="   <td width=\"100%\" height=\"36\" valign=\"bottom\" align=\"left\">&nbsp; ";
	            // The button's name is "button" plus the home action id, so submitting it makes
	            // extractAction return the home action.
	            header+="   <input type=\"submit\" value=\" OK \" name=\"button"+HomeProcessor.IDS_REQUEST_HOME+"\"></td>";
	            header+="  </tr>";
	            header+=" </table>";
	            header+="</form>";
		    	
		        RcToolkit.writeResponse(
		        		resp,
		        		ActionProcessor.getReferer(),
		        		true,
		                header, 
		                "Warning");
			} catch (IOException e) {
				ServiceLogger.logError(e);
			}
		}
		return bExpire;
    }
    
    /**
     * Sets the restart flag and calls restart() on the server attribute by reflection. It then
     * replaces that attribute with the admin server's getServer() result, so later lookups such as
     * startAdminTool reach the new object. A reflection failure logs and skips the remaining
     * steps.
     */
    private void restartServer() {
		try {
			ServerEnv.setRestart();
			Object httpSvr = servletContext.getAttribute(ServerEnv.ID_SERVER);
			httpSvr.getClass().getMethod("restart",new Class[]{}).invoke(httpSvr, new Object[] {});
			
			Object httpAdminSvr = servletContext.getAttribute(ServerEnv.ID_ADMINSERVER);
			Method m = httpAdminSvr.getClass().getMethod("getServer", new Class[0]);
			servletContext.setAttribute(ServerEnv.ID_SERVER, m.invoke(httpAdminSvr, new Object[]{}));
			
			ServiceLogger.logEvent("RcServlet Server restarted");
		} catch (NoSuchMethodException e) {
			ServiceLogger.logError( e);
		} catch (IllegalAccessException e) {
			ServiceLogger.logError(e);
		} catch (InvocationTargetException e) {
			ServiceLogger.logError(e);
		}
    }
    
    /**
     * Waits up to 15 seconds for running handlers to finish, then empties and nulls the session,
     * handler and processor collections; only the admin server closes all logs.
     */
    public void destroy()
	{
		JDebug.INFO("RcServlet is being destroyed...");
		ServiceLogger.logEvent("RcServlet is being destroyed", 2);
    	long now = System.currentTimeMillis();
    	while(handlers.size() > 0) {
    		//Delay for destroyed event processor
    		if(System.currentTimeMillis()-now > 15 * 1000) { //15S
    			break;
    		}
    	}
    	// Pairs with the increment in init, so a later init counts from the value left here.
    	initCount--;
    	
    	try{
    		super.destroy();
    	}
    	catch(Throwable e){
    		ServiceLogger.logError(e);
    	}
    	
        if (sessions != null) {
    		sessions.removeAllElements();
    	}
        
    	sessions = null;
    	
    	handlers.removeAllElements();
    	handlers = null;
    	htProcessor.clear();
    	htProcessor = null;

		ServiceLogger.logEvent("RcServlet is destroyed", 2);
		if (isAdminServer) {
			ServiceLogger.closeAll();
		}
	}
    
    
    /**
     * On the admin server the prefix is always "/jradmin". Elsewhere the shortest URI wins: after
     * "/rc/images/a.gif" then "/rc", referer becomes "/rc". The value is published as a static on
     * ActionProcessor, which the response writers read.
     */
    private void updateReferer(HttpServletRequest req) {
    	if (this.isAdminServer) {
    		this.referer = "/jradmin";
    	}
    	else {
			String uri = req.getRequestURI();
			if (referer == null){
				referer = uri;
			}else{
				if (referer.length() > uri.length()){
					referer = uri;
				}
			}
    	}
    	
    	ActionProcessor.setReferer(referer);
    	
    	if (ServiceLogger.isLoggable(4, 1) == true){
    		ServiceLogger.logDebug("RcServlet.setReferer @ referer = " + referer);
    	}
    }
    
   
	/**
	 * initCount above zero means init ran but did not set initialized; zero means init never ran,
	 * or was undone by destroy.
	 */
	private void sendInitError(HttpServletResponse resp) throws IOException {
		String errmsg = null;
		if (initCount > 0) {
			errmsg = ("RcServlet initialization failed!");
		}
		else {
			errmsg = ("RcServlet does not initialize!");
		}
		resp.setContentType("text/html");
		PrintStream out = new PrintStream(resp.getOutputStream());
    				
		out.println("<html>");
		out.println("<head>");
		out.println("<title>Internal Server Error</title>");
		out.println("</head>");
		out.println("<body>");
		out.println("<h1>500 Internal Server Error</h1><p>");
		out.println(errmsg);
		out.println("<p>");
		out.println("</body>");
		out.println("</html>");
		JDebug.INFO(errmsg);
		ServiceLogger.logError(errmsg);
		
	}
    
    /**
     * Calls setBackground(false) on the server attribute by reflection; false on a reflection
     * failure, so dispatch falls back to home.
     */
    private boolean startAdminTool() {
		try {
			Object httpSvr = servletContext.getAttribute(ServerEnv.ID_SERVER);
			httpSvr.getClass().getMethod("setBackground", new Class[] { boolean.class })
					.invoke(httpSvr, new Object[] {
						new Boolean(false)
					});
			ServiceLogger.logEvent("RcServlet start administration tool", 2);
			return true;
		} catch(NoSuchMethodException e) {
			ServiceLogger.logError(e);
		} catch (IllegalAccessException e) {
			ServiceLogger.logError(e);
		} catch (InvocationTargetException e) {
			ServiceLogger.logError(e);
		}
		
		return false;
    }
    
    
	/**
	 * The for-update clause copies each parameter into requestProps after its body runs. The last
	 * matching name decides the action: "buttonLogout" gives "Logout" and "imageRestart.x" gives
	 * "Restart". A bare "button" is ignored by the length check, and "image.x" yields an empty
	 * action.
	 */
	private String extractAction(HttpServletRequest req, Properties requestProps) {
    	
		if (requestProps == null) {
			return null; 
		}
    	
        Enumeration e;
        String action = null;
        String propName = null;
        String propValue;

        for (e = req.getParameterNames();
            e.hasMoreElements();
            requestProps.put(propName, propValue)) {
            propName = (String) e.nextElement();
            propValue = req.getParameter(propName);
            if (ServiceLogger.isLoggable(4, 1) == true) {
            	ServiceLogger.logDebug("RcServlet.getReqProps @ " + propName + " = " + propValue);
            }
            if (propName.length() > 6
                && propName.substring(0, 6).equalsIgnoreCase("button")) {
                action = propName.substring(6);
            } else if (
                propName.length() > 5
                    && propName.substring(0, 5).equalsIgnoreCase("image")
                    && (propName.endsWith(".x")
                    	|| propName.endsWith(".y")
                        || propName.endsWith(".X")
                        || propName.endsWith(".Y"))) {
                action = propName.substring(5, propName.indexOf("."));
            }
        }
        
    	return action;
    }

    private void dispatchAction(
    	String action,
    	Properties requestProps,
    	HttpServletRequest req, 
    	HttpServletResponse resp
    ) throws IOException {
        // "requestFrame" is matched case-sensitively, "RequestLeftFrame" in any case; both write a
        // frame page directly.
        if (action.equals("requestFrame")) {
        	RcToolkit.writeHomeResponse(resp, referer, isAdminServer,"","");
         	return;
        } else if (action.equalsIgnoreCase("RequestLeftFrame")) {
        	RcToolkit.writeLeftFrameResponse(resp, referer, isAdminServer,"","");
         	return;
        }

        //Trim parameters
        if (action.indexOf("?") != -1) {
            action = action.substring(0, action.indexOf("?"));
        }
        
        //Find Event Listeners
        Class c = (Class) this.htProcessor.get(action.toUpperCase());
        
        try {
        	if (c != null) {
				// Each request gets a fresh instance from the class's no-argument constructor; the
				// class must also be an ActionProcessor, or the cast throws to the doGet/doPost
				// catch.
				ActionProcessor handler = (ActionProcessor) c.newInstance();
				handlers.addElement(handler);
				
				handler.processEvent(action, requestProps, req, resp);
				
				handlers.removeElement(handler);
			} else {
				ServiceLogger.logError("No event processor for action=" + action + "!");
			}
		} catch (InstantiationException ex) {
			ServiceLogger.logError("New instance of class " + c + " failed!");
		} catch (IllegalAccessException ex) {
			ServiceLogger.logError(ex);
		}
    }
        
    /**
     * Reads the file as ISO-8859-1 and finds tags on a lower-cased copy, but cuts the text from
     * the original. For "<title>Help</title><body bgcolor=x>Hi</body>", the title is "Help" and
     * the body is "Hi". A file lacking these tags makes substring throw, and that reaches doGet's
     * catch.
     */
    private void sendHtmlFile(HttpServletRequest req, HttpServletResponse resp, String htmlFile) throws IOException {


		try{
			String htmlContent = "";
			String bodyStart = "";
			File f = new File(htmlFile);
			if (!f.exists()){
				String errmsg = JSvrResource.getMessage("SLT_ERR_79", (Object) htmlFile);
		        
		        RcToolkit.writeResponse(
		        		resp,
		        		referer,
		        		isAdminServer,
		        		errmsg, 
						"File Not Found");
				ServiceLogger.logError("RcServlet File " + htmlFile
									   + " does not exist!");
				JDebug.INFO("File " + htmlFile + " does not exist!");
				return;
			}

			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "8859_1"));

			String title;
			try{
				String line;
				while((line = in.readLine()) != null){
					htmlContent += line + "\n";
				}
				int start;
		        int end;
		        String lowerContent = htmlContent.toLowerCase();
		        start = lowerContent.indexOf("<title>") + 7;
		        end = lowerContent.indexOf("</title>", start);
		        title = htmlContent.substring(start, end);
		        start = lowerContent.indexOf("<body", end + 8);
		        // Skipping past "<body" means the next ">" is the one that closes the body tag, so
		        // its attributes are left out.
		        start = lowerContent.indexOf(">", start + 5) + 1;
		        end = lowerContent.indexOf("</body>", start);
		        bodyStart = htmlContent.substring(start, end);
			}
			catch (IOException e){
				ServiceLogger.logError("RcServlet Reading image " + htmlFile + " failed!");
				JDebug.INFO("Reading image " + htmlFile + " failed!");
				in.close();
				return;
			}

			in.close();
	        RcToolkit.writeResponse(
	        		resp,
	        		referer,
	        		isAdminServer,
	        		bodyStart, 
	        		title);
		}
		catch (FileNotFoundException e){
			ServiceLogger.logError("RcServlet file " + htmlFile + " does not exist.");
			JDebug.INFO("RcServlet file " + htmlFile + " does not exist.");
		}
    }
    
    /**
     * Sends any file with content type image/gif, sizing the body from available() and reading it
     * into one buffer; a missing file is only logged.
     */
    private void sendFile(HttpServletRequest req, HttpServletResponse resp, String imageFile) throws IOException {

		try
		{
			File f = new File(imageFile);
			if (!f.exists()){
				ServiceLogger.logError("RcServlet Image " + imageFile
									   + " does not exist!");
				JDebug.INFO("Image " + imageFile + " does not exist!");
				return;
			}

			resp.setContentType("image/gif");
			
			try {
				// If the not-modified check itself fails, the error is logged and the full file is
				// sent anyway.
				if (ServerUtil.isFileNotModified(f, req, resp)) {
					return;
				}
			}
			catch (Throwable t) {
				ServiceLogger.logError(t);
			}

			FileInputStream fin = new FileInputStream(f);
			int length = fin.available();
			resp.setContentLength(length);

			
			BufferedOutputStream out = new BufferedOutputStream(resp.getOutputStream());
			byte[] buf = new byte[length];
			try{
				fin.read(buf);
			}
			catch (IOException e){
				ServiceLogger.logError("RcServlet Reading image " + imageFile + " failed!");
				JDebug.INFO("Reading image " + imageFile + " failed!");
				fin.close();
				out.close();
				return;
			}

			out.write(buf, 0, length);
			out.flush();
			out.close();
			fin.close();
		}
		catch (FileNotFoundException e){
			ServiceLogger.logError("RcServlet Image " + imageFile + " does not exist.");
			JDebug.INFO("RcServlet Image " + imageFile + " does not exist.");
		}
    }
    
    /**
     * Writes a fixed shut-down notice; dispatch uses it for logout, shutdown and a missing login
     * counter alike.
     */
    public void printLogoutMessage(
       HttpServletRequest req, HttpServletResponse resp, boolean bAdminTool
	)
        throws IOException
    {
        String htmlContent = "";	
        htmlContent = "JReport Enterprise Server has been successfully shut down.";
  		String header="";
  		
  		header+=" &nbsp;<table border=\"0\" width=\"100%\" height=\"64\">";
  		header+="  <tr>";
  		header+="   <td width=\"100%\" height=\"16\" align=\"left\"><small><font face=\"Arial\">&nbsp;&nbsp; "+htmlContent+"</font></small></td>";
  		header+="  </tr>";
  		header+="  <tr>";
  		header+="   </td>";
  		header+="  </tr>";
  		header+=" </table>";
  		header+="</form>";

		
			
		
        RcToolkit.writeResponse(
        		resp,
        		ActionProcessor.getReferer(),
        		bAdminTool,
                header, 
                JSvrResource.getMessage("SERVERNAME"));
        
    }
    
    /**
     * Walks from the end so removeElementAt does not shift entries still to be visited. A session
     * idle for 200000 ms exceeds 180000 and is dropped. Any session whose access time cannot be
     * read is also dropped.
     */
    private void removeExpiredSessions(){
    	if(sessions != null){
    		for (int i = sessions.size() - 1; i >= 0; i--) {
    			HttpSession s = (HttpSession)sessions.elementAt(i);
    			try{
    				long lastAccessTime = s.getLastAccessedTime();
    				long now = System.currentTimeMillis();
    				if (now - lastAccessTime > checkTime) {
    					sessions.removeElementAt(i);
    				}
    			}
    			catch (IllegalStateException e){ // thrown by invalidated sessions
    				ServiceLogger.logError(e);
    				sessions.removeElement(s);
    			}
    			catch (Throwable e){
    				ServiceLogger.logError(e);
    				sessions.removeElement(s);
    			}	
    		}
    	}
    }
    

    /**
	 * Initializes the servlet.
	 */
	public void init(ServletConfig config) throws ServletException {
		// Called first so that getInitParameter and the context work below.
		super.init(config);
		
		try {
			servletContext = config.getServletContext();
			
			// The shared environment properties get the servlet context, and prepare and build run
			// on every init call, before the reentry check.
			Properties props = ServerEnvBuilder.servEnv;
			props.put("jreport.context",servletContext);
			ServerEnvBuilder.prepare(props);
			ServerEnvBuilder.build(props);
			
			initCount++;
			
			// The early return happens only when that log level is enabled; otherwise a repeated
			// init goes on and loads the handler list again.
			if (initCount > 1 && ServiceLogger.isLoggable(2, 1)) {
			    JDebug.OUTMSG(
			        "",
			        "",
			        "Reentering JRServlet.initialize :" + initCount,
			        1);
			    ServiceLogger.logEvent("Reentering JRServlet.initialize :" + initCount, 1);
				return;
			}

			
			// When no report home is known, the first non-null of the reporthome and install.root
			// system properties and the reporthome and reportHome init parameters is stored as
			// system property "reporthome".
			String reportHome = Env.getReportHome();
			if (reportHome == null) {
				String homeProperty = System.getProperty("reporthome");
				if (homeProperty == null) {
					homeProperty = System.getProperty("install.root");
				}
				if (homeProperty == null) {
					homeProperty = getInitParameter("reporthome");
				}
				if (homeProperty == null) {
					homeProperty = getInitParameter("reportHome");
				}
				if (homeProperty != null) {
					Properties p = System.getProperties();
					p.put("reporthome", homeProperty);
					System.setProperties(p);
				}
			}
			String val = getInitParameter("debug");
			if (val != null) {
				if(val.equalsIgnoreCase("on")){
					ServiceLogger.setDebug();
				}
			}
		   
			
			HttpUtil.initEnv(props);
								
	    	this.reportHome = reportHome;
	    	ServiceLogger.logEvent("RcServlet init: reportHome=" + reportHome, 2);
			
	    	servletContext = config.getServletContext();
	    	Object httpSvr = servletContext.getAttribute(ServerEnv.ID_SERVER);
	    	Object httpAdminSvr = servletContext.getAttribute(ServerEnv.ID_ADMINSERVER);
	    	// The admin-server mode requires both context attributes, with class names ending in
	    	// ".HttpServer" and ".HttpAdminServer".
	    	isAdminServer = (httpSvr != null 
	    						&& httpSvr.getClass().getName().endsWith(".HttpServer")
	    						&& httpAdminSvr != null
	    						&& httpAdminSvr.getClass().getName().endsWith(".HttpAdminServer"));
	    	ActionProcessor.setMyServer(isAdminServer);
	    	ServiceLogger.logEvent("RcServlet isMyServer=" + isAdminServer, 3);
	    	
    		String binPath = Env.binPath;
    		if (!binPath.endsWith(File.separator)) {
    			binPath += File.separator;
    		}
    			
    		String rcPropFileName = binPath + "rc.properties";
			File rcPropFile = new File(rcPropFileName);
	
			// Without a readable rc.properties file, init returns with initialized false, so every
			// request gets the init error page.
			if(!(rcPropFile.exists() && !rcPropFile.isDirectory())){
				return;
			}

        	LineNumberReader lr = null;
			try {
	    		lr = new LineNumberReader( new InputStreamReader(new FileInputStream(rcPropFile), "8859_1"));
	    		
	    		String line;
	    		// Each non-blank line is a class name, created once only to ask for its actions;
	    		// the class itself is stored per action. A duplicate action throws a
	    		// RuntimeException that only the outer catch handles, leaving initialized false.
	    		while ((line = lr.readLine()) != null) {
	    			if (line.trim().length() > 0) {
						try {
							ServiceLogger.logEvent("RcServlet loading " + line, 3);
							Class c = Class.forName(line);
							EventListener handler = (EventListener) c.newInstance();
							Vector actions = handler.acceptableActions();
							for (int i = 0; i < actions.size(); i++) {
								String action = ((String) actions.elementAt(i)).toUpperCase();
								if(htProcessor.get(action) != null){
									throw new RuntimeException("Action " + actions.elementAt(i) + 
																" already exist!");
								}

								htProcessor.put(action, c);
							}
						} catch (ClassNotFoundException cnfe) {
							ServiceLogger.logError("RcServlet Class " + line + " not found!");
							JDebug.INFO("Class " + line + " not found!");
							continue;
						} catch (InstantiationException ie) {
							ServiceLogger.logError("RcServlet New instance of class "
												   + line + " failed!");
							JDebug.INFO("New instance of class " + line + " failed!");
						} catch (IllegalAccessException iae) {
							ServiceLogger.logError("RcServlet " + iae);
							JDebug.INFO(iae.toString());
						}
							
						
					}
	    		}
	    		
		    	// Reached only after the whole file is read, which makes initialized the marker of
		    	// a completed load.
		    	this.resourceProtector = new ResourceProtector(ServerEnv.getActiveRealm());
		    	initialized = true;
				
			}
			catch (FileNotFoundException e) {
				ServiceLogger.logError("RcServlet File " + rcPropFileName + " not found!");
				JDebug.INFO("File " + rcPropFileName + " not found!");
			}
			catch (IOException e) {
				ServiceLogger.logError("RcServlet Reading file " + rcPropFileName + " failed!");
				JDebug.INFO("Reading file " + rcPropFileName + " failed!");
			}
			
			if (lr != null) {
				lr.close();
			}
		}catch(Throwable t) {
			JDebug.WARNING(t);
			ServiceLogger.logError(t);
		}

	}
	
    public RcServlet() {
    	super();
    	
    }
    
    /** 
     * Process HttpServletRequest from the client.
     */
    protected void doGet (HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException {
    	   
    	try {
    		if (!initialized) {
    			sendInitError(resp);
    			return;
    		}
    		
	    	updateReferer(req);
	    	Properties requestProps = new Properties();
	    	String action = extractAction(req, requestProps);
			
	    	String url = req.getRequestURI();
	    	
	    	ServiceLogger.logEvent("RcServlet GET "	+ url, 3);
	    	
			// With referer "/rc" and URI "/rc/help/a.htm", path becomes "/help/a.htm"; a missing
			// leading slash is added.
			String path = url.substring(referer.length());
	        if (!path.startsWith("/")) {
	        	path = "/" + path;
	        }
	    	
			if (path.startsWith("/images/")){

				// The tokenizer drops empty segments and rejoins the rest with File.separator, so
				// "/images/a/b.gif" becomes separator-joined "images", "a", "b.gif".
				StringTokenizer st = new StringTokenizer(path, "/");
				String resourceName = "";
				while(st.hasMoreTokens()) {
					resourceName += File.separator + st.nextToken();
				} 

				String realPath = Env.homePath;
				if (realPath.endsWith(File.separator)) {
					realPath = realPath.substring(0, realPath.length() - 1);
				}
				
				String imagesBase = realPath + File.separator + "images";
				realPath = realPath + resourceName;
				// A path such as "/images/../x" resolves outside the home images folder and is
				// refused with only a log entry.
				if (!isInsideFolder(imagesBase, realPath)) {
					ServiceLogger.logError("RcServlet Image " + realPath
										   + " does not exist!");
					return;
				}
	    	    sendFile(req, resp, realPath);
			}
			else if (path.startsWith("/help/")){
	    	    // Strips the six characters of "/help/" and passes the rest to sendHelp.
	    	    sendHelp(req, resp, path.substring(6));
			}
	    	else {
	    		// A GET with no button parameter takes its action from the path: "/" maps to the
	    		// frame page and "/Logout" to "Logout".
	    		if (action == null) {
	    			if (path.equals("/")) {
	    				action = "requestFrame";
	    			}
	    			else {
	    				action = path.substring(1);
	    			}
	    		}
	    		
	    		dispatch(action, requestProps, req, resp);
	    	}
	    	
		}
		catch (Throwable t){
			ServiceLogger.logError(t);
			t.printStackTrace();
			}
    }
    
    /**
     * Maps the path under the home folder's help/en directory, sending .htm and .html files
     * through sendHtmlFile and all other files raw.
     */
    private void sendHelp(HttpServletRequest req, HttpServletResponse resp, String path) throws IOException {

    	String realPath = "";
    	
		StringTokenizer st = new StringTokenizer(path, "/");
		while(st.hasMoreTokens()) {
			realPath += File.separator + st.nextToken();
		} 
		
		// An empty path leaves realPath empty, so a separator is added and the target becomes the
		// help folder itself.
		if (!realPath.startsWith(File.separator)) {
			realPath = File.separator + realPath;
		}
		
		String fileName = Env.homePath;
		if (!fileName.endsWith(File.separator)) {
			fileName += File.separator;
		}
		
		String helpBase = fileName
				   + "help" + File.separator
				   + "en";
		fileName = helpBase + realPath;

		if (!isInsideFolder(helpBase, fileName)) {
			ServiceLogger.logError("RcServlet File " + fileName
								   + " does not exist!");
			return;
		}

		if (fileName.endsWith(".htm") || fileName.endsWith(".html")) {
	    	sendHtmlFile(req, resp, fileName);
		}
		else {
    	    sendFile(req, resp, fileName);
		}
   }

    
    public String getServletInfo() {
        return "Remote control event dispatcher servlet";
    }

    /**
     * Canonical paths resolve ".." and links before comparing. The added trailing separator stops
     * "/h/images2/x" from counting as inside "/h/images", and it also makes the base folder itself
     * count as outside.
     */
    private static boolean isInsideFolder(String baseDir, String fileName) throws IOException {
    	String base = new File(baseDir).getCanonicalPath();
    	String target = new File(fileName).getCanonicalPath();
    	if (!base.endsWith(File.separator)) {
    		base += File.separator;
    	}
    	return target.startsWith(base);
    }
    
}
