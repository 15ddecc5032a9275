/*
 * Processes API responses for a foreground Android service that sends access-control requests,
 * such as unlocks, and stores per-user settings. Each ApiRequest belongs to a RequestBatch that
 * shares its requestId, and requestBatches maps that id to the batch. handleApiResponse records
 * each response under the service lock and then the batch lock. Once a batch is finished, it drops
 * the batch and its requests, then reports one combined result to the SDK event handler, the event
 * handler and the unlock error or success hooks. applyUserSettings parses settings JSON, keeps it
 * in memory, saves it to shared preferences keyed by the active user and then notifies the
 * service.
 */
package com.norvevik.mobileaccesscore;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.format.Time;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import com.norvevik.mobileaccesscore.helium.CloudKey;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class OpenpathForegroundService extends Service {

    /**
     * Shared-preferences file name that applyUserSettings writes to, so it must be assigned before
     * any settings are applied.
     */
    public static String storePreferenceFile;

    public KpiTracker eventLogger;
    public String environment;

    public HandlerThread alarmThread;
    public HandlerThread callbackThread;
    public HandlerThread bleThread;

    public Handler ioHandler;
    public Runnable pendingTask;

    public OpenpathMobileAccessCore.OpenpathEventHandler eventHandler;
    public OpenpathMobileAccessCore.OpenpathSdkEventHandler sdkEventHandler;

    public CredentialStore certificateStore;
    public ItemStore itemStore;
    public BleReaderManager readerManager;

    public boolean running = false;

    public LocalBinder binder = new LocalBinder();

    /**
     * Appended to the preference key in applyUserSettings and passed to extractOrgId and the
     * credential store, so it identifies whose data is read or written.
     */
    public String activeUser = null;

    public SparseIntArray acuIdByReaderId = new SparseIntArray();

    public SparseBooleanArray entryEnabled = new SparseBooleanArray();

    public OpenpathUserSettings storeUserSettings = null;

    public boolean hasPendingSync = false;
    /**
     * When true, handleApiResponse suppresses the unlock error display, and the flag is also
     * passed into the KPI response bundle.
     */
    public boolean activityPaused = false;

    public HashMap<Integer, ApiRequest> pendingRequests = new HashMap<>();
    /**
     * Keyed by requestId. An entry is removed as soon as its batch finishes, so later responses
     * for that id find no batch and are only logged.
     */
    public HashMap<Integer, RequestBatch> requestBatches = new HashMap<>();

    public Runnable deferredTask = () -> {
    };

    /**
     * Every broadcast this receiver gets is forwarded to handleStateChange, whatever the intent's
     * action or extras.
     */
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            OpenpathForegroundService service = OpenpathForegroundService.this;
            service.handleStateChange();
        }
    };

    public ServiceListener serviceListener = new ServiceListener() {};

    public Runnable followUpTask = () -> {
    };

    /**
     * One of the only two request types handleApiResponse accepts, since it casts any request that
     * is not a FormApiRequest to this class to read the endpoint.
     */
    public final class JsonApiRequest extends ApiRequest {
        public String method;
        public String endpoint;
        public JSONObject body;

        public JsonApiRequest(int requestId, int index) {
            super(requestId, index);
        }
    }

    public class FormApiRequest extends ApiRequest {
        public String endpoint;
        public HashMap<String, String> params;
        public String method;

        public FormApiRequest(int requestId, int index) {
            super(requestId, index);
        }
    }

    /**
     * Groups the requests sent for one user action, and lock guards the statusCode and errorCode
     * updates made while responses arrive.
     */
    public final class RequestBatch {
        public final Object lock = new Object();
        public ArrayList<ApiRequest> requests = new ArrayList<>();
        public int requestId;
        public String unlockType;
        public String itemType;
        public int itemId;

        public RequestBatch(int requestId, String unlockType, String itemType, int itemId) {
            this.requestId = requestId;
            this.unlockType = unlockType;
            this.itemType = itemType;
            this.itemId = itemId;
        }
    }

    /**
     * A statusCode of 0 means no response has been recorded yet, and handleApiResponse uses this
     * to decide whether the whole batch has finished.
     */
    public class ApiRequest {
        public Runnable runnable;
        public int requestId;
        public int index;
        public boolean pending;
        public int errorCode;
        public int statusCode;

        public ApiRequest(int requestId, int index) {
            this.requestId = requestId;
            this.index = index;
            pending = true;
            errorCode = 0;
            statusCode = 0;
        }
    }

    /**
     * Records one response and, once its batch is finished, sends a single combined result. The
     * batch finishes on a final result or when every request has a nonzero statusCode. The
     * reported errorCode may come from another request in the batch, while statusCode always comes
     * from this response.
     */
    public static void handleApiResponse(OpenpathForegroundService service, ApiRequest request, String channel,
            int statusCode, String responseBody) {
        synchronized (service) {
            String endpoint;
            if (request instanceof FormApiRequest) {
                endpoint = ((FormApiRequest) request).endpoint;
            } else {
                endpoint = ((JsonApiRequest) request).endpoint;
            }
            int errorCode = parseErrorCode(responseBody);
            service.addLogEntry("**" + channel + " api " + endpoint + " finished with response " + statusCode + " "
                    + errorCode + " **");
            OpenpathLogging.v(channel + " api for request " + request.requestId + " response finished with "
                    + statusCode + " " + errorCode);
            // Without a batch, because it was never registered or already finished, the response
            // is only logged.
            RequestBatch batch = service.requestBatches.get(request.requestId);
            if (batch != null) {
                synchronized (batch.lock) {
                    // these results end the batch without waiting for the other requests
                    boolean isFinalResponse = statusCode == 200 || errorCode == 476 || errorCode == 492
                            || errorCode == 474 || errorCode == 486 || errorCode == 487;
                    // These are stored before the scan below so that this request counts as
                    // finished.
                    request.statusCode = statusCode;
                    request.errorCode = errorCode;
                    System.currentTimeMillis();
                    // Example: in a two-request batch, if the first returns 500 with error 480,
                    // that is not final and the second still has statusCode 0, so nothing is sent
                    // yet.
                    boolean allFinished = true;
                    for (ApiRequest other : batch.requests) {
                        if (other.statusCode == 0) {
                            allFinished = false;
                        }
                    }
                    if (isFinalResponse || allFinished) {
                        OpenpathLogging.d("batch api finished for request " + request.requestId
                                + ", sending event to js");
                        // prefer the first error of the batch that is neither -1 nor 473
                        if (errorCode == -1 || errorCode == 473) {
                            for (ApiRequest other : batch.requests) {
                                int otherError = other.errorCode;
                                if (otherError != -1 && otherError != 473) {
                                    errorCode = otherError;
                                    break;
                                }
                            }
                        }
                        // True only when every request in the batch has errorCode -1.
                        boolean noneSent = true;
                        for (ApiRequest other : batch.requests) {
                            if (other.errorCode != -1) {
                                noneSent = false;
                            }
                        }
                        // True when every error is -1 or 473 but at least one is not -1. A batch
                        // where all errors are -1 leaves this false.
                        boolean allUnavailable;
                        if (!noneSent) {
                            allUnavailable = true;
                            for (ApiRequest other : batch.requests) {
                                int otherError = other.errorCode;
                                if (otherError != -1 && otherError != 473) {
                                    allUnavailable = false;
                                }
                            }
                        } else {
                            allUnavailable = false;
                        }
                        // An unlock batch where every request failed with -1 or 473, and not all
                        // with -1, is not treated as an unlock. Because no other endpoint test
                        // matches "unlock", the event handler then gets no callback.
                        boolean isUnlock = (endpoint.endsWith("/unlock") || endpoint.equals("unlock"))
                                && !allUnavailable;
                        // The batch and its requests are dropped before any callbacks run, so a
                        // late response for the same requestId is ignored.
                        service.requestBatches.remove(Integer.valueOf(request.requestId));
                        for (ApiRequest other : batch.requests) {
                            service.removeRequest(other);
                        }
                        // The SDK event is sent only when the unlock type passes SdkLogFilter, a
                        // KPI tracker exists and the SDK_FIREBASE_LOGS flag is on.
                        if (SdkLogFilter.isLoggable(batch.unlockType) && service.sdkEventHandler != null) {
                            KpiTracker tracker = service.eventLogger;
                            if (tracker != null) {
                                Bundle bundle = tracker.buildResponseBundle(batch, channel, service.activityPaused,
                                        statusCode, errorCode);
                                String eventName;
                                if (statusCode == 200) {
                                    eventName = "sdk_unlock_response";
                                } else {
                                    eventName = "sdk_unlock_response_error";
                                }
                                if (service.sdkEventHandler == null) {
                                    OpenpathLogging.d("sdk event handler is null");
                                } else if (FeatureFlag.SDK_FIREBASE_LOGS.isEnabled()) {
                                    OpenpathLogging.v("sending SDK event " + eventName);
                                    service.sdkEventHandler.onSdkEvent(eventName, bundle);
                                }
                            }
                        }
                        if (service.eventHandler != null) {
                            OpenpathLogging.v("sending response to js " + noneSent + " " + allUnavailable);
                            // Connectivity is read once and feeds both the titles and descriptions
                            // and the error details.
                            boolean connected = service.hasConnectivity();
                            // Each message, title and description is built twice, once with the
                            // flag false and once with it true, so the receiver gets both
                            // variants.
                            OpenpathRequestResponse response = new OpenpathRequestResponse(request.requestId,
                                    statusCode, errorCode, batch.itemId, batch.itemType,
                                    ErrorMessages.errorMessage(service.getApplicationContext(), errorCode, false),
                                    ErrorMessages.errorMessage(service.getApplicationContext(), errorCode, true),
                                    ErrorMessages.errorTitle(service.getApplicationContext(), batch.unlockType,
                                            connected, false, errorCode),
                                    ErrorMessages.errorTitle(service.getApplicationContext(), batch.unlockType,
                                            connected, true, errorCode),
                                    ErrorMessages.errorDescription(service.getApplicationContext(), batch.unlockType,
                                            connected, false, errorCode),
                                    ErrorMessages.errorDescription(service.getApplicationContext(), batch.unlockType,
                                            connected, true, errorCode),
                                    ErrorMessages.errorDetails(errorCode, Boolean.valueOf(connected)));
                            // Routing is by endpoint name. Unlock goes to onOverrideResponse when
                            // unlockType is "override" and to onUnlockResponse otherwise. Each
                            // routed branch also calls readerManager.onCommandResponse, while
                            // unmatched endpoints get neither call.
                            if (isUnlock) {
                                service.readerManager.onCommandResponse();
                                String unlockType = batch.unlockType;
                                if (unlockType != null && unlockType.equals("override")) {
                                    service.eventHandler.onOverrideResponse(response);
                                } else {
                                    service.eventHandler.onUnlockResponse(response);
                                }
                            } else if (!endpoint.equals("revert_state") && !endpoint.endsWith("/revertState")) {
                                // The trigger branch matches "triggerLockdownPlan" or a path such
                                // as "/lockdownPlans/7/trigger". The nested test matches the
                                // revert forms the same way.
                                if (!endpoint.equals("triggerLockdownPlan")
                                        && (!endpoint.startsWith("/lockdownPlans") || !endpoint.endsWith("trigger"))) {
                                    if (endpoint.equals("revertLockdownPlan")
                                            || endpoint.startsWith("/lockdownPlans") && endpoint.endsWith("revert")) {
                                        service.readerManager.onCommandResponse();
                                        service.eventHandler.onRevertLockdownPlanResponse(response);
                                    }
                                } else {
                                    service.readerManager.onCommandResponse();
                                    service.eventHandler.onTriggerLockdownPlanResponse(response);
                                }
                            } else {
                                service.readerManager.onCommandResponse();
                                service.eventHandler.onRevertResponse(response);
                            }
                        }
                        // The error is shown only for a failed unlock while the activity is not
                        // paused and shouldShowUnlockError allows it for this batch.
                        if (statusCode != 200 && batch.unlockType != null && isUnlock && !service.activityPaused
                                && service.shouldShowUnlockError(batch)) {
                            service.showUnlockError(batch.unlockType, errorCode);
                        }
                        // The success hook runs only for touch or auto unlocks in the "dev"
                        // environment or when extractOrgId returns "302". environment must be
                        // non-null whenever a 200 response arrives for a typed batch.
                        if (statusCode == 200 && batch.unlockType != null
                                && (service.environment.equals("dev") || extractOrgId(service.activeUser).equals("302"))
                                && (batch.unlockType.equals("touch") || batch.unlockType.equals("auto"))) {
                            service.onUnlockSuccess(batch.unlockType);
                        }
                    }
                }
            }
        }
    }

    /**
     * A missing "user" object or any other parse failure is logged, and nothing is stored or
     * notified. Missing flags default to false.
     */
    public static void applyUserSettings(OpenpathForegroundService service, JSONObject object) {
        OpenpathUserSettings settings;
        try {
            JSONObject user = object.getJSONObject("user");
            boolean hasRemoteUnlock = user.optBoolean("hasRemoteUnlock", false);
            boolean isOverrideAllowed = user.optBoolean("isOverrideAllowed", false);
            JSONArray array = object.optJSONArray("cloudKeyCredentials");
            ArrayList<CloudKey> cloudKeys = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Entries that parseCloudKey returns as null are skipped, so the list holds
                    // only parsed keys.
                    CloudKey key = KpiTracker.parseCloudKey(array.getJSONObject(i));
                    if (key != null) {
                        cloudKeys.add(key);
                    }
                }
            }
            settings = new OpenpathUserSettings(hasRemoteUnlock, isOverrideAllowed, cloudKeys);
        } catch (Exception e) {
            OpenpathLogging.e("got error parsing user settings", e);
            settings = null;
        }
        if (settings != null) {
            service.storeUserSettings = settings;
            Context applicationContext = service.getApplicationContext();
            String prefsName = storePreferenceFile;
            String user = service.activeUser;
            OpenpathLogging.d("setUserSettings " + user);
            // Mode 0 is Context.MODE_PRIVATE. For example, with activeUser "u1" the key is
            // "op-user-settings" + "u1". apply() writes asynchronously, so the in-memory copy set
            // above is current first.
            applicationContext.getSharedPreferences(prefsName, 0).edit()
                    .putString("op-user-settings" + user, settings.toJson().toString()).apply();
            // Called after both the field and the preference edit are updated, so the listener
            // sees the new settings.
            service.onUserSettingsUpdated();
        }
    }

    /**
     * Removes both Telmetia entries of the active user. Any exception is logged and swallowed, and
     * if the first removal throws, the second one is skipped.
     */
    public static void clearTelmetiaData(OpenpathForegroundService service) {
        try {
            CredentialStore store = service.certificateStore;
            String user = service.activeUser;
            store.removeForUser(user, "op-telmetia-credentials");
            store.removeForUser(user, "op-telmetia-payloads");
        } catch (Exception e) {
            OpenpathLogging.e("got exception clearing Telmetia data for user", e);
        }
    }

    /**
     * Returns the device's default zone ID. It uses ZoneId on API level 26 and above and the older
     * Time class below that. Any exception yields the literal "unknown timezone" instead of
     * propagating.
     */
    public static String getCurrentTimezone() {
        String timezone;
        try {
            timezone = Build.VERSION.SDK_INT >= 26 ? ZoneId.systemDefault().toString() : Time.getCurrentTimezone();
        } catch (Exception e) {
            OpenpathLogging.e("got error getting timezone " + e.getMessage());
            timezone = "unknown timezone";
        }
        return timezone;
    }
}
