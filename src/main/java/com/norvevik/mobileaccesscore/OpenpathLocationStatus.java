/*
 * Snapshot of location service state and permission grants, with a static converter to JSON.
 */
package com.norvevik.mobileaccesscore;

import org.json.JSONObject;

public class OpenpathLocationStatus {
    public boolean isLocationOn;
    public boolean hasLocationPermissions;
    public boolean hasBackgroundLocationPermissions;
    public boolean isPreciseLocationOn;
    public String locationPermissionSetting;

    /**
     * locationPermissionSetting comes first among the parameters, but the four booleans follow in
     * field order.
     */
    public OpenpathLocationStatus(
            String locationPermissionSetting,
            boolean isLocationOn,
            boolean hasLocationPermissions,
            boolean hasBackgroundLocationPermissions,
            boolean isPreciseLocationOn) {
        this.isLocationOn = isLocationOn;
        this.hasLocationPermissions = hasLocationPermissions;
        this.hasBackgroundLocationPermissions = hasBackgroundLocationPermissions;
        this.isPreciseLocationOn = isPreciseLocationOn;
        this.locationPermissionSetting = locationPermissionSetting;
    }

    /**
     * Keys match the field names. Any exception, including the NullPointerException from a null
     * argument, is logged and turns into a null result, so callers must check for null. A null
     * setting string leaves its key out.
     */
    public static JSONObject toJson(OpenpathLocationStatus locationStatus) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isLocationOn", locationStatus.isLocationOn);
            jsonObject.put("hasLocationPermissions", locationStatus.hasLocationPermissions);
            jsonObject.put("hasBackgroundLocationPermissions", locationStatus.hasBackgroundLocationPermissions);
            jsonObject.put("isPreciseLocationOn", locationStatus.isPreciseLocationOn);
            jsonObject.put("locationPermissionSetting", locationStatus.locationPermissionSetting);
            return jsonObject;
        } catch (Exception e) {
            OpenpathLogging.e("cannot convert locationStatus object", e);
            return null;
        }
    }
}
