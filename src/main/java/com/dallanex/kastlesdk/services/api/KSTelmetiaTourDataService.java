/*
 * Starts a touring-credential fetch from the server, either at once or after a network becomes
 * available, and logs the outcome through a per-instance callback. The network wait is one static
 * ConnectivityManager callback guarded by the class lock. It is set before registration, then
 * unregistered and cleared on its first onAvailable. While it is set, further wait requests return
 * without registering another.
 */
package com.dallanex.kastlesdk.services.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.touring.KSTelmetiaTouringUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.model.request.KSTelmetiaLockTourModel;
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaTourCredentialResponse;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

/**
 * Background job that fetches the day's touring credentials from the server (the credential API
 * saves them in the database).
 */
public class KSTelmetiaTourDataService {

    public static final String TAG = "com.dallanex.kastlesdk.services.api.KSTelmetiaTourDataService";

    /**
     * Non-null exactly while a network wait is registered; it is read and written only under the
     * class lock.
     */
    private static ConnectivityManager.NetworkCallback sPendingNetworkCallback;

    /**
     * Only logs the outcome. It casts the response, so it expects a
     * KSTelmetiaTourCredentialResponse.
     */
    public final KSServiceCallback mTouringServiceCallback = response -> {
        KSTelmetiaTourCredentialResponse credentialResponse = (KSTelmetiaTourCredentialResponse) response;
        if (credentialResponse.getError() != null) {
            KSLogger.i(null, TAG, "Touring data fetch failed: " + credentialResponse.getError().getDescription());
        } else {
            KSLogger.i(null, TAG, "Touring data fetched from background service");
        }
    };

    /**
     * Fetches the touring credentials now, on a background thread.
     */
    public static void scheduleGetTouringDataJob() {
        // Each call uses a new instance, which carries its own logging callback.
        new KSTelmetiaTourDataService().fetchTouringData();
    }

    /**
     * Fetches the touring credentials as soon as a network becomes available. Only one such wait
     * is pending at a time.
     */
    public static synchronized void scheduleGetTouringDataJobOnNetworkAvailable() {
        Context context = DallanexManager.getInstance().getAppContext();
        if (context == null || sPendingNetworkCallback != null) {
            return;
        }
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        sPendingNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                synchronized (KSTelmetiaTourDataService.class) {
                    // onAvailable can be delivered more than once. The null check under the lock
                    // lets only the first delivery unregister and trigger the fetch.
                    if (sPendingNetworkCallback == null) {
                        return;
                    }
                    connectivityManager.unregisterNetworkCallback(this);
                    sPendingNetworkCallback = null;
                }
                KSLogger.i(null, TAG, "Network available - fetching touring data");
                // The fetch starts after the lock is released, so other callers of the class lock
                // are not held up by it.
                scheduleGetTouringDataJob();
            }
        };
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), sPendingNetworkCallback);
    }

    public void fetchTouringData() {
        KSLogger.i(null, TAG, "Request to fetch touring data from background service");
        KSTelmetiaLockTourModel lockTourModel = new KSTelmetiaLockTourModel();
        // The device identifier sent is the stored virtual card value.
        lockTourModel.setDeviceUniqueId(KSAppPreference.getVirtualCard());
        KSTelmetiaTouringUtil.fetchTouringDataFromServer(lockTourModel, mTouringServiceCallback);
    }
}
