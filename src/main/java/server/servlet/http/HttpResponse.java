package server.servlet.http;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import server.servlet.ServletConnection;

/**
 * The response to one request on a connection. The status line and headers are written when the
 * body stream commits (first flush or finish); a body that is still buffered at finish gets its
 * Content-Length from the buffer. The connection is kept alive only when the request asks for it
 * and the body length is known.
 */
public class HttpResponse implements HttpServletResponse, Observer {
	/** Charset for getWriter when the content type names none; null or "" for ISO-8859-1. */
	public static String outputEncoding = null;
	/** Whether connections may be kept alive at all. */
	public static boolean KeepAliveInitValue = true;

	private static HttpDateUpdater dateUpdater;

	protected HttpOutputStream out = new HttpOutputStream();
	protected MimeHeaders headers = new MimeHeaders();
	protected int status = SC_OK;
	protected String statusMessage;
	protected String contentType;
	protected Locale locale = Locale.getDefault();
	protected PrintWriter writer;
	protected boolean writerUsed;
	protected boolean streamUsed;
	protected HttpRequest request;
	protected HttpSession session;
	protected Vector cookies = new Vector();
	private boolean finishing;

	static {
		// One daemon thread is started per class load, so it never keeps the JVM alive. Every
		// response head copies its cached date.
		dateUpdater = new HttpDateUpdater(1000);
		Thread t = new Thread(dateUpdater, "HttpDateUpdater");
		t.setDaemon(true);
		t.start();
	}

	public HttpResponse() {
	}

	public void init(ServletConnection con) throws IOException {
		out.init(con.getOutputStream());
	}

	public void setRequest(HttpRequest request) {
		this.request = request;
	}

	/**
	 * Clears the state of the last response before the next one on the connection.
	 */
	public void next() {
		out.next();
		// The observer is set again for each response, so the commit of this body calls update and
		// writes this head first.
		out.setObserver(this);
		headers.clear();
		cookies.removeAllElements();
		status = SC_OK;
		statusMessage = null;
		contentType = null;
		writer = null;
		writerUsed = false;
		streamUsed = false;
		session = null;
		finishing = false;
		locale = Locale.getDefault();
	}

	public void setHttpSession(HttpSession session) {
		this.session = session;
	}

	public void setLogging(boolean flag) {
		out.setLogging(flag);
	}

	public byte[] getLog() {
		return out.getLog();
	}

	/**
	 * Flushes the writer and the body; a body never committed before gets its length here.
	 */
	public void finish() throws IOException {
		// set first: flushing the writer flushes the body stream, and the head then takes the
		// buffered length
		finishing = true;
		if (writer != null)
			writer.flush();
		// A body never written and never committed gets Content-Length 0, which lets the
		// connection stay alive.
		if (!out.isCommitted() && out.getContentLength() == -1 && out.countedLength == 0)
			out.setContentLength(0);
		out.finish();
	}

	public static String getContentCharset(String type) {
		if (type != null) {
			// The lookup is case-insensitive. E.g. "text/html; Charset=\"UTF-8\"; x=y" gives
			// UTF-8, and "charset=" with no value gives 8859_1.
			int i = type.toLowerCase().indexOf("charset=");
			if (i != -1) {
				String cs = type.substring(i + 8).trim();
				int end = cs.indexOf(';');
				if (end != -1)
					cs = cs.substring(0, end).trim();
				if (cs.startsWith("\"") && cs.endsWith("\"") && cs.length() > 1)
					cs = cs.substring(1, cs.length() - 1);
				if (cs.length() > 0)
					return cs;
			}
		}
		return "8859_1";
	}

	/** Observer of the body stream: it commits, so the head goes out first. */
	public void update(Observable o, Object arg) {
		try {
			writeHead();
		} catch (IOException e) {
			// Observer.update cannot throw an IOException, so the error is kept in the stream.
			out.setIOException(e);
		}
	}

	private static String reason(int code) {
		switch (code) {
		case 200: return "OK";
		case 201: return "Created";
		case 202: return "Accepted";
		case 204: return "No Content";
		case 206: return "Partial Content";
		case 301: return "Moved Permanently";
		case 302: return "Moved Temporarily";
		case 303: return "See Other";
		case 304: return "Not Modified";
		case 400: return "Bad Request";
		case 401: return "Unauthorized";
		case 403: return "Forbidden";
		case 404: return "Not Found";
		case 405: return "Method Not Allowed";
		case 408: return "Request Timeout";
		case 411: return "Length Required";
		case 413: return "Request Entity Too Large";
		case 500: return "Internal Server Error";
		case 501: return "Not Implemented";
		case 503: return "Service Unavailable";
		default: return "Status " + code;
		}
	}

	protected void writeHead() throws IOException {
		// an HTTP/0.9 request gets the body only (a line that did not parse has no protocol)
		if (request != null && request.getProtocolBytes().isSet() && !request.isFullRequest())
			return;
		String protocol = request == null ? "HTTP/1.0" : request.getProtocol();
		// A missing or non-HTTP protocol is answered as HTTP/1.0.
		if (protocol == null || !protocol.startsWith("HTTP/"))
			protocol = "HTTP/1.0";
		StringBuffer sb = new StringBuffer(256);
		sb.append(protocol).append(' ').append(status).append(' ');
		sb.append(statusMessage != null ? statusMessage : reason(status)).append("\r\n");
		sb.append("Server: ").append(HttpServerBase.SERVER_NAME).append('/').append(HttpServerBase.SERVER_VERSION).append("\r\n");
		HttpDate date = new HttpDate();
		dateUpdater.copyCachedDate(date);
		sb.append("Date: ").append(date.toString()).append("\r\n");
		if (contentType != null)
			sb.append("Content-Type: ").append(contentType).append("\r\n");
		int length = out.getContentLength();
		// Only at finish does an unset length take the counted bytes. A commit by an earlier flush
		// leaves it -1, which closes the connection.
		if (length == -1 && finishing)
			out.setContentLength(length = out.countedLength);
		if (length != -1)
			sb.append("Content-Length: ").append(length).append("\r\n");
		// The session cookie is added before the Set-Cookie lines are built, so a new session
		// always sends it.
		if (session != null && session instanceof HttpSessionImpl && session.isNew()) {
			addCookie(((HttpSessionImpl) session).getCookie());
		}
		for (int i = 0; i < cookies.size(); i++)
			sb.append("Set-Cookie: ").append(cookieValue((Cookie) cookies.elementAt(i))).append("\r\n");
		// Keep-alive needs the client asking, the global switch and a known length. Otherwise the
		// request is marked closed, which ends the handler loop after this response.
		boolean keepAlive = request != null && request.getKeepAlive() && KeepAliveInitValue && length != -1;
		if (request != null && !keepAlive)
			request.setKeepAlive(false);
		// A Connection header set by the servlet replaces this one; it goes out with the other
		// headers.
		if (!headers.containsHeader("Connection"))
			sb.append("Connection: ").append(keepAlive ? "Keep-Alive" : "close").append("\r\n");
		// The head goes out in three parts: status and standard headers, the servlet's headers,
		// then the blank line.
		out.setHeader(sb.toString().getBytes("8859_1"));
		headers.write(new java.io.OutputStream() {
			public void write(int b) throws IOException {
				out.setHeader(new byte[] { (byte) b });
			}

			public void write(byte[] b, int off, int len) throws IOException {
				out.setHeader(b, off, len);
			}
		});
		out.setHeader("\r\n".getBytes("8859_1"));
	}

	private static String cookieValue(Cookie c) {
		StringBuffer sb = new StringBuffer();
		sb.append(c.getName()).append('=').append(c.getValue());
		if (c.getVersion() > 0)
			sb.append("; Version=").append(c.getVersion());
		if (c.getComment() != null && c.getVersion() > 0)
			sb.append("; Comment=\"").append(c.getComment()).append('"');
		if (c.getDomain() != null)
			sb.append("; Domain=").append(c.getDomain());
		// A negative max age means no expiry attribute.
		if (c.getMaxAge() >= 0) {
			// Version 0 gets an absolute Expires from now, e.g. max age 3600 gives a date one hour
			// ahead. The long factor keeps large ages from overflowing int.
			if (c.getVersion() > 0)
				sb.append("; Max-Age=").append(c.getMaxAge());
			else
				sb.append("; Expires=").append(new HttpDate(System.currentTimeMillis() + c.getMaxAge() * 1000L).toString());
		}
		if (c.getPath() != null)
			sb.append("; Path=").append(c.getPath());
		if (c.getSecure())
			sb.append("; Secure");
		return sb.toString();
	}

	public void addCookie(Cookie cookie) {
		// A cookie already present (by equals) is not added twice.
		if (!cookies.contains(cookie))
			cookies.addElement(cookie);
	}

	public boolean containsHeader(String name) {
		return headers.containsHeader(name);
	}

	public String encodeURL(String url) {
		return url;
	}

	public String encodeRedirectURL(String url) {
		return url;
	}

	public String encodeUrl(String url) {
		return encodeURL(url);
	}

	public String encodeRedirectUrl(String url) {
		return encodeRedirectURL(url);
	}

	/**
	 * Drops what is buffered and answers with the status and a small HTML page.
	 */
	public void sendError(int code, String msg) throws IOException {
		if (isCommitted())
			throw new IllegalStateException("response already committed");
		resetBuffer();
		// All headers and the content type are replaced, but the cookies are kept.
		headers.clear();
		setStatus(code);
		setContentType("text/html");
		StringBuffer page = new StringBuffer();
		page.append("<html><head><title>").append(code).append(' ').append(reason(code)).append("</title></head>\n");
		page.append("<body><h1>").append(code).append(' ').append(reason(code)).append("</h1>\n");
		if (msg != null)
			page.append("<p>").append(escape(msg)).append("</p>\n");
		page.append("</body></html>\n");
		byte[] body = page.toString().getBytes("8859_1");
		// The exact length is set before writing, so the head carries it and keep-alive stays
		// possible.
		out.setContentLength(body.length);
		out.write(body, 0, body.length);
		finish();
	}

	private static String escape(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '<')
				sb.append("&lt;");
			else if (c == '>')
				sb.append("&gt;");
			else if (c == '&')
				sb.append("&amp;");
			else
				sb.append(c);
		}
		return sb.toString();
	}

	public void sendError(int code) throws IOException {
		sendError(code, null);
	}

	/**
	 * A relative location is made absolute against the request.
	 */
	public void sendRedirect(String location) throws IOException {
		if (isCommitted())
			throw new IllegalStateException("response already committed");
		if (location.indexOf("://") == -1 && request != null) {
			String base = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
			if (!location.startsWith("/")) {
				String uri = request.getRequestURI();
				// The query is cut first, so a '/' inside it is not taken as a path separator.
				int q = uri == null ? -1 : uri.indexOf('?');
				if (q != -1)
					uri = uri.substring(0, q);
				int slash = uri == null ? -1 : uri.lastIndexOf('/');
				location = (slash == -1 ? "/" : uri.substring(0, slash + 1)) + location;
			}
			location = base + location;
		}
		resetBuffer();
		setStatus(SC_MOVED_TEMPORARILY);
		setHeader("Location", location);
		// An empty body with a known length keeps the connection usable.
		out.setContentLength(0);
		finish();
	}

	public void setDateHeader(String name, long date) {
		headers.putDateHeader(name, date);
	}

	public void addDateHeader(String name, long date) {
		headers.addHeader(name, new HttpDate(date).toString());
	}

	/**
	 * Content-Type and Content-Length go to their own fields.
	 */
	public void setHeader(String name, String value) {
		// A Content-Length that is not a number throws NumberFormatException.
		if (name.equalsIgnoreCase("Content-Type"))
			setContentType(value);
		else if (name.equalsIgnoreCase("Content-Length"))
			setContentLength(Integer.parseInt(value.trim()));
		else
			headers.putHeader(name, value);
	}

	public void addHeader(String name, String value) {
		if (name.equalsIgnoreCase("Content-Type") || name.equalsIgnoreCase("Content-Length"))
			setHeader(name, value);
		else
			headers.addHeader(name, value);
	}

	public void setIntHeader(String name, int value) {
		setHeader(name, String.valueOf(value));
	}

	public void addIntHeader(String name, int value) {
		addHeader(name, String.valueOf(value));
	}

	public void setStatus(int code) {
		status = code;
		statusMessage = null;
	}

	public void setStatus(int code, String msg) {
		status = code;
		statusMessage = msg;
	}

	public int getStatus() {
		return status;
	}

	public String getCharacterEncoding() {
		String type = contentType;
		// outputEncoding applies only when the content type names no charset.
		if ((type == null || type.toLowerCase().indexOf("charset=") == -1) && outputEncoding != null && outputEncoding.length() > 0)
			return outputEncoding;
		return getContentCharset(type);
	}

	public ServletOutputStream getOutputStream() throws IOException {
		if (writerUsed)
			throw new IllegalStateException("getWriter already called");
		streamUsed = true;
		return out;
	}

	public PrintWriter getWriter() throws IOException {
		if (streamUsed)
			throw new IllegalStateException("getOutputStream already called");
		if (writer == null) {
			writerUsed = true;
			String cs = getCharacterEncoding();
			try {
				writer = new PrintWriter(new OutputStreamWriter(out, cs));
			} catch (UnsupportedEncodingException e) {
				// A charset the JVM does not know falls back to ISO-8859-1.
				writer = new PrintWriter(new OutputStreamWriter(out, "8859_1"));
			}
		}
		return writer;
	}

	public void setContentLength(int len) {
		out.setContentLength(len);
	}

	public void setContentType(String type) {
		contentType = type;
	}

	public String getContentType() {
		return contentType;
	}

	public void setBufferSize(int size) {
		// The size can only change before any byte is counted, and the buffer only grows.
		if (out.countedLength > 0)
			throw new IllegalStateException("content already written");
		if (size > out.buf.length)
			out.buf = new byte[size];
	}

	public int getBufferSize() {
		return out.buf.length;
	}

	public void flushBuffer() throws IOException {
		if (writer != null)
			writer.flush();
		out.flush();
	}

	/**
	 * Drops the buffered body; throws once the response is committed.
	 */
	public void resetBuffer() {
		if (isCommitted())
			throw new IllegalStateException("response already committed");
		out.count = 0;
		out.total = 0;
		out.countedLength = 0;
		out.limit = -1;
	}

	public boolean isCommitted() {
		return out.isCommitted();
	}

	/**
	 * The writer or stream choice and the locale survive a reset.
	 */
	public void reset() {
		resetBuffer();
		headers.clear();
		cookies.removeAllElements();
		status = SC_OK;
		statusMessage = null;
		contentType = null;
	}

	public void setLocale(Locale loc) {
		locale = loc;
	}

	public Locale getLocale() {
		return locale;
	}
}
