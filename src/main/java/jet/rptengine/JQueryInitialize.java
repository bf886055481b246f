/*
 * Turns one report query into the state needed to run it. At construction it marks report fields
 * whose values must not be stored. It then builds column descriptors for fields followed by
 * formulas, a formula container linked to report sections, and a chain of group models with their
 * filters. When asked, it also builds a record model and a DataBuffer. Later, setSubLinks
 * substitutes parameter values into the SQL text, and getResultSet executes that text on a
 * user-supplied or universe-derived connection. clear and clearMem release what was built.
 */
package jet.rptengine;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBuffer;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbRecordModel;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.RecAggregation;
import jet.groupengine.DataBuffer;
import jet.groupengine.GroupModel;
import jet.groupengine.LeafGroupList;
import jet.groupengine.LeafGroupModel;
import jet.groupengine.NormalGroupBreaker;
import jet.log.JRLogger;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptSection;
import jet.report.JetRptSystemVariable;
import jet.universe.JetUConnection;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.psql.RptPsqlQuery;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.StopObject;
import jet.util.TreeIterater;

import toolkit.db.gui.JdbcDatabase;

class JQueryInitialize
{
    Locale locale;
    String encoding;
    TimeZone timeZone;
	
	protected JavaFormula javaFormula = null;
	DataBuffer dataBuffer = null;
	
	protected String strURL = null;
	protected String strUID = null;
	protected String strPSWD = null;
	protected String strJdbcDriver = null;
	protected boolean bUseDefaultConnection = true;

	/**
	 * When set through setConnection(Connection), getResultSet uses this connection and never
	 * builds jdbcDatabase.
	 */
	protected Connection userDbConnection = null;
	JCommunicator communicator;
	JetRptQueryFloat query;
	JetUUniverse universe;
	ResultSet resultSet;

	Statement statement = null;

	/**
	 * Created lazily by getResultSet on first need and reused by later calls.
	 */
	JdbcDatabase jdbcDatabase = null;
	/** 原始的SQL语句 */
	String sqlStatement = null;
	/** 参数替换后的SQL语句 */
	String sqlText = null;
	
	/**
	 * Takes the connection from userDbConnection, or else from jdbcDatabase when connect()
	 * succeeds; with neither, nothing is executed and resultSet keeps its old value. sqlText is
	 * the raw query text until setSubLinks resolves its parameters.
	 */
	protected void getResultSet() throws SQLException,ClassNotFoundException	{
		Connection connection = userDbConnection;
		if (connection == null) {
			if (jdbcDatabase == null)
				jdbcDatabase = createJdbcDatabase();
			if (jdbcDatabase.connect())
				connection = jdbcDatabase.getConnection();
		}
		if (connection != null) {
			// The previous result set and statement are released before a new statement replaces
			// them.
			closeResults();
			statement = connection.createStatement();
			// A text of six characters or fewer is not executed, leaving resultSet null after
			// closeResults.
			if (sqlText.length() > 6) {
				if (logger.isDebugEnabled())
					logger.debug("SQL statment\n"+sqlText);
				resultSet = statement.executeQuery(sqlText);
			}
		}
	}
	
	/**
	 * Fields occupy indices 0 to fieldNames.length-1 and formulas follow; with 3 fields and 2
	 * formulas, formula 1 sits at index 4.
	 */
	DbColDesc[] colDescs;
	String[] fieldNames;
	String[] formulaNames;
	DbRecordModel recordModel;

	/**
	 * Built from the bottom group model by buildGroupModels and handed to the record model.
	 */
	LeafGroupList leafGroupList = null;
	GroupModel groupModel = null;
	DbBuffer dbBuffer;
	
	/**
	 * Filled together by query.getCompInfos in initialize; groupPanels decides how many group
	 * levels buildGroupModels creates.
	 */
	Vector compOrders = new Vector(1);
	Vector compPanels = new Vector(1);
	Vector compSums = new Vector(1);
	Vector groupPanels = new Vector(3);
	Vector compOthers = new Vector();
	Vector compTexts = new Vector(1);
	/**
	 * Section name to section, filled by getCompInfos and read when linking formulas to sections.
	 */
	private Hashtable sectionsByName = new Hashtable();
	
	/** 公式名到Section(或Section的Vector)的映射 */
	private Hashtable sectionLinks = null;
	/**
	 * Holds the query's formulas and their section links; its formula queue feeds the DataBuffer.
	 */
	RptFormulaContainer formulaContainer = null;
	
	/** 参数表 */
	protected Hashtable subLinks = null;
	/**
	 * Lookups in both link tables use upper-cased names (see getParameter and
	 * resolveSqlParameters).
	 */
	protected Hashtable parLinks = null;
	/**
	 * Replaced wholesale by setSystemVariable.
	 */
	private JetRptSystemVariable systemVariable = new JetRptSystemVariable();

	/**
	 * Passed unchanged to the DataBuffer.
	 */
	boolean groupMode;
	
	/** 停止运行的时候的设置 */
	protected StopObject stopObject = null;

	/**
	 * Taken from the query and handed to the formula container before its formulas are grouped.
	 */
	Vector groupOrder;

	/**
	 * The steps depend on each other in order. getCompInfos fills groupPanels and sectionsByName.
	 * buildFormulaContainer needs formulaNames, groupOrder and sectionsByName. The formula loop
	 * completes colDescs. buildGroupModels picks group columns out of colDescs, and the record
	 * model needs the leaf group list it produces.
	 */
	private void initialize( boolean makeBuffer ) {
	
	    // 依赖全局、汇总、页变量或前后记录的公式字段以及带格式的字段不保存值
	    TreeIterater iterator = new TreeIterater( query, false );

	    JetObject lo;
	    // Walks every object under the query and only acts on database fields.
	    while( ( lo = (JetObject)iterator.next() )!= null )
	    {
	        if( lo instanceof JetRptDBField )
	        {
	            JetRptDBField fn = (JetRptDBField)lo;
	            JetRptDataSource ds = query.getDataSource();
	            String colName = fn.sNColumnName;
	            String sourceName = ds.sNSourceName;
	            String queryName = ds.sNQueryName;
	            JetUResourceEntity resourceEntity = universe.getResourceByName(sourceName, queryName, colName);
	            // The flag is cleared only for formula resources that are global, summary,
	            // page-variable or next/previous formulas.
	            if(resourceEntity instanceof JetUFormula )
	            {
					boolean isSaveFormula = false;
					JetRptFormula formula;
					
					// A NullPointerException while reading the formula leaves isSaveFormula false,
					// so the field keeps its saved setting.
					try{
						formula = ((JetUFormula)resourceEntity).getRptFormula();
						isSaveFormula = (formula.isGlobal() || formula.isSumFormula() || formula.usePageVars() || formula.isNextPrev());
					}catch(NullPointerException e)
					{
						isSaveFormula = false;
					}				

					if (isSaveFormula)
					{
						// Both the field and its creator, when it is a JFieldCreater, are told not
						// to save the value.
						fn.setSaved(false);
	                    Object formulaCreater = communicator.getCreator(fn);
						if (formulaCreater!=null && formulaCreater instanceof JFieldCreater )
							((JFieldCreater)formulaCreater).setBeSave(false);
					}

				}
				// Formatted fields are marked the same way, whether or not they are formulas.
				if (fn.bFFormat)
				{
					fn.setSaved(false);
					Object formulaCreater = communicator.getCreator(fn);
					if (formulaCreater!=null && formulaCreater instanceof JFieldCreater )
						((JFieldCreater)formulaCreater).setBeSave(false);
				}
	        }
	    }

		query.getCompInfos(compOrders, groupPanels, compPanels, compSums,
				compOthers, compTexts, sectionsByName);
		
		groupOrder = query.groupOrder.get();

		// Both start from the same text; sqlStatement stays raw so that each resolveSqlParameters
		// run starts from the original.
		sqlText = query.sNSqlStatement;
		sqlStatement = query.sNSqlStatement;

		fieldNames = query.fldColNames.toStringArray();
		formulaNames = query.fmlColNames.toStringArray();

		int[] fldTypes = query.fldSqlTypes.toIntArray();
		int[] fldPrecits = query.fldPrecisions.toIntArray();
		int[] fldScales = query.fldScales.toIntArray();
		int[] fldNullables = query.fldNullables.toIntArray();
		int[] fldFlags = query.fldFlags.toIntArray();
		
		int[] BackIndices = query.fieldsBackIndex.toIntArray();

		// Sized for fields plus formulas; formula slots are filled after the formula container
		// exists.
		colDescs = new DbColDesc[fieldNames.length + formulaNames.length];
		for (int i = 0; i < fieldNames.length; i++) {
		    DbColDesc newColDesc = new DbColDesc( fieldNames[i], fldTypes[i], fldPrecits[i], fldScales[i], fldNullables[i] );
			colDescs[i] = newColDesc;
		}


		// Default column map: with 3 fields it becomes {0,1,2,3}, entry i pointing at column i and
		// entry 0 left at 0.
		if (BackIndices.length == 0)
		{// 没有列映射时按字段顺序生成
			BackIndices = new int[fieldNames.length+1];
			for (int i = 1; i < BackIndices.length; i++) {
				BackIndices[i] = i;
			}
		}

        int[] fmlTypes = query.fmlSqlTypes.toIntArray();
        int[] fmlPrecits = query.fmlPrecisions.toIntArray();
        int[] fmlScales = query.fmlScales.toIntArray();
        int[] fmlNullables = query.fmlNullables.toIntArray();
        int[] fmlFlags = query.fmlFlags.toIntArray();

		buildFormulaContainer();
		
		HashVector hvFormulaList = formulaContainer.getFormulas();
		
		for (int i = 0; i < formulaNames.length; i++) {
			
			// A description already carried by the formula is reused under this column's name;
			// otherwise one is built from the query's formula type arrays.
			JetRptFormula rptFormula = (JetRptFormula)hvFormulaList.get( formulaNames[i]);
			DbColDesc colDesc = rptFormula.getColDesc();
			if (colDesc != null)
				colDesc.setColName(formulaNames[i]);
            else
            {
                colDesc = new DbColDesc( formulaNames[i], fmlTypes[i],
                                         fmlPrecits[i], fmlScales[i], fmlNullables[i]);
            }
			if (rptFormula.isConstant())
				colDesc.setConstant( true );
			
			colDescs[i+fieldNames.length] = colDesc;
		}
		
		// Runs after all descriptors exist, because group and sort columns are taken from
		// colDescs.
		buildGroupModels();
		
		// 构造数据模型
		if( makeBuffer )
		{
			// Only built when makeBuffer is true; otherwise recordModel, dataBuffer and dbBuffer
			// stay null.
			recordModel = new JDbRecordModel( colDescs, leafGroupList );
		    recordModel.setColumnMap(BackIndices);

			int iNMaxPageNumber = query.iNMaxPageNumber;
			int iNRecordsPerPage = query.iNRecordsPerPage;
			// The page limits come from the query; the formula queue and stopObject link the
			// buffer to formula evaluation and stopping.
			dataBuffer = new DataBuffer(
									groupModel,
									recordModel,
									formulaContainer.getFormulaQueue(), javaFormula,
									groupMode,
									null,
									-1, -1,
									null,
									-1000,
									iNRecordsPerPage,
									iNMaxPageNumber,
									stopObject );
			dbBuffer = dataBuffer.getDbBuffer();
			dbBuffer.setNeedWaitFetch(false);
		}
	}

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}
	
	//构造函数
	JQueryInitialize(
		JetUUniverse universe,
		JetRptQueryFloat query,
		JCommunicator communicator,
		boolean groupMode,
		JavaFormula javaFormula,
		boolean makeBuffer,
		StopObject stopObject)
	{
		// The fields must be set before initialize, which reads all of them.
		this.communicator = communicator;
		this.query = query;
		this.universe = universe;
		this.groupMode = groupMode;
		this.stopObject = stopObject;
		this.javaFormula = javaFormula;

		initialize(makeBuffer);
	}
	
	/**
	 * Converts one link value to SQL text by its type. DbChar goes to RptPsqlQuery as "string";
	 * DbDate, DbTime and DbTimestamp go as "date", "time" and "datetime". Other non-null values
	 * use toString. A DbDateTime of any other subclass, or a missing key, yields null.
	 * isSubVarOrParameter is true for names written with ':'.
	 */
	private String resolveSubLinkValue(	String key,JetUUniverse universe,
		JetUJDBCConnection dbConnection,boolean isSubVarOrParameter,JetUJdbcSupportInfo jdbcSupportInfo  
	) {
		
		DbValue hmObject = (DbValue) this.subLinks.get(key);

		String strValue = null;

		if ( hmObject instanceof DbChar)
		{
			strValue = RptPsqlQuery.getValueOfRptParameter( "string" , hmObject, universe,dbConnection,isSubVarOrParameter , jdbcSupportInfo );
		}
		else if ( hmObject instanceof DbDateTime )
		{
			if ( hmObject instanceof DbDate )
				strValue = RptPsqlQuery.getValueOfRptParameter( "date" ,hmObject, universe ,dbConnection,isSubVarOrParameter , jdbcSupportInfo );
			else if ( hmObject instanceof DbTime )
				strValue = RptPsqlQuery.getValueOfRptParameter( "time" ,hmObject, universe,dbConnection ,isSubVarOrParameter , jdbcSupportInfo );
			else if ( hmObject instanceof DbTimestamp )
				strValue = RptPsqlQuery.getValueOfRptParameter( "datetime" ,hmObject , universe ,dbConnection,isSubVarOrParameter , jdbcSupportInfo );
		}
		else if (hmObject != null)
		{
			strValue = hmObject.toString();
		}
		
		// null when no link has the name
		return strValue;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}
	
	/**
	 * Assumes the communicator's main data stream is a JDataStream.
	 */
	public DSObjectRecycler getRecycler()
	{
		return ((JDataStream) communicator.getMainDataStream()).getRecycler();
	}

	/**
	 * Closes the result set before its statement and logs any failure instead of rethrowing it.
	 * Both fields are nulled either way, so a second call does nothing.
	 */
	private void closeResults() throws SQLException 
	{
		if (resultSet != null) 
		{
			try {
				resultSet.close();
			} catch (Throwable e) 
			{
				if (logger.isErrorEnabled())
					logger.error("", e);
			}
			resultSet = null;
		}
		if (statement != null) 
		{
			try {
				statement.close();
			} catch (Throwable e) 
			{
				if (logger.isErrorEnabled())
					logger.error("", e);
			}
			statement = null;
		}
	}

	// 分组模型建立
	private void buildGroupModels()
	{
		// Each new model receives the previous one as lastModel, forming a chain from the root
		// level down to one leaf.
		GroupModel currentModel = null;
		GroupModel lastModel = null;
		
		DbColDesc groupCol = null;
		DbColDesc sortCol = null;
		
		int groupLevel = 0;
		
		// Group panels whose index is below this value are also sorted by the server; with 1, only
		// the first panel's model is.
		int sortBySvrLevel = query.sortBySvr.get();
		
		int sqlType = -1;
		int dBOrder = 0;
		int groupOrder = 0;
		String groupName = null;
		
		// With no group panels there is a single LeafGroupModel at level 0 with no group column.
		if (0 == groupPanels.size()) { // 无分组时只有一个叶组
			groupCol = null;
			currentModel = new LeafGroupModel(groupCol, sortCol, lastModel, groupLevel, 
				sqlType, dBOrder, groupOrder, groupName );
			currentModel.setBreaker( new NormalGroupBreaker( currentModel ) );
			groupModel = currentModel;
		} else {
			// With panels there is a column-less root at level 0, then one model per panel at
			// levels 1 to n. For two panels: root (0), GroupModel (1), LeafGroupModel (2).
			int groupCount = groupPanels.size();

			// 根组模型, 由服务器排序
			currentModel = new GroupModel(groupCol, null, lastModel, groupLevel,
				sqlType, dBOrder, groupOrder, groupName);
			currentModel.setBreaker( new NormalGroupBreaker( currentModel ) );
			lastModel = currentModel;
			groupModel = currentModel;
			groupModel.sortByServer();
			groupLevel += 1;

			String sourceName = query.getDataSource().sNSourceName;
			for (int i = 0; i < groupCount; i++) {
				JetRptGroupPanel groupPanel = (JetRptGroupPanel) groupPanels.elementAt(i);
                String groupByName = groupPanel.sNGroupBy;
				dBOrder = GroupModel.getOrderForString( groupPanel.sNGroupOrder );
			    String sortOnName = null;
			    
			    Vector sortOns = groupPanel.sortBy.get();
			    // Only the first sort-by entry and its first sort order are used.
			    if ( sortOns.size() > 0)
			    {
			        sortOnName = (String)sortOns.elementAt(0);	// use first field.
					groupOrder = GroupModel.getOrderForString( 
							(String)groupPanel.sortOrder.get().elementAt(0));
			    }
			    
				int columnsCount = fieldNames.length;
				
				// 先在字段中查找分组列, 再在公式中查找
				boolean bFindField = false;
				
				// Matching ignores case and checks fields first; for a formula match, index k maps
				// to colDescs[k + fieldNames.length].
				for (int j = 0; j < columnsCount; j++) 
				{
					if (fieldNames[j].equalsIgnoreCase(groupByName))
					{
						groupCol = colDescs[j];
						bFindField = true;
						break;
					}
				}
				
				if ( !bFindField )
				{
					int columnsCountFmlt = formulaNames.length;
					for (int k = 0; k < columnsCountFmlt; k++) 
					{
						if (formulaNames[k].equalsIgnoreCase(groupByName))
						{
							groupCol = colDescs[k+columnsCount];
							bFindField = true;
							break;
						}
					}
				}
				
				// The sort column is looked up only among formulas. A null sortOnName never
				// matches, so sortCol is then left as it was.
				for (int k = 0; k < formulaNames.length; k++) 
				{
					if (formulaNames[k].equalsIgnoreCase(sortOnName))
					{
						sortCol = colDescs[k+fieldNames.length];
						break;
					}
				}

				// 创建分组模型

				if (i < groupCount - 1) {
					currentModel = new GroupModel(groupCol, sortCol, lastModel, 
						groupLevel, sqlType, dBOrder, groupOrder, groupName);
					
				} else { // 最底层的组模型, 为叶组
					currentModel = new LeafGroupModel(groupCol, sortCol, lastModel, 
						groupLevel, sqlType, dBOrder, groupOrder, groupName);
				}

				// The root model is always server sorted; panel models only up to sortBySvrLevel.
				if ( i < sortBySvrLevel )
					currentModel.sortByServer( );
				
				currentModel.setBreaker(new NormalGroupBreaker(currentModel));
			
				lastModel = currentModel;
				groupLevel += 1;
				
				currentModel.setModelCreater(groupPanel);
				
				// 组过滤条件
				Vector jgroupFilters = groupPanel.getGroupFilters();
				Vector vecExp = new Vector();
				Vector vecOp = new Vector();
				int i2Size = jgroupFilters==null?0:jgroupFilters.size() ;
				for(int ife=0;ife<i2Size;ife++)
				{
					JetRptGroupFilter jgroupFilter = (JetRptGroupFilter)jgroupFilters.elementAt(ife);
					String exp1 = jgroupFilter.exp1.get().toUpperCase();
					String oper = jgroupFilter.oper.get();
					String exp2 = jgroupFilter.exp2.get();
					boolean not = jgroupFilter.not.get();
					String mr = jgroupFilter.more.get();
					String db = jgroupFilter.dbField.get().toUpperCase();
					String func = jgroupFilter.func.get();
					
					String op = null;
					// MIN maps to RECMIN and MAX to RECMAX; EXIST maps to RECSATISFY, or
					// RECNOTSATISFY when negated. Any other function throws an Error.
					if ( func.equalsIgnoreCase(JetRptGroupFilter.MIN))
					{
						op = "RECMIN";
					}
					else if ( func.equalsIgnoreCase(JetRptGroupFilter.MAX))
					{
						op = "RECMAX";
					}
					else if ( func.equalsIgnoreCase(JetRptGroupFilter.EXIST) )
					{
						if (not)
							op = "RECNOTSATISFY";
						else 
							op = "RECSATISFY";
					}
					else
					{
						throw new Error(JResource.getMessage("GROUPFILTER_2",exp2));
					}
					
					DbValue dbExp2 = null;
					
					// 以@或:开头的值取自参数
					if ( exp2.startsWith("@")||exp2.startsWith(":") )
					{
						Object result = getParameter(exp2.substring(1));
						if(result!=null)
						{
							exp2 = result.toString();
							dbExp2 = (DbValue)result;
						}
					}

					DbValueComparer comparer = new DbValueComparer();
					comparer.columnName = exp1;
					String queryName = query.sNQueryName;
					// The comparison value gets the SQL type of the exp1 column in the universe.
					comparer.value = DbValue.makeDbValue( universe.getSQLType(sourceName, queryName , comparer.columnName));
					
					// A date-time parameter is copied as milliseconds. Otherwise a date-time
					// column parses exp2 with the connection's date, timestamp or time format,
					// throwing an Error if parsing fails.
					if ( dbExp2!=null && dbExp2 instanceof DbDateTime )
					{
						long longvalue = ((DbDateTime)dbExp2).get();
						((DbDateTime)comparer.value).set( longvalue );
					}
					else if ( comparer.value instanceof DbDateTime )
					{
						JetUJDBCConnection connection = (JetUJDBCConnection)universe.getDatabase(sourceName).getConnection();
						
						String SFORMAT = null;
						
						if ( comparer.value instanceof DbDate )
							SFORMAT = connection.getDateFormat();
						else if ( comparer.value instanceof DbTimestamp)
							SFORMAT = connection.getTimestampFormat();
						else
							SFORMAT = connection.getTimeFormat();
						
						DateFormat bf = new SimpleDateFormat(SFORMAT);
						
						try {
							Date date = bf.parse(exp2);
							((DbDateTime)comparer.value).set( date.getTime() );
						} catch (Exception e) 
						{
							throw new Error(JResource.getMessage("GROUPFILTER_1",exp2));
						}
					}
					else
					{
						comparer.value.setValue( exp2 );
					}
					
					int comparedOprator = DbValueComparer.getOperatorForNameLeft( oper );
					
					comparer.operator = comparedOprator;
					// Only the first code returned by mapCode is kept.
					vecExp.addElement(  RecAggregation.mapCode(op, db , groupByName, true,comparer, !not, false )[0]);
					
					
					// The "more" value joins this filter to the next one. With connectors AND, OR,
					// END on three filters, vecExp gets 3 entries and vecOp gets [AND, OR]. END on
					// the first filter stops after one expression.
					if ( mr.equalsIgnoreCase("END") || ife == i2Size-1)
					{
						break;
					}
					else 
					{
						vecOp.addElement(mr);
					}
				}
				currentModel.setGroupFilter(vecExp,vecOp );
			}// for group count
		}

		// Both branches end on a LeafGroupModel, so the cast holds.
		leafGroupList = new LeafGroupList( (LeafGroupModel) currentModel );
	}


	protected DbRecordModel getDbRecordModel()
	{
		return recordModel;
	}

	/**
	 * Returns the query's raw text, not the parameter-resolved sqlText.
	 */
	public String getSqlStatementOnly() {
		return query.sNSqlStatement;
	}

	/**
	 * The first section for a name is stored directly. A second turns the entry into a Vector
	 * holding both, and later ones are appended, so readers must handle either form.
	 */
	private final void addSectionLink(String fmlLabel, JetRptSection section) {
		
		Object sectionObj = sectionLinks.get(fmlLabel);

		if (sectionObj == null)
		{
			sectionLinks.put(fmlLabel,section);
		}
		else
		{
			Vector vecSection = null;

			if (!(sectionObj instanceof Vector))
			{
				vecSection = new Vector();
				sectionLinks.put(fmlLabel,vecSection);
				vecSection.addElement(sectionObj);
			}
			else
			{
				vecSection = (Vector)sectionObj;
			}
			vecSection.addElement(section);
		}
	}


	/**
	 * Resolves the SQL at once, so the links must be set before getResultSet to take effect; each
	 * call re-resolves from the raw statement.
	 */
	public void setSubLinks(Hashtable subLinksHashtable,Hashtable parLinks)
	{
		this.subLinks = subLinksHashtable;
		this.parLinks = parLinks;
		resolveSqlParameters();
	}
	
	public void setSystemVariable(JetRptSystemVariable systemVariable)
		{
		this.systemVariable = systemVariable;
		}
	
	public JetRptSystemVariable getSystemVariable()
		{
		return systemVariable;
		}

	public DataBuffer getDataBuffer() {
		return dataBuffer;
	}

	private static Class queryInitializeClass;

	/**
	 * The class is loaded by name once and cached in queryInitializeClass; loadClass turns a
	 * missing class into NoClassDefFoundError.
	 */
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(((queryInitializeClass == null)
		? (queryInitializeClass = loadClass("jet.rptengine.JQueryInitialize"))
			: queryInitializeClass).getName());

	private static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Afterwards createJdbcDatabase keeps these values and fills only null ones from the universe;
	 * this only matters while jdbcDatabase has not been built yet.
	 */
	public void setConnection(String strURL, String strUID, String strPSWD, String strJdbcDriver) {
		this.strURL = strURL;
		this.strUID = strUID;
		this.strPSWD = strPSWD;
		this.strJdbcDriver = strJdbcDriver;
		bUseDefaultConnection = false;
	}

	/**
	 * 由Universe中数据源的JDBC连接信息建立JdbcDatabase;
	 * 通过setConnection设置的值优先, 未设置的取自Universe.
	 */
	protected JdbcDatabase createJdbcDatabase() 
	{
		// Only a JetUJDBCConnection from the universe is used. Transaction isolation and read-only
		// mode always come from it.
		JetUConnection universeConnection = universe.getDatabase(query.getDataSource().sNSourceName).getConnection();
		JetUJDBCConnection dbConnection = null;
		
		if (universeConnection != null && (universeConnection instanceof JetUJDBCConnection))
			dbConnection = (JetUJDBCConnection)universeConnection;
		
		if (bUseDefaultConnection)
		{
			strURL = dbConnection.getURL();
			strUID = dbConnection.getUID();
			strPSWD = dbConnection.getPSWD();
			strJdbcDriver = dbConnection.getJdbcDriver();
		}
		else if (dbConnection != null)
		{
			if (strURL == null)
				strURL = dbConnection.getURL();
			if (strUID == null)
				strUID = dbConnection.getUID();
			if (strPSWD == null)
				strPSWD = dbConnection.getPSWD();
			if (strJdbcDriver == null)
				strJdbcDriver = dbConnection.getJdbcDriver();
		}
		return new JdbcDatabase(strURL, strUID, strPSWD, strJdbcDriver, dbConnection.getTransactionIsolation(),dbConnection.getReadOnly());
	}
	
	/**
	 * Names are upper-cased before lookup; returns null when no parameter table is set or the name
	 * is absent.
	 */
	public DbValue getParameter(String parameterName)
	{
		if (parLinks != null)
			return (DbValue)parLinks.get(parameterName.toUpperCase());
		else
			return null;
	}
	
	/**
	 * Registers each formula column found in the universe as a JetUFormulaInterface. A missing
	 * entity prints a CannotFindEntity trace and is skipped.
	 */
	private void buildFormulaContainer() 
	{
		String queryName = query.sNQueryName;
		JetRptDataSource ds = query.getDataSource();
		String sourceName = ds.sNSourceName;
		formulaContainer = new RptFormulaContainer(universe, sourceName, queryName);
		int formulaLength = formulaNames.length;

		for (int i = 0; i < formulaLength; i++) {
			String formuName = formulaNames[i];
			
			JetUResourceEntity entity = universe.getResourceByName(sourceName, queryName, formuName);

			if(entity == null)
				new CannotFindEntity(queryName).printStackTrace();
			
			if (entity instanceof JetUFormulaInterface)
				formulaContainer.putFormula(formulaNames[i],(JetUFormulaInterface)entity);
		}

		formulaContainer.setGroupOrder(groupOrder);
		formulaContainer.setParameter(null);

		sectionLinks = new Hashtable();
		// Parallel arrays: fmlNames[i] is shown in the section named sectionNames[i]. Pairs whose
		// section name is not in sectionsByName are ignored.
		String[] fmlNames = query.f2sFmlNames.toStringArray();
		String[] sectionNames = query.f2sSecNames.toStringArray();
		JetRptSection section2;
        HashVector formulas = formulaContainer.getFormulas();
		for (int i = 0; i < fmlNames.length; i++) 
		{
			section2 = (JetRptSection)sectionsByName.get(sectionNames[i]);
			JetRptFormula rptFormula = (JetRptFormula)formulas.get(fmlNames[i]);
			if (section2 != null)
			{
			    addSectionLink(fmlNames[i], section2);
			    formulaContainer.setGUIinfo(rptFormula,section2);
			}
		}
		formulaContainer.setFormulaToSection( sectionLinks );
		formulaContainer.groupFormulas_S();
	}

	/**
	 * Exceptions from closing are ignored. After this, getParameter returns null and
	 * resolveSubLinkValue has no table to read.
	 */
	public void clear() {
		try 
		{
			closeResults();
		} catch (Exception e) {
		}
		if (subLinks != null) {
			subLinks.clear();
			subLinks = null;
		}
		if (parLinks != null) {
			parLinks.clear();
			parLinks = null;
		}
	}

	public void setConnection(Connection userDbConnection) {
		this.userDbConnection = userDbConnection;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

    /**
     * Also closes the record model, clears the group model and data buffer, and drops the
     * descriptor and name arrays. recordModel is nulled only when close succeeds.
     */
    public void clearMem()
    {
        clear();
        if (recordModel != null)
        {
            try
            {
                recordModel.close();
                recordModel = null;
            }
            catch (Exception e)
            {
            }
        }

        if (groupModel != null)
        {
            groupModel.clear();
            groupModel = null;
        }

        try
        {
            if (dataBuffer != null)
            {
                dataBuffer.clear();
                dataBuffer = null;
            }
        }
        catch (Exception e)
        {
        }

        compOrders.removeAllElements();
        compPanels.removeAllElements();
        compSums.removeAllElements();
        groupPanels.removeAllElements();
        compOthers.removeAllElements();

        compOrders = null;
        compPanels = null;
        compSums = null;
        groupPanels = null;
        compOthers = null;

        javaFormula = null;

        colDescs = null;
        fieldNames = null;
        formulaNames = null;
        formulaContainer = null;
        leafGroupList = null;
    }

	public void setJavaFormula(JavaFormula javaFormula)
	{
		this.javaFormula = javaFormula;
	}

	// 将SQL语句中的@变量和:参数替换为subLinks中的值
	private String resolveSqlParameters()
	{
		// Without a JDBC connection in the universe, null connection and support info are passed
		// to value conversion.
		String dataSourceName = query.getDataSource().sNSourceName;
		JetUConnection universeConnection = universe.getDatabase(dataSourceName).getConnection();
		JetUJDBCConnection dbConnection = null;
		JetUJdbcSupportInfo jdbcSupportInfo = null;
		
		if (universeConnection != null && (universeConnection instanceof JetUJDBCConnection))
		{
			dbConnection = (JetUJDBCConnection)universeConnection;
			jdbcSupportInfo = dbConnection.getSupportInfo();
		}
		
		int size = sqlStatement.length();
		StringBuffer stringBuffer = new StringBuffer();
		StringBuffer varBuffer = new StringBuffer();
		char sign;
		
		for (int i = 0;i < size; i++)
		{
			char ch = sqlStatement.charAt(i);
			switch(ch)
			{
			case '@': //变量模式
			case ':': //参数模式
				sign = ch;
				// A sign at the very end of the text is not copied.
				if (++i < size)
				{
					ch = sqlStatement.charAt(i);
					varBuffer.setLength(0);  //clear firstly
					// 带引号的名称一直取到下一个引号
					if (ch == '\"')
					{
						// Stops on the closing quote. The outer loop's increment then steps past
						// it, so the quote is consumed with the name.
						for (i = i + 1; i < size; i++)
						{
							ch = sqlStatement.charAt(i);
							
							if (ch == '\"')
							{
								break;
							}
							
							varBuffer.append(ch);
						}
						
						// 没有结束引号时不替换
						if (i < size && varBuffer.length() > 0)
						{
							String value = resolveSubLinkValue(varBuffer.toString().toUpperCase(),
									universe,
									dbConnection,
									sign==':',
									jdbcSupportInfo
									);
							// a name that no link has is kept as written
							stringBuffer.append(value != null ? value : sign + "\"" + varBuffer + "\"");
						}
					}
					else // 名称由字母、数字和下划线组成
					{
						// A digit or whitespace right after the sign means no name: ":30" in
						// "10:30" is copied unchanged.
						if ((ch>='0'&&ch<='9') || Character.isWhitespace(ch))
						{
							stringBuffer.append(sign).append(ch);
							break;
						}
						varBuffer.append(ch);
						// A name continues through ASCII letters, digits and underscores. In
						// ":deptNo," it is looked up as "DEPTNO" and the loop stops on ','.
						for (i = i + 1; i < size; i++)
						{
							ch = sqlStatement.charAt(i);
							if ( !((ch>='a'&&ch<='z')
								|| (ch>='A'&&ch<='Z')
								|| (ch=='_')	
								|| (ch>='0'&&ch<='9')))
								break;
							varBuffer.append(ch);
						}
						if (varBuffer.length() > 0)
						{
							String value = resolveSubLinkValue(varBuffer.toString().toUpperCase(),
									universe,
											dbConnection,
											sign==':',
											jdbcSupportInfo
									
									);
							// An unresolved name is written back with its sign, as it appeared.
							stringBuffer.append(value != null ? value : sign + varBuffer.toString());
							// The character that ended the name is copied here; i equals size only
							// when the name ran to the end of the text.
							if (i != size)
								stringBuffer.append(ch);
						}
					}
				}
				break;
			default:
				stringBuffer.append( ch );
			}
		}

		// Replaces whatever sqlText held; getResultSet executes this text.
		sqlText = stringBuffer.toString();
		if (logger.isDebugEnabled())
		{
			logger.debug("SQL statement\n" + sqlText);
		}
		
		return sqlText;
	}
	

}
