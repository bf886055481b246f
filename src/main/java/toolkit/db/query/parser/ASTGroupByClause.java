package toolkit.db.query.parser;

/**
 * Node of the GROUP BY clause: one child per grouping column.
 */
public class ASTGroupByClause extends SimpleNode
{
  public ASTGroupByClause(int id)
  {
    super(id);
  }

  public ASTGroupByClause(QueryParser p, int id)
  {
    super(p, id);
  }

  /**
   * Columns a and b give "GROUP BY a, b". With no children the image is "GROUP BY " with a
   * trailing space.
   */
  void updateImage()
  {
    StringBuffer sb = new StringBuffer("GROUP BY ");
    for (int i = 0; i < jjtGetNumChildren(); i++)
    {
      if (i != 0)
        sb.append(", ");
      sb.append(((SimpleNode) jjtGetChild(i)).getImage());
    }
    image = sb.append("").toString();
  }
}
