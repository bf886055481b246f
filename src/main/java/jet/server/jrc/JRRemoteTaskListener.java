package jet.server.jrc;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.bean.ExportRefreshListener;
import jet.cs.TaskIntf;
import jet.rptengine.EngineMsgListener;
import jet.rptengine.ExportFinishListener;
import jet.server.schedule.jrtasks.RunRptTaskRoot;

/**
 * Hands the messages of a remote report engine on to the task that runs the report: each call
 * reaches the task when it listens for that kind of message, and is dropped otherwise.
 */
public class JRRemoteTaskListener extends UnicastRemoteObject implements RemoteTaskListener {
	private TaskIntf task;

	/**
	 * The task's interfaces decide what it receives. A task with none of them still takes every
	 * call without error.
	 */
	public JRRemoteTaskListener(TaskIntf task) throws RemoteException {
		this.task = task;
	}

	public void ThreadException(String thrdName, Throwable thrd) throws RemoteException {
		// Thread exceptions reach only tasks that are RemoteEngineMsgListener.
		if (task instanceof RemoteEngineMsgListener)
			((RemoteEngineMsgListener) task).ThreadException(thrdName, thrd);
	}

	public void exit() throws RemoteException {
		// exit and stopReport both need an ExportFinishListener.
		if (task instanceof ExportFinishListener)
			((ExportFinishListener) task).exit();
	}

	public void finished() throws RemoteException {
		// started and finished reach only RunRptTaskRoot tasks.
		if (task instanceof RunRptTaskRoot)
			((RunRptTaskRoot) task).finished();
	}

	public void engineMassage(String clsname) throws RemoteException {
		if (task instanceof EngineMsgListener)
			((EngineMsgListener) task).engineMassage(clsname);
	}

	public void started() throws RemoteException {
		if (task instanceof RunRptTaskRoot)
			((RunRptTaskRoot) task).started();
	}

	public void exportRefreshed(int progress) throws RemoteException {
		// Progress and faults of an export go to an ExportRefreshListener only.
		if (task instanceof ExportRefreshListener)
			((ExportRefreshListener) task).exportRefreshed(progress);
	}

	public void stopReport() throws RemoteException {
		if (task instanceof ExportFinishListener)
			((ExportFinishListener) task).stopReport();
	}

	public void exportFault(Throwable thrd) throws RemoteException {
		if (task instanceof ExportRefreshListener)
			((ExportRefreshListener) task).exportFault(thrd);
	}
}
