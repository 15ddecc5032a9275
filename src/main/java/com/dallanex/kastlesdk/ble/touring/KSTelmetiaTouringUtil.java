/*
 * Static helpers for a touring feature on BLE locks. They decide from the stored user flag and
 * reader traits whether touring applies, pass tour-credential and acknowledgement requests to API
 * classes, and schedule background jobs. Shared state lives in KSAppPreference: the last sync
 * time, a set of pending acknowledgement JSON strings, and the set of reader ids marked as toured.
 * Methods that touch the toured-reader set are synchronized on the class, so their
 * read-modify-write steps do not interleave within the process.
 */
package com.dallanex.kastlesdk.ble.touring;

import android.content.Context;

import com.google.gson.Gson;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.enums.TelmetiaLockStatus;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.KSTelmetiaOfflineTourCredentialAPI;
import com.dallanex.kastlesdk.services.api.KSTelmetiaTourCredentialAPI;
import com.dallanex.kastlesdk.services.api.KSTelmetiaTourDataService;
import com.dallanex.kastlesdk.services.api.KSTelmetiaTouringAcknowledgementAPI;
import com.dallanex.kastlesdk.services.api.KSTelmetiaTouringAcknowledgementDataService;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSTempUnlocked;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.request.KSTelmetiaLockTourModel;
import com.dallanex.kastlesdk.services.api.model.request.KSTelmetiaTourAcknowledgementModel;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class KSTelmetiaTouringUtil {
    public static final String TAG = KSTelmetiaTouringUtil.class.toString();

    /**
     * Compares calendar days in the device's default time zone, not elapsed time. A sync at 23:59
     * is stale at 00:01 the next day, while a sync at 00:01 stays valid until midnight. A stored
     * time near the epoch formats to a date far in the past, so it never matches today.
     */
    public static boolean isValidTouringDataExists() {
        Date lastSavedDate = new Date(KSAppPreference.getLastTouringSyncingTime());
        Date currentDate = new Date();

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        final String lastSavedDateString = sdf.format(lastSavedDate);
        final String currentDateString = sdf.format(currentDate);

        return lastSavedDateString.equals(currentDateString);
    }

    public static boolean isTouringRequired(boolean isApartmentReader, boolean isOfflineReader) {
        // && binds tighter than ||, so this reads (prospect && offline) || (residential &&
        // apartment && offline). An online reader never needs touring, and any flag other than 1
        // or 4 gives false.
        return isProspectLeaseHolder() && isOfflineReader || isResidentialHolder() && isApartmentReader && isOfflineReader;
    }

    public static boolean isProspectLeaseHolder() {
        return KSAppPreference.getUserFlag() == 4;
    }

    /**
     * Flags 1, 2/3 and 4 are disjoint, so a user matches at most one of these role checks.
     */
    public static boolean isPropertyManager() {
        int userFlag = KSAppPreference.getUserFlag();
        return userFlag == 2 || userFlag == 3;
    }

    public static boolean isResidentialHolder() {
        return KSAppPreference.getUserFlag() == 1;
    }

    /**
     * The credential API executes on a new plain thread, and this method returns before that work
     * finishes.
     */
    public static void fetchTouringDataFromServer(KSTelmetiaLockTourModel dallanexLockTour, KSServiceCallback ksServiceCallback) {
        KSLogger.i(null, TAG, "start fetch Touring Data From Server");
        new Thread(() -> {
            new KSTelmetiaTourCredentialAPI(dallanexLockTour, ksServiceCallback).execute();
        }).start();
    }

    /**
     * Unlike fetchTouringDataFromServer, execute() is called on the caller's own thread.
     */
    public static void getTourDataFromDatabase(int propertyId, KSServiceCallback ksServiceCallback) {
        new KSTelmetiaOfflineTourCredentialAPI(ksServiceCallback, propertyId).execute();
    }

    public static void scheduleTourDataService() {
        // Nothing is scheduled if today's data is already stored. Otherwise the network check
        // chooses between an immediate job and one deferred until the network is available.
        if (!isValidTouringDataExists()) {
            KSLogger.i(null, TAG, "Valid Tour data does not fetched for today");
            if (Utils.isNetworkAvailable()) {
                KSTelmetiaTourDataService.scheduleGetTouringDataJob();
            } else {
                KSTelmetiaTourDataService.scheduleGetTouringDataJobOnNetworkAvailable();
            }
        } else {
            KSLogger.i(null, TAG, "Valid Tour already fetched for today.");
        }
    }

    public static void scheduleAcknowledgementDataService() {
        // A job is started only when at least one acknowledgement is queued.
        if (isTouringAcknowledgementPending()) {
            KSLogger.i(null, TAG, "There are pending touring acknowledgement requests - scheduling service.");
            KSTelmetiaTouringAcknowledgementDataService.startTouringAcknowledgementDataJob();
        }

    }

    public static boolean isTouringAcknowledgementPending() {
        Set<String> set = KSAppPreference.getTouringAcknowledgementRequestParams();
        return set.size() > 0;
    }

    public static void invokeTouringAcknowledgementAPI(KSTelmetiaTourAcknowledgementModel acknowledgementModel, KSServiceCallback ksServiceCallback) {
        new KSTelmetiaTouringAcknowledgementAPI(acknowledgementModel, ksServiceCallback).executeRequest();
    }

    /**
     * Acknowledgements are queued as Gson JSON strings, so duplicates are judged by the serialized
     * text. Two models with identical fields are stored once, and a duplicate skips the preference
     * write.
     */
    public static void saveTouringAcknowledgementData(KSTelmetiaTourAcknowledgementModel model) {
        String jsonObj = null;
        Gson gson = new Gson();
        jsonObj = gson.toJson(model);
        Set<String> set = KSAppPreference.getTouringAcknowledgementRequestParams();
        if (null == set) {
            set = new HashSet<>();
        }
        if (!set.contains(jsonObj)) {
            set.add(jsonObj);
            KSLogger.i(null, TAG, "Saved Touring Acknowledgement data in preference : " + jsonObj);
            KSAppPreference.setTouringAcknowledgementRequestParams(set);
        }
    }

    /**
     * Null data gives false. Otherwise the apartment and offline tests from KSBLEServiceHelper are
     * passed to isTouringRequired.
     */
    public static synchronized boolean shouldStartTouringProcess(KSReaderNetworkData readerNetworkData) {
        boolean shouldStart = false;
        if (readerNetworkData == null) {
            shouldStart = false;
        } else {
            KSLogger.i(null, TAG, "shouldStartTouringProcess :PL User : " + KSTelmetiaTouringUtil.isProspectLeaseHolder() + " - Residential User : " + KSTelmetiaTouringUtil.isResidentialHolder());
            KSLogger.i(null, TAG, "shouldStartTouringProcess :is Apartment Reader : " + (KSBLEServiceHelper.isApartmentReader(readerNetworkData) + " - is Offline Reader : " + (readerNetworkData.isOfflineTypeLock())));
            shouldStart = KSTelmetiaTouringUtil.isTouringRequired(KSBLEServiceHelper.isApartmentReader(readerNetworkData), KSBLEServiceHelper.isOfflineTypeLock(readerNetworkData));

        }
        return shouldStart;
    }

    /**
     * A completed reader id is added. On failure, the id is removed only if the unlocked list
     * holds that reader with FAILURE status, and that entry is then switched to SUCCESS. In every
     * other case the set is saved unchanged, although the removal message is still logged.
     */
    public static synchronized void addOrRemoveTouringCompletedReaderIds(String id, boolean isTouringCompleted) {
        KSLogger.i(KSTelmetiaTouringUtil.class, "addOrRemoveTouringCompletedReaderIds", "ReaderId : " + id + "Save - Touring Completed : " + isTouringCompleted);
        Set<String> touredReaders = KSAppPreference.getTouredReaderIds();
        if (touredReaders == null) {
            touredReaders = new HashSet<>();
        }
        if (isTouringCompleted) {
            touredReaders.add(id);
            KSLogger.i(KSTelmetiaTouringUtil.class, "addOrRemoveTouringCompletedReaderIds", "Saving Toured ReaderId : " + id);
        } else {
            KSTempUnlocked tempUnlocked = new KSTempUnlocked();
            // The id must parse as an int; a non-numeric id throws NumberFormatException before
            // anything is saved.
            tempUnlocked.setReaderId(Integer.parseInt(id));
            ArrayList<KSTempUnlocked> list = KSBLEServiceDataModel.getInstance().getUnlockedList();
            // The lookup relies on KSTempUnlocked equality against a probe object that carries
            // only the reader id.
            int idx = list.indexOf(tempUnlocked);
            if (idx != -1 && list.get(idx).getStatus() == TelmetiaLockStatus.FAILURE) {
                touredReaders.remove(id);
                KSBLEServiceDataModel.getInstance().updateTempList(Integer.parseInt(id), TelmetiaLockStatus.SUCCESS);
            }
            KSLogger.i(KSTelmetiaTouringUtil.class, "addOrRemoveTouringCompletedReaderIds", "Removing Toured ReaderId : " + id);
        }
        // The set is written back in both branches, including when nothing changed.
        KSAppPreference.saveTouredReaderIds(touredReaders);
    }

    /**
     * Never returns null; an empty set stands for "nothing stored".
     */
    public static synchronized Set<String> getTouringReadersIds() {
        Set<String> touredReaders = KSAppPreference.getTouredReaderIds();
        if (touredReaders == null) {
            touredReaders = new HashSet<>();
        }
        return touredReaders;
    }

    /**
     * A missing preference set counts as "not toured".
     */
    public static synchronized boolean isTouringCompletedForReader(String id) {
        Set<String> touredReaders = KSAppPreference.getTouredReaderIds();
        return touredReaders != null && touredReaders.contains(id);
    }

    /**
     * Canonical UUID text loses its hyphens, e.g. "123e4567-e89b-12d3-a456-426614174000" becomes
     * "123e4567e89b12d3a456426614174000". The result is null when no card is stored, and malformed
     * text throws IllegalArgumentException from UUID.fromString.
     */
    public static String getVirtualCardId() {
        String id = null;
        String virtualCardId = KSAppPreference.getVirtualCard();
        if (virtualCardId != null) {
            id = UUID.fromString(virtualCardId).toString().replace("-", "");
        }
        return id;
    }

    /**
     * The update runs on a new thread, and the int id becomes a string through concatenation (42
     * becomes "42"). The update is skipped entirely when the app context is null.
     */
    public static void updateTouringStatusForReader(int processedReaderId, boolean isSuccess) {
        new Thread(() -> {
            Context context = DallanexManager.getInstance().getAppContext();
            if (context != null) {
                KSTelmetiaTouringUtil.addOrRemoveTouringCompletedReaderIds(processedReaderId + "", isSuccess);
            }
        }).start();
    }
}
