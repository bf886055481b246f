/*
 * Runs one scheduled report task: it reads the task's settings from a Properties map into fields,
 * picks a cluster member to run the report on, and creates a local or remote report engine there.
 * The engine reports back through the RemoteEngineMsgListener callbacks, which log events, keep
 * engine messages and exceptions, and tell the task manager's monitor about starts and stops. init
 * must run before createReportEngine, because it sets the preferred server, task ID and report
 * fields that engine selection and monitoring read. toProperties and addRunTimeValueToProperties
 * write the task's state and run results back into a Properties map.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.io.File;
import java.sql.Connection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.TooManyReportsException;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.Member;
import jet.server.intf.jrs.ReportEngine;
import jet.server.jrc.EngineManager;
import jet.server.jrc.RemoteEngineMsgListener;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;

/**
 * Abstract base for report-running tasks; as a RemoteEngineMsgListener it receives started,
 * finished, engineMassage and ThreadException calls from the engine it creates.
 */
public  abstract  class RunRptTaskRoot extends JRTask  implements RemoteEngineMsgListener
{
	protected String    uid          = null; //user id
	protected String    taskName      = null;
	
	protected String    cat          = null; //report catalog
	protected String    rpt          = null; //report filename
	/**
	 * Catalog and report versions are parsed in init with a default of 0 when the property is
	 * missing.
	 */
	protected int       catVerNum    = 0; //catalog version
	protected int       rptVerNum    = 0; //report verison
	/**
	 * When this is false, init leaves lang and coun null, so toProperties writes no language or
	 * country entries.
	 */
	private boolean     enableNls    =false; //true if language and country are used
	protected String    lang         = null; //language
	protected String    coun         = null; //country
	protected String    timeZoneID   = null; //time zone
	protected String    enc          = null; //report file encoding
	/**
	 * Both encoding fields get the same defaults again in init (2 and 0) when their properties are
	 * missing.
	 */
	protected int       fromEncoding = 2; //report file encoding
	protected int       toEncoding   = 0; //report will output with this encoding
	protected boolean   hasConvertEncoding = false; //true if report has to be converted
	protected boolean   hasStyle     = false;
	protected String    styleGroup   = null;

	protected String    paramFile    = null;
	protected String    paramValues  = null; //string of parameter value

	protected String    namedWherePortion = null;
	protected String    wherePortion = null;
	protected String    whereClause  = null; //where clause

	protected String    dbUser       = null;
	protected String    dbPswd       = null;
	protected String    dbJdbcUrl    = null;
	protected String    dbJdbcDriver = null;
	protected String    rhost        = null; //remote host

	protected String    eqID         = null; //external Queriable bean ID

	/**
	 * Set in init only when the property value really is a Connection; toProperties stores this
	 * object itself, not a string, back into the map.
	 */
	protected Connection userDbConnection = null; //the cached db connection for catalog

	protected boolean   dbGetSupportInfo = false;  //get database supported info
	protected String    publishType  = null;

	protected boolean   deleteParamFile = false;
	protected String    run_task_id         = null; //run id

    /**
     * Set by appendError and cleared by removeError; hasError reports it.
     */
    protected boolean errId = false; //if error happen...
    protected boolean isThrowExcp = false; //if throw exception
    /**
     * Holds the most recent error passed to either ThreadException callback; a later call replaces
     * an earlier one.
     */
    protected Throwable thrdThrow = null; //store engine's thread exception, if any
    protected ReportEngine reportEngine = null; //reference to report engine
    protected EngineManager manager = null;  //manager 

    /**
     * The first entry is usually the selected server name from createReportEngine, and engine
     * messages are appended after it, e.g. "srvA | msg1 | msg2".
     */
    protected String engMsgs = null;  //msgs of engine, joined by " | "
    protected String errmsg = null; //error message
    protected String taskID = null;
    protected int    launchType = 0;

    protected String taskClass = null;
    protected Date subTime = null;

    /**
     * Epoch milliseconds from the moment the engine calls started; stays 0 until then.
     */
    protected long waitTime = 0;
    /**
     * runName and runPort hold the host and port chosen by createReportEngine and stay empty
     * strings until it runs.
     */
    protected String runName = "";
    protected String runPort = "";
    
    /**
     * True only when init read a non-empty preferred server name; createReportEngine clears it
     * once the preferred member has been used.
     */
    protected boolean hasPreferredServer = false;
    protected String preferredServerName = null;

    /**
     * Set by stopExec.
     */
    protected boolean hasStopped = false;
    protected String sequenceID = null;

    public String getDBJdbcUrl(){
        return dbJdbcUrl;
    }

	/**
	 * Method isThrowExcp.
	 * @return boolean
	 */
	public boolean isThrowExcp()
	{
		return isThrowExcp;
	}


	/**
	 * Method setThrow.
	 * @param isThrowExcp
	 */
	public void setThrow(boolean isThrowExcp)
	{
		this.isThrowExcp = isThrowExcp;
	}

    /**
     * Asks the engine, if one exists, to exit; an exit failure is logged and not thrown, so the
     * task is still marked stopped and the monitor still records it as failed under its sequence
     * ID.
     */
    public void stopExec(){
        if(reportEngine != null){
            try{
                reportEngine.engineExit(true);
            }catch(Exception e){
                ServiceLogger.logError(e);
            }
            if(ServiceLogger.isLoggable(ServiceLogger.ENGINE,ServiceLogger.LEVEL_TRIVIAL)){
                ServiceLogger.logEngine("Jrengine exit for stoping!\r\njrengine="+this.reportEngine,ServiceLogger.LEVEL_TRIVIAL);
            }
        }
        this.hasStopped = true;
        getJRTaskManager().addFailedTaskToMonitor(getSequenceID(),getId(),"The task has been stoped!");
    }


	/**
	 *RemoteEngineMsgListener interface implement
	 ****************************************************************************************
	 */
	public void finished()
	{
		// Only logs the event; Throwable is caught so a logging failure never reaches the engine
		// that made the callback.
		try
		{
			if(ServiceLogger.isLoggable(ServiceLogger.DEBUG,ServiceLogger.LEVEL_TRIVIAL)){
				ServiceLogger.logDebug("EngineListener.finished()\r\njrengine="+this.reportEngine,ServiceLogger.LEVEL_TRIVIAL);
			}
		
			if(ServiceLogger.isLoggable(ServiceLogger.ENGINE,ServiceLogger.LEVEL_TRIVIAL)){
				ServiceLogger.logEngine("EngineListener.finished()\r\njrengine="+this.reportEngine,ServiceLogger.LEVEL_TRIVIAL);
			}
		}catch(Throwable e)
		{
			JDebug.WARNING(e);
		}
	}

	public String getDBPassword(){
		return dbPswd;
	}

	public String getRunName(){
    		return runName;
    }
    public String getRemoteHost(){
        return rhost;
    }

	public String getPublishType(){
		return publishType;
	}

    public String getWherePortion(){return wherePortion;}

	/**
	 *RemoteEngineMsgListener interface implement
	 ****************************************************************************************
	 */
	public void started()
	{
		// The start timestamp goes to the monitor keyed by taskID before logging, so queue
		// tracking is recorded even if logging fails.
		this.waitTime = System.currentTimeMillis();

		getJRTaskManager().notifyAddQueueToMonitor(getTaskID(),this.waitTime);
		try
		{
			if(ServiceLogger.isLoggable(ServiceLogger.DEBUG,ServiceLogger.LEVEL_TRIVIAL)){
				ServiceLogger.logDebug("EngineListener.started()\r\njrengine="+this.reportEngine,ServiceLogger.LEVEL_TRIVIAL);
			}
			if(ServiceLogger.isLoggable(ServiceLogger.ENGINE,ServiceLogger.LEVEL_TRIVIAL)){
				ServiceLogger.logEngine("EngineListener.started()\r\njrengine="+this.reportEngine,ServiceLogger.LEVEL_TRIVIAL);
			}
		}catch(Throwable e)
		{
			JDebug.WARNING(e);
		}
	}

	public String getEngMsgs(){
		return engMsgs;
	}
	 /**
	  * Resolves the report's real path for this user and fails with message CS_ERR_36, naming uid,
	  * cat and rpt, when the path is blank or the file does not exist; init therefore sets uid and
	  * cat before it calls this.
	  */
	 protected void getParameterFile(Properties prop) throws Exception
	 {
	 	String filePath = JRTUtil.getRealPath(uid,rpt,getJRTaskManager().getResourceManager());
	 	File f = new File(filePath);
	 	if( (filePath == null) || (filePath.trim().length()==0) || (!f.exists()) )
	 	{
	 		throw new Exception( JCliResource.getMessage( "CS_ERR_36", new String[] { uid, cat, rpt } ) );
	 	}

		// Only tasks whose properties carry parameters get a parameter file; when no existing file
		// is named, the values are written to a new temp file in the history directory with a
		// ".param" suffix and a prefix made from CSUtil.getNameWithoutExt of the report path plus
		// "_".
		if(JRTUtil.hasParameter(prop))
		{
			paramFile = JRTUtil.getParamFile(prop);
			if(paramFile == null)
			{

				 File of = SchdTools.createTempFile(getJRTaskManager().getResourceManager().getHistDir(), CSUtil.getNameWithoutExt(filePath)+"_", ".param");
				paramFile = JRTUtil.createParamFile(of,prop);
			}
		}
	 }


	public void setErrorId(boolean id)
	{
		errId = id;
	}
	public String getParamValues()
	{
		return paramValues;
	}
	public long getWaitTime(){
		return waitTime;
	}

	public String getCatalog()
	{
		return cat;
	}


	public boolean hasStyleGroup()
	{
		return hasStyle;
	}

	public String getTimeZone()
	{
		return timeZoneID;
	}

	public String getErrorMsg(){
		return errmsg;
	}

	public int getFromEncoding()
	{
		return fromEncoding;
	}

	public String getCountry()
	{
		return coun;
	}


	public String getReport()
	{
		return rpt;
	}

	public String getDBUser(){
		return dbUser;
	}

	/**
	 * Keeps the error for later inspection, logs its stack trace at trivial debug and engine
	 * levels, and always writes the thread name and error to the error log whatever the log level.
	 */
	public void ThreadException( String threadName, Throwable error )
	 {
		 thrdThrow  = error;
		try
		{
			if(ServiceLogger.isLoggable(ServiceLogger.DEBUG,ServiceLogger.LEVEL_TRIVIAL)){
				ServiceLogger.logDebug("Got engine's ThreadException: " + SchdTools.getStackTraceString( error )+"\r\njrengine="+this.reportEngine,ServiceLogger.LEVEL_TRIVIAL);
			}
			if(ServiceLogger.isLoggable(ServiceLogger.ENGINE,ServiceLogger.LEVEL_TRIVIAL)){
				ServiceLogger.logEngine("Got engine's ThreadException: " + SchdTools.getStackTraceString( error )+"\r\njrengine="+this.reportEngine,ServiceLogger.LEVEL_TRIVIAL);
			}
		}catch(Throwable e)
		{
			JDebug.WARNING(e);
		}
	   		ServiceLogger.logError("ThreadException: " + threadName);
		    ServiceLogger.logError( error );
	 }

	/**
	 * Same handling as the name-based overload, but the error log line shows the Thread object
	 * itself.
	 */
	public void ThreadException( Thread thread, Throwable error )
	 {
		 thrdThrow  = error;
		 try
		 {
			 if(ServiceLogger.isLoggable(ServiceLogger.DEBUG,ServiceLogger.LEVEL_TRIVIAL)){
				 ServiceLogger.logDebug("Got engine's ThreadException: " + SchdTools.getStackTraceString( error )+"\r\njrengine="+this.reportEngine,ServiceLogger.LEVEL_TRIVIAL);
			 }
			 if(ServiceLogger.isLoggable(ServiceLogger.ENGINE,ServiceLogger.LEVEL_TRIVIAL)){
				 ServiceLogger.logEngine("Got engine's ThreadException: " + SchdTools.getStackTraceString( error )+"\r\njrengine="+this.reportEngine,ServiceLogger.LEVEL_TRIVIAL);
			 }
		 }catch(Throwable e)
		{
			JDebug.WARNING(e);
		}
	   		ServiceLogger.logError("ThreadException: " +  thread);
		    ServiceLogger.logError( error );
	 }

  public String getUid(){
        return uid;
  }
	public String getEncoding()
	{
		return enc;
	}

	public int getToEncoding()
	{
		return toEncoding;
	}


	public boolean hasConvertEncoding()
	{
		return hasConvertEncoding;
	}

	public boolean hasError()
	{
		return errId;
	}

	public void removeError()
	{
		errId = false;
	}

	/**
	 * The full dump is also what appendError writes to the error log before each message.
	 */
	public String toString()
	{
		return super.toString()
		+"\r\nuser="+uid
		+"\r\nremote host="+rhost

		+"\r\nJRExternalQueryRunner="+eqID

		+"\r\ntask name="+taskName

		+"\r\ncatalog="+cat
		+"\r\nreport="+rpt

		+"\r\nreport language="+lang
		+"\r\nreport country="+coun
		+"\r\nreport time zone="+timeZoneID
		+"\r\nreport encoding="+enc
		+"\r\nreport encoding before converting="+fromEncoding
		+"\r\nreport encoding after converting="+toEncoding

		+"\r\nreport style group="+styleGroup

		+"\r\nparameter file="+paramFile
		+"\r\nstring of parameter values="+paramValues
		+"\r\nwhere clause="+whereClause

		+"\r\nnamed where portion="+namedWherePortion
		+"\r\nwhere portion="+wherePortion

		+"\r\ndbUser="+dbUser
		// the password is masked, this text goes into the logs
		+"\r\ndbPswd="+(dbPswd == null ? null : "******")
		+"\r\ndbJdbcUrl="+dbJdbcUrl
		+"\r\ndbJdbcDriver="+dbJdbcDriver

		+"\r\ndbGetSupportInfo="+dbGetSupportInfo
		+"\r\nuserDbConnection="+userDbConnection
		;
	}

	/**
	 * Method if Preferred Server is Online
	 * @param acs
	 * @return true if online
	 */
	private boolean isPreferredServerOnline(ClusterService acs){
	    boolean isOnline = false;
	    try{
	        Member[] elms = acs.getAllMembers();
	        int len = elms.length;
            if(preferredServerName != null){
                for(int k=0;k<len;k++){
                   if(preferredServerName.equals(elms[k].getServerName())){
                       isOnline=true;
                       break;
                   }
                }
            }
	    }catch(ClusterException e){
	        ServiceLogger.logError(e);
	    }
	    return isOnline;
	}

    public int getLaunchType(){
    	return launchType;
	}

    public String getRunPort(){
		return runPort;
    }

	public String getDBJdbcDriver(){
		return dbJdbcDriver;
	}

	public String getRunTaskId(){
			return run_task_id;
	}

    public void addRunTimeValueToProperties(Properties prop){
            // Writes the engine message string, the error text and a success flag: "false"
            // whenever an error message exists, otherwise "true".
            Hashtable result = prop;
            if(result == null)
                result = new Properties();
            String s = getEngMsgs();
            if(s !=null)
                result.put(CSUtil.TAG_ENG_MSG,s);
            s = getErrorMsg();
            if(s != null){
              result.put(CSUtil.TAG_ERROR,s);
              result.put(CSUtil.TAG_IS_SUCCESSFUL,"false");

            }
            else{
                result.put(CSUtil.TAG_IS_SUCCESSFUL,"true");
            }

    }
  public Date getSubmitTime(){
  	  return subTime;
  }

 public String getTaskName(){
 		  return this.taskName;
 }
 /**
  * Starts from the superclass's map, always sets the task ID, and adds string fields only when
  * non-null; the boolean and int flags are always written as strings, e.g. fromEncoding 2 becomes
  * "2".
  */
 public Properties toProperties(Properties prop){
			Properties  result = super.toProperties(prop);
			if(result == null)
			result = new Properties();
			result.put(CSUtil.TAG_TASK_ID,getId());

			if(uid != null)
				result.put(CSUtil.TAG_UID,uid);
			if(taskName != null)
				result.put(CSUtil.TAG_TASK_NAME,taskName);
			if(dbUser != null)
				result.put(CSUtil.TAG_DB_USER,dbUser);
			if(dbPswd != null)
				result.put(CSUtil.TAG_DB_PSWD,dbPswd);
			if(dbJdbcUrl != null)
				result.put(CSUtil.TAG_JDBC_URL,dbJdbcUrl);
			if(dbJdbcDriver != null)
				result.put(CSUtil.TAG_JDBC_DRIVER,dbJdbcDriver);
			if(dbGetSupportInfo)
				result.put(CSUtil.TAG_JDBC_GET_SUPPORT_INFO,"true");

			if(cat != null)
				result.put(CSUtil.TAG_CATALOG,cat);

			if(rpt != null)
				result.put(CSUtil.TAG_REPORT,rpt);
			if(lang != null)
				result.put(CSUtil.TAG_REPORT_LANGUAGE,lang);
			if(coun != null)
				result.put(CSUtil.TAG_REPORT_COUNTRY,coun);
			if(timeZoneID != null)
				result.put(CSUtil.TAG_TIME_ZONE,timeZoneID);
			if(enc != null)
				result.put(CSUtil.TAG_REPORT_ENCODING,enc);

			result.put(CSUtil.TAG_HAS_STYLE,String.valueOf(hasStyle));
			if(styleGroup != null)
				result.put(CSUtil.TAG_STYLE_GROUP,styleGroup);

			result.put(CSUtil.TAG_HAS_CONVERT_ENC,String.valueOf(hasConvertEncoding));
			result.put(CSUtil.TAG_FROM_ENCODING,String.valueOf(fromEncoding));
			result.put(CSUtil.TAG_TO_ENCODING,String.valueOf(toEncoding));


			if(rhost != null)
				result.put(CSUtil.TAG_REMOTE_HOST,rhost);
			if(eqID != null)
				result.put(ExternalQueriableManager.TAG_EXT_QRYBL_ID,eqID);


			if(paramFile != null)
				result.put(CSUtil.TAG_PARAM_FILE,paramFile);
			if(paramValues != null)
				result.put(CSUtil.TAG_PARAM_VALUES,paramValues);

			if(namedWherePortion != null)
				result.put(CSUtil.TAG_NAMED_WP,namedWherePortion);
			if(wherePortion != null)
				result.put(CSUtil.TAG_WP,wherePortion);
			if(whereClause != null)
				result.put(CSUtil.TAG_WC,whereClause);

			String text = getEngMsgs();
			if(text != null)
				result.put(CSUtil.TAG_ENG_MSG,text);
			text = getErrorMsg();
			if(text != null)
				result.put(CSUtil.TAG_ERROR,text);

			if(userDbConnection != null)
				result.put(CSUtil.TAG_JDBC_CONNECTION_OBJECT,userDbConnection);
			// The submit time is stored as Date.toString text, not as the millisecond value that
			// init parses from the same key.
			if(getSubmitTime()!=null)
				result.put(CSUtil.TAG_SUBMIT_TIME,String.valueOf(getSubmitTime()));

			return result;
 }


  /**
   * Every message is logged, but it is added to engMsgs only once reportEngine is set, so messages
   * that arrive earlier are logged and not kept.
   */
  public void engineMassage(String strMsg)
	{
		try
		{
			if(ServiceLogger.isLoggable(ServiceLogger.DEBUG,ServiceLogger.LEVEL_TRIVIAL))
			ServiceLogger.logDebug("Got JREngine message: " + strMsg+"\r\njrengine="+this.reportEngine,ServiceLogger.LEVEL_TRIVIAL);
			if(ServiceLogger.isLoggable(ServiceLogger.ENGINE,ServiceLogger.LEVEL_TRIVIAL))
			ServiceLogger.logEngine("Got JREngine message: " + strMsg+"\r\njrengine="+this.reportEngine,ServiceLogger.LEVEL_TRIVIAL);
		}catch(Throwable e)
		{
			JDebug.WARNING(e);
		}
		if(reportEngine != null)
		{
			if(engMsgs == null){
				engMsgs = strMsg;
			}else{
				// Messages are joined with " | ", e.g. "srvA" followed by "done" gives "srvA |
				// done".
				engMsgs += " | "+strMsg;
			}
		}
	}

	public String getLanguage()
	{
		return lang;
	}

	public String getWhereClause()
	{
		return whereClause;
	}

	public boolean isGetJDBCSupportInfo()
	{
		return dbGetSupportInfo;
	}

    public String getSequenceID(){
        return this.sequenceID;
    }

	public Connection getUserDBConnection()
	{
		return userDbConnection;
	}

	public String getNamedWherePortion()
	{
		return namedWherePortion;
	}

	public String getStyleGroup()
	{
		return styleGroup;
	}

	 /**
	  * Only calls the superclass finalizer.
	  */
	 protected void  finalize() throws Throwable
	 {
		 super.finalize();
	 }

	 public String getTaskID(){
	 	return taskID;
	 }

	/**
	 * Method init.
	 * @param prop
	 * @throws Exception
	 */
	public void init(Properties prop) throws Exception
	{
		super.init(prop);

		uid = (String)prop.get(CSUtil.TAG_UID);
		taskName = (String)prop.get(CSUtil.TAG_TASK_NAME);
		rhost = (String)prop.get(CSUtil.TAG_REMOTE_HOST);
		eqID = (String)prop.get(ExternalQueriableManager.TAG_EXT_QRYBL_ID);

		enableNls = CSUtil.getBoolean((String)prop.get(CSUtil.TAG_ENABLE_NLS),false);
		// Language and country are read only when NLS is enabled in the properties.
		if(enableNls)
		{
			lang = (String)prop.get(CSUtil.TAG_REPORT_LANGUAGE);
			coun = (String)prop.get(CSUtil.TAG_REPORT_COUNTRY);
		}
		timeZoneID = (String)prop.get(CSUtil.TAG_TIME_ZONE);
		enc = (String)prop.get(CSUtil.TAG_REPORT_ENCODING);

		hasStyle = CSUtil.getBoolean((String)prop.get(CSUtil.TAG_HAS_STYLE),false);
		styleGroup = (String)prop.get(CSUtil.TAG_STYLE_GROUP);

		hasConvertEncoding = CSUtil.getBoolean((String)prop.get(CSUtil.TAG_HAS_CONVERT_ENC),false);
		// Missing or unparsable encoding values fall back to 2 for the source encoding and 0 for
		// the target.
		fromEncoding = CSUtil.parseInt((String)prop.get(CSUtil.TAG_FROM_ENCODING),2);
		toEncoding = CSUtil.parseInt((String)prop.get(CSUtil.TAG_TO_ENCODING),0);

		paramValues = (String)prop.get(CSUtil.TAG_PARAM_VALUES);
		namedWherePortion = (String)prop.get(CSUtil.TAG_NAMED_WP);
		wherePortion = (String)prop.get(CSUtil.TAG_WP);
		whereClause = (String)prop.get(CSUtil.TAG_WC);

		cat = (String)prop.get(CSUtil.TAG_CATALOG);
		catVerNum = CSUtil.parseInt((String)prop.get(CSUtil.TAG_CAT_VERSION),0);
		rptVerNum = CSUtil.parseInt((String)prop.get(CSUtil.TAG_RPT_VERSION),0);

		preferredServerName = (String) prop.get(CSUtil.TAG_THE_NAME_OF_PREFERRED_SERVER);
		// A null preferred name leaves hasPreferredServer at its current value; an empty name sets
		// it false.
		if(preferredServerName != null){
			if(preferredServerName.length() >0 ) 
				hasPreferredServer = true;
			else 
				hasPreferredServer = false;
		}
		
		// getProperty returns only String values, so a non-String value under this key yields
		// null.
		sequenceID = prop.getProperty("sequence_ID");

		deleteParamFile = CSUtil.getBoolean((String)prop.get(CSUtil.TAG_DEL_PARAM_FILE),false);
		dbJdbcUrl = (String)prop.get(CSUtil.TAG_JDBC_URL);
		dbJdbcDriver = (String)prop.get(CSUtil.TAG_JDBC_DRIVER);

		boolean useDefUser = CSUtil.getBoolean((String)prop.get(CSUtil.TAG_USE_DEF_DB_USER),false);

		// With the default DB user option on, dbUser and dbPswd are not read and stay as they
		// were; otherwise a new password, when flagged, replaces the one just read.
		if(!useDefUser)
		{
			dbUser = (String)prop.get(CSUtil.TAG_DB_USER);
			dbPswd = (String)prop.get(CSUtil.TAG_DB_PSWD);

			boolean useNewPswd = CSUtil.getBoolean((String)prop.get(CSUtil.TAG_USE_NEW_DB_PSWD),false);
			if(useNewPswd)
			{
				dbPswd = (String)prop.get(CSUtil.TAG_NEW_DB_PSWD);
			}
		}

		Object pd = prop.get(CSUtil.TAG_JDBC_CONNECTION_OBJECT);
		if(pd!=null)
		{
			if(pd instanceof Connection)
			{
				userDbConnection = (Connection)pd;
			}
		}

		dbGetSupportInfo = CSUtil.getBoolean((String)prop.get(CSUtil.TAG_JDBC_GET_SUPPORT_INFO),false);

		// The report name is read only after uid and cat are set, because getParameterFile needs
		// them; when no report is given, no parameter file is resolved.
		rpt = (String)prop.get(CSUtil.TAG_REPORT);
		if(rpt != null)
			getParameterFile(prop);

		taskID = (String)prop.get(CSUtil.TAG_TASK_ID);
		launchType =  CSUtil.parseInt((String)prop.get(CSUtil.TAG_LAUNCH_TYPE));
        taskClass  = (String)prop.get(CSUtil.TAG_TASK_CLASS);
        // The submit time arrives as a millisecond string and is turned into a Date.
        long tt = CSUtil.parseLong((String)prop.get(CSUtil.TAG_SUBMIT_TIME));
        subTime = new Date(tt);
        
		// Each call to init gives this task a new run ID.
		run_task_id = SchdTools.getIdBase();
	}

	/**
	 * Uses the default selection, so load balancing may place the report on a remote member.
	 */
	public void createReportEngine() throws TooManyReportsException
	{
		createReportEngine(false);
	}

	/**
	 * Picks where to run the report, records the chosen host and port, tells the monitor, and then
	 * creates the engine. Load balancing applies only when a cluster service exists and ServerEnv
	 * reports it enabled; otherwise the local server is used.
	 */
	public void createReportEngine(boolean localOnly) throws TooManyReportsException
	{
		boolean local = localOnly;
		ClusterService cservice = getJRTaskManager().getClusterService();
		Member lmem = null;
		if(cservice == null || !ServerEnv.isLoadBalance())
		{
			local = true;
		}else
		{
			if(cservice != null)
			{
				lmem = cservice.getLocalMember();
			}
		}
        boolean preOnline = false;
        if(cservice != null){
            preOnline = isPreferredServerOnline(cservice);
        }
        
		String serverName = null;
		String host = null;
		String port = null;

		// Three cases follow: the preferred member when it is online, a member chosen by the
		// cluster service, or this server.
		if(!local){
			if(hasPreferredServer  && preOnline)
			{
			    try{
			        Member[] elms = cservice.getAllMembers();
					int len = elms.length;
					for(int k=0;k<len;k++){
						// The name is matched here ignoring case, while isPreferredServerOnline
						// matched it exactly; clearing hasPreferredServer means a later call on
						// this task uses balanced selection.
						if(elms[k].getServerName().equalsIgnoreCase(preferredServerName))
						{
						    Member m = elms[k];
						    serverName = m.getServerName();
							host = m.getHost();
							port =m.getPort();
							local = m.equals(lmem);
							hasPreferredServer  = false ;							
							break;
						}
					}
			    }catch(ClusterException e){
					ServiceLogger.logError(e);
				}
			}
			else
			{
				// A null member from the cluster service is reported as too many reports, with
				// getMaxReports in the message.
				Member mem = cservice.getMember();
				if(mem == null)
				{
					throw new TooManyReportsException(
							JCliResource.getMessage("CS_ERR_31",String.valueOf(getMaxReports())));
				}
				serverName = mem.getServerName();
				host = mem.getHost();
				port = mem.getPort();
				local = mem.equals(lmem);
			}
		}
		else
		{
			// Without a local member the name becomes "local", and blank host or port values fall
			// back to ServerEnv's host name and active RMI port.
			if(lmem != null)
			{
				serverName = lmem.getServerName();
				host = lmem.getHost();
				port = lmem.getPort();
			}else{
				serverName = "local";
			}

			if(host == null || host.trim().length() == 0)
				host = ServerEnv.getLocalHostName();

			if(port == null || port.trim().length() == 0)
				port = String.valueOf(ServerEnv.getActiveRMIPort());

		}

		// The local capacity check runs for any run that ends up on this server, including a
		// remote pick that turns out to equal the local member.
		if(local && !getJRTaskManager().canRunReport())
			throw new TooManyReportsException(
					JCliResource.getMessage("CS_ERR_31",String.valueOf(getMaxReports())));

		if(ServiceLogger.isLoggable(ServiceLogger.ENGINE,ServiceLogger.LEVEL_TRIVIAL))
			ServiceLogger.logEngine(
				"ReportEngine="+reportEngine
				+"\r\n select server="+serverName
				+" host="+host
				+" port="+port
				, ServiceLogger.LEVEL_TRIVIAL);

		if(ServiceLogger.isLoggable(ServiceLogger.DEBUG,ServiceLogger.LEVEL_TRIVIAL))
			ServiceLogger.logDebug(
				"select the server="+serverName +
				" host="+host+
				" hostPort="+port
				, ServiceLogger.LEVEL_TRIVIAL);

		// The chosen server name becomes the first entry of the engine message string.
		if(engMsgs == null){
			engMsgs =serverName;
		}else{
			engMsgs += " | "+serverName;
		}

		this.runName = host;
		this.runPort = port;

		getJRTaskManager().notifyAddRunPort(this.getTaskID(),this.runPort,this.runName);
		// Engine creation errors are only logged, so reportEngine can stay null after this method
		// returns normally; stopExec and engineMassage check for null.
		try{
			_createReportEngine(local,host,port);
        }catch(Exception e){
             ServiceLogger.logError(e);
        }
	}

    /**
     * Local runs use the task manager's own EngineManager; remote runs look up the "EngineManager"
     * object over RMI at the chosen host and port and pass this server's local member host and
     * port to it. A non-numeric port makes Integer.parseInt throw, and the caller logs that.
     */
    protected void _createReportEngine(boolean isLocal,String host,String port) throws Exception{
        if(isLocal){
            manager = getJRTaskManager().getEngineManager();
            reportEngine = manager.createReportEngine();
        }else{
             ClusterService clusterService = getJRTaskManager().getClusterService();
             manager =(EngineManager) RemoteObjectFactory.getRemoteObject(host,Integer.parseInt(port),"EngineManager");
             String jhost =clusterService.getLocalMember().getHost();
			 String jport = clusterService.getLocalMember().getPort();
             reportEngine = manager.createReportEngine(jhost,jport);

        }
    }

	/**
	 * Appends to any earlier message with a CRLF, e.g. "a" then "b" gives "a\r\nb", marks the task
	 * as failed, and logs the whole task dump with the new message.
	 */
	public void appendError(String msg){
			errId = true;
			if(errmsg != null)
			{
				errmsg = errmsg +"\r\n" + msg;
			}
			else
			{
				errmsg = msg;
			}
            ServiceLogger.logError(this+"\r\n"+msg);
		}

     /**
      * Holds the task class name read in init from its properties.
      */
     public String getTaskClass(){
  		    return taskClass;
     }


	/**
	 * Null when no report was given or the properties carried no parameters; otherwise the named
	 * file or the temp file that getParameterFile created.
	 */
	public String getParamFile(){
		return paramFile;
	}
}
