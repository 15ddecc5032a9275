/*
 * Holds the shared state of one reader touring session as a process-wide singleton: the inputs set
 * before a session (reader, credentials, records, security tokens, grace period), the GATT
 * connection and service, progress, the current step and the command in flight. Callers fill the
 * inputs, then call processData to filter and batch the records and reset progress. The GATT
 * callback then advances the step and reads the current batch as the reader accepts each command.
 * reset clears everything before the next session. The step, batch and processing methods are
 * synchronized on the instance; the other getters and setters are not.
 */
package com.dallanex.kastlesdk.telmetia.touring;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.storage.database.model.KSTelmetiaCredentialData;
import com.dallanex.kastlesdk.storage.database.model.KSTelmetiaLockTourData;
import com.dallanex.kastlesdk.telmetia.model.KSBLETelmetiaDevice;
import com.dallanex.kastlesdk.telmetia.touring.commands.KSTelmetiaTourWriteCommand;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * State of the touring session with one reader: what is written to it, the GATT connection and
 * how far the session has come.
 *
 * <p>Reader protocol (touring GATT service {@link #UUID_SERVICE}): the app writes each command as
 * a length frame (RX length), the encrypted data (RX data) and a CRC (RX CRC). The reader talks
 * back through notifications on TX data: right after notifications are enabled it sends its
 * authentication challenge (the raw challenge bytes); after the authentication, configuration,
 * schedule and touring data commands it answers with one status byte, 0 meaning accepted.</p>
 */
public class KSTelmetiaTouringDataModel {

    public static final UUID UUID_SERVICE = UUID.fromString("a7c60001-6b1d-4e55-9d3c-7a0f2d5e0001");
    public static final UUID UUID_RX_LENGTH_CHARACTERISTIC = UUID.fromString("a7c60002-6b1d-4e55-9d3c-7a0f2d5e0001");
    public static final UUID UUID_RX_DATA_CHARACTERISTIC = UUID.fromString("a7c60003-6b1d-4e55-9d3c-7a0f2d5e0001");
    public static final UUID UUID_RX_CRC_CHARACTERISTIC = UUID.fromString("a7c60004-6b1d-4e55-9d3c-7a0f2d5e0001");
    public static final UUID UUID_TX_DATA_CHARACTERISTIC = UUID.fromString("a7c60005-6b1d-4e55-9d3c-7a0f2d5e0001");
    /** Client characteristic configuration descriptor (enables notifications). */
    public static final UUID UUID_CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Steps of a session, in order. */
    public enum Step {
        /**
         * Initial step, restored by both reset and processData; the GATT callback treats a failed
         * connection as one to report for retry only while the session is still at this step.
         */
        CONNECTING,
        WAITING_FOR_CHALLENGE,
        AUTHENTICATING,
        CONFIGURING,
        SCHEDULING,
        /**
         * Set once the schedule is accepted, just before the touring data command writes the
         * current batch; from here on, any non-zero status from the reader is reported as an
         * error.
         */
        TOURING,
        COMPLETED
    }

    /**
     * Created lazily by getInstance and never replaced, so every session shares this one object
     * and only reset separates one session from the next.
     */
    private static KSTelmetiaTouringDataModel sInstance;

    private KSBLETelmetiaDevice mBLEDevice;
    private KSReaderNetworkData mReaderData;
    private String mSecurityToken;
    private String mTempKey;
    private String mDuid;
    private String mReaderName;
    private KSTelmetiaCredentialData mTelmetiaCredentialsData;
    /**
     * Records exactly as the caller gave them; processData reads this list without changing it and
     * builds the filtered batches separately.
     */
    private List<KSTelmetiaLockTourData> mTelmetiaTouringDataList;
    /**
     * Tokens ordered oldest to newest, since getAccessSecurityToken takes the last one first and
     * the one before it on a retry.
     */
    private List<String> mTelmetiaSecurityTokenDataList;
    /**
     * Minutes a record is still kept after its expiry time; processData turns this into
     * milliseconds by multiplying by 60000.
     */
    private int mGracePeriod;

    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattService mDataService;
    /**
     * The GATT callback compares this with 5: while it is at most 5, a failed connection is
     * reported as error 1.
     */
    private int mRetryConnectionCounter;
    private float mCurrentTouringProgress;
    /**
     * Share of the 100 progress points that each accepted step is worth; set only by processData.
     */
    private float mTouringAckProgressUnits;
    /**
     * Starts as an empty list rather than null, so getCurrentTourDataBatch and
     * isLastTourDataProcessed work even before processData runs.
     */
    private List<List<KSTelmetiaLockTourData>> mTourDataBatches = new ArrayList<>();
    private int mProcessedTourDataIndex;

    private Step mStep = Step.CONNECTING;
    private String mChallengeData;
    /**
     * Caps authentication at one retry per session; only reset clears it.
     */
    private boolean mAuthenticationRetried;
    /**
     * Command being written; send sets it before executing, and onCharacteristicWrite marks its
     * write as confirmed.
     */
    private KSTelmetiaTourWriteCommand mCurrentCommand;

    /**
     * Synchronized so two threads calling this at the same time cannot create two instances.
     */
    public static synchronized KSTelmetiaTouringDataModel getInstance() {
        if (sInstance == null) {
            sInstance = new KSTelmetiaTouringDataModel();
        }
        return sInstance;
    }

    /** Forgets everything about the previous session. */
    public synchronized void reset() {
        mBLEDevice = null;
        mReaderData = null;
        mSecurityToken = null;
        mTempKey = null;
        mDuid = null;
        mReaderName = null;
        mTelmetiaCredentialsData = null;
        mTelmetiaTouringDataList = null;
        mTelmetiaSecurityTokenDataList = null;
        mGracePeriod = 0;
        mBluetoothGatt = null;
        mDataService = null;
        mRetryConnectionCounter = 0;
        mCurrentTouringProgress = 0f;
        mTouringAckProgressUnits = 0f;
        // A fresh empty list rather than null keeps the batch getters working between reset and
        // the next processData.
        mTourDataBatches = new ArrayList<>();
        mProcessedTourDataIndex = 0;
        mStep = Step.CONNECTING;
        mChallengeData = null;
        mAuthenticationRetried = false;
        mCurrentCommand = null;
    }

    /**
     * Prepares the session from the fields set before: drops user records that expired more than
     * the grace period (minutes) ago and splits the rest into the batches the touring data
     * command writes (one batch: the reader takes the whole record set in chunks). Progress moves
     * in equal units for authentication, configuration, schedule and each batch.
     */
    public synchronized void processData() {
        // Records that pass the expiry check, in their original order; null entries are skipped.
        List<KSTelmetiaLockTourData> valid = new ArrayList<>();
        if (mTelmetiaTouringDataList != null) {
            long now = System.currentTimeMillis();
            // The expiry is stored as a number whose decimal digits follow yyyyMMddHHmmss, so it
            // is turned back into a string and parsed in the device's default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            for (KSTelmetiaLockTourData data : mTelmetiaTouringDataList) {
                if (data == null) continue;
                boolean keep = true;
                // An expiry of zero or less means no expiry, so such records are always kept.
                if (data.getExpDtTm() > 0) {
                    try {
                        Date expiry = format.parse(String.valueOf(data.getExpDtTm()));
                        // A record is kept while its expiry plus the grace period is not earlier
                        // than now. With a 30-minute grace period, 30 * 60000L = 1,800,000 ms is
                        // added, so a record that expired 20 minutes ago stays and one that
                        // expired 40 minutes ago is dropped. The long literal keeps the
                        // multiplication from overflowing int.
                        keep = expiry == null || expiry.getTime() + mGracePeriod * 60000L >= now;
                    } catch (ParseException e) {
                        // An expiry that cannot be parsed leaves keep at true, so the record is
                        // still written.
                        KSLogger.exception(null, "KSTelmetiaTouringDataModel", e);
                    }
                }
                if (keep) {
                    valid.add(data);
                }
            }
        }
        mTourDataBatches = new ArrayList<>();
        // All valid records go into a single batch, even when none are valid or the input list is
        // null, so there is always exactly one batch.
        mTourDataBatches.add(valid);
        mProcessedTourDataIndex = 0;
        // Authentication, configuration and schedule count as three units, plus one per batch:
        // with the single batch this is 100 / 4 = 25 points per accepted answer.
        mTouringAckProgressUnits = 100f / (3 + mTourDataBatches.size());
        mCurrentTouringProgress = 0f;
        mStep = Step.CONNECTING;
    }

    public synchronized List<KSTelmetiaLockTourData> getCurrentTourDataBatch() {
        // Past the last batch the empty list is returned, so the data command gets no records
        // instead of an index exception.
        if (mProcessedTourDataIndex < mTourDataBatches.size()) {
            return mTourDataBatches.get(mProcessedTourDataIndex);
        }
        return Collections.emptyList();
    }

    /** True when the batch being written is the last one. */
    public synchronized boolean isLastTourDataProcessed() {
        // With one batch, size - 1 is 0, so index 0 already counts as the last batch; with an
        // empty batch list, size - 1 is -1 and the result is also true.
        return mProcessedTourDataIndex >= mTourDataBatches.size() - 1;
    }

    public synchronized int getProcessedTourDataIndex() {
        return mProcessedTourDataIndex;
    }

    /**
     * Not bounds-checked; an index past the end makes getCurrentTourDataBatch return the empty
     * list.
     */
    public synchronized void setProcessedTourDataIndex(int processedTourDataIndex) {
        mProcessedTourDataIndex = processedTourDataIndex;
    }

    public KSBLETelmetiaDevice getBLEDevice() {
        return mBLEDevice;
    }

    public void setBLEDevice(KSBLETelmetiaDevice bleDevice) {
        mBLEDevice = bleDevice;
    }

    public KSReaderNetworkData getReaderData() {
        return mReaderData;
    }

    public void setReaderData(KSReaderNetworkData readerData) {
        mReaderData = readerData;
    }

    public String getSecurityToken() {
        return mSecurityToken;
    }

    public void setSecurityToken(String securityToken) {
        mSecurityToken = securityToken;
    }

    public String getTempKey() {
        return mTempKey;
    }

    public void setTempKey(String tempKey) {
        mTempKey = tempKey;
    }

    public String getDuid() {
        return mDuid;
    }

    public void setDuid(String duid) {
        mDuid = duid;
    }

    public String getReaderName() {
        return mReaderName;
    }

    public void setReaderName(String readerName) {
        mReaderName = readerName;
    }

    public KSTelmetiaCredentialData getTelmetiaCredentialsData() {
        return mTelmetiaCredentialsData;
    }

    public void setTelmetiaCredentialsData(KSTelmetiaCredentialData telmetiaCredentialsData) {
        mTelmetiaCredentialsData = telmetiaCredentialsData;
    }

    public List<KSTelmetiaLockTourData> getTelmetiaTouringDataList() {
        return mTelmetiaTouringDataList;
    }

    public void setTelmetiaTouringDataList(List<KSTelmetiaLockTourData> telmetiaTouringDataList) {
        mTelmetiaTouringDataList = telmetiaTouringDataList;
    }

    public List<String> getTelmetiaSecurityTokenDataList() {
        return mTelmetiaSecurityTokenDataList;
    }

    @SuppressWarnings("unchecked")
    public void setTelmetiaSecurityTokenDataList(List securityTokenDataList) {
        // The cast does not check the elements; anything other than a String only shows up as a
        // ClassCastException when a token is read as a String.
        mTelmetiaSecurityTokenDataList = (List<String>) securityTokenDataList;
    }

    public int getGracePeriod() {
        return mGracePeriod;
    }

    public void setGracePeriod(int gracePeriod) {
        mGracePeriod = gracePeriod;
    }

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    public void setBluetoothGatt(BluetoothGatt bluetoothGatt) {
        mBluetoothGatt = bluetoothGatt;
    }

    public BluetoothGattService getDataService() {
        return mDataService;
    }

    public void setDataService(BluetoothGattService dataService) {
        mDataService = dataService;
    }

    public int getRetryConnectionCounter() {
        return mRetryConnectionCounter;
    }

    public void setRetryConnectionCounter(int retryConnectionCounter) {
        mRetryConnectionCounter = retryConnectionCounter;
    }

    public float getCurrentTouringProgress() {
        return mCurrentTouringProgress;
    }

    public void setCurrentTouringProgress(float currentTouringProgress) {
        mCurrentTouringProgress = currentTouringProgress;
    }

    public float getTouringAckProgressUnits() {
        return mTouringAckProgressUnits;
    }

    /**
     * Synchronized like setStep, so a step set on one thread is seen by the next getStep call on
     * another thread.
     */
    public synchronized Step getStep() {
        return mStep;
    }

    public synchronized void setStep(Step step) {
        mStep = step;
    }

    public String getChallengeData() {
        return mChallengeData;
    }

    /**
     * Hex of the reader's challenge, kept so a retried authentication can encrypt the same
     * challenge again.
     */
    public void setChallengeData(String challengeData) {
        mChallengeData = challengeData;
    }

    public boolean isAuthenticationRetried() {
        return mAuthenticationRetried;
    }

    public void setAuthenticationRetried(boolean authenticationRetried) {
        mAuthenticationRetried = authenticationRetried;
    }

    public KSTelmetiaTourWriteCommand getCurrentCommand() {
        return mCurrentCommand;
    }

    public void setCurrentCommand(KSTelmetiaTourWriteCommand currentCommand) {
        mCurrentCommand = currentCommand;
    }
}
