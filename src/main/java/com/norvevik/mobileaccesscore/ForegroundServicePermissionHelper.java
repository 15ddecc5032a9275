/*
 * Returns the platform's grant result for background location, as checked on the given service.
 */
package com.norvevik.mobileaccesscore;

import android.app.Service;

public final class ForegroundServicePermissionHelper {
    public static int checkBackgroundLocationPermission(Service context) {
        return context.checkSelfPermission("android.permission.ACCESS_BACKGROUND_LOCATION");
    }
}
