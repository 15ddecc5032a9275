/*
 * Classifies readers by type and offline flags, and converts the server's touring-credential
 * payload into the database model. The classifiers return false for a null reader. The mapper
 * builds new credential, token and tour lists rather than reusing the network lists, and none of
 * those lists in the result is null.
 */
package com.dallanex.kastlesdk.ble.util;

import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaCredentialNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaTourCredentialsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaTourNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaTourCredentialsData;
import com.dallanex.kastlesdk.storage.database.model.KSTelmetiaCredentialData;
import com.dallanex.kastlesdk.storage.database.model.KSTelmetiaLockTourData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reader classification and mapping of the touring data the server sends.
 */
public final class KSBLEServiceHelper {

    private KSBLEServiceHelper() {}

    public static boolean isApartmentReader(KSReaderNetworkData reader) {
        return reader != null && reader.getReaderType() == KSReaderNetworkData.READER_TYPE_APARTMENT;
    }

    /** A reader that works without a network connection: an offline lock or one flagged offline. */
    public static boolean isOfflineReader(KSReaderNetworkData reader) {
        // True for a reader flagged offline or for an offline-type lock, so it covers more readers
        // than isOfflineTypeLock, which checks only the lock type.
        return reader != null && (reader.isOffline() || reader.isOfflineTypeLock());
    }

    public static boolean isOfflineTypeLock(KSReaderNetworkData reader) {
        return reader != null && reader.isOfflineTypeLock();
    }

    /**
     * Maps the server's touring credentials to the stored form. Null for null data; an empty list
     * when the server sent no credentials.
     */
    public static KSTelmetiaTourCredentialsData getTelmetiaTourDetailsData(KSTelmetiaTourCredentialsNetworkData networkData) {
        if (networkData == null) {
            return null;
        }
        KSTelmetiaTourCredentialsData data = new KSTelmetiaTourCredentialsData();
        // The grace period is copied even when the credential list is absent; the result then
        // carries it with an empty credential list.
        data.setGracePeriod(networkData.getGracePeriod());
        List<KSTelmetiaCredentialData> credentials = new ArrayList<>();
        if (networkData.getCredentialNetworkData() != null) {
            for (KSTelmetiaCredentialNetworkData n : networkData.getCredentialNetworkData()) {
                // Null entries in the server list are dropped, so the stored list can be shorter
                // than the one received, though it keeps the server's order.
                if (n == null) continue;
                KSTelmetiaCredentialData c = new KSTelmetiaCredentialData();
                c.setReaderId(n.getReaderId());
                c.setPropertyId(n.getPropertyId());
                c.setLockSerialNumber(n.getLockSerialNumber());
                c.setTelmetiaSecurityToken(n.getTelmetiaSecurityToken());
                c.setTempKey(n.getTempKey());
                List<String> tokens = new ArrayList<>();
                // A token list from the server wins. Without one, the single security token
                // becomes a one-element list; with neither, the list is empty.
                if (n.getSecurityTokenList() != null) {
                    tokens.addAll(n.getSecurityTokenList());
                } else if (n.getTelmetiaSecurityToken() != null) {
                    tokens.add(n.getTelmetiaSecurityToken());
                }
                c.setSecurityTokenDataList(tokens);
                List<KSTelmetiaLockTourData> tours = new ArrayList<>();
                if (n.getLockTourNetworkDataList() != null) {
                    for (KSTelmetiaTourNetworkData t : n.getLockTourNetworkDataList()) {
                        KSTelmetiaLockTourData tour = new KSTelmetiaLockTourData();
                        tour.setUsrID(t.getUsrID());
                        tour.setAdaEn(t.getAdaEn());
                        tour.setPrimeCr(t.getPrimeCr());
                        tour.setPrCrTyp(t.getPrCrTyp());
                        tour.setActDtTm(t.getActDtTm());
                        tour.setExpDtTm(t.getExpDtTm());
                        tour.setSchedules(t.getSchedules());
                        // Each tour takes the reader id of the credential that contains it, so
                        // every tour under one credential carries the same id.
                        tour.setReaderId(n.getReaderId());
                        tours.add(tour);
                    }
                }
                c.setTouringCommand(tours);
                credentials.add(c);
            }
        }
        data.setCredentialData(credentials);
        return data;
    }
}
