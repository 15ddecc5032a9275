package com.norvevik.mobileaccesscore;

import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.os.Vibrator;
import android.util.SparseArray;
import com.google.android.gms.location.FusedLocationProviderClient;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Foreground service that owns the reader, location, cloud, MQTT and logging helpers. The static
 * instance points at the live service from onCreate until the end of onDestroy. prefsName and both
 * channel ids are read in onCreate, so they must be set before the service is created.
 */
public class OpenpathForegroundService extends Service {
    public static OpenpathForegroundService instance;

    public static String prefsName;

    public static String foregroundChannelId;

    public static String alertChannelId;

    public ProximityTokenProvider commandRouter;

    public OpenpathLogging logger;

    public BleReaderManager readerManager;

    public ProximityMonitor telmetiaClient;

    public CloudApiClient apiClient;

    public Handler bleHandler;
    public Handler ioHandler;
    public Handler mainHandler;

    public HandlerThread alarmThread;
    public HandlerThread bleThread;
    public HandlerThread callbackThread;

    public CommandDispatcher<String> bleDebouncer;
    public CommandDispatcher<String> pendingQueue;
    public CommandDispatcher<String> commandQueue;

    public ItemStore itemStore;
    public NotificationActions accessState;

    public Runnable pendingTask;

    public OpenpathMobileAccessCore.OpenpathEventHandler eventHandler;

    public boolean locationModeReceiverRegistered = false;
    public final BroadcastReceiver locationModeReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            reportLocationStatus();
        }
    };

    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            reportSoundStatus();
        }
    };

    public final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            sendAudioDeviceStatus();
        }
    };

    public GeofenceManager.GeofenceCallback threadWatcherListener = new GeofenceManager.GeofenceCallback() {};

    public ReaderStateListener stateListener = new ReaderStateListener() {};

    public GeofenceManager geofenceManager;

    public boolean running = false;

    public LocalBinder binder = new LocalBinder();

    /**
     * Fallbacks for "connect-rssi" and "disconnect-rssi" when the global file has no value to
     * migrate.
     */
    public int rssiThreshold = -80;
    public int disconnectRssi = -95;

    public String activeUser = null;
    public String userAgent;
    public SparseArray<String> readerNames = new SparseArray<>();
    public SparseArray<String> entryNames = new SparseArray<>();
    public SparseArray<ArrayList<Integer>> entryToIds = new SparseArray<>();
    public String lastEntryMapping = "";
    public ArrayList<OpenpathItem> items = new ArrayList<>();
    public ArrayList<OpenpathOrderingItem> orderingItems = new ArrayList<>();
    public boolean activityPaused = false;
    public KpiTracker eventLogger;
    public ScanWorker motionDetector;
    public LocationService eventSender;
    public PowerState powerState;
    public boolean cloudWatchEnabled = false;

    public boolean bleScanning = false;
    public boolean bleConnected = false;

    public CredentialStore certificateStore;

    public boolean serviceStopping = false;
    public MqttConnectionManager mqttClient;

    public String pendingAction = null;

    public boolean batteryLow = false;

    public HashMap<Integer, PendingRequest> wifiRequests = new HashMap<>();
    public HashMap<Integer, PendingRequest> cloudRequests = new HashMap<>();

    public DeviceStatusChecker audioMonitor;

    public boolean autoOrgSwitchEnabled = false;

    public boolean alwaysScan = false;

    public UdpServer connectionMonitor;

    public AudioFocusHandler audioFocusHandler;

    // Runs a few seconds after the latest wifi check.
    public Runnable mqttCallback = this::applyWifiState;

    public Runnable serviceCheckTask = this::checkServiceState;

    public Runnable unlockNotificationTask = this::sendNearbyUnlockNotifications;

    /**
     * Sets batteryLow and pendingAction from the active network: true and the SSID on wifi, false
     * and null otherwise. On wifi with an empty SSID, batteryLow is still true but pendingAction
     * stays null. If either system manager is null, both fields keep their previous values, but
     * the delayed apply is still rescheduled.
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

        // Cancelling before posting debounces: checks at 0 s and 2 s give one applyWifiState at 5
        // s, not two.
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

        // Set here and again in onStartCommand, so the static reference is available before the
        // first start command arrives.
        instance = this;

        System.currentTimeMillis();

        KpiTracker eventLogger = new KpiTracker(this);
        this.eventLogger = eventLogger;

        // KPI work runs on its own background thread. Both KPI tasks first fire 7,200,000 ms (2 h)
        // after creation, and their start times are taken now to match.
        eventLogger.handlerThread = new HandlerThread("kpi", Process.THREAD_PRIORITY_BACKGROUND);
        eventLogger.handlerThread.start();
        eventLogger.handler = new Handler(eventLogger.handlerThread.getLooper());
        eventLogger.handler.removeCallbacks(eventLogger.networkKpiTask);
        eventLogger.handler.postDelayed(eventLogger.networkKpiTask, 7200000L);
        eventLogger.handler.postDelayed(eventLogger.usageKpiTask, 7200000L);
        eventLogger.networkKpiStartTime = System.currentTimeMillis();
        eventLogger.usageKpiStartTime = System.currentTimeMillis();

        this.eventLogger.incrementReadWriteUserDataCount();

        // The app name only feeds the alert channel's title here. It falls back to the default
        // when the key is absent.
        var appName = getSharedPreferences(prefsName, MODE_PRIVATE).getString("app-name", "Openpath");

        this.bleThread = new HandlerThread("service", Process.THREAD_PRIORITY_BACKGROUND);
        this.bleThread.start();
        this.callbackThread = new HandlerThread("network", Process.THREAD_PRIORITY_BACKGROUND);
        this.callbackThread.start();
        this.alarmThread = new HandlerThread("wifi", Process.THREAD_PRIORITY_BACKGROUND);
        this.alarmThread.start();

        // Handler names do not match thread names: mainHandler runs on "service", bleHandler on
        // "network" and ioHandler on "wifi". onDestroy clears each handler before quitting its
        // thread.
        this.mainHandler = new Handler(this.bleThread.getLooper());
        this.bleHandler = new Handler(this.callbackThread.getLooper());
        this.ioHandler = new Handler(this.alarmThread.getLooper());

        Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);

        this.userAgent = deviceHelper.buildUserAgent();

        // NotificationChannel exists only from API 26. The foreground channel is created at
        // minimum importance so its notification stays unobtrusive, and only the alert channel
        // gets the last flag set.
        if (Build.VERSION.SDK_INT >= 26) {
            this.createNotificationChannel(NotificationManager.IMPORTANCE_MIN, foregroundChannelId, "Foreground Service Notification", "Foreground Service Notification",false);
            this.createNotificationChannel(NotificationManager.IMPORTANCE_DEFAULT, alertChannelId, (appName + " Notifications"), (appName + " Notifications"), true);
        }

        // The first two dispatchers ignore the value they receive. Only commandQueue passes its
        // value on, as the user id for loadUser.
        this.bleDebouncer = new CommandDispatcher<>(value -> checkServiceState());
        this.pendingQueue = new CommandDispatcher<>(value -> sendNearbyUnlockNotifications());
        this.commandQueue = new CommandDispatcher<>(this::loadUser);

        OpenpathLogging.v("onCreate is called in foreground service");
    }

    @Override
    public void onDestroy() {
        OpenpathLogging.v("service destroy");

        // Cleared first so a user is no longer active while the helpers below are torn down.
        this.activeUser = null;

        if (this.audioMonitor != null) {
            this.audioMonitor = null;
        }

        BleReaderManager readerManager = this.readerManager;
        if (readerManager != null) {
            readerManager.stopScan2();
        }

        // Each registration flag guards its unregisterReceiver call, because unregistering a
        // receiver that is not registered throws IllegalArgumentException. cloudWatchEnabled
        // tracks bluetoothStateReceiver, bleScanning tracks refreshReceiver and bleConnected
        // tracks headsetReceiver.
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

        ScanWorker scanWorker = this.motionDetector;
        if (scanWorker != null) {
            scanWorker.stop();

            Handler scanHandler = scanWorker.handler;
            if (scanHandler != null) {
                scanHandler.removeCallbacksAndMessages(null);
                scanWorker.handlerThread.quit();
            }
        }

        GeofenceManager geofenceManager = this.geofenceManager;
        if (geofenceManager != null) {
            geofenceManager.running = false;

            Thread workerThread = geofenceManager.workerThread;
            if (workerThread != null) {
                workerThread.interrupt();
            }
        }

        MqttConnectionManager mqttConnectionManager = this.mqttClient;
        if (mqttConnectionManager != null) {
            mqttConnectionManager.stop();
        }

        KpiTracker kpiTracker = this.eventLogger;
        if (kpiTracker != null) {
            kpiTracker.handler.removeCallbacksAndMessages(null);
            kpiTracker.handlerThread.quit();
        }

        OpenpathLogging openpathLogging = this.logger;
        if (openpathLogging != null) {
            openpathLogging.running = false;
            openpathLogging.workerThread.interrupt();
            openpathLogging.handler.removeCallbacksAndMessages(null);
            openpathLogging.handlerThread.quit();
            OpenpathLogging.instance = null;
        }

        ProximityTokenProvider tokenProvider = this.commandRouter;
        if (tokenProvider != null) {
            boolean quitSafely;
            // The handler and thread are removed and nulled under the provider's own lock, so a
            // holder of that lock sees both set or both null. quitSafely lets a message already
            // running finish, and interrupt wakes the thread if it is blocked.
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
            // Location updates are removed before the looper that delivers them is quit.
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

        if (this.powerState != null) {
            this.powerState = null;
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
            // The maps are cleared but kept. accessState itself is dropped afterwards, so later
            // unlock sends find null and do nothing.
            synchronized (actions.lock) {
                HashMap<String, NearbyItem> nearbyItems = actions.nearbyItems;
                if (nearbyItems != null) {
                    nearbyItems.clear();
                }

                HashMap<Integer, String> unlockRequests = actions.unlockRequests;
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

        // Pending callbacks are removed before each looper thread quits, so no queued wifi, BLE or
        // unlock work runs after teardown.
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

        // The dispatchers are shut down last, after every handler they could post to has stopped.
        if (this.bleDebouncer != null) {
            this.bleDebouncer.shutdown();
        }
        if (this.pendingQueue != null) {
            this.pendingQueue.shutdown();
        }
        if (this.commandQueue != null) {
            this.commandQueue.shutdown();
        }

        // Cleared only after every helper above has been torn down.
        instance = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OpenpathLogging.v("service on start");

        // eventLogger is always created in onCreate, so it is non-null here.
        this.eventLogger.alarmEventCount++;

        OpenpathLogging.v("initialized " + this.running);

        instance = this;

        // Initialization runs once per service instance, and every later start command skips it.
        // Each helper is created only when null, so a part created earlier is reused.
        if (!this.running) {
            if (this.logger == null) {
                this.logger = new OpenpathLogging(this);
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
                this.readerManager = new BleReaderManager(this, this.stateListener, deviceHelper, audioMonitor, this.connectionMonitor);
            }

            if (this.motionDetector == null) {
                this.motionDetector = new ScanWorker(this, scanWorkerListener);
            }

            if (this.geofenceManager == null) {
                this.geofenceManager = new GeofenceManager(this, mainHandler, threadWatcherListener);
            }

            if (this.commandRouter == null) {
                this.commandRouter = new ProximityTokenProvider();
            }

            if (this.eventSender == null) {
                this.eventSender = new LocationService();
            }

            if (this.powerState == null) {
                this.powerState = new PowerState();
            }

            if (this.telmetiaClient == null && !FeatureFlag.TELMETIA.isEnabled()) {
                this.telmetiaClient = new ProximityMonitor();
            }

            if (this.apiClient == null) {
                this.apiClient = new CloudApiClient();
            }

            if (this.itemStore == null) {
                this.itemStore = new ItemStore();
            }

            if (this.accessState == null) {
                this.accessState = new NotificationActions();
            }

            if (FeatureFlag.AUDIO_FOCUS_LISTENER.isEnabled() && this.audioFocusHandler == null) {
                this.audioFocusHandler = new AudioFocusHandler();
            }

            // Each receiver is unregistered before it is registered again, so it never holds two
            // registrations. The flag records the new registration for onDestroy.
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

            BroadcastReceiver networkReceiver = new OpenpathBroadcastReceiver();

            this.registerReceiver(networkReceiver, intentFilter);

            // This receiver is registered only on API 28 and above, so bleScanning stays false
            // below that and onDestroy skips its unregistration.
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
            // Runs once. The done flag is written even when there is no userOpal, so an install
            // without a stored user does not retry the migration on every start.
            if (!mirgated) {
                boolean stopWithTask;
                String userOpal;

                OpenpathLogging.d("migrating to user specific shared preferences");

                SharedPreferences globalPrefs = this.getSharedPreferences(prefsName, MODE_PRIVATE);
                if (globalPrefs.contains("userOpal")) {
                    userOpal = globalPrefs.getString("userOpal", "");
                    // With an empty userOpal nothing is copied or cleared, but the migration is
                    // still marked done.
                    if (!userOpal.isEmpty()) {
                        // The per-user file is named prefsName, "-" and the user id; for example
                        // "prefs" and "u1" give "prefs-u1".
                        SharedPreferences userPrefs = this.getSharedPreferences((prefsName + "-" + userOpal), MODE_PRIVATE);

                        SharedPreferences.Editor userPrefsEditor = userPrefs.edit();

                        userPrefsEditor.putString("userOpal", userOpal);
                        userPrefsEditor.putString("env", globalPrefs.getString("env", ""));
                        userPrefsEditor.putString("heliumEndpoint", globalPrefs.getString("heliumEndpoint", ""));
                        userPrefsEditor.putInt("credentialId", globalPrefs.getInt("credentialId", 0));
                        userPrefsEditor.putInt("mobileId", globalPrefs.getInt("mobileId", 0));
                        userPrefsEditor.putLong("userAwsCredentialsRefreshTime", globalPrefs.getLong("userAwsCredentialsRefreshTime", 0));
                        userPrefsEditor.putLong("userAwsCredentialsValidTime", globalPrefs.getLong("userAwsCredentialsValidTime", 0));
                        userPrefsEditor.putString("awsAtsEndpoint", globalPrefs.getString("awsAtsEndpoint", ""));
                        userPrefsEditor.putString("readerIds", globalPrefs.getString("readerIds", ""));

                        userPrefsEditor.putBoolean("alwaysScan",globalPrefs.getBoolean("alwasScan", false));

                        userPrefsEditor.putInt("connect-rssi", globalPrefs.getInt("connect-rssi", this.rssiThreshold));
                        userPrefsEditor.putInt("disconnect-rssi", globalPrefs.getInt("disconnect-rssi", this.disconnectRssi));

                        // Only per-entry and per-reader notification booleans and token-sent
                        // floats are copied from the dynamic keys. Every other key is lost when
                        // the global file is cleared below.
                        for (String key : globalPrefs.getAll().keySet()) {
                            if (key.startsWith("entry-notification-") || key.startsWith("reader-notification-")) {
                                userPrefsEditor.putBoolean(key, globalPrefs.getBoolean(key, false));
                            } else if (key.startsWith("token-sent-")) {
                                userPrefsEditor.putFloat(key, globalPrefs.getFloat(key, 0));
                            }
                        }

                        // The per-user write is queued before the global clear, so the copied
                        // values are taken before anything is removed.
                        userPrefsEditor.apply();

                        String appName = globalPrefs.getString("app-name", "");
                        stopWithTask = globalPrefs.getBoolean("stop-with-task", false);

                        // After the clear, the global file keeps only the app name and the
                        // stop-with-task flag, and it records the migrated user as both the active
                        // user and the only known user.
                        globalPrefs.edit().clear().putString("app-name", appName).putBoolean("stop-with-task", stopWithTask).putString("activeUserOpal", userOpal).putString("userOpals", userOpal).apply();
                    }
                }

                globalPrefs.edit().putBoolean("general-user-specific-storage-mirgated", true).apply();
            }

            var prefs = this.getSharedPreferences(prefsName, MODE_PRIVATE);

            this.autoOrgSwitchEnabled = prefs.getBoolean("autoOrgSwitchEnabled", false);

            String user = prefs.getString("activeUserOpal", "");
            // An empty active user id means no user is loaded at start.
            if (!user.equals("")) {
                this.loadUser(user);
            }

            this.eventLogger.appStartCount++;

            this.running = true;
        }

        // START_REDELIVER_INTENT asks the system to restart the service after a kill and deliver
        // the last intent again. When the service should stop with the task, START_NOT_STICKY lets
        // it stay down.
        if (!this.isStopWithTask()) {
            OpenpathLogging.v("service starting sticky");
            return START_REDELIVER_INTENT;
        }

        OpenpathLogging.v("service starting not sticky");
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        OpenpathLogging.v("service task removed " + hasUserId() + " " + isStopWithTask());

        onAppPaused();

        NotificationActions actions = this.accessState;
        if (actions != null) {
            // Unlock batches are held back until initialized is set again.
            actions.initialized = false;
        }

        // The service keeps running after the task is swiped away only while a user id exists and
        // stop-with-task is off.
        if (!this.hasUserId() || this.isStopWithTask()) {
            OpenpathLogging.v("stopping service");

            this.serviceStopping = false;

            // true also removes the foreground notification.
            this.stopForeground(true);

            cancelUnlockAlarm();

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

        // The default returns false, so onRebind is not called on a later bind.
        return super.onUnbind(intent);
    }

    /**
     * Sends every queued unlock request to the event handler once, tagged "batch", then empties
     * the queue. Nothing happens without an event handler, without accessState, or before
     * initialized is set. Exceptions are logged and not rethrown.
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
                            // The map is created lazily under the lock, because onDestroy and
                            // other holders of the lock may find it null.
                            if (actions.unlockRequests == null) {
                                actions.unlockRequests = new HashMap<>();
                            }
                            unlockRequests = actions.unlockRequests;
                        }

                        for (Integer id : unlockRequests.keySet()) {
                            eventLogger.incrementJavascriptEventCount();
                            eventHandler.onItemUnlockRequest(unlockRequests.get(id), id, "batch");
                        }

                        NotificationActions currentActions = this.accessState;
                        synchronized (currentActions.lock) {
                            HashMap<Integer, String> sentRequests = currentActions.unlockRequests;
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
     * Only one background transition is pending at a time: any earlier one is cancelled first.
     * When activityPaused is false, the call just cancels it.
     */
    public final void onAppPaused() {
        OpenpathLogging.v("activity paused " + activityPaused);

        if (this.pendingTask != null) {
            this.mainHandler.removeCallbacks(this.pendingTask);
        }

        if (activityPaused) {
            Runnable runnable = this::enterBackgroundMode;

            pendingTask = runnable;

            // enterBackgroundMode runs 250 ms later on the "service" thread, unless another call
            // to this method cancels it before then.
            this.mainHandler.postDelayed(runnable, 250);
        }
    }
}
