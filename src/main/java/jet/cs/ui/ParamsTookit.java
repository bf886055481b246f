/*
 * Fetches report parameter definitions from a report server over HTTP and parses each reply into a
 * Vector of Param objects. Every request is a Hashtable carrying a command tag; CSUtil.makeQuery
 * turns it into a query string, which is appended directly to the server URL. Static state links
 * the calls: setServerURL sets jrsvrUrl, and readParams stores the engine ID from the response
 * header. getReportParamsFromEngine and removeParamEngine send that stored engine ID back to the
 * server.
 */
package jet.cs.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;

import jet.client.api.APIUtil;
import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.client.api.ResourcePathInfo;
import jet.cs.CSUtil;
import jet.cs.Param;
import jet.cs.util.APIConst;

public class ParamsTookit 
{
	/**
	 * Replaced on every readParams call that passes the response check, with null when the header
	 * is absent.
	 */
	public static String engineID = null;
    public static String jrsvrUrl = null;
    
    @SuppressWarnings("unchecked")
	private static Hashtable withCommand(Hashtable target, String cmd)
	{
		Hashtable query = target == null?(new Hashtable()):target;
		
		if (cmd != null)
		{
			query.put(CSUtil.TAG_CMD, cmd);
		}
		
		return query;
	}
	
	@SuppressWarnings("unchecked")
	private static Vector parseParamStream(BufferedReader reader, Hashtable paramInputs) throws IOException
	{
		// Only the first element of the array returned by Param.parseParamDescStream is used.
		return Param.parseParamDescStream(reader, paramInputs)[0];
	}
	
	@SuppressWarnings("unchecked")
	public static Vector getReportParamsFromEngine(String paramName, String paramValue)
	{
        Vector response = new Vector();
		try
		{
			URLConnection httpc = null;
			
			Hashtable request = withCommand(null, CSUtil.CMD_GET_ALL_RPT_PARAMS);
			request.put(CSUtil.TAG_PARAM_ENGINEID,engineID);
			request.put(CSUtil.TAG_PARAM_NAME,paramName);
            request.put(CSUtil.TAG_PARAM_VALUE,paramValue);
			
			httpc = connect(jrsvrUrl, request);

			APIUtil.checkResponseOK(httpc);

			InputStream in = httpc.getInputStream();		
			if(in != null)
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				response = parseParamStream(reader, null);
				reader.close();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
        return  response;
	}
	
	private static URLConnection openConnection(String url, String query)
			throws MalformedURLException, IOException
	{
		return JRClient.openConnection(null, concat(url, query));
	}
	
	private static URLConnection connect(String url, Hashtable request)
		throws MalformedURLException, IOException
	{
		String query = CSUtil.makeQuery(request);

		return openConnection(url, query);
	}
	
	/**
	 * Resolves catalog and report from the URL path when the inputs don't name them, and rewrites
	 * the URL to the servlet path plus the report. It then forwards catalog, report, versions and
	 * database settings to readParams.
	 */
	public static Vector getReportParams(String repUrl,Hashtable params) throws MalformedURLException, IOException, JRResponseException
	{		
		Vector response = new Vector();
		String urlstr = repUrl;
		Hashtable inputs =params;	
		if (params==null)
			inputs=new Hashtable();
		ResourcePathInfo pathInfo = resolvePathInfo(urlstr, inputs);
		if(pathInfo != null)
		{
			// Keeps the text before the servlet path and appends the servlet path and resolved
			// report; prefix P, servlet path /srv and report /a/r.rpt give P/srv/a/r.rpt.
			urlstr = urlstr.substring(0, urlstr.indexOf(pathInfo.getServletPath()));
			urlstr += pathInfo.getServletPath() + inputs.get(CSUtil.TAG_REPORT);
		}

		Hashtable request = withCommand(null, CSUtil.CMD_GET_ALL_RPT_PARAMS);
		String temp;
		if (inputs != null)
		{
			temp = (String) inputs.get(CSUtil.TAG_CATALOG);
			if(temp != null)
				request.put(CSUtil.TAG_CATALOG, temp);
			
			temp = (String) inputs.get(CSUtil.TAG_REPORT);
			if(temp != null)
				request.put(CSUtil.TAG_REPORT, temp);

			temp = (String) inputs.get(CSUtil.TAG_CAT_VERSION);
			// A missing catalog or report version is sent as -1.
			if(temp == null)
				temp = "-1";
			request.put(CSUtil.TAG_CAT_VERSION, temp);
			temp = (String) inputs.get(CSUtil.TAG_RPT_VERSION);

			if(temp == null)
				temp = "-1";
			request.put(CSUtil.TAG_RPT_VERSION, temp);

			// Database settings are read under CSUtil keys but sent under APIConst keys.
			temp = (String) inputs.get(CSUtil.TAG_JDBC_URL);
			if(temp != null)
				request.put(APIConst.TAG_JDBC_URL, temp);
			
			temp = (String) inputs.get(CSUtil.TAG_DB_USER);
			if(temp != null)
				request.put(APIConst.TAG_DB_USER, temp);

			temp = (String) inputs.get(CSUtil.TAG_DB_PSWD);
			if(temp != null)
				request.put(APIConst.TAG_DB_PSWD, temp);

			temp = (String) inputs.get(CSUtil.TAG_JDBC_DRIVER);
			if(temp != null)
				request.put(APIConst.TAG_JDBC_DRIVER, temp);
		}			
		response = readParams(urlstr, request);				
					
		return  response;
	}
	
	public static Vector getReportParams(String catalog, int catVer, String rpt, int rptVer,String fileurl) throws MalformedURLException, JRResponseException, IOException
	{
		Vector response = new Vector();
		Hashtable request = withCommand(null, CSUtil.CMD_GET_ALL_RPT_PARAMS);
		request.put(CSUtil.TAG_CATALOG, catalog);
		request.put(CSUtil.TAG_REPORT, rpt);
		request.put(CSUtil.TAG_CAT_VERSION, String.valueOf(catVer));
		request.put(CSUtil.TAG_RPT_VERSION, String.valueOf(rptVer));	
		if (fileurl!=null)
			request.put(CSUtil.TAG_PARAM_FILE,fileurl);
		
		response = readParams(jrsvrUrl, request);
		
		return response;
	}
	
	@SuppressWarnings("unchecked")
	private static Vector readParams(String url, Hashtable request) 
		throws MalformedURLException, JRResponseException, IOException
	{
		Vector reportParams = new Vector();
		try
		{
			URLConnection httpc = connect(url, request);
			APIUtil.checkResponseOK(httpc);
			engineID = httpc.getHeaderField(CSUtil.TAG_PARAM_ENGINEID);
			InputStream in = httpc.getInputStream();		
			if(in != null)
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				reportParams = parseParamStream(reader, null);
				reader.close();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		
		return reportParams;
	}
	
	private static ResourcePathInfo resolvePathInfo(String url, Hashtable inputs) 
		throws MalformedURLException, IOException, JRResponseException
	{
		ResourcePathInfo pathInfo = JRClient.getResourcePathInfo(null, url);
		String catalog = (String) inputs.get(APIConst.TAG_CATALOG);
		if(catalog == null || catalog.trim().length() == 0)
			catalog = pathInfo.getCatalog();
		String rpt = (String) inputs.get(APIConst.TAG_REPORT);
		if(rpt == null || rpt.trim().length() == 0)
			rpt = pathInfo.getReport();

		if(catalog == null || catalog.equals("/"))
			return null;
		
		// The trailing slash is dropped before the .cat check, so a/b.cat/ is accepted as a/b.cat.
		if(catalog.endsWith("/"))
			catalog = catalog.substring(0, catalog.length() - 1);
		
		if(!catalog.endsWith(".cat"))
			return null;
			
		if(catalog != null)
			inputs.put(CSUtil.TAG_CATALOG, catalog);
		
		if(rpt != null)
		{
			// A bare report name is placed in the catalog's directory: catalog /x/y.cat and report
			// r.rpt give /x/r.rpt.
			if(rpt.indexOf("/") < 0)
				rpt = catalog.substring(0, catalog.lastIndexOf("/") + 1) + rpt;
			
			inputs.put(CSUtil.TAG_REPORT, rpt);
		}
		
		return pathInfo;
	}	
	public static void setServerURL(String pURL)
    {
       jrsvrUrl =pURL;
    }
	
	public static void removeParamEngine() throws MalformedURLException, JRResponseException, IOException
	{
		URLConnection httpc = null;
		Hashtable request = withCommand(null, CSUtil.CMD_REMOVE_PARAM_ENGINE);
		request.put(CSUtil.TAG_PARAM_ENGINEID,engineID);
		
		httpc = connect(jrsvrUrl, request);
		APIUtil.checkResponseOK(httpc);
	}
	
	private static String concat(String base, String sub)
	{
		StringBuffer buff = new StringBuffer();
		buff.append(base);
		buff.append(sub);
		return buff.toString();
	}
}
