// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.OrigoMobileKeysException).
package com.selbevia.origo.api;

public class OrigoMobileKeysException extends Exception {
    private final OrigoMobileKeysApiErrorCode errorCode;

    public OrigoMobileKeysException(OrigoMobileKeysApiErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public OrigoMobileKeysApiErrorCode getErrorCode() { return errorCode; }
}
