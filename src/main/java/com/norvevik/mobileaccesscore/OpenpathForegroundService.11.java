/*
 * Keeps the access-control state for one mobile credential session and turns it into item states,
 * notifications, keys and reader API traffic. Per-entry and per-reader states are built from JSON
 * item definitions, using the sparse maps that link readers, entries and controller units, the
 * enabled flags and the restriction strings. generateCsr makes an EC key pair, stores it in the
 * certificate store and returns a PEM CSR. Notification intents are either queued on the shared
 * NotificationActions under its lock or acted on at once. API requests wait in per-transport maps
 * keyed by request id, with timeouts on mainHandler, until startBleRequest can send them through a
 * connected reader's TLS session.
 */
package com.norvevik.mobileaccesscore;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;
import javax.security.auth.x500.X500Principal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.X509v1CertificateBuilder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.openssl.jcajce.JcaPEMWriter;
import org.spongycastle.operator.OperatorCreationException;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.pkcs.PKCS10CertificationRequest;
import org.spongycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.spongycastle.util.io.pem.PemObject;

/**
 * Every field is public and is read and written directly by the methods below; mainHandler carries
 * the request timeouts, the idle shutdown task and the delayed notification tasks.
 */
public class OpenpathForegroundService extends Service {

    public AudioMonitor audioMonitor;
    public NotificationActions accessState;
    public Handler mainHandler;
    public Handler ioHandler;
    public Runnable scheduledTask;
    public OpenpathMobileAccessCore.OpenpathEventHandler eventHandler;
    public CertificateStore certificateStore;
    public ReaderManager readerManager;
    public CommandRouter commandRouter;
    public LocationService locationService;
    public int rssiThreshold = -80;
    public int disconnectRssi = -95;
    /**
     * SparseIntArray.get returns 0 for an unmapped id, so findEntryId yields 0 rather than -1 when
     * a reader has no entry here.
     */
    public SparseIntArray acuIdByReaderId = new SparseIntArray();
    /**
     * Maps a reader id to the entry ids it serves; getReaderItemState merges the states of exactly
     * these entries.
     */
    public SparseArray<ArrayList<Integer>> readerEntryIds = new SparseArray<>();
    /**
     * Holds flags for both entry ids and reader ids, and any missing key reads as false, which
     * withholds touch access.
     */
    public SparseBooleanArray entryEnabled = new SparseBooleanArray();
    /**
     * A non-empty string for an entry id makes getEntryItemState pass false as the item state's
     * last flag.
     */
    public SparseArray<String> accessRestrictions = new SparseArray<>();
    public ArrayList<OpenpathOrderingItem> orderingItems = new ArrayList<>();
    /**
     * Keyed by notification id: entry ids as they are, other item ids negated, as computed in
     * handleIntent.
     */
    public SparseArray<Runnable> delayedTasks = new SparseArray<>();
    /**
     * findEntryId reads the "status" field of these configs and only accepts the value "A".
     */
    public SparseArray<JSONObject> acuConfigs = new SparseArray<>();
    public boolean activityPaused = false;
    public boolean bleApiActive = false;
    public HashMap<Integer, String> ipAddresses = new HashMap<>();

    /**
     * Each transport keeps its own map from request id to the waiting request; cancelApiRequest
     * removes from the map that matches the request's class.
     */
    public HashMap<Integer, PendingRequest> bleRequests = new HashMap<>();
    public HashMap<Integer, PendingRequest> wifiRequests = new HashMap<>();
    public HashMap<Integer, PendingRequest> cloudRequests = new HashMap<>();

    public ServiceCallbacks serviceCallbacks = new ServiceCallbacksImpl() {};
    public s$$ExternalSyntheticLambda3 refreshTask = new s$$ExternalSyntheticLambda3(this, 2);
    public s$$ExternalSyntheticLambda4 shutdownTask = new s$$ExternalSyntheticLambda4(this, 4);

    /**
     * Starts active; startBleRequest sets active to false once the request is handed to a
     * connected reader, and timeoutTask is only set when delayMillis is above zero.
     */
    public class PendingRequest {
        public int requestId;
        public int delayMillis;
        public boolean active;
        public int attempts;
        public int attempts2;
        public Runnable timeoutTask;

        public PendingRequest(int requestId, int delayMillis) {
            this.requestId = requestId;
            this.delayMillis = delayMillis;
            this.active = true;
            this.attempts = 0;
            this.attempts2 = 0;
        }
    }

    /**
     * readerId picks the reader connection that startBleRequest sends this request through.
     */
    public final class BleRequest extends HttpApiRequest {
        public int readerId;

        public BleRequest(int readerId, int requestId, int delayMillis) {
            super(requestId, delayMillis);
            this.readerId = readerId;
        }
    }

    public final class WifiRequest extends HttpApiRequest {
        public int readerId;

        public WifiRequest(int readerId, int requestId, int delayMillis) {
            super(requestId, delayMillis);
            this.readerId = readerId;
        }
    }

    /**
     * cancelApiRequest logs the url field when a request of this type is dropped.
     */
    public final class CloudApiRequest extends PendingRequest {
        public String apiPath;
        public String url;
        public JSONObject payload;

        public CloudApiRequest(int requestId, int delayMillis) {
            super(requestId, delayMillis);
        }
    }

    /**
     * Reads state.reported.entries and keeps only entries that have a "schedule" key, looking up
     * each entry's state name in items. For example, entries {"12":{"schedule":{}},"13":{}} can
     * yield at most a state for 12. Any missing key, missing boolean flag or non-numeric entry key
     * jumps to the catch and discards every state collected so far, returning an empty map.
     */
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
                        // Unlike the other flags, which come from the item definition, the
                        // activation flag comes from the entry's own data in the shadow state.
                        boolean isActivated = getEntryStateFlag(entryId, shadowState);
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

    /**
     * Builds one entry's state from the item definition named stateName. The touch permission also
     * needs at least one id from findEntriesForId to be enabled. The last constructor argument is
     * true only when the entry has no restriction string. Returns null if stateName is missing
     * from items or a flag is absent.
     */
    public final OpenpathItemState getEntryItemState(int entryId, String stateName, JSONObject items) {
        OpenpathItemState state = null;
        try {
            boolean isEnabled = false;
            for (int id : findEntriesForId(entryId)) {
                if (entryEnabled.get(id)) {
                    isEnabled = true;
                }
            }

            boolean isActivated = accessRestrictions.get(entryId) != null && !accessRestrictions.get(entryId).isEmpty();

            JSONObject item = items.getJSONObject(stateName);
            boolean isUnlocked = item != null && item.getBoolean("isUnlocked");
            boolean isNoAccess = item != null && item.getBoolean("isNoAccess");
            boolean allowsRemoteUnlock = item != null && item.getBoolean("allowsRemoteUnlock");
            // For example, if items allow touch but none of the ids found for the entry is enabled
            // in entryEnabled, allowsTouch ends up false.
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
        // The restrictive flags unlocked and no-access are ANDed, so every entry must agree, while
        // the permission flags are ORed, so one entry is enough. For example, with entry A
        // unlocked and touch allowed and entry B locked and touch denied, the reader is not
        // unlocked but allows touch. A missing entry list or an entry absent from states throws
        // inside the try, and the method returns null.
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

            // An empty entry list leaves state null and returns null; otherwise touch also needs
            // the reader itself to be enabled.
            if (state != null) {
                state.isScheduledTouchAllowed &= entryEnabled.get(readerId);
            }

            return state;
        } catch (Exception ex) {
            OpenpathLogging.e("error getting item state from shadow state for reader item", ex);
            return null;
        }
    }

    /**
     * Inserts the router's proximity values as "prox" inside the "data" object. If the input is
     * not JSON or has no "data" object, the original string is returned unchanged. With no router
     * the JSON is only re-serialized, so formatting and key order may still differ from the input.
     */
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

    /**
     * An entryId of -1 means "any": the first id in matchingAcuIds whose config has status "A" is
     * returned, or -1 if none has. For example, ids [4, 9] with only 9 active return 9. Any other
     * id is mapped through acuIdByReaderId.
     */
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

    public final Notification buildNotification(int icon, String text) {
        // An explicit immutability flag is required for PendingIntents from Android 12 on; the
        // empty Intent only makes the notification tappable.
        final int pendingIntentFlags = PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), pendingIntentFlags);

        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle(text)
                .setContentText("Tap to open")
                .setSmallIcon(icon)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_MIN)
                .setOngoing(true);

        // The extra builder setup is applied only on API 26 (Android O) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            OpenpathForegroundService$$ExternalSyntheticApiModelOutline0.m(builder);
        }

        return builder.build();
    }

    // Creates a new EC key pair, stores it with a self-signed certificate and returns a PEM encoded CSR
    public final String generateCsr(String orgName, String orgId) throws IOException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException, InvalidKeyException, InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchProviderException, OperatorCreationException, KeyStoreException {
        OpenpathLogging.v("generateCsr " + orgId);
        CertificateStore store = certificateStore;
        OpenpathLogging.v("generating new user keypair");
        // The key pair uses the P-384 curve, which matches the SHA384withECDSA signature used on
        // the CSR below.
        ECGenParameterSpec spec = new ECGenParameterSpec("secp384r1");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(spec);
        KeyPair keyPair = generator.generateKeyPair();
        // Only '+' is escaped in orgId, while orgName goes through the full DN escaping, so other
        // special characters in orgId change the parsed subject.
        String subject = "C=US,ST=CA,L=Sample City,O=Acme Access Corp.,OU=" + orgId.replace("+", "\\+") + ",CN=" + escapeDnValue(orgName);
        PKCS10CertificationRequest request = new JcaPKCS10CertificationRequestBuilder(new X500Principal(subject),
                keyPair.getPublic()).build(new JcaContentSignerBuilder("SHA384withECDSA").build(keyPair.getPrivate()));
        PemObject pemObject = new PemObject("CERTIFICATE REQUEST", request.getEncoded());
        StringWriter stringWriter = new StringWriter();
        JcaPEMWriter pemWriter = new JcaPEMWriter(stringWriter);
        pemWriter.writeObject(pemObject);
        // Closing the PEM writer flushes its buffered output, so the StringWriter holds the full
        // PEM text before it is returned.
        pemWriter.close();
        stringWriter.close();
        // A key store private key entry needs a certificate chain, so a self-signed v1 certificate
        // is built with issuer equal to subject, serial 1, and validity from now for 20 years.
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
        // The alias depends only on orgName, so a second call for the same organization replaces
        // the stored key; the entry is stored with a null password.
        store.getKeyStore().setKeyEntry("opKeyAlias-" + orgName, keyPair.getPrivate(), null, certificates);
        // Without this save the new key would only be in memory while the CSR has already been
        // returned.
        store.saveKeyStore();
        OpenpathLogging.v("returning csr");
        return stringWriter.toString();
    }

    /**
     * Escapes distinguished-name special characters anywhere, a leading '#' or space, and a
     * trailing space. For example, "Smith, Inc " becomes "Smith\, Inc\ ".
     */
    private static String escapeDnValue(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (",+\"\\<>;=".indexOf(c) >= 0 || (i == 0 && (c == '#' || c == ' ')) || (i == value.length() - 1 && c == ' ')) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Handles two kinds of intent: one with an "op-notification" bundle for item clicks or BLE
     * repair, and one with an "action" extra for disabling the service.
     */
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

                    // Entry notifications use the item id and other item types use its negation,
                    // so entry 7 and reader 7 map to ids 7 and -7.
                    int notificationId = itemType.equals("entry") ? itemId : -itemId;
                    OpenpathLogging.v("received notification click for " + itemType + " " + itemId + " " + (eventHandler != null));
                    // A click cancels any pending delayed task for the same notification so that
                    // it does not run afterwards.
                    if (delayedTasks.get(notificationId) != null) {
                        mainHandler.removeCallbacks(delayedTasks.get(notificationId));
                        delayedTasks.remove(notificationId);
                    }

                    NotificationActions actions = accessState;
                    if (actions != null) {
                        // The click is recorded under the shared lock for later processing, and a
                        // later click for the same itemId replaces the earlier item type.
                        synchronized (actions.lock) {
                            if (actions.pendingItemClicks == null) {
                                actions.pendingItemClicks = new HashMap<>();
                            }
                            actions.pendingItemClicks.put(itemId, itemType);
                        }
                    }
                } else if (notificationType.equals("fixBle")) {
                    Handler handler = readerManager.handler;
                    ReaderScanner scanner = readerManager.scanner;
                    // Fails with NullPointerException before anything is posted if the reader
                    // manager has no scanner.
                    Objects.requireNonNull(scanner);
                    handler.post(new s$$ExternalSyntheticLambda2(scanner, 0));
                }
            }
        } else if (intent.hasExtra("action")) {
            // Both the intent action and the "action" extra must match the disable-service action.
            if (intent.getAction().equals(NotificationAction.DISABLE_SERVICE.getIntentFilter())) {
                if (intent.getStringExtra("action").equals(NotificationAction.DISABLE_SERVICE.getActionType())) {
                    // Removing the extra keeps the same intent from triggering the action again if
                    // it is handled a second time.
                    intent.removeExtra("action");

                    // With the activity paused the action runs at once; otherwise it is queued in
                    // pendingActions, keyed by action type, so a repeat does not add a second
                    // entry.
                    if (activityPaused) {
                        onNotificationAction(NotificationAction.DISABLE_SERVICE);
                    } else {
                        NotificationActions actions = accessState;
                        if (actions != null) {
                            synchronized (actions.lock) {
                                if (actions.pendingActions == null) {
                                    actions.pendingActions = new HashMap<>();
                                }
                                actions.pendingActions.put(NotificationAction.DISABLE_SERVICE.getActionType(), NotificationAction.DISABLE_SERVICE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Prefers ipv4Address and falls back to ipv6Address when the IPv4 value is empty or missing.
     * Nothing is stored when both are empty, and a later call for the same acuId replaces the
     * stored address.
     */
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

    /**
     * Does nothing without a location service; otherwise the state is applied first so that the
     * status sent next reflects it.
     */
    public final void dispatchEvent(LocationService.ServiceState state) {
        if (locationService == null) {
            return;
        }

        locationService.updateServiceState(this, state);
        sendGeolocationStatus();
    }

    /**
     * A request id is registered and its timeout scheduled only on the first call, so later calls
     * for the same id retry the send without restarting the timeout.
     */
    public final void startBleRequest(BleRequest request) {
        if (!bleRequests.keySet().contains(request.requestId)) {
            bleRequests.put(request.requestId, request);
            if (request.delayMillis > 0) {
                request.timeoutTask = new BleApiTimeout(request.requestId);
                mainHandler.postDelayed(request.timeoutTask, request.delayMillis);
            }

            System.currentTimeMillis();
        }

        // With Bluetooth off or the audio monitor inactive, the request stays queued in
        // bleRequests until a later call or its timeout.
        if (!readerManager.isBluetoothEnabled() || !audioMonitor.isActive(getApplicationContext())) {
            return;
        }

        OpenpathLogging.v("bleApi " + request.apiPath + ", requestId: " + request.requestId);

        // Each call pushes the shutdown task back to a full 120000 ms (two minutes) from now.
        bleApiActive = true;
        mainHandler.removeCallbacks(shutdownTask);
        mainHandler.postDelayed(shutdownTask, 120000L);

        checkScanning();

        // If the reader is unknown or not connected, nothing is sent and the request stays queued
        // and active.
        ReaderConnection connection = readerManager.getReader(request.readerId);
        if (connection != null) {
            OpenpathLogging.v("reader state " + connection.getState() + " " + connection.isConnected());
            if (connection.isConnected()) {
                request.active = false;
                String apiPath = request.apiPath;
                HashMap<String, String> headers = request.headers;
                String body = request.body;
                int requestId = request.requestId;
                int delayMillis = request.delayMillis;
                // a reader handles one api request at a time
                if (!connection.requestPending) {
                    connection.stats.requestCount++;
                    // API paths containing "addOne" are counted apart and flagged on the
                    // connection.
                    if (apiPath.contains("addOne")) {
                        connection.stats.addOneCount++;
                        connection.addOneRequested = true;
                    }
                    // The connection remembers this request id so that its reply and timeout can
                    // be tied to it.
                    connection.requestId = requestId;
                    connection.requestPending = true;
                    ReaderManager.Delegate delegate = connection.delegate;
                    int readerId = connection.readerId;
                    // raw HTTP request sent through the reader's TLS session
                    String message = "POST " + apiPath + " HTTP/1.1\r\nHost: " + ((ReaderDelegate) delegate).getHost(readerId)
                            + "\r\nUser-Agent: " + ((ReaderDelegate) connection.delegate).getUserAgent()
                            + "\r\nAccept: */*\r\nContent-Type: application/json\r\nContent-Length: "
                            + body.getBytes().length + "\r\n";
                    // Caller headers come after the fixed ones, each ending in CRLF; the blank
                    // line added next separates the headers from the body.
                    if (headers != null) {
                        for (String headerName : headers.keySet()) {
                            message = message + headerName + ": " + headers.get(headerName) + "\r\n";
                        }
                    }
                    String fullRequest = message + "\r\n" + body;
                    // The connection's timeout is restarted with this request's delay, so with
                    // delayMillis 0 it is posted to run without delay.
                    connection.handler.removeCallbacks(connection.requestTimeout);
                    connection.handler.postDelayed(connection.requestTimeout, delayMillis);
                    OpenpathLogging.v("reader " + connection.readerId + " api request " + requestId + ":");
                    String[] lines = fullRequest.split("\n");
                    for (String line : lines) {
                        OpenpathLogging.v(line);
                    }
                    OpenpathLogging.v("reader " + connection.readerId + " sending tls data");
                    SSLEngine engine = connection.sslEngine;
                    if (engine != null) {
                        ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
                        // The output buffer is sized to the session's packet buffer size, the room
                        // needed for TLS records that wrap produces.
                        ByteBuffer packetBuffer = ByteBuffer.allocate(connection.sslEngine.getSession().getPacketBufferSize());
                        ByteBuffer appBuffer = ByteBuffer.wrap(fullRequest.getBytes());
                        try {
                            SSLEngineResult result = connection.sslEngine.wrap(appBuffer, packetBuffer);
                            // Reads with absolute get(i) from index 0, because the buffer was
                            // never flipped after wrap wrote to it.
                            byte[] packet = new byte[result.bytesProduced()];
                            for (int i = 0; i < result.bytesProduced(); i++) {
                                packet[i] = packetBuffer.get(i);
                            }
                            // The encrypted bytes are written to the reader's BLE device with a
                            // completion callback tied to this connection.
                            connection.bleConnection.write(connection.device, packet, new u$$ExternalSyntheticLambda2(connection));
                        } catch (SSLException ex) {
                            // On a TLS failure the request is cleared before disconnecting, so the
                            // connection is not left marked as busy.
                            OpenpathLogging.e("reader " + connection.readerId + " ssl exception", ex);
                            connection.clearRequest();
                            connection.disconnect();
                        }
                    } else {
                        OpenpathLogging.e("reader " + connection.readerId + " ssl engine is null");
                        connection.clearRequest();
                        connection.disconnect();
                    }
                }
            }
        }
    }

    /**
     * Removes the request from the map for its transport and cancels its timeout; a request that
     * is none of the three types is ignored. Any send already started on a reader connection is
     * not touched here.
     */
    public final void cancelApiRequest(PendingRequest request) {
        if (request instanceof BleRequest) {
            OpenpathLogging.v("canceling ble api " + ((BleRequest)request).apiPath + " " + request.requestId);
            bleRequests.remove(request.requestId);

            if (request.timeoutTask != null) {
                mainHandler.removeCallbacks(request.timeoutTask);
            }
        } else if (request instanceof WifiRequest) {
            OpenpathLogging.v("canceling wifi api " + ((WifiRequest)request).apiPath + " " + request.requestId);
            wifiRequests.remove(request.requestId);

            if (request.timeoutTask != null) {
                mainHandler.removeCallbacks(request.timeoutTask);
            }
        } else if (request instanceof CloudApiRequest) {
            OpenpathLogging.v("canceling cloud api " + ((CloudApiRequest)request).url + " " + request.requestId);
            cloudRequests.remove(request.requestId);

            if (request.timeoutTask != null) {
                mainHandler.removeCallbacks(request.timeoutTask);
            }
        }
    }
}
