/*
 * Keeps the signed-in user's access state in an Android Service and reports device status changes
 * to a registered event handler. It holds reader-to-ACU and reader-to-entry maps, plus per-reader
 * config and token JSON loaded from the credential store, and it owns handlers for Bluetooth,
 * Wi-Fi and IO work. The status reporters read system services (Bluetooth, connectivity, location,
 * audio), build a snapshot object and pass it to the event handler, adding one to the KPI counter
 * for each dispatch. User removal deletes stored tokens, geofences and preferences and rewrites
 * the comma-separated "userOpals" list. MQTT connection and BLE scanning each run only when there
 * is an active user and their flag and permission checks pass.
 */
package com.norvevik.mobileaccesscore;
import android.Manifest;
import android.app.KeyguardManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.SparseArray;
import android.util.SparseIntArray;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

import tvi.webrtc.SurfaceTextureHelper$$ExternalSyntheticLambda5;

public class OpenpathForegroundService extends Service {
    /**
     * Base name of the shared preferences file; each user also gets a file named prefsName + "-" +
     * user id, which clearUserData wipes.
     */
    public static String prefsName;
    public DeviceStatusChecker deviceChecker;
    public HandlerThread bleHandlerThread;
    public HandlerThread wifiHandlerThread;
    public HandlerThread ioHandlerThread;
    public Handler bleHandler;
    public Handler wifiHandler;
    public Handler ioHandler;
    public Runnable pendingTask;
    public OpenpathMobileAccessCore.OpenpathEventHandler eventHandler;
    public OpenpathMobileAccessCore.OpenpathSdkEventHandler sdkEventHandler;
    public CredentialStore telmetiaCredentialStore;
    public MqttConnectionManager brokerClient;
    public BleReaderManager readerManager;
    public GeofenceManager geofenceManager;
    public MotionDetectorScanner motionDetector;
    public KpiTracker eventReporter;
    public boolean foregroundServiceRunning = false;
    public LocalBinder binder = new LocalBinder();
    /**
     * Signal-strength thresholds; the disconnect level is 15 below the default, so a reader must
     * fade further before it counts as lost than it needs to be heard at first.
     */
    public int defaultRssi = -80;
    public int disconnectRssi = -95;
    /**
     * Null means no user is loaded; connectMqttIfNeeded and checkScanning both do nothing useful
     * until this is set.
     */
    public String activeUser = null;
    public boolean bluetoothConnected = false;
    /**
     * Reader id to ACU id; findKeysByValue searches it by value, and findKeyForId passes the
     * mapped ACU id to isEntryAllowed.
     */
    public SparseIntArray acuIdByReaderId = new SparseIntArray();
    /**
     * Reader id to the entry ids that reader serves; findBestName and findKeyForId scan every
     * reader's list to find the readers for an entry.
     */
    public SparseArray<ArrayList<Integer>> readerEntryIds = new SparseArray<>();
    public SparseIntArray idToPriority = new SparseIntArray();
    public SparseArray<String> accessRestrictions = new SparseArray<>();
    public ArrayList<Integer> pendingIds = new ArrayList<>();
    public SparseArray<ArrayList<Integer>> readerGroups = new SparseArray<>();
    public SparseArray<ArrayList<Integer>> entryToIds = new SparseArray<>();
    public ArrayList<OpenpathItem> items = new ArrayList<>();
    public boolean initialized = false;
    /**
     * Keyed by the same int that getDefaultEntryStates receives; loadUserData replaces this map
     * and acuTokens with new empty arrays before refilling them.
     */
    public SparseArray<JSONObject> acuConfigs = new SparseArray<>();
    public SparseArray<JSONObject> acuTokens = new SparseArray<>();
    /**
     * Together with awsRefreshTime this sets credential expiry: credentials stay valid only while
     * now minus the refresh time is below this span, and a refresh time of 0 means never
     * refreshed.
     */
    public long awsValidTime = 0L;
    public long awsRefreshTime = 0L;
    /**
     * connectMqttIfNeeded skips connecting while a sync is pending, unless bleFixPending is also
     * set.
     */
    public boolean hasPendingSync = false;
    public boolean bleFixPending = false;
    /**
     * These flags, with the motion detector, decide in checkScanning whether BLE scanning should
     * run.
     */
    public boolean activityPaused = false;
    public boolean autoMonitor = true;
    public boolean bleScanning2 = false;
    public HashMap<Integer, PendingRequest> wifiRequests = new HashMap<>();
    public boolean alwaysScan = false;
    /**
     * Posted on bleHandler by loadUserData 500 ms after user data loads; it is removed first so
     * that only one run is ever queued.
     */
    public BleReaderManager$$ExternalSyntheticLambda1 bleScannerWatchdog = new BleReaderManager$$ExternalSyntheticLambda1(this, 3);
    public ReaderCallback readerCallback = new BleReaderCallback() {};
    public BleReaderManager$$ExternalSyntheticLambda4 scheduledTask = new BleReaderManager$$ExternalSyntheticLambda4(this, 4);

    /**
     * Steps run in order, and nothing done before a thrown checked exception is undone; the method
     * returns false only for those crypto, keystore or IO failures.
     */
    public final boolean clearUserData(String userOpal) {
        OpenpathLogging.v("clearUserData " + userOpal);
        try {
            telmetiaCredentialStore.deleteUserToken(userOpal);
            geofenceManager.clearGeofences(userOpal);
            AccessPreferences.setTelmetiaEnrolled(getApplicationContext(), prefsName, userOpal);
            eventReporter.incrementReadWriteUserDataCount();
            // Clears the whole per-user preferences file; apply writes it asynchronously.
            getSharedPreferences(prefsName + "-" + userOpal, Context.MODE_PRIVATE).edit().clear().apply();
            SharedPreferences set = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // The list keeps a trailing comma, so empty pieces are skipped; for example, removing
            // "a" from "a,b," gives "b,".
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
            // In-memory loaded data is dropped only when the removed user is the one currently
            // active, while the stored active id is checked on its own below.
            if (userOpal.equals(activeUser)) {
                clearUserLoadedData();
                activeUser = null;
            }
            if (userOpal.equals(set.getString("activeUserOpal", ""))) {
                set.edit().putString("activeUserOpal", "").apply();
            }
            return true;
        } catch (NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | UnrecoverableKeyException | BadPaddingException | NoSuchProviderException | IllegalBlockSizeException | CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
            OpenpathLogging.e("error removing user api token ", e);
            return false;
        }
    }

    /**
     * All work is wrapped so that a failing status check is only logged and never reaches the
     * caller.
     */
    public final void reportBluetoothStatus() {
        try {
            boolean isBluetoothOn;
            try {
                // Devices without Bluetooth return a null adapter, which is reported as off.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                isBluetoothOn = adapter != null && adapter.isEnabled();
            } catch (Exception e) {
                OpenpathLogging.e("cannot check if Bluetooth enabled", e);
                isBluetoothOn = false;
            }
            BleScanner scanner = readerManager.scanner;
            // True only when a scanner exists, its adapterWasOff flag is set and the adapter is
            // still off right now.
            boolean isBluetoothRestarting = scanner != null && scanner.adapterWasOff && !isBluetoothOn;
            OpenpathLogging.v("checking Bluetooth permission");
            boolean hasBluetoothPermissions;
            // Below Android 12 the permission is reported as false and the setting as
            // "android_unavailable"; from Android 12 on, both follow the BLUETOOTH_SCAN grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                hasBluetoothPermissions = deviceChecker.isPermissionGranted(getApplicationContext(), Manifest.permission.BLUETOOTH_SCAN);
            } else {
                hasBluetoothPermissions = false;
            }
            OpenpathLogging.v("checking Bluetooth permission setting");
            String bluetoothPermissionSetting;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (deviceChecker.isPermissionGranted(getApplicationContext(), Manifest.permission.BLUETOOTH_SCAN)) {
                    bluetoothPermissionSetting = "android_allowed";
                } else {
                    bluetoothPermissionSetting = "android_notAllowed";
                }
            } else {
                bluetoothPermissionSetting = "android_unavailable";
            }
            OpenpathLogging.v(String.format("isBluetoothOn: %s, isBluetoothRestarting: %s, hasBluetoothPermissions: %s, bluetoothPermissionSetting: %s", isBluetoothOn, isBluetoothRestarting, hasBluetoothPermissions, bluetoothPermissionSetting));
            // With Bluetooth off no reader can be heard, so every known reader is marked out of
            // range under the manager's lock, which keeps readersById from being changed during
            // the loop.
            if (!isBluetoothOn) {
                BleReaderManager manager = readerManager;
                synchronized (manager.lock) {
                    for (BleReader reader : manager.readersById.values()) {
                        reader.setInRange(false);
                    }
                }
            }
            // The KPI counter grows only when an event is really sent to a handler.
            if (eventHandler != null) {
                eventReporter.incrementJavascriptEventCount();
                eventHandler.onBluetoothStatusChanged(new OpenpathBluetoothStatus(isBluetoothOn, isBluetoothRestarting, hasBluetoothPermissions, bluetoothPermissionSetting));
            }
        } catch (Exception e) {
            OpenpathLogging.e("got error broadcasting Bluetooth status", e);
        }
    }

    /**
     * A null userOpal unprovisions every stored user. Remote unprovisioning runs only when the
     * feature flag is on and the reason is a user-initiated logout, and a remote failure returns
     * before any local data is cleared.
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
                eventReporter.incrementJavascriptEventCount();
                eventHandler.onUnprovisionResponse(new OpenpathUnprovisionResponse(userOpal, reasonCode, LogoutReason.getDescription(reasonCode)));
            } else {
                // Users are handled in list order, and the first failure returns at once, so later
                // users, the stored list and the credential store stay as they were; each user
                // that succeeds gets its own response event.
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
                    eventReporter.incrementJavascriptEventCount();
                    eventHandler.onUnprovisionResponse(new OpenpathUnprovisionResponse(id, reasonCode, LogoutReason.getDescription(reasonCode)));
                }
                // Only after every user succeeds are the list and the active id blanked and the
                // whole credential store cleared; a failure in clearAll is logged and no error
                // response is sent.
                set.edit().putString("userOpals", "").putString("activeUserOpal", "").apply();
                try {
                    telmetiaCredentialStore.clearAll();
                } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
                    OpenpathLogging.e("failed to clear app data", e);
                }
            }
        } catch (Exception e) {
            // Any other exception becomes a general unprovision error that carries the cause.
            OpenpathLogging.e("failed to unprovision userOpal " + userOpal + " reasonCode " + reasonCode, e);
            OpenpathError error = ErrorCode.UNPROVISION_MOBILE_GENERAL_ERROR.toError(getApplicationContext(), e);
            eventHandler.onUnprovisionResponse(new OpenpathUnprovisionResponse(error));
        }
    }

    public final void reportInternetStatus() {
        ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (connectionManager != null) {
            netInfo = connectionManager.getActiveNetworkInfo();
        }
        // A network that is still connecting counts as connected; no ConnectivityManager or no
        // active network gives false.
        boolean connected = netInfo != null && netInfo.isConnectedOrConnecting();
        OpenpathLogging.v("isInternetConnected " + connected);
        if (eventHandler != null) {
            eventReporter.incrementJavascriptEventCount();
            eventHandler.onInternetStatusChanged(connected);
        }
    }

    public final void reportLocationStatus() {
        try {
            boolean isLocationOn = false;
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                // Location counts as on only when the GPS provider is enabled; other providers are
                // not checked.
                isLocationOn = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
            // Foreground permission holds if coarse, fine or background location is granted, so a
            // background grant alone also counts.
            boolean hasForegroundLocationPermission = deviceChecker.isPermissionGranted(getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) || deviceChecker.isPermissionGranted(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) || hasBackgroundLocationPermission();
            boolean hasLocationPermission = hasForegroundLocationPermission;
            boolean hasBackgroundLocationPermission = hasBackgroundLocationPermission();
            boolean isPreciseLocationOn = deviceChecker.isPermissionGranted(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            // For example, any location grant plus background gives "android_location_on", a grant
            // without background gives "android_location_onWhenInUse", and no grant gives
            // "android_location_off".
            String locationPermissionSetting = hasLocationPermission ? (hasBackgroundLocationPermission ? "android_location_on" : "android_location_onWhenInUse") : "android_location_off";
            OpenpathLogging.v("isLocationOn " + isLocationOn + " hasLocationPermission " + hasLocationPermission + " hasBackgroundLocationPermission " + hasBackgroundLocationPermission + " isPreciseLocationOn " + isPreciseLocationOn + " locationPermissionSetting " + locationPermissionSetting);
            if (eventHandler != null) {
                OpenpathLocationStatus locationStatus = new OpenpathLocationStatus(locationPermissionSetting, isLocationOn, hasForegroundLocationPermission, hasBackgroundLocationPermission, isPreciseLocationOn);
                eventReporter.incrementJavascriptEventCount();
                eventHandler.onLocationStatusChanged(locationStatus);
            }
        } catch (Exception e) {
            OpenpathLogging.e("got error broadcasting location status", e);
        }
    }

    /**
     * Reads JSON shaped like {"entryId": {"12": {"defaultEntryState": s}}} into the map 12 -> s. A
     * missing config or "entryId" key gives an empty map, and a parse error stops the loop, so
     * only the entries read before it are returned.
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

    public final HashMap<String, String> getTelmetiaCredentials() {
        HashMap<String, String> credentials = new HashMap<>();
        try {
            // If loading throws, the empty map made above is returned instead.
            credentials = telmetiaCredentialStore.loadTelmetiaCredentials(activeUser);
        } catch (Exception e) {
            OpenpathLogging.e("got exception loading Telmetia credentials for user", e);
        }
        OpenpathLogging.d("loading user Telmetia credentials");
        return credentials;
    }

    public final void reportSoundStatus() {
        // Returns without doing anything while there is no checker or event handler, so no partial
        // event is built.
        if (deviceChecker == null || eventHandler == null) {
            return;
        }
        Context context = getApplicationContext();
        boolean isMicrophoneOn;
        try {
            // The microphone counts as on when it is not muted; if the audio service fails, it is
            // reported as off.
            isMicrophoneOn = !((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute();
        } catch (Exception e) {
            OpenpathLogging.e("cannot check mic status", e);
            isMicrophoneOn = false;
        }
        OpenpathLogging.v("checking record audio permission setting");
        String microphonePermissionSetting;
        if (deviceChecker.isPermissionGranted(getApplicationContext(), Manifest.permission.RECORD_AUDIO)) {
            microphonePermissionSetting = "android_authorized";
        } else {
            microphonePermissionSetting = "android_denied";
        }
        OpenpathLogging.v("isMicrophoneOn " + isMicrophoneOn + " microphonePermissionSetting " + microphonePermissionSetting);

        OpenpathSoundStatus soundStatus = new OpenpathSoundStatus(isMicrophoneOn, microphonePermissionSetting);
        eventReporter.incrementJavascriptEventCount();
        eventHandler.onSoundStatusChanged(soundStatus);
    }

    /**
     * "override" is returned as it is. Otherwise the name is an optional method prefix plus
     * "one-factor" or "two-factor".
     */
    public final String buildAuthFactorName(String methodName) {
        if(methodName !=null && methodName.equals("override")) {
            return methodName;
        }else {
            // A null method or the in-app type gives no prefix; any other method m gives "m-", so
            // m on a secure, unlocked device gives "m-two-factor".
            String modeName = methodName == null || methodName.equals(UnlockType.IN_APP.type()) ? "" : methodName + "-";
            KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            boolean isDeviceSecure;
            // Android 6 and later ask the KeyguardManager whether the device is secure; older
            // versions first check the lock-pattern setting and fall back to isKeyguardSecure.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isDeviceSecure = km != null && km.isDeviceSecure();
            } else {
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
            // Two-factor needs a secure lock that is not currently restricting input; if there is
            // no KeyguardManager, only the secure check applies.
            boolean isUnlocked = isDeviceSecure && (km == null || !km.inKeyguardRestrictedInputMode());
            return modeName + (isUnlocked ? "two" : "one") + "-factor";
        }
    }


    public final void loadUserData() {
        OpenpathLogging.v("load user saved data");
        // Cleared at the start; nothing in this method sets it back to true.
        initialized = false;
        try {
            // The maps are replaced before loading, so a store failure leaves them empty or only
            // partly filled.
            acuTokens = new SparseArray<>();
            acuConfigs = new SparseArray<>();

            HashMap<String, String> configs = telmetiaCredentialStore.loadAcuConfigs(activeUser);
            HashMap<String, String> userTokens = telmetiaCredentialStore.loadAcuTokens(activeUser);

            // Configs are applied before tokens, so each token update runs after every config is
            // already in place.
            for (String configJson : configs.values()) {
                updateAcuConfig(configJson);
            }
            for (String tokenJson : userTokens.values()) {
                updateTokens(tokenJson);
            }
            // Removing the callback before posting it means repeated loads leave one watchdog run,
            // 500 ms after the latest load.
            bleHandler.removeCallbacks(bleScannerWatchdog);
            bleHandler.postDelayed(bleScannerWatchdog, 500L);
        } catch (IOException | CertificateException | UnrecoverableKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException | NoSuchProviderException | BadPaddingException | IllegalBlockSizeException | KeyStoreException e) {
            OpenpathLogging.e("error setting acu config", e);
        }
    }

    /**
     * Takes the ACU ids from getLockdownEntries and collects each reader mapped to any of them,
     * with no duplicates. For example, readers {5->100, 6->100, 7->200} and entries [100] give [5,
     * 6].
     */
    public final ArrayList<Integer> findKeysByValue(int value) {
        ArrayList<Integer> acksets = getLockdownEntries(value);
        ArrayList<Integer> secToAcus = new ArrayList<>();
        for (Integer key : acksets) {
            for (int i = 0; i < acuIdByReaderId.size(); i++) {
                int ets = acuIdByReaderId.keyAt(i);
                // The Integer key is unboxed for the comparison, so the values are compared, not
                // the object references.
                if (acuIdByReaderId.get(ets) == key && !secToAcus.contains(ets)) {
                    secToAcus.add(ets);
                }
            }
        }
        return secToAcus;
    }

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
                // One match is enough to add a reader, so the rest of that reader's entries are
                // skipped.
                break;
            }
        }

        // Picks the reader seen most recently: a timeSinceSeen of -1 means never seen and is
        // skipped. For example, readers 3 (2000) and 4 (500) pick 4; if none was seen, getOtpCode
        // gets -1.
        int bestName = -1;
        long bestSeen = -1;
        for (int id : sameEntryReaders) {
            BleReader bleReader = readerManager.getReader(id);
            if(bleReader != null && bleReader.timeSinceSeen() != -1) {
                if (bestSeen == -1 || bleReader.timeSinceSeen() < bestSeen) {
                    bestSeen = bleReader.timeSinceSeen();
                    bestName = id;
                }
            }
        }
        return getOtpCode(bestName);
    }

    public final void connectMqttIfNeeded() {
        // A pending sync blocks connecting unless bleFixPending is set, and an existing connection
        // is never restarted here.
        if (activeUser != null && (!hasPendingSync || bleFixPending) && !brokerClient.isConnected()) {
            MqttConnectionManager client = brokerClient;
            // Does not start a second attempt while one is in progress, and connects only if one
            // was asked for before or the active user has stored credentials.
            if (!client.connecting && (client.connectRequested || telmetiaCredentialStore.hasUserCredentials(activeUser))) {
                brokerClient.connect();
            }
        }
    }

    public final boolean isCredentialsExpired() {
        try {
            ArrayList credentials = (ArrayList) telmetiaCredentialStore.getUserCredentials().get(activeUser);
            // No stored entry for the active user counts as expired; a store exception is only
            // logged and falls through to the time check below.
            if (credentials == null) {
                return true;
            }
        } catch (InvalidKeyException | InvalidAlgorithmParameterException | KeyStoreException |
                 NoSuchAlgorithmException | NoSuchProviderException | CertificateException |
                 UnrecoverableKeyException | IllegalBlockSizeException | BadPaddingException |
                 NoSuchPaddingException | IOException e) {
            OpenpathLogging.v("error getting user credentials");
        }
        // For example, refresh at 1000 and valid span 600: at 1500 the gap of 500 is below 600, so
        // not expired; at 1700 it is expired.
        return !(((System.currentTimeMillis() - awsRefreshTime) < awsValidTime) && awsRefreshTime != 0);
    }

    /**
     * Readers are checked in ascending id order, and the first reader whose list has the entry
     * decides the result: its id if isEntryAllowed agrees, otherwise -1 without checking later
     * readers.
     */
    public final int findKeyForId(int ets) {
        for (int i = 0; i < readerEntryIds.size(); i++) {
            int reader = readerEntryIds.keyAt(i);
            ArrayList<Integer> entries = readerEntryIds.get(reader);
            for (Integer integer : entries) {
                if (integer != ets) {
                    continue;
                }
                if (isEntryAllowed(acuIdByReaderId.get(reader), ets)) {
                    return reader;
                }
                return -1;
            }
        }
        return -1;
    }

    /**
     * Synchronized on the service, so it runs one at a time with other synchronized calls on this
     * instance. bleFixPending is cleared before the refresh is scheduled.
     */
    public final synchronized void checkRefreshMqttCredentials() {
        OpenpathLogging.v("check refresh mqtt credentials " + activeUser + " " + hasPendingSync + " " + awsRefreshTime);
        if (isReady() && isCredentialsExpired()) {
            bleFixPending = false;
            scheduleMqttRefresh();
        }
    }

    public final void checkScanning() {
        OpenpathLogging.v("checkScanning ble enabled " + readerManager.scanning);
        // Nothing is changed unless the manager's scanning flag is set.
        if (!readerManager.scanning) {
            return;
        }
        boolean hasBluetoothPermission = deviceChecker.checkBluetoothPermission(getApplicationContext());
        // Scanning is allowed only with Bluetooth permission, a user certificate, an active user
        // and no Bluetooth connection currently open.
        boolean canScan = hasBluetoothPermission && hasCertificate(CredentialStore.CertificateSource.USER) && activeUser != null && !bluetoothConnected;
        // && binds tighter than ||, so scanning runs if allowed and either motion or bleScanning2
        // holds with autoMonitor on, or activityPaused is set, or alwaysScan is set; for example,
        // alwaysScan alone starts it with no motion.
        boolean shouldBleScan = canScan && ((motionDetector.is_in_motion || bleScanning2) && autoMonitor || activityPaused || alwaysScan);
        StringBuilder canBle = new StringBuilder();
        canBle.append("in motion ").append(motionDetector.is_in_motion).append(" foreground ").append(activityPaused).append(" ble active ").append(bleScanning2).append(" in geofence ").append(autoMonitor).append(" can scan ").append(canScan).append(" always scan ").append(alwaysScan);
        OpenpathLogging.v(canBle.toString());
        OpenpathLogging.v("scanning " + readerManager.isScanning() + " should scan " + shouldBleScan);
        if (shouldBleScan && !readerManager.isScanning()) {
            sendDebugMessage("start scanning");
            BleReaderManager manager = readerManager;
            synchronized (manager.lock) {
                // The scanning flag is checked again under the lock before the KPI task and the
                // scan start are posted to their handlers.
                if (manager.scanning) {
                    KpiTracker tracker = manager.kpiTracker;
                    tracker.handler.post(new KpiTracker$$ExternalSyntheticLambda2(tracker, 0));
                    manager.handler.post(new BleReaderManager$$ExternalSyntheticLambda1(manager, 0));
                }
            }
        } else if (!shouldBleScan && readerManager.isScanning()) {
            sendDebugMessage("stop scanning");
            BleReaderManager manager = readerManager;
            synchronized (manager.lock) {
                if (manager.scanning) {
                    KpiTracker tracker = manager.kpiTracker;
                    tracker.handler.post(new SurfaceTextureHelper$$ExternalSyntheticLambda5(tracker, 5));
                    manager.handler.post(new BleReaderManager$$ExternalSyntheticLambda0(manager, 0));
                }
            }
            // After stopping, every known reader gets a disconnect scheduled; this loop runs
            // outside the manager's lock.
            for (BleReader reader : readerManager.readersById.values()) {
                reader.scheduleDisconnect();
            }
        }
    }

}
