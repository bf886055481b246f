/*
 * Contract for a subscription: an integer id, validity and activity queries, activate, deactivate,
 * update and destroy calls, and the same per-topic selector management as FilterImpl.
 */
package jet.server.event;

public interface Subscriber {
    int getId();

    boolean isValid();

    void delAllSelectors();

    void deactivate() throws Exception;

    void destroy();

    void activate() throws Exception;

    void update() throws Exception;

    Selector getSelector(String topic);

    String getServerInfo();

    Selector[] getAllSelectors();

    void addSelector(Selector selector);

    void delSelector(String topic);

    boolean isActive();
}
