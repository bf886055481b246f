/*
 * Builds, resolves and renders report queries on top of PsqlQuery. It keeps tables, selected
 * columns, joins and WHERE parts bound to a universe database and a JDBC connection. Content
 * arrives in one of three ways: from a saved JetRptPsqlQuery, from universe fields, formulas and
 * queries added or merged one by one, or from a parsed SQL tree whose scratch lists resetQuery
 * swaps in. resolveAll then matches everything against the universe in a fixed order and collects
 * errors. Where text is made in two steps: prepareWhereClauseString parses each part into a
 * CritNode or parameter caches, and getWhereClauseString assembles and caches the SQL under the
 * elementAdded, psqlColumnAdded and sysUserName flags.
 */
package jet.universe.psql;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.StringTools;

import org.apache.log4j.Category;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTAllColumnsOfOneTable;
import toolkit.db.query.parser.ASTAsterisk;
import toolkit.db.query.parser.ASTBooleanFactor;
import toolkit.db.query.parser.ASTBooleanTerm;
import toolkit.db.query.parser.ASTColumnReference;
import toolkit.db.query.parser.ASTColumnReferenceAbstract;
import toolkit.db.query.parser.ASTDerivedColumn;
import toolkit.db.query.parser.ASTLocalTableReference;
import toolkit.db.query.parser.ASTPredicate;
import toolkit.db.query.parser.ASTSearchCondition;
import toolkit.db.query.parser.ASTSelectList;
import toolkit.db.query.parser.ASTTableReference;
import toolkit.db.query.parser.ASTWhereClause;
import toolkit.db.query.parser.Node;
import toolkit.db.query.parser.QueryParser;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.SQLSearchConditionParser;
import toolkit.db.sql.SqlTools;
import com.mirevo.jdbc.model.ParameterDesc;
import com.mirevo.jdbc.obj.ObjectConnection;
import java.sql.Connection;
import jet.universe.JetUParameter;
import jet.universe.JetUTableView;
import toolkit.db.query.parser.ASTExplicitBoolean;
import toolkit.db.query.parser.SimpleNode;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.formula.SqlwNode;
import jet.util.CharBinaryFormat;
import jet.connect.DbChar;
import jet.formula.ParamDesc;
import jet.universe.JetUQueryField;
import toolkit.db.query.parser.ASTCrossJoinClause;
import toolkit.db.query.parser.ASTFromClause;
import toolkit.db.query.parser.ASTJRColumnReference;
import toolkit.db.query.parser.ASTJoinPredicate;
import toolkit.db.query.parser.ASTLocalColumnReference;
import toolkit.db.query.parser.ASTNamedColumnsJoin;
import toolkit.db.query.parser.ASTQualifiedJoinClause;
import jet.universe.JetUFormulaInterface;
import toolkit.db.api.SQLMapInfo;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import jet.connect.DbTableLink;
import toolkit.db.query.parser.ASTGroupByClause;
import toolkit.db.query.parser.ASTHavingClause;
import toolkit.db.query.parser.ASTOrderByClause;
import toolkit.db.query.parser.ASTQueryStatement;
import toolkit.db.query.parser.ASTSetQuantifier;
import jet.universe.UniverseUtil;
import toolkit.db.sql.ColumnReference;
import java.util.Iterator;
import jet.formula.DataType;
import jet.formula.DataTypeDef;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.universe.JetUQueriable;
import jet.util.SQLTraveler;
import toolkit.db.sql.ValueExpressionPrimary;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf {
    private static JRLogger       log = (JRLogger) JRLogger.getLogger(RptPsqlQuery.class.getName());
    private final int             NODE = 0;
    private final int             PO_PAIRS = 1;
    /**
     * collectExtWhere passes V_POS - 1, which is 1, as connectorFor's mode for factors of a
     * top-level term. It passes V_POS, which is 2, for factors inside a flattened parenthesized
     * group.
     */
    private final int             V_POS = 2;
    /**
     * True once resolution found no errors. The no-argument constructor starts it true, while the
     * JetRptPsqlQuery constructor leaves it false. resolveAll, refreshJoins, resolveTables,
     * updateFormulaColumns and resolveFormulaColumns each reset it from getResolveErrors, so it
     * always reflects the last step that ran.
     */
    private transient boolean     resolved = false;
    /**
     * Universe used for every resource lookup. getDatabase dereferences it without a null check,
     * so most resolving, adding and merging methods need it set first, through a constructor,
     * setUniverse or resolveAll.
     */
    private transient JetUUniverse    universe = null;
    /**
     * Connection used for quote settings, the protocol test, table lookups and metadata queries.
     * Many methods reassign it from getUJDBCConnection, which simply returns this field once it is
     * set.
     */
    private transient JetUJDBCConnection    jdbcConnection = null;
    /**
     * Resource name of the connection. When it is blank, resolveAll fills it from the connection
     * found through the tables; getFromJetObject and mergeQuery may also set it.
     */
    private transient String      connectionName = null;
    /**
     * Local, formula-side condition text that getWhereClauseString assembles from the local halves
     * of the CritNodes, joined with ' && '. getFormulaSelectionString returns it.
     */
    private transient String      conditionText = "";
    /**
     * Holds the cached server-side WHERE text last built by getWhereClauseString.
     * getServerSideCondition and getWhereClauseString return it until a flag forces a rebuild.
     */
    private transient String      psqlTableName = "";
    /**
     * When true, getWhereClauseString, getServerSideCondition and getFormulaSelectionString
     * rebuild the where text on every call. setModified, setReplacedWhere, setExtendedWhere and
     * the add methods set it, and no code in this class sets it back to false.
     */
    private transient boolean     sysUserName = false;
    /**
     * True after getWhereClauseString has cached its text. setReparse, setReplacedWhere,
     * setExtendedWhere and setCompColsType clear it so the next request rebuilds;
     * setAltWhereClause sets it.
     */
    private transient boolean     elementAdded = false;
    /**
     * True after prepareWhereClauseString has parsed all where parts. While it stays true, later
     * calls skip the parse unless the null-parameter rule applies. setAltWhereClause, setReparse,
     * getWhereClauseString and setCompColsType clear it.
     */
    private transient boolean     psqlColumnAdded = false;
    /**
     * Set when prepareWhereClauseString finishes, union step included; getRepreparedStatus reports
     * it.
     */
    private transient boolean     psqlJoinAdded = false;
    /**
     * Set by addUFormulaEntity(Hashtable) when the set of parameters with null or empty values
     * differs from the previous call. Together with bIgnorePredicateIfParamIsNull it forces a
     * reparse and turns on skipping of grid predicates that use such parameters.
     */
    private transient boolean     ufieldEntityAdded = false;

    /**
     * Queries merged into this one. isSameQuery checks it so a query is not merged twice, and
     * getCopy clones it and appends the source query.
     */
    private transient Vector queries = new Vector<>(2);
    /**
     * Parameter bindings shared with the statement parser. Keys are JetUParameter objects and
     * values are entries such as default strings or ParamDesc objects. loadTableParameters,
     * getLocalId and the union step fill it, and caller values replace non-ParamDesc entries at
     * the end of prepareWhereClauseString.
     */
    private transient Hashtable fmlQueryFieldEntities = new Hashtable<>(5);
    /**
     * Keys are passed to resolveParamValue as owners, for example MappingName objects. A value
     * that is a JetUParameter supplies the value that propagateFormulas writes into its key.
     * getParameterObjectPairs exposes the map and union members receive copies of its values.
     */
    private transient Hashtable formulas = new Hashtable<>(5);
    /**
     * Maps each JetUFormula to its SQL text, or to an empty string when it cannot be translated.
     * Both getSqlWhereOfFormula variants refill the values, and resolveFormulaWhere reads them.
     */
    private transient Hashtable formulaNames = new Hashtable<>(5);
    /**
     * Maps a MappingName in the parsed conditions to the JetUFormula it refers to.
     * resolveFormulaWhere copies that formula's SQL text into the MappingName.
     */
    private transient Hashtable formulaEntities = new Hashtable<>(5);
    /**
     * Extra map handed to every FileQuery call next to the per-part caches. It is never reset
     * between parses.
     */
    private transient Hashtable spaces = new Hashtable<>(5);

    /**
     * Parser output for sAndExpression when the where parser gave no CritNode;
     * getWhereClauseString uses it together with clearMemCache.
     */
    private transient Hashtable appendCache = null;

    /**
     * Parser output for the criteria grid text in disconnectText, paired with cloneCache.
     */
    private transient Hashtable arrayCache = null;

    /**
     * Parser output for the search-condition group text in defaultValue, paired with closeCache.
     */
    private transient Hashtable nullCache = null;

    /**
     * Parser output for sExtWhere, paired with columns and passed to appendCondition.
     */
    private transient Hashtable unionAllCache = null;

    /**
     * Parser output for sReplWhere, paired with concatCache.
     */
    private transient Hashtable charAtCache = null;

    /**
     * Parser output for the user-defined statement or for altWhereClause, paired with
     * connectCache.
     */
    private transient Hashtable classCache = null;

    private transient Hashtable clearCache = null;

    /**
     * Second half of the sAndExpression parse output; see appendCache.
     */
    private transient Vector clearMemCache = null;

    /**
     * Second half of the grid parse output; see arrayCache.
     */
    private transient Vector cloneCache = null;

    /**
     * Second half of the group parse output; see nullCache.
     */
    private transient Vector closeCache = null;

    /**
     * Second half of the sExtWhere parse output; see unionAllCache.
     */
    private transient Vector columns = null;

    /**
     * Second half of the sReplWhere parse output; see charAtCache.
     */
    private transient Vector concatCache = null;

    /**
     * Second half of the user statement or altWhereClause parse output; see classCache.
     */
    private transient Vector connectCache = null;

    private transient Vector connectionCache = null;

    /**
     * Parsed CritNode for sAndExpression. When it is set, its server node gives the SQL and its
     * local node adds to conditionText, and the caches are not used.
     */
    private transient CritNode containsNode = null;

    /**
     * Parsed CritNode for the criteria grid text.
     */
    private transient CritNode containsKeyNode = null;

    /**
     * Parsed CritNode for the search-condition group text.
     */
    private transient CritNode convertDateNode = null;

    /**
     * Parsed CritNode for sExtWhere.
     */
    private transient CritNode convertStringNode = null;

    /**
     * Parsed CritNode for sReplWhere.
     */
    private transient CritNode andExpressionNode = null;

    /**
     * Parsed CritNode for altWhereClause.
     */
    private transient CritNode createFormulaNode = null;

    private transient CritNode createStatementNode = null;

    /**
     * Text of the search-condition groups that prepareWhereClauseString builds from vSCGrps, with
     * elementList passed along.
     */
    private transient String defaultValue = null;

    /**
     * Criteria grid text from buildConditionString. Each full prepare rebuilds it and resetQuery
     * clears it.
     */
    private transient String disconnectText = null;

    /**
     * Where-parser error messages joined by newlines. Each full prepare clears it first, and
     * getParseErrors returns it.
     */
    private transient String elementText = null;

    /**
     * Upper-case names of parameters whose supplied value was null or empty at the last prepare,
     * or null when there were none.
     */
    private transient Vector elementList = null;

    /**
     * JetRptPsqlQuery this query was loaded from. createJetObject returns it unchanged while
     * resolution fails, and a successful resolveAll frees and drops it.
     */
    private transient JetRptPsqlQuery endQuery = null;

    /**
     * Quote settings start from the DbTools defaults. Most SQL-building methods refresh them from
     * getSupportInfo whenever a connection is known.
     */
    private String strExtraNameChar = DbTools.sExtraNameChar;

    private String strQuoteChar = DbTools.sQuoteChar;

    private String strExtraKeywords = DbTools.strExtraKeywords;

    /**
     * Per-table driver parameters from loadTableParameters: each table name maps to an array of
     * {JetUParameter, driver parameter name} pairs. getObjDrvParams reads them.
     */
    private transient Hashtable endsWithMap = new Hashtable<>();

    /**
     * Built lazily by collectTableWhere: each table name maps first to a vector and finally to an
     * array of SimpleTableWhereImpl entries.
     */
    private transient Hashtable simpleTableWhere = new Hashtable<>();

    /**
     * Whether simpleTableWhere matches the current where build; getWhereClauseString clears it on
     * every rebuild.
     */
    private boolean bGotSTW = false;

    /**
     * Data source the universe lookups use. getDatabase calls universe.getDatabase(dataSourceName)
     * for any non-null value, including this empty default.
     */
    String dataSourceName = "";

    /**
     * Path name text from setPathName; getCopy carries it over to copies.
     */
    private transient String extraText = "";

    /**
     * User-specific support info; getSupportInfo prefers it over the connection's.
     */
    protected JetUJdbcSupportInfo userSupportInfo = null;

    /**
     * User name handed to constant formula evaluation and to statement parsing.
     */
    private String rptUserName;

    /**
     * Scratch state of reloadFromQueryTree. joinsToExecute, extraWhereList, nameTable,
     * formatColumns, formulaInfo, tableList and constFmlColumns exist only during that call and
     * are nulled at its end.
     */
    private transient Vector joinsToExecute = null;

    private transient Vector extraWhereList = null;

    /**
     * DISTINCT flag found by setQuantifier during a reload. resetQuery copies it to bDistinct and
     * the reload then clears it.
     */
    private transient boolean searchDone = false;

    private transient Hashtable nameTable = null;

    /**
     * Columns of the select list being reloaded, keyed by upper-case mapping name so repeated
     * names can be detected.
     */
    private transient HashVector  formatColumns = null;

    /**
     * Per-name counters that array() uses to number repeated select columns.
     */
    private transient Hashtable formulaInfo = null;
    /**
     * Counter for generated FieldN names; it is reset to 0 after each reload.
     */
    private transient int formulaType = 0;

    /**
     * Connection used by resolveTable during a reload; append() sets it and the reload clears it.
     */
    private transient JetUConnection connectionRef = null;

    /**
     * SQL text of the last formula translated by getLocalId; getFormulaString returns it.
     */
    private String strFormula;

   static {
    try {
        // Builds a search-condition parser over a one-space input when the class loads; the
        // instance is discarded.
        new SQLSearchConditionParser((new ByteArrayInputStream(" ".getBytes())));
        // The os.name property is lower-cased and tested against the listed spellings, and any
        // match sets bInitParser to false.
        String strOsName    = System.getProperties().getProperty("os.name");
        boolean bInitParser = true;
        if (strOsName != null) {
            strOsName = strOsName.toLowerCase();
            if ((strOsName.indexOf("os400")>=0) ||
                (strOsName.indexOf("os 400")>=0)||
                (strOsName.indexOf("os/400")>=0)||
                (strOsName.indexOf("as/400")>=0)||
                (strOsName.indexOf("as400") >=0)||
                (strOsName.indexOf("os 400")>=0)) {
                bInitParser = false;
            }
        }
        if (bInitParser) {
            // Parses the constant condition '1=1' once with no query attached; the step is skipped
            // on the matching systems. Any Throwable in this block is printed and class loading
            // goes on.
            new WhereClauseParser(0).parse((RptPsqlQuery)null, "1=1");
        }
    }
    catch (Throwable t) {
        t.printStackTrace();
    }
   }

   /*
    * Finds the single table of the query that the column prefix refers to.
    */
    private final static PsqlTable resolveColumnTable(Vector v, ASTColumnReference colRef) throws ReloadQueryException {
        // allSpaces applies the alias and name rules. Exactly one match is accepted, so a prefix
        // that matches both an alias and an unaliased table name, or two unaliased tables, throws.
        Vector found = allSpaces(v, colRef.getCatalogName(), colRef.getSchemaName(), colRef.getTableName());
        int n = found.size();
        if (n == 0) {
            throw new ReloadQueryException("The column prefix of '" + colRef.getQualifiedName() + "' does not match with a table name or alias name used in the query.");
        }
        else if (n > 1) {
            throw new ReloadQueryException("Ambiguous column defined: '" + colRef.getQualifiedName() + "'!");
        }
        return (PsqlTable) found.elementAt(0);
    }

    public String getRptUserName() {
        return rptUserName;
    }

    /**
     * The entity type decides the path. The two query-field kinds merge the field's query into
     * this one and return null, a plain field adds a select column, and a formula is looked up
     * again by name. The checks run in this order and the first match wins; any other type returns
     * null without change.
     */
    public PsqlSelColumn addUFieldByName(JetUResourceEntity entity, String name) {
        if (entity instanceof JetUFldQueryField) {
            return (addUFldQueryFieldEntity((JetUFldQueryField) entity, name));
        }
        else if (entity instanceof JetUFmlQueryField) {
            return (addUFmlQueryFieldEntity((JetUFmlQueryField) entity, name));
        }
        else if (entity instanceof JetUField) {
            return addUFieldEntity((JetUField) entity, name, null);
        }
        else if (entity instanceof JetUFormula) {
            return (addUFormulaByName(name));
        }
        else {
            return null;
        }
    }

/**
   * Adds a UField or a UFormula to the PsqlSelColumn List
   *
   * @param strColumnInfo The resource name of the field or formula
   * @return PsqlSelColumn - The Select Column added to the Select List
   */
  public PsqlSelColumn addUFieldByName(String strColumnInfo) {
    // Returns null without any change when the name, the universe, the database or the named
    // resource is missing.
    if ((strColumnInfo == null) || (universe == null)) {
      return null;
    }

    JetUDatabase database = getDatabase();
    if (database == null) {
      return null;
    }
    JetUResourceEntity entity = database.getResourceByName(strColumnInfo);
    if (entity == null) {
      return null;
    }

    if (entity instanceof JetUFldQueryField) {
      return (addUFldQueryFieldEntity((JetUFldQueryField) entity, strColumnInfo));
    }
    else if (entity instanceof JetUFmlQueryField) {
      return (addUFmlQueryFieldEntity((JetUFmlQueryField) entity, strColumnInfo));
    }
    else if (entity instanceof JetUField) {
      return addUFieldEntity((JetUField) entity, strColumnInfo, null);
    }
    else if (entity instanceof JetUFormula) {
      return (addUFormulaByName(strColumnInfo));
    }
    else {
      return null;
    }
  }

    public String getConnectionName() {
        return connectionName;
    }

    /*
     * Returns the quoted "table.column" name of a universe field, or "@" + name otherwise.
     */
    String quotedName(String name) {
        // Refreshes the cached connection and quote settings before building any name, so the
        // quoting follows the current connection.
        jdbcConnection = getUJDBCConnection();
        if (jdbcConnection != null) {
            strExtraNameChar = getSupportInfo().getExtraNameChar();
            strQuoteChar = getSupportInfo().getQuoteChar();
            strExtraKeywords = getSupportInfo().getExtraKeywords();
        }
        if (universe == null) {
            return "@" + name;
        }
        // Quotes are stripped before the lookup, so the reference @"Order Date" finds the resource
        // named Order Date.
        JetUResourceEntity ent = getDatabase().getResourceByName(SqlTools.removeQuotes(name));
        if (ent instanceof JetUField) {
            JetUField field = (JetUField) ent;
            // With an SQLMapInfo set, the table name comes from its table map, keyed by the
            // table's upper-case resource name, instead of from the real table name.
            String tabName = ((sqlMapInfo == null) ? field.getTable().getTableName() : (String) sqlMapInfo.getTabMap().get(field.getTable().getResourceName().toUpperCase()));
            return DbTools.quotedWhenNeed(tabName, strExtraNameChar, strQuoteChar, strExtraKeywords) + "." + DbTools.quotedWhenNeed(field.getFldName(), strExtraNameChar, strQuoteChar, strExtraKeywords);
        }
        else if (ent instanceof JetUFldQueryField) {
            JetUFldQueryField field = (JetUFldQueryField) ent;
            return DbTools.quotedWhenNeed(field.getTable().getTableName(), strExtraNameChar, strQuoteChar, strExtraKeywords) + "." + DbTools.quotedWhenNeed(field.getFldName(), strExtraNameChar, strQuoteChar, strExtraKeywords);
        }
        // Parameters, formulas and unknown names keep their @ form for later resolution, e.g. @p1
        // stays @p1 when p1 is a parameter.
        return "@" + name;
    }

    /**
     * Returns the tables referenced by the joins of this query.
     *
     * @return  the referenced tables
     */
    public Vector getRefTablesVectorOfJoins() {
        Vector tableWithJoins = new Vector();

        Object lt;
        int tableCount = vTables.size();

        // Joins are visited from last to first and each table is added once, so tables [A, B, C]
        // with joins A-B then C-A give [C, A, B]. A join whose from-index is out of range or names
        // a null table is skipped entirely, to-table included.
        for (int i = vPsqlJoin.size() - 1; i >= 0; i--) {

            PsqlJoin elementAt = (PsqlJoin) vPsqlJoin.elementAt(i);

            int index1;
            if ((index1 = elementAt.getIndexOfTableFrom()) < tableCount &&
                (lt = vTables.elementAt(index1)) != null) {
                if (!tableWithJoins.contains(lt)) {
                    tableWithJoins.addElement(lt);
                }

                int index2;
                if ((index2 = elementAt.getIndexOfTableTo()) < tableCount &&
                    (lt = vTables.elementAt(index2)) != null) {
                    if (!tableWithJoins.contains(lt)) {
                        tableWithJoins.addElement(lt);
                    }
                }
            }
        }
        return tableWithJoins;
    }

    public void setRptUserName(String rptUserName) {
        this.rptUserName = rptUserName;
    }

    private String joinCnd = null;
    private String whereCnd = null;

    private transient Vector tableList = null;

    private transient Vector constFmlColumns = null;

    /*
     * Builds a join from a column-to-column comparison, or returns null.
     */
    private final PsqlJoin makeJoin(ASTBooleanFactor factor) throws ReloadQueryException {
        // Only a bare factor qualifies: no prefix or postfix such as NOT, and a single predicate
        // of type 3.
        if (factor.getPrefix() == null && factor.getPostfix() == null && factor.jjtGetChild(0) instanceof ASTPredicate) {
            ASTPredicate pred = (ASTPredicate) factor.jjtGetChild(0);
            if (pred.getType() != 3) {
                return null;
            }
            PsqlColumn sourceColumn = null;
            PsqlColumn destColumn = null;
            PsqlTable sourceTable = null;
            PsqlTable destTable = null;
            String sComp = null;
            ASTColumnReferenceAbstract colRef;
            // Both operands must parse as qualified column references. A literal on either side,
            // as in a.x = 5, returns null and the predicate stays in the WHERE clause.
            colRef = QueryParser.parseColumn(pred.getLeftExpression());
            if (colRef == null || !(colRef instanceof ASTColumnReference)) {
                return null;
            }
            ASTColumnReferenceAbstract colRef2;
            colRef2 = QueryParser.parseColumn(pred.getRightExpression());
            if (colRef2 == null || !(colRef2 instanceof ASTColumnReference)) {
                return null;
            }
            // Table resolution throws ReloadQueryException when a prefix matches no table or
            // several, and findColumn throws when the column is missing. An unresolvable column
            // comparison therefore aborts the reload instead of staying in WHERE.
            sourceTable = resolveColumnTable(tableList, (ASTColumnReference) colRef);
            sourceColumn = findColumn(sourceTable, colRef);
            sComp = pred.getOperator();
            destTable = resolveColumnTable(tableList, (ASTColumnReference) colRef2);
            destColumn = findColumn(destTable, colRef2);
            // The predicate's operator text is kept on the join.
            return new PsqlJoin(tableList, sourceTable, destTable, sourceColumn, destColumn, sComp);
        }
        return null;
    }

    /**
     * Decides whether specified query is already among the queries of this one,
     * either as the same object or by the same mapping name.
     *
     * @param  query the query to be tested
     * @return <code>true</code> if specified query is related to this one;
     *         <code>false</code> otherwise.
     */
   private boolean isSameQuery(RptPsqlQuery query) {
      if (query == null) {
         return false;
      }
      else {
         PsqlQuery q;
         int n = queries.size();
         for (int i = 0; i < n; i++) {
            // Each entry is cast to RptPsqlQuery. A match by mapping name counts even when the
            // entry is a different object.
            q = (RptPsqlQuery) queries.elementAt(i);
            if (q == query) {
               return true;
            } else if (DbTools.isStringSame(q.getMappingName(), query.getMappingName())) {
               return true;
            }
         }
         return false;
      }
    }

    public void resolveAll() {
        resolveAll(universe);
    }

    /**
     * Resolves the query against the specified universe.
     *
     * @param universe JetUUniverse object.
     */
    public void resolveAll(JetUUniverse universe) {
        // A resolved query returns at once unless checkId was set by check(), which forces the
        // full pass again.
        if (resolved && !checkId) {
            return;
        }
        if (universe == null) {
            return;
        }

        this.universe = universe;

        // resolve connection
        if (StringTools.nullOrAllSpaces(connectionName)) {
            // A blank connection name is filled from the connection found through the tables.
            jdbcConnection = getUJDBCConnection();
            if (jdbcConnection != null) {
                connectionName = jdbcConnection.getResourceName();
            }
        }
        else {
            // A given name is looked up in the database of dataSourceName.
            jdbcConnection = (JetUJDBCConnection) universe.getDatabase(dataSourceName).getConnectionByResourceName(connectionName);
        }
        // If the named lookup fails, the table-derived connection is used instead.
        if (jdbcConnection == null) {
            jdbcConnection = getUJDBCConnection();
        }
        // The order matters: resolveTables rebuilds each table's column list from the universe,
        // and resolveFormulaColumns later matches select columns against those lists. errors is
        // reset first so only this pass's messages are reported.
        if (jdbcConnection != null) {
            errors = "";
            resolveTables(universe);
            updateFormulaColumns();
            refreshJoins();
            resolveFormulaColumns();
        }
        else {
            // Without a connection nothing is resolved, and the message is appended to any earlier
            // errors.
            errors += JResource.getMessage("CAT_PSQL_1", connectionName) + "\n";
            if (log.isErrorEnabled()) {
                ((Category) log).error(JResource.getMessage("CAT_PSQL_1", connectionName));
            }
        }
        if (getResolveErrors() != null) {
            resolved = false;
            if (log.isErrorEnabled()) {
                ((Category) log).error("Resolve PSQL\n" + errors);
            }
        }
        else {
            resolved = true;
            // After success the loaded JetRptPsqlQuery is cleared and dropped, so createJetObject
            // builds a fresh object from the resolved state.
            if (endQuery != null) {
                endQuery.clearMem();
                endQuery = null;
            }
        }
    }

    private void addSelectList(ASTSelectList selectList) throws ReloadQueryException {
        Node child;
        int n = selectList.jjtGetNumChildren();
        Node tableNode;
        for (int i = 0; i < n; i++) {
            child = selectList.jjtGetChild(i);
            // A bare * expands to every column of every FROM table. T.* expands to the columns of
            // the one table T names, and a local table reference is refused.
            if (child instanceof ASTAsterisk) {
                addAllTableColumns(tableList);
            }
            else if (child instanceof ASTAllColumnsOfOneTable) {
                tableNode = child.jjtGetChild(0);
                if (tableNode instanceof ASTTableReference) {
                    addTableColumns(findTableByReference(tableList, (ASTTableReference) tableNode));
                }
                else if (tableNode instanceof ASTLocalTableReference) {
                    throw new ReloadQueryException("Do not support local table reference!");
                }
                else {
                    throw new ReloadQueryException("Unexpected node '" + child.getClass().getName() + "' in SELECT clause!");
                }
            }
            else if (child instanceof ASTDerivedColumn) {
                // All other select items, including expressions and aliased columns, go through
                // altWhereClause.
                altWhereClause((ASTDerivedColumn) child);
            }
            else {
                throw new ReloadQueryException("Unexpected node '" + child.getClass().getName() + "' in SELECT clause!");
            }
        }

        // Adds the collected format columns to the constant formula columns
        Enumeration enumeration = formatColumns.elements();
        while (enumeration.hasMoreElements()) {
            constFmlColumns.addElement(formatColumns.get(enumeration.nextElement()));
        }
    }

    private final void collectJoins(ASTSearchCondition searchCond) throws ReloadQueryException {
        // With more than one OR branch at this level nothing is collected, so comparisons inside
        // an OR stay in WHERE.
        if (searchCond.jjtGetNumChildren() > 1) {
            return;
        }
        ASTBooleanTerm boolTerm = (ASTBooleanTerm) searchCond.jjtGetChild(0);
        for (int i = boolTerm.jjtGetNumChildren() - 1; i >= 0; i--) { // collect joins from the last
            // Going backwards keeps the indexes of unvisited factors valid after jjtRemoveChild.
            // For WHERE a.id = b.id AND a.x > 5, the first factor becomes a join and the term
            // keeps only a.x > 5.
            ASTBooleanFactor boolFactor = (ASTBooleanFactor) boolTerm.jjtGetChild(i);
            PsqlJoin join = makeJoin(boolFactor);
            if (join != null) {
                joinsToExecute.addElement(join);
                // remove the join from the where clause
                boolTerm.jjtRemoveChild(i);
                // remove ancestors left without children, up to the where clause
                Node parentNode = boolTerm;
                Node node;
                // If every factor was a join, the empty term and its search condition are detached
                // as well. This leaves the WHERE clause childless for applyWhereClause to remove.
                while (!(parentNode instanceof ASTWhereClause) && parentNode.jjtGetNumChildren() == 0) {
                    node = parentNode;
                    parentNode = parentNode.jjtGetParent();
                    parentNode.jjtRemoveChild(node);
                }
            }
            else if (boolFactor.jjtGetChild(0) instanceof ASTSearchCondition) {
                // A parenthesized group is searched recursively under the same single-branch rule.
                collectJoins((ASTSearchCondition) boolFactor.jjtGetChild(0));
            }
        }
    }

    public String getSQL() {
        // Starts from the resolved SELECT of this query. Each union member found by name in the
        // data source adds ' UNION ' or ' UNION ALL ' and its own resolved statement; members that
        // cannot be found are skipped.
        StringBuffer stringBuffer = new StringBuffer(getResolvedStatement());
        int n = vUnion.size();
        if (n > 0) {
            PsqlUnion union;
            JetUQuery unionResource;
            String subQuery;
            for (int i = 0; i < n; i++) {
                union = (PsqlUnion) vUnion.elementAt(i);
                unionResource = universe.GetQueryByResourceName(dataSourceName, union.getUnionQuery());
                if (unionResource != null) {
                    subQuery = unionResource.getPsqlQuery().getResolvedStatement();
                    stringBuffer.append(" UNION ").append((union.isUnionAll()) ? "ALL " : "").append(subQuery);
                }
            }
        }
        return stringBuffer.toString();
    }

    /*
     * Adds the columns of all tables to the format column list.
     */
    private final void addAllTableColumns(Vector tables) throws ReloadQueryException {
        int n = tables.size();
        for (int i = 0; i < n; i++) {
            addTableColumns((PsqlTable) tables.elementAt(i));
        }
    }

    private final void addTableColumns(PsqlTable table) throws ReloadQueryException {
        Vector columns = table.getColumns();
        int n = columns.size();
        PsqlSelColumn selColumn;
        for (int i = 0; i < n; i++) {
            // array() numbers repeated names, so selecting the same column twice, e.g. through *
            // and T.*, keeps both.
            selColumn = array(table, (PsqlColumn) columns.elementAt(i));
            formatColumns.put(selColumn.getMappingName().toUpperCase(), selColumn);
        }
    }

    public Hashtable getSimpleTableWhere() {
        // The table-where map is built once per where build; getWhereClauseString clears bGotSTW
        // when it rebuilds.
        if (!bGotSTW) {
            collectTableWhere();
        }
        return simpleTableWhere;
    }

    public void addPsqlTable(PsqlTable table) {
        if (table != null) {
            vTables.addElement(table);
        }
    }

    public void resolveFormulaWhere() {
        // formulaNames is refreshed first. Then each MappingName bound to a formula gets that
        // formula's SQL text as paramVal with localId false; a formula without SQL text leaves its
        // MappingName with localId true.
        getSqlWhereOfFormula();
        MappingName mappingName;
        JetUFormula fml;
        String strWhereClause;
        Enumeration enumeration = formulaEntities.keys();
        while (enumeration.hasMoreElements()) {
            mappingName = (MappingName) enumeration.nextElement();
            fml = (JetUFormula) formulaEntities.get(mappingName);
            if ((fml != null) && (mappingName != null)) {
                strWhereClause = (String) formulaNames.get(fml);
                if (strWhereClause != null && strWhereClause.length() > 0) {
                    mappingName.paramVal = strWhereClause;
                    mappingName.localId = false;
                }
                else {
                    mappingName.localId = true;
                }
            }
        }
    }

    public void resolveFormulaWhere(Hashtable hashtable) {
        // Same as resolveFormulaWhere(), except that constant formulas are evaluated with the
        // given parameter values through getSqlStringOfNode.
        getSqlWhereOfFormula(hashtable);
        MappingName mappingName;
        JetUFormula fml;
        String strWhereClause;
        Enumeration enumeration = formulaEntities.keys();
        while (enumeration.hasMoreElements()) {
            mappingName = (MappingName) enumeration.nextElement();
            fml = (JetUFormula) formulaEntities.get(mappingName);
            if ((fml != null) && (mappingName != null)) {
                strWhereClause = (String) formulaNames.get(fml);
                if (strWhereClause != null && strWhereClause.length() > 0) {
                    mappingName.paramVal = strWhereClause;
                    mappingName.localId = false;
                }
                else {
                    mappingName.localId = true;
                }
            }
        }
    }

    /**
     * Returns the user support info if set, else that of the connection.
     *
     * @return  JetUJdbcSupportInfo - jdbc support info
     */
    public JetUJdbcSupportInfo getSupportInfo() {
        // With no user support info, jdbcConnection must be set, since its support info is read
        // directly.
        if (userSupportInfo == null) {
            return jdbcConnection.getSupportInfo();
        }
        else {
            return userSupportInfo;
        }
    }

    public Vector getPsqlTables() {
        return vTables;
    }

    public static int isWhichDB(JetUJdbcSupportInfo jdbcSupport) {
        // Returns 0 for a missing support object; otherwise DbTools derives the code from the
        // database name.
        if (jdbcSupport != null) {
            return DbTools.isWhichDB(jdbcSupport.getDatabaseName());
        }
        else {
            return 0;
        }
    }

    public PsqlSelColumn addUFmlQueryFieldEntity(JetUFmlQueryField entity, String strUserColName) {
        if (entity == null) {
            return null;
        }
        // The field's own query is merged into this one, and no column is returned.
        merge(entity.getQuery().getPsqlQuery());
        return null;
    }

    public boolean removeUnusedTables() {
        boolean changes = false;
        Vector tableWithJoins = getRefTablesVectorOfJoins();

        Vector tables;
        Object lt;
        int n = tableWithJoins.size();
        for (int i = 0; i < n; i++) {
            lt = tableWithJoins.elementAt(i);
        }

        // selectTables(true) gives the tables that no select column refers to. Of those, only
        // tables that take part in a join survive: an unselected table joined to a selected one
        // stays, while an unselected table without joins is removed.
        tables = selectTables(true);

        PsqlTable t;
        n = tables.size();
        for (int i = 0; i < n; i++) {
            t = (PsqlTable) tables.elementAt(i);
            if (!tableWithJoins.contains(t)) {
                vTables.removeElement(t);
                changes = true;
            }
        }
        // Joins are re-indexed after removals because they store positions in vTables.
        if (changes) {
            pruneJoins();
        }
        return changes;
    }

    private transient    	Hashtable queryCache					= new Hashtable();

        
    public String getFormulaString() 
    {
        return strFormula; 		      
    }
    
    public String getUnionQueryString(boolean nlBeforeWhereAndOrderBy, String whereClause)
    {
        // Builds SELECT and FROM like getRawQueryString, but the caller supplies the WHERE text,
        // which must not be null. No user statement or union part is added. For whereClause 'a=1'
        // without line breaks, the text is 'SELECT <list> FROM <tables> WHERE a=1'.
        if(jdbcConnection != null)
        {
            strExtraNameChar = getSupportInfo().getExtraNameChar();
            strQuoteChar     = getSupportInfo().getQuoteChar();
            strExtraKeywords = getSupportInfo().getExtraKeywords();
        }
        Vector vMini_vTables = (Vector)vTables.clone();

        
        StringBuffer sb = new StringBuffer("SELECT ");
        if(isDistinct())
            sb.append("DISTINCT ");

        
        JoinsImpl the_joinsImpl = new JoinsImpl();
        the_joinsImpl.setDbQuery(this);
        the_joinsImpl.setSupportInfo(strExtraNameChar, strQuoteChar, strExtraKeywords);
        
        Vector psqlJoinsVector = getPsqlJoinsVector();
        int i1, psqlJoinsVectorSize = psqlJoinsVector.size();
        // Only outer and self joins go to JoinsImpl, which renders their tables as joined-table
        // text; the remaining tables come from getNon_JoinedTables.
        for (i1 = 0; i1 < psqlJoinsVectorSize; i1++) 
        {
            PsqlJoin pj = (PsqlJoin) psqlJoinsVector.elementAt(i1);
            if (pj.isOuterJoin() || pj.isSelfJoin()) 
            {
                the_joinsImpl.addPsqlJoin(pj);
            }
        }

        
        String strJoinedTables     = the_joinsImpl.getJoinedTables();
        String strNon_JoinedTables = the_joinsImpl.getNon_JoinedTables();
        sb.append(getSelectList(true));
        if(nlBeforeWhereAndOrderBy)
            sb.append("\n");
        else  
            sb.append(" ");
        sb.append("FROM ");
        sb.append(strNon_JoinedTables);
        // A comma separates the two table lists only when both are present.
        if(strJoinedTables.length() > 0)
        {
            if(strNon_JoinedTables.length() > 0 )
                sb.append(",");
            sb.append(strJoinedTables);
        }

        
        String strWhereClause = whereClause;
        if(strWhereClause.length() > 0)
        {
            if(nlBeforeWhereAndOrderBy)
                sb.append("\n");
            else  
                sb.append(" ");
            sb.append("WHERE ");
            sb.append(strWhereClause);
        }
        return sb.toString();
    }
    
    public void clearMem()
    {
        // Drops the universe, connection and parsed nodes, then empties and nulls the shared maps.
        // Afterwards, methods that read queries, fmlQueryFieldEntities, formulas or the other
        // nulled maps cannot run on this object. resolveAll applies it to endQuery just before
        // dropping it.
        universe				  	= null;
        jdbcConnection			  	= null;
        endQuery					= null;
        containsNode  					= null;
        containsKeyNode  				= null;
        convertDateNode		  			= null;
        convertStringNode			  		= null;
        andExpressionNode					= null;
        if(queries != null)
        {
            queries.removeAllElements();
            queries  = null;
        }
        if(fmlQueryFieldEntities != null)
        {
            fmlQueryFieldEntities.clear();
            fmlQueryFieldEntities  = null;
        }
        if(formulas != null)
        {
            formulas.clear();
            formulas  = null;
        }
        if(formulaNames != null)
        {
            formulaNames.clear();
            formulaNames  = null;
        }
        if(formulaEntities != null)
        {
            formulaEntities.clear();
            formulaEntities  = null;
        }
        if(endsWithMap != null)
        {
            endsWithMap.clear();
            endsWithMap  = null;
        }
        if(queryCache != null)
        {
            queryCache.clear();
            queryCache  = null;
        }
    }

    private final void collectExtWhere(ASTSearchCondition a) throws ReloadQueryException
    {
        // descend through single-child wrappers down to the first condition with several terms
        for (Node n  = a;;)
        {
            // For WHERE ((a=1 OR b=2)) the loop ends on the inner condition a=1 OR b=2. A
            // condition with several terms, a term with several factors, or a factor that is not a
            // group stops it, and a node without children throws.
            if (n.jjtGetNumChildren() > 1)
                break;
            if (n.jjtGetNumChildren() == 0)
                throw new ReloadQueryException("No child in search condition node!");
            Node SNode  = n.jjtGetChild(0);
            if (SNode.jjtGetNumChildren() > 1)
                break;
            if (SNode.jjtGetNumChildren() == 0)
                throw new ReloadQueryException("No child in boolean term node!");
            Node t  = SNode.jjtGetChild(0).jjtGetChild(0);
            if (!(t instanceof ASTSearchCondition))
                break;
            a  = (ASTSearchCondition)t;
            n  = a;
        }

        SimpleNode sNode = a;
        ASTBooleanFactor ASTBenode =  null;
        SimpleNode simpleNode1  = null;
        Node newnode  = null;
        
        // Each OR term starts a new row in extraWhereList. Each factor in it adds a String[4] of
        // left operand, operator, right operand and connector.
        for (int k  = 0; k < sNode.jjtGetNumChildren(); k++)
        {
            Vector array  = new Vector();
            extraWhereList.addElement((Object)array);
            simpleNode1  = (ASTBooleanTerm)sNode.jjtGetChild(k);
            for (int s  = 0; s < simpleNode1.jjtGetNumChildren(); s++)
            {
                ASTBenode  = (ASTBooleanFactor)simpleNode1.jjtGetChild(s);
                newnode  = ASTBenode.jjtGetChild(0);
                // Explicit booleans, predicates and groups with a postfix are kept whole as one
                // entry, with a connector from mode 1 of connectorFor.
                if ((newnode instanceof ASTExplicitBoolean) || (newnode instanceof ASTPredicate) || ((newnode instanceof ASTSearchCondition) && (ASTBenode.getPostfix() != null)))
                    array.addElement((Object)splitFactorParts(ASTBenode, newnode, connectorFor(ASTBenode, V_POS - 1)));
                else if ((newnode instanceof ASTSearchCondition) && (ASTBenode.getPostfix() == null))
                {
                    // A group without a postfix is flattened into its own row, one entry per inner
                    // factor with mode 2 connectors. A fresh row then opens for the factors after
                    // it. For a=1 AND (b=2 OR c=3) the rows are [a=1 AND] and [b=2 OR, c=3 AND].
                    Vector array1  = new Vector();
                    extraWhereList.addElement((Object)array1);
                    SimpleNode SNode3  = (ASTSearchCondition)newnode;
                    for (int n  = 0; n < SNode3.jjtGetNumChildren(); n++)
                    {
                        SimpleNode SNode2  = (ASTBooleanTerm)SNode3.jjtGetChild(n);
                        for (int n2  = 0; n2 < SNode2.jjtGetNumChildren(); n2++)
                        {
                            ASTBooleanFactor ASTBenode2  = (ASTBooleanFactor)SNode2.jjtGetChild(n2);
                            Node newnode2  = ASTBenode2.jjtGetChild(0);
                            array1.addElement((Object)splitFactorParts(ASTBenode2, newnode2, connectorFor(ASTBenode2, V_POS)));
                        }
                    }
                    array  = new Vector();
                    extraWhereList.addElement((Object)array);
                }
                else
                    throw new ReloadQueryException("Unexpected node '" + newnode.getClass().getName() + "' in search condition!");
            }
        }


        // Rows left empty, for example after a group that ended its term, are dropped. The scan
        // runs backwards so removals do not shift unvisited rows.
        for (int k  = extraWhereList.size() - 1; k >= 0; k--)
            if (((Vector)extraWhereList.elementAt(k)).size() == 0)
                extraWhereList.removeElementAt(k);
    }

    
    // Returns the logical connector (AND/OR, optionally NOT) that follows the given factor.
    private static final String connectorFor(ASTBooleanFactor m, int n) throws ReloadQueryException
    {
        // Climbs from the factor toward the WHERE clause and stops at the first level where the
        // current node has a later sibling. An OR level gives OR and an AND level gives AND. Each
        // search-condition level crossed lowers n. Mode 1 also appends NOT when the next sibling
        // is a parenthesized group with a prefix. Below mode 1 only the WHERE clause ends the
        // climb, giving AND. Any other node type at a branching level throws.
        Node node  = null;
        Node newnode  = null;
        Node newnode3  = null;
        int i  = 0;
        // For a=1 AND (b=2 OR c=3) the connectors are AND for a=1 (mode 1) and OR for b=2 (mode
        // 2). c=3 gets AND: its climb leaves both search conditions, drops to mode 0 and reaches
        // the WHERE clause.
        for (newnode  = m; ; newnode  = node)
        {
            if ((newnode instanceof ASTWhereClause))
                return "AND";
            node  = newnode.jjtGetParent();
            i  = node.jjtIndexOf(newnode);
            if (i < node.jjtGetNumChildren() - 1)
            {
                if (n == 1)
                {
                    if ((node instanceof ASTSearchCondition))
                    {
                        newnode3  = ((ASTBooleanFactor)node.jjtGetChild(i + 1).jjtGetChild(0)).jjtGetChild(0);
                        if ((newnode3 instanceof ASTSearchCondition &&
                                ((ASTBooleanFactor)newnode3.jjtGetParent()).getPostfix() == null))
                            return "OR" + (((ASTBooleanFactor)newnode3.jjtGetParent()).getPrefix() == null ? "" : " NOT");
                        return "OR";
                    }
                    else if ((node instanceof ASTBooleanTerm))
                    {
                        newnode3  = node.jjtGetChild(i + 1);
                        newnode3  = ((ASTBooleanFactor)newnode3).jjtGetChild(0);
                        if ((newnode3 instanceof ASTSearchCondition &&
                                ((ASTBooleanFactor)newnode3.jjtGetParent()).getPostfix() == null))
                            return "AND" + (((ASTBooleanFactor)newnode3.jjtGetParent()).getPrefix() == null ? "" : " NOT");
                        return "AND";
                    }
                    else
                        throw new ReloadQueryException("Brench in other node '" + node.getClass().getName() + "'!");
                }
                else if (n == 2)
                {
                    if ((node instanceof ASTSearchCondition))
                        return "OR";
                    else if ((node instanceof ASTBooleanTerm))
                        return "AND";
                    else
                        throw new ReloadQueryException("Brench in other node '" + node.getClass().getName() + "'!");
                }
            }

            if ((node instanceof ASTSearchCondition))
                n--;
        }
    }
    
    public boolean isMergedQueries()
    {
        if(queries.size() > 0)
            return true;
        return false;
    }
    
    /**
     * Fills endsWithMap with one entry per table, including tables without parameters. It
     * also records in fmlQueryFieldEntities the first default seen for each bound parameter. Any failure
     * is logged and swallowed, which can leave the bindings only partly filled.
     */
    private void loadTableParameters() 
    {
        if (jdbcConnection != null) 
        {
            try 
            {
                Connection connection = null;
                String objName = "";
                String objParamName = "";
                connection = jdbcConnection.getConnection();
                // Connects only when not already connecting. The getConnection result taken before
                // that decides at the end whether this method disconnects again.
                if (!jdbcConnection.isConnecting())
                    jdbcConnection.connect();
                Connection stmt = jdbcConnection.getConnection();
                Vector parameterIdentifiers = jdbcConnection.getDatabase().getParameters();
                JetUParameter parameterIdentifier = null;
                Hashtable pids = new Hashtable();
                int i = 0, n = parameterIdentifiers.size();
                for (; i < n; i++) 
                {
                    parameterIdentifier = (JetUParameter) parameterIdentifiers.elementAt(i);
                    objName = parameterIdentifier.objName.get();
                    objParamName = parameterIdentifier.objParamName.get();
                    // Only parameters with both an object name and a parameter name are indexed,
                    // under the key 'object.parameter'.
                    if (objName != null && objName.length() > 0 && objParamName != null && objParamName.length() > 0)
                        pids.put(objName + "." + objParamName, parameterIdentifier);
                }
                int t = 0, x = 0;
                JetUTableView table = null;
                Vector params = null;
                PsqlTable psqlTable = null;
                int vTablesSize = vTables.size();
                endsWithMap.clear();
                Vector allFKs = new Vector();
                for (; t < vTablesSize; t++) 
                {
                    psqlTable = (PsqlTable) vTables.elementAt(t);
                    table = jdbcConnection.GetTableByResourceName(psqlTable.getMappingName());
                    // The connection is cast to ObjectConnection to list each table's parameters.
                    // On any other connection type the cast fails and the whole load ends in the
                    // logged catch.
                    params = ((ObjectConnection) stmt).getTableParameters(psqlTable.getName());
                    ParameterDesc parameterDesc = null;
                    int length = (params == null) ? 0 : params.size();
                    for (x = 0; x < length; x++) 
                    {
                        parameterDesc = (ParameterDesc) params.elementAt(x);
                        // A table without links finds its parameter through the 'table.parameter'
                        // index; a linked table uses its own binding.
                        if (table.isEmptyLinks())
                            parameterIdentifier = (JetUParameter) pids.get(psqlTable.getName() + "." + parameterDesc.name);
                        else
                            parameterIdentifier = table.getBindParameter(parameterDesc.name);
                        // Only the first default seen for a parameter is stored, so a parameter
                        // shared by two tables keeps the first table's default. A null default is
                        // stored as an empty string.
                        if (parameterIdentifier != null && fmlQueryFieldEntities.get(parameterIdentifier) == null) 
                        {
                            String v1 = parameterDesc.defaultValue == null ? "" : parameterDesc.defaultValue.toString();
                            fmlQueryFieldEntities.put(parameterIdentifier, v1 == null ? "" : v1);
                        }
                        if (parameterIdentifier != null) 
                        {
                            Object[] identifier = new Object[2];
                            identifier[0] = parameterIdentifier;
                            identifier[1] = parameterDesc.name;
                            allFKs.addElement(identifier);
                            
                        }
                    }
                    // Every table gets an entry, possibly an empty array. allFKs is reused and
                    // emptied after each table.
                    Object[] envs = toObjectArray(allFKs);
                    endsWithMap.put(psqlTable.getName(), envs);
                    allFKs.removeAllElements();
                }//for t;
                if (connection == null) {
                    jdbcConnection.disconnect();
                }
            } catch (Throwable ex) {
                if (log.isErrorEnabled()) {
                    ((Category) log).error("", ex);
                }
            }
        }
    }    
    
    private final void addSelColumn(ASTColumnReference sColId, String pColId) throws ReloadQueryException 
    {
        Object psqlTableObject 				= null;
        // Every table matching the prefix is searched; for an unqualified reference that means
        // every table without a correlation name. A column name found twice, in one table or in
        // two, throws as ambiguous, and no match throws as missing.
        Vector pRslt 		   				= allSpaces(tableList, sColId.getCatalogName(), sColId.getSchemaName(), sColId.getTableName());
        Vector colsVector 	   				= null;
        PsqlColumn colsVectorValue 			= null;
        String colName 		   				= sColId.getColumnName();
        int i, j, colsVectorSize, rsltSize 	= pRslt.size();
        PsqlTable psqlTable 				= null;
        PsqlColumn rsltColsVector 			= null;
        PsqlSelColumn _vc 					= null;
        for (i = 0; i < rsltSize; i++) 
        {
            psqlTable 		= (PsqlTable) pRslt.elementAt(i);
            colsVector 		= psqlTable.getColumns();
            colsVectorSize 	= colsVector.size();
            for (j = 0; j < colsVectorSize; j++) 
            {
                rsltColsVector = (PsqlColumn) colsVector.elementAt(j);
                if (colName.equalsIgnoreCase(rsltColsVector.getName())) 
                {
                    if (colsVectorValue != null) 
                    {
                        throw new ReloadQueryException("Ambiguous column defined: '" + sColId.getQualifiedName() + "' in SELECT clause!");
                    }
                    psqlTableObject = psqlTable;
                    colsVectorValue = rsltColsVector;
                }//if;
            }//for j;
        }//for i;
        if (colsVectorValue == null) 
        {
            throw new ReloadQueryException("Cannot find column '" + sColId.getQualifiedName() + "' in any table!");
        }
        _vc = null;
        String _mappingName;

        // With an alias, the column becomes a computed column named by the alias whose expression
        // is the qualified reference text: o.ID AS OrderId gives expression o.ID. Without an
        // alias, array() builds a table column.
        if (pColId != null) 
        {
            _vc 			= new PsqlSelColumn();
            _vc.setName(pColId);
            _vc.setMappingName(pColId);
            _vc.setCompCol(true);
            _vc.setExpressionOfCompCol(sColId.getQualifiedName());
            _vc.setShowMappingName(((PsqlTable) psqlTableObject).isShowMappingName());
        } 
        else 
        {
            _vc = array((PsqlTable) psqlTableObject, colsVectorValue);
        }
        _mappingName = _vc.getMappingName();
        formatColumns.put(_mappingName.toUpperCase(), _vc);
    }

    /**
     * Builds the criteria grid. Conditions in the same row index across selected columns are
     * ANDed, and rows are ORed. With column A = {"=1", "=2"} and B = {">5"}, the result is "(A =1)
     * AND (B >5) OR (A =2)". This also sets the jdbcConnection field as a side effect.
     */
    private String buildConditionString(Vector userValues, boolean newLineBetweenCriteria) 
    {
        jdbcConnection = getUJDBCConnection();
        if (jdbcConnection != null) 
        {
            strExtraNameChar = getSupportInfo().getExtraNameChar();
            strQuoteChar     = getSupportInfo().getQuoteChar();
            strExtraKeywords = getSupportInfo().getExtraKeywords();
        }

        StringBuffer sbCriteria = new StringBuffer("");
        StringBuffer sb 		= new StringBuffer("");
        // At most 30 criteria rows are read; conditions past that index in a column's vector are
        // ignored.
        int MAX_CRIT_LENGTH 	= 30;
        int selColumnSize = 0;
        PsqlTable tempPTable;
        boolean firstRow = true, firstCol;
        Vector conditionsVector;
        String condition;
        int colStart = 0, colEnd;
        String colReal;
        PsqlSelColumn _vc = null;
        // Null-parameter skipping applies only when the where parts have been parsed and null
        // parameters were found, the ignore option is on, and user values were supplied.
        boolean checkNullValues 		= psqlColumnAdded&&bIgnorePredicateIfParamIsNull&&ufieldEntityAdded && userValues != null 	&& userValues.size() != 0;
        selColumnSize 	= vSelCols.size();
        if (selColumnSize <= 0) 
        {
            return "";
        }
        colEnd = selColumnSize;
        int criteriaRow = 0;
        for (; criteriaRow < MAX_CRIT_LENGTH; criteriaRow++) 
        {
            sb.setLength(0);
            firstCol = true;
            // Column i contributes the condition at this row index of its conditions vector, and
            // blank entries are skipped.
            for (int i = colStart; i < colEnd; i++) 
            {
                _vc 				= (PsqlSelColumn) vSelCols.elementAt(i);
                conditionsVector 	= _vc.getConditionsVector();
                if (conditionsVector != null 
                    && conditionsVector.size() > criteriaRow) 
                {
                    condition 	= (String) conditionsVector.elementAt(criteriaRow);
                    if (StringTools.nullOrAllSpaces(condition)) 
                    {
                        continue;
                    }
                    // A condition that uses a parameter the caller left null or empty is dropped
                    // from the row when checkNullValues is on.
                    if (checkNullValues && PsqlQuery.hasNullValueParamInThisPredicate(new String[]{condition}, userValues)) 
                    {
                        continue;
                    }
                    if (!firstCol) 
                    {
                        if (newLineBetweenCriteria) 
                        {
                            sb.append("\n");
                        }
                        sb.append(" AND ");
                    } 
                    else 
                    {
                        firstCol = false;
                    }
                    sb.append("(");
                    tempPTable = _vc.getPsqlTable();
                    // The qualified table prefix is written only when both the table and a
                    // connection are known.
                    if (tempPTable != null && jdbcConnection != null) 
                    {
                        sb.append(tempPTable.getQaulifiedNameCorr(jdbcConnection.getQualifiedNamePattern(), strExtraNameChar, strQuoteChar, strExtraKeywords, sqlMapInfo));
                        sb.append(".");
                    }
                    // Formula columns are written as @name for later resolution. Computed columns
                    // use their expression with mapping names resolved, and other columns use
                    // their name, mapped through sqlMapInfo when it is set.
                    if (_vc instanceof RptPsqlFormulaColumn) 
                    {
                        sb.append("@");
                        sb.append(DbTools.quotedWhenNeed(_vc.getName(), strExtraNameChar, strQuoteChar, strExtraKeywords) + " ");
                    } 
                    else 
                    {
                        if (_vc.getExpressionOfCompCol() == null) 
                        {
                            sb.append(DbTools.quotedWhenNeed(_vc.getName(sqlMapInfo), strExtraNameChar, strQuoteChar, strExtraKeywords) + " ");
                        } 
                        else 
                        {
                            colReal = _vc.getExpressionOfCompCol();
                            sb.append(resolveMappingNames(colReal) + " ");
                        }
                    }
                    sb.append(condition);
                    sb.append(")");
                }
            }
            // A row that produced no predicates adds nothing, so empty rows never create a
            // dangling OR.
            if (sb.length() != 0) 
            {
                if (firstRow) 
                {
                    firstRow = false;
                } 
                else 
                {
                    if (newLineBetweenCriteria) 
                    {
                        sbCriteria.append("\n");
                    }
                    sbCriteria.append(" OR ");
                }
                sbCriteria.append(sb.toString());
            }
        }

        return sbCriteria.toString();
    }

    public RptPsqlQuery getCopy()
    {
        RptPsqlQuery cpy = new RptPsqlQuery();
        // The source is resolved first, so the copy starts from resolved tables and columns.
        if(!resolved)
            resolveAll();
        cpy.ver = ver;
        cpy.endQuery = endQuery;
        cpy.universe = universe;
        cpy.dataSourceName = dataSourceName;
        cpy.mappingName = mappingName;
        cpy.sExtWhere = sExtWhere;
        cpy.sReplWhere = sReplWhere;
        cpy.altWhereClause = altWhereClause;
        cpy.bDistinct = bDistinct;
        cpy.bIgnorePredicateIfParamIsNull = bIgnorePredicateIfParamIsNull;

        cpy.rptUserName = rptUserName;
        cpy.username = username;
        cpy.password = password;
        cpy.share = share;
        // Tables are copied one by one so the copy's select columns and joins can bind to its own
        // table objects.
        int cnt = vTables.size();
        cpy.vTables = new Vector(cnt);
        for(int i = 0; i < cnt; i++)
        {
            PsqlTable table = (PsqlTable)vTables.elementAt(i);
            cpy.vTables.addElement(table.getCopy());
        }

        // Search-condition groups are copied down to fresh String arrays; empty groups are not
        // copied.
        int vcnt = vSCGrps == null ? 0 : vSCGrps.size();
        for(int i = 0; i < vcnt; i++)
        {
            Vector vOrigGrp = (Vector)vSCGrps.elementAt(i);
            int ccnt = vOrigGrp == null ? 0 : vOrigGrp.size();
            if(ccnt > 0)
            {
                Vector vNewGrp = new Vector(ccnt);
                for(int j = 0; j < ccnt; j++)
                {
                    String columnds[] = (String[])vOrigGrp.elementAt(j);
                    int scnt = columnds.length;
                    String scolumnds[] = new String[scnt];
                    for(int k = 0; k < scnt; k++)
                        scolumnds[k] = columnds[k];

                    vNewGrp.addElement(scolumnds);
                }

                if(cpy.vSCGrps == null)
                    cpy.vSCGrps = new Vector(1);
                cpy.vSCGrps.addElement(vNewGrp);
            }
        }

        cpy.sAndExpression = sAndExpression;
        // The AND and HAVING vectors are shallow clones, while universe, endQuery and
        // jdbcConnection are shared with the source.
        cpy.vAndExpression = vAndExpression != null ? (Vector)vAndExpression.clone() : null;
        cpy.sHavingExpression = sHavingExpression;
        cpy.vHavingExpression = vHavingExpression != null ? (Vector)vHavingExpression.clone() : null;
        cpy.userDefinedQueryStmt = userDefinedQueryStmt;
        cpy.bStateOfUnqualifiedName = bStateOfUnqualifiedName;
        cpy.bStateOfJoinOnForeignKeys = bStateOfJoinOnForeignKeys;
        cpy.bStateOfJoinOnPrimaryKey = bStateOfJoinOnPrimaryKey;
        cpy.bStateOfJoinOnLikeName = bStateOfJoinOnLikeName;
        cpy.bStateOfProhibitCartesianProducts = bStateOfProhibitCartesianProducts;
        cpy.bStateOfShowTableNames = bStateOfShowTableNames;
        cpy.bShowMappingName = bShowMappingName;
        cpy.objConnectInfo = objConnectInfo;
        cpy.jdbcConnection = jdbcConnection;
        cpy.connectionName = connectionName;
        cpy.queries = (Vector)queries.clone();
        // The copy's queries lists this source query after the copied entries.
        cpy.queries.addElement(this);
        // Select columns are copied against the copy's tables, and null entries are dropped.
        int scnt = vSelCols.size();
        for(int i = 0; i < scnt; i++)
        {
            PsqlSelColumn selCol = (PsqlSelColumn)vSelCols.elementAt(i);
            if(selCol != null)
                cpy.vSelCols.addElement(selCol.getCopy(cpy.vTables));
        }

        int ccnt = vPsqlJoin.size();
        for(int i = 0; i < ccnt; i++)
        {
            PsqlJoin psqlJoin = (PsqlJoin)vPsqlJoin.elementAt(i);
            // Joins marked unresolved are left out of the copy.
            if(psqlJoin != null && !psqlJoin.isNotResolved())
                cpy.vPsqlJoin.addElement(psqlJoin.getCopy());
        }

        // Formula columns are re-bound and joins refreshed on the copy, so its resolved flag
        // reflects the copied state.
        cpy.resolveFormulaColumns();
        cpy.refreshJoins();
        int ucnt = vUnion.size();
        cpy.vUnion = new Vector(ucnt);
        for(int i = 0; i < ucnt; i++)
            cpy.vUnion.addElement(((PsqlUnion)vUnion.elementAt(i)).getCopy());

        cpy.extraText = extraText;
        return cpy;
    }

    public static String getValueOfRptParameter(String paramType, DbValue dbValue, JetUUniverse universe, JetUJDBCConnection jdbcConnection, boolean planA, JetUJdbcSupportInfo supportObj)
    {
        // A null value of string type is still formatted through CharBinaryFormat. A null of any
        // other type returns dbValue.toString(), so date formatting never applies to nulls.
        if(dbValue.bNull)
        {
            if(paramType.equalsIgnoreCase("string"))
            {
                CharBinaryFormat charBinFmt = new CharBinaryFormat("XX");
                String str = charBinFmt.format(dbValue);
                // planA true returns the formatted text as is; false turns it into an SQL string
                // literal through DbTools.makeSqlString.
                if(planA)
                    return str;
                else
                    return convertStringString(str);
            } else
            {
                return dbValue.toString();
            }
        }
        if(paramType.equalsIgnoreCase("string"))
        {
            CharBinaryFormat charBinFmt = new CharBinaryFormat("XX");
            String str = charBinFmt.format(dbValue);
            if(planA)
                return str;
            else
                return convertStringString(str);
        }
        // Type names match case-insensitively. Date, time and datetime values must be DbDateTime
        // and need jdbcConnection for the format, after which convertDateString wraps the text;
        // any other type uses toString.
        if(paramType.equalsIgnoreCase("date"))
            return convertDateString(((DbDateTime)dbValue).toFormatString(jdbcConnection.getDateFormat()), universe, jdbcConnection, supportObj);
        if(paramType.equalsIgnoreCase("time"))
            return convertDateString(((DbDateTime)dbValue).toFormatString(jdbcConnection.getTimeFormat()), universe, jdbcConnection, supportObj);
        if(paramType.equalsIgnoreCase("datetime"))
            return convertDateString(((DbDateTime)dbValue).toFormatString(jdbcConnection.getTimestampFormat()), universe, jdbcConnection, supportObj);
        else
            return dbValue.toString();
    }

    // Updates the joins and records whether the query is now free of resolve errors.
    private void refreshJoins()
    {
        super.updatePsqlJoins();
        if(getResolveErrors() != null)
            resolved = false;
        else
            resolved = true;
    }

    public JetObject createJetObject()
    {
        // While resolution fails and a loaded object exists, that object is returned unchanged
        // instead of a rebuilt one.
        resolveAll();
        if((!isResolved()) && endQuery != null)
            return endQuery;
        JetRptPsqlQuery newObject = new JetRptPsqlQuery();
        // The new object takes this query's mapping name and, when known, the connection resource
        // name before initFromPsqlQuery copies the rest.
        newObject.mappingName.set(mappingName);
        if(jdbcConnection != null)
            newObject.connection.set(jdbcConnection.getResourceName());
        newObject.initFromPsqlQuery(this);
        return newObject;
    }

    // Rebuilds the expression text of a search condition from its terms and factors.
    private static final String rebuildExpression(ASTSearchCondition node) throws ReloadQueryException
    {
        // Works bottom-up. Nested groups are rebuilt first, stored back as their factor's body and
        // wrapped in parentheses. Terms [a=1, (b=2 OR c=3)] give 'a=1 AND (b=2 OR c=3)', and each
        // factor's prefix and postfix stay around it.
        StringBuffer sb = new StringBuffer(node.getExpression().length());
        ASTBooleanTerm termChild = null;
        ASTBooleanFactor factorChild = null;
        int termCount = node.jjtGetNumChildren();
        for(int i = 0; i < termCount; i++)
        {
            termChild = (ASTBooleanTerm)node.jjtGetChild(i);
            int childCount = termChild.jjtGetNumChildren();
            for(int j = 0; j < childCount; j++)
            {
                factorChild = (ASTBooleanFactor)termChild.jjtGetChild(j);
                if(factorChild.getPrefix() != null)
                    sb.append(factorChild.getPrefix()).append(' ');
                // A factor with no child node keeps its stored body text.
                if(factorChild.jjtGetNumChildren() == 0)
                {
                    sb.append(factorChild.getBody());
                } else
                {
                    Node sysNode = factorChild.jjtGetChild(0);
                    if(sysNode instanceof ASTSearchCondition)
                    {
                        String str = rebuildExpression((ASTSearchCondition)sysNode);
                        factorChild.setBody(str);
                        sb.append('(').append(str).append(')');
                    } else
                    if(sysNode instanceof ASTPredicate)
                    {
                        String pr = ((ASTPredicate)sysNode).getExpression();
                        sb.append(pr);
                    } else
                    {
                        throw new ReloadQueryException((new StringBuffer()).append("Unexpected node '").append(sysNode.getClass().getName()).append("' encountered in where close while reseting expression of search condition!").toString());
                    }
                }
                if(factorChild.getPostfix() != null)
                    sb.append(' ').append(factorChild.getPostfix());
                if(j < childCount - 1)
                    sb.append(" AND ");
            }

            if(i < termCount - 1)
                sb.append(" OR ");
        }

        String expr = sb.toString();
        // An empty result is stored as null before updateImage refreshes the node.
        if(expr.length() == 0)
            expr = null;
        node.setExpression(expr);
        node.updateImage();
        return expr;
    }

    private void pruneJoins()
    {
        Vector vJoins = getPsqlJoinsVector();
        // Runs backwards so removals do not skip joins. A join whose from- or to-table is no
        // longer in vTables is dropped. The others get their table indexes recomputed, since
        // removals shift positions.
        for(int i = vJoins.size() - 1; i >= 0; i--)
        {
            PsqlJoin join = (PsqlJoin)vJoins.elementAt(i);
            PsqlTable joinTable = join.getTableFrom();
            if(!vTables.contains(join.getTableFrom()))
            {
                vJoins.removeElementAt(i);
                continue;
            }
            join.setIndexOfTableFrom(vTables.indexOf(joinTable));
            join.setTableFrom(joinTable);
            joinTable = join.getTableTo();
            if(!vTables.contains(joinTable))
            {
                vJoins.removeElementAt(i);
                continue;
            }
            join.setIndexOfTableTo(vTables.indexOf(joinTable));
            join.setTableTo(joinTable);
        }

    }

    public JetUJDBCConnection getUJDBCConnection()
    {
        if(jdbcConnection != null)
            return jdbcConnection;
        JetUJDBCConnection retVal = null;
        // Without a cached connection the tables are searched from last to first, and the first
        // table whose universe table has a connection wins. The result is not stored in
        // jdbcConnection, and getDatabase needs universe here whenever tables exist.
        for(int i = vTables.size() - 1; i >= 0; i--)
        {
            PsqlTable psqlTable = (PsqlTable)vTables.elementAt(i);
            if(psqlTable != null)
            {
                JetUTableView table = getDatabase().GetTableOrViewByRealName(psqlTable.getConnection(), psqlTable.getName());
                if(table != null)
                {
                    retVal = (JetUJDBCConnection)table.getConnection();
                    if(retVal != null)
                        return retVal;
                }
            }
        }

        // With no table connection, the database's default connection is used, or null without a
        // universe.
        if(universe != null)
            retVal = (JetUJDBCConnection)getDatabase().getConnection();

        return retVal;
    }

    public boolean getLocalId(JetUFormula formula)
    {
        
        // Under isMirevoObjProtocal every formula counts as local.
        if(isMirevoObjProtocal())
            return true;
        boolean retVal = false;
        SqlwNode sqlWhere = null;
        if(formula != null)
        {
            if(formula.isConstant())
            {
                // A constant formula registers each referenced parameter with an empty value and
                // is never local.
                Vector parameters = formula.getRefParamFld();
                for(int i = 0; i < parameters.size(); i++)
                {
                    String qualifiedParamName = (String)parameters.elementAt(i);
                    fmlQueryFieldEntities.put(universe.getResourceByName(qualifiedParamName), "");
                }

                retVal = false;
            } else
            {
	            // A non-constant formula is local when its SQL tree cannot be built or translated;
	            // strFormula keeps the translated text.
	            try
	            {
	                sqlWhere = formula.getSqlWhere();
	            }
	            catch(Exception e)
	            {
	                return true;
	            }
	            strFormula = RptPsqlQuery.getSqlStringOfNode(formula, sqlWhere, null, universe, jdbcConnection, getSupportInfo(), rptUserName);
            	if(strFormula == null)
                    retVal = true;
            }
        }
        return retVal;
    }

    public boolean canRemove(PsqlSelColumn selCol)
    {
        if(selCol == null)
            return true;
        // A column referenced by any formula column cannot be removed, while null is always
        // removable.
        Vector formulaCols = getRefSelColsOfFmlCols();
        if(formulaCols.contains(selCol))
            return false;
        else
            return true;
    }

    public void setAltWhereClause(String newAltWhereClause)
    {
        // psqlColumnAdded false makes the next prepare parse again. With elementAdded true, the
        // cached where text is rebuilt only when sysUserName is set.
        elementAdded = true;
        psqlColumnAdded = false;
        super.setAltWhereClause(newAltWhereClause);
    }

    private final void applyWhereClause(ASTWhereClause parent) throws ReloadQueryException
    {
        ASTSearchCondition searchCondition = (ASTSearchCondition)parent.jjtGetChild(0);
        // Joins are pulled out first. If that emptied the clause, it is detached from the query
        // tree, and reloadFromQueryTree adjusts its loop for the shifted children.
        collectJoins(searchCondition);
        if (parent.jjtGetNumChildren() == 0) {
        	parent.jjtGetParent().jjtRemoveChild(parent);
        } else{
            // Otherwise the remaining text is rebuilt and split into search-condition groups.
            processSearchCondition(searchCondition);
        }
    }

    public Hashtable getFormulaValuePairs()
    {
        return formulaNames;
    }

    private void resolveFormulaColumns()
    {
        // Runs backwards so removals keep unvisited indexes valid.
        for(int i = vSelCols.size() - 1; i >= 0; i--)
        {
            PsqlSelColumn psqlSelCol = (PsqlSelColumn)vSelCols.elementAt(i);
            if(psqlSelCol == null)
                continue;
            if(psqlSelCol.isCompCol())
            {
                // A computed column without an expression names a formula. A plain PsqlSelColumn
                // is replaced by an RptPsqlFormulaColumn that keeps its mapping name and
                // conditions.
                if(psqlSelCol.getExpressionOfCompCol() == null)
                {
                    JetUFormula formulaEntity = getDatabase().getFormulaByResourceName(psqlSelCol.getName());
                    if(formulaEntity != null)
                    {
                        if(psqlSelCol instanceof RptPsqlFormulaColumn)
                            ((RptPsqlFormulaColumn)psqlSelCol).setUFormulaEntity(formulaEntity);
                        else
                        {
                            PsqlSelColumn f = new RptPsqlFormulaColumn(formulaEntity);
                            f.setMappingName(psqlSelCol.getMappingName());
                            f.vConditions = psqlSelCol.vConditions;
                            vSelCols.setElementAt(f, i);
                        }
                    } else
                    {
                        // A missing formula is reported. The column is removed except during
                        // check(), which only marks it.
                        errors += (new StringBuffer()).append(jet.JResource.getMessage("CAT_PSQL_4", psqlSelCol.getName())).append("\n").toString();
                        if(!checkId)
                            vSelCols.removeElementAt(i);
                        psqlSelCol.setNotResolved();
                        if(log.isErrorEnabled()) ((Category)log).error(jet.JResource.getMessage("CAT_PSQL_4", psqlSelCol.getName()));
                    }
                }
                continue;
            }
            // A saved tableIndex is trusted only if the table at that index has the same name: the
            // mapping name from version 1 on, the real name before that. A bound table no longer
            // in vTables is looked up again by its qualifier, owner, name and correlation name.
            if(psqlSelCol.table == null)
            {
                if(psqlSelCol.tableIndex < vTables.size())
                {
                    psqlSelCol.table = (PsqlTable)vTables.elementAt(psqlSelCol.tableIndex);
                    String refName = ver >= 1 ? psqlSelCol.table.getMappingName() : psqlSelCol.table.getName();
                    if(!refName.equals(psqlSelCol.getTableName()))
                        psqlSelCol.table = null;
                }
                // Version 0 falls back to a search by qualifier, owner, table name and correlation
                // name.
                if(ver == 0 && psqlSelCol.table == null)
                    psqlSelCol.table = PsqlTable.getTableByName(vTables, psqlSelCol.getQualifier(), psqlSelCol.getOwner(), psqlSelCol.getTableName(), psqlSelCol.getTableCorrName(), false);
            } else
            if(vTables.indexOf(psqlSelCol.table) < 0)
                psqlSelCol.table = PsqlTable.getTableByName(vTables, psqlSelCol.table.getQualifier(), psqlSelCol.table.getOwner(), psqlSelCol.table.getName(), psqlSelCol.table.getCorrelationName(), false);
            if(psqlSelCol.table == null)
            {
                errors += (new StringBuffer()).append(jet.JResource.getMessage("CAT_PSQL_5", new Object[] {
                    psqlSelCol.getTableCorrName() != null ? psqlSelCol.getTableCorrName() : ((Object) (psqlSelCol.getTableName()))
                    , psqlSelCol.getName()
                })).append("\n").toString();
                if(!checkId)
                    vSelCols.removeElementAt(i);
                psqlSelCol.setNotResolved();
                String corName = psqlSelCol.getTableCorrName();
                String tableName = corName == null || corName.length() == 0 ? psqlSelCol.getTableName() : corName;
                continue;
            }
            PsqlColumn refCol = null;
            // Version 1 and later match by super mapping name, version 0 by column name. A match
            // copies type, size, nullability and the array flag from the table column.
            refCol = ver > 0 ? psqlSelCol.table.getColumnByMappingName(psqlSelCol.getSuperMappingName()) : psqlSelCol.table.getColumnByName(psqlSelCol.getName());
            if(refCol != null)
            {
                if(ver > 0)
                    psqlSelCol.setName(refCol.getName());
                psqlSelCol.type = refCol.type;
                psqlSelCol.precision = refCol.precision;
                psqlSelCol.length = refCol.length;
                psqlSelCol.scale = refCol.scale;
                psqlSelCol.nullable = refCol.nullable;
                psqlSelCol.array = refCol.array;
                psqlSelCol.setShowMappingName(psqlSelCol.table.isShowMappingName());
                psqlSelCol.setSuperMappingName(refCol.getMappingName());
                continue;
            }
            // During check() a missing column is only reported and marked.
            if(checkId)
            {
                errors += (new StringBuffer()).append(jet.JResource.getMessage("CAT_PSQL_6", new Object[] {
                    psqlSelCol.getMappingName(), psqlSelCol.table.getMappingName() != null ? psqlSelCol.table.getMappingName() : psqlSelCol.table.getName()
                })).append("\n").toString();
                psqlSelCol.setNotResolved();
                continue;
            }
            if(ver <= 0)
                continue;
            // From version 1, a second try matches by real column name. If that also fails, the
            // column is reported, logged and removed.
            refCol = psqlSelCol.table.getColumnByName(psqlSelCol.getName());
            if(refCol != null)
            {
                if(ver > 0)
                    psqlSelCol.setName(refCol.getName());
                psqlSelCol.type = refCol.type;
                psqlSelCol.precision = refCol.precision;
                psqlSelCol.length = refCol.length;
                psqlSelCol.scale = refCol.scale;
                psqlSelCol.nullable = refCol.nullable;
                psqlSelCol.array = refCol.array;
                psqlSelCol.setShowMappingName(psqlSelCol.table.isShowMappingName());
                psqlSelCol.setSuperMappingName(refCol.getMappingName());
            } else
            {
                errors += (new StringBuffer()).append(jet.JResource.getMessage("CAT_PSQL_6", new Object[] {
                    psqlSelCol.getMappingName(), psqlSelCol.table.getMappingName() != null ? psqlSelCol.table.getMappingName() : psqlSelCol.table.getName()
                })).append("\n").toString();
                vSelCols.removeElementAt(i);
                psqlSelCol.setNotResolved();
                if(log.isErrorEnabled()) ((Category)log).error(jet.JResource.getMessage("CAT_PSQL_6", new Object[] {
                    psqlSelCol.getMappingName(), psqlSelCol.table.getMappingName() != null ? psqlSelCol.table.getMappingName() : psqlSelCol.table.getName()
                }));
            }
        }

        if(getResolveErrors() != null)
            resolved = false;
        else
            resolved = true;
    }

    private final PsqlTable resolveTable(ASTTableReference tableReference) throws ReloadQueryException
    {
        PsqlTable retVal = null;
        // The table is looked up in the connection set by append(), from its catalog, schema and
        // table name. Exactly one match is required, and an alias becomes the correlation name.
        Vector tableViews = connectionRef.getTableViewsBy3PartName(tableReference.getCatalogName(), tableReference.getSchemaName(), tableReference.getTableName(), 15);
        if(tableViews.size() == 0)
            throw new ReloadQueryException(jet.JResource.getMessage("CAT_PSQL_3", new String[] {
                tableReference.getQualifiedName()
            }));
        if(tableViews.size() > 1)
            throw new ReloadQueryException((new StringBuffer()).append("Ambiguous table defined: '").append(tableReference.getQualifiedName()).append("'!").toString());
        retVal = RptPsqlTools.UTableToPsqlTable((JetUTableView)tableViews.elementAt(0), bShowMappingName);
        if(tableReference.getAliasName() != null)
            retVal.setCorrelationName(tableReference.getAliasName());
        return retVal;
    }

    public static String getConcatOP(JetUJdbcSupportInfo supportObj)
    {
        int supportType = isWhichDB(supportObj);
        // ' || ' is the default; database codes 1 and 2 use ' + '.
        String concatOP = " || ";
        switch(supportType)
        {
        case 1:
        case 2:
            concatOP = " + ";
            break;
        }
        return concatOP;
    }

    public String getInnerJoinCnd()
    {
        // Computed on first request by getRawWhereClauseString(true, true) and kept until the next
        // call of that method overwrites it.
        if(joinCnd == null)
            getRawWhereClauseString(true, true);
        return joinCnd;
    }

    public String getWhereCnd()
    {
        // Same lazy computation; the cached text has universe query references expanded.
        if(whereCnd == null)
            getRawWhereClauseString(true, true);
        return whereCnd;
    }

    public static String getSqlStringOfFormula(JetUFormula formula, Hashtable objSets, JetUUniverse universe, JetUJDBCConnection jdbcConnection, JetUJdbcSupportInfo supportObj)
    {
    	SqlwNode sqlWhere = null;
        String retVal = null;
        // A constant formula is evaluated without an SQL tree. A non-constant one translates its
        // tree, and a failed tree build is logged and then translated from null.
        if(formula.isConstant())
            retVal = getSqlStringOfNode(formula, sqlWhere, objSets, universe, jdbcConnection, supportObj);
        else
        {
            try
            {
                sqlWhere = formula.getSqlWhere();
            }
            catch(Exception e)
            {
                if(log.isErrorEnabled()) ((Category)log).error("",e);
            }
            retVal = getSqlStringOfNode(formula, sqlWhere, objSets, universe, jdbcConnection, supportObj);
        }
        // When no SQL can be produced, the formula stays as @resourceName for later resolution.
        if(retVal == null)
            retVal = (new StringBuffer()).append("@").append(formula.getResourceName()).toString();
        
        return retVal;
    }

    /**
     * Collects the upper-case resource names of parameters whose value in hashtable is null or an
     * empty string. The keys of fmlQueryFieldEntities are JetUParameter objects. A null or empty
     * table leaves all state unchanged.
     */
    private final void addUFormulaEntity(Hashtable hashtable)
    {
        if (hashtable == null || hashtable.size() == 0)
            return;
        Vector vector = new Vector(5);
        for (Enumeration enumeration = fmlQueryFieldEntities.keys(); enumeration.hasMoreElements();)
        {
            String s = ((JetUParameter)enumeration.nextElement()).getResourceNameInUpperCase();
            ParamDesc paramdesc = (ParamDesc)hashtable.get(s);
            if (paramdesc != null)
            {
                DbValue dbvalue = paramdesc.getValue();
                // A value counts as missing when it is null or an empty DbChar string.
                if (dbvalue.isNull() || (dbvalue instanceof DbChar) && ((DbChar)dbvalue).get().length() == 0)
                    vector.addElement(s);
            }
        }

        // areDisjoint is true only when both sets have the same members. So ufieldEntityAdded
        // turns true when the set changed, e.g. from {P1} to {P1, P2}, and false when it is
        // unchanged or both sets are empty.
        ufieldEntityAdded = !areDisjoint(elementList, vector);
        elementList = vector.size() != 0 ? vector : null;
    }

    // Collects the tables matching the given qualifier, owner and name (or correlation name).
    private static final Vector allSpaces(Vector tables, String qualifier, String owner, String name)
    {
        Vector matches = new Vector();
        PsqlTable psqltable = null;
        for (int i = 0; i < tables.size(); i++)
        {
            psqltable = (PsqlTable)tables.elementAt(i);
            // A table with a correlation name matches only by that name, and only when no
            // qualifier or owner is given. With name null it never matches, while every table
            // without one does.
            if (psqltable.getCorrelationName() != null)
            {
                if (qualifier == null && owner == null && psqltable.getCorrelationName().equalsIgnoreCase(name))
                    matches.addElement(psqltable);
            }
            else
            if (name == null)
                matches.addElement(psqltable);
            else
            if (name.equalsIgnoreCase(psqltable.getName()))
            {
                // An owner given without a qualifier accepts any qualifier, and a qualifier given
                // without an owner is ignored.
                if (owner == null)
                    matches.addElement(psqltable);
                else
                if (owner.equalsIgnoreCase(psqltable.getOwner()) && (qualifier == null || qualifier.equalsIgnoreCase(psqltable.getQualifier())))
                    matches.addElement(psqltable);
            }
        }

        return matches;
    }

    public JetUUniverse getUniverse()
    {
        return universe;
    }

    public void setUniverse(JetUUniverse juuniverse)
    {
        universe = juuniverse;
        // The connection comes from the universe's default database, whatever dataSourceName
        // holds; a null universe clears both.
        jdbcConnection = juuniverse != null ? (JetUJDBCConnection)juuniverse.getDatabase().getConnection() : null;
    }
    
	public void setUniverse(JetUUniverse juuniverse, String dataSourceName) {
		universe = juuniverse;
		this.dataSourceName = dataSourceName;
		if (juuniverse != null) {
			// Here the connection comes from the database of the given data source.
			this.jdbcConnection = (JetUJDBCConnection) this.getDatabase().getConnection();
		} else {    
			this.jdbcConnection = null;
		}
	}    

    /**
     * remove the query field with the given resource name
     *
     * @param s resource name of the query field
     * @return removed field
     */
    public PsqlSelColumn removeQueryFieldByName(String s)
    {
        if (s == null || universe == null)
            return null;
        JetUDatabase d = getDatabase();
        if (d == null)
            return null;
        JetUResourceEntity jure = d.getResourceByName(s);
        if (jure == null)
            return null;
        // Only query fields are removed; other resources return null.
        if (jure instanceof JetUQueryField)
            return removeQueryField((JetUQueryField)jure);
        return null;
    }

    public void setReparse()
    {
        // Forces both a reparse of the where parts and a rebuild of the cached where text.
        elementAdded = false;
        psqlColumnAdded = false;
    }

    public String getSelectList(boolean flag)
    {
        int j = 0;
        PsqlSelColumn psqlselcolumn = null;
        PsqlTable psqltable = null;
        jdbcConnection = getUJDBCConnection();
        if (jdbcConnection != null)
        {
            strExtraNameChar = getSupportInfo().getExtraNameChar();
            strQuoteChar = getSupportInfo().getQuoteChar();
            strExtraKeywords = getSupportInfo().getExtraKeywords();
        }
        StringBuffer stringbuffer = new StringBuffer();
        int i = vSelCols.size();
        Object obj = null;
        Object obj1 = null;
        // The qualified-name pattern is 0 without a connection.
        int k = jdbcConnection == null ? 0 : jdbcConnection.getQualifiedNamePattern();
        for (j = 0; j < i; j++)
        {
            psqlselcolumn = (PsqlSelColumn)vSelCols.elementAt(j);
            psqltable = psqlselcolumn.getPsqlTable();
            if (stringbuffer.length() > 0)
                stringbuffer.append(", ");
            // For a table-less column with flag true, a formula column is written as @ plus the
            // first non-null of mapping name, super mapping name, formula resource name and name.
            // A computed column is written as its expression, with an AS alias when it has a name.
            if (psqltable == null)
            {
                if (flag && (psqlselcolumn instanceof RptPsqlFormulaColumn))
                {
                    Object obj2 = null;
                    String s1 = null;
                    if (psqlselcolumn.getMappingName() != null)
                        s1 = psqlselcolumn.getMappingName();
                    else
                    if (psqlselcolumn.getSuperMappingName() != null)
                        s1 = psqlselcolumn.getSuperMappingName();
                    else
                    if (((RptPsqlFormulaColumn)psqlselcolumn).getUFormulaEntity() != null)
                        s1 = ((RptPsqlFormulaColumn)psqlselcolumn).getUFormulaEntity().getResourceName();
                    else
                        s1 = psqlselcolumn.getName();
                    if (s1 != null)
                    {
                        stringbuffer.append("@");
                        stringbuffer.append(DbTools.quotedWhenNeed(s1, strExtraNameChar, strQuoteChar, strExtraKeywords));
                    }
                }
                else
                if (psqlselcolumn.isCompCol())
                {
                    stringbuffer.append(psqlselcolumn.getExpressionOfCompCol());
                    if (psqlselcolumn.getName() != null && psqlselcolumn.getName().length() != 0)
                    {
                        stringbuffer.append(" AS ");
                        stringbuffer.append(DbTools.quotedWhenNeed(psqlselcolumn.getName(), strExtraNameChar, strQuoteChar, strExtraKeywords));
                    }
                }
            }
            else
            {
                // Table columns are written as the qualified table name, with correlation, plus
                // the quoted column name.
                stringbuffer.append(psqltable.getQaulifiedNameCorr(k, strExtraNameChar, strQuoteChar, strExtraKeywords, null));
                stringbuffer.append(".");
                stringbuffer.append(DbTools.quotedWhenNeed(psqlselcolumn.getName(), strExtraNameChar, strQuoteChar, strExtraKeywords));
            }
        }

        return stringbuffer.toString();
    }

    public void getFromJetObject(JetObject jetobject)
    {
        // Objects other than JetRptPsqlQuery are ignored.
        if (jetobject == null)
            return;
        if (jetobject instanceof JetRptPsqlQuery)
        {
            // Loading marks the query unresolved and keeps the source object as endQuery.
            resolved = false;
            JetRptPsqlQuery jetrptpsqlquery = (JetRptPsqlQuery)jetobject;
            endQuery = jetrptpsqlquery;
            ver = jetrptpsqlquery.ver.get();
            mappingName = jetrptpsqlquery.mappingName.get();
            bDistinct = jetrptpsqlquery.bDistinct.get();
            bIgnorePredicateIfParamIsNull = jetrptpsqlquery.bIgnorePredicateIfParamIsNull.get();
            bStateOfUnqualifiedName = jetrptpsqlquery.bStateOfUnqualifiedName.get();
            bStateOfJoinOnForeignKeys = jetrptpsqlquery.bStateOfJoinOnForeignKeys.get();
            bStateOfJoinOnPrimaryKey = jetrptpsqlquery.bStateOfJoinOnPrimaryKey.get();
            bStateOfJoinOnLikeName = jetrptpsqlquery.bStateOfJoinOnLikeName.get();
            bStateOfProhibitCartesianProducts = jetrptpsqlquery.bStateOfProhibitCartesianProducts.get();
            bStateOfShowTableNames = jetrptpsqlquery.bStateOfShowTableNames.get();
            bShowMappingName = jetrptpsqlquery.bShowMappingName.get();
            connectionName = jetrptpsqlquery.connection.get();
            sExtWhere = jetrptpsqlquery.extWhere.get();
            // Blank extended or replacement where text is stored as null, so the where builders
            // skip it.
            if (StringTools.nullOrAllSpaces(sExtWhere))
                sExtWhere = null;
            sReplWhere = jetrptpsqlquery.replWhere.get();
            if (StringTools.nullOrAllSpaces(sReplWhere))
                sReplWhere = null;
            username = jetrptpsqlquery.username.get();
            password = jetrptpsqlquery.password.get();
            share = jetrptpsqlquery.share.get();
            // With this driver, every table and column child gets a fixed qualifier and owner
            // written into the passed-in object itself before conversion. Joins are left as they
            // are. Without a JDBC connection field set (no setUniverse yet) they are left too.
            boolean flag = jdbcConnection != null && jdbcConnection.getJdbcDriver().equals("com.mirevo.jdbc.obj.ObjectDriver");
            // Children are appended to the current vectors, which are not cleared first, and
            // unrecognized child types are ignored.
            Vector vector = jetrptpsqlquery.getChildren();
            int i = vector.size();
            for (int j = 0; j < i; j++)
            {
                JetObject jetobject1 = (JetObject)vector.elementAt(j);
                if (jetobject1 instanceof JetPsqlTable)
                {
                    if (flag)
                    {
                        ((JetPsqlTable)jetobject1).qlf.set("mirevo");
                        ((JetPsqlTable)jetobject1).owner.set("object");
                    }
                    PsqlTable psqltable = ((JetPsqlTable)jetobject1).makePsqlTable(ver);
                    vTables.addElement(psqltable);
                }
                else
                if (jetobject1 instanceof JetPsqlSelColumn)
                {
                    if (flag)
                    {
                        ((JetPsqlSelColumn)jetobject1).qlf.set("mirevo");
                        ((JetPsqlSelColumn)jetobject1).owner.set("object");
                    }
                    PsqlSelColumn psqlselcolumn = ((JetPsqlSelColumn)jetobject1).makePsqlSelColumn(ver);
                    vSelCols.addElement(psqlselcolumn);
                }
                else
                if (jetobject1 instanceof JetStmtSelCol)
                {
                    if (flag)
                    {
                        ((JetStmtSelCol)jetobject1).qlf.set("mirevo");
                        ((JetStmtSelCol)jetobject1).owner.set("object");
                    }
                    PsqlSelColumn psqlselcolumn1 = ((JetStmtSelCol)jetobject1).makeCompCol();
                    vSelCols.addElement(psqlselcolumn1);
                }
                else
                if (jetobject1 instanceof JetPsqlJoin)
                {
                    PsqlJoin psqljoin = ((JetPsqlJoin)jetobject1).makePsqlJoin(ver);
                    vPsqlJoin.addElement(psqljoin);
                }
                else
                if (jetobject1 instanceof JetPsqlAndCondition)
                {
                    // Each AND condition adds four entries in order: logic, left, operator and
                    // right. sAndExpression is rebuilt from them after the loop.
                    vAndExpression.addElement(((JetPsqlAndCondition)jetobject1).logic.get());
                    vAndExpression.addElement(((JetPsqlAndCondition)jetobject1).left.get());
                    vAndExpression.addElement(((JetPsqlAndCondition)jetobject1).operator.get());
                    vAndExpression.addElement(((JetPsqlAndCondition)jetobject1).right.get());
                }
                else
                if (jetobject1 instanceof JetSCGroup)
                {
                    Vector obj = ((JetSCGroup)jetobject1).getGroup();
                    if (obj != null)
                    {
                        if (vSCGrps == null)
                            vSCGrps = new Vector();
                        vSCGrps.addElement(obj);
                    }
                }
                else
                if (jetobject1 instanceof JetPsqlUnion)
                    vUnion.addElement(new PsqlUnion(((JetPsqlUnion)jetobject1).unionQueryName.get(), ((JetPsqlUnion)jetobject1).bUnionAll.get()));
            }

            sAndExpression = DbTools.convertToAndExpressionString(vAndExpression);
            userDefinedQueryStmt = jetrptpsqlquery.getUserDefinedQueryStmt();
        }
    }

    ////////////////// Constructors /////////////////////////
    public RptPsqlQuery()
    {
        // An empty query has nothing to resolve, so it starts resolved.
        resolved = true;
    }

    public RptPsqlQuery(JetUUniverse juuniverse)
    {
        this();
        universe = juuniverse;
    }

    public RptPsqlQuery(String s)
    {
        this();
        mappingName = s;
    }

    /**
     * Does not chain to this(), so resolved stays false.
     */
    public RptPsqlQuery(JetRptPsqlQuery jetrptpsqlquery)
    {
        getFromJetObject(jetrptpsqlquery);
    }

    ////////////////// General methods //////////////////////

    public void setReplacedWhere(String s)
    {
        // Sets sysUserName and clears elementAdded before the superclass takes the new where
        // text. setReparse also clears elementAdded.
        sysUserName = true;
        elementAdded = false;
        super.setReplacedWhere(s);
    }

    private final void altWhereClause(ASTDerivedColumn astderivedcolumn) throws ReloadQueryException
    {
        // The select item's expression is parsed as a single column reference. Anything that does
        // not parse as one becomes a computed column through addUnqualifiedColumn.
        String s = astderivedcolumn.getExpression();
        String s1 = astderivedcolumn.getAliasName();
        ASTColumnReferenceAbstract astcolumnreferenceabstract = QueryParser.parseColumn(s);
        if (astcolumnreferenceabstract != null)
        {
            // A qualified reference becomes a table column, or a computed column when aliased. A
            // report reference goes to checkFormulaColumn with the alias as its third argument, so
            // a formula name is recognized only when the item has no AS alias. Local references
            // are refused.
            if (astcolumnreferenceabstract instanceof ASTColumnReference)
                addSelColumn((ASTColumnReference)astcolumnreferenceabstract, s1);
            else
            if (astcolumnreferenceabstract instanceof ASTLocalColumnReference)
                throw new ReloadQueryException("Do not support local column reference!");
            else
            if (astcolumnreferenceabstract instanceof ASTJRColumnReference)
                checkFormulaColumn(astderivedcolumn, (ASTJRColumnReference)astcolumnreferenceabstract, s1);
            else
                throw new ReloadQueryException("Unexpected node: '" + astcolumnreferenceabstract.getClass().getName() + "'! ");
        }
        else
            addUnqualifiedColumn(astderivedcolumn);
    }

    /**
     * remove field used by formulas or query fields.
     *
     * @param psqlselcolumn field to be removed
     * @return removed field
     */
    public PsqlSelColumn removeQueryField(PsqlSelColumn psqlselcolumn)
    {
        PsqlSelColumn psqlselcolumn1 = null;
        // The column is matched by mapping name, so an equal column from a copy also matches.
        if (psqlselcolumn != null && (psqlselcolumn1 = PsqlSelColumn.getSelColByMappingName(vSelCols, psqlselcolumn.getMappingName())) != null)
            vSelCols.removeElement(psqlselcolumn1);
        return psqlselcolumn1;
    }

    public PsqlSelColumn removeQueryField(JetUQueryField juqueryfield)
    {
        if (juqueryfield == null)
            return null;
        return removeQueryField(juqueryfield.getPsqlSelColumn());
    }

    /**
     * @param psqltable table to be removed including columns belong to the table
     * @return true if removed
     */
    public boolean removePsqlTable(PsqlTable psqltable)
    {
        if (psqltable == null)
            return false;
        // Columns are matched to the table by identity, scanning backwards. Then the table is
        // removed and joins are re-indexed; the result is true for any non-null table.
        for (int i = vSelCols.size() - 1; i >= 0; i--)
        {
            PsqlSelColumn psqlselcolumn = (PsqlSelColumn)vSelCols.elementAt(i);
            if (psqlselcolumn.getPsqlTable() == psqltable)
                vSelCols.removeElement(psqlselcolumn);
        }
        vTables.removeElement(psqltable);
        pruneJoins();
        return true;
    }

    private final void append(ASTFromClause astfromclause) throws ReloadQueryException
    {
        // resolveTable reads connectionRef, so it is set from the database's default connection
        // before any table is resolved.
        connectionRef = getDatabase().getConnection();
        int i = astfromclause.jjtGetNumChildren();
        Object obj = null;
        Object obj1 = null;
        Object obj2 = null;
        Object obj3 = null;
        Object obj4 = null;
        Object obj5 = null;
        PsqlTable psqltable = null;
        Object obj6 = null;
        Object obj7 = null;
        Object obj8 = null;
        Object obj9 = null;
        int i1 = 0;
        Object obj10 = null;
        Object obj11 = null;
        // FROM items are processed left to right. nameTable keeps each table's qualified text for
        // array().
        for (int j1 = 0; j1 < i; j1++)
        {
            Node node = astfromclause.jjtGetChild(j1);
            if (node instanceof ASTTableReference)
            {
                ASTTableReference astqualifiedtablereference = (ASTTableReference)node;
                psqltable = resolveTable(astqualifiedtablereference);
                tableList.addElement(psqltable);
                // nameTable maps the upper-cased mapping name to the qualified name text from the
                // parsed reference. array() reads it back to build computed column expressions.
                nameTable.put(psqltable.getMappingName().toUpperCase(), astqualifiedtablereference.getQualifiedName());
            }
            else
            if (node instanceof ASTLocalTableReference)
                throw new ReloadQueryException("Do not support local table reference!");
            else
            if (node instanceof ASTQualifiedJoinClause)
            {
                // A qualified join resolves its right table, then reads the ON comparison. The
                // from-column is looked up in psqltable, the table added by an earlier FROM item,
                // and the to-column in the joined table.
                Node node1 = node.jjtGetChild(0);
                if (node1 instanceof ASTTableReference)
                {
                    ASTTableReference astqualifiedtablereference1 = (ASTTableReference)node1;
                    PsqlTable psqltable1 = resolveTable(astqualifiedtablereference1);
                    tableList.addElement(psqltable1);
                    nameTable.put(psqltable1.getMappingName().toUpperCase(), astqualifiedtablereference1.getQualifiedName());
                    int k1 = ((ASTQualifiedJoinClause)node).getJoinType();
                    Node node2 = node.jjtGetChild(1);
                    if (node2 instanceof ASTJoinPredicate)
                    {
                        ASTJoinPredicate astjoinpredicate = (ASTJoinPredicate)node2;
                        ASTColumnReferenceAbstract astcolumnreferenceabstract = astjoinpredicate.getColumnFrom();
                        if (astcolumnreferenceabstract instanceof ASTColumnReference)
                        {
                            PsqlColumn psqlcolumn = findColumn(psqltable, (ASTColumnReference)astcolumnreferenceabstract);
                            String s = astjoinpredicate.getOperator();
                            ASTColumnReferenceAbstract astcolumnreferenceabstract1 = astjoinpredicate.getColumnTo();
                            if (astcolumnreferenceabstract1 instanceof ASTColumnReference)
                            {
                                PsqlColumn psqlcolumn1 = findColumn(psqltable1, (ASTColumnReference)astcolumnreferenceabstract1);
                                PsqlJoin psqljoin = new PsqlJoin(tableList, psqltable, psqltable1, psqlcolumn, psqlcolumn1, s);
                                // The join type from the clause is set on the join before it is
                                // queued.
                                psqljoin.setOuterJoin(k1);
                                joinsToExecute.addElement(psqljoin);
                            }
                            else
                            if (astcolumnreferenceabstract1 instanceof ASTLocalColumnReference)
                                throw new ReloadQueryException("Do not support local column reference!");
                            else
                                throw new ReloadQueryException("Unexpected node: '" + astcolumnreferenceabstract1.getClass().getName() + "' in join condition! ");
                        }
                        else
                        if (astcolumnreferenceabstract instanceof ASTLocalColumnReference)
                            throw new ReloadQueryException("Do not support local column reference!");
                        else
                            throw new ReloadQueryException("Unexpected node: '" + astcolumnreferenceabstract.getClass().getName() + "' in join condition! ");
                    }
                    else
                    if (node2 instanceof ASTNamedColumnsJoin)
                        throw new ReloadQueryException("Do not support named columns join specification!");
                    else
                        throw new ReloadQueryException("Unexpected node: '" + node2.getClass().getName() + "' in join specification! ");
                }
                else
                if (node1 instanceof ASTLocalTableReference)
                    throw new ReloadQueryException("Do not support local table reference!");
                else
                    throw new ReloadQueryException("Unexpected node: '" + node1.getClass().getName() + "' in FROM clause! '");
            }
            else
            if (node instanceof ASTCrossJoinClause)
                throw new ReloadQueryException("Do not support cross join specification!");
            else
                throw new ReloadQueryException("Unexpected node: '" + node.getClass().getName() + "' in FROM clause! '");
        }

    }

    // Builds the select column for a table column; a repeated mapping name becomes a numbered computed column.
    private final PsqlSelColumn array(PsqlTable psqltable, PsqlColumn psqlcolumn) throws ReloadQueryException
    {
        Object obj = null;
        String s = psqltable.getCorrelationName() == null ? "" : (new StringBuffer()).append(psqltable.getCorrelationName()).append("_").toString();
        String s1 = (new StringBuffer()).append(s).append(psqlcolumn.getMappingName()).toString();
        String s2 = s1.toUpperCase();
        PsqlSelColumn psqlselcolumn;
        if (!formatColumns.containsKey(s2))
        {
            psqlselcolumn = new PsqlSelColumn(psqltable, psqlcolumn);
            psqlselcolumn.setSuperMappingName(psqlcolumn.getMappingName());
            psqlselcolumn.setMappingName(s1);
            psqlselcolumn.setShowMappingName(psqltable.isShowMappingName());
        }
        else
        {
            // Repeats of a name are numbered from 0: selecting ID from table T three times gives
            // ID, ID_0 and ID_1. With correlation name t, the base name is t_ID.
            Integer integer = (Integer)formulaInfo.get(s2);
            int i = 0;
            if (integer == null)
            {
                i = 0;
                formulaInfo.put(s2, new Integer(1));
            }
            else
            {
                i = integer.intValue();
                formulaInfo.put(s2, new Integer(i + 1));
            }
            psqlselcolumn = new PsqlSelColumn();
            psqlselcolumn.setName((new StringBuffer()).append(s1).append("_").append(i).toString());
            psqlselcolumn.setMappingName((new StringBuffer()).append(s1).append("_").append(i).toString());
            psqlselcolumn.setCompCol(true);
            // The expression starts with the qualified name that append() stored in nameTable, so
            // the table must have gone through append() first.
            psqlselcolumn.setExpressionOfCompCol((new StringBuffer()).append(nameTable.get(psqltable.getMappingName().toUpperCase())).append(".").append(psqlcolumn.getName(null)).toString());
            psqlselcolumn.setShowMappingName(psqltable.isShowMappingName());
        }
        return psqlselcolumn;
    }

	public Hashtable getParameterValuePairs ()
	{
		return fmlQueryFieldEntities;
	}

    public String getWhereClauseString(boolean formatted) {
        jdbcConnection = getUJDBCConnection();
        if (jdbcConnection != null) {
            strExtraNameChar = getSupportInfo().getExtraNameChar();
            strQuoteChar = getSupportInfo().getQuoteChar();
            strExtraKeywords = getSupportInfo().getExtraKeywords();
        }
        // The clause is rebuilt only when nothing is cached yet or when sysUserName is set.
        // Otherwise the string from the last build is returned as it was, so a change to any
        // condition field has no effect until elementAdded is cleared.
        if (sysUserName || !elementAdded) {
            bGotSTW = false;
            // Parsing and formula resolution run before assembly, so MappingNames carry current
            // parameter and formula values when the text is resolved.
            prepareWhereClauseString(false);
            resolveFormulaWhere();
            String joins = null;
            String queryStr = null;
            String stmt = null;
            String condition = null;
            StringBuffer whereClauseBuf = new StringBuffer();
            boolean needAnd = false;
            boolean isMirevoObj = isMirevoObjProtocal();
            // Join conditions are rendered first, with the protocol flag passed to the renderer.
            queryStr = getJoinString(formatted, jdbcConnection == null ? 0 : jdbcConnection.getQualifiedNamePattern(), strExtraNameChar, strQuoteChar, strExtraKeywords, isMirevoObj, sqlMapInfo);
            conditionText = "";
            psqlTableName = "";

            // altWhereClause replaces the whole clause, joins included.
            if (altWhereClause != null) {
                if (createFormulaNode == null) {

                      // Under the Mirevo object protocol the condition is kept as formula text
                      // in conditionText instead of SQL. Here condition stays null, so the SQL
                      // clause stays empty.
                      if (isMirevoObj) {
                        conditionText = altWhereClause;
                    } else if (fmlQueryFieldEntities != null &&
                               classCache != null && connectCache != null) {
                        // When parse caches exist, the statement resolver uses them. When the
                        // parse failed, only @ references are replaced, through
                        // resolveResourceRefs.
                        condition = FileQuery.getResolvedStatement(
                                altWhereClause, fmlQueryFieldEntities, classCache,
                                spaces, connectCache, universe,
                                dataSourceName, jdbcConnection,
                                getSupportInfo(), sqlMapInfo);
                    } else {
                         condition = resolveResourceRefs(altWhereClause);
                    }

                } else {
                    // A parsed CritNode is split: the local node's formula text goes to
                    // conditionText and the server node's SQL to the clause.
                    CritNode serverNode = createFormulaNode.getServerNode();
                    conditionText = createFormulaNode.getLocalNode().
                                    getFormulaString();
                    condition = serverNode.getConditionString();
                }
                if (!StringTools.nullOrAllSpaces(condition)) {
                    whereClauseBuf.append(condition);
                }
            } else {
                // The joins come first, and needAnd records that later parts need " AND " in front
                // of them. Under the Mirevo object protocol the join text goes to conditionText
                // and needAnd stays false.
                if (!StringTools.nullOrAllSpaces(queryStr)) {
                    if (isMirevoObj) {
                        conditionText = queryStr;
                    } else {
                        needAnd = true;
                        whereClauseBuf.append(queryStr);
                    }
                }
                // A replacement where text replaces the AND expression, search groups, criteria
                // grid and extended where, but the join conditions before it stay.
                if (sReplWhere == null) {
                    if (!StringTools.nullOrAllSpaces(sAndExpression)) {
                        if (containsNode == null) {
                            if (fmlQueryFieldEntities != null &&
                                appendCache != null && clearMemCache != null) {
                                stmt = FileQuery.getResolvedStatement(
                                        sAndExpression, fmlQueryFieldEntities,
                                        appendCache, spaces, clearMemCache,
                                        universe, dataSourceName, jdbcConnection,
                                        getSupportInfo(), sqlMapInfo);
                            } else {
                                stmt = resolveResourceRefs(sAndExpression);
                            }
                        } else {
                            CritNode serverNode = containsNode.getServerNode();
                            String aFormulaString = containsNode.getLocalNode().
                                                    getFormulaString();

                            if (!StringTools.allSpaces(aFormulaString)) {
                                if (!StringTools.allSpaces(conditionText)) {
                                    if (formatted) {
                                        conditionText += "\n";
                                    }
                                    conditionText = conditionText +
                                                    " && (" + aFormulaString +
                                                    ")";
                                } else {
                                    conditionText = "(" + aFormulaString + ")";
                                }
                            }

                            stmt = serverNode.getConditionString();
                        }

                        if (!StringTools.allSpaces(stmt)) {
                            if (needAnd) {
                                if (formatted)
                                    whereClauseBuf.append("\n");
                                whereClauseBuf.append(" AND ");
                            }
                            needAnd = true;
                            whereClauseBuf.append("(");
                            whereClauseBuf.append(stmt);
                            whereClauseBuf.append(")");
                        }
                    }

                    if (!StringTools.nullOrAllSpaces(defaultValue)) {
                        if (convertDateNode == null) {
                            if (fmlQueryFieldEntities != null &&
                                nullCache != null && closeCache != null) {
                                stmt = FileQuery.getResolvedStatement(
                                        defaultValue, fmlQueryFieldEntities,
                                        nullCache, spaces, closeCache,
                                        universe, dataSourceName, jdbcConnection,
                                        getSupportInfo(), sqlMapInfo);
                            } else {
                                stmt = resolveResourceRefs(defaultValue);
                            }
                            // Under the Mirevo object protocol the resolved text moves to
                            // conditionText. stmt is then emptied so the same text is not also
                            // appended to SQL.
                            if (isMirevoObj) {
                                if (!StringTools.allSpaces(conditionText)) {
                                    if (formatted) {
                                        conditionText += "\n";
                                    }
                                    conditionText = conditionText +
                                                    " && (" + stmt + ")";
                                } else {
                                    conditionText = "(" + stmt + ")";
                                }

                                stmt = "";
                            }
                        } else {
                            CritNode serverNode = convertDateNode.getServerNode();
                            String aFormulaString = convertDateNode.getLocalNode().
                                                    getFormulaString();

                            if (!StringTools.allSpaces(aFormulaString)) {
                                if (!StringTools.allSpaces(conditionText)) {
                                    if (formatted) {
                                        conditionText += "\n";
                                    }
                                    conditionText = conditionText +
                                                    " && (" + aFormulaString +
                                                    ")";
                                } else {
                                    conditionText = "(" + aFormulaString + ")";
                                }
                            }

                            stmt = serverNode.getConditionString();
                        }

                        if (!StringTools.allSpaces(stmt)) {
                            if (needAnd) {
                                if (formatted)
                                    whereClauseBuf.append("\n");
                                whereClauseBuf.append(" AND ");
                            }
                            needAnd = true;
                            whereClauseBuf.append("(");
                            whereClauseBuf.append(stmt);
                            whereClauseBuf.append(")");
                        }
                    }

                    if (!StringTools.nullOrAllSpaces(disconnectText)) {
                        if (containsKeyNode == null) {
                            if (fmlQueryFieldEntities != null &&
                                arrayCache != null && cloneCache != null) {

                                stmt = FileQuery.getResolvedStatement(
                                        disconnectText, fmlQueryFieldEntities,
                                        arrayCache, spaces, cloneCache,
                                        universe, dataSourceName, jdbcConnection,
                                        getSupportInfo(), sqlMapInfo);
                            } else {
                                stmt = resolveResourceRefs(disconnectText);
                            }

                            // Same as the default condition: under the Mirevo object protocol
                            // the text ends up in conditionText only.
                            if (isMirevoObj) {
                                if (!StringTools.allSpaces(conditionText)) {
                                    if (formatted) {
                                        conditionText += "\n";
                                    }
                                    conditionText = conditionText +
                                                    " && (" + stmt + ")";
                                } else {
                                    conditionText = "(" + stmt + ")";
                                }

                                stmt = "";
                            }
                        } else {
                            CritNode serverNode = containsKeyNode.getServerNode();
                            String aFormulaString = containsKeyNode.
                                                    getLocalNode().
                                                    getFormulaString();

                            if (!StringTools.allSpaces(aFormulaString)) {
                                if (!StringTools.allSpaces(conditionText)) {
                                    if (formatted) {
                                        conditionText += "\n";
                                    }
                                    conditionText = conditionText +
                                                    " && (" + aFormulaString +
                                                    ")";
                                } else {
                                    conditionText = "(" + aFormulaString + ")";
                                }
                            }

                            stmt = serverNode.getConditionString();
                        }

                        if (!StringTools.allSpaces(stmt)) {
                            if (needAnd) {
                                if (formatted)
                                    whereClauseBuf.append("\n");
                                whereClauseBuf.append(" AND ");
                            }
                            needAnd = true;
                            whereClauseBuf.append("(");
                            whereClauseBuf.append(stmt);
                            whereClauseBuf.append(")");
                        }
                    }

                    if (!StringTools.nullOrAllSpaces(sExtWhere)) {
                        // The extended where is the last part, so appendCondition's result is not
                        // needed.
                        appendCondition(whereClauseBuf, convertStringNode, sExtWhere, needAnd, formatted, unionAllCache, columns);

                    }
                } else {
                    if (!StringTools.allSpaces(sReplWhere)) {
                        if (andExpressionNode == null) {
                            if (isMirevoObj) {
                                if (!StringTools.allSpaces(conditionText)) {
                                    if (formatted) {
                                        conditionText += "\n";
                                    }
                                    conditionText = conditionText +
                                                    " && (" + sReplWhere + ")";
                                } else {
                                    conditionText = "(" + sReplWhere + ")";
                                }
                            } else if (fmlQueryFieldEntities != null &&
                                       charAtCache != null && concatCache != null) {

                                stmt = FileQuery.getResolvedStatement(
                                        sReplWhere, fmlQueryFieldEntities, charAtCache,
                                        spaces, concatCache, universe,
                                        dataSourceName, jdbcConnection,
                                        getSupportInfo(), sqlMapInfo);
                            } else {
                                stmt = resolveResourceRefs(sReplWhere);
                            }
                        } else {
                            CritNode serverNode = andExpressionNode.getServerNode();
                            CritNode localNode = andExpressionNode.getLocalNode();

                            if (!StringTools.allSpaces(conditionText)) {
                                if (formatted) {
                                    conditionText += "\n";
                                }
                                conditionText = conditionText + " && (" +
                                                localNode.getFormulaString() +
                                                ")";
                            } else {
                                conditionText = "(" +
                                                localNode.getFormulaString() +
                                                ")";
                            }

                            stmt = serverNode.getConditionString();
                        }

                        if (!StringTools.allSpaces(stmt)) {
                            if (needAnd) {
                                if (formatted)
                                    whereClauseBuf.append("\n");
                                whereClauseBuf.append(" AND ");
                            }
                            needAnd = true;
                            whereClauseBuf.append("(");
                            whereClauseBuf.append(stmt);
                            whereClauseBuf.append(")");
                        }
                    }
                }
            }
            // The text is cached so later calls return it until a flag forces a rebuild.
            // psqlColumnAdded false makes the next prepare parse again.
            psqlTableName = whereClauseBuf.toString();
            elementAdded = true;
            psqlColumnAdded = false;
        }
        return psqlTableName;
    }


    // Replaces @name and @"name" references with their resolved text.
    private String resolveResourceRefs(String stmt) {
        // Text that is blank, or any text under the Mirevo object protocol, is returned
        // unchanged. State 0 copies text, state 1 reads a bare name after '@', and state 2 reads a
        // quoted name up to its closing quote. For example, "a=@p1 and b=1" becomes "a=" +
        // resolveResourceName("p1") + " and b=1".
        if (!StringTools.nullOrAllSpaces(stmt) && !isMirevoObjProtocal()) {
            int state = 0;
            int len = 0;
            StringBuffer resolved = new StringBuffer();
            StringBuffer inbuf = new StringBuffer();

            len = stmt.length();

            for (int i = 0; i < len; i++) {
                char curChar = stmt.charAt(i);

                switch (state) {
                case 2:
                    // scan quoted resource name

                    inbuf.append(curChar);
                    // A quoted name runs to the next double quote, both quotes included, as in
                    // @"Order Date".
                    if (curChar == '"') {
                        state = 0;
                        resolved.append(quotedName(inbuf.
                                toString()));
                    }
                    break;
                case 1:
                    // scan for resource name.

                    if (curChar == '"') {
                        state = 2;
                        inbuf.append(curChar);
                    } else if (Character.isLetterOrDigit(curChar) ||
                               curChar == '_') {
                        // Letters, digits and underscores continue a bare name.
                        inbuf.append(curChar);
                    } else {
                        state = 0;
                        resolved.append(quotedName(inbuf.
                                toString()));
                        // The character that ended the name is scanned again in state 0, so it is
                        // copied, or starts a new reference if it is '@'.
                        i--;
                    }

                    break;
                case 0:
                    // scaning for '@'.

                    if (curChar == '@') {
                        state = 1;
                        inbuf.setLength(0);
                    } else {
                        resolved.append(curChar);
                    }
                    break;
                default:
                    state = 0;
                }
            }

            // A reference running to the end of the text is flushed here, so 'x>@lo' ends with
            // quotedName("lo").
            if (state != 0) {
                resolved.append(quotedName(inbuf.toString()));
            }

            return resolved.toString();
        } else {
            return stmt;
        }

    }

    public String getRawQueryString(boolean formatted) {
        // A user-defined statement is returned verbatim, without union parts.
        if (!StringTools.nullOrAllSpaces(userDefinedQueryStmt)) {
            return userDefinedQueryStmt;
        }

        if (jdbcConnection != null) {
            strExtraNameChar = getSupportInfo().getExtraNameChar();
            strQuoteChar = getSupportInfo().getQuoteChar();
            strExtraKeywords = getSupportInfo().getExtraKeywords();
        }

        String joinedTables = null;
        String nonJoinedTables = null;
        Vector vuni = (Vector) vTables.clone();
        StringBuffer queryStr = new StringBuffer("SELECT ");
        if (isDistinct()) {
            queryStr.append("DISTINCT ");
        }

        JoinsImpl jimpl = new JoinsImpl();
        jimpl.setDbQuery(this);
        jimpl.setSupportInfo(strExtraNameChar, strQuoteChar, strExtraKeywords);
        Vector psqlJoinVec = getPsqlJoinsVector();
        for (int i = 0, n = psqlJoinVec.size(); i < n; i++) {
            PsqlJoin pjn = (PsqlJoin) psqlJoinVec.elementAt(i);
            if ((pjn.isOuterJoin()) || pjn.isSelfJoin()) {
                jimpl.addPsqlJoin(pjn);
            }

        }

        joinedTables = jimpl.getJoinedTables();
        nonJoinedTables = jimpl.getNon_JoinedTables();

        queryStr.append(getSelectList(true));

        if (formatted)
            queryStr.append("\n");
        else
            queryStr.append(" ");

        queryStr.append("FROM ");
        // First we put the non-joined tables.
        queryStr.append(nonJoinedTables);

        // Then we put the joined tables
        if (joinedTables.length() > 0) {
            if (nonJoinedTables.length() > 0)
                queryStr.append(",");
            queryStr.append(joinedTables);
        }

        // The raw where text keeps @ references and the raw expressions; only the resolved
        // statement resolves them.
        String whereClauseStr = getRawWhereClauseString(formatted);
        if (whereClauseStr.length() > 0) {
            if (formatted)
                queryStr.append("\n");
            else
                queryStr.append(" ");

            queryStr.append("WHERE ");
            queryStr.append(whereClauseStr);
        }

        int usize = vUnion.size();

        if (usize > 0) {
            JetUQuery q = null;
            PsqlUnion union = null;
            RptPsqlQuery pquery = null;
            String unionQueryStr = null;

            String unionStr;
            StringBuffer tmp = new StringBuffer(128);
            String allOp;
            String opStr = null;

            for (int i = 0; i < usize; i++) {
                union = (PsqlUnion) vUnion.elementAt(i);
                q = universe.GetQueryByResourceName(dataSourceName, union.
                        getUnionQuery());

                if (q != null) {
                    pquery = q.getPsqlQuery();

                    // Union members are always rendered formatted. With formatted true and UNION
                    // ALL, the glue is a newline, ' UNION ', 'ALL ' and another newline, followed
                    // by the member's text.
                    unionQueryStr = pquery.getRawQueryString(true);

                    unionStr = (formatted) ? "\n" : "";
                    allOp = (union.isUnionAll()) ? "ALL " : "";

                    queryStr.append(unionStr);
                    queryStr.append(" UNION ");
                    queryStr.append(allOp);
                    queryStr.append(unionStr);
                    queryStr.append(unionQueryStr);

                }
            }

        }
        return queryStr.toString();
    }

    /**
     * Creates an SQLMapInfo for the tables and columns used by this query.
     *
     * @return - an instance of SQLMapInfo that contains all tables and columns
     *         that are used in this query statement.
     */
    public SQLMapInfo createSQLMapInfo() {
        SQLMapInfo sqlMapInfo = new SQLMapInfo();
        // The qualification option comes from the connection, or is 0 without one.
        sqlMapInfo.setQlfOpt(getQlfOpt());
        Hashtable tabMap = sqlMapInfo.getTabMap();

        // Map all tables to the info.
        for (Enumeration e = vTables.elements(); e.hasMoreElements(); ) {
            PsqlTable pqTable = (PsqlTable) e.nextElement();
            // Keys are the upper-case mapping names of tables, selected columns and both columns
            // of every join, and every value is an empty string.
            tabMap.put(pqTable.getMappingName().toUpperCase(), "");
        }

        Hashtable colMap = sqlMapInfo.getColMap();

        // Map all selected columns to the info.
        for (Enumeration e = vSelCols.elements(); e.hasMoreElements(); ) {
            Object obj = e.nextElement();
            if (obj instanceof PsqlSelColumn) {
                PsqlSelColumn psqlSelCol = (PsqlSelColumn) obj;
                colMap.put(psqlSelCol.getMappingName().toUpperCase(), "");
            }
        }

        // Map all join columns to the info.
        for (Enumeration e = vPsqlJoin.elements(); e.hasMoreElements(); ) {
            PsqlJoin join = (PsqlJoin) e.nextElement();

            colMap.put(join.getColumnFrom().getMappingName().toUpperCase(), "");
            colMap.put(join.getColumnTo().getMappingName().toUpperCase(), "");
        }

        return sqlMapInfo;

    }

    private final void checkFormulaColumn(ASTDerivedColumn node, ASTJRColumnReference child0,
                                          String tableName) {
        // Only an unqualified column (tableName null) whose name resolves to a formula resource
        // becomes a formula column. A qualified name is always added as a derived column.
        // formatColumns starts out null, so it must be set before this method meets a formula
        // name.
        String curValue = child0.getColumnName();
        if (tableName == null && this.getDatabase().getResourceByName(
                mappingName, curValue) instanceof JetUFormulaInterface) {
            RptPsqlFormulaColumn pfcol = new RptPsqlFormulaColumn();
            pfcol.setName(curValue);
            pfcol.setMappingName(curValue);
            pfcol.setCompCol(true);
            formatColumns.put(pfcol.getMappingName().toUpperCase(), pfcol);
        } else {
            addUnqualifiedColumn(node);
        }
    }

    private final void processSearchCondition(
            ASTSearchCondition node) throws ReloadQueryException {
        // The text is rebuilt first because joins were removed from the tree, and the groups are
        // then collected from the updated nodes.
        rebuildExpression(node);
        collectExtWhere(node);

    }

    private static final String[] splitFactorParts(ASTBooleanFactor node, Node child,
                                             String tableName) throws
            ReloadQueryException {

        String aggStr[] = {"", "", "", ""}; // left operand, operator, right operand, table name

        // Explicit booleans and groups go whole into the first slot with prefix and postfix, as in
        // NOT (a=1 OR b=2).
        if (child instanceof ASTExplicitBoolean) {
            ASTExplicitBoolean tmp3 = (ASTExplicitBoolean) child;

            if (node.getPrefix() != null) {
                aggStr [0] = node.getPrefix() + " " + tmp3.getValue();
            } else {
                aggStr[0] = tmp3.getValue();
            }

            if (node.getPostfix() != null) {
                aggStr[0] = aggStr[0] + " " + node.getPostfix();
            }
        } else if (child instanceof ASTPredicate) {
            // A predicate is split in three: for NOT a > 5 the parts are 'NOT a', '>' and '5'. A
            // postfix is appended to the right operand.
            ASTPredicate tmp4 = (ASTPredicate) child;

            if (node.getPrefix() != null) {
                aggStr[0] = node.getPrefix() + " " + (tmp4.getLeftExpression() == null ? "" : tmp4.getLeftExpression());
            } else {
                aggStr[0] = (tmp4.getLeftExpression() == null ? "" : tmp4.getLeftExpression());
            }

            aggStr[1] = (tmp4.getOperator() == null ? "" : tmp4.getOperator());

            if (node.getPostfix() != null) {
                aggStr[2] = (tmp4.getRightExpression() == null ? "" : tmp4.getRightExpression()) + " " + node.getPostfix();
            } else {
                aggStr[2] = (tmp4.getRightExpression() == null ? "" : tmp4.getRightExpression());
            }
        } else if (child instanceof ASTSearchCondition) {
            ASTSearchCondition tmp5 = (ASTSearchCondition) child;

            if (node.getPrefix() != null) {
                aggStr[0] = node.getPrefix() + " " + (tmp5.
                        getExpression() == null ? "" : tmp5.getExpression());
            } else {
                aggStr[0] = tmp5.getExpression() == null ? "" : tmp5.
                        getExpression();
            }

            if (node.getPostfix() != null) {
                aggStr[0] = aggStr[0] + " " + node.getPostfix();
            }
        } else {
            throw new ReloadQueryException("Unexpected node '" +
                                           child.getClass().getName() +
                                           "' in search condition!");
        }

        // The fourth slot receives the tableName argument, which callers fill with the connector
        // from connectorFor.
        aggStr[3] = tableName;

        return aggStr;
    }

    /**
     * Runs the computed select columns against the database to find their types.
     * 
     * @return the error message on failure, else null
     */
    public String setCompColsType() {
        jdbcConnection = getUJDBCConnection();
        if (null != jdbcConnection) {
            strExtraNameChar = getSupportInfo().getExtraNameChar();
            strQuoteChar = getSupportInfo().getQuoteChar();
            strExtraKeywords = getSupportInfo().getExtraKeywords();
        }

        ResultSetMetaData rsMetaData = null;
        ResultSet rs = null;
        String result = null;
        Vector vecCompCols = new Vector();
        Statement stmt = null;
        StringBuffer rtSelCols = new StringBuffer();
        int iSelCol = vSelCols.size();
        PsqlSelColumn selCol = null;
        PsqlTable psqlTable = null;
        for (int i = 0; i < iSelCol; i++) {
            selCol = (PsqlSelColumn) vSelCols.elementAt(i);
            psqlTable = selCol.getPsqlTable();
            if (null == psqlTable) {
                // Only table-less computed columns that are not formula columns and are not yet
                // typed are probed. Their resolved expressions form the probe's select list.
                if (selCol.isCompCol() && !(selCol instanceof RptPsqlFormulaColumn) && !selCol.isTypeSet) {
                    if (0 < rtSelCols.length()) {
                        rtSelCols.append(",");
                    }
                    rtSelCols.append(FileQuery.getResolvedStatement(selCol.getExpressionOfCompCol(), null, universe,
                            dataSourceName, jdbcConnection, getSupportInfo(), sqlMapInfo));

                    if (null != selCol.getName()) {
                        if (selCol.getName().length() != 0) {
                            rtSelCols.append(" AS ");
                            rtSelCols.append(DbTools.quotedWhenNeed(selCol.getName(), strExtraNameChar, strQuoteChar,
                                    strExtraKeywords));
                        }
                    }
                    vecCompCols.addElement(selCol);
                }
            }
        }
        int iCompCols = vecCompCols.size();
        if (0 < iCompCols) {
            JoinsImpl jo = new JoinsImpl();
            jo.setDbQuery(this);
            jo.setSupportInfo(strExtraNameChar, strQuoteChar, strExtraKeywords);
            PsqlJoin join = null;
            Vector psqlJoins = this.getPsqlJoinsVector();
            int iSize = psqlJoins.size();
            for (int j = 0; j < iSize; j++) {
                join = (PsqlJoin) psqlJoins.elementAt(j);
                if (join.isOuterJoin() || join.isSelfJoin()) {
                    jo.addPsqlJoin(join);
                }
            }
            String tabsFrom = jo.getJoinedTables();
            String tabsFrom1 = jo.getNon_JoinedTables();
            StringBuffer query = new StringBuffer("SELECT ");
            if (this.isDistinct()) {
                query.append("DISTINCT ");
            }
            // The where text is prepared and resolved so the probe query has the same filters. The
            // flags are cleared afterwards so the next where request rebuilds.
            this.prepareWhereClauseString(false);
            this.getSqlWhereOfFormula();
            this.resolveFormulaWhere();
            String where = this.getServerSideCondition();
            this.psqlColumnAdded = false;
            this.elementAdded = false;
            query.append(rtSelCols.toString());
            query.append(" FROM ");
            query.append(tabsFrom1);
            if (0 < tabsFrom.length()) {
                if (0 < tabsFrom1.length()) {
                    query.append(",");
                }
                query.append(tabsFrom);
            }
            if (null != where) {
                if (0 < where.length()) {
                    query.append(" WHERE ");
                    query.append(where);
                }
            }
            try {
                jdbcConnection.connect();
                Connection rc = jdbcConnection.getConnection();
                DatabaseMetaData dbmd = rc.getMetaData();
                stmt = rc.createStatement();
                rs = stmt.executeQuery(query.toString());
                rsMetaData = rs.getMetaData();
                int nCols = rsMetaData.getColumnCount();
                new Vector();
                int precision = 0;
                int scale = 0;
                int dataType = 0;
                // Result columns map to collected columns by position: collected column j uses
                // JDBC's 1-based metadata index j + 1.
                for (int j = 0; j < nCols; j++) {
                    selCol = (PsqlSelColumn) vecCompCols.elementAt(j);
                    if (null != selCol) {
                        // Drivers that cannot report catalog, schema or table leave these fields
                        // null.
                        try {
                            selCol.qualifier = rsMetaData.getCatalogName(j + 1);
                            selCol.owner = rsMetaData.getSchemaName(j + 1);
                            selCol.sTableName = rsMetaData.getTableName(j + 1);
                        } catch (Exception mde) {
                            selCol.qualifier = null;
                            selCol.owner = null;
                            selCol.sTableName = null;
                        }
                        int columnDisplaySize = rsMetaData.getColumnDisplaySize(j + 1);
                        precision = rsMetaData.getPrecision(j + 1);
                        scale = rsMetaData.getScale(j + 1);
                        dataType = rsMetaData.getColumnType(j + 1);
                        String dataTypeName = rsMetaData.getColumnTypeName(j + 1);
                        // HSQL connections
                        if (dbmd.getDatabaseProductName().toUpperCase().indexOf("HSQL") != -1) {
                            // Missing precision becomes 1 for bit and boolean, 255 for VARCHAR and
                            // 100 otherwise. Numeric, decimal and floating types without a scale
                            // get scale 10.
                            if (precision <= 0)
                                if (dataType == java.sql.Types.BIT || dataType == java.sql.Types.BOOLEAN)
                                    precision = 1;
                                else if (dataType == java.sql.Types.VARCHAR)
                                    precision = 255;
                                else {
                                    precision = 100;
                                }
                            if (dataType == java.sql.Types.NUMERIC || dataType == java.sql.Types.DOUBLE
                                    || dataType == java.sql.Types.DECIMAL || dataType == java.sql.Types.FLOAT
                                    || dataType == java.sql.Types.REAL)
                                if (scale <= 0)
                                    scale = 10;
                        }
                        // Oracle NUMBER columns
                        if (dbmd.getDatabaseProductName().toUpperCase().indexOf("ORACLE") != -1) {
                            if (dataType == java.sql.Types.NUMERIC) {
                                if (scale == -127) {// float
                                    dataType = java.sql.Types.DOUBLE; // represent FLOAT
                                    dataTypeName = "DOUBLE";
                                    scale = 0;
                                } else if (scale == 0) {
                                    if (precision == 0) { // number
                                        dataType = java.sql.Types.DOUBLE;
                                        dataTypeName = "DOUBLE";
                                        precision = 126; // assume max value u can get is double
                                    } else {// number(a)
                                        dataType = java.sql.Types.DECIMAL;
                                        dataTypeName = "DECIMAL";
                                    }
                                } else {// number(a,b)
                                    dataType = java.sql.Types.DECIMAL;
                                    dataTypeName = "DECIMAL";
                                }
                            }
                        }
                        // Any remaining non-positive precision falls back to the display size, and
                        // a negative scale is clamped to 0.
                        if (precision <= 0) {
                            if (0 < columnDisplaySize) {
                                precision = columnDisplaySize;
                            }
                        }
                        if (scale < 0) {
                            scale = 0;
                        }

                        selCol.precision = precision;

                        selCol.scale = scale;
                        selCol.name = rsMetaData.getColumnName(j + 1);
                        selCol.type = dataType;
                        selCol.type_name = dataTypeName;
                        // Length is precision plus one: precision 10 gives length 11.
                        selCol.length = precision + 1;
                        selCol.nullable = rsMetaData.isNullable(j + 1);
                        selCol.isTypeSet = true;
                        if (dataType == java.sql.Types.ARRAY) {
                            selCol.array = true;
                        }
                    }
                }

                // On any exception in this block, its message is returned instead of null.
                rs.close();
                rs = null;
                stmt.close();
                stmt = null;
                jdbcConnection.disconnect();
            } catch (Exception e) {
                result = e.getMessage();
            }
        }
        return result;
    }

    public RptPsqlFormulaColumn addUFormulaByName(String formulaName) {
        if (null == formulaName || null == universe) {
            return null;
        }
        JetUDatabase jetUDatabase = getDatabase();
        if (null == jetUDatabase) {
            return null;
        }
        // Returns null when the formula is unknown or already has a column in vSelCols.
        return (addUFormula(jetUDatabase.getFormulaByResourceName(formulaName)));
    }

    public boolean mergeWithUQueryByName(String resourceName) {
        if (null == resourceName || null == universe) {
            return false;
        }
        JetUDatabase jetUDatabase = getDatabase();
        if (null == jetUDatabase) {
            return false;
        }
        // The query is looked up in the current data source's database. Any missing link returns
        // false before merging.
        JetUQuery jetUQuery = jetUDatabase.GetQueryByResourceName(resourceName);
        if (null == jetUQuery) {
            return false;
        }
        RptPsqlQuery rptPsqlQuery = jetUQuery.getPsqlQuery();
        if (null == rptPsqlQuery) {
            return false;
        }
        return merge(rptPsqlQuery);
    }

    public void setPathName(String title) {
        extraText = title;
    }

    public String getPathName() {
        return extraText;
    }

    public void reloadFromQueryTree(ASTQueryStatement queryTree) throws ReloadQueryException {
        // Scratch structures are created fresh. The query's own vectors change only in resetQuery
        // at the end, so an exception leaves them untouched.
        tableList = new Vector();
        constFmlColumns = new Vector();
        joinsToExecute = new Vector();
        extraWhereList = new Vector();
        nameTable = new Hashtable();
        formatColumns = new HashVector();
        formulaInfo = new Hashtable();
        ASTFromClause fromc;
        ASTSetQuantifier set;
        int nCount = queryTree.jjtGetNumChildren();
        Node child = null;
        // FROM is processed in a first pass, so tables exist before select items and WHERE refer
        // to them.
        for (int i = 0; i < nCount; i++) {
            child = queryTree.jjtGetChild(i);
            if (child instanceof ASTFromClause) {
                fromc = (ASTFromClause) child;
                append(fromc);
            }
        }
        nCount = queryTree.jjtGetNumChildren();
        for (int i = 0; i < nCount; i++) {
            child = queryTree.jjtGetChild(i);
            if (child instanceof ASTSetQuantifier) {
                set = (ASTSetQuantifier) child;
                setQuantifier(set);
            } else if (child instanceof ASTSelectList) {
                addSelectList((ASTSelectList) child);
            } else if (child instanceof ASTFromClause) {
                continue;
            } else if (child instanceof ASTWhereClause) {
                ASTWhereClause wheret;
                wheret = (ASTWhereClause) child;
                applyWhereClause(wheret);
                // Removing the WHERE node shifts later children left, so the loop revisits this
                // index with one child fewer.
                int cnt = child.jjtGetNumChildren();
                if (cnt == 0) {
                    //invalid node where, must be removed
                    nCount--;
                    i--;
                }
            } else if (child instanceof ASTGroupByClause) {
                // GROUP BY, HAVING and ORDER BY abort the reload, as do an ALL quantifier and
                // unknown nodes.
                throw new ReloadQueryException("Do not support GROUP specification!");
            } else if (child instanceof ASTHavingClause) {
                throw new ReloadQueryException("Do not support HAVING specification!");
            } else if (child instanceof ASTOrderByClause) {
                throw new ReloadQueryException("Do not support ORDER specification!");
            } else {
                throw new ReloadQueryException("Unexpected node: '" + child.getClass().getName()
                        + "' in query statement!");
            }
        }
        // resetQuery swaps the scratch lists into the query, and the scratch state is then
        // released.
        resetQuery();
        tableList.removeAllElements();
        tableList = null;
        constFmlColumns.removeAllElements();
        constFmlColumns = null;
        joinsToExecute.removeAllElements();
        joinsToExecute = null;
        extraWhereList.removeAllElements();
        extraWhereList = null;
        searchDone = false;
        nameTable.clear();
        nameTable = null;
        formatColumns.clear();
        formatColumns = null;
        formulaInfo.clear();
        formulaInfo = null;
        formulaType = 0;
        connectionRef = null;
    }

    public void setModified() {
        sysUserName = true;
    }

    private final boolean areDisjoint(Vector v1, Vector v2) {
        if (null == v1 || 0 == v1.size()) {
            if (null == v2 || 0 == v2.size()) {
                return true;
            } else {
                return false;
            }
        } else if (null == v2 || 0 == v2.size()) {
            return false;
        }

        // true only if each vector holds every element of the other
        Enumeration e = v2.elements();
        while (e.hasMoreElements()) {
            if (!v1.contains(e.nextElement())) {
                return false;
            }
        }
        e = v1.elements();
        while (e.hasMoreElements()) {
            if (!v2.contains(e.nextElement())) {
                return false;
            }
        }
        return true;
    }

    public String check() {
        // checkId makes every resolve step report problems without removing tables or columns. It
        // stays set afterwards, so later resolveAll calls never take the early return.
        checkId = true;
        errors = "";

        resolveTables(this.universe);
        updateFormulaColumns();
        refreshJoins();
        resolveFormulaColumns();

        checkId = true;
        return getResolveErrors();
    }

    public boolean isMirevoObjProtocal() {

        // False without a connection; otherwise the connection URL decides.
        if (jdbcConnection != null) {
            return DbTools.isMirevoObjProtocal(jdbcConnection.getURL());
        } else {
            return false;
        }
    }

    public Hashtable getParameterObjectPairs() {
        return formulas;
    }

    public Hashtable getMappingNameFormulaPairs() {
        return formulaEntities;
    }

    public boolean getRepreparedStatus() {
        return psqlJoinAdded;
    }

    private static Object[] toObjectArray(Vector v) {
        int cnt = v.size();
        Object[] objs = new Object[cnt];
        for (int i = 0; i < cnt; i++) {
            objs[i] = v.elementAt(i);
        }
        return objs;
    }

    public void setResolved(boolean r) {
        resolved = r;
    }

    public void prepareWhereClauseString(boolean rmTableQualifier) {
        this.prepareWhereClauseString(null, rmTableQualifier);
    }

    /**
     * Parses the parts of the WHERE clause and collects their parameters.
     * 
     * <pre>
     *     user defined query statement
     *     else altWhereClause
     *     else sReplWhere
     *     else sAndExpression, defaultValue, positionString and sExtWhere
     * </pre>
     * 
     * @param formulas values keyed by upper-case parameter names, or null
     */
    public void prepareWhereClauseString(Hashtable formulas, boolean rmTableQualifier) {
        this.addUFormulaEntity(formulas);

        // Once a full parse has run, later calls only refresh the formula entities above. The
        // exception is when bIgnorePredicateIfParamIsNull and ufieldEntityAdded are both set; then
        // every call parses again.
        if (psqlColumnAdded && (!bIgnorePredicateIfParamIsNull || !ufieldEntityAdded)) {
            return;
        }
        elementText = null;

        int buff_size = 5;
        Vector temp;
        if (!StringTools.nullOrAllSpaces(userDefinedQueryStmt)) {
            Hashtable classCache = new Hashtable(buff_size);
            Vector connectCache = new Vector(buff_size);
            if (FileQuery.parseStatement(
                    userDefinedQueryStmt,
                    fmlQueryFieldEntities,
                    classCache,
                    spaces,
                    connectCache, this.universe, dataSourceName, jdbcConnection, getSupportInfo(), sqlMapInfo)) {
                this.classCache = classCache;
                this.connectCache = connectCache;
            }
        } else if (this.altWhereClause != null) {
            if (!StringTools.allSpaces(altWhereClause)) {
                temp = parseWhereCondition(altWhereClause, rmTableQualifier);
                createFormulaNode = (CritNode) temp.elementAt(0);
                if (createFormulaNode == null) {
                    classCache = (Hashtable) temp.elementAt(1);
                    connectCache = (Vector) temp.elementAt(2);
                }
            }
        } else if (this.sReplWhere != null) {
            if (!StringTools.allSpaces(sReplWhere)) {
                temp = parseWhereCondition(sReplWhere, rmTableQualifier);
                andExpressionNode = (CritNode) temp.elementAt(0);
                if (andExpressionNode == null) {
                    charAtCache = (Hashtable) temp.elementAt(1);
                    concatCache = (Vector) temp.elementAt(2);
                }
            }
        } else {
            // Appending
            if (!StringTools.nullOrAllSpaces(this.sAndExpression)) {

                temp = parseWhereCondition(this.sAndExpression, rmTableQualifier);
                containsNode = (CritNode) temp.elementAt(0);
                if (containsNode == null) {
                    appendCache = (Hashtable) temp.elementAt(1);
                    clearMemCache = (Vector) temp.elementAt(2);
                }
            }

            // Search_Conditions
            defaultValue = getStringOfSearchConditionGroups(elementList);
            if (!StringTools.nullOrAllSpaces(defaultValue)) {
                temp = parseWhereCondition(defaultValue, rmTableQualifier);
                convertDateNode = (CritNode) temp.elementAt(0);
                if (convertDateNode == null) {
                    nullCache = (Hashtable) temp.elementAt(1);
                    closeCache = (Vector) temp.elementAt(2);
                }
            }

            // positional columns
            disconnectText = buildConditionString(elementList, rmTableQualifier);
            if (!StringTools.nullOrAllSpaces(disconnectText)) {
                temp = parseWhereCondition(disconnectText, rmTableQualifier);
                containsKeyNode = (CritNode) temp.elementAt(0);
                if (containsKeyNode == null) {
                    arrayCache = (Hashtable) temp.elementAt(1);
                    cloneCache = (Vector) temp.elementAt(2);
                }
            }

            // User defined Parameters
            if (!StringTools.nullOrAllSpaces(sExtWhere)) {
                temp = parseWhereCondition(sExtWhere, rmTableQualifier);
                convertStringNode = (CritNode) temp.elementAt(0);
                if (convertStringNode == null) {
                    unionAllCache = (Hashtable) temp.elementAt(1);
                    columns = (Vector) temp.elementAt(2);
                }
            }
        }

        propagateFormulas();
        // The table parameters are loaded only for connections whose URL passes the protocol test.
        if (isMirevoObjProtocal()) {
            loadTableParameters();
        }
        psqlColumnAdded = true;

        if (hasUnion()) {
            int uCnt = vUnion.size();
            if (uCnt > 0) {
                PsqlUnion union;
                JetUQuery uQuery;
                RptPsqlQuery uPsqlQuery;
                Hashtable siblings;
                Enumeration keyEnumerator;
                Object key;
                for (int i = 0; i < uCnt; i++) {
                    union = (PsqlUnion) vUnion.elementAt(i);
                    uQuery = universe.GetQueryByResourceName(this.dataSourceName, union.getUnionQuery());
                    if (uQuery != null) {
                        uPsqlQuery = uQuery.getPsqlQuery();
                        uPsqlQuery.prepareWhereClauseString(formulas, false);
                        siblings = uPsqlQuery.getParameterValuePairs();
                        keyEnumerator = siblings.keys();
                        while (keyEnumerator.hasMoreElements()) {
                            key = keyEnumerator.nextElement();
                            fmlQueryFieldEntities.put(key, siblings.get(key));
                        }
                        siblings = uPsqlQuery.getParameterObjectPairs();
                        keyEnumerator = siblings.keys();
                        while (keyEnumerator.hasMoreElements()) {
                            key = keyEnumerator.nextElement();
                            this.formulas.put(key, siblings.get(key));
                        }
                    }
                }
            }
        }
        psqlJoinAdded = true;
        // This is the formulas argument, not the field. Caller values, keyed by upper-case
        // resource name, replace the value of each JetUParameter key. A ParamDesc value is left as
        // it is, and so is any key the caller gave no value for.
        if (formulas != null) {
            Enumeration keys = this.fmlQueryFieldEntities.keys();
            Object key, traceValue;
            Object newKeyValue;
            while (keys.hasMoreElements()) {
                key = keys.nextElement();
                if (key instanceof JetUParameter) {
                    traceValue = this.fmlQueryFieldEntities.get(key);
                    newKeyValue = formulas.get(((JetUParameter) key).getResourceNameInUpperCase());
                    if (!(traceValue instanceof ParamDesc) && null != newKeyValue) {
                        this.fmlQueryFieldEntities.put(key, newKeyValue);
                    }
                }
            }
        }
    }

    public boolean isResolved() {
        return this.resolved;
    }

    public Vector getTableLinksVector() {
        PsqlTable rt = null;
        Vector psqlTables = this.getPsqlTablesVector();
        int cnt = psqlTables.size();
        Vector rtVector = new Vector();
        for (int i = 0; i < cnt; i++) {
            rt = (PsqlTable) psqlTables.elementAt(i);
            rtVector.addElement(new DbTableLink(rt.getQualifier(), rt.getOwner(), rt.getName(),
                    rt.getCorrelationName(), rt.getMappingName(), strExtraNameChar, strQuoteChar, strExtraKeywords));
        }
        return rtVector;

    }

    /**
     * Parses a WHERE condition. The result holds the parsed node, or else the parameter pairs
     * and variables found by the statement parser.
     */
    private Vector parseWhereCondition(String condition, boolean rmTableQualifier) {
        Vector result = new Vector(3);

        if (psqlColumnAdded && bIgnorePredicateIfParamIsNull && ufieldEntityAdded) {

        }

        // Requires universe. The universe's single-thread setting selects the parser's constructor
        // argument.
        WhereClauseParser whereCrit = new WhereClauseParser((this.universe.getSingleThread() ? 0 : 10000));
        CritNode node = whereCrit.parse(this, condition);

        String whereerror = whereCrit.getErrors();
        if (whereerror != null) {
            // Errors accumulate in elementText across the parts of one prepare.
            elementText = (elementText == null) ? whereerror : elementText + "\n" + whereerror;
        }

        // The result always has three entries: node, null, null on success. Otherwise it holds
        // null plus the two caches, or three nulls when the statement parser also fails.
        if (node != null) {
            result.addElement(node);
            result.addElement(null);
            result.addElement(null);

        } else {
            result.addElement(null);

            int k = 5;
            Hashtable classCache = new Hashtable(k);
            Vector connectCache = new Vector(k);
            if (FileQuery.parseStatement(condition, fmlQueryFieldEntities, classCache,
                    spaces, connectCache, this.universe,
                    dataSourceName, jdbcConnection, getSupportInfo(), sqlMapInfo, this.rptUserName)) {

                result.addElement(classCache);
                result.addElement(connectCache);

            } else {
                result.addElement(null);
                result.addElement(null);
            }

        }

        return result;
    }

    public String getFormulaSelectionString() {
        if (sysUserName || !elementAdded) {
            getWhereClauseString(false);
        }
        return conditionText;
    }
	private transient boolean supportInfoSet = false;
	private transient boolean supportInfoChanged = false;
	private void replaceContents(Vector dest, Vector src) {
		if (dest != null)
			dest.removeAllElements();
		else
			dest = new Vector();
		for (int i = 0; i < src.size(); i++) {
			dest.addElement(src.elementAt(i));
		}
	}
	/**
	 * @param formula JetUFormula
	 * @return RptPsqlFormulaColumn
	 */
	public RptPsqlFormulaColumn addUFormula(JetUFormula formula) {
		if (formula == null)
			return null;
		JetUFormula psqlFormula = formula;
		// Returns null when the formula already has a column in vSelCols; otherwise it adds the
		// formula with its tables and references.
		RptPsqlFormulaColumn theCol = formula != null ? RptPsqlTools.getPsqlFmlCol(vSelCols, psqlFormula) : null;
		return (formula == null || (formula != null && theCol != null)) ? null : addUFormulaEntity(psqlFormula);
	}
	/**
	 * Caches the SQL where string of each JetUFormula object; an empty string
	 * when there is none.
	 */
	public void getSqlWhereOfFormula(Hashtable ht) {
		SqlwNode node = null;
		for (Enumeration enum0 = formulaNames.keys(); enum0.hasMoreElements();) {
			JetUFormula fml = (JetUFormula) enum0.nextElement();
			if (fml != null) {
				// Constant formulas are evaluated with the given parameter values. Others
				// translate their SQL tree; a failed tree build is logged and the formula keeps
				// its old entry.
				if (fml.isConstant()) {
					String wst = getSqlStringOfNode(fml, node, ht, this.universe, this.jdbcConnection, getSupportInfo(), this.rptUserName);
					formulaNames.put(fml, wst == null ? "" : wst);
				}
				else {
					try {
						node = fml.getSqlWhere();
					} catch (Exception e) { // Doesn't use the
						// formula
						if (log.isErrorEnabled()) {
							((Category) log).error("", e);
						}
						continue;
					}
					String wst = getSqlStringOfNode(fml, node, ht, this.universe, this.jdbcConnection, getSupportInfo(), this.rptUserName);
					formulaNames.put(fml, wst == null ? "" : wst);
				}
			}
		}
	}
	/**
	 * Caches the SQL where string of each JetUFormula object; an empty string
	 * when there is none.
	 */
	public void getSqlWhereOfFormula() {
		SqlwNode node = null;
		String where = null;
		for (Enumeration enum0 = formulaNames.keys(); enum0.hasMoreElements();) {
			JetUFormula fml = (JetUFormula) enum0.nextElement();
			if (fml == null)
				continue;
			// Every formula, constant or not, needs an SQL tree here, and formulaToSql evaluates
			// constant ones itself.
			try {
				node = fml.getSqlWhere();
			} catch (Exception e) { // Doesn't use the formula
				if (log.isErrorEnabled()) {
					((Category) log).error("", e);
				}
				continue;
			}
			where = (fml == null ? null : formulaToSql(fml, node));
			formulaNames.put(fml, where == null ? "" : where);
		}
	}
	/**
	 * 目的是得到由公式列(RptPsqlFormulaColumn)所引用到的选中列(PsqlSelColumn)
	 * @return Vector
	 */
	public Vector getRefSelColsOfFmlCols() {
		Vector Cols = new Vector();
		int count = vSelCols.size();
		PsqlSelColumn column = null;
		// For each formula column, the referenced names that resolve to universe fields are
		// matched against selected columns by 'table.field'. A column used by two formulas is
		// listed twice.
		for (int i = 0; i < count; i++) {
			column = (PsqlSelColumn) vSelCols.elementAt(i);
			if (column instanceof RptPsqlFormulaColumn)
				collectFormulaColumnRefs((RptPsqlFormulaColumn) column, Cols);
		}
		return Cols;
	}
	private void collectFormulaColumnRefs(PsqlSelColumn col, Vector vt) {
		if (col == null || vt == null)
			return;
		if (col instanceof RptPsqlFormulaColumn) {
			RptPsqlFormulaColumn fmlCol = (RptPsqlFormulaColumn) col;
			// the formula column refer to the selected columns
			Vector refCols = new Vector();
			RptPsqlTools.getColumnsOfFormula(universe, fmlCol.getUFormulaEntity(), refCols);
			PsqlSelColumn psqlFormulaCol = null;
			JetUResourceEntity refer = null;
			JetUField field = null;
			String columnName = null;
			for (int i = 0, count = refCols == null ? 0 : refCols.size(); i < count; i++) {
				columnName = (String) refCols.elementAt(i);
				if (columnName == null)
					continue;
				// 得到对应的JetUField对象
				refer = getDatabase().getResourceByName(columnName);
				if (refer == null || !(refer instanceof JetUField))
					continue;
				// find PsqlSelColumn by referColumn
				field = (JetUField) refer;
				psqlFormulaCol = PsqlSelColumn.getSelColByDBColumnName(vSelCols, field.getTable().getTableName() + "." + field.getFldName());
				if (psqlFormulaCol != null)
					vt.addElement(psqlFormulaCol);
			}
		}
	}
	public boolean replaceTabName(String tabName, String sTableName) {
		boolean bOK = false;
		// 处理表
		Vector psqlTables = getPsqlTables();
		for (int i = 0, count = psqlTables == null ? 0 : psqlTables.size(); i < count; i++) {
			PsqlTable table = (PsqlTable) psqlTables.elementAt(i);
			// Matching is case-insensitive. Every matching table and column is renamed, and the
			// result says whether any was.
			if (table.getMappingName().equalsIgnoreCase(tabName)) {
				// 找到指定的旧表,将其进行更换
				table.setMappingName(sTableName);
				bOK = true;
			}
		}
		// 处理SelColums
		for (int i = 0, count = vSelCols == null ? 0 : vSelCols.size(); i < count; i++) {
			PsqlSelColumn psqlColumn = (PsqlSelColumn) vSelCols.elementAt(i);
			if (psqlColumn.sTableName.equalsIgnoreCase(tabName)) {
				// 在PsqlSelColumn中找到指定的旧表,将其进行更换
				psqlColumn.sTableName = sTableName;
				bOK = true;
			}
		}
		return bOK;
	}
	public boolean replaceFldName(String oldName, String newName) {
		// Resolves first, so table column lists reflect the universe before mapping names are
		// changed.
		if (!resolved)
			resolveAll();
		boolean bOK = false;
		String rtnVal = null;
		// -1 sExtWhere并替换它,如果OK,则bOK=true
		if (sExtWhere != null) {
			// Each text part gets two passes, one for names and one for parameter references. A
			// null result means nothing was replaced in that pass.
			rtnVal = UniverseUtil.replaceName(sExtWhere, oldName, newName);
			// 如果rtnVal==null则为没有替换,否则进行更新
			if (rtnVal != null) {
				bOK = true;
				sExtWhere = rtnVal;
			}
			// 尝试参数
			rtnVal = UniverseUtil.replaceParamName(sExtWhere, oldName, newName);
			if (rtnVal != null) {
				bOK = true;
				sExtWhere = rtnVal;
			}
		}
		// 遍历所有部位,有需要的更新,通过rtnVal=Util.replace()取得更新值
		// -2 sReplaceWhere
		if (sReplWhere != null) {
			rtnVal = UniverseUtil.replaceName(sReplWhere, oldName, newName);
			if (rtnVal != null) {
				bOK = true;
				sReplWhere = rtnVal;
			}
			rtnVal = UniverseUtil.replaceParamName(sReplWhere, oldName, newName);
			if (rtnVal != null) {
				bOK = true;
				sReplWhere = rtnVal;
			}
		}
		// -3 Tables
		PsqlColumn psqlColumn = null;
		for (int i = 0, count = vTables == null ? 0 : vTables.size(); i < count; i++) {
			// find the columns
			Vector cols = ((PsqlTable) vTables.elementAt(i)).getColumns();
			for (int j = 0, count1 = cols == null ? 0 : cols.size(); j < count1; j++) {
				psqlColumn = (PsqlColumn) cols.elementAt(j);
				if (psqlColumn.getMappingName().equalsIgnoreCase(oldName)) {
					psqlColumn.setMappingName(newName);
					bOK = true;
				}
			}
		}
		// -4 sAndExpression
		if (sAndExpression != null) {
			rtnVal = UniverseUtil.replaceName(sAndExpression, oldName, newName);
			if (rtnVal != null) {
				bOK = true;
				sAndExpression = rtnVal;
			}
			rtnVal = UniverseUtil.replaceParamName(sAndExpression, oldName, newName);
			if (rtnVal != null) {
				bOK = true;
				sAndExpression = rtnVal;
			}
		}
		// -5 vAndExpression
		for (int i = (vAndExpression == null ? 0 : vAndExpression.size()) - 1; i >= 0; i--) {
			// Expression entries are rewritten in place from the last index down, so other
			// positions stay unchanged.
			String expre = (String) vAndExpression.elementAt(i);
			rtnVal = UniverseUtil.replaceName(expre, oldName, newName);
			if (rtnVal != null) {
				bOK = true;
				vAndExpression.removeElement(expre);
				expre = UniverseUtil.replaceParamName(rtnVal, oldName, newName);
				if (expre != null)
					vAndExpression.insertElementAt(expre, i);
				else
					vAndExpression.insertElementAt(rtnVal, i);
			}
			else {
				rtnVal = UniverseUtil.replaceParamName(expre, oldName, newName);
				if (rtnVal != null) {
					vAndExpression.removeElement(expre);
					vAndExpression.insertElementAt(rtnVal, i);
					bOK = true;
				}
			}
		}
		// 6. sHavingExpression
		if (sHavingExpression != null) {
			rtnVal = UniverseUtil.replaceName(sHavingExpression, oldName, newName);
			if (rtnVal != null) {
				bOK = true;
				sHavingExpression = rtnVal;
			}
			rtnVal = UniverseUtil.replaceParamName(sHavingExpression, oldName, newName);
			if (rtnVal != null) {
				bOK = true;
				sHavingExpression = rtnVal;
			}
		}
		// 7.vHavingExpression
		for (int i = 0, count = vHavingExpression == null ? 0 : vHavingExpression.size(); i < count; i++) {
			String expre = (String) vHavingExpression.elementAt(i);
			rtnVal = UniverseUtil.replaceName(expre, oldName, newName);
			if (rtnVal != null) {
				bOK = true;
				vHavingExpression.removeElement(expre);
				expre = UniverseUtil.replaceParamName(rtnVal, oldName, newName);
				if (expre != null)
					vHavingExpression.insertElementAt(expre, i);
				else
					vHavingExpression.insertElementAt(rtnVal, i);
			}
			else {
				rtnVal = UniverseUtil.replaceParamName(expre, oldName, newName);
				if (rtnVal != null) {
					bOK = true;
					vHavingExpression.removeElement(expre);
					vHavingExpression.insertElementAt(rtnVal, i);
				}
			}
		}
		// 8.selCols
		PsqlSelColumn column = null;
		for (int i = 0, count = vSelCols == null ? 0 : vSelCols.size(); i < count; i++) {
			column = (PsqlSelColumn) vSelCols.elementAt(i);
			// no table specified for PsqlSelColumn
			if (column.getSuperMappingName() == null) {
				// FormulaColumn
				if (column instanceof RptPsqlFormulaColumn) {
					RptPsqlFormulaColumn fmlCol = (RptPsqlFormulaColumn) column;
					fmlCol.setUFormulaEntity((JetUFormula) jdbcConnection.getDatabase().getResourceByName(newName));
					column.setSuperMappingName(newName);
					column.setName(newName);
				}
				// Computed column
				else if (column.isCompCol() && column.getMappingName().equalsIgnoreCase(oldName))
					column.mappingName = newName;
			}
			else {
				if (column.getSuperMappingName().equalsIgnoreCase(oldName)) {
					column.setSuperMappingName(newName);
					bOK = true;
				}
			}
			// 更改条件列表中的内容
			Vector condsVec = column.getConditionsVector();
			String oldCond = null;
			String newCond = null;
			// Conditions are scanned from the end and rewritten in place only when a pass changed
			// them (f == 1).
			for (int j = 0, count1 = condsVec == null ? 0 : condsVec.size(), f; j < count1; j++) {
				f = 0;
				oldCond = (String) condsVec.elementAt(count1 - 1 - j);
				if (oldCond != null) {
					// 替换形如 ...,oldname.xxx... or ...,oldname,... or
					// ...,xxx.oldname,...的中的
					rtnVal = UniverseUtil.replaceName(oldCond, oldName, newName);
					if (rtnVal != null) {
						bOK = true;
						f = 1;
						newCond = rtnVal;
					}
					else {
						newCond = oldCond;
					}
					// 尝试替换条件中的参数
					rtnVal = UniverseUtil.replaceParamName(newCond, oldName, newName);
					if (rtnVal != null) {
						bOK = true;
						f = 1;
						newCond = rtnVal;
					}
				}
				else {
					newCond = oldCond;
				}
				if (f == 1) {
					condsVec.removeElementAt(count1 - 1 - j);
					condsVec.insertElementAt(newCond, count1 - 1 - j);
				}
			}
		}
		return bOK;
	}
	public String getDataSourceName() {
		return dataSourceName;
	}
	private void collectTableWhere() {
		bGotSTW = true;
		Vector v = new Vector();
		// The CritNodes are chosen by the same branch as in getWhereClauseString: altWhereClause,
		// else the appended parts, else the replacement text. The extended where node is not
		// included.
		simpleTableWhere.clear();
		// 通过条件节点进行填充
		if (altWhereClause != null) {
			if (createFormulaNode != null)
				createFormulaNode.getSTW(v);
		}
		else if (sReplWhere == null) {
			if (containsNode != null)
				containsNode.getSTW(v);
			if (convertDateNode != null)
				convertDateNode.getSTW(v);
			if (containsKeyNode != null)
				containsKeyNode.getSTW(v);
		}
		else {
			if (andExpressionNode != null)
				andExpressionNode.getSTW(v);
		}
		// 把得到的tablewhere信息转换成以每张表为key的vector表格映射
		int cnt = v.size();
		String colName = null;
		Object[] ob = null;
		MappingName mn = null;
		Vector vv = null;
		String tableName;
		for (int i = 0; i < cnt; i++) {
			colName = null;
			tableName = null;
			ob = (Object[]) v.elementAt(i);
			mn = (MappingName) ob[0];
			// Each entry is {MappingName, String, String}. Table and column come from a column
			// reference or from a bound universe field or query field, and entries without both
			// are skipped.
			if (mn instanceof ColumnReference) {
				tableName = SqlTools.removeQuotes(((ColumnReference) mn).tab);
				colName = SqlTools.removeQuotes(((ColumnReference) mn).col);
			}
			else if (mn.obj != null) {
				if (mn.obj instanceof JetUField) {
					tableName = ((JetUField) mn.obj).getTableName();
					colName = ((JetUField) mn.obj).getFldName();
				}
				else if (mn.obj instanceof JetUFldQueryField) {
					PsqlSelColumn p = ((JetUFldQueryField) mn.obj).getPsqlSelColumn();
					if (p != null) {
						tableName = p.getTableName();
						colName = p.getName();
					}
				}
			}
			if (tableName == null || colName == null)
				continue;
			vv = (Vector) simpleTableWhere.get(tableName);
			if (vv == null) {
				vv = new Vector();
				simpleTableWhere.put(tableName, vv);
			}
			vv.addElement(new SimpleTableWhereImpl(colName, // column name
					(String) ob[1],
					(String) ob[2]));
		}
		// 把tableWhereMap中的vector转换成array
		Hashtable h = new Hashtable();
		// Each table's vector is turned into an array, and a new map replaces the field.
		Vector vt = null;
		SimpleTableWhereImpl[] simpTW = null;
		Object key = null;
		for (Enumeration enu = simpleTableWhere.keys(); enu.hasMoreElements();) {
			key = enu.nextElement();
			vt = (Vector) simpleTableWhere.get(key);
			cnt = vt.size();
			simpTW = new SimpleTableWhereImpl[cnt];
			for (int i = 0; i < cnt; i++)
				simpTW[i] = (SimpleTableWhereImpl) vt.elementAt(i);
			h.put(key, simpTW);
		}
		simpleTableWhere = h;
	}
	private static Class forName(String cl) {
		try {
			return Class.forName(cl);
		}
		catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
	/**
	 * 设置当前数据使用指定的用户相关connection信息
	 */
	public void setUserSupportInfo(JetUJdbcSupportInfo userInfo) {
		// From now on getSupportInfo returns this object instead of the connection's.
		userSupportInfo = userInfo;
		this.supportInfoSet = true;
		this.supportInfoChanged = false;
	}
	private final void addUnqualifiedColumn(ASTDerivedColumn node) {
		PsqlSelColumn column = new PsqlSelColumn();
		// An unaliased expression gets a generated name Field0, Field1 and so on, skipping names
		// already in the select list, e.g. Field1 when FIELD0 is taken. The aggregate flag comes
		// from the expression text.
		String name = node.getAliasName();
		if (name == null) {
			// A column must have an alias name
			name = "Field" + (formulaType++);
			while (formatColumns.get(name.toUpperCase()) != null)
				name = "Field" + (formulaType++);
		}
		column.setName(name);
		column.setMappingName(name);
		column.setExpressionOfCompCol(node.getExpression());
		column.setCompCol(true); // expression column
		boolean isAggrColumn = PsqlSelColumn.isAggrExpression(column.getExpressionOfCompCol());
		column.setAggregateColumn(isAggrColumn);
		formatColumns.put(column.getMappingName().toUpperCase(), column);
	}
	private final PsqlColumn findColumn(PsqlTable table, ASTColumnReferenceAbstract node) throws ReloadQueryException {
		String columnName = null;
		PsqlColumn col = null;
		if (node instanceof ASTColumnReference) {
			// A plain reference uses its column name. A report reference maps through the universe
			// to its real field name, and that resource must be a JetUField.
			columnName = node.getColumnName();
		}
		else if (node instanceof ASTJRColumnReference) {
			// 经过处理后得到的纯列名
			columnName = ((ASTJRColumnReference) node).getColumnName();
			JetUField field = (JetUField) this.getDatabase().getResourceByName(mappingName, columnName);
			columnName = field.getFldName();
		}
		else if (node instanceof ASTLocalColumnReference) {
			throw new ReloadQueryException("Do not support local column reference!");
		}
		else
			throw new ReloadQueryException("Unexpected node: '" + node.getClass().getName() + "'! ");
		// find column in table
		PsqlColumn column = null;
		Vector columns = table.getColumns();
		// The first column whose real name matches case-insensitively is used; none found throws.
		for (int j = 0, count = columns.size(); j < count; j++) {
			column = (PsqlColumn) columns.elementAt(j);
			if (column.getName(null).equalsIgnoreCase(columnName)) {
				col = column;
				break;
			}
		}
		if (col == null)
			throw new ReloadQueryException("Can not find column '" + node.getColumnName() + "' in table '" + table.getName() + "'!");
		return col;
	}
	/**
	 * @param query RptPsqlQuery
	 * @return boolean
	 */
	public boolean merge(RptPsqlQuery query) {
		return mergeQuery(query, true, false);
	}
	/**
	 * 合并指定的查询到当前查询对象中
	 * @param query RptPsqlQuery
	 * @param filter boolean 已关联时是否放弃合并
	 * @param mergeAll boolean 是否不过滤重复的选中列
	 * @return boolean
	 */
	private boolean mergeQuery(RptPsqlQuery query, boolean filter, boolean mergeAll) {
		// Merging null or itself is refused. A query already merged is refused when filter is
		// true, and otherwise it is recorded before merging.
		if (query == null || query == this)
			return false;
		if (!resolved)
			resolveAll();
		if (isSameQuery(query)) {
			if (filter)
				return false;
		}
		else { // query建立联系,this,query
			queries.addElement(query);
		}
		int begin = 0, end = 0;
		PsqlJoin psqlJoin = null;
		// A copy of the other query is merged, so its own objects are never rebound.
		RptPsqlQuery anotherQuery = query.getCopy();
		// 合并表
		Vector tab = anotherQuery.getPsqlTablesVector();
		for (int i = 0, count = tab.size(); i < count; i++) {
			PsqlTable table = (PsqlTable) tab.elementAt(i);
			// Tables already present by getTableByTable are reused rather than added again.
			if (PsqlTable.getTableByTable(vTables, table) == null) {
				this.vTables.addElement(table.getCopy());
			}
		}
		// 合并所有选中列
		Vector vt = anotherQuery.getSelColsVector();
		for (int i = 0, count = vt.size(); i < count; i++) {
			PsqlSelColumn another = (PsqlSelColumn) vt.elementAt(i);
			// Without mergeAll, a column whose 'table.name' is already selected is skipped.
			if (!mergeAll) {
				if (PsqlSelColumn.getSelColByDBColumnName(vSelCols, another.getTableName() + "." + another.getName()) != null) // 已经存在了
				continue;
			}
			PsqlSelColumn column = null;
			if (another instanceof RptPsqlFormulaColumn)
				column = ((RptPsqlFormulaColumn) another).getFmlColumnCopy(vTables);
			else {
				// 在上面已经完成了表的合并，所以表的关系不能改变
				column = ((PsqlSelColumn) vt.elementAt(i)).getCopy(vTables);
				column.table = PsqlTable.getTableByTable(vTables, column.getPsqlTable());
			}
			// 清除映射名称
			column.setMappingName(null);
			vSelCols.addElement(column);
		}
		// 合并表间关联
		vt = anotherQuery.getPsqlJoinsVector();
		for (int i = 0, count = vt.size(); i < count; i++) {
			// Copied joins are rebound to this query's tables and columns by name, with indexes
			// taken from vTables.
			psqlJoin = ((PsqlJoin) vt.elementAt(i)).getCopy();
			vPsqlJoin.addElement(psqlJoin);
			// 表联接信息更新到当前查询下
			PsqlTable tableFrom = PsqlTable.getTableByTable(vTables, psqlJoin.getTableFrom());
			int index = vTables.indexOf(tableFrom);
			if (index >= 0) // 表已经存在
			psqlJoin.setIndexOfTableFrom(index);
			psqlJoin.setTableFrom(tableFrom);
			psqlJoin.setColumnFrom(tableFrom.getColumnByName(psqlJoin.getColumnFrom().getName()));
			PsqlTable tableTo = PsqlTable.getTableByTable(vTables, psqlJoin.getTableTo());
			index = vTables.indexOf(tableTo);
			if (index >= 0) // 表已经存在
			psqlJoin.setIndexOfTableTo(index);
			psqlJoin.setTableTo(tableTo);
			psqlJoin.setColumnTo(tableTo.getColumnByName(psqlJoin.getColumnTo().getName()));
		}
		// 合并过滤条件中的vAndExpression
		vt = anotherQuery.getAndExpressionVector();
		String exp = null;
		StringBuffer sb = null;
		if (vAndExpression.size() > 0 && vt.size() > 0) {
			exp = (String) vt.elementAt(0);
			if (exp != null)
				if (exp.length() == 0)
					sb = new StringBuffer("and");
				else
					sb = new StringBuffer("and ").append(exp);
			else
				sb = new StringBuffer("and");
		}
		// All AND expression entries of the other query are appended after this query's own.
		for (int i = 0, count = vt.size(); i < count; i++) {
			vAndExpression.addElement(vt.elementAt(i));
		}
		// 沿用被合并查询的连接
		if (connectionName == null || connectionName.length() == 0) {
			connectionName = anotherQuery.getConnectionName();
			jdbcConnection = anotherQuery.getUJDBCConnection();
		}
		this.supportInfoSet = true;
		return true;
	}

	/**
	 * Adds a select column for the given universe field, adding the field's table when it is not yet in the query.
	 */
	public PsqlSelColumn addUFieldEntity(JetUField fld, String strTblName, String correlationName) {
		if (fld == null) {
			return null;
		}

		JetUDatabase m_db = getDatabase();
		// The field's own connection is looked up by name. If it or the field's table is unknown,
		// nothing changes.
		JetUConnection uconn = m_db.getConnectionByResourceName(fld.getConnectionName());
		if (uconn == null) {
			return null;
		}
		JetUJDBCConnection jdbcConnection =(JetUJDBCConnection)uconn;
		JetUTableView uTbl = jdbcConnection.GetTableOrViewByResourceName(fld.getTable().getResourceName());
		if (uTbl == null) {
			return null;
		}
		// The query's connection switches to the field's connection.
		connectionName = jdbcConnection.getResourceName();
		this.jdbcConnection = jdbcConnection;
		PsqlTable theTable = null;
		String strQualifier = uTbl.getQualifier();
		String strOwner = uTbl.getOwner();
		// An existing table with the same qualifier, owner, resource name and correlation name is
		// reused. Otherwise one is made from the universe table and added.
		theTable = PsqlTable.getTableByName(vTables,
			strQualifier,
			strOwner,
			uTbl.getResourceName(),
			correlationName,
			true);
		if (theTable == null) {
			theTable = RptPsqlTools.UTableToPsqlTable(uTbl, isShowMappingName());

			if (theTable != null) {
				if (correlationName != null) {
					theTable.setCorrelationName(correlationName);
				}
				vTables.addElement(theTable);
			}
		}
		// The field's precision fills both the precision and length arguments.
		PsqlSelColumn column =
			new PsqlSelColumn(
				theTable,
				fld.getFldName(),
				fld.getSqlType(),
				null,
				fld.getPrecision(),
				fld.getPrecision(),
				fld.getScale(),
				10,
				fld.getNullable(),
				null,
				fld.getArray());
		column.table = theTable;
		vSelCols.addElement(column);
		// sysUserName makes the next where request rebuild.
		sysUserName = true;
		column.setSuperMappingName(fld.getResourceName());
		return column;
	}

	/**
	 * Adds a select column for the given column of the given table.
	 */
	public PsqlSelColumn addUFieldEntity(PsqlTable table, PsqlColumn col) {

		// This method does not add the table to vTables.
		PsqlSelColumn column =
			new PsqlSelColumn(
				table,
				col.getName(),
				col.getType(),
				null,
				col.getPrecision(),
				col.getPrecision(),
				col.getScale(),
				10,
				col.getNullable(),
				null,
				col.getArray());
		column.setSuperMappingName(col.getMappingName());
		column.table = table;
		vSelCols.addElement(column);
		sysUserName = true;
		return column;
	}

	public JetUDatabase getDatabase() {
		// dataSourceName starts as an empty string, so the data-source lookup runs unless the name
		// was set to null.
		if (dataSourceName == null) {
			return universe.getDatabase();
		} else {
			return universe.getDatabase(dataSourceName);
		}
	}

	/**
	 * Builds the SELECT statement from the select list, the joined and non-joined tables and the server-side
	 * condition.
	 */
	public String getResolvedStatement() {
		jdbcConnection = getUJDBCConnection();
		if (jdbcConnection != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}

		// The WHERE comes from the cached or rebuilt server-side condition, with parameters
		// resolved. No union parts are added here; getSQL adds them.
		String sndString = getServerSideCondition();

		JoinsImpl join = new JoinsImpl();
		join.setDbQuery(this);
		join.setSupportInfo(strExtraNameChar, strQuoteChar, strExtraKeywords);
		Vector joins = this.getPsqlJoinsVector();
		int jc = joins.size();
		PsqlJoin join1 = null;
		if (jc > 0) {
			// only outer joins and self joins go into the joined tables
			for (int i = 0; i < jc; i++) {
				join1 = (PsqlJoin) joins.elementAt(i);
				if (join1.isOuterJoin() || join1.isSelfJoin())
					join.addPsqlJoin(join1);
			}
		}

		String joinedTables = join.getJoinedTables();
		String non_JoinedTables = join.getNon_JoinedTables();

		StringBuffer sb = new StringBuffer("SELECT ");
		if (isDistinct())
			sb.append("DISTINCT ");

		// Flag false leaves out the @-name form for formula columns.
		sb.append(getSelectList(false));

		sb.append(" FROM ").append(non_JoinedTables);
		if (joinedTables.length() > 0) {
			if (non_JoinedTables.length() > 0)
				sb.append(",");
			sb.append(joinedTables);
		}

		if (sndString != null && sndString.length() > 0) {
			sb.append(" WHERE ").append(sndString);
		}

		return sb.toString();

	}

	// clears the tables, columns, joins and conditions of this query
	private void resetQuery() {
		// Tables, select columns, joins and search groups are replaced by the reload's scratch
		// lists. Group-by and order-by columns, AND and HAVING expressions, unions and every where
		// text are cleared.
		replaceContents(vTables, tableList);

		replaceContents(vSelCols, constFmlColumns);
		vGroupbySelCols.removeAllElements();
		vOrderbySelCols.removeAllElements();

		replaceContents(vPsqlJoin, joinsToExecute);

		replaceContents(vSCGrps, extraWhereList);

		sAndExpression = null;
		vAndExpression.removeAllElements();

		sHavingExpression = null;
		vHavingExpression.removeAllElements();

		vUnion.removeAllElements();
		sExtWhere = null;
		sReplWhere = null;
		altWhereClause = null;
		userDefinedQueryStmt = "";

		// DISTINCT follows the reload's set quantifier.
		bDistinct = searchDone;
		disconnectText = null;
	}

	public void setExtendedWhere(String where) {
		// Forces the next where request to rebuild.
		sysUserName = true;
		elementAdded = false;
		super.setExtendedWhere(where);
	}

	public String getRawWhereClauseString(boolean newLine) {
		return getRawWhereClauseString(newLine, false);
	}

	public String getRawWhereClauseString(boolean newLine, boolean expandQueries) {
		jdbcConnection = getUJDBCConnection();
		if (jdbcConnection != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}

		// The join text is kept apart in joinCnd, wrapped in parentheses.
		StringBuffer buf = new StringBuffer("");
		buf.setLength(0);

		int nConds = 0;
		boolean boSupport = isMirevoObjProtocal();
		String strCond =
			getJoinString(
				newLine,
				jdbcConnection == null ? 0 : jdbcConnection.getQualifiedNamePattern(),
				strExtraNameChar,
				strQuoteChar,
				strExtraKeywords,
				boSupport,
				null);

		// the join condition is kept apart from the where condition
		if (!StringTools.nullOrAllSpaces(strCond)) {
			buf.append("(");
			buf.append(strCond);
			buf.append(")");
		}
		joinCnd = buf.toString().trim();
		buf.setLength(0);

		// The other parts are ANDed in order: AND expression, search-condition groups and criteria
		// grid, each in parentheses. Extended and replacement where texts are not included.
		if (!StringTools.nullOrAllSpaces(sAndExpression)) {
			if (nConds != 0) {
				if (newLine) {
					buf.append("\n");
				}
				buf.append(" AND ");

			}

			++nConds;
			buf.append("(");
			buf.append(sAndExpression);
			buf.append(")");
		}
		
		if (vSCGrps != null) {
			strCond = getStringOfSearchConditionGroups();
			if (!StringTools.nullOrAllSpaces(strCond)) {
				if (nConds != 0) {
					if (newLine) {
						buf.append("\n");
					}
					buf.append(" AND ");
	
				}
				
				++nConds;
				buf.append("(");
				buf.append(strCond);
				buf.append(")");
			}
		}
		
		// Null user values turn off the grid's null-parameter skipping.
		strCond = buildConditionString(null, newLine);
		if (!StringTools.nullOrAllSpaces(strCond)) {
			if (nConds != 0) {
				if (newLine) {
					buf.append("\n");
				}
				buf.append(" AND ");
			}
			++nConds;
			buf.append("(");
			buf.append(strCond);
			buf.append(")");
		}

		whereCnd = buf.toString().trim();
		// Only whereCnd gets universe query references expanded.
		if (expandQueries && whereCnd.length() > 0) {
			whereCnd = expandQueries(whereCnd, newLine);
		}

		if (joinCnd.length() == 0) {
			return whereCnd;
		}
		if (whereCnd.length() == 0) {
			return joinCnd;
		}
		// When both exist the result is '(j) AND (a) AND (b)', with j the joins; newLine true puts
		// a line break before each AND.
		StringBuffer ret = new StringBuffer();
		ret.append(joinCnd);

		ret.append(newLine ? "\n" : "").append(" AND ").append(whereCnd);

		return ret.toString();
	}

	public static String convertDateString(
		String str,
		JetUUniverse universe,
		JetUJDBCConnection jdbcConnection,
		JetUJdbcSupportInfo supportInfo) {
		int nDBType = isWhichDB(supportInfo);
		String strRet = null;
		// Database codes 2 and 4 wrap the text in cdate('...'), and all others use a plain quoted
		// literal. Quotes are doubled either way, so O'Neil becomes 'O''Neil'.
		switch (nDBType) {
			// database types that take date literals through cdate()
			case 2 :
			case 4 :
				{
					strRet = new StringBuffer("cdate('").append(escapeQuotes(str)).append("')").toString();
					break;
				}
			default :
				strRet = new StringBuffer("'").append(escapeQuotes(str)).append("'").toString();
		}
		return strRet;

	}

	private static String escapeQuotes(String str) {
		return str == null ? null : str.replace("'", "''");
	}

	public String convertDateString(String str) {
		return convertDateString(str, universe, jdbcConnection, getSupportInfo());
	}

	public static String convertStringString(String str) {
		return DbTools.makeSqlString(str);
	}

	/** 
	 * This method replace a part of a string with a new string between the range of [nStartPos, nEndPos-1]
	 * 
	 */
	private String replaceRange(String origin, int nStartPos, int nEndPos, String replStr) {
		StringBuffer sb = new StringBuffer();
		sb.append(origin.substring(0, nStartPos));
		// replaceRange("a IN @Q", 5, 7, "SELECT x") gives "a IN ( SELECT x )".
		sb.append(new StringBuffer().append("( ").append(replStr).append(" )").toString());
		sb.append(origin.substring(nEndPos));
		return sb.toString();
	}

	private void propagateFormulas() {
		//resolve formula values
		Enumeration key = formulas.keys();
		// Each key mapped to a JetUParameter gets that parameter's value, using the binding in
		// fmlQueryFieldEntities when there is one.
		Object keyElement;
		Object oFormula;
		while (key.hasMoreElements()) {
			keyElement = key.nextElement();
			oFormula = formulas.get(keyElement);

			if (oFormula != null && oFormula instanceof JetUParameter) {
				resolveParamValue(keyElement, fmlQueryFieldEntities.get(oFormula), (JetUParameter) oFormula);
			}
		}
		//end resolve formula values

		//resolve formula values of union queries
		int unionSize = vUnion.size();
		// Union members take this query's values for every key they hold, then propagate to their
		// own unions.
		if (unionSize > 0) {
			PsqlUnion aUnion = null;
			JetUQuery aUQuery = null;
			RptPsqlQuery aQuery = null;
			Hashtable unionParams;
			Hashtable unq_paramDescs;
			for (int i = 0; i < unionSize; i++) {
				aUnion = (PsqlUnion) vUnion.elementAt(i);
				aUQuery = universe.GetQueryByResourceName(dataSourceName, aUnion.getUnionQuery());
				if (aUQuery != null) {
					aQuery = aUQuery.getPsqlQuery();
					unionParams = aQuery.formulas;
					key = unionParams.keys();
					while (key.hasMoreElements()) {
						keyElement = key.nextElement();
						unionParams.put(keyElement, formulas.get(keyElement));
					}
					unq_paramDescs = aQuery.fmlQueryFieldEntities;
					key = unq_paramDescs.keys();
					while (key.hasMoreElements()) {
						keyElement = key.nextElement();
						unq_paramDescs.put(keyElement, fmlQueryFieldEntities.get(keyElement));
					}
					aQuery.propagateFormulas();
				}
			}
		}
		//end resolve formula values of union queries
	}
	
	public int getQlfOpt() {		
		if (this.jdbcConnection == null) {
			return 0;
		}
		return this.jdbcConnection.getQualifiedNamePattern();		
	}

	/**
	* This method resolves the SET QUANTIFIER clause of the query.
	*
	* @param quantifier  the ASTSetQuantifier object to resolve the set quantifier clause.
	* @exception  ReloadQueryException
	*/
	private final void setQuantifier(ASTSetQuantifier quantifier) throws ReloadQueryException {
		String qt = quantifier.getQuantifier();

		// DISTINCT is recorded in searchDone; ALL and anything else abort the reload.
		if (qt.equalsIgnoreCase("DISTINCT"))
			searchDone = true;
		else if (qt.equalsIgnoreCase("ALL"))
			throw (new ReloadQueryException("Do not support ALL quantifier!"));
		else
			throw (new ReloadQueryException("Unexpected specifier '" + qt + "' in SET QUANTIFIER clause!"));
	}

	public void clearMergedQueries() {
		queries.removeAllElements();
	}

	public String getParseErrors() {
		return elementText;
	}

	private String expandQueries(String where, boolean containsAreturn) {
		String stmt = where;
		SQLTraveler.Position p;
		// SQLTraveler reports the name positions. Each name that is a universe query is replaced
		// by that query's SQL in parentheses, from the last reported leader before it to the end
		// of the name and any closing quote. Other names are left as they are.
		Enumeration queries = SQLTraveler.find(stmt).elements();
		String query;
		JetUQueriable aq;
		while (queries.hasMoreElements()) {
			p = (SQLTraveler.Position) queries.nextElement();
			query = stmt.substring(p.start, p.end);
			aq = universe.getQueriableByResourceName(dataSourceName, query);
			if (aq != null && aq instanceof JetUQuery) {
				where = ((JetUQuery) aq).getSQLString();
				int ls = stmt.lastIndexOf(p.leader, p.start);
				stmt = replaceRange(stmt, ls, (stmt.charAt(p.end) == '"' ? p.end + 1 : p.end), where);
			}
		}
		return stmt;
	}

	/**
	 * Maps each driver parameter key to a vector of ParameterDesc built from the resolved parameter values.
	 */
	public Hashtable getObjDrvParams() {
		Hashtable returnValue = new Hashtable();
		Object key;
		Object[] reader;

		Vector params;
		Object parm;
		JetUParameter p;
		ParamDesc pd;
		String pKey;

		key = null;
		reader = null;
		p = null;
		pd = null;

		Enumeration drvKeys = endsWithMap.keys();
		while (drvKeys.hasMoreElements()) {
			key = drvKeys.nextElement();
			pKey = (String) key;

			reader = (Object[]) endsWithMap.get(key);

			params = new Vector(3);
			// Only parameters whose binding is a ParamDesc are passed, named by the driver's
			// parameter name. Tables with none are left out of the result.
			for (int i = 0; i < reader.length; i++) {
				p = (JetUParameter) ((Object[]) reader[i])[0];
				parm = fmlQueryFieldEntities.get(p);
				if (parm instanceof ParamDesc) {
					pd = (ParamDesc) parm;
					params.addElement(new ParameterDesc((String) ((Object[]) reader[i])[1], -1, pd.getValue()));
				}

			}

			if (params.size() > 0)
				returnValue.put(key, params);
		}

		return (returnValue);
	}

	public PsqlTable getTableByUTable(JetUTableView uTbl) {
		if (uTbl != null) {
			// Matches by qualifier, owner and resource name; null for a null table.
			return PsqlTable.getTableByName(
				vTables,
				uTbl.getQualifier(),
				uTbl.getOwner(),
				uTbl.getResourceName(),
				true);
		}
		return null;
	}

	public JetUConnection getUConnection() {
		return jdbcConnection;
	}

	public void setUConnection(JetUJDBCConnection con) {
		this.jdbcConnection = con;
	}

	public String getServerSideCondition() {
		// The where clause is rebuilt only when a column or extended where was added since
		// (sysUserName) or elementAdded is false. Otherwise the stored where clause is
		// returned as is.
		if (sysUserName || !elementAdded) {
			getWhereClauseString(false);
		}
		return psqlTableName;
	}

	private String formulaToSql(JetUFormula formula, SqlwNode node) {
		jdbcConnection = getUJDBCConnection();
		if (jdbcConnection != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}

		// A constant formula is evaluated with the values of fmlQueryFieldEntities, cast to
		// ParamDesc and keyed by upper-case name. Any failure is logged and the formula's tree is
		// translated instead.
		if (null != formula && formula.isConstant()) {
			JetRptFormula fcFormula = formula.createJetRptFormula();
			try {
				JavaFormula forms = universe.loadJavaFormula(this.dataSourceName);
				forms.__sys__USERNAME.set(this.rptUserName);
				Hashtable h = new Hashtable(fmlQueryFieldEntities.size());
				ParamDesc pd;
				for (Iterator itr = fmlQueryFieldEntities.values().iterator(); itr.hasNext();) {
					pd = (ParamDesc) itr.next();
					h.put(pd.getName().toUpperCase(), pd.getValue());
				}
				forms.params = h;

				forms.setCurrentExecutingFormula(fcFormula);
				DbValue cfc = fcFormula.execConstFML(forms);
				String formulaDataTypeStr = DataTypeDef.toString(fcFormula.formulainfo.formulatype.getDataType());
				// The data type name is stripped of surrounding single quotes before it picks the
				// literal form.
				if (formulaDataTypeStr.startsWith("'")) {
					formulaDataTypeStr = formulaDataTypeStr.substring(1, formulaDataTypeStr.length());
				}
				if (formulaDataTypeStr.endsWith("'")) {
					formulaDataTypeStr = formulaDataTypeStr.substring(0, formulaDataTypeStr.length() - 1);
				}

				return getValueOfRptParameter(
					formulaDataTypeStr,
					cfc,
					universe,
					jdbcConnection,
					false,
					getSupportInfo());
			} catch (Throwable e24) {
				if (log.isErrorEnabled())
					log.error("", e24);
			}
		}

		String result = null;
		if (node == null || universe == null) {
			return result;
		}

		String valueStr = null;
		String opStr = null;
		JetUResourceEntity entity = null;
		String tableName = null;
		String entityName = null;
		//check operate symbol
		int dataType = formula.formulainfo.formulatype.getDataType();
		// Node codes choose the SQL operator. 14 wraps the right child in NOT, 20 is a literal and
		// 21 names a resource; any other code makes the whole translation null.
		switch (node.getAttr()) {
			case 0 : //+
				if (dataType == DataType.STRING)
					opStr = getConcatOP(getSupportInfo());
				else
					opStr = " + ";
				break;
			case 1 : //-
				opStr = " - ";
				break;
			case 2 : //*
				opStr = " * ";
				break;
			case 3 : // /
				opStr = " / ";
				break;
			case 6 : //<
				opStr = " < ";
				break;
			case 7 : //>
				opStr = " > ";
				break;
			case 8 : //=
				opStr = " = ";
				break;
			case 9 : //<=
				opStr = " <= ";
				break;
			case 10 : //>=
				opStr = " >= ";
				break;
			case 11 : //!=
				opStr = " <> ";
				break;
			case 12 : //AND
				opStr = " AND ";
				break;
			case 13 : //OR
				opStr = " OR ";
				break;
			case 14 :
				String temp = formulaToSql(formula, node.getRchild());
				if (temp != null) {
					temp = new StringBuffer().append("(").append(" NOT ").append("(").append(temp).append("))").toString();
				}
				return temp;
			case 20 :
				valueStr = node.getValue();
				return valueStr;
			case 21 :
				entity = getDatabase().getResourceByName(node.getValue());
				if (entity != null) {
					// Fields become quoted table.column, and parameters become their value,
					// preferring a ParamDesc in fmlQueryFieldEntities. Formulas recurse into their
					// own tree.
					if (entity instanceof JetUFldQueryField) {
						JetUFldQueryField field = (JetUFldQueryField) entity;
						tableName = field.getTable().getTableName();
						entityName = field.getFldName();
					} else if (entity instanceof JetUField) {
						JetUField field = (JetUField) entity;
						tableName = field.getTable().getTableName();
						entityName = field.getFldName();
					} else if (entity instanceof JetUParameter) {
						JetUParameter param = (JetUParameter) entity;
						String valueParam = param.getResourceName();
						if (valueParam != null) {
							// A value held in fmlQueryFieldEntities takes precedence over the parameter's own
							// value and type.
							Object paramValue = fmlQueryFieldEntities.get(param);
							if (paramValue instanceof ParamDesc) {
								return getValueOfRptParameter(
									((ParamDesc) paramValue).type,
									((ParamDesc) paramValue).getValue(),
									universe,
									jdbcConnection,
									false,
									getSupportInfo());
							} else {
								return getValueOfRptParameter(
									param.type.get(),
									param.getValue(),
									universe,
									jdbcConnection,
									false,
									getSupportInfo());
							}
						} else {
							return "@" + (DbTools.quotedWhenNeed(valueParam, strExtraNameChar, strQuoteChar, strExtraKeywords));
						}
					}
					else if (entity instanceof JetUFormula) {
						JetUFormula _formula = (JetUFormula) entity;
						SqlwNode subNode = null;
						try {
							subNode = _formula.getSqlWhere();
						} catch (Exception t) {
							return null;
						}
						return formulaToSql(_formula, subNode);
					}

					if (tableName != null && entityName != null) {
						return new StringBuffer().append(DbTools.quotedWhenNeed( tableName, strExtraNameChar, strQuoteChar, strExtraKeywords))
							.append(".")
							.append(DbTools.quotedWhenNeed( entityName, strExtraNameChar, strQuoteChar, strExtraKeywords))
							.toString();
					}
				}
				return null;
			default :
				return null;
		}
		//end check operation symbol
		String leftStr = formulaToSql(formula, node.getLchild());
		String rightStr = formulaToSql(formula, node.getRchild());
		if (leftStr != null && rightStr != null) {
			return new StringBuffer().append("(").append(rightStr).append(opStr).append(leftStr).append(")").toString();
		}
		return null;
	}

	public static String getSqlStringOfNode(
		JetUFormula formula,
		SqlwNode node,
		Hashtable jetKeyFormulas,
		JetUUniverse universe,
		JetUJDBCConnection jdbcConnection,
		JetUJdbcSupportInfo supportInfo) {
		// Passes an empty user name.
		return getSqlStringOfNode(formula, node, jetKeyFormulas, universe, jdbcConnection, supportInfo, "");
	}

    public static String getSqlStringOfNode(JetUFormula formula, SqlwNode node, Hashtable params,
            JetUUniverse universe, JetUJDBCConnection conn,
            JetUJdbcSupportInfo supportInfo, String rptUserName) {
        // Without support info, names are quoted with a double quote and no extra name characters
        // or keywords.
        String delimL = "";
        String delimR = "\"";
        String keyWords = "";

        if (supportInfo != null) {
            delimL = supportInfo.getExtraNameChar();
            delimR = supportInfo.getQuoteChar();
            keyWords = supportInfo.getExtraKeywords();
        }

        // Constant formulas are evaluated, and params must not be null here. JetUParameter keys
        // become upper-case names. A ParamDesc value gives its value, a parameter with another
        // value uses its own ParamDesc, and anything else uses toString.
        if (formula != null && formula.isConstant()) {
            JetRptFormula jetRptFormula = formula.createJetRptFormula();
            try {
                JavaFormula jf = universe.loadJavaFormula(formula.getDatabase().getResourceName());

                jf.__sys__USERNAME.set(rptUserName);
                Hashtable kvParams = new Hashtable(params.size());
                Object rawKey;
                Object key;
                for (Enumeration en = params.keys(); en.hasMoreElements();) {
                    rawKey = en.nextElement();
                    // Parameters are keyed by their upper-case resource name.
                    if (rawKey instanceof JetUParameter) {
                        key = ((JetUParameter) rawKey).getResourceName().toUpperCase();
                    } else {
                        key = rawKey;
                    }
                    Object objValue = params.get(rawKey);
                    Object keyValue;
                    if (objValue instanceof jet.formula.ParamDesc) {
                        keyValue = ((jet.formula.ParamDesc) objValue).getValue();
                        kvParams.put(key, keyValue);
                    } else {
                        if (rawKey instanceof JetUParameter) {
                            keyValue = ((JetUParameter) rawKey).getParamDesc().getValue();
                            kvParams.put(key, keyValue);
                        } else {
                            kvParams.put(key, objValue.toString());
                        }
                    }
                }
                jf.params = kvParams;

                jf.setCurrentExecutingFormula(jetRptFormula);
                DbValue value = jetRptFormula.execConstFML(jf);
                String dataType;

                dataType = DataTypeDef.toString(jetRptFormula.formulainfo.formulatype.getDataType());

                if (dataType.startsWith("'")) {
                    dataType = dataType.substring(1, dataType.length());
                }
                if (dataType.endsWith("'")) {
                    dataType = dataType.substring(0, dataType.length() - 1);
                }
                return getValueOfRptParameter(dataType, value, universe, conn, false, supportInfo);
            } catch (Throwable ee) {
                if (log.isErrorEnabled()) {
                    ((Category) log).error("", ee);
                }
            }

        }


        // Non-constant formulas, and constant ones whose evaluation failed, need both a tree and a
        // universe.
        if (node == null || universe == null) {
            return null;
        }

        int dt = formula.formulainfo.formulatype.getDataType();

        String op = null;

        switch (node.getAttr()) {

            case 14: // NOT
                String s = getSqlStringOfNode(formula, node.getRchild(), params, universe, conn, supportInfo);
                if (s != null) {
                    s = new StringBuffer().append("(").append(" NOT ").append("(").append(s).append("))").toString();
                }
                return s;

            case 20: // literal value
                return node.getValue();

            case 21: // identifier

                JetUResourceEntity dbObject;
                String asTable = null, asField = null;
                // Get db object, it maybe a parameter(JetUParameter), a field(JetUField), or a formula(JetUFormula)
                dbObject =
                        conn.getDatabase().getResourceByName(node.getValue());
                if (dbObject != null) {
                    if (dbObject instanceof JetUFldQueryField) {

                        JetUFldQueryField field = (JetUFldQueryField) dbObject;
                        asTable = field.getTable().getTableName();
                        asField = field.getFldName();

                    } else if (dbObject instanceof JetUField) {

                        JetUField field = (JetUField) dbObject;
                        asTable = field.getTable().getTableName();
                        asField = field.getFldName();

                    } else if (dbObject instanceof JetUParameter) {

                        String paramName = ((JetUParameter) dbObject).getResourceName();

                        if (paramName == null || params == null) {
                            return "@" + DbTools.quotedWhenNeed(paramName, delimL, delimR, keyWords);
                        }

                        // Parameters are looked up by upper-case name, and only a ParamDesc value
                        // yields text; anything else makes the node untranslatable.
                        Object paramDesc = params.get(paramName.toUpperCase());

                        String paramValue;
                        if (paramDesc instanceof jet.formula.ParamDesc) {
                            paramValue = getValueOfRptParameter(((jet.formula.ParamDesc) paramDesc).type,
                                    ((jet.formula.ParamDesc) paramDesc).getValue(), universe, conn,
                                    false, supportInfo);
                            return paramValue;
                        } else {
                            return null;
                        }

                    } else if (dbObject instanceof JetUFormula) {

                        SqlwNode sqlWhere = null;
                        JetUFormula jetUFormula = ((JetUFormula) dbObject);
                        try {
                            sqlWhere = jetUFormula.getSqlWhere();
                        } catch (Exception e) {
                            return null;
                        }
                        return getSqlStringOfNode(jetUFormula, sqlWhere, params, universe, conn, supportInfo);
                    }

                    if (asTable != null && asField != null) {
                        asTable = DbTools.quotedWhenNeed(asTable, delimL, delimR, keyWords);
                        asField = DbTools.quotedWhenNeed(asField, delimL, delimR, keyWords);
                        return new StringBuffer().append(asTable).append(".").append(asField).toString();
                    }
                }

                return null;

            case 0:
                // For string data the database's concatenation operator is used.
                if (dt == 5) {
                    op = getConcatOP(supportInfo);
                } else {
                    op = " + ";
                }
                break;
            case 1:
                op = " - ";
                break;
            case 2:
                op = " * ";
                break;
            case 3:
                op = " / ";
                break;
            case 6:
                op = " < ";
                break;
            case 7:
                op = " > ";
                break;
            case 8:
                op = " = ";
                break;
            case 9:
                op = " <= ";
                break;
            case 10:
                op = " >= ";
                break;
            case 11:
                op = " <> ";
                break;
            case 12:
                op = " AND ";
                break;

            case 13:
                op = " OR ";
                break;
            default:
                return null;
        }

        String s1 = getSqlStringOfNode(formula, node.getLchild(), params, universe, conn,
                supportInfo);
        String s2 = getSqlStringOfNode(formula, node.getRchild(), params, universe, conn,
                supportInfo);
        if (s1 == null || s2 == null) {
            return null;
        }
        // As in formulaToSql, the right child's text precedes the operator and the left child's
        // follows it.
        return new StringBuffer().append("(").append(s2).append(op).append(s1).append(")").toString();
    }

    /**
     * Resolves the tables of this query against the universe.<p>
     */
    private void resolveTables(JetUUniverse univ) {
        if (univ == null) {
            return;
        }
        
        // Nothing happens when the database has no connections.
        Vector connections = getDatabase().getConnections();
        if (connections == null) {
            return;
        }

        if (connections.size() <= 0) {
            return;
        }

        JetUTableView utab;
        // Runs backwards so removals keep unvisited indexes valid. jdbcConnection must be set
        // here, as resolveAll ensures.
        for (int i = vTables.size() - 1; i >= 0; --i) {
            PsqlTable psTab = (PsqlTable) vTables.elementAt(i);
            if (psTab == null) {
                // 错误索引报告
                errors += JResource.getMessage("CAT_PSQL_2",
                                new Object[]{String.valueOf(i), getMappingName()}) + "\n";
                if (!checkId) {
                    vTables.removeElementAt(i);
                    // Removing a table also reports its columns, removes them outside check(), and
                    // shifts the table index of later columns.
                    removeColumnsOfTable(i, null);
                }
                if (log.isErrorEnabled()) {
                    ((Category) log).error(JResource.getMessage("CAT_PSQL_2", new Object[]{String.valueOf(i), getMappingName()}));
                }
            } else {
                utab = jdbcConnection.GetTableOrViewByResourceName(psTab.getMappingName());
                if (utab == null) {
                    // 表或视图不存在
                    errors += JResource.getMessage("CAT_PSQL_3",
                                    psTab.getMappingName()) + "\n";
                    if (!checkId) {
                        vTables.removeElementAt(i);
                        removeColumnsOfTable(i, psTab.getMappingName());
                    }
                    psTab.setNotResolved();
                    if (log.isErrorEnabled()) {
                        ((Category) log).error(JResource.getMessage("CAT_PSQL_3", psTab.getMappingName()));
                    }
                } else {
                    // A found table takes the universe's real name, qualifier and owner. Its
                    // column list is rebuilt from the universe fields, with each field's resource
                    // name as the mapping name.
                    psTab.setName(utab.getTableName());
                    psTab.qualifier = utab.getQualifier();
                    psTab.owner = utab.getOwner();
                    psTab.setShowMappingName(isShowMappingName());
                    psTab.setDataObj(utab.getConnection());

                    Vector uflds = utab.getFields();
                    if (uflds != null) {
                        int fldCount = uflds.size();
                        psTab.getColumns().removeAllElements(); // Always clear the column list.
                        for (int n = 0; n < fldCount; ++n) {
                            JetUField uField = (JetUField) uflds.elementAt(n);
                            PsqlColumn psCol = new PsqlColumn(uField.getFldName(), uField.getSqlType(), null, uField.getPrecision(), uField.getPrecision(),
                                    uField.getScale(), 10, uField.getNullable(), null, uField.getArray());

                            // Use mapping name instead of db field name as column name. 
                            psCol.setMappingName(uField.getResourceName());
                            psCol.setShowMappingName(isShowMappingName());
                            psTab.addPsqlColumn(psCol);
                        }
                    }
                }
            }
        }

        // It is resolved.
        if (getResolveErrors() != null) {
            resolved = false;
        } else {
            resolved = true;
        }

        return;
    }

    /**
     * Removes the tables which are not selected in the query.<p>
    
     * @return true if something removed.
     */
    public boolean removeUnselectedTables() {
        boolean bRet = false;
        PsqlTable psTab = null;
        for (int i = vTables.size() - 1; i >= 0; --i) {
            psTab = (PsqlTable) vTables.elementAt(i);
            int k;
            // A table survives if any select column is bound to it by identity; joins are pruned
            // when any table went.
            for (k = 0; k != vSelCols.size(); ++k) {
                if (((PsqlSelColumn) vSelCols.elementAt(k)).getPsqlTable() == psTab) {
                    break;
                }
            }
            if (k == vSelCols.size()) {
                vTables.removeElement(psTab);
                bRet = true;
            }
        }

        if (bRet) {
            pruneJoins();
        }

        return bRet;
    }

    /**
     * Adds a formula to the query.<p>
    
     */
    public RptPsqlFormulaColumn addUFormulaEntity(JetUFormula formula) {
        if (formula == null) {
            return null;
        }

        // Tables the formula refers to are added first, matched by qualifier, owner and table
        // name.
        JetUDatabase database = getDatabase();

        // Add all referred tables to vTables.
        Vector jetTabs = RptPsqlTools.getRefTablesOfFormula(universe, formula);
        PsqlTable psTab = null;
        JetUTableView jetTab;
        for (int i = 0, size = jetTabs.size(); i < size; i++) {
            jetTab = (JetUTableView) jetTabs.elementAt(i);
            if (jetTab != null) {
                String qualifier = jetTab.getQualifier();
                String owner = jetTab.getOwner();
                String tableName = jetTab.getTableName();
                psTab = PsqlTable.getTableByName(vTables, qualifier, owner, tableName, false);
                if (psTab == null) {
                    psTab = RptPsqlTools.UTableToPsqlTable(jetTab, isShowMappingName());
                    if (psTab != null) {
                        vTables.addElement(psTab);
                    }
                }
            }
        }

        // Add the formula itself to vSelCols.
        RptPsqlFormulaColumn psFormuCol = new RptPsqlFormulaColumn(formula);
        vSelCols.addElement(psFormuCol);
        // Referenced database fields and formula fields follow. Fields not yet selected as
        // 'table.field' are added, query fields merge their query, and formulas not yet present
        // are added by recursion.
        Vector fldNames = DbTools.concatVectors(formula.getRefDbFld(), formula.getRefFormuFld());

        // Add all referred fields, queries and formulas.
        for (int i = 0, size = fldNames.size(); i < size; i++) {
            String fldMapName = (String) fldNames.elementAt(i);
            if (fldMapName == null) {
                continue;
            }
            JetUResourceEntity ref = database.getResourceByName(fldMapName);
            if (ref == null) {
                continue;
            }
            if (ref instanceof JetUField) {
                JetUField field = (JetUField) ref;
                String name = new StringBuffer().append(field.getTable().getTableName()).append(".").append(field.getFldName()).toString();
                if (PsqlSelColumn.getSelColByDBColumnName(vSelCols, name)
                        == null) {
                    addUFieldEntity(field, field.getResourceName(), null);
                }
            } else if (ref instanceof JetUQueryField) {
                merge(((JetUQueryField) ref).getQuery().getPsqlQuery());
            } else if (ref instanceof JetUFormula) {
                JetUFormula formu1 = (JetUFormula) ref;
                RptPsqlFormulaColumn psCol1 = RptPsqlTools.getPsqlFmlCol(vSelCols, formu1);
                if (psCol1 == null) {
                    addUFormulaEntity(formu1);
                }
            }
        }

        // sysUserName forces the next where request to rebuild.
        sysUserName = true;
        return psFormuCol;
    }

    /**
     * Merges the query of the field query field into this query.<p>
     **/
    public PsqlSelColumn addUFldQueryFieldEntity(JetUFldQueryField fldqf,
            String compExpr) {
        if (fldqf == null) {
            return null;
        }
        // Always returns null; the effect is the merge.
        merge(fldqf.getQuery().getPsqlQuery());
        return null;
    }

    /**
     * Appends a condition string to the query condition string.<p>
    
     * @return true if a statement is appended in the query condition string.
     */
    private boolean appendCondition(StringBuffer buf, CritNode cn, String crit,
            boolean hasPreviousCondition, boolean upperCaseFirst,
            Hashtable uFormuFld2psFormu, Vector deploys) {

        boolean bHasValue = false;
        if (StringTools.nullOrAllSpaces(crit)) {
            return bHasValue;
        }

        // Without a CritNode, the text is resolved through the caches if present, else through
        // resolveMappingNames.
        String critTxt = null;

        // Search condition data in the local side also.
        if (cn == null) {
            // resolve maping names
            if (fmlQueryFieldEntities != null && uFormuFld2psFormu != null && deploys != null) {
                critTxt = FileQuery.getResolvedStatement(crit, fmlQueryFieldEntities, uFormuFld2psFormu, spaces, deploys, universe, dataSourceName, jdbcConnection, getSupportInfo(), sqlMapInfo);
            } else {
                critTxt = resolveMappingNames(crit);
            }
        } else {
            // With a CritNode, the local half goes to conditionText joined by ' && ', and the
            // server half becomes the SQL.
            CritNode dcn = cn.getServerNode();
            String lcCrit = cn.getLocalNode().getFormulaString();
            if (!StringTools.allSpaces(lcCrit)) {
                if (!StringTools.allSpaces(conditionText)) {
                    if (upperCaseFirst) {
                        conditionText = new StringBuffer().append(conditionText).append("\n").toString();
                    }
                    conditionText = new StringBuffer().append(conditionText).append(" && (").append(lcCrit).append(")").toString();
                } else {
                    conditionText = new StringBuffer().append("(").append(lcCrit).append(")").toString();
                }
            }
            critTxt = dcn.getConditionString();
        }

        // The fifth argument only adds line breaks. The SQL part is appended in parentheses, after
        // ' AND ' when an earlier part exists.
        if (!StringTools.allSpaces(critTxt)) {
            if (hasPreviousCondition) {
                if (upperCaseFirst) {
                    buf.append("\n");
                }
                buf.append(" AND ");
            }
            bHasValue = true;
            buf.append("(");
            buf.append(critTxt);
            buf.append(")");
        }

        return bHasValue;
    }

    /**
     * Selects all referred tables in the select columns.
    
     * @param      outer  if false, select the table referred in the columns, if true return left tables which have not been selected.
     * @return     the selected tables, or if outer the tables left unselected.
     */
    private Vector selectTables(boolean outer) {
        JetUFormula jetFormu;
        JetUTableView jetTab;
        PsqlSelColumn psSelCol;
        PsqlTable psTab;
        Vector left = (Vector) vTables.clone();
        Vector joined = new Vector();

        for (int i = 0, size = vSelCols.size(); i < size; i++) {
            psSelCol = (PsqlSelColumn) vSelCols.elementAt(i);
            if (psSelCol != null) {
                // A computed column counts only when its name is a formula; then every table that
                // formula refers to is selected. Other computed columns select no table.
                if (psSelCol.isCompCol()) {
                    jetFormu = getDatabase().getFormulaByResourceName(
                            psSelCol.getName());
                    if (jetFormu != null) {
                        Vector refTabs = RptPsqlTools.getRefTablesOfFormula(universe, jetFormu);
                        psTab = null;
                        for (int k = 0, cnt = refTabs.size(); k < cnt; k++) {
                            jetTab = (JetUTableView) refTabs.elementAt(k);
                            psTab = getTableByUTable(jetTab);
                            if (psTab != null && left.contains(psTab)) {
                                left.removeElement(psTab);
                                if (!outer) {
                                    joined.addElement(psTab);
                                }
                            }
                        }
                    }
                } else {
                    psTab = psSelCol.getPsqlTable();
                    if (psTab != null && left.contains(psTab)) {
                        left.removeElement(psTab);
                        if (!outer) {
                            joined.addElement(psTab);
                        }

                    }
                }
            }
        }
        // outer true returns the tables left unselected: tables [A, B, C] with a column from A and
        // a formula on B give [C].
        if (outer) {
            return left;
        } else {
            return joined;
        }
    }

    public String resolveMappingNames(String sql) {

        JetUJdbcSupportInfo supportInfo = getSupportInfo();

        // Resolves names and parameters using fmlQueryFieldEntities and the current support info.
        return FileQuery.getResolvedStatement(sql, fmlQueryFieldEntities, universe, dataSourceName, jdbcConnection, supportInfo, sqlMapInfo);
    }

    private void resolveParamValue(Object owner, Object paramObj, JetUParameter uParam) {
        if (owner == null) {
            return;
        }

        if (owner instanceof MappingName) {
            // A MappingName takes the ParamDesc value when one is bound, else the parameter's own
            // type and value. Its isSqlParam flag is passed as planA, so string values stay
            // unquoted when it is set. A non-null value sets localId false.
            if (paramObj != null && paramObj instanceof jet.formula.ParamDesc) {
                ((MappingName) owner).paramVal = getValueOfRptParameter(((jet.formula.ParamDesc) paramObj).type,
                        ((jet.formula.ParamDesc) paramObj).getValue(), universe, jdbcConnection,
                        ((MappingName) owner).isSqlParam, getSupportInfo());


                if (((MappingName) owner).paramVal != null) {
                    ((MappingName) owner).localId = false;
                }
            } else {
                ((MappingName) owner).paramVal = getValueOfRptParameter(uParam.type.get(),
                        uParam.getValue(), universe, jdbcConnection,
                        ((MappingName) owner).isSqlParam, getSupportInfo());

                if (((MappingName) owner).paramVal != null) {
                    ((MappingName) owner).localId = false;
                }
            }
        } else if (owner instanceof ValueExpressionPrimary) {
            if (paramObj != null && paramObj instanceof jet.formula.ParamDesc) {
                ((ValueExpressionPrimary) owner).paramValue = getValueOfRptParameter(((jet.formula.ParamDesc) paramObj).type,
                        ((jet.formula.ParamDesc) paramObj).getValue(), universe, jdbcConnection,
                        ((MappingName) owner).isSqlParam, getSupportInfo());
            }
        }

        return;
    }

    /**
     * Updates PsqlFormulaColumn of the UFormula entity.<p>
     */
    private void updateFormulaColumns() {
        PsqlSelColumn psSelCol = null;
        JetUFormula jetFormu = null;
        for (int i = vSelCols.size() - 1; i >= 0; --i) {
            psSelCol = (PsqlSelColumn) vSelCols.elementAt(i);
            if (psSelCol == null) {
                continue;
            }
            // Only formula columns are refreshed. Missing formulas are reported, and removed
            // outside check().
            if (!psSelCol.isCompCol()
                    || !(psSelCol instanceof RptPsqlFormulaColumn)) {
                continue;
            }
            jetFormu = getDatabase().getFormulaByResourceName(psSelCol.getName());
            if (jetFormu != null) {
                ((RptPsqlFormulaColumn) psSelCol).setUFormulaEntity(jetFormu);
            } else {
                // 公式没有找到
                errors += JResource.getMessage("CAT_PSQL_4",
                                psSelCol.getName()) + "\n";
                if (!checkId) {
                    vSelCols.removeElementAt(i);
                }
                psSelCol.setNotResolved();
                continue;
            }
        }
        // It is resolved.
        if (getResolveErrors() != null) {
            resolved = false;
        } else {
            resolved = true;
        }
    }

    /**
     * Removes the select columns of the table at tableIndex and shifts the table index
     * of the columns after it.<p>
    
     * @param tableIndex  the index of the removed table.
     * @param tableName  the table name shown in the error message.
     */
    private void removeColumnsOfTable(int tableIndex, String tableName) {
        PsqlSelColumn psSelCol = null;
        for (int i = vSelCols.size() - 1; i >= 0; --i) {
            psSelCol = (PsqlSelColumn) vSelCols.elementAt(i);
            if (psSelCol == null) {
                continue;
            }
            // With table 1 removed, a column at index 2 moves to 1. One at 1 is reported and
            // removed outside check(), and one at 0 is untouched.
            if (psSelCol.tableIndex > tableIndex) {
                --psSelCol.tableIndex;
            } else if (psSelCol.tableIndex == tableIndex) {
                errors += JResource.getMessage("CAT_PSQL_5",
                                new Object[]{tableName, psSelCol.getMappingName()}) + "\n";
                if (!checkId) {
                    vSelCols.removeElementAt(i);
                }
                psSelCol.setNotResolved();
            }
        }
    }

    private void parseCompColumns() {
        PsqlSelColumn psSelCol = null;
        String zml = null;
        // Only computed columns that are not bound to a table and are not formula columns are
        // parsed. Each gets fresh scratch maps, while fmlQueryFieldEntities is shared by all of them.
        for (int i = 0, size = vSelCols.size(); i < size; ++i) {
            psSelCol = (PsqlSelColumn) vSelCols.elementAt(i);
            if (psSelCol.getPsqlTable() != null) // It's a field
            {
                continue;
            }
            if (!psSelCol.isCompCol()) {
                continue;
            }
            if (psSelCol instanceof RptPsqlFormulaColumn) {
                continue;
            }

            zml = psSelCol.getExpressionOfCompCol();
            FileQuery.parseStatement(zml, fmlQueryFieldEntities,
                    new Hashtable(3),
                    new Hashtable(3), new Vector(3),
                    universe, dataSourceName, jdbcConnection, getSupportInfo(), sqlMapInfo, rptUserName);
        }
        return;
    }

    /**
     * Find a table reference in the array of available tables of a <code> SELECT </code>-, <code>UPDATE</code>-,
     * or <code> DELETE </code>-statement.
     * 
     * @throws ReloadQueryException when the referenced table does not match with any of the available tables.
     */
    private static final toolkit.db.PsqlTable findTableByReference(java.util.Vector vTables,
            ASTTableReference tRef) throws ReloadQueryException {
        // Uses the allSpaces rules, so an alias matches only a reference without catalog or
        // schema.
        java.util.Vector vFoundTables = allSpaces(vTables, tRef.getCatalogName(), tRef.getSchemaName(), tRef.getTableName());
        if (vFoundTables.size() == 0) {
            throw new ReloadQueryException(new StringBuffer().append("The table of '").append(tRef.getQualifiedName()).append("' does not match with a table name or ").append("alias name used in the query.").toString());
        }
        if (vFoundTables.size() > 1) {
            throw new ReloadQueryException(new StringBuffer().append("Ambiguous table defined: '").append(tRef.getQualifiedName()).append("'!").toString());
        }

        return (toolkit.db.PsqlTable) vFoundTables.elementAt(0);
    }
}
