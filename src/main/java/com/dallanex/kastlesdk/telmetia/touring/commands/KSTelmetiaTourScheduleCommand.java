/*
 * Sends a fixed schedule record to the connected device over Bluetooth GATT as one write command.
 * execute moves the work to the touring manager's background handler. There prepareData encrypts
 * the JSON record and fills mDataBytes, mCommandLengthBytes and mCRCBytes, and then the length,
 * the data slices and the CRC are written in that order to three characteristics of the data
 * service. Each accepted write waits for the inherited mCharacteristicWriteConfirmation flag to
 * become true before the next one starts. A successful run ends by advancing the shared touring
 * progress.
 */
package com.dallanex.kastlesdk.telmetia.touring.commands;

import android.bluetooth.BluetoothGattCharacteristic;

import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringDataModel;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringHelper;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringManager;
import com.dallanex.kastlesdk.logging.KSLogger;

import java.io.UnsupportedEncodingException;

/**
 * Schedule command.
 */
public class KSTelmetiaTourScheduleCommand extends KSTelmetiaTourWriteCommand {

    public KSTelmetiaTourScheduleCommand() {
        super("COMMAND SCHEDULE");
    }

    @Override
    public void execute() {
        // The steps block on sleeps and on the confirmation poll, so they run on the background
        // handler rather than on the calling thread, and execute itself returns at once.
        KSTelmetiaTouringManager.getInstance().postRunnableOnBackgroundHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    commandStartTime = System.currentTimeMillis();
                    KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourScheduleCommand", mCommandName + " : Started...");
                    // prepareData must come first because the three writes read the arrays it
                    // fills. Any exception, including the one thrown after six refused writes,
                    // skips the remaining steps and the progress update and is reported as error
                    // code 2.
                    prepareData();
                    writeCommandLength();
                    writeData();
                    writeCRC();
                    KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourScheduleCommand", mCommandName + " : End Now...");
                    KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourScheduleCommand", mCommandName + " : Finish in millis : " + (System.currentTimeMillis() - commandStartTime));
                    updateCommandProgress();
                } catch(Exception e) {
                    KSLogger.exception(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourScheduleCommand", e);
                    onReaderConfigureError(2, R.string.error_touring_ble_data_write);
                }
            }
        });
    }

    @Override
    public void prepareData() {
        KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourScheduleCommand", mCommandName + " : Prepare Data Start");

        // Create a simplest time policy
        String scheduleRecord = "{" +
                "\"db\":[" +
                    "{\"schedules\":[" +
                            "{\"days\": [\"Su\",\"Mo\",\"Tu\",\"We\",\"Th\",\"Fr\",\"Sa\"]," +
                            "\"strtHr\": 0, " +
                            "\"strtMn\": 0, " +
                            "\"lngth\": 1439 " +
                            "}" +
                        "]" +
                    "}" +
                "]" +
        "}";

        // -- To print the plain schedule record
        KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourScheduleCommand", scheduleRecord);

        byte[] dataBytes = null;
        try {
            dataBytes = scheduleRecord.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            KSLogger.exception(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourScheduleCommand", e);
        }
        // The hex of the plain bytes is only logged; what is sent is the encrypted form built
        // below.
        String hex = KSTelmetiaTouringHelper.bytesToHexString(dataBytes);
        KSLogger.d(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourScheduleCommand", "Hex String : " + hex + " and length is : " + hex.length());

        String encryptData = null;
        try {
            KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourScheduleCommand", "Prepare Data : temp key : [redacted]");
            // The helper returns the ciphertext as a hex string, which is lowercased and turned
            // into bytes; those bytes, not the plain JSON, are what the length, CRC and data
            // writes carry.
            encryptData = KSTelmetiaTouringHelper.encryptData(scheduleRecord, KSTelmetiaTouringDataModel.getInstance().getTempKey());
        } catch (Exception e) {
            KSLogger.exception(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourScheduleCommand", e);
        }

        KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourScheduleCommand", "Length of encrypted schedule record is " + encryptData.length());

        mDataBytes = KSTelmetiaTouringHelper.hexStringToByteArray(encryptData.toLowerCase());

        KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourScheduleCommand", "Length of config bytes is : " + mDataBytes.length);

        // A 20-byte length packet: the first two bytes are copied from the helper's conversion of
        // the encrypted length, bytes 2 and 3 get fixed values, and the remaining sixteen stay
        // zero.
        mCommandLengthBytes = new byte[20];
        System.arraycopy(KSTelmetiaTouringHelper.convertIntegerToByteArray(mDataBytes.length), 0, mCommandLengthBytes, 0, 2);
        mCommandLengthBytes[2] = 2;
        mCommandLengthBytes[3] = 4;

        // The CRC is taken over the encrypted bytes and formatted as four upper-case hex digits;
        // swapping the halves puts the low byte first, so 0x1A2B becomes the string 2B1A and the
        // bytes 0x2B, 0x1A.
        String crc16bytes = String.format("%04X", KSTelmetiaTouringHelper.generateCrc16(mDataBytes, mDataBytes.length));
        String crc16Msb = crc16bytes.substring(0, 2);
        String crc16Lsb = crc16bytes.substring(2, 4);
        crc16bytes = crc16Lsb + crc16Msb;
        mCRCBytes = KSTelmetiaTouringHelper.hexStringToByteArray(crc16bytes);
        KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourScheduleCommand", mCommandName + " : Prepare Data End");
    }

    @Override
    public void writeData() {
        KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourScheduleCommand", mCommandName + " : Start RxData Writing");
        // The payload goes to the RX data characteristic in slices of at most maxWriteByteLength
        // bytes.
        BluetoothGattCharacteristic mBluetoothGattCharacteristic = KSTelmetiaTouringDataModel.getInstance().getDataService().getCharacteristic(KSTelmetiaTouringDataModel.UUID_RX_DATA_CHARACTERISTIC);
        int counter = 0;

        for(int i = 0; i < mDataBytes.length; i += maxWriteByteLength) {

            // The last slice takes whatever is left: with 500 bytes and the default 240, slices
            // start at 0, 240 and 480 with lengths 240, 240 and 20.
            int destinationLength = mDataBytes.length > i + maxWriteByteLength ? maxWriteByteLength : mDataBytes.length - i;
            byte[] dataBytes = new byte[destinationLength];
            System.arraycopy(mDataBytes, i, dataBytes, 0, dataBytes.length);

            boolean writeReturn;

            KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourScheduleCommand", "Data Writing");

            // Each chunk is retried at once while writeCharacteristic returns false. After six
            // refusals an exception is thrown and the remaining writes are skipped.
            do {
                // Slices use write-without-response, unlike the length and CRC writes, yet each
                // accepted slice still waits for the confirmation flag before the next slice is
                // sent.
                mBluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                mBluetoothGattCharacteristic.setValue(dataBytes);
                KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourScheduleCommand" ,"Data Writing : " + i + " Destination Bytes - " + destinationLength + " Data Bytes: " + mDataBytes.length + " Length : " + dataBytes.length);
                // The flag is cleared before the write is issued so that a confirmation arriving
                // right after the call is not wiped out, which would leave the wait spinning.
                mCharacteristicWriteConfirmation = false;
                writeReturn = KSTelmetiaTouringDataModel.getInstance().getBluetoothGatt().writeCharacteristic(mBluetoothGattCharacteristic);

                if(writeReturn) {
                    KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourScheduleCommand", mCommandName + " : RxData Writing response.");
                    KSLogger.d(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourScheduleCommand", mCommandName + " : RxData Writing response - " + writeReturn);
                    waitForCharacteristicWriteConfirmation();
                } else {
                    counter++;
                    if(counter == 6) {
                        throw new IllegalStateException(mCommandName + " : RxData chunk write refused at offset " + i);
                    }
                }

            } while(!writeReturn);

            // The refusal count is reset after each slice gets through, so six refusals on a
            // single slice are needed to stop the command.
            if(counter > 0) {
                KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourScheduleCommand", mCommandName + " : RxData Written failed - " + counter);
                counter = 0;
            }
        }
        KSLogger.i(null, "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourScheduleCommand", mCommandName + " : RxData Written");
    }
}
