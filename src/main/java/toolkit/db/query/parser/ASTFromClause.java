package toolkit.db.query.parser;

/**
 * Node of the FROM clause: one child per table reference or join.
 */
public class ASTFromClause extends SimpleNode
{
  public ASTFromClause(int id)
  {
    super(id);
  }

  public ASTFromClause(QueryParser p, int id)
  {
    super(p, id);
  }

  /**
   * Children a and b give "FROM a, b". With no children the image is "FROM " with its trailing
   * space.
   */
  void updateImage()
  {
    StringBuffer sb = new StringBuffer("FROM ");
    for (int i = 0; i < jjtGetNumChildren(); i++)
    {
      if (i != 0)
        sb.append(", ");
      sb.append(((SimpleNode) jjtGetChild(i)).getImage());
    }
    image = sb.append("").toString();
  }
}
