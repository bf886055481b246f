package toolkit.db.query.parser;

public class ASTLocalColumnReference extends ASTColumnReferenceAbstract
{

  String tableName;
  
  public ASTLocalColumnReference(int id)
  {
    super(id);
  }
  
  public ASTLocalColumnReference(QueryParser p, int id)
  {
    super(p, id);
  }
  
  /**
   * set the table name
   * 
   * @param t t
   */
  void setTableName(Token t)
  {
    tableName = t.image;
  }
  
  /**
   * get the table name
   * 
   * @return table name
   */
  public String getTableName()
  {
    return normalizeName(tableName);
  }

  /**
   * @see toolkit.db.query.parser.SimpleNode#updateImage()
   */
  void updateImage()
  {
    // The MODULE keyword precedes the table; table t and column c give "MODULE t.c".
    image = "MODULE " + tableName + "." + columnName;
  }
}
