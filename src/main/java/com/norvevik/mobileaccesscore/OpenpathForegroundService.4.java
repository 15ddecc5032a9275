/*
 * A long-running Android service that holds one signed-in user's access data and exposes the
 * operations the client layer calls. Phone configs and then entry permission tokens are fetched
 * page by page from the API and written to the credential store. From the readers, entries, ACU
 * configs and items held in its fields, it builds the item ordering and a per-state permission map
 * and pushes them to the event handler. Unlock requests go out over BLE, wifi and the cloud at
 * once. Per-user settings live in a preferences file named prefsName + "-" + userOpal, so userOpal
 * must be set before those reads and writes.
 */
package com.norvevik.mobileaccesscore;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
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
import java.util.HashMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import compat.DataSaverStatusLegacy;

public class OpenpathForegroundService extends Service {
    /**
     * Base name of the preferences files: used alone for service-wide flags and with "-" plus the
     * user id for per-user data.
     */
    public static String prefsName;
    public DeviceStatusChecker deviceStatusChecker;
    public ApiClient apiClient;
    public TelmetiaClient telmetiaClient;
    public BluetoothController bluetoothController;
    public WifiController wifiController;
    public NfcController nfcController;
    public String apiUrl;
    public int orgId;
    public int logStreamId;
    public String statusText;
    public HandlerThread handlerThread;
    public PendingResult<String> entryTokensResult;
    public Handler handler;
    public Runnable handlerRunnable;
    public OpenpathMobileAccessCore.OpenpathEventHandler eventHandler;
    public OpenpathMobileAccessCore.OpenpathSdkEventHandler sdkEventHandler;
    public OpenpathLogging logging;
    public CredentialStore credentialStore;
    public MqttController mqttController;
    public ConnectionManager connectionManager;
    public GeofenceManager geofenceManager;
    public UsageStats usageStats;
    public GeolocationManager geolocationManager;
    public StatusReporter statusReporter;
    public LocalBinder binder = new LocalBinder();
    /**
     * Null until a user is set; hasUser treats both null and "" as no user.
     */
    public String userOpal = null;
    /**
     * The following sparse maps are keyed by reader id or entry id, and together describe which
     * entries sit behind which reader and which ACU owns each.
     */
    public SparseArray<String> readerNames = new SparseArray<>();
    public SparseIntArray readerAcuIds = new SparseIntArray();
    public SparseArray<ArrayList<Integer>> readerEntryIds = new SparseArray<>();
    public SparseIntArray entryAcuIds = new SparseIntArray();
    public SparseBooleanArray readerStates = new SparseBooleanArray();
    public ArrayList<Integer> entryIds = new ArrayList<>();
    public SparseArray<String> entryNames = new SparseArray<>();
    public SparseArray<String> acuNames = new SparseArray<>();
    /**
     * Cache for getEntryStatePermissions; null means it is rebuilt on the next call.
     */
    public JSONObject entryStatePermissions = null;
    public OpenpathUserSettings userSettings = null;
    public ArrayList<OpenpathItem> items = new ArrayList<>();
    public HashMap<Integer, OpenpathCamera> cameras = new HashMap<>();
    public ArrayList<OpenpathOrderingItem> orderingItems = new ArrayList<>();
    public ArrayList<OpenpathLockdownPlan> lockdownPlans = new ArrayList<>();
    public SparseArray<JSONObject> acuConfigs = new SparseArray<>();
    public int retryCount = 0;
    public long lastRefreshAt = 0L;
    /**
     * Holds -1 as a special state that forceRefreshMqttCredentials leaves alone and softRefresh
     * clears to 0.
     */
    public long mqttRefreshAt = 0L;
    public boolean isStarted = false;
    public boolean mqttCredentialsValid = false;
    public long lastSyncAt = 0L;
    public boolean isBound = false;
    public boolean isForeground = false;
    /**
     * In-flight unlock batches keyed by request id; a new batch with the same id replaces the old
     * entry.
     */
    public HashMap<Integer, BatchRequest> batchRequests = new HashMap<>();
    public ServiceCallback serviceCallback = new ServiceCallbackAdapter() {};
    /**
     * True only while fetchPhoneConfigs runs; both its success and failure paths reset it before
     * calling onPhoneConfigsFetched.
     */
    public boolean fetchingPhoneConfigs = false;
    public final Object lock = new Object();
    public ServiceTask serviceTask = new ServiceTask(this, 4);

    /**
     * Data for one unlock batch: the trigger, the target item and the requests sent for it, with a
     * lock object separate from the service's own lock.
     */
    public final class BatchRequest {
        public final Object lock = new Object();
        public ArrayList<UnlockRequest> requests = new ArrayList<>();
        public int requestId;
        public String triggerMethod;
        public String itemType;
        public int itemId;

        public BatchRequest(int requestId, String triggerMethod, String itemType, int itemId) {
            this.requestId = requestId;
            this.triggerMethod = triggerMethod;
            this.itemType = itemType;
            this.itemId = itemId;
        }
    }

    /**
     * Orders lockdown plans by String.compareTo on their names, which is case-sensitive, so "Zone"
     * sorts before "annex"; a plan with a null name throws NullPointerException.
     */
    public final class LockdownPlanNameComparator implements Comparator {
        @Override
        public final int compare(Object obj, Object obj2) {
            OpenpathLockdownPlan plan = (OpenpathLockdownPlan) obj;
            OpenpathLockdownPlan otherPlan = (OpenpathLockdownPlan) obj2;
            return plan.name.compareTo(otherPlan.name);
        }
    }

    /**
     * While MQTT is connected, the credentials are marked invalid and refreshed at once. Otherwise
     * the next refresh time is reset to 0, unless it holds -1, which is left unchanged.
     */
    public final synchronized void forceRefreshMqttCredentials() {
        OpenpathLogging.v("force refresh mqtt credentials");
        if (isMqttConnected()) {
            mqttCredentialsValid = false;
            refreshMqttCredentials();
        } else if (mqttRefreshAt != -1L) {
            mqttRefreshAt = 0L;
        }
    }

    @SuppressLint("ApplySharedPref")
    public final void saveReaderIds() {
        String readerIds = "";
        for (int index = 0; index < readerNames.size(); index++) {
            int readerId = readerNames.keyAt(index);
            if (hasCommandForEntry(readerId)) {
                readerIds = readerIds + readerNames.keyAt(index) + ",";
            }
        }
        getSharedPreferences(prefsName + "-" + userOpal, 0).edit().putString("readerIds", readerIds).commit();
    }

    /**
     * Pages through the tokens: the loop always makes one request, then repeats while the page
     * counter is below totalShardsCount capped at 100. For example, a count of 3 gives three
     * requests, each passing the previous response's nextLinkQueryString, while a missing or 0
     * count gives one request.
     */
    public final synchronized void fetchEntryPermissionTokens() {
        try {
            HashMap<String, String> headers = credentialStore.getEntryTokenHeaders(userOpal);
            String accessToken = getAccessToken(userOpal);
            // A non-numeric stored id makes parseInt throw; the catch below logs it and no request
            // is made.
            int credentialId = Integer.parseInt(getCredentialId(userOpal));
            int mobileId = Integer.parseInt(getMobileId(userOpal));
            String nextLink = "";
            int page = 0;
            int pageCount;
            do {
                // only the first page is requested with the stored headers
                ApiResponse response = apiClient.getEntryPermissionTokens(apiUrl, credentialId, mobileId, orgId,
                        page > 0 ? new HashMap<String, String>() : headers, accessToken, nextLink);
                page++;
                // Any status of 400 or above aborts the whole fetch; tokens saved from earlier
                // pages stay saved.
                if (response.statusCode >= 400) {
                    throw new Exception("got error response code getting entries permission tokens " + response.statusCode);
                }
                JSONArray data = response.getBody().optJSONArray("data");
                nextLink = response.getBody().optString("nextLinkQueryString");
                pageCount = Math.min(response.getBody().optInt("totalShardsCount", 0), 100);
                if (data == null) {
                    throw new Exception("entry permission tokens are null");
                }
                for (int index = 0; index < data.length(); index++) {
                    saveEntryPermissionToken(data.optJSONObject(index).toString());
                }
                // Each token is saved on its own above; the batch save runs only for non-empty
                // pages.
                if (data.length() > 0) {
                    saveEntryPermissionTokens(data);
                }
            } while (page < pageCount);
            // Reached only when every page succeeded; on any exception the result is left
            // incomplete.
            entryTokensResult.complete();
        } catch (Exception e) {
            OpenpathLogging.e("error at getting entries permission tokens", e);
        }
    }

    /**
     * Builds the top-level ordering. A reader is listed only when it has more than one entry, with
     * those entries from items as its sub-items in items order. An entry is listed on its own only
     * when its reader does not have several entries. Any other type is dropped. Example: reader 3
     * with entries [8, 9] and reader 4 with [10] give reader 3 {8, 9} and then entry 10, while
     * reader 4 is omitted.
     */
    public final void sendItems() {
        ArrayList<Integer> multiEntryReaders = getReadersWithMultipleEntries();
        ArrayList<OpenpathOrderingItem> ordering = new ArrayList<>();
        for (OpenpathItem item : items) {
            int id = item.id;
            String type = item.type;
            OpenpathOrderingItem orderingItem = new OpenpathOrderingItem(id, type);
            if (type.equals("reader")) {
                if (multiEntryReaders.contains(id)) {
                    // Never null here, since multiEntryReaders is built from this map's keys.
                    ArrayList<Integer> readerEntries = readerEntryIds.get(id);
                    for (OpenpathItem entry : items) {
                        if (entry.type.equals("entry") && readerEntries.contains(entry.id)) {
                            orderingItem.subItems.add(new OpenpathOrderingItem(entry.id, entry.type));
                        }
                    }
                    ordering.add(orderingItem);
                }
                continue;
            }
            // entries of readers with several entries are listed under their reader
            if (type.equals("entry") && !multiEntryReaders.contains(getReaderIdForEntry(id))) {
                ordering.add(orderingItem);
            }
        }
        // The ordering is replaced even when no event handler is set.
        orderingItems = ordering;
        // Cameras are sent only when the user has video scopes stored; otherwise an empty list is
        // sent.
        ArrayList<OpenpathCamera> cameraList = AccessPreferences.getHasVideoScopesForUser(getApplicationContext(), prefsName, userOpal)
                ? new ArrayList<>(cameras.values()) : new ArrayList<>();
        if (eventHandler != null) {
            OpenpathLogging.v("send items");
            usageStats.incrementJavascriptEventCount();
            eventHandler.onItemsSet(items, orderingItems, cameraList);
        }
    }

    /**
     * Lazily builds, and then reuses, a map from entry-state code to its permission flags across
     * every ACU config. A code repeated in a later config overwrites the earlier one. Missing JSON
     * keys throw JSONException to the caller.
     */
    public final JSONObject getEntryStatePermissions() throws JSONException {
        if (entryStatePermissions == null) {
            OpenpathLogging.v("generating entry state permissions");
            entryStatePermissions = new JSONObject();
            for (int index = 0; index < acuConfigs.size(); index++) {
                SparseArray<JSONObject> configs = acuConfigs;
                JSONArray entryStates = configs.get(configs.keyAt(index)).getJSONArray("entryStates");
                for (int stateIndex = 0; stateIndex < entryStates.length(); stateIndex++) {
                    JSONObject entryState = entryStates.getJSONObject(stateIndex);
                    JSONArray triggerMethodCodes = entryState.getJSONArray("triggerMethodCodes");
                    // An unlocked state allows touch and remote unlock by itself; a locked one
                    // gains them only from its trigger codes. A locked state with an empty code
                    // list is marked no-access.
                    boolean isUnlocked = !entryState.getBoolean("isLocked");
                    boolean isNoAccess = entryState.getBoolean("isLocked") && triggerMethodCodes != null && triggerMethodCodes.length() == 0;
                    boolean allowsTouch;
                    boolean allowsRemoteUnlock;
                    boolean allowsOverride;
                    if (triggerMethodCodes != null) {
                        allowsTouch = isUnlocked;
                        allowsRemoteUnlock = allowsTouch;
                        allowsOverride = false;
                        // each code has three parts separated by ':'
                        for (int codeIndex = 0; codeIndex < triggerMethodCodes.length(); codeIndex++) {
                            // Example: "mobile:cloud:touch" sets allowsRemoteUnlock from its first
                            // two parts and allowsTouch from the third, while allowsOverride stays
                            // false.
                            String[] parts = triggerMethodCodes.getString(codeIndex).split(":");
                            if (parts[0].equals("mobile") && (parts[1].equals("wifi") || parts[1].equals("cloud"))) {
                                allowsRemoteUnlock = true;
                            }
                            if (parts[2].startsWith("touch")) {
                                allowsTouch = true;
                            }
                            if (parts[2].equals("override")) {
                                allowsOverride = true;
                            }
                        }
                    } else {
                        allowsTouch = isUnlocked;
                        allowsRemoteUnlock = allowsTouch;
                        allowsOverride = false;
                    }
                    JSONObject permissions = new JSONObject();
                    permissions.put("isUnlocked", isUnlocked);
                    permissions.put("isNoAccess", isNoAccess);
                    permissions.put("allowsRemoteUnlock", allowsRemoteUnlock);
                    permissions.put("allowsTouch", allowsTouch);
                    permissions.put("allowsOverride", allowsOverride);
                    entryStatePermissions.put(entryState.getString("code"), permissions);
                }
            }
        }
        return entryStatePermissions;
    }

    public final void sendLockdownPlans() {
        // Sorts the field itself, so the list stays sorted by name even when no handler is set.
        Collections.sort(lockdownPlans, new LockdownPlanNameComparator());
        if (eventHandler != null) {
            OpenpathLogging.v("send lockdown plans");
            usageStats.incrementJavascriptEventCount();
            eventHandler.onLockdownPlansSet(lockdownPlans);
        }
    }

    public final void sendUserSettings() {
        if (eventHandler != null) {
            OpenpathLogging.v("send user");
            usageStats.incrementJavascriptEventCount();
            eventHandler.onUserSettingsSet(userSettings);
        }
    }

    /**
     * Counts a network that is still connecting as connected; a missing ConnectivityManager or no
     * active network gives false.
     */
    public final boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService("connectivity");
        NetworkInfo activeNetworkInfo;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } else {
            activeNetworkInfo = null;
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public final void softRefresh() {
        OpenpathLogging.d("softRefresh");
        // Clears the -1 state first so that forceRefreshMqttCredentials treats it as an ordinary
        // refresh time.
        if (mqttRefreshAt == -1L) {
            mqttRefreshAt = 0L;
            forceRefreshMqttCredentials();
        }
        if (apiClient != null) {
            // Runs synchronously; on success it goes on to fetch entry permission tokens.
            fetchPhoneConfigs();
            FeatureFlag telmetia = FeatureFlag.TELMETIA;
            if (telmetia.isEnabled() && telmetiaClient != null) {
                String accessToken = getTelmetiaCredentials().get("accessToken");
                if (accessToken != null && !accessToken.isEmpty()) {
                    try {
                        if (!telmetia.isEnabled()) {
                            OpenpathLogging.d("Telmetia is not enabled");
                        }
                    } catch (Exception e) {
                        OpenpathLogging.e("got exception fetching Telmetia rights");
                    }
                } else {
                    OpenpathLogging.e("cannot fetch Telmetia rights");
                }
            }
        }
    }

    /**
     * The PendingIntent must match the one used to schedule the alarm (request code 1, same
     * receiver intent) for cancel to find it.
     */
    public final void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService("alarm");
        if (alarmManager != null) {
            alarmManager.cancel(PendingIntent.getBroadcast(this, 1, new Intent(this, OpenpathAlarmReceiver.class),
                    201326592));
        }
    }

    /**
     * Uses the same paging rules as fetchEntryPermissionTokens. Only on full success are the entry
     * permission tokens fetched next; on failure onPhoneConfigsFetched is still called. Both
     * methods are synchronized on this service, so the nested call re-enters the same lock.
     */
    public final synchronized void fetchPhoneConfigs() {
        try {
            fetchingPhoneConfigs = true;
            HashMap<String, String> headers = credentialStore.getPhoneConfigHeaders(userOpal);
            String accessToken = getAccessToken(userOpal);
            int credentialId = Integer.parseInt(getCredentialId(userOpal));
            int mobileId = Integer.parseInt(getMobileId(userOpal));
            String nextLink = "";
            int page = 0;
            int pageCount;
            do {
                // only the first page is requested with the stored headers
                ApiResponse response = apiClient.getPhoneConfigs(apiUrl, credentialId, mobileId, orgId,
                        page > 0 ? new HashMap<String, String>() : headers, accessToken, nextLink);
                page++;
                if (response.statusCode >= 400) {
                    throw new Exception("got error response code getting phone configs " + response.statusCode);
                }
                JSONArray data = response.getBody().optJSONArray("data");
                nextLink = response.getBody().optString("nextLinkQueryString");
                pageCount = Math.min(response.getBody().optInt("totalShardsCount", 0), 100);
                if (data == null) {
                    throw new Exception("phone configs is null");
                }
                for (int index = 0; index < data.length(); index++) {
                    savePhoneConfig(data.optJSONObject(index).toString());
                }
                if (data.length() > 0) {
                    savePhoneConfigs(data);
                }
            } while (page < pageCount);
            fetchingPhoneConfigs = false;
            onPhoneConfigsFetched();
            fetchEntryPermissionTokens();
        } catch (Exception e) {
            OpenpathLogging.e("error at getting phone configs", e);
            fetchingPhoneConfigs = false;
            onPhoneConfigsFetched();
        }
    }

    /**
     * Returns the readers mapped to more than one entry, in ascending id order; e.g. {3: [8, 9],
     * 4: [10]} gives [3].
     */
    public final ArrayList<Integer> getReadersWithMultipleEntries() {
        ArrayList<Integer> readerIds = new ArrayList<>();
        for (int index = 0; index < readerEntryIds.size(); index++) {
            SparseArray<ArrayList<Integer>> entriesByReader = readerEntryIds;
            if (entriesByReader.get(entriesByReader.keyAt(index)).size() > 1) {
                readerIds.add(readerEntryIds.keyAt(index));
            }
        }
        return readerIds;
    }

    /**
     * The stored list is read as access key, secret key and session token, in that order, to build
     * static session credentials for CloudWatch logging. If the user has no entry, only an error
     * is logged.
     */
    public final void updateCloudWatchCredentials() {
        OpenpathLogging.v("update cloudwatch credentials");
        try {
            ArrayList<String> keys = (ArrayList<String>) credentialStore.getCloudWatchCredentials().get(userOpal);
            if (keys != null) {
                BasicSessionCredentials sessionCredentials = new BasicSessionCredentials(keys.get(0), keys.get(1), keys.get(2));
                StaticCredentialsProvider provider = new StaticCredentialsProvider(sessionCredentials);
                logging.configureCloudWatch(userOpal, logStreamId, provider);
            } else {
                OpenpathLogging.e("error updating cloudwatch credentials, user credentials are null");
            }
        } catch (InvalidKeyException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | KeyStoreException | NoSuchProviderException | UnrecoverableKeyException | CertificateException | BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException | IOException e) {
            OpenpathLogging.e("error updating cloudwatch credentials", e);
        }
    }

    /**
     * Read from the service-wide preferences file, not the per-user one; the default of false
     * means callers start the foreground notification when the flag was never set.
     */
    public final boolean isStopWithTask() {
        usageStats.incrementReadWriteUserDataCount();
        return getSharedPreferences(prefsName, 0).getBoolean("stop-with-task", false);
    }

    /**
     * On API 29 and up the status is read through this service; below that, the legacy check reads
     * from connectionManager.target. Either way, true is returned only for a status of 0.
     */
    public final boolean isDataSaverDisabled() {
        if (Build.VERSION.SDK_INT >= 29) {
            return DataSaverStatus.get(this) == 0;
        }
        return DataSaverStatusLegacy.get(connectionManager.target) == 0;
    }

    /**
     * A missing provisionedAt reads as -1, so the limit becomes 599999 ms and any real current
     * time counts as expired. Otherwise provisioning expires ten minutes (600000 ms) after the
     * stored time.
     */
    public final boolean isProvisioningExpired() {
        long provisionedAt = getApplicationContext().getSharedPreferences(prefsName + "-" + userOpal, 0).getLong("provisionedAt", -1L);
        return System.currentTimeMillis() > provisionedAt + 600000L;
    }

    /**
     * Decryption or keystore failures return false, the same as having no NFC data.
     */
    public final boolean isNfcDataPresent() {
        try {
            return credentialStore.getNfcData(userOpal) != null;
        } catch (BadPaddingException | IllegalBlockSizeException | KeyStoreException | IOException | CertificateException | UnrecoverableKeyException | NoSuchAlgorithmException | NoSuchProviderException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException e) {
            OpenpathLogging.e("error nfc data present", e);
            return false;
        }
    }

    @SuppressLint("ApplySharedPref")
    public final void saveUserInfo(int credentialId, int mobileId, long provisionedAt, String env, String userOpal, String heliumEndpoint) {
        OpenpathLogging.v("save user info " + env + " " + userOpal + " " + credentialId + " " + mobileId + " " + provisionedAt);
        usageStats.incrementReadWriteUserDataCount();
        getSharedPreferences(prefsName + "-" + userOpal, 0)
                .edit().putString("env", env).putString("userOpal", userOpal).putInt("credentialId", credentialId).putInt("mobileId", mobileId)
                .putString("heliumEndpoint", heliumEndpoint).putLong("provisionedAt", provisionedAt).commit();
        OpenpathLogging.v("saved user info");
        if (!isStopWithTask()) {
            startForegroundNotification();
        }
        // Every open connection is closed and the map emptied under the manager's lock, so none
        // opened before this save stays in use.
        ConnectionManager manager = connectionManager;
        synchronized (manager.lock) {
            for (Connection connection : manager.connections.values()) {
                connection.close();
            }
            manager.connections.clear();
        }
    }

    /**
     * Publishes status only when the reporter and both location managers exist.
     */
    public final void updateGeolocationStatus() {
        StatusReporter reporter = statusReporter;
        if (reporter != null) {
            GeolocationManager geolocation = geolocationManager;
            if (geolocation != null && geofenceManager != null) {
                reporter.setStatus("TitaniumGeolocationService", geolocation.status);
                StatusReporter currentReporter = statusReporter;
                currentReporter.setStatus("TitaniumGeofence", geofenceManager.regions);
            }
        }
    }

    public final boolean hasUser() {
        String opal = userOpal;
        return opal != null && !opal.equals("");
    }

    /**
     * The batch is registered before any channel sends, replacing any earlier batch with this id.
     * The reader must have at least one mapped entry, because the proximity proof uses its first
     * entry. A missing list throws an unchecked exception that the JSONException catch does not
     * handle.
     */
    public final void batchUnlockReader(int readerId, int requestId, String triggerMethod, int unlockSource) {
        OpenpathLogging.d("batchUnlockReader " + triggerMethod + " " + readerId + " " + requestId);
        BatchRequest request = new BatchRequest(requestId, triggerMethod, "reader", readerId);
        batchRequests.put(requestId, request);
        try {
            String path = "/readers/" + readerId + "/unlock";
            TreeMap<String, Object> body = new TreeMap<>();
            body.put("requestType", getRequestType(triggerMethod));
            body.put("proximityProof", getProximityProof(readerAcuIds.get(readerId), readerEntryIds.get(readerId).get(0).intValue()));
            HashMap<String, String> headers = new HashMap<>();
            // Unix time in seconds.
            headers.put("X-OP-UNLOCK-TIMESTAMP", "" + System.currentTimeMillis() / 1000L);
            String otpCode = getOtpCode(readerId);
            if (otpCode != null) {
                body.put("proximityOTP", otpCode);
            }
            // the same unlock goes out over BLE, wifi and the cloud
            queueBleRequest(path, headers, buildRequestBody(requestId, body), readerId, requestId, unlockSource);
            sendWifiApiRequest(path, headers, buildRequestBody(requestId, body), readerAcuIds.get(readerId), requestId, unlockSource);
            // Added after the BLE and wifi bodies are built, so only the cloud request carries
            // readerId.
            body.put("readerId", readerId);
            sendCloudApiRequest("unlock", body, readerAcuIds.get(readerId), requestId, unlockSource);
        } catch (JSONException e) {
            OpenpathLogging.e("json exception", e);
        }
    }

    public final void sendAudioDeviceStatus() {
        DeviceStatusChecker checker = deviceStatusChecker;
        if (checker != null && eventHandler != null) {
            OpenpathAudioDeviceStatus status = checker.getAudioDeviceStatus(getApplicationContext());
            OpenpathLogging.v("isAudioJackDeviceConnected " + status.isAudioJackDeviceConnected
                    + " isBluetoothDeviceConnected " + status.isBluetoothDeviceConnected);
            usageStats.incrementJavascriptEventCount();
            eventHandler.onAudioDeviceStatusChanged(status);
        }
    }

    /**
     * Keys the configs by acuOpal, so a later config with the same acuOpal replaces an earlier
     * one. A config without acuOpal throws, and the catch then skips writing the whole batch.
     */
    public final synchronized void savePhoneConfigs(JSONArray array) {
        HashMap<String, String> configs = new HashMap<>();
        try {
            for (int index = 0; index < array.length(); index++) {
                JSONObject config = array.getJSONObject(index);
                configs.put(config.getString("acuOpal"), config.toString());
            }
            CredentialStore store = credentialStore;
            String opal = userOpal;
            // the configs are written on a background thread
            ExecutorService executor = Executors.newSingleThreadExecutor(new CredentialStore.BackgroundThreadFactory());
            executor.submit(new CredentialStoreTask(store, configs, 0, opal));
            executor.shutdown();
        } catch (Exception e) {
            OpenpathLogging.e("error saving batch phoneConfigs", e);
        }
    }

    public final void sendBatteryOptimizationStatus() {
        boolean ignoringBatteryOptimizations;
        // Below API 23, or when PowerManager is unavailable, the app is reported as ignoring
        // battery optimizations.
        if (Build.VERSION.SDK_INT >= 23) {
            String packageName = getPackageName();
            PowerManager powerManager = (PowerManager) getSystemService("power");
            if (powerManager != null) {
                ignoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(packageName);
            } else {
                ignoringBatteryOptimizations = true;
            }
        } else {
            ignoringBatteryOptimizations = true;
        }
        OpenpathLogging.v("isBatteryOptimizationDisabled " + ignoringBatteryOptimizations);
        if (eventHandler != null) {
            usageStats.incrementJavascriptEventCount();
            eventHandler.onBatteryOptimizationStatusChanged(ignoringBatteryOptimizations);
        }
    }
}
