package toolkit.db.query.parser;

/**
 * Node of the USING column list of a join.
 */
public class ASTNamedColumnsJoin extends SimpleNode
{
  public ASTNamedColumnsJoin(int id)
  {
    super(id);
  }

  public ASTNamedColumnsJoin(QueryParser p, int id)
  {
    super(p, id);
  }

  /**
   * Columns a and b give "USING (a, b)". With no children the image is "USING ()".
   */
  void updateImage()
  {
    StringBuffer sb = new StringBuffer("USING (");
    for (int i = 0; i < jjtGetNumChildren(); i++)
    {
      if (i != 0)
        sb.append(", ");
      sb.append(((SimpleNode) jjtGetChild(i)).getImage());
    }
    image = sb.append(")").toString();
  }
}
