package jet.datasource;

/**
 * Describes a hierarchy: the root, child branches, parents and leaves, each leaf's type,
 * precision, scale and nullability, and whether it is currency or an array.
 */
public interface JRHierarchicalDatasetMetaData {
	int getPrecision(String branchName, String leafName);

	int getScale(String branchName, String leafName);

	boolean isCurrency(String branchName, String leafName);

	String[] getBranchNames(String branchName);

	String getRoot();

	String[] getLeafNames(String branchName);

	int getLeafType(String branchName, String leafName);

	boolean isArray(String branchName, String leafName);

	int getLeafCount(String branchName);

	int isNullable(String branchName, String leafName);

	String getParentName(String branchName);
	
	/**
	 * Interface fields are implicitly static and final, so this is a shared constant.
	 */
	public static String PATH_DELIMITER = ".";
}
