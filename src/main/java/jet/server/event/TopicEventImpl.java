/*
 * An event that stamps its creation time from the system clock in the constructor and replaces a
 * null topic with "Unknown", so getTopic never returns null.
 */
package jet.server.event;

public final class TopicEventImpl implements TopicEvent {
    private String topic;
    private int type;
    private long currentTimeMillis;
    private Object data;

    public String getTopic() {
        return topic;
    }

    /**
     * Gives time,topic,type,payload class, for example "1000,orders,3,java.lang.String", and
     * prints "null" when there is no payload, so the payload itself is never rendered.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(currentTimeMillis).append(",");
        sb.append(topic).append(",").append(type).append(",");
        sb.append(data == null ? "null" : data.getClass().getName());
        return sb.substring(0);
    }

    public TopicEventImpl(String p_topic, int p_type, Object p_data) {
        topic = p_topic == null ? "Unknown" : p_topic;
        type = p_type;
        currentTimeMillis = System.currentTimeMillis();
        data = p_data;
    }

    public long getCreateTime() {
        return currentTimeMillis;
    }

    public Object getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    protected void finalize() throws Throwable {
        data = null;
    }
}
