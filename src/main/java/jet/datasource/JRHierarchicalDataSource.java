/*
 * Gives out a hierarchical dataset by name, accepts the used fields, and releases the dataset.
 */
package jet.datasource;

import jet.universe.engine.UFakeHDSTable;

public interface JRHierarchicalDataSource {
	void setUsedFields(UFakeHDSTable UFakeHDSTable);
	
	void releaseHierarchicalDataset()
	    throws JRUserDataSourceException;

	JRHierarchicalDataset getHierarchicalDataset(String s)
	    throws JRUserDataSourceException;
}
