/*
 * Finds the report home directory. When a servlet context is supplied under jreport.context, it is
 * taken from that context's init parameters, preferring reporthome over jreport.rpthome; otherwise
 * it comes from the JNDI entry java:comp/env/jreport.rpthome.
 */
package jet.server;

import java.util.Enumeration;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletContext;

import jet.server.api.http.CustomizedServerEnv;

class DefaultServerEnv implements CustomizedServerEnv
{
	public static final String RPT_HOME = "jreport.rpthome";

	protected String rptHome = null;
	protected Properties _props = null ;

	protected ServletContext servCtx = null;

	public DefaultServerEnv(Properties props)
	{
		Properties args = ServerEnvBuilder.servEnv;

		// The constructor's props take precedence, and the shared ServerEnvBuilder.servEnv is the
		// fallback.
		Object ctxObj = props.get("jreport.context");

		if(ctxObj == null)

			ctxObj = args.get("jreport.context");

		if(ctxObj != null)
		{
			servCtx = (ServletContext)ctxObj;
			// Every init parameter is copied into the shared servEnv, so other readers of it see
			// them too.
			Enumeration enu = servCtx.getInitParameterNames();

			for(;enu.hasMoreElements();)
			{
				String key = (String)enu.nextElement();
				args.setProperty(key, servCtx.getInitParameter(key));
			}

			//read reporthome from servlet parameters

			this.rptHome = args.getProperty("reporthome");

			if(this.rptHome == null) //jreport.rpthome

				this.rptHome = args.getProperty(this.RPT_HOME);
		}

		if(this.rptHome == null)

			this.rptHome = lookupEnvResource(RPT_HOME);
	}

	public Properties getServerProperties()
	{
		return _props ;
	}

	public String getReportHome()
	{
		return rptHome ;
	}

	/**
	 * Any naming failure, including a missing entry, yields null.
	 */
	private String lookupEnvResource(String key)
	{
		try
		{
			return (String)((Context)new InitialContext().
					lookup("java:comp/env")).lookup(key);
		}
		catch(Exception ex)
		{
		}

		return null;
	}
}
