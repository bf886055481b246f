/*
 * Keeps an ordered list of alias, table and column entries and looks up each one's mapping name;
 * addItem appends without checking for duplicates.
 */
package jet.universe;

import java.util.Vector;

class AliasColumnInfoList
{
	private Vector columnInfos = new Vector();
	public AliasColumnInfoList()
	{
	}
	public void addItem(String alias, String name, String columnName, String mappingName)	
	{
		AliasColumnInfo aColumnInfo = new AliasColumnInfo(alias, name, columnName, mappingName);
		columnInfos.add(aColumnInfo);
	}
	/**
	 * A linear scan in which the first entry matching by isSameColumn wins, so among duplicates
	 * the earliest added applies. It returns null on no match or an empty list.
	 */
	public String getColumnMappingName(String sAlias, String sTableName, String sColumnName)
	{
		String sColumnMappingName = null;
		for(int rec = 0 ; rec < columnInfos.size(); rec++)
		{
			AliasColumnInfo aColumnInfo = (AliasColumnInfo) columnInfos.elementAt(rec);
			if (aColumnInfo.isSameColumn(sAlias,sTableName,sColumnName))
			{
				sColumnMappingName = aColumnInfo.getColumnMappingName();
				break;
			}
		}
		return sColumnMappingName;
	}
	
	public void clear()
	{
		columnInfos.clear();
	}
}
