/*
 * Declares two callbacks that take an EnhancedDataSourceInfo: one also takes the previous name of
 * an edited entry, the other handles an added entry.
 */
package jet.datasource;

import toolkit.db.EnhancedDataSourceInfo;

public interface PODataSourceListener {
	
	public abstract void editPODataSource(String oldName, EnhancedDataSourceInfo datasource);

	public abstract void addPODataSource(EnhancedDataSourceInfo datasource);
}
