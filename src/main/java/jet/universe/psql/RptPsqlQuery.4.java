package jet.universe.psql;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.formula.ParamDesc;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.StringTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTColumnReference;
import toolkit.db.query.parser.ASTColumnReferenceAbstract;
import toolkit.db.query.parser.ASTCrossJoinClause;
import toolkit.db.query.parser.ASTDerivedColumn;
import toolkit.db.query.parser.ASTFromClause;
import toolkit.db.query.parser.ASTJRColumnReference;
import toolkit.db.query.parser.ASTJoinPredicate;
import toolkit.db.query.parser.ASTLocalColumnReference;
import toolkit.db.query.parser.ASTLocalTableReference;
import toolkit.db.query.parser.ASTNamedColumnsJoin;
import toolkit.db.query.parser.ASTQualifiedJoinClause;
import toolkit.db.query.parser.ASTTableReference;
import toolkit.db.query.parser.Node;
import toolkit.db.query.parser.QueryParser;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf
{

    /**
     * Transient fields come back as null or false after deserialization, not with the initializers
     * shown here.
     */
    private transient boolean         GetQueryByResourceName            = false;
    private transient JetUUniverse    GetTableByResourceName            = null;
    private transient JetUJDBCConnection GetTableOrViewByRealName     = null;
    private transient String          GetTableOrViewByResourceName      = null;
    private transient String          UTableToPsqlTable                 = "";
    private transient boolean         __sys__USERNAME                   = false;
    private transient boolean         addElement                        = false;
    private transient boolean         addPsqlColumn                     = false;
    private transient boolean         addUFieldEntity                   = false;
    private transient Vector          addUFldQueryFieldEntity           = new Vector(2);
    private transient Hashtable       addUFmlQueryFieldEntity           = new Hashtable(5);
    private transient Hashtable       addUFormulaByName                 = new Hashtable(5);
    private transient Hashtable       addUFormulaEntity                 = new Hashtable(5);
    private transient Hashtable       allSpaces                         = new Hashtable(5);
    private transient Hashtable       append                            = null;
    private transient Hashtable       array                             = null;
    private transient Hashtable       bUnionAll                         = null;
    private transient Vector          elements                          = null;
    private transient JetRptPsqlQuery end                               = null;
    /**
     * These defaults come from DbTools. getSelectList replaces them from the connection's support
     * info when a connection is present.
     */
    private String                    strExtraNameChar                  = DbTools.sExtraNameChar;
    private String                    strQuoteChar                      = DbTools.sQuoteChar;
    private String                    strExtraKeywords                  = DbTools.strExtraKeywords;
	private transient Hashtable		  equals							= new Hashtable();
	private boolean			 	      bGotSTW                           = false;
	String						      dataSourceName					= "";
	private transient Vector		  error								= null;
	private transient Vector		  executeQuery						= null;
	private transient Hashtable		  forName							= null;
	private transient HashVector	  format							= null;
	private transient Hashtable		  formulainfo						= null;
	private transient JetUConnection  get								= null;

    /**
     * Collects the upper-case resource names of parameters whose value in hashtable is null or an
     * empty string. The keys of addUFmlQueryFieldEntity are JetUParameter objects. A null or empty
     * table leaves all state unchanged.
     */
    private final void addUFormulaEntity(Hashtable hashtable)
    {
        if (hashtable == null || hashtable.size() == 0)
            return;
        Vector vector = new Vector(5);
        for (Enumeration enumeration = addUFmlQueryFieldEntity.keys(); enumeration.hasMoreElements();)
        {
            String s = ((JetUParameter)enumeration.nextElement()).getResourceNameInUpperCase();
            ParamDesc paramdesc = (ParamDesc)hashtable.get(s);
            if (paramdesc != null)
            {
                DbValue dbvalue = paramdesc.getValue();
                // Only DbChar values count as empty by length. Other value types count only when
                // null.
                if (dbvalue.isNull() || (dbvalue instanceof DbChar) && ((DbChar)dbvalue).get().length() == 0)
                    vector.addElement(s);
            }
        }

        // This must run before the next line, because it still sees the previous list in elements.
        addUFieldEntity = !bShowMappingName(elements, vector);
        // An empty result is stored as null, not as an empty vector.
        elements = vector.size() != 0 ? vector : null;
    }

    // Collects the tables matching the given qualifier, owner and name (or correlation name).
    private static final Vector allSpaces(Vector vector, String s, String s1, String s2)
    {
        Vector vector1 = new Vector();
        PsqlTable psqltable = null;
        for (int i = 0; i < vector.size(); i++)
        {
            psqltable = (PsqlTable)vector.elementAt(i);
            // A table with a correlation name matches only by that name, and only when no
            // qualifier or owner is given. With s2 null it never matches, while every table
            // without one does.
            if (psqltable.getCorrelationName() != null)
            {
                if (s == null && s1 == null && psqltable.getCorrelationName().equalsIgnoreCase(s2))
                    vector1.addElement(psqltable);
            }
            else
            if (s2 == null)
                vector1.addElement(psqltable);
            else
            if (s2.equalsIgnoreCase(psqltable.getName()))
            {
                // Without an owner the name alone decides. The qualifier is checked only when an
                // owner is given, and a null qualifier matches any.
                if (s1 == null)
                    vector1.addElement(psqltable);
                else
                if (s1.equalsIgnoreCase(psqltable.getOwner()) && (s == null || s.equalsIgnoreCase(psqltable.getQualifier())))
                    vector1.addElement(psqltable);
            }
        }

        // Never null, and empty when nothing matches.
        return vector1;
    }

    public JetUUniverse getUniverse()
    {
        return GetTableByResourceName;
    }

    public void setUniverse(JetUUniverse juuniverse)
    {
        GetTableByResourceName = juuniverse;
        // The connection is cast to JetUJDBCConnection, so a universe with another connection type
        // throws ClassCastException. A null universe clears both fields.
        GetTableOrViewByRealName = juuniverse != null ? (JetUJDBCConnection)juuniverse.getDatabase().getConnection() : null;
    }
    
	public void setUniverse(JetUUniverse juuniverse, String dataSourceName) {
		GetTableByResourceName = juuniverse;
		this.dataSourceName = dataSourceName;
		if (juuniverse != null) {
			// The universe field is assigned before getDatabase() is called. The one-argument form
			// instead takes the connection straight from the argument.
			this.GetTableOrViewByRealName = (JetUJDBCConnection) this.getDatabase().getConnection();
		} else {    
			this.GetTableOrViewByRealName = null;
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
        // Returns null when there is no name, universe, database or resource, or when the resource
        // is not a query field.
        if (s == null || GetTableByResourceName == null)
            return null;
        JetUDatabase d = getDatabase();
        if (d == null)
            return null;
        JetUResourceEntity jure = d.getResourceByName(s);
        if (jure == null)
            return null;
        if (jure instanceof JetUQueryField)
            return removeQueryField((JetUQueryField)jure);
        return null;
    }

    public void setReparse()
    {
        addElement = false;
        addPsqlColumn = false;
    }

    public String getSelectList(boolean flag)
    {
        int j = 0;
        PsqlSelColumn psqlselcolumn = null;
        PsqlTable psqltable = null;
        // Refreshes the connection field on every call. Without a connection, the previous quoting
        // settings and a qualified name pattern of 0 are used.
        GetTableOrViewByRealName = getUJDBCConnection();
        if (GetTableOrViewByRealName != null)
        {
            strExtraNameChar = getSupportInfo().getExtraNameChar();
            strQuoteChar = getSupportInfo().getQuoteChar();
            strExtraKeywords = getSupportInfo().getExtraKeywords();
        }
        StringBuffer stringbuffer = new StringBuffer();
        int i = vSelCols.size();
        Object obj = null;
        Object obj1 = null;
        int k = GetTableOrViewByRealName == null ? 0 : GetTableOrViewByRealName.getQualifiedNamePattern();
        for (j = 0; j < i; j++)
        {
            psqlselcolumn = (PsqlSelColumn)vSelCols.elementAt(j);
            psqltable = psqlselcolumn.getPsqlTable();
            if (stringbuffer.length() > 0)
                stringbuffer.append(", ");
            // A column without a table is written as @name for a formula column when flag is set,
            // or as its expression with an optional AS alias for a computed column.
            if (psqltable == null)
            {
                if (flag && (psqlselcolumn instanceof RptPsqlFormulaColumn))
                {
                    Object obj2 = null;
                    String s1 = null;
                    // The name is taken from the mapping name first, then the super mapping name,
                    // then the formula entity resource name, then the column name.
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
                // A table column is written as the table's qualified name with correlation, a dot
                // and the quoted column name.
                stringbuffer.append(psqltable.getQaulifiedNameCorr(k, strExtraNameChar, strQuoteChar, strExtraKeywords, null));
                stringbuffer.append(".");
                stringbuffer.append(DbTools.quotedWhenNeed(psqlselcolumn.getName(), strExtraNameChar, strQuoteChar, strExtraKeywords));
            }
        }

        return stringbuffer.toString();
    }

    public void getFromJetObject(JetObject jetobject)
    {
        // Does nothing unless a JDBC connection field is already set, so setUniverse must come
        // first. Objects other than JetRptPsqlQuery are ignored.
        if (jetobject == null || GetTableOrViewByRealName == null)
            return;
        if (jetobject instanceof JetRptPsqlQuery)
        {
            GetQueryByResourceName = false;
            JetRptPsqlQuery jetrptpsqlquery = (JetRptPsqlQuery)jetobject;
            end = jetrptpsqlquery;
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
            GetTableOrViewByResourceName = jetrptpsqlquery.connection.get();
            sExtWhere = jetrptpsqlquery.extWhere.get();
            // Blank or all-space text is kept as null.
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
            // are.
            boolean flag = GetTableOrViewByRealName.getJdbcDriver().equals("com.mirevo.jdbc.obj.ObjectDriver");
            Vector vector = jetrptpsqlquery.getChildren();
            int i = vector.size();
            // Children are appended to the existing lists, which are not cleared here, so loading
            // twice repeats entries. Child types not listed below are skipped.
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
                    // Each condition adds four consecutive entries in the order logic, left,
                    // operator, right. sAndExpression is built from the whole list after the loop.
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
                        // Created on first use, and null groups are skipped.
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
        // The constructors taking a universe or a name chain here and get this flag as well.
        GetQueryByResourceName = true;
    }

    public RptPsqlQuery(JetUUniverse juuniverse)
    {
        this();
        GetTableByResourceName = juuniverse;
    }

    public RptPsqlQuery(String s)
    {
        this();
        mappingName = s;
    }

    /**
     * Does not chain to this(), so GetQueryByResourceName stays false.
     */
    public RptPsqlQuery(JetRptPsqlQuery jetrptpsqlquery)
    {
        getFromJetObject(jetrptpsqlquery);
    }

    ////////////////// General methods //////////////////////

    public void setReplacedWhere(String s)
    {
        // Sets __sys__USERNAME and clears addElement before the superclass takes the new where
        // text. setReparse also clears addElement.
        __sys__USERNAME = true;
        addElement = false;
        super.setReplacedWhere(s);
    }

    /**
     * Dispatches one derived column by the kind of column reference its expression parses to.
     * Local references and other node types throw ReloadQueryException. A null parse result goes
     * to bStateOfUnqualifiedName.
     */
    private final void altWhereClause(ASTDerivedColumn astderivedcolumn) throws ReloadQueryException
    {
        String s = astderivedcolumn.getExpression();
        String s1 = astderivedcolumn.getAliasName();
        ASTColumnReferenceAbstract astcolumnreferenceabstract = QueryParser.parseColumn(s);
        if (astcolumnreferenceabstract != null)
        {
            if (astcolumnreferenceabstract instanceof ASTColumnReference)
                UTableToPsqlTable((ASTColumnReference)astcolumnreferenceabstract, s1);
            else
            if (astcolumnreferenceabstract instanceof ASTLocalColumnReference)
                throw new ReloadQueryException("Do not support local column reference!");
            else
            if (astcolumnreferenceabstract instanceof ASTJRColumnReference)
                bGotSTW(astderivedcolumn, (ASTJRColumnReference)astcolumnreferenceabstract, s1);
            else
                throw new ReloadQueryException("Unexpected node: '" + astcolumnreferenceabstract.getClass().getName() + "'! ");
        }
        else
            bStateOfUnqualifiedName(astderivedcolumn);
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
        // Matched by mapping name, so the removed and returned element may be a different instance
        // from the argument. A null argument or no match returns null.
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
        // Iterates backwards so that removing a column does not shift columns not yet visited.
        // Columns are matched by table identity.
        for (int i = vSelCols.size() - 1; i >= 0; i--)
        {
            PsqlSelColumn psqlselcolumn = (PsqlSelColumn)vSelCols.elementAt(i);
            if (psqlselcolumn.getPsqlTable() == psqltable)
                vSelCols.removeElement(psqlselcolumn);
        }
        vTables.removeElement(psqltable);
        addUFldQueryFieldEntity();
        // Returns true even when the table was not in vTables.
        return true;
    }

    /**
     * Needs error, forName and executeQuery to be set up beforehand, since they start null and are
     * not created here. Local table or column references, named columns joins and cross joins
     * throw ReloadQueryException.
     */
    private final void append(ASTFromClause astfromclause) throws ReloadQueryException
    {
        get = getDatabase().getConnection();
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
        for (int j1 = 0; j1 < i; j1++)
        {
            Node node = astfromclause.jjtGetChild(j1);
            if (node instanceof ASTTableReference)
            {
                ASTTableReference astqualifiedtablereference = (ASTTableReference)node;
                psqltable = addUFormulaByName(astqualifiedtablereference);
                error.addElement(psqltable);
                // forName maps the upper-cased mapping name to the qualified name text from the
                // parsed reference. array() reads it back to build computed column expressions.
                forName.put(psqltable.getMappingName().toUpperCase(), astqualifiedtablereference.getQualifiedName());
            }
            else
            if (node instanceof ASTLocalTableReference)
                throw new ReloadQueryException("Do not support local table reference!");
            else
            if (node instanceof ASTQualifiedJoinClause)
            {
                Node node1 = node.jjtGetChild(0);
                if (node1 instanceof ASTTableReference)
                {
                    ASTTableReference astqualifiedtablereference1 = (ASTTableReference)node1;
                    PsqlTable psqltable1 = addUFormulaByName(astqualifiedtablereference1);
                    error.addElement(psqltable1);
                    forName.put(psqltable1.getMappingName().toUpperCase(), astqualifiedtablereference1.getQualifiedName());
                    int k1 = ((ASTQualifiedJoinClause)node).getJoinType();
                    Node node2 = node.jjtGetChild(1);
                    if (node2 instanceof ASTJoinPredicate)
                    {
                        ASTJoinPredicate astjoinpredicate = (ASTJoinPredicate)node2;
                        ASTColumnReferenceAbstract astcolumnreferenceabstract = astjoinpredicate.getColumnFrom();
                        if (astcolumnreferenceabstract instanceof ASTColumnReference)
                        {
                            // The left column is resolved against psqltable, the table from the
                            // latest plain table reference in this clause, not an earlier joined
                            // table. The right column is resolved against the table of this join.
                            // If no plain reference came before this join, psqltable is still null
                            // here.
                            PsqlColumn psqlcolumn = bUnionAll(psqltable, (ASTColumnReference)astcolumnreferenceabstract);
                            String s = astjoinpredicate.getOperator();
                            ASTColumnReferenceAbstract astcolumnreferenceabstract1 = astjoinpredicate.getColumnTo();
                            if (astcolumnreferenceabstract1 instanceof ASTColumnReference)
                            {
                                PsqlColumn psqlcolumn1 = bUnionAll(psqltable1, (ASTColumnReference)astcolumnreferenceabstract1);
                                PsqlJoin psqljoin = new PsqlJoin(error, psqltable, psqltable1, psqlcolumn, psqlcolumn1, s);
                                psqljoin.setOuterJoin(k1);
                                executeQuery.addElement(psqljoin);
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
        // A correlated table prefixes its columns with the correlation name and an underscore, so
        // two aliases of one table give different names.
        String s = psqltable.getCorrelationName() == null ? "" : (new StringBuffer()).append(psqltable.getCorrelationName()).append("_").toString();
        String s1 = (new StringBuffer()).append(s).append(psqlcolumn.getMappingName()).toString();
        String s2 = s1.toUpperCase();
        PsqlSelColumn psqlselcolumn;
        // This method only reads format and never adds s2 to it.
        if (!format.containsKey(s2))
        {
            psqlselcolumn = new PsqlSelColumn(psqltable, psqlcolumn);
            psqlselcolumn.setSuperMappingName(psqlcolumn.getMappingName());
            psqlselcolumn.setMappingName(s1);
            psqlselcolumn.setShowMappingName(psqltable.isShowMappingName());
        }
        else
        {
            // This is a per-name counter starting at 0. For correlation o and column mapping ID,
            // s1 is o_ID, the first repeat becomes o_ID_0 and the next o_ID_1.
            Integer integer = (Integer)formulainfo.get(s2);
            int i = 0;
            if (integer == null)
            {
                i = 0;
                formulainfo.put(s2, new Integer(1));
            }
            else
            {
                i = integer.intValue();
                formulainfo.put(s2, new Integer(i + 1));
            }
            psqlselcolumn = new PsqlSelColumn();
            psqlselcolumn.setName((new StringBuffer()).append(s1).append("_").append(i).toString());
            psqlselcolumn.setMappingName((new StringBuffer()).append(s1).append("_").append(i).toString());
            psqlselcolumn.setCompCol(true);
            // The expression starts with the qualified name that append() stored in forName, so
            // the table must have gone through append() first.
            psqlselcolumn.setExpressionOfCompCol((new StringBuffer()).append(forName.get(psqltable.getMappingName().toUpperCase())).append(".").append(psqlcolumn.getName(null)).toString());
            psqlselcolumn.setShowMappingName(psqltable.isShowMappingName());
        }
        return psqlselcolumn;
    }

	/**
	 * Returns the live table, not a copy, so changes by the caller affect this query. Its keys are
	 * JetUParameter objects.
	 */
	public Hashtable getParameterValuePairs ()
	{
		return addUFmlQueryFieldEntity;
	}
}
