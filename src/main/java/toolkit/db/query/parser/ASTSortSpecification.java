package toolkit.db.query.parser;

public class ASTSortSpecification extends SimpleNode
{

  /**
   * Sort Key
   */
  String sortKey = null;
  
  /**
   * Sort Key Index ( Order by 1, 2, 3, ...)
   */
  int sortKeyIndex = -1;
  
  /**
   * Ordering Specification <br />
   * ASC or DESC
   */
  String ordering = null;
  
  /**
   * NULL Ordering <br />
   * NULLS FIRST or NULLS LAST
   */
  String nullOrdering = null;
  
  public ASTSortSpecification(int id)
  {
    super(id);
  }
  
  public ASTSortSpecification(QueryParser p, int id)
  {
    super(p, id);
  }
  
  /**
   * @see toolkit.db.query.parser.SimpleNode#updateImage()
   */
  void updateImage()
  {
    // A sort key index other than -1 takes precedence over sortKey; index 2 renders "2", followed
    // by ordering and null ordering, each after a space.
    image = ((sortKeyIndex != -1) ? ("" + sortKeyIndex) : sortKey) + 
            ((ordering != null) ? (" " + ordering) : "") +
            ((nullOrdering != null) ? (" " + nullOrdering) : "");
  }
}
