/*
 * Maps the wire strings "in_app", "touch" and "auto" to activation types and tells whether a given
 * string is one that may be logged.
 */
package com.norvevik.mobileaccesscore;

import java.util.HashMap;
import java.util.Map;

public enum ActivationType {

    IN_APP("in_app"),
    TOUCH("touch"),
    AUTO("auto");

    private String type;

    private static final Map<String, ActivationType> ENUM_MAP;

    ActivationType(String type) {
        this.type = type;
    }

    public String type() {
        return type;
    }

    static {
        // Built once when the class loads and keyed by each constant's type string, so a lookup by
        // string needs no scan of values().
        Map<String, ActivationType> map = new HashMap<String, ActivationType>();
        for (ActivationType activationType : ActivationType.values()) {
            map.put(activationType.type(), activationType);
        }
        ENUM_MAP = map;
    }

    /**
     * Returns true only for a non-null string equal to a known type, compared case-sensitively.
     * For example, "touch" gives true, while "TOUCH" or null gives false.
     */
    public static boolean isLoggable(String type) {
        boolean loggable = false;
        try {
            if (type != null && ENUM_MAP.containsKey(type)) {
                switch (ENUM_MAP.get(type)) {
                    case AUTO:
                    case TOUCH:
                    case IN_APP:
                        loggable = true;
                        break;
                }
            }
        } catch (Exception e) {
            OpenpathLogging.e("error checking if loggable", e);
        }

        return loggable;
    }
}
