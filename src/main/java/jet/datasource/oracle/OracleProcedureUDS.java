/*
 * Runs an Oracle stored procedure and hands back the REF CURSOR it returns as a ResultSet.
 * getResultSet calls the steps in a fixed order: parseParameters decodes the settings string,
 * connect opens the connection, collectParameters numbers the procedure's columns from database
 * metadata and assigns input values, and run binds, executes and fetches the cursor. The
 * connection, statement and result set stay in fields until releaseResultSet closes them.
 */
package jet.datasource.oracle;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.log.JRLogger;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcParaInfo;
import toolkit.db.gui.ConnectionsBroker;

public class OracleProcedureUDS implements JRUserDataSource
{
	/**
	 * Separates key=value entries in the settings string; a doubled separator stands for one
	 * literal character.
	 */
	public static char strParaSeparator = '&' ;
	public static String dateFormat = DbTools.DEF_DATE_FORMAT ;
	public static String timeFormat = DbTools.DEF_TIME_FORMAT ;
	public static String timestampFormat = DbTools.DEF_TIMESTAMP_FORMAT ;
	public static String strParaValueSeparator = "," ;
	/**
	 * A backslash-comma inside a value is a comma that belongs to the value; before splitting it
	 * is collapsed to a single backslash, which each token turns back into a comma.
	 */
	public static String strParaValueTranferSymbol = "\\,";
	public static String strParaValueReplaceSymbol = "\\" ;

	// Uds社产成员.
	Connection connection = null ;
	/**
	 * Kept open after getResultSet returns, since the cursor is read through this statement and
	 * connection.
	 */
	ResultSet resultSet = null ;
	CallableStatement  statement = null ;
	
	// 记录参数.
	// 全部字段信息,对应$1~$n.
	// 顺序是全部字段,字段类型和值.
    String parameterString, driver, url,user,password,owner,procName,sql, refCursorIndexText, paramValue;
	Vector values = new Vector() ; 
	/**
	 * Indexed by JDBC parameter position; slot 0 holds a plain Object so that position 1 is the
	 * first parameter.
	 */
	Vector params = new Vector() ; // 有效的传入参数.
	Vector outParams = new Vector() ; // 输出参数.
	String outParamIndex = null ;
	int refCursorIndex = 0 ;
	
	private static JRLogger log = (JRLogger) JRLogger.getLogger(OracleProcedureUDS.class.getName());
	
	/**
	 * Hands out values in order to each position from 1 that is neither the cursor nor an output
	 * and has metadata; e.g. with inputs at 1 and 3 and the cursor at 2, values ["x","y"] give
	 * 1="x" and 3="y". values needs an entry for each such position, or Vector.elementAt throws.
	 */
	private void setValue(){
		int paramNumber = params.size() ;
		String str = null ;
		for(int i = 1 , valueIndex = 0; i < paramNumber; i++ ){
			ProcParaInfo procParaInfo = ((ProcParaInfo)params.elementAt(i)) ;
			if (i != refCursorIndex && outParams.contains(new Integer(i)) == false && procParaInfo != null) {
				str =  (String)values.elementAt(valueIndex++);
				procParaInfo.setValue(str) ;
			}
		}
	}
	
	/**
	 * Close result set.
	 */
	public void releaseResultSet() throws JRUserDataSourceException {

		try{
			// Closes in dependency order and clears each field, so a repeated call does nothing.
			if (resultSet != null){
				resultSet.close() ;
				resultSet = null ;
			}
		    if(statement != null){
			    statement.close() ;
			    statement = null ;
		    }
		    if (connection != null){
			    connection.close() ;
			    connection = null ;
		    }
		}catch(SQLException ex){
			throw new JRUserDataSourceException( ex.getMessage()) ;
		}
	}
	
	protected void prepareParameter() 
	throws SQLException,ParameterFormatInvalid , NumberFormatException, IllegalArgumentException , ParseException {
		ProcParaInfo info = null ;
		Date date = null ;
		int size = params.size() ;
		// Positions are the ones JDBC binds to, so the placeholders in sql must follow the order
		// in which collectParameters numbered the procedure's columns.
		for( int i = 1 ; i < size; i++ ){
			if (i == refCursorIndex){
				statement.registerOutParameter(refCursorIndex , OracleTypes.CURSOR) ;
			}
			else if (outParams.contains(new Integer(i))){
				statement.registerOutParameter(i , ((ProcParaInfo)params.elementAt(i)).getSQLType()) ;
			}
			else{
				info = (ProcParaInfo)	params.elementAt(i);
				// Each input is converted from its string value by its SQL type, e.g. INTEGER "42"
				// is bound with setInt; a type not listed here is left unbound.
				switch(info.getSQLType()){
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR:
						statement.setString(i ,  info.getValue()) ;
						break ;
						
					case Types.BINARY:
					case Types.VARBINARY:
					case Types.LONGVARBINARY:
						statement.setBytes(i , info.getValue().getBytes()) ;	
						break ;
					
					case Types.NUMERIC:
					case Types.DECIMAL:
						if((info.getValue() == null))
							statement.setBigDecimal(i, null) ;
						else	
							statement.setBigDecimal(i , new BigDecimal(info.getValue())) ;	
						break ;
						
					case Types.BIT:
						// Only the string "1" gives true.
						statement.setBoolean(i , info.getValue().equals("1")) ;	
						break ;
						
					case Types.TINYINT:
						statement.setByte(i , Byte.parseByte(info.getValue())) ;	
						break ;
						
					case Types.SMALLINT:
						statement.setShort(i , Short.parseShort(info.getValue())) ;	
						break ;
						
					case Types.INTEGER:
						statement.setInt(i ,  Integer.parseInt(info.getValue())) ;	
						break ;
						
					case Types.BIGINT:
						statement.setLong(i , Long.parseLong(info.getValue())) ;	
						break ;
						
					case Types.REAL:
						statement.setFloat(i , new Float(info.getValue()).floatValue()) ;	
						break ;
						
					case Types.FLOAT:
					case Types.DOUBLE:
						statement.setDouble(i , new Double(info.getValue()).doubleValue()) ;	
						break ;
						
					case Types.DATE:
						date = new SimpleDateFormat(dateFormat).parse(info.getValue()) ;	
						statement.setDate(i , new java.sql.Date(date.getTime())) ;	
						break ;

					case Types.TIME:
						date = new SimpleDateFormat(timeFormat).parse(info.getValue()) ;	
						statement.setTime(i , new Time(date.getTime())) ;	
						break ;
						
					case Types.TIMESTAMP:
						date = new SimpleDateFormat(timestampFormat).parse(info.getValue()) ;	
						statement.setTimestamp(i , new Timestamp(date.getTime())) ;	
						break ;
						
					case Types.OTHER:
						statement.setObject(i , info.getValue()) ;	
						break ;	
				}
			}	
		}
	}
	
	/**
	 * @parameter parameters , parameters used by function.
	 */
	public ResultSet getResultSet(String parameters) throws JRUserDataSourceException{

		try{
			// 建立参数字符串.
			parameterString = parameters;
				
			// Emptied so each call builds its own lists; parseParameters refills values and
			// collectParameters refills params.
			values.removeAllElements();
			params.removeAllElements();
			// 获取字符串设定参数.
			parseParameters();
						
			// 打开连接.
			connect(); 
					
			// 获取参数信息.并初始化步进的参数数值.
			collectParameters();
			
			// 查询产生数据集，并返回.
			run() ;
		}catch(SQLException ex){
			// Connection, parse and number failures are rethrown as JRUserDataSourceException with
			// only the message; a JRUserDataSourceException from parseParameters passes through
			// unchanged.
			throw new JRUserDataSourceException(ex.getMessage());
		}catch(ClassNotFoundException ex1){
			throw new JRUserDataSourceException(ex1.getMessage());
		}catch(ParameterFormatInvalid ex2){
			throw new JRUserDataSourceException(ex2.getMessage());
		}
		catch(NumberFormatException ex3){
			throw new JRUserDataSourceException(ex3.getMessage());
		}
		catch(IllegalArgumentException ex4){
			throw new JRUserDataSourceException(ex4.getMessage());
		}
		catch(ParseException ex5){
			throw new JRUserDataSourceException(ex5.getMessage());
		}

		return resultSet ;
	}
	
	private void collectParameters() throws SQLException{
		// 获取参数信息.
		DatabaseMetaData dbmd = connection.getMetaData();
		/**
		*加入了对oracle中procedure的所有者的支持
		*注：若使用的是sa这样的用户，则所有者为空(由toolkit决定)。
		*否则就需要在报表设计时，手工在参数中指定owner。
		*/
		String packageName = null;
		// A dotted name such as "PKG.PROC" is split, so "PKG" is passed as the catalog argument
		// and "PROC" becomes the procedure name.
		int pos = procName.indexOf(".");
		if(pos >= 0)
		{
			packageName = procName.substring(0,pos).toUpperCase();
			procName = procName.substring(pos+1);
		}
		// A blank owner becomes "%", matching any schema; names are upper-cased because Oracle
		// stores unquoted identifiers that way, and the last "%" matches all columns.
		ResultSet rs = dbmd.getProcedureColumns( packageName, (owner == null || owner.equals(""))?"%":owner.toUpperCase(), procName.toUpperCase() , "%" ) ;
		
		String colName ;
		Object obj = null;
		int colType, index = 1;
		params.addElement(new Object());
		ProcParaInfo ppi = null ;
		Vector colNames = new Vector() ;
		String dataType;
		
		// 可变记录长度不定，即得到一个参数一次调用返回．
		int outParamsIndex = -1 ;
		while(rs.next()){
			// Columns 4 to 12 are the standard getProcedureColumns fields: name, in/out kind, JDBC
			// type, type name, precision, length, scale, radix and nullability.
			colName = rs.getString(4);
			if (colNames.indexOf(colName) != -1) continue ;
			colNames.addElement(colName) ;
			colType = rs.getInt(5);			// COLUMN_TYPE
			dataType = rs.getString(7);  	// 数据类型名称.
			
			// Each input column takes the next position; e.g. an input followed by an output with
			// REFCURSORINDEX=2 puts the input at 1 and the cursor at 2.
			if( colType == DatabaseMetaData.procedureColumnIn ){
				ppi = new ProcParaInfo( index , colName , colType , rs.getInt(6) , dataType , rs.getInt(8),rs.getInt(9),rs.getShort(10),rs.getShort(11),rs.getShort(12) , true , "") ;
				while (index >= params.size()) params.add(null) ;
				params.setElementAt(ppi,index ) ;
				index ++ ;
			}
			else{ // > 1 表示 out .
				// Any non-input column at the cursor position becomes the REF CURSOR entry,
				// whatever its metadata type.
				if (index == refCursorIndex){
					ppi = new ProcParaInfo(refCursorIndex ,"" , DatabaseMetaData.procedureColumnOut ,  OracleTypes.CURSOR ,"Ref Cursor", 0 , 0 , (short)0 ,(short)0 ,(short)0  , false , "") ;			      
					while (index >= params.size()) params.add(null) ;
					params.setElementAt(ppi ,refCursorIndex) ;
					index ++ ;
					continue ;
				}
				// 不是产序参数,强制转化.类型,指定--,参数.
				else if (outParams.contains(new Integer(index))){
					// An output listed in OUTPARAMINDEX keeps its metadata type; any other output
					// column takes no position, so index does not advance.
					ppi = new ProcParaInfo(index, "" , DatabaseMetaData.procedureColumnOut , rs.getInt(6) , dataType ,rs.getInt(8),rs.getInt(9),rs.getShort(10),rs.getShort(11),rs.getShort(12) , false , "") ;
				
					while (index >= params.size()) params.add(null) ;
					params.setElementAt(ppi ,index) ;
					index ++ ;
				}
			}
		}
		rs.close() ;
		setValue() ;
	}

	/* 
		字符串替换.
	*/
	String replaceAll(String source , String oldstr , String replacedstr){
		// Replaces each non-overlapping match from left to right, e.g. replaceAll("a\,b,c", "\,",
		// "\") gives "a\b,c"; an empty source gives an empty string.
		StringBuffer buffer = new StringBuffer(); 

		//取得原替换字符串的长度 
        int length = source.length(); 
         
        //取得被替换字符串的长度 
		int reglength = oldstr.length(); 
		 
		//取得替换字符的长度 
        int replacedlength = replacedstr.length(); 
        int begin = 0  ;
		int end = 0 ;
         
        if( length > 0 ) { 
 
            for( int i = 0 ; i < length - reglength + 1 ; i++ ) { 
                 
                if(source.substring(i,i+reglength).compareTo(oldstr)== 0) { 
               		buffer.append(source.substring(begin ,i));	
					buffer.append(replacedstr);
					i = i + reglength -1;
					begin = i+1 ;
                } 
            } 
			buffer.append(source.substring(begin ,length));  
        } 
       
		return buffer.toString() ; 
	}
	
	private void connect() throws SQLException , ClassNotFoundException {
		
		connection = ConnectionsBroker.getConnection(url , user, password, driver) ;
	}
	
	public void run() throws SQLException, ParameterFormatInvalid , NumberFormatException, IllegalArgumentException , ParseException {
		
		statement = connection.prepareCall(sql) ;
		
		prepareParameter() ;	// sql异常等.		
		
		statement.execute() ;
		
		// getCursor is the Oracle driver's way to read a REF CURSOR output as a ResultSet, so
		// statement must be an OracleCallableStatement.
		resultSet = ((OracleCallableStatement)statement).getCursor(refCursorIndex) ;
	}
	
	/* 参数解析.
	   将字符串转化为写入parameters中.
	*/
	private void parseParameters() throws JRUserDataSourceException { 
		// Turns each lone separator into a line break and each doubled one into a literal '&',
		// e.g. "USER=a&PSWD=b&&c" becomes the lines "USER=a" and "PSWD=b&c" for Properties.load.
		char c[] = parameterString.toCharArray();
		String buffer = "";
		for(int i=0;i<c.length;i++)
		{
			if (c[i]==strParaSeparator)
			{
				if (i+1<c.length && c[i+1]==strParaSeparator)
				{
					buffer+=String.valueOf(strParaSeparator);
					i++;
				}
				else
				{
					buffer+="\n";
				}
			}
			else
			{
				buffer+=String.valueOf(c[i]);
			}
		}
		// Properties.load drops a backslash before a comma, so each escaped comma gets a second
		// backslash and loads as backslash-comma.
		buffer = replaceAll(buffer, strParaValueTranferSymbol, "\\" + strParaValueTranferSymbol);
		StringReader bis = new StringReader(buffer);
		Properties p = new Properties();
		try
		{
        	p.load(bis);
        }
        catch ( IOException e )
        {
        	throw new JRUserDataSourceException(e.getMessage()) ;
        }
        driver = p.getProperty("DRIVER");
        url = p.getProperty("URL");
        user = p.getProperty("USER");
        password = p.getProperty("PSWD");
        owner = p.getProperty("OWNER");
        procName = p.getProperty("PROCNAME");
        sql = p.getProperty("SQL");
        refCursorIndexText = p.getProperty("REFCURSORINDEX");
        // A missing or non-numeric REFCURSORINDEX throws NumberFormatException, which getResultSet
        // rethrows.
        refCursorIndex = Integer.parseInt(refCursorIndexText);
        
        outParamIndex = p.getProperty("OUTPARAMINDEX") ;
        
        if (outParamIndex != null && outParamIndex.trim().length() >= 0 )
        {
        	String str = null ;
			MyStringTokenizer tokenizer = new MyStringTokenizer(outParamIndex, strParaValueSeparator);
        	while(tokenizer.hasMoreTokens())
        	{
        		str = tokenizer.nextToken() ;
        		if (str != null) str = replaceAll(str , strParaValueReplaceSymbol , strParaValueSeparator) ; 
        		outParams.addElement(new Integer(str)) ;
        	}
        }
        else
        {
        outParams.add(null);
        }
         
        paramValue = p.getProperty("PARAMVALUE");
        // Without a non-blank PARAMVALUE, values holds a single null, so the first input parameter
        // gets a null value.
        if(paramValue != null && paramValue.trim().length() >= 1) 
        {	
            if (paramValue != null)
            {
            	// With escaped commas collapsed first, splitting ignores them, e.g. "a\,b,c"
            	// becomes "a\b,c" and yields the values "a,b" and "c".
            	paramValue = replaceAll(paramValue, strParaValueTranferSymbol, strParaValueReplaceSymbol);
				MyStringTokenizer str = new MyStringTokenizer(paramValue , strParaValueSeparator ) ;
            	while(str.hasMoreTokens())
            	{
	            	String token = str.nextToken() ;
	            	if(token != null) token = replaceAll(token , strParaValueReplaceSymbol , strParaValueSeparator) ;
	            	values.addElement( token ) ;
            	}
            }
        }
        else
        values.addElement(null);
	}
}
