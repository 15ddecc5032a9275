/*
 * Builds an encrypted lock configuration record and sends it to the reader over BLE on the touring
 * manager's background handler. prepareData fills mDataBytes, mCommandLengthBytes and mCRCBytes.
 * execute then writes the length header, the data chunks and the CRC from those fields, in that
 * order. Progress is updated only after all three writes return. Any exception from these steps,
 * including a chunk rejected six times, is logged and reported through onReaderConfigureError with
 * code 2.
 */
package com.dallanex.kastlesdk.telmetia.touring.commands;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringDataModel;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringHelper;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringManager;
import com.dallanex.kastlesdk.logging.KSLogger;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KSTelmetiaTourConfigCommand extends KSTelmetiaTourWriteCommand {

    private static final String LOG_TAG = "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourConfigCommand";

    public KSTelmetiaTourConfigCommand() {
        super("COMMAND CONFIG");
    }

    @Override
    public void execute() {
        KSTelmetiaTouringManager.getInstance().postRunnableOnBackgroundHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    // prepareData must run before the three writes because they send the byte
                    // arrays it builds. The elapsed time is measured from here to the end of the
                    // CRC write.
                    commandStartTime = System.currentTimeMillis();
                    KSLogger.i(null, LOG_TAG, mCommandName + " : Started...");
                    prepareData();
                    writeCommandLength();
                    writeData();
                    writeCRC();
                    KSLogger.i(null, LOG_TAG, mCommandName + " : End Now...");
                    long timeLapsed = System.currentTimeMillis() - commandStartTime;
                    KSLogger.i(null, LOG_TAG, mCommandName + " : Finish in millis : " + timeLapsed);
                    updateCommandProgress();
                } catch (Exception e) {
                    KSLogger.exception(null, LOG_TAG, e);
                    onReaderConfigureError(2, R.string.error_touring_ble_data_write);
                }
            }
        });
    }

    @Override
    public void prepareData() {
        KSLogger.i(null, LOG_TAG, mCommandName + " : Prepare Data Start");
        String dataSring = null;
        String macAddress = KSTelmetiaTouringDataModel.getInstance().getReaderName();

        // Lock configuration record; rtcTime is the current local time
        dataSring = "{\"config\":{\"bleCredRng\":\"long\",\"bleCredEn\":\"T\",\"blePerf\":\"max\", \"relock\": 5,\"dstEnable\": 1,\"dstStart\": \"3022\",\"dstEnd\": \"B012\",\"bprEn\": \"T\",";
        // The pattern gives a fixed 17-digit timestamp, down to milliseconds, in the device's
        // default time zone. It becomes the rtcTime field.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String rTcTime = dateFormat.format(new Date());
        // This closes both braces opened above, after adding rtcTime, a jagSectors value of 4, the
        // reader name as lockId and a one-element groupIds array.
        dataSring += "\"rtcTime\": " + "\"" + rTcTime + "\"" + "," + "\"jagSectors\": " + 4 + ",\"lockId\": " + macAddress + ",\"groupIds\": ["  + 9999 + "]}}";
        KSLogger.i(null, LOG_TAG, "Config Record : " + dataSring);
        byte[] dataBytes = null;
        try {
            dataBytes = dataSring.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            KSLogger.exception(null, LOG_TAG, e);
        }
        // The UTF-8 bytes are turned into hex only for the debug log; the encryption below takes
        // the JSON string itself.
        String regString = KSTelmetiaTouringHelper.bytesToHexString(dataBytes);
        KSLogger.d(null, LOG_TAG, "Hex String : " + regString + " and length is : " + regString.length());
        String encString = null;
        try {
            KSLogger.i(null, LOG_TAG, "Prepare Data : encrypting with temp key");
            encString = KSTelmetiaTouringHelper.encryptData(dataSring, KSTelmetiaTouringDataModel.getInstance().getTempKey());
        } catch (Exception e) {
            KSLogger.exception(null, LOG_TAG, e);
        }
        KSLogger.i(null, LOG_TAG, "Length of encrypted config record is " + encString.length());
        // encryptData returns hex text, which is lowercased and decoded into mDataBytes. That is
        // the payload writeData sends and whose length and CRC are computed next.
        mDataBytes =  KSTelmetiaTouringHelper.hexStringToByteArray(encString.toLowerCase());
        KSLogger.i(null, LOG_TAG, "Length of encrypted config record bytes is " + mDataBytes.length);

        // command length bytes
        mCommandLengthBytes = new byte[20];
        byte[] clArray = KSTelmetiaTouringHelper.convertIntegerToByteArray(mDataBytes.length);
        System.arraycopy(clArray, 0, mCommandLengthBytes, 0, 2);
        mCommandLengthBytes[2] = 2;
        mCommandLengthBytes[3] = 4;
        // crc bytes
        String currentCRC = String.format("%04X", KSTelmetiaTouringHelper.generateCrc16(mDataBytes,mDataBytes.length));
        String firstByte = currentCRC.substring(0,2);
        String secondByte = currentCRC.substring(2,4);
        String finalCRC = secondByte + firstByte;
        mCRCBytes = KSTelmetiaTouringHelper.hexStringToByteArray(finalCRC);
        KSLogger.i(null, LOG_TAG, mCommandName + " : Prepare Data End");
    }

    @Override
    public void writeData() {
        KSLogger.i(null, LOG_TAG, mCommandName + " : Start RxData Writing");
        BluetoothGattService dataService = KSTelmetiaTouringDataModel.getInstance().getDataService();
        BluetoothGattCharacteristic characteristic = dataService.getCharacteristic(KSTelmetiaTouringDataModel.UUID_RX_DATA_CHARACTERISTIC);

        int i = 0; // offset of the next chunk in mDataBytes
        int checkCounter = 0; // failed write attempts for the current chunk, up to 6

        while (i < mDataBytes.length) {
            // Each chunk holds at most maxWriteByteLength bytes. With a 45-byte payload and a
            // limit of 20, chunks start at 0, 20 and 40 with sizes 20, 20 and 5.
            int maxBytes = mDataBytes.length > i + maxWriteByteLength ? maxWriteByteLength : mDataBytes.length - i;
            byte[] dstByte = new byte[maxBytes];
            System.arraycopy(mDataBytes, i, dstByte, 0, maxBytes);
            boolean bStatus = false;
            do {
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                characteristic.setValue(dstByte);
                KSLogger.i(null, LOG_TAG, "Data Writing : "+ i + " Destination Bytes - " + maxBytes + " Data Bytes: " + mDataBytes.length + " Writing Length : " + maxBytes);
                // Cleared before every attempt so that the wait below looks for this write's
                // callback, not one left from an earlier write.
                mCharacteristicWriteConfirmation = false;
                bStatus = KSTelmetiaTouringDataModel.getInstance().getBluetoothGatt().writeCharacteristic(characteristic);
                if (bStatus) {
                    KSLogger.i(null, LOG_TAG, mCommandName + " : RxData Writing response");
                    KSLogger.d(null, LOG_TAG, mCommandName + " : RxData Writing response - " + bStatus);
                    // wait for callback
                    waitForCharacteristicWriteConfirmation();
                } else {
                    // A false return means the write did not start, and the same chunk is retried
                    // at once with no pause.
                    checkCounter++;
                }
                // After six rejected write attempts the command stops with an error instead of
                // moving on to the next chunk.
                if (checkCounter == 6) {
                    throw new IllegalStateException(mCommandName + " : RxData chunk write rejected at offset " + i);
                }
            } while (!bStatus);
            // The counter is reset only after a chunk goes through, so the limit of six applies to
            // each chunk separately.
            if (checkCounter > 0) {
                KSLogger.i(null, LOG_TAG, mCommandName + " : RxData Written failed - " + checkCounter);
                checkCounter = 0;
            }
            i += maxWriteByteLength;
        }
        KSLogger.i(null, LOG_TAG, mCommandName + " : RxData Written");
    }

}
