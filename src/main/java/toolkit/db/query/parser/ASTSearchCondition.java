/*
 * Parse-tree node for a search condition held as one expression string, which updateImage copies
 * straight into the image.
 */
package toolkit.db.query.parser;

public class ASTSearchCondition extends SimpleNode
{
  String expression = null;
  
  public ASTSearchCondition(int id)
  {
    super(id);
  }

  public ASTSearchCondition(QueryParser p, int id)
  {
    super(p, id);
  }

  /**
   * @see toolkit.db.query.parser.SimpleNode#updateImage()
   */
  public void updateImage()
  {
    image = expression;
  }

  /**
   * Setting the expression does not refresh the image; updateImage must run afterwards for the two
   * to match.
   */
  public void setExpression(String expression)
  {
    this.expression = expression;
  }

  
  /**
   * get expression
   * 
   * @return expression
   */
  public String getExpression()
  {
    return expression;
  }
}
