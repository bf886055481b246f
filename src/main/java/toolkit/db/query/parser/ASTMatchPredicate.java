package toolkit.db.query.parser;

public class ASTMatchPredicate extends ASTPredicate
{

  /**
   * UNIQUE [not] <br />
   * UNIQUE could be null, otherwise it is Token["UNQUIE".equalsIgnoreCase"]
   */
  private String unique = null;

  /**
   * PARTIAL | FULL <br />
   * quantifier should be null or the string of PARTIAL or FULL
   */
  private String quantifier = null;

  /**
   * set unique
   * 
   * @param unique unique
   */
  void setUnique(Token unique)
  {
    // For the operator only null versus non-null matters; getUnique returns the stored upper-cased
    // text.
    this.unique = unique.image.toUpperCase();
    updateOperator();
  }

  /**
   * get unique
   * 
   * @return String (Token.image.toUpperCase()) or null
   */
  public String getUnique()
  {
    return unique;
  }

  public ASTMatchPredicate(int id)
  {
    super(id);
    type = TYPE_MATCH;
    operator = "MATCH";
  }

  public ASTMatchPredicate(QueryParser p, int id)
  {
    super(p, id);
    type = TYPE_MATCH;
    operator = "MATCH";
  }

  /**
   * set quantifier
   * 
   * @param q q
   */
  void setQuantifier(Token q)
  {
    quantifier = q.image.toUpperCase();
    updateOperator();
  }

  public String getQuantifier()
  {
    return quantifier;
  }

  /**
   * update operator : <br />
   * "MATCH [UNIQUE] [quantifier]"
   */
  private final void updateOperator()
  {
    // Rebuilt in full on every set, so unique and quantifier give the same result in either order:
    // MATCH, then UNIQUE if set, then the quantifier if set.
    this.operator = "MATCH" + ((unique == null) ? "" : " UNIQUE ")
        + ((quantifier == null) ? "" : (" " + quantifier));
  }

}
