package toolkit.db.query.parser;

/**
 * Shared base for column references; subclasses add their qualifiers and render columnName in
 * updateImage.
 */
public abstract class ASTColumnReferenceAbstract extends SimpleNode
{
  /**
   * column name
   */
  String columnName;
  
  public ASTColumnReferenceAbstract(int id)
  {
    super(id);
  }
  
  public ASTColumnReferenceAbstract(QueryParser p, int id)
  {
    super(p, id);
  }
  
  /**
   * set column name
   * 
   * @param columnName column name
   */
  void setColumnName(Token columnName)
  {
    this.columnName = columnName.image;
  }
  
  /**
   * get column name
   * 
   * @return column name
   */
  public String getColumnName()
  {
    // Returns the normalized name; the image uses the raw token text.
    return normalizeName(columnName);
  }
}
