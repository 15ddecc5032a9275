package com.norvevik.mobileaccesscore;

import android.content.Context;

/**
 * Texts shown for an unlock or command response code: the message (result), the notification
 * title and body (description and tip), the link with more information, and the failure
 * notification text. Each text exists in English; the localized variant is the app's string
 * resource "op_response_&lt;code&gt;_&lt;kind&gt;" (kind message, title, description) when the
 * app defines it, else the English text.
 */
public final class ResponseMessages {

    public static final String MORE_INFORMATION_LINK = "https://help.openpath.com";

    private ResponseMessages() {
    }

    /** Result message for {@code code}. */
    public static String tokenizedResponseMessage(Context context, int code, boolean localized) {
        return text(context, code, "message", englishMessage(code), localized);
    }

    /** Notification title; without connectivity it says so whatever the code. */
    public static String errorNotification(Context context, String unlockType, Boolean connected,
                                           boolean localized, int code) {
        if (code != 0 && connected != null && !connected) {
            return text(context, 0, "no_connection_title", "No internet connection", localized);
        }
        String english;
        if (code == 0) {
            english = "override".equals(unlockType) ? "Override succeeded" : "Unlocked";
        } else {
            english = "override".equals(unlockType) ? "Override failed" : "Unlock failed";
        }
        return text(context, code, "title", english, localized);
    }

    /** Notification body: what the user can do about {@code code}. */
    public static String errorNotificationResponse(Context context, String unlockType, Boolean connected,
                                                   boolean localized, int code) {
        if (code != 0 && connected != null && !connected) {
            return text(context, 0, "no_connection_description",
                    "Connect to Wi-Fi or mobile data and try again.", localized);
        }
        return text(context, code, "description", englishDescription(code), localized);
    }

    /** Link with more information about a failure, or null for success. */
    public static String actions(int code, Boolean connected) {
        if (code == 0) {
            return null;
        }
        return MORE_INFORMATION_LINK;
    }

    /**
     * Failure notification text: the result message, followed in the long form by a hint when
     * the provisioning has expired.
     */
    public static String buildMessage(Context context, String unlockType, Boolean provisioningExpired,
                                      boolean localized, int code) {
        String message = tokenizedResponseMessage(context, code, localized);
        if (provisioningExpired != null && provisioningExpired) {
            message = message + " " + text(context, 0, "provisioning_expired",
                    "Your mobile credential has expired. Open the app to renew it.", localized);
        }
        return message;
    }

    private static String englishMessage(int code) {
        switch (code) {
            case 0:
                return "Success";
            case 2004:
                return "Bluetooth is off";
            case 2005:
                return "The device could not be found";
            default:
                return "The request failed (" + code + ")";
        }
    }

    private static String englishDescription(int code) {
        switch (code) {
            case 0:
                return "";
            case 2004:
                return "Turn on Bluetooth and try again.";
            case 2005:
                return "Move closer to the device and try again.";
            default:
                return "Try again. If the problem persists, contact your administrator.";
        }
    }

    private static String text(Context context, int code, String kind, String english, boolean localized) {
        if (!localized || context == null) {
            return english;
        }
        String name = code == 0 ? "op_response_" + kind : "op_response_" + code + "_" + kind;
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : english;
    }
}
