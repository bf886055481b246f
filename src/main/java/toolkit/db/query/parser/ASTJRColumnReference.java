package toolkit.db.query.parser;

/**
 * Reference to a JR internal column
 */
public class ASTJRColumnReference extends ASTColumnReferenceAbstract
  implements JRName
{
  /**
   * prefix which marks that this is a JR internal column
   */
  char prefix;

  public ASTJRColumnReference(int id)
  {
    super(id);
  }
  
  public ASTJRColumnReference(QueryParser p, int id)
  {
    super(p, id);
  }

  /**
   * @see toolkit.db.query.parser.SimpleNode#updateImage()
   */
  void updateImage()
  {
    // Adding a char to a String concatenates it as text; prefix '@' and column x give "@x".
    image = prefix + columnName;
  }

  /**
   * @see toolkit.db.query.parser.JRName#getPrefix()
   */
  public char getPrefix()
  {
    return prefix;
  }

  /**
   * @param t token whose first character is the prefix
   */
  void setPrefix(Token t)
  {
    // Only the first character is kept; an empty token image would throw
    // StringIndexOutOfBoundsException.
    prefix = t.image.charAt(0);
  }
}
