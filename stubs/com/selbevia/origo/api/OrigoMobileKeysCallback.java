// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.OrigoMobileKeysCallback): result of
// a mobile keys transaction (setup, update, unregister).
package com.selbevia.origo.api;

public interface OrigoMobileKeysCallback {
    void handleMobileKeysTransactionCompleted();

    void handleMobileKeysTransactionFailed(OrigoMobileKeysException exception);
}
