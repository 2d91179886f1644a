package com.draviria.core.assets.skeleton;

/**
 * An event declared in the skeleton file, with its default int, float and string values.
 */
public class EventData {

    final String name;
    int intValue;
    float floatValue;
    String stringValue;

    public EventData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getInt() {
        return intValue;
    }

    public float getFloat() {
        return floatValue;
    }

    public String getString() {
        return stringValue;
    }

    @Override
    public String toString() {
        return name;
    }
}
