/*
 * Static helpers for service calls. They build KSError objects from the 9000-range codes in
 * KSServiceConstants, check connectivity through the app context held by DallanexManager, read the
 * stored security token, format device timestamps and report monitoring events.
 * callTelmetiaMonitorApi combines the date formatter with a monitor request whose callback only
 * logs. A runtime exception from that request is logged and swallowed, so it does not propagate to
 * the caller.
 */
package com.dallanex.kastlesdk.services.api.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.KSTelmetiaMonitorApi;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSTelmetiaMonitorRequest;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the SDK's service calls.
 */
public final class Utils {

    private Utils() {}

    /**
     * Builds the error for a code with its standard description.
     */
    public static KSError prepareError(int code) {
        // Example: code 9000 gives a KSError whose description is "No network available.".
        return prepareError(code, getErrorDescription(code));
    }

    public static KSError prepareError(int code, String description) {
        KSError error = new KSError();
        error.setCode(code);
        error.setDescription(description);
        return error;
    }

    public static String getErrorDescription(int code) {
        switch (code) {
            case KSServiceConstants.ERROR_NO_NETWORK:
                return "No network available.";
            case KSServiceConstants.ERROR_SERVER:
                return "Unable to reach the server.";
            case KSServiceConstants.ERROR_SERVICE_FAILURE:
                return "Something went wrong. Please try again.";
            case KSServiceConstants.ERROR_AUTHENTICATION:
                return "Authentication failed.";
            case KSServiceConstants.ERROR_INVALID_REQUEST:
                return "Invalid request.";
            case KSServiceConstants.ERROR_USER_NOT_REGISTERED:
                return "User is not registered.";
            // Any code without its own case, including codes that are not defined in
            // KSServiceConstants, gets this text.
            default:
                return "Unknown error.";
        }
    }

    /**
     * True when the device has a connected network. Without an app context it is false.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable() {
        Context context = DallanexManager.getInstance().getAppContext();
        // Without a context the device is reported as offline rather than throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Both a missing active network (null) and one that exists but is not connected count as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The signed-in resident's security token, "" when there is none.
     */
    public static String getSecurityTokenFromPreference() {
        String token = KSAppPreference.getSecurityToken();
        // Never returns null: a missing token becomes an empty string, so callers must test it
        // with isEmpty rather than against null.
        return token == null ? "" : token;
    }

    public static String formatDate(long timeInMillis, String pattern) {
        // A new SimpleDateFormat is created on each call because that class is not thread-safe and
        // must not be shared. Locale.US keeps the digits and names fixed whatever the device
        // locale is, while the time zone is the device default.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeInMillis));
    }

    /**
     * Reports one step of a Telmetia operation to the monitoring service (POST APIMonitoring).
     * Monitoring is best effort: its outcome is only logged.
     */
    public static void callTelmetiaMonitorApi(String apiName, String status, String message) {
        KSTelmetiaMonitorRequest request = new KSTelmetiaMonitorRequest();
        request.setApiName(apiName);
        request.setStatus(status);
        request.setMessage(message);
        // deviceTime is the device's local time on a 24-hour clock, e.g. a call at 9:05:07 pm
        // formats its time part as 21:05:07.
        request.setDeviceTime(formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        try {
            new KSTelmetiaMonitorApi(request, response ->
                    KSLogger.d(null, "Utils", "Monitor " + apiName + " - " + status + " reported")).executeRequest();
        } catch (RuntimeException e) {
            KSLogger.exception(null, "Utils", e);
        }
    }

    public static boolean isEmpty(CharSequence value) {
        // True for null or a zero-length value; a value made only of spaces is not empty.
        return TextUtils.isEmpty(value);
    }
}
