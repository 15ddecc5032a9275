package com.dallanex.kastlesdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dallanex.kastlesdk.config.KSConfigurationPreference;
import com.dallanex.kastlesdk.services.api.common.KSNetworkConfig;

/**
 * Entry point of the Kastle SDK: holds the application the SDK works in. The host app calls
 * {@link #initialize(Application)} once (before configuring the SDK); every other SDK class reads
 * the context from here and does nothing that needs one while it is null.
 */
public class DallanexManager {

    private static volatile DallanexManager sInstance;

    private Application mApplication;

    private DallanexManager() {
    }

    public static DallanexManager getInstance() {
        if (sInstance == null) {
            synchronized (DallanexManager.class) {
                if (sInstance == null) {
                    sInstance = new DallanexManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Binds the SDK to the application and restores the server address saved by the last
     * KSConfigurationManager.configure call.
     */
    public synchronized void initialize(Application application) {
        mApplication = application;
        String baseUrl = KSConfigurationPreference.getEnvironment();
        if (!TextUtils.isEmpty(baseUrl)) {
            KSNetworkConfig.BASE_URL = baseUrl;
        }
    }

    public Application getApplication() {
        return mApplication;
    }

    public Context getAppContext() {
        return mApplication == null ? null : mApplication.getApplicationContext();
    }
}
