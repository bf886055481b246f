package server.servlet.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;

import server.servlet.ServletConnection;

/**
 * A handler thread of an HTTP server: it takes connections from the server one at a time and
 * serves the requests on each (several while the connection is kept alive) through service.
 * It ends when the server has no connection for it within the server timeout.
 */
public abstract class HttpServerHandlerBase implements Runnable {
	protected HttpServerBase server;
	protected Socket socket;
	protected HttpRequest request;
	protected HttpResponse response;

	protected HttpServerHandlerBase(HttpServerBase server) {
		this.server = server;
		this.request = new HttpRequest(this);
		this.response = new HttpResponse();
		request.setSessionContext(server.getSessionContext());
	}

	public HttpServerBase getServer() {
		return server;
	}

	/**
	 * Serves one request; subclasses route it to a servlet or a file.
	 */
	protected abstract void service(HttpRequest req, HttpResponse res) throws ServletException, IOException;

	public void run() {
		try {
			Object conn;
			// A null connection ends the thread; objects that are not sockets are skipped.
			while ((conn = server.getConnection()) != null) {
				if (conn instanceof Socket)
					handleConnection((Socket) conn);
			}
		} finally {
			// However run ends, the handler is removed from the list under the list's own lock.
			synchronized (server.handlerThreads) {
				server.handlerThreads.removeElement(this);
			}
		}
	}

	/**
	 * Serves the requests of one socket until the connection is not kept alive, then closes it.
	 */
	protected void handleConnection(Socket s) {
		socket = s;
		try {
			// an idle kept-alive connection gives its handler back after a minute
			s.setSoTimeout(60000);
			SocketConnection con = new SocketConnection(s);
			request.init(con);
			response.init(con);
			boolean more = true;
			while (more) {
				// The response is cleared before the next request is read, and the two are linked
				// again each turn.
				response.next();
				response.setRequest(request);
				request.setResponse(response);
				try {
					// False means no further request on this connection.
					if (!request.next())
						break;
				} catch (InvalidRequestException e) {
					// A malformed request gets 400, and the connection closes after it.
					request.setKeepAlive(false);
					response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
					break;
				}
				try {
					service(request, response);
				} catch (Throwable t) {
					ServiceLogger.logError(t);
					request.setKeepAlive(false);
					// The error page is sent only when nothing is committed; otherwise the client
					// keeps what was already sent.
					if (!response.isCommitted()) {
						try {
							response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, t.toString());
						} catch (Throwable t2) {
						}
					}
				}
				response.finish();
				request.finish();
				// Keep-alive is read after finish, because writing the head can turn it off.
				more = request.getKeepAlive();
			}
		} catch (IOException e) {
			// A read timeout on an idle connection arrives here too and is logged only at debug
			// level.
			if (ServiceLogger.isLoggable(4, 3))
				ServiceLogger.logDebug("connection ended: " + e.getMessage(), 3);
		} catch (Throwable t) {
			ServiceLogger.logError(t);
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
			try {
				// The request is reset even after an error, so the next connection starts clean.
				request.reset();
			} catch (IOException e) {
			}
			socket = null;
		}
	}

	/**
	 * The request path with its %XX escapes decoded (in the URL encoding of the client settings,
	 * else ISO-8859-1) and a ";..." path parameter cut off.
	 */
	protected String parsePath(MessageBytes mb, HttpRequest req) {
		String path = mb.toString();
		if (path == null)
			return null;
		int semi = path.indexOf(';');
		// The parameter is cut before decoding, so an encoded "%3B" stays in the path.
		if (semi != -1)
			path = path.substring(0, semi);
		// a proxy request names the whole URL; only its path is served
		if (req.isProxyRequest()) {
			int scheme = path.indexOf("://");
			if (scheme != -1) {
				int slash = path.indexOf('/', scheme + 3);
				path = slash == -1 ? "/" : path.substring(slash);
			}
		}
		if (path.indexOf('%') == -1)
			return path;
		// Each character or %XX escape yields one byte, so the path length is enough.
		byte[] b = new byte[path.length()];
		int n = 0;
		for (int i = 0; i < path.length(); i++) {
			char c = path.charAt(i);
			// An escape needs two characters after '%', e.g. "/a%20b" gives "/a b". A '%' without
			// valid hex is kept literally.
			if (c == '%' && i + 2 < path.length()) {
				try {
					byte v = (byte) Integer.parseInt(path.substring(i + 1, i + 3), 16);
					b[n++] = v;
					i += 2;
					continue;
				} catch (NumberFormatException e) {
				}
			}
			b[n++] = (byte) c;
		}
		String enc = CSUtil.getUrlEncoding();
		try {
			return new String(b, 0, n, enc != null ? enc : "8859_1");
		} catch (UnsupportedEncodingException e) {
			// An unknown encoding falls back to the platform default.
			return new String(b, 0, n);
		}
	}

	/**
	 * The path with '\' read as '/', empty and "." segments dropped and ".." segments applied;
	 * null when it does not start with '/' or climbs above the root. A trailing '/' is kept.
	 */
	protected String getValidPath(String path) {
		if (path == null)
			return null;
		// '\' counts as a separator, so "\..\" is resolved like "/../".
		path = path.replace('\\', '/');
		if (!path.startsWith("/"))
			return null;
		Vector segs = new Vector();
		StringTokenizer st = new StringTokenizer(path, "/");
		while (st.hasMoreTokens()) {
			String seg = st.nextToken();
			if (seg.equals("."))
				continue;
			if (seg.equals("..")) {
				// Climbing above the root fails, e.g. "/a/../../b" gives null, while "/a/./b//c/"
				// gives "/a/b/c/".
				if (segs.size() == 0)
					return null;
				segs.removeElementAt(segs.size() - 1);
				continue;
			}
			segs.addElement(seg);
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < segs.size(); i++)
			sb.append('/').append(segs.elementAt(i));
		// "/" and "/a/.." both give "/". A trailing '/' is kept only when segments remain.
		if (sb.length() == 0 || (path.endsWith("/") && segs.size() > 0))
			sb.append('/');
		return sb.toString();
	}

	/**
	 * A client connection over a socket.
	 */
	class SocketConnection implements ServletConnection {
		private Socket s;
		private InputStream in;
		private OutputStream out;

		SocketConnection(Socket s) throws IOException {
			this.s = s;
			// Input is buffered for request parsing; output is written to the socket stream
			// directly.
			this.in = new java.io.BufferedInputStream(s.getInputStream());
			this.out = s.getOutputStream();
		}

		public InputStream getInputStream() throws IOException {
			return in;
		}

		public OutputStream getOutputStream() throws IOException {
			return out;
		}

		public String getRemoteHost() {
			return s.getInetAddress().getHostName();
		}

		public String getServerName() {
			return s.getLocalAddress().getHostName();
		}

		public String getRemoteAddr() {
			return s.getInetAddress().getHostAddress();
		}

		public String getRealPath(String path) {
			return server.getRealPath(path);
		}

		public int getServerPort() {
			return s.getLocalPort();
		}
	}
}
