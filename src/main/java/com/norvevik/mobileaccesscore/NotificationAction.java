/*
 * Two notification actions, each pairing an intent filter string with an action type. The
 * constructor takes the filter first, then the type.
 */
package com.norvevik.mobileaccesscore;

public enum NotificationAction {


    DISABLE_SERVICE("op_foreground_service_disable_service_intent", "disable_service"),
    LEARN_MORE("op_foreground_service_learn_more_intent", "learn_more");

    private String actionType;
    private String intentFilter;

    NotificationAction(String intentFilter, String actionType) {
        this.intentFilter = intentFilter;
        this.actionType = actionType;
    }

    public String getActionType() {
        return actionType;
    }


    public String getIntentFilter() {
        return intentFilter;
    }


}
