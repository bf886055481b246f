/*
 * Base engine that turns one universe query and a list of requested resource names into a result
 * set for a report. createEngine picks a concrete engine from the kind of queriable the universe
 * holds under the name. initialize resolves each name into a database field, a formula or a
 * parameter, and sorts sublinks into server, local and parameter links. start checks parameters
 * and, when there is a JDBC connection or a user data source, has the concrete engine build the
 * DbQuery. getResultSet then yields rows from a user result set, a data-source driver class, a
 * result file or that query, and end releases them; the buffers htDbFields, fmlsContainer and
 * paramsBuff are shared by every step.
 */
package jet.universe.engine;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbQuery;
import jet.connect.DbValue;
import jet.datasource.JRColDesc;
import jet.datasource.JRExternalQueryRunner;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.VarsTable;
import jet.log.JRLogger;
import jet.report.JetRptSubLink;
import jet.rptengine.RptFormulaContainer;
import jet.server.api.SecurityContext;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWherePortion;
import jet.universe.dsdriver.UDSDriver;
import jet.universe.dsdriver.UDSDriverFormatException;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.resultfile.UResultFileResultSet;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.RecordFilter;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.PsqlTable;
import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.gui.JdbcDatabase;

public abstract class UQueryEngine{
  protected JetUUniverse unvs;
  protected String strQueryName;
  protected String dataSourceName = "";
  /**
   * Names of the resources the report asks for; initMappingFields resolves each one and throws
   * CannotFindEntity for any name it cannot resolve.
   */
  protected java.util.Vector mappingFlds;
  protected java.util.Vector groupParams;
  protected java.util.Vector subLinks;
  protected java.util.Vector rptSubLinks;
  protected java.util.Vector[] aOrderBys; //0-Vector(columnNames),1-Vector(ascDesc)
  protected String strWherePortion;
  protected String strWherePortionName;
  protected String orderBy;
  protected JetUJDBCConnection jCnnt = null;
  /**
   * Database fields that must be selected, keyed by the requested name; getResultSet returns null
   * when this map and the local-where map are both empty.
   */
  protected java.util.Hashtable htDbFields = new java.util.Hashtable();
  protected RptFormulaContainer fmlsContainer = null;
  /**
   * Database fields needed only to evaluate the local where portion; created by initLocalWhere and
   * only when haveLocalWhere is true.
   */
  protected Hashtable htDbFieldsInLocalWhere = null;
  protected RptFormulaContainer fmlsInLocalWhere = null;
  protected java.util.Vector vecDbFields = null;
  /**
   * Read by getColumnMap from index 1: an entry of -1 means the column is not in vecDbFields, any
   * other value is a 1-based position in it; starts empty.
   */
  protected int[] aiDbFieldsBackIndex = new int[0];
  protected Vector vecDbFieldsInLocalWhere = null;
  protected int[] aiDbFieldsInLocalWhereBackIndex = new int[0];
  protected HashVector vecFormulas = null;
  protected HashVector vecFormulasInLocalWhere = null;
  /**
   * Parameter descriptors keyed by upper-case name; putParameter keeps the first descriptor stored
   * under a name and ignores later ones.
   */
  protected java.util.Hashtable paramsBuff = new java.util.Hashtable();
  /**
   * Filled by initSubLink: sublinks on database fields that can go into the server query.
   */
  protected java.util.Vector serverLinks = new java.util.Vector();
  /**
   * Sublinks on formulas, plus server links moved here when they cannot be sent to the server; a
   * non-empty list makes haveLocalWhere true.
   */
  protected java.util.Vector localLinks = new java.util.Vector();
  /**
   * Sublinks on parameters; initParamLink copies their values into paramsBuff.
   */
  protected java.util.Vector paramLinks = new java.util.Vector();
  protected Vector rptServerLinks = null;
  protected Vector rptLocalLinks = null;
  protected Vector rptParamLinks = null;
  /**
   * Explicit connection settings from setConnection; a null entry falls back to the universe
   * connection in createJdbcDatabase and getUserSupportInfo.
   */
  protected String strURL = null;
  protected String strUID = null;
  protected String strPSWD = null;
  protected String strJdbcDriver = null;
  /**
   * Cleared by either setConnection method; while true, createJdbcDatabase always takes url, user,
   * password and driver from jCnnt.
   */
  protected boolean bUseDefaultConnection = true;
  /**
   * Set when _getResultSet runs the DbQuery itself; end only closes the DbQuery when this is true.
   */
  protected boolean bStarted = false;
  protected DbQuery dbQuery = null;
  protected ResultSet rs = null;
  protected File flResultFile = null;
  protected boolean bUseResultFile = false;
  protected boolean bUseDSDriver = false;
  protected boolean bUseCacheQuery = false;
  protected UDSDriver dsdriver = null;
  protected boolean bUseUserDataSource = false;
  /**
   * Set when the result set came from the external runner, so end hands it back through
   * releaseResultSet.
   */
  protected boolean bRunnerStart = false;
  protected JRExternalQueryRunner jreqRunner = null;
  /**
   * True when the JDBC driver class equals one fixed class name; it turns off order-by and server
   * sublinks.
   */
  private boolean bOOJdbcDriver = false;
  /**
   * Last SQL text kept by end so getSqlStatement can still answer after the DbQuery is closed.
   */
  private String strSqlStatement = "";
  protected transient int[] dbBufferInfo = null;
  /**
   * Connection given by the caller; when set, createJdbcDatabase wraps it and ignores all URL
   * settings.
   */
  private java.sql.Connection srcConnection =null;
  /**
   * When set, getResultSet returns it directly and builds nothing.
   */
  protected ResultSet userResultSet = null;
  private boolean fetchSupportInfo = false;
  int id ;
  protected boolean bResolveRpt=false;
  protected Vector serverSecurity = new Vector();
  protected Vector localSecurity = new Vector();
  protected  boolean hasReportRLS;
  protected String strLocalSecurity;
  protected Vector mpNames = new Vector();
  protected Hashtable htMPNameDescPairs;
  protected RecordFilter secFilter;
  /**
   * Caching flag; initialize clears it for some engine kinds, and initSubLink clears it when a
   * parameter link targets a name in cacheExcludedParams.
   */
  boolean bCache = false;
  Vector cacheExcludedParams =new Vector();
  protected SecurityContext secCxt = null;
  private static JRLogger logger = (JRLogger)JRLogger.getLogger(UQueryEngine.class.getName());
  protected String userTimeZone = "";

  protected String rptUserName;
  /**
   * Pushes the user name into the query object of the two engine kinds that hold one, then keeps
   * it here for every kind.
   */
  public void setRptUserName(String userName){
    if(this instanceof UPsqlQueryEngine){
      ((UPsqlQueryEngine)this).psqlQuery.setRptUserName(userName);
    }else if(this instanceof UHDSEngine){
      ((UHDSEngine)this).uHDS.setRptUserName(userName);
    }
    rptUserName = userName;
  }
  public String getRptUserName(){
    return rptUserName;
  }

  public void setID(int id){
    this.id=id;
  }

  /**
   * Closes rs only when it is not the DbQuery's own result set, since end closes that one together
   * with the query; a failing close is ignored and rs is set to null either way.
   */
  public void closeResultSet() throws SQLException{
    if(rs!=null && (dbQuery==null ||dbQuery.getRS()!=rs)){
      try{
        rs.close();
        rs = null;
      }catch(Exception exc){
        rs = null;
      }
    }
  }

  protected void setQuery(String strQueryName){
    setQuery("", strQueryName);
  }

  /**
   * Stores both names; every later universe lookup passes this pair.
   */
  protected void setQuery(String dataSourceName, String strQueryName){
    this.strQueryName = strQueryName;
    this.dataSourceName = dataSourceName;
  }

  /**
   * Returns false at this level, so a result set never counts as having changed metadata.
   */
  public boolean metaChanged(ResultSet rs) throws SQLException{
    return false;
  }

  public java.util.Vector getLocalLinks(){
    return localLinks;
  }
  public String getQueryName(){
    return strQueryName;
  }

  public Hashtable getFormulaToSection(){
    return fmlsContainer.getFormulaToSection();
  }

  /**
   * Re-sorts the new sublinks at once and rebuilds the local where buffers when any link must be
   * handled locally; exceptions from resolving are logged and not rethrown.
   */
  public void setSubLinks(java.util.Vector subLinks){
    this.subLinks = subLinks;
    // prepare the links
    try{
      initSubLink();
      if(haveLocalWhere()) initLocalWhere();
    }catch(Exception ex){
      if(logger.isErrorEnabled()){
        logger.error("", ex);
      }
    }
  }
  public Vector getSubLinks(){
    return subLinks;
  }
  /**
   * Prefers support info read from an explicitly set connection; when getUserSupportInfo returns
   * null, the universe connection's info is used.
   */
  protected JetUJdbcSupportInfo getSupportInfo(){
    JetUJdbcSupportInfo userSi = getUserSupportInfo();
    if(userSi != null)
      return userSi;
    else
      return jCnnt.getSupportInfo();
  }

  public void setResolveRpt(boolean resolveRpt){
    bResolveRpt=resolveRpt;
  }

  /**
   * Three cases, checked in order: a caller-supplied connection is wrapped as is; with the default
   * connection all four settings are copied from jCnnt, replacing earlier values; otherwise only
   * the null settings are filled from jCnnt. Isolation and read-only come from merging the
   * connection's own settings with the requested ones through DbTools.
   */
  protected JdbcDatabase createJdbcDatabase(int transactionIsolation, int readOnly){
    if(srcConnection != null)
      return new JdbcDatabase(srcConnection);

    if(bUseDefaultConnection){
      strURL = jCnnt.getURL();
      strUID = jCnnt.getUID();
      strPSWD = jCnnt.getPSWD();
      strJdbcDriver = jCnnt.getJdbcDriver();
    }else{
      if(strURL == null){
        strURL = jCnnt.getURL();
      }
      if(strUID == null){
        strUID = jCnnt.getUID();
      }
      if(strPSWD == null){
        strPSWD = jCnnt.getPSWD();
      }
      if(strJdbcDriver == null){
        strJdbcDriver = jCnnt.getJdbcDriver();
      }
    }
    return new JdbcDatabase(strURL,strUID,strPSWD,strJdbcDriver,
                             DbTools.mergeTransactionIsolation(jCnnt.getTransactionIsolation(), transactionIsolation),
                             DbTools.mergeReadOnly(jCnnt.getReadOnly(), readOnly));
  }
  public boolean isMirevoOOJDBCDriver(){
    return bOOJdbcDriver;
  }

  /**
   * Resolves every mapping name: database fields go into htDbFields, formulas into a new
   * fmlsContainer, parameters into paramsBuff under the upper-case name. The fields and parameters
   * that those formulas reference are added afterwards. For example, names ["ORDER_ID", "TOTAL"]
   * where TOTAL is a formula over AMOUNT give htDbFields {ORDER_ID, AMOUNT} and a container
   * holding TOTAL.
   */
  protected void initMappingFields() throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery{
    JetUDBField dbField;
    JetUParameter uParam;
    JetUFormulaInterface uFormula;
    JetUResourceEntity ure;

    int mapFldCount;
    int i;
    //if mappingFields are empty, an empty formula container is created
    mapFldCount =mappingFlds.size();
    String dsName;
    // A null data source name selects the container constructor and the two-argument lookup that
    // take no data source.
    if(dataSourceName==null){
      dsName = dataSourceName;
      fmlsContainer = new RptFormulaContainer(unvs,strQueryName);
    }
    else{
      dsName = dataSourceName;
      fmlsContainer = new RptFormulaContainer(unvs, dataSourceName, strQueryName);
    }
    String fldName;
    for(i=0;i<mapFldCount;i++){
      fldName =(String)mappingFlds.elementAt(i);
      // Looks the name up within this query first; a name not found there is accepted only if it
      // names a parameter anywhere in the universe.
      ure = dsName!=null? unvs.getResourceByName(dsName,strQueryName,fldName) : unvs.getResourceByName(strQueryName,fldName);
      //fall back to a parameter found anywhere in the universe
      if(ure == null){
        JetUResourceEntity parameter = unvs.getAnyResourceByName(fldName);
        if(parameter != null && parameter instanceof JetUParameter){
          ure = parameter;
        }
      }
      if(ure==null)
      {
        throw new CannotFindEntity(fldName);
      }
      if(ure instanceof JetUDBField)
      {
        dbField = (JetUDBField)ure;
        htDbFields.put(fldName,dbField);
      }
      else if(ure instanceof JetUFormulaInterface)
      {
        uFormula = (JetUFormulaInterface)ure;
        putFormula(fmlsContainer,fldName,uFormula);
      }
      else if(ure instanceof JetUParameter)
      {
        uParam = (JetUParameter)ure;
        // Parameters are stored upper-cased so getParameter, which upper-cases its argument, finds
        // them.
        putParameter(fldName.toUpperCase(),uParam);
      }
    }
    // Must run after the loop so that every formula is in the container before its references are
    // collected.
    putRefFldsToBuf(fmlsContainer,htDbFields);
    putRefParamToBuf(fmlsContainer);
  }
  /**
   * Drops the buffers and the universe; a query that is still running is ended first, with any
   * error ignored. Calling getResultSet afterwards would fail on the null htDbFields.
   */
  public void clearMem(){
    unvs = null;
    mappingFlds = null;
    orderBy = null;
    subLinks = null;
    if (htDbFields != null) htDbFields.clear();
    htDbFields = null;
    fmlsContainer = null;
    if (paramsBuff != null) paramsBuff.clear();
    paramsBuff = null;
    if (vecDbFields != null) vecDbFields.removeAllElements();
    vecDbFields = null;
    if (vecFormulas != null) vecFormulas.clear();
    vecFormulas = null;
    if (dbQuery != null && bStarted) {
      try {
        end();
      }
      catch (Exception exc) {}
    }
    rs = null;
    jCnnt = null;
  }

  public int[] getDbFldsInLocalWhereBackIndex(){
    return aiDbFieldsInLocalWhereBackIndex;
  }
  public void setCache(boolean cache){
    this.bCache = cache;
  }

  /**
   * Removes formulas from the local-where container when the main container already holds them, so
   * no formula is set up twice; the list is walked from its end.
   */
  protected void purifyFmlsInLocalWhereCon(){
    String fName;
    Vector vec = fmlsInLocalWhere.getFormulas();
    int count = vec.size();
    for(int i=count-1;i>=0;i--){
      fName =(String)vec.elementAt(i);
      // if one formula in where is already in the main container, remove it
      if(fmlsContainer.containsReal(fName)){
        fmlsInLocalWhere.removeFrml(fName);
      }
    }
  }

  /**
   * Splits row-level security comparers into server and local lists. Each column must resolve in
   * this query or CannotFindEntity is thrown; only database fields go to the server, and only when
   * server sublinks are supported.
   */
  public void setRecSec(java.util.Vector vec) throws CannotFindEntity{
    serverSecurity.removeAllElements();
    localSecurity.removeAllElements();
    if(vec==null) return;
    int count = vec.size();
    DbValueComparer comparer;
    JetUResourceEntity res;
    String fName;
    for(int i=0;i<count;i++){
      comparer = (DbValueComparer)vec.elementAt(i);
      fName= comparer.columnName;
      res = unvs.getResourceByName(dataSourceName,this.strQueryName,fName);
      if(res==null) throw new CannotFindEntity(fName);

      if(res instanceof JetUDBField && supportServerSubLink()){
        serverSecurity.addElement(comparer);
      }else{
        localSecurity.addElement(comparer);
      }
    }
    // If even one comparer must run locally, all of them are moved local; for example a database
    // field A and a formula F both end up in localSecurity, so the whole filter is applied in one
    // place.
    if(localSecurity.size()>0){
      for(int i=0, cnt=serverSecurity.size();i<cnt;i++){
        localSecurity.addElement(serverSecurity.elementAt(i));
      }
      serverSecurity.removeAllElements();
    }
  }

  /**
   * Builds the ORDER BY text from parallel vectors of field names and directions, e.g.
   * ["CUST","ODATE"] with ["asc","desc"] gives "<qualified CUST> asc,<qualified ODATE> desc". It
   * returns null when the universe connection is not JDBC and stores that connection in jCnnt as a
   * side effect.
   */
  protected String prepareOrderByString(Vector vecFields,Vector vecType){
    JetUConnection uCon = this.unvs.getDatabase(dataSourceName).getConnection();
    if(uCon==null||!(uCon instanceof JetUJDBCConnection))
      return null;

    this.jCnnt = (JetUJDBCConnection)uCon;

    StringBuffer strBuf = new StringBuffer("");
    int count = vecFields.size();
    String fName,fType;
    for(int i=0;i<count;i++){
      fName = (String)vecFields.elementAt(i);
      fType = (String)vecType.elementAt(i);
      strBuf.append(getQaulifiedName(fName));
      strBuf.append(" ");
      strBuf.append(fType);
      strBuf.append(",");
    }
    String strOrderBy = strBuf.toString();
    // Strips the trailing comma; empty vectors give an empty string, which setOrderBy does not
    // apply.
    if(strOrderBy.length()>0)
      strOrderBy = strOrderBy.substring(0,strOrderBy.length()-1);

    return strOrderBy;
  }

  /**
   * Appends the id from setID, which tells engine instances apart in logs.
   */
  public String toString(){
    return super.toString()+'@'+id;
  }

  /**
   * Accepts only formulas whose stored parse succeeded; any other formula raises
   * FormulaHasGrammarError with the requested name.
   */
  protected void putFormula(RptFormulaContainer fmls, String fldName, JetUFormulaInterface uFormula) throws FormulaHasGrammarError{
    if(uFormula.getFormulaInfo().parseOK){ //native formula without any grammer error
      fmls.putFormula(fldName,uFormula);
    }else{
      throw new FormulaHasGrammarError(fldName);
    }
  }

  /**
   * Ordering is left to the server only for a plain JDBC query: not with a result file, a
   * data-source driver or the object driver.
   */
  public boolean supportOrderBy(){
    return !bUseResultFile &&!bUseDSDriver && !bOOJdbcDriver;
  }

  public RecordFilter getLocalSecFilter(){
    return secFilter;
  }
  public void setReportRLS(boolean reportRLS){
    hasReportRLS = reportRLS;
  }

  /**
   * Replaces the current result set, closing the old one and refreshing the DbQuery when a
   * different set is given; a failing close is only logged.
   */
  public void setResultSet(ResultSet rs){
    if(this.rs!=null && this.rs!=rs){
      try{
        this.rs.close();
      }catch(Exception ce){
        if(logger.isErrorEnabled()){
          logger.error("", ce);
        }
      }
      if(dbQuery!=null)
      	dbQuery.refresh();
    }
    this.rs = rs;
  }

  /**
   * Sources in priority order: no database fields at all gives null; then a user result set; then
   * an already built rs; then a driver class, a result file, or the DbQuery through _getResultSet.
   * The first rs built is kept and returned on later calls until it is cleared.
   */
  public ResultSet getResultSet() throws SQLException, ClassNotFoundException,LoadUserDataSourceException, ParameterFormatInvalid{
    long start = 0;
    if(htDbFields.isEmpty()&&(htDbFieldsInLocalWhere==null||htDbFieldsInLocalWhere.isEmpty()))
    {
      return null;
    }

    if(this.userResultSet != null)
      return this.userResultSet;

    if (rs==null){
      if(bUseDSDriver){
        // With no column descriptors, no driver result set is built and rs stays null.
        JRColDesc[] colDescs = getColDescs();
        if(colDescs!=null){
          String className = null;
          JRResultSet inObj = null;
          try{
            className = dsdriver.getClassName();
          String[] strs = this.dsdriver.getParams();
            // The driver class is loaded and instantiated by name and must implement JRResultSet;
            // failures map to LoadUserDataSourceException codes 0 (wrong type), 1 (class not
            // found), 2 (cannot instantiate) and 3 (illegal access).
            Class clazz = Class.forName(className);
            Object newObj = clazz.newInstance();
            if(!(newObj instanceof JRResultSet)){
              throw new LoadUserDataSourceException(0, className);
            }else{
              inObj = (JRResultSet)newObj;
            }
            rs = (ResultSet)inObj;
            inObj.initialize(colDescs, strs);
          }catch(ClassNotFoundException ex){
            throw new LoadUserDataSourceException(1, className);
          }catch(InstantiationException ex){
            throw new LoadUserDataSourceException(2, className);
          }catch(IllegalAccessException ex){
            throw new LoadUserDataSourceException(3, className);
          }
        }
      }
      else if(bUseResultFile){ //only create a ResultSet with the provided ResultFile
        // The column map decides which columns of the result file are read and in what order.
        Vector colMap = getColumnMap();
        rs = new UResultFileResultSet(flResultFile,colMap);
      }else
        _getResultSet();
    }

    return(rs);
  }

  /**
   * Does nothing at this level; start calls it before createDbQuery.
   */
  protected void setUserSupportInfoRptPsql(){

  }
  /**
   * With an external runner the runner executes the full SQL text and bRunnerStart is set;
   * otherwise the DbQuery runs and bStarted is set. end relies on these flags to decide how to
   * release rs.
   */
  protected void _getResultSet() throws SQLException, ClassNotFoundException, ParameterFormatInvalid{
    if(dbQuery!=null){
      if(jreqRunner!=null){
        rs = jreqRunner.getResultSet(dbQuery.getSqlStatement(true));
        bRunnerStart = true;
      }else{
        bStarted=true;
        rs = dbQuery.getResultSet();
      }
    }
  }

  public void setExternalQueryRunner(JRExternalQueryRunner runner){
    jreqRunner = runner;
  }

  public RptFormulaContainer getFormulaContainer(){
    return fmlsContainer;
  }

  /**
   * Overrides the universe connection; the driver class name is checked against the object driver
   * so order-by and server sublinks are turned off for it.
   */
  public void setConnection(String url, String uid, String pswd, String jdbcDriver){
    strURL = url;
    strUID = uid;
    strPSWD = pswd;
    strJdbcDriver = jdbcDriver;
    if(strJdbcDriver!=null && strJdbcDriver.equals("com.mirevo.jdbc.obj.ObjectDriver"))
    {
      bOOJdbcDriver = true;
    }
    bUseDefaultConnection = false;
  }
  // set the source connection explicitly
  public void setConnection(java.sql.Connection con){
    // A caller-supplied connection takes precedence over every URL setting in createJdbcDatabase
    // and getUserSupportInfo.
    srcConnection = con;
    bUseDefaultConnection = false;
  }

  public JetUJDBCConnection getConnection(){
    return jCnnt;
  }

  public HashVector getFormulas(){
    return vecFormulas;
  }

  /**
   * Passes false to getSqlStatement, whereas getSqlStatement here passes true; without a DbQuery
   * it returns an empty string.
   */
  public String getRawSqlStatement(){
    if(dbQuery!=null)
      return dbQuery.getSqlStatement(false);
    else
      return "";
  }
  /**
   * Implemented by each concrete engine; start calls it only when jCnnt is set or a user data
   * source is used.
   */
  protected abstract void createDbQuery() throws FldNotFoundInQuery, SubLinkError, LoadUserDataSourceException, JRUserDataSourceException, JRResultSetException;

  abstract void initParamNamesInQry() throws LoadUserDataSourceException;

  /**
   * Reads JDBC support info only when setFetchSupportInfo(true) was called: from the caller's
   * connection, or from a connection opened through ConnectionsBroker with the override settings
   * (nulls filled from jCnnt). Any exception is swallowed and null returned, which makes
   * getSupportInfo fall back to jCnnt.
   */
  public JetUJdbcSupportInfo getUserSupportInfo(){

    JetUJdbcSupportInfo csInfo = null;
    if(fetchSupportInfo && srcConnection != null){
      csInfo = new JetUJdbcSupportInfo();
      csInfo.fetchJDBCSupportInfo(srcConnection);
    } else if (fetchSupportInfo && !bUseDefaultConnection) {
      if (strURL == null) {
        strURL = jCnnt.getURL();
      }
      if (strUID == null) {
        strUID = jCnnt.getUID();
      }
      if (strPSWD == null) {
        strPSWD = jCnnt.getPSWD();
      }
      if (strJdbcDriver == null) {
        strJdbcDriver = jCnnt.getJdbcDriver();
      }
      try {
        java.sql.Connection conn = ConnectionsBroker.getConnection(strURL, strUID, strPSWD,
            strJdbcDriver, jCnnt.getTransactionIsolation(),
            jCnnt.getReadOnly());
        if (conn != null) {
          csInfo = new JetUJdbcSupportInfo();
          csInfo.fetchJDBCSupportInfo(conn);
          // The broker connection is used only to read metadata and is returned straight away.
          ConnectionsBroker.freeConnection(conn);
        }
      }
      catch (Exception exc) {}
    }
    return csInfo;
  }

  /**
   * True when any formula sublink, moved server link, security filter or local security comparer
   * must be evaluated on fetched rows instead of on the server.
   */
  public boolean haveLocalWhere(){
    if(!localLinks.isEmpty() || secFilter!=null ||!localSecurity.isEmpty()) return true;
    return false;
  }

  public void setSecPolicy(java.util.Vector vec){
    if(hasReportRLS) return;

    if(mpNames==null) mpNames = new Vector();
    else mpNames.removeAllElements();

    if(htMPNameDescPairs==null) htMPNameDescPairs = new Hashtable();
  }

  public JetUWherePortion getUWherePortion(){
    return unvs.getUWherePortion(dataSourceName,strWherePortionName); //dataSourceName, objName
  }

  /**
   * An empty or null name turns driver use off. A default driver also leaves bUseDSDriver false,
   * while bUseCacheQuery is set only for the two result-file result set classes. A malformed name
   * is reported as LoadUserDataSourceException code 0 with an empty class name.
   */
  public void setDSDriver(String drivername) throws LoadUserDataSourceException{
    if(drivername==null||drivername.equals("")){
      this.bUseDSDriver = false;
      return;
    }
    try{
      this.dsdriver = new UDSDriver(drivername);

      //cache query using jrquery algorithem
      bUseCacheQuery = drivername.startsWith("jrquery:/jet.universe.resultfile.UResultFileResultSet") ||
                       drivername.startsWith("jrquery:/jet.universe.resultfile.RResultFileResultSet");

      bUseDSDriver = !dsdriver.isDefaultDriver();
    }catch(UDSDriverFormatException ufe){
      throw new LoadUserDataSourceException(0,"");
    }
  }

  /**
   * Puts into the local-where container every formula named by a local link and by a local
   * security comparer; the mpNames list is used only when there are no local security comparers.
   */
  protected void putFormulasInLocalWhereToBuffer() throws FormulaHasGrammarError, QueryWhereFormulaGrammarError{
      JetUResourceEntity ure;
      String fldName;
      JetUFormulaInterface uFrml;
      DbValueComparer comparer;
      int count;

      if(!this.localLinks.isEmpty()){
        count = localLinks.size();
        for(int i=0;i<count;i++){
        comparer = (DbValueComparer)localLinks.elementAt(i);
        fldName = comparer.columnName;
        ure = unvs.getResourceByName(dataSourceName, strQueryName, fldName);

        if(ure instanceof JetUFormulaInterface){
          uFrml = (JetUFormulaInterface)ure;
          putFormula(fmlsInLocalWhere, fldName, uFrml);
        }
      }
    }
    if(!this.localSecurity.isEmpty()){
      count = localSecurity.size();
      for(int i=0;i<count;i++){
        comparer =(DbValueComparer)localSecurity.elementAt(i);
        fldName = comparer.columnName;
        ure = unvs.getResourceByName(dataSourceName,strQueryName,fldName);
        if(ure instanceof JetUFormulaInterface){
          uFrml = (JetUFormulaInterface)ure;
          putFormula(fmlsInLocalWhere,fldName,uFrml);
        }
      }
    }else{
      if(mpNames!=null){
        String mpName;
        count = mpNames.size();
        for(int i=0;i<count;i++){
          mpName = (String)mpNames.elementAt(i);
          ure = unvs.getResourceByName(dataSourceName,strQueryName,mpName);
          if(ure instanceof JetUFormulaInterface){
            uFrml = (JetUFormulaInterface)ure;
            putFormula(fmlsInLocalWhere , mpName ,uFrml);
          }
        }
      }
    }
  }
  public Vector getDbFldsInLocalWhere(){
    return this.vecDbFieldsInLocalWhere;
  }
  /**
   * Order matters: the cache decision comes first because initSubLink reads and may clear bCache,
   * and link sorting comes before initLocalWhere, which needs localLinks. initParamLink runs last
   * because it writes values into parameters that the earlier steps put into paramsBuff.
   * Hierarchical engines, and query engines whose SQL statement creator is enabled, never cache.
   */
  public void initialize() throws CannotFindEntity, CannotFindFrmlRefFld,
      FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
      FormulaRingException, ParseFormulaFailedException,
      QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError,
      LoadUserDataSourceException {
      if(this instanceof UHDSEngine) {
        bCache = false;
      }
      else if(this instanceof UPsqlQueryEngine  && unvs.GetQueryByResourceName(dataSourceName, strQueryName).enableSQLStmtCreator.get()) {
        bCache = false;
      }
    if (bCache)
        this.initParamNamesInQry();

    if(!bResolveRpt){
      this.initGroupParameters();
      this.initSubLink();
    }else{
      // When resolving for a report the report sublinks are sorted instead, and group parameters
      // and parameter links are skipped.
      this.initRptSubLink();
    }
    this.initMappingFields();
    this.initLocalWhere();
    this.initQuery();
    if(!bResolveRpt){
      this.initParamLink();
    }
  }
  public Vector getLocalSecurity(){
    return localSecurity;
  }
  /**
   * For group parameters whose value is calculated from a column, makes that column available: a
   * database field joins htDbFields, a formula joins the main container, a parameter and its
   * binding join paramsBuff. An empty column name raises ParameterNotResolved and an unknown one
   * raises CannotFindEntity.
   */
  protected void putMapFldsInParamToBuff()  throws ParameterNotResolved, CannotFindEntity, CannotFindFrmlRefFld,
            FormulaHasGrammarError{
    //build a entity hold resources that are only related to setting column calculated default value of parameters
    RptFormulaContainer localFmlContainer = new RptFormulaContainer(unvs, dataSourceName, strQueryName);
    //to refine mapping fields
    ParamDesc desc;
    Enumeration enum_;
    if(groupParams!=null){
      enum_ = paramsBuff.elements();
      while(enum_.hasMoreElements()){
        desc = (ParamDesc)enum_.nextElement();
          //only group parameters whose values are calculated from a column
          if(groupParams.contains(desc.name.toUpperCase())&&desc.isColumnCal()){
            // inValue holds the name of the column the parameter's value is read from.
            String paramFldName = desc.inValue==null?null:desc.inValue.toUpperCase();
            if(paramFldName==null||paramFldName.equals("")){
              throw new ParameterNotResolved(desc.name);
            }
            JetUResourceEntity resEntity = unvs.getResourceByName(dataSourceName, strQueryName, paramFldName);
            //referenced fields not in the mapping field list
            if(resEntity == null && groupParams != null && groupParams.contains(desc.name.toUpperCase()))
              throw new CannotFindEntity(paramFldName);
            if(resEntity instanceof JetUDBField){
              //dbFields are stored in the buffer used for building the SQL Statement
              htDbFields.put(paramFldName, resEntity);
            }else if(resEntity instanceof JetUFormulaInterface){
              putFormula(fmlsContainer, paramFldName, (JetUFormulaInterface)resEntity);
              //formulas are stored in their special buffer to manage their where portions
              putFormula(localFmlContainer, paramFldName, (JetUFormulaInterface)resEntity);
            }else if(resEntity instanceof JetUParameter){
              //put the parameter into the buffer
              putParameter(paramFldName.toUpperCase(), (JetUParameter)resEntity);
              //put the binding parameter into buffer
              String binding = ((JetUParameter)resEntity).getBinding();
              if (binding != null){
                JetUResourceEntity bp = unvs.getMaterialByName(dataSourceName, binding);
                putParameter(binding.toUpperCase(), (JetUParameter) bp);
              }
            }
          }
      }
    }
    //handle referenced fields and parameters
    putRefFldsToBuf(localFmlContainer, htDbFields);
    putRefParamToBuf(localFmlContainer);
  }
  public Hashtable getParamsBuff(){
    return paramsBuff;
  }
  public Vector getDbFlds(){
    return vecDbFields;
  }

  /**
   * Passed to the universe as well when one is set.
   */
  public void setUserTimeZone(String timeZone){
    userTimeZone = timeZone;
    if(unvs!=null)unvs.setUserTimeZone(timeZone);
  }

  /**
   * Releases in order: a runner result set goes back to the runner; a result set not owned by the
   * DbQuery is closed; then a started DbQuery keeps its SQL text, closes its result set and is
   * closed and dropped. rs and dbQuery end up null even when a close fails.
   */
  public void end() throws SQLException{
    if(jreqRunner!=null&&bRunnerStart){
      jreqRunner.releaseResultSet(rs);
      rs = null;
    }
    if(rs!=null && (dbQuery==null ||dbQuery.getRS()!=rs)){
      try{
        rs.close();
        rs = null;
      }catch(Exception exc){
        rs = null;
      }
    }
  if(dbQuery!=null&&bStarted){
        bStarted=false;

      // keep the SQL statement for later retrieval
      if (strSqlStatement==null || strSqlStatement.trim().length() <= 0) {
        strSqlStatement =dbQuery.getSqlStatement(true);
      }
        try{
            if(rs!=null)
                rs.close();
        }
        catch(SQLException ex){
            if(logger.isErrorEnabled()){
                logger.error("", ex);
            }
        }
        finally{
          rs = null;
        }

        try{
            dbQuery.close();
            dbQuery=null;
        }
        catch(Exception e){
            dbQuery = null;
            if(logger.isErrorEnabled()){
                logger.error("", e);
            }
        }
    }
  }
  /**
   * Returns the live text of the DbQuery while it exists, updating the saved copy, otherwise the
   * copy saved by end.
   */
  public String getSqlStatement(){
    if(dbQuery!=null){
      strSqlStatement =dbQuery.getSqlStatement(true);
      return strSqlStatement;
    }else{
      return strSqlStatement;
    }
  }
  /**
   * Every parameter in paramsBuff must have an inValue; the first one without raises
   * ParameterNotResolved.
   */
  protected void checkParameters() throws ParameterNotResolved{
    Enumeration enum_ = paramsBuff.elements();
    ParamDesc desc;
    while(enum_.hasMoreElements()){
      desc=(ParamDesc)enum_.nextElement();
      if(desc.inValue ==null){ //if inValue is null, it is not resolved.
        throw new ParameterNotResolved(desc.name);
      }
    }
  }
  public String getFormulaWhere(){
    return null;
  }
  /**
   * Delegates to the main formula container and returns what it finds.
   */
  public HashVector checkDAG(java.awt.Frame parent,Hashtable fmls, Vector fmlNames, Hashtable params){
    return fmlsContainer.checkDAG(parent ,fmls ,fmlNames ,params);
  }
  public void setDbBufferInfo(int[] info){
    dbBufferInfo = info;
  }
  public void setWherePortionString(String str){
    strWherePortion = str;
  }
  public String getWherePortionString(){
    return strWherePortion;
  }
  public boolean isCache(){
    return bCache;
  }
  /**
   * Creates a UQueryEngine using the citeria given
   *
   * @param    unvs                a  JetUUniverse
   * @param    strQueryName        a  String
   * @param    mappingFlds         a  Vector
   * @param    groupParams         a  Vector
   * @param    subLinks            a  Vector
   * @param    bRSFile             a  boolean
   * @return                       a  UQueryEngine
   * @exception CannotFindQuery If the query can not be found.
   */
  public static UQueryEngine createEngine(JetUUniverse unvs, String strQueryName, Vector mappingFlds,
    Vector groupParams, Vector subLinks, boolean bRSFile) throws CannotFindEntity,
    CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
    FormulaRingException, ParseFormulaFailedException,
    QueryWhereFormulaGrammarError, FldNotFoundInQuery, CannotFindQuery, SubLinkError{
      // An empty data source name is passed on, as the two-name overloads do.
      return createEngine(unvs, "", strQueryName, mappingFlds, groupParams, subLinks, bRSFile);
  }
  public static UQueryEngine createEngine(JetUUniverse unvs, String dataSourceName, String strQueryName, Vector mappingFlds,
    Vector groupParams, Vector subLinks, boolean bRSFile) throws CannotFindEntity,
    CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
    FormulaRingException, ParseFormulaFailedException,
    QueryWhereFormulaGrammarError, FldNotFoundInQuery, CannotFindQuery, SubLinkError
  {
    // No report sublinks are given in this overload.
    return createEngine(unvs, dataSourceName, strQueryName, mappingFlds, groupParams, subLinks, null, bRSFile);
  }
  /**
   * Creates a UQueryEngine using the citeria given
   *
   * @param    unvs                a  JetUUniverse
   * @param    strQueryName        a  String
   * @param    mappingFlds         a  Vector
   * @param    groupParams         a  Vector
   * @param    subLinks            a  Vector
   * @param    rptSubLinks         a  Vector
   * @param    bRSFile             a  boolean
   * @return                       a  UQueryEngine
   * @exception CannotFindQuery If the query can not be found.
   */
  public static UQueryEngine createEngine(JetUUniverse unvs, String strQueryName, Vector mappingFlds,
    Vector groupParams, Vector subLinks, Vector rptSubLinks, boolean bRSFile) throws CannotFindEntity,
    CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
    FormulaRingException, ParseFormulaFailedException,
    QueryWhereFormulaGrammarError, FldNotFoundInQuery, CannotFindQuery, SubLinkError{
      return createEngine(unvs, "", strQueryName, mappingFlds, groupParams, subLinks, rptSubLinks, bRSFile);
  }
  /**
   * Picks the concrete engine from the type of the queriable found under the names; only the query
   * and file-query engines receive rptSubLinks. A missing queriable raises CannotFindQuery, and a
   * queriable of any other type makes this return null.
   */
  public static UQueryEngine createEngine(JetUUniverse unvs, String dataSourceName, String strQueryName, Vector mappingFlds,
    Vector groupParams, Vector subLinks, Vector rptSubLinks, boolean bRSFile) throws CannotFindEntity,
    CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
    FormulaRingException, ParseFormulaFailedException,
    QueryWhereFormulaGrammarError, FldNotFoundInQuery, CannotFindQuery, SubLinkError{
    UQueryEngine uQryEng = null;

    JetUQueriable uQryable = unvs.getQueriableByResourceName(dataSourceName, strQueryName);
    if(uQryable!=null){
      if(uQryable instanceof JetUQuery){
        uQryEng = new UPsqlQueryEngine(unvs, dataSourceName, strQueryName, mappingFlds, groupParams,
            subLinks, rptSubLinks, bRSFile);
      }
      else if(uQryable instanceof JetUFileQuery){
        uQryEng = new UFileQueryEngine(unvs, dataSourceName, strQueryName, mappingFlds, groupParams,
            subLinks, rptSubLinks, bRSFile);
      }
      else if(uQryable instanceof JetUProcedure){
        uQryEng = new UProcedureEngine(unvs, dataSourceName, strQueryName, mappingFlds, groupParams,
            subLinks, bRSFile);
      }
      else if(uQryable instanceof JetUUserDataSource){
        uQryEng = new UUDSEngine(unvs, dataSourceName, strQueryName, mappingFlds, groupParams,
            subLinks, bRSFile);
      }
      else if (uQryable instanceof JetUHierDataSource) {
          uQryEng = new UHDSEngine(unvs, dataSourceName, strQueryName, mappingFlds, groupParams, subLinks, bRSFile);
      }
    }else
      throw new CannotFindQuery(strQueryName);
    return uQryEng;
  }
  /**
   * Must follow initialize. Parameter values are checked unless resolving for a report, duplicates
   * are removed from the local-where buffers, and the subclass then builds the query, reads the
   * prepared formula buffers and applies any user SQL.
   */
  public void start()  throws ParameterNotResolved, FldNotFoundInQuery, SubLinkError, CannotFindFrmlRefFld,
      FormulaHasGrammarError, LoadUserDataSourceException, JRUserDataSourceException, JRResultSetException {
    if(!bResolveRpt)
      checkParameters();
    /*if the local where portion is not empty, resources in the where portion
    that are already handled by the main buffers are dropped from it */
    if(haveLocalWhere()){
      purifyFmlsInLocalWhereCon();
      purifyFldsInLocalWhereCon();
    }
    //only with a JDBC connection or a user data source the query is created
    if(jCnnt!=null || this.bUseUserDataSource){
      setUserSupportInfoRptPsql();
      createDbQuery();
      prepareBuffers();
      setUserDefinedSqlString();
    }
  }
  /**
   * Keeps the vectors for getOrderBys even when no SQL is applied; the clause reaches the DbQuery
   * only if it already exists and the text is not empty.
   */
  public void setOrderBy(Vector orderByVector,Vector typeVector){
    aOrderBys = new Vector[2];
    aOrderBys[0] = orderByVector;
    aOrderBys[1] = typeVector;
    String sql = prepareOrderByString(orderByVector,typeVector);
    if(dbQuery!=null&&sql!=null&&!sql.equals("")){
        dbQuery.setOrderByClause(sql);
    }
  }
  /**
   * Looks the where portion text up under the given name and stores both the name and the text.
   */
  public void setWherePortionName(String str){
    strWherePortionName = str;
    strWherePortion = unvs.getWherePortion(dataSourceName,str);
  }

  /**
   * Turns a resource name into the SQL column reference for the connection's quoting rules. It
   * looks for a data-source material first, then for a resource of this query, and returns null
   * when neither is a database field.
   */
  protected String getQaulifiedName(String originalName){
    int qualifiedPattern = jCnnt.getQualifiedNamePattern();
    JetUJdbcSupportInfo info = getSupportInfo();
    String extraName = info.getExtraNameChar();
    String quote = info.getQuoteChar();
    String extraKeywords = info.getExtraKeywords();

    JetUResourceEntity dbSource =unvs.getMaterialByName(dataSourceName, originalName);
    if(dbSource == null || !(dbSource instanceof JetUDBField)){
      dbSource =unvs.getResourceByName(dataSourceName, strQueryName, originalName);
    }
    if(dbSource!=null&&dbSource instanceof JetUDBField){
      JetUDBField uField = (JetUDBField)dbSource;
      String colName = uField.getFldName();
      if(dbSource instanceof JetUField){
        JetUTableView uTable = uField.getTable();
        String tableQualifier = uTable.getQualifier();
        String tableOwner = uTable.getOwner();
        String tableName = uTable.getTableName();
        // A table field becomes the table name qualified by the connection's naming pattern, then
        // a dot and the quoted column.
        String catlogueEtc = PsqlTable.getQaulifiedName(qualifiedPattern,tableQualifier,tableOwner,tableName,uTable.getResourceName(),extraName, quote, extraKeywords, null);
        //catlogue.schema.table.fieldName
        return catlogueEtc+"."+DbQuery.quotedWhenNeed(colName, extraName, quote, extraKeywords);
      }
      else if(dbSource instanceof JetUFldQueryField){
        // A field of a field query is qualified by its table alias instead of the table name.
        JetUFldQueryField uFldQry = (JetUFldQueryField)uField;
        String tableAlias = uFldQry.getTableAlias();
        //tableAlias.fieldName
        return DbQuery.quotedWhenNeed(tableAlias,extraName, quote, extraKeywords)+"."+DbQuery.quotedWhenNeed(colName, extraName, quote, extraKeywords);
      }
      //fieldName
      return DbQuery.quotedWhenNeed(colName, extraName, quote, extraKeywords);
    }
    return null;
  }

  /**
   * Adds a parameter descriptor unless the name is already present; column sets its column role, 1
   * for group parameters and 0 otherwise. A bound parameter is added too under its upper-case name
   * with SORTORDER, and parameters it refers to are added recursively.
   */
  protected void putParameter(String paramName, JetUParameter uParam, int column){
    Hashtable htTmp;
    // The descriptor is stored before recursing, so a circular reference such as A referring to B
    // and B to A stops on this check.
    if(paramsBuff.containsKey(paramName)){
      return;
    }
    ParamDesc desc = uParam.getParamDesc();
    desc.setBeColumn(column);
    paramsBuff.put(paramName, desc);
    //if the parameter has binding, put it into the buffer
    String binding = desc.getBinding();
    String column_cal = desc.getColumn();
    if (binding != null) {
      JetUParameter ptr = (JetUParameter)unvs.getMaterialByName(dataSourceName, binding);
      if (ptr != null) {
        desc = ptr.getParamDesc();
        desc.setBeColumn(ParamDesc.SORTORDER);
        paramsBuff.put(binding.toUpperCase(), desc);
      }
    }
    // desc at this point is the binding's descriptor if one was found, otherwise the parameter's
    // own.
    if (column == 0 && column_cal != null && column_cal.length() > 0)
        desc.setBeColumn(ParamDesc.PSEUDO);

    if(uParam.isReferPara()){
      htTmp = new Hashtable();
      //get all referenced paramters
      uParam.getAllReferP(unvs, this.dataSourceName, strQueryName, htTmp);
      Enumeration enum_ = htTmp.keys();
      String name;
      JetUParameter tmpUParams;
      while(enum_.hasMoreElements()){
        name = (String)enum_.nextElement();
        // Referenced parameters that are also requested mapping names are left for
        // initMappingFields to add.
        if(!mappingFlds.contains(name.toUpperCase())){
          tmpUParams = (JetUParameter)htTmp.get(name);
          putParameter(name.toUpperCase(),tmpUParams);
        }
      }
    }
  }
  protected void putParameter(String paramName, JetUParameter uParam){
    this.putParameter(paramName, uParam, 0);
  }
  /**
   * Upper-cases the name before the lookup; both setParameterValue methods look up the name
   * exactly as given.
   */
  public ParamDesc getParameter(String paraName){
    return((ParamDesc)paramsBuff.get(paraName.toUpperCase()));
  }

  /**
   * Builds the list of column descriptors for a result file, placed at each column's 0-based
   * position and padded with nulls. For example, back index {_, 2, 1} with vecDbFields [A, B]
   * gives B at position 1 after one null, then A replaces the null: [A, B].
   */
  public Vector getColumnMap(){
    int count = 0;
    // Query engines count their selected and local-where fields; other engines use getTotalCols.
    if(this instanceof UPsqlQueryEngine)
    {
      count = vecDbFields.size();

      if(haveLocalWhere()) count += vecDbFieldsInLocalWhere.size();
    }else{
      count  = getTotalCols().size();
    }

    Vector vecColMap = new Vector();
    int size = 0;
    int order = 0;
    String fldName = null;
    // Index 0 of the back-index arrays is never read; columns are counted from 1.
    for(int i=1;i<=count;i++){
      fldName = null;
      if(aiDbFieldsBackIndex[i]!=-1){
        fldName  = (String)vecDbFields.elementAt(aiDbFieldsBackIndex[i]-1);
        order = aiDbFieldsBackIndex[i]-1;
      }
      else if(haveLocalWhere()){
        fldName = (String)vecDbFieldsInLocalWhere.elementAt(aiDbFieldsInLocalWhereBackIndex[i]-1);
        order = aiDbFieldsInLocalWhereBackIndex[i]-1;
      }
      if(fldName!=null){
        //hold both name and original datatype
        DbColDesc tmpColDesc = unvs.getSQLType(dataSourceName, strQueryName, fldName);
        tmpColDesc.setColName(fldName);
        if(order==vecColMap.size())
          vecColMap.add(tmpColDesc);
        else if (order>vecColMap.size()){
          size = vecColMap.size();
          for(int j=0;j<order-size;j++){
            vecColMap.add(null);
          }
          vecColMap.add(tmpColDesc);
        }else{
          vecColMap.setElementAt(tmpColDesc,order);
        }
      }
    }
    return vecColMap;
  }

  public void setUserResultSet(ResultSet uRs){
    userResultSet = uRs;
  }
  protected abstract void initQuery() throws LoadUserDataSourceException;

  public DbQuery getDBQuery(){
    return dbQuery;
  }

  /**
   * Makes getResultSet read this file and turns off order-by and server sublinks.
   */
  public void setResultFile(File f){
    flResultFile = f;
    bUseResultFile = true;
  }
  public VarsTable getFormulasGVarTable(){
    return fmlsContainer.getGVarTable();
  }
  /**
   * Returns null at this level.
   */
  public int[] updateColMap(ResultSet RS) throws SQLException{
    return null;
  }

  /**
   * Same as the full constructor without report sublinks.
   */
  public UQueryEngine(JetUUniverse unvs, String dataSourceName, String strQueryName, Vector mappingFlds,
    Vector groupParams, Vector subLinks, boolean bUseResultFile) throws CannotFindEntity,
    CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
    FormulaRingException, ParseFormulaFailedException,
    QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError{
      this(unvs, dataSourceName, strQueryName, mappingFlds, groupParams, subLinks, null, bUseResultFile);
  }
  /**
   * Creates a UQueryEngine  according to the given params
   *
   * @param    unvs                a  JetUUniverse
   * @param    dataSourceName      a  String
   * @param    strQueryName        a  String
   * @param    mappingFlds         a  Vector
   * @param    groupParams         a  Vector
   * @param    subLinks            a  Vector
   * @param    rptSubLinks         a  Vector
   * @param    bUseResultFile      a  boolean
   */
  public UQueryEngine(JetUUniverse unvs, String dataSourceName, String strQueryName, Vector mappingFlds,
    Vector groupParams, Vector subLinks, Vector rptSubLinks, boolean bUseResultFile) throws CannotFindEntity,
    CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
    FormulaRingException, ParseFormulaFailedException,
    QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError{

    this.unvs = unvs;
    this.mappingFlds = mappingFlds;
    this.groupParams = groupParams;
    this.subLinks = subLinks;
    this.bUseResultFile = bUseResultFile;
    this.rptSubLinks = rptSubLinks;
    setQuery(dataSourceName, strQueryName);
    // A non-JDBC universe connection leaves jCnnt null, which makes start skip building a DbQuery.
    JetUConnection uCon = this.unvs.getDatabase(dataSourceName).getConnection();
    if(uCon!=null&&(uCon instanceof JetUJDBCConnection))
      jCnnt = (JetUJDBCConnection)uCon;
    String jdriver =jCnnt==null?null:jCnnt.getJdbcDriver();
    // The object driver is detected here from the universe connection, and again in setConnection.
    if(jdriver!=null && jdriver.equals("com.mirevo.jdbc.obj.ObjectDriver")){
      bOOJdbcDriver = true;
    }
  }
  public void setFetchSupportInfo(boolean bool){
      fetchSupportInfo = bool;
  }
  /**
   * Builds the local-where buffers only when haveLocalWhere is true. Their formulas are parsed,
   * and any global variable other than USERNAME raises CannotUseGlobalVarInFrmlWhere; then the
   * fields of local links and the fields and parameters those formulas reference are added.
   */
  protected void initLocalWhere() throws QueryWhereFormulaGrammarError, CannotUseGlobalVarInFrmlWhere,FormulaRingException, ParseFormulaFailedException,FormulaRingException, ParseFormulaFailedException,CannotUseGlobalVarInFrmlWhere,CannotFindFrmlRefFld,FormulaHasGrammarError{
    if(haveLocalWhere()){

      htDbFieldsInLocalWhere= new Hashtable();
      fmlsInLocalWhere = new RptFormulaContainer(unvs,dataSourceName, strQueryName);

      putFormulasInLocalWhereToBuffer();
      //check grammar error
      VarsTable vt = new VarsTable();
      fmlsInLocalWhere.parseFormulas(true, vt);
      // The variable table is cloned so removing USERNAME does not change the container's own
      // table.
      VarsTable table = (VarsTable)fmlsInLocalWhere.getGVarTable().clone();

      //if user name is in local where portion, it is allowed
      table.remove("USERNAME");
      if(table.size()!=0) {
        throw new CannotUseGlobalVarInFrmlWhere();
      }
      putFldsInLocalLinkToBuf();
      putRefFldsToBuf(fmlsInLocalWhere,htDbFieldsInLocalWhere);
      putRefParamToBuf(fmlsInLocalWhere);
    }
  }
  public HashVector getFormulasInLocalWhere(){
    return vecFormulasInLocalWhere;
  }

  public Vector[] getOrderBys(){
    return aOrderBys;
  }
  //parameters referenced by the formulas of the container
  protected void putRefParamToBuf(RptFormulaContainer container) throws CannotFindFrmlRefFld{
    Hashtable htRefParams = container.getRefParameters();
    if(htRefParams==null) return;
    String name;
    JetUParameter uParam;
    Enumeration enum_ = htRefParams.keys();
    while(enum_.hasMoreElements()){
      name = (String)enum_.nextElement();
      uParam = (JetUParameter)htRefParams.get(name);
      putParameter(name.toUpperCase(), uParam);
    }
  }
  public void initParameters() throws ParameterNotResolved, CannotFindEntity, CannotFindFrmlRefFld,FormulaHasGrammarError{
    //set value of parameters which get value from fields of the table/query
    this.putMapFldsInParamToBuff();
  }
  /**
   * Applied by start last, after the query and buffers are ready.
   */
  protected abstract void setUserDefinedSqlString();
  /**
   * Copies new values into the existing sublinks by position, and only when both lists have the
   * same size and the column names at a position match. It then pushes parameter-link values
   * again, ignoring SubLinkError.
   */
  public void updateSubLink(Vector newSubLinks){
    if (newSubLinks == null)
      return;
    int newSize = newSubLinks.size();
    int org_size = this.subLinks.size();
    DbValueComparer tmpLink, org_tmpLink;
    //update every sublink's value with the new one of the same column
    if (newSize == org_size) {
      for (int i = 0; i < org_size; i++) {
        org_tmpLink = (DbValueComparer)subLinks.elementAt(i);
        tmpLink = (DbValueComparer)newSubLinks.elementAt(i);
        if (org_tmpLink.columnName.equals(tmpLink.columnName))
            org_tmpLink.value = tmpLink.value;
      }
    }
    try {
      this.initParamLink();
    }
    catch (SubLinkError ex) {
    }
  }
  protected abstract Vector getTotalCols();
  public int[] getDbFldsBackIndex(){
    return aiDbFieldsBackIndex;
  }
  public abstract JRColDesc[] getColDescs();
  /**
   * Collects column descriptors for the formulas of the main buffer and then of the local-where
   * buffer. A name met in both reuses the first descriptor object but is appended again, and
   * constant formulas are marked constant.
   */
  public java.util.Vector getFmlsColDescs(){
    Vector vec = new Vector(5);
    Hashtable ht = new Hashtable();
    if(vecFormulas==null||vecFormulas.size() ==0){//not yet computed
    }else{
      DbColDesc dbColDesc;
      Enumeration enum_ = vecFormulas.keys();
      JetRptFormula formula;
      String fName;
      while(enum_.hasMoreElements()){
        fName = (String)enum_.nextElement();
        formula = (JetRptFormula)vecFormulas.get(fName);
        dbColDesc = (DbColDesc)ht.get(fName);
        if(dbColDesc==null){
          dbColDesc = formula.getColDesc();
          dbColDesc.setColName(fName);
          ht.put(fName, dbColDesc);
        }
        if(formula.isConstant())
          dbColDesc.setConstant(true);
        vec.addElement(dbColDesc);
      }
    }
    //handle fmlsInLocalWhere
    if(vecFormulasInLocalWhere==null||vecFormulasInLocalWhere.size()==0){
      //do not add any thing

    }else{
      DbColDesc dbColDesc;
      Enumeration enum_ = vecFormulasInLocalWhere.keys();
      JetRptFormula formula;
      String fName;
      while(enum_.hasMoreElements()){
        fName = (String)enum_.nextElement();
        formula = (JetRptFormula)vecFormulasInLocalWhere.get(fName);
        dbColDesc = (DbColDesc)ht.get(fName);
        if(dbColDesc==null){
          dbColDesc = formula.getColDesc();
          dbColDesc.setColName(fName);
          ht.put(fName, dbColDesc);
        }
        if(formula.isConstant())
          dbColDesc.setConstant(true);
        vec.addElement(dbColDesc);
      }
    }
    return vec;
  }
  //fields already in the main buffer are dropped from the local where buffer
  protected void purifyFldsInLocalWhereCon() throws CannotFindFrmlRefFld, FormulaHasGrammarError{
    Enumeration enum_ = htDbFieldsInLocalWhere.keys();
    String fName;
    JetUResourceEntity ure;
    while(enum_.hasMoreElements()){
      fName = (String)enum_.nextElement();
      ure = (JetUResourceEntity)htDbFieldsInLocalWhere.get(fName);

      if(htDbFields.containsKey(fName)){
        htDbFieldsInLocalWhere.remove(fName);
      }
    }
  }
  /**
   * Puts each group name that resolves to a parameter into paramsBuff with column flag 1; other
   * resources and unknown names are skipped.
   */
  protected void initGroupParameters(){
    if(groupParams==null||groupParams.isEmpty())
      return;

    int fldCount = this.groupParams.size();
    String fldName;
    JetUResourceEntity ure;

    for(int i=0;i<fldCount;i++)
    {
      fldName =(String)this.groupParams.elementAt(i);
      ure = unvs.getResourceByName(dataSourceName, strQueryName, fldName);
      if(ure instanceof JetUParameter)
        putParameter(fldName.toUpperCase(),(JetUParameter)ure, 1);
    }
  }

  /**
   * Takes the formulas of the main container and, with a local where portion, the formulas of the
   * local-where container. Every formula used by a local link, a local security comparer or (when
   * there are none of those) an mpNames entry is then marked in the main container through
   * setFormulaWhere.
   */
  protected void prepareBuffers(){
    //get formulas
    vecFormulas = fmlsContainer.getFormulas();

    //parse the local where portion
    if(haveLocalWhere()){
      //get fomulas
      vecFormulasInLocalWhere = fmlsInLocalWhere.getFormulas();
      int locLinksLength = localLinks.size();
      String tmpS;
      JetUResourceEntity ure;
      for(int i=0;i<locLinksLength;i++){
        tmpS = ((DbValueComparer)localLinks.elementAt(i)).columnName;
        ure = unvs.getResourceByName(dataSourceName, strQueryName, tmpS);
        if(ure instanceof JetUFormulaInterface)
          fmlsContainer.setFormulaWhere(tmpS, (JetUFormulaInterface)ure);
      }
      locLinksLength = localSecurity.size();
      if(locLinksLength>0){
        for(int i=0;i<locLinksLength;i++){
          tmpS = ((DbValueComparer)localSecurity.elementAt(i)).columnName;
          ure = unvs.getResourceByName(dataSourceName, strQueryName, tmpS);
          if(ure instanceof JetUFormulaInterface)
            fmlsContainer.setFormulaWhere(tmpS, (JetUFormulaInterface)ure);
        }
      }else{
        if(mpNames!=null){
          for(int i=0; i<mpNames.size();i++){
            tmpS = (String)mpNames.elementAt(i);
            ure = unvs.getResourceByName(dataSourceName,strQueryName,tmpS);
            if(ure instanceof JetUFormulaInterface){
              fmlsContainer.setFormulaWhere(tmpS, (JetUFormulaInterface)ure);
            }
          }
        }
      }
    }
  }
  /**
   * Sets the value only when a parameter is stored under the exact name; unknown names are
   * ignored.
   */
  protected void setParameterValue(String paramName, DbValue value) throws InvalidParameterException{
    ParamDesc uParam = (ParamDesc)paramsBuff.get(paramName);
    if(uParam!=null)
      uParam.set(value);
  }
  //called by initLocalWhere for putting fields appeared in local where portion into htDbFieldsInLocalWhere
  protected void putFldsInLocalLinkToBuf(){
    if(!this.localLinks.isEmpty()){
      int fldCount = localLinks.size();
      String fldName ="";
      JetUResourceEntity ure;
      DbValueComparer comparer;
      for(int i=0;i<fldCount;i++){
        comparer = (DbValueComparer)localLinks.elementAt(i);
        fldName = comparer.columnName;
        ure=unvs.getResourceByName(dataSourceName, strQueryName, fldName);
        if(ure instanceof JetUDBField)
          htDbFieldsInLocalWhere.put(ure.getResourceNameInUpperCase(),ure);
      }
    }
    if(!this.localSecurity.isEmpty()){
      int fldCount = localSecurity.size();
      String fldName = "";
      JetUResourceEntity ure;
      DbValueComparer comparer;
      for(int i=0;i<fldCount;i++){
        comparer = (DbValueComparer)localSecurity.elementAt(i);
        fldName = comparer.columnName;
        ure = unvs.getResourceByName(dataSourceName, strQueryName, fldName);
        if(ure instanceof JetUDBField)
            htDbFieldsInLocalWhere.put(ure.getResourceNameInUpperCase(), ure);
      }
    }else{
      if(mpNames!=null){
        String fldName;
        JetUResourceEntity ure;
        for(int i=0;i<mpNames.size();i++){
          fldName = (String)mpNames.elementAt(i);
          ure = unvs.getResourceByName(dataSourceName,strQueryName,fldName);
          if(ure instanceof JetUDBField)
            htDbFieldsInLocalWhere.put(ure.getResourceNameInUpperCase(),ure);
        }
      }
    }
  }
  /**
   * Parses the string with the parameter's default locale; unknown names are ignored.
   */
  public void setParameterValue(String paramName,String strValue) throws InvalidParameterException{
    ParamDesc uParam = (ParamDesc)paramsBuff.get(paramName);
    if(uParam!=null)
      uParam.setValue(strValue,uParam.defaultLocale);
  }
  /**
   * Same rule as supportOrderBy: server sublinks only for a plain JDBC query.
   */
  public boolean supportServerSubLink(){
    return ! bUseResultFile &&!bUseDSDriver && !bOOJdbcDriver;
  }
  //sorts the subLinks into server, local and parameter links
  protected void initSubLink() throws CannotFindEntity, SubLinkError{
    serverLinks.removeAllElements();
    localLinks.removeAllElements();
    paramLinks.removeAllElements();
    if(subLinks==null)
      return;

    int length = subLinks.size();
    DbValueComparer dbValueComparer;
    String columnName;
    JetUResourceEntity  ure;
    for(int i=0;i<length;i++){
      dbValueComparer =(DbValueComparer)subLinks.elementAt(i);
      columnName = dbValueComparer.columnName;
      ure=unvs.getResourceByName(dataSourceName, strQueryName, columnName);
      if(ure==null){
        throw new CannotFindEntity(columnName);
      }else if(ure instanceof JetUDBField){
        serverLinks.addElement(dbValueComparer);
      }else if(ure instanceof JetUFormulaInterface){//formula

        localLinks.addElement(dbValueComparer);
      }else if(ure instanceof JetUParameter){//parameter
        if(bCache&&this.cacheExcludedParams.contains(dbValueComparer.columnName))
          bCache = false;
        if(dbValueComparer.operator!=0){
          throw new SubLinkError(dbValueComparer.columnName);
        }
        else{
          paramLinks.addElement(dbValueComparer);
        }
      }
    }

    // When server sublinks are not supported or caching is on, all server links are moved to the
    // local list; for example links on fields A and B plus formula F end up as localLinks [F, A,
    // B]. They are copied first so the vector being emptied is not the one being walked.
    if(!this.supportServerSubLink()||bCache){ //the server links are handled by the local where portion

      Vector tmpLinks = new Vector();
      int count = serverLinks.size();
      for(int i=0;i<count;i++){
        tmpLinks.addElement((DbValueComparer)serverLinks.elementAt(i));
      }

      //local where portion
      count = tmpLinks.size();
      for(int i=0;i<count;i++){
        dbValueComparer =(DbValueComparer)tmpLinks.elementAt(i);
        serverLinks.removeElement(dbValueComparer);
        localLinks.addElement(dbValueComparer);
      }
    }
  }
  /**
   * Same sorting for report sublinks into the rpt vectors, which are created anew; a null list
   * leaves them as they were.
   */
  protected void initRptSubLink() throws CannotFindEntity, SubLinkError{
    if(rptSubLinks==null) return;
    rptServerLinks = new Vector(3);
    rptLocalLinks = new Vector(3);
    rptParamLinks = new Vector(3);
    int count = rptSubLinks.size();
    JetRptSubLink rptSubLink;
    String nSubColumnName;
    JetUResourceEntity uEnt;
    for(int i=0;i<count;i++){
      rptSubLink = (JetRptSubLink)rptSubLinks.elementAt(i);
      nSubColumnName = rptSubLink.sNSubColumn;
      uEnt = unvs.getResourceByName(dataSourceName, strQueryName, nSubColumnName);
      if(uEnt==null){
        throw new CannotFindEntity(nSubColumnName);
      }else if(uEnt instanceof JetUDBField){ //If a field resource is chosen as subColumn
        rptServerLinks.addElement(rptSubLink);
      }else if(uEnt instanceof JetUFormulaInterface){//If a formula resource is chosen as subColumn
        rptLocalLinks.addElement(rptSubLink);
      }else if(uEnt instanceof JetUParameter){  //If a parameter is chosen as subColumn
        if(!DbValueComparer.strOper[0].equals(rptSubLink.sNOperator)){ //all kind of operators other than "=" is not allowed when join side parameter is used as subColumn
          throw new SubLinkError(rptSubLink.sNMainColumn);
        }else{ //add parameters into special vectors
          rptParamLinks.addElement(rptSubLink);
        }
      }
    }
    // Always moving element 0 walks the list while it shrinks, until every server link has been
    // moved to rptLocalLinks.
    if(!supportServerSubLink()){ //server side links are not supported, so they are handled locally
      int rptLinkCount = rptServerLinks.size();
      for(int i=0;i<rptLinkCount;i++){
        rptSubLink = (JetRptSubLink)rptServerLinks.elementAt(0);
        rptLocalLinks.addElement(rptSubLink);
        rptServerLinks.removeElement(rptSubLink);
      }
    }
  }
  /**
   * Writes each parameter link's value into paramsBuff in order; an invalid value raises
   * SubLinkError naming the link that failed, and links after it are not applied.
   */
  protected void initParamLink() throws SubLinkError{
    if(paramLinks.isEmpty())
      return;

    int i = 0;
    int length = paramLinks.size();
    DbValueComparer dbValueComparer=null;
    try{
      for(;i<length;i++){
        dbValueComparer=(DbValueComparer)paramLinks.elementAt(i);
        setParameterValue(dbValueComparer.columnName,dbValueComparer.value);
      }
    }catch(InvalidParameterException ipe){
      throw new SubLinkError(dbValueComparer.columnName);
    }
  }
  //fields referenced by the formulas of the container
  protected void putRefFldsToBuf(RptFormulaContainer container, Hashtable buff) throws CannotFindFrmlRefFld, FormulaHasGrammarError{
    Hashtable htRefFlds = container.getRefDbFlds();
    String name;
    JetUResourceEntity res;
    Enumeration enum_ = htRefFlds.keys();
    while(enum_.hasMoreElements()){
      name =(String)enum_.nextElement();
      res = (JetUResourceEntity)htRefFlds.get(name);
      //do not add the same field twice
      if(!buff.containsKey(name)){
        buff.put(name,res);
      }
    }
  }
 public void setSecurityContext(SecurityContext secCxt){
   this.secCxt = secCxt;
 }
}
