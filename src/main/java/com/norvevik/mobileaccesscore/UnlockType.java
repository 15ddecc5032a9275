package com.norvevik.mobileaccesscore;

/**
 * How an unlock was triggered; type() is the name sent as the request's trigger method.
 */
public enum UnlockType {
    IN_APP("in-app"),
    AUTO("auto"),
    TOUCH("touch"),
    OVERRIDE("override");

    private final String type;

    UnlockType(String type) {
        this.type = type;
    }

    public String type() {
        return type;
    }
}
