package toolkit.db.query.parser;

public class ASTCollateClause extends SimpleNode
{

  /**
   * the catalog name of the character set to be affected
   */
  String catalogName = null;
  
  /**
   * the schema name of the character set to be affected
   */
  String schemaName = null;
  
  /**
   * the collation name
   */
  String collationName = null;
  
  /**
   * Names keep the token text as written, with no change of case.
   */
  void setCatalogName(Token catalogName)
  {
    this.catalogName = catalogName.image;
  }
  
  void setSchemaName(Token schemaName)
  {
    this.schemaName = schemaName.image;
  }
  
  void setCollationName(Token collationName)
  {
    this.collationName = collationName.image;
  }
  
  public ASTCollateClause(int id)
  {
    super(id);
  }
  
  public ASTCollateClause(QueryParser p, int id)
  {
    super(p, id);
  }

  /**
   * @see toolkit.db.query.parser.SimpleNode#updateImage()
   */
  void updateImage()
  {
    // Each qualifier that is set adds itself and a dot; e.g. catalog c, schema s, collation x give
    // "COLLATE c.s.x", and with none set it is "COLLATE x".
    image = "COLLATE " + 
            ((catalogName == null) ? "" : catalogName + '.') +
            ((schemaName == null) ? "" : schemaName + '.') +
            collationName;
  }
  
  
}
