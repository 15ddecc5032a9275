/*
 * Holds the state and GATT write steps shared by touring commands that send one payload to the
 * device. A subclass's prepareData fills mDataBytes, mCommandLengthBytes and mCRCBytes.
 * writeCommandLength sends the length packet before the payload, and writeCRC sends the CRC bytes
 * after it. Each write clears mCharacteristicWriteConfirmation and blocks until another thread
 * sets it back through setCharacteristicWriteConfirmation. Errors and progress updates go through
 * the singleton touring manager and data model.
 */
package com.dallanex.kastlesdk.telmetia.touring.commands;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringDataModel;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringManager;
import com.dallanex.kastlesdk.logging.KSLogger;

/**
 * Configuration write base command.
 */
public abstract class KSTelmetiaTourWriteCommand {

    public String mCommandName;

    /**
     * Largest slice a subclass's writeData sends in one characteristic write; it is a mutable
     * public field, so it can be changed per command before writing.
     */
    public int maxWriteByteLength = 240;

    public long commandStartTime = 0;

    public byte[] mDataBytes;
    public byte[] mCommandLengthBytes;
    public byte[] mCRCBytes;
    /**
     * Volatile because it is set from another thread while the writing thread polls it.
     */
    public volatile boolean mCharacteristicWriteConfirmation;

    public KSTelmetiaTourWriteCommand(String name) {
        mCommandName = name;
    }

    public abstract void execute();
    public abstract void prepareData();
    public abstract void writeData();

    public String getCommandName() {
        return mCommandName;
    }

    public boolean isCharacteristicWriteConfirmation() {
        return mCharacteristicWriteConfirmation;
    }

    /**
     * The string resource is turned into text only when the app context is available; otherwise
     * the manager receives the code with a null message.
     */
    public void onReaderConfigureError(int code, int messageResource) {

        String message = null;
        Context context = DallanexManager.getInstance().getAppContext();
        if(context != null) {
            message = context.getString(messageResource);
        }

        KSTelmetiaTouringManager.getInstance().onReaderConfigureError(code, message);
    }

    /**
     * A failure while writing touring data; reported like any other configuration error.
     */
    public void onTouringDataError(int code, int messageResource) {
        onReaderConfigureError(code, messageResource);
    }

    public void setCharacteristicWriteConfirmation(boolean enable) {
        mCharacteristicWriteConfirmation = enable;
    }

    /**
     * An interruption ends the sleep early and is only logged, so the caller goes on as if the
     * full delay had passed.
     */
    public void sleepCurrentThread(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            KSLogger.exception(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourWriteCommand", e);
        }
    }

    /**
     * Reads the shared progress, adds one acknowledgement unit and stores the sum back, then
     * reports the new total with this command's name; for example 0.4 plus a unit of 0.1 gives
     * 0.5.
     */
    public void updateCommandProgress() {
        float currentProgress = KSTelmetiaTouringDataModel.getInstance().getCurrentTouringProgress();
        currentProgress += KSTelmetiaTouringDataModel.getInstance().getTouringAckProgressUnits();
        // Update progress
        KSTelmetiaTouringDataModel.getInstance().setCurrentTouringProgress(currentProgress);
        // Notify to listeners
        KSTelmetiaTouringManager.getInstance().onReaderConfigureProgressUpdate(currentProgress, mCommandName);
    }

    /**
     * Returns only once the flag is true, checking every 10 ms; an interruption is logged and
     * polling simply continues.
     */
    public void waitForCharacteristicWriteConfirmation() {
        while(mCharacteristicWriteConfirmation == false) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                KSLogger.exception(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourWriteCommand", e);
            }
        }
    }

    public void writeCommandLength() {
        BluetoothGattCharacteristic mBluetoothGattCharacteristic = KSTelmetiaTouringDataModel.getInstance().getDataService().getCharacteristic(KSTelmetiaTouringDataModel.UUID_RX_LENGTH_CHARACTERISTIC);
        boolean writeReturn;
        int counter = 0;
        do {
            // Every attempt, the first included, waits 100 ms before writing, so six refusals cost
            // about 600 ms of sleeping before the exception.
            sleepCurrentThread(100);
            KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourWriteCommand", mCommandName + " : Start RxLength Writing & Retry Counter : " + counter);
            // The length packet uses a write with response, and the data writes must not start
            // until its confirmation has arrived.
            mBluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            mBluetoothGattCharacteristic.setValue(mCommandLengthBytes);
            mCharacteristicWriteConfirmation = false;
            writeReturn = KSTelmetiaTouringDataModel.getInstance().getBluetoothGatt().writeCharacteristic(mBluetoothGattCharacteristic);
            KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourWriteCommand", mCommandName + " : RxLength Writing response - " + writeReturn);
            if(writeReturn) {
                waitForCharacteristicWriteConfirmation();
            } else {
                // After six refused writes the command stops with an error instead of going on
                // to the data.
                counter++;
                if(counter == 6) {
                    throw new IllegalStateException(mCommandName + " : RxLength write refused");
                }
            }

        } while(!writeReturn);

        if(counter > 0) {
            KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourWriteCommand", mCommandName + " : RxLength Written failed - " + counter);
        }

        KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourWriteCommand", mCommandName + " : RxLength Written End.");
    }

    public void writeCRC() {
        // Same pattern as writeCommandLength, but it sends the CRC bytes to the RX CRC
        // characteristic and is meant to run after the payload slices.
        BluetoothGattCharacteristic mBluetoothGattCharacteristic = KSTelmetiaTouringDataModel.getInstance().getDataService().getCharacteristic(KSTelmetiaTouringDataModel.UUID_RX_CRC_CHARACTERISTIC);
        boolean writeReturn;
        int counter = 0;
        do {
            sleepCurrentThread(100);
            KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourWriteCommand", mCommandName + " : Start RxCRC Writing & Retry Counter: " + counter);
            mBluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            mBluetoothGattCharacteristic.setValue(mCRCBytes);
            mCharacteristicWriteConfirmation = false;
            writeReturn = KSTelmetiaTouringDataModel.getInstance().getBluetoothGatt().writeCharacteristic(mBluetoothGattCharacteristic);

            if(writeReturn) {
                KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourWriteCommand", mCommandName + " : RxCRC Writing response - " + writeReturn);
                waitForCharacteristicWriteConfirmation();
                counter = 0;
            } else {
                counter++;
                if(counter == 6) {
                    throw new IllegalStateException(mCommandName + " : RxCRC write refused");
                }
            }

        } while(!writeReturn);

        if(counter > 0) {
            KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourWriteCommand", mCommandName + " : RxCRC Written failed - " + counter);
        }

        KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourWriteCommand", mCommandName + " : RxCRC Written");
    }
}
