package jet.datasource;

import jet.bean.EngSInfo;

/**
 * Adds a getter and setter for an EngSInfo instance to the basic user data source.
 */
public interface JRUserInstanceDataSource extends JRUserDataSource {
	public EngSInfo getInstance();
	public void setInstance(EngSInfo si);
}
