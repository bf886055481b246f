package toolkit.db.query.parser;

/**
 * The Comparison Predicate
 */
public class ASTComparisonPredicate extends ASTPredicate
{
  /**
   * comparison operators<br />
   * {"<" | "<=" | "<>" | "=" | ">=" | ">"}
   */
  String compOp = null;
  
  /**
   * quantifier, ie. ( ALL | ANY | SOME )
   */
  String quantifier = null;
  
  public ASTComparisonPredicate(int id)
  {
    super(id);
    type = TYPE_COMP;
  }
  
  public ASTComparisonPredicate(QueryParser p, int id)
  {
    super(p, id);
    type = TYPE_COMP;
  }

  /**
   * set compOp
   * 
   * @param compOp compOp
   */
  void setCompOp(Token compOp)
  {
    // Both setters rebuild operator, so the final text is the same whichever order the parser
    // calls them in.
    this.compOp = compOp.image.toUpperCase();
    updateOperator();
  }
  
  /**
   * get comp op, e.g. =, <, or >=
   * 
   * @return comp op
   */
  public String getCompOp()
  {
    return compOp;
  }
  
  /**
   * set quantifier (ALL, ANY, and SOME)
   * 
   * @param quantifier quantifier
   */
  void setQuantifier(Token quantifier)
  {
    this.quantifier = quantifier.image.toUpperCase();
    updateOperator();
  }
  
  /**
   * get quantifier
   * 
   * @return quantifier
   */
  public String getQuantifier()
  {
    return quantifier;
  }

  /**
   * update operator string
   */
  private final void updateOperator()
  {
    if (quantifier != null)
    {
      // Example: compOp = and quantifier ANY give the operator "= ANY".
      operator = compOp + ' ' + quantifier;
    }
    else
    {
      operator = compOp;
    }
  }
  
}
