package toolkit.db.query.parser;

public class ASTDerivedColumn extends SimpleNode
{
  
  /**
   * <p>
   * ASTDerivedColumn is represented in a expression way (a String)<br />
   * Use setExpression() to update this member. 
   * </p>
   */
  private String expression = null;
  
  /**
   * alias name
   */
  private String aliasName = null;
  
  public ASTDerivedColumn(int id)
  {
    super(id);
  }
  
  public ASTDerivedColumn(QueryParser p, int id)
  {
    super(p, id);
  }

  /**
   * @see toolkit.db.query.parser.SimpleNode#updateImage()
   */
  void updateImage()
  {
    // The expression must be set first, or the image begins with "null". Example: expression a + b
    // with alias s renders "a + b AS s".
    image = expression + 
            ((aliasName == null) ? "" : (" AS " + aliasName));
  }
  
  /**
   * set expression
   * 
   * @param expression expression
   */
  void setExpression(String expression)
  {
    this.expression = expression;
  }
  
  /**
   * get expression
   * 
   * @return expression
   */
  public String getExpression()
  {
    return expression;
  }
  
  /**
   * set the Alias Name
   * 
   * @param aliasName aliasName
   */
  void setAliasName(Token aliasName)
  {
    this.aliasName = aliasName.image;
  }
  
  /**
   * get the Alias Name set by SQL AS clause, not calculate. 
   * 
   * @return null if do not have one, otherwise the alias name
   */
  public String getAliasName()
  {
    // Only an explicit AS alias is returned, normalized; nothing is derived from the expression.
    return normalizeName(aliasName);
  }
}
