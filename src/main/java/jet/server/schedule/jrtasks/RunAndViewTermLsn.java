/*
 * Handles the end of an on-demand view task. It accepts a LaunchableObj wrapper or the task itself
 * and reports the result to JRTaskManager as complete or failed with a message. A failed task is
 * also added to the monitor, and the on-demand entry is closed unless the task is an HTML pipeline
 * step. The task context is sent to the manager in every case.
 */
package jet.server.schedule.jrtasks;

import java.io.File;

import jet.server.jrc.JRTaskManager;
import jet.server.schedule.LaunchableObj;
import jet.server.schedule.Task;
import jet.server.schedule.TerminationListener;

/**
 * To check if task has been done.
 * If task has error(s), add the task to FailReports
 */
public class RunAndViewTermLsn implements TerminationListener
{
    /**
     * Set once by the constructor; every notification goes through this manager.
     */
    JRTaskManager jrTaskManager = null;

    /**
     * Calls getResult on the task and ignores the returned value.
     */
    public void terminatedDelTemp(ViewRptTask task)
    {
      task.getResult();
    }

	public RunAndViewTermLsn(JRTaskManager jrTaskManager1)
	{
		jrTaskManager = jrTaskManager1;
	}

	/**
	 * Any other object type leaves task null, and nothing happens. Only a LaunchableObj supplies
	 * its own message and error flag; for a bare task, only task.hasError decides whether it
	 * failed.
	 */
	public void terminated( Object aObj )
	{
		ViewRptTask task = null;
		String failMsg = null;
		boolean fail = false;
		if( aObj instanceof LaunchableObj )
		{
			LaunchableObj lbo = (LaunchableObj) aObj;
			task = (ViewRptTask) lbo.getTask();
			failMsg = lbo.getMessage();
			fail = lbo.hasError();
		}
		else if( aObj instanceof ViewRptTask )
		{
			task = (ViewRptTask) aObj;
		}

		if( task != null )
		{
		  // The result key depends on the result type: type 1 uses the HTML result, type 7 uses
		  // the XML result, and any other type uses getResult. completeRslt receives only the
		  // file-name part of that path.
		  String resultDir = task.getResultType()==1?task.getHtmlResult():
		                     task.getResultType()==7?task.getXmlResult():
		                     task.getResult();
			if( !fail && !task.hasError() )
      {
      	// 1,complete the task
      	jrTaskManager.completeRslt( new File( resultDir ).getName(), new Boolean( true ) );
      } else {
      	String systemFailMsg = failMsg;
      	String taskFailMsg   = task.getErrorMsg();

      	// Combines both messages by plain concatenation with no separator. For example, a system
      	// message "Timeout. " and a task message "Bad param" give "Timeout. Bad param". If both
      	// are null, completeRslt gets "".
      	if( systemFailMsg == null )
      		failMsg = taskFailMsg;
      	else if( taskFailMsg != null )
      		failMsg = systemFailMsg + taskFailMsg;
      	//1,complete the task
      	jrTaskManager.completeRslt( new File( resultDir ).getName(), failMsg == null ? "" : failMsg );
			  // 2,add the failed task to monitor
			  String sequenceId = task.getSequenceID();
			  // Uses a fixed placeholder text when neither the wrapper nor the task supplied a
			  // message.
			  jrTaskManager.addFailedTaskToMonitor( sequenceId,
			                                        task.getId(),
			                                        failMsg == null ? "Without any error information!" : failMsg );
			}
			// 3,remove the task from JRTaskManager
			String onDemandId = task.getOndemandID();
			//如果是接力，要等到次级接力完成才能算上一级完成
			int resultType = task.getResultType();
			boolean trd=task.isHtmlPipeLine();
			// The on-demand entry is completed, and getResult is called on the task, unless the
			// result type is 1 and the task is an HTML pipeline step.
			if (resultType!=1||!trd)
			{
      jrTaskManager.completeOndemand( onDemandId );
   		terminatedDelTemp(task);
   		}
			//4,send context to HttpSession
			jrTaskManager.sendTaskContext(task);
			task = null;
		}
	}
 }
