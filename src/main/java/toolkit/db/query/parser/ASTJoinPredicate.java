package toolkit.db.query.parser;

/**
 * Handle <b>Join Predicate</b>, which is used in <b>Join ON clause</b>.<br /> 
 */
public class ASTJoinPredicate extends SimpleNode
{
  /**
   * Both column nodes must be set before updateImage runs, or rendering throws
   * NullPointerException.
   */
  ASTColumnReferenceAbstract columnFrom = null; 
  String operator = null;
  ASTColumnReferenceAbstract columnTo = null;
  
  void setColumnFrom(ASTColumnReferenceAbstract columnRef)
  {
    this.columnFrom = columnRef;
  }
  
  /**
   * @return the column on the left-hand side of the operator
   */
  public ASTColumnReferenceAbstract getColumnFrom()
  {
    return columnFrom;
  }
  
  void setColumnTo(ASTColumnReferenceAbstract columnRef)
  {
    this.columnTo = columnRef;
  }
  
  /**
   * @return the column on the right-hand side of the operator
   */
  public ASTColumnReferenceAbstract getColumnTo()
  {
    return columnTo;
  }
  
  public ASTJoinPredicate(int id)
  {
    super(id);
  }

  public ASTJoinPredicate(QueryParser p, int id)
  {
    super(p, id);
  }

  /**
   * @see toolkit.db.query.parser.SimpleNode#updateImage()
   */
  void updateImage()
  {
    // Example: columns a.x and b.y with operator = give "a.x = b.y".
    image = columnFrom.getImageText() + ' ' + operator + ' ' + columnTo.getImageText(); 
  }
 
  void setOperator(Token id)
  {
    // The operator keeps its token text unchanged, unlike predicate nodes, which upper-case
    // theirs.
    operator = id.image;
  }
  
  /**
   * @return the operator
   */
  public String getOperator() 
  {
    return operator;
  }
}
