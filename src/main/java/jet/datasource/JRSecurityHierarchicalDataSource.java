package jet.datasource;

import jet.server.api.SecurityContext;

/**
 * A hierarchical data source that takes the security context of the running user into account,
 * so its dataset can hold only what that user may see.
 */
public interface JRSecurityHierarchicalDataSource extends JRHierarchicalDataSource
{
	/**
	 * Failures come as JRUserDataSourceException, which is an SQLException.
	 */
	public JRHierarchicalDataset getHierarchicalDataset(SecurityContext context, String s) throws JRUserDataSourceException;
}
