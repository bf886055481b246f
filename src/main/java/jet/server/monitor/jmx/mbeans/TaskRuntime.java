/*
 * Exposes a task monitor's waiting, running, finished and failed tasks over JMX as a StandardMBean
 * bound to the TaskRuntimeMBean interface. Each query takes a Vector from the monitor and passes
 * it through copyTaskInfos so that callers get clones. The clones are then either copied into a
 * TaskInfo array or rendered as comma-separated key=value strings by a formatter chosen for that
 * task state. The getDescription and getParameterName overrides supply the text that StandardMBean
 * puts into the MBeanInfo. The monitor is fixed at construction, either looked up by host and port
 * or passed in directly.
 */
package jet.server.monitor.jmx.mbeans;

import java.io.Serializable;
import java.util.Vector;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanFeatureInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;

import jet.server.monitor.api.jmx.mbeans.TaskRuntimeMBean;
import jet.server.monitor.api.task.TaskInfo;
import jet.server.monitor.api.task.TaskMonitor;
import jet.server.monitor.jmx.exception.InstantiateFailedException;
import jet.server.monitor.jmx.exception.InvalidArgumentsException;
import jet.server.monitor.jmx.utils.MBeanConstants;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.monitor.jrmon.task.JRTaskInfo;
import jet.server.monitor.jrmon.task.JRTaskMonitor;

public class TaskRuntime  extends StandardMBean implements
	TaskRuntimeMBean, MBeanConstants, Serializable {

	private static final long serialVersionUID = -6545903718840736856L;

	/**
	 * Set by both working constructors; when built from a monitor it is read from that monitor's
	 * service rather than given by the caller.
	 */
	private String host;

	private int port;

	/**
	 * Both working constructors throw when no monitor is available, so every query and stopTask
	 * can dereference this without a null check.
	 */
	private TaskMonitor taskMonitor;

	/**
	 * Resolves the ID to a task through the monitor, then hands that task back to the monitor to
	 * stop; an unknown ID is passed on as whatever getTask returns.
	 */
	public void stopTask(String taskID) {

		taskMonitor.stopTask(taskMonitor.getTask(taskID));
	}

	/**
	 * Uses the failed formatter, which writes every finished-task key plus a trailing failedInfo
	 * entry.
	 */
	public String[] getAllFailedTaskStrings() {

		return formatFailedTaskStrings(copyTaskInfos(taskMonitor
				.getAllFailedTasks()));
	}

	public TaskInfo[] getFailedTaskInfosByUser(String userName) {

		// The clones come back in the monitor's order, and the loop keeps that order; an empty or
		// failed copy yields a zero-length array rather than null.
		Vector _data = copyTaskInfos(taskMonitor.getFailedTasksByUser(userName));
		int _dsize = _data.size();
		TaskInfo[] _return = new TaskInfo[_dsize];
		for (int i = 0; i < _dsize; i++) {
			_return[i] = (TaskInfo) _data.elementAt(i);
		}
		return _return;
	}

	public TaskInfo[] getAllFailedTaskInfos() {
		Vector _data = copyTaskInfos(taskMonitor.getAllFailedTasks());
		int _dsize = _data.size();
		TaskInfo[] _return = new TaskInfo[_dsize];
		for (int i = 0; i < _dsize; i++) {
			_return[i] = (TaskInfo) _data.elementAt(i);
		}
		return _return;
	}

	public String[] getRunningTaskStringsByUser(String userName) {
		return formatRunningTaskStrings(copyTaskInfos(taskMonitor
				.getRunningTasksByUser(userName)));
	}

	public String[] getFinishedTaskStringsByUser(String userName) {
		return formatFinishedTaskStrings(copyTaskInfos(taskMonitor
				.getFinishedTasksByUser(userName)));
	}

	public String[] getWaitingTaskStringsByUser(String userName) {
		return formatWaitingTaskStrings(copyTaskInfos(taskMonitor
				.getWaitingTasksByUser(userName)));
	}

	public String[] getAllRunningTaskStrings() {
		return formatRunningTaskStrings(copyTaskInfos(taskMonitor
				.getAllRunningTasks()));
	}

	public String[] getAllFinishedTaskStrings() {
		return formatFinishedTaskStrings(copyTaskInfos(taskMonitor
				.getAllFinishedTasks()));
	}

	/**
	 * Builds one string per task with seven keys: taskID, reportName, userID, taskStatus,
	 * taskType, submitTime, catalog. A task with ID 7 gives "taskID=7,reportName=...,catalog=...",
	 * and a null value shows up as the text null.
	 */
	private String[] formatWaitingTaskStrings(Vector waitingTaskInfos) {

		String[] strResult = new String[waitingTaskInfos.size()];
		// A single buffer is reused for the whole batch instead of one per task.
		StringBuffer strBuff = new StringBuffer();

		for (int i = 0; i < strResult.length; i++) {
			// Clears the previous task's text; without this each string would contain every
			// earlier task as a prefix.
			strBuff.setLength(0);
			TaskInfo taskInfo = (TaskInfo) waitingTaskInfos.elementAt(i);
			strBuff.append("taskID").append("=").append(
					taskInfo.getTaskID()).append(",").append(
					"reportName").append("=").append(
					taskInfo.getReportName()).append(",").append(
					"userID").append("=").append(
					taskInfo.getUserName()).append(",").append(
					"taskStatus").append("=").append(
					taskInfo.getTaskStatus()).append(",").append(
					"taskType").append("=").append(
					taskInfo.getTaskType()).append(",").append(
					"submitTime").append("=").append(
					taskInfo.getSubmittedTime()).append(",").append(
					"catalog").append("=")
					.append(taskInfo.getReportSource());
			strResult[i] = strBuff.toString();
		}
		return strResult;
	}

	/**
	 * Same layout as the waiting strings, with startTime inserted before submitTime, and runHost
	 * and runPort added before catalog.
	 */
	private String[] formatRunningTaskStrings(Vector runningTaskInfos) {

		String[] strResult = new String[runningTaskInfos.size()];
		StringBuffer strBuff = new StringBuffer();

		for (int i = 0; i < strResult.length; i++) {
			strBuff.setLength(0);
			TaskInfo taskInfo = (TaskInfo) runningTaskInfos.elementAt(i);
			strBuff.append("taskID").append("=").append(
					taskInfo.getTaskID()).append(",").append(
					"reportName").append("=").append(
					taskInfo.getReportName()).append(",").append(
					"userID").append("=").append(
					taskInfo.getUserName()).append(",").append(
					"taskStatus").append("=").append(
					taskInfo.getTaskStatus()).append(",").append(
					"taskType").append("=").append(
					taskInfo.getTaskType()).append(",").append(
					"startTime").append("=").append(
					taskInfo.getStartedTime()).append(",").append(
					"submitTime").append("=").append(
					taskInfo.getSubmittedTime()).append(",").append(
					"runHost").append("=").append(
					taskInfo.getRunHost()).append(",").append(
					"runPort").append("=").append(
					taskInfo.getRunPort()).append(",").append(
					"catalog").append("=")
					.append(taskInfo.getReportSource());
			strResult[i] = strBuff.toString();
		}
		return strResult;
	}

	/**
	 * Writes taskStatus, taskType, runHost, runPort and catalog, then resultFiles, reportPages,
	 * then submitTime, startTime, completeTime and finally reason. Here the times come after
	 * catalog, unlike the running layout, so a consumer must match keys by name, not by position.
	 */
	private String[] formatFinishedTaskStrings(Vector finishedTaskInfos) {

		String[] strResult = new String[finishedTaskInfos.size()];
		StringBuffer strBuff = new StringBuffer();

		for (int i = 0; i < strResult.length; i++) {
			strBuff.setLength(0);
			TaskInfo taskInfo = (TaskInfo) finishedTaskInfos.elementAt(i);
			strBuff.append("taskID").append("=").append(
					taskInfo.getTaskID()).append(",").append(
					"reportName").append("=").append(
					taskInfo.getReportName()).append(",").append(
					"userID").append("=").append(
					taskInfo.getUserName()).append(",").append(
					"taskStatus").append("=").append(
					taskInfo.getTaskStatus()).append(",").append(
					"taskType").append("=").append(
					taskInfo.getTaskType()).append(",").append(
					"runHost").append("=").append(
					taskInfo.getRunHost()).append(",").append(
					"runPort").append("=").append(
					taskInfo.getRunPort()).append(",").append(
					"catalog")
					.append("=")
					.append(taskInfo.getReportSource())
					.append(",")
					.append("resultFiles")
					.append("=").append(taskInfo.getResultFileName()).append(
							",").append("reportPages")
					.append("=").append(taskInfo.getReportPages()).append(",")
					.append("submitTime").append("=")
					.append(taskInfo.getSubmittedTime()).append(",").append(
							"startTime").append("=")
					.append(taskInfo.getStartedTime()).append(",").append(
							"completeTime").append("=")
					.append(taskInfo.getFinishedTime()).append(",").append(
							"reason").append("=")
					.append(taskInfo.getReason());
			strResult[i] = strBuff.toString();
		}
		return strResult;
	}

	/**
	 * Identical to the finished layout, followed by failedInfo as the last key.
	 */
	private String[] formatFailedTaskStrings(Vector failedTaskInfos) {

		String[] strResult = new String[failedTaskInfos.size()];
		StringBuffer strBuff = new StringBuffer();

		for (int i = 0; i < strResult.length; i++) {
			strBuff.setLength(0);
			TaskInfo taskInfo = (TaskInfo) failedTaskInfos.elementAt(i);
			strBuff.append("taskID").append("=").append(
					taskInfo.getTaskID()).append(",").append(
					"reportName").append("=").append(
					taskInfo.getReportName()).append(",").append(
					"userID").append("=").append(
					taskInfo.getUserName()).append(",").append(
					"taskStatus").append("=").append(
					taskInfo.getTaskStatus()).append(",").append(
					"taskType").append("=").append(
					taskInfo.getTaskType()).append(",").append(
					"runHost").append("=").append(
					taskInfo.getRunHost()).append(",").append(
					"runPort").append("=").append(
					taskInfo.getRunPort()).append(",").append(
					"catalog")
					.append("=")
					.append(taskInfo.getReportSource())
					.append(",")
					.append("resultFiles")
					.append("=").append(taskInfo.getResultFileName()).append(
							",").append("reportPages")
					.append("=").append(taskInfo.getReportPages()).append(",")
					.append("submitTime").append("=")
					.append(taskInfo.getSubmittedTime()).append(",").append(
							"startTime").append("=")
					.append(taskInfo.getStartedTime()).append(",").append(
							"completeTime").append("=")
					.append(taskInfo.getFinishedTime()).append(",").append(
							"reason").append("=")
					.append(taskInfo.getReason()).append(",").append(
							"failedInfo").append("=")
					.append(taskInfo.getFailedInfo());
			strResult[i] = strBuff.toString();
		}
		return strResult;
	}

	/**
	 * Holds the host given to the constructor, or the one reported by the monitor's service.
	 */
	public String getHost() {
		return host;
	}

	public int getPort() {

		return port;
	}

	/**
	 * Same clone-then-array path as the other *InfosByUser methods, but filtered by the monitor to
	 * the given user's waiting tasks.
	 */
	public TaskInfo[] getWaitingTaskInfosByUser(String userName) {
		Vector _data = copyTaskInfos(taskMonitor
				.getWaitingTasksByUser(userName));
		int _dsize = _data.size();
		TaskInfo[] _return = new TaskInfo[_dsize];
		for (int i = 0; i < _dsize; i++) {
			_return[i] = (TaskInfo) _data.elementAt(i);
		}
		return _return;
	}

	public String[] getAllWaitingTaskStrings() {
		return formatWaitingTaskStrings(copyTaskInfos(taskMonitor
				.getAllWaitingTasks()));
	}

	public String[] getFailedTaskStringsByUser(String userName) {
		return formatFailedTaskStrings(copyTaskInfos(taskMonitor
				.getFailedTasksByUser(userName)));
	}

	/**
	 * @see javax.management.StandardMBean#getDescription(MBeanInfo)
	 */
	public String getDescription(MBeanInfo info) {
		// Text shown by JMX clients for the MBean as a whole; StandardMBean calls this while
		// building its MBeanInfo.
		return "This <B><code>TaskRuntime</code></B>"
				+ " MBean provides the ability to expose JREntServer Task\'s attributes"
				+ " and operations.";
	}

	/**
	 * @see javax.management.StandardMBean#getDescription(MBeanAttributeInfo)
	 */
	public String getDescription(MBeanAttributeInfo info) {
		String result = "";
		String attr_Name = info.getName();
		// Attribute names are compared case-insensitively, so "allrunningtaskinfos" gets the same
		// text as "AllRunningTaskInfos".
		if ("AllRunningTaskInfos".equalsIgnoreCase(attr_Name)) {
			result = "All currently Running Tasks information.";
		} else if ("AllWaitingTaskInfos".equalsIgnoreCase(attr_Name)) {
			result = "All currently Waiting Tasks information.";
		} else if ("AllFinishedTaskInfos".equalsIgnoreCase(attr_Name)) {
			result = "All successfully Completed Tasks information within the monitoring duration.";
		} else if ("AllFailedTaskInfos".equalsIgnoreCase(attr_Name)) {
			result = "All Failed Tasks information within the specified duration.";
		} else {
			// The cast selects the MBeanFeatureInfo overload inherited from StandardMBean, which
			// falls back to the info's own description. Without it the call would bind to this
			// same method and recurse forever.
			result = getDescription((MBeanFeatureInfo) info);
		}
		return result;
	}

	/**
	 * @see javax.management.StandardMBean#getDescription(MBeanConstructorInfo)
	 */
	public String getDescription(MBeanConstructorInfo info) {
		// One text is used for all three constructors, because this overload cannot tell them
		// apart.
		return "The Constructor of <code>TaskRuntime</code> with the specified host and port or the underlying managed objects."
				+ " Without any arguments will throw exceptions.";
	}

	/**
	 * @see javax.management.StandardMBean#getDescription(MBeanConstructorInfo,
	 *      MBeanParameterInfo, int)
	 */
	public String getDescription(MBeanConstructorInfo ctor,
			MBeanParameterInfo param, int sequence) {
		String result = "";
		String ptype = param.getType();
		// Position 0 is the String host of TaskRuntime(String,int) or the TaskMonitor of
		// TaskRuntime(TaskMonitor), so the parameter type decides which text applies; a first
		// parameter of any other type gets the empty string.
		if (sequence == 0) {
			if (String.class.getName().equalsIgnoreCase(ptype)) {
				result = "The specified JREntServer\\'s host value (IP Address).";
			} else if (TaskMonitor.class.getName().equalsIgnoreCase(ptype)) {
				result = "The underlying managed object of TaskMonitor";
			}
		} else if (sequence == 1) {
			// Only the host-and-port constructor has a second parameter, so position 1 is always
			// the port.
			result = "The specified JREntServer\\'s RMI port value.";
		} else {
			result = param.getDescription();
		}

		return result;
	}

	/**
	 * @see javax.management.StandardMBean#getDescription(MBeanOperationInfo)
	 */
	public String getDescription(MBeanOperationInfo info) {
		String result = "";
		String opname = info.getName();
		// Operation names are matched case-insensitively; any unlisted operation keeps its default
		// description through the branch at the end.
		if ("getRunningTaskInfosByUser".equalsIgnoreCase(opname)) {
			result = "Get all currently Running Tasks information according to the specified User.";
		} else if ("getWaitingTaskInfosByUser".equalsIgnoreCase(opname)) {
			result = "Get all currently Waiting Tasks information according to the specified User.";
		} else if ("getFinishedTaskInfosByUser".equalsIgnoreCase(opname)) {
			result = "Get all Completed Tasks information according to the specified User and within the monitoring duration.";
		} else if ("getFailedTaskInfosByUser".equalsIgnoreCase(opname)) {
			result = "Get all Failed Tasks information according to the specified User and within the monitoring duration.";
		} else if ("stopTask".equalsIgnoreCase(opname)) {
			result = "Stop a task by its Task ID.";
		} else {
			// The cast routes to StandardMBean's MBeanFeatureInfo overload; without it this method
			// would call itself.
			result = getDescription((MBeanFeatureInfo) info);
		}
		return result;
	}

	/**
	 * @see javax.management.StandardMBean#getDescription(MBeanOperationInfo,
	 *      MBeanParameterInfo, int)
	 */
	public String getDescription(MBeanOperationInfo op,
			MBeanParameterInfo param, int sequence) {
		String result = "";
		String opname = op.getName();

		// stopTask's only parameter is the task ID, and every other operation given an argument
		// here is treated as taking a user name first. A new operation whose first parameter is
		// something else would be described wrongly.
		if (sequence == 0) {
			if ("stopTask".equalsIgnoreCase(opname)) {
				result = "The specified task\\'s ID.";
			} else {
				result = "The specified User Name.";
			}
		} else {
			result = param.getDescription();
		}
		return result;
	}

	/**
	 * @see javax.management.StandardMBean#getParameterName(MBeanConstructorInfo,
	 *      MBeanParameterInfo, int)
	 */
	public String getParameterName(MBeanConstructorInfo ctor,
			MBeanParameterInfo param, int sequence) {
		String result = "";
		String ptype = param.getType();
		// Mirrors the constructor descriptions. A String first parameter is named host, a
		// TaskMonitor is named taskMonitor, and position 1 is port, so clients see real names
		// instead of generated placeholders.
		if (sequence == 0) {
			if (String.class.getName().equalsIgnoreCase(ptype)) {
				result = "host";
			} else if (TaskMonitor.class.getName().equalsIgnoreCase(ptype)) {
				result = "taskMonitor";
			}
		} else if (sequence == 1) {
			result = "port";
		} else {
			result = param.getName();
		}

		return result;
	}

	/**
	 * @see javax.management.StandardMBean#getParameterName(MBeanOperationInfo,
	 *      MBeanParameterInfo, int)
	 */
	public String getParameterName(MBeanOperationInfo op,
			MBeanParameterInfo param, int sequence) {
		String result = "";
		String opname = op.getName();

		// Same split as the operation descriptions: taskID for stopTask, userName for any other
		// operation at position 0, and the default name beyond that.
		if (sequence == 0) {
			if ("stopTask".equalsIgnoreCase(opname)) {
				result = "taskID";
			} else {
				result = "userName";
			}
		} else {
			result = param.getName();
		}
		return result;
	}

	public TaskRuntime() throws InvalidArgumentsException,
			NotCompliantMBeanException {
		// super must run first, and passing the interface makes StandardMBean check compliance
		// before the constructor deliberately refuses to finish.
		super(TaskRuntimeMBean.class);
		// Always thrown, so an MBean server that tries the no-argument constructor gets
		// InvalidArgumentsException and no instance.
		throw new InvalidArgumentsException(
				"Can't construct TaskRuntime MBean, "
						+ "Please specify the host and port as parameter!");
	}

	public TaskRuntime(String host, int port) throws InstantiateFailedException,
			NotCompliantMBeanException {
		super(TaskRuntimeMBean.class);
		// Host and port are stored before the lookup, so they match the values that were used to
		// find the monitor.
		this.host = host;
		this.port = port;
		taskMonitor = MonitorEnv.getHttpMonitorServer().getMonitorService(
				host, port).getTaskMonitor();

		// A missing monitor turns into InstantiateFailedException here rather than a
		// NullPointerException on the first query.
		if (taskMonitor == null) {
			throw new InstantiateFailedException(
					"There occurs an error to create TaskRuntime MBean, "
							+ "Can't obtain the underlying managed objects");
		}
	}

	public TaskRuntime(TaskMonitor taskMonitor)
			throws InstantiateFailedException, NotCompliantMBeanException
  {
		super(TaskRuntimeMBean.class);
		// Checked before the casts below; a null monitor would otherwise fail there with a
		// NullPointerException.
		if (taskMonitor == null) {
			throw new InstantiateFailedException(
					"There occurs an error to create TaskRuntime MBean, "
							+ "Can't obtain the underlying managed objects");
		}
		this.taskMonitor = taskMonitor;
		// Requires a JRTaskMonitor implementation; any other TaskMonitor fails this cast with
		// ClassCastException, and host and port are taken from that monitor's service.
		this.host = ((JRTaskMonitor) taskMonitor).getMonitorService().getHost();
		this.port = ((JRTaskMonitor) taskMonitor).getMonitorService().getPort();
	}

	public TaskInfo[] getAllRunningTaskInfos() {
		// Converts the cloned running tasks into a typed array of the same size, keeping the
		// monitor's order.
		Vector _data = copyTaskInfos(taskMonitor.getAllRunningTasks());
		int _dsize = _data.size();
		TaskInfo[] _return = new TaskInfo[_dsize];
		for (int i = 0; i < _dsize; i++) {
			_return[i] = (TaskInfo) _data.elementAt(i);
		}
		return _return;
	}

	/**
	 * Same conversion for tasks the monitor reports as finished.
	 */
	public TaskInfo[] getAllFinishedTaskInfos() {
		Vector _data = copyTaskInfos(taskMonitor.getAllFinishedTasks());
		int _dsize = _data.size();
		TaskInfo[] _return = new TaskInfo[_dsize];
		for (int i = 0; i < _dsize; i++) {
			_return[i] = (TaskInfo) _data.elementAt(i);
		}
		return _return;
	}

	// Returns clones of the monitor's task infos; on failure the copies made so far are returned.
	private Vector copyTaskInfos(Vector taskInfosCrossed) {
		// A null input Vector throws inside the try block, so the caller gets this empty Vector
		// instead.
		Vector _temp = new Vector();
		try {

			int size = taskInfosCrossed.size();
			for (int i = 0; i < size; i++) {
				// Each element must be a JRTaskInfo, because clone is called through that type; an
				// element of any other type ends the copy at that index.
				JRTaskInfo taskInfo = (JRTaskInfo) (taskInfosCrossed
						.elementAt(i));
				_temp.addElement(taskInfo.clone());
			}
		} catch (Exception x) {
			x.printStackTrace();
		}
		return _temp;
	}

	public TaskInfo[] getAllWaitingTaskInfos() {
		// Converts the cloned waiting tasks into an array; zero waiting tasks gives an empty
		// array.
		Vector _data = copyTaskInfos(taskMonitor.getAllWaitingTasks());
		int _dsize = _data.size();
		TaskInfo[] _return = new TaskInfo[_dsize];
		for (int i = 0; i < _dsize; i++) {
			_return[i] = (TaskInfo) _data.elementAt(i);
		}
		return _return;
	}

	public TaskInfo[] getRunningTaskInfosByUser(String userName) {
		// The monitor does the per-user filtering; this method only clones and converts what it
		// returns.
		Vector _data = copyTaskInfos(taskMonitor
				.getRunningTasksByUser(userName));
		int _dsize = _data.size();
		TaskInfo[] _return = new TaskInfo[_dsize];
		for (int i = 0; i < _dsize; i++) {
			_return[i] = (TaskInfo) _data.elementAt(i);
		}
		return _return;
	}

	public TaskInfo[] getFinishedTaskInfosByUser(String userName) {
		// Same path for finished tasks of one user; which tasks count as finished is decided by
		// the monitor.
		Vector _data = copyTaskInfos(taskMonitor
				.getFinishedTasksByUser(userName));
		int _dsize = _data.size();
		TaskInfo[] _return = new TaskInfo[_dsize];
		for (int i = 0; i < _dsize; i++) {
			_return[i] = (TaskInfo) _data.elementAt(i);
		}
		return _return;
	}

}
