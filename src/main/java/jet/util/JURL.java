package jet.util;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.StringTokenizer;

/**
 * A command a report runs before or after it runs: "target?value1&value2...". The target is
 * either a URL (with a protocol such as http: or file:), which is requested with the values
 * as its query, or the name of a Java class. Such a class gives either a public method
 * boolean exec(EngineExecuter, String[]) or a public static main(String[]); it gets the
 * values as its arguments.
 */
public class JURL
{
	private String target;
	private String[] params;
	private EngineExecuter executer;
	private String clientName;

	/**
	 * A command run without a report engine.
	 */
	public JURL(String url)
	{
		this(url, null);
	}

	public JURL(String url, EngineExecuter executer)
	{
		this.executer = executer;
		url = url.trim();
		int q = url.indexOf('?');
		if (q < 0)
		{
			target = url;
			params = new String[0];
		}
		else
		{
			target = url.substring(0, q).trim();
			// StringTokenizer drops empty values, so "t?a&&b" gives the two values "a" and "b".
			StringTokenizer st = new StringTokenizer(url.substring(q + 1), "&");
			params = new String[st.countTokens()];
			for (int i = 0; i < params.length; i++)
				params[i] = st.nextToken();
		}
	}

	/**
	 * The values of the command; changes to the array are used by exec.
	 */
	public String[] getParams()
	{
		return params;
	}

	/**
	 * The name of the client the report runs for; a URL command sends it as the "Client-Name"
	 * request header.
	 */
	public void setClientName(String clientName)
	{
		this.clientName = clientName;
	}

	/**
	 * Runs the command; false when the command says the report should not go on.
	 */
	public boolean exec() throws Exception
	{
		// Only a first colon at index 2 or later makes the target a URL, so "c:..." is run as a
		// class name.
		if (target.indexOf(':') > 1)
			return execURL();
		return execClass();
	}

	private boolean execURL() throws Exception
	{
		StringBuffer sb = new StringBuffer(target);
		for (int i = 0; i < params.length; i++)
		{
			sb.append(i == 0 ? '?' : '&');
			// Each value is URL-encoded as UTF-8; the target itself is used as written.
			sb.append(URLEncoder.encode(params[i], "UTF-8"));
		}
		URLConnection con = new URL(sb.toString()).openConnection();
		if (clientName != null)
			con.setRequestProperty("Client-Name", clientName);
		InputStream in = con.getInputStream();
		try
		{
			byte[] buf = new byte[4096];
			// The answer is read to its end and thrown away; only the status counts.
			while (in.read(buf) > 0)
				;
		}
		finally
		{
			in.close();
		}
		if (con instanceof HttpURLConnection)
			return ((HttpURLConnection) con).getResponseCode() < 400;
		return true;
	}

	private boolean execClass() throws Exception
	{
		Class c = DynamicClassManager.getInstance().getClass(target);
		try
		{
			Method m = c.getMethod("exec", new Class[] { EngineExecuter.class, String[].class });
			// An instance exec is called on a new object made with the no-argument constructor.
			Object obj = Modifier.isStatic(m.getModifiers()) ? null : c.newInstance();
			Object r = m.invoke(obj, new Object[] { executer, params });
			// A result that is not a Boolean, such as the null of a void method, lets the report
			// go on.
			return !(r instanceof Boolean) || ((Boolean) r).booleanValue();
		}
		catch (NoSuchMethodException e)
		{
			// main is called without an object, so it must be static; the report then always goes
			// on.
			Method m = c.getMethod("main", new Class[] { String[].class });
			m.invoke(null, new Object[] { params });
			return true;
		}
	}
}
