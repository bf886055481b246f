/*
 * Routes incoming TopicEvents by topic string: TaskManager events go to the task monitor of the
 * MonitorService and ClusterService events go to the ClusterMonitor, each with the event's type
 * code and its Properties data.
 */
package jet.server.monitor.event;

import java.util.Properties;

import jet.server.event.EventHandler;
import jet.server.event.TopicEvent;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.jrmon.cluster.JRClusterMonitor;
import jet.server.monitor.jrmon.intf.ClusterMonitor;
import jet.server.monitor.jrmon.log.MonitorLogger;
import jet.server.monitor.jrmon.task.JRTaskMonitor;

public class MonitorEventHandler implements EventHandler, EventType {
	private MonitorService monitorService;

	private ClusterMonitor clusterMonitor;

	public MonitorEventHandler() {
		monitorService = null;
		clusterMonitor = null;
	}

	/**
	 * Sets only the task side, so a ClusterService event handled by this instance throws
	 * NullPointerException; the ClusterMonitor constructor is the mirror case.
	 */
	public MonitorEventHandler(MonitorService monitorService) {
		this.monitorService = null;
		clusterMonitor = null;
		this.monitorService = monitorService;
	}

	public MonitorEventHandler(ClusterMonitor clusterMonitor) {
		monitorService = null;
		this.clusterMonitor = null;
		this.clusterMonitor = clusterMonitor;
	}

	public void process(TopicEvent topic) {
		String inputTopic = topic.getTopic();
		if (inputTopic != null) {
			int eventType = topic.getType();
			// Events of any other topic are ignored; the casts require the monitors to be JR
			// implementations and the data to be a Properties.
			if (inputTopic.equals("TaskManager")) {
				((JRTaskMonitor) monitorService.getTaskMonitor()).addTask(eventType, (Properties) topic.getData());
			} else if (inputTopic.equals("ClusterService")) {
				((JRClusterMonitor) clusterMonitor).addServerStatus(eventType, (Properties) topic.getData());
			}
		} else {
			MonitorLogger.log("MonitorEventHandler, L40, generated bad enent!");
		}
	}
}
