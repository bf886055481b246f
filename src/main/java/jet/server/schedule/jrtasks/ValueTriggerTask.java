/*
 * Runs a report engine for a scheduled task and reads boolean return values from the loaded
 * report. For each configured trigger whose named value matches its expected value, it submits
 * that trigger's follow-up task. The class registers itself as a custom task type when it loads,
 * and init must run before run so the trigger list and the two timestamps are set. run calls the
 * optional listener's beforeRun, updates the task monitor, then calls checkValues, which creates
 * and configures the engine, loads the report, evaluates the triggers, optionally prints, records
 * the finish details and releases the engine. Failures are either appended to the task's error
 * text or rethrown, depending on isThrowExcp.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.JCliResource;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;
import jet.cs.ValueTrigger;
import jet.cs.util.APIConst;
import jet.exception.EngingPreinitException;
import jet.server.ServerEnv;
import jet.server.api.SecurityContext;
import jet.server.api.TaskListener;
import jet.server.api.TaskListenerException;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

public class ValueTriggerTask extends RunRptTaskRoot{
	/**
	 * Triggers parsed from the task properties in init, which rejects a null or empty result;
	 * checkValues and toProperties read this list.
	 */
	private Vector P_TASK_VALUE_TRIGGER=null;
	private boolean[] flags=null;
	/**
	 * Set to the wall-clock time in init and returned by getLongStartRunTime, so the reported
	 * start time is the moment the task was initialised.
	 */
	private long TAG_EXEC_HOST=0;
	/**
	 * Submit time parsed from the TAG_SUBMIT_TIME property in init and returned by
	 * getLongSubmitTime.
	 */
	private long TAG_EXEC_PORT=0;

	static {
		// Registers this class under the value-trigger task key when the class loads; a failure is
		// only logged as a warning, and the type stays unregistered.
		try{
			CustomTaskManager.registerCustomTask(CSUtil.P_TASK_VALUE_TRIGGER, ValueTriggerTask.class.getName(), null);
		}catch(Exception e){
			JDebug.WARNING(e);
		}
	}

	/**
	 * Starts from the superclass properties, or from a new empty set if the superclass returns
	 * null, then lets ValueTrigger write the trigger list into them and returns that result.
	 */
	public java.util.Properties toProperties(java.util.Properties props) {
		props = super.toProperties(props);
		if (props==null) {
			props = new Properties();
		}
		
		return ValueTrigger.toProperties(P_TASK_VALUE_TRIGGER, props);
	}
	
	public long getLongStartRunTime(){
		return TAG_EXEC_HOST;
	}

	/**
	 * Drops the trigger list reference before the superclass finalizer runs.
	 */
	protected void finalize() throws Throwable {
		P_TASK_VALUE_TRIGGER=null;
		super.finalize();
	}

	/**
	 * Performs one full engine run for this task; the monitor stages, the report reference count
	 * and the engine reference are each released on both the success path and the catch path.
	 */
	public void checkValues() throws Throwable {
		try {if(ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) ServiceLogger.logDebug("Start running the task: "+this,ServiceLogger.LEVEL_TRIVIAL);}catch(Throwable e) {JDebug.WARNING(e);}
		// The engine is created with the print flag, since isLocal returns ifPrint.
		createReportEngine(isLocal());
		int TP_COVER_SIZE=0;
		// Records whether incRptTaskRef has been called, so the catch block releases the report
		// reference only when it was actually taken.
		boolean rptRefTaken=false;
		try{
			super.errId=false;
			// The task manager decides whether another concurrent report may start; if it refuses,
			// the else branch records an error naming the limit and no engine is loaded.
			boolean canRunReport = getJRTaskManager().canRunReport(this);
			if (canRunReport) {
				super.reportEngine.setTaskID(this.getId());
				super.reportEngine.setSequenceID(super.sequenceID);
				// The trailing numbers passed to the monitor calls mark successive stages of the
				// run: 3 here, then 5, 6, 7 and 8.
				getJRTaskManager().addWaitingTaskToMonitor(getSequenceID(), this.getId(), "", 0, "", System.currentTimeMillis(), "", "", 3);
				String miscID="ENGINE_KEY_PLACEHOLDER";
				super.reportEngine.createJREngine(ReportEnv.getuid(), ReportEnv.gp(), miscID, false);
				
				getJRTaskManager().addRunningTaskToMonitor(getSequenceID(), this.getId(), getRunName() == null ? "" : getRunName(), getRunPort() == null ? "-1" : getRunPort(), System.currentTimeMillis(), 5);

				if(ServiceLogger.isLoggable(ServiceLogger.ENGINE, ServiceLogger.LEVEL_IMPORTANT)){
					ServiceLogger.logEngine("****** Information about loading engine ******",ServiceLogger.LEVEL_IMPORTANT);						
					ServiceLogger.logEngine("start a engine instance for ValueTriggerTask(engine:"+super.reportEngine+")",ServiceLogger.LEVEL_IMPORTANT);
				}

				super.reportEngine.setSingleThread(ServerEnv.getEngineSingleThread());
				super.reportEngine.setPriority(ServerEnv.getEnginePriority());
				
				if(getLanguage() != null){
					super.reportEngine.setLocale(getLanguage());
				}

				if(getEncoding() != null){
					super.reportEngine.setEncoding(getEncoding());
				}
				
				super.reportEngine.setUserName(getUid());
				if(getRemoteHost() != null) super.reportEngine.setClientName(getRemoteHost());

				super.reportEngine.setConnectionInfoProvider(getJRTaskManager().getConnectionInfoProvider());
				super.reportEngine.setConnection(getDBJdbcUrl(), getDBUser(), getDBPassword(), getDBJdbcDriver(), isGetJDBCSupportInfo());

				// Taken after the connection is set; from here on a failure must undo it, which
				// rptRefTaken tracks.
				getJRTaskManager().incRptTaskRef(this);
				rptRefTaken=true;

				// Engine errors are thrown rather than swallowed, so they reach the catch block
				// below.
				super.reportEngine.setThrowException(true);

				super.reportEngine.addEngineListener(this.getId());

				super.reportEngine.setServerInfo(serverInfo);

				// A report is loaded only when both catalog and report are set; otherwise the
				// triggers are read from an engine with no report loaded.
				if(super.cat!=null && super.rpt!=null){
					// The resolved paths appear only in log messages; the engine receives the raw
					// catalog and report names.
					String catParam=JRTUtil.getRealPath(super.uid, super.cat,getJRTaskManager().getResourceManager());
					String rptParam=JRTUtil.getRealPath(super.uid, super.rpt,getJRTaskManager().getResourceManager());

					super.reportEngine.setReportName(super.uid, super.cat,super.rpt);
					if (super.paramFile!=null) {						
						super.reportEngine.setParamFile(super.paramFile);
					}

					// Empty where portions are skipped, so the engine keeps its own defaults.
					if(super.namedWherePortion!=null && super.namedWherePortion.length()!=0){
						super.reportEngine.setNamedWherePortion(super.namedWherePortion);
					}

					if(super.wherePortion!=null && super.wherePortion.length()!=0){
						super.reportEngine.setWherePortion(super.wherePortion);
					}

					// filter security context for the report
					SecurityContext securityContext = 
							getJRTaskManager().getSecurityContext(ServerEnv.getActiveRealm(), super.uid, super.rpt, super.rptVerNum);
					if (securityContext!=null) {
						super.reportEngine.setSecurityContext(securityContext);
					}
					
					getJRTaskManager().addRunningTaskToMonitor(getSequenceID(), this.getId(), "", "-1", -1, 6);
					super.reportEngine.loadReport();
					// A failure in the post-load hook is logged and does not stop the run.
					try {
						getJRTaskManager().afterLoadReport(super.reportEngine);
					} catch (Throwable e) {
						JDebug.WARNING(e);
					}

					try {
						if(ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) ServiceLogger.logDebug("Loaded the report: "+rptParam+" catalog="+catParam+" paramFile="+super.paramFile+" namedWherePortion="+super.namedWherePortion+" wherePortion="+super.wherePortion,ServiceLogger.LEVEL_TRIVIAL);
						if(ServiceLogger.isLoggable(ServiceLogger.ENGINE, ServiceLogger.LEVEL_TRIVIAL)) ServiceLogger.logEngine("Loaded the report: "+rptParam+" catalog="+catParam+" paramFile="+super.paramFile+" namedWherePortion="+super.namedWherePortion+" wherePortion="+super.wherePortion,ServiceLogger.LEVEL_TRIVIAL);
					}catch(Throwable e) {JDebug.WARNING(e);}
				}

				TP_COVER_SIZE = P_TASK_VALUE_TRIGGER.size();
				Object obj;
				// Triggers are checked in list order, and elements that are not ValueTrigger are
				// skipped. A trigger fires when the engine's boolean return value for its name
				// equals its expected value. For example, a trigger named X that expects true
				// submits its task only if the report returned true for X.
				for(int j=0;j<TP_COVER_SIZE;j++){
					obj=P_TASK_VALUE_TRIGGER.elementAt(j);
					if (obj instanceof ValueTrigger) {
						ValueTrigger valueTrigger=(ValueTrigger)obj;
						try {if(ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) ServiceLogger.logDebug("Before jrengine.checkValues():: "+
							"report="+super.rpt+" catalog="+super.cat+" paramFile="+super.paramFile+" namedWherePortion="+super.namedWherePortion+" wherePortion="+super.wherePortion+
							" ValueTrigger="+valueTrigger,
							ServiceLogger.LEVEL_TRIVIAL);}catch(Throwable e) {JDebug.WARNING(e);}

						boolean canTrigger=super.reportEngine.getBooleanReturnValue(valueTrigger.getName())==valueTrigger.getValue();
						if(canTrigger){
							try{
								// The follow-up task is submitted under the same user; a
								// submission failure is appended to this task's errors and logged,
								// and the loop moves on to the next trigger.
								getJRTaskManager().getSchedulingService().submitScheduledTask(super.uid, valueTrigger.getTask());
							}catch(Throwable e){
								appendError(SchdTools.getStackTraceString(e));
								try{
									if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_IMPORTANT) ){
										ServiceLogger.logError("Error in the triggered task: "+valueTrigger.getTask()+"! The ValueTriggerTask="+this+". The ValueTrigger="+valueTrigger,ServiceLogger.LEVEL_IMPORTANT);

									}
								}catch(Throwable t){
									JDebug.WARNING(t);
								}
							}
						}

						try {if(ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) ServiceLogger.logDebug("After jrengine.checkValues():: "+
							"report="+super.rpt+" catalog="+super.cat+" paramFile="+super.paramFile+" namedWherePortion="+super.namedWherePortion+" wherePortion="+super.wherePortion+
							" ValueTrigger="+valueTrigger,
							ServiceLogger.LEVEL_TRIVIAL);}catch(Throwable e) {JDebug.WARNING(e);}
					}
				}

				getJRTaskManager().addRunningTaskToMonitor(getSequenceID(), this.getId(), "", "-1", -1, 7);

				// Printing to the configured printer happens only when the print flag is set.
				if(ifPrint){
				    String com=super.reportEngine.getCom();
					try {if(ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) ServiceLogger.logDebug("Before JReportPrinter.print(...)!  report="+super.rpt+" catalog="+super.cat+" paramFile="+super.paramFile+" whereClause="+super.whereClause+" namedWherePortion="+super.namedWherePortion+" wherePortion="+super.wherePortion+" Communicator="+com+" printer="+printer+" jrengine="+super.reportEngine,ServiceLogger.LEVEL_TRIVIAL);}catch(Throwable e) {JDebug.WARNING(e);}
					super.reportEngine.print(printer);
					try {if(ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) ServiceLogger.logDebug("After JReportPrinter.print(...)!  report="+super.rpt+" catalog="+super.cat+" paramFile="+super.paramFile+" whereClause="+super.whereClause+" namedWherePortion="+super.namedWherePortion+" wherePortion="+super.wherePortion+" Communicator="+com+" jrengine="+super.reportEngine,ServiceLogger.LEVEL_TRIVIAL);}catch(Throwable e) {JDebug.WARNING(e);}
				}

				getJRTaskManager().delToMonitorRunningReport(this.getId());			

			  // The engine properties supply the page count, reason and status for the finish
			  // records. totalPageNumber goes through Integer.parseInt, so a missing or
			  // non-numeric value throws and sends the run to the catch block.
			  Hashtable jrEngineProperty = super.reportEngine.getJREngineProperty();

				if(super.reportEngine != null) {
					getJRTaskManager().addToMonitorFinishedReport(
						this.getId(),
						getTaskClass(),
						getLaunchType(),
						getUid(),
						serverInfo.getRemoteAddress(),
						getCatalog(),
						getReport(), 
						getParamFile(),
						getParamValues(),
						null,
						null,
						Integer.parseInt((String)jrEngineProperty.get("totalPageNumber")),
						(String)jrEngineProperty.get("reason"),
						getLongSubmitTime(),
						getLongStartRunTime(),
						System.currentTimeMillis(),
						getWaitTime(),
						getRunName(),
						getRunPort(),
						getPublishType()
					);
				}

				getJRTaskManager().addRunningTaskToMonitor(getSequenceID(), this.getId(), "", "-1", -1, 8);
				// The report reference is released here and the flag cleared right after, so the
				// catch block cannot release it a second time.
				getJRTaskManager().decRptTaskRef(this);
				rptRefTaken=false;
				// The finished-task record is written only when no error has been appended, for
				// example from a failed trigger submission.
				if(!hasError()) getJRTaskManager().addFinishedTaskToMonitor(getSequenceID(), this.getId(), getRunName() == null ? "" : getRunName(), getRunPort() == null ? "-1" : getRunPort(), System.currentTimeMillis(), Integer.parseInt((String)jrEngineProperty.get("totalPageNumber")), "[Value Trigger Task]", (String)jrEngineProperty.get("reason"), (String)jrEngineProperty.get("status"));

				super.reportEngine.engineExit();
				if(ServiceLogger.isLoggable(ServiceLogger.ENGINE, ServiceLogger.LEVEL_IMPORTANT))ServiceLogger.logEngine("Jrengine exit!(engine:"+super.reportEngine+")",ServiceLogger.LEVEL_IMPORTANT);
			}else{
				// The error text names the concurrent-report limit that blocked this run.
				appendError(JCliResource.getMessage("CS_ERR_31",String.valueOf(JRTask.getMaxReports())));
				try{
					if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_IMPORTANT))ServiceLogger.logError("This server only supports concurrent "+JRTask.getMaxReports()+" reports! Cannot run the report "+super.rpt+"! catalog="+super.cat+" paramFile="+super.paramFile+" namedWherePortion="+super.namedWherePortion+" wherePortion="+super.wherePortion,ServiceLogger.LEVEL_IMPORTANT);
				}catch(Throwable t){
					JDebug.WARNING(t);
				}
			}
		}catch (Throwable e) {	
			try {if(ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_IMPORTANT)) ServiceLogger.logDebug(SchdTools.getStackTraceString(e),ServiceLogger.LEVEL_IMPORTANT);}catch(Throwable t) {JDebug.WARNING(t);}

			// The cleanup mirrors the success path: the running entry is removed, the report
			// reference is released only if it was taken, and the engine reference count is
			// decremented.
			getJRTaskManager().delToMonitorRunningReport(this.getId());
			if(rptRefTaken) getJRTaskManager().decRptTaskRef(this);
			if(super.reportEngine != null) super.reportEngine.decRptEngineRef(); 						

			Throwable t = e;
			// ThreadDeath is rethrown at once, so thread termination is never turned into an error
			// message.
			if(t instanceof ThreadDeath) {
				super.reportEngine = null;
				throw t;
			}
			// An OutOfMemoryError wrapped by engine pre-initialisation is unwrapped so it gets the
			// same memory recovery as a direct one.
			if ((Object)t instanceof EngingPreinitException && ((EngingPreinitException)(Object)t).getException() instanceof java.lang.OutOfMemoryError ) {
				t = ((EngingPreinitException)(Object)t).getException();
			}

			if(t instanceof java.lang.OutOfMemoryError){

				if(super.reportEngine != null ){
					super.reportEngine.stopEngineReport();
					super.reportEngine.engineExit();
					super.reportEngine = null;
				}
				// try to free memory before going on
				System.gc();
				Runtime rt = Runtime.getRuntime();
				int count = 0;
				// Repeats collection while free memory is below 1,000,000 bytes; the counter ends
				// the loop on the seventh pass, when count has reached 6 before the increment.
				while(rt.freeMemory() < 1000000L) {
					try {
						System.gc();
						if(count++ > 5) break;
						Thread.currentThread().wait(1000);
					} catch(Exception ge) { /* do nothing for the exception of gc */ }
				}
			}
			// With isThrowExcp set, the error goes to the caller; otherwise it becomes part of the
			// task's error text.
			if(super.isThrowExcp) {
				super.reportEngine = null;
				throw t;				
			}
			appendError(SchdTools.getStackTraceString(t));
		}
		// Cleared on every path that reaches this line, whether the run succeeded or recorded an
		// error.
		super.reportEngine = null;
		if (ServerEnv.exeGC) System.gc(); 
		
		// A throwable held in thrdThrow is handled after cleanup, with the same choice as above
		// between rethrowing it and appending it.
		if(super.thrdThrow != null){
			if(super.isThrowExcp) {
				throw super.thrdThrow;				
			}			
			appendError(SchdTools.getStackTraceString(super.thrdThrow));
		}
		
		try {if(ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) ServiceLogger.logDebug("End of running the task: "+this,ServiceLogger.LEVEL_TRIVIAL);}catch(Throwable e) {JDebug.WARNING(e);}
	}

	/**
	 * Besides the superclass setup, parses the triggers and throws when none are found, quoting
	 * the properties in the message, so a task without triggers fails here.
	 */
	public void init(Properties props) throws Exception{
		super.init(props);		
		P_TASK_VALUE_TRIGGER = ValueTrigger.getTriggers(props);
		if (P_TASK_VALUE_TRIGGER ==null || P_TASK_VALUE_TRIGGER.size()==0) {
			throw new Exception(this+JCliResource.getMessage("CS_ERR_48")+" "+props);
		}
		// getLongStartRunTime reports this init time, and the submit time is parsed from the
		// string property by CSUtil.parseLong.
		this.TAG_EXEC_HOST = System.currentTimeMillis();
		this.TAG_EXEC_PORT = CSUtil.parseLong((String)props.get(CSUtil.TAG_SUBMIT_TIME));
		setServerInfo(props);
	}	

	/**
	 * Entry point for the task thread; every throwable is logged here rather than propagated.
	 */
	public void run(){
		try{
			TaskListener listener = null;
			if(hasListener){
				try {if(ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) ServiceLogger.logDebug("Start running user implemented task listener: " + listenerClass,ServiceLogger.LEVEL_TRIVIAL);}catch(Throwable e) {JDebug.WARNING(e);}

				try{
					// The listener class is instantiated by name through its no-argument
					// constructor.
					listener = (TaskListener)Class.forName(listenerClass).newInstance();
				}catch(Exception e){
					ServiceLogger.logError(e);
				}
				boolean flag = listener.beforeRun(serverInfo);			
				// A false result from beforeRun cancels the run: the error is appended, and the
				// outer handler catches the thrown exception, so checkValues is not called.
				if(!flag){
					try {if(ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL)) ServiceLogger.logDebug("TaskListener.beforeRun @ return false, then task stop.",ServiceLogger.LEVEL_TRIVIAL);}catch(Throwable e) {JDebug.WARNING(e);}
					TaskListenerException e=new TaskListenerException(JCliResource.getMessage("CS_ERR_70",listenerClass));
					appendError(SchdTools.getStackTraceString(e));
					throw e; 
				}
			}
			// The task's running-report monitor entry is replaced by a thread-running entry before
			// the engine work starts.
			getJRTaskManager().delToMonitorRunningReport(this.getId());			
			getJRTaskManager().addMonitorThreadRunningReport(getLaunchType(),getTaskClass(),new java.util.Date(),getSubmitTime(),getUid(),getCatalog(),getReport(),getParamFile(),this.getId(),getRunName(),getRunPort(),getPublishType());

			checkValues();		

			try{				
				if(hasListener && listener !=null ){
					// checkValues clears the engine reference, so the run-time values are added only
					// while an engine is still set; afterRun is called either way.
					if(super.reportEngine != null){
					String tmp=super.reportEngine.getLocalHost();
					String localPort=super.reportEngine.getLocalPort();
					boolean localEngine=super.reportEngine.isLocal();
					java.util.Hashtable taskProperties = serverInfo.getTaskProperties();
					if(taskProperties == null){
						taskProperties = new java.util.Properties();
					}	
					if(tmp !=null ){
						taskProperties.put(APIConst.TAG_EXEC_HOST,tmp);
					}
					if(localPort !=null ){
						taskProperties.put(APIConst.TAG_EXEC_PORT,localPort);
					}				
					taskProperties.put(APIConst.TAG_IS_LOCAL,localEngine+"");
					}
					
					// Any error from afterRun is caught and logged by the inner handler.
					listener.afterRun(serverInfo);				

				}
			}catch(Throwable t){
				ServiceLogger.logError(t);
			}	

		}catch(Throwable t){
			ServiceLogger.logError(t);
		}
	}

	/**
	 * Returns the print flag, which checkValues passes to createReportEngine.
	 */
	public boolean isLocal(){
		return ifPrint;
	}
	
	/**
	 * Returns the submit time parsed in init, which is used in the finished-report record.
	 */
	public long getLongSubmitTime(){
		return TAG_EXEC_PORT;
	}	
}
