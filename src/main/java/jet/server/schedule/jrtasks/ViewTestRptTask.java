/*
 * Runs a report on a test report engine, times the run, and writes the result as HTML to a
 * temporary file in the result location. init makes a temp result name, lets releaseMemory derive
 * the HTML directory, HTML name and temp result path from it, then records the server info.
 * createReportEngine stores a start stamp in the shared time field, afterRun turns that stamp into
 * elapsed milliseconds, and exit replaces it with the engine's own figure before shutting the
 * engine down. getRunTime returns whatever time holds when it is called.
 */
package jet.server.schedule.jrtasks;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.TooManyReportsException;
import jet.server.jrc.JREngineManager;
import jet.server.jrc.JRTestReportEngine;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

public class ViewTestRptTask extends ViewRptTask {

	public ViewTestRptTask() {
		super();
	}

	/**
	 * Holds -1 until createReportEngine stores a start stamp; with a start of 1000 and afterRun at
	 * 1500, it then holds 500, and exit may overwrite that value.
	 */
	protected long time = -1;

	/**
	 * Prepare the temp result name and the result paths.
	 */
	private void releaseMemory()
		throws Exception {

		getRealCat();
		String rptName = getRealRpt();
		String tempRstName = this.rstNm;

		// With a blank result name, the report name minus its extension, plus "_", becomes the
		// prefix of the generated temp name.
		if((this.rstNm == null) || (this.rstNm.trim().length() == 0)) {
			tempRstName = null;
			rptName = CSUtil.getNameWithoutExt(rptName);
		}

		// create a temp file name
		if(tempRstName == null) {
			tempRstName = SchdTools.getTempFileName(this.rstLoc, rptName + "_", null);
		}

		this.htmDir = this.rstLoc;
		this.htmName = tempRstName;
		// This check runs after htmDir and htmName are set, so they keep the null name when
		// CS_ERR_47 is thrown.
		if(tempRstName == null) {
			throw new Exception(JCliResource.getMessage("CS_ERR_47"));
		}
		// tmpRst stays null when checkRealDir gives null; otherwise the file name is appended to
		// the directory it returns.
		this.tmpRst = checkRealDir(this.rstLoc);
		if(tmpRst != null) {
			tmpRst += tempRstName;
		}
	}

	public void exit() {
		try {
			System.out.println("task exit=" + time);
	
			//need delete report from running report list
			getJRTaskManager().delToMonitorRunningReport(getId());
			getJRTaskManager().decRptTaskRef(this); // dereference
			this.addRunTimeValueToProperties(serverInfo.getTaskProperties());
			if (this.reportEngine != null) {
				try {
					if(hasListener && listener != null) {
						String host = this.reportEngine.getLocalHost();
						String port = this.reportEngine.getLocalPort();
						boolean isLocal = this.reportEngine.isLocal();
						Hashtable runtimeProp = serverInfo.getTaskProperties();
						if(runtimeProp == null) {
							runtimeProp = new Properties();
						}
						if(host != null) {
							runtimeProp.put(CSUtil.TAG_EXEC_HOST, host);
						}
						if(port != null) {
							runtimeProp.put(CSUtil.TAG_EXEC_PORT, port);
						}
						runtimeProp.put(CSUtil.TAG_IS_LOCAL, isLocal + "");
						listener.afterRun(serverInfo);
					}
				}
				catch (RemoteException re) {
					throw re;
				}
				catch (Throwable ex) {
					ServiceLogger.logError(ex);
				}
		
				// The cast relies on the engine having come from createTestReportEngine in
				// createReportEngine.
				time = ((JRTestReportEngine)this.reportEngine).time();
				System.out.println("task exit=" + time);
		
				try {
					engineExit();
				}
				catch (RptServerException ex) {
					ServiceLogger.logError(ex);
				}
			}
		}
		catch(RemoteException ex) {
			ServiceLogger.logError(ex);
		}
	}

	// Add the task class to the properties.
	public Properties toProperties(Properties props) {
		props = super.toProperties(props);
		if(props == null) {
			props = new Properties();
		}
		props.put(CSUtil.TAG_TASK_CLASS, getClass().getName());

		return props;
	}

	protected void exportToDisk()
		throws Exception {

		this.exportToHtml(this.htmDir, this.htmName, false, true, false,
		false, false, false, 0, false, false, false);
	}

	protected void afterRun()
		throws RemoteException {

		super.afterRun();
		time = System.currentTimeMillis() - time;
	}

	public long getRunTime() {
		return time;
	}

	protected void finalize()
		throws Throwable {

		super.finalize();
	}

	public void init(Properties props)
		throws Exception {

		super.init(props);

		String rstName = SchdTools.getTempFilePrefix();

		// create a temp result name in the result location
		this.rstNm = SchdTools.getTempFileName(this.rstLoc, rstName, null);
		this.isRealDir = true;

		releaseMemory();
		setServerInfo(props);
	}

	public void createReportEngine(boolean lsnChanged)
		throws TooManyReportsException
	{
		try {
			this.manager = getJRTaskManager().getEngineManager();
			// The start stamp is taken before engine creation, so the measured time includes it;
			// failures are only logged, leaving reportEngine possibly null.
			time = System.currentTimeMillis();
			this.reportEngine = ((JREngineManager)manager).createTestReportEngine();
			if (reportEngine != null) {
				this.runName = this.reportEngine.getLocalHost();
				this.runPort = this.reportEngine.getLocalPort();
			}
			
			// A blank host or port from the engine falls back to this server's host name and
			// active RMI port.
			if (this.runName == null || this.runName.trim().length() == 0)
				this.runName = ServerEnv.getLocalHostName();
	
			if (this.runPort == null || this.runPort.trim().length() == 0)
				this.runPort = String.valueOf(ServerEnv.getActiveRMIPort());
		}
		catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

}
