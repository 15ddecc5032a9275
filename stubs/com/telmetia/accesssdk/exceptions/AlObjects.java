// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.exceptions;

import com.telmetia.accesssdk.enums.AlErrorCode;

/**
 * Argument checks of the SDK.
 */
public final class AlObjects {
    private AlObjects() {}

    public static <T> T requireNonNull(T value, String message) {
        return requireNonNull(value, message, AlErrorCode.SDK_CONFIGURATION_ERROR);
    }

    public static <T> T requireNonNull(T value, String message, AlErrorCode errorCode) {
        if (value == null) {
            throw new AlSdkException(errorCode, message);
        }
        return value;
    }
}
