package jet.server.util;

/**
 * Receives the alarms it scheduled with an AlarmManager.
 */
public interface AlarmHandler {
	/**
	 * Runs on the AlarmManager's thread, so a slow handler delays every other alarm.
	 */
	void handleAlarm(Alarm alarm);
}
