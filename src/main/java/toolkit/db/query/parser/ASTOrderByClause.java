package toolkit.db.query.parser;

/**
 * Node of the ORDER BY clause: one child per sort specification.
 */
public class ASTOrderByClause extends SimpleNode
{
  public ASTOrderByClause(int id)
  {
    super(id);
  }

  public ASTOrderByClause(QueryParser p, int id)
  {
    super(p, id);
  }

  /**
   * Specifications a and b give "ORDER BY a, b". With no children only "ORDER BY " remains.
   */
  void updateImage()
  {
    StringBuffer sb = new StringBuffer("ORDER BY ");
    for (int i = 0; i < jjtGetNumChildren(); i++)
    {
      if (i != 0)
        sb.append(", ");
      sb.append(((SimpleNode) jjtGetChild(i)).getImage());
    }
    image = sb.append("").toString();
  }
}
