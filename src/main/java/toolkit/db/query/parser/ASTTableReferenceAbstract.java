package toolkit.db.query.parser;

/**
 * Base for table references; setters keep the raw token text, getters return the normalized form,
 * and subclasses decide how name and alias render.
 */
public abstract class ASTTableReferenceAbstract extends SimpleNode
{  
  /**
   * table name
   */
  String tableName = null;
  
  /**
   * the alias name 
   */
  String aliasName = null;
  
  public ASTTableReferenceAbstract(int id)
  {
    super(id);
  }
  
  public ASTTableReferenceAbstract(QueryParser p, int id)
  {
    super(p, id);
  }
  
  /**
   * set table name
   * 
   * @param id id
   */
  void setTableName(Token id)
  {
    this.tableName = id.image;
  }
  
  /**
   * get table name
   * 
   * @return table name
   */
  public String getTableName()
  {
    return normalizeName(tableName);
  }
  
  /**
   * set alias name
   * 
   * @param id id
   */
  void setAliasName(Token id)
  {
    this.aliasName = id.image;
  }
  
  /**
   * get alias name
   * 
   * @return alias name
   */
  public String getAliasName()
  {
    return normalizeName(aliasName);
  }
  
  /**
   * get the actual (fully-qualified) name of this table - the alias, 
   * if it exists, otherwise the table name
   * 
   * @return alias or table name
   */
  public abstract String getQualifiedName();
  
}
