/*
 * Runs as an Android Service that holds the session state for a mobile access client, plus three
 * background jobs that call the helium HTTP API through sendHeliumRequest. ProvisionTask reads a
 * setup JWT, validates it with helium, builds a CSR and exchanges it for credentials, then saves
 * them under the userOpal taken from the token. FeedbackSender posts the collected logs as zip
 * attachments. AwsCredentialsRefresher fetches temporary AWS credentials for activeUser, stores
 * them, schedules the next refresh and connects MQTT. The jobs share activeUser, heliumEndpoint,
 * certificateStore and eventHandler, and each reports back only when eventHandler is set.
 */
package com.norvevik.mobileaccesscore;
import static com.norvevik.mobileaccesscore.ErrorCode.*;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import com.auth0.android.jwt.DecodeException;
import com.auth0.android.jwt.JWT;
import com.norvevik.mobileaccesscore.helium.MobileNfcCredential;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.operator.OperatorCreationException;

public class OpenpathForegroundService extends Service {

    /**
     * Base SharedPreferences file name. The list of provisioned userOpals lives in this base file,
     * while the refresher writes per-user values to prefsName + "-" + activeUser.
     */
    public static String prefsName;

    public boolean running = false;
    /**
     * Counts every eventHandler callback through incrementJavascriptEventCount and records the
     * size of each credentials refresh response.
     */
    public KpiTracker eventLogger;
    public OpenpathLogging logger;
    public ServiceHandler stateListener;
    public int disconnectRssi = -95;
    /**
     * Identifier of the signed-in user. It keys the API token lookup and the per-user preferences,
     * and getPartitionSegment and getLastSegment split it into the org and user parts of helium
     * paths.
     */
    public String activeUser = null;
    /**
     * Set true for the whole of a ProvisionTask run and cleared when the run ends or fails.
     */
    public boolean connected = false;
    public Handler mainHandler;
    public HandlerThread bleThread;
    public Handler bleHandler;
    public HandlerThread callbackThread;
    /**
     * Credential id placed in the awsCredentials request path.
     */
    public int clientId;
    public String heliumEndpoint;
    public String userAgent;

    // state tracking
    public int retryCount = 0;
    public CredentialStore certificateStore;
    /**
     * Duration in ms for which refreshed AWS credentials count as valid: 75% of the time left
     * until expiry, stored per user as userAwsCredentialsValidTime.
     */
    public long awsValidTime = 0L;
    /**
     * Wall-clock ms of the last successful AWS refresh. It is set to -1 when helium rejects the
     * credentials.
     */
    public long awsRefreshTime = 0L;
    public AwsRefreshScheduler awsRefresher;
    public MqttConnectionManager mqttClient;
    /**
     * While true, a successful refresh skips saving the credentials and connecting MQTT, but it
     * still schedules the next refresh.
     */
    public boolean bleFixPending = false;
    public HashMap<Integer, PendingRequest> wifiRequests = new HashMap<Integer, PendingRequest>();

    public OpenpathMobileAccessCore.OpenpathEventHandler eventHandler;

    /**
     * Every broadcast delivered here calls handleStateChange. The intent's action and extras are
     * not inspected.
     */
    public final BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            handleStateChange();
        }
    };
    public ServiceCallback serviceCallback = new ServiceCallback() {};
    /**
     * AwsCredentialsRefresher removes this runnable from mainHandler when helium rejects the
     * credentials, so queued location updates are dropped.
     */
    public Runnable locationUpdateCallback = () -> updateLocation();
    public Runnable periodicCheckCallback = () -> runPeriodicCheck();

    /**
     * Orders OpenpathItem objects by name with String.compareTo, so the order is case-sensitive.
     * Elements of any other type throw ClassCastException, and a null name throws
     * NullPointerException.
     */
    public final class ItemNameComparator implements Comparator {
        @Override
        public final int compare(Object o1, Object o2) {
            OpenpathItem i1 = (OpenpathItem) o1;
            OpenpathItem i2 = (OpenpathItem) o2;
            return i1.name.compareTo(i2.name);
        }
    }
    /**
     * Applies the same case-sensitive ordering by name to OpenpathLockdownPlan objects, with the
     * same cast requirement.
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
     * Runnable that sends user feedback plus the collected logs to the user's sendFeedback
     * endpoint and reports the outcome through onFeedbackResponse.
     */
    public final class FeedbackSender implements Runnable {
        public String subject;
        public String message;
        public String messageJson;

        public FeedbackSender (String subject, String message, String messageJson) {
            this.subject = subject;
            this.message = message;
            this.messageJson = messageJson;
        }

        /**
         * Shared failure path for run(). It always logs the exception, but it delivers an error
         * response only when an eventHandler is registered.
         */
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
                HashMap<String, String> feedbackLogs = logger.collectFeedbackLogs();

                // prepare helium api request body
                OpenpathResponse feedbackResponse;
                // The org and user segments come from activeUser, so activeUser must be set before
                // the task runs.
                String path = "/orgs/" + getPartitionSegment(activeUser) + "/users/" + getLastSegment(activeUser) + "/sendFeedback";
                JSONObject data = new JSONObject();
                data.put("subject", this.subject);
                data.put("message", this.message);
                JSONObject feedbackJson;
                // A null or empty messageJson becomes an empty object, so the request always
                // carries a messageJson field. Non-empty text that is not valid JSON throws
                // JSONException and is reported as the combined error.
                if (this.messageJson != null && !this.messageJson.isEmpty()) {
                    feedbackJson = new JSONObject(this.messageJson);
                } else {
                    feedbackJson = new JSONObject();
                }
                data.put("messageJson", feedbackJson);
                data.put("userAgent", userAgent);
                JSONArray attachments = new JSONArray();
                // Each entry in the collected log map becomes one attachment named key plus
                // ".zip"; for example, key app gives app.zip. The value is sent unchanged and
                // declared as base64 zip data.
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
                // Authenticates with the API token stored for activeUser. The cast assumes the
                // token map holds strings.
                requestParams.put("apiToken", (String) certificateStore.getApiTokens().get(activeUser));
                requestParams.put("body", data.toString());
                ApiResponse heliumResponse = sendHeliumRequest(heliumEndpoint, path, requestParams);
                // Only the status code decides the outcome. Any status of 400 or more gives the
                // helium error; a lower status gives an empty success response, and the body is
                // not read.
                if (heliumResponse.getStatusCode() >= 400) {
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
                // Key store, cipher and JSON failures map to one combined error. I/O failures
                // below map to the network error.
                reportFeedbackError(SEND_FEEDBACK_COMBINED_ERROR.toError(getApplicationContext(), e), e);
            } catch(IOException e) {
                reportFeedbackError(SEND_FEEDBACK_NETWORK_CALL_ERROR.toError(getApplicationContext(), e), e);
            }
        }
    }

    /**
     * Runnable that turns a setup JWT into a provisioned user in five steps: read claims,
     * validate, generate a CSR, exchange it for credentials, then save them. Each step returns
     * early through reportProvisionError when it fails, so a step runs only after all earlier
     * steps have succeeded.
     */
    public final class ProvisionTask implements Runnable {
        public final String jwtToken;
        public ProvisionTask(String jwtToken) {
            this.jwtToken = jwtToken;
        }

        /**
         * Delivers the error to eventHandler if one is set, then clears connected and calls
         * checkScanning and refreshShadowState.
         */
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
            // Marks provisioning as in progress. Every early return below goes through
            // reportProvisionError, which clears the flag, and the normal end clears it at the
            // bottom.
            connected = true;

            // get userOpal, heliumEndpoint from jwt token
            String userOpal;
            String email;
            // This local variable shadows the field, so every request in this task goes to the
            // endpoint named in the JWT. saveUserInfo later stores that endpoint.
            String heliumEndpoint;
            try {
                // Decoding only reads the claims; the helium validate call below decides whether
                // the token is accepted. A malformed token raises DecodeException.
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
                // The raw token forms part of the path for both the validate call and the use
                // call.
                String path = "/tokens/setupMobileTokens/" + this.jwtToken + "/validate";
                HashMap<String, String> requestParams = new HashMap<>();
                requestParams.put("method", "POST");
                ApiResponse validateResponse = sendHeliumRequest(heliumEndpoint, path, requestParams);
                // The body is parsed whatever the status code, and failure is detected by an error
                // key. A body that is not JSON raises JSONException.
                heliumValidateResponse = new JSONObject(validateResponse.body);

                if (heliumValidateResponse.has("error")) {
                    OpenpathLogging.e("setup mobile failed. validate token API call failed.");
                    OpenpathLogging.e(validateResponse.getBody());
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
                // A missing data object or isValid flag raises JSONException and gets its own
                // error code, separate from an explicit false.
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
                // The CSR is built from the userOpal and email claims. Any key store or crypto
                // failure aborts with GENERATE_CERTIFICATE_ERROR.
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
                ApiResponse setupResponse = sendHeliumRequest(heliumEndpoint, path, requestParams);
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
                // userOpals is a comma-joined list. The empty default and the leading comma added
                // below produce empty entries, which this loop skips.
                for (String savedUserOpal : prefs.getString("userOpals", "").split(",")) {
                    if (savedUserOpal.isEmpty())
                        continue;

                    // Provisioning a userOpal that is already stored first clears its old data. If
                    // clearing fails, provisioning stops before anything new is saved.
                    if (savedUserOpal.equals(userOpal) && !clearUserData(userOpal)) {
                        OpenpathLogging.e("setup mobile failed at logout.");
                        OpenpathError error = CLEAR_USER_DATA_ERROR.toError(getApplicationContext(), null);
                        reportProvisionError(error);
                        return;
                    }
                }

                // add user opal to list of user opals
                String userOpals = prefs.getString("userOpals", "");
                // Appends with a leading comma, so starting from an empty list and provisioning a,
                // then b, stores ",a,b".
                prefs.edit().putString("userOpals", userOpals + "," + userOpal).apply();

                // prepare variables and save data
                JSONObject data = heliumUseResponse.getJSONObject("data");
                JSONObject environment = data.getJSONObject("environment");
                JSONObject credential = data.getJSONObject("credential");
                String heliumOpalEnv = environment.getString("opalEnv");
                // Two ids are kept: the credential's own id and the id of its nested mobile
                // credential.
                int verificationInitCredentialId = credential.getInt("id");
                int mobileCredentialId = credential.getJSONObject("mobile").getInt("id");
                Date provisionDate = DataConversions.parseIsoDate(credential.getJSONObject("mobile").getString("provisionedAt"));
                // A provisionedAt date that cannot be parsed is stored as -1 instead of failing.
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

                // Phone config is saved only when a stateListener is attached.
                if (stateListener != null) {
                    savePhoneConfig(heliumUseResponse.getJSONObject("data"));
                }

                // report provision response
                String responseString = data.toString();
                // The success response is built from the whole data object returned by the use
                // call.
                OpenpathProvisionResponse provisionResponse = OpenpathProvisionResponse.fromJson(responseString);
                if (eventHandler != null) {
                    eventLogger.incrementJavascriptEventCount();
                    eventHandler.onProvisionResponse(provisionResponse);
                }
            } catch (JSONException| IOException | NoSuchPaddingException | BadPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | KeyStoreException | IllegalBlockSizeException | UnrecoverableKeyException | CertificateException | NoSuchProviderException e) {
                OpenpathError error;
                // JSON parsing failures get their own error code; every other failure maps to the
                // combined save error.
                if (e instanceof JSONException) {
                    OpenpathLogging.e("error parsing json", e);
                    error = SAVING_USER_DATA_JSON_EXCEPTION_ERROR.toError(getApplicationContext(), e);
                } else {
                    OpenpathLogging.e("error saving data", e);
                    error = SAVING_USER_DATA_COMBINED_ERROR.toError(getApplicationContext(), e);
                }
                reportProvisionError(error);
                // After reporting the error, the service unprovisions this userOpal with the
                // FATAL_ERROR reason.
                unprovisionUser(LogoutReason.FATAL_ERROR.code(), userOpal);
            }
            // Reached after success and after a save failure. Early returns rely on
            // reportProvisionError to clear the flag instead.
            connected = false;
        }
    }

    /**
     * Runnable that fetches temporary AWS credentials for activeUser and clientId, stores them,
     * and schedules the next refresh when helium answers with a status below 400.
     */
    public final class AwsCredentialsRefresher implements Runnable {

        public final void run() {
            try {
                String id = getLastSegment(activeUser);
                String partition = getPartitionSegment(activeUser);
                // Options requested from helium; joinList builds the query value from them.
                ArrayList<String> credentialFields = new ArrayList<>(Arrays.asList("withoutThings", "ignoreClientId", "withAggregateTopics"));
                String path = "/orgs/" + partition + "/users/" + id + "/credentials/" + clientId + "/awsCredentials?options=" + DataConversions.joinList(credentialFields);
                HashMap<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("method", "GET");
                requestParams.put("apiToken", (String) certificateStore.getApiTokens().get(activeUser));
                ApiResponse response = sendHeliumRequest(heliumEndpoint, path, requestParams);
                int statusCode = response.getStatusCode();
                String responseBody = response.getBody();
                // The response size is recorded before parsing, so it is counted even when the
                // body is not JSON.
                eventLogger.onRefreshCredentialsReceived(responseBody.length());
                JSONObject jsonBody = new JSONObject(responseBody);
                // If activeUser was cleared while the request ran, a successful response does
                // nothing, not even rescheduling.
                if (statusCode < 400) {
                    if (activeUser != null) {
                        // The flag is read once, so both checks below see the same value even if
                        // the field changes during this run.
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
                            saveAwsCredentials(activeUser, accessKeyId, secretAccessKey, sessionToken);
                            awsRefreshTime = System.currentTimeMillis();
                            eventLogger.incrementReadWriteUserDataCount();
                            // Refresh time, valid time and ATS endpoint are saved together in the
                            // per-user preferences file.
                            SharedPreferences prefs = getSharedPreferences(prefsName + "-" + activeUser, MODE_PRIVATE);
                            prefs.edit()
                                    .putLong("userAwsCredentialsRefreshTime", awsRefreshTime)
                                    .putLong("userAwsCredentialsValidTime", awsValidTime)
                                    .putString("awsAtsEndpoint", atsEndpoint)
                                    .apply();
                            OpenpathLogging.v("refreshed aws credentials " + awsValidTime);
                            updateAtsEndpoint(atsEndpoint);
                            if (FeatureFlag.CLOUD_WATCH_LOGS.isEnabled()) {
                                startCloudWatch();
                            }
                        }
                        // Scheduling happens on every successful response while activeUser is set,
                        // including when bleFixPending is true; only the save and the connect are
                        // skipped then.
                        scheduleAwsCredentialsRefresh();
                        if (!fixPending) {
                            mqttClient.connect();
                        }
                    }
                } else {
                        OpenpathLogging.e("refresh mqtt credentials helium error " + statusCode + " " + jsonBody.toString());
                        // A 401, a 403, or a 400 whose message is exactly "Credential not found."
                        // drops the stored tokens and ACU configs, stops MQTT and location
                        // updates, and nulls awsRefresher; other error codes only log. A 400 body
                        // without a message throws JSONException, which the catch below counts as
                        // the retry.
                        if (statusCode == 403 || statusCode == 401 ||
                                (statusCode == 400 && jsonBody.getString("message").equals("Credential not found."))) {
                            OpenpathLogging.v("clearing acu configs and tokens");
                            mainHandler.removeCallbacks(locationUpdateCallback);
                            awsRefresher = null;
                            mqttClient.stop();
                            awsRefreshTime = -1;
                            logger.resetCloudState();
                            certificateStore.removeValue(activeUser, "op-access-tokens");
                            certificateStore.removeValue(activeUser, "op-acu-configs");
                            clearCachedTokens();
                        }
                    // Each error status that gets past the checks above counts one retry, whether
                    // or not state was cleared.
                    retryCount ++;
                }
            } catch (ParseException|UnrecoverableKeyException|IOException|JSONException|InvalidKeyException|KeyStoreException|NoSuchAlgorithmException|NoSuchProviderException|CertificateException|InvalidAlgorithmParameterException|IllegalBlockSizeException|BadPaddingException|NoSuchPaddingException e) {
                // Parse, I/O, JSON and crypto failures also count a retry, but they leave the
                // stored credentials alone and schedule no refresh.
                retryCount ++;
                OpenpathLogging.e("error while refreshing aws credentials", e);
            }
        }
    }

    public final class LocalBinder extends Binder {}

    /**
     * Holds one helium reply: the status code and the raw body text. ProvisionTask reads body
     * directly, while the other jobs use the getters.
     */
    public final class ApiResponse {
        public int statusCode;
        public String body;

        public ApiResponse(int statusCode, String body) {
            this.statusCode = statusCode;
            this.body = body;
        }

        public final String getBody() {
            return body;
        }

        public final int getStatusCode() {
            return statusCode;
        }
    }
}
