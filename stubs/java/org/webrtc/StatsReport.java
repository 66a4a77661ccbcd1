/*
 * Holds one stats report's id, type, timestamp and name/value pairs; toString leaves out the
 * timestamp.
 */
package org.webrtc;

/** Stand-in for WebRTC's StatsReport: an id, a type, a timestamp and name/value pairs. */
public class StatsReport {
    public static class Value {
        public final String name;
        public final String value;

        public Value(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public final String id;
    public final String type;
    public final double timestamp;
    public final Value[] values;

    public StatsReport(String id, String type, double timestamp, Value[] values) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.values = values;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[id: ").append(id).append(", type: ").append(type);
        for (Value v : values) {
            b.append(", ").append(v.name).append(": ").append(v.value);
        }
        return b.append(']').toString();
    }
}
