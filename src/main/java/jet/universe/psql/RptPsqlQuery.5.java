package jet.universe.psql;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUJDBCConnection;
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
import toolkit.db.api.SQLMapInfo;
import toolkit.db.query.parser.ASTBooleanFactor;
import toolkit.db.query.parser.ASTDerivedColumn;
import toolkit.db.query.parser.ASTExplicitBoolean;
import toolkit.db.query.parser.ASTJRColumnReference;
import toolkit.db.query.parser.ASTPredicate;
import toolkit.db.query.parser.ASTSearchCondition;
import toolkit.db.query.parser.Node;
import toolkit.db.sql.CritNode;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf {
    private final int nodeType = 0;

    private transient boolean queryLoaded = false;
    private transient JetUUniverse universe = null;
    private transient JetUJDBCConnection jdbcConnection = null;
    private transient String conditionText = "";
    private transient String cachedWhereClause = "";
    private transient boolean userNameChecked = false;
    private transient boolean whereCached = false;
    private transient boolean joinsCached = false;
    private transient boolean statementCached = false;

    private transient Hashtable formulaFieldTable = new Hashtable(5);
    private transient Hashtable spaceTable = new Hashtable(5);
    private transient Hashtable andTable = null;
    private transient Hashtable notTable = null;
    private transient Hashtable nullTable = null;
    private transient Hashtable unionAllTable = null;
    private transient Hashtable charTable = null;
    private transient Hashtable classTable = null;
    private transient Vector memVector = null;
    private transient Vector cloneVector = null;
    private transient Vector closeVector = null;
    private transient Vector colVector = null;
    private transient Vector replWhereVector = null;
    private transient Vector connectVector = null;

    private transient CritNode containsNode = null;
    private transient CritNode containsKeyNode = null;
    private transient CritNode dateNode = null;
    private transient CritNode stringNode = null;
    private transient CritNode andNode = null;
    private transient CritNode formulaNode = null;
    private transient String defaultCondition = null;
    private transient String extraCondition = null;
    private String strExtraNameChar = DbTools.sExtraNameChar;
    private String strQuoteChar = DbTools.sQuoteChar;
    private String strExtraKeywords = DbTools.strExtraKeywords;
    private boolean bGotSTW = false;
    String dataSourceName = "";
    private transient HashVector formulaColumns = null;

    public String getWhereClauseString(boolean formatted) {
        // Name and quote characters come from the connection's support info when there is a
        // connection. Without one, the DbTools defaults set on the fields stay in use.
        jdbcConnection = getUJDBCConnection();
        if (jdbcConnection != null) {
            strExtraNameChar = getSupportInfo().getExtraNameChar();
            strQuoteChar = getSupportInfo().getQuoteChar();
            strExtraKeywords = getSupportInfo().getExtraKeywords();
        }
        // The clause is rebuilt only when nothing is cached yet or when userNameChecked is set.
        // Otherwise the string from the last build is returned as it was, so a change to any
        // condition field has no effect until whereCached is cleared.
        if (userNameChecked || !whereCached) {
            bGotSTW = false;
            prepareWhereClause();
            resolveFormulaWhere();
            String joins = null;
            String queryStr = null;
            String stmt = null;
            String condition = null;
            StringBuffer whereClauseBuf = new StringBuffer();
            boolean needAnd = false;
            boolean isMirevoObj = isMirevoObjProtocal();
            // The join string is built on every rebuild, but it only goes into the clause on the
            // path without an alternate where clause.
            queryStr = getJoinString(formatted, jdbcConnection == null ? 0 : jdbcConnection.getQualifiedNamePattern(), strExtraNameChar, strQuoteChar, strExtraKeywords, isMirevoObj, sqlMapInfo);
            conditionText = "";
            cachedWhereClause = "";

            // An alternate where clause replaces the join string and every other condition.
            // Nothing else is appended in this branch.
            if (altWhereClause != null) {
                if (formulaNode == null) {

                      // Under the Mirevo object protocol the condition is kept as formula text
                      // in conditionText instead of SQL. Here condition stays null, so the SQL
                      // clause stays empty.
                      if (isMirevoObj) {
                        conditionText = altWhereClause;
                    } else if (formulaFieldTable != null &&
                               classTable != null && connectVector != null) {
                        condition = FileQuery.getResolvedStatement(
                                altWhereClause, formulaFieldTable, classTable,
                                spaceTable, connectVector, universe,
                                dataSourceName, jdbcConnection,
                                getSupportInfo(), sqlMapInfo);
                    } else {
                         condition = resolveResourceRefs(altWhereClause);
                    }

                } else {
                    // A formula node splits the condition. The local part is kept as formula text,
                    // and only the server part goes into SQL.
                    CritNode serverNode = formulaNode.getServerNode();
                    conditionText = formulaNode.getLocalNode().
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
                // A non-null sReplWhere replaces the and-expression, default, extra and external
                // conditions. If it is all spaces, nothing is added beyond the joins.
                if (sReplWhere == null) {
                    // The parts are appended in a fixed order: joins, and-expression, default
                    // condition, extra condition, then the external where. Reordering these blocks
                    // changes the generated SQL text.
                    if (!StringTools.nullOrAllSpaces(sAndExpression)) {
                        if (containsNode == null) {
                            if (formulaFieldTable != null &&
                                andTable != null && memVector != null) {
                                stmt = FileQuery.getResolvedStatement(
                                        sAndExpression, formulaFieldTable,
                                        andTable, spaceTable, memVector,
                                        universe, dataSourceName, jdbcConnection,
                                        getSupportInfo(), sqlMapInfo);
                            } else {
                                stmt = resolveResourceRefs(sAndExpression);
                            }
                        } else {
                            // As with the alternate clause, the local formula text is joined onto
                            // conditionText with " && ", and only the server text goes to SQL.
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

                        // Each part is wrapped in parentheses and joined with " AND ". For
                        // example, joins "A.id=B.id" and stmt "x>1" give "A.id=B.id AND (x>1)".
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

                    if (!StringTools.nullOrAllSpaces(defaultCondition)) {
                        if (dateNode == null) {
                            if (formulaFieldTable != null &&
                                nullTable != null && closeVector != null) {
                                stmt = FileQuery.getResolvedStatement(
                                        defaultCondition, formulaFieldTable,
                                        nullTable, spaceTable, closeVector,
                                        universe, dataSourceName, jdbcConnection,
                                        getSupportInfo(), sqlMapInfo);
                            } else {
                                stmt = resolveResourceRefs(defaultCondition);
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
                            CritNode serverNode = dateNode.getServerNode();
                            String aFormulaString = dateNode.getLocalNode().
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

                    if (!StringTools.nullOrAllSpaces(extraCondition)) {
                        if (containsKeyNode == null) {
                            if (formulaFieldTable != null &&
                                notTable != null && cloneVector != null) {

                                stmt = FileQuery.getResolvedStatement(
                                        extraCondition, formulaFieldTable,
                                        notTable, spaceTable, cloneVector,
                                        universe, dataSourceName, jdbcConnection,
                                        getSupportInfo(), sqlMapInfo);
                            } else {
                                stmt = resolveResourceRefs(extraCondition);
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

                    // This is the last part appended, so needAnd is not read again after this
                    // call.
                    if (!StringTools.nullOrAllSpaces(sExtWhere)) {
                        appendExtWhere(whereClauseBuf, stringNode, sExtWhere, needAnd, formatted, unionAllTable, colVector);

                    }
                } else {
                    if (!StringTools.allSpaces(sReplWhere)) {
                        if (andNode == null) {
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
                            } else if (formulaFieldTable != null &&
                                       charTable != null && replWhereVector != null) {

                                stmt = FileQuery.getResolvedStatement(
                                        sReplWhere, formulaFieldTable, charTable,
                                        spaceTable, replWhereVector, universe,
                                        dataSourceName, jdbcConnection,
                                        getSupportInfo(), sqlMapInfo);
                            } else {
                                stmt = resolveResourceRefs(sReplWhere);
                            }
                        } else {
                            CritNode serverNode = andNode.getServerNode();
                            CritNode localNode = andNode.getLocalNode();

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
            // A newly built where clause also clears joinsCached. conditionText holds the formula
            // part that was built alongside it.
            cachedWhereClause = whereClauseBuf.toString();
            whereCached = true;
            joinsCached = false;
        }
        return cachedWhereClause;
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
                    // The quotes stay in the name passed on. For example, @"my name" passes "\"my
                    // name\"" to resolveResourceName.
                    if (curChar == '"') {
                        state = 0;
                        resolved.append(resolveResourceName(inbuf.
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
                        inbuf.append(curChar);
                    } else {
                        state = 0;
                        resolved.append(resolveResourceName(inbuf.
                                toString()));
                        // Stepping back lets state 0 handle the character that ended the name.
                        // That character is then copied, or, if it is '@', it starts the next
                        // reference.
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

            // A name that runs to the end of the text, or an unclosed quote, is still resolved. A
            // lone trailing '@' resolves an empty name.
            if (state != 0) {
                resolved.append(resolveResourceName(inbuf.toString()));
            }

            return resolved.toString();
        } else {
            return stmt;
        }

    }

    public String getRawQueryString(boolean formatted) {
        if (userDefinedQueryStmt != "") {
            return userDefinedQueryStmt;
        }

        // jdbcConnection is not fetched here, so the characters are refreshed only if an earlier
        // getWhereClauseString call set the connection.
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
        // Only outer and self joins are given to JoinsImpl to lay out the FROM list. Other joins
        // are not passed to it.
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
            // A comma is added only when both lists are non-empty. Non-joined "T1" and joined text
            // J give "T1,J", and either one alone appears without a comma.
            if (nonJoinedTables.length() > 0)
                queryStr.append(",");
            queryStr.append(joinedTables);
        }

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

        // Each union query is looked up by resource name in the universe for this data source.
        // Names that do not resolve are skipped without any error.
        if (usize > 0) {
            JetUQuery q = null;
            PsqlUnion union = null;
            PsqlQuery pquery = null;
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

                    // Union members are always rendered formatted, whatever formatted is for this
                    // query.
                    unionQueryStr = pquery.getRawQueryString(true);

                    // Unformatted output reads "... UNION ALL SELECT ...". Formatted output puts a
                    // newline on each side of " UNION ".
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
        sqlMapInfo.setQlfOpt(getQlfOpt());
        // The maps are used as sets keyed by the upper-cased mapping name, with empty values.
        // Names that repeat or differ only in case collapse into one entry.
        Hashtable tabMap = sqlMapInfo.getTabMap();

        // Map all tables to the info.
        for (Enumeration e = vTables.elements(); e.hasMoreElements(); ) {
            PsqlTable pqTable = (PsqlTable) e.nextElement();
            tabMap.put(pqTable.getMappingName().toUpperCase(), "");
        }

        Hashtable colMap = sqlMapInfo.getColMap();

        // Map all selected columns to the info.
        for (Enumeration e = vSelCols.elements(); e.hasMoreElements(); ) {
            Object obj = e.nextElement();
            // Entries of vSelCols that are not PsqlSelColumn are left out of the map.
            if (obj instanceof PsqlSelColumn) {
                PsqlSelColumn psqlSelCol = (PsqlSelColumn) obj;
                colMap.put(psqlSelCol.getMappingName().toUpperCase(), "");
            }
        }

        // Map all join columns to the info.
        for (Enumeration e = vPsqlJoin.elements(); e.hasMoreElements(); ) {
            PsqlJoin join = (PsqlJoin) e.nextElement();

            // Both ends of every join are recorded, even when those columns are not selected.
            colMap.put(join.getColumnFrom().getMappingName().toUpperCase(), "");
            colMap.put(join.getColumnTo().getMappingName().toUpperCase(), "");
        }

        return sqlMapInfo;

    }

    private final void checkFormulaColumn(ASTDerivedColumn node, ASTJRColumnReference child0,
                                          String tableName) {
        // Only an unqualified column (tableName null) whose name resolves to a formula resource
        // becomes a formula column. A qualified name is always added as a derived column.
        // formulaColumns starts out null, so it must be set before this method meets a formula
        // name.
        String curValue = child0.getColumnName();
        if (tableName == null && this.getDatabase().getResourceByName(
                mappingName, curValue) instanceof JetUFormulaInterface) {
            RptPsqlFormulaColumn pfcol = new RptPsqlFormulaColumn();
            pfcol.setName(curValue);
            pfcol.setMappingName(curValue);
            pfcol.setCompCol(true);
            // Keyed by the upper-cased name, so a later formula column with the same name replaces
            // an earlier one.
            formulaColumns.put(pfcol.getMappingName().toUpperCase(), pfcol);
        } else {
            addDerivedColumn(node);
        }
    }

    private final void processSearchCondition(
            ASTSearchCondition node) throws ReloadQueryException {
        // The node is parsed first, and the condition string is then built from the same node.
        parseSearchCondition(node);
        buildConditionString(node);

    }

    private static final String[] splitFactorParts(ASTBooleanFactor node, Node child,
                                             String tableName) throws
            ReloadQueryException {

        // For ASTExplicitBoolean and nested ASTSearchCondition children only slot 0 is filled, and
        // the operator and right operand stay "". Null expressions become "".
        String aggStr[] = {"", "", "", ""}; // left operand, operator, right operand, table name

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
            ASTPredicate tmp4 = (ASTPredicate) child;

            // The prefix is placed before the left operand with a single space. For example,
            // prefix "NOT", left "a", operator "=", right "1" give {"NOT a", "=", "1", tableName}.
            if (node.getPrefix() != null) {
                aggStr[0] = node.getPrefix() + " " + (tmp4.getLeftExpression() == null ? "" : tmp4.getLeftExpression());
            } else {
                aggStr[0] = (tmp4.getLeftExpression() == null ? "" : tmp4.getLeftExpression());
            }

            aggStr[1] = (tmp4.getOperator() == null ? "" : tmp4.getOperator());

            // For a predicate the postfix follows the right operand. For the other child kinds it
            // follows slot 0.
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
            // Any other child type stops the reload with ReloadQueryException.
            throw new ReloadQueryException("Unexpected node '" +
                                           child.getClass().getName() +
                                           "' in search condition!");
        }

        // tableName is stored as given, so slot 3 is null for an unqualified reference.
        aggStr[3] = tableName;

        return aggStr;
    }

}
