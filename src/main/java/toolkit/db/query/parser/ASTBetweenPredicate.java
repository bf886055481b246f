package toolkit.db.query.parser;

public class ASTBetweenPredicate extends ASTPredicate
{

  /**
   * Upper-cased NOT token, or null for a plain BETWEEN.
   */
  String prefix = null;
  
  public ASTBetweenPredicate(int id)
  {
    super(id);
    type = TYPE_COMP;
    operator = "BETWEEN";
  }

  public ASTBetweenPredicate(QueryParser p, int id)
  {
    super(p, id);
    type = TYPE_COMP;
    operator = "BETWEEN";
  }
  
  /**
   * set prefix (NOT)
   * 
   * @param prefix prefix
   */
  void setPrefix(Token prefix)
  {
    this.prefix = prefix.image.toUpperCase();
    updateOperator();
  }
  
  /**
   * get prefix (NOT)
   * 
   * @return prefix (NOT) or null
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
    // Without a prefix the constructor's BETWEEN stays; a prefix of not gives "NOT BETWEEN".
    if (prefix != null)
    {
      operator = prefix + " BETWEEN"; 
    }
  }
}
