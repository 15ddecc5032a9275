/*
 * Runs one session that configures a reader over BLE and then acknowledges it. configureReader
 * resets and fills the shared KSTelmetiaTouringDataModel singleton, starts a dedicated
 * HandlerThread and posts the GATT connection onto it. It also arms a timer that disconnects the
 * GATT after 30 seconds. Results come back through onTouringDataSuccess and
 * onReaderConfigureError; errors are only stored in the error fields. onDeviceDisconnected is
 * where the caller's callback finally hears success or the stored error, and all instance state is
 * then cleared. Error code 1 is treated as a connection error and retried by reconnecting, up to a
 * counter kept in the data model.
 */
package com.dallanex.kastlesdk.telmetia.touring;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.telmetia.model.KSBLETelmetiaDevice;
import com.dallanex.kastlesdk.ble.KSTelmetiaReaderConfigureCallback;
import com.dallanex.kastlesdk.ble.KSBLEServiceEngine;
import com.dallanex.kastlesdk.ble.touring.KSTelmetiaTouringUtil;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.request.KSTelmetiaTourAcknowledgementModel;
import com.dallanex.kastlesdk.storage.database.model.KSTelmetiaCredentialData;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("MissingPermission")
public class KSTelmetiaTouringManager {

    private static final String TAG = "com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringManager";

    /**
     * Handler on the "Background Tour Processor" thread. Connects, retries and disconnects from
     * this class are posted here, and both post methods drop the runnable without notice while
     * this is null or not initialized.
     */
    public Handler mBackgroundHandler;
    public boolean mIsBackgroundHandlerInitialized;
    public KSTelmetiaReaderConfigureCallback mReaderConfigureCallback;
    /**
     * -1 means no error is recorded; clearInstanceStates and onReaderConfigureSuccess both restore
     * it.
     */
    public int mErrorCode = -1;
    public String mErrorMessage;
    public boolean mIsErrorOccurred;
    /**
     * The 30-second forced-disconnect task from configureReader. It reads the GATT from the data
     * model when it fires, so cancelling it in clearInstanceStates keeps a finished session's
     * timer from disconnecting a later session's GATT.
     */
    public TimerTask mDisconnectTimerTask;

    public static KSTelmetiaTouringManager sInstance;

    public KSTelmetiaTouringManager() {

    }

    /**
     * Lazily creates the shared manager; the static methods and the timer task reach session state
     * only through this instance.
     */
    public static KSTelmetiaTouringManager getInstance() {
        if (sInstance == null) {

            synchronized (KSTelmetiaTouringManager.class) {

                sInstance = new KSTelmetiaTouringManager();
            }
        }

        return sInstance;
    }

    /**
     * Resets the data model before filling it so no field of a previous session survives, then
     * calls processData last, after every value it may use has been stored.
     */
    public static void setupConfigureData(KSBLETelmetiaDevice telmetiaScannedDevice, KSTelmetiaCredentialData receivedCredentialData) {

        KSTelmetiaTouringDataModel touringDataModel = KSTelmetiaTouringDataModel.getInstance();
        touringDataModel.reset();

        touringDataModel.setBLEDevice(telmetiaScannedDevice);
        touringDataModel.setReaderData(telmetiaScannedDevice.getAuthorizeReader());
        touringDataModel.setSecurityToken(receivedCredentialData.getTelmetiaSecurityToken());
        touringDataModel.setTempKey(receivedCredentialData.getTempKey());
        touringDataModel.setDuid(KSTelmetiaTouringUtil.getVirtualCardId());
        touringDataModel.setReaderName(telmetiaScannedDevice.getReaderNumber());
        touringDataModel.setTelmetiaCredentialsData(receivedCredentialData);
        touringDataModel.setTelmetiaTouringDataList(receivedCredentialData.getTouringCommand());
        List securityTokenList = receivedCredentialData.getSecurityTokenDataList();
        // Sorts the returned list in place by natural ordering, so its elements must be mutually
        // Comparable or this throws ClassCastException.
        Collections.sort(securityTokenList);
        touringDataModel.setTelmetiaSecurityTokenDataList(securityTokenList);
        touringDataModel.setGracePeriod(KSAppPreference.getTelmetiaTourGraceTimePeriod());
        touringDataModel.processData();
    }

    /**
     * Quitting the looper ends the HandlerThread and discards any runnables still queued. With the
     * handler nulled and the flag false, the next initializeIfRequire starts a new thread.
     */
    public synchronized void clearInstanceStates() {

        if (mBackgroundHandler != null && mBackgroundHandler.getLooper() != null) {

            mBackgroundHandler.getLooper().quit();
        }

        mBackgroundHandler = null;
        mIsBackgroundHandlerInitialized = false;
        mReaderConfigureCallback = null;
        mErrorCode = -1;
        mErrorMessage = null;
        mIsErrorOccurred = false;
        if (mDisconnectTimerTask != null) {

            mDisconnectTimerTask.cancel();
        }
        mDisconnectTimerTask = null;
    }

    /**
     * A thread is created only when no live handler exists. A freshly constructed HandlerThread is
     * never alive, so reaching the else branch always starts it.
     */
    public final synchronized void initializeIfRequire() {

        if (mIsBackgroundHandlerInitialized && mBackgroundHandler != null) {
        } else {

            HandlerThread thread =
                    new HandlerThread("Background Tour Processor");

            if (!thread.isAlive()) {

                thread.start();
                // getLooper blocks until the started thread has prepared its looper, so the
                // handler is bound to a ready looper.
                mBackgroundHandler = new Handler(thread.getLooper());
                mIsBackgroundHandlerInitialized = true;
            }
        }
    }

    public synchronized void postRunnableOnBackgroundHandler(Runnable runnable) {

        if (mBackgroundHandler != null && mIsBackgroundHandlerInitialized) {

            mBackgroundHandler.post(runnable);
        }
    }

    public synchronized void postRunnableOnBackgroundHandler(Runnable runnable, long delayInMillis) {

        if (mBackgroundHandler != null && mIsBackgroundHandlerInitialized) {

            mBackgroundHandler.postDelayed(runnable, delayInMillis);
        }
    }

    /**
     * Clearing the error fields here makes the later onDeviceDisconnected report success.
     */
    public void onReaderConfigureSuccess() {

        mErrorCode = -1;
        mErrorMessage = null;
        mIsErrorOccurred = false;
    }

    /**
     * Final step of a session: it reports the stored error or success through the callback set in
     * configureReader, then tears down the thread and all fields.
     */
    public void onDeviceDisconnected() {

        KSLogger.i(null, TAG, "onDeviceDisconnected");

        if (mIsErrorOccurred) {

            mReaderConfigureCallback.onError(mErrorCode, mErrorMessage);
            KSLogger.i(null, TAG, "Error Occurred - " + mErrorMessage);
        } else {

            mReaderConfigureCallback.onSuccess();
            KSLogger.i(null, TAG, "Success");
        }
        clearInstanceStates();
    }

    /**
     * Order matters: the thread must exist before the connect is posted, or
     * postRunnableOnBackgroundHandler drops it, and the data model must be filled before
     * connectDevice reads the hardware address from it.
     */
    public synchronized void configureReader(final KSBLETelmetiaDevice telmetiaScannedDevice, final KSTelmetiaCredentialData receivedCredentialData, KSTelmetiaReaderConfigureCallback readerConfigureCallback) {

        initializeIfRequire();
        setupConfigureData(telmetiaScannedDevice, receivedCredentialData);

        mReaderConfigureCallback = readerConfigureCallback;

        postRunnableOnBackgroundHandler(() -> {

            connectDevice();
        });

        // Force a disconnect once the 30 second timeout elapses
        mDisconnectTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The GATT is read when the task fires rather than when it is scheduled, because
                // the connection does not exist yet at scheduling time.
                BluetoothGatt bluetoothGatt = KSTelmetiaTouringDataModel.getInstance().getBluetoothGatt();

                if (bluetoothGatt != null){
                    KSTelmetiaTouringManager.getInstance().postRunnableOnBackgroundHandler(bluetoothGatt::disconnect,20);
                }
            }
        };

        // Each call creates its own Timer; 30000 ms gives the session 30 seconds before the forced
        // disconnect.
        new Timer().schedule(mDisconnectTimerTask, 30000);
    }

    /**
     * Looks up the device by the hardware address stored in the data model and connects directly
     * (autoConnect false) over LE with a fresh callback. If the app context or device is null,
     * nothing is started.
     */
    public static void connectDevice() {

        BluetoothDevice bluetoothDevice =
                KSBLEUtil.fetchBluetoothDeviceInstance(
                        KSTelmetiaTouringDataModel.getInstance().getBLEDevice().getHardwareAddress()
                );

        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null && bluetoothDevice != null) {

            KSBLEServiceEngine.getInstance().setConnectionInProgress(true);
            bluetoothDevice.connectGatt(context, false, new KSTelmetiaTouringGattCallback(), BluetoothDevice.TRANSPORT_LE);
        }
    }

    /**
     * Reconnects 800 ms later on the background thread.
     */
    public void retryForConnection(KSTelmetiaTouringGattCallback telmetiaTouringGattCallback) {
        postRunnableOnBackgroundHandler(()->{

            connectDevice();
        }, 800);
    }

    /**
     * The touring data went out: the session is a success. The reader is recorded as toured, the
     * touring acknowledgement is queued and sent, and the reader is disconnected (the callback
     * hears about it in onDeviceDisconnected).
     */
    public void onTouringDataSuccess() {
        KSTelmetiaTouringDataModel model = KSTelmetiaTouringDataModel.getInstance();
        // Adds the acknowledgement share of progress to the running total, then logs it.
        float progress = model.getCurrentTouringProgress() + model.getTouringAckProgressUnits();
        model.setCurrentTouringProgress(progress);
        onReaderConfigureProgressUpdate(progress, "COMMAND TOURING");
        model.setStep(KSTelmetiaTouringDataModel.Step.COMPLETED);
        onReaderConfigureSuccess();

        KSTelmetiaCredentialData credentialData = model.getTelmetiaCredentialsData();
        // Prefers the scanned device's reader id when it is non-zero, otherwise the credential's,
        // otherwise 0; e.g. device id 0 and credential id 42 give 42.
        int readerId = model.getBLEDevice() != null && model.getBLEDevice().getReaderId() != 0
                ? model.getBLEDevice().getReaderId()
                : (credentialData != null ? credentialData.getReaderId() : 0);
        KSTelmetiaTourAcknowledgementModel acknowledgementModel = new KSTelmetiaTourAcknowledgementModel();
        acknowledgementModel.setReaderId(readerId);
        acknowledgementModel.setLockSerialNumber(credentialData != null ? credentialData.getLockSerialNumber() : null);
        acknowledgementModel.setDeviceUniqueId(model.getDuid());
        acknowledgementModel.setTouringDateTime(Utils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        acknowledgementModel.setSuccess(true);
        // The acknowledgement is stored, the reader is marked as toured, and sending is scheduled,
        // all before the disconnect below.
        KSTelmetiaTouringUtil.saveTouringAcknowledgementData(acknowledgementModel);
        KSTelmetiaTouringUtil.updateTouringStatusForReader(readerId, true);
        KSTelmetiaTouringUtil.scheduleAcknowledgementDataService();

        BluetoothGatt bluetoothGatt = model.getBluetoothGatt();
        if (bluetoothGatt != null) {
            postRunnableOnBackgroundHandler(bluetoothGatt::disconnect);
        }
    }

    public void onReaderConfigureProgressUpdate(float progress, String message) {
        KSLogger.i(null, TAG, "Progress - " + progress + " Message : " + message);
    }

    public void onReaderConfigureError(int errorCode, String errorMessage) {

        // Code 1 is treated as a connection error. The check uses <= 5, so counters 0 through 5
        // each schedule a reconnect 600 ms later. Once the counter is 6, a further code-1 error
        // records nothing and disconnects nothing.
        if (errorCode == 1) {

            final int COUNTER_LIMIT = 5;
            // The value is captured before posting, so the log shows the counter as it was when
            // the error arrived, while the runnable increments the model's current value.
            int retryCounter = KSTelmetiaTouringDataModel.getInstance().getRetryConnectionCounter();

            if (retryCounter <= COUNTER_LIMIT) {
                postRunnableOnBackgroundHandler(() -> {

                    KSLogger.i(null, TAG, "Connection Error - Will Retry to Connect & Retry Counter is - " + retryCounter);
                    KSTelmetiaTouringDataModel.getInstance().setRetryConnectionCounter(
                            KSTelmetiaTouringDataModel.getInstance().getRetryConnectionCounter() + 1
                    );
                    connectDevice();
                }, 600);
            }
        } else {
            // For any other code, the disconnect is posted 20 ms later and the error is recorded
            // now, so onDeviceDisconnected reports it to the callback.
            BluetoothGatt bluetoothGatt = KSTelmetiaTouringDataModel.getInstance().getBluetoothGatt();

            if (bluetoothGatt != null){
                KSTelmetiaTouringManager.getInstance().postRunnableOnBackgroundHandler(bluetoothGatt::disconnect,20);
            }
            mErrorCode = errorCode;
            mErrorMessage = errorMessage;
            mIsErrorOccurred = true;
        }
    }
}
