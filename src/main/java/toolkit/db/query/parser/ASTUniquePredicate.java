/*
 * Predicate node for UNIQUE; both constructors set the type to TYPE_UNIQUE and the operator text
 * to UNIQUE.
 */
package toolkit.db.query.parser;

public class ASTUniquePredicate extends ASTPredicate
{


  public ASTUniquePredicate(int id)
  {
    super(id);
    type = TYPE_UNIQUE;
    operator = "UNIQUE";
  }
  
  public ASTUniquePredicate(QueryParser p, int id)
  {
    super(p, id);
    type = TYPE_UNIQUE;
    operator = "UNIQUE";
  }
}
