/*
 * Base predicate node that stores a left expression, an operator and a right expression as
 * strings, plus an integer type code; subclasses set the type and operator in their constructors,
 * and the image is rebuilt from the three parts.
 */
package toolkit.db.query.parser;

public class ASTPredicate extends SimpleNode
{
  /**
   * the type of predicate
   */
  public static final int TYPE_EXISTS = 0;
  public static final int TYPE_UNIQUE = 1;
  public static final int TYPE_QUATI_COMP = 2;
  public static final int TYPE_COMP = 3;
  public static final int TYPE_BETWEEN = 4;
  public static final int TYPE_IN = 5;
  public static final int TYPE_LIKE = 6;
  public static final int TYPE_NULL = 7;
  public static final int TYPE_MATCH = 8;
  public static final int TYPE_OVERLAPS = 9;
  
  /**
   * Stays -1 when this base class is built directly and no type is copied into it.
   */
  int type = -1;
  
  /**
   * left, right and operator
   */
  String leftExpression = null;
  String operator = null;
  String rightExpression = null;

  /**
   * Copies the type and all three parts from another predicate through its getters; the image is
   * not rebuilt here.
   */
  void copyFrom(ASTPredicate pred)
  {
    type = pred.getType();
    leftExpression = pred.getLeftExpression();
    operator = pred.getOperator();
    rightExpression = pred.getRightExpression();
  }
  
  public ASTPredicate(int id)
  {
    super(id);
  }

  public ASTPredicate(QueryParser p, int id)
  {
    super(p, id);
  }

  /**
   * @see toolkit.db.query.parser.SimpleNode#updateImage()
   */
  void updateImage()
  {
    // A single space goes only between parts that are present: left a, operator = and right b give
    // a = b; left x with operator IS NULL and no right give x IS NULL; with all three null the
    // image is empty.
    StringBuffer newImage = new StringBuffer();
    if (leftExpression != null)
    {
      newImage.append(leftExpression).append(
          ((operator == null) && (rightExpression == null)) ? "" : " ");
    }

    if (operator != null)
    {
      newImage.append(operator).append((rightExpression != null) ? " " : "");
    }

    if (rightExpression != null)
    {
      newImage.append(rightExpression);
    }
    image = newImage.toString();
  }
  
  /**
   * get the type of predicate
   * 
   * @return the type of predicate
   */
  public int getType()
  {
    return type;
  }
  
  /**
   * set lefthand expression
   * 
   * @param leftExpression expression
   */
  void setLeftExpression(String leftExpression)
  {
    this.leftExpression = leftExpression;
  }
  
  /**
   * get lefthand expression
   * 
   * @return lefthand expression
   */
  public String getLeftExpression()
  {
    return leftExpression;
  }
  
  /**
   * set righthand expression
   * 
   * @param rightExpression right expresson
   */
  void setRightExpression(String rightExpression)
  {
    this.rightExpression = rightExpression;
  }
  
  /**
   * get righthand expression
   * 
   * @return righthand expression
   */
  public String getRightExpression()
  {
    return rightExpression;
  }

  public String getExpression() {
	    return getImageText();
	  }

public String getOperator() {
	    return operator;
	  }}
