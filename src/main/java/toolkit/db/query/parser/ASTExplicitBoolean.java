/*
 * Parse-tree node holding an explicit boolean literal, stored in upper case and used unchanged as
 * the node's image.
 */
package toolkit.db.query.parser;

public class ASTExplicitBoolean extends SimpleNode
{

  /**
   * TRUE | FALSE | UNKNOWN
   */
  private String value = null;
  
  /**
   * Both setters upper-case the text, so a value of true reads back as TRUE whether it came from a
   * string or a token.
   */
  void setValue(String value)
  {
    this.value = value.toUpperCase();
  }
  
  void setValue(Token value)
  {
    this.value = value.image.toUpperCase();
  }
  
  public String getValue() 
  {
    return value;
  }
  
  public ASTExplicitBoolean(int id)
  {
    super(id);
  }
  
  public ASTExplicitBoolean(QueryParser p, int id)
  {
    super(p, id);
  }
  
  /**
   * @see toolkit.db.query.parser.SimpleNode#updateImage()
   */
  void updateImage()
  {
    image = value;
  }
}
