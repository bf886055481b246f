package toolkit.db.query.parser;

/**
 * Node of a boolean term: its boolean factors, joined by AND.
 */
public class ASTBooleanTerm extends SimpleNode
{
  public ASTBooleanTerm(int id)
  {
    super(id);
  }

  public ASTBooleanTerm(QueryParser p, int id)
  {
    super(p, id);
  }

  /**
   * Children a = 1 and b = 2 give "a = 1 AND b = 2". With no children the image is empty.
   */
  void updateImage()
  {
    StringBuffer sb = new StringBuffer("");
    for (int i = 0; i < jjtGetNumChildren(); i++)
    {
      if (i != 0)
        sb.append(" AND ");
      sb.append(((SimpleNode) jjtGetChild(i)).getImage());
    }
    image = sb.append("").toString();
  }
}
