package com.norvevik.mobileaccesscore;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Entry point of the SDK for the app. init starts and binds OpenpathForegroundService; every later
 * call is handed to the running service (calls made before it is bound wait for it), and the
 * service reports back through the OpenpathEventHandler given to init.
 */
public class OpenpathMobileAccessCore {
    private static OpenpathMobileAccessCore instance;

    private Context context;
    private OpenpathEventHandler eventHandler;
    private OpenpathSdkEventHandler sdkEventHandler;
    private OpenpathForegroundService service;
    private final ArrayList<Runnable> pendingCalls = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean bound = false;

    /** Callbacks of the SDK to the app. */
    public interface OpenpathEventHandler {
        void onInit();

        void onAudioDeviceStatusChanged(OpenpathAudioDeviceStatus status);

        void onBatteryOptimizationStatusChanged(boolean isOptimized);

        void onBluetoothError(OpenpathResponse openpathResponse);

        void onBluetoothStatusChanged(OpenpathBluetoothStatus bluetoothStatus);

        void onEvent(JSONObject json);

        void onFeedbackResponse(OpenpathResponse openpathResponse);

        void onInternetStatusChanged(boolean isConnected);

        void onItemStatesUpdated(OpenpathItemState openpathItemState);

        void onItemUnlockRequest(String itemType, int itemId, String connectionType);

        void onItemsSet(ArrayList<OpenpathItem> items, ArrayList<OpenpathOrderingItem> orderingItems,
                ArrayList<OpenpathCamera> cameras);

        void onItemsUpdated(ArrayList<OpenpathItem> items);

        void onLocationStatusChanged(OpenpathLocationStatus locationStatus);

        void onLockdownPlansSet(ArrayList<OpenpathLockdownPlan> lockdownPlans);

        void onNotificationActionClicked(String action);

        void onNotificationStatusChanged(OpenpathNotificationStatus notificationStatus);

        void onOverrideResponse(OpenpathRequestResponse openpathRequestResponse);

        void onProvisionResponse(OpenpathProvisionResponse provisionResponse);

        void onRevertLockdownPlanResponse(OpenpathRequestResponse openpathRequestResponse);

        void onRevertResponse(OpenpathRequestResponse openpathRequestResponse);

        void onSoundStatusChanged(OpenpathSoundStatus soundStatus);

        void onSwitchUserResponse(OpenpathSwitchUserResponse switchUserResponse);

        void onSyncUserResponse(OpenpathSyncUserResponse syncUserResponse);

        void onTriggerLockdownPlanResponse(OpenpathRequestResponse openpathRequestResponse);

        void onUnlockResponse(OpenpathRequestResponse openpathRequestResponse);

        void onUnprovisionResponse(OpenpathUnprovisionResponse openpathUnprovisionResponse);

        void onUserSettingsSet(OpenpathUserSettings openpathUserSettings);
    }

    /** Analytics hooks of the SDK, for an app that forwards them to its analytics. */
    public interface OpenpathSdkEventHandler {
        void onSdkEvent(String eventName, Bundle bundle);

        void setUserProperty(String key, String value);
    }

    public static synchronized OpenpathMobileAccessCore getInstance() {
        if (instance == null) {
            instance = new OpenpathMobileAccessCore();
        }
        return instance;
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder carries no methods; the service publishes itself in its static instance.
            attach(OpenpathForegroundService.instance);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private void attach(OpenpathForegroundService runningService) {
        if (runningService == null) {
            return;
        }
        service = runningService;
        service.eventHandler = eventHandler;
        if (sdkEventHandler != null) {
            service.setSdkEventHandler(sdkEventHandler);
        }
        ArrayList<Runnable> calls;
        synchronized (pendingCalls) {
            calls = new ArrayList<>(pendingCalls);
            pendingCalls.clear();
        }
        if (eventHandler != null) {
            eventHandler.onInit();
        }
        for (Runnable call : calls) {
            call.run();
        }
    }

    /** Runs the call now when the service is attached, else once it is. */
    private void whenReady(Runnable call) {
        synchronized (pendingCalls) {
            if (service == null) {
                pendingCalls.add(call);
                return;
            }
        }
        call.run();
    }

    /**
     * Starts the service and binds to it; handler receives onInit once the service is running.
     */
    public void init(Application application, OpenpathEventHandler handler) {
        this.context = application.getApplicationContext();
        this.eventHandler = handler;
        if (service != null) {
            attach(service);
            return;
        }
        Intent intent = new Intent(context, OpenpathForegroundService.class);
        context.startService(intent);
        if (!bound) {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void setSdkEventHandler(OpenpathSdkEventHandler handler) {
        this.sdkEventHandler = handler;
        if (service != null) {
            service.setSdkEventHandler(handler);
        }
    }

    /**
     * Provisions the user of the setup token (a JWT naming userOpal and heliumEndpoint): the
     * service validates it with the server, registers this phone and stores the user's
     * credentials. The result comes in onProvisionResponse.
     */
    public void provision(String appName, String token) {
        whenReady(() -> {
            service.getSharedPreferences(OpenpathForegroundService.prefsName, Context.MODE_PRIVATE)
                    .edit().putString("app-name", appName).apply();
            service.bleHandler.post(service.new ProvisionTask(token));
        });
    }

    /**
     * Removes the user from this phone (null: every user); the result comes in
     * onUnprovisionResponse.
     */
    public void unprovision(String userOpal) {
        whenReady(() -> service.bleHandler.post(() ->
                service.unprovisionUser(LogoutReason.USER_INITIATED_LOGOUT.code(), userOpal)));
    }

    /** Makes userOpal the active user; the result comes in onSwitchUserResponse. */
    public void switchUser(String userOpal) {
        whenReady(() -> service.mainHandler.post(() -> service.switchUser(userOpal)));
    }

    /** Reloads the items and settings of the active user from the stored data. */
    public void softRefresh() {
        whenReady(() -> service.mainHandler.post(() -> service.softRefresh()));
    }

    /** Syncs the active user with the server; the result comes in onSyncUserResponse. */
    public void syncUser() {
        whenReady(() -> service.scheduleTask(SettingsRefreshMode.REGULAR));
    }

    /**
     * Unlocks an item ("entry" or "reader") from the app; the request goes out over Bluetooth,
     * Wi-Fi and the cloud at once and the first answer comes in onUnlockResponse. timeout is in
     * milliseconds.
     */
    public void unlock(String itemType, int itemId, int requestId, int timeout) {
        whenReady(() -> service.mainHandler.post(() -> {
            if ("reader".equals(itemType)) {
                service.batchUnlockReader(itemId, requestId, UnlockType.IN_APP.type(), timeout);
            } else {
                service.batchUnlockEntry(itemId, requestId, UnlockType.IN_APP.type(), timeout);
            }
        }));
    }

    /** Sends a feedback report with the SDK logs; the result comes in onFeedbackResponse. */
    public void sendFeedback(String subject, String message, String messageJson) {
        whenReady(() -> service.bleHandler.post(service.new FeedbackSender(subject, message, messageJson)));
    }

    /** The active user, also before the service runs (from the stored preferences). */
    public String getUserOpal() {
        if (service != null && service.activeUser != null) {
            return service.activeUser;
        }
        if (context == null) {
            return null;
        }
        String opal = context.getSharedPreferences(OpenpathForegroundService.prefsName, Context.MODE_PRIVATE)
                .getString("activeUserOpal", "");
        return opal.isEmpty() ? null : opal;
    }

    private static String[] androidPermissions(Permission permission) {
        switch (permission) {
            case LOCATION:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case BACKGROUND_LOCATION:
                return Build.VERSION.SDK_INT >= 29
                        ? new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION} : new String[0];
            case MICROPHONE:
                return new String[]{Manifest.permission.RECORD_AUDIO};
            case BLUETOOTH:
                return Build.VERSION.SDK_INT >= 31
                        ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                        : new String[0];
            case NOTIFICATION:
                return Build.VERSION.SDK_INT >= 33
                        ? new String[]{Manifest.permission.POST_NOTIFICATIONS} : new String[0];
            default:
                return new String[0];
        }
    }

    /**
     * One status per permission the SDK uses: 1 when granted (or not needed on this Android
     * version), -1 when not granted.
     */
    public ArrayList<OpenpathAuthorizationStatus> getAuthorizationStatuses() {
        ArrayList<OpenpathAuthorizationStatus> statuses = new ArrayList<>();
        for (Permission permission : Permission.values()) {
            if (permission == Permission.UNSUPPORTED) {
                continue;
            }
            int status = 1;
            for (String name : androidPermissions(permission)) {
                if (context == null || ContextCompat.checkSelfPermission(context, name) != PackageManager.PERMISSION_GRANTED) {
                    status = -1;
                }
            }
            statuses.add(new OpenpathAuthorizationStatus(permission.name().toLowerCase(java.util.Locale.US), status));
        }
        return statuses;
    }

    /** Asks the user for the permission named by type (see Permission). */
    public void requestAuthorization(Activity activity, String type) {
        String[] names = androidPermissions(Permission.stringToPermission(type));
        if (names.length > 0) {
            ActivityCompat.requestPermissions(activity, names, Permission.stringToPermission(type).ordinal() + 1);
        }
    }
}
