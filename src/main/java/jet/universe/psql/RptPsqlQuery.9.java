package jet.universe.psql;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.SqlwNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.util.StringTools;

import org.apache.log4j.Category;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTTableReference;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.ValueExpressionPrimary;

/**
 * A sql-statement (query) with associated Utable(reportUniverse).<p>
 *
 */
public class RptPsqlQuery extends PsqlQuery implements QueryIntf {

    private transient boolean resolved = false;
    private transient JetUUniverse universe = null; // The query universe.
    private transient JetUJDBCConnection connection = null;
    private transient String conditionText = "";
    private transient boolean changed = false;
    private transient boolean fieldEntityAdded = false;
    private transient Vector fldQueryFields = new Vector(2);
    private transient Hashtable formulaFields = new Hashtable(5);
    private transient Hashtable formulaEntities = new Hashtable(5);
    private transient Hashtable spaces = new Hashtable(5);
    private transient java.util.Vector closeList = null;
    private transient java.util.Vector columns = null;
    private transient java.util.Vector tableLists = null;
    private transient java.util.Vector connectList = null;
    private transient java.util.Vector connectionList = null;
    private transient CritNode containsNode = null;
    private transient CritNode containsKeyNode = null;
    private transient CritNode convertNode = null;
    String dataSourceName = "";
    private String rptUserName;

    public static String getSqlStringOfNode(JetUFormula formula, SqlwNode node, Hashtable params,
            JetUUniverse universe, JetUJDBCConnection conn,
            JetUJdbcSupportInfo supportInfo, String rptUserName) {
        // Without support info, names get no left delimiter, a double quote as right delimiter and
        // no extra keywords.
        String delimL = "";
        String delimR = "\"";
        String keyWords = "";

        if (supportInfo != null) {
            delimL = supportInfo.getExtraNameChar();
            delimR = supportInfo.getQuoteChar();
            keyWords = supportInfo.getExtraKeywords();
        }

        // A constant formula is evaluated once and returned as a rendered value. If evaluation
        // throws anything, the error is only logged and translation falls through to the node tree
        // below.
        if (formula != null && formula.isConstant()) {
            JetRptFormula jetRptFormula = formula.createJetRptFormula();
            try {
                JavaFormula jf = universe.loadJavaFormula(formula.getDatabase().getResourceName());

                jf.__sys__USERNAME.set(rptUserName);
                Hashtable kvParams = new Hashtable(params.size());
                Object rawKey;
                Object key;
                // Parameter keys are rebuilt here: JetUParameter keys become their upper-case
                // resource name and other keys are kept as they are. A ParamDesc value is
                // unwrapped, a JetUParameter key without one supplies its own ParamDesc value, and
                // anything else is stored as its string form.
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

                // The type name may come wrapped in single quotes. One leading and one trailing
                // quote are removed, so 'X' becomes X before the value is rendered.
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


        if (node == null || universe == null) {
            return null;
        }

        // The formula's result type decides whether attribute 0 is written as + or as the database
        // concatenation operator.
        int dt = formula.formulainfo.formulatype.getDataType();

        String op = null;

        switch (node.getAttr()) {

            // Renders as "( NOT (s))"; a child that cannot be translated gives null.
            case 14: // NOT
                String s = getSqlStringOfNode(formula, node.getRchild(), params, universe, conn, supportInfo);
                if (s != null) {
                    s = new StringBuffer().append("(").append(" NOT ").append("(").append(s).append("))").toString();
                }
                return s;

            // The literal text is emitted unchanged, with no quoting added.
            case 20: // literal value
                return node.getValue();

            case 21: // identifier

                JetUResourceEntity dbObject;
                String asTable = null, asField = null;
                // Get db object, it maybe a parameter(JetUParameter), a field(JetUField), or a formula(JetUFormula)
                dbObject =
                        ((JetUJDBCConnection) conn).getDatabase().getResourceByName(node.getValue());
                if (dbObject != null) {
                    if (dbObject instanceof JetUFldQueryField) {

                        JetUFldQueryField field = (JetUFldQueryField) dbObject;
                        asTable = ((JetUFldQueryField) field).getTable().getTableName();
                        asField = ((JetUFldQueryField) field).getFldName();

                    } else if (dbObject instanceof JetUField) {

                        JetUField field = (JetUField) dbObject;
                        asTable = field.getTable().getTableName();
                        asField = field.getFldName();

                    } else if (dbObject instanceof JetUParameter) {

                        String paramName = ((JetUParameter) dbObject).getResourceName();

                        // With no parameter name or no parameter table, no value can be looked up,
                        // so the name is emitted as "@" followed by the quoted name.
                        if (paramName == null || params == null) {
                            return "@" + DbTools.quotedWhenNeed(paramName, delimL, delimR, keyWords);
                        }

                        // The lookup uses the upper-case name. A value that is not a ParamDesc
                        // gives null and so blocks SQL translation of the enclosing expression.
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
                        // If the formula's SQL where tree cannot be obtained, only this identifier
                        // becomes untranslatable; the call does not fail.
                        try {
                            sqlWhere = jetUFormula.getSqlWhere();
                        } catch (Exception e) {
                            return null;
                        }
                        String sql = getSqlStringOfNode(jetUFormula, sqlWhere, params, universe, conn, supportInfo);
                        return sql;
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
        // One operand that cannot be translated makes this subtree null, and that null travels up
        // to the root, so a formula is either rendered completely as SQL or not at all.
        if (s1 == null || s2 == null) {
            return null;
        }
        // The right child is written first and the left child second, so a node whose right child
        // renders "a" and left child renders "b" under attribute 1 yields "(a - b)"; swapping the
        // two appends would reverse every -, /, < and > in the output.
        return new StringBuffer().append("(").append(s2).append(op).append(s1).append(")").toString();
    }

    /**
     * Resolves the tables of this query against the universe.<p>
     */
    private void resolveTables(JetUUniverse univ) {
        if (univ == null) {
            return;
        }
        
        Vector connections = getDatabase().getConnections();
        if (connections == null) {
            return;
        }

        if (connections.size() <= 0) {
            return;
        }

        JetUTableView utab;
        // The loop runs backwards so that removing entry i leaves the indexes of entries not yet
        // visited unchanged. With checkId set, bad entries stay in place and are only reported in
        // errors.
        for (int i = vTables.size() - 1; i >= 0; --i) {
            PsqlTable psTab = (PsqlTable) vTables.elementAt(i);
            if (psTab == null) {
                // 错误索引报告
                errors += JResource.getMessage("CAT_PSQL_2",
                                new Object[]{String.valueOf(i), getMappingName()}) + "\n";
                if (!checkId) {
                    vTables.removeElementAt(i);
                    // The table name is null here, and that null is what the error message for
                    // each dropped column then shows.
                    removeColumnsOfTable(i, null);
                }
                if (log.isErrorEnabled()) {
                    ((Category) log).error(JResource.getMessage("CAT_PSQL_2", new Object[]{String.valueOf(i), getMappingName()}));
                }
            } else {
                // The table is looked up by mapping name through the connection field, not through
                // univ.
                utab = connection.GetTableOrViewByResourceName(psTab.getMappingName());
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
                    psTab.setName(utab.getTableName());
                    psTab.qualifier = utab.getQualifier();
                    psTab.owner = utab.getOwner();
                    psTab.setShowMappingName(isShowMappingName());
                    psTab.setDataObj(utab.getConnection());

                    Vector uflds = utab.getFields();
                    if (uflds != null) {
                        int fldCount = uflds.size();
                        // The column list is rebuilt from the universe fields on every pass, so
                        // resolving twice does not duplicate columns.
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
        // A table is kept only if some select column refers to that same table object; the
        // comparison is by identity, not by name. refreshAfterTableRemoval runs only when at least
        // one table was removed.
        for (int i = vTables.size() - 1; i >= 0; --i) {
            psTab = (PsqlTable) vTables.elementAt(i);
            int k;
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
            refreshAfterTableRemoval();
        }

        return bRet;
    }

    /**
     * Adds a formula to the query.<p>
    
     */
    public RptPsqlFormulaColumn addUFormulaEntity(JetUFormula formula) {
        // A null formula returns null and leaves the query unchanged.
        if (formula == null) {
            return null;
        }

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
                // Tables are matched by qualifier, owner and name, so a table already present is
                // not added a second time.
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
        // The formula column is added before its references are walked. A referenced formula that
        // refers back to this one then finds it in vSelCols, and the recursion stops.
        vSelCols.addElement(psFormuCol);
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
                // A field is added only when no select column already carries "table.field" as its
                // database column name.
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

        changed = true;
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
        // The method returns null even after a successful merge, so its result cannot signal
        // success.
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

        String critTxt = null;

        // Search condition data in the local side also.
        if (cn == null) {
            // resolve maping names
            if (formulaFields != null && uFormuFld2psFormu != null && deploys != null) {
                critTxt = FileQuery.getResolvedStatement(crit, formulaFields, uFormuFld2psFormu, spaces, deploys, universe, dataSourceName, connection, getSupportInfo(), sqlMapInfo);
            } else {
                critTxt = resolveStatement(crit);
            }
        } else {
            // The local part of the condition accumulates in conditionText across calls, each part
            // wrapped in parentheses and joined with " && ". Only the server part goes into buf.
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

        // Each condition is wrapped in parentheses and joined with " AND "; after a previous
        // condition, "x>1" appends " AND (x>1)". The method returns true only when buf grew.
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
        // The method works on a copy of vTables, and each table leaves that copy once it is
        // picked. The joined list therefore has no duplicates and follows the order of the select
        // columns.
        Vector left = (Vector) vTables.clone();
        Vector joined = new Vector();

        for (int i = 0, size = vSelCols.size(); i < size; i++) {
            psSelCol = (PsqlSelColumn) vSelCols.elementAt(i);
            if (psSelCol != null) {
                if (psSelCol.isCompCol()) {
                    jetFormu = getDatabase().getFormulaByResourceName(
                            psSelCol.getName());
                    if (jetFormu != null) {
                        Vector refTabs = RptPsqlTools.getRefTablesOfFormula(universe, jetFormu);
                        psTab = null;
                        for (int k = 0, cnt = refTabs.size(); k < cnt; k++) {
                            jetTab = (JetUTableView) refTabs.elementAt(k);
                            psTab = getTableByUTable(jetTab);
                            // Formula columns contribute every table the formula refers to that is
                            // still unpicked.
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
        if (outer) {
            return left;
        } else {
            return joined;
        }
    }

    public String resolveMappingNames(String sql) {

        JetUJdbcSupportInfo supportInfo = getSupportInfo();

        return FileQuery.getResolvedStatement(sql, formulaFields, universe, dataSourceName, connection, supportInfo, sqlMapInfo);
    }

    private void resolveParamValue(Object owner, Object paramObj, JetUParameter uParam) {
        if (owner == null) {
            return;
        }

        if (owner instanceof MappingName) {
            if (paramObj != null && paramObj instanceof jet.formula.ParamDesc) {
                ((MappingName) owner).paramVal = getValueOfRptParameter(((jet.formula.ParamDesc) paramObj).type,
                        ((jet.formula.ParamDesc) paramObj).getValue(), universe, connection,
                        ((MappingName) owner).isSqlParam, getSupportInfo());


                // localId is cleared only when a value could be rendered; a null value leaves it
                // as it was.
                if (((MappingName) owner).paramVal != null) {
                    ((MappingName) owner).localId = false;
                }
            } else {
                ((MappingName) owner).paramVal = getValueOfRptParameter(uParam.type.get(),
                        uParam.getValue(), universe, connection,
                        ((MappingName) owner).isSqlParam, getSupportInfo());

                if (((MappingName) owner).paramVal != null) {
                    ((MappingName) owner).localId = false;
                }
            }
        } else if (owner instanceof ValueExpressionPrimary) {
            if (paramObj != null && paramObj instanceof jet.formula.ParamDesc) {
                ((ValueExpressionPrimary) owner).paramValue = getValueOfRptParameter(((jet.formula.ParamDesc) paramObj).type,
                        ((jet.formula.ParamDesc) paramObj).getValue(), universe, connection,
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
        // The loop runs backwards so that removals keep the indexes of earlier columns valid. Each
        // formula column is rebound by name to the formula currently held in the database.
        for (int i = vSelCols.size() - 1; i >= 0; --i) {
            psSelCol = (PsqlSelColumn) vSelCols.elementAt(i);
            if (psSelCol == null) {
                continue;
            }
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
                // With checkId set, a column whose formula is missing stays in the list and is
                // only marked not resolved.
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
            // Example: removing table 2 turns index 3 into 2, while columns with index 2 are
            // reported and, unless checkId is set, removed. Iterating backwards keeps those
            // removals from skipping entries.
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
        // parsed. Each gets fresh scratch maps, while formulaFields is shared by all of them.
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
            FileQuery.parseStatement(zml, formulaFields,
                    new Hashtable(3),
                    new Hashtable(3), new Vector(3),
                    universe, dataSourceName, connection, getSupportInfo(), sqlMapInfo, rptUserName);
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
        java.util.Vector vFoundTables = findTablesByName(vTables, tRef.getCatalogName(), tRef.getSchemaName(), tRef.getTableName());
        // Exactly one of the available tables must match the catalog, schema and table name; none
        // or several raise ReloadQueryException.
        if (vFoundTables.size() == 0) {
            throw new ReloadQueryException(new StringBuffer().append("The table of '").append(tRef.getQualifiedName()).append("' does not match with a table name or ").append("alias name used in the query.").toString());
        }
        if (vFoundTables.size() > 1) {
            throw new ReloadQueryException(new StringBuffer().append("Ambiguous table defined: '").append(tRef.getQualifiedName()).append("'!").toString());
        }

        return (toolkit.db.PsqlTable) vFoundTables.elementAt(0);
    }
}
