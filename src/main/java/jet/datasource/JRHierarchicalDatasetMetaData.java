package jet.datasource;

public interface JRHierarchicalDatasetMetaData {
	int getPrecision(String s, String s1);

	int getScale(String s, String s1);

	boolean isCurrency(String s, String s1);

	String[] getBranchNames(String s);

	String getRoot();

	String[] getLeafNames(String s);

	int getLeafType(String s, String s1);

	boolean isArray(String s, String s1);

	int getLeafCount(String s);

	int isNullable(String s, String s1);

	String getParentName(String s);
	
	/**
	 * Interface fields are implicitly static and final, so this delimiter is a shared constant.
	 */
	public static String PATH_DELIMITER = ".";
}
