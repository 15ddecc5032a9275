/*
 * Holds whether notifications are on or paused and the permission setting string, and converts
 * them to JSON under keys named like the fields.
 */
package com.norvevik.mobileaccesscore;

import org.json.JSONObject;

public class OpenpathNotificationStatus {
  public boolean isNotificationOn;
  public boolean isNotificationPaused;
  public String notificationPermissionSetting;

  public OpenpathNotificationStatus(
      String notificationPermissionSetting,
      boolean isNotificationOn,
      boolean isNotificationPaused) {
    this.isNotificationOn = isNotificationOn;
    this.isNotificationPaused = isNotificationPaused;
    this.notificationPermissionSetting = notificationPermissionSetting;
  }

  /**
   * Any failure, including a null argument, is logged and returns null instead of throwing. A null
   * setting string leaves its key out.
   */
  public static JSONObject toJson(OpenpathNotificationStatus notificationStatus) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("isNotificationOn", notificationStatus.isNotificationOn);
      jsonObject.put("isNotificationPaused", notificationStatus.isNotificationPaused);
      jsonObject.put("notificationPermissionSetting", notificationStatus.notificationPermissionSetting);
      return jsonObject;
    } catch (Exception e) {
      OpenpathLogging.e("cannot convert notificationStatus object", e);
      return null;
    }
  }
}
