package toolkit.db.query.parser;

/**
 * Node of the whole query: set quantifier, select list and the clauses.
 */
public class ASTQueryStatement extends SimpleNode
{
  public ASTQueryStatement(int id)
  {
    super(id);
  }

  public ASTQueryStatement(QueryParser p, int id)
  {
    super(p, id);
  }

  /**
   * Children are joined by spaces after "SELECT ". Each clause child brings its own keyword, as
   * the FROM and WHERE nodes do.
   */
  void updateImage()
  {
    StringBuffer sb = new StringBuffer("SELECT ");
    for (int i = 0; i < jjtGetNumChildren(); i++)
    {
      if (i != 0)
        sb.append(" ");
      sb.append(((SimpleNode) jjtGetChild(i)).getImage());
    }
    image = sb.append("").toString();
  }
}
