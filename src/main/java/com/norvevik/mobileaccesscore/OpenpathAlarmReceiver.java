/*
 * On an alarm broadcast, restarts the foreground service unless "stop-with-task" is true or
 * neither an active user opal nor a user opal is stored.
 */
package com.norvevik.mobileaccesscore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public class OpenpathAlarmReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    // Any failure is only logged, so the receiver does not throw back to the system.
    try {
      OpenpathLogging.d("alarm receiver " + intent.getAction());
      SharedPreferences sharedPreferences = context.getSharedPreferences(OpenpathForegroundService.prefsName, Context.MODE_PRIVATE);
      if (sharedPreferences.getBoolean("stop-with-task", false) == false &&
          (sharedPreferences.getString("activeUserOpal", null) != null ||
           sharedPreferences.getString("userOpal", null) != null)) {
        // From Android O on, a service started in the background must be started as a foreground
        // service; older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          context.startForegroundService(new Intent(context, OpenpathForegroundService.class));
        } else {
          context.startService(new Intent(context, OpenpathForegroundService.class));
        }
      }
    } catch (Exception e) {
      OpenpathLogging.e("got error starting foreground service " + e.getMessage());
    }
  }
}
