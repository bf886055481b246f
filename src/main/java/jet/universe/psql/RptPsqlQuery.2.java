package jet.universe.psql;

import com.mirevo.jdbc.model.ParameterDesc;
import com.mirevo.jdbc.obj.ObjectConnection;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUTableView;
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
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTBooleanFactor;
import toolkit.db.query.parser.ASTBooleanTerm;
import toolkit.db.query.parser.ASTColumnReference;
import toolkit.db.query.parser.ASTExplicitBoolean;
import toolkit.db.query.parser.ASTPredicate;
import toolkit.db.query.parser.ASTSearchCondition;
import toolkit.db.query.parser.ASTWhereClause;
import toolkit.db.query.parser.Node;
import toolkit.db.query.parser.SimpleNode;
import toolkit.db.sql.CritNode;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf
{

    private transient		boolean bParsed		 				= false;
    private transient       boolean bResolved						= false;
    private transient		boolean bParamsEnabled					= false;
    private transient		boolean bParamsLoaded					= false;
    private transient    	Vector vMergedQueries		 			= new Vector(2);
    private transient    	Hashtable paramDefaults			 		= new Hashtable(5);
    private transient    	Hashtable formulas	 					= new Hashtable(5);
    private transient    	Hashtable formulasByName	 			= new Hashtable(5);
    private transient    	Hashtable formulaEntities	 			= new Hashtable(5);
    private transient    	Hashtable columnMap					 	= new Hashtable(5);
    private transient    	Hashtable tableMap 						= null;
    private transient 		Hashtable paramMap 						= null;
    private transient    	Vector vCache	 						= null;
    private transient 		Vector vLinks	 						= null;
    private transient		CritNode whereCrit 						= null;
    private transient		CritNode havingCrit 					= null;
    private transient 		CritNode filterCrit		 				= null;
    private transient 		CritNode userCrit			 			= null;
    private transient 		CritNode mergedCrit						= null;
    private transient    	JetUUniverse universe					= null;
    private transient    	JetUJDBCConnection ujdbcConnection		= null;
    private transient    	JetRptPsqlQuery rptQuery 				= null;
    private transient    	String strText			 				= "";
    private    				String strExtraNameChar					= DbTools.sExtraNameChar;
    private    				String strQuoteChar						= DbTools.sQuoteChar;
    private    				String strExtraKeywords					= DbTools.strExtraKeywords;
    private transient    	Hashtable tableParamBindings			= new Hashtable();
    private transient    	Hashtable queryCache					= new Hashtable();
    private transient    	Vector vFromTables 						= null;
    private transient    	Vector extWhere 						= null;
    private transient    	HashVector selColumns 					= null;
    private    				String strFormula;
   
    private final int V_POS 								= 2;

        
    public String getFormulaString() 
    {
        return strFormula; 		      
    }
    
    /**
     * whereClause must not be null. When it is empty, no WHERE part is written.
     */
    public String getUnionQueryString(boolean nlBeforeWhereAndOrderBy, String whereClause)
    {
        // Quoting settings are refreshed from the live connection so identifiers follow the
        // current database's rules. Without a connection the stored defaults are used.
        if(ujdbcConnection != null)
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
        // Only outer joins and self joins need explicit JOIN syntax. The remaining tables are
        // listed plainly and are joined through the WHERE clause.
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
        // The comma is written only when both lists are non-empty, so the FROM list never starts
        // with a comma.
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
    
    /**
     * Drops references and empties the caches. isMergedQueries reads vMergedQueries without a null
     * check, so it must not be called after this.
     */
    public void clearMem()
    {
        universe				  	= null;
        ujdbcConnection			  	= null;
        rptQuery					= null;
        whereCrit  					= null;
        havingCrit  				= null;
        filterCrit		  			= null;
        userCrit			  		= null;
        mergedCrit					= null;
        if(vMergedQueries != null)
        {
            vMergedQueries.removeAllElements();
            vMergedQueries  = null;
        }
        if(paramDefaults != null)
        {
            paramDefaults.clear();
            paramDefaults  = null;
        }
        if(formulas != null)
        {
            formulas.clear();
            formulas  = null;
        }
        if(formulasByName != null)
        {
            formulasByName.clear();
            formulasByName  = null;
        }
        if(formulaEntities != null)
        {
            formulaEntities.clear();
            formulaEntities  = null;
        }
        if(tableParamBindings != null)
        {
            tableParamBindings.clear();
            tableParamBindings  = null;
        }
        if(queryCache != null)
        {
            queryCache.clear();
            queryCache  = null;
        }
    }

    /**
     * Flattens the WHERE tree into extWhere as a list of groups. Each group is a Vector of built
     * predicates, and a parenthesised sub-condition without a postfix gets a group of its own.
     * extWhere must already hold a Vector before this is called.
     */
    private final void collectExtWhere(ASTSearchCondition a) throws ReloadQueryException
    {
        // descend through single-child wrappers down to the first condition with several terms
        for (Node n  = a;;)
        {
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
        
        // Each boolean term (an OR branch) opens a new group. Its factors are collected into that
        // group in order.
        for (int k  = 0; k < sNode.jjtGetNumChildren(); k++)
        {
            Vector array  = new Vector();
            extWhere.addElement((Object)array);
            simpleNode1  = (ASTBooleanTerm)sNode.jjtGetChild(k);
            for (int s  = 0; s < simpleNode1.jjtGetNumChildren(); s++)
            {
                ASTBenode  = (ASTBooleanFactor)simpleNode1.jjtGetChild(s);
                newnode  = ASTBenode.jjtGetChild(0);
                // Plain predicates and explicit booleans stay in the current group. So does a
                // parenthesised condition carrying a postfix, which is kept as a single predicate.
                if ((newnode instanceof ASTExplicitBoolean) || (newnode instanceof ASTPredicate) || ((newnode instanceof ASTSearchCondition) && (ASTBenode.getPostfix() != null)))
                    array.addElement((Object)buildPredicate(ASTBenode, newnode, connectorFor(ASTBenode, V_POS - 1)));
                else if ((newnode instanceof ASTSearchCondition) && (ASTBenode.getPostfix() == null))
                {
                    // An unqualified nested condition is expanded one level into its own group.
                    // Its factors use depth V_POS (2) because they sit one search condition
                    // deeper.
                    Vector array1  = new Vector();
                    extWhere.addElement((Object)array1);
                    SimpleNode SNode3  = (ASTSearchCondition)newnode;
                    for (int n  = 0; n < SNode3.jjtGetNumChildren(); n++)
                    {
                        SimpleNode SNode2  = (ASTBooleanTerm)SNode3.jjtGetChild(n);
                        for (int n2  = 0; n2 < SNode2.jjtGetNumChildren(); n2++)
                        {
                            ASTBooleanFactor ASTBenode2  = (ASTBooleanFactor)SNode2.jjtGetChild(n2);
                            Node newnode2  = ASTBenode2.jjtGetChild(0);
                            array1.addElement((Object)buildPredicate(ASTBenode2, newnode2, connectorFor(ASTBenode2, V_POS)));
                        }
                    }
                    // Factors of the same term that come after the nested group go into a fresh
                    // group, so the original order of groups matches the text.
                    array  = new Vector();
                    extWhere.addElement((Object)array);
                }
                else
                    throw new ReloadQueryException("Unexpected node '" + newnode.getClass().getName() + "' in search condition!");
            }
        }


        // Runs backwards so that removing an empty group does not shift the indexes still to be
        // checked. Empty groups come from a term that starts or ends with a nested condition.
        for (int k  = extWhere.size() - 1; k >= 0; k--)
            if (((Vector)extWhere.elementAt(k)).size() == 0)
                extWhere.removeElementAt(k);
    }

    
    // Returns the logical connector (AND/OR, optionally NOT) that follows the given factor.
    private static final String connectorFor(ASTBooleanFactor m, int n) throws ReloadQueryException
    {
        Node node  = null;
        Node newnode  = null;
        Node newnode3  = null;
        int i  = 0;
        for (newnode  = m; ; newnode  = node)
        {
            // The last factor of the whole clause is joined with AND to anything appended after
            // it.
            if ((newnode instanceof ASTWhereClause))
                return "AND";
            node  = newnode.jjtGetParent();
            i  = node.jjtIndexOf(newnode);
            if (i < node.jjtGetNumChildren() - 1)
            {
                // At depth 1 the next sibling is looked at too. If it is an unqualified
                // parenthesised group, its prefix is carried over as " NOT", because that group is
                // emitted as a separate list.
                if (n == 1)
                {
                    if ((node instanceof ASTSearchCondition))
                    {
                        // A child of a search condition is a boolean term, so its first factor's
                        // first child is the node that follows.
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

            // Crossing a search condition without returning lowers the depth. The last predicate
            // of a nested group therefore takes the connector that follows the group.
            if ((node instanceof ASTSearchCondition))
                n--;
        }
    }
    
    public boolean isMergedQueries()
    {
        if(vMergedQueries.size() > 0)
            return true;
        return false;
    }
    
    /**
     * Fills tableParamBindings with one entry per table, including tables without parameters. It
     * also records in paramDefaults the first default seen for each bound parameter. Any failure
     * is logged and swallowed, which can leave the bindings only partly filled.
     */
    private void loadTableParameters() 
    {
        if (ujdbcConnection != null) 
        {
            try 
            {
                Connection connection = null;
                String objName = "";
                String objParamName = "";
                // The connection is read before connecting. A connection opened here is closed
                // again at the end, so the caller's connection state is left as it was.
                connection = ujdbcConnection.getConnection();
                if (!ujdbcConnection.isConnecting())
                    ujdbcConnection.connect();
                Connection stmt = ujdbcConnection.getConnection();
                Vector parameterIdentifiers = ujdbcConnection.getDatabase().getParameters();
                JetUParameter parameterIdentifier = null;
                Hashtable pids = new Hashtable();
                int i = 0, n = parameterIdentifiers.size();
                for (; i < n; i++) 
                {
                    parameterIdentifier = (JetUParameter) parameterIdentifiers.elementAt(i);
                    objName = parameterIdentifier.objName.get();
                    objParamName = parameterIdentifier.objParamName.get();
                    // Parameters are keyed as "objName.objParamName". Entries with an empty or
                    // null name part can never be matched and are left out.
                    if (objName != null && objName.length() > 0 && objParamName != null && objParamName.length() > 0)
                        pids.put(objName + "." + objParamName, parameterIdentifier);
                }
                int t = 0, x = 0;
                JetUTableView table = null;
                Vector params = null;
                PsqlTable psqlTable = null;
                int vTablesSize = vTables.size();
                tableParamBindings.clear();
                Vector allFKs = new Vector();
                for (; t < vTablesSize; t++) 
                {
                    psqlTable = (PsqlTable) vTables.elementAt(t);
                    table = ujdbcConnection.GetTableByResourceName(psqlTable.getMappingName());
                    params = ((ObjectConnection) stmt).getTableParameters(psqlTable.getName());
                    ParameterDesc parameterDesc = null;
                    int length = (params == null) ? 0 : params.size();
                    for (x = 0; x < length; x++) 
                    {
                        parameterDesc = (ParameterDesc) params.elementAt(x);
                        // A table with no links is matched by "tableName.paramName"; a linked
                        // table asks its own bind list.
                        if (table.isEmptyLinks())
                            parameterIdentifier = (JetUParameter) pids.get(psqlTable.getName() + "." + parameterDesc.name);
                        else
                            parameterIdentifier = table.getBindParameter(parameterDesc.name);
                        // The first table that binds a parameter sets its default. A null default
                        // is stored as "".
                        if (parameterIdentifier != null && paramDefaults.get(parameterIdentifier) == null) 
                        {
                            String v1 = parameterDesc.defaultValue == null ? "" : parameterDesc.defaultValue.toString();
                            paramDefaults.put(parameterIdentifier, v1 == null ? "" : v1);
                        }
                        if (parameterIdentifier != null) 
                        {
                            Object[] identifier = new Object[2];
                            identifier[0] = parameterIdentifier;
                            identifier[1] = parameterDesc.name;
                            allFKs.addElement(identifier);
                            
                        }
                    }
                    Object[] envs = toBindingArray(allFKs);
                    tableParamBindings.put(psqlTable.getName(), envs);
                    // allFKs is reused for the next table, so it is emptied once that table's
                    // bindings are stored.
                    allFKs.removeAllElements();
                }//for t;
                if (connection == null) {
                    ujdbcConnection.disconnect();
                }
            } catch (Throwable ex) {
                if (log.isErrorEnabled()) {
                    ((Category) log).error("", ex);
                }
            }
        }
    }    
    
    /**
     * Resolves a SELECT column against every FROM table that matches its qualifiers, comparing
     * names without regard to case. No match, or a match in more than one column, raises
     * ReloadQueryException.
     */
    private final void addSelColumn(ASTColumnReference sColId, String pColId) throws ReloadQueryException 
    {
        Object psqlTableObject 				= null;
        Vector pRslt 		   				= findTables(vFromTables, sColId.getCatalogName(), sColId.getSchemaName(), sColId.getTableName());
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

        // With pColId given, the column becomes a computed column named pColId whose expression is
        // the qualified reference.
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
            _vc = createSelColumn((PsqlTable) psqlTableObject, (PsqlColumn) colsVectorValue);
        }
        _mappingName = _vc.getMappingName();
        // The key is upper-cased, so selected columns are looked up by mapping name without regard
        // to case.
        selColumns.put(_mappingName.toUpperCase(), _vc);
    }

    /**
     * Builds the criteria grid. Conditions in the same row index across selected columns are
     * ANDed, and rows are ORed. With column A = {"=1", "=2"} and B = {">5"}, the result is "(A =1)
     * AND (B >5) OR (A =2)". This also sets the ujdbcConnection field as a side effect.
     */
    private String buildConditionString(Vector userValues, boolean newLineBetweenCriteria) 
    {
        ujdbcConnection = getUJDBCConnection();
        if (ujdbcConnection != null) 
        {
            strExtraNameChar = getSupportInfo().getExtraNameChar();
            strQuoteChar     = getSupportInfo().getQuoteChar();
            strExtraKeywords = getSupportInfo().getExtraKeywords();
        }

        StringBuffer sbCriteria = new StringBuffer("");
        StringBuffer sb 		= new StringBuffer("");
        // Only the first 30 condition rows are read; conditions beyond that are ignored.
        int MAX_CRIT_LENGTH 	= 30;
        int selColumnSize = 0;
        PsqlTable tempPTable;
        boolean firstRow = true, firstCol;
        Vector conditionsVector;
        String condition;
        int colStart = 0, colEnd;
        String colReal;
        PsqlSelColumn _vc = null;
        // Null-parameter skipping applies only when parameters are enabled and loaded, the ignore
        // option is on, and user values were supplied.
        boolean checkNullValues 		= bParamsEnabled&&bIgnorePredicateIfParamIsNull&&bParamsLoaded && userValues != null 	&& userValues.size() != 0;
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
                    // A predicate that refers to a parameter whose user value is null is left out,
                    // rather than emitted with a null comparison.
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
                    // The table qualifier is added only when a connection is available to supply
                    // the naming pattern.
                    if (tempPTable != null && ujdbcConnection != null) 
                    {
                        sb.append(tempPTable.getQaulifiedNameCorr(ujdbcConnection.getQualifiedNamePattern(), strExtraNameChar, strQuoteChar, strExtraKeywords, sqlMapInfo));
                        sb.append(".");
                    }
                    if (_vc instanceof RptPsqlFormulaColumn) 
                    {
                        // Formula columns are written with an "@" prefix instead of a table column
                        // name.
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
                            // Mapping names in the computed expression are resolved to database
                            // names before the condition is appended.
                            sb.append(resolveMappingNames(colReal) + " ");
                        }
                    }
                    sb.append(condition);
                    sb.append(")");
                }
            }
            // A row whose conditions were all blank or skipped adds nothing and no OR.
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
    
}
