/*
 * Holds a mapping name and a column name, and resolves which database column name a link refers
 * to, optionally through a column map.
 */
package jet.connect;

import toolkit.db.api.SQLMapInfo;

public class DbColumnLink {
	private String mappingName = null;
	private String columnName = null;

	public DbColumnLink(String mappingName,
		String columnName) {

		this.mappingName = mappingName;
		this.columnName = columnName;
	}

	public String getMappingName() {
		return mappingName;
	}

	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getDbColumnName(SQLMapInfo mapInfo) {
		if (mapInfo == null)
			return columnName;

		// The lookup key is the mapping name upper-cased, so mappingName must be set whenever a
		// map is passed.
		return (String)mapInfo.getColMap().get(mappingName.toUpperCase());
	}
}
