/*
 * Parse-tree node for a select-list entry of the form table.*, which stores the raw table name and
 * renders it followed by .* as its image.
 */
package toolkit.db.query.parser;

public class ASTAllColumnsOfOneTable extends SimpleNode
{
  /**
   * table name
   */
  private String tableName;
  
  public ASTAllColumnsOfOneTable(int id)
  {
    super(id);
  }
  
  public ASTAllColumnsOfOneTable(QueryParser p, int id)
  {
    super(p, id);
  }
  
  /**
   * set table name
   * 
   * @param tableName tableName
   */
  void setTableName(String tableName)
  {
    this.tableName = tableName;
  }
  
  public String getQualifier()
  {
    // Goes through normalizeName, while the image keeps the raw table name as given.
    return normalizeName(tableName);
  }

  /**
   * @see toolkit.db.query.parser.SimpleNode#updateImage()
   */
  void updateImage()
  {
    image = tableName + ".*";
  }

}
