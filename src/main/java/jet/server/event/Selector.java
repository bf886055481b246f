/*
 * A per-topic set of enabled integer event types, switched singly or all together.
 */
package jet.server.event;

import java.io.Serializable;

public interface Selector extends Serializable {
    String getTopic();

    boolean select(int type);

    void enable(int type);

    void disable(int type);

    void enableAll();

    void disableAll();
}
