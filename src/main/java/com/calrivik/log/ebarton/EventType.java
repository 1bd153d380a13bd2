package com.calrivik.log.ebarton;

/**
 * The event's "type" field; getType() is the value written.
 */
public enum EventType {
    /**
     * The string, not the constant name, is what the event's type field carries.
     */
    TRACK("track"),
    PAY("pay"),
    SDK("sdk"),
    LOGIN("login");

    private final String type;

    EventType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
