package toolkit.db.query.parser;

/**
 * In Predicate or Not In Predicate
 */
public class ASTInPredicate extends ASTPredicate
{

  /**
   * prefix : NOT
   */
  private String prefix = null;
  
  /**
   * constructor
   * <br />
   * <br />
   * operator : IN or NOT IN
   */
  public ASTInPredicate(int id)
  {
    super(id);
    type = TYPE_IN;
    operator = "IN";
  }
  
  public ASTInPredicate(QueryParser p, int id)
  {
    super(p, id);
    type = TYPE_IN;
    operator = "IN";
  }

  /**
   * set prefix and update operator
   */
  void setPrefix(Token prefix)
  {
    this.prefix = prefix.image.toUpperCase();
    updateOperator();
  }
  
  public String getPrefix()
  {
    return prefix;
  }
  
  /**
   * update operator string
   */
  private final void updateOperator()
  {
    // Only a non-null prefix changes the operator; not gives "NOT IN", otherwise the constructor's
    // IN stays.
    if (prefix != null)
    {
      operator = prefix + " IN";
    }
  }

}
