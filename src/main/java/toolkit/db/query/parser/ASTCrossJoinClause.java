package toolkit.db.query.parser;

/**
 * Node of a cross join of two table references.
 */
public class ASTCrossJoinClause extends SimpleNode
{
  public ASTCrossJoinClause(int id)
  {
    super(id);
  }

  public ASTCrossJoinClause(QueryParser p, int id)
  {
    super(p, id);
  }

  /**
   * Children t1 and t2 give "t1 CROSS JOIN t2". Any further child is joined the same way.
   */
  void updateImage()
  {
    StringBuffer sb = new StringBuffer("");
    for (int i = 0; i < jjtGetNumChildren(); i++)
    {
      if (i != 0)
        sb.append(" CROSS JOIN ");
      sb.append(((SimpleNode) jjtGetChild(i)).getImage());
    }
    image = sb.append("").toString();
  }
}
