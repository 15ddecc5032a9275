// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.OrigoKeysApiFacade): the app-side
// facade the SDK sample pattern uses (factory getters plus setup notifications).
package com.selbevia.origo;

import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoReaderConnectionController;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;

public interface OrigoKeysApiFacade {
    void onStartUpComplete();

    void onEndpointSetUpComplete();

    void endpointNotPersonalized();

    boolean isEndpointSetUpComplete();

    OrigoMobileKeys getMobileKeys();

    OrigoReaderConnectionController getReaderConnectionController();

    OrigoScanConfiguration getOrigoScanConfiguration();
}
