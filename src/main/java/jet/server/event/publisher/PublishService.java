package jet.server.event.publisher;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.event.EventQueue;
import jet.server.event.TopicEventImpl;
import jet.server.event.core.RouterService;
import jet.server.event.core.RouterServiceImpl;
import jet.server.event.util.ActiveQueue;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

/**
 * The publishing side of the server's events: events posted to its queue are taken by a thread
 * of their own and routed to the agents of the subscribers. One instance per server process;
 * registerToManager makes its router reachable for remote subscribers (the monitor).
 */
public class PublishService implements EventQueue, ActiveQueue.CallBack {
	/**
	 * There is one service per process, guarded by the class lock.
	 */
	private static PublishService instance = null;

	private RouterServiceImpl router;
	private ActiveQueue queue;
	/** Whether registerToManager has made the router reachable (only then destroy withdraws it). */
	private boolean registered;

	private PublishService() throws RemoteException {
		router = new RouterServiceImpl();
		queue = new ActiveQueue(this, 2);
		// The queue's thread starts here, before the instance is published.
		queue.activate();
	}

	/**
	 * The running service, made first when there is none; null when it cannot be made.
	 */
	public static synchronized PublishService newInstance() {
		if (instance == null) {
			try {
				instance = new PublishService();
			} catch (RemoteException e) {
				// On failure, instance stays null, so the next call tries again.
				ServiceLogger.logError(e);
			}
		}
		return instance;
	}

	/**
	 * The running service, or null when none was started.
	 */
	public static synchronized PublishService getInstance() {
		return instance;
	}

	public RouterService getRouterService() {
		return router;
	}

	public EventQueue getEventQueue() {
		return this;
	}

	public void postEvent(String topic, int type, Object data, int priority) {
		// Posting returns at once. For example, a priority of -3 becomes 0 and 5 becomes 1.
		queue.enqueue(new TopicEventImpl(topic, type, data), priority <= 0 ? 0 : 1);
	}

	/** Called on the queue's thread for each event. */
	public void method(Object message) {
		// Messages of other kinds are ignored.
		if (message instanceof TopicEventImpl)
			router.process((TopicEventImpl) message);
	}

	public void registerToManager() {
		RemoteObjectFactory.register(RouterService.UUID, router);
		registered = true;
	}

	public void destroy() {
		// This takes the same lock as newInstance and getInstance, so neither hands out a service
		// being torn down.
		synchronized (PublishService.class) {
			queue.distroy();
			if (registered)
				RemoteObjectFactory.unregister(RouterService.UUID);
			try {
				// With force true, the router is unexported even while calls are in progress.
				// Failures are ignored.
				UnicastRemoteObject.unexportObject(router, true);
			} catch (Exception e) {
			}
			// Only the current instance is cleared, so destroying an old one leaves a newer one in
			// place.
			if (instance == this)
				instance = null;
		}
	}
}
