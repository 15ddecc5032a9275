package com.norvevik.mobileaccesscore;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;
import android.util.SparseIntArray;
import h0.a$$ExternalSyntheticLambda5;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request map is keyed by request id, and each one holds only its own subclass, because
 * callers cast the values straight to BleRequest, WifiRequest or CloudApiRequest.
 */
public class OpenpathForegroundService extends Service {
    public static String prefsName;
    public KpiTracker eventLogger;
    public TitaniumNetworkService networkService;
    public TelmetiaManager telmetiaClient;
    public AudioFocusHandler audioFocusHandler;
    public UdpServer connectionMonitor;
    public String userAgent;
    public String env;
    public int credentialId;
    public int mobileId;
    public String heliumEndpoint;
    public HandlerThread callbackThread;
    public HandlerThread bleThread;
    public HandlerThread alarmThread;
    public Handler bleHandler;
    public Handler ioHandler;
    public Runnable pendingTask;
    public OpenpathMobileAccessCore.OpenpathSdkEventHandler sdkEventHandler;
    public OpenpathLogging logger;
    public CredentialStore certificateStore;
    public MqttManager mqttClient;
    public BleReaderManager readerManager;
    public GeofenceManager geofenceManager;
    public MotionDetector motionDetector;
    public LinkedList<String> pendingTopics;
    public UserStorage userStorage;
    public TitaniumGeolocationService geolocationService;
    public ServiceEvents eventSender;
    public boolean running = false;
    public LocalBinder binder = new LocalBinder();
    /**
     * These are defaults until loadUser reads the "connect-rssi" value stored for the active user.
     */
    public int rssiThreshold = -80;
    public int disconnectRssi = -95;
    public String activeUser = null;
    public SparseIntArray acuIdByReaderId = new SparseIntArray();
    public SparseArray<Boolean> readerNotifications = new SparseArray<>();
    public SparseArray<String> entryNames = new SparseArray<>();
    public SparseArray<Boolean> entryNotifications = new SparseArray<>();
    public SparseArray<String> accessRestrictions = new SparseArray<>();
    public ArrayList<Integer> pendingIds = new ArrayList<>();
    public SparseIntArray acuIds = new SparseIntArray();
    public SparseArray<ArrayList<Integer>> readerGroups = new SparseArray<>();
    public String lastEntryMapping = "";
    public String lastEndpoint = "";
    public ArrayList<OpenpathItem> items = new ArrayList<>();
    public SparseArray<JSONObject> acuConfigs = new SparseArray<>();
    public SparseArray<JSONObject> acuTokens = new SparseArray<>();
    public long awsValidTime = 0L;
    public long awsRefreshTime = 0L;
    public boolean inForeground = false;
    public boolean bleScanning = false;
    public HashMap<Integer, PendingRequest> bleRequests = new HashMap<>();
    public HashMap<Integer, PendingRequest> wifiRequests = new HashMap<>();
    public HashMap<Integer, PendingRequest> cloudRequests = new HashMap<>();
    public HashMap<Integer, BatchRequest> pendingUnlocks = new HashMap<>();
    public long lastUserLoadTime = 0L;
    public boolean alwaysScan = false;
    public final BroadcastReceiver locationModeReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any broadcast this receiver gets leads to a fresh location status report; the intent
            // is not inspected.
            OpenpathForegroundService.this.reportLocationStatus();
        }
    };
    public ServiceListener stateListener = new ServiceListener() {};
    public s$$ExternalSyntheticLambda3 locationUpdateCallback = new s$$ExternalSyntheticLambda3(this, 2);
    public final Object stateLock = new Object();
    public s$$ExternalSyntheticLambda4 shutdownTask = new s$$ExternalSyntheticLambda4(this, 4);

    public final class BleRequest extends HttpApiRequest {
        public int readerId;

        public BleRequest(int readerId, int requestId, int timeout) {
            super(requestId, timeout);
            this.readerId = readerId;
        }
    }

    public final class WifiRequest extends HttpApiRequest {
        public int readerId;

        public WifiRequest(int readerId, int requestId, int timeout) {
            super(requestId, timeout);
            this.readerId = readerId;
        }
    }

    public class HttpApiRequest extends PendingRequest {
        public String apiPath;
        public HashMap<String, String> headers;
        public String body;

        public HttpApiRequest(int requestId, int timeout) {
            super(requestId, timeout);
        }
    }

    public final class CloudApiRequest extends PendingRequest {
        public String url;
        public String apiPath;
        public JSONObject payload;

        public CloudApiRequest(int requestId, int timeout) {
            super(requestId, timeout);
        }
    }

    /**
     * A new request starts active with both counters at zero.
     */
    public class PendingRequest {
        public Runnable timeoutTask;
        public int requestId;
        public int timeout;
        public boolean active;
        public int retryCount;
        public int attemptCount;

        public PendingRequest(int requestId, int timeout) {
            this.requestId = requestId;
            this.timeout = timeout;
            active = true;
            retryCount = 0;
            attemptCount = 0;
        }
    }

    public final class BatchRequest {
        /**
         * Guards the requests list, which is added to under this lock when a request joins the
         * batch.
         */
        public final Object lock = new Object();
        public ArrayList<PendingRequest> requests = new ArrayList<>();
        public int id;
        public String name;
        public String address;
        public int kind;

        public BatchRequest(int requestId, String entryName, String apiPath, int type) {
            id = requestId;
            name = entryName;
            address = apiPath;
            kind = type;
        }
    }

    public final class CloudApiTimeout implements Runnable {
        public int requestId;

        public CloudApiTimeout(int requestId) {
            this.requestId = requestId;
        }

        @Override
        public final void run() {
            // If the request was already answered and removed, the timeout does nothing.
            CloudApiRequest request = (CloudApiRequest) cloudRequests.get(this.requestId);
            if (request != null) {
                OpenpathLogging.v("cloud api " + request.requestId + " " + request.apiPath + " timed out for entry");
                // The request is removed before the failure handler runs, so a second timeout for
                // the same id finds nothing and cannot report it twice.
                cloudRequests.remove(Integer.valueOf(this.requestId));
                OpenpathForegroundService.unlockFailedHandler(OpenpathForegroundService.this, request, "cloud", -1, null);
            }
        }
    }

    public final void updateAcuConfig(String data) {
        try {
            JSONObject body = new JSONObject(data);
            new JSONObject();
            // The config may arrive wrapped as data.acu_config or as phoneConfig; any other shape
            // is taken as the config object itself.
            if (body.has("data")) {
                body = body.getJSONObject("data").getJSONObject("acu_config");
            } else if (body.has("phoneConfig")) {
                body = body.getJSONObject("phoneConfig");
            }

            // Without an "acuId" this throws, and the exception is logged below with nothing
            // stored.
            int acu = body.getInt("acuId");
            this.storeIpAddress(acu, body);
            // keep the stored config when its creation timestamp is unchanged
            if (this.acuConfigs.indexOfKey(acu) < 0 || !this.acuConfigs.get(acu).has("created_ts") || !body.has("created_ts") || this.acuConfigs.get(acu).getDouble("created_ts") != body.getDouble("created_ts")) {
                this.acuConfigs.put(acu, body);
            }
        } catch (Exception ex) {
            OpenpathLogging.e("error updating acu config", ex);
        }
    }

    public final void loadUser(String user) {
        // apply() updates the in-memory preferences at once, so the read below sees this user; a
        // null user removes the key and skips the per-user load.
        this.lastUserLoadTime = System.currentTimeMillis();
        this.getSharedPreferences(prefsName, 0).edit().putString("activeUserOpal", user).apply();
        OpenpathLogging.v("loading user " + user);
        this.userStorage.prepare();
        SharedPreferences prefs = this.getSharedPreferences(prefsName, 0);
        if (prefs.contains("activeUserOpal")) {
            String activeUserOpal = prefs.getString("activeUserOpal", "");
            SharedPreferences userPrefs = this.getSharedPreferences(prefsName + "-" + activeUserOpal, 0);
            this.env = userPrefs.getString("env", (String) null);
            this.activeUser = userPrefs.getString("userOpal", (String) null);
            this.heliumEndpoint = userPrefs.getString("heliumEndpoint", (String) null);
            if (this.heliumEndpoint == null) {
                this.userStorage.prepare();
                this.heliumEndpoint = "https://helium." + this.env + ".accesscloud.example";
                this.getSharedPreferences(prefsName + "-" + this.activeUser, 0).edit().putString("heliumEndpoint", this.heliumEndpoint).commit();
            }

            // Both ids are -1 when the user has never stored them.
            this.credentialId = userPrefs.getInt("credentialId", -1);
            this.mobileId = userPrefs.getInt("mobileId", -1);
            // two header bytes followed by the big-endian mobile id
            byte[] advData = new byte[6];
            advData[0] = 1;
            advData[1] = 112;
            // ByteBuffer defaults to big-endian, so mobileId 258 gives 00 00 01 02 in bytes 2 to
            // 5, and the default -1 gives FF FF FF FF.
            byte[] mid = ByteBuffer.allocate(4).putInt(this.mobileId).array();
            System.arraycopy(mid, 0, advData, 2, mid.length);
            OpenpathLogging.v("loaded user info " + this.env + " " + this.activeUser + " " + this.credentialId + " " + this.mobileId);

            for (String key : userPrefs.getAll().keySet()) {
                int id;
                if (key.startsWith("entry-notification-")) {
                    // The suffix must be an integer; a non-numeric suffix throws
                    // NumberFormatException out of loadUser.
                    id = Integer.parseInt(key.replace("entry-notification-", ""));
                    this.entryNotifications.put(id, userPrefs.getBoolean(key, false));
                } else if (key.startsWith("reader-notification-")) {
                    id = Integer.parseInt(key.replace("reader-notification-", ""));
                    this.readerNotifications.put(id, userPrefs.getBoolean(key, false));
                }
            }

            this.rssiThreshold = userPrefs.getInt("connect-rssi", this.rssiThreshold);
            this.disconnectRssi = userPrefs.getInt("connect-rssi", this.disconnectRssi);
            this.alwaysScan = userPrefs.getBoolean("alwaysScan", false);
        }

        if (hasUserId()) {
            this.loadUserData();

            BleReaderManager readerManager = this.readerManager;
            String env = this.env;
            // The started flag makes repeat calls a no-op, so a second user load does not start a
            // second BLE thread.
            synchronized (readerManager.lock) {
                if (!readerManager.started) {
                    OpenpathLogging.v("ble start");
                    (readerManager.thread = new HandlerThread("ble", 10)).start();
                    readerManager.handler = new Handler(readerManager.thread.getLooper());
                    for (BleReader reader : readerManager.readers.values()) {
                        // Existing readers are moved onto the new handler before the scanner is
                        // built with it.
                        reader.handler = readerManager.handler;
                    }
                    readerManager.scanner = new BleScanner(readerManager.context, readerManager.handler, env, readerManager, readerManager, readerManager.listener);
                    readerManager.handler.post(new s$$ExternalSyntheticLambda4(readerManager, 0));
                    // Any earlier timeout thread is interrupted before it is replaced, so only one
                    // runs.
                    if (readerManager.timeoutThreadRunning) {
                        OpenpathLogging.v("reader timeout thread stopped");
                        readerManager.timeoutThreadRunning = false;
                        readerManager.timeoutThread.interrupt();
                    }
                    OpenpathLogging.v("reader timeout thread started");
                    readerManager.timeoutThreadRunning = true;
                    (readerManager.timeoutThread = new Thread(readerManager.timeoutChecker)).start();
                    readerManager.started = true;
                }
            }

            MqttManager mqttClient = this.mqttClient;
            // Guarded the same way as the BLE start; the MQTT thread is created only once.
            synchronized (mqttClient.lock) {
                if (!mqttClient.started) {
                    OpenpathLogging.v("mqtt start");
                    mqttClient.started = true;
                    (mqttClient.thread = new HandlerThread("mqtt", 10)).start();
                    mqttClient.handler = new Handler(mqttClient.thread.getLooper());
                }
            }

            MotionDetector motionDetector = this.motionDetector;
            (motionDetector.thread = new HandlerThread("movement", 10)).start();
            motionDetector.handler = new Handler(motionDetector.thread.getLooper());
            motionDetector.startUpdates();

            GeofenceManager geofenceManager = this.geofenceManager;
            geofenceManager.userOpal = this.activeUser;
            // move geofences from the shared store into the per-user store once
            if (!geofenceManager.context.getSharedPreferences(prefsName, 0).getBoolean("geofence-user-specific-storage-mirgated", false)) {
                OpenpathLogging.v("migrating geofence data");
                SharedPreferences legacyPrefs = geofenceManager.context.getSharedPreferences("geofences", 0);
                Map<String, ?> all = legacyPrefs.getAll();
                SharedPreferences.Editor editor = geofenceManager.context.getSharedPreferences("geofences-" + geofenceManager.userOpal, 0).edit();
                for (String key : all.keySet()) {
                    // Every legacy value is cast to String; a value of any other type throws here.
                    editor.putString(key, (String) all.get(key));
                }
                editor.apply();
                legacyPrefs.edit().clear().apply();
                geofenceManager.context.getSharedPreferences(prefsName, 0).edit().putBoolean("geofence-user-specific-storage-mirgated", true)
                        .apply();
            }
            geofenceManager.started = true;
            geofenceManager.handler.post(new w$$ExternalSyntheticLambda1(geofenceManager, 3));
            geofenceManager.loadGeofences();
            geofenceManager.registerGeofences();
            geofenceManager.callback = new GeofenceManager.GeofenceCallback(geofenceManager);

            TitaniumGeolocationService geolocationService = this.geolocationService;
            synchronized (geolocationService.lock) {
                (geolocationService.thread = new HandlerThread("geolocation", 10)).start();
                (geolocationService.handler = new Handler(geolocationService.thread.getLooper())).post(new h0$$ExternalSyntheticLambda0(geolocationService, 0));
                OpenpathLogging.d("TitaniumGeolocationService started");
            }

            // The reported state follows the current inForeground flag.
            this.eventSender.setState(this, inForeground ? ServiceEvents.ServiceState.FOREGROUND : ServiceEvents.ServiceState.BACKGROUND);
            this.sendGeolocationStatus();
            if (FeatureFlag.TELMETIA.isEnabled()) {
                if (getTelmetiaCredentials().get("subscriptionKey") != null) {
                    getApplication();
                    String subscriptionKey = (String) getTelmetiaCredentials().get("subscriptionKey");
                }
            }

            TitaniumNetworkService networkService = this.networkService;
            synchronized (networkService.lock) {
                (networkService.thread = new HandlerThread("network_service", 10)).start();
                networkService.handler = new Handler(networkService.thread.getLooper());
                OpenpathLogging.d("TitaniumNetworkService started");
            }

            if (FeatureFlag.AUDIO_FOCUS_LISTENER.isEnabled()) {
                this.audioFocusHandler.start();
                AudioFocusHandler audioFocusHandler = this.audioFocusHandler;
                String name = OpenpathForegroundService.class.getName();
                AudioFocusCallback callback = new AudioFocusCallback();
                Handler handler = audioFocusHandler.handler;
                if (handler == null) {
                    OpenpathLogging.e("audio service handler is not set");
                } else {
                    handler.post(new a$$ExternalSyntheticLambda5(audioFocusHandler, name, 1, callback));
                }
            }

            if (FeatureFlag.UDP_DEBUG.isEnabled()) {
                this.connectionMonitor.start();
            }

            this.showForegroundNotification();
            this.checkWifiState();
            // Settings are scheduled for refresh only while no user certificate chain is present.
            if (!this.hasCertificateChain(CredentialStore.CertificateSource.USER)) {
                this.scheduleTask(SettingsRefreshMode.REGULAR);
            }

            this.userStorage.prepare();
            SharedPreferences mqttPrefs = this.getSharedPreferences(prefsName + "-" + this.activeUser, 0);
            this.awsRefreshTime = mqttPrefs.getLong("userAwsCredentialsRefreshTime", 0L);
            this.awsValidTime = mqttPrefs.getLong("userAwsCredentialsValidTime", 0L);
            OpenpathLogging.v("loaded mqtt times " + this.awsRefreshTime + " " + this.awsValidTime);
            String url = mqttPrefs.getString("awsAtsEndpoint", "");
            // An empty endpoint is also the default when none is stored, so a missing endpoint
            // forces a refresh just like expired credentials do.
            if (this.isCredentialsExpired() || url.equals("")) {
                this.checkRefreshMqttCredentials();
            } else {
                this.updateMqttCredentials(url);
                if (FeatureFlag.CLOUD_WATCH_LOGS.isEnabled()) {
                    this.updateCloudWatchCredentials();
                }

                // The refresh state is reset before reconnecting, so the reconnect uses the
                // credentials just loaded.
                this.resetMqttRefreshState();
                this.mqttClient.reconnect();
            }
        }
    }

    public final void sendWifiApiRequest(String apiPath, HashMap<String, String> headers, String body, int readerId, int requestId, int timeout) {
        this.sendDebugMessage("wifi api request " + apiPath + " " + readerId + " " + requestId);
        WifiRequest request = new WifiRequest(readerId, requestId, timeout);
        request.apiPath = apiPath;
        request.headers = headers;
        request.body = body;
        boolean dupe = false;

        // A duplicate is a queued request with the same path for the same reader; the request id
        // plays no part.
        for (PendingRequest pending : this.wifiRequests.values()) {
            WifiRequest queued = (WifiRequest) pending;
            if (queued.apiPath.equals(request.apiPath) && queued.readerId == request.readerId) {
                dupe = true;
            }
        }

        // A duplicate is dropped entirely and is not added to any batch.
        if (!dupe) {
            // The request joins a batch only when one was opened under the same request id.
            if (this.pendingUnlocks.containsKey(requestId)) {
                BatchRequest unlock = this.pendingUnlocks.get(requestId);
                synchronized (unlock.lock) {
                    unlock.requests.add(request);
                }
            }

            OpenpathLogging.v("wifiApi " + request.apiPath + ", requestId: " + request.requestId);
            this.ioHandler.post(new WifiApiTask(request));
        } else {
            OpenpathLogging.v("ignoring duplicate wifi api request " + requestId);
        }
    }

    /**
     * Returns true if any scope contains either video provider name; a null array or any other
     * error is logged and gives false.
     */
    public static boolean hasVideoProviderScope(OpenpathForegroundService service, JSONArray scopes) {
        try {
            for (int i = 0; i < scopes.length(); i++) {
                String scope = scopes.optString(i);
                if (scope.contains("videoProviderLive") || scope.contains("videoProviderPlayback")) {
                    return true;
                }
            }
        } catch (Exception ex) {
            OpenpathLogging.e("got error while checking user scopes");
        }
        return false;
    }

    public static void saveUserAwsCredentials(OpenpathForegroundService service, String accessKeyId, String secretAccessKey, String sessionToken, String expiration) {
        OpenpathLogging.v("saveUserAwsCredentials " + accessKeyId);
        // A null or empty key id saves nothing; keystore and cipher failures are logged and not
        // rethrown.
        if (accessKeyId != null && !accessKeyId.equals("")) {
            try {
                service.certificateStore.saveUserAwsCredentials(accessKeyId, secretAccessKey, sessionToken, expiration);
            } catch (IOException | CertificateException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | NoSuchProviderException | KeyStoreException | BadPaddingException | IllegalBlockSizeException | UnrecoverableKeyException ex) {
                OpenpathLogging.e("error saving user aws credentials", ex);
            }
        }
    }

    public final void setAnalyticsProperty(String key, String value) {
        // The property is forwarded only when a handler is set and the analytics flag is on.
        if (this.sdkEventHandler == null) {
            OpenpathLogging.d("sdk event handler is null");
        } else if (FeatureFlag.SDK_FIREBASE_LOGS.isEnabled()) {
            OpenpathLogging.v("setting analytics property " + key + " " + value);
            this.sdkEventHandler.setUserProperty(key, value);
        }
    }

    public static void onReaderConnected(OpenpathForegroundService service, BleReader reader) {
        if (reader != null) {
            // a queued request for this reader goes first
            for (int requestId : service.bleRequests.keySet()) {
                BleRequest request = (BleRequest) service.bleRequests.get(requestId);
                int readerId = request.readerId;
                // A reader id of -1 marks a request that is not bound to any reader.
                if (readerId != -1 && readerId == reader.id) {
                    service.sendBleRequest(request);
                    return;
                }
            }

            // A reader with no ACU mapping reads as ACU 0.
            int acuId = service.acuIdByReaderId.get(reader.id);
            boolean hasToken = service.acuTokens.indexOfKey(acuId) >= 0;
            boolean tokenAlreadySent = false;
            try {
                if (service.acuTokens.indexOfKey(acuId) >= 0) {
                    service.userStorage.prepare();
                    // The stored issue time is compared as a float, so the token counts as sent
                    // only when the narrowed issue times match.
                    tokenAlreadySent = service.getSharedPreferences(prefsName + "-" + service.activeUser, 0)
                            .getFloat("token-sent-" + acuId, 0.0F) == (float) service.acuTokens.get(acuId)
                            .getJSONObject("token").getJSONObject("time").getDouble("issue");
                }
            } catch (JSONException ex) {
                // On a JSON error the token is treated as not yet sent.
                OpenpathLogging.e("json error", ex);
            }
            boolean tokenInFlight = reader.tokenInFlight;
            boolean closing = reader.closing;
            // The token is sent only if it exists, was not already sent, none is in flight, and
            // the reader is not closing.
            if (hasToken && !tokenAlreadySent && !tokenInFlight && !closing) {
                OpenpathLogging.v("sending token for acu " + service.acuIdByReaderId.get(reader.id) + " to reader " + reader.id);
                service.sendBleApiRequest("/tokens/addOne", null, service.acuTokens.get(service.acuIdByReaderId.get(reader.id)).toString(), reader.id,
                        new Random().nextInt() & 0x7fffffff, 8000);
                return;
            }
            OpenpathLogging.v("skipping sending token for acu " + service.acuIdByReaderId.get(reader.id) + " to reader " + reader.id
                    + " " + hasToken + " " + tokenAlreadySent + " " + tokenInFlight + " " + closing);
        }
    }

    /**
     * The caller's map is changed in place: requestId, timestamp, userAgent and userOpal are
     * added, and any keys with those names are overwritten.
     */
    public final void sendCloudApiRequest(String path, TreeMap<String, Object> data, int acuId, int requestId, int timeout) throws JSONException {
        this.sendDebugMessage("cloud api request " + path + " " + acuId + " " + requestId);
        CloudApiRequest request = new CloudApiRequest(requestId, timeout);
        // An ACU missing from acuIds puts 0 into the topic.
        String topic = "opal/" + this.env + "/helium/alpha/" + this.acuIds.get(acuId) + "/acu/" + acuId + "/notify";
        // The mask reads the id as unsigned 32-bit, so -1 is sent as 4294967295.
        data.put("requestId", requestId & 0xffffffffL);
        data.put("timestamp", System.currentTimeMillis() / 1000L);
        data.put("userAgent", this.userAgent);
        data.put("userOpal", this.activeUser);
        JSONObject payload = new JSONObject();
        // TreeMap iteration is in sorted key order, so the payload fields are copied in a fixed
        // order.
        for (String key : data.keySet()) {
            payload.put(key, data.get(key));
        }

        request.url = topic;
        request.apiPath = path;
        request.payload = payload;
        boolean dupe = false;

        for (PendingRequest pending : this.cloudRequests.values()) {
            CloudApiRequest queued = (CloudApiRequest) pending;
            // For the same path, a request is a duplicate if its readerId, entryId or
            // lockdownPlanId matches a queued one; a non-integer value for any of them throws
            // JSONException to the caller.
            if (queued.apiPath.equals(request.apiPath)) {
                if (queued.payload.has("readerId") && request.payload.has("readerId") && queued.payload.getInt("readerId") == request.payload.getInt("readerId")) {
                    dupe = true;
                }
                if (queued.payload.has("entryId") && request.payload.has("entryId") && queued.payload.getInt("entryId") == request.payload.getInt("entryId")) {
                    dupe = true;
                }
                if (queued.payload.has("lockdownPlanId") && request.payload.has("lockdownPlanId")
                        && queued.payload.getInt("lockdownPlanId") == request.payload.getInt("lockdownPlanId")) {
                    dupe = true;
                }
            }
        }

        if (!dupe) {
            if (this.pendingUnlocks.containsKey(requestId)) {
                BatchRequest unlock = this.pendingUnlocks.get(requestId);
                synchronized (unlock.lock) {
                    unlock.requests.add(request);
                }
            }

            this.sendCloudRequest(request);
        } else {
            OpenpathLogging.v("ignoring duplicate cloud api request " + requestId);
        }
    }
}
