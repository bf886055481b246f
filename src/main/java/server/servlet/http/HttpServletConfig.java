package server.servlet.http;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

/**
 * Config of a servlet loaded by the server: its name, the server as context, and the init
 * parameters from the "servlet.&lt;name&gt;.initArgs" entry, written "name=value,name=value".
 */
public class HttpServletConfig implements ServletConfig {
	private ServletContext context;
	private String name;
	private Hashtable params = new Hashtable();

	public HttpServletConfig(ServletContext context, String initArgs, String name) {
		this.context = context;
		this.name = name;
		if (initArgs != null) {
			StringTokenizer st = new StringTokenizer(initArgs, ",");
			while (st.hasMoreTokens()) {
				String arg = st.nextToken();
				int eq = arg.indexOf('=');
				// Arguments without '=' or with an empty name are skipped, and later duplicates
				// replace earlier ones. E.g. "a=1, b = 2" gives a=1 and b=2.
				if (eq > 0)
					params.put(arg.substring(0, eq).trim(), arg.substring(eq + 1).trim());
			}
		}
	}

	public String getServletName() {
		return name;
	}

	public ServletContext getServletContext() {
		return context;
	}

	public String getInitParameter(String key) {
		return (String) params.get(key);
	}

	public Enumeration getInitParameterNames() {
		return params.keys();
	}
}
