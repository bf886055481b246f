package toolkit.db.query.parser;

/**
 * EXISTS predicate; both constructors fix its type and operator, and nothing changes them.
 */
public class ASTExistsPredicate extends ASTPredicate
{
  /**
   * constructor
   * <br />
   * <br />
   * exists predicate is a special predicate<br />
   * with the operator "EXISTS"
   */
  public ASTExistsPredicate(int id)
  {
    super(id);
    type = TYPE_EXISTS;
    operator = "EXISTS";
  }
  
  public ASTExistsPredicate(QueryParser p, int id)
  {
    super(p, id);
    type = TYPE_EXISTS;
    operator = "EXISTS";
  }

  
}
