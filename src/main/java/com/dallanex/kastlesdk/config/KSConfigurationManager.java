/*
 * Persists a KSConfiguration into shared preferences through KSConfigurationPreference, one
 * setting at a time. Most settings are either written or removed, so a later call that omits an
 * option clears what an earlier call stored rather than keeping it. The unlock delay is always
 * written, and the environment is touched only when it is non-null. That also updates the
 * in-memory network base URL. The method is static and synchronized, so concurrent calls cannot
 * interleave their preference writes.
 */
package com.dallanex.kastlesdk.config;

import android.text.TextUtils;

import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.enums.KSEnvironment;
import com.dallanex.kastlesdk.services.api.common.KSNetworkConfig;

public class KSConfigurationManager {

    /**
     * A null configuration is ignored, and every stored value stays as it was.
     */
    public static synchronized void configure(KSConfiguration configuration) {
        if(null != configuration) {
            int enterpriseType = configuration.getEnterpriseType();
            // Only enterprise types 1 and 2 are stored
            if(enterpriseType == 1 || enterpriseType == 2) {
                KSConfigurationPreference.setAppConfiguredEnterpriseType(enterpriseType);
            } else {
                KSConfigurationPreference.removeAppConfiguredEnterpriseTypeValue();
            }

            // The colour is read before the flag is checked but is used only when the flag is
            // true. For example, an unset colour of 0 with flag false removes both keys.
            int notificationColor = configuration.getNotificationColor();
            if(configuration.isNotificationColorConfigured()) {
                KSConfigurationPreference.setNotificationColor(notificationColor);
                KSConfigurationPreference.setIsNotificationColorConfigured(true);
            } else {
                KSConfigurationPreference.removeNotificationColorValue();
                KSConfigurationPreference.removeIsNotificationColorConfiguredValue();
            }

            int notificationSmallIconResId = configuration.getNotificationSmallIconResId();
            // An icon id of 0 is taken as "no icon", matching the Builder default. Android never
            // assigns 0 to a real resource.
            if(notificationSmallIconResId != 0) {
                KSConfigurationPreference.setNotificationSmallIconResId(notificationSmallIconResId);
            } else {
                KSConfigurationPreference.removeNotificationSmallIconResIdValue();
            }

            CharSequence notificationContentTitle = configuration.getNotificationContentTitle();
            // TextUtils.isEmpty is true for null and for zero-length text, so either one clears
            // the stored title.
            if(!TextUtils.isEmpty(notificationContentTitle)) {
                KSConfigurationPreference.setNotificationContentTitle(notificationContentTitle);
            } else {
                KSConfigurationPreference.removeNotificationContentTitleValue();
            }

            CharSequence notificationBLEServiceContentText = configuration.getNotificationBLEServiceContentText();
            if(!TextUtils.isEmpty(notificationBLEServiceContentText)) {
                KSConfigurationPreference.setNotificationBLEServiceContentText(notificationBLEServiceContentText);
            } else {
                KSConfigurationPreference.removeNotificationBLEServiceContentTextValue();
            }

            // False is stored by removing the key. The reader's default is false, so a removed key
            // reads the same as a stored false.
            if(configuration.isBluetoothWithLocationRequired()) {
                KSConfigurationPreference.setBluetoothWithLocationRequired(true);
            } else {
                KSConfigurationPreference.removeBluetoothWithLocationRequired();
            }

            // Always written, with no removal branch. A Builder left untouched supplies 2000.
            KSConfigurationPreference.saveTelmetiaTourUnlockDelayTime(configuration.getTelmetiaTourUnlockDelayTime());

            KSEnvironment environment = configuration.getEnvironment();
            if(null != environment) {
                String baseUrl = KSBLEUtil.getEnvironment(environment);
                // Updated before persisting, so network code sees the new base URL at once, and
                // the stored copy keeps it for later reads.
                KSNetworkConfig.BASE_URL = baseUrl;
                KSConfigurationPreference.setEnvironment(baseUrl);
            }
        }
    }
}
