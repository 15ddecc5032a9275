package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaTourCredentialsData;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

/**
 * Saves fetched touring credentials in the database, then stamps the sync time.
 */
public class KSTelmetiaTourDataSaveTask implements Runnable {

    /** Source of the data: 1 = fetched from the server. */
    public final int mSource;
    public final KSTelmetiaTourCredentialsData mCredentialsData;

    public KSTelmetiaTourDataSaveTask(KSTelmetiaTourCredentialsData credentialsData, int source) {
        mCredentialsData = credentialsData;
        mSource = source;
    }

    @Override
    public void run() {
        KSAppDatabase database = KSDatabaseUtil.getDatabaseInstance(DallanexManager.getInstance().getAppContext());
        if (database == null) {
            return;
        }
        try {
            KSDatabaseUtil.insertTouringCredentials(database, mCredentialsData.getCredentialData());
        } finally {
            KSDatabaseUtil.closeDatabase(database);
        }
        // Stamped only after the insert returns, so a failed insert leaves the previous time.
        KSAppPreference.saveLastTouringSyncingTime(System.currentTimeMillis());
        KSLogger.i(null, "com.dallanex.kastlesdk.services.api.KSTelmetiaTourCredentialAPI", "saved touring data in database (source " + mSource + ")");
    }
}
