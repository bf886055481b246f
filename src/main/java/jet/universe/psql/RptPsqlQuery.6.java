package jet.universe.psql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.connect.DbTableLink;
import jet.formula.ParamDesc;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.StringTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTFromClause;
import toolkit.db.query.parser.ASTGroupByClause;
import toolkit.db.query.parser.ASTHavingClause;
import toolkit.db.query.parser.ASTOrderByClause;
import toolkit.db.query.parser.ASTQueryStatement;
import toolkit.db.query.parser.ASTSelectList;
import toolkit.db.query.parser.ASTSetQuantifier;
import toolkit.db.query.parser.ASTWhereClause;
import toolkit.db.query.parser.Node;
import toolkit.db.sql.CritNode;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf {

    private String strExtraNameChar = DbTools.sExtraNameChar;
    private String strQuoteChar = DbTools.sQuoteChar;
    private String strExtraKeywords = DbTools.strExtraKeywords;

    private final int V_POS = 2;

    private transient boolean resolved = false;
    private transient JetUUniverse universe = null;
    private transient JetUJDBCConnection jdbcConnection = null;
    private transient String tableOrViewName = null;
    private transient String conditionText = "";
    private transient boolean modified = false;
    private transient boolean elementAdded = false;
    private transient boolean psqlColumnAdded = false;
    private transient boolean psqlJoinAdded = false;
    private transient boolean fieldEntityAdded = false;

    private transient Hashtable queryFieldEntities = new Hashtable(5);
    private transient Hashtable parameterObjects = new Hashtable(5);
    private transient Hashtable formulaByName = new Hashtable(5);
    private transient Hashtable mappingNameFormulas = new Hashtable(5); // mapping names <->
    // formulas
    private transient Hashtable spaceEntries = new Hashtable(5);

    //
    private transient Hashtable appendTable = null; // AND_EXPRESSION parsed into Hash Table
    // pairs
    private transient Hashtable arrayTable = null; // V_POS parsed into Hash Table pairs
    private transient Hashtable nullTable = null; // SEARCH_CONDITIONS parsed into Hash Table
    // pairs
    private transient Hashtable unionAllTable = null; // EXT_WHERE parsed into Hash Table pairs
    private transient Hashtable charAtTable = null; // Repl WHERE parsed into Hashtable pairs;
    private transient Hashtable classTable = null; // User defined query statement or alternative
    // WHERE parsed into Hash Table pairs
    private transient Hashtable clearTable = null;

    private transient Vector clearVector = null;
    private transient Vector cloneVector = null;
    private transient Vector closeVector = null;
    private transient Vector colVector = null;
    private transient Vector concatVector = null;
    private transient Vector connectVector = null; // User defined query statement or alternative
    // WHERE parsed into variables
    private transient Vector connectionVector = null;

    private transient CritNode containsNode = null;
    private transient CritNode containsKeyNode = null;
    private transient CritNode dateStringNode = null;
    private transient CritNode stringStringNode = null;
    private transient CritNode andExpressionNode = null;
    private transient CritNode rptFormulaNode = null;

    //
    private transient String defaultValue = null; // SEARCH_CONDITIONS extra where
    private transient String positionString = null; // V_POS pre-selection where
    private transient String errorText = null;
    private transient Vector elements = null;
    String dataSourceName = "";
    private transient String pathName = "";
    private String rptUserName;

    private transient Vector error = null;
    private transient Vector execConstFML = null;
    private transient Vector executeQuery = null;
    private transient Vector extWhere = null;
    private transient boolean find = false;
    private transient Hashtable forName = null;
    private transient HashVector format = null;
    private transient Hashtable formulainfo = null;
    private transient int formulatype = 0;
    private transient JetUConnection get = null;

    /**
     * Runs the computed select columns against the database to find their types.
     * 
     * @return the error message on failure, else null
     */
    public String setCompColsType() {
        // Without a JDBC connection, the quoting settings keep the DbTools defaults from the field
        // initializers.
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
        // Only computed columns with no owning table, that are not formula columns and whose type
        // is still unknown, are probed. Columns typed by an earlier call are skipped.
        for (int i = 0; i < iSelCol; i++) {
            selCol = (PsqlSelColumn) vSelCols.elementAt(i);
            psqlTable = selCol.getPsqlTable();
            if (null == psqlTable) {
                if (selCol.isCompCol() && !(selCol instanceof RptPsqlFormulaColumn) && !selCol.isTypeSet) {
                    if (0 < rtSelCols.length()) {
                        rtSelCols.append(",");
                    }
                    // Each computed expression is resolved to SQL before it is added. A non-empty
                    // column name is added as an AS alias, quoted only when needed.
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
                // Only outer and self joins go through JoinsImpl. The other tables come from
                // getNon_JoinedTables, and the FROM list is the non-joined tables followed by the
                // joined ones.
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
            this.prepareWhereClauseString(false);
            this.prepareFormulaWhere();
            this.resolveFormulaWhere();
            String where = this.getServerSideCondition();
            // These flags are cleared after the WHERE text has been built. psqlColumnAdded makes
            // the next prepareWhereClauseString parse again instead of returning early, and
            // elementAdded makes getFormulaSelectionString rebuild its text.
            this.psqlColumnAdded = false;
            this.elementAdded = false;
            query.append(rtSelCols.toString());
            query.append(" FROM ");
            query.append(tabsFrom1);
            // The comma is added only when both table lists are non-empty.
            if (0 < tabsFrom.length()) {
                if (0 < tabsFrom1.length()) {
                    query.append(",");
                }
                query.append(tabsFrom);
            }
            // WHERE is added only for a non-empty server-side condition.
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
                for (int j = 0; j < nCols; j++) {
                    // Result column j+1 maps to vecCompCols[j] because both follow the order in
                    // which the columns were appended to the select list above; the loop runs to
                    // the column count reported by the driver.
                    selCol = (PsqlSelColumn) vecCompCols.elementAt(j);
                    if (null != selCol) {
                        try {
                            // Some drivers throw on catalog, schema or table lookup. If any of the
                            // three fails, all three are set to null together.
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
                            // This if governs the whole if/else chain below. HSQL columns that
                            // report no precision get 1 for BIT/BOOLEAN, 255 for VARCHAR and 100
                            // otherwise. Numeric types with no scale get scale 10.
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
                                // Oracle NUMBER with scale -127 is read as a floating value:
                                // DOUBLE, scale 0. A plain NUMBER (precision 0, scale 0) becomes
                                // DOUBLE with precision 126. Any NUMBER with a declared precision
                                // becomes DECIMAL.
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
                        // The display size is used only when precision is still not positive after
                        // the vendor adjustments. For example, precision 0 with display size 20
                        // gives 20.
                        if (precision <= 0) {
                            if (0 < columnDisplaySize) {
                                precision = columnDisplaySize;
                            }
                        }
                        // A negative scale left over from the driver, such as Oracle's -127 on a
                        // non-NUMERIC column, is clamped to 0.
                        if (scale < 0) {
                            scale = 0;
                        }

                        selCol.precision = precision;

                        selCol.scale = scale;
                        selCol.name = rsMetaData.getColumnName(j + 1);
                        selCol.type = dataType;
                        selCol.type_name = dataTypeName;
                        // Length is always one more than the final precision, e.g. precision 10
                        // gives length 11.
                        selCol.length = precision + 1;
                        selCol.nullable = rsMetaData.isNullable(j + 1);
                        selCol.isTypeSet = true;
                        if (dataType == java.sql.Types.ARRAY) {
                            selCol.array = true;
                        }
                    }
                }

                rs.close();
                rs = null;
                stmt.close();
                stmt = null;
                jdbcConnection.disconnect();
            } catch (Exception e) {
                // On success the result stays null. On failure it is the exception message.
                result = e.getMessage();
            }
        }
        return result;
    }

    public RptPsqlFormulaColumn addUFormulaByName(String formulaName) {
        // Returns null when there is no name, no universe or no database.
        if (null == formulaName || null == universe) {
            return null;
        }
        JetUDatabase jetUDatabase = getDatabase();
        if (null == jetUDatabase) {
            return null;
        }
        return (addUFormula(jetUDatabase.getFormulaByResourceName(formulaName)));
    }

    public boolean mergeWithUQueryByName(String resourceName) {
        // Returns false when any lookup along the chain finds nothing.
        if (null == resourceName || null == universe) {
            return false;
        }
        JetUDatabase jetUDatabase = getDatabase();
        if (null == jetUDatabase) {
            return false;
        }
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
        pathName = title;
    }

    public String getPathName() {
        return pathName;
    }

    public void reloadFromQueryTree(ASTQueryStatement queryTree) throws ReloadQueryException {
        // These working collections exist only while a reload runs. They are emptied and set to
        // null after checkId.
        error = new Vector();
        execConstFML = new Vector();
        executeQuery = new Vector();
        extWhere = new Vector();
        forName = new Hashtable();
        format = new HashVector();
        formulainfo = new Hashtable();
        ASTFromClause fromc;
        ASTSetQuantifier set;
        int nCount = queryTree.jjtGetNumChildren();
        Node child = null;
        // FROM clauses are handled in a separate first pass, so the tables are known before the
        // select list and WHERE clause are processed.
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
                clear(set);
            } else if (child instanceof ASTSelectList) {
                GetTableOrViewByResourceName((ASTSelectList) child);
            } else if (child instanceof ASTFromClause) {
                continue;
            } else if (child instanceof ASTWhereClause) {
                ASTWhereClause wheret;
                wheret = (ASTWhereClause) child;
                addUFmlQueryFieldEntity(wheret);
                int cnt = child.jjtGetNumChildren();
                if (cnt == 0) {
                    //invalid node where, must be removed
                    nCount--;
                    i--;
                }
            } else if (child instanceof ASTGroupByClause) {
                // Only a SELECT with an optional set quantifier, FROM and WHERE can be reloaded.
                // Any other clause aborts the reload with ReloadQueryException.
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
        checkId();
        error.removeAllElements();
        error = null;
        execConstFML.removeAllElements();
        execConstFML = null;
        executeQuery.removeAllElements();
        executeQuery = null;
        extWhere.removeAllElements();
        extWhere = null;
        find = false;
        forName.clear();
        forName = null;
        format.clear();
        format = null;
        formulainfo.clear();
        formulainfo = null;
        formulatype = 0;
        get = null;
    }

    public void setModified() {
        modified = true;
    }

    private final boolean areDisjoint(Vector v1, Vector v2) {
        // Two vectors that are both null or empty count as matching. If only one is empty, they do
        // not match.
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

    /**
     * checkId is set both before and after the resolve steps, and errors is reset so that only
     * this run's problems are collected.
     */
    public String check() {
        checkId = true;
        errors = "";

        close(this.universe);
        addUFormula();
        addPsqlJoin();
        connection();

        checkId = true;
        return getResolveErrors();
    }

    public boolean isMirevoObjProtocal() {

        // Without a JDBC connection the protocol test is always false.
        if (jdbcConnection != null) {
            return DbTools.isMirevoObjProtocal(jdbcConnection.getURL());
        } else {
            return false;
        }
    }

    public Hashtable getParameterObjectPairs() {
        return parameterObjects;
    }

    public Hashtable getMappingNameFormulaPairs() {
        return mappingNameFormulas;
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
     * @param parameterObjects values keyed by upper-case parameter names, or null
     */
    public void prepareWhereClauseString(Hashtable parameterObjects, boolean rmTableQualifier) {
        // This runs on every call, even when the early return below skips the parse.
        this.addUFormulaEntity(parameterObjects);

        // Once a full parse has run, later calls only refresh the formula entities above. The
        // exception is when bIgnorePredicateIfParamIsNull and fieldEntityAdded are both set; then
        // every call parses again.
        if (psqlColumnAdded && (!bIgnorePredicateIfParamIsNull || !fieldEntityAdded)) {
            return;
        }
        errorText = null;

        int buff_size = 5;
        Vector temp;
        if (!StringTools.nullOrAllSpaces(userDefinedQueryStmt)) {
            // These locals hide the fields of the same names. The fields are replaced only when
            // parseStatement succeeds, so on failure the earlier values are kept.
            Hashtable classTable = new Hashtable(buff_size);
            Vector connectVector = new Vector(buff_size);
            if (FileQuery.parseStatement(
                    userDefinedQueryStmt,
                    queryFieldEntities,
                    classTable,
                    spaceEntries,
                    connectVector, this.universe, dataSourceName, jdbcConnection, getSupportInfo(), sqlMapInfo)) {
                this.classTable = classTable;
                this.connectVector = connectVector;
            }
        } else if (this.altWhereClause != null) {
            if (!StringTools.allSpaces(altWhereClause)) {
                temp = parseWhereCondition(altWhereClause, rmTableQualifier);
                // When a node is parsed, the table and vector fields keep their previous values;
                // they are replaced only when the statement parser is used instead.
                rptFormulaNode = (CritNode) temp.elementAt(0);
                if (rptFormulaNode == null) {
                    classTable = (Hashtable) temp.elementAt(1);
                    connectVector = (Vector) temp.elementAt(2);
                }
            }
        } else if (this.sReplWhere != null) {
            if (!StringTools.allSpaces(sReplWhere)) {
                temp = parseWhereCondition(sReplWhere, rmTableQualifier);
                andExpressionNode = (CritNode) temp.elementAt(0);
                if (andExpressionNode == null) {
                    charAtTable = (Hashtable) temp.elementAt(1);
                    concatVector = (Vector) temp.elementAt(2);
                }
            }
        } else {
            // Appending
            if (!StringTools.nullOrAllSpaces(this.sAndExpression)) {

                temp = parseWhereCondition(this.sAndExpression, rmTableQualifier);
                containsNode = (CritNode) temp.elementAt(0);
                if (containsNode == null) {
                    appendTable = (Hashtable) temp.elementAt(1);
                    clearVector = (Vector) temp.elementAt(2);
                }
            }

            // Search_Conditions
            defaultValue = getStringOfSearchConditionGroups(elements);
            if (!StringTools.nullOrAllSpaces(defaultValue)) {
                temp = parseWhereCondition(defaultValue, rmTableQualifier);
                dateStringNode = (CritNode) temp.elementAt(0);
                if (dateStringNode == null) {
                    nullTable = (Hashtable) temp.elementAt(1);
                    closeVector = (Vector) temp.elementAt(2);
                }
            }

            // positional columns
            positionString = V_POS(elements, rmTableQualifier);
            if (!StringTools.nullOrAllSpaces(positionString)) {
                temp = parseWhereCondition(positionString, rmTableQualifier);
                containsKeyNode = (CritNode) temp.elementAt(0);
                if (containsKeyNode == null) {
                    arrayTable = (Hashtable) temp.elementAt(1);
                    cloneVector = (Vector) temp.elementAt(2);
                }
            }

            // User defined Parameters
            if (!StringTools.nullOrAllSpaces(sExtWhere)) {
                temp = parseWhereCondition(sExtWhere, rmTableQualifier);
                stringStringNode = (CritNode) temp.elementAt(0);
                if (stringStringNode == null) {
                    unionAllTable = (Hashtable) temp.elementAt(1);
                    colVector = (Vector) temp.elementAt(2);
                }
            }
        }

        containsKey();
        // addPsqlColumn runs only for connections whose URL passes the protocol test.
        if (isMirevoObjProtocal()) {
            addPsqlColumn();
        }
        // Marks that the WHERE parts have been parsed. This flag makes later calls take the early
        // return above.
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
                    uPsqlQuery = uQuery.getPsqlQuery();
                    uPsqlQuery.prepareWhereClauseString(parameterObjects, false);
                    if (uQuery != null) {
                        // Parameter pairs from each union query are copied into this query's
                        // tables. A key already present is overwritten, so the last union in
                        // vUnion wins.
                        siblings = uPsqlQuery.getParameterValuePairs();
                        keyEnumerator = siblings.keys();
                        while (keyEnumerator.hasMoreElements()) {
                            key = keyEnumerator.nextElement();
                            queryFieldEntities.put(key, siblings.get(key));
                        }
                        siblings = uPsqlQuery.getParameterObjectPairs();
                        keyEnumerator = siblings.keys();
                        while (keyEnumerator.hasMoreElements()) {
                            key = keyEnumerator.nextElement();
                            this.parameterObjects.put(key, siblings.get(key));
                        }
                    }
                }
            }
        }
        // From here on getRepreparedStatus reports true.
        psqlJoinAdded = true;
        // This is the parameterObjects argument, not the field. Caller values, keyed by upper-case
        // resource name, replace the value of each JetUParameter key. A ParamDesc value is left as
        // it is, and so is any key the caller gave no value for.
        if (parameterObjects != null) {
            Enumeration keys = this.queryFieldEntities.keys();
            Object key, traceValue;
            Object newKeyValue;
            while (keys.hasMoreElements()) {
                key = keys.nextElement();
                if (key instanceof JetUParameter) {
                    traceValue = this.queryFieldEntities.get(key);
                    newKeyValue = parameterObjects.get(((JetUParameter) key).getResourceNameInUpperCase());
                    if (!(traceValue instanceof ParamDesc) && null != newKeyValue) {
                        this.queryFieldEntities.put(key, newKeyValue);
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
            // Each link uses the current quoting settings, which setCompColsType may have replaced
            // with the connection's support info.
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
        // The result always has three elements. Element 0 is the parsed node. When the node is
        // null and the statement parser succeeds, elements 1 and 2 hold the parameter pairs and
        // the variables; in every other case they are null.
        Vector result = new Vector(3);

        if (psqlColumnAdded && bIgnorePredicateIfParamIsNull && fieldEntityAdded) {

        }

        WhereClauseParser whereCrit = new WhereClauseParser((this.universe.getSingleThread() ? 0 : 10000));
        CritNode node = whereCrit.parse(this, condition);

        String whereerror = whereCrit.getErrors();
        if (whereerror != null) {
            // Errors from successive parses are joined with newlines rather than replaced.
            errorText = (errorText == null) ? whereerror : errorText + "\n" + whereerror;
        }

        if (node != null) {
            result.addElement(node);
            result.addElement(null);
            result.addElement(null);

        } else {
            result.addElement(null);

            int k = 5;
            Hashtable classTable = new Hashtable(k);
            Vector connectVector = new Vector(k);
            if (FileQuery.parseStatement(condition, queryFieldEntities, classTable,
                    spaceEntries, connectVector, this.universe,
                    dataSourceName, jdbcConnection, getSupportInfo(), sqlMapInfo, this.rptUserName)) {

                result.addElement(classTable);
                result.addElement(connectVector);

            } else {
                result.addElement(null);
                result.addElement(null);
            }

        }

        return result;
    }

    public String getFormulaSelectionString() {
        // setModified forces this rebuild. Otherwise the cached condition text is returned once
        // elements have been added.
        if (modified || !elementAdded) {
            getWhereClauseString(false);
        }
        return conditionText;
    }

}
