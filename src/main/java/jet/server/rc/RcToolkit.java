package jet.server.rc;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

/**
 * Writes the pages of the admin servlet: the frame set (navigation tree on the left, work area
 * "main" on the right) and the pages shown in it. Keeps the realm being administered.
 */
public class RcToolkit {
	/** The realm the admin pages work on; null until one is selected. */
	public static String curRealmName = null;

	/**
	 * Text made safe for an HTML attribute or element.
	 */
	public static String escape(String s) {
		// Null gives an empty string, so callers can pass optional values directly.
		if (s == null)
			return "";
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			// Both kinds of quote are escaped so the text can stand inside either kind of
			// attribute.
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static PrintWriter begin(HttpServletResponse resp) throws IOException {
		// The content type is set before getWriter so the writer follows it.
		resp.setContentType("text/html");
		resp.setHeader("Cache-Control", "no-cache");
		resp.setHeader("Pragma", "no-cache");
		return resp.getWriter();
	}

	/**
	 * A page with the content; content that is a whole HTML document is sent as it is, anything
	 * else is put into the body of a page with the title. The base of the page is the servlet
	 * path, so relative links name actions of the servlet. Content that opens no form of its own
	 * is put into one that posts to the servlet, whose submit buttons named "button" + action
	 * name the action.
	 */
	public static void writeResponse(HttpServletResponse resp, String referer, boolean isAdminServer, String content,
			String title) throws IOException {
		PrintWriter out = begin(resp);
		String c = content == null ? "" : content;
		String lower = c.toLowerCase();
		// Only content without a form of its own is wrapped.
		if (lower.indexOf("<form") == -1) {
			String form = "<form method=\"post\" action=\"" + referer + "\">";
			int body = lower.indexOf("<body");
			// The form opens after the '>' of the body tag, so "<body bgcolor=x>" keeps its
			// attributes; without a body tag it goes first.
			body = body == -1 ? -1 : lower.indexOf('>', body);
			c = body == -1 ? form + c : c.substring(0, body + 1) + form + c.substring(body + 1);
			if (lower.indexOf("</form>") == -1) {
				// Searched in the changed text, since the indexes found in lower no longer fit it.
				int end = c.toLowerCase().lastIndexOf("</body>");
				c = end == -1 ? c + "</form>" : c.substring(0, end) + "</form>" + c.substring(end);
			}
		}
		// A whole document gets no title or base added, so its relative links resolve against the
		// request URL.
		if (c.trim().toLowerCase().startsWith("<html")) {
			out.print(c);
		} else {
			out.println("<html><head><title>" + escape(title) + "</title>");
			// The trailing slash makes a link like "ListUser" resolve to referer + "/ListUser".
			out.println("<base href=\"" + referer + "/\">");
			out.println("</head><body bgcolor=\"#ffffff\">");
			out.println(c);
			out.println("</body></html>");
		}
		out.flush();
	}

	/**
	 * The frame set of the admin pages: the navigation tree and the home page in "main".
	 */
	public static void writeHomeResponse(HttpServletResponse resp, String referer, boolean isAdminServer, String head,
			String message) throws IOException {
		PrintWriter out = begin(resp);
		out.println("<html><head><title>" + (isAdminServer ? "Server Administration" : "Server") + "</title>");
		out.println(head == null ? "" : head);
		out.println("</head>");
		// The left frame is 230 pixels wide and main takes the rest.
		out.println("<frameset cols=\"230,*\" frameborder=\"1\">");
		out.println("<frame name=\"left\" src=\"" + referer + "/RequestLeftFrame\">");
		out.println("<frame name=\"main\" src=\"" + referer + "/" + HomeProcessor.IDS_REQUEST_HOME + "\">");
		out.println("<noframes><body>" + (message == null ? "" : message) + "</body></noframes>");
		out.println("</frameset></html>");
		out.flush();
	}

	/**
	 * The left frame: the navigation tree of the configuration processor.
	 */
	public static void writeLeftFrameResponse(HttpServletResponse resp, String referer, boolean isAdminServer,
			String head, String message) throws IOException {
		PrintWriter out = begin(resp);
		out.println("<html><head>");
		out.println(head == null ? "" : head);
		out.println("</head>");
		out.println("<frameset rows=\"*\" frameborder=\"0\">");
		out.println("<frame name=\"tree\" src=\"" + referer + "/" + ConfigProcessor.IDS_REQUEST_LEFTLAYOUT + "\">");
		out.println("<noframes><body>" + (message == null ? "" : message) + "</body></noframes>");
		out.println("</frameset></html>");
		out.flush();
	}
}
