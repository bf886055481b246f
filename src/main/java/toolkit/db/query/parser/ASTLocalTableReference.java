/*
 * Parse-tree node for a MODULE-prefixed table reference, with the table name and an optional alias
 * kept in the abstract table-reference base.
 */
package toolkit.db.query.parser;

public class ASTLocalTableReference extends ASTTableReferenceAbstract
{
  
  public ASTLocalTableReference(int id)
  {
    super(id);
  }
  
  public ASTLocalTableReference(QueryParser p, int id)
  {
    super(p, id);
  }
  
  /**
   * @see toolkit.db.query.parser.SimpleNode#updateImage()
   */
  void updateImage()
  {
    image = "MODULE " + tableName + 
            ((aliasName == null) ? "" : (" AS " + aliasName));
  }
  
  public String getQualifiedName()
  {
    // An alias, when set, replaces the whole name; otherwise table t yields MODULE.t, joined by a
    // dot rather than the space used in the image.
    if (aliasName != null)
    {
      return aliasName;
    }
    else
    {
      return "MODULE." + tableName;
    }
  }

}
