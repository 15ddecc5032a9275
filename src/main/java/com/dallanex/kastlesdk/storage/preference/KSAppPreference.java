/*
 * Static wrapper over one private SharedPreferences file. Every public accessor goes through typed
 * helpers that fetch the file again from DallanexManager's app context on each call. Reads fall
 * back to a per-key default, and writes commit synchronously. String sets are copied on the way in
 * and out, so callers never share the stored instance. clear wipes every key at once.
 */
package com.dallanex.kastlesdk.storage.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallanex.kastlesdk.DallanexManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's session values, kept in the "ks_app_prefs" file: the signed-in resident's security
 * token and flags, the Telmetia keys and tokens, touring state and the elevator selections.
 * Without an app context reads return their default and writes are dropped.
 */
public final class KSAppPreference {

    /**
     * MODE_PRIVATE limits the file to this app; renaming PREF_FILE or any KEY_ constant orphans
     * values already saved under the old name.
     */
    private static final String PREF_FILE = "ks_app_prefs";

    private static final String KEY_SECURITY_TOKEN = "security_token";
    private static final String KEY_USER_FLAG = "user_flag";
    private static final String KEY_REGISTER_USER = "is_register_user";
    private static final String KEY_PIN_SET = "is_pin_set";
    private static final String KEY_VIRTUAL_CARD = "virtual_card";
    private static final String KEY_TELMETIA_SUBSCRIPTION_KEY = "telmetia_subscription_key";
    private static final String KEY_TELMETIA_INTEGRATION_ID = "telmetia_integration_id";
    private static final String KEY_TELMETIA_ID_TOKEN = "telmetia_id_token";
    private static final String KEY_TELMETIA_ACCESS_TOKEN = "telmetia_access_token";
    private static final String KEY_TELMETIA_ENROLLMENT_FLAG = "telmetia_enrollment_flag";
    private static final String KEY_TOUR_GRACE_PERIOD = "telmetia_tour_grace_period";
    private static final String KEY_LAST_TOURING_SYNC = "last_touring_syncing_time";
    private static final String KEY_TOURED_READER_IDS = "toured_reader_ids";
    private static final String KEY_TOURING_ACK_PARAMS = "touring_acknowledgement_request_params";
    private static final String KEY_ELEVATOR_PROCESSING_LIST = "elevator_reader_processing_list";
    private static final String KEY_SELECTED_DESTINATION_FLOOR = "selected_destination_floor_id";

    private KSAppPreference() {}

    /**
     * Looked up on every call rather than cached, so it follows whatever context DallanexManager
     * holds at that moment; Android returns the same SharedPreferences object for the same file
     * name within a process.
     */
    private static SharedPreferences prefs() {
        Context context = DallanexManager.getInstance().getAppContext();
        return context == null ? null : context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    private static String getString(String key, String defaultValue) {
        SharedPreferences p = prefs();
        return p == null ? defaultValue : p.getString(key, defaultValue);
    }

    /**
     * commit writes to disk on the calling thread and its boolean result is ignored; a null value
     * removes the key, so the getter then returns its default.
     */
    private static void putString(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putString(key, value).commit();
    }

    private static int getInt(String key, int defaultValue) {
        SharedPreferences p = prefs();
        return p == null ? defaultValue : p.getInt(key, defaultValue);
    }

    private static void putInt(String key, int value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putInt(key, value).commit();
    }

    private static long getLong(String key, long defaultValue) {
        SharedPreferences p = prefs();
        return p == null ? defaultValue : p.getLong(key, defaultValue);
    }

    private static void putLong(String key, long value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putLong(key, value).commit();
    }

    /**
     * A missing key and a missing context both read as false, so false cannot tell a saved false
     * from nothing saved.
     */
    private static boolean getBoolean(String key) {
        SharedPreferences p = prefs();
        return p != null && p.getBoolean(key, false);
    }

    private static void putBoolean(String key, boolean value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putBoolean(key, value).commit();
    }

    /** Returns a copy: the set SharedPreferences hands out must not be changed in place. */
    private static Set<String> getStringSet(String key) {
        SharedPreferences p = prefs();
        Set<String> stored = p == null ? null : p.getStringSet(key, null);
        return stored == null ? new HashSet<>() : new HashSet<>(stored);
    }

    private static void putStringSet(String key, Set<String> value) {
        SharedPreferences p = prefs();
        // Stores a copy, so later edits to the caller's set do not reach the stored one; null
        // removes the key, and getStringSet then returns an empty set.
        if (p != null) p.edit().putStringSet(key, value == null ? null : new HashSet<>(value)).commit();
    }

    // ---- signed-in user ----

    public static String getSecurityToken() {
        // Defaults to an empty string, unlike the Telmetia getters that default to null, so
        // callers test for "" to find a missing token.
        return getString(KEY_SECURITY_TOKEN, "");
    }

    public static void setSecurityToken(String securityToken) {
        putString(KEY_SECURITY_TOKEN, securityToken);
    }

    /**
     * 1 residential holder, 2 and 3 property manager, 4 prospect lease holder, 0 none.
     */
    public static int getUserFlag() {
        return getInt(KEY_USER_FLAG, 0);
    }

    /**
     * Any int is stored as given; nothing here limits it to the listed values.
     */
    public static void setUserFlag(int userFlag) {
        putInt(KEY_USER_FLAG, userFlag);
    }

    public static boolean isRegisterUser() {
        return getBoolean(KEY_REGISTER_USER);
    }

    public static void setRegisterUser(boolean registerUser) {
        putBoolean(KEY_REGISTER_USER, registerUser);
    }

    public static boolean isPinSet() {
        return getBoolean(KEY_PIN_SET);
    }

    public static void setPinSet(boolean pinSet) {
        putBoolean(KEY_PIN_SET, pinSet);
    }

    /** The virtual card id in UUID form, or null. */
    public static String getVirtualCard() {
        return getString(KEY_VIRTUAL_CARD, null);
    }

    public static void setVirtualCard(String virtualCard) {
        putString(KEY_VIRTUAL_CARD, virtualCard);
    }

    // ---- Telmetia ----

    public static String getTelmetiaSubscriptionKey() {
        // The four Telmetia strings default to null when never saved, when set to null, or after
        // clear.
        return getString(KEY_TELMETIA_SUBSCRIPTION_KEY, null);
    }

    public static void setTelmetiaSubscriptionKey(String subscriptionKey) {
        putString(KEY_TELMETIA_SUBSCRIPTION_KEY, subscriptionKey);
    }

    public static String getTelmetiaIntegrationID() {
        return getString(KEY_TELMETIA_INTEGRATION_ID, null);
    }

    public static void setTelmetiaIntegrationID(String integrationID) {
        putString(KEY_TELMETIA_INTEGRATION_ID, integrationID);
    }

    public static String getTelmetiaIdToken() {
        return getString(KEY_TELMETIA_ID_TOKEN, null);
    }

    public static void setTelmetiaIdToken(String idToken) {
        putString(KEY_TELMETIA_ID_TOKEN, idToken);
    }

    public static String getTelmetiaAccessToken() {
        return getString(KEY_TELMETIA_ACCESS_TOKEN, null);
    }

    public static void setTelmetiaAccessToken(String accessToken) {
        putString(KEY_TELMETIA_ACCESS_TOKEN, accessToken);
    }

    /**
     * Reads false both when enrollment was saved as false and when nothing was saved.
     */
    public static boolean getTelmetiaEnrollmentFlag() {
        return getBoolean(KEY_TELMETIA_ENROLLMENT_FLAG);
    }

    public static void setTelmetiaEnrollmentFlag(boolean enrolled) {
        putBoolean(KEY_TELMETIA_ENROLLMENT_FLAG, enrolled);
    }

    // ---- touring ----

    public static int getTelmetiaTourGraceTimePeriod() {
        // 0 until a grace period is saved; the value is stored as given, with no range check.
        return getInt(KEY_TOUR_GRACE_PERIOD, 0);
    }

    public static void saveTelmetiaTourGraceTimePeriod(int gracePeriod) {
        putInt(KEY_TOUR_GRACE_PERIOD, gracePeriod);
    }

    public static long getLastTouringSyncingTime() {
        // 0 means no sync time has been recorded; the value is stored as given.
        return getLong(KEY_LAST_TOURING_SYNC, 0L);
    }

    public static void saveLastTouringSyncingTime(long time) {
        putLong(KEY_LAST_TOURING_SYNC, time);
    }

    public static Set<String> getTouredReaderIds() {
        // Returns a fresh mutable set on each call, empty when nothing is saved; changes to it
        // reach disk only through saveTouredReaderIds, e.g. read {"3"}, add "5", then save to keep
        // {"3","5"}.
        return getStringSet(KEY_TOURED_READER_IDS);
    }

    public static void saveTouredReaderIds(Set<String> readerIds) {
        putStringSet(KEY_TOURED_READER_IDS, readerIds);
    }

    /** Pending touring acknowledgements, each a KSTelmetiaTourAcknowledgementModel as JSON. */
    public static Set<String> getTouringAcknowledgementRequestParams() {
        // Same copy rule: removing an acknowledgement from the returned set only lasts once the
        // set is passed back to setTouringAcknowledgementRequestParams.
        return getStringSet(KEY_TOURING_ACK_PARAMS);
    }

    public static void setTouringAcknowledgementRequestParams(Set<String> params) {
        putStringSet(KEY_TOURING_ACK_PARAMS, params);
    }

    // ---- elevator ----

    public static String getElevatorReaderProcessingListContent() {
        // Returns "" when nothing is stored, so callers parsing this content must handle the empty
        // case.
        return getString(KEY_ELEVATOR_PROCESSING_LIST, "");
    }

    public static void setElevatorReaderProcessingListContent(String content) {
        putString(KEY_ELEVATOR_PROCESSING_LIST, content);
    }

    /** 0 when the user has not chosen a floor. */
    public static int getSelectedDestinationFloorId() {
        return getInt(KEY_SELECTED_DESTINATION_FLOOR, 0);
    }

    public static void saveSelectedDestinationFloorId(int floorId) {
        putInt(KEY_SELECTED_DESTINATION_FLOOR, floorId);
    }

    /**
     * Removing the key makes the getter fall back to 0, so afterwards it reads the same as a saved
     * 0.
     */
    public static void clearSelectedDestinationFloorId() {
        SharedPreferences p = prefs();
        if (p != null) p.edit().remove(KEY_SELECTED_DESTINATION_FLOOR).commit();
    }

    /** Drops every session value (sign-out). */
    public static void clear() {
        SharedPreferences p = prefs();
        // Removes every key in the file at once, including touring and elevator values as well as
        // the signed-in user's; each getter then returns its default.
        if (p != null) p.edit().clear().commit();
    }
}
