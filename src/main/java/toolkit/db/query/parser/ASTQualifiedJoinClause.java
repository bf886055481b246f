package toolkit.db.query.parser;

/**
 * Qualified Join Clause
 */
public class ASTQualifiedJoinClause extends SimpleNode
{
  public static final int INNER_JOIN = 0x0000;
  
  public static final int RIGHT_OUTER_JOIN = 0x0001;
  
  public static final int FULL_OUTER_JOIN = 0x0002;
  
  public static final int LEFT_OUTER_JOIN = 0x0004;
  
  /**
   * Join types are bit flags, so OUTER_JOIN = 1 | 2 | 4 = 7, and joinType & OUTER_JOIN is non-zero
   * for any outer join.
   */
  public static final int OUTER_JOIN = RIGHT_OUTER_JOIN | FULL_OUTER_JOIN | LEFT_OUTER_JOIN; 
  /**
   * UNION JOIN
   */
  public static final int UNION_JOIN = 0x0008;
  
  /**
   * default value is false
   */
  private boolean natural = false;
  
  /**
   * <br />
   * Default is INNER_JOIN<br />
   * Could use these public static final <br />
   * Like : <br />
   * {@link #INNER_JOIN}<br />
   * {@link #LEFT_OUTER_JOIN}<br />
   * {@link #RIGHT_OUTER_JOIN}<br />
   * {@link #FULL_OUTER_JOIN}<br />
   * {@link #UNION_JOIN}<br />
   */
  private int joinType = INNER_JOIN;

  
  void setNatural(boolean n)
  {
    this.natural = n;
  }
  
  /**
   * 
   * @return true | false
   */
  public boolean getNatural()
  {
    return this.natural;
  }
  
  
  public ASTQualifiedJoinClause(int id)
  {
    super(id);
  }
  
  public ASTQualifiedJoinClause(QueryParser p, int id)
  {
    super(p, id);
  }
  
  /**
   * 
   * @return the join type Description
   * @see #joinType
   */
  private String describeJoinType()
  {
    String ret = "";
    // OUTER_JOIN itself and any value not listed match no case and describe as an empty string.
    switch (joinType)
    {
      case INNER_JOIN : ret = "Inner Join"; break;
      case LEFT_OUTER_JOIN : ret ="Left Outer Join"; break;
      case RIGHT_OUTER_JOIN : ret = "Right Outer Join"; break;
      case FULL_OUTER_JOIN : ret = "Full Outer Join"; break;
      case UNION_JOIN : ret = "Union Join"; break;
    }
    return ret.toUpperCase();
  }
  
  /**
   * set join type from the kind of the join token<br />
   * 
   * @param join join
   */
  void setJoinType(Token join)
  {
    // Token kinds not listed leave joinType unchanged; it starts as INNER_JOIN.
    switch(join.kind)
    {
      case 23 :
        this.joinType = FULL_OUTER_JOIN;
        break;
        
      case 28 :
        this.joinType = INNER_JOIN;
        break;
        
      case 32 :
        this.joinType = LEFT_OUTER_JOIN;
        break;
        
      case 47 :
        this.joinType = RIGHT_OUTER_JOIN;
        break;
        
      case 55 :
        this.joinType = UNION_JOIN;
        break;
    }
  }
  
  /**
   * 
   * @return join type
   */
  public int getJoinType()
  {
    return joinType;
  }

  /**
   * @see toolkit.db.query.parser.SimpleNode#updateImage()
   */
  void updateImage()
  {
    // Example: natural with FULL_OUTER_JOIN gives "NATURAL FULL OUTER JOIN".
    image = ((natural == true) ? "NATURAL " : "") + describeJoinType(); 
  }

 
}
