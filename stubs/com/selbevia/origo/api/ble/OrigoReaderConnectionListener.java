// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.ble.OrigoReaderConnectionListener).
package com.selbevia.origo.api.ble;

public interface OrigoReaderConnectionListener {
    void onReaderConnectionOpened(OrigoReader reader, OrigoOpeningType openingType);

    void onReaderConnectionClosed(OrigoReader reader, OrigoOpeningResult openingResult);

    void onReaderConnectionFailed(OrigoReader reader, OrigoOpeningType openingType, OrigoOpeningStatus openingStatus);
}
