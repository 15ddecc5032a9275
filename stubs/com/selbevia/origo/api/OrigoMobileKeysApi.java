// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.OrigoMobileKeysApi): the SDK
// singleton; initialize() sets up the endpoint (OrigoMobileKeys) and the reader controller.
package com.selbevia.origo.api;

import android.content.Context;

import com.selbevia.origo.api.ble.OrigoScanConfiguration;

public class OrigoMobileKeysApi {
    private static OrigoMobileKeysApi instance;

    private boolean initialized;
    private OrigoMobileKeys mobileKeys;
    private OrigoReaderConnectionController readerConnectionController;

    public static synchronized OrigoMobileKeysApi getInstance() {
        if (instance == null) instance = new OrigoMobileKeysApi();
        return instance;
    }

    public boolean isInitialized() { return initialized; }

    /**
     * Only the context and scan configuration are used here, and the API configuration and
     * application id are ignored, whereas the SDK initializes with them.
     */
    public void initialize(Context context, OrigoApiConfiguration apiConfiguration, OrigoScanConfiguration scanConfiguration, String applicationId) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mobileKeys = new OrigoMobileKeys(app);
        readerConnectionController = new OrigoReaderConnectionController(app, mobileKeys, scanConfiguration);
        initialized = true;
    }

    public OrigoMobileKeys getMobileKeys() { return mobileKeys; }

    public OrigoReaderConnectionController getOrigiReaderConnectionController() { return readerConnectionController; }
}
