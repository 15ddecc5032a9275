/*
 * Runs as an Android Service that holds one active user's mobile-access state and carries out
 * entry unlocks. Lookup tables link reader, entry and access control unit ids, and per-unit config
 * and shadow JSON back the unlock and state checks. batchUnlockEntry registers a BatchRequest,
 * then either hands entries listed in telmetiaDeviceIds to cloudUnlockEntry or builds a request
 * body with a proximity proof and passes it to queueBleRequest, sendWifiApiRequest and
 * sendCloudApiRequest. Shadow data from fetchEntryPermissionTokens goes through
 * processShadowState, is merged into acuShadows and becomes item-state events for mEventHandler.
 * The credential methods write certificates, API tokens and endpoints to CredentialStore.
 */
package com.norvevik.mobileaccesscore;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.RequiresApi;
import com.amazonaws.util.StringInputStream;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import e0.a$$ExternalSyntheticLambda39;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HttpsURLConnection;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.jcajce.provider.asymmetric.x509.CertificateFactory;

/**
 * Fields are public, and the static helpers hasUnlockableEntry and callHeliumApi take the service
 * as a parameter and reach its state through it.
 */
public class OpenpathForegroundService extends Service {

    // ========================================
    // Core managers and clients
    // ========================================
    public static String prefsName;
    public AudioMonitor audioMonitor;
    public CloudApiClient apiClient;
    /**
     * Apart from its null test in batchUnlockEntry, the shown code only calls getClass on this
     * field, so a null value makes cloudUnlockEntry throw and fall into its error path.
     */
    public ProximityMonitor telmetiaClient;
    public SessionManager sessionManager;
    /**
     * Passed as the access token to describeAcu when shadow state is fetched.
     */
    public String currentAccessToken;

    // ========================================
    // Service state and threading
    // ========================================
    public HandlerThread alarmThread;
    /**
     * scheduleTask posts on this handler without a null check, so it must be set before
     * scheduleTask runs.
     */
    public Handler mainHandler;
    public Handler ioHandler;
    public Runnable pendingRunnable;
    /**
     * Receives unlock responses, item-state updates and notification-action clicks;
     * notifyUnlockResponse logs an error when it is null, while updateItemState and
     * onNotificationAction just skip the call.
     */
    public OpenpathMobileAccessCore.OpenpathEventHandler mEventHandler;
    public CredentialStore credentialStore;
    /**
     * findFirstUnlockableId asks this registry for each reader id and treats a null result as not
     * openable.
     */
    public ReaderRegistry readerRegistry;
    /**
     * processShadowState and updateItemState increment its counters without a null check; a null
     * manager ends those methods through their catch blocks.
     */
    public KPIManager mKPIManager;
    /**
     * When null, getProximityProof returns an empty proof even if a matching location restriction
     * exists.
     */
    public ProximityVerifier proximityVerifier;
    public boolean running = false;
    public LocalBinder binder = new LocalBinder();

    // ========================================
    // User and configuration data
    // ========================================
    public String activeUser = null;
    /**
     * SparseIntArray.get returns 0 for a missing key, so an unmapped reader reads as unit id 0.
     */
    public SparseIntArray readerToAcu = new SparseIntArray();
    /**
     * SparseArray.get returns null for a missing key, which is why hasUnlockableEntry checks
     * indexOfKey before iterating.
     */
    public SparseArray<ArrayList<Integer>> readerToEntries = new SparseArray<>();
    /**
     * As with readerToAcu, an entry missing here yields unit id 0 in every lookup below.
     */
    public SparseIntArray entryToAcu = new SparseIntArray();
    /**
     * batchUnlockEntry routes an entry to cloudUnlockEntry only when this array holds a non-null
     * value for it, the feature flag is on and telmetiaClient is set.
     */
    public SparseArray<String> telmetiaDeviceIds = new SparseArray<>();
    public SparseArray<ArrayList<Integer>> entryToReaders = new SparseArray<>();
    public OpenpathUserSettings userSettings = null;
    /**
     * findItem scans this list in order and returns the first item matching both id and type.
     */
    public ArrayList<OpenpathItem> items = new ArrayList<>();
    /**
     * Each unit's config holds an "entryId" object keyed by the entry id as a string and an
     * optional "locationRestrictions" array, both read by getProximityProof and
     * getWirelessLockSerial.
     */
    public SparseArray<JSONObject> acuConfigs = new SparseArray<>();
    /**
     * processShadowState replaces each unit's value with the merge of the newest shadow and the
     * stored one, so fields missing from a later message can carry over.
     */
    public SparseArray<JSONObject> acuShadows = new SparseArray<>();
    /**
     * Keyed by request id; batchUnlockEntry overwrites any earlier request that used the same id.
     */
    public HashMap<Integer, BatchRequest> batchRequests = new HashMap<>();
    /**
     * An anonymous subclass with no overrides.
     */
    public StateListener mStateListener = new StateListenerAdapter() {};

    // ========================================
    // Synchronization and locks
    // ========================================
    public boolean configLoaded = false;
    public final Object stateLock = new Object();
    public s$$ExternalSyntheticLambda4 refreshTask = new s$$ExternalSyntheticLambda4(this, 4);

    // ========================================
    // Response data structures
    // ========================================
    public final class ApiResponse {
        public int code;
        public String body;

        public ApiResponse(int code, String body) {
            this.code = code;
            this.body = body;
        }

        public final String getBody() { return body; }
        public final int getCode() { return code; }
    }

    /**
     * Ties a request id to its auth factor (type) and to the item it targets: group is "entry" or
     * "reader" and groupId is that item's id, which isErrorNotificationEnabled reads, with -1
     * meaning no item.
     */
    public final class BatchRequest {
        public final Object lock = new Object();
        public ArrayList<PendingRequest> requests = new ArrayList<>();
        public int id;
        public String type;
        public String group;
        public int groupId;

        public BatchRequest(int id, String type, String group, int groupId) {
            this.id = id;
            this.type = type;
            this.group = group;
            this.groupId = groupId;
        }
    }

    /**
     * Builds a map from each token's "acuOpal" string to the token's full JSON text; if two tokens
     * share an acuOpal value, the later one wins. A token without "acuOpal" throws before anything
     * is submitted, so no token from that array is handed to the store. Synchronized on the
     * service, so two calls never build their maps at once.
     */
    public final synchronized void saveBatchPermissionTokens(JSONArray permissionTokens) {
        HashMap<String, String> all = new HashMap<>();
        try {
            for (int i = 0; i < permissionTokens.length(); i++) {
                JSONObject currentPermissionToken = permissionTokens.getJSONObject(i);
                all.put(currentPermissionToken.getString("acuOpal"), currentPermissionToken.toString());
            }
            CredentialStore store = credentialStore;
            String userId = activeUser;
            // Throws NullPointerException when credentialStore is null, which lands in the catch
            // below and is only logged.
            store.getClass();
            // tokens are written on a background thread
            ExecutorService executor = Executors.newSingleThreadExecutor(new CredentialStore.SingleThreadFactory());
            executor.submit(new a$$ExternalSyntheticLambda39(store, all, 1, userId));
            // shutdown lets the already submitted task finish but refuses new ones, so the worker
            // thread ends once that task is done.
            executor.shutdown();
        } catch (Exception e) {
            OpenpathLogging.e("error saving batch permissionTokens", e);
        }
    }

    /**
     * Returns TRUE only when state.reported.entries.<entryId>.schedule.waiting_first_unlock exists
     * and is false. For example, {"schedule":{"waiting_first_unlock":false}} gives TRUE, a
     * schedule without that key gives FALSE, and an entry id absent from entries makes
     * getJSONObject throw, which is logged and gives FALSE.
     */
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

    /**
     * With the feature flag off, the method returns without sending any response. Every exception
     * in the main block goes to the catch below, which reports Bluetooth-off as 2004 or a client
     * failure as 2005.
     */
    public final void cloudUnlockEntry(int entryId, int id, int subId) {
        try {
            if (!FeatureFlag.TELMETIA.isEnabled()) {
                OpenpathLogging.d("Telmetia is not enabled");
                return;
            }
            // Throws when activeUser is null, has fewer than seven colon-separated parts or the
            // seventh part is not an integer; the value is discarded, so the line only acts as a
            // check that sends control to the error path.
            Integer.valueOf(activeUser.split(":")[6]);
            // Failures here, such as no config for the unit (a null from acuConfigs.get) or a
            // missing entry key, are logged but do not stop the unlock path; the looked-up object
            // is discarded.
            try {
                int acuId = entryToAcu.get(entryId);
                acuConfigs.get(acuId)
                        .getJSONObject("entryId")
                        .getJSONObject(String.valueOf(entryId));
            }
            catch (Exception e) {
                OpenpathLogging.e("error getting entry object", e);
            }

            // Throws NullPointerException when telmetiaClient is null, which sends control to the
            // catch and its 2004/2005 handling.
            telmetiaClient.getClass();
            // The proof is discarded; getProximityProof catches its own errors, so this call
            // cannot reach the outer catch.
            getProximityProof(entryToAcu.get(entryId), entryId);
            credentialStore.getOtpSecret(activeUser);
        }
        catch (Exception e) {
            // The Bluetooth check runs only when audioMonitor is set; with it null, control goes
            // straight to the 2005 check.
            OpenpathLogging.e("got error for cloud unlock", e);

            // couldn't access device, so check if it is because bluetooth is off
            if (audioMonitor != null) {
                boolean isEnabled;
                try {
                    // getDefaultAdapter returns null on devices without Bluetooth, which is
                    // treated the same as Bluetooth being off.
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
                    // Returning here means a 2004 response is never followed by a 2005 response
                    // for the same request.
                    return;
                }
            }

            // Error 2005 is reported only when the Telmetia client access throws, for example when
            // telmetiaClient is null. With the flag off, no response is sent here.
            try {
                // The flag is read again because it can change between the first check and this
                // error path.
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

    /**
     * Requires API 26; getSystemService can return null, in which case no channel is created and
     * nothing is reported.
     */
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

    /**
     * Returns true as soon as any entry linked to the reader passes canUnlockEntry with the
     * reader's unit id; a reader with no entry list or an empty list returns false. An unmapped
     * reader is checked against unit id 0.
     */
    public static boolean hasUnlockableEntry(OpenpathForegroundService service, int readerId) {
        int acuId = service.readerToAcu.get(readerId);
        if (service.readerToEntries.indexOfKey(readerId) >= 0) {
            for (Integer entryId : service.readerToEntries.get(readerId)) {
                if (service.canUnlockEntry(acuId, entryId.intValue())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Each call posts its own SyncMobileTask with a 500 ms delay; calls made close together are
     * not merged into one.
     */
    public final void scheduleTask(SettingsRefreshMode refreshMode) {
        mainHandler.postDelayed(new SyncMobileTask(refreshMode), 500L);
    }

    /**
     * A missing or empty "cameras" array yields an empty list. Each element is turned into text
     * and parsed with OpenpathCamera.fromJson; if one fails, the loop stops and the cameras parsed
     * before it are still returned.
     */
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

    /**
     * Reads "method", and optionally "apiToken" and "body", from options and returns the status
     * code with the response text. Status codes of 400 and above do not throw here, so callers
     * must check getCode before trusting the body.
     */
    public static ApiResponse callHeliumApi(OpenpathForegroundService service, String baseUrl, String path, HashMap<String, String> options) {
        try {
            String url = baseUrl + path;
            OpenpathLogging.v("calling helium api " + url);
            // The request goes through Firebase Performance instrumentation, and the cast requires
            // the URL to be https.
            HttpsURLConnection connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(new URL(url)
                    .openConnection());
            connection.setRequestMethod(options.get("method"));
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            // Sends the device locale as a language tag, such as "en-US".
            connection.setRequestProperty("Accept-Language", Locale.getDefault().toLanguageTag());
            if (options.containsKey("apiToken")) {
                connection.setRequestProperty("Authorization", options.get("apiToken"));
            }
            // Both the connect and read limits are 30000 ms, so one call can block for up to about
            // a minute.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Writing through getOutputStream opens the connection itself, so connect is called
            // only when there is no body; getBytes uses the platform default charset.
            if (options.containsKey("body")) {
                OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
                outputStream.write(options.get("body").getBytes());
                outputStream.flush();
                outputStream.close();
            } else {
                connection.connect();
            }
            int responseCode = connection.getResponseCode();
            // For codes of 400 and above the error stream is read, so for example a 404 body
            // reaches the caller instead of causing an exception.
            InputStream inputStream = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            // getErrorStream can return null when the server sends no body; the response then
            // carries an empty string.
            if (inputStream == null) {
                return service.new ApiResponse(responseCode, "");
            }
            // readLine drops line terminators, so a multi-line body is returned as one line with
            // its lines joined directly; JSON text still parses.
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
            return service.new ApiResponse(responseCode, builder.toString());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the entry's wirelessLock.serialNumber, or "" when the entry has no wirelessLock; a
     * missing entry, a missing serialNumber or a null config is logged and also returns "".
     */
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

    /**
     * Turns each entry's camera id list into one string with DataConversions.joinList and compares
     * every pair of strings. An empty outer list returns false, a single list returns true, and
     * any exception is logged and returns false.
     */
    public static boolean allCameraIdsMatch(ArrayList<ArrayList<String>> camerasForEntries) {
        try {
            boolean cameraMatch = true;

            ArrayList<String> all = new ArrayList<>();

            for (ArrayList<String> cameraIds : camerasForEntries) {
                all.add(DataConversions.joinList(cameraIds));
            }

            if (all.size() == 0) {
                return false;
            }

            for (int i = 0; i < all.size(); i += 1) {
                for (int j = i + 1; j < all.size(); j += 1) {
                    if (!all.get(i).equals(all.get(j))) {
                        cameraMatch = false;
                        // break leaves only the inner loop; the outer loop goes on, but
                        // cameraMatch can never become true again.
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
        // Returns "" when the unit has no config (the null dereference is caught), no
        // "locationRestrictions" array, no matching restriction id or no verifier. Example: with
        // effectiveLocationRestrictionId 7 and restrictions [{"id":3},{"id":7,"scaleFactor":1.5}],
        // the loop stops at index 1 and calls buildVerificationToken(1.5).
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
                    ProximityVerifier verifier = proximityVerifier;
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

    /**
     * Returns null when nothing matches, including when items is empty.
     */
    public final OpenpathItem findItem(int id, String type) {
        for (OpenpathItem item : items) {
            if (item.id == id && item.type.equals(type)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Produces {"data":{"requestId":...,<data keys>}}; a "requestId" key inside data overwrites
     * the masked value. batchUnlockEntry passes the request id, not a reader id.
     */
    public static String buildRequestBody(int readerId, TreeMap<String, Object> data) throws JSONException {
        JSONObject body = new JSONObject();
        JSONObject object = new JSONObject();
        // Masking widens the int to an unsigned long, so for example -1 is sent as 4294967295 and
        // the value is never negative.
        object.put("requestId", readerId & 0xFFFFFFFFL);
        for (String key : data.keySet()) {
            object.put(key, data.get(key));
        }
        body.put("data", object);
        return body.toString();
    }

    /**
     * Returns the first id whose reader is registered and can open, or -1 when none qualifies or
     * the list is empty.
     */
    public final int findFirstUnlockableId(ArrayList<Integer> ids) {
        for (Integer id : ids) {
            ReaderInfo reader = readerRegistry.getReader(id.intValue());
            if (reader != null && reader.canOpen()) {
                return id;
            }
        }
        return -1;
    }

    /**
     * Writes the user certificate and its chain into the key store under
     * "opCertAlias-<userID>-<index>", saves the raw JSON through saveCertificate, then adds the
     * API token to the "op-api-tokens" file. Any parse or key-store error propagates to the
     * caller, and steps after it do not run.
     */
    public final void saveUserCredentials(String userID, String opapiToken, String certificates) throws IOException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException, InvalidKeyException, InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchProviderException, JSONException, KeyStoreException, BadPaddingException, IllegalBlockSizeException {
        OpenpathLogging.v("saveUserCredentials");
        CredentialStore store = credentialStore;
        OpenpathLogging.v("adding user certs to user keypair");
        String alias = "opCertAlias-" + userID;
        // Runs before any new entry is written under the same alias prefix.
        store.removeCertificates(alias);
        JSONObject credentials = new JSONObject(certificates);
        JSONArray certChain = credentials.getJSONArray("certChain");
        CertificateFactory factory = new CertificateFactory();
        // One slot more than the chain for the user certificate; a certChain of 2 elements gives 3
        // slots, stored as alias-0, alias-1 and alias-2.
        int count = certChain.length() + 1;
        Certificate[] chain = new Certificate[count];
        // the user certificate comes first, followed by the chain
        chain[0] = factory.engineGenerateCertificate(new StringInputStream(credentials.getString("certificate")));
        int i = 0;
        while (i < certChain.length()) {
            String pem = certChain.getJSONObject(i).getString("pem");
            // The index is raised between reading and storing, so certChain[0] lands in chain[1]
            // and slot 0 keeps the user certificate.
            i++;
            chain[i] = factory.engineGenerateCertificate(new StringInputStream(pem));
        }
        KeyStore keyStore = store.getKeyStore();
        for (int j = 0; j < count; j++) {
            keyStore.setCertificateEntry(alias + "-" + j, chain[j]);
        }
        // The key store is persisted once, after every entry is set.
        store.saveKeyStore();
        credentialStore.saveCertificate(userID, certificates, CredentialStore.AuthenticationType.USER);
        CredentialStore tokenStore = credentialStore;
        OpenpathLogging.v("adding api token for " + userID + " to api tokens file");
        tokenStore.addToFile(userID, opapiToken, "op-api-tokens");
    }

    /**
     * Builds one request for the entry and sends it over several channels under the same request
     * id and subId, so the receiver can match the responses to one BatchRequest.
     */
    public final void batchUnlockEntry(int entryId, int id, String authFactor, int subId) {
        OpenpathLogging.d("batchUnlockEntry " + entryId + " " + id);
        BatchRequest request = new BatchRequest(id, authFactor, "entry", entryId);
        // The request is registered before any branch, so it stays in batchRequests even when the
        // Telmetia path returns or a JSONException is caught below.
        batchRequests.put(id, request);

        try {
            // Cloud unlock for Telmetia wireless lock
            if (FeatureFlag.TELMETIA.isEnabled() &&
                    telmetiaDeviceIds.get(entryId) != null &&
                    telmetiaClient != null) {
                // The Telmetia route returns here, so none of the BLE, Wi-Fi or cloud requests
                // below are sent for that entry.
                cloudUnlockEntry(entryId, id, subId);
                return;
            }

            String path = "/entries/" + entryId + "/unlock";
            TreeMap<String, Object> data = new TreeMap<>();
            // Authentication factor(s) for entry
            String factorName = buildAuthFactorName(authFactor);
            data.put("requestType", factorName);
            HashMap<String, String> headers = new HashMap<>();
            // The timestamp is in whole seconds, so 12345678 ms becomes "12345".
            headers.put("X-OP-UNLOCK-TIMESTAMP", "" + (System.currentTimeMillis() / 1000L));
            int keyId = findKeyForId(entryId);
            // An entry missing from entryToAcu gives unit id 0 here, which then has no config and
            // yields an empty proof.
            int acuId = entryToAcu.get(entryId);
            String proof = getProximityProof(acuId, entryId);
            data.put("proximityProof", proof);
            // The "proximityOTP" field is added only when findBestName returns non-null.
            String otp = findBestName(entryId);
            if (otp != null) {
                data.put("proximityOTP", otp);
            }
            // The body is built twice from the same map, so the BLE and Wi-Fi requests carry
            // identical content.
            queueBleRequest(path, headers, buildRequestBody(id, data), keyId, id, subId);
            sendWifiApiRequest(path, headers, buildRequestBody(id, data), acuId, id, subId);
            // entryId is added only after the two bodies are built, so only the cloud request
            // carries it.
            data.put("entryId", entryId);
            sendCloudApiRequest("unlock", data, acuId, id, subId);
        } catch (JSONException e) {
            OpenpathLogging.e("json exception", e);
        }
    }

    public final void notifyUnlockResponse(int id, int errorCode, int subId, String tokenizedResponseMessageForegroundDark, String tokenizedResponseMessageForegroundLight, String errorNotificationResponseForegroundDark,
                                      String errorNotificationResponseForegroundLight, String errorNotificationResponseBackgroundDark, String errorNotificationResponseBackgroundLight, String actions) {
        // The response always has status 400 and type "entry"; only errorCode and the messages
        // vary between callers.
        OpenpathRequestResponse response = new OpenpathRequestResponse(id, 400, errorCode, subId, "entry", tokenizedResponseMessageForegroundDark, tokenizedResponseMessageForegroundLight,
                errorNotificationResponseForegroundDark, errorNotificationResponseForegroundLight, errorNotificationResponseBackgroundDark, errorNotificationResponseBackgroundLight, actions);
        OpenpathMobileAccessCore.OpenpathEventHandler handler = mEventHandler;
        if (handler != null) {
            handler.onUnlockResponse(response);
        } else {
            OpenpathLogging.e("mEventHandler is null");
        }
    }

    /**
     * Returns quietly when apiClient is null or the status is 400 or higher; otherwise only
     * data.shadow in the response is used, passed to processShadowState. All errors are logged and
     * swallowed.
     */
    public final void fetchEntryPermissionTokens(int itemId, int subId, int acuId, String itemType, String entriesList) {
        // retrieve entry permission tokens
        try {
            CloudApiClient client = apiClient;
            if (client != null) {
                CloudResponse response = client.describeAcu(subId, acuId, currentAccessToken, entriesList, getUserApiToken(activeUser));
                if (response.code >= 400) {
                    return;
                }

                // check if there are entries in the cloud response
                if (response.getJson().optJSONObject("data") != null) {
                    if (response.getJson().getJSONObject("data").optJSONObject("shadow") != null) {
                        JSONObject shadow = response.getJson().getJSONObject("data").getJSONObject("shadow");
                        processShadowState(shadow, itemType, itemId, acuId);
                    }
                }
            }
        } catch (Exception e) {
            OpenpathLogging.e("error at getting entries permission tokens", e);
        }
    }

    /**
     * The four writes run in order; a failure skips the ones after it and is only logged.
     */
    public final void saveAwsIotCredentials(String userID, String certificate, String url, String iotId) {
        OpenpathLogging.v("saving user's AWS IoT credentials");
        try {
            credentialStore.saveIotCertificate(userID, certificate);
            credentialStore.saveCertificate(userID, certificate, CredentialStore.AuthenticationType.AWS);
            credentialStore.saveIotEndpoint(userID, url);
            credentialStore.saveIotId(userID, iotId);
        } catch (Exception e) {
            OpenpathLogging.e("cannot save user's AWS IoT credentials", e);
        }
    }

    /**
     * A null shadow is ignored. The byte counter adds the length of the shadow's JSON text in
     * characters.
     */
    public final void processShadowState(JSONObject shadow, String itemType, int itemId, int acuId) {
        if (shadow != null) {
            try {
                OpenpathLogging.v("received shadow state");

                KPIManager kpiManager = mKPIManager;
                int len = shadow.toString().length();
                kpiManager.shadowStateMessagesReceived++;
                kpiManager.shadowStateDataReceivedBytes += len;

                // Item states are built from the incoming shadow alone, before it is merged with
                // the stored one.
                updateItemState(itemId, itemType, shadow);

                // On the first message for a unit the stored shadow is null; updateIpAddress sees
                // the merged result before it is stored, and if the merge throws the stored shadow
                // stays unchanged.
                JSONObject mdeviceConfig = JsonMerger.mergeJson(shadow, acuShadows.get(acuId));
                updateIpAddress(acuId, mdeviceConfig);
                acuShadows.put(acuId, mdeviceConfig);
            } catch (Exception e) {
                // The exception is not passed to the logger, so only this message is recorded.
                OpenpathLogging.e("error processing shadow state");
            }
        }
    }

    /**
     * Only the action type reaches the handler; with no handler set, the click is logged and
     * dropped.
     */
    public final void onNotificationAction(NotificationAction action) {
        OpenpathLogging.d(action.getActionType() + " notification action is triggered");
        OpenpathMobileAccessCore.OpenpathEventHandler handler = mEventHandler;
        if (handler != null) {
            handler.onNotificationActionClicked(action.getActionType());
        }
    }

    /**
     * Reads a per-user preferences file named prefsName + "-" + activeUser (mode 0 is
     * MODE_PRIVATE) and defaults to true when the key is absent. Example: group "entry" with
     * groupId 12 reads "entry-error-notification-12"; any other group returns false.
     */
    public final boolean isErrorNotificationEnabled(BatchRequest request) {
        if (request.group == null || request.groupId == -1) {
            return false;
        }
        Context applicationContext = getApplicationContext();
        switch (request.group) {
            case "reader":
                return applicationContext.getSharedPreferences(prefsName + "-" + activeUser, 0).getBoolean("reader-error-notification-" + request.groupId, true);
            case "entry":
                return applicationContext.getSharedPreferences(prefsName + "-" + activeUser, 0).getBoolean("entry-error-notification-" + request.groupId, true);
            default:
                return false;
        }

    }

    /**
     * Picks the unit from entryToAcu or readerToAcu by type, parses entry states from the shadow
     * when it has reported entries, and sends one state event to mEventHandler. A type other than
     * "entry" or "reader" sends nothing.
     */
    public final void updateItemState(int id, String type, JSONObject mconfig) {
        try {
            int acuId = type.equals("entry") ? entryToAcu.get(id) : readerToAcu.get(id);
            HashMap<Integer, String> mdeviceStates = getDefaultEntryStates(acuId);
            HashMap<Integer, OpenpathItemState> mentryStates = new HashMap<>();
            JSONObject WeeklySchedulesPermissions = buildEntryStatePermissions();
            // getJSONObject("reported") throws when state has no reported object; the catch below
            // logs it and no event is sent.
            if (mconfig.has("state") && mconfig.getJSONObject("state").getJSONObject("reported").has("entries")) {
                mentryStates = getEntryStates(mconfig, WeeklySchedulesPermissions);
            }
            // When the requested id has no parsed state, the unit's default states are added for
            // every entry, replacing parsed states that share a key.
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
                    if (mEventHandler != null) {
                        OpenpathLogging.v("update item state");
                        mKPIManager.incrementJavascriptEventCount();
                        mEventHandler.onItemStatesUpdated(itemState);
                    }
                }
            } else if (type.equals("reader") && mentryStates.size() > 0) {
                // A reader's state is derived from all collected entry states by
                // getReaderItemState; a null result sends no event.
                OpenpathItemState readerStates = getReaderItemState(mentryStates, id);
                if (readerStates == null) {
                    OpenpathLogging.v("update item states is not available");
                } else {
                    if (mEventHandler != null) {
                        OpenpathLogging.v("update item state");
                        mKPIManager.incrementJavascriptEventCount();
                        mEventHandler.onItemStatesUpdated(readerStates);
                    }
                }
            }
        } catch (Exception e) {
            OpenpathLogging.e("error updating schedule for item", e);
        }
    }

    /**
     * Wraps the text as {"message":...} and sends it under the event name "onDebug".
     */
    public final void sendDebugMessage(String message) {
        try {
            JSONObject data = new JSONObject();
            data.put("message", message);
            sendEvent("onDebug", data);
        } catch (JSONException e) {
            OpenpathLogging.e("json exception", e);
        }
    }

}
