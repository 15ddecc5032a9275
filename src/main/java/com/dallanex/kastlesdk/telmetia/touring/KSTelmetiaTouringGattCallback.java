/*
 * Reacts to the Android GATT events of one touring connection, keeping all session state in the
 * KSTelmetiaTouringDataModel singleton and reporting through the KSTelmetiaTouringManager
 * singleton. A successful connection leads to service discovery. Discovery enables TX
 * notifications and moves the session to WAITING_FOR_CHALLENGE. Every later notification goes
 * through onReaderMessage, which reads the current step, sets the next one and sends the next
 * command through send. Each step is set before its command is written, so the reader's answer is
 * checked against that command. Failures reach the manager as error codes 1, 3, 4, 5 or 6.
 */
package com.dallanex.kastlesdk.telmetia.touring;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.ble.KSBLEServiceEngine;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourAuthenticationCommand;
import com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourConfigCommand;
import com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourDataCommand;
import com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourScheduleCommand;
import com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourWriteCommand;

import java.util.List;

/**
 * Drives a touring session over GATT: discovers the touring service, enables the reader's
 * notifications, then sends authentication, configuration, schedule and touring data, each after
 * the reader accepted the previous one (see KSTelmetiaTouringDataModel for the protocol).
 */
@SuppressLint("MissingPermission")
public class KSTelmetiaTouringGattCallback extends BluetoothGattCallback {

    private static final String TAG = "com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringGattCallback";

    /** Error codes reported to KSTelmetiaReaderConfigureCallback.onError besides 1 to 3. */
    public static final int ERROR_SERVICE_NOT_FOUND = 4;
    /**
     * Recorded when the link drops before the session reached COMPLETED and no other error had
     * been recorded yet.
     */
    public static final int ERROR_CONNECTION_LOST = 5;
    /**
     * Reported when the reader answers configuration, schedule or touring data with a status other
     * than 0.
     */
    public static final int ERROR_READER_REJECTED = 6;

    /** Status byte of a reader answer that accepts a command. */
    public static final byte READER_STATUS_OK = 0;

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
        KSTelmetiaTouringDataModel model = KSTelmetiaTouringDataModel.getInstance();
        KSTelmetiaTouringManager manager = KSTelmetiaTouringManager.getInstance();
        KSLogger.i(null, TAG, "onConnectionStateChange status : " + status + " newState : " + newState);

        // Only a connection that came up without error is kept: the gatt is stored in the model,
        // and discovery is handed to the manager's background handler instead of running inside
        // this callback.
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            model.setBluetoothGatt(gatt);
            manager.postRunnableOnBackgroundHandler(gatt::discoverServices);
            return;
        }

        // Every other state change closes the gatt, including a connected state with an error
        // status, and clears the BLE engine's connection-in-progress flag so another connection
        // can start.
        gatt.close();
        KSBLEServiceEngine.getInstance().setConnectionInProgress(false);

        // A connection that never came up is retried by the manager (error code 1) while it may.
        if (model.getStep() == KSTelmetiaTouringDataModel.Step.CONNECTING
                && status != BluetoothGatt.GATT_SUCCESS
                && model.getRetryConnectionCounter() <= 5
                && manager.mReaderConfigureCallback != null) {
            // With the counter at 5 this is still reported as error 1; at 6 the failure falls
            // through to the disconnect handling below. Returning here skips onDeviceDisconnected
            // for this attempt.
            manager.onReaderConfigureError(1, getString(R.string.error_touring_connection_failure));
            return;
        }

        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // The closed gatt is also dropped from the model, so the model does not keep a handle
            // to a closed connection.
            model.setBluetoothGatt(null);
            // A session that ends before the touring data went out is a failure even when no
            // command reported one (connection lost, reader silent until the timeout).
            if (model.getStep() != KSTelmetiaTouringDataModel.Step.COMPLETED && !manager.mIsErrorOccurred) {
                manager.mErrorCode = ERROR_CONNECTION_LOST;
                manager.mErrorMessage = getString(R.string.error_touring_connection_failure);
                manager.mIsErrorOccurred = true;
            }
            if (manager.mReaderConfigureCallback != null) {
                manager.onDeviceDisconnected();
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        KSTelmetiaTouringDataModel model = KSTelmetiaTouringDataModel.getInstance();
        // A failed discovery is treated like a missing service, and both end in error 4.
        BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS
                ? gatt.getService(KSTelmetiaTouringDataModel.UUID_SERVICE) : null;
        BluetoothGattCharacteristic tx = service == null
                ? null : service.getCharacteristic(KSTelmetiaTouringDataModel.UUID_TX_DATA_CHARACTERISTIC);
        // Both the service and its TX characteristic must exist, because every answer from the
        // reader arrives as a TX notification.
        if (tx == null) {
            KSLogger.i(null, TAG, "Touring service not found");
            KSTelmetiaTouringManager.getInstance().onReaderConfigureError(ERROR_SERVICE_NOT_FOUND,
                    getString(R.string.error_touring_service_not_found));
            return;
        }
        model.setDataService(service);
        // The step changes before notifications are turned on, so the challenge the reader sends
        // as soon as they are on is handled as a challenge.
        model.setStep(KSTelmetiaTouringDataModel.Step.WAITING_FOR_CHALLENGE);
        // setCharacteristicNotification only routes notifications locally; writing
        // ENABLE_NOTIFICATION_VALUE to the client configuration descriptor is what asks the reader
        // to send them. Without that descriptor, only the local part is done.
        gatt.setCharacteristicNotification(tx, true);
        BluetoothGattDescriptor descriptor = tx.getDescriptor(KSTelmetiaTouringDataModel.UUID_CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
        KSLogger.i(null, TAG, "Touring service found - waiting for the reader's challenge");
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Any write completion, whatever its characteristic or status, marks the current command's
        // write as confirmed; when no command is set, it is ignored.
        KSTelmetiaTourWriteCommand command = KSTelmetiaTouringDataModel.getInstance().getCurrentCommand();
        if (command != null) {
            command.setCharacteristicWriteConfirmation(true);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Only TX carries reader messages; notifications on any other characteristic are dropped.
        if (KSTelmetiaTouringDataModel.UUID_TX_DATA_CHARACTERISTIC.equals(characteristic.getUuid())) {
            onReaderMessage(characteristic.getValue());
        }
    }

    /**
     * Handles one notification of the reader according to the session's step.
     */
    public void onReaderMessage(byte[] value) {
        KSTelmetiaTouringDataModel model = KSTelmetiaTouringDataModel.getInstance();
        KSTelmetiaTouringManager manager = KSTelmetiaTouringManager.getInstance();
        // A message counts as accepted only when its first byte is 0; a null or empty message
        // counts as a rejection.
        boolean accepted = value != null && value.length > 0 && value[0] == READER_STATUS_OK;

        switch (model.getStep()) {
            case WAITING_FOR_CHALLENGE:
                // Here the whole notification is the challenge rather than a status byte, so
                // accepted is not used; a null value gives an empty hex string.
                String challenge = KSTelmetiaTouringHelper.bytesToHexString(value);
                KSLogger.i(null, TAG, "Challenge received");
                model.setChallengeData(challenge);
                model.setStep(KSTelmetiaTouringDataModel.Step.AUTHENTICATING);
                send(new KSTelmetiaTourAuthenticationCommand(challenge, false));
                break;
            case AUTHENTICATING:
                if (accepted) {
                    model.setStep(KSTelmetiaTouringDataModel.Step.CONFIGURING);
                    send(new KSTelmetiaTourConfigCommand());
                } else {
                    List<String> tokens = model.getTelmetiaSecurityTokenDataList();
                    // One retry with the previous security token, when there is one.
                    if (!model.isAuthenticationRetried() && tokens != null && tokens.size() > 1) {
                        KSLogger.i(null, TAG, "Authentication rejected - retrying with previous token");
                        // The flag, which only reset clears, allows a single retry per session.
                        // The size > 1 check matches getAccessSecurityToken, which on a retry
                        // picks index size - 2 (index 1 of three tokens) and has nothing to pick
                        // when there are fewer than two tokens.
                        model.setAuthenticationRetried(true);
                        send(new KSTelmetiaTourAuthenticationCommand(model.getChallengeData(), true));
                    } else {
                        KSLogger.i(null, TAG, "Authentication rejected");
                        // Error code 3 is the one used for a rejected authentication.
                        manager.onReaderConfigureError(3, getString(R.string.error_touring_authentication_failure));
                    }
                }
                break;
            case CONFIGURING:
                if (accepted) {
                    model.setStep(KSTelmetiaTouringDataModel.Step.SCHEDULING);
                    send(new KSTelmetiaTourScheduleCommand());
                } else {
                    manager.onReaderConfigureError(ERROR_READER_REJECTED, getString(R.string.error_touring_reader_rejected));
                }
                break;
            case SCHEDULING:
                if (accepted) {
                    model.setStep(KSTelmetiaTouringDataModel.Step.TOURING);
                    // The batch is the one at the model's processed index, which processData
                    // leaves at 0.
                    send(new KSTelmetiaTourDataCommand(model.getCurrentTourDataBatch()));
                } else {
                    manager.onReaderConfigureError(ERROR_READER_REJECTED, getString(R.string.error_touring_reader_rejected));
                }
                break;
            case TOURING:
            case COMPLETED:
                // An accepted answer needs no further command here; only a rejection is acted on.
                if (!accepted) {
                    manager.onReaderConfigureError(ERROR_READER_REJECTED, getString(R.string.error_touring_reader_rejected));
                }
                break;
            default:
                // Only CONNECTING reaches this branch, when a notification arrives before
                // discovery has set the step.
                KSLogger.i(null, TAG, "Reader message ignored in step " + model.getStep());
        }
    }

    private static void send(KSTelmetiaTourWriteCommand command) {
        // Stored before execute, so write completions seen by onCharacteristicWrite count for this
        // command and not the previous one.
        KSTelmetiaTouringDataModel.getInstance().setCurrentCommand(command);
        command.execute();
    }

    private static String getString(int resId) {
        Context context = DallanexManager.getInstance().getAppContext();
        // Returns null when there is no app context, so error messages passed to the manager may
        // be null.
        return context == null ? null : context.getString(resId);
    }
}
