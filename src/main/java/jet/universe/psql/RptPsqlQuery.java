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

public class RptPsqlQuery extends PsqlQuery implements QueryIntf {
    private static JRLogger       log = (JRLogger) JRLogger.getLogger(RptPsqlQuery.class.getName());
    private final int             NODE = 0;
    private final int             PO_PAIRS = 1;
    private final int             V_POS = 2;
    private transient boolean     resolved = false;
    private transient JetUUniverse    universe = null;
    private transient JetUJDBCConnection    jdbcConnection = null;
    private transient String      connectionName = null;
    private transient String      conditionText = "";
    private transient String      psqlTableName = "";
    private transient boolean     sysUserName = false;
    private transient boolean     elementAdded = false;
    private transient boolean     psqlColumnAdded = false;
    private transient boolean     psqlJoinAdded = false;
    private transient boolean     ufieldEntityAdded = false;

    private transient Vector queries = new Vector<>(2);
    private transient Hashtable fmlQueryFieldEntities = new Hashtable<>(5);
    private transient Hashtable formulas = new Hashtable<>(5);
    private transient Hashtable formulaNames = new Hashtable<>(5);
    private transient Hashtable formulaEntities = new Hashtable<>(5);
    private transient Hashtable spaces = new Hashtable<>(5);

    private transient Hashtable appendCache = null;

    private transient Hashtable arrayCache = null;

    private transient Hashtable nullCache = null;

    private transient Hashtable unionAllCache = null;

    private transient Hashtable charAtCache = null;

    private transient Hashtable classCache = null;

    private transient Hashtable clearCache = null;

    private transient Vector clearMemCache = null;

    private transient Vector cloneCache = null;

    private transient Vector closeCache = null;

    private transient Vector columns = null;

    private transient Vector concatCache = null;

    private transient Vector connectCache = null;

    private transient Vector connectionCache = null;

    private transient CritNode containsNode = null;

    private transient CritNode containsKeyNode = null;

    private transient CritNode convertDateNode = null;

    private transient CritNode convertStringNode = null;

    private transient CritNode andExpressionNode = null;

    private transient CritNode createFormulaNode = null;

    private transient CritNode createStatementNode = null;

    private transient String defaultValue = null;

    private transient String disconnectText = null;

    private transient String elementText = null;

    private transient Vector elementList = null;

    private transient JetRptPsqlQuery endQuery = null;

    private String strExtraNameChar = DbTools.sExtraNameChar;

    private String strQuoteChar = DbTools.sQuoteChar;

    private String strExtraKeywords = DbTools.strExtraKeywords;

    private transient Hashtable endsWithMap = new Hashtable<>();

    private transient Hashtable simpleTableWhere = new Hashtable<>();

    private boolean bGotSTW = false;

    String dataSourceName = "";

    private transient String extraText = "";

    protected JetUJdbcSupportInfo userSupportInfo = null;

    private String rptUserName;

    private transient Vector joinsToExecute = null;

    private transient Vector extraWhereList = null;

    private transient boolean searchDone = false;

    private transient Hashtable nameTable = null;

    private transient HashVector  formatColumns = null;

    private transient Hashtable formulaInfo = null;
    private transient int formulaType = 0;

    private transient JetUConnection connectionRef = null;

    private String strFormula;

   static {
    try {
        // Any Throwable thrown in this block is printed and swallowed, so the class always
        // finishes loading even if parser setup fails.
        new SQLSearchConditionParser((new ByteArrayInputStream(" ".getBytes())));
        String strOsName    = System.getProperties().getProperty("os.name");
        boolean bInitParser = true;
        if (strOsName != null) {
            strOsName = strOsName.toLowerCase();
            // The OS name is lower-cased and matched by substring. On any of these OS/400 or
            // AS/400 spellings, the "1=1" parse below is skipped.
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
            // This parse has no owning query, so it only runs the where-clause parser once at
            // class load.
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
        // Exactly one table must match the column's catalog, schema and table prefix. No match and
        // more than one match are both reported as ReloadQueryException.
        Vector found = findTables(v, colRef.getCatalogName(), colRef.getSchemaName(), colRef.getTableName());
        int n = found.size();
        if (n == 0) {
            throw new ReloadQueryException("The column prefix of '" + colRef.getQualifiedName() + "' does not match with a table name or alias name used in the query.");
        }
        else if (n > 1) {
            throw new ReloadQueryException("Ambiguous column defined: '" + colRef.getQualifiedName() + "'!");
        }
        PsqlTable table = (PsqlTable) found.elementAt(0);
        return table;
    }

    public String getRptUserName() {
        return rptUserName;
    }

    /**
     * The first matching type wins, so the query-field types are tested before the general
     * JetUField and JetUFormula cases. An entity of any other type yields null.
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
    // Returns null when the name, universe or database is missing, or when the name does not
    // resolve to a resource.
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
    private String quotedName(String name) {
        // On each call the name, quote and keyword characters are refreshed from the support info
        // when a connection exists. Otherwise the DbTools defaults or the last values stay in use.
        jdbcConnection = getUJDBCConnection();
        if (jdbcConnection != null) {
            strExtraNameChar = getSupportInfo().getExtraNameChar();
            strQuoteChar = getSupportInfo().getQuoteChar();
            strExtraKeywords = getSupportInfo().getExtraKeywords();
        }
        if (universe == null) {
            // The "@" prefix marks a name that could not be mapped to a universe field. This
            // happens without a universe and for resources that are not fields.
            return "@" + name;
        }
        JetUResourceEntity ent = getDatabase().getResourceByName(SqlTools.removeQuotes(name));
        if (ent instanceof JetUField) {
            JetUField field = (JetUField) ent;
            // With SQL mapping info, the table name comes from its table map, keyed by the
            // upper-cased resource name of the field's table. Without it, the field's own table
            // name is used.
            String tabName = ((sqlMapInfo == null) ? field.getTable().getTableName() : (String) sqlMapInfo.getTabMap().get(field.getTable().getResourceName().toUpperCase()));
            return DbTools.quotedWhenNeed(tabName, strExtraNameChar, strQuoteChar, strExtraKeywords) + "." + DbTools.quotedWhenNeed(field.getFldName(), strExtraNameChar, strQuoteChar, strExtraKeywords);
        }
        else if (ent instanceof JetUFldQueryField) {
            JetUFldQueryField field = (JetUFldQueryField) ent;
            return DbTools.quotedWhenNeed(field.getTable().getTableName(), strExtraNameChar, strQuoteChar, strExtraKeywords) + "." + DbTools.quotedWhenNeed(field.getFldName(), strExtraNameChar, strQuoteChar, strExtraKeywords);
        }
        return "@" + name;
    }

    /**
     * Returns the tables referenced by the joins of this query.
     *
     * @return  the referenced tables
     */
    public Vector getRefTablesVectorOfJoins() {
        // Each table is listed once, in order of first appearance while walking the joins from the
        // last to the first.
        Vector tableWithJoins = new Vector();

        Object lt;
        int tableCount = vTables.size();

        for (int i = vPsqlJoin.size() - 1; i >= 0; i--) {

            PsqlJoin elementAt = (PsqlJoin) vPsqlJoin.elementAt(i);

            int index1;
            // Table indexes at or beyond the table count, and null slots, are skipped. The target
            // table is considered only when the source table was valid.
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
        // Only a bare factor (no prefix or postfix) whose child is a predicate of type 3 can
        // become a join. Both sides must be column references, or null is returned.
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
            colRef = QueryParser.parseColumn(pred.getLeftExpression());
            if (colRef == null || !(colRef instanceof ASTColumnReference)) {
                return null;
            }
            ASTColumnReferenceAbstract colRef2;
            colRef2 = QueryParser.parseColumn(pred.getRightExpression());
            if (colRef2 == null || !(colRef2 instanceof ASTColumnReference)) {
                return null;
            }
            // Each side must resolve to exactly one table. Otherwise a ReloadQueryException ends
            // the join collection.
            sourceTable = resolveColumnTable(tableList, (ASTColumnReference) colRef);
            sourceColumn = unionAllColumn(sourceTable, colRef);
            sComp = pred.getOperator();
            destTable = resolveColumnTable(tableList, (ASTColumnReference) colRef2);
            destColumn = unionAllColumn(destTable, colRef2);
            PsqlJoin join = new PsqlJoin(tableList, sourceTable, destTable, sourceColumn, destColumn, sComp);
            return join;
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
      // A query counts as the same when it is the identical object or has an equal mapping name
      // per DbTools.isStringSame.
      if (query == null) {
         return false;
      }
      else {
         PsqlQuery q;
         int n = queries.size();
         for (int i = 0; i < n; i++) {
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
        // An already resolved query is skipped unless checkId is set. A null universe leaves all
        // state as it was.
        if (resolved && !checkId) {
            return;
        }
        if (universe == null) {
            return;
        }

        this.universe = universe;

        // resolve connection
        if (StringTools.nullOrAllSpaces(connectionName)) {
            jdbcConnection = getUJDBCConnection();
            if (jdbcConnection != null) {
                connectionName = jdbcConnection.getResourceName();
            }
        }
        else {
            jdbcConnection = (JetUJDBCConnection) universe.getDatabase(dataSourceName).getConnectionByResourceName(connectionName);
        }
        if (jdbcConnection == null) {
            jdbcConnection = getUJDBCConnection();
        }
        if (jdbcConnection != null) {
            // Errors are cleared only when a connection is available. The universe preparation and
            // the formula, join and column resolution then run in this order.
            errors = "";
            prepareUniverse(universe);
            resolveFormulas();
            resolveJoins();
            resolveColumns();
        }
        else {
            // Errors are appended, not reset, so messages from earlier failed attempts stay in the
            // text.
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
            // Once resolution succeeds, the end query's memory is released and the reference
            // dropped.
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
            if (child instanceof ASTAsterisk) {
                addAllTableColumns(tableList);
            }
            else if (child instanceof ASTAllColumnsOfOneTable) {
                tableNode = child.jjtGetChild(0);
                if (tableNode instanceof ASTTableReference) {
                    addTableColumns(resolveTable(tableList, (ASTTableReference) tableNode));
                }
                else if (tableNode instanceof ASTLocalTableReference) {
                    throw new ReloadQueryException("Do not support local table reference!");
                }
                else {
                    throw new ReloadQueryException("Unexpected node '" + child.getClass().getName() + "' in SELECT clause!");
                }
            }
            else if (child instanceof ASTDerivedColumn) {
                addDerivedColumn((ASTDerivedColumn) child);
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
        // Only a condition made of a single boolean term is searched. A condition with more than
        // one child is left as it is.
        if (searchCond.jjtGetNumChildren() > 1) {
            return;
        }
        ASTBooleanTerm boolTerm = (ASTBooleanTerm) searchCond.jjtGetChild(0);
        // Walking backwards keeps the indexes of unvisited factors valid when a factor is removed.
        for (int i = boolTerm.jjtGetNumChildren() - 1; i >= 0; i--) { // collect joins from the last
            ASTBooleanFactor boolFactor = (ASTBooleanFactor) boolTerm.jjtGetChild(i);
            PsqlJoin join = makeJoin(boolFactor);
            if (join != null) {
                joinsToExecute.addElement(join);
                // remove the join from the where clause
                boolTerm.jjtRemoveChild(i);
                // remove ancestors left without children, up to the where clause
                Node parentNode = boolTerm;
                Node node;
                // Ancestors emptied by the removal are pruned upward but never past the where
                // clause. For example, removing the only factor of a parenthesized condition also
                // removes its now-empty enclosing nodes.
                while (!(parentNode instanceof ASTWhereClause) && parentNode.jjtGetNumChildren() == 0) {
                    node = parentNode;
                    parentNode = parentNode.jjtGetParent();
                    parentNode.jjtRemoveChild(node);
                }
            }
            else if (boolFactor.jjtGetChild(0) instanceof ASTSearchCondition) {
                // Parenthesized sub-conditions are searched recursively under the same single-term
                // rule.
                collectJoins((ASTSearchCondition) boolFactor.jjtGetChild(0));
            }
        }
    }

    public String getSQL() {
        StringBuffer stringBuffer = new StringBuffer(getResolvedStatement());
        int n = vUnion.size();
        if (n > 0) {
            PsqlUnion union;
            JetUQuery unionResource;
            String subQuery;
            for (int i = 0; i < n; i++) {
                union = (PsqlUnion) vUnion.elementAt(i);
                // A union whose query cannot be found in the universe is left out of the SQL
                // without any error.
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
            selColumn = toSelColumn(table, (PsqlColumn) columns.elementAt(i));
            // Keys are upper-cased, so names differing only in case collapse into one entry.
            formatColumns.put(selColumn.getMappingName().toUpperCase(), selColumn);
        }
    }

    public Hashtable getSimpleTableWhere() {
        // The simple table where map is loaded on first request only while bGotSTW is false.
        if (!bGotSTW) {
            loadSimpleTableWhere();
        }
        return simpleTableWhere;
    }

    public void addPsqlTable(PsqlTable table) {
        // Null tables are ignored.
        if (table != null) {
            vTables.addElement(table);
        }
    }

    public void resolveFormulaWhere() {
        getSqlWhereOfFormula();
        MappingName mappingName;
        JetUFormula fml;
        String strWhereClause;
        Enumeration enumeration = formulaEntities.keys();
        while (enumeration.hasMoreElements()) {
            mappingName = (MappingName) enumeration.nextElement();
            fml = (JetUFormula) formulaEntities.get(mappingName);
            // A formula with a non-empty where text gets it as its parameter value and localId
            // false. Otherwise localId is set true.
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
        // Same as the no-argument form, but the where text of formulas is computed with the given
        // table.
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
        // With no user support info, a connection must be present for this call.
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
        if (jdbcSupport != null) {
            // 0 is returned when no support info is given.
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
        // The query behind the field is merged into this one, and no select column is returned.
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

        // Every collected table not referenced by a join is removed. With no joins, all collected
        // tables count as unused.
        tables = collectTables(true);

        PsqlTable t;
        n = tables.size();
        for (int i = 0; i < n; i++) {
            t = (PsqlTable) tables.elementAt(i);
            if (!tableWithJoins.contains(t)) {
                vTables.removeElement(t);
                changes = true;
            }
        }
        if (changes) {
            // Tables are refreshed only when something was removed. The return value reports
            // whether that happened.
            refreshTables();
        }
        return changes;
    }
}
