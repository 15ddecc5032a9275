/*
 * Looks up stored touring credentials in two passes, by reader id first and by property id only
 * when the first pass finds nothing. It then builds one response and posts it to the main looper.
 * The database is opened and closed within run. A missing database or no match ends in the error
 * response, and an exception from the lookup is logged while a response is still posted.
 */
package com.dallanex.kastlesdk.services.api;

import android.os.Handler;
import android.os.Looper;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaTourCredentialResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaTourCredentialsData;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.database.model.KSTelmetiaCredentialData;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stored touring credentials for an id from the database and hands them to the
 * API's callback on the main thread. The id matches a credential's reader id, or else its
 * property id. No stored credential gives error 9002.
 */
public class KSTelmetiaOfflineTourCredentialTask implements Runnable {

    private final KSTelmetiaOfflineTourCredentialAPI mApi;
    private final int mId;

    public KSTelmetiaOfflineTourCredentialTask(KSTelmetiaOfflineTourCredentialAPI api, int id) {
        mApi = api;
        mId = id;
    }

    @Override
    public void run() {
        List<KSTelmetiaCredentialData> result = new ArrayList<>();
        KSAppDatabase database = KSDatabaseUtil.getDatabaseInstance(DallanexManager.getInstance().getAppContext());
        if (database != null) {
            try {
                List<KSTelmetiaCredentialData> all = database.daoAccess().getTelmetiaCredentials();
                for (KSTelmetiaCredentialData data : all) {
                    // Property ids are checked only when no reader id matches. For id 12, a
                    // credential with reader 12 is returned alone even if another has property 12.
                    // For id 5 with no reader 5, the credential with property 5 is returned.
                    if (data.getReaderId() == mId) {
                        result.add(data);
                    }
                }
                if (result.isEmpty()) {
                    for (KSTelmetiaCredentialData data : all) {
                        if (data.getPropertyId() == mId) {
                            result.add(data);
                        }
                    }
                }
            } catch (RuntimeException e) {
                KSLogger.exception(null, KSTelmetiaOfflineTourCredentialTask.class.getName(), e);
            } finally {
                // Closing in finally releases the database both on success and after a logged
                // exception.
                KSDatabaseUtil.closeDatabase(database);
            }
        }

        final KSTelmetiaTourCredentialResponse response = new KSTelmetiaTourCredentialResponse();
        if (result.isEmpty()) {
            response.setError(Utils.prepareError(KSServiceConstants.ERROR_SERVICE_FAILURE, "Touring data not available."));
        } else {
            KSTelmetiaTourCredentialsData data = new KSTelmetiaTourCredentialsData();
            data.setCredentialData(result);
            // The grace period comes from preferences, not from the stored rows.
            data.setGracePeriod(KSAppPreference.getTelmetiaTourGraceTimePeriod());
            response.setData(data);
        }
        // Posting to the main looper lets run execute on any thread while the callback always runs
        // on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> mApi.mCallback.onResponse(response));
    }
}
