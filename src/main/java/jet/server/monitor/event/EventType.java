/*
 * Shared constants naming the event topics and the integer event codes used within each topic; the
 * TaskManager and ClusterService strings equal the literals MonitorEventHandler compares.
 */
package jet.server.monitor.event;

public interface EventType {

	public static final String TASK_TOPIC = "TaskManager";

	/**
	 * Codes restart at 0 for each topic, so a code has meaning only together with its topic
	 * string.
	 */
	public static final int SUBMIT_TASK = 0;

	public static final int START_TASK = 1;

	public static final int FINISH_TASK = 2;

	public static final int FAILED_TASK = 3;

	/**
	 * Equals the number of task codes above it (0 to 3).
	 */
	public static final int ALL_TASK_TYPE = 4;

	public static final String CLUSTER_TOPIC = "ClusterService";

	public static final int START_SERVER = 0;

	public static final int SHUT_SERVER = 1;

	public static final int CRASH_SERVER = 2;

	/**
	 * Equals the number of cluster codes (0 to 2).
	 */
	public static final int ALL_SERVER_TYPE = 3;

	public static final String ADHOC_TASK_TOPIC = "adhoc_task_topic";

	public static final int EVENT_TYPE_TASK_INIT = 0;

	public static final int EVENT_TYPE_TASK_RUN = 1;

	public static final int EVENT_TYPE_TASK_COMPLETED = 2;

	public static final int EVENT_TYPE_TASK_FAILED = 3;

	public static final int ALL_ADHOC_TASK_TYPE = 4;

	public static final String ADHOC_SERVICE_TOPIC = "adhoc_service_topic";

	public static final int EVENT_TYPE_SERVICE_RUN = 0;

	public static final int EVENT_TYPE_SERVICE_PAUSE = 1;

	public static final int EVENT_TYPE_SERVICE_WAIT = 2;

	public static final int EVENT_TYPE_SERVICE_RELEASE = 3;

	public static final int ALL_ADHOC_SERVICE_TYPE = 4;

	public static final String ADHOC_ENGINE_TOPIC = "adhoc_engine_topic";

	public static final int EVENT_TYPE_ENGINE_INIT = 0;

	public static final int EVENT_TYPE_ENGINE_QUERY = 1;

	public static final int EVENT_TYPE_ENGINE_LAYOUT = 2;

	public static final int EVENT_TYPE_ENGINE_EXPORT = 3;

	public static final int EVENT_TYPE_ENGINE_COMPLETED = 4;

	public static final int EVENT_TYPE_ENGINE_FAILED = 5;

	public static final int EVENT_TYPE_ENGINE_RELEASE = 6;

	/**
	 * Equals the number of engine codes (0 to 6); each ALL_ constant in this interface is one past
	 * the last code of its group.
	 */
	public static final int ALL_ADHOC_ENGINE_TYPE = 7;

	public static final int ALL_TYPE = 8;
}
