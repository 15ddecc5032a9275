/*
 * Sends a batch of lock tour records to the reader as an encrypted JSON database command over BLE,
 * on the touring manager's background handler. prepareData builds the JSON through
 * getTouringDataCommand, encrypts it with the temporary key and stores the result in mDataBytes.
 * writeData then sends those bytes as numbered chunks. After the write, the shared data model
 * decides whether touring is finished. Exceptions from either step are reported through
 * onTouringDataError with code 2.
 */
package com.dallanex.kastlesdk.telmetia.touring.commands;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.google.gson.GsonBuilder;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringDataModel;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringHelper;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringManager;
import com.dallanex.kastlesdk.ble.touring.KSTelmetiaTouringUtil;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.storage.database.model.KSTelmetiaLockTourData;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class KSTelmetiaTourDataCommand extends KSTelmetiaTourWriteCommand {

    private static final String LOG_TAG = "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourDataCommand";

    public List<KSTelmetiaLockTourData> mTelmetiaTourDataList;

    public KSTelmetiaTourDataCommand(List<KSTelmetiaLockTourData> telmetiaTourDataList) {
        super("COMMAND TOURING");
        mTelmetiaTourDataList = telmetiaTourDataList;
    }

    @Override
    public void execute() {
        KSTelmetiaTouringManager.getInstance().postRunnableOnBackgroundHandler(() -> {
            try {
                commandStartTime = System.currentTimeMillis();
                KSLogger.i(null, LOG_TAG, mCommandName + " : Started...");
                prepareData();
                writeData();
                KSLogger.i(null, LOG_TAG, mCommandName + " : End Now...");
                long timeLapsed = System.currentTimeMillis() - commandStartTime;
                KSLogger.i(null, LOG_TAG, mCommandName + " : Finish in millis : " + timeLapsed);
                // If the data model reports the last tour data as processed, the manager is told
                // of success. Otherwise prepareData and writeData run one more time on the same
                // list, and this branch does not signal success itself.
                if (KSTelmetiaTouringDataModel.getInstance().isLastTourDataProcessed()) {
                    KSTelmetiaTouringManager.getInstance().onTouringDataSuccess();
                } else {
                    prepareData();
                    writeData();
                }
            } catch (Exception e) {
                KSLogger.exception(null, LOG_TAG, e);
                onTouringDataError(2, R.string.error_touring_ble_data_write);
            }
        });
    }

    public String getTouringDataCommand(List<KSTelmetiaLockTourData> telmetiaLockTourData, boolean isTouringRequired) {
        boolean isTourForDelete = false;
        String dataTouring;
        // A full replace (deleteAll 1) is chosen only for the first batch, at processed index 0,
        // when touring is not required. Every other case keeps existing records and fills the
        // delete list from the list's first record.
        if (KSTelmetiaTouringDataModel.getInstance().getProcessedTourDataIndex() == 0 && !isTouringRequired) {
            dataTouring = "{'db':{'usrRcrd':{'deleteAll':1,'delete':[],'update':[],'add':#DataHere#}}}";
        } else {
            dataTouring = "{'db':{'usrRcrd':{'deleteAll':0,'delete':#DeleteDataHere#,'update':[],'add':#DataHere#}}}"; //for delete all 1 and delete specific 0
            isTourForDelete = true;
        }
        // Gson writes only @Expose fields and keeps null values as explicit nulls, so each record
        // carries the same keys whatever it holds.
        String datastr = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create().toJson(telmetiaLockTourData);
        // The JSON is switched to single quotes so it matches the single-quoted template and the
        // adaEn patterns. All single quotes are turned back to double quotes after the removals.
        datastr = datastr.replace("\"", "'");
        dataTouring = dataTouring.replace("#DataHere#", datastr);
        // Only an adaEn entry followed by a comma matches. An adaEn that is the last field of a
        // record stays in the output.
        dataTouring = dataTouring.replace("'adaEn':1,", "");
        dataTouring = dataTouring.replace("'adaEn':0,", "");

        dataTouring = dataTouring.replace("'", "\"");
        if (isTourForDelete) {
            // This branch reads get(0), so the list must hold at least one record. Otherwise an
            // IndexOutOfBoundsException stops the command, and execute reports it as a write
            // error. The delete list names only that record, by its primeCr and prCrTyp.
            String primeCr = telmetiaLockTourData.get(0).getPrimeCr();
            String piCtyp = telmetiaLockTourData.get(0).getPrCrTyp();
            String delstr = "[";
            delstr += "{";
            delstr += "\"primeCr\":" + "\"" + primeCr +"\"";
            delstr += "," + "\"prCrTyp\":" + "\"" + piCtyp +"\"";
            delstr += "}";
            delstr += "]";

            dataTouring = dataTouring.replace("#DeleteDataHere#", delstr);
        }
        return dataTouring;
    }

    @Override
    public void prepareData() {
        KSLogger.i(null, LOG_TAG, mCommandName + " : Prepare Data Start");
        String dataSring = null;
        KSReaderNetworkData model= KSTelmetiaTouringDataModel.getInstance().getReaderData();
        boolean isApartment = KSBLEServiceHelper.isApartmentReader(model);
        boolean isOfflineLock = KSBLEServiceHelper.isOfflineTypeLock(model);
        boolean isTouringRequired = KSTelmetiaTouringUtil.isTouringRequired(isApartment, isOfflineLock);
        dataSring = getTouringDataCommand(mTelmetiaTourDataList, isTouringRequired);
        KSLogger.i(null, LOG_TAG, "prepareData : Touring Data found : " + dataSring);
        byte[] dataBytes = null;
        try {
            // These bytes feed only the hex debug log below; the encryption takes the JSON string
            // directly.
            dataBytes = dataSring.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            KSLogger.exception(null, LOG_TAG, e);
        }
        String regString = KSTelmetiaTouringHelper.bytesToHexString(dataBytes);
        KSLogger.i(null, LOG_TAG, "Hex String : " + regString + " and length is : " + regString.length());
        String encString = null;
        try {
            KSLogger.i(null, LOG_TAG, "Prepare Data : encrypting with temp key");
            encString = KSTelmetiaTouringHelper.encryptData(dataSring, KSTelmetiaTouringDataModel.getInstance().getTempKey());
        } catch (Exception e) {
            KSLogger.exception(null, LOG_TAG, e);
        }
        KSLogger.i(null, LOG_TAG, "Length of encrypted touring data record is " + encString.length());
        mDataBytes =  KSTelmetiaTouringHelper.hexStringToByteArray(encString.toLowerCase());
        KSLogger.i(null, LOG_TAG, "Length of encrypted touring bytes : " + mDataBytes.length);

        // command length bytes
        mCommandLengthBytes = new byte[20];
        // The header holds the payload length in its first two bytes and a fixed 4 in byte 2, with
        // the rest left zero. This command's execute does not write the header or the CRC computed
        // below.
        byte[] clArray = KSTelmetiaTouringHelper.convertIntegerToByteArray(mDataBytes.length);
        System.arraycopy(clArray, 0, mCommandLengthBytes, 0, 2);
        mCommandLengthBytes[2] = 4;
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
        KSLogger.i(null, LOG_TAG, "Touring Data Hex String : " + KSTelmetiaTouringHelper.bytesToHexString(mDataBytes));
        int i = 0; // offset of the next chunk in mDataBytes
        byte chId = 0; // chunk id, sent as the first byte of each chunk
        int bytesWritten = 0; // total data bytes written so far
        while (i < mDataBytes.length) {
            // Each chunk carries up to maxWriteByteLength payload bytes behind a one-byte id, so a
            // chunk is one byte longer than its payload slice.
            int maxBytes = mDataBytes.length > i + maxWriteByteLength ? maxWriteByteLength : mDataBytes.length - i;
            byte[] dstByte = new byte[maxBytes + 1];
            System.arraycopy(mDataBytes, i, dstByte, 1, maxBytes);
            // With a 45-byte payload and a limit of 20, three chunks go out with ids 0, 1 and 2
            // and lengths 21, 21 and 6. chId is a byte, so after id 127 it wraps to -128, which is
            // sent as 0x80.
            dstByte[0] = chId;
            chId += 1; // chunk id increases in each chunk
            KSLogger.i(null, LOG_TAG, "Chunk - Touring Data Hex String : " + KSTelmetiaTouringHelper.bytesToHexString(dstByte));
            // Declared inside the loop, so rejections of earlier chunks never count toward this
            // chunk's limit of six.
            int checkCounter = 0; // failed write attempts for this chunk, up to 6
            boolean bStatus = false;
            do {
                // pause 200 millis before each write attempt
                sleepCurrentThread(200L);
                // The pause comes before the first attempt too, so every chunk waits once even
                // when its write is accepted straight away.
                KSLogger.i(null, LOG_TAG, mCommandName + " : Start RxData Writing & Retry Counter - " + checkCounter);
                KSLogger.i(null, LOG_TAG, "Data Writing : "+ i + " Destination Bytes - " + dstByte.length + " Data Bytes Length : " + mDataBytes.length);
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                characteristic.setValue(dstByte);
                // Cleared before each attempt so that the wait below looks for this write's
                // callback, not one from an earlier chunk.
                mCharacteristicWriteConfirmation = false;
                bStatus = KSTelmetiaTouringDataModel.getInstance().getBluetoothGatt().writeCharacteristic(characteristic);
                KSLogger.i(null, LOG_TAG, mCommandName + " : RxData Writing response - " + bStatus);
                if (bStatus) {
                    // wait for callback
                    waitForCharacteristicWriteConfirmation();
                } else {
                    // A rejected write is retried only after the next 200 ms pause, at the top of
                    // the loop.
                    checkCounter++;
                }
                // After six rejected attempts the whole write is given up and no further chunk
                // is sent.
                if (checkCounter == 6) {
                    throw new IllegalStateException(mCommandName + " : RxData chunk write rejected " + checkCounter + " times");
                }
            } while (!bStatus);
            if (checkCounter > 0) {
                KSLogger.i(null, LOG_TAG, mCommandName + " : RxData Written failed - " + checkCounter);
            }
            // Counts data bytes only, not the id bytes.
            bytesWritten += maxBytes;
            KSLogger.i(null, LOG_TAG, mCommandName + " : Touring Data written: " + bytesWritten);
            // i advances by the full limit even after the last short chunk; at that point it only
            // pushes i past the end and stops the loop.
            i += maxWriteByteLength;
        }
        KSLogger.i(null, LOG_TAG, mCommandName + " : RxData Written");
    }

}
