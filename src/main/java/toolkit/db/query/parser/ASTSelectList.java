package toolkit.db.query.parser;

/**
 * Node of the select list: one child per selected item.
 */
public class ASTSelectList extends SimpleNode
{
  public ASTSelectList(int id)
  {
    super(id);
  }

  public ASTSelectList(QueryParser p, int id)
  {
    super(p, id);
  }

  /**
   * Items x and y give "x, y". An empty list gives an empty image.
   */
  void updateImage()
  {
    StringBuffer sb = new StringBuffer("");
    for (int i = 0; i < jjtGetNumChildren(); i++)
    {
      if (i != 0)
        sb.append(", ");
      sb.append(((SimpleNode) jjtGetChild(i)).getImage());
    }
    image = sb.append("").toString();
  }
}
