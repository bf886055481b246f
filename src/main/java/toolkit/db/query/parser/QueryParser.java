package toolkit.db.query.parser;

import java.io.StringReader;
import java.util.Vector;

/**
 * Reads the parts of SQL text that the query model takes back: parseColumn turns the text of an
 * expression into a column reference node when the text is nothing more than one column. The
 * tokens are those of QueryParserTokenManager.
 */
public class QueryParser implements QueryParserConstants {

  /** Node ids of the column reference nodes. */
  static final int JJTCOLUMNREFERENCE = 0;
  static final int JJTLOCALCOLUMNREFERENCE = 1;
  static final int JJTJRCOLUMNREFERENCE = 2;

  public QueryParserTokenManager token_source;

  private QueryParser(String text) {
    token_source = new QueryParserTokenManager(new SimpleCharStream(new StringReader(text)));
  }

  /**
   * Reads every token up to EOF. A lexical error escapes as TokenMgrError, which parseColumn
   * catches.
   */
  private Vector tokens() {
    Vector v = new Vector();
    Token t;
    while ((t = token_source.getNextToken()).kind != EOF)
      v.addElement(t);
    return v;
  }

  private static int kind(Vector v, int i) {
    return ((Token) v.elementAt(i)).kind;
  }

  private static Token tok(Vector v, int i) {
    return (Token) v.elementAt(i);
  }

  /**
   * The column that the text names: [[[catalog.]schema.]table.]column (ASTColumnReference),
   * MODULE.table.column (ASTLocalColumnReference), or a report name with its prefix, @name or
   * :name (ASTJRColumnReference). Null when the text is anything else, or not valid SQL.
   */
  public static ASTColumnReferenceAbstract parseColumn(String text) {
    if (text == null)
      return null;
    QueryParser p = new QueryParser(text);
    Vector v;
    try {
      v = p.tokens();
    } catch (TokenMgrError e) {
      return null;
    }
    int n = v.size();
    ASTColumnReferenceAbstract node = null;
    // This is tested before the identifier-only branch. MODULE is a keyword kind, so that branch
    // would reject the text.
    if (n == 5 && kind(v, 0) == MODULE && kind(v, 1) == PERIOD && kind(v, 2) == IDENTIFIER
        && kind(v, 3) == PERIOD && kind(v, 4) == IDENTIFIER) {
      ASTLocalColumnReference l = new ASTLocalColumnReference(p, JJTLOCALCOLUMNREFERENCE);
      l.setTableName(tok(v, 2));
      l.setColumnName(tok(v, 4));
      node = l;
    } else if (n == 2 && (kind(v, 0) == AT_SIGN || kind(v, 0) == COLON) && kind(v, 1) == IDENTIFIER) {
      ASTJRColumnReference j = new ASTJRColumnReference(p, JJTJRCOLUMNREFERENCE);
      j.setPrefix(tok(v, 0));
      j.setColumnName(tok(v, 1));
      node = j;
    } else if (n % 2 == 1 && n <= 7) {
      for (int i = 0; i < n; i++)
        if (kind(v, i) != (i % 2 == 0 ? IDENTIFIER : PERIOD))
          return null;
      ASTColumnReference c = new ASTColumnReference(p, JJTCOLUMNREFERENCE);
      // Names are taken from the end, so the last token is always the column. For s.t.c, n is 5
      // and parts is 3: column token 4, table 2, schema 0.
      int parts = (n + 1) / 2;
      c.setColumnName(tok(v, n - 1));
      if (parts >= 2)
        c.setTableName(tok(v, n - 3));
      if (parts >= 3)
        c.setSchemaName(tok(v, n - 5));
      if (parts >= 4)
        c.setCatalogName(tok(v, 0));
      node = c;
    }
    // Closing builds the node's image from the names just set.
    if (node != null)
      node.jjtClose();
    return node;
  }
}
