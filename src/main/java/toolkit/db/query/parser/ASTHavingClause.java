package toolkit.db.query.parser;

/**
 * Node of the HAVING clause: its search condition.
 */
public class ASTHavingClause extends SimpleNode
{
  public ASTHavingClause(int id)
  {
    super(id);
  }

  public ASTHavingClause(QueryParser p, int id)
  {
    super(p, id);
  }

  /**
   * The children are joined by single spaces after "HAVING ". One condition child c gives "HAVING
   * c".
   */
  void updateImage()
  {
    StringBuffer sb = new StringBuffer("HAVING ");
    for (int i = 0; i < jjtGetNumChildren(); i++)
    {
      if (i != 0)
        sb.append(" ");
      sb.append(((SimpleNode) jjtGetChild(i)).getImage());
    }
    image = sb.append("").toString();
  }
}
