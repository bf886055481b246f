package jet.datasource.hds;

import java.sql.Types;

import jet.datasource.JRHierarchicalDatasetMetaData;
import jet.universe.engine.UFakeHDSTable;

/**
 * Every leaf is reported as VARCHAR with precision 255 and scale 0. Only getRoot reads the table.
 */
public class JetHDSMetaDataImpl implements JRHierarchicalDatasetMetaData {

	UFakeHDSTable table ;
	
	/**
	 * Get parent branch name by a branch name. 
	 */ 
	public String getParentName(String branchName) {
		return null ;
	}
	
	/**
	 * Get branch leaf type by its name. 
	 */
	public String getLeafTypeName(String branchName, String leafName) {
		return "VARCHAR" ;
	}
	
	public JetHDSMetaDataImpl(UFakeHDSTable table) {
		this.table = table ;
	}

	public int getScale(String branchName, String leafName) {
		return 0 ;
	}

	public boolean isCurrency(String branchName, String leafName) {
		return false ;
	}

	/**
	 * Get child branch names by a branch name. 
	 */ 
	public String[] getBranchNames(String branchName) {
		return null ;
	}

	/**
	 * Get root branch name.
	 */
	public String getRoot() {
		Object[] fieldList = null ;
		// The root branch name is the table name.
		return table.getTableName() ;
	}

	/**
	 * Get Leaf names by a branch name. 
	 */
	public String[] getLeafNames(String branchName) {
		return null ;
	}

	public int getLeafType(String branchName, String leafName) {			
		// Kept in step with getLeafTypeName, which returns the matching type name "VARCHAR".
		return Types.VARCHAR ;
	}

	public boolean isArray(String branchName, String leafName) {
		return false ;
	}

	/**
	 * Get Leaf counts in a branch.
	 */
	public int getLeafCount(String branchName) {
		return 0 ;
	}
	
	public int isNullable(String branchName, String leafName) {
		return 0 ;
	}
	
	public int getPrecision(String branchName, String leafName) {
		return 255 ;
	}
}
