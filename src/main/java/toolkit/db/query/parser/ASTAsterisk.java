/*
 * Parse-tree node for a bare * in a select list; its image is always the single character *.
 */
package toolkit.db.query.parser;

public class ASTAsterisk extends SimpleNode
{
  public ASTAsterisk(int id)
  {
    super(id);
  }
  
  public ASTAsterisk(QueryParser p, int id)
  {
    super(p, id);
  }
  
  /**
   * @see toolkit.db.query.parser.SimpleNode#updateImage()
   */
  void updateImage()
  {
    image = "*";
  }
}
