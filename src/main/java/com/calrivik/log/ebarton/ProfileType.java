package com.calrivik.log.ebarton;

/**
 * The "type" of a profile event; getType() is the value written.
 */
public enum ProfileType {
    /**
     * "profile_set" is sent as both the event name and the type.
     */
    PROFILE_SET("profile_set");

    private final String type;

    ProfileType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
