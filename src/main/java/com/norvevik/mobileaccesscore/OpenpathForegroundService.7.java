package com.norvevik.mobileaccesscore;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Foreground service that keeps the Openpath items, reader state and MQTT credentials of the active user.
 */
public class OpenpathForegroundService extends Service {
    public static String prefsName;
    public static String foregroundChannelId;
    public static int foregroundNotificationId;
    public static String alertChannelId;
    public CloudApiClient apiClient;
    public NotificationActions accessState;
    public UdpServer connectionMonitor;
    public String heliumEndpoint;
    public HandlerThread handlerThread;
    public Handler mainHandler;
    public Handler bleHandler;
    public Handler ioHandler;
    public Runnable pendingTask;
    public OpenpathMobileAccessCore.OpenpathEventHandler eventHandler;
    public OpenpathMobileAccessCore.OpenpathSdkEventHandler sdkEventHandler;
    public OpenpathLogging logger;
    public CredentialStore certificateStore;
    public MqttConnectionManager mqttClient;
    public BleReaderManager readerManager;
    public ScanWorker motionDetector;
    public LinkedList<String> pendingTopics;
    public KpiTracker eventLogger;
    public ProximityTokenProvider commandRouter;
    public int rssiThreshold = -80;
    public int disconnectRssi = -95;
    public String activeUser = null;
    public SparseArray<String> readerNames = new SparseArray<>();
    public SparseArray<String> cameraNames = new SparseArray<>();
    public SparseIntArray acuIdByReaderId = new SparseIntArray();
    public SparseArray<ArrayList<Integer>> readerEntryIds = new SparseArray<>();
    public SparseBooleanArray entryEnabled = new SparseBooleanArray();
    public ArrayList<Integer> entryIds = new ArrayList<>();
    public SparseArray<String> entryNames = new SparseArray<>();
    public SparseArray<String> entryDescriptions = new SparseArray<>();
    public SparseIntArray entryAcuIds = new SparseIntArray();
    public SparseArray<String> entryStates = new SparseArray<>();
    public SparseArray<String> entryColors = new SparseArray<>();
    public SparseArray<String> accessRestrictions = new SparseArray<>();
    public SparseArray<ArrayList<Integer>> entryAllowedIds = new SparseArray<>();
    public SparseArray<ArrayList<Integer>> readerGroups = new SparseArray<>();
    public String lastCommand = "";
    public String lastEndpoint = "";
    public OpenpathUserSettings userSettings = null;
    public ArrayList<OpenpathItem> items = new ArrayList<>();
    public ArrayList<OpenpathOrderingItem> orderingItems = new ArrayList<>();
    public SparseArray<JSONObject> acuTokens = new SparseArray<>();
    public SparseArray<JSONObject> readerCache = new SparseArray<>();
    public int retryCount = 0;
    public long awsValidTime = 0L;
    public boolean hasPendingSync = false;
    public boolean bleFixPending = false;
    public long lastMotionTime = 0L;
    public boolean activityPaused = false;
    public boolean serviceStopping = false;
    public HashMap<Integer, PendingRequest> wifiRequests = new HashMap<>();
    public HashMap<Integer, String> readerUserMap = new HashMap<>();
    public long lastUnlockTimestamp = 0L;
    public ServiceCallback serviceCallback = new ServiceCallback() {};
    // Runs when a credentials refresh has not completed within the backoff time.
    public Runnable locationUpdateCallback = this::scheduleMqttRefresh;
    public boolean isFetchingConfigs = false;
    public final Object stateLock = new Object();
    /**
     * Kept as one instance so the same reference can be passed to removeCallbacks.
     */
    public Runnable itemsReloadTask = this::reloadItems;

    /**
     * String.compareTo is case-sensitive, so "Zeta" sorts before "alpha". A null name throws.
     */
    public final class ItemNameComparator implements Comparator<OpenpathItem> {
        @Override
        public final int compare(OpenpathItem openpathItem, OpenpathItem openpathItem2) {
            return openpathItem.name.compareTo(openpathItem2.name);
        }
    }

    /**
     * Shows the ongoing notification, enters the foreground and arms the repeating alarm. It runs
     * only with a user id, when isStopWithTask() is false and serviceStopping is still false.
     */
    public final void showForegroundNotification() {
        if (!hasUserId() || isStopWithTask() || serviceStopping)
            return;

        // Set before anything below can fail, so a later call returns early even when
        // startForeground throws.
        serviceStopping = true;
        eventLogger.incrementReadWriteUserDataCount();
        Intent intent = new Intent();
        String packageName = getPackageName();
        PackageManager packageManager = getPackageManager();
        Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(packageName);
        ComponentName componentName = launchIntentForPackage.getComponent();
        intent.setClassName(packageName, componentName.getClassName());
        PendingIntent activity = PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = new Notification.Builder(getApplicationContext())
                .setContentTitle(getString(R.string.op_foreground_service_content_title))
                .setContentText(FeatureFlag.FOREGROUND_SERVICE_ACTION_BUTTONS.isEnabled() ? getString(R.string.op_foreground_service_content_text) : "Tap to open")
                .setSmallIcon(R.drawable.ic_notification_icon_trans);

        PendingIntent contentIntent;
        if (FeatureFlag.FOREGROUND_SERVICE_ACTION_BUTTONS.isEnabled()) {
            NotificationAction notificationAction = NotificationAction.DISABLE_SERVICE;
            Intent broadcastIntent = new Intent(notificationAction.getIntentFilter());
            broadcastIntent.putExtra("action", notificationAction.getActionType());
            // With SINGLE_TOP, an activity already at the top receives this intent through
            // onNewIntent instead of being recreated, and the "action" extra arrives there.
            broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            if (notificationAction.equals(NotificationAction.DISABLE_SERVICE)) {
                String launchPackageName = getPackageName();
                Intent intent8 = getPackageManager().getLaunchIntentForPackage(launchPackageName);
                ComponentName componentName3 = intent8.getComponent();
                broadcastIntent.setClassName(launchPackageName, componentName3.getClassName());
                // PendingIntent matching ignores extras. The action from getIntentFilter() is what
                // keeps this intent apart from activity, which uses the same request code 0.
                contentIntent = PendingIntent.getActivity(
                        this,
                        0,
                        broadcastIntent,
                        PendingIntent.FLAG_IMMUTABLE);
            } else {
                int ordinal = notificationAction.ordinal();
                contentIntent = PendingIntent.getBroadcast(getApplicationContext(), ordinal, broadcastIntent, PendingIntent.FLAG_IMMUTABLE);
            }
        } else {
            contentIntent = activity;
        }

        builder.setContentIntent(contentIntent)
                .setPriority(Notification.PRIORITY_MIN)
                .setOngoing(true);

        // Both buttons are added only when the flag is on and accessState is non-null. Otherwise
        // the notification has no buttons.
        if (FeatureFlag.FOREGROUND_SERVICE_ACTION_BUTTONS.isEnabled()) {
            if (accessState != null) {
                String arg0 = getString(R.string.op_foreground_service_learn_more_button);
                Notification.Action learnMoreBtn = accessState.createAction(getApplicationContext(),
                        R.drawable.ic_notification_icon_trans,
                        arg0);
                builder.addAction(learnMoreBtn);
                Notification.Action openAppBtn = new Notification.Action.Builder(
                        R.drawable.ic_notification_icon_trans,
                        getString(R.string.op_foreground_service_open_app_button), activity)
                        .build();
                builder.addAction(openAppBtn);
            }
        }

        // From API 26 a notification without a channel is not shown.
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(foregroundChannelId);
        }
        Notification notification = builder.build();

        // A failure to enter the foreground is only logged. The alarm below is still set.
        try {
            startForeground(foregroundNotificationId, notification);
        } catch (Exception e) {
            OpenpathLogging.e("got error starting foreground service " + e.getMessage());
        }

        AlarmManager alarmManager2 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager2 != null) {
            Intent intent2 = new Intent(this, OpenpathAlarmReceiver.class);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            // Request code 1 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call,
            // which lets cancel() below match it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent2, flags);
            long timeMillis = System.currentTimeMillis();
            // Clears any alarm left by an earlier call, so the schedule restarts from now.
            alarmManager2.cancel(pendingIntent);
            // Type 0 is RTC_WAKEUP. The first alarm comes about 15 minutes (900,000 ms) from now,
            // then every 900,000 ms. It is inexact, so the system may shift it to batch with other
            // alarms.
            alarmManager2.setInexactRepeating(0, timeMillis + (15 * 60000), (15 * 60000), pendingIntent);
        }

        OpenpathLogging.v("start foreground");
    }

    public final void onActivityResume() {
        OpenpathLogging.v("activity resume " + activityPaused);
        Runnable task = this.pendingTask;
        if (task != null) {
            mainHandler.removeCallbacks(task);
        }
        // Any queued refresh is cancelled first, so rapid resumes collapse into one run 250 ms
        // after the last. While activityPaused is set, the queued run is dropped and nothing
        // replaces it.
        if (!activityPaused) {
            Runnable resumeTask = this.pendingTask = this::refreshShadowState;
            mainHandler.postDelayed(resumeTask, 250L);
        }
    }

    public final void signTermsOfUse(int orgId) {
        String userId = AccessPreferences.getUserId(this, prefsName, activeUser);
        TermsOfUse current = AccessPreferences.getTermsOfUse(this, orgId, prefsName);
        // Signing with no stored terms for orgId throws instead of returning.
        if (current == null) {
            OpenpathLogging.e("signTermsOfUse called without a current terms of use ID");
            throw new RuntimeException("Tried to sign non-existent terms of use");
        }
        // The signature is stored locally as unsynced before the request, so it survives a failed
        // or non-2xx call. Only a 2xx status marks it synced.
        TermsOfUse signed = new TermsOfUse(current.id, new Date(), false, current.version, current.url);
        AccessPreferences.saveTermsOfUse(this, prefsName, orgId, signed);
        try {
            int termsId = current.id;
            int statusCode = apiClient.signTermsOfUse(orgId, userId, getUserApiToken(activeUser), termsId).statusCode;
            if (statusCode >= 200 && statusCode < 300) {
                // The server accepted the signature, so store it as synced.
                AccessPreferences.saveTermsOfUse(this, prefsName, orgId, new TermsOfUse(signed.id, signed.signedAt, true, signed.version, signed.url));
            }
        } catch (Exception e) {
            OpenpathLogging.e("Failed to inform server of signed terms of use", e);
            AccessPreferences.saveTermsOfUse(this, prefsName, orgId, new TermsOfUse(signed.id, signed.signedAt, false, signed.version, signed.url));
        }
    }

    /**
     * Ends a refresh cycle: clears the timeout and the retry count, then either checks credentials
     * at once when bleFixPending is set or schedules the next refresh awsValidTime ms later. The
     * flag is cleared on both paths.
     */
    public final void resetMqttRefreshState() {
        OpenpathLogging.v("refreshed mqtt credentials " + bleFixPending);
        mainHandler.removeCallbacks(locationUpdateCallback);
        retryCount = 0;
        hasPendingSync = false;
        if (!bleFixPending) {
            // This posts a new Runnable on every call, not locationUpdateCallback, so the
            // removeCallbacks call above never cancels it, and a later reset adds another pending
            // refresh beside any still waiting.
            mainHandler.postDelayed(this::scheduleMqttRefresh, awsValidTime);
        } else {
            checkRefreshMqttCredentials();
        }
        bleFixPending = false;
    }

    public final void updateItemsInRange(int readerId) {
        Reader reader = readerManager.getReader(readerId);
        ArrayList<OpenpathItem> itemsChanged = new ArrayList<>();
        if (readerEntryIds.indexOfKey(readerId) >= 0) {
            // Reader-level items exist only for readers with more than one entry, so the reader
            // item is looked up only in that case. Each entry item then takes the reader's
            // inRange.
            if (readerEntryIds.get(readerId).size() > 1) {
                OpenpathItem readerItem = findItem(readerId, "reader");
                if (readerItem != null && readerItem.isInRange != reader.inRange) {
                    readerItem.isInRange = reader.inRange;
                    itemsChanged.add(readerItem);
                }
            }
            for (Integer entryId : readerEntryIds.get(readerId)) {
                OpenpathItem entryItem = findItem(entryId.intValue(), "entry");
                if (entryItem != null && entryItem.isInRange != reader.inRange) {
                    entryItem.isInRange = reader.inRange;
                    itemsChanged.add(entryItem);
                }
            }
        }
        // Only items whose isInRange actually changed are sent. Nothing is sent when none changed
        // or no handler is set.
        if (itemsChanged.size() > 0 && eventHandler != null) {
            OpenpathLogging.v("update items in range");
            eventLogger.incrementJavascriptEventCount();
            eventHandler.onItemsUpdated(itemsChanged);
        }
    }

    public final void updateTokens(String json) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            if (jsonObject.has("data")) {
                jsonObject = jsonObject.getJSONObject("data");
            }
            // The "data" wrapper is optional. The ACU id is the last segment of acuOpal parsed as
            // an int. A non-numeric segment throws and is logged below, leaving acuTokens
            // unchanged.
            int acuId = Integer.parseInt(getLastSegment(jsonObject.getString("acuOpal")));
            // Keep the stored token when it has the same issue time.
            if (acuTokens.indexOfKey(acuId) >= 0 && acuTokens.get(acuId).getJSONObject("token").getJSONObject("time")
                    .getDouble("issue") == jsonObject.getJSONObject("token").getJSONObject("time").getDouble("issue")) {
                // Tokens are compared by issue time only, so a payload with the same issue time is
                // dropped even if its other fields differ.
                return;
            }
            acuTokens.put(acuId, jsonObject);
        } catch (Exception e) {
            OpenpathLogging.e("error updating tokens", e);
        }
    }

    public final synchronized void scheduleMqttRefresh() {
        boolean networkConnected = isNetworkConnected();
        boolean stale = certificateStore.isCredentialStale(activeUser);
        OpenpathLogging.v("refresh mqtt credentials " + bleFixPending + " " + networkConnected + " " + !stale);
        // When offline or stale, this returns without posting a timeout and leaves hasPendingSync
        // as it was, so no retry is armed from here.
        if (!networkConnected || stale) {
            return;
        }
        // Only one timeout is kept pending: the earlier one is removed before the new one is
        // posted. If it fires, locationUpdateCallback runs this method again.
        mainHandler.removeCallbacks(locationUpdateCallback);
        hasPendingSync = true;
        // Exponential backoff starting at 30 seconds.
        int backoffMs = (int) Math.pow(2.0, (double) retryCount) * 1000 * 30;
        mainHandler.postDelayed(locationUpdateCallback, backoffMs);
        bleHandler.post(new RefreshCredentialsTask());
    }

    public final void showUnlockNotification(String unlockedBy) {
        // getIdentifier returns 0 when the package has no "ic_notification" mipmap.
        int resId = getResources().getIdentifier("ic_notification", "mipmap", getPackageName());
        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle("Touch (Openpath-Only Notification)")
                .setContentText("Your phone was used to unlock via " + unlockedBy)
                .setSmallIcon(resId)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_DEFAULT);

        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(alertChannelId);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (null != notificationManager) {
            // The fixed id 0 means each unlock replaces the previous notification, so only the
            // latest one is shown.
            notificationManager.cancel(0);
            notificationManager.notify(0, builder.build());
        }
    }

    public final synchronized void refreshShadowState() {
        OpenpathLogging.v("refresh shadow state");
        if (isReady()) {
            // The flag is set while credentials have not expired, so resetMqttRefreshState follows
            // the refresh with checkRefreshMqttCredentials instead of waiting awsValidTime.
            bleFixPending = !isCredentialsExpired();
            scheduleMqttRefresh();
        }
    }

    public final void switchUser(String newUserID) {
        OpenpathLogging.v("switch user to " + newUserID);
        boolean success = false;
        boolean currentUser = getApplicationContext().getSharedPreferences(prefsName, MODE_PRIVATE).getString("activeUserOpal", "").equals(newUserID);
        // A user already active both in preferences and in memory is not reloaded, and the switch
        // counts as successful.
        if (currentUser && newUserID.equals(activeUser)) {
            success = true;
        }
        boolean found = false;
        // userOpals holds a comma-separated list of user ids.
        for (String userId : getApplicationContext().getSharedPreferences(prefsName, MODE_PRIVATE).getString("userOpals", "").split(",")) {
            if (userId.equals(newUserID)) {
                found = true;
                break;
            }
        }
        OpenpathError error = null;
        if (!found) {
            error = OpenpathErrorType.USER_SWITCH_USER_NOT_FOUND_ERROR.toError(getApplicationContext(), null);
        }

        if (error == null && !success) {
            // The previous user's data is cleared before the new user is loaded, so the two never
            // mix.
            clearUserLoadedData();
            loadUser(newUserID);
            refreshTelmetiaRights();
            success = true;
        }

        // With no eventHandler the switch still happens, but neither the result nor the not-found
        // error is reported.
        if (eventHandler != null) {
            eventLogger.incrementJavascriptEventCount();
            OpenpathSwitchUserResponse response;
            if (!success) {
                response = new OpenpathSwitchUserResponse(error);
                response.setUserOpal(newUserID);
            } else {
                response = new OpenpathSwitchUserResponse(newUserID);
                setAnalyticsProperty("op_user_id", getLastSegment(newUserID));
                setAnalyticsProperty("org_id", getPartitionSegment(newUserID));
            }
            eventHandler.onSwitchUserResponse(response);
        }
    }

    public final void updateMqttCredentials(String host) {
        OpenpathLogging.v("update mqtt credentials");
        try {
            // creds must hold at least three strings: access key, secret key and session token, in
            // the order BasicSessionCredentials takes them. Only the listed checked exceptions are
            // caught; runtime exceptions propagate.
            ArrayList<String> creds = (ArrayList) certificateStore.getUserCredentials().get(activeUser);
            if (creds != null) {
                BasicSessionCredentials sessionCreds = new BasicSessionCredentials(creds.get(0), creds.get(1), creds.get(2));
                StaticCredentialsProvider provider = new StaticCredentialsProvider(sessionCreds);
                mqttClient.connect(host, provider);
            } else {
                OpenpathLogging.e("error updating mqtt credentials, user credentials are null");
            }
        } catch (InvalidKeyException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | KeyStoreException | IllegalBlockSizeException | UnrecoverableKeyException | CertificateException | NoSuchProviderException | NoSuchPaddingException | BadPaddingException | IOException e) {
            OpenpathLogging.e("error connecting to mqtt", e);
        }
    }

    /**
     * Builds one "reader" item per reader from getMultiEntryReaderIds(), then one "entry" item per
     * entry id, sorts by name and rebuilds the ordering items. items is replaced first, so a
     * JSONException leaves a partial list and skips buildOrderingItems().
     */
    public final void reloadItems() {
        try {
            items = new ArrayList<>();
            JSONObject readerStatePermissions = buildEntryStatePermissions();
            ArrayList<Integer> readerIds = getMultiEntryReaderIds();
            boolean updateSettings = AccessPreferences.hasVideoSupport(getApplicationContext(), prefsName, activeUser);
            for (Integer readerId : readerIds) {
                int acuId = acuIdByReaderId.get(readerId);
                String readerName = readerNames.get(readerId);
                String cameraName = cameraNames.get(readerId);
                boolean isInRange = readerManager.getReader(readerId) != null && readerManager.getReader(readerId).inRange;
                mqttClient.checkCredentials();
                ArrayList<ArrayList<Integer>> cameraIdLists = new ArrayList<>();
                ArrayList<Integer> readerEntries = readerEntryIds.get(readerId);
                boolean constantOn = false;
                boolean onAnyEntry = false;
                boolean offAnyEntry = false;
                for (Integer entryId : readerEntries) {
                    // An empty state from the cached ACU data falls back to the stored entry
                    // state.
                    String entryState = getEntryState(entryId, readerCache.get(acuId));
                    if (entryState.equals("")) {
                        entryState = entryStates.get(entryId);
                    }
                    // getJSONObject throws when the state name has no key in the permissions
                    // object, which aborts the whole reload.
                    JSONObject state = readerStatePermissions.getJSONObject(entryState);
                    // The flags are read to validate the state entry; their values are not used.
                    if (state != null) {
                        state.getBoolean("isUnlocked");
                        state.getBoolean("isNoAccess");
                        state.getBoolean("allowsRemoteUnlock");
                        state.getBoolean("allowsTouch");
                        state.getBoolean("allowsOverride");
                    }
                    // An entry counts as restricted when it has a non-empty restriction string.
                    // Null or "" means unrestricted.
                    boolean notRestricted = !(accessRestrictions.get(entryId) != null && !accessRestrictions.get(entryId).isEmpty());
                    constantOn &= notRestricted;
                    onAnyEntry &= notRestricted;
                    offAnyEntry &= notRestricted;
                    cameraIdLists.add(entryAllowedIds.get(entryId));
                }

                entryEnabled.get(readerId);
                // The colour comes from the reader's first entry, so the entry list must not be
                // empty.
                String color = entryColors.get(readerEntries.get(0));
                ArrayList<Integer> unifiedIds = new ArrayList<>(Collections.singletonList(readerId));

                // Camera ids are attached only when every entry's list matches and video support
                // is on. The first entry's list is then used.
                boolean hasAllCameras = allCameraIdsMatch(cameraIdLists);
                boolean hasVideoAccess = hasAllCameras && updateSettings;
                OpenpathItem item = new OpenpathItem("reader", readerId.intValue(), acuId,
                        unifiedIds,
                        readerName, cameraName, isInRange, color, constantOn, onAnyEntry, offAnyEntry,
                        hasVideoAccess ? cameraIdLists.get(0) : new ArrayList<>());
                items.add(item);
            }

            for (Integer entryId : entryIds) {
                int acuId = entryAcuIds.get(entryId);
                String displayText = entryNames.get(entryId);
                String imageName = entryDescriptions.get(entryId);
                ArrayList<Integer> readerAssociations = findEntriesForId(entryId);
                boolean isInRange = false;
                // An entry is in range when any one of its readers is in range.
                for (Integer readerId1 : readerAssociations) {
                    if (readerManager.getReader(readerId1) != null && readerManager.getReader(readerId1).inRange) {
                        isInRange = true;
                    }
                    entryEnabled.get(readerId1);
                }

                mqttClient.checkCredentials();
                String globalAccessState = accessRestrictions.get(entryId);
                boolean forceCredentialSwap = globalAccessState != null && !globalAccessState.isEmpty();
                JSONObject readerObject = readerCache.get(acuId);
                String entryState = getEntryState(entryId, readerObject);
                if (!forceCredentialSwap) {
                    isEntryReadyForUnlock(entryId, readerObject).booleanValue();
                }
                if (entryState.equals("")) {
                    entryState = entryStates.get(entryId);
                }
                JSONObject state = readerStatePermissions.getJSONObject(entryState);
                if (state != null) {
                    state.getBoolean("isUnlocked");
                }
                if (state != null) {
                    state.getBoolean("isNoAccess");
                }
                if (state != null) {
                    state.getBoolean("allowsRemoteUnlock");
                }
                if (state != null) {
                    state.getBoolean("allowsTouch");
                }
                if (state != null) {
                    state.getBoolean("allowsOverride");
                }
                String color = entryColors.get(entryId);
                boolean notRestricted = !forceCredentialSwap;
                boolean hasVideoAccess = entryAllowedIds.get(entryId) != null && updateSettings;
                OpenpathItem item = new OpenpathItem("entry", entryId, acuId,
                        readerAssociations,
                        displayText, imageName, isInRange, color, notRestricted, notRestricted, notRestricted,
                        hasVideoAccess ? entryAllowedIds.get(entryId) : new ArrayList<>());
                items.add(item);
            }
            Collections.sort(items, new ItemNameComparator());
            OpenpathLogging.v("reload items");
            buildOrderingItems();
        } catch (JSONException e) {
            OpenpathLogging.e("error reloading items", e);
        }
    }

    public final void loadReaderUserMap() {
        String userList = getSharedPreferences(prefsName, MODE_PRIVATE).getString("userOpals", "");
        String[] userIds = userList.split(",");
        HashMap<Integer, String> map = new HashMap<>();
        for (String userId : userIds) {
            // Skipping empty strings covers an unset preference and doubled commas.
            if (!userId.isEmpty()) {
                // Each user has its own preferences file named prefsName + "-" + userId, holding a
                // comma-separated readerIds list.
                SharedPreferences prefs = getSharedPreferences(prefsName + "-" + userId, MODE_PRIVATE);
                String readerList = prefs.getString("readerIds", "");
                String[] readerIds = readerList.split(",");
                for (String readerId : readerIds) {
                    if (!readerId.isEmpty()) {
                        // A reader listed under several users maps to the last of them in
                        // userOpals order. Integer.parseInt throws on a non-numeric id, and
                        // readerUserMap then keeps its old value because it is assigned only at
                        // the end.
                        map.put(Integer.parseInt(readerId), userId);
                    }
                }
            }
        }
        readerUserMap = map;
    }

    public final void processSoftRefreshQueue() {
        OpenpathLogging.d("removing softRefresh call");
        synchronized (this.stateLock) {
            if (this.pendingTopics != null && this.pendingTopics.size() > 0) {
                this.pendingTopics.removeFirst();
                OpenpathLogging.d("softRefresh queue size " + this.pendingTopics.size());
                boolean hasMoreRequests = this.pendingTopics.size() > 0;
                if (!this.isFetchingConfigs && hasMoreRequests) {
                    // softRefresh is posted rather than called, so it runs on mainHandler after
                    // stateLock is released. No new fetch is started while isFetchingConfigs is
                    // true.
                    mainHandler.post(this::softRefresh);
                }
            }
        }
    }

    public final void reloadUserSettings() {
        try {
            OpenpathUserSettings settings = OpenpathUserSettings.fromJson(AccessPreferences.getUserSettings(getApplicationContext(), prefsName, activeUser));
            // When no settings can be built, the current ones are kept. sendUserSettings runs only
            // when the settings actually change.
            if (settings == null) return;
            if (userSettings == null || !userSettings.equals(settings)) {
                OpenpathLogging.v("user settings have changed");
                userSettings = settings;
                sendUserSettings();
            }
        } catch (Exception e) {
            OpenpathLogging.e("error reloading user", e);
        }
    }

    public final String getOtpCode(int readerId) {
        Reader reader = readerManager.getReader(readerId);
        // A code of zero or below means there is no code, and the method returns null.
        if (reader != null && reader.otpCode > 0) {
            OpenpathLogging.v("reader " + readerId + " otp code is " + reader.getOtpAgeMillis() + "ms old");
            String paddedCode = "" + reader.otpCode;
            // Left-pads to seven digits, so 4821 becomes "0004821". Longer codes are returned
            // unchanged.
            while (paddedCode.length() < 7) {
                paddedCode = "0" + paddedCode;
            }
            return paddedCode;
        }
        return null;
    }
}
