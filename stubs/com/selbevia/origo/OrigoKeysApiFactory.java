// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.OrigoKeysApiFactory): what the app
// supplies to reach the SDK's mobile keys, reader controller and scan configuration.
package com.selbevia.origo;

import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoReaderConnectionController;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;

public interface OrigoKeysApiFactory {
    OrigoMobileKeys getMobileKeys();

    OrigoReaderConnectionController getReaderConnectionController();

    OrigoScanConfiguration getOrigoScanConfiguration();
}
