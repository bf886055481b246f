/*
 * Creates and tracks event subscribers, each of which registers a filter and an input channel with
 * a RouterService and receives events through its EventHandler. A subscriber finds its router
 * either in the in-process PublishService or through RemoteObjectFactory. It then asks the router
 * to create an agent and keeps that id for later enable, disable, update and destroy calls.
 * Subscribers stay in the subscribers table, keyed by the string form of their id, until
 * destroyed.
 */
package jet.server.event.subscriber;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;

import jet.server.event.EventHandler;
import jet.server.event.FilterImpl;
import jet.server.event.Selector;
import jet.server.event.Subscriber;
import jet.server.event.core.InputChannelImpl;
import jet.server.event.core.RouterService;
import jet.server.event.publisher.PublishService;
import jet.server.rmi.RemoteObjectFactory;

public final class SubscribeService {
	private static SubscribeService instance = null;

	Hashtable subscribers = new Hashtable();

	/**
	 * Holds the router reference and agent id; its synchronized methods keep activation state and
	 * router calls consistent for each subscriber.
	 */
	private class SubscriberImpl implements Subscriber {
		String serverHost;

		int serverPort;

		private RouterService router;

		private int agentId;

		InputChannelImpl inputChannel;

		FilterImpl filter;

		boolean active;

        boolean local;

		/**
		 * The identity hash serves as the id and, in string form, as the key in the subscribers
		 * table.
		 */
		public int getId() {
			return hashCode();
		}

		/**
		 * Returns true only when a router is attached and an echo round trip succeeds.
		 */
		public synchronized boolean isValid() {
			boolean b = false;
			if (router != null) {
				try {
                    router.echo();
					b = true;
				} catch (RemoteException re) {
					b = false;
				}
			}
			return b;
		}

        public void delAllSelectors() {
            filter.delAllSelectors();
        }

		/**
		 * Only disables the agent and keeps router and agentId, so a later activate re-enables the
		 * same agent instead of creating a new one.
		 */
		public synchronized void deactivate() throws Exception {
			active = false;
			inputChannel.deactivate();
			if (router != null) {
				router.disableAgent(agentId);
			}
		}

		public SubscriberImpl(String serverHost, int serverPort,
				EventHandler handler) {
			filter = new FilterImpl();
			active = false;
            local = false;
			this.serverHost = serverHost;
			this.serverPort = serverPort;
			try {
                inputChannel = new jet.server.event.core.InputChannelImpl(
						handler);
			} catch (RemoteException re) {
			}
            // the wildcard address means the in-process PublishService is used
            if("0.0.0.0".equals(this.serverHost)) {
                local = true;
            }
		}

		/**
		 * Any failure, including a null router when none was attached, is ignored; the channel is
		 * still deactivated and the router dropped, so the next activate creates a fresh agent.
		 */
		synchronized void releaseRouter() {
			try {
                router.destroyAgent(agentId);
            } catch (Exception e) {
			} finally {
                try {
                    inputChannel.deactivate();
                } catch (Exception e) {
                }
                active = false;
				router = null;
			}

		}

		public synchronized void destroy() {
			try {
				releaseRouter();
			} catch (Exception ex) {
			} finally {
				// Locks the outer service while removing from the shared table.
				synchronized (SubscribeService.this) {
					subscribers.remove(String.valueOf((getId())));
				}
			}
		}

		/**
		 * On the first call, or after releaseRouter, this resolves the router and creates an
		 * agent; otherwise it re-enables the existing one. For example, activate, deactivate,
		 * activate leads to createAgent, disableAgent, enableAgent.
		 */
		public synchronized void activate() throws Exception {
			if (active) {
				return;
			}
			if (router == null) {
                if (local) {
                    router = PublishService.newInstance().getRouterService();
                    if(router == null) {
                        throw new Exception("The local PublishService has not been start.");
                    }
                } else {
                    router = (RouterService) RemoteObjectFactory.getRemoteObject(serverHost,
						serverPort, "d1957da4-976f-4bf9-b242-93f3cd72d239");
                    if(router == null) {
                        throw new Exception("The remote PublishService has not been start.");
                    }
                }
				agentId = router.createAgent(this.filter,
						this.inputChannel);
			} else {
				router.enableAgent(agentId);
			}
			this.inputChannel.activate();
			active = true;
		}

		/**
		 * Selector changes made through addSelector or delSelector reach the router only when this
		 * is called; with no router attached it does nothing.
		 */
		public synchronized void update() throws Exception {
			if (router != null) {
				router.updateAgent(agentId, this.filter);
			}
		}

		public Selector getSelector(String selectorName) {
			return filter.getSelector(selectorName);
		}

		public String getServerInfo() {
			return formatAddress(serverHost, serverPort);
		}

		public Selector[] getAllSelectors() {
			return filter.getAllSelectors();
		}

		public void addSelector(Selector selector) {
			filter.addSelector(selector);
		}

		public void delSelector(String selectorName) {
			filter.delSelector(selectorName);
		}

		public synchronized boolean isActive() {
			return active;
		}
	}

	public Iterator getAllSubscribers() {
		return subscribers.values().iterator();
	}

	private SubscribeService() {
	}

	public void destroySubscriber(Subscriber subscriber) throws RemoteException {
        subscriber.destroy();
	}

	/**
	 * Lazily creates the shared instance on the first call.
	 */
	public static SubscribeService newInstance() {
		if (instance == null) {
			instance = new SubscribeService();
		}
		return instance;
	}

	public Subscriber createSubscriber(String serverAddr, int subPort,
			EventHandler handler) {
		if (serverAddr == null || serverAddr.trim().length() == 0) {
			throw new IllegalArgumentException("serverAddr can not be null.");
		}
		if (handler == null) {
			throw new IllegalArgumentException("handler can not be null.");
		}
		SubscriberImpl subscriber = new SubscriberImpl(serverAddr, subPort,
				handler);
		subscribers.put(String.valueOf(subscriber.getId()), subscriber);
		return subscriber;
	}

    /**
     * The wildcard address makes the subscriber use the in-process PublishService; the port 0 then
     * only appears in getServerInfo.
     */
    public Subscriber createSubscriber(EventHandler handler) {
        return createSubscriber(
            "0.0.0.0",
            0,
            handler
        );
    }

	/**
	 * Releases each subscriber's router, then empties the table directly instead of calling
	 * destroy on each.
	 */
	public void destroyAllSubscribers() {
		Iterator it = getAllSubscribers();
		while (it.hasNext()) {
			SubscriberImpl sub = (SubscriberImpl) it.next();
			sub.releaseRouter();
		}
		subscribers.clear();
	}

	static String formatAddress(String serverHost, int port) {
		StringBuffer sb = new StringBuffer();
		sb.append(serverHost).append(":").append(port);
		return sb.substring(0);
	}
}
