/*
 * Models one HTTP request on a servlet connection and serves it through the servlet request
 * interface. init binds a connection and its input stream. next then reads the request line and
 * headers, limits the body to Content-Length and decides whether the connection stays open.
 * Getters work out protocol, version, content type, session ID and parameters when first asked and
 * cache them; clearState drops those caches so one object can be reused for each request on a
 * kept-alive connection. Attributes sit in an ordered list of dictionaries, and the body can be
 * read as text or as bytes, not both.
 */
package server.servlet.http;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.security.Principal;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;

import server.servlet.ServletConnection;

public class HttpRequest
	implements HttpServletRequest,Cloneable
{
	/**
	 * Returned by getScheme; only setScheme changes it, and clearState leaves it alone.
	 */
	private String scheme = "http";
	/**
	 * The same name is used to look up the requested session ID and to name a newly created
	 * session cookie.
	 */
	private String sessionCookieName = "session";
	/**
	 * Not final because setRequest points it at another request's line object, which the two then
	 * share.
	 */
	protected HttpRequestLine line = new HttpRequestLine();
	protected final MessageString servletPath = new MessageString();
	protected final MessageString pathInfo = new MessageString();

	/**
	 * Once setRequestURI has run, the flag makes getRequestURI return this value, even null, in
	 * place of the URI from the request line.
	 */
	protected String assignedRequestURI;
	protected boolean isRequestURIAssigned;
	/**
	 * When set by setRequestPath it overrides the request line's path; clearState sets it back to
	 * null.
	 */
	protected MessageBytes requestPath;

	protected final MessageString remoteUser = new MessageString();
	protected final MessageString authType = new MessageString();
	protected MimeHeaders headers = new MimeHeaders();
	/**
	 * The body stream: init and setRawInputStream point it at a new source, and next limits it to
	 * the Content-Length.
	 */
	protected HttpInputStream in = new HttpInputStream();
	protected ServletConnection con;
	/**
	 * -1 when no body is expected: GET, HEAD, or a request that is not a full request.
	 */
	protected int length;
	/**
	 * Set from HttpResponse.KeepAliveInitValue in init; next can only turn it off.
	 */
	private boolean keepAlive;
	private String protocol;
	private MessageBytes protocolBytes;
	private String version;
	/**
	 * -1 means not yet computed; getMajorVersion and getMinorVersion cache their results here.
	 */
	private int majorVersion = -1;
	private int minorVersion = -1;
	/**
	 * Null until the first parameter lookup, which fills it with parseParameters; each value is a
	 * String array.
	 */
	protected Dictionary params;
	protected HttpSessionImpl session;
	protected String requestedSessionID;
	protected SessionContextImpl sessionContext;
	protected HttpResponse response;
	/**
	 * Searched in insertion order, so for a given key the first dictionary holding a non-null
	 * value wins.
	 */
	private Vector attributeDictionaries = new Vector();
	private String contentType;
	private BufferedReader reader;
	/**
	 * These two flags make the reader and the input stream exclusive for one request; clearState
	 * and setRawInputStream clear both.
	 */
	private boolean readerUsed;
	private boolean streamUsed;
	private boolean filterRequest = false;

	private HttpServerHandlerBase handler;

	/**
	 * Constructor
	 */
	public HttpRequest() {
	}

	public HttpRequest(HttpServerHandlerBase hand) {
		this.handler = hand;
	}

	public void setResponse(HttpResponse response){
		this.response = response;
	}

	/**
	 * Returns a clone of the first cookie whose name matches exactly, case included. Returns null
	 * when there is no Cookie header or no cookie matches.
	 */
	protected Cookie getCookie(String cookieName){
		Cookie[] cs = getCookies();
		Cookie theCookie = null;
		if(cs==null)return null;
		for(int i=0;i<cs.length;++i){
			if(cs[i].getName().equals(cookieName)){
				theCookie = (Cookie)cs[i].clone();
				break;
			}
		}
		return theCookie;
	}
	/**
	 * Turns each %XX into one byte and keeps every other character as its low byte, then decodes
	 * with the configured URL encoding or ISO-8859-1. For example "a%20b" gives bytes 0x61 0x20
	 * 0x62, which is "a b". A '+' is left as it is. The buffer can be len bytes because decoding
	 * never makes the result longer.
	 */
	private String urlDecode(String url){
		if (url == null) return (null);
		// Without any escape the input string is returned unchanged and no decoding is done.
		if(url.indexOf('%')==-1)return url;
		int len = url.length();
		byte [] ba = new byte[len];
		int i = 0;
		int newi = 0;
		char c;
		while(i<len){
			c = url.charAt(i);
			if(c=='%'){
				// Adding two skips the hex digits; the i++ below then moves past the '%'.
				ba[newi++] = (byte)Integer.parseInt(url.substring(i+1,i+3),16);
				i = i+2;
			}
			else
				ba[newi++] = (byte)c;
			i++;
		}
		try{
		if(CSUtil.getUrlEncoding()!=null)
		url = new String(ba,0,newi,CSUtil.getUrlEncoding());
		else url = new String(ba,0,newi,"8859_1");
		}catch(UnsupportedEncodingException uee){
			// If the named charset is not supported, the platform default charset is used.
			url = new String(ba,0,newi);
		}
		return url;
	}
	/**
	 * Builds the parameter table from the query string and, for form-urlencoded POST bodies, from
	 * the body. Query-string values win when the same name appears in both. An unparsable source
	 * is dropped, and when both fail a new empty table is returned, so the result is
	 * never null.
	 */
	private Hashtable parseParameters(){

		Hashtable params = null;
		String query = line.getQueryString().toString();
		if(query!=null)
		try{
		params = CSUtil.parseQueryString(query);
		}catch(IllegalArgumentException iae){
			params = null;
		}
		// Only the part of Content-Type before ';' is compared, so
		// "application/x-www-form-urlencoded; charset=UTF-8" still matches.
		if(line.getMethod().equals("POST")&&
		getContentType()!=null&&
		getContentType().split(";")[0].trim().equals("application/x-www-form-urlencoded")){
			String postQuery = null;
			// Reads through getInputStream, which marks the stream as used, so a later getReader
			// call on this request throws IllegalStateException.
			byte [] cdata = readContent(getContentLength());
			try{
			if(CSUtil.getUrlEncoding()!=null)
			postQuery = new String(cdata,CSUtil.getUrlEncoding());
			else
			postQuery = new String(cdata,"8859_1");
			}catch(UnsupportedEncodingException uee){
				postQuery = new String(cdata);
			}
			Hashtable postParams = null;
			try{
			postParams = CSUtil.parseQueryString(postQuery);
			}catch(IllegalArgumentException iae){
				postParams = null;
			}
			if(postParams!=null){
				// A name present in the query string keeps the query's values; the body only adds
				// names the query lacks.
				if(params!=null){
					Enumeration ks = postParams.keys();
					while(ks.hasMoreElements()){
						String k = (String)ks.nextElement();
						if(!params.containsKey(k))
						params.put(k,postParams.get(k));
					}
				}
				else params = postParams;
			}
		}
		if(params==null)
		params = new Hashtable();
		return params;
	}

	/**
	 * Reads up to len bytes in chunks of at most 4096. It stops early at end of stream, so the
	 * result can be shorter than len. An IOException is printed and whatever was read so far is
	 * returned. A zero or negative len gives an empty array without touching the stream.
	 */
	private byte[] readContent(int len){
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		if(len<=0)return bout.toByteArray();
		byte [] buf = new byte[Math.min(len,4096)];
		try{
			InputStream is = getInputStream();
			int remaining = len;
			while(remaining>0){
				int n = is.read(buf,0,Math.min(buf.length,remaining));
				if(n==-1)break;
				bout.write(buf,0,n);
				remaining -= n;
			}
		}catch(IOException ioe){
			ioe.printStackTrace(System.out);
		}
		return bout.toByteArray();
	}

	public boolean isFullRequest(){
		return line.isFullRequest();
	}

	public boolean isProxyRequest(){
		return line.isProxyRequest();
	}

	/**
	 * Takes the text after the first '/' of the protocol and caches it, so "HTTP/1.1" gives "1.1".
	 * Returns null when there is no protocol or no slash.
	 */
	public String getVersion(){
		String prt;
		if(version!=null)return version;
		prt = getProtocol();
		if(prt==null)return null;
		int idx = prt.indexOf('/');
		if(idx==-1)return null;
		version = prt.substring(idx+1);
		return version;
	}

	/**
	 * Shares the other request's line object rather than copying it.
	 */
	protected void setRequest(HttpRequest _req){
		line = _req.line;
	}

	public String getProtocol(){
		if(protocol!=null)return protocol;
		protocol = getProtocolBytes().toString();
		return protocol;
	}

	/**
	 * Object.clone makes a shallow copy, so the clone shares the line, headers, stream, session
	 * and attribute list with this request.
	 */
	public Object clone(){
		try{
			return super.clone();
		}catch(CloneNotSupportedException ce){
			throw new RuntimeException("Clone not supported on Cloneable");
		}
	}

	public Principal getUserPrincipal(){
		return null;
	}

	public void finish() throws IOException{
		in.finish();
	}

	public String getQueryString(){
		return line.getQueryString().toString();
	}

	/**
	 * The charset is taken from the Content-Type header by the HttpResponse helper.
	 */
	public String getCharacterEncoding(){
		return HttpResponse.getContentCharset(getContentType());
	}

	public int getContentLength(){
		return length;
	}

	public MimeHeaders getHeaders(){
		return headers;
	}

	public Enumeration getHeaders(String key){
		return null;
	}

	public void setCharacterEncoding(String enc) throws java.io.UnsupportedEncodingException{}

	public int getServerPort(){
		return con.getServerPort();
	}

	public String getRemoteUser(){
		return remoteUser.toString();
	}

	public void setRemoteUser(String ru){
		remoteUser.setString(ru);
	}

	public void setRemoteUser(byte [] buf,int off,int len){
		remoteUser.setBytes(buf,off,len);
	}

	/**
	 * getRequestedSessionId reads only cookies, so this is true whenever a session cookie value
	 * was found.
	 */
	public boolean isRequestedSessionIdFromCookie(){
		return (getRequestedSessionId() != null);
	}

	public Object getAttribute(String key){
		Object val;
		for (int i=0; i<attributeDictionaries.size(); i++){
			val = ((Dictionary)attributeDictionaries.elementAt(i)).get(key);
			if (val != null) return val;
		}
		return null;
	}

	/**
	 * Refuses to replace an existing value. Each call adds a one-entry Hashtable to the end of the
	 * list, and Hashtable throws NullPointerException on a null value.
	 */
	public void setAttribute(String key, Object value){
		if(getAttribute(key)!=null)
			throw new IllegalStateException("Key "+
				key+" already has a value.");
		Hashtable hash = new Hashtable();
		hash.put(key, value);
		addAttributeDictionary(hash);
	}

	public String getServletPath(){
		return servletPath.toString();
	}

	public void setServletPath(String _servletPath){
		servletPath.setString(_servletPath);
	}

	public void setServletPath(byte [] buf,int off,int len){
		servletPath.setBytes(buf,off,len);
	}

	/**
	 * Removes the whole first dictionary that holds the key, together with any other keys in that
	 * dictionary.
	 */
	public void removeAttribute(String key){
		for(int i=0;i<attributeDictionaries.size();++i){
			if(((Dictionary)attributeDictionaries.elementAt(i)).get(key)!=null){
				attributeDictionaries.remove(i);break;
			}
		}
	}

	public String getAuthType(){
		return authType.toString();
	}

	public void setKeepAlive(boolean _keepAlive){
		keepAlive = _keepAlive;
	}

	public boolean isRequestedSessionIdFromUrl(){
		return false;
	}

	public boolean getKeepAlive(){
		return keepAlive;
	}

	public void setAuthType(String authType){
		this.authType.setString(authType);
	}

	public void setAuthType(byte [] buf,int off,int len){
		authType.setBytes(buf,off,len);
	}

	public String getMethod(){
		MessageBytes method = line.getMethod();
		if("GET".equals(method))return "GET";
		else if("POST".equals(method))return "POST";
		else return method.toString();
	}

	public Locale getLocale(){
		return null;
	}

	public void setFilterRequest(boolean flag){
		filterRequest = flag;
	}

	/**
	 * The first call parses the query string and body; later calls use the cached table.
	 */
	public String[] getParameterValues(String key){
		if (this.params == null) this.params = parseParameters();
		return (String[])this.params.get(key);
	}

	public MessageBytes getRequestLine(){
		return line.getRequestLine();
	}

	public String getLine(){
		return line.toString();
	}

	public long getDateHeader(String key){
		return headers.getDateHeader(key);
	}

	public int getIntHeader(String key){
		return headers.getIntHeader(key);
	}

	/**
	 * The reader is built once per request with the charset from Content-Type, and the same object
	 * is returned on later calls.
	 */
	public BufferedReader getReader() throws UnsupportedEncodingException{
		if (streamUsed)
			throw new IllegalStateException("can't mix text and binary input");
		if (reader == null){
			readerUsed = true;
			String charset = HttpResponse.getContentCharset(getContentType());
			reader = new BufferedReader(new InputStreamReader(in, charset));
		}
		return reader;
	}

	/**
	 * First returns a cached valid session, then tries the session ID from the cookie, which also
	 * registers that session with the response. Otherwise it makes a new session with a fresh
	 * cookie, marked cookie-capable when the request had a Cookie header. If create is false it
	 * clears the session instead. In both of these last cases the response gets the result.
	 */
	public HttpSession getSession(boolean create){
		if (session != null && session.isValid()) return session;
		if (isRequestedSessionIdValid()) return session;
		if (create){
			Cookie sessionCookie = createSessionCookie();
			session = new HttpSessionImpl(sessionContext, sessionCookie);
			if (cookiesSupported()) session.setCookieSupported(true);
		}
		else session = null;
		response.setHttpSession(session);
		return session;
	}

	public HttpSession getSession(){
		return getSession(true);
	}

	/**
	 * Parses the text before the first dot, so "1.1" gives 1. Returns 0 without caching when the
	 * version is unknown or has no dot.
	 */
	public int getMajorVersion(){
		String versionStr;
		int i;
		if(majorVersion!=-1)return majorVersion;
		getVersion();
		if(version==null)return 0;
		i = version.indexOf('.');
		if(i==-1)return 0;
		versionStr = version.substring(0,i);
		majorVersion = Integer.parseInt(versionStr);
		return majorVersion;
	}

	public ServletConnection getConnection(){
		return con;
	}

	public String getRemoteAddr(){
		return con.getRemoteAddr();
	}

	/**
	 * Order matters: clearState keeps listener dictionaries, so the removeAllElements after it
	 * drops those too, leaving a new connection with no attributes.
	 */
	public void init(ServletConnection _c) throws IOException{
		con = _c;
		keepAlive = HttpResponse.KeepAliveInitValue;
		clearState();
		attributeDictionaries.removeAllElements();
		in.init(_c.getInputStream());
	}

	public String getPathTranslated(){
		String pathInfo = getPathInfo();
		if(pathInfo!=null)return con.getRealPath(pathInfo);
		return null;
	}

	/**
	 * Resets every cached and per-request value, so the next getter recomputes it from the current
	 * request line and headers.
	 */
	private void clearState(){
		contentType = null;
		reader = null;
		readerUsed = false;
		streamUsed = false;
		protocol = null;
		protocolBytes = null;
		version = null;
		majorVersion = -1;
		minorVersion = -1;
		params = null;
		session = null;
		requestedSessionID = null;
		assignedRequestURI = null;
		isRequestURIAssigned = false;
		requestPath = null;
		servletPath.reset();
		remoteUser.reset();
		pathInfo.reset();
		headers.clear();
		// Dictionaries that are also HttpRequestListener get notified so they can drop their own
		// per-request state; the others hold attributes set on the last request and are dropped.
		for(int i=0;i<attributeDictionaries.size();++i){
			Object obj = attributeDictionaries.elementAt(i);
			// The i-- after a removal keeps the loop from skipping the element that moves into the
			// freed slot.
			if(obj instanceof HttpRequestListener)
				((HttpRequestListener)obj).resetHttpRequest(this);
			else
				attributeDictionaries.removeElementAt(i--);
		}
	}

	/**
	 * Clears both usage flags so the new stream can be read either as text or as bytes.
	 */
	public void setRawInputStream(InputStream _inputstream)
		throws IOException{
		streamUsed = false;
		readerUsed = false;
		in.init(_inputstream);
	}

	/**
	 * Stored raw and URL-decoded again on each call.
	 */
	public String getPathInfo(){
		return urlDecode(pathInfo.toString());
	}

	public void setPathInfo(String _pathInfo){
		pathInfo.setString(_pathInfo);
	}

	/**
	 * Parses the text after the first dot, so "1.1" gives 1. Returns 0 without caching when the
	 * version is unknown or has no dot.
	 */
	public int getMinorVersion(){

		String versionStr;
		int i;
		if(minorVersion!=-1)return minorVersion;
		getVersion();
		if(version==null)return 0;
		i = version.indexOf('.');
		if(i==-1)return 0;
		versionStr = version.substring(i+1);
		minorVersion = Integer.parseInt(versionStr);
		return minorVersion;
	}

	public void setPathInfo(byte [] buf,int off,int len){
		pathInfo.setBytes(buf,off,len);
	}

	public HttpServerHandlerBase getHandler(){
		return handler;
	}

	public boolean isSecure(){
		return false;
	}

	public boolean isRequestedSessionIdFromURL(){
		return isRequestedSessionIdFromUrl();
	}

	public Enumeration getLocales(){
		return null;
	}

	/**
	 * Treats the mere presence of a Cookie header as cookie support.
	 */
	protected boolean cookiesSupported(){
		if(getHeaders().find("Cookie")==null)return false;
		return true;
	}

	public ServletInputStream getInputStream() throws IOException{
		if (readerUsed)
			throw new IllegalStateException("can't mix text and binary input");
		streamUsed = true;
		return in;
	}

	public boolean isUserInRole(String role){
		return false;
	}

	public Enumeration getParameterNames(){
		if (this.params == null) this.params = parseParameters();
		return this.params.keys();
	}

	public String getRemoteHost(){
		return con.getRemoteHost();
	}

	/**
	 * Requires sessionContext, and response when a session cookie is present. A found session is
	 * marked not new and cookie-capable, its access time is updated, and it is registered with the
	 * response. This method is what sets this.session for getSession.
	 */
	public boolean isRequestedSessionIdValid(){
		if (isRequestedSessionIdFromCookie()){
			this.session = (HttpSessionImpl)this.sessionContext.getSession(requestedSessionID);
			if(this.session!=null){
				this.session.setNew(false);
				this.session.setCookieSupported(true);
				this.session.setLastAccessedTime();
				this.response.setHttpSession(this.session);
				return true;
			}
		}
		return false;
	}

	public MessageBytes getRequestPath(){
		if (requestPath != null) return requestPath;
		return line.getRequestPath();
	}

	/**
	 * The deprecated String.getBytes form keeps only the low byte of each char.
	 */
	public void setRequestPath(String uri){
		byte[] bytes = new byte[uri.length()];
		uri.getBytes(0, bytes.length, bytes, 0);
		requestPath = new MessageBytes(bytes, 0, bytes.length);
	}

	/**
	 * Cached until clearState; null when the header is missing.
	 */
	public String getContentType(){
		if(contentType==null)contentType = headers.getHeader("Content-Type");
		return contentType;
	}

	/**
	 * The value is cached only once a cookie is found, so without one the cookies are parsed again
	 * on each call.
	 */
	public String getRequestedSessionId(){
		if(requestedSessionID!=null)return requestedSessionID;

		Cookie theCookie = getCookie(sessionCookieName);
		if(theCookie != null){
		requestedSessionID = theCookie.getValue();
		}
		return requestedSessionID;
	}

	/**
	 * Multiple values are joined with commas: {"a","b"} gives "a,b".
	 */
	public String getParameter(String key){
		if (this.params == null) this.params = parseParameters();
		String [] paramList = (String[])this.params.get(key);
		if (paramList == null) return null;
		String res = paramList[0];
		for(int i=1,len=paramList.length;i<len;++i)
			res += ("," + paramList[i]);
		return res;
	}

	public String getScheme(){
		return scheme;
	}

	/**
	 * Splits each Cookie header on ',' and ';'; a piece must be exactly name=value, so a piece
	 * with no '=' or with a second '=' is dropped. $Version sets the version for the cookies after
	 * it in that header, with quotes removed. $Domain and $Path apply to the last cookie built in
	 * the same header. Names the Cookie constructor rejects are skipped. Returns null with no
	 * header, and an empty array when nothing parses.
	 */
	public Cookie[] getCookies(){
		Cookie theCookie = null, reqCookies[] = null;
		Vector results;
		String cookies[] = getHeaders().getHeaders("Cookie");
			if(cookies==null)return null;
			results = new Vector();
			for(int i=0;i<cookies.length;++i){
				String cookie = cookies[i];
				StringTokenizer tk = new StringTokenizer(cookie,",;");
				theCookie = null;
				int ver = 0;
				while (tk.hasMoreElements()) {
					String value = null, name = null;
					StringTokenizer st = new StringTokenizer(tk.nextToken(), "=");
					if(!st.hasMoreElements())continue;
					name = st.nextToken().trim();
					if(!st.hasMoreElements())continue;
					value = st.nextToken().trim();
					if(st.hasMoreElements())continue;
					if(name.charAt(0)=='$'){
						if(name.equalsIgnoreCase("$Version"))
							ver = Integer.parseInt(value.replace("\"","").trim());
						else if(name.equalsIgnoreCase("$Domain")&&theCookie!=null)
							theCookie.setDomain(value);
						else if(name.equalsIgnoreCase("$Path")&&theCookie!=null)
							theCookie.setPath(value);
						continue;
				    }
					try{
					theCookie = new Cookie(name,value);
					theCookie.setVersion(ver);
					results.addElement(theCookie);
					}catch(IllegalArgumentException iae){}
			    }
			}
			reqCookies = new Cookie[results.size()];
			results.copyInto(reqCookies);
		return reqCookies;
	}

	/**
	 * Uses the Host header without its port, so "host:8080" gives "host", and falls back to the
	 * connection's server name when there is no header.
	 */
	public String getServerName(){
		String serverName = getHeader("Host");
		if(serverName==null)serverName = con.getServerName();
		else{
			int idx = serverName.indexOf(':');
			if(idx!=-1)serverName = serverName.substring(0,idx);
		}
		return serverName;
	}

	public MessageBytes getProtocolBytes(){
		if(protocolBytes!=null)return protocolBytes;
		protocolBytes = line.getProtocol();
		return protocolBytes;
	}

	public void setScheme(String _scheme){
		scheme = _scheme;
	}

	public boolean isFilterRequest(){
		return filterRequest;
	}

	public void addAttributeDictionary(Dictionary _d){
		attributeDictionaries.addElement(_d);
	}

	public void setParametersDictionary(Dictionary _p){
		params = _p;
	}

	public String getHeader(String key){
		return headers.getHeader(key);
	}

	public void setHeader(String key,String val){
		headers.putHeader(key,val);
	}

	public Map getParameterMap(){
		return null;
	}

	/**
	 * Unlike init, this keeps the listener dictionaries and the current connection, and resets the
	 * stream and the line instead of pointing them at a new source.
	 */
	public void reset() throws IOException{
		clearState();
		in.resets();
		line.reset();
	}

	public void dump(java.io.PrintStream stream){
		stream.println(">> REQUEST LINE INFO");
		line.dump(stream);
		stream.println(">> HEADERS");
		headers.dump(stream);stream.println();
	}

	/**
	 * Loops until a request line parses. It returns false at end of input or on a socket error,
	 * logging only when part of a line had been read. clearState runs after the line parses, so
	 * the previous request's cached values are dropped.
	 */
	public boolean next() throws IOException,InvalidRequestException{
		boolean parsed = false;
		while (!parsed) {
			in.next();
			try {
				if (!line.parse(in)) return false;
				parsed = true;
			} catch(IllegalArgumentException iae){
				// An empty line gives a message that includes the line text; any other parse
				// failure gives a bare InvalidRequestException.
				if (line.line!=null&&line.line.length()==0)
					throw new InvalidRequestException("Bad request:"+line.toString());
				throw new InvalidRequestException();
			} catch(java.net.SocketException ste){
				String emsg = ste.getMessage();
				String ln = line.line.toString();
				if(ln!=null&&ln.length()>0){
					String remoteAddr = con.getRemoteAddr()+"("+con.getRemoteHost()+")";
					ServiceLogger.logError("Warning: Connection was interrupted abnormally:"+
					emsg+'\n'+
					" ==== Read request failed ... Partial line:"+
					"'"+line.line+"'"+", request from "+remoteAddr,3);
				}
				return false;
			}
		}
		clearState();

		if (line.isFullRequest()) {
			try{
				headers.read(in);
			} catch(IllegalArgumentException iae){
				throw new InvalidRequestException();
			}
			MessageBytes method = line.getMethod();
			if (!method.equals("GET") &&
			!method.equals("HEAD")) {
				// Only methods other than GET and HEAD take a body length; when it is not -1 it
				// becomes the stream limit below.
				length = headers.getIntHeader("Content-Length");
			}
			else length = -1;
			if(length!=-1){
				in.setLimit(length);
			}
			// See if we can keep the connection alive at the end of
			// this request
			if (keepAlive){
				String connection;
				connection = getHeader("Connection");
				if(connection!=null){
					// HTTP/1.0 stays open only with an explicit "Keep-Alive"; other versions close
					// only on "Close". With no Connection header, only HTTP/1.0 closes.
					if(this.getProtocolBytes().equals("HTTP/1.0")){
						if(!connection.equalsIgnoreCase("Keep-Alive"))keepAlive = false;
					}
					else if(connection.equalsIgnoreCase("Close"))keepAlive = false;
				}
				else{
					// we have no persistance header. This is ok for
					// 1.1 etc. but not for 1.0
					if(this.getProtocolBytes().equals("HTTP/1.0"))keepAlive = false;
				}
			}
		} else{
			// A request that is not a full request has no headers or body, and the connection is
			// always closed after it.
			keepAlive = false;
			length = -1;
		}
		return true;
	}

	public Enumeration getHeaderNames(){
		return headers.names();
	}

	/**
	 * Gathers the keys of all dictionaries, with no duplicates; returns null rather than an empty
	 * enumeration when there are none.
	 */
	public Enumeration getAttributeNames(){
		Hashtable allAttributes = new Hashtable();
		for (int i=0; i<attributeDictionaries.size(); i++){
			Enumeration e = ((Dictionary)attributeDictionaries.elementAt(i)).keys();
			while (e.hasMoreElements()) allAttributes.put(e.nextElement(),e);
		}
		if (allAttributes.size()>0) return allAttributes.keys();
		else return null;
	}

	public java.lang.StringBuffer getRequestURL(){
		return null;
	}

	public javax.servlet.RequestDispatcher getRequestDispatcher(String path){
		return null;
	}

	public String getRequestURI(){
		return isRequestURIAssigned?assignedRequestURI:line.getURI().toString();
	}

	public void setRequestURI(String requestURI){
		isRequestURIAssigned = true;
		assignedRequestURI = requestURI;
	}

	/**
	 * this.params must already be set, since its keys are read here. The request is parsed again
	 * and only names not already present are added.
	 */
	public void refreshtoGetCurReqParameters(){
		// parameters already present keep their values; only new ones are added
		Hashtable tmpHasht = parseParameters();
		Enumeration oldkeys = this.params.keys();
		String key = null;
		while (oldkeys.hasMoreElements()){
			key = (String)oldkeys.nextElement();
			tmpHasht.remove(key);
		}
		Enumeration rkeys = tmpHasht.keys();
		while(rkeys.hasMoreElements()){
			key = (String)rkeys.nextElement();
			this.params.put(key, tmpHasht.get(key));
		}
	}

	public HttpRequestLine getReqLine(){
		return line;
	}

	/**
	 * Every new session cookie gets this fixed value, and the path "/" so it is sent for every
	 * path on the host.
	 */
	protected Cookie createSessionCookie(){
	    Cookie sessionCookie = new Cookie(sessionCookieName,"JRSERVERCOOKIE");
	    sessionCookie.setComment("Session ID");
		sessionCookie.setPath("/");
	    return sessionCookie;
	}

	public String getRealPath(String path){
		return con.getRealPath(path);
	}

	/**
	 * Always the empty string, whatever the request path is.
	 */
	public String getContextPath(){
		return "";
	}

	public void setSessionContext(SessionContextImpl context){
		this.sessionContext = context;
	}
}
