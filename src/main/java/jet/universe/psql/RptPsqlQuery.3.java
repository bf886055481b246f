package jet.universe.psql;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.formula.SqlwNode;
import jet.universe.JetUConnection;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.util.CharBinaryFormat;

import org.apache.log4j.Category;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTBooleanFactor;
import toolkit.db.query.parser.ASTBooleanTerm;
import toolkit.db.query.parser.ASTPredicate;
import toolkit.db.query.parser.ASTSearchCondition;
import toolkit.db.query.parser.ASTTableReference;
import toolkit.db.query.parser.ASTWhereClause;
import toolkit.db.query.parser.Node;
import toolkit.db.sql.CritNode;


/**
 * Query model that resolves its tables, selected columns and formula columns against a universe
 * and its JDBC connection; the resolved flag records whether the last resolve left no errors.
 */
public class RptPsqlQuery extends PsqlQuery
    implements QueryIntf
{

    /**
     * Transient fields are skipped by Java serialization and come back as null or false after
     * deserialization, not with these initializers, so queryFields and the hashtables are null
     * until they are set again.
     */
    private transient boolean resolved = false;
    private transient JetUUniverse universe = null;
    private transient JetUJDBCConnection connection = null;
    private transient String connectionName = null;
    private transient boolean altWhereSet = false;
    private transient boolean plainWhere = false;
    private transient boolean joinsChanged = false;
    private transient boolean fieldEntitiesAdded = false;
    private transient Vector queryFields = new Vector(2);
    private transient Hashtable formulaQueryFields = new Hashtable(5);
    private transient Hashtable formulas = new Hashtable(5), formulasByName = new Hashtable(5);
    private transient Vector clonedItems = null;
    private transient CritNode dateCriteria = null;
    private transient CritNode stringCriteria = null;
    private transient String elementName = null;
    private transient JetRptPsqlQuery sourceJetQuery = null;
    String dataSourceName = "";
    private transient String ignoreCase = "";
    
    /**
     * Unlike the fields above, these four are serialized, so cached joinCnd and whereCnd survive a
     * round trip.
     */
    private String rptUserName;
    private String joinCnd = null;
    private String whereCnd = null;
    private transient JetUConnection jetConnection = null;
    private String strFormula;

    /**
     * Returns a copy resolved on its own: tables, scope groups and selected columns are copied, so
     * only the Vector-cloned expressions and the shared universe and connection objects are linked
     * to this query.
     */
    public RptPsqlQuery getCopy()
    {
        RptPsqlQuery cpy = new RptPsqlQuery();
        // Resolve first so the copy starts from resolved tables and columns.
        if(!resolved)
            resolveAll();
        cpy.ver = ver;
        cpy.sourceJetQuery = sourceJetQuery;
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
        int cnt = vTables.size();
        cpy.vTables = new Vector(cnt);
        for(int i = 0; i < cnt; i++)
        {
            PsqlTable table = (PsqlTable)vTables.elementAt(i);
            cpy.vTables.addElement(table.getCopy());
        }

        int vcnt = vSCGrps == null ? 0 : vSCGrps.size();
        for(int i = 0; i < vcnt; i++)
        {
            Vector vOrigGrp = (Vector)vSCGrps.elementAt(i);
            int ccnt = vOrigGrp == null ? 0 : vOrigGrp.size();
            // Null or empty groups are dropped, so the copy's vSCGrps may be shorter than this
            // one, or stay null.
            if(ccnt > 0)
            {
                Vector vNewGrp = new Vector(ccnt);
                for(int j = 0; j < ccnt; j++)
                {
                    // Each String[] is copied element by element so the copy's groups share no
                    // arrays with this query.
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
        // Vector.clone is shallow; the copy holds the same expression elements.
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
        cpy.connection = connection;
        cpy.connectionName = connectionName;
        cpy.queryFields = (Vector)queryFields.clone();
        // The copy's queryFields lists this source query after the copied entries.
        cpy.queryFields.addElement(this);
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
            // Null and unresolved joins are left out of the copy.
            if(psqlJoin != null && !psqlJoin.isNotResolved())
                cpy.vPsqlJoin.addElement(psqlJoin.getCopy());
        }

        // Formula columns are resolved before the joins are refreshed, and refreshJoins then sets
        // the copy's resolved flag.
        cpy.resolveFormulaColumns();
        cpy.refreshJoins();
        int ucnt = vUnion.size();
        cpy.vUnion = new Vector(ucnt);
        for(int i = 0; i < ucnt; i++)
            cpy.vUnion.addElement(((PsqlUnion)vUnion.elementAt(i)).getCopy());

        cpy.ignoreCase = ignoreCase;
        return cpy;
    }

    /**
     * Type names compare case-insensitively; unknown types fall back to toString. For a null value
     * only "string" is formatted, and every other type, dates included, returns toString without
     * the DbDateTime cast.
     */
    public static String getValueOfRptParameter(String paramType, DbValue dbValue, JetUUniverse universe, JetUJDBCConnection connection, boolean planA, JetUJdbcSupportInfo supportObj)
    {
        if(dbValue.bNull)
        {
            if(paramType.equalsIgnoreCase("string"))
            {
                CharBinaryFormat charBinFmt = new CharBinaryFormat("XX");
                String str = charBinFmt.format(dbValue);
                // planA returns the formatted text unchanged; otherwise it goes through
                // convertStringString.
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
        // Date, time and datetime values must be DbDateTime, or the cast throws, and connection
        // must be non-null for its format.
        if(paramType.equalsIgnoreCase("date"))
            return convertDateString(((DbDateTime)dbValue).toFormatString(connection.getDateFormat()), universe, connection, supportObj);
        if(paramType.equalsIgnoreCase("time"))
            return convertDateString(((DbDateTime)dbValue).toFormatString(connection.getTimeFormat()), universe, connection, supportObj);
        if(paramType.equalsIgnoreCase("datetime"))
            return convertDateString(((DbDateTime)dbValue).toFormatString(connection.getTimestampFormat()), universe, connection, supportObj);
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

    /**
     * When resolving still fails and a source object exists, that source object is returned as it
     * is; a new object is built only otherwise.
     */
    public JetObject createJetObject()
    {
        resolveAll();
        if((!isResolved()) && sourceJetQuery != null)
            return sourceJetQuery;
        JetRptPsqlQuery newObject = new JetRptPsqlQuery();
        newObject.mappingName.set(mappingName);
        // The connection name is only set when a connection is known.
        if(connection != null)
            newObject.connection.set(connection.getResourceName());
        newObject.initFromPsqlQuery(this);
        return newObject;
    }

    // Rebuilds the expression text of a search condition from its terms and factors.
    private static final String rebuildExpression(ASTSearchCondition node) throws ReloadQueryException
    {
        // The old expression only sizes the buffer, but it must be non-null or length() throws.
        StringBuffer sb = new StringBuffer(node.getExpression().length());
        ASTBooleanTerm termChild = null;
        ASTBooleanFactor factorChild = null;
        int termCount = node.jjtGetNumChildren();
        // Terms are joined with OR and the factors inside a term with AND, so terms [a] and [b, c]
        // give "a OR b AND c".
        for(int i = 0; i < termCount; i++)
        {
            termChild = (ASTBooleanTerm)node.jjtGetChild(i);
            int childCount = termChild.jjtGetNumChildren();
            for(int j = 0; j < childCount; j++)
            {
                factorChild = (ASTBooleanFactor)termChild.jjtGetChild(j);
                if(factorChild.getPrefix() != null)
                    sb.append(factorChild.getPrefix()).append(' ');
                if(factorChild.jjtGetNumChildren() == 0)
                {
                    sb.append(factorChild.getBody());
                } else
                {
                    Node sysNode = factorChild.jjtGetChild(0);
                    if(sysNode instanceof ASTSearchCondition)
                    {
                        // Nested conditions are rebuilt first, their factor body is updated, and
                        // they are wrapped in parentheses.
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
        // An empty rebuild is stored as null, not as an empty string.
        if(expr.length() == 0)
            expr = null;
        node.setExpression(expr);
        node.updateImage();
        return expr;
    }

    /**
     * Drops joins whose from or to table is no longer in vTables and re-stores the table indexes
     * of the rest.
     */
    private void pruneJoins()
    {
        Vector vJoins = getPsqlJoinsVector();
        // Iterates backwards so removing an element does not skip the next one.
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

    /**
     * An explicitly set connection wins; otherwise the last table whose table view has a
     * connection; otherwise the universe's connection, or null when there is no universe.
     */
    public JetUJDBCConnection getUJDBCConnection()
    {
        if(connection != null)
            return connection;
        JetUJDBCConnection retVal = null;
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

        if(universe != null)
            retVal = (JetUJDBCConnection)getDatabase().getConnection();

        return retVal;
    }

    /**
     * Returns true when the protocol check passes, when getSqlWhere throws, or when no SQL string
     * can be built; a null or constant formula gives false. Non-constant formulas also leave their
     * SQL in strFormula.
     */
    public boolean getLocalId(JetUFormula formula)
    {
        
        if(isMirevoObjProtocal())
            return true;
        boolean retVal = false;
        SqlwNode sqlWhere = null;
        if(formula != null)
        {
            if(formula.isConstant())
            {
                // A constant formula only records its referenced parameters in formulaQueryFields,
                // with an empty string as the value; universe must be set.
                Vector parameters = formula.getRefParamFld();
                for(int i = 0; i < parameters.size(); i++)
                {
                    String qualifiedParamName = (String)parameters.elementAt(i);
                    formulaQueryFields.put(universe.getResourceByName(qualifiedParamName), "");
                }

                retVal = false;
            } else
            {
	            try
	            {
	                sqlWhere = formula.getSqlWhere();
	            }
	            catch(Exception e)
	            {
	                return true;
	            }
	            strFormula = RptPsqlQuery.getSqlStringOfNode(formula, sqlWhere, null, universe, connection, getSupportInfo(), rptUserName);
            	if(strFormula == null)
                    retVal = true;
            }
        }
        return retVal;
    }

    /**
     * A column referenced by a formula column cannot be removed; null always can.
     */
    public boolean canRemove(PsqlSelColumn selCol)
    {
        if(selCol == null)
            return true;
        Vector formulaCols = getRefSelColsOfFmlCols();
        if(formulaCols.contains(selCol))
            return false;
        else
            return true;
    }

    public void setAltWhereClause(String newAltWhereClause)
    {
        // The flags are set before the superclass stores the clause.
        altWhereSet = true;
        plainWhere = false;
        super.setAltWhereClause(newAltWhereClause);
    }

    /**
     * Expects the search condition as the first child. Predicates with null parameters are removed
     * first; if the where clause is then left without children it is removed from its parent,
     * otherwise the condition is refreshed.
     */
    private final void applyWhereClause(ASTWhereClause parent) throws ReloadQueryException
    {
        ASTSearchCondition searchCondition = (ASTSearchCondition)parent.jjtGetChild(0);
        removeNullParamPredicates(searchCondition);
        if (parent.jjtGetNumChildren() == 0) {
        	parent.jjtGetParent().jjtRemoveChild(parent);
        } else{
            refreshSearchCondition(searchCondition);
        }
    }

    public Hashtable getFormulaValuePairs()
    {
        // Returns the internal table itself, so changes by the caller show here.
        return formulasByName;
    }

    /**
     * Iterates backwards because unresolved columns may be removed. With checkId set, failed
     * columns are kept and only marked unresolved, except a version above 0 column that also fails
     * its real-name lookup, which is always removed.
     */
    private void resolveFormulaColumns()
    {
        for(int i = vSelCols.size() - 1; i >= 0; i--)
        {
            PsqlSelColumn psqlSelCol = (PsqlSelColumn)vSelCols.elementAt(i);
            if(psqlSelCol == null)
                continue;
            if(psqlSelCol.isCompCol())
            {
                // A computed column without an expression is taken as a formula named by the
                // column and turned into a formula column that keeps the mapping name and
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
                        errors += (new StringBuffer()).append(jet.JResource.getMessage("CAT_PSQL_4", psqlSelCol.getName())).append("\n").toString();
                        if(!checkId)
                            vSelCols.removeElementAt(i);
                        psqlSelCol.setNotResolved();
                        if(log.isErrorEnabled()) ((Category)log).error(jet.JResource.getMessage("CAT_PSQL_4", psqlSelCol.getName()));
                    }
                }
                continue;
            }
            if(psqlSelCol.table == null)
            {
                // The stored index is trusted only if the table there carries the expected name:
                // the mapping name from version 1 on, the real name in version 0.
                if(psqlSelCol.tableIndex < vTables.size())
                {
                    psqlSelCol.table = (PsqlTable)vTables.elementAt(psqlSelCol.tableIndex);
                    String refName = ver >= 1 ? psqlSelCol.table.getMappingName() : psqlSelCol.table.getName();
                    if(!refName.equals(psqlSelCol.getTableName()))
                        psqlSelCol.table = null;
                }
                // Only version 0 falls back to a lookup by names.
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
            // From version 1 on, columns are matched by super mapping name, else by real name.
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
            if(checkId)
            {
                errors += (new StringBuffer()).append(jet.JResource.getMessage("CAT_PSQL_6", new Object[] {
                    psqlSelCol.getMappingName(), psqlSelCol.table.getMappingName() != null ? psqlSelCol.table.getMappingName() : psqlSelCol.table.getName()
                })).append("\n").toString();
                psqlSelCol.setNotResolved();
                continue;
            }
            // In version 0 a missing column is left in place without an error when checkId is off.
            if(ver <= 0)
                continue;
            // Version above 0 retries by real name before giving up.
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

        // resolved is true only when no resolve errors are recorded.
        if(getResolveErrors() != null)
            resolved = false;
        else
            resolved = true;
    }

    /**
     * Exactly one table view must match the three-part name; zero or several throw. jetConnection
     * must be set. An alias becomes the correlation name.
     */
    private final PsqlTable resolveTable(ASTTableReference tableReference) throws ReloadQueryException
    {
        PsqlTable retVal = null;
        Vector tableViews = jetConnection.getTableViewsBy3PartName(tableReference.getCatalogName(), tableReference.getSchemaName(), tableReference.getTableName(), 15);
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
        // Support types 1 and 2 concatenate with " + "; every other type uses " || ".
        int supportType = isWhichDB(supportObj);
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
        // This method only recomputes while the cached value is null; once set, the same text is
        // returned.
        if(joinCnd == null)
            getRawWhereClauseString(true, true);
        return joinCnd;
    }

    public String getWhereCnd()
    {
        if(whereCnd == null)
            getRawWhereClauseString(true, true);
        return whereCnd;
    }

    public static String getSqlStringOfFormula(JetUFormula formula, Hashtable objSets, JetUUniverse universe, JetUJDBCConnection connection, JetUJdbcSupportInfo supportObj)
    {
    	SqlwNode sqlWhere = null;
        String retVal = null;
        if(formula.isConstant())
            retVal = getSqlStringOfNode(formula, sqlWhere, objSets, universe, connection, supportObj);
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
            retVal = getSqlStringOfNode(formula, sqlWhere, objSets, universe, connection, supportObj);
        }
        if(retVal == null)
            retVal = (new StringBuffer()).append("@").append(formula.getResourceName()).toString();
        
        return retVal;
    }

}
