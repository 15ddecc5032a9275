/*
 * Names two settings refresh modes, REGULAR and REFRESH_USER_SETTINGS, with no data attached.
 */
package com.norvevik.mobileaccesscore;

public enum SettingsRefreshMode {

    REGULAR,
    REFRESH_USER_SETTINGS
}
