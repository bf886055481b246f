package toolkit.db.query.parser;

/**
 * Node of the WHERE clause: its search condition.
 */
public class ASTWhereClause extends SimpleNode
{
  public ASTWhereClause(int id)
  {
    super(id);
  }

  public ASTWhereClause(QueryParser p, int id)
  {
    super(p, id);
  }

  /**
   * The children follow "WHERE ", joined by single spaces. One condition c gives "WHERE c".
   */
  void updateImage()
  {
    StringBuffer sb = new StringBuffer("WHERE ");
    for (int i = 0; i < jjtGetNumChildren(); i++)
    {
      if (i != 0)
        sb.append(" ");
      sb.append(((SimpleNode) jjtGetChild(i)).getImage());
    }
    image = sb.append("").toString();
  }
}
