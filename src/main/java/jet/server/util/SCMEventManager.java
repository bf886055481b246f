package jet.server.util;

import java.util.Vector;

/**
 * Hands the events of the service control manager (passed in by the service host through
 * fireSCMEvent) to the registered listeners.
 */
public class SCMEventManager {
	private static SCMEventManager instance = null;

	private Vector listeners = new Vector();

	private SCMEventManager() {
	}

	public static synchronized SCMEventManager getInstance() {
		if (instance == null)
			instance = new SCMEventManager();
		return instance;
	}

	public void addSCMEventListener(SCMEventListener l) {
		// A listener added twice is kept once, so it hears each event only once.
		if (!listeners.contains(l))
			listeners.addElement(l);
	}

	public void removeSCMEventListener(SCMEventListener l) {
		listeners.removeElement(l);
	}

	public void fireSCMEvent(int id) {
		SCMEvent event = new SCMEvent(id);
		// Works on a copy, so a listener may add or remove listeners while an event is delivered.
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++)
			((SCMEventListener) ls[i]).handleSCMEvent(event);
	}
}
