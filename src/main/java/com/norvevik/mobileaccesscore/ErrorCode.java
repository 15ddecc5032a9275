/*
 * Each constant pairs a fixed code with its English message. Callers turn a constant into an
 * OpenpathError through toError, which also fills in the text shown to the user by calling
 * localizedMessage. An app can therefore replace any message by adding a string resource, with no
 * change to this enum.
 */
package com.norvevik.mobileaccesscore;

import android.content.Context;

/**
 * The SDK's error catalogue. Codes read "category-number": 1 token and provisioning, 2 user
 * switching, 3 user sync, 4 Bluetooth, 5 unprovisioning, 6 feedback, 7 user data.
 */
public enum ErrorCode {
    /**
     * Inside a category, the second number groups the steps. In category 1, 1xx is token
     * validation, 2xx mobile setup, 3xx the certificate and 4xx saving user data.
     */
    TOKEN_PARSING_ERROR("1-101", "The setup token could not be parsed"),
    TOKEN_VALIDATION_NETWORK_CALL_ERROR("1-102", "The setup token could not be validated: network error"),
    TOKEN_VALIDATION_HELIUM_API_ERROR("1-103", "The setup token could not be validated"),
    TOKEN_VALIDATION_JSON_EXCEPTION_ERROR("1-104", "The token validation response could not be read"),
    TOKEN_VALIDATION_TOKEN_INVALID_ERROR("1-105", "The setup token is not valid"),
    TOKEN_VALIDATION_TOKEN_INVALID_JSON_EXCEPTION_ERROR("1-106", "The setup token validity could not be read"),
    SETUP_MOBILE_TOKENS_NETWORK_CALL_ERROR("1-201", "Mobile setup failed: network error"),
    SETUP_MOBILE_TOKENS_HELIUM_API_ERROR("1-202", "Mobile setup failed"),
    SETUP_MOBILE_TOKENS_HELIUM_API_JSON_EXCEPTION_ERROR("1-203", "The mobile setup response could not be read"),
    SETUP_MOBILE_TOKENS_HELIUM_API_USER_STATUS_SUSPENDED_ERROR("1-204", "The user is suspended"),
    GENERATE_CERTIFICATE_ERROR("1-301", "The device certificate could not be generated"),
    SAVING_USER_DATA_JSON_EXCEPTION_ERROR("1-401", "The user data could not be read"),
    SAVING_USER_DATA_COMBINED_ERROR("1-402", "The user data could not be saved"),
    USER_SWITCH_USER_NOT_FOUND_ERROR("2-101", "The user is not provisioned on this device"),
    SYNC_MOBILE_HELIUM_API_RE_PROVISION_ERROR("3-101", "The user has to be provisioned again"),
    SYNC_MOBILE_HELIUM_API_CREDENTIAL_NOT_FOUND_ERROR("3-102", "The mobile credential was not found"),
    SYNC_MOBILE_HELIUM_API_USER_HARD_DELETED_ERROR("3-103", "The user was deleted"),
    /**
     * Both "suspended" errors (1-204 and 3-104) show the same text. Only the code tells whether it
     * came from setup or from sync.
     */
    SYNC_MOBILE_HELIUM_API_USER_STATUS_SUSPENDED_ERROR("3-104", "The user is suspended"),
    // The SYNC_MOBILE messages below take the app name (String.format) as their one argument.
    SYNC_MOBILE_NETWORK_CALL_ERROR("3-105", "%s could not sync the mobile credential: network error"),
    SYNC_MOBILE_HELIUM_API_ERROR("3-106", "%s could not sync the mobile credential"),
    SYNC_MOBILE_JSON_EXCEPTION_ERROR("3-107", "%s could not read the mobile credential sync response"),
    SYNC_MOBILE_COMBINED_ERROR("3-108", "%s could not read the stored mobile credential"),
    SYNC_MOBILE_PACKAGE_NAME_NOT_FOUND_ERROR("3-109", "%s could not read its version information"),
    BLE_SCAN_ERROR("4-101", "Bluetooth scanning failed"),
    /**
     * These two codes share one message, as do feedback codes 6-102 and 6-103. Handlers that need
     * to tell the causes apart must compare codes, not messages.
     */
    UNPROVISION_MOBILE_HELIUM_API_ERROR("5-101", "Unprovisioning failed"),
    UNPROVISION_MOBILE_GENERAL_ERROR("5-102", "Unprovisioning failed"),
    SEND_FEEDBACK_NETWORK_CALL_ERROR("6-101", "Feedback could not be sent: network error"),
    SEND_FEEDBACK_HELIUM_API_ERROR("6-102", "Feedback could not be sent"),
    SEND_FEEDBACK_COMBINED_ERROR("6-103", "Feedback could not be sent"),
    CLEAR_USER_DATA_ERROR("7-101", "The stored user data could not be cleared");

    /**
     * The code string is also the base of the resource name that localizedMessage looks up, so
     * renaming a code removes any translation an app supplied for it.
     */
    public final String code;
    public final String message;

    ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The localized message is the app's string resource "op_error_" + code (dash as underscore)
     * when the app defines one, else the English message.
     */
    public OpenpathError toError(Context context, Exception exception) {
        // The localized text is looked up again on every call. A null context gives the English
        // message in both message fields.
        return new OpenpathError(this.code, this.message, localizedMessage(context), exception);
    }

    public String code() {
        return this.code;
    }

    /** The English message. */
    public String message(Context context) {
        // The context is not read, so the result is the English message whatever locale the app
        // uses.
        return this.message;
    }

    public String localizedMessage(Context context) {
        String localized = this.message;
        if (context != null) {
            // For code "2-101" the lookup asks for the string resource "op_error_2_101" in the
            // app's own package. getIdentifier returns 0 when there is no such resource.
            int id = context.getResources().getIdentifier(
                    "op_error_" + this.code.replace('-', '_'), "string", context.getPackageName());
            // When the id is 0, the English text set above stays as the result.
            if (id != 0) {
                localized = context.getString(id);
            }
        }
        return localized;
    }
}
