/*
 * Parse-tree node for a table reference that may carry catalog and schema qualifiers and an alias;
 * the image renders the whole reference ending in AS alias, while getQualifiedName returns only
 * the name other clauses refer to.
 */
package toolkit.db.query.parser;

public class ASTTableReference extends ASTTableReferenceAbstract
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
   * setCatalogName
   * 
   * @param id id
   */
  void setCatalogName(Token id)
  {
    // Raw token text is stored; getCatalogName applies normalizeName on read, but the image and
    // the qualified name use the raw text.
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
  
  public ASTTableReference(int id)
  {
    super(id);
  }
  
  public ASTTableReference(QueryParser p, int id)
  {
    super(p, id);
  }
  
  /**
   * @see toolkit.db.query.parser.SimpleNode#updateImage()
   */
  void updateImage()
  {
    image = ((catalogName == null) ? "" : catalogName + '.') +
            ((schemaName == null) ? "" : schemaName + '.') +
            tableName + 
            ((aliasName == null) ? "" : (" AS " + aliasName));
  }

  /**
   * @see toolkit.db.query.parser.ASTTableReferenceAbstract#getQualifiedName()
   */
  public String getQualifiedName()
  {
    // An alias wins outright; without one, catalog c, schema s and table t give c.s.t, and schema
    // s alone gives s.t.
    if (aliasName != null)
    {
      return aliasName;
    }
    else
    {
      return ((catalogName == null) ? "" : catalogName + '.') +
      ((schemaName == null) ? "" : schemaName + '.') + 
      tableName;
    }
  }

}
