/*
 * Keeps one process-wide instance of the BLE service's session state, created lazily by
 * getInstance and reset by clear. The unlock list is a single list changed in place. The reader
 * and building lists are replaced whole by their setters and by clear. Only updateTempList and
 * clear take the instance lock; the other accessors read and write the fields without it.
 */
package com.dallanex.kastlesdk.ble.model;

import com.dallanex.kastlesdk.ble.beacon.model.KSLastFloorDiscovered;
import com.dallanex.kastlesdk.enums.TelmetiaLockStatus;
import com.dallanex.kastlesdk.services.api.model.KSTempUnlocked;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory state of the BLE service: the resident's readers, the elevator buildings, the last
 * floor detections and the unlock status per reader in this session.
 */
public class KSBLEServiceDataModel {

    /**
     * Declared volatile so the double-checked creation in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile KSBLEServiceDataModel sInstance;

    /**
     * Final and only ever cleared in place, so a reference from getUnlockedList stays the live
     * list across clear.
     */
    private final ArrayList<KSTempUnlocked> mUnlockedList = new ArrayList<>();
    private List<KSReaderNetworkData> mBLEReaderList = new ArrayList<>();
    private List<KSElevatorBuilding> mElevatorBuildingList = new ArrayList<>();
    private KSLastFloorDiscovered mLastFloorDiscovered;
    private KSLastFloorDiscovered mLastReaderFloorDiscovered;
    private Integer mLastScanReaderBuildingId;
    private long mLastReaderScanTime;

    public static KSBLEServiceDataModel getInstance() {
        if (sInstance == null) {
            synchronized (KSBLEServiceDataModel.class) {
                if (sInstance == null) {
                    sInstance = new KSBLEServiceDataModel();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the live list itself, not a copy, so iterating it is not covered by the lock that
     * updateTempList takes.
     */
    public ArrayList<KSTempUnlocked> getUnlockedList() {
        return mUnlockedList;
    }

    /**
     * Sets the status of a reader's entry, adding the entry when the reader has none yet.
     */
    public synchronized void updateTempList(int readerId, TelmetiaLockStatus status) {
        KSTempUnlocked probe = new KSTempUnlocked();
        probe.setReaderId(readerId);
        // indexOf matches through KSTempUnlocked.equals against a probe that carries only the
        // reader id. When nothing matches, the probe itself becomes the new entry, so each call
        // leaves one entry updated or one entry added.
        int index = mUnlockedList.indexOf(probe);
        KSTempUnlocked entry = index == -1 ? probe : mUnlockedList.get(index);
        entry.setStatus(status);
        entry.setTime(System.currentTimeMillis());
        if (index == -1) {
            mUnlockedList.add(entry);
        }
    }

    public List<KSReaderNetworkData> getBLEReaderList() {
        return mBLEReaderList;
    }

    public void setBLEReaderList(List<KSReaderNetworkData> readerList) {
        // A null list becomes an empty one, so getBLEReaderList never returns null. A non-null
        // list is kept by reference, and because clear swaps in a new list, a reference obtained
        // earlier keeps its old contents.
        mBLEReaderList = readerList == null ? new ArrayList<>() : readerList;
    }

    public List<KSElevatorBuilding> getElevatorBuildingList() {
        return mElevatorBuildingList;
    }

    public void setElevatorBuildingList(List<KSElevatorBuilding> elevatorBuildingList) {
        mElevatorBuildingList = elevatorBuildingList == null ? new ArrayList<>() : elevatorBuildingList;
    }

    public KSLastFloorDiscovered getLastFloorDiscovered() {
        return mLastFloorDiscovered;
    }

    public void setLastFloorDiscovered(KSLastFloorDiscovered lastFloorDiscovered) {
        mLastFloorDiscovered = lastFloorDiscovered;
    }

    public KSLastFloorDiscovered getLastReaderFloorDiscovered() {
        return mLastReaderFloorDiscovered;
    }

    public void setLastReaderFloorDiscovered(KSLastFloorDiscovered lastReaderFloorDiscovered) {
        mLastReaderFloorDiscovered = lastReaderFloorDiscovered;
    }

    public Integer getLastScanReaderBuildingId() {
        return mLastScanReaderBuildingId;
    }

    public long getLastReaderScanTime() {
        return mLastReaderScanTime;
    }

    /** Records the building of the reader seen in the latest scan, and when. */
    public void setLastScanReader(Integer buildingId, long scanTime) {
        mLastScanReaderBuildingId = buildingId;
        mLastReaderScanTime = scanTime;
    }

    /** Forgets everything (sign-out). */
    public synchronized void clear() {
        mUnlockedList.clear();
        mBLEReaderList = new ArrayList<>();
        mElevatorBuildingList = new ArrayList<>();
        mLastFloorDiscovered = null;
        mLastReaderFloorDiscovered = null;
        mLastScanReaderBuildingId = null;
        mLastReaderScanTime = 0L;
    }
}
