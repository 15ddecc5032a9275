/*
 * Connects the app to the Telmetia access SDK. The constructor configures the SDK from the stored
 * subscription key, initialize and enrollDevice register the device, startScan reports nearby BLE
 * Platinum locks, and unlockDevice drives an asynchronous chain from rights to payload to lock.
 * Results come back only through listener callbacks, so each stage starts the next from inside its
 * success handler. Keys and tokens are read from KSAppPreference at each call, so a changed value
 * takes effect on the next request. Each unlock attempt gets its own KSTelmetiaLockHandler, which
 * holds the counters, timestamps and chosen Right that its stages share.
 */
package com.dallanex.kastlesdk.telmetia;

import android.content.Context;
import android.text.TextUtils;

import com.telmetia.accesssdk.actions.AlDeviceSearchUtility;
import com.telmetia.accesssdk.actions.AlEnrollmentManager;
import com.telmetia.accesssdk.actions.AlPlatinumDevice;
import com.telmetia.accesssdk.actions.AlRightsManager;
import com.telmetia.accesssdk.actions.AlSdkConfiguration;
import com.telmetia.accesssdk.enums.AlDeviceType;
import com.telmetia.accesssdk.enums.AlPayloadState;
import com.telmetia.accesssdk.enums.AlPayloadType;
import com.telmetia.accesssdk.interfaces.IAlAccessDevice;
import com.telmetia.accesssdk.listeners.IAlAccessDeviceListener;
import com.telmetia.accesssdk.listeners.IAlDeviceSearchListener;
import com.telmetia.accesssdk.listeners.IAlListener;
import com.telmetia.accesssdk.models.AlAccessRequest;
import com.telmetia.accesssdk.models.AlAccessResponse;
import com.telmetia.accesssdk.models.AlConfig;
import com.telmetia.accesssdk.models.AlEnrollDeviceRequest;
import com.telmetia.accesssdk.models.AlEnrollDeviceResponse;
import com.telmetia.accesssdk.models.AlPayload;
import com.telmetia.accesssdk.models.AlPayloadsRequest;
import com.telmetia.accesssdk.models.AlPullPayloadsRequest;
import com.telmetia.accesssdk.models.AlPullPayloadsResponse;
import com.telmetia.accesssdk.models.AlPullRightsRequest;
import com.telmetia.accesssdk.models.AlPullRightsResponse;
import com.telmetia.accesssdk.models.AlRight;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.telmetia.model.KSBLETelmetiaDevice;
import com.dallanex.kastlesdk.ble.bluetooth.KSBLEDeviceScanCallback;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.enums.TelmetiaLockStatus;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSNetworkConfig;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.UUID;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;

/**
 * This class wraps the Telmetia SDK for enrollment, pulling rights and payloads, scanning BLE
 * Platinum devices and the unlock flow. It reads its keys and tokens from KSAppPreference on each
 * call.
 */
public class KSOfflineLockManager {
    /**
     * True once the constructor has passed an SDK configuration to AlSdkConfiguration; initialize
     * checks it before enrolling.
     */
    public boolean mIsInitialized;

    /**
     * Builds the SDK configuration only when a subscription key is stored. The key must be in UUID
     * text form, because UUID.fromString throws IllegalArgumentException otherwise, and that
     * exception leaves the constructor. With an empty key nothing is configured and mIsInitialized
     * is false.
     */
    public KSOfflineLockManager() {
        String subscriptionKey = KSAppPreference.getTelmetiaSubscriptionKey();
        boolean isInitialized;
        if (!TextUtils.isEmpty(subscriptionKey)) {
            AlConfig config = new AlConfig();
            config.setSubscriptionKey(UUID.fromString(subscriptionKey));
            // The SDK receives whatever application object the DallanexManager singleton holds
            // when this manager is constructed.
            config.setApplication(DallanexManager.getInstance().getApplication());
            // The Telmetia cloud calls go to the service under the configured Kastle environment.
            config.setServerUrl(KSNetworkConfig.BASE_URL + "telmetia/");
            AlSdkConfiguration.setConfig(config);
            isInitialized = true;
        } else {
            KSLogger.e(null, KSOfflineLockManager.class.getName(), "Unable to initialized Telmetia SDK Configuration due to null empty value of Telmetia Subscription Key");
            isInitialized = false;
        }
        mIsInitialized = isInitialized;
    }

    /**
     * Enrollment runs only after a successful configuration. An unconfigured SDK is reported as
     * onSuccess(false), not onError. Callers therefore get false when enrollment was not
     * attempted, true when it succeeded, and onError only when the SDK rejected it.
     */
    public void initialize(final KSTelmetiaInitCallback callback) {
        if (mIsInitialized) {
            enrollDevice(callback);
        } else {
            KSLogger.e(null, KSOfflineLockManager.class.getName(), "Telmetia SDK Configuration Not Initialized");
            callback.onSuccess(false);
        }
    }

    /**
     * Make a request for device to reach Telmetia servers, pass the device credentials and lastly Device get enrolled with Telmetia SDK cloud servers
     * When device is enrolled, a flag is stored in app preferences
     * @param callback to update to the application
     */
    public void enrollDevice(final KSTelmetiaInitCallback callback) {
        KSLogger.i(KSOfflineLockManager.class, KSOfflineLockManager.class.getName(), "enroll Device");
        // Both values must be non-empty, and the integration ID must also parse as a UUID. A
        // malformed value throws from UUID.fromString to the caller before any monitor event or
        // SDK request.
        String integrationID = KSAppPreference.getTelmetiaIntegrationID();
        String idToken = KSAppPreference.getTelmetiaIdToken();
        if (!TextUtils.isEmpty(integrationID) && !TextUtils.isEmpty(idToken)) {
            UUID integrationId = UUID.fromString(integrationID);
            AlEnrollDeviceRequest enrollDeviceRequest = new AlEnrollDeviceRequest().setIdToken(idToken).setIntegrationId(integrationId);
            AlEnrollmentManager enrollmentManager = new AlEnrollmentManager();
            // The listener is registered before enrollDevice is issued below, so the manager has
            // somewhere to deliver the result. Each outcome is mirrored to the monitor API under
            // the same action name as the Started event.
            enrollmentManager.setEnrollDeviceListener(new IAlListener<AlEnrollDeviceResponse>() {
                @Override
                public void onError(Throwable error) {
                    KSLogger.e(KSOfflineLockManager.class, KSOfflineLockManager.class.getName(), "Enrollment Error Message : " + error.getMessage());
                    Utils.callTelmetiaMonitorApi("AL Enroll Device", "Fail", "Enrollment Error Message : "+error.getMessage());
                    callback.onError(error);
                }

                @Override
                public void onSuccess(AlEnrollDeviceResponse response) {
                    Utils.callTelmetiaMonitorApi( "AL Enroll Device", "Success","Telmetia Enrollment Success.");
                    KSLogger.i(KSOfflineLockManager.class, KSOfflineLockManager.class.getName(), "Enrollment Success Response : " + response.toString());
                    // The flag is stored before the callback fires, so code reacting to
                    // onSuccess(true) already sees the device as enrolled. Nothing in this class
                    // clears it.
                    KSAppPreference.setTelmetiaEnrollmentFlag(true);
                    callback.onSuccess(true);
                }
            });
            Utils.callTelmetiaMonitorApi( "AL Enroll Device", "Started", "Telmetia Enroll Device started.");
            enrollmentManager.enrollDevice(enrollDeviceRequest);
        } else {
            KSLogger.i(KSOfflineLockManager.class, KSOfflineLockManager.class.getName(), "Unable to Enroll Device due to null value of Integration ID or Token ID");
            // Missing credentials are reported like the unconfigured case in initialize:
            // onSuccess(false), with no monitor event and no SDK call.
            callback.onSuccess(false);
        }

    }

    /**
     * Pulls the access payload for the given Right
     * @param Right acquired from Right list received from cloud service
     * @param ignoreCache passed to the Telmetia payload request
     * @param callback receives the payloads or the error
     */
    public void pullPayload(AlRight Right, boolean ignoreCache, final @NotNull KSPayloadCallback callback) {
        // Only the presence of each token is logged, never its value. The ID token is read for
        // this log alone and is not part of the payload request.
        KSLogger.i(KSOfflineLockManager.class, KSOfflineLockManager.class.getName(), "pull payload with ignoreCache: " + ignoreCache);
        String accessToken = KSAppPreference.getTelmetiaAccessToken();
        KSLogger.i(KSOfflineLockManager.class, KSOfflineLockManager.class.getName(), "Access Token : " + (TextUtils.isEmpty(accessToken) ? "empty" : "present"));
        String idToken = KSAppPreference.getTelmetiaIdToken();
        KSLogger.i(KSOfflineLockManager.class, KSOfflineLockManager.class.getName(), "Id Token : " + (TextUtils.isEmpty(idToken) ? "empty" : "present"));
        AlRightsManager rightsManager = new AlRightsManager();
        String accessTokenVal = KSAppPreference.getTelmetiaAccessToken();
        // Without an access token the SDK is not called and no monitor event is sent. The caller
        // gets onError with a NullPointerException carrying the message, which the unlock handler
        // treats like any other fetch error and retries once.
        if (!TextUtils.isEmpty(accessTokenVal)) {
            // The request asks for a single payload type for this Right, chosen by
            // choosePayloadType. A Right that lists BLE_Platinum therefore always requests that
            // type.
            AlPullPayloadsRequest alPullPayloadsRequest = new AlPullPayloadsRequest()
                    .setAccessToken(accessTokenVal)
                    .setIgnoreCache(ignoreCache)
                    .setRightId(Right.getId())
                    .addPayloadRequests(new AlPayloadsRequest().setPayloadType(choosePayloadType(Right)));
            rightsManager.setPullAccessPayloadsListener(new IAlListener<AlPullPayloadsResponse>() {
                @Override
                public void onError(@Nonnull Throwable error) {
                    KSLogger.e(KSOfflineLockManager.class, KSOfflineLockManager.class.getName(), "PullAccessPayload Error" + error.getMessage());
                    Utils.callTelmetiaMonitorApi("AL Pull Payload", "Fail", "Telmetia Pull Payload Error : "+error.getMessage());
                    callback.onError(error);
                }

                @Override
                public void onSuccess(@Nonnull AlPullPayloadsResponse payloadResponse) {
                    // The payload array is handed on as received, without filtering or null
                    // checks. Choosing a usable payload is left to the callback, as
                    // mUnlockPayloadCallback does.
                    AlPayload[] payloads = payloadResponse.getPayloads();
                    KSLogger.i(KSOfflineLockManager.class, KSOfflineLockManager.class.getName(), "PullAccessPayload Response : " + payloadResponse.toString());
                    Utils.callTelmetiaMonitorApi("AL Pull Payload", "Success", "Telmetia Pull Payload Success.");
                    callback.onSuccess(payloads);
                }
            });
            Utils.callTelmetiaMonitorApi("AL Pull Payload", "Started", "Telmetia Pull Payload started.");
            rightsManager.pullAccessPayloads(alPullPayloadsRequest);
        } else {
            KSLogger.i(null, KSOfflineLockManager.class.getName(), "Null value of Access Token");
            callback.onError(new NullPointerException("Null value of Access Token"));
        }
    }

    /**
     * Prefers BLE_Platinum and otherwise falls back to the first listed type. For example, types
     * {A, BLE_Platinum} give BLE_Platinum and types {A, B} give A. The Right must list at least
     * one type, because an empty array makes the fallback index throw
     * ArrayIndexOutOfBoundsException.
     */
    private static AlPayloadType choosePayloadType(AlRight right) {
        for (AlPayloadType type : right.getPayloadTypes()) {
            if (type == AlPayloadType.BLE_Platinum) {
                return type;
            }
        }
        return right.getPayloadTypes()[0];
    }

    /**
     * Method starts scanning Telmetia devices around area
     * @param callback receives each Telmetia device found
     * @param scanPeriod search period passed to the Telmetia SDK
     */
    public void startScan(final KSBLEDeviceScanCallback callback, int scanPeriod) {
        KSLogger.i(KSOfflineLockManager.class, KSOfflineLockManager.class.getName(), "Start Telmetia scan");
        // A new search utility is created for each scan. Its listener turns each found device into
        // a KSBLETelmetiaDevice for the caller.
        AlDeviceSearchUtility alDeviceSearchUtility = new AlDeviceSearchUtility();
        alDeviceSearchUtility.setDeviceSearchListener(new IAlDeviceSearchListener() {
            @Override
            public void onAccessDeviceFound(IAlAccessDevice device) {
                KSLogger.i(KSOfflineLockManager.class, KSOfflineLockManager.class.getName(), "onAccessDeviceFound");
                // Only Platinum devices are forwarded; any other IAlAccessDevice is logged and
                // dropped. Because only this type is stored, performalPayload can later cast
                // getAlDevice() back to AlPlatinumDevice.
                if (device instanceof AlPlatinumDevice) {
                    AlPlatinumDevice alPlatinumDevice = (AlPlatinumDevice) device;
                    KSLogger.i(KSOfflineLockManager.class, KSOfflineLockManager.class.getName(), "onAccessDeviceFound : device : " + alPlatinumDevice.getName());
                    KSBLETelmetiaDevice dallanexTelmetiaDevice = new KSBLETelmetiaDevice();
                    dallanexTelmetiaDevice.setAlDevice(alPlatinumDevice);
                    // The scan timestamp stays on the device so the unlock flow can log, on each
                    // payload state change, when the lock was found.
                    dallanexTelmetiaDevice.setAlDeviceScanTime(System.currentTimeMillis());
                    dallanexTelmetiaDevice.setRssi(alPlatinumDevice.getCurrentDevice().getRssiSearchValue());
                    dallanexTelmetiaDevice.setHardwareAddress(alPlatinumDevice.getCurrentDevice().getBluetoothDevice().getAddress());
                    callback.onScanBLEDevice(dallanexTelmetiaDevice);
                }
            }

            @Override
            public void onScanStateChange(Boolean scanning) {
                KSLogger.d(null, KSOfflineLockManager.class.getName(), "onScanStateChange : " + scanning.toString());
            }

            // Search errors are only logged and the scan callback receives nothing. Callers
            // therefore learn of a failed scan only by the absence of results.
            @Override
            public void onError(Throwable error) {
                KSLogger.e(null, KSOfflineLockManager.class.getName(), "Error: " + error.getMessage());
            }
        });
        // The search is limited to BLE_Platinum, and scanPeriod is passed through unchanged.
        alDeviceSearchUtility.searchForDevices(new AlDeviceType[]{AlDeviceType.BLE_Platinum}, scanPeriod);
    }

    /**
     * Method cancel scan of suitable devices
     */
    public void cancelScan() {
        KSLogger.i(KSOfflineLockManager.class, KSOfflineLockManager.class.getName(), "Telmetia scanning stopped");
        // Cancellation is requested by device type, matching the single type searched for in
        // startScan.
        new AlDeviceSearchUtility().cancelSearch(new AlDeviceType[]{AlDeviceType.BLE_Platinum});
    }

    /**
     * <p>Method responsible for complete flow of unlocking Telmetia devices</p>
     * <p>Flow is as follows - Fetch Right list, pick a Right with a BLE Platinum payload type and send Payload, device gets unlocked.
     *     Reports a failure at any stage, or success once the device is unlocked</p>
     *
     * @param device Telmetia device mapped from BLE scan list
     * @param callback interface
     */
    public void unlockDevice(KSBLETelmetiaDevice device, KSTelmetiaUnlockCallback callback) {

        // The handler carries the device, the callback, the retry counters and the timings for
        // this one attempt. Its field initializers build both stage callbacks before pullRights is
        // called here.
        KSTelmetiaLockHandler handler = new KSTelmetiaLockHandler(device, callback);
        // The try block catches only exceptions thrown while starting the rights request. Failures
        // that arrive later come through the handler's callbacks, which call callback.failure
        // themselves.
        try {
            pullRights(false, handler.mUnlockRightCallback);
            // The start time is taken after the request is issued. It is read when payloads
            // arrive, to log how long the fetch stages took.
            handler.mStartTime = System.currentTimeMillis();
            KSLogger.i(null, KSOfflineLockManager.class.getName(), "Request to unlock telmetia device");
        } catch (Exception e) {
            KSLogger.exception(null, KSOfflineLockManager.class.getName(), e);
            // getErrorMessage returns an empty string when no app context is available, so in that
            // case the message starts with " : ".
            callback.failure(handler.getErrorMessage(R.string.notification_error_telmetia_unlock_failure) + " : " + e.getMessage(), KSTelmetiaUnlockFailure.TELMETIA_FAILURE);
        }
    }

    /**
     * This method is responsible to call API and pass the Right list to respective callback
     * @param ignoreCache passed to the Telmetia rights request
     * @param callback receives the Rights or the error
     */
    public void pullRights(boolean ignoreCache, final @NotNull KSRightCallback callback) {
        KSLogger.i(KSOfflineLockManager.class, KSOfflineLockManager.class.getName(), "pull rights with ignoreCache: " + ignoreCache);
        // The unlock flow passes false on the first request and true on its single retry.
        AlPullRightsRequest alPullRightsRequest = new AlPullRightsRequest().setIgnoreCache(ignoreCache);
        AlRightsManager rightsManager = new AlRightsManager();
        rightsManager.setPullAccessRightsListener(new IAlListener<AlPullRightsResponse>() {
            @Override
            public void onError(@Nonnull Throwable error) {
                KSLogger.e(null, KSOfflineLockManager.class.getName(), "AlPullRightsResponse Error" + error.getMessage());
                Utils.callTelmetiaMonitorApi("AL Pull Access Rights", "Fail", "Pull Access Rights Error : "+error.getMessage());
                callback.onError(error);
            }

            @Override
            public void onSuccess(@Nonnull AlPullRightsResponse rightsResponse) {
                KSLogger.i(null, KSOfflineLockManager.class.getName(), "AlPullRightsResponse: " + rightsResponse.toString());
                Utils.callTelmetiaMonitorApi("AL Pull Access Rights", "Success", "Pull Access Rights successful.");
                // Rights are passed on as the SDK returned them; the unlock handler checks for
                // null and empty arrays itself.
                callback.onSuccess(rightsResponse.getRights());
            }
        });
        Utils.callTelmetiaMonitorApi("AL Pull Access Rights", "Started", "Pull Access Rights Started.");
        rightsManager.pullAccessRights(alPullRightsRequest);
    }

    /**
     * This class is responsible for entire flow of unlocking the Telmetia device
     */
    public final class KSTelmetiaLockHandler {

        /**
         * The scanned device to unlock. Its AlDevice must be an AlPlatinumDevice, as startScan
         * produces, or the cast in performalPayload fails and is reported as a send failure.
         */
        public KSBLETelmetiaDevice mTappedDevice;
        public KSTelmetiaUnlockCallback mUnlockCallback;
        /**
         * Retry counters for the two fetch stages. Each stage retries once: at 0 the counter goes
         * to 1 and the request is repeated with ignoreCache true; at 1 the stage reports failure.
         * In each stage the error path and the unusable-result path share the counter, so the
         * counter is never reset within an attempt.
         */
        public int mUnlockPullRightCount;
        public int mUnlockPayloadCount;
        /**
         * The Right chosen for BLE_Platinum. It is kept so that a payload retry requests the same
         * Right without fetching rights again.
         */
        public AlRight mRightId;
        /**
         * Set when the rights request is issued and reset just before the payload is sent, so the
         * two logged durations measure fetching and sending separately.
         */
        public long mStartTime;

        public KSTelmetiaLockHandler(KSBLETelmetiaDevice tappedDevice, KSTelmetiaUnlockCallback callback) {
            mTappedDevice = tappedDevice;
            mUnlockCallback = callback;
        }

        /**
         * Handles the fetched Right list: picks a Right with a BLE Platinum payload type and pulls its payload.
         * A failed fetch is retried once before the failure is reported.
         */
        public KSRightCallback mUnlockRightCallback = new KSRightCallback() {
            @Override
            public void onError(Throwable error) {
                KSLogger.e(null, KSOfflineLockManager.class.getName(), "Error in fetching Telmetia Rights : " + error.getMessage());
                // For example, on the first error the count goes from 0 to 1 and rights are pulled
                // again with ignoreCache true through this same callback. A second error finds 1
                // and reports TELMETIA_RIGHTS_FAILURE with the SDK message appended.
                if (mUnlockPullRightCount == 0) {
                    mUnlockPullRightCount++;
                    KSLogger.i(null, KSOfflineLockManager.class.getName(), "Unlock Lock - Retry to fetch Telmetia Rights");
                    pullRights(true, mUnlockRightCallback);
                } else {
                    mUnlockCallback.failure(getErrorMessage(R.string.notification_error_telmetia_fetch_Rights_Failed) + " : " + error.getMessage(), KSTelmetiaUnlockFailure.TELMETIA_RIGHTS_FAILURE);
                }
            }

            @Override
            public void onSuccess(AlRight[] rights) {
                boolean unlockComplete = false;
                // A null or empty array counts as a failed fetch and goes through the same
                // single-retry rule below.
                if (rights != null && rights.length > 0) {
                    KSLogger.i(null, KSOfflineLockManager.class.getName(), "Unlock Lock - Successfully fetched Telmetia Rights");
                    AlRight alRight = null;
                    // The first Right in array order that lists BLE_Platinum wins, and null
                    // entries are skipped. For example, [null, R1 with {A}, R2 with {A,
                    // BLE_Platinum}, R3 with {BLE_Platinum}] selects R2. The inner break leaves
                    // only the type loop, so the check after it is needed to stop at the first
                    // match.
                    for (AlRight right : rights) {
                        if (right == null)
                            continue;
                        for (AlPayloadType payloadType : right.getPayloadTypes()) {
                            if (payloadType == AlPayloadType.BLE_Platinum) {
                                alRight = right;
                                break;
                            }
                        }
                        if (alRight != null) {
                            break;
                        }
                    }
                    if (alRight != null) {
                        mRightId = alRight;
                        // pullPayload runs choosePayloadType on this Right, which picks
                        // BLE_Platinum because the loop above accepts only Rights that list it.
                        pullPayload(mRightId, false, mUnlockPayloadCallback);
                        KSLogger.i(null, KSOfflineLockManager.class.getName(), "Unlock Lock - Rights successfully fetched. Pulling Payload...");
                        // unlockComplete means only that the payload stage has started. It
                        // suppresses the retry below, and from here the final result comes from
                        // the payload callback.
                        unlockComplete = true;
                    } else {
                        KSLogger.i(null, KSOfflineLockManager.class.getName(), "Unlock Lock - Not find in appropriate rights in response");
                    }
                } else {
                    KSLogger.i(null, KSOfflineLockManager.class.getName(), "Unlock Lock - Error in fetching Telmetia Rights");
                }

                if (!unlockComplete) {
                    if (mUnlockPullRightCount == 0) {
                        mUnlockPullRightCount++;
                        KSLogger.i(null, KSOfflineLockManager.class.getName(), "Unlock Lock - Retry to fetch Telmetia Rights");
                        pullRights(true, mUnlockRightCallback);
                    } else {
                        KSLogger.i(null, KSOfflineLockManager.class.getName(), "Unlock Lock - Fail to fetch Telmetia Rights");
                        mUnlockCallback.failure(getErrorMessage(R.string.notification_error_telmetia_fetch_Rights_Failed), KSTelmetiaUnlockFailure.TELMETIA_RIGHTS_FAILURE);
                    }
                }
            }
        };

        /**
         * Handles the fetched payload list: picks a BLE Platinum payload and sends it.
         * A failed fetch is retried once before the failure is reported.
         */
        public KSPayloadCallback mUnlockPayloadCallback = new KSPayloadCallback() {
            @Override
            public void onError(Throwable error) {
                KSLogger.e(null, KSOfflineLockManager.class.getName(), "Error in fetching Telmetia Payloads : " + error.getMessage());
                // Uses the same single retry as the rights stage, reusing mRightId with
                // ignoreCache true. A missing access token also lands here and is retried once
                // before TELMETIA_PAYLOAD_FAILURE is reported.
                if (mUnlockPayloadCount == 0) {
                    mUnlockPayloadCount++;
                    pullPayload(mRightId, true, mUnlockPayloadCallback);
                    KSLogger.i(null, KSOfflineLockManager.class.getName(), "Unlock Locks : Retry of fetching Telmetia Payloads");
                } else {
                    mUnlockCallback.failure(getErrorMessage(R.string.notification_error_telmetia_fetch_Payload_Failed) + " : " + error.getMessage(), KSTelmetiaUnlockFailure.TELMETIA_PAYLOAD_FAILURE);
                }
            }

            @Override
            public void onSuccess(AlPayload[] responses) {
                boolean payloadFound = false;
                if (responses != null && responses.length > 0) {
                    AlPayload payloadToSend = null;
                    // Only a BLE_Platinum payload is sent to the scanned device. The first one in
                    // array order is used and any others are ignored.
                    for (AlPayload alPayload: responses) {
                        if (alPayload.getType() == AlPayloadType.BLE_Platinum) {
                            payloadToSend = alPayload;
                            break;
                        }
                    }
                    if (payloadToSend != null) {
                        payloadFound = true;
                        // Logs the time elapsed since unlockDevice issued the rights request, cast
                        // to int for logging.
                        KSLogger.i(null, "Reader - Processing", "Total time taken in fetching payloads in milliseconds is - " + (int) (System.currentTimeMillis() - mStartTime));
                        KSLogger.i(null, KSOfflineLockManager.class.getName(), "Unlock Locks : Successfully fetched Telmetia Payloads");
                        // From here the outcome is reported by the access listener in
                        // performalPayload, and this callback does nothing further.
                        performalPayload(mTappedDevice, payloadToSend);
                    }
                }
                // No payloads, or none of type BLE_Platinum, counts as a failed fetch. It follows
                // the same single-retry rule as onError and shares mUnlockPayloadCount with it.
                if (!payloadFound) {
                    if (mUnlockPayloadCount == 0) {
                        ++mUnlockPayloadCount;
                        pullPayload(mRightId, true, mUnlockPayloadCallback);
                        KSLogger.i(null, KSOfflineLockManager.class.getName(), "Unlock Locks : Retry of fetching Telmetia Payloads");
                    } else {
                        KSLogger.i(null, KSOfflineLockManager.class.getName(), "Unlock Locks : Error in fetching Telmetia Payloads");
                        mUnlockCallback.failure(getErrorMessage(R.string.notification_error_telmetia_fetch_Payload_Failed), KSTelmetiaUnlockFailure.TELMETIA_PAYLOAD_FAILURE);
                    }
                }
            }
        };

        /**
         * Final method responsible for sending payload to the Telmetia device
         * @param tappedDevice device to unlock
         * @param responses payload to send
         */
        private void performalPayload(KSBLETelmetiaDevice tappedDevice, AlPayload responses) {
            try {
                // Total Time Required in Milliseconds to send Payload
                KSBLEServiceDataModel dataModel = KSBLEServiceDataModel.getInstance();
                // The reader is marked STARTED before sending. Only ACCESS_SUCCESS and ACCESS_FAIL
                // below move the entry on, so an idle state, a timeout or an error leaves it at
                // STARTED.
                dataModel.updateTempList(tappedDevice.getReaderId(), TelmetiaLockStatus.STARTED);
                // The cast succeeds for devices built by startScan. Any other type throws
                // ClassCastException, which the catch below reports as a send failure.
                AlPlatinumDevice alPlatinumDevice = (AlPlatinumDevice) tappedDevice.getAlDevice();

                AlAccessRequest alAccessRequest = new AlAccessRequest().setPayload(responses);

                // Restarting the clock here makes the success log measure only the send, separate
                // from the fetch time logged earlier.
                mStartTime = System.currentTimeMillis();
                // The listener is attached before sendPayload so that state changes for this
                // request reach it.
                alPlatinumDevice.setAccessDeviceListener(new IAlAccessDeviceListener() {

                    @Override
                    public void onPayloadError(Throwable error) {
                        KSLogger.e(null, KSOfflineLockManager.class.getName(), "Unlock Lock - onPayloadError " + error.getMessage());
                        mUnlockCallback.failure(getErrorMessage(R.string.notification_error_telmetia_send_Payload_Failed) + " : " + error.getMessage(), KSTelmetiaUnlockFailure.TELMETIA_PAYLOAD_FAILURE);
                    }

                    @Override
                    public void onPayloadStateChange(AlAccessResponse alAccessResponse) {
                        KSLogger.i(null, KSOfflineLockManager.class.getName(), "Unlock Lock - onPayloadStateChange : " + alAccessResponse.getState());
                        // Only three states produce a result. ACCESS_SUCCESS reports success,
                        // while ACCESS_FAIL and IDLE report failures with different codes. Any
                        // other state is only logged, and the flow waits for a later change, a
                        // timeout or an error.
                        if (alAccessResponse.getState() == AlPayloadState.ACCESS_SUCCESS) {
                            KSLogger.i(null, "Reader - Processing", "Total time taken in sending payloads in milliseconds is - " + (int) (System.currentTimeMillis() - mStartTime));
                            dataModel.updateTempList(tappedDevice.getReaderId(), TelmetiaLockStatus.SUCCESS);
                            mUnlockCallback.success();
                        } else if (alAccessResponse.getState() == AlPayloadState.ACCESS_FAIL) {
                            dataModel.updateTempList(tappedDevice.getReaderId(), TelmetiaLockStatus.FAILURE);
                            mUnlockCallback.failure(getErrorMessage(R.string.notification_error_telmetia_payload_access_failed), KSTelmetiaUnlockFailure.TELMETIA_PAYLOAD_FAILURE);
                        } else if (alAccessResponse.getState() == AlPayloadState.IDLE) {
                            mUnlockCallback.failure(getErrorMessage(R.string.notification_error_telmetia_payload_idle), KSTelmetiaUnlockFailure.TELMETIA_FAILURE_PAYLOAD_IDLE);
                        }
                        // Logs when the scan found the device, formatted from the timestamp set in
                        // startScan.
                        KSLogger.i(null, KSOfflineLockManager.class.getName(), "Unlock Lock - onPayloadStateChange - AlDeviceScanTime : " + Utils.formatDate(tappedDevice.getAlDeviceScanTime(), "yyyy-MM-dd HH:mm:ss"));
                    }

                    @Override
                    public void onPayloadTimeout(AlAccessResponse alAccessResponse) {
                        KSLogger.i(null, KSOfflineLockManager.class.getName(), "Unlock Lock - onPayloadTimeout");
                        mUnlockCallback.failure(getErrorMessage(R.string.notification_error_telmetia_payload_timeout), KSTelmetiaUnlockFailure.TELMETIA_PAYLOAD_TIMEOUT);
                    }
                });

                alPlatinumDevice.sendPayload(alAccessRequest);
            } catch (Exception e) {
                // Covers failures thrown while preparing or starting the send, including the cast
                // above. Failures reported later arrive through the listener instead.
                KSLogger.exception(null, KSOfflineLockManager.class.getName(), e);
                mUnlockCallback.failure(getErrorMessage(R.string.notification_error_telmetia_send_Payload_Failed) + " : " + e.getMessage(), KSTelmetiaUnlockFailure.TELMETIA_PAYLOAD_FAILURE);
            }
        }

        /**
         * Utility method to fetch error messages to passed to callbacks
         * @param errorMessageId string resource id of the error message
         * @return error string, empty when no app context is available
         */
        public String getErrorMessage(int errorMessageId) {
            // Starts empty so that a missing app context yields "" instead of throwing. Failure
            // messages then carry only the appended detail, if there is one.
            String errorMessage = "";
            Context context = DallanexManager.getInstance().getAppContext();
            if (context != null) {
                errorMessage = context.getString(errorMessageId);
            }
            return errorMessage;
        }
    }

    /**
     * Failure codes passed to the unlock callback
     */
    public interface KSTelmetiaUnlockFailure {
        /**
         * The codes are distinct integers from 1 to 5, passed as the second argument of failure.
         * Declaration order is not numeric order, so TELMETIA_PAYLOAD_FAILURE is 5 and
         * TELMETIA_PAYLOAD_TIMEOUT is 3.
         */
        int TELMETIA_FAILURE                       = 1;
        int TELMETIA_FAILURE_PAYLOAD_IDLE          = 2;
        int TELMETIA_PAYLOAD_FAILURE               = 5;
        int TELMETIA_PAYLOAD_TIMEOUT               = 3;
        int TELMETIA_RIGHTS_FAILURE                = 4;
    }

}
