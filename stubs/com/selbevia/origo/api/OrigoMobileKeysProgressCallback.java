// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.OrigoMobileKeysProgressCallback).
package com.selbevia.origo.api;

public interface OrigoMobileKeysProgressCallback extends OrigoMobileKeysCallback {
    void handleMobileKeysTransactionProgress(OrigoProgressEvent event);
}
