/*
 * Holds one signed-in user's access-control state for an Android service and sends that user's
 * requests to door readers over BLE and to the cloud over MQTT. Reader, entry, controller, area
 * and location data sit in maps keyed by integer id, and clearUserLoadedData empties all of them
 * together. Outgoing requests are recorded in pending maps keyed by request id before they go out.
 * Cloud requests get a timeout runnable on mainHandler that removes the entry and reports an error
 * if nothing has removed it first. Static helpers parse colon-separated ids and device shadow
 * JSON. The same state drives item notifications, signed tokens and controller IP addresses.
 */
package com.norvevik.mobileaccesscore;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenpathForegroundService extends Service {
    public static String prefsName;
    public static String alertChannelId;
    public boolean running = false;
    /**
     * Default signal-strength threshold in dBm; a more negative number means a weaker signal.
     */
    public int sourceRssi = -80;
    public String activeUser = null;
    public boolean connected = false;
    public Handler mainHandler;
    public Handler bleHandler;
    public Handler ioHandler;
    public HandlerThread alarmThread;
    public HandlerThread callbackThread;
    public BleReaderManager readerManager;
    public MqttConnectionManager mqttClient;
    public Runnable pendingTask;
    /**
     * Reader-keyed maps: the key is a reader id, and clearUserLoadedData clears each one when the
     * user's data is reset.
     */
    public SparseArray<String> readerNames = new SparseArray<>();
    public SparseArray<String> cameraNames = new SparseArray<>();
    /**
     * getEntriesForReaderId uses this map to find each reader's controller before it asks
     * hasCommandForEntry.
     */
    public SparseIntArray readerToAcuId = new SparseIntArray();
    /**
     * Each reader's list of entry ids; getEntriesForReaderId scans it in reverse to find the
     * readers that serve a given entry.
     */
    public SparseArray<ArrayList<Integer>> readerToEntryIds = new SparseArray<>();
    public SparseBooleanArray readerToIsAutoUnlock = new SparseBooleanArray();
    public SparseIntArray idToPriority = new SparseIntArray();
    public SparseBooleanArray readerToIsEnabled = new SparseBooleanArray();
    public SparseIntArray readerToDoorId = new SparseIntArray();
    public SparseArray<Boolean> readerToIsNotificationOn = new SparseArray<>();
    public ArrayList<Integer> entryList = new ArrayList<>();
    public SparseArray<String> entryToName = new SparseArray<>();
    public SparseArray<String> entryToDescription = new SparseArray<>();
    public SparseIntArray entryToAcuId = new SparseIntArray();
    public SparseArray<String> entryToState = new SparseArray<>();
    public SparseArray<String> entryToQuickPickTitle = new SparseArray<>();
    public SparseArray<Boolean> entryToIsNotificationOn = new SparseArray<>();
    public SparseArray<String> entryToInaccessibleK = new SparseArray<>();
    public SparseArray<ArrayList<Integer>> entryToInaccessible = new SparseArray<>();
    public ArrayList<Integer> allLockdownEntryIds = new ArrayList<>();
    public SparseIntArray acuToId = new SparseIntArray();
    public SparseArray<String> acuToName = new SparseArray<>();
    /**
     * Together with locationIdToAreaIds this forms the location → area → entry chain that
     * getEntriesForLocation walks.
     */
    public SparseArray<ArrayList<Integer>> areaIdToEntryIds = new SparseArray<>();
    public SparseArray<ArrayList<Integer>> locationIdToAreaIds = new SparseArray<>();
    /**
     * Filter paths and ETags start empty and go back to empty in clearUserLoadedData.
     */
    public String userDeviceFilterETag = "";
    public String userDeviceFilterPath = "";
    public String userFilterEtag = "";
    public String userFilterPath = "";
    public OpenpathUserSettings userSettings = null;
    public ArrayList<OpenpathItem> items = new ArrayList<>();
    public HashMap<Integer, OpenpathCamera> cameras = new HashMap<>();
    public ArrayList<OpenpathLockdownPlan> lockdownPlans = new ArrayList<>();
    /**
     * Auto-cancel runnables keyed by notification id, so that showItemNotification can remove the
     * earlier one before it posts a new one.
     */
    public SparseArray<Runnable> pendingTasks = new SparseArray<>();
    public SparseArray<JSONObject> acuTxtState = new SparseArray<>();
    /**
     * Shadow JSON per controller id; getEntryState reads entries and updateIpAddress reads network
     * status from this shape.
     */
    public SparseArray<JSONObject> acuShadowState = new SparseArray<>();
    public SparseArray<JSONObject> readerGroupState = new SparseArray<>();
    /**
     * isReady returns false when this counter equals -1; clearUserLoadedData resets it to 0.
     */
    public long awsErrorCount = 0L;
    public boolean closeWsRequested = false;
    public boolean activityPaused = false;
    public boolean autoSync = true;
    public boolean setupCloudLogging = false;
    public boolean shouldStop = false;
    /**
     * Controller id → IP address text, filled by updateIpAddress.
     */
    public HashMap<Integer, String> acuIpAddr = new HashMap<>();
    /**
     * queueBleRequest casts every value here to BleRequest, so only BleRequest instances may be
     * stored in this map.
     */
    public HashMap<Integer, PendingRequest> pendingBleRequests = new HashMap<>();
    public HashMap<Integer, PendingRequest> pendingWifiRequests = new HashMap<>();
    /**
     * Holds a cloud request from the moment sendCloudApi registers it until CloudApiTimeout
     * removes it.
     */
    public HashMap<Integer, PendingRequest> pendingCloudRequests = new HashMap<>();
    /**
     * Batches keyed by request id; queueBleRequest adds a BLE request to its batch under the
     * batch's lock.
     */
    public HashMap<Integer, BatchRequest> pendingBatches = new HashMap<>();
    public CredentialStore certificateStore;
    public CloudApiClient apiClient;
    public PlaceholderRequest stateListener = new ReaderWorkerBase() {};
    public DeviceStatusChecker audioMonitor;
    public ScanWorker motionDetector;
    public GeofenceManager geofenceManager;
    public int mobileId;
    public String accessToken;
    public KpiTracker eventLogger;
    public OpenpathLogging logger;
    public OpenpathMobileAccessCore.OpenpathEventHandler eventHandler;

    /**
     * A new formatter is built on every call because SimpleDateFormat instances are not
     * thread-safe. The trailing Z is matched as a literal letter, and the UTC zone is applied
     * instead.
     */
    public static Date parseUtcDate(String value) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.parse(value);
    }

    /**
     * Returns the text after the last colon, or the whole string when it has no colon; null gives
     * an empty string.
     */
    public static String getLastSegment(String value) {
        if (value == null) {
            return "";
        }
        // For example, "a:b:c" gives "c". For "a:b:" split drops the trailing empty piece, so the
        // result is "b".
        String[] parts = value.split(":");
        return parts[parts.length - 1];
    }

    /**
     * Reads state.reported.entries.<entryId> from a shadow. It returns currentEntryState when that
     * field is present, otherwise schedule.current_state, otherwise an empty string.
     */
    public static String getEntryState(int entryId, JSONObject shadow) {
        try {
            String empty = "";
            if (shadow == null) {
                return empty;
            }
            if (!shadow.has("state") || !shadow.getJSONObject("state").has("reported")) {
                return empty;
            }
            JSONObject reported = shadow.getJSONObject("state").getJSONObject("reported");
            if (!reported.has("entries")) {
                return empty;
            }
            // The entry key is the id written in decimal, e.g. 42 looks up "42". If that key is
            // absent, getJSONObject throws, and the catch below returns an empty string.
            JSONObject entry = reported.getJSONObject("entries").getJSONObject(empty + entryId);
            // currentEntryState takes precedence; the schedule's current_state is used only when
            // currentEntryState is missing.
            if (entry.has("currentEntryState")) {
                return entry.getString("currentEntryState");
            } else if (!entry.has("schedule") || !entry.getJSONObject("schedule").has("current_state")) {
                return "";
            } else {
                return entry.getJSONObject("schedule").getString("current_state");
            }
        } catch (JSONException e) {
            OpenpathLogging.e("json error", e);
        }
        return "";
    }

    /**
     * Returns the intCode field of a JSON string. It returns -1 for null, an empty string, JSON
     * that does not parse, or JSON without an integer intCode.
     */
    public static int getIntCode(String value) {
        if (value != null && !value.equals("")) {
            try {
                return new JSONObject(value).getInt("intCode");
            } catch (JSONException e) {
                OpenpathLogging.e("json exception", e);
            }
        }
        return -1;
    }

    // fifth field of a seven-part colon-separated id, else empty
    public static String getPartitionSegment(String value) {
        String empty = "";
        if (value == null) {
            return empty;
        }
        String[] parts = value.split(":");
        // For "a:b:c:d:e:f:g" the result is "e". A trailing empty field such as "a:b:c:d:e:f:" is
        // dropped by split, which leaves six parts and gives an empty string.
        return parts.length == 7 ? parts[4] : empty;
    }

    /**
     * True only when the service is running, a user is active, connected is false, no websocket
     * close has been requested, the activity is paused or auto-sync is on, and the error counter
     * is not -1.
     */
    public final boolean isReady() {
        return this.running && this.activeUser != null && !this.connected && !this.closeWsRequested && (this.activityPaused || this.autoSync) && this.awsErrorCount != -1L;
    }

    /**
     * Prepares a BLE request to a reader and starts it unless a pending request with the same path
     * and reader id already exists. Whether the request is started or dropped, the decision is
     * logged.
     */
    public final void queueBleRequest(String apiPath, HashMap<String, String> headers, String body, int readerId, int requestId, int timeoutMillis) {
        sendDebugMessage("ble api request " + apiPath + " " + readerId + " " + requestId);
        try {
            // Proximity data is added only when the reader has proximity enabled and the activity
            // is paused. Any failure, including an unknown reader, is logged and the original body
            // is kept.
            if (this.readerManager.getReader(readerId).proximityEnabled && this.activityPaused) {
                body = addProxData(body);
            }
        } catch (Exception e) {
            OpenpathLogging.d("failed to add proximity data, [error] " + e);
        }
        BleRequest bleRequest = new BleRequest(readerId, requestId, timeoutMillis);
        // The geohash header is added only when the active user's partition segment is "302" and a
        // last location exists. A null headers map is replaced so that the header can be stored.
        if (getPartitionSegment(this.activeUser).equals("302")) {
            Location location = this.geofenceManager.lastLocation;
            if (location != null) {
                if (headers == null) {
                    headers = new HashMap<>();
                }
                // The value is written longitude first, then latitude, separated by a comma.
                headers.put("X-OP-UNLOCK-GEOHASH-RAW", location.getLongitude() + "," + location.getLatitude());
            }
        }
        bleRequest.apiPath = apiPath;
        bleRequest.headers = headers;
        bleRequest.body = body;
        boolean isDuplicate = false;
        // The loop does not stop at the first match; a single match anywhere among the pending
        // requests marks the new request as a duplicate.
        for (PendingRequest pendingRequest : this.pendingBleRequests.values()) {
            BleRequest pendingBleRequest = (BleRequest) pendingRequest;
            if (pendingBleRequest.apiPath.equals(bleRequest.apiPath) && pendingBleRequest.readerId == bleRequest.readerId) {
                isDuplicate = true;
            }
        }
        if (!isDuplicate) {
            // A request is added to its batch only when it is not a duplicate, so a dropped
            // duplicate never enters a batch.
            if (this.pendingBatches.containsKey(Integer.valueOf(requestId))) {
                BatchRequest batchRequest = this.pendingBatches.get(Integer.valueOf(requestId));
                synchronized (batchRequest.lock) {
                    batchRequest.requests.add(bleRequest);
                }
            }
            startBleRequest(bleRequest);
            return;
        }
        // A duplicate is neither started nor added to a batch; only this log line records it.
        OpenpathLogging.v("ignoring duplicate ble api request " + requestId);
    }

    /**
     * Cloud request published over MQTT: topic is the publish target, command names the action,
     * and payload is the data that gets signed.
     */
    public final class CloudApiRequest extends PendingRequest {
        public String topic;
        public String command;
        public JSONObject payload;

        public CloudApiRequest(int requestId, int delayMillis) {
            super(requestId, delayMillis);
        }
    }

    /**
     * BLE form of an HTTP-style request, bound to the reader that should carry it.
     */
    public final class BleRequest extends HttpApiRequest {
        public int readerId;

        public BleRequest(int readerId, int requestId, int delayMillis) {
            super(requestId, delayMillis);
            this.readerId = readerId;
        }
    }

    /**
     * Removes a notification by id; showItemNotification schedules it 60 seconds after posting.
     */
    public final class NotificationCancelTask implements Runnable {
        public int notificationId;

        public NotificationCancelTask(int notificationId) {
            this.notificationId = notificationId;
        }

        @Override
        public final void run() {
            NotificationManager notificationManager = (NotificationManager) OpenpathForegroundService.this.getSystemService("notification");
            if (notificationManager != null) {
                notificationManager.cancel(this.notificationId);
            }
        }
    }

    /**
     * Runs on mainHandler after a cloud request's delay. If the request is still pending, it
     * reports an error to onCloudResponseError.
     */
    public final class CloudApiTimeout implements Runnable {
        public int requestId;

        public CloudApiTimeout(int requestId) {
            this.requestId = requestId;
        }

        @Override
        public final void run() {
            CloudApiRequest cloudApiRequest = (CloudApiRequest) OpenpathForegroundService.this.pendingCloudRequests.get(Integer.valueOf(this.requestId));
            if (cloudApiRequest != null) {
                OpenpathLogging.v("cloud api " + cloudApiRequest.requestId + " " + cloudApiRequest.command + " timed out for entry");
                // The request is removed before the error callback runs, so a response that
                // arrives later finds no pending request.
                OpenpathForegroundService.this.pendingCloudRequests.remove(Integer.valueOf(this.requestId));
                OpenpathForegroundService.this.onCloudResponseError(cloudApiRequest, "cloud", -1, null);
            }
        }
    }

    /**
     * Despite the name, the result holds reader ids. A reader is included when its entry list
     * contains the given entry id and hasCommandForEntry accepts the reader's controller for that
     * entry.
     */
    public final ArrayList<Integer> getEntriesForReaderId(int i) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (int i2 = 0; i2 < this.readerToEntryIds.size(); i2++) {
            int keyAt = this.readerToEntryIds.keyAt(i2);
            for (Integer entryId : this.readerToEntryIds.get(keyAt)) {
                if (entryId.intValue() != i) {
                    continue;
                }
                // The contains check stops a reader id from being added twice.
                if (hasCommandForEntry(this.readerToAcuId.get(keyAt), i) && !arrayList.contains(keyAt)) {
                    arrayList.add(Integer.valueOf(keyAt));
                }
                // After the first matching entry, the remaining entries of this reader are
                // skipped.
                break;
            }
        }
        return arrayList;
    }

    /**
     * Collects the entry ids of every area in the location, keeping first-seen order without
     * repeats. For example, areas [1,2] with entries [5,6] and [6,7] give [5,6,7].
     */
    public final ArrayList<Integer> getEntriesForLocation(int locationId) {
        checkMapping(this.locationIdToAreaIds);
        checkMapping(this.areaIdToEntryIds);
        ArrayList<Integer> areaIds = this.locationIdToAreaIds.get(locationId);
        ArrayList<Integer> entryIds = new ArrayList<>();
        for (Integer areaId : areaIds) {
            for (Integer entryId : this.areaIdToEntryIds.get(areaId.intValue())) {
                // Each contains check is a linear scan, so the cost grows with the square of the
                // number of entries.
                if (!entryIds.contains(entryId)) {
                    entryIds.add(entryId);
                }
            }
        }
        return entryIds;
    }

    /**
     * Builds an ES384 JWT signed with the user's private key from the certificate store. It
     * returns null if the keystore, the key or the signing step fails.
     */
    public final String createUserPulsarApiToken(String userId) {
        OpenpathLogging.v("getUserPulsarApiToken");
        // The key id combines the access token, the user id's partition segment, the active user's
        // last segment and the mobile id.
        String keyId = String.format("credentialIotCert:opal:%s:helium:alpha:%s:user:%s:mobile:%s", this.accessToken,
                getPartitionSegment(userId), getLastSegment(this.activeUser), String.valueOf(this.mobileId));
        String token = null;
        KeyStore keyStore;
        try {
            keyStore = this.certificateStore.loadKeyStore(userId);
        } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | NoSuchProviderException | InvalidAlgorithmParameterException | UnrecoverableKeyException | NoSuchPaddingException | InvalidKeyException | IOException e) {
            OpenpathLogging.e("could not load android keystore, [exception] = " + e.getMessage());
            return token;
        } catch (UnrecoverableEntryException e) {
            e.printStackTrace();
            return token;
        }
        PrivateKey privateKey;
        try {
            // The alias is "opKeyAlias-" followed by the user id. A missing entry or an entry of
            // another type ends up in the catch and returns null.
            privateKey = ((KeyStore.PrivateKeyEntry) keyStore.getEntry("opKeyAlias-" + userId, null)).getPrivateKey();
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableEntryException | ClassCastException e) {
            OpenpathLogging.e("could not get private key, [exception] = " + e.getMessage());
            return token;
        }
        JwtBuilder jwtBuilder = new JwtBuilder(keyId);
        jwtBuilder.header.put("kid", jwtBuilder.keyId);
        jwtBuilder.header.put("typ", "JWT");
        jwtBuilder.header.put("alg", "ES384");
        jwtBuilder.claims.put("iss", "titanium");
        jwtBuilder.claims.put("identityId", 123);
        jwtBuilder.claims.put("iat", System.currentTimeMillis() / 1000L);
        // The iat and exp times come from separate clock reads, so each is in seconds and exp is
        // 600 seconds past its own read.
        jwtBuilder.claims.put("exp", System.currentTimeMillis() / 1000L + 600L);
        try {
            // SHA384withECDSA is the JCA signature matching the ES384 value in the header.
            Signature signature = Signature.getInstance("SHA384withECDSA");
            signature.initSign(privateKey);
            signature.update(jwtBuilder.getSigningInput());
            token = jwtBuilder.build(signature.sign());
        } catch (Exception e) {
            OpenpathLogging.e("could not get signed JWT, [exception] = " + e.getMessage());
        }
        return token;
    }

    /**
     * Resets the service to a state with no user loaded. It first stops the MQTT client, the BLE
     * scan, the geofence thread and the scan worker, then empties every id map, filter, pending
     * request and cached shadow.
     */
    public final void clearUserLoadedData() {
        OpenpathLogging.v("clearUserLoadedData");
        this.awsErrorCount = 0L;
        this.readerGroupState.clear();
        // Each component is null-checked, so this method can run before those components are
        // created.
        MqttConnectionManager mqttConnectionManager = this.mqttClient;
        if (mqttConnectionManager != null) {
            mqttConnectionManager.stop();
        }
        BleReaderManager bleReaderManager = this.readerManager;
        if (bleReaderManager != null) {
            bleReaderManager.stopScan2();
        }
        GeofenceManager geofenceManager2 = this.geofenceManager;
        if (geofenceManager2 != null) {
            geofenceManager2.running = false;
            Thread thread = geofenceManager2.geofenceThread;
            if (thread != null) {
                thread.interrupt();
            }
        }
        ScanWorker scanWorker = this.motionDetector;
        if (scanWorker != null) {
            scanWorker.stop();
            Handler handler = scanWorker.handler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                // The handler thread is ended only after its queued callbacks have been removed.
                scanWorker.handlerThread.quit();
            }
        }
        OpenpathLogging openpathLogging = this.logger;
        if (openpathLogging != null) {
            openpathLogging.resetCloudState();
        }
        this.acuShadowState.clear();
        this.acuTxtState.clear();
        this.readerNames.clear();
        this.cameraNames.clear();
        this.readerToAcuId.clear();
        this.readerToEntryIds.clear();
        this.readerToIsAutoUnlock.clear();
        this.idToPriority.clear();
        this.readerToIsEnabled.clear();
        this.readerToDoorId.clear();
        this.readerToIsNotificationOn.clear();
        this.entryList.clear();
        this.entryToName.clear();
        this.entryToDescription.clear();
        this.entryToAcuId.clear();
        this.entryToState.clear();
        this.entryToQuickPickTitle.clear();
        this.entryToIsNotificationOn.clear();
        this.entryToInaccessibleK.clear();
        FeatureFlag.TELMETIA.isEnabled();
        this.entryToInaccessible.clear();
        this.allLockdownEntryIds.clear();
        this.acuToId.clear();
        this.acuToName.clear();
        this.areaIdToEntryIds.clear();
        this.locationIdToAreaIds.clear();
        this.userDeviceFilterPath = "";
        this.userFilterEtag = "";
        this.userDeviceFilterETag = "";
        this.userFilterPath = "";
        this.userSettings = null;
        this.items.clear();
        this.cameras.clear();
        this.lockdownPlans.clear();
        this.pendingBleRequests.clear();
        this.pendingCloudRequests.clear();
        this.pendingWifiRequests.clear();
        this.pendingBatches.clear();
        this.acuTxtState.clear();
        this.acuShadowState.clear();
        this.acuIpAddr.clear();
        // shouldStop goes back to false so that a later user starts with the default flag.
        this.shouldStop = false;
        // Passing true also removes the service's foreground notification.
        stopForeground(true);
        cancelUnlockAlarm();
    }

    /**
     * Registers the request and its timeout once per request id, then publishes it only if MQTT is
     * connected.
     */
    public final void sendCloudApi(CloudApiRequest request) {
        OpenpathLogging.v("cloudApi " + request.command + ", requestId: " + request.requestId);
        // Sending again with an id that is already pending neither replaces the stored request nor
        // starts a second timer.
        if (!this.pendingCloudRequests.containsKey(request.requestId)) {
            this.pendingCloudRequests.put(request.requestId, request);
            CloudApiTimeout timeout = new CloudApiTimeout(request.requestId);
            request.timeoutTask = timeout;
            this.mainHandler.postDelayed(timeout, request.delayMillis);
            System.currentTimeMillis();
        }
        // When MQTT is down, the request stays pending with its timer running and connectMqtt is
        // called. If nothing resolves it, the timeout reports an error.
        if (this.mqttClient.isConnected()) {
            try {
                String certificate = this.certificateStore.getCertificatePem(this.activeUser);
                ArrayList<String> caChain = this.certificateStore.getCaChain(this.activeUser);
                OpenpathLogging.v("cloud api " + request.payload.toString());
                JSONArray chain = new JSONArray();
                for (String pem : caChain) {
                    JSONObject pemObject = new JSONObject();
                    pemObject.put("pem", pem);
                    chain.put(pemObject);
                }
                JSONObject data = new JSONObject();
                data.put("certificate", certificate);
                data.put("caChain", chain);
                data.put("data", request.payload);
                // The signature covers the payload text with every backslash removed. The data
                // field holds the payload object itself, so the signed text can differ wherever
                // toString escaped characters.
                data.put("auth", this.certificateStore.signPayload(this.activeUser, request.payload.toString().replace("\\", "")));
                JSONObject message = new JSONObject();
                message.put("command", request.command);
                message.put("data", data);
                this.mqttClient.publish(request.topic, message.toString());
            } catch (CertificateException | NoSuchAlgorithmException | NoSuchProviderException | IOException | InvalidAlgorithmParameterException | KeyStoreException | InvalidKeyException | UnrecoverableKeyException | NoSuchPaddingException | SignatureException | JSONException e) {
                OpenpathLogging.e("error cloud unlocking", e);
            }
        } else {
            OpenpathLogging.v("mqtt is disconnected");
            connectMqtt();
        }
    }

    /**
     * Looks up the stored API token for the user id; a user with no stored token returns whatever
     * the map gives for a missing key.
     */
    public final String getUserApiToken(String userId) throws IOException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException, InvalidKeyException, InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchProviderException, BadPaddingException, KeyStoreException, IllegalBlockSizeException {
        OpenpathLogging.v("getUserApiToken");
        return (String) this.certificateStore.getUserApiTokens().get(userId);
    }

    /**
     * Posts a notification for an entry or a reader that opens the app's launch activity, then
     * schedules it to be removed after 60 seconds.
     */
    public final void showItemNotification(int itemId, String itemType) {
        String title;
        Intent intent = new Intent();
        String packageName = getPackageName();
        intent.setClassName(packageName, getPackageManager().getLaunchIntentForPackage(packageName).getComponent().getClassName());
        intent.addFlags(536870912);
        Bundle bundle = new Bundle();
        bundle.putString("notificationType", "item");
        bundle.putString("itemType", itemType);
        bundle.putInt("itemId", itemId);
        intent.putExtra("op-notification", bundle);
        // entries use their id, other items the negated id
        int notificationId = itemId;
        // Entries use entryToName and all other item types use readerNames. For example, entry 5
        // gets id 5 and reader 5 gets id -5, so the two cannot collide.
        if (itemType.equals("entry")) {
            title = this.entryToName.get(itemId);
        } else {
            notificationId = -itemId;
            title = this.readerNames.get(itemId);
        }
        // The notification id is also the PendingIntent request code, so each item keeps its own
        // intent.
        PendingIntent activity = PendingIntent.getActivity(this, notificationId, intent, 201326592);
        // The icon is found by name; getIdentifier returns 0 when no mipmap called ic_notification
        // exists.
        int identifier = getResources().getIdentifier("ic_notification", "mipmap", getPackageName());
        Notification.Builder builder = new Notification.Builder(this).setContentTitle(title).setContentText(getString(R.string.op_item_notification_content_text)).setSmallIcon(identifier).setContentIntent(activity);
        builder.setAutoCancel(true).setPriority(0);
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(alertChannelId);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        if (notificationManager != null) {
            // Any earlier notification with the same id is cancelled before the new one is posted.
            notificationManager.cancel(notificationId);
            notificationManager.notify(notificationId, builder.build());
            // An earlier auto-cancel task is removed first, so the 60-second window restarts from
            // this post.
            if (this.pendingTasks.get(notificationId) != null) {
                this.mainHandler.removeCallbacks(this.pendingTasks.get(notificationId));
                this.pendingTasks.remove(notificationId);
            }
            NotificationCancelTask notificationCancelTask = new NotificationCancelTask(notificationId);
            this.pendingTasks.put(notificationId, notificationCancelTask);
            this.mainHandler.postDelayed(notificationCancelTask, 60000L);
        }
    }

    /**
     * Asks the server to unprovision the user and returns true only for a response code from 1 to
     * 399. Any exception, including a non-numeric id segment, returns false.
     */
    public final boolean remoteUnprovision(String userId) {
        try {
            OpenpathLogging.d("check remote unprovisioning");
            String environment = AccessPreferences.getUserEnvironment(getApplicationContext(), prefsName, userId);
            int credentialId = AccessPreferences.getUserCredentialId(getApplicationContext(), prefsName, userId);
            // The organisation number is the fifth of seven colon-separated fields; any other
            // shape gives an empty string, which makes parseInt throw.
            int orgId = Integer.parseInt(getPartitionSegment(userId));
            int userNumber = Integer.parseInt(getLastSegment(userId));
            int userMobileId = AccessPreferences.getUserMobileId(getApplicationContext(), prefsName, userId);
            ApiResponse response = this.apiClient.uprovisionUser(environment, orgId, userNumber, credentialId, userMobileId, getUserApiToken(userId));
            OpenpathLogging.d("remote unprovisioning response code " + response.code);
            int code = response.code;
            if (code < 400 && code > 0) {
                return true;
            }
        } catch (Exception e) {
            OpenpathLogging.e("got error at remote unprovisioning " + e.getMessage());
        }
        return false;
    }

    /**
     * Sends the current notification settings to the event handler. It does nothing unless both
     * the status checker and the event handler are set.
     */
    public final void notifyNotificationStatus() {
        if (this.audioMonitor != null && this.eventHandler != null) {
            boolean isNotificationAlertsAllowed = this.audioMonitor.isNotificationAlertsAllowed(getApplicationContext());
            Context pausedContext = getApplicationContext();
            boolean areNotificationsPaused;
            try {
                // areNotificationsPaused exists only from API 29; older devices and any failure
                // count as not paused.
                if (Build.VERSION.SDK_INT >= 29) {
                    areNotificationsPaused = ((NotificationManager) pausedContext.getSystemService("notification"))
                            .areNotificationsPaused();
                } else {
                    areNotificationsPaused = false;
                }
            } catch (Exception e) {
                OpenpathLogging.e("cannot check if notifications are paused", e);
                areNotificationsPaused = false;
            }
            OpenpathLogging.d("areNotificationsPaused " + areNotificationsPaused);
            DeviceStatusChecker deviceStatusChecker = this.audioMonitor;
            Context applicationContext = getApplicationContext();
            String permissionSetting;
            // The runtime notification permission exists only from API 33; before that the value
            // is "android_unavailable".
            if (Build.VERSION.SDK_INT >= 33) {
                if (deviceStatusChecker.isPermissionGranted(applicationContext, "android.permission.POST_NOTIFICATIONS")) {
                    permissionSetting = "android_allowed";
                } else {
                    permissionSetting = "android_notAllowed";
                }
            } else {
                permissionSetting = "android_unavailable";
            }
            OpenpathLogging.v("isNotificationOn " + isNotificationAlertsAllowed + " isNotificationPaused " + areNotificationsPaused + " notificationPermissionSetting " + permissionSetting);
            OpenpathNotificationStatus openpathNotificationStatus = new OpenpathNotificationStatus(permissionSetting, isNotificationAlertsAllowed, areNotificationsPaused);
            // The event counter is increased before each callback is sent.
            this.eventLogger.incrementJavascriptEventCount();
            this.eventHandler.onNotificationStatusChanged(openpathNotificationStatus);
        }
    }

    /**
     * Saves a controller's reported IP address from its shadow, preferring eth0 over wlan0 and
     * IPv4 over IPv6.
     */
    public final void updateIpAddress(int acuId, JSONObject shadow) {
        try {
            OpenpathLogging.v("on acu shadow state");
            JSONObject reported = shadow.getJSONObject("state").getJSONObject("reported");
            if (reported.has("status")) {
                JSONObject network = reported.getJSONObject("status").getJSONObject("network");
                // When eth0 is missing, wlan0 must be present, or getJSONObject throws and the
                // catch below skips the update.
                JSONObject networkInterface = network.has("eth0") ? network.getJSONObject("eth0") : network.getJSONObject("wlan0");
                // prefer ipv4, fall back to ipv6 when it is missing or empty
                String addressKey = !networkInterface.has("ipv4") || networkInterface.getString("ipv4").isEmpty() ? "ipv6" : "ipv4";
                String address = networkInterface.getString(addressKey);
                // For example, ipv4 "" with ipv6 "fe80::1" stores "fe80::1". An empty final
                // address leaves any earlier stored address in place.
                if (!address.isEmpty()) {
                    this.acuIpAddr.put(Integer.valueOf(acuId), address);
                }
            }
        } catch (JSONException e) {
            OpenpathLogging.v("json error", e);
        }
    }
}
