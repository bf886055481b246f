package jet.server.util;

/**
 * A moment at which its handler is to be told, by the AlarmManager the alarm is scheduled with.
 */
public class Alarm {
	private AlarmHandler handler;
	private long time;

	public Alarm(AlarmHandler handler) {
		this.handler = handler;
		// A new alarm is due at once until setTime or setTimeFromNow moves it.
		this.time = System.currentTimeMillis();
	}

	public AlarmHandler getHandler() {
		return handler;
	}

	/**
	 * The moment of the alarm, in milliseconds.
	 */
	public long getTime() {
		return time;
	}

	/**
	 * A manager already waiting on the old time sees the change only when woken, for example by
	 * scheduling the alarm again.
	 */
	public void setTime(long time) {
		this.time = time;
	}

	public void setTimeFromNow(long millis) {
		this.time = System.currentTimeMillis() + millis;
	}
}
