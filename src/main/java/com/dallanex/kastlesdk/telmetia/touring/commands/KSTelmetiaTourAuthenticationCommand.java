/*
 * Answers a reader's authentication challenge. On the background handler thread, prepareData
 * builds the payload and then length, data and CRC are written in that order before progress is
 * updated. The payload is the hex concatenation of the device id, the challenge encrypted with the
 * session temp key, and a security token picked from the data model's list using the retry flag.
 * Its CRC-16 is sent low byte first. A missing token reports error 3 and stops before any write,
 * and any exception while preparing or writing reports error 2.
 */
package com.dallanex.kastlesdk.telmetia.touring.commands;

import android.bluetooth.BluetoothGattCharacteristic;

import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringDataModel;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringHelper;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringManager;
import com.dallanex.kastlesdk.logging.KSLogger;

public class KSTelmetiaTourAuthenticationCommand extends KSTelmetiaTourWriteCommand{

    private static final String TAG = "com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourAuthenticationCommand";

    /**
     * Hex challenge text that may contain spaces and angle brackets; prepareData strips them and
     * then reuses this field.
     */
    public String mChallengeData;
    /**
     * Passed to getAccessSecurityToken to choose which token from the list is used.
     */
    public boolean mIsRetry;
    /**
     * Set by prepareData when no token is available, so execute returns before writing anything.
     */
    private boolean mSecurityTokenMissing;

    public KSTelmetiaTourAuthenticationCommand(String challengeData, boolean isRetry) {

        super("COMMAND AUTH");

        // A null challenge throws NullPointerException here, in the constructor.
        mChallengeData = new String(challengeData);
        mIsRetry = isRetry;
    }

    @Override
    public synchronized void execute() {

        KSTelmetiaTouringManager.getInstance().postRunnableOnBackgroundHandler(new Runnable() {
            @Override
            public void run() {

                try {

                    commandStartTime = System.currentTimeMillis();
                    KSLogger.i(null, TAG, mCommandName + " : Started...");

                    prepareData();
                    if (mSecurityTokenMissing) {
                        return;
                    }
                    writeCommandLength();
                    writeData();
                    writeCRC();
                    KSLogger.i(null, TAG, mCommandName + " : End Now...");
                    KSLogger.i(null, TAG, mCommandName + " : Finish in millis : " + (System.currentTimeMillis() - commandStartTime));
                    updateCommandProgress();

                } catch (Exception e) {

                    KSLogger.exception(null, TAG, e);
                    onReaderConfigureError(2, R.string.error_touring_ble_data_write);
                }
            }
        });
    }

    @Override
    public void prepareData() {

        KSLogger.i(null, TAG, mCommandName + " : Prepare Data Start");

        // Strips formatting so the converter sees plain hex digits, e.g. "<0a1b 2c3d>" becomes
        // "0a1b2c3d".
        mChallengeData = mChallengeData.replace(" ", "");
        mChallengeData = mChallengeData.replace("<", "");
        mChallengeData = mChallengeData.replace(">", "");
        // The length header is a fixed four-byte value, whatever the payload's size.
        mCommandLengthBytes = KSTelmetiaTouringHelper.hexStringToByteArray("80000203");

        String encryptedChallengeData = null;
        try {

            KSLogger.i(null, TAG, "Prepare Data : temp key available : " + (KSTelmetiaTouringDataModel.getInstance().getTempKey() != null));
            encryptedChallengeData = KSTelmetiaTouringHelper.encryptAuthData(
                    mChallengeData,
                    KSTelmetiaTouringDataModel.getInstance().getTempKey(),
                    16
            );
        }catch (Exception e){

            KSLogger.exception(null,TAG,e);
            // Wrapped as unchecked so the catch in execute reports error 2.
            throw new RuntimeException(e);
        }

        KSLogger.i(null, TAG, "Security Token to be picked up with Retry Logic : " + mIsRetry);
        KSLogger.i(null, TAG, "Security Token ListSize : " + KSTelmetiaTouringDataModel.getInstance().getTelmetiaSecurityTokenDataList().size());
        String securityToken = KSTelmetiaTouringHelper.getAccessSecurityToken(
                KSTelmetiaTouringDataModel.getInstance().getTelmetiaSecurityTokenDataList(),
                mIsRetry
        );
        KSLogger.i(null, TAG, "Security Token available : " + (securityToken != null));
        KSLogger.i(null, "AuthenticationCommand", "DUUID - " + KSTelmetiaTouringDataModel.getInstance().getDuid());
        if (securityToken != null){

            // Device id, encrypted challenge and token are joined as hex text in that order, then
            // lowercased before conversion to bytes.
            String authenticationResponse = KSTelmetiaTouringDataModel.getInstance().getDuid() + encryptedChallengeData + securityToken;
            KSLogger.i(null, "AuthenticationCommand", "DUUID - " + KSTelmetiaTouringDataModel.getInstance().getDuid());
            KSLogger.i(null, "AuthenticationCommand", "EncryptedChallengeData - " + encryptedChallengeData);
            KSLogger.i(null, "AuthenticationCommand", "Authentication Response Hex length - " + authenticationResponse.length());
            mDataBytes = KSTelmetiaTouringHelper.hexStringToByteArray(authenticationResponse.toLowerCase());

            // The CRC covers only the data bytes, not the length header.
            short crc = KSTelmetiaTouringHelper.generateCrc16(
                    mDataBytes,
                    128
            );
            // %04X on a short adds 2^16 to negative values, so the string is always four digits;
            // e.g. 0x1A2B gives "1A2B", which is sent as bytes 2B 1A.
            String crcString = String.format("%04X", crc);
            String crc1 = crcString.substring(0, 2);
            String crc2 = crcString.substring(2, 4);
            mCRCBytes = KSTelmetiaTouringHelper.hexStringToByteArray(crc2 + crc1);
            KSLogger.i(null, TAG, mCommandName + " : Prepare Data End");
        }else {

            KSLogger.i(null, TAG, "Authentication Error : Valid Security Token Not Available");
            mSecurityTokenMissing = true;
            // Reports the failure as error 3.
            onReaderConfigureError(3, R.string.error_touring_authentication_failure);
        }
    }

    @Override
    public void writeData() {

        int maxRetryAttempt = 6;
        int processedByte = 0;

        final long SLEEP_INTERVAL_IN_MILLIS = 200;

        BluetoothGattCharacteristic rxDataCharacteristic = KSTelmetiaTouringDataModel
                .getInstance()
                .getDataService()
                .getCharacteristic(KSTelmetiaTouringDataModel.UUID_RX_DATA_CHARACTERISTIC);

        // The whole array goes in one characteristic write. The loop ends only when processedByte
        // exceeds 120, and a successful write sets it to the full data length. After six rejected
        // attempts, the write is abandoned with an exception.
        while (processedByte <= 120){

            int retryCounter = 0;
            boolean writingResponse;

            do {

                // Waits 200 ms before every attempt, including the first.
                sleepCurrentThread(SLEEP_INTERVAL_IN_MILLIS);

                KSLogger.i(null, TAG, mCommandName + " : Start RxData Writing & Retry Counter - " + retryCounter);

                // The write expects no response, so delivery is confirmed through the
                // write-confirmation flag and wait rather than a GATT response.
                rxDataCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                rxDataCharacteristic.setValue(mDataBytes);

                mCharacteristicWriteConfirmation = false;
                writingResponse = KSTelmetiaTouringDataModel.getInstance().getBluetoothGatt()
                        .writeCharacteristic(rxDataCharacteristic);

                if (writingResponse){

                    KSLogger.i(null, TAG, mCommandName + " : RxData Writing response");
                    KSLogger.i(null, TAG, mCommandName + " : RxData Writing response - " + writingResponse);
                    waitForCharacteristicWriteConfirmation();
                    processedByte = mDataBytes.length;
                }else {
                    retryCounter = retryCounter + 1;
                }

            } while (retryCounter < maxRetryAttempt && !writingResponse);

            // Logs how many attempts were rejected before the write was accepted or abandoned.
            if (retryCounter > 0){

                KSLogger.i(null, TAG, mCommandName + " : RxData Written failed - " + retryCounter);
            }
            if (!writingResponse){
                // This propagates to the catch in execute, which reports error 2.
                throw new IllegalStateException(mCommandName + " : RxData write not accepted");
            }
        }
        KSLogger.i(null, TAG, mCommandName + " : RxData Written");
    }
}
