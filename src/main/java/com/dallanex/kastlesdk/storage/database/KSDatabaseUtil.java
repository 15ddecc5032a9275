package com.dallanex.kastlesdk.storage.database;

import android.content.Context;

import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;
import com.dallanex.kastlesdk.storage.database.model.KSTelmetiaCredentialData;

import java.util.List;

/**
 * Opens and closes the SDK database and wraps its writes.
 */
public final class KSDatabaseUtil {

    private KSDatabaseUtil() {}

    private static KSAppDatabase sDatabase;
    private static int sOpenCount;

    /**
     * The SDK database, shared by all callers so that it is created once; null without a
     * context. Every instance obtained here must be handed back to closeDatabase, which closes
     * the database when the last user is done.
     */
    public static synchronized KSAppDatabase getDatabaseInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (sDatabase == null) {
            sDatabase = new KSAppDatabase(context.getApplicationContext());
        }
        sOpenCount++;
        return sDatabase;
    }

    public static synchronized void closeDatabase(KSAppDatabase database) {
        if (database == null || database != sDatabase) {
            if (database != null) {
                database.close();
            }
            return;
        }
        if (--sOpenCount <= 0) {
            sOpenCount = 0;
            sDatabase.close();
            sDatabase = null;
        }
    }

    /** Replaces the stored touring credentials with the given list. */
    public static void insertTouringCredentials(KSAppDatabase database, List<KSTelmetiaCredentialData> credentialData) {
        database.daoAccess().replaceTelmetiaCredentials(credentialData);
    }

    public static void insertCardDetail(KSAppDatabase database, KSCardDetailsNetworkData cardDetail) {
        database.daoAccess().saveCardDetail(cardDetail);
    }
}
