package server.servlet.http;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.ServletResponse;
import javax.servlet.ServletResponseWrapper;

import jet.cs.CSUtil;

/**
 * Dispatches a request to the resource at a path of the same server: the handler that took the
 * request serves it again with the new path. Parameters in the path's query string are added to
 * those of the request. With useOldForwardMethod the request itself is changed; otherwise a copy
 * is, so the caller's request keeps its path.
 */
public class JRequestDispatcherImpl implements RequestDispatcher {
	/**
	 * Set true, the target changes the caller's request and its path and parameters stay changed
	 * after the dispatch.
	 */
	public static boolean useOldForwardMethod = false;

	private String path;

	public JRequestDispatcherImpl(String path) {
		this.path = path;
	}

	/**
	 * Takes off every wrapper down to the server's own request; any other request class at the
	 * bottom throws ClassCastException.
	 */
	private static HttpRequest unwrap(ServletRequest req) {
		while (req instanceof ServletRequestWrapper)
			req = ((ServletRequestWrapper) req).getRequest();
		return (HttpRequest) req;
	}

	private static HttpResponse unwrap(ServletResponse res) {
		while (res instanceof ServletResponseWrapper)
			res = ((ServletResponseWrapper) res).getResponse();
		return (HttpResponse) res;
	}

	private void dispatch(ServletRequest request, ServletResponse response) throws ServletException, IOException {
		HttpRequest req = unwrap(request);
		HttpResponse res = unwrap(response);
		// Copied so that the path and parameters set below leave the caller's request alone.
		if (!useOldForwardMethod)
			req = (HttpRequest) req.clone();
		String uri = path;
		String query = null;
		// Splits at the first '?': "/a/b?x=1" gives uri "/a/b" and query "x=1".
		int q = path.indexOf('?');
		if (q != -1) {
			uri = path.substring(0, q);
			query = path.substring(q + 1);
		}
		Hashtable params = new Hashtable();
		for (Enumeration e = req.getParameterNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			params.put(name, req.getParameterValues(name));
		}
		if (query != null)
			params.putAll(CSUtil.parseQueryString(query));
		req.setParametersDictionary(params);
		req.setRequestPath(uri);
		req.setRequestURI(uri);
		req.getHandler().service(req, res);
	}

	public void forward(ServletRequest request, ServletResponse response) throws ServletException, IOException {
		if (response.isCommitted())
			throw new IllegalStateException("response already committed");
		// Output already buffered is dropped, so only the target's output is sent.
		response.resetBuffer();
		dispatch(request, response);
	}

	public void include(ServletRequest request, ServletResponse response) throws ServletException, IOException {
		// Neither check nor reset: the target's output follows what was written before.
		dispatch(request, response);
	}
}
