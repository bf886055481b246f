/*
 * Answers JDBC metadata queries for a read-only driver whose tables come from a vector of table
 * definitions passed to the constructor. Only getTables, getColumns and getTypeInfo build result
 * sets, and each wraps a definition-backed result set in ObjectResultSet so callers get a
 * java.sql.ResultSet. Fixed capability flags, terms and identity strings return constants, while
 * most other queries throw UnsupportedException instead of answering. The vector is the only
 * state; when it is null, getTables and getColumns return null rather than throwing.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDefResultSet;
import com.mirevo.jdbc.JDatabaseMetaData;
import com.mirevo.jdbc.TableDefResultSet;
import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.TypeResultSet;
import com.mirevo.jdbc.UnsupportedException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class ObjectDatabaseMetaData extends JDatabaseMetaData {

  /**
   * Table definitions for this connection, possibly null; getColumns searches it by position and
   * getTables hands the whole vector to TableDefResultSet.
   */
  private Vector tableDefs;

  public boolean allProceduresAreCallable() throws SQLException {
    return false;
  }

  public boolean allTablesAreSelectable() throws SQLException {
    return true;
  }

  public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
    return false;
  }

  public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
    return false;
  }

  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
    return false;
  }

  /**
   * From here on, many queries throw UnsupportedException instead of returning a value, so
   * capability probes by tools must be ready to catch it rather than expect false.
   */
  public boolean isCatalogAtStart() throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * Together with allTablesAreSelectable, the driver reports every table as readable and the
   * database as not writable.
   */
  public boolean isReadOnly() throws SQLException {
    return true;
  }

  public boolean supportsAlterTableWithAddColumn() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsAlterTableWithDropColumn() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsANSI92EntryLevelSQL() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsANSI92FullSQL() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsANSI92IntermediateSQL() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsCatalogsInDataManipulation() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsCatalogsInProcedureCalls() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsCatalogsInTableDefinitions() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsColumnAliasing() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsConvert() throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * Both supportsConvert overloads throw, whatever fromType and toType are passed.
   */
  public boolean supportsConvert(int fromType, int toType) throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsCoreSQLGrammar() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsCorrelatedSubqueries() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsDifferentTableCorrelationNames() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsExpressionsInOrderBy() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsExtendedSQLGrammar() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsFullOuterJoins() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsGroupBy() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsGroupByBeyondSelect() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsGroupByUnrelated() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsIntegrityEnhancementFacility() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsLikeEscapeClause() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsLimitedOuterJoins() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsMinimumSQLGrammar() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsMixedCaseIdentifiers() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsMultipleResultSets() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsMultipleTransactions() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsNonNullableColumns() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsOrderByUnrelated() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsOuterJoins() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsPositionedDelete() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsPositionedUpdate() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsSchemasInDataManipulation() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsSchemasInIndexDefinitions() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsSchemasInProcedureCalls() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsSchemasInTableDefinitions() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsSelectForUpdate() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsStoredProcedures() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsSubqueriesInComparisons() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsSubqueriesInExists() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsSubqueriesInIns() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsSubqueriesInQuantifieds() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsTableCorrelationNames() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsTransactions() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsUnion() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean supportsUnionAll() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean usesLocalFilePerTable() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean usesLocalFiles() throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * The vector reference is stored without copying, so later changes by its owner show up in
   * getTables and getColumns.
   */
  public ObjectDatabaseMetaData(Vector tableDefs) {
    this.tableDefs = tableDefs;
  }

  /**
   * A catalog term and separator are reported even though getCatalogs and every catalog-related
   * supports query throw.
   */
  public String getCatalogTerm() throws SQLException {
    return "Catalog";
  }

  public String getCatalogSeparator() throws SQLException {
    return ".";
  }

  public ResultSet getCatalogs() throws SQLException {
    throw new UnsupportedException();
  }

  public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * Only tableNamePattern is used; catalog, schemaPattern and columnNamePattern are ignored, and
   * no wildcard expansion happens in this method.
   */
  public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
      throws SQLException {
    if (tableDefs != null) {
      // The lookup builds a probe definition from the name alone and depends on how
      // TableDefination compares itself with the stored entries. With tables A, B, C and the name
      // B, pos is 1 and B's definition is used; with D, pos is -1 and the SQLException below is
      // thrown.
      int pos = tableDefs.indexOf(new TableDefination(tableNamePattern));
      if (pos < 0)
        throw new SQLException("Table not found: " + tableNamePattern);
      // The found definition becomes the rows of a ColumnDefResultSet, and the ObjectResultSet
      // wrapper gives the caller the standard ResultSet interface.
      com.mirevo.jdbc.ColumnDefResultSet jcolumn = new com.mirevo.jdbc.ColumnDefResultSet((TableDefination) tableDefs.elementAt(pos));
      return new ObjectResultSet(jcolumn);
    }
    else
      return null;
  }

  public int getDefaultTransactionIsolation() throws SQLException {
    throw new UnsupportedException();
  }

  public String getExtraNameCharacters() throws SQLException {
    return "";
  }

  /**
   * All four filters are ignored: every definition in the vector is listed, whatever name pattern
   * or table types the caller asks for.
   */
  public ResultSet getTables(String catalog,
      String schemaPattern,
      String tableNamePattern,
      String[] types)
      throws SQLException {
    if (tableDefs != null) {
      // The whole vector is passed, so the listing follows its order and contents at the time of
      // the call.
      TableDefResultSet jtable = new TableDefResultSet(tableDefs);
      return new ObjectResultSet(jtable);
    }
    else
      return null;
  }

  /**
   * Product and driver identity are constants; the driver major and minor numbers below match
   * ObjectDriver's getMajorVersion 1 and getMinorVersion 0.
   */
  public String getDatabaseProductName() throws SQLException {
    return "Examplesoft";
  }

  public String getDatabaseProductVersion() throws SQLException {
    return "1.0";
  }

  public int getDriverMajorVersion() {
    return 1;
  }

  public int getDriverMinorVersion() {
    return 0;
  }

  public String getDriverName() throws SQLException {
    return "object";
  }

  public String getDriverVersion() throws SQLException {
    return "1.0";
  }

  public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * Identifiers are quoted with a double quote character.
   */
  public String getIdentifierQuoteString() throws SQLException {
    return "\"";
  }

  public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
    throw new UnsupportedException();
  }

  public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
      throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * Each getMax limit throws instead of returning 0, so a caller cannot read "no limit" from this
   * driver.
   */
  public int getMaxBinaryLiteralLength() throws SQLException {
    throw new UnsupportedException();
  }

  public int getMaxCatalogNameLength() throws SQLException {
    throw new UnsupportedException();
  }

  public int getMaxCharLiteralLength() throws SQLException {
    throw new UnsupportedException();
  }

  public int getMaxColumnNameLength() throws SQLException {
    throw new UnsupportedException();
  }

  public int getMaxColumnsInGroupBy() throws SQLException {
    throw new UnsupportedException();
  }

  public int getMaxColumnsInIndex() throws SQLException {
    throw new UnsupportedException();
  }

  public int getMaxColumnsInOrderBy() throws SQLException {
    throw new UnsupportedException();
  }

  public int getMaxColumnsInSelect() throws SQLException {
    throw new UnsupportedException();
  }

  public int getMaxColumnsInTable() throws SQLException {
    throw new UnsupportedException();
  }

  public int getMaxConnections() throws SQLException {
    throw new UnsupportedException();
  }

  public int getMaxCursorNameLength() throws SQLException {
    throw new UnsupportedException();
  }

  public int getMaxIndexLength() throws SQLException {
    throw new UnsupportedException();
  }

  public int getMaxProcedureNameLength() throws SQLException {
    throw new UnsupportedException();
  }

  public int getMaxRowSize() throws SQLException {
    throw new UnsupportedException();
  }

  public int getMaxSchemaNameLength() throws SQLException {
    throw new UnsupportedException();
  }

  public int getMaxStatementLength() throws SQLException {
    throw new UnsupportedException();
  }

  public int getMaxStatements() throws SQLException {
    throw new UnsupportedException();
  }

  public int getMaxTableNameLength() throws SQLException {
    throw new UnsupportedException();
  }

  public int getMaxTablesInSelect() throws SQLException {
    throw new UnsupportedException();
  }

  public int getMaxUserNameLength() throws SQLException {
    throw new UnsupportedException();
  }

  public String getNumericFunctions() throws SQLException {
    throw new UnsupportedException();
  }

  public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
    throw new UnsupportedException();
  }

  public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern,
      String columnNamePattern)
      throws SQLException {
    throw new UnsupportedException();
  }

  public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
    throw new UnsupportedException();
  }

  public String getProcedureTerm() throws SQLException {
    throw new UnsupportedException();
  }

  public ResultSet getSchemas() throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * A schema term is reported although getSchemas and the schema-related supports queries throw.
   */
  public String getSchemaTerm() throws SQLException {
    return "Schema";
  }

  public String getSearchStringEscape() throws SQLException {
    throw new UnsupportedException();
  }

  public String getSQLKeywords() throws SQLException {
    throw new UnsupportedException();
  }

  public String getStringFunctions() throws SQLException {
    throw new UnsupportedException();
  }

  public String getSystemFunctions() throws SQLException {
    throw new UnsupportedException();
  }

  public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
    throw new UnsupportedException();
  }

  public ResultSet getTableTypes() throws SQLException {
    throw new UnsupportedException();
  }

  public String getTimeDateFunctions() throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * A new TypeResultSet is built on each call and init(null) runs before it is wrapped. Unlike
   * getTables and getColumns, this does not read the table vector, so it answers even when that
   * vector is null.
   */
  public ResultSet getTypeInfo() throws SQLException {
    TypeResultSet res = new TypeResultSet();
    res.init(null);
    return new ObjectResultSet(res);
  }

  public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
    throw new UnsupportedException();
  }

  public String getURL() throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * The user name is a constant and does not reflect any credentials given when connecting.
   */
  public String getUserName() throws SQLException {
    return "examplesoft";
  }

  public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * Null ordering and null arithmetic queries all throw, so callers cannot learn null sorting from
   * this driver.
   */
  public boolean nullPlusNonNullIsNull() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean nullsAreSortedAtEnd() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean nullsAreSortedAtStart() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean nullsAreSortedHigh() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean nullsAreSortedLow() throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * Identifier case-storage queries throw as well, so tools must choose their own case handling
   * for names.
   */
  public boolean storesLowerCaseIdentifiers() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean storesMixedCaseIdentifiers() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean storesUpperCaseIdentifiers() throws SQLException {
    throw new UnsupportedException();
  }

  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * Key, row-identifier and cross-reference lookups throw; only table, column and type listings
   * are served.
   */
  public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
    throw new UnsupportedException();
  }

  public ResultSet getCrossReference(
      String parentCatalog, String parentSchema, String parentTable,
      String foreignCatalog, String foreignSchema, String foreignTable)
      throws SQLException {
    throw new UnsupportedException();
  }
}
