/*
 * Base for internal tasks that can be stored: toProperties records the class name and task id,
 * filling the given Properties or a new one if it is null, and init reads the id back.
 */
package jet.server.schedule;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.Customizable;
import jet.server.jrc.JRDataService;

public abstract class InternalStorableTask extends InternalTask
	implements Customizable
{
	/**
	 * Null until setDataService is called, and cleared again in finalize.
	 */
	protected JRDataService dataService;
    
	public InternalStorableTask()
	{
		dataService = null;
	}

	public Properties toProperties(Properties properties)
	{
		Properties properties1 = properties;
		if (properties1 == null)
			properties1 = new Properties();
		properties1.put(CSUtil.TAG_TASK_CLASS, getClass().getName());
		properties1.put(CSUtil.TAG_TASK_ID, getId());
		return properties1;
	}

	public void setDataService(JRDataService jrdataservice)
	{
		dataService = jrdataservice;
	}

	protected void finalize()
			throws Throwable
	{
		dataService = null;
		super.finalize();
	}

	public void init(Properties properties)
			throws Exception
	{
		setId((String)properties.get(CSUtil.TAG_TASK_ID));
	}
}
