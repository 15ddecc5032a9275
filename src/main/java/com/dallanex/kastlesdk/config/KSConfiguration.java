/*
 * Carries the SDK's settings: notification look, enterprise type, server environment, a
 * Bluetooth-with-location flag and an unlock delay. Callers fill the nested Builder, and build
 * copies its fields into a fresh KSConfiguration. KSConfigurationManager.configure then reads them
 * back through the getters and persists each one. The notification colour travels with a separate
 * flag because an int colour has no "unset" value. Only the flag decides whether the colour is
 * stored or cleared. Builder defaults are 2000 for the delay and 0 for the icon and the enterprise
 * type, and configure treats 0 as "not set".
 */
package com.dallanex.kastlesdk.config;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.dallanex.kastlesdk.enums.KSEnvironment;

public class KSConfiguration {
    /**
     * True only when Builder.setNotificationColor was called, so that even a colour of 0 counts as
     * chosen. When it is false, configure removes the stored colour.
     */
    public boolean mIsNotificationColorConfigured;
    public boolean mBluetoothWithLocationRequired;
    /**
     * Has no range check. Any int, including a negative one, is passed on and saved as is.
     */
    public int mTelmetiaTourUnlockDelayTime;
    /**
     * Null means configure leaves both the stored and the in-memory base URL unchanged.
     */
    public KSEnvironment mEnvironment;
    public int mNotificationColor;
    public int mEnterpriseType;
    /**
     * 0 means no icon was given, and configure removes any stored icon id in that case.
     */
    public int mNotificationSmallIconResId;
    public CharSequence mNotificationContentTitle;
    public CharSequence mNotificationBLEServiceContentText;

    public int getEnterpriseType() {
        return mEnterpriseType;
    }

    public int getNotificationColor() {
        return mNotificationColor;
    }

    public int getNotificationSmallIconResId() {
        return mNotificationSmallIconResId;
    }

    public boolean isNotificationColorConfigured() {
        return mIsNotificationColorConfigured;
    }

    public CharSequence getNotificationBLEServiceContentText() {
        return mNotificationBLEServiceContentText;
    }

    public CharSequence getNotificationContentTitle() {
        return mNotificationContentTitle;
    }

    public boolean isBluetoothWithLocationRequired() {
        return mBluetoothWithLocationRequired;
    }

    /**
     * These setters change an object that is already built. The change reaches preferences only if
     * the object is passed to configure again, because configure reads the values at call time.
     */
    public void setBluetoothWithLocationRequired(boolean mBluetoothWithLocationRequired) {
        this.mBluetoothWithLocationRequired = mBluetoothWithLocationRequired;
    }

    public KSEnvironment getEnvironment() {
        return mEnvironment;
    }

    public void setEnvironment(KSEnvironment mEnvironment) {
        this.mEnvironment = mEnvironment;
    }

    public void setTelmetiaTourUnlockDelayTime(int mTelmetiaTourUnlockDelayTime) {
        this.mTelmetiaTourUnlockDelayTime = mTelmetiaTourUnlockDelayTime;
    }

    public int getTelmetiaTourUnlockDelayTime() {
        return mTelmetiaTourUnlockDelayTime;
    }

    public static class Builder {
        /**
         * Builder fields mirror the configuration fields one to one. Until the matching setter
         * runs, they keep their Java defaults (false, null, 0) or the values set in the
         * constructor.
         */
        public boolean isNotificationColorConfigured;
        public boolean mBluetoothWithLocationRequired;
        public KSEnvironment mEnvironment;
        public int mTelmetiaTourUnlockDelayTime;
        public int notificationColor;
        public int enterpriseType;
        public int notificationSmallIconResId;
        public CharSequence notificationContentTitle;
        public CharSequence notificationBLEServiceContentText;

        public Builder() {
            super();
            // The 2000 default matches the fallback in
            // KSConfigurationPreference.getTelmetiaTourUnlockDelayTime. Change both together.
            this.mTelmetiaTourUnlockDelayTime = 2000;
            // Both zeros mean "not configured". Enterprise type 0 is neither 1 nor 2, so configure
            // removes the stored type, and icon 0 makes configure remove the stored icon.
            this.notificationSmallIconResId = 0;
            this.enterpriseType = 0;
        }

        public Builder setEnterpriseType(int enterpriseType) {
            this.enterpriseType = enterpriseType;
            return this;
        }

        /**
         * The flag is raised along with the colour, so setNotificationColor(0) is still persisted
         * and not mistaken for "unset".
         */
        public Builder setNotificationColor(int notificationColor) {
            this.notificationColor = notificationColor;
            this.isNotificationColorConfigured = true;
            return this;
        }

        public Builder setNotificationSmallIconResId(int notificationSmallIconResId) {
            this.notificationSmallIconResId = notificationSmallIconResId;
            return this;
        }

        public Builder setNotificationContentTitle(CharSequence notificationContentTitle) {
            this.notificationContentTitle = notificationContentTitle;
            return this;
        }

        public Builder setBLEServiceNotificationContentText(CharSequence notificationBLEServiceContentText) {
            this.notificationBLEServiceContentText = notificationBLEServiceContentText;
            return this;
        }

        /**
         * The annotation only makes lint warn callers that target API levels below S. Nothing here
         * checks the API level at run time.
         */
        @RequiresApi(Build.VERSION_CODES.S)
        public Builder setBluetoothWithLocationRequired(boolean mBluetoothWithLocationRequired) {
            this.mBluetoothWithLocationRequired = mBluetoothWithLocationRequired;
            return this;
        }

        public Builder setEnvironment(KSEnvironment mEnvironment) {
            this.mEnvironment = mEnvironment;
            return this;
        }

        public Builder setTelmetiaTourUnlockDelay(int mTelmetiaTourUnlockDelayTime) {
            this.mTelmetiaTourUnlockDelayTime = mTelmetiaTourUnlockDelayTime;
            return this;
        }

        /**
         * Each call returns a new configuration, so one Builder can be reused. The CharSequence
         * fields are assigned by reference, not copied.
         */
        public KSConfiguration build() {
            KSConfiguration configuration = new KSConfiguration();
            configuration.mEnterpriseType = this.enterpriseType;
            // When no colour was set, the new object keeps colour 0 and flag false, and configure
            // then removes both stored colour keys.
            if (this.isNotificationColorConfigured) {
                configuration.mNotificationColor = this.notificationColor;
                configuration.mIsNotificationColorConfigured = true;
            }

            configuration.mNotificationSmallIconResId = this.notificationSmallIconResId;
            configuration.mNotificationContentTitle = this.notificationContentTitle;
            configuration.mNotificationBLEServiceContentText = this.notificationBLEServiceContentText;
            configuration.setBluetoothWithLocationRequired(this.mBluetoothWithLocationRequired);
            configuration.setTelmetiaTourUnlockDelayTime(this.mTelmetiaTourUnlockDelayTime);
            configuration.setEnvironment(this.mEnvironment);
            return configuration;
        }
    }
}
