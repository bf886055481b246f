package toolkit.db.query.parser;

/**
 *  Null Predicate <br />
 *  "IS NULL" / "IS NOT NULL"
 */
public class ASTNullPredicate extends ASTPredicate
{

  /**
   * Token ("IS".equalsIgnoreCase() && ("NOT".equalsIgnoreCase())) <br />
   * If has token "NOT", create the ASTNullPredicate with operator "IS NOT NULL"
   */
  private String prefix = null;
  
  
  public ASTNullPredicate(int id)
  {
    super(id);
    type = TYPE_NULL;
    operator = "IS NULL";
  }
  
  public ASTNullPredicate(QueryParser p, int id)
  {
    super(p, id);
    type = TYPE_NULL;
    operator = "IS NULL";
  }
  
  /**
   * set prefix
   * 
   * @param prefix prefix
   */
  void setPrefix(Token prefix)
  {
    this.prefix = prefix.image.toUpperCase();
    updateOperator();
  }
  
  /**
   * get prefix
   * 
   * @return (Token.image.toUpperCase()) or null 
   */
  public String getPrefix()
  {
    return prefix;
  }

  /**
   * "[IS] [NOT] NULL"
   */
  private final void updateOperator()
  {
    // Any non-null prefix means NOT; its text is not used, so the operator is always one of these
    // two fixed strings.
    if (prefix != null)
    {
      operator = "IS NOT NULL";
    }
    else
    {
      operator = "IS NULL";
    }
  }
}
