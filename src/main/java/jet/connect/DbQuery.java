/*
 * Builds a SQL SELECT statement from table links or a joins object, computed columns and clause
 * strings, then runs it over a JdbcDatabase connection. Clause setters set sqlDirty.
 * getSqlStatement(true) rebuilds the text, caches it and clears the flag. getResultSet executes
 * again whenever the flag is set or nothing has run yet, and it closes the previous statement and
 * result set first. For connections that implement ObjectConnectionable, the query runs from the
 * table links plus the buffer, parameter, filter, formula and join data held here, not from the
 * SQL text. close() releases the results and then disconnects.
 */
package jet.connect;

import com.mirevo.jdbc.obj.ObjectConnectionable;
import com.mirevo.jdbc.obj.ObjectStatement;
import com.mirevo.jdbc.obj.ObjectStatementable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.universe.JetUQuery;

import org.apache.log4j.Category;

import toolkit.db.DbTools;
import toolkit.db.QueryIntf;
import toolkit.db.TableIntf;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.gui.JdbcDatabase;

public class DbQuery
    implements QueryIntf
{
    private static String quoteChar = "\"";
    /**
     * Quote prefix, suffix and cast option are passed to DbTools.quotedWhenNeed for every
     * generated column name and computed-column alias; only the four-argument constructor changes
     * them.
     */
    private String quotePrefix = "";
    private String quoteSuffix = "\"";
    private String castOption  = "";
    /**
     * When true, getSqlStatement returns sqlStatement exactly as it was set and never generates
     * text.
     */
    public boolean isFileQuery = false;
    public String strCatalogName = null;
    private boolean userCreated = false;
    /**
     * Text from SELECT through the FROM list, captured on every build (formatted or raw) before
     * WHERE is added; null until the first build.
     */
    private String selectFromClause;
    /**
     * whereClause is used by formatted builds and rawWhereClause by raw builds; the two are kept
     * separately.
     */
    private String whereClause = "";
    private String rawWhereClause = "";
    private String orderByClause = "";
    private String groupByClause = "";
    private String havingClause = "";
    /**
     * DbTableLink entries that drive SELECT and FROM when joins is null; the object-statement path
     * also executes directly from this vector.
     */
    private Vector tableLinks = new Vector();
    private Vector computedColumns = new Vector();
    private Statement statement = null;
    private ResultSet resultSet = null;
    /**
     * When set, supplies the select list, plain tables, joined tables and self-join conditions in
     * place of tableLinks.
     */
    private JoinsIntf joins = null;
    /**
     * Non-empty text is returned in place of generated SQL, but only when the query is neither a
     * file query nor user-created.
     */
    private String userDefined = "";
    /**
     * Holds either text assigned by setSqlStatement or the last formatted build; a formatted
     * rebuild overwrites assigned text.
     */
    private String sqlStatement = "";
    private String rawSqlStatement = "";
    /**
     * Union text plus a non-null query switches the select list to the query's own list and skips
     * computed columns.
     */
    private String unionClause = "";
    /**
     * Cache flag for sqlStatement: the setters that change a clause set it, and
     * getSqlStatement(true) clears it after rebuilding.
     */
    private boolean sqlDirty = true;
    private boolean executed = false;
    private boolean distinct = false;
    /**
     * Qualification mode 0 to 2, passed to DbTableLink when table references and qualified names
     * are produced.
     */
    private int qualifiedNameOpt = 0;
    private JdbcDatabase connect;
    /**
     * These transient values are only handed to an ObjectStatement in execute(); the plain JDBC
     * path ignores them.
     */
    private transient Hashtable objParams = null;
    private transient Hashtable whereFilter = null;
    private transient JetRptFormula selfJoinFormula = null;
    private transient JavaFormula sqlFormula = null;
    private transient DbRecordModel recordModel = null;
	private transient int[] dbBufferInfo = null;
	private transient Vector joinInfo = null;	
    private JetUQuery query = null;
    private SQLMapInfo sqlMapInfo = null;
    private static JRLogger LOG = (JRLogger)JRLogger.getLogger(DbQuery.class.getName());

    /**
     * Null is stored as "" because the build tests each clause with equals(""); the other clause
     * setters below follow the same rule.
     */
    public void setHavingClause(String s)
    {
        sqlDirty = true;
        if(s == null)
        {
            havingClause = "";
            return;
        } else
        {
            havingClause = s;
            return;
        }
    }

    /**
     * Assigned text is returned as is for file or user-created queries; otherwise the next
     * formatted build replaces it, because this also sets sqlDirty.
     */
    public void setSqlStatement(String s)
    {
        sqlStatement = s;
        sqlDirty = true;
    }

    public String getSqlStatement()
    {
        return getSqlStatement(true);
    }
    
    // Returns the SQL statement to the user.
    public String getSqlStatement(boolean fFormat)
    {
        // Only the formatted text is cached. A raw call always builds its text and leaves the
        // cache as it is.
        if(!sqlDirty && fFormat)
		{
            return sqlStatement;
		}
        else if(isFileQuery)
        {
            if(LOG.isDebugEnabled())
			{
                LOG.debug((new StringBuffer()).append("FileSQL statment\n").append(sqlStatement).toString());
			}
            return sqlStatement;
        }else if (userCreated)
        {
            if(LOG.isDebugEnabled())
			{
                LOG.debug((new StringBuffer()).append("User created SQL statement\n").append(sqlStatement).toString());
			}
            return sqlStatement;
        }else if(!userDefined.equals(""))
        {
            if(LOG.isDebugEnabled())
			{
                LOG.debug((new StringBuffer()).append("User pre-defined qeury statement\n").append(userDefined).toString());
			}
            return userDefined;
        }
        String tables = "";
        String joinedTables = "";
        String selfJoinConditions = "";
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("SELECT ");
        if(isDistinct())
		{
            stringbuffer.append("DISTINCT ");
		}
        // A union build needs both a non-empty unionClause and a query object; computed columns
        // are not added in that case.
        boolean isUnion = unionClause.length() != 0 && query != null;
        if(isUnion)
        {
            stringbuffer.append(query.getPsqlQuery().getSelectList(false));
            if(joins != null)
            {
                tables = joins.getNon_JoinedTables();
                joinedTables = joins.getJoinedTables();
            }
        } else
        if(joins == null)
        {
            // Each table adds "ref ," to the FROM list and "qualified.column ," to the select list
            // for each of its columns.
            int tableCount = tableLinks.size();
            for(int i = 0; i < tableCount; i++)
            {
                DbTableLink tableLink = (DbTableLink)tableLinks.elementAt(i);
                Vector columns = tableLink.getColumnsVector(sqlMapInfo);
                String qualifiedName = tableLink.getQaulifiedName(qualifiedNameOpt, sqlMapInfo);
                tables = (new StringBuffer()).append(tables).append(tableLink.getTableRef(qualifiedNameOpt, sqlMapInfo)).append(" ,").toString();
                int columnCount = columns.size();
                for(int j = 0; j < columnCount; j++)
                {
                    String column = quotedWhenNeed((String)columns.elementAt(j), quotePrefix, quoteSuffix, castOption);
                    stringbuffer.append(qualifiedName);
                    stringbuffer.append(".");
                    stringbuffer.append(column);
                    stringbuffer.append(" ,");
                }

            }

            // Dropping the last character removes the trailing comma. For example, tables T1(a)
            // and T2(b) give "SELECT T1.a ,T2.b " and a FROM list "T1 ,T2 ".
            if(tableCount > 0)
            {
                stringbuffer.setLength(stringbuffer.length() - 1);
                tables = tables.substring(0, tables.length() - 1);
            }
        } else
        {
            tables = joins.getNon_JoinedTables();
            joinedTables = joins.getJoinedTables();
            selfJoinConditions = joins.getSelfJoinConditions();
            stringbuffer.append(joins.getSelectedColumns());
        }
        if(!isUnion)
        {
            int compColCount = computedColumns.size();
            Object unusedExpression = null;
            Object unusedName = null;
            for(int i = 0; i < compColCount; i++)
            {
                DbCompCol dbcompcol = (DbCompCol)computedColumns.elementAt(i);
                String expression = dbcompcol.getExpression();
                if(expression != null && expression.trim().length() > 0)
                {
                    // Add a separator only when something already follows the SELECT keywords
                    if(isDistinct())
                    {
                        // "SELECT " is 7 characters and "SELECT DISTINCT " is 16, so a longer
                        // buffer already holds a column. For example, "SELECT T.a " (11) gets a
                        // comma before the expression.
                        if(stringbuffer.length() > 17)
                        {
                            stringbuffer.append(",");
                        }
                    } else
                    if(stringbuffer.length() > 7)
                    {
                        stringbuffer.append(",");
                    }
                    stringbuffer.append(expression.trim());
                    String name = dbcompcol.getName();
                    // A blank or null name leaves the expression without an alias.
                    if(name != null && name.trim().length() > 0)
                    {
                        stringbuffer.append(" AS ");
                        // When naming using AS, check whether quotes are needed
                        stringbuffer.append(quotedWhenNeed(name.trim(),quotePrefix,quoteSuffix,castOption));
                    }
                }
            }

        }
        stringbuffer.append(" FROM ");
        stringbuffer.append(tables);
        // Plain tables come first and joined tables after them, with a comma only when both are
        // present, giving for example "FROM A ,B JOIN C ON ...".
        if(joinedTables.length() != 0)
        {
            if(tables.length() != 0)
            {
                stringbuffer.append(",");
            }
            stringbuffer.append(joinedTables);
        }
        selectFromClause = stringbuffer.toString();
        // A formatted build uses whereClause and a raw build uses rawWhereClause; self-join
        // conditions are added in either case.
        boolean noWhere = fFormat?whereClause.equals(""):rawWhereClause.equals("");
        boolean noSelfJoin = selfJoinConditions.equals("");
        if(!noWhere || !noSelfJoin)
        {
            stringbuffer.append(" WHERE ");
            if(!noWhere)
            {
                stringbuffer.append(fFormat?whereClause:rawWhereClause);
                // When a WHERE clause exists, self-join conditions are ANDed in parentheses; on
                // their own, they form the whole WHERE text.
                if(!noSelfJoin)
                {
                    stringbuffer.append(" AND (");
                    stringbuffer.append(selfJoinConditions);
                    stringbuffer.append(") ");
                }
            } else
            if(!noSelfJoin)
            {
                stringbuffer.append(selfJoinConditions);
            }
        }
        if(!groupByClause.equals(""))
        {
            stringbuffer.append(" GROUP BY ");
            stringbuffer.append(groupByClause);
        }
        if(!havingClause.equals(""))
        {
            stringbuffer.append(" HAVING ");
            stringbuffer.append(havingClause);
        }
        // The union text is appended with no space or keyword added, so the stored text has to
        // supply them; it sits after HAVING and before ORDER BY.
        if(!unionClause.equals(""))
		{
            stringbuffer.append(unionClause);
		}
        if(!orderByClause.equals(""))
        {
            stringbuffer.append(" ORDER BY ");
            stringbuffer.append(orderByClause);
        }
        // A raw build returns here and leaves sqlStatement and sqlDirty unchanged.
        if(!fFormat)
        {
            return stringbuffer.toString();
        }
        sqlStatement = stringbuffer.toString();
        sqlDirty = false;
        if(LOG.isDebugEnabled())
		{
            LOG.debug((new StringBuffer()).append("SQL statment\n").append(sqlStatement).toString());
		}
        return sqlStatement;
    }

    public static String quotedWhenNeed(String name, String prefix, String suffix, String option)
    {
        return DbTools.quotedWhenNeed(name, prefix, suffix, option);
    }

    public void setQuery(JetUQuery query)
    {
        this.query = query;
    }

    public JetUQuery getQuery()
    {
        return query;
    }

    public void setDbCatalogName(String s)
    {
        strCatalogName = s;
    }

    /**
     * Matches on getTableName(false). The loop does not stop at the first match, so the last
     * matching link is returned, or null if none matches.
     */
    public DbTableLink getTableByName(String name) {
        int tableCount = tableLinks.size();
        DbTableLink table = null;

        for (int i = 0; i < tableCount; ++i) {
            if (((DbTableLink) tableLinks.elementAt(i)).getTableName(false).equals(name))
                table = (DbTableLink) tableLinks.elementAt(i);
        }

        return table;
    }

    public TableIntf getTableByName(String name, String schema) {
        return DbTableLink.getTableByName(tableLinks, name, schema);
    }

    /**
     * Closes the result set before the statement. Failures are logged and swallowed, and both
     * fields are nulled so a second call does nothing.
     */
    private void closeResults() throws SQLException
    {
        if(resultSet != null)
        {
            try
			{
                resultSet.close();
			}
            catch(Throwable throwable)
            {
                if(LOG.isDebugEnabled())
				{
                    LOG.debug((new StringBuffer()).append("Close statement\n").append(throwable.getMessage()).toString());
				}
            }
            resultSet = null;
        }
        if(statement != null)
        {
            try
            {
                statement.close();
            } catch(Throwable throwable)
            {
                if(LOG.isErrorEnabled())
				{
                    LOG.error("", throwable);
				}
            }
            statement = null;
        }
    }

    public boolean isDistinct()
    {
        return distinct;
    }

    public void setUnion(String s)
    {
        sqlDirty = true;
        unionClause = s;
    }

    public int getQlfOpt()
    {
        return qualifiedNameOpt;
    }

    public void appendComputedColumn(DbCompCol computedColumn)
    {
        sqlDirty = true;
        computedColumns.addElement(computedColumn);
    }

    /**
     * Reflects the most recent build of either kind, and is null if nothing has been built yet.
     */
    public String getSelectFromClause()
    {
        return selectFromClause;
    }

    public void setOrderByClause(String orderByClause)
    {
        sqlDirty = true;
        if(orderByClause == null)
        {
            this.orderByClause = "";
            return;
        } else
        {
            this.orderByClause = orderByClause;
            return;
        }
    }

    public void setGroupByClause(String groupByClause)
    {
        sqlDirty = true;
        if(groupByClause == null)
        {
            this.groupByClause = "";
            return;
        } else
        {
            this.groupByClause = groupByClause;
            return;
        }
    }

    public void setFileQueryId()
    {
        isFileQuery = true;
    }

    /**
     * Any value outside 0 to 2 resets the option to 0; for example, 3 becomes 0.
     */
    public void setQlfOpt(int n)
    {
        if(n >= 0 && n <= 2)
        {
            qualifiedNameOpt = n;
            return;
        } else
        {
            qualifiedNameOpt = 0;
        }
    }

    /**
     * An index out of range yields null instead of an exception.
     */
    public DbTableLink getTableByIndex(int index)
    {
        try
        {
            return (DbTableLink)tableLinks.elementAt(index);
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Identical to appendComputedColumn: the column goes into computedColumns, not tableLinks.
     */
    public void appendTable(DbCompCol computedColumn)
    {
        sqlDirty = true;
        computedColumns.addElement(computedColumn);
    }

    public void appendTable(DbTableLink tablelink)
    {
        sqlDirty = true;
        tableLinks.addElement(tablelink);
    }

    public void setDistinct(boolean distinct)
    {
        sqlDirty = true;
        this.distinct = distinct;
    }

    /**
     * The connection is disconnected only when one is open; disconnect failures are logged and not
     * thrown.
     */
    public void close()
        throws SQLException
    {
        closeResults();
        if(connect != null && connect.getConnection() != null)
			try
			{
				connect.disconnect();
			}catch(Throwable throwable)
			{
				if(LOG.isErrorEnabled())
				{
					LOG.error("", throwable);
				}
			}
    }

    /**
     * The SQL text is built first, which clears sqlDirty on a normal build, even though the object
     * path does not use it. If there is no database or no connection can be made, executed stays
     * false.
     */
    private void execute()
        throws SQLException, ClassNotFoundException
    {
        closeResults();
        String s = getSqlStatement(true);
        if(connect == null)
		{
            return;
		}
        // The catalog is applied before the connection is fetched or opened.
        if(strCatalogName != null && !strCatalogName.equals(""))
		{
            connect.setDbCatalog(strCatalogName);
		}
        Connection connection = connect.getConnection();
        if(connection == null)
        {
            try
            {
                connect.connect();
            } catch(SQLException e)
            {
                // The connect failure is rethrown with the database URL added to its message.
                throw new SQLException((new StringBuffer()).append("Error in connecting to ").append(connect.getUrl()).append(", ").append(e.getMessage()).toString());
            } catch(ClassNotFoundException e)
            {
                throw e;
            }
            connection = connect.getConnection();
        }
        if(connection == null)
        {
            return;
        } else
        {
            if(connection instanceof ObjectConnectionable)
            {
                // The object statement receives all transient settings before executeQuery, which
                // takes the table links rather than SQL text.
                statement = connection.createStatement();
                ((ObjectStatement)statement).setDbBufferInfo(dbBufferInfo);
                ((ObjectStatement)statement).setParameters(objParams);
                ((ObjectStatement)statement).setWhereFilter(whereFilter);
                ((ObjectStatement)statement).setFormulaWhereInfo(selfJoinFormula, sqlFormula, recordModel);
                ((ObjectStatement)statement).setJoinInfo(joinInfo);
                resultSet = ((ObjectStatementable)statement).executeQuery(tableLinks);
            } else
            {
                statement = connection.createStatement();
                resultSet = statement.executeQuery(s);
            }
            executed = true;
            return;
        }
    }

    /**
     * Quote prefix defaults to "" and suffix to a double quote, and the cast option defaults to
     * "".
     */
    public DbQuery(JdbcDatabase jdbcdatabase)
    {
        connect = jdbcdatabase;
    }

    public DbQuery(JdbcDatabase jdbcdatabase, String prefix, String suffix, String option)
    {
        this(jdbcdatabase);
        quotePrefix = prefix;
        quoteSuffix = suffix;
        castOption  = option;
    }

    public Vector getTableLinksVector()
    {
        return tableLinks;
    }

    public void setJoinInfo(Vector joinInfo)
    {
    	this.joinInfo = joinInfo;
    }

    public void setSQLMapInfo(SQLMapInfo info)
    {
        sqlMapInfo = info;
    }

    public void setWhereFilter(Hashtable hashtable)
    {
        whereFilter = hashtable;
    }

    public void setRawWhereClause(String rawWhereClause)
    {
        sqlDirty = true;
        if(rawWhereClause == null)
        {
            this.rawWhereClause = "";
            return;
        } else
        {
            this.rawWhereClause = rawWhereClause;
            return;
        }
    }
    public String getRawWhereClause()
    {
    	return rawWhereClause;
    }
    public void setWhereClause(String whereClause)
    {
        sqlDirty = true;
        if(whereClause == null)
        {
            this.whereClause = "";
            return;
        } else
        {
            this.whereClause = whereClause;
            return;
        }
    }
    public String getWhereClause()
    {
        return whereClause;
    }
    // Get the resultset.
    public ResultSet getResultSet()
        throws SQLException, ClassNotFoundException
    {
        // The query is executed again after any clause change or refresh(); otherwise the
        // previously opened result set is returned.
        if(sqlDirty || !executed)
		{
            execute();
		}
        return resultSet;
    }

    public static boolean canCastAsSQLIdentifier(String identifier, String option)
    {
        return DbTools.canCastAsSQLIdentifier(identifier, option);
    }

    /**
     * Only marks the query dirty, so the next getResultSet rebuilds the text and executes again.
     */
    public void refresh()
    {
        sqlDirty = true;
    }

    public void setRawSqlStatement(String s)
    {
        rawSqlStatement = s;
        sqlDirty = true;
    }

    /**
     * Does not set sqlDirty, so a cached formatted statement is still returned until some change
     * marks it dirty.
     */
    public void setUserCreatedQuery(boolean flag)
    {
        userCreated = flag;
    }

    public void setJoinsIntf(JoinsIntf joinsintf)
    {
        sqlDirty = true;
        joins = joinsintf;
    }

    public void setObjParams(Hashtable hashtable)
    {
        objParams = hashtable;
    }

    /**
     * Returns the current result without executing; null before the first execution and after
     * closeResults.
     */
    public ResultSet getRS()
    {
        return resultSet;
    }
    
    public void setDbBufferInfo(int[] dbBufferInfo)
    {
    	this.dbBufferInfo = dbBufferInfo;
    }

    public void setFormulaWhereInfo(JetRptFormula jetrptformula, JavaFormula javaformula, DbRecordModel dbrecordmodel)
    {
        selfJoinFormula = jetrptformula;
        sqlFormula = javaformula;
        recordModel = dbrecordmodel;
    }

    /**
     * An empty string makes getSqlStatement generate SQL again.
     */
    public void setUserDefinedQueryStmt(String string)
    {
        sqlDirty = true;
        userDefined = string;
    }
}
