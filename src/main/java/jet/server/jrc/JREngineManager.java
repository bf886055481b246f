/*
 * Remote object that creates report engines for RMI clients and forwards thread-queue and
 * engine-reference bookkeeping to the JRTaskManager. The constructor links the task manager back
 * to this instance. Each engine it creates is handed a reference to this manager. host and port
 * are stored values that clients can read or change remotely.
 */
package jet.server.jrc;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.intf.jrs.ReportEngine;
import jet.server.jrserver.JRResourceManager;

public class JREngineManager extends UnicastRemoteObject implements EngineManager
{
    private JRTaskManager taskManager=null;
    private JRResourceManager resourceManager=null;

    public boolean canRunReport() {
    	return taskManager.canRunReport();
    }

    public boolean incThreadQueueController(Object executor) {
    	return taskManager.incThreadQueueController(executor);
    }

    /**
     * The UnicastRemoteObject superclass constructor exports this object, hence the
     * RemoteException. setEngineManager gives the task manager its link back to this instance.
     */
    public JREngineManager(JRTaskManager taskManager, JRResourceManager resourceManager, String host, String port) throws RemoteException
    {
        this.taskManager=taskManager;
        this.resourceManager=resourceManager;
        this.host = host;
        this.port = port;
        taskManager.setEngineManager(this);
    }

    /**
     * Looks the task up by id in the task manager and wraps it in a listener that is returned to
     * the remote caller.
     */
    public RemoteTaskListener createRemoteTaskListener(String taskId) throws RemoteException
    {
        return new JRRemoteTaskListener(taskManager.getTask(taskId));
    }
    private String host;
    public String getHost(){
        return host;
    }

    public void setHost(String host){
        this.host = host;
    }

    public void incRptEngineRef(Object reportEngine){
        taskManager.incRptEngineRef(reportEngine);
    }

    public void decRptEngineRef(Object reportEngine){
        taskManager.decRptEngineRef(reportEngine);
    }

    public void afterLoadReport(ReportEngine engine) throws RemoteException{
        if (engine instanceof JRReportEngine){
            JRReportEngine jrEngine = (JRReportEngine)engine;
        }
    }
    /**
     * Builds an engine for the given system and path over the shared resource manager, then gives
     * it this manager through RemoteEngineBase.
     */
    public ReportEngine createReportEngine(String system, String path) throws java.rmi.RemoteException
    {
        ReportEngine re = new JRReportEngine(system, path, resourceManager );
        if(re != null){
        	((RemoteEngineBase) re).setJREngineManager(this);
        }
        return re;
    }

    /**
     * The engine receives this manager in its constructor and again through setJREngineManager.
     */
    public ReportEngine createReportEngine() throws java.rmi.RemoteException
    {
        ReportEngine re = new JRReportEngine( resourceManager ,this );
        if(re != null){
        	((RemoteEngineBase) re).setJREngineManager(this);
        }
        return re;
    }

	/**
	 * Same wiring as createReportEngine, but produces a JRTestReportEngine.
	 */
	public ReportEngine createTestReportEngine() throws RemoteException {
		JRTestReportEngine re = new JRTestReportEngine( resourceManager,this);
		if(re != null)
			((RemoteEngineBase)re).setJREngineManager(this);
		return re;
	}
	private String port;

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}
}
