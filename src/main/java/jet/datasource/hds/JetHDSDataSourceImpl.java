/*
 * Hands out hierarchical datasets read from the XML source described by a UFakeHDSTable; filtering
 * and ordering are reported as unsupported and their setters store nothing.
 */
package jet.datasource.hds;

import jet.datasource.JRHierarchicalDataSource;
import jet.datasource.JRHierarchicalDataset;
import jet.datasource.JRUserDataSourceException;
import jet.universe.engine.UFakeHDSTable;

public class JetHDSDataSourceImpl implements JRHierarchicalDataSource
{
	public boolean supportFilter() {
		return false ;
	}

	public boolean supportOrderBy() {
		return false ;
	}

	public void setFilter(String filter ) {
		
	}

	UFakeHDSTable usedTable = null ;
	
	public void setUsedFields(UFakeHDSTable table) {
		usedTable = table ;
	}

	public void releaseHierarchicalDataset() throws JRUserDataSourceException {

	}
	
	public void setOrderBy(String orderBy) {
		
	}
	
	/**
	 * Each call parses the source anew and ignores path; setUsedFields must run first, since the
	 * table's URI is read while the dataset is constructed.
	 */
	public JRHierarchicalDataset getHierarchicalDataset(String path) throws JRUserDataSourceException {
		return new JetHDSDatasetImpl(usedTable) ;
	}
}
