package jet.datasource;

/**
 * Checks proposed names for user data sources and column mappings. Each has a hint method
 * returning a String and a boolean check, plus lookups of earlier mapping names by index or by
 * parent path.
 */
public interface JRUDSNameChecker {
	public String hintUDSNameOK(String newName);
	public boolean isUDSNameOK(String newName);

	public String hintColumnMappingNameOK(String newName);
	public boolean isColumnMappingNameOK(String newName);
	public String getOldColumnMappingNameByIndex(String newName, int index);
	public String getOldColumnMappingNameByPath(String sParentPath, String newName);	
}
