/*
 * A serializable event carrying a topic, an integer type, a creation time and an arbitrary
 * payload.
 */
package jet.server.event;

import java.io.Serializable;

public interface TopicEvent extends Serializable {
    String getTopic();

    long getCreateTime();

    Object getData();

    int getType();
}
