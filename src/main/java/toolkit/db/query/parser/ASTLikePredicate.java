package toolkit.db.query.parser;

/**
 * Like Predicate
 */
public class ASTLikePredicate extends ASTPredicate
{
  
  /**
   * prefix : NOT
   */
  private String prefix = null;

  public ASTLikePredicate(int id)
  {
    super(id);
    type = TYPE_LIKE;
    this.operator = "LIKE";
  }
  
  public ASTLikePredicate(QueryParser p, int id)
  {
    super(p, id);
    type = TYPE_LIKE;
    this.operator = "LIKE";
  }

  /**
   * set prefix of operator
   * 
   * @param prefix prefix
   */
  void setPrefix(Token prefix)
  {
    this.prefix = prefix.image.toUpperCase();
    updateOperator();
  }
  
  /**
   * get operator prefix
   * 
   * @return operator prefix
   */
  public String getPrefix()
  {
    return prefix;
  }
  
  /**
   * update operator string
   */
  private final void updateOperator()
  {
    // Only a non-null prefix changes the operator; not gives "NOT LIKE", otherwise the
    // constructor's LIKE stays.
    if (prefix != null)
    {
      operator = prefix + " LIKE";
    }
  }
}
