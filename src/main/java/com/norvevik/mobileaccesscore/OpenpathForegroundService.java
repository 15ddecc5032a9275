/*
 * Runs as an Android foreground service that holds a provisioned user's certificates, ACU phone
 * configs and permission tokens, and turns them into unlockable items plus BLE, LAN HTTPS and MQTT
 * cloud requests. The first onStartCommand builds the collaborators and registers broadcast
 * receivers. loadUser then reads the active user's preferences, loads the stored configs and
 * tokens, starts the BLE, MQTT, motion, geofence and network threads, and checks the AWS
 * credentials. An unlock sends BLE, Wi-Fi and cloud requests under one request id, grouped by a
 * BatchRequest in pendingUnlocks, and handleApiResponse settles the batch when a final answer
 * comes or every channel has answered. State lives in public fields shared by handler threads
 * named "service", "network" and "wifi", and results go to the app through eventHandler and
 * sdkEventHandler.
 */
package com.norvevik.mobileaccesscore;
import com.garlero.riseliving.R;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.format.Time;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import androidx.annotation.RequiresApi;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.util.StringInputStream;
import com.auth0.android.jwt.DecodeException;
import com.auth0.android.jwt.JWT;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.norvevik.mobileaccesscore.helium.CloudKey;
import com.norvevik.mobileaccesscore.helium.CredentialAction;
import com.norvevik.mobileaccesscore.helium.MobileNfcCredential;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.ECGenParameterSpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v1CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jcajce.provider.asymmetric.x509.CertificateFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.io.pem.PemObject;
import static com.norvevik.mobileaccesscore.ErrorCode.*;

public class OpenpathForegroundService extends Service {
    /**
     * Set to the running service in onCreate and again in onStartCommand, and set back to null at
     * the end of onDestroy, so it is non-null only between those points.
     */
    public static OpenpathForegroundService instance;

    /**
     * Channel of the ongoing foreground notification. On API 26 and later onCreate creates it with
     * minimum importance and no badge. The static block sets it together with the notification id
     * and the alert channel id.
     */
    public static String foregroundChannelId;
    /**
     * Id passed to startForeground. stopForeground(true) in onTaskRemoved and clearUserLoadedData
     * removes this same notification.
     */
    public static int foregroundNotificationId;
  /**
   * Channel used by the fix-Bluetooth, item, unlock and failure notifications. onCreate creates it
   * at default importance with a badge and names it after the stored app name.
   */
  public static String notificationChannelId;

    /**
     * onBind returns this binder. LocalBinder declares no members, so a bound client gets only a
     * plain Binder from this service.
     */
    public LocalBinder binder = new LocalBinder();

    /**
     * Built in onStartCommand with mainHandler and threadWatcherListener. loadUser starts its
     * thread and location updates; clearUserLoadedData and onDestroy stop it by clearing running
     * and interrupting geofenceThread.
     */
    public GeofenceManager geofenceManager;

    /**
     * Holds namesById (items whose notification was tapped) and actionsByName (notification
     * actions waiting for the app), both guarded by its lock. onDestroy clears both maps and then
     * nulls this field.
     */
    public NotificationActions accessState;

    /**
     * Network client created once in onStartCommand, and loadUser restarts its handler thread.
     * fetchPhoneConfigs, fetchEntryPermissionTokens, signTermsOfUse and remoteUnprovision call it
     * and get the HeliumResponse back directly on the calling thread.
     */
    public CloudApiClient apiClient;
  /**
   * Source of the permission, notification and audio device checks. onDestroy nulls it; after that
   * reportSoundStatus, sendAudioDeviceStatus and notifyNotificationStatus return without
   * reporting.
   */
  public DeviceStatusChecker audioMonitor;
  public String deviceId;
  public String deviceName;
  public int scanMode;
  public int advertiseMode;
  public String lastSyncError;
  public HandlerThread workerThread;
    public HandlerThread bleThread;
    public Handler mainHandler;

    public Handler bleHandler;
  public Runnable periodicRunnable;

    /**
     * Receives every result sent to the app layer. Senders such as sendItems and the status
     * reporters check it for null and skip the event when it is unset.
     */
    public OpenpathMobileAccessCore.OpenpathEventHandler eventHandler;
    /**
     * Receives SDK analytics events and user properties. setSdkEventHandler ignores null, and both
     * handleApiResponse and setAnalyticsProperty also need the SDK_FIREBASE_LOGS flag before using
     * it.
     */
    public OpenpathMobileAccessCore.OpenpathSdkEventHandler sdkEventHandler;
    /**
     * Created on the first onStartCommand. onDestroy stops its log thread and clears
     * OpenpathLogging.instance, and FeedbackSender collects the log files from it.
     */
    public OpenpathLogging logging;
    /**
     * Keystore-backed store of certificates, tokens, configs and credentials, keyed by user opal.
     * onStartCommand creates it before the MQTT client, which receives it.
     */
    public CredentialStore certificateStore;
  /**
   * Created with mqttListener, whose Connected callback subscribes the user's topics and resends
   * cloud requests. loadUser gives it a handler thread, and clearUserLoadedData and onDestroy stop
   * it.
   */
  public MqttConnectionManager mqttClient;

    /**
     * KPI and counter keeper built in onCreate on a background thread named "kpi".
     * handleApiResponse also asks it for the response bundle of SDK unlock events.
     */
    public LocationUpdater eventLogger;
  /**
   * Builds the verification token for getProximityProof and the prox values for addProxData.
   * onDestroy empties its handler and quits its thread under its lock.
   */
  public ProximityTokenProvider commandRouter;
    /**
     * Location source whose listeners are commandRouter's callback and the geofence listener.
     * dispatchEvent and loadUser switch it between FOREGROUND and BACKGROUND.
     */
    public LocationService eventSender;

    /**
     * Default connect RSSI in dBm. loadUser replaces it with the user's "connect-rssi" value, and
     * the preference migration uses it as the default for that key.
     */
    public int rssiThreshold = -80;
  public int rssiFloor = -95;

    // ========================================
    // User and configuration data
    // ========================================
    public String activeUser = null;
  public boolean isInitialized = false;
    /**
     * Reader id to reader name. reloadTokensAndAcuConfigs replaces it as a whole when the reader
     * summary changes, and its keys are the readers saveReaderIds considers.
     */
    public SparseArray<String> readerNames = new SparseArray<>();
  public SparseArray<String> readerMacAddresses = new SparseArray<>();
  /**
   * Reader id to ACU id. Being a SparseIntArray, a reader that was never mapped reads as ACU 0,
   * and getHostName, hasCommandForEntry and updateTokenTime then use 0 as the key.
   */
  public SparseIntArray acuIdByReaderId = new SparseIntArray();
  public SparseArray<ArrayList<Integer>> readerIdsByEntryId = new SparseArray<>();
  public SparseBooleanArray readerConnected = new SparseBooleanArray();
  public SparseIntArray readerRssi = new SparseIntArray();
  public SparseBooleanArray readerPaired = new SparseBooleanArray();
  public SparseIntArray readerPortsById = new SparseIntArray();
  public SparseArray<Boolean> readerEnabled = new SparseArray<>();
  public ArrayList<Integer> readerIds = new ArrayList<>();
    /**
     * Entry id to entry name, used as the entry item's name and as the title of entry
     * notifications.
     */
    public SparseArray<String> entryNames = new SparseArray<>();
    /**
     * Entry id to the color from the ACU config. A reader item takes the color of its first entry.
     */
    public SparseArray<String> entryColors = new SparseArray<>();
  public SparseIntArray entrySiteIds = new SparseIntArray();
  public SparseArray<String> siteNames = new SparseArray<>();
  public SparseArray<String> orgNames = new SparseArray<>();
  public SparseArray<Boolean> entryUnlockAllowed = new SparseArray<>();
  public SparseArray<String> zoneNames = new SparseArray<>();
  public SparseArray<ArrayList<Integer>> entryIdsByZoneId = new SparseArray<>();

    /**
     * Entry ids in the order first seen while walking the ACU configs. reloadItems builds one
     * entry item per id.
     */
    public ArrayList<Integer> entryIds = new ArrayList<Integer>();
    /**
     * ACU id to TLS host name. getHostName hands it to the BLE layer, and HostCertVerifier
     * compares the peer certificate's CN with it.
     */
    public SparseArray<String> acuHostNames = new SparseArray<>();
  public SparseArray<ArrayList<Integer>> readerIdsByAcuId = new SparseArray<>();
  public SparseArray<ArrayList<Integer>> entryIdsByAcuId = new SparseArray<>();
  public JSONObject userJson = null;
  public String authToken = "";
  public String refreshToken = "";
  /**
   * Credential id from the user's preferences, -1 when absent. It is part of the syncMobile and
   * awsCredentials paths.
   */
  public int credentialId;
  public String apiBaseUrl = "";
    /**
     * Last settings set by applyUserSettings or reloadUserSettings. It is null until then and
     * again after clearUserLoadedData.
     */
    public OpenpathUserSettings userSettings = null;
    /**
     * Items shown to the app: one per reader with several entries and one per entry. reloadItems
     * rebuilds it and findItem searches it.
     */
    public ArrayList<OpenpathItem> items = new ArrayList<OpenpathItem>();
    /**
     * Camera id to camera, taken from the ACU configs. The cameras are sent to the app only when
     * the user has video scopes.
     */
    public HashMap<Integer, OpenpathCamera> cameras = new HashMap<>();
    /**
     * Top-level item order sent with the items, rebuilt by each sendItems.
     */
    public ArrayList<OpenpathOrderingItem> orderingItems = new ArrayList<>();
    /**
     * Lockdown plans the user may trigger or revert. sendLockdownPlans sorts this list in place by
     * name before each send.
     */
    public ArrayList<OpenpathLockdownPlan> lockdownPlans = new ArrayList<>();
  public SparseArray<Runnable> readerTimeouts = new SparseArray<>();
  public boolean isSyncing = false;
  public SparseArray<JSONObject> readerConfigs = new SparseArray<>();
  public SparseArray<JSONObject> entryConfigs = new SparseArray<>();
    /**
     * ACU id to the ACU's phone config. updateAcuConfig keeps the held copy while created_ts is
     * unchanged; loadUserData and the awsCredentials authorization failure replace the whole array
     * with an empty one.
     */
    public SparseArray<JSONObject> acuConfigs = new SparseArray<>();

    // state tracking
    public int retryCount = 0;
  public long lastSyncTime = 0L;
  public long lastUnlockTime = 0L;
    public boolean isForeground = false;
    public boolean isStarted = false;
    public long lastMotionTime = 0L;
    /**
     * When true, checkScanning wants a scan on its own (its log labels the value "foreground"),
     * queueBleRequest adds proximity data to BLE bodies, and handleApiResponse skips the failure
     * notification.
     */
    public boolean activityPaused = false;
  public boolean scanningEnabled = true;
  public boolean bluetoothEnabled = false;
  public boolean locationEnabled = false;
  public boolean powerSaveMode = false;
  public boolean screenOn = false;
  public boolean isScanning = false;
  public boolean isAdvertising = false;
  public boolean hasPermissions = false;
  /** Reader whose BLE connect error raised the fix-Bluetooth notification; -1 when none. */
  public int bleFixReaderId = -1;
  public boolean bleFixNotified = false;
  public String lastError = null;
  public boolean isStopping = false;
    /**
     * ACU id to the ACU's LAN address, filled from phone configs (storeIpAddress) and reported
     * shadows (updateIpAddress). WifiApiTask looks it up with the WifiRequest's readerId, which
     * the unlock paths fill with the ACU id.
     */
    public HashMap<Integer, String> ipAddresses = new HashMap<>();

    /**
     * Request id to a queued or running BleRequest. A request leaves on timeout or when its batch
     * settles, and onReaderConnected starts the first one it finds for a reader that becomes free.
     */
    public HashMap<Integer, PendingRequest> bleRequests = new HashMap<>();
    /**
     * Request id to WifiRequest. It is read and written only inside synchronized(wifiRequests),
     * because WifiApiTask runs on the "wifi" thread while the timeouts run on "service".
     */
    public HashMap<Integer, PendingRequest> wifiRequests = new HashMap<Integer, PendingRequest>();
    /**
     * Request id to CloudApiRequest. Each value is cast to CloudApiRequest, and a request stays
     * here until its MQTT notification, its timeout or its batch ends it.
     */
    public HashMap<Integer, PendingRequest> cloudRequests = new HashMap<>();
    /**
     * Request id to the BatchRequest of one unlock or command. Channel requests join a batch only
     * when it was registered before they were sent, as batchUnlockReader and batchUnlockEntry do.
     */
    public HashMap<Integer, BatchRequest> pendingUnlocks = new HashMap<>();
  public HashMap<Integer, String> requestSources = new HashMap<>();
  public boolean isRefreshing = false;
  public long lastRefreshTime = 0L;
  public boolean refreshPending = false;

  /**
   * A pending request starts active with both codes at 0, and a status code of 0 is what the batch
   * check reads as "no response yet".
   */
  public class PendingRequest {
        /**
         * Shared by all channel requests of one batch, and the key in each request map.
         */
        public int requestId;
        /**
         * Timeout in milliseconds posted with timeoutTask. The Wi-Fi task also uses it as the
         * connect and read timeout, and startBleRequest posts no timeout when it is 0 or less.
         */
        public int delayMillis;
        /**
         * The posted timeout Runnable, kept so cancelApiRequest and the MQTT reply can remove it
         * from mainHandler.
         */
        public Runnable timeoutTask;
        /**
         * HTTP status of this channel's answer. handleApiResponse stores -1 for a timeout, so only
         * a request that has not answered keeps 0.
         */
        public int statusCode;
        /**
         * Cleared when the request is handed to a connected reader or when the Wi-Fi task sends
         * it. The MQTT Connected callback resends only cloud requests still marked active.
         */
        public boolean active;
        /**
         * The answer's intCode, or -1 when the answer had none that could be parsed, timeouts
         * included.
         */
        public int errorCode;

    public PendingRequest(int _requestId, int _delayMillis) {
      this.requestId = _requestId;
      this.delayMillis = _delayMillis;
      this.active = true;
      this.errorCode = 0;
      this.statusCode = 0;
    }
  }
  /**
   * Base of BleRequest and WifiRequest: the path, JSON body and extra headers that both channels
   * send as an HTTP POST.
   */
  public class HttpApiRequest extends PendingRequest {
        public String apiPath;
        public String body;
        public HashMap<String, String> headers;

    public HttpApiRequest(int _requestId, int _delayMillis) {
      super(_requestId, _delayMillis);
    }
  }

  /**
   * Groups the requests sent for one user action under a shared request id; the lock guards the
   * requests list and the result fields of those requests.
   */
  public final class BatchRequest {
        public final Object lock = new Object();
        public ArrayList<PendingRequest> requests = new ArrayList<>();
        public int requestId;
        /**
         * The trigger method. "override" routes the response to onOverrideResponse, and a name
         * listed in UnlockType also produces an SDK event.
         */
        public String unlockType;
        /**
         * "reader" or "entry". Together with itemId it selects the per-item error notification
         * preference.
         */
        public String itemType;
        public int itemId;

    public BatchRequest(int requestId, String unlockType, String itemType, int itemId) {
      this.requestId = requestId;
      this.unlockType = unlockType;
      this.itemType = itemType;
      this.itemId = itemId;
    }
  }

  /**
   * A request sent to an ACU over MQTT: the payload goes to the ACU's notify topic with apiPath as
   * its command.
   */
  public final class CloudApiRequest extends PendingRequest {
        /**
         * Command name put in the MQTT message's "command" field, such as "unlock", and used by
         * handleApiResponse to route the response.
         */
        public String apiPath;
        public JSONObject payload;
        /**
         * Notify topic of the target ACU, built by sendCloudApiRequest from env, the ACU's org id
         * and the ACU id.
         */
        public String topic;

    public CloudApiRequest(int _requestId, int _delayMillis) {
      super(_requestId, _delayMillis);
    }
  }

  public final class LocalBinder extends Binder {}

  /**
   * Registered in onStartCommand for adapter state changes and flagged by cloudWatchEnabled, so
   * onDestroy and a repeated start unregister it only while it is registered.
   */
  public final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
    @Override
    public final void onReceive(Context context, Intent intent) {
      if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(intent.getAction())) {
        reportBluetoothStatus();
      }
    }
  };

  /**
   * Passed to GeofenceManager in onStartCommand. Each transition logs, sets autoMonitor and
   * re-evaluates scanning at once.
   */
  public GeofenceManager.GeofenceCallback threadWatcherListener =
      new GeofenceManager.GeofenceCallback() {
        // autoMonitor is the "in geofence" input of checkScanning.
        @Override
        public void onGeofenceEnter() {
          OpenpathLogging.v("entered geofence");
          autoMonitor = true;
          checkScanning();
        }

        @Override
        public void onGeofenceExit() {
          OpenpathLogging.v("exited geofence");
          autoMonitor = false;
          checkScanning();
        }
      };

  /**
   * Drives cloud work from the MQTT connection. On Connected it subscribes the user's topics,
   * fetches phone configs and resends active cloud requests; on a message it settles a cloud
   * request or schedules a sync.
   */
  public MqttConnectionManager.MqttListener mqttListener =
      new MqttConnectionManager.MqttListener() {
        @Override
        public void onStateChanged(MqttConnectionManager.ConnectionState newState) {
          if (newState.equals(MqttConnectionManager.ConnectionState.Connected)) {
            OpenpathLogging.d("connected to mqtt");
            try {
              // Topics come from the user opal with every ':' turned into '/', so an opal "a:b:c"
              // subscribes "a/b/c/notify" and "a/b/c/mobileCommand". A null activeUser throws here
              // and ends in the catch.
              String notificationTopic =
                  activeUser
                          .replace(":", "/")
                      + "/notify";
              mqttClient.subscribe(notificationTopic);

              String commandTopic =
                  activeUser
                          .replace(':', '/')
                      + "/mobileCommand";
              mqttClient.subscribe(commandTopic);

              // fetchPhoneConfigs runs on this callback's thread and returns only after paging,
              // fetching tokens and posting the reload.
              if (apiClient != null) {
                fetchPhoneConfigs();
              }
            } catch (Exception ex) {
              OpenpathLogging.e("cannot subscribe to mqtt topics", ex);
            }
            // Runs after the try, so queued cloud requests are resent even when subscribing
            // failed. sendCloudApi finds each id already in cloudRequests and does not post a
            // second timeout.
            for (int requestId : cloudRequests.keySet()) {
              CloudApiRequest request = (CloudApiRequest) cloudRequests.get(requestId);
              if (request.active) {
                sendCloudApi(request);
              }
            }
          } else if (newState.equals(MqttConnectionManager.ConnectionState.ConnectionLost)) {
            OpenpathLogging.d("disconnected from mqtt");

          }
        }

        @Override
        public void onMessage(String topic, String message) {
          OpenpathLogging.v("mqtt received message on topic: " + topic);
          // Recomputed for every message the same way as the subscribed topics, so a message
          // matches only while activeUser is unchanged.
          String notificationTopic  =
                  activeUser.replace(":", "/") + "/notify";
          String commandTopic  =
                  activeUser.replace(':', '/') + "/mobileCommand";
          try {
            JSONObject obj = new JSONObject(message);
            if (topic.equals(notificationTopic)) {
              // get("command") throws when the field is missing, which ends in the JSONException
              // catch.
              if (obj.get("command").equals("notification") ||
                      obj.get("command").equals("unlock_notification")
              ) {
                OpenpathLogging.v("mqtt received unlock notification " + obj.toString());
                // Every unlock notification and its size are counted, even when no pending request
                // matches it.
                eventLogger.setUnlockNotificationMessagesReceived(eventLogger.getUnlockNotificationMessagesReceived() + 1);
                eventLogger.setUnlockNotificationDataReceived(eventLogger.getUnlockNotificationDataReceived() + message.length());
                // sendCloudApiRequest sends the id as its unsigned 32-bit value, so it is parsed
                // as a long and cast back: an id of -5 goes out as 4294967291 and becomes -5 again
                // here.
                int requestId = (int)Long.parseLong(obj.getJSONObject("data").getString("requestId"));
                int responseStatus = obj.getJSONObject("data").getInt("responseStatus");
                // A late reply for a request already settled by its timeout or its batch finds
                // nothing and is dropped.
                if (cloudRequests.containsKey(requestId)) {
                  PendingRequest _req = cloudRequests.get(requestId);
                  // The timeout is removed and the request dropped from cloudRequests before
                  // handling, so CloudApiTimeout cannot settle it a second time.
                  mainHandler.removeCallbacks(_req.timeoutTask);
                  cloudRequests.remove(requestId);
                  handleApiResponse(
                      OpenpathForegroundService.this,
                      _req,
                      "cloud",
                      responseStatus,
                      obj.getJSONObject("data").getString("responseMessage"));
                }
              }
            } else if (topic.equals(commandTopic)) {
              OpenpathLogging.v("received command: " + obj.get("command"));
              // A sync_mobile command posts a SyncMobileTask 500 ms later. Other commands are only
              // logged.
              if (obj.get("command").equals("sync_mobile")) {
                scheduleTask(SettingsRefreshMode.REGULAR);
              }
            }
          } catch (JSONException ex) {
            OpenpathLogging.e("json exception", ex);
          }
        }
      };

  /**
   * Turns reader events into worker tasks run on mainHandler, one task class per event.
   */
  public final class ServiceHandler extends ReaderWorkerBase {
    /**
     * Outer service reference for code that receives this handler. Each task below is built with
     * this handler and the event's arguments.
     */
    public final OpenpathForegroundService service = OpenpathForegroundService.this;

    @Override
    public void onReaderInRange(ReaderInfo reader) {
      // Every event is posted to mainHandler, the "service" thread, so reader events are handled
      // in arrival order on one thread.
      mainHandler.post(new ReaderDiscoveredTask(this, reader));
    }

    @Override
    public void onReaderOutOfRange(ReaderInfo reader) {
      mainHandler.post(new ReaderLostTask(this, reader));
    }

    @Override
    public void onReaderAutoUnlock(ReaderInfo reader, int requestId) {
      mainHandler.post(new ReaderAutoUnlockTask(this, reader, requestId));
    }

    @Override
    public void onReaderTouch(ReaderInfo reader, int touchedReaderId) {
      mainHandler.post(new ReaderTouchTask(this, reader, touchedReaderId));
    }

    @Override
    public void onReaderConnectError(ReaderInfo reader) {
      mainHandler.post(new BleConnectErrorTask(this, reader));
    }

    @Override
    public void onReaderTlsConnected(ReaderInfo reader) {
      mainHandler.post(new TlsConnectedTask(this, reader));
    }

    @Override
    public void onReaderApiCallFinished(ReaderInfo reader, int requestId, String response) {
      mainHandler.post(new BleApiCallTask(this, reader, requestId, response));
    }

    @Override
    public void onReaderApiCallError(ReaderInfo reader, int requestId, String error) {
      // An error posts the same task type as a finished call, with null in place of the response;
      // the error text is not passed on.
      mainHandler.post(new BleApiCallTask(this, reader, requestId, null));
    }
  }

  /**
   * Given to BleReaderManager in onStartCommand, which raises the reader events above.
   */
  public ServiceHandler stateListener = new ServiceHandler();

  /**
   * What the reader layer needs from the service: the user agent, the TLS context of the active
   * user and the host name of a reader's ACU.
   */
  public final class ServiceHost implements BleReaderManager.ForegroundServiceHost {
    public final OpenpathForegroundService service = OpenpathForegroundService.this;

    @Override
    public String getUserAgent() {
      try {
        String az = System.getProperty("http.agent");
        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        String version = pInfo.versionName + " (" + pInfo.versionCode + ')';
        return "Titanium/" + version + ' ' + az;
      } catch (PackageManager.NameNotFoundException | NullPointerException ex) {
        OpenpathLogging.e("error getting user agent", ex);
        return "";
      }
    }

    @Override
    public SSLContext createSslContext() {
      OpenpathLogging.v("creating new ssl context");
      SSLContext sslContext = null;
      if (hasCertificateChain(CredentialStore.CertificateSource.USER)) {
        try {
          KeyStore trustStore = certificateStore.loadTrustStore(activeUser);
          KeyStore keyStore = certificateStore.loadKeyStore(activeUser);

          OpenpathLogging.d(TrustManagerFactory.getDefaultAlgorithm());
          TrustManagerFactory tmf =
              TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
          tmf.init(trustStore);

          KeyManagerFactory kmf =
              KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
          // The key store is opened with a null password, matching generateCsr, which stores its
          // key entry with a null password.
          kmf.init(keyStore, null);

          sslContext = SSLContext.getInstance("TLSv1.2");
          sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());
        } catch (NoSuchAlgorithmException

            | IOException
            | CertificateException
            | KeyStoreException
            | KeyManagementException



            | UnrecoverableEntryException e) {
          OpenpathLogging.e("error creating ssl context", e);
        }
      }
      return sslContext;
    }

    @Override
    public String getHostName(int readerId) {
      String host = "";
      try {
        host = acuHostNames.get(acuIdByReaderId.get(readerId));
        if (host == null) {
          OpenpathLogging.e("error hostname is null for reader " + readerId);
          String hostNames = acuHostNames.get(acuHostNames.keyAt(0));
          for (int i = 1; i < acuHostNames.size(); i++) {
            hostNames = hostNames + "," + acuHostNames.get(acuHostNames.keyAt(i));
          }
          OpenpathLogging.e("hostnames " + hostNames);
        }
      } catch (Exception e) {
        OpenpathLogging.e("got exception at getting hostname for reader", e);
      }
      return host;
    }
  }

  /**
   * Given to BleReaderManager together with stateListener. WifiApiTask also calls its
   * createSslContext.
   */
  public ServiceHost hostCallbacks = new ServiceHost();

  /**
   * Each motion event stamps lastMotionTime and re-runs checkScanning; when activityPaused is
   * false it also moves the location service to BACKGROUND.
   */
  public MotionDetector.MovementCallback motionListener = new MotionDetector.MovementCallback() {
    @Override
    public void onMovementDetected() {
      sendDebugMessage("movement detected");
      lastMotionTime = System.currentTimeMillis();
      checkScanning();
      if (!activityPaused) {
        dispatchEvent(LocationService.ServiceState.BACKGROUND);
      }
    }
  };
    /**
     * The timeout of an MQTT credential refresh, posted by scheduleMqttRefresh with exponential
     * backoff and removed by resetMqttRefreshState when the refresh succeeds. When it fires,
     * hasPendingSync is cleared so connecting is allowed again, and the refresh is retried through
     * refreshShadowState or checkRefreshMqttCredentials.
     */
    public Runnable locationUpdateCallback = () -> {
        OpenpathLogging.v("mqtt credentials refresh timed out, retrying");
        this.hasPendingSync = false;
        if (this.bleFixPending) {
            refreshShadowState();
        } else {
            checkRefreshMqttCredentials();
        }
    };
    /**
     * Read by processSoftRefreshQueue, which starts the next queued softRefresh only while this is
     * false.
     */
    public boolean isFetchingConfigs = false;
    /**
     * Guards pendingTopics, the queue of soft refresh requests.
     */
    public final Object stateLock = new Object();

  static {
    // Registers the BouncyCastle provider with java.security.Security once, when the class loads.
    Security.addProvider(new BouncyCastleProvider());
    instance = null;
    // Global preferences file. Each user also has a file of its own named prefsName, a '-' and the
    // user opal.
    prefsName = "titanium-preferences";
    foregroundChannelId = "openpath-foreground";
    foregroundNotificationId = 101;
    notificationChannelId = "openpath";
  }

  // Asks the user, via a notification that opens the app's launch activity, to fix Bluetooth.
  public void showFixBleNotification() {
    // Notification id 1 is cancelled and posted again, so a repeat replaces the earlier one. The
    // tap opens the launch activity with an "op-notification" bundle of type "fixBle", which
    // handleIntent answers by restarting the Bluetooth adapter.
    Intent intent = new Intent();
    String packageName = getPackageName();
    intent.setClassName(packageName,
        getPackageManager().getLaunchIntentForPackage(packageName).getComponent().getClassName());
    intent.addFlags(536870912);
    Bundle bundle = new Bundle();
    bundle.putString("notificationType", "fixBle");
    intent.putExtra("op-notification", bundle);
    PendingIntent activity = PendingIntent.getActivity(this, 1, intent, 201326592);
    // The icon is looked up by name in the mipmap resources; a missing resource gives 0.
    int identifier = getResources().getIdentifier("ic_notification", "mipmap", getPackageName());
    Notification.Builder builder = new Notification.Builder(this)
        .setContentTitle(getString(R.string.op_fix_ble_notification_content_title))
        .setContentText(getString(R.string.op_fix_ble_notification_content_text))
        .setSmallIcon(identifier).setContentIntent(activity).setAutoCancel(true).setPriority(0);
    // Channels exist only from API 26, so older versions post without one.
    if (Build.VERSION.SDK_INT >= 26) {
      builder.setChannelId(notificationChannelId);
    }
    NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
    if (notificationManager != null) {
      notificationManager.cancel(1);
      notificationManager.notify(1, builder.build());
    }
  }


    // ========================================
    // Service state and threading
    // ========================================
    public HandlerThread alarmThread;

    /**
     * Runs bleHandler. onCreate names it "network", and onDestroy quits it after emptying the
     * handler.
     */
    public HandlerThread callbackThread;

    /**
     * Handler on the thread named "wifi"; every WifiApiTask runs here, one at a time.
     */
    public Handler ioHandler;

    /**
     * The delayed task of the last onAppPaused or onActivityResume, kept so the next call can
     * remove it; only the latest of the two takes effect.
     */
    public Runnable pendingTask;

    /**
     * Built once in onStartCommand. loadUser starts its scan and timeout threads, and
     * clearUserLoadedData and onDestroy stop it.
     */
    public BleReaderManager readerManager;

    /**
     * Set true at the end of the first onStartCommand, so later starts skip initialization.
     * isReady also needs it.
     */
    public boolean running = false;

    /**
     * Reader id to the reader's capTouchEnabled flag. It gates allowsTouch for entries and
     * readers, and a reader never loaded reads false.
     */
    public SparseBooleanArray entryEnabled = new SparseBooleanArray();


    /**
     * True from scheduleMqttRefresh until the refresh succeeds (resetMqttRefreshState) or its
     * timeout fires. While it is set, connectMqttIfNeeded connects only when bleFixPending is set
     * as well.
     */
    public boolean hasPendingSync = false;


    public Runnable deferredTask = () -> {
    };


    public Runnable followUpTask = () -> {
    };

    /**
     * Settles one channel's answer. The whole method holds the service monitor, so answers from
     * the "service" and "wifi" threads and MQTT message callbacks are handled one at a time, and
     * the batch lock also guards the request list. Without a batch under the request id, as for a
     * token upload from onReaderConnected or a batch already settled, the answer is only logged.
     */
    public static void handleApiResponse(OpenpathForegroundService service, PendingRequest request, String channel,
            int statusCode, String responseBody) {
        synchronized (service) {
            String endpoint;
            // Any request that is not a CloudApiRequest is cast to HttpApiRequest (BLE and Wi-Fi
            // requests), so another PendingRequest subclass would throw a ClassCastException here.
            if (request instanceof CloudApiRequest) {
                endpoint = ((CloudApiRequest) request).apiPath;
            } else {
                endpoint = ((HttpApiRequest) request).apiPath;
            }
            // Timeouts pass a null body, so their errorCode is -1 just like their status.
            int errorCode = getIntCode(responseBody);
            service.sendDebugMessage("**" + channel + " api " + endpoint + " finished with response " + statusCode + " "
                    + errorCode + " **");
            OpenpathLogging.v(channel + " api for request " + request.requestId + " response finished with "
                    + statusCode + " " + errorCode);
            // Answers are matched to the batch by request id, which every channel request of one
            // unlock shares.
            BatchRequest batch = service.pendingUnlocks.get(request.requestId);
            if (batch != null) {
                synchronized (batch.lock) {
                    // these results end the batch without waiting for the other requests
                    boolean isFinalResponse = statusCode == 200 || errorCode == 476 || errorCode == 492
                            || errorCode == 474 || errorCode == 486 || errorCode == 487;
                    // Stored before the scan below, so this answer already counts as finished. If
                    // BLE times out (status -1) while Wi-Fi is still 0, the batch waits; when
                    // Wi-Fi then answers 500, every status is non-zero and the batch ends.
                    request.statusCode = statusCode;
                    request.errorCode = errorCode;
                    System.currentTimeMillis();
                    boolean allFinished = true;
                    for (PendingRequest other : batch.requests) {
                        if (other.statusCode == 0) {
                            allFinished = false;
                        }
                    }
                    if (isFinalResponse || allFinished) {
                        OpenpathLogging.d("batch api finished for request " + request.requestId
                                + ", sending event to js");
                        // prefer the first error of the batch that is neither -1 nor 473
                        if (errorCode == -1 || errorCode == 473) {
                            for (PendingRequest other : batch.requests) {
                                int otherError = other.errorCode;
                                if (otherError != -1 && otherError != 473) {
                                    errorCode = otherError;
                                    break;
                                }
                            }
                        }
                        // noneSent stays true only when every request's errorCode is -1, that is,
                        // no channel returned an intCode that could be parsed.
                        boolean noneSent = true;
                        for (PendingRequest other : batch.requests) {
                            if (other.errorCode != -1) {
                                noneSent = false;
                            }
                        }
                        // allUnavailable is true when at least one code was parsed and every code
                        // is -1 or 473. For codes {-1, 473} it is true and isUnlock becomes false;
                        // an unlock endpoint then matches none of the routes below, so no response
                        // reaches the app and no failure notification is shown.
                        boolean allUnavailable;
                        if (!noneSent) {
                            allUnavailable = true;
                            for (PendingRequest other : batch.requests) {
                                int otherError = other.errorCode;
                                if (otherError != -1 && otherError != 473) {
                                    allUnavailable = false;
                                }
                            }
                        } else {
                            allUnavailable = false;
                        }
                        // Matches the BLE and Wi-Fi paths such as "/readers/7/unlock" or
                        // "/entries/7/unlock", and the cloud command "unlock".
                        boolean isUnlock = (endpoint.endsWith("/unlock") || endpoint.equals("unlock"))
                                && !allUnavailable;
                        // The batch is removed before its requests are cancelled, so a later
                        // answer on another channel finds no batch and is only logged. Cancelling
                        // also removes each remaining timeout.
                        service.pendingUnlocks.remove(Integer.valueOf(request.requestId));
                        for (PendingRequest other : batch.requests) {
                            service.cancelApiRequest(other);
                        }
                        // Only trigger-method names listed in UnlockType produce an SDK event, and
                        // only with the SDK_FIREBASE_LOGS flag.
                        if (isUnlockTypeName(batch.unlockType) && service.sdkEventHandler != null) {
                            LocationUpdater tracker = service.eventLogger;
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
                            // Connectivity selects the online or offline wording of the error
                            // messages built below.
                            boolean connected = service.isNetworkConnected();
                            OpenpathRequestResponse response = new OpenpathRequestResponse(request.requestId,
                                    statusCode, errorCode, batch.itemId, batch.itemType,
                                    ResponseMessages.tokenizedResponseMessage(service.getApplicationContext(), errorCode, false),
                                    ResponseMessages.tokenizedResponseMessage(service.getApplicationContext(), errorCode, true),
                                    ResponseMessages.errorNotification(service.getApplicationContext(), batch.unlockType,
                                            connected, false, errorCode),
                                    ResponseMessages.errorNotification(service.getApplicationContext(), batch.unlockType,
                                            connected, true, errorCode),
                                    ResponseMessages.errorNotificationResponse(service.getApplicationContext(), batch.unlockType,
                                            connected, false, errorCode),
                                    ResponseMessages.errorNotificationResponse(service.getApplicationContext(), batch.unlockType,
                                            connected, true, errorCode),
                                    ResponseMessages.actions(errorCode, Boolean.valueOf(connected)));
                            // Unlocks go to onOverrideResponse or onUnlockResponse. "revert_state"
                            // or a path ending "/revertState" goes to onRevertResponse;
                            // "triggerLockdownPlan" or a "/lockdownPlans" path ending "trigger"
                            // goes to onTriggerLockdownPlanResponse; "revertLockdownPlan" or a
                            // "/lockdownPlans" path ending "revert" goes to
                            // onRevertLockdownPlanResponse. Any other endpoint sends nothing.
                            if (isUnlock) {
                                String unlockType = batch.unlockType;
                                if (unlockType != null && unlockType.equals("override")) {
                                    service.eventHandler.onOverrideResponse(response);
                                } else {
                                    service.eventHandler.onUnlockResponse(response);
                                }
                            } else if (!endpoint.equals("revert_state") && !endpoint.endsWith("/revertState")) {
                                if (!endpoint.equals("triggerLockdownPlan")
                                        && (!endpoint.startsWith("/lockdownPlans") || !endpoint.endsWith("trigger"))) {
                                    if (endpoint.equals("revertLockdownPlan")
                                            || endpoint.startsWith("/lockdownPlans") && endpoint.endsWith("revert")) {
                                        service.eventHandler.onRevertLockdownPlanResponse(response);
                                    }
                                } else {
                                    service.eventHandler.onTriggerLockdownPlanResponse(response);
                                }
                            } else {
                                service.eventHandler.onRevertResponse(response);
                            }
                        }
                        // A failure notification needs a failed unlock, activityPaused false, and
                        // the item's error notification preference, which defaults to on.
                        if (statusCode != 200 && batch.unlockType != null && isUnlock && !service.activityPaused
                                && service.isErrorNotificationEnabled(batch)) {
                            service.showFailureNotification(batch.unlockType, errorCode);
                        }
                        // A success notification is shown only in the "dev" environment or for
                        // users whose partition segment is "302", and only for touch and auto
                        // unlocks.
                        if (statusCode == 200 && batch.unlockType != null
                                && ("dev".equals(service.env) || getPartitionSegment(service.activeUser).equals("302"))
                                && (batch.unlockType.equals("touch") || batch.unlockType.equals("auto"))) {
                            service.showUnlockNotification(batch.unlockType);
                        }
                    }
                }
            }
        }
    }

    /**
     * Whether the name is one of the unlock trigger methods (UnlockType), the unlocks whose
     * responses are sent as SDK events.
     */
    public static boolean isUnlockTypeName(String unlockType) {
        // Compares the name with each UnlockType's type() string; a null name matches none, so it
        // gives false.
        for (UnlockType type : UnlockType.values()) {
            if (type.type().equals(unlockType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the settings from a syncMobile or setup response. On success they replace
     * userSettings, are saved as JSON in the global preferences under "op-user-settings" followed
     * by the user opal, and are sent to the app; a parse failure leaves all of this unchanged.
     */
    public static void applyUserSettings(OpenpathForegroundService service, JSONObject object) {
        OpenpathUserSettings settings;
        try {
            JSONObject user = object.getJSONObject("user");
            boolean hasRemoteUnlock = user.optBoolean("hasRemoteUnlock", false);
            boolean isOverrideAllowed = user.optBoolean("isOverrideAllowed", false);
            // cloudKeyCredentials is optional, and entries that CloudKey.fromJson returns as null
            // are dropped.
            JSONArray array = object.optJSONArray("cloudKeyCredentials");
            ArrayList<CloudKey> cloudKeys = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    CloudKey key = CloudKey.fromJson(array.getJSONObject(i));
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
            service.userSettings = settings;
            Context applicationContext = service.getApplicationContext();
            String prefsName = OpenpathForegroundService.prefsName;
            String user = service.activeUser;
            OpenpathLogging.d("setUserSettings " + user);
            try {
                applicationContext.getSharedPreferences(prefsName, 0).edit()
                        .putString("op-user-settings" + user, settings.toJson().toString()).apply();
            } catch (JSONException e) {
                OpenpathLogging.e("got error saving user settings", e);
            }
            service.sendUserSettings();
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
            store.removeValue(user, "op-telmetia-credentials");
            store.removeValue(user, "op-telmetia-payloads");
        } catch (Exception e) {
            OpenpathLogging.e("got exception clearing Telmetia data for user", e);
        }
    }

    /**
     * Uses ZoneId on API 26 and later and the older Time class before; any failure gives "unknown
     * timezone".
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
    /**
     * Fills the first slot of the key id built in createUserPulsarApiToken.
     */
    public String accessToken;
    /**
     * Reader id to the name of the org whose ACU config lists the reader; reloadItems uses it as
     * the reader item's second text.
     */
    public SparseArray<String> cameraNames = new SparseArray<>();
    /**
     * Reader id to the ids of the entries it serves. A reader listing more than one entry gets an
     * item of its own.
     */
    public SparseArray<ArrayList<Integer>> readerEntryIds = new SparseArray<>();
    /**
     * Reader id to autoUnlockEnabled, pushed to readerManager with the RSSI held in idToPriority.
     */
    public SparseBooleanArray readerAutoUnlockEnabled = new SparseBooleanArray();

    /**
     * Reader id to autoUnlockRssi, or -1 when the config has no autoUnlockEnabled key.
     */
    public SparseIntArray idToPriority = new SparseIntArray();
    /**
     * Reader id to capTouchRssi, or -1 when touch is off; it is pushed to
     * readerManager.setReaderPower.
     */
    public SparseIntArray readerDoors = new SparseIntArray();
    /**
     * Entry id to the org name of the ACU config that lists it, shown as the entry item's second
     * text.
     */
    public SparseArray<String> entryDescriptions = new SparseArray<>();
    /**
     * Entry id to the ACU that lists it; unlocks, Wi-Fi addresses and shadows are all reached
     * through it.
     */
    public SparseIntArray entryAcuIds = new SparseIntArray();
    /**
     * Entry id to defaultEntryState, used when the ACU shadow reports no current state.
     */
    public SparseArray<String> entryStates = new SparseArray<>();
    /**
     * Entry id to a wireless lock serial. A non-empty value marks the entry as restricted in items
     * and item states.
     */
    public SparseArray<String> accessRestrictions = new SparseArray<>();
    /**
     * Entry id to the entry's camera ids, which decide video access on items.
     */
    public SparseArray<ArrayList<Integer>> entryAllowedIds = new SparseArray<>();
    /**
     * ACUs with at least one entry that has a command in their token, in first-seen order.
     */
    public ArrayList<Integer> acuIds = new ArrayList<>();
    /**
     * ACU id to org id; sendCloudApiRequest builds the notify topic from it.
     */
    public SparseIntArray acuOrgIds = new SparseIntArray();
    /**
     * Zone id to the ACUs whose configs list that zone, filled only for ACUs that have lockdown
     * plans.
     */
    public SparseArray<ArrayList<Integer>> readerGroups = new SparseArray<>();
    /**
     * Lockdown plan id to the zone ids of its zoneStates, appended for every ACU that lists the
     * plan.
     */
    public SparseArray<ArrayList<Integer>> entryToIds = new SparseArray<>();
    /**
     * Cleared whenever the entry and reader maps are replaced.
     */
    public JSONObject cachedConfigJson = null;
    /**
     * Text summaries of the last reload: ACUs here, then entries, readers (lastCommand) and
     * lockdown plans (lastEndpoint). A group's maps are replaced only when its new summary differs
     * from the stored one.
     */
    public String lastAcuMapping = "";
    public String lastEntryMapping = "";
    public String lastCommand = "";
    public String lastEndpoint = "";
    /**
     * False until the first reload after loadUserData, so that first mapping of ACUs does not
     * force an MQTT credential refresh.
     */
    public boolean initialized = false;
    /**
     * ACU id to the ACU's permission token JSON. Its command list decides which entries and
     * readers the user gets and which lockdown plans may be triggered or reverted.
     */
    public SparseArray<JSONObject> acuTokens = new SparseArray<>();
    public long openUntil = 0L;
    /**
     * Posted 3 s after each checkWifiState, replacing one still waiting, so a burst of network
     * changes is handled once. When online it checks the credentials and connects MQTT; the
     * internet status goes to the app either way.
     */
    public Runnable mqttCallback = () -> {
        if (isNetworkConnected()) {
            OpenpathLogging.v("internet connected");
            checkRefreshMqttCredentials();
            connectMqttIfNeeded();
        } else {
            OpenpathLogging.v("internet disconnected");
        }
        reportInternetStatus();
    };
    /**
     * Registered on API 28 and later for microphone mute changes, with bleScanning as its
     * registration flag.
     */
    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            OpenpathForegroundService.this.reportSoundStatus();
        }
    };

    /**
     * Rebuilds the reader, entry, camera, ACU and lockdown plan maps from acuConfigs and acuTokens
     * into local maps, then swaps in each group only when its text summary changed, so the app
     * hears of a change once. It runs as bleScannerWatchdog on the "network" thread, 500 ms after
     * configs are loaded or fetched.
     */
    private void reloadTokensAndAcuConfigs() {
        OpenpathLogging.v("reload tokens and acu configs");
        this.eventLogger.incrementReloadTokensCount();
        SparseArray<String> readerNames = new SparseArray<>();
        SparseArray<String> cameraNames = new SparseArray<>();
        SparseBooleanArray readerAutoUnlockEnabled = new SparseBooleanArray();
        SparseIntArray idToPriority = new SparseIntArray();
        SparseBooleanArray entryEnabled = new SparseBooleanArray();
        SparseIntArray readerDoors = new SparseIntArray();
        SparseIntArray acuIdByReaderId = new SparseIntArray();
        SparseArray<ArrayList<Integer>> readerEntryIds = new SparseArray<>();
        SparseArray<ArrayList<Integer>> readerUserMap = new SparseArray<>();
        ArrayList<Integer> entryIds = new ArrayList<>();
        SparseArray<String> entryNames = new SparseArray<>();
        SparseArray<String> entryDescriptions = new SparseArray<>();
        SparseArray<String> entryStates = new SparseArray<>();
        SparseArray<String> entryColors = new SparseArray<>();
        SparseIntArray entryAcuIds = new SparseIntArray();
        SparseArray<ArrayList<Integer>> entryAllowedIds = new SparseArray<>();
        SparseArray<String> accessRestrictions = new SparseArray<>();
        HashMap<Integer, OpenpathCamera> cameras = new HashMap<>();
        ArrayList<Integer> acuIds = new ArrayList<>();
        SparseIntArray acuOrgIds = new SparseIntArray();
        SparseArray<String> acuHostNames = new SparseArray<>();
        SparseArray<ArrayList<Integer>> readerGroups = new SparseArray<>();
        SparseArray<ArrayList<Integer>> entryToIds = new SparseArray<>();
        ArrayList<OpenpathLockdownPlan> lockdownPlans = new ArrayList<>();
        String newAcuMapping = "";
        String newEntryMapping = "";
        String newCommand = "";
        // A JSONException ends the work on that ACU config; entries and readers already added from
        // it stay in the new maps.
        for (int i = 0; i < this.acuConfigs.size(); i++) {
            try {
                JSONObject acuConfig = this.acuConfigs.get(this.acuConfigs.keyAt(i));
                int acuId = acuConfig.getInt("acuId");
                int orgId = acuConfig.getJSONObject("org").getInt("id");
                String orgName = acuConfig.getJSONObject("org").getString("name");
                Iterator<String> it = acuConfig.getJSONObject("entryId").keys();
                while (it.hasNext()) {
                    String entryIdKey = it.next();
                    int entryId = Integer.parseInt(entryIdKey);
                    // Entries without a command for the user in the ACU token are left out of
                    // every map.
                    if (hasCommandForEntry(acuId, entryId)) {
                        try {
                            // Cameras come from the whole ACU config, once per qualifying entry;
                            // keying by camera id makes the repeats overwrite each other.
                            ArrayList<OpenpathCamera> acuCameras = parseCameras(acuConfig);
                            Collections.sort(acuCameras, new CameraIdComparator());
                            for (OpenpathCamera camera : acuCameras) {
                                cameras.put(Integer.valueOf(camera.id), camera);
                            }
                        } catch (Exception e) {
                            OpenpathLogging.e("error at getting camera objects", e);
                        }
                        // The first qualifying entry of an ACU records the ACU, its org and its
                        // host name.
                        if (!acuIds.contains(Integer.valueOf(acuId))) {
                            acuIds.add(Integer.valueOf(acuId));
                            acuOrgIds.put(acuId, orgId);
                            // For example, acuId 5 and orgId 12 give
                            // "acu5.org12.<env>.openpath.local".
                            String acuHostName = "acu" + acuId + ".org" + orgId + "." + this.env + ".openpath.local";
                            acuHostNames.put(acuId, acuHostName);
                            // Each ACU adds one line to the summary, so adding, removing or
                            // remapping an ACU changes it.
                            newAcuMapping = newAcuMapping + "acu mapping acuId " + acuId + " orgId " + orgId + " hostName " + acuHostName + "\n";
                        }
                        String entryName = acuConfig.getJSONObject("entryId").getJSONObject(entryIdKey).getString("name");
                        String entryState = acuConfig.getJSONObject("entryId").getJSONObject(entryIdKey).getString("defaultEntryState");
                        String entryColor = acuConfig.getJSONObject("entryId").getJSONObject(entryIdKey).getString("color");
                        JSONArray readerPortNumbers = acuConfig.getJSONObject("entryId").getJSONObject(entryIdKey).getJSONArray("readerPortNumbers");
                        ArrayList<Integer> entryReaderIds = new ArrayList<>();
                        for (int j = 0; j < readerPortNumbers.length(); j++) {
                            // Each reader port number is mapped through the config's
                            // reader.portNumber table, so port 2 gives portNumber["2"].readerId. A
                            // missing port throws and ends the work on this ACU.
                            entryReaderIds.add(Integer.valueOf(acuConfig.getJSONObject("reader").getJSONObject("portNumber").getJSONObject("" + readerPortNumbers.getLong(j)).getInt("readerId")));
                        }
                        if (!entryIds.contains(Integer.valueOf(entryId))) {
                            entryIds.add(Integer.valueOf(entryId));
                        }
                        ArrayList<Integer> cameraIds = DataConversions.toArrayList(acuConfig.getJSONObject("entryId").getJSONObject(entryIdKey).optJSONArray("cameraIds"));
                        entryNames.put(entryId, entryName);
                        entryDescriptions.put(entryId, orgName);
                        entryStates.put(entryId, entryState);
                        entryColors.put(entryId, entryColor);
                        entryAcuIds.put(entryId, acuId);
                        entryAllowedIds.put(entryId, cameraIds);
                        String readerIdString = "";
                        for (int j2 = 0; j2 < entryReaderIds.size(); j2++) {
                            int id = entryReaderIds.get(j2).intValue();
                            // A reader id of -1 is left out of the maps and the summary.
                            if (id != -1) {
                                if (readerEntryIds.indexOfKey(id) < 0) {
                                    readerEntryIds.put(id, new ArrayList<>());
                                }
                                ArrayList<Integer> readerIdsForEntry = readerEntryIds.get(id);
                                if (!readerIdsForEntry.contains(Integer.valueOf(entryId))) {
                                    readerIdsForEntry.add(Integer.valueOf(entryId));
                                }
                                // Set per reader, so a reader listed by entries of two ACUs keeps
                                // the ACU read last.
                                acuIdByReaderId.put(id, acuId);
                                readerEntryIds.put(id, readerIdsForEntry);
                                if (!readerIdString.equals("")) {
                                    readerIdString = readerIdString + ",";
                                }
                                readerIdString = readerIdString + id;
                            }
                        }
                        // A non-empty serial marks a wireless lock entry. It also enters the
                        // summary, so adding or removing a lock counts as a change.
                        String lckSn = getWirelessLockSerial(entryIdKey, acuConfig);
                        if (!lckSn.isEmpty()) {
                            accessRestrictions.put(entryId, lckSn);
                        }
                        // The summary holds every mapped value, so a change to any of them makes
                        // the check below replace the entry and reader maps.
                        newEntryMapping = newEntryMapping + "entry mapping entryName " + entryName + " entryId " + entryIdKey + " readerIds " + readerIdString + " acuId " + acuId + " orgId " + orgId + " lckSn " + lckSn + " entryState " + entryState + "cameraIds " + DataConversions.joinList(cameraIds) + "\n";
                    }
                }
                // Every reader of the config is read, whether or not any of its entries has a
                // command.
                JSONObject readerConfig = acuConfig.getJSONObject("reader").getJSONObject("portNumber");
                Iterator<String> it2 = readerConfig.keys();
                while (it2.hasNext()) {
                    JSONObject readerData = acuConfig.getJSONObject("reader").getJSONObject("portNumber").getJSONObject(it2.next());
                    int readerId = readerData.getInt("readerId");
                    String readerName = readerData.getString("name");
                    boolean readerUnlockEnabled = readerData.has("autoUnlockEnabled") && readerData.getBoolean("autoUnlockEnabled");
                    int readerPriority = -1;
                    // autoUnlockRssi is read whenever the autoUnlockEnabled key exists, even when
                    // its value is false; a missing RSSI then throws.
                    if (readerData.has("autoUnlockEnabled")) {
                        readerPriority = readerData.getInt("autoUnlockRssi");
                    }
                    boolean readerTouchUnlockEnabled = readerData.has("capTouchEnabled") && readerData.getBoolean("capTouchEnabled");
                    int readerDoor = -1;
                    if (readerTouchUnlockEnabled) {
                        readerDoor = readerData.getInt("capTouchRssi");
                    }
                    readerNames.put(readerId, readerName);
                    cameraNames.put(readerId, orgName);
                    readerAutoUnlockEnabled.put(readerId, readerUnlockEnabled);
                    idToPriority.put(readerId, readerPriority);
                    entryEnabled.put(readerId, readerTouchUnlockEnabled);
                    readerDoors.put(readerId, readerDoor);
                    // The reader summary lists every flag and RSSI, so any reader setting change
                    // replaces the reader maps.
                    newCommand += "readerName " + readerName + " readerId " + readerId + " autoUnlockEnabled " + readerUnlockEnabled + " autoUnlockRssi " + readerPriority + " touchUnlockEnabled " + readerTouchUnlockEnabled + " touchUnlockRssi " + readerDoor + "\n";
                }
            } catch (JSONException e2) {
                OpenpathLogging.e("error reloading entries and readers", e2);
            }
        }
        // Compares the new and current camera values element by element with their equals.
        boolean haveCamerasChanged = !Arrays.deepEquals(cameras.values().toArray(), this.cameras.values().toArray());
        // The flags and touch RSSI go to readerManager on every run, whatever the change checks
        // below decide.
        for (int i2 = 0; i2 < readerNames.size(); i2++) {
            int readerId2 = readerNames.keyAt(i2);
            this.readerManager.setReaderFlags(readerId2, idToPriority.get(readerId2), readerAutoUnlockEnabled.get(readerId2));
            this.readerManager.setReaderPower(readerId2, readerDoors.get(readerId2));
        }
        // Lockdown plan opal to its trigger and revert permissions, taken from the ACU token
        // commands. A command with access "allow" and action "lockdown" grants trigger and one
        // with "revertLockdown" grants revert; a plan with only a "deny" command keeps both false.
        HashMap<String, HashMap<String, Boolean>> lockdownPlanPermissions = new HashMap<>();
        try {
            for (int i3 = 0; i3 < this.acuTokens.size(); i3++) {
                JSONArray commands = this.acuTokens.get(this.acuTokens.keyAt(i3)).getJSONObject("token").getJSONArray("command");
                for (int j3 = 0; j3 < commands.length(); j3++) {
                    JSONObject command = commands.getJSONObject(j3);
                    if (command.has("lockdownPlanOpal")) {
                        String lockdownPlanOpal = command.getString("lockdownPlanOpal");
                        if (!lockdownPlanPermissions.containsKey(lockdownPlanOpal)) {
                            HashMap<String, Boolean> permissions = new HashMap<>();
                            permissions.put("trigger", false);
                            permissions.put("revert", false);
                            lockdownPlanPermissions.put(lockdownPlanOpal, permissions);
                        }
                        // get("access") and get("action") throw when missing, which ends the
                        // permission scan for every remaining token.
                        if (command.get("access").equals("allow")) {
                            if (command.get("action").equals("lockdown")) {
                                lockdownPlanPermissions.get(lockdownPlanOpal).put("trigger", true);
                            } else if (command.get("action").equals("revertLockdown")) {
                                lockdownPlanPermissions.get(lockdownPlanOpal).put("revert", true);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e3) {
            OpenpathLogging.e("error reloading lockdown plan permissions", e3);
        }
        String newEndpoint = "";
        for (int i4 = 0; i4 < this.acuConfigs.size(); i4++) {
            try {
                JSONObject acuConfig2 = this.acuConfigs.get(this.acuConfigs.keyAt(i4));
                int acuId2 = acuConfig2.getInt("acuId");
                if (acuConfig2.has("lockdownPlans")) {
                    // Zones are recorded only for ACUs whose config has lockdownPlans.
                    for (int j4 = 0; j4 < acuConfig2.getJSONArray("zones").length(); j4++) {
                        if (readerGroups.get(acuConfig2.getJSONArray("zones").getJSONObject(j4).getInt("id")) == null) {
                            readerGroups.put(acuConfig2.getJSONArray("zones").getJSONObject(j4).getInt("id"), new ArrayList<>());
                        }
                        if (!readerGroups.get(acuConfig2.getJSONArray("zones").getJSONObject(j4).getInt("id")).contains(Integer.valueOf(acuId2))) {
                            readerGroups.get(acuConfig2.getJSONArray("zones").getJSONObject(j4).getInt("id")).add(Integer.valueOf(acuId2));
                        }
                    }
                    for (int i5 = 0; i5 < acuConfig2.getJSONArray("lockdownPlans").length(); i5++) {
                        JSONObject lockdownPlan = acuConfig2.getJSONArray("lockdownPlans").getJSONObject(i5);
                        String planOpal = lockdownPlan.getString("opal");
                        boolean found = false;
                        Iterator<OpenpathLockdownPlan> it3 = lockdownPlans.iterator();
                        while (it3.hasNext()) {
                            OpenpathLockdownPlan existingPlan = it3.next();
                            // A plan opal already collected from another ACU is not added again,
                            // but its zoneStates are still appended below. Plan 9 listed on two
                            // ACUs with zones [1] and [2] yields one plan whose zones are [1, 2].
                            if (existingPlan.opal.equals(planOpal)) {
                                found = true;
                            }
                        }
                        if (lockdownPlanPermissions.containsKey(planOpal)) {
                            boolean canTrigger = lockdownPlanPermissions.get(planOpal).get("trigger").booleanValue();
                            boolean canRevert = lockdownPlanPermissions.get(planOpal).get("revert").booleanValue();
                            // Plans the user can neither trigger nor revert are left out.
                            if (canTrigger || canRevert) {
                                int id2 = lockdownPlan.getInt("id");
                                String name = lockdownPlan.getString("name");
                                int ordinal = lockdownPlan.getInt("ordinal");
                                boolean isActive = lockdownPlan.getBoolean("isActive");
                                String activeUntilString = lockdownPlan.has("activeUntil") ? lockdownPlan.getString("activeUntil") : null;
                                // parseUtcDate needs the millisecond form; a ParseException ends
                                // the work on this ACU config.
                                Date activeUntil = activeUntilString != null ? parseUtcDate(activeUntilString) : null;
                                String changedAtString = lockdownPlan.has("stateChangedAt") ? lockdownPlan.getString("stateChangedAt") : null;
                                Date stateChangedAt = changedAtString != null ? parseUtcDate(changedAtString) : null;
                                if (entryToIds.indexOfKey(id2) < 0) {
                                    entryToIds.put(id2, new ArrayList<>());
                                }
                                for (int j5 = 0; j5 < lockdownPlan.getJSONArray("zoneStates").length(); j5++) {
                                    entryToIds.get(id2).add(Integer.valueOf(lockdownPlan.getJSONArray("zoneStates").getJSONObject(j5).getInt("zoneId")));
                                }
                                if (!found) {
                                    OpenpathLockdownPlan lockdownPlanObject = new OpenpathLockdownPlan(id2, name, planOpal, ordinal, isActive, activeUntil, stateChangedAt, canTrigger, canRevert);
                                    // Only newly added plans enter the summary; a plan already
                                    // seen on another ACU adds no line.
                                    newEndpoint = newEndpoint + ("lockdownPlanName " + name + " lockdownPlanId " + id2 + " lockdownPlanOpal " + planOpal + " ordinal " + ordinal + " isActive " + isActive + " canTrigger " + canTrigger + " canRevert " + canRevert) + "\n";
                                    lockdownPlans.add(lockdownPlanObject);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException | ParseException e4) {
                OpenpathLogging.e("error reloading lockdown plans", e4);
            }
        }
        // ACU changes replace the ACU maps and, after the first reload, force an MQTT credential
        // refresh.
        if (!this.lastAcuMapping.equals(newAcuMapping)) {
            OpenpathLogging.v("acus have changed");
            OpenpathLogging.v(newAcuMapping);
            this.acuIds = acuIds;
            this.acuOrgIds = acuOrgIds;
            this.acuHostNames = acuHostNames;
            if (this.initialized) {
                forceRefreshMqttCredentials();
            }
        }
        this.lastAcuMapping = newAcuMapping;
        // Any change to entries, readers or cameras replaces all of their maps together, rebuilds
        // the items, saves the readers with commands and reloads the reader-to-user map.
        if (!this.lastEntryMapping.equals(newEntryMapping) || (!this.lastCommand.equals(newCommand) || haveCamerasChanged)) {
            sendDebugMessage("updated items");
            OpenpathLogging.v("entries/readers/cameras have changed");
            OpenpathLogging.v(newEntryMapping);
            OpenpathLogging.v(newCommand);
            this.readerNames = readerNames;
            this.cameraNames = cameraNames;
            this.readerAutoUnlockEnabled = readerAutoUnlockEnabled;
            this.idToPriority = idToPriority;
            this.entryEnabled = entryEnabled;
            this.readerDoors = readerDoors;
            this.acuIdByReaderId = acuIdByReaderId;
            this.readerEntryIds = readerEntryIds;
            this.entryIds = entryIds;
            this.entryNames = entryNames;
            this.entryDescriptions = entryDescriptions;
            this.entryStates = entryStates;
            this.entryColors = entryColors;
            this.entryAcuIds = entryAcuIds;
            this.accessRestrictions = accessRestrictions;
            this.entryAllowedIds = entryAllowedIds;
            this.cameras = cameras;
            this.cachedConfigJson = null;
            reloadItems();
            saveReaderIds();
            loadReaderUserMap();
        }
        this.lastEntryMapping = newEntryMapping;
        this.lastCommand = newCommand;
        // Plan zones, zone ACUs and plans are replaced together, and the plans are sent to the app
        // sorted by name.
        if (!this.lastEndpoint.equals(newEndpoint)) {
            OpenpathLogging.v("lockdown plans have changed");
            OpenpathLogging.v(newEndpoint);
            this.readerGroups = readerGroups;
            this.entryToIds = entryToIds;
            this.lockdownPlans = lockdownPlans;
            sendLockdownPlans();
        }
        this.lastEndpoint = newEndpoint;
        // User settings are reloaded on every run, whether or not anything changed.
        reloadUserSettings();
        if (!this.initialized) {
            this.initialized = true;
        }
    }

    // ========================================
    // Core managers and clients
    // ========================================
    public static String prefsName;

    /**
     * The Telmetia SDK (wireless locks) as the service reaches it; null while no Telmetia client is
     * set up, which turns the Telmetia unlock path off.
     */
    public com.telmetia.accesssdk.actions.AlServiceProvider telmetiaClient;
    /**
     * Passed to logging.configureCloudWatch with the user's AWS session credentials.
     */
    public int logStreamId;
    public String statusText;
    public HandlerThread handlerThread;
    public Handler handler;
    public Runnable handlerRunnable;
    public SparseBooleanArray readerStates = new SparseBooleanArray();
    public SparseArray<String> acuNames = new SparseArray<>();
    public JSONObject entryStatePermissions = null;
    public long lastRefreshAt = 0L;
    /**
     * -1 and 0 are the values checked here: softRefresh turns -1 into 0 and forces a refresh, and
     * a forced refresh while disconnected turns any value other than -1 into 0.
     */
    public long mqttRefreshAt = 0L;
    /**
     * Cleared by forceRefreshMqttCredentials before it schedules a refresh.
     */
    public boolean mqttCredentialsValid = false;
    public long lastSyncAt = 0L;
    public boolean isBound = false;
    /**
     * True while fetchPhoneConfigs is paging, cleared on success and on failure.
     */
    public boolean fetchingPhoneConfigs = false;
    public final Object lock = new Object();

    /**
     * Orders lockdown plans by name with String.compareTo, so upper-case names sort before
     * lower-case ones.
     */
    public final class LockdownPlanNameComparator implements Comparator {
        @Override
        public final int compare(Object o1, Object o2) {
            OpenpathLockdownPlan lockdownPlan1 = (OpenpathLockdownPlan) o1;
            OpenpathLockdownPlan lockdownPlan2 = (OpenpathLockdownPlan) o2;
            return lockdownPlan1.name.compareTo(lockdownPlan2.name);
        }
    }

    /**
     * With MQTT connected it schedules a refresh at once, which scheduleMqttRefresh still skips
     * when offline or stale; otherwise it only resets mqttRefreshAt.
     */
    public final synchronized void forceRefreshMqttCredentials() {
        OpenpathLogging.v("force refresh mqtt credentials");
        if (isMqttConnected()) {
            mqttCredentialsValid = false;
            scheduleMqttRefresh();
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
        getSharedPreferences(prefsName + "-" + activeUser, 0).edit().putString("readerIds", readerIds).commit();
    }

    /**
     * Pages through the tokens. Tokens are saved page by page, so an error partway leaves earlier
     * pages stored. Any failure is logged.
     */
    public final synchronized void fetchEntryPermissionTokens() {
        try {
            HashMap<String, String> headers = certificateStore.getEntryTokenHeaders(activeUser);
            String accessToken = getUserApiToken(activeUser);
            int credentialId = AccessPreferences.getUserCredentialId(getApplicationContext(), prefsName, activeUser);
            int mobileId = AccessPreferences.getUserMobileId(getApplicationContext(), prefsName, activeUser);
            // the org is the partition segment of the user opal
            int orgId = Integer.parseInt(getPartitionSegment(activeUser));
            String nextLink = "";
            int page = 0;
            int pageCount;
            // totalShardsCount is read from each page and capped at 100. A missing or 0 count
            // stops after the first page, and a count of 3 requests pages 0, 1 and 2, each with
            // the nextLinkQueryString of the page before.
            do {
                // only the first page is requested with the stored headers
                HeliumResponse response = apiClient.getEntryPermissionTokens(heliumEndpoint, credentialId, mobileId, orgId,
                        page > 0 ? new HashMap<String, String>() : headers, accessToken, nextLink);
                page++;
                // An error status ends paging; pages saved before it stay saved.
                if (response.code >= 400) {
                    throw new Exception("got error response code getting entries permission tokens " + response.code);
                }
                JSONArray data = response.getBody().optJSONArray("data");
                nextLink = response.getBody().optString("nextLinkQueryString");
                pageCount = Math.min(response.getBody().optInt("totalShardsCount", 0), 100);
                if (data == null) {
                    throw new Exception("entry permission tokens are null");
                }
                for (int index = 0; index < data.length(); index++) {
                    // Each token goes through updateTokens, which skips a token with the same
                    // issue time as the one held for its ACU.
                    updateTokens(data.optJSONObject(index).toString());
                }
                if (data.length() > 0) {
                    saveBatchPermissionTokens(data);
                }
            } while (page < pageCount);
        } catch (Exception e) {
            OpenpathLogging.e("error at getting entries permission tokens", e);
        }
    }

    /**
     * Builds the visible order: a reader with several entries is listed with its entries as
     * sub-items, and an entry is listed on its own only when the reader findKeyForId gives for it
     * is not such a reader. Cameras are sent only when the user has video scopes.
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
            if (type.equals("entry") && !multiEntryReaders.contains(findKeyForId(id))) {
                ordering.add(orderingItem);
            }
        }
        orderingItems = ordering;
        ArrayList<OpenpathCamera> cameraList = AccessPreferences.getHasVideoScopesForUser(getApplicationContext(), prefsName, activeUser)
                ? new ArrayList<>(cameras.values()) : new ArrayList<>();
        if (eventHandler != null) {
            OpenpathLogging.v("send items");
            eventLogger.incrementJavascriptEventCount();
            eventHandler.onItemsSet(items, orderingItems, cameraList);
        }
    }

    /**
     * Maps each entry state code of all ACU configs to five flags. It is built once and kept, so
     * later calls return the stored object without rereading the configs; a code defined on two
     * ACUs keeps the flags from the config read last.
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
                    boolean isUnlocked = !entryState.getBoolean("isLocked");
                    // No access means locked with an empty triggerMethodCodes list.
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
                            // A first part "mobile" with a second part "wifi" or "cloud" allows
                            // remote unlock, a third part starting with "touch" allows touch, and
                            // a third part "override" allows override. Codes "mobile:cloud:x" and
                            // "y:z:override" on a locked state give remote unlock and override but
                            // not touch.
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

    /**
     * Sorts the shared list in place, so later readers of lockdownPlans also see it by name.
     */
    public final void sendLockdownPlans() {
        Collections.sort(lockdownPlans, new LockdownPlanNameComparator());
        if (eventHandler != null) {
            OpenpathLogging.v("send lockdown plans");
            eventLogger.incrementJavascriptEventCount();
            eventHandler.onLockdownPlansSet(lockdownPlans);
        }
    }

    public final void sendUserSettings() {
        if (eventHandler != null) {
            OpenpathLogging.v("send user");
            eventLogger.incrementJavascriptEventCount();
            eventHandler.onUserSettingsSet(userSettings);
        }
    }

    /**
     * A network that is still connecting counts as connected.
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

    /**
     * When refreshes were disabled with mqttRefreshAt at -1, re-enables and forces one. Then it
     * fetches the phone configs on the calling thread.
     */
    public final void softRefresh() {
        OpenpathLogging.d("softRefresh");
        if (mqttRefreshAt == -1L) {
            mqttRefreshAt = 0L;
            forceRefreshMqttCredentials();
        }
        if (apiClient != null) {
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
     * Before API 29 there is no separate background permission, so a granted foreground
     * location permission counts as background permission too.
     */
    public final boolean hasBackgroundLocationPermission() {
        if (Build.VERSION.SDK_INT >= 29) {
            return ForegroundServicePermissionHelper.checkBackgroundLocationPermission(this) == PackageManager.PERMISSION_GRANTED;
        }
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public final boolean isMqttConnected() {
        MqttConnectionManager client = this.mqttClient;
        return client != null && client.isConnected();
    }

    /**
     * Connects with the stored ATS endpoint and credentials, or refreshes the credentials first
     * when they are expired or no endpoint is stored, as the start-up path does.
     */
    public final void connectMqtt() {
        SharedPreferences mqttPrefs = this.getSharedPreferences(prefsName + "-" + this.activeUser, 0);
        String url = mqttPrefs.getString("awsAtsEndpoint", "");
        if (this.isCredentialsExpired() || url.equals("")) {
            this.checkRefreshMqttCredentials();
        } else {
            this.updateMqttCredentials(url);
        }
    }

    /**
     * Matches the repeating alarm of showForegroundNotification: a PendingIntent with request code
     * 1 and an equal intent for OpenpathAlarmReceiver is the one cancelled.
     */
    public final void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService("alarm");
        if (alarmManager != null) {
            alarmManager.cancel(PendingIntent.getBroadcast(this, 1, new Intent(this, OpenpathAlarmReceiver.class),
                    201326592));
        }
    }

    /**
     * Pages through the phone configs like fetchEntryPermissionTokens, then fetches the tokens and
     * posts the reload. On any failure it still posts the reload, so configs already merged into
     * acuConfigs get mapped.
     */
    public final synchronized void fetchPhoneConfigs() {
        try {
            fetchingPhoneConfigs = true;
            HashMap<String, String> headers = certificateStore.getPhoneConfigHeaders(activeUser);
            String accessToken = getUserApiToken(activeUser);
            int credentialId = AccessPreferences.getUserCredentialId(getApplicationContext(), prefsName, activeUser);
            int mobileId = AccessPreferences.getUserMobileId(getApplicationContext(), prefsName, activeUser);
            // the org is the partition segment of the user opal
            int orgId = Integer.parseInt(getPartitionSegment(activeUser));
            String nextLink = "";
            int page = 0;
            int pageCount;
            do {
                // only the first page is requested with the stored headers
                HeliumResponse response = apiClient.getPhoneConfigs(heliumEndpoint, credentialId, mobileId, orgId,
                        page > 0 ? new HashMap<String, String>() : headers, accessToken, nextLink);
                page++;
                if (response.code >= 400) {
                    throw new Exception("got error response code getting phone configs " + response.code);
                }
                JSONArray data = response.getBody().optJSONArray("data");
                nextLink = response.getBody().optString("nextLinkQueryString");
                pageCount = Math.min(response.getBody().optInt("totalShardsCount", 0), 100);
                if (data == null) {
                    throw new Exception("phone configs is null");
                }
                for (int index = 0; index < data.length(); index++) {
                    // updateAcuConfig keeps the held config while created_ts is unchanged, but
                    // records the config's IP address every time.
                    updateAcuConfig(data.optJSONObject(index).toString());
                }
                if (data.length() > 0) {
                    savePhoneConfigs(data);
                }
            } while (page < pageCount);
            fetchingPhoneConfigs = false;
            // The entry tokens are fetched before the reload is posted, so it maps entries with them.
            fetchEntryPermissionTokens();
            onPhoneConfigsFetched();
        } catch (Exception e) {
            OpenpathLogging.e("error at getting phone configs", e);
            fetchingPhoneConfigs = false;
            onPhoneConfigsFetched();
        }
    }

    /**
     * The fetched configs are mapped once the fetch ends, as after loading the stored ones: the
     * reload runs 500 ms after the latest fetch, on bleHandler.
     */
    public final void onPhoneConfigsFetched() {
        bleHandler.removeCallbacks(bleScannerWatchdog);
        bleHandler.postDelayed(bleScannerWatchdog, 500L);
    }

    /**
     * Readers whose entry list has more than one entry, in key order.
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
     * The stored list holds the access key id, secret key and session token in that order, the
     * order BasicSessionCredentials takes them in.
     */
    public final void updateCloudWatchCredentials() {
        OpenpathLogging.v("update cloudwatch credentials");
        try {
            ArrayList<String> keys = (ArrayList<String>) certificateStore.getCloudWatchCredentials().get(activeUser);
            if (keys != null) {
                BasicSessionCredentials sessionCredentials = new BasicSessionCredentials(keys.get(0), keys.get(1), keys.get(2));
                StaticCredentialsProvider provider = new StaticCredentialsProvider(sessionCredentials);
                logging.configureCloudWatch(activeUser, logStreamId, provider);
            } else {
                OpenpathLogging.e("error updating cloudwatch credentials, user credentials are null");
            }
        } catch (InvalidKeyException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | KeyStoreException | NoSuchProviderException | UnrecoverableKeyException | CertificateException | BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException | IOException e) {
            OpenpathLogging.e("error updating cloudwatch credentials", e);
        }
    }

    /**
     * Global, not per user, and false by default, which keeps the service sticky and in the
     * foreground.
     */
    public final boolean isStopWithTask() {
        eventLogger.incrementReadWriteUserDataCount();
        return getSharedPreferences(prefsName, 0).getBoolean("stop-with-task", false);
    }

    /**
     * True once 10 minutes (600,000 ms) have passed since provisionedAt. Without a stored time the
     * default -1 makes it true at once. It selects the wording of the failure notification.
     */
    public final boolean isProvisioningExpired() {
        long provisionedAt = getApplicationContext().getSharedPreferences(prefsName + "-" + activeUser, 0).getLong("provisionedAt", -1L);
        return System.currentTimeMillis() > provisionedAt + 600000L;
    }

    public final boolean isNfcDataPresent() {
        try {
            return certificateStore.getNfcData(activeUser) != null;
        } catch (BadPaddingException | IllegalBlockSizeException | KeyStoreException | IOException | CertificateException | UnrecoverableKeyException | NoSuchAlgorithmException | NoSuchProviderException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException e) {
            OpenpathLogging.e("error nfc data present", e);
            return false;
        }
    }

    @SuppressLint("ApplySharedPref")
    public final void saveUserInfo(int credentialId, int mobileId, long provisionedAt, String env, String userOpal, String heliumEndpoint) {
        OpenpathLogging.v("save user info " + env + " " + userOpal + " " + credentialId + " " + mobileId + " " + provisionedAt);
        eventLogger.incrementReadWriteUserDataCount();
        getSharedPreferences(prefsName + "-" + userOpal, 0)
                .edit().putString("env", env).putString("userOpal", userOpal).putInt("credentialId", credentialId).putInt("mobileId", mobileId)
                .putString("heliumEndpoint", heliumEndpoint).putLong("provisionedAt", provisionedAt).commit();
        OpenpathLogging.v("saved user info");
        if (!isStopWithTask()) {
            showForegroundNotification();
        }
        // Every open reader connection is closed and the readers forgotten under manager.lock, so
        // none outlive the change of user info (their TLS sessions use the old user's
        // certificate).
        BleReaderManager manager = readerManager;
        if (manager != null) {
            synchronized (manager.lock) {
                for (ReaderInfo reader : manager.readersById.values()) {
                    reader.scheduleDisconnect();
                }
                manager.readersById.clear();
            }
        }
    }

    public final boolean hasUser() {
        String opal = activeUser;
        return opal != null && !opal.equals("");
    }

    /**
     * Registers the batch first so each channel request finds it and joins. The proximity proof
     * uses the reader's first entry.
     */
    public final void batchUnlockReader(int readerId, int requestId, String triggerMethod, int timeoutMillis) {
        OpenpathLogging.d("batchUnlockReader " + triggerMethod + " " + readerId + " " + requestId);
        BatchRequest request = new BatchRequest(requestId, triggerMethod, "reader", readerId);
        pendingUnlocks.put(requestId, request);
        try {
            String path = "/readers/" + readerId + "/unlock";
            TreeMap<String, Object> body = new TreeMap<>();
            body.put("requestType", buildAuthFactorName(triggerMethod));
            body.put("proximityProof", getProximityProof(acuIdByReaderId.get(readerId), readerEntryIds.get(readerId).get(0).intValue()));
            HashMap<String, String> headers = new HashMap<>();
            // Seconds since the epoch as a decimal string.
            headers.put("X-OP-UNLOCK-TIMESTAMP", "" + System.currentTimeMillis() / 1000L);
            String otpCode = getOtpCode(readerId);
            // A reader with a current OTP adds it, zero-padded to seven digits.
            if (otpCode != null) {
                body.put("proximityOTP", otpCode);
            }
            // the same unlock goes out over BLE, wifi and the cloud
            queueBleRequest(path, headers, buildRequestBody(requestId, body), readerId, requestId, timeoutMillis);
            // The Wi-Fi request carries the ACU id in its readerId slot; WifiApiTask finds the
            // address and HostCertVerifier the host name with it.
            sendWifiApiRequest(path, headers, buildRequestBody(requestId, body), acuIdByReaderId.get(readerId), requestId, timeoutMillis);
            // Added after the BLE and Wi-Fi bodies were serialized, so only the cloud payload
            // carries readerId.
            body.put("readerId", readerId);
            sendCloudApiRequest("unlock", body, acuIdByReaderId.get(readerId), requestId, timeoutMillis);
        } catch (JSONException e) {
            OpenpathLogging.e("json exception", e);
        }
    }

    public final void sendAudioDeviceStatus() {
        DeviceStatusChecker checker = audioMonitor;
        if (checker != null && eventHandler != null) {
            OpenpathAudioDeviceStatus status = checker.getAudioDeviceStatus(getApplicationContext());
            OpenpathLogging.v("isAudioJackDeviceConnected " + status.isHeadphones
                    + " isBluetoothDeviceConnected " + status.isBluetooth);
            eventLogger.incrementJavascriptEventCount();
            eventHandler.onAudioDeviceStatusChanged(status);
        }
    }

    /**
     * Keyed by acuOpal, so two configs of one ACU keep the later one. Each call makes its own
     * single-thread executor, and shutdown() lets the queued save finish before the thread ends.
     */
    public final synchronized void savePhoneConfigs(JSONArray array) {
        HashMap<String, String> configs = new HashMap<>();
        try {
            for (int index = 0; index < array.length(); index++) {
                JSONObject config = array.getJSONObject(index);
                configs.put(config.getString("acuOpal"), config.toString());
            }
            CredentialStore store = certificateStore;
            String opal = activeUser;
            // the configs are written on a background thread
            ExecutorService executor = Executors.newSingleThreadExecutor(new CredentialStore.WorkerThreadFactory());
            executor.submit(() -> store.batchSavePhoneConfigs(configs, opal));
            executor.shutdown();
        } catch (Exception e) {
            OpenpathLogging.e("error saving batch phoneConfigs", e);
        }
    }


    /**
     * Before API 23, or without a PowerManager, the app is reported as exempt.
     */
    public final void sendBatteryOptimizationStatus() {
        boolean ignoringBatteryOptimizations;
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
            eventLogger.incrementJavascriptEventCount();
            eventHandler.onBatteryOptimizationStatusChanged(ignoringBatteryOptimizations);
        }
    }
    public HandlerThread bleHandlerThread;
    public HandlerThread wifiHandlerThread;
    public HandlerThread ioHandlerThread;
    public Handler wifiHandler;
    /**
     * Created once in onStartCommand. loadUser starts a "movement" thread for it, and
     * checkScanning reads is_in_motion.
     */
    public MotionDetector motionDetector;
    public boolean foregroundServiceRunning = false;
    public int defaultRssi = -80;
    /**
     * Default disconnect RSSI; loadUser replaces it with the user's "disconnect-rssi".
     */
    public int disconnectRssi = -95;
    /**
     * When true, checkScanning allows no scan.
     */
    public boolean bluetoothConnected = false;
    public ArrayList<Integer> pendingIds = new ArrayList<>();
    /**
     * Milliseconds the current AWS credentials count as fresh, 75% of their lifetime. It is also
     * the delay before the next scheduled refresh.
     */
    public long awsValidTime = 0L;
    /**
     * When the credentials were last refreshed. 0 means never and -1 is set after an authorization
     * failure; both make isCredentialsExpired true.
     */
    public long awsRefreshTime = 0L;
    /**
     * Set by refreshShadowState to whether the credentials are still fresh. While it is set, a
     * successful refresh neither replaces the stored credentials nor reconnects, and
     * resetMqttRefreshState re-checks instead of scheduling.
     */
    public boolean bleFixPending = false;
    /**
     * In-geofence state from threadWatcherListener, true at start. Motion and the BLE window start
     * a scan only while it is true.
     */
    public boolean autoMonitor = true;
    /**
     * Set by startBleRequest and cleared 120 s after the latest BLE request by scheduledTask;
     * checkScanning treats it like motion.
     */
    public boolean bleScanning2 = false;

    /**
     * Loaded from the user's "alwaysScan" preference. It makes checkScanning want a scan
     * regardless of motion, geofence or app state.
     */
    public boolean alwaysScan = false;
    /**
     * Posted with a 500 ms delay after removing any earlier copy, so a burst of config loads leads
     * to one reload.
     */
    public Runnable bleScannerWatchdog = () -> reloadTokensAndAcuConfigs();
    // Ends a BLE scan window: bleScanning2 is cleared before checkScanning so the check sees this
    // scan as stopped.
    public Runnable scheduledTask = () -> {
        bleScanning2 = false;
        checkScanning();
    };

    /**
     * Removes the user's API tokens, geofences and preference file, drops the user from
     * "userOpals", and clears the loaded state when the user is the active one. It returns false
     * on the first exception; the steps before it have already taken effect.
     */
    public final boolean clearUserData(String userOpal) {
        OpenpathLogging.v("clearUserData " + userOpal);
        try {
            certificateStore.removeValue(userOpal, CredentialStore.API_TOKENS);
            geofenceManager.clearGeofences(userOpal);
            AccessPreferences.setTelmetiaEnrolled(getApplicationContext(), prefsName, userOpal);
            eventLogger.incrementReadWriteUserDataCount();
            getSharedPreferences(prefsName + "-" + userOpal, Context.MODE_PRIVATE).edit().clear().apply();
            SharedPreferences set = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // Empty pieces are skipped and the rest rewritten with trailing commas, so removing u2
            // from "u1,u2,u3" gives "u1,u3,".
            String[] usersStrings = set.getString("userOpals", "").split(",");
            String newUserOpals = "";
            for (String id : usersStrings) {
                if (id.isEmpty()) {
                    continue;
                }
                if (!id.equals(userOpal)) {
                    newUserOpals = newUserOpals + id + ",";
                }
            }
            set.edit().putString("userOpals", newUserOpals).apply();
            if (userOpal.equals(activeUser)) {
                clearUserLoadedData();
                activeUser = null;
            }
            if (userOpal.equals(set.getString("activeUserOpal", ""))) {
                set.edit().putString("activeUserOpal", "").apply();
            }
            return true;
        } catch (Exception e) {
            OpenpathLogging.e("error removing user api token ", e);
            return false;
        }
    }

    /**
     * Reports the adapter state, a restart in progress (adapterWasOff while still off) and the
     * scan permission, which is checked only on API 31 and later. When Bluetooth is off every
     * known reader is marked out of range under the manager lock.
     */
    public final void reportBluetoothStatus() {
        try {
            boolean isBluetoothOn;
            try {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                isBluetoothOn = adapter != null && adapter.isEnabled();
            } catch (Exception e) {
                OpenpathLogging.e("cannot check if Bluetooth enabled", e);
                isBluetoothOn = false;
            }
            BluetoothScanController scanner = readerManager.scanner;
            boolean isBluetoothRestarting = scanner != null && scanner.adapterWasOff && !isBluetoothOn;
            OpenpathLogging.v("checking Bluetooth permission");
            boolean hasBluetoothPermissions;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                hasBluetoothPermissions = audioMonitor.isPermissionGranted(getApplicationContext(), Manifest.permission.BLUETOOTH_SCAN);
            } else {
                hasBluetoothPermissions = false;
            }
            OpenpathLogging.v("checking Bluetooth permission setting");
            String bluetoothPermissionSetting;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (audioMonitor.isPermissionGranted(getApplicationContext(), Manifest.permission.BLUETOOTH_SCAN)) {
                    bluetoothPermissionSetting = "android_allowed";
                } else {
                    bluetoothPermissionSetting = "android_notAllowed";
                }
            } else {
                bluetoothPermissionSetting = "android_unavailable";
            }
            OpenpathLogging.v(String.format("isBluetoothOn: %s, isBluetoothRestarting: %s, hasBluetoothPermissions: %s, bluetoothPermissionSetting: %s", isBluetoothOn, isBluetoothRestarting, hasBluetoothPermissions, bluetoothPermissionSetting));
            if (!isBluetoothOn) {
                BleReaderManager manager = readerManager;
                synchronized (manager.lock) {
                    for (ReaderInfo reader : manager.readersById.values()) {
                        reader.setInRange(false);
                    }
                }
            }
            if (eventHandler != null) {
                eventLogger.incrementJavascriptEventCount();
                eventHandler.onBluetoothStatusChanged(new OpenpathBluetoothStatus(isBluetoothOn, isBluetoothRestarting, hasBluetoothPermissions, bluetoothPermissionSetting));
            }
        } catch (Exception e) {
            OpenpathLogging.e("got error broadcasting Bluetooth status", e);
        }
    }

    /**
     * With a user opal, unprovisions that user; with null, unprovisions every stored user and then
     * clears the user list, the active user and the whole credential store. A remote call is made
     * only for a user-initiated logout with REMOTE_UNPROVISION on, and the first failure sends an
     * error and stops.
     */
    public final void unprovisionUser(int reasonCode, String userOpal) {
        try {
            if (userOpal != null) {
                if (FeatureFlag.REMOTE_UNPROVISION.isEnabled() &&
                        reasonCode == LogoutReason.USER_INITIATED_LOGOUT.code()) {
                    boolean didUnprovision = remoteUnprovision(userOpal);
                    if (!didUnprovision) {
                        OpenpathError e = ErrorCode.UNPROVISION_MOBILE_HELIUM_API_ERROR.toError(getApplicationContext(), null);
                        eventHandler.onUnprovisionResponse(new OpenpathUnprovisionResponse(e));
                        return;
                    }
                }
                if (!clearUserData(userOpal)) {
                    OpenpathError e = ErrorCode.UNPROVISION_MOBILE_GENERAL_ERROR.toError(getApplicationContext(), null);
                    eventHandler.onUnprovisionResponse(new OpenpathUnprovisionResponse(e));
                    return;
                }
                eventLogger.incrementJavascriptEventCount();
                eventHandler.onUnprovisionResponse(new OpenpathUnprovisionResponse(userOpal, reasonCode, LogoutReason.getDescription(reasonCode)));
            } else {
                SharedPreferences set = getSharedPreferences(prefsName, Context.MODE_PRIVATE);

                String usersString = set.getString("userOpals", "");
                for (String id : usersString.split(",")) {
                    if (id.isEmpty()) {
                        continue;
                    }
                    if (FeatureFlag.REMOTE_UNPROVISION.isEnabled() &&
                            reasonCode == LogoutReason.USER_INITIATED_LOGOUT.code()) {
                        boolean didUnprovision = remoteUnprovision(id);
                        if (!didUnprovision) {
                            OpenpathError e = ErrorCode.UNPROVISION_MOBILE_HELIUM_API_ERROR.toError(getApplicationContext(), null);
                            eventHandler.onUnprovisionResponse(new OpenpathUnprovisionResponse(e));
                            return;
                        }
                    }
                    if (!clearUserData(id)) {
                        OpenpathError e = ErrorCode.UNPROVISION_MOBILE_GENERAL_ERROR.toError(getApplicationContext(), null);
                        eventHandler.onUnprovisionResponse(new OpenpathUnprovisionResponse(e));
                        return;
                    }
                    eventLogger.incrementJavascriptEventCount();
                    // One success response goes out per user.
                    eventHandler.onUnprovisionResponse(new OpenpathUnprovisionResponse(id, reasonCode, LogoutReason.getDescription(reasonCode)));
                }
                set.edit().putString("userOpals", "").putString("activeUserOpal", "").apply();
                try {
                    certificateStore.clearAll();
                } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
                    OpenpathLogging.e("failed to clear app data", e);
                }
            }
        } catch (Exception e) {
            OpenpathLogging.e("failed to unprovision userOpal " + userOpal + " reasonCode " + reasonCode, e);
            OpenpathError error = ErrorCode.UNPROVISION_MOBILE_GENERAL_ERROR.toError(getApplicationContext(), e);
            eventHandler.onUnprovisionResponse(new OpenpathUnprovisionResponse(error));
        }
    }

    /**
     * Same test as isNetworkConnected: a connecting network counts.
     */
    public final void reportInternetStatus() {
        ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (connectionManager != null) {
            netInfo = connectionManager.getActiveNetworkInfo();
        }
        boolean connected = netInfo != null && netInfo.isConnectedOrConnecting();
        OpenpathLogging.v("isInternetConnected " + connected);
        if (eventHandler != null) {
            eventLogger.incrementJavascriptEventCount();
            eventHandler.onInternetStatusChanged(connected);
        }
    }

    /**
     * Location counts as on only when the GPS provider is enabled. Background permission also
     * counts as foreground permission; the setting is "android_location_on" with background
     * permission, "android_location_onWhenInUse" with foreground only, and "android_location_off"
     * without.
     */
    public final void reportLocationStatus() {
        try {
            boolean isLocationOn = false;
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                isLocationOn = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
            boolean hasForegroundLocationPermission = audioMonitor.isPermissionGranted(getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) || audioMonitor.isPermissionGranted(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) || hasBackgroundLocationPermission();
            boolean hasLocationPermission = hasForegroundLocationPermission;
            boolean hasBackgroundLocationPermission = hasBackgroundLocationPermission();
            boolean isPreciseLocationOn = audioMonitor.isPermissionGranted(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            String locationPermissionSetting = hasLocationPermission ? (hasBackgroundLocationPermission ? "android_location_on" : "android_location_onWhenInUse") : "android_location_off";
            OpenpathLogging.v("isLocationOn " + isLocationOn + " hasLocationPermission " + hasLocationPermission + " hasBackgroundLocationPermission " + hasBackgroundLocationPermission + " isPreciseLocationOn " + isPreciseLocationOn + " locationPermissionSetting " + locationPermissionSetting);
            if (eventHandler != null) {
                OpenpathLocationStatus locationStatus = new OpenpathLocationStatus(locationPermissionSetting, isLocationOn, hasForegroundLocationPermission, hasBackgroundLocationPermission, isPreciseLocationOn);
                eventLogger.incrementJavascriptEventCount();
                eventHandler.onLocationStatusChanged(locationStatus);
            }
        } catch (Exception e) {
            OpenpathLogging.e("got error broadcasting location status", e);
        }
    }

    /**
     * The argument is an ACU id: it indexes acuConfigs, and updateItemState passes one. It returns
     * entry id to defaultEntryState, empty when the config or its entries are missing, and with
     * the entries read so far when a parse fails partway.
     */
    public final HashMap<Integer, String> getDefaultEntryStates(int reader) {
        HashMap<Integer, String> defaultEntryStates = new HashMap<>();
        try {
            JSONObject acuConfig = acuConfigs.get(reader);
            if (acuConfig == null) {
                return defaultEntryStates;
            }
            if (!acuConfig.has("entryId")) {
                return defaultEntryStates;
            }
            JSONObject entryIdsObject = acuConfig.getJSONObject("entryId");
            for (Iterator<String> iterator = entryIdsObject.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                JSONObject entry = entryIdsObject.getJSONObject(key);
                String defaultEntryState = entry.getString("defaultEntryState");
                int entryId = Integer.parseInt(key);
                defaultEntryStates.put(entryId, defaultEntryState);
            }
        } catch (Exception e) {
            OpenpathLogging.e("error getting default entry state codes", e);
        }
        return defaultEntryStates;
    }

    /**
     * Falls back to an empty map when loading throws.
     */
    public final HashMap<String, String> getTelmetiaCredentials() {
        HashMap<String, String> credentials = new HashMap<>();
        try {
            credentials = certificateStore.loadTelmetiaCredentials(activeUser);
        } catch (Exception e) {
            OpenpathLogging.e("got exception loading Telmetia credentials for user", e);
        }
        OpenpathLogging.d("loading user Telmetia credentials");
        return credentials;
    }

    /**
     * The microphone counts as on when it is not muted; a failed check reports it off.
     */
    public final void reportSoundStatus() {
        if (audioMonitor == null || eventHandler == null) {
            return;
        }
        Context context = getApplicationContext();
        boolean isMicrophoneOn;
        try {
            isMicrophoneOn = !((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute();
        } catch (Exception e) {
            OpenpathLogging.e("cannot check mic status", e);
            isMicrophoneOn = false;
        }
        OpenpathLogging.v("checking record audio permission setting");
        String microphonePermissionSetting;
        if (audioMonitor.isPermissionGranted(getApplicationContext(), Manifest.permission.RECORD_AUDIO)) {
            microphonePermissionSetting = "android_authorized";
        } else {
            microphonePermissionSetting = "android_denied";
        }
        OpenpathLogging.v("isMicrophoneOn " + isMicrophoneOn + " microphonePermissionSetting " + microphonePermissionSetting);

        OpenpathSoundStatus soundStatus = new OpenpathSoundStatus(isMicrophoneOn, microphonePermissionSetting);
        eventLogger.incrementJavascriptEventCount();
        eventHandler.onSoundStatusChanged(soundStatus);
    }

    /**
     * Builds the requestType of an unlock. "override" passes through unchanged; any method other
     * than null or the in-app type becomes a prefix. The factor is "two" when the device has a
     * secure lock and is not on the lock screen, else "one": "touch" on an unlocked phone with a
     * PIN gives "touch-two-factor", and the in-app type on a phone without a lock gives
     * "one-factor".
     */
    public final String buildAuthFactorName(String methodName) {
        if(methodName !=null && methodName.equals("override")) {
            return methodName;
        }else {
            String modeName = methodName == null || methodName.equals(UnlockType.IN_APP.type()) ? "" : methodName + "-";
            KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            boolean isDeviceSecure;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isDeviceSecure = km != null && km.isDeviceSecure();
            } else {
                // Before API 23 a device counts as secure when the lock pattern setting is on or
                // the keyguard is secure.
                boolean isAutoLockOn = false;
                try {
                    isAutoLockOn = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCK_PATTERN_ENABLED) == 1;
                } catch (Settings.SettingNotFoundException e) {
                    OpenpathLogging.e("error checking pattern set", e);
                }
                if (isAutoLockOn) {
                    isDeviceSecure = true;
                } else {
                    KeyguardManager kgm = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                    isDeviceSecure = kgm != null && kgm.isKeyguardSecure();
                }
            }
            boolean isUnlocked = isDeviceSecure && (km == null || !km.inKeyguardRestrictedInputMode());
            return modeName + (isUnlocked ? "two" : "one") + "-factor";
        }
    }


    /**
     * Replaces the token and config maps with fresh ones filled from the credential store, and
     * posts the reload 500 ms later on the "network" thread. A store error leaves the maps empty
     * and posts no reload.
     */
    public final void loadUserData() {
        OpenpathLogging.v("load user saved data");
        // With initialized false, the coming reload skips the forced MQTT refresh.
        initialized = false;
        try {
            acuTokens = new SparseArray<>();
            acuConfigs = new SparseArray<>();

            HashMap<String, String> configs = certificateStore.loadAcuConfigs(activeUser);
            HashMap<String, String> userTokens = certificateStore.loadAcuTokens(activeUser);

            for (String configJson : configs.values()) {
                updateAcuConfig(configJson);
            }
            for (String tokenJson : userTokens.values()) {
                updateTokens(tokenJson);
            }
            bleHandler.removeCallbacks(bleScannerWatchdog);
            bleHandler.postDelayed(bleScannerWatchdog, 500L);
        } catch (IOException | CertificateException | UnrecoverableKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException | NoSuchProviderException | BadPaddingException | IllegalBlockSizeException | KeyStoreException e) {
            OpenpathLogging.e("error setting acu config", e);
        }
    }

    /**
     * Returns the OTP of the reader listing the entry that was seen most recently: with readers 4
     * (seen 300 ms ago) and 9 (1,200 ms ago) it is reader 4's code. When none has been seen it
     * asks for reader -1.
     */
    public final String findBestName(int ets) {
        // get list of readers with the same entryId
        ArrayList<Integer> sameEntryReaders = new ArrayList<>();
        for (int i = 0; i < readerEntryIds.size(); i++) {
            int reader = readerEntryIds.keyAt(i);
            ArrayList<Integer> entries = readerEntryIds.get(reader);
            for (Integer entry : entries) {
                if (entry != ets) {
                    continue;
                }
                if (!sameEntryReaders.contains(reader)) {
                    sameEntryReaders.add(reader);
                }
                break;
            }
        }

        int bestName = -1;
        long bestSeen = -1;
        for (int id : sameEntryReaders) {
            ReaderInfo bleReader = readerManager.getReader(id);
            if(bleReader != null && bleReader.timeSinceSeen() != -1) {
                if (bestSeen == -1 || bleReader.timeSinceSeen() < bestSeen) {
                    bestSeen = bleReader.timeSinceSeen();
                    bestName = id;
                }
            }
        }
        return getOtpCode(bestName);
    }

    /**
     * Connects only with a user, no refresh in flight (unless bleFixPending), not already
     * connected or connecting, and either a wish to connect or stored credentials.
     */
    public final void connectMqttIfNeeded() {
        if (activeUser != null && (!hasPendingSync || bleFixPending) && !mqttClient.isConnected()) {
            MqttConnectionManager client = mqttClient;
            if (!client.connecting && (client.wantConnected || certificateStore.hasUserCredentials(activeUser))) {
                mqttClient.connect();
            }
        }
    }

    /**
     * Expired when no credentials are stored, or when the refresh time is 0 or at least
     * awsValidTime ago. Refreshed at time T with awsValidTime 45 minutes, it turns true 45 minutes
     * after T. A store error falls through to the time check.
     */
    public final boolean isCredentialsExpired() {
        try {
            ArrayList credentials = (ArrayList) certificateStore.getUserCredentials().get(activeUser);
            if (credentials == null) {
                return true;
            }
        } catch (InvalidKeyException | InvalidAlgorithmParameterException | KeyStoreException |
                 NoSuchAlgorithmException | NoSuchProviderException | CertificateException |
                 UnrecoverableKeyException | IllegalBlockSizeException | BadPaddingException |
                 NoSuchPaddingException | IOException e) {
            OpenpathLogging.v("error getting user credentials");
        }
        return !(((System.currentTimeMillis() - awsRefreshTime) < awsValidTime) && awsRefreshTime != 0);
    }

    /**
     * Takes an entry id and returns the first reader, in key order, whose entry list contains it,
     * or -1. When that first reader's ACU token has no command for the entry it returns -1 without
     * looking at later readers.
     */
    public final int findKeyForId(int ets) {
        for (int i = 0; i < readerEntryIds.size(); i++) {
            int reader = readerEntryIds.keyAt(i);
            ArrayList<Integer> entries = readerEntryIds.get(reader);
            for (Integer integer : entries) {
                if (integer != ets) {
                    continue;
                }
                if (hasCommandForEntry(acuIdByReaderId.get(reader), ets)) {
                    return reader;
                }
                return -1;
            }
        }
        return -1;
    }

    /**
     * Synchronized with scheduleMqttRefresh and refreshShadowState. Clearing bleFixPending makes
     * the coming refresh store the new credentials and reconnect.
     */
    public final synchronized void checkRefreshMqttCredentials() {
        OpenpathLogging.v("check refresh mqtt credentials " + activeUser + " " + hasPendingSync + " " + awsRefreshTime);
        if (isReady() && isCredentialsExpired()) {
            bleFixPending = false;
            scheduleMqttRefresh();
        }
    }

    /**
     * Works only after loadUser started manager scanning. A scan is wanted when scanning is
     * possible (permission, user certificate, user, bluetoothConnected false) and either motion or
     * the BLE window is on inside a geofence, or activityPaused or alwaysScan is set. && binds
     * tighter than ||, so outside a geofence only activityPaused or alwaysScan starts a scan.
     */
    public final void checkScanning() {
        OpenpathLogging.v("checkScanning ble enabled " + readerManager.scanning);
        if (!readerManager.scanning) {
            return;
        }
        boolean hasBluetoothPermission = audioMonitor.checkBluetoothPermission(getApplicationContext());
        boolean canScan = hasBluetoothPermission && hasCertificateChain(CredentialStore.CertificateSource.USER) && activeUser != null && !bluetoothConnected;
        boolean shouldBleScan = canScan && ((motionDetector.is_in_motion || bleScanning2) && autoMonitor || activityPaused || alwaysScan);
        StringBuilder canBle = new StringBuilder();
        canBle.append("in motion ").append(motionDetector.is_in_motion).append(" foreground ").append(activityPaused).append(" ble active ").append(bleScanning2).append(" in geofence ").append(autoMonitor).append(" can scan ").append(canScan).append(" always scan ").append(alwaysScan);
        OpenpathLogging.v(canBle.toString());
        OpenpathLogging.v("scanning " + readerManager.isScanning() + " should scan " + shouldBleScan);
        // Start and stop are posted to the manager's handler under its lock, and manager.scanning
        // is read again there since it may have changed.
        if (shouldBleScan && !readerManager.isScanning()) {
            sendDebugMessage("start scanning");
            BleReaderManager manager = readerManager;
            synchronized (manager.lock) {
                if (manager.scanning) {
                    LocationUpdater tracker = manager.statusNotifier;
                    tracker.handler.post(tracker::onBleScanStarted);
                    manager.handler.post(manager.scanner::startScanning);
                }
            }
        } else if (!shouldBleScan && readerManager.isScanning()) {
            sendDebugMessage("stop scanning");
            BleReaderManager manager = readerManager;
            synchronized (manager.lock) {
                if (manager.scanning) {
                    LocationUpdater tracker = manager.statusNotifier;
                    tracker.handler.post(tracker::onBleScanStopped);
                    manager.handler.post(manager.scanner::stopScanning);
                }
                // Stopping a scan also schedules a disconnect of every known reader.
                for (ReaderInfo reader : manager.readersById.values()) {
                    reader.scheduleDisconnect();
                }
            }
        }
    }



    /**
     * Built in onCreate: this one runs checkScanning, pendingQueue sends nearby unlock
     * notifications and commandQueue loads a user. onDestroy shuts all three down.
     */
    public CommandDispatcher<String> bleDebouncer;
    public CommandDispatcher<String> pendingQueue;
    public CommandDispatcher<String> commandQueue;

    /**
     * Registration flag of locationModeReceiver, checked by onDestroy and by repeated starts
     * before unregistering.
     */
    public boolean locationModeReceiverRegistered = false;

  /**
   * Reports the location status on every location mode change.
   */
  public final BroadcastReceiver locationModeReceiver = new BroadcastReceiver() {
    @Override
    public final void onReceive(Context paramContext, Intent paramIntent) {
      OpenpathForegroundService.this.reportLocationStatus();
    }
  };

    /**
     * Registered in onStartCommand for headset plugs and Bluetooth state and link changes; each
     * one reports the audio device status.
     */
    public final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            sendAudioDeviceStatus();
        }
    };

    public String userAgent;
    /**
     * Here the registration flag of bluetoothStateReceiver.
     */
    public boolean cloudWatchEnabled = false;

    /**
     * Registration flag of refreshReceiver, registered on API 28 and later.
     */
    public boolean bleScanning = false;
    /**
     * Registration flag of headsetReceiver.
     */
    public boolean bleConnected = false;

    /**
     * True once showForegroundNotification has started the foreground, which stops repeat calls;
     * onTaskRemoved and clearUserLoadedData reset it.
     */
    public boolean serviceStopping = false;

    /**
     * SSID of the current Wi-Fi network from checkWifiState, or null when the active network is
     * not Wi-Fi.
     */
    public String pendingAction = null;

    /**
     * Set by checkWifiState to whether the active network is Wi-Fi.
     */
    public boolean batteryLow = false;

    /**
     * Read once from the global preferences in onStartCommand.
     */
    public boolean autoOrgSwitchEnabled = false;

    public UdpServer connectionMonitor;

    public AudioFocusHandler audioFocusHandler;


    public Runnable unlockNotificationTask = this::sendNearbyUnlockNotifications;

    /**
     * Records whether the active network is Wi-Fi and its SSID, leaving both unchanged when a
     * system service is missing, then schedules mqttCallback.
     */
    public final void checkWifiState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (connectivityManager != null && wifiManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                String ssid = null;
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null && !wifiInfo.getSSID().equals("")) {
                    ssid = wifiInfo.getSSID();
                }
                batteryLow = true;
                pendingAction = ssid;
            } else {
                batteryLow = false;
                pendingAction = null;
            }
        }
        OpenpathLogging.v("check wifi " + batteryLow + " " + pendingAction);

        mainHandler.removeCallbacks(mqttCallback);
        mainHandler.postDelayed(mqttCallback, 3000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        OpenpathLogging.v("service bound");

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        System.currentTimeMillis();

        LocationUpdater eventLogger = new LocationUpdater(this);
        this.eventLogger = eventLogger;

        eventLogger.handlerThread = new HandlerThread("kpi", Process.THREAD_PRIORITY_BACKGROUND);
        eventLogger.handlerThread.start();
        eventLogger.handler = new Handler(eventLogger.handlerThread.getLooper());
        eventLogger.handler.removeCallbacks(eventLogger.getNetworkKpiTask());
        // Both KPI tasks first run two hours (7,200,000 ms) after creation.
        eventLogger.handler.postDelayed(eventLogger.getNetworkKpiTask(), 7200000L);
        eventLogger.handler.postDelayed(eventLogger.getUsageKpiTask(), 7200000L);
        eventLogger.setNetworkKpiStartTime(System.currentTimeMillis());
        eventLogger.setUsageKpiStartTime(System.currentTimeMillis());

        this.eventLogger.incrementReadWriteUserDataCount();

        String appName = getSharedPreferences(prefsName, MODE_PRIVATE).getString("app-name", "Openpath");

        this.bleThread = new HandlerThread("service", Process.THREAD_PRIORITY_BACKGROUND);
        this.bleThread.start();
        this.callbackThread = new HandlerThread("network", Process.THREAD_PRIORITY_BACKGROUND);
        this.callbackThread.start();
        this.alarmThread = new HandlerThread("wifi", Process.THREAD_PRIORITY_BACKGROUND);
        this.alarmThread.start();

        // mainHandler runs on the thread named "service", bleHandler on "network" and ioHandler on
        // "wifi".
        this.mainHandler = new Handler(this.bleThread.getLooper());
        this.bleHandler = new Handler(this.callbackThread.getLooper());
        this.ioHandler = new Handler(this.alarmThread.getLooper());

        Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);

        // Computed once here and reused by the Wi-Fi, syncMobile, feedback and cloud requests.
        this.userAgent = hostCallbacks.getUserAgent();

        if (Build.VERSION.SDK_INT >= 26) {
            // The foreground channel has minimum importance and no badge; the alert channel is
            // named after the stored app name.
            this.createNotificationChannel(NotificationManager.IMPORTANCE_MIN, foregroundChannelId, "Foreground Service Notification", "Foreground Service Notification",false);
            this.createNotificationChannel(NotificationManager.IMPORTANCE_DEFAULT, notificationChannelId, (appName + " Notifications"), (appName + " Notifications"), true);
        }

        this.bleDebouncer = new CommandDispatcher<>(value -> checkScanning());
        this.pendingQueue = new CommandDispatcher<>(value -> sendNearbyUnlockNotifications());
        this.commandQueue = new CommandDispatcher<>(this::loadUser);

        OpenpathLogging.v("onCreate is called in foreground service");
    }

    @Override
    public void onDestroy() {
        OpenpathLogging.v("service destroy");

        this.activeUser = null;

        if (this.audioMonitor != null) {
            this.audioMonitor = null;
        }

        BleReaderManager readerManager = this.readerManager;
        if (readerManager != null) {
            readerManager.stop();
        }

        if (this.cloudWatchEnabled) {
            this.unregisterReceiver(bluetoothStateReceiver);
        }

        if (this.locationModeReceiverRegistered) {
            this.unregisterReceiver(locationModeReceiver);
        }

        if (bleScanning) {
            unregisterReceiver(refreshReceiver);
            bleScanning = false;
        }

        if (bleConnected) {
            unregisterReceiver(headsetReceiver);
            bleConnected = false;
        }

        MotionDetector motionDetector = this.motionDetector;
        if (motionDetector != null) {
            motionDetector.stop();

            Handler scanHandler = motionDetector.handler;
            if (scanHandler != null) {
                scanHandler.removeCallbacksAndMessages(null);
                motionDetector.thread.quit();
            }
        }

        GeofenceManager geofenceManager = this.geofenceManager;
        if (geofenceManager != null) {
            geofenceManager.running = false;

            Thread workerThread = geofenceManager.geofenceThread;
            if (workerThread != null) {
                workerThread.interrupt();
            }
        }

        MqttConnectionManager mqttConnectionManager = this.mqttClient;
        if (mqttConnectionManager != null) {
            mqttConnectionManager.stop();
        }

        LocationUpdater kpiTracker = this.eventLogger;
        if (kpiTracker != null) {
            kpiTracker.handler.removeCallbacksAndMessages(null);
            kpiTracker.handlerThread.quit();
        }

        OpenpathLogging openpathLogging = this.logging;
        if (openpathLogging != null) {
            openpathLogging.setLogThreadRunning(false);
            Thread logThread = openpathLogging.getLogThread();
            if (logThread != null) {
                logThread.interrupt();
            }
            openpathLogging.getHandler().removeCallbacksAndMessages(null);
            openpathLogging.getHandlerThread().quit();
            OpenpathLogging.instance = null;
        }

        ProximityTokenProvider tokenProvider = this.commandRouter;
        if (tokenProvider != null) {
            boolean quitSafely;
            // The provider's handler and thread are cleared together under its lock, so code
            // holding that lock sees both null at once.
            synchronized (tokenProvider.lock) {
                Handler handler = tokenProvider.handler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }

                HandlerThread handlerThread = tokenProvider.handlerThread;
                if (handlerThread != null) {
                    quitSafely = handlerThread.quitSafely();
                    tokenProvider.handlerThread.interrupt();
                } else {
                    quitSafely = false;
                }

                tokenProvider.handler = null;
                tokenProvider.handlerThread = null;
            }
            OpenpathLogging.d("TitaniumGeolocationService closed " + quitSafely);
        }

        LocationService locationService = this.eventSender;
        if (locationService != null) {
            boolean quitSafely;
            synchronized (locationService.lock) {
                FusedLocationProviderClient locationClient = locationService.fusedLocationClient;
                if (locationClient != null) {
                    locationClient.removeLocationUpdates(locationService.locationCallback);
                }

                Handler handler = locationService.handler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }

                HandlerThread handlerThread = locationService.handlerThread;
                if (handlerThread != null) {
                    quitSafely = handlerThread.quitSafely();
                    locationService.handlerThread.interrupt();
                } else {
                    quitSafely = false;
                }

                locationService.fusedLocationClient = null;
                locationService.handler = null;
                locationService.handlerThread = null;
                locationService.locationRequest = null;
            }
            OpenpathLogging.d("location service closed " + quitSafely);
        }


        FeatureFlag.TELMETIA.isEnabled();

        CloudApiClient networkService = this.apiClient;
        if (networkService != null) {
            boolean quitSafely = false;
            synchronized (networkService.lock) {
                Handler handler = networkService.handler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }

                HandlerThread handlerThread = networkService.handlerThread;
                if (handlerThread != null) {
                    quitSafely = handlerThread.quitSafely();
                    networkService.handlerThread.interrupt();
                }

                networkService.handler = null;
                networkService.handlerThread = null;
            }
            OpenpathLogging.d("TitaniumNetworkService closed " + quitSafely);
        }

        NotificationActions actions = this.accessState;
        if (actions != null) {
            synchronized (actions.lock) {
                HashMap<String, NotificationAction> nearbyItems = actions.actionsByName;
                if (nearbyItems != null) {
                    nearbyItems.clear();
                }

                HashMap<Integer, String> unlockRequests = actions.namesById;
                if (unlockRequests != null) {
                    unlockRequests.clear();
                }
            }
            this.accessState = null;
        }

        if (FeatureFlag.AUDIO_FOCUS_LISTENER.isEnabled()) {
            AudioFocusHandler focusHandler = this.audioFocusHandler;
            if (focusHandler != null) {
                focusHandler.close();
            }
        }

        if (FeatureFlag.UDP_DEBUG.isEnabled()) {
            UdpServer connectionMonitor = this.connectionMonitor;
            if (connectionMonitor != null) {
                connectionMonitor.close();
            }
        }

        if (this.bleHandler != null) {
            this.bleHandler.removeCallbacksAndMessages(null);
        }

        if (this.callbackThread != null) {
            this.callbackThread.quit();
        }

        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacksAndMessages(null);
        }

        if (this.bleThread != null) {
            this.bleThread.quit();
        }

        if (this.ioHandler != null) {
            this.ioHandler.removeCallbacksAndMessages(null);
        }

        if (this.alarmThread != null) {
            this.alarmThread.quit();
        }

        if (this.bleDebouncer != null) {
            this.bleDebouncer.shutdown();
        }
        if (this.pendingQueue != null) {
            this.pendingQueue.shutdown();
        }
        if (this.commandQueue != null) {
            this.commandQueue.shutdown();
        }

        instance = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OpenpathLogging.v("service on start");

        this.eventLogger.setAlarmEventCount(this.eventLogger.getAlarmEventCount() + 1);

        OpenpathLogging.v("initialized " + this.running);

        instance = this;

        if (!this.running) {
            if (this.logging == null) {
                this.logging = new OpenpathLogging(this);
            }

            OpenpathLogging.v("initializing foreground service");

            if (this.certificateStore == null) {
                this.certificateStore = new CredentialStore(this);
            }

            if (this.mqttClient == null) {
                this.mqttClient = new MqttConnectionManager(this, mqttListener, this.certificateStore);
            }

            if (this.audioMonitor == null) {
                this.audioMonitor = new DeviceStatusChecker();
            }

            if (FeatureFlag.UDP_DEBUG.isEnabled() && this.connectionMonitor == null) {
                this.connectionMonitor = new UdpServer();
            }

            if (this.readerManager == null) {
                this.readerManager = new BleReaderManager(this, this.stateListener, hostCallbacks, audioMonitor, this.connectionMonitor);
            }

            if (this.motionDetector == null) {
                this.motionDetector = new MotionDetector(this, motionListener);
            }

            if (this.geofenceManager == null) {
                this.geofenceManager = new GeofenceManager(this, mainHandler, threadWatcherListener);
            }

            if (this.commandRouter == null) {
                this.commandRouter = new ProximityTokenProvider();
            }

            if (this.eventSender == null) {
                this.eventSender = new LocationService();
                // The proximity token and the geofence evaluation both use the newest location.
                this.commandRouter.callback = new ResultCallback(this.commandRouter);
                this.eventSender.addListener(this.commandRouter.callback);
                if (this.geofenceManager != null) {
                    this.geofenceManager.locationListener = new GeofenceLocationListener(this.geofenceManager);
                    this.eventSender.addListener(this.geofenceManager.locationListener);
                }
            }

            if (this.apiClient == null) {
                this.apiClient = new CloudApiClient();
            }

            if (this.accessState == null) {
                this.accessState = new NotificationActions();
            }

            if (FeatureFlag.AUDIO_FOCUS_LISTENER.isEnabled() && this.audioFocusHandler == null) {
                this.audioFocusHandler = new AudioFocusHandler();
            }

            // Unregisters first when flagged, so the receiver is never registered twice.
            if (this.cloudWatchEnabled) {
                this.unregisterReceiver(bluetoothStateReceiver);
            }

            IntentFilter cloudFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);

            this.registerReceiver(this.bluetoothStateReceiver, cloudFilter);

            this.cloudWatchEnabled = true;

            if (this.locationModeReceiverRegistered) {
                this.unregisterReceiver(locationModeReceiver);
            }

            IntentFilter locationFilter = new IntentFilter(LocationManager.MODE_CHANGED_ACTION);

            this.registerReceiver(this.locationModeReceiver, locationFilter);

            this.locationModeReceiverRegistered = true;

            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

            // A new receiver for connectivity changes is registered on each initialization.
            BroadcastReceiver networkReceiver = new OpenpathBroadcastReceiver();

            this.registerReceiver(networkReceiver, intentFilter);

            if (Build.VERSION.SDK_INT >= 28) {
                if (bleScanning) {
                    unregisterReceiver(refreshReceiver);
                }

                registerReceiver(refreshReceiver, new IntentFilter("android.media.action.MICROPHONE_MUTE_CHANGED"));

                bleScanning = true;
            }

            if (bleConnected) {
                unregisterReceiver(headsetReceiver);
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.EXTRA_STATE);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

            registerReceiver(headsetReceiver, filter);

            bleConnected = true;

            // Moves the settings of the single stored user from the shared file into a file of its own.
            boolean mirgated = this.getSharedPreferences(prefsName, MODE_PRIVATE).getBoolean("general-user-specific-storage-mirgated", false);
            // The flag key is read and written with this exact spelling; changing it would run the
            // migration again on every device.
            if (!mirgated) {
                boolean stopWithTask;
                String userOpal;

                OpenpathLogging.d("migrating to user specific shared preferences");

                SharedPreferences globalPrefs = this.getSharedPreferences(prefsName, MODE_PRIVATE);
                if (globalPrefs.contains("userOpal")) {
                    userOpal = globalPrefs.getString("userOpal", "");
                    if (!userOpal.isEmpty()) {
                        // The per-user file is prefsName, '-' and the opal, the same name loadUser
                        // and saveUserInfo use.
                        SharedPreferences userPrefs = this.getSharedPreferences((prefsName + "-" + userOpal), MODE_PRIVATE);

                        SharedPreferences.Editor userPrefsEditor = userPrefs.edit();

                        userPrefsEditor.putString("userOpal", userOpal);
                        userPrefsEditor.putString("env", globalPrefs.getString("env", ""));
                        userPrefsEditor.putString("heliumEndpoint", globalPrefs.getString("heliumEndpoint", ""));
                        userPrefsEditor.putInt("credentialId", globalPrefs.getInt("credentialId", 0));
                        userPrefsEditor.putInt("mobileId", globalPrefs.getInt("mobileId", 0));
                        // The AWS refresh and validity times move too, so the credentials check
                        // after the migration sees the earlier refresh.
                        userPrefsEditor.putLong("userAwsCredentialsRefreshTime", globalPrefs.getLong("userAwsCredentialsRefreshTime", 0));
                        userPrefsEditor.putLong("userAwsCredentialsValidTime", globalPrefs.getLong("userAwsCredentialsValidTime", 0));
                        userPrefsEditor.putString("awsAtsEndpoint", globalPrefs.getString("awsAtsEndpoint", ""));
                        userPrefsEditor.putString("readerIds", globalPrefs.getString("readerIds", ""));

                        userPrefsEditor.putBoolean("alwaysScan",globalPrefs.getBoolean("alwasScan", false));

                        userPrefsEditor.putInt("connect-rssi", globalPrefs.getInt("connect-rssi", this.rssiThreshold));
                        userPrefsEditor.putInt("disconnect-rssi", globalPrefs.getInt("disconnect-rssi", this.disconnectRssi));

                        // Entry and reader notification flags and token-sent times are copied;
                        // other keys stay behind and are dropped when the global file is cleared.
                        for (String key : globalPrefs.getAll().keySet()) {
                            if (key.startsWith("entry-notification-") || key.startsWith("reader-notification-")) {
                                userPrefsEditor.putBoolean(key, globalPrefs.getBoolean(key, false));
                            } else if (key.startsWith("token-sent-")) {
                                userPrefsEditor.putFloat(key, globalPrefs.getFloat(key, 0));
                            }
                        }

                        userPrefsEditor.apply();

                        String appName = globalPrefs.getString("app-name", "");
                        stopWithTask = globalPrefs.getBoolean("stop-with-task", false);

                        // The global file keeps only the app name and stop-with-task, and names
                        // the migrated user as both the active user and the user list.
                        globalPrefs.edit().clear().putString("app-name", appName).putBoolean("stop-with-task", stopWithTask).putString("activeUserOpal", userOpal).putString("userOpals", userOpal).apply();
                    }
                }

                // Set even when there was no user to migrate, so the migration runs once.
                globalPrefs.edit().putBoolean("general-user-specific-storage-mirgated", true).apply();
            }

            SharedPreferences prefs = this.getSharedPreferences(prefsName, MODE_PRIVATE);

            this.autoOrgSwitchEnabled = prefs.getBoolean("autoOrgSwitchEnabled", false);

            // An empty active user leaves the service idle until a user is provisioned or switched
            // in.
            String user = prefs.getString("activeUserOpal", "");
            if (!user.equals("")) {
                this.loadUser(user);
            }

            this.eventLogger.setAppStartCount(this.eventLogger.getAppStartCount() + 1);

            this.running = true;
        }

        if (!this.isStopWithTask()) {
            OpenpathLogging.v("service starting sticky");
            return START_REDELIVER_INTENT;
        }

        OpenpathLogging.v("service starting not sticky");
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        OpenpathLogging.v("service task removed " + hasUser() + " " + isStopWithTask());

        onAppPaused();

        NotificationActions actions = this.accessState;
        if (actions != null) {
            actions.initialized = false;
        }

        if (!this.hasUser() || this.isStopWithTask()) {
            OpenpathLogging.v("stopping service");

            // Cleared so a later showForegroundNotification can start the foreground again.
            this.serviceStopping = false;

            this.stopForeground(true);

            cancelAlarm();

            this.stopSelf();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        OpenpathLogging.v("service unbound");

        onAppPaused();

        NotificationActions actions = this.accessState;
        if (actions != null) {
            actions.initialized = false;
        }

        return super.onUnbind(intent);
    }

    /**
     * Sends each item queued by a notification tap (handleIntent fills namesById) to the app as an
     * unlock request of type "batch", then clears the queue. Nothing is sent until
     * accessState.initialized is true.
     */
    public final void sendNearbyUnlockNotifications() {
        try {
            if (eventHandler != null) {
                NotificationActions actions = this.accessState;

                if (actions != null) {
                    if (!actions.initialized) {
                        OpenpathLogging.d("not ready to send nearby item unlock notifications yet");
                    } else {
                        HashMap<Integer, String> unlockRequests;
                        synchronized (actions.lock) {
                            if (actions.namesById == null) {
                                actions.namesById = new HashMap<>();
                            }
                            unlockRequests = actions.namesById;
                        }

                        for (Integer id : unlockRequests.keySet()) {
                            eventLogger.incrementJavascriptEventCount();
                            eventHandler.onItemUnlockRequest(unlockRequests.get(id), id, "batch");
                        }

                        NotificationActions currentActions = this.accessState;
                        synchronized (currentActions.lock) {
                            HashMap<Integer, String> sentRequests = currentActions.namesById;
                            if (sentRequests != null) {
                                sentRequests.clear();
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            OpenpathLogging.e("error check sending nearby item unlock notification", e);
        }
    }

    /**
     * Cancels the pending pause or resume task and, when activityPaused is true, schedules the
     * BACKGROUND switch. onActivityResume does the opposite and schedules refreshShadowState.
     */
    public final void onAppPaused() {
        OpenpathLogging.v("activity paused " + activityPaused);

        if (this.pendingTask != null) {
            this.mainHandler.removeCallbacks(this.pendingTask);
        }

        if (activityPaused) {
            Runnable runnable = () -> dispatchEvent(LocationService.ServiceState.BACKGROUND);

            pendingTask = runnable;

            // the background state is set 250 ms later on the "service" thread, unless another call
            // to this method cancels it before then.
            this.mainHandler.postDelayed(runnable, 250);
        }
    }
    public String heliumEndpoint;
    public LinkedList<String> pendingTopics;
    /**
     * Reader id to the user opal whose saved readerIds lists it; a reader saved by two users keeps
     * the later user in "userOpals" order.
     */
    public HashMap<Integer, String> readerUserMap = new HashMap<>();
    public long lastUnlockTimestamp = 0L;
    public Runnable itemsReloadTask = this::reloadItems;
    /**
     * Stored once because each evaluation of a method reference may make a new object, and
     * removeCallbacks needs the same instance that was posted.
     */
    private final Runnable mqttRefreshTask = this::scheduleMqttRefresh;

    /**
     * Sorts items by name with String.compareTo.
     */
    public final class ItemNameComparator implements Comparator<OpenpathItem> {
        @Override
        public final int compare(OpenpathItem openpathItem, OpenpathItem openpathItem2) {
            return openpathItem.name.compareTo(openpathItem2.name);
        }
    }

    /**
     * Starts the foreground with an ongoing, minimum-priority notification that opens the launch
     * activity, then sets a repeating alarm. It does nothing without a user, with stop-with-task,
     * or when it has already run.
     */
    public final void showForegroundNotification() {
        if (!hasUser() || isStopWithTask() || serviceStopping)
            return;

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
        // With FOREGROUND_SERVICE_ACTION_BUTTONS on, the tap opens the launch activity carrying
        // the DISABLE_SERVICE action extra, which handleIntent answers.
        if (FeatureFlag.FOREGROUND_SERVICE_ACTION_BUTTONS.isEnabled()) {
            NotificationAction notificationAction = NotificationAction.DISABLE_SERVICE;
            Intent broadcastIntent = new Intent(notificationAction.getIntentFilter());
            broadcastIntent.putExtra("action", notificationAction.getActionType());
            broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            if (notificationAction.equals(NotificationAction.DISABLE_SERVICE)) {
                String launchPackageName = getPackageName();
                Intent intent8 = getPackageManager().getLaunchIntentForPackage(launchPackageName);
                ComponentName componentName3 = intent8.getComponent();
                broadcastIntent.setClassName(launchPackageName, componentName3.getClassName());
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

        // The learn-more and open-app buttons are added only with the flag on and accessState
        // present.
        if (FeatureFlag.FOREGROUND_SERVICE_ACTION_BUTTONS.isEnabled()) {
            if (accessState != null) {
                String arg0 = getString(R.string.op_foreground_service_learn_more_button);
                Notification.Action learnMoreBtn = accessState.createHelpAction(getApplicationContext(),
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

        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(foregroundChannelId);
        }
        Notification notification = builder.build();

        try {
            startForeground(foregroundNotificationId, notification);
        } catch (Exception e) {
            OpenpathLogging.e("got error starting foreground service " + e.getMessage());
        }

        // The alarm first fires 15 minutes (900,000 ms) from now and repeats about every 15
        // minutes; cancelling first replaces any earlier alarm with the same PendingIntent.
        AlarmManager alarmManager2 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager2 != null) {
            Intent intent2 = new Intent(this, OpenpathAlarmReceiver.class);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent2, flags);
            long timeMillis = System.currentTimeMillis();
            alarmManager2.cancel(pendingIntent);
            alarmManager2.setInexactRepeating(0, timeMillis + (15 * 60000), (15 * 60000), pendingIntent);
        }

        OpenpathLogging.v("start foreground");
    }

    /**
     * Cancels the pending pause or resume task and, when activityPaused is false, schedules
     * refreshShadowState 250 ms later.
     */
    public final void onActivityResume() {
        OpenpathLogging.v("activity resume " + activityPaused);
        Runnable task = this.pendingTask;
        if (task != null) {
            mainHandler.removeCallbacks(task);
        }
        if (!activityPaused) {
            Runnable resumeTask = this.pendingTask = this::refreshShadowState;
            mainHandler.postDelayed(resumeTask, 250L);
        }
    }

    /**
     * Records the signature locally first, as unsynced, then tells the server. A 2xx answer marks
     * it synced; any other status leaves the unsynced record, and an exception writes it again. It
     * throws when no terms are stored for the org.
     */
    public final void signTermsOfUse(int orgId) {
        String userId = getLastSegment(activeUser);
        TermsOfUseStatus current = AccessPreferences.getTermsOfUseStatus(this, orgId, prefsName);
        if (current == null) {
            OpenpathLogging.e("signTermsOfUse called without a current terms of use ID");
            throw new RuntimeException("Tried to sign non-existent terms of use");
        }
        TermsOfUseStatus signed = new TermsOfUseStatus(current.versionId, new Date(), false, current.lastCheckedAt, current.localFileName);
        AccessPreferences.setTermsOfUseStatus(this, prefsName, orgId, signed);
        try {
            int termsId = current.versionId;
            int statusCode = apiClient.signTerms(orgId, userId, getUserApiToken(activeUser), termsId).code;
            if (statusCode >= 200 && statusCode < 300) {
                // The server accepted the signature, so store it as synced.
                AccessPreferences.setTermsOfUseStatus(this, prefsName, orgId, new TermsOfUseStatus(signed.versionId, signed.acceptedAt, true, signed.lastCheckedAt, signed.localFileName));
            }
        } catch (Exception e) {
            OpenpathLogging.e("Failed to inform server of signed terms of use", e);
            AccessPreferences.setTermsOfUseStatus(this, prefsName, orgId, new TermsOfUseStatus(signed.versionId, signed.acceptedAt, false, signed.lastCheckedAt, signed.localFileName));
        }
    }

    /**
     * Called after a successful credential refresh and by loadUser. It drops the refresh timeout,
     * resets the backoff and clears hasPendingSync; with bleFixPending clear it schedules the next
     * refresh awsValidTime ms from now, and with it set it re-checks at once instead.
     */
    public final void resetMqttRefreshState() {
        OpenpathLogging.v("refreshed mqtt credentials " + bleFixPending);
        mainHandler.removeCallbacks(locationUpdateCallback);
        retryCount = 0;
        hasPendingSync = false;
        if (!bleFixPending) {
            // The refresh is posted as mqttRefreshTask, which is removed first, so a later reset
            // replaces any refresh still waiting instead of adding another.
            mainHandler.removeCallbacks(mqttRefreshTask);
            mainHandler.postDelayed(mqttRefreshTask, awsValidTime);
        } else {
            checkRefreshMqttCredentials();
        }
        bleFixPending = false;
    }

    /**
     * Updates the in-range flag of the reader item, which only readers with several entries have,
     * and of each of its entries, and sends only the items that changed.
     */
    public final void updateItemsInRange(int readerId) {
        ReaderInfo reader = readerManager.getReader(readerId);
        ArrayList<OpenpathItem> itemsChanged = new ArrayList<>();
        if (readerEntryIds.indexOfKey(readerId) >= 0) {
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
        if (itemsChanged.size() > 0 && eventHandler != null) {
            OpenpathLogging.v("update items in range");
            eventLogger.incrementJavascriptEventCount();
            eventHandler.onItemsUpdated(itemsChanged);
        }
    }

    /**
     * Accepts a token wrapped in "data" or bare. The ACU id is the last ':' segment of acuOpal, so
     * "x:acu:42" gives 42. A token with the same issue time as the one held is ignored; any other
     * replaces it, even an older one.
     */
    public final void updateTokens(String json) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            if (jsonObject.has("data")) {
                jsonObject = jsonObject.getJSONObject("data");
            }
            int acuId = Integer.parseInt(getLastSegment(jsonObject.getString("acuOpal")));
            // Keep the stored token when it has the same issue time.
            if (acuTokens.indexOfKey(acuId) >= 0 && acuTokens.get(acuId).getJSONObject("token").getJSONObject("time")
                    .getDouble("issue") == jsonObject.getJSONObject("token").getJSONObject("time").getDouble("issue")) {
                return;
            }
            acuTokens.put(acuId, jsonObject);
        } catch (Exception e) {
            OpenpathLogging.e("error updating tokens", e);
        }
    }

    /**
     * Skipped when offline or when the store reports the credentials stale. Otherwise it marks a
     * refresh in flight, posts the timeout with backoff and runs AwsCredentialsRefresher on the
     * "network" thread.
     */
    public final synchronized void scheduleMqttRefresh() {
        boolean networkConnected = isNetworkConnected();
        boolean stale = certificateStore.isCredentialStale(activeUser);
        OpenpathLogging.v("refresh mqtt credentials " + bleFixPending + " " + networkConnected + " " + !stale);
        if (!networkConnected || stale) {
            return;
        }
        mainHandler.removeCallbacks(locationUpdateCallback);
        hasPendingSync = true;
        // Exponential backoff starting at 30 seconds.
        int backoffMs = (int) Math.min(Math.pow(2.0, (double) retryCount) * 1000 * 30, Integer.MAX_VALUE);
        // retryCount 0 waits 30 s, 1 waits 60 s and 3 waits 240 s; the cast caps the delay at
        // Integer.MAX_VALUE ms.
        mainHandler.postDelayed(locationUpdateCallback, backoffMs);
        bleHandler.post(new AwsCredentialsRefresher());
    }

    /**
     * Posted under notification id 0, which the failure notification also uses, so each replaces
     * the other.
     */
    public final void showUnlockNotification(String unlockedBy) {
        int resId = getResources().getIdentifier("ic_notification", "mipmap", getPackageName());
        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle("Touch (Openpath-Only Notification)")
                .setContentText("Your phone was used to unlock via " + unlockedBy)
                .setSmallIcon(resId)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_DEFAULT);

        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(notificationChannelId);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (null != notificationManager) {
            notificationManager.cancel(0);
            notificationManager.notify(0, builder.build());
        }
    }

    /**
     * Sets bleFixPending to whether the credentials are still fresh and schedules a refresh. With
     * fresh credentials the refresh only re-checks; with expired ones it stores the new
     * credentials and connects.
     */
    public final synchronized void refreshShadowState() {
        OpenpathLogging.v("refresh shadow state");
        if (isReady()) {
            bleFixPending = !isCredentialsExpired();
            scheduleMqttRefresh();
        }
    }

    /**
     * Loads another stored user. A user already active is not reloaded, a user missing from
     * "userOpals" gives an error, and otherwise the loaded state is cleared and the user loaded.
     * On success the analytics user and org are set from the opal.
     */
    public final void switchUser(String newUserID) {
        OpenpathLogging.v("switch user to " + newUserID);
        boolean success = false;
        boolean currentUser = getApplicationContext().getSharedPreferences(prefsName, MODE_PRIVATE).getString("activeUserOpal", "").equals(newUserID);
        if (currentUser && newUserID.equals(activeUser)) {
            success = true;
        }
        boolean found = false;
        for (String userId : getApplicationContext().getSharedPreferences(prefsName, MODE_PRIVATE).getString("userOpals", "").split(",")) {
            if (userId.equals(newUserID)) {
                found = true;
                break;
            }
        }
        OpenpathError error = null;
        if (!found) {
            error = ErrorCode.USER_SWITCH_USER_NOT_FOUND_ERROR.toError(getApplicationContext(), null);
        }

        if (error == null && !success) {
            clearUserLoadedData();
            loadUser(newUserID);
            success = true;
        }

        if (eventHandler != null) {
            eventLogger.incrementJavascriptEventCount();
            OpenpathSwitchUserResponse response;
            if (!success) {
                response = new OpenpathSwitchUserResponse(error);
                response.userOpal = newUserID;
            } else {
                response = new OpenpathSwitchUserResponse(newUserID);
                setAnalyticsProperty("op_user_id", getLastSegment(newUserID));
                setAnalyticsProperty("org_id", getPartitionSegment(newUserID));
            }
            eventHandler.onSwitchUserResponse(response);
        }
    }

    /**
     * Gives the MQTT client the host and the stored session credentials, then connects; without
     * stored credentials it only logs.
     */
    public final void updateMqttCredentials(String host) {
        OpenpathLogging.v("update mqtt credentials");
        try {
            ArrayList<String> creds = (ArrayList) certificateStore.getUserCredentials().get(activeUser);
            if (creds != null) {
                BasicSessionCredentials sessionCreds = new BasicSessionCredentials(creds.get(0), creds.get(1), creds.get(2));
                StaticCredentialsProvider provider = new StaticCredentialsProvider(sessionCreds);
                mqttClient.updateCredentials(host, provider);
                mqttClient.connect();
            } else {
                OpenpathLogging.e("error updating mqtt credentials, user credentials are null");
            }
        } catch (InvalidKeyException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | KeyStoreException | IllegalBlockSizeException | UnrecoverableKeyException | CertificateException | NoSuchProviderException | NoSuchPaddingException | BadPaddingException | IOException e) {
            OpenpathLogging.e("error connecting to mqtt", e);
        }
    }

    /**
     * Rebuilds the items and sends them. A reader item exists for each reader with several
     * entries; its three restriction flags stay true only when none of its entries has a wireless
     * lock, and it offers video when every entry has the same camera list and the user has video
     * scopes. One item per entry follows, and all are sorted by name.
     */
    public final void reloadItems() {
        try {
            items = new ArrayList<>();
            JSONObject readerStatePermissions = getEntryStatePermissions();
            ArrayList<Integer> readerIds = getReadersWithMultipleEntries();
            boolean updateSettings = AccessPreferences.getHasVideoScopesForUser(getApplicationContext(), prefsName, activeUser);
            for (Integer readerId : readerIds) {
                int acuId = acuIdByReaderId.get(readerId);
                String readerName = readerNames.get(readerId);
                String cameraName = cameraNames.get(readerId);
                boolean isInRange = readerManager.getReader(readerId) != null && readerManager.getReader(readerId).inRange;
                ArrayList<ArrayList<Integer>> cameraIdLists = new ArrayList<>();
                ArrayList<Integer> readerEntries = readerEntryIds.get(readerId);
                boolean constantOn = true;
                boolean onAnyEntry = true;
                boolean offAnyEntry = true;
                for (Integer entryId : readerEntries) {
                    // The shadow's current state wins; an empty result falls back to the entry's
                    // default state.
                    String entryState = getEntryState(entryId, acuShadows.get(acuId));
                    if (entryState.equals("")) {
                        entryState = entryStates.get(entryId);
                    }
                    // A state code missing from the permissions throws, which ends the whole
                    // rebuild in the catch with items holding only what was added so far.
                    JSONObject state = readerStatePermissions.getJSONObject(entryState);
                    // The flags are read to validate the state entry; their values are not used.
                    if (state != null) {
                        state.getBoolean("isUnlocked");
                        state.getBoolean("isNoAccess");
                        state.getBoolean("allowsRemoteUnlock");
                        state.getBoolean("allowsTouch");
                        state.getBoolean("allowsOverride");
                    }
                    // A non-empty wireless lock serial makes the entry restricted.
                    boolean notRestricted = !(accessRestrictions.get(entryId) != null && !accessRestrictions.get(entryId).isEmpty());
                    constantOn &= notRestricted;
                    onAnyEntry &= notRestricted;
                    offAnyEntry &= notRestricted;
                    cameraIdLists.add(entryAllowedIds.get(entryId));
                }

                entryEnabled.get(readerId);
                // The reader item takes the color of its first entry.
                String color = entryColors.get(readerEntries.get(0));
                ArrayList<Integer> unifiedIds = new ArrayList<>(Collections.singletonList(readerId));

                boolean hasAllCameras = allCameraIdsMatch(cameraIdLists);
                boolean hasVideoAccess = hasAllCameras && updateSettings;
                OpenpathItem item = new OpenpathItem("reader", readerId.intValue(), acuId,
                        unifiedIds,
                        readerName, cameraName, isInRange, color, constantOn, onAnyEntry, offAnyEntry,
                        hasVideoAccess ? cameraIdLists.get(0) : new ArrayList<>());
                items.add(item);
            }

            // Entry items follow entryIds order before sorting; an entry is in range when any
            // reader with a command for it is in range.
            for (Integer entryId : entryIds) {
                int acuId = entryAcuIds.get(entryId);
                String displayText = entryNames.get(entryId);
                String imageName = entryDescriptions.get(entryId);
                ArrayList<Integer> readerAssociations = getEntriesForReaderId(entryId);
                boolean isInRange = false;
                for (Integer readerId1 : readerAssociations) {
                    if (readerManager.getReader(readerId1) != null && readerManager.getReader(readerId1).inRange) {
                        isInRange = true;
                    }
                    entryEnabled.get(readerId1);
                }

                String globalAccessState = accessRestrictions.get(entryId);
                boolean forceCredentialSwap = globalAccessState != null && !globalAccessState.isEmpty();
                JSONObject readerObject = acuShadows.get(acuId);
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
                // An entry offers video when it has a camera list and the user has video scopes.
                boolean hasVideoAccess = entryAllowedIds.get(entryId) != null && updateSettings;
                OpenpathItem item = new OpenpathItem("entry", entryId, acuId,
                        readerAssociations,
                        displayText, imageName, isInRange, color, notRestricted, notRestricted, notRestricted,
                        hasVideoAccess ? entryAllowedIds.get(entryId) : new ArrayList<>());
                items.add(item);
            }
            // Names are compared with String.compareTo, so readers and entries are interleaved by
            // name.
            Collections.sort(items, new ItemNameComparator());
            OpenpathLogging.v("reload items");
            sendItems();
        } catch (JSONException e) {
            OpenpathLogging.e("error reloading items", e);
        }
    }

    /**
     * Builds reader id to user opal from every stored user's readerIds; empty pieces from trailing
     * commas are skipped.
     */
    public final void loadReaderUserMap() {
        String userList = getSharedPreferences(prefsName, MODE_PRIVATE).getString("userOpals", "");
        String[] userIds = userList.split(",");
        HashMap<Integer, String> map = new HashMap<>();
        for (String userId : userIds) {
            if (!userId.isEmpty()) {
                SharedPreferences prefs = getSharedPreferences(prefsName + "-" + userId, MODE_PRIVATE);
                String readerList = prefs.getString("readerIds", "");
                String[] readerIds = readerList.split(",");
                for (String readerId : readerIds) {
                    if (!readerId.isEmpty()) {
                        map.put(Integer.parseInt(readerId), userId);
                    }
                }
            }
        }
        readerUserMap = map;
    }

    /**
     * Removes the finished request at the head of pendingTopics and, when more remain and no
     * config fetch is running, posts the next softRefresh to the "service" thread.
     */
    public final void processSoftRefreshQueue() {
        OpenpathLogging.d("removing softRefresh call");
        synchronized (this.stateLock) {
            if (this.pendingTopics != null && this.pendingTopics.size() > 0) {
                this.pendingTopics.removeFirst();
                OpenpathLogging.d("softRefresh queue size " + this.pendingTopics.size());
                boolean hasMoreRequests = this.pendingTopics.size() > 0;
                if (!this.isFetchingConfigs && hasMoreRequests) {
                    mainHandler.post(this::softRefresh);
                }
            }
        }
    }

    /**
     * Reads the saved settings; when they parse and differ from userSettings, they replace it and
     * go to the app.
     */
    public final void reloadUserSettings() {
        try {
            OpenpathUserSettings settings = OpenpathUserSettings.fromJson(AccessPreferences.getUserSettings(getApplicationContext(), prefsName, activeUser));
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

    /**
     * Returns the reader's OTP zero-padded to at least seven digits, so 4521 becomes "0004521". An
     * unknown reader or a code of 0 or less gives null.
     */
    public final String getOtpCode(int readerId) {
        ReaderInfo reader = readerManager.getReader(readerId);
        if (reader != null && reader.otpCode > 0) {
            OpenpathLogging.v("reader " + readerId + " otp code is " + reader.getOtpAgeMillis() + "ms old");
            String paddedCode = "" + reader.otpCode;
            while (paddedCode.length() < 7) {
                paddedCode = "0" + paddedCode;
            }
            return paddedCode;
        }
        return null;
    }
    public int sourceRssi = -80;
    /**
     * True while ProvisionTask runs; isReady is false meanwhile, so no MQTT credential refresh
     * starts.
     */
    public boolean connected = false;
    public SparseArray<String> entryToQuickPickTitle = new SparseArray<>();
    public SparseArray<String> entryToInaccessibleK = new SparseArray<>();
    public SparseArray<ArrayList<Integer>> entryToInaccessible = new SparseArray<>();
    public ArrayList<Integer> allLockdownEntryIds = new ArrayList<>();
    public SparseIntArray acuToId = new SparseIntArray();
    public SparseArray<String> acuToName = new SparseArray<>();
    public SparseArray<ArrayList<Integer>> areaIdToEntryIds = new SparseArray<>();
    public SparseArray<ArrayList<Integer>> locationIdToAreaIds = new SparseArray<>();
    public String userDeviceFilterETag = "";
    public String userDeviceFilterPath = "";
    public String userFilterEtag = "";
    public String userFilterPath = "";
    /**
     * Notification id to the task that removes the item notification after 60 s; a tap on the
     * notification removes the task.
     */
    public SparseArray<Runnable> pendingTasks = new SparseArray<>();
    public SparseArray<JSONObject> acuTxtState = new SparseArray<>();
    public SparseArray<JSONObject> readerGroupState = new SparseArray<>();
    /**
     * -1 makes isReady false; clearUserLoadedData resets it to 0.
     */
    public long awsErrorCount = 0L;
    /**
     * isReady is false while this is set.
     */
    public boolean closeWsRequested = false;
    /**
     * With activityPaused false, isReady needs this set.
     */
    public boolean autoSync = true;
    public boolean setupCloudLogging = false;
    public boolean shouldStop = false;
    /**
     * Mobile id from the user's preferences, -1 when absent, sent in syncMobile and used in the
     * key id of createUserPulsarApiToken.
     */
    public int mobileId;

    /**
     * Parses an ISO-8601 UTC time with three millisecond digits and a literal Z; a value without
     * the milliseconds throws ParseException. A new formatter is made per call because
     * SimpleDateFormat is not thread-safe.
     */
    public static Date parseUtcDate(String value) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.parse(value);
    }

    /**
     * Last ':' segment: "a:b:c" gives "c", a value without ':' gives itself, and null gives "".
     */
    public static String getLastSegment(String value) {
        if (value == null) {
            return "";
        }
        String[] parts = value.split(":");
        return parts[parts.length - 1];
    }

    /**
     * Current state of an entry in an ACU shadow: reported.entries[id].currentEntryState first,
     * then schedule.current_state, else "". A shadow without the entry throws inside and also
     * gives "".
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
            JSONObject entry = reported.getJSONObject("entries").getJSONObject(empty + entryId);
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
     * The intCode of a JSON answer; a null, empty or non-JSON body, or one without intCode, gives
     * -1.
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
        // "a:b:c:d:e:f:g" gives "e"; any other segment count gives "".
        return parts.length == 7 ? parts[4] : empty;
    }

    public final boolean isReady() {
        return this.running && this.activeUser != null && !this.connected && !this.closeWsRequested && (this.activityPaused || this.autoSync) && this.awsErrorCount != -1L;
    }

    public final void queueBleRequest(String apiPath, HashMap<String, String> headers, String body, int readerId, int requestId, int timeoutMillis) {
        sendDebugMessage("ble api request " + apiPath + " " + readerId + " " + requestId);
        try {
            if (this.readerManager.getReader(readerId).proximityEnabled && this.activityPaused) {
                body = addProxData(body);
            }
        } catch (Exception e) {
            OpenpathLogging.d("failed to add proximity data, [error] " + e);
        }
        BleRequest bleRequest = new BleRequest(readerId, requestId, timeoutMillis);
        if (getPartitionSegment(this.activeUser).equals("302")) {
            Location location = this.geofenceManager.lastLocation;
            if (location != null) {
                if (headers == null) {
                    headers = new HashMap<>();
                }
                headers.put("X-OP-UNLOCK-GEOHASH-RAW", location.getLongitude() + "," + location.getLatitude());
            }
        }
        bleRequest.apiPath = apiPath;
        bleRequest.headers = headers;
        bleRequest.body = body;
        boolean isDuplicate = false;
        for (PendingRequest pendingRequest : this.bleRequests.values()) {
            // The cast requires bleRequests to hold only BleRequest instances.
            BleRequest pendingBleRequest = (BleRequest) pendingRequest;
            if (pendingBleRequest.apiPath.equals(bleRequest.apiPath) && pendingBleRequest.readerId == bleRequest.readerId) {
                isDuplicate = true;
            }
        }
        if (!isDuplicate) {
            if (this.pendingUnlocks.containsKey(Integer.valueOf(requestId))) {
                BatchRequest batchRequest = this.pendingUnlocks.get(Integer.valueOf(requestId));
                synchronized (batchRequest.lock) {
                    batchRequest.requests.add(bleRequest);
                }
            }
            startBleRequest(bleRequest);
            return;
        }
        OpenpathLogging.v("ignoring duplicate ble api request " + requestId);
    }

    public final class BleRequest extends HttpApiRequest {
        public int readerId;
    public BleRequest(int readerId, int requestId, int timeoutMillis) {

      super(requestId, timeoutMillis);

      this.readerId = readerId;

    }
    }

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

    public final class CloudApiTimeout implements Runnable {
        public int requestId;

    public CloudApiTimeout(int requestId) {
      this.requestId = requestId;
    }

        @Override
        public final void run() {
            CloudApiRequest cloudApiRequest = (CloudApiRequest) OpenpathForegroundService.this.cloudRequests.get(Integer.valueOf(this.requestId));
            if (cloudApiRequest != null) {
                OpenpathLogging.v("cloud api " + cloudApiRequest.requestId + " " + cloudApiRequest.apiPath + " timed out for entry");
                OpenpathForegroundService.this.cloudRequests.remove(Integer.valueOf(this.requestId));
                handleApiResponse(OpenpathForegroundService.this, cloudApiRequest, "cloud", -1, null);
            }
        }
    }

    public final ArrayList<Integer> getEntriesForReaderId(int i) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (int i2 = 0; i2 < this.readerEntryIds.size(); i2++) {
            int keyAt = this.readerEntryIds.keyAt(i2);
            for (Integer entryId : this.readerEntryIds.get(keyAt)) {
                if (entryId.intValue() != i) {
                    continue;
                }
                if (hasCommandForEntry(this.acuIdByReaderId.get(keyAt), i) && !arrayList.contains(keyAt)) {
                    arrayList.add(Integer.valueOf(keyAt));
                }
                break;
            }
        }
        return arrayList;
    }

    public final String createUserPulsarApiToken(String userId) {
        OpenpathLogging.v("getUserPulsarApiToken");
        String keyId = String.format("credentialIotCert:opal:%s:helium:alpha:%s:user:%s:mobile:%s", this.accessToken,
                getPartitionSegment(userId), getLastSegment(this.activeUser), String.valueOf(this.mobileId));
        String token = null;
        KeyStore keyStore;
        try {
            keyStore = this.certificateStore.loadKeyStore(userId);
        } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
            OpenpathLogging.e("could not load android keystore, [exception] = " + e.getMessage());
            return token;
        }
        PrivateKey privateKey;
        try {
            privateKey = ((KeyStore.PrivateKeyEntry) keyStore.getEntry("opKeyAlias-" + userId, null)).getPrivateKey();
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableEntryException | ClassCastException e) {
            OpenpathLogging.e("could not get private key, [exception] = " + e.getMessage());
            return token;
        }
        JwtSigner jwtBuilder = new JwtSigner(keyId);
        jwtBuilder.headerClaims.put("kid", jwtBuilder.keyId);
        jwtBuilder.headerClaims.put("typ", "JWT");
        jwtBuilder.headerClaims.put("alg", "ES384");
        jwtBuilder.payloadClaims.put("iss", "titanium");
        jwtBuilder.payloadClaims.put("identityId", 123);
        jwtBuilder.payloadClaims.put("iat", System.currentTimeMillis() / 1000L);
        jwtBuilder.payloadClaims.put("exp", System.currentTimeMillis() / 1000L + 600L);
        try {
            Signature signature = Signature.getInstance("SHA384withECDSA");
            signature.initSign(privateKey);
            signature.update(jwtBuilder.buildSigningInput());
            token = jwtBuilder.signJwt(signature.sign());
        } catch (Exception e) {
            OpenpathLogging.e("could not get signed JWT, [exception] = " + e.getMessage());
        }
        return token;
    }

    public final void clearUserLoadedData() {
        OpenpathLogging.v("clearUserLoadedData");
        this.awsErrorCount = 0L;
        this.readerGroupState.clear();
        MqttConnectionManager mqttConnectionManager = this.mqttClient;
        if (mqttConnectionManager != null) {
            mqttConnectionManager.stop();
        }
        BleReaderManager bleReaderManager = this.readerManager;
        if (bleReaderManager != null) {
            bleReaderManager.stop();
        }
        GeofenceManager geofenceManager2 = this.geofenceManager;
        if (geofenceManager2 != null) {
            geofenceManager2.running = false;
            Thread thread = geofenceManager2.geofenceThread;
            if (thread != null) {
                thread.interrupt();
            }
        }
        MotionDetector motionDetector = this.motionDetector;
        if (motionDetector != null) {
            motionDetector.stop();
            Handler handler = motionDetector.handler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                motionDetector.thread.quit();
            }
        }
        OpenpathLogging openpathLogging = this.logging;
        if (openpathLogging != null) {
            openpathLogging.resetCloudState();
        }
        this.acuShadows.clear();
        this.acuTxtState.clear();
        this.readerNames.clear();
        this.cameraNames.clear();
        this.acuIdByReaderId.clear();
        this.readerEntryIds.clear();
        this.readerAutoUnlockEnabled.clear();
        this.idToPriority.clear();
        this.entryEnabled.clear();
        this.readerDoors.clear();
        this.readerNotifications.clear();
        this.entryIds.clear();
        this.entryNames.clear();
        this.entryDescriptions.clear();
        this.entryAcuIds.clear();
        this.entryStates.clear();
        this.entryToQuickPickTitle.clear();
        this.entryNotifications.clear();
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
        this.bleRequests.clear();
        this.cloudRequests.clear();
        synchronized (this.wifiRequests) {
            this.wifiRequests.clear();
        }
        this.pendingUnlocks.clear();
        this.acuTxtState.clear();
        this.acuShadows.clear();
        this.ipAddresses.clear();
        this.shouldStop = false;
        this.serviceStopping = false;
        stopForeground(true);
        cancelAlarm();
    }

    public final void sendCloudApi(CloudApiRequest request) {
        OpenpathLogging.v("cloudApi " + request.apiPath + ", requestId: " + request.requestId);
        if (!this.cloudRequests.containsKey(request.requestId)) {
            this.cloudRequests.put(request.requestId, request);
            CloudApiTimeout timeout = new CloudApiTimeout(request.requestId);
            request.timeoutTask = timeout;
            this.mainHandler.postDelayed(timeout, request.delayMillis);
            System.currentTimeMillis();
        }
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
                data.put("auth", this.certificateStore.signPayload(this.activeUser, request.payload.toString().replace("\\", "")));
                JSONObject message = new JSONObject();
                message.put("command", request.apiPath);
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

    public final String getUserApiToken(String userId) throws IOException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException, InvalidKeyException, InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchProviderException, BadPaddingException, KeyStoreException, IllegalBlockSizeException {
        OpenpathLogging.v("getUserApiToken");
        return (String) this.certificateStore.getUserApiTokens().get(userId);
    }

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
        if (itemType.equals("entry")) {
            title = this.entryNames.get(itemId);
        } else {
            notificationId = -itemId;
            title = this.readerNames.get(itemId);
        }
        PendingIntent activity = PendingIntent.getActivity(this, notificationId, intent, 201326592);
        int identifier = getResources().getIdentifier("ic_notification", "mipmap", getPackageName());
        Notification.Builder builder = new Notification.Builder(this).setContentTitle(title).setContentText(getString(R.string.op_item_notification_content_text)).setSmallIcon(identifier).setContentIntent(activity);
        builder.setAutoCancel(true).setPriority(0);
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(notificationChannelId);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
            notificationManager.notify(notificationId, builder.build());
            if (this.pendingTasks.get(notificationId) != null) {
                this.mainHandler.removeCallbacks(this.pendingTasks.get(notificationId));
                this.pendingTasks.remove(notificationId);
            }
            NotificationCancelTask notificationCancelTask = new NotificationCancelTask(notificationId);
            this.pendingTasks.put(notificationId, notificationCancelTask);
            this.mainHandler.postDelayed(notificationCancelTask, 60000L);
        }
    }

    public final boolean remoteUnprovision(String userId) {
        try {
            OpenpathLogging.d("check remote unprovisioning");
            String userHeliumEndpoint = getSharedPreferences(prefsName + "-" + userId, 0).getString("heliumEndpoint", null);
            int credentialId = AccessPreferences.getUserCredentialId(getApplicationContext(), prefsName, userId);
            int orgId = Integer.parseInt(getPartitionSegment(userId));
            int userNumber = Integer.parseInt(getLastSegment(userId));
            int userMobileId = AccessPreferences.getUserMobileId(getApplicationContext(), prefsName, userId);
            HeliumResponse response = this.apiClient.uprovisionUser(userHeliumEndpoint, orgId, userNumber, credentialId, userMobileId, getUserApiToken(userId));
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

    public final void notifyNotificationStatus() {
        if (this.audioMonitor != null && this.eventHandler != null) {
            boolean isNotificationAlertsAllowed = this.audioMonitor.checkNotificationsEnabled(getApplicationContext());
            Context pausedContext = getApplicationContext();
            boolean areNotificationsPaused;
            try {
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
            this.eventLogger.incrementJavascriptEventCount();
            this.eventHandler.onNotificationStatusChanged(openpathNotificationStatus);
        }
    }

    public final void updateIpAddress(int acuId, JSONObject shadow) {
        try {
            OpenpathLogging.v("on acu shadow state");
            JSONObject reported = shadow.getJSONObject("state").getJSONObject("reported");
            if (reported.has("status")) {
                JSONObject network = reported.getJSONObject("status").getJSONObject("network");
                JSONObject networkInterface = network.has("eth0") ? network.getJSONObject("eth0") : network.getJSONObject("wlan0");
                // prefer ipv4, fall back to ipv6 when it is missing or empty
                String addressKey = !networkInterface.has("ipv4") || networkInterface.getString("ipv4").isEmpty() ? "ipv6" : "ipv4";
                String address = networkInterface.getString(addressKey);
                if (!address.isEmpty()) {
                    this.ipAddresses.put(Integer.valueOf(acuId), address);
                }
            }
        } catch (JSONException e) {
            OpenpathLogging.v("json error", e);
        }
    }
    public String env;
    public SparseArray<Boolean> readerNotifications = new SparseArray<>();
    public SparseArray<Boolean> entryNotifications = new SparseArray<>();
    public boolean inForeground = false;
    public long lastUserLoadTime = 0L;

    public final class WifiRequest extends HttpApiRequest {
        public int readerId;
    public WifiRequest(int readerId, int requestId, int timeoutMillis) {
      super(requestId, timeoutMillis);

      this.readerId = readerId;

    }
    }

    public final void updateAcuConfig(String data) {
        try {
            JSONObject body = new JSONObject(data);
            new JSONObject();
            if (body.has("data")) {
                body = body.getJSONObject("data").getJSONObject("acu_config");
            } else if (body.has("phoneConfig")) {
                body = body.getJSONObject("phoneConfig");
            }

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
        this.lastUserLoadTime = System.currentTimeMillis();
        this.getSharedPreferences(prefsName, 0).edit().putString("activeUserOpal", user).apply();
        OpenpathLogging.v("loading user " + user);
        this.eventLogger.incrementReadWriteUserDataCount();
        SharedPreferences prefs = this.getSharedPreferences(prefsName, 0);
        if (prefs.contains("activeUserOpal")) {
            String activeUserOpal = prefs.getString("activeUserOpal", "");
            SharedPreferences userPrefs = this.getSharedPreferences(prefsName + "-" + activeUserOpal, 0);
            this.env = userPrefs.getString("env", (String) null);
            this.activeUser = userPrefs.getString("userOpal", (String) null);
            this.heliumEndpoint = userPrefs.getString("heliumEndpoint", (String) null);
            if (this.heliumEndpoint == null) {
                this.eventLogger.incrementReadWriteUserDataCount();
                this.heliumEndpoint = "https://helium." + this.env + ".accesscloud.example";
                this.getSharedPreferences(prefsName + "-" + this.activeUser, 0).edit().putString("heliumEndpoint", this.heliumEndpoint).commit();
            }

            this.credentialId = userPrefs.getInt("credentialId", -1);
            this.mobileId = userPrefs.getInt("mobileId", -1);
            // two header bytes followed by the big-endian mobile id
            byte[] advData = new byte[6];
            advData[0] = 1;
            advData[1] = 112;
            byte[] mid = ByteBuffer.allocate(4).putInt(this.mobileId).array();
            System.arraycopy(mid, 0, advData, 2, mid.length);
            OpenpathLogging.v("loaded user info " + this.env + " " + this.activeUser + " " + this.credentialId + " " + this.mobileId);

            for (String key : userPrefs.getAll().keySet()) {
                int id;
                if (key.startsWith("entry-notification-")) {
                    id = Integer.parseInt(key.replace("entry-notification-", ""));
                    this.entryNotifications.put(id, userPrefs.getBoolean(key, false));
                } else if (key.startsWith("reader-notification-")) {
                    id = Integer.parseInt(key.replace("reader-notification-", ""));
                    this.readerNotifications.put(id, userPrefs.getBoolean(key, false));
                }
            }

            this.rssiThreshold = userPrefs.getInt("connect-rssi", this.rssiThreshold);
            this.disconnectRssi = userPrefs.getInt("disconnect-rssi", this.disconnectRssi);
            this.alwaysScan = userPrefs.getBoolean("alwaysScan", false);
        }

        if (hasUser()) {
            this.loadUserData();

            BleReaderManager readerManager = this.readerManager;
            String env = this.env;
            synchronized (readerManager.lock) {
                if (!readerManager.scanning) {
                    OpenpathLogging.v("ble start");
                    (readerManager.scanThread = new HandlerThread("ble", 10)).start();
                    readerManager.handler = new Handler(readerManager.scanThread.getLooper());
                    for (ReaderInfo reader : readerManager.readersById.values()) {
                        reader.handler = readerManager.handler;
                    }
                    readerManager.scanner = new BluetoothScanController(readerManager.context, readerManager.handler, env, readerManager, readerManager, readerManager.config);
                    readerManager.handler.post(readerManager.scanner::startScanning);
                    if (readerManager.timeoutRunning) {
                        OpenpathLogging.v("reader timeout thread stopped");
                        readerManager.timeoutRunning = false;
                        readerManager.timeoutThread.interrupt();
                    }
                    OpenpathLogging.v("reader timeout thread started");
                    readerManager.timeoutRunning = true;
                    (readerManager.timeoutThread = new Thread(readerManager.timeoutCallback)).start();
                    readerManager.scanning = true;
                }
            }

            MqttConnectionManager mqttClient = this.mqttClient;
            synchronized (mqttClient.lock) {
                if (mqttClient.handlerThread == null) {
                    OpenpathLogging.v("mqtt start");
                    (mqttClient.handlerThread = new HandlerThread("mqtt", 10)).start();
                    mqttClient.handler = new Handler(mqttClient.handlerThread.getLooper());
                }
            }

            MotionDetector motionDetector = this.motionDetector;
            (motionDetector.thread = new HandlerThread("movement", 10)).start();
            motionDetector.handler = new Handler(motionDetector.thread.getLooper());
            motionDetector.startUpdates();

            GeofenceManager geofenceManager = this.geofenceManager;
            geofenceManager.userId = this.activeUser;
            // move geofences from the shared store into the per-user store once
            if (!geofenceManager.context.getSharedPreferences(prefsName, 0).getBoolean("geofence-user-specific-storage-mirgated", false)) {
                OpenpathLogging.v("migrating geofence data");
                SharedPreferences legacyPrefs = geofenceManager.context.getSharedPreferences("geofences", 0);
                Map<String, ?> all = legacyPrefs.getAll();
                SharedPreferences.Editor editor = geofenceManager.context.getSharedPreferences("geofences-" + geofenceManager.userId, 0).edit();
                for (String key : all.keySet()) {
                    editor.putString(key, (String) all.get(key));
                }
                editor.apply();
                legacyPrefs.edit().clear().apply();
                geofenceManager.context.getSharedPreferences(prefsName, 0).edit().putBoolean("geofence-user-specific-storage-mirgated", true)
                        .apply();
            }
            geofenceManager.running = true;
            (geofenceManager.geofenceThread = new Thread(geofenceManager.geofenceMonitor)).start();
            geofenceManager.refreshGeofences();
            geofenceManager.startLocationUpdates();

            this.eventSender.updateServiceState(this, inForeground ? LocationService.ServiceState.FOREGROUND : LocationService.ServiceState.BACKGROUND);
            this.reportLocationStatus();
            if (FeatureFlag.TELMETIA.isEnabled()) {
                if (getTelmetiaCredentials().get("subscriptionKey") != null) {
                    getApplication();
                    String subscriptionKey = (String) getTelmetiaCredentials().get("subscriptionKey");
                }
            }

            CloudApiClient networkService = this.apiClient;
            synchronized (networkService.lock) {
                if (networkService.handlerThread != null) {
                    networkService.handlerThread.quitSafely();
                }
                (networkService.handlerThread = new HandlerThread("network_service", 10)).start();
                networkService.handler = new Handler(networkService.handlerThread.getLooper());
                OpenpathLogging.d("network service started");
            }

            if (FeatureFlag.AUDIO_FOCUS_LISTENER.isEnabled()) {
                this.audioFocusHandler.start();
                AudioFocusHandler audioFocusHandler = this.audioFocusHandler;
                String name = OpenpathForegroundService.class.getName();
                AudioFocusListener callback = new AudioFocusListener();
                Handler handler = audioFocusHandler.handler;
                if (handler == null) {
                    OpenpathLogging.e("audio service handler is not set");
                } else {
                    handler.post(() -> audioFocusHandler.requestFocus(this, name, 1, callback));
                }
            }

            if (FeatureFlag.UDP_DEBUG.isEnabled()) {
                this.connectionMonitor.start();
            }

            this.showForegroundNotification();
            this.checkWifiState();
            if (!this.hasCertificateChain(CredentialStore.CertificateSource.USER)) {
                this.scheduleTask(SettingsRefreshMode.REGULAR);
            }

            this.eventLogger.incrementReadWriteUserDataCount();
            SharedPreferences mqttPrefs = this.getSharedPreferences(prefsName + "-" + this.activeUser, 0);
            this.awsRefreshTime = mqttPrefs.getLong("userAwsCredentialsRefreshTime", 0L);
            this.awsValidTime = mqttPrefs.getLong("userAwsCredentialsValidTime", 0L);
            OpenpathLogging.v("loaded mqtt times " + this.awsRefreshTime + " " + this.awsValidTime);
            String url = mqttPrefs.getString("awsAtsEndpoint", "");
            if (this.isCredentialsExpired() || url.equals("")) {
                this.checkRefreshMqttCredentials();
            } else {
                this.updateMqttCredentials(url);
                if (FeatureFlag.CLOUD_WATCH_LOGS.isEnabled()) {
                    this.updateCloudWatchCredentials();
                }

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

        synchronized (this.wifiRequests) {
            for (PendingRequest pending : this.wifiRequests.values()) {
                WifiRequest queued = (WifiRequest) pending;
                if (queued.apiPath.equals(request.apiPath) && queued.readerId == request.readerId) {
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

            OpenpathLogging.v("wifiApi " + request.apiPath + ", requestId: " + request.requestId);
            this.ioHandler.post(new WifiApiTask(request));
        } else {
            OpenpathLogging.v("ignoring duplicate wifi api request " + requestId);
        }
    }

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
        if (accessKeyId != null && !accessKeyId.equals("")) {
            try {
                service.certificateStore.saveUserAwsCredentials(accessKeyId, secretAccessKey, sessionToken, expiration);
            } catch (IOException | CertificateException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | NoSuchProviderException | KeyStoreException | BadPaddingException | IllegalBlockSizeException | UnrecoverableKeyException ex) {
                OpenpathLogging.e("error saving user aws credentials", ex);
            }
        }
    }

    public final void setAnalyticsProperty(String key, String value) {
        if (this.sdkEventHandler == null) {
            OpenpathLogging.d("sdk event handler is null");
        } else if (FeatureFlag.SDK_FIREBASE_LOGS.isEnabled()) {
            OpenpathLogging.v("setting analytics property " + key + " " + value);
            this.sdkEventHandler.setUserProperty(key, value);
        }
    }

    /**
     * Records that the reader's ACU token went out: its issue time is stored as "token-sent-" +
     * acuId, which onReaderConnected compares before sending the token again.
     */
    public final void updateTokenTime(String tokenJson, int readerId) {
        try {
            int acuId = acuIdByReaderId.get(readerId);
            double issue = new JSONObject(tokenJson).getJSONObject("token").getJSONObject("time").getDouble("issue");
            eventLogger.incrementReadWriteUserDataCount();
            getSharedPreferences(prefsName + "-" + activeUser, 0).edit().putFloat("token-sent-" + acuId, (float) issue).apply();
        } catch (JSONException ex) {
            OpenpathLogging.e("json error", ex);
        }
    }

    /**
     * Runs when a reader is free for a request (its TLS session formed, or its last API call
     * finished): a queued request for it goes first, else the ACU token when not yet sent.
     */
    public static void onReaderConnected(OpenpathForegroundService service, ReaderInfo reader) {
        if (reader != null) {
            // a queued request for this reader goes first
            for (int requestId : service.bleRequests.keySet()) {
                BleRequest request = (BleRequest) service.bleRequests.get(requestId);
                int readerId = request.readerId;
                if (readerId != -1 && readerId == reader.readerId) {
                    service.startBleRequest(request);
                    return;
                }
            }

            int acuId = service.acuIdByReaderId.get(reader.readerId);
            boolean hasToken = service.acuTokens.indexOfKey(acuId) >= 0;
            boolean tokenAlreadySent = false;
            try {
                if (service.acuTokens.indexOfKey(acuId) >= 0) {
                    service.eventLogger.incrementReadWriteUserDataCount();
                    tokenAlreadySent = service.getSharedPreferences(prefsName + "-" + service.activeUser, 0)
                            .getFloat("token-sent-" + acuId, 0.0F) == (float) service.acuTokens.get(acuId)
                            .getJSONObject("token").getJSONObject("time").getDouble("issue");
                }
            } catch (JSONException ex) {
                OpenpathLogging.e("json error", ex);
            }
            boolean tokenInFlight = reader.addOneRequested;
            boolean closing = reader.disconnectRequested;
            if (hasToken && !tokenAlreadySent && !tokenInFlight && !closing) {
                OpenpathLogging.v("sending token for acu " + service.acuIdByReaderId.get(reader.readerId) + " to reader " + reader.readerId);
                service.queueBleRequest("/tokens/addOne", null, service.acuTokens.get(service.acuIdByReaderId.get(reader.readerId)).toString(), reader.readerId,
                        new Random().nextInt() & 0x7fffffff, 8000);
                return;
            }
            OpenpathLogging.v("skipping sending token for acu " + service.acuIdByReaderId.get(reader.readerId) + " to reader " + reader.readerId
                    + " " + hasToken + " " + tokenAlreadySent + " " + tokenInFlight + " " + closing);
        }
    }

    public final void sendCloudApiRequest(String path, TreeMap<String, Object> data, int acuId, int requestId, int timeout) throws JSONException {
        this.sendDebugMessage("cloud api request " + path + " " + acuId + " " + requestId);
        CloudApiRequest request = new CloudApiRequest(requestId, timeout);
        // The topic names the ACU's org; an ACU missing from acuOrgIds puts 0 into it.
        String topic = "opal/" + this.env + "/helium/alpha/" + this.acuOrgIds.get(acuId) + "/acu/" + acuId + "/notify";
        data.put("requestId", requestId & 0xffffffffL);
        data.put("timestamp", System.currentTimeMillis() / 1000L);
        data.put("userAgent", this.userAgent);
        data.put("userOpal", this.activeUser);
        JSONObject payload = new JSONObject();
        for (String key : data.keySet()) {
            payload.put(key, data.get(key));
        }

        request.topic = topic;
        request.apiPath = path;
        request.payload = payload;
        boolean dupe = false;

        for (PendingRequest pending : this.cloudRequests.values()) {
            CloudApiRequest queued = (CloudApiRequest) pending;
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

            this.sendCloudApi(request);
        } else {
            OpenpathLogging.v("ignoring duplicate cloud api request " + requestId);
        }
    }
    public String currentAccessToken;
    public Runnable pendingRunnable;
    public SparseArray<String> telmetiaDeviceIds = new SparseArray<>();
    public SparseArray<ArrayList<Integer>> entryToReaders = new SparseArray<>();
    public SparseArray<JSONObject> acuShadows = new SparseArray<>();

    // ========================================
    // Synchronization and locks
    // ========================================
    public boolean configLoaded = false;

    // ========================================
    // Response data structures
    // ========================================

    public final synchronized void saveBatchPermissionTokens(JSONArray permissionTokens) {
        HashMap<String, String> all = new HashMap<>();
        try {
            for (int i = 0; i < permissionTokens.length(); i++) {
                JSONObject currentPermissionToken = permissionTokens.getJSONObject(i);
                all.put(currentPermissionToken.getString("acuOpal"), currentPermissionToken.toString());
            }
            CredentialStore store = certificateStore;
            String userId = activeUser;
            store.getClass();
            // tokens are written on a background thread
            ExecutorService executor = Executors.newSingleThreadExecutor(new CredentialStore.WorkerThreadFactory());
            executor.submit(() -> store.batchSaveAccessTokens(all, userId));
            executor.shutdown();
        } catch (Exception e) {
            OpenpathLogging.e("error saving batch permissionTokens", e);
        }
    }

    public static Boolean isEntryReadyForUnlock(int entryId, JSONObject mconfig) {
        try {
            if (mconfig != null &&
                    mconfig.has("state") &&
                    mconfig.getJSONObject("state").has("reported") &&
                    mconfig.getJSONObject("state").getJSONObject("reported").has("entries")) {
                JSONObject mentries = mconfig.getJSONObject("state").getJSONObject("reported").getJSONObject("entries");
                // if missing schedule, let's not unlock cuz it ain't setup properly yet
                JSONObject entry = mentries.getJSONObject(entryId + "");
                return entry.has("schedule") && entry.getJSONObject("schedule").has("waiting_first_unlock")
                        && !entry.getJSONObject("schedule").getBoolean("waiting_first_unlock");
            }
        }
        catch (JSONException e) {
            OpenpathLogging.e("json error", e);
        }
        return Boolean.FALSE;
    }

    public final void cloudUnlockEntry(int entryId, int id, int subId) {
        try {
            if (!FeatureFlag.TELMETIA.isEnabled()) {
                OpenpathLogging.d("Telmetia is not enabled");
                return;
            }
            Integer.valueOf(activeUser.split(":")[6]);
            try {
                int acuId = entryAcuIds.get(entryId);
                acuConfigs.get(acuId)
                        .getJSONObject("entryId")
                        .getJSONObject(String.valueOf(entryId));
            }
            catch (Exception e) {
                OpenpathLogging.e("error getting entry object", e);
            }

            telmetiaClient.getClass();
            getProximityProof(entryAcuIds.get(entryId), entryId);
            certificateStore.getOtpSecret(activeUser);
        }
        catch (Exception e) {
            OpenpathLogging.e("got error for cloud unlock", e);

            // couldn't access device, so check if it is because bluetooth is off
            if (audioMonitor != null) {
                boolean isEnabled;
                try {
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter != null) {
                        isEnabled = mBluetoothAdapter.isEnabled();
                    } else {
                        isEnabled = false;
                    }
                }
                catch (Exception e2) {
                    OpenpathLogging.e("cannot check if Bluetooth enabled", e2);
                    isEnabled = false;
                }

                if (!isEnabled) {
                    // Bluetooth off
                    notifyUnlockResponse(id,
                            2004,
                            subId,
                            ResponseMessages.tokenizedResponseMessage(getApplicationContext(), 2004, false),
                            ResponseMessages.tokenizedResponseMessage(getApplicationContext(), 2004, true),
                            ResponseMessages.errorNotification(getApplicationContext(), null, null, false, 2004),
                            ResponseMessages.errorNotification(getApplicationContext(), null, null, true, 2004),
                            ResponseMessages.errorNotificationResponse(getApplicationContext(), null, null, false, 2004),
                            ResponseMessages.errorNotificationResponse(getApplicationContext(), null, null, true, 2004),
                            ResponseMessages.actions(2004, null)
                    );
                    return;
                }
            }

            // Error 2005 is reported only when the Telmetia client access throws, for example when
            // telmetiaClient is null. With the flag off, no response is sent here.
            try {
                if (!FeatureFlag.TELMETIA.isEnabled()) {
                    OpenpathLogging.d("Telmetia is not enabled");
                }
                else {
                    telmetiaClient.getClass();
                }
            }
            catch (Exception e2) {
                OpenpathLogging.e("got error searching and gaining access to Telmetia device", e2);
                // couldn't find device
                notifyUnlockResponse(id,
                        2005,
                        subId,
                        ResponseMessages.tokenizedResponseMessage(getApplicationContext(), 2005, false),
                        ResponseMessages.tokenizedResponseMessage(getApplicationContext(), 2005, true),
                        ResponseMessages.errorNotification(getApplicationContext(), null, null, false, 2005),
                        ResponseMessages.errorNotification(getApplicationContext(), null, null, true, 2005),
                        ResponseMessages.errorNotificationResponse(getApplicationContext(), null, null, false, 2005),
                        ResponseMessages.errorNotificationResponse(getApplicationContext(), null, null, true, 2005),
                        ResponseMessages.actions(2005, null)
                );
            }
        }
    }

    @RequiresApi(api = 26)
    public final void createNotificationChannel(int importance, String channelId, String channelName, String channelDescription, boolean setShowBadge) {
        NotificationChannel channel = new NotificationChannel(channelId,channelName, importance);
        channel.setDescription(channelDescription);
        channel.setShowBadge(setShowBadge);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if(notificationManager != null){
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static boolean hasUnlockableEntry(OpenpathForegroundService service, int readerId) {
        int acuId = service.acuIdByReaderId.get(readerId);
        if (service.readerEntryIds.indexOfKey(readerId) >= 0) {
            for (Integer entryId : service.readerEntryIds.get(readerId)) {
                if (service.hasCommandForEntry(acuId, entryId.intValue())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public final void scheduleTask(SettingsRefreshMode refreshMode) {
        mainHandler.postDelayed(new SyncMobileTask(refreshMode), 500L);
    }

    public static ArrayList<OpenpathCamera> parseCameras(JSONObject entryConfig) {
        ArrayList<OpenpathCamera> cameras = new ArrayList<>();
        try {
            JSONArray cameraIds = entryConfig.optJSONArray("cameras");

            if (cameraIds == null || cameraIds.length() == 0) {
                // not an error
                return cameras;
            }
            for (int i = 0; i < cameraIds.length(); i++) {
                cameras.add(OpenpathCamera.fromJson(cameraIds.get(i).toString()));
            }
        } catch (Exception e) {
            OpenpathLogging.e("error getting cameras", e);
        }
        return cameras;
    }

    public static HeliumResponse callHeliumApi(OpenpathForegroundService service, String baseUrl, String path, HashMap<String, String> options) throws IOException {
        try {
            String url = baseUrl + path;
            OpenpathLogging.v("calling helium api " + url);
            // HTTP or HTTPS, as the Helium endpoint of the setup token gives it.
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url)
                    .openConnection());
            connection.setRequestMethod(options.get("method"));
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept-Language", Locale.getDefault().toLanguageTag());
            if (options.containsKey("apiToken")) {
                connection.setRequestProperty("Authorization", options.get("apiToken"));
            }
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (options.containsKey("body")) {
                connection.setDoOutput(true);
                OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
                outputStream.write(options.get("body").getBytes());
                outputStream.flush();
                outputStream.close();
            } else {
                connection.connect();
            }
            int responseCode = connection.getResponseCode();
            InputStream inputStream = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (inputStream == null) {
                return new HeliumResponse(responseCode, "");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            try {
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    builder.append(line);
                }
            } finally {
                reader.close();
            }
            return new HeliumResponse(responseCode, builder.toString());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /** Throws any throwable unchecked, so callHeliumApi passes I/O failures on as they are. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static String getWirelessLockSerial (String entryId, JSONObject config) {
        try {
            JSONObject entry = config.getJSONObject("entryId").getJSONObject(entryId);
            JSONObject wirelessLock = entry.optJSONObject("wirelessLock");
            return wirelessLock != null ? wirelessLock.getString("serialNumber") : "";
        } catch (Exception e) {
            OpenpathLogging.e("got error processing isEntryWirelessLock", e);
            return "";
        }
    }

    public static boolean allCameraIdsMatch(ArrayList<ArrayList<Integer>> camerasForEntries) {
        try {
            boolean cameraMatch = true;

            ArrayList<String> all = new ArrayList<>();

            for (ArrayList<Integer> cameraIds : camerasForEntries) {
                all.add(DataConversions.joinList(cameraIds));
            }

            if (all.size() == 0) {
                return false;
            }

            for (int i = 0; i < all.size(); i += 1) {
                for (int j = i + 1; j < all.size(); j += 1) {
                    if (!all.get(i).equals(all.get(j))) {
                        cameraMatch = false;
                        break;
                    }
                }
            }

            return cameraMatch;
        } catch (Exception e) {
            OpenpathLogging.e("error at comparing entries camera ids for reader", e);
        }
        return false;
    }

    // ========================================
    // Proximity and token generation
    // ========================================
    public final String getProximityProof(int acuId, int entryId) {
        String proof = "";
        try {
            JSONObject config = acuConfigs.get(acuId);
            JSONArray locationRestrictions = config.optJSONArray("locationRestrictions");
            if (locationRestrictions == null) {
                return "";
            }

            // Get the restriction configuration ID for proximity from the entry configuration
            int id = config.getJSONObject("entryId").getJSONObject(String.valueOf(entryId))
                    .getInt("effectiveLocationRestrictionId");
            // Find the desired restriction ID in the list from the ACU
            for (int i = 0; i < locationRestrictions.length(); i++) {
                if (locationRestrictions.getJSONObject(i).getInt("id") == id) {
                    double scaling = locationRestrictions.getJSONObject(i).getDouble("scaleFactor");
                    ProximityTokenProvider verifier = commandRouter;
                    if (verifier != null) {
                        proof = verifier.buildVerificationToken(scaling);
                    }
                    return proof;
                }
            }
            return proof;
        } catch (Exception e) {
            OpenpathLogging.e("error on proximity", e);
        }
        return proof;
    }

    public final OpenpathItem findItem(int id, String type) {
        for (OpenpathItem item : items) {
            if (item.id == id && item.type.equals(type)) {
                return item;
            }
        }
        return null;
    }

    public static String buildRequestBody(int readerId, TreeMap<String, Object> data) throws JSONException {
        JSONObject body = new JSONObject();
        JSONObject object = new JSONObject();
        object.put("requestId", readerId & 0xFFFFFFFFL);
        for (String key : data.keySet()) {
            object.put(key, data.get(key));
        }
        body.put("data", object);
        return body.toString();
    }

    public final void saveUserCredentials(String userID, String opapiToken, String certificates) throws IOException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException, InvalidKeyException, InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchProviderException, JSONException, KeyStoreException, BadPaddingException, IllegalBlockSizeException {
        OpenpathLogging.v("saveUserCredentials");
        CredentialStore store = certificateStore;
        OpenpathLogging.v("adding user certs to user keypair");
        String alias = "opCertAlias-" + userID;
        store.removeCertificates(alias);
        JSONObject credentials = new JSONObject(certificates);
        JSONArray certChain = credentials.getJSONArray("certChain");
        CertificateFactory factory = new CertificateFactory();
        int count = certChain.length() + 1;
        Certificate[] chain = new Certificate[count];
        // the user certificate comes first, followed by the chain
        chain[0] = factory.engineGenerateCertificate(new StringInputStream(credentials.getString("certificate")));
        int i = 0;
        while (i < certChain.length()) {
            String pem = certChain.getJSONObject(i).getString("pem");
            i++;
            chain[i] = factory.engineGenerateCertificate(new StringInputStream(pem));
        }
        KeyStore keyStore = store.getKeyStore();
        for (int j = 0; j < count; j++) {
            keyStore.setCertificateEntry(alias + "-" + j, chain[j]);
        }
        store.saveKeyStore();
        certificateStore.saveCertificate(userID, certificates, CredentialStore.CertificateSource.USER);
        CredentialStore tokenStore = certificateStore;
        OpenpathLogging.v("adding api token for " + userID + " to api tokens file");
        tokenStore.addToFile(userID, opapiToken, "op-api-tokens");
    }

    public final void batchUnlockEntry(int entryId, int id, String authFactor, int timeoutMillis) {
        OpenpathLogging.d("batchUnlockEntry " + entryId + " " + id);
        BatchRequest request = new BatchRequest(id, authFactor, "entry", entryId);
        // The request is registered before any branch, so it stays in pendingUnlocks even when the
        // Telmetia path returns or a JSONException is caught below.
        pendingUnlocks.put(id, request);

        try {
            // Cloud unlock for Telmetia wireless lock
            if (FeatureFlag.TELMETIA.isEnabled() &&
                    telmetiaDeviceIds.get(entryId) != null &&
                    telmetiaClient != null) {
                cloudUnlockEntry(entryId, id, entryId);
                return;
            }

            String path = "/entries/" + entryId + "/unlock";
            TreeMap<String, Object> data = new TreeMap<>();
            // Authentication factor(s) for entry
            String factorName = buildAuthFactorName(authFactor);
            data.put("requestType", factorName);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("X-OP-UNLOCK-TIMESTAMP", "" + (System.currentTimeMillis() / 1000L));
            int keyId = findKeyForId(entryId);
            int acuId = entryAcuIds.get(entryId);
            String proof = getProximityProof(acuId, entryId);
            data.put("proximityProof", proof);
            String otp = findBestName(entryId);
            if (otp != null) {
                data.put("proximityOTP", otp);
            }
            queueBleRequest(path, headers, buildRequestBody(id, data), keyId, id, timeoutMillis);
            sendWifiApiRequest(path, headers, buildRequestBody(id, data), acuId, id, timeoutMillis);
            data.put("entryId", entryId);
            sendCloudApiRequest("unlock", data, acuId, id, timeoutMillis);
        } catch (JSONException e) {
            OpenpathLogging.e("json exception", e);
        }
    }

    public final void notifyUnlockResponse(int id, int errorCode, int subId, String tokenizedResponseMessageForegroundDark, String tokenizedResponseMessageForegroundLight, String errorNotificationResponseForegroundDark,
                                      String errorNotificationResponseForegroundLight, String errorNotificationResponseBackgroundDark, String errorNotificationResponseBackgroundLight, String actions) {
        OpenpathRequestResponse response = new OpenpathRequestResponse(id, 400, errorCode, subId, "entry", tokenizedResponseMessageForegroundDark, tokenizedResponseMessageForegroundLight,
                errorNotificationResponseForegroundDark, errorNotificationResponseForegroundLight, errorNotificationResponseBackgroundDark, errorNotificationResponseBackgroundLight, actions);
        OpenpathMobileAccessCore.OpenpathEventHandler handler = eventHandler;
        if (handler != null) {
            handler.onUnlockResponse(response);
        } else {
            OpenpathLogging.e("eventHandler is null");
        }
    }

    public final void fetchEntryPermissionTokens(int itemId, int subId, int acuId, String itemType, String entriesList) {
        // retrieve entry permission tokens
        try {
            CloudApiClient client = apiClient;
            if (client != null) {
                HeliumResponse response = client.describeAcu(subId, acuId, currentAccessToken, entriesList, getUserApiToken(activeUser));
                if (response.code >= 400) {
                    return;
                }

                // check if there are entries in the cloud response
                if (response.getBody().optJSONObject("data") != null) {
                    if (response.getBody().getJSONObject("data").optJSONObject("shadow") != null) {
                        JSONObject shadow = response.getBody().getJSONObject("data").getJSONObject("shadow");
                        processShadowState(shadow, itemType, itemId, acuId);
                    }
                }
            }
        } catch (Exception e) {
            OpenpathLogging.e("error at getting entries permission tokens", e);
        }
    }

    public final void saveAwsIotCredentials(String userID, String certificate, String url, String iotId) {
        OpenpathLogging.v("saving user's AWS IoT credentials");
        try {
            certificateStore.saveIotCertificate(userID, certificate);
            certificateStore.saveCertificate(userID, certificate, CredentialStore.CertificateSource.AWS);
            certificateStore.saveIotEndpoint(userID, url);
            certificateStore.saveIotId(userID, iotId);
        } catch (Exception e) {
            OpenpathLogging.e("cannot save user's AWS IoT credentials", e);
        }
    }

    public final void processShadowState(JSONObject shadow, String itemType, int itemId, int acuId) {
        if (shadow != null) {
            try {
                OpenpathLogging.v("received shadow state");

                LocationUpdater kpiManager = eventLogger;
                int len = shadow.toString().length();
                kpiManager.setShadowStateMessagesReceived(kpiManager.getShadowStateMessagesReceived() + 1);
                kpiManager.setShadowStateDataReceived(kpiManager.getShadowStateDataReceived() + len);

                updateItemState(itemId, itemType, shadow);

                JSONObject mdeviceConfig = JsonMerger.mergeJson(shadow, acuShadows.get(acuId));
                updateIpAddress(acuId, mdeviceConfig);
                acuShadows.put(acuId, mdeviceConfig);
            } catch (Exception e) {
                OpenpathLogging.e("error processing shadow state");
            }
        }
    }

    public final void onNotificationAction(NotificationAction action) {
        OpenpathLogging.d(action.getActionType() + " notification action is triggered");
        OpenpathMobileAccessCore.OpenpathEventHandler handler = eventHandler;
        if (handler != null) {
            handler.onNotificationActionClicked(action.getActionType());
        }
    }

    /**
     * itemId -1 or a null itemType means there is nothing to look up. The preferences are per
     * user, and an unset flag defaults to enabled.
     */
    public final boolean isErrorNotificationEnabled(BatchRequest request) {
        if (request.itemType == null || request.itemId == -1) {
            return false;
        }
        Context applicationContext = getApplicationContext();
        switch (request.itemType) {
            case "reader":
                return applicationContext.getSharedPreferences(prefsName + "-" + activeUser, 0).getBoolean("reader-error-notification-" + request.itemId, true);
            case "entry":
                return applicationContext.getSharedPreferences(prefsName + "-" + activeUser, 0).getBoolean("entry-error-notification-" + request.itemId, true);
            default:
                return false;
        }

    }

    public final void updateItemState(int id, String type, JSONObject mconfig) {
        try {
            int acuId = type.equals("entry") ? entryAcuIds.get(id) : acuIdByReaderId.get(id);
            HashMap<Integer, String> mdeviceStates = getDefaultEntryStates(acuId);
            HashMap<Integer, OpenpathItemState> mentryStates = new HashMap<>();
            JSONObject WeeklySchedulesPermissions = getEntryStatePermissions();
            if (mconfig.has("state") && mconfig.getJSONObject("state").getJSONObject("reported").has("entries")) {
                mentryStates = getEntryStates(mconfig, WeeklySchedulesPermissions);
            }
            if (!mentryStates.containsKey(id)) {
                for (Map.Entry<Integer, String> entry : mdeviceStates.entrySet()) {
                    int entryId = entry.getKey();
                    OpenpathItemState itemState = getEntryItemState(entryId, entry.getValue(), WeeklySchedulesPermissions);
                    if (itemState != null) {
                        mentryStates.put(entryId, itemState);
                    }
                }
            }

            if (type.equals("entry") && mentryStates.size() > 0) {
                OpenpathItemState itemState = mentryStates.get(id);
                if (itemState == null) {
                    OpenpathLogging.v("update item states is not available");
                } else {
                    if (eventHandler != null) {
                        OpenpathLogging.v("update item state");
                        eventLogger.incrementJavascriptEventCount();
                        eventHandler.onItemStatesUpdated(itemState);
                    }
                }
            } else if (type.equals("reader") && mentryStates.size() > 0) {
                OpenpathItemState readerStates = getReaderItemState(mentryStates, id);
                if (readerStates == null) {
                    OpenpathLogging.v("update item states is not available");
                } else {
                    if (eventHandler != null) {
                        OpenpathLogging.v("update item state");
                        eventLogger.incrementJavascriptEventCount();
                        eventHandler.onItemStatesUpdated(readerStates);
                    }
                }
            }
        } catch (Exception e) {
            OpenpathLogging.e("error updating schedule for item", e);
        }
    }

    public final void sendDebugMessage(String message) {
        try {
            JSONObject data = new JSONObject();
            data.put("message", message);
            sendEvent("onDebug", data);
        } catch (JSONException e) {
            OpenpathLogging.e("json exception", e);
        }
    }


    public static HashMap getEntryStates(JSONObject shadowState, JSONObject items) {
        HashMap states = new HashMap();

        try {
            JSONObject stateRoot = shadowState.getJSONObject("state");
            JSONObject reported = stateRoot.getJSONObject("reported");
            JSONObject entries = reported.getJSONObject("entries");

            for (Iterator<String> iterator = entries.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                int entryId = Integer.parseInt(key);
                JSONObject config = entries.getJSONObject(key);

                if (config.has("schedule")) {
                    String stateName = getEntryState(entryId, shadowState);
                    if (items.has(stateName)) {
                        JSONObject item = items.getJSONObject(stateName);
                        boolean isUnlocked = item != null && item.getBoolean("isUnlocked");
                        boolean isNoAccess = item != null && item.getBoolean("isNoAccess");
                        boolean allowsRemoteUnlock = item != null && item.getBoolean("allowsRemoteUnlock");
                        boolean allowsTouch = item != null && item.getBoolean("allowsTouch");
                        boolean allowsOverride = item != null && item.getBoolean("allowsOverride");
                        boolean isActivated = isEntryReadyForUnlock(entryId, shadowState);
                        OpenpathItemState state = new OpenpathItemState(entryId, "entry", isUnlocked, isNoAccess, allowsRemoteUnlock, allowsTouch, allowsOverride, isActivated);
                        states.put(entryId, state);
                    }
                }
            }
        } catch (Exception ex) {
            OpenpathLogging.e("error getting item states from shadow state", ex);
            return new HashMap();
        }

        return states;
    }

    public final OpenpathItemState getEntryItemState(int entryId, String stateName, JSONObject items) {
        OpenpathItemState state = null;
        try {
            boolean isEnabled = false;
            for (int id : getEntriesForReaderId(entryId)) {
                if (entryEnabled.get(id)) {
                    isEnabled = true;
                }
            }

            boolean isActivated = accessRestrictions.get(entryId) != null && !accessRestrictions.get(entryId).isEmpty();

            JSONObject item = items.getJSONObject(stateName);
            boolean isUnlocked = item != null && item.getBoolean("isUnlocked");
            boolean isNoAccess = item != null && item.getBoolean("isNoAccess");
            boolean allowsRemoteUnlock = item != null && item.getBoolean("allowsRemoteUnlock");
            boolean allowsTouch = item != null && item.getBoolean("allowsTouch") && isEnabled;
            boolean allowsOverride = item != null && item.getBoolean("allowsOverride");
            state = new OpenpathItemState(entryId, "entry", isUnlocked, isNoAccess, allowsRemoteUnlock, allowsTouch, allowsOverride, !isActivated);
        } catch (Exception ex) {
            OpenpathLogging.e("error getting itemState");
        }

        return state;
    }

    // Combines the states of all entries assigned to a reader into one reader state
    public final OpenpathItemState getReaderItemState(HashMap<Integer, OpenpathItemState> states, int readerId) {
        try {
            OpenpathItemState state = null;
            if (states.size() == 0) {
                throw new Exception("reader " + readerId + " does not have entries");
            }

            ArrayList<Integer> entryIds = readerEntryIds.get(readerId);
            for (int i = 0; i < entryIds.size(); i++) {
                int entryId = entryIds.get(i);
                OpenpathItemState otherState = states.get(entryId);
                OpenpathLogging.d(otherState.toString());
                if (state == null) {
                    state = new OpenpathItemState(readerId, "reader", otherState.isScheduledUnlocked, otherState.isScheduledNoAccess, otherState.isScheduledRemoteUnlockAllowed, otherState.isScheduledTouchAllowed, otherState.isScheduledOverrideAllowed, false);
                } else {
                    state.isScheduledUnlocked &= otherState.isScheduledUnlocked;
                    state.isScheduledNoAccess &= otherState.isScheduledNoAccess;
                    state.isScheduledRemoteUnlockAllowed |= otherState.isScheduledRemoteUnlockAllowed;
                    state.isScheduledTouchAllowed |= otherState.isScheduledTouchAllowed;
                    state.isScheduledOverrideAllowed |= otherState.isScheduledOverrideAllowed;
                }
            }

            if (state != null) {
                state.isScheduledTouchAllowed &= entryEnabled.get(readerId);
            }

            return state;
        } catch (Exception ex) {
            OpenpathLogging.e("error getting item state from shadow state for reader item", ex);
            return null;
        }
    }

    public final String addProxData(String data) {
        String updatedData = data;

        try {
            JSONObject dataJson = new JSONObject(data);

            if (commandRouter != null) {
                dataJson.getJSONObject("data").put("prox", new JSONArray(commandRouter.getProximityValues()));
            }

            updatedData = dataJson.toString();
        } catch (JSONException ex) {
            OpenpathLogging.e("json exception", ex);
        }

        return updatedData;
    }

    public static void checkItemLists(SparseArray<ArrayList<Integer>> itemLists) {
        for (int i = 0; i < itemLists.size(); i++) {
            ArrayList<Integer> itemList = itemLists.get(itemLists.keyAt(i));
            for (int j = 0; j < itemList.size(); j++) {
                itemList.get(j).intValue();
            }
        }
    }

    public final int findEntryId(int entryId, ArrayList<Integer> matchingAcuIds) {
        if (entryId == -1) {
            for (int acuId : matchingAcuIds) {
                JSONObject config = acuConfigs.get(acuId);
                if (config != null && config.optString("status").equals("A")) {
                    return acuId;
                }
            }

            return -1;
        }

        return acuIdByReaderId.get(entryId);
    }

    // Creates a new EC key pair, stores it with a self-signed certificate and returns a PEM encoded CSR
    public final String generateCsr(String orgName, String orgId) throws IOException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException, InvalidKeyException, InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchProviderException, OperatorCreationException, KeyStoreException {
        OpenpathLogging.v("generateCsr " + orgId);
        CredentialStore store = certificateStore;
        OpenpathLogging.v("generating new user keypair");
        ECGenParameterSpec spec = new ECGenParameterSpec("secp384r1");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(spec);
        KeyPair keyPair = generator.generateKeyPair();
        String subject = "C=US,ST=CA,L=Sample City,O=Acme Access Corp.,OU=" + orgId.replace("+", "\\+") + ",CN=" + orgName;
        PKCS10CertificationRequest request = new JcaPKCS10CertificationRequestBuilder(new X500Principal(subject),
                keyPair.getPublic()).build(new JcaContentSignerBuilder("SHA384withECDSA").build(keyPair.getPrivate()));
        PemObject pemObject = new PemObject("CERTIFICATE REQUEST", request.getEncoded());
        StringWriter stringWriter = new StringWriter();
        JcaPEMWriter pemWriter = new JcaPEMWriter(stringWriter);
        pemWriter.writeObject(pemObject);
        pemWriter.close();
        stringWriter.close();
        Certificate[] certificates = new Certificate[1];
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        Date notBefore = calendar.getTime();
        calendar.add(Calendar.YEAR, 20);
        Date notAfter = calendar.getTime();
        BigInteger serial = BigInteger.ONE;
        X500Name name = new X500Name(subject);
        SubjectPublicKeyInfo publicKeyInfo = SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded());
        X509CertificateHolder holder = new X509v1CertificateBuilder(name, serial, notBefore, notAfter, name, publicKeyInfo)
                .build(new JcaContentSignerBuilder("SHA256withECDSA").build(keyPair.getPrivate()));
        certificates[0] = new JcaX509CertificateConverter().getCertificate(holder);
        store.getKeyStore().setKeyEntry("opKeyAlias-" + orgName, keyPair.getPrivate(), null, certificates);
        store.saveKeyStore();
        OpenpathLogging.v("returning csr");
        return stringWriter.toString();
    }

    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (intent.hasExtra("op-notification")) {
            if (intent.hasExtra("op-notification")) {
                final Bundle notificationExtras = intent.getBundleExtra("op-notification");

                String notificationType = notificationExtras.getString("notificationType");
                if (notificationType.equals("item")) {
                    String itemType = notificationExtras.getString("itemType");
                    int itemId = notificationExtras.getInt("itemId");

                    // Entries use the positive item id and other item types the negative one, so
                    // the two share pendingTasks without clashing. For example, reader 7 maps to
                    // -7.
                    int notificationId = itemType.equals("entry") ? itemId : -itemId;
                    OpenpathLogging.v("received notification click for " + itemType + " " + itemId + " " + (eventHandler != null));
                    if (pendingTasks.get(notificationId) != null) {
                        mainHandler.removeCallbacks(pendingTasks.get(notificationId));
                        pendingTasks.remove(notificationId);
                    }

                    NotificationActions actions = accessState;
                    if (actions != null) {
                        synchronized (actions.lock) {
                            if (actions.namesById == null) {
                                actions.namesById = new HashMap<>();
                            }
                            actions.namesById.put(itemId, itemType);
                        }
                    }
                } else if (notificationType.equals("fixBle")) {
                    Handler handler = readerManager.handler;
                    BluetoothScanController scanner = readerManager.scanner;
                    Objects.requireNonNull(scanner);
                    handler.post(scanner::restartBluetoothAdapter);
                }
            }
        } else if (intent.hasExtra("action")) {
            if (intent.getAction().equals(NotificationAction.DISABLE_SERVICE.getIntentFilter())) {
                if (intent.getStringExtra("action").equals(NotificationAction.DISABLE_SERVICE.getActionType())) {
                    intent.removeExtra("action");

                    if (activityPaused) {
                        onNotificationAction(NotificationAction.DISABLE_SERVICE);
                    } else {
                        NotificationActions actions = accessState;
                        if (actions != null) {
                            synchronized (actions.lock) {
                                if (actions.actionsByName == null) {
                                    actions.actionsByName = new HashMap<>();
                                }
                                actions.actionsByName.put(NotificationAction.DISABLE_SERVICE.getActionType(), NotificationAction.DISABLE_SERVICE);
                            }
                        }
                    }
                }
            }
        }
    }

    public final void storeIpAddress(int acuId, JSONObject readerConfig) {
        try {
            OpenpathLogging.v("on phone config [acuId] " + acuId);
            String ipv4AddressKey = readerConfig.optString("ipv4Address").isEmpty() ? "ipv6Address" : "ipv4Address";
            String ipAddress = readerConfig.optString(ipv4AddressKey);
            if (!ipAddress.isEmpty()) {
                ipAddresses.put(acuId, ipAddress);
            }
        } catch (Exception ex) {
            OpenpathLogging.e("error getting ip address");
        }
    }

    public final void dispatchEvent(LocationService.ServiceState state) {
        if (eventSender == null) {
            return;
        }

        eventSender.updateServiceState(this, state);
        reportLocationStatus();
    }

    public final void startBleRequest(BleRequest request) {
        if (!bleRequests.keySet().contains(request.requestId)) {
            bleRequests.put(request.requestId, request);
            if (request.delayMillis > 0) {
                request.timeoutTask = new BleApiTimeout(request.requestId);
                mainHandler.postDelayed(request.timeoutTask, request.delayMillis);
            }

            System.currentTimeMillis();
        }

        if (!readerManager.isBluetoothEnabled() || !audioMonitor.checkBluetoothPermission(getApplicationContext())) {
            return;
        }

        OpenpathLogging.v("bleApi " + request.apiPath + ", requestId: " + request.requestId);

        bleScanning2 = true;
        // Every BLE request pushes the end of the BLE-active window back to 120 s after the latest
        // request.
        mainHandler.removeCallbacks(scheduledTask);
        mainHandler.postDelayed(scheduledTask, 120000L);

        checkScanning();

        ReaderInfo connection = readerManager.getReader(request.readerId);
        if (connection != null) {
            OpenpathLogging.v("reader state " + connection.connecting + " " + connection.isConnected());
            if (connection.isConnected()) {
                request.active = false;
                String apiPath = request.apiPath;
                HashMap<String, String> headers = request.headers;
                String body = request.body;
                int requestId = request.requestId;
                int delayMillis = request.delayMillis;
                // a reader handles one api request at a time
                if (!connection.apiRequestPending) {
                    connection.stateMachine.setBleRequestCount(connection.stateMachine.getBleRequestCount() + 1);
                    if (apiPath.contains("addOne")) {
                        connection.stateMachine.setBleSendTokenCount(connection.stateMachine.getBleSendTokenCount() + 1);
                        connection.addOneRequested = true;
                    }
                    connection.apiRequestId = requestId;
                    connection.apiRequestPending = true;
                    int readerId = connection.readerId;
                    // raw HTTP request sent through the reader's TLS session
                    String message = "POST " + apiPath + " HTTP/1.1\r\nHost: " + connection.listener.getHostName(readerId)
                            + "\r\nUser-Agent: " + connection.listener.getUserAgent()
                            + "\r\nAccept: */*\r\nContent-Type: application/json\r\nContent-Length: "
                            + body.getBytes().length + "\r\n";
                    if (headers != null) {
                        for (String headerName : headers.keySet()) {
                            message = message + headerName + ": " + headers.get(headerName) + "\r\n";
                        }
                    }
                    String fullRequest = message + "\r\n" + body;
                    connection.handler.removeCallbacks(connection.apiTimeoutTask);
                    connection.handler.postDelayed(connection.apiTimeoutTask, delayMillis);
                    OpenpathLogging.v("reader " + connection.readerId + " api request " + requestId + ":");
                    String[] lines = fullRequest.split("\n");
                    for (String line : lines) {
                        OpenpathLogging.v(line);
                    }
                    OpenpathLogging.v("reader " + connection.readerId + " sending tls data");
                    SSLEngine engine = connection.sslEngine;
                    if (engine != null) {
                        ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
                        ByteBuffer packetBuffer = ByteBuffer.allocate(connection.sslEngine.getSession().getPacketBufferSize());
                        ByteBuffer appBuffer = ByteBuffer.wrap(fullRequest.getBytes());
                        try {
                            SSLEngineResult result = connection.sslEngine.wrap(appBuffer, packetBuffer);
                            byte[] packet = new byte[result.bytesProduced()];
                            for (int i = 0; i < result.bytesProduced(); i++) {
                                packet[i] = packetBuffer.get(i);
                            }
                            connection.bleManager.sendData(connection.sourcePort, packet, (device, data, index) ->
                                    OpenpathLogging.v("reader " + connection.readerId + " sent partial data " + data.length));
                        } catch (SSLException ex) {
                            OpenpathLogging.e("reader " + connection.readerId + " ssl exception", ex);
                            connection.clearRequest();
                            connection.scheduleDisconnect();
                        }
                    } else {
                        OpenpathLogging.e("reader " + connection.readerId + " ssl engine is null");
                        connection.clearRequest();
                        connection.scheduleDisconnect();
                    }
                }
            }
        }
    }

    public final void cancelApiRequest(PendingRequest request) {
        if (request instanceof BleRequest) {
            OpenpathLogging.v("canceling ble api " + ((BleRequest)request).apiPath + " " + request.requestId);
            bleRequests.remove(request.requestId);

            if (request.timeoutTask != null) {
                mainHandler.removeCallbacks(request.timeoutTask);
            }
        } else if (request instanceof WifiRequest) {
            OpenpathLogging.v("canceling wifi api " + ((WifiRequest)request).apiPath + " " + request.requestId);
            synchronized (wifiRequests) {
                wifiRequests.remove(request.requestId);
            }

            if (request.timeoutTask != null) {
                mainHandler.removeCallbacks(request.timeoutTask);
            }
        } else if (request instanceof CloudApiRequest) {
            OpenpathLogging.v("canceling cloud api " + ((CloudApiRequest)request).topic + " " + request.requestId);
            cloudRequests.remove(request.requestId);

            if (request.timeoutTask != null) {
                mainHandler.removeCallbacks(request.timeoutTask);
            }
        }
    }
  public Handler callbackHandler;

  public final void showFailureNotification(String paramString, int paramInt) {
    int i = getResources().getIdentifier("ic_notification", "mipmap", getPackageName());
    Notification.Builder localBuilder = new Notification.Builder(this)
      .setContentTitle(getString(R.string.op_unlock_failed_notification_title_text))
      .setContentText(ResponseMessages.buildMessage(getApplicationContext(), paramString, null, false, paramInt))
      .setSmallIcon(i)
      .setStyle(new Notification.BigTextStyle().bigText(ResponseMessages.buildMessage(getApplicationContext(), paramString, Boolean.valueOf(isProvisioningExpired()), true, paramInt)))
      .setAutoCancel(true)
      .setPriority(0);
    if (Build.VERSION.SDK_INT >= 26) {
      localBuilder.setChannelId(notificationChannelId);
    }

    NotificationManager nm = (NotificationManager)getSystemService("notification");
    if (nm != null) {
      nm.cancel(0);
      nm.notify(0, localBuilder.build());
    }
  }

  public final void sendEvent(String paramString, JSONObject paramJSONObject) {
    try {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("type", paramString);
      JSONObject localJSONObject2 = new JSONObject();
      localJSONObject2.put("data", paramJSONObject);
      localJSONObject.put("content", localJSONObject2);

      if (eventHandler != null) {
        eventLogger.incrementJavascriptEventCount();
        eventHandler.onEvent(localJSONObject);
      }

    } catch (JSONException e) {
      OpenpathLogging.e("json exception", e);
    }
    return;
  }

  /**
   * A reader has a command when one of its entries has one in the token of the reader's ACU.
   */
  public final boolean hasCommandForEntry(int readerId) {
    ArrayList<Integer> readerEntries = readerEntryIds.get(readerId);
    if (readerEntries != null) {
      for (Integer entryId : readerEntries) {
        if (hasCommandForEntry(acuIdByReaderId.get(readerId), entryId)) {
          return true;
        }
      }
    }
    return false;
  }

  public final boolean hasCommandForEntry(int acuId, int entryId) {

    JSONArray localJSONArray;
    if (acuTokens.get(acuId) != null) {
      try {
        localJSONArray = this.acuTokens.get(acuId).getJSONObject("token").getJSONArray("command");
        for (int i = 0; i < localJSONArray.length(); i++) {
          if (localJSONArray.getJSONObject(i).has("entryOpal")) {
            if (entryId == Integer.parseInt(getLastSegment(localJSONArray.getJSONObject(i).getString("entryOpal")))) {
              return true;
            }
          }
        }
      } catch (JSONException err) {
        OpenpathLogging.e("json exception", err);
      }
    }
    return false;
  }

  public final boolean hasCertificateChain(CredentialStore.CertificateSource paramCertificateSource) {
    try {
      switch (paramCertificateSource) {
        case USER:
          return certificateStore.listUserCertificates(activeUser).length > 0;
        case AWS:
          return certificateStore.listAwsCertificates(activeUser).length > 0;
        default:
          return false;
      }
    } catch (KeyStoreException | IOException | CertificateException |
             NoSuchAlgorithmException e) {
      OpenpathLogging.e("error checking ca chain present", e);
      return false;
    }
  }

  public final void setSdkEventHandler(OpenpathMobileAccessCore.OpenpathSdkEventHandler handler) {
    OpenpathLogging.v("set SDK event handler " + handler);
    if (handler != null)
      sdkEventHandler = handler;
  }

  public final class BleApiTimeout implements Runnable {
    public int _requestId;

    public BleApiTimeout(int requestId) {
      this._requestId = requestId;
    }

    public void run() {
      BleRequest request = (BleRequest)bleRequests.get(this._requestId);
      if (request != null) {
        // no response after timeout length
        OpenpathLogging.v("ble api " + request.requestId + " " + request.apiPath + " timed out");
        bleRequests.remove(this._requestId);

        ReaderInfo reader = readerManager.getReader(request.readerId);
        if (reader != null && reader.apiRequestPending && this._requestId == reader.apiRequestId) {
          OpenpathLogging.v("reader " + reader.readerId + " api request " + reader.apiRequestId + " canceled");
          reader.apiRequestPending = false;
          reader.apiRequestId = -1;
        }
        handleApiResponse(OpenpathForegroundService.this, request, "ble", -1, null);
      }
    }
  }

  public final class WifiApiTask implements Runnable {

    public WifiRequest _request;

    public WifiApiTask(WifiRequest request) {
      this._request = request;
    }

    public void run() {
      long now;

      // create timeout for request
      synchronized (wifiRequests) {
        if (!wifiRequests.containsKey(_request.requestId)) {
          _request.timeoutTask = new WifiApiTimeout(_request.requestId);
          wifiRequests.put(_request.requestId, _request);

          mainHandler.postDelayed(_request.timeoutTask, (long)_request.delayMillis);

          now = System.currentTimeMillis();
        }
      }

      String ip = ipAddresses.containsKey(_request.readerId) ? ipAddresses.get(_request.readerId) : null;

      // Find the ip and create reader's ssl context
      OpenpathLogging.v("wifi api with ip " + ip);
      if (ip != null) {
        SSLContext sslContext = hostCallbacks.createSslContext();
        if (sslContext != null) {
          HttpsURLConnection urlConnection = null;
          try {
            _request.active = false;

            String url;

            if (ip.indexOf(':') < 0){
              url = "https://" + ip + _request.apiPath;
            } else {
              url = "https://[" + ip + "]" + _request.apiPath;
            }

            urlConnection = (HttpsURLConnection) ((URLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection()));
            urlConnection.setConnectTimeout(_request.delayMillis);
            urlConnection.setReadTimeout(_request.delayMillis);
            urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());

            urlConnection.setHostnameVerifier(new HostCertVerifier(_request.readerId, OpenpathForegroundService.this, ip));

            urlConnection.setDoOutput(true);

            urlConnection.setRequestProperty("User-Agent", userAgent);
            urlConnection.setRequestProperty("Accept", "*/*");
            urlConnection.setRequestProperty("Content-Type", "application/json");

            if (_request.headers != null) {
              for (String key : _request.headers.keySet()) {
                urlConnection.setRequestProperty(key, (String) _request.headers.get(key));
              }
            }

            OpenpathLogging.v("wifi api request " + _request.requestId + ":");
            OpenpathLogging.v(url);

            for (String line : ((String) _request.body).split("\n")) {
              OpenpathLogging.v(line);
            }

            OutputStream outputStream = urlConnection.getOutputStream();
            OutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);
            bufferedOutputStream.write(_request.body.getBytes());
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            int responseCode = urlConnection.getResponseCode();

            InputStream stream = responseCode >= 400 ? urlConnection.getErrorStream() : urlConnection.getInputStream();
            InputStreamReader isr = new InputStreamReader(stream != null ? stream : new ByteArrayInputStream(new byte[0]));
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder stringBuilder = new StringBuilder();

            String line;

            while ((line = bufferedReader.readLine()) != null) {
              stringBuilder.append(line);
            }
            bufferedReader.close();

            OpenpathLogging.v("wifi api response:");
            for (String l : stringBuilder.toString().split("\n"))
              OpenpathLogging.v(l);

            synchronized (wifiRequests) {
              wifiRequests.remove(_request.requestId);
            }
            handleApiResponse(OpenpathForegroundService.this, _request, "wifi", responseCode, stringBuilder.toString());
          } catch (IOException err) {
            OpenpathLogging.e("wifi api failed", err);
          } finally {
            if (urlConnection != null) {
              urlConnection.disconnect();
            }
          }
        }
        else
        {
          OpenpathLogging.e("unable to create ssl context");
          handleApiResponse(OpenpathForegroundService.this, _request, "wifi", -1, null);
        }
      }
    }
  }

  // Accepts the host only if it is the expected address and the peer certificate's CN matches the stored host name
  public final class HostCertVerifier implements HostnameVerifier {
    public int requestId;
    public String expectedHost;
    public final OpenpathForegroundService service;

    public HostCertVerifier(int requestId, OpenpathForegroundService service, String expectedHost) {
      this.service = service;
      this.requestId = requestId;
      this.expectedHost = expectedHost;
    }

    public boolean verify(String paramString, SSLSession paramSSLSession)
    {
      boolean isValid;
      if(!paramString.equals(this.expectedHost))
      {
        OpenpathLogging.v("could not verify [hostname] = " + paramString);
        isValid = false;
      }
      else
      {
        try {
          String commonName = "";
          for (String str : paramSSLSession.getPeerCertificateChain()[0].getSubjectDN().getName().split(",")) {
            if (str.toLowerCase().startsWith("cn=")) {
              commonName = str.split("=")[1];
              break;
            }
          }

          isValid = commonName.equals(service.acuHostNames.get(requestId));

        } catch (SSLPeerUnverifiedException err) {
          OpenpathLogging.e("error verifying host name ", err);
          isValid = false;
        }
      }
      return isValid;
    }
  }

  public final class WifiApiTimeout implements Runnable {
    public int _requestId;

    public WifiApiTimeout(int requestId) {
      this._requestId = requestId;
    }

    public void run() {
      WifiRequest request;
      synchronized (wifiRequests) {
        request = (WifiRequest) wifiRequests.get(this._requestId);
      }
      if (request != null) {
        // no response after timeout length
        OpenpathLogging.v("wifi api " + request.requestId + " " + request.apiPath + " timed out");
        synchronized (wifiRequests) {
          wifiRequests.remove(this._requestId);
        }
        handleApiResponse(OpenpathForegroundService.this, request, "wifi", -1, null);
      }
    }
  }
    public boolean isUpdatingMqttCredentials = false;

    public final class SyncMobileTask implements Runnable {
        public SettingsRefreshMode syncMode;

        public SyncMobileTask(SettingsRefreshMode syncMode) {
            this.syncMode = syncMode;
        }

        public final void deliverError(OpenpathError error) {
            OpenpathSyncUserResponse resp = new OpenpathSyncUserResponse(error);
            if (eventHandler != null) {
                eventLogger.incrementJavascriptEventCount();

                switch (syncMode) {
                    case REGULAR:
                        eventHandler.onSyncUserResponse(resp);
                        break;
                    case REFRESH_USER_SETTINGS:
                        sendUserSettings();
                        break;
                    default:
                        break;
                }

            }
        }

        @Override
        public final void run() {
            OpenpathLogging.v("sync mobile");
            eventLogger.incrementReadWriteUserDataCount();
            String appName = getSharedPreferences(prefsName, MODE_PRIVATE).getString("app-name", "Openpath");

            try {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);

                String orgId = getPartitionSegment(activeUser);
                String userId = getLastSegment(activeUser);
                boolean hasCaPem = hasCertificateChain(CredentialStore.CertificateSource.USER);
                boolean hasIotCert = certificateStore.hasIotCertificate(activeUser);
                boolean hasNfc = isNfcDataPresent();
                String syncMobileEndpoint2 = "/orgs/" + orgId + "/users/" +  userId + "/credentials/" + credentialId + "/syncMobile";
                ArrayList<String> optionsList = new ArrayList<String>();

                if (!hasCaPem) {
                    optionsList.add("withFullCaChain");
                }

                if (!hasNfc) {
                    optionsList.add("withNfcData");
                }

                if (!hasIotCert) {
                    optionsList.add("withUserIotCert");
                }

                // The query string is appended only when at least one option is needed. Otherwise
                // the path stays bare, as in
                // /orgs/<org>/users/<user>/credentials/<credentialId>/syncMobile.
                if (!optionsList.isEmpty()) {
                    syncMobileEndpoint2 += "?options=" + DataConversions.joinList(optionsList);
                }

                OpenpathLogging.v("debug - syncMobile url: "+ syncMobileEndpoint2);

                JSONObject jsonbut = new JSONObject();

                jsonbut.put("httpUserAgent", userAgent);
                jsonbut.put("version", info.versionName);
                jsonbut.put("build", info.versionCode);
                jsonbut.put("os", "Android");
                jsonbut.put("mobileId", mobileId);

                String deviceToken = AccessPreferences.getSdkDeviceToken(getApplicationContext(), prefsName);

                if (!deviceToken.isEmpty()) {
                    OpenpathLogging.d("adding device token");
                    jsonbut.put("deviceToken", deviceToken);
                }

                HashMap<String, String> requestParamMap = new HashMap<String, String>();
                requestParamMap.put("method", "POST");
                requestParamMap.put("apiToken", certificateStore.getApiTokens().get(activeUser));
                requestParamMap.put("body", jsonbut.toString());

                HeliumResponse resp = callHeliumApi(OpenpathForegroundService.this, heliumEndpoint, syncMobileEndpoint2, requestParamMap);

                eventLogger.onSyncMobileReceived(resp.body.length());

                JSONObject respJson = new JSONObject(resp.body);

                if (respJson.has("error")) {
                    OpenpathLogging.e("sync mobile failed " + respJson.toString());
                    String errorMessage = respJson.getString("message");
                    int statusCode = respJson.optInt("statusCode");

                    if (errorMessage.toLowerCase().contains("reprovision") || errorMessage.toLowerCase().contains("re-provision")) {
                        deliverError(ErrorCode.SYNC_MOBILE_HELIUM_API_RE_PROVISION_ERROR.toError(getApplicationContext(), null));
                        String userLeaving = activeUser;
                        unprovisionUser(LogoutReason.CREDENTIAL_PROVISIONED_ON_ANOTHER_DEVICE.code(), userLeaving);
                    } else {
                        switch(statusCode) {
                            case 400: {
                                deliverError(ErrorCode.SYNC_MOBILE_HELIUM_API_CREDENTIAL_NOT_FOUND_ERROR.toError(getApplicationContext(), null));
                                break;
                            }
                            case 401: {
                                deliverError(ErrorCode.SYNC_MOBILE_HELIUM_API_USER_HARD_DELETED_ERROR.toError(getApplicationContext(), null));
                                break;
                            }
                            case 403: {
                                deliverError(ErrorCode.SYNC_MOBILE_HELIUM_API_USER_STATUS_SUSPENDED_ERROR.toError(getApplicationContext(), null));
                                break;
                            }
                            default: {
                                ErrorCode defaultError = ErrorCode.SYNC_MOBILE_HELIUM_API_ERROR;
                                reportError(defaultError.code(),
                                        String.format(defaultError.message(getApplicationContext()), appName),
                                        String.format(defaultError.localizedMessage(getApplicationContext()), appName),
                                        null
                                );
                                break;
                            }
                        }
                    }

                }
                else {
                    if (!hasCaPem) {
                        if (respJson.getJSONObject("data").has("userCert")) {
                            String userCert = respJson.getJSONObject("data").getString("userCert");
                            certificateStore.saveCertificate(activeUser, userCert, CredentialStore.CertificateSource.USER);
                            checkScanning();
                        }
                    }

                    OpenpathLogging.v("got syncMobile response");

                    if (!hasNfc) {
                        if (respJson.getJSONObject("data").has("credential")) {
                            String my_cred = respJson.getJSONObject("data").getJSONObject("credential").getJSONObject("mobile").toString();
                            MobileNfcCredential nfc_cred = MobileNfcCredential.fromJS(my_cred);
                            certificateStore.saveNfcCredential(activeUser, nfc_cred);
                        }
                    }

                    if (!hasIotCert) {
                        if ((respJson.getJSONObject("data").has("userIotCert")) && (respJson.getJSONObject("data").has("aws"))) {
                            String userIotCert = respJson.getJSONObject("data").getString("userIotCert");
                            String awsJSON = respJson.getJSONObject("data").getString("aws");
                            String thingSearch = respJson.getJSONObject("data").getJSONObject("userIotCert").getString("thingName");
                            saveAwsIotCredentials(activeUser, userIotCert, awsJSON, thingSearch);
                        }
                    }

                    if (FeatureFlag.TELMETIA.isEnabled()) {
                        if ((respJson.getJSONObject("data").has("credential")) && (telmetiaClient != null)) {
                            respJson.getJSONObject("data").getJSONObject("credential");
                            boolean telmetia_local = getApplicationContext().getSharedPreferences(prefsName, MODE_PRIVATE)
                                    .getBoolean("telmetia-enrolled-" + activeUser, false);
                            OpenpathLogging.d("getTelmetiaIsEnrolledForUser "+activeUser+" "+telmetia_local);
                            
                            // Only a user stored as Telmetia-enrolled has loaded data cleared, and
                            // only when the response carries a credential and an Telmetia client
                            // exists.
                            if (telmetia_local) {
                                OpenpathLogging.d("disenroll Telmetia");
                                clearUserLoadedData();
                                AccessPreferences.setTelmetiaEnrolled(getApplicationContext(), prefsName, activeUser);
                            }
                        }
                    }

                    if (respJson.getJSONObject("data").has("userScopes")) {

                      boolean hasScopes = hasVideoProviderScope(OpenpathForegroundService.this, respJson.getJSONObject("data").getJSONArray("userScopes"));
                      AccessPreferences.setHasVideoScopesForUser(getApplicationContext(), prefsName, activeUser, hasScopes);

                    }

                    applyUserSettings(OpenpathForegroundService.this, respJson.getJSONObject("data"));

                    OpenpathSyncUserResponse ret = OpenpathSyncUserResponse.fromJson(respJson.getJSONObject("data").toString());
                    if (ret.credentialConfig != null) {
                        OpenpathLogging.setLogLevel(ret.credentialConfig.logLevel);
                    }

                    if (ret.credentialActions != null) {
                        for (CredentialAction credAction : ret.credentialActions) {
                            // action type 1 requests an automated feedback report
                            if (credAction.credentialActionType.id == 1) {
                                String version = info.versionName + "." + info.versionCode;

                                //Inject an automated message
                                String subject = "Android(" + version + "): AUTOMATED: " + ((credAction.reason != null && credAction.reason.length() > 0)? credAction.reason: "[no reason]");

                                String automated = subject
                                        + "\nAutomated feedback requested by " + credAction.requestedByIdentity.email + " (identityId " + credAction.requestedByIdentity.id + ")";

                                String state = getSharedPreferences("redux-persist-storage", MODE_PRIVATE)
                                        .getString("reduxPersist", "").replace("\\\\\\", "").replace("\"\\\"", "").replace("\\\"\"", "").replace("\\/", "/")
                                        .replace(",\"__serializedType__\":\"ImmutableList\"", "")
                                        .replace(",\"__serializedType__\":\"ImmutableMap\"", "");
                                OpenpathLogging.v(state);
                                state = new JSONObject(state).getJSONObject("app").getJSONObject("data").toString(2);
                                state = state.replace("\\", "");

                                String body = automated + "<br/><br/><b>Persistent State</b>:<br/><pre>" + state + "</pre>";

                                JSONArray itemsList = new JSONArray();

                                for (OpenpathItem item : items) {
                                    itemsList.put(item.type + "-" + item.id);
                                }
                                body += "<br/><br/><b>Transient State</b>:<br/>items (all items, including nested items): <br/><pre>" + itemsList.toString() + "</pre>";

                                itemsList = new JSONArray();

                                for (OpenpathOrderingItem item : orderingItems) {
                                    itemsList.put(item.type + "-" + item.id);
                                }
                                body += "itemOrdering (all visible items, not including nested items): <br/><pre>" + itemsList.toString() + "</pre>";

                                itemsList = new JSONArray();

                                for (OpenpathLockdownPlan plan : lockdownPlans) {
                                    itemsList.put(plan.toJSON());
                                }

                                body += "lockdownPlans: <br/><pre>" + itemsList.toString() + "</pre>";

                                body += "<b>locationPermissionSetting: </b>";

                                // Background permission gives "android_location_on", foreground only
                                // "android_location_onWhenInUse", and none "android_location_off", as
                                // in reportLocationStatus.
                                boolean hasForegroundLocationPermission = audioMonitor.isPermissionGranted(getApplicationContext(),
                                        Manifest.permission.ACCESS_COARSE_LOCATION) || audioMonitor.isPermissionGranted(getApplicationContext(),
                                        Manifest.permission.ACCESS_FINE_LOCATION) || hasBackgroundLocationPermission();
                                if (hasForegroundLocationPermission) {
                                    if (hasBackgroundLocationPermission()) {
                                        body += "android_location_on";
                                    } else {
                                        body += "android_location_onWhenInUse";
                                    }
                                } else {
                                    body += "android_location_off";
                                }
                                body += "<br/><br/>";

                                body += "<b>Timezone: </b>" + TimeZone.getDefault().getDisplayName() + "<br/><br/>";
                                body += "<b>DeviceBrand: </b>" + Build.BRAND + "<br/><br/>";
                                body += "<b>DeviceId: </b>" + Build.BOARD + "<br/><br/>";
                                body += "<b>DeviceModel: </b>" + Build.MODEL + "<br/><br/>";
                                body += "<b>DeviceOS: </b>" + "Android " + Build.VERSION.RELEASE + "<br/>";

                                bleHandler.post(OpenpathForegroundService.this.new FeedbackSender(subject, body, null));
                            }
                        }
                    }


                    if (eventHandler != null) {
                        eventLogger.incrementJavascriptEventCount();

                        switch (syncMode) {
                            case REGULAR:
                                eventHandler.onSyncUserResponse(ret);
                                break;
                            default:
                                break;
                        }

                    }
                }
            } catch (IOException e) {
                OpenpathLogging.e("error calling helium api", e);
                ErrorCode syncMobileNetError = ErrorCode.SYNC_MOBILE_NETWORK_CALL_ERROR;
                reportError(syncMobileNetError.code(),
                        String.format(syncMobileNetError.message(getApplicationContext()), appName),
                        String.format(syncMobileNetError.localizedMessage(getApplicationContext()), appName),
                        e
                );
            } catch (JSONException e) {
                OpenpathLogging.e("json error", e);
                ErrorCode jsonError = ErrorCode.SYNC_MOBILE_JSON_EXCEPTION_ERROR;
                reportError(jsonError.code(),
                        String.format(jsonError.message(getApplicationContext()), appName),
                        String.format(jsonError.localizedMessage(getApplicationContext()), appName),
                        e
                );
            } catch (NoSuchPaddingException | BadPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | KeyStoreException | IllegalBlockSizeException | UnrecoverableKeyException | CertificateException | NoSuchProviderException e) {
                OpenpathLogging.e("error getting api token", e);
                ErrorCode combinedError = ErrorCode.SYNC_MOBILE_COMBINED_ERROR;
                reportError(combinedError.code(),
                        String.format(combinedError.message(getApplicationContext()), appName),
                        String.format(combinedError.localizedMessage(getApplicationContext()), appName),
                        e
                );
            } catch (PackageManager.NameNotFoundException e) {

                OpenpathLogging.e("error getting version info", e);

                ErrorCode packageError = ErrorCode.SYNC_MOBILE_PACKAGE_NAME_NOT_FOUND_ERROR;
                reportError(packageError.code(),
                        String.format(packageError.message(getApplicationContext()), appName),
                        String.format(packageError.localizedMessage(getApplicationContext()), appName),
                        e
                );
            }
        }

        public final void reportError(String code, String message, String localizedMessage, Exception cause) {
            OpenpathError error = new OpenpathError(code, message, localizedMessage, cause);
            OpenpathSyncUserResponse resp = new OpenpathSyncUserResponse(error);
            if (eventHandler != null) {
                eventLogger.incrementJavascriptEventCount();

                switch (syncMode) {
                    case REGULAR:
                        eventHandler.onSyncUserResponse(resp);
                        break;
                    case REFRESH_USER_SETTINGS:
                        sendUserSettings();
                        break;
                    default:
                        break;
                }

            }
        }
    }


    public final class FeedbackSender implements Runnable {
        public String subject;
        public String message;
        public String messageJson;

        public FeedbackSender (String subject, String message, String messageJson) {
            this.subject = subject;
            this.message = message;
            this.messageJson = messageJson;
        }

        public final void reportFeedbackError(OpenpathError error, Exception e) {
            OpenpathLogging.v("error sending feedback", e);
            OpenpathResponse errorResponse = new OpenpathResponse(error);
            if (eventHandler != null) {
                eventLogger.incrementJavascriptEventCount();
                eventHandler.onFeedbackResponse(errorResponse);
            }
        }

        @Override
        public final void run() {
            OpenpathLogging.v("send feedback");
            try {
                // compile logs
                HashMap<String, String> feedbackLogs = logging.collectFeedbackLogs();

                // prepare helium api request body
                OpenpathResponse feedbackResponse;
                String path = "/orgs/" + getPartitionSegment(activeUser) + "/users/" + getLastSegment(activeUser) + "/sendFeedback";
                JSONObject data = new JSONObject();
                data.put("subject", this.subject);
                data.put("message", this.message);
                JSONObject feedbackJson;
                if (this.messageJson != null && !this.messageJson.isEmpty()) {
                    feedbackJson = new JSONObject(this.messageJson);
                } else {
                    feedbackJson = new JSONObject();
                }
                data.put("messageJson", feedbackJson);
                data.put("userAgent", userAgent);
                JSONArray attachments = new JSONArray();
                for (String logFile : feedbackLogs.keySet()) {
                    JSONObject a = new JSONObject();
                    a.put("name", logFile + ".zip");
                    a.put("contents", feedbackLogs.get(logFile));
                    a.put("contentEncoding", "base64");
                    a.put("contentType", "application/zip");
                    attachments.put(a);
                }
                data.put("attachments", attachments);

                // send helium api request
                HashMap<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("method", "POST");
                requestParams.put("apiToken", (String) certificateStore.getApiTokens().get(activeUser));
                requestParams.put("body", data.toString());
                HeliumResponse heliumResponse = callHeliumApi(OpenpathForegroundService.this, heliumEndpoint, path, requestParams);
                if (heliumResponse.getCode() >= 400) {
                    OpenpathLogging.v("error sending feedback, helium response: " + heliumResponse.getBody());
                    OpenpathError error = SEND_FEEDBACK_HELIUM_API_ERROR.toError(getApplicationContext(), null);
                    feedbackResponse = new OpenpathResponse(error);
                } else {
                    feedbackResponse = new OpenpathResponse();
                }

                // report result
                if (eventHandler != null) {
                    eventLogger.incrementJavascriptEventCount();
                    eventHandler.onFeedbackResponse(feedbackResponse);
                }
            } catch (InvalidKeyException | InvalidAlgorithmParameterException | KeyStoreException |
                    NoSuchAlgorithmException | NoSuchProviderException | CertificateException |
                    UnrecoverableKeyException | JSONException | IllegalBlockSizeException |
                    BadPaddingException | NoSuchPaddingException e) {
                reportFeedbackError(SEND_FEEDBACK_COMBINED_ERROR.toError(getApplicationContext(), e), e);
            } catch(IOException e) {
                reportFeedbackError(SEND_FEEDBACK_NETWORK_CALL_ERROR.toError(getApplicationContext(), e), e);
            }
        }
    }

    public final class ProvisionTask implements Runnable {
        public final String jwtToken;
        public ProvisionTask(String jwtToken) {
            this.jwtToken = jwtToken;
        }

        public final void reportProvisionError (OpenpathError error) {
            OpenpathProvisionResponse provisionResponse = new OpenpathProvisionResponse(error);
            if (eventHandler != null) {
                eventLogger.incrementJavascriptEventCount();
                eventHandler.onProvisionResponse(provisionResponse);
            }
            connected = false;
            checkScanning();
            refreshShadowState();
        }

        public final void run() {
            OpenpathLogging.v("provisioning");
            connected = true;

            // get userOpal, heliumEndpoint from jwt token
            String userOpal;
            String email;
            String heliumEndpoint;
            try {
                JWT jwt = new JWT(this.jwtToken);
                userOpal = jwt.getClaim("userOpal").asString();
                email = jwt.getClaim("email").asString();
                heliumEndpoint = jwt.getClaim("heliumEndpoint").asString();
            } catch (DecodeException e) {
                OpenpathLogging.e("error parsing jwt token", e);
                OpenpathError error = TOKEN_PARSING_ERROR.toError(getApplicationContext(), e);
                reportProvisionError(error);
                return;
            }

            // validate token by calling helium
            JSONObject heliumValidateResponse;
            try {
                String path = "/tokens/setupMobileTokens/" + this.jwtToken + "/validate";
                HashMap<String, String> requestParams = new HashMap<>();
                requestParams.put("method", "POST");
                HeliumResponse validateResponse = callHeliumApi(OpenpathForegroundService.this, heliumEndpoint, path, requestParams);
                heliumValidateResponse = new JSONObject(validateResponse.body);

                if (heliumValidateResponse.has("error")) {
                    OpenpathLogging.e("setup mobile failed. validate token API call failed.");
                    OpenpathLogging.e(validateResponse.body);
                    OpenpathError error = TOKEN_VALIDATION_HELIUM_API_ERROR.toError(getApplicationContext(), null);
                    reportProvisionError(error);
                    return;
                }
            } catch (IOException e) {
                OpenpathLogging.e("helium api error", e);
                OpenpathError error = TOKEN_VALIDATION_NETWORK_CALL_ERROR.toError(getApplicationContext(), e);
                reportProvisionError(error);
                return;
            } catch (JSONException e) {
                OpenpathLogging.e("json error", e);
                OpenpathError error = TOKEN_VALIDATION_JSON_EXCEPTION_ERROR.toError(getApplicationContext(), e);
                reportProvisionError(error);
                return;
            }

            try {
                if (!heliumValidateResponse.getJSONObject("data").getBoolean("isValid")) {
                    OpenpathLogging.e("setup mobile failed. token is invalid.");
                    OpenpathError error = TOKEN_VALIDATION_TOKEN_INVALID_ERROR.toError(getApplicationContext(), null);
                    reportProvisionError(error);
                    return;
                }
            } catch (JSONException e) {
                OpenpathLogging.e("json error", e);
                OpenpathError error = TOKEN_VALIDATION_TOKEN_INVALID_JSON_EXCEPTION_ERROR.toError(getApplicationContext(), e);
                reportProvisionError(error);
                return;
            }

            // generate csr
            String csr;
            try {
                csr = generateCsr(userOpal, email);
            } catch (IOException | InvalidKeyException | InvalidAlgorithmParameterException | KeyStoreException | NoSuchProviderException | NoSuchAlgorithmException | NoSuchPaddingException | UnrecoverableKeyException | CertificateException | OperatorCreationException e) {
                OpenpathLogging.e("setup mobile failed during generate csr.", e);
                OpenpathError error = GENERATE_CERTIFICATE_ERROR.toError(getApplicationContext(), e);
                reportProvisionError(error);
                return;
            }

            // prepare provision response
            JSONObject heliumUseResponse;
            try {
                // send helium api request
                String path = "/tokens/setupMobileTokens/" + this.jwtToken + "/use?options=withFullCaChain,withNfcData";
                JSONObject body = new JSONObject();
                body.put("csr", csr);
                HashMap<String, String> requestParams = new HashMap<>();
                requestParams.put("method", "POST");
                requestParams.put("body", body.toString());
                HeliumResponse setupResponse = callHeliumApi(OpenpathForegroundService.this, heliumEndpoint, path, requestParams);
                heliumUseResponse = new JSONObject(setupResponse.body);
                if (heliumUseResponse.has("error")) {
                    OpenpathLogging.e("setup mobile failed. use token API call failed.");

                    //update event handler with custom error message incase of user status issue
                    if(heliumUseResponse.optInt("statusCode") != 400){
                        OpenpathError error = SETUP_MOBILE_TOKENS_HELIUM_API_ERROR.toError(getApplicationContext(), null);
                        reportProvisionError(error);
                    }
                    else{
                        OpenpathError error = SETUP_MOBILE_TOKENS_HELIUM_API_USER_STATUS_SUSPENDED_ERROR.toError(getApplicationContext(), null);
                        reportProvisionError(error);
                    }
                    return;
                }
            } catch (JSONException e) {
                OpenpathLogging.e("json error", e);
                OpenpathError error = SETUP_MOBILE_TOKENS_HELIUM_API_JSON_EXCEPTION_ERROR.toError(getApplicationContext(), e);
                reportProvisionError(error);
                return;
            } catch (IOException e) {
                OpenpathLogging.e("helium api error", e);
                OpenpathError error = SETUP_MOBILE_TOKENS_NETWORK_CALL_ERROR.toError(getApplicationContext(), e);
                reportProvisionError(error);
                return;
            }

            SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);

            // clear user data for specific userOpal if exists in the list of userOpals
            try {
                for (String savedUserOpal : prefs.getString("userOpals", "").split(",")) {
                    if (savedUserOpal.isEmpty())
                        continue;

                    if (savedUserOpal.equals(userOpal) && !clearUserData(userOpal)) {
                        OpenpathLogging.e("setup mobile failed at logout.");
                        OpenpathError error = CLEAR_USER_DATA_ERROR.toError(getApplicationContext(), null);
                        reportProvisionError(error);
                        return;
                    }
                }

                // add user opal to list of user opals
                String userOpals = prefs.getString("userOpals", "");
                // The provisioned user becomes the active one (getUserOpal, switchUser).
                prefs.edit().putString("userOpals", userOpals + "," + userOpal).putString("activeUserOpal", userOpal).apply();

                // prepare variables and save data
                JSONObject data = heliumUseResponse.getJSONObject("data");
                JSONObject environment = data.getJSONObject("environment");
                JSONObject credential = data.getJSONObject("credential");
                String heliumOpalEnv = environment.getString("opalEnv");
                int verificationInitCredentialId = credential.getInt("id");
                int mobileCredentialId = credential.getJSONObject("mobile").getInt("id");
                Date provisionDate = DataConversions.parseIsoDate(credential.getJSONObject("mobile").getString("provisionedAt"));
                long provisionDateMillis = (provisionDate != null ? provisionDate.getTime() : -1);
                saveUserInfo(verificationInitCredentialId, mobileCredentialId, provisionDateMillis, heliumOpalEnv, userOpal, heliumEndpoint);

                String apiToken = data.getJSONObject("accessToken").getString("token");
                String userCert = data.getString("userCert");
                String awsUserIotCert = data.getString("userIotCert");
                String awsConfig = data.getString("aws");
                String thingName = data.getJSONObject("userIotCert").getString("thingName");
                saveUserCredentials(userOpal, apiToken, userCert);
                saveAwsIotCredentials(userOpal, awsUserIotCert, awsConfig, thingName);
                MobileNfcCredential mobileNfcCredential = MobileNfcCredential.fromJS(credential.getJSONObject("mobile").toString());
                certificateStore.saveNfcCredential(userOpal, mobileNfcCredential);

                if (stateListener != null) {
                    applyUserSettings(OpenpathForegroundService.this, heliumUseResponse.getJSONObject("data"));
                }

                // report provision response
                String responseString = data.toString();
                OpenpathProvisionResponse provisionResponse = OpenpathProvisionResponse.fromJson(responseString);
                if (eventHandler != null) {
                    eventLogger.incrementJavascriptEventCount();
                    eventHandler.onProvisionResponse(provisionResponse);
                }
            } catch (JSONException| IOException | NoSuchPaddingException | BadPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | KeyStoreException | IllegalBlockSizeException | UnrecoverableKeyException | CertificateException | NoSuchProviderException e) {
                OpenpathError error;
                if (e instanceof JSONException) {
                    OpenpathLogging.e("error parsing json", e);
                    error = SAVING_USER_DATA_JSON_EXCEPTION_ERROR.toError(getApplicationContext(), e);
                } else {
                    OpenpathLogging.e("error saving data", e);
                    error = SAVING_USER_DATA_COMBINED_ERROR.toError(getApplicationContext(), e);
                }
                reportProvisionError(error);
                unprovisionUser(LogoutReason.FATAL_ERROR.code(), userOpal);
            }
            connected = false;
        }
    }

    public final class AwsCredentialsRefresher implements Runnable {

        public final void run() {
            try {
                String id = getLastSegment(activeUser);
                String partition = getPartitionSegment(activeUser);
                ArrayList<String> credentialFields = new ArrayList<>(Arrays.asList("withoutThings", "ignoreClientId", "withAggregateTopics"));
                String path = "/orgs/" + partition + "/users/" + id + "/credentials/" + credentialId + "/awsCredentials?options=" + DataConversions.joinList(credentialFields);
                HashMap<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("method", "GET");
                requestParams.put("apiToken", (String) certificateStore.getApiTokens().get(activeUser));
                HeliumResponse response = callHeliumApi(OpenpathForegroundService.this, heliumEndpoint, path, requestParams);
                int statusCode = response.getCode();
                String responseBody = response.body;
                eventLogger.onRefreshCredentialsReceived(responseBody.length());
                JSONObject jsonBody = new JSONObject(responseBody);
                if (statusCode < 400) {
                    if (activeUser != null) {
                        boolean fixPending = bleFixPending;
                        if (!fixPending) {
                            String expiration = jsonBody.getJSONObject("data").getString("expiration");
                            Date expirationDate = parseUtcDate(expiration);
                            long now = new Date().getTime();

                            // Set aws refresh time to 75% of valid time expiration
                            awsValidTime = (long) (0.75 * (expirationDate.getTime() - now));
                            String atsEndpoint = jsonBody.getJSONObject("data").getString("atsEndpoint");
                            String accessKeyId = jsonBody.getJSONObject("data").getString("accessKeyId");
                            String secretAccessKey = jsonBody.getJSONObject("data").getString("secretAccessKey");
                            String sessionToken = jsonBody.getJSONObject("data").getString("sessionToken");
                            saveUserAwsCredentials(OpenpathForegroundService.this, accessKeyId, secretAccessKey, sessionToken, expiration);
                            awsRefreshTime = System.currentTimeMillis();
                            eventLogger.incrementReadWriteUserDataCount();
                            SharedPreferences prefs = getSharedPreferences(prefsName + "-" + activeUser, MODE_PRIVATE);
                            prefs.edit()
                                    .putLong("userAwsCredentialsRefreshTime", awsRefreshTime)
                                    .putLong("userAwsCredentialsValidTime", awsValidTime)
                                    .putString("awsAtsEndpoint", atsEndpoint)
                                    .apply();
                            OpenpathLogging.v("refreshed aws credentials " + awsValidTime);
                            updateMqttCredentials(atsEndpoint);
                            if (FeatureFlag.CLOUD_WATCH_LOGS.isEnabled()) {
                                updateCloudWatchCredentials();
                            }
                        }
                        resetMqttRefreshState();
                        if (!fixPending) {
                            mqttClient.connect();
                        }
                    }
                } else {
                        OpenpathLogging.e("refresh mqtt credentials helium error " + statusCode + " " + jsonBody.toString());
                        if (statusCode == 403 || statusCode == 401 ||
                                (statusCode == 400 && jsonBody.getString("message").equals("Credential not found."))) {
                            OpenpathLogging.v("clearing acu configs and tokens");
                            mainHandler.removeCallbacks(locationUpdateCallback);
                            mqttClient.stop();
                            awsRefreshTime = -1;
                            logging.resetCloudState();
                            certificateStore.removeValue(activeUser, "op-access-tokens");
                            certificateStore.removeValue(activeUser, "op-acu-configs");
                            // the loaded copies go with the stored ones
                            acuTokens = new SparseArray<>();
                            acuConfigs = new SparseArray<>();
                        }
                    retryCount ++;
                }
            } catch (ParseException|UnrecoverableKeyException|IOException|JSONException|InvalidKeyException|KeyStoreException|NoSuchAlgorithmException|NoSuchProviderException|CertificateException|InvalidAlgorithmParameterException|IllegalBlockSizeException|BadPaddingException|NoSuchPaddingException e) {
                retryCount ++;
                OpenpathLogging.e("error while refreshing aws credentials", e);
            }
        }
    }

}

