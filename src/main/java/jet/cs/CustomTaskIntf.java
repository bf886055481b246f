package jet.cs;

import java.util.Properties;

/**
 * A task of a schedule, kept as properties.
 */
public interface CustomTaskIntf {
	public String getId();

	/**
	 * Sets the task up from properties of the form toProperties writes.
	 */
	public void init(Properties properties) throws Exception;

	public Properties toProperties(Properties properties) throws Exception;
}
