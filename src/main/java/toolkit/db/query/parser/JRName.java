package toolkit.db.query.parser;

/**
 * A name written with a one-character prefix that marks it as the report's own (a formula or
 * parameter) rather than the database's.
 */
public interface JRName
{
  /**
   * The one character written before the name, such as @ or :.
   */
  public char getPrefix();
}
