/*
 * Reacts to system broadcasts. On a connectivity change it asks the running foreground service, if
 * any, to recheck Wi-Fi state. After boot or a replacement of this package, it starts that service
 * under the same stored-preference conditions the alarm receiver uses.
 */
package com.norvevik.mobileaccesscore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;

public class OpenpathBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction() != null) {
                OpenpathLogging.v("received intent " + intent.getAction());
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // The static instance is null when the service is not running, and then a
                    // connectivity change does nothing.
                    OpenpathForegroundService service = OpenpathForegroundService.instance;
                    if (service != null) {
                        service.checkWifiState();
                    }
                } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                    ||  Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences(OpenpathForegroundService.prefsName, Context.MODE_PRIVATE);
                    // The service starts only if "stop-with-task" is unset or false and an active
                    // user opal or a user opal is stored.
                    if (sharedPreferences.getBoolean("stop-with-task", false) == false &&
                        (sharedPreferences.getString("activeUserOpal", null) != null ||
                            sharedPreferences.getString("userOpal", null) != null)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(new Intent(context, OpenpathForegroundService.class));
                        } else {
                            context.startService(new Intent(context, OpenpathForegroundService.class));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Only the message is logged, so the stack trace is lost.
            OpenpathLogging.e("got error starting foreground service " + e.getMessage());
        }
    }
}
