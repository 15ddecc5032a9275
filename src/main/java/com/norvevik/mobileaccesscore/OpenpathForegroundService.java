package com.norvevik.mobileaccesscore;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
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
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.jce.provider.BouncyCastleProvider;

/**
 * Android service that holds the reader, entry and ACU lookup tables. It also tracks requests sent
 * over Bluetooth, Wi-Fi and the cloud, and owns the worker threads, receivers and MQTT link.
 */
public class OpenpathForegroundService extends Service {
  public static OpenpathForegroundService instance;
  public static String preferencesName;
  public static String foregroundChannelId;
  public static int foregroundNotificationId;
  public static String notificationChannelId;

  public LocalBinder binder = new LocalBinder();

  public GeofenceManager geofenceManager;

  public ProximityMonitor proximityMonitor;
  public NotificationActions accessState;
  public ApiClient apiClient;
  public PowerState powerState;
  public DeviceStatusChecker audioMonitor;
  public ReaderScanner readerScanner;
  public PairingManager pairingManager;
  public UnlockHistory unlockHistory;
  public String deviceId;
  public String deviceName;
  public int scanMode;
  public int advertiseMode;
  public String lastSyncError;
  public HandlerThread workerThread;
  public HandlerThread bleThread;
  public HandlerThread networkThread;
  public Handler mainHandler;
  public EventBuffer<String> debugMessages;
  public Handler bleHandler;
  public EventBuffer<String> connectionEvents;
  public Handler networkHandler;
  public EventBuffer<String> unlockEvents;
  public Runnable periodicRunnable;
  public OpenpathMobileAccessCore.OpenpathEventHandler eventHandler;
  public OpenpathMobileAccessCore.OpenpathSdkEventHandler sdkEventHandler;
  public OpenpathLogging logging;
  public CredentialStore certificateStore;
  public MqttConnectionManager mqttClient;
  public HttpRequestManager httpRequestManager;
  public ScanWorker scanWorker;
  public LinkedList<String> pendingMessages;
  public KpiTracker eventLogger;
  public ProximityTokenProvider commandRouter;
  public ServiceEvents eventSender;
  public boolean isRunning = false;
  /**
   * Signal levels are in dBm, and more negative means weaker.
   */
  public int rssiThreshold = -80;
  public int rssiFloor = -95;
  public String activeUser = null;
  public boolean isInitialized = false;
  public SparseArray<String> readerNames = new SparseArray<>();
  public SparseArray<String> readerMacAddresses = new SparseArray<>();
  /**
   * SparseIntArray lookups return 0 for a missing key, so 0 also stands for "no ACU".
   */
  public SparseIntArray acuIdByReaderId = new SparseIntArray();
  public SparseArray<ArrayList<Integer>> readerIdsByEntryId = new SparseArray<>();
  public SparseBooleanArray readerConnected = new SparseBooleanArray();
  public SparseIntArray readerRssi = new SparseIntArray();
  public SparseBooleanArray readerPaired = new SparseBooleanArray();
  public SparseIntArray readerPortsById = new SparseIntArray();
  public SparseArray<Boolean> readerEnabled = new SparseArray<>();
  public ArrayList<Integer> readerIds = new ArrayList<>();
  public SparseArray<String> entryNames = new SparseArray<>();
  public SparseArray<String> entryColors = new SparseArray<>();
  public SparseIntArray entrySiteIds = new SparseIntArray();
  public SparseArray<String> siteNames = new SparseArray<>();
  public SparseArray<String> orgNames = new SparseArray<>();
  public SparseArray<Boolean> entryUnlockAllowed = new SparseArray<>();
  public SparseArray<String> zoneNames = new SparseArray<>();
  public SparseArray<ArrayList<Integer>> entryIdsByZoneId = new SparseArray<>();
  public ArrayList<Integer> entryIds = new ArrayList<>();
  public SparseIntArray acuIdByEntryId = new SparseIntArray();
  public SparseArray<String> acuHostNames = new SparseArray<>();
  public SparseArray<ArrayList<Integer>> readerIdsByAcuId = new SparseArray<>();
  public SparseArray<ArrayList<Integer>> entryIdsByAcuId = new SparseArray<>();
  public JSONObject userJson = null;
  public String authToken = "";
  public String refreshToken = "";
  public String credentialId = "";
  public String apiBaseUrl = "";
  public OpenpathUserSettings userSettings = null;
  public ArrayList<OpenpathItem> items = new ArrayList<>();
  public HashMap<Integer, OpenpathCamera> cameras = new HashMap<>();
  public ArrayList<OpenpathOrderingItem> orderingItems = new ArrayList<>();
  public ArrayList<OpenpathLockdownPlan> lockdownPlans = new ArrayList<>();
  public SparseArray<Runnable> readerTimeouts = new SparseArray<>();
  public boolean isSyncing = false;
  public SparseArray<JSONObject> readerConfigs = new SparseArray<>();
  public SparseArray<JSONObject> entryConfigs = new SparseArray<>();
  public SparseArray<JSONObject> acuConfigs = new SparseArray<>();
  public int retryCount = 0;
  public long lastSyncTime = 0L;
  public long lastUnlockTime = 0L;
  public boolean isForeground = false;
  public boolean isStarted = false;
  public long lastMotionTime = 0L;
  public boolean activityPaused = false;
  public boolean scanningEnabled = true;
  public boolean bluetoothEnabled = false;
  public boolean locationEnabled = false;
  public boolean powerSaveMode = false;
  public boolean screenOn = false;
  public boolean isScanning = false;
  public boolean isAdvertising = false;
  public boolean hasPermissions = false;
  public int lastBluetoothState = -1;
  public boolean bleFixNotified = false;
  public String lastError = null;
  public boolean isStopping = false;

  public HashMap<Integer, String> ipAddresses = new HashMap<>();
  public HashMap<Integer, PendingRequest> bleRequests = new HashMap<>();
  public HashMap<Integer, PendingRequest> wifiRequests = new HashMap<>();
  public HashMap<Integer, PendingRequest> cloudRequests = new HashMap<>();
  public HashMap<Integer, BatchRequest> pendingUnlocks = new HashMap<>();
  public HashMap<Integer, String> requestSources = new HashMap<>();
  public boolean isRefreshing = false;
  public long lastRefreshTime = 0L;
  public boolean refreshPending = false;

  /**
   * A pending request starts active with both attempt counters at zero.
   */
  public class PendingRequest {
    public int requestId;
    public int delayMillis;
    public Runnable timeoutTask;
    public int attempts;
    public boolean active;
    public int attempts2;

    public PendingRequest(int _requestId, int _delayMillis) {
      this.requestId = _requestId;
      this.delayMillis = _delayMillis;
      this.active = true;
      this.attempts2 = 0;
      this.attempts = 0;
    }
  }
  public class HttpApiRequest extends PendingRequest {
    public String apiPath;
    public String body;
    public HashMap<String, String> headers;

    public HttpApiRequest(int _requestId, int _delayMillis) {
      super(_requestId, _delayMillis);
    }
  }

  public final class BatchRequest {
    public final Object lock = new Object();
    public int id;
    public int kind;
    public String name;
    public String address;
    public ArrayList<PendingRequest> requests = new ArrayList<>();

    public BatchRequest(int _id, String _name, String _address, int _kind) {
      this.id = _id;
      this.name = _name;
      this.address = _address;
      this.kind = _kind;
    }
  }

  public final class CloudApiRequest extends PendingRequest {
    public String apiPath;
    public JSONObject payload;
    public String url;

    public CloudApiRequest(int _requestId, int _delayMillis) {
      super(_requestId, _delayMillis);
    }
  }

  public final class LocalBinder extends Binder {}

  public RefreshLambda refreshTask = new RefreshLambda(this, 3);
  public RetryLambda retryTask = new RetryLambda(this, 2);

  public final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
    @Override
    public final void onReceive(Context context, Intent intent) {
      // Only adapter state changes are acted on. Other actions delivered to this receiver are
      // ignored.
      if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(intent.getAction())) {
        handleBluetoothStateChanged();
      }
    }
  };

  public final BroadcastReceiver powerStateReceiver = new BroadcastReceiver() {
    @Override
    public final void onReceive(Context context, Intent intent) {
      // Power, screen and location receivers react to every broadcast they are registered for,
      // whatever its action.
      onPowerStateChanged();
    }
  };

  public final BroadcastReceiver screenStateReceiver = new BroadcastReceiver() {
    @Override
    public final void onReceive(Context context, Intent intent) {
      onScreenStateChanged();
    }
  };

  public final BroadcastReceiver locationStateReceiver = new BroadcastReceiver() {
    @Override
    public final void onReceive(Context context, Intent intent) {
      onLocationStateChanged();
    }
  };

  public GeofenceManager.GeofenceCallback threadWatcherListener =
      new GeofenceManager.GeofenceCallback() {
        @Override
        public void onMethodCallComplete(int organizationId, String error) {
        }

        @Override
        public void onProgress(String status) {
        }
      };

  public MqttConnectionManager.MqttListener mqttListener =
      new MqttConnectionManager.MqttListener() {
        @Override
        public void onStateChanged(MqttConnectionManager.ConnectionState newState) {
          if (newState.equals(MqttConnectionManager.ConnectionState.Connected)) {
            OpenpathLogging.d("connected to mqtt");
            try {
              // Topics come from activeUser with every ':' turned into '/', so "org:42" gives
              // "org/42/notify". onMessage builds the same strings to match topics, so the two
              // constructions must stay identical.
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

              // Configs are fetched only when an API client exists. A failed subscription skips
              // the fetch but not the resend below.
              if (apiClient != null) {
                fetchPhoneConfigs();
              }
            } catch (Exception ex) {
              OpenpathLogging.e("cannot subscribe to mqtt topics", ex);
            }
            // Every active request still in cloudRequests is resent after each connect, including
            // those left over from a lost connection. Every value in this map must be a
            // CloudApiRequest, or the cast throws.
            for (int requestId : cloudRequests.keySet()) {
              CloudApiRequest request = (CloudApiRequest) cloudRequests.get(requestId);
              if (request.active) {
                sendCloudRequest(request);
              }
            }
          } else if (newState.equals(MqttConnectionManager.ConnectionState.ConnectionLost)) {
            // On a lost connection pending cloud requests stay in the map and are resent on the
            // next connect.
            OpenpathLogging.d("disconnected from mqtt");

          }
        }

        @Override
        public void onMessage(String topic, String message) {
          OpenpathLogging.v("mqtt received message on topic: " + topic);
          String notificationTopic  =
                  activeUser.replace(":", "/") + "/notify";
          String commandTopic  =
                  activeUser.replace(':', '/') + "/mobileCommand";
          try {
            // A malformed payload or a missing "command", "data" or field throws JSONException,
            // which is logged below. The message is then dropped.
            JSONObject obj = new JSONObject(message);
            if (topic.equals(notificationTopic)) {
              if (obj.get("command").equals("notification") ||
                      obj.get("command").equals("unlock_notification")
              ) {
                OpenpathLogging.v("mqtt received unlock notification " + obj.toString());
                // The counters include notifications whose request id is unknown or already
                // answered.
                eventLogger.numberOfNotificationsReceived++;
                eventLogger.sizeOfNotificationsReceived += message.length();
                // The request id comes as a string and is parsed as a long, then cast to int to
                // match the map keys. Values outside int range wrap, so "4294967297" becomes 1.
                int requestId = (int)Long.parseLong(obj.getJSONObject("data").getString("requestId"));
                int responseStatus = obj.getJSONObject("data").getInt("responseStatus");
                // A response is handled only while its request is still pending. The entry is
                // removed here, so a late or repeated notification for the same id is ignored.
                if (cloudRequests.containsKey(requestId)) {
                  PendingRequest _req = cloudRequests.get(requestId);
                  // The timeout is cancelled before the entry is removed, so the timeout task does
                  // not also fire for a request that was answered.
                  mainHandler.removeCallbacks(_req.timeoutTask);
                  cloudRequests.remove(requestId);
                  handlePendingResponse(
                      _req,
                      "cloud",
                      responseStatus,
                      obj.getJSONObject("data").getString("responseMessage"));
                }
              }
            } else if (topic.equals(commandTopic)) {
              OpenpathLogging.v("received command: " + obj.get("command"));
              // A "sync_mobile" command starts a regular settings refresh. Other commands are only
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

  public ReaderWorkerBase stateListener =
      new ReaderWorkerBase() {
        @Override
        public void onConnectionFinished(int readerId) {
        }

        @Override
        public void onConnectionFailed(int readerId, String error) {
        }

        @Override
        public void onConnectionStopped(int readerId, String error) {
        }

        @Override
        public void onConnectionStateChange(int readerId, int newState) {
        }

        @Override
        public void onPairingFinished(int readerId) {
        }

        @Override
        public void onPairingFinished(String readerName) {

        }

        @Override
        public void onPairingProgress(
            int step, String deviceName, int maxPairingRetry, int currentPairingRetry) {
        }

        @Override
        public void onPairingProgress(String deviceName, int maxPairingRetry, int progress) {

        }
      };

  public HttpRequestManager.ForegroundServiceHost hostCallbacks = new HttpRequestManager.ForegroundServiceHost() {
    @Override
    public String getUserAgent() {
      try {
        String az = System.getProperty("http.agent");
        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        String version = pInfo.versionName + " (" + pInfo.versionCode + ')';
        // Gives "Titanium/<versionName> (<versionCode>) <http.agent>", e.g. "Titanium/2.0 (15) "
        // followed by the system agent. A missing http.agent property appends the text "null".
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
      // The context is built only when a user certificate chain exists. Without one, or if any
      // step below throws, null is returned, and callers must handle that.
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
          // The key store is opened with a null password.
          kmf.init(keyStore, null);

          // The protocol is fixed to TLS 1.2 rather than the platform default.
          sslContext = SSLContext.getInstance("TLSv1.2");
          sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());
        } catch (NoSuchAlgorithmException
            | NoSuchProviderException
            | IOException
            | CertificateException
            | KeyStoreException
            | KeyManagementException
            | NoSuchPaddingException
            | InvalidAlgorithmParameterException
            | InvalidKeyException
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
        // Two lookups go from reader to ACU to host name. SparseIntArray.get returns 0 for an
        // unknown reader, so the ACU lookup then uses key 0. A miss leaves host null, and null is
        // returned after the known host names are logged.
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
  };

  public ScanWorker.MovementCallback motionListener = new ScanWorker.MovementCallback() {
    @Override
    public void onMovementDetected() {
      sendDebugMessage("movement detected");
      lastMotionTime = System.currentTimeMillis();
      checkScanning();
      // Movement sets the background state only while the activity is not paused. Time and scan
      // checks happen either way.
      if (!activityPaused) {
        setServiceState(ServiceEvents.ServiceState.BACKGROUND);
      }
    }
  };

  public LocationUpdateLambda locationUpdateCallback =
      new LocationUpdateLambda(this, 2);

  public boolean isFetchingConfigs = false;
  public final Object stateLock = new Object();

  public ShutdownLambda shutdownTask =
      new ShutdownLambda(this, 4);

  static {
    // This runs once, when the class is loaded. addProvider appends the SpongyCastle provider
    // after the platform providers and does nothing if one with the same name is already
    // installed.
    Security.addProvider(new BouncyCastleProvider());
    instance = null;
    preferencesName = "titanium-preferences";
    foregroundChannelId = "openpath-foreground";
    // The foreground notification uses id 101, separate from id 1, which the fix-Bluetooth
    // notification uses.
    foregroundNotificationId = 101;
    notificationChannelId = "openpath";
  }

  // Asks the user, via a notification that opens the app's launch activity, to fix Bluetooth.
  private void showFixBleNotification() {
    Intent intent = new Intent();
    String packageName = getPackageName();
    intent.setClassName(packageName,
        getPackageManager().getLaunchIntentForPackage(packageName).getComponent().getClassName());
    // 536870912 is Intent.FLAG_ACTIVITY_SINGLE_TOP, so an instance of the launch activity already
    // on top receives the intent instead of a new copy.
    intent.addFlags(536870912);
    Bundle bundle = new Bundle();
    bundle.putString("notificationType", "fixBle");
    intent.putExtra("op-notification", bundle);
    // 201326592 is FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE. The extras of an existing PendingIntent
    // with request code 1 are replaced. The immutable flag is required when targeting API 31 or
    // later.
    PendingIntent activity = PendingIntent.getActivity(this, 1, intent, 201326592);
    int identifier = getResources().getIdentifier("ic_notification", "mipmap", getPackageName());
    Notification.Builder builder = new Notification.Builder(this)
        .setContentTitle(getString(R.string.op_fix_ble_notification_content_title))
        .setContentText(getString(R.string.op_fix_ble_notification_content_text))
        .setSmallIcon(identifier).setContentIntent(activity).setAutoCancel(true).setPriority(0);
    // From API 26 a notification without a channel is not shown. notificationChannelId names the
    // channel.
    if (Build.VERSION.SDK_INT >= 26) {
      builder.setChannelId(notificationChannelId);
    }
    NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
    if (notificationManager != null) {
      // Id 1 is used for both calls, so at most one fix-Bluetooth notification is shown.
      // Cancelling first posts it fresh rather than updating it silently.
      notificationManager.cancel(1);
      notificationManager.notify(1, builder.build());
    }
  }

}
