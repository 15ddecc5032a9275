package com.dallanex.kastlesdk.ble;

/**
 * Outcome of touring (configuring) an offline reader; called once, after the reader
 * disconnected.
 */
public interface KSTelmetiaReaderConfigureCallback {
    void onSuccess();

    void onError(int errorCode, String errorMessage);
}
