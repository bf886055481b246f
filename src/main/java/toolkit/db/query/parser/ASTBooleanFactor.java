package toolkit.db.query.parser;

public class ASTBooleanFactor extends SimpleNode
{

  /**
   * "NOT"
   */
  String prefix = null;
  
  /**
   * body
   */
  String body = null;
  
  /**
   * "IS TRUE / IS FALSE / IS UNKNOWN" <br />
   * "IS NOT TRUE / IS NOT FALSE / IS NOT UNKNOWN" <br />
   */
  String postfix = null;
  
  public void setBody(String t)
  {
    body = t;
  }
  
  public String getBody()
  {
    return body;
  }
  
  public ASTBooleanFactor(int id)
  {
    super(id);
  }
  
  public ASTBooleanFactor(QueryParser p, int id)
  {
    super(p, id);
  }

  /**
   * @see toolkit.db.query.parser.SimpleNode#updateImage()
   */
  void updateImage()
  {
    // Only whether prefix is set matters, not its text; e.g. prefix not, body a = b, postfix is
    // true gives "NOT a = b IS TRUE".
    image = (( prefix == null ) ? "" : "NOT " ) + body + 
            ((postfix == null) ? "" : " " + postfix);
  }
  
  /**
   * @param type type
   */
  void setPostfix(String type)
  {
    // Stored upper-cased so the postfix always renders in upper case.
    this.postfix = type.toUpperCase();
  }
  
  /**
   * @return type, ie. IS TRUE, IS FALSE, etc.
   */
  public String getPostfix()
  {
    return postfix;
  }
  
  void setPrefix(Token type)
  {
    this.prefix = type.image.toUpperCase();
  }
  
  /**
   * @return NOT
   */
  public String getPrefix()
  {
    return prefix;
  }
   
  /**
   * Same text as getImageText; there is no separate expression field.
   */
  public String getExpression() {
	    return getImageText();
	  }
}
