/*
 * Describes one table in a SELECT's FROM clause: catalog, schema, name, optional correlation name
 * and mapping name, quoting prefix, quote and suffix, self- and outer-join flags, and its linked
 * columns. getTableRef renders the FROM-clause entry, getQaulifiedName renders the qualifier put
 * before column names, and getTableByName finds an entry in a list by name and alias. The quoting
 * defaults are a double quote with empty prefix and suffix, until the eight-argument constructor
 * or setSupportInfo replaces them. When an SQLMapInfo is passed, the correlation name is replaced
 * by its entry in the map's table map, looked up upper-cased.
 */
package jet.connect;

import java.util.Vector;

import toolkit.db.DbTools;
import toolkit.db.PsqlTable;
import toolkit.db.TableIntf;
import toolkit.db.api.SQLMapInfo;

/**
 * Represents tables list used is select statement
 * Stores all kind of info that described in FROM clause
 * including self join and outer join info
 */
public class DbTableLink implements TableIntf
{
  private String prefix = "";
  private String quote = "\"";
  private String suffix = "";
  private String catalog = null;
  private String schema = null;
  private String tableName = null;
  private String correlationName = null;
	//field that could be used instead of table name 
	//according to custom rdb 
	private String mappingName = null;

  private boolean selfJoined = false;
  private boolean outerJoined = false;
  /**
   * Column links in the order appended; getColumnsVector maps each to its database column name, in
   * that order.
   */
  private Vector columns = new Vector();

  public void appendColumn(DbColumnLink col) {
    columns.addElement(col);
  }

  public boolean isSelfJoined() {
    return selfJoined;
  }

  public void setOuterJoined(boolean outerJoined) {
    this.outerJoined = outerJoined;
  }

  public String getTableRef(int dbType) {
    return getTableRef(dbType, null);
  }

  public String getTableRef(int dbType, SQLMapInfo mapinfo) {
    // With an alias, the result is the qualified table name, a space, then the alias passed
    // through quotedWhenNeed; otherwise it is just the qualified name.
    if(correlationName != null && correlationName.length() > 0) {
			return new StringBuffer().append(
				PsqlTable.getQaulifiedName(
					dbType,catalog, schema, tableName, mappingName, 
					prefix, quote, suffix, mapinfo))
        .append(" ").append(DbTools.quotedWhenNeed((mapinfo == null) ? 
				correlationName : (String)mapinfo.getTabMap().get(correlationName.toUpperCase()),
				  prefix, quote, suffix)).toString();

    }
    return (PsqlTable.getQaulifiedName(
							dbType, catalog, schema, tableName, mappingName, 
								prefix, quote, suffix, mapinfo));
  }

  public DbTableLink(String catalog, String schema, String tableName, String correlationName,
		  String mappingName) 
	{
    this.catalog = catalog;
    this.schema = schema;
    this.tableName = tableName;
    this.correlationName = correlationName;
		this.mappingName = mappingName;
  }
  
  public boolean isOuterJoined() {
    return outerJoined;
  }

  public DbTableLink(String catalog, String schema, String tableName, String correlationName,
		  String mappingName,
      String prefix, String quote, String suffix) {
    this(catalog, schema, tableName, correlationName, mappingName);
    // Runs the five-argument constructor first, then overrides the default quoting characters.
    setSupportInfo(prefix, quote, suffix);
  }

  public String getTableName(boolean quoted) {
    if(quoted) {
      return (DbTools.quotedWhenNeed(tableName, prefix, quote, suffix));
    }
    return tableName;
  }

  /**
   * Return TableIntf interface implementation found in Vector tab
   * on given table name and corresponding alias name
   * @param tab
   * @param tableName String
   * @param alias String
   * @return TableIntf
   */
  public static TableIntf getTableByName(Vector tab, String tableName,
                                  String alias) {
    // Only unqualified names are compared, and case-sensitively. An entry without a correlation
    // name matches only a null or empty alias, and an entry with one matches only an equal alias.
    // The first match wins and null means none; each element examined is cast to DbTableLink.
    int cnt = tab.size();
    String string = null;
    for (int i = 0; i < cnt; i++) {
        if (((DbTableLink) tab.elementAt(i)).getTableName(false).equals(tableName)) {
          string = ((DbTableLink) tab.elementAt(i)).getCorrelationName();
          if (string == null || string.length() == 0) {
            if (alias == null || alias.length() == 0) {
              return ((DbTableLink) tab.elementAt(i));
            }
          } else if (string.equals(alias)) {
            return ((DbTableLink) tab.elementAt(i));
          }
        }
    }
    return null;
  }

	public void setMappingName(String name) {
		this.mappingName = name;
	}

  public String getCorrelationName() {
    return correlationName;
  }

  public void setCorrelationName(String s) {
    correlationName = s;
  }

  public Vector getColumnsVector() {
    return getColumnsVector(null);
  }

  public Vector getColumnsVector(SQLMapInfo info) {
    int cnt = columns.size();
    Vector v = new Vector(cnt);
    DbColumnLink l = null;
    for(int i = 0 ; i < cnt ; i++) {
      l = ((DbColumnLink)columns.elementAt(i));
      v.addElement(l.getDbColumnName(info));
    }
    return v;
  }

  public void setSupportInfo(String prefix, String quote, String suffix) {
    this.prefix = prefix;
    this.quote = quote;
    this.suffix = suffix;
  }

  public String getQaulifiedName(int dbType) {
    return getQaulifiedName(dbType, null);
  }

  public String getQaulifiedName(int dbType, SQLMapInfo mapinfo) {
    // With an alias, columns are qualified by the alias alone, so the catalog, schema and mapping
    // name play no part.
    if(correlationName != null && correlationName.length() > 0) {
      return DbTools.quotedWhenNeed(
				(mapinfo == null) ? 
				correlationName : 
				(String)mapinfo.getTabMap().get(correlationName.toUpperCase()), prefix, quote, suffix);
    }
    return 
			PsqlTable.getQaulifiedName(
				dbType, 
				catalog, schema, tableName, 
				mappingName, 
				prefix, quote, suffix, 
				mapinfo);
  }

  public void setSelfJoined(boolean selfJoined) {
    this.selfJoined = selfJoined;
  }

  /**
   * Return correlation name if available;
   * otherwise return table name
   * @param avoidkeywords boolean
   * @return String
   */
  public String getTableCorrName(boolean avoidkeywords) {
    // The alias is returned as is, while the table name is quoted only when avoidkeywords is true.
    if(correlationName != null && correlationName.length() > 0) {
      return correlationName;
    }
    return getTableName(avoidkeywords);
  }
}
