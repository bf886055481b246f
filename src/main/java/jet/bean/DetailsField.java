/*
 * Pairs a field name with an int SQL type code, and turns that code into its text name when asked.
 */
package jet.bean;

import toolkit.db.gui.MappingSQLType;

public class DetailsField {
	String fieldName;
	int mapSQLTypeToString;

	public int getDataType() {
		return mapSQLTypeToString;
	}

	public DetailsField(String fieldName, int mapSQLTypeToString) {
		this.fieldName = fieldName;
		this.mapSQLTypeToString = mapSQLTypeToString;
	}

	/**
	 * The text comes from the static MappingSQLType.mapSQLTypeToString, called with the stored
	 * code.
	 */
	public String mappingIntToSQLType(){
		new MappingSQLType();
		return MappingSQLType.mapSQLTypeToString(mapSQLTypeToString);
	}

	public String getFieldName() {
		return fieldName;
	}
}
