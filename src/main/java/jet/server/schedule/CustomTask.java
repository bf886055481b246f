/*
 * Base for user-defined tasks: init takes the task id from the Properties under
 * CSUtil.TAG_TASK_ID, and subclasses must write themselves back out through toProperties.
 */
package jet.server.schedule;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.CustomTaskIntf;

public abstract class CustomTask extends Task
	implements CustomTaskIntf
{
	protected JRServerInfo serverInfo;
    
	public CustomTask()
	{
		serverInfo = null;
	}

	public abstract Properties toProperties(Properties properties)
			throws Exception;

	public JRServerInfo getServerInfo()
	{
		return serverInfo;
	}

	protected void finalize()
			throws Throwable
	{
		serverInfo = null;
		super.finalize();
	}

	public void init(Properties properties)
			throws Exception
	{
		setId((String)properties.get(CSUtil.TAG_TASK_ID));
	}	
}
