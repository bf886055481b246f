/*
 * Routes each event to registered subscriber agents: process walks every agent, and each enabled
 * agent whose filter accepts the event forwards it to its input channel. Agents are stored in a
 * Hashtable under the decimal string of their key, and the remote calls create, update, enable,
 * disable and remove them by that key, each under this object's lock.
 */
package jet.server.event.core;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

import jet.server.event.EventHandler;
import jet.server.event.Filter;
import jet.server.event.TopicEvent;

public final class RouterServiceImpl extends UnicastRemoteObject implements RouterService, EventHandler {
    private Hashtable agents;
    private ArrayList pendingRemovals;

    public synchronized void process(TopicEvent topicEvent) {
        // Agents whose channel throws RemoteException are only collected here, because removing
        // from the table while iterating its fail-fast values view would break the iteration.
        for (SubscriberAgent agent : (Collection<SubscriberAgent>) agents.values()) {
            try {
                agent.handle(topicEvent);
            } catch (RemoteException e) {
                pendingRemovals.add(agent);
            }
        }

        // drop agents whose channel failed
        while (!pendingRemovals.isEmpty()) {
            SubscriberAgent subscriberAgent =
                    (SubscriberAgent) pendingRemovals.remove(0);
            // The key is looked up the same way it was stored, as String.valueOf of the int, so
            // key 42 is removed under "42".
            agents.remove(String.valueOf(subscriberAgent.getKey()));
        }
    }

    public synchronized int createAgent(Filter filter, InputChannel
            inputChannel) throws RemoteException {
        SubscriberAgent agent = new SubscriberAgent(filter, inputChannel);
        agents.put(String.valueOf(agent.getKey()), agent);
        return agent.getKey();
    }

    public synchronized void updateAgent(int pos, Filter filter) throws RemoteException {
        // The position must be a key returned by createAgent; an unknown one yields null here.
        SubscriberAgent agent = (SubscriberAgent)
                agents.get(String.valueOf(pos));
        agent.setFilter(filter);
    }

    public RouterServiceImpl() throws RemoteException {
        agents = new Hashtable();
        pendingRemovals = new ArrayList();
    }

    public synchronized void destroyAgent(int pos) throws RemoteException {
        agents.remove(String.valueOf(pos));
    }

    public String echo() throws RemoteException {
        return "Hello";
    }

    public synchronized void enableAgent(int pos) throws RemoteException {
        SubscriberAgent agent = (SubscriberAgent)
                agents.get(String.valueOf(pos));
        agent.enabled = true;
    }

    public synchronized void disableAgent(int pos) throws RemoteException {
        SubscriberAgent agent = (SubscriberAgent)
                agents.get(String.valueOf(pos));
        agent.enabled = false;
    }


    private static class SubscriberAgent {
        Filter filter;
        InputChannel channel;
        boolean enabled = true;

        /**
         * SubscriberAgent does not override hashCode, so the key is Object's identity hash code.
         */
        int getKey() {
            return hashCode();
        }

        SubscriberAgent(Filter filter, InputChannel channel) {
            this.filter = filter;
            this.channel = channel;
        }

        synchronized void setFilter(Filter filter) {
            this.filter = filter;
        }

        public synchronized void handle(TopicEvent topicEvent) throws RemoteException {
            if (enabled && filter.accept(topicEvent)) {
                channel.put(topicEvent);
            }
        }
    }
}
