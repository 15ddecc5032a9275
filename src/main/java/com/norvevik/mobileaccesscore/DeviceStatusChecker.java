/*
 * Answers device status questions: whether a runtime permission is granted, whether audio plays
 * through headphones or Bluetooth, whether notifications can be shown, and which permission
 * Bluetooth scanning depends on. Each check queries Android system services on every call and
 * keeps no state between calls. The audio and notification checks catch any exception and fall
 * back to false values, so callers get an answer instead of an exception.
 */
package com.norvevik.mobileaccesscore;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

public final class DeviceStatusChecker implements StatusChecker{

    public boolean isPermissionGranted(Context context, String permission) {
        // checkSelfPermission needs API 23 or later. The result is logged together with SDK_INT.
        boolean isGranted = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        OpenpathLogging.d("[permission] = " + permission + " for [build version] = " + Build.VERSION.SDK_INT + " [isGranted] = " + isGranted);
        return isGranted;
    }

    /**
     * Get audio device status.
     */
    public OpenpathAudioDeviceStatus getAudioDeviceStatus(Context context) {
        boolean isHeadphones = false;
        boolean isBluetooth = false;

        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Every output device is checked without stopping early, so a wired headset and a
            // Bluetooth sink can both be reported true together.
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);

            for (AudioDeviceInfo deviceInfo : devices) {
                switch (deviceInfo.getType()) {
                    case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                    case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                    case AudioDeviceInfo.TYPE_USB_HEADSET:
                        isHeadphones = true;
                        break;
                    case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                    case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                        // A Bluetooth device counts only when it is a sink, that is, when it
                        // receives the audio output.
                        if (deviceInfo.isSink()) {
                            OpenpathLogging.d("bluetooth device is used for audio output");
                            isBluetooth = true;
                        }
                        break;
                }

            }
        } catch (Exception e) {
            // On a failure, such as a null AudioManager, each flag keeps whatever was set before
            // the error, or false if nothing was set.
            OpenpathLogging.e("cannot determine audio device status, returning default values", e);
        }

        return new OpenpathAudioDeviceStatus(isHeadphones, isBluetooth);
    }

    /**
     * Checks if notifications are enabled.
     * On Android 8.0 and above, also reports false if any notification channel is disabled.
     */
    public boolean checkNotificationsEnabled(Context context) {
        boolean areNotificationsEnabled = false;
        try {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(
                            Context.NOTIFICATION_SERVICE);

            // Below Android 7.0 (API 24) there is no areNotificationsEnabled call, so
            // notifications are taken as enabled.
            areNotificationsEnabled =
                    android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N
                            || notificationManager.areNotificationsEnabled();

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // A single channel with importance 0 is enough to report false even when the
                // app-level switch is on. The loop stops at the first such channel.
                for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
                    if (channel.getImportance() == 0) { //NotificationManager.IMPORTANCE_NONE
                        OpenpathLogging.d(channel.getName() + " channel importance set to NONE");
                        areNotificationsEnabled = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception reports notifications as disabled.
            areNotificationsEnabled = false;
            OpenpathLogging.e("cannot check notifications status", e);
        }
        OpenpathLogging.d("areNotificationsEnabled " + areNotificationsEnabled);

        return areNotificationsEnabled;
    }

    /**
     * check bluetooth permission
     */
    public boolean checkBluetoothPermission(Context context) {
        OpenpathLogging.v("checking Bluetooth permission");
        // Android 12 (API 31, S) and later check BLUETOOTH_SCAN, while older versions check
        // ACCESS_FINE_LOCATION.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                isPermissionGranted(context, Manifest.permission.BLUETOOTH_SCAN) :
                isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
