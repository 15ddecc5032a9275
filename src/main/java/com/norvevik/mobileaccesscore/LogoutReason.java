/*
 * Lists the logout reasons with a numeric code and a readable description, and turns a code back
 * into its description.
 */
package com.norvevik.mobileaccesscore;

public enum LogoutReason {
    USER_INITIATED_LOGOUT(0, "user initiated logout"),
    CREDENTIAL_PROVISIONED_ON_ANOTHER_DEVICE(1, "credential was provisioned on another device"),
    FATAL_ERROR(2, "fatal error occurred");

    private int code;
    private String description;

    LogoutReason(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public static String getDescription(int code) {
        // Codes outside 0 to 2 return "unknown reason", and the upper bound follows the number of
        // constants.
        if (code < 0 || code >= LogoutReason.values().length) {
            return "unknown reason";
        }
        // The code is used as an index into values(), which works because each constant's code
        // equals its declaration position. For example, code 1 gives "credential was provisioned
        // on another device".
        switch (LogoutReason.values()[code]) {
            case USER_INITIATED_LOGOUT:
                return LogoutReason.USER_INITIATED_LOGOUT.description();
            case CREDENTIAL_PROVISIONED_ON_ANOTHER_DEVICE:
                return LogoutReason.CREDENTIAL_PROVISIONED_ON_ANOTHER_DEVICE.description();
            case FATAL_ERROR:
                return LogoutReason.FATAL_ERROR.description();
            default:
                return "unknown reason";
        }
    }

    public int code() {
        return code;
    }

    public String description() {
        return description;
    }
}
