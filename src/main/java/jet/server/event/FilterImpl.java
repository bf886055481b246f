/*
 * Decides per event whether a subscriber wants it: selectors are kept in a table keyed by topic,
 * and accept looks up the event's topic and asks that selector about the event's type. A selector
 * whose topic is "*" sets a flag that makes accept pass every event without any lookup, and every
 * method except the constructor holds this object's lock.
 */
package jet.server.event;

import java.io.Serializable;
import java.util.Hashtable;

public final class FilterImpl implements Filter, Serializable {
    /**
     * Maps topic to Selector; adding a selector for a topic already present replaces the old one.
     */
    private Hashtable col;
    private boolean isAcceptAll;

    public synchronized void delAllSelectors() {
        col.clear();
        isAcceptAll = false;
    }

    public synchronized boolean accept(TopicEvent evt) {
        boolean res = false;
        if (isAcceptAll) {
            res = true;
        }
        else {
            Selector selector = (Selector) col.get(evt.getTopic());
            if (selector != null) {
                res = selector.select(evt.getType());
            }
        }
        return res;
    }

    public synchronized Selector getSelector(String topic) {
        return (Selector) col.get(topic);
    }

    public synchronized Selector[] getAllSelectors() {
        Selector[] res = new Selector[col.size()];
        System.arraycopy(col.values().toArray(), 0, res, 0, res.length);
        return res;
    }

    public synchronized void addSelector(Selector selector) {
        String topic = selector.getTopic();
        col.remove(topic);
        col.put(topic, selector);
        if ("*".equals(topic)) {
            isAcceptAll = true;
        }
    }

    public synchronized void delSelector(String topic) {
        col.remove(topic);
        if ("*".equals(topic)) {
            isAcceptAll = false;
        }
    }

    public FilterImpl() {
        col = new Hashtable();
        isAcceptAll = false;
    }
}
