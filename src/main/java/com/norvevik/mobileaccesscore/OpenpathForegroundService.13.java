/*
 * Android service state for a mobile access client, plus a runnable that synchronizes the active
 * user's mobile credential with a remote API. SyncMobileTask first checks which credential
 * material is already stored: the CA chain, the IoT certificate and the NFC credential. It asks
 * the server for each missing piece through query options, then POSTs device details and stores
 * whatever comes back. It then updates video scopes, the item store and the log level, and may
 * queue an automated feedback report on bleHandler. Every outcome reaches eventHandler, or
 * sendUserSettings for errors in the settings-refresh mode, through the same mode switch.
 */
package com.norvevik.mobileaccesscore;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseIntArray;
import com.norvevik.mobileaccesscore.helium.CredentialAction;
import com.norvevik.mobileaccesscore.helium.MobileNfcCredential;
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
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.synthetic.ApiModelOutline1;

public class OpenpathForegroundService extends Service {

    /**
     * Static, so every instance shares it; it names the SharedPreferences file read for the app
     * name, device token and enrollment flags.
     */
    public static String prefsName;

    public ProximityMonitor telmetiaClient;
    public ItemStore itemStore;
    public ReaderManager readerManager;

    public String userAgent;
    public int clientId;
    public int mobileId;
    public String heliumEndpoint;

    public HandlerThread callbackThread;
    public HandlerThread bleThread;
    public Handler bleHandler;

    public OpenpathMobileAccessCore.OpenpathEventHandler eventHandler;
    public OpenpathLogging logger;
    public CredentialStore certificateStore;
    public MyLocationManager myLocationManager;
    public KpiTracker eventLogger;

    public boolean running = false;
    public LocalBinder binder = new LocalBinder();

    /**
     * Default RSSI values; the disconnect value (-95) sits 15 below the connect threshold (-80).
     */
    public int rssiThreshold = -80;
    public int disconnectRssi = -95;

    /**
     * Starts null; SyncMobileTask derives the org and user path segments from it and uses it as
     * the key for tokens, certificates and preference flags.
     */
    public String activeUser = null;

    public SparseIntArray idToPriority = new SparseIntArray();

    public ArrayList<Integer> entryIds = new ArrayList<Integer>();
    public ArrayList<OpenpathItem> items = new ArrayList<OpenpathItem>();
    public ArrayList<OpenpathOrderingItem> orderingItems = new ArrayList<>();
    public ArrayList<OpenpathLockdownPlan> lockdownPlans = new ArrayList<>();
    public boolean isUpdatingMqttCredentials = false;
    public HashMap<Integer, PendingRequest> wifiRequests = new HashMap<>();

    /**
     * Calls reportLocationStatus on every broadcast it receives; shutdownTask unregisters it.
     */
    public final BroadcastReceiver locationModeReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            reportLocationStatus();
        }
    };

    /**
     * Overrides nothing, so every callback keeps the behaviour defined by BleEventHandler itself.
     */
    public BleEventHandler stateListener = new BleEventHandler() {};

    /**
     * Does nothing unless running is set. Otherwise it clears the location-listened flag,
     * unregisters the location receiver, stops the service and quits the callback thread, in that
     * order.
     */
    public Runnable shutdownTask = () -> {
        if (!running) {
            return;
        }
        OpenpathLogging.debug("ForegroundService shutdown task");
        myLocationManager.locationListened = false;
        // Android throws IllegalArgumentException if this receiver is not registered, so this step
        // relies on the running guard above.
        unregisterReceiver(locationModeReceiver);
        OpenpathService.triggerStopService();
        callbackThread.quit();
    };

    /**
     * Holds the result of callHeliumApi; run reads the body both through getBody and directly
     * through the field.
     */
    public final class ApiResponse {
        public int statusCode;
        public String body;

        public ApiResponse(int statusCode, String body) {
            this.statusCode = statusCode;
            this.body = body;
        }

        public final int getStatusCode() {
            return statusCode;
        }

        public final String getBody() {
            return body;
        }
    }

    /**
     * Runnable that does one sync per run; syncMode only decides where results and errors are
     * delivered, not what is requested.
     */
    public final class SyncMobileTask implements Runnable {
        public SettingsRefreshMode syncMode;

        public SyncMobileTask(SettingsRefreshMode syncMode) {
            this.syncMode = syncMode;
        }

        /**
         * Wraps the error in a sync response. Nothing happens, not even the event counter, when
         * eventHandler is null. REGULAR mode forwards the error response, REFRESH_USER_SETTINGS
         * calls sendUserSettings instead, and other modes drop it.
         */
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
            OpenpathLogging.verbose("sync mobile");
            eventLogger.incrementReadWriteUserDataCount();
            // Used only to fill the format placeholder in error messages; when no app name is
            // stored, the default given here is used.
            String appName = getSharedPreferences(prefsName, MODE_PRIVATE).getString("app-name", "Openpath");

            try {
                // The version name and code feed the request body and the feedback subject; a
                // missing package ends up in the NameNotFoundException handler.
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);

                String orgId = getPartitionSegment(activeUser);
                String userId = getLastSegment(activeUser);
                // These three flags are taken before the request and are reused after the
                // response, so only material that was missing at this point is saved from it.
                boolean hasCaPem = hasCertificateChain(CredentialStore.CertificateSource.USER);
                boolean hasIotCert = certificateStore.hasIotCertificate(activeUser);
                boolean hasNfc = hasNfcDataStored();
                // Example: org 5, user 7, clientId 12, with NFC data stored but no CA chain or IoT
                // cert, gives the syncMobile path plus "?options=" and withFullCaChain joined with
                // withUserIotCert by DataConversions.joinList.
                String syncMobileEndpoint2 = "/orgs/" + orgId + "/users/" +  userId + "/credentials/" + clientId + "/syncMobile";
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

                // With everything already stored, no query string is appended at all.
                if (!optionsList.isEmpty()) {
                    syncMobileEndpoint2 += "?options=" + DataConversions.joinList(optionsList);
                }

                OpenpathLogging.verbose("debug - syncMobile url: "+ syncMobileEndpoint2);

                JSONObject jsonbut = new JSONObject();

                jsonbut.put("httpUserAgent", userAgent);
                jsonbut.put("version", info.versionName);
                jsonbut.put("build", info.versionCode);
                jsonbut.put("os", "Android");
                jsonbut.put("mobileId", mobileId);

                String deviceToken = AccessPreferences.getSdkDeviceToken(getApplicationContext(), prefsName);

                // The device token is added only when it is non-empty; otherwise the body carries
                // no deviceToken key.
                if (!deviceToken.isEmpty()) {
                    OpenpathLogging.debug("adding device token");
                    jsonbut.put("deviceToken", deviceToken);
                }

                HashMap<String, String> requestParamMap = new HashMap<String, String>();
                requestParamMap.put("method", "POST");
                // The API token is looked up per user in the certificate store; the keystore and
                // crypto exceptions caught below are logged as failures to get this token.
                requestParamMap.put("apiToken", certificateStore.getApiTokens().get(activeUser));
                requestParamMap.put("body", jsonbut.toString());

                ApiResponse resp = callHeliumApi(heliumEndpoint, syncMobileEndpoint2, requestParamMap);

                eventLogger.onSyncMobileReceived(resp.getBody().length());

                // Any failure from here on to parse the body or read an expected key jumps to the
                // JSONException handler, which skips all later steps, including the success
                // delivery.
                JSONObject respJson = new JSONObject(resp.body);

                // An "error" key in the response marks failure no matter what status is in resp.
                if (respJson.has("error")) {
                    OpenpathLogging.error("sync mobile failed " + respJson.toString());
                    String errorMessage = respJson.getString("message");
                    // optInt yields 0 when statusCode is absent, so such responses fall through to
                    // the default branch.
                    int statusCode = respJson.optInt("statusCode");

                    // Matching is case-insensitive and takes precedence over the status code; for
                    // example "Please Re-Provision" becomes "please re-provision" and matches.
                    if (errorMessage.toLowerCase().contains("reprovision") || errorMessage.toLowerCase().contains("re-provision")) {
                        deliverError(BleErrorType.SYNC_MOBILE_HELIUM_API_RE_PROVISION_ERROR.toError(getApplicationContext(), null));
                        // The current user is captured before unprovisionUser runs, after the
                        // error has already been delivered.
                        String userLeaving = activeUser;
                        unprovisionUser(LogoutReason.CREDENTIAL_PROVISIONED_ON_ANOTHER_DEVICE.code(), userLeaving);
                    } else {
                        switch(statusCode) {
                            case 400: {
                                deliverError(BleErrorType.SYNC_MOBILE_HELIUM_API_CREDENTIAL_NOT_FOUND_ERROR.toError(getApplicationContext(), null));
                                break;
                            }
                            case 401: {
                                deliverError(BleErrorType.SYNC_MOBILE_HELIUM_API_USER_HARD_DELETED_ERROR.toError(getApplicationContext(), null));
                                break;
                            }
                            case 403: {
                                deliverError(BleErrorType.SYNC_MOBILE_HELIUM_API_USER_STATUS_SUSPENDED_ERROR.toError(getApplicationContext(), null));
                                break;
                            }
                            default: {
                                // Only this fallback formats the app name into the message, and it
                                // goes through reportError instead of deliverError.
                                BleErrorType defaultError = BleErrorType.SYNC_MOBILE_HELIUM_API_ERROR;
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
                    // The certificate is saved only when the CA chain was requested and the
                    // response data contains userCert; checkScanning runs after it is stored.
                    if (!hasCaPem) {
                        if (respJson.getJSONObject("data").has("userCert")) {
                            String userCert = respJson.getJSONObject("data").getString("userCert");
                            certificateStore.saveCertificate(activeUser, userCert, CredentialStore.CertificateSource.USER);
                            checkScanning();
                        }
                    }

                    OpenpathLogging.verbose("got syncMobile response");

                    if (!hasNfc) {
                        if (respJson.getJSONObject("data").has("credential")) {
                            // Only the credential's "mobile" object is kept and parsed into an NFC
                            // credential for the active user.
                            String my_cred = respJson.getJSONObject("data").getJSONObject("credential").getJSONObject("mobile").toString();
                            MobileNfcCredential nfc_cred = MobileNfcCredential.fromJS(my_cred);
                            certificateStore.saveNfcCredential(activeUser, nfc_cred);
                        }
                    }

                    if (!hasIotCert) {
                        // Both userIotCert and aws must be present. thingName is read from
                        // userIotCert as an object, while the same key was also read as a string
                        // just above.
                        if ((respJson.getJSONObject("data").has("userIotCert")) && (respJson.getJSONObject("data").has("aws"))) {
                            String userIotCert = respJson.getJSONObject("data").getString("userIotCert");
                            String awsJSON = respJson.getJSONObject("data").getString("aws");
                            String thingSearch = respJson.getJSONObject("data").getJSONObject("userIotCert").getString("thingName");
                            registerIotCredentials(activeUser, userIotCert, awsJSON, thingSearch);
                        }
                    }

                    if (FeatureFlag.TELMETIA.isEnabled()) {
                        if ((respJson.getJSONObject("data").has("credential")) && (telmetiaClient != null)) {
                            respJson.getJSONObject("data").getJSONObject("credential");
                            boolean telmetia_local = getApplicationContext().getSharedPreferences(prefsName, MODE_PRIVATE)
                                    .getBoolean("telmetia-enrolled-" + activeUser, false);
                            OpenpathLogging.debug("getTelmetiaIsEnrolledForUser "+activeUser+" "+telmetia_local);
                            
                            // Only a user stored as Telmetia-enrolled has loaded data cleared, and
                            // only when the response carries a credential and an Telmetia client
                            // exists.
                            if (telmetia_local) {
                                OpenpathLogging.debug("disenroll Telmetia");
                                clearUserLoadedData();
                                AccessPreferences.setTelmetiaEnrolled(getApplicationContext(), prefsName, activeUser);
                            }
                        }
                    }

                    // The video-scope flag is rewritten only when userScopes is present; otherwise
                    // the stored value is left unchanged.
                    if (respJson.getJSONObject("data").has("userScopes")) {

                      boolean hasScopes = respHasVideoScopes(respJson.getJSONObject("data").getJSONArray("userScopes"));
                      AccessPreferences.setHasVideoScopesForUser(getApplicationContext(), prefsName, activeUser, hasScopes);

                    }

                    // Skipped when no item store exists.
                    if (itemStore != null) {
                        updateItemStore(respJson.getJSONObject("data"));
                    }

                    // The whole data object is parsed again into a typed response; that response
                    // is both delivered to the handler and used for the log level and credential
                    // actions.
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

                                // Reads the persisted app state, strips escaping sequences and
                                // serialized-type markers so the text can be parsed as JSON, and
                                // falls back to an empty string when nothing is stored.
                                String state = getSharedPreferences("redux-persist-storage", MODE_PRIVATE)
                                        .getString("reduxPersist", "").replace("\\\\\\", "").replace("\"\\\"", "").replace("\\\"\"", "").replace("\\/", "/")
                                        .replace(",\"__serializedType__\":\"ImmutableList\"", "")
                                        .replace(",\"__serializedType__\":\"ImmutableMap\"", "");
                                OpenpathLogging.verbose(state);
                                // Keeps only the app.data subtree, printed with two-space
                                // indentation, and then removes every remaining backslash.
                                state = new JSONObject(state).getJSONObject("app").getJSONObject("data").toString(2);
                                state = state.replace("\\", "");

                                String body = automated + "<br/><br/><b>Persistent State</b>:<br/><pre>" + state + "</pre>";

                                // Each list lists entries as "type-id"; the same JSONArray
                                // variable is replaced before each section.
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

                                // The location section has three outcomes: on, onWhenInUse when
                                // the check passes but isDataSaverOff is false, and off when the
                                // check returns non-zero.
                                if (ApiModelOutline1.check(myLocationManager.locationManager) == 0) {
                                    if (isDataSaverOff()) {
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

                                // The report is posted to bleHandler, so it is sent on that thread
                                // after this run has finished building it, not inline.
                                bleHandler.post(OpenpathForegroundService.this.new FeedbackSender(subject, body, null));
                            }
                        }
                    }


                    // On success only REGULAR mode forwards the response; REFRESH_USER_SETTINGS
                    // gets no callback or sendUserSettings call from this path.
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
                OpenpathLogging.error("error calling helium api", e);
                BleErrorType syncMobileNetError = BleErrorType.SYNC_MOBILE_NETWORK_CALL_ERROR;
                reportError(syncMobileNetError.code(),
                        String.format(syncMobileNetError.message(getApplicationContext()), appName),
                        String.format(syncMobileNetError.localizedMessage(getApplicationContext()), appName),
                        e
                );
            } catch (JSONException e) {
                OpenpathLogging.error("json error", e);
                BleErrorType jsonError = BleErrorType.SYNC_MOBILE_JSON_EXCEPTION_ERROR;
                reportError(jsonError.code(),
                        String.format(jsonError.message(getApplicationContext()), appName),
                        String.format(jsonError.localizedMessage(getApplicationContext()), appName),
                        e
                );
            } catch (NoSuchPaddingException | BadPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | KeyStoreException | IllegalBlockSizeException | UnrecoverableKeyException | CertificateException | NoSuchProviderException e) {
                OpenpathLogging.error("error getting api token", e);
                BleErrorType combinedError = BleErrorType.SYNC_MOBILE_COMBINED_ERROR;
                reportError(combinedError.code(),
                        String.format(combinedError.message(getApplicationContext()), appName),
                        String.format(combinedError.localizedMessage(getApplicationContext()), appName),
                        e
                );
            } catch (PackageManager.NameNotFoundException e) {

                OpenpathLogging.error("error getting version info", e);

                BleErrorType packageError = BleErrorType.SYNC_MOBILE_PACKAGE_NAME_NOT_FOUND_ERROR;
                reportError(packageError.code(),
                        String.format(packageError.message(getApplicationContext()), appName),
                        String.format(packageError.localizedMessage(getApplicationContext()), appName),
                        e
                );
            }
        }

        /**
         * Same mode dispatch as deliverError, but it builds the error from a code, two messages
         * and an optional cause.
         */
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
}
