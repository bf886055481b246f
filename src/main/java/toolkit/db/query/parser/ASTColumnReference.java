package toolkit.db.query.parser;

/**
 * Column reference with optional catalog, schema and table qualifiers; setters keep the raw token
 * text, while getters return the normalized form.
 */
public class ASTColumnReference extends ASTColumnReferenceAbstract
{
  /**
   * catalog name
   */
  String catalogName = null;
  
  /**
   * schema name
   */
  String schemaName = null;
  
  /**
   * table name or alias name
   */
  String tableName = null;
  
  /**
   * setCatalogName
   * 
   * @param id id
   */
  void setCatalogName(Token id)
  {
    this.catalogName = id.image;
  }
  
  /**
   * get catalog name
   * 
   * @return catalog name
   */
  public String getCatalogName()
  {
    return normalizeName(catalogName);
  }
  
  /**
   * set schemaName
   * 
   * @param id id
   */
  void setSchemaName(Token id)
  {
    this.schemaName = id.image;
  }
  
  /**
   * get schemaName
   * 
   * @return schemaName
   */
  public String getSchemaName()
  {
    return normalizeName(schemaName);
  }
  
  public ASTColumnReference(int id)
  {
    super(id);
  }
  
  public ASTColumnReference(QueryParser p, int id)
  {
    super(p, id);
  }
  
  void setTableName(Token tableName)
  {
    this.tableName = tableName.image;
  }
  
  /**
   * @return table name or alias name (QUALIFIER of this column)
   */
  public String getTableName()
  {
    return normalizeName(tableName);
  }
  
  /**
   * @return catalog, schema and table name joined by '.', or null if none is set
   */
  public String getQualifier()
  {
    // Unlike the image, the table part has no trailing dot here; e.g. schema s and table t give
    // "s.t".
    String qualifier = ((catalogName == null) ? "" : catalogName + '.') +
    ((schemaName == null) ? "" : schemaName + '.') +
    ((tableName == null) ? "" : tableName) ; 
  
    // An unqualified column yields null rather than an empty string.
    if ( qualifier.length() == 0)
    {
      return null;
    }
    else
    {
      return qualifier;
    }
  }

  /**
   * @see toolkit.db.query.parser.SimpleNode#updateImage()
   */
  void updateImage()
  {
    // Same text as getQualifiedName; e.g. table t and column c give "t.c".
    image = ((catalogName == null) ? "" : catalogName + '.') +
            ((schemaName == null) ? "" : schemaName + '.') + 
            ((tableName == null) ? "" : tableName + '.') +
            columnName;
  }

  /**
   * Get the fully-qualified name of this column, i.e. db.mytable.mycolumn
   * 
   * @return fully-qualifed name
   */
  public String getQualifiedName()
  {
    // Built from the raw names, not the normalized ones.
    return ((catalogName == null) ? "" : catalogName + '.') + 
    ((schemaName == null) ? "" : schemaName + '.') +
    ((tableName == null) ? "" : tableName + '.') + columnName; 
  }
}
