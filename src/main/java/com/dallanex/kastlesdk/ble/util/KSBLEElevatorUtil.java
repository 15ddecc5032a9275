/*
 * Keeps per-building "first seen floor" records in app preferences and uses them, together with
 * live beacon and reader discoveries held in the KSBLEServiceDataModel singleton, to choose an
 * elevator destination floor. saveSmartElevatorProcessReaderInfo writes a record through
 * addBLEElevatorReaderProcessInfoList, which keeps at most one matching entry per calendar day;
 * getDefaultFloorNumber later reads it back to pick between the first seen floor, the default
 * floor and the default down floor. A user's explicit choice is stored separately by
 * saveSelectedDestinationFloor and takes priority in getCurrentDestinationFloor. The remaining
 * helpers look up buildings and floors in the cached building list, and all state lives in
 * preferences or the singleton.
 */
package com.dallanex.kastlesdk.ble.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallanex.kastlesdk.ble.KSBLEManager;
import com.dallanex.kastlesdk.ble.beacon.model.KSLastFloorDiscovered;
import com.dallanex.kastlesdk.ble.dallanex.model.KSBLEDallanexDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEElevatorReaderProcessInfo;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KSBLEElevatorUtil {

    /**
     * Load, merge, then save: the whole list is read from preferences, changed in memory and
     * written back as JSON. An existing matching entry from the same calendar day wins and the new
     * one is dropped, so the earliest floor of the day is kept; an entry from an earlier day is
     * removed and replaced.
     */
    public static void addBLEElevatorReaderProcessInfoList(KSBLEElevatorReaderProcessInfo SKBLEElevatorReaderProcessInfo) {
        boolean shouldAdd = true;
        ArrayList<KSBLEElevatorReaderProcessInfo> bleElevatorReaderProcessInfoList = getBLEElevatorReaderProcessInfoList();
        // contains and indexOf use KSBLEElevatorReaderProcessInfo's equals, so what counts as "the
        // same entry" is decided there, not here.
        if (bleElevatorReaderProcessInfoList != null && bleElevatorReaderProcessInfoList.contains(SKBLEElevatorReaderProcessInfo)) {
            int index = bleElevatorReaderProcessInfoList.indexOf(SKBLEElevatorReaderProcessInfo);
            KSBLEElevatorReaderProcessInfo skbleElevatorReaderProcessInfo = bleElevatorReaderProcessInfoList.get(index);
            Date date = new Date(skbleElevatorReaderProcessInfo.getProcessTime());
            Date current = new Date(SKBLEElevatorReaderProcessInfo.getProcessTime());
            // Comparing yyyyMMdd strings in the default time zone checks for the same calendar day
            // rather than a 24-hour window: 23:59 and 00:01 the next day give different strings,
            // so the old entry is replaced even though only two minutes passed.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            if (sdf.format(date).equals(sdf.format(current))) {
                shouldAdd = false;
                KSLogger.i(null, "KSBLEElevatorUtil", "Already first seen floor entry exists for same day: Building : " +
                        SKBLEElevatorReaderProcessInfo.getBuildingId() +
                        " Floor : " +
                        SKBLEElevatorReaderProcessInfo.getFloorId());
            } else {
                // Removing by index before the add below keeps a single entry per match, with the
                // newer day's record taking its place.
                bleElevatorReaderProcessInfoList.remove(index);
                KSLogger.i(null, "KSBLEElevatorUtil", "Already first seen floor entry exists for previous day: Building : " +
                        SKBLEElevatorReaderProcessInfo.getBuildingId() +
                        " Floor : " +
                        SKBLEElevatorReaderProcessInfo.getFloorId());
            }
        } else {
            KSLogger.i(null, "KSBLEElevatorUtil", "Not exists first seen floor entry for the day: Building : " +
                    SKBLEElevatorReaderProcessInfo.getBuildingId() +
                    " Floor : " +
                    SKBLEElevatorReaderProcessInfo.getFloorId());
        }
        // Also covers a null result from Gson when the stored JSON is the literal null, so the add
        // and save below never see a null list.
        if (bleElevatorReaderProcessInfoList == null) {
            bleElevatorReaderProcessInfoList = new ArrayList<>();
        }

        if (shouldAdd) {
            bleElevatorReaderProcessInfoList.add(SKBLEElevatorReaderProcessInfo);
        }

        // Written back on every call, even when shouldAdd is false and the list is unchanged.
        Gson gson = new Gson();
        String jsonStr = gson.toJson(bleElevatorReaderProcessInfoList);
        KSAppPreference.setElevatorReaderProcessingListContent(jsonStr);
    }

    /**
     * Returns an empty list when nothing is stored, so callers normally get a non-null list.
     */
    public static ArrayList<KSBLEElevatorReaderProcessInfo> getBLEElevatorReaderProcessInfoList() {
        ArrayList<KSBLEElevatorReaderProcessInfo> oldList = new ArrayList<>();
        String bleElevatorCallDeviceBeen = KSAppPreference.getElevatorReaderProcessingListContent();
        if (!TextUtils.isEmpty(bleElevatorCallDeviceBeen)) {
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type, so Gson builds
            // KSBLEElevatorReaderProcessInfo objects instead of generic maps.
            oldList = gson.fromJson(bleElevatorCallDeviceBeen, new TypeToken<ArrayList<KSBLEElevatorReaderProcessInfo>>() {
            }.getType());
        }
        return oldList;
    }

    /**
     * Entry point used with the reader's own building; the default-floor path runs only when no
     * saved selection matches a floor of that building.
     */
    public static KSElevatorFloor getCurrentDestinationFloor(KSReaderNetworkData deviceBasicDetail) {
        // Prefer the user-selected floor, otherwise fall back to the default floor logic.
        KSElevatorFloor targetFloor = getSelectedDestinationFloor(deviceBasicDetail);
        if (targetFloor != null) {
            KSLogger.i(KSBLEElevatorUtil.class, "getCurrentDestinationFloor", "Selected Destination Floor - " + targetFloor.getButtonLabel());
        }
        if (targetFloor == null) {
            // The building passed is the one already attached to the reader, so
            // getDefaultFloorNumber returns null unless its id equals the reader's building id.
            targetFloor = getDefaultFloorNumber(deviceBasicDetail, deviceBasicDetail.getElevatorBuilding());
            if (targetFloor != null) {
                KSLogger.i(KSBLEElevatorUtil.class, "getCurrentDestinationFloor", "Possible Destination Floor - " + targetFloor.getButtonLabel());
            }
        }
        return targetFloor;
    }

    /**
     * Returns null unless the building is present, has a default floor and matches the reader's
     * building id. Otherwise the reader's floor and today's first seen floor decide: on the
     * default floor it goes to the first seen floor, or to the default down floor when that is the
     * default floor itself; off the default floor it always goes to the default floor. Example:
     * default floor 10, first seen today 25, reader on 10 gives floor 25; reader on 25 gives 10.
     */
    public static KSElevatorFloor getDefaultFloorNumber(KSReaderNetworkData readerNetworkData, KSElevatorBuilding elevatorBuilding) {
        KSElevatorFloor targetFloor = null;
        // getBuildingId is compared with equals, so the ids are compared by value.
        if (elevatorBuilding != null && elevatorBuilding.getDefaultFloor() != null &&
                elevatorBuilding.getBuildingId().equals(readerNetworkData.getBuildingId())) {
            KSLogger.i(KSBLEElevatorUtil.class, "getDefaultFloorNumber", "For Building ID: " + elevatorBuilding.getBuildingId() +
                    " - Default Floor : Exists " + elevatorBuilding.getDefaultFloor().getButtonLabel() + " Floor ID : " + elevatorBuilding.getDefaultFloor().getFloorId());
            KSBLEElevatorReaderProcessInfo elevatorReaderProcessInfo = null;
            // Probe record with only the building id set; finding the stored entry through
            // contains and indexOf depends on the record's equals matching on that field.
            KSBLEElevatorReaderProcessInfo tempInfo = new KSBLEElevatorReaderProcessInfo();
            tempInfo.setBuildingId(elevatorBuilding.getBuildingId());
            ArrayList<KSBLEElevatorReaderProcessInfo> bleElevatorReaderProcessInfoList = getBLEElevatorReaderProcessInfoList();
            if (bleElevatorReaderProcessInfoList != null && bleElevatorReaderProcessInfoList.contains(tempInfo)) {
                int index = bleElevatorReaderProcessInfoList.indexOf(tempInfo);
                elevatorReaderProcessInfo = bleElevatorReaderProcessInfoList.get(index);
                KSLogger.i(null, "KSBLEElevatorUtil", "Get already first seen floor entry instance: Building : " +
                        elevatorReaderProcessInfo.getBuildingId() +
                        " Floor : " +
                        elevatorReaderProcessInfo.getFloorId());
            }

            if (elevatorReaderProcessInfo != null) {
                KSLogger.i(KSBLEElevatorUtil.class, "getDefaultFloorNumber", "Get Existed ElevatorReaderProcessInfo instance load from shared preference : First Seen Floor ID : "
                        + elevatorReaderProcessInfo.getFloorId()
                        + " First Seen Floor Button Label : "
                        + elevatorReaderProcessInfo.getFloorButtonLabel());
                // Same yyyyMMdd calendar-day test as in addBLEElevatorReaderProcessInfoList, here
                // against the current time, so yesterday's first seen floor is ignored.
                Date date = new Date(elevatorReaderProcessInfo.getProcessTime());
                Date current = new Date(System.currentTimeMillis());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                if (sdf.format(date).equals(sdf.format(current))) {
                    KSLogger.i(KSBLEElevatorUtil.class, "getDefaultFloorNumber", "Elevator Reader Process Info found for same day");
                    // Checks whether the reader stands on the building's default floor, which
                    // decides between going to the first seen floor and going back to the default
                    // floor.
                    if (readerNetworkData.getFloorId().equals(elevatorBuilding.getDefaultFloor().getFloorId())) {
                        // If the stored floor id no longer exists in the building's floor list,
                        // targetFloor stays null and the method returns null for this case.
                        targetFloor = getFloorNumberForFloorID(elevatorBuilding, elevatorReaderProcessInfo.getFloorId());
                        if (targetFloor != null) {
                            // The user first appeared on the default floor itself, so sending them
                            // there again would not move them; the default down floor is used
                            // instead and may itself be null.
                            if (targetFloor.getFloorId().equals(elevatorBuilding.getDefaultFloor().getFloorId())) {
                                targetFloor = elevatorBuilding.getDefaultDownFloor();
                                KSLogger.i(KSBLEElevatorUtil.class, "getDefaultFloorNumber", "User is on Default Floor and user default floor and first seen floor is same, so destination floor would be default down floor.");
                            } else {
                                KSLogger.i(KSBLEElevatorUtil.class, "getDefaultFloorNumber", "User is on Default Floor, so destination floor would be first seen floor - " +
                                        "Target Floor ID: " + targetFloor.getFloorId() + " Target Floor Button Label : " + targetFloor.getButtonLabel());
                            }
                        }
                    } else {
                        targetFloor = elevatorBuilding.getDefaultFloor();
                        KSLogger.i(KSBLEElevatorUtil.class, "getDefaultFloorNumber", "User is not on default Floor, so destination floor would be default floor floor - " +
                                "Target Floor ID: " + targetFloor.getFloorId() +
                                " Target Floor Button Label : " + targetFloor.getButtonLabel());
                    }
                } else {
                    // A stale record is treated like no record: the same default-floor versus
                    // default-down-floor choice as in the branch below.
                    KSLogger.i(KSBLEElevatorUtil.class, "getDefaultFloorNumber", "elevatorReaderProcessInfo is not same day");
                    if (readerNetworkData.getFloorId().equals(elevatorBuilding.getDefaultFloor().getFloorId())) {
                        targetFloor = elevatorBuilding.getDefaultDownFloor();
                    } else {
                        targetFloor = elevatorBuilding.getDefaultFloor();
                        KSLogger.i(KSBLEElevatorUtil.class, "getDefaultFloorNumber", "User is not on default Floor, so destination floor would be default floor floor - " +
                                "Target Floor ID: " + targetFloor.getFloorId() +
                                " Target Floor Button Label : " + targetFloor.getButtonLabel());
                    }
                }
            } else {
                KSLogger.i(KSBLEElevatorUtil.class, "getDefaultFloorNumber", "No Any Elevator Reader Processed found.");
                if (readerNetworkData.getFloorId().equals(elevatorBuilding.getDefaultFloor().getFloorId())) {
                    targetFloor = elevatorBuilding.getDefaultDownFloor();
                } else {
                    targetFloor = elevatorBuilding.getDefaultFloor();
                    KSLogger.i(KSBLEElevatorUtil.class, "getDefaultFloorNumber", "User is not on default Floor, so destination floor would be default floor floor - " +
                            "Target Floor ID: " + targetFloor.getFloorId() +
                            " Target Floor Button Label : " + targetFloor.getButtonLabel());
                }
            }

            // Only logs; a null result here means both the first seen floor lookup and the default
            // down floor came up empty.
            if (readerNetworkData.getFloorId().equals(elevatorBuilding.getDefaultFloor().getFloorId())) {
                if (targetFloor == null) {
                    KSLogger.i(KSBLEElevatorUtil.class, "getDefaultFloorNumber", "Both First Seen Floor and Default Down Floor does not exist.");
                }
            }
            return targetFloor;
        }
        return null;
    }

    /**
     * For a reader inside the car: the floor detected in the last minute by a reader, or failing
     * that by a beacon, overwrites the floor and building on deviceBasicDetail, which is then run
     * through the default-floor rules.
     */
    public static KSElevatorFloor getDestinationFloorForInCarReader(KSReaderNetworkData deviceBasicDetail) {
        KSElevatorFloor destinationFloor = null;
        KSLastFloorDiscovered beaconLastFloorDiscovered = KSBLEServiceDataModel.getInstance().getLastFloorDiscovered();
        KSLastFloorDiscovered readerLastFloorDiscovered = KSBLEServiceDataModel.getInstance().getLastReaderFloorDiscovered();
        KSLastFloorDiscovered lastDiscoveredFloor = null;
        // Freshness window in milliseconds: a detection at 1,000,000 is still used at 1,050,000
        // because 1,060,000 is greater, but not at 1,060,000, since the test is strictly greater.
        long oneMinuteBack = 60000L;

        // A fresh reader detection always wins over the beacon, even if the beacon was seen more
        // recently.
        if (readerLastFloorDiscovered != null && (readerLastFloorDiscovered.getDetectedTime() + oneMinuteBack) > System.currentTimeMillis()) {
            lastDiscoveredFloor = readerLastFloorDiscovered;
            KSLogger.i(KSBLEElevatorUtil.class, "getDestinationFloorForInCarReader", MessageFormat.format("Last discovered reader floor is - {0} -({1})", readerLastFloorDiscovered.getFloorID(), readerLastFloorDiscovered.getDetectedTime()));
        } else if (beaconLastFloorDiscovered != null && (beaconLastFloorDiscovered.getDetectedTime() + oneMinuteBack) > System.currentTimeMillis()) {
            lastDiscoveredFloor = beaconLastFloorDiscovered;
            KSLogger.i(KSBLEElevatorUtil.class, "getDestinationFloorForInCarReader", MessageFormat.format("Last discovered Beacon floor is - {0} -({1})", beaconLastFloorDiscovered.getFloorID(), beaconLastFloorDiscovered.getDetectedTime()));
        }

        // Floor id 0 or less is treated as no floor, and the method then returns null without
        // touching deviceBasicDetail.
        if (lastDiscoveredFloor != null && lastDiscoveredFloor.getFloorID() > 0) {
            KSLogger.i(KSBLEElevatorUtil.class, "getDestinationFloorForInCarReader", "last floor found , replacing floor id and building id.");
            // These setters change the caller's object, so after this call it carries the
            // discovered floor and building instead of its own.
            deviceBasicDetail.setFloorId(lastDiscoveredFloor.getFloorID());
            deviceBasicDetail.setBuildingId(lastDiscoveredFloor.getBuildingID());

            // When the building is not in the cached list the old building stays attached; if its
            // id differs from the new building id, getDefaultFloorNumber returns null.
            KSElevatorBuilding elevatorBuilding = getElevatorBuildingMapWithBuildingID(lastDiscoveredFloor.getBuildingID());
            if (elevatorBuilding != null) {
                deviceBasicDetail.setElevatorBuilding(elevatorBuilding);
            }
            destinationFloor = getDefaultFloorNumber(deviceBasicDetail, deviceBasicDetail.getElevatorBuilding());
        }

        if (destinationFloor != null) {
            KSLogger.i(KSBLEElevatorUtil.class, "getDestinationFloorForInCarReader", "Default Floor For In Car Reader is - destination floor number: " +
                    destinationFloor.getFloorNumber() + " destination Floor Button Label : " + destinationFloor.getButtonLabel());
        } else {
            KSLogger.i(KSBLEElevatorUtil.class, "getDestinationFloorForInCarReader", "Default Floor For In Car Reader found null.");
        }

        return destinationFloor;
    }


    /**
     * Returns the first cached building equal to a probe holding only the id, or null when the
     * list is null, empty or has no match; the result depends on KSElevatorBuilding's equals
     * matching on the building id.
     */
    public static KSElevatorBuilding getElevatorBuildingMapWithBuildingID(int buildingID) {
        KSElevatorBuilding elevatorBuilding = null;
        KSBLEServiceDataModel bleServiceDataModel = KSBLEServiceDataModel.getInstance();

        if (bleServiceDataModel.getElevatorBuildingList() != null && !bleServiceDataModel.getElevatorBuildingList().isEmpty()) {
            KSElevatorBuilding tempBuilding = new KSElevatorBuilding();
            tempBuilding.setBuildingId(buildingID);
            int indexOf = bleServiceDataModel.getElevatorBuildingList().indexOf(tempBuilding);
            if (indexOf != -1) {
                elevatorBuilding = bleServiceDataModel.getElevatorBuildingList().get(indexOf);
            }
        }
        return elevatorBuilding;
    }

    /**
     * elevatorBuilding must be non-null, since its floor list is read at once; returns the first
     * floor with the id, or null.
     */
    public static KSElevatorFloor getElevatorFloorMapWithFloorID(KSElevatorBuilding elevatorBuilding, int floorId) {
        List<KSElevatorFloor> elevatorFloorList = elevatorBuilding.getElevatorFloorList();
        if (elevatorFloorList != null && !elevatorFloorList.isEmpty()) {
            for (KSElevatorFloor elevatorFloor : elevatorFloorList) {
                // getFloorId is compared with == against the int, so the Integer is unboxed and
                // compared by value.
                if (elevatorFloor.getFloorId() == floorId) {
                    return elevatorFloor;
                }
            }
        }

        return null;
    }

    /**
     * Resolves a building id from the reader id, else from the latest beacon or reader scan, else
     * falls back to the default building, and returns that building's floors.
     */
    public static List<KSElevatorFloor> getElevatorFloorsList(int readerId) {
        int buildingID = 0;
        List<KSElevatorFloor> elevatorFloorList = new ArrayList<>();
        KSBLEServiceDataModel bleServiceDataModel = KSBLEServiceDataModel.getInstance();

        List<KSElevatorBuilding> elevatorBuildingList = bleServiceDataModel.getElevatorBuildingList();
        // 0 means the client passed no reader; the reader is looked up with a probe whose equals
        // is expected to match on reader id.
        if (readerId != 0) {
            KSLogger.i(null, "KSBLEElevatorUtil", "getElevatorFloorsList : Reader Id passed by client: " + readerId);
            List<KSReaderNetworkData> bleReaderList = bleServiceDataModel.getBLEReaderList();
            if (bleReaderList != null && !bleReaderList.isEmpty()) {
                KSReaderNetworkData tempDevice = new KSReaderNetworkData();
                tempDevice.setReaderId(readerId);
                int index = bleReaderList.indexOf(tempDevice);
                if (index != -1) {
                    KSReaderNetworkData skBasicDeviceData = bleReaderList.get(index);
                    buildingID = skBasicDeviceData.getBuildingId();
                }
            } else {
                // Logged only when the reader list is null or empty; a reader id missing from a
                // non-empty list leaves buildingID at 0 without a log.
                KSLogger.i(null, "KSBLEElevatorUtil", "getElevatorFloorsList : Reader not found for readerID : " + readerId);
            }
        }

        // Fall back to whichever of the last beacon floor or last scanned reader was seen most recently.
        if (buildingID == 0) {
            KSLastFloorDiscovered beaconLastFloor = bleServiceDataModel.getLastFloorDiscovered();
            Integer lastReaderBuildingId = bleServiceDataModel.getLastScanReaderBuildingId();
            long lastReaderScanTimeStamp = bleServiceDataModel.getLastReaderScanTime();

            if (beaconLastFloor != null && lastReaderBuildingId != null) {
                long currentTimeStamp = System.currentTimeMillis();
                long timeStampBeacon = currentTimeStamp - beaconLastFloor.getDetectedTime();
                long timeStampReader = currentTimeStamp - lastReaderScanTimeStamp;

                // Compares ages: beacon seen 30 s ago and reader 10 s ago gives 30000 > 10000, so
                // the reader's building is used; on a tie the beacon's building is used.
                if (timeStampBeacon > timeStampReader)
                    buildingID = lastReaderBuildingId;
                else
                    buildingID = beaconLastFloor.getBuildingID();

            } else if (lastReaderBuildingId != null) {
                buildingID = lastReaderBuildingId;
            } else if (beaconLastFloor != null) {
                buildingID = beaconLastFloor.getBuildingID();
            }
        }

        if (buildingID != 0) {
            KSLogger.i(null, "KSBLEElevatorUtil", "getElevatorFloorsList : Building Id : " + buildingID);

            // If the building id is not in the cache, the empty list created above is returned.
            KSElevatorBuilding elevatorBuilding = getElevatorBuildingMapWithBuildingID(buildingID);
            if (elevatorBuilding != null) {
                elevatorFloorList = elevatorBuilding.getElevatorFloorList();
            }
        } else {
            KSLogger.i(null, "KSBLEElevatorUtil", "getElevatorFloorsList : buildingId not found for beacon nor reader.");
            KSLogger.i(null, "KSBLEElevatorUtil", "getElevatorFloorsList : Looking for Default building data.");

            if (elevatorBuildingList != null && !elevatorBuildingList.isEmpty()) {
                for (KSElevatorBuilding elevatorBuilding : elevatorBuildingList) {
                    // The loop does not stop at the first match, so if several buildings are
                    // flagged as default the last one's floors are returned.
                    if (elevatorBuilding.isDefaultBuilding()) {
                        elevatorFloorList = elevatorBuilding.getElevatorFloorList();
                    }
                }
            } else {
                KSLogger.i(null, "KSBLEElevatorUtil", "getElevatorFloorsList : Default building data not found.");
            }
        }

        // A null result only arises when the chosen building's own floor list is null; otherwise
        // the result is at least an empty list.
        if (elevatorFloorList == null) {
            KSLogger.i(null, "KSBLEElevatorUtil", "getElevatorFloorsList : Elevator Floors data not found.");
        }

        return elevatorFloorList;
    }

    /**
     * Null-tolerant version of getElevatorFloorMapWithFloorID: a null building or id gives null
     * instead of failing.
     */
    public static KSElevatorFloor getFloorNumberForFloorID(KSElevatorBuilding elevatorBuilding, Integer floorID) {
        KSElevatorFloor matchedElevatorFloor = null;
        if (elevatorBuilding != null && floorID != null) {

            List<KSElevatorFloor> skElevatorFloorList = elevatorBuilding.getElevatorFloorList();
            if (skElevatorFloorList != null) {
                for (KSElevatorFloor floor : skElevatorFloorList) {
                    int tempFloorId = floor.getFloorId();
                    // The Integer floorID is unboxed, so ids are compared by value and not by
                    // reference.
                    if (tempFloorId == (floorID)) {
                        matchedElevatorFloor = floor;
                        break;
                    }
                }
            }
        }
        return matchedElevatorFloor;
    }

    /**
     * Returns 1 when the current floor is above the destination, and 2 otherwise, including equal
     * floors: (5, 2) gives 1, (3, 3) gives 2.
     */
    public static int getElevatorDirection(int currentFloor, int destinationFloor) {
        return (currentFloor > destinationFloor) ? 1 : 2;
    }

    /**
     * False when the device has no authorized reader; otherwise both the building's touchless
     * support and the smart-reader flag must be true.
     */
    public static boolean isReaderTouchLessElevatorAndSmartElevatorReader(KSBLEDallanexDevice device) {
        return (device.getAuthorizeReader() == null ? false : device.getAuthorizeReader().isTouchlessElevatorSupportedForBuilding() && device.getAuthorizeReader().isSmartElevatorReader());
    }

    /**
     * Holds the class lock shared with getSelectedDestinationFloor and
     * removeSelectedDestinationFloorId. The id is saved and KSBLEManager is notified only if some
     * floor of some cached building has that id; unknown ids are silently ignored.
     */
    public static synchronized void saveSelectedDestinationFloor(final KSElevatorFloor destinationFloorId) {
        if (destinationFloorId != null && destinationFloorId.getFloorId() != null) {

            KSLogger.i(null, "KSBLEElevatorUtil", "Saving User Selected floor - " + destinationFloorId.getButtonLabel()
                    + " - " + destinationFloorId.getFloorId());

            List<KSElevatorBuilding> buildingsList = KSBLEServiceDataModel.getInstance().getElevatorBuildingList();
            // The cached building list is dereferenced here, so it must be non-null before a
            // selection is saved.
            KSLogger.d(null, "KSBLEElevatorUtil", "Buildings List Size : " + buildingsList.size());

            boolean isFloorMatched = false;
            if (buildingsList.size() > 0) {
                for (KSElevatorBuilding building : buildingsList) {
                    List<KSElevatorFloor> floors = building.getElevatorFloorList();
                    if (floors != null && floors.size() > 0) {
                        for (KSElevatorFloor floor : floors) {
                            if (floor.getFloorId().equals(destinationFloorId.getFloorId())) {
                                isFloorMatched = true;
                                KSLogger.d(null, "KSBLEElevatorUtil", "Saving User Selected floor - Floor Matched");
                                break;
                            }
                        }
                    }
                    // Leaves the outer loop as soon as the inner loop has found the floor, so
                    // later buildings are not scanned.
                    if (isFloorMatched) {
                        break;
                    }
                }
            }
            if (isFloorMatched) {
                KSLogger.i(null, "KSBLEElevatorUtil", "Saved User Selected floor - " + destinationFloorId.getButtonLabel()
                        + " - " + destinationFloorId.getFloorId());
                KSAppPreference.saveSelectedDestinationFloorId(destinationFloorId.getFloorId());
                // Notification happens after the preference write, so a listener that reads the
                // saved selection sees the new id.
                KSBLEManager.getInstance().onCurrentDestinationFloorFetched(destinationFloorId);
            }
        }
    }

    /**
     * Looks for the saved id only in the device's own building; a floor saved from another
     * building yields null, and getCurrentDestinationFloor then uses the default-floor rules.
     */
    public static synchronized KSElevatorFloor getSelectedDestinationFloor(final KSReaderNetworkData device) {
        int floorId = KSAppPreference.getSelectedDestinationFloorId();
        KSLogger.i(KSBLEElevatorUtil.class, "getSelectedDestinationFloor", "Got User Selected Floor id from preference - " + floorId);

        // 0 is treated as no saved selection.
        if (floorId != 0) {
            KSElevatorBuilding selectedBuilding = device.getElevatorBuilding();
            if (selectedBuilding != null) {
                List<KSElevatorFloor> floorsList = selectedBuilding.getElevatorFloorList();
                if (floorsList != null && floorsList.size() > 0) {
                    for (KSElevatorFloor floor : floorsList) {
                        // The int floorId is boxed to Integer, so equals compares the values.
                        if (floor.getFloorId().equals(floorId)) {
                            KSLogger.i(KSBLEElevatorUtil.class, "getSelectedDestinationFloor", "Got matching elevator floor with save floor id");
                            return floor;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Clears the value that getSelectedDestinationFloor reads, under the same class lock as save
     * and get so it cannot interleave with them.
     */
    public static synchronized void removeSelectedDestinationFloorId() {
        KSAppPreference.clearSelectedDestinationFloorId();
        KSLogger.i(null,"KSBLEElevatorUtil","Clear user selected floor");
    }

    /**
     * Records that a smart elevator reader was processed now for this building and floor; this is
     * the "first seen floor" that getDefaultFloorNumber reads back later.
     */
    public static void saveSmartElevatorProcessReaderInfo(Integer buildingId, Integer floorId, Integer readerId) {
        KSBLEElevatorReaderProcessInfo elevatorReaderProcessInfo = new KSBLEElevatorReaderProcessInfo();
        elevatorReaderProcessInfo.setBuildingId(buildingId);
        elevatorReaderProcessInfo.setFloorId(floorId);
        elevatorReaderProcessInfo.setReaderId(readerId);
        elevatorReaderProcessInfo.setProcessTime(System.currentTimeMillis());
        // The button label is copied only when the building and floor are found in the cache;
        // otherwise the record is stored without a label.
        KSElevatorFloor elevatorFloor = getFloorNumberForFloorID(getElevatorBuildingMapWithBuildingID(buildingId), floorId);
        if (elevatorFloor != null) {
            elevatorReaderProcessInfo.setFloorButtonLabel(elevatorFloor.getButtonLabel());
        }

        // Goes through the same-day rule, so a second call on the same day is dropped if an equal
        // entry already exists.
        KSBLEElevatorUtil.addBLEElevatorReaderProcessInfoList(elevatorReaderProcessInfo);
    }
}
