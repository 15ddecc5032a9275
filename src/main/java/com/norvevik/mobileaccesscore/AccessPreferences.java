/*
 * Reads and writes per-user app state in Android SharedPreferences through static helpers, and
 * each helper opens the file it needs on every call. Three file layouts are used: the shared file
 * named preferencesName, a per-user file named preferencesName plus "-" plus userId for
 * credential, mobile id and environment, and a file named by userId alone for terms-of-use status.
 * Terms-of-use entries are keyed by the app's versionName and the account. setTermsOfUseStatus
 * writes the JSON that getTermsOfUseStatus parses back through TermsOfUseStatus.fromJson. Every
 * write uses apply, so the change is visible in memory at once and reaches disk later.
 */
package com.norvevik.mobileaccesscore;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccessPreferences {

    /**
     * marks the user as not enrolled with Telmetia
     */
    public static void setTelmetiaEnrolled(Context context, String preferencesName,
            String userId) {

        OpenpathLogging.d("setTelmetiaIsEnrolledForUser " + userId + " " + false);

        SharedPreferences preferences = context.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);

        // Key is "telmetia-enrolled-" + userId in the shared file. The value written is always
        // false.
        preferences
                .edit()
                .putBoolean(
                        "telmetia-enrolled-"
                                + userId, false)
                .apply();
    }

    /**
     * returns an sdk device token
     */
    public static String getSdkDeviceToken(Context context, String preferencesName) {
        SharedPreferences preferences = context.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);

        // An empty string, not null, means no token has been stored.
        return preferences.getString("sdk-device-token", "");
    }

    /**
     * returns a user credential Id
     */
    public static int getUserCredentialId(Context context, String preferencesName,
            String userId) {

        OpenpathLogging.d("getting user credentialId " + userId);
        // Opens the per-user file preferencesName + "-" + userId, so values saved in the shared
        // preferencesName file are not seen here.
        SharedPreferences preferences = context.getSharedPreferences(
                preferencesName + "-" + userId, Context.MODE_PRIVATE);

        // -1 marks a missing credentialId, and callers must test for it before use.
        return preferences.getInt("credentialId", -1);
    }

    /**
     * get user environment
     */
    public static String getUserEnvironment(Context context, String preferencesName,
            String userId) {

        OpenpathLogging.d("getting user environment " + userId);
        SharedPreferences preferences = context.getSharedPreferences(
                preferencesName + "-" + userId, Context.MODE_PRIVATE);

        // Returns null when no environment was stored, unlike the empty-string defaults of the
        // shared-file getters.
        return preferences.getString("env", null);
    }

    /**
     * returns a user Mobile Id
     */
    public static int getUserMobileId(Context context, String preferencesName,
            String userId) {

        OpenpathLogging.d("getting user mobileId " + userId);
        SharedPreferences preferences = context.getSharedPreferences(
                preferencesName + "-" + userId, Context.MODE_PRIVATE);

        // -1 is returned when no mobileId is stored.
        return preferences.getInt("mobileId", -1);
    }

    /**
     * get user settings
     */
    public static String getUserSettings(Context context, String preferencesName,
            String userId) {

        OpenpathLogging.d("getUserSettings " + userId);
        SharedPreferences preferences = context.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);

        // userId is appended directly to the prefix with no separator. An empty string means
        // nothing is stored.
        return preferences.getString("op-user-settings" + userId, "");
    }

    /**
     * set User Has VideoScopes
     */
    public static void setHasVideoScopesForUser(Context context, String preferencesName, String userId,
            boolean hasScopes) {

        OpenpathLogging.d("setHasVideoScopesForUser " + userId + " " + hasScopes);

        SharedPreferences preferences = context.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);

        // Stored in the shared file under "op-video-scopes-" + userId, the same key
        // getHasVideoScopesForUser reads.
        preferences
                .edit()
                .putBoolean(
                        "op-video-scopes-" + userId,
                        hasScopes)
                .apply();
    }

    /**
     * Returns the stored TermsOfUseStatus for the accountId, or null if missing or unreadable
     */
    public static TermsOfUseStatus getTermsOfUseStatus(Context context, int accountId, String userId) {
        OpenpathLogging.d("getTermsOfUseStatus");

        // The file is named by userId alone and is the same file setTermsOfUseStatus writes. It is
        // separate from the preferencesName + "-" + userId file used by the other per-user
        // getters.
        SharedPreferences preferences = context.getSharedPreferences(userId,
                Context.MODE_PRIVATE);

        // The key includes the app versionName, so after a version change this lookup finds
        // nothing and the method returns null.
        String value = preferences.getString(getTermsOfUseKey(context, accountId), "");

        // Empty is the default passed above, so it stands for a missing entry.
        if (value.isEmpty()) {
            OpenpathLogging.e("getTermsOfUseStatus: value is null");
            return null;
        }
        try {
            return TermsOfUseStatus.fromJson(value);
        } catch (JSONException e) {
            OpenpathLogging.e("error parsing TermsOfUseStatus from storage", e);
        }

        return null;
    }

    /**
     * returns if the user has video scopes
     */
    public static boolean getHasVideoScopesForUser(Context context, String preferencesName,
            String userId) {

        SharedPreferences preferences = context.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);

        // Defaults to false when never set, so an unknown user is treated as having no video
        // scopes.
        boolean hasScopes = preferences.getBoolean("op-video-scopes-" + userId, false);

        OpenpathLogging.d("getHasVideoScopesForUser " + userId + " " + hasScopes);
        return hasScopes;
    }

    /**
     * Returns Terms of use key
     */
    public static String getTermsOfUseKey(Context context, int accountId) {
        // Stays empty when the package lookup fails. For accountId 42 that gives the key
        // "terms-of-use--42", which differs from the key built when the lookup succeeds.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            OpenpathLogging.e("error getting app version");
        }
        // Locale.US keeps %d in ASCII digits whatever the device locale, so writes and reads build
        // identical keys.
        return String.format(Locale.US, "%s%s-%d", "terms-of-use-", versionName, accountId);
    }

    /**
     * Serializes termsOfUseStatus to JSON and stores it in the file named by userId under
     * getTermsOfUseKey, replacing any earlier status for that account and app version.
     * termsOfUseStatus must not be null, since its fields are read directly.
     */
    public static void setTermsOfUseStatus(Context context, String userId, int accountId,
            TermsOfUseStatus termsOfUseStatus) {

        SharedPreferences preferences = context.getSharedPreferences(userId,
                Context.MODE_PRIVATE);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("versionId", termsOfUseStatus.versionId);

            // A null date is put as null, and org.json's put removes the key for a null value.
            // fromJson therefore reads the missing field back as null.
            String acceptedAt = null;
            if (termsOfUseStatus.acceptedAt != null) {
                acceptedAt = OpenpathDateUtil.parseDateToISOString(termsOfUseStatus.acceptedAt);
            }
            jsonObject.put("acceptedAt", acceptedAt);

            // Stored under "isSavedToServer", the name fromJson requires, although the field
            // itself is savedToServer.
            jsonObject.put("isSavedToServer", termsOfUseStatus.savedToServer);

            String lastCheckedAt = null;
            if (termsOfUseStatus.lastCheckedAt != null) {
                lastCheckedAt = OpenpathDateUtil.parseDateToISOString(
                        termsOfUseStatus.lastCheckedAt);
            }
            jsonObject.put("lastCheckedAt", lastCheckedAt);

            jsonObject.put("localFileName", termsOfUseStatus.localFileName);
        } catch (Exception e) {
            // An exception while filling the object is only logged. The fields put before it are
            // still stored below.
            OpenpathLogging.e("TermsOfUseStatus toJSON error", e);
        }

        String prefsValue = jsonObject.toString();

        String key = getTermsOfUseKey(context, accountId);

        preferences.edit().putString(key, prefsValue).apply();
    }

}
