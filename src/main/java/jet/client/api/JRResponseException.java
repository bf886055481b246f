/*
 * Exception for an unexpected server reply that keeps the connection that produced it. The default
 * message is the status line, with the JRS-MESSAGE text in parentheses when present. toString
 * appends the connection's URL.
 */
package jet.client.api;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import jet.JCliResource;

public class JRResponseException extends Exception
{
	public String toString()
	{
		String URLStr;

		if (connection == null)
			URLStr = " [URL: NULL]";
		else
		{
			URL URL = connection.getURL();
			if (URL == null)
				URLStr = " [URL: Null]";
			else
				URLStr = " [URL: "+URL.toString()+"]";
		}

		return super.toString()+URLStr;
	}
	
	public JRResponseException(URLConnection URLconn) 
	{
		super(buildMessage(URLconn));
		connection = URLconn;
	}
	
	public JRResponseException(String s, URLConnection URLconn)
	{
		super(s);
		connection = URLconn;
	}

	/**
	 * Re-reads the code from the stored connection through APIUtil, so the rules for non-HTTP
	 * connections apply here too.
	 */
	public int getResponseCode() throws IOException
	{
		return APIUtil.getResponseCode(connection);
	}

	private static String buildMessage(URLConnection connection)
	{
		// Uses the CLI_ERR_5 text for a null connection and CLI_ERR_7 when there is no status
		// line. If reading the status line throws, the CLI_ERR_6 text holding the error becomes
		// the code part.
		if (connection == null)
			return JCliResource.getMessage("CLI_ERR_5");
	
		String strCode = null;
		try {
			strCode = connection.getHeaderField(0);
		}
		catch(Throwable t)
		{
			strCode = JCliResource.getMessage("CLI_ERR_6", t.toString());
		}
	
		String strJRErrMsg = null;
		try {
			strJRErrMsg = APIUtil.getJRServerErrorMessage(connection);
		}
		catch(Throwable t)
		{
		}

		if (strCode == null)
			return JCliResource.getMessage("CLI_ERR_7");

		if (strJRErrMsg == null)
			return strCode;
		
		return strCode + " ("+strJRErrMsg+")";
	}
	
	public URLConnection getURLConnection()
	{
		return connection;
	}

	private URLConnection connection = null;
}
