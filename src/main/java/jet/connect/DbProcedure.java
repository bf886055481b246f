/*
 * Builds a JDBC escape-syntax call string for one stored procedure, binds its parameters and runs
 * it to obtain a result set. execute drives the flow: it closes any earlier statement, rebuilds
 * the call text with prepareSQLStatement, makes sure the database has a connection, binds IN
 * values and registers OUT parameters in prepareParameter, then skips update counts until the
 * first result set. The statement and result set fields hold the live JDBC objects between calls
 * and are released by closeStmt or close. The prepared flag records whether sqlStatement matches
 * the current parameters and name pattern.
 */
package jet.connect;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Vector;

import jet.log.JRLogger;

import toolkit.db.DateTimeFormat;
import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcInfo;
import toolkit.db.ProcParaInfo;
import toolkit.db.SqlSupportInfo;
import toolkit.db.gui.JdbcDatabase;

// SQL99 style
//                  "{call procedure_name(val1, val2, ...)}
//                  {call procedure_name}

public class DbProcedure {
    private JdbcDatabase database;
    /**
     * Owned by this object; it is replaced on every execute and closed by closeStmt.
     */
    CallableStatement statement = null;
    ResultSet         resultSet = null;
    
    String            catalog;
    String            schema;
    String            procedureName;
    Vector            parameters;
    
    /* saved additional information */
    int               namePattern=0;
    /**
     * Supplies the date, time and timestamp patterns used both to validate IN values and to parse
     * them before binding.
     */
    DateTimeFormat    format=null;
    
    /**
     * These quoting settings start with defaults and are overwritten by getSupportInfo;
     * prepareSQLStatement reads them each time it builds the call text.
     */
    String            extraNameChar = "";
    String            extraKeywords = "";
    String            qualifierSeparator = ".";
    String            quoteChar = "\"";
        
    boolean           supportsCatalogs = false;
    boolean           supportsSchemas = false;
    
    String            sqlStatement = null;
    /**
     * True only after a successful execute; setters that change the call text reset it so
     * getSqlStatement rebuilds.
     */
    boolean           prepared  = false;
    
    int updateCount;
    private static JRLogger logger;

  public void close()
     throws SQLException 
  {
      // The statement and result set are released before the connection is dropped. Errors from
      // disconnect are logged and not rethrown.
      closeStmt();
      
      if(database!=null && database.getConnection()!=null)
      { 
          try { database.disconnect(); } 
          catch (Throwable e) { if (logger.isErrorEnabled()) logger.error("",e); } 
      }
  }
  
  
  public void setNamePatten(int namePattern)
  {
      this.namePattern = namePattern;
      // The qualifier rule changes the call text, so the cached statement must be rebuilt.
      prepared = false;
  }
  
  public String getSqlStatement()
  {
      // Before any execute this rebuilds on every call without forced parentheses. After a MySQL
      // execute it returns the text built with "()". A build failure yields null instead of an
      // exception.
      if (sqlStatement==null || prepared==false) 
      {
          try{ prepareSQLStatement(); } // if no connection, can not add ()
          catch (SQLException e) { return null; }
      }
      
      return sqlStatement;
  }
  
  protected void execute()
    throws SQLException, ClassNotFoundException,ParameterFormatInvalid
  {
      // Releases the previous run's result set and statement, so a result set returned earlier
      // becomes closed.
      closeStmt();
      prepareSQLStatement();
      
      // before get a connection, change to correct catalog
      if (catalog!=null && !catalog.equals("") && namePattern==2)
          database.setDbCatalog(catalog);
      
      Connection con = database.getConnection();
      if(null == con)
      {
          database.connect();
          con = database.getConnection();
      }
      
      // If connect still leaves no connection, nothing runs and resultSet stays null.
      if (con!=null)
      {
          // insert ()
          // MySQL NEED parentheses even there's no IN/OUT/INOUT parameter
          String productName = con.getMetaData().getDatabaseProductName();
          // The product-name match ignores case, so any product name containing "mysql" gets the
          // call rebuilt with parentheses even when there are no parameters, for example {call
          // p()} instead of {call p}.
          if (productName.toUpperCase().indexOf("MYSQL") != -1)
          {
              // check again
              prepareSQLStatement(true);
          }
          
          statement = con.prepareCall(sqlStatement);
          prepareParameter();
          
          int i = 0;
          boolean result = statement.execute();
          
          // skip update counts until a result set comes
          while (!result)
          {
              int count = statement.getUpdateCount();
              if (count == -1)
              {
                  throw new SQLException("The store procedure:["+sqlStatement+
                                    "] dose not return any result set.");
              }
              result = statement.getMoreResults();
          }
          
          resultSet = statement.getResultSet();
          prepared = true;
      }
  }
  
  public int getUpdateCount() {
      return updateCount;
  }
    
  public DbProcedure(JdbcDatabase database,String catalog,String schema,String procedureName,
                     Vector parameters,int namePattern,DateTimeFormat format)
  {
      this.database   = database;
      this.catalog    = catalog;
      this.schema     = schema;
      this.procedureName = procedureName;
      this.parameters = parameters;
      this.namePattern = namePattern;
      this.format     = format;
  }
  
  public DbProcedure(JdbcDatabase database,ProcInfo procInfo,int namePattern,DateTimeFormat format)
  {
      this(database, procInfo.getCatalog(), procInfo.getSchema(), procInfo.getName(), 
           procInfo.getParameters(), namePattern,format);
  }

  // preform SQL string
  protected void prepareSQLStatement()
     throws SQLException 
  {
      prepareSQLStatement(false);
  }

  protected void prepareSQLStatement(boolean alwaysAddParenthesis)
     throws SQLException 
  {
      // An empty separator from getSupportInfo falls back to a dot.
      if (qualifierSeparator.equals("")) qualifierSeparator=".";
      
      int parameterCount = parameters.size();
      
      // "catalog" and "schema" are NOT required,but "procedureName" MUST be supply.
      sqlStatement = "{call ";
      String temp = "";
 
      // Name pattern 2 writes catalog and schema, pattern 1 writes only the schema, and any other
      // value writes the bare name. For example, catalog "sales", schema "dbo", procedure
      // "getAll", two parameters and pattern 2 give {call sales.dbo.getAll(?,?)} when
      // quotedWhenNeed leaves the names unchanged.
      if ((catalog!=null && catalog.length()>0) || supportsCatalogs) 
      if (namePattern==2)
      {
          temp += (DbTools.quotedWhenNeed(catalog,extraNameChar,quoteChar,extraKeywords) + qualifierSeparator);
      }
      
      if ((schema!=null && schema.length()>0) || supportsSchemas) 
      if (namePattern==1 ||
          namePattern==2)
              temp += (DbTools.quotedWhenNeed(schema,extraNameChar,quoteChar,extraKeywords) + ".");
      
      temp += DbTools.quotedWhenNeed(procedureName,extraNameChar,quoteChar,extraKeywords);
      sqlStatement += temp;

      String keys = "";
      // One placeholder is added per parameter. For three parameters keys is ",?,?,?", and
      // dropping the leading comma gives "(?,?,?)".
      for (int i=0;i<parameterCount;i++)
          keys += ",?";
      
      if (!keys.equals(""))
          sqlStatement += "(" + keys.substring(1) + ")";
      else if (alwaysAddParenthesis) // MySQL NEED ()
          sqlStatement += "(" + ")";
           
      sqlStatement += "}";

      if (logger.isDebugEnabled())
      logger.debug("SQL statment\n"+sqlStatement);
  }

  protected void closeStmt()
    throws SQLException
  {
      if(resultSet != null)
    {
        // A failed close is only logged at debug level. The field is still cleared, so a later
        // call does not try to close it again.
        try{ resultSet.close(); } 
        catch (SQLException ex){ if (logger.isDebugEnabled()) {
          logger.debug("Catched SQLException\n"+ex.getMessage()); } 
        }
      
        resultSet = null;
    }
    
    if(statement != null)
    {
        try{ statement.close(); } 
        catch (Exception ex){ if (logger.isDebugEnabled()){ 
            logger.debug("Catched SQLException\n"+ex.getMessage());
        }
      }
      
      statement = null;
    }
  }
  
  protected void prepareParameter()
    throws SQLException,ParameterFormatInvalid
  {
      Object paramvalue = null;
      int parameterCount = parameters.size();
      
      ParameterFormatInvalid paraErrorExcept = new ParameterFormatInvalid();
      // The first pass checks every non-null IN value against the date/time formats before
      // anything is bound. It collects all bad parameters into one exception so the caller sees
      // every failure at once.
      for(int i=0; i<parameterCount; i++)
      {
          ProcParaInfo param = (ProcParaInfo)parameters.elementAt(i);
          if (param.isINParameter() && !param.bIsNull && 
                         !param.isValueValid(format))
                paraErrorExcept.add(param);
      }

      if (paraErrorExcept.hasInvalidParameter())
      { throw (paraErrorExcept); }
      
      // The second pass binds by the parameter's own index from getIndex, not by its position in
      // the vector. A parameter that is both IN and OUT is bound and also registered.
      for(int i=1; i<=parameterCount; i++)
      {
          ProcParaInfo param = (ProcParaInfo)this.parameters.elementAt(i-1);
          
          int paramIndex = param.getIndex();
          int sqlType    = param.getSQLType();
          
          if(param.isINParameter())
          {
              if (param.bIsNull)
              {
                  try
                  {
                      statement.setNull(paramIndex, sqlType);
                      continue;
                  }
                  catch(SQLException ex)
                  {
                      // retry date/time types with an alternative type code
                      if (sqlType == Types.DATE || sqlType == Types.TIME || 
                          sqlType == Types.TIMESTAMP)
                      { statement.setNull(paramIndex, sqlType - 82); continue; }
                      else
                      { throw new SQLException(ex.getMessage()); }
                  }
              }
              else
              {
              try{
                  switch(sqlType)
                  {
                    case Types.DATE:
                    {
                        // Each call builds a fresh SimpleDateFormat from the pattern in format,
                        // then converts the parsed millisecond value to the matching java.sql
                        // type.
                        SimpleDateFormat sdf = new SimpleDateFormat(format.getDateFormat());
                        java.util.Date date = sdf.parse(param.getValue());
                        statement.setDate(paramIndex,new java.sql.Date(date.getTime()));
                        break;
                    }
                    case Types.TIME:
                    {
                        SimpleDateFormat sdf = new SimpleDateFormat(format.getTimeFormat());
                        java.util.Date time   = sdf.parse(param.getValue());
                        statement.setTime(paramIndex,new  java.sql.Time(time.getTime()));
                        break;
                    }
                    case Types.TIMESTAMP:
                    {
                        SimpleDateFormat sdf = new SimpleDateFormat(format.getTimestampFormat());
                        java.util.Date time   = sdf.parse(param.getValue());
                        statement.setTimestamp(paramIndex,new java.sql.Timestamp(time.getTime()));
                        break;
                    }
                    case Types.INTEGER: statement.setInt(paramIndex, Integer.parseInt(param.getValue())); break;
                    case Types.REAL:statement.setFloat(paramIndex, Float.parseFloat(param.getValue())); break;
                    case Types.NUMERIC:
                    case Types.DECIMAL:statement.setBigDecimal(paramIndex, new java.math.BigDecimal(param.getValue())); break;
                    
                    case Types.FLOAT:
                    case Types.DOUBLE: statement.setDouble(paramIndex, Double.parseDouble(param.getValue())); break;
                    
                    case Types.SMALLINT: statement.setShort(paramIndex, Short.parseShort(param.getValue())); break;
                    case Types.TINYINT: statement.setByte(paramIndex, Byte.parseByte(param.getValue())); break;
                    case Types.BIGINT: statement.setLong(paramIndex, Long.parseLong(param.getValue())); break;
                    
                    case Types.CHAR: 
                    case Types.VARCHAR: 
                    case Types.LONGVARCHAR: statement.setString(paramIndex, param.getValue()); break;
                    // Only the exact string "1" binds true; "true", "0" or any other text binds
                    // false.
                    case Types.BIT: statement.setBoolean(paramIndex, param.getValue().equals("1")); break;
                    
                    case Types.BINARY:  
                    case Types.LONGVARBINARY:
                    // The bytes come from String.getBytes with the platform default charset.
                    case Types.VARBINARY: statement.setBytes(paramIndex, param.getValue().getBytes()); break;
                    
                    // IN parameters whose SQL type is not listed here are left unbound.
                    default:break;
                  }
              }
              catch(NumberFormatException ex){}
              catch(IllegalArgumentException ex){}
              catch(java.text.ParseException ex){}
              catch(java.sql.DataTruncation ex)
              { if (logger.isDebugEnabled()) logger.debug("SQLWarning\n"+ex.getMessage()); }
            }
          }

          if(param.isOUTParameter())
          {
              switch(sqlType)
              {
              case Types.NUMERIC:
              case Types.DECIMAL:
                // NUMERIC and DECIMAL outputs are registered with the parameter's scale so the
                // driver keeps the decimal digits.
                statement.registerOutParameter(paramIndex,sqlType,param.getScale());
                break;
              case Types.BIT:
              case Types.INTEGER: 
              case Types.SMALLINT:
              case Types.TINYINT:
              case Types.BIGINT:
              case Types.DATE:
              case Types.TIME:
              case Types.TIMESTAMP:
              case Types.CHAR:
              case Types.VARCHAR:
              case Types.LONGVARCHAR:
              case Types.BINARY:
              case Types.VARBINARY:
              case Types.LONGVARBINARY:
              case Types.FLOAT:
              case Types.DOUBLE:
              case Types.REAL:
                statement.registerOutParameter(paramIndex,sqlType);
                break;
              default:
                // for some driver, the type of the parameter is unknown
                statement.registerOutParameter(paramIndex,java.sql.Types.OTHER);
                break;
              }
          }
      }
  }
  
  public ResultSet getResultSet() throws SQLException, ClassNotFoundException, ParameterFormatInvalid
  {
      // Each call runs the procedure again and closes the result set handed out by the previous
      // call.
      execute();
      return resultSet;
  }

    public void getSupportInfo(SqlSupportInfo supportInfo)
    {
        // Copies the database's identifier-quoting and qualifier rules, and whether procedure
        // calls accept catalog or schema prefixes. These flags can force a prefix even when the
        // catalog or schema name is empty.
        qualifierSeparator = supportInfo.getQualifierSeparator();
        extraNameChar      = supportInfo.getExtraNameChar();  
        extraKeywords      = supportInfo.getExtraKeywords();
        quoteChar          = supportInfo.getQuoteChar();
        supportsCatalogs   = supportInfo.supportsCatalogsInProcedureCalls();
        supportsSchemas    = supportInfo.supportsSchemasInProcedureCalls();
    }
    
    public void setParameter(Vector parameters)
    {
        this.parameters = parameters;
        // A new parameter list changes the placeholder count, so the cached call text is marked
        // stale.
        prepared = false;
    }
   /* Initialize the static variables.
     */
    static {
        // get logger
        logger = (JRLogger) JRLogger.getLogger(DbProcedure.class.getName());
    }
}
