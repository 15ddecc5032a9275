/*
 * Typed static getters, setters and removers over the private SharedPreferences file
 * "ks_config_app_prefs", one key per setting. Most calls delegate to
 * KSConfigurationPreferenceUtil. The two boolean getters read the file directly because the util
 * class has no boolean getter. Key names must match between each getter, setter and remover: the
 * Bluetooth-with-location methods all use "beacon_scanning_required_preference". With no stored
 * value or no app context, defaults apply: 0 for the enterprise type and icon, -1 for the colour,
 * 2000 for the delay, "" for text and the environment, and false for booleans.
 */
package com.dallanex.kastlesdk.config;

import android.content.Context;

import com.dallanex.kastlesdk.DallanexManager;

public class KSConfigurationPreference {

    /**
     * configure stores only 1 or 2, so the default 0 means the app set no enterprise type.
     */
    public static int getAppConfiguredEnterpriseType() {
        return KSConfigurationPreferenceUtil.getInt("app_configured_enterprise_type", 0);
    }

    /**
     * Returns "" rather than null when the title is unset or there is no app context.
     */
    public static CharSequence getNotificationContentTitle() {
        return KSConfigurationPreferenceUtil.getString("notification_content_title");
    }

    public static int getNotificationSmallIconResId() {
        return KSConfigurationPreferenceUtil.getInt("notification_small_icon_res_id", 0);
    }

    /**
     * -1 is also a legal colour int. The flag from getIsNotificationColorConfigured is what
     * separates a stored colour from this default.
     */
    public static int getNotificationColor() {
        return KSConfigurationPreferenceUtil.getInt("notification_color", -1);
    }

    /**
     * The local variable only holds the false fallback for a null context. Otherwise the stored
     * flag, or false, is returned directly.
     */
    public static boolean getIsNotificationColorConfigured() {
        boolean isNotificationColorConfigured = false;
        Context context = DallanexManager.getInstance().getAppContext();
        if(null != context) {
            return context.getSharedPreferences("ks_config_app_prefs", Context.MODE_PRIVATE).getBoolean("notification_color_is_configured", false);
        }
        return isNotificationColorConfigured;
    }

    public static CharSequence getNotificationBLEServiceContentText() {
        return KSConfigurationPreferenceUtil.getString("notification_ble_service_content_text");
    }

    /**
     * Reads the same key that setBluetoothWithLocationRequired writes and
     * removeBluetoothWithLocationRequired clears. A removed key therefore reads as false.
     */
    public static boolean isBluetoothWithLocationRequired() {
        boolean isBluetoothWithLocationRequired = false;
        Context context = DallanexManager.getInstance().getAppContext();
        if(null != context) {
            return context.getSharedPreferences("ks_config_app_prefs", Context.MODE_PRIVATE).getBoolean("beacon_scanning_required_preference", false);
        }
        return isBluetoothWithLocationRequired;
    }

    /**
     * Returns the base URL stored by configure, or "" if no environment was ever configured or
     * there is no app context.
     */
    public static String getEnvironment() {
        return KSConfigurationPreferenceUtil.getString("environment_url");
    }

    public static void saveTelmetiaTourUnlockDelayTime(int telmetiaTourUnlockDelayTime) {
        KSConfigurationPreferenceUtil.putInt("telmetia_tour_unlock_time_delay", telmetiaTourUnlockDelayTime);
    }

    /**
     * Returns the stored delay, or 2000 when none was saved or there is no app context.
     */
    public static int getTelmetiaTourUnlockDelayTime() {
        return KSConfigurationPreferenceUtil.getInt("telmetia_tour_unlock_time_delay", 2000);
    }

    public static void setAppConfiguredEnterpriseType(int enterpriseType) {
        KSConfigurationPreferenceUtil.putInt("app_configured_enterprise_type", enterpriseType);
    }

    public static void setNotificationColor(int notificationColor) {
        KSConfigurationPreferenceUtil.putInt("notification_color", notificationColor);
    }

    public static void setNotificationSmallIconResId(int notificationSmallIconResId) {
        KSConfigurationPreferenceUtil.putInt("notification_small_icon_res_id", notificationSmallIconResId);
    }

    /**
     * A null argument throws a NullPointerException at toString. configure passes only non-empty
     * text. toString also stores plain characters only.
     */
    public static void setNotificationContentTitle(CharSequence notificationContentTitle) {
        KSConfigurationPreferenceUtil.putString("notification_content_title", notificationContentTitle.toString());
    }

    public static void setIsNotificationColorConfigured(boolean isNotificationColorConfigured) {
        KSConfigurationPreferenceUtil.putBoolean("notification_color_is_configured", isNotificationColorConfigured);
    }

    /**
     * Same null rule as the title setter. configure calls it only with non-empty text.
     */
    public static void setNotificationBLEServiceContentText(CharSequence notificationBLEServiceContentText) {
        KSConfigurationPreferenceUtil.putString("notification_ble_service_content_text", notificationBLEServiceContentText.toString());
    }

    public static void setBluetoothWithLocationRequired(boolean isBluetoothWithLocationRequired) {
        KSConfigurationPreferenceUtil.putBoolean("beacon_scanning_required_preference", isBluetoothWithLocationRequired);
    }

    public static void setEnvironment(String environment) {
        KSConfigurationPreferenceUtil.putString("environment_url",  environment);
    }

    /**
     * Each remover returns the result of the util's removal, which is false when there is no app
     * context.
     */
    public static boolean removeAppConfiguredEnterpriseTypeValue() {
        return KSConfigurationPreferenceUtil.removeSpecificKeyValue("app_configured_enterprise_type");
    }

    public static boolean removeNotificationContentTitleValue() {
        return KSConfigurationPreferenceUtil.removeSpecificKeyValue("notification_content_title");
    }

    public static boolean removeNotificationSmallIconResIdValue() {
        return KSConfigurationPreferenceUtil.removeSpecificKeyValue("notification_small_icon_res_id");
    }

    public static boolean removeNotificationColorValue() {
        return KSConfigurationPreferenceUtil.removeSpecificKeyValue("notification_color");
    }

    public static boolean removeIsNotificationColorConfiguredValue() {
        return KSConfigurationPreferenceUtil.removeSpecificKeyValue("notification_color_is_configured");
    }

    public static boolean removeNotificationBLEServiceContentTextValue() {
        return KSConfigurationPreferenceUtil.removeSpecificKeyValue("notification_ble_service_content_text");
    }

    public static boolean removeBluetoothWithLocationRequired() {
        return KSConfigurationPreferenceUtil.removeSpecificKeyValue("beacon_scanning_required_preference");
    }
}
