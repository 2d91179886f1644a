package com.draviria.core.assets.skeleton;

/**
 * A key of an animation's event timeline: the event and the values given at that key.
 */
public class Event {

    private final EventData data;
    int intValue;
    float floatValue;
    String stringValue;

    public Event(EventData data) {
        this.data = data;
    }

    public EventData getData() {
        return data;
    }

    public int getInt() {
        return intValue;
    }

    public void setInt(int intValue) {
        this.intValue = intValue;
    }

    public float getFloat() {
        return floatValue;
    }

    public String getString() {
        return stringValue;
    }

    @Override
    public String toString() {
        return data.getName();
    }
}
