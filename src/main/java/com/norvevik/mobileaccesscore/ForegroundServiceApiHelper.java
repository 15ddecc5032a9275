/*
 * Static wrappers for two platform calls: setting a view's focusable mode from an int, and
 * assigning the "openpath-foreground" notification channel.
 */
package com.norvevik.mobileaccesscore;

import android.app.Notification;
import android.view.View;

public final class ForegroundServiceApiHelper {
    public static void setViewFocusable(int i, View view) {
        view.setFocusable(i);
    }

  public static void setNotificationChannel(Notification.Builder builder) {
    builder.setChannelId("openpath-foreground");
  }
}
