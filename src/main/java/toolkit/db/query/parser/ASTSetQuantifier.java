package toolkit.db.query.parser;

/**
 * Set Quantifier
 */
public class ASTSetQuantifier extends SimpleNode 
{
  private String quantifier = null;
  
  public ASTSetQuantifier(int id)
  {
    super(id);
  }
  
  public ASTSetQuantifier(QueryParser p, int id)
  {
    super(p, id);
  }
 
  /**
   * @see toolkit.db.query.parser.SimpleNode#updateImage()
   */
  void updateImage()
  {
    image = quantifier;
  }

  /**
   * @param type type
   */
  void setQuantifier(Token type)
  {
    // Stored upper-cased, and the image is this same text, so distinct renders as DISTINCT.
    this.quantifier = type.image.toUpperCase();
  }
  
  /**
   * @return quantifier in upper case
   */
  public String getQuantifier()
  {
    return quantifier;
  }
}
