/*
 * Mutable record of an analytics event holding its name, timestamp, payload and type.
 */
package rallatro.util;

public final class Event {
    public String name;
    public long timestamp;
    public String payload;
    public int type;

    /**
     * Leaves name as the empty string and stores the String argument as payload.
     */
    public Event(long timestamp, String name, int type) {
        this("", timestamp, name, type);
    }

    public Event(String name, long timestamp,  String payload, int type) {
        this.name = name;
        this.timestamp = timestamp;
        this.payload = payload;
        this.type = type;
    }

    public Event() {
    }
}
