/*
 * Predicate node for OVERLAPS; both constructors fix the type to TYPE_OVERLAPS and the operator
 * text to OVERLAPS.
 */
package toolkit.db.query.parser;

/**
 * Row Value Expression 1 OVERLAPS Row Value Expression 2
 */
public class ASTOverlapsPredicate extends ASTPredicate
{

  public ASTOverlapsPredicate(int id)
  {
    super(id);
    type = TYPE_OVERLAPS;
    operator = "OVERLAPS";
  }
  
  public ASTOverlapsPredicate(QueryParser p, int id)
  {
    super(p, id);
    type = TYPE_OVERLAPS;
    operator = "OVERLAPS";
  }

}
